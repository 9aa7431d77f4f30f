package com.tencent.tauth;

/** Stand-in for the QQ SDK's error. */
public class UiError {
    public int errorCode;
    public String errorMessage;

    /**
     * Takes no errorDetail, unlike QQ's UiError.
     */
    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "UiError " + errorCode + ": " + errorMessage;
    }
}
