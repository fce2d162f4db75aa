/*
 * Backs an admin property-editor form that creates or edits one asset property definition, held in
 * a BftData record, together with the asset types it is assigned to. The constructor builds two
 * groups from bftData: a general group with name, type, length and four flag checkboxes, and a
 * table listing every media type sorted by name, with the current assignments selected. Changing
 * the type goes through propertyChanged, which may ask the user to confirm and shows the length
 * field only for the CHAR type. saveChanges copies the form values into a clone of bftData,
 * encodes the checkboxes into its flag word and passes it, with the selected asset-type keys, to
 * the data provider for create or update.
 */
package com.drasalor.lago.views.admin.assettypeproperty;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.impl.INamedModel;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NumericInputValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.ValidationResult;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.BftData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.resources.enum2resource.FieldTypesEnum2Resource;
import com.drasalor.lago.resources.enums.AssetTypePropertiesViewResId;
import com.drasalor.lago.resources.enums.EditUserFieldResId;
import com.drasalor.lago.views.admin.AdminEditModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

public class PropertiesEditModel extends AdminEditModel implements IPropertyChangeListener {

    /**
     * Supplies the asset types already assigned to a property and performs the create or update in
     * saveChanges.
     */
    private final IEditPropertiesDataProvider editDataProvider;

    private BftData bftData;
    private RightsChecker rightsChecker;
    private IMasterDataAccessor dataAccessor;
    /**
     * Id of the general group, used for every add, remove and lookup of the length field after
     * construction.
     */
    private final IConfigurableUiItem generalGroupId =
            PropertiesViewConfigItem.BRIDGE_GROUP_ASSET_TYPE_PROPERTIES_GENERAL_FIELDS;

    private IPropertyData<String> nameField;
    private IPopupPropertyData<Short> typeField;
    private IPropertyData<Integer> lengthField;
    private IPropertyData<Boolean> editableField;
    private IPropertyData<Boolean> notEmptyField;
    private IPropertyData<Boolean> privilegedField;
    private IPropertyData<Boolean> placeholderField;
    private ITablePropertyData<AssetType> assetTypes;

    /**
     * Last type value the user accepted; a cancelled type change restores it, and the shown code
     * updates it only when no dialog is needed or after OK.
     */
    private Short previousTypeValue = null;
    /**
     * Only used for its context's asset type key: it preselects that type for a new property, and
     * saveChanges tests whether it stays assigned.
     */
    private final PropertiesView view;

    /**
     * Adapts a media type to the table's row model; its key string is the form that the selection
     * values use.
     */
    private final class AssetType implements INamedModel {

        private final String key;
        private final String name;

        public AssetType(final BtyKeyObj key, final String name) {
            // The numeric key is stored as a string so rows match the selected ids built in
            // createAssetTypesGroup and parsed back with BtyKeyObj.toBtyKeyObj.
            this.key = String.valueOf(key.getBtykeyi());
            this.name = name;
        }

        @Override
        public String getKey() {
            return this.key;
        }

        @Override
        public String getName() {
            return this.name;
        }

        @Override
        public void setName(String name) {
            // Names come from master data and are read-only in this table.
            throw new UnsupportedOperationException("The changing of asset type name is not supported here.");
        }
    }

    /**
     * Rejects a missing type and the FIELDTYPE_UNUSED option, which stays selectable because the
     * popup lists every enum value.
     */
    private static final class TypeValidator implements IValidator<Short> {
        private final String errMsg;

        private TypeValidator(String errMsg) {
            this.errMsg = errMsg;
        }

        @Override
        public IValidationResult validate(IPropertyData<Short> data) {
            IValidationResult result;
            if (data.getValue() == null
                    || data.getValue() == FieldTypesEnum.FIELDTYPE_UNUSED.value) {
                result = ValidationResult.invalid(errMsg);
            } else {
                result = ValidationResult.valid();
            }
            return result;
        }
    }

    public PropertiesEditModel(BftData bftData,
            IEditPropertiesDataProvider editDataProvider,
            RightsChecker rightsChecker,
            Locale locale,
            IMasterDataAccessor dataAccessor,
            PropertiesView view) {
        super(locale);
        this.bftData = bftData;
        this.editDataProvider = editDataProvider;
        this.rightsChecker = rightsChecker;
        this.dataAccessor = dataAccessor;
        this.view = view;
        createBasicGroup();
        createAssetTypesGroup();

        // add validators on length field of property
        createAndAttachFieldLengthValidators(Arrays.asList(PropertyField.values()));
    }

    private void createBasicGroup() {
        PropertiesGroup group = new BridgePropertiesGroup(generalGroupId.getId(),
                this.resourceMgr.getText(generalGroupId.getBlockTextId()));
        addPropertiesGroup(group);

        // Name starts from the stored value and must not be empty.
        this.nameField = createStringPropertyData(PropertyField.NAME);
        this.nameField.setValue(bftData.getBftbezc());
        this.nameField.addValidator(new MandatoryValidator<>(locale));
        addToGroup(generalGroupId.getId(), nameField);

        this.typeField = propertyFactory.createPopupPropertyData(PropertyField.TYPE, Short.class);
        this.typeField.setDefaultName(resourceMgr.getText(PropertyField.TYPE.getResId()));
        //type must be set
        this.typeField.addValidator(new TypeValidator(resourceMgr.getText(AssetTypePropertiesViewResId.ErrorMsgTypeNotSpecified)));
        List<IPropertyOption<Short>> types = new ArrayList<>();
        // Each enum value becomes an option with its localized label, including FIELDTYPE_UNUSED,
        // which TypeValidator then rejects.
        for (FieldTypesEnum type : FieldTypesEnum.values()) {
            types.add(new PropertyOption<>(FieldTypesEnum2Resource.getText(locale, type), type.value));
        }
        this.typeField.setPropertyOptions(types);
        this.typeField.setValue(bftData.getBfttyps());
        addToGroup(generalGroupId.getId(), typeField);

        this.lengthField = createIntegerPropertyData(PropertyField.LENGTH);
        // add constraints on length field of value
        this.lengthField.addValidator(new NumericInputValidator<>(locale, 1, 2000));
        this.lengthField.setDefaultName(resourceMgr.getText(PropertyField.LENGTH.getResId()));
        this.lengthField.setValue((int) bftData.getBftlens());
        // Added unconditionally here; handleTypePopup below removes it again when the stored type
        // is not CHAR.
        addToGroup(generalGroupId.getId(), lengthField);

        // Set before the listener is attached, so the initial handleTypePopup call and setup never
        // trigger the confirmation dialog.
        previousTypeValue = typeField.getValue();
        handleTypePopup();
        this.typeField.addPropertyChangeListener(this);

        this.editableField = createBooleanPropertyData(PropertyField.EDITABLE);
        this.editableField.setDefaultName(resourceMgr.getText(PropertyField.EDITABLE.getResId()));
        this.editableField.setValue(LagoFieldFlags.EDITABLE.isSet(bftData.getBftflgi()));
        addToGroup(generalGroupId.getId(), editableField);

        this.notEmptyField = createBooleanPropertyData(PropertyField.NOT_EMPTY);
        this.notEmptyField.setDefaultName(resourceMgr.getText(PropertyField.NOT_EMPTY.getResId()));
        this.notEmptyField.setValue(LagoFieldFlags.NOTEMPTY.isSet(bftData.getBftflgi()));
        addToGroup(generalGroupId.getId(), notEmptyField);

        this.privilegedField = createBooleanPropertyData(PropertyField.PRIVILEGED);
        this.privilegedField.setDefaultName(resourceMgr.getText(PropertyField.PRIVILEGED.getResId()));
        // The privileged checkbox maps to the CATEGORY_1 flag bit.
        this.privilegedField.setValue(LagoFieldFlags.CATEGORY_1.isSet(bftData.getBftflgi()));
        addToGroup(generalGroupId.getId(), privilegedField);

        this.placeholderField = createBooleanPropertyData(PropertyField.PLACEHOLDER);
        this.placeholderField.setDefaultName(resourceMgr.getText(PropertyField.PLACEHOLDER.getResId()));
        // Inverted mapping: the box is ticked when the NOTPLACEHOLDER bit is clear. saveChanges
        // applies the same inversion when writing.
        this.placeholderField.setValue(!LagoFieldFlags.NOTPLACEHOLDER.isSet(bftData.getBftflgi()));
        addToGroup(generalGroupId.getId(), placeholderField);
    }

    private void createAssetTypesGroup() {
        IConfigurableUiItem item = PropertiesViewConfigItem.BRIDGE_GROUP_ASSET_TYPE_PROPERTIES_ASSET_TYPES;
        PropertiesGroup group = new BridgePropertiesGroup(item.getId(),
                this.resourceMgr.getText(item.getBlockTextId()));
        addPropertiesGroup(group);

        this.assetTypes = createTablePropertyDataForINamedModel(PropertyField.ASSET_TYPES);

        // A lookup failure is logged and rethrown unchecked, so the constructor fails instead of
        // showing a half-built form.
        try {
            MediaType[] assetTypes = this.dataAccessor.getMediaTypes().getAll();

            List<AssetType> availableAssetTypes = Stream.of(assetTypes)
                    .map(type -> new AssetType(type.getMediaTypeDataKey(), type.getMediaTypeData().getBtybezc()))
                    .sorted((o1, o2) -> o1.getName().compareToIgnoreCase(o2.getName()))
                    .toList();
            this.assetTypes.setRowData(availableAssetTypes);

            // A positive key means an existing record, whose stored assignments are selected. A
            // new record instead preselects the asset type from the view's context.
            if (bftData.getBftkeyi() > 0) {
                this.assetTypes.setValue(getAssignedAssetTypesIds(assetTypes));
            } else {
                this.assetTypes.setValue(Stream.of(this.view.getContext().assetTypeKey)
                        .map(type -> String.valueOf(type.getBtykeyi()))
                        .toList());
            }
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new RuntimeException(e);
        }

        addToGroup(item.getId(), this.assetTypes);
    }

    /**
     * Returns the assigned keys as strings, keeping only those found among the known media types.
     * For example, assigned keys 3 and 7 with media types 1 and 3 give ["3"], so assignments to
     * types absent from master data are not shown or selected.
     */
    private List<String> getAssignedAssetTypesIds(MediaType[] allAssetTypes) throws ComoException {
        List<BtyKeyObj> allAssetTypeKeys = Stream.of(allAssetTypes)
                .map(MediaType::getMediaTypeDataKey)
                .toList();

        // Filtering with contains relies on BtyKeyObj equality between provider keys and
        // media-type keys.
        return this.editDataProvider.getAssignedAssetTypes(bftData.createKeyObj())
                .stream()
                .filter(allAssetTypeKeys::contains)
                .map(type -> String.valueOf(type.getBtykeyi()))
                .toList();
    }

    /**
     * Returns the property key as a string when the context's asset type remains assigned,
     * otherwise null. A uniqueness violation becomes a ComoException carrying the localized
     * name-in-use text, and any other provider failure becomes a RuntimeException.
     */
    @Override
    public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
        // Values are written to a clone, so bftData keeps its loaded state for the length restore
        // in showLengthField and for the type check in propertyChanged.
        BftData modifiedBftData = bftData.clone();
        // A null or empty selection becomes an empty list, and the contains check at the end then
        // yields null.
        List<BtyKeyObj> assignedTypes = (this.assetTypes.getValue() != null && !this.assetTypes.getValue().isEmpty())
                ? this.assetTypes.getValue()
                .stream()
                .map(BtyKeyObj::toBtyKeyObj)
                .toList()
                : Collections.emptyList();

        modifiedBftData.setBftbezc(nameField.getValue());
        modifiedBftData.setBfttyps(typeField.getValue());
        // Only CHAR keeps a length. Every other type stores 0, whatever the hidden length field
        // holds.
        if (typeField.getValue() == FieldTypesEnum.FIELDTYPE_CHAR.value) {
            modifiedBftData.setBftlens((short) ((int) lengthField.getValue()));
        } else {
            modifiedBftData.setBftlens((short) 0);
        }
        // Starts from the existing flag word, so bits not controlled by this form are carried over
        // unchanged.
        int flags = modifiedBftData.getBftflgi();
        if (editableField.getValue()) {
            flags = LagoFieldFlags.EDITABLE.setFlag(flags);
        } else {
            flags = LagoFieldFlags.EDITABLE.removeFlag(flags);
        }
        if (notEmptyField.getValue()) {
            flags = LagoFieldFlags.NOTEMPTY.setFlag(flags);
        } else {
            flags = LagoFieldFlags.NOTEMPTY.removeFlag(flags);
        }
        if (privilegedField.getValue()) {
            flags = LagoFieldFlags.CATEGORY_1.setFlag(flags);
        } else {
            flags = LagoFieldFlags.CATEGORY_1.removeFlag(flags);
        }
        // Inverse of the other checkboxes: a ticked placeholder clears NOTPLACEHOLDER.
        if (placeholderField.getValue()) {
            flags = LagoFieldFlags.NOTPLACEHOLDER.removeFlag(flags);
        } else {
            flags = LagoFieldFlags.NOTPLACEHOLDER.setFlag(flags);
        }
        modifiedBftData.setBftflgi(flags);

        try {
            // The same positive-key test as in createAssetTypesGroup picks update over create.
            if (modifiedBftData.getBftkeyi() > 0) {
                this.editDataProvider.updateAssetPropertyType(modifiedBftData, assignedTypes, this.rightsChecker, locale);
            } else {
                this.editDataProvider.createAssetPropertyType(modifiedBftData, assignedTypes, this.rightsChecker, locale);
            }
        } catch (ComoException e) {
            if (e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
                Logger.APPLICATION.error(e.getMessage(), e);
                throw new ComoException(this.resourceMgr.getText(AssetTypePropertiesViewResId.NameInUse),
                        ErrorType.DATABASE_UNIQUENESS_VIOLATION,
                        e);
            }
            Logger.APPLICATION.error(e.getMessage(), e);
            throw new RuntimeException(e);
        }

        if (!assignedTypes.isEmpty() && assignedTypes.contains(this.view.getContext().assetTypeKey)) {
            return String.valueOf(modifiedBftData.getBftkeyi());
        }

        return null;
    }

    /**
     * Reacts only to changes of the type field. An existing record whose stored type is set asks
     * for confirmation when the new type differs from previousTypeValue and is not UNUSED.
     * Otherwise the length field is updated and the new type accepted at once.
     */
    @Override
    public void propertyChanged(PEPropertyChangeEvent event) {
        if (PropertyField.TYPE.getPropertyId().equals(event.getSourceId().getPropertyId())) {
            Short typeValue = typeField.getValue();
            if (bftData.getBftkeyi() != 0
                    && bftData.getBfttyps() != FieldTypesEnum.FIELDTYPE_UNUSED.value
                    && typeValue != previousTypeValue
                    && typeValue != FieldTypesEnum.FIELDTYPE_UNUSED.value) {
                String warning = resourceMgr.getText(EditUserFieldResId.Warning);
                String typeChangeWarning = resourceMgr.getText(AssetTypePropertiesViewResId.TypeChangeWarning);
                // Runs when the dialog closes, so previousTypeValue still holds the old type while
                // the dialog is open.
                AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton -> {
                    if (pressedButton == IPEDialog.ButtonId.CANCEL) {
                        // The listener is detached while the old value is restored; otherwise
                        // setValue would re-enter propertyChanged and could prompt again.
                        typeField.removePropertyChangeListener(this);
                        typeField.setValue(previousTypeValue);
                        handleTypePopup();
                        typeField.addPropertyChangeListener(this);
                    } else {
                        handleTypePopup();
                        previousTypeValue = typeValue;
                    }
                };
                AbstractSimpleDialog.getInstance().showConfirmDialog(warning, typeChangeWarning, buttonClickListener, AbstractSimpleDialog.OK_CANCEL);
            } else {
                handleTypePopup();
                previousTypeValue = typeValue;
            }
        }

    }

    /**
     * Shows the length field only when the selected type is CHAR.
     */
    private void handleTypePopup() {
        boolean mayShowField = FieldTypesEnum.FIELDTYPE_CHAR.value == typeField.getValue();
        showLengthField(mayShowField);
    }

    /**
     * Works only on a change of state: showing an absent field or hiding a present one. Repeated
     * calls with the same visibility do nothing.
     */
    private void showLengthField(boolean visible) {
        boolean lengthFieldIsInGeneralGroup = generalGroupContainsPropertyId(lengthField.getId());
        if (visible && !lengthFieldIsInGeneralGroup) {
            // The type field's id is passed along with the length field when it is re-added to the
            // general group.
            addToGroup(generalGroupId.getId(), lengthField, typeField.getId());
            // Re-shown length resets to the stored length from bftData, not to what the user typed
            // before hiding it.
            lengthField.setValue((int) bftData.getBftlens());
        } else if (!visible && lengthFieldIsInGeneralGroup) {
            removeFromGroup(generalGroupId.getId(), lengthField);
            //Only clear length field if the type is NOT char type
            if (!fieldTypeIsChar()) {
                lengthField.setValue(null);
            }
        }
    }

    /**
     * Matches by the property id value rather than by object identity.
     */
    private boolean generalGroupContainsPropertyId(IPropertyId propertyId) {
        return getProperties(generalGroupId.getId()).stream()
                .anyMatch(prop -> prop.getPropertyId().equals(propertyId.getPropertyId()));
    }

    /**
     * A null type counts as not CHAR.
     */
    private boolean fieldTypeIsChar() {
        Short value = typeField.getValue();
        return value != null ? value == FieldTypesEnum.FIELDTYPE_CHAR.value : false;
    }

    @Override
    public IConfigurableUiItem getModelConfigurationId() {
        return PropertiesViewConfigItem.SUBGROUP_ASSET_TYPE_PROPERTIES_BRIDGE;
    }

}
