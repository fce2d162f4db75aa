/*
 * Builds the property-editor form for one menu item and copies the edited values back into the
 * transfer object it was given. The constructor loads the item's menu through the data provider
 * and adds name, default flag, one value field per variant key and position to a general group, in
 * that order. Each field is read-only unless the rights checker allows administering menu items.
 * init() fills the fields from the transfer object, writePropertyDataValuesToMenu() copies them
 * back, and saving is left to the subclass through saveMenuItem().
 */
package com.drasalor.lago.views.admin.menu.menuitem;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NameUniquenessValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataRequester;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultRemotePEModelAdapter;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.views.admin.menu.MenusViewConfigItem;
import com.drasalor.webservices.common.transfers.objects.MenuItemTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

abstract class MenuItemModel extends DefaultRemotePEModelAdapter implements IPropertyDataRequester
{
    /**
     * Every property field of every instance is created through this one shared factory.
     */
    protected static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();
    protected final MenuItemTO menuItem;
    protected final ITypedPropertyData<String> nameData;
    /**
     * Holds the value fields in the same order as the item's variant keys. init() and
     * writePropertyDataValuesToMenu() both match fields to array slots by this index.
     */
    protected final List<ITypedPropertyData<?>> valueDatas;
    protected final ITypedPropertyData<Boolean> defaultData;
    protected final ITypedPropertyData<Integer> positionNumber;
    protected final IMenuItemModelDataProvider dataProvider;
    private final Locale locale;
    private final ResourceMgr resourceMgr;
    private final RightsChecker rightsChecker;
    private final PropertiesGroup mainGroup;
    private final MnuData menu;

    /**
     * Assignment order matters. menu must be set before addNameValidators() reads it, and nameData
     * must exist before validators are attached. valueDatas, locale and rightsChecker must be
     * ready before rebuildValueDatas() builds the value fields.
     */
    MenuItemModel(final MenuItemTO menuItem, final IMenuItemModelDataProvider dataProvider, final RightsChecker rightsChecker, final Locale locale)
    {
        this.dataProvider = dataProvider;

        this.menuItem = menuItem;
        this.rightsChecker = rightsChecker;
        this.locale = locale;

        this.valueDatas = new ArrayList<>();
        // A menu key of zero or less skips the lookup and uses an empty MnuData.
        // addNameValidators() then finds no menu key and checks the name against an empty list.
        this.menu = this.menuItem.getMenuKey() > 0 ? this.dataProvider.getMenu(new MnuKeyObj((short) this.menuItem.getMenuKey())) : new MnuData();

        this.resourceMgr = ResourceMgr.getInstance(locale);
        this.mainGroup = BridgePropertiesGroup.generalPropertiesGroup(locale);
        this.addPropertiesGroup(this.mainGroup);

        this.nameData = FACTORY.createTextData(MenuItemField.NAME);
        this.nameData.setDefaultName(this.resourceMgr.getText(MenuItemField.NAME.getDefaultText()));
        this.nameData.setReadOnly(!this.mayAdministerMenuItems());
        this.addNameValidators();
        this.mainGroup.addPropertyData(this.nameData);

        this.defaultData = FACTORY.createBooleanData(MenuItemField.DEFAULT);
        this.defaultData.setDefaultName(this.resourceMgr.getText(MenuItemField.DEFAULT.getDefaultText()));
        this.defaultData.setReadOnly(!this.mayAdministerMenuItems());
        this.mainGroup.addPropertyData(this.defaultData);

        FieldTypesEnum menuType = FieldTypesEnum.getEnum(this.menu.getMnutyps());
        this.rebuildValueDatas(menuType);

        this.positionNumber = FACTORY.createIntegerData(MenuItemField.POSITION_NUMBER);
        this.positionNumber.setDefaultName(this.resourceMgr.getText(MenuItemField.POSITION_NUMBER.getDefaultText()));
        this.positionNumber.setReadOnly(!this.mayAdministerMenuItems());
        this.mainGroup.addPropertyData(this.positionNumber);
    }

    /**
     * Picks the field kind from the menu's field type. Unused and character types become text
     * limited to the item value column length. Every field gets a mandatory validator and the same
     * rights-based read-only flag. Any other type throws IllegalArgumentException.
     */
    private ITypedPropertyData<?> createValueData(final FieldTypesEnum menuType, final IPropertyId propertyId, final String name)
    {
        ITypedPropertyData<?> valueData = null;

        switch (menuType)
        {
            case FIELDTYPE_DATE:
                valueData = FACTORY.createDateData(propertyId);
                break;
            case FIELDTYPE_UNUSED:
            case FIELDTYPE_CHAR:
                valueData = FACTORY.createTextData(propertyId);
                ((ITypedPropertyData<String>)valueData).addValidator(MaxLengthValidator.createValidator(this.locale, MniData.getMniFieldLength(6)));
                valueData.setControlType(ControlType.TEXT_EXTRA_DIALOG);
                break;
            case FIELDTYPE_DATETIME:
                valueData = FACTORY.createDateTimeData(propertyId);
                break;
            case FIELDTYPE_FLOAT:
                valueData = FACTORY.createDoubleData(propertyId);
                valueData.setControlType(ControlType.TEXT_EXTRA_DIALOG);
                break;
            case FIELDTYPE_INTEGER:
                valueData = FACTORY.createIntegerData(propertyId);
                valueData.setControlType(ControlType.TEXT_EXTRA_DIALOG);
                break;
            case FIELDTYPE_MONEY:
                valueData = FACTORY.createMoneyData(propertyId);
                valueData.setControlType(ControlType.TEXT_EXTRA_DIALOG);
                break;
            default:
                throw new IllegalArgumentException("Unknown/invalid menu type:" + menuType);
        }

        valueData.setDefaultName(name);
        valueData.addValidator(new MandatoryValidator<>(this.locale));
        valueData.setReadOnly(!this.mayAdministerMenuItems());
        return valueData;
    }

    private boolean mayAdministerMenuItems()
    {
        return this.rightsChecker.mayAdministrateMenuItems();
    }

    /**
     * Removes the current value fields from the group before building new ones, so calling this
     * again does not leave stale fields behind. The rebuilt fields are added to the group after
     * whatever it already holds.
     */
    void rebuildValueDatas(final FieldTypesEnum menuType)
    {
        this.valueDatas.forEach(this.mainGroup::removeChild);
        this.valueDatas.clear();

        if (this.isGlobalMenu())
        {
            // A global item gets a single value field with id "0" and a generic "Value" label.
            ITypedPropertyData<?> valueData = this.createValueData(menuType, DefaultPropertyId.valueOf("0"), this.resourceMgr.getText(TypesResId.Value));
            this.valueDatas.add(valueData);
        }
        else
        {
            // For keys {12, 15} this creates two fields with ids "12" and "15", each labelled with
            // that variant type's name from the provider.
            for (int kvtkeyi : this.menuItem.getKvtKeys())
            {
                KvtData variantType = this.dataProvider.getVariantType(new KvtKeyObj(kvtkeyi));
                ITypedPropertyData<?> valueData = this.createValueData(menuType, DefaultPropertyId.valueOf("" + kvtkeyi), variantType.getKvtbezc());
                this.valueDatas.add(valueData);
            }
        }

        for (ITypedPropertyData<?> data : this.valueDatas)
            this.mainGroup.addPropertyData(data);
    }

    /**
     * True only when the item's key array is exactly {0}. An empty array or {0, 5} counts as
     * per-variant.
     */
    private boolean isGlobalMenu()
    {
        return this.menuItem.getKvtKeys().length == 1 && this.menuItem.getKvtKeys()[0] == 0;
    }

    /**
     * Collects the names of the other items in the same menu, or of the same parent when the
     * parent key is non-zero. The item's own current name is removed so that keeping it passes.
     * The check ignores case, so "Drinks" clashes with an existing "drinks".
     */
    private void addNameValidators()
    {
        List<String> usedNames;
        short menuKeys = this.menu.getMnukeys();
        int parentKey = this.menuItem.getParentMenuItemKey();

        if (menuKeys > 0)
        {
            MnuKeyObj menuKeyObj = this.menu.createKeyObj();
            usedNames = (parentKey != 0) ? this.dataProvider.getMenuItemNames(menuKeyObj, parentKey) : this.dataProvider.getMenuItemNames(menuKeyObj);
            usedNames.remove(this.menuItem.getName());
        }
        else
            usedNames = List.of();

        NameUniquenessValidator nameUniquenessValidator = NameUniquenessValidator.createValidator(this.locale, usedNames);
        nameUniquenessValidator.setIgnoreCase(true);
        this.nameData.addValidator(nameUniquenessValidator);
        this.nameData.addValidator(new MandatoryValidator<>(this.locale));
        this.nameData.addValidator(MaxLengthValidator.createValidator(this.locale, MniData.getMniFieldLength(5)));
    }

    @Override
    public void init()
    {
        // The fields must already exist; the constructor built them.
        super.init();

        this.nameData.setValue(this.menuItem.getName());
        this.defaultData.setValue(this.menuItem.isDefault());

        // Each stored value goes to the value field with the same index. A values array longer
        // than valueDatas makes get(i) throw IndexOutOfBoundsException.
        for (int i = 0; i < this.menuItem.getValues().length; ++i)
            this.valueDatas.get(i).setInputText(this.menuItem.getValues()[i]);

        this.positionNumber.setValue((int)this.menuItem.getItemPosition());
    }

    void writePropertyDataValuesToMenu()
    {
        this.menuItem.setName(this.nameData.getValue());
        this.menuItem.setIsDefault(this.defaultData.getValue());

        Integer positionNumberValue = this.positionNumber.getValue();
        // An empty position keeps the current one. Values outside the 16-bit range are clamped to
        // it, so 70000 becomes 32767.
        if (positionNumberValue != null)
            this.menuItem.setItemPosition((short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, positionNumberValue)));

        // Takes the raw input text, not typed values, so the array has one string per value field
        // in variant-key order.
        String[] values = this.valueDatas.stream().map(data -> data.getInputText()).toArray(String[]::new);
        this.menuItem.setValues(values);
    }

    /**
     * The progress monitor and answer are not passed on; the result is whatever the subclass's
     * saveMenuItem() returns.
     */
    @Override
    protected Integer doSaveChanges(final ICMProgressMonitor progressMonitor, final IPEModel.AnswerOption answer) throws ComoException
    {
        return this.saveMenuItem();
    }

    protected abstract Integer saveMenuItem() throws ComoException;

    @Override
    public IConfigurableUiItem getModelConfigurationId()
    {
        return MenusViewConfigItem.SUBGROUP_MENU_ITEMS_BRIDGE;
    }
}
