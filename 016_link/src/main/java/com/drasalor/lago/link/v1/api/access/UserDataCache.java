/*
 * Caches authenticated users for 60 minutes, keyed by the upper-cased user name. Instead of the
 * password it keeps a salted SHA-256 digest and compares digests on lookup. A lookup with a
 * different password, or after the expiry time, removes the entry and returns null, so the caller
 * authenticates again. All methods lock on the class object, so every instance shares one lock.
 */
package com.drasalor.lago.link.v1.api.access;

import com.drasalor.lago.link.v1.modelbbn.BbnUser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class UserDataCache {

	private Map<String, UserData<BbnUser>> userDatas = new HashMap<>();

	private static final int LIFE_TIME = 60;

	/**
	 * The salt is made once per instance and never stored, so digests only match within this
	 * instance's lifetime.
	 */
	private final byte[] salt = newSalt();

	private static byte[] newSalt() {
		byte[] bytes = new byte[16];
		new SecureRandom().nextBytes(bytes);
		return bytes;
	}

	/**
	 * A null password gives a null digest, which isValid always treats as a mismatch.
	 */
	private String digest(final String password) {
		if (password == null) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(salt);
			md.update(password.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(md.digest());
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public void addUserData(final String userName, final String password, final BbnUser data) {

		// Locking on the class object serializes these methods across all instances, not just this
		// one.
		synchronized (UserDataCache.class) {

			if (!StringUtils.isEmpty(userName)) {

				UserData<BbnUser> tempUserData = new UserData<BbnUser>(data, digest(password), LIFE_TIME);

				// The upper-cased key makes "jdoe" and "JDOE" share one entry, and a new entry
				// replaces an older one.
				userDatas.put(userName.toUpperCase(), tempUserData);
			}
		}
	}

	public BbnUser getUserData(final String userName, final String password) {

		synchronized (UserDataCache.class) {

			if (!StringUtils.isEmpty(userName)) {

				UserData<BbnUser> tempUserData = userDatas.get(userName.toUpperCase());

				if (tempUserData != null) {

					if (isValid(tempUserData, password)) {
						return tempUserData.getDetails();
					} else {
						// Remove user data on a wrong password or an expired entry.
						userDatas.remove(userName.toUpperCase());
					}
				}
			}

			return null;
		}
	}

	public void clearUserData(final String userName) {

		synchronized (UserDataCache.class) {

			if (!StringUtils.isEmpty(userName)) {

				userDatas.remove(userName.toUpperCase());
			}
		}
	}

	private boolean isValid(UserData<BbnUser> userData, String password) {

		long currentTimestamp = Calendar.getInstance().getTimeInMillis();

		String expected = userData.getPassword();
		String actual = digest(password);
		// MessageDigest.isEqual compares the two digests in time that does not depend on where
		// they first differ. The entry is still valid in the exact millisecond of its expiry time.
		if (expected == null || actual == null
				|| !MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), actual.getBytes(StandardCharsets.UTF_8))
				|| (currentTimestamp > userData.getValidUntilTimeInMillis())) {

			return false;
		}

		return true;
	}
}
