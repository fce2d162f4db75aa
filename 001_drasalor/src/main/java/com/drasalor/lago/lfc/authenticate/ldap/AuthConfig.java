/*
 * Holds the LDAP authentication settings that AuthConfigLoader fills from a central-config section
 * and then validates. These are plain fields with getters and setters. Unset strings stay null,
 * the ints 0 and the update flag false, while connecting with the DN defaults to true.
 */
package com.drasalor.lago.lfc.authenticate.ldap;

import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.KtyKeyObj;

public class AuthConfig {
    /**
     * Mandatory, together with the base DN, the URL and the three query strings; the loader
     * rejects null or empty values.
     */
    private String ldapGroupPrefix;
    private String ldapBaseDN;
    private String ldapURL;
    /**
     * Read with false as the fallback; no validation rule in the loader depends on it.
     */
    private boolean ldapUpdateUserAssignments;
    /**
     * Defaults to true here, and the loader also falls back to true when reading the tag, so
     * omitting it keeps DN-based connects.
     */
    private boolean ldapConnectWithDN = true;
    private String ldapQueryGetUserDN;
    private String ldapQueryIsMemberOfLago;
    private String ldapQueryGetUserGroups;
    private String ldapGenericSearchUser;
    private String ldapGenericSearchPassword;
    /**
     * If this is non-empty, the loader requires returnedGenericPassword to be non-empty too and
     * fails with CONFIGURATION_ERROR otherwise.
     */
    private String returnedGenericUser;
    private String returnedGenericPassword;

    /**
     * Left for CatTypesFinder to fill from the CatTypeAssignments section; because the loader
     * swallows failures there, it may stay null.
     */
    private ListMap<String, KtyKeyObj> catTypeAssignments;

    /**
     * A value above 0 makes ldapBackupURL mandatory and requires ldapFallbackDuration to be at
     * least 1, while 0 or less skips those checks. Example: timeout 30 with fallback 0 fails
     * validation.
     */
    private int ldapTimeout;
    private String ldapBackupURL;
    private int ldapFallbackDuration;

    public String getLdapGroupPrefix() {
        return ldapGroupPrefix;
    }

    public void setLdapGroupPrefix(String ldapGroupPrefix) {
        this.ldapGroupPrefix = ldapGroupPrefix;
    }

    public String getLdapBaseDN() {
        return ldapBaseDN;
    }

    public void setLdapBaseDN(String ldapBaseDN) {
        this.ldapBaseDN = ldapBaseDN;
    }

    public String getLdapURL() {
        return ldapURL;
    }

    public void setLdapURL(String ldapURL) {
        this.ldapURL = ldapURL;
    }

    public boolean isLdapUpdateUserAssignments() {
        return ldapUpdateUserAssignments;
    }

    public void setLdapUpdateUserAssignments(boolean ldapUpdateUserAssignments) {
        this.ldapUpdateUserAssignments = ldapUpdateUserAssignments;
    }

    public boolean isLdapConnectWithDN() {
        return ldapConnectWithDN;
    }

    public void setLdapConnectWithDN(boolean ldapConnectWithDN) {
        this.ldapConnectWithDN = ldapConnectWithDN;
    }

    public String getLdapQueryGetUserDN() {
        return ldapQueryGetUserDN;
    }

    public void setLdapQueryGetUserDN(String ldapQueryGetUserDN) {
        this.ldapQueryGetUserDN = ldapQueryGetUserDN;
    }

    public String getLdapQueryIsMemberOfLago() {
        return ldapQueryIsMemberOfLago;
    }

    public void setLdapQueryIsMemberOfLago(String ldapQueryIsMemberOfLago) {
        this.ldapQueryIsMemberOfLago = ldapQueryIsMemberOfLago;
    }

    public String getLdapQueryGetUserGroups() {
        return ldapQueryGetUserGroups;
    }

    public void setLdapQueryGetUserGroups(String ldapQueryGetUserGroups) {
        this.ldapQueryGetUserGroups = ldapQueryGetUserGroups;
    }

    public String getLdapGenericSearchUser() {
        return ldapGenericSearchUser;
    }

    public void setLdapGenericSearchUser(String ldapGenericSearchUser) {
        this.ldapGenericSearchUser = ldapGenericSearchUser;
    }

    public String getLdapGenericSearchPassword() {
        return ldapGenericSearchPassword;
    }

    public void setLdapGenericSearchPassword(String ldapGenericSearchPassword) {
        this.ldapGenericSearchPassword = ldapGenericSearchPassword;
    }

    public String getReturnedGenericUser() {
        return returnedGenericUser;
    }

    public void setReturnedGenericUser(String returnedGenericUser) {
        this.returnedGenericUser = returnedGenericUser;
    }

    public String getReturnedGenericPassword() {
        return returnedGenericPassword;
    }

    public void setReturnedGenericPassword(String returnedGenericPassword) {
        this.returnedGenericPassword = returnedGenericPassword;
    }

    public ListMap<String, KtyKeyObj> getCatTypeAssignments() {
        return catTypeAssignments;
    }

    public void setCatTypeAssignments(ListMap<String, KtyKeyObj> catTypeAssignments) {
        this.catTypeAssignments = catTypeAssignments;
    }

    public int getLdapTimeout() {
        return ldapTimeout;
    }

    public void setLdapTimeout(int ldapTimeout) {
        this.ldapTimeout = ldapTimeout;
    }

    public String getLdapBackupURL() {
        return ldapBackupURL;
    }

    public void setLdapBackupURL(String ldapBackupURL) {
        this.ldapBackupURL = ldapBackupURL;
    }

    public int getLdapFallbackDuration() {
        return ldapFallbackDuration;
    }

    public void setLdapFallbackDuration(int ldapFallbackDuration) {
        this.ldapFallbackDuration = ldapFallbackDuration;
    }

}
