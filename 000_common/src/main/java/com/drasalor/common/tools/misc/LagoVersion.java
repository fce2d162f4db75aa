package com.drasalor.common.tools.misc;

/**
 * A version major.minor.release(.build) of a Lago program or database, with the program it
 * belongs to.
 */
public class LagoVersion implements Comparable<LagoVersion> {
	public final int major;
	public final int minor;
	public final int release;
	public final int build;
	public ApplicationId application = ApplicationId.NONE;

	public LagoVersion(int major, int minor, int release) {
		this(major, minor, release, 0);
	}

	public LagoVersion(int major, int minor, int release, int build) {
		this.major = major;
		this.minor = minor;
		this.release = release;
		this.build = build;
	}

	/** Parses "6.13.0" or "6.13.0.12"; missing parts are 0. */
	public static LagoVersion parse(String text) {
		String[] parts = text.trim().split("\\.");
		int[] v = new int[4];
		for (int i = 0; i < Math.min(parts.length, 4); i++) {
			v[i] = Integer.parseInt(parts[i].trim());
		}
		return new LagoVersion(v[0], v[1], v[2], v[3]);
	}

	/** True if major and minor (the first two digits) equal those of the database version. */
	public boolean isDbCompatibleTo(LagoVersion dbVersion) {
		return dbVersion != null && major == dbVersion.major && minor == dbVersion.minor;
	}

	/** True if there is no minimum or this version is not lower. */
	public boolean isCompatibleToMinVersion(LagoVersion minVersion) {
		return minVersion == null || compareTo(minVersion) >= 0;
	}

	/** True if there is no maximum or this version is not higher. */
	public boolean isCompatibleToMaxVersion(LagoVersion maxVersion) {
		return maxVersion == null || compareTo(maxVersion) <= 0;
	}

	/** Compares major, minor and release. */
	@Override
	public int compareTo(LagoVersion other) {
		int c = Integer.compare(major, other.major);
		if (c == 0) {
			c = Integer.compare(minor, other.minor);
		}
		return c != 0 ? c : Integer.compare(release, other.release);
	}

	@Override
	public String toString() {
		return major + "." + minor + "." + release;
	}
}
