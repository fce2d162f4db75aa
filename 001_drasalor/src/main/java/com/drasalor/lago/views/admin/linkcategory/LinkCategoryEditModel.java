/*
 * Builds the property-editor model that creates or edits one link category in the admin view. The
 * constructor first derives the allowed link type, import mode and range combination from the
 * category. It then builds a general group with the name, three popups and a control value,
 * followed by three tree-table groups (control, source, target) that list property types under
 * their property categories. Popup listeners replace the shared typeModeRangeOptions and refill
 * every popup, with ignorePropertyChangedEvents blocking re-entry. saveChanges writes the inputs
 * into a copy, saves it through the handler, and then stores the selected source and target
 * assignments under the saved id.
 */
package com.drasalor.lago.views.admin.linkcategory;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.linkcategory.TypeModeRangeOptions;
import com.drasalor.lago.lfc.linkcategory.handler.ILinkCategoryHandler;
import com.drasalor.lago.lfc.linkcategory.model.LinkCategoryConverter;
import com.drasalor.lago.lfc.linkcategory.model.LinkCategoryModel;
import com.drasalor.lago.lfc.propertycategory.PropertyCategory;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LcaKeyObj;
import com.drasalor.lago.model.datasets.LpzData;
import com.drasalor.lago.model.enums.LcaImportMode;
import com.drasalor.lago.model.enums.LcaLinkRange;
import com.drasalor.lago.model.enums.LinkTypeEnum;
import com.drasalor.lago.model.enums.LpzTypsEnum;
import com.drasalor.lago.resources.enum2resource.LcaImportMode2Resource;
import com.drasalor.lago.resources.enum2resource.LcaLinkRange2Resource;
import com.drasalor.lago.resources.enum2resource.LinkTypeEnum2Resource;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.ArtPropertyTreenodesResId;
import com.drasalor.lago.resources.enums.EditImpExpConfigCommonResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.PropertiesResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminEditModel;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Editor model behind the link-category admin dialog; all fields are filled in the constructor,
 * and saveChanges reads them back from the property data.
 */
@SuppressWarnings("restriction")
public class LinkCategoryEditModel extends AdminEditModel {

    private final ILinkCategoryHandler linkCategoryHandler;
    private final LinkCategoryModel linkCategory;

    /**
     * Current allowed combination of type, mode and range; never modified in place, but reassigned
     * to whatever changeType, changeMode or changeRange returns, and read by the three fill
     * methods.
     */
    private TypeModeRangeOptions typeModeRangeOptions;
    IPopupPropertyData<LinkTypeEnum> linkTypeProp;
    IPopupPropertyData<LcaImportMode> importModeProp;
    IPopupPropertyData<LcaLinkRange> linkRangeProp;

    /**
     * Free-text control value; it is made read-only for an existing category when the category
     * handler reports that its assignments may not change.
     */
    private ITypedPropertyData<String> controlPropertyValue;
    /**
     * True only while updateAllPopups refills the popups, so value changes caused by the refill
     * are not taken as user input.
     */
    private boolean ignorePropertyChangedEvents;
    private boolean isEditMode;
    private final KtyKeyObj ktyKey;
    
    /**
     * Property ids of the three tree tables built by createPropertiesGroup (control, source,
     * target).
     */
    private IPropertyId controlHir = new LcaPropertyId("ControlHir");
    private IPropertyId sourceHir = new LcaPropertyId("SourceHir");
    private IPropertyId targetHir = new LcaPropertyId("TargetHir");
    /**
     * Key of the synthetic "all" root row; every property-type row built in the first loop of
     * createPropertiesGroup names it as parent.
     */
    private static final String ALL_KEY = "-1";
    private static final String ID_1 = "id1";
    /**
     * Suffix added to control-tree row keys under the "all" node, so that a type with ftykeyi 42
     * gets key "42A" there and "42" under its category; transferInputValuesToModel strips it
     * before parsing.
     */
    private static final String CONTROL_PROP_APPENDIX_FOR_ALL_CAT = "A";
    private AdminDataProvider dataProvider;
    private ITablePropertyData<StructuredDataTO> controlPropertyTypes;
    private ITablePropertyData<StructuredDataTO> sourcePropertyTypes;
    private ITablePropertyData<StructuredDataTO> targetPropertyTypes;
    
    /**
     * Minimal IPropertyId that just carries the string id it was built with.
     */
    public static class LcaPropertyId implements IPropertyId {

        private String propId;
        
        public LcaPropertyId(String propId) {
            this.propId = propId;
        }
        
        @Override
        public String getPropertyId() {
            return propId;
        }
    }
    

    /**
     * Orders link types by their localized text in the model's locale so the popup lists them
     * alphabetically; String.compareTo compares UTF-16 code units and so is case-sensitive.
     */
    private class LinkTypeEnumTextComparator implements Comparator<LinkTypeEnum> {
        public int compare(LinkTypeEnum o1, LinkTypeEnum o2) {
            String s1 = LinkTypeEnum2Resource.getText(locale, o1);
            String s2 = LinkTypeEnum2Resource.getText(locale, o2);
            return s1.compareTo(s2);
        }
    }
    
    /**
     * Same text-based ordering as LinkTypeEnumTextComparator, applied to import modes.
     */
    private class ImportModeTextComparator implements Comparator<LcaImportMode> {
        public int compare(LcaImportMode o1, LcaImportMode o2) {
            String s1 = LcaImportMode2Resource.getText(locale, o1);
            String s2 = LcaImportMode2Resource.getText(locale, o2);
            return s1.compareTo(s2);
        }
    }    
    
    /**
     * Same text-based ordering, applied to link ranges.
     */
    private class LinkRangeTextComparator implements Comparator<LcaLinkRange> {
        public int compare(LcaLinkRange o1, LcaLinkRange o2) {
            String s1 = LcaLinkRange2Resource.getText(locale, o1);
            String s2 = LcaLinkRange2Resource.getText(locale, o2);
            return s1.compareTo(s2);
        }
    }
    
    /**
     * Order matters here: typeModeRangeOptions must exist before createGeneralGroup, because the
     * fill methods read it, and createGeneralGroup must run before controlPropertyValue is used
     * below.
     */
    public LinkCategoryEditModel(final LinkCategoryModel linkCategory, ILinkCategoryHandler linkCategoryHandler,
            final AdminDataProvider dataProvider, final Locale locale, boolean isEditMode, KtyKeyObj ktyKey) {
        super(locale);
        this.ktyKey = ktyKey;
        this.dataProvider = dataProvider;
        this.linkCategory = linkCategory;
        this.linkCategoryHandler = linkCategoryHandler;
        this.isEditMode = isEditMode;
        typeModeRangeOptions = buildForCurrentLinkCategory();
        createGeneralGroup();
        // Defaults to true, so new categories, and existing ones whose check throws, keep editable
        // assignments.
        boolean mayChangeLinkCategoryAssignments = true;
        // An id of 0 marks a category that has not been saved yet; only saved categories are
        // checked.
        if (linkCategory.getId() != 0) {
            LcaKeyObj lcaKey = new LcaKeyObj(linkCategory.getId());
            try {
                mayChangeLinkCategoryAssignments = dataProvider.getCategoryHandler().mayChangeLinkCategoryAssignments(lcaKey);
            } catch (ComoException e) {
                Logger.APPLICATION.error("Not able to check", e);
            }
            controlPropertyValue.setReadOnly(!mayChangeLinkCategoryAssignments);
        }

        // The control tree passes a null LpzTypsEnum, which gives it single selection and the "A"
        // key suffix; source and target trees get multiple selection.
        controlPropertyTypes = createPropertiesGroup(new BridgePropertiesGroup("ControlPropGroup",ResourceMgr.getInstance(this.locale).getText(PropertiesResId.ControlProperty)), controlHir, null, mayChangeLinkCategoryAssignments);
        sourcePropertyTypes = createPropertiesGroup(new BridgePropertiesGroup("SourcePropGroup",ResourceMgr.getInstance(this.locale).getText(PropertiesResId.SourceProperty)), sourceHir, LpzTypsEnum.SOURCE, mayChangeLinkCategoryAssignments);
        targetPropertyTypes = createPropertiesGroup(new BridgePropertiesGroup("TargetPropGroup",ResourceMgr.getInstance(this.locale).getText(PropertiesResId.TargetProperty)), targetHir, LpzTypsEnum.TARGET, mayChangeLinkCategoryAssignments);
        
        // Adds length validators for every LinkCategoryField constant, not only those shown in the
        // general group.
        createAndAttachFieldLengthValidators(Arrays.asList(LinkCategoryField.values()));
    }

    
    /**
     * Builds the general group with the name, link type, import mode, range and control value, and
     * wires the popups so that a change in one popup narrows the choices in all three.
     */
    private void createGeneralGroup() {
        PropertiesGroup generalGroup = BridgePropertiesGroup.generalPropertiesGroup(locale);
        addPropertiesGroup(generalGroup);
        String generalGroupId = generalGroup.getObjectId();

        // Name
        IPropertyData<String> nameProp = createStringPropertyData(LinkCategoryField.NAME);
        // The name must be filled in before the editor accepts the input.
        nameProp.addValidator(new MandatoryValidator<String>(locale));
        addToGroup(generalGroupId, nameProp);
        nameProp.setValue(linkCategory.getName());

        // LinkType
        linkTypeProp = createLinkTypePopup();
        importModeProp = createImportModePopup();
        linkRangeProp = createLinkRangePopup();
        controlPropertyValue = createStringPropertyData(LinkCategoryField.CONTROL_PROPERTY_ID_VALUE);
        controlPropertyValue.setValue(linkCategory.getControlValue());

        // A user change of the type can change which modes and ranges are allowed, so the
        // combination is rebuilt and all three popups are refilled, not just this one.
        linkTypeProp.addPropertyChangeListener(new IPropertyChangeListener() {
            @Override
            public void propertyChanged(PEPropertyChangeEvent event) {
                // Skips events raised while updateAllPopups refills the popups, which would
                // otherwise call changeType again in the middle of the refill.
                if (event.isValueChanged() && !ignorePropertyChangedEvents) {
                    LinkTypeEnum linkType = linkTypeProp.getValue();
                    typeModeRangeOptions = typeModeRangeOptions.changeType(linkType);
                    updateAllPopups();
                    
                }
            }           
        });
      
        importModeProp.addPropertyChangeListener(new IPropertyChangeListener() {
            @Override
            public void propertyChanged(PEPropertyChangeEvent event) {
                // Same guard as for the link type; the mode change narrows the combination through
                // changeMode.
                if (event.isValueChanged() &&  !ignorePropertyChangedEvents) {
                    LcaImportMode importMode = importModeProp.getValue();
                    typeModeRangeOptions = typeModeRangeOptions.changeMode(importMode);
                    updateAllPopups();
                }
            }           
        });
        
        linkRangeProp.addPropertyChangeListener(new IPropertyChangeListener() {
            @Override
            public void propertyChanged(PEPropertyChangeEvent event) {
                // Same guard; changeRange narrows the combination from the selected range.
                if (event.isValueChanged() &&  !ignorePropertyChangedEvents) {
                    LcaLinkRange linkRange = linkRangeProp.getValue();
                    typeModeRangeOptions = typeModeRangeOptions.changeRange(linkRange);
                    updateAllPopups();
                }
            }           
        });
        
        
        // The popups are added to the group only after their listeners are attached.
        addToGroup(generalGroupId, linkTypeProp);
        addToGroup(generalGroupId, importModeProp);
        addToGroup(generalGroupId, linkRangeProp);
        addToGroup(generalGroupId, controlPropertyValue);
    }

    /**
     * Creates the link-type popup with its label and fills it from the current
     * typeModeRangeOptions.
     */
    private IPopupPropertyData<LinkTypeEnum> createLinkTypePopup() {
        IPopupPropertyData<LinkTypeEnum> popup = propertyFactory.createPopupPropertyData(
                LinkCategoryField.LINK_TYPE, LinkTypeEnum.class);
        popup.setDefaultName(resourceMgr.getText(EditImpExpConfigCommonResId.LinkType));
        fillLinkTypePopup(popup);
        return popup;
    }

    /**
     * Rebuilds the options from typeModeRangeOptions.getTypes() in localized text order, then
     * selects the type of the current combination.
     */
    private void fillLinkTypePopup(IPopupPropertyData<LinkTypeEnum> popup) {
        List<PropertyOption<LinkTypeEnum>> options = new ArrayList<PropertyOption<LinkTypeEnum>>();
        List<LinkTypeEnum> ctypes = typeModeRangeOptions.getTypes();
        // Sorts the list returned by getTypes in place.
        Collections.sort(ctypes, new LinkTypeEnumTextComparator());
        for (int idx = 0; idx < ctypes.size(); idx++) {
            LinkTypeEnum ctype = ctypes.get(idx);
            options.add(new PropertyOption<LinkTypeEnum>(LinkTypeEnum2Resource.getText(locale, ctype), ctype));
        }
        popup.setPropertyOptions(options);
        LinkTypeEnum linkType = typeModeRangeOptions.getCombi().getType();
        setPropertyOptionValue(popup, linkType);
    }
    
    /**
     * Creates the import-mode popup with its label and fills it from the current options.
     */
    private IPopupPropertyData<LcaImportMode> createImportModePopup() {
        IPopupPropertyData<LcaImportMode> popup = propertyFactory.createPopupPropertyData(
                LinkCategoryField.IMPORT_MODE, LcaImportMode.class);
        popup.setDefaultName(resourceMgr.getText(EditImpExpConfigCommonResId.LcaImportMode));
        fillImportModePopup(popup);
        return popup;
    }

    /**
     * Same pattern as fillLinkTypePopup: allowed modes sorted by localized text, then the
     * combination's mode is selected.
     */
    private void fillImportModePopup(IPopupPropertyData<LcaImportMode> popup) {
        List<PropertyOption<LcaImportMode>> options = new ArrayList<PropertyOption<LcaImportMode>>();
        List<LcaImportMode> items = typeModeRangeOptions.getModes();
        Collections.sort(items, new ImportModeTextComparator());
        for (int idx = 0; idx < items.size(); idx++) {
            LcaImportMode ctype = items.get(idx);
            options.add(new PropertyOption<LcaImportMode>(LcaImportMode2Resource.getText(locale, ctype), ctype));
        }
        popup.setPropertyOptions(options);
        LcaImportMode importMode = typeModeRangeOptions.getCombi().getMode();
        setPropertyOptionValue(popup, importMode);
    }

    /**
     * Selecting values during the refill fires change events; the flag makes the listeners ignore
     * them, so one user change leads to exactly one changeX call followed by one refill.
     */
    private void updateAllPopups() {
        ignorePropertyChangedEvents = true;
        fillLinkTypePopup(linkTypeProp);
        fillImportModePopup(importModeProp);
        fillLinkRangePopup(linkRangeProp);
        ignorePropertyChangedEvents = false;
    }

    /**
     * Creates the range popup with its label and fills it from the current options.
     */
    private IPopupPropertyData<LcaLinkRange> createLinkRangePopup() {
        IPopupPropertyData<LcaLinkRange> popup = propertyFactory.createPopupPropertyData(
                LinkCategoryField.LINK_RANGE, LcaLinkRange.class);
        popup.setDefaultName(resourceMgr.getText(EditImpExpConfigCommonResId.LcaRange));
        fillLinkRangePopup(popup);
        return popup;
    }

    /**
     * Allowed ranges sorted by localized text; the popup then shows the combination's range as
     * selected.
     */
    private void fillLinkRangePopup(IPopupPropertyData<LcaLinkRange> popup) {
        List<PropertyOption<LcaLinkRange>> options = new ArrayList<PropertyOption<LcaLinkRange>>();
        List<LcaLinkRange> items = typeModeRangeOptions.getRanges();
        Collections.sort(items,  new LinkRangeTextComparator());
        for (int idx = 0; idx < items.size(); idx++) {
            LcaLinkRange ctype = items.get(idx);
            options.add(new PropertyOption<LcaLinkRange>(LcaLinkRange2Resource.getText(locale, ctype), ctype));
        }
        popup.setPropertyOptions(options);
        LcaLinkRange linkRange = typeModeRangeOptions.getCombi().getRange();
        setPropertyOptionValue(popup, linkRange);
    }

 
    
    /**
     * what options are available for current category data?
     */
    private TypeModeRangeOptions buildForCurrentLinkCategory() {
        LinkTypeEnum linkType = linkCategory.getLinkType();
        LcaImportMode importMode = linkCategory.getImportMode();
        LcaLinkRange linkRange = linkCategory.getLinkRange();
        TypeModeRangeOptions options;
        if (isEditMode) {
            options = TypeModeRangeOptions.getOptionsForEditMode(linkType, importMode, linkRange);            
        } else {
            options = TypeModeRangeOptions.getInitialOptions()
                    .changeType(linkType)
                    .changeMode(importMode)
                    .changeRange(linkRange);
        }
        return options;
    }
    
    /**
     * Builds one tree table as a flat row list linked by parentKey. First come every assigned
     * property type under the "all" root, then each property category with its own property types
     * beneath it. The initial selection is taken from the model (new category) or from stored
     * assignments (saved category). Every exception is rethrown wrapped in a RuntimeException.
     */
    private ITablePropertyData<StructuredDataTO> createPropertiesGroup(BridgePropertiesGroup group, IPropertyId propId, LpzTypsEnum lpzType, boolean selectionSupport) {
        addPropertiesGroup(group);
        try {
            // Arrays.asList gives a fixed-size list, which still allows the in-place sort below.
            List<PropertyCategory<FtyKeyObj>> allCategories = Arrays.asList(dataProvider.getMasterDataAccessor().getArticleTypePropertyCategories(ktyKey).getAllEntries());
            CMComparator mrSort = new CMComparator(this.locale);
            allCategories.sort((o1, o2) -> mrSort.compare(o1.getName(), o2.getName()));
           
            
            
            // The set merges types assigned to several categories: with category X holding 5 and 7
            // and Y holding 7, it ends up as {5, 7}.
            Set<FtyKeyObj> allFtys = new HashSet<FtyKeyObj>();
            
            for (PropertyCategory<FtyKeyObj> p : allCategories) {
                allFtys.addAll(p.getAssignments());
            }
            
            List<PropertyType> propTypesSorted = new ArrayList<PropertyType>();
            PropertyTypeAccessor propTypeAccessor = dataProvider.getMasterDataAccessor().getPropertyTypes(ktyKey);
            for (FtyKeyObj fty : allFtys) {
               PropertyType propType = propTypeAccessor.getPropertyType(fty);
               // Keys with no property type in the accessor are dropped here, and for the same
               // reason they are also left out under their categories.
               if(propType != null) {
                   propTypesSorted.add(propType);
               }
            }
            CMComparator comp = new CMComparator(this.locale);
            // Uses the locale-aware comparator on the type text, so the "all" subtree is
            // alphabetical.
            propTypesSorted.sort((o1, o2) -> comp.compare(o1.getPropertyTypeData().getFtybezc(), o2.getPropertyTypeData().getFtybezc()));
            
            
            List<StructuredDataTO> rowData = new ArrayList<StructuredDataTO>();
            StructuredDataTO allNode = new StructuredDataTO();
            allNode.setKey(ALL_KEY);
            allNode.setColumnData(new String[] { ResourceMgr.getInstance(this.locale).getText(ArtPropertyTreenodesResId.AllPropCategoryNode_Label) });
            
            // The suffix is only used for the control tree; for source and target trees the same
            // type has the key "42" under both "all" and its category.
            String keySAppendix = lpzType == null ? CONTROL_PROP_APPENDIX_FOR_ALL_CAT : ""; 
            for (PropertyType p : propTypesSorted) {
                StructuredDataTO propNode = new StructuredDataTO();
                propNode.setKey(p.getPropertyTypeData().getFtykeyi() + keySAppendix);
                propNode.setColumnData(new String[] { p.getPropertyTypeData().getFtybezc() });
                propNode.setParentKey(ALL_KEY);

                rowData.add(propNode);
            }
            

            // The "all" row is appended after its children; rows are linked by parentKey, not by
            // position.
            rowData.add(allNode);

            for (PropertyCategory<FtyKeyObj> p : allCategories) {

                StructuredDataTO propNode = new StructuredDataTO();
                // Category rows use hirkeyi as their key; a category without a parent has no
                // parentKey and so shows as a top-level node.
                propNode.setKey("" + p.getPropCategoryDataKey().getHirkeyi());
                propNode.setColumnData(new String[] { p.getName() });
 
                PropertyCategory<FtyKeyObj> parent = p.getParent();
                if (parent != null) {
                    propNode.setParentKey("" + parent.getPropCategoryDataKey().getHirkeyi());
                }

                List<FtyKeyObj> propTypes = p.getAssignments();
                List<FtyData> currPropTypes = new ArrayList<FtyData>();
                for (FtyKeyObj fty : propTypes) {
                    // Linear search over propTypesSorted for each assignment; it keeps only types
                    // that were resolved earlier.
                    PropertyType propType = propTypesSorted.stream()
                            .filter(f -> f.getPropertyTypeData().getFtykeyi() == fty.getFtykeyi())
                            .findAny()
                            .orElse(null);
                    if (propType != null) {
                        currPropTypes.add(propType.getPropertyTypeData());
                    }
                }
                // Types inside each category are sorted by text with the same locale comparator.
                currPropTypes.sort((o1, o2) -> comp.compare(o1.getFtybezc(), o2.getFtybezc()));
                
                for (FtyData fty : currPropTypes){

                    StructuredDataTO ftyNode = new StructuredDataTO();
                    ftyNode.setKey("" + fty.getFtykeyi());
                    String nodeName = fty.getFtybezc();
                    ftyNode.setColumnData(new String[] { nodeName });

                    ftyNode.setParentKey("" + p.getPropCategoryDataKey().getHirkeyi());

                    rowData.add(ftyNode);

                }

                rowData.add(propNode);
            }

            // Tree layout with one unnamed column and no header row.
            StructuredDataInfoTO dataInfo = new StructuredDataInfoTO();
            dataInfo.setTreeStructure(true);
            dataInfo.setShowHeaders(false);
            dataInfo.setColumnIds(new String[] { ID_1 });
            dataInfo.setDefaultColumnNames(new String[] { ID_1 });

            
            ITablePropertyData<StructuredDataTO> hirProperty = 
                    IF.getPropertyDataFactory().createTablePropertyData(propId, dataInfo,
                            ResourceMgr.getInstance(locale).getText(PreLayoutViewResId.TextEmpty));
            hirProperty.setRowData(rowData);
            addToGroup(group.getObjectId(), hirProperty);
            
            if(lpzType != null) {
                // A new category has no stored assignments yet, so preselection comes from the
                // source or target lists kept in the model, turned into the key strings used by
                // the rows.
                if(linkCategory.getId() == 0) {
                    if(lpzType.equals(LpzTypsEnum.SOURCE)) {
                        List<FtyKeyObj> srcProps = linkCategory.getSourceProperties();
                        if(srcProps != null && !srcProps.isEmpty()) {
                            hirProperty.setValue(srcProps.stream().map(f -> "" + f.getFtykeyi()).collect(Collectors.toList()));
                        }
                    } else if(lpzType.equals(LpzTypsEnum.TARGET)) {
                        List<FtyKeyObj> trgtProps = linkCategory.getTargetProperties();
                        if(trgtProps != null && !trgtProps.isEmpty()) {
                            hirProperty.setValue(trgtProps.stream().map(f -> "" + f.getFtykeyi()).collect(Collectors.toList()));
                        }
                    }                    
                } else {
                    // For a saved category, the stored assignment rows are loaded using a template
                    // that carries the category id and the source or target type, and their
                    // ftykeyi values become the selected row keys.
                    LpzData conditionalLpzData = new LpzData();
                    conditionalLpzData.setLpzlcakeyi(linkCategory.getId());
                    conditionalLpzData.setLpztyps(lpzType.value);
                    List<LpzData> preselection = dataProvider.getDataLoader().loadConditional(conditionalLpzData, new int[] {2, 3});
                    if(preselection != null && !preselection.isEmpty()) {
                        List<String> ftyKeys = preselection.stream().map(lpz -> "" + lpz.getLpzftykeyi()).collect(Collectors.toList());
                        hirProperty.setValue(ftyKeys);
                    }
                }
                // Source and target trees allow several types to be selected, but only when
                // assignments may be changed.
                hirProperty.setUserSelectionSupported(selectionSupport);
                hirProperty.setSelectionMode(IStructuredSelectPropertyData.SelectionMode.MULTIPLE);
            } else {
                // The control tree preselects the control property if its key is non-zero, using
                // the unsuffixed key, which matches the row under its category.
                if(linkCategory.getControlFty().getFtykeyi() != 0) {
                    List<String> ftyKeys = new ArrayList<String>();
                    ftyKeys.add("" + linkCategory.getControlFty().getFtykeyi());
                    hirProperty.setValue(ftyKeys);
                }               
                hirProperty.setUserSelectionSupported(selectionSupport);
                // Only one control property may be selected.
                hirProperty.setSelectionMode(IStructuredSelectPropertyData.SelectionMode.SINGLE);
            }

        
            return hirProperty;
            
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        
    }
    
    
    /**
     * Saves a copy first so that a failed save leaves linkCategory untouched. Only after success
     * are the inputs written into the original and the assignments stored under the saved id,
     * which for a new category is known only now. The id is returned as a string. A uniqueness
     * violation becomes a user message naming the category; any other ComoException, including one
     * from saving the relations, is rethrown wrapped in a RuntimeException.
     */
    @Override
    public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
        LinkCategoryModel categoryCopy = LinkCategoryConverter.createCopy(linkCategory);
        transferInputValuesToModel(categoryCopy);
        try {
            LinkCategoryModel model = linkCategoryHandler.save(categoryCopy);
            int savedCategoryId = model.getId();
            // Repeats the transfer on the original so the in-memory model matches what was saved.
            transferInputValuesToModel(linkCategory);
            
            Set<FtyKeyObj> sourceProperties = collectSelectedProperties(sourcePropertyTypes);
            Set<FtyKeyObj> targetProperties = collectSelectedProperties(targetPropertyTypes);
            List<LpzData> lpzAssignments = new ArrayList<LpzData>();
            
            // Each selected source type becomes one assignment row of type SOURCE for the saved
            // category.
            for (FtyKeyObj s : sourceProperties) {
                LpzData l = new LpzData();
                l.setLpzftykeyi(s.getFtykeyi());
                l.setLpzlcakeyi(savedCategoryId);
                l.setLpztyps(LpzTypsEnum.SOURCE.value);
                
                lpzAssignments.add(l);
            }
            
            // Target types are added to the same list with type TARGET.
            for (FtyKeyObj s : targetProperties) {
                LpzData l = new LpzData();
                l.setLpzftykeyi(s.getFtykeyi());
                l.setLpzlcakeyi(savedCategoryId);
                l.setLpztyps(LpzTypsEnum.TARGET.value);
                
                lpzAssignments.add(l);
            }
            
            // Relations are written only if at least one source or target type is selected; with
            // none selected, neither the model lists nor the stored relations are touched.
            if(!lpzAssignments.isEmpty()) {
                linkCategory.setSourceProperties(new ArrayList<FtyKeyObj>(sourceProperties));
                linkCategory.setTargetProperties(new ArrayList<FtyKeyObj>(targetProperties));
                dataProvider.getCategoryHandler().saveLinkCategory_PropertyType_Relations(new LcaKeyObj(savedCategoryId), lpzAssignments);
            }
            
            return String.valueOf(savedCategoryId);
        } catch (ComoException e) {
            if (e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
                String msg = resourceMgr.getText(AdminViewResId.Category_NameConflict);
                String userMsg = CMMessageFormat.format(msg, new Object[] { categoryCopy.getName() });
                throw new ComoException(userMsg, ErrorType.DATABASE_UNIQUENESS_VIOLATION, e);
            }
            throw new RuntimeException(e);
        }
    }

    /**
     * Turns the selected row keys of a tree into FtyKeyObj values. Keys that do not parse as int
     * are logged and skipped. The set merges duplicates, so a type selected as "42" under both
     * "all" and its category yields one entry.
     */
    private Set<FtyKeyObj> collectSelectedProperties(ITablePropertyData<StructuredDataTO> categoryTree) {
        Set<FtyKeyObj> keys = new HashSet<FtyKeyObj>();
        List<String> ftyKeys = categoryTree.getValue();
        if(ftyKeys != null && !ftyKeys.isEmpty()) {
            for(String f : ftyKeys) {
                try {
                    keys.add(new FtyKeyObj(Integer.parseInt(f)));
                } catch (NumberFormatException e) {
                    Logger.APPLICATION.error(e);
                }
            }
        }

        return keys;
    }

    /**
     * Copies every editor value into the given model. Only the first selected control key is used,
     * with its "A" suffix removed, so "42A" becomes "42". With no control selection, the model's
     * existing control property stays as it was.
     */
    private void transferInputValuesToModel(LinkCategoryModel model) {
        model.setName(getStringValue(LinkCategoryField.NAME));
        model.setLinkType(linkTypeProp.getValue());
        model.setImportMode(importModeProp.getValue());
        model.setLinkRange(linkRangeProp.getValue());
        List<String> controlFtyStr = controlPropertyTypes.getValue();
        if(controlFtyStr != null && !controlFtyStr.isEmpty()) {
            try {
                String theKeyStr = controlFtyStr.get(0);
                if(theKeyStr.contains(CONTROL_PROP_APPENDIX_FOR_ALL_CAT)) {
                    theKeyStr = StringTools.searchAndReplace(theKeyStr, CONTROL_PROP_APPENDIX_FOR_ALL_CAT, "");
                }
                model.setControlFty(FtyKeyObj.toFtyKeyObj(theKeyStr));
            } catch (NumberFormatException e) {
                // On a parse failure the control property of the model is left unchanged and only
                // a log entry is written.
                Logger.APPLICATION.error("Problems setting the control property", e);
            }
        }
        model.setControlValue(controlPropertyValue.getValue());
    }

    @Override
    public IConfigurableUiItem getModelConfigurationId() {
        return LinkCategoryModuleViewConfigItem.SUBGROUP_LINKCATEGORIES_BRIDGE;
    }

}
