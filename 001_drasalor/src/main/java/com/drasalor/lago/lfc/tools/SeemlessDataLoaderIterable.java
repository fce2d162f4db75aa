package com.drasalor.lago.lfc.tools;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.lfc.dao.IDataSetLoader;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * This class implements a {@link java.util.Iterator} over a list of
 * DataSetKey elements but will make database roundtrips to get the related
 * DataSetValues in blocks the size of chunkSize. Thus the iterator can be used
 * like a simple Iterator over DataSetValue instances (named V here) while
 * keeping the memory footprint limited.
 * 
 * @param <K>
 *            DataSetKey type to iterate over.
 * @param <V>
 *            DataSetValue type to receive.
 */
public class SeemlessDataLoaderIterable<K extends DataSetKey, V extends DataSet> implements Iterable<V> {

    private List<K> items = null;
    private int chunkSize = 1;
    private IDataSetLoader dataSetLoader = null;

    private static class SeemlessDataSetIterator<IK extends DataSetKey, IV extends DataSet> implements Iterator<IV> {

        private final ChunkDataSetLoader<IK, IV> loader;
        private Iterator<IV> subIterator = null;

        private SeemlessDataSetIterator(List<IK> items, int chunkSize, IDataSetLoader dataSetLoader) {
            this.loader = new ChunkDataSetLoader<IK, IV>(items, chunkSize, dataSetLoader);
            this.subIterator = loader.hasNext() ? loader.next().iterator() : new Iterator<IV>() {
                public boolean hasNext() {
                    return false;
                }

                public IV next() {
                    throw new NoSuchElementException();
                }

                public void remove() {
                    throw new UnsupportedOperationException();
                }
            };
        }

        public boolean hasNext() {
            while (!subIterator.hasNext()) {
                if (!loader.hasNext()) {
                    return false;
                }
                subIterator = loader.next().iterator();
            }
            return true;
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }

        public IV next() {
            while (!subIterator.hasNext()) {
                if (!loader.hasNext()) {
                    throw new NoSuchElementException();
                } else {
                    subIterator = loader.next().iterator();
                }
            }
            return subIterator.next();
        }
    }

    public SeemlessDataLoaderIterable(List<K> items, int chunkSize, IDataSetLoader dataSetLoader) {
        this.items = items;
        this.chunkSize = chunkSize;
        this.dataSetLoader = dataSetLoader;
    }

    public Iterator<V> iterator() {
        return new SeemlessDataSetIterator<K, V>(items, chunkSize, dataSetLoader);
    }
}
