/*
 * Backs an asset import dialog around a MediaImportDataCodec: resetCodec copies the codec's
 * settings (type, clusters, name, flags, validity dates, workflow state) into the editor's
 * property data, and getDialogValues writes the edited values back into the same codec and returns
 * its string form. The constructor gathers the type options and the catalog-type assignments, and
 * initializeDatas fills option lists, sets the update-or-variant defaults and then applies the
 * codec. An optional existing asset preselects the type, makes the update/variant and temp choices
 * editable and supplies userfield and property values. A listener added in init rebuilds the
 * userfield group on every type change and narrows the workplan catalog types to those assigned to
 * the new type.
 */
package com.drasalor.lago.lfc.interaction.asset.models;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.assetpropertytype.AssetPropertyType;
import com.drasalor.lago.lfc.assetpropertytype.AssetPropertyTypesAccessor;
import com.drasalor.lago.lfc.interaction.asset.AssetImportPropertyId;
import com.drasalor.lago.lfc.interaction.asset.IAssetImportModelDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.UserfieldsTool2;
import com.drasalor.lago.lfc.interaction.workflow.EditWobModel;
import com.drasalor.lago.lfc.interaction.workflow.UserAssignments;
import com.drasalor.lago.lfc.media.MediaImportDataCodec;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.lfc.tools.format.FieldType;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.BftKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.resources.enums.CheckinoutResId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

public class CommonAssetImportModel extends CommonAssetModel {

    /** codec. */
    private MediaImportDataCodec codec;

    /** catalog type assignments. */
    private final ListMap<BtyKeyObj, KtyKeyObj> catalogTypeAssignments;

    /**
     * Asset-type options fetched once at construction; initBtyData later installs them as the
     * choices of btyData.
     */
    private final List<PropertyOption<BtyKeyObj>> options;

    /**
     * When present, the import relates to this asset: it preselects the type, unlocks the
     * update/variant and temp choices, and decides whether the codec receives targetKey or
     * originalKey.
     */
    private Optional<BldData> existingAsset;

    /**
     * TRUE means update the existing asset, FALSE means import as a variant; only shown once
     * initUpdateOrVariantAndPlaceholder adds it to the general group.
     */
    protected IPopupPropertyData<Boolean> updateOrVariantData;

    protected CommonAssetImportModel(IAssetImportModelDataProvider dataProvider, EditWobModel editWobModel, Locale locale, MediaImportDataCodec codec, Optional<BldData> existingAsset) {
        super(dataProvider, editWobModel, locale);
        this.existingAsset = existingAsset;

        this.codec = codec;

        options = this.getBtyOptions();

        final Set<BtyKeyObj> mediaTypes = new HashSet<>();

        for (PropertyOption<BtyKeyObj> option : options) {
            mediaTypes.add(option.getData());
        }

        // Maps each asset type to its catalog types; only read by the type-change listener to
        // filter workplans.
        catalogTypeAssignments = this.dataProvider.getCatalogTypeAssignments();

        this.updateOrVariantData = FACTORY.createPopupPropertyData(AssetImportPropertyId.UPDATE_OR_VARIANT, Boolean.class);
        this.updateOrVariantData.setDefaultName(this.resourceMgr.getText(CheckinoutResId.CheckInPropertyDataController_updateOrig));
    }

    @Override
    public void init() {
        super.init();
        // The listener lives for the model's lifetime and fires on every btyData change, including
        // the value set by resetCodec.
        this.btyData.addPropertyChangeListener(new IPropertyChangeListener() {
            @Override
            public void propertyChanged(PEPropertyChangeEvent event) {

                // Events that do not change the value are dropped, so the userfield group is
                // rebuilt only when the type really changes.
                if (!event.isValueChanged()) {
                    return;
                }

                // Userfield definitions depend on the newly selected type, so the tool is created
                // fresh on each change.
                UserfieldsTool2<BldData> userfieldsTool = UserfieldsTool2.createForGlobalObjects(dataProvider.getMasterDataAccessor(), dataProvider.getUserFieldsDefinitionsProvider(btyData.getValue()), FACTORY, locale, dataProvider.getPlaceholderDataProvider());

                // The previous type's userfields are removed first; otherwise the group would keep
                // them beside the new type's fields.
                for (final AssetImportPropertyId propertyId : AssetImportPropertyId.USERFIELDS) {
                    final IPropertyData oldPropertyData = getPropertyData(propertyId);
                    if (oldPropertyData != null) {
                        removeFromGroup("ID_USERFIELDS_FIELDS_GROUP", oldPropertyData);
                    }
                }

                // Temporary record carrying the codec's field1 to field10, so the freshly created
                // userfields start with the codec's values rather than blanks.
                final BldData valueHolder = new BldData();

                for (final AssetImportPropertyId propertyId : AssetImportPropertyId.USERFIELDS) {
                    writeFromCodecToBld(propertyId, valueHolder);
                }

                @SuppressWarnings("unchecked")
                final List<IPropertyData<?>> userfields = userfieldsTool.createUserfields(AssetImportPropertyId.USERFIELDS, Arrays.asList(valueHolder));

                for (final IPropertyData<?> userfieldProperty : userfields) {
                    addToGroup("ID_USERFIELDS_FIELDS_GROUP", userfieldProperty);
                }

                // A type without an assignment yields null, which is passed on as null rather than
                // as an empty set.
                List<KtyKeyObj> catalogTypeFilter = catalogTypeAssignments.get(btyData.getValue());

                editWobModel.setCatalogTypeFilterForWorkplans(catalogTypeFilter != null ? new HashSet<>(catalogTypeFilter) : null);
            }
        });
    }

    private void initClusterData() {
        final List<PropertyOption<CltKeyObj>> options = getClusterOptions();
        clusterData.setPropertyOptions(options);
    }

    /**
     * Copies one codec field into the matching BldData column, e.g. FIELD3 goes to
     * setBldvf3c(codec.field3); a null codec value becomes "" and any id other than FIELD1 to
     * FIELD10 is ignored.
     */
    private void writeFromCodecToBld(AssetImportPropertyId id, BldData valueHolder) {

        switch (id) {
        case FIELD1:
            valueHolder.setBldvf1c(this.codec.field1 != null ? this.codec.field1 : "");
            break;
        case FIELD2:
            valueHolder.setBldvf2c(this.codec.field2 != null ? this.codec.field2 : "");
            break;
        case FIELD3:
            valueHolder.setBldvf3c(this.codec.field3 != null ? this.codec.field3 : "");
            break;
        case FIELD4:
            valueHolder.setBldvf4c(this.codec.field4 != null ? this.codec.field4 : "");
            break;
        case FIELD5:
            valueHolder.setBldvf5c(this.codec.field5 != null ? this.codec.field5 : "");
            break;
        case FIELD6:
            valueHolder.setBldvf6c(this.codec.field6 != null ? this.codec.field6 : "");
            break;
        case FIELD7:
            valueHolder.setBldvf7c(this.codec.field7 != null ? this.codec.field7 : "");
            break;
        case FIELD8:
            valueHolder.setBldvf8c(this.codec.field8 != null ? this.codec.field8 : "");
            break;
        case FIELD9:
            valueHolder.setBldvf9c(this.codec.field9 != null ? this.codec.field9 : "");
            break;
        case FIELD10:
            valueHolder.setBldvf10c(this.codec.field10 != null ? this.codec.field10 : "");
            break;
        default:
            // ignore
            break;
        }
    }

    /**
     * The existing asset's type is set here, before resetCodec runs; resetCodec only picks a type
     * when btyData is still empty, so this value wins over the codec's typeKey.
     */
    private void initBtyData() {
        this.btyData.setPropertyOptions(options);

        existingAsset.ifPresent(bldData -> {
            this.btyData.setValue(new BtyKeyObj(bldData.getBldbtykeyi()));
        });
    }

    /**
     * Both controls default to true and stay read-only when there is no existing asset. The temp
     * flag set here is later overwritten by resetCodec with the codec's tempFlag.
     */
    private void initUpdateOrVariantAndPlaceholder() {
        this.addToGroup("ID_GENERAL_FIELDS_GROUP", updateOrVariantData);

        final List<? extends IPropertyOption<Boolean>> propOptions = List.of(
            new PropertyOption<Boolean>(this.resourceMgr.getText(CheckinoutResId.CheckInPropertyDataController_updateOrig),
                    Boolean.TRUE),
            new PropertyOption<Boolean>(this.resourceMgr.getText(CheckinoutResId.CheckInPropertyDataController_importAsVar),
                    Boolean.FALSE));

        this.updateOrVariantData.setPropertyOptions(propOptions);
        this.updateOrVariantData.setValue(true);
        this.tempFlagData.setValue(true);
        this.updateOrVariantData.setReadOnly(existingAsset.isEmpty());
        this.tempFlagData.setReadOnly(existingAsset.isEmpty());
    }

    /**
     * Mutates the shared codec in place rather than building a new one, so a later resetCodec or
     * getString call sees these values.
     */
    protected String getDialogValues() throws ComoException {

        if (this.clusterData != null) {
            List<CltKeyObj> clusters = this.clusterData.getValue();
            // Clusters are written only when at least one is selected; an empty selection leaves
            // whatever the codec already held.
            if (clusters != null && clusters.size() > 0) {
                this.codec.clusters = clusters.toArray(new CltKeyObj[clusters.size()]);
            }
        }

        this.codec.typeKey = this.btyData.getValue();
        this.codec.enforcedName = this.enforcedNameData.getValue();
        this.codec.info = this.infoData.getValue();

        this.codec.blackAndWhiteFlag = this.blackAndWhiteFlagData.getValue();
        // Stored inverted: a checked visible-for-all field gives hiddenFlag false.
        this.codec.hiddenFlag = !this.visibleForAllData.getValue();
        this.codec.layoutFlag = this.layoutFlagData.getValue();
        this.codec.notValid = this.notValidFlagData.getValue();
        this.codec.tempFlag = this.tempFlagData.getValue();
        this.codec.colorCorFlag = this.colorCorFlagData.getValue();

        // With an existing asset, "update" clears isImport and sets targetKey, while "variant"
        // sets only originalKey and leaves isImport as it was.
        if (existingAsset.isPresent()) {
            final BldKeyObj existingBldKey = existingAsset.get().createKeyObj();
            if (Boolean.TRUE.equals(this.updateOrVariantData.getValue())) {
                this.codec.isImport = false;
                this.codec.targetKey = existingBldKey;
            } else {
                this.codec.originalKey = existingBldKey;
            }
        }

        this.codec.validFrom = this.validFromData.getValue();
        this.codec.validUntil = this.validUntilData.getValue();

        final EditWobModel.EditWobModelState editWobModelState = editWobModel.getCurrentState();
        this.codec.statusKey = editWobModelState.status;
        this.codec.timeplanKey = editWobModelState.timeplan;
        this.codec.dueDate = editWobModelState.finishingDate;

        // Empty defaults make the assigned users and workgroups zero-length arrays rather than
        // null when the workflow state has no assignments.
        List<BnuKeyObj> users = Collections.emptyList();
        List<AgrKeyObj> workgroups = Collections.emptyList();

        if (editWobModelState.userAssignments != null) {
            users = editWobModelState.userAssignments.getUsers();
            workgroups = editWobModelState.userAssignments.getWorkgoups();
        }

        this.codec.assignedUsers = users.toArray(new BnuKeyObj[users.size()]);
        this.codec.assignedWorkgroups = workgroups.toArray(new AgrKeyObj[workgroups.size()]);

        // The userfield values entered in the dialog are gathered into a fresh BldData, and its
        // ten columns are copied back to the codec.
        @SuppressWarnings("unchecked")
        final BldData bldData = handleUserfields();
        this.codec.field1 = bldData.getBldvf1c();
        this.codec.field2 = bldData.getBldvf2c();
        this.codec.field3 = bldData.getBldvf3c();
        this.codec.field4 = bldData.getBldvf4c();
        this.codec.field5 = bldData.getBldvf5c();
        this.codec.field6 = bldData.getBldvf6c();
        this.codec.field7 = bldData.getBldvf7c();
        this.codec.field8 = bldData.getBldvf8c();
        this.codec.field9 = bldData.getBldvf9c();
        this.codec.field10 = bldData.getBldvf10c();

        // placeholder value for the file field
        this.codec.file = "DUMMY";

        // Must follow the typeKey assignment above, because handleProperties looks up the property
        // types of codec.typeKey.
        handleProperties();

        return this.codec.getString();
    }

    /**
     * Uses the definitions of the currently selected type and saves every userfield property
     * present in the dialog into one new BldData; absent fields keep BldData's defaults.
     */
    private BldData handleUserfields() {
        UserfieldsTool2<BldData> userfieldsTool = UserfieldsTool2.createForGlobalObjects(dataProvider.getMasterDataAccessor(), dataProvider.getUserFieldsDefinitionsProvider(this.btyData.getValue()), FACTORY, locale, dataProvider.getPlaceholderDataProvider());
        final BldData bldData = new BldData();

        for (AssetImportPropertyId propertyId : AssetImportPropertyId.USERFIELDS) {
            IPropertyData<?> userfieldData = getPropertyData(propertyId);
            if (userfieldData != null) {
                userfieldsTool.saveUserFieldProperty(userfieldData, Arrays.asList(bldData));
            }
        }
        return bldData;
    }

    /**
     * Each property whose id parses to a key above zero and whose type the accessor knows gets
     * formatted and added to the codec. The pair list is only created when null and never cleared
     * here, so each call appends to pairs already present.
     */
    @SuppressWarnings("unchecked")
    private void handleProperties() throws ComoException {

        Map<String, BftKeyObj> nameToAttrTypeKey = dataProvider.getAssetPropertiesTypes(this.codec.typeKey, false);
        DefaultFormatter defaultFormatter = new DefaultFormatter(locale);

        AssetPropertyTypesAccessor bftAccessor = dataProvider.getMasterDataAccessor().getAssetPropertyTypes();

        getAllProperties().forEach(p -> {
            final BftKeyObj bftKey = parseBftKey(p.getPropertyId());
            if (bftKey != null && bftKey.getBftkeyi() > 0) {
                final AssetPropertyType assetPropType = bftAccessor.getAssetPropertyType(bftKey);

                if (assetPropType != null) {
                    setFormattedValue(nameToAttrTypeKey, defaultFormatter, p, bftKey, assetPropType);
                }
            }
        });
    }

    /**
     * Dates are serialized locale-independently, as a date or a datetime depending on the field
     * type; a date held by any other type throws IllegalStateException. Other values go through
     * DefaultFormatter using FieldType.valueOf of the type. Null values and empty formatted
     * strings add no pair.
     */
    @SuppressWarnings({ "unchecked" })
    private void setFormattedValue(Map<String, BftKeyObj> nameToAttrTypeKey, DefaultFormatter defaultFormatter,
            IPropertyId property, BftKeyObj bftKey, AssetPropertyType assetPropType) {
        Object value = getPropertyData(property).getValue();
        if (value != null) {
            String stringVal;
            if (value instanceof Date dateVal) {
                if (assetPropType.getType().equals(FieldTypesEnum.FIELDTYPE_DATE)) {
                    stringVal = CMDate.dateToLocaleIndependentString(dateVal);
                } else if (assetPropType.getType().equals(FieldTypesEnum.FIELDTYPE_DATETIME)) {
                    stringVal = CMDate.datetimeToLocaleIndependentString(dateVal);
                } else {
                    throw new IllegalStateException("A non-date property is holding a date value.");
                }
            } else {
                stringVal = defaultFormatter.formatString(value.toString(), FieldType.valueOf(assetPropType.getType()));
            }
            if (!stringVal.isEmpty()) {
                if (this.codec.attributeNamesAndValues == null) {
                    this.codec.attributeNamesAndValues = new ArrayList<Pair<String, String>>();
                }
                this.codec.attributeNamesAndValues.add(new Pair<String, String>(getPropertyTypeName(bftKey, nameToAttrTypeKey), stringVal));
            }
        }
    }

    /**
     * Reverse lookup in the name-to-key map. It returns the first name whose key equals bftKey and
     * "" when none matches, so a pair may carry an empty name.
     */
    private String getPropertyTypeName(BftKeyObj bftKey, Map<String, BftKeyObj> nameToAttrTypeKey) {
        String bftName = "";
        Optional<String> optBftName = nameToAttrTypeKey.entrySet().stream()
            .filter(e -> Objects.equals(e.getValue(), bftKey))
            .map(Map.Entry::getKey)
            .findFirst();

        if (optBftName.isPresent()) {
            bftName = optBftName.get();
        }

        return bftName;
    }

    /**
     * Ids of at most two characters, or ones that do not split at "_" into exactly two parts, give
     * null. For "X_12" the result is BftKeyObj(12), and a non-numeric second part throws
     * ComoRuntimeException.
     */
    private BftKeyObj parseBftKey(String propertyId) {
        if (propertyId != null && propertyId.length() > 2) {
            String[] arr = StringTools.stringToArray(propertyId, "_");
            if (arr.length == 2) {
                try {
                    return new BftKeyObj(Integer.parseInt(arr[1]));
                } catch (NumberFormatException e) {
                    throw new ComoRuntimeException(e);
                }
            }
        }
        return null;
    }

    /**
     * Copies the codec into the dialog fields and also keeps it as the codec that getDialogValues
     * will fill.
     */
    protected void resetCodec(MediaImportDataCodec codec) {
        this.codec = codec;

        // Workflow state is restored only when the codec carries a status; the status record is
        // loaded to obtain its abp key for the state.
        if (this.codec.statusKey != null) {
            StaData staData = (StaData) this.dataProvider.load(this.codec.statusKey);
            EditWobModel.EditWobModelState wobModelState = new EditWobModel.EditWobModelState(
                new AbpKeyObj(staData.getStaabpkeyi()),
                this.codec.statusKey,
                this.codec.timeplanKey,
                null,
                this.codec.dueDate,
                UserAssignments.valueOf(this.codec.assignedWorkgroups, this.codec.assignedUsers, ""));
            editWobModel.applyState(wobModelState);
        }

        // A cluster selection is restored only if the codec lists every option's key. For options
        // A, B and codec clusters {A}, A is added, B is missing, the list is cleared and the
        // selection ends up empty. Without codec clusters the first option is chosen, which needs
        // at least one option.
        if (getPropertyData(AssetImportPropertyId.CLUSTERS) != null) {
            final List<IPropertyOption<CltKeyObj>> propertyOptions = this.clusterData.getPropertyOptions();
            List<CltKeyObj> initialValue = new ArrayList<>();
            if (this.codec.clusters != null) {
                final List<CltKeyObj> codecClusters = Arrays.asList(this.codec.clusters);
                for (IPropertyOption<CltKeyObj> option : propertyOptions) {
                    CltKeyObj cluKeyObj = option.getData();
                    if (codecClusters.contains(cluKeyObj)) {
                        initialValue.add(cluKeyObj);
                    } else {
                        initialValue.clear();
                        break;
                    }
                }

            } else {
                initialValue.add(propertyOptions.get(0).getData());
            }
            this.clusterData.setValue(initialValue);
        }


        // Only fills an empty type. If the codec's typeKey matches no option, initialValue stays
        // null and btyData is left untouched. If there is no typeKey, the first option is used,
        // which needs a non-empty option list.
        BtyKeyObj initialValue = this.btyData.getValue();

        if (initialValue == null) {
            final List<IPropertyOption<BtyKeyObj>> btyOptions = this.btyData.getPropertyOptions();

            if (this.codec.typeKey != null) {
                for (final IPropertyOption<BtyKeyObj> propertyOption : btyOptions) {
                    final BtyKeyObj option = propertyOption.getData();
                    if (option.equals(this.codec.typeKey)) {
                        initialValue = option;
                        break;
                    }
                }

            } else {
                initialValue = btyOptions.get(0).getData();
            }

            if (initialValue != null) {
                this.btyData.setValue(initialValue);
            }
        }

        // The provider's enforced name applies only when the codec has none; otherwise the codec's
        // value, possibly null, is used.
        if (this.codec.enforcedName == null && this.dataProvider.getEnforcedName() != null) {
            this.enforcedNameData.setValue(this.dataProvider.getEnforcedName());
        } else {
            this.enforcedNameData.setValue(this.codec.enforcedName);
        }

        this.infoData.setValue(this.codec.info);

        this.blackAndWhiteFlagData.setValue(this.codec.blackAndWhiteFlag);
        // Inverse of the hiddenFlag mapping in getDialogValues, so a round trip keeps the flag
        // unchanged.
        this.visibleForAllData.setValue(!this.codec.hiddenFlag);
        this.layoutFlagData.setValue(this.codec.layoutFlag);
        this.notValidFlagData.setValue(this.codec.notValid);
        this.tempFlagData.setValue(this.codec.tempFlag);
        this.colorCorFlagData.setValue(this.codec.colorCorFlag);

        this.validFromData.setValue(this.codec.validFrom);
        this.validUntilData.setValue(this.codec.validUntil);
    }

    @Override
    protected void addCustomDatas() {
        // nothing
    }

    /**
     * Order matters: cluster and type options must be in place before resetCodec selects from
     * them, and the update/variant defaults come before resetCodec overwrites the temp flag.
     */
    @Override
    protected void initializeDatas() {
        if (getPropertyData(AssetImportPropertyId.CLUSTERS) != null) {
            initClusterData();
        }
        initBtyData();
        initUpdateOrVariantAndPlaceholder();
        resetCodec(this.codec);
        // The existing asset's userfields and property fields are loaded last, after the codec
        // values have been applied.
        existingAsset.ifPresent(e -> initializeUserfields(this.dataProvider.getPlaceholderDataProvider(), List.of(e), false));
        existingAsset.ifPresent(e -> initializePropertyFields(List.of(e.createKeyObj()), false));
    }
}
