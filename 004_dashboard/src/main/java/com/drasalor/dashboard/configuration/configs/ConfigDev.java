/*
 * Holds the developer settings read from properties, each bound to its key and setter by a
 * PropertyEntry. Text values are stored as given after trimming. Boolean entries go through
 * Boolean.valueOf, so only "true" in any letter case turns a flag on. devMode has no entry and can
 * only be set by calling setDevMode.
 */
package com.drasalor.dashboard.configuration.configs;

import org.springframework.stereotype.Component;

@Component
public class ConfigDev {

    public final PropertyEntry PROPERTY_AUTO_LOGIN_USERNAME = new PropertyEntry("Dev.AutoLoginUserName",
            this::setAutoLoginUserName);
    public final PropertyEntry PROPERTY_AUTO_LOGIN_PASSWORD = new PropertyEntry("Dev.AutoLoginPassword",
            this::setAutoLoginPassword);
    public final PropertyEntry PROPERTY_LAGOT_URL = new PropertyEntry("Dev.LagoT.URL", this::setLagotURL);
    /**
     * Example: " TRUE " is trimmed by PropertyEntry to "TRUE" and gives true; "yes", "1" or null
     * give false.
     */
    public final PropertyEntry PROPERTY_SHOW_SNIPPETS = new PropertyEntry("Dev.ShowSnippets",
            value -> setShowSnippets(Boolean.valueOf(value)));
    public final PropertyEntry PROPERTY_INFINITE_TOKENS = new PropertyEntry("Dev.InfiniteTokens",
            value -> setInfiniteTokens(Boolean.valueOf(value)));
    /**
     * Unlike the other flags, null or empty text skips the setter, so an absent property leaves
     * the field null rather than false.
     */
    public final PropertyEntry PROPERTY_ALLOW_SIDE_BY_SIDE_APPS = new PropertyEntry("Dev.AllowSideBySideApps",
            value -> {
                if (value != null && value.length() > 0)
                    setAllowSideBySideApps(Boolean.valueOf(value));
            });

    private boolean devMode;

    private String autoLoginUserName;
    private String autoLoginPassword;

    private String lagotURL;

    private boolean showSnippets;
    private boolean infiniteTokens;

    /**
     * Boxed so that null can mark a value that was never configured, apart from an explicit false.
     */
    private Boolean allowSideBySideApps;

    public String getAutoLoginUserName() {
        return autoLoginUserName;
    }

    public void setAutoLoginUserName(String autoLoginUserName) {
        this.autoLoginUserName = autoLoginUserName;
    }

    public String getAutoLoginPassword() {
        return autoLoginPassword;
    }

    public void setAutoLoginPassword(String autoLoginPassword) {
        this.autoLoginPassword = autoLoginPassword;
    }

    public boolean isDevMode() {
        return devMode;
    }

    public void setDevMode(boolean devMode) {
        this.devMode = devMode;
    }

    public boolean isShowSnippets() {
        return showSnippets;
    }

    public void setShowSnippets(boolean showSnippets) {
        this.showSnippets = showSnippets;
    }

    public boolean isInfiniteTokens() {
        return infiniteTokens;
    }

    public void setInfiniteTokens(boolean infiniteTokens) {
        this.infiniteTokens = infiniteTokens;
    }

    public Boolean getAllowSideBySideApps() {
        return allowSideBySideApps;
    }

    public void setAllowSideBySideApps(Boolean allowSideBySideApps) {
        this.allowSideBySideApps = allowSideBySideApps;
    }


    public String getLagotURL() {
        return lagotURL;
    }

    public void setLagotURL(String lagotURL) {
        this.lagotURL = lagotURL;
    }
}
