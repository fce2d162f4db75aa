/*
 * Extends the structured-select contract to tables whose rows are objects of type T, read through
 * an IRowDataAccessor and described by a StructuredDataInfoTO. Besides the full row list, it
 * carries incremental changes as rows to update, row keys to remove and row keys to show, plus
 * per-column comparators with sorting, row actions, locking, scrolling and a header bar.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor;

import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFHBox;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public interface ITablePropertyData<T> extends IStructuredSelectPropertyData {

  /**
   * Hides the inherited Properties enum here, so the structured-select constants must be
   * qualified.
   */
  public enum Properties {

    locked, multiselectionSupported, rowData,  rowDataToUpdate, rowsToRemove, rowsVisible, autoExpandSelected
  }

  public void setStructuredDataInfo(StructuredDataInfoTO structuredDataInfo);

  public StructuredDataInfoTO getStructuredDataInfo();

  public List<T> getRowData();
  public void setRowData(List<T> rowData);

  /**
   * Both defaults return the immutable Collections.emptyList(), so adding to the result throws
   * UnsupportedOperationException.
   */
  default public List<String> getFlatIndexes() {
    return Collections.emptyList();
  }

  default public List<T> getFlatItems(){
    return Collections.emptyList();
  }

  /**
   * Stores one comparator per column id, and getComparator looks it up by the same id.
   */
  void setComparator(String columnId, Comparator<T> columnValueComparator);

  Comparator<T> getComparator(String columnId);

  void setLocale(Locale locale);

  void setRowDataAccessor(IStructuredSelectPropertyData.IRowDataAccessor<T> rowDataAccessor);

  IStructuredSelectPropertyData.IRowDataAccessor<T> getRowDataAccessor();

  public void sort(String columnId, boolean ascending);

  public void setRowDataToUpdate(List<T> rowDataToUpdate);
  public List<T> getRowDataToUpdate();

  /**
   * Removals are given as String keys, whereas updates through setRowDataToUpdate carry whole T
   * objects.
   */
  public void setRowsToRemove(List<String> rowsToRemove);
  public List<String> getRowsToRemove();

  public void setRowsVisible(List<String> rowsVisible);
  public List<String> getRowsVisible();

  public void addAction(IStructuredDataRowAction action);

  public List<IStructuredDataRowAction> getActions();

  public boolean isLocked();
  public void setLocked(boolean locked);

  public boolean isAutoExpandSelected();

  public void setAutoExpandSelected(boolean autoExpandSelected);

  public void setScrollToPosition(int scrollToPosition);

  public int getScrollToPosition();

  public void setEnableScrollTo(boolean enableScrollTo);

  public boolean isScrollToEnabled();

  public void setHideAssetStatus(boolean hideAssetStatus);

  public boolean isHideAssetStatus();

  public boolean isShowHeaderBar();

  public void setShowHeaderBar(boolean showHeaderBar);

  public IFHBox getHeaderBarActionContent();

  public void setHeaderBarActionContent(IFHBox headerBarActionContent);

  public boolean isSelectAllSupport();
  public void setSelectAllSupport(boolean b);
}
