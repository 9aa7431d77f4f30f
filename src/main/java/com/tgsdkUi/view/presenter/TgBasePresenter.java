/*
 * Base presenter that holds the view and a main-looper handler. Its AnswerCallBack turns a raw
 * RequestCallBack reply into either onAnswer or onFailure, always posted to the main thread. The
 * fail code is fixed when the callback is created.
 */
package com.tgsdkUi.view.presenter;

import android.os.Handler;
import android.os.Looper;

import com.lanvadex.core.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * presenter 基类：持有 view，并把服务器的回答交回主线程
 */
public abstract class TgBasePresenter<V> {
    /**
     * Set once in the constructor; subclasses use it from main-thread callbacks.
     */
    protected final V view;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public TgBasePresenter(V view) {
        this.view = view;
    }

    protected void onMain(Runnable runnable) {
        handler.post(runnable);
    }

    /** 在主线程把失败交给 view */
    protected abstract void onFailure(int code, String reason);

    /**
     * 服务器回答 {"code":0,...} 时在主线程调用 onAnswer，否则以 failCode 在主线程调用 onFailure
     */
    protected abstract class AnswerCallBack implements RequestCallBack {
        /**
         * Passed to onFailure for every failure of this request, whatever the cause.
         */
        private final int failCode;

        protected AnswerCallBack(int failCode) {
            this.failCode = failCode;
        }

        protected abstract void onAnswer(JSONObject answer) throws JSONException;

        @Override
        public void success(String response) {
            final JSONObject answer;
            try {
                // A body that is not JSON, including an empty one, fails with 数据异常 and never
                // reaches onAnswer.
                answer = new JSONObject(response);
            } catch (JSONException e) {
                fail("数据异常");
                return;
            }
            // A missing code counts as -1. For example, {"code":2,"msg":"x"} fails with x, and a
            // reply without msg uses the default text.
            if (answer.optInt("code", -1) != 0) {
                fail(answer.optString("msg", "请求失败"));
                return;
            }
            onMain(new Runnable() {
                @Override
                public void run() {
                    try {
                        onAnswer(answer);
                    } catch (JSONException e) {
                        // JSON errors thrown inside onAnswer also become a failure with the same
                        // code.
                        onFailure(failCode, "数据异常");
                    }
                }
            });
        }

        @Override
        public void failed(String errMsg, IOException e) {
            // The network error detail is dropped; the view sees only this fixed message.
            fail("网络异常");
        }

        private void fail(final String reason) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    onFailure(failCode, reason);
                }
            });
        }
    }
}
