package com.drasalor.webservices.common.lfc.structureddata;

import java.util.Iterator;

/**
 * Iterates the given iterator; closing closes it too when it is AutoCloseable (for example a
 * SqlCmdAutoCloseableIterator, which gives its cursor back).
 */
public class DelegateAutoCloseableIterator<T> implements Iterator<T>, AutoCloseable {

	private final Iterator<T> delegate;

	public DelegateAutoCloseableIterator(final Iterator<T> delegate) {
		this.delegate = delegate;
	}

	@Override
	public boolean hasNext() {
		return delegate.hasNext();
	}

	@Override
	public T next() {
		return delegate.next();
	}

	@Override
	public void close() throws Exception {
		if (delegate instanceof AutoCloseable closeable) {
			closeable.close();
		}
	}
}
