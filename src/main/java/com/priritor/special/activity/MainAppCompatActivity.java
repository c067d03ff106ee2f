/*
 * Hosts four tab fragments in one container, switched by the buttons in TAB_IDS. onCreate wires
 * every button to onClick, starts the signed-in services once and shows tab 0. showTab hides the
 * current fragment and adds or shows the chosen one in a single transaction, creating each
 * fragment on first use and keeping it. mCurrent and the buttons' selected state always follow the
 * shown tab.
 */
package com.priritor.special.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.guimiqunti.R;
import com.priritor.platform.live.AnXunLiveManager;
import com.priritor.special.fragment.BusinessOtherMineFragment;
import com.priritor.special.fragment.RSDouGouFragment;
import com.priritor.special.fragment.RaceCarHomePageFragment;
import com.veldania.priritor.activeshow.fragment.CommunityTabFragment;
import com.veldania.priritor.im.services.ImserviceHelp;
import com.veldania.priritor.trtc.CallService;
import com.veldania.priritor.utils.IntentUtil;
import com.veldania.priritor.utils.SYUserManager;

/**
 * The launcher: a plain tab row over the tab fragments (home, short video, community, the signed-in
 * user's own page). A signed-in user's IM connection, call service and live window start here.
 */
public class MainAppCompatActivity extends FragmentActivity implements View.OnClickListener {
    /** Cleared when the short-video tab leaves for the recorder. */
    public static boolean ISHOME = true;

    /**
     * The position of an id here is the tab index used by showTab and createTab; index 3 is the
     * page that needs a login.
     */
    private static final int[] TAB_IDS = {R.id.main_tab_home, R.id.main_tab_video, R.id.main_tab_community,
            R.id.main_tab_mine};
    private final Fragment[] mTabs = new Fragment[TAB_IDS.length];
    /**
     * -1 means no tab is shown yet, so the first showTab has nothing to hide.
     */
    private int mCurrent = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_compat);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        if (IntentUtil.isLogin()) {
            ImserviceHelp.getInstance();
            CallService.start(this);
            AnXunLiveManager.initInstance(this);
        }
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        if (index == mCurrent) {
            return;
        }
        // Without a login the own page is never created: the user is sent to login, and the
        // current tab stays shown and selected.
        if (index == 3 && !IntentUtil.isLogin()) {
            IntentUtil.gotoLogin(this);
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrent >= 0) {
            transaction.hide(mTabs[mCurrent]);
            findViewById(TAB_IDS[mCurrent]).setSelected(false);
        }
        if (mTabs[index] == null) {
            // A fragment is made only on its first visit; later visits show the kept instance, so
            // its state survives tab switches.
            mTabs[index] = createTab(index);
            transaction.add(R.id.main_tab_content, mTabs[index]);
        } else {
            transaction.show(mTabs[index]);
        }
        transaction.commit();
        findViewById(TAB_IDS[index]).setSelected(true);
        mCurrent = index;
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 0:
                return new RaceCarHomePageFragment();
            case 1:
                return RSDouGouFragment.newInstance("");
            case 2:
                return new CommunityTabFragment();
            default:
                // Index 3, and any other value, builds the page for the signed-in user's id.
                return BusinessOtherMineFragment.newCommunityInstance(SYUserManager.getInstance().getUserId());
        }
    }
}
