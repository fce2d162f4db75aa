/*
 * BasicDataLoader that forwards each overridden call (structured data info, row accessor,
 * preloading rows and children, preload listeners, invalidation, complete row loading and initial
 * sorting) to a delegate IBasicDataLoader. The delegate comes from the two-argument constructor or
 * setDelegate; after the no-argument constructor it must be set before any forwarded method is
 * called.
 */
package com.drasalor.paladino.ui.ifconnector;

import com.drasalor.webservices.common.lfc.structureddata.BasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoaderListener;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.util.List;

/**
 * Default implementation which delegates / forwards the calls to another instance.
 *
 * @param <T> property row data type
 */
public class DefaultNotificatingDataLoader<T> extends BasicDataLoader<T> {
  private IBasicDataLoader<T> delegate;
  /**
   * Fixed at construction; the no-argument constructor sets it to true.
   */
  private final boolean onlyStructuredData;

  public DefaultNotificatingDataLoader() {
    this.onlyStructuredData = true;
  }

  public DefaultNotificatingDataLoader(IBasicDataLoader<T> delegate, boolean onlyStructuredData) {
    this.delegate = delegate;
    this.onlyStructuredData = onlyStructuredData;
  }

  @Override
  public StructuredDataInfo getStructuredDataInfo() {
    return delegate.getStructuredDataInfo();
  }

  @Override
  public IBasicDataLoader.IRowAccessor getRowAccessor() {
    return delegate.getRowAccessor();
  }

  @Override
  public List<String> preloadRowDatas(IDataLoader.SortKey sortKey) {
    return delegate.preloadRowDatas(sortKey);
  }

  @Override
  public void addPreloadDataLoaderListener(IDataLoaderListener listener) {
    delegate.addPreloadDataLoaderListener(listener);
  }

  @Override
  public List<String> preloadChildren(String path) {
    return delegate.preloadChildren(path);
  }

  @Override
  public void setInvalidRowDatas(List<String> rowDataIds) {
    delegate.setInvalidRowDatas(rowDataIds);
  }

  @Override
  public List<T> loadCompleteRowDatas(List<String> rowDataIds) {
    return delegate.loadCompleteRowDatas(rowDataIds);
  }

  @Override
  public IDataLoader.SortKey getInitialSorting() {
    return delegate.getInitialSorting();
  }

  @Override
  public void setInitialSorting(IDataLoader.SortKey sortKey) {
    delegate.setInitialSorting(sortKey);
  }

  /**
   * Later calls go to the new delegate; preload listeners added earlier stay registered on the
   * previous delegate.
   */
  public void setDelegate(IBasicDataLoader<T> delegate) {
    this.delegate = delegate;
  }
}
