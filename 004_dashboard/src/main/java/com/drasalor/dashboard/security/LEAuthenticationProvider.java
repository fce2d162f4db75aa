/*
 * Authenticates a user name and password pair. authenticate first rejects a non-String principal
 * or null credentials, then upper-cases the name and asks isUserOk, which loads the bnu row
 * through a cursor and checks the password and then the password policy. Only after that check
 * passes does it register a new session in the Sessions singleton, attach the password and a
 * per-session temp directory, and hand the session to LagoGlobalContextSetter. A policy rejection
 * leaves as NotAcceptedByPasswordPolicyException, itself an AuthenticationException, while a
 * database failure leaves as a plain RuntimeException.
 */
package com.drasalor.dashboard.security;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.dashboard.common.LagoGlobalContextSetter;
import com.drasalor.dashboard.configuration.configs.ConfigSystem;
import com.drasalor.dashboard.security.session.Session;
import com.drasalor.dashboard.security.session.Sessions;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.password.Passwords;
import com.drasalor.lago.lfc.passwordpolicy.PasswordPolicyTools;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AuthenticationCredentialsNotFoundException;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.InsufficientAuthenticationException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.stereotype.Component;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;

/**
 * Checks user name and password against the Lago users (bnu) and the password policy, then
 * creates the launcher session ("<USER>-<uuid>") with its own temp files directory and makes it
 * the current one, so the login filter can answer with its id.
 */
@Component
public class LEAuthenticationProvider implements AuthenticationProvider {

  /**
   * Source of the database cursor that isUserOk opens and closes on each call.
   */
  @Autowired
  private CMDataSourceAwareCursorFactory cursors;
  /**
   * Gives isUserOk the global central configuration that the password policy is read from.
   */
  @Autowired
  private IMasterDataAccessor masterDataAccessor;
  /**
   * Root under which each session gets its own temp files directory.
   */
  @Autowired
  private ConfigSystem configSystem;

  @Override
  public Authentication authenticate(Authentication authentication) throws AuthenticationException {
    Object principal = authentication.getPrincipal();
    // A null principal also fails the instanceof test, so it ends here as well.
    if (!(principal instanceof String)) {
      throw new InsufficientAuthenticationException("Username missing.");
    }
    Object credentials = authentication.getCredentials();
    if (credentials == null) {
      throw new AuthenticationCredentialsNotFoundException("Password missing.");
    }
    // Upper-casing makes the lookup and the session id independent of the typed case: "admin" is
    // checked as ADMIN, and the id starts with "ADMIN-".
    String userName = principal.toString().toUpperCase();
    String password = credentials.toString();

    if (!isUserOk(userName, password)) {
      throw new BadCredentialsException("Authentication failed");
    }

    String sessionId = userName + "-" + UUID.randomUUID().toString();
    Session session = Sessions.getInstance().createSession(sessionId, new BnuKeyObj(userName));
    session.setPassword(password);
    File tempDir = new File(configSystem.getTempFilesDir(), sessionId);
    // mkdirs also creates any missing parent directories.
    tempDir.mkdirs();
    session.setTempFilesDirectory(tempDir.getAbsolutePath());
    LagoGlobalContextSetter.setSession(session);

    // The three-argument constructor yields a token already marked authenticated, with an empty
    // authority list and the plain password kept as credentials.
    return new UsernamePasswordAuthenticationToken(userName, password, new ArrayList<>());
  }

  private boolean isUserOk(final String user, final String password) {
    try (SQLAccess sqlAccess = cursors.getCursor()) {
      BnuData bnuData = new BnuData();
      bnuData.setBnunamc(user);
      // The password is checked only when selRow found a row for the name, so an unknown user and
      // a wrong password both give false and end as BadCredentialsException.
      if (!DataHandler.selRow(bnuData, sqlAccess, new int[] { 0, 20 }) || !Passwords.checkpw(password, bnuData)) {
        return false;
      }
      // The policy is consulted only once the password is proven right, so a wrong password never
      // reveals whether it would pass the policy.
      if (!PasswordPolicyTools.isUserPasswordOK(user, password, masterDataAccessor.getGlobalCentralConfigAccessor())) {
        throw new NotAcceptedByPasswordPolicyException();
      }
      return true;
    } catch (ComoException e) {
      throw new RuntimeException("Not possible to connect to DB.", e);
    }
  }

  @Override
  public boolean supports(Class<?> authentication) {
    // Uses exact class equality, so subclasses of UsernamePasswordAuthenticationToken are not
    // handled by this provider.
    return authentication.equals(UsernamePasswordAuthenticationToken.class);
  }
}
