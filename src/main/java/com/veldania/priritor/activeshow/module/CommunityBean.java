/*
 * Holds one parsed answer of the community tab. CommListRequest fills it with Gson from the
 * response body, so the field names must match the JSON keys, and the class offers only getters. A
 * list or the guess banner stays null when its key is absent, so callers check it before use;
 * ListUtils.isEmpty treats null and empty lists alike. Each nested bean carries the one value the
 * screens read.
 */
package com.veldania.priritor.activeshow.module;

import com.veldania.priritor.module.listmodule.BaseListData;
import com.veldania.priritor.module.listmodule.HotRecommendItemBean;

import java.util.List;

/**
 * A page of the community tab (the body of 550001, 550002): carousel, hot blogs, the ad banner
 * ("guess"), recommended and own communities, the content rows and whether more rows follow.
 */
public class CommunityBean {
    /**
     * Stays false when the answer lacks the key, because Gson leaves a missing boolean at its
     * default.
     */
    private boolean hasMore;
    private List<CarouselImageListBean> carouselImageList;
    private List<HotBlogListBean> hotBlogList;
    private BannerAdBean guess;
    private List<HotRecommendItemBean.RecommendListBean> recommendList;
    private List<MyCommunityListBean> myCommunityList;
    /**
     * The id of a row here is the value sendMoreRequest takes as lastId to fetch the rows after
     * it.
     */
    private List<BaseListData> contentList;

    public boolean isHasMore() {
        return hasMore;
    }

    public List<CarouselImageListBean> getCarouselImageList() {
        return carouselImageList;
    }

    public List<HotBlogListBean> getHotBlogList() {
        return hotBlogList;
    }

    public BannerAdBean getGuess() {
        return guess;
    }

    public List<HotRecommendItemBean.RecommendListBean> getRecommendList() {
        return recommendList;
    }

    public List<MyCommunityListBean> getMyCommunityList() {
        return myCommunityList;
    }

    public List<BaseListData> getContentList() {
        return contentList;
    }

    public static class CarouselImageListBean {
        private String image;

        public String getImage() {
            return image;
        }
    }

    public static class HotBlogListBean {
        private String title;

        public String getTitle() {
            return title;
        }
    }

    public static class BannerAdBean {
        private String title;

        public String getTitle() {
            return title;
        }
    }

    public static class MyCommunityListBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
