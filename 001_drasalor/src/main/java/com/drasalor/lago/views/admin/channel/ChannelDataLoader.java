/*
 * Supplies channel rows to the admin table for one KtyKeyObj context. preloadRowDatas fetches that
 * context's channels from the master-data accessor and fills an id-keyed cache. loadRowDatas
 * answers from that cache and falls back to the accessor on a miss. handleRowDataUpdate evicts
 * entries so the next lookup fetches them again. Cell text comes from an inner provider that looks
 * up columns through ChannelColumnEnum, and any ComoException from the accessor is rethrown
 * unchecked.
 */
package com.drasalor.lago.views.admin.channel;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.channel.Channel;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DataSetEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ChannelDataLoader extends AdminDataLoader implements IDataLoader<Channel> {

    private final StructuredDataInfo structuredDataInfo;

    /**
     * The cache is shared by preloadRowDatas, loadRowDatas, loadFromDbAndUpdateCache and
     * handleRowDataUpdate.
     */
    private Map<Integer, Channel> channelsById = new HashMap<>();
    private SortKey sortKey;
    private final KtyKeyObj ktyKey;
    private final IMasterDataAccessor masterDataAccessor;

    public ChannelDataLoader(CMCursorFactory cursorFactory, IMasterDataAccessor masterDataAccessor, Locale locale, KtyKeyObj ktyKey) {
        super(cursorFactory, locale);
        // The table structure is built once, from every ChannelColumnEnum constant.
        structuredDataInfo = createStructuredDataInfo(Arrays.asList(ChannelColumnEnum.values()));
        this.ktyKey = ktyKey;
        this.masterDataAccessor = masterDataAccessor;
    }

    @Override
    public StructuredDataInfo getStructuredDataInfo() {
        return structuredDataInfo;
    }

    @Override
    public IColumnValueProvider<Channel> getColumnValueProvider() {
        return new ChannelColumnValueProvider();
    }

    @Override
    public int getRowKeyLength() {
        return new KtyKeyObj().numFields();
    }

    @Override
    public int[] getRowKey(Channel rowData) {
        // A row key has one part, the channel id, which loadRowDatas reads back with
        // getKeyPart(0).
        return new int[] {rowData.getId()};
    }

    @Override
    public SortKey getInitialSorting() {
        // The default sort is created lazily on the Name column id with the flag false, and
        // setInitialSorting replaces it.
        if (sortKey == null) {
            sortKey = new SortKey(ChannelColumnEnum.Name.id, false);
        }
        return sortKey;
    }

    @Override
    public void setInitialSorting(SortKey sortKey) {
        this.sortKey = sortKey;
    }

    @Override
    public Iterator<Channel> preloadRowDatas(String sortColumnId) {
        // The cache is emptied before refilling, so channels the accessor no longer returns are
        // dropped.
        channelsById.clear();
        try {
            // The fetched channels are ordered by comparing names with String.compareTo, then
            // stored under their ids.
            for (Channel channel : masterDataAccessor.getChannels(ktyKey).getChannels((c1, c2) -> c1.getName().compareTo(c2.getName()))) {
                channelsById.put(channel.getId(), channel);
            }
        } catch (ComoException pce) {
            throw new RuntimeException(pce);
        }
        return channelsById.values().iterator();
    }

    @Override
    public List<Channel> loadRowDatas(List<IEntryKey> entryKeys) {
        List<Channel> models = new ArrayList<>();
        for (IEntryKey iEntryKey : entryKeys) {
            // The first key part holds the channel id, matching the single-part key from
            // getRowKey.
            int id = iEntryKey.getKeyPart(0);
            Channel ptFromCache = channelsById.get(id);
            // Cache hits are used directly. On a miss the channel is fetched, and ids the accessor
            // does not know are skipped, so the result can be shorter than entryKeys.
            if (ptFromCache != null) {
                models.add(ptFromCache);
            } else {
                Channel modelFromDb = loadFromDbAndUpdateCache(id);
                if (modelFromDb != null) {
                    models.add(modelFromDb);
                }
            }
        }
        return models;
    }

    /**
     * The method puts a found channel into the cache and returns whatever the cache holds for the
     * id. It yields null when the accessor has no such channel.
     */
    private Channel loadFromDbAndUpdateCache(int id) {
        try {
            Channel channel = masterDataAccessor.getChannels(ktyKey).get(id);
            if (channel != null) {
                channelsById.put(id, channel);
            }
            return channelsById.get(id);
        } catch (ComoException pce) {
            throw new RuntimeException(pce);
        }
    }

    /**
     * Wraps the id in a ChaKeyObj and serializes it as a DataSetEntryKey.
     */
    public String getKeyRowFromKeyObject(int id) {
        return new DataSetEntryKey(new ChaKeyObj(id)).serialize();
    }

    @Override
    public void handleRowDataUpdate(List<String> rowDataKeys) {
        // Drop changed channels from the cache so they are reloaded on next access
        for (String key : rowDataKeys) {
            try {
                // Keys are parsed as decimal channel ids, so "42" evicts channel 42. Non-numeric
                // keys hit the empty catch and are ignored.
                Integer id = Integer.valueOf(key);
                channelsById.remove(id);
            } catch (NumberFormatException nfe) {
            }
        }
    }

    private class ChannelColumnValueProvider implements IColumnValueProvider<Channel> {
        ChannelColumnValueProvider() {
        }

        @Override
        public String getValue(String columnId, Channel channel) {

        	ChannelColumnEnum columnEnum = ChannelColumnEnum.getEnum(columnId);
            String value;
            switch (columnEnum) {
                case Name:
                    value = channel.getName();
                    break;
                default:
                    value = "";
            }
            return value;
        }

        @Override
        public DateFormat getDateFormat() {
            // DateFormat.getInstance gives the JVM default-locale formatter in SHORT style for
            // date and time.
            return DateFormat.getInstance();
        }
    }

    /**
     * ChannelModuleView reads this key and passes its ktykeyi to ChannelModel, so editors work in
     * the same context as the list.
     */
    public KtyKeyObj getKtyKey() {
        return ktyKey;
    }
}
