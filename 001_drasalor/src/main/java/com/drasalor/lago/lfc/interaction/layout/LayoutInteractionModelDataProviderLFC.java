/*
 * Supplies the whiteboard layout interaction model with database reads and writes for documents,
 * pages, elements, components, articles, raster field adjustments, jobs and user settings. Most
 * methods that touch the database take an SQLAccess from the shared CMCursorFactory and close it
 * through try-with-resources. Reads go mainly through the inherited loader and cache. Several
 * per-instance HashMaps memoise lookups until evictCaches() or a targeted eviction after a save,
 * page-layout change, split, merge or synchronization. The save and page-layout paths also push
 * state back into the interaction model held in lim, so setLayoutInteractionModel must be called
 * before them. Many methods log a checked ComoException and rethrow it as ComoRuntimeException;
 * some return null, false or an empty result instead.
 */
package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.lfs3.LFSFileKey;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.ConditionEnum;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.event.DBEvent;
import com.drasalor.lago.event.DBEventCategory;
import com.drasalor.lago.event.DBEventData;
import com.drasalor.lago.event.DBEventNotifier;
import com.drasalor.lago.event.DBEventOperation;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleReader;
import com.drasalor.lago.lfc.article.ArticleLoader;
import com.drasalor.lago.lfc.article.PhysicalArticleEraser;
import com.drasalor.lago.lfc.article.copy.ArticleCopySettings;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentLoader;
import com.drasalor.lago.lfc.assetfile.AssetFileTools;
import com.drasalor.lago.lfc.automatjobs.AutoJobInfo;
import com.drasalor.lago.lfc.automatjobs.AutoJobInfoBuilder;
import com.drasalor.lago.lfc.automatjobs.AutoJobsCreator;
import com.drasalor.lago.lfc.automatjobs.AutoJobsLoader;
import com.drasalor.lago.lfc.automatjobs.builders.AquRowBuilder;
import com.drasalor.lago.lfc.automatjobs.builders.AutoJobDescriptor;
import com.drasalor.lago.lfc.automatjobs.builders.AutoJobsBuilder;
import com.drasalor.lago.lfc.automatjobsettings.AutoJobSettingsHandler;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.cluster.ClusterAssignments;
import com.drasalor.lago.lfc.cluster.ClusterHelper;
import com.drasalor.lago.lfc.component.ComponentEraser;
import com.drasalor.lago.lfc.component.ComponentFilter;
import com.drasalor.lago.lfc.component.ComponentLoader;
import com.drasalor.lago.lfc.component.image.ImageComponentSettings;
import com.drasalor.lago.lfc.compression.DocumentCompressor;
import com.drasalor.lago.lfc.compression.dve.EquivalenceListProvider;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.copy.targetfinder.CopyTargetFinderDataProviderLFC;
import com.drasalor.lago.lfc.copy.targetfinder.ElementCopyTargetFinder;
import com.drasalor.lago.lfc.dataprovider.ITableComponentDataProvider;
import com.drasalor.lago.lfc.dataprovider.TableComponentDataProvider;
import com.drasalor.lago.lfc.department.IDepartmentAccessor;
import com.drasalor.lago.lfc.document.DocumentLoader;
import com.drasalor.lago.lfc.document.folio.FolioReader;
import com.drasalor.lago.lfc.document.layoutvariants.DocumentVariantChecker;
import com.drasalor.lago.lfc.document.layoutvariants.DocumentVariantHandler;
import com.drasalor.lago.lfc.document.layoutvariants.DocumentVariantLoader;
import com.drasalor.lago.lfc.document.layoutvariants.IDocumentVariantFilter;
import com.drasalor.lago.lfc.document.page.PageUpdateChangeLog;
import com.drasalor.lago.lfc.document.page.PageUpdater;
import com.drasalor.lago.lfc.document.spread.DvsLoader;
import com.drasalor.lago.lfc.document.synchronize.DocumentSynchronizer;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.document.variants.DocumentVariantsLoader;
import com.drasalor.lago.lfc.element.Element;
import com.drasalor.lago.lfc.element.ElementArrayUpdater;
import com.drasalor.lago.lfc.element.ElementLoader;
import com.drasalor.lago.lfc.element.PhysicalElementEraser;
import com.drasalor.lago.lfc.element.copy.ElementChangeLog;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.lfc.element.split.ElementSplitChangeLog;
import com.drasalor.lago.lfc.element.split.ElementSplitConfig;
import com.drasalor.lago.lfc.element.split.ElementSplitter;
import com.drasalor.lago.lfc.eventlog.EventLogEntry;
import com.drasalor.lago.lfc.eventlog.EventLogger;
import com.drasalor.lago.lfc.filter.CatalogVariantFilter;
import com.drasalor.lago.lfc.filter.PropertyFilter;
import com.drasalor.lago.lfc.interaction.article.IEditArtDataProvider;
import com.drasalor.lago.lfc.interaction.articleproperties.EditPropertyModel;
import com.drasalor.lago.lfc.interaction.articleproperties.IEditAflDataProvider;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.assembly.IAssemblyInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyBuilder;
import com.drasalor.lago.lfc.interaction.assetorder.EditAssetOrderDataProvider;
import com.drasalor.lago.lfc.interaction.assetorder.EditAssetOrderModel;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.IVariantTypeSelectionDataProvider;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantTypeSelectionDataProvider;
import com.drasalor.lago.lfc.interaction.documentsync.DocSyncPropId;
import com.drasalor.lago.lfc.interaction.documentsync.PropertyConfigurationXMLWrapper;
import com.drasalor.lago.lfc.interaction.documentsync.SynchronizeDocumentsSerializer;
import com.drasalor.lago.lfc.interaction.element.IEditEleDataProvider;
import com.drasalor.lago.lfc.interaction.layout.calculator.CalcAssignmentTool;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.layout.exceptions.IncompatibleDataException;
import com.drasalor.lago.lfc.interaction.layout.variantgroups.VariantGroupAssigner;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.price.IEditPriceDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.rasterfield.RasterFieldAdjustmentCreator;
import com.drasalor.lago.lfc.interaction.rasterfield.RasterFieldAdjustmentEraser;
import com.drasalor.lago.lfc.interaction.rasterfield.RasterFieldAdjustmentLoader;
import com.drasalor.lago.lfc.interaction.rasterfield.RasterFieldAdjustmentUpdater;
import com.drasalor.lago.lfc.jobs.JobUtils;
import com.drasalor.lago.lfc.layout.ILayoutApplier;
import com.drasalor.lago.lfc.layout.LayoutApplierM;
import com.drasalor.lago.lfc.layout.departments.DepartmentAssignmentHandler;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutLoader;
import com.drasalor.lago.lfc.layout.load.DefaultModelPopulator;
import com.drasalor.lago.lfc.layout.load.LayoutLoader;
import com.drasalor.lago.lfc.layout.load.ModelUpdater;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutModelDataProvider;
import com.drasalor.lago.lfc.layout.model.LayoutModelUpdaterLFC;
import com.drasalor.lago.lfc.layout.pagelayout.ChangePageLayoutSettings;
import com.drasalor.lago.lfc.layout.pagelayout.ElementRasterFieldAssignmentSummary;
import com.drasalor.lago.lfc.layout.pagelayout.PageLayoutAccessor;
import com.drasalor.lago.lfc.layout.pagelayout.RasterFieldAllocationLoader;
import com.drasalor.lago.lfc.layout.pagelayout.RasterFieldAssignmentStateEnum;
import com.drasalor.lago.lfc.layout.pagelayout.model.MPage;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.layout.save.ChangedDocument;
import com.drasalor.lago.lfc.layout.save.DeletedObject;
import com.drasalor.lago.lfc.layout.save.LayoutData;
import com.drasalor.lago.lfc.layout.save.LayoutUpdater;
import com.drasalor.lago.lfc.lfs.LFSUtil;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentLoader;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentsModeEnum;
import com.drasalor.lago.lfc.mediaassignment.model.AbstractAssetAssignments;
import com.drasalor.lago.lfc.mediaassignment.model.AssetAssignmentsArticlesPreferred;
import com.drasalor.lago.lfc.operations.LagoOperationFactory;
import com.drasalor.lago.lfc.pagelayout.PageLayoutUtils;
import com.drasalor.lago.lfc.pickup.component.copier.ComponentsLoader;
import com.drasalor.lago.lfc.placeholder.dataprovider.HeadVariantDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.prelayout.model.MediaAssignmentModelDataProvider;
import com.drasalor.lago.lfc.prelayout.model.MediaProvider;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.prelayout.tables.NamedTableMatrix;
import com.drasalor.lago.lfc.preview.PreviewUrlBuilder;
import com.drasalor.lago.lfc.price.FlashPriceUtil;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.DocumentRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.scripting2.ScriptAccessor;
import com.drasalor.lago.lfc.switchouts.SwitchOutsDataProvider;
import com.drasalor.lago.lfc.tabledata.DBProTableDataSource;
import com.drasalor.lago.lfc.tabledata.ProTableData;
import com.drasalor.lago.lfc.tabledata.TableGenDataProvider;
import com.drasalor.lago.lfc.tablegen.TabMatrixGen;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.lfc.tools.MasterCatalogHelperLFC;
import com.drasalor.lago.lfc.userconfig.UserConfigLoader;
import com.drasalor.lago.lfc.userconfig.UserConfigUpdater;
import com.drasalor.lago.lfc.workflow2.util.WorkflowObjectLoader;
import com.drasalor.lago.lfc.xcg_config.ConfigXMLModel;
import com.drasalor.lago.lfc.xcg_config.PropertyConfigurationXCGWrapper;
import com.drasalor.lago.lfc.xcg_config.UserConfigDataProviderLFC;
import com.drasalor.lago.managers.LayoutMgr;
import com.drasalor.lago.managers.VariantGroupsTextHelper;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.AquData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.AvzData;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.DvfKeyObj;
import com.drasalor.lago.model.datasets.DvsData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.GrdData;
import com.drasalor.lago.model.datasets.GrdKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.LfsloginData;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.datasets.MpgData;
import com.drasalor.lago.model.datasets.MpgKeyObj;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.SynchronizeData;
import com.drasalor.lago.model.datasets.TbmData;
import com.drasalor.lago.model.datasets.ThnKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;
import com.drasalor.lago.model.enums.DveLevelEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.PageLayoutTypeEnum;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.model.enums.UserConfigObjectNameEnum;
import com.drasalor.lago.model.enums.UserConfigTypeEnum;
import com.drasalor.lago.model.structs.DataSetChangeLog;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enum2resource.ErrorTypeEnum2Resource;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;
import com.drasalor.menards.PromoAccessor;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.document.preview.DocumentPreviewLoader;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Builds on LayoutModelDataProvider, whose loader, cache, masterDataAccessor,
 * placeholderDataProvider, assetAssignmentsCache and filterAssetTypes it uses, and adds the
 * interaction-specific operations. None of the HashMap caches declared here is synchronized, and
 * no method of this class is either.
 */
public class LayoutInteractionModelDataProviderLFC extends LayoutModelDataProvider implements ILayoutInteractionModelDataProvider {

	/**
	 * Handed to every DocumentVariantHandler that lockDocumentVariantFiles and
	 * unlockDocumentVariantFiles build.
	 */
	private final IDocumentVariantFilter documentVariantFilter;

	/**
	 * Memoises getCatalogVariantType per KavKeyObj. Lookups test containsKey, so a null result is
	 * cached too and is not fetched again.
	 */
	private final Map<KavKeyObj, KvtData> variantTypeCache = new HashMap<>();
	/**
	 * Keyed by the list object itself. A list used as a key must not be changed afterwards, or its
	 * entry can no longer be found. Both getVariantGroupInfo overloads share this map.
	 */
	private final Map<List<KavKeyObj>, String> variantGroupInfoCache = new HashMap<>();
	/**
	 * Filled by getEquivalentDocumentVariants. A null result is stored, but the next get returns
	 * null again and triggers a reload.
	 */
	private final Map<DokKeyObj, List<KavKeyObj>> equivalentDocumentCache = new HashMap<>();
	/**
	 * Maps a base document key to the set of its variants, as loaded by getDocumentVariants(int)
	 * for raster field state checks.
	 */
	private final Map<Integer, Set<KavKeyObj>> docPrjVariantCache = new HashMap<>();
	/**
	 * Maps a base document key to its element raster field assignment summaries. After a
	 * synchronization, the entries of new and updated documents are removed.
	 */
	private final Map<Integer, List<ElementRasterFieldAssignmentSummary>> eleRasterFieldAssignmentSummaryCache = new HashMap<>();

	/**
	 * Checked by matrix name in getTableMatrixGenerator before the database is asked; emptied by
	 * evictCaches().
	 */
	private final Map<String, TbmData> tableMatrixes = new HashMap<String, TbmData>();

	/**
	 * Workflow row per document key, filled lazily by getDocumentWorkflow.
	 */
	private final Map<DokKeyObj, WobData> dokWobs = new HashMap<DokKeyObj, WobData>();
	/**
	 * Maps a base document key to the spreads of all its variants, keyed by DokSpreadKey. One
	 * database query fills the inner map for a whole base document.
	 */
	private final Map<Integer, Map<DokSpreadKey, DvsData>> dokSpreads = new HashMap<Integer, Map<DokSpreadKey, DvsData>>();

	/**
	 * Created on the first call of getTableComponentsOfDocuments and reused afterwards.
	 */
	private ITableComponentDataProvider tableComponentDataProvider;
	/**
	 * Created on the first call of getRegionalSwitchOuts and reused afterwards, together with the
	 * cursor it was given then.
	 */
	private SwitchOutsDataProvider switchoutsDataProvider;

	/**
	 * Source of every SQLAccess used here; also handed to the helper providers built in the
	 * constructor.
	 */
	public final CMCursorFactory cursorFactory;
	final private IMasterAccessor masterAccessor;
	final private KatKeyObj katKey;
	/**
	 * Derived in the constructor from the project row of katKey. It stays an empty KtyKeyObj when
	 * that row cannot be loaded.
	 */
	final private KtyKeyObj ktyKey;
	final private IAssemblyInteractionModelDataProvider assemblyDataProvider;
	private final EditAssetOrderDataProvider editAssetOrderDataProvider;
	private final IEditAflDataProvider aflDataProvider;
	private final IEditArtDataProvider editArticleDataProvider;
	private final IEditEleDataProvider editElementDataProvider;
	private final IEditPriceDataProvider editPriceDataProvider;
	/**
	 * Built in the constructor on the same cursor factory and returned by
	 * getElementSplitMergeDataProvider.
	 */
	private IElementSplitMergeDataProvider elementSplitMergeDataProvider;
	private IVariantTypeSelectionDataProvider variantTypeSelectionDataProvider;
	private final ILayoutModelTreeDataProvider treeDataProvider;

	private Locale locale;

	/**
	 * The LFS URL and credentials are used to set up LFSClient instances and the LfsloginData
	 * given to compressors and synchronizers.
	 */
	private final String lfsUrl;
	private final String lfsUser;
	private final String lfsPassword;

	private final LagoUser user;

	/**
	 * Set through setLayoutInteractionModel. Saving, page-layout changes, media lookups and raster
	 * field checks dereference it, so it must be set before they run.
	 */
	private IWhiteboardPrelayoutInteractionModel lim;

	/**
	 * Documents that already got a refresh job during the current submitAutoJob call. It is
	 * created anew at the start of that call and cleared at its end.
	 */
	private List<DokKeyObj> doneDocuments;

	/**
	 * Wires the sub-providers from the given collaborators and derives ktyKey from the project.
	 */
	public LayoutInteractionModelDataProviderLFC(final CMCursorFactory cursorFactory, final IMasterAccessor masterAccessor,
			final KatKeyObj katKey, final LagoUser user, final String restServiceUrl, final String lfsUrl, final String lfsUser,
			final String lfsPassword, final IDocumentVariantFilter documentVariantFilter, final IEditArtDataProvider editArticleDataProvider,
			final IEditEleDataProvider editElementDataProvider, final IEditPriceDataProvider editPriceDataProvider,
			final EditAssetOrderDataProvider editAssetOrderDataProvider, final IEditAflDataProvider aflDataProvider, final Locale locale,
			final Cache cache, final ExtendableSession extendableSession) {

		// The base class receives the placeholder data provider of the element edit provider, and
		// the assembly provider below receives the same one.
		super(masterAccessor.getMasterDataAccessor(), cursorFactory, cache, editElementDataProvider.getPlaceHolderDataProvider());

		this.locale = locale;
		this.user = user;
		this.lfsUrl = lfsUrl;
		this.lfsUser = lfsUser;
		this.lfsPassword = lfsPassword;

		this.documentVariantFilter = documentVariantFilter;

		this.cursorFactory = cursorFactory;
		this.masterAccessor = masterAccessor;
		this.elementSplitMergeDataProvider = new ElementSplitMergeDataProvider(this.cursorFactory);
		this.variantTypeSelectionDataProvider = new VariantTypeSelectionDataProvider(masterAccessor, cursorFactory);
		this.katKey = katKey;
		KatData katData = null;
		// The project row is read through this class's own load(). A failure is only logged, and
		// ktyKey then stays empty for every later table-matrix, department, script and
		// table-component call.
		try {
			katData = load(this.katKey);
		} catch (ComoException e) {
			Logger.APPLICATION.error("Unable to determine project type from project: " + katKey, e);
		}
		this.ktyKey = katData == null ? new KtyKeyObj() : new KtyKeyObj(katData.getKatktykeyi());

		this.editArticleDataProvider = editArticleDataProvider;
		this.editElementDataProvider = editElementDataProvider;
		this.editPriceDataProvider = editPriceDataProvider;
		this.editAssetOrderDataProvider = editAssetOrderDataProvider;
		this.aflDataProvider = aflDataProvider;

		// The assembly provider shares this instance's cursor factory, master accessor,
		// placeholder provider, cache and session; it is built with the derived ktyKey.
		this.assemblyDataProvider = new AssemblyInteractionModelDataProvider(this.cursorFactory, this.masterAccessor, this.placeholderDataProvider,
				this.user, restServiceUrl, this.ktyKey, this.katKey, null, this.locale, this.cache, extendableSession);

		this.treeDataProvider = new LayoutModelTreeDataProvider(cursorFactory, cache);
	}

	/**
	 * Empties the base cache and every per-instance map. saveLayout calls this, so all memoised
	 * lookups are rebuilt from the database on their next use.
	 */
	@Override
	public void evictCaches() {
		getCache().clear();
		variantTypeCache.clear();
		assetAssignmentsCache.clear();
		variantGroupInfoCache.clear();
		equivalentDocumentCache.clear();
		docPrjVariantCache.clear();
		eleRasterFieldAssignmentSummaryCache.clear();
		tableMatrixes.clear();
		dokWobs.clear();
		dokSpreads.clear();
	}

	/**
	 * Removes from the shared cache every dataset key the synchronization reports. It then drops
	 * the raster field summaries of new and updated base documents, so their assignment state is
	 * recomputed.
	 */
	private void evictCaches(SynchronizeChangeLog changeLog) {
		Cache cache = getCache();
		for (DataSetKey dsk : changeLog.toDataSetArray()) {
			cache.evict(dsk);
		}
		evictDocumentAssignmentSummaryCaches(changeLog.getNewDocKeys());
		evictDocumentAssignmentSummaryCaches(changeLog.getUpdDocKeys());
	}

	private void evictDocumentAssignmentSummaryCaches(Collection<DokKeyObj> documentKeys) {
		for (DokKeyObj documentKey : documentKeys) {
			eleRasterFieldAssignmentSummaryCache.remove(documentKey.getDokkeyi());
		}
	}

	/**
	 * Removes created, deleted and modified datasets from the shared cache. The per-instance maps
	 * are left as they are.
	 */
	private void evictCaches(DataSetChangeLog changeLog) {
		Cache cache = getCache();
		for (AbstractDataSet dsk : changeLog.getCreated()) {
			cache.evict(getFromDataSet(dsk));
		}
		for (AbstractDataSet dsk : changeLog.getDeleted()) {
			cache.evict(getFromDataSet(dsk));
		}
		for (AbstractDataSet dsk : changeLog.getModified()) {
			cache.evict(getFromDataSet(dsk));
		}
	}

	/**
	 * A key is returned as it is, and a full dataset is turned into its key with createKeyObj. The
	 * DataSetKey case is tested first, so an object that is both counts as a key. Anything else
	 * maps to null.
	 */
	private static DataSetKey getFromDataSet(AbstractDataSet ds) {
		return switch (ds) {
			case DataSetKey dataSetKey -> dataSetKey;
			case DataSet dataSet -> dataSet.createKeyObj();
			default -> null;
		};
	}

	@Override
	public ClusterHelper getClusterHelper() {
		return super.getClusterHelper();
	}

	@Override
	public ProData[] getElements(final ProKeyObj[] elementKeys) throws ComoException {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getElements: " + elementKeys);
		return this.loader.loadAll(elementKeys, ProData.class);
	}

	/**
	 * Loads the layout datasets of the given base documents. Placeholder data is preloaded for
	 * them, and every returned row is put into the cache before the list is returned.
	 */
	@Override
	public List<DataSet> loadLayout(final boolean loadCorrectionMarks, final boolean loadForPageSwapping, final Integer[] documentBaseKeys) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			final LayoutLoader loader = LayoutLoader.newLoader(sqlAcc, loadCorrectionMarks, loadForPageSwapping, true, true);
			List<DataSet> result = loader.load(documentBaseKeys, null);
			placeholderDataProvider.preload(result);
			this.cache.put(result);
			return result;
		}
	}

	@Override
	public IAccessor getCentralConfigAccessor() throws ComoException {
		return this.masterDataAccessor.getGlobalCentralConfigAccessor();
	}

	@Override
	public String getUser() {
		return this.user.getName();
	}

	@Override
	public String getPassword() {
		return this.user.getPassword();
	}

	@Override
	public RightsChecker getRightsChecker() {
		return this.masterAccessor.getRightsChecker();
	}

	@Override
	public void setLayoutInteractionModel(IWhiteboardPrelayoutInteractionModel layoutInteractionModel) {
		this.lim = layoutInteractionModel;
	}

	/**
	 * Returns an empty array for any input; the keys are not read.
	 */
	@Override
	public AbstractDataSet[] getAssignedImages(DataSetKey[] masterKeys) throws ComoException {
		return new AbstractDataSet[0];
	}

	@Override
	public WobData getDocumentWorkflow(DokKeyObj masterKey) throws ComoException {
		// computeIfAbsent cannot throw checked exceptions, so a ComoException from the loader
		// leaves as ComoRuntimeException. If the loader returns null, HashMap stores no entry and
		// the next call queries again.
		return dokWobs.computeIfAbsent(masterKey, dokKey -> {
			try {
				try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
					return WorkflowObjectLoader.getWorkflowDataOfDocument(dokKey, sqlAcc);
				}
			} catch (ComoException e) {
				throw new ComoRuntimeException(e);
			}
		});
	}

	@Override
	public String getVariantGroupInfo(List<KavKeyObj> kavKeyList) throws ComoException {
		// Text for the whole variant list, computed once per distinct list. A failure inside the
		// mapping function escapes as ComoRuntimeException.
		return variantGroupInfoCache.computeIfAbsent(kavKeyList, keys -> {
			try {
				VariantGroupsTextHelper text = getVariantGroupsTextHelper();
				return text.getText(keys.toArray(KavKeyObj[]::new));
			} catch (ComoException e) {
				throw new ComoRuntimeException(e);
			}
		});
	}

	@Override
	public VariantGroupsTextHelper getVariantGroupsTextHelper() {
		// Wraps the checked exception, because the interface method declares none.
		try {
			IPlaceholderDataProvider dataProvider = getPlaceholderDataProvider();
			return dataProvider.getVariantGroupsTextHelper();
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public ElementSplitConfig getElementSplitConfig() throws ComoException {
		return ElementSplitConfig.getConfig(getCentralConfigAccessor());
	}

	/**
	 * Returns a TabMatrixGen in every case. When no matrix definition with the given name exists
	 * for this project's ktyKey, the generator comes back without data and without a matrix.
	 */
	@Override
	public TabMatrixGen getTableMatrixGenerator(final ProKeyObj proKeyObj, final VgbKeyObj templateDocumentKey,
			final String rasterFieldTableMatrixName, final boolean sumLists) throws ComoException {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getTableMatrixGenerator: " + proKeyObj);
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			final TabMatrixGen matrixGen = new TabMatrixGen();
			final TableGenDataProvider tableGenDataProvider = new TableGenDataProvider(sqlAcc);
			// Load the table matrix definition from db
			TbmData tbmData = tableMatrixes.get(rasterFieldTableMatrixName);
			// On a miss in tableMatrixes, the definition is looked up by project type and matrix
			// name through TableGenDataProvider.
			if (tbmData == null) {
				tbmData = tableGenDataProvider.getMatrix(this.ktyKey, rasterFieldTableMatrixName);
			}
			NamedTableMatrix matrix = null;
			if (null != tbmData) {
				matrix = new NamedTableMatrix(rasterFieldTableMatrixName);
				matrix.setContent(tbmData.getTbmtbmb());
			} else {
				matrix = null;
			}
			// Analyze the matrix
			if (null != matrix) {
				// Create matrix generator
				final boolean smartSorting = masterDataAccessor.getGlobalCentralConfigAccessor().getBooleanValue("LAGO",
						"TableGenerator", "SmartSorting", false);
				final boolean fractionSort = masterDataAccessor.getGlobalCentralConfigAccessor().getBooleanValue("LAGO",
						"TableGenerator", "DoFractionSort", false);
				ProTableData.setSortFlags(smartSorting, fractionSort);
				// The table data reads through this method's cursor, the shared loader and the
				// master data accessor.
				final ProTableData proTableData = new ProTableData(
						new DBProTableDataSource(sqlAcc, this.loader, this.masterDataAccessor));
				// Use the catalog type of the project
				proTableData.setCatalogType(this.ktyKey);
				proTableData.setElement(proKeyObj, templateDocumentKey);
				proTableData.setSumLists(sumLists);
				matrixGen.setData(proTableData);
				matrixGen.setMatrix(matrix, false, true);
			}

			return matrixGen;
		}
	}

	/**
	 * Requests sorting by field 0 through a single SortItemData. The article type of the first
	 * loaded article picks the property set, and an empty array is returned when the article
	 * cannot be loaded.
	 */
	@Override
	public AflKeyObj[] getProperties(final ArtKeyObj createKeyObj) throws ComoException {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getProperties: " + createKeyObj);
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			short sortKey = 0;
			final ArtKeyObj[] artKeys = { createKeyObj };
			SortItemData[] sortItems = new SortItemData[1];
			sortItems[0] = new SortItemData();
			sortItems[0].setField(sortKey);
			SafeGuard.notEmptyArray(artKeys, "article keys, must not be null, must not be empty");
			final ArtData[] artdatas = this.loader.loadAll(artKeys, ArtData.class);
			if (null == artdatas || 0 == artdatas.length) {
				return new AflKeyObj[0];
			}
			// --- get properties
			final PropertyFilter filter = new PropertyFilter(sqlAcc, this.masterDataAccessor);
			return filter.getPropertyKeys(new AtyKeyObj(artdatas[0].getArtatykeyi()), artKeys, null, null, sortItems);
		}
	}

	@Override
	public KvtData getCatalogVariantType(final KavKeyObj kavKeyObj) throws ComoException {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getCatalogVariantType: " + kavKeyObj);
		// containsKey is used instead of a null test, so a cached null is returned as a hit.
		if (variantTypeCache.containsKey(kavKeyObj)) {
			Logger.APPLICATION.trace(getClass().getSimpleName() + ".getCatalogVariantType: CACHE HIT");
			return variantTypeCache.get(kavKeyObj);
		}
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getCatalogVariantType: CACHE MISS");
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			// When the KavData cannot be loaded, nKvtKey stays 0. KvtKeyObj(0) is then loaded, and
			// whatever that yields is cached for the KavKeyObj.
			int nKvtKey = 0;
			final KavData kavData = load(kavKeyObj);
			if (kavData != null) {
				nKvtKey = kavData.getKavkvtkeyi();
			}
			KvtData kvtData = loader.load(new KvtKeyObj(nKvtKey));
			variantTypeCache.put(kavKeyObj, kvtData);
			return kvtData;
		}
	}

	/**
	 * Returns an empty list, never null, when the project has no variants or getCatalogVariants
	 * failed and returned null.
	 */
	@Override
	public List<KavData> getCatalogVariantsData(KatKeyObj katKey) throws ComoException {
		SafeGuard.notNull(katKey);
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getCatalogVariantsData: " + katKey);
		final List<KavData> variants = new ArrayList<KavData>();
		final KavKeyObj[] catalogVariants = this.getCatalogVariants(katKey);
		if (catalogVariants != null && catalogVariants.length > 0) {
			final KavData[] kavDatas = this.loader.loadAll(catalogVariants, KavData.class);
			if (kavDatas != null && kavDatas.length > 0) {
				variants.addAll(Arrays.asList(kavDatas));
			}
		}
		return variants;
	}

	/**
	 * Builds a one-element list from the document's variant part. For document (10, variant 4) the
	 * key is [KavKeyObj(4)], the same key getVariantGroupInfo(List) uses for that list, so both
	 * overloads share the cached text.
	 */
	@Override
	public String getVariantGroupInfo(final DokKeyObj masterKey) throws ComoException {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getVariantGroupInfo: " + masterKey);
		final List<KavKeyObj> kavKeys = List.of(new KavKeyObj(masterKey.getDokkavkeyi()));
		return variantGroupInfoCache.computeIfAbsent(kavKeys, k -> {
			try {
				IPlaceholderDataProvider dataProvider = getPlaceholderDataProvider();
				VariantGroupsTextHelper variantGroupsTextHelper = dataProvider.getVariantGroupsTextHelper();
				return variantGroupsTextHelper.getText(kavKeys);
			} catch (ComoException e) {
				throw new ComoRuntimeException(e);
			}
		});
	}

	/**
	 * A null key gives null. A DepKeyObj is resolved through the department accessor of this
	 * project's ktyKey; every other key goes to the shared loader. The cast to T is unchecked, so
	 * a caller asking for the wrong dataset type fails only where the result is used.
	 */
	@Override
	public <T extends DataSet> T load(final DataSetKey key) throws ComoException {
		if (key == null) {
			return null;
		}
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".load: " + key);
		T result;
		if (key instanceof DepKeyObj) {
			DepKeyObj depKey = (DepKeyObj) key;
			result = (T) this.masterDataAccessor.getDepartmentAccessor(ktyKey).getDepartment(depKey, null);
		} else {
			result = loader.load(key);
		}
		return result;
	}

	@Override
	public ImageComponentSettings getImageComponentSettings() throws ComoException {
		return ImageComponentSettings.getInstance(getCentralConfigAccessor());
	}

	/**
	 * Cache key for one spread of one document variant. Record equality combines DokKeyObj.equals
	 * with the spread number.
	 */
	private record DokSpreadKey(DokKeyObj documentKey, short spreadNumber) {
	}

	/**
	 * Returns the spread with the given number for the given variant-level document key, or null.
	 */
	@Override
	public DvsData getDocumentVariantSpread(final DokKeyObj documentKey, final short spreadNumber) throws ComoException {
		// The first request for any variant of a base document loads the spreads of all its
		// variants at once. Each is keyed by a DokKeyObj rebuilt from the base key and the spread
		// row's own variant.
		Map<DokSpreadKey, DvsData> spreads = dokSpreads.computeIfAbsent(documentKey.getDokkeyi(),
				key -> {
					try {
						try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
							DvsLoader dvsLoader = new DvsLoader(sqlAcc);
							DvsData[] dvsDataArr = dvsLoader.getDvsByDok(key, 0, (short) 0);
							// Collectors.toMap throws IllegalStateException if two rows share
							// variant and spread number. A null array from the loader gives an
							// empty mutable map.
							return dvsDataArr != null ? new HashMap<>(Arrays.stream(dvsDataArr).collect(Collectors.toMap(dvs -> new DokSpreadKey(new DokKeyObj(documentKey.getDokkeyi(), dvs.getDvskavkeyi()),
									dvs.getDvsspns()), Function.identity())))
									: new HashMap<>();
						}
					} catch (ComoException e) {
						throw new ComoRuntimeException(e);
					}
				});
		DokSpreadKey dokSpreadKey = new DokSpreadKey(documentKey, spreadNumber);
		// A missing spread is recorded with a null value in the inner map. The outer entry already
		// exists, so the database is not asked again for this base document until the caches are
		// cleared.
		if (!spreads.containsKey(dokSpreadKey)) {
			spreads.put(dokSpreadKey, null);
		}
		return spreads.get(dokSpreadKey);
	}

	/**
	 * Returns the keys DocumentVariantHandler reports for the request. Which ones these are is
	 * decided by the handler and the documentVariantFilter.
	 */
	@Override
	public DvfKeyObj[] lockDocumentVariantFiles(final DvfKeyObj[] docVarFileKeys, final String username) throws ComoException {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".lockDocumentVariantFiles: " + docVarFileKeys);
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			final DocumentVariantHandler documentVariantHandler = new DocumentVariantHandler(
					documentVariantFilter, sqlAcc);
			return documentVariantHandler.lockDocumentVariants(Arrays.asList(docVarFileKeys), username)
					.toArray(new DvfKeyObj[0]);
		}
	}

	@Override
	public DvfKeyObj[] unlockDocumentVariantFiles(final DvfKeyObj[] docVarFileKeys, final String username) throws ComoException {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".unlockDocumentVariantFiles: " + docVarFileKeys);
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			final DocumentVariantHandler documentVariantHandler = new DocumentVariantHandler(
					documentVariantFilter,sqlAcc);
			return documentVariantHandler.unlockDocumentVariants(Arrays.asList(docVarFileKeys), username)
					.toArray(new DvfKeyObj[0]);
		}
	}

	/**
	 * Builds a download URL for an LFS file key.
	 */
	@Override
	public String getLfsFileUrl(LFSFileKey lfsKey) {
		// Without an initialized web service client, an empty string is returned and no URL is
		// built.
		if (!WebServiceClientFactory.getDefault().isInitialized()) {
			return "";
		}
		String retval = LFSUtil.constructURL(null, lfsKey.getKey(), lfsKey.getType(), null);
		// A positive version is appended as a query parameter. For a URL without "?" and version
		// 3, "?&v=3" is added; for a URL that already has "?", "&v=3" is added. Versions of 0 or
		// below leave the URL unchanged.
		if (0 < lfsKey.getVersion()) {
			if (retval.indexOf("?") == -1) {
				retval += "?";
			}
			retval += "&v=" + lfsKey.getVersion();
		}
		return retval;
	}

	@Override
	public String getThumbnailUrl(ThnKeyObj thnKey, short version) {
		return PreviewUrlBuilder.getInstance(locale).getPreviewUrl(thnKey, version);
	}

	/**
	 * True as soon as one key is in any of the three sets; an empty key list yields false.
	 */
	private static <T extends AbstractDataSet> boolean anyMatch(List<T> keys, Set<T> newKeys,
			Set<T> changedKeys, Set<T> deletedKeys) {
		return keys.stream().anyMatch(key -> newKeys.contains(key) || changedKeys.contains(key)
				|| deletedKeys.contains(key));
	}

	/**
	 * Marks as saved in the layout model every document that the save touched. These are the
	 * documents listed as changed, plus unchanged ones whose elements, or whose elements'
	 * components, were created, changed or deleted.
	 */
	private void setSavedDocumentStatus(LayoutData layoutData) {
		// Add all changed documents (even if document definition was not changed).
		Set<DokKeyObj> changedDokKeys = layoutData.getChangedDocuments().stream()
				.map(ChangedDocument::getDocumentKey).collect(Collectors.toSet());
		LayoutModel model = lim.getLayoutModel();
		List<DokKeyObj> dokKeys = model.getDocuments();
		// When every model document is already listed as changed, the element and component checks
		// are skipped.
		if (!changedDokKeys.containsAll(dokKeys)) {
			// Not all documents are in the list of changed documents. Evaluate
			// which documents are changed due to changed elements or components.
			Set<ProKeyObj> newProKeys = layoutData.getNewElements().stream()
					.map(data -> data.getElement().createKeyObj()).collect(Collectors.toSet());
			Set<ProKeyObj> changedProKeys = layoutData.getChangedElements().stream()
					.map(data -> data.getOriginalElement().createKeyObj())
					.collect(Collectors.toSet());
			Set<ProKeyObj> deletedProKeys = layoutData.getDeletedElements().stream()
					.map(DeletedObject::getKey).collect(Collectors.toSet());
			Set<KomKeyObj> newKomKeys = layoutData.getNewComponents().stream()
					.map(data -> data.getKomData().createKeyObj()).collect(Collectors.toSet());
			Set<KomKeyObj> changedKomKeys = layoutData.getChangedComponents().stream()
					.map(data -> data.getOriginalComponent().createKeyObj())
					.collect(Collectors.toSet());
			Set<KomKeyObj> deletedKomKeys = layoutData.getDeletedComponents().stream()
					.map(DeletedObject::getKey).collect(Collectors.toSet());
			// Check for each document that was not added or changed, if elements or
			// components changed.
			List<DokKeyObj> unchangedDokKeys = dokKeys.stream()
					.filter(dokKey -> !changedDokKeys.contains(dokKey)).toList();
			// Example: document B is not in changedDokKeys, but one of its elements has a
			// component in deletedKomKeys. B is still marked saved, through the component check.
			for (DokKeyObj dokKey : unchangedDokKeys) {
				List<ProKeyObj> proKeys = model.getElements(dokKey);
				// Check if assigned elements changed.
				if (anyMatch(proKeys, newProKeys, changedProKeys, deletedProKeys)) {
					changedDokKeys.add(dokKey);
				} else {
					// Elements didn't change. Now check if components on elements changed.
					if (proKeys.stream().anyMatch(proKey -> anyMatch(
							model.getComponents(proKey), newKomKeys, changedKomKeys,
							deletedKomKeys))) {
						changedDokKeys.add(dokKey);
					}
				}
			}
		}
		// Change layout model to reflect save state.
		changedDokKeys.forEach(dokKey -> model.getDocument(dokKey).setSaved(true));
	}

	/**
	 * Writes the layout to the database, then brings the in-memory model and the caches in line
	 * with what was stored.
	 */
	@Override
	public SynchronizeChangeLog saveLayout(final LayoutData layoutData) {

		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			final LayoutUpdater updater = new LayoutUpdater(sqlAcc, getUser(), "Whiteboard", true, this.masterDataAccessor);
			// The change log from the updater drives both the cache eviction and the model
			// repopulation below.
			final SynchronizeChangeLog changeLog = updater.update(layoutData);
			// Saved flags are set from layoutData before the model is repopulated from the change
			// log.
			setSavedDocumentStatus(layoutData);
			LayoutModel model = lim.getLayoutModel();
			final ModelUpdater populator = new DefaultModelPopulator(model, changeLog);
			// Full eviction is used here rather than a change-log eviction, so every memoised
			// lookup is dropped after a save.
			evictCaches();

			// Raster field adjustment caches in LayoutMgr are cleared both for what the change log
			// lists and for every document in the model.
			LayoutMgr.evictRasterFieldAdjustmentCache(changeLog);
			LayoutMgr.evictRasterFieldAdjustmentCache(model.getDocuments());

			// Model repopulation and the stored-data notification happen only after the caches
			// were cleared.
			populator.updateAll(changeLog);
			model.notifyDataStoredInDb();
			// Events go out last, once the model reflects the saved state.
			sendDBEventsAfterSave(sqlAcc, model);
			return changeLog;
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}
		// Reached only after a ComoException was logged; callers then get null instead of a change
		// log.
		return null;
	}

	/**
	 * Fires one LAYOUT/UPDATED DBEvent per base document. Several variants of one base document
	 * share one event.
	 */
	public static void sendDBEventsAfterSave(SQLAccess sqlAcc, LayoutModel model) throws ComoException {
		Set<Integer> handArr = new HashSet<>(); // one event per base document
		for (DokKeyObj documentKey : model.getDocuments()) {
			LayoutDocument document = model.getDocument(documentKey);
			// HashSet.add returns false for a base key it has seen. For model documents (10,1),
			// (10,2) and (11,1), two events fire, built from the original row of variant 1 of
			// each.
			if (handArr.add(document.getKey().getDokkeyi())) {
				DBEvent event = new DBEvent(sqlAcc, DBEventCategory.LAYOUT, DBEventOperation.UPDATED);
				DBEventData.setLayoutData(event, document.getOriginalDokData());
				DBEventNotifier.getInstance(sqlAcc).fireEvent(event);
			}
		}
	}

	/**
	 * Chooses between sending with a progress dialog and sending in the background without UI.
	 */
	@Override
	public void sendDocumentsToPromo(LayoutModel model, UIParam uiParam) throws ComoException {
		if (uiParam.withUI()) {
			sendDocumentsToPromoWithUI(model);
		} else {
			sendDocumentsToPromoWithoutUI(model);
		}
	}

	/**
	 * Sends in a background thread. A rights failure is only logged here, so the caller gets no
	 * exception.
	 */
	private void sendDocumentsToPromoWithoutUI(LayoutModel model) {
		RightsChecker rightsChecker = getRightsChecker();
		List<DokKeyObj> dokVarKeys = model.getDocuments();
		// Each base document is taken once. For each, all physical variants the model knows are
		// sent, not only the variants listed in the model.
		List<Integer> baseDokKeys = dokVarKeys.stream().map(DokKeyObj::getDokkeyi).distinct().toList();
		List<DokKeyObj> physDokVarKeys = baseDokKeys.stream().map(model::getPhysicalDocumentVariants)
				.flatMap(Collection::stream).toList();
		DocumentRightsChecker documentRightsChecker = rightsChecker.createDocumentRightsChecker();
		if (documentRightsChecker.maySendToPromo(physDokVarKeys)) {
			final PromoAccessor promoAccessor = new PromoAccessor(this.cursorFactory, this.masterDataAccessor, getUser(),
					getLocale());
			
			// The send runs on its own thread; its errors are logged and do not reach the caller.
			new Thread() {
				@Override
				public void run() {
					try {
						promoAccessor.sendDocument(physDokVarKeys);
					} catch (ComoException ce) {
						Logger.APPLICATION.error(ce);
					}
				};
			}.start();
		} else {
			Logger.APPLICATION.error("User does not have permission to send documents to promo.");
		}
	}

	/**
	 * Sends inside a progress dialog. Unlike the variant without UI, missing rights throw a
	 * NO_PERMISSION ComoException.
	 */
	private void sendDocumentsToPromoWithUI(LayoutModel model) throws ComoException {
		RightsChecker rightsChecker = getRightsChecker();
		List<DokKeyObj> dokVarKeys = model.getDocuments();
		List<Integer> baseDokKeys = dokVarKeys.stream().map(DokKeyObj::getDokkeyi).distinct().toList();
		List<DokKeyObj> physDokVarKeys = baseDokKeys.stream().map(model::getPhysicalDocumentVariants)
				.flatMap(Collection::stream).toList();
		DocumentRightsChecker documentRightsChecker = rightsChecker.createDocumentRightsChecker();
		if (documentRightsChecker.maySendToPromo(physDokVarKeys)) {
			String tittle = getResourceText(PreLayoutViewResId.ActionSaveToMenardsPromoTooltip);
			String message = getResourceText(PreLayoutViewResId.ActionSaveToMenardsPromoProgress);
			// The runnable wraps a send failure in ComoRuntimeException after logging it; what the
			// dialog does with that is up to AbstractSimpleDialog.
			AbstractSimpleDialog.getInstance().showProgressDialog(tittle, message, null, () -> {
				try {
					final PromoAccessor promoAccessor = new PromoAccessor(this.cursorFactory, this.masterDataAccessor, getUser(),
							getLocale());
					promoAccessor.sendDocument(physDokVarKeys);
				} catch (ComoException e) {
					Logger.APPLICATION.error(e);
					throw new ComoRuntimeException(e);
				}
			});
		} else {
			throw new ComoException(ErrorType.NO_PERMISSION);
		}
	}

	/**
	 * Resolves the text in this provider's locale.
	 */
	@Override
	public String getResourceText(BlockTextId id) {
		return ResourceMgr.getInstance(getLocale()).getText(id);
	}

	/**
	 * Maps the exception's error type and message to localized text in this provider's locale.
	 */
	@Override
	public String getResourceText(ComoException e) {
		return ErrorTypeEnum2Resource.getText(getLocale(), e.getErrorType(), e.getMessage());
	}

	/**
	 * Copies one element into the target variants with the caller's settings.
	 */
	@Override
	public Collection<ElementChangeLog> copyElement(ProKeyObj sourceProKeyObj, List<KavKeyObj> targetVariants,
			ElementCopySettings settings) {

		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			// The caller's settings object is changed: after this call, allocateNewElementKeys is
			// true on it as well.
			settings.allocateNewElementKeys = true;
			return LagoOperationFactory.createDefaultCopyElementsLOP(sqlAcc, Arrays.asList(sourceProKeyObj),
					targetVariants, settings).call();
		} catch (Exception e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Duplicates an element into further variants of the same element. The element keys are kept,
	 * the page range check of the document is skipped, and articles and missing articles are
	 * copied only when copyArticles is set.
	 */
	@Override
	public Collection<ElementChangeLog> copyElementInVariants(ProKeyObj sourceProKeyObj, List<KavKeyObj> targetVariants, boolean copyArticles) {

		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			ElementCopySettings settings = new ElementCopySettings(CopyMode.DUPLICATE);
			settings.allocateNewElementKeys = false;
			settings.skipDocumentPageRangeChecking = true;
			settings.copyArticleAssignments = copyArticles;
			settings.copyMissingArticles = copyArticles;
			return LagoOperationFactory.createDefaultCopyElementsLOP(sqlAcc, Arrays.asList(sourceProKeyObj),
					targetVariants, settings).call();
		} catch (Exception e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Returns null, not an empty array, when the filter fails; getCatalogVariantsData copes with
	 * that.
	 */
	@Override
	public KavKeyObj[] getCatalogVariants(KatKeyObj katKey) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getCatalogVariants: " + katKey);
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			final CatalogVariantFilter filter = new CatalogVariantFilter(sqlAcc);
			return filter.getCatVarKeys(new KatKeyObj[] { katKey }, null, null, null);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			return null;
		}
	}

	/**
	 * A new applier is built on the master data for each call.
	 */
	@Override
	public ILayoutApplier getLayoutApplier() {
		return new LayoutApplierM(getMasterData());
	}

	/**
	 * Assigns a page layout with fresh settings. The two flags decide whether page element
	 * components are erased and whether elements that no longer fit are unplaced.
	 */
	@Override
	public PageLayoutAssignLog assignPageLayout(List<DpgKeyObj> pageKeys, RasKeyObj pageLayoutKey,
			boolean deletePageElementComponents, boolean unplaceNonFittingElements)
			throws IncompatibleDataException, ComoException {
		ChangePageLayoutSettings changePageLayoutSettings = new ChangePageLayoutSettings(deletePageElementComponents, unplaceNonFittingElements, false);
		return changePageLayout(pageKeys, pageLayoutKey, changePageLayoutSettings);
	}

	/**
	 * Reverts an earlier assignment recorded in changeResult. With no updated pages, nothing
	 * happens.
	 */
	@Override
	public void undoPageLayoutAssignment(PageLayoutAssignLog changeResult, boolean deletePageElementComponents,
			boolean unplaceNonFittingElements, List<DpgData> previousDocumentPages, List<RfaData> previousRasterFieldAdjustments) throws IncompatibleDataException, ComoException {
		Set<DpgKeyObj> updatedPageKeys = changeResult.getUpdatedPageKeys();
		if (!updatedPageKeys.isEmpty()) {
			// Changing layout map for changed pages
			ChangePageLayoutSettings changePageLayoutSettings = new ChangePageLayoutSettings(deletePageElementComponents, unplaceNonFittingElements, false, previousDocumentPages, previousRasterFieldAdjustments);
			// One old layout key is applied to all updated pages, namely the one recorded for
			// whichever page the set's iterator yields first. Previous pages and raster field
			// adjustments are passed so that changePageLayout restores them instead of writing
			// fresh ones.
			changePageLayout(updatedPageKeys.stream().toList(), changeResult.getOldPageLayoutKeys().get(updatedPageKeys.iterator().next()), changePageLayoutSettings);
			// Restore the elements that still exist to their previous state
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				// Only elements that still exist are restored. Each loaded current row is paired
				// with its saved snapshot, so the updater compares the two and writes the
				// snapshot's values back.
				List<ProKeyObj> eleKeys = changeResult.getOldElements().stream().map(ProData::createKeyObj).toList();
				Map<ProKeyObj, ProData> loadedElements = new HashMap<ProKeyObj, ProData>(); 
				List<ProData> tmpEleList = loader.load(eleKeys);
				for (ProData ele : tmpEleList) {
					loadedElements.put(ele.createKeyObj(), ele);
				}
				List<Element> currentElements = new ArrayList<>();
				List<Element> updatedElements = new ArrayList<>();
				for (ProData ele : changeResult.getOldElements()) {
					if (loadedElements.containsKey(ele.createKeyObj())) {
						currentElements.add(new Element(loadedElements.get(ele.createKeyObj()), null));
						updatedElements.add(new Element(ele, null));
					}
				}
				if (!currentElements.isEmpty()) {
					ElementArrayUpdater eleUpdater = new ElementArrayUpdater(sqlAcc, false, true, false, false);
					eleUpdater.setElements(currentElements.toArray(new Element[currentElements.size()]), updatedElements.toArray(new Element[updatedElements.size()]));
					eleUpdater.update();
				}
			}
		}
	}

	/**
	 * Assigns pageLayoutKey to the given pages, keeps per-field settings of raster field
	 * adjustments across the change and moves placed elements to their new fields. Optionally it
	 * erases page element components and unplaces non-fitting elements. The pages are expected to
	 * belong to one base document, because raster field rows are read only for the first page's
	 * document.
	 */
	private PageLayoutAssignLog changePageLayout(List<DpgKeyObj> pageKeys, RasKeyObj pageLayoutKey,
			ChangePageLayoutSettings changePageLayoutSettings)
			throws IncompatibleDataException, ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			DpgKeyObj[] documentPageKeys = pageKeys.toArray(new DpgKeyObj[0]);
			// Working copies of the pages. PageLayoutUtils.assignPageLayout changes these, and
			// origPage keeps the values to compare against.
			DpgData[] editedPage = Arrays.stream(this.loader.loadAll(documentPageKeys, DpgData.class))
					.map(DpgData::clone).toArray(DpgData[]::new);
			// The key of MPage.NO_PAGE_LAYOUT selects an empty RasData, which removes the layout
			// instead of loading one.
			RasData rasData = (RasData) (pageLayoutKey.getRaskeyi() == MPage.NO_PAGE_LAYOUT.getPageLayoutKey()
					? new RasData()
					: this.loader.load(pageLayoutKey));

			// An IncompatibleDataException aborts before anything is written.
			if (!PageLayoutUtils.isValidLayout(rasData, pageKeys, null, this.loader)) {
				throw new IncompatibleDataException();
			}

			// Non-null only when the first page is a right page without layout whose facing page
			// carries a layout of type RASTPAGE_TYPE_BOTH.
			Integer dpgRasKey = getDoublePageLayoutForRightDocumentPage(sqlAcc, documentPageKeys, editedPage);

			DpgData[] origPage = new DpgData[editedPage.length];
			for (int i = 0; i < editedPage.length; i++) {
				// In that case origPage records the facing page's layout key for the right page,
				// so the comparison treats the page as already laid out with it.
				origPage[i] = editedPage[i].clone();
				if (dpgRasKey != null) {
					origPage[i].setDpgraskeyi(dpgRasKey);
				}
			}
			// Load old raster fields
			RfaData conditionalRfaData = new RfaData();
			conditionalRfaData.setRfadokkeyi(editedPage[0].getDpgdokkeyi());
			List<RfaData> oldRfaList = DataSetTools.getRows(sqlAcc, RfaData.class, conditionalRfaData);

			// Same page layout assigned again: reset it first
			if (Arrays.stream(editedPage).allMatch(dpgData -> dpgData.getDpgraskeyi() == rasData.getRaskeyi()) &&
					Arrays.stream(origPage).allMatch(dpgData -> dpgData.getDpgraskeyi() == rasData.getRaskeyi())) {

				// Writing 0 first and then restoring the target key makes the following update
				// compare 0 against rasData's key instead of two equal keys. origPage ends at 0,
				// which is also what previousPageLayoutKeys records in this case.
				Arrays.stream(editedPage).forEach(pageDataSet -> pageDataSet.setDpgraskeyi(0));
				PageUpdater.updatePageLayout(sqlAcc, editedPage, origPage);
				Arrays.stream(editedPage).forEach(pageDataSet -> pageDataSet.setDpgraskeyi(rasData.getRaskeyi()));
				Arrays.stream(origPage).forEach(pageDataSet -> pageDataSet.setDpgraskeyi(0));
			}
			// Applies the layout to the edited page copies in memory; the database is written by
			// the PageUpdater call below.
			PageLayoutUtils.assignPageLayout(rasData, editedPage, this.loader);
			PageUpdateChangeLog changeLog = null;
			// The restore path is taken only when both previous lists are supplied and the
			// adjustment list is non-empty. An undo without saved adjustments therefore writes a
			// fresh layout as well.
			if (changePageLayoutSettings.getPreviousDocumentPages() != null && changePageLayoutSettings.getPreviousRasterFieldAdjustments() != null && !changePageLayoutSettings.getPreviousRasterFieldAdjustments().isEmpty()) {
				// Restore previous record and set it to update pages
				changeLog = PageUpdater.restorePageLayout(sqlAcc, changePageLayoutSettings.getPreviousDocumentPages(), changePageLayoutSettings.getPreviousRasterFieldAdjustments());
			} else {
				// Create new record and set it to update pages
				changeLog = PageUpdater.updatePageLayout(sqlAcc, editedPage, origPage);
			}

			PageLayoutAssignLog result = new PageLayoutAssignLog();

			Set<DpgKeyObj> updatedPageKeys = new HashSet<>();
			Map<DpgKeyObj, RasKeyObj> previousPageLayoutKeys = new HashMap<>();
			Set<DokKeyObj> documentKeys = new HashSet<>();
			// Every requested page is reported as updated, with the layout key it had before.
			// After the reset above, that key is 0.
			for (DpgData page : origPage) {
				updatedPageKeys.add(page.createKeyObj());
				previousPageLayoutKeys.put(page.createKeyObj(), new RasKeyObj(page.getDpgraskeyi()));
				documentKeys.add(new DokKeyObj(page.getDpgdokkeyi(), page.getDpgkavkeyi()));
			}
			result.setUpdatedPageKeys(updatedPageKeys);
			result.setOldPageLayoutKeys(previousPageLayoutKeys);

			// Erased page element components are added to the page change log, so the cache
			// eviction below covers them and the result can report them.
			if (changePageLayoutSettings.isDeletePageElementComponents()) {
				ComponentEraser eraser = new ComponentEraser(sqlAcc);
				ComponentLoader componentLoader = new ComponentLoader(sqlAcc);
				for (DpgData page : origPage) {
					for (KomKeyObj komKey : componentLoader.getPageElementComponents(page)) {
						eraser.eraseVariant(komKey);
						changeLog.addDeleted(komKey);
					}
				}
				result.setDeletedComponentKeys(changeLog.getDeleted(KomKeyObj.class));
			}
			// The unplaced elements' original rows are kept in the result so
			// undoPageLayoutAssignment can put them back. The interaction model is flagged as
			// dirty, needing refresh and needing reload.
			if (changePageLayoutSettings.isUnplaceNonFittingElements()) {
				// All non-fitting elements will be saved to the variable
				result.setOldElements(unplaceNonFittingElements(pageKeys, rasData));
				// Refresh whole model
				lim.setDirtyState(true);
				lim.setRefreshNeeded(true);
				lim.setReloadNeeded(true);
			}
			evictCaches(changeLog);

			// Read again after the update, so this list holds the adjustments the new layout
			// produced.
			List<RfaData> newRfaList = DataSetTools.getRows(sqlAcc, RfaData.class, conditionalRfaData);
			// Keep department and variable fields of raster fields with same rfarfns and rfasnrs
			if (pageLayoutKey.getRaskeyi() != MPage.NO_PAGE_LAYOUT.getPageLayoutKey()) {
				for (RfaData eachNewRfaData : newRfaList) {
					RfaData oldRfaData = getOldRfaData(oldRfaList, eachNewRfaData.getRfasnrs(), eachNewRfaData.getRfarfns());
					if (oldRfaData != null) {
						eachNewRfaData.setRfadepkeyi(oldRfaData.getRfadepkeyi());
						eachNewRfaData.setRfavf1c(oldRfaData.getRfavf1c());
						eachNewRfaData.setRfavf2c(oldRfaData.getRfavf2c());
						eachNewRfaData.setRfavf3c(oldRfaData.getRfavf3c());
						eachNewRfaData.setRfavf4c(oldRfaData.getRfavf4c());
						eachNewRfaData.setRfavf5c(oldRfaData.getRfavf5c());
						DataSetTools.updRow(sqlAcc, eachNewRfaData);
					}
				}
			}
			// Element placement runs last, comparing old and new adjustments. It returns the
			// elements whose raster field layout changed.
			result.setElementsToApplyElementLayout(updateElementPlacements(sqlAcc, editedPage, oldRfaList, newRfaList, changePageLayoutSettings.isChangeElementLayoutAllowed()));
			return result;
		}
	}

	/**
	 * First old adjustment with the given page offset and raster field number, or null; the
	 * variant part is not compared.
	 */
	private RfaData getOldRfaData(List<RfaData> oldRasterFields, short pageOffset, short rasterFieldNumber) {
		if (oldRasterFields != null) {
			return oldRasterFields.stream().filter(rfaData -> rfaData.getRfasnrs() == pageOffset && rfaData.getRfarfns() == rasterFieldNumber).findFirst().orElse(null);
		}
		return null;
	}

	/**
	 * Looks at the facing page when the first page is a right page without layout. If that page's
	 * layout type is RASTPAGE_TYPE_BOTH, its layout key is returned; otherwise null.
	 */
	private Integer getDoublePageLayoutForRightDocumentPage(SQLAccess sqlAcc, DpgKeyObj[] documentPageKeys,
			DpgData[] editedPage) throws ComoException {
		Integer dpgRasKey = null;
		if (editedPage[0].getDpgsnrs() == PageLayoutUtils.PageOffset.RIGHT.getOffset()
				&& editedPage[0].getDpgraskeyi() == MPage.NO_PAGE_LAYOUT.getPageLayoutKey()) {
			// Each cloned key's page offset is flipped: LEFT becomes RIGHT, and any other value
			// becomes LEFT. This addresses the facing page of the same document variant.
			DpgKeyObj[] dpgKeysCloned = Arrays.stream(documentPageKeys).map(DpgKeyObj::clone)
					.peek(page -> page
							.setDpgsnrs(page.getDpgsnrs() == PageLayoutUtils.PageOffset.LEFT.getOffset()
									? PageLayoutUtils.PageOffset.RIGHT.getOffset()
									: PageLayoutUtils.PageOffset.LEFT.getOffset()))
					.toArray(DpgKeyObj[]::new);
			DpgData[] editedDocumentPages = this.loader.loadAll(dpgKeysCloned, DpgData.class);
			// Only the first loaded facing page decides the result.
			DpgData editedDocumentPageRef = editedDocumentPages[0];
			PageLayoutTypeEnum newPageLayoutType = PageUpdater.getPageLayoutType(sqlAcc,
					new RasKeyObj(editedDocumentPageRef.getDpgraskeyi()));
			if (newPageLayoutType != null && newPageLayoutType == PageLayoutTypeEnum.RASTPAGE_TYPE_BOTH) {
				dpgRasKey = editedDocumentPageRef.getDpgraskeyi();
			}
		}
		return dpgRasKey;
	}

	/**
	 * Moves elements placed on the given pages along with their raster fields. Returns, for
	 * elements whose field changed its element layout, the new layout key.
	 */
	private Map<ProKeyObj, RafKeyObj> updateElementPlacements(SQLAccess sqlAccess, DpgData[] dpgDatas, List<RfaData> oldRfaList, List<RfaData> newRfaList, boolean changeElementLayout)
			throws ComoException {
		Map<ProKeyObj, RafKeyObj> retMap = new HashMap<ProKeyObj, RafKeyObj>();
		// With no old adjustments there is nothing to compare against, so no element is touched.
		if (oldRfaList.isEmpty()) {
			return retMap;
		}
		for (DpgData dpgData : dpgDatas) {
			// Shared components (variant 0) already moved for this page are remembered here, so an
			// element visited later on the same page does not shift them a second time.
			Set<KomKeyObj> globalComponents = new HashSet<>();
			DokData dokData = loader.load(new DokKeyObj(dpgData.getDpgdokkeyi(), dpgData.getDpgkavkeyi()));
			// Elements are looked up by working page number, the document's start page plus the
			// page offset. For doksnei 20 and offset 1, the elements of page 21 are taken.
			ProKeyObj[] proKeys = new ElementLoader(sqlAccess).getElements(new KatKeyObj(dokData.getDokkatkeyi()),
					dokData.getDoksnei() + dpgData.getDpgsnrs(),
					dokData.getDoksnei() + dpgData.getDpgsnrs());
			List<ProData> proDatas = load(Arrays.asList(proKeys));
			// Only elements of this page's variant that sit on a raster field (number above 0) are
			// kept. When two share a field number, the first one wins.
			Map<Short, ProData> prosInVariant = proDatas.stream().filter(data -> data.getProkavkeyi() == dpgData.getDpgkavkeyi()).filter(data -> data.getProrfns() > 0)
					.collect(Collectors.toMap(ProData::getProrfns, data -> data, (data1, data2) -> data1));
			// Old and new adjustments of this page and variant are indexed by field number, the
			// first row winning on duplicates.
			Map<Short, RfaData> oldRfaMap = oldRfaList.stream().filter(data -> data.getRfasnrs() == dpgData.getDpgsnrs()).filter(data -> data.getRfakavkeyi() == dpgData.getDpgkavkeyi())
					.collect(Collectors.toMap(RfaData::getRfarfns, data -> data, (data1, data2) -> data1));
			Map<Short, RfaData> newRfaMap = newRfaList.stream().filter(data -> data.getRfasnrs() == dpgData.getDpgsnrs()).filter(data -> data.getRfakavkeyi() == dpgData.getDpgkavkeyi())
					.collect(Collectors.toMap(RfaData::getRfarfns, data -> data, (data1, data2) -> data1));

			for (Map.Entry<Short, ProData> entrySet : prosInVariant.entrySet()) {
				RfaData oldRfaData = oldRfaMap.get(entrySet.getKey());
				RfaData newRfaData = newRfaMap.get(entrySet.getKey());
				// Elements whose field is missing in the old or in the new layout are left alone.
				if (oldRfaData != null && newRfaData != null) {
					boolean updateElement = false;
					// Position differences of the field. Old x 100 and new x 150 give offsetX 50,
					// which is later added to the element and its components.
					int offsetX = newRfaData.getRfapoxi() - oldRfaData.getRfapoxi();
					int offsetY = newRfaData.getRfapoii() - oldRfaData.getRfapoii();
					// A different element layout on the field is always reported in retMap. The
					// element is written and moved only when changeElementLayout is set; its
					// components are not moved on this branch.
					if (oldRfaData.getRfarafkeyi() != newRfaData.getRfarafkeyi()) {
						retMap.put(entrySet.getValue().createKeyObj(), new RafKeyObj(newRfaData.getRfarafkeyi()));
						if (changeElementLayout) {
							ProData updateProData = new ProData();
							updateProData.setProrafkeyi(newRfaData.getRfarafkeyi());
							DataSetTools.updRows(sqlAccess, updateProData, entrySet.getValue().createKeyObj());
							updateElement = true;
						}
					} else if (oldRfaData.getRfapoxi() != newRfaData.getRfapoxi() || oldRfaData.getRfapoii() != newRfaData.getRfapoii() ||
							oldRfaData.getRfasnrs() != newRfaData.getRfasnrs()) {
						// Same layout but moved field: the element's components are loaded by the
						// element base key and split into variant-specific ones and shared ones
						// (variant 0).
						KomData conditionalKomData = new KomData();
						conditionalKomData.setKomprokeyi(entrySet.getValue().getProkeyi());
						List<KomKeyObj> komKeys = DataSetTools.getRows(sqlAccess, KomKeyObj.class, conditionalKomData);
						List<KomKeyObj> localKomKeys = komKeys.stream().filter(key -> key.getKomkavkeyi() > 0).toList();
						List<KomKeyObj> globalKomKeys = komKeys.stream().filter(key -> key.getKomkavkeyi() == 0).filter(key -> !globalComponents.contains(key)).toList();
						// Reset page offset of the components to 0
						KomData updateKomData1 = new KomData();
						// The components' page offset is set to 0 before their positions are
						// shifted.
						updateKomData1.setKomsnrs((short) 0);
						if (!localKomKeys.isEmpty()) {
							DataSetTools.updRows(sqlAccess, updateKomData1, localKomKeys);
						}
						if (!globalKomKeys.isEmpty()) {
							DataSetTools.updRows(sqlAccess, updateKomData1, globalKomKeys);
							globalComponents.addAll(globalKomKeys);
						}
						// Update component positions and shadow variant
						KomData updateKomData2 = new KomData();
						// The position differences and a step of 1 on komvnrs are written with
						// ConditionEnum.Increase, and the interaction model is told which
						// components changed.
						updateKomData2.setKompoxi(offsetX, ConditionEnum.Increase);
						updateKomData2.setKompoyi(offsetY, ConditionEnum.Increase);
						updateKomData2.setKomvnrs((short) 1, ConditionEnum.Increase);
						if (!localKomKeys.isEmpty()) {
							DataSetTools.updRows(sqlAccess, updateKomData2, localKomKeys);
							lim.updateEntities(localKomKeys);
						}
						if (!globalKomKeys.isEmpty()) {
							DataSetTools.updRows(sqlAccess, updateKomData2, globalKomKeys);
							globalComponents.addAll(globalKomKeys);
							lim.updateEntities(globalKomKeys);
						}
						updateElement = true;
					}
					// Takes size and layout from the new field and shifts the element's position
					// by the same differences as its components.
					if (updateElement) {
						ProData updateProData1 = new ProData();
						updateProData1.setProheii(newRfaData.getRfaheii());
						updateProData1.setProwidi(newRfaData.getRfawidi());
						updateProData1.setProrafkeyi(newRfaData.getRfarafkeyi());
						DataSetTools.updRows(sqlAccess, updateProData1, entrySet.getValue().createKeyObj());
						ProData updateProData2 = new ProData();
						updateProData2.setPropoxi(offsetX, ConditionEnum.Increase);
						updateProData2.setPropoyi(offsetY, ConditionEnum.Increase);
						DataSetTools.updRows(sqlAccess, updateProData2, entrySet.getValue().createKeyObj());
						lim.updateEntities(Arrays.asList(entrySet.getValue().createKeyObj()));
					}
				}

			}
		}
		return retMap;
	}

	/**
	 * Removes from their pages every element that has no raster field up to the highest field
	 * number of the new layout. Returns the element rows as they were before, for undo.
	 */
	private List<ProData> unplaceNonFittingElements(List<DpgKeyObj> pages, RasData pageLayout)
			throws ComoException {
		List<DpgKeyObj> touchedPages;
		// For a layout of type RASTPAGE_TYPE_BOTH, a second key with the same document and variant
		// parts and 1 as the third part is added for each page, so both pages it spans are
		// checked.
		if (PageLayoutTypeEnum.valueOf(pageLayout.getRastyps()).equals(PageLayoutTypeEnum.RASTPAGE_TYPE_BOTH)) {
			touchedPages = new ArrayList<>();
			pages.forEach(key -> {
				touchedPages.add(key);
				touchedPages.add(new DpgKeyObj(key.getDpgdokkeyi(), key.getDpgkavkeyi(), (short) 1));
			});
		} else {
			touchedPages = pages;
		}
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			// We need to check the highest raster field number for current page layout
			short maxRasterFielNumber = 0;
			RasKeyObj rasKeyObj = pageLayout.createKeyObj();
			RfpData[] rasterFields = null;
			PageLayoutAccessor pageLayoutAccessor = null;
			pageLayoutAccessor = getPageLayout(rasKeyObj);
			if (pageLayoutAccessor != null) {
				rasterFields = pageLayoutAccessor.getRasterFields();
				if (rasterFields.length > 0) {
					java.util.OptionalInt num = Arrays.asList(rasterFields).stream().mapToInt(RfpData::getRfprfns).max();
					if (num.isPresent()) {
						maxRasterFielNumber = (short) num.getAsInt();
					}
				}
			}
			List<ProKeyObj> proKeys = new ElementLoader(sqlAcc).getNonFittingElementsOfDocPages(touchedPages, false,
					maxRasterFielNumber);

			List<ProData> proDataSets = load(proKeys);
			// Originals and cleared clones are built from the same rows. Start page, end page and
			// raster field number become 0, and the updater writes the differences.
			List<Element> origElements = proDataSets.stream().map(pro -> new Element(pro, null))
					.toList();
			List<Element> editedElements = proDataSets.stream().map(pro -> pro.clone()).map(pro -> {
				pro.setProsnei(0);
				pro.setProsnli(0);
				pro.setProrfns((short) 0);
				return new Element(pro, null);
			}).toList();
			ElementArrayUpdater eleUpdater = new ElementArrayUpdater(sqlAcc, false, true, false, false);
			eleUpdater.setElements(origElements.toArray(new Element[origElements.size()]), editedElements.toArray(new Element[editedElements.size()]));
			eleUpdater.update();
			// The returned rows keep the values from before clearing, which
			// undoPageLayoutAssignment later writes back.
			return proDataSets;

		}

	}

	/**
	 * Reloads the listed documents into the model through LayoutModelUpdaterLFC; an empty set does
	 * nothing.
	 */
	@Override
	public void updateLayoutModel(LayoutModel model, Set<DokKeyObj> docKeysToUpdate) {
		// update given layout
		if (!docKeysToUpdate.isEmpty()) {
			try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
				new LayoutModelUpdaterLFC(model, sqlAcc, this.cache, this.placeholderDataProvider)
						.updateDocuments(docKeysToUpdate.toArray(DokKeyObj[]::new));
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
				throw new ComoRuntimeException(e);
			}
		}
	}

	/**
	 * A new helper on the shared loader is created for each call.
	 */
	@Override
	public MasterCatalogHelperLFC getMasterCatalogHelper() {
		return new MasterCatalogHelperLFC(this.loader);
	}

	@Override
	public DvfData[] getLockedDocumentVariantFiles(final DokKeyObj[] documentKeys) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getLockedDocumentVariantFiles: " + documentKeys);
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			return DocumentVariantChecker.getLockedDocumentVariantFiles(sqlAcc, documentKeys);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public AdcData[] getAdvertisingCircles(final KtyKeyObj ktyKey) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getAdvertisingCircles: " + ktyKey);
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			AdvertisingCircleReader advReader = new AdvertisingCircleReader(sqlAcc);
			return advReader.getAll(ktyKey);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Project type, key and the value of getKatvfrd come from the loaded project row. A null
	 * result becomes an empty array.
	 */
	@Override
	public AvzData[] getAdvertisingCircleAssignments(final KatKeyObj katKey, final AdcKeyObj[] circles) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getAdvertisingCircleAssignments: " + katKey + ", " + circles);
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			KatData catalog = getCatalog(katKey);
			AdvertisingCircleReader advReader = new AdvertisingCircleReader(sqlAcc);
			AvzData[] assignments = advReader.getAssignments(circles, new KtyKeyObj(catalog.getKatktykeyi()), catalog.createKeyObj(), catalog.getKatvfrd());
			return null == assignments ? new AvzData[0] : assignments;
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Stored as user-level settings under the current user's name.
	 */
	@Override
	public void setUserSettings(Map<String, String> settings, UserConfigObjectNameEnum applicationName, UserConfigNameEnum configName) {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			UserConfigUpdater userConfigUpdater = new UserConfigUpdater(sqlAcc);
			userConfigUpdater.saveFlatSettings(settings, this.user.getName(), applicationName, configName, UserConfigTypeEnum.USER_CONFIG_TYPE);
		} catch (Exception e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public Map<String, String> getUserSettings(UserConfigObjectNameEnum applicationName,
			UserConfigNameEnum configName) {
		// The loaded settings are copied into a fresh HashMap, so the caller gets a map of its
		// own.
		HashMap<String, String> settings = new HashMap<String, String>();

		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			UserConfigLoader userConfigLoader = new UserConfigLoader(sqlAcc);
			String userName = this.user.getName();
			Map<String, String> loadFlatSettings = userConfigLoader.loadFlatSettings(userName, applicationName,
					configName,
					UserConfigTypeEnum.USER_CONFIG_TYPE);
			settings.putAll(loadFlatSettings);
			return settings;
		} catch (Exception e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}

	}

	/**
	 * Returns the queued documents that no active automation job covers.
	 */
	@Override
	public List<DokKeyObj> checkAutoJobs(Set<DokKeyObj> documentQueue, LayoutModel model, PrelayoutModel dataModel) throws ComoException {
		List<DokKeyObj> completedDoks = new ArrayList<DokKeyObj>();
		// Jobs are limited to the clusters the rights checker allows and are loaded once for the
		// whole queue.
		List<AutoJobInfo> jobInfos = getAutomateJobsInfos();
		for (DokKeyObj dokKey : documentQueue) {
			LayoutDocument document = model.getDocument(dokKey);
			boolean isActive = false;
			for (AutoJobInfo jobInfo : jobInfos) {
				AquData aquData = jobInfo.getAquData();
				// A job covers a document when its aqulf1i equals the document's dva key, its
				// aqulf2i equals the document variant and its aquspes is 0. Any matching job marks
				// the document as still active.
				if (document.getDokdvakey() == aquData.getAqulf1i() && dokKey.getDokkavkeyi() == aquData.getAqulf2i()) {
					if (aquData.getAquspes() == 0) {
						isActive = true;
						break;
					}
				}
			}
			if (!isActive) {
				completedDoks.add(dokKey);
			}
		}

		return completedDoks;
	}

	/**
	 * Head variant of a document variant at the given equivalence level, or whatever
	 * EquivalenceListProvider returns when there is none.
	 */
	private KavKeyObj getHeadVariant(int dokkeyi, KavKeyObj equivalentVariant, int dvelevel) throws ComoException {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getHeadVariant: " + dokkeyi + ", " + dvelevel);
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			final EquivalenceListProvider provider = new EquivalenceListProvider(sqlAcc);

			return provider.getHeadVariant(dokkeyi, equivalentVariant, dvelevel);
		}
	}
	/**
	 * Queues a refresh-layout job under the given user's name.
	 */
	private void createRefreshLayoutDoc(DvaKeyObj docVariantKey, KavKeyObj catVariantKey, PavKeyObj folioVersionKey,
			BnuKeyObj userKey, boolean ignoreDocumentLock) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			AutoJobsCreator creator = new AutoJobsCreator(sqlAcc);
			creator.newRefreshLayoutDocJob(docVariantKey, catVariantKey, folioVersionKey, userKey.getBnunamc(), ignoreDocumentLock);
		}
	}
	

	/**
	 * Loads every automation job of the accessible clusters and turns them into job infos in this
	 * provider's locale.
	 */
	private List<AutoJobInfo> getAutomateJobsInfos() throws ComoException {
		CltKeyObj[] clusterFilter = getRightsChecker().getAccessibleClusters();
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			AutoJobsLoader loader = new AutoJobsLoader(sqlAcc);
			AquData[] allAutomateJobs = loader.loadAllAutomateJobs(clusterFilter);
			AutoJobInfoBuilder jobInfoBuilder = new AutoJobInfoBuilder(sqlAcc, getLocale());
			return jobInfoBuilder.buildAutomateJobInfos(allAutomateJobs);
		}
	}

	/**
	 * Queues one refresh-layout job per document. doneDocuments suppresses repeats within this
	 * call only.
	 */
	@Override
	public void submitAutoJob(List<DokKeyObj> documentKeys, boolean ignoreDocumentLock) throws ComoException {
		doneDocuments = new ArrayList<>();
		for (DokKeyObj d : documentKeys) {
			writeJob(d, ignoreDocumentLock);
		}
		doneDocuments.clear();
	}

	/**
	 * Resolves a document key to an existing row, looks up its dva, variant and first folio
	 * version, and queues a refresh job unless this call already queued one for the same key.
	 */
	private void writeJob(DokKeyObj dokKey, boolean ignoreDocumentLock) throws ComoException {
		DokData dokData = null;
		DvaData dvaData = null;
		KavKeyObj kavKey = null;
		PavKeyObj pavKey = null;
		dokData = load(dokKey);
		if (dokData == null) {
			// When the variant has no row of its own, its head variant at level 0 is used instead.
			// If that is missing too, the error is logged and no job is written.
			KavKeyObj headVariant = getHeadVariant(dokKey.getDokkeyi(), new KavKeyObj(dokKey.getDokkavkeyi()), 0);
			DokKeyObj oldDok = dokKey.clone();
			if (headVariant != null) {
				dokKey = new DokKeyObj(dokKey.getDokkeyi(), headVariant.getKavkeyi());
				dokData = load(dokKey);
			}
			if (dokData == null) {
				Logger.APPLICATION.error("Can neither find the document row, nore a head document variant for document " + oldDok + ".");
				return;
			}
		}
		dvaData = load(new DvaKeyObj(dokData.getDokdvakeyi()));
		if (dvaData == null) {
			Logger.APPLICATION.error(" Can not find a document variant (dva) for document " + dokData.createKeyObj());
			return;
		}
		// The variant comes from the possibly replaced key, so the job targets the head variant in
		// that case.
		kavKey = new KavKeyObj(dokKey.getDokkavkeyi());
		KavData kavData = load(kavKey);
		if (kavData == null) {
			Logger.APPLICATION.error("Can not find a variant dataset (kav) for document " + dokData.createKeyObj());
			return;
		}

		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			FolioReader folioReader = new FolioReader(sqlAcc);
			PavData[] folios = folioReader.getFolioVersions(kavKey);
			// The first folio version is used, or key 0 when the variant has none.
			pavKey = folios == null || folios.length == 0 ? new PavKeyObj(0) : folios[0].createKeyObj();
		}
		// The check uses the resolved key. Two equivalent variants resolving to the same head
		// therefore produce one job.
		if (doneDocuments.contains(dokKey)) {
			return;
		}

		createRefreshLayoutDoc(dvaData.createKeyObj(), kavKey, pavKey, new BnuKeyObj(this.getUser()), ignoreDocumentLock);
		doneDocuments.add(dokKey);
	}

	/**
	 * Copies one article into the target variants with the given copy mode and returns the
	 * resulting article keys.
	 */
	@Override
	public Collection<ArtKeyObj> copyArticle(ArtKeyObj artKey, List<KavKeyObj> targetVariants, CopyMode copyMode) {

		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			return LagoOperationFactory.createDefaultCopyArticlesLOP(sqlAcc, Arrays.asList(artKey),
					targetVariants, new ArticleCopySettings(copyMode)).call();
		} catch (Exception e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Creates elements from article variants. When a document key is given, the new elements are
	 * placed on that document's working page range. Returns, per new element variant, whether an
	 * element layout should still be applied.
	 */
	@Override
	public Map<ProKeyObj, Boolean> createElementsOutOfArticles(List<ArtKeyObj> articleVariants, DokKeyObj dokKey, CopyMode copyMode) {
		Map<ProKeyObj, Boolean> map = new HashMap<ProKeyObj, Boolean>();
		DokData dokData = null;
		List<Integer> articleBaseKeys = new ArrayList<Integer>();
		List<KavKeyObj> targetVariants = new ArrayList<KavKeyObj>();
		// Each article key splits into its base key and its variant, index for index.
		for (ArtKeyObj artKey : articleVariants) {
			articleBaseKeys.add(artKey.getArtkeyi());
			targetVariants.add(new KavKeyObj(artKey.getArtkavkeyi()));
		}

		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			Collection<ProKeyObj> proKeyObjs = LagoOperationFactory
					.createDefaultCreateElementsOutOfArticlesLOP(sqlAcc, articleBaseKeys, targetVariants,
							new ArticleCopySettings(copyMode))
					.call();
			// load doc data for page assignment (wp/window display) of newly created elements
			if (dokKey != null && dokKey.getDokkeyi() > 0) {
				dokData = loader.load(dokKey);
			}
			if (dokData != null) {
				// The rows are cloned so that the cached objects stay unchanged until the updated
				// clone is written and put into the cache.
				List<ProData> proDatas = load(proKeyObjs).stream().map(ProData.class::cast).map(ProData::clone).toList();
				// set document page assignment for each variant (document page & page window display)
				for (ProData proData : proDatas) {
					// Decided on the state right after creation, before the page range is set
					// below. An element without start page, end page and raster field gets true.
					boolean assignElementLayout = !isElementAssignedToAnyWorkingPage(proData);
					map.put(new ProKeyObj(proData.getProkeyi(), proData.getProkavkeyi()), assignElementLayout);
					// guarantee updated dataset incl. dokument page assignment (document page & window display) 
					proData.setProsnei(dokData.getDoksnei());
					proData.setProsnli(dokData.getDoksnli());
					DataSetTools.updRow(sqlAcc, proData);
					// update cache
					getCache().put(proData);
				}
			}
			return map;
		} catch (Exception e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Check if prodata has document assignments or not
	 * 
	 * @param proData
	 * @return boolean, true if proData is null
	 */
	protected boolean isElementAssignedToAnyWorkingPage(ProData proData) {
		if (proData != null) {
			final int wpFrom = proData.getProsnei();
			final int wpTo = proData.getProsnli();
			final short rasterFieldNumber = proData.getProrfns();
			// Any non-zero value of the three counts as assigned. prosnei 0, prosnli 0 and prorfns
			// 3 gives true.
			return wpFrom != 0 || wpTo != 0 || rasterFieldNumber != 0;
		}
		return true;
	}

	/**
	 * Creates components from a template for each target variant on the given element. The same
	 * user and accessor are passed to all three overloads.
	 */
	@Override
	public Collection<KomKeyObj> createComponents(final KypKeyObj kypKey, List<KavKeyObj> targetVariants,
			final int elementBaseKey) {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			return LagoOperationFactory
					.createDefaultComponentFromTemplateLOP(sqlAcc, Arrays.asList(kypKey), targetVariants,
							elementBaseKey, getUser(), getAccessor())
					.call();
		} catch (Exception e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Creates components from an image.
	 */
	@Override
	public Collection<KomKeyObj> createComponents(BldKeyObj bldKey, List<KavKeyObj> variants, int elementBaseKey) {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			return LagoOperationFactory
					.createDefaultComponentFromImageLOP(sqlAcc, Arrays.asList(bldKey), variants, elementBaseKey,
							getUser(), getAccessor())
					.call();
		} catch (Exception e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Creates components from a logo variant within the given document template.
	 */
	@Override
	public Collection<KomKeyObj> createComponents(LvaKeyObj lvaKey, List<KavKeyObj> variants, int elementBaseKey,
			VgbKeyObj vgbKeyObj) {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			return LagoOperationFactory.createDefaultComponentFromLogoVariantLOP(sqlAcc, Arrays.asList(lvaKey),
					variants, elementBaseKey, getUser(), vgbKeyObj, getAccessor()).call();
		} catch (Exception e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Returns component keys of the given elements, sorted by field 1. A ComoException is only
	 * logged, and the keys collected so far, possibly none, are returned.
	 */
	@Override
	public List<KomKeyObj> getComponents(final List<ProKeyObj> proKeys) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getComponents: " + proKeys);

		final List<KomKeyObj> komKeys = new ArrayList<>();
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			final ComponentFilter compFilter = new ComponentFilter(sqlAcc);
			SortItemData[] sortItem = { new SortItemData() };
			sortItem[0].setField((short) 1);
			SearchfilterData[] componentKeysOfElements = compFilter.getComponentKeysOfElements(
					proKeys.toArray(new ProKeyObj[0]), null, sortItem);
			for (SearchfilterData searchfilterData : componentKeysOfElements) {
				// Each search hit carries the component's two key parts in getKey and getKey2.
				komKeys.add(new KomKeyObj(searchfilterData.getKey(), searchfilterData.getKey2()));
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}
		return komKeys;
	}

	/**
	 * Returns false after logging when the check fails, so a failure cannot be told apart from a
	 * catalog that is not a master catalog.
	 */
	@Override
	public boolean isMasterCatalog(final KatKeyObj katKey) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".isMasterCatalog: " + katKey);

		try {
			return new MasterCatalogHelperLFC(this.loader).isMasterCatalog(katKey);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}
		return false;
	}

	@Override
	public IAssemblyInteractionModelDataProvider getAssemblyInteractionDataProvider() {
		return assemblyDataProvider;
	}

	/**
	 * The first long field of the key is used as the object id for the cluster lookup.
	 */
	@Override
	public CltKeyObj[] getClustersOfObject(final DataSetKey key, final LagoDbObjType type)
			throws IndexOutOfBoundsException, ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			return new ClusterAssignments(sqlAcc).getClustersForObject(key.getLongField(0), type.value);
		}
	}

	@Override
	public Map<BldKeyObj, BidData> getAssetFileDatas(BldKeyObj[] bldKeys) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			AssetFileTools afTools = new AssetFileTools(sqlAcc);
			return afTools.getAssetFileDatas(bldKeys);
		}
	}

	/**
	 * Set needed jobs to done.
	 * 
	 * @param dokKeys
	 *            <code>Collection</code> of <code>DokKeyObj</code>
	 *            documentKeys which needed jobs should be set done
	 * 
	 * @return <code>List</code> of <code>DokKeyObj</code> documentKeys which
	 *         jobs was set to done, or null if no job was set to done
	 */
	@Override
	public List<DokKeyObj> setJobsToDone(final Collection<DokKeyObj> dokKeys) {
		try (final SQLAccess sqlAcc = cursorFactory.getCursor()) {
			// Only jobs the current user may edit are kept before any job is changed.
			List<AufKeyObj> jobsOfDocuments = JobUtils.getJobsOfDocuments(dokKeys, sqlAcc);
			jobsOfDocuments = JobUtils.filterEditableJobs(jobsOfDocuments, getRightsChecker(), sqlAcc);
			if (!jobsOfDocuments.isEmpty()) {
				// The LFS client is set up only when there are jobs to close.
				LFSClient lfsClient = new LFSClient();
				lfsClient.setServlet(this.lfsUrl, this.lfsUser, this.lfsPassword);
				Collection<AufKeyObj> updatedJobKeys = LagoOperationFactory.createDefaultSetJobsToDoneLOP(sqlAcc, lfsClient,
						jobsOfDocuments, this.getUser()).call();
				// Maps the jobs actually closed back to their documents. When none closed, null is
				// returned.
				if (updatedJobKeys.size() > 0) {
					return JobUtils.getDocumentsOfJobs(updatedJobKeys, sqlAcc);
				}
			}
			return null;
		} catch (final Exception e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Keeps only the documents of the element whose variant is in the given list.
	 */
	@Override
	public List<DokKeyObj> getDocumentsOfElements(int proBaseKey, List<KavKeyObj> variants) throws ComoException {
		Logger.APPLICATION.trace(
				getClass().getSimpleName() + ".getDocumentsOfElements: " + proBaseKey + ", " + variants);
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			DocumentLoader loader = new DocumentLoader(sqlAcc);
			List<DokKeyObj> docKeys = new ArrayList<>();
			for (DokKeyObj dokKey : loader.getDocuments(proBaseKey)) {
				if (variants.contains(new KavKeyObj(dokKey.getDokkavkeyi())))
					docKeys.add(dokKey);
			}
			return docKeys;
		}
	}

	/**
	 * Splits an element in the given variants with the central split configuration, then evicts
	 * the datasets the change log lists.
	 */
	@Override
	public ElementSplitChangeLog splitElement(int proBaseKey, List<KavKeyObj> variants, boolean isAutomatic)
			throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			ElementSplitConfig config = ElementSplitConfig.getConfig(masterDataAccessor.getGlobalCentralConfigAccessor());
			ElementSplitter splitter = new ElementSplitter(sqlAcc, isAutomatic);
			ElementSplitChangeLog changeLog = splitter.splitElement(proBaseKey,
					variants.toArray(new KavKeyObj[variants.size()]), config);
			evictCaches(changeLog);
			return changeLog;
		}
	}

	/**
	 * Merges an element in the given variants, with the same configuration and eviction as
	 * splitElement.
	 */
	@Override
	public ElementSplitChangeLog mergeElement(ProKeyObj sourceProKey, List<KavKeyObj> variants, boolean isAutomatic)
			throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			ElementSplitConfig config = ElementSplitConfig.getConfig(masterDataAccessor.getGlobalCentralConfigAccessor());
			ElementSplitter splitter = new ElementSplitter(sqlAcc, isAutomatic);
			ElementSplitChangeLog changeLog = splitter.mergeElement(sourceProKey,
					variants.toArray(new KavKeyObj[variants.size()]), config);
			evictCaches(changeLog);
			return changeLog;
		}
	}

	@Override
	public Collection<ProData> getElementSplits(ProKeyObj proKey, KatKeyObj katKey) throws ComoException {
		return elementSplitMergeDataProvider.getElementSplits(proKey, katKey);
	}

	/**
	 * True when at least one flash article reference exists for the given articles.
	 */
	@Override
	public boolean isFlashArticleReferences(List<ArtKeyObj> articles) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".isFlashArticleReferences: " + articles);
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			ProKeyObj[] articleReferences = FlashPriceUtil
					.getFlashArticleReferences(sqlAcc, articles.toArray(new ArtKeyObj[articles.size()]), false);
			return articleReferences.length > 0;
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Returns an instance of the {@code AbstractAssetAssignments} type by read all the assets assigned to the given {@code elementBaseKey} using
	 * the given {@code imageMode}.
	 *
	 * @param elementBaseKey
	 *            The base key identifying all the variants of the same element. Must not be null.
	 * @param mode
	 *            An enum type that shows which object types (Articles and/or Elements) we are interested in. Must not be null.
	 * @return An instance of the {@code AbstractAssetAssignments} type by read all the assets assigned to the given {@code elementBaseKey} using
	 *         the given {@code imageMode}.
	 * @throws ComoException
	 */

	@Override
	public AbstractAssetAssignments getElementMediaAssignments(int elementBaseKey, MediaProvider.ImageMode mode)
			throws ComoException {
		Logger.APPLICATION.trace(
				getClass().getSimpleName() + ".getElementMediaAssignments: " + elementBaseKey);
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			// Each image mode has its own cache keyed by element base key.
			Map<Integer, AbstractAssetAssignments> assetCacheForImageMode = getElementMediaCacheForImageMode(mode);
			if (!assetCacheForImageMode.containsKey(elementBaseKey)) {
				Logger.APPLICATION
						.trace(getClass().getSimpleName() + ".getElementMediaAssignments: CACHE MISS");
				// A miss loads the assignments with the asset types filter and the current layout
				// model.
				final Set<BtyKeyObj> filterAssetTypes = getFilterAssetTypes(sqlAcc);
				MediaAssignmentLoader mediaAssignmentLoader = new MediaAssignmentLoader(
						sqlAcc, this.masterAccessor.getMasterDataAccessor(),
						new MediaAssignmentModelDataProvider(this.lim.getLayoutModel()),
						filterAssetTypes, this.loader);
				AbstractAssetAssignments assetAssignments = mediaAssignmentLoader.getElementMediaAssignments(elementBaseKey, mode);
				// Only assets that pass the cluster filter for this element are kept, before the
				// result is cached.
				assetAssignments.retainAllAssets(filterByCluster(assetAssignments.getAssets(), elementBaseKey));
				assetCacheForImageMode.put(elementBaseKey, assetAssignments);
			}
			return assetCacheForImageMode.get(elementBaseKey);
		} 
	}

	/**
	 * Removes the element from the cache of every image mode currently held.
	 */
	@Override
	public void evictElementMediaAssignment(int elementBaseKey) {
		for (MediaProvider.ImageMode mode : assetAssignmentsCache.keySet()) {
			getElementMediaCacheForImageMode(mode).remove(elementBaseKey);
		}
	}

	/**
	 * Drops every cached element entry for the given image mode.
	 */
	@Override
	public void evictMediaAssignments(MediaProvider.ImageMode mode) {
		getElementMediaCacheForImageMode(mode).clear();
	}

	/**
	 * Looks up the standard variant of the project.
	 */
	@Override
	public KavKeyObj getDefaultVariant(KatKeyObj katKey) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getDefaultVariant: " + katKey);
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			CatalogInfoAccessor catalogAccessor = new CatalogInfoAccessor(sqlAcc);
			return catalogAccessor.getStandardVariant(katKey);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Returns false after logging when the check fails.
	 */
	protected boolean isCompressionRequired(DocumentCompressor compressor, DokKeyObj dokKey) {
		boolean required = false;
		try {
			required = compressor.isCompressionRequired(dokKey);
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
		}
		return required;
	}
	
	/**
	 * Built anew from the constructor values on each call.
	 */
	private LfsloginData getLfsloginData() {
		LfsloginData lfsLogin = new LfsloginData();
		lfsLogin.setLfsURL(this.lfsUrl);
		lfsLogin.setLfsUser(this.lfsUser);
		lfsLogin.setLfsPassword(this.lfsPassword);
		return lfsLogin;
	}
	
	
	/**
	 * Compresses the given documents. The returned set holds the base keys of the input whether or
	 * not anything changed; null or empty input gives no database access.
	 */
	@Override
	public Set<Integer> compressDocuments(List<DokKeyObj> documents) throws ComoException{
		if(documents!=null  && !documents.isEmpty()) {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				DocumentCompressor compressor = new DocumentCompressor(sqlAcc,getLfsloginData(), this.user.getName());
				compressor.compress(documents.toArray(DokKeyObj[]::new), true);
			}
		}
		
	    // Duplicate base keys collapse in the set. Keys (10,1), (10,2) and (11,1) give {10, 11}.
	    return (documents != null
                   ? documents.stream().map(DokKeyObj::getDokkeyi).collect(Collectors.toSet())
                   : Collections.emptySet());
	}
	
	/**
	 * Passes the variants to the compressor together with the head document.
	 */
	@Override
	public void extractVariantsFromCompression(DokKeyObj headDocumentKey, IntArray vars) throws ComoException{
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			DocumentCompressor compressor = new DocumentCompressor(sqlAcc,getLfsloginData(), this.user.getName());
			compressor.compress(new DokKeyObj[]{headDocumentKey}, true, vars);
		}	    
	}
	
	/**
	 * Returns the input keys as an unmodifiable list, not what the compressor produced.
	 */
	@Override
	public List<DokKeyObj> extractVariantsFromCompression(DokKeyObj[] dokVarKeys, IntArray variantKeys, boolean asSingleVariants) throws ComoException{
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			DocumentCompressor compressor = new DocumentCompressor(sqlAcc,getLfsloginData(), this.user.getName());
			compressor.extractVariants(dokVarKeys, variantKeys, asSingleVariants);
		}
		return List.of(dokVarKeys);
	}

	/**
	 * Synchronizes one source document variant into the target variants using a saved
	 * configuration of the synchronize dialog. Returns the documents the synchronization created
	 * or updated.
	 */
	@Override
	public List<DokKeyObj> synchronizeDocuments(final DokKeyObj sourceDocumentVariant, final List<KavKeyObj> targetVariants, final int configurationKey) {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			List<DokKeyObj> updatedDocuments = new ArrayList<>();
			SynchronizeData settings = new SynchronizeData();
			// load profile settings
			PropertyConfigurationXCGWrapper propertyConfigurationXCGWrapper = getDialogConfiguration(sqlAcc,
					"SynchronizeSettingsDialog");
			ConfigXMLModel configuration = propertyConfigurationXCGWrapper.loadConfiguration(configurationKey);
			// Each boolean property of the stored configuration becomes a 1 or 0 flag on
			// SynchronizeData.
			for (IPropertyData<?> property : PropertyConfigurationXMLWrapper
					.propertiesFromXML(configuration.getXML(), new SynchronizeDocumentsSerializer(null, null))) {
				DocSyncPropId docSyncId = DocSyncPropId.getEnum(property.getId().getPropertyId());
				// Property ids without a DocSyncPropId are skipped, and so are ids without a case
				// below.
				if (null != docSyncId) {
					switch (docSyncId) {
					// A CopyCatchwords value of true sets setUpdateCatchwordAssignments to 1, and
					// false sets it to 0; the cases below follow the same pattern.
					case CopyCatchwords:
						settings.setUpdateCatchwordAssignments(
								(short) (((Boolean) ((ITypedPropertyData<?>) property).getValue()) ? 1 : 0));
						break;
					case CopyGroupAssignments:
						settings.setUpdateGroupAssignments(
								(short) (((Boolean) ((ITypedPropertyData<?>) property).getValue()) ? 1 : 0));
						break;
					case CopyShopAssigmments:
						settings.setUpdateShopAssignments(
								(short) (((Boolean) ((ITypedPropertyData<?>) property).getValue()) ? 1 : 0));
						break;
					case CreateMissingArticlesAndProperties:
						settings.setAddMissingArticles(
								(short) (((Boolean) ((ITypedPropertyData<?>) property).getValue()) ? 1 : 0));
						break;
					case CreateMissingComponents:
						settings.setAddMissingComponents(
								(short) (((Boolean) ((ITypedPropertyData<?>) property).getValue()) ? 1 : 0));
						break;
					case CreateMissingDocument:
						settings.setAddMissingDocuments(
								(short) (((Boolean) ((ITypedPropertyData<?>) property).getValue()) ? 1 : 0));
						break;
					case CreateMissingElements:
						settings.setAddMissingElements(
								(short) (((Boolean) ((ITypedPropertyData<?>) property).getValue()) ? 1 : 0));
						break;
					case CreateMissingPrices:
						settings.setAddMissingPrices(
								(short) (((Boolean) ((ITypedPropertyData<?>) property).getValue()) ? 1 : 0));
						break;
					case OnlyUpdatePlacesComponents:
						settings.setSynchPlacedOnly(
								(short) (((Boolean) ((ITypedPropertyData<?>) property).getValue()) ? 1 : 0));
						break;
					case OverwriteDocFiles:
						settings.setUpdateFiles(
								(short) (((Boolean) ((ITypedPropertyData<?>) property).getValue()) ? 1 : 0));
						break;
					case OverwriteLayout:
						settings.setUpdateLayout(
								(short) (((Boolean) ((ITypedPropertyData<?>) property).getValue()) ? 1 : 0));
						break;
					case ResolveDocEquiv:
						settings.setDecompressDocuments(
								(short) (((Boolean) ((ITypedPropertyData<?>) property).getValue()) ? 1 : 0));
						break;
					case UpdateCampaigns:
						settings.setSyncSeason(
								(short) (((Boolean) ((ITypedPropertyData<?>) property).getValue()) ? 1 : 0));
						break;
					case UpdateExistingArticlesAndProperties:
						settings.setUpdateExistingArticles(
								(short) (((Boolean) ((ITypedPropertyData<?>) property).getValue()) ? 1 : 0));
						break;
					case UpdateExistingComponents:
						settings.setUpdateExistingComponents(
								(short) (((Boolean) ((ITypedPropertyData<?>) property).getValue()) ? 1 : 0));
						break;
					case UpdateExistingDocuments:
						settings.setUpdateExistingDocuments(
								(short) (((Boolean) ((ITypedPropertyData<?>) property).getValue()) ? 1 : 0));
						break;
					case UpdateExistingElements:
						settings.setUpdateExistingElements(
								(short) (((Boolean) ((ITypedPropertyData<?>) property).getValue()) ? 1 : 0));
						break;
					case UpdateExistingPages:
						settings.setUpdateExistingPages(
								(short) (((Boolean) ((ITypedPropertyData<?>) property).getValue()) ? 1 : 0));
						break;
					case UpdateExistingPrices:
						settings.setUpdateExistingPrices(
								(short) (((Boolean) ((ITypedPropertyData<?>) property).getValue()) ? 1 : 0));
						break;
					default:
						break;
					}
				}
			}
			final DocumentSynchronizer synchronizer = new DocumentSynchronizer(sqlAcc, false);
			SynchronizeChangeLog changeLog = synchronizer.synchronize(new DokKeyObj[] { sourceDocumentVariant },
					targetVariants.toArray(new KavKeyObj[targetVariants.size()]), settings, getLfsloginData(),
					this.user.getName(), null, false);
			// Cached datasets and raster field summaries of the touched documents are dropped
			// before the keys are returned.
			evictCaches(changeLog);
			updatedDocuments.addAll(changeLog.getNewDocKeys());
			updatedDocuments.addAll(changeLog.getUpdDocKeys());
			return updatedDocuments;
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}
	
	/**
	 * Wraps the checked exception, because the interface method declares none.
	 */
	@Override
	public IDepartmentAccessor getDepartmentAccessor(KtyKeyObj ktyKey) {
		try {
			return getMasterData().getDepartmentAccessor(ktyKey);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Erases each article variant in turn. The first failure stops the loop, so earlier articles
	 * stay erased.
	 */
	@Override
	public void deleteArticles(List<ArtKeyObj> articles) {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			PhysicalArticleEraser articleEraser = new PhysicalArticleEraser(sqlAcc);
			for (ArtKeyObj article : articles) {
				articleEraser.eraseVariant(article);
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Returns the additional department assignments of the given articles.
	 */
	@Override
	public List<OdzData> getDepartmentAssignmentsOfArticles(List<ArtKeyObj> articleKeys) throws ComoException {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getDepartmentAssignmentsOfArticles: " + articleKeys);
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			List<TypedKey> typedKeys = new ArrayList<>();
			for (ArtKeyObj key : articleKeys) {
				typedKeys.add(TypedKey.createKey(key));
			}
			DepartmentAssignmentHandler depAssignmentHandler = new DepartmentAssignmentHandler(sqlAcc);
			return depAssignmentHandler.getAdditionalDepartments(typedKeys);
		}
	}
	
	/**
	 * The configuration wrapper is bound to the current user, this provider's locale and the given
	 * cursor.
	 */
	@Override
	public PropertyConfigurationXCGWrapper getDialogConfiguration(SQLAccess sqlAcc, String dialogId) {
		return new PropertyConfigurationXCGWrapper(dialogId, user.getName(), locale, loader, new UserConfigDataProviderLFC(sqlAcc));
	}
	
	/**
	 * Reads the column list from central configuration as a comma-separated string. For
	 * "artbezc,artnrc" it returns both names in that order.
	 */
	@Override
	public List<String> getArticleColumns() throws ComoException {
		String columns = this.getCentralConfigAccessor().getValue("LAGO", "MerchPlanning", "PlanningViewArticleColumns");
		List<String> columnsList = new ArrayList<>();
		if (null != columns && !columns.isEmpty()) {
			String[] splittedColumns = StringTools.stringToArray(columns, ",");
			columnsList.addAll(Arrays.asList(splittedColumns));
		}
		// Without a configured value the three default columns are returned.
		if (columnsList.isEmpty()) {
			columnsList.add("artbezc");
			columnsList.add("artanrc");
			columnsList.add("artinfc");
		}
		return columnsList;
	}

	/**
	 * A new builder for this project type is created on each call.
	 */
	@Override
	public TableHierarchyBuilder getTableHierarchyBuilder() {
		TableHierarchyBuilder retval = new TableHierarchyBuilder(this.cursorFactory, this.masterAccessor, this.ktyKey,
				this.locale);
		return retval;
	}

	@Override
	public IEditEleDataProvider getEditEleDataProvider() {
		return editElementDataProvider;
	}

	@Override
	public IEditArtDataProvider getEditArtDataProvider() {
		return editArticleDataProvider;
	}

	@Override
	public IEditPriceDataProvider getEditPrsDataProvider() {
		return editPriceDataProvider;
	}

	/**
	 * Regional switch-outs are computed for this project only.
	 */
	@Override
	public ListMap<Integer, KavKeyObj> getRegionalSwitchOuts(final String regionalSwitchOutElementField, final String regionalSwitchOutElementValue) throws ComoException {
		if(switchoutsDataProvider == null){
			switchoutsDataProvider = new SwitchOutsDataProvider(this.cursorFactory.getCursor(), masterAccessor.getMasterDataAccessor());
		}
		return switchoutsDataProvider.getRegionalSwitchOuts(regionalSwitchOutElementField, regionalSwitchOutElementValue, this.katKey);
	}
	
	/**
	 * Null or empty input returns an immutable empty map without database access.
	 */
	@Override
	public Map<DvfKeyObj, DokKeyObj> getDocumentVariants(List<DvfKeyObj> keysToLoad) throws ComoException {
		if (keysToLoad != null && !keysToLoad.isEmpty()) {
			try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
				return DocumentVariantLoader.getDocumentVariants(sqlAcc, keysToLoad);
			}
		}
		return Collections.emptyMap();
	}
	
	/**
	 * Same empty-input rule as getDocumentVariants.
	 */
	@Override
	public Map<DvfKeyObj, DokKeyObj> getDocumentVariantFiles(List<DokKeyObj> keysToLoad, boolean standardDocVariantOnly) throws ComoException {
		if (keysToLoad != null && !keysToLoad.isEmpty()) {
			try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
				return DocumentVariantLoader.getDocumentVariantFiles(sqlAcc, keysToLoad, standardDocVariantOnly);
			}
		}
		return Collections.emptyMap();
	}

	/**
	 * Finds, for the given copy mode, the variants the source elements can be copied into.
	 */
	@Override
	public List<KavKeyObj> getCopyElementTargetVariants(List<ProKeyObj> sourceElementKeys, KatKeyObj katKey, CopyMode copyMode)
			throws ComoException {
		ElementCopyTargetFinder finder = new ElementCopyTargetFinder(new CopyTargetFinderDataProviderLFC(this.cursorFactory));
		return Arrays.asList(finder.getCopyTargets(sourceElementKeys.toArray(new ProKeyObj[sourceElementKeys.size()]), katKey, copyMode));
	}
	
	@Override
	public ProData getElementRow(int proBaseKey) throws ComoException {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			return new ElementLoader(sqlAcc).getElementRow(proBaseKey);		
		}
	}
	
	/**
	 * A null key gives null instead of reaching the loader.
	 */
	@Override
	public ProData getElementData(ProKeyObj proKey) throws ComoException {
		if (proKey != null) {
			return this.loader.load(proKey);
		}
		return null;
	}

	/**
	 * Falls back to an empty RakKeyObj when the lookup fails.
	 */
	@Override
	public RakKeyObj getTableComponentCategory() {
		try {
			return getTableComponentCategory(this.ktyKey);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}
		return new RakKeyObj();
	}

	@Override
	public void logEvent(EventLogEntry logEntry) throws ComoException {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			EventLogger logger = new EventLogger(sqlAcc);
			logger.logEvent(logEntry);
		}
	}

	/**
	 * The provider is built on first use from the assembly provider's central configuration.
	 */
	@Override
	public Set<String> getTableComponentsOfDocuments(KtyKeyObj catalogType, List<DokKeyObj> documents) {
		if (this.tableComponentDataProvider == null) {
			IAccessor accessor = this.assemblyDataProvider.getMasterDataAccessor().getGlobalCentralConfigAccessor();
			this.tableComponentDataProvider = new TableComponentDataProvider(this.cursorFactory, accessor);
		}
		return this.tableComponentDataProvider.getTableComponentsOfDocuments(catalogType, documents);
	}

	/**
	 * Asks whether the current user has open jobs on the given documents.
	 */
	@Override
	public boolean isUserHasOpenJobsForDocuments(Set<DokKeyObj> documents) {
		boolean retval = false;
		try {
			try (final SQLAccess sqlAcc = cursorFactory.getCursor()) {
				retval = JobUtils.isUserHasOpenJobsForDocuments(new ArrayList<DokKeyObj>(documents), new BnuKeyObj(this.getUser()),
						sqlAcc, getRightsChecker());
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
		return retval;
	}

	/**
	 * Returns the article assignment keys of the given element variants.
	 */
	@Override
	public List<AezKeyObj> getArticleAssignmentKeys(List<ProKeyObj> elementVariants) {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			ArticleAssignmentLoader loader = new ArticleAssignmentLoader(sqlAcc);
			return Arrays.asList(loader.getAssignmentKeys(elementVariants.toArray(new ProKeyObj[elementVariants.size()])));
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Preview URLs are built with the master accessor's password crypt.
	 */
	@Override
	public Map<DokKeyObj, String> getPreviewUrls(Map<DokKeyObj, String> downloadFileNames) {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			DocumentPreviewLoader documentPreviewLoader = DocumentPreviewLoader.createDefault(sqlAcc);
			return documentPreviewLoader.getPreviewUrls(downloadFileNames, this.masterAccessor.getPwCrypt());
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public Collection<ProData> getElementVariants(Set<Integer> elementBaseKeys) {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			ElementLoader loader = new ElementLoader(sqlAcc);
			return loader.getAllElementVariants(elementBaseKeys);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public Collection<KomData> getComponentVariants(Set<Integer> elementBaseKeys) {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			return ComponentsLoader.load(elementBaseKeys, sqlAcc);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public Collection<ArtData> getArticleVariants(Set<Integer> articleBaseKeys) {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			ArticleLoader loader = new ArticleLoader(sqlAcc);
			return loader.getAllArticleVariants(articleBaseKeys, this.katKey);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * The cast assumes the loader returns a List.
	 */
	@Override
	public List<ArtData> getArticleVariantsFromProject(Set<Integer> articleBaseKeys, KatKeyObj katKey) {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			ArticleLoader loader = new ArticleLoader(sqlAcc);
			return (List<ArtData>)loader.getAllArticleVariants(articleBaseKeys, katKey);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public Collection<AezData> getElementArticleAssignmentVariants(Set<Integer> elementBaseKeys) {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			ArticleAssignmentLoader loader = new ArticleAssignmentLoader(sqlAcc);
			return loader.getAssignments(elementBaseKeys);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}
	
	/**
	 * Scripts of this project's type.
	 */
	@Override
	public ScriptAccessor getScriptAccessor() {
		try {
			return this.masterDataAccessor.getScripts(this.ktyKey);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * The asset order model is built with this provider's user, password, LFS URL and project
	 * keys.
	 */
	@Override
	public EditAssetOrderModel createAssetOrderModel(ProKeyObj[] proKeys, ArtKeyObj[] artKeys) {
		return new EditAssetOrderModel(getLocale(), this.editAssetOrderDataProvider, this.getUser(), this.getPassword(), this.lfsUrl, this.ktyKey,
				this.katKey, proKeys, artKeys);
	}

	/**
	 * Opens the property editor in new mode for the first article's base key over the distinct
	 * variants of all given articles. artKeys must not be empty.
	 */
	@Override
	public EditPropertyModel createEditAflModel(ArtKeyObj[] artKeys) {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			final List<KavKeyObj> kavKeys = new ArrayList<>();
			for (final ArtKeyObj a : artKeys) {
				// Variant keys are kept in first-seen order without duplicates.
				if (!kavKeys.contains(new KavKeyObj(a.getArtkavkeyi()))) {
					kavKeys.add(new KavKeyObj(a.getArtkavkeyi()));
				}
			}

			LFSClient lfsClient = new LFSClient();
			lfsClient.setServlet(this.lfsUrl, this.lfsUser, this.lfsPassword);
			return EditPropertyModel.createForNewMode(this.aflDataProvider,
					this.locale, this.katKey, artKeys[0].getArtkeyi(),
					kavKeys.toArray(new KavKeyObj[0]), new HirKeyObj(-1, 0), new FtyKeyObj(0),
					true);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Returns the documents whose compression is required. All variants of a base document are
	 * decided together by its first listed variant.
	 */
	@Override
	public List<DokKeyObj> isCompressionRequiered(List<DokKeyObj> documents) {
		List<DokKeyObj> retval = new ArrayList<DokKeyObj>();
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			final DocumentCompressor compressor = new DocumentCompressor(sqlAcc,getLfsloginData(), this.user.getName());
			// group the documents by their base key
			ListMap<Integer, DokKeyObj> documentsByDokkeyiMap = new ListMap<Integer, DokKeyObj>();
			for (DokKeyObj document : documents) {
				documentsByDokkeyiMap.add(document.getDokkeyi(), document);
			}
			// For keys (10,1), (10,2) and (11,1), only (10,1) and (11,1) are checked; (10,2)
			// follows (10,1).
			for (Integer dokkeyi : documentsByDokkeyiMap.keySet()) {
				List<DokKeyObj> docs = documentsByDokkeyiMap.get(dokkeyi);
				if (compressor.isCompressionRequired(docs.get(0))) {
					// all or none decided by 1st document variant
					retval.addAll(docs);
				}
			}
			return retval;
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public <T extends DataSet> T[] loadAll(final DataSetKey[] shopList, final Class<T> shopListEntryType)
			throws ComoException {
		return this.loader.loadAll(shopList, shopListEntryType);
	}

	@Override
	public DataSet[] loadSorted(DataSetKey[] shopList) throws ComoException {
		return this.loader.loadSorted(shopList);
	}

	@Override
	public <T extends DataSet> T[] loadSorted(DataSetKey[] shopList, Class<T> shopListEntryType) throws ComoException {
		return this.loader.loadSorted(shopList, shopListEntryType);
	}

	@Override
	public <K extends DataSetKey, T extends DataSet> List<T> load(final Collection<K> keys) throws ComoException {
		return this.loader.load(keys);
	}

	/**
	 * Equivalent variants at level 0 for the document, memoised per document key.
	 */
	@Override
	public List<KavKeyObj> getEquivalentDocumentVariants(final DokKeyObj docKey) throws ComoException {
		List<KavKeyObj> result = equivalentDocumentCache.get(docKey);
		if (result == null) {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				final EquivalenceListProvider provider = new EquivalenceListProvider(sqlAcc);
				result = provider.getEquiVariant(docKey.getDokkeyi(), new KavKeyObj(docKey.getDokkavkeyi()), 0);
				equivalentDocumentCache.put(docKey, result);
			}
		}
		return result;
	}

	/**
	 * Computes a raster field's assignment state from the cached element summary of the base
	 * document and its cached variant set.
	 */
	@Override
	public RasterFieldAssignmentStateEnum getRasterFieldAssignmentState(final DokKeyObj docKey,
			final int pageNum, final short rasterFieldNum) throws ComoException {
		List<ElementRasterFieldAssignmentSummary> sum = eleRasterFieldAssignmentSummaryCache.get(docKey.getDokkeyi());
		if (sum == null) {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				sum = new RasterFieldAllocationLoader(sqlAcc).getElementRasterFieldAssignmentSummary(docKey.getDokkeyi());
				eleRasterFieldAssignmentSummaryCache.put(docKey.getDokkeyi(), sum);
			}
		}
		return LayoutInteractionModelUtils.calculateRasterFieldAssignmentState(
				pageNum, rasterFieldNum,
				getDocumentVariants(docKey.getDokkeyi()), sum);
	}

	/**
	 * Variant set of a base document, loaded once per base key until evictCaches().
	 */
	private Set<KavKeyObj> getDocumentVariants(int baseDocKey) throws ComoException {
		Set<KavKeyObj> variants = docPrjVariantCache.get(baseDocKey);
		if (variants == null) {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				variants = new HashSet<KavKeyObj>(Arrays.asList(new DocumentVariantsLoader(sqlAcc).getAllVariants(baseDocKey)));
				docPrjVariantCache.put(baseDocKey, variants);
			}
		}
		return variants;
	}

	/**
	 * Not cached; each call queries the variants that have a document with content.
	 */
	@Override
	public Set<KavKeyObj> getAllPossibleDocumentVariants(int baseDokKey) throws ComoException {
		Set<KavKeyObj> variants = null;
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			variants = new HashSet<KavKeyObj>(DocumentVariantsLoader.getExistingDocumentWithContentVariants(sqlAcc, baseDokKey));
		}
		return variants;
	}

	/**
	 * Returns false for null input. Otherwise it is false only when the prelayout settings require
	 * raster variants to fit element variants and some editable variant lacks the field; the model
	 * then shows an error naming those variants.
	 */
	@Override
	public boolean isRasterVariantsFitElementVariants(ProKeyObj proKey, PrelayoutRasterField prelayoutRasterField) {
		boolean valid = false;
		if (proKey != null && prelayoutRasterField != null) {
			valid = true;
			
			AbstractPrelayoutSettings settings = this.lim.getPrelayoutSettings();
			
			DokKeyObj dokKey = prelayoutRasterField.getDocumentKey();
			
			if (settings.isRasterVariantsNeedToFitElementVariants()) {
				List<KavKeyObj> variantsInWhichRasterFieldDoesNotExist = getVariantKeysInWhichTheRasterFieldNumberDoesNotExist(prelayoutRasterField);

				if (!variantsInWhichRasterFieldDoesNotExist.isEmpty()) {
					valid = false;
					
					this.lim.showRasterVariantsDontFitElementVariantsError(dokKey, variantsInWhichRasterFieldDoesNotExist);
				}
			}
		}
		
		return valid;
	}

	/**
	 * Lists the editable physical variants of the field's base document in which the field has no
	 * adjustment in the model or is marked as removed.
	 */
	private List<KavKeyObj> getVariantKeysInWhichTheRasterFieldNumberDoesNotExist(
			PrelayoutRasterField prelayoutRasterField) {
		DokKeyObj dokKey = prelayoutRasterField.getDocumentKey();
		
		LayoutModel layoutModel = this.lim.getLayoutModel();
		
		ArrayList<KavKeyObj> resultVariantKeys = new ArrayList<>();
		
		int baseRfaKey = prelayoutRasterField.getKey().getRfakeyi();
		
		VariantInfoAccessor via = lim.getVariantInfoAccessor();
		
		List<KavKeyObj> editableVariantKeys = via.getEditableVariants();
		
		List<DokKeyObj> physDokVarKeys = layoutModel.getPhysicalDocumentVariants(dokKey.getDokkeyi());

		List<DokKeyObj> affectedDokKeys = physDokVarKeys.stream().filter(
				dK -> editableVariantKeys.contains(new KavKeyObj(dK.getDokkavkeyi()))).toList();
		
		List<KavKeyObj> editableDocumentVariantKeys = affectedDokKeys.stream().map(dK -> new KavKeyObj(dK.getDokkavkeyi())).toList();
		
		for (KavKeyObj variantKey : editableDocumentVariantKeys) {
			// The adjustment is looked up by the field's base key and the variant.
			RfaKeyObj rfaKey = new RfaKeyObj(baseRfaKey, variantKey.getKavkeyi());
			
			MRasterField mRasterField = layoutModel.getRasterfieldAdjustment(rfaKey);
			
			DokKeyObj dokVarKey = new DokKeyObj(dokKey.getDokkeyi(), variantKey.getKavkeyi());
			
			if (affectedDokKeys.contains(dokVarKey) && (mRasterField == null || mRasterField.isRemovedField())) {
				resultVariantKeys.add(variantKey);
			}
		}
		return resultVariantKeys;
	}

	/**
	 * Joins the variant group assignments of the given project variants with the separator.
	 */
	@Override
	public String getVariantGroupsForVariantsAsString(DokKeyObj dokKey, List<KavKeyObj> prjVariants, String separator) {
		return new VariantGroupAssigner(this, dokKey, this.katKey, prjVariants).getVariantGroupAssignmentsAsString(separator);
	}

	/**
	 * A scripting evaluation error comes back as an error result; any other exception is rethrown.
	 */
	@Override
	public IAssemblyInteractionModelDataProvider.ScriptEvalResult assignProjectCalculatorsToArticles(final int baseArtKey, final List<KavKeyObj> prjVarKeys)
			throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			CalcAssignmentTool tool = new CalcAssignmentTool(this.masterDataAccessor, sqlAcc);
			return tool.assignProjectCalculatorsToArticles(this.katKey, baseArtKey, prjVarKeys);
		} catch ( Exception e) {
			if ( e instanceof ComoException ce && ce.getErrorType()==ErrorType.SCRIPTING_EVAL_ERROR ) {
				return IAssemblyInteractionModelDataProvider.ScriptEvalResult.error(ce);
			}
			throw e;
		}
	}

	/**
	 * Same error handling as for articles, for project calculators on elements.
	 */
	@Override
	public IAssemblyInteractionModelDataProvider.ScriptEvalResult assignProjectCalculatorsToElements(final int baseProKey, final List<KavKeyObj> kavKeys)
			throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			CalcAssignmentTool tool = new CalcAssignmentTool(this.masterDataAccessor, sqlAcc);
			return tool.assignProjectCalculatorsToElements(this.katKey, baseProKey, kavKeys);
		} catch (ComoException e) {
			if ( e instanceof ComoException && e.getErrorType()==ErrorType.SCRIPTING_EVAL_ERROR ) {
				return IAssemblyInteractionModelDataProvider.ScriptEvalResult.error(e);
			}
			throw e;
		}
	}

	@Override
	public KavKeyObj getFirstDocumentHeadVariant(final int baseDokKey, List<Integer> documentVariants)
			throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			CatalogVariantLoader loader = new CatalogVariantLoader(sqlAcc);
			return loader.getFirstDocumentHeadVariant(baseDokKey, documentVariants);
		}
	}

	@Override
	public IElementSplitMergeDataProvider getElementSplitMergeDataProvider() {
		return this.elementSplitMergeDataProvider;
	}

	@Override
	public RfaData getRasterFieldAdjustment(final RfaKeyObj rfaKey) throws ComoException {
		return this.loader.load(rfaKey);
	}

	@Override
	public IVariantTypeSelectionDataProvider getVariantTypeSelectionDataProvider() {
		return this.variantTypeSelectionDataProvider;
	}

	/**
	 * Maps each base document of the project to the set of KavData rows of the variants that have
	 * a document row.
	 */
	@Override
	public Map<Integer, Set<KavData>> getDocuments(final KatKeyObj katKey) throws NullPointerException, ComoException {
		SafeGuard.notNull(katKey);
		Map<Integer, Set<KavKeyObj>> docData = new HashMap<>();
		Map<Integer, Set<KavData>> headVariants = new HashMap<>();
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			DokData condDokData = new DokData();
			condDokData.setDokkatkeyi(katKey.getKatkeyi());
			List<DokData> projectDokData = DataSetTools.getRows(sqlAccess, DokData.class, condDokData);
			projectDokData.forEach(dokData -> {
				Set<KavKeyObj> documentVariants = docData.computeIfAbsent(dokData.getDokkeyi(), key -> new HashSet<>());
				documentVariants.add(new KavKeyObj(dokData.getDokkavkeyi()));
			});
			for (Map.Entry<Integer, Set<KavKeyObj>> entry : docData.entrySet()) {
				List<KavData> kavData = this.loader.load(entry.getValue());
				headVariants.put(entry.getKey(), new HashSet<>(kavData));
			}
		}
		return headVariants;
	}

	/**
	 * True when a document row with exactly this base key and variant exists.
	 */
	@Override
	public boolean isPhysicalDocument(DokKeyObj dokKey) throws NullPointerException, ComoException {
		SafeGuard.notNull(dokKey);
		boolean result = false;
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			DokData condDokData = new DokData();
			condDokData.setDokkeyi(dokKey.getDokkeyi());
			condDokData.setDokkavkeyi(dokKey.getDokkavkeyi());
			result = DataSetTools.exists(sqlAccess, DokData.class, condDokData);
		}
		return result;
	}

	/**
	 * Looks up the equivalence row in which the given variant is a member at the configured level;
	 * the head variant is that row's dvekavkeyi. For document 10 variant 5 with a row (10, head 3,
	 * member 5), (10,3) is returned. Without such a row, the input key is returned.
	 */
	@Override
	public Optional<DokKeyObj> getHeadVariant(DokKeyObj dokKey) throws NullPointerException, ComoException {
		SafeGuard.notNull(dokKey);
		DveData condDveData = new DveData();
		condDveData.setDvedokkeyi(dokKey.getDokkeyi());
		condDveData.setDvekvekeyi(dokKey.getDokkavkeyi());
		// Level 0 is used when the single-level override is set, otherwise level 1.
		condDveData.setDvelvls(isCompressionMethodSingleLevelOverrideSet() ? DveLevelEnum.LEVEL_0.value : DveLevelEnum.LEVEL_1.value);
		Optional<DokKeyObj> result = Optional.empty();
		List<DveData> dves;
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			dves = DataSetTools.getRows(sqlAccess, DveData.class, condDveData);
			result = dves.stream().filter(dveData -> dveData.getDvekvekeyi() == dokKey.getDokkavkeyi()).map(dveData -> new DokKeyObj(dveData.getDvedokkeyi(), dveData.getDvekavkeyi())).findFirst();
			return result.isPresent() ? result : Optional.of(dokKey);
		}
	}
	
	/**
	 * Reads the single-level compressor switch. Any failure is logged and treated as false.
	 */
	public boolean isCompressionMethodSingleLevelOverrideSet() {
		try {
			return this.getCentralConfigAccessor().getBooleanValue("LAGO", "Compressor", "SingleLevelOverride", false);
		} catch(Exception t) {
			Logger.APPLICATION.error(t.getLocalizedMessage(),t);
			return false;
		}
	}
	
	/**
	 * Returns every row of the base document; a key below 1 fails the guard.
	 */
	@Override
	public List<DokData> getDocumentData(final int dokBaseKey) throws ComoException {
		SafeGuard.isTrue(dokBaseKey > 0, "Given argument for baseDokKey is less then 1!");
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			DokData condDokData = new DokData();
			condDokData.setDokkeyi(dokBaseKey);
			return DataSetTools.getRows(sqlAccess, DokData.class, condDokData);
		}
	}
	
	/**
	 * The customer argument is only checked for null and does not affect the result.
	 */
	@Override
	public String getProjectVariantTypeSortOrderFieldName(String customer) throws ComoException {
		SafeGuard.notNull(customer);
		String fieldName = getCentralConfigAccessor().getValue("LAGO", "Sorting", "DocumentVariants");
		
		// Fall back to the default sort field if the configured one is unknown
		return KvtData.findKvtField(fieldName) > -1 ? fieldName : KvtData.getKvtFieldName(12);
	}
	
	@Override public <T extends DataSet> List<T> loadConditional(T conditionalDataSet, int[]conditionFields) throws ComoException {
		return this.loader.loadConditional(conditionalDataSet, conditionFields);
	}

	@Override
	public int getMaxImagesPerRasterfield() throws ComoException {
		// Defaults to 1 when central configuration has no value.
		return getCentralConfigAccessor().getIntValue("LAGO", "Prelayout", "MaxImagesPerRasterField", 1);
	}

	@Override
	public List<KavKeyObj> getOrderedVariantKeys(int dokBaseKey, List<KavKeyObj> unorderedKavs, String kvtSortFieldName) throws ComoException {
		try(SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
	    CatalogVariantLoader loader = new CatalogVariantLoader(sqlAccess);
    	return loader.getOrderedVariantKeys(dokBaseKey, unorderedKavs, kvtSortFieldName);						
		}
	}
	
	@Override
	public void deleteElementsWithoutRasterFieldAssignment(List<DokKeyObj> documentKeys) {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			ElementLoader loader = new ElementLoader(sqlAcc);
			PhysicalElementEraser eraser = new PhysicalElementEraser(sqlAcc);
			for (DokKeyObj key : documentKeys) {
				ProKeyObj[] proKeys =  loader.getElements(key, true, -1, 0);
				eraser.erase(Arrays.asList(proKeys), false);
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	
	/**
	 * Moves the cached article media of the given articles from one element to another. This
	 * happens only when both elements are cached for ARTICLES as
	 * AssetAssignmentsArticlesPreferred; otherwise nothing changes.
	 */
	@Override
	public void moveElementArticleMediaAssignmentsInCache(Set<Integer> artKeys, int sourceElemenetBaseKey, int targetElementBaseKey){
		AbstractAssetAssignments sourceAssignments = getElementMediaCacheForImageMode(MediaProvider.ImageMode.ARTICLES).get(sourceElemenetBaseKey);
		AbstractAssetAssignments targetAssignments = getElementMediaCacheForImageMode(MediaProvider.ImageMode.ARTICLES).get(targetElementBaseKey);
		if (sourceAssignments instanceof AssetAssignmentsArticlesPreferred sourceAssetAssignmentsArticlesPreferred && targetAssignments instanceof AssetAssignmentsArticlesPreferred targetAssetAssignmentsArticlesPreferred) {
			List<BldKeyObj> assetKeys = new ArrayList<>();
			for (Integer artKey : artKeys) {
				List<BldKeyObj> tempAssetKeys = sourceAssetAssignmentsArticlesPreferred.getArticleAssets(artKey);
				if (tempAssetKeys != null) {
					assetKeys.addAll(tempAssetKeys);
				}
			}
			// Every collected asset is mapped to every given article. Articles 1 and 2 with assets
			// A and B give the mappings 1→A, 1→B, 2→A and 2→B in the target.
			for (BldKeyObj assetKey : assetKeys) {
				targetAssetAssignmentsArticlesPreferred.addAsset(assetKey);
				for (Integer artKey : artKeys) {
					targetAssetAssignmentsArticlesPreferred.addArticleAssetMapping(artKey, assetKey);
				}
			}
			// The articles are removed from the source only after the target has been filled.
			artKeys.forEach(sourceAssetAssignmentsArticlesPreferred::removeArticle);
		}
	}
	
	/**
	 * Removes the articles from the element's cached ARTICLES assignments; other assignment types
	 * are left alone.
	 */
	@Override
	public void removeElementArticleMediaAssignmentsInCache(int elementBaseKey, Set<Integer> artKeys){
		AbstractAssetAssignments assignments = getElementMediaCacheForImageMode(MediaProvider.ImageMode.ARTICLES).get(elementBaseKey);

		if (assignments != null && assignments instanceof AssetAssignmentsArticlesPreferred) {
			artKeys.forEach( artKey -> ((AssetAssignmentsArticlesPreferred)assignments).removeArticle(artKey) );
		}
	}

	/**
	 * Erases elements that have no articles left and are listed in elementsWithDeletedArticles.
	 * Each head document is searched in its own variant and its equivalent variants.
	 */
	@Override
	public void deleteElementsHavingNoArticles(List<DokKeyObj> headDocuments, List<ProKeyObj> elementsWithDeletedArticles) {
		final HeadVariantDataProvider dp = new HeadVariantDataProvider(cursorFactory);
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			ElementLoader loader = new ElementLoader(sqlAcc);
			List<ProKeyObj> elementsToDelete = new ArrayList<>();
			for (DokKeyObj key : headDocuments) {			
				Set<Integer> variants = new HashSet<Integer>(); 
				variants.add(key.getDokkavkeyi());
				DokData document = this.loader.load(key);
				// Equivalences are read at level 0 when the single-level override is set,
				// otherwise at level 1.
				DveData[] dveDatas = dp.getDocumentEquivalences(key.getDokkeyi(), isCompressionMethodSingleLevelOverrideSet() ? DveLevelEnum.LEVEL_0.value : DveLevelEnum.LEVEL_1.value);
				Stream.of(dveDatas).map(DveData::getDvekvekeyi).forEach(variants::add);
				// A head document that cannot be loaded contributes nothing. All collected
				// elements are erased together at the end.
				if (document!=null) {
					for (Integer variant : variants) {
						List<ProKeyObj> proKeys = loader.getElementsWithoutAssignedArticles(document.getDoksnei(), document.getDoksnli(), new KavKeyObj(variant));
						elementsToDelete.addAll(proKeys.stream().filter(proKey -> elementsWithDeletedArticles.contains(proKey)).collect(Collectors.toList()));					
					}
				}				
			}
			PhysicalElementEraser eraser = new PhysicalElementEraser(sqlAcc);
			eraser.erase(elementsToDelete, false);
			
		} catch (ComoException e) {			
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
			
		}		
	}

	@Override
	public RafKeyObj getElementLayoutByName(VgbKeyObj documentTemplateKey, String elementLayoutName) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			ElementLayoutLoader elementLayoutLoader = new ElementLayoutLoader(sqlAcc);
			return elementLayoutLoader.getElementLayoutByName(documentTemplateKey, elementLayoutName);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * The asset types filter is loaded once and then kept in the inherited field.
	 */
	@Override
	public List<BldKeyObj> getMediaAssignments(Collection<Integer> elementBaseKeys, Collection<Integer> articleBaseKeys, MediaAssignmentsModeEnum mode) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			List<Integer> elementBaseKeysToLoad = new ArrayList<>(elementBaseKeys);
			if (this.filterAssetTypes == null) {
				this.filterAssetTypes = getFilterAssetTypes(sqlAcc);
			}
			MediaAssignmentLoader mediaAssignmentLoader = new MediaAssignmentLoader(sqlAcc, this.masterAccessor.getMasterDataAccessor(),
					new MediaAssignmentModelDataProvider(this.lim.getLayoutModel()), this.filterAssetTypes, this.loader);
			return mediaAssignmentLoader.getMediaAssignments(elementBaseKeysToLoad, articleBaseKeys, mode);
		}
	}

	/**
	 * Deletes rows matching the given ProData sets; null does nothing.
	 */
	@Override
	public void deleteElements(Collection<ProData> proData) throws ComoException {
		if (proData != null) {
			try (final SQLAccess sqlAcceess = this.cursorFactory.getCursor()) {
				List<ProData> condProData = proData.stream().toList();
				DataSetTools.delRows(sqlAcceess, ProData.class, condProData);
			}
		}
	}

	/**
	 * Queues certified-planning and planning-proof automation jobs for the given documents. This
	 * follows the job settings of each document's workflow status and the user's rights per
	 * document.
	 */
	@Override
	public void createAutomatJobs(Collection<DokKeyObj> documentKeys) throws ComoException {
		try (final SQLAccess sqlAcceess = this.cursorFactory.getCursor()) {
			final String userName = this.masterAccessor.getUserName();
			AutoJobsBuilder jobsBuilder = new AutoJobsBuilder();
			AquRowBuilder rowBuilder =new AquRowBuilder();
			DocumentRightsChecker documentRightsChecker = getRightsChecker().createDocumentRightsChecker();
				// Documents are grouped by workflow status, so the job settings are loaded once
				// per status.
				Map<Short, List<WobData>> stausWobMap  = Arrays.stream(WorkflowObjectLoader.getWorkflowDataOfDocuments(documentKeys.toArray(new DokKeyObj[] {}), sqlAcceess)).collect(Collectors.groupingBy(WobData::getWobstakeys));
				for  (Map.Entry<Short, List<WobData>> entity : stausWobMap.entrySet()) {
					StaKeyObj staKey = new StaKeyObj(entity.getKey());
					for (JseData jseData : AutoJobSettingsHandler.load(sqlAcceess, staKey, AutoJobTypeEnum.AUTOJOB_DOC_CERTIFIED_PLANNING, AutoJobTypeEnum.AUTOJOB_PLANNING_PROOF)) {
						JseKeyObj jobSettingsKey = jseData.createKeyObj();
						List<DokKeyObj> dokKeys = entity.getValue().stream().map(wobData -> new DokKeyObj(wobData.getWobobjkeyi(),wobData.getWobvarkeyi())).toList();
						// Rows come from each workflow row's object and variant keys.
						List<DokData> dokList = this.loader.load(dokKeys);
						for (DokData dokData : dokList) {
							DokKeyObj documentKey = dokData.createKeyObj();
							DvaKeyObj docVariantKey = new DvaKeyObj(dokData.getDokdvakeyi());
							KavKeyObj catVariantKey = new KavKeyObj(dokData.getDokkavkeyi());

							AutoJobDescriptor descriptor  = null;
							// A job of either type is built only when the rights checker allows it
							// for that document; any other job type fails the guard.
							switch (AutoJobTypeEnum.getEnum(jseData.getJsetyps())) {
							case AUTOJOB_DOC_CERTIFIED_PLANNING:
								if (documentRightsChecker.mayCreatePlanningCertDocument(documentKey)) {
									  descriptor = jobsBuilder.newDocCertifiedPlanning(docVariantKey, catVariantKey, staKey, staKey, jobSettingsKey, userName);
								}
								break;
							case AUTOJOB_PLANNING_PROOF:
								if (documentRightsChecker.mayCreatePlanningEProof(documentKey)) {
									descriptor = jobsBuilder.newPlanningProof(docVariantKey, catVariantKey, staKey, staKey,jobSettingsKey,userName);
								}
								break;
							default:
								SafeGuard.isTrue(false, "Unsupported job type."); // system internal fault
								break;
							}
							if( descriptor!=null) {
								AquData aquData = rowBuilder.newRow(descriptor);
								// A row identical to an existing one is not inserted again.
								if( !DataSetTools.exists(sqlAcceess, AquData.class, aquData)) {
									DataSetTools.insRow(sqlAcceess, aquData, true);
								}
							}
						}
					}
				}
			}
	}

	/**
	 * Returns the keys of all rows of the base document; its key must be above 0.
	 */
	@Override
	public List<DokKeyObj> getHeadVariants(int baseDokKey) throws ComoException {
		SafeGuard.greaterThan(baseDokKey, 0L);
		DokData condDokData = new DokData();
		condDokData.setDokkeyi(baseDokKey);
		List<DokData> dokDataList;
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			dokDataList = DataSetTools.getRows(sqlAccess, DokData.class, condDokData);
			return dokDataList.stream().map(DokData::createKeyObj).toList();
		}
	}

	/**
	 * Finds the head of the given variant at level 1 and returns every member variant of that
	 * head. When no row or no member is found, a list with the input variant alone is returned.
	 */
	@Override
	public List<KavKeyObj> getEquivalentVariants(DokKeyObj dokKey) throws ComoException {
		SafeGuard.notNull(dokKey);
		DveData condDveData = new DveData();
		condDveData.setDvedokkeyi(dokKey.getDokkeyi());
		condDveData.setDvekvekeyi(dokKey.getDokkavkeyi());
		condDveData.setDvelvls(DveLevelEnum.LEVEL_1.value);
		List<DveData> dveDataList;
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
		  DveData dveDataRow = DataSetTools.getRow(sqlAccess, DveData.class, condDveData);
		  if (dveDataRow == null) {
				// return at least self input variant
				return Arrays.asList(new KavKeyObj(dokKey.getDokkavkeyi()));
			}		  
		  condDveData = new DveData();
		  condDveData.setDvedokkeyi(dokKey.getDokkeyi());
		  condDveData.setDvekavkeyi(dveDataRow.getDvekavkeyi());
		  condDveData.setDvelvls(DveLevelEnum.LEVEL_1.value);
		  dveDataList =DataSetTools.getRows(sqlAccess, DveData.class, condDveData);
		  if(dveDataList.isEmpty()) {
			  return Arrays.asList(new KavKeyObj(dokKey.getDokkavkeyi()));
		  }
		  return dveDataList.stream().map(dveData ->new KavKeyObj(dveData.getDvekvekeyi())).toList();
		}
	}

	/**
	 * Collects the given variants that are heads with a self entry at level 1 for the base
	 * document. Duplicates collapse, and the order is that of a HashSet.
	 */
	@Override
	public List<KavKeyObj> getContentVariants(int baseDokKey, Collection<KavKeyObj> kavKeys) throws ComoException {
		SafeGuard.notNull(kavKeys);
		SafeGuard.greaterThan(baseDokKey, 0L);
		List<DveData>condDveDataList = new ArrayList<DveData>();
		for (KavKeyObj kavKey : kavKeys) {
			DveData condDveData = new DveData();
			condDveData.setDvedokkeyi(baseDokKey);
			condDveData.setDvekavkeyi(kavKey.getKavkeyi());
			condDveData.setDvelvls(DveLevelEnum.LEVEL_1.value);
			condDveDataList.add(condDveData);
		}
		Set<KavKeyObj> contentVariants = new HashSet<KavKeyObj>();
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
		for (DveData condDveData : condDveDataList) {
			List<DveData> result =DataSetTools.getRows(sqlAccess, DveData.class, condDveData);
			if(!result.isEmpty()) {
			// A row counts when its head and member variant are equal.
			List<KavKeyObj> contVars = result.stream().filter(dveData -> dveData.getDvekavkeyi() == dveData.getDvekvekeyi()).map(dveData -> new KavKeyObj(dveData.getDvekavkeyi())).toList();
			contentVariants.addAll(contVars);
		 }
		}
		return contentVariants.stream().toList();
		}
	}

	/**
	 * A null master page key writes 0 to the page.
	 */
	@Override
	public void assignMasterPage(DpgKeyObj pageKey, MpgKeyObj masterPageKey) throws ComoException {
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			DpgData updateDpgData = new DpgData(pageKey);
			updateDpgData.setDpgmpgkeyi(masterPageKey != null ? masterPageKey.getMpgkeyi() : 0);
			DataSetTools.updRow(sqlAccess, updateDpgData);
		}
	}

	/**
	 * Copies the grid's fourteen settings onto all given pages and returns the pages as re-read. A
	 * null grid key or a key of 0 or below clears those settings to 0, with empty strings for the
	 * two text fields.
	 */
	@Override
	public List<DpgData> assignGrid(List<DpgKeyObj> pageKeys, GrdKeyObj gridKey) throws ComoException {
		SafeGuard.notEmptyCollection(pageKeys);
		GrdData gridData;
		if (gridKey != null && gridKey.getGrdkeyi() > 0) {
			gridData = this.loader.load(gridKey);
		} else { // remove assigned grid
			gridData = null;
		}
		DpgData condDpgData = new DpgData();
		if(gridData != null) {
		condDpgData.setDpggrdkeyi(gridData.getGrdkeyi());
		condDpgData.setDpghfgs(gridData.getGrdhfgs());
		condDpgData.setDpghori(gridData.getGrdhori());
		condDpgData.setDpgvfgs(gridData.getGrdvfgs());
		condDpgData.setDpgveri(gridData.getGrdveri());
		condDpgData.setDpgmati(gridData.getGrdmati());
		condDpgData.setDpgmabi(gridData.getGrdmabi());
		condDpgData.setDpgmaii(gridData.getGrdmaii());
		condDpgData.setDpgmaoi(gridData.getGrdmaoi());
		condDpgData.setDpghgai(gridData.getGrdhgai());
		condDpgData.setDpgvgai(gridData.getGrdvgai());
		condDpgData.setDpgpgli(gridData.getGrdpgli());
		condDpgData.setDpghglc(gridData.getGrdhglc());
		condDpgData.setDpgvglc(gridData.getGrdvglc());
		} else {
			condDpgData.setDpggrdkeyi(0);
			condDpgData.setDpghfgs((short)0);
			condDpgData.setDpghori(0);
			condDpgData.setDpgvfgs((short)0);
			condDpgData.setDpgveri(0);
			condDpgData.setDpgmati(0);
			condDpgData.setDpgmabi(0);
			condDpgData.setDpgmaii(0);
			condDpgData.setDpgmaoi(0);
			condDpgData.setDpghgai(0);
			condDpgData.setDpgvgai(0);
			condDpgData.setDpgpgli(0);
			condDpgData.setDpghglc("");
			condDpgData.setDpgvglc("");
		}
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			DataSetTools.updRows(sqlAccess, condDpgData, pageKeys);
			return DataSetTools.getRows(sqlAccess, pageKeys);
		}
	}

	/**
	 * Writes the set fields of fieldsToUpdate to every given element; the collection must not be
	 * empty.
	 */
	@Override
	public void updateElementData(Collection<ProKeyObj> elementKeysToUpdate, ProData fieldsToUpdate) throws ComoException {
		SafeGuard.notEmptyCollection(elementKeysToUpdate);
		SafeGuard.notNull(fieldsToUpdate);
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			DataSetTools.updRows(sqlAccess, fieldsToUpdate, new ArrayList<ProKeyObj>(elementKeysToUpdate));
		}
	}

	/**
	 * Loads the element rows of the project in the given variants that have the given split key,
	 * which must be 0 or more.
	 */
	@Override
	public List<ProData> getElementVariantData(Collection<KavKeyObj> variantKeys, KatKeyObj katKey, int elemSplitKey) throws ComoException {
		SafeGuard.notEmptyCollection(variantKeys);
		SafeGuard.notNull(katKey);
		SafeGuard.greaterThan(elemSplitKey, -1L);
		List<ProData> condProDatas = variantKeys.stream().map(variantKey -> {
			ProData proData = new ProData();
			proData.setProkavkeyi(variantKey.getKavkeyi());
			proData.setProkatkeyi(katKey.getKatkeyi());
			proData.setProspli(elemSplitKey);
			return proData;
		}).toList(); 
		if (!condProDatas.isEmpty()) {
			try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
				return DataSetTools.getRows(sqlAccess, ProData.class, condProDatas);
			}
		}
		return Collections.emptyList();
	}

	@Override
	public ILayoutModelTreeDataProvider getLayoutModelTreeDataProvider() {
		return this.treeDataProvider;
	}

	/**
	 * Reads the circles from the interaction model's tree data cache, or returns an empty list
	 * while no model is set.
	 */
	@Override
	public List<AdcKeyObj> getAdvertisingCircleKeys(HirKeyObj hirKey) {
		if(lim!=null){
		LayoutInteractionModelBuilder modelBuilder = lim.getModelBuilder();
		LayoutModelTreeDataBuilder treeDataBuilder = modelBuilder.getTreeDataBuilder();
		LayoutTreeDataCache cache = treeDataBuilder.getCache();
		return cache.getAdvertisingCircleKeys(hirKey);
		}
		return Collections.emptyList();
	}

	@Override
	public CMCursorFactory getCursorFactory() {
		return this.cursorFactory;
	}

	/**
	 * Every listed element receives the same flag value, derived from the first element's flags
	 * alone.
	 */
	@Override
	public void removeFlag(Collection<ProData> splitElementData, int flag) throws ComoException {
		SafeGuard.notEmptyCollection(splitElementData);
		ProData ref = splitElementData.iterator().next();
		ProData updDataSet = new ProData();
		updDataSet.setProflgi(FlagTools.removeFlag(ref.getProflgi(), flag));
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			DataSetTools.updRows(sqlAccess, updDataSet, splitElementData.stream().map(ProData::createKeyObj).toList());
		}
	}

	/**
	 * A null key gives null instead of reaching the loader.
	 */
	@Override
	public MpgData getMasterPage(MpgKeyObj masterPageKey) throws ComoException {
		if (masterPageKey != null) {
			return this.loader.load(masterPageKey);
		}
		return null;
	}

	@Override
	public LagoUser getLagoUser() {
		return this.user;
	}

	/**
	 * Synchronizes the master document into one target variant with the caller's settings and no
	 * new user assignments. The synchronizer is built with true here, where synchronizeDocuments
	 * uses false.
	 */
	@Override
	public void extractDocumentVariantAndSynchronizeWithDocumentVariantMasterKey(DokKeyObj masterDokKey, KavKeyObj kavKey,  SynchronizeData settings) throws ComoException {
		SafeGuard.notNull(masterDokKey);
		SafeGuard.notNull(kavKey);
		SafeGuard.notNull(settings);
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			final DocumentSynchronizer documentSynchronizer = new DocumentSynchronizer(sqlAccess, true);
			final LfsloginData lfsLoginData = getLfsloginData();
			final String userName = this.user.getName();
			DokKeyObj[] masterDokKeys = new DokKeyObj[] {masterDokKey};
			KavKeyObj[] targetKavKeys = new KavKeyObj[] {kavKey};
			ObzData[] newUserAssignments = new ObzData[] {};
			documentSynchronizer.synchronize(masterDokKeys, targetKavKeys, settings, lfsLoginData, userName, newUserAssignments, false);
		}
	}

	/**
	 * Document variant keys of the project within the working page range.
	 */
	@Override
	public List<DokKeyObj> getDocumentVariantKeys(KatKeyObj projectKey, int wpFrom, int wpTo) throws ComoException {
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			final DokKeyObj[] dokKeys = new DocumentLoader(sqlAccess).getDocuments(projectKey, wpFrom, wpTo);
			return Arrays.asList(dokKeys);
		}
	}

	/**
	 * Null or empty input returns an immutable empty map without database access.
	 */
	@Override
	public Map<RfaKeyObj, RfaData> getRasterFieldAdjustments(Set<DokKeyObj> dokKeys) throws ComoException {
		if (dokKeys != null && !dokKeys.isEmpty()) {
			try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
				RasterFieldAdjustmentLoader rfaLoader = new RasterFieldAdjustmentLoader(sqlAccess);
				return rfaLoader.loadForDokVars(dokKeys);
			}
		}
		return Collections.emptyMap();
	}

	/**
	 * Same empty-input rule as getRasterFieldAdjustments.
	 */
	@Override
	public Map<RfaKeyObj, RfaData> getRasterFieldAdjustmentsByKeys(Set<RfaKeyObj> rfaKeys) throws ComoException {
		if (rfaKeys != null && !rfaKeys.isEmpty()) {
			try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
				RasterFieldAdjustmentLoader rfaLoader = new RasterFieldAdjustmentLoader(sqlAccess);
				return rfaLoader.load(rfaKeys);
			}
		}
		return Collections.emptyMap();
	}

	/**
	 * Returns the keys the updater reports as changed.
	 */
	@Override
	public Set<RfaKeyObj> updateRasterFieldAdjustments(Set<RfaKeyObj> rfaKeysToUpdate, RfaData condRfaData) throws ComoException {
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			RasterFieldAdjustmentUpdater rfaUpdater = new RasterFieldAdjustmentUpdater(sqlAccess);
			return rfaUpdater.update(rfaKeysToUpdate, condRfaData);
		}
	}

	@Override
	public void deleteRasterFieldAdjustments(Set<RfaKeyObj> rfaKeys) throws ComoException {
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			RasterFieldAdjustmentEraser rfaEraser = new RasterFieldAdjustmentEraser(sqlAccess);
			rfaEraser.delete(rfaKeys);
		}
	}

	/**
	 * Creates the given adjustments, with new keys when allocateNewKey is set, and returns the
	 * created rows.
	 */
	@Override
	public List<RfaData> createRasterFieldAdjustments(List<RfaData> rfaDataList, boolean allocateNewKey) throws ComoException {
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			RasterFieldAdjustmentCreator rfaCreator = new RasterFieldAdjustmentCreator(sqlAccess);
			return rfaCreator.create(rfaDataList, allocateNewKey);
		}
	}

	/**
	 * Loads, per document variant, the adjustments on the given page offset of the base document.
	 */
	@Override
	public Map<DokKeyObj, List<RfaData>> getRasterFieldAdjustmentsByDocumentPage(int baseDokKey, short pageOffset) throws ComoException {
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			RasterFieldAdjustmentLoader rfaLoader = new RasterFieldAdjustmentLoader(sqlAccess);
			return rfaLoader.loadForDokPage(baseDokKey, pageOffset);
		}
	}

}
