/*
 * Finds certified document keys for given document keys. Each call opens a statement for the
 * session, lets CertifiedDocFilter apply the search and sort items, and closes the statement
 * before the result is returned.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.CertifiedDocFilter;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.SdsKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;

/**
 * Manager fuer Suche nach beliegenden Zertifizierten Dokumenten anhand ihrer speziellen Keys.
 */
public class FilterCertifiedDocMgr implements IMgr {

    /**
     * Sitzungsnummer
     */
    private final String sid;

    /**
     * Konstruktor mit SID
     */
    public FilterCertifiedDocMgr(String sid) {
        this.sid = sid;
    }

    @Override
    public String sid() {
        return sid;
    }

    /**
     * Gibt eine Liste an Zertifizierten Dokumenten wieder welche zu den uebergebenen DokKeys gehoeren.
     */
    public SdsKeyObj[] getCertifiedDocKeys(final DokKeyObj[] docKeys, final SearchItemData[] searchItems, final SortItemData[] sortItems) throws ComoException {
        // Starts as null and is replaced only when the filter returns normally; if the filter
        // throws, the exception propagates and no value is returned.
        SdsKeyObj[] sdsKeys = null;
        // Reads the sid field directly; sid() would return the same value.
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            CertifiedDocFilter certifiedDocFilter = new CertifiedDocFilter(sqlAcc);
            sdsKeys = certifiedDocFilter.getCertifiedDocKeys(docKeys, searchItems, sortItems);
        }
        return sdsKeys;
    }
}
