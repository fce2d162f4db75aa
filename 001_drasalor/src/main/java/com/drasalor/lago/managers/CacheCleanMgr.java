package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.messages.ReloadAllFromDBMsg;
import com.drasalor.lago.messages.SidMsg;

/**
 * Clears the local manager cache by sending a SID bound ReloadAllFromDBMsg.
 * <p>Usage:
 * <pre>
 * CacheCleanMgr cleanMgr = new CacheCleanMgr(getSid());
 * cleanMgr.clearCache();
 * </pre>
 * Only SID messages wrapping a ReloadAllFromDBMsg are handled.
 */
public class CacheCleanMgr {

    /**
     * Static flag, so the listener is added to ManagerCache at most once, however many instances
     * are created.
     */
    private static boolean registeredListener = false;
    private final String sid;
    
    private static class Listener implements IMsgListener {
		public void receive(final IMsg message) {
			CacheCleanMgr.receive(message);
		}
	};
    
    
    public CacheCleanMgr(final String sid) {
    	this.sid = sid;
    	init();
    }
    
    /**
     * Registers the message listener at the manager cache once.
     */
    private void init() {
    	if(!registeredListener){
    		// The flag is set before addListener. If addListener throws, later instances do not
    		// retry.
    		registeredListener = true;
    		final Cache cache = ManagerCache.getInstance();
    		cache.addListener(new Listener());
    	}
    }

    public String sid() {
        return this.sid;
    }
    /**
     * Clear the application cache.
     * 
     * @param sidMessage SID message; only a wrapped ReloadAllFromDBMsg
     *            triggers the cleaning
     */
    static void receive(final IMsg sidMessage) {
        // Messages that are not SidMsg are ignored.
        if (!(sidMessage instanceof SidMsg)) {
            return;
        }
        final IMsg message = ((SidMsg) sidMessage).getMessage();
        // Only a wrapped ReloadAllFromDBMsg clears anything. The metamodel types are cleared for
        // the sid carried by the message, not for this instance's sid.
        if (message instanceof ReloadAllFromDBMsg) {
            /*
             * Clear the cache
             */
            final Cache cache = ManagerCache.getInstance();
            cache.clear();
            /*
             * Clear the metamodel
             */
            MgrMasterDataAccessorFactory
                    .newAccessor(((SidMsg) sidMessage).getSid())
                    .clear(StampId.TYPES);
        }
    }
    
    
    public void clearCache() {
        // Nothing is cleared here directly. Clearing happens in receive, once the cache delivers
        // this message to the registered listener.
        final SidMsg message = new SidMsg(sid, new ReloadAllFromDBMsg());
        final Cache cache = ManagerCache.getInstance();
        cache.send(message);
    }
}
