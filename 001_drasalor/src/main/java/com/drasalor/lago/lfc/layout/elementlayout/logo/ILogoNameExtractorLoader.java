/*
 * Batch lookups that take arrays of keys and return arrays of records. They cover elements, the
 * articles assigned to elements, articles, and the properties of articles or elements filtered by
 * a type key. DefaultLogoGeneratorSupplier supplies an SQLAccess-backed LogoNameExtractorLoader.
 */
package com.drasalor.lago.lfc.layout.elementlayout.logo;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PtyKeyObj;

public interface ILogoNameExtractorLoader {
    ProData[] getElements(ProKeyObj[] elementKeys) throws ComoException;
    AezData[] getAssignedArticles(ProKeyObj[] elementKeys) throws ComoException;
    ArtData[] getArticles(ArtKeyObj[] artKeys) throws ComoException;
    /**
     * fpeKey narrows the returned article properties to one FtyKeyObj.
     */
    AflData[] getProperties(ArtKeyObj[] artKeys, FtyKeyObj fpeKey) throws ComoException;
    PflData[] getGenericProperties(ProKeyObj[] elemKeys, PtyKeyObj ptyKey) throws ComoException;
}
