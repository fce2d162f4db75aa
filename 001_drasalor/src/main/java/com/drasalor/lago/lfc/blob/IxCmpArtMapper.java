/*
 * Pairs setMapping, which takes parallel source and destination ArtKeyObj arrays, with map, which
 * processes one IxLayObj and returns an int result.
 */
package com.drasalor.lago.lfc.blob;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.ArtKeyObj;

public interface IxCmpArtMapper {
public void setMapping(ArtKeyObj[] srcKeys, ArtKeyObj[] dstKeys) throws ComoException;
public int map(IxLayObj ixLayObj) throws ComoException;
}
