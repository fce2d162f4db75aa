/*
 * Declares the data operations the task definition view relies on. They build the row loaders for
 * the task table, and load, save and delete transfer tasks by key. They read transfer
 * configurations, server instances and projects for an owner key. They also queue instant jobs and
 * read the upload URL. Single-record loading comes from IUncheckedDataSetLoader, which the view
 * uses to fetch the selected task.
 */
package com.drasalor.lago.views.admin.impexp.administration.taskdef;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.TscKeyObj;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.TransferConfigTO;
import com.drasalor.webservices.common.transfers.objects.TransferJobTO;
import com.drasalor.webservices.common.transfers.objects.TransferTaskTO;

import java.util.List;

/**
 * Interface between the view and its model.
 *
 * @see TransferTaskEditModel
 */
public interface ITaskViewDataProvider extends IUncheckedDataSetLoader
{

    /**
     * Wraps an existing row loader into the loader the master table consumes; the view passes its
     * own TaskViewDataLoader here each time it refills the table.
     */
    IBasicDataLoader<TransferTaskTO> createMasterDataLoader(IDataLoader<TransferTaskTO> tasks);

    /**
     * The view's constructor calls this with the transfer type restored from user settings, so the
     * first rows shown match the last chosen filter.
     */
    IDataLoader<TransferTaskTO> createDataLoader(KtyKeyObj ktyKey, AbstractNavigationHelper navigationHelper, TransferServerJobTypeEnum transferType);

    List<TransferTaskTO> loadTransferTaskTOs(List<TscKeyObj> tscKeys) throws ComoException;
    
    List<TransferConfigTO> loadTransferConfigs(KtyKeyObj ktyKey, TransferServerJobTypeEnum transferServerJobType) throws ComoException;
    
    List<String> getAvailTransferServerInstances() throws ComoException;

    List<KatData> loadProjects(KtyKeyObj kty) throws ComoException;
    
    List<TransferTaskTO> saveTransferTasks(List<TransferTaskTO> toSave) throws ComoException;

    void deleteTransferTasks(List<TscKeyObj> toBeDeleted) throws ComoException;

    /**
     * The view passes a one-element list built from the current edit model's control values.
     */
    void createInstantJob(List<TransferJobTO> transferJobs) throws ComoException ;
    
    String getTransferUploadUrl() throws ComoException;

}
