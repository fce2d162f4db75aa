/*
 * Runs an SQL command when constructed, then iterates its results by asking a fetcher for one
 * value per hasNext call, where null means no more values. Each hasNext fetches anew, so call it
 * exactly once before each next; next returns the last fetched value without advancing. A
 * ComoException from the command or the fetcher is logged and rethrown as a RuntimeException.
 */
package com.drasalor.webservices.common.lfc.structureddata;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class SQLCmdIterator<T> implements Iterator<T> {

	public interface IDataFetcher<T> {
		T fetchData(SQLAccess sqlAccess) throws ComoException;
	}

	private final SQLAccess sqlAccess;
	private T nextValue = null;
	private final IDataFetcher<T> dataFetcher;

	public SQLCmdIterator(IDataFetcher<T> dataFetcher, SQLAccess sqlAccess) {
		this.dataFetcher = dataFetcher;
		this.sqlAccess = sqlAccess;
		try {
			this.sqlAccess.execute();
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean hasNext() {
		try {
			this.nextValue = this.dataFetcher.fetchData(this.sqlAccess);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
		if (nextValue != null) {
			return true;
		}
		return false;
	}

	@Override
	public T next() {
		if (this.nextValue == null) {
			throw new NoSuchElementException("No more elements or hasNext() was not called!");
		}
		return this.nextValue;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
}
