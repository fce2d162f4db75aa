/*
 * Declares ClusterMasterData, a class with no fields or methods, so its instances hold no state.
 */
package com.drasalor.lago.lfc.cluster;

public class ClusterMasterData
{
}
