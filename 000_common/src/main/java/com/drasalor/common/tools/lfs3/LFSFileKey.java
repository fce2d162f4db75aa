/*
 * Mutable value naming one stored file by numeric key, type name and version, with equality and
 * hashing over all three fields.
 */
package com.drasalor.common.tools.lfs3;

import java.util.Objects;

/**
 * One LagoFS file: key (id), file type name and version (0 = the current one).
 */
public class LFSFileKey {

	private int key;
	private String type;
	private int version;

	public LFSFileKey() {
	}

	public LFSFileKey(int key, String type) {
		this(key, type, 0);
	}

	public LFSFileKey(int key, String type, int version) {
		this.key = key;
		this.type = type;
		this.version = version;
	}

	public LFSFileKey(LFSFileKey other) {
		this(other.key, other.type, other.version);
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	@Override
	public boolean equals(Object obj) {
		// The type may be null. Two keys match only if key, version and type all agree, which is
		// consistent with hashCode, so a key must not be changed while it sits in a hash-based
		// collection.
		return obj instanceof LFSFileKey other && key == other.key && version == other.version && Objects.equals(type, other.type);
	}

	@Override
	public int hashCode() {
		return Objects.hash(key, type, version);
	}

	@Override
	public String toString() {
		// For example key 42 of type doc gives "doc/42", and with version 3 "doc/42/v3"; version 0
		// is left out.
		return type + "/" + key + (version != 0 ? "/v" + version : "");
	}
}
