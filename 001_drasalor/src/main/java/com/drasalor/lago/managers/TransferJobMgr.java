/*
 * Manages transfer jobs for one schema by passing each call to a new TransferJobsHandler over a
 * database access opened for that call. Create, erase and update then publish a DataSetMsg,
 * wrapped in a SidMsg, through ManagerCache. The class-wide listener turns UPDATED and DELETED
 * messages about transfer-job keys into cache evictions. Create, erase, lookup and update use a
 * try-with-resources statement. The last-transfer-job getters and setters take a cursor from the
 * schema's cursor factory, release it in a finally block, and publish nothing.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.transfer.jobs.ITransferJobsHandler;
import com.drasalor.lago.lfc.transfer.jobs.TransferJobsHandler;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.UnjData;
import com.drasalor.lago.model.datasets.UnjKeyObj;
import com.drasalor.lago.model.datasets.UntKeyObj;

import java.util.Collection;
import java.util.List;

public class TransferJobMgr implements IMgr, ITransferJobsHandler {

    static {
        // Runs once when the class loads, so a single listener serves every instance and every
        // schema.
        ManagerCache.getInstance().addListener(new MsgListener());
    }

    /**
     * Inner class - used by the cache to invalidate specific keys (filtered by the MsgListener)
     * 
     */
    private static class MsgListener implements IMsgListener {
        @Override
        public void receive(IMsg msg) {
            // A schema-tagged SidMsg is unwrapped and handled like a bare message; its sid is not
            // examined, so evictions are not limited to one schema.
            IMsg message = msg;
            if (msg instanceof SidMsg) {
                message = ((SidMsg) msg).getMessage();
            }
            if (message instanceof DataSetMsg) {
                // Only messages whose payload array is a UnjKeyObj[] are handled; a null payload
                // fails instanceof and is ignored.
                if (((DataSetMsg) message).getAll() instanceof UnjKeyObj[]) {
                    switch (((DataSetMsg) message).getType()) {
                    // Only deletions and updates evict; CREATED and any other type fall through to
                    // default and leave the cache as it is.
                    case DELETED:
                    case UPDATED:
                        Cache cache = ManagerCache.getInstance();
                        // invalidate contained keys only
                        for (AbstractDataSet ds : ((DataSetMsg) message).getAll()) {
                            // Each key object is itself passed to evict.
                            cache.evict(ds);
                        }
                        break;
                    default:
                        break;
                    }
                }
            }
        }
    }

    /** the schema*/
    private final String sid;

    /**
     * @param sid the schema
     */
    public TransferJobMgr(String sid) {
        this.sid = sid;
    }

    @Override
    public String sid() {
        return sid;
    }

    /**
     * The keys become the payload array and UnjKeyObj.class its element type, which is what the
     * listener filters on; the SidMsg tags the message with this manager's schema.
     */
    private void send(DataSetMsg.Type type, UnjKeyObj... keys) {
        IMsg message = new DataSetMsg(keys, UnjKeyObj.class, type);
        ManagerCache.getInstance().send(new SidMsg(sid, message));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.drasalor.lago.lfc.transfer.jobs.ITransferJobsHandler#create(com.drasalor.lago.model.datasets.UnjData)
     */
    @Override
    public void create(UnjData transferJob) throws ComoException {
        // The statement is closed before the message goes out, and an exception from create skips
        // send, so a CREATED message follows only a create that returned normally.
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            ITransferJobsHandler handler = new TransferJobsHandler(sqlAcc);
            handler.create(transferJob);
        }
        send(DataSetMsg.Type.CREATED, transferJob.createKeyObj());
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.drasalor.lago.lfc.transfer.jobs.ITransferJobsHandler#erase(com.drasalor.lago.model.datasets.UnjKeyObj[])
     */
    @Override
    public UnjKeyObj[] erase(UnjKeyObj[] transferJobKeys) throws ComoException {
        // Stays null only if the handler call throws, in which case send and return are never
        // reached.
        UnjKeyObj[] deleted = null;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            ITransferJobsHandler handler = new TransferJobsHandler(sqlAcc);
            deleted = handler.erase(transferJobKeys);
        }
        // The message carries the keys the handler reports as deleted, which may differ from the
        // keys requested.
        send(DataSetMsg.Type.DELETED, deleted);
        return deleted;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.drasalor.lago.lfc.transfer.jobs.ITransferJobsHandler#getReferredTransferJobs(com.drasalor.lago.model.
     * datasets.UnjKeyObj[])
     */
    @Override
    public UnjKeyObj[] getReferredTransferJobs(UnjKeyObj[] transferJobKeys) throws ComoException {
        // Read-only, so no message is sent.
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            ITransferJobsHandler handler = new TransferJobsHandler(sqlAcc);
            return handler.getReferredTransferJobs(transferJobKeys);
        }
    }

    @Override
    public UnjData[] getTransferJobs(UntKeyObj transferConfigKey) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            ITransferJobsHandler handler = new TransferJobsHandler(sqlAcc);
            return handler.getTransferJobs(transferConfigKey);
        }
    }

    @Override
    public void update(UnjData transferJob) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            ITransferJobsHandler handler = new TransferJobsHandler(sqlAcc);
            handler.update(transferJob);
        }
        // The UPDATED message makes the listener evict this job's key.
        send(DataSetMsg.Type.UPDATED, transferJob.createKeyObj());
    }

    @Override
    public UnjData getLastTransferJob(UntKeyObj transferConfigKey, KatKeyObj catalogKey, List<UnjKeyObj> currentJobs)
            throws ComoException {
        // The cursor is not closed by try-with-resources, so the finally block must release it on
        // both normal return and exception.
        SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor();
        try {
            TransferJobsHandler handler = new TransferJobsHandler(sqlAcc);
            return handler.getLastTransferJob(transferConfigKey, catalogKey, currentJobs);
        } finally {
            DataSourceAccessHandler.closeStatement(sqlAcc);
        }
    }

    /**
     * Same as the method above, with the page range passed through so the lookup is limited to it.
     */
    @Override
    public UnjData getLastTransferJob(UntKeyObj transferConfigKey, KatKeyObj catalogKey, PageRange pageRange,
            List<UnjKeyObj> currentJobs) throws ComoException {
        SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor();
        try {
            TransferJobsHandler handler = new TransferJobsHandler(sqlAcc);
            return handler.getLastTransferJob(transferConfigKey, catalogKey, pageRange, currentJobs);
        } finally {
            DataSourceAccessHandler.closeStatement(sqlAcc);
        }
    }

    /**
     * Only the last-job reference is stored; no message is sent, so cached entries are not evicted
     * by this call.
     */
    @Override
    public void setLastTransferJob(KatKeyObj catalogKey, UnjKeyObj transferJobKey) throws ComoException {
        SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor();
        try {
            TransferJobsHandler handler = new TransferJobsHandler(sqlAcc);
            handler.setLastTransferJob(catalogKey, transferJobKey);
        } finally {
            DataSourceAccessHandler.closeStatement(sqlAcc);
        }
    }

    @Override
    public void setLastTransferJob(KatKeyObj catalogKey, PageRange pageRange, UnjKeyObj transferJobKey)
            throws ComoException {
        SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor();
        try {
            TransferJobsHandler handler = new TransferJobsHandler(sqlAcc);
            handler.setLastTransferJob(catalogKey, pageRange, transferJobKey);
        } finally {
            DataSourceAccessHandler.closeStatement(sqlAcc);
        }
    }

    /**
     * Looks the job up by a collection of element keys instead of a catalog key.
     */
    @Override
    public UnjData getLastTransferJob(UntKeyObj transferConfigKey, Collection<ProKeyObj> elementKeys)
            throws ComoException {
        SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor();
        try {
            TransferJobsHandler handler = new TransferJobsHandler(sqlAcc);
            return handler.getLastTransferJob(transferConfigKey, elementKeys);
        } finally {
            DataSourceAccessHandler.closeStatement(sqlAcc);
        }
    }

    /**
     * Like the catalog-keyed setter, this publishes nothing.
     */
    @Override
    public void setLastTransferJob(Collection<ProKeyObj> elementKeys, UnjKeyObj transferJobKey) throws ComoException {
        SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor();
        try {
            TransferJobsHandler handler = new TransferJobsHandler(sqlAcc);
            handler.setLastTransferJob(elementKeys, transferJobKey);
        } finally {
            DataSourceAccessHandler.closeStatement(sqlAcc);
        }
    }
}
