/*
 * Runs an admin master/detail view that edits the article types of one project type: a tree
 * navigator picks an article type, an aspect list picks which kind of rows the master table shows
 * (basics, field definitions, property assignments or price properties), and a details editor is
 * built for the selected row. The table is loaded through one delegating data loader whose
 * selected article type id, aspect, category key and assigned/unassigned flags are the shared
 * state read by the selection checks, the editing-model factories and the delete handlers. A tree
 * or aspect change writes into that loader, then fillTable rebuilds the master table and
 * checkActionState recomputes toolbar enablement and visibility. Assign, unassign and delete work
 * runs inside confirmation and progress dialog callbacks, which then rebuild the table and clear
 * the master selection.
 */
package com.drasalor.lago.views.admin.articletype;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.Tristate;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeEraser;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.articletype.ArticleTypeUpdater;
import com.drasalor.lago.lfc.articletype.handler.IArticleTypeHandler;
import com.drasalor.lago.lfc.articletype.model.ArticleTypeAspect;
import com.drasalor.lago.lfc.articletype.model.ArticleTypeBasicsRowModel;
import com.drasalor.lago.lfc.articletype.model.ArticleTypeConverter;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.fields.model.FieldDefConverter;
import com.drasalor.lago.lfc.fields.model.FieldDefModel;
import com.drasalor.lago.lfc.fields.model.FieldDefType;
import com.drasalor.lago.lfc.interaction.admin.channel.AssignedChannelsModel;
import com.drasalor.lago.lfc.interaction.admin.propcategory.PropertyCategoryModel;
import com.drasalor.lago.lfc.interaction.admin.userfield.EditArticlePropertyDataProvider;
import com.drasalor.lago.lfc.interaction.admin.userfield.EditUserFieldModel;
import com.drasalor.lago.lfc.interaction.admin.userfield.IEditUserFieldDataProvider;
import com.drasalor.lago.lfc.interaction.admin.userfield.IScriptContentDataProvider;
import com.drasalor.lago.lfc.interaction.admin.userfield.ScriptContentDataProvider;
import com.drasalor.lago.lfc.interaction.admin.userfieldtrans.EditTranslationDataProvider;
import com.drasalor.lago.lfc.interaction.admin.userfieldtrans.EditTranslationModel;
import com.drasalor.lago.lfc.interaction.composed.ComposedInteractionModel;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPanelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITreeNavPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultListPanelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultTablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultTreeNavPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.MenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFHBox;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFHDividedBox;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFVBox;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.scriptcontent.ScriptContentDataHelper;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeEraser;
import com.drasalor.lago.lfc.propertytype.PropertyTypeUpdater;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeEraser;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FazAtyFtyKeyObj;
import com.drasalor.lago.model.datasets.FdfKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.resources.enums.PluginResId;
import com.drasalor.lago.resources.enums.PropertiesResId;
import com.drasalor.lago.resources.enums.TasksResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.articletype.aspect.AspectDataLoader;
import com.drasalor.lago.views.admin.articletype.aspect.AspectRow;
import com.drasalor.lago.views.admin.articletype.dataloaders.ArticleTypeArtPropsDataLoader;
import com.drasalor.lago.views.admin.articletype.dataloaders.ArticleTypeDelegatingDataLoader;
import com.drasalor.lago.views.admin.articletype.dataloaders.ArticleTypePricePropsDataLoader;
import com.drasalor.lago.views.admin.articletype.droplisteners.PropertiesDropListener;
import com.drasalor.lago.views.admin.articletype.sorttypes.SortArticleTypesDialog;
import com.drasalor.lago.views.admin.articletype.sorttypes.SortPricePropertyTypeAssignmentsDialog;
import com.drasalor.lago.views.admin.articletype.sorttypes.SortPropertyTypeAssignmentsDialog;
import com.drasalor.lago.views.admin.properties.EditPropertiesDataProviderLFC;
import com.drasalor.lago.views.admin.properties.PropertiesEditModel;
import com.drasalor.lago.views.admin.propertytype.IAdminPropertyTypeDataProvider;
import com.drasalor.lago.views.admin.uniqueness.UniquenessDialogView;
import com.drasalor.lago.views.common.ProjectTypeContextAware;
import com.drasalor.lago.views.exceptions.PaladinoException;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DefaultEntryKey;
import com.drasalor.webservices.common.lfc.uniqueness.UniquenessDataLoader;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.admin.AdminAssignedPropertyTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.UniqueFieldsTableInitilizationTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements ProjectTypeContextAware so the project type being administered can be switched after
 * construction; setContextProjectTypeId replaces ktyKey and reloads the master table, while the
 * rest of the view reads the key from the field each time it needs it.
 */
public class ArticleTypeModuleView extends AdminModuleView<ITransferObject> implements ProjectTypeContextAware {
	/**
	 * Object id of the label group shown in the confirmation dialogs of assignPty and
	 * deleteArticleTypeUserFields.
	 */
	public static final String DELETE_ARTICLE_TYPE_GROUP = "DeleteArticleType";
	private static final String ARTICLE_TYPE_TREE_NAV = "ArticleTypeTreeNav";
	public static final String UNIQENESS_ID = "UNIQENESS_ID";
	/**
	 * Passed as the configuration id to the superclass constructor and returned by getUiConfig, so
	 * both resolve to the same configurable item.
	 */
	private static final IConfigurableUiItem CURRENT_UI_CONFIG = ArticleTypeModuleViewConfigItem.VIEW_ARTICLETYPES; 
 	/**
 	 * Property id of the aspect list panel built in createAspectData.
 	 */
 	private static final IPropertyId ARTICLE_TYPE_ASPECTS_PROP_ID = DefaultPropertyId.valueOf("ArticleTypeAspects"); //$NON-NLS-1$
 	
	/**
	 * Not final because setContextProjectTypeId replaces it. The aspect data loader gets a
	 * supplier lambda and so reads the field at each call, while the drop listener in
	 * createAspectData receives the object held when that method ran.
	 */
	private KtyKeyObj ktyKey;

	/**
	 * Row id counter handed to AspectDataLoader through getNextAspectRowId; the first call returns
	 * 1 and each later call returns one more than the previous.
	 */
	private int nextAspectRowId = 1;
	
	private final CMCursorFactory cursorFactory;
	private final IArticleTypeHandler articleTypeHandler;
	private final IEditUserFieldDataProvider<FdfKeyObj> editUserFieldDataProvider;
	private final EditTranslationDataProvider editTranslationDataProvider;
	private final IMasterAccessor masterAccessor;
	private final ArticleTypeDelegatingDataLoader articleTypeDelegatingDataLoader;
	private final AspectDataLoader aspectDataLoader;
	
	/**
	 * The master table built by the most recent fillTable call; the next call reads its expanded
	 * rows and scroll positions to carry them over when the configuration id is unchanged.
	 */
	private ITablePropertyData<ITransferObject> tablePropertyData;
 
	private final AbstractSimpleDialog simpleDialog;
	/**
	 * Row objects of the current master selection, rebuilt in masterSelectionChanged. It is null
	 * until the first selection event, which is why every selection predicate checks it for null
	 * before looking at its size or first element.
	 */
	private List<ITransferObject> selectedRows;
	
	/**
	 * Assigned only in createTreeNavigatorData, so it stays null until that runs; fillTable and
	 * the article-type sort callback check it before use, while deleteArticleType uses it
	 * directly.
	 */
	private ITreeNavPropertyData<ArticleTypeTreeNavItem> treeNavPropertyData;

	private final static String ASSIGNMENTS_ACTIONSET = "ASSIGNMENTS_ACTIONSET";
	private final static String UNIQUENESS_ACTIONSET_ARTICLES = "UNIQUENESS_ACTIONSET_ARTICLES";
	/**
	 * Holds the assign, unassign, show-assigned toggle and sort actions; checkActionState enables
	 * and hides them as a group, with the sort action handled separately.
	 */
	private final PropertiesGroupActionSet propertyActionSet;
	/**
	 * Kept as a field so checkSortAction can enable its menu options and
	 * propagatesVisibilityPropertyActionSet can exclude it from hiding.
	 */
	private IPropertiesGroupAction sortAction;
	
	/**
	 * Object ids of the three extra options on the show toggle action;
	 * applyShowUnassignedToggleAction compares the chosen option against them.
	 */
	private static final String TOGGLE_SHOW_ASSIGNED = "TOGGLE_SHOW_ASSIGNED";
	private static final String TOGGLE_SHOW_UNASSIGNED = "TOGGLE_SHOW_UNASSIGNED";
	private static final String TOGGLE_SHOW_ALL = "TOGGLE_SHOW_ALL";
	/**
	 * Remembers the toggle choice across aspect switches: true means assigned rows only, false
	 * means unassigned rows only, neutral means both. changeAspect copies this state into the
	 * loader whenever a property aspect is selected.
	 */
	private final Tristate showAssignedUnassignedAll = new Tristate();
	
	/**
	 * When true, postCreationAction replaces the inherited content layout with this view's own
	 * tree/aspect/table layout.
	 */
	private final boolean runningInNewVaadin;
	/**
	 * Right-hand pane of the split layout; it holds the aspect list box and the master table, and
	 * fillTable places each rebuilt table into it.
	 */
	private final PropertiesGroup articleTypeDetails;
	/**
	 * The superclass is given the delegating data loader from the data provider and settings that
	 * declare copy support; the remaining fields are then taken from the same data provider.
	 * propertyActionSet must exist before customizeToolbar runs, and the aspect loader is created
	 * before any toolbar code so later listeners can rely on it.
	 */
	public ArticleTypeModuleView(int contextProjectTypeId, Locale locale, CMCursorFactory cursorFactory, AdminDataProvider dataProvider, ModelConfigurationAccessor configurationAccessor, AbstractSimpleDialog simpleDialog, boolean runningInNewVaadin) {
		
		super(dataProvider.getArticleTypeDelegatingDataLoader(), locale, CURRENT_UI_CONFIG.getId(), configurationAccessor, null, StandardModuleViewSettings.newSettings().setSupportsCopyAction(true), dataProvider);
		
		propertyActionSet = new PropertiesGroupActionSet(ASSIGNMENTS_ACTIONSET);
		
		this.cursorFactory = cursorFactory;
		this.runningInNewVaadin = runningInNewVaadin;
		articleTypeHandler = getAdminDataProvider().getArticleTypeHandler();
		
		// Only handlers that implement ProjectTypeContextAware receive the project type id; other
		// handlers are used without it.
		if(articleTypeHandler instanceof ProjectTypeContextAware ptca)
			ptca.setContextProjectTypeId(contextProjectTypeId);
		
		this.articleTypeDelegatingDataLoader = getAdminDataProvider().getArticleTypeDelegatingDataLoader();
		editUserFieldDataProvider = getAdminDataProvider().getEditUserFieldDataProvider();
		editTranslationDataProvider = getAdminDataProvider().getEditTranslationDataProvider();
		masterAccessor = getAdminDataProvider().getMasterAccessor();
		ktyKey = new KtyKeyObj(contextProjectTypeId);
		this.simpleDialog = simpleDialog;
		
		// The ktyKey supplier and the row-id method reference let the loader read the current
		// project type and draw fresh row ids on every load rather than fixing them at
		// construction.
		aspectDataLoader = new AspectDataLoader(cursorFactory, () -> ktyKey, this::getNextAspectRowId, resourceMgr);
		
		// Save results are passed through this adapter before afterSave receives them as the
		// adapted list.
		setSaveResultAdapter(new ArticleTypeSaveResultAdapter(this));
		
		customizeToolbar();
		
		uniquenessToolbar();
		
		// Inherited flag telling the superclass that this view lays out its own content area, done
		// in postCreationAction.
		useOwnContentLayout = this.runningInNewVaadin;
		articleTypeDetails = new PropertiesGroup("ArticleTypeDetails");
	}
	
	
	
	/**
	 * Builds the four property actions and registers them as one toolbar group. Assign and
	 * unassign share applyAssignAction with a boolean flag, the show toggle gets three extra menu
	 * options, and the sort action gets one option per sortable list. Each action is created with
	 * the config item id as both its object id and its configuration id, and its caption from the
	 * item's block text.
	 */
	private void customizeToolbar() {
		IPropertiesGroupAction assignAction = FACTORY.createAction(ArticleTypeModuleViewConfigItem.ACTION_ARTICLE_TYPE_PROPERTY_TYPES_ASSIGN.getId(), ArticleTypeModuleViewConfigItem.ACTION_ARTICLE_TYPE_PROPERTY_TYPES_ASSIGN.getId(), resourceMgr.getText(ArticleTypeModuleViewConfigItem.ACTION_ARTICLE_TYPE_PROPERTY_TYPES_ASSIGN.getBlockTextId()));
		propertyActionSet.addAction(assignAction);
		assignAction.addListener(e -> applyAssignAction(true));
		
		IPropertiesGroupAction unassignAction = FACTORY.createAction(ArticleTypeModuleViewConfigItem.ACTION_ARTICLE_TYPE_PROPERTY_TYPES_UNASSIGN.getId(), ArticleTypeModuleViewConfigItem.ACTION_ARTICLE_TYPE_PROPERTY_TYPES_UNASSIGN.getId(), resourceMgr.getText(ArticleTypeModuleViewConfigItem.ACTION_ARTICLE_TYPE_PROPERTY_TYPES_UNASSIGN.getBlockTextId()));
		propertyActionSet.addAction(unassignAction);
		unassignAction.addListener(e -> applyAssignAction(false));
		
		IPropertiesGroupAction showUnassignedToggleAction = FACTORY.createToggleAction(ArticleTypeModuleViewConfigItem.ACTION_ARTICLE_TYPE_PROPERTY_TYPES_SHOW_UNASSIGNED.getId(), ArticleTypeModuleViewConfigItem.ACTION_ARTICLE_TYPE_PROPERTY_TYPES_SHOW_UNASSIGNED.getId(), resourceMgr.getText(ArticleTypeModuleViewConfigItem.ACTION_ARTICLE_TYPE_PROPERTY_TYPES_SHOW_UNASSIGNED.getBlockTextId()));
		propertyActionSet.addAction(showUnassignedToggleAction);
		showUnassignedToggleAction.addListener(this::applyShowUnassignedToggleAction);
		
		showUnassignedToggleAction.addAdditionalOption(MenuOption.createMenuOption(resourceMgr.getText(ActionsResId.ShowAssigned), TOGGLE_SHOW_ASSIGNED));
		showUnassignedToggleAction.addAdditionalOption(MenuOption.createMenuOption(resourceMgr.getText(ActionsResId.ShowUnassigned), TOGGLE_SHOW_UNASSIGNED));
		showUnassignedToggleAction.addAdditionalOption(MenuOption.createMenuOption(resourceMgr.getText(ActionsResId.ShowAll), TOGGLE_SHOW_ALL));
		
		// Starts the toggle in the "assigned only" state; this only reaches the loader the next
		// time changeAspect runs for a property aspect or the user picks a toggle option.
		showAssignedUnassignedAll.setTrue();
		
		sortAction = FACTORY.createAction(ArticleTypeModuleViewConfigItem.ACTION_ARTICLE_TYPE_SORT_MAIN.getId(), ArticleTypeModuleViewConfigItem.ACTION_ARTICLE_TYPE_SORT_MAIN.getId(), resourceMgr.getText(ArticleTypeModuleViewConfigItem.ACTION_ARTICLE_TYPE_SORT_MAIN.getBlockTextId()));
		var sortOptions = new ArrayList<IMenuOption>();
		sortOptions.add(MenuOption.createMenuOption(resourceMgr.getText(ArticleTypeModuleViewConfigItem.ACTION_ARTICLE_TYPE_SORT_ARTICLE_TYPES.getBlockTextId()) , ArticleTypeModuleViewConfigItem.ACTION_ARTICLE_TYPE_SORT_ARTICLE_TYPES));
		sortOptions.add(MenuOption.createMenuOption(resourceMgr.getText(ArticleTypeModuleViewConfigItem.ACTION_ARTICLE_TYPE_SORT_PROPERTY_TYPE_ASSIGNMENTS.getBlockTextId()) , ArticleTypeModuleViewConfigItem.ACTION_ARTICLE_TYPE_SORT_PROPERTY_TYPE_ASSIGNMENTS));
		sortOptions.add(MenuOption.createMenuOption(resourceMgr.getText(ArticleTypeModuleViewConfigItem.ACTION_ARTICLE_TYPE_SORT_PRICE_PROPERTY_TYPE_ASSIGNMENTS.getBlockTextId()) , ArticleTypeModuleViewConfigItem.ACTION_ARTICLE_TYPE_SORT_PRICE_PROPERTY_TYPE_ASSIGNMENTS));
		// Each option carries its config item; showSortTypesDialog and checkSortAction later match
		// options by comparing item ids.
		sortAction.setAdditionalOptions(sortOptions);
		
		propertyActionSet.addAction(sortAction);
		sortAction.addListener(this::showSortTypesDialog);
		
		addToToolbar(propertyActionSet);
		
		// Action states are computed right away when allowed, so the new actions do not stay in
		// their default enabled state until the first selection.
		if(mayCheckActionState())
			checkActionState();
	}
	
	/**
	 * Adds a separate toolbar group with a single action that opens the field-uniqueness dialog
	 * for the selected article type.
	 */
	private void uniquenessToolbar() {
		PropertiesGroupActionSet uniquenessGroupActionSet = new PropertiesGroupActionSet(UNIQUENESS_ACTIONSET_ARTICLES);	
		IPropertiesGroupAction uniquenessGroupAction = FACTORY.createAction(ArticleTypeModuleViewConfigItem.ACTION_ARTICLE_TYPE_FIELDS_UNIQUENESS_DIALOG.getId(),
				ArticleTypeModuleViewConfigItem.ACTION_ARTICLE_TYPE_FIELDS_UNIQUENESS_DIALOG.getId(), resourceMgr.getText(ArticleTypeModuleViewConfigItem.ACTION_ARTICLE_TYPE_FIELDS_UNIQUENESS_DIALOG.getBlockTextId()));
		uniquenessGroupActionSet.addAction(uniquenessGroupAction);
		uniquenessGroupAction.addListener(e -> callUniquenessDialod());
		addToToolbar(uniquenessGroupActionSet);
	}
	
	@Override
	public void postCreationAction(boolean noNextPostCreationCall) {
		super.postCreationAction(noNextPostCreationCall);
		
		if(runningInNewVaadin) {
			
			String aspectBoxId = "AspectBox";
			int aspectBoxWidth = 200;
			IFHBox aspectBox = FACTORY_LAYOUT.createHBox(aspectBoxId);
			aspectBox.setWidth(aspectBoxWidth);
			aspectBox.addChild(createAspectData());
			
			List<IFrameworkObject> children = articleTypeDetails.getChildren();
			// If the details group still begins with an aspect box from a previous call, it is
			// removed so the group does not show two aspect lists.
			if(!children.isEmpty() && children.get(0).getObjectId().equals(aspectBoxId))
				articleTypeDetails.removeChild(children.get(0));
			
			articleTypeDetails.setLayoutGroup(true);
			articleTypeDetails.setHorizontalVertical(false);
			articleTypeDetails.setUseSpacingBetweenItems(false);
			articleTypeDetails.addChild(aspectBox);
			
			IFHDividedBox articleTypeSplitBox = FACTORY_LAYOUT.createHDividedBox("ArticleTypeSplitBox");
			articleTypeSplitBox.addChild(createTreeNavigatorData());
			articleTypeSplitBox.addChild(articleTypeDetails);
			
			IFVBox contentBox = FACTORY_LAYOUT.createVBox("ArticleTypeContentBox");
			contentBox.addChild(articleTypeSplitBox);
			
			getContentAreaLayout().removeAllChildren();
			getContentAreaLayout().addChild(contentBox);
		}
	}


	/**
	 * Maps the chosen toggle option onto the loader's two show flags and the tristate, then
	 * reloads the table. Assigned gives flags (assigned=true, unassigned=false) and tristate true;
	 * unassigned gives (false, true) and false; any other option id, including TOGGLE_SHOW_ALL,
	 * gives (true, true) and neutral.
	 */
	private void applyShowUnassignedToggleAction(PropertiesGroupActionEvent e) {
		
		IMenuOption option = e.getAdditionalOption();

		if(option.getObjectId().equals(TOGGLE_SHOW_ASSIGNED)) {
			articleTypeDelegatingDataLoader.setShowUnassigned(false);
			articleTypeDelegatingDataLoader.setShowAssigned(true);
			showAssignedUnassignedAll.setTrue();
		}
		else if(option.getObjectId().equals(TOGGLE_SHOW_UNASSIGNED)) {
			articleTypeDelegatingDataLoader.setShowUnassigned(true);
			articleTypeDelegatingDataLoader.setShowAssigned(false);
			showAssignedUnassignedAll.setFalse();
		}
		else {
			articleTypeDelegatingDataLoader.setShowAssigned(true);
			articleTypeDelegatingDataLoader.setShowUnassigned(true);
			showAssignedUnassignedAll.setNeutral();
		}
		
		fillTable();
	}
	
	/**
	 * Opens the sort dialog that matches the chosen menu option; with no option, or an option
	 * matching none of the three ids, nothing happens. context2 is set before the dialog is
	 * created so a ComoException is logged with the class name followed by the suffix of the
	 * branch that failed.
	 */
	private void showSortTypesDialog(PropertiesGroupActionEvent event) {

		String context = getSimpleName(this);
		String context2 = "";
		IMenuOption selected = event.getAdditionalOption();

		try {

			if(selected != null && ArticleTypeModuleViewConfigItem.ACTION_ARTICLE_TYPE_SORT_PROPERTY_TYPE_ASSIGNMENTS.getId().equals(selected.getId())) {

				context2 = " - Cannot sort article type properties!";
				// The dialog gets its own loader created from the delegating loader and restricted
				// to assigned rows only, so the user sorts exactly the assignments and the toggle
				// filter on the main table is not changed. After sorting, refreshMasterData
				// reloads the table and keeps the selection.
				SortPropertyTypeAssignmentsDialog sortPropertyTypesDialogViewModel = new SortPropertyTypeAssignmentsDialog(cursorFactory, masterAccessor, ktyKey);
				ArticleTypeArtPropsDataLoader dataLoader = articleTypeDelegatingDataLoader.createAssignedArticlePropsDataLoader();
				dataLoader.setColumnValueProvider(new SortPropertyTypeAssignmentsDialog.CustomFieldDefColumnValueProvider(locale, resourceMgr));
				dataLoader.setShowAssigned(true);
				dataLoader.setShowUnassigned(false);
				sortPropertyTypesDialogViewModel.showSortDialog(dataLoader, this::refreshMasterData);
			}
			else if(selected != null && ArticleTypeModuleViewConfigItem.ACTION_ARTICLE_TYPE_SORT_PRICE_PROPERTY_TYPE_ASSIGNMENTS.getId().equals(selected.getId())) {

				context2 = " - Cannot sort price properties!";
				SortPricePropertyTypeAssignmentsDialog sortPropertyTypesDialogViewModel = new SortPricePropertyTypeAssignmentsDialog(cursorFactory, masterAccessor, ktyKey);
				ArticleTypePricePropsDataLoader dataLoader = articleTypeDelegatingDataLoader.createAssignedPricePropsDataLoader();
				dataLoader.setShowAssigned(true);
				dataLoader.setShowUnassigned(false);
				sortPropertyTypesDialogViewModel.showSortDialog(dataLoader, this::refreshMasterData);
			}
			else if(selected != null && ArticleTypeModuleViewConfigItem.ACTION_ARTICLE_TYPE_SORT_ARTICLE_TYPES.getId().equals(selected.getId())) {

				context2 = " - Cannot sort article types!";
				// The article-type sort refreshes the tree rather than the table. The callback
				// remembers the selected column and item index, refreshes the tree, selects index
				// -1 in that column and then the remembered index, so the same position is
				// selected again after the refresh.
				SortArticleTypesDialog sortArticleTypesDialog = new SortArticleTypesDialog(cursorFactory, masterAccessor, getArticleTypeKey());
				ArticleTypeTreeNavItemAccessor dataLoader = new ArticleTypeTreeNavItemAccessor(articleTypeHandler);
				sortArticleTypesDialog.showSortDialog(dataLoader, () -> {
					if(treeNavPropertyData != null) {
						int selectedColumnIndex = treeNavPropertyData.getSelectedColumnIndex();
						int selectedtemIndex = treeNavPropertyData.getSelectedItemIndex();
						treeNavPropertyData.refresh();
						treeNavPropertyData.selectItem(selectedColumnIndex, -1);
						treeNavPropertyData.selectItem(selectedColumnIndex, selectedtemIndex);
					}
				});
			}
		} 
		catch (ComoException e) {
			logAndThrowRTException(context + context2, e);
		}
	}
	
	/**
	 * Assignment only has meaning for the two property aspects; in every other aspect the action
	 * does nothing.
	 */
	private void applyAssignAction(boolean doAssign) {
		
		ArticleTypeAspect currAspect = articleTypeDelegatingDataLoader.getAspect();
    	
    	if(ArticleTypeAspect.PRICE_PROPS.equals(currAspect)) 
    		assignPty(doAssign);
    	else if(ArticleTypeAspect.ARTICLE_PROPS.equals(currAspect)) 
    		assignFty(doAssign);
	}

	/**
	 * Assigns or unassigns the selected price property rows to the selected article type; it does
	 * nothing without a selection or without an article type. Assigning runs at once. Unassigning
	 * first sums, over the filtered keys, the number of property values that exist for each, and
	 * shows the assignment count and that sum in a yes/no warning, e.g. two keys with 3 and 4
	 * values give the arguments {2, 7}. Only YES starts the work inside a progress dialog.
	 */
	private void assignPty(boolean doAssign) {
		Map<PtyKeyObj, Boolean> selectedPtyKeys = getPtyKeysSelection();
		AtyKeyObj atyKey = getArticleTypeKey();
		
		if(!selectedPtyKeys.isEmpty() && atyKey != null) { 
			// Keeps only rows whose state changes: for assign the unassigned ones, for unassign
			// the assigned ones. If nothing is left, the warning shows zero counts and the call
			// still runs with an empty list.
			List<PtyKeyObj> filtered = filterProperties(doAssign, selectedPtyKeys);
			
			if(!doAssign) {
				
				PropertiesGroup group = new PropertiesGroup(DELETE_ARTICLE_TYPE_GROUP);
				group.setLayoutGroup(true);
				group.setHorizontalVertical(true);
				group.setUseSpacingBetweenItems(true);
				
				int noDelAssigments = filtered.size();
				int noDelProperties = 0;
				
				for(PtyKeyObj pty : filtered) {
					try {
						noDelProperties += getAdminDataProvider().getPropertyTypeDataProvider().getNumberOfProperties(pty);
					} catch (ComoException e) {
						logAndThrowRTException(getAssignUnassignErrorMsg(doAssign), e);
					}
				}
				
				String text = getResourceMgr().getText(CommonResourcesResId.DeletePozWarning);
				text = CMResourceFormat.bind(text, new Object[] {
						noDelAssigments,
						noDelProperties});
				
				group.addPropertyData(FACTORY.createLabelData(DefaultPropertyId.valueOf(TasksResId.DeleteArticleTypeUserFieldQuestion.name()), text));
				
				final String dialogTitle = getResourceMgr().getText(TasksResId.UnassignPropertiesTitle);
				final BlockTextId progressTextId = TasksResId.UnassignPropertiesProgress;
				
				simpleDialog.showCustomDialog(dialogTitle, group, AbstractSimpleDialog.YES_NO, type-> {
					
					if(IPEDialog.ButtonId.YES.equals(type)) {
						
						Runnable taskDelete = () -> {
							doAssignUnassignPty(filtered, atyKey, doAssign);
						};
						
						simpleDialog.showProgressDialog(dialogTitle, getResourceMgr().getText(progressTextId), null, taskDelete);
					}
				});
			}
			else 
				doAssignUnassignPty(filtered, atyKey, doAssign);
		}
	}

	/**
	 * Runs the assignment change through the property type data provider, rebuilds the table and
	 * clears the master selection, because the previously selected rows may no longer appear under
	 * the current show filter.
	 */
	private void doAssignUnassignPty(List<PtyKeyObj> propertyTypes, AtyKeyObj atyKey, boolean doAssign) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			getAdminDataProvider().getPropertyTypeDataProvider().assignPropertiesToAty(propertyTypes, atyKey, doAssign);					
			fillTable();
			getMasterData().setValue(Collections.emptyList());
		} catch (ComoException e) {
			logAndThrowRTException(getAssignUnassignErrorMsg(doAssign), e);
		}
	}

	/**
	 * Same flow as assignPty for article property rows, with two differences: the warning counts
	 * property values across the list returned by getArticleTypeChildren rather than per key
	 * alone, and the confirmation uses showConfirmDialog with YES_NO buttons instead of a custom
	 * group. Errors while counting go to logAndThrowRTException with the assign/unassign message.
	 */
	private void assignFty(boolean doAssign) {
		Map<FtyKeyObj, Boolean> selectedFtyKeys = getFtyKeysSelection();
		AtyKeyObj atyKey = getArticleTypeKey();
		
		if(!selectedFtyKeys.isEmpty() && atyKey != null) {
			List<FtyKeyObj> filtered = filterProperties(doAssign, selectedFtyKeys);
			
			if(!doAssign) {
				
				int noDelAssigments = filtered.size();
				int noDelProperties = 0;
				
				List<AtyKeyObj> articleTypeList = getArticleTypeChildren();
				
				for(FtyKeyObj fty : filtered) {
					try {
						noDelProperties += getAdminDataProvider().getPropertyTypeDataProvider().getNumberOfProperties(List.of(fty), articleTypeList);
					} catch (ComoException e) {
						logAndThrowRTException(getAssignUnassignErrorMsg(doAssign), e);
					}
				}
				
				String text = getResourceMgr().getText(CommonResourcesResId.DeleteFazWarning);
				text = CMResourceFormat.bind(text, new Object[] {
						noDelAssigments,
						noDelProperties});
				
				final String dialogTitle = getResourceMgr().getText(TasksResId.UnassignPropertiesTitle);
				final BlockTextId progressTextId = TasksResId.UnassignPropertiesProgress;
				
				simpleDialog.showConfirmDialog(dialogTitle, text, type-> {
					
					if(IPEDialog.ButtonId.YES.equals(type)) {
						
						Runnable taskDelete = () -> {
							doAssignUnassignFty(filtered, atyKey, doAssign);
						};
						
						simpleDialog.showProgressDialog(dialogTitle, getResourceMgr().getText(progressTextId), null, taskDelete);
					}
				}, 
				AbstractSimpleDialog.YES_NO);
			}
			else 
				doAssignUnassignFty(filtered, atyKey, doAssign);
		}
	}

	/**
	 * Keeps the keys whose value, the row's unassigned flag, equals doAssign. Example: {A=true,
	 * B=false} gives [A] when assigning and [B] when unassigning. Results follow the map's
	 * iteration order, not the on-screen selection order, since the callers build the map as a
	 * HashMap.
	 */
	private <T extends DataSetKey> List<T> filterProperties(boolean doAssign, Map<T, Boolean> selectedFtyKeys) {
		List<T> filtered = new ArrayList<>();
		
		for(Map.Entry<T, Boolean> fty : selectedFtyKeys.entrySet()) {
			boolean unassigned = fty.getValue().booleanValue();
			
			if(doAssign == unassigned)
				filtered.add(fty.getKey());
		}
		return filtered;
	}

	private String getAssignUnassignErrorMsg(boolean doAssign) {
		return doAssign ? "Cannot assign property!" : "Cannot unassign property!";
	}
	
	/**
	 * Reads the article type hierarchy of the current project type and returns the keys of every
	 * descendant of the selected article type. A ComoException is logged and results in an empty
	 * list, so the caller's count then covers no article types.
	 */
	private List<AtyKeyObj> getArticleTypeChildren() {
		List<ArticleType> articleTypeChildren = new ArrayList<>();
		
		try {
			ArticleTypeHierarchyAccessor accessor = getMasterDataAccessor().getArticleTypes(new KtyKeyObj(ktyKey));
			articleTypeChildren = accessor.getArticleTypeAllChildren(getArticleTypeKey());
		} catch (ComoException e1) {
			Logger.APPLICATION.error("An error occurred on retriving article type children list.", e1);
		}
		
		return articleTypeChildren.stream().map(ArticleType::getArticleTypeDataKey).toList();
	}
	
	/**
	 * Besides assigning and reloading like doAssignUnassignPty, it clears the TYPES stamp of the
	 * master data accessor before the table is rebuilt; the price path does not clear it.
	 */
	private void doAssignUnassignFty(List<FtyKeyObj> propertyTypes, AtyKeyObj atyKey, boolean doAssign) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			getAdminDataProvider().getPropertyTypeDataProvider().assignArtPropertiesToAty(propertyTypes, atyKey, doAssign);					
			
			masterAccessor.getMasterDataAccessor().clear(StampId.TYPES);
			
			fillTable();
			getMasterData().setValue(Collections.emptyList());
		} catch (ComoException e) {
			logAndThrowRTException(getAssignUnassignErrorMsg(doAssign), e);
		}
	}

	/**
	 * Builds key-to-unassigned-flag entries from the selected rows, but only in the price property
	 * aspect; elsewhere it returns an empty map. Only the first selected row is type-checked
	 * before every row is cast. Rows with the same price property id collapse to one entry holding
	 * the last row's flag.
	 */
	private Map<PtyKeyObj, Boolean> getPtyKeysSelection() {
		Map<PtyKeyObj, Boolean> selected = new HashMap<>();
		
		ArticleTypeAspect currentAspect = articleTypeDelegatingDataLoader.getAspect();
    	
    	if(ArticleTypeAspect.PRICE_PROPS.equals(currentAspect)) {
    		List<ITransferObject> selectedTransObjs = getSelectedTransferObject(getMasterSelection());
		
			if(!selectedTransObjs.isEmpty() && selectedTransObjs.get(0) instanceof FieldDefModel) {
				
				for(ITransferObject s : selectedTransObjs) {
					FieldDefModel m = (FieldDefModel) s;
					selected.put(new PtyKeyObj(m.getPtyId()), m.isUnassigned());
				}
			}
    	}
		
		return selected;
	}
	
	/**
	 * Counterpart of getPtyKeysSelection for the article property aspect, keyed by the row's
	 * FtyKeyObj id instead of its price property id.
	 */
	private Map<FtyKeyObj, Boolean> getFtyKeysSelection() {
		Map<FtyKeyObj, Boolean> selected = new HashMap<>();
		
		ArticleTypeAspect currentAspect = articleTypeDelegatingDataLoader.getAspect();
    	
    	if(ArticleTypeAspect.ARTICLE_PROPS.equals(currentAspect)) {
    		List<ITransferObject> selectedTransObjs = getSelectedTransferObject(getMasterSelection());
		
			if(!selectedTransObjs.isEmpty() && selectedTransObjs.get(0) instanceof FieldDefModel) {
				
				for(ITransferObject s : selectedTransObjs) {
					FieldDefModel m = (FieldDefModel) s;
					selected.put(new FtyKeyObj(m.getFtyId()), m.isUnassigned());
				}
			}
    	}
		
		return selected;
	}
	
	public ITreeNavPropertyData<ArticleTypeTreeNavItem> getTreeNavPropertyData() {
		return treeNavPropertyData;
	}

	/**
	 * Builds the article type tree navigator, 620 wide and full height, wires selection changes to
	 * articleTypeChange and preselects the first item of column 0 when the tree has root items.
	 * The result is stored in treeNavPropertyData so fillTable and the sort and delete handlers
	 * can read the tree selection.
	 */
	public ITreeNavPropertyData<ArticleTypeTreeNavItem> createTreeNavigatorData() {
		final int abouveTwoColumn = 620;
		IPropertyId treeNavPropertyId = DefaultPropertyId.valueOf(ARTICLE_TYPE_TREE_NAV);
		ArticleTypeTreeNavItemAccessor articleTypeTreeNavItemAccessor = new ArticleTypeTreeNavItemAccessor(articleTypeHandler);
		DefaultTreeNavPropertyData<ArticleTypeTreeNavItem> data = new DefaultTreeNavPropertyData<>(treeNavPropertyId, articleTypeTreeNavItemAccessor);
		
		data.setWidth(abouveTwoColumn);
		
		data.setPercentHeight(100);
		data.addPropertyChangeListener(this::articleTypeChange);
		
		List<ArticleTypeTreeNavItem> rootItems = articleTypeTreeNavItemAccessor.getRootItems();
		
		if(!rootItems.isEmpty()) 
			data.selectItem(0, 0);
		
		treeNavPropertyData = data;
		return data;
	}

	private void articleTypeChange(PEPropertyChangeEvent event) {
		// The id falls back to 0 when there is no event or the event value is not a tree item, so
		// the loader is told that no article type is selected.
		int selectedArticleTypeId = event != null && event.getSource().getValue() instanceof ArticleTypeTreeNavItem attni ? attni.getArticleType().getArticleTypeData().getAtykeyi() : 0;
		articleTypeDelegatingDataLoader.setSelectedArticleTypeId(selectedArticleTypeId);
		fillTable();
		
		// A basics row model for the selected id lets the loader compute that article type's row
		// key, which is then set as the master selection so the table highlights the article type
		// just picked in the tree. With id 0 the model is still built, from AtyKeyObj(0).
		ArticleTypeBasicsRowModel basicsRowModel = ArticleTypeConverter.getInstance(new AtyKeyObj(selectedArticleTypeId), null);
	
		String rowKey = new DefaultEntryKey(articleTypeDelegatingDataLoader.getRowKey(basicsRowModel)).toString();
		getMasterData().setValue(List.of(rowKey));
		
		if(mayCheckActionState())
			checkActionState();
	}
	
	/**
	 * Builds the aspect list from every row of the aspect loader with the first row preselected.
	 * Picking another aspect while edits are pending asks whether to save: OK saves and then
	 * switches, NO drops the dirty flag and switches, and any other answer leaves the loader on
	 * the old aspect. A save failure is rethrown wrapped in PaladinoException. This dialog is
	 * obtained through AbstractSimpleDialog.getInstance() rather than the injected simpleDialog.
	 */
	public IListPanelPropertyData<AspectRow> createAspectData() {
		String caption = resourceMgr.getText(AdminViewResId.ArticleType_Aspect);
		List<AspectRow> allRows = aspectDataLoader.getAllRows();
		
		DefaultListPanelPropertyData<AspectRow> propertyData = new DefaultListPanelPropertyData<>(ARTICLE_TYPE_ASPECTS_PROP_ID, caption, allRows);
		propertyData.setSelectedIndex(0);
		propertyData.addPropertyChangeListener(event -> {
			if(isDirty()) {
				AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton -> {
					switch (pressedButton) {
					case OK:
						try {
							saveChanges(getProgressLogger(), null);
							changeAspect(propertyData);
						} catch (ComoException e) {
							throw new PaladinoException(e);
						}
						break;

					case NO:
						setDirty(false);
						changeAspect(propertyData);
						break;
						
					default:
						break;
					}
				};
				AbstractSimpleDialog.getInstance().showConfirmDialog("", resourceMgr.getText(CommonResourcesResId.SaveQuestion), buttonClickListener);
			}
			else
				changeAspect(propertyData);
					
		});
		
		// Rows dragged from the master table can be dropped on an aspect entry;
		// PropertiesDropListener handles the drop and then calls back to reload the table and
		// clear the selection.
		propertyData.setDropAllowed(true);
		propertyData.addDropListener(new PropertiesDropListener(cursorFactory, () -> {
			fillTable();
			getMasterData().setValue(Collections.emptyList());
		}, ktyKey, masterAccessor));
		
		return propertyData;
	}

	/**
	 * Pushes the chosen aspect and category into the loader, then reloads the table, reapplies the
	 * master selection, updates action states and reconfigures the view, in that order. A missing
	 * row yields a null aspect and category. For the two property aspects the tristate is turned
	 * back into show flags: true gives assigned only, false gives unassigned only, neutral gives
	 * both.
	 */
	private void changeAspect(DefaultListPanelPropertyData<AspectRow> propertyData) {
		AspectRow selectedAspectRow = propertyData.getValue();
		
		ArticleTypeAspect selectedAspect = selectedAspectRow != null ? selectedAspectRow.getAspect() : null;
		Integer selectedCategoryId = selectedAspectRow != null ? selectedAspectRow.getCategoryId() : null;
		
		articleTypeDelegatingDataLoader.setAspect(selectedAspect);
		articleTypeDelegatingDataLoader.setSelectedCategoryId(selectedCategoryId);
		
		
		if(ArticleTypeAspect.ARTICLE_PROPS.equals(selectedAspect) || ArticleTypeAspect.PRICE_PROPS.equals(selectedAspect)) {
			articleTypeDelegatingDataLoader.setShowAssigned(showAssignedUnassignedAll.isTrue() || showAssignedUnassignedAll.isNeutral());
			articleTypeDelegatingDataLoader.setShowUnassigned(showAssignedUnassignedAll.isFalse() || showAssignedUnassignedAll.isNeutral());
		}
		
		fillTable();
		proceedMasterSelection();
		
		if(mayCheckActionState())
			checkActionState();
			
		configure(configuration, uicModel, true, true, true);
	}
	
	/**
	 * The superclass handling of save results is skipped while the article property or article
	 * property field aspect is shown; every other aspect gets it.
	 */
	@Override
	protected void afterSave(List<String> adaptedSaveResult) {
		
		ArticleTypeAspect currentAspect = articleTypeDelegatingDataLoader.getAspect();
    	
		List<ArticleTypeAspect> excludedAspects = Arrays.asList(ArticleTypeAspect.ARTICLE_PROPS, ArticleTypeAspect.ARTICLE_PROPERTY_FIELDS);
		
    	if(!excludedAspects.contains(currentAspect)) 
    		super.afterSave(adaptedSaveResult);
	}
	
	/**
	 * Reloads the table while keeping the current selection keys; when the table had no value the
	 * selection is cleared instead. Any exception is logged and rethrown as ComoRuntimeException
	 * with a message that begins with the class name.
	 */
	@Override
	protected void refreshMasterData() {
		try {
			
			IStructuredSelectPropertyData masterData = getMasterData();
			
			if(masterData != null) {
				List<String> selectedValue = (List) masterData.getValue();
				
				fillTable();
				
				if(selectedValue != null)
					getMasterData().setValue(selectedValue);
				else
					getMasterData().setValue(Collections.emptyList());
			}
		} catch (Exception e) {
			String msg = getSimpleName(this) + " - An error occurred on refreshing the master data.";
			Logger.APPLICATION.error(msg, e);
			throw new ComoRuntimeException(msg, e);
		}
	}
	
	/**
	 * After the superclass handles the change, the selected keys are resolved to row objects of
	 * the current table, in table order and without null rows, so the selection predicates below
	 * can inspect the models. The master data is cast to DefaultTablePropertyData here without a
	 * type check.
	 */
	@Override
	public void masterSelectionChanged(List<String> masterSelection) {
		
		super.masterSelectionChanged(masterSelection);
				
		selectedRows = ((DefaultTablePropertyData<ITransferObject>)getMasterData()).getRowData().stream().filter(item -> item != null && masterSelection.contains(item.getRealKey())).toList();
	
		if(mayCheckActionState())
			checkActionState();
	}
	
	/**
	 * True for exactly one selected row in the article field aspect that is an article-type user
	 * field: its master type is ARTICLE_TYPE, it has a field that is not FIELDTYPE_UNUSED, and its
	 * field number lies in 1..getFieldCount. With a field count of 10, numbers 1 to 10 pass and 0
	 * or 11 do not.
	 */
	private boolean isUserFieldsSelected(ArticleTypeAspect currentAspect) {
		
		if(selectedRows != null && 
				 selectedRows.size() == 1 && 
				 ArticleTypeAspect.ARTICLE_FIELDS.equals(currentAspect)) {
			
			if(selectedRows.get(0) instanceof FieldDefModel fieldDefModel)  {
				
				if((FieldDefType.ARTICLE_TYPE.getMasterType().equals(fieldDefModel.getMasterType()))			
						&&	fieldDefModel.getField() != null
						&&	!FieldTypesEnum.FIELDTYPE_UNUSED.equals(fieldDefModel.getField().getType())) {
				
					int fieldNumber = fieldDefModel.getFieldNumber();
					return fieldNumber > 0 && fieldNumber <= FieldDefType.ARTICLE_TYPE.getFieldCount();
				}
			} 
		}

		return false;
	}
	
	/**
	 * Same test as isUserFieldsSelected for the price field aspect, using the ARTICLE_TYPE_PRICE
	 * master type and its field count.
	 */
	private boolean isPriceUserFieldsSelected(ArticleTypeAspect currentAspect) {
		
		if(selectedRows != null && 
				 selectedRows.size() == 1 && 
				 ArticleTypeAspect.PRICE_FIELDS.equals(currentAspect)) {
			
			if(selectedRows.get(0) instanceof FieldDefModel fieldDefModel)  {
				
				if((FieldDefType.ARTICLE_TYPE_PRICE.getMasterType().equals(fieldDefModel.getMasterType()))			
						&&	fieldDefModel.getField() != null
						&&	!FieldTypesEnum.FIELDTYPE_UNUSED.equals(fieldDefModel.getField().getType())) {
				
					int fieldNumber = fieldDefModel.getFieldNumber();
					return fieldNumber > 0 && fieldNumber <= FieldDefType.ARTICLE_TYPE_PRICE.getFieldCount();
				}
			} 
		}
		
		return false;
	}
	
	/**
	 * Same test for the article property aspect and ARTICLE_PROPERTY_TYPE rows, but the field
	 * number is parsed from the field's database name instead of read from the model.
	 */
	private boolean isArticlePropertyUserFieldsSelected(ArticleTypeAspect currentAspect) {
		
		if(selectedRows != null && 
				 selectedRows.size() == 1 && 
				 ArticleTypeAspect.ARTICLE_PROPS.equals(currentAspect)) {
			
			if(selectedRows.get(0) instanceof FieldDefModel fieldDefModel)  {
				
				if((FieldDefType.ARTICLE_PROPERTY_TYPE.getMasterType().equals(fieldDefModel.getMasterType()))			
						&&	fieldDefModel.getField() != null
						&&	!FieldTypesEnum.FIELDTYPE_UNUSED.equals(fieldDefModel.getField().getType())) {
				
					int fieldNumber = FieldDefConverter.getFieldNumberFromDbFieldName(fieldDefModel.getField().getDBFieldName());
					return fieldNumber > 0 && fieldNumber <= FieldDefType.ARTICLE_PROPERTY_TYPE.getFieldCount();
				}
			} 
		}
		
		return false;
	}
	
	/**
	 * Weaker than the user-field checks: a single price-aspect row with the ARTICLE_TYPE_PRICE
	 * master type and a positive field number qualifies, with no upper bound and no check of the
	 * field itself.
	 */
	private boolean isPricePropertiesSelected(ArticleTypeAspect currentAspect) {
		
		return (selectedRows != null && 
				 selectedRows.size() == 1 && 
				 ArticleTypeAspect.PRICE_PROPS.equals(currentAspect)		
				&&	selectedRows.get(0) instanceof FieldDefModel fieldDefModel
				&&	(FieldDefType.ARTICLE_TYPE_PRICE.getMasterType().equals(fieldDefModel.getMasterType())
						&&	fieldDefModel.getFieldNumber() > 0));
	}
	
	private boolean isArticleTypeBasicSelected(ArticleTypeAspect currentAspect) {
		
		return (selectedRows != null && 
				 selectedRows.size() == 1 && 
				 ArticleTypeAspect.BASICS.equals(currentAspect)		
				&&	selectedRows.get(0) instanceof ArticleTypeBasicsRowModel);
	}
	
	/**
	 * Does not look at the selection: true whenever the article property aspect is showing the
	 * properties of a category, i.e. the loader's category key is non-zero.
	 */
	private boolean isArticlePropertiesOfCategorySelected(ArticleTypeAspect currentAspect,int categoryKey) {
		
		return 	ArticleTypeAspect.ARTICLE_PROPS.equals(currentAspect)
				&& categoryKey != 0;
	}
	
	/**
	 * True when the article property aspect is showing the category list (category key 0) and
	 * exactly one category row, a StructuredDataTO, is selected.
	 */
	private boolean isArticlePropertyCategorySelected(ArticleTypeAspect currentAspect,int categoryKey) {
		
		return 	(selectedRows != null) &&  
				ArticleTypeAspect.ARTICLE_PROPS.equals(currentAspect)
				&&  categoryKey == 0 
				&& selectedRows.size() == 1 && 
				selectedRows.get(0) instanceof StructuredDataTO ;
	}
	
	/**
	 * Needs a selected article type and a top-level property row, one with a blank parent key, as
	 * the first selected row. More rows may be selected, so callers that act on a single row add
	 * hasExactlyOneSelectedRow.
	 */
	private boolean isArticlePropertyTypeSelected(ArticleTypeAspect currentAspect) {
		
		AtyKeyObj atyKey = getArticleTypeKey();
		
		return atyKey != null && selectedRows != null && !selectedRows.isEmpty() && 
				ArticleTypeAspect.ARTICLE_PROPS.equals(currentAspect)
				&& selectedRows.getFirst() instanceof FieldDefModel fieldDefModel
				&& StringUtils.isBlank(fieldDefModel.getParentKey());
	}
	
	private boolean hasExactlyOneSelectedRow() {
		return selectedRows != null && selectedRows.size() == 1;
	}
	
	/**
	 * Like isArticlePropertyTypeSelected for a single row, but matched by the prefix of the row's
	 * database name instead of its parent key.
	 */
	private boolean isArticlePropertyTypeUserfieldSelected(ArticleTypeAspect currentAspect) {
		
		AtyKeyObj atyKey = getArticleTypeKey();
		
		return atyKey != null && selectedRows != null && selectedRows.size() == 1 &&
				ArticleTypeAspect.ARTICLE_PROPS.equals(currentAspect)
				&& selectedRows.get(0) instanceof FieldDefModel fieldDefModel
				&& fieldDefModel.getDbName().startsWith("aflvf");
	}
	
	public boolean isRunningInNewVaadin() {
		return runningInNewVaadin;
	}
	
	/**
	 * Recomputes the state of the standard file actions and then of the property actions. Actions
	 * whose id is not a StandardModuleViewAction are skipped. NEW depends on aspect, article type
	 * and dirty state; COPY stays off although the settings declare copy support; SAVE needs
	 * unsaved and valid edits; RESET needs unsaved edits; REFRESH needs none; DELETE depends on
	 * the selection; anything else is enabled. The null checks let this run while the loader field
	 * is still unset.
	 */
	@Override
	protected void checkActionState() {
		
		if(!mayCheckActionState())
			return;
		
		boolean dirty = isDirty();
		boolean valid = isDetailsModelValid();

		ArticleTypeAspect currentAspect = articleTypeDelegatingDataLoader != null ? articleTypeDelegatingDataLoader.getAspect() : null; 
		int categoryKey = articleTypeDelegatingDataLoader != null ? articleTypeDelegatingDataLoader.getCategoryKey() : 0;
		AtyKeyObj atyKey = getArticleTypeKey();
		
		boolean enabled;
		
		List<String> masterSelection;
		
		if(masterData != null && masterData.getValue() != null)
			masterSelection = masterData.getValue();
		else
			masterSelection = Collections.emptyList();
		
		for(IPropertiesGroupAction groupAction : fileActionSet.getActions()) {
			
			StandardModuleViewAction action = StandardModuleViewAction.getEnum(groupAction.getObjectId());
			
			if(action == null)
				continue;
			
			switch (action) {
			
			case NEW:
				enabled = isNewActionEnable(currentAspect, atyKey, dirty);
				break;
			case COPY:
				enabled = false;
				break;
			case SAVE:
				enabled = dirty && valid;
				break;
			case RESET:
				enabled = dirty;
				break;
			case REFRESH:
				enabled = !dirty;
				break;
			case DELETE:
				enabled = isDeleteActionEnable(currentAspect, categoryKey, masterSelection);
				break;
			default:
				enabled = true;
				break;
			}
			
			setPropertiesGroupActionEnable(groupAction, enabled);
		}
		
		// Order matters: checkPropertyActionSet disables the sort action because its id matches
		// none of its cases, and checkSortAction, called afterwards, enables it again.
		checkPropertyActionSet(currentAspect);
		
		checkSortAction(currentAspect, atyKey);
		
		propagatesVisibilityPropertyActionSet(currentAspect, categoryKey);
	}
	
	/**
	 * Every action in the property set starts disabled. Assign is enabled when the current price
	 * rows or selected article property rows include an unassigned one, unassign when they include
	 * an assigned one, and the show toggle in either property aspect. Article property rows count
	 * only when isArticlePropertyTypeSelected holds, while the price aspect needs no such check.
	 */
	private void checkPropertyActionSet(ArticleTypeAspect currentAspect) {
		
		if(propertyActionSet != null) {
			
			for(IPropertiesGroupAction propAction : propertyActionSet.getActions()) {
				boolean enabled = false;
				
				boolean isPropTypesAssigned = propAction.getObjectId().equals(ArticleTypeModuleViewConfigItem.ACTION_ARTICLE_TYPE_PROPERTY_TYPES_ASSIGN.getId());
				boolean isPropTypesUnAssigned = propAction.getObjectId().equals(ArticleTypeModuleViewConfigItem.ACTION_ARTICLE_TYPE_PROPERTY_TYPES_UNASSIGN.getId());
				boolean isPropTypesShowUnAssigned = propAction.getObjectId().equals(ArticleTypeModuleViewConfigItem.ACTION_ARTICLE_TYPE_PROPERTY_TYPES_SHOW_UNASSIGNED.getId());
				
				if(isPropTypesAssigned && ArticleTypeAspect.PRICE_PROPS.equals(currentAspect)) {
					enabled = ptySelectionContainsUnassigned();
				}
				else if(isPropTypesAssigned && isArticlePropertyTypeSelected(currentAspect)) {
					enabled = ftySelectionContainsUnassigned();
				}
				else if(isPropTypesUnAssigned && ArticleTypeAspect.PRICE_PROPS.equals(currentAspect)) {
					enabled = ptySelectionContainsAssigned();
				}
				else if(isPropTypesUnAssigned && isArticlePropertyTypeSelected(currentAspect)) {
					enabled = ftySelectionContainsAssigned();
				}
				else if(isPropTypesShowUnAssigned) {
					enabled = ArticleTypeAspect.ARTICLE_PROPS.equals(currentAspect) || ArticleTypeAspect.PRICE_PROPS.equals(currentAspect);
				}
				
				setPropertiesGroupActionEnable(propAction, enabled);
			}
		}
	}
	
	/**
	 * setEnabled is called only when the state actually differs.
	 */
	private void setPropertiesGroupActionEnable(IPropertiesGroupAction propAction, boolean enabled) {
		if(propAction.isEnabled() != enabled)
			propAction.setEnabled(enabled);
	}
	
	/**
	 * Enables the sort action and then its options: property-assignment sorting only in the
	 * article property aspect and price-assignment sorting only in the price property aspect, both
	 * requiring a selected article type. The article-type sorting option is left as it is. The
	 * options list is set again after each change.
	 */
	private void checkSortAction(ArticleTypeAspect currentAspect, AtyKeyObj atyKey) {
		if(sortAction != null) {
			
			sortAction.setEnabled(true); 
			
			List<IMenuOption> ops = sortAction.getOptions();
			Optional<IMenuOption> sortProp = ops.stream().filter(op -> ArticleTypeModuleViewConfigItem.ACTION_ARTICLE_TYPE_SORT_PROPERTY_TYPE_ASSIGNMENTS.getId().equals(op.getId())).findAny();
			
			if(sortProp.isPresent()) {
				sortProp.get().setEnabled(ArticleTypeAspect.ARTICLE_PROPS.equals(currentAspect) && atyKey != null);
				sortAction.setAdditionalOptions(ops);
			}
			
			sortProp = ops.stream().filter(op -> ArticleTypeModuleViewConfigItem.ACTION_ARTICLE_TYPE_SORT_PRICE_PROPERTY_TYPE_ASSIGNMENTS.getId().equals(op.getId())).findAny();
			
			if(sortProp.isPresent()) {
				sortProp.get().setEnabled(ArticleTypeAspect.PRICE_PROPS.equals(currentAspect) && atyKey != null);
				sortAction.setAdditionalOptions(ops);
			}
		}
	}
	
	/**
	 * Shows or hides every property action except the sort action, so sorting stays reachable in
	 * aspects where assigning does not apply.
	 */
	private void propagatesVisibilityPropertyActionSet(ArticleTypeAspect currentAspect, int categoryKey) {
		
		if(articleTypeDelegatingDataLoader != null) {
			
			boolean visible = isPropertyActionSetVisible(currentAspect, categoryKey); 

			propertyActionSet.getChildren().stream().filter(IPropertiesGroupAction.class::isInstance).map(IPropertiesGroupAction.class::cast).filter(item -> !item.equals(sortAction)).toList()
					.forEach(item -> item.setVisible(visible));
		}
	}
	
	

	/**
	 * NEW is offered in the basics aspect, or in either property aspect once an article type is
	 * selected, and never while edits are pending.
	 */
	private boolean isNewActionEnable(ArticleTypeAspect currentAspect, AtyKeyObj atyKey, boolean dirty) {
		
		boolean enabled = ArticleTypeAspect.BASICS.equals(currentAspect) 
				|| (ArticleTypeAspect.ARTICLE_PROPS.equals(currentAspect) && atyKey != null)
				|| (ArticleTypeAspect.PRICE_PROPS.equals(currentAspect) && atyKey != null);
		
		return enabled && !dirty;
	}

	/**
	 * A category row can be deleted only while it holds no property types. A single top-level
	 * property row and a single property user-field row can be deleted. In any other case deletion
	 * needs exactly one selected key and an aspect other than article properties, so in that
	 * aspect rows of other kinds cannot be deleted.
	 */
	private boolean isDeleteActionEnable(ArticleTypeAspect currentAspect, int categoryKey, List<String> masterSelection) {
		
		boolean enabled = false;
		
		if(isArticlePropertyCategorySelected(currentAspect, categoryKey)) {
			HirKeyObj hirKey = new HirKeyObj(Integer.parseInt(((StructuredDataTO) selectedRows.get(0)).getKey()), 0);
			enabled = mayDeletePropertyCategory(hirKey); 
		}
		
		else if(isArticlePropertyTypeSelected(currentAspect) && hasExactlyOneSelectedRow())
			enabled = true;
		else if(isArticlePropertyTypeUserfieldSelected(currentAspect)) {
			enabled = true; 
		}
		else {
			boolean aspectMaches = !ArticleTypeAspect.ARTICLE_PROPS.equals(currentAspect);
			
			enabled = aspectMaches && masterSelection.size() == 1;
		}
		return enabled;
	}
	
	/**
	 * Price properties always show the assignment actions; article properties show them only while
	 * a category's properties are listed and no property user-field row is selected; other aspects
	 * hide them.
	 */
	private boolean isPropertyActionSetVisible(ArticleTypeAspect currentAspect, int categoryKey) {
		
		switch (currentAspect) {
		case PRICE_PROPS:
			return true;
		case ARTICLE_PROPS:
			return isArticlePropertiesOfCategorySelected(currentAspect, categoryKey) && !isArticlePropertyTypeUserfieldSelected(currentAspect);	
		default:
			return false;
		}
	}
	
	/**
	 * The map values are unassigned flags, so any true value means an unassigned row is selected;
	 * an empty selection gives false and keeps assign disabled.
	 */
	private boolean ptySelectionContainsUnassigned() {
		Map<PtyKeyObj, Boolean> sel = getPtyKeysSelection();	
		return sel.entrySet().stream().anyMatch(Map.Entry::getValue);
	}
	
	private boolean ftySelectionContainsUnassigned() {
		Map<FtyKeyObj, Boolean> sel = getFtyKeysSelection();	
		return sel.entrySet().stream().anyMatch(Map.Entry::getValue);
	}
	
	/**
	 * Any false value means an already assigned row is selected; an empty selection gives false
	 * and keeps unassign disabled.
	 */
	private boolean ptySelectionContainsAssigned() {
		Map<PtyKeyObj, Boolean> sel = getPtyKeysSelection();	
		return sel.entrySet().stream().anyMatch(entry -> entry.getValue().booleanValue() == false);
	}
	
	private boolean ftySelectionContainsAssigned() {
		Map<FtyKeyObj, Boolean> sel = getFtyKeysSelection();	
		return sel.entrySet().stream().anyMatch(entry -> entry.getValue().booleanValue() == false);
	}
	
	@Override
	protected IRemotelyAccessedPEModel createEditingModel(List<String> masterSelection) {
		
		IRemotelyAccessedPEModel editingModel = null;
		
		ArticleTypeAspect currentAspect = articleTypeDelegatingDataLoader.getAspect();
    	
    	if(masterSelection.size() == 1) {
    		KtyKeyObj projectTypeKey = new KtyKeyObj(ktyKey);
    		
    		AtyKeyObj atyKey = getArticleTypeKey();
    		
    		List<ITransferObject> selectedTransObjs = getSelectedTransferObject(masterSelection);
    		
    		if(!selectedTransObjs.isEmpty() && atyKey != null) {
    			
    			GenericPropertyOwnerEnum objectType = GenericPropertyOwnerEnum.CatalogType;
    			
    			switch (currentAspect) {
    			
    			case PRICE_PROPS: {
    				FieldDefModel selectedModel = (FieldDefModel) selectedTransObjs.get(0);
					
					String dbFieldName = selectedModel.getDbName();
    				PtyData ptyData = (PtyData) getAdminDataProvider().getDataLoader().load(new PtyKeyObj(selectedModel.getPtyId()));
    				PricePropertiesViewContext context = new PricePropertiesViewContext(projectTypeKey, atyKey);

    				EditTranslationModel editTranslationModel = new EditTranslationModel(this.editTranslationDataProvider,
							this.locale, LsoObjectTypesEnum.GENERIC_PROPERTY, ptyData.getPtykeyi(),
							dbFieldName, masterAccessor.getMasterDataAccessor(), context.getCurrentModelConfigurationId());
    				
    				editingModel = new PropertiesEditModel(ptyData, new EditPropertiesDataProviderLFC(cursorFactory, locale, new PricePropertiesViewContext(projectTypeKey, atyKey)), editTranslationModel, context, GenericPropertyOwnerEnum.Price);
    				break;
    			}
					
				case ARTICLE_PROPS:
					
					// A category row opens a category model for that existing category, its id
					// parsed from the row key; the final false is the value
					// createEditingModelForNewMode sets to true when creating a category.
					if(selectedTransObjs.get(0) instanceof StructuredDataTO) {
						StructuredDataTO selectedModel2 = (StructuredDataTO) selectedTransObjs.get(0);
						editingModel = new PropertyCategoryModel(masterAccessor.getMasterDataAccessor(), cursorFactory,
								this.getAdminDataProvider().getRightsChecker(), locale, HirDestinationTypeEnum.DEST_PROPTYPECATEGFOLDER,
								projectTypeKey.getKtykeyi(), Integer.parseInt(selectedModel2.getKey()), false);
					}
					else if(selectedTransObjs.get(0) instanceof FieldDefModel) {
						FieldDefModel selectedModel2 = (FieldDefModel) selectedTransObjs.get(0);
						
						// The row with database name "USER_FIELDS" gets no editor; null is
						// returned here directly instead of leaving the switch.
						if (selectedModel2.getDbName().equals("USER_FIELDS")) {
							return null;
						}
						
							{
						EditArticlePropertyDataProvider dpAP = new EditArticlePropertyDataProvider(cursorFactory,
								masterAccessor.getMasterDataAccessor(), locale, getAdminDataProvider().getRightsChecker(),simpleDialog);
							FtyKeyObj ftyKey = new FtyKeyObj(selectedModel2.getFtyId());
							HirKeyObj categoryKey = new HirKeyObj(articleTypeDelegatingDataLoader.getCategoryKey(), 0);
							GenericPropertyOwnerEnum objectType2 = GenericPropertyOwnerEnum.ArticleType;
							ScriptContentDataProvider scriptContentDataProvider = new ScriptContentDataProvider(ScriptContentDataHelper.getPlaceholderItems(locale, true,
									EnumTables.afl));
							
							String dbFieldName = selectedModel2.getDbName();
							
							// Rows whose database name has this prefix are edited as user fields
							// of the article type, composed with their translations, and the break
							// leaves the whole switch.
							if(dbFieldName != null && dbFieldName.startsWith("aflvf")) {
								
								FdfKeyObj fieldKey = FieldDefConverter.createKeyObj(selectedModel2);
								EditUserFieldModel<FdfKeyObj> editUserFieldModel = EditUserFieldModel.createForUserField(
										ArticleTypeModuleViewConfigItem.SUBGROUP_ARTICLE_PROPERTY_FIELDS_BRIDGE, masterAccessor, editUserFieldDataProvider, scriptContentDataProvider, 
										projectTypeKey, fieldKey,
										objectType2, atyKey, this);
								
								EditTranslationModel editTranslationModel = new EditTranslationModel(this.editTranslationDataProvider, this.locale, 
										LsoObjectTypesEnum.ArticleType, articleTypeDelegatingDataLoader.getSelectedArticleTypeId(), dbFieldName, masterAccessor.getMasterDataAccessor(), ArticleTypeModuleViewConfigItem.SUBGROUP_ARTICLE_PROPERTY_FIELDS_BRIDGE);
								
								editingModel = new ComposedInteractionModel(editUserFieldModel, editTranslationModel);
								break;
							}
							
							
							boolean isAssigned = false;
							
							// For an ordinary property type, whether it is assigned to this
							// article type decides the editor. Assigned gives an
							// article-type-specific translation keyed by article type and property
							// type, a property-type model with both flags set to true, and a
							// channel model when the project type has channels. Unassigned with a
							// positive id gives the property type's own translation and no channel
							// model; a non-positive id gives no translation model at all.
							AdminAssignedPropertyTO assignmentOfProperty = dpAP.loadAssignedProperty(atyKey, ftyKey);
							
							isAssigned = assignmentOfProperty != null && assignmentOfProperty.assigned;

							EditTranslationModel editTranslationModel;
							
							if (ftyKey.getFtykeyi() > 0 && isAssigned) {
								editTranslationModel = new EditTranslationModel(this.editTranslationDataProvider, this.locale, atyKey, ftyKey,
										"", masterAccessor.getMasterDataAccessor(), ArticleTypeModuleViewConfigItem.SUBGROUP_ARTICLE_TYPE_PROPERTIES_BRIDGE);
							} else if (ftyKey.getFtykeyi() > 0) {
								editTranslationModel = new EditTranslationModel(this.editTranslationDataProvider, this.locale,
										LsoObjectTypesEnum.PropertyType, ftyKey.getFtykeyi(),
										"", masterAccessor.getMasterDataAccessor(), ArticleTypeModuleViewConfigItem.SUBGROUP_ARTICLE_TYPE_PROPERTIES_BRIDGE);
							} else {
								editTranslationModel = null;
							}
							
							EditUserFieldModel<FtyKeyObj> editUserFieldModel = EditUserFieldModel.createForPropertyType(
									ArticleTypeModuleViewConfigItem.SUBGROUP_ARTICLE_TYPE_PROPERTIES_BRIDGE, masterAccessor, dpAP, ktyKey, ftyKey, categoryKey,
									objectType2, atyKey, null, atyKey, scriptContentDataProvider, isAssigned, isAssigned);
							
							if(isAssigned) {
								AssignedChannelsModel channelAssignmentModel = getAdminDataProvider().getChaDataProvider().hasChannelsForProjectType(ktyKey) ? 
										new AssignedChannelsModel(cursorFactory, masterAccessor.getMasterDataAccessor(), locale, ktyKey, atyKey, ftyKey) : null; 
								editingModel = new ComposedInteractionModel(editUserFieldModel, editTranslationModel, channelAssignmentModel);
								break;
							}
							
							else
								editingModel = new ComposedInteractionModel(editUserFieldModel, editTranslationModel);
							}
					}
				break;
				
				case BASICS:
					ArticleTypeBasicsRowModel basicsModel = (ArticleTypeBasicsRowModel) selectedTransObjs.get(0);
					editingModel = new ArticleTypeEditModel(basicsModel, articleTypeHandler, locale, getAdminDataProvider().getMasterAccessor().getUserName());
					break;
	
				case ARTICLE_FIELDS:
				case PRICE_FIELDS:
				case ARTICLE_PROPERTY_FIELDS: {
					FieldDefModel selectedModel = (FieldDefModel) selectedTransObjs.get(0);
					
					FdfKeyObj fieldKey = FieldDefConverter.createKeyObj(selectedModel);
					
					IScriptContentDataProvider contentDataProvider = null;
					IConfigurableUiItem bridgeUIConfig = null;
					
					// Each field aspect picks its own bridge configuration and placeholder table
					// for script content, while the owner type is ArticleType in all three cases.
					if(ArticleTypeAspect.ARTICLE_FIELDS.equals(currentAspect)) {
						bridgeUIConfig = ArticleTypeModuleViewConfigItem.SUBGROUP_ARTICLE_TYPE_FIELDS_BRIDGE;
						objectType = GenericPropertyOwnerEnum.ArticleType;
						contentDataProvider = new ScriptContentDataProvider(ScriptContentDataHelper.getPlaceholderItems(locale, true, EnumTables.art));
					}
					
					else if(ArticleTypeAspect.PRICE_FIELDS.equals(currentAspect)) {
						bridgeUIConfig = ArticleTypeModuleViewConfigItem.SUBGROUP_PRICE_FIELDS_BRIDGE;
						objectType = GenericPropertyOwnerEnum.ArticleType;
						contentDataProvider = new ScriptContentDataProvider(ScriptContentDataHelper.getPlaceholderItems(locale, true, EnumTables.prs));
					}
					
					else if(ArticleTypeAspect.ARTICLE_PROPERTY_FIELDS.equals(currentAspect)) {
						bridgeUIConfig = ArticleTypeModuleViewConfigItem.SUBGROUP_ARTICLE_PROPERTY_FIELDS_BRIDGE;
						objectType = GenericPropertyOwnerEnum.ArticleType;
						contentDataProvider = new ScriptContentDataProvider(ScriptContentDataHelper.getPlaceholderItems(locale, true, EnumTables.afl));
					}
					
					EditUserFieldModel<FdfKeyObj> editUserFieldModel = EditUserFieldModel.createForUserField(
							bridgeUIConfig, masterAccessor, editUserFieldDataProvider, contentDataProvider, 
							projectTypeKey, fieldKey,
							objectType, atyKey, this);
					
					String dbFieldName = selectedModel.getDbName();
					
					EditTranslationModel editTranslationModel = new EditTranslationModel(this.editTranslationDataProvider, this.locale, 
							LsoObjectTypesEnum.ArticleType, articleTypeDelegatingDataLoader.getSelectedArticleTypeId(), dbFieldName, masterAccessor.getMasterDataAccessor(),
							bridgeUIConfig);
					

					editingModel = new ComposedInteractionModel(editUserFieldModel, editTranslationModel);
					break;
				}
					
				default:
					editingModel = null;
					break;
				}
    		}
    	}
    	
		return editingModel;
	}

	/**
	 * Resolves selected keys to row objects of the current table by their real key, keeping table
	 * order and skipping null rows. An empty list comes back for an empty selection, for a master
	 * table that is not a DefaultTablePropertyData, or when the table has no rows.
	 */
	List<ITransferObject> getSelectedTransferObject(List<String> masterSelection) {
		
		if(!masterSelection.isEmpty() && getMasterData() instanceof DefaultTablePropertyData) {
			
			@SuppressWarnings("unchecked")
			DefaultTablePropertyData<ITransferObject> defaultTablePropertyData = (DefaultTablePropertyData<ITransferObject>) getMasterData();
			List<ITransferObject> rows = defaultTablePropertyData.getRowData();
			
			if(rows != null) 
				return rows.stream().filter(item -> item != null && masterSelection.contains(item.getRealKey())).toList();
		}
		
		return Collections.emptyList();
	}
	
	@Override
	public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, List<String> masterSelection) {
		IRemotelyAccessedPEModel editingModel = null;
		
		ArticleTypeAspect currentAspect = articleTypeDelegatingDataLoader.getAspect();
    	AtyKeyObj atyKey = getArticleTypeKey();
    	atyKey = atyKey == null ? new AtyKeyObj(0) : atyKey;
    	
    	switch (currentAspect) {
    	
    	case BASICS:
    		// The new basics model has no key of its own; the selected (or zero) article type key
    		// is passed as the second argument, the reverse of the call in articleTypeChange.
    		ArticleTypeBasicsRowModel newModel = ArticleTypeConverter.getInstance(null, atyKey);
        	editingModel = new ArticleTypeEditModel(newModel, articleTypeHandler, locale, getAdminDataProvider().getMasterAccessor().getUserName());
    		break;
    		
    	case ARTICLE_PROPS:
    		
    		if(articleTypeDelegatingDataLoader.isPropCategoryMode()) {
	    			editingModel = new PropertyCategoryModel(masterAccessor.getMasterDataAccessor(), cursorFactory, getAdminDataProvider().getRightsChecker(), locale,
							HirDestinationTypeEnum.DEST_PROPTYPECATEGFOLDER, ktyKey.getKtykeyi(), 0, true);
	    		}
    		else {
	    			IEditUserFieldDataProvider<FtyKeyObj> dp = new EditArticlePropertyDataProvider(cursorFactory,
							masterAccessor.getMasterDataAccessor(), locale, getAdminDataProvider().getRightsChecker(), simpleDialog);
	    			FtyKeyObj ftyKey = null;
	    			HirKeyObj categoryKey = new HirKeyObj(articleTypeDelegatingDataLoader.getCategoryKey(), 0);
					
					ScriptContentDataProvider scriptContentDataProvider = new ScriptContentDataProvider(ScriptContentDataHelper.getPlaceholderItems(locale, true,
							EnumTables.afl));
					
					EditTranslationModel editTranslationModel = new EditTranslationModel(this.editTranslationDataProvider,
							this.locale, atyKey, null, "",
							masterAccessor.getMasterDataAccessor(), ArticleTypeModuleViewConfigItem.SUBGROUP_ARTICLE_PROPERTY_FIELDS_BRIDGE);
					
					AssignedChannelsModel channelAssignmentModel = getAdminDataProvider().getChaDataProvider().hasChannelsForProjectType(ktyKey) ? 
							new AssignedChannelsModel(cursorFactory, masterAccessor.getMasterDataAccessor(), locale, ktyKey, atyKey, ftyKey) : null; 
					EditUserFieldModel<FtyKeyObj> editUserFieldModel = EditUserFieldModel.createForPropertyType(
							ArticleTypeModuleViewConfigItem.SUBGROUP_ARTICLE_PROPERTY_FIELDS_BRIDGE, masterAccessor, dp, ktyKey, ftyKey, categoryKey,
							GenericPropertyOwnerEnum.ArticleType, atyKey, null, atyKey, scriptContentDataProvider, true, true);
			
					editingModel = new ComposedInteractionModel(editUserFieldModel, editTranslationModel, channelAssignmentModel);
	    		}
			break;
			
		case PRICE_PROPS:
			PricePropertiesViewContext context = new PricePropertiesViewContext(ktyKey, atyKey);
			PtyData ptyData = new PtyData();
			
			// Unlike the edit path, the data provider gets a null context, and the model is told
			// to create assignments after saving for the ArticleType master and the selected (or
			// zero) article type id.
			editingModel = new PropertiesEditModel(ptyData, new EditPropertiesDataProviderLFC(cursorFactory, locale, null),
					editTranslationDataProvider, context, GenericPropertyOwnerEnum.Price);
			((PropertiesEditModel) editingModel).doCreatePropAssignmentsAfterSave(GenericPropertyMasterEnum.ArticleType, atyKey.getAtykeyi());
			break;
			
		default:
			break;
		}
    	
		return editingModel;
	}
	
	/**
	 * Returns null when the loader is unset or its selected id is null or not positive; for
	 * example an id of 0 gives null and an id of 17 gives AtyKeyObj(17).
	 */
	private AtyKeyObj getArticleTypeKey() {
		Integer atyKey = articleTypeDelegatingDataLoader != null ? articleTypeDelegatingDataLoader.getSelectedArticleTypeId() : null;
		return atyKey != null && atyKey > 0 ? new AtyKeyObj(articleTypeDelegatingDataLoader.getSelectedArticleTypeId()) : null;
	}

	/**
	 * Returns null; checkActionState keeps the copy action disabled.
	 */
	@Override
	public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
		return null;
	}
	
	/**
	 * Asks for confirmation to delete one user field, with a checkbox, unchecked by default, for
	 * its stored values. The three aspects choose title and progress texts; any other aspect
	 * leaves them null and leads to a ComoRuntimeException. On YES, property user fields are
	 * removed from the property type given by the field's master id, while article and price
	 * fields are removed from the selected article type, skipped if none is selected. The checkbox
	 * value is read when the task runs, after the dialog has closed.
	 */
	private void deleteArticleTypeUserFields(FieldDefModel fieldDefModel, ArticleTypeAspect aspect) {
		
		PropertiesGroup group = new PropertiesGroup(DELETE_ARTICLE_TYPE_GROUP);
		group.setLayoutGroup(true);
		group.setHorizontalVertical(true);
		group.setUseSpacingBetweenItems(true);
		
		String text = getResourceMgr().getText(TasksResId.DeleteArticleTypeUserFieldQuestion).replace("%FIELD_NAME%", fieldDefModel.getUiName());
		
		group.addPropertyData(FACTORY.createLabelData(DefaultPropertyId.valueOf(TasksResId.DeleteArticleTypeUserFieldQuestion.name()), text));
		
		ITypedPropertyData<Boolean> allValuesData = FACTORY.createBooleanData(DefaultPropertyId.valueOf(TasksResId.DeleteArticleTypeUserFieldAllValues.name()));
		allValuesData.setValue(false);
		allValuesData.setDefaultName(getResourceMgr().getText(TasksResId.DeleteArticleTypeUserFieldAllValues));
		
		group.addPropertyData(allValuesData);
		
		BlockTextId titleTextId = null;
		BlockTextId progressTextId = null;
		
		switch (aspect) {
		case ARTICLE_FIELDS:
			titleTextId = TasksResId.DeleteArticleTypeUserFieldTitle;
			progressTextId = TasksResId.DeleteArticleTypeUserFieldWillBeDeleted;
			break;
		case PRICE_FIELDS:
			titleTextId = TasksResId.DeleteArticleTypePriceUserFieldTitle;
			progressTextId = TasksResId.DeletePriceUserFieldWillBeDeleted;
			break;
		case ARTICLE_PROPERTY_FIELDS:
			titleTextId = TasksResId.DeleteArticlePropertyTypeUserfieldsTitle;
			progressTextId = TasksResId.DeleteArticlePropertyTypeUserFieldWillBeDeleted;
		default:
			break;
		}
		
		final BlockTextId finalProgressTextId = progressTextId;
		
		if (titleTextId != null && progressTextId != null) {
			final String dialogTitel = getResourceMgr().getText(titleTextId);
			simpleDialog.showCustomDialog(dialogTitel, group, AbstractSimpleDialog.YES_NO, type -> {
				if (IPEDialog.ButtonId.YES.equals(type)) {
					Runnable taskDelete = () -> {
						try (SQLAccess sqlAccess = cursorFactory.getCursor()) {

							if(aspect.equals(ArticleTypeAspect.ARTICLE_PROPERTY_FIELDS)) {
								FtyKeyObj ftyKey = new FtyKeyObj(fieldDefModel.getMasterId());
								PropertyTypeUpdater updater = new PropertyTypeUpdater(sqlAccess);
								updater.removeUserFields(ftyKey, new ILagoField[] { fieldDefModel.getField() },
										allValuesData.getValue());
							}
							else {
							AtyKeyObj atyKey = getArticleTypeKey();
							
							if(atyKey != null) {
								ArticleTypeUpdater updater = new ArticleTypeUpdater(sqlAccess, masterAccessor.getMasterDataAccessor());
								updater.removeUserFields(atyKey, new ILagoField[] { fieldDefModel.getField() },
										allValuesData.getValue());
							}
							
							}
							
							fillTable();
							getMasterData().setValue(Collections.emptyList());
						} catch (ComoException e) {
							logAndThrowRTException("Cannot delete article type user field!", e);
						}
					};

					simpleDialog.showProgressDialog(dialogTitel,
							getResourceMgr().getText(finalProgressTextId), null, taskDelete);
				}
			});
		} else {
			throw new ComoRuntimeException("Unable to delete user fields.");
		}
	}
	
	/**
	 * Asks ArticleTypeEraser whether the article type may be deleted; on refusal it shows a
	 * message and returns false, and the cursor is closed in both cases.
	 */
	private boolean mayDeleteArticleType(AtyKeyObj atyKey) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			if(ArticleTypeEraser.mayDelete(sqlAccess, atyKey))
				return true;
			
			simpleDialog.showMessage(getResourceMgr().getText(DialogResId.Lago), getResourceMgr().getText(TasksResId.DeleteArticleTypeCanNotBeDeleted), null);
			return false;
		}
	}

	/**
	 * Deletes an article type after its deletability check and an OK confirmation. The progress
	 * task erases it in the database, clears the table selection, removes it through the handler
	 * and runs refreshAfterDelete. It then reselects the tree: with column 2 selected, the item
	 * selected in column 1 is chosen; with column 0, index -1 is selected in column 0. The tree is
	 * read from treeNavPropertyData, so this path requires createTreeNavigatorData to have run.
	 */
	private void deleteArticleType(ArticleTypeBasicsRowModel selRow) throws ComoException {
		AtyKeyObj atyKey = new AtyKeyObj(selRow.getId());
		
		if(mayDeleteArticleType(atyKey)) {
			simpleDialog.showConfirmDialog(getResourceMgr().getText(TasksResId.DeleteArticleTypeTitle), 
					getResourceMgr().getText(TasksResId.DeleteArticleTypeQuestion).replace("%NAME%", selRow.getName()), type -> {
						if(IPEDialog.ButtonId.OK.equals(type)) {
							
							Runnable taskDelete = () -> {
								try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
									ArticleTypeEraser.delete(sqlAccess, atyKey);
									getMasterData().setValue(Collections.emptyList());
									articleTypeHandler.deleteArticleType(selRow);
									
									refreshAfterDelete(atyKey.getAtykeyi());
									int columnIndex = treeNavPropertyData.getSelectedColumnIndex();
									
									int itemIndex = -1;
									
									List<ITreeNavPropertyData.ITreeNavColumn<ArticleTypeTreeNavItem>> columns = treeNavPropertyData.getContent();
									
									if(columnIndex > 0) {
										columnIndex--;
										ITreeNavPropertyData.ITreeNavColumn<ArticleTypeTreeNavItem> articleTypeTreeNavItem = columns.get(columnIndex);
										itemIndex = articleTypeTreeNavItem.getSelectedIndex();
									}

									treeNavPropertyData.refresh();
									treeNavPropertyData.selectItem(columnIndex, itemIndex);
									
								} catch (ComoException e) {
									logAndThrowRTException("Cannot delete article type user field!", e);
								}
							};

							simpleDialog.showProgressDialog(getResourceMgr().getText(TasksResId.DeleteArticleTypeTitle),
									getResourceMgr().getText(TasksResId.DeleteArticleTypeWillBeDeleted), null, taskDelete);
						}
					});
		}
	}
	
	private void deletePropertyCategory(StructuredDataTO data) {
		
		// The category key is the row key parsed as an integer, so a non-numeric key makes
		// Integer.parseInt throw NumberFormatException before any dialog opens.
		HirKeyObj hirKey = new HirKeyObj(Integer.parseInt(data.getKey()), 0);
		
		simpleDialog.showConfirmDialog(getResourceMgr().getText(PropertiesResId.DeleteCategoryTitle), 
				getResourceMgr().getText(PropertiesResId.DeleteCategoryConfirm), type -> {
					if(IPEDialog.ButtonId.OK.equals(type)) {
						
						Runnable taskDelete = () -> {
							try {
								getAdminDataProvider().getPropertyTypeDataProvider().deletePropertyCategory(hirKey);
								fillTable();
								getMasterData().setValue(Collections.emptyList());
							} catch (ComoException e) {
								logAndThrowRTException("Cannot delete property category!", e);
							}
						};

						simpleDialog.showProgressDialog(getResourceMgr().getText(PropertiesResId.DeleteCategoryTitle),
								getResourceMgr().getText(PropertiesResId.DeleteCategoryTitle), null, taskDelete);
					}
				});
	}
	
	/**
	 * Deletes a property type; it needs a positive property id and a selected article type,
	 * otherwise an invalid-argument message is shown. The first dialog shows the number of
	 * assignments. After OK, the number of stored property values is counted, and a second
	 * confirmation appears only when that number is positive. A counting error is shown as a
	 * message and stops the deletion.
	 */
	private void deleteArticlePropertyType(FieldDefModel propertyRow) {
		AtyKeyObj atyKey = getArticleTypeKey();
    	FtyKeyObj ftyKey = propertyRow != null && propertyRow.getFtyId() > 0 ? new FtyKeyObj(propertyRow.getFtyId()) : null;
    	
    	if(ftyKey != null && atyKey != null) {
			
			IAdminPropertyTypeDataProvider dp = getAdminDataProvider().getPropertyTypeDataProvider();
    		
			int numberOfFaz = 0;
			
			try {
				numberOfFaz = dp.getNumberOfPropertyTypeAssignments(ftyKey);
			} catch (ComoException e1) {
				simpleDialog.showMessage(resourceMgr.getText(PluginResId.Lago), e1.getLocalizedMessage(), null);
				return;
			}
			


			String text = getResourceMgr().getText(TasksResId.DeletePropertiesQuestion);
			text = CMResourceFormat.bind(text, new Object[] {numberOfFaz});

				final String dialogTitel = getResourceMgr().getText(TasksResId.DeleteArticlePropertiesTitle);
				simpleDialog.showConfirmDialog(dialogTitel, text, clickType -> {
					
					if (IPEDialog.ButtonId.OK.equals(clickType)) {
						Runnable taskDelete = () -> {
							try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
								
								// Within one cursor: the property type is unassigned from this
								// article type, then its descendants are collected while it can
								// still be looked up in the master data, and only then are the
								// type and each descendant erased.
								ArticleTypeUpdater updater = new ArticleTypeUpdater(sqlAcc, getMasterDataAccessor());
								FazAtyFtyKeyObj fazKey = new FazAtyFtyKeyObj(atyKey.getAtykeyi(), ftyKey.getFtykeyi());
								updater.unassignPropertyType(fazKey, getMasterDataAccessor());
								
								PropertyType propertyType = getMasterDataAccessor().getPropertyTypes(ktyKey).getPropertyType(ftyKey);

								Set<FtyKeyObj> children = propertyType.getAllChildren().stream().map(child -> child.getPropertyTypeDataKey()).collect(Collectors.toSet());
								
								PropertyTypeEraser.delete(sqlAcc, ftyKey);
								
								for(FtyKeyObj childKey : children) {
									PropertyTypeEraser.delete(sqlAcc, childKey);
								}
								
								fillTable();
								getMasterData().setValue(Collections.emptyList());
							} catch (ComoException e) {
								logAndThrowRTException("Cannot delete price property type!", e);
							}
						};
						
						
						int numberOfAfl;

						try {
							numberOfAfl = dp.getNumberOfProperties(List.of(ftyKey));
						} catch (ComoException e1) {
							simpleDialog.showMessage(resourceMgr.getText(PluginResId.Lago), e1.getLocalizedMessage(), null);
							return;
						}

						if (numberOfAfl > 0) {
							String text2 = getResourceMgr().getText(TasksResId.DeletePropertiesQuestion2);
							text2 = CMResourceFormat.bind(text2, new Object[] {numberOfAfl});
							
							final String dialogTitel2 = getResourceMgr().getText(TasksResId.DeletePricePropertiesTitle);
							simpleDialog.showConfirmDialog(dialogTitel2, text2, clickListener2 -> {
								if (IPEDialog.ButtonId.OK.equals(clickListener2)) {
									simpleDialog.showProgressDialog(dialogTitel,
											getResourceMgr().getText(TasksResId.PropertyTypesWillBeDeleted), null, taskDelete);
								}
							});
						} else {
							simpleDialog.showProgressDialog(dialogTitel,
									getResourceMgr().getText(TasksResId.PropertyTypesWillBeDeleted), null, taskDelete);
						}
					}
				});
			
		}
		else
			simpleDialog.showMessage(resourceMgr.getText(PluginResId.Lago), resourceMgr.getText(ErrorTypeResId.INVALID_ARGUMENT), null);
	}
	
	/**
	 * Same two-step confirmation as deleteArticlePropertyType for a price property: the assignment
	 * count first, then the value count when it is positive. The task erases the property through
	 * GenericPropertyTypeEraser with the boolean option set and reloads the table. A missing row
	 * or non-positive id only shows an invalid-argument message.
	 */
	private void deletePricePropertyType(FieldDefModel propertyRow) {
		PtyKeyObj ptyKey = propertyRow != null && propertyRow.getPtyId() > 0 ? new PtyKeyObj(propertyRow.getPtyId()) : null;
    	
    	if(ptyKey == null) {
    		simpleDialog.showMessage(resourceMgr.getText(PluginResId.Lago), resourceMgr.getText(ErrorTypeResId.INVALID_ARGUMENT), null);
    		return;
    		
    	}
    	
    	IAdminPropertyTypeDataProvider dp = getAdminDataProvider().getPropertyTypeDataProvider();
    	int numberOfPoz = 0;
    	
    	try {
			numberOfPoz = dp.getNumberOfPropertyTypeAssignments(ptyKey);
		} catch (ComoException e1) {
			simpleDialog.showMessage(resourceMgr.getText(PluginResId.Lago), e1.getLocalizedMessage(), null);
			return;
		}
    	
    	String text = getResourceMgr().getText(TasksResId.DeletePropertiesQuestion);
		text = CMResourceFormat.bind(text, new Object[] {numberOfPoz});
		
		final String dialogTitel = getResourceMgr().getText(TasksResId.DeletePricePropertiesTitle);
		simpleDialog.showConfirmDialog(dialogTitel, text, clickType -> {
			
			if (IPEDialog.ButtonId.OK.equals(clickType)) {
				Runnable taskDelete = () -> {
					try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
						GenericPropertyTypeEraser.deleteGenericProperty(sqlAccess, ptyKey, masterAccessor.getMasterDataAccessor(), true);			
						fillTable();
						getMasterData().setValue(Collections.emptyList());
					} catch (ComoException e) {
						logAndThrowRTException("Cannot delete price property type!", e);
					}
				};
				
				
				int numberOfPfl;
				
				try {
					numberOfPfl = dp.getNumberOfProperties(ptyKey);
				} catch (ComoException e1) {
					simpleDialog.showMessage(resourceMgr.getText(PluginResId.Lago), e1.getLocalizedMessage(), null);
					return;
				}
				
				if(numberOfPfl > 0) {
					String text2 = getResourceMgr().getText(TasksResId.DeletePropertiesQuestion2);
					text2 = CMResourceFormat.bind(text2, new Object[] {numberOfPfl});
					
					final String dialogTitel2 = getResourceMgr().getText(TasksResId.DeletePricePropertiesTitle);
					simpleDialog.showConfirmDialog(dialogTitel2, text2, clickType2 -> {
						if (IPEDialog.ButtonId.OK.equals(clickType2)) {
							simpleDialog.showProgressDialog(dialogTitel, getResourceMgr().getText(TasksResId.PropertyTypesWillBeDeleted), null, taskDelete);
						}
					});
				}
				else
					simpleDialog.showProgressDialog(dialogTitel, getResourceMgr().getText(TasksResId.PropertyTypesWillBeDeleted), null, taskDelete);
			}
		});
	}
	
	/**
	 * A category may be deleted only when it holds no property types; a null array counts as
	 * empty. A lookup failure shows the error message and returns false, which keeps the delete
	 * action disabled.
	 */
	private boolean mayDeletePropertyCategory(HirKeyObj hirKey) {
		try {
			FtyKeyObj[] propTypesForCategory = getAdminDataProvider().getPropertyTypeDataProvider().getPropTypesForCategory(ktyKey, hirKey.getHirkeyi());
			return propTypesForCategory == null || propTypesForCategory.length == 0;
		} catch (ComoException e) {
			simpleDialog.showMessage(getResourceMgr().getText(DialogResId.Lago), e.getMessage(), null);
			return false;
		}
	}
	
	@Override
	public void delete(List<String> masterSelection) throws ComoException {
		
		ArticleTypeAspect currentAspect = articleTypeDelegatingDataLoader.getAspect();
		int categoryKey = articleTypeDelegatingDataLoader.getCategoryKey();
		
		if(isUserFieldsSelected(currentAspect))
			deleteArticleTypeUserFields((FieldDefModel) selectedRows.get(0), ArticleTypeAspect.ARTICLE_FIELDS);
		else if(isPriceUserFieldsSelected(currentAspect))
			deleteArticleTypeUserFields((FieldDefModel) selectedRows.get(0), ArticleTypeAspect.PRICE_FIELDS);
		else if(isArticlePropertyUserFieldsSelected(currentAspect))
			deleteArticleTypeUserFields((FieldDefModel) selectedRows.get(0), ArticleTypeAspect.ARTICLE_PROPERTY_FIELDS);
		else if(isArticleTypeBasicSelected(currentAspect))
			deleteArticleType((ArticleTypeBasicsRowModel) selectedRows.get(0));
		else if(isArticlePropertyCategorySelected(currentAspect,categoryKey))
			deletePropertyCategory((StructuredDataTO)selectedRows.get(0));
		else if(isArticlePropertyTypeSelected(currentAspect) && hasExactlyOneSelectedRow())
			deleteArticlePropertyType((FieldDefModel) selectedRows.get(0));
		else if(isPricePropertiesSelected(currentAspect)) 
			deletePricePropertyType((FieldDefModel) selectedRows.get(0));
	}
	
	@Override
	public void setContextProjectTypeId(int projectTypeId) {
		// Replaces the project type key and reloads the table at once, keeping the selection
		// through refreshMasterData.
		this.ktyKey = new KtyKeyObj(projectTypeId);
		this.refreshMasterData();
	}

	@Override
	public int getContextProjectTypeId() {
		// Returns 0 when no project type key is set.
		return ktyKey != null ? ktyKey.getKtykeyi() : 0;
	}

	@Override
	protected IConfigurableUiItem getUiConfig() {
		return CURRENT_UI_CONFIG;
	}
	
	@Override
	protected synchronized void fillTable() {
		IPropertyId id = this.generateMasterDataPropertyId();
		String configId = id.getPropertyId() + "_" + articleTypeDelegatingDataLoader.getAspect().name();
		boolean sameContext = tablePropertyData != null && configId.equals(tablePropertyData.getConfigurationId());
		List<String> expandedRows = sameContext &&  tablePropertyData.getExpandedRows() != null ? tablePropertyData.getExpandedRows() : Collections.emptyList();
		// A stored scroll position of zero or less becomes 0.
		double scrollerTopPosition = sameContext &&  tablePropertyData.getScrollerTopPosition() > 0 ? tablePropertyData.getScrollerTopPosition() : 0;
		double scrollerLeftPosition = sameContext &&  tablePropertyData.getScrollerLeftPosition() > 0 ? tablePropertyData.getScrollerLeftPosition() : 0;

		if((articleTypeDelegatingDataLoader.getSelectedArticleTypeId() == null || articleTypeDelegatingDataLoader.getSelectedArticleTypeId() <= 0)
				&& 	treeNavPropertyData != null && treeNavPropertyData.getValue() != null 
				&& 	treeNavPropertyData.getValue().getArticleType() != null && treeNavPropertyData.getValue().getArticleType().getArticleTypeDataKey().getAtykeyi() > 0) {
			articleTypeDelegatingDataLoader.setSelectedArticleTypeId(treeNavPropertyData.getValue().getArticleType().getArticleTypeDataKey().getAtykeyi());
		}	
		
		StructuredDataInfoTO structuredDataInfoTO = articleTypeDelegatingDataLoader.getStructuredDataInfo().asTO();
		
		tablePropertyData = FACTORY.createTablePropertyData(id, structuredDataInfoTO, "Empty");
		tablePropertyData.setConfigurationId(configId);
		tablePropertyData.setRowDataAccessor(new StandardModuleView.TableRowAccessor<>(articleTypeDelegatingDataLoader));
		tablePropertyData.setDragAllowed(true);
		tablePropertyData.setPercentWidth(100);
		tablePropertyData.setPercentHeight(100);
		tablePropertyData.setMultiselectionSupported(true);
		tablePropertyData.setExpandedRows(expandedRows);
		tablePropertyData.setScrollerTopPosition(scrollerTopPosition);
		tablePropertyData.setScrollerLeftPosition(scrollerLeftPosition);
		articleTypeDetails.removeChild(tablePropertyData);
		// setMasterData registers the new table with the superclass and the loader before the
		// table is added to the details pane.
		setMasterData(tablePropertyData, articleTypeDelegatingDataLoader);
		articleTypeDetails.addChild(tablePropertyData);
	}
	
	/**
	 * Post-increment: returns the current id, then advances the counter.
	 */
	private int getNextAspectRowId() {
		return nextAspectRowId ++;
	}
	

	/**
	 * Opens the uniqueness dialog for article fields of the current project type; with no article
	 * type selected the context key is 0. Its data loader is built from LagoContext's master
	 * accessor and cursor factory rather than the ones passed to this view. Every view model
	 * listener of this view is added to the dialog before it is shown.
	 */
	public void callUniquenessDialod() {
		AtyKeyObj atyKey = getArticleTypeKey();
		
		int articleTypeKey = atyKey != null ? atyKey.getAtykeyi() : 0;
    	 
		UniqueFieldsTableInitilizationTO uniqueTableInitTo = new UniqueFieldsTableInitilizationTO();
		uniqueTableInitTo.setContextTypeKey(articleTypeKey);
		uniqueTableInitTo.setCatalogKey(ktyKey.getKtykeyi());
		uniqueTableInitTo.setContextDbType(LagoDbObjType.DBOBJTYPE_ART);
		uniqueTableInitTo.setCatalogTypeKey(ktyKey);
		
		UniquenessDataLoader dataLoader = new UniquenessDataLoader(locale, LagoContext.getMasterAccessor(), LagoContext.getCursorFactory(), uniqueTableInitTo);
		
		UniquenessDialogView uniqueDialog = new UniquenessDialogView(ktyKey, articleTypeKey, getAdminDataProvider(),
				this.locale, viewId, configurationAccessor, LagoDbObjType.DBOBJTYPE_ART, dataLoader, uniqueTableInitTo);
		
		viewModelListeners.forEach(uniqueDialog::addViewModelListener);
		uniqueDialog.showUniquenessDialog();
		
	}

	public ArticleTypeDelegatingDataLoader getArticleTypeDelegatingDataLoader() {
		return articleTypeDelegatingDataLoader;
	}
	
	@Override
	public IConfigurableUiItem getToolbarConfigurationId() {
		ArticleTypeAspect currentAspect = articleTypeDelegatingDataLoader != null ? articleTypeDelegatingDataLoader.getAspect() : null; 
		int categoryKey = articleTypeDelegatingDataLoader != null ? articleTypeDelegatingDataLoader.getCategoryKey() : 0;
		
		if(ArticleTypeAspect.ARTICLE_FIELDS.equals(currentAspect))
			return ArticleTypeModuleViewConfigItem.SUBGROUP_ARTICLE_TYPE_FIELDS_TOOLBAR;
		
		if(ArticleTypeAspect.ARTICLE_PROPS.equals(currentAspect)) {
			
			if(isArticlePropertyTypeSelected(currentAspect) && hasExactlyOneSelectedRow())
				return ArticleTypeModuleViewConfigItem.SUBGROUP_ARTICLE_TYPE_PROPERTIES_TOOLBAR;
			else if(isArticlePropertyCategorySelected(currentAspect, categoryKey))
				return ArticleTypeModuleViewConfigItem.SUBGROUP_ARTICLE_TYPE_PROPERTY_CATEGORIES_TOOLBAR;
			else
				return ArticleTypeModuleViewConfigItem.SUBGROUP_ARTICLE_TYPE_PROPERTIES_TOOLBAR;
		}	
		
		if(ArticleTypeAspect.PRICE_PROPS.equals(currentAspect))
			return ArticleTypeModuleViewConfigItem.SUBGROUP_PRICE_PROPERTIES_TOOLBAR;
		
		return ArticleTypeModuleViewConfigItem.SUBGROUP_ARTICLETYPES_TOOLBAR;
	}
	
}
