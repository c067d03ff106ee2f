/*
 * Read-only holder of the home tab list. The fields carry the JSON keys' exact names so that a
 * reflective parser can fill them, and tablist stays null unless something fills it.
 */
package com.priritor.special.models;

import java.util.List;

/**
 * The home page's tab list as the back end sends it: {"tablist":[{"title","url","moduleUuid"}]}.
 */
public class HomeIndexTagInfo {
    private List<TablistBean> tablist;

    public List<TablistBean> getTablist() {
        return tablist;
    }

    public static class TablistBean {
        private String title;
        private String url;
        private String moduleUuid;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getModuleUuid() {
            return moduleUuid;
        }
    }
}
