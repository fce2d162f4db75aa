/*
 * Carries the login credentials that an Authority issues, plus an optional role list; a null list
 * means the authority contributes no roles and shows as * in toString.
 */
package com.drasalor.lago.lfc.authenticate;

import com.drasalor.common.tools.types.CMLoginToken;

import java.util.List;

public class AuthorityToken {
  private final CMLoginToken lagoCredentials;
  private final List<String> roles;

  public AuthorityToken(CMLoginToken lagoCredentials) {
    this(lagoCredentials, null);
  }

  public AuthorityToken(CMLoginToken lagoCredentials, List<String> roles) {
    this.lagoCredentials = lagoCredentials;
    this.roles = roles;
  }

  public CMLoginToken getLagoCredentials() {
    return lagoCredentials;
  }

  /**
   * True whenever a role list was given, even an empty one.
   */
  public boolean isRoleContributor() {
    return roles != null;
  }

  public List<String> getRoles() {
    return roles;
  }

  @Override
  public String toString() {
    return lagoCredentials + " as " + (roles != null ? roles : "*");
  }
}
