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
}
