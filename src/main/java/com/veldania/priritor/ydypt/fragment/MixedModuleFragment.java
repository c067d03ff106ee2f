/*
 * Builds one home module's screen from the arguments that newInstance packs: an optional title
 * over a pullable course grid whose holder and query depend on the module type. onCreateView reads
 * the bundle and picks CourseViewHolder for type "0" or CeleCourseViewHolder for any other type.
 * It then inflates the shared grid layout into that holder and hands the holder a HomeBallBean
 * query together with this fragment.
 */
package com.veldania.priritor.ydypt.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.guimiqunti.R;
import com.platform.fragment.HomeBaseFragmentView;
import com.platform.holder.CeleCourseViewHolder;
import com.platform.holder.CourseViewHolder;
import com.priritor.common.utils.AppCommUtils;
import com.veldania.priritor.fragment.BaseTabFragment;
import com.veldania.priritor.module.HomeBallBean;
import com.veldania.priritor.ui.pulltorefresh.PullToRefreshBase;

/**
 * A home module in a tab: the course grid of the module (type "0", its uuid as the course
 * category) or the courses offered to the signed-in user (other types), under the module's
 * title when showTitle is set. Its grid pages by pulling.
 */
public class MixedModuleFragment extends BaseTabFragment {
    private static final String ARG_URL = "url", ARG_UUID = "moduleUuid", ARG_TITLE = "title", ARG_TYPE = "type", ARG_SHOW_TITLE = "showTitle";

    /**
     * This is the way to create the fragment, because onCreateView reads getArguments without a
     * null check.
     */
    public static MixedModuleFragment newInstance(String url, String moduleUuid, String title, String type, boolean showTitle) {
        MixedModuleFragment fragment = new MixedModuleFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_UUID, moduleUuid);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_TYPE, type);
        args.putBoolean(ARG_SHOW_TITLE, showTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View root = inflater.inflate(R.layout.fragment_mixed_module, container, false);
        TextView title = root.findViewById(R.id.tv_module_title);
        title.setText(args.getString(ARG_TITLE));
        title.setVisibility(args.getBoolean(ARG_SHOW_TITLE) ? View.VISIBLE : View.GONE);
        titleBarBgColorConfigure(title);
        // The literal comes first, so a missing type is simply not "0" and selects the other
        // holder.
        boolean courses = "0".equals(args.getString(ARG_TYPE));
        HomeBaseFragmentView<HomeBallBean> grid = courses ? new CourseViewHolder(getActivity()) : new CeleCourseViewHolder(getActivity());
        // The grid layout must be attached to the holder before initView and before the
        // recyclerview lookup below, since both need the grid's views in place.
        inflater.inflate(R.layout.home_course_grid, grid, true);
        ((FrameLayout) root.findViewById(R.id.fl_module_content)).addView(grid);
        grid.initView();
        // the module's grid pages: pull down reloads, pull up asks for the next page
        ((PullToRefreshBase<?>) grid.findViewById(R.id.recyclerview)).setMode(PullToRefreshBase.Mode.BOTH);
        // Only the type "0" query carries "TEACHER"; both kinds pass the title, the module uuid,
        // the app id and the channel.
        grid.setData(new HomeBallBean(args.getString(ARG_TITLE), courses ? "TEACHER" : null, null,
                args.getString(ARG_UUID), AppCommUtils.getAPPId(), AppCommUtils.getChannel(getActivity())), this);
        return root;
    }
}
