/*
 * Declares the persistence operations the task chain editor needs: deleting, creating and updating
 * a chain together with its ordered task keys, listing all transfer tasks, and reading a chain's
 * assigned keys.
 */
package com.drasalor.lago.views.admin.taskchains;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.webservices.common.transfers.objects.TransferTaskTO;

import java.util.List;

public interface IEditTaskChainDataProvider
{
    void deleteTaskChain(HirKeyObj key) throws ComoException;

    HirKeyObj createTaskChain(HirData data, List<Integer> tasks) throws ComoException;

    void updateTaskChain(HirData data, List<Integer> tasks) throws ComoException;
    
    List<TransferTaskTO> getAllTask() throws ComoException;

    List<Integer> getAssignedTaskKeys(HirKeyObj key) throws ComoException;
}
