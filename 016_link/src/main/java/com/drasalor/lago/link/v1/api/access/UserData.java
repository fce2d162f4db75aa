/*
 * Cache entry that pairs a value with a stored password string and an expiry time. The expiry is
 * the creation time plus the given number of minutes, fixed when the entry is built.
 */
package com.drasalor.lago.link.v1.api.access;

import java.util.Calendar;

public class UserData<T> {
	
	private final long createdTimeInMillis; // Date as millis
	private final long validUntilTimeInMillis; // Date as millis
	
	private final T details;
	private final String password;

	
	public UserData(T details, String password, long validTimeInMinutes) {
		this.details = details;
		this.password = password;
		createdTimeInMillis = Calendar.getInstance().getTimeInMillis();
		// Example: 60 minutes adds 60 × 60 × 1000 = 3,600,000 ms to the creation time.
		validUntilTimeInMillis = createdTimeInMillis + (validTimeInMinutes * 60 * 1000);
	}
	
	
	public long getCreatedTimeInMillis() {
		return createdTimeInMillis;
	}
	
	public long getValidUntilTimeInMillis() {
		return validUntilTimeInMillis;
	}
	
	public T getDetails() {
		return details;
	}
	
	public String getPassword() {
		return password;
	}
}
