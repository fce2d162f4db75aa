/*
 * Property editor model for one asset order type record, with three fields for name, external key
 * and photo studio. The constructor checks its arguments and creates the property data. init puts
 * them in a group, names them, fills them from the record and attaches validators. Subclasses
 * supply the names that are not allowed, set up the photo studio selection and perform the save,
 * which doSaveChanges calls. writePropertyDataValuesToAssetOrderType copies the edited values back
 * into the same record object.
 */
package com.drasalor.lago.views.admin.assetordertype;

import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.impl.util.PropertyOptionComparator;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NameUniquenessValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultRemotePEModelAdapter;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.AdrKeyObj;
import com.drasalor.lago.model.datasets.PotData;
import com.drasalor.lago.model.datasets.PotKeyObj;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * The asset order type model.
 */
abstract class AssetOrderTypeModel extends DefaultRemotePEModelAdapter {

    /**
     * Supplies the photo studios that are offered as options for the photo studio property.
     */
    protected final IAssetOrderTypeModelDataProvider dataProvider;
    /**
     * The record being edited. init reads its values, and writePropertyDataValuesToAssetOrderType
     * writes them back into the same object.
     */
    protected final PotData assetOrderType;
    private final ResourceMgr resourceMgr;
    private final Locale locale;
    protected final ITypedPropertyData<String> externalKeyData;
    protected final ITypedPropertyData<String> nameData;
    protected final IPopupPropertyData<AdrKeyObj> photoStudioData;

    /**
     * Initializes model with data provider.
     *
     * @param dataProvider    The asset order type model data provider.
     * @param locale          The application locale.
     * @param assetOrderType The asset order type.
     * @throws IllegalArgumentException for bad arguments.
     */
    AssetOrderTypeModel(IAssetOrderTypeModelDataProvider dataProvider, Locale locale,
                        PotData assetOrderType) {
        if (dataProvider == null) {
            throw new IllegalArgumentException("dataProvider may not be NULL");
        }
        if (locale == null) {
            throw new IllegalArgumentException("locale may not be NULL");
        }
        if (assetOrderType == null) {
            throw new IllegalArgumentException("assetOrderType may not be NULL");
        }
        this.dataProvider = dataProvider;
        this.locale = locale;
        this.assetOrderType = assetOrderType;
        // The resource manager for the locale supplies the display names that init gives to the
        // properties.
        resourceMgr = ResourceMgr.getInstance(locale);
        final IPropertyDataFactory factory = IF.getPropertyDataFactory();
        nameData = factory.createTextData(AssetOrderTypeId.NAME);
        externalKeyData = factory.createTextData(AssetOrderTypeId.EXTERNAL_KEY);
        photoStudioData = factory.createPopupPropertyData(AssetOrderTypeId.PHOTO_STUDIO, AdrKeyObj.class);
    }

    private void setNamesForAllPropertyDataOfGroup(PropertiesGroup group) {
        // Each property id in the group is cast to AssetOrderTypeId so that its default text can
        // be looked up and set as its display name.
        group.getProperties().stream().forEach(p -> p.setDefaultName(resourceMgr.getText(((AssetOrderTypeId) p.getId()).getDefaultText())));
    }

    @Override
    public void init() {
        super.init();
        final PropertiesGroup mainGroup = BridgePropertiesGroup.generalPropertiesGroup(locale);
        mainGroup.addPropertyData(nameData);
        mainGroup.addPropertyData(externalKeyData);
        mainGroup.addPropertyData(photoStudioData);
        // Names are set only after the properties have been added to the group, because the names
        // are applied by walking through the group's properties.
        addPropertiesGroup(mainGroup);
        setNamesForAllPropertyDataOfGroup(mainGroup);
        nameData.setValue(assetOrderType.getPotbezc());
        externalKeyData.setValue(assetOrderType.getPotinac());
        photoStudioData.setPropertyOptions(getPhotoStudioOptions());
        // The name and the photo studio must both be set, and the name must also be absent from
        // the list that the subclass returns.
        nameData.addValidator(new MandatoryValidator<>(locale));
        photoStudioData.addValidator(new MandatoryValidator<>(locale));
        nameData.addValidator(NameUniquenessValidator.createValidator(locale, getNotAllowedAssetOrderTypeNames()));
        // This runs last, after the photo studio options are in place.
        initPhotoStudioData();
    }

    /**
     * Gets asset order type names, that are not allowed for new asset order types or to rename an existing.
     *
     * @return The collection of asset order type names.
     */
    protected abstract List<String> getNotAllowedAssetOrderTypeNames();

    /**
     * Initialize photo studio data.
     */
    protected abstract void initPhotoStudioData();

    /**
     * Gets the photo studio options.
     *
     * @return The photo studio options.
     */
    private List<IPropertyOption<AdrKeyObj>> getPhotoStudioOptions() {
        // Each photo studio becomes an option whose label is its name and whose value is its key.
        // The options are sorted with a comparator built for the model's locale.
        return dataProvider
                .getPhotoStudios()
                .stream()
                .map(ps -> new PropertyOption<>(ps.getAdrbezc(), ps.createKeyObj()))
                .sorted(new PropertyOptionComparator(new CMComparator(locale)))
                .collect(Collectors.toList());
    }

    void writePropertyDataValuesToAssetOrderType() {
        assetOrderType.setPotbezc(nameData.getValue());
        assetOrderType.setPotinac(externalKeyData.getValue());
        // The photo studio value is dereferenced directly, so this needs a selected studio, which
        // the mandatory validator requires.
        assetOrderType.setPotadrkeyi(photoStudioData.getValue().getAdrkeyi());
    }

    @Override
    protected PotKeyObj doSaveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) {
        return saveAssetOrderType();
    }

    /**
     * Saves the asset order type.
     *
     * @return The asset order type primary key.
     */
    protected abstract PotKeyObj saveAssetOrderType();

    @Override
    public IConfigurableUiItem getModelConfigurationId() {
        return AssetOrderTypesViewConfigItem.SUBGROUP_ASSET_ORDER_TYPES_BRIDGE;
    }

}
