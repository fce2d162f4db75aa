/*
 * Keeps issued tokens in memory, mapping each token string to its type, credentials and expiry
 * time in epoch milliseconds. Every method is synchronized, so inserts, lookups and the sweep
 * never interleave.
 */
package com.drasalor.lago.link.v3.service.auth;

import java.time.Instant;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.springframework.stereotype.Component;

@Component
public class AuthStorage
{
	public static final long CLEANUP_INTERVAL = TimeUnit.MINUTES.toMillis(5);

	public enum AuthType
	{
		ACCESS, REFRESH
	}

	public record AuthDesc(AuthType type, String userName, String password, long expirationTime)
	{
	}

	private final Map<String, AuthDesc> auths;
	/**
	 * Starts at 0, so the first cleanup always sweeps.
	 */
	private long lastCleanupTime =  0;

	public AuthStorage()
	{
		this.auths = new ConcurrentHashMap<>();
	}

	public synchronized void insert(String value, AuthType type, String userName, String password, int validSeconds)
	{
		// Expiry is now plus validSeconds; 7,200 seconds puts it 7,200,000 ms ahead.
		AuthDesc desc = new AuthDesc(type, userName, password,
				Instant.now().plusSeconds(validSeconds).toEpochMilli());

		this.auths.put(value, desc);
	}
	
	public synchronized AuthDesc get(String value)
	{
		AuthDesc desc = this.auths.get(value);
		if (desc == null)
		{
			return null;
		}

		// Token expired
		if (desc.expirationTime() < Instant.now().toEpochMilli())
		{
			// An entry counts as expired only once the current time is past its expiry, and it is
			// dropped on read so later lookups miss it too.
			this.auths.remove(value);
			return null;
		}

		return desc;
	}

	public synchronized void remove(String value)
	{
		this.auths.remove(value);
	}

	public synchronized void cleanup()
	{
		final long currentTime = Instant.now().toEpochMilli();

		// Skips the sweep when the last one ran less than 300,000 ms ago; entries still expire on
		// read through get.
		if (currentTime - this.lastCleanupTime < CLEANUP_INTERVAL)
		{
			// Cleanup already performed
			return;
		}

		Iterator<Map.Entry<String, AuthDesc>> iterator = this.auths.entrySet().iterator();
		while (iterator.hasNext())
		{
			Map.Entry<String, AuthDesc> entry = iterator.next();

			if (entry.getValue().expirationTime() < currentTime)
			{
				// Removing through the iterator is allowed while walking the map.
				iterator.remove();
			}
		}

		this.lastCleanupTime = currentTime;
	}
}
