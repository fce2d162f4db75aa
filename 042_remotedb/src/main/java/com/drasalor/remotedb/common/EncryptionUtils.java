/*
 * Creates a random key and encrypts it with a supplied public key, both handled as Base64 strings.
 * A failed algorithm lookup or a failed encryption is rethrown as RemoteDBException with a fixed
 * message.
 */
package com.drasalor.remotedb.common;

import com.drasalor.common.remotedb.client.RemoteDBException;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.IPwCrypt;
import com.drasalor.common.tools.misc.PwCrypt;

import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class EncryptionUtils
{
	private EncryptionUtils()
	{

	}

	public static String generateSecretKey() throws RemoteDBException
	{
		try
		{
			KeyGenerator keyGen = KeyGenerator.getInstance("AES");
			// 128 bits give a 16-byte key, which Base64 encodes as a 24-character string.
			keyGen.init(128);
			SecretKey secretKey = keyGen.generateKey();
			return Base64.getEncoder().encodeToString(secretKey.getEncoded());
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new RemoteDBException(1, "Can't generate hash secret key", 0);
		}
	}

	public static String encryptSecretKey(String base64PublicKey, String base64SecretKey) throws RemoteDBException
	{
		try
		{
			PwCrypt crypt = new PwCrypt();
			crypt.setParameter(IPwCrypt.Param.PUBLICKEY, base64PublicKey);
			// The Base64 text of the key is encrypted, not the raw key bytes.
			return crypt.crypt(base64SecretKey);
		}
		catch (ComoException e)
		{
			throw new RemoteDBException(1, "Can't encrypt hash secret key", 0);
		}
	}
}
