/*
 * Keeps an in-memory registry of issued token strings, each with its expiry time in epoch
 * milliseconds and a one-time flag. insertToken registers a token, checkToken and isOneTimeToken
 * look it up, and removeToken drops it. cleanup purges expired entries, but at most once per
 * cleanupInterval. Every public method is synchronized on the instance, so the HashMap is only
 * touched under that lock. Expiry takes effect only through cleanup, because checkToken looks only
 * at whether the key is present.
 */
package com.drasalor.lago.link.v3.service.authtoken;

import java.time.Instant;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.springframework.stereotype.Component;

@Component
public class TokenStorage {

	// =============================================================================================
	// Klasseninnere Klassen
	// =============================================================================================

	private static class TokenDesc {
		public boolean oneTimeToken = false;
		/**
		 * Absolute expiry in epoch milliseconds, compared against the wall-clock time in cleanup.
		 */
		public long expirationTime = 0;
	}

	// =============================================================================================
	// Attribute
	// =============================================================================================

	private final Map<String, TokenDesc> tokens;
	/**
	 * Starting at 0 makes the first cleanup call always scan, since the current time minus 0 far
	 * exceeds the interval.
	 */
	private long lastCleanupTime = 0;
	/**
	 * A static, mutable value shared by all instances; 5 minutes gives 300000 ms.
	 */
	public static long cleanupInterval = TimeUnit.MINUTES.toMillis(5);

	// =============================================================================================
	// Konstruktoren
	// =============================================================================================

	public TokenStorage() {
		tokens = new HashMap<>();
	}

	// =============================================================================================
	// öffentliche Methoden
	// =============================================================================================

	public synchronized int getTokensCount() {
		return tokens.size();
	}

	public synchronized void insertToken(String token, int validSeconds, boolean oneTimeToken) {
		Instant now = Instant.now();
		// For example, validSeconds 60 expires a minute from now; zero or a negative value stores
		// an entry that is already expired. Inserting the same token again replaces its
		// descriptor.
		Instant expirationTime = now.plusSeconds(validSeconds);
		TokenDesc desc = new TokenDesc();
		desc.expirationTime = expirationTime.toEpochMilli();
		desc.oneTimeToken = oneTimeToken;
		tokens.put(token, desc);
	}

	public synchronized void cleanup() {
		long currentTime = Calendar.getInstance().getTimeInMillis();
		// For example, with the last run at 1000000 and now at 1200000, the difference of 200000
		// is below 300000, so nothing is scanned.
		if (currentTime - lastCleanupTime < cleanupInterval)
		{
			// not yet to clean
			return;
		}
		// ok we need to remove all tokens which are expired.
		Iterator<Map.Entry<String, TokenDesc>> iterator = tokens.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, TokenDesc> entry = iterator.next();
			if (entry.getValue().expirationTime < currentTime) {
				// Removing through the iterator avoids ConcurrentModificationException. Only
				// entries strictly before currentTime go; an entry expiring exactly now survives.
				iterator.remove();
			}
		}
		lastCleanupTime = currentTime;
	}

	public synchronized void removeToken(String token) {
		tokens.remove(token);
	}

	public synchronized boolean checkToken(String token) {
		return tokens.containsKey(token);
	}

	public synchronized Boolean isOneTimeToken(String token) {
		TokenDesc desc = tokens.get(token);
		if (desc != null)
		{
			return desc.oneTimeToken;
		}
		// An unknown token yields null rather than false, so a caller must handle null before
		// unboxing.
		return null;
	}
}
