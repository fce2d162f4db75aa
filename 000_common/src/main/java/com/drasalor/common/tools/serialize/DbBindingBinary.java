/*
 * Holds the bind values of a command as one BINDING struct per value. DbBindingBinaryTools writes
 * and reads them in list order, so each value keeps its position.
 */
package com.drasalor.common.tools.serialize;

import java.util.ArrayList;
import java.util.List;

import com.drasalor.common.tools.database.DbBinding;
import com.drasalor.common.tools.exceptions.ComoException;

/**
 * Bind values of a remote command as binary content (one BINDING struct per value, in bind order).
 */
public class DbBindingBinary extends StructuredBinary {

	static final int BINDING = 1001;

	private List<DbBinding> bindings = new ArrayList<>();

	public static DbBindingBinary unmarshal(byte[] content) throws ComoException {
		DbBindingBinary result = new DbBindingBinary();
		result.setContent(content);
		return result;
	}

	public List<DbBinding> getBindings() {
		return bindings;
	}

	@Override
	public boolean isEmpty() {
		return bindings.isEmpty();
	}

	@Override
	public void writeContents() throws ComoException {
		for (DbBinding b : bindings) {
			DbBindingBinaryTools.write(this, BINDING, b);
		}
	}

	@Override
	public void readContents() throws ComoException {
		bindings = new ArrayList<>();
		Tag tag = new Tag();
		while (!eof) {
			readTag(tag);
			if (eof) {
				break;
			}
			// Each BINDING struct is read whole by DbBindingBinaryTools.read; any other tag is
			// skipped with its value, so it does not shift the order of the bindings.
			if (tag.tag == BINDING) {
				bindings.add(DbBindingBinaryTools.read(this));
			} else {
				skipValue();
			}
		}
	}
}
