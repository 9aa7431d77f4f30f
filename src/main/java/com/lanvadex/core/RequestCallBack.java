/*
 * RequestManager calls these on the main thread; an IOException thrown from success is handed on
 * to failed.
 */
package com.lanvadex.core;

import java.io.IOException;

/**
 * 网络请求回调
 */
public interface RequestCallBack {
    void success(String response) throws IOException;

    void failed(String errMsg, IOException e);
}
