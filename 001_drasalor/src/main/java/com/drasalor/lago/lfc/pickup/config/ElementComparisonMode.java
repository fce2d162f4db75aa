package com.drasalor.lago.lfc.pickup.config;

/**
 * Each constant's value is the number stored under "MatchMode". Values must stay unique, because
 * getEnum returns the first constant whose value matches.
 */
public enum ElementComparisonMode {
	/**
	 * Compare the element keys of source and target elements.
	 */
	ELEMENTKEY(0),
	/**
	 * An AEZ is defined by a set of component keys that are currently used at that AEZ. Source and target element must
	 * have identical AEZs.
	 */
	IDENTICAL_AEZ(1),
	/**
	 * An AEZ is defined by a set of component keys that are currently used at that AEZ. Any common component in both
	 * element candidates qualifies a suggested target element.
	 */
	AEZ_INTERSECTION(2),
	/**
	 * Variant of {@link #AEZ_INTERSECTION} based on the source element.
	 */
	AEZ_INTERSECTION_SOURCE(3),
	/**
	 * Variant of {@link #AEZ_INTERSECTION} based on the target element.
	 */
	AEZ_INTERSECTION_TARGET(4),
	/**
	 * Variant of {@link #AEZ_INTERSECTION} for non-empty intersections.
	 */
	AEZ_INTERSECTION_NON_EMPTY(5),
	/**
	 * The element comparison mode is not known.
	 */
	DONTKNOW(0x7f);

	public final int value;

	/**
	 * Linear scan over all constants. A number that no constant carries, such as -1, throws
	 * IllegalArgumentException rather than returning DONTKNOW.
	 */
	public static ElementComparisonMode getEnum(int value) {
		for (ElementComparisonMode type : ElementComparisonMode.values()) {
			if (type.value == value) {
				return type;
			}
		}
		throw new IllegalArgumentException("No such enum: " + value);
	}

	private ElementComparisonMode(int value) {
		this.value = value;
	}
}
