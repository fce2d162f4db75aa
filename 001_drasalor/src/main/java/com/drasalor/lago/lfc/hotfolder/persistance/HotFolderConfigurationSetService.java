/*
 * Stores and loads hot folder configuration sets (HfsData) and their HfcData rows through
 * DataSetTools. Each operation takes a fresh SQLAccess from the cursor factory, runs one call and
 * closes it through try-with-resources, so no connection state is kept between calls. Arguments
 * are checked first, and failures surface as ComoException. A data loader built from the same
 * locale and factory is created once and handed out unchanged.
 */
package com.drasalor.lago.lfc.hotfolder.persistance;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.hotfolder.HotFolderConfigurationSetDataLoader;
import com.drasalor.lago.lfc.hotfolder.IHotFolderConfigurationSetDataLoader;
import com.drasalor.lago.model.datasets.HfcData;
import com.drasalor.lago.model.datasets.HfcKeyObj;
import com.drasalor.lago.model.datasets.HfsData;
import com.drasalor.lago.model.datasets.HfsKeyObj;

import java.util.List;
import java.util.Locale;

public class HotFolderConfigurationSetService implements IHotFolderConfigurationSetService {
    /**
     * Created once in the constructor from the same factory used for all cursors.
     */
    protected final IHotFolderConfigurationSetDataLoader dataSetLoader;
    
    protected final CMCursorFactory cursorFactory;
    
    /**
     * Only the factory is checked for null; the locale is passed to the loader unchecked.
     */
    public HotFolderConfigurationSetService(Locale locale, CMCursorFactory factory) {
        SafeGuard.notNull(factory);
        this.cursorFactory = factory;
        
        this.dataSetLoader = new HotFolderConfigurationSetDataLoader(locale, factory);
    }
    
    /**
     * The row is cast to whatever T the caller expects, so a mismatched type fails only where the
     * result is used, not here.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends DataSet, K extends DataSetKey> T load(K key) throws ComoException {
        SafeGuard.notNull(key);
        
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
            return (T)DataSetTools.getRow(sqlAccess, key);
        }
    }
    
    /**
     * Returns every row of the given data set type; HfsData.class is used by the edit models to
     * fill their name cache.
     */
    @Override
    public <T extends DataSet> List<T> loadAll(Class<T> clazz) throws ComoException {
        SafeGuard.notNull(clazz);
        
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
            return DataSetTools.allRows(sqlAccess, clazz);
        }
    }

    /**
     * Each insert, update and delete below follows the same steps: check the argument, open a
     * cursor, run one DataSetTools call, close the cursor even if the call throws.
     */
    @Override
    public void insert(HfsData data) throws ComoException {
        SafeGuard.notNull(data);
        
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
            DataSetTools.insRow(sqlAccess, data, true);
        }
    }
    
    @Override
    public void insert(HfcData data) throws ComoException {
        SafeGuard.notNull(data);
        
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
            DataSetTools.insRow(sqlAccess, data, true);
        }
    }

    @Override
    public void update(HfsData data) throws ComoException {
        SafeGuard.notNull(data);
        
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
            DataSetTools.updRow(sqlAccess, data);
        }
    }
    
    @Override
    public void update(HfcData data) throws ComoException {
        SafeGuard.notNull(data);
        
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
            DataSetTools.updRow(sqlAccess, data);
        }
    }

    @Override
    public void delete(HfsKeyObj data) throws ComoException {
        SafeGuard.notNull(data);
        
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
            DataSetTools.delRow(sqlAccess, data);
        }
    }
    
    @Override
    public void delete(HfcKeyObj data) throws ComoException {
        SafeGuard.notNull(data);
        
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
            DataSetTools.delRow(sqlAccess, data);
        }
    }
    
    /**
     * An empty or null list is rejected before any cursor is opened; all keys are then removed
     * through one delRows call on a single cursor.
     */
    @Override
    public void deleteAll(List<HfsKeyObj> data) throws ComoException {
        SafeGuard.notEmptyCollection(data);
        
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
            DataSetTools.delRows(sqlAccess, data);
        }
    }

    /**
     * Returns the same loader instance on every call.
     */
    @Override
    public IHotFolderConfigurationSetDataLoader getHotFolderConfigurationDataSetLoader() {
        return this.dataSetLoader;
    }
}
