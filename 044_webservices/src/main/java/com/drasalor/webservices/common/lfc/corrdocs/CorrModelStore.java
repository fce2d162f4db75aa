/*
 * Keeps the correction and sticker models of one session in memory, under generated UUID strings
 * that callers pass back to look them up. getStore finds the store attached to a session, or
 * creates and attaches it, so each session holds at most one. addModel registers a corrections
 * model, with an optional sticker model under the same id. Edit-model ids can be mapped to a model
 * id and a temporary correction id through a pair of maps that are kept in step. A read-write lock
 * lets lookups run in parallel while adds and removals run alone.
 */
package com.drasalor.webservices.common.lfc.corrdocs;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.document.proof.model.CorrectionsDataModel;
import com.drasalor.lago.lfc.document.proof.stickering.StickerDataModel;
import com.drasalor.lago.lfc.document.proof.stickering.StickerTypeCfg;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.session.ILWSSessionExtends;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class CorrModelStore implements ILWSSessionExtends {

    /**
     * Keyed by the random UUID that addModel creates.
     */
    private final Map<UUID, CorrectionsDataModel> modelsMap = new HashMap<UUID, CorrectionsDataModel>();
    /**
     * Shares its keys with modelsMap; it holds an entry only for models added with a sticker
     * model.
     */
    private final Map<UUID, StickerDataModel> stickerModelsMap = new HashMap<UUID, StickerDataModel>();
    /**
     * This map and the next one always gain and lose an edit-model id together.
     */
    private final Map<Long, UUID> editModels2ModelMap = new HashMap<Long, UUID>();
    private final Map<Long, Integer> editModels2TempCorrIdMap = new HashMap<Long, Integer>();
    private List<StickerTypeCfg> stickerTypeConfigs = null;
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Package-private: outside code obtains instances through getStore.
     */
    CorrModelStore() {
    }

    /**
     * Empties all maps and clears the sticker config list in place; that list is the same object
     * that was passed to setStickerTypeConfigs.
     */
    @Override
    public void cleanup() throws ComoException {
        this.modelsMap.clear();
        this.stickerModelsMap.clear();
        this.editModels2ModelMap.clear();
        this.editModels2TempCorrIdMap.clear();
        if (this.stickerTypeConfigs != null) {
            this.stickerTypeConfigs.clear();
        }
    }
    
    public CorrectionsDataModel getModel(String modelId) {
    	try{
    		lock.readLock().lock();
    		// UUID.fromString throws IllegalArgumentException for a malformed id; an unknown but
    		// valid id returns null.
    		return this.modelsMap.get(UUID.fromString(modelId));
    	} finally {
    		lock.readLock().unlock();
    	}
    }
    
    public StickerDataModel getStickerModel(String modelId) {
    	try{
    		lock.readLock().lock();
    		return this.stickerModelsMap.get(UUID.fromString(modelId));
    	} finally {
    		lock.readLock().unlock();
    	}
    }

    /**
     * Calling again for the same edit-model id replaces both of its mappings.
     */
    void addEditModelMappings(long editModelId, String modelId, int tempCorrId) {
    	try{
    		lock.writeLock().lock();
	        this.editModels2ModelMap.put(editModelId, UUID.fromString(modelId));
	        this.editModels2TempCorrIdMap.put(editModelId, tempCorrId);
    	} finally {
    		lock.writeLock().unlock();
    	}
    }

    void removeEditModelMappings(long editModelId) {
    	try{
    		lock.writeLock().lock();
	        this.editModels2ModelMap.remove(editModelId);
	        this.editModels2TempCorrIdMap.remove(editModelId);
    	} finally {
    		lock.writeLock().unlock();
    	}
    }

    CorrectionsDataModel getModelOfEditModel(long editModelId) {
    	try{
    		lock.readLock().lock();
    		// An unmapped edit-model id gives a null key, which HashMap looks up and finds nothing
    		// for, so the result is null.
    		return this.modelsMap.get(this.editModels2ModelMap.get(editModelId));
    	} finally {
    		lock.readLock().unlock();
    	}
    }

    int getTempCorrIdOfEditModel(long editModelId) {
    	try{
    		lock.readLock().lock();
    		// The Integer is auto-unboxed, so the edit-model id must already be mapped through
    		// addEditModelMappings; otherwise the unboxing throws NullPointerException.
    		return this.editModels2TempCorrIdMap.get(editModelId);
    	} finally {
    		lock.readLock().unlock();
    	}
    }
    
    public String addModel(CorrectionsDataModel dataModel, StickerDataModel stickerDataModel) {
    	try{
    		lock.writeLock().lock();
	        // A fresh random UUID per call keeps ids unique; the string form returned here is what
	        // getModel, getStickerModel and removeModel expect.
	        UUID id = UUID.randomUUID();
	        this.modelsMap.put(id, dataModel);
	        if (stickerDataModel != null) {
	            this.stickerModelsMap.put(id, stickerDataModel);
	        }
	        return id.toString();
    	} finally {
    		lock.writeLock().unlock();
    	}
    }
    
    /**
     * Returns the first config whose type name equals the argument, or null. The loop needs
     * setStickerTypeConfigs to have stored a non-null list first.
     */
    public StickerTypeCfg getStickerTypeConfig(String typeCfgName) {
    	StickerTypeCfg cfg = null;
    	try{
    		lock.readLock().lock();
	        int count = this.stickerTypeConfigs.size();
	        for (int i = 0; i < count && cfg == null; i++) {
	            StickerTypeCfg tmpCfg = this.stickerTypeConfigs.get(i);
	            if (tmpCfg.getTypeName().equals(typeCfgName)) {
	                cfg = tmpCfg;
	            }
	        }
	        return cfg;
    	} finally {
    		lock.readLock().unlock();
    	}
    }
    
    public void setStickerTypeConfigs(List<StickerTypeCfg> stickerTypeConfigs)  {
        try {
            lock.writeLock().lock();
            // Stores the caller's list by reference; later changes made by the caller show through
            // here.
            this.stickerTypeConfigs = stickerTypeConfigs;
        } finally {
            lock.writeLock().unlock();
        }
    }
    
    public List<StickerTypeCfg> getStickerTypeConfigs() {
        List<StickerTypeCfg> result = null;
        try {
            lock.readLock().lock();
            if (stickerTypeConfigs != null) {
                result = stickerTypeConfigs;
            }
        } finally {
            lock.readLock().unlock();
        }
        return result;
    }
    /**
     * Removes the corrections model and any sticker model stored under the same id.
     */
    public void removeModel(String modelId) {
    	try{
    		lock.writeLock().lock();
	        UUID id = UUID.fromString(modelId);
	        this.modelsMap.remove(id);
	        this.stickerModelsMap.remove(id);
    	} finally {
    		lock.writeLock().unlock();
    	}
    }

    /**
     * Static synchronization makes both overloads lock the class, so concurrent first calls for a
     * session cannot each attach a new store. The first CorrModelStore in the session's extension
     * list is returned; only when none is found is one created and added.
     */
    public static synchronized CorrModelStore getStore(ExtendableSession session) {
        List<ILWSSessionExtends> list = session.getSessionExtends();
        CorrModelStore store = null;
        int count = list.size();
        for (int i = 0; i < count; i++) {
            ILWSSessionExtends ext = list.get(i);
            if (ext instanceof CorrModelStore) {
                store = (CorrModelStore) ext;
                break;
            }
        }
        if (store == null) {
            store = new CorrModelStore();
            session.addSessionExtends(store);
        }
        return store;
    }

    /**
     * Same lookup-or-create as the overload above, for an LWSSession.
     */
    public static synchronized CorrModelStore getStore(LWSSession session) {
        List<ILWSSessionExtends> list = session.getSessionExtends();
        CorrModelStore store = null;
        int count = list.size();
        for (int i = 0; i < count; i++) {
            ILWSSessionExtends ext = list.get(i);
            if (ext instanceof CorrModelStore) {
                store = (CorrModelStore) ext;
                break;
            }
        }
        if (store == null) {
            store = new CorrModelStore();
            session.addSessionExtends(store);
        }
        return store;
    }
}
