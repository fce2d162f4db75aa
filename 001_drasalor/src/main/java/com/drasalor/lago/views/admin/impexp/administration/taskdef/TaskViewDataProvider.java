/*
 * Supplies the transfer task definition view with its data: it creates the view's loaders, reads
 * transfer configurations, tasks, projects and transfer server names, and saves or deletes tasks
 * and instant jobs. The locale, user, rights checker and master accessor are fixed in the
 * constructor and shared by every call, so no state changes between calls. Several methods open a
 * cursor from the inherited cursorFactory in a try-with-resources block, so the cursor is closed
 * when the method returns or throws. Those that work on tasks or configurations wrap that cursor
 * in a TransferServiceHelper built with the same rights checker and master accessor.
 */
package com.drasalor.lago.views.admin.impexp.administration.taskdef;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationData;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationTools;
import com.drasalor.lago.lfc.interaction.pickup.DataLoaderHelper;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.processregistration.LFCProcessRegistrationDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.TscData;
import com.drasalor.lago.model.datasets.TscKeyObj;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.moduleconfig.transfer.ModuleTransferConfigLoader;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.lfc.transferjob.TransferJobLoader;
import com.drasalor.webservices.common.lfc.transferserver.transfertask.TransferServiceHelper;
import com.drasalor.webservices.common.transfers.objects.TransferConfigTO;
import com.drasalor.webservices.common.transfers.objects.TransferJobTO;
import com.drasalor.webservices.common.transfers.objects.TransferTaskTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class TaskViewDataProvider extends LFCUncheckedDataSetLoader implements ITaskViewDataProvider
{
    /**
     * Assigned once in the constructor and passed on to each loader and helper this class creates.
     */
    private Locale locale;
    private LagoUser lagoUser;

    private RightsChecker rightsChecker;
    private IMasterAccessor masterAccessor;

    public TaskViewDataProvider(Locale locale, CMCursorFactory cursorFactory, LagoUser lagoUser, RightsChecker rightsChecker, IMasterAccessor masterAccessor)
    {
        super(cursorFactory);
        this.locale = locale;
        this.lagoUser = lagoUser;

        this.rightsChecker = rightsChecker;
        this.masterAccessor = masterAccessor;
    }

    @Override
    public TaskViewDataLoader createDataLoader(KtyKeyObj ktyKey, AbstractNavigationHelper navigationHelper, TransferServerJobTypeEnum transferJobType)
    {
        // The loader receives only the user's name rather than the whole LagoUser, plus the same
        // cursor factory and collaborators this provider holds.
        return new TaskViewDataLoader(locale, cursorFactory, ktyKey, lagoUser.getName(), rightsChecker, masterAccessor, transferJobType);
    }

    @Override
    public IBasicDataLoader<TransferTaskTO> createMasterDataLoader(IDataLoader<TransferTaskTO> dataLoader)
    {
        // A new factory is created on every call, so no factory state is kept between master
        // loaders.
        return (new StructuredDataLoaderFactory(null, false)).createStandardDataLoaderLoaderForPaladino(dataLoader, cursorFactory, locale);
    }

    @Override
    public List<TransferConfigTO> loadTransferConfigs(KtyKeyObj ktyKey, TransferServerJobTypeEnum jobType) throws ComoException
    {
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            TransferServiceHelper helper = new TransferServiceHelper(sqlAcc, rightsChecker, masterAccessor);
            List<TransferConfigTO> transferConfigs = helper.getTransferConfigurations(ktyKey);
            // INVALID_TYPE disables the filter, so every configuration is kept. For any other job
            // type, a configuration is kept only if its untType equals the numeric value of that
            // job type's transfer config type.
            transferConfigs = transferConfigs.stream().filter(t -> jobType == TransferServerJobTypeEnum.INVALID_TYPE
                    || t.getUntType() == jobType.getTransferConfigType().value).collect(Collectors.toList());
            return transferConfigs;
        }
    }

    @Override
    public List<TransferTaskTO> loadTransferTaskTOs(List<TscKeyObj> transferTaskKeys) throws ComoException
    {
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            TransferServiceHelper helper = new TransferServiceHelper(sqlAcc, rightsChecker, masterAccessor);
            // The helper is created before loading, but only the fill step below uses it.
            List<TscData> tscs = this.load(transferTaskKeys);
            List<TransferTaskTO> result = new ArrayList<>();
            for (TscData tsc : tscs)
            {
                TransferTaskTO task = new TransferTaskTO();
                // A null entry still produces an empty TransferTaskTO, so the result has one
                // element per loaded entry, in the same order.
                if (tsc != null)
                    helper.fillTransferTaskTO(task, tsc, true);
                result.add(task);
            }
            return result;
        }
    }

    @Override
    public List<KatData> loadProjects(KtyKeyObj ktyKey) throws ComoException
    {
        DataLoaderHelper h = new DataLoaderHelper(cursorFactory);
        return h.getCatalogs(ktyKey);
    }

    @Override
    public List<String> getAvailTransferServerInstances() throws ComoException
    {
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            List<String> allTransferServers = new ArrayList<>();
            // Gives the distinct, non-null server names already stored on transfer tasks, sorted
            // by the database.
            String command = "SELECT DISTINCT tscsnmc FROM tsc WHERE tscsnmc IS NOT NULL ORDER BY tscsnmc";
            sqlAcc.compile(command);
            sqlAcc.execute();
            while (sqlAcc.fetch())
            {
                allTransferServers.add(sqlAcc.getStringValue(0));
            }
            // The select is ended before any later lookup runs.
            sqlAcc.endSelect();

            ProcessRegistrationTools tools = new ProcessRegistrationTools(new LFCProcessRegistrationDataAccessor(cursorFactory));
            // Names of processes registered for the transfer server application are added to the
            // names found on tasks. The contains check keeps each name only once, so a server that
            // appears in both sources is listed a single time.
            ProcessRegistrationData[] info = tools.getProcessList(ApplicationId.LAGOSERVER_TRANSFER);
            for (ProcessRegistrationData i : info)
            {
                if (!allTransferServers.contains(i.getEprbezc()))
                    allTransferServers.add(i.getEprbezc());
            }

            // A final locale-aware sort is needed because the registered names were appended after
            // the database-ordered ones.
            allTransferServers.sort(new CMComparator(locale));
            return allTransferServers;
        }
    }

    @Override
    public List<TransferTaskTO> saveTransferTasks(List<TransferTaskTO> transferTasks) throws ComoException
    {
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            TransferServiceHelper helper = new TransferServiceHelper(sqlAcc, rightsChecker, masterAccessor);
            // Returns the list produced by the helper, not the list passed in.
            return helper.createOrEditTransferTasks(transferTasks);
        }
    }

    @Override
    public void deleteTransferTasks(List<TscKeyObj> transferTasks) throws ComoException
    {
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            TransferServiceHelper helper = new TransferServiceHelper(sqlAcc, rightsChecker, masterAccessor);
            // The helper is given the task keys only; this method returns nothing to confirm what
            // was deleted.
            helper.deleteTransferTasks(transferTasks);
        }
    }

    @Override
    public void createInstantJob(List<TransferJobTO> transferJobs) throws ComoException
    {
        // No cursor is opened here: the job loader gets the cursor factory itself.
        TransferJobLoader loader = new TransferJobLoader(cursorFactory, masterAccessor);
        loader.saveInstantJob(transferJobs);
    }

    @Override
    public String getTransferUploadUrl() throws ComoException
    {
        // The URL depends on both the current user and the master accessor's password crypt.
        return ModuleTransferConfigLoader.getTransferUploadServletURL(lagoUser, masterAccessor.getPwCrypt());
    }
}
