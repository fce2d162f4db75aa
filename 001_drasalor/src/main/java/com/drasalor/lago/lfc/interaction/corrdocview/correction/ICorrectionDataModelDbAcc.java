package com.drasalor.lago.lfc.interaction.corrdocview.correction;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.element.CorrectionMarkerElementInfo;
import com.drasalor.lago.lfc.element.PlacementData;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.KorKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SdsKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.enums.CorrTypeEnum;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Database access for {@link CorrectionDataModel}.
 * 
 */
public interface ICorrectionDataModelDbAcc {

    /**
     * Preloads the data for the specified {@link KdcKeyObj}s. Optional.
     * 
     * @param kdcKeys
     */
    void preload(List<KdcKeyObj> kdcKeys);

    /**
     * Loads all corrections for the specified {@link DvaKeyObj}, {@link KavKeyObj} and {@link SdsKeyObj}. The data will
     * be loaded from the database.
     * 
     * @param dvaKey
     *            the {@link DvaKeyObj}. Must not be <code>null</code>.
     * @param kavKey
     *            the {@link KavKeyObj}. Must not be <code>null</code>.
     * @param sdsKey
     *            the {@link SdsKeyObj}. Must not be <code>null</code>.
     * @param dataSetVersion
     *            the data set version
     * @return a {@link List} of all corrections matching the input parameters. Never returns <code>null</code> but an
     *         empty {@link List} in case no corrections are found.
     * @throws ComoException
     *             if an error occurs
     */
    List<KorData> loadCorrections(DvaKeyObj dvaKey, KavKeyObj kavKey, SdsKeyObj sdsKey, short dataSetVersion) throws ComoException;

    /**
     * Loads all corrections for the specified {@link DvaKeyObj}, {@link KavKeyObj} and {@link SdsKeyObj} in the
     * specified range of pages.
     * 
     * @param dvaKey
     *            the {@link DvaKeyObj}. Must not be <code>null</code>.
     * @param kavKey
     *            the {@link KavKeyObj}. Must not be <code>null</code>.
     * @param sdsKey
     *            the {@link SdsKeyObj}. Must not be <code>null</code>.
     * @param dataSetVersion
     *            the data set version
     * @param rangeOfPages
     *            the pages
     * @return a {@link List} of all corrections matching the input parameters. Never returns <code>null</code> but an
     *         empty {@link List} in case no corrections are found.
     * @throws ComoException
     *             if an error occurs
     */
    List<KorData> loadCorrections(DvaKeyObj dvaKey, KavKeyObj kavKey, SdsKeyObj sdsKey, short dataSetVersion, List<ProKeyObj> rangeOfPages)
            throws ComoException;

    /**
     * Retrieves the Bound Rectangles for the specified kdcKeys that is then transformed into
     * {@link PlacementData}. The data will be loaded from the database.
     * 
     * @param kdcKeys
     *            the {@link KdcKeyObj}s
     * @return a {@link Map} from {@link ProKeyObj} to {@link PlacementData}.
     * @throws ComoException
     *             if an error occurs
     */
    Map<ProKeyObj, PlacementData> getElementBoundRectangle(List<KdcKeyObj> kdcKeys) throws ComoException;

    /**
     * Retrieves the CorrectionMarkerElementInfo for the specified proKeys. The data will be loaded from the database.
     * 
     * @param proKeys
     *            the {@link ProKeyObj}s
     * @return a {@link Map} from {@link Integer} to {@link CorrectionMarkerElementInfo}.
     * @throws ComoException
     *             if an error occurs
     */
    Map<Integer, CorrectionMarkerElementInfo> getCorrectionMarkerElementInfo(List<ProKeyObj> proKeys) throws ComoException;

    /**
     * Retrieves all corrections blobs for the specified {@link DvaKeyObj}, {@link KavKeyObj} and {@link SdsKeyObj}.
     * 
     * @param dvaKey
     *            the {@link DvaKeyObj}. Must not be <code>null</code>.
     * @param kavKey
     *            the {@link KavKeyObj}. Must not be <code>null</code>.
     * @param sdsKey
     *            the {@link SdsKeyObj}. Must not be <code>null</code>.
     * @param dataSetVersion
     *            the data set version
     * @return an array of {@link BloData} for the input params, null if no correction exists
     * @throws ComoException
     *             if an error occurs
     */
    BloData[] getCorrectionBlobs(DvaKeyObj dvaKey, KavKeyObj kavKey, SdsKeyObj sdsKey, short dataSetVersion) throws ComoException;

    /**
     * Retrieves all corrections blobs belonging to the specified {@link KorKeyObj}s.
     * 
     * @param korKeys
     *            the {@link KorKeyObj}s. Must not be <code>null</code>.
     * @return the {@link BloData} for the input params.
     * @throws ComoException
     *             if an error occurs
     */
    List<BloData> getCorrectionBlobs(List<KorKeyObj> korKeys) throws ComoException;

    /**
     * Retrieves the {@link BloData} that has pattern equal or similar (almost) to the specified pattern
     * in the specified component.
     * 
     * @param blobs
     *            a {@link List} of all {@link BloData}s for the relevant {@link ProKeyObj}. Must not be
     *            <code>null</code>.
     * @param pattern
     *            the pattern.
     * @param komKey
     *            the component key.
     * @param corrTypeToIgnoreMatchingPatterns
     *            a {@link CorrTypeEnum} (should be handled as special case of diff correction
     *            blobs
     * @return the {@link BloData} or <code>null</code> if no {@link BloData} is found.
     */
    BloData findCorrectionBlob(List<BloData> blobs, int pattern, int komKey, CorrTypeEnum corrTypeToIgnoreMatchingPatterns);

    /**
     * Loads all {@link KorData} objects and the belonged {@link BloData} for the specified {@link ProKeyObj}.
     * 
     * @param proKey
     *            the {@link ProKeyObj}. Must not be <code>null</code>.
     * @return List with the {@link KorData}s
     * @throws ComoException
     *             indicates an error
     */
    List<KorData> loadCorrections(ProKeyObj proKey) throws ComoException;

    /**
     * Adds the specified list of {@link KorData}s. {@link PlacementData} is needed for
     * setting the rotation for tween correction, since it always takes the rotation from the component above.
     * 
     * @param corrections
     *            a {@link List} of {@link KorData}s
     * @param placement
     *            bounding rectangle
     * @return the added {@link KorData}s
     * @throws ComoException
     *             if an error occurs
     */
    List<KorData> addCorrections(List<KorData> corrections, Map<ProKeyObj, PlacementData> placement) throws ComoException;

    /**
     * Adds the specified {@link KorData} to the database.
     * 
     * @param correction
     *            the {@link KorData}. Must not be <code>null</code>.
     * @param correctionBlob
     *            the correction {@link BloData}. Must not be <code>null</code>.
     * @param placement
     *            the {@link PlacementData} for the correction's {@link ProKeyObj}. Must not be <code>null</code>.
     * @param newVersion
     *            whether the correction must be added to a new version.
     * @return the added {@link KorData}
     * @throws ComoException
     *             if an error occurs
     */
    KorData addCorrection(KorData correction, BloData correctionBlob, PlacementData placement, boolean newVersion) throws ComoException;

    /**
     * Updates the specified list of {@link KorData}s. {@link PlacementData} is only
     * needed in case of tween corrections since the rotation needs to be set when a new psi correction needs to be
     * created. Only Corrections in the current Version will be updated, corrections in older versions will NOT be
     * updated. If a correction-type layer or keyword correction is moved to another page, then it will not be updated
     * there since there are no updates executed.
     * Instead it will be added to the new page.
     * 
     * @param corrections
     *            the list of {@link KorData}s to update.
     * @param existingCorrections
     *            the list of existing corrections.
     * @param placements
     *            the {@link Map} of the placement data for the relevant {@link ProKeyObj}s
     * @param newVersion
     *            whether the corrections must be added to a new version.
     * @return a {@link List} of all inserted corrections
     * @throws ComoException
     *             in case a DB error occurs
     */
    List<KorData> updateCorrections(List<KorData> corrections, List<KorData> existingCorrections,
            Map<ProKeyObj, PlacementData> placements, boolean newVersion) throws ComoException;

    /**
     * Deletes the specified {@link KorData}s from the database.
     * 
     * @param corrKeys
     *            the {@link KorKeyObj}s. Must not be <code>null</code>.
     * @throws ComoException
     *             if an error occurs
     */
    void deleteCorrections(List<KorKeyObj> corrKeys) throws ComoException;

    /**
     * Returns the current date and time.
     * 
     * @return the current date and time. Returns <code>null</code> in case date and time cannot be retrieved.
     * @throws ComoException
     *             if an error occurs
     */
    Date getCurrentDateTime() throws ComoException;

    /**
     * Loads the {@link DataSet} represented by the {@link DataSetKey}.
     * 
     * <p>
     * Implementations are recommended to <strong>cache</strong> loaded {@link DataSet}<code>(</code>s<code>)</code>.
     * 
     * @param key
     *            the key. Must not be <code>null</code>.
     * @param <T>
     *            the runtime type of the {@link DataSet}
     * @return the {@link DataSet} or <code>null</code>
     * @throws ComoException
     *             in case an error occurs
     */
    <T extends DataSet> T load(DataSetKey key)  throws ComoException;

    /**
     * Loads all {@link DataSet}s represented by the {@link DataSetKey}s.
     * 
     * <p>
     * Implementations are recommended to <strong>cache</strong> loaded {@link DataSet}<code>(</code>s<code>)</code>.
     * 
     * @param keys
     *            the keys. Must not be <code>null</code>. Must not contain <code>null</code> elements.
     * @param clazz
     *            the {@link DataSet} class. Must not be <code>null</code>.
     * @param <T>
     *            the concrete type of the {@link DataSet}
     * @return an array of (the same size) all {@link DataSet}<code>(</code>s<code>)</code>
     * @throws ComoException
     *             in case an error occurs
     */
    <T extends DataSet> T[] loadAll(DataSetKey[] keys, Class<T> clazz) throws ComoException;

    /**
     * Returns the central config {@link IAccessor}.
     * 
     * @return the {@link IAccessor}
     * @throws ComoException
     */
    IAccessor getCentralConfigAccessor() throws ComoException;

    /**
     * Loads the main workgroup with its including workgroups.
     * 
     * @param bnuKeys the {@link BnuKeyObj}s
     * @return a {@link Map} with the main workgroup as key and a list of including workgroups as value. Must not be <code>null</code>
     * @throws ComoException   
     */
    Map<BnuKeyObj, List<AgrData>> loadMainWorkgroups(List<BnuKeyObj> bnuKeys) throws ComoException;

    /**
     * Loads the current status of the document that contains the {@link DokKeyObj}.
     *
     * @param dokKey the document key.
     * @return the current status.
     * @throws ComoException in case an error occurs.
     */
    StaKeyObj loadDocumentStatus(DokKeyObj dokKey) throws ComoException;

}
