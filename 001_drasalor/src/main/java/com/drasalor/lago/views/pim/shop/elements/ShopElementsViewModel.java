/*
 * Shows the elements assigned to a shop as a selectable table, with a panel on the left for
 * picking catalog variants that filters the table. The constructor loads the catalog data, builds
 * the variant selection model and the toolbar, and leaves the first table build to
 * postCreationAction. Picking variants writes their keys into shopTableInitializationTO and into
 * selectedVariants, then rebuilds the table through the data provider's loader. The same
 * selectedVariants list feeds the shop rules dialog, the parsing of selected keys for delete and
 * edit, and masterSelectionChanged. Toolbar state follows the file actions rules in
 * checkActionState.
 */
package com.drasalor.lago.views.pim.shop.elements;

import com.drasalor.common.nullable.NonNull;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.CatVarTypeSelectionPropertyId;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.CatVarTypesSelectionModel;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.IVariantTypeSelectionDataProvider;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantSelectionTreeBuilder;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantTypeSearchPanelBuilder;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantTypeSelectionDataProvider;
import com.drasalor.lago.lfc.interaction.document.QuickSearchListener;
import com.drasalor.lago.lfc.interaction.element.EditElementModel;
import com.drasalor.lago.lfc.interaction.element.IEditEleDataProvider;
import com.drasalor.lago.lfc.interaction.element.LFCEditEleDataProvider;
import com.drasalor.lago.lfc.interaction.hierarchicmodel.AbstractPropertyControlledHierarchicModel;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolder;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFLayoutContainer;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFVBox;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.shop.IEditShopDataProvider;
import com.drasalor.lago.lfc.interaction.shop.LFCEditShopDataProvider;
import com.drasalor.lago.lfc.interaction.shop.ShopEditorModelFactory;
import com.drasalor.lago.lfc.interaction.shoprules.ShopAssignmentRulesModelFactory;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.BooleanDialogResId;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.OperationsResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.ShopResId;
import com.drasalor.lago.resources.enums.TasksResId;
import com.drasalor.lago.resources.enums.ViewsResId;
import com.drasalor.lago.views.common.IRemoteAction;
import com.drasalor.lago.views.common.model.ComboOption;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.config.toolbar.ProofDocumentToolbarConfigItem;
import com.drasalor.lago.views.pim.element.ElementResultAdapter;
import com.drasalor.lago.views.popup.IPopupWindowView;
import com.drasalor.lago.views.util.IUserSettingsAccessor;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DataSetEntryKey;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.ShopTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class ShopElementsViewModel extends CustomModuleView{

	/**
	 * Returned by getToolbarConfigurationId.
	 */
	public static ConfigurableUiItem TOOLBAR_CONFIG_ID = ConfigurableUiItem.SUBGROUP_PIM_ARTICLE_TOOLBAR;

	/**
	 * Passed to the super constructor as the view's id.
	 */
	private static String VIEW_ID="ShopElementsViewModel";

	/**
	 * Layout ids for the outer content box and the box that holds the table.
	 */
	private static String SHOP_ELEMENTS_CONTENT_BOX_ID = "ShopElementsContentBox";
	private static String TABLE_CONTENT_BOX_ID = "TableContentBox";

	public static final String ACTION_SET_NAVIGATION_OPTIONS ="NavigationActionSet";
	public static final String ACTION_SET_VIEW_SEARCH_FOLDER ="SearchFolderActionSet";
	public static final String ACTION_SET_VIEW_OPTIONS ="ViewActionSet";

	public final static String ACTION_BUTTON_BACK ="backButton";
	public final static String ACTION_SEARCH_FOLDER ="openSearchFolderButton";
	public final static String ACTION_NEW_SHOP_RULE = "newShopRule";

	/**
	 * User settings key that stores whether the variants panel is shown; it reads as true when
	 * nothing is stored yet.
	 */
	private final static String KEY_VARIANTS_FILTER_ENABLE = "ShopElementsVariantsFilterEnable";

	/**
	 * Ids for the groups and label of the delete confirmation dialog built in delete and
	 * buildElementDeletionCtrls.
	 */
	private final static String DELETE_PSZS_GRP = "DeletePszs";
	private final static String DELETE_PRO_GRP = "DELETE_PRO_GRP";
	private final static String DELETE_PRO = "DELETE_PRO";

	/**
	 * Created in the constructor; their listeners are attached later in customizeToolbar.
	 */
	private final IPropertiesGroupAction searchFolderAction;
	private final IPropertiesGroupAction stepBackAction;
	private final IPropertiesGroupAction toggleVariantsViewAction;

	/**
	 * Not final because createShopsContent replaces it each time the variants panel is toggled.
	 */
	private IFLayoutContainer shopElementsContent;
	/**
	 * Built once and re-attached to each new content box when the variants panel is switched on.
	 */
	private final IFVBox 	variantsContent;
	/**
	 * Its children are replaced on every createTable call, so it always holds the current table.
	 */
	private final IFVBox  	shopElementsTableContent;

	/**
	 * Typed as the concrete provider class because the constructor casts the interface argument to
	 * it.
	 */
	private ShopElementsViewModelDataProviderLFC dataProvider;
	private final AbstractSimpleDialog simpleDialog;
	private final IRemoteAction stepBackFunction;

	private IMasterAccessor masterAccessor;

	private final CMCursorFactory cursorFactory;
	private final ExtendableSession extendableSession;
	private final PreferencesHolder preferencesHolder;
	private final IUserSettingsAccessor userSettingsAccessor;

	/**
	 * Carries the parent shop key, parent variant key and the variant keys that the table loader
	 * is built from; the variant keys are rewritten whenever the variant selection changes.
	 */
	private final ShopTableInitializationTO shopTableInitializationTO;

	private final KtyKeyObj catalogTypeKey;
	private final KatKeyObj catalogKey;
	private final KatData   katData;

	/**
	 * Mirrors the variant selection; showShopRules, getMasterSelectionForModel and
	 * masterSelectionChanged all read it.
	 */
	private final List<KavKeyObj> selectedVariants = new ArrayList<KavKeyObj>();

	/**
	 * Both replaced together in createTable, so the loader always belongs to the table that is
	 * currently shown.
	 */
	private IBasicDataLoader<StructuredDataTO> basicDataLoader;
	private IDataLoaderPropertyData<StructuredDataTO> tableData;

	/**
	 * Created lazily by createEditElementDataProvider and reused afterwards.
	 */
	private IEditEleDataProvider editElementDataProvider;

	private final LagoUser lagoUser;

	private final String restServiceUrl;

	/**
	 * Builds the view in a fixed order: fields first, then the catalog data, then the layout
	 * boxes, the variant model, the toolbar actions and the toolbar. The table is not built here;
	 * postCreationAction builds it.
	 */
	public ShopElementsViewModel(IMasterAccessor masterAccessor, 
			ModelConfigurationAccessor configurationAccessor,
			IUserSettingsAccessor userSettingsAccessor,
			IShopElementsViewModelDataProvider viewDataProvider,
			ShopTableInitializationTO shopTableInitializationTO,
			AbstractNavigationHelper navigationHelper,
			IRemoteAction stepBackFunction,
			CMCursorFactory cursorFactory,
			KtyKeyObj catalogTypeKey,
			KatKeyObj catalogKey,
			AbstractSimpleDialog simpleDialog,
			String restServiceURL,
			LagoUser lagoUser,
			ExtendableSession extendableSession,
			PreferencesHolder preferencesHolder) {

		super(masterAccessor.getLocale(),
				VIEW_ID,
				configurationAccessor,
				new ElementResultAdapter(),
				StandardModuleViewSettings.newSettings(),
				false
				);

		this.masterAccessor=masterAccessor;
		this.cursorFactory=cursorFactory;
		this.extendableSession = extendableSession;
		this.preferencesHolder = preferencesHolder;
		this.userSettingsAccessor=userSettingsAccessor;
		this.shopTableInitializationTO=shopTableInitializationTO;
		this.catalogTypeKey=catalogTypeKey;
		this.catalogKey=catalogKey;
		this.simpleDialog=simpleDialog;
		this.restServiceUrl = restServiceURL;
		this.lagoUser=lagoUser;

		// Only ShopElementsViewModelDataProviderLFC is accepted; any other implementation of the
		// interface makes this cast throw ClassCastException.
		this.dataProvider=(ShopElementsViewModelDataProviderLFC) viewDataProvider;

		this.stepBackFunction=stepBackFunction;

		// The cursor is closed by try-with-resources as soon as the catalog data set has been
		// read.
		try(SQLAccess sqlAccess=this.cursorFactory.getCursor()){
			DataSetLoader loader=new DataSetLoader(sqlAccess);

			this.katData=(KatData) loader.load(this.catalogKey);
		}
		catch(ComoException e){
			// A ComoException is rethrown unchecked, so the view is never built without katData.
			throw new RuntimeException("Cannot load project!",e);
		}

		// A null navigation helper is passed to logAndThrowRTException together with an
		// IllegalArgumentException.
		if(navigationHelper!=null) setNavigationHelper(navigationHelper);
		else logAndThrowRTException("The navigation helper for instance:"+ this.getSimpleName(this) +" is 'null'!", new IllegalArgumentException());

		// Must run after userSettingsAccessor is assigned because it reads the stored panel
		// setting; shopElementsContent is still null here, so nothing is removed from the content
		// area.
		createShopsContent();

		// Built even when the panel is hidden, so the toggle action can attach it later without
		// building it again.
		this.variantsContent = FACTORY_LAYOUT.createVBox("VariantsContentBox");
		this.variantsContent.setWidth(300);
		this.variantsContent.setPercentHeight(100);

		if(getLastVariantsFilterEnable()) this.shopElementsContent.addChild(this.variantsContent);

		// The model supplies the quick search controls and the variants tree; registering each
		// property data makes it work in this view even though it belongs to that model.
		IRemotelyAccessedPEModel model=createCatVarTypesSelectionModel();

		final IFVBox quickSearchGroup = FACTORY_LAYOUT.createVBox("QuickSearchBox");
		quickSearchGroup.setPercentWidth(100);
		quickSearchGroup.setHeight(120);
		quickSearchGroup.addChild(FACTORY.createLabelData(DefaultPropertyId.valueOf("QuickSearchTextBox"), resourceMgr.getText(ActionsResId.QuickSearch_text)));

		IPopupPropertyData quickSearchFieldChoser=(IPopupPropertyData) model.getPropertyData(DefaultPropertyId.valueOf("quickSearchFieldChoser"));
		// Default names are cleared so the fields show no caption of their own beside the quick
		// search label.
		quickSearchFieldChoser.setDefaultName("");
		quickSearchGroup.addChild(quickSearchFieldChoser);
		registerPropertyData(quickSearchFieldChoser);

		ITypedPropertyData quickSearchField=(ITypedPropertyData) model.getPropertyData(DefaultPropertyId.valueOf("quickSearchFieldData"));
		quickSearchField.setDefaultName("");
		quickSearchGroup.addChild(quickSearchField);
		registerPropertyData(quickSearchField);

		variantsContent.addChild(quickSearchGroup);

		// The instanceof test keeps the unchecked cast from being applied to a different property
		// data type.
		final ITablePropertyData<StructuredDataTO> variantsTree= (model.getPropertyData(CatVarTypeSelectionPropertyId.VarianttypeSelection) instanceof ITablePropertyData) ? 
				(ITablePropertyData<StructuredDataTO>) model.getPropertyData(CatVarTypeSelectionPropertyId.VarianttypeSelection) : null;

		variantsContent.addChild(variantsTree);
		registerPropertyData(variantsTree);
		
		final IListPropertyData<KavKeyObj> selectedVars = (model.getPropertyData(CatVarTypeSelectionPropertyId.SelectedVariants) instanceof IListPropertyData) ? 
				(IListPropertyData<KavKeyObj>) model.getPropertyData(CatVarTypeSelectionPropertyId.SelectedVariants) : null;

		// Rebuilds the variant keys from the current list options. For example, options with kav
		// keys 5 and 9 give varKeys [5, 9], two entries in selectedVariants and a rebuilt table.
		// An empty list only clears selectedVariants; the keys in shopTableInitializationTO and
		// the table stay as they were.
		selectedVars.addPropertyChangeListener(new IPropertyChangeListener() {
			@Override
			public void propertyChanged(PEPropertyChangeEvent event) {

				List<IPropertyOption<KavKeyObj>> values=selectedVars.getPropertyOptions();
				
				selectedVariants.clear();
				if(values!=null && !values.isEmpty()){
					
					int[] varKeys=new int[values.size()];
					for(int i=0;i<values.size();i++){
						
						varKeys[i]= values.get(i).getData().getKavkeyi();
						selectedVariants.add(values.get(i).getData());
					}
					
					ShopElementsViewModel.this.shopTableInitializationTO.setVarKeys(varKeys);

					createTable();
				}
			}
		});

		// Reads the tree's initial selection, so shopTableInitializationTO has variant keys before
		// postCreationAction builds the first table.
		VariantSelectionTreeBuilder variantSelectionTreeBuilder=new VariantSelectionTreeBuilder(
				VariantTypeSearchPanelBuilder.evaluateQuickSearchKvtFieldsSetting(masterAccessor.getMasterDataAccessor()),this.cursorFactory, 
				this.masterAccessor);
		
		// This local variable shadows the field of the same name, which is why the next line uses
		// this.
		Set<KavKeyObj> selectedVariants=variantSelectionTreeBuilder.getSelectedVariants(variantsTree.getRowData(), variantsTree.getValue());
		this.selectedVariants.addAll(selectedVariants);
		
		// Keys are stored in the list's order; an empty selection gives an empty array.
		this.shopTableInitializationTO.setVarKeys(this.selectedVariants.stream().mapToInt(kavKey -> {return kavKey.getKavkeyi();}).toArray());

		// Added after the variants box, so in the horizontal box the table follows the variants
		// panel.
		this.shopElementsTableContent =FACTORY_LAYOUT.createVBox(TABLE_CONTENT_BOX_ID);
		this.shopElementsTableContent.setPercentWidth(100);
		this.shopElementsTableContent.setPercentHeight(100);
		this.shopElementsContent.addChild(shopElementsTableContent);

		/*-----Custom Toolbar actions------*/
		this.stepBackAction = FACTORY.createAction(ACTION_BUTTON_BACK,
				ACTION_BUTTON_BACK,
				resourceMgr.getText(DialogsResId.BackToPreviousViewToolTip)
				);

		this.searchFolderAction = FACTORY.createAction(ACTION_SEARCH_FOLDER,
				ACTION_SEARCH_FOLDER,
				resourceMgr.getText(ShopResId.ShopRules)
				);

		// Reuses the id and text of the proof document item for showing project variants.
		this.toggleVariantsViewAction=FACTORY.createAction(ProofDocumentToolbarConfigItem.ACTION_PROOF_SHOW_PROJECT_VARIANTS.getId(),
				ProofDocumentToolbarConfigItem.ACTION_PROOF_SHOW_PROJECT_VARIANTS.getId(),
				resourceMgr.getText(ProofDocumentToolbarConfigItem.ACTION_PROOF_SHOW_PROJECT_VARIANTS.getBlockTextId())
				);

		/*-----Custom Toolbar------*/
		customizeToolbar();

		/*---------------------*/
		getContentAreaLayout().addChild(shopElementsContent);

		if(mayCheckActionState()) checkActionState();
	}

	/**
	 * The first table is built here, after the super call, and the toolbar state is then checked
	 * against it.
	 */
	@Override
	public void postCreationAction(boolean noNextPostCreationCall) {
		super.postCreationAction(noNextPostCreationCall);

		createTable();

		if(mayCheckActionState()) checkActionState();
	}

	/**
	 * Adds the toolbar groups in this order: navigation, the file actions, shop rules, then the
	 * variants toggle. The toolbar shows them in the order of these calls.
	 */
	private void customizeToolbar(){

		/*-------Navigation------*/
		PropertiesGroupActionSet viewActionSet = new PropertiesGroupActionSet(ACTION_SET_NAVIGATION_OPTIONS,
				resourceMgr.getText(PreLayoutViewResId.ActionSetView)
				);

		// With no step back function the back button does nothing.
		this.stepBackAction.addListener((e) -> {if(this.stepBackFunction!=null)this.stepBackFunction.call();});

		viewActionSet.addAction(this.stepBackAction);
		addToToolbar(viewActionSet);

		// Creates fileActionSet, whose actions checkActionState later enables and disables.
		this.createFileActionSet();
		/*-------Shop Rules------*/
		viewActionSet = new PropertiesGroupActionSet(ACTION_SET_VIEW_SEARCH_FOLDER,
				resourceMgr.getText(PreLayoutViewResId.ActionSetView));

		this.searchFolderAction.addListener((actionEvent) -> {
			showShopRules();
		});

		viewActionSet.addAction(this.searchFolderAction);
		addToToolbar(viewActionSet);

		/*-------Other------*/
		viewActionSet = new PropertiesGroupActionSet(ACTION_SET_VIEW_OPTIONS,
				resourceMgr.getText(PreLayoutViewResId.ActionSetView));

		// The button starts out selected when the stored setting shows the panel.
		this.toggleVariantsViewAction.setSelected(getLastVariantsFilterEnable());
		// Flips the stored setting first and then rebuilds the content box. createShopsContent
		// removes the old box from the content area and makes a divided box when the panel is on
		// or a plain horizontal box when it is off. The variants box is added before the table box
		// so the order stays the same.
		this.toggleVariantsViewAction.addListener((e) -> {
			// rebuild the whole content box with or without the variants panel
			saveLastVariantsFilterEnable(!getLastVariantsFilterEnable());
			createShopsContent();
			if(getLastVariantsFilterEnable())
			{
				this.variantsContent.setWidth(300);
				this.shopElementsContent.addChild(variantsContent);
			}
			this.shopElementsContent.addChild(shopElementsTableContent);
			getContentAreaLayout().addChild(shopElementsContent);
		});
		viewActionSet.addAction(this.toggleVariantsViewAction);
		addToToolbar(viewActionSet);
	}

	/**
	 * Opens the shop rules dialog for the selected variants of the parent shop. Nothing is shown
	 * when no variant is selected. The rules model is built for the first shop in the context; on
	 * OK the rules are saved for every shop in the context and the table is rebuilt.
	 */
	protected void showShopRules(){
		// Decides both whether the new rule button appears and whether OK is enabled.
		final boolean mayEdit=masterAccessor.getRightsChecker().mayCreateShopAssignments(catalogKey);

		PropertiesGroup content=new PropertiesGroup(ShopResId.ShopRules.name());
		content.setLayoutGroup(true);
		content.setHorizontalVertical(true);

		content.addPropertyData(FACTORY.createLabelData(DefaultPropertyId.valueOf(ShopResId.ShopLinkingSetting_Assignment.name()), 
				resourceMgr.getText(ShopResId.ShopLinkingSetting_Assignment)));
		
		IEditShopDataProvider dataProvider=createEditShopDataProvider();
		
		List<ShoKeyObj> shopKeys=new ArrayList<ShoKeyObj>();
		// One shop key per selected variant; for example, parent shop key 12 with variants 3 and 7
		// gives ShoKeyObj(12, 3) and ShoKeyObj(12, 7).
		selectedVariants.forEach(kavKey -> {
			
			shopKeys.add(new ShoKeyObj(this.shopTableInitializationTO.getParentShopKey(), kavKey.getKavkeyi()));
		});
		if(shopKeys.isEmpty()) return;

		final ShopEditorModelFactory.Context context = ShopEditorModelFactory.Context.forEditMode(dataProvider, shopKeys);
		final ShopAssignmentRulesModelFactory.IShopAssignmentRulesEditorModel model = ShopAssignmentRulesModelFactory.createForShopEditing(
		        context.getShops().get(0),
		        context.getCatalogType(),
		        this.locale,
		        dataProvider.getShopAssignmentRulesDataProvider(),
		        this.simpleDialog);

		// The model is initialized before any of its property data or groups are read below.
		model.init();

		PropertiesGroup headerRulesGroup=new PropertiesGroup("headerRulesGroup");
		headerRulesGroup.setLayoutGroup(true);
		headerRulesGroup.setUseSpacingBetweenItems(true);
		
		if(mayEdit){
			ITypedPropertyData<AbstractPropertyControlledHierarchicModel.AddGroupCommand> addGroupData = (ITypedPropertyData<AbstractPropertyControlledHierarchicModel.AddGroupCommand>) model.getPropertyData(AbstractPropertyControlledHierarchicModel.GroupStructureControlId.ADD_GROUP_ID);
			IPropertiesGroupAction addNewRule = FACTORY.createAction(ACTION_NEW_SHOP_RULE,
					"defaultTextButton",
					"",
					resourceMgr.getText(ShopResId.NewShopRule));

			// Setting an AddGroupCommand with two nulls on the model's add group property is how a
			// new rule group is requested.
			addNewRule.addListener(event -> {addGroupData.setValue(new AbstractPropertyControlledHierarchicModel.AddGroupCommand(null, null));
			});
			
			headerRulesGroup.addChild(addNewRule);
		}
		
		ITypedPropertyData<Boolean> identicalInAllVariantsData =  (ITypedPropertyData<Boolean>) model.getPropertyData(ShopAssignmentRulesModelFactory.ShopAssignmentRulesPropertyId.IdenticalInAllVariantsId);
		headerRulesGroup.addPropertyData(identicalInAllVariantsData);

		content.addGroup(headerRulesGroup);
		
		PropertiesGroup shopRulesGroup=model.getGroup("ID_GROUP_SHOP_RULES");
		shopRulesGroup.setLayoutGroup(true);
		shopRulesGroup.setHorizontalVertical(true);
		content.addGroup(shopRulesGroup);
		
		// The callback gets the id of the pressed button; only OK saves anything.
		IPopupWindowView popup=simpleDialog.showCustomDialog(resourceMgr.getText(ShopResId.ShopRules),
				content,
				Arrays.asList(IPEDialog.ButtonId.OK, IPEDialog.ButtonId.CANCEL), type ->{
					if(IPEDialog.ButtonId.OK.equals(type)){
						
						// Each shop is saved on its own, so a failure shows a message and is
						// logged for that shop and the loop goes on with the next one.
						context.getShops().forEach(shop->{
							
							try {
								model.saveRuleDefinitions(shop);
								
								if(! identicalInAllVariantsData.getValue()){
								}
					        } catch (final ComoException eExc) {
					        	 final String message = "Cannot save shop rules for shop: " + shop.getShobezc() + 
					        			 "(" + shop.getShokeyi() + "," + shop.getShovarkeyi() + ")!";
					             AbstractSimpleDialog.getInstance().showMessage(resourceMgr.getText(DialogResId.Lago), message);
					             Logger.APPLICATION.error(message, eExc);
					
					        } 
						});
						
						// The table is rebuilt after the loop even when some shops failed to save.
						refreshMasterData();
					}
				}, configurationAccessor );   
		// Without the right to create shop assignments the rules can be viewed but OK stays
		// disabled.
		popup.setEnabled(IPEDialog.ButtonId.OK, mayEdit);
	}

	/**
	 * A master data refresh rebuilds the table from the current loader settings.
	 */
	@Override
	protected void refreshMasterData(){
		createTable();
	}

	/**
	 * After the base class check, re-evaluates each file action: SAVE and ids that map to no
	 * action are skipped, NEW and COPY are disabled, DELETE is enabled only when nothing is dirty
	 * and the selection is not empty, and all others are enabled.
	 */
	@Override
	protected void checkActionState(){
		if(!mayCheckActionState()) return;
		super.checkActionState();

		boolean dirty=isDirty();
		List<String> masterSelection=null;
		if(masterData!=null) masterSelection=masterData.getValue();

		// A missing master table or a null value counts as an empty selection, which disables
		// DELETE.
		if(masterSelection==null) masterSelection= Collections.emptyList();

		for(IPropertiesGroupAction groupAction : this.fileActionSet.getActions()) {
			StandardModuleViewAction action = StandardModuleViewAction.getEnum(groupAction.getObjectId());
			if(action==null || action.equals(StandardModuleViewAction.SAVE)) continue;
			boolean enabled;
			switch(action) {
			case NEW: case COPY:
				enabled=false;
				break;
				default: enabled=true;
				break;

			}
			// Overrides the result of the switch, since DELETE falls into the default branch.
			if (StandardModuleViewAction.DELETE.equals(action)){
				enabled = !dirty && !masterSelection.isEmpty();
			}
			groupAction.setEnabled(enabled);
		}
	}

	/**
	 * Builds the variant type selection model for the catalog type and catalog, with the other
	 * arguments left null. The model is initialized and a QuickSearchListener is created for it
	 * before it is returned.
	 */
	public IRemotelyAccessedPEModel createCatVarTypesSelectionModel(){
		IVariantTypeSelectionDataProvider provider = new VariantTypeSelectionDataProvider(
				this.masterAccessor,
				this.cursorFactory
				);

		IRemotelyAccessedPEModel model = new CatVarTypesSelectionModel(provider, 
				this.catalogTypeKey, 
				null, 
				this.catalogKey, 
				null, 
				true,
				null);

		model.init();

		new QuickSearchListener(model);

		return model;
	}

	/**
	 * Removes the current content box from the content area, if there is one, and replaces it with
	 * a new empty box: divided when the variants panel is on, plain horizontal otherwise. Callers
	 * must add the children again.
	 */
	private void createShopsContent() {

		if(shopElementsContent!=null)
			getContentAreaLayout().removeChild(shopElementsContent);

		shopElementsContent=getLastVariantsFilterEnable() 
				? FACTORY_LAYOUT.createHDividedBox(SHOP_ELEMENTS_CONTENT_BOX_ID)
						: FACTORY_LAYOUT.createHBox(SHOP_ELEMENTS_CONTENT_BOX_ID);
						shopElementsContent.setPercentWidth(100);
						shopElementsContent.setPercentHeight(100);
	}

	/**
	 * Builds a new loader from the current shopTableInitializationTO and katData, wraps it in a
	 * new table and makes that table the master data. The previous table is dropped from the table
	 * box.
	 */
	private void createTable(){

		// The selection is read before the table is replaced, so it carries over to the rebuilt
		// table.
		List<String> currentSelection= this.masterData!=null ? this.masterData.getValue() : Collections.emptyList();

		this.basicDataLoader=this.dataProvider.createBasicDataLoader(this.shopTableInitializationTO,katData);
		
		this.tableData=FACTORY.createStructuredSelectForDataLoader(generateMasterDataPropertyId(), 
				resourceMgr.getText(ViewsResId.ViewEmpty),
				this.basicDataLoader);

		this.tableData.setOneLevelDeep(true);
		// The old table is removed before the new one is added, so the box never shows two tables.
		this.shopElementsTableContent.removeAllChildren();
		this.tableData.setValue(currentSelection);
		this.tableData.setWithSearchField(true);
		this.tableData.setMultiselectionSupported(true);
		setMasterData(tableData);
		this.shopElementsTableContent.addChild(tableData);
	}

	/**
	 * No editing model for new mode; NEW is kept disabled in checkActionState.
	 */
	@Override
	public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, List<String> masterSelection) {
		return null;
	}

	/**
	 * No editing model for copy mode; COPY is kept disabled in checkActionState.
	 */
	@Override
	public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
		return null;
	}

	/**
	 * Turns the selection into element keys and returns at once when none remain. Without the
	 * right to create shop assignments only a warning is shown. Otherwise it asks for confirmation
	 * with an "in all variants" checkbox and an element deletion choice; on YES the deletion runs
	 * inside a progress dialog.
	 */
	@Override
	public void delete(List<String> masterSelection) throws ComoException {
		List<ProKeyObj> proKeys=getMasterSelectionForModel(masterSelection);
		
		if(proKeys.isEmpty()) return;

		boolean mayDelete = this.masterAccessor.getRightsChecker() .
				mayCreateShopAssignments(catalogKey);
		
		if(!mayDelete){
			showNoPermissionWarning();
			return;
		}

		PropertiesGroup group=new PropertiesGroup(DELETE_PSZS_GRP);
		
		group.setLayoutGroup(true);
		group.setHorizontalVertical(true);
		group.setUseSpacingBetweenItems(true);
		
		group.addPropertyData(FACTORY.createLabelData(DefaultPropertyId.valueOf(BooleanDialogResId.DeleteElementShopAssignments_Confirm.name()), 
				getResourceMgr().getText(BooleanDialogResId.DeleteElementShopAssignments_Confirm)));

		ITypedPropertyData<Boolean> inAllVariantsData=FACTORY.createBooleanData(
				DefaultPropertyId.valueOf(BooleanDialogResId.Delete_InAllVariants_label.name()));
		// Defaults to false, so only the parent shop's variant is affected unless the user ticks
		// it.
		inAllVariantsData.setValue(false);
		inAllVariantsData.setDefaultName(getResourceMgr().getText(BooleanDialogResId.Delete_InAllVariants_label));
		group.addPropertyData(inAllVariantsData);
		
		IPopupPropertyData<Integer> alsoDeleteElementsPopup = buildElementDeletionCtrls(proKeys, group);
		
		simpleDialog.showCustomDialog(getResourceMgr().getText(OperationsResId.DeletingEleShopAssignmentsTask),
				group,
				Arrays.asList(IPEDialog.ButtonId.YES, IPEDialog.ButtonId.NO), type ->{
					if(IPEDialog.ButtonId.YES.equals(type)){
						
						Runnable deleteElementAssignments = () -> {
							try {
								// Popup values: 0 keeps the elements, 1 deletes them logically and
								// 2 deletes them physically, so at most one of the two flags is
								// true.
								boolean deleteLogically = alsoDeleteElementsPopup.getValue() == 1;
								boolean deletePhysically = alsoDeleteElementsPopup.getValue() == 2;
								dataProvider.deleteElementAssignments(this.shopTableInitializationTO.getParentShopKey(),
										proKeys, inAllVariantsData.getValue(), deletePhysically, deleteLogically);
							} catch (ComoException e) {
								Logger.APPLICATION.error("Cannot delete PSZs!", e);
								simpleDialog.showMessage(getResourceMgr().getText(DialogResId.Lago), e.getMessage(), null);
							}
							// Runs after success or failure alike: the selection is cleared and
							// the table is rebuilt.
							masterData.setValue(Collections.emptyList());
							createTable();
						};
						simpleDialog.showProgressDialog(getResourceMgr().getText(OperationsResId.DeletingEleShopAssignmentsTask),
								getResourceMgr().getText(OperationsResId.EleShopAssignmenstBeingDeleted),
								null,
								deleteElementAssignments
								);
					}
				}, configurationAccessor);
	}
	
	/**
	 * Adds the "delete elements as well" label and popup to the given group and returns the popup.
	 * Option 0 is always offered, 1 only with the logical delete right and 2 only with the
	 * physical one. With only the physical right, for example, the options are 0 and 2. The value
	 * starts at 0.
	 */
	private IPopupPropertyData<Integer> buildElementDeletionCtrls(List<ProKeyObj> proKeys, PropertiesGroup group) {
		PropertiesGroup delProGroup = new PropertiesGroup(DELETE_PRO_GRP);
		delProGroup.setLayoutGroup(true);
		delProGroup.setUseSpacingBetweenItems(true);
		delProGroup.setPercentWidth(95);
		group.addGroup(delProGroup);
		delProGroup.setHorizontalVertical(false);
		ILabelPropertyData delProLabel = FACTORY.createLabelData(DefaultPropertyId.valueOf(DELETE_PRO),
				getResourceMgr().getText(ShopResId.DeleteElementsAsWell));
		delProGroup.addPropertyData(delProLabel);

		IPopupPropertyData<Integer> alsoDeleteElements = FACTORY.createPopupPropertyData(
				DefaultPropertyId.valueOf(ShopResId.DeleteElementsAsWell.name()),
				Integer.class);
		// The rights are checked for all selected element keys at once, not one key at a time.
		boolean mayDeleteLogically = this.masterAccessor.getRightsChecker().createElementRightsChecker()
				.mayDeleteElementsLogically(proKeys.toArray(ProKeyObj[]::new), true);
		boolean mayDeletePhysically = this.masterAccessor.getRightsChecker().createElementRightsChecker()
				.mayDeleteElementsPhysically(proKeys.toArray(ProKeyObj[]::new));
		ArrayList<ComboOption<Integer>> propOptions = new ArrayList<>();
		propOptions.add(new ComboOption<>(0, getResourceMgr().getText(ShopResId.DoNotDelElements)));
		if (mayDeleteLogically) {
			propOptions.add(new ComboOption<>(1, getResourceMgr().getText(ShopResId.DeleteLogical)));
		}
		if (mayDeletePhysically) {
			propOptions.add(new ComboOption<>(2, getResourceMgr().getText(ShopResId.DeletePhysical)));
		}
		alsoDeleteElements.setPropertyOptions(propOptions);
		alsoDeleteElements.setValue(0);

		// With neither right the popup is read-only and stays at 0.
		if (!mayDeleteLogically && !mayDeletePhysically) {
			alsoDeleteElements.setReadOnly(true);
		}
		delProGroup.addPropertyData(alsoDeleteElements);
		return alsoDeleteElements;
	}

	/**
	 * The LinkedHashSet removes duplicate keys and keeps their order. The set is passed with the
	 * current loader and selected variants to replaceCompressedItemsWithChildren, and each
	 * remaining key is then parsed as a ProKeyObj.
	 */
	private List<ProKeyObj> getMasterSelectionForModel(List<String> editedMasterObjects){
		final LinkedHashSet<String> keys = new LinkedHashSet<String>(editedMasterObjects);

		replaceCompressedItemsWithChildren(keys,basicDataLoader, this.selectedVariants);

		return keys.stream().map((key) ->
		{
			return DataSetEntryKey.fromString(key,ProKeyObj.class);
		})

		.collect(Collectors.toList());
	}

	/**
	 * Opens the selected elements in edit mode within the parent shop and variant from
	 * shopTableInitializationTO. On a ComoException the error is logged and shown, and null is
	 * returned.
	 */
	@Override
	protected IRemotelyAccessedPEModel createEditingModel(@NonNull List<String> editedMasterObjects) {

		EditElementModel model=null;

		try {
			model = EditElementModel.createForEditMode(createEditElementDataProvider() , 
					catalogKey,
					this.masterAccessor,
					ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_BRIDGE,
					this.locale,
					getMasterSelectionForModel(editedMasterObjects),
					new ShoKeyObj(this.shopTableInitializationTO.getParentShopKey(),this.shopTableInitializationTO.getParentVarKey()),
					true, true, true, masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor(), 
					false, this.simpleDialog, this.lagoUser, this.restServiceUrl, this.extendableSession);
		} catch (ComoException e) {
			Logger.APPLICATION.error("Cannot edit elements.", e);
			AbstractSimpleDialog.getInstance().showErrorDialog(resourceMgr.getText(TasksResId.EditComponentInLayoutApp_errGeneral),e);
		}

		return model;
	}

	/**
	 * Creates the provider on first use and returns the same instance after that.
	 */
	private IEditEleDataProvider createEditElementDataProvider(){

		if(this.editElementDataProvider==null) this.editElementDataProvider=new LFCEditEleDataProvider(cursorFactory, this.masterAccessor, this.extendableSession, this.preferencesHolder);

		return this.editElementDataProvider;
	}

	/**
	 * Builds a set from the selection and passes it to addParentsIds with the current loader and
	 * selected variants. The super method still receives the original list, and the action state
	 * is checked afterwards.
	 */
	@Override
	public void masterSelectionChanged(List<String> masterSelection) {
		final LinkedHashSet<String> keys = new LinkedHashSet<String>(masterSelection);

		addParentsIds(keys,basicDataLoader, selectedVariants, false, true);

		super.masterSelectionChanged(masterSelection);

		if(mayCheckActionState()) checkActionState();
	}

	protected void saveLastVariantsFilterEnable(boolean value){
		
		// Stores the variants panel choice in the user settings.
		this.userSettingsAccessor.setValue(KEY_VARIANTS_FILTER_ENABLE, value);
	}

	protected boolean getLastVariantsFilterEnable(){
	
		// Reads the stored choice and defaults to true, so the panel is shown when nothing has
		// been stored.
		return this.userSettingsAccessor.getValue(KEY_VARIANTS_FILTER_ENABLE, true);
	}

	/**
	 * Returns a new provider on each call; showShopRules creates one per dialog.
	 */
	protected LFCEditShopDataProvider createEditShopDataProvider() {
		return new LFCEditShopDataProvider(
				cursorFactory,
				locale,
				masterAccessor.getMasterDataAccessor(),
				masterAccessor.getRightsChecker());
	}

	@Override
	public ConfigurableUiItem getToolbarConfigurationId() {
		return TOOLBAR_CONFIG_ID;
	}

}
