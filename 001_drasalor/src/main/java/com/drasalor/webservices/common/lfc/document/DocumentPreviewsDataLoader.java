/*
 * Supplies rows for a document preview table in two steps. First, preloadRowDatas builds a
 * document query and returns an iterator of light rows, each holding only the two-part document
 * key and a sort value. Then loadRowDatas takes the keys the table asks for, loads the full
 * documents and their preview URLs through the same cursor, and converts each document into a
 * six-column row. The query scope comes from the initialization object: catalog and variants, a
 * search folder, or a threading group. Row keys are always two ints, document key then variant
 * key.
 */
package com.drasalor.webservices.common.lfc.document;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.filter.DocumentFilterSQL;
import com.drasalor.lago.lfc.filter.WhereClauseGenerator;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.ThrKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.document.preview.DocumentPreviewLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DataSetEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DefaultEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.searchfolder.SearchfolderLoader;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.structureddata.ColumnStructure;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.SqlCmdAutoCloseableIterator;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.model.document.Dokument;
import com.drasalor.webservices.common.model.document.Dokumente;
import com.drasalor.webservices.common.transfers.objects.structureddata.DocumentTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DocumentPreviewsDataLoader implements IDataLoader<StructuredDataTO> {
  public final static int documentsProPage = 50;

  /**
   * Both convert2TO and FlatDocumentsFetcher fill columns by this list's order and size, so
   * reordering or resizing it shifts which value lands in which column.
   */
  private static final List<? extends IColumn> COLUMNS = Arrays.asList(
          DocumentTableColumn.USERFIELD1,
          DocumentTableColumn.CATALOGVARIANT,
          DocumentTableColumn.WPFROM,
          DocumentTableColumn.WPTO,
          DocumentTableColumn.DOCUMENTSTATE,
          DocumentTableColumn.CREATEDCORRDOC
  );

  private final ExtendableSession session;
  private final CMCursorFactory cursorFactory;
  private final IMasterAccessor masterAccessor;
  private final Locale locale;
  private final DocumentTableInitializationTO initializationTO;
  private final StructuredDataInfo structureddataInfo;
  /**
   * Null until getInitialSorting fills in a default or setInitialSorting stores a value.
   */
  private SortKey sortKey;

  public DocumentPreviewsDataLoader(CMCursorFactory cursorFactory, ExtendableSession session, IMasterAccessor masterAccessor, Locale locale, DocumentTableInitializationTO initialitationTO) {
    this.cursorFactory = cursorFactory;
    this.session = session;
    this.masterAccessor = masterAccessor;
    this.locale = locale;
    this.initializationTO = initialitationTO;
    structureddataInfo = new StructuredDataInfo(this.locale, COLUMNS, false);
  }

  @Override
  public StructuredDataInfo getStructuredDataInfo() {
    return structureddataInfo;
  }

  @Override
  public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
    return new StructuredDataTOColumnValueProvider(structureddataInfo.getColumnIds(), this.locale);
  }

  @Override
  public int getRowKeyLength() {
    // The two parts are the document key and the variant key, the same pair DokKeyObj is built
    // from in loadRowDatas.
    return 2;
  }

  @Override
  public int[] getRowKey(StructuredDataTO rowData) {
    return StringTools.stringToIntArray(rowData.getKey());
  }

  @Override
  public Iterator<StructuredDataTO> preloadRowDatas(final String sortColumnId) {
    // The query always adds this fixed field as its extra selected column, and
    // FlatDocumentsFetcher reads that value at result index 2.
    DocTableRowFieldsEnum sortColumn = DocTableRowFieldsEnum.DocSortKeySnes;

    // This cursor is only used to decide the SQL dialect and build the command text, and
    // try-with-resources closes it on return. The returned iterator receives the factory and the
    // command instead.
    try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
      KavKeyObj[] kavs = new KavKeyObj[this.initializationTO.getVariantKeys().length];
      for (int i = 0; i < this.initializationTO.getVariantKeys().length; i++) {
        kavs[i] = new KavKeyObj(this.initializationTO.getVariantKeys()[i]);
      }

      final SortItemData additionalField = new SortItemData();
      additionalField.setField(sortColumn.sortDocFieldId.value);

      final DocumentFilterSQL sqlCreator = new DocumentFilterSQL(WhereClauseGenerator.isOracle(sqlAcc), sqlAcc.getDb().getUpperFunc());

      String sqlCmd;
      // When both the search folder key and the threading group key are 0, documents are selected
      // by catalog and variants. A pagina version key of 0 means no version filter, so null is
      // passed.
      if (this.initializationTO.getSearchFolderKey() == 0 && this.initializationTO.getThreadingGroupKey() == 0) {
        sqlCmd = sqlCreator.getSQLString(new KatKeyObj(this.initializationTO.getCatalogKey()), kavs, this.initializationTO.getPaginaVersionKey() == 0 ? null : new PavKeyObj(this.initializationTO.getPaginaVersionKey()), additionalField, null, null);
      }
      else {
        SearchfolderLoader searchFolder = new SearchfolderLoader(this.cursorFactory, this.masterAccessor, this.session);

        DokKeyObj[] docKeys;
        // If both keys are set, the search folder wins. The folder is addressed with 0 as the
        // second part of its HirKeyObj.
        if (this.initializationTO.getSearchFolderKey() != 0) {
          docKeys = (DokKeyObj[]) searchFolder.getContentKeys(new HirKeyObj(this.initializationTO.getSearchFolderKey(), 0), kavs, null);
        }
        else {
          docKeys = (DokKeyObj[]) searchFolder.getGroupContentKeys(this.initializationTO.getThreadingRequestId(), new ThrKeyObj(this.initializationTO.getThreadingGroupKey()), null);
        }
        // Both folder cases end in a query restricted to the explicit document key list.
        sqlCmd = sqlCreator.getSQLString(docKeys, null, null);
      }

      SqlCmdAutoCloseableIterator.IDataFetcher<StructuredDataTO> dataFetcher = new FlatDocumentsFetcher();
      return new SqlCmdAutoCloseableIterator<StructuredDataTO>(dataFetcher, cursorFactory, sqlCmd);
    }
    catch (ComoException e) {
      // A failure while building the query is logged and yields an empty iterator, so the table
      // shows no rows rather than raising an error.
      Logger.APPLICATION.error(e);
      return Collections.<StructuredDataTO>emptyList().iterator();
    }
  }

  @Override
  public List<StructuredDataTO> loadRowDatas(final List<IEntryKey> entryKeys) {
    List<DokKeyObj> docKeyList = new ArrayList<>();
    for (IEntryKey entryKey : entryKeys) {
      // Key part 0 is read as the document key and part 1 as the variant key, the order
      // FlatDocumentsFetcher serialized them in.
      docKeyList.add(new DokKeyObj(entryKey.getKeyPart(0), entryKey.getKeyPart(1)));
    }

    try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
      DocumentsLoader loader = new DocumentsLoader(sqlAcc, new DataSetLoader(sqlAcc), masterAccessor);
      DocumentPreviewLoader previewLoader = DocumentPreviewLoader.createDefault(sqlAcc);

      DokKeyObj[] docKeys = docKeyList.toArray(new DokKeyObj[docKeyList.size()]);
      // As in preloadRowDatas, a pagina version key of 0 is passed as null, meaning no version.
      Dokumente documents = loader.getDocuments(this.initializationTO.getPaginaVersionKey() == 0 ? null : new PavKeyObj(this.initializationTO.getPaginaVersionKey()), docKeys, null, null);

      Map<DokKeyObj, String> urls = previewLoader.getPreviewUrls(docKeys, this.masterAccessor.getPwCrypt());

      List<StructuredDataTO> structuredDataTOs = new ArrayList<>();
      // The result has one row per document the loader returns, in its order. A requested key with
      // no matching document gets no row.
      for (final Dokument dokument : documents.getDocuments()) {
        DokKeyObj docKey = new DokKeyObj(dokument.getKey(), dokument.getKavKey());
        // The lookup key is rebuilt from the document's own key and variant. When no URL is found,
        // convert2TO receives null.
        structuredDataTOs.add(convert2TO(dokument, urls.get(docKey)));
      }

      return structuredDataTOs;
    }
    catch (final ComoException e) {
      Logger.APPLICATION.error(e);
      // Unlike preloading, a load failure is logged and then rethrown unchecked, so the caller
      // sees it.
      throw new RuntimeException(e);
    }
  }

  @Override
  public SortKey getInitialSorting() {
    // On the first call with nothing set, the default becomes the WPFROM column with a false flag.
    // If setInitialSorting later stores null, the next call restores this default.
    if (this.sortKey == null) {
      this.sortKey = new SortKey(DocumentTableColumn.WPFROM.getId(), false);
    }
    return this.sortKey;
  }

  @Override
  public void setInitialSorting(SortKey sortKey) {
    this.sortKey = sortKey;
  }

  @Override
  public Comparator<String> getColumnValueComparator(final String columnId, final boolean descending) {
    return null;
  }

  private static StructuredDataTO convert2TO(Dokument dokument, String previewUrl) {
    StructuredDataTO to = new StructuredDataTO();
    String[] columnData = new String[COLUMNS.size()];

    // The key is serialized through DataSetEntryKey here, while preloading uses DefaultEntryKey;
    // both are built from the same key and variant pair.
    to.setKey(new DataSetEntryKey(new DokKeyObj(dokument.getKey(), dokument.getKavKey())).serialize());
    // A missing preview URL becomes an empty string. The other columns copy the document values,
    // with the two work-plan numbers turned into decimal strings.
    columnData[0] = previewUrl != null ? previewUrl : "";
    columnData[1] = dokument.getCatVariant();
    columnData[2] = Integer.toString(dokument.getWpFrom());
    columnData[3] = Integer.toString(dokument.getWpTo());
    columnData[4] = dokument.getState();
    columnData[5] = dokument.getCreatedCorrDoc();

    to.setColumnData(columnData);
    return to;
  }

  private static class FlatDocumentsFetcher implements SqlCmdAutoCloseableIterator.IDataFetcher<StructuredDataTO> {
    public FlatDocumentsFetcher() {
    }

    @Override
    public StructuredDataTO fetchData(final SQLAccess sqlAcc) throws ComoException {
      // Returns null once the cursor has no more rows, which ends the fetching.
      if (sqlAcc.fetch()) {
        // Result columns 0 and 1 are the document key and variant key, and column 2 is the extra
        // sort field added in preloadRowDatas.
        final int dokkeyi = sqlAcc.getLongValue(0);
        final int dokkavkeyi = sqlAcc.getLongValue(1);
        final String sortValue = String.valueOf(sqlAcc.getLongValue(2));
        return createRowObject(dokkeyi, dokkavkeyi, sortValue);
      }
      return null;
    }

    private StructuredDataTO createRowObject(final int dokkeyi, final int dokkavkeyi, final String prevSortValue) {
      StructuredDataTO retval = new StructuredDataTO();
      retval.setKey(new DefaultEntryKey(new int[] { dokkeyi, dokkavkeyi }).serialize());

      // Only WPFROM gets a value, the fetched sort value, so the preload rows can be ordered
      // before their full data is loaded by loadRowDatas.
      ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(COLUMNS);
      columnStructure.setColumnValue(DocumentTableColumn.WPFROM, prevSortValue);

      retval.setColumnData(columnStructure.getColumnValues());
      return retval;
    }
  }
}
