/*
 * Plain bean for a saved account: name, password, last login time as text, and whether the account
 * is temporary; it holds no logic.
 */
package com.lanvadex.msdk.api;

/**
 * 本地保存的账号
 */
public class UserInfomayi {
    private String uname;
    private String upwd;
    /**
     * Stored as text; no format is enforced here.
     */
    private String loginTime;
    private boolean istemp;

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUpwd() {
        return upwd;
    }

    public void setUpwd(String upwd) {
        this.upwd = upwd;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public boolean isIstemp() {
        return istemp;
    }

    public void setIstemp(boolean istemp) {
        this.istemp = istemp;
    }
}
