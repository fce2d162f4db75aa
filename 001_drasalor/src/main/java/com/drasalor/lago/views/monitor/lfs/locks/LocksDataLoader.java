/*
 * Loads all current locks as table rows and remembers each lock under a numeric row key, so that
 * later calls can turn selected keys back into lock objects. preloadRowDatas refreshes the cache
 * and numbers the locks 0, 1, 2 in list order, filling only the sort column. loadRowDatas and
 * getLocksDatas then read that cache by key, so they find a lock only after a preload has iterated
 * past it.
 */
package com.drasalor.lago.views.monitor.lfs.locks;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.views.admin.lfs.servlets.ServletEditorException;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.lfs.LFSLockHandler;
import com.drasalor.webservices.common.lfc.structureddata.ColumnStructure;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.LFSLockTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public class LocksDataLoader extends AdminDataLoader implements IDataLoader<StructuredDataTO> {
    private final StructuredDataInfo structuredDataInfo;

    /**
     * Maps row key to lock. It is handed in by the creator, may be shared with other loaders, and
     * is cleared on each preload.
     */
    private final Map<Integer, LFSLockTO> cache;

    private SortKey sortKey;

    public LocksDataLoader(CMCursorFactory cursorFactory, Locale locale, Map<Integer, LFSLockTO> cache) {
        super(cursorFactory, locale);
        this.cache = cache;
        structuredDataInfo = new StructuredDataInfo(locale, Arrays.asList(LocksColumnEnum.values()), false);
    }

    @Override
    public StructuredDataInfo getStructuredDataInfo() {
        return structuredDataInfo;
    }

    @Override
    public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
        return new StructuredDataTOColumnValueProvider(structuredDataInfo.getColumnIds(), locale);
    }

    @Override
    public int getRowKeyLength() {
        return 1;
    }

    @Override
    public int[] getRowKey(StructuredDataTO rowData) {
        // Reverses the key written in convert: key "4" gives the one-part row key {4}, while a
        // non-numeric key throws NumberFormatException.
        return new int[] {Integer.parseInt(rowData.getKey())};
    }

    @Override
    public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {
        // Clearing first drops the keys from the previous load, because keys are reassigned from 0
        // and a lock may now get a different number.
        cache.clear();

        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            LFSLockHandler handler = new LFSLockHandler(sqlAccess);

            List<LFSLockTO> lockedFiles = handler.getAllLocks();

            final AtomicInteger counter = new AtomicInteger(0);
            LocksColumnEnum sortColumn = LocksColumnEnum.getEnum(sortColumnId);
            // The stream is lazy, so each lock is cached and converted only as the caller advances
            // the iterator. For the first lock, counter.get() is 0, so it is stored under 0 and
            // converted with key 0 before getAndIncrement moves the counter to 1.
            return lockedFiles.stream().map(data -> {
                cache.put(counter.get(), data);
                return convert(counter.getAndIncrement(), data, sortColumn);
            }).iterator();

        } catch (ComoException e) {
            // ServletEditorException must be unchecked, since this method declares no throws
            // clause.
            throw new ServletEditorException(e);
        }
    }

    private StructuredDataTO convertComplete(int key, LFSLockTO data) {
        return convert(key, data, LocksColumnEnum.values());
    }

    /**
     * Builds one row keyed by the decimal key. The structure always spans all three columns, but
     * only the columns passed in receive a value.
     */
    private StructuredDataTO convert(final int key, LFSLockTO data, LocksColumnEnum... columns) {
        StructuredDataTO retval = new StructuredDataTO();
        retval.setKey(String.valueOf(key));

        ColumnStructure columnStructure =
            ColumnStructure.createCheckedStructure(Arrays.asList(LocksColumnEnum.values()));
        for (LocksColumnEnum column : columns) {
            String columnValue = getColumnValue(data, column);
            columnStructure.setColumnValue(column, columnValue);
        }
        retval.setColumnData(columnStructure.getColumnValues());
        return retval;
    }

    private String getColumnValue(LFSLockTO data, LocksColumnEnum column) {
        String columnValue;
        switch (column) {
            case TYPE:
                columnValue = data.getFileType();
                break;
            case ID:
                columnValue = String.valueOf(data.getFileId());
                break;
            case USER:
                columnValue = data.getUser();
                break;
            default:
                throw new ServletEditorException("The column is not supported");
        }
        return columnValue;
    }

    public List<LFSLockTO> getLocksDatas(List<Integer> keyList) {
        // A key with no cache entry yields a null element instead of being skipped: after three
        // locks are loaded, keys [0, 7] give [lock0, null].
        return keyList.stream().map(key -> cache.get(key)).collect(Collectors.toList());
    }

    @Override
    public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) {
        // The first key part is narrowed to short and widened back to int before the lookup. Each
        // returned row carries values for all columns.
        return entryKeys.stream().map(s -> (short) s.getKeyPart(0)).map(key -> {
            return convertComplete(key, cache.get((int) key.shortValue()));
        }).collect(Collectors.toList());
    }

    @Override
    public SortKey getInitialSorting() {
        // Unless setInitialSorting was called, the default is the ID column with the flag false,
        // created once and then reused.
        if (sortKey == null) {
            sortKey = new SortKey(LocksColumnEnum.ID.getId(), false);
        }
        return sortKey;
    }

    @Override
    public void setInitialSorting(SortKey sortKey) {
        this.sortKey = sortKey;
    }
}
