/*
 * Produces version reports for the documents of a catalog and derives version numbers for their
 * variants. Each public entry point opens a cursor and builds a placeholder Context carrying the
 * database date, the default locale and the loaded KAT, plus PAV on the workbook paths. It then
 * runs buildContentRows for each document, which yields one VersionRow per variant with its market
 * text and evaluated variant text. For several documents the rows are sorted and grouped into one
 * list per document. updateDocumentRows turns them into version numbers and writes them to
 * document and element rows before any sheet is filled. The Context is shared and changed by
 * getFolioPageNumber and buildContentRows, so placeholder results depend on whichever document and
 * variant were set just before an evaluation.
 */
package com.drasalor.thd;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.excel.CMColor;
import com.drasalor.common.tools.excel.CMSheet;
import com.drasalor.common.tools.excel.CMSheetRow;
import com.drasalor.common.tools.excel.CMWorkbook;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.DocumentLoader;
import com.drasalor.lago.lfc.document.equivalency.DokEquivalenceUtil;
import com.drasalor.lago.lfc.element.ElementLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.masterdatacache3.CatalogVariantTypeAccessor;
import com.drasalor.lago.lfc.placeholder.PlaceholderFieldEnum;
import com.drasalor.lago.lfc.placeholder.PlaceholderTypeEnum;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.context.DefaultContextRevisor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.placeholder.evaluator.HeadVariant;
import com.drasalor.lago.lfc.placeholder.evaluator.HeadVariants;
import com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator;
import com.drasalor.lago.lfc.placeholder.service.TypeFieldPlaceholder;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.DveLevelEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Keeps no per-call state in fields; every public method builds its own Context, and helpers open
 * further cursors of their own rather than reusing the caller's.
 */
public class VersionRunReportCreator
{
    private final CMCursorFactory cursorFactory;
    private final IMasterDataAccessor masterData;
    /**
     * Built on the same cursor factory; it loads PAV, KAT and KAV rows, supplies central
     * configuration values and head variant data, and sorts project variants.
     */
    private final IPlaceholderDataProvider dataProvider;
    /**
     * One placeholder instance evaluated for every variant row; its result is the text placed in
     * the variant column.
     */
    private final TypeFieldPlaceholder headAndContentVariants;
    /**
     * Offsets inside the two-column block of one document: document i uses columns i*COLUMN_COUNT
     * + offset, so the third document (i=2) uses columns 4 and 5. The version number column
     * follows the last block.
     */
    private static final int MARKET_ID_COLUMN = 0;
    private static final int VARIANT_COLUMN = 1;
    private static final int COLUMN_COUNT = 2;

    /**
     * One report line for a document variant: the key pairing the document with the variant's KAV
     * key, the market text taken from the variant type's kvtinac value, and the evaluated head and
     * content variant text. The enclosing class reads the fields directly.
     */
    private class VersionRow
    {
        private DokKeyObj dokKey;
        private String market;
        private String variant;

        private VersionRow(DokKeyObj dokKey, String market, String variant)
        {
            this.dokKey = dokKey;
            this.market = market;
            this.variant = variant;
        }
    }

    /**
     * The cursor factory is kept for every database step, and the placeholder data provider is
     * created on it once, so all loads and evaluations of this instance go through the same
     * provider.
     */
    public VersionRunReportCreator(CMCursorFactory cursorFactory, IMasterDataAccessor masterData)
    {
        this.cursorFactory = cursorFactory;
        this.masterData = masterData;
        dataProvider = new PlaceholderDataProviderCursorFactory(cursorFactory);
        headAndContentVariants = new TypeFieldPlaceholder(PlaceholderTypeEnum.DOCUMENT_CONTEXT,
                PlaceholderFieldEnum.DOC_HEAD_AND_CONTENT_VARIANTS);
    }

    /**
     * Create a version run report.
     * 
     * @param folioVersionKey key to a folio version
     * @param docKey document key
     * @return Excel workbook
     * @throws ComoException
     */
    public CMWorkbook create(PavKeyObj folioVersionKey, int docKey) throws ComoException
    {
        // The cursor here only supplies the database date. PAV and KAT are loaded through the
        // placeholder data provider, and KAT is found via the PAV's kat key rather than being
        // passed in.
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            Date date = sqlAcc.getCurrentDate();
            Context context = new Context(new DefaultContextRevisor(), dataProvider, date, Locale.getDefault());
            PavData pavData = (PavData) dataProvider.load(folioVersionKey);
            context.setPav(pavData);
            KatKeyObj katKey = new KatKeyObj(pavData.getPavkatkeyi());
            KatData katData = (KatData) dataProvider.load(katKey);
            context.setKat(katData);
            // This single-document path neither sorts rows nor assigns or stores version numbers,
            // so rows keep the order produced by buildContentRows.
            List<VersionRow> contentRows = buildContentRows(katKey, docKey, context);
            CMWorkbook book = CMWorkbook.newBIFF();
            // getFolioPageNumber replaces the context's DOK with this document and clears PAG.
            // addHeaderRow evaluates the folio number again for its header cell.
            String folioPageNumber = getFolioPageNumber(context, docKey);
            CMSheet sheet = book.getSheet(getSheetName(context, folioPageNumber));
            addHeaderRow(sheet, context, docKey);
            addContentRows(sheet, contentRows);
            return book;
        }
    }

    /**
     * Create an Excel workbook containing version number information for a KAT.
     * 
     * @param folioVersionKey folio version key
     * @param katKey KAT key for loading documents
     * @return Excel workbook containing version number information for the KAT
     * @throws ComoException
     */
    public CMWorkbook create(PavKeyObj folioVersionKey, KatKeyObj katKey) throws ComoException
    {
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            // A document has one DokData row per variant, so the query returns several rows per
            // dokkeyi, ordered by DokData field index 7. The distinct step below keeps each
            // document once, in first-seen order.
            List<DokKeyObj> dokKeys = DataSetUtils.select(DokData.class)
                    .bind(new DokData.Builder().setDokkatkeyi(katKey.getKatkeyi()).build())
                    .orderBy(DokData.class, new int[]{7}).execute(sqlAcc).stream()
                    .map(DokData::createKeyObj).toList();
            Date date = sqlAcc.getCurrentDate();
            Context context = new Context(new DefaultContextRevisor(), dataProvider, date, Locale.getDefault());
            // Both rows are read with this method's cursor. The context must hold KAT before
            // buildContentRows and getSheetName use it.
            context.setKat((KatData) DataSetTools.getRow(sqlAcc, katKey));
            context.setPav((PavData) DataSetTools.getRow(sqlAcc, folioVersionKey));
            return createNumberImpl(context, katKey, dokKeys.stream().map(DokKeyObj::getDokkeyi).distinct().toList());
        }
    }

    /**
     * Generate version numbers without Excel workbook.
     * 
     * @param katKey KAT key for loading documents
     * @throws ComoException
     */
    public void generateVersionNumbers(KatKeyObj katKey) throws ComoException
    {
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            List<DokKeyObj> dokKeys = DataSetUtils.select(DokData.class)
                    .bind(new DokData.Builder().setDokkatkeyi(katKey.getKatkeyi()).build())
                    .orderBy(DokData.class, new int[]{7}).execute(sqlAcc).stream()
                    .map(DokData::createKeyObj).toList();
            Date date = sqlAcc.getCurrentDate();
            Context context = new Context(new DefaultContextRevisor(), dataProvider, date, Locale.getDefault());
            context.setKat((KatData) DataSetTools.getRow(sqlAcc, katKey));
            // Selects documents exactly as the workbook path does, but the context gets only KAT
            // and no PAV.
            generateVersionNumbersImpl(context, katKey,
                    dokKeys.stream().map(DokKeyObj::getDokkeyi).distinct().toList());
        }
    }

    /**
     * Create an Excel workbook containing version number information for a KAT.
     * 
     * @param context must contain KAT and PAV
     * @param katKey KAT key for loading documents
     * @param docKeys documents of the KAT
     * @return Excel workbook containing version number information for the KAT
     * @throws ComoException
     */
    private CMWorkbook createNumberImpl(Context context, KatKeyObj katKey, List<Integer> docKeys) throws ComoException
    {
        // contentCols holds one list per document, in docKeys order. A list's index is also the
        // document's column block in the sheet and its position when lines are compared across
        // documents.
        List<List<VersionRow>> contentCols = new ArrayList<>();
        for (int docKey : docKeys)
        {
            List<VersionRow> rows = buildContentRows(katKey, docKey, context);
            sortContentRows(rows);
            contentCols.add(rows);
        }
        // Numbers are written to the database before the sheet is filled. addNumberContentRowsImpl
        // repeats the same line comparison, so the sheet shows the same number that was stored for
        // each line.
        updateDocumentRows(contentCols);
        CMWorkbook book = CMWorkbook.newBIFF();
        CMSheet sheet = book.getSheet(getSheetName(context));
        addHeaderRow(sheet, context, docKeys);
        addContentRowsImpl(sheet, contentCols);
        // Shares sheet row 0 with addHeaderRow and writes at column docKeys.size()*COLUMN_COUNT,
        // right after the last document block; for three documents that is column 6.
        addNumberHeaderRow(sheet, context, docKeys);
        addNumberContentRowsImpl(sheet, contentCols);
        return book;
    }

    /**
     * Generate version numbers without Excel workbook.
     * 
     * @param context must contain KAT
     * @param katKey KAT key for loading documents
     * @param docKeys documents of the KAT
     * @throws ComoException
     */
    private void generateVersionNumbersImpl(Context context, KatKeyObj katKey, List<Integer> docKeys)
            throws ComoException
    {
        List<List<VersionRow>> contentCols = new ArrayList<>();
        for (int docKey : docKeys)
        {
            List<VersionRow> rows = buildContentRows(katKey, docKey, context);
            sortContentRows(rows);
            contentCols.add(rows);
        }
        // Computes and stores numbers through the same steps as createNumberImpl but builds no
        // sheet.
        updateDocumentRows(contentCols);
    }

    /**
     * Loads the input for one document in separate steps, each opening its own cursor, then hands
     * the preloaded maps to the overload that evaluates the rows. The MarketListSortOrder setting
     * names a KVT field used to order the rows; an empty value keeps collection order.
     */
    private List<VersionRow> buildContentRows(KatKeyObj katKey, int docKey, Context context) throws ComoException
    {
        List<HeadVariant> headVariants = loadAndSortHeadVariants(docKey);
        Map<DokKeyObj, DokData> headDocuments = loadDocumentsAndVariantTypes(docKey, headVariants);
        Map<Integer, Integer> contentVariantsOfEquivalentVariants = loadContentVariantsOfEquivalentVariants(docKey,
                headVariants);
        String sortingFieldName = dataProvider.getCentralConfig().getValue("LAGO", "Placeholder", "MarketListSortOrder");
        Map<KavKeyObj, KvtKeyObj> variantTypes = getVariantTypes(katKey);
        return buildContentRows(context, docKey, headVariants, headDocuments, variantTypes,
                contentVariantsOfEquivalentVariants, sortingFieldName);
    }

    /**
     * Row order starts from whatever HeadVariantsBuilder.build returns; this method adds no
     * sorting of its own.
     */
    private List<HeadVariant> loadAndSortHeadVariants(int docKey)
    {
        HeadVariants.HeadVariantsBuilder builder = new HeadVariants.HeadVariantsBuilder(
                dataProvider.getHeadVariantDataProvider(), docKey);
        return builder.build();
    }

    /**
     * Collects every KAV key that can produce a row for the document: each head variant, its
     * equivalent project variants, and the keys found for its content variants' equivalences. It
     * then loads the DokData row for each (docKey, KAV) pair and returns the rows keyed by their
     * DokKeyObj. No variant types are loaded here.
     */
    private Map<DokKeyObj, DokData> loadDocumentsAndVariantTypes(int docKey, List<HeadVariant> headVariants)
            throws ComoException
    {
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            Set<KavKeyObj> variantKeys = new HashSet<>();
            headVariants.stream().forEach(headVariant ->
            {
                variantKeys.add(new KavKeyObj(headVariant.getHeadVariantKey()));
                headVariant.getProjectVariantTypeImportKeysOfEquivalentVariants().keySet().stream().map(KavKeyObj::new)
                        .forEach(variantKeys::add);
                Set<KavKeyObj> contentVariants = headVariant.getContentVariantKeys().stream().map(KavKeyObj::new)
                        .collect(Collectors.toSet());
                try
                {
                    Map<Integer, Integer> contentAndTheirEquivalentVariants = DokEquivalenceUtil
                            .loadContentVariantsOfEquivalentVariants(sqlAcc, docKey, contentVariants);
                    // Only the keys of the returned map are added. Because variantKeys is a Set, a
                    // key reached from several head variants is requested once.
                    contentAndTheirEquivalentVariants.keySet().stream().map(KavKeyObj::new).forEach(variantKeys::add);
                }
                catch (ComoException e)
                {
                    // forEach cannot throw the checked ComoException, so a failed equivalence
                    // lookup surfaces as an unchecked RuntimeException carrying only the localized
                    // message.
                    throw new RuntimeException(e.getLocalizedMessage());
                }
            });
            List<DokKeyObj> docKeys = variantKeys.stream().map(variantKey -> new DokKeyObj(docKey, variantKey.getKavkeyi()))
                    .toList();
            DataSetLoader loader = new DataSetLoader(sqlAcc);
            List<DokData> docList = loader.load(docKeys);
            return docList.stream().collect(Collectors.toMap(DokData::createKeyObj, Function.identity()));
        }
    }

    /**
     * Maps every KAV row of the catalog to the key of its variant type (kavkvtkeyi).
     * getEvaluatedContentRow uses this map to find the market text; a KAV outside this catalog has
     * no entry.
     */
    private Map<KavKeyObj, KvtKeyObj> getVariantTypes(KatKeyObj katKey) throws ComoException
    {
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            return DataSetTools
                    .getRows(sqlAcc, KavData.class, katKey, new KavData.Builder().setKavkatkeyi(katKey.getKatkeyi()).build())
                    .stream()
                    .collect(Collectors.toMap(KavData::createKeyObj, kavData -> new KvtKeyObj(kavData.getKavkvtkeyi())));
        }
    }

    /**
     * Gathers the content variant keys of all head variants into one set and looks up their
     * equivalences in a single call. buildContentRows later keeps, for each head variant, only the
     * entries whose key is one of that head's content variants.
     */
    private Map<Integer, Integer> loadContentVariantsOfEquivalentVariants(int docKey, List<HeadVariant> headVariants)
            throws ComoException
    {
        Set<KavKeyObj> keys = headVariants.stream().map(HeadVariant::getContentVariantKeys).flatMap(List::stream)
                .map(KavKeyObj::new).collect(Collectors.toSet());
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            return DokEquivalenceUtil.loadContentVariantsOfEquivalentVariants(sqlAcc, docKey, keys);
        }
    }

    /**
     * Evaluates DOC_FOLIO_FROM for the document, padded to at least three characters.
     * createEvaluator passes "-" to the evaluator, and a "-" result switches to DOC_WORK_PAGE_FROM
     * with the same width. The shared context keeps this document as its DOK afterwards.
     */
    private String getFolioPageNumber(Context context, int docKey) throws ComoException
    {
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            DocumentLoader loader = new DocumentLoader(sqlAcc);
            context.setDok(loader.getDocumentRow(docKey));
            context.setPag(null);
            PlaceholderEvaluator evaluator = createEvaluator(context);
            TypeFieldPlaceholder plch = new TypeFieldPlaceholder(PlaceholderTypeEnum.DOCUMENT_CONTEXT,
                    PlaceholderFieldEnum.DOC_FOLIO_FROM);
            plch.setMinFormattedFieldWidth((short) 3);
            String folioPageNumber = evaluator.evaluate(plch);
            if (folioPageNumber.equals("-"))
            {
                plch = new TypeFieldPlaceholder(PlaceholderTypeEnum.DOCUMENT_CONTEXT,
                        PlaceholderFieldEnum.DOC_WORK_PAGE_FROM);
                plch.setMinFormattedFieldWidth((short) 3);
                folioPageNumber = evaluator.evaluate(plch);
            }
            return folioPageNumber;
        }
    }

    /**
     * Joins the folio page number, the catalog's katbezc and the suffix _TBC with underscores; for
     * example, "012" and "ABC" give "012_ABC_TBC".
     */
    private static String getSheetName(Context context, String folioPageNumber) throws ComoException
    {
        return folioPageNumber + "_" + context.getKat().getKatbezc() + "_TBC";
    }

    /**
     * The multi-document name leaves out the page number, since the sheet holds every document of
     * the catalog.
     */
    private static String getSheetName(Context context) throws ComoException
    {
        return context.getKat().getKatbezc() + "_TBC";
    }

    private void addHeaderRow(CMSheet sheet, Context context, int docKey) throws ComoException
    {
        addHeaderRow(sheet, context, List.of(docKey));
    }

    /**
     * Writes "Market" and the document's folio page number, both on light grey, into row 0 of each
     * document's block. getFolioPageNumber runs once per document with its own cursor and changes
     * the context's DOK each time.
     */
    private void addHeaderRow(CMSheet sheet, Context context, List<Integer> docKeys) throws ComoException
    {
        CMSheetRow headerRow = sheet.getRow(0);
        for (int index = 0; index < docKeys.size(); index++)
        {
            String folioPageNumber = getFolioPageNumber(context, docKeys.get(index));
            headerRow.getCell(index * COLUMN_COUNT + MARKET_ID_COLUMN).setTextValue("Market");
            headerRow.getCell(index * COLUMN_COUNT + MARKET_ID_COLUMN).setBackground(CMColor.LIGHT_GREY);
            headerRow.getCell(index * COLUMN_COUNT + VARIANT_COLUMN).setTextValue(folioPageNumber);
            headerRow.getCell(index * COLUMN_COUNT + VARIANT_COLUMN).setBackground(CMColor.LIGHT_GREY);
        }
    }

    private void addNumberHeaderRow(CMSheet sheet, Context context, List<Integer> docKeys) throws ComoException
    {
        CMSheetRow headerRow = sheet.getRow(0);
        headerRow.getCell(docKeys.size() * COLUMN_COUNT).setTextValue("Version Number");
        headerRow.getCell(docKeys.size() * COLUMN_COUNT).setBackground(CMColor.LIGHT_GREY);
    }

    private void addContentRows(CMSheet sheet, List<VersionRow> contentRows) throws ComoException
    {
        addContentRowsImpl(sheet, List.of(contentRows));
    }

    /**
     * Content starts at sheet row 1, below the header. Line r of every column list lands on sheet
     * row r+1, so rows of different documents with the same index share a line even when their
     * variants differ. Shorter lists leave their lower cells empty.
     */
    private void addContentRowsImpl(CMSheet sheet, List<List<VersionRow>> contentCols) throws ComoException
    {
        for (int colIndex = 0; colIndex < contentCols.size(); colIndex++)
        {
            List<VersionRow> dokRows = contentCols.get(colIndex);
            for (int rowIndex = 0; rowIndex < dokRows.size(); rowIndex++)
            {
                VersionRow contentRow = dokRows.get(rowIndex);
                CMSheetRow excelRow = sheet.getRow(rowIndex + 1);
                excelRow.getCell(colIndex * COLUMN_COUNT + MARKET_ID_COLUMN).setTextValue(contentRow.market);
                excelRow.getCell(colIndex * COLUMN_COUNT + VARIANT_COLUMN).setTextValue(contentRow.variant);
            }
        }
    }

    /**
     * Returns the length of the longest column list. At least one list is needed, because
     * Optional.get throws NoSuchElementException on an empty stream.
     */
    private int getMaxRowCount(List<List<VersionRow>> contentCols)
    {
        return contentCols.stream().max((o1, o2) -> o1.size() - o2.size()).get().size();
    }

    /**
     * Builds the identity of one sheet line for numbering: the variant texts at this index from
     * every document, concatenated in column order without a separator. Documents whose list is
     * shorter add nothing; for columns [x, y] and [p], index 0 gives "xp" and index 1 gives "y".
     */
    private String getRowContent(int row, List<List<VersionRow>> contentCols)
    {
        StringBuilder result = new StringBuilder();
        for (List<VersionRow> dokRows : contentCols)
        {
            if (row < dokRows.size())
            {
                result.append(dokRows.get(row).variant);
            }
        }
        return result.toString();
    }

    /**
     * Collects the market at this index from every column list long enough to reach it, in column
     * order.
     */
    private List<String> getRowMarkets(int row, List<List<VersionRow>> contentCols)
    {
        List<String> result = new ArrayList<>();
        for (List<VersionRow> dokRows : contentCols)
        {
            if (row < dokRows.size())
            {
                result.add(dokRows.get(row).market);
            }
        }
        return result;
    }

    /**
     * Collects document variant keys the same way. updateDocumentRows uses them to attach every
     * document variant on a line to that line's number.
     */
    private List<DokKeyObj> getRowDokKeys(int row, List<List<VersionRow>> contentCols)
    {
        ArrayList<DokKeyObj> result = new ArrayList<>();
        for (List<VersionRow> dokRows : contentCols)
        {
            if (row < dokRows.size())
            {
                result.add(dokRows.get(row).dokKey);
            }
        }
        return result;
    }

    /**
     * Numbers lines by content: the first unnumbered line gets the next number, and every later
     * unnumbered line with equal content gets the same one, so numbers follow first appearance.
     * For example, line contents "xp", "yq", "xp", "zr" get 1, 2, 1, 3. Each new number scans all
     * later lines, so the work grows with the square of the line count.
     */
    private void addNumberContentRowsImpl(CMSheet sheet, List<List<VersionRow>> contentCols) throws ComoException
    {
        int maxRowCount = getMaxRowCount(contentCols);
        int variantNumber = 1;
        Map<Integer, Integer> rowNumbers = new HashMap<>();
        for (int row = 0; row < maxRowCount; row++)
        {
            if (!rowNumbers.containsKey(row))
            {
                rowNumbers.put(row, variantNumber);
                String rowContent = getRowContent(row, contentCols);
                for (int nextRow = row + 1; nextRow < maxRowCount; nextRow++)
                {
                    if (!rowNumbers.containsKey(nextRow))
                    {
                        String nextRowContent = getRowContent(nextRow, contentCols);
                        if (rowContent.equals(nextRowContent))
                        {
                            rowNumbers.put(nextRow, variantNumber);
                        }
                    }
                }
                variantNumber++;
            }
        }
        // After the first loop every index below maxRowCount has a number, so rowNumbers.get finds
        // a value for each line. The number goes into the column after the last document block.
        for (int row = 0; row < maxRowCount; row++)
        {
            CMSheetRow excelRow = sheet.getRow(row + 1);
            excelRow.getCell(contentCols.size() * COLUMN_COUNT).setTextValue(Integer.toString(rowNumbers.get(row)));
        }
    }

    /**
     * Runs the same numbering as addNumberContentRowsImpl, but records for each number the
     * document keys of all lines that received it. It then stores the number in each DokData and
     * ProData field named in StoreVersionNumber. If both the comma and the concat fields are
     * configured, it also writes combined number strings for each variant to the documents.
     */
    private void updateDocumentRows(List<List<VersionRow>> contentCols) throws ComoException
    {
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            String variantNumberFieldNames = dataProvider.getCentralConfig().getValue("LAGO", "Compressor",
                    "StoreVersionNumber");
            Map<DokKeyObj, Integer> dokNumbers = new HashMap<>();
            // dokNumbers is filled whenever there are documents, and the fields named by
            // StoreVersionNumber are written only when it is configured. The Comma/Concat
            // block below reads it.
            if (!variantNumberFieldNames.isEmpty() || !contentCols.isEmpty())
            {
                // getMaxRowCount needs at least one column list at this point.
                int maxRowCount = getMaxRowCount(contentCols);
                int variantNumber = 1;
                Map<Integer, Integer> rowNumbers = new HashMap<>();
                ListMap<Integer, DokKeyObj> documentNumbers = new ListMap<>();
                for (int row = 0; row < maxRowCount; row++)
                {
                    if (!rowNumbers.containsKey(row))
                    {
                        // The first line's keys are added before any later match, so within each
                        // number documentNumbers lists keys in line order.
                        documentNumbers.addAll(variantNumber, getRowDokKeys(row, contentCols));
                        rowNumbers.put(row, variantNumber);
                        String rowContent = getRowContent(row, contentCols);
                        for (int nextRow = row + 1; nextRow < maxRowCount; nextRow++)
                        {
                            if (!rowNumbers.containsKey(nextRow))
                            {
                                String nextRowContent = getRowContent(nextRow, contentCols);
                                if (rowContent.equals(nextRowContent))
                                {
                                    rowNumbers.put(nextRow, variantNumber);
                                    documentNumbers.addAll(variantNumber, getRowDokKeys(nextRow, contentCols));
                                }
                            }
                        }
                        variantNumber++;
                    }
                }
                // Inverts documentNumbers so each document variant key maps to its number. A key
                // listed under several numbers keeps the one put last.
                for (Integer keyVariantNumber : documentNumbers.keySet())
                {
                    List<DokKeyObj> dokKeys = documentNumbers.get(keyVariantNumber);
                    for (DokKeyObj dokKey : dokKeys)
                    {
                        dokNumbers.put(dokKey, keyVariantNumber);
                    }
                }
                // StoreVersionNumber is split on commas without trimming, so a space after a comma
                // becomes part of the next name. Each name is looked up in DokData and in ProData
                // independently, so one name can update both, and a name found in neither (index
                // -1) changes nothing.
                String[] variantNumberFieldNameArr = variantNumberFieldNames.split(",");
                for (String variantNumberFieldName : variantNumberFieldNameArr)
                {
                    int dokField = AbstractDataSet.indexOf(DokData.class, variantNumberFieldName);
                    if (dokField != -1)
                    {
                        for (Integer keyVariantNumber : documentNumbers.keySet())
                        {
                            List<DokKeyObj> dokKeys = documentNumbers.get(keyVariantNumber);
                            // A fresh DokData whose only set value is the number as text serves as
                            // the update template for every document key of that number.
                            DokData dokData = new DokData();
                            dokData.setStringField(dokField, Integer.toString(keyVariantNumber));
                            // Updates are issued per group that DataSetTools.split builds from the
                            // key list with a limit of 1000.
                            for (List<DokKeyObj> splitKeys : DataSetTools.split(dokKeys, 1000))
                            {
                                DataSetTools.updRows(sqlAcc, dokData, splitKeys);
                            }
                        }
                    }
                    int proField = AbstractDataSet.indexOf(ProData.class, variantNumberFieldName);
                    if (proField != -1)
                    {
                        ElementLoader loader = new ElementLoader(sqlAcc, masterData);
                        for (Integer keyVariantNumber : documentNumbers.keySet())
                        {
                            List<DokKeyObj> dokKeys = documentNumbers.get(keyVariantNumber);
                            ProData proData = new ProData();
                            proData.setStringField(proField, Integer.toString(keyVariantNumber));
                            for (List<DokKeyObj> splitDokKeys : DataSetTools.split(dokKeys, 1000))
                            {
                                // Reads back the document keys that exist for this group. For each
                                // of them, the level-0 DVE rows of the document and its variant
                                // give the KVE keys whose elements receive the number. When there
                                // are no such rows, the elements come from the document's own KAV
                                // key instead.
                                List<DokKeyObj> headDokKeys = DataSetTools.getRows(sqlAcc, DokKeyObj.class, splitDokKeys);
                                for (DokKeyObj dokKey : headDokKeys)
                                {
                                    List<DveData> dveList = DataSetUtils.select(DveData.class)
                                            .bind(new DveData.Builder()
                                                    .setDvedokkeyi(dokKey.getDokkeyi()).setDvekavkeyi(dokKey.getDokkavkeyi())
                                                    .setDvelvls(DveLevelEnum.LEVEL_0.value)
                                                    .build())
                                            .execute(sqlAcc);
                                    for (DveData dveData : dveList)
                                    {
                                        ProKeyObj[] proKeys = loader.getElements(dokKey.getDokkeyi(),
                                                dveData.getDvekvekeyi());
                                        for (List<ProKeyObj> splitKeys : DataSetTools.split(List.of(proKeys), 1000))
                                        {
                                            DataSetTools.updRows(sqlAcc, proData, splitKeys);
                                        }
                                    }
                                    if (dveList.isEmpty())
                                    {
                                        ProKeyObj[] proKeys = loader.getElements(dokKey.getDokkeyi(), dokKey.getDokkavkeyi());
                                        for (List<ProKeyObj> splitKeys : DataSetTools.split(List.of(proKeys), 1000))
                                        {
                                            DataSetTools.updRows(sqlAcc, proData, splitKeys);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            String variantNumberCommaFieldName = dataProvider.getCentralConfig().getValue("LAGO", "Compressor",
                    "StoreVersionNumberComma");
            String variantNumberConcatFieldName = dataProvider.getCentralConfig().getValue("LAGO", "Compressor",
                    "StoreVersionNumberConcat");
            // Needs both settings non-empty. Each variant's documents then get the sorted distinct
            // numbers of that variant within its column, each padded to two digits and joined with
            // commas or underscores; for example, numbers 3, 12 and 3 give "03,12" and "03_12".
            if (!variantNumberCommaFieldName.isEmpty() && !variantNumberConcatFieldName.isEmpty())
            {
                int fieldComma = DokData.findDokField(variantNumberCommaFieldName);
                int fieldConcat = DokData.findDokField(variantNumberConcatFieldName);
                List<ListMap<String, Integer>> numberCols = new ArrayList<>();
                List<ListMap<String, DokKeyObj>> dokKeyCols = new ArrayList<>();
                for (List<VersionRow> dokRows : contentCols)
                {
                    ListMap<String, Integer> numberList = new ListMap<>();
                    ListMap<String, DokKeyObj> dokKeyList = new ListMap<>();
                    for (VersionRow dokRow : dokRows)
                    {
                        // Groups each column by variant text, so documents in one column with
                        // equal variant text receive the same combined value.
                        numberList.add(dokRow.variant, dokNumbers.get(dokRow.dokKey));
                        dokKeyList.add(dokRow.variant, dokRow.dokKey);
                    }
                    numberCols.add(numberList);
                    dokKeyCols.add(dokKeyList);
                }
                for (int index = 0; index < dokKeyCols.size(); index++)
                {
                    ListMap<String, DokKeyObj> dokMap = dokKeyCols.get(index);
                    ListMap<String, Integer> numberMap = numberCols.get(index);
                    for (String variant : dokMap.keySet())
                    {
                        List<DokKeyObj> dokKeys = dokMap.get(variant);
                        List<Integer> numbers = numberMap.get(variant);
                        String variantNumberComma = numbers.stream().distinct().sorted().map(Object::toString)
                                .map(m -> m.length() > 1 ? m : "0" + m).collect(Collectors.joining(","));
                        String variantNumberConcat = numbers.stream().distinct().sorted().map(Object::toString)
                                .map(m -> m.length() > 1 ? m : "0" + m).collect(Collectors.joining("_"));
                        DokData dokData = new DokData();
                        dokData.setStringField(fieldComma, variantNumberComma);
                        dokData.setStringField(fieldConcat, variantNumberConcat);
                        for (List<DokKeyObj> splitKeys : DataSetTools.split(dokKeys, 1000))
                        {
                            DataSetTools.updRows(sqlAcc, dokData, splitKeys);
                        }
                    }
                }
            }
        }
    }

    /**
     * Evaluates one row per KAV key reachable from each head variant: the head itself, its
     * equivalent project variants, and the equivalence entries whose key is among the head's
     * content variants. Before each evaluation the context's content KAV is set, while its DOK
     * stays the head variant's document, so equivalent variants are evaluated against their head's
     * document.
     */
    private List<VersionRow> buildContentRows(Context context, int docKey, List<HeadVariant> headVariants,
            Map<DokKeyObj, DokData> headDocuments, Map<KavKeyObj, KvtKeyObj> variantTypes,
            Map<Integer, Integer> contentVariantsOfEquivalentVariants, String sortingFieldName) throws ComoException
    {
        List<VersionRow> rows = new ArrayList<>();
        CatalogVariantTypeAccessor varTypeAcc = masterData.getCatalogVariantTypes();
        // The evaluator is created once on the shared context, and the setDok and setContentKav
        // calls below change that same object between evaluations.
        PlaceholderEvaluator evaluator = createEvaluator(context);
        // Keyed by KAV, so a variant reached from two head variants yields one row. A repeated put
        // keeps the first insertion position but holds the last evaluated value.
        LinkedHashMap<KavKeyObj, List<String>> contentRows = new LinkedHashMap<>();
        for (HeadVariant headVariant : headVariants)
        {
            // When headDocuments has no entry for this head variant, get returns null and the
            // context receives null as its document.
            DokData document = headDocuments.get(new DokKeyObj(docKey, headVariant.getHeadVariantKey()));
            context.setDok(document);

            KavKeyObj headKavKey = new KavKeyObj(headVariant.getHeadVariantKey());
            KavData contentKavData = (KavData) dataProvider.load(headKavKey);
            context.setContentKav(contentKavData);
            contentRows.put(headKavKey, getEvaluatedContentRow(evaluator, varTypeAcc, headKavKey, variantTypes));
            Set<Integer> headVariantEquivalences = headVariant.getProjectVariantTypeImportKeysOfEquivalentVariants()
                    .keySet();
            for (Integer headVarEquivalentVariantKey : headVariantEquivalences)
            {
                KavKeyObj kavKey = new KavKeyObj(headVarEquivalentVariantKey);
                contentKavData = (KavData) dataProvider.load(kavKey);
                context.setContentKav(contentKavData);
                contentRows.put(kavKey, getEvaluatedContentRow(evaluator, varTypeAcc, kavKey, variantTypes));
            }

            List<Integer> contentVariantKeys = headVariant.getContentVariantKeys();
            for (Map.Entry<Integer, Integer> contentVariantEquivalence : contentVariantsOfEquivalentVariants.entrySet())
            {
                if (contentVariantKeys.contains(contentVariantEquivalence.getKey()))
                {
                    KavKeyObj contentKavKey = new KavKeyObj(contentVariantEquivalence.getKey());
                    contentKavData = (KavData) dataProvider.load(contentKavKey);
                    context.setContentKav(contentKavData);
                    contentRows.put(contentKavKey, getEvaluatedContentRow(evaluator, varTypeAcc, contentKavKey, variantTypes));
                }
            }
        }
        // The optional reorder by the configured KVT field sets the final row order. Each
        // VersionRow pairs the document key with the entry's KAV key, taking the market from
        // position 0 and the variant text from position 1.
        contentRows = sortContentRows(contentRows, sortingFieldName);
        for (Map.Entry<KavKeyObj, List<String>> entry : contentRows.entrySet())
        {
            List<String> contentRow = entry.getValue();
            rows.add(new VersionRow(new DokKeyObj(docKey, entry.getKey().getKavkeyi()), contentRow.get(0), contentRow.get(1)));
        }
        return rows;
    }

    /**
     * Sort content rows first by market (numerically), then by variant name.
     * 
     * @param rows list of version rows
     */
    private void sortContentRows(List<VersionRow> rows)
    {
        rows.sort((o1, o2) ->
        {
            // Markets are parsed with Integer.valueOf, so each market text must be a decimal
            // integer or a NumberFormatException is thrown. Numeric order puts market "9" before
            // "10", where text order would not.
            int compare = Integer.valueOf(o1.market).intValue() - Integer.valueOf(o2.market).intValue();
            return compare == 0 ? o1.variant.compareTo(o2.variant) : compare;
        });
    }

    /**
     * Returns a two-element list matching the column layout. Position 0 holds the kvtinac of the
     * variant's type, found through the catalog's KAV-to-KVT map; position 1 holds the placeholder
     * evaluated under the current context.
     */
    private List<String> getEvaluatedContentRow(PlaceholderEvaluator evaluator, CatalogVariantTypeAccessor varTypeAcc,
            KavKeyObj variantKey, Map<KavKeyObj, KvtKeyObj> variantTypes) throws ComoException
    {
        List<String> row = new ArrayList<>(COLUMN_COUNT);
        for (int i = 0; i < COLUMN_COUNT; i++)
        {
            row.add("");
        }
        row.set(0, varTypeAcc.get(variantTypes.get(variantKey)).getKvtinac());
        row.set(1, evaluator.evaluate(headAndContentVariants));
        return row;
    }

    /**
     * Each call builds a new evaluator on the given context with fixed arguments. One of them is
     * "-", the value getFolioPageNumber compares its result against.
     */
    private PlaceholderEvaluator createEvaluator(Context context)
    {
        return new PlaceholderEvaluator(dataProvider, context, new DefaultFormatter(), null, "-", false, true);
    }

    /**
     * When a field is configured, dataProvider.sortProjectVariants orders the KAV keys by that KVT
     * field, and a new map is filled in that order with the same row lists. An empty setting, or a
     * field whose index is 12, returns the input map itself.
     */
    private LinkedHashMap<KavKeyObj, List<String>> sortContentRows(LinkedHashMap<KavKeyObj, List<String>> contentRows,
            String sortingFieldName) throws ComoException
    {
        // field index 12 keeps the original order
        int sortFieldIdx = sortingFieldName.isEmpty() ? 12
                : KvtData.findKvtField(sortingFieldName);
        LinkedHashMap<KavKeyObj, List<String>> result;
        if (sortFieldIdx == 12)
        {
            result = contentRows;
        }
        else
        {
            LinkedHashSet<KavKeyObj> sortedVariants = dataProvider
                    .sortProjectVariants(contentRows.keySet(), sortFieldIdx);
            result = new LinkedHashMap<>();
            sortedVariants.forEach(key -> result.put(key, contentRows.get(key)));
        }
        return result;
    }
}
