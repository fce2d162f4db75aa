/*
 * Lists the lookups used to fill a layout model tree: project, document, hierarchy, advertising
 * circle, variant, variant type and pagination data. Every method declares ComoException. Most
 * methods take a collection of keys and return a list or a key-indexed map.
 */
package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.AvzData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ILayoutModelTreeDataProvider {
    KatData getProjectData(KatKeyObj projectKey) throws ComoException;

    /**
     * The result maps each int from the source collection to a list of DokData.
     */
    Map<Integer, List<DokData>> getDocumentData(Collection<Integer> source) throws ComoException;

    /**
     * Returns OhzData for each advertising circle key given.
     */
    Map<AdcKeyObj, OhzData> getAdvertisingCircleHierarchy(Collection<AdcKeyObj> lvaKeyObjStream) throws ComoException;

    /**
     * Selects assignment data by a single HirDestinationTypeEnum rather than by keys.
     */
    List<OhzData> getObjectToHierarchyAssignmentData(HirDestinationTypeEnum hirDestinationTypeEnum) throws ComoException;

    List<AdcData> getAdvertisingCircleData(List<AdcKeyObj>hdlKeyObj) throws ComoException;

    <T extends DataSetKey> List<AvzData> getAdvertisingCircleToProjectVariantTypeAssignments(Collection<T> adcKeyObj, Class<T> clazz) throws ComoException;

    List<HirData> getHierarchyData(List<HirKeyObj> src) throws ComoException;

    List<KavData> getVariantData(KatKeyObj kty) throws ComoException;

    /**
     * For each given document variant, lists the KavKeyObj keys treated as its equivalents.
     */
    Map<DokKeyObj, List<KavKeyObj>> getDocumentVariantEquivalences(Collection<DokKeyObj> documentVariants) throws ComoException;

    /**
     * holt Hierarchy Folders zu den gegebenen Masterkey
     * die result struktur ist eine map von HirKeyObj und HirData
     */
    Map<HirKeyObj, HirData> getHierarchyFolders(HirMasterTypeEnum hirMasterTypeEnum, int jobId, HirDestinationTypeEnum printMediaHierarchy) throws ComoException;

    /**
     * Returns a map from each variant type key to its KvtData.
     */
    Map<KvtKeyObj, KvtData> getProjectVariantTypes(List<KvtKeyObj> variantTypeKeys) throws ComoException;

    /**
     * @return liefert seitenanzahl und max page Nr für die gegeben document var keys
     */
    Map<Integer, PagData> getGlobalPaginationData(Set<Integer> documentVariantKeys, int mediaKey) throws ComoException;
}
