package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.articleproperties.EditPropertyModel;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.impl.LayoutAssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.IAssignedArticleSelectionListener;
import com.drasalor.lago.lfc.interaction.assembly.modes.layout.IComponentContextProvider;
import com.drasalor.lago.lfc.interaction.assetorder.EditAssetOrderModel;
import com.drasalor.lago.lfc.interaction.document.CompressionStatisticsModel;
import com.drasalor.lago.lfc.interaction.layout.containers.AdvertisingCircleAccessor;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.layout.handlers.ManualElementSplitOrMergeHandler;
import com.drasalor.lago.lfc.interaction.layout.listener.AssignedArticleSelectionListener;
import com.drasalor.lago.lfc.interaction.layout.listener.ComponentSelectionListener;
import com.drasalor.lago.lfc.interaction.layout.listener.SaveNeededChangeDelegate;
import com.drasalor.lago.lfc.interaction.layout.supplier.AssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.layout.validation.DepartmentAssignmentValidator;
import com.drasalor.lago.lfc.interaction.layout.validation.ValidationLevelEnum;
import com.drasalor.lago.lfc.interaction.moduleview.ViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolder;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesPageEnum;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModelListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ISaveableModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.IModelConfiguration;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.DocumentPopulation;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.prelayout.commands.CommandQueue;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.views.common.dialogs.CopyElementDialog;
import com.drasalor.lago.views.util.IUserSettingsAccessor;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.transfers.objects.layout.VariantChooserRowTO;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.drasalor.common.context.LagoContext;
import com.drasalor.common.dnd.DragPayload;
import com.drasalor.common.tools.collections.Procedure;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.common.tools.types.GraphicsViewPair;
import com.drasalor.common.tools.types.GraphicsViewRect;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.cluster.ClusterHelper;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.department.IDepartmentAccessor;
import com.drasalor.lago.lfc.element.copy.ElementChangeLog;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.lfc.element.split.ElementSplitChangeLog;
import com.drasalor.lago.lfc.eventlog.OpenDocumentPrelayoutLogEntry;
import com.drasalor.lago.lfc.interaction.article.IEditArtDataProvider;
import com.drasalor.lago.lfc.interaction.assembly.IAssemblyInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.assembly.impl.SynchronizeDocumentsAssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.modes.assignment.AssemblyAssignmentPropertyId;
import com.drasalor.lago.lfc.interaction.assembly.modes.assignment.AssignmentModelDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AbstractModeDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AssemblyMode;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.IArticleContextProvider;
import com.drasalor.lago.lfc.interaction.assembly.modes.edit.DataEditDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.modes.layout.AssemblyLayoutPropertyId;
import com.drasalor.lago.lfc.interaction.assembly.modes.layout.LayoutModeDispatcher;
import com.drasalor.lago.lfc.interaction.element.IEditEleDataProvider;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.layout.controllers.RemoveSelectedDocumentsController;
import com.drasalor.lago.lfc.interaction.layout.dialogs.ConfirmBeforeApplyPageLayoutDialog;
import com.drasalor.lago.lfc.interaction.layout.dialogs.LayoutInteractionDialogFactory;
import com.drasalor.lago.lfc.interaction.layout.exceptions.NoEditableVariantsException;
import com.drasalor.lago.lfc.interaction.layout.feedback.FeedbackCollector;
import com.drasalor.lago.lfc.interaction.layout.feedback.FeedbackTypeEnum;
import com.drasalor.lago.lfc.interaction.layout.feedback.IFeedbackEntry;
import com.drasalor.lago.lfc.interaction.layout.feedback.VariantPermissionFeedbackEntry;
import com.drasalor.lago.lfc.interaction.layout.handlers.ArticleHandler;
import com.drasalor.lago.lfc.interaction.layout.handlers.ElementHandler;
import com.drasalor.lago.lfc.interaction.layout.handlers.RasterFieldHandler;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutInteractionModelPrinter.PrintMode;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutInteractionModelPrinter;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutPrintConfiguration;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutPrinterPDF;
import com.drasalor.lago.lfc.interaction.layout.print.PrintPageFooter;
import com.drasalor.lago.lfc.interaction.preferences.dataprovider.PreferencesModelDataProvider;
import com.drasalor.lago.lfc.interaction.price.IEditPriceDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEActionListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.KeyModifier;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.MenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.layout.LayoutEditArtDataProvider;
import com.drasalor.lago.lfc.layout.LayoutEditEleDataProvider;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutAccessor;
import com.drasalor.lago.lfc.layout.load.DefaultModelPopulator;
import com.drasalor.lago.lfc.layout.load.ModelPopulator;
import com.drasalor.lago.lfc.layout.model.ComponentPlacementInfo;
import com.drasalor.lago.lfc.layout.model.LayoutArticle;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutTemplateDocument;
import com.drasalor.lago.lfc.layout.model.LayoutUtil;
import com.drasalor.lago.lfc.layout.model.PageSize;
import com.drasalor.lago.lfc.layout.model.Spread;
import com.drasalor.lago.lfc.layout.pagelayout.MRasterFieldVisitor;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.PushAwayMode;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.PushAwayRasterFieldsService;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.RasterFieldAdjustments;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.RasterFieldAdjustmentsHandler;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDepartment;
import com.drasalor.lago.lfc.layout.pagelayout.model.MElement;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.layout.placement.LayoutPoint;
import com.drasalor.lago.lfc.layout.placement.LayoutRect;
import com.drasalor.lago.lfc.layout.save.ChangedComponent;
import com.drasalor.lago.lfc.layout.save.LayoutData;
import com.drasalor.lago.lfc.layout.save.LayoutDataBuilder;
import com.drasalor.lago.lfc.layout.tools.RasterFieldModificator;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.pagelayout.PageLayoutUtils;
import com.drasalor.lago.lfc.prelayout.IPrelayoutDataProvider;
import com.drasalor.lago.lfc.prelayout.LayoutObjectType;
import com.drasalor.lago.lfc.prelayout.LayoutRightsChecker;
import com.drasalor.lago.lfc.prelayout.commands.ApplyElementLayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.ApplyPageLayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.AssignArticleToElementCommand;
import com.drasalor.lago.lfc.prelayout.commands.AssignElementLayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.AssignElementLayoutToRasterFieldCommand;
import com.drasalor.lago.lfc.prelayout.commands.AssignPageLayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.AssignRasterFieldCommand;
import com.drasalor.lago.lfc.prelayout.commands.ChangeAdditionalRasterfieldDepartmentCommand;
import com.drasalor.lago.lfc.prelayout.commands.ChangeRasterfieldDepartmentCommand;
import com.drasalor.lago.lfc.prelayout.commands.CommandPermissionResult;
import com.drasalor.lago.lfc.prelayout.commands.CopyPageCommand;
import com.drasalor.lago.lfc.prelayout.commands.DocumentPageContentSwapCommand;
import com.drasalor.lago.lfc.prelayout.commands.LayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.PageSwapCommand;
import com.drasalor.lago.lfc.prelayout.commands.PerformingPermission;
import com.drasalor.lago.lfc.prelayout.commands.PlaceComponentCommand;
import com.drasalor.lago.lfc.prelayout.commands.PlaceElementCommand;
import com.drasalor.lago.lfc.prelayout.commands.RemoveRasterFieldAdjustmentCommand;
import com.drasalor.lago.lfc.prelayout.commands.ReplaceComponentAssetCommand;
import com.drasalor.lago.lfc.prelayout.commands.SwapElementsOfRasterfieldsCommand;
import com.drasalor.lago.lfc.prelayout.commands.SynchronousCommandExecutor;
import com.drasalor.lago.lfc.prelayout.commands.UnassignRasterFieldCommand;
import com.drasalor.lago.lfc.prelayout.commands.UnplaceComponentCommand;
import com.drasalor.lago.lfc.prelayout.commands.UnplaceElementCommand;
import com.drasalor.lago.lfc.prelayout.commands.enumerations.PlaceComponentCommandStep;
import com.drasalor.lago.lfc.prelayout.model.MediaAssignmentModelDataProvider;
import com.drasalor.lago.lfc.prelayout.model.MediaProvider;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutComponent;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutDocumentLockState;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutElement;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObjectUtils;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;
import com.drasalor.lago.lfc.prelayout.model.token.TokenCache;
import com.drasalor.lago.lfc.rights.ComponentRightsChecker;
import com.drasalor.lago.lfc.rights.DocumentRightsChecker;
import com.drasalor.lago.lfc.rights.ElementRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AvzData;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.DvfKeyObj;
import com.drasalor.lago.model.datasets.GrdKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.datasets.MpgKeyObj;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.datasets.RfkKeyObj;
import com.drasalor.lago.model.datasets.extenders.KomDataExt;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.ComponentTemplateStdKeysEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.MediaClassEnum;
import com.drasalor.lago.model.enums.PageLayoutTypeEnum;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.model.enums.UserConfigObjectNameEnum;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.resources.enums.ImageOrderResId;
import com.drasalor.lago.resources.enums.PluginResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.dnd.DragNDropManager;
import com.drasalor.lago.views.pim.element.ElementViewModelDataProviderLFC;
import com.drasalor.webservices.common.transfers.objects.interaction.PEModelIntitializationParametersTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutModelIntitializationParametersTO;
import com.drasalor.webservices.common.transfers.objects.special.StringArrayTO;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Stack;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.apache.commons.lang3.StringUtils;

public class LayoutInteractionModel extends ViewModel implements IWhiteboardPrelayoutInteractionModel
{
	static final String XL_LINKED_OFFERS = "LINKED OFFERS";

	private static final String SETTING_LAYOUT_MODE = "LayoutMode";

	public static final String MULTISELECTION_ID = "CURRENT_SELECTION";
	public static final String VISIBILITYSTATE_ID = "visibilityState";
	public static final String EDITSTATE_ID = "editState";
	public static final String DISBAND_VARIANT_ID = "disbandVariants";
	public static final String WHITEBOARD_VARIANT_MODE = "WhiteboardsVariantMode";
	public final AbstractSimpleDialog simpleDialog;
	public final IUserSettingsAccessor userSettingsAccessor;
	/**
	 * amount of recent operations to keep for the undo command
	 **/
	public static final int MAX_UNDO_OPERATIONS = 100;

	static final String PARAMETER_DOCUMENT_KEY_ARRAY = "documentKeyArray";

	static final String PARAMETER_DOCUMENT_MASTER_KEY_ARRAY = "documentMasterKeys";

	static final String PARAMETER_DOCUMENT_MASTER_KEY_VARIANTS_ARRAY = "documentMasterKeyVariantsArray";

	/** the document keys of the documents currently selected for this model **/
	private final Set<DokKeyObj> documents;

	/** the catalog which contains this model **/
	private final KatKeyObj catalogKey;

	private KtyKeyObj catalogTypeKey;

	private KatData katData;

	/** system bridge to access the server **/
	final ILayoutInteractionModelDataProvider dataProvider;

	/** actual data for all visible layouts of the loaded documents **/
	public LayoutModel layoutModel;

	/** actual data for all prelayout documents **/
	public PrelayoutModel prelayoutModel;

	private final IPropertyDataFactory propDataFactory = IF.getPropertyDataFactory();

	private final Map<String, PrelayoutObject<?>> interactionIdToPrelayoutObjectMapping;

	/**
	 * contains mapping from the prelayout spread range interactionId to the corresponding child prelayout spreads interactionIds
	 **/
	private final ListMap<String, String> spreadRangeToSpreadsMapping;
	public final LayoutInteractionModelBuilder modelBuilder;

	private LayoutInteractionModelListener modelListener;

	// Page layouting command queue. Manages pending and undo/redo commands
	public CommandQueue commandQueue;

	private AbstractPrelayoutSettings prelayoutSettings = null;

	/**
	 * Tracks per document whether its layout data has unsaved changes.
	 */
	private Map<DokKeyObj, Boolean> isLayoutModelDirty = new HashMap<>();

	/** Helper class to access the variant info hierarchy **/
	private VariantInfoAccessor variantInfoAccessor;

	/** Helper class to access the advertising circles hierarchy **/
	private final AdvertisingCircleAccessor advertisingCircleAccessor;

	/**
	 * several masterpages have different populations, e.g. 3/5-page three pages
	 * are populated and two are blank, e.g. 2/4-page. This map contains one
	 * DocumentPopulation for every layout
	 */
	private Map<Integer, DocumentPopulation> documentPopulationMap;

	private final Set<DokKeyObj> selectionDocumentContextKeys = new HashSet<>();

	private final Set<DokKeyObj> docPreviewQueue = new HashSet<>();

	/**
	 * The map holds at most one assembly model per layout mode.
	 */
	public Map<LayoutMode, LayoutAssemblyInteractionModel> assemblyModelsMap = new EnumMap<LayoutMode, LayoutAssemblyInteractionModel>(LayoutMode.class);
	public AssemblyInteractionModel activeAssemblyModel = null;

	private class DetailsModelListener implements IPEModelListener
	{
		public DetailsModelListener()
		{

		}

		@Override
		public void modelChanged(ModelChangeEvent event)
		{
			// Detail-model events are re-issued with this model as the source, so listeners
			// registered here also see changes made in nested models.
			ModelChangeEvent forwardChangeEvent = ModelChangeEvent.createForwardedEvent(LayoutInteractionModel.this, event);
			fireModelChangedEvent(forwardChangeEvent);
		}
	}

	public final DetailsModelListener detailModelLstener = new DetailsModelListener();
	private boolean isShowPlanningStateInVariantsView;
	private final File tempDirectory;
	private final String printDocumentBaseURL;
	private final DepartmentAssignmentValidator departmentAssignmentValidator;
	private List<KavKeyObj> elementSplitSelection;
	private AssemblyInteractionModel assemblyInteractionModelBackup;
	private boolean activeTransaction = false;

	/** Holds user preferences */
	public PreferencesHolder preferencesHolder;
	private final boolean checkForOpenJobs;
	protected final boolean isElementSplitAndMergeAutomatically;
	protected boolean isRefreshNeeded;
	protected boolean isReloadNeeded;
	private int depMatchMode;
	/**
	 * Only these two values are used. Any other configured match mode is normalized to
	 * DEP_MATCH_MODE_AT_LEAST_ONE in the constructor.
	 */
	private static final int DEP_MATCH_MODE_ALL = 0;
	private static final int DEP_MATCH_MODE_AT_LEAST_ONE = 1;
	private boolean printMode;
	private boolean pickUpMode;
	private final ExtendableSession extendableSession;
	protected final Map<String, PrelayoutPage> prelayoutPages;
	private Map<String, Boolean> hasHistoryEntriesMap = new HashMap<>();
	public LayoutMode selectedLayoutMode;
	public ISaveableModel.ISaveableModelListener saveNeededChangeListerner;
	public IAssignedArticleSelectionListener assignedArticleSelectionListener;
	public IComponentContextProvider.IComponentSelectionListener componentSelectionListener;
	private IAssemblyDataSupplier assemblyDataSupplier;
	protected boolean saveableModelDirty;
	private DokKeyObj disbandedVariantDokKeyObj = null;
	private boolean skipSpecialRefreshHandling = false;
	protected final Map<DokKeyObj, List<KavKeyObj>> headVariants;
	private final Map<Integer, CompressionStatisticsModel> statisticsCache = new HashMap<>();
	private CopyElementDialog copyElementDialog;
	private String selectionContextRasterFieldId = null;
	public List<ArtKeyObj> selectedArticlesOfRasterfield;
	private String catalogName;
	private EditAssetOrderModel assetOrderModel;
	EditPropertyModel createAflModel;
	Map<IPropertyId, IPropertyData<?>> mapAddedAflControls = new HashMap<>();
	private AflModelListener aflModelListener;
	private IPropertyChangeListener aflModelChangeListener;
	private List<ArtKeyObj> currentArticleContextForAssetOrder = new ArrayList<>();
	private IPropertyId treeMode;
	protected List<VariantChooserRowTO> variantsViewTreeData;
	protected List<VariantChooserRowTO> planningViewTreeData;
	protected String expandedTableStickerRasterFieldId;
	protected final ManualElementSplitOrMergeHandler manualElementSplitOrMergeHandler;
	protected boolean isModeShowSwitchOutsEnabled;

	/**
	 * This creates a print-mode instance without user preferences, so the planning state in the
	 * variants view stays hidden.
	 */
	public static LayoutInteractionModel newPrintPdfInstance(ILayoutInteractionModelDataProvider dataProvider, File tempFileDir, String printDocumentBaseURL, KatKeyObj katKey,
			AbstractSimpleDialog simpleDialog, IUserSettingsAccessor userSettingsAccessor, ExtendableSession extendableSession)
	{

		return new LayoutInteractionModel(dataProvider, null, katKey, tempFileDir, printDocumentBaseURL, simpleDialog, userSettingsAccessor, true, extendableSession);
	}

	/**
	 * This is the same as the other print factory, except that an already loaded layout model is
	 * used instead of loading one. It is assigned after construction, so the constructor never
	 * sees it.
	 */
	public static LayoutInteractionModel newPrintPdfInstance(LayoutModel layoutModel, ILayoutInteractionModelDataProvider dataProvider, File tempFileDir, String printDocumentBaseURL,
			KatKeyObj katKey, AbstractSimpleDialog simpleDialog, IUserSettingsAccessor userSettingsAccessor, ExtendableSession extendableSession)
	{

		LayoutInteractionModel retval = new LayoutInteractionModel(dataProvider, null, katKey, tempFileDir, printDocumentBaseURL, simpleDialog, userSettingsAccessor, true, extendableSession);
		retval.layoutModel = layoutModel;

		return retval;
	}

	/**
	 * Create a new layout interaction model for the given catalog.
	 * 
	 * @param dataProvider
	 *            see {@link #dataProvider}
	 * @param preferencesHolder
	 *            the user preferences, may be null
	 * @param katKey
	 *            the catalog which contains this model
	 */
	public LayoutInteractionModel(ILayoutInteractionModelDataProvider dataProvider, PreferencesHolder preferencesHolder, KatKeyObj katKey, File tempDirectory,
			String printDocumentBaseURL, AbstractSimpleDialog simpleDialog, IUserSettingsAccessor userSettingsAccessor, boolean printMode, ExtendableSession extendableSession)
	{
		// The locale is read from the data provider before any field is set, so the provider must
		// not be null.
		super(dataProvider.getLocale());

		this.preferencesHolder = preferencesHolder;
		this.dataProvider = dataProvider;
		this.tempDirectory = tempDirectory;
		this.printDocumentBaseURL = printDocumentBaseURL;
		this.simpleDialog = simpleDialog;
		this.userSettingsAccessor = userSettingsAccessor;
		this.printMode = printMode;
		this.extendableSession = extendableSession;
		// The provider gets this instance before the collections, accessors and settings below are
		// created, so anything it reads back during this call still sees them unset.
		this.dataProvider.setLayoutInteractionModel(this);

		this.documents = new HashSet<>();
		this.catalogKey = katKey;
		this.interactionIdToPrelayoutObjectMapping = new HashMap<>();
		this.spreadRangeToSpreadsMapping = new ListMap<>();
		this.documentPopulationMap = new HashMap<>();
		this.variantInfoAccessor = new VariantInfoAccessor();
		this.advertisingCircleAccessor = new AdvertisingCircleAccessor();
		// This must run after the data provider is assigned, because it reads central config
		// through it. It is also overridable and called from the constructor, so an override runs
		// before the subclass's own fields are initialized.
		this.isElementSplitAndMergeAutomatically = isElementSplitAndMergeAutomatic();
		// The tree initially shows planning data.
		this.treeMode = LayoutInteractionPropertyId.ID_PLANNING_DATA;
		this.expandedTableStickerRasterFieldId = "";
		this.prelayoutPages = new HashMap<>();
		this.headVariants = new HashMap<>();

		try
		{
			// A failed catalog load is only logged, which leaves katData null. getProjectData then
			// returns null.
			this.katData = this.dataProvider.getCatalog(katKey);
		}
		catch (ComoException ce)
		{
			Logger.APPLICATION.error(ce);
		}

		// Without a preferences holder the planning state flag keeps its default of false.
		if (preferencesHolder != null)
		{
			// Read from xcg the default setting for displaying or hiding the planning state. By default
			// the planning state is not shown. So if reading the value from xcg does not work or the value
			// is not "true" let it be "false".
			String value = preferencesHolder.getValue(PreferencesPageEnum.Pref_WebLayout.getId(), PreferencesPropertyId.showPlanningStateInVariantsView.getPropertyId());
			boolean boolValue = false;
			try
			{
				// Boolean.valueOf ignores case and maps null, or any value other than "true", to
				// false.
				boolValue = Boolean.valueOf(value);
			}
			catch (Exception e)
			{
				Logger.APPLICATION.error("Planning state for variants view cannot red out from xcg. Got invalid boolean value: " + value, e);
			}
			isShowPlanningStateInVariantsView = boolValue;
		}
		// Unlike the catalog load, a config failure here aborts construction with a runtime
		// exception, because the final fields assigned in this block would otherwise be left
		// unset.
		try
		{
			/* Provide prelayout settings */
			this.prelayoutSettings = new AbstractPrelayoutSettings(this.dataProvider.getCentralConfigAccessor());
			this.prelayoutSettings.setShowSwitchOuts(LagoFeature.SWITCHOUT.isVisible());
			this.prelayoutSettings.setShowDocumentInfo(true);
			this.prelayoutSettings.setPreferArticleImagesDefault(true);
			this.prelayoutSettings.setRollbackDocumentLocksOnFail(false);
			// The dispatcher receives this instance while it is still being constructed.
			IMessageDispatcher messageDispatcher = new MessageDispatcher(this);
			this.departmentAssignmentValidator = new DepartmentAssignmentValidator(ValidationLevelEnum.fromIdentifier(this.prelayoutSettings.getDepartmentAssignmentValidationLevel()), messageDispatcher,
					this.prelayoutSettings.getPageElementRasterFieldNumber());
			this.checkForOpenJobs = this.prelayoutSettings.isRemindOfOpenJobs();
			// If the key is not configured, all departments must match.
			this.depMatchMode = this.dataProvider.getCentralConfigAccessor().getIntValue("LAGO", "Prelayout",
					"EleRasterAssignmentDepartmentMatchMode", DEP_MATCH_MODE_ALL);
			// any configured value other than "all" is treated as "at least one"
			if (depMatchMode != DEP_MATCH_MODE_ALL)
				depMatchMode = DEP_MATCH_MODE_AT_LEAST_ONE;
		}
		catch (ComoException e)
		{
			Logger.SERVER.error(e);
			throw new ComoRuntimeException(e);
		}

		// The builder is created here because it needs the prelayout settings from the block
		// above.
		this.modelBuilder = new LayoutInteractionModelBuilder(this, this.propDataFactory, this.prelayoutSettings);

		// None of these four fields has an initializer, so each default is installed on every
		// construction. Callers can replace them later through the public fields or the setter.
		if (this.saveNeededChangeListerner == null)
		{
			this.saveNeededChangeListerner = new SaveNeededChangeDelegate(this);
		}

		if (this.assignedArticleSelectionListener == null)
		{
			this.assignedArticleSelectionListener = new AssignedArticleSelectionListener(this);
		}

		if (this.componentSelectionListener == null)
		{
			this.componentSelectionListener = new ComponentSelectionListener(this);
		}

		if (this.assemblyDataSupplier == null)
		{
			this.assemblyDataSupplier = new AssemblyDataSupplier(this);
		}

		// The handler is created last, so every other field is already set when it receives this
		// instance.
		this.manualElementSplitOrMergeHandler = new ManualElementSplitOrMergeHandler(this);
	}

	public KatData getProjectData()
	{
		return this.katData;
	}

	@Override
	public IAssemblyDataSupplier getAssemblyDataSupplier()
	{
		return this.assemblyDataSupplier;
	}

	public void setAssemblyDataSupplier(IAssemblyDataSupplier assemblyDataSupplier)
	{
		this.assemblyDataSupplier = assemblyDataSupplier;
	}

	/**
	 * The config value is compared with a KvtData field name. A config read error is logged and
	 * gives false.
	 */
	@Override
	public boolean sortInBuyingOfficeOrder()
	{
		try
		{
			return getLayoutDataProvider().getCentralConfigAccessor().getValue("LAGO", "Placeholder",
					"MarketListSortOrder").equals(KvtData.getKvtFieldName(17));
		}
		catch (ComoException ce)
		{
			Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
		}
		return false;
	}

	/**
	 * Two configured short codes are translated into style names, and any other value is returned
	 * unchanged. A config read error is logged and gives an empty string.
	 */
	@Override
	public String getCustomerForHeadAndContentVariantPlaceholderStyle()
	{
		String configString;
		try
		{
			configString = getLayoutDataProvider().getCentralConfigAccessor().getValue("LAGO", "Placeholder", "HeadAndContentVariantStyle");
			if(configString.equals("M1"))
				return "Menards";
			else if(configString.equals("P1"))
				return "TheHomeDepot";
			else
			    return configString;
		}
		catch (ComoException ce)
		{
			Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
		}
		return "";
	}

	/**
	 * @return whether automatic or manual element split and merge should be used.
	 */
	protected boolean isElementSplitAndMergeAutomatic()
	{
		// Any failure reading the setting, not only a missing key, falls back to manual split and
		// merge.
		try
		{
			return dataProvider.getCentralConfigAccessor().getBooleanValue("LAGO", "Prelayout",
					"AutomaticElementSplitAndMerge", false);
		}
		catch (Exception t)
		{
			Logger.APPLICATION.error(t.getLocalizedMessage(), t);
			return false;
		}
	}

	/**
	 * @return whether the page layout must be applied at document's close in order for the document locks to
	 *         be removed.
	 */
	public boolean isApplyPageLayoutOnDocumentCloseNeeded()
	{
		// Any failure reading the setting falls back to not applying the page layout on close.
		try
		{
			return dataProvider.getCentralConfigAccessor().getBooleanValue("LAGO", "Prelayout",
					"ApplyPageLayoutOnDocumentClose", false);
		}
		catch (Exception t)
		{
			Logger.APPLICATION.error(t.getLocalizedMessage(), t);
			return false;
		}
	}
	
	@Override
    public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty)
    {
        return super.getPropertiesToSubmitOnChange(changedProperty);
    }

	@Override
	public ILayoutInteractionModelDataProvider getLayoutDataProvider()
	{
		return dataProvider;
	}

	@Override
	public void configure(IModelConfiguration config, UicConfigModel uicModel, boolean allowOverrideChildrenProperties)
	{
		super.configure(config, uicModel, allowOverrideChildrenProperties);
		// Assembly models are reconfigured after this model, because they use the configuration
		// and UI config set by the super call. Group visibility is neither set nor overridden on
		// this path.
		configureAssemblyModels(false, false);
	}

	@Override
	public void configureAssemblyModels(boolean allowSetPropertiesGroupVisibility, boolean allowOverridePropertiesGroupVisibility)
	{
		// Only models already in the map are configured. A model added later has to be configured
		// separately, for example by calling this method again.
		for (AssemblyInteractionModel assemblyModel : assemblyModelsMap.values())
		{
			assemblyModel.configure(configuration, uicModel, false, allowSetPropertiesGroupVisibility, allowOverridePropertiesGroupVisibility);
		}
	}
	
	@Override
	public AssemblyInteractionModel getLayoutAssemblyInteractionModel(LayoutMode mode)
	{
		// Returns null for a mode that has no registered assembly model.
		return assemblyModelsMap.get(mode);
	}

	@Override
	public void init() {
		try {
			modelListener = new LayoutInteractionModelListener(this);
			addGroupActionListener(modelListener);

			KatData katData = dataProvider.getCatalog(getKatKey());
			catalogName = katData.getKatbezc();
			catalogTypeKey = new KtyKeyObj(katData.getKatktykeyi());
			// A layout model assigned before init is kept. One is created only when none is
			// present.
			if (layoutModel == null) {
				layoutModel = new LayoutModel(dataProvider, catalogTypeKey);
			}

			RightsChecker rightsChecker = dataProvider.getRightsChecker();
			List<KavData> catalogVariantTypes = dataProvider.getCatalogVariantsData(catalogKey);
			VariantInfoAccessor variantInfoAccessor = getVariantInfoAccessor();
			for (KavData kavData : catalogVariantTypes) {
				KavKeyObj kavKey = kavData.createKeyObj();
				KvtKeyObj kvtKey = new KvtKeyObj(kavData.getKavkvtkeyi());
				// Each variant is registered whether or not it may be accessed. The rights check
				// only sets its accessible flag.
				boolean myAccessCatalogVariantType = rightsChecker.mayAccessCatalogVariantType(kvtKey);
				variantInfoAccessor.add(kavKey, kavData.getKavbezc());
				variantInfoAccessor.setAccessible(kavKey, myAccessCatalogVariantType);
			}
			// The prelayout model is built from the full variant list, so the variant loop must
			// finish first.
			List<KavKeyObj> allVariants = variantInfoAccessor.getAllVariants();
			// prepare dependencies for whiteboard model
			prelayoutModel = new PrelayoutModel(katData, allVariants, layoutModel, dataProvider, prelayoutSettings,
					dataProvider.getPlaceholderDataProvider());
			SynchronousCommandExecutor syncCommandExecutor = new SynchronousCommandExecutor(prelayoutModel);
			commandQueue = new CommandQueue(prelayoutModel, MAX_UNDO_OPERATIONS, syncCommandExecutor);

			IAssemblyInteractionModelDataProvider assInteractionDataProvider = dataProvider.getAssemblyInteractionDataProvider();
			LayoutAssemblyInteractionModel layoutAssamblyIntModel = new LayoutAssemblyInteractionModel(this, preferencesHolder, prelayoutSettings, assInteractionDataProvider, AssemblyMode.LAYOUT, catalogTypeKey, false, false, variantInfoAccessor, simpleDialog,
					userSettingsAccessor, true, true, extendableSession);

			assemblyModelsMap.put(LayoutMode.LAYOUT, layoutAssamblyIntModel);

			LayoutAssemblyInteractionModel assignmentModel = new LayoutAssemblyInteractionModel(this, preferencesHolder, prelayoutSettings, assInteractionDataProvider, AssemblyMode.ASSIGNMENT, catalogTypeKey, false, false, variantInfoAccessor,
					simpleDialog, userSettingsAccessor, true, true, extendableSession);
			// Only the assignment model's dispatcher gets the component selection listener. Both
			// listeners are attached only if the dispatcher implements the matching interface.
			Optional<AbstractModeDispatcher> optCurrentModeDispatcher = assignmentModel.getCurrentModeDispatcher();
			if (optCurrentModeDispatcher.isPresent()) {
				if (optCurrentModeDispatcher.get() instanceof IArticleContextProvider) {
					IArticleContextProvider articleContextProvider = (IArticleContextProvider) optCurrentModeDispatcher.get();
					articleContextProvider.addAssignedArticleSelectionListener(assignedArticleSelectionListener);
				}
				if (optCurrentModeDispatcher.get() instanceof IComponentContextProvider) {
					IComponentContextProvider componentContextProvider = (IComponentContextProvider) optCurrentModeDispatcher.get();
					componentContextProvider.addComponentSelectionListener(componentSelectionListener);
				}
			}
			assemblyModelsMap.put(LayoutMode.ASSIGNMENT, assignmentModel);

			assemblyModelsMap.put(LayoutMode.RASTER, new LayoutAssemblyInteractionModel(this, preferencesHolder, prelayoutSettings, assInteractionDataProvider, AssemblyMode.PAGE_LAYOUT, catalogTypeKey, false, false, variantInfoAccessor, simpleDialog,
					userSettingsAccessor, true, true, extendableSession));
			// The DATA_EDIT model exists only when that mode is visible, so the map may have no
			// entry for it.
			if (LayoutMode.DATA_EDIT.isVisible()) {
				LayoutAssemblyInteractionModel dataEditModel = new LayoutAssemblyInteractionModel(this, preferencesHolder, prelayoutSettings, assInteractionDataProvider, AssemblyMode.DATA_EDIT, catalogTypeKey, false, false, variantInfoAccessor,
						simpleDialog, userSettingsAccessor, true, true, extendableSession);

				Optional<AbstractModeDispatcher> optAbstractModeDispatcher = dataEditModel.getCurrentModeDispatcher();
				if (optAbstractModeDispatcher.isPresent()) {
					AbstractModeDispatcher abstractModeDispatcher = optAbstractModeDispatcher.get();
					if (abstractModeDispatcher instanceof IArticleContextProvider) {
						IArticleContextProvider articelContextProvider = (IArticleContextProvider) abstractModeDispatcher;
						articelContextProvider.addAssignedArticleSelectionListener(assignedArticleSelectionListener);
					}
				}
				assemblyModelsMap.put(LayoutMode.DATA_EDIT, dataEditModel);
			}
			// Runs after every mode's model has been put into the map.
			configureAssemblyModels(true, true);

			KatKeyObj projectKey = getKatKey();
			Collection<LayoutAssemblyInteractionModel> assemblyModels = assemblyModelsMap.values();
			// Every model in the map gets the catalog key as project context, including DATA_EDIT
			// when present.
			for (AssemblyInteractionModel assemblyInteractionModel : assemblyModels) {
				assemblyInteractionModel.setProjectContext(projectKey);
			}

			// Load Advertising Circles
			initAdvertisingCircles(catalogVariantTypes);
			// Turn on Table Matrix Stickers
			prelayoutSettings.setShowTableMatrixStickers(true);

			// now we can build the view skeleton
			modelBuilder.buildInitialStructure();
			// The skeleton is built only after the models, advertising circles and settings are in
			// place.
			modelBuilder.buildPlanningViewSkeleton();
			modelBuilder.buildPlanningModeViewSkeleton();

			// restore user settings
			restoreUserSettings();
			refreshViewControlButtonStates();
		}
		catch (ComoException e) {
			// Checked failures are logged and rethrown unchecked, so a failed init aborts the
			// caller.
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Reloads advertising circles from scratch. An assignment is kept only if its circle belongs
	 * to the layout model's catalog type and its variant type matches one of the given catalog
	 * variants. An empty list therefore yields no circles.
	 */
	public void initAdvertisingCircles(List<KavData> catalogVariantTypes) {
		SafeGuard.notNull(catalogVariantTypes); // KavKeyObj could be empty! -> to filter the list!

		advertisingCircleAccessor.clear();
		Map<AdcKeyObj, AdcData> advertisingCircleMap = new HashMap<>();
		// Depends on layoutModel being set, which init does before calling this.
		KtyKeyObj ktyKey = layoutModel.getCatalogType();
		AdcData[] advertisingCircles = dataProvider.getAdvertisingCircles(ktyKey);
		// If two entries share a key, the later one replaces the earlier.
		Arrays.stream(advertisingCircles).forEach(adcData -> advertisingCircleMap.put(adcData.createKeyObj(), adcData));

		Set<AdcKeyObj> adcKeys = advertisingCircleMap.keySet();
		AdcKeyObj[] adcKeysArray = adcKeys.toArray(new AdcKeyObj[0]);
		AvzData[] advertisingCircleAssignments = dataProvider.getAdvertisingCircleAssignments(catalogKey, adcKeysArray);
		for (AvzData avzData : advertisingCircleAssignments) {
			int avzadckeyi = avzData.getAvzadckeyi(); // AvzAdcKeyi
			AdcKeyObj adcKeyObj = new AdcKeyObj(avzadckeyi);
			// Assignments to circles outside the catalog type are skipped.
			if (advertisingCircleMap.containsKey(adcKeyObj)) {
				KavKeyObj kavKeyOfKvt = null;
				// The first catalog variant with a matching variant type wins.
				for (KavData kavData : catalogVariantTypes) {
					if (kavData.getKavkvtkeyi() == avzData.getAvzkvtkeyi() /* AvzKvtKeyi */) {
						kavKeyOfKvt = kavData.createKeyObj();
						break;
					}
				}

				if (kavKeyOfKvt != null) {
					AdcData adcData = advertisingCircleMap.get(adcKeyObj);
					String adcName = adcData.getAdcbezc(); // AdcBezc

					advertisingCircleAccessor.add(adcKeyObj, adcName, kavKeyOfKvt);
				}
			}
		}
	}

	/**
	 * Were changes made since the last save?
	 */
	public boolean isLayoutModelDirty() {
		// An empty map reports clean.
		return isLayoutModelDirty.values().stream().anyMatch(v -> v);
	}

	public void setLayoutModelDirty(boolean isLayoutModelDirty) {
		setDirtyState(isLayoutModelDirty);
	}

	public List<DokKeyObj> getDirtyDocuments() {
		// Only documents flagged true are listed.
		return isLayoutModelDirty.entrySet().stream().filter(Map.Entry::getValue).map(Map.Entry::getKey).collect(Collectors.toList());
	}

	/**
	 * Set 'dirty' state.<br>
	 * Updates the layout-dirty property and the enabled state of the 'save' action.
	 */
	@Override
	public void setDirtyState(boolean newValue) {
		// Setting true marks the focused documents, or every document when nothing is focused.
		// Setting false clears all flags, not only the focused ones.
		if (newValue) {
			SelectionContext selectionContext = getSelectionContext();
			Collection<DokKeyObj> focusedDocumentKeys = selectionContext.getFocusedDocumentKeys().isEmpty() ? getDocuments() : selectionContext.getFocusedDocumentKeys();
			focusedDocumentKeys.forEach(dokKeyObj -> isLayoutModelDirty.put(dokKeyObj, newValue));
		}
		else {
			isLayoutModelDirty.clear();
		}

		IPropertyData<?> propertyData = getPropertyData(LayoutInteractionPropertyId.ID_LAYOUT_DIRTY);
		if (propertyData instanceof ITypedPropertyData<?>) {
			@SuppressWarnings("unchecked")
			ITypedPropertyData<Boolean> typedPropertyData = (ITypedPropertyData<Boolean>) propertyData;
			boolean oldValue = typedPropertyData.getValue().booleanValue();
			// The property is written only on a real change.
			if (oldValue != newValue) {
				typedPropertyData.setValue(Boolean.valueOf(newValue));
			}
		}
		PropertiesGroup group = getGroup("TOOLBAR_GROUP");
		if (group != null) {
			IPropertiesGroupAction action = group.getActionByID(LayoutInteractionModelBuilder.ACTION_SAVE);
			if (action != null) {
				// The save action follows the value passed in, not the aggregate over all
				// documents.
				action.setEnabled(newValue);
			}
		}
	}

	/**
	 * Actions are checked in a fixed order and the first selected one wins. RASTER is returned
	 * when the group is missing or nothing is selected.
	 */
	@Override
	public LayoutMode getLayoutMode() {
		PropertiesGroup group = getGroup("VisibilityActionGroup");
		if (null != group) {
			IPropertiesGroupAction action = group.getActionByID(LayoutInteractionModelBuilder.ACTION_PAGE_LAYOUT_MODE);
			if (null != action && action.isSelected()) {
				return LayoutMode.RASTER;
			}
			action = group.getActionByID(LayoutInteractionModelBuilder.ACTION_ASSIGNMENT_MODE);
			if (null != action && action.isSelected()) {
				return LayoutMode.ASSIGNMENT;
			}
			action = group.getActionByID(LayoutInteractionModelBuilder.ACTION_LAYOUT_MODE);
			if (null != action && action.isSelected()) {
				return LayoutMode.LAYOUT;
			}
			action = group.getActionByID(LayoutInteractionModelBuilder.ACTION_DATA_EDIT_MODE);
			if (null != action && action.isSelected()) {
				return LayoutMode.DATA_EDIT;
			}
		}
		return LayoutMode.RASTER;
	}

	/**
	 * Switches the visibility of the specified variants
	 *
	 * @param kavKeys
	 *            the {@link KavKeyObj}s to change the visibility for
	 * @param isVisible
	 *            the new visibility of the specified variants
	 */
	public void setVisibility(List<KavKeyObj> kavKeys, boolean isVisible) {
		VariantInfoAccessor via = getVariantInfoAccessor();
		PrelayoutModel prelayoutModel = getPrelayoutModel();
		via.setAllVisible(kavKeys, isVisible);
		// The prelayout model gets the complete set of visible variants, not just the changed
		// ones.
		prelayoutModel.setVariants(via.getVisibleVariants());
	}

	/**
	 * Sets the new editability for the specified variants and may open a dialog to report lock denials or to
	 * confirm saving before unlocking.
	 *
	 * @param kavKeysToSet
	 *            the kav keys to set editability for
	 * @param isEditable
	 *            the new state
	 * @return the {@link KavKeyObj}s of the documents that remained to be locked
	 */
	@Override
	public List<KavKeyObj> setEditability(Collection<KavKeyObj> kavKeysToSet, boolean isEditable) {
		// Collects every document of the given variants into the lock or unlock set, depending on
		// the requested state.
		IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
		Set<DokKeyObj> unlock = new HashSet<>();
		Set<DokKeyObj> lock = new HashSet<>();
		for (KavKeyObj kavKey : kavKeysToSet) {
			List<DokKeyObj> documentVariants = getDocumentVariants(kavKey);
			if (isEditable) {
				lock.addAll(documentVariants);
			}
			else {
				unlock.addAll(documentVariants);
			}
		}

		// only unlock those that are lock by this front end.
		List<DokKeyObj> remove = new ArrayList<>();
		PrelayoutDocumentLockState documentLockState = prelayoutModel.getDocumentLockState();
		// Only documents currently locked by this front end are unlocked. Others are dropped from
		// the unlock set.
		for (DokKeyObj dokKeyObj : unlock) {
			if (!documentLockState.isLockedByPrelayout(dokKeyObj)) {
				remove.add(dokKeyObj);
			}
		}
		unlock.removeAll(remove);
		remove.clear();
		// skip docs that are already locked by this front end
		Set<Integer> lockDocumentsBaseKeys = new HashSet<>();
		for (DokKeyObj dokKeyObj : lock) {
			if (documentLockState.isLockedByPrelayout(dokKeyObj)) {
				remove.add(dokKeyObj);
			}
			else {
				// Only documents that are not yet locked contribute base keys.
				lockDocumentsBaseKeys.add(dokKeyObj.getDokkeyi());
			}
		}
		lock.removeAll(remove);
		remove.clear();

		if (!lock.isEmpty()) {
			// Without auto-locking, the user's own locks are acquired first. Documents this front
			// end then holds are dropped, so only the rest go to lockDocuments.
			if (!prelayoutSettings.isAutoLockDocuments()) {
				// if we didn't lock them all automatically already, make sure that the user's own locks
				// have been acquired.
				acquireOwnDocumentLocks(lockDocumentsBaseKeys, kavKeysToSet);
				// drop those that are now locked by this front end
				Iterator<DokKeyObj> iterator = lock.iterator();
				while (iterator.hasNext()) {
					if (documentLockState.isLockedByPrelayout(iterator.next())) {
						iterator.remove();
					}
				}
			}

			// a user may not lock a doc in pickup mode.
			try {
				if (!lock.isEmpty()) {
					// In pickup mode nothing is locked and no dialog is shown, but the documents
					// stay in the returned list.
					if (!isPickUpMode()) {
						Map<DokKeyObj, PrelayoutDocumentLockState.LockDeniedReasonEnum> docLockReasons = documentLockState.lockDocuments(dataProvider, new ArrayList<>(lock));
						if (!docLockReasons.isEmpty()) {
							// Denials are regrouped by reason so each reason gets its own block of
							// message lines.
							ListMap<PrelayoutDocumentLockState.LockDeniedReasonEnum, DokKeyObj> lockDenialsByType = new ListMap<>();
							for (DokKeyObj dokKey : docLockReasons.keySet()) {
								lockDenialsByType.put(docLockReasons.get(dokKey), dokKey);
							}

							String message = "";
							for (PrelayoutDocumentLockState.LockDeniedReasonEnum lockDeniedReason : lockDenialsByType.keySet()) {
								ListMap<Integer, KavKeyObj> groupedByDokKey = new ListMap<>();
								ListMap<KavKeyObj, Integer> groupedByVarKey = new ListMap<>();
								for (DokKeyObj doKey : lockDenialsByType.get(lockDeniedReason)) {
									KavKeyObj kavKey = new KavKeyObj(doKey.getDokkavkeyi());
									int dokkeyi = doKey.getDokkeyi();
									groupedByDokKey.put(dokkeyi, kavKey);
									groupedByVarKey.put(kavKey, dokkeyi);
								}

								BlockTextId reasonId;
								switch (lockDeniedReason) {
									case INSUFFICIENT_PERMISSIONS:
										reasonId = PreLayoutViewResId.LockDenialErrorType_insufficientPermissions;
										break;
									case LOCKED_BY_ANOTHER_USER:
										reasonId = PreLayoutViewResId.LockDenialErrorType_alreadyLocked;
										break;
									default:
										reasonId = PreLayoutViewResId.LockDenialErrorType_unknown;
										break;
								}
								// Denials for one reason are shown either per document or per
								// variant, whichever grouping is smaller. For example, one base
								// document denied in three variants gives a single line that names
								// the three variants.
								if (groupedByDokKey.size() < groupedByVarKey.size()) {
									// error by document
									for (Integer dokKey : groupedByDokKey.keySet()) {
										if (!message.isEmpty()) {
											message += "\n";
										}
										List<KavKeyObj> list = groupedByDokKey.get(dokKey);
										// The page range for the line is taken from the document
										// in the first listed variant.
										LayoutDocument document = layoutModel.getDocument(new DokKeyObj(dokKey.intValue(), list.get(0).getKavkeyi()));
										message += CMMessageFormat.format(dataProvider.getResourceText(PreLayoutViewResId.LockDenialErrorForVariants), new Object[] { document.getWorkingPageFrom(), document.getWorkingPageTo(), getVariantInfoAccessor().getDisplayNames(list),
												dataProvider.getResourceText(reasonId) });
									}
								}
								else {
									// error by variant
									for (KavKeyObj kavKey : groupedByVarKey.keySet()) {
										if (!message.isEmpty()) {
											message += "\n";
										}
										List<Integer> list = groupedByVarKey.get(kavKey);
										String documentsToFormat = "";

										for (Integer integer : list) {
											LayoutDocument document = layoutModel.getDocument(new DokKeyObj(integer.intValue(), kavKey.getKavkeyi()));
											if (!documentsToFormat.isEmpty()) {
												documentsToFormat += ", ";
											}
											// Page ranges are joined as "from-to" pairs, e.g.
											// "3-4, 7-8".
											documentsToFormat += document.getWorkingPageFrom() + "-" + document.getWorkingPageTo();
										}
										message += CMMessageFormat.format(dataProvider.getResourceText(PreLayoutViewResId.LockDenialErrorForDocuments), new Object[] { documentsToFormat, getVariantInfoAccessor().getDisplayName(kavKey), dataProvider.getResourceText(reasonId) });
									}
								}
							}
							// All reasons end up in one dialog, with one line per document or
							// variant.
							assemblyDataSupplier.showErrorDialog(message);
						}
					}
				}
			}
			catch (ComoException e) {
				// Lock failures are logged and rethrown unchecked.
				Logger.APPLICATION.error(e);
				throw new ComoRuntimeException(e);
			}
		}

		if (!unlock.isEmpty()) {
			// The dirty check covers all documents, not only those being unlocked. If anything is
			// unsaved, unlocking is left to the save-confirmation dialog.
			if (isLayoutModelDirty()) {
				LayoutInteractionDialogFactory.showSaveConfirmBeforeUnlockDialog(this, new ArrayList<>(unlock));
			}
			else {
				unlockDocumentsImpl(new ArrayList<>(unlock), true);
			}
		}

		// One key is produced per document left in the lock set, so a variant appears once for
		// each of its documents. Documents whose lock was denied, or that were skipped in pickup
		// mode, are still included.
		return lock.stream().map(dokKey -> new KavKeyObj(dokKey.getDokkavkeyi())).collect(Collectors.toList());
	}

    /**
     * Unlocks the given documents in the database and shows an error dialog if not every document could be
     * unlocked.
     *
     * @param documentsToUnlock
     *            The keys of the documents to unlock.
     * @param isSilent
     *            Indicates, whether the model refresh should be skipped.
     *
     */
    @Override
    public void unlockDocumentsImpl(List<DokKeyObj> documentsToUnlock, boolean isSilent) {
        IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
        // An empty list does nothing: no unlock call and no refresh.
        if (!documentsToUnlock.isEmpty()) {
            PrelayoutDocumentLockState documentLockState = prelayoutModel.getDocumentLockState();
            try {
                boolean isSucceeded = documentLockState.unlockDocuments(dataProvider, documentsToUnlock);
                // A partial unlock only shows a warning. The refresh below still runs.
                if (!isSucceeded) {
                    ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
                    String message = dataProvider.getResourceText(PreLayoutViewResId.Warning_NotEveryDocumentUnlocked);
                    assemblyDataSupplier.showErrorDialog(message);
                }
            } catch (ComoException e) {
                Logger.APPLICATION.error(e);
                // A ComoException is logged and rethrown unchecked, so the refresh is skipped.
                throw new ComoRuntimeException(e);
            }
            if (!isSilent) {
                refreshModel();
            }
        }
    }

    /**
     * Gives all loaded documents of the given variant.
     *
     * @param kavKey
     *            {@link KavKeyObj}
     * @return A List with all loaded documents of this variant
     */
    private List<DokKeyObj> getDocumentVariants(KavKeyObj kavKey) {
        // Collects document keys from the layout model whose variant key equals the given one. The
        // result is empty when none match.
        List<DokKeyObj> documentList = new ArrayList<DokKeyObj>();

        List<DokKeyObj> allDocuments = layoutModel.getDocuments();

        for (DokKeyObj dokKeyObj : allDocuments) {
            if (dokKeyObj.getDokkavkeyi() == kavKey.getKavkeyi()) {
                documentList.add(dokKeyObj);
            }
        }
        return documentList;
    }

    @Override
    public LayoutInteractionModelListener getModelListener() {
        return modelListener;
    }

    protected boolean isInitializationToObject(Object initializationObject) {
        SafeGuard.notNull(initializationObject);
        return initializationObject instanceof PEModelIntitializationParametersTO
                || initializationObject instanceof LayoutModelIntitializationParametersTO;
    }

    @Override
    public void resetInitializationObject(Object initializationObject) {
        // Only PEModelIntitializationParametersTO and LayoutModelIntitializationParametersTO are
        // accepted. Any other type fails before the model is touched.
        if(!isInitializationToObject(initializationObject)) {
            throw new ComoRuntimeException("Unsopported initialization object type, PEModelIntitializationParametersTO or LayoutModelIntitializationParametersTO expected.");
        }
        // Any open transaction is closed before the document set is rebuilt.
        closeActiveTransaction();

        IPropertyData<?> propertyData = getPropertyData(LayoutInteractionPropertyId.ID_DOCUMENT_LIST_RELOAD_NEEDED);
        // The reload flag property may be absent. In that case there is nothing to remove.
        if (propertyData != null) {
            removeFromGroup("MiscellaneousGroup", propertyData);
        }
        LayoutModelIntitializationParametersTO parametersTO = getLayoutModelInitializationParameters(initializationObject);
        // We don't want retain anything from the previous model,
        // so create new model initialization parameters.
        LayoutModelIntitializationParametersTO valuesToInitTO = new LayoutModelIntitializationParametersTO();

        // For each base document, exactly one variant is shown and all of its variants are
        // candidates for locking. Example: document 12 has variants {1,2,3} and the visible
        // variants are {2,5}; variant 2 is displayed and 1, 2 and 3 become editable candidates. If
        // none of the document's variants is visible, the data provider's first head variant is
        // shown.
        Set<KavKeyObj> kavsToDisplay = new HashSet<KavKeyObj>();
        Set<KavKeyObj> kavsToSetEditable = new HashSet<KavKeyObj>();
        Collection<KavKeyObj> visibleVariants = parametersTO.getVisibleVariants();
        for (Integer documentBaseKey : parametersTO.getDokBaseKeys()) {
            // On a data error this is an empty set. In that case nothing is marked editable, and
            // the head variant is looked up with an empty list.
            Set<KavKeyObj> documentVariants = getDocumentVariants(documentBaseKey.intValue());
            List<Integer> documentVariantsList = documentVariants.stream().map(KavKeyObj::getKavkeyi).distinct()
                    .toList();

            try {
                boolean containsVisibleVariant = false;
                // Set iteration order is unspecified, so when several variants of one document are
                // visible, any one of them may be chosen.
                for (KavKeyObj kavKey : documentVariants) {
                    if (visibleVariants.contains(kavKey)) {
                        kavsToDisplay.add(kavKey);
                        containsVisibleVariant = true;
                        break;
                    }
                }
                if (!containsVisibleVariant) {
                    KavKeyObj firstHeadVariant = dataProvider.getFirstDocumentHeadVariant(documentBaseKey,
                            documentVariantsList);
                    kavsToDisplay.add(firstHeadVariant);
                }
            } catch (ComoException e) {
                Logger.APPLICATION.error(e);
                throw new ComoRuntimeException(e);
            }
            // We 'll try to lock these variants!
            kavsToSetEditable.addAll(documentVariants);
        }

        valuesToInitTO.setDokBaseKeys(parametersTO.getDokBaseKeys());
        valuesToInitTO.setVisibleVariants(kavsToDisplay);
        valuesToInitTO.setEditableVariants(kavsToSetEditable);

        // Without auto-lock, documents are first loaded with no editable variants, so addDocuments
        // sets no locks. Only afterwards are the user's existing locks taken over. The order
        // matters: acquireOwnDocumentLocks only considers base keys that already have variants in
        // the layout model.
        if (!prelayoutSettings.isAutoLockDocuments()) {
            Collection<KavKeyObj> editableKavKeys = valuesToInitTO.getEditableVariants();
            if (!editableKavKeys.isEmpty()) {
                editableKavKeys.clear();
            }
            // Load all documents in prelayout, regardless of lock status
            addDocuments(valuesToInitTO.getDokBaseKeys().stream().collect(Collectors.toSet()),
                    valuesToInitTO.getVisibleVariants().stream().collect(Collectors.toSet()),
                    valuesToInitTO.getEditableVariants().stream().collect(Collectors.toSet()));
            Collection<Integer> documentBaseKeys = valuesToInitTO.getDokBaseKeys();
            List<KavKeyObj> editableVariants = variantInfoAccessor.getEditableVariants();
            // Immediately lock all documents for this user, in this prelayout
            acquireOwnDocumentLocks(documentBaseKeys, editableVariants);
        } else {
            // isDocumentUnlockNeeded adds the documents itself when it returns true. Adding them
            // again here is only done when it returned false, so each path loads the documents
            // exactly once.
            if (!isDocumentUnlockNeeded(valuesToInitTO.getDokBaseKeys(), valuesToInitTO.getVisibleVariants(), valuesToInitTO.getEditableVariants())) {
                addDocuments(valuesToInitTO.getDokBaseKeys().stream().collect(Collectors.toSet()),
                        valuesToInitTO.getVisibleVariants().stream().collect(Collectors.toSet()),
                        valuesToInitTO.getEditableVariants().stream().collect(Collectors.toSet()));
            }
        }

        refreshNavigationTreeData();

        // This property must exist. The result of getPropertyData is used without a null check.
        IPropertyData<Boolean> modelRebuildedPropertyData = (IPropertyData<Boolean>)
                getPropertyData(LayoutInteractionPropertyId.ID_MODEL_REBUILDED);
        modelRebuildedPropertyData.setValue(true);
    }

    protected LayoutModelIntitializationParametersTO getLayoutModelInitializationParameters(Object initializationObject) {

        LayoutModelIntitializationParametersTO parametersTO;// Get layout model initialization parameters
        // A null object yields empty parameters. Any type other than
        // PEModelIntitializationParametersTO is cast directly, so a wrong type raises
        // ClassCastException.
        if (initializationObject == null) {
            // No initialization object: start with empty parameters.
            parametersTO = new LayoutModelIntitializationParametersTO();
        } else if (initializationObject instanceof PEModelIntitializationParametersTO) {
           parametersTO = convertPEModelIntiParametersTO((PEModelIntitializationParametersTO) initializationObject);
        } else {
            parametersTO = (LayoutModelIntitializationParametersTO) initializationObject;
        }
        return parametersTO;
    }

    protected Set<KavKeyObj> getDocumentVariants(int docBaseKey) {
        // Base keys must be positive; zero is rejected too.
        SafeGuard.isTrue(docBaseKey > 0, "Given argument for parameter dokBaseKey is less then 0!");
        try {
            return dataProvider.getDocumentData(docBaseKey)
                    .stream()
                    .map(docData -> new KavKeyObj(docData.getDokkavkeyi()))
                    .collect(Collectors.toSet());
        } catch (ComoException ce) {
            // Only the message is logged and an empty set is returned, so callers cannot tell a
            // failure from a document without variants.
            Logger.APPLICATION.log(ce.getLocalizedMessage());
            return Collections.emptySet();
        }
    }

    private LayoutModelIntitializationParametersTO convertPEModelIntiParametersTO(PEModelIntitializationParametersTO parametersTO) {
        Set<Integer> dokBaseKeys = new HashSet<Integer>();
        Set<KavKeyObj> visibleVariants = new HashSet<KavKeyObj>();
        Set<KavKeyObj> editableVariants = new HashSet<KavKeyObj>();
        String[] parameterNames = parametersTO.getParameterNames();
        // Only the parameter named "documentMasterKeyVariantsArray" is acted on; all other names
        // are ignored.
        for (int i = 0; i < parameterNames.length; i++) {
            if ("documentMasterKeyVariantsArray".equals(parametersTO.getParameterNames()[i])) {
                KavKeyObj defaultVariant = dataProvider.getDefaultVariant(catalogKey);
                Set<KavKeyObj> variantSet = new HashSet<KavKeyObj>();
                if(null != defaultVariant && variantSet.contains(defaultVariant)) {
                    visibleVariants.add(defaultVariant);
                } else {
                    List<KavKeyObj> variantList = new ArrayList<KavKeyObj>(variantSet);
                    Collections.sort(variantList, DataSetComparator.createComparator(variantList.get(0), 0));
                    visibleVariants.add(variantList.get(0));
                }

                visibleVariants.addAll(variantSet);
                // We'll try to lock them
                editableVariants.addAll(variantSet);
            }
        }

        LayoutModelIntitializationParametersTO result = new LayoutModelIntitializationParametersTO();
        result.setDokBaseKeys(dokBaseKeys);
        result.setVisibleVariants(visibleVariants);
        result.setEditableVariants(editableVariants);

        return result;
    }

    @Override
    public void addDocuments(Collection<Integer> dokBaseKeys, Collection<KavKeyObj> visibleVariants,
            Collection<KavKeyObj> editableVariants) {
        // Copies every argument into a new set, because addDocumentsImpl calls retainAll on its
        // sets. The caller's collections therefore stay unchanged; callers of the Set overload
        // below get their sets trimmed.
        addDocuments(dokBaseKeys.stream().collect(Collectors.toSet()), visibleVariants.stream().collect(Collectors.toSet()), editableVariants.stream().collect(Collectors.toSet()));
    }

    public void addDocuments(Set<Integer> dokBaseKeys, Set<KavKeyObj> visibleVariants,
            Set<KavKeyObj> editableVariants) {
        try {
            // With invalid project variants an error is shown and nothing is loaded. documents
            // stays unchanged and no open-job check runs.
            if (!areProjectVariantsValid()) {
                IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
                assemblyDataSupplier.showErrorDialog(PreLayoutViewResId.Error_changedProjectVariantsOpen);
                return;
            }
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new ComoRuntimeException(e);
        }

        List<DokKeyObj> addedDocumentKeys = addDocumentsImpl(dokBaseKeys, visibleVariants, editableVariants);
        // update the interaction model
        documents.addAll(addedDocumentKeys);

        checkForOpenJobs();

        refreshViewControlButtonStates();
    }

    /**
     * Checks, if documents of the given base keys, already loaded in the layout model, are locked by the current
     * user. If yes, these documents are marked as locked by the prelayout and the documents are added.
     *
     * @return true, if the documents were added here; false otherwise.
     */
    public boolean isDocumentUnlockNeeded(Collection<Integer> dokBaseKeys, Collection<KavKeyObj> visibleVariants,
            Collection<KavKeyObj> editableVariants) {
        // Only base keys whose variants are already in the layout model are checked. With a null
        // layout model, or none of them loaded, the result is false and nothing is added.
        Set<Integer> newDocKeys = new HashSet<>();

        // get all editable variants of current documents
        Set<KavKeyObj> variants = new HashSet<KavKeyObj>(getVariantInfoAccessor().getEditableVariants());
        variants.addAll(editableVariants);

        // add all documents, which will be locked again afterwards
        for (Integer documentBaseKey : dokBaseKeys) {
            if (layoutModel != null) {
                List<DokKeyObj> dokKeys = layoutModel.getDocumentVariants(documentBaseKey);
                if (!dokKeys.isEmpty()) {
                    newDocKeys.add(documentBaseKey);
                }
            }
        }

        if (!newDocKeys.isEmpty()) {
            List<DvfKeyObj> documentsToUnlock = collectLockedDocumentsOfUser(newDocKeys, variants);
            // Mark the user's locked documents as locked by the prelayout
            if (!documentsToUnlock.isEmpty()) {
                try {
                    // Documents the user already locked are handed over to the prelayout before
                    // the documents are added.
                    getDocumentLockState().setLockedByPrelayout(documentsToUnlock);
                    addDocuments(dokBaseKeys.stream().collect(Collectors.toSet()), visibleVariants.stream().collect(Collectors.toSet()), editableVariants.stream().collect(Collectors.toSet()));
                    return true;
                } catch (ComoException e) {
                    Logger.APPLICATION.error(e);
                    throw new ComoRuntimeException(e);
                }
            }
        }
        return false;
    }

    public void acquireOwnDocumentLocks(Collection<Integer> dokBaseKeys, Collection<KavKeyObj> editableVariants) {
        Set<Integer> newDocKeys = new HashSet<>();

        // get all editable variants of current documents
        Set<KavKeyObj> variants = new HashSet<KavKeyObj>(getVariantInfoAccessor().getEditableVariants());
        variants.addAll(editableVariants);

        // add all documents, which will be locked again afterwards
        for (Integer documentBaseKey : dokBaseKeys) {
            // Unlike isDocumentUnlockNeeded, this expects layoutModel to be set.
            if (!layoutModel.getDocumentVariants(documentBaseKey).isEmpty()) {
                newDocKeys.add(documentBaseKey);
            }
        }

        try {
            PrelayoutDocumentLockState prelayoutDocumentLockState = getDocumentLockState();
            List<DvfKeyObj> lockedDocumentsOfuser = collectLockedDocumentsOfUser(newDocKeys, variants);
            // In pick-up mode the user's locks are still looked up but are not marked as locked by
            // the prelayout.
            if(!isPickUpMode()) {
                prelayoutDocumentLockState.setLockedByPrelayout(lockedDocumentsOfuser);
            }
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new ComoRuntimeException(e);
        }
    }

    private List<DvfKeyObj> collectLockedDocumentsOfUser(Set<Integer> newDocKeys, Set<KavKeyObj> variants) {
        // One key per base key and variant. Example: 2 base keys and 3 variants give 6 keys. If
        // either set is empty, the array is empty.
        DokKeyObj[] dokKeysToCheck = new DokKeyObj[newDocKeys.size() * variants.size()];

        int i = 0;
        for (Integer baseKey : newDocKeys) {
            for (KavKeyObj variant : variants) {
                dokKeysToCheck[i] = new DokKeyObj(baseKey.intValue(), variant.getKavkeyi());
                i++;
            }
        }

        List<DvfKeyObj> documentsToUnlock = new ArrayList<DvfKeyObj>();
        DvfData[] lockedDocumentVariantFiles = dataProvider.getLockedDocumentVariantFiles(dokKeysToCheck);
        for (DvfData dvfData : lockedDocumentVariantFiles) {
            // The lock owner is matched to the current user ignoring case. Locks held by other
            // users are never returned.
            if (dvfData.getDvfbenc().equalsIgnoreCase(dataProvider.getUser())) {
                documentsToUnlock.add(dvfData.createKeyObj());
            }
        }
        return documentsToUnlock;
    }

    @Override
    public Set<DokKeyObj> getDocuments() {
        // Returns the field itself, not a copy, so changes made by callers change this model.
        return documents;
    }

    private List<DokKeyObj> addDocumentsImpl(Set<Integer> baseDokKeys, Set<KavKeyObj> visibleVariants,
            Set<KavKeyObj> variantsToSetEditable) {
        Logger.APPLICATION.trace("ADD DOCUMENTS - Loading documents: " + baseDokKeys);
        // Initialize
        List<DokKeyObj> addedKeys = new ArrayList<DokKeyObj>();
        VariantInfoAccessor variantInfoAccessor = getVariantInfoAccessor();
        LayoutModel layoutModel = getLayoutModel();
        ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
        PrelayoutModel prelayoutModel = getPrelayoutModel();
        AbstractPrelayoutSettings settings = prelayoutModel.getSettings();
        List<KavKeyObj> accessibleVariants = variantInfoAccessor.getAccessibleVariants();
        // Initial retent, just to make sure the input is up to requirements
        visibleVariants.retainAll(accessibleVariants);
        variantsToSetEditable.retainAll(accessibleVariants);
        Set<KavKeyObj> kavsToDisplay = new HashSet<KavKeyObj>();
        kavsToDisplay.addAll(visibleVariants);

        // VISIBILITY OF VARIANTS
        List<KavKeyObj> currentVisibleVariants = variantInfoAccessor.getVisibleVariants();
        // Compares sizes only. Example: 3 variants to display while 2 are visible gives true;
        // showing 2 different variants while 2 are visible gives false.
        boolean isRefreshNeeded = kavsToDisplay.size() > currentVisibleVariants.size();
        setVisibility(new ArrayList<KavKeyObj>(kavsToDisplay), true);

        // BASE DOCUMENTS
        if (!baseDokKeys.isEmpty()) {

            ModelPopulator populator = new DefaultModelPopulator(layoutModel);
            List<DataSet> dataSets = new ArrayList<>();
            List<OpenDocumentPrelayoutLogEntry> logEntries = new ArrayList<OpenDocumentPrelayoutLogEntry>();
            Set<DokKeyObj> alreadyOpenedDocumentKeys = this.getDocuments();
            // The layout is reloaded for the union of the already open and the new base documents.
            // Example: open {10,11}, new {11,12} loads {10,11,12}. As a result, addedKeys also
            // holds variants of documents that were already open.
            List<Integer> baseKeys = alreadyOpenedDocumentKeys.stream().map(DokKeyObj::getDokkeyi)
                    .distinct()
                    .collect(Collectors.toList());
            Set<Integer> baseDocumentKeys = new HashSet<Integer>();
            baseDocumentKeys.addAll(baseKeys);
            baseDocumentKeys.addAll(baseDokKeys);

            try {
                List<DataSet> layoutData = dataProvider.loadLayout(false, false, baseDocumentKeys.toArray(Integer[]::new));
                dataSets.addAll(layoutData);

                for (Integer documentBaseKey : baseDocumentKeys) {
                    // headVariants is refreshed for every variant of every reloaded document. A
                    // failed lookup is logged and skipped, leaving the earlier entry for that key
                    // in place.
                    List<DokData> existingDocumentData = dataProvider.getDocumentData(documentBaseKey.intValue());
                    existingDocumentData.forEach(dokData -> {
                        try {
                            List<KavKeyObj> equiVariantKeys = dataProvider.getEquivalentVariants(dokData.createKeyObj());
                            headVariants.put(dokData.createKeyObj(),equiVariantKeys);
                        } catch (ComoException ce) {
                            Logger.APPLICATION.error(ce);
                        }
                    });
                }
            } catch (ComoException ce) {
                Logger.APPLICATION.error(ce);
                throw new ComoRuntimeException(ce);
            }

            try {
                populator.add(dataSets);
            } catch (ComoException ce) {
                Logger.APPLICATION.error(ce);
                throw new ComoRuntimeException(ce);
            }
            // The keys are taken from the layout model after populating, so they reflect what was
            // actually loaded.
            baseDocumentKeys.stream()
                    .map(layoutModel::getDocumentVariants).forEach(addedKeys::addAll);

            logEntries.forEach(logEntry -> {
                try {
                    logEntry.setEndTime(dataProvider.getCurrentDate());
                    dataProvider.logEvent(logEntry);
                } catch (ComoException ce) {
                    Logger.APPLICATION.error(ce);
                    throw new ComoRuntimeException(ce);
                }
            });

            // The prelayout is only rebuilt when something was loaded and the feature is visible.
            if (!addedKeys.isEmpty() && LagoFeature.LAYOUTPLANNINGWITHALLVARIANTS.isVisible()) {
                prelayoutModel.rebuild();
            }

            isRefreshNeeded = true;
            Set<Integer> elementBaseKeys = new HashSet<Integer>();
            // Media assignments are requested for the element base keys of all loaded documents.
            // The image mode follows whether raster field details are shown.
            for (DokKeyObj dokKey : addedKeys) {
                for (ProKeyObj proKey : layoutModel.getElements(dokKey)) {
                    elementBaseKeys.add(proKey.getProkeyi());
                }
            }
            try {
                dataProvider.getElementMediaAssignments(getMediaAssignmentModelDataProvider(), elementBaseKeys,
                        isRasterFieldsDetailsVisible() ? MediaProvider.ImageMode.COMPONENTS : MediaProvider.ImageMode.ARTICLES);
            } catch (ComoException e) {
                Logger.APPLICATION.error(e);
                throw new ComoRuntimeException(e);
            }
        }

        // LOCKING
        Set<KavKeyObj> kavsToLock = new HashSet<KavKeyObj>();
        kavsToLock.addAll(variantsToSetEditable);
        if (settings.isAutoLockDocuments()) {
            kavsToLock.addAll(variantsToSetEditable);
        }
        if (!kavsToLock.isEmpty()) {
            Logger.APPLICATION.trace("ADD DOCUMENTS - Setting locks: " + kavsToLock);
            // Only the variants that setEditability reports as locked and editable are marked
            // editable in the accessor.
            List<KavKeyObj> lockedAndEditableVariantKeys = setEditability(variantsToSetEditable, true);
            variantInfoAccessor.setAllEditable(lockedAndEditableVariantKeys, true);
            isRefreshNeeded = true;
        }
        // Updates
        if (isRefreshNeeded) {
            Logger.APPLICATION.trace("ADD DOCUMENTS - Refreshing model!");
            refreshModel();
            refreshVariantAndPlanningView(true, true, true);
            // Only the requested base documents are preselected, not the ones that were already
            // open.
            preselectAllDocuments(baseDokKeys);
        }
        showCompressionStatistics();
        updateCompressionStatistics();
        // Return
        return addedKeys;
    }

    @Override
    public void checkForOpenJobs() {
        // Only done when enabled. With no loaded documents, the flag is set to false without a
        // query.
        if (checkForOpenJobs) {
            boolean userHasOpenJobs = false;
            if (!documents.isEmpty()) {
                userHasOpenJobs = dataProvider.isUserHasOpenJobsForDocuments(documents);
            }
            ((IPropertyData<Boolean>) getPropertyData(LayoutInteractionPropertyId.ID_USER_HAS_OPEN_JOBS))
                    .setValue(Boolean.valueOf(userHasOpenJobs));
        }
    }

	/**
	 * Pairs the written layout data with the document keys saved in that run. Both are used by
	 * saveLayout after the remaining save steps.
	 */
	private class SavedLayoutData {
		final LayoutData layoutData;
		final Set<DokKeyObj> savedDokKeys;

		SavedLayoutData(LayoutData layoutData, Set<DokKeyObj> savedDokKeys) {
			this.layoutData = layoutData;
			this.savedDokKeys = savedDokKeys;
		}
	}

	/**
	 * Clears the media cache for the given elements and the elements of the given articles.
	 *
	 * @param elements    specific elements, whose cached data shall be removed
	 * @param articleKeys specific article keys, whose cached data shall be removed
	 */
	@Override
	public void clearMediaCache(List<ProKeyObj> elements, List<ArtKeyObj> articleKeys) {
		MediaProvider mediaProvider = prelayoutModel.getMediaProvider();
		// Null lists are skipped. For each article, its elements are resolved through the layout
		// model and evicted.
		if (elements != null) {
			mediaProvider.evictElements(elements);
		}
		if (articleKeys != null) {
			for (ArtKeyObj artKey : articleKeys) {
				mediaProvider.evictElements(layoutModel.getElementsOfArticle(artKey));
			}
		}
	}

	/**
	 * Refresh model.
	 */
	@Override
	public void refreshModel() {
		// A refresh during an active transaction is skipped. The compression statistics and the
		// rebuilt flag below are still updated in both branches.
		if (hasActiveTransaction()) {
			Logger.APPLICATION.trace("Ignoring model refresh because of active transaction!");
		} else {
			final LayoutInteractionModelBuilder lmBuilder = getModelBuilder();
			final PrelayoutModel plModel = getPrelayoutModel();
			refreshRasterFieldTableMatrixMenu();
			// The builder is cleaned before the prelayout model rebuilds and writes into it.
			// Selection is restored only afterwards, so stale IDs are checked against the freshly
			// written mappings.
			lmBuilder.cleanupModel();
			plModel.rebuild();
			plModel.write(lmBuilder);
			restoreSelection(false);
			refreshVariantAndPlanningView(true, false, false);
		}
		updateCompressionStatistics();
		@SuppressWarnings("unchecked")
		IPropertyData<Boolean> propertyData = (IPropertyData<Boolean>) getPropertyData(
				LayoutInteractionPropertyId.ID_MODEL_REBUILDED);
		propertyData.setValue(true);
	}

	/**
	 * Restores the selection in the current view. If one or more selected objects are no longer
	 * mapped, the selection will be updated.
	 *
	 * @param variantSetChanged <code>true</code> if the variantSet changed, else <code>false</code>.
	 */
	protected void restoreSelection(boolean variantSetChanged) {
		boolean isChanged = false;
		final List<String> refreshedSelection = new ArrayList<>();
		final SelectionContext selectionContext = getSelectionContext();
		final Set<String> prelayoutObjectIds = selectionContext.getPrelayoutObjectIds();
		for (final String id : prelayoutObjectIds) {
			// IDs that are no longer mapped are dropped. The view is refreshed once for each ID
			// that survives.
			if (interactionIdToPrelayoutObjectMapping.containsKey(id)) {
				refreshedSelection.add(id);
				refreshVariantAndPlanningView(false, true, true);
			} else {
				isChanged = true;
			}
		}
		// The selection is rewritten silently, and only when at least one selected ID has
		// vanished.
		if (isChanged) {
			refreshVariantAndPlanningView(false, variantSetChanged, true);
			setSelection(refreshedSelection, true);
		}
		updateCompressionStatistics();
	}

	/**
	 * Refresh raster field matrix in table header.
	 */
	protected void refreshRasterFieldTableMatrixMenu() {
		// refresh the table matrix in the table header
		PropertiesGroup group = getGroup("VisibilityActionGroup");
		if (group != null) {
			IPropertiesGroupAction propertiesGroupAction = group
					.getActionByID(LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY);
			this.modelBuilder.refreshRasterFieldTableMatrixes(propertiesGroupAction);
		}
	}

	/**
	 * Check if the given layout document is physical, i.e. not virtual or its variant is the head variant.
	 *
	 * @param document The layout document
	 * @return <code>true</code> if the given document is physical
	 */
	public static boolean isPhysicalDocument(LayoutDocument document) {
		if (document != null) {
			final KavKeyObj dokKav = document.getVariantKey();
			final KavKeyObj headVariantKav = document.getHeadVariantLevel0();
			// A document counts as physical if it is not virtual, or if its variant equals the
			// level-0 head variant. A null document is never physical.
			return !document.isVirtual() || dokKav.equals(headVariantKav);
		}
		return false;
	}

	/**
	 * Triggers a relayout of all spreads.
	 */
	public void relayoutSpreads() {
		// This delegates to refreshModel, so it is likewise ignored while a transaction is active.
		refreshModel();
	}

	/**
	 * Preselects all given documents.
	 *
	 * @param documentKeys - list of document keys to be preselected.
	 */
	@Override
	public void preselectDocuments(final Collection<DokKeyObj> documentKeys) {
		final List<String> selectedIDs = new ArrayList<>();
		for (final DokKeyObj dokKey : documentKeys) {
			for (final PrelayoutSpread spread : prelayoutModel.getPLObjects(PrelayoutSpread.class)) {
				if (spread.getDocumentKey().equals(dokKey)) {
					final String spreadId = LayoutInteractionModelBuilder.getSpreadIdentifier(spread);
					if(interactionIdToPrelayoutObjectMapping.containsKey(spreadId)) {
						selectedIDs.add(spreadId);
					}
				}
			}			
		}
		setSelection(selectedIDs, true);
	}

	/**
	 * Preselects all given documents.
	 *
	 * @param documentBaseKeys - list of document base keys to be preselected.
	 */
	private void preselectAllDocuments(final Collection<Integer> documentBaseKeys) {
		// This matches on the base key, so every document key sharing that base is selected.
		// Unlike preselectDocuments, the model listener is notified.
		final List<String> selectedIDs = new ArrayList<>();
		for (final Integer dokBaseKey : documentBaseKeys) {
			for (final PrelayoutSpread spread : prelayoutModel.getPLObjects(PrelayoutSpread.class)) {
				if (spread.getDocumentKey().getDokkeyi() == dokBaseKey) {
					final String spreadId = LayoutInteractionModelBuilder.getSpreadIdentifier(spread);
					// only select spreads that are mapped
					if(interactionIdToPrelayoutObjectMapping.containsKey(spreadId)) {
						selectedIDs.add(spreadId);
					}
				}
			}
		}
		setSelection(selectedIDs, false);
	}

	/**
	 * Sets the selected objects in the Interaction Model.
	 *
	 * @param selectedIDs the selected IDs
	 * @param isSilent if <code>true</code>, do not notify the model listener of the selection change
	 */
	public void setSelection(final Collection<String> selectedIDs, boolean isSilent) {
		final StringArrayTO selection = new StringArrayTO();
		String[] selectionIdsArr = selectedIDs.toArray(String[]::new);
		selection.setValues(selectionIdsArr);
		final IPropertyData<?> propertyData = getPropertyData(LayoutInteractionPropertyId.ID_SELECTION);
		// If the selection property does not exist, the selection is left unchanged, but
		// statistics are still updated.
		if (propertyData != null) {
			@SuppressWarnings("unchecked")
			ITypedPropertyData<Object> selectionProperty = (ITypedPropertyData<Object>) propertyData;
			// Silent mode detaches the model listener around setValue so no change event reaches
			// it. Button states are then refreshed by hand, because the listener would otherwise
			// have done it.
			if (isSilent) {
				selectionProperty.removePropertyChangeListener(modelListener);
				selectionProperty.setValue(selection);
				selectionProperty.addPropertyChangeListener(modelListener);
				refreshButtonStates();
			} else {
				selectionProperty.setValue(selection);
			}
		}
		updateCompressionStatistics();
	}

	@Override
	public AbstractPrelayoutSettings getPrelayoutSettings() {
		return prelayoutSettings;
	}

	@Override
	public LayoutModel getLayoutModel() {
		return layoutModel;
	}

	@Override
	public PrelayoutModel getPrelayoutModel() {
		return prelayoutModel;
	}

	/**
	 * Sets the flag if the given rasterfield has history entries
	 *
	 * @param rasterFieldId      the raster field id
	 * @param hasHistoryEntries flag
	 */
	@Override
	public void setHasHistoryEntriesFlag(String rasterFieldId, Boolean hasHistoryEntries) {
		// Only true is stored. False or null removes the entry, so a missing entry reads as false
		// in the getter.
		if (Boolean.TRUE.equals(hasHistoryEntries)) {
			this.hasHistoryEntriesMap.put(rasterFieldId, true);
		} else {
			this.hasHistoryEntriesMap.remove(rasterFieldId);
		}
	}

	/**
	 * Gets the flag if the given rasterfield has history entries
	 *
	 * @param rasterFieldId the raster field id
	 */
	@Override
	public boolean getHasHistoryEntriesFlag(String rasterFieldId) {
		return Boolean.TRUE.equals(this.hasHistoryEntriesMap.get(rasterFieldId));
	}

	/**
	 * Clears the history entries flags for all raster fields.
	 */
	@Override
	public void clearHistoryEntriesFlags() {
		this.hasHistoryEntriesMap.clear();
		// The prelayout model may not be set yet. When it is, the flags on the raster field
		// objects are reset as well.
		if (this.prelayoutModel != null) {
			this.prelayoutModel.getPLObjects(PrelayoutRasterField.class).forEach(prelayoutRasterField -> prelayoutRasterField.setHasHistoryEntries(false));
		}
	}

	List<String> getSpreadsOfSpreadGroup(String id) {
		return spreadRangeToSpreadsMapping.get(id);
	}

	/**
	 * Adds spread ranges for the given spread range ID
	 *
	 * @param spreadRanges The spread ranges ({@link ListMap} that maps from ID of spread ranges to IDs of spreads
	 *        belonging to the range).
	 */
	@Override
	public void addSpreadRanges(ListMap<String, String> spreadRanges) {
		spreadRangeToSpreadsMapping.addAll(spreadRanges);
	}

	/**
	 * Returns the mapped object.
	 *
	 * @param id Interaction ID of the object to get.
	 * @return The mapped object.
	 */
	@Override
	public PrelayoutObject<?> getMappedObject(String id) {
		return interactionIdToPrelayoutObjectMapping.get(id);
	}

	/**
	 * Maps the given interaction ID to the given {@link PrelayoutObject}.
	 *
	 * @param id            the ID of the element
	 * @param object        the {@link PrelayoutObject}
	 */
	@Override
	public void addObjectMapping(String id, PrelayoutObject<?> object) {
		interactionIdToPrelayoutObjectMapping.put(id, object);
	}

	/**
	 * Removes all {@link PrelayoutObject} mappings, spread ranges and document populations.
	 */
	@Override
	public void removeObjectMappings() {
		// The document populations are cleared together with the mappings, so they never outlive
		// the objects they were built for.
		interactionIdToPrelayoutObjectMapping.clear();
		spreadRangeToSpreadsMapping.clear();
		documentPopulationMap.clear();
	}

	/**
	 * Adds a command to the queue.
	 *
	 * @param command the command
	 * @return <code>true</code> if the command was successfully queued, otherwise <code>false</code>.
	 */
	@Override
	public boolean addCommand(LayoutCommand command) {
		// A null command is rejected with false. addCommands instead treats a null or empty list
		// as success with nothing to queue.
		if (command == null) {
			return false;
		}
		final List<LayoutCommand> layoutCommand = Arrays.asList(command);
		return addCommands(layoutCommand);
	}

	@Override
	public void showMissingVariantsError(Collection<KavKeyObj> missingVariants) {
		IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
		String message = "";
		// If every missing variant is accessible, the message lists their display names. Otherwise
		// a generic inaccessible-variants text is shown.
		if (getVariantInfoAccessor().isAllAccesible(missingVariants)) {
			message = CMMessageFormat.format(dataProvider.getResourceText(PreLayoutViewResId.InsufficientEditableVariants),
					new Object[]{getVariantInfoAccessor().getDisplayNames(new ArrayList<>(missingVariants)).toString()});
		} else {
			message = dataProvider.getResourceText(PreLayoutViewResId.InsufficientAccessibleVariants);
		}
		assemblyDataSupplier.showErrorDialog(message);
	}

	@Override
	public void showRasterVariantsDontFitElementVariantsError(DokKeyObj dokKey, List<KavKeyObj> variantsInWhichRasterFieldDoesNotExist) {
		IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
		String message = dataProvider.getResourceText(PreLayoutViewResId.Error_RasterFieldsDontExistInAllVariants) + "\n\n"
				+ dataProvider.getVariantGroupsForVariantsAsString(dokKey, variantsInWhichRasterFieldDoesNotExist, "|");
		assemblyDataSupplier.showErrorDialog(message);
	}

	public void showRasterDoubleAssignmentAssignError(DokKeyObj dokKey, List<KavKeyObj> variantsInWhichRasterFieldDoesNotExist) {
		IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
		String message = dataProvider.getResourceText(PreLayoutViewResId.ErrorRasterDoubleAssignmentAssign) + "\n\n"
				+ dataProvider.getVariantGroupsForVariantsAsString(dokKey, variantsInWhichRasterFieldDoesNotExist, "|");
		assemblyDataSupplier.showErrorDialog(message);
	}

	/**
	 * Adds the given commands to the queue.
	 *
	 * @param commands the list of commands
	 * @return <code>true</code> if the commands was successfully queued, otherwise <code>false</code>.
	 */
	@Override
	public boolean addCommands(List<? extends LayoutCommand> commands) {
		final IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
		if ((commands == null) || commands.isEmpty()) {
			return true;
		} else {
			// The queue decides permission. Only a granted batch marks the model dirty and
			// triggers both refreshes.
			final CommandPermissionResult permissionResult = this.commandQueue.addAll(commands);
			if (permissionResult.isGranted()) {
				setDirtyState(true);
				refreshModel();
				refreshCurrentAssemblyModel(true);
				return true;
			} else {
				// Missing variants take precedence over the localized message. If both are absent,
				// false is returned with no dialog.
				if (!permissionResult.getMissingVariants().isEmpty()) {
					showMissingVariantsError(new ArrayList<>(permissionResult.getMissingVariants()));
				} else if ((permissionResult.getLocalizedMessage() != null)
						&& !permissionResult.getLocalizedMessage().isEmpty()) {
					assemblyDataSupplier.showErrorDialog(permissionResult.getLocalizedMessage());
				}
			}
		}
		return false;
	}

	/**
     * Returns <code>true</code> if model is dirty regarding the afl creation.
     * @return <code>true</code> if model is dirty regarding the afl creation.
     */
    protected boolean isAflCreationModelDirty() {
    	return isAflModelValid();
    }

    /**
	 * Saves the layout.
	 *
	 * @return {@code true} on success, otherwise {@code false}
	 */
	@Override
	public boolean saveLayout() {
		// Order matters: the project variant check comes first, then the open transaction is
		// closed so its changes are included. The saveable model is saved before the layout, and a
		// failed save there aborts the whole run. A ComoException from any step is logged and
		// rethrown unchecked.
		try {
			lockNavigationTree(true);
			if (!areProjectVariantsValid()) {
				assemblyDataSupplier.showErrorDialog(PreLayoutViewResId.Error_changedProjectVariantsSave);
				return false;
			}
			closeActiveTransaction();
			if (isSaveableModelDirty()) {
				boolean saveActiveAssemblyModelState = saveActiveAssemblyModel();
				if (!saveActiveAssemblyModelState) {
					return false;
				}
				resetSaveableModelDirtyState();
			}
			boolean isLayoutModified = getLayoutModel().isModified();
			boolean neededCompleteSave = false;
			final AbstractModeDispatcher currentModeDispatcher = getCurrentModeDispatcher();
			if(currentModeDispatcher != null) {
				neededCompleteSave = currentModeDispatcher.isNeedCompleteSave();
			}
			// A full save runs if any document is dirty, the layout model reports changes, or the
			// current mode dispatcher asks for it. Otherwise only the PROMO send and the state
			// reset below run.
			if (isLayoutModelDirty() || isLayoutModified || neededCompleteSave) {
				final SavedLayoutData savedLayoutData = saveLayoutModelData();
				
				if (isElementSplitAndMergeAutomatic()) {
					processAutomaticElementSplitAndMerge();
				}
				
				if (isCompressDocumentsOnSaveEnabled()) {
					compressDocuments();
				}
				
				saveAssetOrderModel();				
				saveAflModel();
				
				processDocumentSynchronization();
				
				// This uses the layout data captured by saveLayoutModelData, so it must stay after
				// that call and after the follow-up steps that may change elements.
				deleteElementsHavingNoArticles(savedLayoutData.layoutData);
				if (savedLayoutData.savedDokKeys != null) {
					// Saved keys can name documents no longer in the layout model. Those are
					// skipped instead of dereferenced.
					savedLayoutData.savedDokKeys.stream()
							.filter(dokKey -> this.layoutModel.getDocument(dokKey) != null)
							.map(this.layoutModel::getDocument)
							.forEach(layoutDocument -> layoutDocument.setSaved(true));
				}
				setReloadNeeded(true);
			}
			
			// This runs on every successful save, even when nothing was written. Its failures are
			// only logged.
			sendDocumentsToPromo();
			
			// The queue, statistics cache, dirty state and the dispatcher's complete-save request
			// are reset only after all saving steps have passed.
			commandQueue.clear();
			statisticsCache.clear();
			setDirtyState(false);
			if(currentModeDispatcher != null ) {
				currentModeDispatcher.setNeedCompleteSave(false);
			}
			
			updateLayoutModel();
			refreshEleRasSelection(true);
			lockNavigationTree(false);
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
			throw new ComoRuntimeException(ce);
		}
		// True only if neither the layout documents nor the saveable model are still dirty after
		// the save.
		return !isLayoutModelDirty() && !isSaveableModelDirty();
	}

	private void sendDocumentsToPromo() {
		try {
			dataProvider.sendDocumentsToPromo(this.layoutModel, new ILayoutInteractionModelDataProvider.UIParam(false));
		} catch (Exception e) {
			Logger.APPLICATION.error("Failed to call PROMO sevice.", e);
		}
	}

	public void refreshCurrentAssemblyModel(boolean isLayoutModified) {
		// The active assembly model is assumed to be a LayoutAssemblyInteractionModel. The cast
		// fails otherwise.
		final LayoutAssemblyInteractionModel assemblyModel = (LayoutAssemblyInteractionModel) activeAssemblyModel;
		final AssemblyMode currentAssemblyMode = assemblyModel.getAssemblyMode();
		final AbstractModeDispatcher dispatcher = getCurrentModeDispatcher();
		try {
			switch (currentAssemblyMode) {
			case ASSIGNMENT:
				// "After save" holds only when the dirty map is empty and automatic search folder
				// update on save is enabled.
				final boolean isAfterSave = isLayoutModelDirty.isEmpty()
						&& prelayoutSettings.isAutomaticUpdateOfSearchfoldersOnSave();
				if (dispatcher != null) {
					dispatcher.handleRefreshedContent(isAfterSave);
				}
				break;
			case PAGE_LAYOUT:
			case DATA_EDIT:
			case LAYOUT:
			case PRICE_PLANNING:
				if (dispatcher != null) {
					dispatcher.handleRefreshedContent(false);
				}
				break;

			default:
				break;
			}
			// The assembly model is refreshed in every mode, after its dispatcher. A ComoException
			// here is logged and not rethrown.
			assemblyModel.handleRefreshedContent(false);
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
		}
	}

	private LayoutModeDispatcher getLayoutModeDispatcher() {
		// Null is returned when the LAYOUT model has no dispatcher or its dispatcher is of another
		// type.
		final LayoutAssemblyInteractionModel currentAssemblyModel = assemblyModelsMap.get(LayoutMode.LAYOUT);
		final Optional<AbstractModeDispatcher> optAbstractModelDispatcher = currentAssemblyModel.getCurrentModeDispatcher();
		if(optAbstractModelDispatcher.isPresent()) {
			if(optAbstractModelDispatcher.get() instanceof LayoutModeDispatcher lmd) {
				return lmd;
			}
		}
		return null;
	}

	private AbstractModeDispatcher getCurrentModeDispatcher() {
		final LayoutMode layoutMode = getLayoutMode();
		// An entry must exist for the current layout mode, or the next line fails.
		final LayoutAssemblyInteractionModel currentAssemblyModel = assemblyModelsMap.get(layoutMode);
		final Optional<AbstractModeDispatcher> optAbstractModelDispatcher = currentAssemblyModel.getCurrentModeDispatcher();
		if(optAbstractModelDispatcher.isPresent()) {
			return optAbstractModelDispatcher.get();
		}
		return null;
	}

	public KavKeyObj getDefaultVariant(Collection<KavKeyObj> variantKeys) {
		final KatData projectData = getProjectData();
		// A positive project variant wins. Otherwise the lowest variant key is used: keys 7, 3 and
		// 12 give 3. An empty collection gives null.
		if (projectData != null && projectData.getKatkavkeyi() > 0) {
			return new KavKeyObj(projectData.getKatkavkeyi());
		}
		return variantKeys.stream().min(Comparator.comparing(KavKeyObj::getKavkeyi)).orElse(null);
	}

	/**
	 * Reloads the equivalent variants of the opened documents into the head variants map.
	 */
	protected void synchronizeHeadVariants() {
		final ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
		final Set<DokKeyObj> openedDocumentKeys = getDocuments();
		// Base keys are made distinct, so two opened variants of base 42 cause one document data
		// query.
		final List<Integer> baseDocumentKeys = openedDocumentKeys.stream()
				.map(DokKeyObj::getDokkeyi)
				.distinct()
				.collect(Collectors.toList());
		final List<DokData> dokDatas = baseDocumentKeys.stream()
				.flatMap(baseDokKey -> {
					try {
						return dataProvider.getDocumentData(baseDokKey).stream();
					} catch (ComoException ce) {
						// A base document whose data cannot be read is logged and left out of the
						// head variants.
						Logger.APPLICATION.error(ce);
						return Stream.empty();
					}
				})
				.collect(Collectors.toList());
		final List<DokKeyObj> currentDocumentKeys = dokDatas.stream().map(DokData::createKeyObj).collect(Collectors.toList());
		// The map is cleared only after all document data is fetched. A key whose equivalent
		// variants fail to load is logged and left without an entry.
		headVariants.clear();
		currentDocumentKeys.forEach(dokKey -> {
			try {
				final List<KavKeyObj> equiVariantKeys = dataProvider.getEquivalentVariants(dokKey);
				headVariants.put(dokKey, equiVariantKeys);
			} catch (ComoException ce) {
				Logger.APPLICATION.error(ce);
			}
		});
	}

	public Map<DokKeyObj, List<KavKeyObj>> getOpenedHeadVariants() {
		return headVariants;
	}

	public void resetSaveableModelDirtyState() {
		this.saveableModelDirty = false;
	}

	protected boolean isSaveableModelDirty() {
		return this.saveableModelDirty;
	}

	public void setSaveNeededChanged(boolean isRefreshModelNeeded) {
		setRefreshNeeded(isRefreshModelNeeded);
	}

	/**
	 * Compares as sets, so order and duplicate variants are ignored; any extra or missing variant
	 * on either side returns false.
	 */
	protected boolean areProjectVariantsValid() throws ComoException {
		Set<KavKeyObj> managedKavKeys =
				getVariantInfoAccessor().getAllVariants().stream()
				.collect(Collectors.toSet());
		Set<KavKeyObj> kavKeysFromDB =
				dataProvider.getCatalogVariantsData(this.catalogKey).stream()
				.map(KavData::createKeyObj)
				.collect(Collectors.toSet());
		return managedKavKeys.equals(kavKeysFromDB);
	}

	protected void closeActiveTransaction() {
		// Only ends a transaction that is still open, so this is a no-op otherwise.
		if (this.hasActiveTransaction()) {
			Logger.APPLICATION.trace("Clearing unclosed transaction...");
			this.endTransaction(true);
		}
	}

	/**
	 * Returns true when there is nothing to save (no saveable model or no pending changes).
	 * Returns false only when saveChanges produced a null state.
	 */
	protected boolean saveActiveAssemblyModel() throws ComoException {
		if (activeAssemblyModel instanceof ISaveableModel) {
 			ISaveableModel saveableModel  =
 					(ISaveableModel) this.activeAssemblyModel;
			if (saveableModel.isSaveNeeded()) {
				Object saveState = saveableModel.saveChanges(null, null);
				if(activeAssemblyModel instanceof LayoutAssemblyInteractionModel) {
					LayoutAssemblyInteractionModel assemblyModel = ((LayoutAssemblyInteractionModel) activeAssemblyModel);
					AssemblyMode assemblyMode = assemblyModel.getAssemblyMode();
					boolean resetCaches = this.prelayoutSettings.isResetCachesOnProductEditModeSaving();
					// Caches are dropped only after a save in DATA_EDIT mode with the setting
					// enabled; this forces a full reload rather than a refresh.
					if(AssemblyMode.DATA_EDIT.equals(assemblyMode)
							&& resetCaches) {
						TokenCache tokenCache = this.prelayoutModel.getTokenResultCache();
						TokenCache scriptCache = this.prelayoutModel.getScriptResultCache();
						tokenCache.clear();
						scriptCache.clear();
						this.setReloadNeeded(true);
					}
				}
				return (saveState != null);
			}	
		} 		
		return true;
	}

	protected boolean isCompressDocumentsOnSaveEnabled() {
		try { 
			IAccessor ccAccessor = getLayoutDataProvider().getCentralConfigAccessor();
			return ccAccessor.getBooleanValue(
					"LAGO", "Prelayout", "CompressDocumentsOnSave", false);
		} catch(ComoException ce) { 
			Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
		}
		return false; 
	}

	private void compressDocuments() { 
		// Compression needs valid department assignments and more than one variant; with a single
		// variant there is nothing to compress.
		if (this.areAssignedDepartmentsValid()
				&& this.variantInfoAccessor.getAllVariants().size() > 1) {
			Set<DokKeyObj> documentKeys = getDocuments();
			// Reduces the document keys to distinct base keys, e.g. (10,1), (10,2), (11,1) gives
			// 10 and 11.
			List<Integer> baseDokKeys =
					documentKeys.stream().map(DokKeyObj::getDokkeyi)
					.distinct().collect(Collectors.toList());
			for (Integer baseDokKey : baseDokKeys) { 
				List<DokKeyObj> dokKeysToCompress = new ArrayList<>();
				Set<KavKeyObj> variantKeys = this.getDocumentVariants(baseDokKey.intValue());
				for (KavKeyObj variantKey : variantKeys) { 	
					// Builds one key per variant of the base document, not only the variants
					// present in the current document set.
					DokKeyObj dokKey = new DokKeyObj(baseDokKey.intValue(), variantKey.getKavkeyi());
					dokKeysToCompress.add(dokKey);
				}
				if (!dokKeysToCompress.isEmpty()) {	
					this.compressDocuments(dokKeysToCompress);  
					this.setReloadNeeded(true);
				}
			}
		}		
	}

	protected SavedLayoutData saveLayoutModelData() throws ComoException {
		// When validation fails nothing is written and a result with null fields is returned.
		if (areAssignedDepartmentsValid()) {
			LayoutDataBuilder layoutDataBuilder = new LayoutDataBuilder(layoutModel);

			layoutDataBuilder.prepareSaveDocument();

			ILayoutInteractionModelDataProvider dataProvider = this.getLayoutDataProvider();
			LayoutData layoutData = layoutDataBuilder.build();
			dataProvider.saveLayout(layoutData);

			List<ChangedComponent> changedComponents = layoutData.getChangedComponents();
			Set<Integer> elementKeys = 
					changedComponents.stream().filter(changedComponent -> 
					changedComponent.isAssetReplaced())
					.map(component -> 
					component.getOriginalComponent()
					.getKomprokeyi())
					.collect(Collectors.toSet());

			// Evaluated after saveLayout, so isSaved reflects the state after this save.
			Set<DokKeyObj> savedDokKeys = this.layoutModel
					.getDocuments().stream()
					.filter(docKey ->
					this.layoutModel.getDocument(docKey).isSaved())
					.collect(Collectors.toSet());

			// Evicted after saveLayout so replaced assets are re-read for each element whose asset
			// changed.
			elementKeys.forEach(proKey -> {
				this.dataProvider.evictElementMediaAssignment(proKey);
			});
			this.setRefreshNeeded(true);
			return new SavedLayoutData(layoutData, savedDokKeys);
		}
		return new SavedLayoutData(null, null);
	}

	@Override
	public void setRefreshNeeded(boolean isRefreshNeeded) {
		this.isRefreshNeeded = isRefreshNeeded;
	}

	public boolean isRefreshNeeded() {
		return this.isRefreshNeeded;
	}

	@Override
	public void setReloadNeeded(boolean isReloadNeeded) {
		this.isReloadNeeded = isReloadNeeded;
	}

	public boolean isReloadNeeded() {
		return this.isReloadNeeded;
	}

	protected boolean areAssignedDepartmentsValid() {
 		return this.departmentAssignmentValidator.validate(this.layoutModel);
	}

	protected boolean isCompressionOfDocumentsNeeded(List<DokKeyObj> documentsToCompress) {
		// Null and empty lists both mean no compression.
		return documentsToCompress != null
				&& !documentsToCompress.isEmpty();
	}

	protected void processDocumentSynchronization() {
		boolean revoked = false;
		if (this.activeAssemblyModel instanceof SynchronizeDocumentsAssemblyInteractionModel) {
			SynchronizeDocumentsAssemblyInteractionModel model =
					(SynchronizeDocumentsAssemblyInteractionModel) this.activeAssemblyModel;

			List<KavKeyObj> targetVariants = model.getTargetVariants();
			// With no target variants the synchronization is refused: an error is shown, the model
			// stays dirty and the backup assembly model is not restored.
			if (targetVariants.isEmpty()) {
				revoked = true;
				IAssemblyDataSupplier assemblyDataSupplier = this.getAssemblyDataSupplier();
				assemblyDataSupplier.showErrorDialog(PreLayoutViewResId.NoVariantsSelectedError);
			} else {
				this.synchronizeDocumentsImpl(
						model.getSourceDocument(), targetVariants, model.getConfigurationKey());
			}
		}
		if (revoked) {
 			this.setDirtyState(true);			
		} else { 
			// Also reached when the active model is not a synchronization model, which restores
			// the backup directly.
			this.restoreBackupAssemblyModel();
		}
	}

	protected boolean isAssetOrderModelValid() {
		// A missing asset order model counts as invalid. Null property ids and null property data
		// are skipped; only an explicit INVALID state fails.
		if (assetOrderModel != null) {
			List<IPropertyId> assetOrderProperies = 
					assetOrderModel.getAllProperties().stream()
					.filter(Objects::nonNull).collect(Collectors.toList());
			for (IPropertyId assetOrderProperty : assetOrderProperies) {
				IPropertyData<?> propData = assetOrderModel.getPropertyData(assetOrderProperty);
				if (propData != null
						&& propData.getValidationResult().getState() == IValidationResult.State.INVALID) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	protected void saveAssetOrderModel() throws ComoException {
		if (this.isAssetOrderModelValid()) {
			// Dirty state is set before saving and cleared only after success, so an exception
			// from saveChanges leaves the model dirty.
			this.setDirtyState(true);			
			this.assetOrderModel.saveChanges(getProgressLogger(), null);
			this.removeAssetOrderBridge();
			this.setDirtyState(false);
		}
	}

	protected void saveAflModel() throws ComoException {
		// Saves only when the model is both valid and dirty.
		if (this.isAflModelValid()
				&& this.createAflModel.isDirty()) {
			this.createAflModel.saveChanges(getProgressLogger(), null);
			this.removeCreateAflEditorControls();
			if (this.activeAssemblyModel instanceof LayoutAssemblyInteractionModel) {
				LayoutAssemblyInteractionModel currentLayoutAssemblyInteractionModel =
						(LayoutAssemblyInteractionModel) this.activeAssemblyModel;
				Optional<AbstractModeDispatcher> optDispatcher =
						currentLayoutAssemblyInteractionModel.getCurrentModeDispatcher();
				if (optDispatcher.isPresent()
						&& optDispatcher.get() instanceof DataEditDispatcher) {
					DataEditDispatcher dataEditDispatcher =
							(DataEditDispatcher) optDispatcher.get();
					// Pushes the current raster-field article selection back to the data-edit
					// dispatcher after saving.
					dataEditDispatcher.articleContextChangedImpl(this.selectedArticlesOfRasterfield);
				}
				// Unlike saveActiveAssemblyModel, the cache reset here requests a refresh, not a
				// reload.
				if (this.prelayoutSettings.isResetCachesOnProductEditModeSaving()) {
					this.prelayoutModel.getTokenResultCache().clear();
					this.prelayoutModel.getScriptResultCache().clear();
					this.setRefreshNeeded(true);
				}
			}
		}
	}

	@Override
	public void updateLayoutModel() {

		boolean refreshDocumentRange = false;
		boolean refreshVariants = false;

		boolean forceRefresh = false;

		// A reload supersedes a pending refresh. The refresh flag is cleared afterwards, so the
		// refresh block below cannot run in the same call, and any refresh requested during reload
		// is discarded.
		if (this.isReloadNeeded()) {
			this.reload();
			this.setRefreshNeeded(false);
			this.setReloadNeeded(false);

			refreshVariants = true;
			refreshDocumentRange = true;
		}

		if (this.isRefreshNeeded()) {
			this.refreshModel();
			this.setRefreshNeeded(false);
			// A plain refresh does not refresh the document range.
			refreshDocumentRange = false;
			refreshVariants = true;
		}

		this.refreshVariantAndPlanningView(refreshDocumentRange, refreshVariants, forceRefresh);
		this.refreshCurrentAssemblyModel(true);
		this.refreshNavigationTreeData();
		this.refreshButtonStates();
	}

	protected void synchronizeVisibleDocuments() {
		VariantInfoAccessor variantInfoAccessor = this.getVariantInfoAccessor();
		List<KavKeyObj> visibleVariants = variantInfoAccessor.getVisibleVariants();
		// Visibility is set one variant at a time, each in a single-element list.
		visibleVariants.forEach(kavKey -> this.setVisibility(Arrays.asList(kavKey), true));
	}

	protected void synchronizeEditableDocuments() {
		VariantInfoAccessor variantInfoAccessor = this.getVariantInfoAccessor();
		List<KavKeyObj> editableVariants = variantInfoAccessor.getEditableVariants();
		editableVariants.forEach(kavKey -> this.setEditability(Arrays.asList(kavKey), true));
	}

	private void deleteElementsHavingNoArticles(LayoutData layoutData) throws ComoException {
		// Runs only when the central-config flag is set; it defaults to false.
		if (this.dataProvider.getCentralConfigAccessor().getBooleanValue(
				"LAGO", "Prelayout", "MoveArtAssignDelEleWithoutAssign", false)) {
			List<ProKeyObj> elementsWithDeletedArticles = new ArrayList<>();
			// Assumes every deleted assignment key is an AezKeyObj. Element keys are collected
			// without duplicates in first-seen order, e.g. assignments for (5,1), (5,1), (6,1)
			// give [(5,1), (6,1)].
			layoutData.getDeletedElementArticleAssignments().stream().map(
					assignment -> new ProKeyObj(
							assignment.getKey().getAezprokeyi(), assignment.getKey().getAezkavkeyi()))
					.filter(eleKey -> !elementsWithDeletedArticles.contains(eleKey))
					.forEach(eleKey -> elementsWithDeletedArticles.add(eleKey));
			this.dataProvider.deleteElementsHavingNoArticles(
					new ArrayList<>(getSelectionContext().getFocusedDocumentKeys()), elementsWithDeletedArticles);
		}
	}

	void undoCommand(int count, boolean removeFromQueue) {
		// Each pass checks mayUndo itself, so a count larger than the queue only adds no-op
		// passes; zero or negative does nothing.
		for (int i=0; i<count; i++) { 
			this.undoCommands(removeFromQueue);
		}
	}

	void undoCommands(boolean removeFromQueue) {
		if (commandQueue.mayUndo()) {
			Collection<Integer> documentContextsForUndo = commandQueue.getDocumentContextsForUndo();
			VariantInfoAccessor variantInfoAccessor = getVariantInfoAccessor();
 			Set<KavKeyObj> editableVariants = new HashSet<>();
			// When the queue reports no document context, the variants of the focused documents
			// are used; with nothing focused, all editable variants are used.
			if (documentContextsForUndo.isEmpty()) {
				SelectionContext selectionContext = this.getSelectionContext();
				Collection<DokKeyObj> focusedDocumentKeys = selectionContext.getFocusedDocumentKeys();
				if (!focusedDocumentKeys.isEmpty()) {
					// Only the distinct base document keys of the focused documents are needed.
					Set<Integer> baseDocumentKeys =
							focusedDocumentKeys.stream()
							.collect(Collectors.groupingBy(DokKeyObj::getDokkeyi))
							.keySet();
					baseDocumentKeys.stream()
					    	  		.map(
					    	  				baseDokKey -> 
					    	  				variantInfoAccessor.getEditableVariantsOfDocument(
					    	  						baseDokKey, layoutModel		    	  	
					    	  		))
							.forEach(editableVariants::addAll);	 
				} else {
 					List<KavKeyObj> editVariants = 
							variantInfoAccessor.getEditableVariants();
					editableVariants.addAll(editVariants);
				}
			} else {
 				for (Integer dokBaseKey : documentContextsForUndo) {
					List<KavKeyObj> editableVariantsOfDocument =
							variantInfoAccessor.getEditableVariantsOfDocument(dokBaseKey, layoutModel);
					editableVariants.addAll(editableVariantsOfDocument);
				}
			}

			// The undo is permitted only if the command's variants are covered by the editable
			// set; otherwise the missing variants are reported.
			PerformingPermission undoPermission = commandQueue.mayUndo(editableVariants);
			if (undoPermission.mayPerform()) {
				commandQueue.undo();
				// Also drops the last queue command after undoing, when requested.
				if (removeFromQueue) {
					commandQueue.removeLastCommand();
				}
				this.setDirtyState(true);
				this.refreshModel();
				this.refreshCurrentAssemblyModel(true);
			} else {
				showMissingVariantsError(undoPermission.getMissingVariants());
			}
		}
	}

	public void undoCommands() { 
		this.undoCommands(false);
	}

	public void redoCommands() {
		if (commandQueue.mayRedo()) {
			Set<KavKeyObj> editableVariants = new HashSet<>();
			Collection<Integer> documentContextsForRedo = commandQueue.getDocumentContextsForRedo();
			// Unlike undo, redo has no focused-document fallback; an empty context uses all
			// editable variants.
			if (documentContextsForRedo.isEmpty()) {
				editableVariants.addAll(getVariantInfoAccessor().getEditableVariants());
			} else {
				for (Integer dokBaseKey : documentContextsForRedo) {
					editableVariants.addAll(
							getVariantInfoAccessor()
							.getEditableVariantsOfDocument(dokBaseKey, layoutModel));
 				}				
			}

			PerformingPermission redoPermission = commandQueue.mayRedo(editableVariants);
			if (redoPermission.mayPerform()) {
				commandQueue.redo();
				this.setDirtyState(true);
				this.refreshModel();
				this.refreshCurrentAssemblyModel(true);
 			} else {
				showMissingVariantsError(redoPermission.getMissingVariants());
			}
		}

	}

	public void applyPageLayout(
			ConfirmBeforeApplyPageLayoutDialog.ConfirmAction action) {
		applyPageLayout(false, action);
	}

	/**
	 * Applies to every spread of the prelayout model with a confirmation dialog; the assign and
	 * layout-change enforcement flags are always false here.
	 */
	public void applyPageLayout(
			boolean isEnforceApplyingElementLayouts, 
			ConfirmBeforeApplyPageLayoutDialog.ConfirmAction action) { 
 			List<DokKeyObj> documentList = new ArrayList<>();	

		 	PrelayoutModel prelayoutModel = this.getPrelayoutModel();
 		
			List<PrelayoutSpread> prelayoutSpreads = prelayoutModel.getPLObjects(PrelayoutSpread.class);
			for(PrelayoutSpread curentDocument : prelayoutSpreads) {
				documentList.add(curentDocument.getDocumentKey());
			}
			applyPageLayout(documentList, isEnforceApplyingElementLayouts, false, false, true,
					action);
	}

	/**
	 * Applies the page layout to the specified documents, optionally after a confirmation dialog.
	 */
	public void applyPageLayout(Collection<DokKeyObj> changedDocuments,
								boolean isEnforceApplyingElementLayouts,
								boolean isEnforceAssignElementLayouts,
								boolean isEnforceApplyOnElementLayoutChange,
								boolean showConfirmBeforeApplyPageLayoutDialog,
								ConfirmBeforeApplyPageLayoutDialog.ConfirmAction action) {
		if (showConfirmBeforeApplyPageLayoutDialog) {
			LayoutInteractionDialogFactory.showConfirmBeforeApplyPageLayoutDialog(this, changedDocuments,
					isEnforceApplyingElementLayouts, isEnforceAssignElementLayouts, isEnforceApplyOnElementLayoutChange, action);
		} else {
			this.applyPageLayoutImpl(changedDocuments, isEnforceApplyingElementLayouts, isEnforceAssignElementLayouts, isEnforceApplyOnElementLayoutChange);
		}
	}

	/**
	 * Applies to every spread without a confirmation dialog.
	 */
	public void applyPageLayout(boolean isEnforceApplyingElementLayouts,
								boolean isEnforceAssignElementLayouts,
								boolean isEnforceApplyOnElementLayoutChange) {
		final List<DokKeyObj> docList = this.prelayoutModel
				.getPLObjects(PrelayoutSpread.class).stream()
				.map(PrelayoutSpread::getDocumentKey)
				.collect(Collectors.toList());
		this.applyPageLayoutImpl(docList, isEnforceApplyingElementLayouts, isEnforceAssignElementLayouts,
				isEnforceApplyOnElementLayoutChange);
	}

	/**
	 * The implementation for the actual layout process. For each base document
	 * of the input an ApplyPageLayoutCommand is created for the editable
	 * variants of that document.
	 */
	@Override
	public void applyPageLayoutImpl(
			Collection<DokKeyObj> changedDocuments, 
			boolean isEnforceApplyingElementLayouts, boolean isEnforceAssignElementLayouts, boolean isEnforceApplyOnElementLayoutChange) {
 		List<LayoutCommand> commands = new ArrayList<>();
		// Collapses the input to base document keys, so variants of one document produce a single
		// command, e.g. (7,1), (7,2) gives one command for 7. The variants come from the
		// supplier's editable variants, not from the input keys. Empty input adds an empty command
		// list.
		Set<Integer> documentKeys = changedDocuments.stream()
 				.map(DokKeyObj::getDokkeyi)
				.collect(Collectors.toSet());

		IAssemblyDataSupplier assemblyDataSupplier =
				this.getAssemblyDataSupplier();
		for (Integer documentKey : documentKeys) {
			List<KavKeyObj> affectedVariants =
					assemblyDataSupplier.getEditableVariantsOfContext(
							documentKey, LagoDbObjType.DBOBJTYPE_DOK);
			commands.add(new ApplyPageLayoutCommand(documentKey.intValue(), null, 
					affectedVariants, isEnforceApplyingElementLayouts, isEnforceAssignElementLayouts, isEnforceApplyOnElementLayoutChange, false));
		}
		this.addCommands(commands);
	}

	void refreshSelectedDocumentRange() {
		Set<String> newSelection = new HashSet<>();
		SelectionContext selectionContext =
				this.getSelectionContext();
		Set<String> currentSelection =
				selectionContext.getPrelayoutObjectIds();

		for (String id : currentSelection) {
			// Completes partially selected ranges, e.g. range R covering S1 and S2 with selection
			// {R, S1} becomes {R, S1, S2}.
			if (this.spreadRangeToSpreadsMapping.containsKey(id)) {
				List<String> containedIds = this.spreadRangeToSpreadsMapping.get(id);
				if (!currentSelection.containsAll(containedIds)) {
					newSelection.addAll(containedIds);
				}
			}
		}
		// The selection is replaced only when something was added, and it keeps everything already
		// selected.
		if(!newSelection.isEmpty()) {
			newSelection.addAll(currentSelection);
			this.setSelection(newSelection, true);
		}
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public SelectionContext getSelectionContext() {
        final Set<DokKeyObj> contextDocKeys = new HashSet<>();
        Set<PrelayoutObject<?>> selectedObjects = new HashSet<>();
        Set<String> selectedIDs = new HashSet<>();

        final IPropertyData<?> propertyData = getPropertyData(LayoutInteractionPropertyId.ID_SELECTION);
        // With no selection property, or an empty value, all sets stay empty and the context holds
        // only the assignment-mode articles.
        if (propertyData != null && propertyData.getValue() != null) {
            String[] values = ((StringArrayTO) propertyData.getValue()).getValues();
            if (values != null) {
                selectedIDs.addAll(Arrays.asList(values));
            }
        }

        for (String id : selectedIDs) {
            // A spread range id stands for several spreads, and each of them contributes its
            // document keys.
            if (spreadRangeToSpreadsMapping.containsKey(id)) {
                for (String spreadId : spreadRangeToSpreadsMapping.get(id)) {
                    PrelayoutSpread spread = PrelayoutObjectUtils.getSpreadOfPrelayoutObject(getMappedObject(spreadId));
                    if (null != spread) {
                        // add document keys for any spreads in selection
                        if (!isActionSelected("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_VARIANTS_DIRECTION)) {
                            contextDocKeys.addAll(layoutModel.getDocumentVariants(spread.getDocumentKey().getDokkeyi()));
                        } else {
                            contextDocKeys.add(spread.getDocumentKey());
                        }
                    }
                }
            }
            if (interactionIdToPrelayoutObjectMapping.containsKey(id)) {
                PrelayoutObject<?> prelayoutObject = interactionIdToPrelayoutObjectMapping.get(id);
                if (prelayoutObject instanceof PrelayoutRasterField prelayoutRasterField) {
                    selectedObjects.add(prelayoutRasterField);
                } else {
                    selectedObjects.add(interactionIdToPrelayoutObjectMapping.get(id));
                }
            }
        }

        // Fallback used only when no selected id resolved to a spread through a spread range. The
        // documents are then taken from the spreads of the selected objects themselves.
        if (contextDocKeys.isEmpty()) {
            for (String id : selectedIDs) {
                // no spread range mapped: take the documents of the selected objects' spreads
                PrelayoutSpread spread = PrelayoutObjectUtils.getSpreadOfPrelayoutObject(getMappedObject(id));
                if (null != spread) {
                    contextDocKeys.add(spread.getDocumentKey());
                }
            }
        }
        return new SelectionContext(contextDocKeys, selectedObjects, selectedIDs, selectedArticlesOfRasterfield);
    }

    private void setRedoState(boolean enabled) {
        // If the toolbar group or the action is missing, nothing happens, so these can be called
        // before the toolbar is built.
        PropertiesGroup group = getGroup("TOOLBAR_GROUP");
        if (null != group) {
            IPropertiesGroupAction action = group.getActionByID(LayoutInteractionModelBuilder.ACTION_REDO);
            if (null != action) {
                action.setEnabled(enabled);
            }
        }
    }

    private void setUndoState(boolean enabled) {
        PropertiesGroup group = getGroup("TOOLBAR_GROUP");
        if (null != group) {
            IPropertiesGroupAction action = group.getActionByID(LayoutInteractionModelBuilder.ACTION_UNDO);
            if (null != action) {
                action.setEnabled(enabled);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPreSaveMessage() {
        return dataProvider.getResourceText(PreLayoutViewResId.ConfirmSaveLayoutText);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
        //save the layout if confirmed
        if (answer.equals(IPEModel.AnswerOption.YES)) {
            saveLayout();
            refreshEleRasSelection(true);
        }
        return null;
    }

    /**
     * Processes automatic element split and merge for all elements on all current documents
     */
    protected void processAutomaticElementSplitAndMerge() {
        ILayoutInteractionModelDataProvider laoyutDataProvider = getLayoutDataProvider();
        IElementSplitMergeDataProvider dataProvider = laoyutDataProvider.getElementSplitMergeDataProvider();
        LayoutModel layoutModel = getLayoutModel();
        ElementSplitMergeEntriesCreator elementSplitAndMergeEntriesCreator = new ElementSplitMergeEntriesCreator(dataProvider, layoutModel);

        List<ElementSplitChangeLog> changeLogs = new ArrayList<>();
        Set<DokKeyObj> currentDocuments = getDocuments();
        // Variants share one base key, so each document is handled once however many variants are
        // open. For example, documents 10/1 and 10/2 give a single pass for 10.
        Set<Integer> baseDokKeys = currentDocuments.stream().map(DokKeyObj::getDokkeyi).collect(Collectors.toSet());
        for (Integer baseDokKey : baseDokKeys) {
            // Split and merge are repeated for each base document until a full pass yields no
            // change log. Each merge or split changes the model, and that can create new merge or
            // split entries, so the entries are rebuilt every round.
            do {
                // The loop condition reads this list, so it must be emptied before each pass.
                // Otherwise a change from an earlier pass would keep the loop running.
                changeLogs.clear();
                elementSplitAndMergeEntriesCreator.createEntriesForSplitAndMerge(baseDokKey, null);

                if (elementSplitAndMergeEntriesCreator.areEntriesForMergeAvailable()) {
                    Map<Integer, ElementMergeData> entriesForMerge = elementSplitAndMergeEntriesCreator.getEntriesForMerge();
                    for (Map.Entry<Integer, ElementMergeData> entryForMerge : entriesForMerge.entrySet()) {
                        ProKeyObj elementKey = entryForMerge.getValue().getElementKey();
                        List<KavKeyObj> variantKeys = entryForMerge.getValue().getVariantKeys();
                        processMerge(elementKey, variantKeys, changeLogs);
                    }
                }
                if (elementSplitAndMergeEntriesCreator.areEntriesForSplitAvailable()) {
                    Map<Integer, ElementSplitData> entriesForSplit = elementSplitAndMergeEntriesCreator.getEntriesForSplit();
                    for (Map.Entry<Integer, ElementSplitData> entryForSplit : entriesForSplit.entrySet()) {
                        ElementSplitData elementSplitData = entryForSplit.getValue();
                        int elementKey = elementSplitData.getElementKey();
                        List<KavKeyObj> variants = elementSplitData.getVariantKeys();
                        processSplit(elementKey, variants, changeLogs);
                    }
                }

                if (!changeLogs.isEmpty()) { //if splits or merges have happend -> update model
                    updateModel(changeLogs, false);
                }

            } while (!changeLogs.isEmpty()); //as long as changes have happened -> rerun the calls
        }
    }

    /**
     * Merges the given element with the given variants
     *
     * @param masterElementKey
     *            The element to merge with
     * @param variants
     *            The variants
     * @param changeLogs
     *            The change logs to add the changes to
     */
    protected void processMerge(ProKeyObj masterElementKey, List<KavKeyObj> variants, List<ElementSplitChangeLog> changeLogs) {
        SafeGuard.notNull(masterElementKey);
        SafeGuard.notNull(changeLogs);

        try {
            ElementSplitChangeLog changeLog = dataProvider.mergeElement(masterElementKey, variants, true);
            // Only non-empty merge logs are collected. processSplit adds every log it gets back,
            // so the two methods count a change differently for the loop.
            if (!changeLog.isEmtpy()) {
                changeLogs.add(changeLog);
            }
        } catch (Exception t) {
            Logger.APPLICATION.error(t.getLocalizedMessage(), t);
            throw new ComoRuntimeException(t);
        }

    }

    /**
     * Splits the given element on the given variants
     *
     * @param baseElementKey
     *            The element to be split
     * @param variants
     *            The list to which variants should be assigned
     * @param changeLogs
     *            The list to which the pot. changes will be added
     */
    protected void processSplit(int baseElementKey, List<KavKeyObj> variants, List<ElementSplitChangeLog> changeLogs) {
        SafeGuard.notNull(variants);
        SafeGuard.notNull(changeLogs);

        try {
            ElementSplitChangeLog changeLog = dataProvider.splitElement(baseElementKey, variants, true);
            changeLogs.add(changeLog);
        } catch (Exception t) {
            Logger.APPLICATION.error(t.getLocalizedMessage(), t);
            throw new ComoRuntimeException(t);
        }
    }

    /**
     * Reloads and updates the model
     *
     * @param elementSplitChangeLogs
     *            List of the element split change logs.
     * @param dirtyState
     *            marks the model as dirty or not
     */
    protected void updateModel(List<ElementSplitChangeLog> elementSplitChangeLogs, boolean dirtyState) {
        if (elementSplitChangeLogs != null && !elementSplitChangeLogs.isEmpty()) {
            List<DataSetKey> keysToLoad = new ArrayList<>();
            // the selection is refreshed only if elements were created, updated or removed
            boolean needBridgeRefresh = elementSplitChangeLogs.stream().anyMatch(elementSplitChangeLog -> (elementSplitChangeLog.getUpdatedElements().length > 0
                    || elementSplitChangeLog.getDeletedElements().length > 0 || elementSplitChangeLog.getNewElements().length > 0));
            // Deleted and updated components and elements are taken out of the layout model first.
            // Updated ones are then reloaded together with new ones through keysToLoad, so they
            // are replaced rather than duplicated.
            elementSplitChangeLogs.forEach(elementSplitChangeLog -> {
                //remove all deleted components
                Arrays.asList(elementSplitChangeLog.getDeletedComponents()).forEach(getLayoutModel()::removeComponent);
                //remove all updated components
                Arrays.asList(elementSplitChangeLog.getUpdatedComponents()).forEach(getLayoutModel()::removeComponent);

                //remove from model
                Arrays.asList(elementSplitChangeLog.getDeletedElements()).forEach(proKeyToRemove -> getLayoutModel().removeElement(proKeyToRemove, true));
                Arrays.asList(elementSplitChangeLog.getUpdatedElements()).forEach(proKeyToRemove -> getLayoutModel().removeElement(proKeyToRemove, true));

                //add updated/new components to key array to load
                keysToLoad.addAll(Arrays.asList(elementSplitChangeLog.getUpdatedComponents()));
                keysToLoad.addAll(Arrays.asList(elementSplitChangeLog.getNewComponents()));
                //add updated/new elements to key array to load
                keysToLoad.addAll(Arrays.asList(elementSplitChangeLog.getUpdatedElements()));
                keysToLoad.addAll(Arrays.asList(elementSplitChangeLog.getNewElements()));
            });

            // Only the collected keys are populated. refreshModel then rebuilds the view from the
            // updated layout model, and after that the caller's dirty state is set.
            final ModelPopulatorWrapper modelPopulator = getModelPopulator();
            modelPopulator.populateNewEntities(keysToLoad);
            refreshModel();
            setDirtyState(dirtyState);

            if (needBridgeRefresh) {
                refreshEleRasSelection(true);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public KatKeyObj getKatKey() {
        return catalogKey;
    }

    /**
     * Assigns pageLayout to selected pages.
     *
     * @param pagesToApply
     *            selected pages
     * @param rasKeyObj
     *            pageLayout
     * @param focusedPrelayoutPage
     *            currently selected prelayout page
     */
    private void assignPageLayout(Set<PrelayoutPage> pagesToApply, RasKeyObj rasKeyObj, PrelayoutPage focusedPrelayoutPage) {

        IPrelayoutDataProvider prelayoutDataProvider = prelayoutModel.getDataProvider();
        RightsChecker rightsChecker = prelayoutDataProvider.getRightsChecker();
        DocumentRightsChecker documentRightsChecker = rightsChecker.createDocumentRightsChecker();

        final IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
        List<DpgKeyObj> pages = new ArrayList<>();
        for (PrelayoutPage page : pagesToApply) {
            LayoutDocument layoutDocument = page.getDocument();
            DokKeyObj documentKey = layoutDocument.getKey();
            int baseDokKey = documentKey.getDokkeyi();

            List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(baseDokKey, LagoDbObjType.DBOBJTYPE_DOK);
            List<DokKeyObj> dokKeys = this.layoutModel.getDocumentVariants(baseDokKey);
            for (DokKeyObj dokKey : dokKeys) {
                KavKeyObj kavKey = new KavKeyObj(dokKey.getDokkavkeyi());
                // Variants that are not editable in the current context are skipped without any
                // message.
                if (targetVariants.contains(kavKey)) {
                    LayoutDocument document = this.layoutModel.getDocument(dokKey);
                    // A single read-only or unauthorised variant stops the whole assignment after
                    // the error dialog. No page is assigned, not even pages already collected.
                    if (prelayoutModel.getDocumentLockState().isReadOnly(document) || !documentRightsChecker.mayAssignPageLayout(dokKey, false)) {
                        assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
                        return;
                    }
                    // The prelayout page number is mapped onto the same page of each editable
                    // variant document.
                    pages.add(document.getPageData(page.getPageNumber()).createKeyObj());
                }
            }
        }

        // Unsaved changes must be saved before a page layout is assigned. Assignment runs from the
        // dialog callback, and only if saveLayout reports success.
        if (isLayoutModelDirty()) {
            // ask if pending changes to be saved first
            LayoutInteractionDialogFactory.showSaveConfirmBeforePagelayoutDialog(this, () -> {
                if (saveLayout()) {
                    assignPageLayoutImpl(rasKeyObj, pages, focusedPrelayoutPage);
                }
            });
        } else {
            assignPageLayoutImpl(rasKeyObj, pages, focusedPrelayoutPage);
        }
    }

    /**
     * Assigns the specified page layout to the specified pages.
     *
     * @param rasKey
     *            RasKeyObj of the target page layout
     * @param pageKeys
     *            list of DpgKeyObj of the target pages
     * @param focusedPage
     *            the page prelayout object which was focused when the operation has been started
     * @return List<LayoutCommand> list of created LayoutCommands
     */
    public List<LayoutCommand> assignPageLayoutImpl(RasKeyObj rasKey, List<DpgKeyObj> pageKeys, PrelayoutPage focusedPage) {
        ListMap<Integer, DpgKeyObj> documentPagesMap = createPagesMap(pageKeys);
        AbstractPrelayoutSettings prelayoutSettings = getPrelayoutSettings();
        List<LayoutCommand> commands = new ArrayList<>();
        IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
        try {
            // Chooses between the single-document and the multi-document wording of the
            // incompatibility error.
            boolean sameDocument = documentPagesMap.keySet().size() == 1;

            Set<DokKeyObj> changedDocuments = new HashSet<>();
            boolean isDeletePageElementComponentsOnPageLayoutChange = prelayoutSettings.isDeletePageElementComponentsOnPageLayoutChange();
            boolean isUnplaceElementOnPageLayoutChange = prelayoutSettings.isUnplaceElementOnPageLayoutChange();
            PageLayoutAssigner assigner = new PageLayoutAssigner(dataProvider, isDeletePageElementComponentsOnPageLayoutChange, isUnplaceElementOnPageLayoutChange);
            // iterate over documents
            boolean isPageLayoutCompatible = true;
            // Incompatible documents are skipped, but compatible ones still get a command. The
            // error is shown only after all documents have been processed.
            for (Integer dokkeyi : documentPagesMap.keySet()) {
                List<DpgKeyObj> dpgKeys = documentPagesMap.get(dokkeyi);
                // check layout compatibility
                if (isPageLayoutCompatible(rasKey, dpgKeys, focusedPage)) {
                    // get the available variants of the document
                    List<KavKeyObj> editableVariants = assemblyDataSupplier.getEditableVariantsOfContext(dokkeyi, LagoDbObjType.DBOBJTYPE_DOK);
                    // Every editable variant of a compatible document counts as changed. Its
                    // layout data is reloaded below.
                    editableVariants.forEach(variantKey -> changedDocuments.add(new DokKeyObj(dokkeyi, variantKey.getKavkeyi())));
                    // a separate command is created for each document
                    List<DpgData> previousDocumentPages = dataProvider.getDocumentPages(dpgKeys);
                    AssignPageLayoutCommand aplc = new AssignPageLayoutCommand(dpgKeys, rasKey, assigner, editableVariants, previousDocumentPages);
                    commands.add(aplc);
                } else {
                    isPageLayoutCompatible = false;
                }
            }
            addCommands(commands);
            // The model is marked dirty only when both a reload and a refresh are pending.
            if (isReloadNeeded() && isRefreshNeeded()) {
                setDirtyState(true);
            } else {
                setDirtyState(false);
            }

            // continue only if documents were changed
            if (!changedDocuments.isEmpty()) {
                dataProvider.updateLayoutModel(layoutModel, changedDocuments);
                refreshModel();
                // check if the page layout should be applied automatically
                if (prelayoutSettings.isApplyPageLayoutOnChange()) {
                    applyPageLayout(changedDocuments, false, true, true, false, ConfirmBeforeApplyPageLayoutDialog.ConfirmAction.APPLY_PAGE_LAYOUT_ACTION);
                } else {
                    // Elements that need their element layout reapplied are grouped by element
                    // layout. The assign logs map element to layout, so the map is inverted here.
                    ListMap<RafKeyObj, ProKeyObj> mapToApplyElementLayout = new ListMap<>();
                    for (LayoutCommand command : commands) {
                        if (command instanceof AssignPageLayoutCommand) {
                            PageLayoutAssignLog log = ((AssignPageLayoutCommand) command).getPageLayoutChangeResult();
                            if (log != null) {
                                Map<ProKeyObj, RafKeyObj> map = log.getElementsToApplyElementLayout();
                                map.entrySet().forEach(data -> mapToApplyElementLayout.add(data.getValue(), data.getKey()));
                            }
                        }
                    }

                    // for each layout create a command to reapply it
                    for (RafKeyObj rafKey : mapToApplyElementLayout.keySet()) {
                        // Within one layout the element keys are grouped by element number, which
                        // gives one command per element covering all of its variants. For example,
                        // element 5 in variants 1 and 2 on layout 7 gives one command with master
                        // key (5,1) and variants [1,2].
                        ListMap<Integer, KavKeyObj> proInVars = new ListMap<>(); // list of variants per element
                        List<ProKeyObj> proKeys = mapToApplyElementLayout.get(rafKey);
                        proKeys.forEach(key -> proInVars.add(key.getProkeyi(), new KavKeyObj(key.getProkavkeyi())));

                        for (Integer proKey : proInVars.keySet()) {
                            List<KavKeyObj> variants = proInVars.get(proKey);
                            // The list always has at least one entry, because ListMap keys come
                            // only from add. The first variant is used as the master key.
                            commands.add(new ApplyElementLayoutCommand(new ProKeyObj(proKey, variants.get(0).getKavkeyi()), variants, true, false));
                        }
                    }
                    if (isReloadNeeded() && isRefreshNeeded()) {
                        setDirtyState(true);
                    } else {
                        setDirtyState(false);
                    }
                    refreshButtonStates();
                }
            }

            if (!isPageLayoutCompatible) {
                // if error occurred show error message
                assemblyDataSupplier.showErrorDialog(sameDocument ? PreLayoutViewResId.Error_IncompatiblePageLayout
                                                                  : PreLayoutViewResId.Error_IncompatiblePageLayoutMultiplePages);
            }

        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
        }
        return commands;
    }

    /**
     * Creates page map structure DokKeyObj - DpgKeyObj
     *
     * @param pages
     *            to filter.
     * @return {@link ListMap}.
     */
    protected ListMap<Integer, DpgKeyObj> createPagesMap(List<DpgKeyObj> pages) {
        ListMap<Integer, DpgKeyObj> documentPagesMap = new ListMap<>();
        for (DpgKeyObj page : pages) {
            int baseDokKey = page.getDpgdokkeyi();
            documentPagesMap.add(baseDokKey, page);
        }
        return documentPagesMap;
    }

    /**
     * Checks for the provided page keys if the given page layout is compatible. Returns true if the check was successful
     *
     * @param rasKey
     *            The page layouts key
     * @param dpgKeys
     *            The pages keys on which the layout should be applied
     * @param focusedPrelayoutPage
     *            The focused prelayout page
     * @return If the check was successful or not
     */
    public boolean isPageLayoutCompatible(RasKeyObj rasKey, List<DpgKeyObj> dpgKeys, PrelayoutPage focusedPrelayoutPage) {
        boolean isPageLayoutCompatible = false;
        try {
            RasData pageLayout = (RasData) dataProvider.load(rasKey);
            isPageLayoutCompatible = PageLayoutUtils.isValidLayout(pageLayout, dpgKeys, focusedPrelayoutPage, dataProvider);
        } catch (ComoException e) {
            // Load failures are rethrown unchecked, so a failing check aborts the calling
            // assignment instead of counting as incompatible.
            throw new ComoRuntimeException(e);
        }
        return isPageLayoutCompatible;
    }

    @Override
    public void enableMode(LayoutMode mode, boolean createElement) {
        enableMode(mode);
        // The empty element is created in the raster field remembered from the selection context,
        // which may be null.
        if (createElement) {
            createEmptyElement(mode, selectionContextRasterFieldId);
        }
        // The data-edit action is shown and checked only while DATA_EDIT is among the active
        // modes.
        manageAction("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_DATA_EDIT_MODE, true, isModeInList(mode, LayoutMode.DATA_EDIT));
        refreshButtonStates();
        // After an element has been created the create action is disabled. This happens after
        // refreshButtonStates, so that call cannot re-enable it.
        if (createElement) {
            IPropertiesGroupAction prop = super.getActionById(LayoutInteractionModelBuilder.ACTION_CREATE_ELEMENT);
            prop.setEnabled(false);
        }
    }

  /**
   * Initialize the {@link LayoutMode layout mode}.
   * <br>A mode that is not visible switches to raster mode and only updates the push away raster
   * fields action.
   *
   * @param mode the mode to enable
   */
  public void enableMode(final LayoutMode mode) {
    this.selectedLayoutMode = mode;
    // For an invisible mode, selectedLayoutMode keeps that mode while the layout mode becomes
    // RASTER. The early return skips the assembly switch and all other action updates.
    if(mode.isVisible() == false)
    {
      setLayoutMode(LayoutMode.RASTER);
      IPropertiesGroupAction pushAction = this.getActionById("AdjustRasterFields");
      final LayoutInteractionModelBuilder limBuilder = this.getModelBuilder();
      SelectionContext selectionContext = getSelectionContext();
      Set<PrelayoutRasterField> prelayoutRasterFields = selectionContext.getPrelayoutObjects(PrelayoutRasterField.class);
      if (pushAction == null)
      {
        pushAction = limBuilder.buildPushAwayRasterFieldsAction();
      }
      pushAction.setVisible(getLayoutMode().equals(LayoutMode.RASTER));
      // The action is enabled only when exactly one raster field is selected.
      pushAction.setEnabled(!(prelayoutRasterFields.size() != 1));
      return;
    }
    switchAssemblyBridge(this.assemblyModelsMap.get(mode));
    // Clear the articles list for all modes other than Assignment and Data Edit
    if (!(LayoutMode.ASSIGNMENT.equals(mode)) && !(LayoutMode.DATA_EDIT.equals(mode)))
      this.selectedArticlesOfRasterfield = new ArrayList<>();
    // manage actions based on specific layout mode; visibility and availability
    // VisibilityActionGroup
    manageAction("VisibilityActionGroup",
        LayoutInteractionModelBuilder.ACTION_TOGGLE_COMPONENTS_VISIBILITY,
        isModeInList(mode, LayoutMode.LAYOUT),
        isModeInList(mode, LayoutMode.LAYOUT) && !getPrelayoutSettings().isRasterFieldLayoutMode());

    manageAction("VisibilityActionGroup",
        LayoutInteractionModelBuilder.ACTION_TOGGLE_ELEMENTS_VISIBILITY,
        isModeInList(mode, LayoutMode.RASTER, LayoutMode.ASSIGNMENT, LayoutMode.LAYOUT, LayoutMode.DATA_EDIT));

    manageAction("VisibilityActionGroup",
        LayoutInteractionModelBuilder.ACTION_TOGGLE_ELEMENTS_AREA_VISIBILITY,
        isModeInList(mode, LayoutMode.RASTER, LayoutMode.ASSIGNMENT, LayoutMode.LAYOUT, LayoutMode.DATA_EDIT));

    final boolean allowRasterFields = isRasterFieldsAllowed(mode);

    // In RASTER the raster field toggle is forced on. In the other modes it keeps its current
    // selection.
    manageAction("VisibilityActionGroup",
        LayoutInteractionModelBuilder.ACTION_TOGGLE_RASTER_FIELDS_VISIBILITY,
        isModeInList(mode, LayoutMode.RASTER, LayoutMode.ASSIGNMENT, LayoutMode.LAYOUT, LayoutMode.DATA_EDIT),
        isModeInList(mode, LayoutMode.RASTER) ||
            isActionSelected("VisibilityActionGroup",
                LayoutInteractionModelBuilder.ACTION_TOGGLE_RASTER_FIELDS_VISIBILITY));

    manageAction("VisibilityActionGroup",
        LayoutInteractionModelBuilder.ACTION_TOGGLE_RASTER_FIELD_DETAILS_VISIBILITY,
        isModeInList(mode, LayoutMode.RASTER, LayoutMode.ASSIGNMENT, LayoutMode.LAYOUT, LayoutMode.DATA_EDIT));

    // Switchouts follow isRasterFieldsAllowed. For example, they are enabled in LAYOUT only when
    // raster field layout mode is active.
    manageAction("VisibilityActionGroup",
        LayoutInteractionModelBuilder.ACTION_TOGGLE_SWITCHOUTS_VISIBILITY,
        allowRasterFields);

    manageAction("VisibilityActionGroup",
        LayoutInteractionModelBuilder.ACTION_TOGGLE_DOCUMENT_PREVIEW_VISIBILITY,
        isModeInList(mode, LayoutMode.RASTER, LayoutMode.ASSIGNMENT, LayoutMode.LAYOUT));

    // refresh buttons
    refreshButtonStates();
  }

  public boolean isRasterFieldsAllowed(final LayoutMode mode) {
    // && binds tighter than ||, so the raster field layout setting only matters for LAYOUT.
    return isModeInList(mode, LayoutMode.RASTER, LayoutMode.ASSIGNMENT, LayoutMode.DATA_EDIT)
        || getPrelayoutSettings().isRasterFieldLayoutMode() && isModeInList(mode, LayoutMode.LAYOUT);
  }

  /**
   * Determines if given mode is in list of modes
   */
  public static boolean isModeInList(final LayoutMode modeToCheck, final LayoutMode... modes) {
    // With no modes given the result is false. A null modeToCheck matches only a null entry.
    return Arrays.asList(modes).contains(modeToCheck);
  }

  /**
   * Switches to a synchronize documents assembly model for the first focused document and keeps
   * the currently active assembly model as backup.
   */
  private void showSynchronizeDocumentsDialog() {
    // If this runs while a synchronize model is already active, that model overwrites the backup.
    // get(0) throws when no document is focused. Which document counts as "first" follows the
    // iteration order of the focused key collection.
    this.assemblyInteractionModelBackup = this.activeAssemblyModel;
    final SynchronizeDocumentsAssemblyInteractionModel assemblyModel =
        new SynchronizeDocumentsAssemblyInteractionModel(this.dataProvider.getAssemblyInteractionDataProvider(),
            this.preferencesHolder, this.catalogTypeKey, getKatKey(),
            new ArrayList<>(getSelectionContext().getFocusedDocumentKeys()).get(0));
    this.switchAssemblyBridge(assemblyModel);
    this.setDirtyState(true);
  }

  /**
   * Switches back to the backed up assembly model, if there is one, and clears the backup.
   */
  public void restoreBackupAssemblyModel() {
    // Without a backup this does nothing, so a second call after a restore is harmless.
    if (null != this.assemblyInteractionModelBackup) {
      this.switchAssemblyBridge(this.assemblyInteractionModelBackup);
      this.assemblyInteractionModelBackup = null;
    }
  }

  public void switchAssemblyBridge(final AssemblyInteractionModel assemblyInteractionModel)
       {
    SafeGuard.notNull(assemblyInteractionModel, "The assembly model must not be null!");

    // Switching to the model that is already active is a no-op, so it is not hidden and shown
    // again.
    if (assemblyInteractionModel == this.activeAssemblyModel) {
      return;
    }

    // The old model is detached before the swap so that it no longer reports detail or save-needed
    // changes.
    if (this.activeAssemblyModel != null) {
      this.activeAssemblyModel.hide();
      this.activeAssemblyModel.removeModelListener(this.detailModelLstener);
      if (this.activeAssemblyModel instanceof ISaveableModel) {
        ((ISaveableModel) this.activeAssemblyModel)
            .removeSaveableModelListener(this.saveNeededChangeListerner);
      }
    }

    final List<ModelChangeEvent> changeEvents = new ArrayList<>();

    this.traverse("AssemblyViewGroup", (IFrameworkObject in) -> _lambda$switchAssemblyBridge$0(changeEvents, in));
    // Fire the collected change events in reverse order
    for (int i = changeEvents.size() - 1; i >= 0; i--) {
      fireModelChangedEvent(changeEvents.get(i));
    }

    this.activeAssemblyModel = assemblyInteractionModel;
    this.activeAssemblyModel.show();
    configureAssemblyModels(true, false);
    this.activeAssemblyModel.configure(this.configuration, this.uicModel, false, true, false);

    this.traverse("AssemblyViewGroup", (IFrameworkObject in) -> _lambda$switchAssemblyBridge$1(in));

    // Listeners are attached only after show and configure, so events raised during configuration
    // do not reach them.
    this.activeAssemblyModel.addModelListener(this.detailModelLstener);
    if (this.activeAssemblyModel instanceof ISaveableModel) {
      ((ISaveableModel) this.activeAssemblyModel)
          .addSaveableModelListener(this.saveNeededChangeListerner);
    }
    if (this.activeAssemblyModel instanceof LayoutAssemblyInteractionModel) {
      ((LayoutAssemblyInteractionModel)this.activeAssemblyModel).
          setLayoutModelToolbar(this.getToolBarActionSets());
    }
  }

  /**
   * Convenient forwarding for {@link #manageAction(String, String, boolean, boolean, List)}
   * without additional menu options
   *
   * @see #manageAction(String, String, boolean, boolean, List)
   */
  public void manageAction(final String groupId, final String actionId, final boolean isEnabled, final boolean isSelected) {
    // A null options list leaves the action's existing additional options untouched.
    this.manageAction(groupId, actionId, isEnabled, isSelected, null);
  }

  /**
   * Sets the enabled, selected and optionally the additionalMenuOptions state of given action
   *
   * @param groupId
   * @param actionId
   * @param isEnabled
   * @param isSelected
   * @param options
   */
  private void manageAction(final String groupId, final String actionId, final boolean isEnabled, final boolean isSelected,
                            final List<IMenuOption> options) {
    final PropertiesGroup group = this.getGroup(groupId);
    if (null != group) {
      final IPropertiesGroupAction action = group.getActionByID(actionId);
      if (null != action) {
        action.setEnabled(isEnabled);
        // The selected state is applied only to toggle actions. Other actions ignore isSelected.
        if (action.isToggle()) {
          action.setSelected(isSelected);
        }
        if (null != options) {
          action.setAdditionalOptions(options);
        }
      }
    }
  }

  /**
   * Convenient forwarding for {@link #changeActionTooltip(String, String, String)}
   *
   * @param groupId
   * @param actionId
   * @param toolTip
   */
  private void changeActionTooltip(final String groupId, final String actionId, final BlockTextId toolTip) {
    this.changeActionTooltip(groupId, actionId, this.dataProvider.getResourceText(toolTip));
  }

  /**
   * Sets the given {@code toolTip} to the action indicated by {@code actionId} in the group
   * specified by {@code groupId}
   *
   * @param groupId
   * @param actionId
   * @param toolTip
   */
  private void changeActionTooltip(final String groupId, final String actionId, final String toolTip) {
    final PropertiesGroup group = this.getGroup(groupId);

    if (null != group) {
      final IPropertiesGroupAction action = group.getActionByID(actionId);

      if (null != action) {
        action.setToolTip(toolTip);
      }
    }
  }

  @Override
  public void manageAction(final String groupId, final String actionId, final boolean isEnabled) {
    this.manageAction(groupId, actionId, isEnabled, null);
  }

  /**
   * Sets the enabled state and the additionalMenuOptions of specified action
   *
   * @param groupId
   * @param actionId
   * @param isEnabled
   * @param options
   */
  public void manageAction(final String groupId, final String actionId, final boolean isEnabled, final List<IMenuOption> options) {
    final PropertiesGroup group = this.getGroup(groupId);
    if (null != group) {
      final IPropertiesGroupAction action = group.getActionByID(actionId);
      if (null != action) {
        action.setEnabled(isEnabled);
        if (null != options) {
          action.setAdditionalOptions(options);
        }
      }
    }
  }

  /**
   * Manage enabled and visible state of specified action
   * <br>With a {@code toolbarGroupId}, only affects the first action with the given
   * {@code actionId} in the first action set of the {@code toolbarGroupId} toolbar that belongs to
   * {@code groupId}
   *
   * @param toolbarGroupId
   * @param groupId
   * @param actionId
   * @param isEnabled
   * @param options
   * @param isVisible
   */
  public void manageAction(final String toolbarGroupId, final String groupId, final String actionId, final boolean isEnabled,
                           final List<IMenuOption> options, final boolean isVisible) {
    // The enabled state is always set on the group's action. With a toolbar group, visibility and
    // enabled state go to the matching toolbar action only. Without one, visibility goes to the
    // group's action.
    this.manageAction(groupId, actionId, isEnabled, options);
    if (!StringUtils.isEmpty(toolbarGroupId)) {
      PropertiesGroup toolbarGroup = this.getGroup(toolbarGroupId);
      if (toolbarGroup != null) {

        // we can assume we are processing a toolbar
        final List<PropertiesGroupActionSet> actionSets = toolbarGroup.getActionSets();

        if (actionSets != null) {
          // only use the first action set with the same objectID
          final PropertiesGroupActionSet actionSet = actionSets.stream().filter(as -> as.getObjectId().equals(groupId))
              .findFirst()
              .orElse(null);

          if (actionSet != null) {
            // only use the first action with the same action id
            IPropertiesGroupAction action = actionSet.getAction(actionId);

            if (action != null) {
              action.setVisible(isVisible);
              action.setEnabled(isEnabled);
            }
          }

        }
      }
    } else {
      final PropertiesGroup group = this.getGroup(groupId);
      if (group != null) {
        final IPropertiesGroupAction action = group.getActionByID(actionId);
        if (action != null) {
          action.setVisible(isVisible);
        }
      }
    }
  }

  /**
   * Convenience method to execute an action without applying the MenuOption (explicitely)
   *
   * @param groupId
   * @param actionId
   * @throws ComoException
   */
  public void performGroupAction(final String groupId, final String actionId) throws ComoException {
    final PropertiesGroup group = this.getGroup(groupId);
    if (null != group) {
      final IPropertiesGroupAction action = group.getActionByID(actionId);
      if (null != action) {
        // The action is marked selected before it is handled, and no menu option is passed.
        action.setSelected(true);
        this.handleGroupAction(groupId, actionId, null);
      }
    }
  }

  protected void setAssemblyElementRasterFieldContext(final List<PrelayoutRasterField> rasterfields, final List<PrelayoutElement> elements,
                                                      final List<PrelayoutComponent> components) {
    String selectedRasterFieldId = "";
    // The id stays "" unless exactly one raster field is selected. With two selected raster
    // fields, their elements are still collected, but every assembly model gets its context
    // cleared.
    if (rasterfields.size() == 1) {
      final PrelayoutRasterField rasterField = rasterfields.get(0);
      selectedRasterFieldId = rasterField.getUniqueId();
    }
    // This is a fresh list that the next two calls extend in place. Raster field elements come
    // first, then the selected elements, then the parents of the selected components. Only the
    // last two steps skip keys that are already present.
    final List<ProKeyObj> elementsOfRasterFields = this.getElementsOfRasterFields(rasterfields);
    this.addLeftOutElementsOfRasterFields(elements, elementsOfRasterFields);
    this.addLeftOutElementsInComponentContext(components, elementsOfRasterFields);
    this.performAssemblyModelContextChange(selectedRasterFieldId, elementsOfRasterFields);
    // This is stored after the context change, so isLayoutModelContextChanged compares against the
    // previous selection.
    this.selectionContextRasterFieldId = selectedRasterFieldId;
  }

  protected void performAssemblyModelContextChange(final String selectedRasterFieldId, final List<ProKeyObj> elementsOfRasterFields,
                                                   final List<LayoutAssemblyInteractionModel> dirtyAssemblyModels, final boolean isOkButtonPressed) {
    // Nothing happens, not even a context change, unless OK was pressed and a list was given. A
    // failed save is logged and the remaining models are still saved. The context change still
    // follows.
    if ((isOkButtonPressed) && (dirtyAssemblyModels != null)) {
      for (final LayoutAssemblyInteractionModel assemblyModel : dirtyAssemblyModels) {
        try {
          assemblyModel.saveChanges(null, null);
          assemblyModel.handleRefreshedContent(true);
        } catch (final ComoException ce) {
          Logger.APPLICATION.error(ce);
        }
      }
      this.performAssemblyModelContextChange(selectedRasterFieldId, elementsOfRasterFields);
    }
  }

  protected void performAssemblyModelContextChange(final String rasterFieldId, final List<ProKeyObj> proKeys) {
    // Only the mode models in assemblyModelsMap receive the context. A synchronize documents model
    // set via showSynchronizeDocumentsDialog is not updated here.
    final Collection<LayoutAssemblyInteractionModel> assemblyModels = this.assemblyModelsMap.values();
    if (!this.isLayoutModelContextChanged(rasterFieldId, proKeys)) {
      return;
    }
    // Null and "" both clear the raster field, element and article context of every mode model,
    // not only the active one.
    if ((rasterFieldId == null) || rasterFieldId.isEmpty()) {
      for (final LayoutAssemblyInteractionModel assemblyInteractionModel : assemblyModels) {
        assemblyInteractionModel.setRasterfieldContext("");
        assemblyInteractionModel.setElementContext(Collections.emptyList());
        assemblyInteractionModel.setArticleContext(Collections.emptyList());
      }
    } else {
      for (final LayoutAssemblyInteractionModel assemblyInteractionModel : assemblyModels) {
        assemblyInteractionModel.setRasterfieldContext(rasterFieldId, proKeys);
        assemblyInteractionModel.setElementContext(proKeys);

        // In data edit mode, set the article context and refresh the bridge fields
        if (assemblyInteractionModel.getAssemblyMode() == AssemblyMode.DATA_EDIT) {
          if (proKeys.isEmpty()) {
            assemblyInteractionModel.setArticleContext(Collections.emptyList());
          } else {
            // Only the first element key supplies the article context. With several elements, the
            // articles of the others are not shown.
            final ProKeyObj proKey = proKeys.get(0);
            final List<ArtKeyObj> articleContext = this.getArticlesOfElement(proKey.getProkeyi());
            assemblyInteractionModel.setArticleContext(articleContext);
          }

          final Optional<AbstractModeDispatcher> optDispatcher = assemblyInteractionModel.getCurrentModeDispatcher();
          if (optDispatcher.isPresent()) {
            // The cast assumes that a model in DATA_EDIT assembly mode always runs a
            // DataEditDispatcher. Any other dispatcher fails with a ClassCastException.
            final DataEditDispatcher dataEditDispatcher = (DataEditDispatcher) optDispatcher.get();
            dataEditDispatcher.handleBridgeFieldsState();
          }
        }
      }
    }
  }

  protected boolean isLayoutModelContextChanged(final String rasterFieldId, final List<ProKeyObj> proKeys) {
    final boolean proKeysChanged =
        (this.getCurrentAssemblyModel() != null) && !this.getCurrentAssemblyModel().getCurrentElementKeys().equals(proKeys);
    // The context counts as changed when the raster field id goes from null to set or back, when
    // its text differs, or when the active model's element keys differ from proKeys. The third
    // clause never passes null to contentEquals, because the first clause already caught that
    // case. With no active assembly model, element changes are ignored.
    return ((rasterFieldId != null) && (this.selectionContextRasterFieldId == null)) || ((rasterFieldId == null) && (this.selectionContextRasterFieldId != null))
        || ((rasterFieldId != null) && !rasterFieldId.contentEquals(this.selectionContextRasterFieldId)) || proKeysChanged;
  }

  /**
   * This adds the parent element key of each component to elementKeys, which must therefore be
   * modifiable. The given component list is returned unchanged.
   */
  protected List<PrelayoutComponent> addLeftOutElementsInComponentContext(final List<PrelayoutComponent> prelayoutComponents, final List<ProKeyObj> elementKeys) {
    if ((prelayoutComponents != null) && (elementKeys != null)) {
      for (final PrelayoutComponent component : prelayoutComponents) {
        final PrelayoutElement prelayoutElement = component.getParent();
        final ProKeyObj proKey = prelayoutElement.getKey();
        if (!elementKeys.contains(proKey)) {
          elementKeys.add(proKey);
        }
      }
    }
    return prelayoutComponents;
  }

  /**
   * This adds each element's key to elementKeys unless it is already there. If either list is
   * null, nothing is added.
   */
  protected List<PrelayoutElement> addLeftOutElementsOfRasterFields(final List<PrelayoutElement> prelayoutElements, final List<ProKeyObj> elementKeys) {
    if ((prelayoutElements != null) && (elementKeys != null)) {
      for (final PrelayoutElement element : prelayoutElements) {
        final ProKeyObj proKey = element.getKey();
        if (!elementKeys.contains(proKey)) {
          elementKeys.add(proKey);
        }
      }
    }
    return prelayoutElements;
  }

  protected List<ProKeyObj> getElementsOfRasterFields(final List<PrelayoutRasterField> rasterfields) {
    final List<ProKeyObj> elementsOfRasterfield = new ArrayList<>();
    if (rasterfields != null) {
      for (final PrelayoutRasterField rasterField : rasterfields) {
        final List<ProKeyObj> assignedElements = this.getElementsOfRasterField(rasterField);
        elementsOfRasterfield.addAll(assignedElements);
      }
    }
    return elementsOfRasterfield;
  }

  /**
   * A null raster field contributes an empty list.
   */
  protected List<ProKeyObj> getElementsOfRasterField(final PrelayoutRasterField rasterfield) {
    if (rasterfield != null) {
      return rasterfield.getAssignedElements();
    }
    return new ArrayList<>();
  }

  public AssemblyInteractionModel getCurrentAssemblyModel() {
    return this.activeAssemblyModel;
  }

    /**
     * Refreshes the state of the toolbar buttons
     */
    public void refreshButtonStates() {
        SelectionContext selectionContext = getSelectionContext();
        // Read-only state is computed once and shared by every button that must stay disabled for
        // locked documents.
        boolean hasReadOnlyFocusedDocuments = selectionContext.hasReadOnlyFocusedDocuments(this.prelayoutModel.getDocumentLockState());
        this.refreshUnplaceButton(hasReadOnlyFocusedDocuments);
        this.refreshCreateElementButton(hasReadOnlyFocusedDocuments);

        this.setUndoState(this.commandQueue.mayUndo());
        this.setRedoState(this.commandQueue.mayRedo());

        List<PrelayoutSpread> focusedDocuments = selectionContext.getFocusedDocuments();
        boolean hasFocusedDocuments = !focusedDocuments.isEmpty();
        boolean isSingleDocumentFocused = 1 == focusedDocuments.size();
        boolean isDataEditMode = LayoutMode.DATA_EDIT.equals(this.getLayoutMode());

        this.manageAction("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_CREATE_DOC_PREVIEW_JOB, hasFocusedDocuments);

        this.manageAction("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_SYNC_LAYOUT_IF_SAME_ARTICLE, hasFocusedDocuments && !hasReadOnlyFocusedDocuments && !isDataEditMode);
        this.manageAction("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_RESEQUENCE_RASTERFIELDS, hasFocusedDocuments && !hasReadOnlyFocusedDocuments && !isDataEditMode);

        this.manageAction("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_SET_MY_JOBS_DONE, hasFocusedDocuments);
        this.manageAction("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_REMOVE_DOCUMENT, hasFocusedDocuments);
        this.manageAction("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_OPTION_APPLY_PAGE_LAYOUT, hasFocusedDocuments && !hasReadOnlyFocusedDocuments);
        // Compression is managed only while the feature is visible; otherwise its action is left
        // untouched.
        if (LagoFeature.COMPRESSION.isVisible()) {
            this.manageAction("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_COMPRESS_DOCUMENTS, hasFocusedDocuments);
        }
        // Synchronizing requires exactly one focused document, not merely some.
        this.manageAction("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_SYNCHRONIZE_DOCUMENTS, isSingleDocumentFocused);

        Set<PrelayoutObject<?>> prelayoutObjects = selectionContext.getPrelayoutObjects();
        // Exactly one object is selected and it is a raster field; anyMatch alone would also
        // accept a raster field inside a larger selection.
        boolean isSingleRasterfield = prelayoutObjects.stream().anyMatch(prelayoutObject -> prelayoutObject instanceof PrelayoutRasterField) && 1 == prelayoutObjects.size();
        this.manageAction("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_SPLIT, isSingleRasterfield && !hasReadOnlyFocusedDocuments && !isDataEditMode);

        boolean isComponentSelected = prelayoutObjects.stream().anyMatch(prelayoutObject -> prelayoutObject instanceof PrelayoutComponent) && 1 == prelayoutObjects.size();
        if (isComponentSelected) {
            // The cast cannot fail here, because the selection has exactly one object and anyMatch
            // has shown it to be a component.
            Optional<PrelayoutComponent> opt = prelayoutObjects.stream().map(prelayoutObject -> (PrelayoutComponent) prelayoutObject).findFirst();
            if (opt.isPresent()) {
                PrelayoutComponent prelayoutComponent = opt.get();
                this.componentSelectionListener.componentsSelectionChanged(Arrays.asList(prelayoutComponent.getKey()));
            }
        } else {
            // Any selection other than a single component is reported as empty, so listeners are
            // cleared even when raster fields or elements are selected.
            this.componentSelectionListener.componentsSelectionChanged(Collections.emptyList());
        }

        // Split/merge needs a single selected object. A raster field qualifies only with exactly
        // one assigned element (0 or 2 disables it), and an element always qualifies.
        boolean canSplitMerge = false;
        if (1 == prelayoutObjects.size()) {
            for (PrelayoutObject<?> prelayoutObject : prelayoutObjects) {
                if (prelayoutObject instanceof PrelayoutRasterField rasterfield) {
                    canSplitMerge = 1 == rasterfield.getAssignedElements()
                                                    .size();
                } else if (prelayoutObject instanceof PrelayoutElement) {
                    canSplitMerge = true;
                }
            }
        }
        this.manageAction("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_SPLIT_ELEMENT, canSplitMerge && !hasReadOnlyFocusedDocuments && !isDataEditMode);
        // Printing also depends on a temporary directory having been given.
        this.manageAction("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_PRINT, hasFocusedDocuments && null != this.tempDirectory);

        this.manageAction("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_SELECT_ALL_RASTER_FIELDS, this.isSelectAllRasterFieldsButtonAvailable(selectionContext));

        List<IMenuOption> additionalMenuOptions = new ArrayList<>();
        if (isSwapPagesButtonAvailable(selectionContext)) {
            additionalMenuOptions.add(MenuOption.createMenuOption(this.dataProvider.getResourceText(ActionsResId.PageLayoutSwappingAction_tooltiptext), "SwapPageLayouts"));
        }
        // The swap action is enabled for any two focused pages. The swap menu option is added only
        // when their layout types are compatible.
        this.manageAction("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_SWAP_PAGES, 2 == selectionContext.getFocusedPages()
                                                                                                             .size(), additionalMenuOptions);

        LayoutMode layoutMode = this.getLayoutMode();
        Set<PrelayoutRasterField> selectedRasterFields = selectionContext.getPrelayoutObjects(PrelayoutRasterField.class);
        IPropertiesGroupAction action = this.getActionById("AdjustRasterFields");
        // Raster field adjustment is shown only in RASTER mode and enabled for exactly one
        // selected raster field.
        action.setVisible(layoutMode.equals(LayoutMode.RASTER));
        action.setEnabled(1 == selectedRasterFields.size());

        this.resetOpenInPIMButton();

        // Asset orders need exactly one distinct article. For example, two variants sharing one
        // base key still count as one.
        boolean hasArticleContextForAssetOrder = 1 == this.getArticleContextForAssetOrder()
                                                          .size();

        if (LayoutMode.LAYOUT == this.getLayoutMode()) {
            PropertiesGroup group = this.getGroup("TOOLBAR_GROUP");
            if (null != group) {
                action = group.getActionByID(LayoutInteractionModelBuilder.ACTION_ASSET_ORDERS);
                if (null != action) {
                    // In LAYOUT mode, asset orders also require raster-field layout mode. The
                    // action is left alone if the group or action is absent.
                    action.setEnabled(this.prelayoutSettings.isRasterFieldLayoutMode() && hasArticleContextForAssetOrder);
                }
            }
        } else {
            this.manageAction("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_ASSET_ORDERS, hasArticleContextForAssetOrder);
        }

        LayoutModeDispatcher layoutModeDispatcher = this.getLayoutModeDispatcher();
        if (null != layoutModeDispatcher) {
            layoutModeDispatcher.refreshReplaceAssetButtonState();
        }
    }

    @Override
    public void setSelectedArticlesOfRasterfield(List<ArtKeyObj> selectedArticles) {
        // The list is copied, and null is stored as an empty list, so later changes by the caller
        // do not affect this state.
        this.selectedArticlesOfRasterfield = null != selectedArticles ? new ArrayList<>(selectedArticles) : new ArrayList<>();
    }

    /**
     * Collects the articles from the rasterfield selection and the whole rasterfield components selection.
     *
     * @return the list of article keys
     */
    private List<ArtKeyObj> getArticleContextForAssetOrder() {
        List<ArtKeyObj> retval = new ArrayList<>();
        // Articles of the raster field's assigned elements are collected only in LAYOUT mode and
        // only when exactly one object is selected.
        if (LayoutMode.LAYOUT == this.getLayoutMode()) {
            Set<PrelayoutObject<?>> prelayoutObjects = this.getSelectionContext()
                                                           .getPrelayoutObjects();
            if (1 == prelayoutObjects.size()) {
                for (PrelayoutObject<?> prelayoutObject : prelayoutObjects) {
                    if (prelayoutObject instanceof PrelayoutRasterField rasterfield) {
                        IAssemblyDataSupplier assemblyDataSupplier = this.getAssemblyDataSupplier();
                        List<ArtData> articles = assemblyDataSupplier.getArticlesOfElements(rasterfield.getAssignedElements());
                        for (ArtData article : articles) {
                            // Articles are deduplicated by their base key, and the first entry
                            // wins. Raster field articles therefore take precedence over the
                            // explicitly selected articles added below.
                            if (!containsArtBaseKey(retval, article.getArtkeyi())) {
                                retval.add(article.createKeyObj());
                            }
                        }
                    }
                }
            }
        }

        if (null != this.selectedArticlesOfRasterfield && !this.selectedArticlesOfRasterfield.isEmpty()) {
            for (ArtKeyObj artKey : this.selectedArticlesOfRasterfield) {
                if (!containsArtBaseKey(retval, artKey.getArtkeyi())) {
                    retval.add(artKey);
                }
            }
        }
        return retval;
    }

    private static boolean isSwapPagesButtonAvailable(SelectionContext selectionContext) {
        List<PrelayoutPage> focusedPages = selectionContext.getFocusedPages();
        if (2 != focusedPages.size()) {
            return false;
        }
        PrelayoutPage page1 = focusedPages.get(0);
        PageLayoutTypeEnum page1LayoutType = page1.getPageLayout()
                                                  .getPageLayoutType();
        PrelayoutPage page2 = focusedPages.get(1);
        PageLayoutTypeEnum page2LayoutType = page2.getPageLayout()
                                                  .getPageLayoutType();
        // Layouts are only checked when the two pages differ in type and sit on opposite sides.
        // Equal types, or two pages on the same side, count as swappable.
        if (!page1LayoutType.equals(page2LayoutType) && page1.isLeftSidePage() != page2.isLeftSidePage()) {
            // Both directions must hold, e.g. a left page with LEFT and a right page with RIGHT
            // fails, since neither page accepts the other's type.
            if (!isPageLayoutAllowed(page1, page2LayoutType)) {
                return false;
            }
            return isPageLayoutAllowed(page2, page1LayoutType);
        }
        return true;
    }

    /**
     * A left-hand page accepts only ANY or LEFT layouts, and a right-hand page only ANY or RIGHT;
     * every other type is rejected.
     */
    private static boolean isPageLayoutAllowed(PrelayoutPage page, PageLayoutTypeEnum newPageLayoutType) {
        if (page.isLeftSidePage()) {
            switch (newPageLayoutType) {
                case RASTPAGE_TYPE_ANY:
                case RASTPAGE_TYPE_LEFT:
                    break;
                default:
                    return false;
            }
        } else {
            switch (newPageLayoutType) {
                case RASTPAGE_TYPE_ANY:
                case RASTPAGE_TYPE_RIGHT:
                    break;
                default:
                    return false;
            }
        }
        return true;
    }

    private boolean isSelectAllRasterFieldsButtonAvailable(SelectionContext selectionContext) {
        // Selecting all raster fields needs the raster field type visible and at least one
        // selected page or document.
        if (!this.isLayoutObjectTypeVisible(LayoutObjectType.RASTERFIELD)) {
            return false;
        }
        List<PrelayoutSpread> selectedDocuments = selectionContext.getDocuments();
        List<PrelayoutPage> selectedPages = selectionContext.getPages();
        return !selectedPages.isEmpty() || !selectedDocuments.isEmpty();
    }

    /**
     * Resets the open-in-PIM button according to the current selection context.
     */
    @Override
    public void resetOpenInPIMButton() {
        // When open-in-PIM is disabled, the button is not rebuilt at all.
        if (this.getPrelayoutSettings()
                 .isOpenInPIMEnabled()) {
            SelectionContext selectionContext = this.getSelectionContext();
            // Document context needs exactly one focused document key.
            boolean hasDocumentContext = selectionContext.getFocusedDocumentKeys()
                                                         .size() == 1;
            boolean hasElementContext = !this.getSelectionContext()
                                             .getElements()
                                             .isEmpty();
            boolean hasArticleContext = null != this.selectedArticlesOfRasterfield && !this.selectedArticlesOfRasterfield.isEmpty();
            this.modelBuilder.rebuildOpenInPIMButton(hasDocumentContext, hasElementContext, hasArticleContext);
        }
    }

    private void refreshCreateElementButton(boolean hasReadOnlyFocusedDocuments) {
        boolean isButtonEnabled = false;
        SelectionContext selectionContext = this.getSelectionContext();
        Set<PrelayoutRasterField> selectedRasterFields = selectionContext.getPrelayoutObjects(PrelayoutRasterField.class);
        // Element creation needs exactly one selected raster field with no assigned element, and
        // no read-only focused document.
        if (!selectedRasterFields.isEmpty() && !hasReadOnlyFocusedDocuments && 1 == selectedRasterFields.size()) {
            PrelayoutRasterField prelayoutRasterField = selectedRasterFields.iterator()
                                                                            .next();
            isButtonEnabled = !prelayoutRasterField.hasAssignedElement();
        }
        this.manageAction("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_CREATE_ELEMENT, isButtonEnabled, false, null);
    }

    private void refreshUnplaceButton(boolean hasReadOnlyFocusedDocuments) {
        // The default tooltip is set first, so that RASTER mode can override it below and the
        // other modes keep the default.
        this.changeActionTooltip("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_UNPLACE, PreLayoutViewResId.ActionUnplaceTooltip);

        boolean isButtonEnabled = false;
        List<IMenuOption> additionalMenuOptions = new ArrayList<>();
        // The set is copied into a list so the first selected object can be taken by index.
        List<PrelayoutObject<?>> selectedPrelayoutObjects = new ArrayList<>(this.getSelectionContext()
                                                                                .getPrelayoutObjects());
        if (!selectedPrelayoutObjects.isEmpty() && !hasReadOnlyFocusedDocuments) {
            switch (this.getLayoutMode()) {
                case RASTER:
                    // RASTER mode looks only at the first selected object, whatever the selection
                    // size. The raster-field tooltip is applied even when that object is not a
                    // raster field.
                    PrelayoutObject<?> prelayoutObject = selectedPrelayoutObjects.get(0);
                    if (prelayoutObject instanceof PrelayoutRasterField rasterField) {
                        LayoutDocument document = this.layoutModel.getDocument(rasterField.getDocumentKey());
                        MRasterField rasterFieldAdjustment = document.getRasterFieldAdjustment(rasterField.getKey());
                        boolean rFAdjustmentPresent = null != rasterFieldAdjustment;
                        // Removing the adjustment is offered only for a customized raster field
                        // that has an adjustment. The button itself needs only the adjustment.
                        if (rasterField.isCustomized() && rFAdjustmentPresent) {
                            additionalMenuOptions.add(MenuOption.createMenuOption(this.dataProvider.getResourceText(PreLayoutViewResId.ActionRemoveRasterFieldAdjustmentTooltip), "UnplaceDeleteRfaAction"));
                        }
                        isButtonEnabled = rFAdjustmentPresent;
                    }
                    this.changeActionTooltip("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_UNPLACE, PreLayoutViewResId.ActionRemoveRasterFieldTooltip);
                    break;
                case ASSIGNMENT:
                case LAYOUT:
                    if (1 == selectedPrelayoutObjects.size()) {
                        prelayoutObject = selectedPrelayoutObjects.get(0);
                        if (prelayoutObject instanceof PrelayoutRasterField rasterField) {
                            LayoutDocument document = this.layoutModel.getDocument(rasterField.getDocumentKey());
                            MRasterField rasterFieldAdjustment = document.getRasterFieldAdjustment(rasterField.getKey());
                            boolean rFAdjustmentPresent = null != rasterFieldAdjustment;
                            // In ASSIGNMENT and LAYOUT modes, a raster field can be unplaced only
                            // when it has assigned elements and an adjustment.
                            isButtonEnabled = !rasterField.getAssignedElements()
                                                          .isEmpty() && rFAdjustmentPresent;
                        } else if (prelayoutObject instanceof PrelayoutElement || prelayoutObject instanceof PrelayoutComponent) {
                            isButtonEnabled = true;
                        }
                        if (isButtonEnabled) {
                            // The unplace-and-delete option appears exactly when unplacing is
                            // enabled.
                            additionalMenuOptions.add(MenuOption.createMenuOption(this.dataProvider.getResourceText(PreLayoutViewResId.ActionUnplaceAndDeleteTooltip), "UnplaceDeleteAction"));
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        this.manageAction("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_UNPLACE, isButtonEnabled, false, additionalMenuOptions);
    }

    @Override
    public void refreshViewControlButtonStates() {
        // View controls depend on whether any documents are open, not on the current selection.
        this.manageAction("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_ZOOM_IN, !this.documents.isEmpty());
        this.manageAction("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_ZOOM_OUT, !this.documents.isEmpty());
        this.manageAction("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_REFRESH_ALL, !this.documents.isEmpty());
        this.manageAction("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_VARIANTS_DIRECTION, !this.documents.isEmpty());
    }

    /**
     * An empty list counts as modifiable; a single non-modifiable object makes the whole list
     * non-modifiable.
     */
    public boolean isModifyable(List<? extends PrelayoutObject<?>> objects) {
        for (PrelayoutObject<?> prelayoutObject : objects) {
            if (!this.isModifyable(prelayoutObject)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks if the given prelayout object is modifiable.
     * The check is based on the read-only state and the current user of the object's spread and,
     * for raster fields, on the department access rights.
     *
     * @param object the prelayout object to be checked
     * @return true if object is modifiable, false otherwise
     */
    @Override
    public boolean isModifyable(PrelayoutObject<?> object) {
        boolean isModifyable = false;
        if (null != object) {
            PrelayoutObject<?> parent = object.getParent();
            // The walk starts at the parent, so a spread passed in directly is not matched against
            // itself. An object with no spread ancestor stays not modifiable.
            while (null != parent && !(parent instanceof PrelayoutSpread)) {
                parent = parent.getParent();
            }
            if (parent instanceof PrelayoutSpread prelayoutSpread) {
                // The spread must be writable and have a non-empty current user.
                isModifyable = !prelayoutSpread.isReadOnly() && !StringTools.isEmpty(prelayoutSpread.getDocument()
                                                                                                    .getCurrentUser());
            }

            if (object instanceof PrelayoutRasterField rasterfield) {
                // Department ID 0 means the raster field has no department restriction.
                boolean hasDepartmentAccess = 0 == rasterfield.getDepartmentID();
                RightsChecker rightsChecker = this.getLayoutDataProvider()
                                                  .getRightsChecker();
                if (0 != rasterfield.getDepartmentID()) {
                    hasDepartmentAccess = rightsChecker.mayAccessDepartment(new DepKeyObj(rasterfield.getDepartmentID()));
                }
                // Access to any one additional department grants access, even when the primary
                // department is denied.
                for (MDepartment department : rasterfield.getRasterField()
                                                         .getAdditionalDepartments()) {
                    if (rightsChecker.mayAccessDepartment(new DepKeyObj(department.getID()))) {
                        hasDepartmentAccess = true;
                        break;
                    }
                }
                // Department access can only narrow the spread result; it never makes a read-only
                // raster field modifiable.
                isModifyable &= hasDepartmentAccess;
            }
        }
        return isModifyable;
    }

    /**
     * Disposes the layout interaction model, its assembly models and the temporary directory,
     * and removes all variants of the focused documents.
     */
    @Override
    public void dispose() {
        // User settings are saved before the assembly models and the temporary directory are
        // disposed.
        this.saveUserSettings();
        for (AssemblyInteractionModel assemblyInteractionModel : this.assemblyModelsMap.values()) {
            assemblyInteractionModel.dispose();
        }
        // delete the temporary directory
        if (null != this.tempDirectory) {
            FileTools.deleteDir(this.tempDirectory);
        }
        // Remote side operations
        this.abortHiresThumbnailPolling();
        // All opened documents are preselected before the selection context is read below, and the
        // removal list is derived from that context.
        this.preselectDocuments(this.documents);
        RemoveSelectedDocumentsController resolver = new RemoveSelectedDocumentsController(this);

        // Remove all variants of the base document keys.
        SelectionContext selectionContext = this.getSelectionContext();
        Collection<DokKeyObj> focusedDocumentKeys = selectionContext.getFocusedDocumentKeys();
        // Several variants can share one base key, e.g. two focused variants of base 5 give [5].
        // Deduplication avoids collecting the same variants twice.
        List<Integer> baseDokKeys = focusedDocumentKeys.stream()
                                                       .map(DokKeyObj::getDokkeyi)
                                                       .distinct()
                                                       .toList();
        ArrayList<DokKeyObj> dokKeysToRemove = new ArrayList<>();
        for (Integer baseDokKey : baseDokKeys) {
            // collect all document variants from client data model
            List<DokKeyObj> dokVarKeys = this.layoutModel.getPhysicalDocumentVariants(baseDokKey);
            dokKeysToRemove.addAll(dokVarKeys);
        }
        resolver.removeSelectedDocuments(dokKeysToRemove, true);
    }

    public void handleVariantControlClicked(String rowKey, String columnId) {

        SafeGuard.notNull(rowKey);
        SafeGuard.notNull(columnId);

        // Row keys use "-" as separator in the planning-data tree and "_" in every other tree
        // mode.
        Map<String, AbstractDataSet> keys = RowKeyDeserializer.deserialize((LayoutInteractionPropertyId) this.getTreeMode(),
                                                                           rowKey,
                                                                           this.getTreeMode()
                                                                               .equals(LayoutInteractionPropertyId.ID_PLANNING_DATA)
                                                                                                                                    ? "-"
                                                                                                                                    : "_");

        if (columnId.equals("visibilityState")) {
            this.handleVisibilityChange(keys);
        } else if (columnId.equals("editState")) {
            this.handleEditabilityChange(keys);
        } else if (columnId.equals("disbandVariants")) {
            this.handleDisbandVariants(keys);
        }
        // Runs after every click, including clicks on columns none of the branches above handles.
        this.updateLayoutModel();
    }

    /**
     * Method to handle the clicked Disband-Variants Button. If the layout is
     * not saved, a warning-dialog pops up.
     *
     * @param keys
     *            the deserialized keys of the clicked tree row - can't be null
     */
    public void handleDisbandVariants(Map<String, AbstractDataSet> keys) throws NullPointerException {
        // With unsaved changes the disband runs only inside the dialog callback, and only if
        // saveLayout returns true; otherwise nothing is disbanded.
        if (this.isLayoutModelDirty()) {
            LayoutInteractionDialogFactory.showSaveConfirmBeforePagelayoutDialog(this, () -> {
                if (saveLayout()) {
                    handleDisbandVariantsImpl(keys);
                }
            });
        } else {
            this.handleDisbandVariantsImpl(keys);
        }
    }

    protected void handleDisbandVariantsImpl(Map<String, AbstractDataSet> keys) {

        SafeGuard.notNull(keys);

        final AdcKeyObj adcKey = (AdcKeyObj) keys.get(AdcData.TABLEINFO.getTable());
        final DokKeyObj dokKey = (DokKeyObj) keys.get(DokData.TABLEINFO.getTable());
        final KavKeyObj kavKey = (KavKeyObj) keys.get(KavData.TABLEINFO.getTable());
        final HirKeyObj hirKey = (HirKeyObj) keys.get(HirData.TABLEINFO.getTable());
        final ILayoutInteractionModelDataProvider dataProvider = this.getLayoutDataProvider();
        final AdvertisingCircleAccessor aca = this.getAdvertisingCircleAccessor();
        // The field variantInfoAccessor is read directly in the single-variant branch below, not
        // through this getter.
        this.getVariantInfoAccessor();

        // Cached compression statistics are dropped because extracting variants changes the
        // compression they were computed from.
        this.statisticsCache.clear();

        Optional<DokKeyObj> optDokKey = null;

        if (dokKey != null && kavKey != null) {

            try {
                // The head-variant lookup key combines the document key with the clicked variant
                // key.
                final DokKeyObj headVariantKey = new DokKeyObj(dokKey.getDokkeyi(), kavKey.getKavkeyi());
                optDokKey = dataProvider.getHeadVariant(headVariantKey);
            } catch (ComoException ce) {
                Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
            }

            // A null here means the head-variant lookup threw and was only logged. Both null and
            // empty fall through to the else branch, which treats the clicked document and variant
            // as the head variant itself.
            if (optDokKey != null && optDokKey.isPresent()) {

                if (adcKey != null) {

                    final List<KavKeyObj> adcKavs = aca.getAssignedVariants(adcKey);
                    // For example a circle with variants 3 and 7 yields kavs {3, 7}.
                    final int[] kavs = adcKavs.stream()
                                              .mapToInt(KavKeyObj::getKavkeyi)
                                              .toArray();
                    this.extractVariantsFromCompression(optDokKey.get(), IntArray.newInstance(kavs));
                } else if (hirKey != null) {

                    final List<AdcKeyObj> adcKeyList = this.dataProvider.getAdvertisingCircleKeys(hirKey);
                    // Variants of all advertising circles under the hierarchy node are
                    // concatenated without removing duplicates, so a variant assigned to two
                    // circles appears twice.
                    final int[] kavs = adcKeyList.stream()
                                                 .flatMap(advertisingCircleKey -> aca.getAssignedVariants(advertisingCircleKey).stream())
                                                 .mapToInt(KavKeyObj::getKavkeyi)
                                                 .toArray();
                    this.extractVariantsFromCompression(optDokKey.get(), IntArray.newInstance(kavs));
                } else {

                    // Only the single-variant case also makes the variant editable and remembers
                    // its head variant in disbandedVariantDokKeyObj.
                    this.extractVariantsFromCompression(optDokKey.get(), IntArray.newInstance(new int[] { kavKey.getKavkeyi() }));
                    this.variantInfoAccessor.setEditable(kavKey, true);
                    this.setEditability(List.of(kavKey), true);
                    this.disbandedVariantDokKeyObj = optDokKey.get();
                }
            } else {

                final DokKeyObj headVariant = new DokKeyObj(dokKey.getDokkeyi(), kavKey.getKavkeyi());
                this.extractVariantsFromCompression(headVariant, IntArray.newInstance(new int[] { kavKey.getKavkeyi() }));
            }
        }
        // rebuild the dok-data
        this.modelBuilder.getTreeDataBuilder().reload(List.of(dokKey.getDokkeyi()));

        this.refreshVariantAndPlanningView(true, true, false);
        this.setReloadNeeded(true);
    }

    /**
     * Toggles editability. An "AllVariants" key with a variant value toggles that variant; with a
     * null value all head variants are toggled as a group; otherwise the row's KAV key is toggled.
     */
    protected void handleEditabilityChange(Map<String, AbstractDataSet> keys) throws NullPointerException {

        SafeGuard.notNull(keys);

        final VariantInfoAccessor via = this.getVariantInfoAccessor();
        // Set here and not reset anywhere in this method.
        this.skipSpecialRefreshHandling = true;

        if (keys.containsKey("AllVariants")) {

            if (keys.get("AllVariants") != null) {

                final AbstractDataSet dataSet = keys.get("AllVariants");
                final Class<?> dataSetClass = dataSet.getClass();

                if (dataSet != null && dataSetClass.isAssignableFrom(KavKeyObj.class)) {

                    final KavKeyObj kavKey = (KavKeyObj) dataSet;
                    // The new state is computed once, so the model and the accessor receive the
                    // same value.
                    final boolean isEditable = !via.isEditable(kavKey);
                    this.setEditability(Arrays.asList(kavKey), isEditable);
                    via.setEditable(kavKey, isEditable);
                }

            } else {

                final List<KavKeyObj> kavKeys = this.modelBuilder.getAllHeadVariants();
                // Group toggle: if every head variant is editable all become non-editable,
                // otherwise all become editable.
                final boolean isAllEditable = via.isAllEditable(kavKeys);
                this.setEditability(kavKeys, !isAllEditable);
                via.setAllEditable(kavKeys, !isAllEditable);
            }
        } else {

            // Only the row's KAV key is used; a row without one toggles nothing, but the refreshes
            // below still run.
            final Optional<AbstractDataSet> optKavKey = keys.entrySet()
                                                            .stream()
                                                            .filter(entry -> entry.getKey()
                                                                                  .equals(KavData.TABLEINFO.getTable()))
                                                            .map(Map.Entry::getValue)
                                                            .findFirst();
            if (optKavKey.isPresent()) {

                final KavKeyObj kavKey = (KavKeyObj) optKavKey.get();
                this.setEditability(Arrays.asList(kavKey), !this.variantInfoAccessor.isEditable(kavKey));
                this.variantInfoAccessor.setEditable(kavKey, !this.variantInfoAccessor.isEditable(kavKey));
            }
        }

        this.refreshModel();
        this.refreshNavigationTreeData();

        final LayoutMode layoutMode = this.getLayoutMode();
        final AssemblyInteractionModel aim = this.getLayoutAssemblyInteractionModel(layoutMode);
        // The assembly interaction model of the current layout mode is notified after the
        // refreshes.
        aim.editabilityButtonClicked();
    }

    /**
     * Shows or hides the given variants, then stores the whole visible set sorted by variant name.
     */
    protected void setDocumentVariantsVisible(List<KavKeyObj> kavKeys, boolean isVisible) {

        final PrelayoutModel prelayoutModel = this.getPrelayoutModel();
        final List<KavKeyObj> currentVisibleVariantKeys = prelayoutModel.getVariants();
        final Set<KavKeyObj> visibleVariants = new HashSet<>();
        visibleVariants.addAll(currentVisibleVariantKeys);

        // add or remove current set of variants to a set
        // so that a variant is only once in it
        for (final KavKeyObj kavKey : kavKeys) {

            if (isVisible) {

                if (!visibleVariants.contains(kavKey)) {
                    visibleVariants.add(kavKey);
                }
            } else {

                visibleVariants.remove(kavKey);
            }
        }

        // build a map from the variant name to the variant key
        final Map<String, KavKeyObj> visibleVariantsMap = new HashMap<>();

        for (final KavKeyObj kavKeyObj : visibleVariants) {
            try {
                // A failed load throws before setVariants is reached, so the prelayout model's
                // variant list stays as it was.
                final KavData kavData = (KavData) this.dataProvider.load(kavKeyObj);
                // Variants are keyed by name, so two variants with the same name collapse into one
                // entry and only the last one loaded stays visible.
                visibleVariantsMap.put(kavData.getKavbezc(), kavKeyObj);
            } catch (ComoException e) {
                Logger.APPLICATION.error(e);
                throw new ComoRuntimeException(e);
            }
        }
        // sort the inserted variants by name
        final List<KavKeyObj> visibleVariantsSorted = visibleVariantsMap.entrySet()
                                                                        .stream()
                                                                        .sorted(Comparator.comparing(Map.Entry::getKey))
                                                                        .map(Map.Entry::getValue)
                                                                        .collect(Collectors.toList());

        // set the sorted variants list
        prelayoutModel.setVariants(visibleVariantsSorted);

        // refresh the model
        this.refreshModel();
        this.refreshNavigationTreeData();
    }

    protected void handleVisibilityChange(Map<String, AbstractDataSet> keys) {

        SafeGuard.notNull(keys);

        final VariantInfoAccessor via = this.getVariantInfoAccessor();
        final LayoutModel layoutModel = this.getLayoutModel();

        // get the document keys managed by this model
        final Set<DokKeyObj> managedDocumentKeys = this.getDocuments();
        // Several managed keys can share one base document with different variants; distinct
        // leaves each base document once.
        final List<Integer> baseDocumentKeys = managedDocumentKeys.stream()
                                                                  .map(DokKeyObj::getDokkeyi)
                                                                  .distinct()
                                                                  .collect(Collectors.toList());

        // Collects the physical variants of every managed base document, deduplicated by variant
        // key; documents 10 with variants 1 and 2 and 11 with variants 2 and 3 give variants 1, 2
        // and 3.
        final List<KavKeyObj> variantKeys = baseDocumentKeys.stream()
                                                            .flatMap(baseDokKey -> layoutModel.getPhysicalDocumentVariants(baseDokKey).stream())
                                                            .map(DokKeyObj::getDokkavkeyi)
                                                            .distinct()
                                                            .map(KavKeyObj::new)
                                                            .collect(Collectors.toList());

        if (keys.containsKey("AllVariants")) {

            if (keys.get("AllVariants") != null) {

                final AbstractDataSet dataSet = keys.get("AllVariants");

                if (dataSet != null && dataSet.getClass()
                                              .isAssignableFrom(KavKeyObj.class)) {

                    final KavKeyObj kavKey = (KavKeyObj) dataSet;
                    final boolean isVisible = via.isVisible(kavKey);
                    this.setVisibility(Arrays.asList(kavKey), !isVisible);
                }
            } else {

                // Same group rule as for editability: all visible turns all invisible, otherwise
                // all become visible.
                final boolean isAllVisible = via.isAllVisible(variantKeys);
                via.setAllVisible(variantKeys, !isAllVisible);
                this.setVisibility(variantKeys, !isAllVisible);
            }
        } else {

            final Optional<AbstractDataSet> optKavKey = keys.entrySet()
                                                            .stream()
                                                            .filter(entry -> entry.getKey()
                                                                                  .equals(KavData.TABLEINFO.getTable()))
                                                            .map(Map.Entry::getValue)
                                                            .findFirst();
            if (optKavKey.isPresent()) {

                final KavKeyObj kavKey = (KavKeyObj) optKavKey.get();
                final boolean isVisible = via.isVisible(kavKey);
                this.setVisibility(List.of(kavKey), !isVisible);
            }
        }

        // Only marks a refresh as needed; handleVariantControlClicked updates the layout model
        // afterwards.
        this.setRefreshNeeded(true);
    }

    /**
     * Copies the element into every editable variant of the page's document and places the first
     * new element key at the given position.
     */
    private void placeElement(ProKeyObj proKey, PrelayoutPage page, int x, int y) throws NoEditableVariantsException {
        final IAssemblyDataSupplier assemblyDataSupplier = this.getAssemblyDataSupplier();
        final List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(page.getParent()
                                                                                                     .getDocumentKey()
                                                                                                     .getDokkeyi(),
                                                                                                LagoDbObjType.DBOBJTYPE_DOK);

        // create a copy of the Element at the given position
        int relX = x - (int) (page.getPageIndex() * page.getBounds().width);
        final ElementCopySettings settings = new ElementCopySettings(this.getCopyMode());
        // Only the first new element key goes to the place command, together with all target
        // variants.
        final ElementChangeLog copyResults = assemblyDataSupplier.getElementHandler()
                                                                 .createElementsIfNotExists(proKey, targetVariants, settings);

        // place the copy
        this.addCommand(new PlaceElementCommand(copyResults.getNewProKeys()
                                                                       .getKey(0),
                                                page.getKey()
                                                    .getDpgdokkeyi(),
                                                targetVariants,
                                                page.getKey()
                                                    .getDpgdokkeyi(),
                                                page.getPageIndex(),
                                                new LayoutPoint(relX, y)));

    }

    /**
     * Each variant is reported at most once, and inaccessibility takes precedence over missing
     * edit rights. Empty entries are left out, so an empty result means every variant passed.
     */
    private List<IFeedbackEntry> checkVariantPermissions(List<KavKeyObj> kavKeys, DokKeyObj dokKey) {
        List<IFeedbackEntry> feedbackEntries = new ArrayList<>();

        VariantPermissionFeedbackEntry notAccessibleVariants = new VariantPermissionFeedbackEntry(FeedbackTypeEnum.VARIANTS_NOT_ACCESSIBLE);
        VariantPermissionFeedbackEntry notEditableVariants = new VariantPermissionFeedbackEntry(FeedbackTypeEnum.VARIANTS_NOT_EDITABLE);

        final IAssemblyDataSupplier assemblyDataSupplier = this.getAssemblyDataSupplier();

        // get the variants of the document the user may edit
        final List<KavKeyObj> editableVariants = assemblyDataSupplier.getEditableVariantsOfContext(dokKey.getDokkeyi(),
                                                                                                  LagoDbObjType.DBOBJTYPE_DOK);

        for (KavKeyObj kavKeyObj : kavKeys) {
            if (!this.getVariantInfoAccessor()
                     .isAccessible(kavKeyObj)) {

                notAccessibleVariants.addVariant(kavKeyObj, this.getVariantInfoAccessor()
                                                                .getDisplayName(kavKeyObj));
            } else if (!editableVariants.contains(kavKeyObj)) {
                notEditableVariants.addVariant(kavKeyObj, this.getVariantInfoAccessor()
                                                              .getDisplayName(kavKeyObj));
            }

        }

        if (!notAccessibleVariants.isEmpty()) {
            feedbackEntries.add(notAccessibleVariants);
        }
        if (!notEditableVariants.isEmpty()) {
            feedbackEntries.add(notEditableVariants);
        }

        return feedbackEntries;
    }

    /**
     * An empty article list does nothing. Variants that may not create elements are reported and
     * kept out of the further permission checks.
     */
    @Override
    public void placeArticle(final List<ArtKeyObj> articleVariants, final PrelayoutPage page, int x, int y) throws NoEditableVariantsException {

        if (articleVariants.isEmpty()) {
            return;
        }

        ElementRightsChecker elementRightsChecker = this.dataProvider.getRightsChecker()
                                                                     .createElementRightsChecker();

        FeedbackCollector feedbackContainer = new FeedbackCollector();

        List<KavKeyObj> variantsToCheck = new ArrayList<>();

        VariantPermissionFeedbackEntry elementCreationDeniedVariants = new VariantPermissionFeedbackEntry(FeedbackTypeEnum.VARIANTS_ELEMENT_CREATION_DENIED);

        for (ArtKeyObj currArtKey : articleVariants) {

            // The variant key is taken from the article's variant key.
            KavKeyObj kavKey = new KavKeyObj(currArtKey.getArtkavkeyi());

            if (!elementRightsChecker.mayCreateElement(kavKey, false)) {
                elementCreationDeniedVariants.addVariant(kavKey, this.getVariantInfoAccessor()
                                                                     .getDisplayName(kavKey));
            } else {
                variantsToCheck.add(kavKey);
            }

        }

        if (!elementCreationDeniedVariants.isEmpty()) {
            feedbackContainer.addFeedback(elementCreationDeniedVariants);
        }

        feedbackContainer.addAllFeedback(this.checkVariantPermissions(variantsToCheck, page.getDocument()
                                                                                           .getKey()));

        // Any single problem cancels placement for all articles; nothing is created until every
        // variant has passed.
        if (feedbackContainer.hasFeedback()) {

            IAssemblyDataSupplier assemblyDataSupplier = this.getAssemblyDataSupplier();
            assemblyDataSupplier.showErrorDialog(feedbackContainer.toString());
            return;
        }

        // save all newly created elements in a local variable
        final Map<ProKeyObj, Boolean> createElementsOutOfArticles = this.dataProvider.createElementsOutOfArticles(articleVariants,
                                                                                                                  page.getDocument()
                                                                                                                      .getKey(),
                                                                                                                  this.getCopyMode());

        final List<DataSetKey> createdElements = new ArrayList<>(createElementsOutOfArticles.keySet());

        // Nothing is placed when no element was created; only the first created element is handed
        // to placeElement.
        if (!createdElements.isEmpty()) {
            this.getModelPopulator().populateNewEntities(createdElements);
            this.placeElement((ProKeyObj) createdElements.get(0), page, x, y);
        }
    }

    /**
     * Places logo components on the variants of an element that the user may edit, after rights
     * and cluster checks.
     */
    private void placeLogoComponent(LvaKeyObj lvaKeyObj, PrelayoutElement element, int x, int y) {
        final IAssemblyDataSupplier assemblyDataSupplier = this.getAssemblyDataSupplier();
        final List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(element.getDocumentKey()
                                                                                                       .getDokkeyi(),
                                                                                                LagoDbObjType.DBOBJTYPE_DOK);

        ComponentRightsChecker rightsChecker = this.dataProvider.getRightsChecker()
                                                                .createComponentRightsChecker();

        // get prokeyobjs for elements which belong to the selected variants
        List<ProKeyObj> elementKeys = new ArrayList<>();
        // Only element variants whose variant is among the editable target variants receive the
        // component.
        for (final ProKeyObj proKeyObj : this.layoutModel.getElementVariants(element.getKey().getProkeyi())) {

            if (targetVariants.contains(new KavKeyObj(proKeyObj.getProkavkeyi()))) {
                elementKeys.add(proKeyObj);
            }
        }

        if (!rightsChecker.mayCreateComponent(elementKeys.toArray(new ProKeyObj[] {}), false)) {
            assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
            return;
        }

        // if the cluster feature is activated, each element must be in the
        // same cluster as the logo variant unless that one is global
        try {
            final ClusterHelper clusterHelper = this.getLayoutDataProvider()
                                                    .getClusterHelper();

            if (clusterHelper.isClusterFeatureOn()) {
                // get the cluster of each element which will get the new component
                Set<CltKeyObj> clustersOfElement = new HashSet<>();
                for (ProKeyObj proKeyObj : elementKeys) {
                    // Elements in the same cluster collapse into one entry of the set.
                    clustersOfElement.add(clusterHelper.getClusterOfElement(proKeyObj));
                }

                CltKeyObj clusterOfLogoVariant = clusterHelper.getClusterOfLogoVariant(lvaKeyObj);

                // The check passes when the logo variant's cluster is global, or when at least one
                // of the element variants shares that cluster.
                if (!ClusterHelper.isGLOBALcluster(clusterOfLogoVariant) && !clustersOfElement.contains(clusterOfLogoVariant)) {
                    assemblyDataSupplier.showErrorDialog(this.getLayoutDataProvider()
                                                             .getResourceText(PluginResId.CreateCmp_Warning_SelectionContains));
                    return;
                }
            }
        } catch (ComoException e) {
            // Lookup failures become runtime exceptions; no component has been created at this
            // point.
            Logger.APPLICATION.error(e);
            throw new ComoRuntimeException(e);
        }

        // store all newly created komKeys in a local variable
        final List<KomKeyObj> createdKeys = new ArrayList<>();

        // One component set is created for the target variants, referencing the element and the
        // template document of the page's document.
        createdKeys.addAll(this.dataProvider.createComponents(lvaKeyObj, targetVariants, element.getKey()
                                                                                                .getProkeyi(),
                                                              element.getParent()
                                                                     .getParent()
                                                                     .getDocument()
                                                                     .getTemplateDocumentKey()));
        this.getModelPopulator().populateNewEntities(createdKeys);

        // For a global template every variant of the element must be among the editable target
        // variants; if one is not, an error is shown and none of the created components are
        // placed.
        if (this.isGlobalTemplate(lvaKeyObj)) {
            // check if all variants of the element are editable
            for (ProKeyObj proKey : this.layoutModel.getElementVariants(element.getKey().getProkeyi())) {
                if (!targetVariants.contains(new KavKeyObj(proKey.getProkavkeyi()))) {
                    assemblyDataSupplier.showErrorDialog(this.getLayoutDataProvider()
                                                             .getResourceText(PreLayoutViewResId.ComponentPlacementInsufficientRights));
                    return;
                }
            }
        }

        for (final KomKeyObj komKey : createdKeys) {
            final LayoutComponent component = this.layoutModel.getComponent(komKey);
            // Each component is placed on the element's page relative to the element's origin; the
            // bounds are truncated to int.
            this.placeComponent(component.getKey(),
                                element.getParent(),
                                x,
                                y,
                                (int) element.getBounds().x,
                                (int) element.getBounds().y,
                                true);
        }

        this.refreshEleRasSelection(true);
    }

	/**
	 * A Lvakvtkeyi of 0 marks the template as global. If loading fails, the error is logged and
	 * the template counts as not global.
	 */
	private boolean isGlobalTemplate(final LvaKeyObj lvaKeyObj) {
		LvaData lvaData = null;
		try {
			lvaData = (LvaData) dataProvider.load(lvaKeyObj);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}
		return null != lvaData && 0 == lvaData.getLvakvtkeyi();
	}

	private void placeImageComponent(BldKeyObj bldKeyObj, PrelayoutElement element, int dropX, int dropY) {
		IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
		List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(element.getDocumentKey().getDokkeyi(),
				LagoDbObjType.DBOBJTYPE_DOK);
		// Only element variants that are editable in the document's context count for the rights
		// check. If none are editable, an empty array is checked.
		List<ProKeyObj> elementKeys = new ArrayList<ProKeyObj>();
		for (ProKeyObj proKey : layoutModel.getElementVariants(element.getKey().getProkeyi())) {
			if (targetVariants.contains(new KavKeyObj(proKey.getProkavkeyi()))) {
				elementKeys.add(proKey);
			}
		}
		ComponentRightsChecker rightsChecker = dataProvider.getRightsChecker().createComponentRightsChecker();
		if (!rightsChecker.mayCreateComponent(elementKeys.toArray(new ProKeyObj[0]), false)) {
			assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
			return;
		}

		Date currentDate;
		BldData bldData;
		BidData bidData;
		try {
			ClusterHelper clusterHelper = getLayoutDataProvider().getClusterHelper();
			if (clusterHelper.isClusterFeatureOn()) {
				Set<CltKeyObj> clusterKeysForElements = new HashSet<CltKeyObj>();
				for (ProKeyObj elementKey : elementKeys) {
					clusterKeysForElements.add(clusterHelper.getClusterOfElement(elementKey));
				}
										
				CltKeyObj[] clusterKeysForImage = getLayoutDataProvider().getClustersOfObject(bldKeyObj, LagoDbObjType.DBOBJTYPE_BLD);
				// An image with no clusters passes. Otherwise it must share at least one cluster
				// with the element variants being targeted.
				if (0 < clusterKeysForImage.length) {
					boolean imageFitsIntoCluster = false;
					
					for (CltKeyObj cltKeyObj : clusterKeysForImage) {
						if (clusterKeysForElements.contains(cltKeyObj)) {
							imageFitsIntoCluster = true;
							break;
						}
					}
					
					if (!imageFitsIntoCluster) {
						assemblyDataSupplier.showErrorDialog(getLayoutDataProvider().getResourceText(PluginResId.CreateCmp_Error_BldDifferentCluster));
						return;
					}
				}
			}

			currentDate = getLayoutDataProvider().getCurrentDate();
			bldData 	= (BldData) getLayoutDataProvider().load(bldKeyObj);
			// Loading errors are logged and rethrown unchecked, so the drop aborts before any
			// component is created.
			bidData 	= (BidData) getLayoutDataProvider().load(new BidKeyObj(bldData.getBldbidkeyi()));
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}

		// The image is rejected if Bldnvls or Blddels is positive, if a non-default Bldused lies
		// before now, or if a non-default Bldvfrd lies after now.
		if (  0 < bldData.getBldnvls() || 0 < bldData.getBlddels() 
				|| ( ! CMDate.isDefaultDate(bldData.getBldused()) && bldData.getBldused().before(currentDate))
				|| ( ! CMDate.isDefaultDate(bldData.getBldvfrd()) && bldData.getBldvfrd().after(currentDate))) {
			assemblyDataSupplier.showErrorDialog(getLayoutDataProvider().getResourceText(PluginResId.CreateCmp_Warningmessage_Picture));
			return;
		}
		if (bidData.getBidatys() != MediaClassEnum.IMAGE.value) {
			assemblyDataSupplier.showErrorDialog(getLayoutDataProvider().getResourceText(PreLayoutViewResId.SelectedAssetIsNotImage));
			return;
		}
		List<KomKeyObj> keys = new ArrayList<KomKeyObj>();
		keys.addAll(dataProvider.createComponents(bldKeyObj, targetVariants, element.getKey().getProkeyi()));
		getModelPopulator().populateNewEntities(keys);
			
		// Every variant of the element must be editable. This runs after the components were
		// created and populated, so on failure they stay in the model but are not placed.
		for (ProKeyObj proKey : layoutModel.getElementVariants(element.getKey().getProkeyi())) {
			if ( ! targetVariants.contains(new KavKeyObj(proKey.getProkavkeyi()))) 
			{
				assemblyDataSupplier.showErrorDialog(getLayoutDataProvider().getResourceText(PreLayoutViewResId.ComponentPlacementInsufficientRights));
				return;
			}			
			
		}
		
		// TODO: for correct model populating ensure the keys here is same as actually created components (in most cases there is just one key in list)
		for ( KomKeyObj newKey : keys) {
			LayoutComponent layoutComponent = layoutModel.getComponent(newKey);
			placeComponent(layoutComponent.getKey(), element.getParent(), dropX, dropY, (int) element.getBounds().x, (int) element.getBounds().y, true);
		}

		refreshEleRasSelection(true);
	}

	private void placeComponentTemplate(KypKeyObj kypKeyObj, PrelayoutElement element, int dropX, int dropY) {
		IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
		List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(element.getDocumentKey().getDokkeyi(),
				LagoDbObjType.DBOBJTYPE_DOK);
		
		ComponentRightsChecker rightsChecker = dataProvider.getRightsChecker().createComponentRightsChecker();
		List<ProKeyObj> elementKeys = new ArrayList<ProKeyObj>();
		for (ProKeyObj proKey : layoutModel.getElementVariants(element.getKey().getProkeyi())) {
			if (targetVariants.contains(new KavKeyObj(proKey.getProkavkeyi()))) {
				elementKeys.add(proKey);
			}
		}
		if ( ! rightsChecker.mayCreateComponent(elementKeys.toArray(new ProKeyObj[0]), false)) {
			assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
			return;
		}

		KypData kypData = null;
		try {
			kypData = (KypData) dataProvider.load(kypKeyObj);

			// Logo templates are refused unless the key is the RAWTEXT standard key. A null
			// kypData passes this check.
			if(ComponentTemplateStdKeysEnum.RAWTEXT.value != kypKeyObj.getKypkeyi() 
					&& null != kypData && kypData.getKyptyps() == ComponentTypeEnum.TYPE_LOGO.value) {
				assemblyDataSupplier.showErrorDialog(
						getLayoutDataProvider().getResourceText(PluginResId.CreateCmp_Warningmessage_LogoKyps)
						);
				return;
			}

		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}

		List<KomKeyObj> keys = new ArrayList<KomKeyObj>();
		keys.addAll(dataProvider.createComponents(kypKeyObj, targetVariants, element.getKey().getProkeyi()));
		getModelPopulator().populateNewEntities(keys);

		// For global templates every variant of the element has to be editable.
		if(null != kypData && 0 == kypData.getKypkvtkeyi()) {
			for (ProKeyObj proKey : layoutModel.getElementVariants(element.getKey().getProkeyi())) {
				if ( ! targetVariants.contains(new KavKeyObj(proKey.getProkavkeyi()))) {
					assemblyDataSupplier.showErrorDialog(getLayoutDataProvider().getResourceText(PreLayoutViewResId.ComponentPlacementInsufficientRights));
					return;
				}			
			}
		}

		// TODO: for correct model populating ensure the keys here is same as actually created components (in most cases there is just one key in list)
		for ( KomKeyObj newKey : keys) {
			LayoutComponent layoutComponent = layoutModel.getComponent(newKey);
			try {
				// The size is taken from the template of this component's variant. If there is
				// none, the current size is kept. A ComoException skips only this component and
				// the loop continues.
				final KypData currentKypData = layoutModel.getComponentTemplate(kypKeyObj.getKypkeyi(), new KavKeyObj(layoutComponent.getKey().getKomkavkeyi()));
				if (null != currentKypData) {
					layoutComponent.setSize( Fixed.fixValue2Float(currentKypData.getKypwidi()), Fixed.fixValue2Float(currentKypData.getKypheii()) );
				}		

				placeComponent(layoutComponent.getKey(), element.getParent(), dropX, dropY, (int) element.getBounds().x, (int) element.getBounds().y, true);
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
			}
		}

		refreshEleRasSelection(true);
	}

	/**
	 * Rebuilds the assembly context from the current selection of raster fields, elements and
	 * components.
	 */
	private void refreshEleRasSelection(boolean useClientFound) 
	{
		SelectionContext selCtx = getSelectionContext() ;
		Set<PrelayoutRasterField> selRaster = selCtx.getPrelayoutObjects(PrelayoutRasterField.class) ;
		Set<PrelayoutElement> selElems = selCtx.getPrelayoutObjects(PrelayoutElement.class) ;
		Set<PrelayoutComponent> selComps = selCtx.getPrelayoutObjects(PrelayoutComponent.class) ;
		List<PrelayoutRasterField> rasterList = new ArrayList<>(selRaster) ;
		List<PrelayoutElement> elemList = new ArrayList<>(selElems) ;
		List<PrelayoutComponent> compList = new ArrayList<>(selComps) ;
		setAssemblyElementRasterFieldContext(rasterList, elemList, compList) ;

		List<ArtKeyObj> currentContext = getArticleContextForAssetOrder();

		// The asset order bridge is removed only when the article context differs from the stored
		// field.
		if(! this.currentArticleContextForAssetOrder.equals(currentContext)){
			removeAssetOrderBridge();
		}

	}

	/**
	 * Places an existing component on the page. Raw text components and logos with Lvakeyi 0 are
	 * refused, and the size is shrunk when the component would extend past the document's pages.
	 */
	private void placeComponent(KomKeyObj komKey, PrelayoutPage page, int dropX, int dropY, int eleX, int eleY, boolean createDefaultVis)
	{
		IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
		List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(page.getParent().getDocumentKey().getDokkeyi(),
					LagoDbObjType.DBOBJTYPE_DOK);
		
		// If the component is not in the model, its element is populated for every accessible
		// variant and the lookup is repeated. If it is still missing, the drop fails with a
		// runtime exception.
		if ( null == layoutModel.getComponent(komKey) ) // note: or check rights before...
		{
			try
			{
				List<DataSetKey> loadedElemKeys = new ArrayList<>() ;
				
				KomData komData = dataProvider.getComponent( komKey ) ;
		
				for ( KavKeyObj varKey : getVariantInfoAccessor().getAccessibleVariants() )
				{
					ProKeyObj elemKey = new ProKeyObj( komData.getKomprokeyi(), varKey.getKavkeyi() ) ;
					loadedElemKeys.add( elemKey ) ;
				}
				
				getModelPopulator().populateEntities( loadedElemKeys );
			}
			catch ( ComoException e )
			{
				Logger.APPLICATION.error( e );
				throw new ComoRuntimeException("Error while loading missing data.");
			}
		}
		LayoutComponent layoutComponent = layoutModel.getComponent(komKey);
		if (null == layoutComponent) {
			throw new ComoRuntimeException("Could not find component...");
		}
		
		if (layoutComponent.isCopyText()) {
			// Raw text components are not placed directly via drop.
			assemblyDataSupplier.showErrorDialog(getLayoutDataProvider().getResourceText(PreLayoutViewResId.InfoNoPlaceRawText));
			return;
		}
		
		if (layoutComponent.getKomtyps() == ComponentTypeEnum.TYPE_LOGO.value) {
			KomData logoKomData = layoutComponent.getOriginalKomData();
			KomDataExt.LogoKomData logoComponentData = KomDataExt.getLogoComponentData(logoKomData);
			if (logoComponentData.lvakeyi == 0)
			{
				assemblyDataSupplier.showErrorDialog(getLayoutDataProvider().getResourceText(PreLayoutViewResId.InfoRawLogoNoPlace));
				return;
			}
		}
		
		// A component variant key of 0 is replaced by the first variant the element has in the
		// model. If the element has no variants, the key stays 0 and the null check below decides.
		ProKeyObj proKey = new ProKeyObj (layoutComponent.getElementKey(), layoutComponent.getKey().getKomkavkeyi());
		if (0 == proKey.getProkavkeyi()) {
			for (ProKeyObj usedAvkvtKey : layoutModel.getElementVariants(proKey.getProkeyi())) {
				proKey.setProkavkeyi(usedAvkvtKey.getProkavkeyi());
				break;
			}
		}
		LayoutElement layoutElement = layoutModel.getElement(proKey);
		if(layoutElement == null) {
			assemblyDataSupplier.showErrorDialog(getLayoutDataProvider().getResourceText(PreLayoutViewResId.ErrorElementMissing));
			return;
		}
		// handling for not valid dropped components
		if(layoutComponent.getKomdokkeyi() != page.getParent().getDocumentKey().getDokkeyi()){

			LayoutDocument document = page.getParent().getDocument();
			if(layoutElement.getWorkingPageTo() < document.getWorkingPageFrom() || layoutElement.getWorkingPageFrom() > document.getWorkingPageTo()){
				return;
			}

		}

		// A width or height of 0 falls back to 100 for that side only.
		double defaultWidth = 100;
		double defaultHeight = 100;
		if (layoutComponent.getWidth() != 0) {
			defaultWidth = layoutComponent.getWidth();
		}
		if (layoutComponent.getHeight() != 0) {
			defaultHeight = layoutComponent.getHeight();
		}

		int placementX , placementY;
		// In raster field mode, a component that is Placed or NotPlacedValid keeps its stored
		// position, shifted onto the spread. Other components take the element's position. Outside
		// this mode the drop point is used.
		if (prelayoutSettings.isRasterFieldLayoutMode()){

			if( ComponentPlacementStatusEnum.Placed.value == layoutComponent.getKomplas() ||
					ComponentPlacementStatusEnum.NotPlacedValid.value == layoutComponent.getKomplas()){

				// Worked example: the element starts on working page 4 and Komsnrs is 1, so the
				// component sits on page 5. If the spread's first page is 4, relatedPage is 1, and
				// with a page width of 210 an X of 30 becomes 240 in spread coordinates.
				int currentPage = layoutElement.getWorkingPageFrom() + layoutComponent.getKomsnrs();
				int relatedPage = currentPage - page.getParent().getSpread().getFirstPage();
				float spreadOffsetMM = relatedPage * page.getBounds().width;
				placementX = (int) (layoutComponent.getX() + spreadOffsetMM);
				placementY = (int) layoutComponent.getY();
			} else {
				placementX = eleX;
				placementY = eleY;
			}
		} else {
			placementX = dropX;
			placementY = dropY;
		}

		ComponentPlacementInfo placementInfo = LayoutUtil.getComponentPlacementInfo(layoutModel, page.getParent().getDocumentKey().getDokkeyi(), layoutElement, new LayoutRect(placementX, placementY, defaultWidth, defaultHeight), page.getPageIndex(), page.getBounds().width);

        LayoutRect adaptedComponentPlacement = null;
        // Shrink components that do not fit into the pages of the document.
        
        LayoutDocument document = page.getParent().getDocument();
        if (null != document)
        {
            LayoutTemplateDocument ltd = layoutModel.getTemplateDocument(document.getTemplateDocumentKey()); 
            PageSize pageSize = ltd.getPageSize();
            
            // Both bounds are inclusive, so working pages 3 to 5 count as 3 pages. The allowed
            // width is then the page width times 3.
            int numberOfPages = document.getWorkingPageTo() - document.getWorkingPageFrom() + 1;
            
            double maxWidth = pageSize.getWidth() * numberOfPages;
            double maxHeight = pageSize.getHeight();
            if (placementInfo.getKomwidi() > maxWidth || placementInfo.getKomheii() > maxHeight)
            {
                // Worked example with page width 210, three pages (maxWidth 630) and page height
                // 297: Kompoxi 50, Komsnrs 0, width 700, height 200, y 0. cutWidth is 120 and
                // xRatio is 580/700, about 0.83. cutHeight is -97, so yRatio is about 1.49. The
                // smaller ratio scales both sides, which keeps the aspect ratio.
                double absoluteXPosition = placementInfo.getKompoxi() + placementInfo.getKomsnrs() * pageSize.getWidth();
                double absoluteYPosition = placementInfo.getKompoyi();
                
                double cutWidth = (absoluteXPosition + placementInfo.getKomwidi()) - maxWidth;
                double cutHeight = (absoluteYPosition + placementInfo.getKomheii()) - maxHeight;
                
                double xRatio = (placementInfo.getKomwidi() - cutWidth) / placementInfo.getKomwidi();
                double yRatio = (placementInfo.getKomheii() - cutHeight) / placementInfo.getKomheii();
                
                double final_ratio = Math.min(xRatio, yRatio);
                adaptedComponentPlacement = new LayoutRect(placementInfo.getKompoxi(), placementInfo.getKompoyi(), placementInfo.getKomwidi()*final_ratio, placementInfo.getKomheii()*final_ratio);
            }

        }
        if (null == adaptedComponentPlacement)
        {
            adaptedComponentPlacement = new LayoutRect(placementInfo.getKompoxi(), placementInfo.getKompoyi(), placementInfo.getKomwidi(), placementInfo.getKomheii());
        }
        
        List<LayoutCommand> commands = new ArrayList<LayoutCommand>();
        commands.add(new PlaceComponentCommand(komKey, proKey, targetVariants,
                placementInfo.getStatus(), placementInfo.getKomsnrs(), placementInfo.getKomdokkeyi(),
                adaptedComponentPlacement, EnumSet.of(PlaceComponentCommandStep.ALL), page.getPageIndex()));

		// The element layout is applied only when the caller asks for default visuals and the
		// setting allows it. It is added after the place command, so it runs on the placed
		// component.
		if (createDefaultVis  && getPrelayoutSettings().isApplyElementLayoutOnComponentCreation()) {
            commands.add(new ApplyElementLayoutCommand(layoutElement.getKey(), targetVariants, true, false));
        }

		addCommands(commands);
	}

    /**
     * Creates an empty element on a rasterElement.
     */
    public void createEmptyElement(LayoutMode mode, String rasterfieldId) {
        // Runs only when the active assembly model has no current element keys; otherwise nothing
        // happens.
        if (activeAssemblyModel.getCurrentElementKeys().isEmpty()) {
            PrelayoutObject<?> mappedObject = getMappedObject(rasterfieldId);
            if (mappedObject instanceof PrelayoutRasterField) {
                PrelayoutRasterField rasterfield = (PrelayoutRasterField) mappedObject;
                List<KavKeyObj> editableVariants = assemblyDataSupplier.getEditableVariantsOfContext(rasterfield.getDocumentKey()
                                                                                                                .getDokkeyi(),
                                                                                                     LagoDbObjType.DBOBJTYPE_DOK);
                RfaKeyObj rfaKey = rasterfield.getKey();

                // Pairs the rasterfield's rfakeyi with each editable variant of its document. For
                // example, rfakeyi 12 with variants 1 and 3 gives the keys (12,1) and (12,3).
                List<RfaKeyObj> rasterVariantKeys = editableVariants.stream()
                                                                    .map(kavKey -> new RfaKeyObj(rfaKey.getRfakeyi(),
                                                                                                 kavKey.getKavkeyi()))
                                                                    .collect(Collectors.toList());
                // Keeps only variants for which the layout model holds a rasterfield adjustment
                // that is not flagged as removed. A variant without an adjustment drops out here.
                List<RfaKeyObj> existingRasterFieldKeys =
                    rasterVariantKeys.stream()
                                     .filter(rasterFieldKey -> {
                                         MRasterField mRasterField = layoutModel.getRasterfieldAdjustment(rasterFieldKey);
                                         return mRasterField != null && !mRasterField.isRemovedField();
                                     })
                                     .collect(Collectors.toList());
                List<KavKeyObj> editableRasterFieldVariantKeys = existingRasterFieldKeys.stream().map(rasterFieldKey -> {
                    return new KavKeyObj(rasterFieldKey.getRfakavkeyi());
                }).collect(Collectors.toList());
                // The assembly contexts are set only when checkVariantAssignments accepts the
                // remaining variants.
                if (checkVariantAssignments(rasterfield, editableRasterFieldVariantKeys)) {
                    List<ProKeyObj> proKeys = new ArrayList<>();
                    editableRasterFieldVariantKeys.forEach(variant -> {
                        // Each ProKeyObj carries only the variant key of one surviving variant.
                        ProKeyObj proKeyObj = new ProKeyObj();
                        proKeyObj.setProkavkeyi(variant.getKavkeyi());

                        proKeys.add(proKeyObj);
                    });

                    // The mode must have an entry in assemblyModelsMap; otherwise the following
                    // call throws a NullPointerException.
                    LayoutAssemblyInteractionModel currentLayoutAssemblyInteractionModel = assemblyModelsMap.get(mode);
                    currentLayoutAssemblyInteractionModel.setRasterfieldContext(rasterfieldId, proKeys);
                    currentLayoutAssemblyInteractionModel.setElementContext(proKeys);

                    // The model for the given mode is also stored under DATA_EDIT, replacing any
                    // previous entry. Both keys then refer to one instance.
                    assemblyModelsMap.put(LayoutMode.DATA_EDIT, currentLayoutAssemblyInteractionModel);

                    if (!isDirty()) {
                        setDirtyState(false);
                    }
                }
            }
        }
    }

    /**
     * Unplaces the element from the layout or the component from the layout page.
     *
     * @param isDelete
     *            defines whether the element has to be deleted or just unplaced
     */
    public void unplace(boolean isDelete) {
        // The selection is copied before setSelection can clear it further down.
        List<PrelayoutObject<?>> selectedObjects = new ArrayList<>(getSelectionContext().getPrelayoutObjects());
        IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
        // An empty selection returns before any transaction is opened, without showing a dialog.
        if (selectedObjects.isEmpty()) {
            return;
        }
        // Only the first selected object is acted on, and the permission check below looks at it
        // alone.
        PrelayoutObject<?> selectedObject = selectedObjects.get(0);
        if (isModifyable(selectedObject)) {
            startTransaction();
            try {
                switch (getLayoutMode()) {
                    case LAYOUT:
                    case ASSIGNMENT:
                        if (selectedObject instanceof PrelayoutElement || selectedObject instanceof PrelayoutRasterField) {
                            ProKeyObj proKey = null;
                            boolean isElementContext = false;
                            List<KavKeyObj> targetVariants = null;
                            if (selectedObject instanceof PrelayoutElement) {
                                PrelayoutElement prelayoutElement = (PrelayoutElement) selectedObject;
                                proKey = prelayoutElement.getKey();
                                isElementContext = true;
                                targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(prelayoutElement.getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
                            } else {
                                PrelayoutRasterField prelayoutRasterField = (PrelayoutRasterField) selectedObject;
                                if (!prelayoutRasterField.getAssignedElements().isEmpty()) {
                                    // The rasterfield's first assigned element is taken, and it
                                    // must be a ProKeyObj.
                                    proKey = prelayoutRasterField.getAssignedElements().get(0);
                                    targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(prelayoutRasterField.getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
                                }
                            }
                            // A rasterfield with no assigned element leads to no command and no
                            // dialog, and the selection is kept.
                            if (null != proKey) {
                                removeElement(proKey, targetVariants, isElementContext, isDelete);
                                setSelection(Collections.emptyList(), Boolean.FALSE);
                            }
                        } else if (selectedObject instanceof PrelayoutComponent) {
                            PrelayoutComponent prelayoutComponent = (PrelayoutComponent) selectedObject;
                            KomKeyObj komKey = prelayoutComponent.getKey();
                            // The component's variants come from the document of its parent.
                            removeComponent(komKey, assemblyDataSupplier.getEditableVariantsOfContext(prelayoutComponent.getParent().getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK), isDelete);
                        } else {
                            assemblyDataSupplier.showErrorDialog(PreLayoutViewResId.Error_UnplaceNotSupported);
                        }
                        break;
                    case RASTER:
                        if (selectedObject instanceof PrelayoutRasterField) {
                            // In RASTER mode the rasterfield itself is removed, with true passed
                            // whatever isDelete is.
                            removeRfa(true);
                        } else {
                            assemblyDataSupplier.showErrorDialog(PreLayoutViewResId.Error_UnplaceNotSupported);
                        }
                        break;
                    default:
                        assemblyDataSupplier.showErrorDialog(PreLayoutViewResId.Error_UnplaceNotSupported);
                        break;
                }
            }
            finally {
                endTransaction();
                refreshCurrentAssemblyModel(true);
                refreshEleRasSelection(true);
            }
        } else {
            assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
        }
    }

    /**
     * Returns all {@link LayoutAssemblyInteractionModel}s.
     *
     * @return all {@link LayoutAssemblyInteractionModel}s
     */
    public Collection<LayoutAssemblyInteractionModel> getAssemblyInteractionModels() {
        // This is the live view of the map's values, in LayoutMode order. The same instance can
        // appear twice when createEmptyElement has stored it under DATA_EDIT as well.
        return assemblyModelsMap.values();
    }

    /**
     * With isDelete, the element is deleted in every target variant before the unplace or unassign
     * command is added. For example, prokeyi 7 with variants 1 and 2 deletes (7,1) and (7,2).
     * targetVariants must not be null in that case; unplace always sets it whenever proKey is set.
     */
    private void removeElement(ProKeyObj proKey, List<KavKeyObj> targetVariants, boolean isElementContext, boolean isDelete) {
        if (isDelete) {
            for (KavKeyObj kavKey : targetVariants) {
                ProKeyObj elementKey = new ProKeyObj(proKey.getProkeyi(), kavKey.getKavkeyi());
                layoutModel.deleteElement(elementKey);
            }
        }
        if (isElementContext) {
            unplaceElement(proKey, targetVariants);
        } else {
            unassignElementFromRasterfield(proKey, targetVariants);
        }
    }

    /**
     * Deletes or unplaces the specified component.
     *
     * @param isDelete
     *            defines whether the component has to be deleted or just unplaced
     */
    private void removeComponent(KomKeyObj komKey, List<KavKeyObj> targetVariants, boolean isDelete) {
        IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
        if (isDelete) {
            RightsChecker rightsChecker = dataProvider.getRightsChecker();
            if (dataProvider.isMasterCatalog(catalogKey) && !rightsChecker.mayEditMasterCatalog()) {
                assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
                return;
            }
            ComponentRightsChecker componentRightsChecker = rightsChecker.createComponentRightsChecker();
            if (!componentRightsChecker.mayDeleteComponents(new KomKeyObj[] { komKey }, false)) {
                assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
                return;
            }
        }
        unplaceComponent(komKey, targetVariants, isDelete);
    }

    private void unassignElementFromRasterfield(ProKeyObj proKey, List<KavKeyObj> targetVariants) {
        IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
        ElementHandler elementHandler = assemblyDataSupplier.getElementHandler();
        // With the regional switch-out feature visible, the element handler does the work, and
        // neither targetVariants nor the unplace-reset setting is used.
        if (LagoFeature.REGIONAL_ELEMENT_SWITCH_OUT_PLACEMENT.isVisible()) {
            elementHandler.unassignElementWithRegionalSwitchOuts(proKey);
        } else {
            boolean isUnplaceAndResetElement = getPrelayoutSettings().isUnplaceResetElement();
            UnassignRasterFieldCommand command = new UnassignRasterFieldCommand(proKey.getProkeyi(), isUnplaceAndResetElement, targetVariants);
            addCommand(command);
        }
    }

    public void unplaceElement(ProKeyObj proKey, List<KavKeyObj> targetVariants) {
        // Same split as for unassigning: the handler path ignores targetVariants and the prelayout
        // reset setting.
        if (LagoFeature.REGIONAL_ELEMENT_SWITCH_OUT_PLACEMENT.isVisible()) {
            IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
            ElementHandler elementHandler = assemblyDataSupplier.getElementHandler();
            elementHandler.unplaceElementWithRegionalSwitchOuts(proKey);
        } else {
            AbstractPrelayoutSettings settings = getPrelayoutSettings();
            UnplaceElementCommand uec = new UnplaceElementCommand(proKey.getProkeyi(), targetVariants, settings.isUnplaceResetElement());
            addCommand(uec);
        }
    }

    /**
     * Adds a {@link UnplaceComponentCommand} to the current transaction.
     *
     * @param komKey
     *            The key of the component to unplace
     * @param isDelete
     *            Whether the component is deleted (true) or just removed from the page (false)
     */
    private void unplaceComponent(KomKeyObj komKey, List<KavKeyObj> targetVariants, boolean isDelete) {

        // An unplaced or deleted component always gets the status NotPlacedValid.
        addCommand(new UnplaceComponentCommand(komKey, targetVariants, ComponentPlacementStatusEnum.NotPlacedValid,
                                               isDelete));

    }

    /**
     * Returns the ProKeyObj of the element that is placed on the given rasterfield.
     *
     * @param dokKeyObj
     *            the document of the rasterfield
     * @param absoluteWorkingPage
     *            the page number of the rasterfield
     * @param rasterfieldNumber
     *            the number of the rasterfield
     * @return the ProKeyObj of the first found element that is placed on the rasterfield corresponding to the given
     *         document key, page number and rasterfield number.
     */
    public ProKeyObj getFirstElementOfRasterfield(DokKeyObj dokKeyObj,
                                                  int absoluteWorkingPage,
                                                  int rasterfieldNumber) {
        return getFirstElementOfRasterfield(dokKeyObj, absoluteWorkingPage, rasterfieldNumber, false);
    }

    @Override
    public ProKeyObj getFirstElementOfRasterfield(DokKeyObj dokKeyObj,
                                                  int absoluteWorkingPage,
                                                  int rasterfieldNumber,
                                                  boolean includeDeleted) {
        final int documentWorkingPageFrom = layoutModel.getDocument(dokKeyObj).getWorkingPageFrom();

        // Page elements are skipped, and deleted elements count only when includeDeleted is set.
        // The first match in the order of getElements wins, and null is returned when none
        // matches.
        for (ProKeyObj currentProKey : layoutModel.getElements(dokKeyObj)) {
            LayoutElement currentElement = layoutModel.getElement(currentProKey);
            if (currentElement != null && !currentElement.isPageElement()
                && (includeDeleted || currentElement.getDeletionStatus() == ElementDeletionStatusEnum.Active)) {
                // Element page numbers are relative to the document's first working page. For
                // example, working page from 10 and prosnrs 3 give absolute page 13, which must
                // equal absoluteWorkingPage.
                final int absElePage = documentWorkingPageFrom + currentElement.getProsnrs();
                if (rasterfieldNumber == currentElement.getProrfns() && absElePage == absoluteWorkingPage) {
                    return currentElement.getKey();
                }
            }
        }
        return null;
    }

    protected void swapElementsOfRasterfields(PrelayoutRasterField targetRasterfield,
                                              PrelayoutRasterField sourceRasterfield)
        throws NoEditableVariantsException {
        final ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
        IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
        ElementHandler elementHandler = assemblyDataSupplier.getElementHandler();
        if (LagoFeature.REGIONAL_ELEMENT_SWITCH_OUT_PLACEMENT.isVisible()) {
            // A rasterfield's absolute page is its page's number plus the rasterfield's page
            // offset.
            ProKeyObj sourceProKey = getFirstElementOfRasterfield(sourceRasterfield.getDocumentKey(),
                                                                  sourceRasterfield.getParent().getPageNumber() + sourceRasterfield
                                                                      .getRasterFieldPageOffset(),
                                                                  sourceRasterfield.getRasterFieldNumber());
            ProKeyObj targetProKey = getFirstElementOfRasterfield(targetRasterfield.getDocumentKey(),
                                                                  targetRasterfield.getParent().getPageNumber() + targetRasterfield
                                                                      .getRasterFieldPageOffset(),
                                                                  targetRasterfield.getRasterFieldNumber());

            elementHandler.switchElementsWithRegionalSwitchOuts(sourceProKey, targetProKey, sourceRasterfield,
                                                                targetRasterfield, true);
        } else {

            ArrayList<LayoutCommand> commands = new ArrayList<>();
            ArrayList<LayoutCommand> applyElementLayoutCommands = new ArrayList<>();
            ArrayList<LayoutCommand> placeElementCommands = new ArrayList<>();
            // A set is used so that variants shared by both documents count once.
            HashSet<KavKeyObj> editableVariantKeys = new HashSet<>();

            editableVariantKeys.addAll(assemblyDataSupplier.getEditableVariantsOfContext(sourceRasterfield.getDocumentKey()
                                                                                                          .getDokkeyi(),
                                                                                         LagoDbObjType.DBOBJTYPE_DOK));
            editableVariantKeys.addAll(assemblyDataSupplier.getEditableVariantsOfContext(targetRasterfield.getDocumentKey()
                                                                                                          .getDokkeyi(),
                                                                                         LagoDbObjType.DBOBJTYPE_DOK));

            Optional<ProKeyObj> optSourceProKey = sourceRasterfield.getAssignedElement();
            ProKeyObj sourceProKey = optSourceProKey.isPresent() ? optSourceProKey.get() : null;
            Optional<ProKeyObj> optTargetProKey = targetRasterfield.getAssignedElement();
            ProKeyObj targetProKey = optTargetProKey.isPresent() ? optTargetProKey.get() : null;
            // Both rasterfields must hold an element; otherwise the failure is logged and no
            // command is added.
            if (sourceProKey == null || targetProKey == null) {
                Logger.APPLICATION.error("Failed to swap elements of rasterfields, did not find an element in each of them");
                return;
            }
            else if (dataProvider.isRasterVariantsFitElementVariants(targetProKey, sourceRasterfield)
                     && dataProvider.isRasterVariantsFitElementVariants(sourceProKey, targetRasterfield)) {
                SwapElementsOfRasterfieldsCommand swapElementsOfRasterfieldsCommand =
                    new SwapElementsOfRasterfieldsCommand(sourceRasterfield, this, targetRasterfield, this,
                                                          editableVariantKeys);
                commands.add(swapElementsOfRasterfieldsCommand);
                addCommands(commands);
                return;
            }
            LayoutElement sourceElement = layoutModel.getElement(sourceProKey);
            // When the source element is missing or no apply is required, no command is added at
            // all.
            if (sourceElement != null && isApplyElementLayoutRequired(targetRasterfield.getElementLayoutKey(),
                                                                      sourceElement.getProrafkeyi())) {
                DokKeyObj documentKey = targetRasterfield.getParent().getParent().getDocumentKey();
                LayoutPoint layoutPoint =
                    new LayoutPoint(targetRasterfield.getBounds().x, targetRasterfield.getBounds().y);
                List<KavKeyObj> targetVariantsOfSourceRasterField = assemblyDataSupplier.getEditableVariantsOfContext(sourceRasterfield.getDocumentKey()
                                                                                                                                      .getDokkeyi(),
                                                                                                                     LagoDbObjType.DBOBJTYPE_DOK);
                List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(targetRasterfield.getDocumentKey()
                                                                                                                    .getDokkeyi(),
                                                                                                   LagoDbObjType.DBOBJTYPE_DOK);
                PlaceElementCommand placeElementCommand;
                Set<ProKeyObj> sourceElements = new HashSet<>();
                Set<ProKeyObj> targetElements = new HashSet<>();
                int sourceRafKey = 0;
                int targetRafKey = 0;
                // collect the source element for the variants of the target rasterfield
                for (DokKeyObj dokKey : layoutModel.getDocumentVariants(sourceRasterfield.getDocumentKey()
                                                                                         .getDokkeyi())) {
                    // The same source key is added once per matching variant; the set keeps a
                    // single entry. sourceRafKey is the element layout key of the source element.
                    if (null != sourceProKey && targetVariants.contains(new KavKeyObj(dokKey.getDokkavkeyi()))) {
                        sourceElements.add(sourceProKey);
                        sourceRafKey = layoutModel.getElement(sourceProKey).getProrafkeyi();
                    }
                }
                // collect the target element for the variants of the source rasterfield
                for (DokKeyObj dokKey : layoutModel.getDocumentVariants(targetRasterfield.getDocumentKey()
                                                                                         .getDokkeyi())) {
                    // Mirrors the loop above for the target element, checked against the editable
                    // variants of the source rasterfield's document.
                    if (null != targetProKey && targetVariantsOfSourceRasterField.contains(new KavKeyObj(dokKey.getDokkavkeyi()))) {
                        targetElements.add(targetProKey);
                        targetRafKey = layoutModel.getElement(targetProKey).getProrafkeyi();
                    }
                }

                int baseDokKey = documentKey.getDokkeyi();
                PrelayoutPage targetPrelayoutPage = targetRasterfield.getParent();
                PrelayoutSpread targetPrelayoutSpread = targetPrelayoutPage.getParent();
                // The page offset is derived from the top-left corner of the target rasterfield's
                // bounds within its spread.
                short pageOffset = getPageOffset(layoutPoint, targetPrelayoutSpread);
                // The spread's document key is passed both as the base and as the target document
                // key.
                placeElementCommand = new PlaceElementCommand(sourceProKey, baseDokKey, targetVariants, baseDokKey,
                                                              pageOffset, layoutPoint);
                commands.add(placeElementCommand);

                // Placement is followed by assigning the target rasterfield's element layout and
                // then applying it, all for the target variants.
                commands.add(new AssignElementLayoutCommand(sourceProKey.getProkeyi(),
                                                            new RafKeyObj(targetRasterfield.getElementLayoutKey()),
                                                            targetVariants));
                ApplyElementLayoutCommand applyElementLayoutCommand = new ApplyElementLayoutCommand(sourceProKey,
                                                                                                    targetVariants,
                                                                                                    true, false);
                commands.add(applyElementLayoutCommand);
                if (addCommands(commands)) {
                    if (addCommands(placeElementCommands)) {
                        boolean commandSuccesful = true;
                        if (sourceRafKey != targetRafKey) {
                            commandSuccesful = addCommands(applyElementLayoutCommands);
                        }
                        // The collected source and target keys are passed on only after every
                        // batch has been added successfully.
                        if (commandSuccesful) {
                            List<ProKeyObj> proKeys = new ArrayList<>();
                            proKeys.addAll(sourceElements);
                            proKeys.addAll(targetElements);
                            unassignArticlesWithoutDepartmentMatches(proKeys);
                        } else {
                            undoCommands(true);
                            undoCommands(true);
                        }
                    } else {
                        undoCommands(true);
                    }
                }
            }
        }
    }

    /**
     * A null key gives an empty list. Components without component data are skipped. A match is
     * made on the element key alone, so components of every variant of the element are returned.
     */
    protected List<PrelayoutComponent> getPrelayoutComponents(ProKeyObj proKey) {
        if (proKey != null) {
            List<PrelayoutComponent> prelayoutComponents = prelayoutModel.getPLObjects(PrelayoutComponent.class);
            return prelayoutComponents.stream()
                                      .filter(prelayoutComponent -> prelayoutComponent.getComponent() != null)
                                      .filter(prelayoutComponent -> prelayoutComponent.getComponent()
                                                                                      .getElementKey() == proKey
                                                                                                              .getProkeyi())
                                      .collect(Collectors.toList());
        } else {
            return Collections.emptyList();
        }
    }

	@Override
	public void assignMissingDepartments(ListMap<KavKeyObj, DepKeyObj> missingDepartmentsOfRasterfield, RfaKeyObj rasterFieldKey) {
		List<LayoutCommand> commands = new ArrayList<>();
		// Only document variants whose variant key appears in the missing-department map are
		// considered.
		ListMap<DokKeyObj, MRasterField> rasterfieldVariants = getRasterfieldVariants(rasterFieldKey, new ArrayList<>(missingDepartmentsOfRasterfield.keySet()));
		for (DokKeyObj dokKey : rasterfieldVariants.keySet()) {
			KavKeyObj kavKey = new KavKeyObj(dokKey.getDokkavkeyi());
			for (DepKeyObj depKey : missingDepartmentsOfRasterfield.get(kavKey)) {
				commands.add(new ChangeAdditionalRasterfieldDepartmentCommand(dokKey, rasterFieldKey, depKey.getDepkeyi(), false, Arrays.asList(kavKey)));
			}
		}
		if (!commands.isEmpty()) {
			this.addCommands(commands);
		}
	}

	@Override
	public ListMap<KavKeyObj, DepKeyObj> getMissingDepartmentsOfRasterfield(List<ArtKeyObj> articleVariants, RfaKeyObj rasterFieldKey) {
		ListMap<KavKeyObj, DepKeyObj> mappings = this.getDepartmentsOfArticles(articleVariants);
		ListMap<DokKeyObj, MRasterField> rasterfieldVariants = this.getRasterfieldVariants(rasterFieldKey, new ArrayList<>(mappings.keySet()));
		IDepartmentAccessor departmentAccessor = dataProvider.getDepartmentAccessor(catalogTypeKey);
		for (DokKeyObj dokKey : rasterfieldVariants.keySet()) {
			KavKeyObj kavKey = new KavKeyObj(dokKey.getDokkavkeyi());
			if (mappings.containsKey(kavKey)) {
				List<MRasterField> rasterFields = rasterfieldVariants.get(dokKey);
				for (MRasterField mRasterField : rasterFields) {
					if (mRasterField.hasDepartment()) {
						LayoutInteractionModel.removeDepartmentMappingImpl(mappings, departmentAccessor, kavKey, new DepKeyObj(mRasterField.getDepartment().getID()));
					}
					if (mRasterField.hasAdditionalDepartments()) {
						for (MDepartment department : mRasterField.getAdditionalDepartments()) {
							LayoutInteractionModel.removeDepartmentMappingImpl(mappings, departmentAccessor, kavKey, new DepKeyObj(department.getID()));
						}
					}
				}
				// Drops variants with nothing left, so callers can test the result for emptiness.
				if (mappings.get(kavKey).isEmpty()) {
					mappings.remove(kavKey);
				}
			}
		}
		return mappings;
	}

	private static void removeDepartmentMappingImpl(ListMap<KavKeyObj, DepKeyObj> mappings, IDepartmentAccessor departmentAccessor, KavKeyObj kavKey, DepKeyObj depKey) {
		// An exact match on the raster field department removes that pair. Otherwise every
		// department of this variant for which isSubDepartment(mapped, rasterField) holds counts
		// as covered and is removed. Note that containsValue checks all variants, not only kavKey.
		if (mappings.containsValue(depKey)) {
			mappings.remove(kavKey, depKey);
		} else {
			// Iterates over a copy because entries are removed from the same mapping inside the
			// loop.
			List<DepKeyObj> depListCopy = new ArrayList<>(mappings.get(kavKey));
			for (DepKeyObj depKeyObj : depListCopy) {
				if (departmentAccessor.isSubDepartment(depKeyObj, depKey, null)) {
					mappings.remove(kavKey, depKeyObj);
				}
			}
		}
	}

	private ListMap<KavKeyObj, DepKeyObj> getDepartmentsOfArticles(List<ArtKeyObj> articleVariants) {
		ListMap<KavKeyObj, DepKeyObj> mappings = new ListMap<>();
		for (ArtKeyObj artKey : articleVariants) {
			LayoutArticle article = layoutModel.getArticle(artKey);
			if (null != article) {
				for (OdzData odzData : article.getDepartments()) {
					mappings.add(new KavKeyObj(odzData.getOdzvarkeyi()), new DepKeyObj(odzData.getOdzdepkeyi()));
				}
			}
		}
		return mappings;
	}

	/**
	 * Returns true only when at least one article assignment was removed. In that case the user is
	 * informed and a single unassign command covers all affected variants.
	 */
	public boolean unassignArticlesWithoutDepartmentMatches(Collection<ProKeyObj> elementVariants) {
		Set<AezKeyObj> articleAssignmentsToRemove = new HashSet<>();
		// Groups element variants by base key, so the raster field department is looked up once
		// per element.
		ListMap<Integer, ProKeyObj> proBaseKeyMappings = new ListMap<>();
		for (ProKeyObj proKey : elementVariants) {
			proBaseKeyMappings.put(proKey.getProkeyi(), proKey);
		}
		for (Integer proBaseKey : proBaseKeyMappings.keySet()) {
			articleAssignmentsToRemove.addAll(
					getArticlesToRemoveDueDepartmentMismatch(getRasterFieldDepartmentOfElement(proBaseKey), proBaseKeyMappings.get(proBaseKey)));
		}
		if (!articleAssignmentsToRemove.isEmpty()) {
			simpleDialog.showMsg(resourceMgr.getText(PreLayoutViewResId.Info_ElementUnassignmentDueDepartmentMismatch));
			List<KavKeyObj> targetVariants = new ArrayList<>();
			for (AezKeyObj aezKey : articleAssignmentsToRemove) {
				targetVariants.add(new KavKeyObj(aezKey.getAezkavkeyi()));
			}
			addCommand(new AssignArticleToElementCommand(targetVariants, articleAssignmentsToRemove, false));
			return true;
		}
		return false;
	}

	@Override
	public DepKeyObj getRasterFieldDepartmentOfElement(int proBaseKey) {
		DepKeyObj depKey = new DepKeyObj();
		// The first active, non-page variant whose page has a raster field adjustment decides the
		// department. An empty DepKeyObj is returned when no variant qualifies.
		elemLoop: for (ProKeyObj currentProKey : this.layoutModel.getElementVariants(proBaseKey)) {
			LayoutElement currentElement = this.layoutModel.getElement(currentProKey);
			if (currentElement == null || currentElement.isPageElement() || currentElement.getDeletionStatus() != ElementDeletionStatusEnum.Active) {
				continue;
			}
			// Absolute page is the working start page plus the element's page offset, e.g. 10 + 3
			// = 13. Line 172 makes it document-relative again, e.g. 13 - 12 = 1 for a document
			// starting at page 12.
			int absElePage = currentElement.getWorkingPageFrom() + currentElement.getProsnrs();
			for (LayoutDocument document : this.layoutModel.getDocuments(this.catalogKey, absElePage, absElePage)) {
				MRasterField rasterFieldAdjustment = document.getRasterFieldAdjustment(absElePage - document.getWorkingPageFrom(), currentElement.getProrfns());
				if (null != rasterFieldAdjustment) {
					depKey = new DepKeyObj(rasterFieldAdjustment.getDepartment().getID());
					break elemLoop;
				}
			}
		}
		return depKey;
	}

	@Override
	public void assignElementToRasterfield(ProKeyObj proKey, PrelayoutRasterField sourceRasterField, PrelayoutRasterField targetRasterField, List<KavKeyObj> targetVariants,
	                                       boolean assignElementLayout) throws NoEditableVariantsException {

		IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
		List<ProKeyObj> currentElementKeys = Arrays.asList(proKey);
		boolean strictVariantsCheck = true;

		ElementHandler elementHandler = assemblyDataSupplier.getElementHandler();
		ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();

		List<AezKeyObj> articleToElementKeys = dataProvider.getArticleAssignmentKeys(currentElementKeys);
		DepKeyObj departmentKey = new DepKeyObj(targetRasterField.getDepartmentID());
		Set<ProKeyObj> disallowedElements = getDisallowedElementsDueToDepartmentMismatch(currentElementKeys, articleToElementKeys, departmentKey, strictVariantsCheck);

		// A null result signals a variant mismatch in strict mode. It must be tested before
		// isEmpty() below, which would otherwise throw.
		if (strictVariantsCheck && disallowedElements == null) {
			assemblyDataSupplier.showInfoDialog(PreLayoutViewResId.INFO_ElementAssignmentDenialDueVariantsMismatch);
			return;
		}
		if (!disallowedElements.isEmpty()) {
			assemblyDataSupplier.showInfoDialog(PreLayoutViewResId.Info_ElementAssignmentDenialDueDepartmentMismatch);
			return;
		}

		// With this feature visible, the regional switch-out path replaces the whole assignment.
		// It returns even without an element handler, in which case nothing is assigned.
		if (LagoFeature.REGIONAL_ELEMENT_SWITCH_OUT_PLACEMENT.isVisible()) {
			if (elementHandler != null) {
				elementHandler.assignElementWithRegionalSwitchOutsToRasterfield(proKey, targetRasterField);
			}
			return;
		}

		ProData elementRow = getElementData(proKey);
		// An element from another catalog must be copied first. The copy dialog calls
		// doAssignElementToRasterField when it finishes, so the assignment happens there and not
		// here.
		if (elementRow != null && elementRow.getProkatkeyi() != catalogKey.getKatkeyi()) {

			this.initCopyElementDialog();
			CopyElementDialog.CopyElementDialogSettings copyElementsDialogSettings = new CopyElementDialog.CopyElementDialogSettings(targetVariants, catalogKey, catalogTypeKey,
					true, getCopyDialogConfigurationName(), getCopyMode(), targetRasterField.getParent().getPageNumber(), targetRasterField.getRasterFieldNumber(), List.of(proKey),
					this::doAssignElementToRasterField);
			copyElementDialog.showDialog(copyElementsDialogSettings, false);

		} else {

			//same catalog
			ElementCopySettings settings = new ElementCopySettings(getCopyMode());
			settings.unplaceComponents = false;
			List<ProData> elementDatas = dataProvider.getElementVariants(Set.of(proKey.getProkeyi())).stream().toList();
			List<ProKeyObj> elementVariantKeys = elementDatas.stream().map(ProData::createKeyObj).toList();

			if (!elementVariantKeys.isEmpty()) {
				ProKeyObj elementKey = elementVariantKeys.get(0);
				LayoutElement layoutElement = layoutModel.getElement(elementKey);
				// Loads the variants into the layout model when the element is not there yet, so
				// the commands below find it.
				if (layoutElement == null) {
					getModelPopulator().populateEntities(elementVariantKeys);
				}

				// When the variants do not fit, no assignment command is added, but the department
				// cleanup and dirty state below still run.
				boolean canBeAssigned = dataProvider.isRasterVariantsFitElementVariants(proKey, targetRasterField);
				if (canBeAssigned) {
					IAssemblyInteractionModelDataProvider.ScriptEvalResult result = null;
					try {
						result = assignProjectCalculatorsToElement(elementKey);
					} catch (ComoException ce) {
						Logger.APPLICATION.error(ce);
						// The checked failure surfaces to callers as NoEditableVariantsException.
						throw new NoEditableVariantsException("Project calculators could not be assigned to element!");
					}
					// A script error stops the assignment before any command is queued and leaves
					// the dirty state unchanged.
					if (result != null && result.scriptError != null) {
						LayoutInteractionDialogFactory.showErrorDialog(this, result.scriptError.getMessage());
						return;
					}
					AssignRasterFieldCommand command = new AssignRasterFieldCommand(elementKey.getProkeyi(), targetRasterField, assignElementLayout, targetVariants);
					addCommand(command);

				}
				this.unassignArticlesWithoutDepartmentMatches(Arrays.asList(proKey));
				this.setDirtyState(true);
			}
		}
	}

	public void initCopyElementDialog() {
		if (copyElementDialog == null) {
			// Requires activeAssemblyModel to be set when the dialog is first created. Later calls
			// reuse the same dialog.
			copyElementDialog = new CopyElementDialog(getElementViewModelDataProviderLFC(), activeAssemblyModel.getDataProvider().getMasterAccessor(),
					this.userSettingsAccessor, simpleDialog);
		}
	}

	public CopyElementDialog getCopyElementDialog() {
		this.initCopyElementDialog();
		return copyElementDialog;
	}

	private void doAssignElementToRasterField() {
		// Nothing happens when the dialog produced no copies or no target variants, e.g. after a
		// cancel.
		if (copyElementDialog.getNewElements().isEmpty() || copyElementDialog.getTargetVariants().isEmpty()) {
			return;
		}
		try {
			ILayoutInteractionModelDataProvider layoutDataProvider = getLayoutDataProvider();

			List<ProKeyObj> newElements = copyElementDialog.getNewElements();
			List<KavKeyObj> targetVariants = copyElementDialog.getTargetVariants();
			newElements.forEach(ele -> getModelPopulator().populateEntities(newElements));
			// Only the first newly copied element is assigned to the raster field.
			ProData firstProData = layoutDataProvider.getElement(newElements.get(0));

			int pageNumber = copyElementDialog.getCopyElementsDialogSettings().getPageNumber();
			int rasterFieldNumber = copyElementDialog.getCopyElementsDialogSettings().getRasterFieldNumber();

			// The page and raster field number come from the settings passed when the dialog was
			// shown, so the target matches the original drop.
			PrelayoutRasterField prelayoutRasterFieldOfElement = getPrelayoutRasterFieldBy(pageNumber, rasterFieldNumber);
			AssignRasterFieldCommand command = new AssignRasterFieldCommand(firstProData.getProkeyi(), prelayoutRasterFieldOfElement, targetVariants);
			addCommand(command);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}
	}

	public ElementViewModelDataProviderLFC getElementViewModelDataProviderLFC() {
		PreferencesModelDataProvider preferencesModelDataProvider = new PreferencesModelDataProvider(getLayoutDataProvider().getCursorFactory(),
				activeAssemblyModel.getDataProvider().getMasterAccessor().getUserName());
		return new ElementViewModelDataProviderLFC(getLayoutDataProvider().getCursorFactory(), activeAssemblyModel.getDataProvider().getMasterAccessor(), extendableSession,
				preferencesModelDataProvider);
	}

	protected IAssemblyInteractionModelDataProvider.ScriptEvalResult assignProjectCalculatorsToElement(ProKeyObj proKey) throws ComoException {
		SafeGuard.notNull(proKey);
		ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
		List<KavKeyObj> kavKeys = new ArrayList<>();
		// Calculators are assigned only for the variant carried by the given key.
		final KavKeyObj kavKey = new KavKeyObj(proKey.getProkavkeyi());
		kavKeys.add(kavKey);
		return dataProvider.assignProjectCalculatorsToElements(proKey.getProkeyi(), kavKeys);
	}

	/**
	 * Keeps only keys of the requested runtime type, so the cast holds. Null or empty input yields
	 * an empty list.
	 */
	private <T extends DataSetKey> List<T> getKeys(List<? extends DataSetKey> dataSetKeys, Class<T> clazz) {
		SafeGuard.notNull(clazz);
		if (dataSetKeys == null || dataSetKeys.isEmpty()) {
			return Collections.emptyList();
		}
		return dataSetKeys.stream().filter(clazz::isInstance).map(dataSetKey -> (T) dataSetKey).collect(Collectors.toList());
	}

	@Override
	public void updateEntities(final List<? extends DataSetKey> keysToUpdate) {
		// Rejects null or empty input before any loading.
		SafeGuard.notEmptyCollection(keysToUpdate, "The keys to update must not be null or empty!");
		List<ProKeyObj> elementKeys = getKeys(keysToUpdate, ProKeyObj.class);
		List<ArtKeyObj> articleKeys = getKeys(keysToUpdate, ArtKeyObj.class);
		// A set, so a key listed explicitly and also produced by expansion is loaded once.
		Set<DataSetKey> updateKeySet = new HashSet<>();

		if (!elementKeys.isEmpty()) {
			// A key with variant 0 is expanded to every element variant the layout model knows for
			// its base key. Keys with an explicit variant are kept as given.
			if (elementKeys.stream().anyMatch(proKey -> proKey.getProkavkeyi() == 0)) {
				List<ProKeyObj> elemKeys = elementKeys.stream().filter(proKey -> proKey.getProkavkeyi() == 0).map(ProKeyObj::getProkeyi)
						.flatMap(baseKey -> layoutModel.getElementVariants(baseKey).stream()).collect(Collectors.toList());

				updateKeySet.addAll(elemKeys);
				updateKeySet.addAll(elementKeys.stream().filter(proKey -> proKey.getProkavkeyi() != 0).collect(Collectors.toList()));
			} else {
				updateKeySet.addAll(elementKeys);
			}
		}

		if (!articleKeys.isEmpty()) {
			if (articleKeys.stream().anyMatch(artKey -> artKey.getArtkavkeyi() == 0)) {
				List<ArtKeyObj> artKeys = articleKeys.stream().filter(artKey -> artKey.getArtkavkeyi() == 0).map(ArtKeyObj::getArtkeyi)
						.flatMap(baseKey -> layoutModel.getArticleVariants(baseKey).stream().map(kavKey -> new ArtKeyObj(baseKey, kavKey.getKavkeyi()))).collect(Collectors.toList());

				updateKeySet.addAll(artKeys);
				updateKeySet.addAll(articleKeys.stream().filter(artKey -> artKey.getArtkavkeyi() != 0).collect(Collectors.toList()));
			} else {
				updateKeySet.addAll(articleKeys);
			}
		}

		try {
			// Loads all keys in one call before populating. A load failure is logged and rethrown
			// unchecked.
			DataSet[] preloadedData = dataProvider.loadAll(updateKeySet.toArray(DataSetKey[]::new));
			DefaultModelPopulator modelPopulator = new DefaultModelPopulator(layoutModel);
			modelPopulator.setData(List.of(preloadedData));
			modelPopulator.updateAll(updateKeySet.stream().collect(Collectors.toList()));
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Applies a drop of keys of sourceType onto a target object or the current selection. Returns
	 * true only for a page layout drop that reached at least one page. Throws for null or empty
	 * keys, for an unknown target, and wraps ComoException from assignments.
	 */
	public boolean drop(LagoDbObjType sourceType, List<TypedKey> keys, String targetObjectId, String sourceId, Integer x, Integer y, KeyModifier modifier, Map<TypedKey, DragPayload> payload) throws NoEditableVariantsException {
		boolean updateLayout = false;
		SafeGuard.notNull(keys, "The drop keys should not be null!");
		SafeGuard.isTrue(!keys.isEmpty(), "The drop keys should not be null!");
		IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
		ElementHandler elementHandler = assemblyDataSupplier.getElementHandler();
		ArticleHandler articleHandler = assemblyDataSupplier.getArticleHandler();

		PrelayoutObject<?> mappedObject = null;
		// "CURRENT_SELECTION" is a sentinel target. mappedObject stays null and the permission
		// check is skipped. Cases that test mappedObject with instanceof then do nothing, because
		// instanceof on null is false.
		if (!"CURRENT_SELECTION".equals(targetObjectId)) {
			mappedObject = getMappedObject(targetObjectId);
			if (null == mappedObject) {
				throw new ComoRuntimeException("Drop target does not exist in the model!");
			}

			// A non-modifiable target shows NO_PERMISSION and returns false before anything
			// changes.
			if (!isModifyable(mappedObject)) {
				assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
				return updateLayout;
			}
		}

		// Most source types use only the first key. ART and RFA walk all keys.
		TypedKey typedKey = keys.get(0);
		int objectKey = typedKey.getObjectKey();

		switch (sourceType) {
			case DBOBJTYPE_MPG -> {
				if (mappedObject instanceof PrelayoutPage prelayoutPage) {
					try {
						dataProvider.assignMasterPage(prelayoutPage.getKey(), new MpgKeyObj(objectKey));
					} catch (ComoException e) {
						throw new ComoRuntimeException("Error during assign master page", e);
					}
				}
			}
			case DBOBJTYPE_ART -> {
				List<ArtKeyObj> sourceArtKeys = new ArrayList<>();
				for (int i = 0; i < keys.size(); i++) {
					sourceArtKeys.add(new ArtKeyObj(keys.get(i).getObjectKey(), keys.get(i).getVarKey()));
				}
				ProKeyObj sourceElement = null;
				// Articles dragged from the raster field articles property are moved out of the
				// active assembly's first element, so activeAssemblyModel must be set here. Any
				// other source drops them at x/y with no source element.
				if (AssemblyAssignmentPropertyId.ID_RASTERFIELD_ARTICLES.getPropertyId().equals(sourceId)) {
					sourceElement = activeAssemblyModel.getFirstElementKey();
					articleHandler.moveArticles(sourceElement, sourceArtKeys, mappedObject);
				} else {
					articleHandler.drop(x, y, sourceElement, sourceArtKeys, mappedObject);
				}
			}

			case DBOBJTYPE_PRO -> {
				ProKeyObj elementKey = new ProKeyObj(objectKey, typedKey.getVarKey());
				if (mappedObject instanceof PrelayoutRasterField rasterfield) {
					DokKeyObj dokKey = rasterfield.getDocumentKey();
					List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(dokKey.getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
					List<KavKeyObj> affectedVariants = elementHandler.getAffectedVariants(elementKey, targetVariants);
					// Assigns only when checkVariantAssignments accepts the affected variants.
					if (checkVariantAssignments(rasterfield, affectedVariants)) {

						assignElementToRasterfield(elementKey, null, rasterfield, affectedVariants, false);
					}
				} else {
					if (mappedObject instanceof PrelayoutPage page) {
						placeElement(elementKey, page, x, y);
					}
				}
			}

			case DBOBJTYPE_KOM -> {
				if (mappedObject instanceof PrelayoutPage page) {
					placeComponent(new KomKeyObj(objectKey, typedKey.getVarKey()), page, x, y, x, y, false);
				}
			}

			case DBOBJTYPE_KYP -> {
				PrelayoutElement element = resolveElementContext(mappedObject);
				if (element != null) {
					placeComponentTemplate(new KypKeyObj(objectKey, typedKey.getVarKey()), element, x, y);
				}
			}

			case DBOBJTYPE_LVA -> {
				PrelayoutElement element = resolveElementContext(mappedObject);
				if (element != null) {
					placeLogoComponent(new LvaKeyObj(objectKey, typedKey.getVarKey()), element, x, y);
				}
			}

			case DBOBJTYPE_BLD -> {
				PrelayoutElement element = resolveElementContext(mappedObject);
				if (element != null) {
					placeImageComponent(new BldKeyObj(objectKey), element, x, y);
				}
			}

			case DBOBJTYPE_GRD -> {
				SelectionContext selectionContext = getSelectionContext();

				List<PrelayoutPage> focusedDocumentPages = selectionContext.getPages();
				List<DpgKeyObj> existingPageKeys = getAffectedExistingPageKeys(focusedDocumentPages);

				if (!existingPageKeys.isEmpty()) {
					Map<Integer, List<DpgKeyObj>> documentPages = existingPageKeys.stream().collect(Collectors.groupingBy(DpgKeyObj::getDpgdokkeyi));
					for (Integer baseDokKey : documentPages.keySet()) {
						List<DpgKeyObj> dokPages = documentPages.get(baseDokKey);
						Map<Integer, List<DpgKeyObj>> pages = dokPages.stream().collect(Collectors.groupingBy(dpgKey -> {
							// Groups one document's pages by absolute page number, converting the
							// relative sequence through the document of that page's variant.
							return this.layoutModel.getDocument(new DokKeyObj(dpgKey.getDpgdokkeyi(), dpgKey.getDpgkavkeyi())).relToAbsPage(dpgKey.getDpgsnrs());
						}));
						for (Integer pageNumber : pages.keySet()) {
							try {
								List<DpgData> newDpgDataSets = dataProvider.assignGrid(existingPageKeys, new GrdKeyObj(objectKey));
								for (DpgData newDpgData : newDpgDataSets) {
									LayoutDocument layoutDocument = this.layoutModel.getDocument(new DokKeyObj(newDpgData.getDpgdokkeyi(), newDpgData.getDpgkavkeyi()));
									if (layoutDocument != null) {
										// Documents not loaded in the layout model are skipped.
										layoutDocument.updatePage(pageNumber, newDpgData);
									}
								}
							} catch (ComoException e) {
								throw new ComoRuntimeException("Error during assign grid", e);
							}
						}
					}
				}
				updateLayout = false;
			}

			case DBOBJTYPE_RAF -> {
				Set<PrelayoutObject<?>> prelayoutObjects;
				if ("CURRENT_SELECTION".equals(targetObjectId)) {
					// get all selected prelayout objects
					prelayoutObjects = getSelectionContext().getPrelayoutObjects();
				} else {
					prelayoutObjects = new HashSet<>();
					prelayoutObjects.add(mappedObject);
				}
				for (PrelayoutObject<?> prelayoutObject : prelayoutObjects) {
					if (prelayoutObject instanceof PrelayoutElement element) {
						assignElementLayoutToElement(new RafKeyObj(objectKey), element, assemblyDataSupplier.getEditableVariantsOfContext(element.getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK));
					} else if (prelayoutObject instanceof PrelayoutRasterField rasterfield) {
						assignElementLayoutToRasterfield(new RafKeyObj(objectKey), rasterfield, assemblyDataSupplier.getEditableVariantsOfContext(rasterfield.getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK));
					} else if (prelayoutObject instanceof PrelayoutPage page) {
						RasterFieldHandler handler = new RasterFieldHandler(this, dataProvider);
						handler.createRasterFieldFromElementLayout(page, new RafKeyObj(objectKey), RasterFieldAdjustmentsHandler.generateAdjustmentTempBaseKey(),
							assemblyDataSupplier.getEditableVariantsOfContext(page.getDocument().getKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK), x, y);
					}
				}
			}

			case DBOBJTYPE_RFA -> {
				Set<PrelayoutObject<?>> objs;
				if ("CURRENT_SELECTION".equals(targetObjectId)) {
					// get all selected prelayout objects
					objs = getSelectionContext().getPrelayoutObjects();
				} else {
					objs = new HashSet<>();
					objs.add(mappedObject);
				}
				// An RFA drop without payload leaves the switch and changes nothing.
				if (payload == null || payload.isEmpty()) {
					break;
				}
				for (PrelayoutObject<?> prelayoutObject : objs) {
					if (prelayoutObject instanceof PrelayoutPage page) {
						RasterFieldHandler handler = new RasterFieldHandler(this, dataProvider);
						List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(page.getDocument().getKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
						// One command group id per target page, shared by every copy created for
						// that page in this drop.
						String commandGroupId = UUID.randomUUID().toString();
						// positions of the dropped fields are taken relative to the field that started the drag
						DragPayload dragInitiatorPayload = payload.entrySet().stream() //
							.map(Map.Entry::getValue) //
							.filter(DragPayload::isDragInitiator) //
							.findFirst().orElse(null);
						// Positions are relative to the field that started the drag. Each copy
						// lands at the drop point plus its own payload offset minus the
						// initiator's offset. With a drop at x=100, initiator X=40 and another
						// field X=70, the initiator lands at 100 and the other at 130. Without an
						// initiator the offset is 0. The int casts drop any fraction.
						int posXOffset = dragInitiatorPayload == null ? 0 : (int)dragInitiatorPayload.getPositionX();
						int posYOffset = dragInitiatorPayload == null ? 0 : (int)dragInitiatorPayload.getPositionY();
						for (int i = 0; i < keys.size(); i++) {
							RfaKeyObj rfaKey = new RfaKeyObj(keys.get(i).getObjectKey(), keys.get(i).getVarKey());
							ProKeyObj proKey = null;
							// With ALT, each field is copied together with the element stored in
							// its drag content. The first key without a content id ends the loop,
							// so later keys are not copied. Without ALT, every key needs a payload
							// entry.
							if (KeyModifier.ALT == modifier) {
								if (payload.get(keys.get(i)) == null || payload.get(keys.get(i)).getContentId() == null || payload.get(keys.get(i)).getContentId().isEmpty()) {
									break;
								}
								// The drag data's first entry must be a ProKeyObj, or the cast
								// throws.
								List<Object> payloadData = (List<Object>)DragNDropManager.getInstance() //
									.getDragNDropData(UUID.fromString(payload.get(keys.get(i)).getContentId())) //
									.getValue();
								if (payloadData != null && !payloadData.isEmpty()) {
									proKey = (ProKeyObj)payloadData.get(0);
									if (proKey != null) {
										handler.createRasterFieldCopy(page, rfaKey, proKey, page.getDocument().getKey().getDokkeyi(),
											targetVariants, x.intValue() + (int)payload.get(keys.get(i)).getPositionX() - posXOffset, y.intValue() + (int)payload.get(keys.get(i)).getPositionY() - posYOffset, commandGroupId);

									}
								}
							} else {
								handler.createRasterFieldCopy(page, rfaKey, page.getDocument().getKey().getDokkeyi(), targetVariants, x.intValue() + (int)payload.get(keys.get(i)).getPositionX() - posXOffset,
									y.intValue() + (int)payload.get(keys.get(i)).getPositionY() - posYOffset, commandGroupId);
							}
						}
					} else if (prelayoutObject instanceof PrelayoutRasterField rasterField) {
						List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(rasterField.getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
						ProKeyObj proKey = null;
						// A raster field target uses only the first key's payload. A missing
						// content id ends the loop over all remaining targets.
						if (payload.get(typedKey) == null || payload.get(typedKey).getContentId() == null || payload.get(typedKey).getContentId().isEmpty()) {
							break;
						}
						List<Object> payloadData = (List<Object>)DragNDropManager.getInstance() //
							.getDragNDropData(UUID.fromString(payload.get(typedKey).getContentId())) //
							.getValue();
						if (payloadData != null && !payloadData.isEmpty()) {
							proKey = (ProKeyObj)payloadData.get(0);
							if (proKey != null) {
								elementHandler.copyElementAndAssign(rasterField, proKey, targetVariants);
							}
						}
					}
				}				
			}

			case DBOBJTYPE_DEP -> {
				Set<PrelayoutRasterField> rasterfields = new HashSet<>();
				// A raster field target takes precedence. For the selection sentinel only selected
				// raster fields are collected. Any other target passes an empty set.
				if (mappedObject instanceof PrelayoutRasterField rasterfield) { // single obj selected
					rasterfields.add(rasterfield);
				} else if ("CURRENT_SELECTION".equals(targetObjectId)) {
					for (PrelayoutObject<?> prelayoutObject : getSelectionContext().getPrelayoutObjects()) {
						if (prelayoutObject instanceof PrelayoutRasterField rasterfield) {
							rasterfields.add(rasterfield);
						}
					}
				}
				assignDepartmentToRasterfields(new DepKeyObj(objectKey), rasterfields, KeyModifier.ALT.equals(modifier));
			}

			case DBOBJTYPE_DPG -> {
				// With unsaved changes the user is asked first, and handleDropOfPrelayoutPage runs
				// as the dialog's callback.
				if (!isLayoutModelDirty()) {
					handleDropOfPrelayoutPage(sourceId, targetObjectId);
				} else {
					String message = resourceMgr.getText(CommonResourcesResId.SaveQuestion);
					LayoutInteractionDialogFactory.showConfirmDialog(this, message, sourceId, targetObjectId, this::handleDropOfPrelayoutPage);
				}
			}
			case DBOBJTYPE_RAS -> {
				try {
					Set<PrelayoutPage> pagesToApply = new HashSet<>();
					SelectionContext selectionContext = getSelectionContext();
					List<DokKeyObj> focusedDocumentKeys = selectionContext.getFocusedDocumentKeys().stream().collect(Collectors.toList());
					RasKeyObj rasKey = new RasKeyObj(objectKey);
					RasData pageLayout = (RasData)dataProvider.load(rasKey);
					PrelayoutPage focusedPrelayoutPage = null;
					if (mappedObject instanceof PrelayoutPage) {
						focusedPrelayoutPage = (PrelayoutPage)mappedObject;
						pagesToApply.add(focusedPrelayoutPage);
						// A target page with no loaded layout, while other pages are focused and
						// the target is not among them, leaves the switch here. Nothing is
						// assigned and false is returned.
						if (pageLayout != null || selectionContext.getFocusedPages().isEmpty() || selectionContext.getFocusedPages().contains(focusedPrelayoutPage)) {
							// pageLayout exists or nothing selected or target is selected page
						} else {
							// drop on non selected page or document
							break;
						}
					}
				
					List<PrelayoutPage> focusedDocumentPages = selectionContext.getFocusedPages();
					focusedDocumentPages.stream().forEach(focusedDocumentPage -> {
						if (!pagesToApply.contains(focusedDocumentPage)) {
							pagesToApply.add(focusedDocumentPage);
						}
					});
				
					// && binds tighter than ||, so this reads (no layout loaded and no focused
					// pages) or (layout of type RASTPAGE_TYPE_BOTH). In either case every page of
					// the focused documents is added, plus the target page's document.
					if ((pageLayout == null && selectionContext.getFocusedPages().isEmpty()) || pageLayout != null && PageLayoutTypeEnum.valueOf(pageLayout.getRastyps()) == PageLayoutTypeEnum.RASTPAGE_TYPE_BOTH) {
						// pageLayout empty and documents not focused or both pages pageLayout
						if (focusedPrelayoutPage != null && !focusedDocumentKeys.contains(focusedPrelayoutPage.getParent().getDocument().getKey())) {
							focusedDocumentKeys.add(focusedPrelayoutPage.getParent().getDocument().getKey());
						}
						this.getPrelayoutPages().values().forEach(prelayoutPage -> {
							if (focusedDocumentKeys.contains(prelayoutPage.getDocument().getKey())) {
								pagesToApply.add(prelayoutPage);
							}
						});				
					}
				
					if (!pagesToApply.isEmpty()) {
						assignPageLayout(pagesToApply, rasKey, focusedPrelayoutPage);
						// Reload and a true result only when at least one page received the
						// layout.
						setReloadNeeded(true);
						updateLayout = true;
					}
				} catch (ComoException e) {
					throw new ComoRuntimeException("Error during assign a page layout", e);
				}
			}
			default -> {
			}
		}

		return updateLayout;
	}

	/**
	 * Get the page keys of the given pages in all editable variants that exist in the layout model
	 * 
	 * @param prelayoutPages the pages to resolve
	 * @return List<DpgKeyObj> list of the pages which should be assigned the new values
	 */
	protected List<DpgKeyObj> getAffectedExistingPageKeys(List<PrelayoutPage> prelayoutPages) {
		// Null or empty input yields an empty list.
		if (prelayoutPages == null || prelayoutPages.isEmpty()) {
			return Collections.emptyList();
		}
		List<DpgKeyObj> pageKeys = prelayoutPages.stream().map(PrelayoutPage::getKey).toList();
		List<KavKeyObj> editableVariantKeys = variantInfoAccessor.getEditableVariants();
		// Cross product of pages and editable variants, keeping document key and page sequence.
		// Example: 2 pages and 3 variants give 6 keys.
		List<DpgKeyObj> editablePageKeys = pageKeys.stream()
			.flatMap(pageKey -> {
				return editableVariantKeys.stream()
					.map(kavKey -> new DpgKeyObj(pageKey.getDpgdokkeyi(), kavKey.getKavkeyi(), pageKey.getDpgsnrs()))
					.toList().stream();
			})
			.toList();
		// Keeps only keys whose document variant physically exists in the layout model. If one of
		// the 3 variants is missing, 6 keys become 4. The result is unmodifiable.
		return editablePageKeys.stream()
			.filter(dpgKey -> layoutModel
					.getPhysicalDocumentVariants(dpgKey.getDpgdokkeyi())
					.contains(new DokKeyObj(dpgKey.getDpgdokkeyi(), dpgKey.getDpgkavkeyi())))
			.toList();
	}

	protected void handleDropOfPrelayoutPage(final String sourcePageId, final String targetPageId) {
		final PrelayoutPage sourcePrelayoutPage = findPrelayoutPage(sourcePageId);
		final PrelayoutPage targetPrelayoutPage = findPrelayoutPage(targetPageId);
		final LayoutMode layoutMode = getLayoutMode();

		// Selection is checked before the layout type so that a missing page gets its own message.
		// isDropAllowed would otherwise just return false for it.
		if (!isSourceAndTargetSelected(sourcePrelayoutPage, targetPrelayoutPage)) {
			final String message = "Either source or target page is not selected. Please select source and target pages first to proceed with drag'n'drop";
			LayoutInteractionDialogFactory.showErrorDialog(this, message);
			return;
		}
		if (!isDropAllowed(sourcePrelayoutPage, targetPrelayoutPage)) {
			String message;
			if (this.isPickUpMode()) {
				message = this.resourceMgr.getText(PreLayoutViewResId.CopyPageWarningMessage);
			} else {
				message = this.resourceMgr.getText(PreLayoutViewResId.SwappingDocumentPagesWarningMessage);
			}
			LayoutInteractionDialogFactory.showErrorDialog(this, message);
			return;
		}

		final PrelayoutSpread sourcePrelayoutSpread = sourcePrelayoutPage.getParent();
		final PrelayoutSpread targetPrelayoutSpread = targetPrelayoutPage.getParent();

		final List<PrelayoutPage> sourcePrelayoutPages = this.getPrelayoutPages(sourcePrelayoutSpread);
		final List<PrelayoutPage> targetPrelayoutPages = this.getPrelayoutPages(targetPrelayoutSpread);
		final List<KavKeyObj> affectedHeadVariantKeys = this.variantInfoAccessor.getEditableVariants();
		// Elements are copied along with the page only in assignment mode.
		final boolean copyWithElements = layoutMode.equals(LayoutMode.ASSIGNMENT);

		// If either spread has no pages, the drop is silently ignored and no command is queued.
		if (!sourcePrelayoutPages.isEmpty() && !targetPrelayoutPages.isEmpty()) {
			LayoutCommand command = null;
			// Genereate CopyPageCommand
			if (isPickUpMode()) {
				command = new CopyPageCommand(this.dataProvider.getLagoUser(), sourcePrelayoutPages, targetPrelayoutPages, affectedHeadVariantKeys, copyWithElements);
			} else { // Genereate DocumentPageContentSwapCommand

				// The swap affects the editable variants of both documents. The set keeps a
				// variant once when both documents share it.
				final Set<KavKeyObj> affectedVariantKeys = new HashSet<>();

				final List<KavKeyObj> fistKavKeyList = this.assemblyDataSupplier.getEditableVariantsOfContext(sourcePrelayoutSpread.getDocumentKey().getDokkeyi(),
																													 LagoDbObjType.DBOBJTYPE_DOK);
				final List<KavKeyObj> secondKavKeyList = this.assemblyDataSupplier.getEditableVariantsOfContext(targetPrelayoutSpread.getDocumentKey().getDokkeyi(),
																														LagoDbObjType.DBOBJTYPE_DOK);
				affectedVariantKeys.addAll(fistKavKeyList);
				affectedVariantKeys.addAll(secondKavKeyList);

				command = new DocumentPageContentSwapCommand(sourcePrelayoutPage, targetPrelayoutPage, affectedVariantKeys, this);

			}

			addCommand(command);
		}
	}

	protected boolean isSourceAndTargetSelected(final PrelayoutPage sPrelayoutPage, final PrelayoutPage tPrelayoutPage) {
		return sPrelayoutPage != null && tPrelayoutPage != null;
	}

	private void lockNavigationTree(final boolean value) {
		@SuppressWarnings("unchecked")
		final ITablePropertyData<VariantChooserRowTO> navigationTreePropertyData = (ITablePropertyData<VariantChooserRowTO>) getPropertyData(LayoutInteractionPropertyId.ID_PRELAYOUT_TREE);
		// If the tree property is not registered, locking is silently skipped.
		if (navigationTreePropertyData != null) {
			navigationTreePropertyData.setLocked(value);
		}
	}

	protected List<PrelayoutPage> getPrelayoutPages(final PrelayoutSpread prelayoutSpread) {
		// A null spread yields an empty list, so callers can test isEmpty without a null check.
		if (prelayoutSpread != null) {
			final List<PrelayoutObject> prelayoutObjects = prelayoutSpread.getAllChildren();
			return prelayoutObjects.stream().filter(PrelayoutPage.class::isInstance).map(PrelayoutPage.class::cast).collect(Collectors.toList());
		}
		return Collections.emptyList();
	}

	@Override
	public PrelayoutRasterField getPrelayoutRasterFieldBy(final int pageNumber, final int rasterFieldNumber) {
		final List<PrelayoutRasterField> plObjects = this.prelayoutModel.getPLObjects(PrelayoutRasterField.class);
		// This is a linear scan over all raster fields and returns the first match by page and
		// raster field number, or null if none matches.
		for (final PrelayoutRasterField rasterField : plObjects) {
			if (rasterField.getParent().getPageNumber() == pageNumber && rasterField.getRasterFieldNumber() == rasterFieldNumber) {
				return rasterField;
			}
		}
		return null;
	}

	protected boolean isDropAllowed(final PrelayoutPage sourcePage, final PrelayoutPage targetPage) {
		if (sourcePage == null || targetPage == null) {
			return false;
		}

		final PageLayoutTypeEnum sourcePageLayoutType = sourcePage.getPageLayoutType();
		final PageLayoutTypeEnum targetPageLayoutType = targetPage.getPageLayoutType();

		// The allowed drops are: onto ANY from LEFT, RIGHT or ANY; onto LEFT only from LEFT; onto
		// RIGHT only from RIGHT; onto BOTH from BOTH or ANY. For example, an ANY page dropped onto
		// a LEFT page is rejected.
		if (targetPageLayoutType.equals(PageLayoutTypeEnum.RASTPAGE_TYPE_ANY)
			&& (sourcePageLayoutType.equals(PageLayoutTypeEnum.RASTPAGE_TYPE_LEFT) || sourcePageLayoutType.equals(PageLayoutTypeEnum.RASTPAGE_TYPE_RIGHT) || sourcePageLayoutType.equals(PageLayoutTypeEnum.RASTPAGE_TYPE_ANY))) {
			return true;
		}
		if (targetPageLayoutType.equals(PageLayoutTypeEnum.RASTPAGE_TYPE_LEFT) && sourcePageLayoutType.equals(PageLayoutTypeEnum.RASTPAGE_TYPE_LEFT)) {
			return true;
		}
		if (targetPageLayoutType.equals(PageLayoutTypeEnum.RASTPAGE_TYPE_RIGHT) && sourcePageLayoutType.equals(PageLayoutTypeEnum.RASTPAGE_TYPE_RIGHT)) {
			return true;
		}
		if (targetPageLayoutType.equals(PageLayoutTypeEnum.RASTPAGE_TYPE_BOTH)
			&& (sourcePageLayoutType.equals(PageLayoutTypeEnum.RASTPAGE_TYPE_BOTH) || sourcePageLayoutType.equals(PageLayoutTypeEnum.RASTPAGE_TYPE_ANY))) {
			return true;
		}
		return false;
	}

	private void assignDepartmentToRasterfields(final DepKeyObj depKeyObj,
												final Set<PrelayoutRasterField> rasterfields,
												final boolean isAdditionalDepartment) {

		final LayoutRightsChecker layoutRightsChecker = new LayoutRightsChecker(prelayoutModel);
		// Department key 0 skips the rights check on the target department. This check runs before
		// the empty check, so a denied department reports an error even for an empty raster field
		// set.
		if (0 != depKeyObj.getDepkeyi() && !layoutRightsChecker.mayAccessDepartment(depKeyObj)) {
			final IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
			assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
			return;
		}

		if (rasterfields.isEmpty()) {
			return;
		}

		final ListMap<DokKeyObj, MRasterField> rasterfieldsWithAdditionalDepartments = new ListMap<>();
		// \u00dcberpr\u00fcfe die Berechtigungen und ob es zugewiesene Additional Departments gibt, die \u00fcber das direkte Zielraster heraus wirken
		List<KavKeyObj> targetVariants = null;
		for (final PrelayoutRasterField prelayoutRasterField : rasterfields) {
			if (null == targetVariants) {
				final IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
				// The editable variants are read once, from the first raster field's document, and
				// are reused for every raster field in the set.
				targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(prelayoutRasterField.getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
			}
			final ListMap<DokKeyObj, MRasterField> rasterfieldsToCheck = getRasterfieldVariants(prelayoutRasterField.getKey(), targetVariants);
			for (final DokKeyObj dokKey : rasterfieldsToCheck.keySet()) {
				for (final MRasterField rasterfield : rasterfieldsToCheck.get(dokKey)) {
					// A single inaccessible raster field in any variant aborts the whole
					// assignment before any command is created, so nothing is half applied.
					if (!layoutRightsChecker.mayAccessDepartment(rasterfield)) {
						final IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
						assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
						return;
					}
					if (!isAdditionalDepartment && !rasterfield.getAdditionalDepartments().isEmpty()) {
						rasterfieldsWithAdditionalDepartments.add(dokKey, rasterfield);
					}
				}
			}
		}
		// When assigning a main department, fields that already carry additional departments need
		// confirmation first. The dialog receives the collected data in place of a direct call to
		// the Impl method.
		if (0 == rasterfieldsWithAdditionalDepartments.size()) {
			assignDepartmentToRasterfieldsImpl(depKeyObj, rasterfields, isAdditionalDepartment, targetVariants, new ArrayList<>());
		} else {
			LayoutInteractionDialogFactory.showConfirmRemoveAdditionalDepartmentsDialog(this, depKeyObj, rasterfields, isAdditionalDepartment, targetVariants, rasterfieldsWithAdditionalDepartments);
		}

	}

	@Override
	public void assignDepartmentToRasterfieldsImpl(final DepKeyObj depKeyObj,
												   final Set<PrelayoutRasterField> rasterfields,
												   final boolean isAdditionalDepartment,
												   final List<KavKeyObj> targetVariants,
												   final List<LayoutCommand> commands) {
		boolean showInfoMessage = false;

		for (final PrelayoutRasterField rasterfield : rasterfields) {
			if (!isAdditionalDepartment) {
				final Set<AezKeyObj> articleAssignmentsToRemove = getArticlesToRemoveDueDepartmentMismatch(depKeyObj,
																										   rasterfield.getDocumentKey().getDokkeyi(),
																										   rasterfield.getParent().getPageNumber(),
																										   rasterfield.getRasterFieldNumber());
				if (!articleAssignmentsToRemove.isEmpty()) {
					showInfoMessage = true;
				}
				// The unassign command is added at once for each raster field, even with an empty
				// set. The department change commands collected below are added only at the end,
				// so unassignments always come first.
				addCommand(new AssignArticleToElementCommand(targetVariants, articleAssignmentsToRemove, false));
			}

			// Only variants editable in the current context get a change command. Read-only
			// variants keep their department.
			for (final DokKeyObj dokKey : getRasterfieldVariants(rasterfield.getKey(), targetVariants).keySet()) {
				if (getVariantInfoAccessor().isEditable(new KavKeyObj(dokKey.getDokkavkeyi()))) {
					if (isAdditionalDepartment) {
						commands.add(new ChangeAdditionalRasterfieldDepartmentCommand(dokKey,
																					  rasterfield.getKey(),
																					  depKeyObj.getDepkeyi(),
																					  false,
																					  targetVariants));
					} else {
						commands.add(new ChangeRasterfieldDepartmentCommand(dokKey,
																			rasterfield.getKey(),
																			depKeyObj.getDepkeyi(),
																			targetVariants));
					}
				}
			}
		}
		// The info message is shown at most once per call, however many raster fields lost
		// articles.
		if (showInfoMessage) {
			this.simpleDialog.showMessage("",
										  this.resourceMgr.getText(PreLayoutViewResId.Info_ElementUnassignmentDueDepartmentMismatch));
		}

		// The caller's list may already hold commands, such as ones queued by the confirm dialog
		// path. They are added together with the department changes gathered here.
		addCommands(commands);
	}

	/**
	 * Suche nach allen betroffenen Artikel, die nicht general beh\u00e4lt. Das sind Artikel, f\u00fcr die das neu zugewiesene Department nicht zeigt.
	 */
	private Set<AezKeyObj> getArticlesToRemoveDueDepartmentMismatch(final DepKeyObj depKeyObj, final int dokBaseKey, final int pageNumber, final int rasterfieldNumber) {
		final IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
		return getArticlesToRemoveDueDepartmentMismatch(depKeyObj, getAffectedElementKeys(dokBaseKey,
																						  pageNumber,
																						  rasterfieldNumber,
																						  assemblyDataSupplier.getEditableVariantsOfContext(dokBaseKey, LagoDbObjType.DBOBJTYPE_DOK)));
	}

	/**
	 * Suche nach allen betroffenen Artikel, die nicht general beh\u00e4lt. Das sind Artikel, f\u00fcr die das neu zugewiesene Department nicht zeigt.
	 */
	private Set<AezKeyObj> getArticlesToRemoveDueDepartmentMismatch(final DepKeyObj depKeyObj, final Collection<ProKeyObj> affectedElements) {
		return mayUnassignArticleReference(affectedElements, depKeyObj);
	}

	private Set<ProKeyObj> getAffectedElementKeys(final int baseDocKey,
												  final int absoluteWorkingPage,
												  final int rasterfieldNumber,
												  final List<KavKeyObj> variants) {
		final Set<ProKeyObj> affectedElements = new HashSet<>();
		final IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
		final List<KavKeyObj> editableVariants = assemblyDataSupplier.getEditableVariantsOfContext(baseDocKey, LagoDbObjType.DBOBJTYPE_DOK);
		for (final DokKeyObj dokKey : this.layoutModel.getDocumentVariants(baseDocKey)) {
			if (editableVariants.contains(new KavKeyObj(dokKey.getDokkavkeyi()))) {
				// Only the first element of the raster field in each editable variant is
				// considered. The set drops a key that several variants share.
				final ProKeyObj sourceProKey = getFirstElementOfRasterfield(dokKey, absoluteWorkingPage, rasterfieldNumber);
				if (null != sourceProKey) {
					affectedElements.add(sourceProKey);
				}
			}
		}
		return affectedElements;
	}

	/**
	 * Pr\u00fcft f\u00fcr alle gegebenen Elementverkn\u00fcpfungen und deren zugewiesene Artikel, ob bei Neuzuweisung des Departments deren Departmentzuordnung der Artikel mit dem Department weiterhin
	 * kompatibel geblieben ist (SubDepartment / null (generell)).
	 *
	 * @return Liste der Artikelverkn\u00fcpfungen, die aufgehoben werden m\u00fcssen
	 */
	private Set<AezKeyObj> mayUnassignArticleReference(final Collection<ProKeyObj> elementsToCheck,
													   final DepKeyObj newDepKey) {
		final Set<AezKeyObj> articleReferencesToUnassign = new HashSet<>();

		// A new department key of 0 unassigns nothing and returns an empty set, so assigning the
		// general department keeps every article reference.
		if (0 != newDepKey.getDepkeyi()) {
			/**
			 * <ul>
			 * <li>ArtDepKeys = 0 - Artikel ohne Department darf ohne Department auch nur mit general zugewiesen werden</li>
			 * <li>Wenn das new Department 0 ist, können die Elemente sich nicht auf nicht-general Artikel beziehen</li>
			 * </ul>
			 */
			final IDepartmentAccessor departmentAccessor = this.dataProvider.getDepartmentAccessor(this.catalogTypeKey); // TODO Das holen des IDepAccessor sollte nur ein mal im Interaction Model stattfinden.

			for (final ProKeyObj proKey : elementsToCheck) {
				final List<ArtKeyObj> articlesOfElement = this.layoutModel.getArticlesOfElement(proKey);
				if (!articlesOfElement.isEmpty()) {
					// With the article department key setting on, only the single department key
					// on the article counts. Otherwise every department assignment of the article
					// is checked.
					if (this.prelayoutSettings.isUseArtDepKey()) {
						for (final ArtKeyObj artKey : articlesOfElement) {
							final LayoutArticle article = this.layoutModel.getArticle(artKey);
							if (null != article) {
								// Java binds && tighter than ||, so this reads as (department set
								// and not a sub-department of the new one) or (no department and
								// department-less assignment not allowed). Adding brackets the
								// other way would change which articles get unassigned.
								if (0 != article.getDepartmentKey() && !departmentAccessor.isSubDepartment(new DepKeyObj(article.getDepartmentKey()), newDepKey, null)
									|| 0 == article.getDepartmentKey() && !this.prelayoutSettings.isArticleAssignmentWithoutDepartmentAllowed()) {
									final AezKeyObj aezKey = new AezKeyObj();
									aezKey.setAezartkeyi(article.getKey().getArtkeyi());
									aezKey.setAezprokeyi(proKey.getProkeyi());
									aezKey.setAezkavkeyi(proKey.getProkavkeyi());
									articleReferencesToUnassign.add(aezKey);
								}
							}
						}
					} else {
						final ListMap<ArtKeyObj, OdzData> articleDepartmentAssignments = new ListMap<>();
						for (final ArtKeyObj artKeyObj : articlesOfElement) {
							final LayoutArticle article = this.layoutModel.getArticle(artKeyObj);
							if (null != article) {
								articleDepartmentAssignments.addAll(artKeyObj, article.getDepartments());
							}
						}
						// One AezKeyObj per article, element and element variant is the unit of
						// unassignment. Duplicates collapse in the HashSet.
						for (final ArtKeyObj artKey : articlesOfElement) {
							final AezKeyObj aezKey = new AezKeyObj();
							aezKey.setAezartkeyi(artKey.getArtkeyi());
							aezKey.setAezprokeyi(proKey.getProkeyi());
							aezKey.setAezkavkeyi(proKey.getProkavkeyi());

							final List<OdzData> departmentAssignments = articleDepartmentAssignments.get(artKey);
							boolean hasMatch;
							// An article with no department assignments is removed unless
							// department-less assignment is allowed. Otherwise it needs at least
							// one assignment that is a sub-department of the new department.
							if (departmentAssignments.isEmpty()) {
								if (!this.prelayoutSettings.isArticleAssignmentWithoutDepartmentAllowed()) {
									articleReferencesToUnassign.add(aezKey);
								}
							} else {
								hasMatch = false;
								for (final OdzData odzData : departmentAssignments) {
									if (departmentAccessor.isSubDepartment(new DepKeyObj(odzData.getOdzdepkeyi()), newDepKey, null)) {
										hasMatch = true;
										break;
									}
								}
								if (!hasMatch) {
									articleReferencesToUnassign.add(aezKey);
								}
							}
						}
					}
				}
			}
		}
		return articleReferencesToUnassign;
	}

	@Override
	public Set<ArtKeyObj> getDisallowedArticlesDueDepartmentMismatch(final List<LayoutArticle> articles, final DepKeyObj depKey) {
		final Set<ArtKeyObj> disallowedArticles = new HashSet<>();
		// This uses the same rules as mayUnassignArticleReference but returns article keys. A
		// department key of 0 yields an empty set.
		if (0 != depKey.getDepkeyi()) {
			/**
			 * <ul>
			 * <li>ArtDepKeys = 0 - Artikel ohne Department darf ohne Department auch nur mit general zugewiesen werden</li>
			 * <li>Wenn das new Department 0 ist, können die Elemente sich nicht auf nicht-general Artikel beziehen</li>
			 * </ul>
			 */
			final IDepartmentAccessor departmentAccessor = this.dataProvider.getDepartmentAccessor(this.catalogTypeKey);
			if (!articles.isEmpty()) {
				List<ArtKeyObj> articleKeysOfElement = null;
				if (this.prelayoutSettings.isUseArtDepKey()) {
					for (final LayoutArticle article : articles) {
						if (0 != article.getDepartmentKey() && !departmentAccessor.isSubDepartment(new DepKeyObj(article.getDepartmentKey()), depKey, null)
							|| 0 == article.getDepartmentKey() && !this.prelayoutSettings.isArticleAssignmentWithoutDepartmentAllowed()) {
							disallowedArticles.add(article.getKey());
						}
					}
				} else {
					articleKeysOfElement = new ArrayList<>();
					for (final LayoutArticle article : articles) {
						articleKeysOfElement.add(article.getKey());
					}
					final ListMap<ArtKeyObj, OdzData> articleDepartmentAssignments = new ListMap<>();
					for (final ArtKeyObj artKeyObj : articleKeysOfElement) {
						// Articles are looked up again by key, so an article missing from
						// layoutModel gets no department assignment entry here.
						final LayoutArticle article = this.layoutModel.getArticle(artKeyObj);
						if (null != article) {
							articleDepartmentAssignments.addAll(artKeyObj, article.getDepartments());
						}
					}
					for (final ArtKeyObj artKey : articleKeysOfElement) {
						final List<OdzData> departmentAssignments = articleDepartmentAssignments.get(artKey);
						boolean hasMatch;
						if (departmentAssignments.isEmpty()) {
							if (!this.prelayoutSettings.isArticleAssignmentWithoutDepartmentAllowed()) {
								disallowedArticles.add(artKey);
							}
						} else {
							hasMatch = false;
							for (final OdzData odzData : departmentAssignments) {
								if (departmentAccessor.isSubDepartment(new DepKeyObj(odzData.getOdzdepkeyi()), depKey, null)) {
									hasMatch = true;
									break;
								}
							}
							if (!hasMatch) {
								disallowedArticles.add(artKey);
							}
						}
					}
				}
			}
		}
		return disallowedArticles;
	}

    /**
     * Returns the elements whose assigned articles fail the department check, or null to abort the
     * whole check. Null comes back on a load error, or when a strict variant check fails for any
     * one element; the remaining elements are then not examined.
     */
    public Set<ProKeyObj> getDisallowedElementsDueToDepartmentMismatch(List<ProKeyObj> elements,
                                                                       List<AezKeyObj> articleAssignments,
                                                                       DepKeyObj department,
                                                                       boolean strictVariantsCheck) {

        final Set<ProKeyObj> disallowed = new HashSet<>();
        final boolean allArticlesMustMatch = depMatchMode == DEP_MATCH_MODE_ALL;

        for (ProKeyObj e : elements) {
            List<ArtKeyObj> artKeys = articleAssignments.stream()
                    .filter(aez -> aez.getAezprokeyi() == e.getProkeyi()
                            && aez.getAezkavkeyi() == e.getProkavkeyi())
                    .map(aez -> new ArtKeyObj(aez.getAezartkeyi(), aez.getAezkavkeyi()))
                    .collect(Collectors.toList());

            // Elements without any article in the element's own variant are never disallowed.
            if (artKeys.isEmpty())
                // Elements w/o article assignment are generally "allowed"
                continue;

            Set<Integer> artBaseKeys = new HashSet<>();
            for (ArtKeyObj a : artKeys) {
                artBaseKeys.add(a.getArtkeyi());
            }

            List<ArtData> allArtDatasOfProj = dataProvider.getArticleVariantsFromProject(artBaseKeys, catalogKey);

            boolean elementAllowed = false;
            Set<ArtKeyObj> disallowedArticles = new HashSet<>();
            List<LayoutArticle> articlesOfElements;

            try {
                DataSet[] artDatasArr = dataProvider.loadAll(artKeys.toArray(new ArtKeyObj[0]));
                List<ArtData> artDatas = Arrays.stream(artDatasArr).map(ds -> (ArtData)ds).collect(Collectors.toList());

                // Strict check by article department key. It runs before the ordinary department
                // check, and its result seeds disallowedArticles, so both checks add to one set.
                if (strictVariantsCheck && prelayoutSettings.isUseArtDepKey()) {
                    disallowedArticles = getDisallowedArticlesForArtDepkeyi(e, artBaseKeys, allArtDatasOfProj, artDatas);
                    if (allArticlesMustMatch)
                        elementAllowed = disallowedArticles.isEmpty();
                    else
                        elementAllowed = disallowedArticles.size() < artKeys.size();
                    if (!elementAllowed) {
                        // One element failing the strict check rejects the whole request, not just
                        // that element.
                        return null;
                    }
                }
                articlesOfElements = getArticlesWithOdz(artDatas);
            }
            catch (ComoException ex) {
                IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
                assemblyDataSupplier.showErrorDialog(ex);
                return null;
            }

            // In the "any" mode the count of disallowed articles is compared with the number of
            // loaded articles. For example, 2 disallowed out of 3 still allows the element.
            disallowedArticles.addAll(getDisallowedArticlesDueDepartmentMismatch(articlesOfElements, department));
            if (allArticlesMustMatch)
                elementAllowed = disallowedArticles.isEmpty();
            else
                elementAllowed = disallowedArticles.size() < articlesOfElements.size();

            if (!elementAllowed)
                disallowed.add(e);
            // Strict check over every project variant of the base articles, by department
            // assignment. It is used only when the department-key check is off.
            if (strictVariantsCheck && !prelayoutSettings.isUseArtDepKey()) {
                final Set<ArtKeyObj> disallowedArticlesAllKav = getDisallowedArticlesByOdz(department, artBaseKeys, allArtDatasOfProj);
                if (allArticlesMustMatch) {
                    if (!disallowedArticlesAllKav.isEmpty())
                        return null;
                }
                else {
                    int[] disallowedArtBaseKeys = disallowedArticlesAllKav.stream()
                            .mapToInt(d -> d.getArtkeyi())
                            .toArray();
                    int[] allArtBaseKeys = artKeys.stream().mapToInt(k -> k.getArtkeyi()).toArray();
                    // Only the counts are compared: a null result follows when as many variant
                    // articles are disallowed as the element has assigned articles.
                    if (disallowedArtBaseKeys.length == allArtBaseKeys.length)
                        return null;
                }
            }
        }

        return disallowed;
    }

    private Set<ArtKeyObj> getDisallowedArticlesByOdz(DepKeyObj department, Set<Integer> artBaseKeys, List<ArtData> allArtDatasOfProj) {
        List<ArtKeyObj> allArtKeysOfProj = allArtDatasOfProj.stream()
                .filter(a -> artBaseKeys.contains(a.getArtkeyi()))
                .map(ArtData::createKeyObj)
                .collect(Collectors.toList());
        List<LayoutArticle> articlesOfElementsAllKavs = getLayoutModel().getArticles(allArtKeysOfProj);

        return getDisallowedArticlesDueDepartmentMismatch(articlesOfElementsAllKavs, department);
    }

    /**
     * An article counts as disallowed when its project variants carry more than one distinct
     * department key and the element's own variant of it was loaded. The resulting keys always use
     * the element's variant key.
     */
    private Set<ArtKeyObj> getDisallowedArticlesForArtDepkeyi(ProKeyObj proKey, Set<Integer> artBaseKeys, List<ArtData> allArtDatasOfProj, List<ArtData> artDatas) {
        // Collectors.toMap throws IllegalStateException if two loaded articles share a key.
        final Map<ArtKeyObj, ArtData> artMap = artDatas.stream()
                .collect(Collectors.toMap(ArtData::createKeyObj, Function.identity()));

        final Map<Integer, Map<Integer, List<ArtData>>> artDepsMap = allArtDatasOfProj.stream()
                .collect(Collectors.groupingBy(ArtData::getArtkeyi, Collectors.groupingBy(ArtData::getArtdepkeyi)));

        return artDepsMap.entrySet().stream()
                .filter(entry -> entry.getValue().size() > 1)
                .filter(entry -> artMap.containsKey(new ArtKeyObj(entry.getKey(), proKey.getProkavkeyi())))
                .map(entry -> new ArtKeyObj(entry.getKey(), proKey.getProkavkeyi()))
                .collect(Collectors.toSet());
    }

    /**
     * Department assignments are fetched in one batch and then split per article by object key and
     * variant key. An article with no assignment still yields a LayoutArticle, with no
     * departments.
     */
    private List<LayoutArticle> getArticlesWithOdz(List<ArtData> artDatas) throws ComoException {
        List<LayoutArticle> articlesOfElements = new ArrayList<>();
        List<OdzData> allDepAssignments = dataProvider.getDepartmentAssignmentsOfArticles(
                artDatas.stream()
                        .map(a -> a.createKeyObj())
                        .collect(Collectors.toList()));

        for (ArtData artData : artDatas) {
            LayoutArticle la = new LayoutArticle(artData, null);
            List<OdzData> depAssignments = allDepAssignments.stream()
                    .filter(d -> d.getOdzobjkeyi() == artData.getArtkeyi()
                            && d.getOdzvarkeyi() == artData.getArtkavkeyi())
                    .collect(Collectors.toList());
            depAssignments.forEach(d -> la.addDepartment(d));
            articlesOfElements.add(la);
        }
        return articlesOfElements;
    }

    private PrelayoutElement resolveElementContext(PrelayoutObject<?> prelayoutObject) {
        if (prelayoutObject instanceof PrelayoutElement) {
            return (PrelayoutElement) prelayoutObject;
        }
        if (prelayoutObject instanceof PrelayoutRasterField) {
            return getElementOfRasterfield((PrelayoutRasterField) prelayoutObject);
        }
        return null;
    }

    /**
     * Only the first assigned element is used. If the prelayout model lacks it, one is created
     * from the layout model under the raster field's parent. Returns null when nothing is
     * assigned.
     */
    private PrelayoutElement getElementOfRasterfield(PrelayoutRasterField rasterField) {
        List<ProKeyObj> assignedElements = rasterField.getAssignedElements();
        PrelayoutElement element = null;
        if (!assignedElements.isEmpty()) {
            element = (PrelayoutElement) prelayoutModel.find(assignedElements.get(0));
            if (null == element) {
                element = PrelayoutElement.create(layoutModel.getElement(assignedElements.get(0)), rasterField.getParent());
            }
        }
        return element;
    }

    private void assignElementLayoutToRasterfield(RafKeyObj rafKeyObj, PrelayoutRasterField rasterfield, List<KavKeyObj> targetVariants) {
        // The assign command is queued only when the layout actually changes, so an unchanged
        // layout adds no command.
        if (rasterfield.getRasterField().getEleLayoutKey() != rafKeyObj.getRafkeyi()) {
            addCommand(new AssignElementLayoutToRasterFieldCommand(rasterfield.getParent().getKey(),
                    rasterfield.getKey(),
                    targetVariants,
                    rafKeyObj
            ));
        }
    }

    private void assignElementLayoutToElement(RafKeyObj rafKeyObj, PrelayoutElement element, List<KavKeyObj> targetVariants) {
        if (element.getElement().getProrafkeyi() != rafKeyObj.getRafkeyi()) {
            addCommand(new AssignElementLayoutCommand(element.getKey().getProkeyi(), rafKeyObj, targetVariants));
        }
        // The apply command is queued even when the assignment is unchanged.
        addCommand(new ApplyElementLayoutCommand(element.getKey(), targetVariants, false, false));
    }

    private void resetPrelayoutObject(String id) {
        resetProperty(DefaultPropertyId.valueOf(id));
    }

    /**
     * Writes the current value back to itself. This is used after a rejected change so the
     * property falls back to the model's value.
     */
    private void resetProperty(IPropertyId propertyId) {
        IPropertyData propertyData = getPropertyData(propertyId);
        if (propertyData != null) {
            propertyData.setValue(propertyData.getValue());
        }
    }

    public void changeBounds(String targetObjectId, float boundsX, float boundsY, float boundsW, float boundsH, KeyModifier modifier) {
        PrelayoutObject<?> mappedObject = getMappedObject(targetObjectId);
        IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
        VariantInfoAccessor via = getVariantInfoAccessor();
        // A null mapped object is a hard error. A missing permission is not: that path only resets
        // the property and shows a dialog.
        if (mappedObject == null) {
            throw new ComoRuntimeException("Object does not exist in the model!");
        }

        List<LayoutCommand> commands = new ArrayList<>();

        if (!isModifyable(mappedObject)) {
            resetPrelayoutObject(targetObjectId);
            assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
            return;
        }

        AbstractPrelayoutSettings settings = getPrelayoutSettings();

        List<KavKeyObj> targetVariants = new ArrayList<>();
        GraphicsViewRect newBounds = new GraphicsViewRect(boundsX, boundsY, boundsW, boundsH);

        if (mappedObject instanceof PrelayoutRasterField) {
            PrelayoutRasterField rasterfield = (PrelayoutRasterField) mappedObject;
            DokKeyObj dokKey = rasterfield.getDocumentKey();
            int baseDokKey = dokKey.getDokkeyi();
            List<KavKeyObj> variantKeys = assemblyDataSupplier.getEditableVariantsOfContext(baseDokKey, LagoDbObjType.DBOBJTYPE_DOK);
            List<KavKeyObj> editableVariantKeys = via.getEditableVariants(variantKeys);

            // targetVariants holds all editable variants of the document context. The narrower
            // list from the accessor is passed separately as editableVariantKeys.
            targetVariants.addAll(variantKeys);

            if (settings.isPrelayoutAssignMatchingElementLayouts()) {
                // Auto-matching may return null, in which case no bounds command is built.
                rasterfield = autoMatchingElementlayoutRasterfield(rasterfield, boundsW, boundsH);
            }

            if (rasterfield != null) {
                PushAwayMode mode = PushAwayMode.NONE;

                List<IMenuOption> selectedOptions = getSelectedOptions("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_ADJUST_RASTER_FIELDS);

                // A push-away mode is read only when exactly one option is selected. Otherwise, or
                // when the id cannot be parsed, NONE is kept.
                if (selectedOptions.size() == 1) {
                    try {
                        mode = PushAwayMode.getEnum(selectedOptions.get(0).getObjectId());
                    }
                    catch (Exception e) {
                        Logger.APPLICATION.info("Push away mode of raster fields defaults to NONE");
                    }
                }

                switch (mode) {
                    case NONE:
                        int rasterFieldPageOffset = rasterfield.getRasterFieldPageOffset();
                        LayoutCommand changeRasterFieldBoundsCommand = LayoutCommandFactory.getChangeRasterFieldBoundsCommand(rasterfield, newBounds, rasterFieldPageOffset, targetVariants, editableVariantKeys, this, mode, true);
                        commands.add(changeRasterFieldBoundsCommand);
                        break;

                    default:
                        PushAwayRasterFieldsService pushAwayService = new PushAwayRasterFieldsService(rasterfield, newBounds, targetVariants, editableVariantKeys, this, mode);
                        commands.addAll(pushAwayService.buildPushAwayRasterFieldCommands());
                        break;
                }
            }
        } else if (mappedObject instanceof PrelayoutElement) {
            // Elements are only moved: the width and height are ignored.
            LayoutPoint layoutPoint = new LayoutPoint(boundsX, boundsY);
            PrelayoutElement element = (PrelayoutElement) mappedObject;
            DokKeyObj documentKey = element.getDocumentKey();
            targetVariants.addAll(assemblyDataSupplier.getEditableVariantsOfContext(documentKey.getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK));
            commands.add(new PlaceElementCommand(element.getKey(),
                    documentKey.getDokkeyi(),
                    targetVariants,
                    documentKey.getDokkeyi(),
                    getPageOffset(layoutPoint, element.getParent().getParent()),
                    layoutPoint
            ));
        } else if (mappedObject instanceof PrelayoutComponent) {
            PrelayoutComponent component = (PrelayoutComponent) mappedObject;

            targetVariants.addAll(assemblyDataSupplier.getEditableVariantsOfContext(component.getParent().getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK));
            commands.add(LayoutCommandFactory.getMoveCompCommand(
                    component.getKey(),
                    targetVariants,
                    component,
                    component.getParent().getParent(),
                    newBounds,
                    new GraphicsViewPair(boundsX, boundsY),
                    new AtomicBoolean())
            );

        }
        // Rejected commands reset the property. The dirty state below is still set in that case.
        if (!addCommands(commands)) {
            resetPrelayoutObject(targetObjectId);
        }
        setDirtyState(true);
    }

    /**
     * Collects the same raster field in every editable variant. Variants that do not contain it
     * are skipped, and a null input gives an empty list.
     */
    protected List<PrelayoutRasterField> getAffectedRasterFields(PrelayoutRasterField rasterField) {
        if (rasterField == null) {
            return Collections.emptyList();
        }
        PrelayoutModel prelayoutModel = getPrelayoutModel();
        RfaKeyObj rfaKey = rasterField.getKey();
        VariantInfoAccessor via = getVariantInfoAccessor();
        List<KavKeyObj> affectedVariantKeys = via.getEditableVariants();
        List<RfaKeyObj> rfaKeys = affectedVariantKeys.stream()
                .map(kavKey -> new RfaKeyObj(rfaKey.getRfakeyi(),
                        kavKey.getKavkeyi()))
                .collect(Collectors.toList());
        return rfaKeys.stream()
                .map(prelayoutModel::find)
                .filter(Objects::nonNull)
                .map(prelayoutObject -> (PrelayoutRasterField) prelayoutObject)
                .collect(Collectors.toList());
    }

    /**
     * Returns the variants that are equivalent to the document <code>baseDokKey</code> in each of the given editable variants.
     *
     * @param baseDokKey          the base document key
     * @param editableVariantKeys the editable variants to look up
     * @return the collected equivalent variants
     */
    protected List<KavKeyObj> getEquivalentVariants(int baseDokKey, List<KavKeyObj> editableVariantKeys) {
        SafeGuard.notNull(editableVariantKeys);
        SafeGuard.notEmptyCollection(editableVariantKeys);
        // A base document key of zero or less is rejected.
        SafeGuard.greaterThan(baseDokKey, 0L);

        List<KavKeyObj> resultList = new ArrayList<>();

        ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();

        for (KavKeyObj kavKey : editableVariantKeys) {
            DokKeyObj dokKey = new DokKeyObj(baseDokKey, kavKey.getKavkeyi());
            try {
                List<KavKeyObj> equivalences = dataProvider.getEquivalentVariants(dokKey);
                resultList.addAll(equivalences);
            } catch (ComoException ce) {
                Logger.APPLICATION.error(ce);
            }
        }
        return resultList;
    }

    /**
     * Returns the keys of the spread <code>dpgKey</code> in all editable head variants of its document.
     *
     * @param dpgKey the spread key
     * @return the spread keys in the editable head variants
     */
    protected List<DpgKeyObj> getEditableSpreadKeys(DpgKeyObj dpgKey) {
        SafeGuard.notNull(dpgKey);

        // Keeps the document key and spread number and swaps in each editable head variant.
        List<KavKeyObj> editableHeadVariants = variantInfoAccessor.getEditableHeadVariants(dpgKey.getDpgdokkeyi(), layoutModel);

        return editableHeadVariants.stream()
                .map(kavKeyObj -> new DpgKeyObj(dpgKey.getDpgdokkeyi(), kavKeyObj.getKavkeyi(), dpgKey.getDpgsnrs()))
                .collect(Collectors.toList());
    }

    /**
     * Returns the raster fields of the documents in <code>pageKeys</code> that are on the given page, are not removed and do not have the raster field number specified in <code>rfaNumReference</code>.
     *
     * @param pageKeys        Series of {@link DpgKeyObj} for which to retrieve the raster fields that do not have the raster field number <code>rfaNumReference</code>
     * @param pageOffset      only raster fields on the specified page are considered
     * @param rfaNumReference the raster field number of which fields are to be excluded
     * @return the list of raster fields
     */
    protected List<MRasterField> getRasterFieldsWithoutRasterFieldNumberReference(List<DpgKeyObj> pageKeys, int pageOffset, int rfaNumReference) {
        SafeGuard.notNull(pageKeys);

        LayoutModel layoutModel = getLayoutModel();
        ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();

        List<Integer> baseDocumentKeys = pageKeys.stream().map(DpgKeyObj::getDpgdokkeyi).distinct().collect(Collectors.toList());

        // Adjustments are loaded once per base document and shared by all of its variants.
        Map<Integer, RasterFieldAdjustments> documentRasterFieldAdjustments = baseDocumentKeys.stream()
                .collect(Collectors.toMap(Function.identity(), baseDokKey -> {
                    try {
                        return dataProvider.getRasterFieldAdjustments(baseDokKey);
                    } catch (ComoException ce) {
                        Logger.APPLICATION.error(ce);
                        return null;
                    }
                }));


        List<DokKeyObj> editableDocumentKeys = pageKeys.stream().map(dpgKey -> new DokKeyObj(dpgKey.getDpgdokkeyi(), dpgKey.getDpgkavkeyi())).collect(Collectors.toList());
        Map<Integer, List<DokKeyObj>> documentVariantKeys = new HashMap<>();

        // Groups the page keys by base document; a variant listed twice is processed twice.
        for (DokKeyObj dokKey : editableDocumentKeys) {
            documentVariantKeys.computeIfAbsent(dokKey.getDokkeyi(), ArrayList::new);
            documentVariantKeys.get(dokKey.getDokkeyi()).add(dokKey);
        }

        List<MRasterField> mRasterFields = new ArrayList<>();

        for (Map.Entry<Integer, List<DokKeyObj>> entry : documentVariantKeys.entrySet()) {
            List<DokKeyObj> dokKeys = entry.getValue();
            for (DokKeyObj dokKey : dokKeys) {
                RasterFieldAdjustments adjustments = documentRasterFieldAdjustments.get(dokKey.getDokkeyi());
                List<RfaData> rfaDatas = Arrays.asList(adjustments.getAdjustments(dokKey));
                List<RfaKeyObj> rfaKeys = rfaDatas.stream().map(RfaData::createKeyObj).collect(Collectors.toList());

                rfaKeys.stream()
                        .map(layoutModel::getRasterfieldAdjustment)
                        .filter(mRasterField -> mRasterField != null)
                        .filter(mRasterField -> mRasterField.getPageOffset() == pageOffset && mRasterField.getRasterFieldNumber() != rfaNumReference && !mRasterField.isRemovedField())
                        .forEach(mRasterFields::add);
            }
        }
        return mRasterFields;
    }

	/**
	 * Get all the variants that are editable over the base document key of the necessary document.
	 * 
	 * @param baseDokKey The BaseKey of the document.
	 * @return The equivalent variants of all editable variants of the document.
	 */
	@Override
	public List<KavKeyObj> getEditableVariantKeys(int baseDokKey) {
		ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
		VariantInfoAccessor via = getVariantInfoAccessor();
		List<KavKeyObj> editableVariantKeys = via.getEditableVariants();
		// Pairs the base document key with each editable variant key, giving one document key per
		// variant.
		List<DokKeyObj> editableDocumentVariantKeys = editableVariantKeys.stream().map(variantKey -> new DokKeyObj(baseDokKey, variantKey.getKavkeyi())).collect(Collectors.toList());
		List<KavKeyObj> equivalentVariantKeys = new ArrayList<KavKeyObj>();
		for (DokKeyObj dokKey : editableDocumentVariantKeys) {
			try {
				List<KavKeyObj> equiKeys = dataProvider.getEquivalentVariants(dokKey);
				// Results may contain duplicates and keep the order of the editable variants. A
				// lookup that fails is logged, and that variant is skipped.
				equivalentVariantKeys.addAll(equiKeys);
			}catch(ComoException ce) {
				Logger.APPLICATION.error(ce);
			}
		}
		return equivalentVariantKeys;
	}

	/**
	 * Get all equivalent variants of the given KavKeyObjs. 
	 * 
	 * @param baseDokKey The base key of the document.
	 * @param kavKeys The variants to look up.
	 * @return The equivalent variants without duplicates.
	 */
	public List<KavKeyObj> getEquivalentVariantKeys(int baseDokKey, List<KavKeyObj> kavKeys) {
		Set<KavKeyObj> resultSet = new HashSet<>();
		ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
		for (KavKeyObj kavKey : kavKeys) {
			DokKeyObj dokKey = new DokKeyObj(baseDokKey, kavKey.getKavkeyi());
			try {
				List<KavKeyObj> equivalences = dataProvider.getEquivalentVariants(dokKey);
				// A failed lookup is logged and skipped, so the result can be partial.
				resultSet.addAll(equivalences);	
			}catch(ComoException ce) {
				Logger.APPLICATION.error(ce);
			}
		}
		// Duplicates are removed through the set, so the order of the input is not kept.
		return new ArrayList<>(resultSet);
	}

	/**
	 * Get the page index on a spread, from a mouse position.
	 * 
	 * @param point The mouse position point
	 * @param spread The LayoutSpread.
	 * @return The page offset, 0 if no page exists on this position.
	 */
	@Override
	public short getPageOffset(LayoutPoint point, PrelayoutSpread spread) {
		short offset = 0;
		// If several pages contain the point, the last one wins. A hit on page index 0 cannot be
		// told apart from no hit.
		for (int i = 0; i < spread.getChildCount(); i++) {

			if (spread.getChild(i) instanceof PrelayoutPage) {
				PrelayoutPage page = (PrelayoutPage) spread.getChild(i);
				if(page.getBounds().intersects(new GraphicsViewRect((float)point.getX(),(float)point.getY(),(float)point.getX(),(float)point.getY()))) {
					offset = page.getPageIndex();
				}
			}
		}
		return offset;
	}

	/**
	 * Assign the source rasterfield on the target rasterfield. The layout mode defines if it is a swapping or an element assignment.
	 * 
	 * @param sourceId The ID of the source rasterfield.
	 * @param targetId The ID of the target rasterfield.
	 * @param modifier The pressed key modifier; with ALT the element is copied before assigning.
	 * @throws NoEditableVariantsException 
	 */
	public void assign(String sourceId, String targetId, KeyModifier modifier) throws NoEditableVariantsException {
		// The permission check runs before the source is looked up, so a target that cannot be
		// modified only shows the dialog and returns, whatever the source is.
		PrelayoutObject<?> targetObject = getMappedObject(targetId);
		if(!isModifyable(targetObject)) {
			IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
			assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
			return;
		}
		PrelayoutObject<?> sourceObject = getMappedObject(sourceId);

		if(sourceObject instanceof PrelayoutRasterField && targetObject instanceof PrelayoutRasterField) {
			PrelayoutRasterField sourceRasterfield = (PrelayoutRasterField) sourceObject;
			PrelayoutRasterField targetRasterfield = (PrelayoutRasterField) targetObject;

			// Dropping a raster field onto itself does nothing.
			if(sourceRasterfield.equals(targetRasterfield)) return;

			switch (getLayoutMode()) {
			case RASTER:
				swapRasterfields(sourceRasterfield, targetRasterfield);
				break;
			case ASSIGNMENT:
				assignElement(sourceRasterfield, targetRasterfield, modifier);
				break;
			default:
				// Only RASTER and ASSIGNMENT modes support assigning; any other mode throws.
				throw new ComoRuntimeException("Assigning not supported in this mode!");
			}

		}else {
			throw new ComoRuntimeException("Source and/or target aren't rasterfields!");
		}
	}

	/**
	 * This method provides the functionality for auto detection of an element layout for a rasterfield with the immediate assigning of the 
	 * element layout.
	 * 
	 * @param prelayoutRasterField The rasterfield to find an element layout for.
	 * @param boundsW The width to match.
	 * @param boundsH The height to match.
	 * @return The given rasterfield.
	 */
	private PrelayoutRasterField autoMatchingElementlayoutRasterfield(PrelayoutRasterField prelayoutRasterField, float boundsW, float boundsH) {
		try {
			LayoutDocument layoutDocument = getLayoutModel().getDocument(prelayoutRasterField.getDocumentKey());
			RfkKeyObj rfkKey = new RfkKeyObj(prelayoutRasterField.getElementLayout().getLayoutData().getRafrfkkeyi());
			List<ElementLayoutAccessor> matchingElementLayouts = layoutModel.findElementLayoutForRasterfield(prelayoutRasterField.getDocumentKey(), rfkKey, boundsW, boundsH);
			// The info dialog is shown only when nothing matches and the setting asks for the
			// message.
			if(matchingElementLayouts.isEmpty() && prelayoutSettings.isPreylayoutAssignMatchingElementLayoutsShowMessage()) {
				IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
				assemblyDataSupplier.showInfoDialog(getPrelayoutModel().getResourceMgr().getText(PreLayoutViewResId.AssignMatchingElementLayoutsShowMessagesNoElementLayout));
			}
			if(!matchingElementLayouts.isEmpty()) {
				// The first matching element layout is taken, and no choice among several is
				// offered.
				RafData eleLayout = matchingElementLayouts.get(0).getLayoutData();
				prelayoutRasterField.getRasterField().setEleLayoutKey(eleLayout.getRafkeyi());
				layoutDocument.setRasterFieldAdjustment(prelayoutRasterField.getRasterField());
			}
			return prelayoutRasterField;
		} catch (ComoException e) {
			Logger.APPLICATION.error("Failed to look up an element layout.", e);
			// The checked exception is logged and rethrown unchecked, so callers see a
			// ComoRuntimeException.
			throw new ComoRuntimeException(e);
		}
		
	}

	/**
	 * Swap the two given rasterfields. 
	 * 
	 * @param sourceRasterfield The source rasterfield.
	 * @param targetRasterfield The target rasterfield.
	 */
	private void swapRasterfields(PrelayoutRasterField sourceRasterfield, PrelayoutRasterField targetRasterfield) {
		IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
		// A null field on either side leaves the layout unchanged and raises no error.
		if (sourceRasterfield != null && targetRasterfield != null) {
			List<LayoutCommand> commands = new ArrayList<>();
			final List<KavKeyObj> targetVariantsOfSourceRasterField = assemblyDataSupplier.getEditableVariantsOfContext(sourceRasterfield.getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
			final List<KavKeyObj> targetVariantsOfTargetRasterField = assemblyDataSupplier.getEditableVariantsOfContext(targetRasterfield.getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
			
			// Each field takes the other's position and page offset but keeps its own width and
			// height. Example: source at (10,20) sized 50x30 and target at (100,20) sized 40x40
			// give a target at (10,20) sized 40x40 and a source at (100,20) sized 50x30.
			commands.add(LayoutCommandFactory.getChangeRasterFieldBoundsCommand(targetRasterfield, new GraphicsViewRect((float)sourceRasterfield.getRasterField().getX(), (float)sourceRasterfield.getRasterField().getY(), targetRasterfield.getBounds().width, targetRasterfield.getBounds().height), sourceRasterfield.getRasterFieldPageOffset(), targetVariantsOfSourceRasterField, targetVariantsOfSourceRasterField, this, PushAwayMode.NONE, false));
			commands.add(LayoutCommandFactory.getChangeRasterFieldBoundsCommand(sourceRasterfield, new GraphicsViewRect((float)targetRasterfield.getRasterField().getX(), (float)targetRasterfield.getRasterField().getY(), sourceRasterfield.getBounds().width, sourceRasterfield.getBounds().height), targetRasterfield.getRasterFieldPageOffset(), targetVariantsOfTargetRasterField, targetVariantsOfSourceRasterField, this, PushAwayMode.NONE, false));
			// Both moves are passed in one call, so they are queued together rather than one at a
			// time.
			addCommands(commands);
			
		}
	}

	/**
	 * Assign a element on the target rasterfield, or swap the elements if the target rasterfield already has one.
	 * Throws an exception if the source rasterfield is empty.
	 * 
	 * @param sourceRasterfield The source rasterfield with the movable element.
	 * @param targetRasterfield The target rasterfield of the element.
	 * @param modifier The pressed key modifier; with ALT the element is copied before assigning.
	 * @throws NoEditableVariantsException 
	 */
	protected void assignElement(PrelayoutRasterField sourceRasterfield, PrelayoutRasterField targetRasterfield, KeyModifier modifier) throws NoEditableVariantsException {
		IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
		ElementHandler elementHandler = assemblyDataSupplier.getElementHandler();
		// A source without an element is an error rather than a no-op.
		if(!sourceRasterfield.getAssignedElements().isEmpty()){
			if(targetRasterfield.getAssignedElements().isEmpty()) {
				// Only the first assigned element of the source is moved.
				ProKeyObj sourceProKey = sourceRasterfield.getAssignedElements().get(0);
				List<KavKeyObj> targetVariants = getContextVariantKeys(LagoDbObjType.DBOBJTYPE_DOK, sourceRasterfield, this);

				// If the check fails it has already shown its dialog, and nothing is assigned.
				if(checkVariantAssignments(targetRasterfield, targetVariants)) {
					// With ALT the element is first copied into the target variants, and the key
					// of the first copy is assigned instead, so the source element stays where it
					// is.
					if(KeyModifier.ALT.equals(modifier)) {
						sourceProKey = elementHandler.copyElements(sourceProKey, targetVariants).getNewProKeys().getKey(0);
					}
					assignElementToRasterfield(sourceProKey, sourceRasterfield, targetRasterfield,targetVariants,false);
				}
			}else {
				// The target already holds an element, so the two elements are swapped. The target
				// is passed first.
				swapElementsOfRasterfields(targetRasterfield, sourceRasterfield);
			}
		}else {
			throw new ComoRuntimeException("Source rasterfield does not have an element assigned!");
		}
	}

	/**
	 * Get the editable variants of the context document in which the element of the source rasterfield lies on this rasterfield.
	 */
	@Override
	public List<KavKeyObj> getContextVariantKeys(LagoDbObjType objType, PrelayoutRasterField sourceRasterfield, IWhiteboardPrelayoutInteractionModel model){
		int documentBaseKey = sourceRasterfield.getDocumentKey().getDokkeyi();

		switch(objType) {
		case DBOBJTYPE_PRO:
			List<DokKeyObj> documentsOfElement = new ArrayList<>(getDocumentsOfElement(documentBaseKey));
			if(!documentsOfElement.isEmpty()) {
				documentBaseKey = documentsOfElement.get(0).getDokkeyi();
			} else {
				Iterator<DokKeyObj> iterator = getDocuments().iterator();
				// There is no hasNext check, so getDocuments() must not be empty when the element
				// belongs to no document.
				DokKeyObj firstDocumentKeyObj = iterator.next();
				documentBaseKey = firstDocumentKeyObj.getDokkeyi();
			}
			break;
		case DBOBJTYPE_DOK:
			documentBaseKey = sourceRasterfield.getDocumentKey().getDokkeyi();
			break;
		default:
			throw new ComoRuntimeException("Object type of "+objType+" not supported!");
		}

		List<KavKeyObj> editableVariantsOfDocument = getVariantInfoAccessor().getEditableVariantsOfDocument(documentBaseKey, layoutModel);
		List<KavKeyObj> variantsWithElementOfInterest = new ArrayList<>();
		// The source raster field must have at least one assigned element, and only the first one
		// is considered.
		ProKeyObj sourceProKey = sourceRasterfield.getAssignedElements().get(0);
		for(KavKeyObj kav : editableVariantsOfDocument) {

			// Variants with no loaded document are skipped.
			DokKeyObj editableDokKey = findDokKeyByKavKeyObj(getDocuments(), kav);
			if(editableDokKey!=null) {
				LayoutElement sourceRasterField = layoutModel.getElement(new ProKeyObj(sourceProKey.getProkeyi(), kav.getKavkeyi()));
				if(sourceRasterField!=null) {
					// A variant is kept only if the element with the same key in that variant sits
					// on the same raster field number.
					if(sourceRasterfield.getRasterFieldNumber() == sourceRasterField.getProrfns() && sourceProKey.getProkeyi() == sourceRasterField.getKey().getProkeyi()) {
						variantsWithElementOfInterest.add(kav);
					}
				}
			}
		}

		return variantsWithElementOfInterest;
	}

	/**
	 * Matches on the variant key alone and returns the first hit in the set's iteration order as a
	 * new key object, or null if none matches.
	 */
	private DokKeyObj findDokKeyByKavKeyObj(Set<DokKeyObj> allDocuments, KavKeyObj kavKeyObj) {
		DokKeyObj result = null;
		Iterator<DokKeyObj> iterator = allDocuments.iterator();
		while(iterator.hasNext()) {
			DokKeyObj currentDokKeyObj = iterator.next();
			int dokkavkeyi = currentDokKeyObj.getDokkavkeyi();
			if(dokkavkeyi == kavKeyObj.getKavkeyi()) {
				result = new DokKeyObj(currentDokKeyObj.getDokkeyi(), dokkavkeyi);
				break;
			}
		}
		return result;
	}

	/**
	 * This method checks if assigning the target rasterfield to the variants of the <code>variantsToCheck</code> list would cause a double-assignment.
	 * Shows an error dialog if variants are missing or already assigned.
	 * 
	 * @param targetRasterfield The target rasterfield.
	 * @param variantsToCheck A list with variants to check for double-assignments.
	 * @return true if no problems are found, false otherwise or if the list is empty.
	 */
	@Override
	public boolean checkVariantAssignments(PrelayoutRasterField targetRasterfield, List<KavKeyObj> variantsToCheck) {
		// An empty list is rejected without any dialog.
		if (variantsToCheck.isEmpty()) {
			return false;			
		}
		IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
		Set<KavKeyObj> variants = new HashSet<>();
		DokKeyObj dokKey = targetRasterfield.getDocumentKey();
		int baseDokKey = dokKey.getDokkeyi();
		List<KavKeyObj> affectedVariants = assemblyDataSupplier.getEditableVariantsOfContext(baseDokKey, LagoDbObjType.DBOBJTYPE_DOK);
		// Variants that are not editable in the target document are collected as the difference
		// and reported. The method then returns before the double-assignment check, so at most one
		// dialog is shown.
		if(!affectedVariants.containsAll(variantsToCheck)) {
			variants.addAll(variantsToCheck);
			variants.removeAll(affectedVariants);
			showMissingVariantsError(variants);	
			return false;
		}
		PrelayoutPage prelayoutPage = targetRasterfield.getParent();
		DpgKeyObj dpgKey = prelayoutPage.getKey();
		baseDokKey = dpgKey.getDpgdokkeyi();
		int firstPage = prelayoutPage.getParent().getSpread().getFirstPage();
		List<DokKeyObj> documentVariants = layoutModel.getDocumentVariants(baseDokKey);
		// collect all KAVkeys where any element contains this rasterfield from the variants to check
		for(DokKeyObj dokKeyObj : documentVariants) {
			// The variant is wrapped as a KavKeyObj so that contains compares by KavKeyObj
			// equality with the checked list.
			KavKeyObj variant = new KavKeyObj(dokKeyObj.getDokkavkeyi());
			if(variantsToCheck.contains(variant)) {
				List<ProKeyObj> elementKeysOfDocument = layoutModel.getElements(dokKeyObj);
				for(ProKeyObj currentProKey : elementKeysOfDocument) {
					LayoutElement currentElement = layoutModel.getElement(currentProKey);
					// Page elements and elements that are not active never count as occupying the
					// raster field.
					if(currentElement != null && !currentElement.isPageElement() && currentElement.getDeletionStatus() == ElementDeletionStatusEnum.Active) {
						// Absolute pages are compared. Example: working page 3 plus sheet number 2
						// gives page 5, which matches a raster field at offset 1 on a spread whose
						// first page is 4.
						int absElePage = currentElement.getWorkingPageFrom() + currentElement.getProsnrs();
						// Here the raster field's own page offset is used directly, without the
						// parent page fallback that getRasterFieldElements applies.
						int absRasPage = firstPage + targetRasterfield.getPageOffset();
						if(targetRasterfield.getRasterFieldNumber() == currentElement.getProrfns() && absElePage == absRasPage) {
							// the assignment is not allowed here
							variants.add(new KavKeyObj(currentElement.getKey().getProkavkeyi()));						
						}
					}
				}
			}
		}
		if(!variants.isEmpty()) {
			assemblyDataSupplier.showErrorDialog(CMMessageFormat.format(dataProvider.getResourceText(PreLayoutViewResId.ErrorRasterDoubleAssignmentAssign), new Object[] {getVariantInfoAccessor().getDisplayNames(new ArrayList<KavKeyObj>(variants))}));
		}
		// True only when no checked variant already has an element on this raster field and page.
		return variants.isEmpty();
	}

		/**
		 * Find the elements which are placed on the given rasterfield in the given variants.
		 * 
		 * @param rasterField The prelayout rasterfield.
		 * @param variants The KavKeyObj of the variant, where the rasterfield should be found.
		 * 
		 * @return A map of key-value. The key is a KavKeyObj and the value is the ProKeyObj of the element. This is null if no element is on the rasterfield.
		 */
		@Override
		public Map<KavKeyObj, ProKeyObj> getRasterFieldElements(PrelayoutRasterField rasterField, List<KavKeyObj> variants) {
			Map<KavKeyObj, ProKeyObj> elements = new HashMap<>();
			LayoutModel layoutModel = getLayoutModel();
			PrelayoutPage prelayoutPage = rasterField.getParent();
			DpgKeyObj dpgKey = prelayoutPage.getKey();
			int baseDokKey = dpgKey.getDpgdokkeyi();
			int firstPage = prelayoutPage.getParent().getSpread().getFirstPage();
			List<DokKeyObj> documentVariants = layoutModel.getDocumentVariants(baseDokKey);
			// collect all KAVkeys where any element contains this rasterfield
			for(DokKeyObj dokKey : documentVariants) {
				KavKeyObj kavKey = new KavKeyObj(dokKey.getDokkavkeyi());
				if(variants.contains(kavKey)) {
					ProKeyObj proKey = null;
					List<ProKeyObj> elementKeys = layoutModel.getElements(dokKey);
					for(ProKeyObj currentProKey : elementKeys) {
						LayoutElement currentElement = layoutModel.getElement(currentProKey);
						if(currentElement != null && !currentElement.isPageElement() && currentElement.getDeletionStatus() == ElementDeletionStatusEnum.Active) {
							int absElePage = currentElement.getWorkingPageFrom() + currentElement.getProsnrs();
							// If the raster field's offset disagrees with its parent page index,
							// the page index is used. Example: first page 4 and page index 1 give
							// page 5.
							int absRasPage = firstPage + (rasterField.getPageOffset() != prelayoutPage.getPageIndex() ? prelayoutPage.getPageIndex() : rasterField.getPageOffset());
							if(rasterField.getRasterFieldNumber() == currentElement.getProrfns() && absElePage == absRasPage) {
								// If several elements match, the last one found wins.
								proKey = currentElement.getKey();
							}
						}
					}
					// Every requested variant that has a document gets an entry, and the value is
					// null when no element occupies the field.
					elements.put(kavKey, proKey);
				}

			}
			return elements;
		}

		/* (non-Javadoc)
		 * @see com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel#getVariantInfoAccessor()
		 */
		@Override
		public VariantInfoAccessor getVariantInfoAccessor(){
			return variantInfoAccessor;
		}

		/* (non-Javadoc)
		 * @see com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel#getAdvertisingCircleAccessor()
		 */
		@Override
		public AdvertisingCircleAccessor getAdvertisingCircleAccessor() {
			return advertisingCircleAccessor;
		}

		/* (non-Javadoc)
		 * @see com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel#isShowPlanningStateInVariantsView()
		 */
		@Override
		public boolean isShowPlanningStateInVariantsView() {
			return isShowPlanningStateInVariantsView;
		}

    /**
     * Save user selection
     */
    private void saveUserSettings() {
        Map<String, String> settings = new HashMap<>();

        settings.put(LayoutInteractionModelBuilder.ACTION_VARIANTS_DIRECTION, String.valueOf(isActionSelected("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_VARIANTS_DIRECTION)));

        List<IMenuOption> selectedOptions = getSelectedOptions("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_MAX_HORIZONTAL_DOCUMENTS);
        // The option is stored only when exactly one is selected. With none or several, the key is
        // left out, and restore then leaves the toolbar option unchanged.
        if (1 == selectedOptions.size()) {
            settings.put(LayoutInteractionModelBuilder.ACTION_MAX_HORIZONTAL_DOCUMENTS, selectedOptions.get(0).getObjectId());
        }

        selectedOptions = getSelectedOptions("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_ADJUST_RASTER_FIELDS);
        if (1 == selectedOptions.size()) {
            settings.put(LayoutInteractionModelBuilder.ACTION_ADJUST_RASTER_FIELDS, selectedOptions.get(0).getObjectId());
        }

        settings.put("LayoutMode", String.valueOf(getLayoutMode()));

        settings.put(LayoutInteractionModelBuilder.ACTION_TOGGLE_RASTER_FIELD_DETAILS_VISIBILITY, String.valueOf(isActionSelected("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_TOGGLE_RASTER_FIELD_DETAILS_VISIBILITY)));

        settings.put(LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY, String.valueOf(isActionSelected("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY)));
        settings.put("CheckBoxDocumentStickerVisibility", String.valueOf(isMenuOptionSelected("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY, "CheckBoxDocumentStickerVisibility")));
        settings.put("CheckBoxPageStickerVisibility", String.valueOf(isMenuOptionSelected("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY, "CheckBoxPageStickerVisibility")));
        settings.put("CheckBoxRasterFieldStickerVisibility", String.valueOf(isMenuOptionSelected("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY, "CheckBoxRasterFieldStickerVisibility")));
        // With no current table matrix, the id "RadioOptionNoTableMatrix" is stored instead.
        // restoreUserSettings checks for this id.
        settings.put(
            "TableMatrixRadioGroup",
            null != prelayoutModel.getCurrentTableMatrix() ? String.valueOf(prelayoutModel.getCurrentTableMatrix().getId()) : "RadioOptionNoTableMatrix"
        );
        settings.put("CheckBoxRasterFieldTableStickerVisibility", String.valueOf(isMenuOptionSelected("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY, "CheckBoxRasterFieldTableStickerVisibility")));

        // The secondary view is saved only while its property exists in the model.
        IPopupPropertyData<String> propertyData = (IPopupPropertyData<String>) getPropertyData(LayoutInteractionPropertyId.ID_CURRENT_SECONDARY_VIEW);
        if (null != propertyData) {
            settings.put(LayoutInteractionPropertyId.ID_CURRENT_SECONDARY_VIEW.name(), propertyData.getValue());
        }

        dataProvider.setUserSettings(settings, UserConfigObjectNameEnum.WEB_LAYOUT, UserConfigNameEnum.USER_SETTINGS);
    }

    /**
     * Load user selection
     */
    public void restoreUserSettings() {
        // Every setting below is applied only when its key is present, so settings saved by an
        // older layout keep their current defaults.
        Map<String, String> settings = dataProvider.getUserSettings(UserConfigObjectNameEnum.WEB_LAYOUT, UserConfigNameEnum.USER_SETTINGS);

        // toolbar
        if (settings.containsKey(LayoutInteractionModelBuilder.ACTION_VARIANTS_DIRECTION)) {
            setActionSelected("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_VARIANTS_DIRECTION, Boolean.parseBoolean(settings.get(LayoutInteractionModelBuilder.ACTION_VARIANTS_DIRECTION)));
        }

        if (settings.containsKey(LayoutInteractionModelBuilder.ACTION_MAX_HORIZONTAL_DOCUMENTS)) {
            setSelectedOptions("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_MAX_HORIZONTAL_DOCUMENTS, settings.get(LayoutInteractionModelBuilder.ACTION_MAX_HORIZONTAL_DOCUMENTS));
        }
        if (settings.containsKey(LayoutInteractionModelBuilder.ACTION_ADJUST_RASTER_FIELDS)) {
            setSelectedOptions("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_ADJUST_RASTER_FIELDS, settings.get(LayoutInteractionModelBuilder.ACTION_ADJUST_RASTER_FIELDS));
        }
        LayoutMode layoutMode = null;
        // An unknown stored name makes valueOf throw IllegalArgumentException. That error is
        // logged and the mode falls back to null, then RASTER. A stored mode that is not visible
        // falls back the same way.
        try {
            if (settings.containsKey("LayoutMode")) {
                layoutMode = LayoutMode.valueOf(settings.get("LayoutMode"));
                if (!layoutMode.isVisible()) {
                    layoutMode = null;
                }
            }
        } catch (IllegalArgumentException e) {
            Logger.APPLICATION.error(e);
            layoutMode = null;
        }
        // This is called even when nothing was restored. A null mode becomes RASTER, so a layout
        // mode is always set after a restore.
        setLayoutMode(layoutMode);
        if (settings.containsKey(LayoutInteractionModelBuilder.ACTION_TOGGLE_RASTER_FIELDS_VISIBILITY)) {
            setActionSelected("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_TOGGLE_RASTER_FIELDS_VISIBILITY, Boolean.parseBoolean(settings.get(LayoutInteractionModelBuilder.ACTION_TOGGLE_RASTER_FIELDS_VISIBILITY)));
        } else {
            // With no saved value, raster field visibility follows whether the current layout mode
            // allows raster fields. This reads getLayoutMode(), so it must stay after
            // setLayoutMode above.
            setActionSelected("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_TOGGLE_RASTER_FIELDS_VISIBILITY, isRasterFieldsAllowed(getLayoutMode()));
        }

        if (settings.containsKey(LayoutInteractionModelBuilder.ACTION_TOGGLE_RASTER_FIELD_DETAILS_VISIBILITY)) {
            setActionSelected("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_TOGGLE_RASTER_FIELD_DETAILS_VISIBILITY, Boolean.parseBoolean(settings.get(LayoutInteractionModelBuilder.ACTION_TOGGLE_RASTER_FIELD_DETAILS_VISIBILITY)));
        }
        if (settings.containsKey(LayoutInteractionPropertyId.ID_CURRENT_SECONDARY_VIEW.name())) {
            IPopupPropertyData<String> propertyData = (IPopupPropertyData<String>) getPropertyData(LayoutInteractionPropertyId.ID_CURRENT_SECONDARY_VIEW);
            if (null != propertyData) {
                propertyData.setValue(settings.get(LayoutInteractionPropertyId.ID_CURRENT_SECONDARY_VIEW.name()));
            }
        }
        if (settings.containsKey(LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY)) {
            setActionSelected("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY, Boolean.parseBoolean(settings.get(LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY)));
        }
        if (settings.containsKey("CheckBoxDocumentStickerVisibility")) {
            setMenuOptionSelected("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY, "CheckBoxDocumentStickerVisibility", Boolean.parseBoolean(settings.get("CheckBoxDocumentStickerVisibility")));
        }
        if (settings.containsKey("CheckBoxRasterFieldStickerVisibility")) {
            setMenuOptionSelected("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY, "CheckBoxRasterFieldStickerVisibility", Boolean.parseBoolean(settings.get("CheckBoxRasterFieldStickerVisibility")));
        }
        if (settings.containsKey("CheckBoxPageStickerVisibility")) {
            setMenuOptionSelected("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY, "CheckBoxPageStickerVisibility", Boolean.parseBoolean(settings.get("CheckBoxPageStickerVisibility")));
        }
        // The stored matrix id is checked against the current descriptors. An id that is missing
        // or no longer known becomes "RadioOptionNoTableMatrix". changeTableMatrix runs in every
        // case, but the radio option is selected only when a value was stored.
        String tableMarixId = "RadioOptionNoTableMatrix";
        if (settings.containsKey("TableMatrixRadioGroup")) {
            tableMarixId = settings.get("TableMatrixRadioGroup");
            Map<String, RasterFieldTableDescriptor> tableMatrixDescriptors = getRasterFieldTableMatrixDescriptors();
            tableMarixId = tableMatrixDescriptors.containsKey(tableMarixId) ? tableMarixId : "RadioOptionNoTableMatrix";
            setMenuOptionSelected("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY, tableMarixId, true);
        }
        changeTableMatrix(tableMarixId);
        if (settings.containsKey("CheckBoxRasterFieldTableStickerVisibility")) {
            setMenuOptionSelected("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY, "CheckBoxRasterFieldTableStickerVisibility", Boolean.parseBoolean(settings.get("CheckBoxRasterFieldTableStickerVisibility")));
        }
    }

    /**
     * Performs the group action that belongs to the given layout mode; defaults to RASTER when null.
     */
    public void setLayoutMode(LayoutMode layoutMode) {
        // A null mode means RASTER. Each mode maps to one group action in "VisibilityActionGroup".
        // A failing action is logged and rethrown unchecked.
        if (null == layoutMode) {
            layoutMode = LayoutMode.RASTER;
        }
        try {
            switch (layoutMode) {
                case RASTER:
                    performGroupAction("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_PAGE_LAYOUT_MODE);
                    break;
                case ASSIGNMENT:
                    performGroupAction("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_ASSIGNMENT_MODE);
                    break;
                case LAYOUT:
                    performGroupAction("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_LAYOUT_MODE);
                    break;
                case DATA_EDIT:
                    performGroupAction("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_DATA_EDIT_MODE);
                    break;
            }
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new ComoRuntimeException(e);
        }
    }

    @Override
    public LayoutInteractionModelBuilder getModelBuilder() {
        return modelBuilder;
    }

    @Override
    public DocumentPopulation getDocumentPopulation(int dokKey) {
        // This creates a population lazily on first access and caches it per document key. It uses
        // the layout model and raster field number current at that time. Later calls return the
        // cached instance until addDocumentPopulation replaces it.
        if (!documentPopulationMap.containsKey(dokKey)) {
            DocumentPopulation documentPopulation = new DocumentPopulation(layoutModel, prelayoutSettings.getPageElementRasterFieldNumber());
            documentPopulation.setDocument(dokKey);
            documentPopulationMap.put(dokKey, documentPopulation);
        }
        return documentPopulationMap.get(dokKey);
    }

    @Override
    public void addDocumentPopulation(int dokKey, DocumentPopulation documentPopulation) {
        documentPopulationMap.put(dokKey, documentPopulation);
    }

    public synchronized void refreshHiresThumbnails(boolean applyPageLayout, boolean forceEleLayout){
        if(prelayoutSettings.isRefrshBeforePreviewGeneration()) {
            reload();
        }
        // When the page layout is applied, the refresh is handed to applyPageLayout through the
        // confirm action. Otherwise the refresh runs directly.
        if (applyPageLayout){
            applyPageLayout(forceEleLayout, ConfirmBeforeApplyPageLayoutDialog.ConfirmAction.APPLY_PAGE_LAYOUT_AND_REFRESH_HIRES_THUMBNAILS);
        } else {
            refreshHiresThumbnailsImpl();
        }
    }

    @Override
    public synchronized void refreshHiresThumbnailsImpl() {
        // Previews are requested only after the layout has been saved. If saving fails, nothing is
        // queued or submitted.
        if (saveLayout()) {
            List<DokKeyObj> documentsForPreview = new ArrayList<>(getSelectionContext().getFocusedDocumentKeys());
            // Focused keys are reduced to their base document keys, so a base document with
            // several focused variants is handled once. All of its editable variants are then
            // queued, not only the focused ones.
            Set<Integer> documentBaseKeys = documentsForPreview.stream().map( DokKeyObj::getDokkeyi ).collect(
                    Collectors.toSet());
            List<DokKeyObj> editableDocuments = new ArrayList<>();
            LayoutModel layoutModel = getLayoutModel();
            VariantInfoAccessor via = getVariantInfoAccessor();

            // collect every editable variant of each focused base document
            for( Integer dokBaseKey: documentBaseKeys){
                List<KavKeyObj> editableVariantsOfDocument = via.getEditableVariantsOfDocument(dokBaseKey, layoutModel);
                editableVariantsOfDocument.forEach( kavKey -> {
                    editableDocuments.add(new DokKeyObj(dokBaseKey, kavKey.getKavkeyi()));
                });
            }

            // Documents are queued before the job is submitted, so polling already sees them. They
            // stay queued if submitAutoJob throws.
            docPreviewQueue.addAll(editableDocuments);
            try {
                ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
                dataProvider.submitAutoJob(editableDocuments, true);

                // The status property is created only once, with an empty value. Polling removes
                // it again when the queue drains.
                if (null == getPropertyData(LayoutInteractionPropertyId.ID_PREVIEW_JOB_STATUS)) {
                    ITypedPropertyData<StringArrayTO> propertyData = propDataFactory.createObjectData(LayoutInteractionPropertyId.ID_PREVIEW_JOB_STATUS);
                    propertyData.setValue(new StringArrayTO());
                    addToGroup("MiscellaneousGroup", propertyData);
                }

            } catch (ComoException e) {
                Logger.APPLICATION.error(e);
                throw new ComoRuntimeException(e);
            }
        }
    }

    public synchronized void performHiresThumbnailPolling() {
        // The queue has drained and the status property is still present, so polling ends. The
        // property is removed and a reload is requested so the new previews are shown. If the
        // queue is empty but no status property exists, the else branch still asks the provider,
        // with an empty set.
        if (docPreviewQueue.isEmpty() && null != getPropertyData(LayoutInteractionPropertyId.ID_PREVIEW_JOB_STATUS)) {
            removeFromGroup("MiscellaneousGroup", getPropertyData(LayoutInteractionPropertyId.ID_PREVIEW_JOB_STATUS));
            setReloadNeeded(true);
        } else {
            try {
                List<String> finishedDocumentIds = new ArrayList<>();
                ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();

                // The provider gets a read-only view, so only this method removes entries from the
                // queue.
                List<DokKeyObj> finishedDocuments = dataProvider.checkAutoJobs(
                        Collections.unmodifiableSet(docPreviewQueue), layoutModel, prelayoutModel);

                List<PrelayoutSpread> spreads = prelayoutModel.getPLObjects(PrelayoutSpread.class);
                for (DokKeyObj dok : finishedDocuments) {
                    for (PrelayoutSpread prelayoutSpread : spreads) {
                        if (prelayoutSpread.getKey().getDocumentKey().equals(dok)) {
                            finishedDocumentIds.add(LayoutInteractionModelBuilder.getSpreadIdentifier(prelayoutSpread));
                        }
                    }
                }
                // Only documents reported as finished leave the queue. The rest are checked again
                // on the next poll.
                docPreviewQueue.removeAll(finishedDocuments);
            } catch (ComoException e) {
                Logger.APPLICATION.error(e);
                throw new ComoRuntimeException(e);
            }
        }
    }

    /**
     * This stops polling without requesting a reload, unlike a drained queue in
     * performHiresThumbnailPolling.
     */
    public void abortHiresThumbnailPolling() {
        docPreviewQueue.clear();
        if (null != getPropertyData(LayoutInteractionPropertyId.ID_PREVIEW_JOB_STATUS)) {
            removeFromGroup("MiscellaneousGroup", getPropertyData(LayoutInteractionPropertyId.ID_PREVIEW_JOB_STATUS));
        }
    }

    /**
     * This method reinitializes the current model instance, by reloading the current status from the server.
     * Opened documents remain in the opened state.
     */
    @Override
    public void reload() {
        // The active transaction is closed before any document is removed or reloaded.
        closeActiveTransaction();
        Set<Integer> docsToReload = new HashSet<>();
        ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
        Set<DokKeyObj> dokKeys = getDocuments();
        LayoutModel layoutModel = getLayoutModel();
        PrelayoutModel prelayoutModel = getPrelayoutModel();
        List<DokKeyObj> dirtyDocumentKeys = getDirtyDocuments();
        // Dirty documents take precedence over a disbanded variant. Only when neither exists is
        // the model cleared for all documents.
        if (!dirtyDocumentKeys.isEmpty()) {
            RemoveSelectedDocumentsController resolver = new RemoveSelectedDocumentsController(this);
            resolver.removeDocuments(dirtyDocumentKeys);
            docsToReload.addAll(dirtyDocumentKeys.stream().map( DokKeyObj::getDokkeyi ).collect(Collectors.toSet()));
        } else if(disbandedVariantDokKeyObj != null) {
            RemoveSelectedDocumentsController resolver = new RemoveSelectedDocumentsController(this);
            resolver.removeDocuments(List.of(disbandedVariantDokKeyObj));
            docsToReload.add(disbandedVariantDokKeyObj.getDokkeyi());
        } else {
            Set<Integer> baseKeysToLoad = documents.stream().map( DokKeyObj::getDokkeyi ).collect(Collectors.toSet());
            docsToReload.addAll(baseKeysToLoad);
            this.layoutModel.clear();
        }
        // Whichever branch ran, the base keys of all open documents are reloaded and the layout
        // model is cleared. This keeps opened documents open.
        Set<Integer> baseKeysToLoad = dokKeys.stream().map( DokKeyObj::getDokkeyi ).collect(Collectors.toSet());
        docsToReload.addAll(baseKeysToLoad);
        layoutModel.clear();
        // Caches are evicted before loading so that the load reads fresh data.
        dataProvider.evictCaches();
        prelayoutModel.getMediaProvider().clear();
        prelayoutModel.getTokenResultCache().clear();
        prelayoutModel.getScriptResultCache().clear();
        // Loading is skipped when no document is open. refreshModel still runs, showing the
        // cleared model.
        if (!baseKeysToLoad.isEmpty()) {
            try {
                List<DataSet> dataSets = dataProvider.loadLayout(false, false,
                        baseKeysToLoad.toArray(Integer[]::new));

                ModelPopulator populator = new DefaultModelPopulator(layoutModel);
                populator.add(dataSets);
            } catch (ComoException e) {
                Logger.APPLICATION.error(e);
                throw new ComoRuntimeException(e);
            }
        }
        refreshModel();
    }

    @Override
    public List<PropertiesGroup> getGroups(String parentGroupId) {
        // While an assembly model is active, the assembly view shows that model's top-level
        // groups.
        if (("AssemblyViewGroup".equals(parentGroupId)) && (activeAssemblyModel != null)) {
            return activeAssemblyModel.getGroups(null);
        } else {
            return super.getGroups(parentGroupId);
        }
    }

    @Override
    public List<IPropertyId> getProperties(String groupId) {
        // A group is served by the active assembly model whenever that model knows the group id.
        // Otherwise this model serves it.
        if ((activeAssemblyModel != null) && (activeAssemblyModel.getGroup(groupId) != null)) {
            return activeAssemblyModel.getProperties(groupId);
        } else {
            return super.getProperties(groupId);
        }
    }

    /**
     * Own properties come first, then the assembly model's. Ids present in both appear twice,
     * because no duplicates are removed.
     */
    @Override
    public List<IPropertyId> getAllProperties() {
        List<IPropertyId> retval = new ArrayList<>();
        retval.addAll(super.getAllProperties());
        if (activeAssemblyModel != null) {
            retval.addAll(activeAssemblyModel.getAllProperties());
        }
        return retval;
    }

    @Override
    public IPropertyData<?> getPropertyData(IPropertyId id) {
        // The assembly model's data wins only when it returns non-null for the id. Otherwise the
        // lookup falls back to this model.
        if (activeAssemblyModel != null) {
            IPropertyData<?> data = activeAssemblyModel.getPropertyData(id);
            if (data != null) {
                return data;
            }
        }
        return super.getPropertyData(id);
    }

    @Override
    public PropertiesGroup getGroup(String groupId) {
        // Same precedence as getPropertyData: a null group from the assembly model falls through
        // to this model.
        if (activeAssemblyModel != null) {
            PropertiesGroup group = activeAssemblyModel.getGroup(groupId);
            if (group != null) {
                return group;
            }
        }
        return super.getGroup(groupId);
    }

    /**
     * Traverses this interaction model.
     * 
     * @param parentGroupId   id of the group of which the activities should occur.
     * @param procedure the procedure to use.
     */
    public void traverse(final String parentGroupId, final Procedure<IFrameworkObject> procedure) {
        // Depth-first walk. Each group is passed to the procedure before its own subgroups and
        // properties, and the properties of parentGroupId come after all subgroups.
        for (PropertiesGroup childGroup : getGroups(parentGroupId)) {
            procedure.apply(childGroup);
            traverse(childGroup.getObjectId(), procedure);
        }
        for (IPropertyId propertyId : getProperties(parentGroupId)) {
            procedure.apply(getPropertyData(propertyId));
        }
    }

    /** Collects the removal event of a group or property of the assembly view being left. */
    private void _lambda$switchAssemblyBridge$0(List<ModelChangeEvent> changeEvents, IFrameworkObject in) {
        if (in instanceof PropertiesGroup group) {
            changeEvents.add(ModelChangeEvent.createGroupRemovedEvent(this, group));
        } else if (in instanceof IPropertyData<?> data) {
            changeEvents.add(ModelChangeEvent.createPropertyDataRemovedEvent(this, data.getParentId(), data));
        }
    }

    /** Announces a group or property of the assembly view switched to. */
    private void _lambda$switchAssemblyBridge$1(IFrameworkObject in) {
        if (in instanceof PropertiesGroup group) {
            fireModelChangedEvent(ModelChangeEvent.createGroupAddedEvent(this, group));
        } else if (in instanceof IPropertyData<?> data) {
            fireModelChangedEvent(ModelChangeEvent.createPropertyDataAddedEvent(this, data.getParentId(), data));
        }
    }

	/**
	 * With isDeleteRasterfield true, only selected raster fields in editable head variants are
	 * passed on for confirmed deletion. With false, a non-deleting removal command is queued for
	 * every raster field in the model, whether selected or not.
	 */
	public void removeRfa(boolean isDeleteRasterfield) {
		LayoutInteractionModel model = this;
		
		SelectionContext selectionContext = model.getSelectionContext();
		Set<PrelayoutRasterField> selectedRasterFields = selectionContext.getPrelayoutObjects(PrelayoutRasterField.class);
		
		PrelayoutModel prelayoutModel = model.getPrelayoutModel();
		List<PrelayoutRasterField> prelayoutRasterFields = prelayoutModel.getPLObjects(PrelayoutRasterField.class);
		
		// Get base dok key of head variant.
		DokKeyObj focusedDokKey = selectionContext.getFocusedDocumentKeys().iterator().next();
		
		int baseDokKey = focusedDokKey.getDokkeyi();
		
		// Get the editable head variant keys.
		VariantInfoAccessor via = model.getVariantInfoAccessor();
		List<KavKeyObj> editableHeadVariantKeys = via.getEditableVariants();
		
		// Pairs the base document key with each editable variant key. For example, base 17 with
		// variants 1 and 3 gives (17,1) and (17,3). A selected raster field is kept only if its
		// document key equals one of these pairs.
		List<DokKeyObj> editableHeadDokKeys = editableHeadVariantKeys.stream()
		          .map(kavKey -> new DokKeyObj(baseDokKey, kavKey.getKavkeyi()))
		          .collect(Collectors.toList());
		
		Set<PrelayoutRasterField> prelayoutRasterFieldsToRemove = selectedRasterFields.stream()
              .filter(prelayoutRasterField -> editableHeadDokKeys.contains(prelayoutRasterField.getDocumentKey()))
              .collect(Collectors.toSet());
		
		
		if (isDeleteRasterfield){
			checkRemoveRfa(prelayoutRasterFieldsToRemove);
		} else {
			List<LayoutCommand> layoutCommands = new ArrayList<>();
			prelayoutRasterFields.stream()
              .map(prelayoutRasterField -> createRemoveRasterFieldAdjustmentCommand(prelayoutRasterField, false))
              .filter(Optional::isPresent) 
              .map(Optional::get)
              .forEach(layoutCommands::add);
			
			model.addCommands(layoutCommands);			
		}
		
	}

	/**
	 * Splits the raster fields into two kinds. Fields with no element in any editable variant get
	 * a removal command at once. Fields that hold an element wait for a confirmation dialog. A
	 * null or empty set does nothing.
	 */
	public void checkRemoveRfa(Set<PrelayoutRasterField> rasterfields) {
		
		Stack<PrelayoutRasterField> dialogForRasterFields = new Stack<>();
		
		final Map<PrelayoutRasterField,Boolean> deleteAllVariantsOptionEnabledToRasterField = new HashMap<>();
		
		if (rasterfields != null && !rasterfields.isEmpty()) {
			
			List<PrelayoutRasterField> prelayoutRasterFields = new ArrayList<>(rasterfields);
			// Fields are handled in ascending raster field number, so the dialog receives them in
			// that order.
			Comparator<PrelayoutRasterField> prelayoutRasterFieldComparator = Comparator.comparing(PrelayoutRasterField::getRasterFieldNumber);
			Collections.sort(prelayoutRasterFields, prelayoutRasterFieldComparator);
			
			for (PrelayoutRasterField rasterfield : prelayoutRasterFields) {
				DokKeyObj dokKey = rasterfield.getDocumentKey();
				int baseDokKey = dokKey.getDokkeyi();
				PrelayoutPage prelayoutPage = rasterfield.getParent();
				DpgKeyObj dpgKey = prelayoutPage.getKey();
				// Editable variants are looked up by the page's document key, not the raster
				// field's own key.
				baseDokKey = dpgKey.getDpgdokkeyi();
				
				// Get editable variants.
				List<KavKeyObj> editableVariants = getEditableVariantKeys(baseDokKey);
				
				// Get the raster field elements per editable variant.
				Map<KavKeyObj,ProKeyObj> filledRasterVariants = getRasterFieldElements(rasterfield, editableVariants);
				
				boolean deleteAllVariantsOptionEnabled = true;
				boolean showDialog = false;
				
				// A null value means that variant has no element on this raster field. Any
				// non-null value makes the field need confirmation.
				for (ProKeyObj proKeyObj : filledRasterVariants.values()) {
					if (proKeyObj == null) {
						continue;
					}
					showDialog = true;
					
					List<ProKeyObj> variantElements = getElementVariants(proKeyObj.getProkeyi());
					
					// The "delete all variants" option stays enabled only while every variant of
					// every element lies among the editable variants. The first variant outside
					// them disables it and ends both loops.
					for (ProKeyObj proKey : variantElements) {
						KavKeyObj proKavKey = new KavKeyObj(proKey.getProkavkeyi());
						
						if (!editableVariants.contains(proKavKey)) {
							deleteAllVariantsOptionEnabled = false;
							break;
						}
					}
					if (!deleteAllVariantsOptionEnabled) {
						break;
					}
					
				}
				
				// The flag is stored only for fields that reach the dialog, so the map and the
				// stack hold the same fields.
				if (showDialog) {
					dialogForRasterFields.add(rasterfield);
					deleteAllVariantsOptionEnabledToRasterField.put(rasterfield, deleteAllVariantsOptionEnabled);
				}else {
					// Nothing is placed on this field, so it is removed in the editable variants
					// without asking.
					Optional<LayoutCommand> optLayoutCommand = createRemoveRasterFieldAdjustmentCommand(rasterfield, editableVariants, true);
					if (optLayoutCommand.isPresent()) {
						addCommand(optLayoutCommand.get());
					}
				}
			}
			
			if (!dialogForRasterFields.isEmpty()) {
				LayoutInteractionDialogFactory.showConfirmDeleteFilledRasterFieldsDialog(this, dialogForRasterFields, deleteAllVariantsOptionEnabledToRasterField);
			}
			
		}
		
		
	}

	/**
	 * Removes one raster field in all editable variants. Its counterparts are found by the same
	 * page index, the same raster field number and the same base document key. A null field does
	 * nothing.
	 */
	@Override
	public void deleteRasterFieldInEditableVariants(
	        PrelayoutRasterField prelayoutRasterField,
	        boolean deleteRasterFieldsAndUnplaceElementsInAllEditableVariants)  {
	    if (prelayoutRasterField == null) {
	        return;
	    }
	    ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
	    PrelayoutModel prelayoutModel = getPrelayoutModel();
	    AbstractPrelayoutSettings settings = prelayoutModel.getSettings();
	    List<PrelayoutRasterField> prelayoutRasterFields = prelayoutModel.getPLObjects(PrelayoutRasterField.class);
	    VariantInfoAccessor via = getVariantInfoAccessor();
	    List<KavKeyObj>  editableVariantKeys = via.getEditableVariants();
	    DokKeyObj dokKey = prelayoutRasterField.getDocumentKey();
	
	    short pageOffset = prelayoutRasterField.getParent().getPageIndex();
	    int rfaNum = prelayoutRasterField.getRasterFieldNumber();
	    List<PrelayoutRasterField> allRasterFieldVariants = prelayoutRasterFields.stream()
	                                                              .filter(prf -> (prf.getParent().getPageIndex() == pageOffset)
	                                                                          && (prf.getRasterFieldNumber() == rfaNum)
	                                                                          && (prf.getDocumentKey().getDokkeyi() == dokKey.getDokkeyi()))
	                                                              .collect(Collectors.toList());
	    // Restricts the counterparts to those whose variant key is in the editable list.
	    List<PrelayoutRasterField> editableRasterFields = allRasterFieldVariants.stream()
	    														  .filter(prf -> editableVariantKeys.contains(new KavKeyObj(prf.getDocumentKey().getDokkavkeyi())))
	                                                              .collect(Collectors.toList());
	    List<KavKeyObj> equivalentVariantKeys = new ArrayList<>();
	    List<DokKeyObj> dokKeys = editableRasterFields.stream()
	                                                  .map(PrelayoutRasterField::getDocumentKey)
	                                                  .collect(Collectors.toList());
	    // Equivalent variants are gathered per document key. A key whose lookup throws is logged
	    // and skipped, so the list may be partial. Keys shared by several documents appear more
	    // than once.
	    dokKeys.forEach(documentKey -> {
	        try {
	            equivalentVariantKeys.addAll(dataProvider.getEquivalentVariants(documentKey));
	        } catch (ComoException ce) {
	            Logger.APPLICATION.error(ce);
	        }
	    });
	
	    List<LayoutCommand> layoutCommands = new ArrayList<>();
	
	    // When true, each assigned element is unplaced across the equivalent variants and then
	    // every editable counterpart is removed. Unplace commands sit before the removal commands,
	    // and all go in one addCommands call.
	    if (deleteRasterFieldsAndUnplaceElementsInAllEditableVariants) {
	        List<ProKeyObj> assignedElementKeys = prelayoutRasterField.getAssignedElements();
	        // Several variant keys of one element collapse to one base key, so each element gets a
	        // single unplace command.
	        List<Integer> baseElementKeys = assignedElementKeys.stream()
	                                                           .map(ProKeyObj::getProkeyi)
	                                                           .distinct()
	                                                           .collect(Collectors.toList());
	        for (Integer baseElementKey : baseElementKeys) {
	            // Unplace element
	            UnplaceElementCommand uec = new UnplaceElementCommand(baseElementKey, equivalentVariantKeys, settings.isUnplaceResetElement());
	            layoutCommands.add(uec);
	        }
	
	        // remove rasterfield
	        for (PrelayoutRasterField prf : editableRasterFields) {
	        	Optional<LayoutCommand>  optLayoutCommand = createRemoveRasterFieldAdjustmentCommand(prf, true);
	        	if (optLayoutCommand.isPresent()) {
	        		LayoutCommand layoutCommand = optLayoutCommand.get();
	                layoutCommands.add(layoutCommand);
				}
	        }
	
	        addCommands(layoutCommands);
	    } else {
	
	        // When false, only counterparts with no assigned elements are removed. Filled ones
	        // stay untouched.
	        List<PrelayoutRasterField> prelayoutRasterFieldsWithoutAssignedElements = editableRasterFields.stream()
	                                                                                                       .filter(prf -> prf.getAssignedElements().isEmpty())
	                                                                                                       .collect(Collectors.toList());
	        for (PrelayoutRasterField prf : prelayoutRasterFieldsWithoutAssignedElements) {
	        	Optional<LayoutCommand> optLayoutCommand = createRemoveRasterFieldAdjustmentCommand(prf, true);
	        	if (optLayoutCommand.isPresent()) {
	        		LayoutCommand layoutCommand = optLayoutCommand.get();
                    layoutCommands.add(layoutCommand);
				}
	        }
	
	        addCommands(layoutCommands);
	    }
	}

	/**
	 * Uses the given variant keys as they are. A null field yields an empty Optional.
	 */
	public Optional<LayoutCommand> createRemoveRasterFieldAdjustmentCommand(PrelayoutRasterField prelayoutRasterField, List<KavKeyObj> equivalentVariantKeys, boolean isDeleteRasterfield) {
		if (prelayoutRasterField != null) {
			AbstractPrelayoutSettings prelayoutSettings = getPrelayoutSettings();
			RemoveRasterFieldAdjustmentCommand rrfac = new RemoveRasterFieldAdjustmentCommand (prelayoutRasterField,isDeleteRasterfield,equivalentVariantKeys, prelayoutSettings.isAlwaysUseRfa());
			return Optional.of(rrfac);
		}
		return Optional.empty();
	}

	/**
	 * Looks up the equivalent variants itself. If the lookup throws, the error is logged and the
	 * command is built with an empty variant list.
	 */
	public Optional<LayoutCommand> createRemoveRasterFieldAdjustmentCommand(PrelayoutRasterField prelayoutRasterField, boolean isDeleteRasterfield) {
		if (prelayoutRasterField != null) {
			ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
			AbstractPrelayoutSettings prelayoutSettings = getPrelayoutSettings();
			DokKeyObj dokKey = prelayoutRasterField.getDocumentKey();
			List<KavKeyObj> equivalentVariantKeys = new ArrayList<>();
			try {
				equivalentVariantKeys = dataProvider.getEquivalentVariants(dokKey);
			} catch (ComoException ce) {
				Logger.APPLICATION.error(ce);
			}
			RemoveRasterFieldAdjustmentCommand rrfac = new RemoveRasterFieldAdjustmentCommand (prelayoutRasterField,isDeleteRasterfield,equivalentVariantKeys, prelayoutSettings.isAlwaysUseRfa());
			return Optional.of(rrfac);
		}
		return Optional.empty();
	}
    /**
     * Changes the table matrix.
     * 
     * @param additionalActionId the id of the matrix table to switch to
     */
    public void changeTableMatrix(String additionalActionId) {
        // Only null is rejected here. An empty string passes and simply finds no option.
        SafeGuard.notNull(additionalActionId, "The action option must not be empty!");
    	PropertiesGroup group = getGroup("VisibilityActionGroup");
        if (null != group) {
            IPropertiesGroupAction action = group.getActionByID(LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY);
            if (null != action) {
                IMenuOption additionalOption = action.getAdditionalOption(additionalActionId);
                if (null != additionalOption) {
                	// The id must name both an option of the info sticker action and a registered
                	// table descriptor. Otherwise nothing changes.
                	RasterFieldTableDescriptor rasterFieldTableDescriptor = modelBuilder.getRasterFieldTableMatrixDescriptors().get(additionalActionId);
                	if(rasterFieldTableDescriptor != null) {
                		prelayoutModel.setCurrentTableMatrix(rasterFieldTableDescriptor);
                        // Table meta is reset after the new matrix is set and before the refresh,
                        // so the refresh builds from the new matrix.
                        modelBuilder.resetTableMeta();
                        refreshModel();
                	}
                }
            }
        }
    }

    @Override
    public boolean isActionSelected(String groupId, String actionId) {
        boolean isSelected = false;
        PropertiesGroup group = getGroup(groupId);
        if (null != group) {
            IPropertiesGroupAction action = group.getActionByID(actionId);
            if (null != action) {
                isSelected = action.isSelected();
            }
        }
        return isSelected;
    }

    private boolean isMenuOptionSelected(String groupId, String actionId, String optionId) {
        PropertiesGroup group = getGroup(groupId);
        if (null != group) {
            IPropertiesGroupAction action = group.getActionByID(actionId);
            if (null != action) {
                IMenuOption option = action.getAdditionalOption(optionId);
                return ((option != null) && option.isSelected());
            }
        }
        return false;
    }

    private void setActionSelected(String groupId, String actionId, boolean isSelected) {
        PropertiesGroup group = getGroup(groupId);
        if (null != group) {
            IPropertiesGroupAction action = group.getActionByID(actionId);
            if (null != action) {
                action.setSelected(isSelected);
            }
        }
    }

    private void setMenuOptionSelected(String groupId, String actionId, String optionId, boolean isSelected) {
        PropertiesGroup group = getGroup(groupId);
        if (null != group) {
            IPropertiesGroupAction action = group.getActionByID(actionId);
            if (null != action) {
                IMenuOption option = action.getAdditionalOption(optionId);
                // The option is activated only when its state differs from the requested one. A
                // missing group, action or option leaves everything as it is.
                if ((option != null) && (option.isSelected() != isSelected)) {
                    action.setAdditionalOptionActivated(optionId, null);
                }
            }
        }
    }

    @Override
    public List<IMenuOption> getSelectedOptions(String groupId, String actionId) {
        return getSelectedOptions(groupId, actionId, null);
    }

    /**
     * Returns a list of all checked (or "clicked") <code>IMenuOption</code>
     * instances in an Action.
     * 
     * @param   groupId         the groupId to search
     * @param   actionId        the actionId to search
     * @param   optionGroupId   the option group id to consider if set to non-null
     * @return  a list of all "clicked" checkbox menu items
     */
    public List<IMenuOption> getSelectedOptions(String groupId, String actionId, String optionGroupId) {
        List<IMenuOption> selectedOptions = new ArrayList<>();
        PropertiesGroup group = getGroup(groupId);
        if (null != group) {
            IPropertiesGroupAction action = group.getActionByID(actionId);
            if (null != action) {
                for (IMenuOption option : action.getOptions()) {
                    // A null optionGroupId accepts selected options of every option group.
                    if (option.isSelected() && ((null == optionGroupId) || optionGroupId.equals(option.getGroupId()))) {
                        selectedOptions.add(option);
                    }
                }
            }
        }
        return selectedOptions;
    }    

    public void setSelectedOptions(String groupId, String actionId, String optionId) {
        PropertiesGroup group = getGroup(groupId);
        if (null != group) {
            IPropertiesGroupAction action = group.getActionByID(actionId);
            if (null != action) {
                // A missing group or action makes this a no-op.
                action.setAdditionalOptionActivated(optionId, null);
            }
        }
    }

    /**
     * Determines if the given type of object is visible or not.
     * @param type Type that should be checked.
     * @return true if it is visible, false otherwise.
     */
    public boolean isLayoutObjectTypeVisible(LayoutObjectType type) {
        // The visibility group and its action set are expected to exist; neither is checked for
        // null.
        PropertiesGroup visibilityGroup = getGroup("VisibilityActionGroup");
        PropertiesGroupActionSet visibilityActionSet = visibilityGroup.getActionSetByID("ACTION_SET_VISIBILITY");
        switch (type) {
        case COMPONENT:
            IPropertiesGroupAction compVisibilityAction = visibilityActionSet.getAction(LayoutInteractionModelBuilder.ACTION_TOGGLE_COMPONENTS_VISIBILITY);
            // Only this case and RASTER_FIELD_DETAILS treat a missing action as not visible. The
            // other cases read the action and option directly.
            return ((compVisibilityAction!=null)?compVisibilityAction.isSelected():false);
        case ELEMENT:
            return visibilityActionSet.getAction(LayoutInteractionModelBuilder.ACTION_TOGGLE_ELEMENTS_VISIBILITY).isSelected();
        case RASTERFIELD:
            return visibilityActionSet.getAction(LayoutInteractionModelBuilder.ACTION_TOGGLE_RASTER_FIELDS_VISIBILITY).isSelected();
        case STICKER_DOCUMENT_INFO:
            IPropertiesGroupAction chooseInfoStickesAction = visibilityActionSet.getAction(LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY);
            IMenuOption documentStickerCheckBox = chooseInfoStickesAction.getAdditionalOption("CheckBoxDocumentStickerVisibility");
            return documentStickerCheckBox.isSelected();
        case STICKER_PAGE_INFO:
            return visibilityActionSet.getAction(LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY).getAdditionalOption("CheckBoxPageStickerVisibility").isSelected();
        // Department and info stickers on raster fields share one checkbox.
        case STICKER_RASTERFIELD_DEPARTMENT:
        case STICKER_RASTERFIELD_INFO:
            chooseInfoStickesAction = visibilityActionSet.getAction(LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY);
            IMenuOption rasterfieldStickerCheckBox = chooseInfoStickesAction.getAdditionalOption("CheckBoxRasterFieldStickerVisibility");
            return rasterfieldStickerCheckBox.isSelected();
        case RASTER_FIELD_DETAILS:
            IPropertiesGroupAction action = visibilityActionSet.getAction(LayoutInteractionModelBuilder.ACTION_TOGGLE_RASTER_FIELD_DETAILS_VISIBILITY);
            return (null != action) && action.isSelected();
        case STICKER_PERMANENT:
            // Permanent stickers are always visible, whatever the menu state. Unlisted types are
            // never visible.
            return true;
        default:
            return false; 
        }
    }

    /**
     * @return  true if the matrix table is actually visible
     */
    public boolean isRasterfieldTableVisible() {
        PropertiesGroup visibilityGroup = getGroup("VisibilityActionGroup");
        PropertiesGroupActionSet visibilityActionSet = visibilityGroup.getActionSetByID("ACTION_SET_VISIBILITY");
        IPropertiesGroupAction stickerVisibilityAction = visibilityActionSet.getAction(LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY);
        // The options are searched by object id, so a missing table option yields false.
        for (IMenuOption additionalOption : stickerVisibilityAction.getOptions()) {
            if (additionalOption.getObjectId().equals("CheckBoxRasterFieldTableStickerVisibility")) {
                if (additionalOption.isSelected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Lets the model builder refresh the raster field table matrixes of the info sticker visibility action.
     */
    public void refreshRasterFieldTableMatrixes() {
        PropertiesGroup visibilityGroup = getGroup("VisibilityActionGroup");
        PropertiesGroupActionSet visibilityActionSet = visibilityGroup.getActionSetByID("ACTION_SET_VISIBILITY");
        IPropertiesGroupAction stickerVisibilityAction = visibilityActionSet.getAction(LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY);
        modelBuilder.refreshRasterFieldTableMatrixes(stickerVisibilityAction);
    }

    /**
     * Determines which of the given documents need compression, as reported by the data provider.
     * @return list of documents which compression is needed
     */
	public List<DokKeyObj> isCompressionRequiered(List<DokKeyObj> documentList) {
		// Returns only the documents the data provider reports as needing compression.
		return dataProvider.isCompressionRequiered(documentList);
	}

    /**
     * Returns null when the central configuration cannot be read. The error is logged.
     */
    private String getCopyDialogConfigurationName() {
        try {
            return getLayoutDataProvider().getCentralConfigAccessor().getValue("LAGO", "Prelayout", "CopyElementWithSetting");
        } catch (ComoException ex) {
            Logger.APPLICATION.error(ex.getLocalizedMessage(), ex);
            return null;
        }
    }

    /**
     * This returns null when nothing is focused. print returns "" while a compression confirm is
     * pending.
     */
    public String printSelection(PrintMode printMode) {
        List<DokKeyObj> dokKeys = getFocusedDocumentKeys();
        if (dokKeys.isEmpty()) {
            return null;
        }
        LayoutPrintConfiguration layoutPrintConfiguration = createDefaultPrintConfiguration(printMode);
        return print(printMode, layoutPrintConfiguration, dokKeys);
    }

    /**
     * Each distinct focused document is combined with every visible variant, e.g. 2 documents and
     * 3 variants give 6 keys. Document order is not fixed, because a HashSet collects them.
     */
    private List<DokKeyObj> getFocusedDocumentKeys() {
        List<PrelayoutSpread> focusedDocuments = getSelectionContext().getFocusedDocuments();
        
        List<DokKeyObj> dokKeys = new ArrayList<>();

        Set<Integer> dokkeyis = new HashSet<>();
        for (PrelayoutSpread prelayoutSpread : focusedDocuments) {
            dokkeyis.add(prelayoutSpread.getDocumentKey().getDokkeyi());
        }
        List<KavKeyObj> editableVariants = getVariantInfoAccessor().getVisibleVariants();
        for (Integer dokKey : dokkeyis) {
            for (KavKeyObj variant : editableVariants) {
                dokKeys.add(new DokKeyObj(dokKey, variant.getKavkeyi()));
            }
        }
        return dokKeys;
    }

    public void printPreview() {
        List<DokKeyObj> focusedDocuments = getFocusedDocumentKeys();
        if (focusedDocuments.isEmpty()) {
            return;
        }
        
        StringArrayTO urlsTO = new StringArrayTO();
        List<PrelayoutSpread> focusedSpreads = getSelectionContext().getFocusedDocuments();

        // Keyed by base document key, so every variant of a document uses the same spread for its
        // page range.
        Map<Integer, Spread> spreads = new HashMap<>();
        for (PrelayoutSpread prelayoutSpread : focusedSpreads) {
            spreads.put(prelayoutSpread.getKey().getDocumentKey().getDokkeyi(), prelayoutSpread.getSpread());
        }

        Map<DokKeyObj, String> downloadFileNames = new HashMap<>();

        for (DokKeyObj dokKey : focusedDocuments) {
            // The file name is catalog-firstPage-lastPage-variant.jpeg, e.g. catalog "Spring",
            // pages 4 to 5 and variant "East" give "Spring-4-5-East.jpeg".
            String downloadFileName = catalogName + "-";
            Spread spread = spreads.get(dokKey.getDokkeyi());
            downloadFileName += spread.getFirstPage() + "-" + spread.getLastPage() + "-" + variantInfoAccessor.getDisplayName(new KavKeyObj(dokKey.getDokkavkeyi())) + ".jpeg";
            downloadFileNames.put(dokKey, downloadFileName);
        }
        Map<DokKeyObj, String> previewUrls = dataProvider.getPreviewUrls(downloadFileNames);
        
        List<String> urls = new ArrayList<>();
        // URLs follow focusedDocuments order. A key with no preview URL contributes a null entry.
        for (DokKeyObj dokKey : focusedDocuments) {
            String url = previewUrls.get(dokKey);
            urls.add(url);
        }
        urlsTO.setValues(urls.toArray(new String[urls.size()]));
        if (!urls.isEmpty()) {
            ITypedPropertyData<StringArrayTO> printOutputData = (ITypedPropertyData<StringArrayTO>) getPropertyData(LayoutInteractionPropertyId.ID_LAYOUT_PRINT_OUTPUT_URL);
            printOutputData.setValue(urlsTO);
        }
    }

    /**
     * Prints a selection of documents with a given layoutPrintConfiguration.
     *
     * @param printMode The print mode.
     * @param layoutPrintConfiguration The layout print configuration.
     * @param documentList The list of document keys to print.
     * @return The print output.
     */
    public String print(PrintMode printMode, LayoutPrintConfiguration layoutPrintConfiguration, List<DokKeyObj> documentList) {
        // A null configuration falls back to the defaults built from the current view state.
        LayoutPrintConfiguration printConfiguration = layoutPrintConfiguration != null ? layoutPrintConfiguration : createDefaultPrintConfiguration(printMode);

        if (printMode == PrintMode.PLR_SWITCH_OUTS) {
            // Only switch-out printing checks for compression. The other modes print right away.
            List<DokKeyObj> mustBeCompressed = dataProvider.isCompressionRequiered(documentList);
            
            if (!mustBeCompressed.isEmpty()) {
                AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton -> {
                    if (pressedButton == IPEDialog.ButtonId.OK) {
                        compressDocuments(documentList);
                        // The order matters here. Compression comes first, then the reload flag,
                        // then the model update, so that printImpl lays out the compressed
                        // documents and not the stale ones.
                        setReloadNeeded(true);

                        updateLayoutModel();
                        printImpl(printMode, printConfiguration, documentList);
                    }
                };
                // The confirm dialog does not block, so print returns before the user answers. On
                // OK the listener prints later; on any other button nothing is printed.
                simpleDialog.showConfirmDialog("", resourceMgr.getText(PreLayoutViewResId.PrintPLRCompressQuestion), buttonClickListener);

                // This means that the print output is empty now, but when we 
                // get here asynchronously, we will run printImpl as well.
                return "";
            } else {
                return printImpl(printMode, printConfiguration, documentList);
            }
        } else {
            return printImpl(printMode, printConfiguration, documentList);
        }        
    }

    String printImpl(PrintMode printMode, LayoutPrintConfiguration layoutPrintConfiguration, List<DokKeyObj> documentsToPrint) {     

        //======================================================================
        // Create an instance of "this" dedicated for printing.
        //----------------------------------------------------------------------
        LayoutInteractionModel printPdfInstance = newPrintPdfInstance(layoutModel, dataProvider, tempDirectory, printDocumentBaseURL, catalogKey, simpleDialog, userSettingsAccessor, extendableSession);
        // The print instance is initialised and reloaded before its raster table, raster details
        // and documents are set, so those settings apply to freshly loaded state.
        printPdfInstance.init();
        printPdfInstance.reload();
        printPdfInstance.setCurrentRasterfieldTable(layoutPrintConfiguration.getRasterFieldTable());

        if (printMode == PrintMode.PLR_SWITCH_OUTS) {
            // This mode is set on the shared layoutModel, the same one handed to the print
            // instance, so the on-screen model sees it too. It is put back to the project default
            // after printing.
            layoutModel.setSwitchOutBaseVariantMode(LayoutModel.SwitchOutBaseVariant.MOST_EQUIVALENCES);
        }

        if (printMode == PrintMode.PLR_SWITCH_OUTS || printMode == PrintMode.PLR) {
            // Show raster field details
            printPdfInstance.setRasterFieldsDetailsVisible(true);
        }

        // Add all documents and their variants to the print pdf instance.
        Set<KavKeyObj> variants = new HashSet<>();
        // A LinkedHashSet keeps documents in first-seen order. The ungrouped branch below relies
        // on that order.
        Set<Integer> dokBaseKeys = new LinkedHashSet<>();
        for (DokKeyObj docKey : documentsToPrint) {
            variants.add(new KavKeyObj(docKey.getDokkavkeyi()));
            dokBaseKeys.add(docKey.getDokkeyi());
        }
        printPdfInstance.addDocuments(dokBaseKeys, variants, variants);

        // This may add switch-out base variants to the variants set and re-add the documents. It
        // has to run after the first addDocuments and before variantsList is built, so the base
        // variants also count as printable.
        Map<Integer, KavKeyObj> switchOutBaseVariants = getSwitchOutBaseVariants(printMode, documentsToPrint, printPdfInstance, variants, dokBaseKeys);

        //----------------------------------------------------------------------

        LayoutInteractionModelPrinter printer = new LayoutInteractionModelPrinter(printPdfInstance, printMode, layoutPrintConfiguration, new LayoutPrinterPDF());

        // get list of accessible variants only
        List<KavKeyObj> variantsList = new ArrayList<>(variants);
        variantsList = printPdfInstance.getVariantInfoAccessor().getAccessibleVariants(variantsList);

        // convert variants to dokKeys
        List<DokKeyObj> toBePrinted = Collections.emptyList();
        // In grouped mode the keys come out variant by variant, in variantsList order. Within one
        // variant they keep their input order. Keys whose variant is not accessible are never
        // added.
        if (layoutPrintConfiguration.isGroupByVariants()) {
            // collect document keys grouped by their variants
            ListMap<KavKeyObj, DokKeyObj> variants2DocumentsMap = new ListMap<>();
            for (DokKeyObj docKey : documentsToPrint) {
                variants2DocumentsMap.add(new KavKeyObj(docKey.getDokkavkeyi()), docKey);
            }
            // sort doc keys by grouped variants
            toBePrinted = new ArrayList<>();
            for (KavKeyObj variant : variantsList) {
                toBePrinted.addAll(variants2DocumentsMap.get(variant));
            }
        } else {
            // collect variants grouped by their document keys
            ListMap<Integer, KavKeyObj> documents2VariantsMap = new ListMap<>();
            for (DokKeyObj docKey : documentsToPrint) {
                documents2VariantsMap.add(docKey.getDokkeyi(), new KavKeyObj(docKey.getDokkavkeyi()));
            }
            // build doc keys per document, switch-out base variant first
            toBePrinted = new ArrayList<>();
            for (Integer dokBaseKey : dokBaseKeys) {
                List<KavKeyObj> documentVariants = documents2VariantsMap.get(dokBaseKey);
                if (printMode == PrintMode.PLR_SWITCH_OUTS) {
                    // This copies the list so the ListMap's own list is not changed. The
                    // remove-then-insert moves the switch-out base to the front, e.g. [B, A, C]
                    // with base A gives [A, B, C]. A base that was not requested for this document
                    // is added. If there is no base, null is inserted, and the loop below skips
                    // it.
                    documentVariants = new ArrayList<>(documentVariants);
                    KavKeyObj switchOutBase = switchOutBaseVariants.get(dokBaseKey);
                    documentVariants.remove(switchOutBase);
                    documentVariants.add(0, switchOutBase);
                }
                for (KavKeyObj variant : documentVariants) {
                    if (variant != null) {
                        toBePrinted.add(new DokKeyObj(dokBaseKey, variant.getKavkeyi()));
                    }
                }
            }
        }
        
        // Customer-specific ordering.
        String customer = layoutPrintConfiguration.getCustomer();
        if (customer.equals("TheHomeDepot")) {
            toBePrinted = getOrderedDocumentKeys(toBePrinted, layoutPrintConfiguration);
        }        

        // The folio sort reorders whole documents but keeps each document's variant order. That
        // preserves both the customer ordering and the switch-out-base-first order built above.
        toBePrinted = sortByFolio(toBePrinted);

        String retval = printDocuments(printer, toBePrinted);

        //======================================================================
        // Reset
        //----------------------------------------------------------------------        
        if (printMode == PrintMode.PLR_SWITCH_OUTS) {
            // This restores the mode set at the start and refreshes the shared model.
            layoutModel.setSwitchOutBaseVariantMode(LayoutModel.SwitchOutBaseVariant.PROJECT_DEFAULT);
            refreshModel();
        }

        //======================================================================
        // Return
        //----------------------------------------------------------------------
        return retval;
    }

    /**
     * Sort document keys ({@link DokKeyObj}) by folio order.
     * 
     * @param unsortedDokKeys The unsorted document keys.
     * @return The document keys sorted by folio order.
     */
    @Override
    public List<DokKeyObj> sortByFolio(List<DokKeyObj> unsortedDokKeys) {
        if (unsortedDokKeys == null || unsortedDokKeys.isEmpty()) {
            return Collections.emptyList();
        }

        Map<Integer, Integer> wp2doc = new HashMap<>();
        for (DokKeyObj dokKeyObj : unsortedDokKeys) {
            LayoutDocument ld = layoutModel.getDocument(dokKeyObj);
            // If even one key is missing from the layout model, no sorting happens, and a copy in
            // the given order is returned.
            if (ld == null) {
                // document not in the layout model, keep the given order
                return new ArrayList<>(unsortedDokKeys);
            }
            Integer page = ld.getWorkingPageFrom();
            // Only the first document seen for a starting working page enters the map. Keys whose
            // document is not among the documents returned by sortDocuments are left out of the
            // result.
            wp2doc.putIfAbsent(page, ld.getKey().getDokkeyi());
        }

        return doSortByFolio(unsortedDokKeys, wp2doc);
    }

    private List<DokKeyObj> doSortByFolio(List<DokKeyObj> unsortedDokKeys, Map<Integer, Integer> wp2doc) {
        if (unsortedDokKeys == null || unsortedDokKeys.isEmpty() || wp2doc == null || wp2doc.isEmpty()) {
            return Collections.emptyList();
        }
        
        // Insertion order keeps each document's variants in their incoming order.
        Map<Integer, List<DokKeyObj>> dokVarKeysByBaseDokKey = new LinkedHashMap<>();
        for (DokKeyObj dokVarKey : unsortedDokKeys) {
            dokVarKeysByBaseDokKey.computeIfAbsent(dokVarKey.getDokkeyi(), k -> new ArrayList()).add(dokVarKey);
        }
        
        List<Integer> sortedBaseDokKeys = prelayoutModel.sortDocuments(wp2doc);

        List<DokKeyObj> sortedByFolio = new ArrayList<>();
        for (Integer baseDokKey : sortedBaseDokKeys) {
            List<DokKeyObj> dokVarKeys = dokVarKeysByBaseDokKey.get(baseDokKey);
            if (dokVarKeys != null) {
                sortedByFolio.addAll(dokVarKeys);
            }
        }
        return sortedByFolio;
    }

    /**
     * Sort document keys ({@link DokKeyObj}) by the configured sort order field.
     * 
     * @param unorderedDokKeyList The unsorted document keys.
     * @param printConfiguration The print configuration holding the sort order field name.
     * @return The document keys with their variants in sort order.
     */
    protected List<DokKeyObj> getOrderedDocumentKeys(List<DokKeyObj> unorderedDokKeyList, LayoutPrintConfiguration printConfiguration) {
        SafeGuard.notNull(unorderedDokKeyList);
        SafeGuard.notNull(printConfiguration);

        //======================================================================
        // Group variants per dok base key.
        //----------------------------------------------------------------------
        Map<Integer, List<KavKeyObj>> dokBaseKeyToVariantListMap = new LinkedHashMap<>();
        for (DokKeyObj dokKey : unorderedDokKeyList) {
            List<KavKeyObj> dokKavs = dokBaseKeyToVariantListMap.computeIfAbsent(dokKey.getDokkeyi(), ArrayList::new);
            dokKavs.add(new KavKeyObj(dokKey.getDokkavkeyi()));
        }        
        
        //======================================================================
        // Build ordered list of dok keys with variants.
        //----------------------------------------------------------------------
        ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
        List<DokKeyObj> orderedDokKeysToPrint = new ArrayList<>();
        for (Map.Entry<Integer, List<KavKeyObj>> entry : dokBaseKeyToVariantListMap.entrySet()) {
            try {
                // Documents whose ordering lookup throws are logged and dropped from the result.
                // The other documents are still returned.
                List<KavKeyObj> orderedKavKeys = 
                    dataProvider.getOrderedVariantKeys(entry.getKey(), entry.getValue(), printConfiguration.getSortOrderFieldName());
                orderedKavKeys.forEach(kavKey -> 
                    orderedDokKeysToPrint.add(new DokKeyObj(entry.getKey(), kavKey.getKavkeyi()))
                );
            } catch (ComoException ce) {
                Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
            }
        }
        return orderedDokKeysToPrint;
    }

    /**
     * Only PLR_SWITCH_OUTS fills the map; other modes get an empty map. The variants argument is
     * changed in place. Documents are re-added only when at least one base variant was not already
     * present.
     */
    @Override
    public Map<Integer, KavKeyObj> getSwitchOutBaseVariants(PrintMode printMode, List<DokKeyObj> documentsToPrint, IWhiteboardPrelayoutInteractionModel printPdfInstance, Set<KavKeyObj> variants, Set<Integer> dokBaseKeys) {
        Map<Integer, KavKeyObj> switchOutBaseVariants = new HashMap<>();
        if (printMode == PrintMode.PLR_SWITCH_OUTS) {
            for (DokKeyObj document : documentsToPrint) {
                KavKeyObj switchOutBase = printPdfInstance.getSwitchOutBase(document);
                if (switchOutBase != null) {
                    switchOutBaseVariants.put(document.getDokkeyi(), switchOutBase);
                }
            }
            if (!switchOutBaseVariants.isEmpty()) {
                Collection<KavKeyObj> additionalVariants = switchOutBaseVariants.values();
                if (!variants.containsAll(additionalVariants)) {
                    variants.addAll(additionalVariants);
                    printPdfInstance.addDocuments(dokBaseKeys, variants, variants);
                }
            }
        }
        return switchOutBaseVariants;
    }

    /************
    * Copy/Paste
    ************/
    
    /**
     * Gets documents for selection context
     * @param selectedDokKeys The selected document keys.
     * @return The document data grouped by document base key.
     */
    protected Map<Integer, List<DokData>> getSelectionContextDocumentData(List<DokKeyObj> selectedDokKeys) {
        SafeGuard.notNull(selectedDokKeys);
        
        ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
        Map<Integer, List<DokData>> selectedDokDataMap = new LinkedHashMap<>();
        try {
            // One failing lookup ends the loop. The map returned then holds only the keys read
            // before the failure.
            for (DokKeyObj dokKey : selectedDokKeys) {
                DokData dokData = dataProvider.getDocumentData(dokKey);
                List<DokData> dokDataList = selectedDokDataMap.computeIfAbsent(dokData.getDokkeyi(), ArrayList::new);
                dokDataList.add(dokData);
            }
        } catch (ComoException ce) {
            Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
        }
        return selectedDokDataMap;
    }

    private LayoutPrintConfiguration createDefaultPrintConfiguration(PrintMode printMode) {
        LayoutPrintConfiguration retval = new LayoutPrintConfiguration();
        AbstractPrelayoutSettings settings = getPrelayoutSettings();

        if (printMode == PrintMode.STANDARD) {
            for (LayoutObjectType type : LayoutObjectType.values) {
                if (isLayoutObjectTypeVisible(type)) {
                    retval.addVisibleObjectTypes(type);
                }
            }
            if (isRasterfieldTableVisible()) {
                RasterFieldTableDescriptor rftd = getCurrentTableMatrix();
                retval.setRasterFieldTable(rftd);
            } else {
                retval.setRasterFieldTable(null);
            }
            retval.setShowSwitchoutIcons(settings.isShowSwitchoutIcons());
        } else if (printMode == PrintMode.PLR || printMode == PrintMode.PLR_SWITCH_OUTS) {
            retval.addVisibleObjectTypes(LayoutObjectType.RASTERFIELD);
            PrintPageFooter footer = PrintPageFooter.getEnum(settings.getPrintPageFooterRasterFieldDetails());
            retval.setRasterFieldDetailsPageFooter(footer != null ? footer : PrintPageFooter.NONE);
            // Sticker info types are added only in PLR mode, only with the head-variants-info
            // footer, and only if the type is visible on screen.
            if (printMode == PrintMode.PLR && PrintPageFooter.HEAD_VARIANTS_INFO.equals(footer) && isLayoutObjectTypeVisible(LayoutObjectType.STICKER_DOCUMENT_INFO)) {
                retval.addVisibleObjectTypes(LayoutObjectType.STICKER_DOCUMENT_INFO);
            }
            if (printMode == PrintMode.PLR && PrintPageFooter.HEAD_VARIANTS_INFO.equals(footer) && isLayoutObjectTypeVisible(LayoutObjectType.STICKER_PAGE_INFO)) {
                retval.addVisibleObjectTypes(LayoutObjectType.STICKER_PAGE_INFO);
            }
        }
        // Grouping by variants is on unless the variants-direction toolbar action is selected.
        retval.setGroupByVariants(!isActionSelected("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_VARIANTS_DIRECTION));
        retval.setPageFooterHeadVariantsInfoName(prelayoutSettings.getPrintPageFooterHeadVariantsInfoName());
        
        // If the data provider fails, the error is logged and the configuration is returned
        // without customer or sort-order field.
        try {
            ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
            String customer = dataProvider.getCustomer();
            retval.setCustomer(customer);
            
            // The sort-order field is only read for the one customer name checked here. printImpl
            // checks the same name before using it.
            if (customer.equals("TheHomeDepot")) {
                String sortOrderFieldName = dataProvider.getProjectVariantTypeSortOrderFieldName(customer);
                retval.setSortOrderFieldName(sortOrderFieldName);
            }
        } catch (ComoException ce) {
            Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
        }
        
        return retval;
    }

    protected int getKvtSortOrderFieldIndex() {
        try {
            final String sortOrderFieldName = getLayoutDataProvider().getCentralConfigAccessor().getValue("LAGO", "Placeholder", "MarketListSortOrder");
            // findKvtField returns -1 when the name is unknown. Both that case and any lookup
            // failure fall back to index 12.
            if (KvtData.findKvtField(sortOrderFieldName) > -1) {
                return KvtData.findKvtField(sortOrderFieldName);
            } else {
                return 12;
            }
        } catch (Exception t) {
            Logger.APPLICATION.error(t.getLocalizedMessage(), t);
            return 12;
        }
    }

    @Override
    public KavKeyObj getSwitchOutBase(DokKeyObj document) {
        return layoutModel.getSwitchOutBase(document);
    }

    /**
     * Visitor that collects, per document key, the layout raster fields sharing the unique ID of
     * one raster field key, restricted to documents whose variant is among the given variant keys.
     */
    private static class RasterFieldVariantCollector implements MRasterFieldVisitor {

        private final RfaKeyObj rasterFieldKey;
        private final Set<KavKeyObj> projectVariantKeys;
        private final ListMap<DokKeyObj, MRasterField> lookUp = new ListMap<>();

        public RasterFieldVariantCollector(RfaKeyObj rasterFieldKey, List<KavKeyObj> projectVariantKeys) {
            this.rasterFieldKey = rasterFieldKey;
            // Copied into a set for constant-time lookups during the visit; duplicate variant keys
            // collapse.
            this.projectVariantKeys = new HashSet<>(projectVariantKeys);
        }

        @Override
        public void visit(LayoutDocument document, short pageOffset, MRasterField rasterField, List<MElement> elements) {
            // A raster field's unique ID is matched against rfakeyi, so the same field is found in
            // every variant copy of a document.
            if (rasterField.getUniqueID() != rasterFieldKey.getRfakeyi()) {
                return;
            }
            if (!projectVariantKeys.contains(document.getVariantKey())) {
                return;
            }
            lookUp.add(document.getKey(), rasterField);
        }
    }

    /**
     * Writes all given documents into one PDF in the temp directory and returns its URL. The list
     * must not be empty, because the file name comes from the first document only. With dokkeyi
     * 12, dokkavkeyi 3 and working page 5 the name is "12_3_5.pdf".
     */
    private String printDocuments(LayoutInteractionModelPrinter printer, List<DokKeyObj> docsToBePrinted) {
        String fileName = "";
        File outputFile = null;
        LayoutDocument layoutDocument = layoutModel.getDocument(docsToBePrinted.get(0));

        fileName = layoutDocument.getKey().getDokkeyi() + "_" +
                layoutDocument.getKey().getDokkavkeyi() + "_" +
                layoutDocument.getWorkingPageFrom() + ".pdf";



        outputFile = new File(tempDirectory + File.separator + fileName);
        // A file left by an earlier print of the same first document and page is removed before
        // writing.
        if (outputFile.exists()) {
            outputFile.delete();
        }

        try (OutputStream outputStream = new FileOutputStream(outputFile)) {
            // The order is fixed: start, then the spreads of each document in list order, then
            // finish writes to the stream, which is closed only after that.
            printer.startDocument();

            for (DokKeyObj document : docsToBePrinted) {
                printer.addSpreads(document);
            }

            printer.finishDocument(outputStream);

        } catch (IOException e) {
            Logger.APPLICATION.error(e);
            // The IOException is logged, then rethrown unchecked to the caller.
            throw new ComoRuntimeException(e);
        } finally {

            // This runs in finally, so the output URL property is also set when writing failed and
            // the exception propagates.
            if (fileName.length() > 0) {
                // set URLs to property
                @SuppressWarnings("unchecked")
                ITypedPropertyData<StringArrayTO> printOutputData = (ITypedPropertyData) getPropertyData(
                        LayoutInteractionPropertyId.ID_LAYOUT_PRINT_OUTPUT_URL);                                

                StringArrayTO urlsTO = new StringArrayTO();

                urlsTO.setValues(new String[]{printDocumentBaseURL + fileName});

                printOutputData.setValue(urlsTO);
            }

        }
        // Same URL as the one stored in the print output property.
        return fileName.length() > 0 ? (printDocumentBaseURL + fileName) : null;
    }

    /**
     * Splits a raster field in a PrelayoutView
     * 
     * @param isHorizontalSplit Split horizontal or vertical
     */
    public void splitRasterfield(boolean isHorizontalSplit){

        // Only the first selected object is used, and it must be a PrelayoutRasterField or the
        // cast below throws.
        List<PrelayoutObject<?>> selectedObjects = new ArrayList<>(getSelectionContext().getPrelayoutObjects());
        IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
        
        // check if something is selected currently
        if (selectedObjects.isEmpty()) {
            return;
        }

        PrelayoutRasterField selectedRf = (PrelayoutRasterField) selectedObjects.get(0);
        RfaKeyObj fieldKey = selectedRf.getKey();
        List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(selectedRf
                .getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);

        // find all editible raster fields to split
        List<PrelayoutRasterField> selectedRasterfields = prelayoutModel.getPLObjects(PrelayoutRasterField.class).stream()
                .filter(field -> field.getKey().getRfakeyi() == fieldKey.getRfakeyi()
                        && getVariantInfoAccessor().isEditable(new KavKeyObj(field.getDocumentKey().getDokkavkeyi())))
                .collect(Collectors.toList());

        // check if the rastefields are locked
        if (!isModifyable(selectedRasterfields)) {
            // Nothing is split when any copy is locked.
            assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
        } else {
                // check if the document has multiple pages
            PrelayoutPage prelayoutPage = selectedRf.getParent();
            LayoutDocument document = prelayoutPage.getDocument();            
            // If any original page entry has a raster key of 0, the page-offset filter is dropped
            // and all adjustments of the document count toward the free number.
            boolean skipFilter = Stream.of(document.getOriginalDpgDatas()).anyMatch(dpg -> dpg.getDpgraskeyi() == 0);
            List<MRasterField> rasterFieldAdjustmentsOfPage = document.getRasterFieldAdjustments().stream()
                    // in case of multiple pages, filter by page offset
                    .filter(rf -> rf.getPageOffset() == selectedRf.getPageOffset() || skipFilter)
                    .collect(Collectors.toList());
            
            // get the new number of the split raster fields
            short newRasterfieldNumber = detectFreeRasterfieldNumber(selectedRf.getDocumentKey().getDokkeyi(),
                    rasterFieldAdjustmentsOfPage);
            // create the command for splitting the rasterfield
            LayoutCommand rasterfieldSplitCommand = LayoutCommandFactory.getRasterFieldSplitCommand(selectedRf,
                    targetVariants, this, newRasterfieldNumber, isHorizontalSplit);
            // add command to stack and refresh the view
            addCommand(rasterfieldSplitCommand);
            // The command only changes the model, so both views are refreshed here to show the new
            // fields.
            refreshCurrentAssemblyModel(true);
            refreshEleRasSelection(true);
        }   
       
    }

    /**
     * Finds the maximum rasterField number for the given document to prevent naming collisions
     * when creating a new rasterfield
     * 
     * @param dokkeyi key of the parent document
     * @param rasterfields List of rasterfield adjustments of the document
     * @return number of new rasterfield
     */
    private short detectFreeRasterfieldNumber(int dokkeyi, List<MRasterField> rasterfields) {
        short maxRfNumber = 0;
        for (MRasterField rasterfield : rasterfields) {
            short rasterFieldNumber = rasterfield.getRasterFieldNumber();

            if (!(rasterfield.isRemovedField() && rasterfield.isAddedField())
                    && rasterFieldNumber > maxRfNumber) {                
                    maxRfNumber = rasterFieldNumber;
            }
            
        }
        return (short) (maxRfNumber + 1);
    }

    @Override
    public PrelayoutDocumentLockState getDocumentLockState() {
        return prelayoutModel.getDocumentLockState();
    }

    public void syncLayoutIfSameArticle() {
        IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
        try {
            // The documents changed by the sync are reduced to those of this model. Only if one of
            // them remains is the model reloaded.
            List<DokKeyObj> changedDocuments = dataProvider.syncLayoutIfSameArticle(new ArrayList<DokKeyObj>(
                    getSelectionContext().getFocusedDocumentKeys()));
            changedDocuments.retainAll(documents);
            if (!changedDocuments.isEmpty()) {
                reload();
            }
        } catch (ComoException e) {
            // Sync failures end in an error dialog and are not rethrown.
            assemblyDataSupplier.showErrorDialog(e.getMessage());
        }
    }

    /**
     * Collects the master documents affected by the focused documents and asks for confirmation.
     * With allDocumentVariants, every variant of each focused document's base key is included.
     */
    public void setJobsToDone(final boolean allDocumentVariants) {

        final SelectionContext selectionContext = getSelectionContext();
        final Set<DokKeyObj> affectedDocumentKeys = new HashSet<>(selectionContext.getFocusedDocumentKeys());

        if (allDocumentVariants) {
            for (DokKeyObj dokKeyObj : selectionContext.getFocusedDocumentKeys()) {
                affectedDocumentKeys.addAll(layoutModel.getDocumentVariants(dokKeyObj.getDokkeyi()));
            }
        }

        Set<DokKeyObj> affectedMasterDocumentKeys = new HashSet<DokKeyObj>();
        for (DokKeyObj dokKeyObj : affectedDocumentKeys) {
            final LayoutDocument document = layoutModel.getDocument(dokKeyObj);
            // Keys unknown to the layout model are skipped. Virtual documents map to their master,
            // and the set collapses masters shared by several of them.
            if (null != document) {
                affectedMasterDocumentKeys.add(document.isVirtual() ? document.getVirtualMasterKey() : document
                        .getKey());
            }
        }
        LayoutInteractionDialogFactory.showConfirmBeforeSetJobsToDoneDialog(this, allDocumentVariants, affectedMasterDocumentKeys); 
    }

    @Override
    public List<DokKeyObj> setJobsToDone(Collection<DokKeyObj> affectedDocuments) {
        List<DokKeyObj> retval = getLayoutDataProvider().setJobsToDone(affectedDocuments);
        // Open jobs are checked again so that state reflects the jobs just set to done.
        checkForOpenJobs();
        return retval;
    }

    public List<ArtData> getAssignedArticles(String rasterfieldId, DokKeyObj currentDocumentKey) {
        List<ArtData> artDatas = new ArrayList<>();
        // The supplier must be an AssemblyDataSupplier here; the cast throws otherwise.
        AssemblyDataSupplier assemblyDataSupplier = (AssemblyDataSupplier) getAssemblyDataSupplier();
        List<ArtKeyObj> articlesOfElement = layoutModel.getArticlesOfElement(assemblyDataSupplier.getElementOfRasterField(rasterfieldId,
                currentDocumentKey));

        for (LayoutArticle article : layoutModel.getArticles(articlesOfElement)) {
            // Edited copies are returned, so changes to them do not reach the layout model.
            artDatas.add(article.createEditedArtData());
        }
        return artDatas;
    }

    @Override
    public ListMap<DokKeyObj, MRasterField> getRasterfieldVariants(RfaKeyObj rasterFieldKey, List<KavKeyObj> editableVariants) {
        RasterFieldVariantCollector collector = new RasterFieldVariantCollector(rasterFieldKey,
                editableVariants);
        layoutModel.accept(collector);
        return collector.lookUp;
    }

    @Override
    public ListMap<DokKeyObj, MRasterField> getDocumentRasterfields(int documentBaseKey, List<KavKeyObj> variantKeys, short pageIndex) {
        DocumentRasterFieldCollector collector = new DocumentRasterFieldCollector(documentBaseKey, variantKeys, pageIndex);
        layoutModel.accept(collector);
        return collector.lookUp;
    }

    protected boolean isPrelayoutRasterField(PrelayoutObject<?> prelayoutObject) {
        return (prelayoutObject != null && prelayoutObject.getClass().isAssignableFrom(PrelayoutRasterField.class));
    }

    protected boolean isPrelayoutElement(final PrelayoutObject<?> prelayoutObject) {
        return prelayoutObject != null && prelayoutObject.getClass().isAssignableFrom(PrelayoutElement.class); 
    }    

    protected PrelayoutObject<?> getSelectedPrelayoutObject() {
        final SelectionContext selectionContext = getSelectionContext();
        final Set<PrelayoutObject<?>> prelayoutObjects = selectionContext.getPrelayoutObjects();
             
        // Takes the first object in the set's iteration order, or null when nothing is selected.
        return !prelayoutObjects.isEmpty() ? prelayoutObjects.stream().findFirst().get() : null;
    }

    protected boolean isPremissionToEditDenied() {
        RightsChecker rightsChecker = dataProvider.getRightsChecker();
        // Denied only when the catalog is the master catalog and the user lacks the right to edit
        // it.
        return !rightsChecker.mayEditMasterCatalog() && dataProvider.isMasterCatalog(catalogKey);
    }

    /**
     * Makes merging/splitting action on {@link PrelayoutRasterField} with all the
     * selected elements used inside of given raster field.
     * 
     */
    public boolean splitOrMergeElement() {
        SelectionContext selectionContext = getSelectionContext();
        final Set<PrelayoutRasterField> prelayoutRasterFields = selectionContext
                .getPrelayoutObjects(PrelayoutRasterField.class);
        IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
        LayoutModel layoutModel = getLayoutModel();
        PrelayoutRasterField rasterFieldReference = null;
        
        if (!prelayoutRasterFields.isEmpty()) {
            rasterFieldReference = prelayoutRasterFields.iterator().next();
        }

        if (rasterFieldReference == null) {
            LayoutInteractionDialogFactory.showInfoDialog(this, "To be able to split or merge an element you must select the source raster field first.");
            return false;
        }

        List<ElementSplitChangeLog> changeLogs = new ArrayList<>();
        
        try {
            changeLogs = manualElementSplitOrMergeHandler.executeManualSplitOrMerge(rasterFieldReference);
        }
        // we can receive exception with various severity
        catch (ComoException ce) {
            switch (ce.getErrorType()) {
            case NO_PERMISSION:
                assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
                return false;
            case RASTERFIELD_EXISTS_NOT_IN_ALL_EDITABLE_VARIANTS:
                assemblyDataSupplier.showErrorDialog(PreLayoutViewResId.ActionManualSplitOrMergeElement_RasterFieldExistsNotInAllEditableVariants);
                return false;
            case NO_MANUAL_ELEMENT_SPLIT_OR_MERGE_POSSIBLE:
                LayoutInteractionDialogFactory.showInfoDialog(this, "The manual split or merge operation with the selected raster field is not possible because there is nothing to split or merge.");
                return false;
            // The mergeable part is carried out here, yet the method still returns false and skips
            // the model update that follows the try block.
            case PARTLY_MERGEABLE_WITH_DOUBLE_ELEMENT_ASSIGNMENT:
                // loading element data set to analyze and get mergeable elements
                Set<ProData> elementDataSet = null;
                try {
                    elementDataSet = manualElementSplitOrMergeHandler.loadElementDataSet(rasterFieldReference);
                    Set<ProData> partlyMergeableElemDataSets = manualElementSplitOrMergeHandler
                            .getPartlyMergableElementDataSets(elementDataSet);
                    // One variant key per partly mergeable element data set, in set iteration
                    // order.
                    List<KavKeyObj> variantKeys = partlyMergeableElemDataSets.stream()
                            .map(proData -> new KavKeyObj(proData.getProkavkeyi())).toList();
                    // execute action for complete elements
                    manualElementSplitOrMergeHandler.doSplitOrMergeElement(rasterFieldReference, partlyMergeableElemDataSets, variantKeys);

                    // format given information to present
                    List<KavKeyObj> notMergeableKavKeys = manualElementSplitOrMergeHandler.getNotMergeableVariantKeys(elementDataSet);
                    List<KavData> variantData = dataProvider.getCatalogVariantsData(this.getKatKey());
                    // Comma-joined names of the catalog variants that cannot be merged, e.g.
                    // "A,B".
                    String variantNames = variantData.stream()
                            .filter(kavData -> notMergeableKavKeys.contains(kavData.createKeyObj()))
                            .map(KavData::getKavbezc)
                            .collect(Collectors.joining(","));

                    String errorMessage = "The element merge will cause a double assignment of elements in raster field number [%d] in variants [%s]";

                    LayoutInteractionDialogFactory.showInfoDialog(this, String.format(errorMessage,rasterFieldReference.getRasterFieldNumber(), variantNames));                    
                } catch (ComoException comoException) {
                    Logger.APPLICATION.error(comoException);
                    LayoutInteractionDialogFactory.showInfoDialog(this, ce.getMessage());
                }
                return false;
            case DOUBLE_ELEMENT_ASSIGNMENT:
                LayoutInteractionDialogFactory.showInfoDialog(this, ce.getMessage());
                return false;
            default:
                return false;
            }
        }
        
        // Deleted and updated entries are removed from the layout model first. Updated and new
        // ones are then loaded again, so updated entries replace their old state instead of being
        // duplicated.
        List<DataSetKey> keysToBeLoaded = new ArrayList<>();
        boolean needBridgeRefresh = false;
        for (ElementSplitChangeLog changeLog : changeLogs) {
            for (KomKeyObj komKeyToRemove : changeLog.getDeletedComponents()) {
                layoutModel.removeComponent(komKeyToRemove);
            }

            for (KomKeyObj komKeyToRemove : changeLog.getUpdatedComponents()) {
                layoutModel.removeComponent(komKeyToRemove);
            }

            // The bridge refresh is needed only when elements changed; component-only changes skip
            // it.
            needBridgeRefresh |= 0 < changeLog.getUpdatedElements().length ||
                    0 < changeLog.getDeletedElements().length ||
                    0 < changeLog.getNewElements().length;


            for (ProKeyObj proKeyToRemove : changeLog.getDeletedElements()) {
                layoutModel.removeElement(proKeyToRemove, true);
            }

            for (ProKeyObj proKeyToRemove : changeLog.getUpdatedElements()) {
                layoutModel.removeElement(proKeyToRemove, true);
            }

            keysToBeLoaded.addAll(Arrays.asList(changeLog.getUpdatedComponents()));
            keysToBeLoaded.addAll(Arrays.asList(changeLog.getNewComponents()));
            keysToBeLoaded.addAll(Arrays.asList(changeLog.getUpdatedElements()));
            keysToBeLoaded.addAll(Arrays.asList(changeLog.getNewElements()));
        }

        // When the change logs only delete, the removals stay in the model but no refresh or dirty
        // state follows.
        if (!keysToBeLoaded.isEmpty()) {
            ModelPopulatorWrapper mpw = getModelPopulator();
            mpw.populateNewEntities(keysToBeLoaded);
            refreshModel();
            setDirtyState(true);

            if (needBridgeRefresh) {
                refreshCurrentAssemblyModel(true);
                refreshEleRasSelection(true);
            }
        }
        
        return true;
    }

    protected boolean isModifyComponentLayoutPermitted(Collection<DokKeyObj> dokKeys, boolean isGlobalScope) {
        SafeGuard.notNull(dokKeys);
        RightsChecker rightsChecker = dataProvider.getRightsChecker();
        DocumentRightsChecker documentsRightChecker = rightsChecker.createDocumentRightsChecker();
        return dokKeys.isEmpty() && !documentsRightChecker.mayModifyCompLayout(dokKeys.toArray(new DokKeyObj[0]),
                isGlobalScope);
    }    

    protected List<DokKeyObj> getContextDocumentKeys(final ProKeyObj proKey, final List<KavKeyObj> kavKeys) {
        // A null key or null variant list yields an empty list.
        if (proKey == null || kavKeys == null) {
            return Collections.emptyList();
        }

        try {
            // An empty variant list falls back to the element's own variant.
            return dataProvider.getDocumentsOfElements(proKey.getProkeyi(), kavKeys.isEmpty() ? Arrays
                    .asList(new KavKeyObj(proKey.getProkavkeyi())) : kavKeys);
        } catch (ComoException e) {
            // Lookup failures surface unchecked.
            throw new ComoRuntimeException(e);
        }
    }

    protected Collection<DokKeyObj> getContextDocumentKeys(int baseDocKey, List<KavKeyObj> kavKeys) {
        // A non-positive base key or no variants yields an empty collection.
        if (baseDocKey <= 0 || kavKeys == null || kavKeys.isEmpty()) {
            return Collections.emptyList();
        }

        // One document key per variant, all with the same base key; duplicate variants collapse in
        // the set.
        return kavKeys.stream()
                .map((kavKey) -> new DokKeyObj(baseDocKey, kavKey.getKavkeyi()))
                .collect(Collectors.toSet());
    }    

    @Override
    public void setElementSplitSelection(List<KavKeyObj> elementSplitSelection) {
        this.elementSplitSelection = elementSplitSelection;
    }

    public void setModified(List<ProKeyObj> elementVariants) {
        // The raster fields of the given element variants are updated through the visitor, then
        // the model is marked dirty.
        layoutModel.accept(new RasterFieldModificator(elementVariants));
        setDirtyState(true);
    }

    public ProData getElement(ProKeyObj proKey) {
        LayoutElement element = layoutModel.getElement(proKey);
        // Returns null when the element is not in the layout model; otherwise an edited copy.
        return element != null ? element.createEditedProData() : null;
    }

    private ProData getElementData(ProKeyObj proKey) {
        ProData elementRow = null;
        // Load errors are logged and give null instead of an exception.
        try {
            elementRow = dataProvider.getElementData(proKey);
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
        }
        return elementRow;
    }

    public void resequenceRasterfields() {
      // The confirmation dialog is shown only when the resequencing feature is visible; otherwise
      // nothing happens.
      if (LagoFeature.RESEQUENCING.isVisible()) {
        LayoutInteractionDialogFactory.showConfirmResequenceDialog(this);
      }
    }    

	/**
	 * Compresses the specified documents.
	 *
	 * @param documentsToCompress
	 *            the documents that shall be compressed
	 */
	public void compressDocuments( List<DokKeyObj> documentsToCompress ) {

		SafeGuard.notNull( documentsToCompress );

		/*
		 * The master catalog may only be compressed with the right to edit it
		 */
		ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
		KatKeyObj projectKey = getKatKey();
		RightsChecker rightsChecker = dataProvider.getRightsChecker();
		DocumentRightsChecker documentsRightChecker = rightsChecker.createDocumentRightsChecker();
		IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
		try {
			// Both rights checks run before anything is compressed. A failed check shows a
			// permission dialog and returns without touching the cache.
			if( !rightsChecker.mayEditMasterCatalog() && dataProvider.isMasterCatalog( projectKey ) ) {
				assemblyDataSupplier.showErrorDialog( ErrorTypeResId.NO_PERMISSION );
				return;
			}
			if( !documentsRightChecker.mayCompressDocuments( projectKey ) ) {
				assemblyDataSupplier.showErrorDialog( ErrorTypeResId.NO_PERMISSION );
				return;
			}
		} catch( ComoException e ) {
			Logger.APPLICATION.error( e );
			throw new ComoRuntimeException( e );
		}

		try {
			final Set<Integer> compressedBaseDocumentKeys = dataProvider.compressDocuments( documentsToCompress );
			// The tree is reloaded only for the base documents that were actually compressed.
			if( !compressedBaseDocumentKeys.isEmpty() ) {
				modelBuilder.getTreeDataBuilder().reload( compressedBaseDocumentKeys );
			}
		} catch( ComoException e ) {
			Logger.APPLICATION.error( e );
			// Only a locked document is turned into a dialog; every other failure is rethrown and
			// leaves the cache unchanged.
			if( !e.hasCauseOfType( ErrorType.DOC_LOCKED ) ) {
				throw new ComoRuntimeException( e );
			}
			assemblyDataSupplier.showErrorDialog( PreLayoutViewResId.CompressionFailedDueLockedDocuments );
		}
		// This is reached after success and after the locked-document dialog, so cached statistics
		// are dropped even when compression was only partly done.
		statisticsCache.clear();
	}

	private void extractVariantsFromCompression( DokKeyObj headDocumentKey, IntArray vars ) {
		try {
			dataProvider.extractVariantsFromCompression( headDocumentKey, vars );
		} catch( ComoException e ) {
			Logger.APPLICATION.error( e );
			// Same handling as in compressDocuments: locked documents give a dialog, all other
			// errors are rethrown unchecked.
			if( !e.hasCauseOfType( ErrorType.DOC_LOCKED ) ) {
				throw new ComoRuntimeException( e );
			}
			assemblyDataSupplier.showErrorDialog( PreLayoutViewResId.CompressionFailedDueLockedDocuments );
		}
	}

	/**
	 * Returns all documents currently focused in the selection in all variants.
	 * 
	 * @return a list of document keys.
	 */
	public List<DokKeyObj> getFocusedDocumentsInAllVariants() {
		Collection<DokKeyObj> focusedDocumentKeys = getSelectionContext().getFocusedDocumentKeys();
		List<DokKeyObj> documentsToCompress = new ArrayList<>();
		for( DokKeyObj dokKey : focusedDocumentKeys ) {
			// The list is not deduplicated: two focused variants of the same base document add
			// that document's variants twice.
			for( DokKeyObj dokKey2 : layoutModel.getDocumentVariants( dokKey.getDokkeyi() ) ) {
				documentsToCompress.add( dokKey2 );
			}
		}
		return documentsToCompress;
	}

	/**
	 * Returns all documents that have to be compressed because they might have been modified.
	 *
	 * @return the documents that have to be compressed
	 */
	@SuppressWarnings( "unused" )
	private List<DokKeyObj> getDocumentsToCompress() {
		/*
		 * Collect the modified elements and their current and old page ranges;
		 * the documents within these page ranges are taken into account as well.
		 */
		Map<Integer, ProKeyObj> proKeys = new HashMap<>();
		layoutModel.getModifiedElements().forEach( e -> proKeys.put( e.getKey().getProkeyi(), e.getKey() ) );
		layoutModel.getModifiedGroupElements().forEach( e -> proKeys.put( e.getKey().getProkeyi(), e.getKey() ) );
		layoutModel.getModifiedElementArticleAssignments()
				.forEach( a -> proKeys.put( a.getKey().getAezprokeyi(),
						new ProKeyObj( a.getKey().getAezprokeyi(), a.getKey().getAezkavkeyi() ) ) );
		Set<List<Integer>> currentPageRanges = proKeys.values().stream().map( proKey -> layoutModel.getElement( proKey ) )
				.map( e -> Arrays.asList( e.getWorkingPageFrom(), e.getWorkingPageTo() ) ).collect( Collectors.toSet() );
		Set<List<Integer>> oldPageRanges = proKeys.values().stream().map( proKey -> layoutModel.getElement( proKey ) )
				.map( e -> Arrays.asList( e.getOldWorkingPageFrom(), e.getOldWorkingPageTo() ) ).collect( Collectors.toSet() );
		// The old ranges are merged into the current-range set itself, not a copy, so both sets
		// share one identity. Ranges are lists of [from, to] so that equal page ranges of
		// different elements collapse into one lookup.
		Set<List<Integer>> pageRanges = currentPageRanges;
		pageRanges.addAll( oldPageRanges );
		Set<Integer> docKeys = new HashSet<>();
		if( !pageRanges.isEmpty() ) {
			// All page ranges are looked up in the catalog of the first collected element; the
			// ranges of every other element are read against that same catalog.
			KatKeyObj prjKey = new KatKeyObj( layoutModel.getElement( proKeys.values().iterator().next() ).getCatalogKey() );
			pageRanges.stream()
					.map( range -> layoutModel.getDocuments( prjKey, range.get( 0 ).intValue(), range.get( 1 ).intValue() ) ) //
					.flatMap( docs -> docs.stream() ) //
					.forEach( doc -> docKeys.add( doc.getKey().getDokkeyi() ) );
		}
		layoutModel.getModifiedDocuments().forEach( d -> docKeys.add( d.getKey().getDokkeyi() ) );
		layoutModel.getModifiedComponents().forEach( c -> docKeys.add( c.getKomdokkeyi() ) );
		// Every collected base document key is widened to all of its variants, so one modified
		// variant causes every variant of that document to be returned.
		return docKeys.stream().map( docKey -> layoutModel.getDocumentVariants( docKey ) ) //
				.flatMap( keys -> keys.stream() ).collect( Collectors.toList() );
	}

	public void synchronizeDocuments() {
		showSynchronizeDocumentsDialog();
	}

	private void synchronizeDocumentsImpl( DokKeyObj sourceDocumentVariant, List<KavKeyObj> targetVariants, int configurationKey ) {

		// The source variant is removed from the caller's list, so a document is never
		// synchronized onto itself.
		targetVariants.remove( new KavKeyObj( sourceDocumentVariant.getDokkavkeyi() ) );

		RightsChecker rightsChecker = dataProvider.getRightsChecker();
		// All target variants are checked before anything is written; one variant without create
		// rights aborts the whole synchronization.
		for( KavKeyObj kavkey : targetVariants ) {
			if( !rightsChecker.createDocumentRightsChecker().mayCreateDocument( kavkey ) ) {
				IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
				assemblyDataSupplier.showErrorDialog( ErrorTypeResId.NO_PERMISSION );
				return;
			}
		}

		dataProvider.synchronizeDocuments( sourceDocumentVariant, targetVariants, configurationKey );
		setVariantListNeedsRefresh();
		reload();
	}

	public void setVariantListNeedsRefresh() {
		@SuppressWarnings( "unchecked" )
		ITypedPropertyData<Boolean> propertyData = (ITypedPropertyData<Boolean>)getPropertyData( LayoutInteractionPropertyId.ID_DOCUMENT_LIST_RELOAD_NEEDED );

		// The reload flag is created on first use and added to its group only once; later calls
		// just set it again.
		if( propertyData == null ) {
			propertyData = propDataFactory.createBooleanData( LayoutInteractionPropertyId.ID_DOCUMENT_LIST_RELOAD_NEEDED );
			addToGroup( "MiscellaneousGroup", propertyData );
		}

		propertyData.setValue( true );
	}

	@Override
	public List<KavKeyObj> getPhysicalVariantsOfSelection() {
		int lastDocumentBaseKey = 0;
		for( DokKeyObj dokKey : getSelectionContext().getFocusedDocumentKeys() ) {
			// A key of 0 means no single base document is known yet. It stays 0 when the selection
			// is empty, and it is reset to 0 as soon as two focused documents have different base
			// keys, so mixed selections never report variants of just one of them.
			if( 0 == lastDocumentBaseKey ) {
				lastDocumentBaseKey = dokKey.getDokkeyi();
			} else {
				if( dokKey.getDokkeyi() != lastDocumentBaseKey ) {
					lastDocumentBaseKey = 0;
					break;
				}
			}
		}
		// A set is used so that each variant key appears only once, however many of its documents
		// are listed.
		Set<KavKeyObj> physicalVariants = new HashSet<>();
		for( DokKeyObj dokKey : layoutModel.getDocumentVariants( lastDocumentBaseKey ) ) {
			LayoutDocument document = layoutModel.getDocument( dokKey );
			if( isPhysicalDocument( document ) ) {
				physicalVariants.add( new KavKeyObj( dokKey.getDokkavkeyi() ) );
			}
		}
		return new ArrayList<>( physicalVariants );
	}

	/**
	 * Refreshes element/raster field and variant view.
	 *
	 * @param isRefreshDocumentRange
	 *            if <code>true</code>, document range shall be refreshed too
	 * @param variantSetChanged
	 *            if <code>true</code>, the variant set has changed
	 * @param forceRasterFieldRefresh
	 *            if <code>true</code>, the raster field selection is refreshed in any case
	 */
	@Override
	public void refreshVariantAndPlanningView( boolean isRefreshDocumentRange, boolean variantSetChanged, boolean forceRasterFieldRefresh ) {

		if( isRefreshDocumentRange ) {
			refreshSelectedDocumentRange();
		}

		/*
		 * Check if document (and thus also folder) selection has changed. This is
		 * necessary to set the new user selection to the assembly models.
		 *
		 * NOTE: Apart from the folder and document selection, a changed variant
		 * set shall also trigger a reset of the context objects!
		 */
		SelectionContext selectionContext = getSelectionContext();
		Collection<DokKeyObj> dokKeys = selectionContext.getFocusedDocumentKeys();
		Set<DokKeyObj> contextDokKeys = new HashSet<>( dokKeys );
		// A changed variant set forces the context reset even when the focused keys are equal to
		// the last remembered ones.
		if( variantSetChanged || !contextDokKeys.equals( selectionDocumentContextKeys ) ) {
			/*
			 * Make new document context known. We just take one document key from
			 * the selection.
			 */
			DokKeyObj firstDokKey = contextDokKeys.isEmpty() ? new DokKeyObj() : contextDokKeys.iterator().next();
			setDocumentContextForAssemblyModels( firstDokKey );
			/*
			 * Refresh the navigation tree data
			 */
			refreshNavigationTreeData();
			// The remembered keys are only updated after the assembly models and the tree have
			// received the new context, so the next call compares against what was last
			// propagated.
			selectionDocumentContextKeys.clear();
			selectionDocumentContextKeys.addAll( contextDokKeys );
		}

		List<Integer> baseDokKeys = dokKeys.stream().map( dokKey -> dokKey.getDokkeyi() ).collect( Collectors.toList() );
		modelBuilder.refreshPopulationStates( baseDokKeys );

		Set<DepKeyObj> departmentKeys = selectionContext.getDepartmentKeys();
		final List<DepKeyObj> contextDepKeys = new ArrayList<>( departmentKeys );
		// Only a selection of exactly one department sets a real context; zero or several
		// departments give an empty key. Pages below follow the same rule.
		final DepKeyObj selectedDepKey = contextDepKeys.size() == 1 ? contextDepKeys.get( 0 ) : new DepKeyObj();
		for( final AssemblyInteractionModel assemblyInteractionModel : assemblyModelsMap.values() ) {
			assemblyInteractionModel.setDepartmentContext( selectedDepKey );
		}

		final List<DpgKeyObj> pageKeys = selectionContext.getPages().stream().map( p -> p.getKey() ).collect( Collectors.toList() );
		final DpgKeyObj selectedPageKey = pageKeys.size() == 1 ? pageKeys.get( 0 ) : new DpgKeyObj();
		for( final AssemblyInteractionModel assemblyInteractionModel : assemblyModelsMap.values() ) {
			assemblyInteractionModel.setPageContext( selectedPageKey );
		}

		refreshEleRasSelection( forceRasterFieldRefresh );
		updateCompressionStatistics();
		refreshButtonStates();
	}

	protected void refreshVisibleAndEditableVariants() {
		List<KavKeyObj> visibleVariantKeys = variantInfoAccessor.getVisibleVariants();
		List<KavKeyObj> editableVariantKeys = variantInfoAccessor.getEditableVariants();
		// Empty lists skip the setters, but the model is refreshed in every case.
		if( !visibleVariantKeys.isEmpty() ) {
			setVisibility( visibleVariantKeys, true );
		}
		if( !editableVariantKeys.isEmpty() ) {
			setEditability( editableVariantKeys, true );
		}
		refreshModel();
	}

	/**
	 * Injects the specified document key into all assembly models and reconfigures the active one.
	 *
	 * @param dokKey
	 *            the document key of the new document context
	 */
	protected void setDocumentContextForAssemblyModels( DokKeyObj dokKey ) {
		// Null keys and keys whose base value is not positive are ignored, so the assembly models
		// keep their previous document context.
		if( dokKey != null && dokKey.getDokkeyi() > 0 ) {
			final Collection<LayoutAssemblyInteractionModel> assemblyModels = assemblyModelsMap.values();
			for( final AssemblyInteractionModel assemblyInteractionModel : assemblyModels ) {
				assemblyInteractionModel.setDocumentContext( dokKey );
			}

			if( activeAssemblyModel != null ) {
				// Only the active assembly model is reconfigured; the others just hold the new
				// context until they become active.
				activeAssemblyModel.configure( configuration, uicModel, false, false, false );
			}
		}
	}

	/**
	 * Returns the new selection context derived from the provided variants and the current selection.
	 *
	 * @param visibleVariants
	 *            the visible variants
	 * @return the document keys of the new selection context
	 */
	protected Set<DokKeyObj> getNewSelectionContext( List<KavKeyObj> visibleVariants ) {
		SelectionContext selectionContext = getSelectionContext();
		Set<DokKeyObj> contextDokKeys = new HashSet<>( selectionContext.getFocusedDocumentKeys() );
		// Every base document is combined with every visible variant and added to the focused
		// keys. For example, 2 base documents and 3 visible variants add up to 6 keys.
		final Set<Integer> dokBaseKeys = getDocuments().stream().map( DokKeyObj::getDokkeyi ).collect( Collectors.toSet() );
		for( KavKeyObj kavKey : visibleVariants ) {
			for( Integer dokBaseKey : dokBaseKeys ) {
				DokKeyObj dokKeyObj = new DokKeyObj( dokBaseKey.intValue(), kavKey.getKavkeyi() );
				contextDokKeys.add( dokKeyObj );
			}
		}
		return contextDokKeys;
	}

	@Override
	public RasterFieldTableDescriptor getCurrentTableMatrix() {
		return prelayoutModel.getCurrentTableMatrix();
	}

	public void setCurrentTableMatrix( String tableMatrix ) {
		RasterFieldTableDescriptor descriptor = createRasterFieldTableDescriptor( tableMatrix,
				RasterFieldTableDescriptor.RasterFieldTableType.TableMatrix );
		setCurrentRasterfieldTableId( descriptor.getId() );
	}

	public void setCurrentRasterfieldTableId( final String rasterFieldTableId ) {
		prelayoutModel.setCurrentTableMatrix( modelBuilder.getRasterFieldTableMatrixDescriptors().get( rasterFieldTableId ) );
		// The table metadata is reset every time the current matrix changes.
		modelBuilder.resetTableMeta();
	}

	@Override
	public void setCurrentRasterfieldTable( RasterFieldTableDescriptor tableDescriptor ) {
		prelayoutModel.setCurrentTableMatrix( tableDescriptor );
		modelBuilder.resetTableMeta();
	}

	@Override
	public PrelayoutRasterField getPrelayoutRasterFieldOfElement( ProKeyObj key ) {
		List<PrelayoutRasterField> plObjects = prelayoutModel.getPLObjects( PrelayoutRasterField.class );
		for( PrelayoutRasterField rasterField : plObjects ) {
			if( rasterField.getAssignedElements().contains( key ) ) {
				return rasterField;
			}
		}
		return null;
	}

	public void handlePricePlanningArticleSelection( List<String> value ) {
		List<ArtKeyObj> articles = new ArrayList<>();
		for( String key : value ) {
			// Each entry is read as "article;variant", so "12;3" becomes article 12 in variant 3.
			// Pieces after the second are ignored, null entries or entries without a separator are
			// skipped, and non-numeric pieces throw NumberFormatException.
			String[] keyPieces = null == key ? null : key.split( ";" );
			if( null != keyPieces && 2 <= keyPieces.length ) {
				articles.add( new ArtKeyObj( Integer.parseInt( keyPieces[0] ), Integer.parseInt( keyPieces[1] ) ) );
			}
		}
		// The context is always replaced, so an empty or fully skipped list sets an empty article
		// context.
		for( AssemblyInteractionModel assemblyInteractionModel : assemblyModelsMap.values() ) {
			assemblyInteractionModel.setArticleContext( articles );
		}
	}

	public ArtData getArticle( ArtKeyObj artKey ) {
		LayoutArticle article = layoutModel.getArticle( artKey );
		return null == article ? null : article.createEditedArtData();
	}

	public List<KavKeyObj> getArticleVariants( ArtKeyObj artKey ) {
		return layoutModel.getArticleVariants( artKey.getArtkeyi() );
	}

	@SuppressWarnings( "unchecked" )
	public List<KavKeyObj> getArticleVariantsFromDB( ArtKeyObj artKey ) {
		return dataProvider.getArticleVariants( Stream.of( artKey.getArtkeyi() ).collect( Collectors.toSet() ) ).stream() //
				.map( data -> new KavKeyObj( data.getArtkavkeyi() ) ) //
				.collect( Collectors.toList() );
	}

	@SuppressWarnings( "unchecked" )
	public List<KavKeyObj> getElementVariantsFromDB( ProKeyObj proKey ) {
		return dataProvider.getElementVariants( Stream.of( proKey.getProkeyi() ).collect( Collectors.toSet() ) ).stream() //
				.map( data -> new KavKeyObj( data.getProkavkeyi() ) ) //
				.collect( Collectors.toList() );
	}

	public Set<KavKeyObj> getAllPossibleDocumentVariants( int baseDocKey ) {
		try {
			return dataProvider.getAllPossibleDocumentVariants( baseDocKey );
		} catch( ComoException e ) {
			Logger.APPLICATION.error( e );
			throw new ComoRuntimeException( e );
		}
	}

	@SuppressWarnings( "unchecked" )
	public List<KavKeyObj> getAssignedArticleVariantsFromDB( ProKeyObj currentProduct, int baseArtKey ) {
		// All assignment variants of the element are read, and only those of the given base
		// article are kept.
		return dataProvider.getElementArticleAssignmentVariants(
				new HashSet<>( Arrays.asList( currentProduct.getProkeyi() ) ) ).stream() //
				.filter( data -> data.getAezartkeyi() == baseArtKey ) //
				.map( data -> new KavKeyObj( data.getAezkavkeyi() ) ) //
				.collect( Collectors.toList() );
	}

	public void startTransaction() {
		// Transactions do not nest; starting a second one throws.
		if( hasActiveTransaction() ) {
			throw new IllegalArgumentException( "There is already an active transaction!" );
		}
		activeTransaction = true;
	}

	public void endTransaction() {
		endTransaction( false );
	}

	/**
	 * This sets the flag directly and skips the checks of startTransaction and endTransaction.
	 */
	@Override
	public void setTransactionFlag( boolean value ) {
		this.activeTransaction = value;
	}

	void endTransaction( boolean isSilent ) {
		if( !hasActiveTransaction() ) {
			throw new IllegalArgumentException( "There is no active transaction to end!" );
		}
		activeTransaction = false;
		// A silent end only clears the flag and does not refresh the model.
		if( !isSilent ) {
			refreshModel();
		}
	}

	@Override
	public boolean hasActiveTransaction() {
		return activeTransaction;
	}

	public ProData getRasterfieldElement( String rasterfieldId ) {
		for( PrelayoutRasterField rasterfield : prelayoutModel.getPLObjects( PrelayoutRasterField.class ) ) {
			// The id must not be null. Only the first raster field with this id is used, and if it
			// has no assigned elements the result is null.
			if( rasterfieldId.equals( rasterfield.getUniqueId() ) ) {
				List<ProKeyObj> assignedElements = rasterfield.getAssignedElements();
				if( !assignedElements.isEmpty() ) {
					// Only the first assigned element is returned, as edited data.
					LayoutElement element = layoutModel.getElement( assignedElements.get( 0 ) );
					return null != element ? element.createEditedProData() : null;
				} else {
					break;
				}
			}
		}
		return null;
	}

	@Override
	public PrelayoutRasterField getRasterField( String rasterFieldId ) {
		Optional<PrelayoutRasterField> answer =
				prelayoutModel.getPLObjects( PrelayoutRasterField.class )
						.stream()
						.filter( rasterField -> rasterField.getUniqueId().equals( rasterFieldId ) )
						.findFirst();
		return answer.isPresent() ? answer.get() : null;
	}

	/**
	 * Updates the article data in the layout model.
	 *
	 * @param artData
	 *            the changed article data
	 */
	@Override
	public void updateArticle( ArtData artData ) {
		layoutModel.updateArticle( artData );
	}

	/**
	 * Updates the element data in the layout model.
	 *
	 * @param proData
	 *            the changed element data
	 */
	@Override
	public void updateElement( ProData proData ) {
		layoutModel.updateElement( proData, false );
	}

	@Override
	public List<ProKeyObj> getElementVariants( int prokeyi ) {
		return layoutModel.getElementVariants( prokeyi );
	}

	@Override
	public List<ArtKeyObj> getArticleVariants( int artkeyi ) {
		List<ArtKeyObj> articles = new ArrayList<>();
		for( KavKeyObj variants : layoutModel.getArticleVariants( artkeyi ) ) {
			articles.add( new ArtKeyObj( artkeyi, variants.getKavkeyi() ) );
		}
		return articles;
	}

	@Override
	public IEditEleDataProvider getEditEleDataProvider() throws ComoException {
		return new LayoutEditEleDataProvider( dataProvider.getEditEleDataProvider(), layoutModel,
				dataProvider.getPlaceholderDataProvider() );
	}

    // ============================================================================================
    // COMO LAYOUT MODEL
    @Override
    public IEditArtDataProvider getEditArtDataProvider() throws ComoException
    {
        // Builds a new wrapper on every call around the data provider's article provider, the
        // current layout model and the placeholder provider.
        return new LayoutEditArtDataProvider(dataProvider.getEditArtDataProvider(), layoutModel, dataProvider.getPlaceholderDataProvider());
    }

    @Override
    public IEditPriceDataProvider getEditPrsDataProvider()
    {
        return dataProvider.getEditPrsDataProvider();
    }

    // ============================================================================================
    // COMO PRELAYOUT MODEL
    @Override
    public MediaAssignmentModelDataProvider getMediaAssignmentModelDataProvider()
    {
        // A new provider on every call, bound to whatever layoutModel holds at that time.
        return new MediaAssignmentModelDataProvider(layoutModel);
    }

    public List<ArtKeyObj> getArticlesOfElement(int proBaseKey)
    {
        List<ArtKeyObj> articles = new ArrayList<ArtKeyObj>();
        List<ProKeyObj> elementVariants = layoutModel.getElementVariants(proBaseKey);
        // Articles of all variants are concatenated; an article in several variants appears once
        // per variant.
        for (ProKeyObj proKey : elementVariants)
        {
            articles.addAll(layoutModel.getArticlesOfElement(proKey));
        }
        return articles;
    }

    @Override
    public Collection<DokKeyObj> getDocumentsOfElement(int proBaseKey)
    {
        Collection<DokKeyObj> dokKeys = new ArrayList<DokKeyObj>();
        int wpFrom = 0;
        int wpTo = 0;
        ProData proData = null;
        List<ProKeyObj> elements = layoutModel.getElementVariants(proBaseKey);
        try
        {
            if (null != elements && !elements.isEmpty())
            {
                // The page range comes from the first element variant. Without variants it comes
                // from the element row for the base key. If neither yields data, the range stays 0
                // to 0.
                proData = dataProvider.getElement(elements.get(0));
            }
            else
            {
                proData = dataProvider.getElementRow(proBaseKey);
            }
            if (null != proData)
            {
                wpFrom = proData.getProsnei();
                wpTo = proData.getProsnli();
            }
        }
        catch (ComoException e)
        {
            Logger.APPLICATION.error(e);
            // Data access failures are logged and rethrown unchecked, because this override does
            // not declare ComoException.
            throw new ComoRuntimeException(e);
        }
        List<LayoutDocument> documentsList = layoutModel.getDocuments(catalogKey, wpFrom, wpTo);
        for (LayoutDocument layoutDocument : documentsList)
        {
            dokKeys.add(layoutDocument.getKey());
        }
        return dokKeys;
    }

    /**
     * Returns the list of departments that the current user can access <strong>and</strong> which are registered
     * for the catalog type of the current catalog
     *
     * @return The accessible departments
     */
    public List<DepData> getResponsibleDepartments() throws ComoException
    {
        List<DepData> responsibleDepartments = new ArrayList<DepData>();
        // Stays empty while the departments feature is hidden.
        if (LagoFeature.DEPARTMENTS.isVisible())
            for (DepData department : getDepartmentsForCatalogType())
                if (mayAccessDepartment(department.createKeyObj()))
                    responsibleDepartments.add(department);
        return responsibleDepartments;
    }

    /**
     * {@inheritDoc}
     * <p>
     * For the empty department key (key 0) this always returns true.
     * </p>
     */
    @Override
    public boolean mayAccessDepartment(DepKeyObj depKey)
    {
        SafeGuard.notNull(depKey, "The department key must not be null!");
        // The key 0 short-circuit means the rights checker is never asked about it.
        return (0 == depKey.getDepkeyi() || dataProvider.getRightsChecker().mayAccessDepartment(depKey));
    }

    /**
     * @return The departments that are assigned to the catalog type of the current catalog, may be empty but never null!
     * @throws ComoException If anything goes wrong
     */
    public DepData[] getDepartmentsForCatalogType() throws ComoException
    {
        DepData[] retValues = new DepData[0];
        // Yields an empty array, never null, when the feature is hidden or either accessor is
        // missing.
        if (LagoFeature.DEPARTMENTS.isVisible())
        {
            IMasterDataAccessor masterDataAccessor = dataProvider.getMasterData();
            if (null != masterDataAccessor)
            {
                IDepartmentAccessor departmentAccessor = masterDataAccessor.getDepartmentAccessor(catalogTypeKey);
                if (null != departmentAccessor)
                    retValues = departmentAccessor.getDepartments(null);
            }
        }
        return retValues;
    }

    /**
     * Returns the {@link DepData} for the given {@link DepKeyObj} or null if there is no such department!
     **/
    @Override
    public DepData getDepartment(DepKeyObj depKey) throws ComoException
    {
        SafeGuard.notNull(depKey, "The department key must not be null!");
        DepData depData = null;
        // A key equal to a default-constructed DepKeyObj returns null without querying master
        // data.
        if (!depKey.equals(new DepKeyObj()))
        {
            IMasterDataAccessor masterDataAccessor = dataProvider.getMasterData();
            if (null != masterDataAccessor)
            {
                IDepartmentAccessor departmentAccessor = masterDataAccessor.getDepartmentAccessor(catalogTypeKey);
                if (null != departmentAccessor)
                    depData = departmentAccessor.getDepartment(depKey, null);
            }
        }
        return depData;
    }

    @Override
    public Collection<String> getDefinedTableComponents()
    {
        // A set, so components sharing a name are reported once.
        Collection<String> tableComponents = new HashSet<String>();
        for (LayoutComponent component : layoutModel.getDefinedTableComponents())
        {
            tableComponents.add(component.getName());
        }
        return tableComponents;
    }

    public RasterFieldTableDescriptor createRasterFieldTableDescriptor(String componentName, RasterFieldTableDescriptor.RasterFieldTableType type)
    {
        return modelBuilder.createRasterFieldTableDescriptor(componentName, type);
    }

    public Map<String, RasterFieldTableDescriptor> getRasterFieldTableMatrixDescriptors()
    {
        return modelBuilder.getRasterFieldTableMatrixDescriptors();
    }

    public void selectAllRasterFields()
    {
        SelectionContext selectionContext = getSelectionContext();
        List<PrelayoutSpread> selectedDocuments = selectionContext.getDocuments();
        List<PrelayoutPage> selectedPages = selectionContext.getPages();
        Set<String> selectedIDs = new HashSet<String>();
        // Raster fields of selected documents take precedence; pages are scanned only when no
        // document is selected. Duplicates collapse in the set.
        if (!selectedDocuments.isEmpty())
        {
            for (PrelayoutSpread prelayoutSpread : selectedDocuments)
            {
                for (PrelayoutObject<?> prelayoutObject : prelayoutSpread.getAllChildren())
                {
                    if (prelayoutObject instanceof PrelayoutRasterField)
                    {
                        selectedIDs.add(((PrelayoutRasterField) prelayoutObject).getUniqueId());
                    }
                }
            }
        }
        else
        {
            if (!selectedPages.isEmpty())
            {
                for (PrelayoutPage prelayoutPage : selectedPages)
                {
                    for (PrelayoutObject<?> prelayoutObject : prelayoutPage.getAllChildren())
                    {
                        if (prelayoutObject instanceof PrelayoutRasterField)
                        {
                            selectedIDs.add(((PrelayoutRasterField) prelayoutObject).getUniqueId());
                        }
                    }
                }
            }
        }
        // If no raster field was found, the current selection is left as it is.
        if (!selectedIDs.isEmpty())
        {
            setSelection(selectedIDs, false);
        }
    }

    public void rasterFieldsVisibilityChanged()
    {
        // Raster field visibility affects only which actions are enabled, so button states are
        // refreshed.
        refreshButtonStates();
    }

    public void replaceComponentAsset()
    {
        List<PrelayoutComponent> components = getSelectionContext().getSelectedComponentsOfType(ComponentTypeEnum.TYPE_PICT);
        IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
        // Works only when exactly one picture component is selected.
        if (components.size() != 1)
            return;
        BldKeyObj assetKey = null;
        boolean assignedAsset = false; // Whether asset assignment or sole asset shall be replaced
        ITablePropertyData<?> assetAssignmentTable = (ITablePropertyData<?>) activeAssemblyModel.getPropertyData(AssemblyLayoutPropertyId.ID_RESULT_IMAGE_ASSIGNMENTS);
        // An asset assignment takes priority: if exactly one assignment row exists it is replaced
        // and assignedAsset is true. Otherwise exactly one plain asset row must exist. With zero
        // or several rows in both tables nothing happens.
        if (assetAssignmentTable != null && assetAssignmentTable.getValue() != null && assetAssignmentTable.getValue().size() == 1)
        {
            // The table value is parsed as a decimal integer, so a non-numeric entry throws
            // NumberFormatException.
            assetKey = new BldKeyObj(Integer.parseInt(assetAssignmentTable.getValue().get(0)));
            assignedAsset = true; // Replace an asset assignment
        }
        else
        {
            ITablePropertyData<?> assetTable = (ITablePropertyData<?>) activeAssemblyModel.getPropertyData(AssemblyLayoutPropertyId.ID_RESULT_ASSETS);
            if (assetTable != null && assetTable.getValue() != null && assetTable.getValue().size() == 1)
                assetKey = new BldKeyObj(Integer.parseInt(assetTable.getValue().get(0)));
        }
        if (assetKey != null)
        {
            PrelayoutComponent component = components.get(0);
            List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(component.getParent().getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
            addCommand(new ReplaceComponentAssetCommand(component.getKey(), component.getParent().getKey(), targetVariants, assetKey, assignedAsset));
        }
    }

    /**
     * Returns the PIM arguments derived from the given <code>selectedOption</code>
     *
     * @param selectedOption The option to derive the arguments for
     * @return A {@link Map} that maps the {@link KatKeyObj} to the {@link DataSetKey} to be opened in PIM, never
     *         <code>null</code>
     */
    public Map<KatKeyObj, DataSetKey> getArgumentsToOpenInPIMApplication(String selectedOption)
    {
        Map<KatKeyObj, DataSetKey> resultMap = new HashMap<KatKeyObj, DataSetKey>();
        SelectionContext selectionContext = getSelectionContext();
        if (LayoutInteractionModelBuilder.ACTION_OPEN_DOCUMENT_IN_PIM.equals(selectedOption))
        {
            Collection<DokKeyObj> focusedDocumentKeys = selectionContext.getFocusedDocumentKeys();
            if (!focusedDocumentKeys.isEmpty())
            {
                // Only the first focused document is used; with none focused the map stays empty.
                DokKeyObj dokKey = focusedDocumentKeys.iterator().next();
                resultMap.put(getKatKey(), dokKey);
            }
        }
        else if (LayoutInteractionModelBuilder.ACTION_OPEN_ELEMENT_IN_PIM.equals(selectedOption))
        {
            ProKeyObj focusedElementKey = selectionContext.getElement();
            // Unlike documents and articles, the element key is put without checking whether one
            // is focused.
            resultMap.put(getKatKey(), focusedElementKey);
        }
        else if (LayoutInteractionModelBuilder.ACTION_OPEN_ARTICLE_IN_PIM.equals(selectedOption))
        {
            List<ArtKeyObj> articleKeys = selectionContext.getArticles();
            if (!articleKeys.isEmpty())
            {
                // Only the first selected article is used.
                resultMap.put(getKatKey(), articleKeys.iterator().next());
            }
        }
        // Returns an empty map for an unknown option.
        return resultMap;
    }

    public void swapPages()
    {
        final List<PrelayoutPage> pages = getSelectionContext().getFocusedPages();
        // Needs at least two focused pages; only the first two are swapped and any further ones
        // are ignored.
        final PrelayoutPage page1 = pages.get(0);
        final PrelayoutPage page2 = pages.get(1);
        int wp1 = page1.getDocument().getWorkingPageFrom() + page1.getPageIndex();
        int wp2 = page2.getDocument().getWorkingPageFrom() + page2.getPageIndex();
        // Pages are compared by absolute working page, the document's first working page plus the
        // page's index in it. Example: indices 1 and 2 in a document starting at working page 10
        // give 11 and 12; odd against even means the swap moves content across sides, so the user
        // must confirm first. With equal parity no dialog is shown.
        if (wp1 % 2 != wp2 % 2 && prelayoutSettings.isWarnByPageSwapping()) // different parity and warning active
        {
            // The swap runs only if the user presses OK; Cancel or closing the dialog leaves the
            // pages unchanged. The listener captures the two pages as selected at this moment.
            AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton ->
            {
                if (pressedButton == IPEDialog.ButtonId.OK)
                {
                    swapPagesImpl(page1, page2, false);
                }
            };
            simpleDialog.showConfirmDialog(dataProvider.getResourceText(PluginResId.Lago), dataProvider.getResourceText(PreLayoutViewResId.Dialog_pageSwappingWarning), buttonClickListener,
                    AbstractSimpleDialog.OK_CANCEL);
        }
        else
        {
            swapPagesImpl(page1, page2, false);
        }
    }

    public void swapPageLayouts()
    {
        final List<PrelayoutPage> pages = getSelectionContext().getFocusedPages();
        final PrelayoutPage page1 = pages.get(0);
        final PrelayoutPage page2 = pages.get(1);
        // Swapping page layouts never asks about parity, unlike swapPages.
        swapPagesImpl(page1, page2, true);
    }

    protected void swapPagesImpl(PrelayoutPage page1, PrelayoutPage page2, boolean swapPageLayout)
    {
        IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
        // Editable variants are looked up for the first page's document only, though both document
        // keys go into the command.
        List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(page1.getParent().getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
        PageSwapCommand command = new PageSwapCommand(page1.getParent().getDocumentKey(), page2.getParent().getDocumentKey(), page1.getPageNumber(), page2.getPageNumber(), targetVariants, swapPageLayout);
        addCommand(command);
    }

    @Override
    public ModelPopulatorWrapper getModelPopulator()
    {
        return new ModelPopulatorWrapper(layoutModel, dataProvider);
    }

    public void rasterFieldDetailsVisibilityChanged()
    {
        // Detail visibility changes the model content, so a full refresh is needed rather than
        // just a button state update.
        refreshModel();
    }

    public void rasterFieldInfoStickerVisibilityChanged()
    {
        refreshModel();
    }

    @Override
    public boolean isRasterFieldsDetailsVisible()
    {
        return isLayoutObjectTypeVisible(LayoutObjectType.RASTER_FIELD_DETAILS);
    }

    @Override
    public void setRasterFieldsDetailsVisible(boolean visible)
    {

        PropertiesGroup visibilityGroup = getGroup("VisibilityActionGroup");
        PropertiesGroupActionSet visibilityActionSet = visibilityGroup.getActionSetByID("ACTION_SET_VISIBILITY");
        IPropertiesGroupAction action = visibilityActionSet.getAction(LayoutInteractionModelBuilder.ACTION_TOGGLE_RASTER_FIELD_DETAILS_VISIBILITY);
        // The action is toggled and the model refreshed only when the requested state differs, so
        // repeated calls with the same value cause no refresh.
        if (action != null && action.isSelected() != visible)
        {
            action.setSelected(visible);
            rasterFieldDetailsVisibilityChanged();
        }
    }

    @Override
    public CopyMode getCopyMode()
    {
        LayoutAssemblyInteractionModel assemblyModel = assemblyModelsMap.get(LayoutMode.ASSIGNMENT);
        Optional<AbstractModeDispatcher> optAbstractModelDispatcher = assemblyModel.getCurrentModeDispatcher();
        // Falls back to STRAIGHT_PREFERRED when the assignment model has no current dispatcher or
        // it is not an assignment dispatcher. An entry for LayoutMode.ASSIGNMENT must exist in
        // assemblyModelsMap.
        if (optAbstractModelDispatcher.isPresent() && optAbstractModelDispatcher.get() instanceof AssignmentModelDispatcher)
        {
            AssignmentModelDispatcher amd = (AssignmentModelDispatcher) optAbstractModelDispatcher.get();
            return amd.getCurrentCopyMode();
        }
        return CopyMode.STRAIGHT_PREFERRED;
    }

    @Override
    public void deleteComponentsImpl(List<KomKeyObj> komKeys)
    {
        List<LayoutCommand> commands = new ArrayList<LayoutCommand>();
        for (KomKeyObj komKey : komKeys)
        {
            LayoutComponent component = layoutModel.getComponent(komKey);
            if (null == component)
            {
                // Thrown before addCommands, so one unknown key in the list means no command at
                // all is queued for the whole batch.
                throw new ComoRuntimeException("Component " + komKey + " not found in model!");
            }
            List<KavKeyObj> targetVariants = new ArrayList<KavKeyObj>();
            // A component with variant key 0 is unplaced from every variant of its element. Any
            // other component is unplaced from every document variant whose document is not
            // read-only under the current lock state.
            if (0 == component.getVariantKey().getKavkeyi())
            {
                for (ProKeyObj proKey : layoutModel.getElementVariants(component.getElementKey()))
                {
                    targetVariants.add(new KavKeyObj(proKey.getProkavkeyi()));
                }
            }
            else
            {
                List<DokKeyObj> documentVariants = layoutModel.getDocuments();
                for (DokKeyObj documentVariant : documentVariants)
                {
                    LayoutDocument document = layoutModel.getDocument(documentVariant);
                    if (!prelayoutModel.getDocumentLockState().isReadOnly(document))
                    {
                        targetVariants.add(document.getVariantKey());
                    }
                }
            }
            commands.add(new UnplaceComponentCommand(komKey, targetVariants, ComponentPlacementStatusEnum.NotPlacedValid, true));
        }
        // All unplace commands are queued together, and the element/raster selection is refreshed
        // only afterwards.
        addCommands(commands);
        refreshEleRasSelection(true);
    }

    /**
     * Enables the AflModel
     */
    public void showAflCreationBridge()
    {
        // selectedArticlesOfRasterfield must be set before this is called; with no articles
        // nothing is created.
        if (selectedArticlesOfRasterfield.isEmpty())
            return;

        final String targetGroup = "ARTICLE_DETAILS_GROUP";
        PropertiesGroup artDetailsGroup = getGroup(targetGroup);

        if (artDetailsGroup != null && !selectedArticlesOfRasterfield.isEmpty())
        {
            // Each call creates a new model and listeners and overwrites the references from the
            // previous call.
            createAflModel = dataProvider.createEditAflModel(selectedArticlesOfRasterfield.toArray(new ArtKeyObj[0]));

            createAflModel.init();

            // Add listener to currentmodel
            aflModelListener = new AflModelListener();
            createAflModel.addModelListener(aflModelListener);

            // over all properties from current model
            List<IPropertyData<?>> allPropData = new ArrayList<IPropertyData<?>>();
            for (IPropertyId p : createAflModel.getAllProperties())
            {
                // Null ids and ids without property data are skipped, so only real properties get
                // listeners and controls.
                if (p != null)
                {
                    IPropertyData<?> propData = createAflModel.getPropertyData(p);

                    if (propData != null)
                        allPropData.add(propData);
                }
            }

            // create listener to add changed controls
            aflModelChangeListener = new IPropertyChangeListener()
            {

                @Override
                public void propertyChanged(PEPropertyChangeEvent event)
                {
                    // Only value changes mark the view dirty, and only while the AFL model is
                    // valid.
                    if (event.isValueChanged() && isAflModelValid())
                    {
                        setDirtyState(true);
                    }
                }
            };

            // One listener instance is shared by all properties. Each property is recorded by id,
            // where a later one with the same id replaces the earlier entry, and is shown in the
            // article details group.
            for (IPropertyData<?> propertyData : allPropData)
            {
                // add PropertyChangeListener
                propertyData.addPropertyChangeListener(aflModelChangeListener);

                // need to add each control to model
                mapAddedAflControls.put(propertyData.getId(), propertyData);

                // add control to GroupsView
                addToGroup(targetGroup, propertyData);
            }
        }
    }

    public void removeCreateAflEditorControls() {
        final String targetGroup = "ARTICLE_DETAILS_GROUP";
        PropertiesGroup artDetailsGroup = getGroup(targetGroup);

        // Does nothing, and keeps the recorded controls, when the details group is missing or no
        // raster field articles are selected.
        if (artDetailsGroup != null && !selectedArticlesOfRasterfield.isEmpty()) {

            List<IPropertyData> articleGroupProperties = artDetailsGroup.getProperties();
            for (IPropertyId p : mapAddedAflControls.keySet()) {
                IPropertyData<?> propertyData = mapAddedAflControls.get(p);
                // Only controls still present in the group are removed; ones already gone are
                // skipped.
                if (articleGroupProperties.contains(propertyData)) {
                    removeFromGroup(targetGroup, propertyData);
                }

            }

            // Cleared after the loop, since removing entries while iterating the key set would
            // throw ConcurrentModificationException.
            mapAddedAflControls.clear();

            if (createAflModel != null) {
                createAflModel.dispose();
                createAflModel = null;
            }

        } else {
            return;
        }
    }

    /**
     * Returns true only if an AFL model exists and none of its properties is INVALID. With no
     * model it returns false. Null ids and properties without data are skipped.
     */
    protected boolean isAflModelValid() {
        boolean forceRemove = false;
        if (createAflModel != null) {

            List<IPropertyId> propertyIds = createAflModel.getAllProperties().stream().filter(Objects::nonNull).collect(Collectors.toList());

            for (IPropertyId p : propertyIds) {
                IPropertyData<?> propData = createAflModel.getPropertyData(p);
                if (propData == null) {
                    continue;
                }
                IValidationResult validationResult = propData.getValidationResult();
                IValidationResult.State state = validationResult.getState();
                if (state == IValidationResult.State.INVALID) {
                    return false;
                }

            }
            return true;
        }
        return forceRemove;
    }

    /**
     * Shows the asset order bridge properties
     */
    public void showAssetOrderBridge() {
        // The model must be created first, because the group is filled with its properties. Each
        // call replaces the previous asset order model.
        initAssetOrderModel();
        final String targetGroup = createAssetOrderGroup();
        
        List<IPropertyData<?>> allPropData = new ArrayList<>();
        for (IPropertyId p : assetOrderModel.getAllProperties()) {
            if (p != null) {
                IPropertyData<?> propData = assetOrderModel.getPropertyData(p);
                if (propData != null) {
                    allPropData.add(propData);
                }
            }
        }

        IPropertyChangeListener assetOrderModelChangeListener = new IPropertyChangeListener() {
            @Override
            public void propertyChanged(PEPropertyChangeEvent event) {
                // Marks the view dirty only for real value changes, and only while the whole asset
                // order model validates.
                if (event.isValueChanged() && isAssetOrderModelValid()) {
                    setDirtyState(true);
                }
            }
        };
        
        // One shared listener is registered on every property before it is added to the group.
        for (IPropertyData<?> propertyData: allPropData) {
            propertyData.addPropertyChangeListener(assetOrderModelChangeListener);
            addToGroup(targetGroup,propertyData);
        }

    }

    /**
     * Creates the group only if it is absent, so repeated calls reuse it. Always returns the group
     * id.
     */
    private String createAssetOrderGroup() {
        String targetGroup = "ASSET_ORDER_GROUP";

        PropertiesGroup assetOrderGroup = getGroup(targetGroup);
        if (assetOrderGroup == null) {
            getCurrentAssemblyModel().addPropertiesGroup(
                    new BridgePropertiesGroup(targetGroup, dataProvider.getResourceText(ImageOrderResId.ImgOrderDlgTitle)));
        }
        return targetGroup;
    }

    /**
     * Removes the assetOrder bridge properties.
     */
    @Override
    public void removeAssetOrderBridge() {
        PropertiesGroup assetOrderGroup = getGroup("ASSET_ORDER_GROUP");

        // Both steps are guarded, so calling this with no group and no model does nothing.
        if (assetOrderGroup != null) {
            getCurrentAssemblyModel().removePropertyGroup("ASSET_ORDER_GROUP");
        }
        if (assetOrderModel != null) {
            assetOrderModel.dispose();
            assetOrderModel = null;
        }
    }

    private void initAssetOrderModel() {
        currentArticleContextForAssetOrder = getArticleContextForAssetOrder();
        // The article context is stored in a field and also passed as an array, with null as the
        // first argument.
        assetOrderModel = dataProvider.createAssetOrderModel(null, currentArticleContextForAssetOrder
                .toArray(new ArtKeyObj[currentArticleContextForAssetOrder.size()]));
        assetOrderModel.init();
    }

    /**
     * Compares only artkeyi, so any key sharing the base article key counts as contained.
     */
    private static boolean containsArtBaseKey(List<ArtKeyObj> artKeys, int artkeyi) {
        for (ArtKeyObj a : artKeys) {
            if (a.getArtkeyi() == artkeyi) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Collection<KavKeyObj> getEquivalentVariants(DokKeyObj document) {
        Collection<KavKeyObj> retval = new ArrayList<>();

        // Returns an empty collection when the document is not in the layout model. Otherwise it
        // returns one variant key per equivalent document, taken from its dokkavkeyi.
        LayoutDocument layoutDocument = prelayoutModel.getLayoutModel().getDocument(document);

        if (layoutDocument != null) {
            Collection<LayoutDocument> equivalences = layoutDocument.getEquivalences();
            for (LayoutDocument equiDocument : equivalences) {
                retval.add(new KavKeyObj(equiDocument.getKey().getDokkavkeyi()));
            }
        }

        return retval;
    }

    @Override
    public IPropertyId getTreeMode() {
        return treeMode;
    }

    public void switchTreeMode() {
        // Any mode other than the variants mode switches to the variants mode. treeMode must be
        // non-null here.
        treeMode = treeMode.equals(LayoutInteractionPropertyId.ID_VARIANTS_DATA) ? 
                LayoutInteractionPropertyId.ID_PLANNING_DATA : LayoutInteractionPropertyId.ID_VARIANTS_DATA;
        refreshVariantAndPlanningView(false,true, false);
        refreshModel();
    }

    @Override
    public void clearCommandQueue() {
        commandQueue.clear();
    }

    /** Compression Statistics **/

    /**
     * Updates the statistic data
     */
    public void updateCompressionStatistics() {
        CompressionStatisticsModel newCompressionStatisticsModel;

        SelectionContext selectionContext = getSelectionContext();

        Collection<DokKeyObj> selectedDocuments = selectionContext.getFocusedDocumentKeys();

        // Focused documents are reduced to their distinct base keys, so several variants of one
        // base document count as a single selection.
        Set<Integer> baseDokKeys = selectedDocuments.stream().map(DokKeyObj::getDokkeyi).collect(Collectors.toSet());

        if (baseDokKeys == null || baseDokKeys.isEmpty()) {
            // Zeros mean nothing is focused; -1 in every count marks a selection spanning more
            // than one base document.
            newCompressionStatisticsModel = new CompressionStatisticsModel(0, 0, 0, dataProvider);
        } else {
            if (baseDokKeys.size() > 1) {
                newCompressionStatisticsModel = new CompressionStatisticsModel(-1, -1, -1, dataProvider);
            } else {
                int baseDokKey = baseDokKeys.iterator().next();
                // A result stays cached per base key, including one computed after a logged lookup
                // failure.
                if (statisticsCache.containsKey(baseDokKey)) {
                    newCompressionStatisticsModel = statisticsCache.get(baseDokKey);
                } else {

                    // This local provider shadows the field. Lookups go through
                    // getLayoutDataProvider(), while the statistics model below is built with the
                    // field.
                    ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();

                    List<DokKeyObj> headVariantList = Collections.emptyList();
                    // A failed lookup is logged and leaves the empty list, so the count becomes 0
                    // instead of aborting the update.
                    try {
                        headVariantList = dataProvider.getHeadVariants(baseDokKey);
                    } catch (ComoException ce) {
                        Logger.APPLICATION.error(ce);
                    }

                    int countHeadVariants = headVariantList.size();

                    Set<KavKeyObj> equivalentVariants = new HashSet<>();
                    for (DokKeyObj dokKey : headVariantList) {
                        try {
                            List<KavKeyObj> equiVariants = dataProvider.getEquivalentDocumentVariants(dokKey);
                            equivalentVariants.addAll(equiVariants);
                        } catch (ComoException ce) {
                            Logger.APPLICATION.error(ce);
                        }

                    }

                    // Counted before retainAll, so this is every variant equivalent to any head
                    // variant. For example, with head variants A and B and equivalents {A, B, C,
                    // D}, the count is 4.
                    int countEquiVariants = equivalentVariants.size();

                    Set<KavKeyObj> headKavs = headVariantList.stream().map(dokKey -> new KavKeyObj(dokKey.getDokkavkeyi())).collect(Collectors.toSet());
                    // Only equivalents that are themselves head variants go into the content
                    // query. In the example above that is {A, B}.
                    equivalentVariants.retainAll(headKavs);

                    List<KavKeyObj> contentVariants = Collections.emptyList();
                    try {
                        contentVariants = dataProvider.getContentVariants(baseDokKey, equivalentVariants);
                    } catch (ComoException ce) {
                        Logger.APPLICATION.error(ce);
                    }

                    int countContentVariants = contentVariants.size();

                    newCompressionStatisticsModel = new CompressionStatisticsModel(countHeadVariants, countContentVariants, countEquiVariants, this.dataProvider);

                    statisticsCache.put(baseDokKey, newCompressionStatisticsModel);
                }

            }
        }

        // The value is written only when the property exists; the computed model is still cached.
        ITypedPropertyData<CompressionStatisticsModel> compressionStatisticsPropertyData = (ITypedPropertyData<CompressionStatisticsModel>) getPropertyData(
                LayoutInteractionPropertyId.ID_COMPRESSION_STATISTICS);
        if (compressionStatisticsPropertyData != null) {
            compressionStatisticsPropertyData.setValue(newCompressionStatisticsModel);
        }
    }

    public CompressionStatisticsModel getCompressionStatisticsModel() {
        SelectionContext selectionContext = getSelectionContext();
        Collection<DokKeyObj> focusedDocumentKeys = selectionContext.getFocusedDocumentKeys();

        // Unlike the update method, this never computes anything. With one base key that has not
        // been cached yet, it returns null.
        List<Integer> baseDokKeys = focusedDocumentKeys.stream().map(DokKeyObj::getDokkeyi).distinct().toList();

        CompressionStatisticsModel model;

        if (baseDokKeys.isEmpty()) {
            model = new CompressionStatisticsModel(0, 0, 0, dataProvider);
        } else if (baseDokKeys.size() == 1) {
            Integer baseDokKey = baseDokKeys.iterator().next();
            model = statisticsCache.get(baseDokKey);
        } else {
            model = new CompressionStatisticsModel(-1, -1, -1, dataProvider);
        }
        return model;
    }

    /**
     * Returns the compression statistics for the given base document key, computing and caching them if needed.
     */
    public CompressionStatisticsModel getCompressionStatisticsModelFor(Integer baseDokKey) {
        // A null key yields the -1 marker used for a multi-document selection.
        if (baseDokKey == null) {
            return new CompressionStatisticsModel(-1, -1, -1, dataProvider);
        }

        // Same computation as updateCompressionStatistics; the result is cached and returned from
        // the cache.
        if (!statisticsCache.containsKey(baseDokKey)) {
            ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();

            List<DokKeyObj> headVariantList = Collections.emptyList();
            try {
                headVariantList = dataProvider.getHeadVariants(baseDokKey);
            } catch (ComoException ce) {
                Logger.APPLICATION.error(ce);
            }

            int countHeadVariants = headVariantList.size();

            Set<KavKeyObj> equivalentVariants = new HashSet<>();
            for (DokKeyObj dokKey : headVariantList) {
                try {
                    List<KavKeyObj> equiVariants = dataProvider.getEquivalentDocumentVariants(dokKey);
                    equivalentVariants.addAll(equiVariants);
                } catch (ComoException ce) {
                    Logger.APPLICATION.error(ce);
                }
            }

            int countEquiVariants = equivalentVariants.size();

            Set<KavKeyObj> headKavs = headVariantList.stream().map(dokKey -> new KavKeyObj(dokKey.getDokkavkeyi())).collect(Collectors.toSet());
            equivalentVariants.retainAll(headKavs);

            List<KavKeyObj> contentVariants = Collections.emptyList();
            try {
                contentVariants = dataProvider.getContentVariants(baseDokKey, equivalentVariants);
            } catch (ComoException ce) {
                Logger.APPLICATION.error(ce);
            }

            int countContentVariants = contentVariants.size();

            CompressionStatisticsModel newCompressionStatisticsModel = new CompressionStatisticsModel(countHeadVariants, countContentVariants, countEquiVariants,
                    this.dataProvider);

            statisticsCache.put(baseDokKey, newCompressionStatisticsModel);

        }

        return statisticsCache.get(baseDokKey);
    }

    /** Navigation Tree **/

    /**
     * Refresh of View with new data
     */
    public void refreshNavigationTreeData() {
        SelectionContext selectionContext = getSelectionContext();
        Collection<DokKeyObj> dokKeys = selectionContext.getFocusedDocumentKeys();
        Set<DokKeyObj> contextDokKeys = new HashSet<>(dokKeys);

        this.variantsViewTreeData = modelBuilder.buildVariantViewSkeleton();
        if (modelBuilder.isPlanningViewAvailable()) {
            // With nothing focused, the planning view is built from all documents. If the planning
            // view is unavailable, the previous planning data is kept.
            Set<DokKeyObj> documentKeys = contextDokKeys.isEmpty() ? getDocuments() : contextDokKeys;
            planningViewTreeData = modelBuilder.buildPlanningModeViewContent(documentKeys);
        }

        ITablePropertyData<VariantChooserRowTO> navigationTreePropertyData = (ITablePropertyData<VariantChooserRowTO>) getPropertyData(
                LayoutInteractionPropertyId.ID_PRELAYOUT_TREE);
        if (navigationTreePropertyData != null) {
            // Only the tree matching the current mode is pushed to the property. A null tree
            // leaves the previously shown rows in place.
            boolean isVariantViewMode = treeMode.equals(LayoutInteractionPropertyId.ID_VARIANTS_DATA);
            if (isVariantViewMode) {
                if (variantsViewTreeData != null) {
                    navigationTreePropertyData.setRowData(variantsViewTreeData);
                }

            } else {
                if (planningViewTreeData != null) {
                    navigationTreePropertyData.setRowData(planningViewTreeData);
                }

            }
        }
    }

    public ITablePropertyData<VariantChooserRowTO> getPrelayoutTreePropertyData(LayoutInteractionPropertyId treeMode) {
        return (ITablePropertyData<VariantChooserRowTO>) getPropertyData(treeMode);
    }

    public void setTableStickerExpanded(String rasterFieldLayoutObjectId) {
        SafeGuard.notNull(rasterFieldLayoutObjectId);
        // Expanding only takes effect once the field is non-null, which is why collapsing stores
        // "" rather than null. An empty id or the already expanded id is ignored, so no refresh is
        // triggered.
        if (expandedTableStickerRasterFieldId == null || rasterFieldLayoutObjectId.isEmpty() || expandedTableStickerRasterFieldId.equals(rasterFieldLayoutObjectId)) {
            return;
        }
        expandedTableStickerRasterFieldId = rasterFieldLayoutObjectId;
        setRefreshNeeded(true);
        updateLayoutModel();
    }

    public void setTableStickerCollapsed() {
        if (expandedTableStickerRasterFieldId == null || expandedTableStickerRasterFieldId.isEmpty()) {
            return;
        }
        // Collapsed state is the empty string, not null, so a later setTableStickerExpanded is
        // still accepted.
        expandedTableStickerRasterFieldId = "";
        setRefreshNeeded(true);
        updateLayoutModel();
    }

    @Override
    public String getExpandedTableStrickerRasterFieldId() {
        return expandedTableStickerRasterFieldId;
    }

    /** Prelayout Pages **/
    @Override
    public void addPrelayoutPage(String pageId, PrelayoutPage prelayoutPage) {
        // Page ids must be non-null and non-empty. An existing page with the same id is replaced.
        SafeGuard.notNull(pageId);
        SafeGuard.notEmptyString(pageId);
        prelayoutPages.put(pageId, prelayoutPage);
    }

    public void removePrelayoutPage(String pageId) {
        SafeGuard.notNull(pageId);
        SafeGuard.notEmptyString(pageId);
        prelayoutPages.remove(pageId);
    }

    @Override
    public void removeAllPrelayoutPages() {
        prelayoutPages.clear();
    }

    public Map<String, PrelayoutPage> getPrelayoutPages() {
        return prelayoutPages;
    }

    public PrelayoutPage getPage(String pageId) {
        return prelayoutPages.get(pageId);
    }

    /**
     * Searches every layout model of the current user first and returns the first page registered
     * under this exact id. Only if none has it does it fall back to decoding the key values from
     * the id. Returns null when neither search finds a page.
     */
    public PrelayoutPage findPrelayoutPage(String pageId) {
        if (pageId == null || pageId.isEmpty()) {
            return null;
        }
        LayoutModelRepository limRepository = LayoutModelRepository.getInstance();
        Collection<LayoutInteractionModel> lims = limRepository.getLayoutModels(dataProvider.getLagoUser().getUuid());
        PrelayoutPage prelayoutPage = null;
        for (LayoutInteractionModel lim : lims) {
            prelayoutPage = lim.getPage(pageId);
            if (prelayoutPage != null) {
                break;
            }
        }

        if (prelayoutPage != null) {
            return prelayoutPage;
        }

        // Fall back to a page matching the key values encoded in the page id
        Optional<PrelayoutPage> optPrelayoutPage = findPrelayoutPageWithRegex(pageId);

        if (optPrelayoutPage.isPresent()) {
            prelayoutPage = optPrelayoutPage.get();
        }

        return prelayoutPage;

    }

    public Optional<PrelayoutPage> findPrelayoutPageWithRegex(String pageId) {
        if (pageId == null || pageId.isEmpty()) {
            return Optional.empty();
        }

        // The page id has to contain "DpgKeyObj" followed, in this order, by dpgdokkeyi,
        // dpgkavkeyi and dpgsnrs, each with decimal digits. For example "DpgKeyObj[dpgdokkeyi=12,
        // dpgkavkeyi=34, dpgsnrs=2]" gives 12, 34 and 2.
        String regex = ".*DpgKeyObj.*dpgdokkeyi=(\\d+).*dpgkavkeyi=(\\d+).*dpgsnrs=(\\d+).*";

        // matches() tests the whole id first; the matcher below is then only used to read the
        // three groups.
        boolean find = pageId.matches(regex);
        if (find) {
            Pattern pattern = Pattern.compile(regex);

            Matcher matcher = pattern.matcher(pageId);

            DpgData dpgData = new DpgData();
            if (matcher.find()) {
                String sDokKey = matcher.group(1);
                String sKavKey = matcher.group(2);
                String sOffset = matcher.group(3);

                dpgData.setDpgdokkeyi(Integer.valueOf(sDokKey));
                dpgData.setDpgkavkeyi(Integer.valueOf(sKavKey));
                // Integer.valueOf throws NumberFormatException for digits beyond the int range.
                // shortValue keeps only the low 16 bits, so 70000 becomes 4464.
                dpgData.setDpgsnrs(Integer.valueOf(sOffset).shortValue());

                // The page is looked up only in this model's prelayout model, not in the user's
                // other layout models.
                return findPrelayoutPage(dpgData.createKeyObj());
            }
        }

        return Optional.empty();
    }

    /**
     * Matching relies on DpgKeyObj.equals, and the first page with an equal key wins.
     */
    protected Optional<PrelayoutPage> findPrelayoutPage(DpgKeyObj dpgKey) {
        if (dpgKey == null) {
            return Optional.empty();
        }
        for (PrelayoutPage prelayoutPage : prelayoutModel.getPLObjects(PrelayoutPage.class)) {
            DpgKeyObj currDpgKey = prelayoutPage.getKey();
            if (currDpgKey.equals(dpgKey)) {
                return Optional.of(prelayoutPage);
            }
        }
        return Optional.empty();
    }

    @Override
    public Set<DokKeyObj> getSelectionDocumentContextKeys() {
        // Returns the field itself, so changes made by callers act directly on this model's
        // selection context.
        return selectionDocumentContextKeys;
    }

    @Override
    public Set<DokKeyObj> getDocPreviewQueue() {
        // Returns the field itself; callers share the queue with this model.
        return docPreviewQueue;
    }

    @Override
    public CommandQueue getCommandQueue() {
        return commandQueue;
    }

    public void hideCompressionStatistics() {
        IPropertyData<Boolean> propertyData = (IPropertyData<Boolean>) getPropertyData(
                LayoutInteractionPropertyId.ID_SHOW_COMPRESSION_STATISTICS);
        // Sets false only when the value is currently true.
        boolean areCompressionStatisticsShown = propertyData.getValue();

        if (areCompressionStatisticsShown) {
            propertyData.setValue(false);
        }
    }

    public void showCompressionStatistics() {
        IPropertyData<Boolean> propertyData = (IPropertyData<Boolean>) getPropertyData(
                LayoutInteractionPropertyId.ID_SHOW_COMPRESSION_STATISTICS);
        if (propertyData != null) {
            propertyData.setValue(true);
        }
    }

    @Override
    public List<IPropertiesGroupAction> getBridgePropertiesGroupActions(String groupId) {
        List<IPropertiesGroupAction> retval = Collections.emptyList();
        LayoutMode layoutMode = getLayoutMode();
        AssemblyInteractionModel bridgeModel = getLayoutAssemblyInteractionModel(layoutMode);
        retval = bridgeModel.getBridgePropertiesGroupActions(groupId);

        return retval;

    }

    public AssemblyInteractionModel getBridgeModel() {
        LayoutMode layoutMode = getLayoutMode();
        AssemblyInteractionModel bridgeModel = getLayoutAssemblyInteractionModel(layoutMode);
        return bridgeModel;
    }

    /**
     * Refresh the 'selected' layout mode
     */
    public void refreshLayoutSelection() {
        // reapplies the selected layout mode
        setLayoutMode(selectedLayoutMode);
        refreshModel();
    }

    public boolean isPickUpMode() {
        return pickUpMode;
    }

    public void setPickUpMode(boolean pickUpMode) {
        this.pickUpMode = pickUpMode;
    }

    /**
     * Enables the toolbar save action only while there are unsaved changes, and requests a refresh
     * whenever the model becomes dirty. A missing toolbar group or save action is tolerated, and
     * the flag is still stored.
     */
    @Override
    public void setSaveableModelDirty(boolean saveNeeded) {
        PropertiesGroup group = getGroup("TOOLBAR_GROUP");
        if (null != group) {
            IPropertiesGroupAction action = group.getActionByID(LayoutInteractionModelBuilder.ACTION_SAVE);
            if (null != action) {
                action.setEnabled(saveNeeded);
            }
        }

        this.saveableModelDirty = saveNeeded;
        setRefreshNeeded(saveNeeded);
    }

    public void setUicConfigModel(UicConfigModel model) {
        this.uicModel = model;
    }

    @Override
    public boolean isModeShowSwitchOutsEnabled() {
        return this.isModeShowSwitchOutsEnabled;
    }

	/**
	 * Reads the new switch-out mode from the action's selected state, so it must run after the
	 * toggle action has changed that state. If the visibility action set is absent, nothing is
	 * refreshed. If only the toggle action is absent, the flag keeps its old value but the layout
	 * is still refreshed.
	 */
	public void toggleSwitchOutMode() {
		final PropertiesGroup propertiesGroup = this.getGroup("VisibilityActionGroup");
        final List<PropertiesGroupActionSet> actionSets = propertiesGroup.getActionSets();
        
        Optional<PropertiesGroupActionSet> optVisibilityActionSet = actionSets.stream()
											        .filter(actionSet -> actionSet.getObjectId().equals("ACTION_SET_VISIBILITY"))
											        .findFirst();
        
        if (optVisibilityActionSet.isPresent()) {
        	PropertiesGroupActionSet visibilityActionSet = optVisibilityActionSet.get();
        	IPropertiesGroupAction toggleSwitchOutAction = visibilityActionSet.getAction(LayoutInteractionModelBuilder.ACTION_TOGGLE_SWITCHOUTS_VISIBILITY);
        	if (null != toggleSwitchOutAction) {
        		this.isModeShowSwitchOutsEnabled = toggleSwitchOutAction.isSelected();
        	}
        	setRefreshNeeded(true);
        	updateLayoutModel();
        }
	}

    public LagoUser getLagoUser() {
        return this.dataProvider.getLagoUser();
    }

    @Override
    public PushAwayMode getPushAwayMode() {
        // This model never pushes away neighbouring elements.
        return PushAwayMode.NONE;
    }

    /**
     * @return LagoContext.getLagoUrl()
     */
    @Override
    public String getLagoUrl() {
    		return LagoContext.getLagoUrl();
    }

    /**
     * Collects, per document key, the raster fields of one base document, limited to the given
     * variants and optionally to one page.
     */
    private static class DocumentRasterFieldCollector implements MRasterFieldVisitor {

        private final int             documentBaseKey;
        private final Set<KavKeyObj> variantKeys;
        private final short pageIndex;
        final ListMap<DokKeyObj, MRasterField> lookUp;


        public DocumentRasterFieldCollector(int documentBaseKey, List<KavKeyObj> variantKeys, short pageIndex) {
            this.documentBaseKey = documentBaseKey;
            // Copied into a set for constant-time lookups; duplicate keys collapse.
            this.variantKeys = new HashSet<>(variantKeys);
            this.pageIndex = pageIndex;
            this.lookUp = new ListMap<>();
        }

        @Override
        public void visit(LayoutDocument document, short pageOffset, MRasterField rasterField, List<MElement> elements) {
            // a page index of -1 matches every page
            if ((documentBaseKey == document.getKey().getDokkeyi())
             && variantKeys.contains(new KavKeyObj(document.getKey().getDokkavkeyi())) 
             && ((-1 == pageIndex) || (pageIndex == pageOffset))) {
                lookUp.add(document.getKey(), rasterField);
            }
        }
    }

    /**
     * Mirrors controls added to or removed from the article-creation model into the article
     * details group. Changes are ignored while that group does not exist or no article of the
     * raster field is selected.
     */
    private class AflModelListener implements IPEModelListener {
        public AflModelListener() {}

        @Override
        public void modelChanged(ModelChangeEvent event) {
            String targetGroup = "ARTICLE_DETAILS_GROUP";

            PropertiesGroup artDetailsGroup = getGroup(targetGroup);
            if (null == artDetailsGroup || selectedArticlesOfRasterfield.size() < 1) {
                return;
            }

            if (event.getType() == ModelChangeEvent.ModelChangeType.PROPERTIES_REMOVED) {
                // Removes the exact control instance that was recorded when the property was
                // added.
                removeFromGroup(targetGroup, mapAddedAflControls.get(event.getPropertyId()));
            } else if (event.getType() == ModelChangeEvent.ModelChangeType.PROPERTIES_ADDED) {
                // The same property data instance is recorded here and added to the group, so a
                // later removal finds it by property id.
                mapAddedAflControls.put(event.getPropertyId(),
                        createAflModel.getPropertyData(event.getPropertyId()));
                addToGroup(targetGroup, createAflModel.getPropertyData(event.getPropertyId()));
            }
        }
    }

    /**
     * Adds headless commands for printing the given documents in either the PLR or the PLR
     * switch-outs mode. Each call to adaptModel adds a new commands group.
     */
    public static class PLRPrintAdapter {
        public final static String GROUPID_COMMANDS = "CommandsGroup";
        public final static String ACTION_PRINT_PLR_HEADLESS = "PrintPLRHeadless";
        public final static String ACTION_PRINT_PLR_SWITCHOUTS_HEADLESS = "PrintPLRSwitchOutsHeadless";

        final List<DokKeyObj> documentsToPrint;
        final LayoutInteractionModel layoutInteractionModel;

        public PLRPrintAdapter(LayoutInteractionModel layoutInteractionModel, List<DokKeyObj> documentsToPrint) {
            this.layoutInteractionModel = layoutInteractionModel;
            this.documentsToPrint       = documentsToPrint;
        }

        public void adaptModel() {
            final PropertiesGroup commandsGroup = new PropertiesGroup(GROUPID_COMMANDS);
            layoutInteractionModel.addPropertiesGroup(commandsGroup);

            IPropertyDataFactory factory = IF.getPropertyDataFactory();
            IPropertiesGroupAction printPLRAction = factory.createAction(ACTION_PRINT_PLR_HEADLESS, "", "");
            commandsGroup.addAction(printPLRAction);
            
            IPropertiesGroupAction printPLRSwitchOutsAction = factory.createAction(ACTION_PRINT_PLR_SWITCHOUTS_HEADLESS, "", "");
            commandsGroup.addAction(printPLRSwitchOutsAction);

            IPEActionListener<PropertiesGroupActionEvent> actionListener = new IPEActionListener<PropertiesGroupActionEvent>() {

                @Override
                public void actionPerformed(PropertiesGroupActionEvent event) {
                    // One listener serves both actions and tells them apart by comparing the event
                    // source by identity. Any other source prints in PLR mode.
                    LayoutInteractionModelPrinter.PrintMode printMode = LayoutInteractionModelPrinter.PrintMode.PLR;
                    if (event.getSource() == printPLRAction) {
                        printMode = LayoutInteractionModelPrinter.PrintMode.PLR;
                    } else if (event.getSource() == printPLRSwitchOutsAction) {
                        printMode = LayoutInteractionModelPrinter.PrintMode.PLR_SWITCH_OUTS;
                    }
                    layoutInteractionModel.print(printMode, null, documentsToPrint);
                }
            };
            printPLRAction.addListener(actionListener);
            printPLRSwitchOutsAction.addListener(actionListener);
        }
    }
}
