/*
 * Supplies rows for an admin table listing the property categories of one key object, read from
 * the property-type category folder destination. Loading runs in two stages. First,
 * preloadRowDatas fetches only the category keys and wraps each in a placeholder row whose key is
 * the category id as a decimal string. Then loadRowDatas turns the requested keys back into
 * HirKeyObj values, reads the HirData records through a cursor from the inherited factory and
 * fills every column. getRowKey parses that decimal string, so both convert methods must keep
 * writing numeric keys.
 */
package com.drasalor.lago.views.admin.articletype.dataloaders;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.articletype.handler.IArticleTypeHandler;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.propertycategory.PropertyCategoryDataProvider;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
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

public class ArticleTypePropCategoriesDataLoader extends ArticleTypeDataLoader implements IDataLoader<StructuredDataTO> {

  private final StructuredDataInfo structuredDataInfo;
  private SortKey sortKey;
  /**
   * Set once in the constructor. preloadRowDatas uses it to decide whose categories are listed.
   */
  private KtyKeyObj ktyKey;
  /**
   * Turns a HirData record into cell text. Name gets getHirbezc, and any other column id gets
   * null.
   */
  private IColumnValueProvider<HirData> columnValueProvider;

  public ArticleTypePropCategoriesDataLoader(CMCursorFactory cursorFactory, IArticleTypeHandler articleTypeHandler, Locale locale, KtyKeyObj ktyKey) {
    super(articleTypeHandler, cursorFactory, locale);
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
  }

  @Override
  public StructuredDataInfo getStructuredDataInfo() {
    return structuredDataInfo;
  }

  @Override
  public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
    // A new provider is built on each call from the column ids of structuredDataInfo and the
    // inherited locale.
    return new StructuredDataTOColumnValueProvider(structuredDataInfo.getColumnIds(), locale);
  }

  @Override
  public int getRowKeyLength() {
    return 1;
  }

  @Override
  public int[] getRowKey(StructuredDataTO rowData) {
    // Throws NumberFormatException if a key is not a decimal int. Both convert methods write the
    // key from getHirkeyi.
    return new int[] { Integer.parseInt(rowData.getKey()) };
  }

  @Override
  public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {
    try {
      PropertyCategoryDataProvider dp = new PropertyCategoryDataProvider(cursorFactory, HirDestinationTypeEnum.DEST_PROPTYPECATEGFOLDER);
      HirKeyObj[] categoryKeys = dp.getAllCategoryKeys(ktyKey);

      // getEnum returns null for an unknown or null id, and the placeholder then fills Name
      // instead.
      PropertyCategoryColumnEnum column = PropertyCategoryColumnEnum.getEnum(sortColumnId);

      // The stream is lazy, so convert runs only as the caller advances the iterator, after this
      // method has returned.
      return Arrays.stream(categoryKeys).map(c -> {
        return convert(c, column == null ? PropertyCategoryColumnEnum.Name : column);
      }).iterator();
    } catch (ComoException e) {
      // The failure is logged before being wrapped. loadRowDatas wraps without logging.
      Logger.APPLICATION.error(e);
      throw new RuntimeException(e);
    }
  }

  private StructuredDataTO convert(HirKeyObj category, PropertyCategoryColumnEnum column) {
    // Only the chosen sort column gets a value, an empty string. The key is the part that later
    // drives loadRowDatas.
    ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(Arrays.asList(PropertyCategoryColumnEnum.values()));
    columnStructure.setColumnValue(column, "");
    StructuredDataTO retval = new StructuredDataTO();
    retval.setKey("" + category.getHirkeyi());
    retval.setColumnData(columnStructure.getColumnValues());
    return retval;
  }

  @Override
  public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) {
    // Each entry key's first part becomes the HirKeyObj id, with 0 as the second part.
    HirKeyObj[] hirKeys = entryKeys.stream().map(k -> new HirKeyObj(k.getKeyPart(0), 0)).collect(Collectors.toList()).toArray(new HirKeyObj[] {});

    // The cursor is closed when the block exits, including when loading throws.
    try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
      DataSetLoader loader = new DataSetLoader(sqlAcc);
      HirData[] allCategories = loader.loadSorted(hirKeys, HirData.class);
      // The converted list follows the order of the array that loadSorted returns.
      return Stream.of(allCategories).map(this::convert).collect(Collectors.toList());
    } catch (ComoException e) {
      throw new RuntimeException(e);
    }
  }

  private StructuredDataTO convert(HirData category) {
    ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(Arrays.asList(PropertyCategoryColumnEnum.values()));
    for (PropertyCategoryColumnEnum column : PropertyCategoryColumnEnum.values()) {
      // Every column is set from columnValueProvider, so any column other than Name would get
      // null.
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
      // Name.name() equals Name.id, so the default sorts by the Name column with the flag false.
      sortKey = new SortKey(PropertyCategoryColumnEnum.Name.name(), false);
    }
    return sortKey;
  }

  @Override
  public void setInitialSorting(SortKey sortKey) {
    this.sortKey = sortKey;
  }

}
