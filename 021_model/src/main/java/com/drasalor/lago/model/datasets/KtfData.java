/*
 * Holds one row of the "ktf" table as five typed fields: two ints, two strings and one int flag.
 * Each setter checks that the record is writeable, stores the value and adds the field's index to
 * modifiedFields. The overloads that take a ConditionEnum also store that condition in
 * fieldConditions under the same index. The generic get/set*Field methods reach the same fields by
 * the KTF_*_IDX constants, which match the positions in FIELDINFO. The nested Builder fills a
 * private copy and hands out clones of it.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

import java.util.Objects;

public final class KtfData extends DataSet implements Cloneable, CMHashable
{
	private static final long serialVersionUID = 1L;

	public static final int KTF_KTFKTLKEYI_IDX = 0;
	public static final int KTF_KTFPTYKEYI_IDX = 1;
	public static final int KTF_KTFFLDC_IDX = 2;
	public static final int KTF_KTFVALC_IDX = 3;
	public static final int KTF_KTFFLGI_IDX = 4;

	/**
	 * Table metadata for the five fields; the KTF_*_IDX constants above are positions in this
	 * array, so adding or reordering entries must keep both in step.
	 */
	public static final FieldInfo FIELDINFO[] = {
		new FieldInfo(KTF_KTFKTLKEYI_IDX, 8 , 2 , "ktfktlkeyi", 0, 0),
		new FieldInfo(KTF_KTFPTYKEYI_IDX, 10, 2 , "ktfptykeyi", 0, 0),
		new FieldInfo(KTF_KTFFLDC_IDX   , 2 , 14, "ktffldc"   , 40, 0),
		new FieldInfo(KTF_KTFVALC_IDX   , 2 , 14, "ktfvalc"   , 2000, 0),
		new FieldInfo(KTF_KTFFLGI_IDX   , 2 , 2 , "ktfflgi"   , 0, 0),
	};
	public static final TableInfo TABLEINFO = new TableInfo("ktf", FIELDINFO, 0);

	public static int numKtfFields()
	{
		return FIELDINFO.length;
	}

	/**
	 * The static accessors index FIELDINFO directly, so an index outside 0..4 throws
	 * ArrayIndexOutOfBoundsException instead of a descriptive error.
	 */
	public static int getKtfFieldType(int nIdx)
	{
		return FIELDINFO[nIdx].getType();
	}

	public static String getKtfFieldName(int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}

	public static int getKtfFieldFlags(int nIdx)
	{
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getKtfFieldLength(int nIdx)
	{
		return FIELDINFO[nIdx].getLength();
	}

	public static int findKtfField(String fieldName)
	{
		// indexOf gives -1 for an unknown name, which is turned into an IllegalArgumentException
		// rather than returned.
		final int nRetIdx = indexOf(KtfData.class, fieldName);

		if(nRetIdx != -1)
			return nRetIdx;
		else
			throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

	public int numFields()
	{
		return FIELDINFO.length;
	}

	@Override
	public int getFieldType(int nIdx)
	{
		return FIELDINFO[nIdx].getType();
	}

	public String getFieldName(int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}

	public int getFieldFlags(int nIdx)
	{
		return FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen(int nIdx)
	{
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public KtfData createDataSet()
	{
		return new KtfData();
	}

	public String getTabName()
	{
		return TABLEINFO.getTable();
	}

	public FieldInfo[] getFieldInfoArr()
	{
		return FIELDINFO;
	}

	public TableInfo getTableInfo()
	{
		return TABLEINFO;
	}

	public TableRefInfo[] getTableRefInfo()
	{
		return KtfDataRef.TABLEREFINFO;
	}

	/**
	 * Replaces this record's state with the other's: the five values, plus the modified-field set,
	 * field conditions and not-bindable fields. Each collection is cleared before copying, so
	 * entries are replaced rather than merged.
	 */
	public void assign(AbstractDataSet value)
	{
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof KtfData)
		{
			KtfData dataset = (KtfData) value;
			ktfktlkeyi = dataset.ktfktlkeyi;
			ktfptykeyi = dataset.ktfptykeyi;
			ktffldc = dataset.ktffldc;
			ktfvalc = dataset.ktfvalc;
			ktfflgi = dataset.ktfflgi;
			// copy of modified fields set
			modifiedFields.clear();
			if (dataset.getModifiedFields() != null)
			{
				modifiedFields.addAll(dataset.getModifiedFields());
			}
			fieldConditions.clear();
			if (dataset.getFieldConditions() != null)
			{
				fieldConditions.putAll(dataset.getFieldConditions());
			}
			notBindableFields.clear();
			if (dataset.getNotBindableFields() != null)
			{
				notBindableFields.addAll(dataset.getNotBindableFields());
			}
		}
		else
		{
			// Any other DataSet subtype is rejected, even if its field layout looks alike.
			throw new IllegalArgumentException("Expected KtfData");
		}
	}

	/**
	 * Resets the values and the modified-field set only; fieldConditions and notBindableFields
	 * keep their entries.
	 */
	public void clear()
	{
		modifiedFields.clear();

		ktfktlkeyi = 0;
		ktfptykeyi = 0;
		// Strings start as "" rather than null, matching the setters, which refuse null.
		ktffldc = "";
		ktfvalc = "";
		ktfflgi = 0;
	}

	private int ktfktlkeyi;

	public void setKtfktlkeyi(int value)
	{
		assertIsWriteable();
		ktfktlkeyi = value;
		modifiedFields.add(KTF_KTFKTLKEYI_IDX);
	}

	public int getKtfktlkeyi()
	{
		return ktfktlkeyi;
	}

	/**
	 * Applies the plain setter first, so the writeable check and modified-field tracking run
	 * before the condition is recorded.
	 */
	public void setKtfktlkeyi(int value, ConditionEnum condition)
	{
		this.setKtfktlkeyi(value);
		fieldConditions.put(KTF_KTFKTLKEYI_IDX, condition);
	}
	private int ktfptykeyi;

	public void setKtfptykeyi(int value)
	{
		assertIsWriteable();
		ktfptykeyi = value;
		modifiedFields.add(KTF_KTFPTYKEYI_IDX);
	}

	public int getKtfptykeyi()
	{
		return ktfptykeyi;
	}

	public void setKtfptykeyi(int value, ConditionEnum condition)
	{
		this.setKtfptykeyi(value);
		fieldConditions.put(KTF_KTFPTYKEYI_IDX, condition);
	}
	private String ktffldc;

	public void setKtffldc(String value)
	{
		// The null check runs before the writeable check, so a null value fails even on a
		// read-only record.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		ktffldc = value;
		modifiedFields.add(KTF_KTFFLDC_IDX);
	}

	public String getKtffldc()
	{
		return ktffldc;
	}

	public void setKtffldc(String value, ConditionEnum condition)
	{
		this.setKtffldc(value);
		fieldConditions.put(KTF_KTFFLDC_IDX, condition);
	}
	private String ktfvalc;

	public void setKtfvalc(String value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		ktfvalc = value;
		modifiedFields.add(KTF_KTFVALC_IDX);
	}

	public String getKtfvalc()
	{
		return ktfvalc;
	}

	public void setKtfvalc(String value, ConditionEnum condition)
	{
		this.setKtfvalc(value);
		fieldConditions.put(KTF_KTFVALC_IDX, condition);
	}
	private int ktfflgi;

	public void setKtfflgi(int value)
	{
		assertIsWriteable();
		ktfflgi = value;
		modifiedFields.add(KTF_KTFFLGI_IDX);
	}

	public int getKtfflgi()
	{
		return ktfflgi;
	}

	public void setKtfflgi(int value, ConditionEnum condition)
	{
		this.setKtfflgi(value);
		fieldConditions.put(KTF_KTFFLGI_IDX, condition);
	}

	public KtfData()
	{
		super();

		// clear gives a new record 0 and "" values and no modified fields.
		clear();
	}

	public KtfData(KtfData dataset)
	{
		super();

		// assign copies the tracking collections too, so a copy reports the same modified fields
		// and conditions as its source.
		assign(dataset);
	}

    @Override
    public KtfData clone() {
		// Builds the clone through the copy constructor instead of Object.clone, so the clone gets
		// its own collections.
		return new KtfData(this);
	}

	@Override
	public boolean equals(Object value)
	{
		if (this == value)
		{
			return true;
		}
		if (value instanceof KtfData)
		{
			KtfData dataset = (KtfData) value;
			// Compares only the five values; modified fields and conditions do not affect
			// equality.
			return (ktfktlkeyi == dataset.ktfktlkeyi)
					&& (ktfptykeyi == dataset.ktfptykeyi)
					&& (Objects.equals(ktffldc, dataset.ktffldc))
					&& (Objects.equals(ktfvalc, dataset.ktfvalc))
					&& (ktfflgi == dataset.ktfflgi)
					;
		}
		return false;
	}


	/**
	 * Folds high bits into low bits with shifts and XORs. For example, 1048576 (bit 20) first
	 * becomes 1048833, then 1048833 ^ 8194 ^ 65552 = 1122579.
	 */
	private final int smear(int hashCode)
	{
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

    @Override
	public int hashCode()
	{
		// Hashes on ktfktlkeyi alone. This stays consistent with equals, because equal records
		// have the same ktfktlkeyi. Records with the same ktfktlkeyi but different text share a
		// hash.
		return ktfktlkeyi;
	}

	public int getCMHash()
	{
		return ktfktlkeyi;
	}

	/**
	 * Empty, so getKeyList reports no key fields for this table.
	 */
	private static final int[] KEYLIST =
	{
	};

	@Override
	public int getLongField(int idx)
    {
        int nRet;
        switch (idx)
        {
            // Only the three int fields are served here; the string indices 2 and 3 fall to the
            // default and throw. The cast on ktfflgi leaves the value unchanged.
            case KTF_KTFKTLKEYI_IDX: nRet = ktfktlkeyi;             break;
            case KTF_KTFPTYKEYI_IDX: nRet = ktfptykeyi;             break;
            case KTF_KTFFLGI_IDX: nRet = (int)ktfflgi;           break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return nRet;
    }

	@Override
	public void setLongField(int idx, int value)
    {
        // The writeable check runs before the index is examined, so a read-only record fails even
        // for a bad index.
        assertIsWriteable();

        switch (idx)
        {
            case KTF_KTFKTLKEYI_IDX: this.ktfktlkeyi = value; break;
            case KTF_KTFPTYKEYI_IDX: this.ktfptykeyi = value; break;
            case KTF_KTFFLGI_IDX: this.ktfflgi = value; break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        // Reached only after a valid case, so an invalid index never marks a field as modified.
        modifiedFields.add(idx);
    }

	@Override
	public String getStringField(int idx)
    {
        String ret;
        switch (idx)
        {
            case KTF_KTFFLDC_IDX: ret = ktffldc; break;
            case KTF_KTFVALC_IDX: ret = ktfvalc; break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return ret;
    }

	@Override
	public void setStringField(int idx, String value)
    {
        // Unlike the typed setters, this checks writeability before null.
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");

        switch (idx)
        {
            case KTF_KTFFLDC_IDX: this.ktffldc = value; break;
            case KTF_KTFVALC_IDX: this.ktfvalc = value; break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        modifiedFields.add(idx);
    }

	/**
	 * Returns the same three int fields as getLongField and throws for the string indices.
	 */
	public int getNumericField(int idx)
    {
        int nRet;
        switch (idx)
        {
            case KTF_KTFKTLKEYI_IDX: nRet = ktfktlkeyi;             break;
            case KTF_KTFPTYKEYI_IDX: nRet = ktfptykeyi;             break;
            case KTF_KTFFLGI_IDX: nRet = (int)ktfflgi;           break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return nRet;
    }

	@Override
	public DataSetKey createKeyObj()
	{
		// Returns null rather than a key object, matching the empty KEYLIST.
		return null;
	}

    public int[] getKeyList() {
		return KEYLIST;
	}

	/**
	 * Builder
	 */
	public static final class Builder {

		private final KtfData data;

		public Builder() {
			this.data = new KtfData();
		}

		public Builder(final KtfData data) {
			// Works on a clone, so the builder's setters never change the caller's record.
			this.data = data.clone();
		}
		
		public KtfData build() {
            // Hands out a fresh clone each time, so later builder calls do not alter records
            // already built. The clone carries the accumulated modified fields and conditions.
            return this.data.clone();
        }

		public Builder setKtfktlkeyi(int value) {
			// Delegates to the record's setter, so the same writeable check and tracking apply.
			data.setKtfktlkeyi(value);
			return this;
		}

		public Builder setKtfktlkeyi(int value, ConditionEnum condition) {
			data.setKtfktlkeyi(value, condition);
			return this;
		}

		public Builder setKtfptykeyi(int value) {
			data.setKtfptykeyi(value);
			return this;
		}

		public Builder setKtfptykeyi(int value, ConditionEnum condition) {
			data.setKtfptykeyi(value, condition);
			return this;
		}

		public Builder setKtffldc(String value) {
			data.setKtffldc(value);
			return this;
		}

		public Builder setKtffldc(String value, ConditionEnum condition) {
			data.setKtffldc(value, condition);
			return this;
		}

		public Builder setKtfvalc(String value) {
			data.setKtfvalc(value);
			return this;
		}

		public Builder setKtfvalc(String value, ConditionEnum condition) {
			data.setKtfvalc(value, condition);
			return this;
		}

		public Builder setKtfflgi(int value) {
			data.setKtfflgi(value);
			return this;
		}

		public Builder setKtfflgi(int value, ConditionEnum condition) {
			data.setKtfflgi(value, condition);
			return this;
		}

	}

}
