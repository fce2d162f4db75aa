/*
 * Runs one SQL command lazily and exposes its rows as an Iterator that also owns the database
 * cursor. The first hasNext() borrows a cursor from the CMCursorFactory, lets the compiler
 * consumer compile the command on it, and executes it. After that, every hasNext() asks the
 * IDataFetcher for one row, and next() only returns that row. When the fetcher returns null, or
 * close() is called, the cursor goes back to the factory and no further rows are fetched.
 */
package com.drasalor.webservices.common.lfc.structureddata;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.function.Consumer;

public class SqlCmdAutoCloseableIterator<T> implements Iterator<T>, AutoCloseable {

	/**
	 * Reads one row from the executed cursor per call. Returning null marks the end of the result
	 * and makes hasNext() release the cursor.
	 */
	public interface IDataFetcher<T> {

		T fetchData(SQLAccess sqlAccess) throws ComoException;
	}

	private final CMCursorFactory cursorFactory;
	private SQLAccess sqlAccess;
	private T nextValue = null;
	private final IDataFetcher<T> dataFetcher;
	/**
	 * Set once the cursor is released, so a later hasNext() returns false instead of borrowing a
	 * new cursor and running the command again.
	 */
	private boolean closedDoNotFetchAnyMore;

	private final Consumer<SQLAccess> compiler;

	public SqlCmdAutoCloseableIterator(final IDataFetcher<T> dataFetcher, final CMCursorFactory cursorFactory, final String sqlCmd) {
		this.dataFetcher = dataFetcher;
		this.cursorFactory = cursorFactory;
		closedDoNotFetchAnyMore = false;
		// A ComoException from compile is wrapped unchecked so the command fits a Consumer.
		// hasNext() then logs it and wraps it once more.
		compiler = sqlAcc -> {
			try {
				sqlAcc.compile(sqlCmd);
			} catch (final ComoException e) {
				throw new RuntimeException(e);
			}
		};
	}

	public SqlCmdAutoCloseableIterator(final IDataFetcher<T> dataFetcher, final CMCursorFactory cursorFactory, final Consumer<SQLAccess> compiler) {
		this.dataFetcher = dataFetcher;
		this.cursorFactory = cursorFactory;
		closedDoNotFetchAnyMore = false;
		this.compiler = compiler;
	}

	@Override
	public boolean hasNext() {
		if (closedDoNotFetchAnyMore) {
			return false;
		}
		try {
			if (sqlAccess == null) {
				sqlAccess = cursorFactory.getCursor();
				compiler.accept(sqlAccess);
				sqlAccess.execute();
			}
			// Each call consumes a row, so calling hasNext() twice without next() skips one row.
			nextValue = dataFetcher.fetchData(sqlAccess);
			if (nextValue != null) {
				return true;
			}
			// hasNext has no exceptions so close it when we need it
			close();
			return false;
		} catch (final ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		} catch (final Exception e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public T next() {
		// The value is never cleared, so repeated next() calls without hasNext() return the same
		// row.
		if (nextValue == null) {
			throw new NoSuchElementException("No more elements or hasNext() was not called!");
		}
		return nextValue;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void close() throws Exception {
		closedDoNotFetchAnyMore = true;
		if (sqlAccess != null) {
			cursorFactory.releaseCursor(sqlAccess);
			sqlAccess = null;
		}
	}

}
