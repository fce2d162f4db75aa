/*
 * Serves data for an assembly UI. It runs article, element and image searches, turns the loaded
 * datasets into TableHierarchyContainer tables or StructuredDataTO loaders, and builds
 * parent/child row trees for page layouts, element layouts, departments, component templates,
 * logos, master pages and grids. Most lookups go through the CachingUncheckedDataSetLoader created
 * in the constructor, and many results are kept in per-key HashMap caches that computeIfAbsent
 * fills and that are never cleared, except the user settings entry that setUserSettings drops.
 * Many methods only forward to the IAssemblyDataSupplier, and getTableHierarchyBuilder,
 * getResourceText and the table methods that use them also read that supplier, so
 * setAssemblyDataSupplier must run before any of them. Article search loaders may be wrapped by
 * the inner ArticleLinksDataLoader, which adds linked articles as child rows that are loaded when
 * needed.
 */
package com.drasalor.lago.lfc.interaction.assembly;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.CachingUncheckedDataSetLoader;
import com.drasalor.lago.lfc.interaction.assembly.modes.assignment.AssignmentSearchScopes;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyBuilder;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.media.AdditionalMediaDetails;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.uiconfig.handler.Uic2Handler;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.GrdData;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LcaKeyObj;
import com.drasalor.lago.model.datasets.MpgData;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.datasets.XcgData;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.webservices.common.lfc.article.ArticleDataLoader;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.structureddata.BasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.structureddata.ArticleTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleReader;
import com.drasalor.lago.lfc.assetfile.AssetFileTools;
import com.drasalor.lago.lfc.centralconfig.CentralConfigAggregator;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.department.IDepartmentAccessor;
import com.drasalor.lago.lfc.document.DocumentLoader;
import com.drasalor.lago.lfc.document.template.DocumentTemplateLoader;
import com.drasalor.lago.lfc.element.ElementLoader;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.filter.ElementFilter;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.filter.MediaFilter;
import com.drasalor.lago.lfc.grid.GridLoader;
import com.drasalor.lago.lfc.hierarchy.HirLoader;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzLoader;
import com.drasalor.lago.lfc.hierarchy.threading.CriteriaContainerLoaderDataProviderLFC;
import com.drasalor.lago.lfc.hierarchy.threading.SearchAndThreadFolderContentDataProviderLFC;
import com.drasalor.lago.lfc.interaction.article.IEditArtDataProvider;
import com.drasalor.lago.lfc.interaction.assembly.lists.SimpleListEntry;
import com.drasalor.lago.lfc.interaction.assembly.modes.assignment.AssignedArticleVariantsHelper;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AssemblyMode;
import com.drasalor.lago.lfc.interaction.assembly.modes.edit.DataEditDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyContainer;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyElement;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.valueprovider.ArticleTableHierarchyValueProvider;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.valueprovider.TableHierarchyValueProviderFactory;
import com.drasalor.lago.lfc.interaction.catalogvarianttype.CatVarTypesUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantSelectionTreeBuilder;
import com.drasalor.lago.lfc.interaction.element.IEditEleDataProvider;
import com.drasalor.lago.lfc.interaction.layout.handlers.ArticleHandler;
import com.drasalor.lago.lfc.interaction.layout.handlers.ElementHandler;
import com.drasalor.lago.lfc.interaction.layout.supplier.DepartmentAnnotation;
import com.drasalor.lago.lfc.interaction.layout.supplier.UserfieldsData;
import com.drasalor.lago.lfc.interaction.price.IEditPriceDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.UserFieldHelper;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.UserfieldsTool2;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutLoader;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDepartment;
import com.drasalor.lago.lfc.layout.tools.ColorUtils;
import com.drasalor.lago.lfc.link.LinkLoader;
import com.drasalor.lago.lfc.linkcategory.LinkCategoryLoader;
import com.drasalor.lago.lfc.listing.ListingSynchronizer;
import com.drasalor.lago.lfc.media.MediaTools;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentCreator;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentEraser;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentLoader;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentsModeEnum;
import com.drasalor.lago.lfc.mediaassignment.model.AbstractAssetAssignments;
import com.drasalor.lago.lfc.pagelayout.PageLayoutLoader;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.context.DefaultContextRevisor;
import com.drasalor.lago.lfc.prelayout.model.MediaProvider;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.preview.PreviewUrlBuilder;
import com.drasalor.lago.lfc.price.PriceLoader;
import com.drasalor.lago.lfc.price.validity.PriceValiditySynchronizer;
import com.drasalor.lago.lfc.property.PropertyArrayUpdater;
import com.drasalor.lago.lfc.property.PropertyLoader;
import com.drasalor.lago.lfc.rights.ImageRightsChecker;
import com.drasalor.lago.lfc.scripting2.ScriptAssignment;
import com.drasalor.lago.lfc.scripting2.ScriptCascade;
import com.drasalor.lago.lfc.scripting2.ScriptEvaluator;
import com.drasalor.lago.lfc.scripting2.dao.ScriptAssignmentDAO;
import com.drasalor.lago.lfc.scripting2.dao.ScriptCascadeDAO;
import com.drasalor.lago.lfc.search.ContainerStatic;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.SearchConfig;
import com.drasalor.lago.lfc.search.SearchCriteria;
import com.drasalor.lago.lfc.search.SearchfolderContentLoader;
import com.drasalor.lago.lfc.seasons.SeasonLoader;
import com.drasalor.lago.lfc.uiconfig.model.Uic2BridgeModel;
import com.drasalor.lago.lfc.userconfig.UserConfigLoader;
import com.drasalor.lago.lfc.userconfig.UserConfigUpdater;
import com.drasalor.lago.lfc.workflow2.util.WorkflowObjectLoader;
import com.drasalor.lago.lfc.xcg_config.ConfigXMLModel;
import com.drasalor.lago.lfc.xcg_config.PropertyConfigurationXCGWrapper;
import com.drasalor.lago.lfc.xcg_config.UserConfigDataProviderLFC;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BozKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DdaData;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.GrdKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.LcaData;
import com.drasalor.lago.model.datasets.LgoData;
import com.drasalor.lago.model.datasets.LgoKeyObj;
import com.drasalor.lago.model.datasets.LlzData;
import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.datasets.MpgKeyObj;
import com.drasalor.lago.model.datasets.OhzKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.ThiData;
import com.drasalor.lago.model.datasets.ThiKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.extenders.BldSortItemDataExt;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.model.enums.DveLevelEnum;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.model.enums.HirFlags;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.LinkCategoryTypeEnum;
import com.drasalor.lago.model.enums.PageLayoutTypeEnum;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.model.enums.UserConfigObjectNameEnum;
import com.drasalor.lago.model.enums.UserConfigTypeEnum;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enums.AssemblyBridgeResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.PageLayoutDlgResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.history.HistoryNavigationTreeDataLoader;
import com.drasalor.webservices.common.lfc.element.dataloader.ElementTableColumn;
import com.drasalor.webservices.common.lfc.extloaders.StatusLoader;
import com.drasalor.webservices.common.lfc.media.MediaPacker;
import com.drasalor.webservices.common.lfc.searchfolder.SearchFolderUtil;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoaderListener;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;
import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import org.apache.commons.lang3.math.NumberUtils;

public class AssemblyInteractionModelDataProvider implements IAssemblyInteractionModelDataProvider {

	/**
	 * Cache key that pairs a template key with a hierarchy destination type. As a record it has
	 * value-based equals and hashCode, so the folders and assignments of one template are cached
	 * separately for each destination type, such as DEST_PAGELAYOUT and DEST_PROLAYOUTFOLDER.
	 */
	private record FolderType(VgbKeyObj vgbKey, HirDestinationTypeEnum destinationType) {}

	/**
	 * Height passed to the preview URL builder for page layout (Ras) and element layout (Raf)
	 * previews. All other previews built here pass -1 instead.
	 */
	public static final int DEFAULT_PREVIEW_HEIGHT = 200;

	/**
	 * Cap on search results. It is set as the custom list limit of every ArticleDataLoader built
	 * here and as the result length limit of the word-based element search.
	 */
	private static final int SEARCH_RESULT_LIMIT = 500;

	/**
	 * The two values of the central config entry Links/MatchMode that getArticleLinksMatchMode
	 * recognises. Any other value, or no value, falls back to ARTICLE_VARIANT.
	 */
	private static final String MATCH_MODE_ARTICLE_VARIANT = "ArticleVariant";
	private static final String MATCH_MODE_BASE_VARIANT = "BaseVariant";

	/**
	 * Source of every SQLAccess cursor used here. Each method opens its own cursor in
	 * try-with-resources and closes it before returning. The same factory is also handed to the
	 * loaders, builders and helpers created in this class.
	 */
	private CMCursorFactory cursorFactory;

	private final LagoUser user;
	private final String restServiceUrl;
	/**
	 * Context keys fixed at construction. ktyKey scopes departments, logos, grids, campaigns, link
	 * categories and the catalog type restriction of word searches. katKey is the fallback project
	 * for article links and the project used for validity checks, script lookups and article
	 * properties.
	 */
	private final KtyKeyObj ktyKey;
	private final KatKeyObj katKey;
	/**
	 * Read from the KatData of katKey in the constructor. getDepartments passes it to the
	 * department accessor when it reads the departments.
	 */
	private final Date katvtod;
	private final Locale locale;
	/**
	 * Not final, and null until setAssemblyDataSupplier is called. Every method that forwards to
	 * it or calls getTableHierarchyBuilder throws a NullPointerException before then.
	 */
	private IAssemblyDataSupplier assemblyDataSupplier;
	/**
	 * Shared builder that turns datasets into TableHierarchyContainer rows.
	 * getTableHierarchyBuilder sets the supplier's placeholder data provider on it again on every
	 * call.
	 */
	private final TableHierarchyBuilder tableHierarchyBuilder;
	private final Uic2Handler uic2Handler;
	private IMasterDataAccessor masterDataAccessor;
	private IMasterAccessor masterAccessor;
	private final AdditionalMediaDetails amdTool;

	private RightsChecker rightsChecker;
	/**
	 * Element key of the opening context. getComponentTemplates uses it to find a document and a
	 * template when the caller gives neither.
	 */
	private ProKeyObj proKey;

	private final Cache cache;
	/**
	 * Dataset loader built over cursorFactory and the shared Cache. The load, loadAll and
	 * loadSorted calls throughout the class go through it.
	 */
	private final IUncheckedDataSetLoader loader;

	private ExtendableSession extendableSession;

	/**
	 * Caches filled lazily by the load helpers below, one entry per key. HashMap.computeIfAbsent
	 * records nothing when the mapping function throws, so a failed load is tried again on the
	 * next call.
	 */
	private Map<VgbKeyObj, List<RasData>> pageLayouts = new HashMap<>();
	private Map<FolderType, List<HirData>> hierarchyFolders = new HashMap<>();
	private Map<FolderType, List<OhzData>> hierarchyAssignments = new HashMap<>();
	private Map<VgbKeyObj, List<RafData>> elementLayouts = new HashMap<>();
	private Map<DokKeyObj, VgbData> documentTemplates = new HashMap<>();
	/**
	 * Null until getHistoryReportConfiguration first runs, then reused for the rest of this
	 * object's life.
	 */
	private Map<String, XcgData> historyReports;
	/**
	 * Set by the first call to getGrids(KtyKeyObj) and reused by every later call.
	 */
	private List<GrdData> grids;
	private Map<VgbKeyObj, List<MpgData>> masterPages = new HashMap<>();
	private static final String ELEMENT = " element ";
	private static final String PARENT_ELEMENT = " parent element ";
	private static final String DOES_NOT_EXITS = " does not exists!";
	private static final String ALREADY_HAVE_PARENT = " already have a parent key of ";
	private static final String CAN_NOT_BE_ONE = " and cannot become a new one of ";

	/**
	 * Provider passed in at construction. The assignment lookups, the price and variant reads, the
	 * flash article lookup and the article searches use it directly. The user field tools, Context
	 * and getPlaceholderDataProvider use the supplier's provider instead.
	 */
	private final IPlaceholderDataProvider placeholderDataProvider;

	/**
	 * Builds the builders, the rights checker and the loader from masterAccessor and
	 * cursorFactory, then loads the KatData of katKey once to read katvtod. Construction therefore
	 * already queries through the cursor factory, and katKey must resolve to a dataset, because
	 * katvtod is read from it without a null check.
	 */
	public AssemblyInteractionModelDataProvider(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor,
			IPlaceholderDataProvider placeholderDataProvider, LagoUser user, String restServiceUrl, KtyKeyObj ktyKey,
			KatKeyObj katKey, ProKeyObj proKey, Locale locale, Cache cache, ExtendableSession extendableSession) {
		this.user = user;
		this.restServiceUrl = restServiceUrl;
		this.ktyKey = ktyKey;
		this.katKey = katKey;
		this.proKey = proKey;
		this.locale = locale;
		this.cursorFactory = cursorFactory;
		this.masterAccessor = masterAccessor;
		this.masterDataAccessor = masterAccessor.getMasterDataAccessor();
		this.tableHierarchyBuilder = new TableHierarchyBuilder(this.cursorFactory, this.masterAccessor, this.ktyKey, this.locale);
		this.rightsChecker = this.masterAccessor.getRightsChecker();
		this.uic2Handler = new Uic2Handler(masterAccessor.getRightsChecker(), cursorFactory);
		this.cache = cache;
		// Created before the catalog load below, because that load goes through it.
		this.loader = new CachingUncheckedDataSetLoader(cursorFactory, cache);
		this.extendableSession = extendableSession;
		KatData katData = (KatData) loader.load(this.katKey);
		katvtod = katData.getKatvtod();
		this.amdTool = new AdditionalMediaDetails(masterAccessor, cursorFactory, placeholderDataProvider);
		this.placeholderDataProvider = placeholderDataProvider;
	}

	@Override
	public void setAssemblyDataSupplier(IAssemblyDataSupplier assemblyDataSupplier) {
		this.assemblyDataSupplier = assemblyDataSupplier;
	}

	@Override
	public IBasicDataLoader<StructuredDataTO> searchArticlesInFolder(HirKeyObj folderKey, KatKeyObj currentProject,
			KavKeyObj currentVariant, AssignedLinkConfiguration linkConfiguration) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".searchArticlesInFolder: " + folderKey + ", " + currentVariant);
		ArticleTableInitializationTO articleTableInitializationTO = new ArticleTableInitializationTO();
		articleTableInitializationTO.setMpPlanningViewMode(true);
		if (linkConfiguration != null) {
			articleTableInitializationTO.setLinkCategoryKey(linkConfiguration.getLinkCategory());
		}
		// A folder key of 0 adds no catalog, variant or folder restriction, so only the link
		// category (if any) is set. Any other folder key requires a non-null currentProject.
		if (folderKey.getHirkeyi() != 0) {
			articleTableInitializationTO.setCatalogKey(currentProject.getKatkeyi());
			if (currentVariant != null) {
				// Only one variant key is passed, so the folder search is limited to
				// currentVariant when one is given.
				articleTableInitializationTO.setVariantKeys(new int[] { currentVariant.getKavkeyi() });
			}
			articleTableInitializationTO.setHirKey(folderKey.getHirkeyi());
		}
		ArticleDataLoader articleDataLoader = new ArticleDataLoader(extendableSession, masterAccessor.getUserName(), cursorFactory,
				masterAccessor, articleTableInitializationTO, false, getArticleVisibleColsStr(), false, locale, placeholderDataProvider);
		articleDataLoader.setCustomListLimit(SEARCH_RESULT_LIMIT);
		articleDataLoader.setOnePerArticle(true);
		// withArticleLinks returns the standard loader unchanged when linkConfiguration is null.
		return withArticleLinks(new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(articleDataLoader,
				cursorFactory, masterAccessor.getLocale()), currentProject, linkConfiguration);
	}

	@Override
	public IBasicDataLoader<StructuredDataTO> searchArticles(List<SearchItemData> searchItems) {
		return searchArticles(searchItems, new KatKeyObj(), null);
	}

	@Override
	public IBasicDataLoader<StructuredDataTO> searchArticles(List<SearchItemData> searchItems, KatKeyObj currentProject,
			AssignedLinkConfiguration linkConfiguration) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".searchArticles: " + searchItems);
		ArticleTableInitializationTO articleTableInitializationTO = new ArticleTableInitializationTO();
		articleTableInitializationTO.setMpPlanningViewMode(true);
		if (linkConfiguration != null) {
			articleTableInitializationTO.setLinkCategoryKey(linkConfiguration.getLinkCategory());
		}
		// searchItems must not be null. Its order is kept in the array handed to the loader.
		articleTableInitializationTO.setSearchItemData(searchItems.toArray(SearchItemData[]::new));
		ArticleDataLoader articleDataLoader = new ArticleDataLoader(extendableSession, masterAccessor.getUserName(), cursorFactory,
				masterAccessor, articleTableInitializationTO, false, getArticleVisibleColsStr(), false, locale, placeholderDataProvider);
		articleDataLoader.setCustomListLimit(SEARCH_RESULT_LIMIT);
		articleDataLoader.setOnePerArticle(true);
		return withArticleLinks(new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(articleDataLoader,
				cursorFactory, masterAccessor.getLocale()), currentProject, linkConfiguration);
	}

	/**
	 * Joins the article columns with commas, e.g. [artnum, artname] becomes "artnum,artname". This
	 * is the visible-column string passed to each ArticleDataLoader.
	 */
	private String getArticleVisibleColsStr() {
		return getArticleColumns().stream().collect(Collectors.joining(","));
	}

	@Override
	public IBasicDataLoader<StructuredDataTO> searchArticles(List<String> searchWords, AssignmentSearchScopes currentSearchScope,
			SaiKeyObj currentCampaign, KatKeyObj currentProject, KavKeyObj currentVariant, DokKeyObj currentDocumentKey,
			AssignedLinkConfiguration linkConfiguration) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".searchArticles: " + searchWords + ", " + currentSearchScope + ", " + currentProject + ", "
				+ currentVariant + ", " + currentDocumentKey);
		ArticleTableInitializationTO articleTableInitializationTO = new ArticleTableInitializationTO();
		articleTableInitializationTO.setMpPlanningViewMode(true);
		articleTableInitializationTO.setCatalogKey(currentProject.getKatkeyi());
		if (linkConfiguration != null) {
			articleTableInitializationTO.setLinkCategoryKey(linkConfiguration.getLinkCategory());
		}
		if (currentVariant != null) {
			articleTableInitializationTO.setVariantKeys(new int[] { currentVariant.getKavkeyi() });
		}
		articleTableInitializationTO.setSearchItemData(createSearchCriterias(searchWords, currentSearchScope, currentCampaign, currentProject,
				currentVariant, currentDocumentKey, getArticleSearchFields(), ArtData.class));
		ArticleDataLoader articleDataLoader = new ArticleDataLoader(extendableSession, masterAccessor.getUserName(), cursorFactory,
				masterAccessor, articleTableInitializationTO, false, getArticleVisibleColsStr(), false);
		articleDataLoader.setCustomListLimit(SEARCH_RESULT_LIMIT);
		articleDataLoader.setOnePerArticle(true);
		// The loader hands its own SQLAccess and the found article keys to filterValidity, which
		// decides which keys remain.
		articleDataLoader.setArticleKeysValidator(this::filterValidity);
		return withArticleLinks(new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(articleDataLoader, cursorFactory,
				masterAccessor.getLocale()), currentProject, linkConfiguration);
	}

	/**
	 * Wrapping step shared by the three article searches. The wrapper resolves its project key
	 * once, when it is created.
	 */
	private IBasicDataLoader<StructuredDataTO> withArticleLinks(IBasicDataLoader<StructuredDataTO> dataLoader, KatKeyObj currentProject,
			AssignedLinkConfiguration linkConfiguration) {
		if (linkConfiguration == null) {
			return dataLoader;
		}
		return new ArticleLinksDataLoader(dataLoader, resolveArticleLinksProjectKey(currentProject), linkConfiguration);
	}

	/**
	 * A null project, or a project whose key is 0 or below, falls back to this provider's katKey.
	 * For example, a currentProject with key 17 is used as given, while one with key 0 yields
	 * katKey.
	 */
	private KatKeyObj resolveArticleLinksProjectKey(KatKeyObj currentProject) {
		if (currentProject != null && currentProject.getKatkeyi() > 0) {
			return currentProject;
		}
		return katKey;
	}

	/**
	 * Wraps an article data loader as a tree: linked articles are loaded on demand and cached as child rows of their parent rows.
	 */
	private class ArticleLinksDataLoader extends BasicDataLoader<StructuredDataTO> {

		/**
		 * Loader for the root article rows. Sorting, invalidation and the row data of roots are
		 * left to it.
		 */
		private final IBasicDataLoader<StructuredDataTO> delegate;
		private final KatKeyObj projectKey;
		private final AssignedLinkConfiguration linkConfiguration;
		/**
		 * Copy of the delegate's info with the tree flag set, built once in the constructor.
		 */
		private final StructuredDataInfo structuredDataInfo;
		/**
		 * Wraps the delegate accessor so that mayHaveChildren also takes cached link children into
		 * account.
		 */
		private final IBasicDataLoader.IRowAccessor<StructuredDataTO> rowAccessor;
		/**
		 * Maps a parent row key to its child row keys. An empty list records that the parent was
		 * looked up and has no links, so it is not queried again until the next preload.
		 */
		private final Map<String, List<String>> childKeysByParent = new HashMap<>();
		/**
		 * Child rows by their composite child key. They are answered from here without asking the
		 * delegate.
		 */
		private final Map<String, StructuredDataTO> childRowsByKey = new HashMap<>();
		/**
		 * Root keys of the last preload. Only these keys can get children, so linked articles
		 * never appear below a child row.
		 */
		private final List<String> rootRowKeys = new ArrayList<>();
		/**
		 * Parents opened through preloadChildren. Only their children appear in the flat index
		 * list and count toward the preload total.
		 */
		private final Set<String> expandedParentKeys = new HashSet<>();

		private ArticleLinksDataLoader(final IBasicDataLoader<StructuredDataTO> delegate, final KatKeyObj projectKey,
				final AssignedLinkConfiguration linkConfiguration) {
			this.delegate = delegate;
			this.projectKey = projectKey;
			this.linkConfiguration = linkConfiguration;
			this.structuredDataInfo = createTreeStructuredDataInfo(delegate.getStructuredDataInfo());
			this.rowAccessor = new ArticleLinksRowAccessor(delegate.getRowAccessor());
		}

		private StructuredDataInfo createTreeStructuredDataInfo(StructuredDataInfo sourceInfo) {
			final StructuredDataInfoTO infoTO = sourceInfo.asTO();
			infoTO.setTreeStructure(true);
			return StructuredDataInfo.fromTO(infoTO);
		}

		/**
		 * Reads the match mode from the global central config each time link children are loaded.
		 * A missing or unknown value gives ARTICLE_VARIANT, the same result as the explicit value.
		 */
		private ArticleLinksMatchModeEnum getArticleLinksMatchMode() throws ComoException {
			IAccessor centralConfigAccessor = masterDataAccessor.getGlobalCentralConfigAccessor(true);
			String matchModeStr = centralConfigAccessor.getValue("LAGO", "Links", "MatchMode");
			if (MATCH_MODE_BASE_VARIANT.equals(matchModeStr)) {
				return ArticleLinksMatchModeEnum.BASE_VARIANT;
			}
			if (MATCH_MODE_ARTICLE_VARIANT.equals(matchModeStr)) {
				return ArticleLinksMatchModeEnum.ARTICLE_VARIANT;
			}
			return ArticleLinksMatchModeEnum.ARTICLE_VARIANT;
		}

		/**
		 * A configuration for all categories yields null. getLinkedArticles then passes a null
		 * category dataset to the link loader.
		 */
		private LcaKeyObj getArticleLinkCategoryKey(final AssignedLinkConfiguration linkConfiguration) {
			return linkConfiguration.isForAllCategories() ? null : new LcaKeyObj(linkConfiguration.getLinkCategory());
		}

		@Override
		public StructuredDataInfo getStructuredDataInfo() {
			return structuredDataInfo;
		}

		@Override
		public IBasicDataLoader.IRowAccessor<StructuredDataTO> getRowAccessor() {
			return rowAccessor;
		}

		@Override
		public List<String> preloadRowDatas(IDataLoader.SortKey sortKey) {
			List<String> rootKeys = delegate.preloadRowDatas(sortKey);
			childKeysByParent.clear();
			childRowsByKey.clear();
			expandedParentKeys.clear();
			rootRowKeys.clear();
			if (rootKeys != null) {
				rootRowKeys.addAll(rootKeys);
			}
			// Listeners are told the total after the reset, so the count equals the root count
			// with no expanded children.
			fireDataPreloaded();
			return rootKeys;
		}

		@Override
		public List<String> getFlatIndexes() {
			return createVisibleRowKeys();
		}

		/**
		 * Builds the flat visible order: each root key, followed directly by its children when it
		 * is expanded. For example, roots A and B, with B expanded to B1 and B2, give A, B, B1,
		 * B2.
		 */
		private List<String> createVisibleRowKeys() {
			List<String> rowKeys = new ArrayList<>();
			for (String rootKey : rootRowKeys) {
				rowKeys.add(rootKey);
				if (expandedParentKeys.contains(rootKey)) {
					rowKeys.addAll(childKeysByParent.getOrDefault(rootKey, Collections.emptyList()));
				}
			}
			return rowKeys;
		}

		/**
		 * Looks up linked articles in one batch for those given parents that are roots and not
		 * cached yet. Parents with no links are recorded with an empty list so that later calls
		 * skip them. A ComoException is logged and rethrown as ComoRuntimeException.
		 */
		private void loadArticleLinkChildren(List<String> parentRowKeys) {
			if (parentRowKeys == null || parentRowKeys.isEmpty()) {
				return;
			}
			List<ArtKeyObj> parentArticleKeys = new ArrayList<>();
			Map<ArtKeyObj, String> parentRowKeysByArticleKey = new HashMap<>();
			List<String> uncachedParentRowKeys = new ArrayList<>();
			collectUncachedParentArticleKeys(parentRowKeys, parentArticleKeys, parentRowKeysByArticleKey, uncachedParentRowKeys);
			// Nothing is queried when every key is already cached, is not a root, or does not
			// decode to an article with a positive key.
			if (parentArticleKeys.isEmpty()) {
				return;
			}
			try {
				Map<ArtKeyObj, List<ArtData>> linkedArticles = loadLinkedArticles(parentArticleKeys);
				cacheLinkedArticleChildren(linkedArticles, parentRowKeysByArticleKey);
				// Runs after the linked children are cached, so it only fills parents that got no
				// non-empty result.
				cacheParentsWithoutLinkedArticles(uncachedParentRowKeys);
			} catch (ComoException e) {
				Logger.APPLICATION.error("Can't get the linked articles", e);
				throw new ComoRuntimeException("Can't get the linked articles", e);
			}
		}

		/**
		 * Picks the parents still to be queried. Keys already present in childKeysByParent,
		 * whether or not they have children, are left out, and so are keys that are not roots.
		 */
		private void collectUncachedParentArticleKeys(List<String> parentRowKeys, List<ArtKeyObj> parentArticleKeys,
				Map<ArtKeyObj, String> parentRowKeysByArticleKey, List<String> uncachedParentRowKeys) {
			for (String parentRowKey : parentRowKeys) {
				if (!childKeysByParent.containsKey(parentRowKey) && rootRowKeys.contains(parentRowKey)) {
					collectParentArticleKey(parentRowKey, parentArticleKeys, parentRowKeysByArticleKey, uncachedParentRowKeys);
				}
			}
		}

		/**
		 * Keys that fail to decode, or that carry an article key of 0 or below, are skipped and
		 * stay uncached. If two rows decode to the same article key, the map keeps the last row
		 * key, so the children attach to that row and the other row ends up with an empty list.
		 */
		private void collectParentArticleKey(String parentRowKey, List<ArtKeyObj> parentArticleKeys,
				Map<ArtKeyObj, String> parentRowKeysByArticleKey, List<String> uncachedParentRowKeys) {
			ArtKeyObj articleKey = decodeArticleRowKey(parentRowKey);
			if (articleKey != null && articleKey.getArtkeyi() > 0) {
				parentArticleKeys.add(articleKey);
				parentRowKeysByArticleKey.put(articleKey, parentRowKey);
				uncachedParentRowKeys.add(parentRowKey);
			}
		}

		private Map<ArtKeyObj, List<ArtData>> loadLinkedArticles(List<ArtKeyObj> parentArticleKeys) throws ComoException {
			// Calls the outer getLinkedArticles with the resolved project, the category from the
			// link configuration and the match mode read from central config.
			return getLinkedArticles(parentArticleKeys, projectKey, getArticleLinkCategoryKey(linkConfiguration), getArticleLinksMatchMode());
		}

		private void cacheLinkedArticleChildren(Map<ArtKeyObj, List<ArtData>> linkedArticles,
				Map<ArtKeyObj, String> parentRowKeysByArticleKey) {
			for (Map.Entry<ArtKeyObj, List<ArtData>> entry : linkedArticles.entrySet()) {
				cacheLinkedArticleChildren(entry, parentRowKeysByArticleKey);
			}
		}

		/**
		 * Entries with no matching parent row, or with an empty list, are not cached here.
		 * cacheParentsWithoutLinkedArticles then records those parents with an empty list.
		 */
		private void cacheLinkedArticleChildren(Map.Entry<ArtKeyObj, List<ArtData>> linkedArticleEntry,
				Map<ArtKeyObj, String> parentRowKeysByArticleKey) {
			String parentRowKey = parentRowKeysByArticleKey.get(linkedArticleEntry.getKey());
			if (parentRowKey == null || linkedArticleEntry.getValue() == null || linkedArticleEntry.getValue().isEmpty()) {
				return;
			}
			List<StructuredDataTO> childRows = createLinkedArticleRows(parentRowKey, linkedArticleEntry.getValue());
			List<String> childKeys = new ArrayList<>();
			for (StructuredDataTO childRow : childRows) {
				childKeys.add(childRow.getKey());
				childRowsByKey.put(childRow.getKey(), childRow);
			}
			childKeysByParent.put(parentRowKey, childKeys);
		}

		/**
		 * putIfAbsent keeps the lists already set by cacheLinkedArticleChildren and gives every
		 * other queried parent an empty list.
		 */
		private void cacheParentsWithoutLinkedArticles(List<String> parentRowKeys) {
			for (String parentRowKey : parentRowKeys) {
				childKeysByParent.putIfAbsent(parentRowKey, Collections.emptyList());
			}
		}

		/**
		 * Renders the linked articles with the same article columns and value provider as the root
		 * rows, then turns each row into a leaf child. Each child key is rebuilt from the linked
		 * article, the parent row key and the row position. Rows whose article cannot be
		 * determined are dropped.
		 */
		private List<StructuredDataTO> createLinkedArticleRows(String parentRowKey, List<ArtData> linkedArticles) {
			TableHierarchyContainer container = AssemblyInteractionModelDataProvider.this.getTableHierarchyBuilder()
					.dataSetsToTable(linkedArticles.toArray(new ArtData[0]), new ArtData(),
							AssemblyInteractionModelDataProvider.this.getArticleColumns(),
							AssemblyInteractionModelDataProvider.this.getTableHierarchyBuilder()
									.getValueProviderFactory().createArticleValueProvider(),
							false);
			List<StructuredDataTO> childRows = AssemblyInteractionModelDataProvider.this
					.getRowsFromTableContainer(container);
			List<StructuredDataTO> validChildRows = new ArrayList<>();
			for (int i = 0; i < childRows.size(); i++) {
				StructuredDataTO childRow = childRows.get(i);
				// Row i is taken to belong to linkedArticles[i]. Rows beyond the end of that list
				// fall back to decoding their own key.
				ArtKeyObj childKey = i < linkedArticles.size() ? linkedArticles.get(i).createKeyObj()
						: decodeArticleRowKey(childRow.getKey());
				if (childKey == null) {
					continue;
				}
				// The parent keys and the position index in the child key let the same linked
				// article appear under several parents without clashing in childRowsByKey.
				childRow.setKey(createChildRowKey(childKey, parentRowKey, i));
				childRow.setParentKey(parentRowKey);
				childRow.setMayHaveChildren(false);
				childRow.setHasChildren(false);
				validChildRows.add(childRow);
			}
			return validChildRows;
		}

		/**
		 * Encodes the child article key together with the parent's article key, the parent's
		 * variant key and the index, all as strings. For example, a child under parent article 10,
		 * variant 3, at index 0 passes "10", "3" and "0". A parent key that cannot be decoded
		 * contributes "0" for both parent parts.
		 */
		private String createChildRowKey(ArtKeyObj childKey, String parentRowKey, int index) {
			ArtKeyObj parentKey = decodeArticleRowKey(parentRowKey);
			int parentArtKey = parentKey != null ? parentKey.getArtkeyi() : 0;
			int parentVariantKey = parentKey != null ? parentKey.getArtkavkeyi() : 0;
			return AssemblyInteractionModelTools.encodeArticleKey(childKey, String.valueOf(parentArtKey),
					String.valueOf(parentVariantKey), String.valueOf(index));
		}

		/**
		 * Any RuntimeException while decoding yields null, so non-article or malformed row keys
		 * are skipped instead of failing the whole load.
		 */
		private ArtKeyObj decodeArticleRowKey(String rowKey) {
			try {
				return AssemblyInteractionModelTools.decodeArticleKey(rowKey);
			} catch (RuntimeException e) {
				return null;
			}
		}

		/**
		 * preloadListenerSupport comes from BasicDataLoader. Each listener gets the current total,
		 * including the children of expanded parents.
		 */
		private void fireDataPreloaded() {
			for (IDataLoaderListener listener : preloadListenerSupport.getAllListeners()) {
				listener.dataPreloaded(getTotalNumberOfPreload());
			}
		}

		@Override
		public int getTotalNumberOfPreload() {
			int rootRowCount = delegate.getTotalNumberOfPreload() > 0 ? delegate.getTotalNumberOfPreload()
					: rootRowKeys.size();
			return rootRowCount + getExpandedChildRowCount();
		}

		/**
		 * Returns the same visible key list as getFlatIndexes, rebuilt on every call.
		 */
		@Override
		public List<String> getLastPreload() {
			return createVisibleRowKeys();
		}

		/**
		 * Counts the cached children of each expanded parent. Parents whose lookup found nothing
		 * add 0.
		 */
		private int getExpandedChildRowCount() {
			int count = 0;
			for (String parentRowKey : expandedParentKeys) {
				count += childKeysByParent.getOrDefault(parentRowKey, Collections.emptyList()).size();
			}
			return count;
		}

		@Override
		public List<String> preloadChildren(String rowKey) {
			loadArticleLinkChildren(Collections.singletonList(rowKey));
			expandedParentKeys.add(rowKey);
			return new ArrayList<>(childKeysByParent.getOrDefault(rowKey, Collections.emptyList()));
		}

		@Override
		public List<StructuredDataTO> loadCompleteRowDatas(List<String> rowKeys) {
			if (rowKeys == null || rowKeys.isEmpty()) {
				return Collections.emptyList();
			}
			List<String> delegateRowKeys = new ArrayList<>();
			for (String rowKey : rowKeys) {
				if (!childRowsByKey.containsKey(rowKey)) {
					delegateRowKeys.add(rowKey);
				}
			}
			// Must run before the delegate fetch below. Otherwise markRootRow would find no cached
			// children when a row is first shown, and the row would not be flagged as having
			// children.
			loadArticleLinkChildren(delegateRowKeys);
			Map<String, StructuredDataTO> rootRowsByKey = new HashMap<>();
			if (!delegateRowKeys.isEmpty()) {
				for (StructuredDataTO row : delegate.loadCompleteRowDatas(delegateRowKeys)) {
					markRootRow(row);
					rootRowsByKey.put(row.getKey(), row);
				}
			}
			List<StructuredDataTO> rows = new ArrayList<>();
			for (String rowKey : rowKeys) {
				StructuredDataTO row = childRowsByKey.get(rowKey);
				if (row == null) {
					row = rootRowsByKey.get(rowKey);
				}
				if (row != null) {
					rows.add(row);
				}
			}
			// dataLoaded fires for every non-empty request, even when no row was found.
			for (IDataLoaderListener listener : preloadListenerSupport.getAllListeners()) {
				listener.dataLoaded();
			}
			return rows;
		}

		/**
		 * Sets the flags only when links exist. A root without links keeps whatever flags the
		 * delegate gave it.
		 */
		private void markRootRow(StructuredDataTO row) {
			List<String> childKeys = childKeysByParent.get(row.getKey());
			if (childKeys != null && !childKeys.isEmpty()) {
				row.setMayHaveChildren(true);
				row.setHasChildren(true);
			}
		}

		@Override
		public void setInvalidRowDatas(List<String> rowKeys) {
			delegate.setInvalidRowDatas(rowKeys);
		}

		@Override
		public IDataLoader.SortKey getInitialSorting() {
			return delegate.getInitialSorting();
		}

		@Override
		public void setInitialSorting(IDataLoader.SortKey sortKey) {
			delegate.setInitialSorting(sortKey);
		}

		/**
		 * Row accessor for the tree rows. Values and the date format come from the delegate
		 * accessor, while row keys and parent keys are read from the StructuredDataTO itself.
		 */
		private class ArticleLinksRowAccessor implements IBasicDataLoader.IRowAccessor<StructuredDataTO> {
			private final IBasicDataLoader.IRowAccessor<StructuredDataTO> delegateRowAccessor;

			private ArticleLinksRowAccessor(IBasicDataLoader.IRowAccessor<StructuredDataTO> delegateRowAccessor) {
				this.delegateRowAccessor = delegateRowAccessor;
			}

			@Override
			public String getValue(String columnId, StructuredDataTO rowObject) {
				return delegateRowAccessor.getValue(columnId, rowObject);
			}

			@Override
			public DateFormat getDateFormat() {
				return delegateRowAccessor.getDateFormat();
			}

			@Override
			public boolean mayHaveChildren(StructuredDataTO rowObject) {
				List<String> childKeys = childKeysByParent.get(rowObject.getKey());
				return (childKeys != null && !childKeys.isEmpty()) || rowObject.mayHaveChildren();
			}

			@Override
			public String getRowKey(StructuredDataTO rowObject) {
				return rowObject.getKey();
			}

			@Override
			public String getParentRowKey(StructuredDataTO rowObject) {
				return rowObject.getParentKey();
			}
		}
	}

	/**
	 * Validator for the word-based article search. It narrows the found keys by listing validity
	 * for katKey and then by price validity. Null or empty input yields an empty array, and when
	 * listing validation is not possible the keys pass unchanged.
	 */
	private ArtKeyObj[] filterValidity(SQLAccess sqlAccess, ArtKeyObj[] keys) {
		try {
			if (keys == null || keys.length == 0) {
				return new ArtKeyObj[] {};
			}
			List<ArtKeyObj> artKeysToCheck = Arrays.asList(keys);
			// Both synchronizers work on the SQLAccess supplied by the loader, not on a cursor
			// opened here.
			ListingSynchronizer listingSync = new ListingSynchronizer(sqlAccess,
					masterAccessor.getMasterDataAccessor());
			PriceValiditySynchronizer priceSync = new PriceValiditySynchronizer(
					masterAccessor.getMasterDataAccessor(), sqlAccess);

			if (!listingSync.mayValidate()) {
				return keys;
			}
			// Validation works on article base keys only, so a base key that passes keeps every
			// variant of it that the search found. For example, keys (12,1) and (12,2) both remain
			// when 12 passes.
			List<Integer> keysToCheck = artKeysToCheck.stream().map(ArtKeyObj::getArtkeyi).toList();
			List<Integer> afterArtValidityCheck = listingSync.validate(keysToCheck, katKey);
			if (afterArtValidityCheck.isEmpty()) {
				return new ArtKeyObj[] {};
			}
			List<Integer> afterPriceValidityCheck = priceSync.validateWithoutNoPrvAssignment(afterArtValidityCheck,
					katKey);
			if (afterPriceValidityCheck.isEmpty()) {
				return new ArtKeyObj[] {};
			} else {
				// Filtering the original array keeps its order and its variant keys.
				return artKeysToCheck.stream().filter(key -> afterPriceValidityCheck.contains(key.getArtkeyi()))
						.toArray(ArtKeyObj[]::new);
			}
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}

	}

	/**
	 * Turns quick search words into a flat SearchItemData list. There is one criterion per word
	 * and matching field, with connector items between them, all wrapped by items 8 and 9. Catalog
	 * type, variant, scope and cluster restrictions follow, each joined by item 50. The parameter
	 * katKey hides the field of the same name.
	 */
	private <T extends AbstractDataSet> SearchItemData[] createSearchCriterias(List<String> searchWords,
			AssignmentSearchScopes currentSearchScope, SaiKeyObj campaign, KatKeyObj katKey, KavKeyObj kavKey,
			DokKeyObj dokKey, List<String> searchFields, Class<T> clazz) {
		List<SearchItemData> list = new ArrayList<>();

		// Instantiated only to read the table name and the index and type of each search field.
		T dataSet = instantiateDataSetFromClass(clazz);
		String table = dataSet.getTabName();

		// flags becomes 1 when quick search case sensitivity is switched off in the global central
		// config. The restriction items below always pass 0.
		int flags = 0;
		if (!CentralConfigAggregator
				.isQuickSearchCaseSensitivityEnabled(masterDataAccessor.getGlobalCentralConfigAccessor()))
			flags = 1;

		for (String searchQuery : searchWords) {
			for (String searchField : searchFields) {

				// Configured field names that do not exist in this dataset are skipped silently,
				// e.g. a misspelled entry in SearchableArticleColumns.
				int indexOf = dataSet.indexOf(searchField);
				if (indexOf == -1) {
					continue;
				}
				int fieldType = dataSet.getFieldType(indexOf);
				switch (fieldType) {
				// Field types 1, 2, 12 and 16 only take words that parse as an integer. Other
				// words, such as "abc", add nothing for such a field.
				case 1:
				case 2:
				case 12:
				case 16:
					if (NumberUtils.isCreatable(searchQuery)) {
						Integer value;
						try {
							// Integer overflow also ends up in this catch: "99999999999" passes
							// isCreatable but createInteger rejects it, so it adds nothing.
							value = NumberUtils.createInteger(searchQuery);
						} catch (NumberFormatException e) {
							// a number that is no integer, e.g. a decimal, cannot match this field
							break;
						}
						// Connector 51 is inserted only between criteria, never before the first
						// one, so n criteria get n-1 connectors.
						if (!list.isEmpty())
							list.add(SearchItemDataExt.create((short) 51));
						list.add(SearchItemDataExt.create(table, searchField, (short) 1, value.intValue(), flags));
					}
					break;
				case 5:
				case 14:
					// Field types 5 and 14 get the word wrapped in % on both sides, e.g. "shoe"
					// becomes "%shoe%". An empty word becomes "%%".
					String sQuery = "%" + searchQuery + "%";
					if (!list.isEmpty())
						list.add(SearchItemDataExt.create((short) 51));
					list.add(SearchItemDataExt.create(table, searchField, (short) 2, sQuery, flags));
					break;
				default:
					// All other field types compare against the word as given, and empty words are
					// dropped.
					if (!searchQuery.isEmpty()) {
						if (!list.isEmpty())
							list.add(SearchItemDataExt.create((short) 51));
						list.add(SearchItemDataExt.create(table, searchField, (short) 1, searchQuery, flags));
					}
					break;
				}
			}
		}
		// Items 8 and 9 wrap only the word criteria, so the restrictions appended afterwards stay
		// outside them. For example, two words over two text fields give 4 criteria and 3
		// connectors, which makes 9 items before any restriction.
		if (!list.isEmpty()) {
			list.add(0, SearchItemDataExt.create((short) 8));
			list.add(SearchItemDataExt.create((short) 9));
		}
		// Element searches are restricted to ktyKey through the ety table, article searches
		// through the aty table. Each restriction is preceded by item 50 only when the list
		// already holds items.
		if (ProData.class.equals(clazz)) {
			if (!list.isEmpty())
				list.add(SearchItemDataExt.create((short) 50));
			list.add(SearchItemDataExt.create("ety", "etyktykeyi", (short) 1, ktyKey.getKtykeyi(), 0));
		}
		if (ArtData.class.equals(clazz)) {
			if (!list.isEmpty())
				list.add(SearchItemDataExt.create((short) 50));
			list.add(SearchItemDataExt.create("aty", "atyktykeyi", (short) 1, ktyKey.getKtykeyi(), 0));
		}

		// A null variant key adds no variant restriction.
		if (null != kavKey) {
			if (!list.isEmpty())
				list.add(SearchItemDataExt.create((short) 50));
			list.add(SearchItemDataExt.create("kav", "kavkeyi", (short) 1, kavKey.getKavkeyi(), 0));
		}
		// currentSearchScope must not be null, because a switch on a null enum throws
		// NullPointerException.
		switch (currentSearchScope) {
		case CURRENT_DOCUMENT:
			if (!list.isEmpty())
				list.add(SearchItemDataExt.create((short) 50));
			// The CURRENT_DOCUMENT scope requires a non-null dokKey.
			list.add(SearchItemDataExt.create("dok", "dokkeyi", (short) 1, dokKey.getDokkeyi(), 0));
			// falls through: the document scope is also restricted to the project
		case PIM:
		case PROJECT:
		case CURRENT_PROJECT:
			if (!list.isEmpty())
				list.add(SearchItemDataExt.create((short) 50));
			// The KatKeyObj itself is passed as the value here, while the other restrictions pass
			// int keys.
			list.add(SearchItemDataExt.create("kat", "katkeyi", (short) 1, katKey, 0));
			break;
		// ALL restricts only by campaign, and only when one is given. A null campaign adds no
		// scope restriction at all.
		case ALL:
			if (campaign != null) {
				if (!list.isEmpty())
					list.add(SearchItemDataExt.create((short) 50));
				list.add(SearchItemDataExt.create("sai", "saikeyi", (short) 1, campaign.getSaikeyi(), 0));
			}
			break;
		default:
			break;
		}

		// Limit the search by clusters
		if (LagoFeature.CLUSTERS.isVisible() && !rightsChecker.maySeeAllClusters()) {
			// Applied only when the cluster feature is visible and the user may not see all
			// clusters. The IN clause lists every accessible cluster key and is added as a raw
			// clause item on the table of the KVT_KVTCLUKEY field.
			InClauseCreator inClause = new InClauseCreator(EnumFields.KVT_KVTCLUKEY.fieldName());
			for (CltKeyObj cltKey : rightsChecker.getAccessibleClusters()) {
				inClause.addkey(cltKey);
			}

			if (!list.isEmpty()) {
				// ContainerStatic.AND joins the clause only when other items already exist.
				list.add(ContainerStatic.AND);
			}

			list.add(SearchItemDataExt.create(EnumFields.KVT_KVTCLUKEY.table.tablename, inClause.getClause()));
		}

		return list.toArray(new SearchItemData[] {});
	}

	/**
	 * The class needs a no-argument constructor that reflection can call. Any reflective failure
	 * becomes a ComoRuntimeException that names the class.
	 */
	private <T extends AbstractDataSet> T instantiateDataSetFromClass(Class<T> clazz) {
		try {
			T dataSet = clazz.getDeclaredConstructor().newInstance();
			return dataSet;
		} catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException
				| NoSuchMethodException | SecurityException e) {
			throw new ComoRuntimeException("Could not instantiate class for name: " + clazz);
		}
	}

	@Override
	public TableHierarchyContainer searchElements(List<SearchItemData> searchItems) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".searchElements: " + searchItems);

		try (SQLAccess sqlAcc = this.cursorFactory.getCursor();) {
			ElementFilter proFilter = new ElementFilter(sqlAcc);
			SortItemData[] sortItem = { new SortItemData() };
			sortItem[0].setField((short) 2);

			List<SearchItemData> list = new ArrayList<>();
			// The caller's list is copied, so the restriction items below are not added to it.
			list.addAll(searchItems);

			list.add(SearchItemDataExt.create((short) 50));
			list.add(SearchItemDataExt.create("pro", "protyps", (short) 10, ElementKindEnum.KIND_PAGE.value, 0));

			SearchfilterData[] searchResult = proFilter.getEleKeys(null, null, list.toArray(new SearchItemData[] {}),
					false, sortItem, true, true);

			ProKeyObj[] proKeysToLoad = ElementFilter.getProKeysOneKeyPerVariant(searchResult);
			ProData[] loadAll = loader.loadAll(proKeysToLoad, ProData.class);
			return getTableHierarchyBuilder().dataSetsToTable(loadAll, new ProData(), null,
					tableHierarchyBuilder.getValueProviderFactory().createProductValueProvider(),
					true);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public TableHierarchyContainer searchElements(List<String> searchWords,
			AssignmentSearchScopes currentSearchScope, SaiKeyObj currentCampaign, KatKeyObj currentProject,
			KavKeyObj currentVariant, DokKeyObj currentDocumentKey) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".searchElements: " + searchWords + ", "
				+ currentSearchScope + ", " + currentProject + ", " + currentVariant + ", " + currentDocumentKey);

		try (SQLAccess sqlAcc = this.cursorFactory.getCursor();) {
			ElementFilter proFilter = new ElementFilter(sqlAcc);
			proFilter.setIgnoreVariants(true);
			proFilter.setResultLengthLimit(SEARCH_RESULT_LIMIT);
			SortItemData[] sortItem = { new SortItemData() };
			sortItem[0].setField((short) 2);

			List<SearchItemData> list = new ArrayList<>();
			list.addAll(Arrays.asList(createSearchCriterias(searchWords, currentSearchScope, currentCampaign,
					currentProject, currentVariant, currentDocumentKey, getElementSearchFields(), ProData.class)));

			if (!list.isEmpty())
				list.add(SearchItemDataExt.create((short) 50));

			// Der Elementtyp des neuen Elements muss dem einer Seite ("Bl.") entsprechen
			list.add(SearchItemDataExt.create("pro", "protyps", (short) 10, ElementKindEnum.KIND_PAGE.value, 0));

			SearchfilterData[] searchResult = proFilter.getEleKeys(null, null, list.toArray(new SearchItemData[] {}),
					false, sortItem, true, true);

			ProKeyObj[] proKeysToLoad = ElementFilter.getProKeys(searchResult);
			ProData[] loadAll = loader.loadAll(proKeysToLoad, ProData.class);
			return getTableHierarchyBuilder().dataSetsToTable(loadAll, new ProData(), null,
					tableHierarchyBuilder.getValueProviderFactory().createProductValueProvider(),
					true);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public TableHierarchyContainer searchElementsInFolder(HirKeyObj folderKey, KavKeyObj kavKey) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".searchElementsInFolder: " + folderKey + ", " + kavKey);

		try {

			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				HirData folder = (HirData) loader.load(folderKey);
				// The folder loader is given the JVM default locale, not this provider's locale.
				SearchfolderContentLoader folderLoader = new SearchfolderContentLoader(Locale.getDefault(), folder,
						rightsChecker,
						new CriteriaContainerLoaderDataProviderLFC(sqlAcc),
						new SearchAndThreadFolderContentDataProviderLFC(sqlAcc, rightsChecker, user.getName()));
				SortItemData sortItemData = new SortItemData();
				sortItemData.setField((short) 2);
				// A null kavKey sets no variant filter; otherwise only that variant is kept.
				folderLoader.setAdditionalFilters(null == kavKey ? null : new KavKeyObj[] { kavKey }, true, false, false);
				ProKeyObj[] proKeysToLoad = (ProKeyObj[]) folderLoader.loadContent(sortItemData);

				// group shortlist of assigned elements by id
				if (kavKey == null) {
					HashMap<Integer, ProKeyObj> shortenProKeysToLoad = new HashMap<>();
					ProKeyObj currentProKeyObj = null;

					// Sorting by variant key first means the first key seen for each element is
					// the one with the lowest variant key. For example, (7,5), (7,2), (9,1) keeps
					// (7,2) and (9,1). The copies carry only the element key and the variant key.
					Arrays.sort(proKeysToLoad, Comparator.comparing(ProKeyObj::getProkavkeyi));

					for (int i = 0; proKeysToLoad != null && i < proKeysToLoad.length; i++) {
						currentProKeyObj = proKeysToLoad[i];
						ProKeyObj prokey = new ProKeyObj();
						prokey.setProkeyi(currentProKeyObj.getProkeyi());
						prokey.setProkavkeyi(currentProKeyObj.getProkavkeyi());
						if (!shortenProKeysToLoad.containsKey(prokey.getProkeyi()))
							shortenProKeysToLoad.put(prokey.getProkeyi(), prokey);
					}

					// HashMap values come out in no defined order. The sort above only decides
					// which key survives for each element.
					proKeysToLoad = shortenProKeysToLoad.values()
							.toArray(new ProKeyObj[shortenProKeysToLoad.values().size()]);
				}

				ProData[] loadAll = loader.loadAll(proKeysToLoad, ProData.class);
				return getTableHierarchyBuilder()
						.dataSetsToTable(loadAll, new ProData(), null,
								tableHierarchyBuilder.getValueProviderFactory().createProductValueProvider(), true);
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public TableHierarchyContainer searchImages(List<String> searchWords, DokKeyObj docKey) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".searchImages: " + searchWords + ", " + docKey);
		try {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				MediaFilter mediaFilter = new MediaFilter(sqlAcc);
				List<BldKeyObj> partResult = new ArrayList<>();

				List<String> searchFields = getImageSearchFields();
				for (String field : searchFields) {
					for (String searchQuery : searchWords) {
						searchQuery = "%" + searchQuery + "%";

						// A new SearchConfig for each field and word keeps each query to a single
						// criterion.
						SearchConfig searchConfig = new SearchConfig(HirDestinationTypeEnum.DEST_IMAGE_FOLDER);
						searchConfig.ignorecase = !CentralConfigAggregator.isQuickSearchCaseSensitivityEnabled(masterDataAccessor.getGlobalCentralConfigAccessor());
						SearchCriteria searchCriteria = new SearchCriteria(EnumFields.getEnumByDbFieldName(field));
						searchCriteria.setValue(searchQuery);
						searchConfig.criterias.add(searchCriteria);
						List<BldKeyObj> tempResult = Arrays.asList(mediaFilter.getBldKeysArray(searchConfig, null, null,
								null, BldSortItemDataExt.BldBezc));

						for (BldKeyObj b : tempResult) {
							// Removing duplicates through the list keeps first-seen order, so hits
							// from earlier fields and words come first.
							if (!partResult.contains(b)) {
								partResult.add(b);
							}
						}
					}
				}

				BldKeyObj[] bldKeysToLoad = partResult.toArray(new BldKeyObj[0]);
				// Rights filtering runs once on the merged result, after all field and word
				// queries.
				ImageRightsChecker imageRightsChecker = new ImageRightsChecker(masterAccessor.getRightsChecker());
				bldKeysToLoad = imageRightsChecker.maySeeImages(bldKeysToLoad);
				BldData[] loadAll = loader.loadAll(bldKeysToLoad, BldData.class);

				return getTableHierarchyBuilder().dataSetsToTable(loadAll, new BldData(), getImageColumns(),
						tableHierarchyBuilder.getValueProviderFactory().createAssetValueProvider(), false);
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Images of media hierarchy folders, cached per folder key for the life of this object.
	 */
	private final Map<HirKeyObj, BldData[]> folderImages = new HashMap<>();

	/**
	 * Reads the folder's media hierarchy assignments and turns each assigned object key into an
	 * image key. Images the user may not see are dropped, and the rest are loaded.
	 */
	private BldData[] loadFolderImages(HirKeyObj hirKey) {
		return folderImages.computeIfAbsent(hirKey, h -> {
			try {
				try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
					OhzLoader ohzLoader = new OhzLoader(sqlAcc);
					OhzKeyObj[] assignments = ohzLoader.getByType(hirKey,
							HirAssignmentTypeEnum.ASSIGNMENT_MEDIA_HIERARCHY);
					BldKeyObj[] images = new BldKeyObj[assignments.length];
					for (int i = 0; i < images.length; i++) {
						images[i] = new BldKeyObj(assignments[i].getOhzobjkeyi());
					}
					ImageRightsChecker imageRightsChecker = new ImageRightsChecker(masterAccessor.getRightsChecker());
					images = imageRightsChecker.maySeeImages(images);
					return loader.loadAll(images, BldData.class);
				}
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
				throw new ComoRuntimeException(e);
			}
		});
	}

	@Override
	public TableHierarchyContainer getImagesOfMediaHierarchyFolder(HirKeyObj folderKey) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getImagesOfMediaHierarchyFolder: " + folderKey);
		return getTableHierarchyBuilder().dataSetsToTable(loadFolderImages(folderKey), new BldData(), getImageColumns(),
				tableHierarchyBuilder.getValueProviderFactory().createAssetValueProvider(), false);
	}

	/**
	 * Elements that reference each article, cached per article key.
	 */
	private Map<ArtKeyObj, ProData[]> assignedElements = new HashMap<>();

	/**
	 * Builds one ProKeyObj for each distinct pair of element key and variant key in the
	 * assignments, so an element assigned twice in the same variant is loaded only once.
	 */
	private ProData[] loadAssignedElements(ArtKeyObj artKey) {
		return assignedElements.computeIfAbsent(artKey, key -> {
			try {
				try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
					AezData[] assignments = placeholderDataProvider.getAssignedElements(artKey);
					ProKeyObj[] proKeysToLoad = Arrays.stream(assignments)
							.map(a -> new ProKeyObj(a.getAezprokeyi(), a.getAezkavkeyi())).distinct()
							.toArray(ProKeyObj[]::new);
					return loader.loadAll(proKeysToLoad, ProData.class);
				}
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
				throw new ComoRuntimeException(e);
			}
		});
	}

	@Override
	public TableHierarchyContainer getReferencedElements(ArtKeyObj artKey) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getReferencedElements: " + artKey);
		return getTableHierarchyBuilder().dataSetsToTable(loadAssignedElements(artKey), new ProData(),
				getElementColumns(), tableHierarchyBuilder.getValueProviderFactory().createProductValueProvider(), true);
	}

	/**
	 * Articles assigned to each element, cached per element key.
	 */
	private Map<ProKeyObj, ArtData[]> assignedArticles = new HashMap<>();

	/**
	 * Builds one ArtKeyObj for each distinct pair of article key and variant key in the element's
	 * assignments.
	 */
	private ArtData[] loadAssignedArticles(ProKeyObj proKey) {
		return assignedArticles.computeIfAbsent(proKey, key -> {
			try {
				try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
					AezData[] assignments = placeholderDataProvider.getAssignedArticles(new ProKeyObj[] { proKey },
							false);
					ArtKeyObj[] artKeysToLoad = Arrays.stream(assignments)
							.map(a -> new ArtKeyObj(a.getAezartkeyi(), a.getAezkavkeyi())).distinct()
							.toArray(ArtKeyObj[]::new);
					return loader.loadAll(artKeysToLoad, ArtData.class);
				}
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
				throw new ComoRuntimeException(e);
			}
		});
	}

	@Override
	public TableHierarchyContainer getReferencedArticles(ProKeyObj proKey) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getReferencedArticles: " + proKey);
		return getTableHierarchyBuilder().dataSetsToTable(loadAssignedArticles(proKey), new ArtData(),
				getArticleColumns(), tableHierarchyBuilder.getValueProviderFactory().createArticleValueProvider(),
				false);
	}

	@Override
	public Map<String, String> getDetails(ArtKeyObj artKey) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getDetails: " + artKey);
		Map<String, String> detailsMap = new LinkedHashMap<>();
		ArtData artData = (ArtData) loader.load(artKey);
		detailsMap.putAll(getTableHierarchyBuilder().dataSetToDetailMap(artData, getArticleColumns(),
				getTableHierarchyBuilder().getValueProviderFactory().createArticleValueProvider()));
		return detailsMap;
	}

	/**
	 * Every preview URL goes through the PreviewUrlBuilder for this locale. objKey is the asset
	 * file key for image previews and the object key for layouts, components, logo variants and
	 * component templates.
	 */
	private String getPreviewUrl(int objKey, int varKey, PreviewStringEnum type, int height, short version) {
		PreviewUrlBuilder builder = PreviewUrlBuilder.getInstance(this.locale);
		return builder.getPreviewUrl(objKey, varKey, type, height, version);
	}

	/**
	 * Cached preview URL per article. computeIfAbsent stores no null result, so articles without a
	 * visible image are looked up again on each call.
	 */
	private Map<ArtKeyObj, String> articlePreviews = new HashMap<>();

	@Override
	public String getPreviewUrl(ArtKeyObj artKey) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getPreviewUrl: " + artKey);
		return articlePreviews.computeIfAbsent(artKey, a -> {
			try {
				try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
					MediaAssignmentLoader mediaAssignmentLoader = new MediaAssignmentLoader(sqlAcc,
							masterDataAccessor, null, null, loader);
					List<BldKeyObj> elementMedias = mediaAssignmentLoader.getImagesForArticle(artKey);

					ImageRightsChecker imageRightsChecker = new ImageRightsChecker(masterAccessor.getRightsChecker());
					elementMedias = Arrays
							.asList(imageRightsChecker.maySeeImages(elementMedias.toArray(BldKeyObj[]::new)));

					if (null == elementMedias || elementMedias.isEmpty()) {
						return null;
					}
					AssetFileTools fileTools = new AssetFileTools(sqlAcc);
					BidKeyObj bidKey = fileTools.getAssetFile(elementMedias.get(0));
					// Uses the asset file key of the first visible image, with height -1 and
					// version 0, like the other image previews.
					return getPreviewUrl(bidKey.getBidkeyi(), 0, PreviewStringEnum.PREVIEW_BLD, -1, (short) 0);
				}
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
				throw new ComoRuntimeException(e);
			}
		});
	}

	@Override
	public Map<String, String> getDetails(ProKeyObj proKey) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getDetails: " + proKey);
		Map<String, String> detailsMap = new LinkedHashMap<>();
		ProData proData = (ProData) loader.load(proKey);
		detailsMap.putAll(getTableHierarchyBuilder().dataSetToDetailMap(proData, getElementColumns(),
				getTableHierarchyBuilder().getValueProviderFactory().createProductValueProvider()));
		return detailsMap;
	}

	@Override
	public String getPreviewUrl(RasKeyObj rasKeyObj) {
		// Layout previews use the fixed DEFAULT_PREVIEW_HEIGHT and 0 as the second key.
		return getPreviewUrl(rasKeyObj.getRaskeyi(), 0, PreviewStringEnum.PREVIEW_RAS, DEFAULT_PREVIEW_HEIGHT, (short) 0);
	}

	@Override
	public String getPreviewUrl(RafKeyObj rafKeyObj) {
		return getPreviewUrl(rafKeyObj.getRafkeyi(), 0, PreviewStringEnum.PREVIEW_RAF, DEFAULT_PREVIEW_HEIGHT, (short) 0);
	}

	@Override
	public String getPreviewUrl(KomKeyObj komKeyObj, short version) {
		// Component previews pass the component's variant and the requested version. Logo variants
		// and component templates pass their type key as the second key.
		return getPreviewUrl(komKeyObj.getKomkeyi(), komKeyObj.getKomkavkeyi(), PreviewStringEnum.PREVIEW_KOM, -1, version);
	}

	@Override
	public String getPreviewUrl(LvaKeyObj lvaKeyObj) {
		return getPreviewUrl(lvaKeyObj.getLvakeyi(), lvaKeyObj.getLvakvtkeyi(), PreviewStringEnum.PREVIEW_LVA, -1, (short) 0);
	}

	@Override
	public String getPreviewUrl(KypKeyObj kypKeyObj) {
		return getPreviewUrl(kypKeyObj.getKypkeyi(), kypKeyObj.getKypkvtkeyi(), PreviewStringEnum.PREVIEW_KYP, -1, (short) 0);
	}

	/**
	 * Cached preview URL per element. As with articles, a null result is not cached.
	 */
	private final Map<ProKeyObj, String> elementPreviews = new HashMap<>();

	@Override
	public String getPreviewUrl(ProKeyObj proKey) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getPreviewUrl: " + proKey);
		return elementPreviews.computeIfAbsent(proKey, key -> {
			try {
				try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
					MediaAssignmentLoader mediaAssignmentLoader = new MediaAssignmentLoader(sqlAcc,
							masterDataAccessor, null, null, loader);
					AbstractAssetAssignments elementMedias = mediaAssignmentLoader
							.getElementMediaAssignments(proKey.getProkeyi(), MediaProvider.ImageMode.ARTICLES);
					if (null == elementMedias || 0 >= elementMedias.getAssetCount()) {
						return null;
					}
					AssetFileTools fileTools = new AssetFileTools(sqlAcc);
					BidKeyObj bidKey = fileTools.getAssetFile(elementMedias.getAssets().get(0));
					return getPreviewUrl(bidKey.getBidkeyi(), 0, PreviewStringEnum.PREVIEW_BLD, -1, (short) 0);
				}
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
				throw new ComoRuntimeException(e);
			}
		});
	}

	@Override
	public Map<String, String> getDetails(BldKeyObj bldKey) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getDetails: " + bldKey);
		Map<String, String> detailsMap = new LinkedHashMap<>();
		BldData bldData = (BldData) loader.load(bldKey);
		detailsMap.putAll(getTableHierarchyBuilder().dataSetToDetailMap(bldData, getImageColumns(),
				getTableHierarchyBuilder().getValueProviderFactory().createAssetValueProvider()));
		return detailsMap;
	}

	/**
	 * Cached preview URL per image.
	 */
	private final Map<BldKeyObj, String> imagePreviews = new HashMap<>();

	/**
	 * A missing image still yields a URL, built with asset file key 0, and that URL is cached.
	 */
	@Override
	public String getPreviewUrl(BldKeyObj bldKey) {
		return imagePreviews.computeIfAbsent(bldKey, b -> {
			BldData bldData = (BldData) loader.load(bldKey);
			int bidKey = 0;
			if (bldData != null) {
				bidKey = bldData.getBldbidkeyi();
			}
			return getPreviewUrl(bidKey, 0, PreviewStringEnum.PREVIEW_BLD, -1, (short) 0);
		});
	}

	private final Map<SaiKeyObj, KatData[]> seasonProjects = new HashMap<>();

	/**
	 * Returns the accessible projects of ktyKey, limited to one campaign or all of them when
	 * saiKey is null, sorted by KatData field 8 and cached per campaign key. HashMap accepts the
	 * null key, so the unfiltered list is cached as well.
	 */
	@Override
	public KatData[] getProjects(SaiKeyObj saiKey) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getProjects: " + saiKey);
		return seasonProjects.computeIfAbsent(saiKey, s -> {
			KatKeyObj[] accessibleKats = rightsChecker.getAccessibleKats(ktyKey, true);
			KatData[] loadAll = loader.loadAll(accessibleKats, KatData.class);
			List<KatData> sortList = new ArrayList<>();
			for (KatData katData : loadAll) {
				if (null == saiKey || saiKey.getSaikeyi() == katData.getKatsaikeyi()) {
					sortList.add(katData);
				}
			}
			Collections.sort(sortList, DataSetComparator.createComparator(new KatData(), 8));
			return sortList.toArray(new KatData[0]);
		});
	}

    /**
     * Pairs each accessible variant of the project with the name of its variant type. The names
     * come from loadSorted over the types in variant order, so pairing by index holds only while
     * that call keeps the input order. The result is empty when the counts differ, when the
     * project is null, or when it has no accessible variants.
     */
    @Override
    public List<SimpleListEntry<KavKeyObj>> getVariants(KatKeyObj p_KatKey)
    {
        Logger.APPLICATION.trace(this.getClass().getSimpleName() + ".getVariants: " + p_KatKey);
        if (null != p_KatKey)
        {
            try
            {
                List<KavData> kavDatas = this.placeholderDataProvider.getVariants(p_KatKey.getKatkeyi());
                kavDatas = this.rightsChecker.getAccessibleKavs(kavDatas);

                if (!kavDatas.isEmpty())
                {
                    KvtKeyObj[] kvtKeys = kavDatas.stream().map(k -> new KvtKeyObj(k.getKavkvtkeyi())).toArray(KvtKeyObj[]::new);
                    KvtData[] kvtDatas = this.loader.loadSorted(kvtKeys, KvtData.class);
                    if (kvtKeys.length == kvtDatas.length)
                    {
                        List<SimpleListEntry<KavKeyObj>> retList = new ArrayList<>();
                        for (int i = 0; i < kvtDatas.length; ++i)
                        {
                            retList.add(new SimpleListEntry<>(kvtDatas[i].getKvtbezc(), kavDatas.get(i).createKeyObj()));
                        }
                        return retList;
                    }
                }
            }
            catch (ComoException e)
            {
                Logger.APPLICATION.error(e);
                throw new ComoRuntimeException(e);
            }
        }
        return Collections.emptyList();
    }

    /**
     * Reads a numeric field by name as an int. A null dataset gives -1.
     */
    private int getIntFieldContent(String fieldName, DataSet dataset)
    {
        int retValue = -1;
        if (null != dataset)
        {
            retValue = dataset.getLongField(dataset.findField(fieldName));
        }
        return retValue;
    }

    /**
     * Reads a comma-separated column list from central config, trimming and lowercasing each
     * entry. For example, " ArtNum, ArtName " gives [artnum, artname]. An unset or empty entry
     * falls back to defaultEntries, which are copied unchanged. The result is a new ArrayList, so
     * callers may add to it.
     */
    private List<String> getCleanColumns(String section, String tag, List<String> defaultEntries)
    {
        List<String> columnsList = new ArrayList<>();
        String entry = this.getCentralConfigEntry("LAGO", section, tag);
        if (null != entry && !entry.isEmpty())
        {
            for (String column : StringTools.stringToArray(entry, ","))
            {
                columnsList.add(column.trim().toLowerCase());
            }
        }
        if (columnsList.isEmpty())
        {
            columnsList.addAll(defaultEntries);
        }
        return columnsList;
    }

    /**
     * Columns for element detail maps and the referenced-element table, taken from
     * MerchPlanning/PlanningViewElementColumns.
     */
    @Override
    public List<String> getElementColumns()
    {
        return this.getCleanColumns("MerchPlanning", "PlanningViewElementColumns",
                Arrays.asList("probezc", "prosnei", "prosnli"));
    }

    /**
     * Computes the list of columns displayed in the split list of a selected elements
     *
     * @return List of ProData and AdcData field names.
     */
    private static List<String> getElementSplitColumns()
    {
        // Fixed columns, in the same order as the four headers that createSplitElementsTableHeader
        // builds. getElementSplits renders the variant column and the AdcData field 4 column with
        // looked-up names.
        List<String> columnsList = new ArrayList<>();
        columnsList.add(ProData.getProFieldName(11));
        columnsList.add(ProData.getProFieldName(37));
        columnsList.add(ProData.getProFieldName(1));
        columnsList.add(AdcData.getAdcFieldName(4));
        return columnsList;
    }

    /**
     * Computes the list of ProData columns to be displayed in the elements/splits tree.
     *
     * @return List of ProData field names.
     */
    private static List<String> getElementsAndSplitsColumns()
    {
        // The first column decides the sort in getElementAndSplits. getElementAndSplits renders
        // the field 1 and field 56 columns specially.
        List<String> columnsList = new ArrayList<>();
        columnsList.add(ProData.getProFieldName(11));
        columnsList.add(ProData.getProFieldName(1));
        columnsList.add(ProData.getProFieldName(56));
        return columnsList;
    }

    @Override
    public List<String> getPriceColumns()
    {
        return this.getCleanColumns("AssemblyBridge", "VisiblePriceColumns", Arrays.asList("prsnums", "prsprsc"));
    }

    @Override
    public List<String> getArticleColumns()
    {
        // The defaults keep their placeholder form, such as $(ArtNum), because getCleanColumns
        // does not lowercase them.
        List<String> defaultColumnList = List.of("$(ArtNum)", "$(ArtName)", "$(ArtVarGroup)");
        List<String> configuredArticleColumnList =
                this.getCleanColumns("Search", "ArticleSearchResultColumns", defaultColumnList);
        if (!configuredArticleColumnList.contains(AezData.FIELDINFO[9].getField()))
        {
            configuredArticleColumnList.add(AezData.FIELDINFO[9].getField());
        }
        return configuredArticleColumnList;
    }

    /**
     * Computes the list of columns of BldData to be displayed.
     *
     * @return {@link BldData} table field names.
     */
    private List<String> getImageColumns()
    {
        // Used for image searches, folder image tables and image detail maps.
        return this.getCleanColumns("AssemblyBridge", "VisibleImageColumns",
                Arrays.asList(BldData.FIELDINFO[4].getField(), BldData.FIELDINFO[5].getField()));
    }

    /**
     * Computes the list of columns to be searched in elements.
     *
     * @return List of ProData field names should be used in the quick search string.
     */
    private List<String> getElementSearchFields()
    {
        return this.getCleanColumns("AssemblyBridge", "SearchableElementColumns",
                Arrays.asList(ProData.FIELDINFO[11].getField()));
    }

    /**
     * Computes the list of columns to be searched in articles.
     *
     * @return List of ArtData field names should be used in the quick search string.
     */
    private List<String> getArticleSearchFields()
    {
        return this.getCleanColumns("AssemblyBridge", "SearchableArticleColumns",
                Arrays.asList(ArtData.FIELDINFO[7].getField(), ArtData.FIELDINFO[9].getField(), ArtData.FIELDINFO[8].getField()));
    }

    /**
     * Computes the list of columns to be searched in images.
     *
     * @return List of BldData field names should be used in the quick search string.
     */
    private List<String> getImageSearchFields()
    {
        return this.getCleanColumns("AssemblyBridge", "SearchableImageColumns",
                Arrays.asList(BldData.FIELDINFO[4].getField(), BldData.FIELDINFO[5].getField()));
    }

    /**
     * The raw entry is handed to CopyMode.fromCentralConfigEntry; unlike the column lists, it is
     * neither trimmed nor lowercased.
     */
    @Override
    public CopyMode getAssignmentCopyMode()
    {
        String enforcedCopyModeStr = this.getCentralConfigEntry("LAGO", "Prelayout", "EnforcedCopyMode");
        return CopyMode.fromCentralConfigEntry(enforcedCopyModeStr);
    }

    /**
     * Global central config lookup shared by the column and setting readers. A ComoException is
     * rethrown as ComoRuntimeException.
     */
    private String getCentralConfigEntry(String node, String section, String tag)
    {
        try
        {
            return this.masterDataAccessor.getGlobalCentralConfigAccessor().getValue(node, section, tag);
        }
        catch (ComoException e)
        {
            throw new ComoRuntimeException(e);
        }
    }

    @Override
    public KatKeyObj getPIMProjectKey()
    {
        Logger.APPLICATION.trace(this.getClass().getSimpleName() + ".getPIMKey");
        try
        {
            KtyData ktyData = (KtyData) this.loader.load(this.ktyKey);
            if (0 != ktyData.getKtykatkeyi() && this.rightsChecker.mayAccessCatalogType(ktyData.createKeyObj()))
            {
                return new KatKeyObj(ktyData.getKtykatkeyi());
            }
            return new KatKeyObj();
        }
        catch (Exception e)
        {
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * Falls back to the JVM default locale when none was given at construction.
     */
    @Override
    public Locale getLocale()
    {
        Locale aLocale = this.locale;

        if (aLocale == null)
        {
            aLocale = Locale.getDefault();
        }

        return aLocale;
    }

    /**
     * Ras page layouts of a template, cached per template key. List.of makes the list
     * unmodifiable, and a null array becomes an empty list.
     */
    private List<RasData> loadPageLayouts(VgbKeyObj p_VgbKey)
    {
        return this.pageLayouts.computeIfAbsent(p_VgbKey, key ->
        {
            try (SQLAccess sqlAcc = this.cursorFactory.getCursor())
            {
                RasData[] rasDatas = PageLayoutLoader.loadPageLayouts(sqlAcc, p_VgbKey);
                return rasDatas != null ? List.of(rasDatas) : Collections.emptyList();
            }
            catch (ComoException e)
            {
                Logger.APPLICATION.error(e);
                throw new ComoRuntimeException(e);
            }
        });
    }

    /**
     * Folders of a template for one destination type, cached per FolderType. Page layout folders
     * and element layout folders of the same template are therefore kept apart.
     */
    private List<HirData> loadHierarchyFolders(VgbKeyObj p_VgbKey, HirDestinationTypeEnum p_DestinationType)
    {
        return this.hierarchyFolders.computeIfAbsent(new FolderType(p_VgbKey, p_DestinationType), key ->
        {
            try (SQLAccess sqlAcc = this.cursorFactory.getCursor())
            {
                HirLoader hirLoader = new HirLoader(sqlAcc);
                return hirLoader.getAllForDest(HirData.class, null, HirMasterTypeEnum.MASTER_VGB, key.vgbKey.getVgbkeyi(),
                        key.destinationType, null, null);
            }
            catch (ComoException e)
            {
                Logger.APPLICATION.error(e);
                throw new ComoRuntimeException(e);
            }
        });
    }

    /**
     * Assignments of objects to folders of a template for one destination type, cached per
     * FolderType in the same way.
     */
    private List<OhzData> loadHierarchyAssignments(VgbKeyObj p_VgbKey, HirDestinationTypeEnum p_DestinationType)
    {
        return this.hierarchyAssignments.computeIfAbsent(new FolderType(p_VgbKey, p_DestinationType), key ->
        {
            try (SQLAccess sqlAcc = this.cursorFactory.getCursor())
            {
                OhzLoader ohzLoader = new OhzLoader(sqlAcc);
                return ohzLoader.getAll(OhzData.class, key.vgbKey.getVgbkeyi(), HirMasterTypeEnum.MASTER_VGB, key.destinationType);
            }
            catch (ComoException e)
            {
                Logger.APPLICATION.error(e);
                throw new ComoRuntimeException(e);
            }
        });
    }

    /**
     * Prefix for the page side of a layout: the resource text for left, right or double pages,
     * followed by a space. Other types get an empty prefix.
     */
    private String getPageLayoutNamePrefix(RasData p_RasData)
    {
        String s;
        switch (PageLayoutTypeEnum.valueOf(p_RasData.getRastyps()))
        {
            case RASTPAGE_TYPE_LEFT:
                s = this.getResourceText(PageLayoutDlgResId.PrefixLeft, "<L>") + " ";
                break;
            case RASTPAGE_TYPE_RIGHT:
                s = this.getResourceText(PageLayoutDlgResId.PrefixRight, "<R>") + " ";
                break;
            case RASTPAGE_TYPE_BOTH:
                s = this.getResourceText(PageLayoutDlgResId.PrefixDouble, "<D>") + " ";
                break;
            default:
                s = "";
                break;
        }
        return s;
    }

    @Override
    public TableHierarchyContainer getPageLayouts(VgbData p_Template)
    {
        Logger.APPLICATION.trace(this.getClass().getSimpleName() + ".getPageLayouts: " + p_Template);
        TableHierarchyContainer pageLayoutContainer = new TableHierarchyContainer();

        pageLayoutContainer.addColumn("Name", this.getResourceText(CommonResourcesResId.TextForName, "Name"));

        // p_Template is dereferenced, so it must not be null. Key 0 skips all layout and folder
        // rows, and vgbspes 1 makes the three lists below empty, leaving only the no-layout row.
        if (0 != p_Template.getVgbkeyi())
        {
            // PageLayouts
            final List<RasData> rasDatas = p_Template.getVgbspes() == 1 ? Collections.emptyList() : this.loadPageLayouts(
                    p_Template.createKeyObj());
            for (RasData rasData : rasDatas)
            {
                TableHierarchyElement element = new TableHierarchyElement(AssemblyInteractionModelTools.encodeRasterPageKey(
                        rasData.createKeyObj()));
                String prefix = this.getPageLayoutNamePrefix(rasData);
                element.addContent(prefix + rasData.getRasbezc(), "start_layout_24.png");
                pageLayoutContainer.addElement(element);
            }

            // PageLayout Hierarchy, all folders
            final List<HirData> hirFolders = p_Template.getVgbspes() == 1 ? Collections.emptyList() : this.loadHierarchyFolders(
                    p_Template.createKeyObj(), HirDestinationTypeEnum.DEST_PAGELAYOUT);
            for (HirData hirData : hirFolders)
            {
                TableHierarchyElement element = new TableHierarchyElement(AssemblyInteractionModelTools.encodeHierarchyKey(
                        new HirKeyObj(hirData.getHirkeyi(), 0)));
                element.addContent(hirData.getHirbezc());
                // Each folder row is marked as possibly having children, so the tree shows it as
                // expandable even when it is empty.
                element.setMayHaveChildren(true);
                pageLayoutContainer.addElement(element);
            }

            // Parents are linked in a second pass, after every folder row exists, so a folder
            // listed before its parent still finds it. A folder whose parent is not in the list
            // stays at the top level, and the miss is logged.
            for (HirData hirData : hirFolders)
            {
                if (0 < hirData.getHirhirkeyi())
                {
                    String key = AssemblyInteractionModelTools.encodeHierarchyKey(new HirKeyObj(hirData.getHirkeyi(), 0));
                    TableHierarchyElement element = pageLayoutContainer.get(key);
                    String parentKey = AssemblyInteractionModelTools.encodeHierarchyKey(new HirKeyObj(hirData.getHirhirkeyi(), 0));
                    TableHierarchyElement parentElement = pageLayoutContainer.get(parentKey);
                    if (null != element && null != parentElement)
                    {
                        element.setParentKey(parentKey);
                    }
                    else
                    {
                        Logger.APPLICATION.error(" parent element " + hirData.getHirhirkeyi() + " does not found!");
                    }
                }
            }

            // Now set parents for elements.
            final List<OhzData> hirAssignments = p_Template.getVgbspes() == 1 ? Collections.emptyList()
                    : this.loadHierarchyAssignments(p_Template.createKeyObj(), HirDestinationTypeEnum.DEST_PAGELAYOUT);

            // A layout goes under the first folder that claims it. Later assignments of the same
            // layout are logged and ignored, and assignments of layouts that are not in the list
            // are logged.
            for (OhzData ohzData : hirAssignments)
            {
                TableHierarchyElement element =
                        pageLayoutContainer.get(AssemblyInteractionModelTools.encodeRasterPageKey(new RasKeyObj(ohzData.getOhzobjkeyi())));
                if (null != element)
                {
                    if (element.getParentKey().isEmpty())
                    {
                        String parentKey = AssemblyInteractionModelTools.encodeHierarchyKey(new HirKeyObj(ohzData.getOhzhirkeyi(), 0));
                        TableHierarchyElement parentElement = pageLayoutContainer.get(parentKey);
                        if (null != parentElement)
                        {
                            element.setParentKey(parentKey);
                        }
                        else
                        {
                            Logger.APPLICATION.error("parent hierarchy " + ohzData.getOhzhirkeyi() + " does not exists.");
                        }
                    }
                    else
                    {
                        Logger.APPLICATION.error(" element " + ohzData.getOhzobjkeyi() + " already have a parent object key of " +
                                                         element.getParentKey() + " and cannot become a new one " +
                                                         ohzData.getOhzhirkeyi());
                    }
                }
                else
                {
                    Logger.APPLICATION.error(" element " + ohzData.getOhzobjkeyi() + " does not exists in RAS list!");
                }
            }
        } // if ( 0 != p_Template.getVgbkeyi() )

        // Sorting happens before the no-layout row is inserted, so that row stays first whatever
        // its text.
        pageLayoutContainer.sortByColumn(0);

        TableHierarchyElement unassignElement =
                new TableHierarchyElement(AssemblyInteractionModelTools.encodeRasterPageKey(new RasKeyObj(0)));
        unassignElement.addContent(this.getResourceText(PageLayoutDlgResId.LayoutNone, "<No page layout>"), "start_layout_24.png");
        pageLayoutContainer.addElement(0, unassignElement);

        return pageLayoutContainer;
    }

    /**
     * Raf element layouts of a template, cached per template key.
     */
    private List<RafData> loadRasterFields(VgbKeyObj p_kBaseElementObjectKey)
    {
        return this.elementLayouts.computeIfAbsent(p_kBaseElementObjectKey, key ->
        {
            try (SQLAccess sqlAcc = this.cursorFactory.getCursor())
            {
                ElementLayoutLoader elementLayoutLoader = new ElementLayoutLoader(sqlAcc);
                return elementLayoutLoader.getElementLayouts(RafData.class, p_kBaseElementObjectKey);
            }
            catch (ComoException e)
            {
                Logger.APPLICATION.error(e);
                throw new ComoRuntimeException(e);
            }
        });
    }

    @Override
    public TableHierarchyContainer getElementLayouts(VgbData p_Template)
    {
        Logger.APPLICATION.trace(this.getClass().getSimpleName() + ".getElementLayouts: " + p_Template);
        TableHierarchyContainer result = new TableHierarchyContainer();

        result.addColumn("Name", this.getResourceText(CommonResourcesResId.TextForName, "Name"));

        if (null != p_Template && 0 != p_Template.getVgbkeyi())
        {
            // Raster Fields
            final List<RafData> rafDatas = this.loadRasterFields(p_Template.createKeyObj());
            for (RafData rafData : rafDatas)
            {
                TableHierarchyElement element = new TableHierarchyElement(AssemblyInteractionModelTools.encodeRasterElementKey(
                        rafData.createKeyObj()));
                element.addContent(rafData.getRafbezc(), "ele_layout.png");
                result.addElement(element);
            }

            // Raster Field Folders
            final List<HirData> hirFolders = p_Template.getVgbspes() == 1 ? Collections.emptyList()
                    : this.loadHierarchyFolders(p_Template.createKeyObj(), HirDestinationTypeEnum.DEST_PROLAYOUTFOLDER);
            // Keys of the folders that are shown. Assignments to any other folder, including root
            // folders, are ignored below.
            Set<HirKeyObj> notRootKeys = new HashSet<>();
            for (HirData hirData : hirFolders)
            {
                if (!FlagTools.isFlag(hirData.getHirflgi(), HirFlags.HIR_ROOT_FLAG.value))
                {
                    TableHierarchyElement element = new TableHierarchyElement(AssemblyInteractionModelTools.encodeHierarchyKey(
                            new HirKeyObj(hirData.getHirkeyi(), 0)));
                    element.addContent(hirData.getHirbezc());
                    element.setMayHaveChildren(true);
                    result.addElement(element);
                    notRootKeys.add(hirData.createKeyObj());
                }
            }

            for (HirData hirData : hirFolders)
            {
                if (0 < hirData.getHirhirkeyi())
                {
                    String key = AssemblyInteractionModelTools.encodeHierarchyKey(new HirKeyObj(hirData.getHirkeyi(), 0));
                    TableHierarchyElement element = result.get(key);
                    String parentKey = AssemblyInteractionModelTools.encodeHierarchyKey(new HirKeyObj(hirData.getHirhirkeyi(), 0));
                    TableHierarchyElement parentElement = result.get(parentKey);
                    if (null != element && null != parentElement)
                    {
                        element.setParentKey(parentKey);
                    }
                    else
                    {
                        Logger.APPLICATION.error(" parent element " + hirData.getHirhirkeyi() + " does not exists!");
                    }
                }
            }

            final List<OhzData> hirAssignments = p_Template.getVgbspes() == 1 ? Collections.emptyList()
                    : this.loadHierarchyAssignments(p_Template.createKeyObj(), HirDestinationTypeEnum.DEST_PROLAYOUTFOLDER);
            // An assignment is used only when the pair of its folder key and its variant key
            // equals the key that createKeyObj gave to a shown folder.
            for (OhzData ohzData : hirAssignments)
            {
                // only use assignments to non-root folders
                if (notRootKeys.contains(new HirKeyObj(ohzData.getOhzhirkeyi(), ohzData.getOhzvarkeyi())))
                {
                    TableHierarchyElement element =
                            result.get(AssemblyInteractionModelTools.encodeRasterElementKey(new RafKeyObj(ohzData.getOhzobjkeyi())));
                    if (null != element)
                    {
                        // And only when we found any, which means we know those layouts
                        if (element.getParentKey().isEmpty())
                        {
                            String parentKey = AssemblyInteractionModelTools.encodeHierarchyKey(new HirKeyObj(ohzData.getOhzhirkeyi(), 0));
                            TableHierarchyElement parentElement = result.get(parentKey);
                            // A missing parent is logged only for positive folder keys, so
                            // assignments to folder 0 leave the layout at the top level without a
                            // log entry.
                            if (null != parentElement)
                            {
                                element.setParentKey(parentKey);
                            }
                            else if (0 < ohzData.getOhzhirkeyi())
                            {
                                Logger.APPLICATION.error(" parent element " + ohzData.getOhzhirkeyi() + " does not exists!");
                            }
                        }
                        else
                        {
                            Logger.APPLICATION.error(" element " + ohzData.getOhzobjkeyi() + " already have a parent key of " +
                                                             element.getParentKey() + " and cannot become a new one of " +
                                                             ohzData.getOhzhirkeyi());
                        }
                    }
                    else
                    {
                        Logger.APPLICATION.error(" element " + ohzData.getOhzobjkeyi() + " of " + ohzData.createKeyObj() +
                                                         " does not exists in RAF list!");
                    }
                }
            }
        }

        result.sortByColumn(0);

        return result;
    }

	/**
	 * Returns a hierarchy of departments, preceded by an entry for "no department".
	 * 
	 * @return table hierarchy container
	 */
	@Override
	public TableHierarchyContainer getDepartments() {
		TableHierarchyContainer result = new TableHierarchyContainer();
		result.addColumn("Name", getResourceText(CommonResourcesResId.TextForName, "Name"));

		try {
			// Without ktyKey, only the "no department" row is returned.
			if (null != ktyKey) {
				// The departments valid at katvtod are read twice, once for the rows and once for
				// the parent links, so every parent row exists before any link is made.
				IDepartmentAccessor departmentAccessor = masterDataAccessor.getDepartmentAccessor(ktyKey);

				// create base elements
				for (DepData depData : departmentAccessor.getDepartments(katvtod)) {
					TableHierarchyElement element = new TableHierarchyElement(
							AssemblyInteractionModelTools.encodeDepartmentKey(depData.createKeyObj()));
					// The second content value is the department color as a decimal string;
					// getDepartmentAnnotations uses the same format.
					element.addContent(depData.getDepbezc(), String.valueOf(depData.getDepcoli()));
					result.addElement(element);
				}

				// setup parent/child relations
				for (DepData depData : departmentAccessor.getDepartments(katvtod)) {
					if (0 < depData.getDepdepkeyi()) {
						String key = AssemblyInteractionModelTools
								.encodeDepartmentKey(depData.createKeyObj());
						TableHierarchyElement element = result.get(key);

						String parentKey = AssemblyInteractionModelTools
								.encodeDepartmentKey(new DepKeyObj(depData.getDepdepkeyi()));
						TableHierarchyElement parentElement = result.get(parentKey);

						if (null != element && null != parentElement) {
							// Only departments that actually have a child are marked as
							// expandable.
							parentElement.setMayHaveChildren(true);
							element.setParentKey(parentKey);
						} else {
							Logger.APPLICATION.error("parent department " + depData.getDepdepkeyi()
									+ " does not exists!");
						}
					}
				}
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}

		// Sorting happens before the "no department" row is put first.
		result.sortByColumn(0);

		TableHierarchyElement unassignDepartment = new TableHierarchyElement(
				AssemblyInteractionModelTools.encodeDepartmentKey(new DepKeyObj(0)));
		unassignDepartment.addContent(
				getResourceText(PreLayoutViewResId.DepartmentNone, "<No department>"), "");

		result.addElement(0, unassignDepartment);

		return result;
	}

	@Override
	public VgbData getDocumentTemplate(final DokKeyObj dokKey) {
		return this.documentTemplates.computeIfAbsent(dokKey, v -> {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				DocumentTemplateLoader documentTemplateLoader = new DocumentTemplateLoader(sqlAcc);
				VgbData vgbData = documentTemplateLoader.loadForDocument(dokKey);
				return vgbData != null ? vgbData : new VgbData();
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
				throw new ComoRuntimeException(e);
			}
		});
	}

	/**
	 * Returns a hierarchy of component templates of the given document template,
	 * grouped by template hierarchy entries.
	 * 
	 * @return table hierarchy container
	 */
	@Override
	public TableHierarchyContainer getComponentTemplates(DokKeyObj currentDocument,
			VgbData template) {
		Logger.APPLICATION.trace(this.getClass().getSimpleName()
				+ ".getComponentTemplates: " + currentDocument + ", " + template);
		TableHierarchyContainer result = new TableHierarchyContainer();
		result.addColumn("Name", getResourceText(CommonResourcesResId.TextForName, "Name"));

		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			KavData variant = null;
			KvtData variantType = null;

			// no document and no template given
			if ((currentDocument == null || currentDocument.getDokkeyi() == 0)
					&& (template == null || template.getVgbkeyi() == 0)) {
				// Falls back to the context element: its first document and that document's
				// template. If there is still no template, the template of the katKey dataset is
				// used. Errors in this block are logged, and the method continues with whatever it
				// has.
				if (proKey != null && proKey.getProkeyi() > 0) {

					try {
						// get the documents of the current element
						DocumentLoader docLoader = new DocumentLoader(sqlAcc);
						final DokKeyObj dokKeys[] = docLoader.getDocuments(proKey);

						if (dokKeys != null && dokKeys.length > 0) {
							// Only the first document of the element is used.
							currentDocument = dokKeys[0];
							template = getDocumentTemplate(currentDocument);
						}
						if (template == null || template.getVgbkeyi() == 0) {
							// the catalog's template
							final KatData catalog = (KatData) loader.load(katKey);
							template = (VgbData) loader.load(
									new VgbKeyObj(catalog.getKatvgbkeyi()));

							// if current content no variant -> variant from Process
							if (currentDocument != null && currentDocument.getDokkavkeyi() == 0) {
								currentDocument.setDokkavkeyi(proKey.getProkavkeyi());
							}
						}
					} catch (ComoException exc) {
						Logger.APPLICATION
								.error("Error loading component template out of element context.",
										exc);
					}
				}
			}
			// get the current document variant and it's type
			if (currentDocument != null && 0 != currentDocument.getDokkavkeyi()) {
				// The variant and its type are needed only for the name suffix of typed component
				// templates.
				variant = (KavData) loader
						.load(new KavKeyObj(currentDocument.getDokkavkeyi()));
				if (null != variant) {
					variantType = (KvtData) loader
							.load(new KvtKeyObj(variant.getKavkvtkeyi()));
				}
			}

			if (null != template) {
				// Selects the template's component templates that are untyped or typed with the
				// type of the document's variant. Without a document, :2 is bound to 0.
				final String sqlKyp = "SELECT %A FROM %T WHERE kypvgbkeyi = :1 AND ( kypkvtkeyi"
						+ " IN ( SELECT kavkvtkeyi FROM kav WHERE kavkeyi = :2 )"
						+ " OR kypkvtkeyi IS NULL OR kypkvtkeyi = 0 )";
				// Template hierarchy entries of the template, used as the folder rows.
				final String sqlKypHir = "SELECT %A FROM %T WHERE thivgbkeyi = :1";

				List<KypData> kypDatas = new ArrayList<>();
				Query<KypData> query = new Query<>(sqlKyp, KypData.class, sqlAcc);
				query.bind(0, template.getVgbkeyi());
				query.bind(1, currentDocument != null ? currentDocument.getDokkavkeyi() : 0);
				kypDatas.addAll(query.list());

				List<ThiData> thiDatas = new ArrayList<>();
				Query<ThiData> query2 = new Query<>(sqlKypHir, ThiData.class, sqlAcc);
				query2.bind(0, template.getVgbkeyi());
				thiDatas.addAll(query2.list());

				for (KypData data : kypDatas) {
					// variant name
					String postFix = "";
					// Typed templates get the variant type name appended, e.g. "Header (Summer)".
					// Untyped templates, and any template when no variant type is known, keep the
					// plain name.
					if (0 != data.getKypkvtkeyi() && null != variantType) {
						postFix += " (" + variantType.getKvtbezc() + ")";
					}

					TableHierarchyElement element = new TableHierarchyElement(
							AssemblyInteractionModelTools
									.encodeComponentTemplateKey(data.createKeyObj()));
					element.addContent(data.getKypbezc() + postFix, "");
					result.addElement(element);
				}
				for (ThiData data : thiDatas) {
					TableHierarchyElement element = new TableHierarchyElement(
							AssemblyInteractionModelTools.encodeTemplateHierarchyKey(data.createKeyObj()));
					element.addContent(data.getThibezc());
					element.setMayHaveChildren(true);
					result.addElement(element);
				}

				// set parent keys for hierarchy entries
				for (ThiData data : thiDatas) {
					// Folder parents are linked after all rows exist. A folder whose parent is
					// missing stays at the top level.
					if (0 < data.getThithikeyi()) {
						String key = AssemblyInteractionModelTools
								.encodeTemplateHierarchyKey(new ThiKeyObj(data.getThikeyi()));
						TableHierarchyElement element = result.get(key);

						String parentKey = AssemblyInteractionModelTools
								.encodeTemplateHierarchyKey(new ThiKeyObj(data.getThithikeyi()));
						TableHierarchyElement parentElement = result.get(parentKey);

						if (null != element && null != parentElement) {
							element.setParentKey(parentKey);
						} else {
							Logger.APPLICATION.error(" parent element " + data.getThithikeyi() + " does not exists!");
						}
					}
				}
				// set parent key for elements
				for (KypData data : kypDatas) {
					// Each template goes under its folder unless it already has a parent.
					// Templates with folder 0 or with a missing folder stay at the top level, and
					// only a missing positive folder is logged.
					TableHierarchyElement element = result.get(
							AssemblyInteractionModelTools.encodeComponentTemplateKey(data.createKeyObj()));
					if (null != element) {
						if (element.getParentKey().isEmpty()) {
							String parentKey = AssemblyInteractionModelTools
									.encodeTemplateHierarchyKey(new ThiKeyObj(data.getKypthikeyi()));
							TableHierarchyElement parentElement = result.get(parentKey);

							if (null != parentElement) {
								element.setParentKey(parentKey);
							} else if (0 < data.getKypthikeyi()) {
								Logger.APPLICATION
									.error(" parent element " + data.getKypthikeyi() + " does not exists!");
							}
						} else {
							Logger.APPLICATION.error(" element " + data.getKypkeyi()
									+ " already have a parent key of " + element.getParentKey()
									+ " and cannot become a new one of " + data.getKypthikeyi());
						}
					} else {
						Logger.APPLICATION
								.error(" element " + data.getKypkeyi() + " does not exists in KYP list!");
					}
				}
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
		return result;
	}

	/**
	 * Returns a hierarchy of logos and their variants matching the given variant.
	 * 
	 * @return table hierarchy container
	 */
	@Override
	public TableHierarchyContainer getLogos(int kavkeyi) {
		Logger.APPLICATION.trace(this.getClass().getSimpleName()
				+ ".getLogos: " + kavkeyi);
		TableHierarchyContainer result = new TableHierarchyContainer();
		result.addColumn("Name", getResourceText(CommonResourcesResId.TextForName, "Name"));

		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			KavData variant = null;
			KvtData variantType = null;

			// get the variant and its type
			if (0 != kavkeyi) {
				// With kavkeyi 0 no variant type is known, so no logo variant gets a type suffix.
				variant = (KavData) loader.load(new KavKeyObj(kavkeyi));
				if (null != variant) {
					variantType = (KvtData) loader.load(new KvtKeyObj(variant.getKavkvtkeyi()));
				}
			}

			String clusterRestriction = "";
			// When the cluster feature is visible and the user may not see all clusters, logos are
			// limited to cluster 0 or an accessible cluster. The same clause goes into all three
			// queries, so the hierarchy rows and variant rows cover the same logos.
			if (LagoFeature.CLUSTERS.isVisible() && !rightsChecker.maySeeAllClusters()) {
				InClauseCreator creator = new InClauseCreator("lgocltkeyi");
				for (final CltKeyObj cltKey : rightsChecker.getAccessibleClusters()) {
					creator.addkey(cltKey);
				}
				clusterRestriction = " AND ( lgocltkeyi = 0 OR "
						+ creator.getClause() + " )";
			}

			final String sqlLogo = "SELECT %A FROM %T WHERE lgoktykeyi = :1" + clusterRestriction;
			// Llz rows link a sub-logo, llzsubkeyi, to its parent logo, llzlgokeyi.
			final String sqlLogoHir = "SELECT %A FROM %T WHERE llzlgokeyi IN"
					+ " ( SELECT lgokeyi FROM lgo WHERE lgoktykeyi = :1" + clusterRestriction
					+ " )";
			// Logo variants that are untyped or typed with the type of the given variant.
			final String sqlLogoVar = "SELECT %A FROM %T WHERE lvalgokeyi IN"
					+ " ( SELECT lgokeyi FROM lgo WHERE lgoktykeyi = :1" + clusterRestriction
					+ " )"
					+ " AND (lvakvtkeyi IN ( SELECT kavkvtkeyi FROM kav WHERE kavkeyi = :2 )"
					+ " OR lvakvtkeyi IS NULL OR lvakvtkeyi = 0)";

			List<LgoData> lgoDatas = new ArrayList<>();
			Query<LgoData> query = new Query<>(sqlLogo, LgoData.class, sqlAcc);
			query.bind(0, ktyKey.getKtykeyi());
			lgoDatas.addAll(query.list());

			List<LlzData> llzDatas = new ArrayList<>();
			Query<LlzData> query2 = new Query<>(sqlLogoHir, LlzData.class, sqlAcc);
			query2.bind(0, ktyKey.getKtykeyi());
			llzDatas.addAll(query2.list());

			List<LvaData> lvaDatas = new ArrayList<>();
			Query<LvaData> query3 = new Query<>(sqlLogoVar, LvaData.class, sqlAcc);
			query3.bind(0, ktyKey.getKtykeyi());
			query3.bind(1, kavkeyi);
			lvaDatas.addAll(query3.list());

			// Variant rows are added before logo rows. Both kinds share one container and are
			// found by their encoded keys.
			for (LvaData data : lvaDatas) {
				// variant name
				String postFix = "";
				if (0 != data.getLvakvtkeyi() && null != variantType) {
					postFix += " (" + variantType.getKvtbezc() + ")";
				}

				TableHierarchyElement element = new TableHierarchyElement(
						AssemblyInteractionModelTools.encodeLogoVariantKey(data.createKeyObj()));
				element.addContent(data.getLvabezc() + postFix, "logotreevar.png");
				result.addElement(element);
			}

			for (LgoData lgoData : lgoDatas) {
				TableHierarchyElement element = new TableHierarchyElement(
						AssemblyInteractionModelTools.encodeLogoKey(lgoData.createKeyObj()));
				element.addContent(lgoData.getLgobezc());
				element.setMayHaveChildren(true);
				result.addElement(element);
			}

			// set parent keys for hierarchy entries
			for (LlzData llzData : llzDatas) {
				// Links whose parent logo key is 0 or below are skipped.
				if (0 < llzData.getLlzlgokeyi()) {
					String key = AssemblyInteractionModelTools
							.encodeLogoKey(new LgoKeyObj(llzData.getLlzsubkeyi()));
					TableHierarchyElement element = result.get(key);

					String parentKey = AssemblyInteractionModelTools
							.encodeLogoKey(new LgoKeyObj(llzData.getLlzlgokeyi()));
					TableHierarchyElement parentElement = result.get(parentKey);

					if (null != element && null != parentElement) {
						element.setParentKey(parentKey);
					} else {
						Logger.APPLICATION.error(" parent element " + llzData.getLlzlgokeyi() + " does not exists!");
					}
				}
			}

			// set parent key for elements
			for (LvaData lvaData : lvaDatas) {
				// The lookup key is rebuilt from lvakeyi and lvakvtkeyi, so it finds the row only
				// when that pair encodes the same way as the createKeyObj key used when the row
				// was added.
				TableHierarchyElement element = result.get(
						AssemblyInteractionModelTools.encodeLogoVariantKey(new LvaKeyObj(
								lvaData.getLvakeyi(), lvaData.getLvakvtkeyi())));
				if (null != element) {
					if (element.getParentKey().isEmpty()) {
						String parentKey = AssemblyInteractionModelTools
								.encodeLogoKey(new LgoKeyObj(lvaData.getLvalgokeyi()));
						TableHierarchyElement parentElement = result.get(parentKey);

						if (null != parentElement) {
							element.setParentKey(parentKey);
						} else {
							Logger.APPLICATION.error(" parent element " + lvaData.getLvalgokeyi() + " does not exists!");
						}
					} else {
						Logger.APPLICATION.error(" element " + lvaData.getLvakeyi()
								+ " already have a parent key of " + element.getParentKey()
								+ " and cannot become a new one of " + lvaData.getLvalgokeyi());
					}
				} else {
					Logger.APPLICATION.error(" element " + lvaData.getLvakeyi() + " does not exists in LVA list!");
				}
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}

		// All rows are sorted by their toString with a locale-aware comparator rather than by
		// column, and no empty entry is added.
		CMComparator comp = new CMComparator(locale);
		result.getElements().sort((o1, o2) -> comp.compare(o1.toString(), o2.toString()));
		return result;
	}

	@Override
	public TableHierarchyContainer getComponents(List<ProKeyObj> elementKeys) {
		Logger.APPLICATION.trace(this.getClass().getSimpleName()
				+ ".getComponents: " + elementKeys);
		Collection<KomData> components = assemblyDataSupplier.getComponents(elementKeys);
		TableHierarchyContainer container = new TableHierarchyContainer();
		container.addColumn(KomData.FIELDINFO[9].getField(), KomData.FIELDINFO[9].getField());
		if (components != null) {
			for (KomData dataset : components) {
				TableHierarchyElement element = new TableHierarchyElement(
						AssemblyInteractionModelTools.encodeComponentKey(dataset.createKeyObj()));
				element.addContent(getStringFieldContent(KomData.FIELDINFO[9].getField(),
						dataset), getPreviewUrl(dataset.createKeyObj(), dataset.getKomvnrs()));
				container.addElement(element);
			}
		}

		return container;
	}

	// Cached user settings per assembly mode
	private final EnumMap<AssemblyMode, Map<String, String>> userSettings = new EnumMap<>(AssemblyMode.class);

	@Override
	public Map<String, String> getUserSettings(final AssemblyMode assemblyMode) {
		return this.userSettings.computeIfAbsent(assemblyMode, v -> {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				Map<String, String> settings = new HashMap<>();
				// The loaded settings are copied into a new HashMap, which becomes the cached map.
				settings.putAll(new UserConfigLoader(sqlAcc).loadFlatSettings(
						user.getName(),
						UserConfigObjectNameEnum.createAssemblyBridge(String.valueOf(assemblyMode)),
						UserConfigNameEnum.ASSEMLY_BRIDGE_SETTINGS, UserConfigTypeEnum.USER_CONFIG_TYPE));
				return settings;
			} catch (Exception e) {
				Logger.APPLICATION.error(e);
				throw new ComoRuntimeException(e);
			}
		});
	}

	@Override
	public void setUserSettings(Map<String, String> settings, final AssemblyMode assemblyMode) {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			this.userSettings.remove(assemblyMode);
			new UserConfigUpdater(sqlAcc).saveFlatSettings(settings,
					user.getName(),
					UserConfigObjectNameEnum.createAssemblyBridge(String.valueOf(assemblyMode)),
					UserConfigNameEnum.ASSEMLY_BRIDGE_SETTINGS, UserConfigTypeEnum.USER_CONFIG_TYPE);
		} catch (Exception e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public TableHierarchyContainer getRasterfields(DokKeyObj dokKey) {
		TableHierarchyContainer tableHierarchyContainer = new TableHierarchyContainer();
		tableHierarchyContainer.addColumn("Page", getResourceText(AssemblyBridgeResId.ColumnTitle_RasterPageNumber, "Page"));
		tableHierarchyContainer.addColumn("Number", getResourceText(AssemblyBridgeResId.ColumnTitle_RasterNumber, "Number"));
		tableHierarchyContainer.addColumn("ElementName", getResourceText(AssemblyBridgeResId.ColumnTitle_ElementName, "Element name"));
		if (LagoFeature.DEPARTMENTS.isVisible()) {
			tableHierarchyContainer.addColumn("Department", getResourceText(AssemblyBridgeResId.ColumnTitle_Department, "Department"));
		}

		List<PrelayoutRasterField> rasterfields = assemblyDataSupplier.getRasterfields(dokKey);
		for (PrelayoutRasterField rasterField : rasterfields) {
			TableHierarchyElement element = new TableHierarchyElement(rasterField.getUniqueId());
			// The page shown is the working start page plus the field's offset, e.g. start 4 and
			// offset 2 give page 6.
			int rasterfieldPage = assemblyDataSupplier.getWorkingPageFrom(dokKey) + rasterField.getPageOffset();
			element.addContent(String.valueOf(rasterfieldPage));
			element.addContent(String.valueOf(rasterField.getRasterField().getRasterFieldNumber()));

			// Fields without elements show the empty-text resource, and only the first assigned
			// element is named.
			String elementName = getResourceText(AssemblyBridgeResId.Text_Empty, "-");
			if (!rasterField.getAssignedElements().isEmpty()) {
				elementName = assemblyDataSupplier.getElementName(rasterField.getAssignedElements().get(0));
			}
			element.addContent(elementName);

			if (LagoFeature.DEPARTMENTS.isVisible()) {
				int departmentColor = 0;
				String departmentName = getResourceText(AssemblyBridgeResId.Text_Empty, "-");
				// Department data is shown only for a positive department ID; otherwise the row
				// shows the empty text and color 0.
				if (0 < rasterField.getDepartmentID()) {
					departmentName = rasterField.getDepartmentName();
					departmentColor = ColorUtils.colorToInt(rasterField.getColor());
				}
				element.addContent(departmentName, String.valueOf(departmentColor));
			}
			tableHierarchyContainer.addElement(element);
		}
		return tableHierarchyContainer;
	}

	@Override
	public List<PrsData> getPrices(ArtKeyObj artKey) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getPrices: " + artKey);

		try {
			PrsData[] prsDatas = placeholderDataProvider.getPrices(List.of(artKey));
			return Arrays.asList(prsDatas);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}

	}

	@Override
	public TableHierarchyContainer getPrices(ArtKeyObj artKey, AtyKeyObj atyKeyObj) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getPrices: " + artKey);

		try {
			PrsData[] prsDatas = placeholderDataProvider.getPrices(List.of(artKey));
			return getTableHierarchyBuilder().dataSetsToTable(prsDatas, new PrsData(), getPriceColumns(),
					tableHierarchyBuilder.getValueProviderFactory().createPriceValueProvider(atyKeyObj), false);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public List<PrsData> getPrices(List<ArtKeyObj> artKeys) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getPrices: " + artKeys);
		try {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				PriceLoader priceLoader = new PriceLoader(sqlAcc);
				return Arrays.asList(priceLoader.getAll(artKeys));
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public UserfieldsTool2<RfpData> getUserfieldsToolRfp() {
		return UserFieldHelper.getUserFieldsTool(RfpData.class, masterDataAccessor, ktyKey, locale, assemblyDataSupplier.getPlaceholderDataProvider(), null);
	}

	@Override
	public UserfieldsTool2<AflData> getUserfieldsToolAfl(FtyKeyObj ftyKey) {
		return UserFieldHelper.getUserFieldsTool(AflData.class, masterDataAccessor, ktyKey, locale, assemblyDataSupplier.getPlaceholderDataProvider(), ftyKey);
	}

	@Override
	public UserfieldsTool2<DokData> getUserfieldsToolDok() {
		return UserFieldHelper.getUserFieldsTool(DokData.class, masterDataAccessor, ktyKey, locale, assemblyDataSupplier.getPlaceholderDataProvider(), null);
	}

	@Override
	public UserfieldsTool2<DpgData> getUserfieldsToolDpg() {
		return UserFieldHelper.getUserFieldsTool(DpgData.class, masterDataAccessor, ktyKey, locale, assemblyDataSupplier.getPlaceholderDataProvider(), null);
	}

	@Override
	public LagoUser getUser() {
		return user;
	}

	@Override
	public String getRestServiceUrl() {
		return restServiceUrl;
	}

	@Override
	public Collection<IPropertyData<?>> getUserProperties(List<String> list, List<DataSet> contextDatas, List<DataSetKey> contextKeys) {
		return UserFieldHelper.createProperties(list, masterDataAccessor, ktyKey, locale,
				assemblyDataSupplier.getPlaceholderDataProvider(), contextDatas, contextKeys);
	}

	@Override
	public UserfieldsData<RfpData> getRasterUserfields(String rasterfieldId, DokKeyObj dokKey) {
		return assemblyDataSupplier.getRasterUserfields(rasterfieldId, dokKey);
	}

	@Override
	public TableHierarchyContainer getDepartmentAnnotations(DokKeyObj currentDocumentKey) {
		try {
			if (null == ktyKey) {
				return null;
			}

			IDepartmentAccessor departmentAccessor = masterDataAccessor.getDepartmentAccessor(ktyKey);
			Collection<DdaData> annotations = assemblyDataSupplier.getDepartmentAnnotations(currentDocumentKey);
			TableHierarchyContainer container = new TableHierarchyContainer();
			container.addColumn("Department", getResourceText(AssemblyBridgeResId.ColumnTitle_Department, "Department"));

			for (DdaData ddaData : annotations) {
				DepData department = departmentAccessor.getDepartment(new DepKeyObj(ddaData.getDdadepkeyi()), null);
				TableHierarchyElement element = new TableHierarchyElement(AssemblyInteractionModelTools.encodeDepartmentKey(department.createKeyObj()));
				element.addContent(getStringFieldContent("depbezc", department), String.valueOf(department.getDepcoli()));
				container.addElement(element);
			}
			return container;
		} catch (Exception e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public DepartmentAnnotation getDepartmentAnnotation(DepKeyObj depKey, DokKeyObj currentDocumentKey) {
		return assemblyDataSupplier.getDepartmentAnnotation(depKey, currentDocumentKey);
	}

	@Override
	public void changeDepartmentAnnotation(DokKeyObj dokKey, DepKeyObj depKey, String text) {
		assemblyDataSupplier.changeDepartmentAnnotation(dokKey, depKey, text);
	}

	@Override
	public void changeRasterUserfields(String rasterfieldId, RfpData rfpData) {
		assemblyDataSupplier.changeRasterUserfields(rasterfieldId, rfpData);
	}

	@Override
	public void changeRasterFieldNumberSequentially(String firstRasterFieldId, short number) {
		assemblyDataSupplier.changeRasterFieldNumberSequentially(firstRasterFieldId, number);
	}

	@Override
	public Map<Integer, DpgData> getPages(DokKeyObj dokKey) {
		return assemblyDataSupplier.getPages(dokKey);
	}

	@Override
	public String getPageLayoutName(DokKeyObj dokKey, int absPageNumber) {
		return assemblyDataSupplier.getPageLayoutName(dokKey, absPageNumber);
	}

	@Override
	public DokData getDocument(DokKeyObj dokKey) {
		return assemblyDataSupplier.getDocument(dokKey);
	}

	private final Map<KatKeyObj, HirData[]> projectArticleFolders = new HashMap<>();

	/**
	 * Root article folders of a project, sorted by field 1 and cached per project key. Users
	 * allowed to edit all search folders get every root folder; for other users the overload that
	 * takes the user name is called.
	 */
	private HirData[] loadProjectArticleFolders(KatKeyObj katKey) {
		return projectArticleFolders.computeIfAbsent(katKey, k -> {
			try {
				try (SQLAccess sqlAcc = cursorFactory.getCursor()) {

					HirLoader hirLoader = new HirLoader(sqlAcc);

					SortItemData sortItem = new SortItemData();
					sortItem.setField((short) 1);

					HirKeyObj[] hirFolderKeys;
					if (rightsChecker.mayAddOrEditAllSearchfolders()) {
						hirFolderKeys = hirLoader.getRootKeysForDest(HirMasterTypeEnum.MASTER_CATALOG, katKey.getKatkeyi(), HirDestinationTypeEnum.DEST_ARTICLEFOLDER, null, new SortItemData[]{sortItem});
					} else {
						hirFolderKeys = hirLoader.getRootKeysForDest(user.getName(), HirMasterTypeEnum.MASTER_CATALOG, katKey.getKatkeyi(), HirDestinationTypeEnum.DEST_ARTICLEFOLDER, null, new SortItemData[]{sortItem});
					}
					return loader.loadAll(hirFolderKeys, HirData.class);
				}
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
				throw new ComoRuntimeException(e);
			}
		});
	}

	@Override
	public List<SimpleListEntry<HirData>> getArticleSearchFolders(KatKeyObj katKey) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getArticleSearchFolders: " + katKey);
		HirData[] hirDatas = loadProjectArticleFolders(katKey);
		List<SimpleListEntry<HirData>> retList = new ArrayList<>();
		for (HirData hirData : hirDatas) {
			retList.add(new SimpleListEntry<>(hirData.getHirbezc(), hirData));
		}
		return retList;
	}

	private final Map<KatKeyObj, HirData[]> projectElementFolders = new HashMap<>();

	/**
	 * Works like loadProjectArticleFolders, but for product folders.
	 */
	private HirData[] loadProjectElementFolders(KatKeyObj katKey) {
		return projectElementFolders.computeIfAbsent(katKey, k -> {
			try {
				try (SQLAccess sqlAcc = cursorFactory.getCursor()) {

					HirLoader hirLoader = new HirLoader(sqlAcc);

					SortItemData sortItem = new SortItemData();
					sortItem.setField((short) 1);

					HirKeyObj[] hirFolderKeys;
					if (rightsChecker.mayAddOrEditAllSearchfolders()) {
						hirFolderKeys = hirLoader.getRootKeysForDest(HirMasterTypeEnum.MASTER_CATALOG, katKey.getKatkeyi(), HirDestinationTypeEnum.DEST_PRODUCTFOLDER, null, new SortItemData[]{sortItem});
					} else {
						hirFolderKeys = hirLoader.getRootKeysForDest(user.getName(), HirMasterTypeEnum.MASTER_CATALOG, katKey.getKatkeyi(), HirDestinationTypeEnum.DEST_PRODUCTFOLDER, null, new SortItemData[]{sortItem});
					}
					return loader.loadAll(hirFolderKeys, HirData.class);
				}
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
				throw new ComoRuntimeException(e);
			}
		});
	}

	@Override
	public List<SimpleListEntry<HirData>> getElementSearchFolders(KatKeyObj katKey) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getElementSearchFolders: " + katKey);
		HirData[] hirDatas = loadProjectElementFolders(katKey);
		List<SimpleListEntry<HirData>> retList = new ArrayList<>();
		for (HirData hirData : hirDatas) {
			retList.add(new SimpleListEntry<>(hirData.getHirbezc(), hirData));
		}
		return retList;
	}

	private final Map<KtyKeyObj, SaiData[]> seasons = new HashMap<>();

	/**
	 * Campaigns cached per key, limited to the accessible clusters when the cluster feature is
	 * visible and the user may not see all clusters. The query reads this.ktyKey, which
	 * getCampaigns also passes as the cache key.
	 */
	private SaiData[] loadCampigns(KtyKeyObj ktyKey) {
		return seasons.computeIfAbsent(ktyKey, k -> {
			try {
				try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
					CltKeyObj[] clusters =
							LagoFeature.CLUSTERS.isVisible() && !rightsChecker.maySeeAllClusters() ? rightsChecker.getAccessibleClusters() : null;

					SeasonLoader seasonLoader = new SeasonLoader(sqlAcc, Locale.getDefault());
					return seasonLoader.getAllSeasons(this.ktyKey, clusters);
				}
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
				throw new ComoRuntimeException(e);
			}
		});
	}

	@Override
	public List<SimpleListEntry<SaiKeyObj>> getCampaigns() {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getCampaigns");
		List<SimpleListEntry<SaiKeyObj>> retList = new ArrayList<>();
		for (SaiData saiData : loadCampigns(ktyKey)) {
			retList.add(new SimpleListEntry<>(saiData.getSaibezc(), saiData.createKeyObj()));
		}
		return retList;
	}

	private final Map<HirKeyObj, HirKeyObj[]> folderChildren = new HashMap<>();

	/**
	 * Child folder keys of a folder, cached per folder key. The user name is null for users
	 * allowed to edit all search folders; otherwise the user's name is passed.
	 */
	private HirKeyObj[] getChildren(HirKeyObj hirKey) {
		return folderChildren.computeIfAbsent(hirKey, h -> {
			try {
				try (SQLAccess sqlAcc = cursorFactory.getCursor()) {

					HirLoader hirLoader = new HirLoader(sqlAcc);

					String userName = rightsChecker.mayAddOrEditAllSearchfolders() ? null : user.getName();

					return hirLoader.getChildrenKeys(userName, hirKey.getHirkeyi(), null, null);
				}
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
				throw new ComoRuntimeException(e);
			}
		});
	}

	@Override
	public boolean isHierachicalSearchFolder(HirKeyObj hirKey) {
		if (isThreadingFolder(hirKey)) {
			return true;
		}
		HirKeyObj[] hirFolderKeys = getChildren(hirKey);
		return null != hirFolderKeys && 0 < hirFolderKeys.length;
	}

	@Override
	public boolean isThreadingFolder(HirKeyObj hirKey) {
		HirData hirData = (HirData) loader.load(hirKey);
		return SearchFolderUtil.isThreading(hirData);
	}

	@Override
	public TableHierarchyContainer getAdditionalDepartments(String currentRasterfield) {
		Collection<MDepartment> departments = assemblyDataSupplier.getAdditionalDepartments(currentRasterfield);
		TableHierarchyContainer container = new TableHierarchyContainer();
		container.addColumn("Department", getResourceText(AssemblyBridgeResId.ColumnTitle_Department, "Department"));
		for (MDepartment department : departments) {
			TableHierarchyElement element = new TableHierarchyElement(String.valueOf(department.getID()));
			element.addContent(department.getName(), String.valueOf(department.getColor()));
			container.addElement(element);
		}
		return container;
	}

	@Override
	public void removeAdditionalDepartment(String currentRasterfield, String rowKey) {
		// rowKey must be a decimal integer, otherwise Integer.parseInt throws
		// NumberFormatException.
		assemblyDataSupplier.removeAdditionalDepartment(currentRasterfield, Integer.parseInt(rowKey));
	}

	@Override
	public TableHierarchyContainer getAssignedArticles(final String rasterfieldId, final DokKeyObj dokKey) throws ComoException {
		List<ArtData> artDataSets = assemblyDataSupplier.getAssignedArticles(rasterfieldId, dokKey);
		
		IPlaceholderDataProvider tableHierarchyBuilderPlaceholderDataProvider = tableHierarchyBuilder.getPlaceholderDataProvider();
		
		if(tableHierarchyBuilderPlaceholderDataProvider == null)
			tableHierarchyBuilder.setPlaceholderDataProvider(placeholderDataProvider);
		
		TableHierarchyValueProviderFactory valueProviderFactory = tableHierarchyBuilder.getValueProviderFactory();
		
		ArticleTableHierarchyValueProvider articleValueProvider = valueProviderFactory.createArticleValueProvider();

		ArtData[] arrArtDataSets = artDataSets.stream().toArray(ArtData[]::new);
		
		List<String> articleColumns = getArticleColumns();
		
		return tableHierarchyBuilder.dataSetsToTable(arrArtDataSets, new ArtData(), articleColumns, articleValueProvider, false);
	}

	@Override
	public void unassignArticle(String currentRasterfield, DokKeyObj currentDocumentKey, String articleRowKey) {

		// articleRowKey must be in the format that AssemblyInteractionModelTools.encodeArticleKey
		// produces; decoding errors propagate to the caller.
		ArtKeyObj artKey = AssemblyInteractionModelTools.decodeArticleKey(articleRowKey);
			
		assemblyDataSupplier.unassignArticle(currentRasterfield, currentDocumentKey, artKey);
	}

    /*
     * Loads the variants of the given elements together with their splits and returns them as items
     * (TableHierarchyElement) of a TableHierarchyContainer
     */
	@Override
    public TableHierarchyContainer getElementAndSplits(List<Integer> elementKeys) throws ComoException {
		
    	Collection<ProData> allEleKavs;
		// All variants of all given elements are read with one cursor, which is closed before the
		// supplier is asked for splits.
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			ElementLoader eleLoader = new ElementLoader (sqlAcc);
			allEleKavs = eleLoader.getAllElementVariants(elementKeys);
		}
		
		List<ProData> elementsAndSplits = new ArrayList<>();
		// Keeps the order of elementKeys, and each variant is followed by its splits. For example,
		// element 5 with variants A and B gives A, the splits of A, B, the splits of B.
		for (Integer prokeyi : elementKeys) {
			List<ProData> currElementVariants = allEleKavs.stream().filter(e->e.getProkeyi() == prokeyi.intValue()).toList();
			for (ProData c : currElementVariants) {
				elementsAndSplits.add(c);
				elementsAndSplits.addAll(assemblyDataSupplier.getElementSplits(c.createKeyObj()));
			}
		}
		
		// distinct drops repeats by ProData equality and keeps the first occurrence. toList
		// returns an unmodifiable list.
		elementsAndSplits = elementsAndSplits.stream().distinct().toList();
		
        ProData[] proDatas = elementsAndSplits.toArray(new ProData[elementsAndSplits.size()]);
        Map<KavKeyObj, String> variantNames = assemblyDataSupplier.getVariantNames();
        TableHierarchyContainer container = new TableHierarchyContainer();
        List<String> columns = getElementsAndSplitsColumns();
        // Headers
        List<String> headers = getTableHierarchyBuilder().getValueProviderFactory().createProductValueProvider()
                .getHeadersForColumns(columns, elementsAndSplits);
        container.addColumns(columns, headers);

        // Sorting
        String sortColumn = columns.get(0);
        // Rows are built from proDatas after this call, so their order depends on sortDataSets
        // reordering the array.
        getTableHierarchyBuilder().sortDataSets(proDatas, sortColumn);
		
        for (ProData proData : proDatas) {
            TableHierarchyElement element = new TableHierarchyElement(getStringFieldContent(ProData.FIELDINFO[13].getField(), proData));
            for (String columnName : columns) {
                // The field 1 column shows the variant name from the supplier's map, or null when
                // the map has no entry.
                if (columnName.equalsIgnoreCase(ProData.getProFieldName(1))) {
                    int kavKey = getIntFieldContent(columnName, proData);
                    element.addContent(variantNames.get(new KavKeyObj(kavKey)));
                } else if (columnName.equalsIgnoreCase(ProData.getProFieldName(56))) {
                    // A row counts as a split when field 56 is positive and differs from its own
                    // prokeyi. For example, element 42 with 0 or 42 in that field shows no bullet,
                    // while 88 does.
                    int prospli = getIntFieldContent(columnName, proData);
                    // split elements are marked with a bullet
                    if (prospli > 0 && prospli != proData.getProkeyi()) {
                        element.addContent("\u2022");
                    } else {
                        element.addContent("");
                    }
                } else {
                    element.addContent(getStringFieldContent(columnName, proData));
                }
            }
            container.addElement(element);
        }
        return container;
	}

    @Override
    public TableHierarchyContainer getElementSplits(ProKeyObj currentElementKey) {

        List<ProData> elementSplits = assemblyDataSupplier.getElementSplits(currentElementKey);

        ProData[] datasets = elementSplits.toArray(new ProData[elementSplits.size()]);
        Map<KavKeyObj, String> variantNames = assemblyDataSupplier.getVariantNames();
        TableHierarchyContainer container = new TableHierarchyContainer();
        List<String> columns = getElementSplitColumns();
        // Headers
        List<String> headers = createSplitElementsTableHeader(elementSplits);
        container.addColumns(columns, headers);

        // Sorting
        String sortColumn = columns.get(0);
        getTableHierarchyBuilder().sortDataSets(datasets, sortColumn);
        // Variant group names are fetched once for all splits and looked up by each split's
        // variant key.
        final Map<KavKeyObj, String> variantGroupNames = assemblyDataSupplier.getVariantGroupNames(datasets);
        for (DataSet dataset : datasets) {
            TableHierarchyElement element = new TableHierarchyElement(getStringFieldContent(ProData.FIELDINFO[1].getField(), dataset));
            for (String columnName : columns) {
                if (columnName.equalsIgnoreCase("prokavkeyi")) {
                    int kavKey = getIntFieldContent(columnName, dataset);
                    element.addContent(variantNames.get(new KavKeyObj(kavKey)));
                } else if (columnName.equalsIgnoreCase(AdcData.getAdcFieldName(4))) {
                    int kavKey = getIntFieldContent("prokavkeyi", dataset);
                    element.addContent(variantGroupNames.get(new KavKeyObj(kavKey)));
                } else {
                    element.addContent(getStringFieldContent(columnName, dataset));
                }
            }
            container.addElement(element);
        }
        return container;
    }

    /**
     * Headers for the four split columns. addColumns pairs them with getElementSplitColumns by
     * position, so both lists must keep the same order and length.
     */
    private List<String> createSplitElementsTableHeader(List<ProData> elementSplits) {
    	 List<ProData> datasets = new ArrayList<>();
        if (elementSplits != null) {
            datasets.addAll(elementSplits);
        }

        final List<ElementTableColumn> elementTableColumns = List.of(ElementTableColumn.ELENAME, ElementTableColumn.ELEWPFROM, ElementTableColumn.CATALOGVARIANT, ElementTableColumn.VARIANT_GROUP);
        
        List<String> headers = getTableHierarchyBuilder().getValueProviderFactory().createProductValueProvider()
                .getHeaders(null, elementSplits, elementTableColumns);
        return headers;
    }

	@Override
	public void setElementSplitSelection(final List<KavKeyObj> elementSplitSelection) {

		assemblyDataSupplier.setElementSplitSelection(elementSplitSelection);
	}

	/**
	 * Expects "artkey;variantkey"; for example, "12;3" deletes ArtKeyObj(12, 3). Extra parts are
	 * ignored, and fewer than two parts or non-numeric parts throw.
	 */
	@Override
	public void deleteArticle(final String articleRowKey) {
		
		String[] keyPieces = articleRowKey.split(";");
		assemblyDataSupplier.deleteArticle(new ArtKeyObj(Integer.parseInt(keyPieces[0]), Integer.parseInt(keyPieces[1])));
	}

	@Override
    public ProData getElement(final ProKeyObj proKey) {

		return assemblyDataSupplier.getElement(proKey);
	}

	@Override
    public Map<Integer, ConfigXMLModel> getDialogSettings(final String dialogId) {
		
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			
			PropertyConfigurationXCGWrapper propertyConfigurationXCGWrapper = new PropertyConfigurationXCGWrapper(dialogId, user.getName(), locale, loader, new UserConfigDataProviderLFC(sqlAcc));

			return propertyConfigurationXCGWrapper.loadConfigurationList();

		} catch (Exception e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public CMCursorFactory getCursorFactory() {
		return cursorFactory;
	}

	@Override
    public IMasterAccessor getMasterAccessor() {
		return masterAccessor;
	}

	@Override
	public IMasterDataAccessor getMasterDataAccessor() {
		return masterDataAccessor;
	}

	@Override
    public IUserFieldsDefinitionProvider getCatVarTypeUserFieldsDefinitionsProvider (final KtyKeyObj catalogType) {
		
		return new CatVarTypesUserFieldsDefinitionProvider(locale, getMasterDataAccessor(), catalogType);
	}

	@Override
	public IPlaceholderDataProvider getPlaceholderDataProvider() {
	    return assemblyDataSupplier.getPlaceholderDataProvider();
	}

	@Override
	public VariantSelectionTreeBuilder getVariantSelectionTreeBuilder() {
		// Creates a new builder on every call.
		return new VariantSelectionTreeBuilder(null, cursorFactory, masterAccessor, cache);
	}

	private final Map<HirKeyObj, List<AdcKeyObj>> folderAdvertisingCircles = new HashMap<>(); 

	/**
	 * Adc keys of a folder, cached per folder key. getVariants(HirKeyObj) turns them into variant
	 * keys through the supplier.
	 */
	private List<AdcKeyObj> getAdvertisingCircles(final HirKeyObj hirKey) {
		return folderAdvertisingCircles.computeIfAbsent(hirKey, (h) -> {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				
				AdvertisingCircleReader advReader = new AdvertisingCircleReader(sqlAcc);

				return advReader.getAll(AdcKeyObj.class, h);
				
			} catch (ComoException e) {
				
				Logger.APPLICATION.error(e);
				throw new ComoRuntimeException(e);
			}
		});
	}

	@Override
	public Collection<KavKeyObj> getVariants(final HirKeyObj hirKey) {
		
		List<AdcKeyObj> adcKeys = getAdvertisingCircles(hirKey);
		
		return assemblyDataSupplier.getVariants(adcKeys);
	}

	@Override
	public Collection<KavKeyObj> getVariants(final AdcKeyObj adcKeyObj) {
		return assemblyDataSupplier.getVariants(Arrays.asList(adcKeyObj));
	}

    @Override
    public String getResourceText(BlockTextId id, String defaultText) {
        return getTableHierarchyBuilder().getRessourceText(id);
    }

    @Override
    public List<StructuredDataTO> getRowsFromTableContainer(TableHierarchyContainer tableContainer) {
        return getTableHierarchyBuilder().getRowsFromTableContainer(tableContainer);
    }

    @Override
    public boolean getValidFlagFromTableRow(StructuredDataTO row) {
        return getTableHierarchyBuilder().getRowValidFlag(row);
    }

	@Override
	public ArtData getArticle(ArtKeyObj artKey) {
		return assemblyDataSupplier.getArticle(artKey);
	}

	@Override
	public List<KavKeyObj> getArticleVariants(ArtKeyObj artKey) {
		return assemblyDataSupplier.getArticleVariants(artKey);
	}

	@Override
	public List<KavKeyObj> getArticleVariantsFromDB(ArtKeyObj artKey) {
		return assemblyDataSupplier.getArticleVariantsFromDB(artKey);
	}

	@Override
	public List<KavKeyObj> getElementVariantsFromDB(ProKeyObj proKey) {
		return assemblyDataSupplier.getElementVariantsFromDB(proKey);
	}

    @Override
	public Set<KavKeyObj> getAllPossibleDocumentVariants(int baseDokKey) {

    	return assemblyDataSupplier.getAllPossibleDocumentVariants(baseDokKey);
    }

    @Override
    public List<KavKeyObj> getAssignedArticleVariantsFromDB(ProKeyObj currentProduct, int baseArtKey) {
    	 
    	return assemblyDataSupplier.getAssignedArticleVariantsFromDB(currentProduct, baseArtKey);
    }

    @Override
    public UserfieldsData<PrsData> getPriceUserfields(final PrsKeyObj prsKey) {
    	Logger.APPLICATION.trace( getClass().getSimpleName() + ".getPriceUserfields: " + prsKey);
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			PriceLoader priceLoader = new PriceLoader(sqlAcc);
			final UserfieldsData<PrsData> priceUserfields = new UserfieldsData<>(Arrays.asList(priceLoader.getAllPriceVariants(prsKey)), true);
			return priceUserfields;
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
    }

    @Override
    public UserfieldsTool2<PrsData> getUserfieldsToolPrs(AtyKeyObj atyKey) {
		return UserFieldHelper.getUserFieldsTool(PrsData.class, masterDataAccessor,  ktyKey, locale, assemblyDataSupplier.getPlaceholderDataProvider(), atyKey);
    }

    @Override
    public Context getContext() {
        return new Context(new DefaultContextRevisor(), assemblyDataSupplier.getPlaceholderDataProvider(), Calendar.getInstance().getTime(), locale);
    }

	@Override
	public List<ScriptAssignment> getAssignedScripts(DataEditDispatcher.CalculatorContext calculatorContext, TypedKey selectedtElement, TypedKey selectedArticle) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			ScriptAssignmentDAO scriptAssignmentDAO = new ScriptAssignmentDAO(sqlAccess);
			return scriptAssignmentDAO.getScriptAssignments(calculatorContext, selectedtElement, selectedArticle, katKey);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}

	}

	@Override
	public void storeScriptCascade(ScriptCascade scriptCascade) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			ScriptCascadeDAO scriptCascadeDAO = new ScriptCascadeDAO(sqlAccess);
			scriptCascadeDAO.store(scriptCascade, ktyKey);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}

	}

	@Override
	public String getFlashArticle(ProKeyObj proKeyObj) {
		try
        {
            DataSet data = null;
            ArtKeyObj flashArticle = placeholderDataProvider.getFlashArticle(proKeyObj);
            if(null != flashArticle)
            {
                data = loader.load(flashArticle);
            }
            
            String name = getResourceText(AssemblyBridgeResId.Value_NoFlashArticle, "<No flash article found>");
            
            if(null != data)
            {
                name = ((ArtData)data).getArtbezc();
                
            }
            return name;
        }
        catch (ComoException e)
        {
            Logger.APPLICATION.error(e);
            throw new ComoRuntimeException(e);
        }
	}

	@Override
	public ProData getRasterfieldElement(String rasterfieldId) {
		return assemblyDataSupplier.getRasterfieldElement(rasterfieldId);
	}

	@Override
	public PrelayoutRasterField getRasterField(String rasterfieldId) {
		return assemblyDataSupplier.getRasterField(rasterfieldId);
	}

	@Override
	public void updateScriptAssignments(DataEditDispatcher.CalculatorContext calculatorContext, List<ScriptAssignment> deletedScripts, List<ScriptAssignment> assignedScripts) throws ComoException {
	    
	    boolean isOwnTransact = false;
	    try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
	        try {
	            // An outer transaction is left to its owner, and no commit or rollback happens
	            // here in that case.
	            if (!sqlAcc.isInTransaction()) {
	                sqlAcc.beginWork();
	                isOwnTransact = true;
	            }
	             
	            // delete the scripts.
	            delete(calculatorContext, deletedScripts);
	            // In the element context, each assignment's context is replaced by a copy without
	            // DBOBJTYPE_PRS and DBOBJTYPE_ART keys. This changes the ScriptAssignment objects
	            // passed in.
	            if(DataEditDispatcher.CalculatorContext.ELEMENT.equals(calculatorContext)) {
	            	// Elements have no price or article context, remove it, if yet present
	            	assignedScripts.forEach(scriptAssignment -> {
	            		List<TypedKey> context = scriptAssignment.getContext().stream().filter( typedKey -> !LagoDbObjType.DBOBJTYPE_PRS.equals(typedKey.getType()) &&  !LagoDbObjType.DBOBJTYPE_ART.equals(typedKey.getType())).toList();
	            		
	            		scriptAssignment.setContext(context);
	            	});
	            }
	            // store the script assignments
	            storeScriptAssignments(assignedScripts);
	            
	            if (isOwnTransact) {
	                sqlAcc.commit();
	            }
	            
	        } catch (ComoException | ComoRuntimeException ex) {
	            // A ComoException or ComoRuntimeException reaches this rollback. If the rollback itself fails, the
	            // exception thrown carries the rollback failure as its cause rather than the
	            // original error.
	            try {
	                // delete and storeScriptAssignments report failures as ComoRuntimeException,
	                // which is why that type is caught along with ComoException.
	                if (isOwnTransact) {
	                    sqlAcc.rollBack();
	                }
	            }
	            catch (Exception e1) {
	                throw new ComoException("Failed to rollback the saved calculator script assignments. ", ErrorType.SCRIPTING_SAVE_ERROR, e1);
	            }
	            // The original failure becomes the cause of a ComoException with
	            // SCRIPTING_SAVE_ERROR.
	            throw new ComoException("Cannot update the calculator script assignments. ", ErrorType.SCRIPTING_SAVE_ERROR, ex);
	        }
	    }
	}

	/**
	 * Holds one image's workflow status color, deletion state and validity, as filled in by
	 * getAssetsStatus. A status whose image failed to load keeps 0, 0 and false.
	 */
	protected static final class AssetStatus {
		
		private int statusColor;
		
		private short deletionState;
		
		private boolean valid;
		
		public int getStatusColor() {
			return statusColor;
		}
		
		public void setStatusColor(int statusColor) {
			this.statusColor = statusColor;
		}
		
		public short getDeletionState() {
			return deletionState;
		}
		
		public void setDeletionState(short deletionState) {
			this.deletionState = deletionState;
		}
		
		public boolean isValid() {
			return valid;
		}
		
		public void setValid(boolean valid) {
			this.valid = valid;
		}
	}

	@Override
	public void delete(DataEditDispatcher.CalculatorContext calculatorContext, List<ScriptAssignment> assignments) {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			ScriptAssignmentDAO scriptAssignmentDAO = new ScriptAssignmentDAO(sqlAcc);
			scriptAssignmentDAO.delete(calculatorContext, assignments);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public void storeScriptAssignments(List<ScriptAssignment> assignments) {
		SafeGuard.notNull(assignments);
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			ScriptAssignmentDAO scriptAssignmentDAO = new ScriptAssignmentDAO(sqlAccess);
			scriptAssignmentDAO.store(assignments);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public void deleteScriptCascade(ScriptCascade scriptCascade) {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			ScriptCascadeDAO cascadeDAO = new ScriptCascadeDAO(sqlAcc);
			cascadeDAO.delete(scriptCascade);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public PrsData getPrice(PrsKeyObj prsKey) {
		return (PrsData) loader.load(prsKey);
	}

	@Override
	public List<PrsData> getPricesBy(List<PrsKeyObj> prsKeys) {
		return Arrays.asList(loader.loadAll(prsKeys.toArray(PrsKeyObj[]::new), PrsData.class));
	}

	@Override
	public void saveUserProperties(List<IPropertyData<?>> calculatorProperties, List<DataSet> currentContext, Set<Integer> targetVariants) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			for (DataSet contextDataSet : currentContext) {
				if (contextDataSet instanceof ArtData contextArticle) {
					// Each target variant key is combined with the context's base key. Article and
					// element variants come from the supplier, price variants from the loader.
					List<ArtData> variants = targetVariants.stream().map(variant -> getArticle(new ArtKeyObj(contextArticle.getArtkeyi(), variant))).toList();
					UserfieldsTool2<ArtData> userFieldsTool = UserFieldHelper.getUserFieldsTool(ArtData.class, masterDataAccessor, ktyKey, locale,
							assemblyDataSupplier.getPlaceholderDataProvider(), new AtyKeyObj(contextArticle.getArtatykeyi()));
					for (IPropertyData<?> property : calculatorProperties) {
						if (property.getId() instanceof IDataSetFieldId id && id.getReferncedDataSet() instanceof ArtData) {
							userFieldsTool.saveUserFieldProperty(property, variants);
						}
					}
					for (ArtData artData : variants) {
						// DataHandler.updRow writes each variant using this method's cursor.
						DataHandler.updRow(artData, sqlAcc);
						assemblyDataSupplier.updateArticle(artData);
					}
				} else if (contextDataSet instanceof ProData contextElement) {
					List<ProData> variants = targetVariants.stream().map(variant -> getElement(new ProKeyObj(contextElement.getProkeyi(), variant))).toList();
					UserfieldsTool2<ProData> userFieldsTool = UserFieldHelper.getUserFieldsTool(ProData.class, masterDataAccessor, ktyKey, locale,
							assemblyDataSupplier.getPlaceholderDataProvider(), new AtyKeyObj(contextElement.getProetykeyi()));
					for (IPropertyData<?> property : calculatorProperties) {
						if (property.getId() instanceof IDataSetFieldId id && id.getReferncedDataSet() instanceof ProData) {
							userFieldsTool.saveUserFieldProperty(property, variants);
						}
					}
					for (ProData proData : variants) {
						DataHandler.updRow(proData, sqlAcc);
						assemblyDataSupplier.updateElement(proData);
					}
				} else if (contextDataSet instanceof PrsData contextElement) {
					// Price variants keep the article key and prsnums of the context price and
					// change only the variant key.
					List<PrsData> variants = targetVariants.stream().map(variant -> getPrice(new PrsKeyObj(contextElement.getPrsartkeyi(), variant, contextElement.getPrsnums()))).toList();
					UserfieldsTool2<PrsData> userFieldsTool = UserFieldHelper.getUserFieldsTool(PrsData.class, masterDataAccessor, ktyKey, locale,
							assemblyDataSupplier.getPlaceholderDataProvider(), null);
					for (IPropertyData<?> property : calculatorProperties) {
						if (property.getId() instanceof IDataSetFieldId id && id.getReferncedDataSet() instanceof PrsData) {
							userFieldsTool.saveUserFieldProperty(property, variants);
						}
					}
					for (PrsData prsData : variants) {
						DataHandler.updRow(prsData, sqlAcc);
					}
				}
			}
		}
	}

	@Override
	public List<ProKeyObj> getElementVariants(int prokeyi) {
		return assemblyDataSupplier.getElementVariants(prokeyi);
	}

	@Override
	public List<ArtKeyObj> getArticleVariants(int artkeyi) {
		return assemblyDataSupplier.getArticleVariants(artkeyi);
	}

	@Override
	public IEditEleDataProvider getEditEleDataProvider() throws ComoException {
		return assemblyDataSupplier.getEditEleDataProvider();
	}

	@Override
	public IEditArtDataProvider getEditArtDataProvider() throws ComoException {
		return assemblyDataSupplier.getEditArtDataProvider();
	}

	@Override
	public IEditPriceDataProvider getEditPrsDataProvider() {
		return assemblyDataSupplier.getEditPrsDataProvider();
	}

	@Override
	public Set<TypedKey> evaluateAndUpdate(List<ScriptAssignment> assignments) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			ScriptEvaluator evaluator = new ScriptEvaluator(sqlAccess);
			return evaluator.store(assignments, cache);
		}
	}

	@Override
	public void updateEntities(List<? extends DataSetKey> keysToUpdate) {
		assemblyDataSupplier.updateEntities(keysToUpdate);
	}

	@Override
	public List<AflData> getPropertiesOfArticles(List<ArtKeyObj> articles) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			PropertyLoader propertyLoader = new PropertyLoader(sqlAcc);
			return propertyLoader.getProperties(articles);
		}
	}

	@Override
	public List<AflData> getPropertiesOfArticle(int artkeyi) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			PropertyLoader propertyLoader = new PropertyLoader(sqlAcc);
			return propertyLoader.getPropertiesOfArticle(artkeyi, katKey);
		}
	}

	@Override
	public List<AflData> updateArticleProperties(List<AflData> original, List<AflData> updated) throws ComoException {
		// Hands the updated and the original properties to PropertyArrayUpdater as arrays, updated
		// first, and returns the properties it reports as updated.
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			PropertyArrayUpdater aflUpdater = new PropertyArrayUpdater(sqlAcc, false);
			aflUpdater.setProperties(updated.toArray(new AflData[updated.size()]), original.toArray(new AflData[original.size()]));
			aflUpdater.update();
			return Arrays.asList(aflUpdater.getUpdatedProperties());
		}
	}

	@Override
	public List<ArtKeyObj> getArticlesOfElement(int proBaseKey) {
		return assemblyDataSupplier.getArticlesOfElement(proBaseKey);
	}

	@Override
	public void refreshRelatedContent() {
		assemblyDataSupplier.refreshRelatedContent();
	}

	@Override
	public void showErrorDialog(String message) {
		assemblyDataSupplier.showErrorDialog(message);
	}

	@Override
	public void showInfoDialog(String message) {
		assemblyDataSupplier.showInfoDialog(message);
	}

	@Override
	public void showErrorDialog(BlockTextId id) {
		assemblyDataSupplier.showErrorDialog(id);
	}

	@Override
	public void showInfoDialog(BlockTextId id) {
		assemblyDataSupplier.showInfoDialog(id);
	}

	@Override
	public void showErrorDialog(ComoException e) {
		assemblyDataSupplier.showErrorDialog(e);
	}

	@Override
	public List<ArtData> getArticlesOfElements(List<ProKeyObj> elements) {
		return assemblyDataSupplier.getArticlesOfElements(elements);
	}

	/**
	 * Reads a field as text. A null dataset gives the resource text for an invalid field.
	 */
	private String getStringFieldContent(String fieldName, DataSet dataset) {
		String retValue = getResourceText(AssemblyBridgeResId.ErrorInvalidField, "Invalid field"); //$NON-NLS-1$
		
		if (null != dataset) {
			retValue = dataset.getString(dataset.findField(fieldName));
		}

		return retValue;
	}

	@Override
	public TableHierarchyBuilder getTableHierarchyBuilder() {
		tableHierarchyBuilder.setPlaceholderDataProvider(assemblyDataSupplier.getPlaceholderDataProvider());
		return tableHierarchyBuilder;
	}

	/**
	 * @return the category key
	 */
	@Override
	public KatKeyObj getKatKey() {
		return katKey;
	}

	@Override
	public List<KavKeyObj> getEditableVariantsOfContext(int baseKey, LagoDbObjType objType) {
		return assemblyDataSupplier.getEditableVariantsOfContext(baseKey, objType);
	}

	@Override
	public TableHierarchyContainer getMediaHierarchy() {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			HirLoader hirLoader = new HirLoader(sqlAcc);
			
			SortItemData sortItem = new SortItemData();
			sortItem.setField((short) 0x1);
			
			HirKeyObj[] folderKeys = hirLoader.getAllKeysForDest(HirMasterTypeEnum.MASTER_GLOBAL, 0, HirDestinationTypeEnum.DEST_IMAGE_HIERARCHY, null, new SortItemData[] {sortItem});
			
			HirData[] folders = loader.loadAll(folderKeys, HirData.class);
			
			TableHierarchyContainer container = new TableHierarchyContainer();
			container.addColumn("hirbezc", "hirbezc"); //$NON-NLS-1$ //$NON-NLS-2$
			for (HirData folder : folders) {
				TableHierarchyElement row = new TableHierarchyElement(AssemblyInteractionModelTools.encodeHierarchyKey(new HirKeyObj(folder.getHirkeyi(), 0)));
				row.setMayHaveChildren(true);
				int parentFolder = folder.getHirhirkeyi();
				row.setParentKey(parentFolder > 0 ? AssemblyInteractionModelTools.encodeHierarchyKey(new HirKeyObj(parentFolder, 0)) : null);
				row.addContent(folder.getHirbezc());
				container.addElement(row);
			}
			container.sortByColumn(0);
			return container;
		} catch (Exception e) {
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Determines status color, deletion state and validity for the given image keys.
	 * @param bldKeys {@link List} of imageKeys
	 * @return {@link Map} of image key to {@link AssetStatus}
	 */
	protected Map<Integer, AssetStatus> getAssetsStatus(List<BldKeyObj> bldKeys) {
		Map<Integer, AssetStatus> statusColorMap = new HashMap<>();
		if (null != bldKeys) {
			try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
				Map<StaKeyObj, StaData> resMap = null;
				StaData staData = null;
				WobData[] wobDatas = WorkflowObjectLoader.getWorkflowObjects(TypedKey.createTypedKeys(bldKeys.toArray(new BldKeyObj[0]), LagoDbObjType.DBOBJTYPE_BLD), sqlAccess);
				if (wobDatas != null && wobDatas.length > 0) {
					StatusLoader imageStatusLoader = new StatusLoader(loader);
					// Statuses are loaded once for all workflow objects and then looked up per
					// object by its status key.
					resMap = imageStatusLoader.load(wobDatas, 0x2);
					for (int i = 0; i < wobDatas.length; i++) {
						staData = resMap.get(new StaKeyObj(wobDatas[i].getWobstakeys()));
						if (staData != null) {
							// Each workflow object is matched to the first image with the same
							// key, and the inner loop stops there.
							for (int j = 0; j < bldKeys.size(); j++) {
								if (wobDatas[i].getWobobjkeyi() == bldKeys.get(j).getBldkeyi()) {
									AssetStatus assetStatus = new AssetStatus();
									BldData bldData = (BldData) loader.load(bldKeys.get(j));
									if (null != bldData) {
										assetStatus.setStatusColor(staData.getStacoli());
										assetStatus.setDeletionState(bldData.getBlddels());
										assetStatus.setValid(MediaTools.isValid(sqlAccess, bldData));
									}
									statusColorMap.put(bldKeys.get(j).getBldkeyi(), assetStatus);
									break;
								}
							}
						}
					}
				}
			} catch (com.drasalor.common.tools.exceptions.ComoException ce) {
				Logger.APPLICATION.log(ce.getLocalizedMessage());
			}
		}
		return statusColorMap;
	}

	protected Set<StaKeyObj> getStaKeys(DataSet[] dataSets, int staKeyFieldIdx) {
		Set<StaKeyObj> keys = new HashSet<>();
		for (int i = 0; i < dataSets.length; i++) {
			int staKey = dataSets[i].getNumericField(staKeyFieldIdx);
			if (staKey > 0) {
				// Only positive values are kept. The cast to short wraps values above 32767, e.g.
				// 40000 becomes -25536.
				keys.add(new StaKeyObj((short) staKey));
			}
		}
		return keys;
	}

	@Override
	public int getAssetAdditionalMediaDetailsCounter() {
		return amdTool.getTagsFromCentralConfig().size();
	}

	@Override
	public TableHierarchyContainer getImageAssignments(List<ProKeyObj> currentElementKeys, List<ArtKeyObj> currentArticleKeys, MediaAssignmentsModeEnum mode) {
		return getImageAssignments(assemblyDataSupplier.getImageAssignments(currentElementKeys, currentArticleKeys, mode));
	}

	/**
	 * Builds the image assignment table for the given {@link ProKeyObj element keys}.
	 * 
	 * @param elementKeys {@link ProKeyObj element keys} whose image assignments are read
	 * @return {@link TableHierarchyContainer} which contains the image assignments
	 */
	@Override
	public TableHierarchyContainer getImageAssignments(List<ProKeyObj> elementKeys) throws RuntimeException {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getImageAssignments: " + elementKeys); //$NON-NLS-1$
		return getImageAssignments(assemblyDataSupplier.getImageAssignments(elementKeys));
	}

    /**
     * Wrapper for the image table data
     * 
     * @param resources
     *            {@link NamedUriResource} resources, which have to be wrapped
     * @return an {@link TableHierarchyContainer} with the image data
     * @throws ComoRuntimeException
     *             - will be thrown, if an exception is thrown in this method.
     */
    private TableHierarchyContainer getImageAssignments(Collection<NamedUriResource> resources) throws ComoRuntimeException {
        ArrayList<BldKeyObj> bldKeys = new ArrayList<BldKeyObj>();
        // resources must not be null. Keys are collected in resource order for the rights check
        // and the status lookup.
        resources.forEach(res -> bldKeys.add(new BldKeyObj(res.getId())));

        try {

            MediaPacker mediaPacker = new MediaPacker(this.cursorFactory, getPlaceholderDataProvider(), this.masterAccessor, this.loader);
            ImageRightsChecker imageRightsChecker = new ImageRightsChecker(this.rightsChecker);
            // The rights check only limits which images can get a status. Every resource is still
            // considered for a row below.
            List<BldKeyObj> bldKeysToLoad = Arrays.asList(imageRightsChecker.maySeeImages(bldKeys.toArray(new BldKeyObj[0])));
            Map<Integer, AssetStatus> assetStatuses = getAssetsStatus(bldKeysToLoad);

            TableHierarchyContainer container = new TableHierarchyContainer();
            container.addColumn("bldbezc", "bldbezc");
            container.addColumn("stacoli", "stacoli");
            container.addColumn("blddels", "blddels");
            container.addColumn("valid", "valid");
            HashMap<String, TableHierarchyElement> elementsMap = new HashMap<String, TableHierarchyElement>();
            for (NamedUriResource resource : resources) {
                // A resource whose id already has a shown row adds no new row. Its URI only
                // replaces that row's first empty content image, and only at a position above 0.
                if (elementsMap.containsKey(String.valueOf(resource.getId()))) {
                    // image is already registered - add content to the list of images
                    TableHierarchyElement element = elementsMap.get(String.valueOf(resource.getId()));
                    List<String> contentImages = element.getContentImages();
                    int firstEmptyEntry = contentImages.indexOf("");
                    // replace the empty place holder with the real image
                    if (firstEmptyEntry > 0) {
                        // Adding and then removing at the same index replaces the entry in place;
                        // for example, [a, "", b] with URI u becomes [a, u, b].
                        contentImages.add(firstEmptyEntry, resource.getUri());
                        contentImages.remove(firstEmptyEntry + 1);
                    }
                    continue;
                }
                TableHierarchyElement thElement = new TableHierarchyElement(String.valueOf(resource.getId()));

                // add name and two placeholders for image; the first one will be replaced by the
                // real image
                thElement.addContent(resource.getName(), resource.getUri());

                String empty = "";
                // The media preview, built with empty strings, supplies the additional details
                // and, when a status exists, the deleted and locked flags.
                MediaTO asset = mediaPacker.getMediaPreview(new BldKeyObj(resource.getId()), empty, empty, empty);
                thElement.setAdditionalDetails(asset.getAdditionalDetails());

                // Status columns are added only for images that have a status, so rows can differ
                // in their number of content entries.
                if (!assetStatuses.isEmpty()) {
                    AssetStatus status = assetStatuses.get(resource.getId());
                    if (status != null) {
                        thElement.addContent(Integer.toString(status.getStatusColor()));
                        thElement.addContent(Short.toString(status.getDeletionState()));
                        thElement.setValid(status.isValid());
                        thElement.setDeleted(asset.isDeleted());
                        thElement.setLocked(asset.isLocked());
                    }
                }

                // if asset is flagged for deletion or is removed by distribution rights, don't
                // display it
                if (!thElement.isDeleted() && thElement.isValid()) {
                    // Only shown rows are registered, so a later resource with the id of a hidden
                    // row is handled as a new row.
                    container.addElement(thElement);
                    // add table hierarchy element to the map
                    elementsMap.put(String.valueOf(resource.getId()), thElement);
                }
            }
            return container;
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new ComoRuntimeException(e);
        }

    }

    @Override
    public void deleteComponents(List<KomKeyObj> komKeys) {
        assemblyDataSupplier.deleteComponents(komKeys);
    }

    @Override
    public String getArticleFilterFieldName() {
        try {
            return getCentralConfigEntry("LAGO", "AssemblyBridge", "ArticleFilterFieldName");
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public List<ProData> getElements(List<ProKeyObj> eleKeys) {
        ProData[] proDatas = this.loader.loadSorted(eleKeys.toArray(new ProKeyObj[eleKeys.size()]), ProData.class);
        return Arrays.asList(proDatas);
    }

    @Override
    public List<ArtData> getArticles(List<ArtKeyObj> artKeys) {
        ArtData[] artDatas = this.loader.loadAll(artKeys.toArray(new ArtKeyObj[artKeys.size()]), ArtData.class);
        return Arrays.asList(artDatas);
    }

    @Override
    public List<ProKeyObj> getSwitchOuts(List<ProKeyObj> currentElements, DokKeyObj currentDocumentKey) {
        return assemblyDataSupplier.getSwitchOuts(currentElements, currentDocumentKey);
    }

    @Override
    public Uic2BridgeModel getLastUicForUser() {
        try {
            return uic2Handler.getLastUicForUser(user.getName());
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    @Override
    public AssignedArticleVariantsHelper getAssignedArticleVariantsHelper() {
        return new AssignedArticleVariantsHelper(this.cursorFactory, this);
    }

    @Override
    public ArticleHandler getArticleHandler() {
        return assemblyDataSupplier.getArticleHandler();
    }

    @Override
    public ElementHandler getElementHandler() {
        return assemblyDataSupplier.getElementHandler();
    }

    @Override
    public List<LcaData> getArticleLinksCategories() throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            return LinkCategoryLoader.getLinkCategories(sqlAcc, ktyKey, LinkCategoryTypeEnum.ARTICLES);
        }
    }

    @Override
    public void reload() throws ComoException {
        assemblyDataSupplier.reload();
    }

    @Override
    public List<KavKeyObj> getEquivalences(DokKeyObj dokKey, DveLevelEnum compressionLevel) throws ComoException {
        SafeGuard.notNull(compressionLevel);

        DveData condDveData = new DveData();

        condDveData.setDvedokkeyi(dokKey.getDokkeyi());
        condDveData.setDvekavkeyi(dokKey.getDokkavkeyi());
        condDveData.setDvelvls(compressionLevel.value);

        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            List<DveData> equivalences = DataSetTools.getRows(sqlAccess, DveData.class, condDveData);
            return equivalences.stream().map(dveData -> new KavKeyObj(dveData.getDvekvekeyi())).toList();            
        }
    }

    @Override
    public DveLevelEnum getCompressionLevel() throws ComoException {
        IAccessor ccAccessor = masterDataAccessor.getGlobalCentralConfigAccessor();
        
        boolean isSingleLevelOverride 
            = ccAccessor.getBooleanValue("LAGO", "Compressor", "SingleLevelOverride", false);
        
        return isSingleLevelOverride ? DveLevelEnum.LEVEL_0 : DveLevelEnum.LEVEL_1;
    }

    @Override
    public List<KavKeyObj> getContextVariants(Set<Integer> kvtKeys) throws ComoException {
        if (kvtKeys != null) {
            List<KavData> conditionalKavData = new ArrayList<KavData>();
            kvtKeys.forEach(kvtKey -> {
                KavData kavData = new KavData();
                kavData.setKavkvtkeyi(kvtKey);
                conditionalKavData.add(kavData);
            });

            try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
                List<KavData> kavDatas = DataSetTools.getRows(sqlAccess, KavData.class, conditionalKavData);

                if (kavDatas != null) {
                    return kavDatas.stream().map(KavData::createKeyObj).toList();
                }
            }
        }

        return Collections.emptyList();
    }

    @Override
    public Map<ArtKeyObj, List<ArtData>> getLinkedArticles(List<ArtKeyObj> artKeys, KatKeyObj projectKey, LcaKeyObj linkCategory,
            ArticleLinksMatchModeEnum matchMode) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            Map<ArtKeyObj, List<ArtData>> retMap = new HashMap<>();
            LinkLoader linkLoader = new LinkLoader(sqlAccess);

            // Load some project data
            int projectBaseVariant = 0;
            int projectBaseVariantOfType = 0;

            // Project data is loaded only for BASE_VARIANT, because ARTICLE_VARIANT needs no
            // project variants.
            if (ArticleLinksMatchModeEnum.BASE_VARIANT.equals(matchMode)) {
                KatData projectData = (KatData) this.loader.load(projectKey);
                projectBaseVariant = projectData.getKatkavkeyi();

                // Load project type base variant
                KtyData projectTypeData = (KtyData) this.loader.load(new KtyKeyObj(projectData.getKatktykeyi()));

                // The second fallback variant stays 0 when the catalog type has no project or that
                // project cannot be loaded.
                if (projectTypeData.getKtykatkeyi() > 0) {
                    projectData = (KatData) this.loader.load(new KatKeyObj(projectTypeData.getKtykatkeyi()));

                    if (projectData != null) {
                        projectBaseVariantOfType = projectData.getKatkavkeyi();
                    }
                }
            }

            // Load link category data
            LcaData linkCategoryData;

            // A null category loads no dataset, and null is passed on to the link loader.
            if (linkCategory != null) {
                linkCategoryData = this.loader.load(linkCategory);
            } else {
                linkCategoryData = null;
            }

            // Calculate the link result set
            for (ArtKeyObj artKey : artKeys) {
                List<Integer> tempKeys = linkLoader.getLinkedArticleBaseKeys(artKey, projectKey, linkCategoryData);
                List<ArtData> tempDatas = null;

                if (ArticleLinksMatchModeEnum.ARTICLE_VARIANT.equals(matchMode)) {
                    // For example, source (12, 3) with linked bases 40 and 41 loads (40, 3) and
                    // (41, 3). Bases that do not exist in that variant are missing from the list.
                    tempDatas = new ArrayList<>(
                            Arrays.asList(
                                    this.loader.loadAll(tempKeys.stream().map(key -> new ArtKeyObj(key.intValue(), artKey.getArtkavkeyi())).toArray(ArtKeyObj[]::new),
                                            ArtData.class)));
                } else {
                    int kavKey = projectBaseVariant;
                    tempDatas = new ArrayList<>(Arrays.asList(
                            this.loader.loadAll(tempKeys.stream().map(key -> new ArtKeyObj(key.intValue(), kavKey)).toArray(ArtKeyObj[]::new), ArtData.class)));

                    // The fallback runs only when fewer datasets than base keys came back. For
                    // example, if project variant 5 finds only base 40, base 41 is tried again in
                    // the type project's variant, say 9.
                    if (tempDatas.size() != tempKeys.size()) {
                        List<Integer> alreadyFoundKeys = tempDatas.stream().map(data -> data.getArtkeyi()).toList();
                        int ktyVar = projectBaseVariantOfType;
                        List<ArtData> tempDatas2 = List.of(
                                this.loader.loadAll(tempKeys.stream().filter(key -> !alreadyFoundKeys.contains(key)).map(key -> new ArtKeyObj(key.intValue(), ktyVar))
                                        .toArray(ArtKeyObj[]::new), ArtData.class));
                        tempDatas.addAll(tempDatas2);
                    }
                }

                retMap.put(artKey, tempDatas);
            }

            return retMap;
        }
    }

    @Override
    public void assignMediaToArticles(BldKeyObj assetKey, List<ArtKeyObj> articleKeys) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            MediaAssignmentCreator creator = new MediaAssignmentCreator(sqlAccess);
            creator.assignByArtKeys(assetKey.getBldkeyi(), articleKeys.toArray(new ArtKeyObj[0]));
        }
    }

    @Override
    public void assignMediaToElements(BldKeyObj assetKey, List<ProKeyObj> elementKeys) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            MediaAssignmentCreator creator = new MediaAssignmentCreator(sqlAccess);
            creator.assignByEleKeys(assetKey.getBldkeyi(), elementKeys.toArray(new ProKeyObj[0]));
        }
    }

    @Override
    public void unassignMediaFromElements(BldKeyObj assetKey, List<ProKeyObj> elementKeys) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            MediaAssignmentEraser eraser = new MediaAssignmentEraser(sqlAccess);

            // Removes one element assignment per distinct element base key and ignores the variant
            // parts. For example, (5,1), (5,2) and (7,1) remove the assignments of elements 5 and
            // 7.
            Map<Integer, List<ProKeyObj>> uniqueElements = elementKeys.stream().collect(Collectors.groupingBy(ProKeyObj::getProkeyi));

            for (Integer eachProKeyi : uniqueElements.keySet()) {
                BozKeyObj assignmentToDelete = new BozKeyObj(assetKey.getBldkeyi(), eachProKeyi.intValue(), BoztypEnum.BOZ_ELEMENT.value);
                eraser.remove(assignmentToDelete);
            }
        }
    }

    /**
     * Master pages of a template, ordered by MpgData field 1 and cached per template key.
     */
    private List<MpgData> loadMasterPages(VgbKeyObj vgbKey) {
        return masterPages.computeIfAbsent(vgbKey, v -> {
            try {
                try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
                    return DataSetUtils.select(MpgData.class)
                            .bind(new MpgData[] {new MpgData.Builder()
                                    .setMpgvgbkeyi(vgbKey.getVgbkeyi()).build()})
                            .orderBy(MpgData.class, 1)
                            .execute(sqlAcc);
                    
                }
            }
            catch (ComoException e) {
                Logger.APPLICATION.error(e);
                throw new ComoRuntimeException(e);
            }
        });
    }

    @Override
    public TableHierarchyContainer getMasterPages(VgbKeyObj templateKey) {
        TableHierarchyContainer result = new TableHierarchyContainer();
        result.addColumn("Name", getResourceText(CommonResourcesResId.TextForName, "Name"));
        for (MpgData mpgData : loadMasterPages(templateKey)) {
            TableHierarchyElement element = new TableHierarchyElement(AssemblyInteractionModelTools.encodeMasterPageKey(mpgData.createKeyObj()));
            element.addContent(mpgData.getMpgbezc());
            result.addElement(element);
        }
        // Add a "None" element
        TableHierarchyElement unassignPage = new TableHierarchyElement(AssemblyInteractionModelTools.encodeMasterPageKey(new MpgKeyObj(0)));
        unassignPage.addContent(getResourceText(PreLayoutViewResId.MasterPageNone, "<No master page>"), "");
        result.addElement(0, unassignPage);
        return result;
    }

    @Override
    public DpgData getPage(DpgKeyObj key) {
        return loader.load(key);
    }
    /**
     * Cached in grids after the first call; key is read only on that first call. A null array
     * becomes an empty list.
     */
    private List<GrdData> getGrids(KtyKeyObj key) {
        if (grids == null) {
            try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
                GrdData[] grdDatas = GridLoader.loadAll(sqlAcc, key);
                this.grids = grdDatas != null ? List.of(grdDatas) : Collections.emptyList();
            } catch (ComoException e) {
                Logger.APPLICATION.error(e);
                throw new ComoRuntimeException(e);
            }
        }
        return this.grids;
    }

    @Override
    public TableHierarchyContainer getGrids() {
        TableHierarchyContainer result = new TableHierarchyContainer();
        result.addColumn("Name", getResourceText(CommonResourcesResId.TextForName, "Name"));
        for (GrdData grdData : getGrids(ktyKey)) {
            TableHierarchyElement element = new TableHierarchyElement(AssemblyInteractionModelTools.encodeGridKey(grdData.createKeyObj()));
            element.addContent(grdData.getGrdbezc());
            result.addElement(element);
        }
        // Add a "None" element
        TableHierarchyElement unassignPage = new TableHierarchyElement(AssemblyInteractionModelTools.encodeGridKey(new GrdKeyObj(0)));
        unassignPage.addContent(getResourceText(PreLayoutViewResId.GridNone, "<No grid>"), "");
        result.addElement(0, unassignPage);
        return result;
    }
    @Override
    public Map<String, XcgData> getHistoryReportConfiguration() {
        if (historyReports == null) {
            historyReports = new HashMap<>();
            if (this.cursorFactory instanceof CMDataSourceAwareCursorFactory factory) {
                HistoryNavigationTreeDataLoader historyLoader = new HistoryNavigationTreeDataLoader(this.masterAccessor, factory, this.ktyKey, this.katKey, this.user);
                List<XcgData> historyConfigEntries = historyLoader.getHistoryConfigEntries();
                for (XcgData xcgData : historyConfigEntries) {
                    this.historyReports.put(xcgData.getXcgbezc(), xcgData);
                }
            }
        }
        return this.historyReports;
    }
}
