/*
 * Connects a whiteboard prelayout view to a LayoutInteractionModel. createModel builds the model
 * and its data providers around one shared cache, reads raster field style and sticker font limits
 * from central configuration, prepares a temp directory for printing, and registers the model for
 * the session as either a pickup source or a layout target. The view asks this facade for spread
 * contents, which it turns into RasterField, Element and Component view objects. It also sends
 * selection, bounds, drop and assignment data to the model as property values. Model changes come
 * back through modelChanged and propertyChange, which open dialogs or notify the
 * ILayoutModelListener given to setModelListener. The mode field sets the pickup rules: no
 * editable variants, empty toolbars, fixed elements and components, and raster fields that carry
 * their assigned elements.
 */
package com.drasalor.paladino.core.modules.whiteboard.provider.layout;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.document.layoutvariants.IDocumentVariantFilter;
import com.drasalor.lago.lfc.interaction.article.IEditArtDataProvider;
import com.drasalor.lago.lfc.interaction.article.LFCEditArtDataProvider;
import com.drasalor.lago.lfc.interaction.articleproperties.IEditAflDataProvider;
import com.drasalor.lago.lfc.interaction.articleproperties.LFCEditAflDataProvider;
import com.drasalor.lago.lfc.interaction.assembly.modes.layout.AssemblyLayoutPropertyId;
import com.drasalor.lago.lfc.interaction.assetorder.EditAssetOrderDataProvider;
import com.drasalor.lago.lfc.interaction.document.CompressionStatisticsModel;
import com.drasalor.lago.lfc.interaction.element.IEditEleDataProvider;
import com.drasalor.lago.lfc.interaction.element.LFCEditEleDataProvider;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModel;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModelBuilder;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModelDataProviderLFC;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModelEnum;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionPropertyId;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.interaction.layout.LayoutModelRepository;
import com.drasalor.lago.lfc.interaction.layout.controllers.RemoveSelectedDocumentsController;
import com.drasalor.lago.lfc.interaction.layout.supplier.AssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.ViewModel;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolder;
import com.drasalor.lago.lfc.interaction.price.IEditPriceDataProvider;
import com.drasalor.lago.lfc.interaction.price.LFCEditPriceDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultTablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.FrameworkPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.prelayout.LayoutObjectType;
import com.drasalor.lago.lfc.prelayout.RasterFieldBackgroundImageDefinition;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.common.EControls;
import com.drasalor.lago.views.common.IControls;
import com.drasalor.lago.views.popup.IPopupWindowCreator;
import com.drasalor.lago.views.popup.IPopupWindowObserver;
import com.drasalor.lago.views.popup.IPopupWindowView;
import com.drasalor.lago.views.settings.IFConfigurationAccessor;
import com.drasalor.lago.views.whiteboard.common.Component;
import com.drasalor.lago.views.whiteboard.common.ContentObjectType;
import com.drasalor.lago.views.whiteboard.common.LayoutObjectId;
import com.drasalor.lago.views.whiteboard.prelayout.common.rasterfield.Element;
import com.drasalor.lago.views.whiteboard.prelayout.common.rasterfield.FontMinMaxSize;
import com.drasalor.lago.views.whiteboard.prelayout.common.rasterfield.RasterField;
import com.drasalor.lago.views.whiteboard.prelayout.common.rasterfield.RasterFieldForPickupView;
import com.drasalor.lago.views.whiteboard.prelayout.common.rasterfield.RasterFieldStyleDefinitions;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutViewModeEnum;
import com.drasalor.paladino.core.context.PaladinoContext;
import com.drasalor.paladino.core.model.PaladinoSessionModel;
import com.drasalor.paladino.core.modules.common.views.AbstractInteractionModelFacade;
import com.drasalor.paladino.core.modules.common.views.toolbar.IContentToolbarView;
import com.drasalor.paladino.core.modules.common.views.toolbar.IControlObserver;
import com.drasalor.paladino.core.modules.common.views.toolbar.ToolbarPopulator;
import com.drasalor.paladino.core.modules.shared.dialogs.SimpleDialog;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.transfers.objects.layout.BoundsChangeTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutAssignmentTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutDropTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutModelIntitializationParametersTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutObjectTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutSpreadTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutTableConfigurationTO;
import com.drasalor.webservices.common.transfers.objects.special.StringArrayTO;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class LayoutModelFacade extends AbstractInteractionModelFacade<LayoutModelIntitializationParametersTO, LayoutInteractionModel> implements PropertyChangeListener {
	/**
	 * Identifier returned by getModelId.
	 */
	private static final String MODEL_ID = "WhiteboardPrelayoutEditor";
	/**
	 * Polling interval passed to the progress dialog that follows the document preview job status;
	 * its unit is decided by showProgressDialog.
	 */
	private static final int PROGRESS_DLG_POLLING_INTERVAL = 5;
	/**
	 * Fallback minimum sticker font size, used when central configuration has no
	 * StickerFontSizeMin entry.
	 */
	private static final int STICKER_FONT_SIZE_MIN = 7;
	/**
	 * Fallback maximum sticker font size, used when central configuration has no
	 * StickerFontSizeMax entry.
	 */
	private static final int STICKER_FONT_SIZE_MAX = 14;

	private final IDocumentVariantFilter docVariantFilter;
	private final LFSClient lfsClient;
	private final Locale locale;
	private final PaladinoSessionModel sessionModel;
	private final KatKeyObj						projectKey;
	/**
	 * Receives view notifications; stays null until setModelListener is called, so most
	 * notifications are skipped before then.
	 */
	private ILayoutModelListener modelListener;
	/**
	 * Null when createModel could not read the definitions from central configuration; every
	 * raster field built by getSpreadRasterFields gets this value, including null.
	 */
	private RasterFieldStyleDefinitions rasterfieldStyleDefinitions;
	/**
	 * Null when the central configuration lookup in createModel failed; passed on to raster fields
	 * and elements as it is.
	 */
	private FontMinMaxSize stickerMinMaxFontSize;
	private final WhiteboardPrelayoutViewModeEnum mode;
	/**
	 * Assigned only in createModel, so getDataProvider returns null before the model is built.
	 */
	private ILayoutInteractionModelDataProvider dataProvider;
	private final IFConfigurationAccessor ifConfigurationAccessor;
	/**
	 * Repository shared across the session, in which this facade's model is registered; getPage
	 * reads every model registered under the same session id.
	 */
	protected LayoutModelRepository layoutModelRepository;
	/**
	 * Wraps the created model and is handed to the assembly interaction data provider, so assembly
	 * code can reach layout data.
	 */
	private AssemblyDataSupplier assemblyDataSupplier;
	
	/**
	 * Answer of getTreeMode: PLANNING when the model shows planning data, VARIANTS otherwise.
	 */
	public enum VariantTreeMode {
		VARIANTS,
		PLANNING;
	}

	public LayoutModelFacade(ModelConfigurationAccessor configAccessor, WhiteboardPrelayoutViewModeEnum mode, PaladinoSessionModel sessionModel,
			IPopupWindowCreator popupWindowCreator, IDocumentVariantFilter docVariantFilter, LFSClient lfsClient,
			KatKeyObj projectKey) {
		// The master accessor and config model come from the session, and the locale and IF
		// configuration accessor read below are taken from the same session model.
		super(configAccessor, sessionModel.getMasterAccessor(), popupWindowCreator, sessionModel.getConfigModel());
		this.mode = mode;
		this.sessionModel = sessionModel;
		this.docVariantFilter = docVariantFilter;
		this.lfsClient = lfsClient;
		this.locale = sessionModel.getLocale();
		this.projectKey = projectKey;
		this.ifConfigurationAccessor = this.sessionModel.getIFConfigurationAccessor();
	}

	public KatKeyObj getProjectKey() {
		return projectKey;
	}

	@Override
	protected LayoutInteractionModel createModel() {

		// One cache instance is shared by the element, price and AFL providers; the article
		// provider receives the element provider's cache instead, obtained through getCache.
		final Cache cache = new Cache();
		final PreferencesHolder preferencesHolder = ifConfigurationAccessor.getPreferencesModelDataProvider().getPreferencesHolder();
		// The element data provider has to be built first, because the article, price and AFL
		// providers all reuse its placeholder data provider.
		final IEditEleDataProvider editElementDataProvider = new LFCEditEleDataProvider(getCursorFactory(), masterAccessor, sessionModel.getExtendableSession(),
				preferencesHolder, cache);

		final IEditArtDataProvider editArticleDataProvider = new LFCEditArtDataProvider(getCursorFactory(), editElementDataProvider.getCache(),
				sessionModel.getMasterAccessor(), lfsClient, sessionModel.getExtendableSession(), editElementDataProvider.getPlaceHolderDataProvider());

		final IEditPriceDataProvider editPriceDataProvider = new LFCEditPriceDataProvider(getCursorFactory(), masterAccessor, null, cache,
				editElementDataProvider.getPlaceHolderDataProvider());
		
		final EditAssetOrderDataProvider editAssetOrderDataProvider = new EditAssetOrderDataProvider(sessionModel.getMasterAccessor().getRightsChecker(), getCursorFactory(), lfsClient);

		final IEditAflDataProvider aflDataProvider = new LFCEditAflDataProvider(getCursorFactory(), cache,
		masterAccessor, editElementDataProvider.getPlaceHolderDataProvider());

		// Combines all the edit providers with the REST service URL and LFS credentials into the
		// single data provider that the layout model and the style lookups below use.
		dataProvider = new LayoutInteractionModelDataProviderLFC(getCursorFactory(), sessionModel.getMasterAccessor(), projectKey,
				sessionModel.getLagoUser(), PaladinoContext.getInstance()
						.getRestServiceUrl(), lfsClient.getServletUrl(), lfsClient.getLfsUser(), lfsClient.getLfsPassword(), docVariantFilter,
				editArticleDataProvider, editElementDataProvider, editPriceDataProvider, editAssetOrderDataProvider, aflDataProvider, locale, cache,  new ExtendableSession());

		try {
			// Raster field style definitions come from central configuration; captions fall back
			// to size 10 and detail text to size 14 when no value is set.
			IAccessor centralCfg = dataProvider.getCentralConfigAccessor();
			String[] tags = centralCfg.getTags("LAGO", "PrelayoutRasterFieldStyleDefinitions");
			Integer captionsFontSize = centralCfg.getIntValue("LAGO", "Prelayout", "RasterFieldDetailsAssetCaptionSize", 10);
			Integer detailsTextFontSize = centralCfg.getIntValue("LAGO", "Prelayout", "RasterFieldDetailsDefaultTextSize", 14);
			String detailsTextFontName = centralCfg.getValue("LAGO", "Prelayout", "RasterFieldDetailsDefaultTextFontName");
			String errorMessage = dataProvider.getResourceText(PreLayoutViewResId.Error_RasterFieldDetailsDefinitionsError);
			rasterfieldStyleDefinitions = new RasterFieldStyleDefinitions(tags, captionsFontSize, detailsTextFontSize, detailsTextFontName, errorMessage);
		} catch (ComoException e) {
			Logger.APPLICATION.error("The raster field style definitions couldn't be initalized.", e);
			rasterfieldStyleDefinitions = null;
		}
		
		// Any existing temp directory is deleted first and then created again, so each model
		// starts with an empty print output folder.
		File tempFileDir = new File(sessionModel.getPublicTempDirectoryPath());
		try {
			if (tempFileDir.exists()) {
				boolean deleted = FileTools.deleteDir(tempFileDir);
				if (!deleted) {
					throw new ComoRuntimeException("Temp directory for printing exists and couldn't be deleted: " + sessionModel.getPublicTempDirectoryPath());
				}
			}
			boolean created = tempFileDir.mkdirs();
			if (!created) {
				throw new ComoRuntimeException("Temp directory for printing couldn't be created: " + sessionModel.getPublicTempDirectoryPath());
			}
		} catch(Exception e) {
			Logger.APPLICATION.error("Couldn't create the temp dir for WebLayout printing, the printing feature will be disabled", e);
			tempFileDir = null;
		}

		// The model receives the prepared temp directory, or null, together with the public URL
		// under which files in that directory are served.
		LayoutInteractionModel layoutInteractionModel = new LayoutInteractionModel(dataProvider, preferencesHolder, projectKey, tempFileDir, sessionModel.getPublicTempDirectoryUrl(),
				new SimpleDialog(popupWindowCreator, sessionModel.getMasterAccessor().getLocale()), sessionModel.getIFConfigurationAccessor().getUserSettingsAccessor(), false, sessionModel.getExtendableSession());
		// Pickup mode is set only for PICKUP_VIEW_MODE; DEFAULT and any other mode give a normal
		// editable model.
		layoutInteractionModel.setPickUpMode(WhiteboardPrelayoutViewModeEnum.PICKUP_VIEW_MODE.equals(mode));
		assemblyDataSupplier = new AssemblyDataSupplier(layoutInteractionModel);
		dataProvider.getAssemblyInteractionDataProvider().setAssemblyDataSupplier(assemblyDataSupplier);
		
		layoutModelRepository = LayoutModelRepository.getInstance();
		// Registered under the session id as SOURCE in pickup mode and TARGET otherwise, so that
		// getPage can later reach both the pickup and the target models of one session.
		layoutModelRepository.registerLayoutModel(sessionModel.getSid(), layoutInteractionModel.isPickUpMode() ? LayoutInteractionModelEnum.SOURCE : LayoutInteractionModelEnum.TARGET, layoutInteractionModel);
		
		try {
			// Sticker font limits are read only after registration; on a ComoException the limits
			// become null instead of using the 7 and 14 defaults.
			IAccessor centralCfg = dataProvider.getCentralConfigAccessor();
			this.stickerMinMaxFontSize = new FontMinMaxSize(centralCfg.getIntValue("LAGO", "Prelayout", "StickerFontSizeMin", STICKER_FONT_SIZE_MIN),
					centralCfg.getIntValue("LAGO", "Prelayout", "StickerFontSizeMax", STICKER_FONT_SIZE_MAX));
		} catch (ComoException e) {
			Logger.APPLICATION.error("Couldn't read min/max sticker font size from central configuration.", e);
			this.stickerMinMaxFontSize = null;
		}

		return layoutInteractionModel;
	}

	public IAssemblyDataSupplier getAssemblyDatSupplier() {
		return assemblyDataSupplier;
	}

	@Override
	protected String getModelId() {
		return MODEL_ID;
	}
	
	@Override
	protected String getBridgeGroupId() {
		return "AssemblyViewGroup";
	}

	@Override
	public void create() {
		super.create();
		// Listens to the prelayout tree property, so that propertyChange can forward tree data
		// refreshes to the view listener.
		ITablePropertyData<Boolean> prelayoutTreePropertyData = (ITablePropertyData<Boolean>) model.getPropertyData(LayoutInteractionPropertyId.ID_PRELAYOUT_TREE);
		if (prelayoutTreePropertyData != null) {
			prelayoutTreePropertyData.addFrameworkPropertyChangeListener(this);
		}
		
		/* Hide zoom buttons in toolbar. */
		model.removeActionFromToolBar(LayoutInteractionModelBuilder.ACTION_ZOOM_OUT);
		model.removeActionFromToolBar(LayoutInteractionModelBuilder.ACTION_ZOOM_IN);

	}

	@Override
	public void refresh(LayoutModelIntitializationParametersTO to) {
		// Pickup mode changes the caller's initialization object by emptying its editable variants
		// before the model is reset with it.
		if (this.mode.equals(WhiteboardPrelayoutViewModeEnum.PICKUP_VIEW_MODE)) {
			/* No variants are editable in pickup mode. */
			to.setEditableVariants(Collections.emptyList());
		}
		model.resetInitializationObject(to);
	}
	
	public void removeSelectedDocuments() {
		RemoveSelectedDocumentsController resolver = new RemoveSelectedDocumentsController(model);
		resolver.removeSelectedDocuments();
	}

	@Override
	public IValidationResult validate() {
		return null;
	}

	@Override
	public void modelChanged(ModelChangeEvent event) {
		// Events without a property id are ignored completely, including the listener update
		// below.
		IPropertyId propertyId = event.getPropertyId();
		if (propertyId == null) {
			return;
		}
		String propertyName = propertyId.getPropertyId();
		ModelChangeEvent.ModelChangeType modelChagneType = event.getType();
		// Dialogs for added properties are shown even when no model listener is set; only the
		// listener callbacks need one.
		if (modelChagneType.equals(ModelChangeEvent.ModelChangeType.PROPERTIES_ADDED)) {
			handlePropertiesAdded(event, propertyName);
		} else if (event.getType().equals(ModelChangeEvent.ModelChangeType.PROPERTIES_CHANGED)) {
			handlePropertyChanged(propertyId, propertyName);
		}
		
		// Runs after the type-specific handling, for added and changed events alike, whenever a
		// listener exists.
		if (modelListener != null) {
			updateModel(propertyName);
		}
	}

	/**
	 * Translates three property names into listener calls: a rebuild flag that is true gives
	 * contentRefreshed, a selection change gives selectionChanged, and a print output URL change
	 * forwards each printed file URL.
	 */
	private void updateModel(final String propertyName) {
		if (propertyName.equals(LayoutInteractionPropertyId.ID_MODEL_REBUILDED.getPropertyId())) {
			@SuppressWarnings("unchecked")
			ITypedPropertyData<Boolean> data = (ITypedPropertyData<Boolean>) model
					.getPropertyData(LayoutInteractionPropertyId.ID_MODEL_REBUILDED);
			if (data != null && data.getValue()) {
				modelListener.contentRefreshed();
			}
		} else if (propertyName.equals(LayoutInteractionPropertyId.ID_SELECTION.getPropertyId())) {
			modelListener.selectionChanged();
		} else if (propertyName.equals(LayoutInteractionPropertyId.ID_LAYOUT_PRINT_OUTPUT_URL.getPropertyId())) {
			@SuppressWarnings("unchecked")
			ITypedPropertyData<StringArrayTO> printOutputData = (ITypedPropertyData<StringArrayTO>) model
					.getPropertyData(LayoutInteractionPropertyId.ID_LAYOUT_PRINT_OUTPUT_URL);
			processPrintedDocuments(printOutputData.getValue());
		}
	}

	/**
	 * The checks are independent if statements, so one property name can start more than one
	 * dialog only if it matched more than one id.
	 */
	private void handlePropertiesAdded(ModelChangeEvent event, final String propertyName) {
		if (propertyName.equals(LayoutInteractionPropertyId.ID_LAYOUT_DIALOG.getPropertyId()) || propertyName.equals(ViewModel.ViewModelPropertyId.MESSAGE.getPropertyId())) {
			showMessageDialog(event.getPropertyId());
		}
		if (propertyName.equals(LayoutInteractionPropertyId.ID_LAYOUT_RADIO_BUTTON_DIALOG.getPropertyId())) {
			showRadioButtonMessageDialog(event.getPropertyId());
		}
		if (propertyName.equals(LayoutInteractionPropertyId.ID_PREVIEW_JOB_STATUS.getPropertyId())) {
			// Starts a progress dialog that polls the preview job through PollDocPreviewJobAction
			// in MiscellaneousGroup and uses ResetPollDocPreviewJobAction to reset it, with its
			// text taken from the resource container.
			showProgressDialog("MiscellaneousGroup", "PollDocPreviewJobAction", "ResetPollDocPreviewJobAction",
					LayoutInteractionPropertyId.ID_PREVIEW_JOB_STATUS, PROGRESS_DLG_POLLING_INTERVAL,
					ViewModel.ViewModelPropertyId.RESOURCE_CONTAINER, "TEXT_ID_PROGRESS_TEXT_REFRESH_HIRES_THUMBNAILS");
		}
	}

	private void handlePropertyChanged(final IPropertyId propertyId, final String propertyName) {
		// The button states are refreshed whenever a save action exists in the main toolbar, or
		// the change concerns the assembly result assets or image assignments, and a listener is
		// set.
		IPropertiesGroupAction action = getMainToolbarActionById(LayoutInteractionModelBuilder.ACTION_SAVE);
		if ((action != null || propertyName.equals(AssemblyLayoutPropertyId.ID_RESULT_ASSETS.getPropertyId())
				|| propertyName.equals(AssemblyLayoutPropertyId.ID_RESULT_IMAGE_ASSIGNMENTS.getPropertyId())) && modelListener != null) {
			modelListener.toolbarButtonsStateRefreshed();
		}
		// Compression statistics are sent to the view only in DEFAULT mode; other modes ignore
		// both of these properties.
		if (propertyId.equals(LayoutInteractionPropertyId.ID_COMPRESSION_STATISTICS) && WhiteboardPrelayoutViewModeEnum.DEFAULT.equals(mode)) {
			@SuppressWarnings("unchecked")
			ITypedPropertyData<CompressionStatisticsModel> compressionStatisticsPropertyData = (ITypedPropertyData<CompressionStatisticsModel>) model
					.getPropertyData(propertyId);
			CompressionStatisticsModel newCompressionStatistics = compressionStatisticsPropertyData.getValue();
			if (modelListener != null) {
				modelListener.setCompressionStatistics(newCompressionStatistics);
			}
		}
		// The visibility flag is unboxed from the property value and sent to the listener as a
		// plain boolean.
		if (propertyId.equals(LayoutInteractionPropertyId.ID_SHOW_COMPRESSION_STATISTICS) && WhiteboardPrelayoutViewModeEnum.DEFAULT.equals(mode)) {
			@SuppressWarnings("unchecked")
			ITypedPropertyData<Boolean> booleanPropertyData = (ITypedPropertyData<Boolean>) model.getPropertyData(propertyId);
			boolean areCompressionStatisticsVisible = booleanPropertyData.getValue();
			if (modelListener != null) {
				modelListener.showCompressionStatistics(areCompressionStatisticsVisible);
			}
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Only framework events whose source is a DefaultTablePropertyData for the prelayout tree
		// are forwarded; the listener receives the table data itself.
		if (event instanceof FrameworkPropertyChangeEvent) {
			FrameworkPropertyChangeEvent frameworkPropertyChangeEvent = (FrameworkPropertyChangeEvent)event;
			Object frameworkObject = event.getSource();
			if (frameworkObject instanceof DefaultTablePropertyData) {
				DefaultTablePropertyData<?> tablePropertyData = (DefaultTablePropertyData<?>) frameworkPropertyChangeEvent.getSource();
				IPropertyId propertyId = tablePropertyData.getId();
				if (propertyId.equals(LayoutInteractionPropertyId.ID_PRELAYOUT_TREE)) {
					modelListener.treeDataRefreshed(tablePropertyData);
				}
			}
		}
	}

	/**
	 * Replacing the listener redirects all later notifications; passing null turns off updateModel
	 * and the listener-guarded callbacks.
	 */
	public void setModelListener(ILayoutModelListener modelListener) {
		this.modelListener = modelListener;
	}

	public void popuplateToolbars(IControlObserver<? extends IControls> observer, IContentToolbarView mainToolbar, IContentToolbarView additionalToolbar) {
		ToolbarPopulator populator = new ToolbarPopulator(model, observer);
		/* Toolbars stay empty in pickup mode. */
		if (!WhiteboardPrelayoutViewModeEnum.PICKUP_VIEW_MODE.equals(mode)) {
			populator.populateMainToolbar(mainToolbar);
			populator.popuplateAdditionalToolbar(additionalToolbar, "VisibilityActionGroup");
		}
	}

	/**
	 * Refreshes the button states of both toolbars first and then their contents, for the main
	 * toolbar and for the VisibilityActionGroup.
	 */
	public void updateToolbars(IControlObserver<? extends IControls> observer, IContentToolbarView mainToolbar, IContentToolbarView additionalToolbar) {
		ToolbarPopulator populator = new ToolbarPopulator(model, observer);
		populator.updateToolbarButtons(mainToolbar);
		populator.updateAdditionalToolbarButtons(additionalToolbar, "VisibilityActionGroup");
		populator.updateMainToolbar(mainToolbar);
		populator.updateAdditionalToolbar(additionalToolbar, "VisibilityActionGroup");
	}

	/**
	 * Looks for the clicked button's id in the main toolbar first and falls back to the visibility
	 * group, which also changes the group id used to execute the action.
	 */
	public void processToobarButtonClick(final IControlObserver.ClickData<EControls> controls) {
		EControls button = controls.getControl();
		String groupId = "TOOLBAR_GROUP";
		IConfigurableUiItem configurableUiItem = button.getConfigurableUiItem();
		String buttonId = configurableUiItem.getId();
		IPropertiesGroupAction action = getMainToolbarActionById(buttonId);
		if (action == null) {
			groupId = "VisibilityActionGroup";
			action = getVisibilityToolbarActionById(buttonId);
		}
		// The action is run once per changed option; an empty option list runs nothing.
		List<String> changedOperations = controls.getChangedOptions();

		for (String additionalActionId : changedOperations) {
			// A dirty model whose action is listed as a mandatory or optional save request goes
			// through the save dialog; otherwise the action runs at once and the raster field
			// table matrixes are refreshed.
			if (model.isLayoutModelDirty() && (isSaveRequestAction(action, true) || isSaveRequestAction(action, false))) {
				/* Apply the page layout before closing a document when needed. */
				if (controls.getControl() == EControls.BUTTON_LAYOUT_REMOVE_DOCUMENT && isApplyPageLayoutOnDocumentCloseNeeded()) {
					applyPageLayout(false, false, false);
				}
				// The dialog runs the action itself after the user answers, so no matrix refresh
				// happens on this path.
				showSaveChangesDialogAndContinue(groupId, action, additionalActionId);
			} else {
				executeGroupAction(groupId, action, additionalActionId);
				model.refreshRasterFieldTableMatrixes();
			}
		}
	}
	
	public boolean isApplyPageLayoutOnDocumentCloseNeeded() {
		return model.isApplyPageLayoutOnDocumentCloseNeeded();
	}
	
	public void applyPageLayout(boolean isEnforceApplyingElementLayouts, boolean isEnforceAssignElementLayouts, boolean isEnforceApplyOnElementLayoutChange) {
		model.applyPageLayout(isEnforceApplyingElementLayouts, isEnforceAssignElementLayouts, isEnforceApplyOnElementLayoutChange);
	}

	public boolean isLayoutModelDirty() {
		return model.isLayoutModelDirty();
	}

	public boolean isShowComponents() {
		return model.isLayoutObjectTypeVisible(LayoutObjectType.COMPONENT);
	}

	public boolean isShowElements() {
		return model.isLayoutObjectTypeVisible(LayoutObjectType.ELEMENT);
	}

	public boolean isShowRasterFields() {
		return model.isLayoutObjectTypeVisible(LayoutObjectType.RASTERFIELD);
	}

	public boolean isShowDocumentInfo() {
		return model.isLayoutObjectTypeVisible(LayoutObjectType.STICKER_DOCUMENT_INFO);
	}

	public boolean isShowPageInfo() {
		return model.isLayoutObjectTypeVisible(LayoutObjectType.STICKER_PAGE_INFO);
	}

	public boolean isShowDocumentPreview() {
		// Preview visibility comes from the selected state of the visibility toggle action rather
		// than from the object type visibility used by the methods above; it is false when that
		// action is absent.
		IPropertiesGroupAction action = getVisibilityToolbarActionById(LayoutInteractionModelBuilder.ACTION_TOGGLE_DOCUMENT_PREVIEW_VISIBILITY);
		return action != null && action.isSelected();
	}

	public void handleTreeStateChange(final String id, final String buttonId) {
		model.handleVariantControlClicked(id, buttonId);
	}

	/**
	 * Walks the SpreadGroup three levels deep: range groups contain row groups, and each row
	 * group's children are the spread content ids of that row, kept in order.
	 */
	public Map<String, List<String>> getSpreadContentIds() {
		Map<String, List<String>> spreads = new LinkedHashMap<>();

		PropertiesGroup spreadGroup = model.getGroup("SpreadGroup");
		if (spreadGroup != null) {
			List<IFrameworkObject> spreadRangeGroups = spreadGroup.getChildren();
			for (IFrameworkObject spreadRangeGroup : spreadRangeGroups) {
				for (IFrameworkObject spreadRowGroup : spreadRangeGroup.getChildren()) {
					List<String> row = new ArrayList<>();
					for (IFrameworkObject spreadContentGroup : spreadRowGroup.getChildren()) {
						String objectId = spreadContentGroup.getObjectId();
						row.add(objectId);
					}
					// the row is keyed by the part of its id after the last "-dokkavkey-"
					String[] tokens = spreadRowGroup.getObjectId().split("-dokkavkey-");
					// Rows that produce the same key overwrite the earlier row's list, while the
					// LinkedHashMap keeps the position where that key first appeared.
					spreads.put(tokens[tokens.length-1], row);
				}
			}
		}

		return spreads;
	}

	/**
	 * The first child of the spread content group holds the LayoutSpreadTO; the method returns
	 * null if the group is missing or has no children.
	 */
	public LayoutSpreadTO getSpread(String spreadContentId) {
		LayoutSpreadTO to = null;
		PropertiesGroup spreadContentGroup = model.getGroup(spreadContentId);
		if (spreadContentGroup != null && !spreadContentGroup.getChildren().isEmpty()) {
			to = (LayoutSpreadTO) ((ITypedPropertyData<?>) spreadContentGroup.getChildren().get(0)).getValue();
		}
		return to;
	}

	public DokKeyObj getSpreadDocumentKey(String spreadContentId) {
		DokKeyObj docKey = null;
		LayoutSpreadTO to = getSpread(spreadContentId);
		if (to != null) {
			// Builds the key from the spread's dokkeyi and dokkavkeyi; returns null when getSpread
			// found no spread.
			docKey = new DokKeyObj(to.getDokkeyi(), to.getDokkavkeyi());
		}
		return docKey;
	}

	public List<RasterField> getSpreadRasterFields(String spreadContentId) {
		List<RasterField> result;
		
		// In pickup mode raster fields whose id the model cannot resolve are dropped, so the
		// result can be shorter than the list of raster field objects.
		if (WhiteboardPrelayoutViewModeEnum.PICKUP_VIEW_MODE.equals(mode)) {
			/* In pickup mode, raster fields carry their assigned elements. */
			List<LayoutObjectTO> objs = getSpreadContent(spreadContentId, LayoutObjectType.RASTERFIELD);
			result = new ArrayList<>();
			for (int i=0;i<objs.size();i++) {
				PrelayoutRasterField rf = model.getRasterField(objs.get(i).getId());
				if (rf != null) {
					RasterFieldForPickupView field = new RasterFieldForPickupView(objs.get(i), rf.getKey());
					field.addAssignedElements(rf.getAssignedElements());
					result.add(field);
				}
			}
		} else {
			result = getSpreadContent(spreadContentId, LayoutObjectType.RASTERFIELD)
				.stream()
				.map(RasterField::new)
				.collect(Collectors.toList());
		}
		
		// The table configuration and the prelayout settings are read once and shared by all
		// fields of the spread.
		LayoutTableConfigurationTO tableCfg = ((ITypedPropertyData<LayoutTableConfigurationTO>) model.getPropertyData(LayoutInteractionPropertyId.ID_RASTER_FIELD_TABLE_CONFIGURATION)).getValue();
		
		AbstractPrelayoutSettings prelayoutSettings = model.getPrelayoutSettings();
		IPropertiesGroupAction action = getVisibilityToolbarActionById(LayoutInteractionModelBuilder.ACTION_TOGGLE_SWITCHOUTS_VISIBILITY);
		
		// Visibility flags are read from the model at call time, so fields built before a
		// visibility change keep their old flags until fetched again.
		result.forEach(obj -> {
			obj.setShowInfo(model.isLayoutObjectTypeVisible(LayoutObjectType.STICKER_RASTERFIELD_INFO));
			obj.setShowDepartment(model.isLayoutObjectTypeVisible(LayoutObjectType.STICKER_RASTERFIELD_DEPARTMENT));
			obj.setShowDetails(model.isLayoutObjectTypeVisible(LayoutObjectType.RASTER_FIELD_DETAILS));
			obj.setShowTable(model.isRasterfieldTableVisible());
			// Switchouts are shown only when the switchout visibility toggle exists and is
			// selected.
			obj.setShowSwitchouts(action != null && action.isSelected());
			obj.setShowSwitchoutIcons(prelayoutSettings.isShowSwitchoutIcons());
			obj.setStyleDefinitions(rasterfieldStyleDefinitions);
			obj.setStickerMinMaxFontSize(stickerMinMaxFontSize);
			obj.setTableConfiguration(tableCfg);
			// Each field gets its own background image definition, built from the width, height
			// and offset of images per raster field in the prelayout settings.
			obj.setRasterFieldBackgroundImageDefinition(new RasterFieldBackgroundImageDefinition(prelayoutSettings.getWidthOfImagesProRasterfield(),
					prelayoutSettings.getHeightOfImagesProRasterfield(), prelayoutSettings.getOffsetOfImagesProRasterfield()));
		});
		return result;
	}
	
	public List<Element> getSpreadElements(String spreadContentId) {
		List<Element> result = getSpreadContent(spreadContentId, LayoutObjectType.ELEMENT)
				.stream()
				.map(Element::new)
				.collect(Collectors.toCollection(ArrayList::new));

		IPropertiesGroupAction action = getVisibilityToolbarActionById(LayoutInteractionModelBuilder.ACTION_TOGGLE_ELEMENTS_AREA_VISIBILITY);

		result.forEach(obj -> {
			// Elements share the raster field info sticker visibility, and the element area is
			// shown only when its visibility toggle exists and is selected.
			obj.setShowInfo(model.isLayoutObjectTypeVisible(LayoutObjectType.STICKER_RASTERFIELD_INFO));
			obj.setShowElementArea(action != null && action.isSelected());
			obj.setStickerMinMaxFontSize(stickerMinMaxFontSize);
			/* Elements in pickup mode are not draggable. */
			if (WhiteboardPrelayoutViewModeEnum.PICKUP_VIEW_MODE.equals(mode)) {
				obj.setMoveAllowed(false);
				obj.setResizeAllowed(false);
			}
			// Every element gets the facade's mode, which can be null if the facade was built with
			// a null mode.
			obj.setWhiteboardMode(mode);
		});
		return result;
	}

	public List<Component> getSpreadComponents(String spreadContentId) {
		List<Component> result = getSpreadContent(spreadContentId, LayoutObjectType.COMPONENT)
				.stream()
				.map(Component::new)
				.collect(Collectors.toCollection(ArrayList::new));
		// Components get no display flags; pickup mode only removes their move and resize
		// permission.
		if (WhiteboardPrelayoutViewModeEnum.PICKUP_VIEW_MODE.equals(mode)) {
			/* Components in pickup mode are not draggable. */
			result.forEach(obj -> {
				obj.setMoveAllowed(false);
				obj.setResizeAllowed(false);
			});
		}
		return result;
	}

	/**
	 * Writes the ids as a StringArrayTO into the selection property; an empty list gives an empty
	 * array instead of clearing the value.
	 */
	public void setSelection(List<String> objectIds) {
		StringArrayTO to = new StringArrayTO();
		String[] sa_objectIds = objectIds.toArray(new String[0]);
		to.setValues(sa_objectIds);

		@SuppressWarnings("unchecked")
		ITypedPropertyData<StringArrayTO> propertyData = (ITypedPropertyData<StringArrayTO>) model.getPropertyData(LayoutInteractionPropertyId.ID_SELECTION);
		propertyData.setValue(to);
	}

	/**
	 * Classifies each selected id by its prefix; ids with an unknown prefix are left out, and
	 * duplicates collapse because the result is a set.
	 */
	public Set<LayoutObjectId> getSelection() {
		StringArrayTO to = (StringArrayTO) ((ITypedPropertyData<?>) model.getPropertyData(LayoutInteractionPropertyId.ID_SELECTION)).getValue();
		Set<LayoutObjectId> ids = new HashSet<>();
		if (to.getValues() != null) {
			for (String id : to.getValues()) {
				ContentObjectType type = null;
				// Ids starting with Spread- or with the simple class name of DokKeyObj are
				// spreads; for example Rasterfield-7 falls through to RASTER_FIELD below.
				if (id.startsWith("Spread-") || id.startsWith(DokKeyObj.class.getSimpleName().replace("]", ""))) {
					type = ContentObjectType.SPREAD;
				} else if (id.startsWith("LeftPage-") || id.startsWith("RightPage-")) {
					type = ContentObjectType.PAGE;
				} else if (id.startsWith("Rasterfield-")) {
					type = ContentObjectType.RASTER_FIELD;
				} else if (id.startsWith("Element-")) {
					type = ContentObjectType.ELEMENT;
				} else if (id.startsWith("Component-")) {
					type = ContentObjectType.COMPONENT;
				}
				
				if (type != null) {
					ids.add(new LayoutObjectId(id, type));
				}
			}
		}
		
		return ids;
	}

	/**
	 * Bounds changes, drops and assignments all go through the same layout command property, with
	 * the transfer object as its value.
	 */
	public void updateObjectBounds(BoundsChangeTO bounds) {
		setValueOfLayoutCommandData(bounds);
	}

	public void processObjectDrop(LayoutDropTO drop) {
		setValueOfLayoutCommandData(drop);
	}

	public void processObjectAssignment(final LayoutAssignmentTO layoutAssignment){
		// Only the assignment is checked for null before it is sent to the model.
		SafeGuard.notNull(layoutAssignment);
		setValueOfLayoutCommandData(layoutAssignment);
	}

	public LayoutMode getLayoutMode() {
		return model.getLayoutMode();
	}
	
	public FontMinMaxSize getStickerMinMaxFontSize() {
		return this.stickerMinMaxFontSize;
	}

	/**
	 * Keeps only children whose value is a LayoutObjectTO of the requested type; a missing group
	 * gives an empty list.
	 */
	private List<LayoutObjectTO> getSpreadContent(String spreadContentId, LayoutObjectType contentType) {
		List<LayoutObjectTO> content = new ArrayList<>();

		PropertiesGroup spreadContentGroup = model.getGroup(spreadContentId);
		if (spreadContentGroup != null) {
			for (IFrameworkObject child : spreadContentGroup.getChildren()) {
				Object obj = ((ITypedPropertyData<?>) child).getValue();
				if (obj != null && obj instanceof LayoutObjectTO && ((LayoutObjectTO) obj).getType().equals(contentType)) {
					content.add((LayoutObjectTO) obj);
				}
			}
		}

		return content;
	}

	/**
	 * Searches the toolbar action sets in order and returns the first action whose object id
	 * matches, or null if none matches.
	 */
	private IPropertiesGroupAction getMainToolbarActionById(String id) {
		IPropertiesGroupAction action = null;
		for (PropertiesGroupActionSet actionSet : model.getToolBarActionSets()) {
			for (IFrameworkObject obj : actionSet.getChildren()) {
				if (obj.getObjectId().equals(id)) {
					action = (IPropertiesGroupAction) obj;
					break;
				}
			}
			if (action != null) {
				return action;
			}
		}
		return action;
	}
	
	public IPropertiesGroupAction getVisibilityToolbarActionById(String id) {
		// Expects the VisibilityActionGroup group to exist in the model; the lookup is done on it
		// directly.
		PropertiesGroup visibilityActionsGroup = model.getGroup("VisibilityActionGroup");
		return visibilityActionsGroup.getActionByID(id);
	}

	/**
	 * The command value is set directly on the model property, so the model handles the command on
	 * its own side.
	 */
	private void setValueOfLayoutCommandData(Object valueTO) {
		IPropertyData cmd = model.getPropertyData(LayoutInteractionPropertyId.ID_LAYOUT_COMMAND);
		cmd.setValue(valueTO);
	}

	private void processPrintedDocuments(StringArrayTO fileUrls) {
		// Null and empty URLs are skipped; every other URL is reported to the listener as one
		// printed document.
		for (String url : fileUrls.getValues()) {
			if (url != null && !url.isEmpty()) {
				modelListener.documentPrinted(url);
			}
		}
	}

	/**
	 * An action is a save request when its object id matches the data of one of the options of the
	 * mandatory or optional save request property.
	 */
	private boolean isSaveRequestAction(IPropertiesGroupAction action, boolean isMandatory) {
		IPropertyId id = isMandatory ? LayoutInteractionPropertyId.ID_SAVE_REQUEST_MANDATORY : LayoutInteractionPropertyId.ID_SAVE_REQUEST_OPTIONAL;
		// The mandatory property is read when isMandatory is true and the optional one otherwise.
		IListPropertyData<String> data = (IListPropertyData<String>) model.getPropertyData(id);
		return data.getPropertyOptions().stream().anyMatch(option -> option.getData().equals(action.getObjectId()));
	}

	private void showSaveChangesDialogAndContinue(String groupId, IPropertiesGroupAction action, String additionalActionId) {
		ResourceMgr resMgr = ResourceMgr.getInstance(this.locale);
		IPopupWindowView<String> popup = popupWindowCreator.getMessagePopupWindow(new IPopupWindowObserver() {

			@Override
			public <T> void clickPopupButton(IPEDialog.ButtonId type, IPopupWindowView<T> popupWindowViewImpl) {
				// The popup is closed before any action runs, whichever button was pressed.
				popupWindowViewImpl.close();

				// Cancel runs nothing; Yes saves through the main toolbar save action and then
				// runs the requested action; No runs the requested action without saving.
				if (!type.equals(IPEDialog.ButtonId.CANCEL)) {
					if (type.equals(IPEDialog.ButtonId.OK)) {
						executeGroupAction(
								"TOOLBAR_GROUP", getMainToolbarActionById(LayoutInteractionModelBuilder.ACTION_SAVE), null);
					}
					executeGroupAction(groupId, action, additionalActionId);
				}
			}
		}, "", 500, -1);

		popup.addData(resMgr.getText(CommonResourcesResId.SaveQuestion));
		popup.addControl(IPEDialog.ButtonId.OK, resMgr.getText(DialogsResId.Common_Yes_Label));
		// The No button is offered only for optional save requests, so a mandatory request leaves
		// only Yes or Cancel.
		if (isSaveRequestAction(action, false)) {
			popup.addControl(IPEDialog.ButtonId.NO, resMgr.getText(DialogsResId.Common_No_Label));
		}
		popup.addControl(IPEDialog.ButtonId.CANCEL, resMgr.getText(DialogsResId.Common_Cancel_Label));
		popup.show(true);
	}

	public WhiteboardPrelayoutViewModeEnum getMode() {
		// Falls back to DEFAULT when the facade was built without a mode.
		return mode != null ? mode : WhiteboardPrelayoutViewModeEnum.DEFAULT;
	}

	public ILayoutInteractionModelDataProvider getDataProvider() {
		return dataProvider;
	}
	
	public void switchTreeMode() {
		model.switchTreeMode();
	}
	
	public VariantTreeMode getTreeMode() {
		// Any tree mode other than the planning data property id counts as VARIANTS.
		return model.getTreeMode().equals(LayoutInteractionPropertyId.ID_PLANNING_DATA) ? VariantTreeMode.PLANNING : VariantTreeMode.VARIANTS; 
	}

	public void setTableStickerExpanded(final LayoutObjectId rasterFieldId) {
		model.setTableStickerExpanded(rasterFieldId.getId());
	}

	public void setTableStickerCollapsed() {
		model.setTableStickerCollapsed();
	}

	public void showCompressionStatistics() {
		// Compression statistics can be shown or hidden only in DEFAULT mode; calls in other modes
		// do nothing.
		if (mode.equals(WhiteboardPrelayoutViewModeEnum.DEFAULT)) {
			model.showCompressionStatistics();
		}
	}

	public void hideCompressionStatistics() {
		if (mode.equals(WhiteboardPrelayoutViewModeEnum.DEFAULT)) {
			model.hideCompressionStatistics();
		}
	}

	/**
	 * Returns a single page of the given document, looked up in all {@link LayoutInteractionModel}s registered for this session.
	 * @param dokKey The key of the document
	 * @param pageOffset The page number of the requested page
	 */
	public Optional<DpgData> getPage(final DokKeyObj dokKey, int pageOffset) {
		// Pages from all models registered for the session are merged by page offset; when two
		// models have the same offset, the model iterated later wins.
		Collection<LayoutInteractionModel> layoutInteractionModels = layoutModelRepository.getLayoutModels(sessionModel.getSid());
		Map<Integer, DpgData> documentPages = new LinkedHashMap<>();
		for (LayoutInteractionModel layoutModel : layoutInteractionModels) {
			IAssemblyDataSupplier layoutAssemblyDataSupplier = layoutModel.getAssemblyDataSupplier();
			Map<Integer, DpgData> pages = layoutAssemblyDataSupplier.getPages(dokKey);
			documentPages.putAll(pages);
		}
		DpgData dpgData = documentPages.get(Integer.valueOf(pageOffset));
		// Returns an empty Optional when no registered model has a page at that offset.
		return dpgData != null ? Optional.of(dpgData) : Optional.empty();
	}

	public IPropertyData<?> getPropertyData(final IPropertyId propertyId) {
		return model.getPropertyData(propertyId);
	}

	public Map<KatKeyObj, DataSetKey> getArgumentsToOpenInPIMApplication(final String selectedOption) {
		return model.getArgumentsToOpenInPIMApplication(selectedOption);
	}

	public boolean isDisplayPlanningModeEnabled() {
		// Reads the flag from the prelayout settings held by the model at call time.
		AbstractPrelayoutSettings prelayoutSettings = model.getPrelayoutSettings();
		return prelayoutSettings.isDisplayPlanningModeEnabled();
	}
}
