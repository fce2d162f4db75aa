package com.drasalor.lago.lfc.tools;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * The ChunkDataSetLoader loads datasets from the database in chunks of keys. Hence it is possible to load great amounts
 * of datasets without running into the issue of limited "IN" clause of SQL queries.
 *
 * @param <T> the type of the {@link DataSetKey} which identifes the dataset to load
 * @param <P> the type of the dataset
 */
public class ChunkDataSetLoaderLowMemory<T extends DataSetKey, P extends DataSet> implements Iterator<P> {

  /**
   * Upper bound on bind placeholders per statement; bindLimit in next() never exceeds it.
   */
  private static final int BINDING_INDEX_LIMIT = 1000;

  private static final int IN_CLAUSE_TUPLE_LIMIT = 1000;

  private final List<T> items;

  private final int chunkSize;

  private final SQLAccess sqlAcc;

  private int currentPosition;

  private P pending;

  /**
   * Create a new ChunkDataSetLoaderLowMemory to load datasets from the database.
   *
   * @param items the keys to load
   * @param chunkSize the chunksize must be lower or equal than {@value #BINDING_INDEX_LIMIT}
   * @param sqlAcc the database layer to load the datasets with
   */
  public ChunkDataSetLoaderLowMemory(List<T> items, int chunkSize, SQLAccess sqlAcc) {
    this.items = items;
    this.chunkSize = chunkSize;
    this.sqlAcc = sqlAcc;
  }

  @Override
  public boolean hasNext() {
    if (pending == null && !this.items.isEmpty()) {
      try {
        pending = next();
      } catch (NoSuchElementException e) {
        return false;
      }
    }
    return pending != null;
  }

  @Override
  @SuppressWarnings("unchecked")
  public P next() {
    if (pending != null) {
      P result = pending;
      pending = null;
      return result;
    }
    // Needs a non-empty key list, because the result object is always created from the first key's
    // referenced dataset type, even for later chunks.
    P dataSet = (P) items.get(0).createReferencedDataSet();

    try {

      // Rows left over from the previous chunk's query are returned first, one per call; only an
      // exhausted cursor triggers a query for the next chunk of keys.
      if (sqlAcc.fetch()) {
        DataHandler.getRow(dataSet, sqlAcc, 0);
      } else {

        int fromIndex = currentPosition;
        // Clamps the chunk end to the list size: with 2500 keys, chunk size 1000 and position
        // 2000, the chunk is keys 2000 to 2499.
        int toIndex = (fromIndex + chunkSize < items.size()) ? fromIndex + chunkSize : items.size();

        if (fromIndex >= toIndex) {
          throw new NoSuchElementException();
        }

        // Advanced before the query runs, so a failed query does not retry the same chunk on the
        // next call.
        currentPosition = toIndex;

        List<T> subList = items.subList(fromIndex, toIndex);

        T key = subList.get(0);

        StringBuilder buf =
            new StringBuilder(DataHandler.parseSQL(key.createReferencedDataSet(), "SELECT %A FROM %T WHERE (", null, null, false));

        int[] keyFields = key.getKeyList();

        for (int i = 0; i < keyFields.length; i++) {
          if (i > 0) {
            buf.append(',');
          }
          buf.append(key.getFieldName(i));
        }

        buf.append(") IN (");

        // Placeholder count: whole key tuples only, capped at the limit. With 3 key fields and 400
        // keys this gives min(999, 1200) = 999, which is 333 tuples.
        int bindLimit = Math.min(BINDING_INDEX_LIMIT - (BINDING_INDEX_LIMIT % keyFields.length), (subList.size() * keyFields.length));
        bindLimit = Math.min(bindLimit, BINDING_INDEX_LIMIT);
        // Keys beyond the bind limit are left for the next call.
        currentPosition = fromIndex + bindLimit / keyFields.length;

        int bindIndex = 0;
        int offset = keyFields.length - 1;

        // One "(:n,...)" tuple per key; the offset makes sure the whole tuple fits under
        // bindLimit. Placeholder names are 1-based.
        for (int i = 0; i + offset < bindLimit; i += keyFields.length) {

          if (i > 0) {
            buf.append(',');
          }

          buf.append('(');

          for (int j = 0; j < keyFields.length; j++) {

            if (j > 0) {
              buf.append(',');
            }

            buf.append(':');
            bindIndex++;
            buf.append(bindIndex);

          }

          buf.append(')');

        }

        buf.append(')');

        sqlAcc.compile(buf.toString());

        int maxBinding = bindIndex;

        bindIndex = 0;

        int bound = 0;

        Iterator<T> iter = subList.iterator();

        // Binds keys in the same order and under the same limit as the placeholders, passing a
        // 0-based bind offset.
        while (iter.hasNext() && bound + offset < bindLimit) {

          key = iter.next();
          DataHandler.bindFields(key, sqlAcc, keyFields, bindIndex, true);
          bindIndex += keyFields.length;
          bound += keyFields.length;

        }

        // Any placeholders left over are filled from a fresh, empty key so that every placeholder
        // has a value.
        if (bindIndex < maxBinding) {
          // Binding empty values to fill up
          key =  (T) key.createDataSet();

        }

        while (bindIndex < maxBinding) {
          DataHandler.bindFields(key, sqlAcc, keyFields, bindIndex, true);
          bindIndex += keyFields.length;
        }

        sqlAcc.execute();

        // If the chunk matches no row, the next chunk is queried.
        if (sqlAcc.fetch()) {
          DataHandler.getRow(dataSet, sqlAcc, 0);
        } else {
          return next();
        }

      }


      return dataSet;
    } catch (ComoException e) {
      // Iterator.next cannot declare checked exceptions, so ComoException is wrapped.
      throw new RuntimeException(e);
    }
  }

  /**
   * Does nothing; keys and rows cannot be removed through this iterator.
   */
  @Override
  public void remove() {
  }

}
