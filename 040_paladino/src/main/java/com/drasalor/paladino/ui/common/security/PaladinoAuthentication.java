/*
 * Wraps a login's user name, password and server session id in a Spring username/password token
 * built with an empty authority list, so the three-argument superclass constructor marks it
 * authenticated; a separate mutable used flag starts out false.
 */
package com.drasalor.paladino.ui.common.security;

import java.util.ArrayList;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;

public class PaladinoAuthentication extends UsernamePasswordAuthenticationToken {

    private static final long serialVersionUID = 1L;
    
    private final String sid;

    private boolean used;

    public PaladinoAuthentication(String username, String password, String sid) {
        super(username, password, new ArrayList<>());
        this.sid = sid;
    }

    /**
     * @return the sid
     */
    public String getSid() {
        return sid;
    }


    /**
     * Upper-cases the principal, which the constructor always stores as the user name String it
     * was given, so the cast cannot fail for tokens built here.
     */
    public String getUserName() {
        return ((String)this.getPrincipal()).toUpperCase();
    }

    public String getPassword() {
        return (String)this.getCredentials();
    }

    /**
     * @return the used flag
     */
    public boolean isUsed() {
        return used;
    }

    /**
     * @param used the used flag to set
     */
    public void setUsed(boolean used) {
        this.used = used;
    }

}
