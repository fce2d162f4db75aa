/*
 * Supplies the data that split and merge entries are built from. This covers the variants of a
 * base document, its raster-field adjustments with their element data, and equivalent variants per
 * document, singly or in batch. It also covers the leading variant, element splits, and element
 * data over page and raster-field ranges. Every method can throw ComoException.
 */
package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaData;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public interface IElementSplitMergeDataProvider {
    public Set<KavKeyObj> getDocumentVariants(int baseDokKey) throws ComoException;

    public Map<RfaData, Set<ProData>> loadRasterFieldAdjustments(int baseDokKey, Set<KavKeyObj> kavKeys) throws ComoException;

    public Map<DokKeyObj, Set<KavKeyObj>> getEquivalences(Set<DokKeyObj> dokKeys) throws ComoException;

    public Optional<KavKeyObj> getLeadingVariant(DokKeyObj dokKey) throws ComoException;

    public Collection<ProData> getElementSplits(ProKeyObj proKey, KatKeyObj katKey) throws ComoException;

    public Set<ProData> getElementData(KatKeyObj katKey, List<KavKeyObj> kavKeys, int fromPage, int toPage, short fromRfa,
                                       short toRfa) throws ComoException;

    /**
     * Returns the variant keys equivalent to the given document; the creator logs a failure here
     * and goes on with the next variant.
     */
    public List<KavKeyObj> getEquivalences(DokKeyObj dokKey) throws ComoException;
}
