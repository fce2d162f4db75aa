/*
 * Holds datasets of mixed classes in four lists. Each dataset is written as a flat run of tags: a
 * list tag (NEW, SAVE, DEL or LIST) that carries the dataset's class name, then that dataset's
 * field tags from DataSetBinaryTools. Reading walks the same run, where each list tag starts a new
 * dataset and a DataSetBinaryTools.Reader fills it from the field tags that follow, up to the next
 * list tag. The typed getters filter a list by class, so one body can carry several dataset
 * classes.
 */
package com.drasalor.common.tools.serialize;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;

/**
 * Datasets of any classes in four lists (new, saved, deleted and a plain list) as binary content.
 */
public class DataSetArrayBinary extends StructuredBinary {

	/**
	 * These must differ from the field tags 4 to 8 of DataSetBinaryTools, because both share one
	 * tag stream and readContents tests the list tags first.
	 */
	private static final int NEW = 1001, SAVE = 1002, DEL = 1003, LIST = 1004;

	private List<AbstractDataSet> newList = new ArrayList<>();
	private List<AbstractDataSet> saveList = new ArrayList<>();
	private List<AbstractDataSet> delList = new ArrayList<>();
	private List<AbstractDataSet> list = new ArrayList<>();

	public DataSetArrayBinary() {
	}

	/**
	 * The setters copy each collection, so later changes by the caller do not reach this object;
	 * the plain list stays empty.
	 */
	public DataSetArrayBinary(Collection<? extends AbstractDataSet> saved, Collection<? extends AbstractDataSet> created,
			Collection<? extends AbstractDataSet> deleted) {
		// callers pass null for a list they have nothing in
		setSaveList(saved == null ? List.of() : saved);
		setNewList(created == null ? List.of() : created);
		setDelList(deleted == null ? List.of() : deleted);
	}

	public static DataSetArrayBinary unmarshal(InputStream in) throws ComoException {
		DataSetArrayBinary result = new DataSetArrayBinary();
		try {
			result.setContent(in.readAllBytes());
		} catch (IOException e) {
			throw new ComoException(ErrorType.IO_EXCEPTION, e);
		}
		return result;
	}

	public static DataSetArrayBinary unmarshal(byte[] content) throws ComoException {
		DataSetArrayBinary result = new DataSetArrayBinary();
		result.setContent(content);
		return result;
	}

	/**
	 * Keeps, in their order, the datasets that are instances of cls (subclasses included) in a new
	 * list; for example, a list of A, B, A filtered by A gives the two A.
	 */
	private static <T> List<T> of(List<AbstractDataSet> from, Class<T> cls) {
		List<T> l = new ArrayList<>();
		for (AbstractDataSet ds : from) {
			if (cls.isInstance(ds)) {
				l.add(cls.cast(ds));
			}
		}
		return l;
	}

	/**
	 * Null when no dataset of the class is in the list.
	 */
	private static <T> T first(List<AbstractDataSet> from, Class<T> cls) {
		List<T> l = of(from, cls);
		return l.isEmpty() ? null : l.get(0);
	}

	/**
	 * Returns the live list, so changes made through it alter what writeContents sends.
	 */
	public List<AbstractDataSet> getNewList() {
		return newList;
	}

	public <T> List<T> getNewList(Class<T> cls) {
		return of(newList, cls);
	}

	public <T> T getNewItem(Class<T> cls) {
		return first(newList, cls);
	}

	public void setNewList(Collection<? extends AbstractDataSet> newList) {
		this.newList = new ArrayList<>(newList);
	}

	public List<AbstractDataSet> getSaveList() {
		return saveList;
	}

	public <T> List<T> getSaveList(Class<T> cls) {
		return of(saveList, cls);
	}

	public <T> T getSaveItem(Class<T> cls) {
		return first(saveList, cls);
	}

	public void setSaveList(Collection<? extends AbstractDataSet> saveList) {
		this.saveList = new ArrayList<>(saveList);
	}

	public List<AbstractDataSet> getDelList() {
		return delList;
	}

	public <T> List<T> getDelList(Class<T> cls) {
		return of(delList, cls);
	}

	public void setDelList(Collection<? extends AbstractDataSet> delList) {
		this.delList = new ArrayList<>(delList);
	}

	public List<AbstractDataSet> getList() {
		return list;
	}

	public void setList(Collection<? extends AbstractDataSet> list) {
		this.list = new ArrayList<>(list);
	}

	@Override
	public boolean isEmpty() {
		return newList.isEmpty() && saveList.isEmpty() && delList.isEmpty() && list.isEmpty();
	}

	@Override
	public void writeContents() throws ComoException {
		write(NEW, newList);
		write(SAVE, saveList);
		write(DEL, delList);
		write(LIST, list);
	}

	private void write(int tag, List<AbstractDataSet> datasets) throws ComoException {
		for (AbstractDataSet ds : datasets) {
			DataSetBinaryTools.writeContents(this, tag, ds);
		}
	}

	@Override
	public void readContents() throws ComoException {
		newList = new ArrayList<>();
		saveList = new ArrayList<>();
		delList = new ArrayList<>();
		list = new ArrayList<>();
		Tag tag = new Tag();
		DataSetBinaryTools.Reader reader = new DataSetBinaryTools.Reader();
		// readTag can reach the end of the content itself, so eof is checked again before the tag
		// is used.
		while (!eof) {
			readTag(tag);
			if (eof) {
				break;
			}
			List<AbstractDataSet> target = switch (tag.tag) {
			case NEW -> newList;
			case SAVE -> saveList;
			case DEL -> delList;
			case LIST -> list;
			default -> null;
			};
			// A list tag opens a new dataset: start hands the modified marks gathered so far to
			// the previous dataset, and the field tags that follow fill this one.
			if (target != null) {
				AbstractDataSet ds = (AbstractDataSet) DataSetBinaryTools.readAbstractDataSet(this, "");
				reader.start(ds);
				target.add(ds);
			} else if (!reader.read(this, tag)) {
				skipValue();
			}
		}
		// Applies the modified marks to the last dataset, which no later list tag would finish.
		reader.start(null);
	}

	@Override
	public String toString() {
		return "DataSetArrayBinary[new " + newList.size() + ", save " + saveList.size() + ", del " + delList.size()
				+ ", list " + list.size() + "]";
	}
}
