package com.drasalor.lago.lfc.filter.operatorSupport.impl.assets;

import com.drasalor.lago.lfc.filter.operatorSupport.AbstractFilterRequest;
import com.drasalor.lago.lfc.filter.operatorSupport.PagingConfig;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.AbstractFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.security.AssetFilterSecurity;
import com.drasalor.lago.model.datasets.extenders.BldSortItemDataExt;

import java.util.List;

/**
 * Objekt, welches die Anforderungen an eine Médienobjektfilterung beschreibt.
 *
 * Bei der Médienobjektfilterung gibt es zusätzlich zu den Filterkriterien die Möglichkeit das Ergebnis der Filterung
 * zu sortieren.
 */
public class AssetFilterRequest extends AbstractFilterRequest {

  private final BldSortItemDataExt  sortItem;

  /**
   * Not final, unlike the sort item and the security, because it can be changed after
   * construction.
   */
  private AssetSearchMode searchMode;
  private final AssetFilterSecurity assetScurity;
  /**
   * Null until setPagingConfig is called.
   */
  private PagingConfig      pagingConfig;

  public AssetFilterRequest(List<AbstractFilterCriteria> filterCriterias, BldSortItemDataExt sortItem,
      AssetFilterSecurity assetScurity) {
    super(filterCriterias);
    this.sortItem = sortItem;
    this.assetScurity = assetScurity;
    // Defaults to IMAGE until setSearchMode is called. A null argument there is not rejected.
    this.searchMode = AssetSearchMode.IMAGE;
  }

  /**
   * Liefert die Sortierung.
   *
   * @return Sortierdaten zu einem Médienobjekt.
   */
  public BldSortItemDataExt getSortItem() {
    return sortItem;
  }

  public AssetFilterSecurity getAssetScurity() {
    return assetScurity;
  }

  public AssetSearchMode getSearchMode() {
    return searchMode;
  }

  public void setSearchMode(AssetSearchMode searchMode) {
    this.searchMode = searchMode;
  }

  public PagingConfig getPagingConfig() {
    return pagingConfig;
  }

  public void setPagingConfig(PagingConfig pagingConfig) {
    this.pagingConfig = pagingConfig;
  }
}
