/*
 * Builds the two community requests, each carrying the current user's id, and hands them to the
 * shared CMainHttp queue. The listener gets the outcome, and the request id tells the two kinds
 * apart. parseResponse turns the body element into a CommunityBean.
 */
package com.veldania.priritor.activeshow.net;

import com.google.gson.Gson;
import com.veldania.priritor.activeshow.module.CommunityBean;
import com.veldania.priritor.net.HttpJsonResponse;
import com.veldania.priritor.net.volley.CMainHttp;
import com.veldania.priritor.net.volley.IRequest;
import com.veldania.priritor.net.volley.IVolleyResponse;
import com.veldania.priritor.utils.SYUserManager;

/**
 * The community tab's first page (550001) and its further content pages after a row id
 * (550002); the answer's body is a {@link CommunityBean}.
 */
public class CommListRequest extends IRequest {
    private final String mPath;

    private CommListRequest(int id, IVolleyResponse listener, String path) {
        super(id, listener);
        mPath = path;
        // Added in the constructor, so both the first page and the later pages carry the user id.
        put("userid", SYUserManager.getInstance().getUserId());
    }

    @Override
    public String getPath() {
        return mPath;
    }

    @Override
    public Object parseResponse(HttpJsonResponse json) {
        // Makes a new Gson for each parse; keys the body lacks leave CommunityBean fields null or
        // false.
        return new Gson().fromJson(json.getBodyElement(), CommunityBean.class);
    }

    public static void sendRequest(IVolleyResponse listener, boolean isRefresh) {
        CommListRequest request = new CommListRequest(550001, listener, "community/index");
        // refresh is sent as the number 1 or 0, not as a boolean.
        request.put("refresh", isRefresh ? 1 : 0);
        CMainHttp.getInstance().doRequest(request);
    }

    public static void sendMoreRequest(String lastId, IVolleyResponse listener) {
        CommListRequest request = new CommListRequest(550002, listener, "community/contentList");
        request.put("lastId", lastId);
        CMainHttp.getInstance().doRequest(request);
    }
}
