/*
 * Splits a row key string into integer parts and composes them back.
 */
package com.drasalor.lago.frameworks.structureddata;

public interface IComposedRowKeyAccessor {

    public int[] getKeyParts(String key);
    public String composeKey(int[] keyParts);
}
