/*
 * Checks that ProfileInfoHelper writes a nickname or avatar into TUIKit's GeneralConfig only while
 * the IM manager has a logged-in user. While logged out, setMyNickName leaves "old" in place.
 * After login, each setter changes its own field and leaves the other one alone.
 */
package com.veldania.priritor.live.presenters;

import static org.junit.Assert.assertEquals;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.veldania.priritor.tim.config.GeneralConfig;
import com.veldania.priritor.tim.config.TUIKitConfigs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileInfoHelperTest {

    @Test
    public void generalConfigChangesOnlyWhenImAcceptsTheProfile() {
        GeneralConfig config = TUIKitConfigs.getConfigs().getGeneralConfig();
        config.setUserNickname("old");
        config.setUserFaceUrl("old.png");
        V2TIMManager.getInstance().logout(null);
        ProfileInfoHelper helper = new ProfileInfoHelper();
        helper.setMyNickName("Ann");
        assertEquals("old", config.getUserNickname());

        // The callback bodies are empty. The next assertions only hold if the login has taken
        // effect by the time setMyNickName runs.
        V2TIMManager.getInstance().login("100", "sig", new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        helper.setMyNickName("Ann");
        assertEquals("Ann", config.getUserNickname());
        assertEquals("old.png", config.getUserFaceUrl());
        helper.setMyAvator("a.png");
        assertEquals("a.png", config.getUserFaceUrl());
        assertEquals("Ann", config.getUserNickname());
    }
}
