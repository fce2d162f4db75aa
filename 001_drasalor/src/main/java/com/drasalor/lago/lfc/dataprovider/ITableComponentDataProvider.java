package com.drasalor.lago.lfc.dataprovider;

import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;
import java.util.Set;

/**
 * Interface to retrieve ids of table components of documents.
 */
public interface ITableComponentDataProvider {

    /**
     * Resolves ids of TCs
     *
     * @param mainCatalogKey catalog type
     * @param pDocuments document themselves
     * @return set with directly referenced TCs
     */
    Set<String> getTableComponentsOfDocuments(KtyKeyObj mainCatalogKey, List<DokKeyObj> pDocuments);

}
