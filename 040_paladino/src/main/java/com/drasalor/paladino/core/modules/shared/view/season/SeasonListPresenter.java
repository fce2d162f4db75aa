/*
 * Shows the seasons of the session's project type in a table, edits one season at a time in a
 * property-editor bridge, and offers new, save, revert, refresh and delete buttons. The
 * constructor wires the content view, toolbar and bridge into the module view and registers this
 * presenter as observer of both the table and the buttons. Selection events go to
 * tableSelectionChangedKey, which builds an edit model for the first selected key and passes it to
 * setModelToBridge. The fields selectedSeasons, model and dataLoader are shared by every handler,
 * and checkToolbarState recomputes the button states after each change.
 */
package com.drasalor.paladino.core.modules.shared.view.season;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.interaction.campaign.EditSeasonModel;
import com.drasalor.lago.lfc.interaction.campaign.dataprovider.SeasonModelDataProvider;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantGroupNode;
import com.drasalor.lago.lfc.interaction.impl.util.IFModelLifeCycleManager;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.DBStorageAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.IModelConfigurationStorageAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.views.common.EControls;
import com.drasalor.lago.views.common.ETables;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.paladino.core.context.PaladinoContext;
import com.drasalor.paladino.core.modules.common.views.ContextData;
import com.drasalor.paladino.core.modules.common.views.DefaultContentPresenter;
import com.drasalor.paladino.core.modules.common.views.EContext;
import com.drasalor.paladino.core.modules.common.views.IBridgeView;
import com.drasalor.paladino.core.modules.common.views.IContentViewObserver;
import com.drasalor.paladino.core.modules.common.views.IContentViewsCreator;
import com.drasalor.paladino.core.modules.common.views.IPresenterObserver;
import com.drasalor.paladino.core.modules.common.views.IViewCreator;
import com.drasalor.paladino.core.modules.common.views.PresenterActionEnum;
import com.drasalor.paladino.core.modules.common.views.controls.BaseControlTO;
import com.drasalor.paladino.core.modules.common.views.moduleview.IExtendedModuleView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleBridgeView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleContentView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleToolbarView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeView;
import com.drasalor.paladino.core.modules.common.views.toolbar.IContentToolbarView;
import com.drasalor.paladino.core.modules.common.views.toolbar.IControlObserver;
import com.drasalor.paladino.core.modules.common.views.toolbar.IToolbarControlsGroupCreator;
import com.drasalor.paladino.core.modules.shared.dialogs.SimpleDialog;
import com.drasalor.paladino.core.modules.shared.provider.SharedDataProviderManager;
import com.drasalor.paladino.core.modules.shared.view.EContentViewType;
import com.drasalor.paladino.core.modules.shared.view.ISharedTableModuleContentView;
import com.drasalor.webservices.common.lfc.campaigns.structuredData.SeasonDataLoader;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IStructuredDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.special.IntArrayTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;

public class SeasonListPresenter extends DefaultContentPresenter implements IContentViewObserver<ETables>, IControlObserver<EControls> {

	public static final String PRESENTER_ID = "seasonListPresenter";
	public static final String CONFIG_ID = "PIMSeasonDetails";
	
	
	private ISharedTableModuleContentView contentView;
	private IExtendedModuleView moduleView;
	private IContentToolbarView toolbar;
	private SeasonModelDataProvider dataProvider;
	protected final ResourceMgr resourceMgr;
	/**
	 * Either null or a non-empty list of keys. tableSelectionChangedKey replaces it on each
	 * selection event, selectRow sets a one-element list, and deleteSeasons clears it. Only the
	 * first key drives the edit model, but delete acts on every key.
	 */
	private List<SaiKeyObj> selectedSeasons;
	private final IViewCreator viewCreator;
	private final IContentViewsCreator<EContentViewType> contentViewCreator;
	private final IMasterAccessor masterAccessor = LagoContext.getMasterAccessor();
	private final CMCursorFactory cursorFactory = PaladinoContext.getInstance().getCursorFactory();
	protected final IBridgeView bridge;
	/**
	 * Set only by createSeasonsDataLoader. While it is null, tableSelectionChangedKey builds no
	 * edit model even when rows are selected.
	 */
	private SeasonDataLoader dataLoader;
	protected IFModelLifeCycleManager lifeCycleManager;
	/**
	 * The edit model currently shown in the bridge. When it is null the bridge is cleared and
	 * checkToolbarState leaves only the new button enabled.
	 */
	private IRemotelyAccessedPEModel model;

	private final IPresenterObserver<EContext> contentObserver;
	/**
	 * Read once at construction and passed unchanged to every edit model factory call.
	 */
	private boolean isClustersOn;

	public SeasonListPresenter(SharedDataProviderManager providerManager, IExtendedModuleView view,  IViewCreator viewCreator,
			IContentViewsCreator<EContentViewType> contentViewCreator,IPresenterObserver<EContext> contentObserver) {
		
		this.moduleView = view;
		this.viewCreator = viewCreator;
		this.contentObserver = contentObserver;
		this.contentViewCreator = contentViewCreator;
		bridge = this.viewCreator.getBridge();
		resourceMgr = ResourceMgr.getInstance(masterAccessor.getLocale());
		moduleView.setBridgeView(bridge);
		// The view created for EContentViewType.Seasons must implement
		// ISharedTableModuleContentView, or this cast throws ClassCastException.
		contentView = ((ISharedTableModuleContentView)this.contentViewCreator.getContentView(EContentViewType.Seasons));
		toolbar = this.viewCreator.getContentToolbar(true);
		dataProvider = providerManager.getSeasonModelDataProvider();
		contentView.setObserver(this);
		IToolbarControlsGroupCreator controlCreator = toolbar.getControlsContentCreator();
		toolbar.repaint();
	
		// The manager ties each edit model to its configuration, stored through a database
		// accessor for the current user. setModelToBridge pairs its init and dispose calls.
		lifeCycleManager = new IFModelLifeCycleManager(ModelConfigurationAccessor.getInstance(masterAccessor.getUserName(),
				getConfigurationStorageAccessor()), this.moduleView.getSessionModel().getConfigModel());
		toolbar.addGroup(EControls.GROUP_BUTTONS_FILE.name(), EControls.GROUP_BUTTONS_FILE.getCaptionTextId(),
				EControls.GROUP_BUTTONS_FILE.getStyle());
		// The button ids added here are the ones clickButton dispatches on.
		toolbar.addControl(EControls.GROUP_BUTTONS_FILE.name(), createSimpleControlTO(EControls.BUTTON_NEW, controlCreator),
				createSimpleControlTO(EControls.BUTTON_SAVE, controlCreator), createSimpleControlTO(EControls.BUTTON_REVERT, controlCreator),
				createSimpleControlTO(EControls.BUTTON_REFRESH, controlCreator), createSimpleControlTO(EControls.BUTTON_DELETE, controlCreator));
		moduleView.setToolbarView(toolbar);
		moduleView.setContentView(contentView);
		
		isClustersOn = dataProvider.getCentralConfigAccessor().getBooleanValue(CentralConfigDefs.DC_TAG_ADMIN_USE_CLUSTER);
		
	}
	
	/**
	 * Registers this presenter as the button's observer, so clicks reach clickButton.
	 */
	private Object createSimpleControlTO(EControls id, IToolbarControlsGroupCreator controlCreator) {
		return controlCreator.getSimpleButton(new BaseControlTO(id, true, true), this);
	}
	
	/**
	 * Returns a new accessor on every call, built on the shared cursor factory.
	 */
	public IModelConfigurationStorageAccessor getConfigurationStorageAccessor() {
		return new DBStorageAccessor(cursorFactory);
	}
	
	
	@Override
	public ModuleContentView<?> getContent() {
		return contentView;
	}

	/**
	 * Example: a model that is dirty but not valid gets save disabled and revert enabled. Delete
	 * depends on the selection only while a model is present; without a model, delete stays
	 * disabled even if selectRow has set a selection.
	 */
	@Override
	public void checkToolbarState() {
		if(model != null)
		{
			boolean dirty = model.isDirty();
			boolean valid = model.isModelValid();
			toolbar.setEnabled(true,EControls.GROUP_BUTTONS_FILE.name(),EControls.BUTTON_NEW.name());
			toolbar.setEnabled(dirty && valid, EControls.GROUP_BUTTONS_FILE.name(), EControls.BUTTON_SAVE.name());
			toolbar.setEnabled(dirty, EControls.GROUP_BUTTONS_FILE.name(), EControls.BUTTON_REVERT.name());
			toolbar.setEnabled(!CollectionUtils.isEmpty(selectedSeasons),EControls.GROUP_BUTTONS_FILE.name(), EControls.BUTTON_DELETE.name());
		} else {
			toolbar.setEnabled(true,EControls.GROUP_BUTTONS_FILE.name(),EControls.BUTTON_NEW.name());
			toolbar.setEnabled(false, EControls.GROUP_BUTTONS_FILE.name(), EControls.BUTTON_SAVE.name(), EControls.BUTTON_REVERT.name(), EControls.BUTTON_DELETE.name());
		}
	}
	
	/**
	 * The previous model is disposed before the field is replaced. Passing the same instance again
	 * disposes it and then initialises it again. Each new model gets a listener that rechecks the
	 * toolbar on property changes only, so save and revert follow the dirty and valid flags.
	 */
	protected void setModelToBridge(IRemotelyAccessedPEModel model) {
		if(this.model != null) {
			lifeCycleManager.dispose(this.model);
		}
		this.model = model;
		if(this.model != null) {
			lifeCycleManager.init(this.model, CONFIG_ID);
			bridge.setAndPopulateModel(this.model);
			this.model.addModelListener(event ->{
				if(ModelChangeEvent.ModelChangeType.PROPERTIES_CHANGED == event.getType()) {
					checkToolbarState();
				}
			});
		} else {
			bridge.clear();
		}
	}
	
	@Override
	public void tableSelectionChangedKey(ETables table, String... rowKeys) {

		// Events from other tables leave the selection and the bridge as they are, but the toolbar
		// is still rechecked below.
		if(ETables.SEASONS.equals(table)) {
				// Each row key is turned into a season key. Example: keys {"a","b"} select two
				// seasons and the bridge edits the one built from "a". A null or empty array sets
				// the selection to null and clears the bridge.
				selectedSeasons = !ArrayUtils.isEmpty(rowKeys) ? Arrays.stream(rowKeys).map(SeasonDataLoader::createDataSetKey)
						.collect(Collectors.toCollection(ArrayList::new)) : null;
						if(!CollectionUtils.isEmpty(selectedSeasons) && dataLoader != null) {
							IRemotelyAccessedPEModel newModel = EditSeasonModel.createForEditSeason(dataProvider, masterAccessor.getLocale(), getProjectType(), isClustersOn, selectedSeasons.get(0));
							setModelToBridge(newModel);
						}
						else {
							setModelToBridge(null);
						}

		}
		checkToolbarState();
	}

	/**
	 * Double clicks are ignored; single selection already opens the editor.
	 */
	@Override
	public void tableDoubleClick(ETables table, String rowKey) {
	}

	@Override
	public void clickButton(ClickData<EControls> id) {
		if (EControls.BUTTON_REFRESH.equals(id.getControl())) {
			updateContentView();
		} else if(EControls.BUTTON_REVERT.equals(id.getControl())) {
			if(!CollectionUtils.isEmpty(selectedSeasons)) {
				var rowKeys = selectedSeasons.stream().map(SeasonDataLoader::getRowKey).toList();
				tableSelectionChangedKey(ETables.SEASONS, rowKeys.toArray(String[]::new));
			} else {
				tableSelectionChangedKey(ETables.SEASONS, ArrayUtils.EMPTY_STRING_ARRAY);
			}
		} else if (EControls.BUTTON_NEW.equals(id.getControl())) {
			createSeason();
			if (moduleView != null) {
				moduleView.showBridge();
			}
		} else if (EControls.BUTTON_SAVE.equals(id.getControl())) {
			if(model != null) {
				saveChanges();
			}
		} else if (EControls.BUTTON_DELETE.equals(id.getControl())) {
			deleteSeasons();
		}
	}
	
	/**
	 * Both arguments to saveChanges are null. A successful save reloads the table, which selects
	 * the rows again and rebuilds the model, and then asks the observer to update the tree. On
	 * ComoException only a log entry is written, so the dirty model stays in the bridge.
	 */
	private void saveChanges() {
		try {
			model.saveChanges(null, null);
			updateContentView();
			contentObserver.proceedAction(PresenterActionEnum.UPDATE_TREE, null);
		} catch (ComoException e) {
			Logger.APPLICATION.error("Cannot save project!", e);
		}
	}
	
	/**
	 * Deleting needs the same campaign-creation right as creating a season. The delete itself runs
	 * only after the user confirms with OK, and the callback reads selectedSeasons as it stands at
	 * that moment.
	 */
	private void deleteSeasons() {
		if(!CollectionUtils.isEmpty(selectedSeasons))
		{
			if (!dataProvider.getRightsChecker().mayCreateCampaign(getProjectType()))
			{
				showErrorMessage();
			}
			else
			{
				SimpleDialog.showConfirmDialog(ActionsResId.DeleteSeasonQuestion, type -> {
					if (type == IPEDialog.ButtonId.OK) {
						deleteSeasons(selectedSeasons);
					}
				});
			}
		}
	}
	
	private void showErrorMessage() {
		SimpleDialog.showMessage(ErrorTypeResId.NO_PERMISSION);
	}
	
	
	/**
	 * Keys are deleted in list order, and the first ComoException stops the loop, so later keys
	 * are not deleted. The finally block always clears the selection, reloads the table and
	 * updates the tree. The reload then gets no row keys and clears the bridge.
	 */
	private void deleteSeasons(List<SaiKeyObj> saiKeys) {

		try {
			for(SaiKeyObj saiKey : saiKeys) {
				dataProvider.delete(saiKey);
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error("Cannot delete season!", e);
		} finally {
			selectedSeasons = null;
			updateContentView();
			contentObserver.proceedAction(PresenterActionEnum.UPDATE_TREE, null);
		}
		
	}

	@Override
	public void updateContent(ContextData<?> data) {
		updateContentView();
	}
	
	/**
	 * Without the right, only the error dialog is shown and the current model stays. With it, a
	 * blank season model replaces the one in the bridge.
	 */
	private void createSeason() {
		if (!dataProvider.getRightsChecker().mayCreateCampaign(getProjectType()))
		{
			showErrorMessage();
		}
		else
		{
			EditSeasonModel newModel = EditSeasonModel.createForNewSeason(dataProvider,masterAccessor.getLocale(), getProjectType(), isClustersOn);
			setModelToBridge(newModel);
		}
	}

	/**
	 * Builds a new loader on every call and replaces dataLoader. The loader is initialised with a
	 * one-element int array holding the session's project type and then wrapped by the factory for
	 * the table.
	 */
	public IBasicDataLoader<StructuredDataTO> createSeasonsDataLoader() {
		IntArrayTO initialitationTO = new IntArrayTO();
		initialitationTO.setValues(new int[]{moduleView.getSessionModel().getProjectType()});
		dataLoader = new SeasonDataLoader(cursorFactory, masterAccessor.getRightsChecker(),masterAccessor.getLocale(), initialitationTO);
		return new StructuredDataLoaderFactory(null, false)
				.createDataLoaderLoaderForPaladino((IStructuredDataLoader) dataLoader, cursorFactory, masterAccessor.getLocale());
	}

	/**
	 * Row keys are taken before the table loader is replaced, so the same rows can be selected
	 * again. With no selection, null goes to tableSelectionChangedKey, which clears the bridge.
	 */
	private void updateContentView() {
		IBasicDataLoader<?> loader = createSeasonsDataLoader();
		List<String> rowKeys = null;
		if(selectedSeasons != null) {
			rowKeys = selectedSeasons.stream().map(SeasonDataLoader::getRowKey).toList();
		}
		// The loader must be created first, because tableSelectionChangedKey builds an edit model
		// only once dataLoader is set.
		contentView.setTableLoader(ETables.SEASONS, loader, true);
		tableSelectionChangedKey(ETables.SEASONS, !CollectionUtils.isEmpty(rowKeys) ? rowKeys.toArray(String[]::new) : null);
		checkToolbarState();

	}


	@Override
	public ModuleTreeView<?> getTree() {
		return null;
	}

	/**
	 * Content is prepared only for VariantGroupNode tree nodes; every other node type returns
	 * false.
	 */
	@Override
	public boolean prepareContent(TreeNode node) {
		return node instanceof VariantGroupNode;
	}

	@Override
	public void dispose() {
	}

	@Override
	public ModuleBridgeView getBridgeView() {
		return bridge;
	}

	@Override
	public ModuleToolbarView getToolbarView() {
		return toolbar;
	}

	@Override
	public void setSelectedItemRowId(Object value) {
	}

	@Override
	public void resetSelectedRows() {
	}

	@Override
	public void resetSearchCriteria() {
	}

	@Override
	public void resetBridge() {
	}

	/**
	 * Highlights the row in the view. The selection field changes only for season keys, and
	 * neither an edit model nor a toolbar update follows from this call.
	 */
	@Override
	public void selectRow(DataSetKey dataSetKey) {
		String rowKey = SeasonDataLoader.getRowKey(dataSetKey);
		contentView.setSelected(contentView.getItemId(rowKey));
		if(dataSetKey instanceof SaiKeyObj) {
			selectedSeasons = Arrays.asList((SaiKeyObj)dataSetKey);
		}
	}

	@Override
	public void setVariablesWhenOpenedRemotely(boolean openedRemotely, List<DataSetKey> paramKeys) {
	}

	@Override
	public void navigateFurther() {
	}
	
	/**
	 * Wraps the session's project type in a new key on every call. Rights checks and the model
	 * factories use this key.
	 */
	private KtyKeyObj getProjectType()
	{
		return new KtyKeyObj(moduleView.getSessionModel().getProjectType());
	}
}
