/*
 * Supplies the rows and column metadata for a price validity table, built from a
 * PriceValidityModel. The column list depends on whether the model has more than one base article
 * key, and that list drives both the row values and the column info. Rows come from the structured
 * data creator, which also caches the records so that getPriceValidity can turn a row key back
 * into its record. Column titles come from the price fields of an article type in the model,
 * matched by replacing the PRV table name prefix with the PRS one.
 */
package com.drasalor.lago.views.pim.pricevalidity.dataprovider;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.GenericPropertiesDataProviderLFC;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.IGenericPropertiesDataProvider;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrvData;
import com.drasalor.lago.views.pim.pricevalidity.compression.PriceValidityStructuredDataCreator;
import com.drasalor.lago.views.pim.pricevalidity.enums.PrvTableColumnEnum;
import com.drasalor.lago.views.pim.pricevalidity.interfaces.IPriceValidityViewDataProvider;
import com.drasalor.lago.views.pim.pricevalidity.model.PriceValidityModel;
import com.drasalor.lago.views.pim.pricevalidity.model.data.PriceValidity;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

public class PriceValidityContentViewDataProvider
    implements IDataLoader<StructuredDataTO>, IPriceValidityViewDataProvider {

  /**
   * Der sortKey für die initiale Sortierung
   */
  private IDataLoader.SortKey sortKey;

  private final IGenericPropertiesDataProvider genPropsDataProvider;

  private PriceValidityModel dataModel;

  /**
   * Built once in the constructor with the columns chosen at that time, whereas
   * getStructuredDataInfo calls getColumns again on each call.
   */
  private final PriceValidityStructuredDataCreator strcuturedDataCreator;

  private final IMasterAccessor masterAccessor;

  public PriceValidityContentViewDataProvider(IMasterAccessor masterAccessor, CMCursorFactory cursorFactory,
      IPlaceholderDataProvider placeholderDataProvider, PriceValidityModel dataModel) {
    SafeGuard.notNull(masterAccessor);

    this.masterAccessor = masterAccessor;

    SafeGuard.notNull(dataModel);
    this.dataModel = dataModel;

    // Built from the cursor factory and placeholder provider; getPlaceholderDataProvider reads the
    // placeholder provider back through this object.
    genPropsDataProvider = new GenericPropertiesDataProviderLFC(cursorFactory, placeholderDataProvider);

    // dataModel must already be assigned here, because getColumns reads its base article key
    // count.
    List<PrvTableColumnEnum> tableColumns = getColumns();
    strcuturedDataCreator = new PriceValidityStructuredDataCreator(tableColumns);
  }

  @Override
  public StructuredDataInfo getStructuredDataInfo() {
    Locale locale = masterAccessor.getLocale();

    StructuredDataInfo sdi = new StructuredDataInfo(locale, Collections.emptyList(), true);

    List<PrvTableColumnEnum> columns = getColumns();

    List<ILagoField> priceFields = getPriceFields();

    for (PrvTableColumnEnum column : columns) {

      // PRV-Feldname auf den entsprechenden PRS-Feldnamen abbilden
      String priceField = PrsData.TABLEINFO.getTable() + column.getFieldName().substring(
          PrvData.TABLEINFO.getTable().length());

      Optional<ILagoField> optILagoField = priceFields.stream().filter(
              prsField -> prsField.getDBFieldName().equals(priceField))
          .findFirst();

      // A matching price field supplies the column title; otherwise the column keeps its default
      // text and visibility flag.
      if (optILagoField.isPresent()) {
        ILagoField field = optILagoField.get();
        sdi.addColumnWithName(column.getId(), column.getDefaultType(), field.getName());
      } else {
        sdi.addColumn(column.getId(), column.getDefaultType(), column.getDefaultText(), column.isInvisibleDataColumn());
      }

    }

    return sdi;
  }

  private List<ILagoField> getPriceFields() {

    Set<AtyKeyObj> atyKeys = dataModel.getArticleTypeKeys();
    IMasterDataAccessor masterDataAccessor = masterAccessor.getMasterDataAccessor();

    // Only the first article type that loads without a ComoException is used. Failures are logged
    // and the next key is tried. With an empty set, or if every load fails, all columns fall back
    // to their defaults. With several types, which one counts as first depends on the set's
    // iteration order.
    for (AtyKeyObj atyKey : atyKeys) {
      try {
        ArticleType articleTypeAccessor = masterDataAccessor.getArticleType(atyKey);
        ILagoField[] priceFields = articleTypeAccessor.getPriceFields();
        // Null entries in the price field array are dropped so that the later getDBFieldName call
        // cannot hit a null.
        return Arrays.asList(priceFields).stream().filter(Objects::nonNull).toList();
      } catch (ComoException ce) {
        Logger.APPLICATION.error(ce);
      }
    }
    return Collections.emptyList();
  }

  private List<PrvTableColumnEnum> getColumns() {

    // With more than one base article key the list has 37 columns: project variant name, article
    // number and article name follow the article key. Otherwise it has 34 columns without those
    // three, and the rest of the order is the same.
    return dataModel.getBaseArticleKeysSize() > 1
        ? List.of(PrvTableColumnEnum.PRV_KEY, PrvTableColumnEnum.PRV_ARTICLE_KEY,
        PrvTableColumnEnum.KAV_PROJECT_VARIANT_NAME, PrvTableColumnEnum.ART_ARTICLE_NUMBER,
        PrvTableColumnEnum.ART_ARTICLE_NAME, PrvTableColumnEnum.PRV_PRICE_NUMBER,
        PrvTableColumnEnum.PRV_IMPORT_JOB_KEY, PrvTableColumnEnum.PRV_PRICE, PrvTableColumnEnum.PRV_USERFIELD01,
        PrvTableColumnEnum.PRV_USERFIELD02, PrvTableColumnEnum.PRV_USERFIELD03, PrvTableColumnEnum.PRV_USERFIELD04,
        PrvTableColumnEnum.PRV_USERFIELD05, PrvTableColumnEnum.PRV_USERFIELD06, PrvTableColumnEnum.PRV_USERFIELD07,
        PrvTableColumnEnum.PRV_USERFIELD08, PrvTableColumnEnum.PRV_USERFIELD09, PrvTableColumnEnum.PRV_USERFIELD10,
        PrvTableColumnEnum.PRV_USERFIELD11, PrvTableColumnEnum.PRV_USERFIELD12, PrvTableColumnEnum.PRV_USERFIELD13,
        PrvTableColumnEnum.PRV_USERFIELD14, PrvTableColumnEnum.PRV_USERFIELD15, PrvTableColumnEnum.PRV_USERFIELD16,
        PrvTableColumnEnum.PRV_USERFIELD17, PrvTableColumnEnum.PRV_USERFIELD18, PrvTableColumnEnum.PRV_USERFIELD19,
        PrvTableColumnEnum.PRV_USERFIELD20, PrvTableColumnEnum.PRV_CHANGED_AT, PrvTableColumnEnum.PRV_IMP_NAME,
        PrvTableColumnEnum.PRV_VALID_FROM, PrvTableColumnEnum.PRV_VALID_TO, PrvTableColumnEnum.PRV_CHANGED_FROM,
        PrvTableColumnEnum.PVZ_STO_KEY, PrvTableColumnEnum.STO_NAME, PrvTableColumnEnum.PVZ_KVT_KEY, PrvTableColumnEnum.KVT_NAME)
        : List.of(PrvTableColumnEnum.PRV_KEY, PrvTableColumnEnum.PRV_ARTICLE_KEY,
            PrvTableColumnEnum.PRV_PRICE_NUMBER, PrvTableColumnEnum.PRV_IMPORT_JOB_KEY, PrvTableColumnEnum.PRV_PRICE,
            PrvTableColumnEnum.PRV_USERFIELD01, PrvTableColumnEnum.PRV_USERFIELD02, PrvTableColumnEnum.PRV_USERFIELD03,
            PrvTableColumnEnum.PRV_USERFIELD04, PrvTableColumnEnum.PRV_USERFIELD05, PrvTableColumnEnum.PRV_USERFIELD06,
            PrvTableColumnEnum.PRV_USERFIELD07, PrvTableColumnEnum.PRV_USERFIELD08, PrvTableColumnEnum.PRV_USERFIELD09,
            PrvTableColumnEnum.PRV_USERFIELD10, PrvTableColumnEnum.PRV_USERFIELD11, PrvTableColumnEnum.PRV_USERFIELD12,
            PrvTableColumnEnum.PRV_USERFIELD13, PrvTableColumnEnum.PRV_USERFIELD14, PrvTableColumnEnum.PRV_USERFIELD15,
            PrvTableColumnEnum.PRV_USERFIELD16, PrvTableColumnEnum.PRV_USERFIELD17, PrvTableColumnEnum.PRV_USERFIELD18,
            PrvTableColumnEnum.PRV_USERFIELD19, PrvTableColumnEnum.PRV_USERFIELD20, PrvTableColumnEnum.PRV_CHANGED_AT,
            PrvTableColumnEnum.PRV_IMP_NAME, PrvTableColumnEnum.PRV_VALID_FROM, PrvTableColumnEnum.PRV_VALID_TO,
            PrvTableColumnEnum.PRV_CHANGED_FROM, PrvTableColumnEnum.PVZ_STO_KEY, PrvTableColumnEnum.STO_NAME,
            PrvTableColumnEnum.PVZ_KVT_KEY, PrvTableColumnEnum.KVT_NAME);
  }

  @Override
  public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
    // Rebuilds the full column info on each call, including the article type lookup, so the column
    // ids follow the current getColumns order.
    StructuredDataInfo tableInfo = getStructuredDataInfo();
    String[] columnIds = tableInfo.getColumnIds();
    Locale locale = masterAccessor.getLocale();
    return new StructuredDataTOColumnValueProvider(columnIds, locale);
  }

  @Override
  public int getRowKeyLength() {
    return 1;
  }

  @Override
  public int[] getRowKey(StructuredDataTO rowData) {
    return new int[0];
  }

  @Override
  public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {
    // sortColumnId is not used; all rows are loaded and arrive ordered by prvkeyi, as the creator
    // sorts them.
    List<StructuredDataTO> rowDatas = loadRowDatas(Collections.emptyList());
    return rowDatas.iterator();
  }

  @Override
  public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) {
    // entryKeys is not used. Each call rebuilds every row from the model and refreshes the
    // creator's cache. Keys from earlier loads stay in the cache even if their records are gone
    // from the model.
    return strcuturedDataCreator.createRowDatas(dataModel.getPriceValidities());
  }

  @Override
  public IDataLoader.SortKey getInitialSorting() {
    // Created on first request as a sort on the PRV_KEY column with the flag false.
    if (sortKey == null) {
      sortKey = new IDataLoader.SortKey(PrvTableColumnEnum.PRV_KEY.getId(), false);
    }
    return sortKey;
  }

  @Override
  public void setInitialSorting(IDataLoader.SortKey sortKey) {
    // Passing null resets to the same default that getInitialSorting creates.
    if (sortKey == null) {
      this.sortKey = new IDataLoader.SortKey(PrvTableColumnEnum.PRV_KEY.getId(), false);
    } else {
      this.sortKey = sortKey;
    }
  }

  @Override
  public Comparator<String> getColumnValueComparator(String columnId, boolean descending) {
    return null;
  }

  @Override
  public PriceValidity getPriceValidity(String rowKey) {
    // Returns null for any key not produced by an earlier row load.
    return strcuturedDataCreator.getPriceValidity(rowKey);
  }

  @Override
  public IGenericPropertiesDataProvider getGenericPropertiesDataProvider() {
    return genPropsDataProvider;
  }

  @Override
  public IPlaceholderDataProvider getPlaceholderDataProvider() {
    return genPropsDataProvider.getPlaceholderDataProvider();
  }

}
