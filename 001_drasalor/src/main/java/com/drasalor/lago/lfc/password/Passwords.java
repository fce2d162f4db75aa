/*
 * Stores and verifies user passwords as BCrypt hashes on a BnuData record. setpw writes the salt,
 * the hash and the hashing type, while checkpw reads back only the hash, because a BCrypt hash
 * string carries its own salt.
 */
package com.drasalor.lago.lfc.password;

import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.enums.PasswordHashingType;

import org.springframework.security.crypto.bcrypt.BCrypt;

public class Passwords {
	
	public static void setpw(BnuData bnu, String pw) {
		String clearSalt = BCrypt.gensalt();
    	String hashedPassword = BCrypt.hashpw(pw, clearSalt);
    	bnu.setBnupssc(clearSalt);
    	bnu.setBnupshc(hashedPassword);
    	bnu.setBnupsts(PasswordHashingType.BCRYPT.value);
	}
	
	public static boolean checkpw(String pw, BnuData bnu) {
		boolean passwordMatches = false;
		String hashedPassword = bnu.getBnupshc();
		// An empty stored hash never matches any password, and no BCrypt call is made for it.
		if (hashedPassword.length() > 0) {
			try {
				passwordMatches = BCrypt.checkpw(pw, hashedPassword);
			} catch(IllegalArgumentException e) {
				// password does not match BCrypt schema
				// e.g. malformed password or invalid salt version
				passwordMatches = false;
			}
		}
		return passwordMatches;
	}

}
