/*
 * Serves a paged table of certified documents for a set of document keys. preload must run first:
 * it picks a sort column, has CertifDocsPreLoader store the matching documents in that order under
 * requestUID, and reports the total count with a fixed page size of 50. getDataPaged then reads
 * one page of those stored rows through CertifDocsLoader and turns each CertifiedDocTO into a
 * StructuredDataTO whose columns follow CertifDocTableRowFieldsEnum. Each call opens its own
 * cursor from cursorFactory and closes it with try-with-resources, while the dataset loader is
 * created once and shared by all page reads.
 */
package com.drasalor.webservices.common.lfc.certifdocs;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.CachingUncheckedDataSetLoader;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.structureddata.ColumnStructure;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IFileWritingDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IStructuredDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.corrections.CertifiedDocTO;
import com.drasalor.webservices.common.transfers.objects.special.PreloadedPagesTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CertifDocsTableDataLoader implements IFileWritingDataLoader<StructuredDataTO>, IStructuredDataLoader.IPreloadingDataLoader {

    private final StructuredDataInfo   structuredDataInfo;
    private final CMCursorFactory      cursorFactory;
    private final IDataSetLoader       loader;
    private final IMasterAccessor      masterAccessor;
    /**
     * Identifies the preloaded result set: preload writes under it and getDataPaged reads from it,
     * so both calls must go through the same instance.
     */
    private final int                  requestUID;
    private final DokKeyObj[]          docKeys;

    public CertifDocsTableDataLoader(Locale locale, CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, int requestUID, DokKeyObj[] docKeys) {
        this.cursorFactory = cursorFactory;
        // Built once, so the same Cache backs every getDataPaged call made on this instance.
        this.loader = new CachingUncheckedDataSetLoader(cursorFactory, new Cache());
        this.masterAccessor = masterAccessor;
        this.requestUID = requestUID;
        this.docKeys = docKeys;
        // Columns are every CertifDocTableRowFieldsEnum constant in declaration order, the same
        // list getDataPaged uses to build each row.
        this.structuredDataInfo = new StructuredDataInfo(locale, Arrays.asList(CertifDocTableRowFieldsEnum.values()), false);
    }

    @Override
    public PreloadedPagesTO preload(String sortColumnId, boolean descending) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            CertifDocTableRowFieldsEnum sortColumn;
            // Without a sort column the default is Version in ascending order, and the caller's
            // descending flag is overridden so the returned settings match what was actually used.
            if (sortColumnId == null || sortColumnId.isEmpty()) {
                sortColumn = CertifDocTableRowFieldsEnum.CertidDocSortKey_Version;
                descending = false;
            } else {
                // Otherwise the id must be a numeric sort field: "3" selects the constant whose
                // sort field is 3, while a non-numeric id makes Integer.parseInt throw
                // NumberFormatException.
                sortColumn = CertifDocTableRowFieldsEnum.getEnumBySortField(Integer.parseInt(sortColumnId));
            }
            CertifDocsPreLoader docsPreLoader = new CertifDocsPreLoader(sqlAcc, masterAccessor);
            // The preloader gets the short form of the sort id and returns how many documents it
            // stored, which becomes totalItems; with 120 items and 50 per page the client sees
            // three pages.
            int loadedItems = docsPreLoader.preloadCertifDocsForDocuments(requestUID, docKeys, sortColumn.getIdAsShort(), descending);
            PreloadedPagesTO retval = new PreloadedPagesTO();
            retval.setTotalItems(loadedItems);
            retval.setItemsProPage(50);
            retval.setRequestUID(requestUID);
            // Echoes the sort column actually used, which differs from the request when the
            // default applied.
            retval.setSortColumnId(sortColumn.getId());
            retval.setDescending(descending);
            return retval;
        }
    }

    @Override
    public PreloadedPagesTO preloadChildren(String rowKey, String sortColumnId, boolean descending) throws ComoException {
        // Certified documents form a flat list, so there are no children to preload and null is
        // returned.
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<StructuredDataTO> getDataPaged(int pageNumber, String parentKey, int requestUID, String sortColumnId, boolean descending) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor();) {
            CertifDocsLoader docsLoader = new CertifDocsLoader(sqlAcc, loader, masterAccessor);
            // Reads from the rows preload stored under this loader's requestUID, so the
            // requestUID, sort column and direction parameters do not change the result; the
            // ordering was fixed at preload time.
            List<CertifiedDocTO> docs = docsLoader.getCertifiedDocsPaged(this.requestUID, pageNumber, new int[] {});
            List<StructuredDataTO> result = new ArrayList<>(docs.size());
            for (CertifiedDocTO certifTO : docs) {
                // A fresh checked structure per document, so values set for one row never carry
                // over into the next.
                ColumnStructure colStruct = ColumnStructure.createCheckedStructure(Arrays.asList(CertifDocTableRowFieldsEnum.values()));
                colStruct.setColumnValue(CertifDocTableRowFieldsEnum.CertidDocSortKey_Layoutvariant, certifTO.getLayoutVariant());
                colStruct.setColumnValue(CertifDocTableRowFieldsEnum.CertidDocSortKey_Catalogvariant, certifTO.getCatVariant());
                // Version is numeric and is stored as its decimal string, e.g. 7 becomes "7".
                colStruct.setColumnValue(CertifDocTableRowFieldsEnum.CertidDocSortKey_Version, Integer.toString(certifTO.getVersion()));
                colStruct.setColumnValue(CertifDocTableRowFieldsEnum.CertidDocSortKey_Docstatus, certifTO.getDocStatus());
                colStruct.setColumnValue(CertifDocTableRowFieldsEnum.CertidDocSortKey_Date, certifTO.getDateStr());
                colStruct.setColumnValue(CertifDocTableRowFieldsEnum.CertidDocSortKey_User, certifTO.getUserName());
                colStruct.setColumnValue(CertifDocTableRowFieldsEnum.CertidDocSortKey_Info, certifTO.getInfoStr());
                StructuredDataTO to = new StructuredDataTO();
                // The row key is the document's integer key written as a string.
                to.setKey(Integer.toString(certifTO.getKey()));
                to.setColumnData(colStruct.getColumnValues());
                result.add(to);
            }
            return result;
        }
    }

    @Override
    public StructuredDataInfoTO getStructuredDataInfoTo() {
        return structuredDataInfo.asTO();
    }

    @Override
    public IEntryCreator getEntryCreator() {
        return new CertifDocsEntryCreator();
    }

    @Override
    public List<StructuredDataTO> loadRows(List<String> rowKeys) {
        // Returns an empty list for any keys; rows are delivered page by page through
        // getDataPaged.
        return Collections.emptyList();
    }

    @Override
    public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
        // Uses the accessor's locale rather than the one given to the constructor, together with
        // the column ids of structuredDataInfo.
        return new StructuredDataTOColumnValueProvider(structuredDataInfo.getColumnIds(), masterAccessor.getLocale());
    }
}
