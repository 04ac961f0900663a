package com.renvitix.dinerChannelBridge;

/**
 * 渠道Bridge向调用方返回数据的回调
 */
public interface DinerChannelBridgeCallback {
    /**
     * 回调返回的参数
     *
     * @param paramString JSON格式的字符串
     */
    void callback(String paramString);
}
