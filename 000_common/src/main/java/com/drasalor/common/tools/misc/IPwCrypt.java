package com.drasalor.common.tools.misc;

import com.drasalor.common.tools.exceptions.ComoException;

/**
 * Encrypts and decrypts secrets (passwords, tokens) with a key pair given as parameters.
 */
public interface IPwCrypt {

	/** The parameters: Base64 encoded public (X.509) and private (PKCS#8) RSA key. */
	enum Param {
		PUBLICKEY, PRIVATEKEY
	}

	/** Sets a key; ComoException if it is not a valid key. */
	void setParameter(Param param, String value) throws ComoException;

	String getParameter(Param param);

	String crypt(String plain) throws ComoException;

	String decrypt(String crypted) throws ComoException;
}
