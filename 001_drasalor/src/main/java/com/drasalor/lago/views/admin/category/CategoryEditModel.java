/*
 * Builds the property-editor model used to create or edit one category. The constructor fills a
 * general group (name, component type, parent), then the sub-category, export-format and
 * asset-type groups, each seeded from the held CategoryModel and from lists loaded through the
 * category handler. A listener on the component-type popup rebuilds the parent options whenever
 * the type changes, so parent choices follow the selected type. saveChanges writes the editor
 * values into a copy, saves it, and only after a successful save writes them into the held model.
 * A category id of 0 skips the sub-category and asset-type groups.
 */
package com.drasalor.lago.views.admin.category;

import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.category.handler.ICategoryHandler;
import com.drasalor.lago.lfc.category.model.CategoryConverter;
import com.drasalor.lago.lfc.category.model.CategoryModel;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.resources.enum2resource.ComponentTypeEnum2Resource;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.CategoryMediaTypeEditResId;
import com.drasalor.lago.resources.enums.EditImpExpConfigCommonResId;
import com.drasalor.lago.views.admin.AdminEditModel;
import com.drasalor.lago.views.admin.IdAndNameModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

public class CategoryEditModel extends AdminEditModel {
	
	/**
	 * Returned by getModelConfigurationId.
	 */
	public static final IConfigurableUiItem MODEL_ID = CategoryModuleViewConfigItem.SUBGROUP_CATEGORIES_BRIDGE;

	private final ICategoryHandler categoryHandler;
	private final CategoryModel category;
	
	/**
	 * Shared by the group builders, the component-type listener and transferInputValuesToModel;
	 * applyImageAssignmentsProp and assetTypesAssignmentProp stay null when the asset-type group
	 * is not created, and transferInputValuesToModel checks for that.
	 */
	IPopupPropertyData<ComponentTypeEnum> componentTypeProp;
	IPopupPropertyData<Integer> parentCategoryProp;
	ITablePropertyData<IdAndNameModel> exportFormatAssignmentProp;
	ITablePropertyData<IdAndNameModel> subCategoriesProp;
	ITypedPropertyData<Boolean> applyImageAssignmentsProp;
	ITablePropertyData<IdAndNameModel> assetTypesAssignmentProp;
	
	public CategoryEditModel(CategoryModel category, ICategoryHandler categoryHandler, Locale locale) {
		super(locale);
		this.category = category;
		this.categoryHandler = categoryHandler;
		createGeneralGroup();
		createSubCategoriesGroup();
		createExportFormatsGroup();
		createAssetTypesGroup();
		// Runs after every group exists and covers every CategoryField value, although NAME is the
		// only one with a length set.
		createAndAttachFieldLengthValidators(Arrays.asList(CategoryField.values()));
	}

	// General Group
	private void createGeneralGroup(){
		try {
			PropertiesGroup generalGroup = BridgePropertiesGroup.generalPropertiesGroup(locale);
			addPropertiesGroup(generalGroup);
			
			String generalGroupId = generalGroup.getObjectId();
			
			// Name
			IPropertyData<String> nameProp = createStringPropertyData(CategoryField.NAME);
			nameProp.addValidator(new MandatoryValidator<>(locale));
			addToGroup(generalGroupId, nameProp);
			nameProp.setValue(category.getName());
			
			// Component Type
			componentTypeProp = createComponentTypePopup();
			addToGroup(generalGroupId, componentTypeProp);
			
			// Parent Category
			parentCategoryProp = createParentCategoryPopup();
			addToGroup(generalGroupId, parentCategoryProp);
			
		} catch (ComoException e) {
			// The constructor declares no checked exception, so handler failures surface as
			// unchecked errors while the editor is being built.
			throw new RuntimeException(e);
		}
	}

	private IPopupPropertyData<ComponentTypeEnum> createComponentTypePopup(){
		
		// component type
		IPopupPropertyData<ComponentTypeEnum> popup = propertyFactory.createPopupPropertyData(CategoryField.COMPONENT_TYPE, ComponentTypeEnum.class);
		popup.setDefaultName(resourceMgr.getText(EditImpExpConfigCommonResId.ComponentType));
		List<PropertyOption<ComponentTypeEnum>> options = new ArrayList<>();
		// Only these five types are offered, in this order; a category whose stored type is not
		// among them has no matching option to preselect.
		for(ComponentTypeEnum ctype:Arrays.asList(ComponentTypeEnum.TYPE_LAO, 
												ComponentTypeEnum.TYPE_PICT,
												ComponentTypeEnum.TYPE_LOGO,
												ComponentTypeEnum.TYPE_TEXT,
												ComponentTypeEnum.TYPE_FTBOX)){
			String optionName = ComponentTypeEnum2Resource.getText(locale, ctype);
			options.add(new PropertyOption<ComponentTypeEnum>(optionName, ctype));
		}
		popup.setPropertyOptions(options);
		ComponentTypeEnum 	componentType = category.getComponentType();
		setPropertyOptionValue(popup, componentType);

		// on component type change, reload the parent category options and reset the selection to none
		popup.addPropertyChangeListener(event->{
			try{
				parentCategoryProp.setPropertyOptions(getParentCategoryOptions());
				setPropertyOptionValue(parentCategoryProp, 0);
			}catch(ComoException e){
				Logger.APPLICATION.log(e);
			}
		});
		
		return popup;
	}

	/**
	 * A valid parent has the component type currently selected for the edited category, is top-level (parentId 0)
	 * and is not the category itself. Hierarchies are therefore at most two levels deep.
	 */
	private boolean mayUsedForParentCategory(CategoryModel category){
		// Example: while editing category 5 with TYPE_PICT selected, category 7 (TYPE_PICT,
		// parentId 0) is accepted, category 9 (parentId 7) is rejected, and category 5 itself is
		// rejected.
		return 	componentTypeProp.getValue() == category.getComponentType() &&
				category.getParentId() == 0 &&
				this.category.getId() != category.getId();
	}
	
	/**
	 * Returns false as soon as any category has this one as its parent. For example, if category 9
	 * has parentId 7, then category 7 gets false. A category with id 0 always gets true.
	 */
	private boolean mayUsedAsChildCategory(CategoryModel category) throws ComoException{
		for (CategoryModel categoryForTable : categoryHandler.getCategoriesForTable()) {
			if (category.getId() != 0 && categoryForTable.getParentId() == category.getId()) {
				return false;
			}
		}
		return true;
	}
	
	private List<PropertyOption<Integer>> getParentCategoryOptions() throws ComoException{
		List<PropertyOption<Integer>> options = new ArrayList<>();
		// Value 0 stands for no parent, matching the parentId 0 that mayUsedForParentCategory
		// requires of a top-level category.
		options.add(new PropertyOption<Integer>(resourceMgr.getText(EditImpExpConfigCommonResId.None), 0));
		for (CategoryModel categoryForTable : categoryHandler.getCategoriesForTable()) {
			if (mayUsedForParentCategory(categoryForTable)) {
				options.add(new PropertyOption<Integer>(categoryForTable.getName(), categoryForTable.getId()));
			}
		}
		return options;
	}
	private IPopupPropertyData<Integer> createParentCategoryPopup() throws ComoException{
		IPopupPropertyData<Integer> popup = propertyFactory.createPopupPropertyData(CategoryField.PARENT_CATEGORY, Integer.class);
		popup.setDefaultName(resourceMgr.getText(EditImpExpConfigCommonResId.ParentCategory));
		popup.setPropertyOptions(getParentCategoryOptions());
		// A category that already has children may not be given a parent, which keeps the
		// two-level limit.
		popup.setReadOnly(!mayUsedAsChildCategory(category));
		setPropertyOptionValue(popup, category.getParentId());
		return popup;
	}
	
	
	
	private void createExportFormatsGroup(){
		String exportFormatsGroupId = CategoryModuleViewConfigItem.BRIDGE_GROUP_CATEGORIES_EXPORT_FORMATS.getId();
		PropertiesGroup group = new BridgePropertiesGroup(exportFormatsGroupId, resourceMgr.getText(CategoryModuleViewConfigItem.BRIDGE_GROUP_CATEGORIES_EXPORT_FORMATS.getBlockTextId()));
		addPropertiesGroup(group);
		List<IdAndNameModel> availableModels = categoryHandler.getAvailableExportFormats();
		exportFormatAssignmentProp = createTablePropertyDataForIHierarchicalModel(CategoryField.EXPORT_FORMATS, true);
		exportFormatAssignmentProp.setRowData(availableModels);
		
		// The String form of each assigned id is compared with the available keys, and retainAll
		// drops assigned ids that are not offered. For example, assigned ids 3 and 8 become "3"
		// and "8"; if only "3" is an available key, only "3" stays selected.
		Set<String> availableKeys = new HashSet<>(Lists.transform(availableModels, IdAndNameModel.KEY));
		List<String> assingedKeys = getAssignedExportFormatKeys();
		assingedKeys.retainAll(availableKeys);
		
		exportFormatAssignmentProp.setValue(assingedKeys);
		addToGroup(exportFormatsGroupId, exportFormatAssignmentProp);			
	}
	
	/**
	 * Uses the stored component type rather than the popup selection, so changing the type in the
	 * editor neither adds nor removes this group.
	 */
	private boolean mayCreateAssetTypesGroup(){
		ComponentTypeEnum componentType = category.getComponentType();
		return 	category.getId() != 0 &&
				(ComponentTypeEnum.TYPE_PICT.equals(componentType) ||
				 ComponentTypeEnum.TYPE_LAO.equals(componentType));
	}
	
	private void createAssetTypesGroup(){
		try{
			if (mayCreateAssetTypesGroup()) {
				String assetTypeGroupId = CategoryModuleViewConfigItem.BRIDGE_GROUP_CATEGORIES_ASSET_TYPES.getId();
				PropertiesGroup group = new BridgePropertiesGroup(assetTypeGroupId, resourceMgr.getText(CategoryModuleViewConfigItem.BRIDGE_GROUP_CATEGORIES_ASSET_TYPES
						.getBlockTextId()));
				addPropertiesGroup(group);
						
				applyImageAssignmentsProp = propertyFactory.createBooleanData(CategoryField.APPLY_IMAGE_ASSIGNMENTS);
				applyImageAssignmentsProp.setDefaultName(resourceMgr.getText(CategoryMediaTypeEditResId.FillFromImageAssignments));
				// Seeds the checkbox from the stored flag; transferInputValuesToModel later reads
				// it back as the new value.
				applyImageAssignmentsProp.setValue(category.isUsedByImageComponents());
				addToGroup(assetTypeGroupId, applyImageAssignmentsProp);
				
				List<IdAndNameModel> availableModels = categoryHandler.getAvailableAssetTypes();
				assetTypesAssignmentProp = createTablePropertyDataForIHierarchicalModel(CategoryField.ASSET_TYPES, true);
				assetTypesAssignmentProp.setRowData(availableModels);
				
				// Same filtering as for export formats: assigned asset-type ids missing from the
				// available list are dropped before selection.
				Set<String> availableKeys = new HashSet<>(Lists.transform(availableModels, IdAndNameModel.KEY));
				List<String> assingedKeys = getAssignedAssetTypeKeys();
				assingedKeys.retainAll(availableKeys);
				
				assetTypesAssignmentProp.setValue(assingedKeys);
				addToGroup(assetTypeGroupId, assetTypesAssignmentProp);
			}
		}catch(ComoException e){
			throw new RuntimeException(e);
		}
	}
	
	private void createSubCategoriesGroup(){
		try{
			// subCategoriesProp stays null here, which is harmless because
			// transferInputValuesToModel never reads it.
			if (category.getId() == 0) {
				return;
			}
			String subCategoriesGroupId = CategoryModuleViewConfigItem.BRIDGE_GROUP_CATEGORIES_SUB_CATEGORIES.getId();
			PropertiesGroup group = new BridgePropertiesGroup(subCategoriesGroupId, resourceMgr.getText(CategoryModuleViewConfigItem.BRIDGE_GROUP_CATEGORIES_SUB_CATEGORIES
					.getBlockTextId()));
			addPropertiesGroup(group);
			subCategoriesProp = createTablePropertyDataForINamedModel(CategoryField.SUB_CATEGORIES);
			List<IdAndNameModel> availableModels = categoryHandler.getSubCategories(category.getId());
			// Rows are the existing children of this category.
			subCategoriesProp.setRowData(availableModels);
			addToGroup(subCategoriesGroupId, subCategoriesProp);
		}catch(ComoException e){
			throw new RuntimeException(e);
		}
	}
	
	
	/**
	 * Converts the stored Integer ids to Strings so they can be compared with the table keys.
	 */
	private List<String> getAssignedExportFormatKeys() {
		List<Integer> assignedIds = category.getExportFormats();
		return assignedIds.isEmpty() ? Collections.<String> emptyList()	
				: assignedIds.stream().map(String::valueOf).collect(Collectors.toList());
	}

	
	private List<String> getAssignedAssetTypeKeys() {
		List<Integer> assignedIds = category.getAssetTypes();
		return assignedIds.isEmpty() ? Collections.<String> emptyList()
				: assignedIds.stream().map(String::valueOf).collect(Collectors.toList());
	}

	
	@Override
	public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
		// Saving a copy leaves the held category unchanged if the handler fails; the second
		// transfer after the save keeps it in step with what was stored. The result is the saved
		// id as a String.
		CategoryModel categoryCopy = CategoryConverter.createCopy(category);
		transferInputValuesToModel(categoryCopy);
		try {
			CategoryModel model = categoryHandler.save(categoryCopy);
			int savedCategoryId = model.getId();
			transferInputValuesToModel(category);	
			return String.valueOf(savedCategoryId);
		} catch (ComoException e) {
			// A uniqueness violation is turned into a localized name-conflict message that
			// includes the attempted name, and the error type is kept so callers can still
			// recognize it; any other failure is wrapped as unchecked.
			if (e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
				String msg = resourceMgr.getText(AdminViewResId.Category_NameConflict);
				String userMsg = CMMessageFormat.format(msg, categoryCopy.getName());
				throw new ComoException(userMsg, ErrorType.DATABASE_UNIQUENESS_VIOLATION, e);
			} else {
				throw new RuntimeException(e);
			}
		}
	}
	
	/**
	 * Reads every editor property into the given model. When the asset-type group was not built,
	 * the model gets an empty asset-type list and the image-assignment flag is false.
	 */
	private void transferInputValuesToModel(CategoryModel model) {
		// Name
		model.setName(getStringValue(CategoryField.NAME));
		
		// Component Type
		model.setComponentType(componentTypeProp.getValue());
		
		// Parent Category
		model.setParentId(parentCategoryProp.getValue());
		
		// Export Formats
		List<Integer> exportFormatIds = getAssingedKeysForTablePropertyData(exportFormatAssignmentProp);

		// Asset Types
		List<Integer> assetTypeIds = assetTypesAssignmentProp != null 
				? getAssingedKeysForTablePropertyData(assetTypesAssignmentProp) 
				: Collections.emptyList();
		
		model.setExportFormats(exportFormatIds);
		model.setAssetTypes(assetTypeIds);
		model.setUsedByImageComponents(
				applyImageAssignmentsProp != null && applyImageAssignmentsProp.getValue());
	}

	@Override
	public IConfigurableUiItem getModelConfigurationId() {
		return MODEL_ID;
	}
}
