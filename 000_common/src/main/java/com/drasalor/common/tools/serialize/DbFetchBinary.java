/*
 * Holds fetched rows and serializes them as tagged values: each row becomes a ROW tag carrying its
 * column count, then one BINDING value per column. Reading rebuilds the rows by adding each
 * binding to the latest row.
 */
package com.drasalor.common.tools.serialize;

import java.util.ArrayList;
import java.util.List;

import com.drasalor.common.tools.database.DbBinding;
import com.drasalor.common.tools.exceptions.ComoException;

/**
 * Fetched rows of a remote command as binary content: per row a ROW tag, then one BINDING struct per column.
 */
public class DbFetchBinary extends StructuredBinary {

	private static final int ROW = 1000;

	private List<List<DbBinding>> rows = new ArrayList<>();

	public List<List<DbBinding>> getRows() {
		return rows;
	}

	@Override
	public boolean isEmpty() {
		return rows.isEmpty();
	}

	@Override
	public void writeContents() throws ComoException {
		for (List<DbBinding> row : rows) {
			writeSignedLongValue(ROW, row.size());
			for (DbBinding b : row) {
				DbBindingBinaryTools.write(this, DbBindingBinary.BINDING, b);
			}
		}
	}

	@Override
	public void readContents() throws ComoException {
		rows = new ArrayList<>();
		Tag tag = new Tag();
		while (!eof) {
			readTag(tag);
			if (eof) {
				break;
			}
			if (tag.tag == ROW) {
				// The count is read only to move past it; a row's length comes from the bindings
				// that follow.
				readSignedLongValue();
				rows.add(new ArrayList<>());
			} else if (tag.tag == DbBindingBinary.BINDING && !rows.isEmpty()) {
				rows.get(rows.size() - 1).add(DbBindingBinaryTools.read(this));
			} else {
				// Unknown tags, and bindings before any ROW tag, are skipped so the next tag is
				// read at the right position.
				skipValue();
			}
		}
	}
}
