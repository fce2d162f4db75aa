/*
 * Holds a list of datasets of one class. Each is written as an ITEM tag that carries its class
 * name, followed by its field tags, and is read back by the same tag walk the other dataset
 * binaries use.
 */
package com.drasalor.common.tools.serialize;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;

/**
 * A list of datasets of one class as binary content (the body of most LWS model requests and answers).
 */
public class DataSetListBinary<T extends AbstractDataSet> extends StructuredBinary {

	private static final int ITEM = 1000;

	private final Class<T> cls;
	private List<T> list = new ArrayList<>();

	public DataSetListBinary(Class<T> cls) {
		this.cls = cls;
	}

	/**
	 * Uses the given list itself, not a copy, so the caller and this object share it.
	 */
	public DataSetListBinary(Class<T> cls, List<T> list) {
		this.cls = cls;
		this.list = list;
	}

	public static <T extends AbstractDataSet> DataSetListBinary<T> unmarshal(Class<T> cls, InputStream in)
			throws ComoException {
		DataSetListBinary<T> result = new DataSetListBinary<>(cls);
		try {
			result.setContent(in.readAllBytes());
		} catch (IOException e) {
			throw new ComoException(ErrorType.IO_EXCEPTION, e);
		}
		return result;
	}

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	@Override
	public boolean isEmpty() {
		return list.isEmpty();
	}

	@Override
	public void writeContents() throws ComoException {
		for (T ds : list) {
			DataSetBinaryTools.writeContents(this, ITEM, ds);
		}
	}

	@Override
	public void readContents() throws ComoException {
		// Replaces the list rather than clearing it, so a list passed in earlier is left
		// untouched.
		list = new ArrayList<>();
		Tag tag = new Tag();
		DataSetBinaryTools.Reader reader = new DataSetBinaryTools.Reader();
		while (!eof) {
			readTag(tag);
			if (eof) {
				break;
			}
			if (tag.tag == ITEM) {
				// A class name without a dot is looked up in the package of cls; a dataset that is
				// not a T makes cls.cast throw ClassCastException.
				T ds = cls.cast(DataSetBinaryTools.readAbstractDataSet(this, cls.getPackageName()));
				reader.start(ds);
				list.add(ds);
			} else if (!reader.read(this, tag)) {
				skipValue();
			}
		}
		// Gives the last item its modified marks.
		reader.start(null);
	}

	@Override
	public String toString() {
		return "DataSetListBinary[" + cls.getSimpleName() + ", " + list.size() + " items]";
	}
}
