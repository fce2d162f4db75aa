/*
 * Builds the view models of the monitor module from a view id, and supplies static helpers that
 * those views call for their data. A factory instance holds the per-session pieces (locale, user,
 * cursor factory, configuration accessors, navigation helper) and hands them to each new view. The
 * pending and done transfer job views share one transfer job data provider, which the constructor
 * creates. The static side loads and stores the monitor user settings, lists job types and
 * applications, reads LFS servlets and their disk volumes over the LFS admin client, releases a
 * locked job row, and turns login records into one history row per time interval: getLoginInfos
 * counts users, getDateIntervalType classifies the range against today, and createIntervalData
 * with fillupWithZeros builds the rows.
 */
package com.drasalor.lago.views.monitor;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.AdminLFSClient;
import com.drasalor.common.tools.lfs3.LFSJobTerminology;
import com.drasalor.common.tools.lfs3.LfsServerConfiguration;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.userconfig.MonitorUserConfig;
import com.drasalor.lago.lfc.userconfig.UserConfigDataProvider;
import com.drasalor.lago.model.datasets.EprData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LfsData;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.resources.enums.MonitorViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.IViewModelFactory;
import com.drasalor.lago.views.common.IntervalUtil;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.monitor.assetserver.AssetJobsViewModel;
import com.drasalor.lago.views.monitor.automattransfer.jobs.AutomatTransferJobsViewModel;
import com.drasalor.lago.views.monitor.database.DatabaseTablespaceViewModel;
import com.drasalor.lago.views.monitor.database.SqlStatisticsViewModel;
import com.drasalor.lago.views.monitor.database.enums.PeriodType;
import com.drasalor.lago.views.monitor.database.enums.SqlStatisticsEnum;
import com.drasalor.lago.views.monitor.database.xml.LagoFsVolumeInfo;
import com.drasalor.lago.views.monitor.database.xml.LfsVolume;
import com.drasalor.lago.views.monitor.lfs.LfsDiskSpaceViewModel;
import com.drasalor.lago.views.monitor.lfs.LfsJobsViewModel;
import com.drasalor.lago.views.monitor.lfs.LfsLocksViewModel;
import com.drasalor.lago.views.monitor.logging.AssetImportLogsViewDataProviderLFC;
import com.drasalor.lago.views.monitor.logging.AssetImportLogsViewModel;
import com.drasalor.lago.views.monitor.transferjobs.DoneTransferJobsView;
import com.drasalor.lago.views.monitor.transferjobs.PendingTransferJobsView;
import com.drasalor.lago.views.monitor.transferjobs.TransferJobsViewDataProviderLFC;
import com.drasalor.lago.views.monitor.users.DoubleKey;
import com.drasalor.lago.views.monitor.users.DoubleKeyComparator;
import com.drasalor.lago.views.monitor.users.UserProcessesViewModel;
import com.drasalor.lago.views.monitor.users.UsersHistoryViewModel;
import com.drasalor.lago.views.settings.IFConfigurationAccessor;
import com.drasalor.lago.views.shared.SharedModuleViewFactory;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;
import com.drasalor.lago.webservices.clients.info.InfoResourceRestClient;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.transfers.objects.monitor.LfsDiskSpaceTO;
import com.drasalor.webservices.common.transfers.objects.monitor.MonitorLfsServletTO;
import com.drasalor.webservices.common.transfers.objects.monitor.UserHistoryTO;
import com.drasalor.webservices.common.transfers.objects.rest.WebServiceInfoModel;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Supplier;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.joda.time.Interval;

/**
 * Each call of the two view methods constructs a new view, while the transfer job data provider
 * and the user config data provider built in the constructor are reused by all of them.
 */
public class MonitorModuleViewFactory implements IViewModelFactory {

    /**
     * Application key under which loadMonitorUserConfig and storeUserSettings read and write the
     * user's monitor settings, so both sides see the same stored object.
     */
    public static final UserConfigNameEnum APP_NAME = UserConfigNameEnum.WEB_MONITOR;

    /**
     * Text the LFS reports for a volume's exists flag; getLfsDiskSpaceInfo treats only an exact,
     * case-sensitive match as true and anything else, null included, as false.
     */
    public static final String LFS_BOOLEAN_TRUE = "yes";
    
    /**
     * Taken from the master accessor in the constructor and passed to the transfer job views and
     * the asset import logs provider.
     */
    private final Locale locale;
    
    /**
     * Only forwarded to the users history view; the static login query receives its time zone as a
     * parameter instead.
     */
    private final TimeZone timeZone;
    
    private final LagoUser lagoUser;

    /**
     * Source of database cursors handed to the views, to the data providers and to the user config
     * provider.
     */
    private final CMDataSourceAwareCursorFactory cursorFactory;

    private final IFConfigurationAccessor ifConfigurationAccessor;

    private final UserConfigDataProvider userConfigDataProvider;
    
    /**
     * Shared navigation UI: the constructor hides the bridge once, and both view methods clear the
     * project name on every call.
     */
    private final AbstractNavigationHelper navigationHelper;
    
    /**
     * Session accessor passed to most view models; the constructor also takes the locale, rights
     * checker and central config accessor from it.
     */
    private IMasterAccessor masterAccessor;

    /**
     * Called each time a pending or done jobs view is created, so the view gets the project type
     * current at that moment rather than at construction.
     */
    private Supplier<Integer> projectTypeGetter;

    private final ModelConfigurationAccessor configurationAccessor;

    /**
     * One provider for both transfer job views, built with the user name, the rights checker and
     * the central config accessor.
     */
    private final TransferJobsViewDataProviderLFC transferJobsViewDataProvider;

    /**
     * The locale and cursorFactory fields are assigned before the two data providers are built
     * from them; moving those builds above the assignments would hand the providers null values.
     */
    public MonitorModuleViewFactory(IMasterAccessor masterAccessor, CMDataSourceAwareCursorFactory cursorFactory, IFConfigurationAccessor ifConfigurationAccessor, LagoUser lagoUser, ExtendableSession extendableSession, TimeZone timeZone, AbstractNavigationHelper navigationHelper, Supplier<Integer> projectTypeGetter, ModelConfigurationAccessor configurationAccessor) {
        this.locale = masterAccessor.getLocale();
        this.lagoUser = lagoUser;
        this.navigationHelper = navigationHelper;
        this.ifConfigurationAccessor = ifConfigurationAccessor;
        this.cursorFactory = cursorFactory;
        this.masterAccessor = masterAccessor;
        this.timeZone = timeZone;
        this.projectTypeGetter = projectTypeGetter;
        this.userConfigDataProvider = new UserConfigDataProvider(this.cursorFactory);
        this.configurationAccessor = configurationAccessor;
        this.navigationHelper.hideBridge();
        this.transferJobsViewDataProvider = new TransferJobsViewDataProviderLFC(this.locale, this.cursorFactory, masterAccessor.getRightsChecker(), masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor(), lagoUser.getName());
    }

    /**
     * Opens a transfer job view with preselected jobs: the TsjKeyObj entries taken from
     * viewParameters become the initial selection, and the navigation tree is reloaded on the
     * matching content type. Any other view id returns null, so only the pending and done job
     * views can be opened with parameters.
     */
    @Override
    public StandardModuleView initializeViewWithParams(String viewId, List<? extends Object> viewParameters) {
        navigationHelper.setProjectName("");
        MonitorViewNamespaces viewEnum = MonitorViewNamespaces.getEnum(viewId);
        switch (viewEnum) {
            case VIEW_ID_PENDING_JOBS: {
                List<TsjKeyObj> transferJobKeys = SharedModuleViewFactory.getViewParametersByType(viewParameters, TsjKeyObj.class);
                navigationHelper.reloadTree(MonitorContentType.PENDING_TRANSFER_JOBS.name(), false);
                return new PendingTransferJobsView(new KtyKeyObj(this.projectTypeGetter.get()), this.locale, this.transferJobsViewDataProvider, this.configurationAccessor, transferJobKeys, this.ifConfigurationAccessor);
            }
            case VIEW_ID_DONE_JOBS: {
                List<TsjKeyObj> transferJobKeys = SharedModuleViewFactory.getViewParametersByType(viewParameters, TsjKeyObj.class);
                navigationHelper.reloadTree(MonitorContentType.DONE_TRANSFER_JOBS.name(), false);
                return new DoneTransferJobsView(new KtyKeyObj(this.projectTypeGetter.get()), this.locale, this.transferJobsViewDataProvider, this.configurationAccessor, transferJobKeys, this.ifConfigurationAccessor);
            }
            default:
                return null;
        }
    }
    
    @Override
    public StandardModuleView createViewModel(String viewId, Collection<String> treeNodeIds) {
        navigationHelper.setProjectName("");
        MonitorViewNamespaces viewEnum = MonitorViewNamespaces.getEnum(viewId);
        switch (viewEnum) {
            case VIEW_ID_PENDING_JOBS:
                // Transfer job views created here start with an empty key list and no tree reload,
                // unlike initializeViewWithParams, which passes the keys from its parameters.
                return new PendingTransferJobsView(new KtyKeyObj(this.projectTypeGetter.get()), this.locale, this.transferJobsViewDataProvider, this.configurationAccessor, Collections.<TsjKeyObj>emptyList(), this.ifConfigurationAccessor);
             case VIEW_ID_DONE_JOBS:
                return new DoneTransferJobsView(new KtyKeyObj(this.projectTypeGetter.get()), this.locale, this.transferJobsViewDataProvider, this.configurationAccessor, Collections.<TsjKeyObj>emptyList(), this.ifConfigurationAccessor);
            case VIEW_ID_DATABASE_SESSIONS:
                return new com.drasalor.lago.views.monitor.database.DatabaseSessionsViewModel(this.masterAccessor, this.cursorFactory, this.configurationAccessor);
            case VIEW_ID_DATABASE_TABLESPACE:
                return new DatabaseTablespaceViewModel(this.masterAccessor, this.cursorFactory, this.configurationAccessor);
            case VIEW_ID_SQL_STATISTICS:
                return new SqlStatisticsViewModel(this.masterAccessor, this.cursorFactory, this.configurationAccessor, this.userConfigDataProvider);
            case VIEW_ID_AUTOMAT_TRANSFER_JOBS:
                return new AutomatTransferJobsViewModel(this.masterAccessor, this.cursorFactory, this.configurationAccessor, this.userConfigDataProvider);
            case VIEW_ID_USER_PROCESSES :
                return new UserProcessesViewModel(this.masterAccessor, this.cursorFactory, this.configurationAccessor, this.userConfigDataProvider);
            case VIEW_ID_USER_HISTORY :
                return new UsersHistoryViewModel(this.masterAccessor, this.cursorFactory, this.configurationAccessor, this.userConfigDataProvider, this.timeZone);
            case VIEW_ID_LFS_JOBS:
                return new LfsJobsViewModel(this.masterAccessor, this.cursorFactory, this.configurationAccessor, this.userConfigDataProvider);
            case VIEW_ID_LFS_DISK_SPACE:
                return new LfsDiskSpaceViewModel(this.masterAccessor, this.cursorFactory, this.configurationAccessor, this.userConfigDataProvider, this.lagoUser);
            case VIEW_ID_LFS_LOCKS:
                return new LfsLocksViewModel(this.masterAccessor, this.cursorFactory, this.configurationAccessor);
            case VIEW_ID_ASSET_IMPORT_LOGS:
                // Unlike the other views, the asset import logs view gets a new data provider on
                // each call instead of one kept by the factory.
                AssetImportLogsViewDataProviderLFC assetImportLogsViewDataProvider = new AssetImportLogsViewDataProviderLFC(this.locale, this.cursorFactory);
                return new AssetImportLogsViewModel(this.locale, assetImportLogsViewDataProvider, this.configurationAccessor);
            case VIEW_ID_ASSET_JOBS:
                return new AssetJobsViewModel(this.masterAccessor, this.cursorFactory, this.configurationAccessor);
            default:
                return null;
        }
    }

    /**
     * Returns the stored monitor settings of the accessor's user, or a new MonitorUserConfig when
     * none is stored; in both cases an unset SQL statistics filter defaults to Selects, so callers
     * get a non-null filter. A ComoException from the store is passed to
     * DefaultPEModel.logAndThrowRTException with a read error message.
     */
    public static MonitorUserConfig loadMonitorUserConfig(UserConfigDataProvider userConfigDataProvider, IMasterAccessor masterAccessor){
        MonitorUserConfig userConfig = null;
        try {
            userConfig = userConfigDataProvider.getUserConfigObject(masterAccessor.getUserName(), APP_NAME, MonitorUserConfig.class);
            if (userConfig == null) {
                userConfig = new MonitorUserConfig();
            }
            if (userConfig.getSqlStatisticsFilter() == null) {
                userConfig.setSqlStatisticsFilter(SqlStatisticsEnum.Selects);
            }
        } catch (ComoException e) {
            DefaultPEModel.logAndThrowRTException("Cannot read user configuration!", e);
        }
        return userConfig;
    }
    
    /**
     * Writes the settings under the accessor's user name and APP_NAME; a null config is skipped
     * without writing, and a ComoException is passed on through logAndThrowRTException.
     */
    public static void storeUserSettings(UserConfigDataProvider userConfigDataProvider, IMasterAccessor masterAccessor, MonitorUserConfig userConfig) {
        try {
            if (userConfig != null) {
                userConfigDataProvider.setUserConfigObject(userConfig, masterAccessor.getUserName(), APP_NAME);
            }
        } catch (ComoException e) {
            DefaultPEModel.logAndThrowRTException("Cannot write user configuration!", e);
        }
    }
    
    /**
     * Lists every LFSJobTerminology constant in declaration order; the list is fixed-size and
     * backed by the array from values(), so set works but add and remove throw
     * UnsupportedOperationException.
     */
    public static List<LFSJobTerminology> getLfsJobTypes() {
        return Arrays.asList(LFSJobTerminology.values());
    }
    
    /**
     * Job types offered as layout jobs; being an EnumSet, it iterates in the enum's declaration
     * order, not in the order written here.
     */
    private static final EnumSet<AutoJobTypeEnum> LAYOUT_JOB_TYPES = EnumSet.of(
            AutoJobTypeEnum.AUTOJOB_ELEMENT
            , AutoJobTypeEnum.AUTOJOB_TEXT
            , AutoJobTypeEnum.AUTOJOB_RAWPROOF
            , AutoJobTypeEnum.AUTOJOB_SQUINCH
            , AutoJobTypeEnum.AUTOJOB_DOC_PDF
            , AutoJobTypeEnum.AUTOJOB_DOC_PREVIEW
            , AutoJobTypeEnum.AUTOJOB_DOC_VARS_REPORT
            , AutoJobTypeEnum.AUTOJOB_VARIANT_PDF
            , AutoJobTypeEnum.AUTOJOB_DOC_POSTSCRIPT
            , AutoJobTypeEnum.AUTOJOB_DOC_CORRECTION
            , AutoJobTypeEnum.AUTOJOB_DOC_CERTIFIED
            , AutoJobTypeEnum.AUTOJOB_INTO_ONE_PDF
            , AutoJobTypeEnum.AUTOJOB_PAGE_NG
            , AutoJobTypeEnum.AUTOJOB_REFRESH_LAYOUT_DOC
            , AutoJobTypeEnum.AUTOJOB_EXPORT_LAYOUT_DOCUMENT
            , AutoJobTypeEnum.AUTOJOB_REFRESH_LAYOUT_AND_PREVIEW
            , AutoJobTypeEnum.AUTOJOB_EXPORT_OFFLINE_XT_DOCUMENT
            , AutoJobTypeEnum.AUTOJOB_IMPORT_OFFLINE_XT_DOCUMENT
            , AutoJobTypeEnum.AUTOJOB_CERTIFIED_PDF_PREVIEW
            , AutoJobTypeEnum.AUTOJOB_LAGO_MOBILE_DOC_EXPORT
            , AutoJobTypeEnum.AUTOJOB_IMPORT_IMAGE_DOCUMENT
            , AutoJobTypeEnum.AUTOJOB_EXPORT_IMAGE_DOCUMENT
            , AutoJobTypeEnum.AUTOJOB_MOBILE_SHOP_EXPORT
            , AutoJobTypeEnum.AUTOJOB_IMAGE_RESAMPLING
            , AutoJobTypeEnum.AUTOJOB_PLANNING_PROOF
            , AutoJobTypeEnum.AUTOJOB_DOC_CERTIFIED_PLANNING
            , AutoJobTypeEnum.AUTOJOB_VARIANT_PDF_ARCHIVE
            , AutoJobTypeEnum.AUTOJOB_SUBMIT_TRANSFERJOB
            , AutoJobTypeEnum.AUTOJOB_COLLECT_FOR_OUTPUT
            , AutoJobTypeEnum.AUTOJOB_PROJECTS_PDF
            , AutoJobTypeEnum.AUTOJOB_GENERATE_LINKS
            , AutoJobTypeEnum.AUTOJOB_GENERATE_POS_CONTENT
    );
    
    /**
     * Returns a new mutable copy, so callers can change it without touching the shared set.
     */
    public static List<AutoJobTypeEnum> getLayoutJobTypes() {
        return new ArrayList<AutoJobTypeEnum>(LAYOUT_JOB_TYPES);
    }
    
    /**
     * Applications selectable for the user session view; a wider set than
     * USER_HISTORY_APPLICATIONS.
     */
    private static final EnumSet<ApplicationId> USER_SESSION_APPLICATIONS = EnumSet.of(
            ApplicationId.EXPLORER
            , ApplicationId.PICT
            , ApplicationId.WEB_COMMON
            , ApplicationId.XTENSION_ID
            , ApplicationId.WEB_SERVICES
            , ApplicationId.XPRESS_SERVER
            , ApplicationId.INDESIGN_SERVER
            , ApplicationId.LFS
            , ApplicationId.LAGOSERVER_TRANSFER
            , ApplicationId.LMB_CORE
            , ApplicationId.ASSET_SERVER_HOTFOLDERS
            , ApplicationId.ASSET_SERVER_SCRIPTS
            , ApplicationId.ASSET_SERVER_MEDIAJOBS
            , ApplicationId.ASSET_SERVER_OMN
            , ApplicationId.ASSET_SERVER_MEDIAIMPORTJOBS
            , ApplicationId.ASSET_SERVER_XINET
    );
    
    public static List<ApplicationId> getApplicationsForUserSession() {
        return new ArrayList<ApplicationId>(USER_SESSION_APPLICATIONS);
    }
    
    /**
     * Maps an application to its label text id. Only the four user history applications and NONE
     * (the label for all) are mapped; any other id, which includes most entries of
     * USER_SESSION_APPLICATIONS such as LFS, throws ComoRuntimeException.
     */
    public static BlockTextId getApplicationName(ApplicationId applicationId) {
        BlockTextId id;
        switch (applicationId) {
            case EXPLORER: id = MonitorViewResId.Label_LagoExplorer;
                break;
            case PICT: id = MonitorViewResId.Label_LagoPict;
                break;
            case XTENSION_ID: id = MonitorViewResId.Label_LagoNG;
                break;
            case WEB_COMMON: id = MonitorViewResId.Label_LagoWeb ;
                break;
            case NONE: id = MonitorViewResId.Label_all;
                break;
            default:
                throw new ComoRuntimeException("Unknown application!");
        }
        return id;
    }
    
    /**
     * Applications whose logins getLoginInfos counts when no single application is given; these
     * are also the ones getApplicationName can label.
     */
    private static final EnumSet<ApplicationId> USER_HISTORY_APPLICATIONS = EnumSet.of(
            ApplicationId.EXPLORER
            , ApplicationId.PICT
            , ApplicationId.WEB_COMMON
            , ApplicationId.XTENSION_ID
    );
    
    public static List<ApplicationId> getApplicationsForUserHistory() {
        return new ArrayList<ApplicationId>(USER_HISTORY_APPLICATIONS);
    }
    
    /**
     * Reads every LfsData row without filter or ordering and copies key and name into transfer
     * objects; try-with-resources closes the cursor even when the query throws, and an empty table
     * gives an empty list.
     */
    public static List<MonitorLfsServletTO> getLfsServlets(CMCursorFactory cursorFactory) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            List<MonitorLfsServletTO> lfsServlets = new ArrayList<MonitorLfsServletTO>();
            Query<LfsData> query = new Query<LfsData>("SELECT %A FROM %T", LfsData.class, sqlAcc);
            List<LfsData> lfsDataList = query.list();
            for (LfsData lfsData : lfsDataList) {
                MonitorLfsServletTO model = new MonitorLfsServletTO();
                model.setKey(lfsData.getLfskeyi());
                model.setName(lfsData.getLfsnamc());
                lfsServlets.add(model);
            }
            return lfsServlets;
        }
    }

    /**
     * Asks the info resource at restServiceUrl with session id sid; the result holds at most one
     * entry and is empty when the client returns null.
     */
    public static List<WebServiceInfoModel> getWebServiceInfoModel(String restServiceUrl, String sid) {
        List<WebServiceInfoModel> serverInformation = new ArrayList<WebServiceInfoModel>();
        WebServiceClientFactory wsfactory = WebServiceClientFactory.getDefault();
        InfoResourceRestClient client = wsfactory.newInfoResourceRestClient(restServiceUrl, sid);
        WebServiceInfoModel info = client.getInfo();
        if (info != null) {
            serverInformation.add(info);
        }
        return serverInformation;
    }
    
    /**
     * Collects disk volume figures for one LFS servlet, or for every servlet in the database when
     * servletModel is null. Each servlet is asked through AdminLFSClient, using the user's
     * credentials and the servlet's maintenance password; the volume XML it writes is parsed, and
     * all volumes of all servlets are then flattened into numbered rows.
     */
    public static List<LfsDiskSpaceTO> getLfsDiskSpaceInfo(CMCursorFactory cursorFactory, MonitorLfsServletTO servletModel, LagoUser lagoUser, ResourceMgr resMgr) throws ComoException {
        List<LfsDiskSpaceTO> diskSpaces = new ArrayList<LfsDiskSpaceTO>();
        List<MonitorLfsServletTO> lfsServlets = new ArrayList<MonitorLfsServletTO>();
        if (servletModel == null) {
            lfsServlets.addAll(getLfsServlets(cursorFactory));
        } else {
            lfsServlets.add(servletModel);
        }
        List<LagoFsVolumeInfo> lagoFsVolumeInfos = new ArrayList<LagoFsVolumeInfo>();
        for (MonitorLfsServletTO servlet : lfsServlets) {
            // The configuration lookup and the client creation lie outside the try below, so an
            // exception thrown there ends the whole method instead of producing an error row.
            LfsServerConfiguration lfsConfig = LagoContext.getServerConfigByLfsNameProvider().apply(servlet.getName());
            AdminLFSClient lfsClient = new AdminLFSClient(lfsConfig.getLfsUrl(), lagoUser.getName(), lagoUser.getPassword(), lfsConfig.getMaintenancePassword());
            try {
                try (ByteArrayOutputStream os = new ByteArrayOutputStream()) { 
                    // A non-zero return code becomes a ComoException carrying the client's last
                    // internal exception; the catch below handles it like any other failure.
                    int lfsError = lfsClient.getVolumeInfo(os);
                    if (lfsError!=0) {
                        throw new ComoException(ErrorType.LFS_ERROR, lfsClient.getLastInternalException());
                    }
                    // read back what the LFS wrote into the output stream
                    try (ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray())) {
                        LagoFsVolumeInfo lagoFsVolumeInfo = loadLagoFsVolumeInfo(is);
                        lagoFsVolumeInfos.add(lagoFsVolumeInfo);
                    }
                }
            } catch (Exception t) {
                // Any failure while fetching or parsing becomes a placeholder servlet entry
                // holding one volume whose path is the localized no-information text, so the
                // servlet still appears as a row.
                LagoFsVolumeInfo lagoFsVolumeInfo = new LagoFsVolumeInfo();
                lagoFsVolumeInfo.setServlet(servlet.getName());
                LfsVolume volume = new LfsVolume();
                volume.setPath(resMgr.getText(MonitorViewResId.Error_NoDiskSpaceInformationAvailable));
                lagoFsVolumeInfo.getVolumes().add(volume);
                lagoFsVolumeInfos.add(lagoFsVolumeInfo);
            }
        }
        // Row ids start at 1 and run on across all servlets, so they are unique within one result;
        // for example, two servlets with 3 and 2 volumes give ids 1 to 5.
        long id = 1L;
        for (LagoFsVolumeInfo lagoFsVolumeInfo : lagoFsVolumeInfos) {
            String servlet = lagoFsVolumeInfo.getServlet();
            for (LfsVolume volume : lagoFsVolumeInfo.getVolumes()) {
                LfsDiskSpaceTO diskSpace = new LfsDiskSpaceTO();
                diskSpace.setId(id);
                diskSpace.setServletName(servlet);
                diskSpace.setPath(volume.getPath());
                diskSpace.setType(volume.getTypeNames());
                diskSpace.setSize(volume.getTotal());
                // Used bytes are total minus free; the same difference feeds the percentage below.
                diskSpace.setBytesUsed((volume.getTotal() - volume.getFree()));
                diskSpace.setBytesFree(volume.getFree());
                diskSpace.setExists(LFS_BOOLEAN_TRUE.equals(volume.isExists()));
                // With total 200 and free 50 this gives (200 - 50) / 200 * 100 = 75.0; a zero
                // total gives 0 instead of the NaN that 0 / 0 would produce.
                double percentUsed = (volume.getTotal() == 0d ? 0d : (double) (volume.getTotal() - volume.getFree()) / volume.getTotal() * 100d);
                diskSpace.setPercentUsed(percentUsed);
                diskSpaces.add(diskSpace);
                ++id;
            }
        }
        return diskSpaces;
    }

    /**
     * Unmarshals the LFS volume XML into a LagoFsVolumeInfo through a StAX reader and creates a
     * new JAXBContext on each call. Parse and binding errors surface as JAXBException or
     * XMLStreamException, which getLfsDiskSpaceInfo turns into an error row.
     */
    private static LagoFsVolumeInfo loadLagoFsVolumeInfo(InputStream is) throws JAXBException, XMLStreamException {
        LagoFsVolumeInfo settings = null;
        JAXBContext jc = JAXBContext.newInstance(new Class[]{LagoFsVolumeInfo.class});
        Unmarshaller unmarshaller = jc.createUnmarshaller();
        // no DTDs or external entities in the parsed answer
        XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
        xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        XMLStreamReader reader = xmlInputFactory.createXMLStreamReader(is);
        settings = (LagoFsVolumeInfo) unmarshaller.unmarshal(reader);
        return settings;
    }
    
    /**
     * Releases a locked job in table aqu: only the row with this key whose aquspes is 1 is
     * changed, getting aquspes 0 and aqutrys raised by one. A row in any other state, or a missing
     * key, leaves every row unchanged.
     */
    public static void unlockJob(CMCursorFactory cursorFactory, int key) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            sqlAcc.compile("UPDATE aqu SET aqutrys = aqutrys + 1, aquspes = 0 WHERE aqukeyi = :1 AND aquspes = 1");
            // Bind index 0 fills placeholder :1, the same numbering getLoginInfos uses for its two
            // dates.
            sqlAcc.bind(0, key);
            sqlAcc.execute();
        }
    }
    
    /**
     * Builds the user history rows for from to to. Login records of the chosen application, or of
     * all USER_HISTORY_APPLICATIONS when applicationId is null, are counted as distinct users per
     * application and interval. createIntervalData then emits the rows, chosen by how the range
     * lies relative to today.
     */
    public static List<UserHistoryTO> getLoginInfos(CMCursorFactory cursorFactory, Date from, Date to, PeriodType periodType, ApplicationId applicationId, TimeZone timeZone) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            InClauseCreator inclauseCreator = new InClauseCreator("epr.epraidi");
            // Used below to cut now to midnight in the JVM default time zone, as from and to are.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            if (applicationId == null) {
                List<ApplicationId> applicationsForUserHistory = getApplicationsForUserHistory();
                for (ApplicationId appId : applicationsForUserHistory) {
                    inclauseCreator.addkey(appId.value);
                }
            } else {
                inclauseCreator.addkey(applicationId.value);
            }
            // createIntervalData later looks up rows in this list by the index getIntervalIndex
            // returns for each login, so both must split the range the same way.
            List<Interval> intervals = IntervalUtil.splitInterval(from, to, periodType, timeZone);
            // Keyed by application and interval index; the inner map counts logins per user name.
            Map<DoubleKey, Map<String, Integer>> logins = new HashMap<DoubleKey, Map<String, Integer>>();
            // The query covers exactly the intervals, so every login gets an index within them.
            // The upper bound is exclusive and one second after the end of the last interval.
            Date fromParam = intervals.isEmpty() ? from : intervals.get(0).getStart().toDate();
            // With no intervals both bounds equal from, so the half-open range is empty and no
            // records are read.
            Date toParam = intervals.isEmpty() ? from : intervals.get(intervals.size() - 1).getEnd().plusSeconds(1).toDate();
            Query<EprData> query = new Query<EprData>("SELECT %A FROM %T WHERE " +
                    inclauseCreator.getClause() +
                    " AND epr.eprlgdd >= :1 AND epr.eprlgdd < :2 " +
                    "ORDER BY epr.eprlgdd, epr.epraidi", EprData.class, sqlAcc);
            query.bind(0, fromParam).bind(1, toParam);
            List<EprData> userData = query.list();
            for (EprData eprData : userData) {
                ApplicationId appId = ApplicationId.getEnum(eprData.getEpraidi());
                // Application ids the enum does not know are skipped rather than counted.
                if (appId == null) continue;
                String user = eprData.getEprinfc();
                Date loginDate = eprData.getEprlgdd();
                int intervalIndex = IntervalUtil.getIntervalIndex(loginDate, from, periodType, timeZone);
                DoubleKey key = new DoubleKey(appId, intervalIndex);
                // If one user logs in twice to EXPLORER in interval 0 and another once, that key
                // holds {first=2, second=1}; only the entry count, 2, reaches the result, so
                // repeated logins by one user count once.
                Map<String, Integer> usermap = logins.get(key);
                if (usermap == null) {
                    usermap = new HashMap<String, Integer>();
                    logins.put(key, usermap);
                    usermap.put(user, 1);
                } else {
                    Integer value = logins.get(key).get(user);
                    if (value == null) {
                        value = 1;
                    } else {
                        ++value;
                    }
                    usermap.put(user, value);
                }
            }
            List<UserHistoryTO> tos = new ArrayList<UserHistoryTO>();
            Date now = new Date();
            try {
                // If parsing fails, now keeps its time of day.
                now = sdf.parse(sdf.format(now));
            } catch (ParseException e) {
            }
            // The code from getDateIntervalType picks the branch; codes not listed, such as -1 or
            // those for ranges starting after today, leave the list empty.
            int dateIntervalType = MonitorModuleViewFactory.getDateIntervalType(from, to, now);
            switch (dateIntervalType) {
                // Ranges that end before or on today; zero is true only when no record was read,
                // which also leaves logins empty.
                case 9: 
                case 17: 
                case 18: {
                    MonitorModuleViewFactory.createIntervalData(from, to, now, intervals, tos, logins, userData.isEmpty());
                    break;
                }
                // Ranges that end today or later; now is passed as the end and zero is false, and
                // empty intervals still come from fillupWithZeros.
                case 10: 
                case 12: 
                case 19: 
                case 21: {
                    MonitorModuleViewFactory.createIntervalData(from, now, now, intervals, tos, logins, false);
                    break;
                }
                case 11: {
                    MonitorModuleViewFactory.createIntervalData(from, to, now, intervals, tos, logins, userData.isEmpty());
                    break;
                }
            }
            return tos;
        }
    }

    /**
     * Turns the per application and interval counts into one UserHistoryTO per interval, with ids
     * counting from 0. A row is started only when the interval index changes, so the gap filling
     * assumes keys come grouped by index in ascending order. When zero is set, no counts are
     * stored. At the end, fillupWithZeros appends rows for the intervals after the last one with
     * logins, up to today.
     */
    private static void createIntervalData(Date from, Date to, Date now, List<Interval> intervals, List<UserHistoryTO> tos, Map<DoubleKey, Map<String, Integer>> logins, boolean zero) {
        List<DoubleKey> keys = new ArrayList<DoubleKey>(logins.keySet());
        DoubleKeyComparator doubleKeyComparator = new DoubleKeyComparator();
        int rowModelId = 0;
        UserHistoryTO rowModel = null;
        // cmpindex is the interval index of the current row, -1 before the first, so a first key
        // at index 0 gives a difference of 1 and no gap rows.
        int cmpindex = -1;
        int intervalIndex = -1;
        Collections.sort(keys, doubleKeyComparator);
        for (int keyidx = 0; keyidx < keys.size(); ++keyidx) {
            DoubleKey key = keys.get(keyidx);
            ApplicationId appid = key.getApplicationId();
            intervalIndex = key.getIntervalIndex();
            if (intervalIndex != cmpindex) {
                // With keys at indexes 0 and 3, the second key gives a difference of 3, so
                // intervals 1 and 2 get empty rows (ids 1 and 2) before interval 3 gets id 3; with
                // ascending keys the row ids match the interval indexes.
                if (intervalIndex - cmpindex > 1) {
                    for (int ix = cmpindex + 1; ix < intervalIndex; ++ix) {
                        rowModel = new UserHistoryTO();
                        Interval interval = intervals.get(ix);
                        rowModel.setInterval(interval);
                        rowModel.setId(rowModelId++);
                        Map<ApplicationId, Integer> map = new HashMap<ApplicationId, Integer>();
                        rowModel.setLoginsByApplication(map);
                        tos.add(rowModel);
                    }
                    rowModel = new UserHistoryTO();
                    Interval interval = intervals.get(intervalIndex);
                    rowModel.setInterval(interval);
                    rowModel.setId(rowModelId++);
                    if (!zero) {
                        Map<ApplicationId, Integer> map = rowModel.getLoginsByApplication();
                        if (map == null) {
                            map = new HashMap<ApplicationId, Integer>();
                            rowModel.setLoginsByApplication(map);
                        }
                        map.put(appid, logins.get(key).size());
                    }
                    tos.add(rowModel);
                    cmpindex = intervalIndex;
                } else {
                    // Next consecutive index: the row is created here and its count is added after
                    // the branch.
                    rowModel = new UserHistoryTO();
                    Interval interval = intervals.get(intervalIndex);
                    rowModel.setInterval(interval);
                    rowModel.setId(rowModelId++);
                    tos.add(rowModel);
                    cmpindex = intervalIndex;
                }
            }
            // Later keys with the same interval index add their application count to the row
            // started above; keys (EXPLORER,0) and (PICT,0) both end up in row 0.
            if (zero) continue;
            Map<ApplicationId, Integer> map = rowModel.getLoginsByApplication();
            if (map == null) {
                map = new HashMap<ApplicationId, Integer>();
                rowModel.setLoginsByApplication(map);
            }
            map.put(appid, logins.get(key).size());
        }
        // With no keys, filling starts at interval 0 and id 0; otherwise it continues after the
        // last interval seen. With no keys and zero false, intervalIndex is still -1, so the else
        // branch also starts at 0.
        if (keys.isEmpty() && zero) {
            MonitorModuleViewFactory.fillupWithZeros(now, intervals, 0, 0, tos);
        } else {
            MonitorModuleViewFactory.fillupWithZeros(now, intervals, rowModelId, intervalIndex + 1, tos);
        }
    }

    /**
     * Appends empty rows from lastIntervalIndex on, with ids continuing from rowModelId, and stops
     * at the first interval starting at or after 23:59:59 of date's day, so days after today get
     * no rows.
     */
    private static void fillupWithZeros(Date date, List<Interval> intervals, int rowModelId, int lastIntervalIndex, List<UserHistoryTO> tos) {
        GregorianCalendar greg = new GregorianCalendar();
        greg.setTime(date);
        // Fields 11, 12 and 13 are Calendar.HOUR_OF_DAY, MINUTE and SECOND, set in the JVM default
        // time zone; milliseconds stay as they are, which is zero when date came from the midnight
        // truncation.
        greg.set(11, 23);
        greg.set(12, 59);
        greg.set(13, 59);
        Date nowEnd = greg.getTime();
        int last = lastIntervalIndex;
        for (int intvidx = last; intvidx < intervals.size(); ++intvidx) {
            Interval interval = intervals.get(intvidx);
            // With daily intervals and date at midnight of the 10th, the interval starting on the
            // 10th lies before 23:59:59 and is added, while the one starting on the 11th ends the
            // loop.
            if (interval.getStartMillis() >= nowEnd.getTime()) break;
            UserHistoryTO rowModel = new UserHistoryTO();
            rowModel.setInterval(interval);
            rowModel.setId(rowModelId++);
            Map<ApplicationId, Integer> map = new HashMap<ApplicationId, Integer>();
            rowModel.setLoginsByApplication(map);
            tos.add(rowModel);
        }
    }

    // Encodes how from, to and now relate to each other; -1 for combinations that produce no rows.
    private static int getDateIntervalType(Date from, Date to, Date now) {
        // Base value from the order of from and to: 16 when from is before to, 8 when they are
        // equal, and -1 for an inverted range, which skips the rest.
        int ret;
        if (from.before(to)) {
            ret = 16;
        } else if (from.equals(to)) {
            ret = 8;
        } else {
            ret = -1;
        }
        if (ret > 0) {
            // A from before today adds 1, 2 or 3 as to is before, on or after today; for example,
            // from the 1st, to the 5th and now the 10th give 16 + 1 = 17.
            if (from.before(now)) {
                if (to.before(now)) {
                    ++ret;
                } else if (to.equals(now)) {
                    ret += 2;
                } else {
                    ret += 3;
                }
            } else if (from.equals(now)) {
                if (to.before(now)) {
                    ret = -1;
                } else if (to.equals(now)) {
                    ret = 12;
                } else {
                    ret = 21;
                }
            } else if (to.before(now)) {
                ret = -1;
            } else if (to.equals(now)) {
                ret = -1;
            } else {
                ret += 6;
            }
        }
        return ret;
    }
    
}
