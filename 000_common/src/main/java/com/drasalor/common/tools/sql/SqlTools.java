package com.drasalor.common.tools.sql;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import com.drasalor.common.tools.database.DbVendor;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.types.IntArray;

/**
 * SQL text helpers: IN clauses of key values (in chunks the databases accept) and vendor specific bit flag terms.
 */
public class SqlTools {

	/** Most values (or tuples) in one IN clause. */
	public static final int MAX_IN_VALUES = 1000;

	private SqlTools() {
	}

	/** How the values of one IN clause element are taken from an object. */
	public interface IDataDescriptor {
		int getFieldCount();

		boolean isStringField(int index);

		String getString(Object data, int index);

		long getInt(Object data, int index);
	}

	/** The key fields of datasets of the key class. */
	public static class DataSetKeyDescriptor<T extends AbstractDataSet> implements IDataDescriptor {
		private final int[] keys;
		private final AbstractDataSet proto;

		public DataSetKeyDescriptor(Class<T> cls) {
			try {
				proto = cls.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException(cls.getName(), e);
			}
			keys = proto.getKeyList();
		}

		@Override
		public int getFieldCount() {
			return keys.length;
		}

		@Override
		public boolean isStringField(int index) {
			int type = proto.getFieldType(keys[index]);
			return type == 5 || type == 14;
		}

		@Override
		public String getString(Object data, int index) {
			return ((AbstractDataSet) data).getStringField(keys[index]);
		}

		@Override
		public long getInt(Object data, int index) {
			AbstractDataSet ds = (AbstractDataSet) data;
			return switch (ds.getFieldType(keys[index])) {
			case 1 -> ds.getShortField(keys[index]);
			case 16 -> ds.getLongLongField(keys[index]);
			default -> ds.getLongField(keys[index]);
			};
		}
	}

	/** Integer values (Number objects). */
	public static class IntegerDescriptor implements IDataDescriptor {
		@Override
		public int getFieldCount() {
			return 1;
		}

		@Override
		public boolean isStringField(int index) {
			return false;
		}

		@Override
		public String getString(Object data, int index) {
			return null;
		}

		@Override
		public long getInt(Object data, int index) {
			return ((Number) data).longValue();
		}
	}

	/** String values. */
	public static class StringDescriptor implements IDataDescriptor {
		@Override
		public int getFieldCount() {
			return 1;
		}

		@Override
		public boolean isStringField(int index) {
			return true;
		}

		@Override
		public String getString(Object data, int index) {
			return (String) data;
		}

		@Override
		public long getInt(Object data, int index) {
			return 0;
		}
	}

	public static String[] getInClauses(Object[] data, IDataDescriptor descriptor) {
		return getInClauses(Arrays.asList(data), descriptor, MAX_IN_VALUES);
	}

	public static String[] getInClauses(Collection<?> data, IDataDescriptor descriptor) {
		return getInClauses(data, descriptor, MAX_IN_VALUES);
	}

	public static String[] getInClauses(Object[] data, IDataDescriptor descriptor, int chunkSize) {
		return getInClauses(Arrays.asList(data), descriptor, chunkSize);
	}

	/**
	 * The values as IN clauses "(1, 2)" or, for several fields, "((1, 2), (3, 4))", at most chunkSize values each;
	 * no clause for no values. Strings are quoted with quotes doubled.
	 */
	public static String[] getInClauses(Collection<?> data, IDataDescriptor descriptor, int chunkSize) {
		List<String> clauses = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		int n = 0;
		for (Object o : data) {
			sb.append(n == 0 ? "(" : ", ");
			if (descriptor.getFieldCount() > 1) {
				sb.append('(');
			}
			for (int i = 0; i < descriptor.getFieldCount(); i++) {
				sb.append(i > 0 ? ", " : "");
				if (descriptor.isStringField(i)) {
					String s = descriptor.getString(o, i);
					sb.append('\'').append(s == null ? "" : s.replace("'", "''")).append('\'');
				} else {
					sb.append(descriptor.getInt(o, i));
				}
			}
			if (descriptor.getFieldCount() > 1) {
				sb.append(')');
			}
			if (++n == chunkSize) {
				clauses.add(sb.append(')').toString());
				sb.setLength(0);
				n = 0;
			}
		}
		if (n > 0) {
			clauses.add(sb.append(')').toString());
		}
		return clauses.toArray(new String[0]);
	}

	/** IN clauses of values: the key fields of datasets, numbers or strings. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static String[] getInClauses(Collection<?> values) {
		if (values.isEmpty()) {
			return new String[0];
		}
		Object first = values.iterator().next();
		IDataDescriptor descriptor = first instanceof AbstractDataSet ds ? new DataSetKeyDescriptor(ds.getClass())
				: first instanceof String ? new StringDescriptor() : new IntegerDescriptor();
		return getInClauses(values, descriptor);
	}

	public static String[] getInClauses(Object[] values) {
		return getInClauses(Arrays.asList(values));
	}

	public static String[] getInClauses(int[] values) {
		return getInClauses(values, 1);
	}

	public static String[] getInClauses(IntArray values) {
		return getInClauses(values.getArray());
	}

	/** IN clauses of tuples of tupleSize values each, given one after the other in values. */
	public static String[] getInClauses(int[] values, int tupleSize) {
		List<int[]> tuples = new ArrayList<>();
		for (int i = 0; i + tupleSize <= values.length; i += tupleSize) {
			tuples.add(Arrays.copyOfRange(values, i, i + tupleSize));
		}
		return getInClauses(tuples, new IDataDescriptor() {
			@Override
			public int getFieldCount() {
				return tupleSize;
			}

			@Override
			public boolean isStringField(int index) {
				return false;
			}

			@Override
			public String getString(Object data, int index) {
				return null;
			}

			@Override
			public long getInt(Object data, int index) {
				return ((int[]) data)[index];
			}
		});
	}

	public static String[] getInClauses(IntArray values, int tupleSize) {
		return getInClauses(values.getArray(), tupleSize);
	}

	/** Term true when the flag bit is set in the field. */
	public static String isBitFlag(DbVendor vendor, String field, int flag) {
		return bitAnd(vendor, field, flag) + " <> 0";
	}

	public static String isNotBitFlag(DbVendor vendor, String field, int flag) {
		return bitAnd(vendor, field, flag) + " = 0";
	}

	/** Assignment (for UPDATE ... SET) of the field with the flag bit set. */
	public static String setBitFlag(DbVendor vendor, String field, int flag) {
		return field + " = (" + field + " + " + flag + " - " + bitAnd(vendor, field, flag) + ")";
	}

	/** Assignment (for UPDATE ... SET) of the field with the flag bit cleared. */
	public static String removeBitFlag(DbVendor vendor, String field, int flag) {
		return field + " = (" + field + " - " + bitAnd(vendor, field, flag) + ")";
	}

	private static String bitAnd(DbVendor vendor, String field, int flag) {
		return vendor == DbVendor.POSTGRES ? "(" + field + " & " + flag + ")" : "BITAND(" + field + ", " + flag + ")";
	}
}
