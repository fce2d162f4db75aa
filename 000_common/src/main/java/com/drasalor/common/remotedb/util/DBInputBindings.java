/*
 * Collects the bind values of one statement in a list and writes them in list order; read appends
 * decoded bindings to the same list. Each value is held in a DBValue, whose type code picks the
 * value encoding. The inOut flag decides whether a direction byte is present, so reader and writer
 * must pass the same flag.
 */
package com.drasalor.common.remotedb.util;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The bind values of a statement. On the wire each binding is: short index (1-based), short type, tinyint null flag,
 * for in/out calls a tinyint direction (1 in, 2 out, 3 in/out), then the value unless null.
 */
public class DBInputBindings {

	public static final byte IN = 1, OUT = 2, IN_OUT = 3;

	/**
	 * List order is wire order; bindings are not sorted by index.
	 */
	private final List<BindParam> params = new ArrayList<>();

	/** One bind value. */
	public static class BindParam {
		private final short index;
		private final DBValue value;
		private final byte direction;

		public BindParam(short index, DBValue value, byte direction) {
			this.index = index;
			this.value = value;
			this.direction = direction;
		}

		public short getIndex() {
			return index;
		}

		public short getType() {
			return value.getType();
		}

		public boolean isNULL() {
			return value.isNULL();
		}

		public Object getValue() {
			return value.getValue();
		}

		public byte getDirection() {
			return direction;
		}

		@Override
		public String toString() {
			return value.toString();
		}
	}

	/**
	 * Appends to the existing bindings without clearing them first, so reading into a used
	 * instance keeps the old entries.
	 */
	public void read(DataInput in, int count, int debugFlags, boolean inOut) throws IOException {
		for (int i = 0; i < count; i++) {
			short index = in.readShort();
			short type = in.readShort();
			boolean isNull = in.readByte() != 0;
			// Without the in/out layout no direction byte is on the wire, and every binding is
			// taken as IN.
			byte direction = inOut ? in.readByte() : IN;
			DBValue v = new DBValue();
			if (isNull) {
				v.setNULL(type);
			} else {
				// A maxLength of 0 turns off truncation, so bind strings arrive whole.
				v.read(in, type, 0);
			}
			params.add(new BindParam(index, v, direction));
		}
	}

	public void write(DataOutput out, boolean inOut) throws IOException {
		for (BindParam p : params) {
			out.writeShort(p.index);
			out.writeShort(p.getType());
			// The null flag comes from the value being null, and a null binding carries no value
			// bytes, only its type.
			out.writeByte(p.isNULL() ? 1 : 0);
			if (inOut) {
				out.writeByte(p.direction);
			}
			if (!p.isNULL()) {
				p.value.write(out);
			}
		}
	}

	public void bind(short index, short type, Object value) {
		// Binding an index again replaces the earlier entry and moves it to the end: binding 1, 2,
		// then 1 again writes the order 2, 1.
		params.removeIf(p -> p.index == index);
		params.add(new BindParam(index, new DBValue(type, value), IN));
	}

	public void bindRDbInteger(short index, int value) {
		bind(index, DBTypes.RDB_INTEGER, value);
	}

	public void bindRDbVarChar(short index, String value) {
		bind(index, DBTypes.RDB_VARCHAR, value);
	}

	public void bindRDbLongVarBinary(short index, byte[] value) {
		bind(index, DBTypes.RDB_LONGVARBINARY, value);
	}

	public void clear() {
		params.clear();
	}

	public Collection<BindParam> getBindParams() {
		// Returns the live list, so changes made through it change what write sends.
		return params;
	}

	/**
	 * Narrowed to short, matching the short bindCount of StmtRequestHeader.
	 */
	public short size() {
		return (short) params.size();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (BindParam p : params) {
			sb.append(':').append(p.index).append('=').append(p).append('\n');
		}
		return sb.toString();
	}
}
