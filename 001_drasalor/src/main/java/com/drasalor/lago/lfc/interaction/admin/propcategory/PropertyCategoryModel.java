/*
 * Builds the property-editor model for creating or editing one property category of an article
 * type or element type. The constructor loads the category through PropCategoryDataProvider, or
 * makes an empty one with key 0. It registers a name text field and, when a category exists, a
 * workgroup table with one visible and one editable yes/no popup per workgroup, each kept in a map
 * keyed by workgroup key string. The init method adds mandatory and uniqueness validators to the
 * name. Saving copies the name and table state back into the transfer object before the provider
 * stores it, and the cell callbacks expose the two popup columns to the table.
 */
package com.drasalor.lago.lfc.interaction.admin.propcategory;

import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.composed.Composable;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NameUniquenessValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataRequester;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultRemotePEModelAdapter;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.StructuredRowDataAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertycategory.PropertyCategoriesHierarchyAccessor;
import com.drasalor.lago.lfc.propertycategory.PropertyCategory;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.resources.enums.AutoJobsResId;
import com.drasalor.lago.resources.enums.CatalogListResId;
import com.drasalor.lago.views.admin.articletype.ArticleTypeModuleViewConfigItem;
import com.drasalor.lago.views.admin.elementtype.ElementTypesViewConfigItem;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Serves as its own composed model and answers the table's per-cell requests for editors and
 * display text.
 */
public class PropertyCategoryModel extends DefaultRemotePEModelAdapter implements Composable<IPEModel>, IPropertyDataRequester {
	
	private PropCategoryDataProvider dataProvider;
	private final int kty;
	/**
	 * Holds the category key from the constructor unchanged and passes it to the save call
	 * alongside kty.
	 */
	private final int hir;
	/**
	 * Forwarded to savePropertyCategory; together with a zero category key it also selects the
	 * empty transfer object in the constructor.
	 */
	private final boolean create;
	private final Locale locale;

	private ITypedPropertyData<String> name;
    
	private final IMasterDataAccessor accessor;
    private final IPropertyDataFactory factory;
    private final ResourceMgr resourceMgr;
    private final HirDestinationTypeEnum destinationType;

    private final PropCategoryTO propCategory;

    private ITablePropertyData<StructuredDataTO> workgroupAssignments;
    /**
     * Keyed by the row key string from convertToStructuredData; each popup holds "true" or "false"
     * as its value.
     */
    private final Map<String, IPopupPropertyData<String>> visibleWorkgroups = new HashMap<>();
    private final Map<String, IPopupPropertyData<String>> editableWorkgroups = new HashMap<>();
    /**
     * Localized yes/no texts, used both as popup option labels and as the visible/editable cell
     * text stored in the row data.
     */
    private final String onDisplayValue;
	private final String offDisplayValue;

	public PropertyCategoryModel(
			IMasterDataAccessor accessor,
			CMCursorFactory cursorFactory,
			RightsChecker rightsChecker,
			Locale locale,
    		HirDestinationTypeEnum destinationType,
			int kty,
			int categoryKey,
			boolean create) {
		this.locale=locale;
		this.kty=kty;
		this.hir=categoryKey;
		this.create=create;
		this.dataProvider=new PropCategoryDataProvider(cursorFactory, rightsChecker,destinationType);
    	this.accessor=accessor;
    	this.destinationType = destinationType;
    	this.factory = IF.getPropertyDataFactory();
		addPropertiesGroup( BridgePropertiesGroup.generalPropertiesGroup(locale));
    	resourceMgr = ResourceMgr.getInstance(locale);
		onDisplayValue = resourceMgr.getText(AutoJobsResId.MSC_YES);
		offDisplayValue = resourceMgr.getText(AutoJobsResId.MSC_NO);

		this.name = factory.createTextData(PropCategoryDefs.NAME);
		name.setDefaultName(resourceMgr.getText(CatalogListResId.Name));
		//Create new propCategory
		if (create || categoryKey == 0) {
			propCategory = new PropCategoryTO(0);
		} else {
			// If this returns null, the name stays empty and the workgroup group below is not
			// built.
			propCategory = dataProvider.getPropertyCategory(categoryKey);
			if (propCategory != null) {
				String value = propCategory.getName();
				name.setValue(value == null ? "" : value);
			}
		}

		// The name can only be edited by users with the master-data administration right.
		name.setReadOnly(!rightsChecker.mayAdministrateStammData());
		addToGroup("ID_GENERAL_FIELDS_GROUP", name);

		// The workgroup table, both popup maps and their listeners exist only when a category
		// object is present.
		if (propCategory != null)
			addWorkgroupGroup();
  		
	}

	@Override
	public void init() {
		// Looks up the name data registered under NAME by the constructor, so init must run after
		// construction.
		IPropertyData<String> name = getPropertyData(PropCategoryDefs.NAME);
		name.addValidator(new MandatoryValidator<String>(locale));
		name.addValidator(NameUniquenessValidator.createValidator(locale, getNotAllowedNames()));
	}

	/**
	 * Returns the names of all categories in the type's category tree, minus the current name, so
	 * keeping an unchanged name is not reported as a duplicate.
	 */
	private List<String> getNotAllowedNames() {
		List<String> names = Collections.emptyList();
		try {
			switch (destinationType) {
				case DEST_PROPTYPECATEGFOLDER:   PropertyCategoriesHierarchyAccessor<FtyKeyObj> acc = accessor
						.getArticleTypePropertyCategories(new KtyKeyObj(kty));
					List<PropertyCategory<FtyKeyObj>> list = Arrays.asList(acc.getRootEntries());
					List<PropertyCategory<FtyKeyObj>> allTypes;
					// Flattens the roots and all their descendants into one list before mapping to
					// names.
					allTypes = getAllTypes(new ArrayList<>(), list);
						names= com.drasalor.common.tools.collections.Lists.transform(allTypes,
								category -> ((PropertyCategory<?>) category).getName());
					// List.remove(Object) drops only the first equal entry, so a second category
					// with the same name still counts as taken.
					names.remove(name.getValue());

					break;
				case DEST_ELEMENTTYPE_PROPTYPECATEGFOLDER:
					PropertyCategoriesHierarchyAccessor<PtyKeyObj> acc2 = accessor
							.getElementTypePropertyCategories(new KtyKeyObj(kty));
					List<PropertyCategory<PtyKeyObj>> list2 = Arrays.asList(acc2.getRootEntries());
					List<PropertyCategory<PtyKeyObj>> allTypes2;
					allTypes2 = getAllTypes(new ArrayList<>(), list2);
					names= com.drasalor.common.tools.collections.Lists.transform(allTypes2,
							category -> ((PropertyCategory<?>) category).getName());
					names.remove(name.getValue());

					break;
				default:
					// Any other destination type is rejected by the guard instead of producing a
					// name list.
					SafeGuard.isTrue(false, "Unsupported category type: " + destinationType);
			}
		} catch (ComoException e) {
			// When the hierarchy cannot be read, the uniqueness validator gets an empty list and
			// rejects no name.
			names = Collections.emptyList();
		}
		return names;
	}

	/**
	 * Appends list2 to list, then recurses into each node's children and returns the same list it
	 * was given. For roots A and B with children A1 and B1, the order is A, B, A1, then A1's
	 * descendants, then B1.
	 */
	private <E extends DataSetKey> List<PropertyCategory<E>> getAllTypes(List<PropertyCategory<E>> list, List<PropertyCategory<E>> list2) throws ComoException {
			list.addAll(list2);

			for (PropertyCategory<E> root : list2) {
				List<PropertyCategory<E>> roots = root.getChildren();
				if (roots != null && !roots.isEmpty())
					getAllTypes(list, roots);
			}

		return list;
	}

	/**
	 * Needs workgroupAssignments to be set. Only selected workgroups can appear in the hidden and
	 * read-only arrays. For example, with selection {3, 5}, visible popups 3=true and 5=false, and
	 * both editable popups false, the result is hidden=[5] and readOnly=[3, 5].
	 */
	void writePropertyDataValuesToPropertyCategoty(){
		propCategory.setName(String.valueOf(getPropertyData(PropCategoryDefs.NAME).getValue()));

		// The table value is the list of selected row keys; each is parsed with Integer.valueOf,
		// and a null or empty value gives no workgroups.
		Set<Integer> workgroups = workgroupAssignments.getValue() != null && !workgroupAssignments.getValue().isEmpty() ?
				workgroupAssignments.getValue().stream().map(Integer::valueOf).collect(Collectors.toSet()) : Collections.emptySet();
		propCategory.setWorkgroups(workgroups.stream().mapToInt(Integer::valueOf).toArray());

		Set<Integer> visibleWorkgroupSet = visibleWorkgroups.entrySet().stream().
				filter(entry -> Boolean.TRUE.toString().equals(entry.getValue().getValue())).map(Map.Entry::getKey).map(Integer::valueOf).collect(Collectors.toSet());
		// A selected workgroup is hidden when its visible popup is not exactly "true".
		propCategory.setHiddenWorkgroups(workgroups.stream().filter(key -> !visibleWorkgroupSet.contains(key)).mapToInt(Integer::valueOf).toArray());

		Set<Integer> editableWorkgroupSet = editableWorkgroups.entrySet().stream()
				.filter(entry -> Boolean.TRUE.toString().equals(entry.getValue().getValue())).map(Map.Entry::getKey).map(Integer::valueOf).collect(Collectors.toSet());
		// The editable popups are checked the same way to derive the read-only workgroups.
		propCategory.setReadOnlyWorkgroups(workgroups.stream().filter(key -> !editableWorkgroupSet.contains(key)).mapToInt(Integer::valueOf).toArray());
	}


	@Override
	public HirData doSaveChanges(ICMProgressMonitor pm, AnswerOption answer) {
		// Copies the editor values into propCategory first, because the provider saves that
		// object.
		writePropertyDataValuesToPropertyCategoty();
		return dataProvider.savePropertyCategory(kty, hir, propCategory,create);
	}

	@Override
	public Object saveChanges(ICMProgressMonitor pm, AnswerOption answer,
			Object previousResult) {
		return doSaveChanges(pm, answer);
	}

	@Override
	public IPEModel getModel() {
		return this;
	}
	/**
	 * Builds one row per available workgroup and one visible and one editable popup per row. The
	 * starting popup values come from the row's column text, which is set from the category's
	 * hidden and read-only arrays.
	 */
	private void addWorkgroupGroup() {
		List<AgrData> allWorkgroups = dataProvider.getAvailableWorkgroups();
		Set<Integer> hidden = Arrays.stream(propCategory.getHiddenWorkgroups()).boxed().collect(Collectors.toSet());
		Set<Integer> readOnly = Arrays.stream(propCategory.getReadOnlyWorkgroups()).boxed().collect(Collectors.toSet());

		List<StructuredDataTO> structuredDataTOs = allWorkgroups.stream().map(argData -> convertToStructuredData(argData, hidden,readOnly)).collect(Collectors.toList());
		structuredDataTOs.forEach(structuredDataTO ->
			{             IPopupPropertyData<String> p = factory.createPopupPropertyData(PropCategoryDefs.PROP_CATEGORYWORKGROUP_VISIBLE_ASSIGNMENT, String.class);
				p.setPropertyOptions(createOptions());
				p.setControlType(ControlType.POPUP);
				p.setShowPrompt(false);
				// Column 1 holds onDisplayValue unless the workgroup is hidden, in which case it
				// holds an empty string, so non-empty means visible.
				Boolean defaultValue = !structuredDataTO.getColumnData()[1].isEmpty();
				// The value is set before the listener is added, so this initial assignment fires
				// no model event.
				p.setValue(defaultValue ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
				p.addPropertyChangeListener(new IPropertyChangeListener() {
					@Override
					public void propertyChanged(PEPropertyChangeEvent event) {

						modelListenerSupprt.fireModelChangedEvent(ModelChangeEvent
								.createPropertyChangeEvent(
										PropertyCategoryModel.this,
          event
        ));

						// Turning visibility off also forces the row's editable popup to false and
						// passes the current rows to setRowDataToUpdate.
						IPopupPropertyData<String> p = (IPopupPropertyData<String>) event.getSource();
						if (p.getValue().equals(Boolean.FALSE.toString())) {
							// The editable popup for this key is put into the map later in the
							// same loop pass, so it exists by the time a user change arrives.
							IPopupPropertyData<String> s = editableWorkgroups.get(structuredDataTO.getKey());
							s.setValue(Boolean.FALSE.toString());
							workgroupAssignments.setRowDataToUpdate(workgroupAssignments.getRowData());
						}
					}
				});

				visibleWorkgroups.put(structuredDataTO.getKey(), p);

				IPopupPropertyData<String> pp = factory.createPopupPropertyData(PropCategoryDefs.PROP_CATEGORY_WORKGROUP_EDITABLE_ASSIGNMENT, String.class);
				pp.setPropertyOptions(createOptions());
				pp.setControlType(ControlType.POPUP);
				pp.setShowPrompt(false);
				// Column 2 is filled the same way from the read-only set, so non-empty means
				// editable.
				defaultValue = !structuredDataTO.getColumnData()[2].isEmpty();
				pp.setValue(defaultValue ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
				pp.addPropertyChangeListener(new IPropertyChangeListener() {
					@Override
					public void propertyChanged(PEPropertyChangeEvent event) {

						modelListenerSupprt.fireModelChangedEvent(ModelChangeEvent
								.createPropertyChangeEvent(
										PropertyCategoryModel.this,
          event
        ));
					}
				});

				editableWorkgroups.put(structuredDataTO.getKey(), pp);
			}

		);


		workgroupAssignments = createTablePropertyData(PropCategoryDefs.PROP_CATEGORY_WORKGROUP_ASSIGNMENT);
		workgroupAssignments.setInplaceEditEnable(true);
		workgroupAssignments.setRowData(structuredDataTOs);

		// Starts the table selection with the category's assigned workgroup keys as strings, which
		// match the row keys.
		workgroupAssignments.setValue(Arrays.stream(propCategory.getWorkgroups()).mapToObj(String::valueOf).toList());

		// Registers workgroupsListener so changes to the selection update the popups.
		if (this.workgroupAssignments instanceof IPropertyData) {
			((IPropertyData<?>) this.workgroupAssignments).setModel(this);
			((IPropertyData<?>) this.workgroupAssignments).addPropertyChangeListener(this::workgroupsListener);
		}

		PropertiesGroup group = new BridgePropertiesGroup("workgroups", resourceMgr.getText(PropCategoryDefs.PROP_CATEGORY_WORKGROUP_ASSIGNMENT.getDefaultText()));
		group.addPropertyData(workgroupAssignments);
		this.addPropertiesGroup(group);
	}

	/**
	 * Builds a new two-entry option list per call: the yes label maps to "true" and the no label
	 * maps to "false".
	 */
	private List<PropertyOption<String>> createOptions() {
		List<PropertyOption<String>> retval = new ArrayList<>();
		retval.add(new PropertyOption(onDisplayValue, Boolean.TRUE.toString()));
		retval.add(new PropertyOption(offDisplayValue, Boolean.FALSE.toString()));
		return retval;
	}

	/**
	 * Builds one table row with the workgroup key as the row key. The column data is name, visible
	 * text and editable text, in the same order as WorkgroupAssignmentsColumn.values().
	 */
	private StructuredDataTO convertToStructuredData(AgrData workgroup,Set<Integer> hidden, Set<Integer> readOnly) {
		StructuredDataTO retval = new StructuredDataTO();

		retval.setKey(String.valueOf(workgroup.getAgrkeyi()));


		retval.setColumnData(new String[] {workgroup.getAgrbezc(),
				hidden.contains( workgroup.getAgrkeyi()) ? ("") :  onDisplayValue,
				readOnly.contains( workgroup.getAgrkeyi()) ?("") : onDisplayValue});
		return retval;
	}

	/**
	 * On a selection change, only popups holding "false" are touched: they stay false if the row
	 * is selected and reset to true if not. For example, deselecting row "4" with editable=false
	 * sets its editable popup back to true.
	 */
	private void workgroupsListener(PEPropertyChangeEvent event) {
		if (this.workgroupAssignments == event.getSource()) {
			Set<String> values = new HashSet<>(this.workgroupAssignments.getValue());

			for (Map.Entry<String, IPopupPropertyData<String>> entry: visibleWorkgroups.entrySet()) {
				if (entry.getValue().getValue().contains(Boolean.FALSE.toString()))
					entry.getValue().setValue(values.contains(entry.getKey()) ? Boolean.FALSE.toString() : Boolean.TRUE.toString());
			}

			for (Map.Entry<String, IPopupPropertyData<String>> entry: editableWorkgroups.entrySet()) {
				if (entry.getValue().getValue().contains(Boolean.FALSE.toString()))
					entry.getValue().setValue(values.contains(entry.getKey()) ? Boolean.FALSE.toString() : Boolean.TRUE.toString());
			}
		}
	}

	/**
	 * Defines one string column per WorkgroupAssignmentsColumn in values() order and enables
	 * multiselection, whose selected row keys become the table value.
	 */
	private ITablePropertyData<StructuredDataTO> createTablePropertyData(PropCategoryDefs id) {
		StructuredDataInfo dataInfo = new StructuredDataInfo(resourceMgr.getLocale(), new ArrayList<>(), false, true);

		for (WorkgroupAssignmentsColumn column: WorkgroupAssignmentsColumn.values())
			dataInfo.addColumn(column.getId(), FieldTypeEnum.STRING, column.label);
		StructuredDataInfoTO structuredDataInfoTO = dataInfo.asTO();
		ITablePropertyData<StructuredDataTO> table = factory.createTablePropertyData(id,
	            new StructuredRowDataAccessor(structuredDataInfoTO), structuredDataInfoTO, "");

		table.setMultiselectionSupported(true);
		table.setDefaultName(null);

		return table;
	}

	/**
	 * Gives the visible popup for selected rows. The editable popup is given only for selected
	 * rows whose visible popup holds "true". All other cells get null.
	 */
	@Override
	public IPropertyData<?> getPropertyData(String structuredPropertyDataId, String rowKey, String columnId, int columnIndex) {
		IPopupPropertyData<String> propertyData = null;

		if (WorkgroupAssignmentsColumn.VISIBLE.getId().equals( columnId) && workgroupAssignments.getValue().contains(rowKey))
			propertyData = this.visibleWorkgroups.get(rowKey);
		else if (WorkgroupAssignmentsColumn.EDITABLE.getId().equals( columnId) && workgroupAssignments.getValue().contains(rowKey)) {
			IPopupPropertyData<String> visiblePropertyData = this.visibleWorkgroups.get(rowKey);

			if (visiblePropertyData != null && visiblePropertyData.getValue().contains(Boolean.TRUE.toString()))
				propertyData = this.editableWorkgroups.get(rowKey);
		}

		return propertyData;
	}

	/**
	 * The visible and editable columns show the yes or no text only for selected rows that have a
	 * popup, and an empty string otherwise. Other columns return null.
	 */
	@Override
	public String getHotData(String structuredPropertyDataId, String rowKey, String columnId, int columnIndex) {
		String result = null;
		IPopupPropertyData<String> propertyData = null;

		if (WorkgroupAssignmentsColumn.VISIBLE.getId().equals( columnId))  {
			result = "";
			propertyData = this.visibleWorkgroups.get(rowKey);
		}  else if (WorkgroupAssignmentsColumn.EDITABLE.getId().equals( columnId)) {
			result = "";
			propertyData = this.editableWorkgroups.get(rowKey);
		}

		if (propertyData != null && this.workgroupAssignments.getValue().contains(rowKey))
			result = propertyData.getValue().contains(Boolean.TRUE.toString()) ? onDisplayValue : offDisplayValue;

		return result;
	}

	@Override
	public boolean hasEditedPropertyData(String structuredPropertyDataId, String columnId, int columnIndex) {
		// Only the two popup columns are reported as having edited property data.
		return WorkgroupAssignmentsColumn.VISIBLE.getId().equals(columnId) || WorkgroupAssignmentsColumn.EDITABLE.getId().equals(columnId);
	}

	/**
	 * Picks the view configuration item for article-type or element-type categories and throws for
	 * any other destination type.
	 */
	@Override
	public IConfigurableUiItem getModelConfigurationId() {
		switch (destinationType) {
			case DEST_PROPTYPECATEGFOLDER:
				return ArticleTypeModuleViewConfigItem.SUBGROUP_ARTICLE_TYPE_PROPERTY_CATEGORIES_BRIDGE;
			case DEST_ELEMENTTYPE_PROPTYPECATEGFOLDER:
				return ElementTypesViewConfigItem.SUBGROUP_ELEMENT_TYPE_PROPERTY_CATEGORIES_BRIDGE;
			default:
				throw new UnsupportedOperationException("Unsupported category type: " + destinationType);
		}
	}
}
