/*
 * Wraps an iterator and yields only the elements a filter keeps. Source items are pulled in
 * batches of dataBufferSize, each batch is filtered as a whole, and the survivors are queued.
 * hasNext does the fetching and next only takes from the queue, so next throws
 * NoSuchElementException unless a prior hasNext call has filled it.
 */
package com.drasalor.webservices.common.lfc.structureddata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class FilteredDataIterator<T> implements Iterator<T>
{

    private final Iterator<T> unfilteredDataIterator;

    private final int dataBufferSize;
    private final IDataFilter<T> dataFilter;
    private List<T> dataBuffer;
    private boolean fetchEnded = false;

    public FilteredDataIterator(Iterator<T> unfilteredDataIterator, IDataFilter<T> dataFilter, int dataBufferSize)
    {
        super();
        this.unfilteredDataIterator = unfilteredDataIterator;
        this.dataFilter = dataFilter;
        this.dataBufferSize = dataBufferSize;
        if (this.dataBufferSize < 1)
        {
            throw new IllegalArgumentException("The parameter dataBufferSize must be >=1");
        }
        this.dataBuffer = new ArrayList<T>();
    }

    @Override
    public boolean hasNext()
    {
        if (dataBuffer.size() > 0)
        {
            return true;
        }
        // Fetches batches until something is buffered or the source runs out.
        while (dataBuffer.isEmpty() && !fetchEnded)
        {
            fetch();
        }
        return dataBuffer.size() > 0;
    }

    private void fetch()
    {
        if (!fetchEnded)
        {
            List<T> buffer = new ArrayList<T>();
            for (int i = 0; i < dataBufferSize; i++)
            {
                if (!unfilteredDataIterator.hasNext())
                {
                    // A short batch marks the source as used up for good; the items already read
                    // are still filtered and queued below.
                    fetchEnded = true;
                    break;
                }
                buffer.add(unfilteredDataIterator.next());
            }
            // process buffer
            dataBuffer.addAll(dataFilter.filterData(buffer));

        }
    }

    @Override
    public T next()
    {
        if (dataBuffer.isEmpty())
        {
            throw new NoSuchElementException("No more elements or hasNext() was not called!");
        }
        // Taking index 0 keeps the filter's output in first-in, first-out order.
        T first = dataBuffer.get(0);
        dataBuffer.remove(0);
        return first;
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();

    }

    public interface IDataFilter<T>
    {
        List<T> filterData(List<T> data);
    }
}
