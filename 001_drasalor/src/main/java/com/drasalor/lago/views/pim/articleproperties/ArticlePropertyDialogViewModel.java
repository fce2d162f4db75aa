/*
 * Builds a property-editor dialog that lists property types by category (HirData), so the user can
 * tick the types to add to an article model. createArticlePropertyDialogContent loads the types
 * from the data provider and drops those already added through the article's structured data
 * loader. It then builds a select-all checkbox and one multi-select table per category. Each table
 * change rebuilds that category's entry in selectedRows and reports selectedRows.size() to an
 * optional listener. saveChanges expands each selected type to its root hierarchy and hands the
 * keys to the article model, so it relies on createArticlePropertyDialogContent having run first.
 */
package com.drasalor.lago.views.pim.articleproperties;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.interaction.article.PimArticleModel;
import com.drasalor.lago.lfc.interaction.article.StructuredDataDataLoaderWrapper;
import com.drasalor.lago.lfc.interaction.article.StructuredTableDataLoaderWrapper;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultTablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.ILayoutComponentFactory;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.ArtPropertyListResId;
import com.drasalor.lago.resources.enums.AssemblyBridgeResId;
import com.drasalor.lago.resources.enums.TableResId;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.structureddata.AbstractStructuredTableDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.IntFunction;
import java.util.stream.Collectors;

/**
 * View model for a Dialog which let you select a Property to add to an Article
 *
 */
public class ArticlePropertyDialogViewModel extends DefaultPEModel {

	private final ResourceMgr resourceMgr;



	private final IMasterAccessor masterAccessor;

	private static final String ARTICLE_PROPERTIES_BOX_ID = "ArticlePropertiesBox";
	private static final String MAIN_ITEMS_ID = "MAIN_ITEMS_ID";
	private static final String NO_DATA_LABEL = "NO_DATA_LABEL";
	private static final String SELECT_ALL_PROPERTIES = "SELECT_ALL_PROPERTIES";
	private static final String TABLE_PREFIX = "TAB_";
	private static final String TABLE_CONFIG = "newArticleProperty";

	private static final IPropertyDataFactory FACTORY_DATA = IF.getPropertyDataFactory();
	private static final ILayoutComponentFactory FACTORY_LAYOUT = IF.getLayoutComponentFactory();

	/**
	 * Always set in the constructor; chooses between loading all types for a new article type or
	 * only the unassigned types of existing articles.
	 */
	private IUnassignedArticlePropertiesDataProvider dataProvider;

	/**
	 * Keys are fresh HirData objects whose only field set is hirbezc, holding the firing table's
	 * parent id; values are that table's currently selected rows. A new map is created on each
	 * dialog build.
	 */
	private ListMap<HirData, StructuredDataTO> selectedRows;
	/**
	 * Receives selectedRows.size() after every table selection event; when null, no one is
	 * notified.
	 */
	private IntFunction<Void> selectionCountChangedListener;

	private PimArticleModel articleModel;

	/**
	 * One table per category; setValuesByTables walks these tables for select-all, and the map is
	 * cleared on each dialog build.
	 */
	private Map<HirData, ITablePropertyData<StructuredDataTO>> addedTables = new HashMap<>();

	private static final int DLG_WIDTH = 500;
	private static final int DLG_HEIGHT = 600;
	/**
	 * 500 - 20 = 480, the width shared by the groups, the tables and the select-all row.
	 */
	private static final int TBL_WIDTH = DLG_WIDTH - 20;
	private static final int TBL_HEIGHT = 200;
	
	
	public ArticlePropertyDialogViewModel(ResourceMgr resourceMgr, IMasterAccessor masterAccessor, CMCursorFactory cursorFactory) {
		
		this.resourceMgr = resourceMgr;
		this.masterAccessor = masterAccessor;
		this.dataProvider = new UnassignedArticlePropertiesDataProvider(cursorFactory, resourceMgr, this.masterAccessor);
	}


	public PropertiesGroup createArticlePropertyDialogContent(KtyKeyObj catalogTypeKey, List<ArtKeyObj> articleKeys,
			PimArticleModel editArticleModel, AtyKeyObj newArticleTypeKey) {

		// Resets the per-dialog state so that selections and tables from an earlier build do not
		// carry over.
		this.articleModel = editArticleModel;
		this.selectedRows = new ListMap<>();
		this.addedTables.clear();
		
		PropertiesGroup mainItems = PropertiesGroup.createLayoutGroup(MAIN_ITEMS_ID, true);
		mainItems.setUseSpacingBetweenItems(true);
		mainItems.setWidth(DLG_WIDTH);
		mainItems.setHeight(DLG_HEIGHT);

		
		try {
			
			ListMap<HirData, FtyData> propertyTypes;
			
			// A positive article type key means a new article, so every type for the catalog type
			// and article type is offered; otherwise only the types returned for the given article
			// keys are offered.
			if (newArticleTypeKey!= null && newArticleTypeKey.getAtykeyi() > 0) {
				propertyTypes = dataProvider.loadAllPropertyTypes(catalogTypeKey, newArticleTypeKey);
			}
			else {			
				propertyTypes = dataProvider.loadUnassignedPropertyTypes(articleKeys);
			}
			
			var propertyStructuredDataServiceData = articleModel.getPropertyStructuredDataServiceData();
			if (propertyStructuredDataServiceData != null) {
				// Hides the types that were already added to the article's loader but are not yet
				// on the article.
				filterOutPropertyTypes(propertyTypes, propertyStructuredDataServiceData);
			}

			if (!propertyTypes.isEmpty()) {
				IPropertyChangeListener listener = this::propertyTypeSelectionChanged;

				createTables(propertyTypes, mainItems, listener);
			} else {
				// When there is nothing to offer, the group shrinks to 200 and shows a message
				// label instead of tables.
				mainItems.setHeight(TBL_HEIGHT);

				mainItems.addChild(FACTORY_DATA.createLabelData(DefaultPropertyId.valueOf(NO_DATA_LABEL),
						resourceMgr.getText(ArtPropertyListResId.NoArticlePropertiesToCreateMessage)));
			}
		} catch (final ComoException e) {
			// If loading fails, the error is logged and the group is returned as built so far,
			// with no tables and no message.
			Logger.APPLICATION.error("Exception on initializing property table.", e);

		}

		return mainItems;
	}

	/**
	 * For each category, collects the FtyData whose key object is among the values of the loader's
	 * added-keys map. The loader is fetched with null on every pass, so each category is checked
	 * against the same map. When the loader is not a StructuredTableDataLoaderWrapper, nothing is
	 * collected.
	 */
	private Set<FtyData> getFtyDatasToRemove(ListMap<HirData, FtyData> propertyTypes,
			StructuredDataDataLoaderWrapper propertyStructuredDataServiceData) {
		
		Set<FtyData> removeFtyDatas = new HashSet<>();
		
		for (HirData hirData : propertyTypes.keySet()) {
			
			
			AbstractStructuredTableDataLoader<StructuredDataTO> dataLoader = propertyStructuredDataServiceData.getDataLoader(null);
			
			if (dataLoader instanceof StructuredTableDataLoaderWrapper stdlw) {
				Map<String, FtyKeyObj> addedFtyKeys = stdlw.getAddedKeys();
				List<FtyData> ftyDatas = propertyTypes.get(hirData);
				for (FtyData ftyData : ftyDatas) {
					if (addedFtyKeys.containsValue(ftyData.createKeyObj())) {
						removeFtyDatas.add(ftyData);
					}
				}
				
			}
			
		}
		
		return removeFtyDatas;
	}

	private void filterOutPropertyTypes(ListMap<HirData, FtyData> propertyTypes, StructuredDataDataLoaderWrapper propertyStructuredDataServiceData) {
		
		// Each collected FtyData is removed from every category. Categories left empty are
		// gathered first and removed after the loop, so the key set stays unchanged while it is
		// iterated.
		Set<FtyData> removeFtyDatas = getFtyDatasToRemove(propertyTypes, propertyStructuredDataServiceData);
		Set<HirData> removeFtyHirDatas = new HashSet<>();
	
		for (HirData hirData : propertyTypes.keySet()) {
			for (FtyData ftyData : removeFtyDatas) {
				propertyTypes.remove(hirData, ftyData);
			}
			
			if (propertyTypes.get(hirData).isEmpty()) {
				removeFtyHirDatas.add(hirData);
			}
			
		}
	
		for (HirData hirData : removeFtyHirDatas) {
			propertyTypes.remove(hirData);
		}
	}


	/**
	 * @param propertyTypes
	 * @param mainItems
	 * @param listener
	 */
	private void createTables(ListMap<HirData, FtyData> propertyTypes, IFrameworkObject mainItems,
			IPropertyChangeListener listener) {
		
		// The select-all checkbox only appears when at least one category exists. With a label
		// width of 200, the control gets 480 - 200 = 280.
		if (!propertyTypes.keySet().isEmpty()) {
			ITypedPropertyData<Boolean> selectAll = FACTORY_DATA
					.createBooleanData(DefaultPropertyId.valueOf(SELECT_ALL_PROPERTIES));
			selectAll.setDefaultName(resourceMgr.getText(TableResId.SwtTableConfigurator2_selectAllAction));

			int labelWidth = 200;
			selectAll.setWidth(TBL_WIDTH - labelWidth);
			selectAll.setLabelWidth(labelWidth);
			selectAll.setHeight(28);
			
			// Toggling the checkbox sets each table's value to all of its row keys or to none.
			selectAll.addPropertyChangeListener((event) -> setValuesByTables(event, selectAll));
			// When getGroup already finds this id in the model, removeChild is called before
			// adding, so the checkbox is not added twice.
			if (getGroup(selectAll.getObjectId()) != null) {
				mainItems.removeChild(selectAll);
			}
			mainItems.addChild(selectAll);
		}

		for (HirData hirData : propertyTypes.keySet()) {
			// Spaces are stripped from the category name, so "Technical Data" becomes
			// "TechnicalData". That name serves as the group id and the column header, and with
			// "TAB_" in front as the table id.
			String groupName = StringTools.searchAndReplace(hirData.getHirbezc(), " ", "");
			PropertiesGroup group = PropertiesGroup.createLayoutGroup(groupName, true);

			if (getGroup(group.getObjectId()) != null) {
				mainItems.removeChild(group);
			}

			group.setWidth(TBL_WIDTH);
			group.setHeight(TBL_HEIGHT);
			mainItems.addChild(group);

			StructuredDataInfoTO dataInfoTO = new StructuredDataInfoTO();
			dataInfoTO.setColumnIds(new String[] { "name" });
			dataInfoTO.setDefaultColumnNames(new String[] { groupName });
			ITablePropertyData<StructuredDataTO> tableForCategory = createTableForCategory(
					propertyTypes.get(hirData), dataInfoTO, groupName);

			tableForCategory.setWidth(TBL_WIDTH);
			tableForCategory.setHeight(TBL_HEIGHT);
			
			tableForCategory.addPropertyChangeListener(listener);
			// Kept so that select-all can reach every table.
			addedTables.put(hirData, tableForCategory);

			group.addChild(tableForCategory);
		}
	}
	
	/**
	 * 
	 * @param event
	 */
	private void propertyTypeSelectionChanged(PEPropertyChangeEvent event) {

		try {
			// Rebuilds the selection of the table that fired the event. A
			// non-DefaultTablePropertyData source throws here and lands in the catch.
			DefaultTablePropertyData<?> defaultTablePropertyData = ((DefaultTablePropertyData<?>) event.getSource());

			// selection
			List<String> selRowIds = defaultTablePropertyData.getValue();

			if (null != selRowIds) {
				HirData category = new HirData();
				// The category key holds the table's parent id, not the original HirData from the
				// data provider.
				category.setHirbezc(defaultTablePropertyData.getParentId());

				StructuredDataTO structTO;
				
				// The old entry is removed first, so the new selection replaces the previous one
				// and deselected rows drop out.
				selectedRows.remove(category);
		
				for (String id : selRowIds) {
					// Each selected id is matched against the row real keys; ids with no matching
					// row, or a table with no row data, add nothing.
					structTO = defaultTablePropertyData.getRowData() != null ? defaultTablePropertyData.getRowData().stream().filter(StructuredDataTO.class::isInstance)
							.map(StructuredDataTO.class::cast).filter(item -> item.getRealKey().equals(id)).findAny()
							.orElse(null) : null;
					if (structTO != null) {
						selectedRows.put(category, structTO);
					}
				}

			}
			
			// The listener is called even when the table value was null and selectedRows was left
			// unchanged.
			if (this.selectionCountChangedListener != null) {
				this.selectionCountChangedListener.apply(selectedRows.size());
			}

		} catch (final Exception e) {
			// Any exception is logged and swallowed, so a bad event does not break the dialog.
			Logger.APPLICATION.error("Exception on creating table data", e);
		}
	}

	private void setValuesByTables(PEPropertyChangeEvent event, ITypedPropertyData<Boolean> selectAll) {

		// Acts only on real value changes. TRUE selects every row's real key, and false or null
		// clears every table.
		if (event.isValueChanged()) {
			for (ITablePropertyData<StructuredDataTO> table : addedTables.values()) {
				if (Boolean.TRUE.equals(selectAll.getValue())) {
					table.setValue(table.getRowData().stream().map(item -> item.getRealKey()).toList());
				}
				else {
					table.setValue(new ArrayList<>());
				}
			}
		}
	}
	

	
	
	/**
	 * @param properties
	 * @param dataInfoTO
	 * @param categoryName
	 * @return
	 */
	private ITablePropertyData<StructuredDataTO> createTableForCategory(List<FtyData> properties,
			StructuredDataInfoTO dataInfoTO, String categoryName) {

		ITablePropertyData<StructuredDataTO> table = FACTORY_DATA.createTablePropertyData(
				DefaultPropertyId.valueOf(TABLE_PREFIX + categoryName), dataInfoTO,
				resourceMgr.getText(AssemblyBridgeResId.Text_NoElementsFound));
		// All category tables share one configuration id and allow several rows to be selected.
		table.setConfigurationId(TABLE_CONFIG);
		table.setMultiselectionSupported(true);
		table.setHeightUndefined();


		List<StructuredDataTO> datas = new ArrayList<>();
		
		for (FtyData p : properties) {
			StructuredDataTO sdto = new StructuredDataTO();
			// The row key is the property type's integer key, written by intArrayToString from a
			// one-element array; saveChanges reads element [0] back with stringToIntArray.
			sdto.setKey(StringTools.intArrayToString(new int[] { p.getFtykeyi() }));
			sdto.setColumnData(new String[] { p.getFtybezc() });

			datas.add(sdto);
		}

		
		table.setRowData(datas);
		// 28 pixels per row plus one extra row; for example, 3 properties give (3 + 1) * 28 = 112.
		table.setHeight((datas.size() + 1) * 28);
		
		return table;
	}

	
	/**
	 * This dialog needs no setup on init.
	 */
	@Override
	public void init() {
	
	}

	/**
	 * The dialog defines no group actions, so this handler does nothing.
	 */
	@Override
	public void handleGroupAction(String groupId, String actionId, String additionalActionId) throws ComoException {

	}


	/**
	 * Always returns null; properties are only added when an article model was given to the last
	 * dialog build.
	 */
	@Override
	public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {		
		if (this.articleModel != null) {
			List<FtyKeyObj> properties = new ArrayList<>();
			Set<HirData> categories = selectedRows.keySet();
			for (HirData category : categories) {
				List<StructuredDataTO> ftysToAdd = selectedRows.get(category);
				// Categories whose list is null are skipped.
				if (ftysToAdd == null) {
					continue;
				} 
				
				for (StructuredDataTO fty : ftysToAdd) {

					FtyKeyObj ftyKey = new FtyKeyObj(StringTools.stringToIntArray(fty.getKey())[0]);
					
					// Each selected type is replaced by its root type and all of that root's
					// descendants. The key itself is added only when the returned list is empty.
					List<FtyKeyObj> ftyKeyProperties = getHierarchy(ftyKey);
					if (!ftyKeyProperties.isEmpty()) {
						properties.addAll(ftyKeyProperties);
					}
					else {
						properties.add(ftyKey);
					}
				}
				
				
				
				
			}
			// All collected keys are passed in one call, in category order, with the selection
			// order kept within each category.
			this.articleModel.addProperties(properties);
		}
		
		return null;
	}




	/**
	 * @return the selectionCountChangedListener
	 */
	public IntFunction<Void> getSelectionCountChangedListener() {
		return selectionCountChangedListener;
	}


	/**
	 * @param selectionCountChangedListener the selectionCountChangedListener to set
	 */
	public void setSelectionCountChangedListener(IntFunction<Void> selectionCountChangedListener) {
		this.selectionCountChangedListener = selectionCountChangedListener;
	}


	/**
	 * Resolves the key's catalog type and that catalog type's property types, then finds the
	 * type's root. Returns the root key first, followed by the keys of all the root's children.
	 */
	private List<FtyKeyObj> getHierarchy(FtyKeyObj ftyKey) throws ComoException {
		KtyKeyObj catalogType = masterAccessor.getMasterDataAccessor().getCatalogType(ftyKey);
		PropertyTypeAccessor propertyTypeAccessor = masterAccessor.getMasterDataAccessor().getPropertyTypes(catalogType);
		PropertyType propertyType = propertyTypeAccessor.getPropertyType(ftyKey);
		PropertyType root = propertyType.getRoot();
		
		List<FtyKeyObj> children = root.getAllChildren().stream().map(PropertyType::getPropertyTypeDataKey).collect(Collectors.toList());
		children.add(0, root.getPropertyTypeDataKey());
		
		return children;
		
	}

}
