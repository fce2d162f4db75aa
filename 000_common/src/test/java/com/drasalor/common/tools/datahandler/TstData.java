/*
 * Maps one row of the scratch table tst onto a data set with five typed fields, indexed 0 to 4.
 * The static field info tells the generic DataHandler column names and lengths. The typed getters
 * and setters route their own index to the matching member and pass any other index to the
 * superclass. Each setter records the index in modifiedFields; assign copies that set and clear
 * empties it.
 */
package com.drasalor.common.tools.datahandler;

import java.util.Date;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;

/**
 * Row of the scratch table tst used by the database tests: key tstkeyi, name, number, date and blob.
 */
public class TstData extends DataSet {

	private static final long serialVersionUID = 1L;

	/**
	 * The first argument of each entry is the field index the accessors switch on, the name is the
	 * column in tst, and 80 matches varchar(80).
	 */
	public static final FieldInfo[] FIELDINFO = { new FieldInfo(0, 1, 2, "tstkeyi", 0, 0),
			new FieldInfo(1, 0, 14, "tstbezc", 80, 0), new FieldInfo(2, 2, 1, "tstnums", 0, 0),
			new FieldInfo(3, 2, 8, "tstdlad", 0, 0), new FieldInfo(4, 2, 9, "tstblob", 0, 0) };
	public static final TableInfo TABLEINFO = new TableInfo("tst", FIELDINFO, 0);

	private int tstkeyi;
	private String tstbezc;
	private short tstnums;
	private Date tstdlad;
	private byte[] tstblob;

	public TstData() {
		// Starting from clear() gives every new row the same defaults: key 0, empty name, number
		// 0, no date and no blob.
		clear();
	}

	@Override
	public int numFields() {
		return FIELDINFO.length;
	}

	@Override
	public int getFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	@Override
	public String getFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	@Override
	public int getFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	@Override
	public int getFieldLen(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public TstData createDataSet() {
		return new TstData();
	}

	@Override
	public String getTabName() {
		return TABLEINFO.getTable();
	}

	@Override
	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}

	@Override
	public void assign(AbstractDataSet value) {
		// The cast fails with a ClassCastException if another data set type is passed.
		TstData v = (TstData) value;
		tstkeyi = v.tstkeyi;
		tstbezc = v.tstbezc;
		tstnums = v.tstnums;
		tstdlad = v.tstdlad;
		// Date and blob are shared by reference, so changing the array afterwards affects both
		// rows.
		tstblob = v.tstblob;
		modifiedFields.clear();
		// The copy also takes over which fields the source marked as modified, replacing this
		// row's own marks.
		modifiedFields.addAll(v.getModifiedFields());
	}

	@Override
	public void clear() {
		modifiedFields.clear();
		tstkeyi = 0;
		// The name is reset to an empty string rather than null, matching the NOT NULL column.
		tstbezc = "";
		tstnums = 0;
		tstdlad = null;
		tstblob = null;
	}

	@Override
	public int[] getKeyList() {
		// Field 0, tstkeyi, is the only key field, used to select, update and delete a single row.
		return new int[] { 0 };
	}

	@Override
	public DataSetKey createKeyObj() {
		return null;
	}

	@Override
	public int getLongField(int nIdx) {
		if (nIdx != 0) {
			// Indices other than the key field go to the superclass handling.
			return super.getLongField(nIdx);
		}
		return tstkeyi;
	}

	@Override
	public void setLongField(int nIdx, int value) {
		if (nIdx != 0) {
			super.setLongField(nIdx, value);
		}
		tstkeyi = value;
		// Recording the index marks the field as changed, even when the value is the same as
		// before.
		modifiedFields.add(nIdx);
	}

	@Override
	public String getStringField(int nIdx) {
		if (nIdx != 1) {
			return super.getStringField(nIdx);
		}
		return tstbezc;
	}

	@Override
	public void setStringField(int nIdx, String value) {
		if (nIdx != 1) {
			super.setStringField(nIdx, value);
		}
		tstbezc = value;
		modifiedFields.add(nIdx);
	}

	@Override
	public short getShortField(int nIdx) {
		if (nIdx != 2) {
			return super.getShortField(nIdx);
		}
		return tstnums;
	}

	@Override
	public void setShortField(int nIdx, short value) {
		if (nIdx != 2) {
			super.setShortField(nIdx, value);
		}
		tstnums = value;
		modifiedFields.add(nIdx);
	}

	@Override
	public Date getDateTimeField(int nIdx) {
		if (nIdx != 3) {
			return super.getDateTimeField(nIdx);
		}
		return tstdlad;
	}

	@Override
	public void setDateTimeField(int nIdx, Date value) {
		if (nIdx != 3) {
			super.setDateTimeField(nIdx, value);
		}
		tstdlad = value;
		modifiedFields.add(nIdx);
	}

	@Override
	public byte[] getBlobField(int nIdx) {
		if (nIdx != 4) {
			return super.getBlobField(nIdx);
		}
		return tstblob;
	}

	@Override
	public void setBlobField(int nIdx, byte[] value) {
		if (nIdx != 4) {
			super.setBlobField(nIdx, value);
		}
		tstblob = value;
		modifiedFields.add(nIdx);
	}
}
