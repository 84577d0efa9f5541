/*
 * Plain holder: each value starts unset, and important starts false.
 */
package com.tencent.wxop.stat;

/**
 * Stand-in for the stat SDK's per-event overrides: the values an event reports instead of the
 * settings'.
 */
public class StatSpecifyReportedInfo {

    private String appKey;
    private String installChannel;
    private String version;
    private boolean important;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getInstallChannel() {
        return installChannel;
    }

    public void setInstallChannel(String installChannel) {
        this.installChannel = installChannel;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isImportant() {
        return important;
    }

    public void setImportant(boolean important) {
        this.important = important;
    }
}
