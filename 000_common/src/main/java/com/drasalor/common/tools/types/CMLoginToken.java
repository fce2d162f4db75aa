package com.drasalor.common.tools.types;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.misc.PwCrypt;

import java.util.Objects;

/**
 * User name and password of a login. Mangled values are the PwCrypt encrypted forms; a token is
 * the encrypted "name:password".
 */
public class CMLoginToken {

	/** Which part of the credentials a value is. */
	public enum What {
		USERNAME, PASSWORD
	}

	private final String username;
	private final String password;
	private boolean skipLinkAuthorization;

	public CMLoginToken(String username, String password) {
		this.username = username;
		this.password = password;
	}

	/** Reads a token made by getToken. */
	public CMLoginToken(String token, PwCrypt pwCrypt) {
		String plain = decryptOrFail(token, pwCrypt);
		int pos = plain.indexOf(':');
		if (pos < 0) {
			throw new ComoRuntimeException("Invalid login token", com.drasalor.common.tools.exceptions.ErrorType.INVALID_ARGUMENT);
		}
		this.username = plain.substring(0, pos);
		this.password = plain.substring(pos + 1);
	}

	/** Decrypts a mangled user name or password; ComoRuntimeException if it cannot. */
	public static String decrypt(String value, What what, PwCrypt pwCrypt) {
		return decryptOrFail(value, pwCrypt);
	}

	public String getPlainUsername() {
		return username;
	}

	public String getPlainPassword() {
		return password;
	}

	public String getMangledUsername(PwCrypt pwCrypt) {
		return cryptOrFail(username, pwCrypt);
	}

	public String getMangledPassword(PwCrypt pwCrypt) {
		return cryptOrFail(password, pwCrypt);
	}

	public String getToken(PwCrypt pwCrypt) {
		return cryptOrFail(username + ":" + password, pwCrypt);
	}

	public boolean isSkipLinkAuthorization() {
		return skipLinkAuthorization;
	}

	private static String cryptOrFail(String value, PwCrypt pwCrypt) {
		try {
			return pwCrypt.crypt(value);
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	private static String decryptOrFail(String value, PwCrypt pwCrypt) {
		try {
			return pwCrypt.decrypt(value);
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	/** Equal when user name and password are equal (e.g. the maintenance login of the config server). */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof CMLoginToken && Objects.equals(username, ((CMLoginToken) obj).username)
				&& Objects.equals(password, ((CMLoginToken) obj).password);
	}

	@Override
	public int hashCode() {
		return Objects.hash(username, password);
	}

	@Override
	public String toString() {
		return username;
	}
}
