package com.veldania.priritor.tim.base;

/**
 * Success data may be any object, so callers must know its type.
 */
public interface IUIKitCallBack {

    /**
     * 接口回调失败
     *
     * @param module  模块名
     * @param errCode 错误码
     * @param errMsg  错误描述
     */
    void onError(String module, int errCode, String errMsg);

    /**
     * 接口回调成功
     *
     * @param data 数据，可以是Java对象、普通字符串或json格式字符串
     */
    void onSuccess(Object data);
}
