package com.drasalor.lago.lfc.document;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.event.DBEvent;
import com.drasalor.lago.event.DBEventCategory;
import com.drasalor.lago.event.DBEventData;
import com.drasalor.lago.event.DBEventNotifier;
import com.drasalor.lago.event.DBEventOperation;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.document.folio.FolioWriter;
import com.drasalor.lago.lfc.document.layoutvariants.DocumentVariantCreator;
import com.drasalor.lago.lfc.document.page.PageCreator;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.interaction.document.EditDocumentPropertyId;
import com.drasalor.lago.lfc.interaction.document.LFCDocumentUserFieldDefinitionDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.ICatalogVariantTypeResolver;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.UserfieldsTool2;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.menu.IMenuAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.enums.ElementKindEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * 
 * Helper class for creating documents and their variants.
 * 
 */
public class DocumentCreator {
    private final SQLAccess sqlAcc;

    /**
     * The access object is required for every operation, so a null one is rejected at
     * construction.
     */
    public DocumentCreator(SQLAccess sqlAcc) {
        SafeGuard.notNull(sqlAcc, "Missing database access");
        this.sqlAcc = sqlAcc;
    }

    /**
     * Returns true in case there are menus with records that belong to the
     * catalog or catalog variants. Returns false in all other cases.
     * @param ktyKey the key of the catalog type
     * @param docData the document initialization data
     * @param masterData master data cache
     * @return true in case there are menus with records that belong to the
     *         catalog type, false in all other cases
     * @throws ComoException in case of database errors
     */
    private boolean hasLocalMenus(KtyKeyObj ktyKey, DokData docData, IMasterDataAccessor masterData)
            throws ComoException {
        // The result is true at the first document field that has a menu, a non-empty value in
        // docData, and a menu item with a positive mnikvtkeyi.
        boolean hasLocalMenus = false;
        IMenuAccessor menuAcc = masterData.getMenuAccessor();
        CatalogType catalogType = masterData.getCatalogType(ktyKey);
        ILagoField[] lagoFields = catalogType.getDocumentFields().getFields();
        for (int i = 0; i < lagoFields.length; i++) {
            ILagoField field = lagoFields[i];
            if (field != null && field.getMenuKey() != 0) {
                // A field's position in the catalog type's document fields is used as the string
                // field index of docData.
                if (!docData.getStringField(i).isEmpty()) {
                    for (MniData mniData : menuAcc.getMenuItems(new MnuKeyObj((short) field.getMenuKey()))) {
                        if (mniData.getMnikvtkeyi() > 0) {
                            hasLocalMenus = true;
                            break;
                        }
                    }
                }
            }
            // Stops the outer loop once one match is found.
            if (hasLocalMenus) {
                break;
            }
        }
        return hasLocalMenus;
    }

    /**
     * Creates documents with the provided data and adds them to the provided
     * catalog variants. If the the document has more than one page, the page
     * range has to be extended. The provided document is used as initial data,
     * but changed in its from and to pages, so that every document with the
     * corresponding amount of pages is affected. Documents are only created,
     * if there are no documents existing within the provided page range.
     * @param docData initial data for the document
     * @param firstPage start of the page range, where to create documents
     * @param lastPage end of the page range, where to create documents
     * @param pagesPerDoc number of pages a document has got
     * @param catalogVarKeys keys of the catalog variants a document
     * is added to
     * @return array of created documents. Since every document is added to
     * every catalog variant, the returned array has as many elements as combinations
     * of documents and catalog variants.<br>
     * Example: The page range contains 10 pages, the number of pages per document
     * is 2 and there are 3 catalog variants.<br>
     * Then 5 documents will be created, each in every variant. The method will
     * return an array with 15 documents (1 document per catalog variant) (5 documents
     * in 3 variants each)
     * @throws ComoException if creation was unsuccessful
     */
    public DokData[] createDocuments(DokData docData, int firstPage, int lastPage, int pagesPerDoc,
            KavKeyObj[] catalogVarKeys) throws ComoException {
        // This overload always creates page elements and returns only the documents.
        return createDocuments(docData, firstPage, lastPage, pagesPerDoc, catalogVarKeys, true).documents
                .toArray(DokData[]::new);
    }

    /**
     * Record that is returned by {@link DocumentCreator#createDocuments(DokData, int, int, int, KavKeyObj[], boolean)}
     * containing the created document data and the optionally created page elements.
     * 
     */
    public static record Result(
            /**
             * The created documents
             */
            List<DokData> documents,
            /**
             * The optionally created page elements
             */
            List<ProData> pageElements) {
    };

    /**
     * Converts a {@link DokData} object to a clone that is configured for
     * updating a range of pages.
     * @param docData document  data to be cloned
     * @param firstPage begin of the range
     * @param lastPage end of the range
     * @param pagesPerDoc pages per document
     * @param currentPage current position within the range
     * @return the converted document data object
     */
    private DokData cloneDokData(DokData docData, int firstPage, int lastPage, int pagesPerDoc, int currentPage) {
        // The copy's start page is currentPage. Its end page spans pagesPerDoc pages, clipped to
        // lastPage. For range 1-7 with 3 pages per document, the results are 1-3, 4-6 and 7-7.
        DokData currentDoc = new DokData(docData);

        currentDoc.setDoksnei(currentPage);
        boolean isFirstPageAnOddNumber = false;
        // if documents have 2 pages and the first page is an odd page, then
        // create a single page document for it
        if (firstPage == currentPage && (pagesPerDoc == 2 && (firstPage % pagesPerDoc == 1))) {
            currentDoc.setDoksnli(currentPage);
            isFirstPageAnOddNumber = true;
        }

        if (!isFirstPageAnOddNumber) {
            if (currentPage + pagesPerDoc - 1 < lastPage) {
                currentPage += (pagesPerDoc - 1);
            } else {
                currentPage = lastPage;
            }
            currentDoc.setDoksnli(currentPage);
        }
        // The variant key is cleared here because it is only known after the standard variant has
        // been created for this document.
        currentDoc.setDokdvakeyi(0);
        return currentDoc;
    }

    /**
     * Creates documents with the provided data and adds them to the provided
     * catalog variants. If the the document has more than one page, the page
     * range has to be extended. The provided document is used as initial data,
     * but changed in its from and to pages, so that every document with the
     * corresponding amount of pages is affected. Documents are only created,
     * if there are no documents existing within the provided page range.
     * @param docData initial data for the document
     * @param firstPage start of the page range, where to create documents
     * @param lastPage end of the page range, where to create documents
     * @param pagesPerDoc number of pages a document has got
     * @param catalogVarKeys keys of the catalog variants a document
     * is added to
     * @param createPageElement If this flag is set, page elements will be 
     *                          created, too
     * @return the {@link Result} containing the created document data and the optionally 
     *                          created page elements
     * @throws ComoException if creation was unsuccessful
     */
    public Result createDocuments(DokData docData, int firstPage, int lastPage,
            int pagesPerDoc, KavKeyObj[] catalogVarKeys, boolean createPageElement) throws ComoException {
        Objects.requireNonNull(docData, "Missing document data");
        // Both the catalog key and the template key must be non-zero, and at least one target
        // variant is required.
        SafeGuard.isFalse(docData.getDokkatkeyi() == 0, "Catalog key was not set"); //$NON-NLS-1$
        SafeGuard.isFalse(catalogVarKeys == null || catalogVarKeys.length == 0, "Missing target catalog variants");//$NON-NLS-1$
        SafeGuard.isFalse(docData.getDokvgbkeyi() == 0, "Document template key was not set");
        Objects.requireNonNull(catalogVarKeys, "Missing catalog variant keys");

        int currentPage = firstPage;
        DvaData stdDvaData = null;

        if (firstPage == 0 || lastPage == 0 || firstPage > lastPage) {
            throw new ComoException("Invalid number of pages per document.", ErrorType.DOC_PAGES_PER_DOC_INVALID);
        }
        if (pagesPerDoc <= 0) {
            throw new ComoException("Invalid page range.", ErrorType.DOC_PAGE_RANGE_INVALID);
        }

        // The overlap check runs before the transaction begins, so any existing document in the
        // range aborts the call before anything is written.
        if (DocumentChecker.isExistingRange(sqlAcc, new KatKeyObj(docData.getDokkatkeyi()), firstPage, lastPage)) {
            throw new ComoException("Document page range " + firstPage + "-" + lastPage + "exists already.",
                    ErrorType.DOC_PAGE_RANGE_EXISTS);
        }
        CMTransaction transaction = sqlAcc.newTransaction();
        try {
            transaction.beginWork();
            ArrayList<DokData> listDocs = new ArrayList<DokData>();
            // The first variant key is taken as the standard variant. This array holds the rest
            // and is empty when only one variant is given.
            KavKeyObj[] otherVarKeys = new KavKeyObj[catalogVarKeys.length - 1];
            System.arraycopy(catalogVarKeys, 1, otherVarKeys, 0, otherVarKeys.length);
            // Prepare objects to create the userfields for the dok entry
            IMasterDataAccessor masterData = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc);
            KatData katData = masterData.getCatalog(new KatKeyObj(docData.getDokkatkeyi()));
            KtyKeyObj ktyKey = new KtyKeyObj(katData.getKatktykeyi());
            // Prepare all for userfield creation
            PlaceholderDataProviderCursorFactory placeholderDataprovider = new PlaceholderDataProviderCursorFactory(sqlAcc);
            boolean hasLocalMenus = hasLocalMenus(ktyKey, docData, masterData);

            // The load date is set on docData before cloning, so every created document carries
            // the same date.
            docData.setDokdlad(sqlAcc.getCurrentDate());
            LFCDocumentUserFieldDefinitionDataProvider documentUserFieldDefinitionDataProvider = new LFCDocumentUserFieldDefinitionDataProvider(
                    masterData, ktyKey, Locale.getDefault());
            ICatalogVariantTypeResolver<DokData> catalogVariantTypeResolver = UserfieldsTool2
                    .createDefaultVariantTypeResolver(new LFCUncheckedDataSetLoader(sqlAcc.getDb()), DokData.class);
            while (currentPage <= lastPage) {
                // =========================
                // add standard variant
                // =========================
                DokData currentDoc = cloneDokData(docData, firstPage, lastPage, pagesPerDoc, currentPage);
                // The standard row of each document belongs to the first variant.
                currentDoc.setDokkavkeyi(catalogVarKeys[0].getKavkeyi());
                // go to the next uncreated page
                currentPage += currentDoc.getDoksnli() - currentDoc.getDoksnei() + 1;
                // The document key used by the steps below is read from currentDoc after this
                // insert.
                DataHandler.insRow(currentDoc, sqlAcc, true);
                // create the DVA entry for the standard variant
                stdDvaData = new DvaData();
                stdDvaData.setDvadokkeyi(currentDoc.getDokkeyi());
                stdDvaData.setDvavgbkeyi(currentDoc.getDokvgbkeyi());
                stdDvaData.setDvabezc("Standard");
                stdDvaData = DocumentVariantCreator.addDocumentVariant(sqlAcc, stdDvaData, true, catalogVarKeys);

                // update the dokdvakeyi
                currentDoc.setDokdvakeyi(stdDvaData.getDvakeyi());
                // Order matters: the document row is inserted first, then the DVA entry that
                // refers to its key, and only then is the document updated with the DVA key.
                DataHandler.updRow(currentDoc, sqlAcc);
                
                // With local menus, user fields are computed per variant row. Otherwise the
                // variant rows are copied by one INSERT ... SELECT, which is skipped when there
                // are no other variants.
                if (hasLocalMenus) {
                    addDocumentRows(currentDoc, otherVarKeys, masterData, placeholderDataprovider, documentUserFieldDefinitionDataProvider, catalogVariantTypeResolver);
                } else {
                    if (otherVarKeys.length > 0) {
                        addDocumentRows(currentDoc, otherVarKeys);
                    }
                }
                // Adds one entry per variant. All of them share the document key of currentDoc, so
                // later steps that work per document remove these duplicates by key.
                for (KavKeyObj catVarKey : catalogVarKeys) {
                    DokData tmpDoc = currentDoc.clone();
                    tmpDoc.setDokkavkeyi(catVarKey.getKavkeyi());
                    listDocs.add(tmpDoc);
                }
                PageCreator.addDocumentPages(sqlAcc, currentDoc.getDokkeyi(), catalogVarKeys, currentDoc.getDoksnei(),
                        currentDoc.getDoksnli());
            }
            DokData[] result = listDocs.toArray(new DokData[listDocs.size()]);
            IAccessor central = masterData.getGlobalCentralConfigAccessor();
            // The raster field number is read from the central configuration and defaults to 0.
            short rasterFieldNumber = (short) central.getIntValue("LAGO", "Elements", "PageElementRasterFieldNumber", 0); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            ProData[] elements = createPageElement ? createPageElements(result, catalogVarKeys, rasterFieldNumber) : new ProData[0];            
            addToStandardFolio(result);
            // Page elements and folio entries are written inside the same transaction as the
            // documents.
            transaction.commit();
            // Events are fired only after the commit, so listeners never see documents from a
            // rolled-back transaction.
            fireDBEvent(result);
            // List.of returns unmodifiable lists and rejects null elements.
            return new Result(List.of(result), List.of(elements));
        } catch (Exception e) {
            try {
                transaction.rollBack();
            } catch (Exception e1) {
                // just absorb
            }
            throw new ComoException("Cannot create document", ErrorType.CANNOT_CREATE_DOC, e);
        }
    }

    /**
     * Adds the table rows for the catalog variants (except the standard
     * variant) to the document table.
     * @param currentDoc the currently created document
     * @param otherVarKeys all keys of variants, except the first one. That one
     * is assumed to be the standard variant
     * @throws ComoException in case of database errors
     */
    private void addDocumentRows(DokData currentDoc, KavKeyObj[] otherVarKeys) throws ComoException {
        // Lists every document column except column 1, the variant key, which the SELECT fills
        // from kav.
        IntArray allFields = new IntArray(DokData.numDokFields());
        int count = DokData.numDokFields();

        for (int i = 0; i < count; i++) {
            allFields.add(i);
        }
        // the variant key column is filled from kav
        allFields.removeByIndex(allFields.find(1));
        int[] fields = allFields.getArray();
        InClauseCreator inCreator = new InClauseCreator(true, "kavkeyi");
        for (int i = 0; i < otherVarKeys.length; i++) {
            inCreator.addkey(otherVarKeys[i].getKavkeyi());
        }
        String where = inCreator.getClause();
        // Writes one row per listed variant. Every column except the variant key takes the bound
        // values of currentDoc.
        String cmd = "INSERT INTO dok (dokkavkeyi, %I) " + //$NON-NLS-1$
                "SELECT kavkeyi, %V " + //$NON-NLS-1$
                "FROM kav WHERE " + where; //$NON-NLS-1$
        sqlAcc.compile(DataHandler.parseSQL(currentDoc, cmd, fields, null, true));
        DataHandler.bindFields(currentDoc, sqlAcc, fields, 0, false);
        sqlAcc.execute();
    }
    
    /**
     * Adds the table rows for the catalog variants (except the standard
     * variant) to the document table. The userfields are created on the fly
     * for every variant row.
     * @param currentDoc the currently created document
     * @param otherVarKeys all keys of variants, except the first one. That one
     * is assumed to be the standard variant
     * @param masterData an IMasterDataAccessor object used in the factory method
     * @param placeholderDataprovider cursor factory
     * @param documentUserFieldDefinitionDataProvider data provider for the field 
     *                                    definition
     * @param catalogVariantTypeResolver resolver for all catalog variants
     * @throws ComoException in case of database errors
     */
    private void addDocumentRows(DokData currentDoc, KavKeyObj[] otherVarKeys, IMasterDataAccessor masterData, 
            PlaceholderDataProviderCursorFactory placeholderDataprovider, LFCDocumentUserFieldDefinitionDataProvider documentUserFieldDefinitionDataProvider, ICatalogVariantTypeResolver<DokData> catalogVariantTypeResolver) throws ComoException {
        // User fields are created once for all variant copies and then saved into each copy before
        // its row is inserted.
        UserfieldsTool2<DokData> userfieldsTool = UserfieldsTool2.createForLocalObjects(masterData, documentUserFieldDefinitionDataProvider, IF.getPropertyDataFactory(), Locale.getDefault(),
                catalogVariantTypeResolver, placeholderDataprovider);
        List<DokData> documents = new ArrayList<DokData>();
        for (KavKeyObj kavKey : otherVarKeys) {
            DokData dokData = currentDoc.clone();
            dokData.setDokkavkeyi(kavKey.getKavkeyi());
            documents.add(dokData);
        }
        List<IPropertyData<?>> userfields = userfieldsTool.createUserfields(EditDocumentPropertyId.USERFIELDS, documents);

        for (DokData dokData : documents) {
            for (IPropertyData<?> userfieldData : userfields) {
                // Null user field entries are skipped.
                if (userfieldData != null) {
                    userfieldsTool.saveUserFieldProperty(userfieldData, Arrays.asList(dokData));
                }
            }
            DataHandler.insRow(dokData, sqlAcc, false);
        }
    }

    /**
     * Creates page elements using the provided information and adds them to
     * the provided documents and their variants.
     * @param documents array of documents
     * @param catalogVarKeys catalog variants (includes standard variants, so
     * that elements can be added to standard variant and document variants)
     * @param rasterFieldNumber the useerfield number, that contains the raster
     * for the pages (page elements use the raster of the document)
     * @return array of created page elements
     * @throws ComoException in case of database errors
     */
    private ProData[] createPageElements(DokData[] documents, KavKeyObj[] catalogVarKeys, short rasterFieldNumber)
            throws ComoException {
        SafeGuard.isTrue(documents != null && documents.length > 0, "Missing documents");
        SafeGuard.notNull(catalogVarKeys, "Missing catalog variants");
        if (null == documents) {
            throw new IllegalArgumentException();
        }
        String eleName = "---Page element---"; //$NON-NLS-1$
        int katKeyi = documents[0].getDokkatkeyi();
        // Documents are keyed by document key, keeping the first entry. Because of the insertion
        // order, elements are created in page order, and one document in several variants yields
        // only one base element.
        Map<Integer, DokData> docMap = new LinkedHashMap<Integer, DokData>();

        // Map the documents by dokkeyi, so that masterdokeys are used to create the elements
        for (DokData docData : documents) {
            Integer key = docData.getDokkeyi();
            if (docMap.containsKey(key) == false) {
                docMap.put(key, docData);
            }
        }
        List<ProData> elements = new ArrayList<ProData>();
        // For each document, create an element
        Iterator<Integer> iter = docMap.keySet().iterator();
        while (iter.hasNext()) {
            Integer key = iter.next();
            DokData masterDoc = docMap.get(key);
            ProData element = new ProData();
            element.setProkeyi(0);
            element.setProkavkeyi(catalogVarKeys[0].getKavkeyi());
            element.setProkatkeyi(katKeyi);
            element.setProbezc(eleName);
            element.setProtyps(ElementKindEnum.KIND_PAGE.value);
            element.setProetykeyi(0);
            // The element refers to its document and covers the same page span.
            element.setPromaskeyi(masterDoc.getDokkeyi());
            element.setProsnei(masterDoc.getDoksnei());
            element.setProsnli(masterDoc.getDoksnli());
            element.setProrfns(rasterFieldNumber);
            DataHandler.insRow(element, sqlAcc, true);
            elements.add(element);

            // Variant copies are written to the database by one INSERT ... SELECT and also added
            // as in-memory copies. With 5 documents and 3 variants, 15 elements are returned.
            if (catalogVarKeys.length > 1) {
                IntArray allFields = new IntArray(ProData.numProFields());
                int count = ProData.numProFields();

                for (int i = 0; i < count; i++) {
                    allFields.add(i);
                }
                // the variant key column is filled from kav
                allFields.removeByIndex(allFields.find(1));
                int[] fields = allFields.getArray();
                String cmd;
                InClauseCreator inCreator = new InClauseCreator(true, "kavkeyi");
                // Index 0 is the standard variant, whose element was inserted above.
                for (int i = 1; i < catalogVarKeys.length; i++) {// skip standard
                    inCreator.addkey(catalogVarKeys[i].getKavkeyi());
                    ProData varianrtElement = new ProData(element);
                    varianrtElement.setProkavkeyi(catalogVarKeys[i].getKavkeyi());
                    elements.add(varianrtElement);
                }
                String where = inCreator.getClause();
                cmd = "INSERT INTO pro (prokavkeyi, %I) " + //$NON-NLS-1$
                        "SELECT kavkeyi, %V " + //$NON-NLS-1$
                        "FROM kav WHERE " + where; //$NON-NLS-1$
                sqlAcc.compile(DataHandler.parseSQL(element, cmd, fields, null, true));
                DataHandler.bindFields(element, sqlAcc, fields, 0, false);
                sqlAcc.execute();
            }
        }
        return elements.toArray(new ProData[elements.size()]);
    }

    /**
     * Adds the documents to the standard folio of the catalog, they belong to.
     * @param documents the array of created documents
     * @throws ComoException in case of database errors
     */
    private void addToStandardFolio(DokData[] documents) throws ComoException {
        SafeGuard.isFalse(documents == null || documents.length == 0, "Missing documents");
        if (null == documents) {
            throw new IllegalArgumentException();
        }
        KatData catData = new KatData();
        catData.setKatkeyi(documents[0].getDokkatkeyi());
        // The catalog row is loaded to obtain its pagination key.
        DataHandler.selRow(catData, sqlAcc);
        IntArray docKeyList = new IntArray();
        for (int i = 0; i < documents.length; i++) {
            // addUni keeps each document key once. For example, 15 entries for 5 documents in 3
            // variants yield 5 keys.
            docKeyList.addUni(documents[i].getDokkeyi());
        }
        int[] dokkeyis = new int[docKeyList.size()];
        for (int i = 0; i < docKeyList.size(); i++) {
            dokkeyis[i] = docKeyList.get(i);
        }
        FolioWriter folioUpdater = new FolioWriter(sqlAcc);
        folioUpdater.setPagination(dokkeyis, new PavKeyObj(catData.getKatpavkeyi()), 0, null, null);
    }
    
    /**
     * Fires a creation event for every created document
     * @param result the created documents
     * @throws ComoException in case of errors while firing the events
     */
    private void fireDBEvent(DokData[] result) throws ComoException {
        // Entries are grouped by document key, so one creation event is fired per distinct
        // document rather than per variant entry.
        ListMap<Integer, DokKeyObj> lookUp = new ListMap<Integer, DokKeyObj>();
        for (DokData dokData : result) {
            lookUp.put(dokData.getDokkeyi(), dokData.createKeyObj());
        }
        for (Integer baseKey : lookUp.keySet()) {
            DBEvent event = new DBEvent(sqlAcc, DBEventCategory.DOCUMENT, DBEventOperation.CREATED);
            DBEventData.setDocumentData(event, lookUp.get(baseKey));
            DBEventNotifier.getInstance(sqlAcc).fireEvent(event);
        }
    }
}
