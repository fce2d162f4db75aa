package com.drasalor.common.tools.lfs3;

import com.drasalor.common.tools.misc.IObjectMapper;
import com.drasalor.common.tools.sql.SqlTools;

/**
 * Describes {@link LFSFileKey}s as IN clause tuples (file id, file type key[, version]); the type
 * name is mapped to its lft key by the look-up (-1 if unknown).
 */
public class LFSFileKeyDescriptor implements SqlTools.IDataDescriptor {

	private final boolean withVersion;
	private final IObjectMapper<String, Integer> typeLookUp;

	public LFSFileKeyDescriptor(boolean withVersion, IObjectMapper<String, Integer> typeLookUp) {
		this.withVersion = withVersion;
		this.typeLookUp = typeLookUp;
	}

	public int getFieldCount() {
		return withVersion ? 3 : 2;
	}

	public boolean isStringField(int index) {
		return false;
	}

	public String getString(Object data, int index) {
		return null;
	}

	public long getInt(Object data, int index) {
		LFSFileKey key = (LFSFileKey) data;
		if (index == 0) {
			return key.getKey();
		}
		if (index == 1) {
			Integer typeKey = typeLookUp.map(key.getType());
			return typeKey != null ? typeKey : -1;
		}
		return key.getVersion();
	}
}
