package com.veldania.priritor.im.util;

/**
 * The chat screen as its helpers change it: the earpiece/speaker title icon and tip, and the
 * group's business-network binding that BusinessSnsPresenter loads.
 */
public interface ImChangeView {
    void showTitleIcon();

    void hideTitleIcon();

    /** type: string resource naming the audio route switched to. */
    void showTipsText(int type);

    void isBindSns(int bundleStatus, String open_invite, String open_check, String entry_condtion,
                   String org_alias, String alias_name, String role);
}
