/*
 * Builds the property-editor rows for search folder criteria and keeps them in step with a
 * SearchFolderModel. Each row is a PropertiesGroup that holds popups for type, field, an optional
 * user field and an optional operator, then one or more value inputs, and ends with an add/remove
 * button group. addFieldToGroup places fields by the numeric prefix of their ids, and
 * reorderAddRemoveGroup moves the buttons back to the end. Most fields register the model as
 * property-change listener, and the operator popup also writes its choice back into the
 * ISearchProperty. updateValueField and updateUserField refill dependent popups later, and an
 * AtyData picker dialog stores its choice as an ArticleTypeTO on the field's action.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.centralconfig.CentralConfigAggregator;
import com.drasalor.lago.lfc.interaction.impl.validation.DateValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NumericInputValidator;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultTypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;
import com.drasalor.lago.lfc.interaction.search.SearchPanelController;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.EnumFieldsWrapper;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.CnfData;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StrData;
import com.drasalor.lago.resources.enums.ArticleTypeHirarchyResId;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;
import com.drasalor.lago.views.pim.ProjectNavigationTreeDataLoader;
import com.drasalor.lago.views.pim.ProjectViewNamespaces;
import com.drasalor.lago.views.popup.IPopupWindowView;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.lago.views.tree.TreeNodeRowAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.ArticleTypeTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds no state besides the four collaborators set in the constructor; one helper serves one
 * model.
 */
@SuppressWarnings({"unchecked"})
public class SearchFolderHelper {
    // Marker inside the id of the add/remove button group. That id starts with the row's line
    // index digit, so addFieldToGroup skips children whose id contains this marker rather than
    // reading the digit as a field prefix.
    private static final String SEARCH_FOLDER_GROUP = "_SearchFolderGroup";

    // One factory shared by all instances; it creates every popup, typed field, action, label and
    // table built here.
    private static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();

    // Suffix that identifies the button group; reorderAddRemoveGroup searches child ids for it.
    public static final String ADD_REMOVE_BUTTONS_POSTFIX = "Add_Remove_Buttons";
    // Passed as both of the first two arguments to FACTORY.createAction for the add button, which
    // has the model as its listener.
    public static final String addCriteria = "addCriteria";
    public static final String removeCriteria = "removeCriteria";

    private ResourceMgr resourceMgr;
    private MandatoryValidator mandatoryValidator;
    private DateValidator dateValidator;
    private SearchFolderModel model;

    // Both validators are created once, from the model's locale, and are shared by every field
    // this helper builds.
    public SearchFolderHelper(ResourceMgr resourceMgr, SearchFolderModel searchFolderModel) {
        this.resourceMgr = resourceMgr;
        this.model = searchFolderModel;
        this.mandatoryValidator = new MandatoryValidator(model.getLocale());
        this.dateValidator = new DateValidator(model.getLocale());
    }

    // Builds one complete criteria row for a single property, with the line index as row id, e.g.
    // "4". Type, field and user-field popups go in first, the operator only when the property
    // already has one, then the value input. The button group is added last, and
    // adjustCriteriaRowItemsSize runs once all children exist.
    public PropertiesGroup getSearchFolderGroup(ISearchProperty searchProperty, int lineIndex, int fieldIndex) {

        PropertiesGroup critriaGroup = PropertiesGroup.createLayoutGroup(Integer.toString(lineIndex), false);
        critriaGroup.setUseSpacingBetweenItems(true);
        critriaGroup.setPercentWidth(100);
        critriaGroup.setMaxWidth(1332);
        critriaGroup.setHeight(32);

        createTypeField(searchProperty, critriaGroup, true);
        createFieldField(searchProperty, critriaGroup, true);
        // No menu items are passed, so createUserField builds its options from the property's
        // values, if it builds any.
        createUserField(searchProperty, critriaGroup, true, fieldIndex, null);
        // hasOperator also steers createValueField: without an operator it tries a popup of
        // predefined values, and with one it builds a typed input.
        boolean hasOperator = searchProperty.getFolderOperator() != null;
        if (hasOperator) {
            createOperatorField(searchProperty, critriaGroup, true);
        }
        createValueField(searchProperty, critriaGroup, hasOperator, true, fieldIndex);

        createButtons(critriaGroup, lineIndex);

        SearchPanelController.adjustCriteriaRowItemsSize(critriaGroup, SearchPanelController.FILTER_NOT_CHECK_BOX);

        return critriaGroup;
    }

    // Row that combines two properties. property1 supplies type, field and a value input without
    // operator; property2 supplies the operator, if set, and a second value input. Both value
    // inputs use the same fieldIndex and so get the same id prefix. Unlike the single-property
    // row, no width or height is set here.
    public PropertiesGroup getSearchFolderGroup(ISearchProperty searchProperty1, ISearchProperty searchProperty2,
            int lineIndex, int fieldIndex) {

        PropertiesGroup critriaGroup = PropertiesGroup.createLayoutGroup(Integer.toString(lineIndex), false);
        critriaGroup.setUseSpacingBetweenItems(true);

        createTypeField(searchProperty1, critriaGroup, true);
        createFieldField(searchProperty1, critriaGroup, true);
        createValueField(searchProperty1, critriaGroup, false, true, fieldIndex);

        if (null != searchProperty2.getFolderOperator()) {
            createOperatorField(searchProperty2, critriaGroup, true);
        }
        createValueField(searchProperty2, critriaGroup, null != searchProperty2.getFolderOperator(), true, fieldIndex);

        createButtons(critriaGroup, lineIndex);

        SearchPanelController.adjustCriteriaRowItemsSize(critriaGroup, SearchPanelController.FILTER_NOT_CHECK_BOX);

        return critriaGroup;
    }

    // Builds the group "<id>_SearchFolderGroupAdd_Remove_Buttons", e.g.
    // "3_SearchFolderGroupAdd_Remove_Buttons" for id 3, with a fixed width of 58. Both actions
    // report to the model. The group is appended to the row; later insertions keep it last through
    // reorderAddRemoveGroup.
    private void createButtons(PropertiesGroup critriaGroup, int id) {
        // The variable holds the localized label text, looked up from the block text id of the
        // matching SearchFolderPropertyId.
        String buttonId = resourceMgr.getText(SearchFolderPropertyId.AddCriteria.getBlockTextId());
        IPropertiesGroupAction addAction = FACTORY.createAction(addCriteria, addCriteria, buttonId);
        addAction.addListener(model);
        buttonId = resourceMgr.getText(SearchFolderPropertyId.RemoveCriteria.getBlockTextId());
        IPropertiesGroupAction removeAction = FACTORY.createAction(removeCriteria, removeCriteria, buttonId);
        removeAction.addListener(model);
        PropertiesGroup actionGroup = PropertiesGroup.createLayoutGroup(id + SEARCH_FOLDER_GROUP + ADD_REMOVE_BUTTONS_POSTFIX, false);
        final int actionGroupWidth = 58;
        actionGroup.setUseSpacingBetweenItems(true);
        actionGroup.setWidth(actionGroupWidth);
        actionGroup.addChild(addAction);
        actionGroup.addChild(removeAction);
        critriaGroup.addChild(actionGroup);
    }

    // Popup listing every SearchFolderType from the model, in the model's order, showing its
    // localized text and storing its value. Only an initial call copies the property's current
    // type; otherwise the popup starts empty and shows no prompt. It is placed with index 0.
    public void createTypeField(ISearchProperty searchProperty, PropertiesGroup critriaGroup, boolean initCall) {
        List<IPropertyOption<Integer>> options = new ArrayList<IPropertyOption<Integer>>();
        IPopupPropertyData<Integer> field = FACTORY
                .createPopupPropertyData(DefaultPropertyId.valueOf(SearchFolderFieldId.SEARCH_FOLDER_TYPE.getTextId()), Integer.class);
        field.setShowPrompt(false);
        for (SearchFolderType sft : model.getSearchFolderTypes()) {
            options.add(new PropertyOption<Integer>(resourceMgr.getText(sft.getTextId()), sft.getValue()));
        }
        field.setPropertyOptions(options);
        if (initCall) {
            field.setValue(searchProperty.getType().getValue());
        }
        addFieldToGroup(field, critriaGroup, 0);
    }

    // Offers only fields whose base type equals the property's current type. The enum ordinal is
    // used as option data, so a selection maps back through SearchFolderField.values(). The popup
    // is returned after it has been placed in the row.
    public IPopupPropertyData<Integer> createFieldField(ISearchProperty searchProperty, PropertiesGroup critriaGroup,
            boolean initCall) {
        IPopupPropertyData<Integer> field = FACTORY.createPopupPropertyData(DefaultPropertyId.valueOf(SearchFolderFieldId.SEARCH_FOLDER_FIELD
                .getTextId()), Integer.class);
        List<PropertyOption<Integer>> options = new ArrayList<>(Arrays.stream(SearchFolderField.values())
                .filter((SearchFolderField sff) -> sff.getBaseType() == searchProperty.getType())
                .map(sff -> new PropertyOption<>(resourceMgr
                        .getText(sff.getBlockTextId()), sff.ordinal())).toList());
        // the ELEMENT_STATUS_NAME field is not offered as an option
        options.removeIf(option -> option.getData().intValue() == SearchFolderField.ELEMENT_STATUS_NAME.ordinal());
        field.setPropertyOptions(options);
        if (initCall) {
            SearchFolderField value = searchProperty.getField();
            if (SearchFolderField.ELEMENT_STATUS_NAME.equals(value)) {
                // the ELEMENT_STATUS_NAME is not in the options but it is just an enum field
                value = SearchFolderField.ELEMENT_STATUS;
            }
            // On an initial call getField() must be non-null, because ordinal() is read from it.
            field.setValue(value.ordinal());
        }
        addFieldToGroup(field, critriaGroup, 0);
        return field;
    }

    /**
     * @param mniDatas
     *            - MNU items, may be null
     */
    public void createUserField(ISearchProperty searchProperty, PropertiesGroup critriaGroup, boolean initCall,
            int fieldIndexId, @Nullable List<MniData> mniDatas) {
        // Builds the user-field popup only for the six *_USERFIELD fields; any other field, or an
        // enum field that maps to no SearchFolderField, adds nothing. The popup id carries the
        // fieldIndexId prefix, e.g. "2_" plus the user-field text id, and addFieldToGroup uses
        // that prefix for ordering. index counts the property values and becomes each option's
        // data.
        int index = 0;
        ArrayList<IPropertyOption<Integer>> options = new ArrayList<IPropertyOption<Integer>>();
        IPopupPropertyData<Integer> field = FACTORY.createPopupPropertyData(DefaultPropertyId.valueOf(fieldIndexId + "_"
                + SearchFolderFieldId.SEARCH_FOLDER_USERFIELD.getTextId()), Integer.class);
        SearchFolderField searchFolderField = SearchFolderField.getSearchFolderField(searchProperty.getEnumField());
        if (null != searchFolderField) {
            switch (searchFolderField) {
                case PRICE_USERFIELD:
                case ARTICLE_USERFIELD:
                case ELEMENT_USERFIELD:
                case PROJECT_USERFIELD:
                case DOCUMENT_USERFIELD:
                case PROJECT_VARIANT_USERFIELD:
                    // From index 3 on, an extra "all nodes" entry with data Integer.MAX_VALUE
                    // comes before the menu items.
                    if (null != mniDatas && fieldIndexId > 2) {
                        options.add(new PropertyOption<Integer>(resourceMgr.getText(EnumsResourcesResId.SearchFolder_Userfields_AllNodes),
                                Integer.MAX_VALUE));
                    }
                    // With menu items and index 2 or higher, the options are the items' mniinhc
                    // texts keyed by mnikeyi. On an initial call the stored folder value is parsed
                    // as such a key, so the property must be a SearchProperty whose value's text
                    // is numeric.
                    if (null != mniDatas && fieldIndexId > 1) {
                        for (MniData mni : mniDatas) {
                            options.add(new PropertyOption<Integer>(mni.getMniinhc(), mni.getMnikeyi()));
                        }
                        field.setPropertyOptions(options);
                        if (initCall) {
                            field.setValue(Integer.parseInt(((SearchProperty) searchProperty).getFolderValue().toString()));
                        }
                        addFieldToGroup(field, critriaGroup, fieldIndexId);
                    } else if (null == mniDatas) {
                        int valueIndex = 0;
                        if (null != searchProperty.getValues()) {
                            for (Object userField : searchProperty.getValues()) {
                                DefaultPropertyData<?> searchPropertyData = (DefaultPropertyData<?>) userField;
                                options.add(new PropertyOption(searchPropertyData.getDefaultName(), index));
                                if (searchPropertyData.getId().toString().equals(searchProperty.getUserField())) {
                                    valueIndex = index;
                                }
                                index++;
                            }
                            field.setPropertyOptions(options);
                            if (initCall) {
                                field.setValue(valueIndex);
                            }
                            addFieldToGroup(field, critriaGroup, fieldIndexId);
                        }
                    } else {
                        // Menu items were given but fieldIndexId is 1 or lower, so the popup is
                        // added with no options.
                        addFieldToGroup(field, critriaGroup, fieldIndexId);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // Operator options carry the SearchFolderOperator ordinal as data. AUF_STATE fields get only
    // equals and not-equals. Other fields get the operators for their value type, minus CONTAINS,
    // ENDS_WITH and STARTS_WITH when central config blacklists the percent-sign wildcard.
    // ARTICLE_PROPERTY fields also get EXISTS and NOT_EXISTS, appended last.
    public void createOperatorField(ISearchProperty searchProperty, PropertiesGroup critriaGroup, boolean initCall) {
        ArrayList<IPropertyOption<Integer>> options = new ArrayList<IPropertyOption<Integer>>();
        IPopupPropertyData<Integer> field = FACTORY
                .createPopupPropertyData(
                        DefaultPropertyId.valueOf(SearchFolderFieldId.SEARCH_FOLDER_OPERATOR.getTextId()), Integer.class);
        if (EnumFields.AUF_STATE.equals(searchProperty.getEnumField())) {
            // For AUF_STATE the value type is ignored and only these two operators are offered.
            options.add(new PropertyOption<Integer>(resourceMgr.getText(SearchFolderOperator.EQUALS.getBlockTextId()), SearchFolderOperator.EQUALS.ordinal()));
            options.add(new PropertyOption<Integer>(resourceMgr.getText(SearchFolderOperator.NOT_EQUALS.getBlockTextId()),
                    SearchFolderOperator.NOT_EQUALS.ordinal()));
        } else {
            for (SearchFolderOperator sfo : SearchFolderOperator.getOperatorsForValueType(searchProperty.getValuetype())) {
                if (sfo.equals(SearchFolderOperator.CONTAINS) || sfo.equals(SearchFolderOperator.ENDS_WITH)
                        || sfo.equals(SearchFolderOperator.STARTS_WITH)) {
                    // Checked only for the three wildcard operators; every other operator for the
                    // value type is always offered.
                    if (CentralConfigAggregator.isPercentSignWildcardBlacklisted(model.getConfigAccessor())) {
                        continue;
                    }
                }
                options.add(new PropertyOption<Integer>(resourceMgr.getText(sfo.getBlockTextId()), sfo.ordinal()));
            }
        }
        if (SearchFolderField.ARTICLE_PROPERTY.equals(searchProperty.getField())) {
            options.add(new PropertyOption<Integer>(resourceMgr.getText(SearchFolderOperator.EXISTS.getBlockTextId()), SearchFolderOperator.EXISTS.ordinal()));
            options.add(new PropertyOption<Integer>(resourceMgr.getText(SearchFolderOperator.NOT_EXISTS.getBlockTextId()),
                    SearchFolderOperator.NOT_EXISTS.ordinal()));
        }
        field.setPropertyOptions(options);
        // The current operator is also written when exactly one option exists. This needs a
        // SearchProperty with a non-null folder operator; otherwise the cast or ordinal() fails.
        if (initCall || options.size() == 1) {
            field.setValue(((SearchProperty) searchProperty).getFolderOperator().ordinal());
        }
        addFieldToGroup(field, critriaGroup, 0);
        field.addPropertyChangeListener(model);
        // Keeps the property in sync with the popup: the selected data is an ordinal and is turned
        // back into the enum through values(), e.g. data 3 sets values()[3].
        field.addPropertyChangeListener((PEPropertyChangeEvent event) -> {
            searchProperty.setFolderOperator(SearchFolderOperator.values()[((IPopupPropertyData<Integer>) event.getSource())
                    .getValue().intValue()]);
        });
    }

    // Overload that builds a mandatory value input with no prompt.
    public void createValueField(ISearchProperty searchProperty, PropertiesGroup criteriaGroup, boolean hasOperator,
            boolean initCall, int fieldIndexId) {
        createValueField(searchProperty, criteriaGroup, hasOperator, initCall, fieldIndexId, true, null);
    }

    // Chooses the kind of value input. With no operator, or for AUF_STATE, and no default data
    // provider, predefined values become a popup whose kind depends on the first value: StaData,
    // an AtyData picker, ISearchFolderEnum, or generic Integer keys. Otherwise a typed input
    // matching the value type is built. The id is fieldIndexId + "_" + the value text id, e.g.
    // "1_" plus that id.
    public void createValueField(ISearchProperty searchProperty, PropertiesGroup criteriaGroup, boolean hasOperator,
            boolean initCall, int fieldIndexId, boolean mandatory, String promptText) {

        IPropertyId fieldPropertyId = DefaultPropertyId.valueOf(fieldIndexId + "_"
                + SearchFolderFieldId.SEARCH_FOLDER_VALUE.getTextId());
        if ((!hasOperator || EnumFields.AUF_STATE.equals(searchProperty.getEnumField()))
                && !searchProperty.hasDefaultDataProivder()) {
            List<?> searchPropertyValues = searchProperty.getValues();
            // The popup route also needs an empty user field; with no values, or with a user field
            // set, the plain String popup below is used instead.
            if (null != searchPropertyValues && !searchPropertyValues.isEmpty() && searchProperty.getUserField().isEmpty()) {
                // Only the first element decides the kind of popup; the later streams keep only
                // values of that element's class.
                if (searchPropertyValues.get(0) instanceof StaData) {
                    ArrayList<IPropertyOption<Short>> options = new ArrayList<>();
                    IPopupPropertyData<Short> field = FACTORY.createPopupPropertyData(fieldPropertyId, Short.class);
                    searchPropertyValues.stream().filter(StaData.class::isInstance).map(StaData.class::cast)
                            .forEach(sta -> options.add(new PropertyOption<Short>(sta.getStabezc(), sta.getStakeys())));
                    field.setPropertyOptions(options);
                    if (initCall && searchProperty.getFolderValue() != null) {
                        String val = ((SearchProperty) searchProperty).getFolderValue().toString();
                        // For CHAR value types the stored value is the option text, so it is
                        // matched against stabezc, and no match leaves the popup unset. Other
                        // types parse it as a short: "5" selects key 5, and a non-numeric string
                        // throws NumberFormatException.
                        if (searchProperty.getValuetype().equals(FieldTypesEnum.FIELDTYPE_CHAR)) {
                            options.stream().filter(option -> option.getText().equals(val)).findFirst()
                                    .ifPresent(option -> {
                                        field.setValue(option.getData());
                                    });
                        } else {
                            field.setValue(Short.parseShort(val));
                        }
                    }
                    addFieldToGroup(field, criteriaGroup, fieldIndexId);
                } else if (searchPropertyValues.get(0) instanceof AtyData) {
                    createAtyField(searchProperty, fieldPropertyId, searchPropertyValues, criteriaGroup, fieldIndexId);
                } else if (searchPropertyValues.get(0) instanceof ISearchFolderEnum) {
                    createEnumField(searchProperty, fieldPropertyId, searchPropertyValues, criteriaGroup, fieldIndexId, initCall);
                } else {
                    // Generic case: getPopupPropertyOptions maps each value to a text and a key.
                    // An initial call converts the stored value through getValidIntegerValue,
                    // which strips percent wildcards; a later call preselects the option when it
                    // is the only one.
                    IPopupPropertyData<Integer> field = FACTORY.createPopupPropertyData(fieldPropertyId, Integer.class);
                    List<IPropertyOption<Integer>> options = getPopupPropertyOptions(criteriaGroup, initCall, fieldIndexId,
                            searchPropertyValues);
                    field.setPropertyOptions(options);
                    if (initCall && searchProperty.getFolderValue() != null) {
                        // getValidIntegerValue throws for value types other than INTEGER and CHAR.
                        field.setValue(getValidIntegerValue(searchProperty));
                    } else if (!initCall && options.size() == 1) {
                        field.setValue(options.get(0).getData());
                    }
                    addFieldToGroup(field, criteriaGroup, fieldIndexId);
                }
            } else {
                // No usable values: a later call adds an empty String popup through addChild, so
                // it gets neither the model listener nor placement by index. An initial call adds
                // nothing here.
                if (!initCall) {
                    IPopupPropertyData<String> field = FACTORY.createPopupPropertyData(fieldPropertyId, String.class);
                    if (mandatory) {
                        field.addValidator(mandatoryValidator);
                    }
                    criteriaGroup.addChild(field);
                }
            }
        } else {
            // Typed inputs are added with addChild at the end of the row, not through
            // addFieldToGroup, so the mandatory validator is attached only when mandatory is true.
            // Value types that are not listed add nothing.
            switch (searchProperty.getValuetype()) {
                case FIELDTYPE_INTEGER:
                    ITypedPropertyData<Integer> intData = FACTORY.createIntegerData(fieldPropertyId);
                    // The stored value must be an Integer, or the cast throws ClassCastException;
                    // zero and non-zero values both end up as the same int.
                    if (initCall && searchProperty.getFolderValue() != null) {
                        int intVal = 0;
                        if (((Integer) searchProperty.getFolderValue()) != 0) {
                            intVal = (Integer) searchProperty.getFolderValue();
                        }
                        intData.setValue(intVal);
                    }
                    // Allows the full int range; checking the input is left to
                    // NumericInputValidator.
                    intData.addValidator(new NumericInputValidator<Integer>(model.getLocale(), Integer.MIN_VALUE, Integer.MAX_VALUE));
                    if (mandatory) {
                        intData.addValidator(mandatoryValidator);
                    }
                    // A prompt is shown only for non-empty text. The date-time case below never
                    // shows one.
                    if (null != promptText && !promptText.isEmpty()) {
                        intData.setShowPrompt(true);
                        intData.setPrompt(promptText);
                    }
                    criteriaGroup.addChild(intData);
                    intData.addPropertyChangeListener(model);
                    break;
                case FIELDTYPE_CHAR:
                case FIELDTYPE_MONEY:
                case FIELDTYPE_UNUSED:
                    ITypedPropertyData<String> stringData = FACTORY.createTextData(fieldPropertyId);
                    // The stored value must be a String for these three value types.
                    if (initCall && searchProperty.getFolderValue() != null) {
                        stringData.setValue((String) searchProperty.getFolderValue());
                    }
                    if (mandatory) {
                        stringData.addValidator(mandatoryValidator);
                    }
                    if (null != promptText && !promptText.isEmpty()) {
                        stringData.setShowPrompt(true);
                        stringData.setPrompt(promptText);
                    }
                    stringData.addPropertyChangeListener(model);
                    criteriaGroup.addChild(stringData);
                    break;
                case FIELDTYPE_DATE:
                    ITypedPropertyData<Date> dateData = FACTORY.createDateData(fieldPropertyId);
                    // The stored value must be a Date for both date types.
                    if (initCall && searchProperty.getFolderValue() != null) {
                        dateData.setValue((Date) searchProperty.getFolderValue());
                    }
                    dateData.addValidator(dateValidator);
                    if (mandatory) {
                        dateData.addValidator(mandatoryValidator);
                    }
                    if (null != promptText && !promptText.isEmpty()) {
                        dateData.setShowPrompt(true);
                        dateData.setPrompt(promptText);
                    }
                    criteriaGroup.addChild(dateData);
                    dateData.addPropertyChangeListener(model);
                    break;
                case FIELDTYPE_DATETIME:
                    ITypedPropertyData<Date> dateData2 = FACTORY.createDateTimeData(fieldPropertyId);
                    if (initCall && searchProperty.getFolderValue() != null) {
                        dateData2.setValue((Date) searchProperty.getFolderValue());
                    }
                    dateData2.addValidator(dateValidator);
                    if (mandatory) {
                        dateData2.addValidator(mandatoryValidator);
                    }
                    criteriaGroup.addChild(dateData2);
                    dateData2.addPropertyChangeListener(model);
                    break;
                case FIELDTYPE_FLOAT:
                    ITypedPropertyData<Double> floatData = FACTORY.createDoubleData(fieldPropertyId);
                    if (initCall && searchProperty.getFolderValue() != null) {
                        floatData.setValue((Double) searchProperty.getFolderValue());
                    }
                    // The lower bound is -Double.MAX_VALUE, because Double.MIN_VALUE is the
                    // smallest positive double.
                    floatData.addValidator(new NumericInputValidator<Double>(model.getLocale(), -Double.MAX_VALUE, Double.MAX_VALUE));
                    if (mandatory) {
                        floatData.addValidator(mandatoryValidator);
                    }
                    if (null != promptText && !promptText.isEmpty()) {
                        floatData.setShowPrompt(true);
                        floatData.setPrompt(promptText);
                    }
                    criteriaGroup.addChild(floatData);
                    floatData.addPropertyChangeListener(model);
                    break;
                default:
                    break;
            }
        }
        // Inputs added with addChild land after the button group when the row already has one, so
        // the group is moved back to the end.
        reorderAddRemoveGroup(criteriaGroup);
    }

    // Options are the items' localized texts with getValue() as data, sorted alphabetically by
    // text. An initial call parses the stored value as an int; a later call preselects the first
    // option in sorted order.
    private void createEnumField(ISearchProperty searchProperty, IPropertyId fieldPropertyId,
            List<?> searchPropertyValues, PropertiesGroup criteriaGroup, int fieldIndexId, boolean initCall) {
        IPopupPropertyData<Integer> field = FACTORY.createPopupPropertyData(fieldPropertyId, Integer.class);
        List<PropertyOption<Integer>> options = searchPropertyValues.stream().filter(ISearchFolderEnum.class::isInstance)
                .map(ISearchFolderEnum.class::cast)
                .map(item -> new PropertyOption<Integer>(resourceMgr
                .getText(item.getBlockTextId()), item.getValue()))
                .sorted(Comparator.comparing(IPropertyOption::getText)).toList();
        field.setPropertyOptions(options);
        if (initCall && searchProperty.getFolderValue() != null) {
            field.setValue(Integer.parseInt(((SearchProperty) searchProperty).getFolderValue().toString()));
        } else if (!initCall && !options.isEmpty()) {
            field.setValue(options.get(0).getData());
        }
        addFieldToGroup(field, criteriaGroup, fieldIndexId);
    }

    // Builds a read-only text field with an attached action in place of a popup; its text is the
    // chosen entry's display name, including the import key. The preselected key comes from the
    // folder value only when that is an Integer. If no AtyData remains after filtering, nothing is
    // added.
    private void createAtyField(ISearchProperty searchProperty, IPropertyId fieldPropertyId,
            List<?> searchPropertyValues, PropertiesGroup criteriaGroup, int fieldIndexId) {
        if (searchPropertyValues.get(0) instanceof AtyData) {
            final AtyKeyObj selectedAtyKey = searchProperty.getFolderValue() instanceof Integer val ? new AtyKeyObj(
                    val.intValue()) : null;
            IPropertiesGroupAction atyDialogBtn = FACTORY.createAction(fieldPropertyId.getPropertyId(),
                    "extra-dot-button", null);
            final List<AtyData> atyDatas = searchPropertyValues.stream().filter(AtyData.class::isInstance)
                    .map(AtyData.class::cast).toList();
            if (!atyDatas.isEmpty()) {
                final ITypedPropertyData<String> field = FACTORY.createTextData(fieldPropertyId, false,
                        atyDialogBtn);
                // Read-only, so the text changes only through the dialog, but validators still
                // run; addFieldToGroup attaches the mandatory validator.
                field.setNeverLightWay(true);
                field.setReadOnly(true);
                field.setValidateWhenReadOnly(true);
                if (null != selectedAtyKey) {
                    // Keys are compared as ints; no match leaves the text empty.
                    final AtyData atyData = atyDatas.stream()
                            .filter((AtyData atyD) -> atyD.getAtykeyi() == selectedAtyKey.getAtykeyi()).findFirst()
                            .orElse(null);
                    if (null != atyData) {
                        final String displayName = ProjectNavigationTreeDataLoader
                                .createArticleTypeDisplayName(atyData.getAtybezc(), atyData.getAtyinac(), true);
                        field.setValue(displayName);
                    }
                }
                // selectedAtyKey is captured once, from the folder value at creation, and is
                // passed to every dialog opened from this action.
                atyDialogBtn.addListener(event -> {
                    showSelectAtyDlg(event, atyDatas, field, selectedAtyKey);
                });
                addFieldToGroup(field, criteriaGroup, fieldIndexId);
            }
        }
    }

    // Shows a 640 by 560 dialog with a message label and a single-selection table of the AtyData
    // rows as tree nodes. On OK with a numeric selected id, the matching AtyData becomes an
    // ArticleTypeTO stored as data on the clicked action, and the text field shows its display
    // name. A null event does nothing.
    private void showSelectAtyDlg(PropertiesGroupActionEvent event, List<AtyData> atyDatas,
            ITypedPropertyData<String> parentTextField, AtyKeyObj selectedAtyKey) {
        if (event != null) {
            final int width = 640;
            final int height = 560;
            final List<TreeNode> rows = atyDatas.stream().map(SearchFolderHelper::atyDataToTreeNode).toList();
            // The table declares a single String column, "displayName".
            final StructuredDataInfo dataInfo = new StructuredDataInfo(model.getLocale(), Collections.emptyList(), true,
                    false);
            dataInfo.addColumn("displayName", FieldTypeEnum.STRING, null);
            final ILabelPropertyData label = FACTORY.createLabelData(DefaultPropertyId.valueOf("SearchFolderSelectAtyDlgTxt"),
                    resourceMgr.getText(ArticleTypeHirarchyResId.Message));
            label.setWidth(width);
            final ITablePropertyData<TreeNode> table = FACTORY.createTablePropertyData(
                    DefaultPropertyId.valueOf("SearchFolderSelectAtyDlgTable"), dataInfo.asTO(), "");
            table.setWidth(width);
            // The table is 28 shorter than the 560-high group, which also holds the label.
            table.setHeight(height - 28);
            table.setShowStatusBar(false);
            table.setMultiselectionSupported(false);
            table.setSelectionMode(IStructuredSelectPropertyData.SelectionMode.SINGLE);
            table.setRowDataAccessor(new TreeNodeRowAccessor<>(model.getLocale()));
            table.setRowData(rows);
            // Runs after the rows are set; its result decides whether OK starts enabled.
            final boolean hasSelectedValue = doPreselectionAty(parentTextField, table, selectedAtyKey);
            final PropertiesGroup group = PropertiesGroup.createLayoutGroup("SearchFolderSelectAtyDlgGroup", true);
            group.setWidth(width);
            group.setHeight(height);
            group.addPropertyData(label);
            group.addPropertyData(table);
            final IPopupWindowView dialog = AbstractSimpleDialog.getInstance().showCustomDialog("", group,
                    AbstractSimpleDialog.OK_CANCEL, (IPEDialog.ButtonId type) -> {
                        // The table value is a list of row ids as strings, and only the first is
                        // used. StringUtils.isNumeric guards parseInt, so a non-numeric id closes
                        // the dialog without changes.
                        final List<String> val = table.getValue();
                        if (IPEDialog.ButtonId.OK.equals(type) && (null != val && !val.isEmpty())
                                && StringUtils.isNumeric(val.getFirst())) {
                            final int atyKey = Integer.parseInt(val.getFirst());
                            final AtyData atyData = atyDatas.stream()
                                    .filter((AtyData atyD) -> atyD.getAtykeyi() == atyKey).findFirst()
                                    .orElse(null);
                            if (null != atyData) {
                                final ArticleTypeTO atyTO = new ArticleTypeTO();
                                atyTO.setKey(atyData.getAtykeyi());
                                atyTO.setParentArticleTypeKey(atyData.getAtyatykeyi());
                                atyTO.setName(atyData.getAtybezc());
                                atyTO.setCatalogTypeKey(atyData.getAtyktykeyi());
                                atyTO.setImportKey(atyData.getAtyinac());
                                // The data is stored on the action rather than on the field, which
                                // is where getSelectedArticleTypeFromInput and doPreselectionAty
                                // read it.
                                event.getSource().setData(atyTO);
                                final String displayName = ProjectNavigationTreeDataLoader
                                        .createArticleTypeDisplayName(atyTO.getName(), atyData.getAtyinac(), true);
                                parentTextField.setValue(displayName);
                            }
                        }
                    });
            // OK starts disabled when nothing is preselected. The listener below re-checks it on
            // every value change and disables it again when the selection is empty.
            dialog.setEnabled(IPEDialog.ButtonId.OK, hasSelectedValue);
            dialog.setResizable(false);
            table.addPropertyChangeListener((PEPropertyChangeEvent evt) -> {
                if (evt.isValueChanged()) {
                    final List<String> val = table.getValue();
                    dialog.setEnabled(IPEDialog.ButtonId.OK, null != val && !val.isEmpty());
                }
            });
        }
    }

    // This overload always shows the import key in the display name.
    public static TreeNode atyDataToTreeNode(final AtyData atyData) {
        return atyDataToTreeNode(atyData, true);
    }

    // Converts one AtyData into a tree row. The id is its key, and the parent id is its parent
    // key, or "" when that key is 0 or less, which makes the row a root. For example, key 12 with
    // parent 0 gives id "12" and parent "". Every row is marked as possibly having children and
    // tagged with the article-type view id.
    public static TreeNode atyDataToTreeNode(final AtyData atyData, boolean showImportKey) {
        final String displayName = ProjectNavigationTreeDataLoader
                .createArticleTypeDisplayName(atyData.getAtybezc(), atyData.getAtyinac(), showImportKey);
        final String id = Integer.toString(atyData.getAtykeyi());
        final String parentId = atyData.getAtyatykeyi() > 0 ? Integer.toString(atyData.getAtyatykeyi()) : "";
        final TreeNode retval = new TreeNode(id, parentId, displayName);
        retval.setMayHaveChildren(true);
        retval.setViewId(ProjectViewNamespaces.VIEW_ID_ARTICLE_TYPE.getValue());
        return retval;
    }

    public static boolean doPreselectionAty(ITypedPropertyData<String> parentTextField,
            ITablePropertyData<TreeNode> table, final AtyKeyObj selectedAtyKey) {
        // Preselects the row of a positive stored key. Otherwise it uses an ArticleTypeTO found on
        // the field's first action, such as one left by an earlier dialog choice. Returns whether
        // a row was preselected; key 0 with no action data gives false.
        boolean hasSelectedValue = null != selectedAtyKey && selectedAtyKey.getAtykeyi() > 0;
        if (hasSelectedValue) {
            table.setValue(Arrays.asList(Integer.toString(selectedAtyKey.getAtykeyi())));
        } else {
            // perform pre-selection if there is a default value by an action parameter
            if (!parentTextField.getAssociatedActions().isEmpty()
                    && parentTextField.getAssociatedActions().get(0).getData() instanceof ArticleTypeTO articleTypeTO) {
                table.setValue(Arrays.asList(Integer.toString(articleTypeTO.getKey())));
                hasSelectedValue = true;
            }
        }
        return hasSelectedValue;
    }

    public static boolean hasArticleTypeInInput(final DefaultPropertyData<?> field) {
        // True exactly when getSelectedArticleTypeFromInput finds an ArticleTypeTO.
        return null != getSelectedArticleTypeFromInput(field);
    }

    public static ArticleTypeTO getSelectedArticleTypeFromInput(final DefaultPropertyData<?> field) {
        // Only a typed String field whose first associated action carries an ArticleTypeTO gives a
        // result; any other field, including one with no actions, gives null.
        return field instanceof ITypedPropertyData<?> tpd
                && PropertyValueTypeEnum.STRING.equals(tpd.getPropertyValueType())
                && !tpd.getAssociatedActions().isEmpty()
                && tpd.getAssociatedActions().get(0).getData() instanceof ArticleTypeTO articleTypeTO
                        ? articleTypeTO
                        : null;
    }

    private IPropertyOption<Integer> getPropertyOption(PropertiesGroup criteriaGroup, SaiData saiData,
            Set<Boolean> alreadyAdded) {
        // Maps a SaiData to its text and key, with one exception. When the row's field popup
        // selects PROJECT_PROJECT or DOCUMENT_FOLIO_VERSION, the first SaiData seen in one options
        // build becomes the localized "All" option with data 0 instead. The shared set works as a
        // one-shot flag across the loop in getPopupPropertyOptions.
        SearchFolderField selectedField = null;
        for (IFrameworkObject child : criteriaGroup.getChildren()) {
            if (child instanceof IPropertyData<?> ipd) {
                if (child.getObjectId().contains(SearchFolderFieldId.SEARCH_FOLDER_FIELD.getTextId())) {
                    // The field popup's value is a SearchFolderField ordinal. It must hold a
                    // value, since toString is called on it; if several children match, the last
                    // one wins.
                    selectedField = SearchFolderField.values()[Integer.parseInt(ipd.getValue().toString())];
                }
            }
        }
        if (alreadyAdded.isEmpty() && (SearchFolderField.PROJECT_PROJECT.equals(selectedField) || SearchFolderField.DOCUMENT_FOLIO_VERSION
                .equals(selectedField))) {
            // "All" campaigns option
            alreadyAdded.add(true);
            return new PropertyOption<>(
                    resourceMgr.getText(EnumsResourcesResId.SearchFolder_Campaign_All),
                    0);
        }
        return new PropertyOption<>(saiData.getSaibezc(), saiData.getSaikeyi());
    }

    // Turns one predefined value into an option. Known record types give their name text and
    // integer key, and CnfData gives its tag text with the tag's hashCode as data. Anything else
    // falls back to toString, with its list position as data.
    private IPropertyOption<Integer> getPropertyOption(PropertiesGroup criteriaGroup, Object value, int index,
            Set<Boolean> alreadyAdded) {
        if (value instanceof PropertyOption<?> po && po.getData() instanceof EnumFieldsWrapper efw) {
            // reuse existing property option text but with the enum wrapper's hash as value
            return new PropertyOption<>(po
                    .getText(), efw.hashCode());
        } else if (value instanceof KatData katData) {
            return new PropertyOption<>(katData.getKatbezc(), katData.getKatkeyi());
        } else if (value instanceof KvtData kvtData) {
            return new PropertyOption<>(kvtData.getKvtbezc(), kvtData.getKvtkeyi());
        } else if (value instanceof SaiData saiData) {
            return getPropertyOption(criteriaGroup, saiData, alreadyAdded);
        } else if (value instanceof StrData strData) {
            return new PropertyOption<>(strData.getStrbezc(), strData.getStrkeyi());
        } else if (value instanceof PavData pavData) {
            return new PropertyOption<>(pavData.getPavbezc(), pavData.getPavkeyi());
        } else if (value instanceof AbpData abpData) {
            return new PropertyOption<>(abpData.getAbpbezc(), abpData.getAbpkeyi());
        } else if (value instanceof LanData lanData) {
            return new PropertyOption<>(lanData.getLanbezc(), lanData.getLankeyi());
        } else if (value instanceof AtyData atyData) {
            return new PropertyOption<>(atyData.getAtybezc(), atyData.getAtykeyi());
        } else if (value instanceof EtyData etyData) {
            return new PropertyOption<>(etyData.getEtybezc(), etyData.getEtykeyi());
        } else if (value instanceof FtyData ftyData) {
            return new PropertyOption<>(ftyData.getFtybezc(), ftyData.getFtykeyi());
        } else if (value instanceof CnfData cnfData) {
            return new PropertyOption<>(cnfData.getCnftagc(), cnfData.getCnftagc().hashCode());
        }
        return new PropertyOption<>(value.toString(), index);
    }

    private List<IPropertyOption<Integer>> getPopupPropertyOptions(PropertiesGroup criteriaGroup, boolean initCall,
            int fieldIndexId, List<?> searchPropertyValues) {
        // Options are built only for the first value column (fieldIndexId 1) or on an initial
        // call; otherwise the list is empty, e.g. for fieldIndexId 2 on a later call. index is the
        // fallback option data, the value's position in the list.
        int index;
        List<IPropertyOption<Integer>> options = new ArrayList<>();
        if (fieldIndexId == 1 || initCall) {
            Set<Boolean> alreadyAdded = new HashSet<>();
            index = 0;
            for (Object value : searchPropertyValues) {
                options.add(getPropertyOption(criteriaGroup, value, index, alreadyAdded));
                index++;
            }
        }
        return options;
    }

    private void addFieldToGroup(IPropertyData<?> field, PropertiesGroup criteriaGroup, int fieldIndex) {
        // Inserts the field before the first child whose id starts with a digit greater than
        // fieldIndex. It appends instead when the row is empty, when no child qualifies, or when
        // the field's id equals the operator id. Example: with children "1_…" and "2_…", a field
        // with index 1 goes before "2_…". Every field placed here gets the mandatory validator and
        // the model listener.
        boolean childAdded = false;
        /*
         * Criteria Group is built by following structure: | DataType | ConditionField | | | DataName | Criteria1 | Criteria2 | |
         * Up to three conditions can be present. To have a correct order, the new added field has to be placed correctly.
         */
        if (!criteriaGroup.getChildren().isEmpty() && !field.getObjectId()
                .equals(SearchFolderFieldId.SEARCH_FOLDER_OPERATOR.getTextId())) {
            for (int i = 0; i < criteriaGroup.getChildren().size(); i++) {
                String childId = criteriaGroup.getChildren().get(i).getObjectId();
                int fieldId = 0;
                try {
                    // Only the first character is parsed, so ids without a leading digit count as
                    // 0.
                    fieldId = Integer.parseInt(childId.substring(0, 1));
                } catch (NumberFormatException e) {
                    // if the value cannot be parsed, nothing happens, default value is 0.
                }
                // Operator children are never used as insertion points. The button group is
                // excluded because its id also starts with the line index digit.
                if (fieldId > fieldIndex && !childId.contains(SearchFolderFieldId.SEARCH_FOLDER_OPERATOR.getTextId()) && !childId
                        .contains(SearchFolderHelper.SEARCH_FOLDER_GROUP)) {
                    criteriaGroup.addChildAt(field, i);
                    childAdded = true;
                    break;
                }
            }
        }
        if (!childAdded) {
            criteriaGroup.addChild(field);
        }
        reorderAddRemoveGroup(criteriaGroup);
        // Added on every call, so fields placed here are mandatory even where createValueField was
        // asked for a non-mandatory input.
        field.addValidator(mandatoryValidator);
        field.addPropertyChangeListener(model);
    }

    public PropertiesGroup getInitialSearchFolderGroup(ISearchProperty searchProperty, int lineIndex) {
        // Starting row holding only an empty type popup and the button group, without the percent
        // width that getSearchFolderGroup sets.
        PropertiesGroup critriaGroup = PropertiesGroup.createLayoutGroup(Integer.toString(lineIndex), false);
        critriaGroup.setUseSpacingBetweenItems(true);
        critriaGroup.setMaxWidth(1332);
        critriaGroup.setHeight(32);

        createTypeField(searchProperty, critriaGroup, false);
        createButtons(critriaGroup, lineIndex);

        SearchPanelController.adjustCriteriaRowItemsSize(critriaGroup, SearchPanelController.FILTER_NOT_CHECK_BOX);

        return critriaGroup;
    }

    public void updateValueField(String index, PropertiesGroup currentGroup, ISearchProperty searchProperty,
            DataSetKey dataSetKey) {
        // Refills popups after a selection. The key is first handed to the matching data provider,
        // and for a KatKeyObj the kind of provider decides whether the values are StrData or
        // PavData. Popups whose id starts with index + 1 get new options from getValues(), and
        // those starting with index + 2 are emptied. With index "1", "2_" popups are refilled and
        // "3_" popups cleared; index must be a decimal string.
        IPopupPropertyData popUp;
        ArrayList<IPropertyOption<Integer>> options;
        boolean isStrData = false;

        popUp = null;
        if (dataSetKey instanceof AbpKeyObj abpKey) {
            if (searchProperty.getSearchDataProvider() instanceof WorkPlanStatusSearchDataProvider wpssdp) {
                wpssdp.setAbpKey(abpKey);
            }
        } else if (dataSetKey instanceof EtyKeyObj etyKey) {
            if (searchProperty.getSearchDataProvider() instanceof UserFieldDataProvider<?> ufdp) {
                ufdp.setEtyKey(etyKey);
            }
        } else if (dataSetKey instanceof AtyKeyObj atyKey) {
            if (searchProperty.getSearchDataProvider() instanceof UserFieldDataProvider<?> ufdp) {
                ufdp.setAtyKey(atyKey);
            }
        } else if (dataSetKey instanceof SaiKeyObj saiKey) {
            if (searchProperty.getSearchDataProvider() instanceof ProjectProjectDataProvider ppdp) {
                ppdp.setSaiKey(saiKey);
            }
        } else if (dataSetKey instanceof KatKeyObj katKey) {
            if (searchProperty.getSearchDataProvider() instanceof DocumentSectionsDataProvider dsdp) {
                dsdp.setKatKey(katKey);
                // Marks that this provider's values are StrData, which the option building below
                // reads.
                isStrData = true;
            } else if (searchProperty.getSearchDataProvider() instanceof DocumentPaginaVersionDataProvider dpvdp) {
                dpvdp.setKatKey(katKey);
            }
        }

        options = new ArrayList<>();
        // this is the fieldId
        int fieldIndex = Integer.parseInt(index) + 1;
        // index now holds the target prefix as a string, ready to compare with the first character
        // of child ids.
        index = Integer.toString(fieldIndex);

        for (IFrameworkObject child : currentGroup.getChildren()) {
            // Reset on each pass so that a non-popup child is never treated as the previous popup.
            popUp = null;
            if (child instanceof IPopupPropertyData<?> ppd) {
                popUp = ppd;
            }
            // update the value field(Selection field) - level:index + 1
            if (popUp != null && popUp.getObjectId().substring(0, 1).equals(index)) {
                List<?> values = searchProperty.getValues();
                if (values != null) {
                    // this is the index of the value
                    int i = 0;
                    // For FtyKeyObj, EtyKeyObj and AtyKeyObj the values are property data objects,
                    // and the option data is the position i. For the other keys the option data is
                    // the record's own key. A value of another class throws ClassCastException,
                    // and key types not listed add no options.
                    for (Object value : values) {
                        if (dataSetKey instanceof FtyKeyObj) {
                            options.add(new PropertyOption<Integer>(value instanceof DefaultPopupPropertyData ? ((DefaultPopupPropertyData) value)
                                    .getDefaultName()
                                    : ((DefaultTypedPropertyData) value).getDefaultName(), i));
                        } else if (dataSetKey instanceof EtyKeyObj) {
                            options.add(new PropertyOption<Integer>(value instanceof DefaultPopupPropertyData ? ((DefaultPopupPropertyData) value)
                                    .getDefaultName()
                                    : ((DefaultTypedPropertyData) value).getDefaultName(), i));
                        } else if (dataSetKey instanceof AtyKeyObj) {
                            options.add(new PropertyOption<Integer>(value instanceof DefaultPopupPropertyData ? ((DefaultPopupPropertyData) value)
                                    .getDefaultName()
                                    : ((DefaultTypedPropertyData) value).getDefaultName(), i));
                        } else if (dataSetKey instanceof SaiKeyObj) {
                            options.add(new PropertyOption<Integer>(((KatData) value).getKatbezc(), ((KatData) value).getKatkeyi()));
                        } else if (dataSetKey instanceof AbpKeyObj) {
                            // stakeys is boxed to Integer to match the Integer options.
                            options.add(new PropertyOption<Integer>(((StaData) value).getStabezc(), Integer.valueOf(((StaData) value).getStakeys())));
                        } else if (dataSetKey instanceof KatKeyObj) {
                            if (isStrData) {
                                options.add(new PropertyOption<Integer>(((StrData) value).getStrbezc(), ((StrData) value).getStrkeyi()));
                            } else {
                                options.add(new PropertyOption<Integer>(((PavData) value).getPavbezc(), ((PavData) value).getPavkeyi()));
                            }
                        }
                        i++;
                    }
                    if (popUp != null) {
                        // The model listener is removed while the value is cleared and the options
                        // are replaced, so these changes are not reported to it; it is added back
                        // afterwards.
                        popUp.removePropertyChangeListener(model);
                        popUp.setValue(null);
                        popUp.setPropertyOptions(options);
                        popUp.addPropertyChangeListener(model);
                    }
                }
            } else if (popUp != null && popUp.getObjectId().substring(0, 1).equals(Integer.toString(Integer.parseInt(index) + 1))) {
                // The popup one level further on loses all its options, again without notifying
                // the model.
                options.clear();
                popUp.removePropertyChangeListener(model);
                popUp.setPropertyOptions(options);
                popUp.addPropertyChangeListener(model);
            }
        }
    }

    public void updateUserField(int index, PropertiesGroup currentGroup, ISearchProperty searchProperty, KvtKeyObj kvtKey) {
        // Limits the options of popup index to the menu items of kvtKey. The provider must be a
        // UserFieldDataProvider, and the value of the current user field must be a MniData whose
        // mnimnukeys selects the menu to load. Only the first popup whose id starts with index is
        // updated, and a null value changes nothing.
        Object value;
        @SuppressWarnings({"unchecked", "rawtypes"})
        UserFieldDataProvider<?> dataProvider = (UserFieldDataProvider) searchProperty.getSearchDataProvider();
        value = dataProvider.getValue(searchProperty.getUserField()).getValue();
        if (value != null) {
            MnuKeyObj mnuKey = new MnuKeyObj(((MniData) value).getMnimnukeys());
            // The cast requires getMenuItems to return an ArrayList.
            ArrayList<MniData> mniDatas = (ArrayList<MniData>) dataProvider.getMenuItems(mnuKey);
            ArrayList<IPropertyOption<Integer>> options = new ArrayList<>();

            for (IFrameworkObject child : currentGroup.getChildren()) {
                if (child instanceof IPopupPropertyData<?> popUp && popUp.getObjectId().substring(0, 1).equals(Integer.toString(index))) {
                    popUp.removePropertyChangeListener(model);

                    for (MniData mniData : mniDatas) {
                        // Keys are compared as ints; items that belong to other kvt keys are left
                        // out.
                        if (mniData.getMnikvtkeyi() == kvtKey.getKvtkeyi()) {
                            options.add(new PropertyOption<Integer>(mniData.getMnibezc(), mniData.getMnikeyi()));
                        }
                    }

                    ((IPopupPropertyData<Integer>) popUp).setPropertyOptions(options);
                    popUp.addPropertyChangeListener(model);
                    return;
                }
            }
        }
    }

    private void reorderAddRemoveGroup(PropertiesGroup criteriaGroup) {
        // Moves the first child that is a PropertiesGroup with the button suffix in its id to the
        // end of the row. A null group, or a row without that group, is left unchanged.
        for (int i = 0; criteriaGroup != null && i < criteriaGroup.getChildren().size(); i++) {
            String childId = criteriaGroup.getChildren().get(i).getObjectId();
            // The type is checked as well, because the id test alone could match a child that is
            // not a group.
            if (childId != null && childId.contains(ADD_REMOVE_BUTTONS_POSTFIX)
                    && criteriaGroup.getChildren().get(i) instanceof PropertiesGroup addRemoveGroup) {
                criteriaGroup.removeChild(addRemoveGroup);
                criteriaGroup.addChild(addRemoveGroup);
                break;
            }
        }
    }

    public static int getValidIntegerValue(ISearchProperty prop) {
        // Reads a stored folder value as an int. INTEGER values are unboxed. CHAR values lose one
        // leading and/or one trailing "%" before parsing, so "%42%", "%42" and "42%" all give 42.
        // Other types throw UnsupportedOperationException, and a non-numeric rest throws
        // NumberFormatException.
        final String PERCENT_SIGN = "%";
        switch (prop.getValuetype()) {
            case FIELDTYPE_INTEGER:
                return ((Integer) prop.getFolderValue()).intValue();
            case FIELDTYPE_CHAR: {
                String value = (String) prop.getFolderValue();
                final boolean startsWithPlaceholder = value.startsWith(PERCENT_SIGN);
                final boolean endWithPlaceholder = value.endsWith(PERCENT_SIGN);
                // A lone "%" both starts and ends with the sign, so substring(1, 0) throws
                // StringIndexOutOfBoundsException.
                if (startsWithPlaceholder && endWithPlaceholder) {
                    return Integer.parseInt(value.substring(1, value.length() - 1));
                } else if (startsWithPlaceholder) {
                    return Integer.parseInt(value.substring(1));
                } else if (endWithPlaceholder) {
                    return Integer.parseInt(value.substring(0, value.length() - 1));
                } else {
                    return Integer.parseInt(value);
                }
            }
            default:
                final String message = "Unsupported search value type: " + prop.getValuetype();
                throw new UnsupportedOperationException(message);
        }
    }
}
