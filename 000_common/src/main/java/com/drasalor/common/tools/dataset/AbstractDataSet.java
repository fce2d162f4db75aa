package com.drasalor.common.tools.dataset;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import com.drasalor.common.tools.cache.ICacheable;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.ConditionEnum;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Base of all datasets (one row of a table): field metadata, typed field access by index, the set of modified
 * fields and the per-field conditions used when a dataset serves as a selection. In JSON bodies (Jackson) a
 * dataset travels as its bean properties; the metadata read back has no setter and is passed over.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class AbstractDataSet implements Serializable, ICacheable {

	private static final long serialVersionUID = 1L;

	protected static byte[] emptyBlob = new byte[0];
	protected static String emptyString = "";

	protected Set<Integer> modifiedFields = new TreeSet<>();
	protected Map<Integer, ConditionEnum> fieldConditions = new HashMap<>();
	protected Set<Integer> notBindableFields = new HashSet<>();
	private boolean readOnly;
	private long maxLifeTime;

	public abstract int numFields();

	public abstract int getFieldType(int nIdx);

	public abstract String getFieldName(int nIdx);

	public abstract int getFieldFlags(int nIdx);

	/** Maximum length of a text field (0 where the dataset does not say). */
	public int getFieldLen(int nIdx) {
		return 0;
	}

	public abstract AbstractDataSet createDataSet();

	public abstract String getTabName();

	/** Field descriptions (datasets without a FIELDINFO table build them from the field methods). */
	public FieldInfo[] getFieldInfoArr() {
		FieldInfo[] info = new FieldInfo[numFields()];
		for (int i = 0; i < info.length; i++) {
			info[i] = new FieldInfo(i, getFieldFlags(i), getFieldType(i), getFieldName(i), getFieldLen(i), 0);
		}
		return info;
	}

	/** Table name and field descriptions (datasets that are no table rows describe themselves here). */
	public TableInfo getTableInfo() {
		return new TableInfo(getTabName(), getFieldInfoArr());
	}

	/** The key object of the row (null for datasets without key object). */
	public DataSetKey createKeyObj() {
		return null;
	}

	/** References of the table to other tables (none for datasets that are no table rows). */
	public TableRefInfo[] getTableRefInfo() {
		return new TableRefInfo[0];
	}

	public abstract void assign(AbstractDataSet value);

	public abstract void clear();

	/** Indices of the key fields (none for datasets that are no table rows). */
	public int[] getKeyList() {
		return new int[0];
	}

	public Set<Integer> getModifiedFields() {
		return modifiedFields;
	}

	public Map<Integer, ConditionEnum> getFieldConditions() {
		return fieldConditions;
	}

	public Set<Integer> getNotBindableFields() {
		return notBindableFields;
	}

	public boolean isModified(int nIdx) {
		return modifiedFields.contains(nIdx);
	}

	/** Indices of all fields, 0 .. numFields()-1. */
	public int[] getFieldList() {
		int[] list = new int[numFields()];
		for (int i = 0; i < list.length; i++) {
			list[i] = i;
		}
		return list;
	}

	/** Indices of all fields except the given ones. */
	public int[] getFieldList(int[] except) {
		return java.util.Arrays.stream(getFieldList()).filter(i -> java.util.Arrays.stream(except).noneMatch(e -> e == i))
				.toArray();
	}

	/** The key fields followed by the given fields. */
	public int[] getKeyList(int[] more) {
		int[] keys = getKeyList();
		int[] all = java.util.Arrays.copyOf(keys, keys.length + more.length);
		System.arraycopy(more, 0, all, keys.length, more.length);
		return all;
	}

	/** Index of the named field of this dataset, -1 when it has none. */
	public int indexOf(String fieldName) {
		for (int i = 0; i < numFields(); i++) {
			if (getFieldName(i).equalsIgnoreCase(fieldName)) {
				return i;
			}
		}
		return -1;
	}

	public int findField(String fieldName) {
		return indexOf(fieldName);
	}

	/** The field value as text (numbers and dates by toString, "" for null and for a blob). */
	public String getString(int nIdx) {
		Object v = getFieldType(nIdx) == 9 ? null : getFieldValue(nIdx);
		return v == null ? "" : v.toString();
	}

	/** Sets a field from text (numbers parsed, "" for a null date). */
	public void setString(int nIdx, String value) {
		switch (getFieldType(nIdx)) {
		case 1 -> setShortField(nIdx, Short.parseShort(value.trim()));
		case 2 -> setLongField(nIdx, Integer.parseInt(value.trim()));
		case 16 -> setLongLongField(nIdx, Long.parseLong(value.trim()));
		case 3, 4 -> setDoubleField(nIdx, Double.parseDouble(value.trim()));
		case 12 -> setNumberField(nIdx, new BigDecimal(value.trim()));
		default -> setStringField(nIdx, value);
		}
	}

	/** Whether the field has the same value in the other dataset. */
	public boolean isFieldValueEqual(int nIdx, AbstractDataSet other) {
		return getString(nIdx).equals(other.getString(nIdx))
				&& (getFieldType(nIdx) != 9 || java.util.Arrays.equals(getBlobField(nIdx), other.getBlobField(nIdx)));
	}

	/** Index of the named field of the dataset class, -1 when it has no such field. */
	public static int indexOf(Class<?> dsClass, String fieldName) {
		FieldInfo[] info = fieldInfoOf(dsClass);
		for (int i = 0; info != null && i < info.length; i++) {
			if (info[i].getField().equalsIgnoreCase(fieldName)) {
				return i;
			}
		}
		return -1;
	}

	private static FieldInfo[] fieldInfoOf(Class<?> dsClass) {
		try {
			Field f = dsClass.getField("FIELDINFO");
			return (FieldInfo[]) f.get(null);
		} catch (ReflectiveOperationException | ClassCastException e) {
			try {
				return ((AbstractDataSet) dsClass.getDeclaredConstructor().newInstance()).getFieldInfoArr();
			} catch (ReflectiveOperationException e2) {
				return null;
			}
		}
	}

	/** After this the setters of the dataset throw (shared cached datasets). */
	public void setReadOnly() {
		readOnly = true;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	/** Milliseconds the dataset stays valid in a cache; 0 is no limit. */
	@Override
	public long getMaxLifeTime() {
		return maxLifeTime;
	}

	public void setMaxLifeTime(long maxLifeTime) {
		this.maxLifeTime = maxLifeTime;
	}

	/** True if the key object stands for this row (same table and key values). */
	public boolean isKeyObj(DataSetKey<?> key) {
		return key != null && getId().equals(key.getId());
	}

	/** True if every key field is set (neither 0 nor empty). */
	public boolean hasKey() {
		for (int idx : getKeyList()) {
			String value = getString(idx);
			if (value == null || value.isEmpty() || "0".equals(value)) {
				return false;
			}
		}
		return true;
	}

	/** The names of the given fields, joined by the separator. */
	public String getFieldNames(int[] fields, String separator) {
		FieldInfo[] infos = getFieldInfoArr();
		return java.util.Arrays.stream(fields).mapToObj(i -> infos[i].getField()).collect(java.util.stream.Collectors.joining(separator));
	}

	protected void assertIsWriteable() {
		if (readOnly) {
			throw new IllegalStateException(getTabName() + " dataset is read-only");
		}
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	/** Value of a field, typed by its field type. */
	public Object getFieldValue(int idx) {
		return switch (getFieldType(idx)) {
		case 1 -> getShortField(idx);
		case 2 -> getLongField(idx);
		case 16 -> getLongLongField(idx);
		case 3, 4 -> getDoubleField(idx);
		case 6, 8 -> getDateTimeField(idx);
		case 7 -> getTimeField(idx);
		case 9 -> getBlobField(idx);
		case 12 -> getNumberField(idx);
		default -> getStringField(idx);
		};
	}

	/**
	 * Cache id: the key object of the row (a copy for a key object), so a row and its key object have
	 * equal ids and cache cleaners can test the id's key type. Datasets without key object: the row
	 * class and the key values.
	 */
	@Override
	@JsonIgnore
	public Object getId() {
		if (this instanceof DataSetKey<?>) {
			return clone();
		}
		if (createKeyObj() != null) {
			return createKeyObj();
		}
		AbstractDataSet row = this;
		int[] keys = getKeyList();
		Object[] parts = new Object[keys.length];
		for (int i = 0; i < keys.length; i++) {
			parts[i] = getString(keys[i]);
		}
		return new ID<>(row.getClass(), parts);
	}

	/** Hash key of the dataset (CMHashable datasets without own key hash use hashCode). */
	public int getCMHash() {
		return hashCode();
	}

	@Override
	public AbstractDataSet clone() {
		AbstractDataSet copy = createDataSet();
		copy.assign(this);
		return copy;
	}

	protected static IllegalArgumentException mismatch() {
		return new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	public short getShortField(int nIdx) {
		throw mismatch();
	}

	public void setShortField(int nIdx, short value) {
		throw mismatch();
	}

	public int getLongField(int nIdx) {
		throw mismatch();
	}

	public void setLongField(int nIdx, int value) {
		throw mismatch();
	}

	public long getLongLongField(int nIdx) {
		throw mismatch();
	}

	public void setLongLongField(int nIdx, long value) {
		throw mismatch();
	}

	public double getDoubleField(int nIdx) {
		throw mismatch();
	}

	public void setDoubleField(int nIdx, double value) {
		throw mismatch();
	}

	public String getStringField(int nIdx) {
		throw mismatch();
	}

	public void setStringField(int nIdx, String value) {
		throw mismatch();
	}

	public Date getDateTimeField(int nIdx) {
		throw mismatch();
	}

	public void setDateTimeField(int nIdx, Date value) {
		throw mismatch();
	}

	public byte[] getBlobField(int nIdx) {
		throw mismatch();
	}

	public void setBlobField(int nIdx, byte[] value) {
		throw mismatch();
	}

	public int getNumericField(int nIdx) {
		throw mismatch();
	}

	/** Sets an integer field (short, int or long) from an int. */
	public void setNumericField(int nIdx, int value) {
		switch (getFieldType(nIdx)) {
		case 1 -> setShortField(nIdx, (short) value);
		case 16 -> setLongLongField(nIdx, value);
		default -> setLongField(nIdx, value);
		}
	}

	public double getFractionField(int nIdx) {
		throw mismatch();
	}

	public BigDecimal getNumberField(int nIdx) {
		throw mismatch();
	}

	public void setNumberField(int nIdx, BigDecimal value) {
		throw mismatch();
	}

	public Date getTimeField(int nIdx) {
		throw mismatch();
	}

	public Date getDateField(int nIdx) {
		throw mismatch();
	}

	public void setDateField(int nIdx, Date value) {
		throw mismatch();
	}

	public float getFloatField(int nIdx) {
		throw mismatch();
	}

	public void setFloatField(int nIdx, float value) {
		throw mismatch();
	}

	public AbstractDataSet getDataSetField(int nIdx) {
		throw mismatch();
	}

	public void setDataSetField(int nIdx, AbstractDataSet value) {
		throw mismatch();
	}

	public void setTimeField(int nIdx, Date value) {
		throw mismatch();
	}
}
