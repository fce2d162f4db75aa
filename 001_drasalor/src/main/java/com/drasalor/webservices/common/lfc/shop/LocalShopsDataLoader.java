/*
 * Builds the flat shop table for one catalog and a chosen set of its variants, either at top level
 * (no parent key or shop number 0) or below a given parent shop. preloadRowDatas gets shop keys
 * straight from ShopLoader, filtered by the variant numbers in both branches, and hands them to
 * loadShopRows. preload reads full shop records through ShopLFC, writes the sorted preload data
 * and returns the paging summary. createColumnValueProvider maps all variants of the catalog by
 * key, and the name column drops the bracketed variant name and shop number when useShortName is
 * set.
 */
package com.drasalor.webservices.common.lfc.shop;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.shops.ShopLFC;
import com.drasalor.lago.lfc.shops.ShopLoader;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.enums.ShomtysEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.special.PreloadedPagesTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class LocalShopsDataLoader extends AbstractShopsDataLoader {

  /**
   * Reported as the tree flag of every preload result; it agrees with preloadChildren returning
   * null.
   */
  public static final boolean treeStructure = false;
  private final KatKeyObj     catalogKey;
  private final KavKeyObj[]   variants;
  private final ShoKeyObj     parentShopKey;
  /**
   * When true the name column shows only the group star and the shop name.
   */
  private final boolean        useShortName;

  public LocalShopsDataLoader(IMasterAccessor masterAccessor, CMCursorFactory cursorFactory, final int requestUID, String preloadDirectory, int itemsProPage, KatData catalog, KavKeyObj[] variants, ShoKeyObj parentShopKey, boolean useShortName) {
    // The base class needs a catalog type key, which is built from the catalog's type number.
    super(masterAccessor, cursorFactory, requestUID, preloadDirectory, itemsProPage, new KtyKeyObj(catalog.getKatktykeyi()));
    this.catalogKey = catalog.createKeyObj();
    this.variants = variants;
    this.parentShopKey = parentShopKey;
    this.useShortName = useShortName;
  }

  @Override
  public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      ShopLoader shopLoader = new ShopLoader(sqlAccess);
      ShoKeyObj[] shoKeys;
      if (parentShopKey == null || parentShopKey.getShokeyi() == 0) {
        // Top-level case: root shop keys of this catalog, limited to the variant numbers taken
        // from the variant key objects.
        shoKeys = shopLoader.getRootKeys("", ShomtysEnum.MASTER_CATALOG, catalogKey.getKatkeyi(), Arrays.stream(this.variants).mapToInt(kav -> kav.getKavkeyi()).toArray());
      } else {
        // Child case: keys of the parent's children, still limited to the given variant numbers,
        // whereas preload lists the parent's shops through ShopLFC with only the parent key.
        shoKeys = shopLoader.getChildrenKeys(parentShopKey.getShokeyi(), Arrays.stream(this.variants).mapToInt(kav -> kav.getKavkeyi()).toArray());
      }
      return loadShopRows(shoKeys).iterator();
    } catch (ComoException e) {
      // The Iterator-returning override declares no checked exception, so the failure is logged
      // and rethrown unchecked.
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
        // Only the variants passed to the constructor are used.
        shoDatas = shopLFC.getShops(catalogKey, this.variants);
      } else {
        shoDatas = shopLFC.getShops(parentShopKey);
      }
      // The resolved sort column and direction feed both the preload data and the returned
      // summary, so they stay consistent.
      SortSettings sortSettings = getSortColumn(sortColumnId, descending);
      writePreloadData(sortSettings.sortColumn.id, sortSettings.descending, shoDatas);

      PreloadedPagesTO  retval = new PreloadedPagesTO();
      // Total is the number of shop records read, used with itemsProPage for paging.
      retval.setTotalItems(shoDatas.length);
      retval.setItemsProPage(itemsProPage);
      retval.setRequestUID(requestUID);
      retval.setSortColumnId(sortSettings.sortColumn.id);
      retval.setDescending(sortSettings.descending);
      retval.setTreeStructure(treeStructure);
      return retval;
    }

  }

  @Override
  protected ColumnValueProvider createColumnValueProvider() throws ComoException {
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      // Maps every variant of the catalog, not only the constructor's filter list, from its key
      // object to its record so any shop's variant can be named.
      Map<KavKeyObj, KavData>   varaintKeysMap = new HashMap<>();
      KavData[] variants = CatalogVariantLoader.getAllKavs(sqlAccess, this.catalogKey);
      KavKeyObj[] variantKeys = new KavKeyObj[variants.length];
      for (int i = 0; i < variantKeys.length; i++) {
        variantKeys[i] = variants[i].createKeyObj();
        varaintKeysMap.put(variantKeys[i], variants[i]);
      }

      ColumnValueProvider columnValueProvider = new ColumnValueProvider(locale, varaintKeysMap, sqlAccess);
      return columnValueProvider;
    }
  }

  private class ColumnValueProvider extends BaseColumnValueProvider {
    private final Map<KavKeyObj, KavData>   variantKeysMap;

    ColumnValueProvider(Locale locale, Map<KavKeyObj, KavData> variantsMap, SQLAccess sqlAccess) {
      super(locale, sqlAccess);
      this.variantKeysMap = variantsMap;
    }

    @Override
    protected String getNameColumnValue(ShoData data) {
      String varTypeName = getVariantColumnValue(data);
      String prefix = data.getShosgrkeyi() > 0 ? "*" : "";
      // For group 5, name "Main", variant "EU" and shop 42 the result is "*Main [EU,42]", or just
      // "*Main" when useShortName is true; a group key of 0 or less gives no star.
      return prefix + data.getShobezc() + (useShortName ? "" : " [" + varTypeName + "," + data.getShokeyi() + "]");
    }

    @Override
    protected String getVariantColumnValue(ShoData data) {
      // Looks the variant up by the shop's variant number wrapped in a key object, matching the
      // map's key type.
      KavData kavdata = variantKeysMap.get(new KavKeyObj(data.getShovarkeyi()));
      return kavdata.getKavbezc();
    }
  }

  @Override
  public PreloadedPagesTO preloadChildren(String rowKey, String sortColumnId, boolean descending) throws ComoException { return null;}
}
