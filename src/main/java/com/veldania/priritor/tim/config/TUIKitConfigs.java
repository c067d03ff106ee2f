/*
 * One instance, created eagerly when the class loads, serves the whole process and owns a single
 * GeneralConfig.
 */
package com.veldania.priritor.tim.config;

/**
 * The UI kit's configuration; its general part holds the own user's nickname and face URL.
 */
public class TUIKitConfigs {
    private static final TUIKitConfigs sConfigs = new TUIKitConfigs();
    /**
     * The field is final, so every caller of getGeneralConfig changes and reads the same object.
     */
    private final GeneralConfig generalConfig = new GeneralConfig();

    public static TUIKitConfigs getConfigs() {
        return sConfigs;
    }

    public GeneralConfig getGeneralConfig() {
        return generalConfig;
    }
}
