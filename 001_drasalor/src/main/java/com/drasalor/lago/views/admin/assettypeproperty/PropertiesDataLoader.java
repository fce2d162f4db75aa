/*
 * Builds the rows of an admin table that lists property types for one asset type. preloadRowDatas
 * reads the assignment rows for the asset type, sorted on one BfzData column, and maps them to
 * property types. It optionally appends the types not assigned to that asset type, then turns each
 * type into a StructuredDataTO with localized cell text. The rows are cached in display order,
 * along with a key-to-position map. loadRowDatas, isAssignedToCurrentAssetType and getRowIndex
 * answer only from that cache, so they give null, false or -1 until a preload has run, and again
 * after handleRowDataUpdate clears it.
 */
package com.drasalor.lago.views.admin.assettypeproperty;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.assetpropertytype.AssetPropertyType;
import com.drasalor.lago.lfc.assetpropertytype.AssetPropertyTypesAccessor;
import com.drasalor.lago.lfc.assetpropertytype.AssetPropertyTypesLoader;
import com.drasalor.lago.model.datasets.BftData;
import com.drasalor.lago.model.datasets.BftKeyObj;
import com.drasalor.lago.model.datasets.BfzData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;
import com.drasalor.lago.views.admin.lfs.servlets.ServletEditorException;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DefaultEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.ColumnStructure;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public class PropertiesDataLoader extends AdminDataLoader implements IDataLoader<StructuredDataTO> {

  /**
   * Describes all PropertiesColumnEnum columns, and the converter fills every one of them for each
   * row.
   */
  private final StructuredDataInfo structuredDataInfo;
  private final BtyKeyObj assetTypeKey;
  private final IConfigurationAccessor configurationAccessor;
  public static final String ASSIGNED_TO_CURRENT_ASSET_TYPE = "ASSIGNED_TO_CURRENT_ASSET_TYPE";

  /**
   * Rows keyed by the property type key wrapped as a one-element int array. Insertion order is
   * display order, so the iterator from preloadRowDatas yields rows as built. A repeated key keeps
   * its first position but holds the later row.
   */
  private final Map<DefaultEntryKey, StructuredDataTO> cache = new LinkedHashMap<DefaultEntryKey, StructuredDataTO>();
  /**
   * Position of each key in the list built by the last preload; used by getRowIndex.
   */
  private final Map<DefaultEntryKey, Integer> keyToIndexMap = new HashMap<DefaultEntryKey, Integer>();
  /**
   * Created lazily by getInitialSorting unless set beforehand.
   */
  private SortKey sortKey;

  public PropertiesDataLoader(CMCursorFactory cursorFactory, Locale locale, BtyKeyObj assetTypeKey, IConfigurationAccessor configurationAccessor) {
    super(cursorFactory, locale);
    this.assetTypeKey = assetTypeKey;
    this.configurationAccessor = configurationAccessor;
    this.structuredDataInfo = new StructuredDataInfo(this.locale, Arrays.asList(PropertiesColumnEnum.values()), false);
  }

  @Override
  public StructuredDataInfo getStructuredDataInfo() {
    return structuredDataInfo;
  }

  @Override
  public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
    return new StructuredDataTOColumnValueProvider(structuredDataInfo.getColumnIds(), this.locale);
  }

  @Override
  public int getRowKeyLength() {
    // Row keys are a single int: the property type key parsed from the row's string key.
    return 1;
  }

  @Override
  public int[] getRowKey(StructuredDataTO rowData) {
    // Throws NumberFormatException if the row key is not a decimal integer.
    return new int[] { Integer.parseInt(rowData.getKey()) };
  }

  /**
   * True only for a cached row that convert marked with ASSIGNED_TO_CURRENT_ASSET_TYPE. An
   * uncached key gives false, and a non-numeric key throws.
   */
  public boolean isAssignedToCurrentAssetType(String rowDataKey) {
    final StructuredDataTO dataTO = this.cache.get(new DefaultEntryKey(new int[] { Integer.valueOf(rowDataKey).intValue() }));
    if ((dataTO != null) && ASSIGNED_TO_CURRENT_ASSET_TYPE.equals(dataTO.getAdditionalInformation())) {
      return true;
    }
    return false;
  }

  public BftKeyObj getRowKey(String rowDataKey) {
    return new BftKeyObj(Integer.valueOf(rowDataKey));
  }

  public int getRowIndex(String rowDataKey) {
    // Keys not present in the last preload give -1.
    return this.keyToIndexMap.getOrDefault(new DefaultEntryKey(new int[] { Integer.valueOf(rowDataKey).intValue() }), -1).intValue();
  }

  private void cacheRow(StructuredDataTO rowData) {
    this.cache.put(new DefaultEntryKey(new int[] { Integer.valueOf(rowData.getKey()).intValue() }), rowData);
  }

  @Override
  public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {
    // Both maps are emptied first, so a failed read leaves no stale rows behind.
    this.keyToIndexMap.clear();
    this.cache.clear();
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      // A condition row with only the asset type key set limits the selection to assignments of
      // this asset type.
      final DataSetSelector selector = new DataSetSelector(new AbstractDataSet[0]);
      final BfzData conditionBfzData = new BfzData();
      conditionBfzData.setBfzbtykeyi(this.assetTypeKey.getBtykeyi());
      selector.add(new BfzData[] { conditionBfzData });
      selector.addDataSetsOrdering(new BfzData(), new int[] { 2 });
      final List<BfzData> bfzDataList = DataSetTools.getRows(sqlAccess, BfzData.class, selector, new int[0]);
      final AssetPropertyTypesLoader loader = new AssetPropertyTypesLoader(sqlAccess);
      final AssetPropertyTypesAccessor accessor = new AssetPropertyTypesAccessor(loader.getAssetPropertyTypes());

      final List<AssetPropertyType> types = new ArrayList<>();
      for (BfzData bfzData : bfzDataList) {
        // Assignment rows whose property type the accessor cannot find are skipped.
        final AssetPropertyType type = accessor.getAssetPropertyType(new BftKeyObj(bfzData.getBfzbftkeyi()));
        if (type != null) {
          types.add(type);
        }
      }

      if (!this.configurationAccessor.isShowAssignedOnly()) {
        // append the property types not assigned to this asset type after the assigned ones
        final List<AssetPropertyType> tempTypes = new ArrayList<>();
        tempTypes.addAll(accessor.getPropertyTypes());
        // Keeps only types whose assigned set lacks this asset type, so they follow the assigned
        // ones without repeating them.
        tempTypes.removeIf(type -> type.getAssignedAssetTypes().contains(this.assetTypeKey));

        types.addAll(tempTypes);
      }
      // AtomicInteger lets the lambda count rows; the index advances for every type, assigned or
      // not.
      AtomicInteger index = new AtomicInteger();

      final List<StructuredDataTO> dataTOList = types.stream()
          .map(type -> convertComplete(type.getBftData(), index.getAndIncrement(), type.getAssignedAssetTypes().contains(this.assetTypeKey)))
          .collect(Collectors.toList());

      // The loop index i matches the index used in the stream above, so keyToIndexMap agrees with
      // the NUMBER values of assigned rows.
      for (int i = 0; i < dataTOList.size(); i++) {
        final StructuredDataTO dataTO = dataTOList.get(i);
        cacheRow(dataTO);
        this.keyToIndexMap.put(new DefaultEntryKey(new int[] { Integer.valueOf(dataTO.getKey()).intValue() }), Integer.valueOf(i));
      }

      return this.cache.values().iterator();
    } catch (ComoException e) {
      // The cursor is closed by try-with-resources before the unchecked ServletEditorException
      // propagates.
      throw new ServletEditorException(e);
    }
  }

  private StructuredDataTO convertComplete(BftData fieldData, int index, boolean assignedToCurrentAssetType) {
    return convert(fieldData, index, assignedToCurrentAssetType, PropertiesColumnEnum.values());
  }

  /**
   * Builds the cell values through a checked structure of all columns, but fills only the columns
   * passed in. convertComplete passes every column.
   */
  private StructuredDataTO convert(BftData fieldData, int index, boolean assignedToCurrentAssetType, PropertiesColumnEnum... columns) {
    final StructuredDataTO retval = new StructuredDataTO();
    retval.setKey(String.valueOf(fieldData.getBftkeyi()));
    final ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(Arrays.asList(PropertiesColumnEnum.values()));
    for (PropertiesColumnEnum column : columns) {
      final String columnValue = getColumnValue(fieldData, index, assignedToCurrentAssetType, column);
      columnStructure.setColumnValue(column, columnValue);
    }
    retval.setColumnData(columnStructure.getColumnValues());

    // This marker is what isAssignedToCurrentAssetType reads back from the cache.
    if (assignedToCurrentAssetType) {
      retval.setAdditionalInformation(ASSIGNED_TO_CURRENT_ASSET_TYPE);
    }
    return retval;
  }

  private String getColumnValue(BftData fieldData, int index, boolean assignedToCurrentAssetType, PropertiesColumnEnum column) {
    final String columnValue;
    // NUMBER shows the row index for assigned types and "X" otherwise. The flag columns test bits
    // of the flags field.
    switch (column) {
      case NUMBER:
        if (assignedToCurrentAssetType) {
          columnValue = String.valueOf(index);
        } else {
          columnValue = "X";
        }
        break;
      case NAME:
        columnValue = fieldData.getBftbezc();
        break;
      case TYPE:
        columnValue = formatFieldTypesEnum(FieldTypesEnum.getEnum(fieldData.getBfttyps()));
        break;
      case LENGTH:
        // A length of zero or less is shown as the hidden-cell text, not as a number.
        columnValue = fieldData.getBftlens() > 0 ? Short.toString(fieldData.getBftlens()) : this.resourceMgr.getText(CommonResourcesResId.HiddenCellContent);
        break;
      case EDITABLE:
        columnValue = formatBoolValue(LagoFieldFlags.EDITABLE.isSet(fieldData.getBftflgi()));
        break;
      case NOT_EMPTY:
        columnValue = formatBoolValue(LagoFieldFlags.NOTEMPTY.isSet(fieldData.getBftflgi()));
        break;
      case PRIVILEGED:
        columnValue = formatBoolValue(LagoFieldFlags.CATEGORY_1.isSet(fieldData.getBftflgi()));
        break;
      case PLACEHOLDER:
        // Inverted test: the cell reads yes when the NOTPLACEHOLDER bit is unset.
        columnValue = formatBoolValue(!LagoFieldFlags.NOTPLACEHOLDER.isSet(fieldData.getBftflgi()));
        break;
      default:
        // Reached by any column value without a case here.
        throw new ServletEditorException("The column is not supported");
    }
    return columnValue;
  }

  private String formatBoolValue(boolean value) {
    // False is shown as the hidden-cell text rather than a "no" string, leaving such cells
    // visually empty.
    return value ? this.resourceMgr.getText(CommonStringsResId.CommonStrings_yes) : this.resourceMgr.getText(CommonResourcesResId.HiddenCellContent);
  }

  private String formatFieldTypesEnum(FieldTypesEnum val) {
    switch (val) {
      case FIELDTYPE_CHAR:
        return this.resourceMgr.getText(EnumsResourcesResId.FIELDTYPE_CHAR);
      case FIELDTYPE_DATE:
        return this.resourceMgr.getText(EnumsResourcesResId.FIELDTYPE_DATE);
      case FIELDTYPE_DATETIME:
        return this.resourceMgr.getText(EnumsResourcesResId.FIELDTYPE_DATETIME);
      case FIELDTYPE_FLOAT:
        return this.resourceMgr.getText(EnumsResourcesResId.FIELDTYPE_FLOAT);
      case FIELDTYPE_INTEGER:
        return this.resourceMgr.getText(EnumsResourcesResId.FIELDTYPE_INTEGER);
      case FIELDTYPE_MONEY:
        return this.resourceMgr.getText(EnumsResourcesResId.FIELDTYPE_MONEY);
      case FIELDTYPE_UNUSED:
        return this.resourceMgr.getText(EnumsResourcesResId.FIELDTYPE_UNUSED);
      default:
        // Field types without a case, such as any added later to the enum, show "???".
        return "???";
    }
  }

  /**
   * Each integer becomes a property type key, and the rows are read in one call on a fresh cursor
   * that is closed afterwards.
   */
  public List<BftData> getTypeDatas(List<Integer> keyList) {
    final List<BftKeyObj> fieldKeys = keyList.stream().map(s -> new BftKeyObj(s)).collect(Collectors.toList());
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      return DataSetTools.getRows(sqlAccess, fieldKeys);
    } catch (ComoException e) {
      throw new ServletEditorException(e);
    }
  }

  @Override
  public void handleRowDataUpdate(List<String> rowDataKeys) {
    this.cache.clear();
    this.keyToIndexMap.clear();
  }

  @Override
  public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) {
    // Each requested key is rewrapped as a DefaultEntryKey to match the cache keys. Keys not
    // cached yield null entries, so the result keeps the input's size and order.
    return entryKeys.stream()
        .map(DefaultEntryKey::new)
        .map(this.cache::get)
        .collect(Collectors.toList());
  }

  @Override
  public SortKey getInitialSorting() {
    // The default sorts on the NUMBER column with the flag false. Once created or set, the same
    // key is returned on later calls.
    if (this.sortKey == null) {
      this.sortKey = new SortKey(PropertiesColumnEnum.NUMBER.getId(), false);
    }
    return this.sortKey;
  }

  @Override
  public void setInitialSorting(SortKey sortKey) {
    this.sortKey = sortKey;
  }

  /**
   * Decides whether preloadRowDatas lists only the types assigned to the asset type; it is queried
   * on every preload.
   */
  public interface IConfigurationAccessor {
    boolean isShowAssignedOnly();
  }
}
