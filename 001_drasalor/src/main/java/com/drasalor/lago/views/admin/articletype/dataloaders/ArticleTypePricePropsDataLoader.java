/*
 * Supplies rows for an admin table of price-property field definitions for the article type held
 * in the inherited selectedArticleTypeId. Both preloadRowDatas and loadRowDatas call the field-def
 * handler again with that id and the two show flags. The flags and the selection must therefore be
 * set before a load for it to reflect them. Each row is identified by a one-part key, the property
 * id, which loadRowDatas uses to find the model again. Cell text comes from a
 * FieldDefColumnValueProvider built with the inherited locale and resource manager.
 */
package com.drasalor.lago.views.admin.articletype.dataloaders;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.lfc.articletype.handler.IArticleTypeHandler;
import com.drasalor.lago.lfc.fields.handler.FieldDefHandler;
import com.drasalor.lago.lfc.fields.model.FieldDefModel;
import com.drasalor.lago.views.admin.fielddef.FieldDefColumnEnum;
import com.drasalor.lago.views.admin.fielddef.FieldDefColumnValueProvider;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class ArticleTypePricePropsDataLoader extends ArticleTypeDataLoader implements IDataLoader<FieldDefModel> {

  private final StructuredDataInfo structuredDataInfo;
  private final FieldDefHandler fieldDefHandler;
  private final IColumnValueProvider<FieldDefModel> columnValueProvider;

  private SortKey sortKey;
  /**
   * Both flags start false and are passed unchanged to the handler on every load, so the handler
   * decides what they filter.
   */
  private boolean showAssigned;
  private boolean showUnassigned;

  public ArticleTypePricePropsDataLoader(CMCursorFactory cursorFactory, IArticleTypeHandler articleTypeHandler, FieldDefHandler fieldDefHandler,
      Locale locale) {
    super(articleTypeHandler, cursorFactory, locale);
    // The column layout is built from every FieldDefColumnEnum constant.
    this.structuredDataInfo = createStructuredDataInfo(Arrays.asList(FieldDefColumnEnum.values()));
    this.fieldDefHandler = fieldDefHandler;
    this.columnValueProvider = new FieldDefColumnValueProvider(this.locale, this.resourceMgr);
  }

  public void setShowAssigned(boolean showAssigned) {
    this.showAssigned = showAssigned;
  }

  public void setShowUnassigned(boolean showUnassigned) {
    this.showUnassigned = showUnassigned;
  }

  @Override
  public StructuredDataInfo getStructuredDataInfo() {
    return structuredDataInfo;
  }

  @Override
  public IColumnValueProvider<FieldDefModel> getColumnValueProvider() {
    return columnValueProvider;
  }

  @Override
  public int getRowKeyLength() {
    return 1;
  }

  @Override
  public int[] getRowKey(FieldDefModel model) {
    // Must match loadRowDatas, which reads key part 0 back as the property id.
    return new int[] { model.getPtyId() };
  }

  @Override
  public SortKey getInitialSorting() {
    // Created lazily with the FieldNumber column and the flag false. A key given earlier through
    // setInitialSorting is returned instead.
    if (sortKey == null) {
      sortKey = new SortKey(FieldDefColumnEnum.FieldNumber.id, false);
    }
    return sortKey;
  }

  @Override
  public void setInitialSorting(SortKey sortKey) {
    this.sortKey = sortKey;
  }

  @Override
  public Iterator<FieldDefModel> preloadRowDatas(String sortColumnId) {
    try {
      // The sort column id is not used. Rows come in the iteration order of the returned map's
      // values.
      Map<Integer, FieldDefModel> fieldMap = fieldDefHandler.getArticleTypePricePropertiesFieldDefs(selectedArticleTypeId, showAssigned, showUnassigned);
      return fieldMap.values().iterator();
    } catch (ComoException e) {
      // Handler failures are rethrown unchecked because this method declares no checked
      // exceptions.
      throw new ComoRuntimeException(e);
    }
  }
  
  @Override
  public List<FieldDefModel> loadRowDatas(List<IEntryKey> entryKeys) {
    try {
      List<FieldDefModel> models = new ArrayList<>();
      // The map is rebuilt keyed by getPtyId so lookups match getRowKey. Collectors.toMap throws
      // IllegalStateException if two models share a property id.
      Map<Integer, FieldDefModel> fieldMap = fieldDefHandler
        .getArticleTypePricePropertiesFieldDefs(selectedArticleTypeId, showAssigned, showUnassigned).entrySet().stream()
        .map(e -> e.getValue())
        .collect(Collectors.toMap(FieldDefModel::getPtyId, Function.identity()));

      for(IEntryKey entryKey : entryKeys) {
        int ptyKey = entryKey.getKeyPart(0);
        // A key with no matching model adds null, so the result has one entry per requested key,
        // in request order.
        models.add(fieldMap.get(ptyKey));
      }
      return models;
    } catch (ComoException e) {
      throw new ComoRuntimeException(e);
    }
  }

  @Override
  public void handleRowDataUpdate(List<String> rowDataKeys) {
    // nothing todo

  }

}
