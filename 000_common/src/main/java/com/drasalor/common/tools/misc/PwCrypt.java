/*
 * Keeps the key texts in an enum map and rebuilds the RSA key objects from them on every crypt or
 * decrypt call; no key object is cached. setParameter stores trimmed text, removes the key on a
 * blank value and checks only the public key at once. Each failure (key not set, bad Base64, bad
 * key spec, cipher error) reaches the caller as ComoException: CONFIGURATION_ERROR from
 * setParameter, INVALID_ARGUMENT from crypt and decrypt.
 */
package com.drasalor.common.tools.misc;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.EnumMap;
import java.util.Map;

import javax.crypto.Cipher;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;

/**
 * RSA encryption of secrets: crypt encrypts with the public key, decrypt with the private key;
 * the crypted form is Base64 text.
 */
public class PwCrypt implements IPwCrypt {
	private static final String ALGORITHM = "RSA";
	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	/**
	 * At most one text per Param; an absent entry means the key is not set.
	 */
	private final Map<Param, String> parameters = new EnumMap<>(Param.class);

	/**
	 * Sets a key; a blank value clears it. An invalid public key gives ComoException; the private
	 * key is kept as given (it also serves as the installation's secret) and checked on decrypt.
	 */
	@Override
	public void setParameter(Param param, String value) throws ComoException {
		if (value == null || value.isBlank()) {
			parameters.remove(param);
			return;
		}
		// Stored before the check because publicKey() reads the value from this map.
		parameters.put(param, value.trim());
		if (param == Param.PUBLICKEY) {
			try {
				publicKey();
			} catch (GeneralSecurityException | IllegalArgumentException e) {
				// Removed on failure, so the map never keeps a public key that cannot be parsed;
				// an earlier valid public key is gone as well.
				parameters.remove(param);
				throw new ComoException("Invalid " + param, ErrorType.CONFIGURATION_ERROR, e);
			}
		}
	}

	@Override
	public String getParameter(Param param) {
		return parameters.get(param);
	}

	@Override
	public String crypt(String plain) throws ComoException {
		try {
			// A new Cipher on each call, so no cipher state is shared between calls.
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, publicKey());
			// The UTF-8 bytes must fit one RSA block under PKCS#1 padding, e.g. at most 245 bytes
			// for a 2048-bit key; longer input makes doFinal throw and ends in ComoException.
			return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new ComoException("Encryption failed", ErrorType.INVALID_ARGUMENT, e);
		}
	}

	@Override
	public String decrypt(String crypted) throws ComoException {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, privateKey());
			// The text is trimmed before decoding, so surrounding blanks or line breaks are
			// accepted; the plain bytes are read back as UTF-8.
			return new String(cipher.doFinal(Base64.getDecoder().decode(crypted.trim())), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new ComoException("Decryption failed", ErrorType.INVALID_ARGUMENT, e);
		}
	}

	private PublicKey publicKey() throws GeneralSecurityException {
		byte[] key = Base64.getDecoder().decode(required(Param.PUBLICKEY));
		return KeyFactory.getInstance(ALGORITHM).generatePublic(new X509EncodedKeySpec(key));
	}

	private PrivateKey privateKey() throws GeneralSecurityException {
		byte[] key = Base64.getDecoder().decode(required(Param.PRIVATEKEY));
		return KeyFactory.getInstance(ALGORITHM).generatePrivate(new PKCS8EncodedKeySpec(key));
	}

	private String required(Param param) throws GeneralSecurityException {
		String value = parameters.get(param);
		if (value == null || value.isBlank()) {
			// A missing key is raised as GeneralSecurityException, so the catch blocks of
			// setParameter, crypt and decrypt wrap it in ComoException like any other key error.
			throw new GeneralSecurityException("Parameter " + param + " is not set");
		}
		return value.trim();
	}
}
