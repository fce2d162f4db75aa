/*
 * Drives the article listings table view: rows come from ArticleListingsContentViewDataProvider
 * backed by ArticleListingsModel, and editing goes through ArticleListingsBridgeViewModel. The
 * constructor reads a compressed-mode preference and builds the data model and provider, then
 * calls refreshMasterData, which rebuilds the data model before the inherited table refresh runs.
 * Selection arrives as row keys, and delete, createEditingModel and createEditingModelForNewMode
 * each expand every key into the ArticleListing objects the provider holds for it. The most
 * recently created bridge model is kept in a field, and it decides saving and which file actions
 * are enabled.
 */
package com.drasalor.lago.views.pim.article.listings;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.article.listings.model.ArticleListingsModel;
import com.drasalor.lago.lfc.article.listings.model.data.ArticleListing;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.ToolBarFactory;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolder;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesPageEnum;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesPagePropertiesEnum;
import com.drasalor.lago.lfc.interaction.preferences.dataprovider.PreferencesModelDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.StructuredRowDataAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.tableview.TableViewModel;
import com.drasalor.lago.views.pim.article.listings.bridge.ArticleListingsBridgeViewModel;
import com.drasalor.lago.views.pim.article.listings.dataprovider.ArticleListingsContentViewDataProvider;
import com.drasalor.lago.views.pim.article.listings.enums.LisTableColumnEnum;
import com.drasalor.lago.views.pim.pricevalidity.enums.ActionSetId;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Collections;
import java.util.List;

/**
 * Main model of "Listing" view
 */
public class ArticleListingsViewModel extends TableViewModel<StructuredDataTO> {

	private static final String DATA_MODEL_CREATION_FAILURE_ERROR_MESSAGE 	= "Error occurs while creating a price validity data model";
	private static final String DATA_MODEL_DELETE_FAILED_ERROR_MESSAGE = "Error occured while deleting data from data model";

	
	/**
	 * TABLE_CONFIG_ID is derived from this value, so the view id and the table configuration id
	 * change together.
	 */
	private static final String VIEW_ID = "ArticleListings";

	public static final String ACTION_BUTTON_BACK = "backButton";
	
	public static final String TABLE_CONFIG_ID = IConfigurationModel.createId(VIEW_ID, "Table");
	
	/**
	 * Shared context, passed on to the data model and to every bridge model created here.
	 */
	private final ArticleListingsContext args;

	/**
	 * Get all data that should be shown in view.
	 */
	private final ArticleListingsContentViewDataProvider dataProvider;
	
	/** Editing model for the currently selected listings */
	private ArticleListingsBridgeViewModel bridgeViewModel;
	
	/** Holding all business logic to operate with data */
	private ArticleListingsModel dataModel;
	
	/** Stores the preference value that defines whether the data is shown in compressed mode */
	private boolean isCompressedViewEnabled;

	/**
	 * Order matters: dataModel must exist before the provider is built and before
	 * refreshMasterData, which calls dataModel.createDataModel.
	 */
	public ArticleListingsViewModel(ArticleListingsContext args) {
		super(args.getMasterAccessor(), args.getModelConfigurationAccessor(), VIEW_ID, TABLE_CONFIG_ID);
		this.args = args;

		PreferencesModelDataProvider prefModelDataProvider = new PreferencesModelDataProvider(this.args.getCursorFactory(), this.args.getLagoUser().getName());
		PreferencesHolder prefHolder = prefModelDataProvider.getPreferencesHolder();
		// Read once with a default of false; the provider is built with this value, so a later
		// change of the preference does not affect this instance.
		isCompressedViewEnabled = prefHolder.getBooleanValue(PreferencesPageEnum.Pref_Lists.getId(), PreferencesPagePropertiesEnum.showDataInCompressedMode.name(), false);
		
		dataModel = new ArticleListingsModel(this.args);
		dataProvider = new ArticleListingsContentViewDataProvider(dataModel, isCompressedViewEnabled);
		setAutomaticSaveOnMasterChange(false);
		refreshMasterData();
	}
	
	@Override
	protected void refreshMasterData() {
		// The data model is rebuilt first so the inherited refresh reads fresh rows. On a
		// ComoException the error is logged and shown, the inherited refresh is skipped and
		// nothing is rethrown, so callers such as saveChanges and delete carry on normally.
		try {
			dataModel.createDataModel();
			super.refreshMasterData();
		} catch (ComoException ce) {
            Logger.APPLICATION.error(ce);
            AbstractSimpleDialog dialogFactory = args.getDialogFactory();
            dialogFactory.showErrorDialog(DATA_MODEL_CREATION_FAILURE_ERROR_MESSAGE, ce);
		}
	}
	
	@Override
	protected ITablePropertyData<StructuredDataTO> createTable() throws ComoException {
		ITablePropertyData<StructuredDataTO> table = super.createTable();
		table.setOneLevelDeep(true);
		
		return table;
	}

	@Override
	protected void checkActionState() {
		// With a bridge model, reset needs unsaved changes, save needs those changes plus a valid
		// details model, new needs no changes and a selection, refresh is on whenever save is off,
		// and delete needs only a selection. For example, dirty but invalid gives save off, reset
		// on, refresh on and new off.
		List<String> masterSelection = getMasterSelection();
		if(bridgeViewModel != null) {
			boolean isResetAvailable = bridgeViewModel.isDirty();
			boolean isSaveAvailable = isResetAvailable && isDetailsModelValid();
			boolean isNewAvailable = !isResetAvailable && !masterSelection.isEmpty();
			boolean isDeleteAvailable = !masterSelection.isEmpty();
			setFileActionEnable(StandardModuleViewAction.SAVE, isSaveAvailable);
			setFileActionEnable(StandardModuleViewAction.NEW, isNewAvailable);
			setFileActionEnable(StandardModuleViewAction.RESET, isResetAvailable);
			setFileActionEnable(StandardModuleViewAction.REFRESH, !isSaveAvailable);
			setFileActionEnable(StandardModuleViewAction.DELETE, isDeleteAvailable);
		} else {
			boolean isNewAvailable = !masterSelection.isEmpty();
			setFileActionEnable(StandardModuleViewAction.SAVE, false);
			setFileActionEnable(StandardModuleViewAction.NEW, isNewAvailable);
			setFileActionEnable(StandardModuleViewAction.RESET, false);
			setFileActionEnable(StandardModuleViewAction.REFRESH, true);
			setFileActionEnable(StandardModuleViewAction.DELETE, isNewAvailable);
		}
	}

	private void initBackButtonToolbarGroup() {
		String buttonGroupId = resourceMgr.getText(PreLayoutViewResId.ActionSetView);
		PropertiesGroupActionSet viewActionSet = new PropertiesGroupActionSet(ActionSetId.ACTION_SET_NAVIGATION.getId(), buttonGroupId);
		String backButtonTooltip = resourceMgr.getText(ActionsResId.ActionBackToArticlesView);
		IPropertiesGroupAction stepBackAction = FACTORY.createAction(ACTION_BUTTON_BACK, ACTION_BUTTON_BACK, backButtonTooltip);
		// The listener ignores the event and navigates back through executeStepBack.
		stepBackAction.addListener(this::executeStepBack);
		viewActionSet.addAction(stepBackAction);
		addToToolbar(viewActionSet);
	}
	
	private void executeStepBack(PropertiesGroupActionEvent event) {
		AbstractNavigationHelper appRouter = args.getApplicationRouter();
		// Both the source view id and the article keys must be set in the context, or the router
		// receives null or an empty key list.
		appRouter.switchContentView(args.getViewIdFrom(), args.getArticleKeys());
	}

	@Override
	protected void createToolbar() {
		// The navigation group is added to the toolbar before the file action set.
		initBackButtonToolbarGroup();
		ToolBarFactory toolBarFactory = new ToolBarFactory(locale);
		fileActionSet = toolBarFactory.createFileActionSet(StandardModuleViewAction.NEW, StandardModuleViewAction.SAVE,
				StandardModuleViewAction.RESET, StandardModuleViewAction.REFRESH, StandardModuleViewAction.DELETE);
		addToToolbar(fileActionSet);
	}
	
	@Override
	public List<String> saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
		// Without a bridge model nothing is saved or refreshed; an exception from the bridge save
		// propagates before the refresh. The result is always an empty list.
		if(bridgeViewModel != null) {
			bridgeViewModel.saveChanges(progressMonitor, answer);
			refreshMasterData();
		}
		return Collections.emptyList();
	}
	
	@Override
	public void delete(List<String> masterSelection) {
		// One row key can yield several listings, all of which are deleted together. Stream.toList
		// returns an unmodifiable list.
		List<ArticleListing> articleListings = masterSelection
				.stream()
				.flatMap(rowKey -> dataProvider.getArticleListings(rowKey).stream())
				.toList();

		try {
			dataModel.delete(articleListings);
			// Refresh runs only after a successful delete; on failure the error is logged and
			// shown, and the table keeps its rows.
			refreshMasterData();
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
			AbstractSimpleDialog dialogFactory = args.getDialogFactory();
			dialogFactory.showErrorDialog(DATA_MODEL_DELETE_FAILED_ERROR_MESSAGE, ce);
		}
	}

    @Override
    public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, List<String> masterSelection) {
        List<ArticleListing> articleListings= masterSelection
                .stream()
                .flatMap(rowKey -> dataProvider.getArticleListings(rowKey).stream())
                .toList();
		// Builds a new ArticleListing from each selected one with the copy constructor, so new
		// mode works on those new objects rather than the ones the provider returned.
		articleListings= articleListings
				.stream()
				.map(ArticleListing::new)
				.toList();
		// Stamps the changed-from column of each copy with the current user's name.
		articleListings.forEach(prv -> prv.setStringValue(LisTableColumnEnum.LIS_LISTING_CHANGED_FROM, args.getLagoUser().getName()));
		bridgeViewModel = new ArticleListingsBridgeViewModel(args, dataModel, articleListings);
        return bridgeViewModel;
    }
	
	@Override
	public IConfigurableUiItem getToolbarConfigurationId() {
		return ConfigurableUiItem.SUBGROUP_PIM_ALL_ARTICLE_ARTICLE_LISTINGS_TOOLBAR;
	} 

    @Override
    protected StructuredDataInfo getStructuredDataInfo() throws ComoException {
        return dataProvider.getStructuredDataInfo();
    }

    @Override
    protected IStructuredSelectPropertyData.IRowDataAccessor<StructuredDataTO> getRowDataAccessor() {
		// On a ComoException the error is shown and null is returned as the row accessor.
		try {
			return new StructuredRowDataAccessor(getStructuredDataInfo().asTO());
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
			AbstractSimpleDialog dialogFactory = args.getDialogFactory();
			dialogFactory.showErrorDialog("Error during method call getRowDataAccessor()", ce);
		}
		return null;
    }

    @Override
    protected List<StructuredDataTO> getAllItems() throws ComoException {
		// Only the column id of the provider's initial sort key is passed to loadRowDatas.
		IDataLoader.SortKey sortKey = dataProvider.getInitialSorting();
		return dataProvider.loadRowDatas(sortKey.columnId);
    }

	@Override
	protected IRemotelyAccessedPEModel createEditingModel(List<String> masterSelection) {
		// Unlike new mode, the listings returned by the provider are passed to the bridge model
		// without copying.
		List<ArticleListing> articleListings= masterSelection
				.stream()
				.flatMap(rowKey -> dataProvider.getArticleListings(rowKey).stream())
				.toList();
		bridgeViewModel = new ArticleListingsBridgeViewModel(args, dataModel, articleListings);
		return bridgeViewModel;
	}
}
