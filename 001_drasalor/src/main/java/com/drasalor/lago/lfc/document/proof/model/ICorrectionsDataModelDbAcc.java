/*
 * Declares the database access used by the corrections data model. Corrections can be loaded by
 * Dva, Kav and Sds keys plus an Sds version, optionally narrowed to a page list, or loaded for a
 * single page. They can also be added, updated and deleted. The interface also reads the current
 * date-time, loads any data set by key, and exposes the central configuration and per-page
 * placement rectangles. Every method except getCentralConfigAccessor declares ComoException.
 */
package com.drasalor.lago.lfc.document.proof.model;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.element.PlacementData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.KorKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SdsKeyObj;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface ICorrectionsDataModelDbAcc {
    public KorData[] loadCorrections(final DvaKeyObj dvaKey, final KavKeyObj kavKey,
                                     final SdsKeyObj sdsKey, short sdsVersion) throws ComoException;

    public KorData[] loadCorrections(final DvaKeyObj dvaKey, final KavKeyObj kavKey,
                                     final SdsKeyObj sdsKey, short sdsVersion,
                                     final List<ProKeyObj> pageKeyObjs) throws ComoException;

    public KorData[] loadCorrections(final ProKeyObj page) throws ComoException;

    public KorData[] addCorrections(final KorData[] korDatas) throws ComoException;

    public KorData[] updateCorrections(final KorData[] corrections, final KorData[] parentCorrections, final boolean updateCacheValues) throws ComoException;

    public void deleteCorrections(final KorKeyObj[] keyObjs) throws ComoException;

    public Date getCurrentDateTime() throws ComoException;

    /**
     * The caller's target type T sets the type of the returned data set, so a key that loads
     * another subtype fails with a cast error at the call site.
     */
    public <T extends DataSet> T load(final DataSetKey key) throws ComoException;

    public IAccessor getCentralConfigAccessor();

    /**
     * Yields one PlacementData per page key for the given Dva and Kav keys.
     */
    public Map<ProKeyObj, PlacementData> getElementBoundRectangle(DvaKeyObj dvaKey, KavKeyObj kavKeyObj) throws ComoException;
}
