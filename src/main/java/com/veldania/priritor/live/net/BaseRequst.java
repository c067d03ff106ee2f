package com.veldania.priritor.live.net;

import com.google.gson.Gson;
import com.veldania.priritor.live.net.resp.BaseResponse;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A back-end request for OKhttpHelper: its id, path (relative to the base address), form
 * parameters and the typed response its answer is parsed into.
 */
public abstract class BaseRequst {
    private final int id;
    private final IRequst callBack;
    private final Map<String, String> params = new LinkedHashMap<>();
    private BaseResponse baseResponse;

    public BaseRequst(int id, IRequst callBack) {
        this.id = id;
        this.callBack = callBack;
    }

    public int getId() {
        return id;
    }

    public IRequst getCallBack() {
        return callBack;
    }

    /** Path below the back end's base address, e.g. "live/getSign". */
    public abstract String getPath();

    /** The type the answer's body is parsed into. */
    protected Class<? extends BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    protected void putParam(String key, Object value) {
        params.put(key, value == null ? "" : String.valueOf(value));
    }

    public Map<String, String> getParams() {
        return params;
    }

    public BaseResponse getBaseResponse() {
        return baseResponse;
    }

    /** Parses an HTTP answer; true when it carries head status 200. */
    public boolean parse(int httpCode, String httpMsg, String text) {
        baseResponse = newResponse(null);
        baseResponse.setHead(httpCode, httpMsg);
        if (httpCode != 200) {
            return false;
        }
        try {
            JSONObject root = new JSONObject(text);
            JSONObject head = root.optJSONObject("head");
            Object body = root.opt("body");
            baseResponse = newResponse(body instanceof JSONObject ? body.toString() : null);
            baseResponse.setHead(head == null ? -1 : head.optInt("status", -1),
                    head == null ? "" : head.optString("msg"));
        } catch (Exception e) {
            baseResponse.setHead(-1, String.valueOf(e.getMessage()));
        }
        return baseResponse.getHeadStatus() == 200;
    }

    public void fail(String msg) {
        baseResponse = newResponse(null);
        baseResponse.setHead(-1, msg);
    }

    private BaseResponse newResponse(String bodyJson) {
        try {
            if (bodyJson != null) {
                return new Gson().fromJson(bodyJson, getResponseClass());
            }
            return getResponseClass().newInstance();
        } catch (Exception e) {
            return new BaseResponse();
        }
    }
}
