/*
 * Defines how data sets are loaded by key, either one at a time or as a batch. EMPTY_LIST gives
 * implementations a shared unmodifiable result to return when there is nothing to load.
 */
package com.drasalor.lago.lfc.export.dataprovider;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads data sets from DB.
 */
public interface ISingleDataLoader {

    public final static List<DataSet> EMPTY_LIST = Collections.<DataSet>unmodifiableList(new ArrayList<DataSet>());

    public List<DataSet> loadAll( List<? extends DataSetKey> keyList )
        throws ComoException;
    
    public <T extends DataSet> T load( DataSetKey key )
        throws ComoException;
}
