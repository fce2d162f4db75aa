/*
 * Loads transfer server task rows from the tsc table and, for the root view, orders them into
 * chains using the transfer-jobs hierarchy. getTransferServerTaskRoot filters tasks by server
 * name, loads the hierarchy nodes and items, and hands all three lists to build. build walks each
 * hierarchy root and links the tasks it finds there through setNext and setPrevious. Tasks that no
 * hierarchy item points at become single-task entries. newTransferServerTask attaches each task's
 * unt configuration row, reading each distinct configuration from the database at most once per
 * build call.
 */
package com.drasalor.lago.lfc.transfer.server.task;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.hierarchy.model.HirBuilder;
import com.drasalor.lago.lfc.hierarchy.model.HirItem;
import com.drasalor.lago.lfc.hierarchy.model.HirNode;
import com.drasalor.lago.lfc.hierarchy.transferjobs.TransferJobsHirLoader;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.TscData;
import com.drasalor.lago.model.datasets.TscKeyObj;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UntKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is responsible to load transfer server tasks with all associated dependencies
 * 
 */
public class TransferServerTaskLoader {

    private SQLAccess sqlAcc = null;

    public TransferServerTaskLoader(final SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

    /**
     * Loads all transfer server tasks from the database.
     * 
     * @return a populated array of {@link TscData}, may be an empty array.
     * @throws ComoException
     */
    public TscData[] getAllTransferServerTasks() throws ComoException {
        // Passing null asks the overload below for every row, with no server filter.
        List<TscData> list = getAllTransferServerTasks(null);
        return list.toArray(new TscData[list.size()]);
    }

    /**
     * Selects the tasks whose tsctcokeyi column equals the key's untkeyi value; untKey must not be
     * null because its key is read before the query runs.
     */
    public TscData[] getTransferServerTasks(UntKeyObj untKey) throws ComoException {
        Query<TscData> query = new Query<TscData>("SELECT %A FROM tsc WHERE tsctcokeyi = :1", TscData.class, sqlAcc);
        query.bind(0, untKey.getUntkeyi());
        List<TscData> list = query.list();
        return list.toArray(new TscData[list.size()]);
    }

    /**
     * Loads all transfer server tasks from the database with the given {@code serverName}.
     * 
     * @param serverName the server name. If empty all transfer server tasks will be retrieved.
     * @throws ComoException
     */
    public List<TscData> getAllTransferServerTasks(String serverName) throws ComoException {
        Query<TscData> query;
        // An empty name drops the WHERE clause, so every task row is returned.
        if (StringTools.isEmpty(serverName)) {
            query = new Query<TscData>("SELECT %A FROM tsc", TscData.class, sqlAcc);
        } else {
            query = new Query<TscData>("SELECT %A FROM tsc WHERE tscsnmc = :1", TscData.class, sqlAcc);
            query.bind(0, serverName);
        }

        return query.list();
    }

    public List<TransferServerTask> getTransferServerTaskRoot(String serverName) throws ComoException {

        List<TransferServerTask> hierarchy;
        List<TscData> tscDataList;
        List<HirData> nodes;
        List<OhzData> items;

        tscDataList = getAllTransferServerTasks(serverName);

        // The hierarchy nodes and items are only queried when at least one task exists; otherwise
        // an empty list is returned.
        if (tscDataList.size() > 0) {
            TransferJobsHirLoader loader = new TransferJobsHirLoader(sqlAcc);
            nodes = loader.getNodes();
            items = loader.getItems();

            hierarchy = build(tscDataList, nodes, items);
        } else {
            hierarchy = new ArrayList<TransferServerTask>();
        }

        return hierarchy;
    }

    private List<TransferServerTask> build(List<TscData> tscDataList, List<HirData> nodes, List<OhzData> items)
            throws ComoException {
        // Tasks are indexed by their key so that hierarchy items can be matched to tasks by object
        // id.
        Map<TscKeyObj, TscData> tscLookUp = new HashMap<TscKeyObj, TscData>();
        for (TscData tscData : tscDataList) {
            tscLookUp.put(tscData.createKeyObj(), tscData);
        }

        Map<UntKeyObj, UntData> untLookUp = new HashMap<UntKeyObj, UntData>();
        List<TransferServerTask> hierarchy = new ArrayList<TransferServerTask>();
        // Each root yields at most one chain, and only the chain's first task is added to the
        // result list.
        for (HirNode root : HirBuilder.create().nodes(nodes).items(items).build()) {
            TransferServerTask task = null;
            for (HirNode node : root.unwrap()) {
                for (HirItem item : node.getItems()) {
                    TscKeyObj tscKey = new TscKeyObj(item.getObjectId());
                    // Removing the entry means a task referenced by several items is built only
                    // once, and whatever stays in the map afterwards was never placed in the
                    // hierarchy.
                    TscData tscData = tscLookUp.remove(tscKey);
                    if (tscData != null) {
                        TransferServerTask next = newTransferServerTask(tscData, untLookUp);
                        // For example, with items A, B and C under one root where B has no task, A
                        // is added to the list, A.next is C and C.previous is A.
                        if (task == null) {
                            hierarchy.add(next);
                        } else {
                            task.setNext(next);
                            next.setPrevious(task);
                        }

                        task = next;
                    }
                }
            }
        }

        // Tasks not referenced by the hierarchy are appended after all chains as standalone
        // entries, in HashMap iteration order.
        for (TscData tscData : tscLookUp.values()) {
            hierarchy.add(newTransferServerTask(tscData, untLookUp));
        }

        return hierarchy;
    }

    private TransferServerTask newTransferServerTask(TscData tscData, Map<UntKeyObj, UntData> untLookUp)
            throws ComoException {

        TransferServerTask task = new TransferServerTask(tscData);
        UntKeyObj configKey = task.getConfigKey();
        // A configuration key of 0 is treated as no configuration, and the task is returned
        // without one.
        if (configKey.getUntkeyi() != 0) {
            // The cache is shared across all tasks of one build call, so tasks using the same
            // configuration share one UntData instance.
            UntData config = untLookUp.get(configKey);
            if (config == null) {
                config = new UntData();
                config.setUntkeyi(configKey.getUntkeyi());
                // The row is read by the key set just above; the result is cached under the key
                // object created from the loaded row.
                DataHandler.selRow(config, sqlAcc);
                untLookUp.put(config.createKeyObj(), config);
            }
            task.setConfig(config);
        }
        return task;
    }
}
