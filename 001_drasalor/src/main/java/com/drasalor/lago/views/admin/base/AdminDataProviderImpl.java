/*
 * Builds and hands out the handlers, data loaders and view data providers that the administration
 * views use. The constructor creates one long-lived instance of most of them, all sharing the
 * cursor factory, the locale and the rights checker taken from the master accessor. Construction
 * order matters: each loader wraps a handler built earlier, the field definition handler needs the
 * article type handler, and the workplan handler needs the project type handler. Getters that take
 * keys or other arguments build a new object per call, while most plain getters return the shared
 * instances. The project type id given at construction is pushed into several collaborators, and
 * setContextProjectTypeId later forwards a new id to every field whose value is
 * ProjectTypeContextAware.
 */
package com.drasalor.lago.views.admin.base;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.articletype.handler.ArticleTypeHandler;
import com.drasalor.lago.lfc.articletype.handler.IArticleTypeHandler;
import com.drasalor.lago.lfc.catalogtype.ProjectTypeCreationCallback;
import com.drasalor.lago.lfc.catalogtype.handler.IProjectTypeHandler;
import com.drasalor.lago.lfc.catalogtype.handler.ProjectTypeHandler;
import com.drasalor.lago.lfc.category.handler.CategoryHandler;
import com.drasalor.lago.lfc.category.handler.ICategoryHandler;
import com.drasalor.lago.lfc.elementlayoutcategory.handler.ElementLayoutCategoryHandler;
import com.drasalor.lago.lfc.elementlayoutcategory.handler.IElementLayoutCategoryHandler;
import com.drasalor.lago.lfc.fields.handler.FieldDefHandler;
import com.drasalor.lago.lfc.fields.handler.IFieldDefHandler;
import com.drasalor.lago.lfc.fields.model.FieldDefType;
import com.drasalor.lago.lfc.historyconfig.handler.HistoryConfigHandler;
import com.drasalor.lago.lfc.historyconfig.handler.IHistoryConfigHandler;
import com.drasalor.lago.lfc.historyviewconfig.HistoryViewConfigHandler;
import com.drasalor.lago.lfc.historyviewconfig.IHistoryViewConfigHandler;
import com.drasalor.lago.lfc.hotfolder.persistance.HotFolderConfigurationSetService;
import com.drasalor.lago.lfc.hotfolder.persistance.IHotFolderConfigurationSetService;
import com.drasalor.lago.lfc.interaction.admin.channel.ChaDataProvider;
import com.drasalor.lago.lfc.interaction.admin.history.HistoryModelProvider;
import com.drasalor.lago.lfc.interaction.admin.userfield.EditUserFieldDataProviderLfc;
import com.drasalor.lago.lfc.interaction.admin.userfield.IEditUserFieldDataProvider;
import com.drasalor.lago.lfc.interaction.admin.userfieldtrans.EditTranslationDataProvider;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.report.IReportDataProvider;
import com.drasalor.lago.lfc.interaction.report.ReportDataProviderLFC;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.language.handler.ILanguageHandler;
import com.drasalor.lago.lfc.language.handler.LanguageHandler;
import com.drasalor.lago.lfc.linkcategory.LinkCategoryDataLoader;
import com.drasalor.lago.lfc.linkcategory.handler.ILinkCategoryHandler;
import com.drasalor.lago.lfc.linkcategory.handler.LinkCategoryHandler;
import com.drasalor.lago.lfc.linkcategory.model.LinkCategoryModel;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.role.handler.IRoleHandler;
import com.drasalor.lago.lfc.role.handler.RoleHandler;
import com.drasalor.lago.lfc.uiconfig.handler.IUic2Handler;
import com.drasalor.lago.lfc.uiconfig.handler.Uic2Handler;
import com.drasalor.lago.lfc.user.handler.IUserHandler;
import com.drasalor.lago.lfc.user.handler.UserHandler;
import com.drasalor.lago.lfc.userconfig.UserConfigDataProvider;
import com.drasalor.lago.lfc.workgroup.handler.IWorkgroupHandler;
import com.drasalor.lago.lfc.workgroup.handler.WorkgroupHandler;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.FdfKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.enums.SupplierTypesEnum;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.articletype.dataloaders.ArticleTypeDelegatingDataLoader;
import com.drasalor.lago.views.admin.assetordertype.AssetOrderTypesViewDataProviderLFC;
import com.drasalor.lago.views.admin.assetordertype.IAssetOrderTypesViewDataProvider;
import com.drasalor.lago.views.admin.assetprocessorservlet.AssetProcessorServletViewDataProviderLFC;
import com.drasalor.lago.views.admin.assetprocessorservlet.IAssetProcessorServletViewDataProvider;
import com.drasalor.lago.views.admin.assetprocessortask.AssetProcessorTaskViewDataProviderLFC;
import com.drasalor.lago.views.admin.assetprocessortask.IAssetProcessorTaskViewDataProvider;
import com.drasalor.lago.views.admin.assettype.AssetTypesViewDataProviderLFC;
import com.drasalor.lago.views.admin.assettype.IAssetTypesViewDataProvider;
import com.drasalor.lago.views.admin.assettypeproperty.AssetPropertiesViewDataProviderLFC;
import com.drasalor.lago.views.admin.assettypeproperty.IAssetPropertiesViewDataProvider;
import com.drasalor.lago.views.admin.autojobsettings.AutoJobSettingsDataLoader;
import com.drasalor.lago.views.admin.autojobsettings.AutoJobSettingsViewModelDataProviderLFC;
import com.drasalor.lago.views.admin.autojobsettings.IAutoJobSettingsViewModelDataProvider;
import com.drasalor.lago.views.admin.calculators.CalculatorsViewDataProviderLFC;
import com.drasalor.lago.views.admin.calculators.ICalculatorsViewDataProvider;
import com.drasalor.lago.views.admin.category.CategoryDataLoader;
import com.drasalor.lago.views.admin.centralconfiguration.configurations.CcConfigurationsViewDataProviderLFC;
import com.drasalor.lago.views.admin.centralconfiguration.configurations.ICcConfigurationsViewDataProvider;
import com.drasalor.lago.views.admin.centralconfiguration.sections.CcSectionsViewDataProviderLFC;
import com.drasalor.lago.views.admin.centralconfiguration.sections.ICcSectionsViewDataProvider;
import com.drasalor.lago.views.admin.channel.ChannelDataLoader;
import com.drasalor.lago.views.admin.cluster.ClustersViewDataProviderLFC;
import com.drasalor.lago.views.admin.cluster.IClustersViewDataProvider;
import com.drasalor.lago.views.admin.departments.DepartmentsViewDataProviderLFC;
import com.drasalor.lago.views.admin.departments.IDepartmentsViewDataProvider;
import com.drasalor.lago.views.admin.elementlayoutcategory.ElementLayoutCategoryDataLoader;
import com.drasalor.lago.views.admin.elementtype.ElementTypesViewDataProviderLFC;
import com.drasalor.lago.views.admin.elementtype.IElementTypesViewDataProvider;
import com.drasalor.lago.views.admin.elementtypeproperty.EleTypePropertiesViewDataProviderLFC;
import com.drasalor.lago.views.admin.elementtypeproperty.IEleTypePropertiesViewDataProvider;
import com.drasalor.lago.views.admin.exportformat.ExportFormatsViewDataProviderLFC;
import com.drasalor.lago.views.admin.exportformat.IExportFormatsViewDataProvider;
import com.drasalor.lago.views.admin.fielddef.FieldDefDataLoader;
import com.drasalor.lago.views.admin.history.HistoryConfigDataLoader;
import com.drasalor.lago.views.admin.history.HistoryViewConfigDataLoader;
import com.drasalor.lago.views.admin.hotfolder.HotfolderDataLoader;
import com.drasalor.lago.views.admin.hotfolder.HotfolderHandler;
import com.drasalor.lago.views.admin.hotfolder.IHotfolderHandler;
import com.drasalor.lago.views.admin.impexp.administration.IImportExportSettingsDataProvider;
import com.drasalor.lago.views.admin.impexp.administration.ImportExportSettingsDataProvider;
import com.drasalor.lago.views.admin.impexp.administration.taskdef.ITaskViewDataProvider;
import com.drasalor.lago.views.admin.impexp.administration.taskdef.TaskViewDataProvider;
import com.drasalor.lago.views.admin.language.LanguageDataLoader;
import com.drasalor.lago.views.admin.lfs.servlets.IServletsViewDataProvider;
import com.drasalor.lago.views.admin.lfs.servlets.ServletEditorException;
import com.drasalor.lago.views.admin.lfs.servlets.ServletsViewDataProviderLFC;
import com.drasalor.lago.views.admin.lfs.volumes.IVolumesViewDataProvider;
import com.drasalor.lago.views.admin.lfs.volumes.VolumesViewDataProviderLFC;
import com.drasalor.lago.views.admin.menu.IMenusViewDataProvider;
import com.drasalor.lago.views.admin.menu.MenusViewDataProviderLFC;
import com.drasalor.lago.views.admin.menu.menuitem.IMenuItemsViewDataProvider;
import com.drasalor.lago.views.admin.menu.menuitem.MenuItemsViewDataProviderLFC;
import com.drasalor.lago.views.admin.personalization.IPersonalizationViewDataProvider;
import com.drasalor.lago.views.admin.personalization.PersonalizationViewDataProviderLFC;
import com.drasalor.lago.views.admin.placementrules.IPlacementRulesViewDataProvider;
import com.drasalor.lago.views.admin.placementrules.PlacementRulesViewDataProviderLFC;
import com.drasalor.lago.views.admin.placementrulesfolder.IPlacementRulesFolderViewDataProvider;
import com.drasalor.lago.views.admin.placementrulesfolder.PlacementRulesFolderViewDataProviderLFC;
import com.drasalor.lago.views.admin.projecttype.ProjectTypeDataLoader;
import com.drasalor.lago.views.admin.projectvarianttypes.IProjectVariantTypesViewDataProvider;
import com.drasalor.lago.views.admin.projectvarianttypes.PrjectVariantTypesViewDataProviderLFC;
import com.drasalor.lago.views.admin.properties.IPropertiesViewDataProvider;
import com.drasalor.lago.views.admin.properties.PropertiesViewDataProviderLFC;
import com.drasalor.lago.views.admin.propertytype.IAdminPropertyTypeDataProvider;
import com.drasalor.lago.views.admin.propertytype.PropertyTypeDataProvider;
import com.drasalor.lago.views.admin.report.IReportViewDataProvider;
import com.drasalor.lago.views.admin.report.ReportViewDataProvider;
import com.drasalor.lago.views.admin.report.parameter.IReportParametersViewDataProvider;
import com.drasalor.lago.views.admin.report.parameter.ReportParametersViewDataProvider;
import com.drasalor.lago.views.admin.role.RoleDataLoader;
import com.drasalor.lago.views.admin.supplier.ISuppliersViewDataProvider;
import com.drasalor.lago.views.admin.supplier.SuppliersViewDataProviderLFC;
import com.drasalor.lago.views.admin.taskchains.ITaskChainsViewDataProvider;
import com.drasalor.lago.views.admin.taskchains.TaskChainsViewDataProviderLFC;
import com.drasalor.lago.views.admin.translation.ITranslationsViewDataProvider;
import com.drasalor.lago.views.admin.translation.TranslationsViewDataProviderLFC;
import com.drasalor.lago.views.admin.uic2.Uic2DataLoader;
import com.drasalor.lago.views.admin.user.UserDataLoader;
import com.drasalor.lago.views.admin.verifications.IVerificationsViewDataProvider;
import com.drasalor.lago.views.admin.verifications.VerificationsViewDataProviderLFC;
import com.drasalor.lago.views.admin.workflow.jobtemplates.IJobTemplatesViewDataProvider;
import com.drasalor.lago.views.admin.workflow.jobtemplates.JobTemplatesViewDataProviderLFC;
import com.drasalor.lago.views.admin.workflow.prefetchjobs.IPrefetchJobsViewDataProvider;
import com.drasalor.lago.views.admin.workflow.prefetchjobs.PrefetchJobsViewDataProviderLFC;
import com.drasalor.lago.views.admin.workflow.status.IStatusesViewDataProvider;
import com.drasalor.lago.views.admin.workflow.status.StatusViewDataProviderLFC;
import com.drasalor.lago.views.admin.workflow.timeplan.ITimeplansViewDataProvider;
import com.drasalor.lago.views.admin.workflow.timeplan.TimeplansViewDataProviderLFC;
import com.drasalor.lago.views.admin.workgroup.WorkgroupDataLoader;
import com.drasalor.lago.views.admin.workplan.IWorkplanHandler;
import com.drasalor.lago.views.admin.workplan.WorkplanConverter;
import com.drasalor.lago.views.admin.workplan.WorkplanDataLoader;
import com.drasalor.lago.views.admin.workplan.WorkplanHandler;
import com.drasalor.lago.views.common.ProjectTypeContextAware;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.media.hierarchy.MediaHierarchyLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.ReportTO;

import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * Implements AdminDataProvider by composition: each interface method either returns a field filled
 * in the constructor or builds a new object from the shared cursor factory, locale, rights checker
 * and master data accessor.
 */
public class AdminDataProviderImpl implements AdminDataProvider {
    /**
     * Session identifier kept only so it can be passed to the WorkgroupDataLoader in the
     * constructor.
     */
    private final String sessionId;
    /**
     * Single cursor factory shared by every handler, loader and provider created here, including
     * those built on demand by the getters.
     */
    private final CMCursorFactory cursorFactory;
    private final IMasterAccessor masterAccessor;
    /**
     * Used as a plain string by the workgroup data loader and parsed into a URL on each call of
     * getServletsViewDataProvider, so a malformed value fails only there.
     */
    private final String restServiceUrl;
    private final IRoleHandler roleHandler;
    private final IUserHandler userHandler;
    private final IWorkgroupHandler workgroupHandler;
    private final IProjectTypeHandler projectTypeHandler;
    /**
     * Held as the concrete CategoryHandler so it can be shared with the default category loader
     * and with each parent-scoped loader built by getCategoryDataLoader(RakKeyObj).
     */
    private final CategoryHandler categoryHandler;
    private final ElementLayoutCategoryHandler elementLayoutCategoryHandler;
    private final RoleDataLoader roleDataLoader;
    private final UserDataLoader userDataLoader;
    private final WorkgroupDataLoader workgroupDataLoader;
    private final ProjectTypeDataLoader projectTypeDataLoader;
    private final CategoryDataLoader categoryDataLoader;
    private final ElementLayoutCategoryDataLoader elementLayoutCategoryDataLoader;
    /**
     * Taken once from the master accessor in the constructor; every collaborator built here, even
     * later on demand, gets this stored Locale.
     */
    private final Locale locale;
    /**
     * Rights checker from the master accessor, passed into the handlers and providers that need
     * permission checks.
     */
    private final RightsChecker rightsChecker;
    private final IHistoryViewConfigHandler historyViewConfigHandler;
    private final HistoryViewConfigDataLoader historyViewConfigDataLoader;
    private final HistoryConfigHandler historyConfigHandler;
    private final HistoryConfigDataLoader historyConfigDataLoader;
    private final ILanguageHandler languageHandler;
    private final LanguageDataLoader languageDataLoader;
    /**
     * Kept as the concrete FieldDefHandler because it is shared by the field definition loaders,
     * the article type delegating loader and the hotfolder handler, and because the constructor
     * sets its context project type on it directly.
     */
    private final FieldDefHandler fieldDefHandler;
    private final IWorkplanHandler workplanHandler;
    private final IEditUserFieldDataProvider<FdfKeyObj> editUserFieldDataProvider;
    private final IAutoJobSettingsViewModelDataProvider autoJobSettingsViewModelDataProvider;
    private final IVolumesViewDataProvider volumesViewDataProvider;
    private final IStatusesViewDataProvider statusesViewDataProvider;
    private final ITimeplansViewDataProvider timeplansViewDataProvider;
    private final IAssetPropertiesViewDataProvider assetTypePropertiesViewDataProvider;
    private final IEleTypePropertiesViewDataProvider elementTypePropertiesViewDataProvider;
    private final ITranslationsViewDataProvider translationViewDataProvider;
    private final IPropertiesViewDataProvider propertiesViewDataProvider;
    private final ITaskViewDataProvider taskViewDataProvider;
    private final IImportExportSettingsDataProvider standardImportSettingsDataProvider;
    private final IReportViewDataProvider reportViewDataProvider;
    private final IReportParametersViewDataProvider reportViewParametersDataProvider;
    private final IPlacementRulesViewDataProvider placementRulesViewDataProvider;
    private final IVerificationsViewDataProvider verificationsViewDataProvider;
    private final IClustersViewDataProvider clustersViewDataProvider;
    private final IAssetProcessorTaskViewDataProvider assetServerTaskViewDataProvider;
    private final IAssetProcessorServletViewDataProvider assetServerServletViewDataProvider;
    private final ICalculatorsViewDataProvider calculatorsViewDataProvider;
    private final IDepartmentsViewDataProvider departmentsViewDataProvider;
    private final IPersonalizationViewDataProvider personalizationViewDataProvider;
    private final EditTranslationDataProvider editTranslationDataProvider;
    private final IUic2Handler uicHandler;
    private final Uic2DataLoader uicDataLoader;
    private final IArticleTypeHandler articleTypeHandler;
    private final LinkCategoryHandler linkCategoryHandler;
    private final IDataLoader<LinkCategoryModel> linkCategoryDataLoader;
    private final ArticleTypeDelegatingDataLoader articleTypeDelegatingDataLoader;
    private final AutoJobSettingsDataLoader autoJobSettingsDataLoader;
    private final ITaskChainsViewDataProvider taskChainsViewDataProvider;
    private final IPlacementRulesFolderViewDataProvider placementRulesFolderViewDataProvider;
    /**
     * Current user; its credentials go to the user handler and the cluster and asset processor
     * providers, and its name goes to the UI config loader and, wrapped in BnuKeyObj, to the job
     * template and prefetch job providers.
     */
    private final LagoUser lagoUser;
    private final IAdminPropertyTypeDataProvider propertyTypeDataProvider;
    
    /**
     * Built once with the construction-time project type key wrapped in a KtyKeyObj and returned
     * unchanged by getProjectVariantTypesViewDataProvider.
     */
    private PrjectVariantTypesViewDataProviderLFC variantTypesViewDataProvider;
    /**
     * Starts as the ktyKey constructor argument and is overwritten by setContextProjectTypeId
     * before that method forwards the new id to collaborators.
     */
    private int contextProjectTypeId;
    private final ChaDataProvider chaDataProvider;
    private final ChannelDataLoader channelDataLoader;
    
    /**
     * Protected, unlike the other collaborators, so subclasses can reach the hot folder
     * configuration set service directly.
     */
    protected final IHotFolderConfigurationSetService hotFolderConfigurationSetService;
    /**
     * Shared by every HotfolderDataLoader that getHotfolderDataLoader creates, so all of them work
     * against the same field definition handler.
     */
    private IHotfolderHandler hotfolderHandler;

    /**
     * Dialog kept from construction and handed to the user field editing provider.
     */
    private AbstractSimpleDialog simpleDialog;

    /**
     * The ktyKey argument is the initial context project type id; the creation callback reaches
     * only the project type handler.
     */
    public AdminDataProviderImpl(final CMCursorFactory cursorFactory, final IMasterAccessor masterAccessor,
            final String restServiceUrl, final String sessionId, final LagoUser lagoUser,
            ProjectTypeCreationCallback projectTypeCreationCallback, int ktyKey, AbstractSimpleDialog simpleDialog) {
        this.cursorFactory = cursorFactory;
        this.masterAccessor = masterAccessor;
        this.restServiceUrl = restServiceUrl;
        this.sessionId = sessionId;
        this.lagoUser = lagoUser;

        // LFS client fetched once and shared by the project type handler, the workgroup handler
        // and loader, and the personalization provider.
        final LFSClient client = this.masterAccessor.getLFSClient();
        // Local copy of the master data accessor used during construction; getMasterDataAccessor
        // later asks the master accessor again instead of storing this value.
        final IMasterDataAccessor masterDataAccessor = this.masterAccessor.getMasterDataAccessor();
        // Stored before any collaborator is built so getContextProjectTypeId reports the
        // construction-time id from the start.
        this.contextProjectTypeId = ktyKey;
        this.simpleDialog = simpleDialog;

        // Locale and rights checker must be read before the handlers below are created, since
        // nearly all of them take one or both.
        this.locale = masterAccessor.getLocale();
        this.rightsChecker = this.masterAccessor.getRightsChecker();
        // Created first among the handlers because the WorkplanConverter registration and the
        // workplan handler below both depend on it.
        this.projectTypeHandler = new ProjectTypeHandler(this.cursorFactory, this.rightsChecker,
                client, projectTypeCreationCallback);
        // Passes the new project type handler to WorkplanConverter through a static method; it has
        // to follow the handler's creation above.
        WorkplanConverter.setProjectTypeHandler(this.projectTypeHandler);
        this.roleHandler = new RoleHandler(this.cursorFactory, this.rightsChecker);
        // The user handler works with the current user's credentials rather than only the rights
        // checker.
        this.userHandler = new UserHandler(lagoUser.getCredentials(), this.cursorFactory, this.rightsChecker);
        this.uicHandler = new Uic2Handler(this.rightsChecker, cursorFactory);
        // Unlike most handlers, the workgroup handler receives the whole master accessor and the
        // LFS client.
        this.workgroupHandler = new WorkgroupHandler(this.cursorFactory, this.masterAccessor, client);
        this.categoryHandler = new CategoryHandler(this.cursorFactory, locale, this.rightsChecker, masterDataAccessor);
        this.elementLayoutCategoryHandler = new ElementLayoutCategoryHandler(this.cursorFactory, this.locale);
        // The history view config handler gets its own UserConfigDataProvider over the same cursor
        // factory.
        this.historyViewConfigHandler = new HistoryViewConfigHandler(this.cursorFactory, 
                                                                     new UserConfigDataProvider(cursorFactory));
        this.historyConfigHandler = new HistoryConfigHandler(this.cursorFactory, this.locale);
        this.languageHandler = new LanguageHandler(this.cursorFactory);
        // Depends on the project type handler built above, so the two lines cannot be swapped.
        this.workplanHandler = new WorkplanHandler(this.cursorFactory, this.projectTypeHandler, masterDataAccessor, locale);
        // The article type handler must exist before the field definition handler, which takes it
        // as a dependency on the next line.
        this.articleTypeHandler = new ArticleTypeHandler(this.cursorFactory, masterDataAccessor, locale);
        this.fieldDefHandler = new FieldDefHandler(this.cursorFactory, this.articleTypeHandler, this.rightsChecker, this
                .locale);
        // Gives the field definition handler the initial project type context; later changes reach
        // it only through setContextProjectTypeId.
        this.fieldDefHandler.setContextProjectTypeId(ktyKey);

        // From here each data loader wraps a handler created above and shares the same cursor
        // factory and locale, so these lines must stay after the handler block.
        this.roleDataLoader = new RoleDataLoader(this.cursorFactory, this.locale);
        this.userDataLoader = new UserDataLoader(this.cursorFactory, this.userHandler, this.locale);
        // The workgroup loader is the only one that needs the session id, the REST service URL and
        // the LFS client.
        this.workgroupDataLoader = new WorkgroupDataLoader(this.sessionId, this.cursorFactory, client, this.workgroupHandler, this.restServiceUrl, this.locale);
        this.projectTypeDataLoader = new ProjectTypeDataLoader(this.cursorFactory, this.projectTypeHandler, this.locale);
        this.categoryDataLoader = new CategoryDataLoader(this.cursorFactory, this.categoryHandler, this.locale);
        this.elementLayoutCategoryDataLoader = new ElementLayoutCategoryDataLoader(this.cursorFactory, this.elementLayoutCategoryHandler, this.locale);
        this.historyViewConfigDataLoader = new HistoryViewConfigDataLoader(this.cursorFactory,
                                                                           this.historyViewConfigHandler, this.locale);
        this.historyConfigDataLoader = new HistoryConfigDataLoader(this.cursorFactory, this.historyConfigHandler,
                this.locale);
        this.languageDataLoader = new LanguageDataLoader(this.cursorFactory, this.languageHandler, this.locale);
        // The UI config loader is scoped to the current user by name.
        this.uicDataLoader = new Uic2DataLoader(this.cursorFactory, lagoUser.getName(), this.uicHandler, locale);

        // The user field editing provider receives the dialog passed to the constructor, so that
        // argument has to be set before this line.
        this.editUserFieldDataProvider = new EditUserFieldDataProviderLfc(this.cursorFactory, masterDataAccessor,
                this.locale, this.rightsChecker, this.simpleDialog);
        this.autoJobSettingsViewModelDataProvider = new AutoJobSettingsViewModelDataProviderLFC(locale,
                this.cursorFactory, this.rightsChecker, masterDataAccessor);
        this.editTranslationDataProvider = new EditTranslationDataProvider(cursorFactory, this.rightsChecker,
                masterDataAccessor);
        this.linkCategoryHandler = new LinkCategoryHandler(cursorFactory, locale);
        // The link category handler gets the construction-time project type id before its loader
        // is built on the next line.
        this.linkCategoryHandler.setContextProjectTypeId(ktyKey);
        this.linkCategoryDataLoader = new LinkCategoryDataLoader(cursorFactory, linkCategoryHandler, locale);
        // Wraps ktyKey in a new KtyKeyObj; the variant types, channel and task chain providers
        // below each get their own KtyKeyObj built from the same int.
        this.articleTypeDelegatingDataLoader = new ArticleTypeDelegatingDataLoader(cursorFactory, articleTypeHandler, fieldDefHandler, locale, new KtyKeyObj(ktyKey));
        this.autoJobSettingsDataLoader = new AutoJobSettingsDataLoader(cursorFactory, rightsChecker, locale);
        this.volumesViewDataProvider = new VolumesViewDataProviderLFC(locale, this.cursorFactory);
        this.statusesViewDataProvider = new StatusViewDataProviderLFC(locale, this.cursorFactory);
        this.timeplansViewDataProvider = new TimeplansViewDataProviderLFC(locale, this.cursorFactory);
        this.assetTypePropertiesViewDataProvider = new AssetPropertiesViewDataProviderLFC(locale, this.cursorFactory);
        this.elementTypePropertiesViewDataProvider = new EleTypePropertiesViewDataProviderLFC(locale, this.cursorFactory);
        this.translationViewDataProvider = new TranslationsViewDataProviderLFC(this.cursorFactory, rightsChecker, locale);
        this.placementRulesViewDataProvider = new PlacementRulesViewDataProviderLFC(locale, this.cursorFactory, this.rightsChecker);
        this.verificationsViewDataProvider = new VerificationsViewDataProviderLFC(locale, this.cursorFactory);
        // The cluster provider is built from the master accessor and the user's credentials and,
        // unlike its neighbours, no locale.
        this.clustersViewDataProvider = new ClustersViewDataProviderLFC(this.masterAccessor, this.cursorFactory, lagoUser.getCredentials());
        this.assetServerTaskViewDataProvider = new AssetProcessorTaskViewDataProviderLFC(locale, this.cursorFactory, lagoUser.getCredentials());
        this.assetServerServletViewDataProvider = new AssetProcessorServletViewDataProviderLFC(locale, this.cursorFactory, lagoUser.getCredentials());
        this.calculatorsViewDataProvider = new CalculatorsViewDataProviderLFC(locale, cursorFactory);
        // Task definition and report providers below all receive the current user, the rights
        // checker and the master accessor.
        this.taskViewDataProvider = new TaskViewDataProvider(locale, this.cursorFactory, lagoUser, this.rightsChecker, this.masterAccessor);
        this.standardImportSettingsDataProvider = new ImportExportSettingsDataProvider(this.cursorFactory, this.masterAccessor);
        this.reportViewDataProvider = new ReportViewDataProvider(locale, this.cursorFactory, lagoUser, this.rightsChecker, this.masterAccessor);
        this.reportViewParametersDataProvider = new ReportParametersViewDataProvider(locale, this.cursorFactory, lagoUser, this.rightsChecker, this.masterAccessor);
        this.personalizationViewDataProvider = new PersonalizationViewDataProviderLFC(cursorFactory, client, locale);
        this.propertiesViewDataProvider = new PropertiesViewDataProviderLFC(locale, this.cursorFactory);
        this.departmentsViewDataProvider = new DepartmentsViewDataProviderLFC(locale, this.cursorFactory);
        this.propertyTypeDataProvider = new PropertyTypeDataProvider(cursorFactory, this.masterAccessor);
        // The project variant type provider is bound to the construction-time project type via its
        // KtyKeyObj.
        this.variantTypesViewDataProvider = new PrjectVariantTypesViewDataProviderLFC(new KtyKeyObj(ktyKey), cursorFactory, masterDataAccessor, rightsChecker, locale);
        this.chaDataProvider = new ChaDataProvider(cursorFactory, 
                                                   masterDataAccessor, 
                                                   locale);
        // The channel loader takes the master data accessor and its own project type key rather
        // than a handler.
        this.channelDataLoader = new ChannelDataLoader(cursorFactory, 
                                                       masterDataAccessor, 
                                                       locale, 
                                                       new KtyKeyObj(ktyKey));
        // The hot folder service and handler are created after fieldDefHandler because the handler
        // depends on it.
        this.hotFolderConfigurationSetService = new HotFolderConfigurationSetService(locale, cursorFactory);
        this.hotfolderHandler = new HotfolderHandler(cursorFactory, locale, fieldDefHandler);
        // The task chain provider is scoped to the construction-time project type key.
        this.taskChainsViewDataProvider = new TaskChainsViewDataProviderLFC(cursorFactory, new KtyKeyObj(ktyKey), masterAccessor);
        this.placementRulesFolderViewDataProvider = new PlacementRulesFolderViewDataProviderLFC(locale, cursorFactory);
    }

    @Override
    public IMasterAccessor getMasterAccessor() {
        return this.masterAccessor;
    }

    @Override
    public FieldDefDataLoader createFieldDefDataLoader(final FieldDefType fieldDefType, final int additionalContextId) {
        return new FieldDefDataLoader(fieldDefType, this.cursorFactory, this.fieldDefHandler, this.locale, additionalContextId);
    }

    @Override
    public RoleDataLoader getRoleDataLoader() {
        return this.roleDataLoader;
    }

    @Override
    public IRoleHandler getRoleHandler() {
        return this.roleHandler;
    }

    @Override
    public UserDataLoader getUsersDataLoader() {
        return this.userDataLoader;
    }

    @Override
    public IUserHandler getUserHandler() {
        return this.userHandler;
    }

    @Override
    public IWorkgroupHandler getWorkgroupHandler() {
        return this.workgroupHandler;
    }

    @Override
    public WorkgroupDataLoader getWorkgroupDataLoader() {
        return this.workgroupDataLoader;
    }

    @Override
    public RightsChecker getRightsChecker() {
        return this.rightsChecker;
    }

    @Override
    public IProjectTypeHandler getProjectTypeHandler() {
        return this.projectTypeHandler;
    }

    @Override
    public ICategoryHandler getCategoryHandler() {
        return this.categoryHandler;
    }

    @Override
    public IElementLayoutCategoryHandler getElementLayoutCategoryHandler() {
        return this.elementLayoutCategoryHandler;
    }

    @Override
    public ProjectTypeDataLoader getProjectTypeDataLoader() {
        return this.projectTypeDataLoader;
    }

    @Override
    public CategoryDataLoader getCategoryDataLoader() {
        return this.categoryDataLoader;
    }

    @Override
    public CategoryDataLoader getCategoryDataLoader(RakKeyObj parentRakKey) {
        return new CategoryDataLoader(parentRakKey, this.cursorFactory, this.categoryHandler, this.locale);
    }

    @Override
    public ElementLayoutCategoryDataLoader getElementLayoutCategoryDataLoader() {
        return this.elementLayoutCategoryDataLoader;
    }

    @Override
    public IHistoryViewConfigHandler getHistoryViewConfigHandler() {
        return this.historyViewConfigHandler;
    }

    @Override
    public HistoryViewConfigDataLoader getHistoryViewConfigDataLoader() {
        return this.historyViewConfigDataLoader;
    }

    @Override
    public IHistoryConfigHandler getHistoryConfigHandler() {
        return this.historyConfigHandler;
    }

    @Override
    public HistoryConfigDataLoader getHistoryConfigDataLoader() {
        return this.historyConfigDataLoader;
    }

    @Override
    public ILanguageHandler getLanguageHandler() {
        return this.languageHandler;
    }

    @Override
    public LanguageDataLoader getLanguageDataLoader() {
        return this.languageDataLoader;
    }

    @Override
    public IFieldDefHandler getFieldDefHandler() {
        return this.fieldDefHandler;
    }

    @Override
    public IWorkplanHandler getWorkplanHandler() {
        return this.workplanHandler;
    }

    @Override
    public WorkplanDataLoader createWorkplanDataLoader() {
        return new WorkplanDataLoader(this.cursorFactory, this.workplanHandler, this.locale);
    }

    @Override
    public int getContextProjectTypeId() {
        return this.contextProjectTypeId;
    }
    
    @Override
    public void setContextProjectTypeId(final int projectTypeId) {
        this.contextProjectTypeId = projectTypeId;
        try{
            // reflect all the field definitions of this class and set the current project type id on each of them.
            final Field[] fields = this.getClass().getDeclaredFields();
            for (final Field field : fields) {
                // Needed because the fields are private; without it field.get would throw
                // IllegalAccessException.
                field.setAccessible(true);
                final Object fieldValue = field.get(this);
                // A null field value fails instanceof, so unset fields are skipped without error.
                if (fieldValue instanceof ProjectTypeContextAware) {
                    ((ProjectTypeContextAware) fieldValue).setContextProjectTypeId(projectTypeId);
                }
            }
        }
        catch(SecurityException | IllegalArgumentException | IllegalAccessException e){
            // Reflection failures are rethrown unchecked; by then contextProjectTypeId is already
            // updated, and any collaborators visited earlier in the loop keep the new id.
            throw new RuntimeException(e);
        }
    }
    @Override
    public CMCursorFactory getCursorFactory() {
        return this.cursorFactory;
    }
    
    @Override
    public IMasterDataAccessor getMasterDataAccessor() {
        return this.masterAccessor.getMasterDataAccessor();
    }

    @Override
    public IEditUserFieldDataProvider<FdfKeyObj> getEditUserFieldDataProvider() {
        return this.editUserFieldDataProvider;
    }

    @Override
    public EditTranslationDataProvider getEditTranslationDataProvider() {
        return this.editTranslationDataProvider;
    }

    @Override
    public IUic2Handler getUicHandler() {
        return this.uicHandler;
    }

    @Override
    public Uic2DataLoader getUicDataLoader() {
        return this.uicDataLoader;
    }

    @Override
    public IArticleTypeHandler getArticleTypeHandler() {
        return this.articleTypeHandler;
    }

    @Override
    public IDataLoader<LinkCategoryModel> getLinkCategoryDataLoader() {
        return this.linkCategoryDataLoader;
    }

    @Override
    public ILinkCategoryHandler getLinkCategoryHandler() {
        return this.linkCategoryHandler;
    }

    @Override
    public ArticleTypeDelegatingDataLoader getArticleTypeDelegatingDataLoader() {
        return this.articleTypeDelegatingDataLoader;
    }

    @Override
    public IAutoJobSettingsViewModelDataProvider getAutoJobSettingsViewModelDataProvider() {
        return this.autoJobSettingsViewModelDataProvider;
    }

    @Override
    public CMCursorFactory getThisIsAPrototypeHackCursorFactory() {
        return cursorFactory;
    }

    @Override
    public HistoryModelProvider getHistoryModelProvider(boolean includeGenericProperties) {
        return new HistoryModelProvider(cursorFactory,
                                        getMasterDataAccessor(),
                                        rightsChecker,
                                        locale,
                                        includeGenericProperties);
    }

	@Override
	public AutoJobSettingsDataLoader getAutoJobSettingsDataLoader() {
		return this.autoJobSettingsDataLoader;
	}

    @Override
    public IVolumesViewDataProvider getVolumesViewDataProvider() {
        return this.volumesViewDataProvider;
    }

    @Override
    public IStatusesViewDataProvider getStatusesViewDataProvider() {
        return this.statusesViewDataProvider;
    }

    @Override
    public IServletsViewDataProvider getServletsViewDataProvider() {
        try {
            return new ServletsViewDataProviderLFC(this.masterAccessor, this.cursorFactory, this.lagoUser, new URL(this.restServiceUrl), LagoContext.getPublicTempDirectoryPath());
        } catch (final MalformedURLException e) {
            // A malformed REST service URL is reported as a ServletEditorException wrapping the
            // MalformedURLException.
            throw new ServletEditorException(e);
        }
    }

    @Override
    public IJobTemplatesViewDataProvider getJobTemplatesViewDataProvider(final StaKeyObj status) {
        return new JobTemplatesViewDataProviderLFC(this.cursorFactory, getMasterDataAccessor(), this.rightsChecker, this.locale, status, new BnuKeyObj(this.lagoUser.getName()));
    }

	@Override
	public ITimeplansViewDataProvider getTimeplansViewDataProvider() {
		return this.timeplansViewDataProvider;
	}

	@Override
	public IPrefetchJobsViewDataProvider getPrefetchJobsViewDataProvider(final StaKeyObj status) {
        return new PrefetchJobsViewDataProviderLFC(this.cursorFactory, getMasterDataAccessor(), this.rightsChecker, this.locale,
                status, new BnuKeyObj(this.lagoUser.getName()));
	}

    @Override
    public IPlacementRulesViewDataProvider getPlacementRulesViewDataProvider() {
        return this.placementRulesViewDataProvider;
    }

    @Override
    public IVerificationsViewDataProvider getVerificationsViewDataProvider() {
        return this.verificationsViewDataProvider;
    }

    @Override
    public IClustersViewDataProvider getClustersViewDataProvider() {
        return this.clustersViewDataProvider;
    }

    @Override
    public IAssetProcessorTaskViewDataProvider getAssetProcessorTaskViewDataProvider() {
        return this.assetServerTaskViewDataProvider;
    }

    @Override
    public IAssetProcessorServletViewDataProvider getAssetProcessorServletViewDataProvider() {
        return this.assetServerServletViewDataProvider;
    }

    @Override
    public IExportFormatsViewDataProvider getExportFormatsViewDataProvider(final KtyKeyObj catalogType) {
        return new ExportFormatsViewDataProviderLFC(catalogType, this.cursorFactory, this.locale);
    }

    @Override
    public ICcConfigurationsViewDataProvider getCcConfigurationsViewDataProvider() {
        return new CcConfigurationsViewDataProviderLFC(this.cursorFactory, getMasterDataAccessor(), this.locale);
    }

    @Override
    public ICcSectionsViewDataProvider getCcSectionsViewDataProvider(final String configurationName) {
        return new CcSectionsViewDataProviderLFC(configurationName, this.cursorFactory, getMasterDataAccessor(), this.locale);
    }

    @Override
    public ICalculatorsViewDataProvider getCalculatorsViewDataProvider() {
        return calculatorsViewDataProvider;
    }

    @Override
    public IAssetTypesViewDataProvider getAssetTypesViewDataProvider() {
        return new AssetTypesViewDataProviderLFC(this.cursorFactory, getMasterDataAccessor(), this.rightsChecker, this.locale);
    }

    @Override
    public IAssetOrderTypesViewDataProvider getAssetOrderTypesViewDataProvider() {
        return new AssetOrderTypesViewDataProviderLFC(this.cursorFactory, this.rightsChecker, this.locale);
    }

    @Override
    public IAssetPropertiesViewDataProvider getAssetTypePropertiesViewDataProvider() {
        return assetTypePropertiesViewDataProvider;
    }

    @Override
    public IElementTypesViewDataProvider getElementTypesViewDataProvider(final KtyKeyObj projectType) {
        return new ElementTypesViewDataProviderLFC(projectType, this.cursorFactory, getMasterDataAccessor(), this.rightsChecker, this.locale);
    }

    @Override
    public IEleTypePropertiesViewDataProvider getElementTypePropertiesViewDataProvider() {
        return elementTypePropertiesViewDataProvider;
    }

    @Override
    public LFCUncheckedDataSetLoader getDataLoader() {
        return new LFCUncheckedDataSetLoader(this.cursorFactory);
    }

    @Override
    public ITranslationsViewDataProvider getTranslationViewDataProvider() {
        return translationViewDataProvider;
    }

    @Override
    public ITaskViewDataProvider getTaskViewDataProvider() {
        return this.taskViewDataProvider;
    }

    @Override
    public IImportExportSettingsDataProvider getStandardImportSettingsDataProvider() {
        return this.standardImportSettingsDataProvider;
    }

    @Override
    public IDataLoader<ReportTO> createDataLoader(final KtyKeyObj projectTypeKey) {
        return null;
    }

    @Override
    public IReportViewDataProvider getReportViewDataProvider() {
        return this.reportViewDataProvider;
    }

    @Override
    public IReportDataProvider getReportDataProvider() {
        return new ReportDataProviderLFC(this.cursorFactory, this.locale, getMasterDataAccessor());
    }

    @Override
    public IReportParametersViewDataProvider getReportParametersViewDataProvider() {
        return this.reportViewParametersDataProvider;
    }

	@Override
	public IProjectVariantTypesViewDataProvider getProjectVariantTypesViewDataProvider() {
		return variantTypesViewDataProvider;
	}

	@Override
	public IPropertiesViewDataProvider getPropertiesViewDataProvider() {
		return this.propertiesViewDataProvider;
	}

    @Override
    public IDepartmentsViewDataProvider getDepartmentsViewDataProvider() {
        return this.departmentsViewDataProvider;
    }

	@Override
	public IAdminPropertyTypeDataProvider getPropertyTypeDataProvider() {
		return this.propertyTypeDataProvider;
	}

	@Override
	public IMenusViewDataProvider getMenusViewDataProvider(KtyKeyObj projectType) {
		return new MenusViewDataProviderLFC(projectType, this.cursorFactory, getMasterDataAccessor(), this.locale);
	}

	@Override
	public IMenuItemsViewDataProvider getMenuItemsViewDataProvider(MnuKeyObj menuKey, Integer parentMenuItemKey) {
		return new MenuItemsViewDataProviderLFC(menuKey, parentMenuItemKey, cursorFactory, LagoContext.getMasterAccessor(), this.locale);
	}

    @Override
    public ISuppliersViewDataProvider getSuppliersViewDataProvider(final SupplierTypesEnum supplierType) {
        return new SuppliersViewDataProviderLFC(supplierType, this.lagoUser, this.cursorFactory, this.masterAccessor);
    }

    @Override
    public ChaDataProvider getChaDataProvider() {
        return chaDataProvider;
    }
    
    @Override
    public ChannelDataLoader getChannelDataLoader() {
        return this.channelDataLoader;
    }

    @Override
    public IPersonalizationViewDataProvider getPersonalizationViewDataProvider() {
        return this.personalizationViewDataProvider;
    }
    
    @Override
    public IHotFolderConfigurationSetService getHotFolderConfigurationSetSerivce() {
        return this.hotFolderConfigurationSetService;
    }

    @Override
    public HotfolderDataLoader getHotfolderDataLoader(final String hotfolderConfigurationSetId) {
        return new HotfolderDataLoader(this.cursorFactory, 
                                       this.locale,
                                       this.hotfolderHandler,
                                       hotfolderConfigurationSetId);
    }

    @Override
    public IHotfolderHandler getHotfolderHandler() {
        return hotfolderHandler;
    }

    @Override
    public MediaHierarchyLoader getMediaHierarchyLoader() throws ComoException {
        return new MediaHierarchyLoader(this.cursorFactory.getCursor(), this.locale);
    }

    @Override
    public ITaskChainsViewDataProvider getTaskChainsViewDataProvider() {
        return this.taskChainsViewDataProvider;
    }

    @Override
    public IPlacementRulesFolderViewDataProvider getPlacementRulesFolderViewDataProvider() {
        return this.placementRulesFolderViewDataProvider;
    }
}
