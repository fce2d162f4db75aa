/*
 * Supplies a sortable table of the variant-type assignments (kkz rows) for one variant. Each row
 * shows the assigned kvt name, the kav name and the sort number as strings. getDataPaged loads all
 * assignments, fetches the matching kvt and kav rows, builds transfer objects keyed
 * "<variantKey>_<kvtKey>" and sorts them in memory. loadRows parses such keys back to reload
 * selected rows. Each call opens and closes its own cursor from the factory, and the ordinal order
 * of the column enum matches the column data arrays.
 */
package com.drasalor.webservices.common.lfc.varianttovarianttypeassignment;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.lfc.catvartypesassignment.KkzLoader;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.resources.enums.CatalogVariantTypeResId;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.resources.util.BlockTextId;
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
import java.util.stream.Collectors;

//can get a list of associated kvt-datasets from a kav-entry

public class KkzPropertiesDataLoader implements IFileWritingDataLoader<StructuredDataTO> {

  /**
   * Column definitions. The declaration order Name, VARIANT_TYPE, KKZNUMS is what getDataPaged
   * uses as the index into each row's column data array.
   */
  public static enum KkzTableColumnEnum implements IColumn {
    Name(4, CatalogVariantTypeResId.Col_Name, true),
    VARIANT_TYPE(1, TypesResId.VariantTypeVariantAssignment, true),
    KKZNUMS(2, TypesResId.SortNo, false);

    private final int fieldIndex;
    private final BlockTextId textId;
    /**
     * Name and VARIANT_TYPE are marked as kav fields, and KKZNUMS is not.
     */
    private boolean kavField;

    public boolean isKavField() {
	return kavField;
    }

    private KkzTableColumnEnum(int i, BlockTextId textId, boolean kavField) {
      fieldIndex = i;
      this.textId = textId;
      this.kavField = kavField;
    }

    @Override
    public String getId() {
      return this.name();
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
      return fieldIndex;
    }

    @Override
    public boolean isValueNeededForVariableColumnNameResolution() {
      return false;
    }

    @Override
    public boolean isInvisibleDataColumn() {
      return false;
    }

    public static KkzTableColumnEnum getDefaultColumn() {
      return Name;
    }

    /**
     * Looks up a column by its enum name. A null or unknown id falls back to Name rather than
     * failing.
     */
    public static KkzTableColumnEnum getEnum(String id) {
      KkzTableColumnEnum result = getDefaultColumn();
      for (KkzTableColumnEnum column : KkzTableColumnEnum.values()) {
        if (column.getId().equals(id)) {
          result = column;
          break;
        }
      }
      return result;
    }
  }

  private final Locale locale;
  private final CMCursorFactory cursorFactory;
  private final KavKeyObj variant;
  /**
   * Row keys join the variant key and the kvt key with "_". When loadRows parses a key, it strips
   * "]".
   */
  private static final String SEPARTOR_2 = "]";
  private static final String SEPARATOR = "_";

  public KkzPropertiesDataLoader(CMCursorFactory cursorFactory, Locale locale, int variantKey) {
    this.cursorFactory = cursorFactory;
    this.variant=new KavKeyObj(variantKey);
    this.locale = locale;
  }

  /**
   * Ignores pageNumber, parentKey and requestUID and returns every assignment of the variant as
   * one sorted list.
   */
  @Override
  public List<StructuredDataTO> getDataPaged(int pageNumber, String parentKey, int requestUID, String sortColumnId, boolean descending) throws ComoException {
    String sortColumn;
    if (sortColumnId == null || sortColumnId.isEmpty()) {
      sortColumn = KkzTableColumnEnum.Name.getId(); //default
    } else {
      sortColumn = sortColumnId;
    }
    // The cursor is closed when the block ends, including when loading throws.
    try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {

       KkzLoader kkzLoader = new KkzLoader(sqlAcc);
       KkzData[] kkzDatas = kkzLoader.getAssignments(variant);
       List<KvtKeyObj> kvtKeys = new ArrayList<KvtKeyObj>();
       List<KavKeyObj> kavKeys = new ArrayList<KavKeyObj>();
       // Collects keys in assignment order, so index i of both key lists refers to kkzDatas[i].
       for(KkzData data:kkzDatas) {
         kvtKeys.add(new KvtKeyObj(data.getKkzkvtkeyi()));
         kavKeys.add(new KavKeyObj(data.getKkzkavkeyi()));
       }
       List<KvtData> kvtDatas = DataSetTools.getRows(sqlAcc, kvtKeys);
       List<KavData> kavDatasFromDb= DataSetTools.getRows(sqlAcc, kavKeys);
       // Rebuilds the kav rows in the order of kavKeys, because fetched rows are matched by key,
       // not by position. A key with no fetched row maps to null.
       List<KavData> kavDatas = kavKeys.stream().map( kavKey -> kavDatasFromDb.stream().filter( kavData -> kavData != null && kavData.getKavkeyi() == kavKey.getKavkeyi() ).findAny().orElse(null)).collect(Collectors.toList());
       // Drops the unmatched kav keys before the size check against the kvt rows.
       kavDatas = kavDatas.stream().filter(k->k != null).collect(Collectors.toList());
       SafeGuard.sameSize(kvtDatas, kavDatas, "List kvtDatas and kavDatas must have the same size.");
       List<StructuredDataTO> retval = new ArrayList<StructuredDataTO>();
       for (int i = 0; i < kvtDatas.size(); i++) {
         KvtData kvtData = kvtDatas.get(i);
         StructuredDataTO kkzTO = new StructuredDataTO();
         // For variant 12 and kvt 34 the key becomes "12_34", the format that loadRows parses.
         kkzTO.setKey(String.valueOf(variant.getKavkeyi())+ SEPARATOR + String.valueOf(kvtData.getKvtkeyi()));
         // Column data follows enum order: kvt name, kav name, then the sort number as text.
         kkzTO.setColumnData(new String[] { kvtData.getKvtbezc(), kavDatas.get(i).getKavbezc(), ""+kkzDatas[i].getKkznums()});
         retval.add(kkzTO);
       }
      CMComparator comparator=new CMComparator(Collator.getInstance(this.locale));
      // The enum ordinal, not fieldIndex, picks the array slot. An unknown id resolves to Name, so
      // slot 0.
      int sortIndex = KkzTableColumnEnum.getEnum(sortColumn).ordinal();
      // Sorts by the requested column value with the locale collator. Descending only reverses
      // this ascending order.
      Collections.sort(retval,  (o1,o2) ->comparator.compare(o1.getColumnData()[sortIndex], o2.getColumnData()[sortIndex]));
      if(descending) {
        Collections.reverse(retval);
      }
    return retval;
    }
  }

  @Override
  public StructuredDataInfoTO getStructuredDataInfoTo() {
    // Describes the table with every enum column, in declaration order.
    return new StructuredDataInfo(locale, Arrays.asList(KkzTableColumnEnum.values()), false).asTO();
  }

  /**
   * Rebuilds rows for the given keys. The kvt key comes from each row key, and the kav name and
   * sort number come from the variant's current assignments. An empty key list returns an empty
   * list without opening a cursor.
   */
  @Override
  public List<StructuredDataTO> loadRows(List<String> rowKeys) throws ComoException {
    List<StructuredDataTO> kvtTOs = new ArrayList<StructuredDataTO>();
    if (!rowKeys.isEmpty()) {
      String part;
      List<KvtKeyObj> kvtKeys = new ArrayList<KvtKeyObj>();
      String[] splits;
      // Takes the text before the first "_" of the first key and strips any "[" or "]"
      // characters. This variant part is reused for every returned row.
      String varkey=rowKeys.get(0).split(SEPARATOR)[0].replace("[", "").replace(SEPARTOR_2, "");
      for (String entry : rowKeys) {
        splits = entry.split(SEPARATOR);
        // Takes the text after the last "_" and before any "]". For example, "[12_34]" splits into
        // "[12" and "34]", which gives 34. A non-numeric part throws NumberFormatException.
        part = splits[splits.length-1].split(SEPARTOR_2)[0];
        kvtKeys.add(new KvtKeyObj(Integer.parseInt(part)));
      }
      try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
        List<KvtData> kvtDatas = DataSetTools.getRows(sqlAcc, kvtKeys);
        KkzData[] kkzDatas = new KkzLoader(sqlAcc).getAssignments(variant);
        List<KavKeyObj> kavKeys = new ArrayList<KavKeyObj>();
        for (KkzData data : kkzDatas) {
          kavKeys.add(new KavKeyObj(data.getKkzkavkeyi()));
        }
        List<KavData> kavDatas = DataSetTools.getRows(sqlAcc, kavKeys);
        for (KvtData kvtData : kvtDatas) {
          StructuredDataTO kvtTO = new StructuredDataTO();
          kvtTO.setKey(varkey+SEPARATOR+String.valueOf(kvtData.getKvtkeyi()));
          // Finds the first assignment for this kvt key. If there is none, or no matching kav row,
          // the kav name and sort number are left empty.
          KkzData kkzData = Arrays.stream(kkzDatas).filter(k -> k.getKkzkvtkeyi() == kvtData.getKvtkeyi()).findFirst().orElse(null);
          KavData kavData = kkzData == null ? null : kavDatas.stream().filter(k -> k != null && k.getKavkeyi() == kkzData.getKkzkavkeyi()).findFirst().orElse(null);
          kvtTO.setColumnData(new String[] { kvtData.getKvtbezc(), kavData == null ? "" : kavData.getKavbezc(), kkzData == null ? "" : ""+kkzData.getKkznums() });
          kvtTOs.add(kvtTO);
        }
      } catch (ComoException e) {
        Logger.APPLICATION.error(e);
        throw new RuntimeException(e);
      }
    }
    return kvtTOs;
  }

  @Override
  public IEntryCreator getEntryCreator() {

    return null;
  }

  @Override
  public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
    // Builds the value provider from the same column ids as the structured data info, so both use
    // the enum's columns.
    return new StructuredDataTOColumnValueProvider(getStructuredDataInfoTo().getColumnIds(), locale);
  }




}
