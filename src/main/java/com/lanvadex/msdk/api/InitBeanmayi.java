/*
 * Mutable holder for login time and memory values; it has setters only. The strings start empty
 * and logintime1 starts at 0.
 */
package com.lanvadex.msdk.api;

/**
 * 登录时上报的设备与时间信息
 */
public class InitBeanmayi {
    private long logintime1;
    private String logintime3 = "";
    private String loginmemory1 = "";

    public void setLogintime1(long logintime1) {
        this.logintime1 = logintime1;
    }

    public void setLogintime3(String logintime3) {
        this.logintime3 = logintime3;
    }

    public void setLoginmemory1(String loginmemory1) {
        this.loginmemory1 = loginmemory1;
    }
}
