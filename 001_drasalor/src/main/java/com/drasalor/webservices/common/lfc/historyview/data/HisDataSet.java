/*
 * Generic history-view row that can wrap any AbstractDataSet record, not only one fixed record
 * type. Its static lookups find the change-action, timestamp, user and log-key columns by
 * searching field names for a substring, so one code path serves every history table;
 * AbstractHistoryData.setHistoryFields uses them as well. The history constructor copies a history
 * record into a base record supplied by the caller and keeps the source record. The other
 * constructors either wrap a current record or pair a base record with a history record, and
 * neither reads any change fields.
 */
package com.drasalor.webservices.common.lfc.historyview.data;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetConverter;
import com.drasalor.lago.views.admin.history.builder.ChangeLogAction;

import java.io.Serializable;
import java.util.Date;
import java.util.function.Function;

public class HisDataSet<T extends AbstractDataSet> extends AbstractHistoryData implements Serializable {

  private static final long serialVersionUID = 2939917599589145827L;
  private T baseData;
  /**
   * The history record this row was built from. It is null for rows made only from the current
   * record.
   */
  private AbstractDataSet historyDataSet;

  /**
   * The base record passed in is the object kept as baseData, and copyFields fills it from the
   * history record. A missing history column throws IllegalArgumentException out of this
   * constructor.
   */
  public HisDataSet(final AbstractDataSet baseHistoryType, final T _baseData, final Function<ChangeLogAction, String> actionFunction) {
    baseData = _baseData;
    new DataSetConverter().copyFields(baseHistoryType, baseData);
    changeAction = ChangeLogAction.getEnum(getHaccs(baseHistoryType));
    changeActionStr = actionFunction.apply(ChangeLogAction.getEnum(getHaccs(baseHistoryType)));
    changeDate = getHatsd(baseHistoryType);
    changedBy = getHainc(baseHistoryType);
    logID = "" + getLogkeyi(baseHistoryType);
    historyDataSet = baseHistoryType;
    historyData = true;
  }
  
  /**
   * The date comes from a name search that returns null when no field contains "dlad", so
   * changeDate can be null here.
   */
  public HisDataSet(final T data) {
    baseData = data;
    changeDate = getDlad(data);
    changedBy = "";
    changeActionStr = "Original";
  }
  
  /**
   * Only links the two records; the change fields and historyData keep their defaults of null and
   * false.
   */
  public HisDataSet(final T _baseData, final AbstractDataSet historyDataSet) {
    this.baseData = _baseData;
    this.historyDataSet = historyDataSet;
  }

  @Override
  public HisDataSet<AbstractDataSet> clone() throws CloneNotSupportedException {
    return null;
  }

  public T getBaseData() {
    return baseData;
  }

  public void setBaseData(final T baseData) {
    this.baseData = baseData;
  }

  public AbstractDataSet getHistoryDataSet() {
    return historyDataSet;
  }
  
  @Override
  public AbstractDataSet getData() {
    return baseData;
  }

  /**
   * Returns the first field, in getFieldList order, whose name contains "haccs"; because the test
   * is a substring match, longer names that contain it also match. If no field matches, it throws.
   * The other lookups below follow the same pattern.
   */
  static short getHaccs(final AbstractDataSet baseHistoryType) {
    int[] fieldsIdx = baseHistoryType.getFieldList();
    for (Integer f : fieldsIdx) {
      String fieldName = baseHistoryType.getFieldName(f);
      if (fieldName.contains("haccs")) {
        return baseHistoryType.getShortField(f);
      }
    }
    throw new IllegalArgumentException("Field haccs not found in " + baseHistoryType);
  }

  static Date getHatsd(final AbstractDataSet baseHistoryType) {
    int[] fieldsIdx = baseHistoryType.getFieldList();
    for (Integer f : fieldsIdx) {
      String fieldName = baseHistoryType.getFieldName(f);
      if (fieldName.contains("hatsd")) {
        return baseHistoryType.getDateTimeField(f);
      }
    }
    throw new IllegalArgumentException("Field hatsd not found in " + baseHistoryType);
  }
  
  static String getHainc(final AbstractDataSet baseHistoryType) {
    int[] fieldsIdx = baseHistoryType.getFieldList();
    for (Integer f : fieldsIdx) {
      String fieldName = baseHistoryType.getFieldName(f);
      if (fieldName.contains("hainc")) {
        return baseHistoryType.getStringField(f);
      }
    }
    throw new IllegalArgumentException("Field hainc not found in " + baseHistoryType);
  }
  
  static long getLogkeyi(final AbstractDataSet baseHistoryType) {
    int[] fieldsIdx = baseHistoryType.getFieldList();
    for (Integer f : fieldsIdx) {
      String fieldName = baseHistoryType.getFieldName(f);
      if (fieldName.contains("hlogkeyi")) {
        // Looks the index up again by name to read the column type, while the value itself is read
        // through f.
        int field = baseHistoryType.indexOf(fieldName);
        int fieldType = baseHistoryType.getFieldType(field);
        // the log key is stored either as a long (type 2) or a long long (type 16) field
        if (fieldType == 2) {
          return baseHistoryType.getLongField(f);
        } else if (fieldType == 16) {
          return baseHistoryType.getLongLongField(f);
        } else {
          throw new UnsupportedOperationException("Unsupported field type: " + fieldType);
        }
      }
    }
    throw new IllegalArgumentException("Field hlogkeyi not found in " + baseHistoryType);
  }

  /**
   * Unlike the static lookups, a missing date is not an error; this method returns null instead.
   */
  private Date getDlad(final AbstractDataSet baseHistoryType) {
    int[] fieldsIdx = baseHistoryType.getFieldList();
    for (Integer f : fieldsIdx) {
      String fieldName = baseHistoryType.getFieldName(f);
      if (fieldName.contains("dlad")) {
        return baseHistoryType.getDateTimeField(f);
      }
    }
    return null;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result + ((baseData == null) ? 0 : baseData.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (!super.equals(obj))
      return false;
    if (getClass() != obj.getClass())
      return false;
    HisDataSet<?> other = (HisDataSet<?>) obj;
    if (baseData == null) {
      if (other.baseData != null)
        return false;
    } else if (!baseData.equals(other.baseData))
      return false;
    return true;
  } 

  @Override
  public String toString() {
    return "HisDataSet [baseData=" + baseData + "]";
  } 
}
