/*
 * The defaults are an empty name, an empty key array and a false global flag, so a new instance
 * never returns null until a setter stores one.
 */
package com.drasalor.webservices.common.transfers.objects.centralconfig;

import java.util.Arrays;

/**
 * This class holds the name, the cluster keys and the global flag of a central configuration object.
 *
 */
public final class CentralConfigObjectNameTO {

    private int[] clusterKeys = new int[0];
    private boolean isGlobalIncluded = false;
    private String name = "";

    public int[] getClusterKeys() {
        return clusterKeys;
    }

    /**
     * Keeps the caller's array reference without copying, so later changes to that array are
     * visible here; a null array makes toString print null.
     */
    public void setClusterKeys(int[] clusterKey) {
        clusterKeys = clusterKey;
    }

    public boolean isGlobalIncluded() {
        return isGlobalIncluded;
    }

    public void setGlobalIncluded(boolean isGlobalIncluded) {
        this.isGlobalIncluded = isGlobalIncluded;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the key values, e.g. [3, 7], rather than the array identity.
        return "CentralConfigObjectNameTO[clusterKey=" + Arrays.toString(clusterKeys) + ", isGlobalIncluded=" + isGlobalIncluded + ", name=" + name + "]";
    }
}
