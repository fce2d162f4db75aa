package com.drasalor.lago.lfc.authenticate;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMLoginToken;

/**
 * AuthorityFactory picks the implementation per UserAuthorityType, LAGO or LDAP. A token is
 * returned only for successful authentication.
 */
public interface Authority {
  /**
   * Performs the authentication against the authority and issues an
   * {@linkplain AuthorityToken} in case of a successful authentication.
   * 
   * @param loginToken the login token to authenticate
   * @return the token issued by the authority
   * @throws ComoException thrown in case of an error
   */
  public AuthorityToken issueCredentials(CMLoginToken loginToken) throws ComoException;
}
