package com.drasalor.lago.lfc.element.synchronize;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SynchronizeData;

/**
 * Synchronizes a set of source elements onto the given catalog variants.
 */
public interface IElementSynchronizer
{
    /**
     * Handles all necessary copies and updates according to the given settings.
     *
     * @param sourceElements prokeyi defines the element, prokavkeyi defines the origin variant
     * @param targetVariants kavkeyi is used as target
     * @param settings contains information about which actions the user asked for
     * @return the changelog summing up all performed updates
     */
	public SynchronizeChangeLog synchronize(ProKeyObj[] sourceElements, KavKeyObj[] targetVariants,
                                          SynchronizeData settings) throws ComoException;
}
