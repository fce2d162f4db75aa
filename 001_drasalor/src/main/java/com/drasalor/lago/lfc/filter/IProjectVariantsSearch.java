package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;

/**
 * Search for the variants of a project.
 */
public interface IProjectVariantsSearch
{

    /**
     * @param ktyKey      project key
     * @param cltKeys     company-ecat combinations if empty all companies are employed
     * @param katKeys     variant keys if empty all variants are employed
     * @param saiKeys     sa-is combinations if empty all variants are employed
     * @param bnuKey      business unit
     * @param useWO       with or below search flag
     * @param isKFG       consider co-finance gropus flag
     * @param xRef        cross reference flag
     * @param firstKat    flag whether the first variant of a product should be considered only if present once
     * @param searchItems field-value-pairs
     * @param sortItems   array of field identifiers
     * @return the found variant keys mapped by their catalog keys
     * @throws ComoException if the catalog fetch is erroneous
     */
    ListMap<KatKeyObj, KavKeyObj> getKeys(final KtyKeyObj ktyKey, final CltKeyObj[] cltKeys, final KatKeyObj[] katKeys, final SaiKeyObj[] saiKeys,
                                          final BnuKeyObj bnuKey, boolean useWO, final boolean isKFG, final boolean xRef, boolean firstKat,
                                          final SearchItemData[] searchItems, final SortItemData[] sortItems) throws ComoException;
}
