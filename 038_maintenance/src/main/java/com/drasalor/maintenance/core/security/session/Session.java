/*
 * Holds per-login state in the registry kept by Sessions: the user, creation and access times, a
 * lazily obtained web services session id, a rights checker, permission flags, locale and time
 * zone. Sessions.cleanup reads lastAccessTime to decide expiry, and Sessions.remove calls cleanup
 * here before dropping the entry.
 */
package com.drasalor.maintenance.core.security.session;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.maintenance.core.common.tools.ConnectionTools;

import java.time.Instant;
import java.util.Locale;
import java.util.TimeZone;

public class Session {

    private final String id;
    private final BnuKeyObj user;
    private final long creationTime;
    /**
     * Unlike id and user, the password is not set by the constructor and stays null until
     * setPassword is called.
     */
    private String password;
    /**
     * This starts at 0, so a session whose access time is never set counts as long idle and is
     * removed by the next Sessions.cleanup.
     */
    private long lastAccessTime;
    private long hiddenFeaturesActivationLastAccessTime;
    private RightsChecker rightsChecker;
    private String webServicesSid;
    private boolean mayModify;
    private boolean mayUpload;

    private Locale locale;
    private TimeZone timeZone;

    /**
     * Package-private, so code outside this package obtains sessions through
     * Sessions.createSession, which also registers them.
     */
    Session(final String id, final BnuKeyObj user) {
        this.id = id;
        this.user = user;

        this.creationTime = Instant.now().toEpochMilli();
    }

    /**
     * The first call fetches the id and caches it, and later calls reuse it. If the fetch throws,
     * the field stays null and the next call tries again.
     */
    public String getWebServicesSessionId() throws ComoException {
        if (webServicesSid == null) {
            System.out.println("create web services session");
            webServicesSid = ConnectionTools.getWebServicesSid();
        }

        return webServicesSid;
    }

    /**
     * Only the rights checker is released here; the user, password and other fields remain set on
     * the object.
     */
    public void cleanup() {
        this.rightsChecker = null;
    }

    // Getters and Setters
    public long getLastAccessTime() {
        return this.lastAccessTime;
    }

    public void setLastAccessTime(long lastAccessTime) {
        this.lastAccessTime = lastAccessTime;
    }

    public String getId() {
        return this.id;
    }

    public long getCreationTime() {
        return this.creationTime;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public BnuKeyObj getUser() {
        return this.user;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public RightsChecker getRightsChecker() {
        return this.rightsChecker;
    }

    public void setRightsChecker(RightsChecker rightsChecker) {
        this.rightsChecker = rightsChecker;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public long getHiddenFeaturesActivationLastAccessTime() {
        return hiddenFeaturesActivationLastAccessTime;
    }

    public void setHiddenFeaturesActivationLastAccessTime(long hiddenFeaturesActivationLastAccessTime) {
        this.hiddenFeaturesActivationLastAccessTime = hiddenFeaturesActivationLastAccessTime;
    }

    public boolean isMayModify() {
        return mayModify;
    }

    public void setMayModify(boolean mayModify) {
        this.mayModify = mayModify;
    }

    public boolean isMayUpload() {
        return mayUpload;
    }

    public void setMayUpload(boolean mayUpload) {
        this.mayUpload = mayUpload;
    }
    
    
}
