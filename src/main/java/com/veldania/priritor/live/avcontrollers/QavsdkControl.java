package com.veldania.priritor.live.avcontrollers;

/**
 * The audio/video context: holds its config (app id, account type, user) and whether it runs.
 */
public class QavsdkControl {
    private static final QavsdkControl sInstance = new QavsdkControl();
    private int appId;
    private String accountType;
    private String identifier;
    private boolean started;

    public static QavsdkControl getInstance() {
        return sInstance;
    }

    public void setAvConfig(int appId, String accountType, String identifier) {
        this.appId = appId;
        this.accountType = accountType;
        this.identifier = identifier;
    }

    public void startContext() {
        started = identifier != null;
    }

    public void stopContext() {
        started = false;
    }
}
