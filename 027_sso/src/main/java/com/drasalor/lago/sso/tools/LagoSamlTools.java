package com.drasalor.lago.sso.tools;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.misc.IPwCrypt;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.enums.PasswordHashingType;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.crypto.bcrypt.BCrypt;

/**
 * The LAGO side of a SAML login at the SSO bridge.
 * <p>
 * The bridge hands the applications a token with user name and password (SsoEncryption), and the
 * applications log in with it like with a normal login. So for a user the identity provider has
 * authenticated, the bridge
 * <ol>
 * <li>finds the LAGO user of the authenticated principal ({@link #checkUser}),</li>
 * <li>determines the password it hands over ({@link #getPasswordForUser}) and</li>
 * <li>makes sure LAGO accepts that password ({@link #updateUserPassword}).</li>
 * </ol>
 * The password is derived from the user name with a key only the bridge has (its private RSA key,
 * see {@link #getPasswordForUser}), so it is the same on every login of the user: a desktop and a
 * web login running at the same time do not invalidate each other's token.
 */
public final class LagoSamlTools {

    private static final String HMAC = "HmacSHA256";
    /** Upper case letters, digits and special characters in turn: the classes LAGO's password policy counts. */
    private static final String[] PASSWORD_CHARACTERS = { "ABCDEFGHIJKLMNOPQRSTUVWXYZ", "0123456789", "!*-.@_" };
    /** The longest password LAGO's password policy allows. */
    private static final int PASSWORD_LENGTH = 19;

    private LagoSamlTools() {
    }

    /**
     * The LAGO user of the principal authenticated in the current security context (the SAML
     * NameID). LAGO user names are upper case, so the principal name is compared upper-cased.
     *
     * @throws ComoRuntimeException "Unauthorized" when nobody is authenticated, or the principal is
     *             no LAGO user, or the LAGO user is locked
     */
    public static BnuKeyObj checkUser(final CMDataSourceAwareCursorFactory cursors) {
        final Authentication auth = SecurityContextHolder.getContext().getAuthentication();
        if (auth == null || !auth.isAuthenticated() || auth instanceof AnonymousAuthenticationToken || auth.getName() == null) {
            throw new ComoRuntimeException("Unauthorized. The user is not authenticated.");
        }
        final String userName = auth.getName().trim().toUpperCase();

        final BnuData bnuData = loadUser(cursors, userName);
        if (bnuData == null) {
            throw new ComoRuntimeException(String.format("Unauthorized. The user '%s' is not a LAGO user.", userName));
        }
        if (bnuData.getBnulcks() != 0) {
            throw new ComoRuntimeException(String.format("Unauthorized. The LAGO user '%s' is locked.", userName));
        }
        return bnuData.createKeyObj();
    }

    /**
     * The password handed to the applications for the user: HMAC-SHA256 of the upper-cased user
     * name, keyed with the bridge's private key (PwCrypt parameter PRIVATEKEY), its first 19 bytes
     * turned into an upper case letter, a digit and a special character in turn. So LAGO's password
     * policy (PasswordPolicyTools.isUserPasswordOK) accepts it: no character twice in a row, the
     * fixed maximum length 19, and 7 upper case letters, 6 digits and 6 special characters meet
     * central config's MinUpperChars, MinNumbers and MinSpecialChars up to these counts (defaults 1)
     * and MinLength (default 10). The user must exist.
     *
     * @throws ComoRuntimeException if the user does not exist or no private key is configured
     */
    public static String getPasswordForUser(final CMDataSourceAwareCursorFactory cursors, final PwCrypt pwCrypt, final String userName) {
        final String name = userName.toUpperCase();
        if (loadUser(cursors, name) == null) {
            throw new ComoRuntimeException(String.format("Unauthorized. The user '%s' is not a LAGO user.", name));
        }
        final String key = pwCrypt != null ? pwCrypt.getParameter(IPwCrypt.Param.PRIVATEKEY) : null;
        if (key == null || key.isBlank()) {
            throw new ComoRuntimeException("The SSO private key is not configured.");
        }
        try {
            final Mac mac = Mac.getInstance(HMAC);
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), HMAC));
            final byte[] digest = mac.doFinal(("LAGO-SSO:" + name).getBytes(StandardCharsets.UTF_8));
            final StringBuilder password = new StringBuilder(PASSWORD_LENGTH);
            for (int i = 0; i < PASSWORD_LENGTH; i++) {
                final String characters = PASSWORD_CHARACTERS[i % PASSWORD_CHARACTERS.length];
                password.append(characters.charAt((digest[i] & 0xff) % characters.length()));
            }
            return password.toString();
        } catch (GeneralSecurityException e) {
            throw new ComoRuntimeException("The SSO password cannot be created.", e);
        }
    }

    /**
     * Stores the password for the user the way LAGO checks it (BCrypt hash, salt and hashing type)
     * unless the stored hash already matches, and stamps the password change date on every login,
     * so the password, which stays the same, never counts as expired (central config
     * PasswordChangeInterval). Lock flag and failure counter are reset, as the identity
     * provider has just authenticated the user.
     *
     * @throws ComoRuntimeException if the user does not exist or the update fails
     */
    public static void updateUserPassword(final CMDataSourceAwareCursorFactory cursors, final String userName, final String password) {
        final String name = userName.toUpperCase();
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            final BnuData bnuData = DataSetTools.getRow(sqlAccess, new BnuKeyObj(name));
            if (bnuData == null) {
                throw new ComoRuntimeException(String.format("Unauthorized. The user '%s' is not a LAGO user.", name));
            }
            if (!passwordMatches(password, bnuData)) {
                final String salt = BCrypt.gensalt();
                bnuData.setBnupssc(salt);
                bnuData.setBnupshc(BCrypt.hashpw(password, salt));
                bnuData.setBnupsts(PasswordHashingType.BCRYPT.value);
            }
            bnuData.setBnulpcd(sqlAccess.getCurrentDate());
            bnuData.setBnulcks((short) 0);
            bnuData.setBnuflcs((short) 0);
            DataHandler.updRow(bnuData, sqlAccess);
        } catch (ComoException e) {
            throw new ComoRuntimeException(String.format("The password of the user '%s' cannot be updated.", name), e);
        }
    }

    private static boolean passwordMatches(final String password, final BnuData bnuData) {
        final String hash = bnuData.getBnupshc();
        if (hash == null || hash.isEmpty()) {
            return false;
        }
        try {
            return BCrypt.checkpw(password, hash);
        } catch (IllegalArgumentException e) {
            // not a BCrypt hash (older hashing type)
            return false;
        }
    }

    private static BnuData loadUser(final CMDataSourceAwareCursorFactory cursors, final String upperCaseName) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            return DataSetTools.getRow(sqlAccess, new BnuKeyObj(upperCaseName));
        } catch (ComoException e) {
            throw new ComoRuntimeException(String.format("The user '%s' cannot be loaded.", upperCaseName), e);
        }
    }
}
