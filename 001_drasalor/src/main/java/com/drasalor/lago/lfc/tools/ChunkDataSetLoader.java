/*
 * Loads data sets for a list of keys in consecutive chunks, one loader call per chunk, exposed as
 * an iterator. Each next call takes the keys from the current position up to chunkSize further,
 * passes them to the loader's sorted load and advances the position, so hasNext turns false once
 * every key has been handed out.
 */
package com.drasalor.lago.lfc.tools;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.IDataSetLoader;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

public class ChunkDataSetLoader<T extends DataSetKey, P extends DataSet>  implements Iterator<LinkedList<P>> {

	private final List<T> items;
	private final int chunkSize;
	private final IDataSetLoader dataSetLoader;
	
	/**
	 * Starts at zero and is the index of the first key not yet loaded.
	 */
	private int currentPosition;
	
	public ChunkDataSetLoader(final List<T> items, final int chunkSize, final IDataSetLoader dataSetLoader) {
		this.items = items;
		this.chunkSize = chunkSize;
		this.dataSetLoader = dataSetLoader;
	}

	@Override
	public boolean hasNext() {
		return this.currentPosition < this.items.size();
	}
	

	@Override
	@SuppressWarnings("unchecked")
	public LinkedList<P> next() {
		final int fromIndex = this.currentPosition;
		
		// The end is capped at the list size, so 10 keys with chunk size 4 give the ranges 0-4,
		// 4-8 and 8-10.
		final int toIndex = fromIndex + chunkSize < items.size() ? fromIndex + chunkSize : items.size();
		if(fromIndex >= toIndex) {
			throw new NoSuchElementException();
		}
		// The position moves on before the load, so a failed load still skips that chunk on the
		// next call.
		this.currentPosition = toIndex;
		
		LinkedList<P> loadedData = new LinkedList<P>();
		
		final List<T> subList = items.subList(fromIndex, toIndex);
		try {
			DataSet[] loadSorted = dataSetLoader.loadSorted(subList.toArray(new DataSetKey[] {}));
			loadedData.addAll(Arrays.asList((P[]) loadSorted));
			return loadedData;
		} catch (ComoException e) {
			// Iterator.next cannot throw checked exceptions, so the ComoException is wrapped.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void remove() {
		// removal is not supported, does nothing
	}
}
