/*
 * Abstract base for admin edit forms built on the property-editor model: subclasses create typed
 * property data for admin fields with localized default names, attach length validators, read
 * values back by casting, fill and select popup options, and build assignment or table data whose
 * rows are named or hierarchical objects. The constructor fixes the locale, resource manager and
 * factory that every helper uses. Validators and value getters look up data already registered
 * under the field, so fields must be created before either is called; the getters call getValue
 * directly and fail on a field that has no data.
 */
package com.drasalor.lago.views.admin;

import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.lfc.interaction.impl.DefaultRowAccessor;
import com.drasalor.lago.lfc.interaction.impl.HierarchicalRowAccessor;
import com.drasalor.lago.lfc.interaction.impl.IHierarchicalModel;
import com.drasalor.lago.lfc.interaction.impl.INamedModel;
import com.drasalor.lago.lfc.interaction.impl.util.PropertyOptionComparator;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MinLengthValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IAssignmentPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITimePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminField;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public abstract class AdminEditModel extends DefaultPEModel implements IRemotelyAccessedPEModel
{
    /**
     * Used both as the column id and as a switch case label, so it must stay a compile-time
     * constant.
     */
    private static final String COLUMN_DISPLAY_NAME_IDENTIFER = "displayName";

    /**
     * Column id for the second column of the two-column assignment data, matched in its switch to
     * getAssignedRoles.
     */
    private static final String COLUMN_ROLES = "rolesColumnn";

    protected final Locale              locale;

    protected final ResourceMgr         resourceMgr;

    protected final IPropertyDataFactory propertyFactory;

    /**
     * The resource manager is taken for this locale, so every default name set through getText is
     * localized to it.
     */
    protected AdminEditModel(Locale locale)
    {
        super();
        this.locale = locale;
        resourceMgr = ResourceMgr.getInstance(locale);
        propertyFactory = IF.getPropertyDataFactory();
    }

    /**
     * Fields with no registered property data are skipped. A positive max length adds a
     * MaxLengthValidator. A min length of exactly 1 adds a MandatoryValidator instead of a
     * min-length check, and a larger one adds a MinLengthValidator. Null, zero or negative lengths
     * add nothing. Example: min 3, max 40 attaches two validators; min 1 with no max attaches only
     * the mandatory one.
     */
    protected final void createAndAttachFieldLengthValidators(Iterable<? extends IAdminField> fields)
    {
        for (IAdminField field : fields)
        {
            IPropertyData propData = getPropertyData(field);
            if (propData == null)
                continue;

            Integer maxLength = field.getMaxLength();
            if (maxLength != null && 0 < maxLength.intValue())
            {
                MaxLengthValidator<String> validator = MaxLengthValidator.<String> createValidator(locale, maxLength.intValue());
                propData.addValidator(validator);
            }

            Integer minLength = field.getMinLength();
            if (minLength != null && 0 < minLength.intValue())
            {
                if (1 == minLength.intValue())
                {
                    MandatoryValidator<String> validator = new MandatoryValidator<String>(locale);
                    propData.addValidator(validator);
                }
                else
                {
                    MinLengthValidator<String> validator = MinLengthValidator.<String> createValidator(locale, minLength.intValue());
                    propData.addValidator(validator);
                }
            }
        }
    }

    /**
     * Unlike the other creators this one is not final and uses the factory overload that takes the
     * true flag and the group actions, so subclasses may replace it.
     */
    protected ITypedPropertyData<String> createTextPropertyData(IAdminField userPropertyId, IPropertiesGroupAction... actions)
    {
        ITypedPropertyData<String> propData = propertyFactory.<String> createTextData(userPropertyId, true, actions);
        propData.setDefaultName(getText(userPropertyId.getResId()));
        return propData;
    }

    protected final ITypedPropertyData<String> createStringPropertyData(IAdminField userPropertyId)
    {
        ITypedPropertyData<String> propData = propertyFactory.<String> createTextData(userPropertyId);
        propData.setDefaultName(getText(userPropertyId.getResId()));
        return propData;
    }

    protected final IPropertyData<String> createPasswordPropertyData(IAdminField userPropertyId)
    {
        ITypedPropertyData<String> propData = propertyFactory.createPasswordData(userPropertyId);
        propData.setDefaultName(getText(userPropertyId.getResId()));
        return propData;
    }

    protected final IPropertyData<Integer> createIntegerPropertyData(IAdminField userPropertyId)
    {
        ITypedPropertyData<Integer> propData = propertyFactory.createIntegerData(userPropertyId);
        propData.setDefaultName(getText(userPropertyId.getResId()));
        return propData;
    }

    protected final IPropertyData<Boolean> createBooleanPropertyData(IAdminField userPropertyId)
    {
        ITypedPropertyData<Boolean> propData = propertyFactory.createBooleanData(userPropertyId);
        propData.setDefaultName(getText(userPropertyId.getResId()));
        return propData;
    }

    protected final ITimePropertyData createTimePropertyData(IAdminField userPropertyId)
    {
        ITimePropertyData propData = propertyFactory.createTimePropertyData(userPropertyId);
        propData.setDefaultName(getText(userPropertyId.getResId()));
        return propData;
    }

    /**
     * Casts without a type check, so a field holding a non-String value throws ClassCastException.
     */
    protected final String getStringValue(final IAdminField propId)
    {
        Object value = getPropertyData(propId).getValue();
        return (String) value;
    }

    public String getText(final BlockTextId blockTextId)
    {
        return resourceMgr.getText(blockTextId);
    }

    protected final Boolean getBooleanValue(final IAdminField propId)
    {
        Object value = getPropertyData(propId).getValue();
        return (Boolean) value;
    }

    /**
     * Unboxes the stored Integer, so a null value throws NullPointerException; shortValue keeps
     * only the low 16 bits, so 40000 becomes -25536.
     */
    protected final short getShortValue(final IAdminField propId)
    {
        Object value = getPropertyData(propId).getValue();

        Integer intValue = (Integer) value;
        return intValue.shortValue();
    }

    protected final int getIntValue(final IAdminField propId)
    {
        Object value = getPropertyData(propId).getValue();

        return ((Integer) value).intValue();
    }

    protected final ITimePropertyData.TimeValue getTimeValue(final IAdminField propId)
    {
        Object value = getPropertyData(propId).getValue();

        return (ITimePropertyData.TimeValue) value;
    }

    /**
     * Each map entry becomes an option showing the map value and carrying the key as its data.
     * Sorting with the locale-built comparator makes the shown order independent of the map's
     * iteration order. An empty map installs an empty option list.
     */
    protected final void fillPopupOptionsFromMap(final IPopupPropertyData<Integer> popup, final Map<Integer, String> data)
    {
        List<PropertyOption<Integer>> options = new ArrayList<>();

        final Set<java.util.Map.Entry<Integer, String>> entries = data.entrySet();
        for (final java.util.Map.Entry<Integer, String> entry : entries)
        {
            options.add(new PropertyOption<Integer>(entry.getValue(), entry.getKey()));
        }
        Collections.sort(options, new PropertyOptionComparator(new CMComparator(locale)));
        popup.setPropertyOptions(options);
    }

    /**
     * Sets the value only if some option carries it; otherwise the value becomes 0 whether or not
     * 0 is itself an option. Example: options with data 1, 2 and 5 and value 3 give 0. The int is
     * boxed for equals, and an option with null data throws NullPointerException.
     */
    protected final void setPropertyOptionIntValueOrZero(final IPopupPropertyData<Integer> propData, final int value)
    {
        List<IPropertyOption<Integer>> options = propData.getPropertyOptions();
        for (IPropertyOption<Integer> option : options)
        {
            Integer optionValue = option.getData();
            if (optionValue.equals(value))
            {
                propData.setValue(value);
                return;
            }
        }
        propData.setValue(0);
    }

    /**
     * Unlike the int variant, a value that matches no option leaves the current value untouched,
     * and a null value never matches.
     */
    protected final <T> void setPropertyOptionValue(final IPopupPropertyData<T> propData, final T value)
    {
        List<IPropertyOption<T>> options = propData.getPropertyOptions();
        for (IPropertyOption<T> option : options)
        {
            T optionValue = option.getData();
            if (optionValue.equals(value))
            {
                propData.setValue(value);
                return;
            }
        }
    }

    /**
     * Builds one string column; the third StructuredDataInfo argument is the same flag the table
     * creator passes as isTreeStructure, here fixed to true so rows are laid out as a tree by the
     * hierarchical accessor.
     */
    protected final <T extends IHierarchicalModel> IAssignmentPropertyData<T> createAssignmentPropertyDataForIHierarchicalModel(IPropertyId propertyId)
    {
        StructuredDataInfo dataInfo = new StructuredDataInfo(locale, new ArrayList<>(), true, false);
        String columnDisplayNameId = COLUMN_DISPLAY_NAME_IDENTIFER;
        dataInfo.addColumn(columnDisplayNameId, FieldTypeEnum.STRING, null);

        // Only the display-name column has a value, taken from getName; any other column id yields
        // null.
        IColumnValueProvider<T> columnProvider = new IColumnValueProvider<T>()
        {
            @Override
            public String getValue(String columnId, T rowObject)
            {
                switch (columnId)
                {
                    case COLUMN_DISPLAY_NAME_IDENTIFER:
                        return rowObject.getName();
                    default:
                        return null;
                }
            }

            @Override
            public DateFormat getDateFormat()
            {
                // DateFormat.getInstance uses the JVM default locale and short style, not the
                // model's locale, though the only column here is a string.
                return DateFormat.getInstance();
            }
        };

        HierarchicalRowAccessor<T, IColumnValueProvider<T>> rowAccessor = new HierarchicalRowAccessor<>(columnProvider);

        // The factory receives the column description as a transfer object plus the row accessor,
        // an empty string and null; the default name is then cleared and several rows may be
        // assigned at once.
        IAssignmentPropertyData<T> assPropData = propertyFactory.createAssignmentData(propertyId, dataInfo.asTO(),
                rowAccessor, "", null);
        assPropData.setDefaultName(null);
        assPropData.setMultiselectionSupported(true);

        return assPropData;
    }

    /**
     * Same as the hierarchical assignment data but with a second string column filled from
     * getAssignedRoles, so each row shows its name and its roles.
     */
    protected final <T extends IHierarchicalModel> IAssignmentPropertyData<T> createAssignmentPropertyDataForWith2Columns(IPropertyId propertyId)
    {
        StructuredDataInfo dataInfo = new StructuredDataInfo(locale, new ArrayList<>(), true, false);
        String columnDisplayNameId = COLUMN_DISPLAY_NAME_IDENTIFER;
        dataInfo.addColumn(columnDisplayNameId, FieldTypeEnum.STRING, null);

        String columnRowsId = COLUMN_ROLES;
        dataInfo.addColumn(columnRowsId, FieldTypeEnum.STRING, null);

        IColumnValueProvider<T> columnProvider = new IColumnValueProvider<T>()
        {
            @Override
            public String getValue(String columnId, T rowObject)
            {
                switch (columnId)
                {
                    case COLUMN_DISPLAY_NAME_IDENTIFER:
                        return rowObject.getName();
                    case COLUMN_ROLES:
                        return rowObject.getAssignedRoles();
                    default:
                        return null;
                }
            }

            @Override
            public DateFormat getDateFormat()
            {
                return DateFormat.getInstance();
            }
        };

        HierarchicalRowAccessor<T, IColumnValueProvider<T>> rowAccessor = new HierarchicalRowAccessor<>(columnProvider);

        IAssignmentPropertyData<T> assPropData = propertyFactory.createAssignmentData(propertyId, dataInfo.asTO(),
                rowAccessor, "", null);
        assPropData.setDefaultName(null);
        assPropData.setMultiselectionSupported(true);

        return assPropData;
    }

    /**
     * Flat variant: the tree flag is false and a DefaultRowAccessor is used instead of the
     * hierarchical one, so T needs only getName.
     */
    protected final <T extends INamedModel> IAssignmentPropertyData<T> createAssignmentPropertyDataForINamedModel(IPropertyId propertyId)
    {
        StructuredDataInfo dataInfo = new StructuredDataInfo(locale, new ArrayList<>(), false, false);
        String columnDisplayNameId = COLUMN_DISPLAY_NAME_IDENTIFER;
        dataInfo.addColumn(columnDisplayNameId, FieldTypeEnum.STRING, null);

        IColumnValueProvider<T> columnProvider = new IColumnValueProvider<T>()
        {
            @Override
            public String getValue(String columnId, T rowObject)
            {
                switch (columnId)
                {
                    case COLUMN_DISPLAY_NAME_IDENTIFER:
                        return rowObject.getName();
                    default:
                        return null;
                }
            }

            @Override
            public DateFormat getDateFormat()
            {
                return DateFormat.getInstance();
            }
        };

        DefaultRowAccessor<T, IColumnValueProvider<T>> rowAccessor = new DefaultRowAccessor<>(columnProvider);

        IAssignmentPropertyData<T> assPropData = propertyFactory.createAssignmentData(propertyId, dataInfo.asTO(),
                rowAccessor, "", null);
        assPropData.setDefaultName(null);
        assPropData.setMultiselectionSupported(true);

        return assPropData;
    }

    /**
     * Assigned rows come back as string keys; each is parsed to an Integer in the set's iteration
     * order. A key that is not a decimal integer throws NumberFormatException, and no assignment
     * gives an empty list.
     */
    protected final <T extends IHierarchicalModel> List<Integer> getAssingedKeysForIHierarchicalModel(IAssignmentPropertyData<T> propData)
    {
        Set<String> assingedKeysAsStrings = propData.getAssignedRows();
        List<Integer> assingedKeys = new ArrayList<>();
        for (String assignedKeyAsString : assingedKeysAsStrings)
        {
            assingedKeys.add(Integer.parseInt(assignedKeyAsString));
        }
        return assingedKeys;
    }

    /**
     * Changing any property requests no other properties to be submitted along with it.
     */
    @Override
    public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty)
    {
        return Collections.emptyList();
    }

    /**
     * Returns a fresh ArrayList on every call, so callers can add or remove entries without
     * changing the parent's list.
     */
    @Override
    public List<IPropertyId> getAllProperties()
    {
        return new ArrayList<>(super.getAllProperties());
    }

    @Override
    public void init()
    {
    }

    /**
     * Table counterpart of the hierarchical assignment data: the tree flag comes from the caller
     * instead of being fixed to true.
     */
    protected final <T extends IHierarchicalModel> ITablePropertyData<T> createTablePropertyDataForIHierarchicalModel(IPropertyId propertyId, boolean isTreeStructure)
    {
        StructuredDataInfo dataInfo = new StructuredDataInfo(locale, new ArrayList<>(), isTreeStructure, false);
        String columnDisplayNameId = COLUMN_DISPLAY_NAME_IDENTIFER;
        dataInfo.addColumn(columnDisplayNameId, FieldTypeEnum.STRING, null);

        IColumnValueProvider<T> columnProvider = new IColumnValueProvider<T>()
        {
            @Override
            public String getValue(String columnId, T rowObject)
            {
                switch (columnId)
                {
                    case COLUMN_DISPLAY_NAME_IDENTIFER:
                        return rowObject.getName();
                    default:
                        return null;
                }
            }

            @Override
            public DateFormat getDateFormat()
            {
                return DateFormat.getInstance();
            }
        };

        HierarchicalRowAccessor<T, IColumnValueProvider<T>> rowAccessor = new HierarchicalRowAccessor<>(columnProvider);

        // createTablePropertyData takes the row accessor before the column description, the
        // reverse of createAssignmentData.
        ITablePropertyData<T> assPropData = propertyFactory.createTablePropertyData(propertyId, rowAccessor, dataInfo.asTO(), "");
        assPropData.setDefaultName(null);
        assPropData.setMultiselectionSupported(true);

        return assPropData;
    }

    /**
     * Flat table variant with the tree flag off and a DefaultRowAccessor, so rows need only
     * getName.
     */
    protected final <T extends INamedModel> ITablePropertyData<T> createTablePropertyDataForINamedModel(IPropertyId propertyId)
    {
        StructuredDataInfo dataInfo = new StructuredDataInfo(locale, new ArrayList<>(), false, false);
        String columnDisplayNameId = COLUMN_DISPLAY_NAME_IDENTIFER;
        dataInfo.addColumn(columnDisplayNameId, FieldTypeEnum.STRING, null);

        IColumnValueProvider<T> columnProvider = new IColumnValueProvider<T>()
        {
            @Override
            public String getValue(String columnId, T rowObject)
            {
                switch (columnId)
                {
                    case COLUMN_DISPLAY_NAME_IDENTIFER:
                        return rowObject.getName();
                    default:
                        return null;
                }
            }

            @Override
            public DateFormat getDateFormat()
            {
                return DateFormat.getInstance();
            }
        };

        DefaultRowAccessor<T, IColumnValueProvider<T>> rowAccessor = new DefaultRowAccessor<>(columnProvider);

        ITablePropertyData<T> assPropData = propertyFactory.createTablePropertyData(propertyId, rowAccessor, dataInfo.asTO(), "");
        assPropData.setDefaultName(null);
        assPropData.setMultiselectionSupported(true);

        return assPropData;
    }

    /**
     * A null or empty value yields Collections.emptyList(); otherwise each selected key string is
     * parsed with Integer.parseInt. Both results are unmodifiable, since Stream.toList returns an
     * unmodifiable list, and a non-numeric key throws NumberFormatException.
     */
    protected final <T extends IHierarchicalModel> List<Integer> getAssingedKeysForTablePropertyData(ITablePropertyData<T> propData)
    {
        return propData.getValue() == null || propData.getValue().isEmpty() ? Collections.emptyList()
                : propData.getValue().stream().map(Integer::parseInt).toList();
    }
}
