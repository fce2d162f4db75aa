package com.drasalor.lago.lfc.pickup.config;

/**
 * Each constant's value is the number stored under "ElementFilter"; values must stay unique.
 * valueOf(int) overloads the generated valueOf(String), and the argument type decides which one
 * runs.
 */
public enum ElementVotingMode {
	/**
	 * Process all elements found during element pickup
	 */
	VOTE_FOR_ALL(0),
	/**
	 * Process only the newest element during element pickup
	 */
	VOTE_FOR_NEWEST(1),
	/**
	 * Process only the last updated element during element pickup
	 */
	VOTE_FOR_LAST_UPDATED(2),
	/**
	 * Process all elements found having a matching RAF during element pickup
	 */
	VOTE_FOR_ALL_SAME_RAF(3),
	/**
	 * Process only the newest element having a matching RAF during element pickup
	 */
	VOTE_FOR_NEWEST_SAME_RAF(4),
	/**
	 * Process only the last updated element having a matching RAF during element pickup
	 */
	VOTE_FOR_LAST_UPDATED_SAME_RAF(5);

	public final int value;

	/**
	 * Returns the enum value for the passed integer value
	 * 
	 * @param val
	 *            the integer value
	 * @return the matching element voting mode
	 * @throws IllegalArgumentException
	 *             if no voting mode has that value
	 */
	public static ElementVotingMode valueOf(int val) {
		// An unmatched number throws IllegalArgumentException; there is no fallback constant in
		// this enum.
		for (ElementVotingMode type : ElementVotingMode.values()) {
			if (type.value == val) {
				return type;
			}
		}
		throw new IllegalArgumentException("No such enum: " + val);
	}

	private ElementVotingMode(int value) {
		this.value = value;
	}
}
