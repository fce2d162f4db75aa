/*
 * Loads the advertising circles assigned to one hierarchy node and turns each into a three-column
 * string row: name, info text and default catalog variant type name. The nested column enum
 * describes those columns, and getStructuredDataInfoTo and getColumnValueProvider expose that
 * description. getDataPaged finds circles through the hierarchy's assignment records and sorts
 * them by name, while loadRows fetches circles directly from row keys. Each loading method opens
 * its own database cursor and closes it before returning, so the loader holds no connection
 * between calls.
 */
package com.drasalor.webservices.common.lfc.advertisingcircle;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzLoader;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantSelectionTreeBuilder;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.OhzKeyObj;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.resources.enums.AdvertisingCircleResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IFileWritingDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AdvertisingCircleDataLoader implements IFileWritingDataLoader<StructuredDataTO> {
  /**
   * Column ids are the constant names; every column is typed as a string and none is hidden.
   */
  public enum AdcDataTableColumnEnum implements IColumn {

    Name(4, AdvertisingCircleResId.NameId),

    Info(5, AdvertisingCircleResId.InfoId),

    DefaultCatalogVariantType(3, AdvertisingCircleResId.AdCircle_stdVariantType);

    private final int fieldIndex;
    private final BlockTextId textId;

    /**
     * getFieldIndex returns fieldIndex unchanged, while the row arrays built in this class are
     * filled by declaration order at positions 0, 1 and 2.
     */
    private AdcDataTableColumnEnum(int fieldIndex, BlockTextId textId) {
      this.fieldIndex = fieldIndex;
      this.textId = textId;

    }

    @Override
    public String getId() {
      return name();
    }

    @Override
    public FieldTypeEnum getDefaultType() {
      return FieldTypeEnum.STRING;

    }

    @Override
    public BlockTextId getDefaultText() {
      return textId;
    }

    @Override
    public int getFieldIndex() {
      return this.fieldIndex;
    }

    @Override
    public boolean isValueNeededForVariableColumnNameResolution() {
      return false;
    }

    public static AdcDataTableColumnEnum getDefaultColumn() {
      return Name;
    }

    /**
     * Searches the constants by name one by one. An unknown or null id matches nothing and falls
     * back to Name, so callers cannot tell a miss from a real request for Name.
     */
    public static AdcDataTableColumnEnum getEnum(String id) {
      AdcDataTableColumnEnum result = getDefaultColumn();
      for (AdcDataTableColumnEnum column : AdcDataTableColumnEnum.values()) {
        if (column.getId().equals(id)) {
          result = column;
          break;
        }
      }
      return result;
    }

    @Override
    public boolean isInvisibleDataColumn() {
      return false;
    }

  }

  private final Locale locale;
  private final CMCursorFactory cursorFactory;
  private final HirKeyObj hirKey;

  /**
   * The hierarchy key is wrapped with a second component of 0. The locale is captured once here
   * and used for column texts and sorting.
   */
  public AdvertisingCircleDataLoader(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, int hirKey) {
    this.cursorFactory = cursorFactory;
    this.hirKey = new HirKeyObj(hirKey, 0);
    this.locale = masterAccessor.getLocale();
  }

  @Override
  public List<StructuredDataTO> getDataPaged(final int pageNumber, final String parentKey, int requestUID,
      String sortColumnId, boolean descending) throws ComoException {

    final List<StructuredDataTO> retval = new ArrayList<>();

    // try-with-resources closes the cursor even when a load throws; both loaders below share this
    // cursor.
    try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
      OhzLoader ohzLoader = new OhzLoader(sqlAccess);
      // Only assignments of the advertising-circle type are kept, and each assignment's object key
      // is taken as an advertising-circle key.
      OhzKeyObj[] ohzKeys = ohzLoader.getByType(hirKey, HirAssignmentTypeEnum.ASSIGNMENT_ADVERTISINGCIRCLE);

      List<AdcKeyObj> adcKeys = new ArrayList<>();
      for (OhzKeyObj key : ohzKeys) {
        adcKeys.add(new AdcKeyObj(key.getOhzobjkeyi()));
      }

      DataSetLoader dataLoader = new DataSetLoader(sqlAccess);
      AdcData[] adcDatas = dataLoader.loadAll(adcKeys.toArray(new AdcKeyObj[adcKeys.size()]), AdcData.class);

      for (AdcData data : adcDatas) {
        // The array is sized from the enum, so a new column grows it, but the index assignments
        // below must be extended by hand. loadRows builds the same layout separately and must be
        // kept in step.
        String[] columDatas = new String[AdcDataTableColumnEnum.values().length];
        StructuredDataTO to = new StructuredDataTO();
        to.setKey(VariantSelectionTreeBuilder.createRowKey(data.createKeyObj()));

        // row columns are stored in enum order: name, info, default variant type
        columDatas[0] = data.getAdcbezc();
        columDatas[1] = data.getAdcinfc();
        String stdVarType = "";

        // A variant-type key of 0 means no default is set; the column then stays an empty string
        // and no record is loaded.
        if (data.getAdckvtkeyi() != 0) {
          KvtData kvtdata = (KvtData) dataLoader.load(new KvtKeyObj(data.getAdckvtkeyi()));
          stdVarType = kvtdata.getKvtbezc();
        }
        columDatas[2] = stdVarType;
        to.setColumnData(columDatas);
        retval.add(to);
      }

      final CMComparator comparator = new CMComparator(Collator.getInstance(locale));

      // Rows are compared on the name column with a Collator for the loader's locale, so ordering
      // follows that language's rules rather than raw character codes.
      Collections.sort(retval, (o1, o2) -> comparator.compare(o1.getColumnData()[0], o2.getColumnData()[0]));

      // Descending order is made by reversing the ascending result. Because Collections.sort is
      // stable, rows with equal names also come out in reverse of their load order.
      if (descending) {
        Collections.reverse(retval);
      }
    }
    return retval;
  }

  @Override
  public StructuredDataInfoTO getStructuredDataInfoTo() {
    // Column metadata is taken from the enum in declaration order: Name, Info,
    // DefaultCatalogVariantType.
    return new StructuredDataInfo(locale, Arrays.asList(AdcDataTableColumnEnum.values()), false).asTO();
  }

  @Override
  public List<StructuredDataTO> loadRows(List<String> rowKeys) throws ComoException {
    List<StructuredDataTO> adcTOs = new ArrayList<>();
    try {

      try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
        List<AdcKeyObj> adcKeys = new ArrayList<>();
        for (String entry : rowKeys) {
          // Each key must hold an integer between its first underscore and any second one: "X_42"
          // and "X_42_7" both load circle 42. A key without an underscore throws
          // ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException;
          // neither is caught here.
          adcKeys.add(new AdcKeyObj(Integer.parseInt(entry.split("_")[1])));
        }
        DataSetLoader dataLoader = new DataSetLoader(sqlAccess);
        AdcData[] adcDatas = dataLoader.loadAll(adcKeys.toArray(new AdcKeyObj[adcKeys.size()]), AdcData.class);
        // A null or empty load result leaves the list empty. Rows are not sorted, so they keep the
        // order loadAll returns.
        if (adcDatas != null && adcDatas.length > 0) {
          for (AdcData data : adcDatas) {
            StructuredDataTO rowTO = new StructuredDataTO();
            rowTO.setKey(VariantSelectionTreeBuilder.createRowKey(data.createKeyObj()));
            String stdVarType = "";

            if (data.getAdckvtkeyi() != 0) {
              KvtData kvtdata = (KvtData) dataLoader.load(new KvtKeyObj(data.getAdckvtkeyi()));
              stdVarType = kvtdata.getKvtbezc();
            }

            rowTO.setColumnData(new String[] { data.getAdcbezc(), data.getAdcinfc(), stdVarType });
            adcTOs.add(rowTO);
          }
        }
      }

    } catch (ComoException e) {
      // Database errors are logged and rethrown unchecked, so callers of loadRows see a
      // RuntimeException wrapping the ComoException.
      Logger.APPLICATION.error(e);
      throw new RuntimeException(e);
    }
    return adcTOs;
  }

  @Override
  public IEntryCreator getEntryCreator() {
    return null;
  }

  @Override
  public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
    // A new StructuredDataInfo is built on each call only to obtain the column ids, which come out
    // in enum order.
    return new StructuredDataTOColumnValueProvider(this.getStructuredDataInfoTo().getColumnIds(), locale);
  }
}
