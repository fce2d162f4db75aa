/*
 * Caches department data per catalog type key, loading it on first request and keeping two maps
 * under one read/write lock: the rows as loaded and the map that DepartmentHierarchyHelper builds
 * from them. Readers share the read lock. A miss releases it, takes the write lock and loads, and
 * clear() empties both maps under the write lock. The base class is given the types stamp constant
 * rather than a department-specific one.
 */
package com.drasalor.lago.lfc.masterdatacache3;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.department.DepartmentAccessor;
import com.drasalor.lago.lfc.department.DepartmentHierarchyHelper;
import com.drasalor.lago.lfc.department.IDepartmentAccessor;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

class DepartmentData extends AbstractMasterDataPart {

    private final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
    private final Lock readLock = rwl.readLock();
    private final Lock writeLock = rwl.writeLock();

    /**
     * Per catalog type key, the map returned by the hierarchy helper; it is filled in the same
     * locked block as departmentsWithoutInheritting and cleared together with it.
     */
    private Map<KtyKeyObj, Map<DepKeyObj, DepData>> departments = null;
    
    /**
     * Per catalog type key, the departments exactly as loaded, keyed by each row's key object in
     * load order.
     */
    private Map<KtyKeyObj, Map<DepKeyObj, DepData>> departmentsWithoutInheritting = null;

    DepartmentData() {
        super(StampTools.STAMP_TYPES);
        departments = new HashMap<>();
        departmentsWithoutInheritting = new HashMap<>();
    }

    @Override
    void clear() {
        writeLock.lock();
        try {
            departments.clear();
            departmentsWithoutInheritting.clear();
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Each call builds a new DepartmentAccessor over the two maps stored for the key. A
     * ComoException from loading propagates to the caller, and if it is thrown before the first
     * put nothing is stored for the key.
     */
    public IDepartmentAccessor getDepartmentAccessor(MasterDataCacheDbAccessor dataProvider, KtyKeyObj ktyKey)
            throws ComoException {
        readLock.lock();
        try {
            if (!departments.containsKey(ktyKey)) {
                // switch from read to write lock; the finally block releases whichever is held
                readLock.unlock();
                writeLock.lock();
                // LinkedHashMap keeps the order of the loaded array; a later row whose key object
                // equals an earlier one's replaces it.
                Map<DepKeyObj, DepData> depForKty = new LinkedHashMap<>();
                DepData[] departmentArray = dataProvider.loadDepartments(ktyKey);
                for (DepData depData : departmentArray) {
                    depForKty.put(depData.createKeyObj(), depData);
                }
                departmentsWithoutInheritting.put(ktyKey, depForKty);
                DepartmentHierarchyHelper helper = new DepartmentHierarchyHelper(depForKty);
                
                departments.put(ktyKey, helper.getInherittedDepartments());
            }
            return new DepartmentAccessor(departments.get(ktyKey), departmentsWithoutInheritting.get(ktyKey));
        } finally {
            // Only the miss branch acquires the write lock, so this check tells which of the two
            // locks the current thread still holds.
            if (rwl.isWriteLockedByCurrentThread()) {
                writeLock.unlock();
            } else {
                readLock.unlock();
            }
        }
    }
}
