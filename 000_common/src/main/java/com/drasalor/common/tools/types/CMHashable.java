package com.drasalor.common.tools.types;

/**
 * An object with an int hash key, as used by CMHash.
 */
public interface CMHashable {

	int getCMHash();
}
