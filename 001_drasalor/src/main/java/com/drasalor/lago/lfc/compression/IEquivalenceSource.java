/*
 * Declares one lookup that returns the CMKeyGroups for a document key and may throw ComoException.
 */
package com.drasalor.lago.lfc.compression;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMKeyGroups;
import com.drasalor.lago.model.datasets.DokKeyObj;

public interface IEquivalenceSource
{
    CMKeyGroups getEquivalence(DokKeyObj dokKey) throws ComoException;
}
