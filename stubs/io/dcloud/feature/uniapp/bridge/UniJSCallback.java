package io.dcloud.feature.uniapp.bridge;

/**
 * Stand-in for the uni-app runtime's JS callback: the host hands one in for each callback argument
 * of a JS call. invoke answers once; invokeAndKeepAlive answers and keeps the callback usable.
 */
public interface UniJSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
