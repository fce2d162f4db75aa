/*
 * Defines create, read, update and delete for hot folder configuration sets (HfsData, keyed by
 * HfsKeyObj) and their HfcData rows (keyed by HfcKeyObj), plus bulk removal of sets and access to
 * a data loader. Every data operation may throw ComoException.
 */
package com.drasalor.lago.lfc.hotfolder.persistance;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.hotfolder.IHotFolderConfigurationSetDataLoader;
import com.drasalor.lago.model.datasets.HfcData;
import com.drasalor.lago.model.datasets.HfcKeyObj;
import com.drasalor.lago.model.datasets.HfsData;
import com.drasalor.lago.model.datasets.HfsKeyObj;

import java.util.List;

public interface IHotFolderConfigurationSetService {
    
    /**
     * Returns all stored rows of the given data set type.
     */
    public <T extends DataSet> List<T> loadAll(Class<T> clazz) throws ComoException;
    
    /** load the hotfolder config data with the given key */
    public <T extends DataSet, K extends DataSetKey> DataSet load(K key) throws ComoException;
    
    /**
     * Insert and update are overloaded per data set type, so the compile-time type of the argument
     * picks the overload.
     */
    public void insert(HfsData data) throws ComoException;
    public void insert(HfcData data) throws ComoException;
    
    public void update(HfsData data) throws ComoException;
    public void update(HfcData data) throws ComoException;
    
    public void delete(HfsKeyObj data) throws ComoException;
    public void delete(HfcKeyObj data) throws ComoException;
    /**
     * Removes several sets in one call; the implementation requires a non-empty list.
     */
    public void deleteAll(List<HfsKeyObj> data) throws ComoException;
    
    public IHotFolderConfigurationSetDataLoader getHotFolderConfigurationDataSetLoader();
}
