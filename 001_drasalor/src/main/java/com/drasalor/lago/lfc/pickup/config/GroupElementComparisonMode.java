package com.drasalor.lago.lfc.pickup.config;

/**
 * No constant has value 0, so a stored 0 makes getEnum throw. IDENTITY (1) is the default used by
 * the loaders.
 */
public enum GroupElementComparisonMode {

	/**
	 * The group elements are identical.
	 */
	IDENTITY(1),
	/**
	 * The group elements intersect.
	 */
	INTERSECTION(2),
	/**
	 * Variant of {@link #INTERSECTION} based on the source elements.
	 */
	INTERSECTION_SOURCE(3),
	/**
	 * Variant of {@link #INTERSECTION} based on the target elements.
	 */
	INTERSECTION_TARGET(4),
	/**
	 * Variant of {@link #INTERSECTION} for non-empty intersections.
	 */
	INTERSECTION_NON_EMPTY(5),
	/**
	 * The group element comparison mode is not known.
	 */
	DONTKNOW(0x7f);

	public final int value;

	/**
	 * An unmatched number throws IllegalArgumentException rather than returning DONTKNOW.
	 */
	public static GroupElementComparisonMode getEnum(int value) {
		for (GroupElementComparisonMode type : GroupElementComparisonMode.values()) {
			if (type.value == value) {
				return type;
			}
		}
		throw new IllegalArgumentException("No such enum: " + value);
	}

	private GroupElementComparisonMode(int value) {
		this.value = value;
	}
}
