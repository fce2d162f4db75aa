/*
 * Persists task chains, each stored as a hierarchy root with an ordered list of transfer task
 * assignments. Create and update both call assignTasks, which replaces every assignment of the
 * chain with rows numbered by list position. getAssignedTaskKeys reads those rows back in sorted
 * order, so the editor sees the stored order. Each public method opens one SQL accessor from the
 * cursor factory, runs all its steps on it and closes it on exit, and ComoExceptions propagate to
 * the caller. The task list is limited to the key passed at construction.
 */
package com.drasalor.lago.views.admin.taskchains;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.hierarchy.HirEraser;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzCreator;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzLoader;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzRemover;
import com.drasalor.lago.lfc.hierarchy.transferjobs.TransferJobsHirCreator;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.OhzKeyObj;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.transferserver.transfertask.TransferServiceHelper;
import com.drasalor.webservices.common.lfc.transferserver.transfertask.TransferTaskSortIdxEnum;
import com.drasalor.webservices.common.transfers.objects.TransferTaskTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EditTaskChainDataProviderLFC implements IEditTaskChainDataProvider
{
    private CMCursorFactory cursorFactory;
    private final KtyKeyObj ktyKey;
    private IMasterAccessor masterAccessor;

    public EditTaskChainDataProviderLFC(CMCursorFactory cursorFactory, KtyKeyObj ktyKey, IMasterAccessor masterAccessor)
    {
        this.cursorFactory = cursorFactory;
        this.ktyKey = ktyKey;
        this.masterAccessor = masterAccessor;
    }

    @Override
    public void deleteTaskChain(HirKeyObj key) throws ComoException
    {
        try (SQLAccess sqlAccess = cursorFactory.getCursor())
        {
            HirEraser eraser = new HirEraser(sqlAccess);
            // Deletes the whole hierarchy named by the key; any failure reaches the caller as a
            // ComoException.
            eraser.delete(key);
        }
    }

    @Override
    public HirKeyObj createTaskChain(HirData data, List<Integer> assignedTasks) throws ComoException
    {
        try (SQLAccess sqlAccess = cursorFactory.getCursor())
        {
            TransferJobsHirCreator creator = new TransferJobsHirCreator(sqlAccess);
            // The new root is keyed by the chain's Hirmaskeyi and named by its Hirbezc, and its
            // generated key is then used for the assignments on the same accessor.
            HirKeyObj retKey = creator.createRoot(new KtyKeyObj(data.getHirmaskeyi()), data.getHirbezc());
            assignTasks(sqlAccess, retKey.getHirkeyi(), assignedTasks);
            return retKey;
        }
    }

    @Override
    public void updateTaskChain(HirData data, List<Integer> assignedTasks) throws ComoException
    {
        try (SQLAccess sqlAccess = cursorFactory.getCursor())
        {
            // The chain row is written first, then its assignments are rebuilt under its existing
            // key.
            DataSetTools.updRow(sqlAccess, data);
            assignTasks(sqlAccess, data.getHirkeyi(), assignedTasks);
        }
    }

    /**
     * Works as replace-all: every old assignment is deleted before the new ones are inserted, so
     * keys left out of the list lose their assignment.
     */
    private void assignTasks(SQLAccess sqlAccess, int hirKey, List<Integer> assignedTasks) throws ComoException
    {
        OhzRemover eraser = new OhzRemover(sqlAccess);
        OhzCreator creator = new OhzCreator(sqlAccess);

        eraser.deleteAllOfHierarchyInAllVariants(hirKey);

        List<OhzData> tempTasks = new ArrayList<>();
        for (int i = 0; i < assignedTasks.size(); i++)
        {
            OhzData ohzData = new OhzData();
            ohzData.setOhzhirkeyi(hirKey);
            // Positions start at 1, so tasks [12, 7] give the rows (1, 12) and (2, 7); the
            // position is narrowed to short.
            ohzData.setOhznums((short) (i + 1));
            ohzData.setOhzobjkeyi(assignedTasks.get(i));
            ohzData.setOhztyps(HirAssignmentTypeEnum.ASSIGNMENT_TRANSFER_SERVER_CONFIGURATION.value);

            tempTasks.add(ohzData);
        }
        // With an empty list only the deletion runs, so the chain ends up with no assignments.
        if (!tempTasks.isEmpty())
        {
            creator.addOhzs(tempTasks.toArray(new OhzData[0]), false);
        }
    }

    @Override
    public List<TransferTaskTO> getAllTask() throws ComoException
    {
        try (SQLAccess sqlAccess = cursorFactory.getCursor())
        {
            TransferServiceHelper helper = new TransferServiceHelper(sqlAccess, masterAccessor.getRightsChecker(),
                masterAccessor);
            // Lists all transfer tasks for the key given at construction, for the rights checker's
            // user, sorted by transfer task id.
            return helper.getAllTransferTasks(ktyKey, masterAccessor.getRightsChecker().getUserName(),
                TransferTaskSortIdxEnum.TSC_SORTKEY_TRANSFERTASKID, null, false);
        }
    }

    @Override
    public List<Integer> getAssignedTaskKeys(HirKeyObj key) throws ComoException
    {
        try (SQLAccess sqlAccess = cursorFactory.getCursor())
        {
            OhzLoader loader = new OhzLoader(sqlAccess);
            // Loads the assignment keys of the one chain passed in.
            OhzKeyObj[] assignedKeys = loader.getByKeysAndType(new HirKeyObj[] { key });

            if (assignedKeys.length > 0)
            {
                DataSetSelector selector = new DataSetSelector(Arrays.asList(assignedKeys));
                // order by column index 4
                selector.addDataSetsOrdering(new OhzData(), new int[] { 4 });
                List<OhzData> sortedData = DataSetTools.getRows(sqlAccess, OhzData.class, selector);

                // Only the object keys of the sorted rows are returned, so the caller gets task
                // keys in stored order; the stream's toList result cannot be modified.
                return sortedData.stream().map(ohzData -> ohzData.getOhzobjkeyi()).toList();
            }
            // When there are no assignments, an empty, modifiable list is returned and no rows are
            // queried.
            return new ArrayList<>();
        }
    }

}
