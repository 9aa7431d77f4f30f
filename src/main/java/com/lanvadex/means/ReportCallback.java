/*
 * Single callback that tells the caller whether a report succeeded.
 */
package com.lanvadex.means;

/**
 * 上报结果回调
 */
public interface ReportCallback {
    void onReportComplete(boolean isSuccess);
}
