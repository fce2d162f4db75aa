package com.drasalor.common.tools.datahandler;

import java.util.Arrays;
import java.util.Objects;

import com.drasalor.common.tools.dataset.AbstractDataSet;

/**
 * Copies field values between datasets (of the same or another class with a field of the same type).
 */
public class FieldCopier {

	private FieldCopier() {
	}

	/** Sets a field to a value of its type (numbers are converted). */
	static void assign(AbstractDataSet ds, int idx, Object v) {
		switch (ds.getFieldType(idx)) {
		case 1 -> ds.setShortField(idx, ((Number) v).shortValue());
		case 2 -> ds.setLongField(idx, ((Number) v).intValue());
		case 16 -> ds.setLongLongField(idx, ((Number) v).longValue());
		case 3, 4 -> ds.setDoubleField(idx, ((Number) v).doubleValue());
		case 6, 8 -> ds.setDateTimeField(idx, (java.util.Date) v);
		case 7 -> ds.setTimeField(idx, (java.util.Date) v);
		case 9 -> ds.setBlobField(idx, (byte[]) v);
		case 12 -> ds.setNumberField(idx, (java.math.BigDecimal) v);
		default -> ds.setStringField(idx, (String) v);
		}
	}

	static boolean same(Object a, Object b) {
		return a instanceof byte[] x && b instanceof byte[] y ? Arrays.equals(x, y) : Objects.equals(a, b);
	}

	/** Copies the field; true when the target's value changed. */
	public static boolean copyField(int field, AbstractDataSet source, AbstractDataSet target) {
		return copyField(field, source, field, target);
	}

	public static boolean copyField(int sourceField, AbstractDataSet source, int targetField, AbstractDataSet target) {
		Object v = source.getFieldValue(sourceField);
		if (same(v, target.getFieldValue(targetField))) {
			return false;
		}
		assign(target, targetField, v);
		return true;
	}

	/** Copies the fields; true when one of them changed. */
	public static boolean copyFields(int[] fields, AbstractDataSet source, AbstractDataSet target) {
		boolean changed = false;
		for (int f : fields) {
			changed |= copyField(f, source, target);
		}
		return changed;
	}
}
