/*
 * Builds the flat shop table for a catalog type. The shops are read either by catalog type and the
 * given variant types, or, when a parent shop key with a nonzero number is set, from that parent
 * shop. preload reads the shops, resolves the sort settings, writes the preload data through the
 * base class and returns the paging summary. preloadRowDatas reads the same list and turns its
 * keys into row objects via loadShopRows. createColumnValueProvider loads the catalog type's
 * variant types so the name and variant columns can show variant names, and each of these three
 * methods opens its own cursor and closes it on exit.
 */
package com.drasalor.webservices.common.lfc.shop;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.catalogvarianttype.CatalogVariantTypeLoader;
import com.drasalor.lago.lfc.shops.ShopLFC;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.special.PreloadedPagesTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class GlobalShopsDataLoader extends AbstractShopsDataLoader {

  /**
   * Filters the shop list only in the top-level case, when no usable parent shop key is set.
   */
  private final KvtKeyObj[]       variantTypes;
  private final ShoKeyObj         parentShopKey;

  public GlobalShopsDataLoader(IMasterAccessor masterAccessor, CMCursorFactory cursorFactory, final int requestUID, String preloadDirectory, int itemsProPage,
                               KtyKeyObj catalogType, KvtKeyObj[] variantTypes, ShoKeyObj parentShopKey) {
    super(masterAccessor, cursorFactory, requestUID, preloadDirectory, itemsProPage, catalogType);
    this.variantTypes = variantTypes;
    this.parentShopKey = parentShopKey;
  }

  @Override
  public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {
    try (SQLAccess sqlAccess = cursorFactory.getCursor()){
      ShoData[] shoDatas = null;
      ShopLFC shopLFC = new ShopLFC(sqlAccess);
      // A null parent key and a key with shop number 0 both mean top level, so shops are listed by
      // catalog type and variant types; any other key lists the shops of that parent instead.
      if (parentShopKey == null || parentShopKey.getShokeyi() == 0) {

        shoDatas = shopLFC.getShops(this.catalogType.getCatalogTypeDataKey(), this.variantTypes);
      } else {
        shoDatas = shopLFC.getShops(this.parentShopKey);
      }
      // loadShopRows works on keys, so each full ShoData record is reduced to its key object
      // first, keeping the order the shops were read in.
      return loadShopRows(Arrays.stream(shoDatas).map(shop -> shop.createKeyObj()).toArray(ShoKeyObj[]::new)).iterator();
    } catch (ComoException e) {
      Logger.APPLICATION.error(e);
      throw new RuntimeException(e);
    }
  }

  @Override
  public PreloadedPagesTO preload(String sortColumnId, boolean descending) throws ComoException {

    try (SQLAccess sqlAccess = cursorFactory.getCursor()){
      ShoData[] shoDatas = null;
      ShopLFC shopLFC = new ShopLFC(sqlAccess);
      if (parentShopKey == null || parentShopKey.getShokeyi() == 0) {
        shoDatas = shopLFC.getShops(this.catalogType.getCatalogTypeDataKey(), this.variantTypes);
      } else {
        shoDatas = shopLFC.getShops(this.parentShopKey);
      }
      // The resolved column id and direction, not the raw arguments, go into both the preload data
      // and the result, so the two always agree.
      SortSettings sortSettings = getSortColumn(sortColumnId, descending);
      writePreloadData(sortSettings.sortColumn.id, sortSettings.descending, shoDatas);

      PreloadedPagesTO  retval = new PreloadedPagesTO();
      // The total is the number of shops found, which together with itemsProPage gives the page
      // count.
      retval.setTotalItems(shoDatas.length);
      retval.setItemsProPage(itemsProPage);
      retval.setRequestUID(requestUID);
      retval.setSortColumnId(sortSettings.sortColumn.id);
      retval.setDescending(sortSettings.descending);
      retval.setTreeStructure(false);
      return retval;
    }
  }

  @Override
  protected ColumnValueProvider createColumnValueProvider() throws ComoException {
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      // Loads every variant type of the catalog type, not just those in the variantTypes field, so
      // a shop whose variant is outside the filter can still be named.
      KvtData[] variantTypes = CatalogVariantTypeLoader.getAllKvts(sqlAccess, this.catalogType.getCatalogTypeDataKey());
      ColumnValueProvider columnValueProvider = new ColumnValueProvider(locale, variantTypes, sqlAccess);
      return columnValueProvider;
    }
  }

  private class ColumnValueProvider extends BaseColumnValueProvider {
    private final Map<KvtKeyObj, KvtData>   variantTypesMap;

    ColumnValueProvider(Locale locale, KvtData[] variantTypes, SQLAccess sqlAccess) {
      super(locale, sqlAccess);
      // Keyed by variant type key object so a shop's variant number can be looked up directly.
      this.variantTypesMap = DataSetHelper.getKeyMap(variantTypes);
    }

    @Override
    protected String getNameColumnValue(ShoData data) {
      // A shop with a nonzero group key gets a leading star; for group 5, name "Main", variant
      // "EU" and shop number 42 the result is "*Main [EU,42]".
      String prefix = data.getShosgrkeyi() > 0 ? "*" : "";
      return prefix + data.getShobezc() + " [" + getVariantColumnValue(data) + "," + data.getShokeyi() + "]";
    }

    @Override
    protected String getVariantColumnValue(ShoData data) {
      KvtData kvtData = variantTypesMap.get(new KvtKeyObj(data.getShovarkeyi()));
      // A variant number with no matching variant type shows as "???" instead of failing.
      return kvtData != null ? kvtData.getKvtbezc() : "???";
    }
  }

  /**
   * Returns null, since the table is reported as not a tree and has no child pages.
   */
  @Override
  public PreloadedPagesTO preloadChildren(String rowKey, String sortColumnId, boolean descending) throws ComoException { return null;}
}
