/*
 * Builds IAuthenticator instances from a user authority type or from a user name. The factory asks
 * an IAuthorityProvider for the internal ILagoAuthority and, for types other than LAGO, an
 * external Authority, then wraps both in a LagoAuthenticator over the data source's cursor
 * factory. DefaultAuthorityProvider is the standard provider: it maps LAGO and EXTERNAL_WEB to the
 * internal authority and LDAP to an LdapAuthority configured from the database. It also looks up a
 * user's type in the bnu table. The skip flags are read inside getAuthenticator, so they must be
 * set before it is called.
 */
package com.drasalor.lago.lfc.authenticate;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.datasource.util.DataSourceHolder;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.IAuthenticator;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.authenticate.lago.ILagoAuthority;
import com.drasalor.lago.lfc.authenticate.lago.LagoAuthenticator;
import com.drasalor.lago.lfc.authenticate.lago.LagoAuthority;
import com.drasalor.lago.lfc.authenticate.ldap.AuthConfig;
import com.drasalor.lago.lfc.authenticate.ldap.AuthConfigLoader;
import com.drasalor.lago.lfc.authenticate.ldap.LdapAuthority;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.enums.UserAuthorityType;

public class AuthorityFactory {
  /**
   * Lets callers replace how authorities and user types are resolved; getInstance with a provider
   * uses that provider as given.
   */
  public interface IAuthorityProvider {
    CMCursorFactory getCursorFactory();
    Authority getAuthority(UserAuthorityType type) throws ComoException;
    ILagoAuthority getLagoAuthority();
    AuthorityInfo getAuthorityInfo(String username) throws ComoException;
    PwCrypt getPwCrypt();
  }
  private final DataSourceHolder ds;
  private final IAuthorityProvider authorityProvider;

  public static AuthorityFactory getInstance(DataSourceHolder ds, PwCrypt pwCrypt){
    return new AuthorityFactory(ds, new DefaultAuthorityProvider(ds, pwCrypt));
  }

  public static AuthorityFactory getInstance(DataSourceHolder ds, IAuthorityProvider authorityProvider){
    return new AuthorityFactory(ds, authorityProvider);
  }

  /**
   * One-way switches: once the methods below set them, they stay true for this factory.
   */
  private boolean skipLdapCheck = false;
  private boolean skipSystemUserCheck = false;

  private AuthorityFactory(DataSourceHolder ds, IAuthorityProvider authorityProvider) {
    this.ds = ds;
    this.authorityProvider = authorityProvider;
  }

  public void skipLdapCheck(){
    skipLdapCheck = true;
  }

  public void skipSystemUserCheck(){
    skipSystemUserCheck = true;
  }

  /**
   * LAGO gets no external authority, and no type gets one after skipLdapCheck, so authentication
   * then uses the internal authority alone. For other types the provider decides, and
   * DefaultAuthorityProvider throws a ComoException for types it does not support.
   */
  public IAuthenticator getAuthenticator(UserAuthorityType type) throws ComoException{
    ILagoAuthority lago = authorityProvider.getLagoAuthority();
    Authority external = null;
    if (type != UserAuthorityType.LAGO && !skipLdapCheck) {
      external = authorityProvider.getAuthority(type);
    }
    LagoAuthenticator authenticator = new LagoAuthenticator(ds.getCursorFactory(), lago, external);
    authenticator.setSkipSystemUserCheck(skipSystemUserCheck);
    return authenticator;
  }

  /**
   * Returns null when the provider finds no type for the user, so callers must handle a missing
   * authenticator.
   */
  public IAuthenticator getAuthenticator(String username) throws ComoException {
    AuthorityInfo info = authorityProvider.getAuthorityInfo(username);
    if (info != null && info.type != null){
      return getAuthenticator(info.type);
    }
    return null;
  }

  /**
   * Holds the resolved type, which is null for an unknown user when no LDAP URL is configured.
   */
  private static class AuthorityInfo{
    final UserAuthorityType type;

    AuthorityInfo(UserAuthorityType type) {
      this.type = type;
    }
  }

  public static class DefaultAuthorityProvider implements IAuthorityProvider {
    private final DataSourceHolder ds;
    private final PwCrypt pwCrypt;
    private ILagoAuthority lagoAuthority;
    private LdapAuthority.IUserUpdater userUpdater;

    /**
     * The default user updater receives this provider; setUserUpdater and setLagoAuthority can
     * replace it and the internal authority before any authority is requested.
     */
    public DefaultAuthorityProvider(DataSourceHolder ds, PwCrypt pwCrypt) {
      this.ds = ds;
      this.pwCrypt = pwCrypt;
      lagoAuthority = new LagoAuthority(ds.getCursorFactory());
      userUpdater = new LdapAuthority.LegacyUserUpdater(this);
    }

    public void setLagoAuthority(ILagoAuthority lagoAuthority) {
      this.lagoAuthority = lagoAuthority;
    }

    public void setUserUpdater(LdapAuthority.IUserUpdater userUpdater) {
      this.userUpdater = userUpdater;
    }

    @Override
    public Authority getAuthority(UserAuthorityType type) throws ComoException{
      Authority authority;
      // EXTERNAL_WEB reuses the internal authority, while LDAP builds a new LdapAuthority on every
      // call and reloads its configuration each time.
      switch (type) {
        case LAGO:
        case EXTERNAL_WEB:
          authority = getLagoAuthority();
          break;
        case LDAP:
          AuthConfig ldapConfig = getAuthConfig();
          authority = new LdapAuthority(this, ldapConfig, userUpdater);
          break;
        default:
          throw new ComoException(String.format("Authority not supported: %s", type), ErrorType.AUTHORIZATION_CALL_ERROR);
      }
      return authority;
    }

    /**
     * Loads the configuration named LDAP through a short-lived cursor, which try-with-resources
     * closes once loading is done.
     */
    AuthConfig getAuthConfig() throws ComoException {
      try (SQLAccess sqlAcc = ds.getCursorFactory().getCursor()) {
        AuthConfigLoader loader = new AuthConfigLoader(sqlAcc, getAccessor());
        String configuration = "LDAP";
        AuthConfig ldapConfig = loader.loadConfig(configuration);
        return ldapConfig;
      }
    }

    @Override
    public CMCursorFactory getCursorFactory() {
      return ds.getCursorFactory();
    }

    private IAccessor getAccessor() {
      return LFCMasterDataAccessorFactory
          .getInstance()
          .createAccessor(ds.getCursorFactory())
          .getGlobalCentralConfigAccessor();
    }

    @Override
    public ILagoAuthority getLagoAuthority() {
      return lagoAuthority;
    }

    @Override
    public AuthorityInfo getAuthorityInfo(String username) throws ComoException {
      UserAuthorityType type = null;
      BnuData bnuData = new BnuData();
      bnuData.setBnunamc(username.toUpperCase());
      try (SQLAccess sqlAcc = ds.getCursorFactory().getCursor()) {
        // search by name, not by key
        if (DataHandler.selRow(bnuData, sqlAcc, new int[]{2})) {
          type = UserAuthorityType.getEnum(bnuData.getBnuexts());
        } else {
          IAccessor config = getAccessor();
          String ldapURL = config.getValue("LDAP", "Base", "LdapURL");
          if (!StringTools.isEmpty(ldapURL)) {
            type = UserAuthorityType.LDAP;
          }
        }
      }
      return new AuthorityInfo(type);
    }

    @Override
    public PwCrypt getPwCrypt() {
      return pwCrypt;
    }
  }
}
