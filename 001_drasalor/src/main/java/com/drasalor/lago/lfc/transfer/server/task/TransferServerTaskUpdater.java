package com.drasalor.lago.lfc.transfer.server.task;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.TscData;

/**
 * This class updates existing transfer server tasks with all associated dependencies.
 * 
 */
public class TransferServerTaskUpdater {

    private final SQLAccess sqlAcc;

    public TransferServerTaskUpdater(final SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

    /**
     * Updates a transfer server task, with the given {@code transferServerTask}
     * 
     * @param transferServerTask the transfer server task to update.
     * @throws ComoException
     */
    public void update(TransferServerTask transferServerTask) throws ComoException {
        // The row is copied back into the task afterwards, so the task reflects what was written.
        TscData tscData = transferServerTask.createTscData();
        DataHandler.updRow(tscData, sqlAcc);
        transferServerTask.assign(tscData);
    }

    public void insert(TransferServerTask transferServerTask) throws ComoException {
        TscData tscData = transferServerTask.createTscData();

        // The true flag is the one TranslationsModifier uses when it creates a new key. assign
        // then copies the stored row, including its key, back into the task.
        DataHandler.insRow(tscData, sqlAcc, true);
        transferServerTask.assign(tscData);
    }
}
