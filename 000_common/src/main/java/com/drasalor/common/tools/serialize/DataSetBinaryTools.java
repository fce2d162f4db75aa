package com.drasalor.common.tools.serialize;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.ConditionEnum;

/**
 * Datasets inside a StructuredBinary: a string value under the caller's tag names the dataset class, then each
 * field follows as FIELDNAME (string), FIELDTYPE (short, dataset type code) and FIELDVALUE (typed value; absent for
 * null), then MODIFIED (index) per modified field and CONDITION ("index=condition") per field condition.
 */
public class DataSetBinaryTools {

	public static final int FIELDNAME = 4;
	public static final int FIELDTYPE = 5;
	public static final int FIELDVALUE = 6;
	public static final int MODIFIED = 7;
	public static final int CONDITION = 8;

	private DataSetBinaryTools() {
	}

	/** Writes the dataset under the tag. */
	public static void writeContents(StructuredBinary sb, int tag, AbstractDataSet ds) throws ComoException {
		sb.writeStringValue(tag, ds.getClass().getName());
		for (int i = 0; i < ds.numFields(); i++) {
			sb.writeStringValue(FIELDNAME, ds.getFieldName(i));
			int type = ds.getFieldType(i);
			sb.writeSignedShortValue(FIELDTYPE, type);
			switch (type) {
			case 1 -> sb.writeSignedShortValue(FIELDVALUE, ds.getShortField(i));
			case 2 -> sb.writeSignedLongValue(FIELDVALUE, ds.getLongField(i));
			case 16 -> sb.writeLongLongValue(FIELDVALUE, ds.getLongLongField(i));
			case 3, 4 -> sb.writeDoubleValue(FIELDVALUE, ds.getDoubleField(i));
			case 6, 8 -> {
				Date d = ds.getDateTimeField(i);
				if (d != null) {
					sb.writeDateTimeValue(FIELDVALUE, d.getTime());
				}
			}
			case 7 -> {
				Date d = ds.getTimeField(i);
				if (d != null) {
					sb.writeDateTimeValue(FIELDVALUE, d.getTime());
				}
			}
			case 9 -> sb.writeBinaryValue(FIELDVALUE, ds.getBlobField(i));
			case 12 -> {
				BigDecimal n = ds.getNumberField(i);
				if (n != null) {
					sb.writeStringValue(FIELDVALUE, n.toPlainString());
				}
			}
			default -> sb.writeWidestringValue(FIELDVALUE, ds.getStringField(i));
			}
		}
		for (int f : ds.getModifiedFields()) {
			sb.writeSignedLongValue(MODIFIED, f);
		}
		for (Map.Entry<Integer, ConditionEnum> c : ds.getFieldConditions().entrySet()) {
			sb.writeStringValue(CONDITION, c.getKey() + "=" + c.getValue().name());
		}
	}

	/** Creates the dataset named by the string value just read (a simple name is taken from the package). */
	public static Object readAbstractDataSet(StructuredBinary sb, String packageName) throws ComoException {
		String name = sb.readStringValue();
		if (name.indexOf('.') < 0) {
			name = packageName + "." + name;
		}
		try {
			return Class.forName(name).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new ComoException("Unknown dataset " + name, ErrorType.INVALID_BLOB_STRUCTURE, e);
		}
	}

	/**
	 * Reads the FIELDVALUE just read into the named field of the dataset; false (value not read) when the dataset
	 * has no such field of that type.
	 */
	public static boolean readContents(StructuredBinary sb, AbstractDataSet ds, String fieldName, int fieldType)
			throws ComoException {
		int i = AbstractDataSet.indexOf(ds.getClass(), fieldName);
		if (i < 0 || ds.getFieldType(i) != fieldType) {
			return false;
		}
		switch (fieldType) {
		case 1 -> ds.setShortField(i, (short) sb.readSignedShortValue());
		case 2 -> ds.setLongField(i, (int) sb.readSignedLongValue());
		case 16 -> ds.setLongLongField(i, sb.readSignedLongValue());
		case 3, 4 -> ds.setDoubleField(i, sb.readDoubleValue());
		case 6, 8 -> ds.setDateTimeField(i, new Date(sb.readDateTimeValue()));
		case 7 -> ds.setTimeField(i, new Date(sb.readDateTimeValue()));
		case 9 -> ds.setBlobField(i, sb.readBinaryValue());
		case 12 -> ds.setNumberField(i, new BigDecimal(sb.readStringValue()));
		default -> ds.setStringField(i, sb.readWidestringValue());
		}
		return true;
	}

	/** Reading state of a list of datasets: the dataset being filled and its field name, type and modified marks. */
	static final class Reader {
		private AbstractDataSet ds;
		private String name = "";
		private int type;
		private final Set<Integer> modified = new TreeSet<>();

		/** Starts the next dataset (null: the end); the finished one gets its transmitted modified marks. */
		void start(AbstractDataSet next) {
			if (ds != null) {
				ds.getModifiedFields().clear();
				ds.getModifiedFields().addAll(modified);
			}
			modified.clear();
			ds = next;
		}

		/** Handles a field tag of the current dataset; false for other tags. */
		boolean read(StructuredBinary sb, StructuredBinary.Tag tag) throws ComoException {
			switch (tag.tag) {
			case FIELDNAME -> name = sb.readStringValue();
			case FIELDTYPE -> type = sb.readSignedShortValue();
			case FIELDVALUE -> {
				if (ds == null || !readContents(sb, ds, name, type)) {
					sb.skipValue();
				}
			}
			case MODIFIED -> modified.add((int) sb.readSignedLongValue());
			case CONDITION -> {
				String[] c = sb.readStringValue().split("=", 2);
				if (ds != null) {
					ds.getFieldConditions().put(Integer.valueOf(c[0]), ConditionEnum.valueOf(c[1]));
				}
			}
			default -> {
				return false;
			}
			}
			return true;
		}
	}
}
