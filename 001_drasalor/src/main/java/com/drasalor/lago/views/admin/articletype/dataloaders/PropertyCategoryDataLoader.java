/*
 * Supplies rows for an admin table listing the property categories of one key object, for
 * whichever HirDestinationTypeEnum the caller passes in. preloadRowDatas fetches only the category
 * keys and wraps each in a placeholder row keyed by the category id as a decimal string.
 * loadRowDatas then turns the requested keys back into HirKeyObj values, reads the HirData records
 * through a cursor from the inherited factory and fills each column. getRowKey parses the key
 * string back to an int, which ties it to what both convert methods write. The key object can be
 * read back through getKtyKey.
 */
package com.drasalor.lago.views.admin.articletype.dataloaders;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.propertycategory.PropertyCategoryDataProvider;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.ColumnStructure;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class PropertyCategoryDataLoader extends AdminDataLoader implements IDataLoader<StructuredDataTO> {

  private final StructuredDataInfo structuredDataInfo;
  private SortKey sortKey;
  /**
   * Fixed at construction. preloadRowDatas uses it to find the categories, and getKtyKey returns
   * it.
   */
  private final KtyKeyObj ktyKey;
  /**
   * Maps a HirData record to cell text. The Name column gets getHirbezc, and every other id gets
   * null.
   */
  private IColumnValueProvider<HirData> columnValueProvider;
  /**
   * Given to PropertyCategoryDataProvider, where it selects the destination the category keys are
   * read from.
   */
  private final HirDestinationTypeEnum destinationType;

  public PropertyCategoryDataLoader(CMCursorFactory cursorFactory, Locale locale, KtyKeyObj ktyKey, HirDestinationTypeEnum destinationType) {
    super(cursorFactory, locale);
    this.ktyKey = ktyKey;
    this.structuredDataInfo = createStructuredDataInfo(Arrays.asList(PropertyCategoryColumnEnum.values()));
    this.columnValueProvider = new IColumnValueProvider<HirData>() {
      @Override
      public String getValue(String columnId, HirData rowObject) {
        if (columnId.equals(PropertyCategoryColumnEnum.Name.getId())) {
          return rowObject.getHirbezc();
        }
        return null;
      }

      @Override
      public DateFormat getDateFormat() {
        return null;
      }
    };
    this.destinationType = destinationType;
  }

  @Override
  public StructuredDataInfo getStructuredDataInfo() {
    return structuredDataInfo;
  }

  @Override
  public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
    // Each call builds a fresh provider over the column ids of structuredDataInfo and the
    // inherited locale.
    return new StructuredDataTOColumnValueProvider(structuredDataInfo.getColumnIds(), locale);
  }

  @Override
  public int getRowKeyLength() {
    return 1;
  }

  @Override
  public int[] getRowKey(StructuredDataTO rowData) {
    // Parses the decimal key set in convert. A non-numeric key throws NumberFormatException.
    return new int[] { Integer.parseInt(rowData.getKey()) };
  }

  @Override
  public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {
    try {
      PropertyCategoryDataProvider dp = new PropertyCategoryDataProvider(cursorFactory, destinationType);
      HirKeyObj[] categoryKeys = dp.getAllCategoryKeys(ktyKey);

      // An unknown or null sortColumnId gives null here, and the placeholder then falls back to
      // Name.
      PropertyCategoryColumnEnum column = PropertyCategoryColumnEnum.getEnum(sortColumnId);

      // Conversion is lazy and happens as the iterator is consumed, outside the try block.
      return Arrays.stream(categoryKeys).map(c -> {
        return convert(c, column == null ? PropertyCategoryColumnEnum.Name : column);
      }).iterator();
    } catch (ComoException e) {
      // Logged before wrapping, whereas loadRowDatas only wraps.
      Logger.APPLICATION.error(e);
      throw new RuntimeException(e);
    }
  }

  private StructuredDataTO convert(HirKeyObj category, PropertyCategoryColumnEnum column) {
    // Only the requested column is filled, with an empty string. The row carries just its key
    // until loadRowDatas supplies real values.
    ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(Arrays.asList(PropertyCategoryColumnEnum.values()));
    columnStructure.setColumnValue(column, "");
    StructuredDataTO retval = new StructuredDataTO();
    retval.setKey("" + category.getHirkeyi());
    retval.setColumnData(columnStructure.getColumnValues());
    return retval;
  }

  @Override
  public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) {
    // The first key part becomes the HirKeyObj id, and the second part is always 0.
    HirKeyObj[] hirKeys = entryKeys.stream().map(k -> new HirKeyObj(k.getKeyPart(0), 0)).collect(Collectors.toList()).toArray(new HirKeyObj[] {});

    // Try-with-resources closes the cursor on both normal exit and exception.
    try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
      DataSetLoader loader = new DataSetLoader(sqlAcc);
      HirData[] allCategories = loader.loadSorted(hirKeys, HirData.class);
      // Rows are returned in the order of the array from loadSorted.
      return Stream.of(allCategories).map(this::convert).collect(Collectors.toList());
    } catch (ComoException e) {
      throw new RuntimeException(e);
    }
  }

  private StructuredDataTO convert(HirData category) {
    ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(Arrays.asList(PropertyCategoryColumnEnum.values()));
    for (PropertyCategoryColumnEnum column : PropertyCategoryColumnEnum.values()) {
      // Fills every column from columnValueProvider, so only Name gets text.
      columnStructure.setColumnValue(column, columnValueProvider.getValue(column.getId(), category));
    }
    StructuredDataTO retval = new StructuredDataTO();
    retval.setKey("" + category.getHirkeyi());
    retval.setColumnData(columnStructure.getColumnValues());
    return retval;
  }

  @Override
  public SortKey getInitialSorting() {
    if (sortKey == null) {
      // Lazily defaults to the Name column with the flag false. A key given through
      // setInitialSorting replaces it.
      sortKey = new SortKey(PropertyCategoryColumnEnum.Name.name(), false);
    }
    return sortKey;
  }

  @Override
  public void setInitialSorting(SortKey sortKey) {
    this.sortKey = sortKey;
  }

  public KtyKeyObj getKtyKey() {
    return this.ktyKey;
  }

}
