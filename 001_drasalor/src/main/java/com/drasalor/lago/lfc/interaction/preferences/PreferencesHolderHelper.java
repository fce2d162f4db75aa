/*
 * Connects property-editor data to the holder for one fixed preference section: every read and
 * write goes to the section given at construction, keyed by the property's id string. Writers
 * choose the holder's typed setter from the declared value type or from the runtime type of the
 * value. Readers choose the typed getter the same way and so inherit its behaviour of storing the
 * default when a key is absent. A static check reads the script-evaluation switch from the shared
 * configuration.
 */
package com.drasalor.lago.lfc.interaction.preferences;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.preferences.dataprovider.IPreferencesModelDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.views.settings.IFConfigurationAccessor;

import java.util.Optional;

public class PreferencesHolderHelper {

    private PreferencesHolder prefHolder;
    /**
     * Tag name of the section element that all of this helper's keys are stored under.
     */
    private final String sectionId;

    /**
     * Constructor
     *
     * @param sectionId
     *            section Id
     * @param prefHolder
     *            preference holder to be used
     */
    public PreferencesHolderHelper(String sectionId, PreferencesHolder prefHolder) {
        this.sectionId = sectionId;
        this.prefHolder = prefHolder;
    }

    /**
     * For typed data the declared type decides the conversion. INT and LONG both require a Long
     * value, so an Integer throws ClassCastException; BOOLEAN needs a Boolean and DOUBLE needs a
     * Double. Popup data is stored as its toString text, and any other data kind or unlisted type
     * writes nothing.
     */
    public void setPropertyValue(IPropertyData<?> data, Object value) {
        String id = data.getId().getPropertyId();

        if (data instanceof ITypedPropertyData) {
            PropertyValueTypeEnum propEnum = ((ITypedPropertyData<?>) data).getPropertyValueType();

            switch (propEnum) {
                case STRING:
                    prefHolder.setStringValue(sectionId, id, value.toString());
                    break;
                case BOOLEAN:
                    prefHolder.setBooleanValue(sectionId, id, (Boolean) value);
                    break;
                case INT:
                case LONG:
                    prefHolder.setLongValue(sectionId, id, (Long) value);
                    break;
                case DOUBLE:
                    prefHolder.setDoubleValue(sectionId, id, (Double) value);
                    break;
                default:
                    break;
            }
        } else if (data instanceof IPopupPropertyData) {
            prefHolder.setStringValue(sectionId, id, value.toString());
        }
    }

    /**
     * Dispatches on the value's runtime class. An Integer is widened and stored as a long, so 7
     * becomes "7"; a value of any other class is ignored.
     */
    public <T> void setPropertyValue(IPropertyId propertyId, T value) {
        SafeGuard.notNull(propertyId, "The property id must not be null!");
        SafeGuard.notNull(value, "The default value must not be null!");

        String id = propertyId.getPropertyId();

        if (value instanceof String) {
            prefHolder.setStringValue(sectionId, id, (String) value);
        } else if (value instanceof Boolean) {
            prefHolder.setBooleanValue(sectionId, id, (Boolean) value);
        } else if (value instanceof Long) {
            prefHolder.setLongValue(sectionId, id, (Long) value);
        } else if (value instanceof Integer) {
            prefHolder.setLongValue(sectionId, id, (Integer) value);
        } else if (value instanceof Double) {
            prefHolder.setDoubleValue(sectionId, id, (Double) value);
        }
    }

    /**
     * Returns the value for the given property data
     *
     * @param data
     *            property data
     * @param defaultValue
     *            default Value
     * @return Object
     */
    public Object getPropertyValue(IPropertyData<?> data, Object defaultValue) {
        // The default is first turned into text and then parsed again for the typed getter, so a
        // default of 5 becomes "5" and then 5L. A default whose text does not parse, such as null
        // for LONG, throws NumberFormatException.
        String id = data.getId().getPropertyId();
        String value = String.valueOf(defaultValue);

        if (data instanceof ITypedPropertyData) {
            PropertyValueTypeEnum propEnum = ((ITypedPropertyData<?>) data).getPropertyValueType();

            if (PropertyValueTypeEnum.STRING.equals(propEnum)) {
                return prefHolder.getStringValue(sectionId, id, value);
            } else if (PropertyValueTypeEnum.BOOLEAN.equals(propEnum)) {
                return prefHolder.getBooleanValue(sectionId, id, Boolean.parseBoolean(value));
            } else if (PropertyValueTypeEnum.INT.equals(propEnum) || PropertyValueTypeEnum.LONG.equals(propEnum)) {
                return prefHolder.getLongValue(sectionId, id, Long.parseLong(value));
            } else if (PropertyValueTypeEnum.DOUBLE.equals(propEnum)) {
                return prefHolder.getDoubleValue(sectionId, id, Double.parseDouble(value));
            }
        } else if (data instanceof IPopupPropertyData) {
            // Popup values are read raw without seeding the default, and an empty stored string
            // counts as absent.
            String val = prefHolder.getValue(sectionId, id);
            if ((val != null) && !val.isEmpty()) {
                value = val;
            }

            return value;
        }
        // Other data kinds, and typed data with an unlisted type, get the default's text back, for
        // example "null" for a null default.
        return value;
    }

    /**
     * @param <T>
     *            Type of the property value
     * @param propertyId
     *            The property id (must not be <code>null</code>)
     * @param defaultValue
     *            The default value (must not be <code>null</code>)
     * @return the stored value, or the default value if none is stored
     */
    public <T> T getPropertyValue(IPropertyId propertyId, T defaultValue) {
        SafeGuard.notNull(propertyId, "The property id must not be null!");
        SafeGuard.notNull(defaultValue, "The default value must not be null!");

        // The default's runtime class picks the getter; for any other class the default is
        // returned without touching the holder. The casts to T are unchecked but match the class
        // just tested.
        T value = defaultValue;
        String id = propertyId.getPropertyId();

        if (defaultValue instanceof String) {
            value = (T) prefHolder.getStringValue(sectionId, id, (String) value);
        } else if (defaultValue instanceof Boolean) {
            value = (T) Boolean.valueOf(prefHolder.getBooleanValue(sectionId, id, (Boolean) defaultValue));
        } else if (defaultValue instanceof Long) {
            value = (T) Long.valueOf(prefHolder.getLongValue(sectionId, id, (Long) defaultValue));
        } else if (defaultValue instanceof Integer) {
            // The stored long is narrowed by a cast that keeps only its low 32 bits, so 4294967297
            // reads back as 1.
            value = (T) Integer.valueOf((int) prefHolder.getLongValue(sectionId, id, (Integer) defaultValue));
        } else if (defaultValue instanceof Double) {
            value = (T) Double.valueOf(
                    prefHolder.getDoubleValue(sectionId, id, (Double) defaultValue));
        }
        return value;
    }

    /**
     * Returns preferences String
     *
     * @return String
     */
    public String getPreferencesString() {
        return prefHolder.getPreferencesString();
    }

    /**
     * Any missing link (no configuration accessor, data provider or holder) yields true. With a
     * holder present, the key showScriptCalculation in section Lists is read; if absent it is
     * first stored as true, which marks the holder dirty.
     */
    public static boolean isScriptEvaluationEnabled() {
        return Optional.ofNullable(LagoContext.getIfConfigurationAccessor())
                .map(IFConfigurationAccessor::getPreferencesModelDataProvider)
                .map(IPreferencesModelDataProvider::getPreferencesHolder)
                .map(holder -> holder.getBooleanValue(
                        PreferencesPageEnum.Pref_Lists.getId()
                        , PreferencesPropertyId.showScriptCalculation.name()
                        , true)
                ).orElse(true);
    }
}
