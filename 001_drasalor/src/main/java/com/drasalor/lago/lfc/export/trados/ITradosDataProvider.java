package com.drasalor.lago.lfc.export.trados;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

/**
 * Provides the master data and type keys needed for Trados processing.
 */
public interface ITradosDataProvider {

    /**
     * Gives the master data used to resolve scope and key info for each row type.
     */
    IMasterDataAccessor getMasterData() throws ComoException;

    /**
     * Resolves the article type of an article key.
     */
    AtyKeyObj getArticleTypeKey(int artkeyi) throws ComoException;

    /**
     * Resolves the catalog type of a catalog key.
     */
    KtyKeyObj getCatalogTypeKey(int katkeyi) throws ComoException;
}
