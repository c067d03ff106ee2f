/*
 * The outer class is empty. RecommendListBean holds one community's name, exposed only by a
 * getter.
 */
package com.veldania.priritor.module.listmodule;

/** The recommended (hot) communities. */
public class HotRecommendItemBean {

    public static class RecommendListBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
