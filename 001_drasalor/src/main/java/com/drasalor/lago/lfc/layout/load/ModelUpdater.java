/*
 * Declares calls that refresh a model through the ModelPopulator contract: one component, element
 * or document by key, or everything named in a SynchronizeChangeLog, each able to throw
 * ComoException.
 */
package com.drasalor.lago.lfc.layout.load;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

public interface ModelUpdater extends ModelPopulator {

    void updateComponent(KomKeyObj komKey) throws ComoException;

    void updateElement(ProKeyObj proKey) throws ComoException;

    void updateDocument(DokKeyObj dokKey) throws ComoException;

    void updateAll(SynchronizeChangeLog alterVersionList) throws ComoException;

}
