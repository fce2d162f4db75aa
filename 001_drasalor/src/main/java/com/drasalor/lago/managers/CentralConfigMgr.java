package com.drasalor.lago.managers;

import com.drasalor.common.tools.config.ConfigPath;
import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.config.IConfigSection;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.exceptions.ServiceException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessorFactory;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.CltKeyObj;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides access to central Lago configurations, e.g. the settings as they are defined in the Central Configuration Manager of the LFC.
 */
public final class CentralConfigMgr implements IMgr {

    private String sid;
    /**
     * A null key, or one whose cltkeyi is 0, sends every call of this manager to the global
     * central configuration instead of a cluster configuration.
     */
    private final CltKeyObj clusterKey;

    /**
     * Without a cluster key all reads and writes go to the global configuration.
     */
    public CentralConfigMgr(
        String sid
    ) {
        this(
            sid, 
            null
        );
    }

    public CentralConfigMgr(
        String sid, 
        CltKeyObj clusterKey
    ) {
        this.sid = sid;
        this.clusterKey = clusterKey;
    }

    /**
     * Creates a configuration root.
     * 
     * @return  a root section of the configuration.
     */
    public IConfigSection createRootConfig() {
        return new CNFRoot(this);
    }

    /**
     * Gets the names of the available configurations.
     * 
     * @return  the names of the available configurations.
     */
    public String[] getConfigurationsNames() {
        try {
            // Every public call builds a new accessor from the data source session of the sid.
            // Nothing is kept between calls.
            return newAccessor(sid(), clusterKey).getConfigurationNames();
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Gets all the tag names of a section to their corresponding values.
     * 
     * @param   where   the path to the section, must contain exactly two elements ("configuration_name", "section_name").
     * @return  map of tagname -> value.
     * 
     * @throws IllegalArgumentException if the number of section path elements does not equals two.
     */
    public Map<String, String> getTagValues(
        final ConfigPath where
    ) throws IllegalArgumentException {
        // Rejects a path that does not have exactly two elements before any data source is
        // touched.
        final String[] elements = getPathElements(where, 2);
        final Map<String, String> tagsAndValues = new HashMap<>();
        String[] tagsAsString = null;
        
        try {
            tagsAsString = newAccessor(sid, clusterKey).getTags(elements[0], elements[1]);
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }

        // The accessor returns names and values interleaved, as [name0, value0, name1, value1,
        // ...], so the loop steps by two. A name that occurs twice keeps the value of its last
        // occurrence in the map.
        for (int i = 0; i < tagsAsString.length; i+=2) {
            tagsAndValues.put(tagsAsString[i], tagsAsString[i + 1]);
        }

        return tagsAndValues;
    }

    /**
     * Removes the section with the given name from a configuration.
     * 
     * @param   configuration   the configuration name.
     * @param   section         the section name.
     */
    public void removeSection(final String configuration, final String section) {
        try {
            newAccessor(sid, clusterKey).deleteSection(configuration, section);
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes the given tag from a configurations section.
     * 
     * @param   configuration   the configuration name.
     * @param   section         the section name.
     * @param   tag             the tag name to be removed from the given section.
     */
    public void removeTag(
        final String configuration, 
        final String section, 
        final String tag
    ) {
        try {
            newAccessor(sid, clusterKey).deleteTag(configuration, section, tag);
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Get the value of the configuration tag.
     * @param configuration the configuration name.
     * @param section       the section name.
     * @param tag           the name of the tag of which the value should be read.
     * @return the value of the tag as string.
     * 
     * @throws RuntimeException wrapping a ComoException, if something went wrong.
     */
    public String getValue(
        final String configuration, 
        final String section, 
        final String tag
    ) throws RuntimeException {
        // Configuration and section must be non-empty, while the tag only has to be non-null.
        // These checks run before an accessor is created.
        SafeGuard.notEmptyString(configuration, "Configuration name missing");
        SafeGuard.notEmptyString(section, "Section name missing");
        SafeGuard.notNull(tag, "Tag missing");
        
        try {
            return newAccessor(sid, clusterKey).getValue(configuration, section, tag);
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Gets the value of the configuration item the ConfigPath points to.
     * 
     * @param   configItem      path to a mandatory configuration item.
     * @param   defaultValue    the value to be used if the ConfigItem does not exist.
     * @return  value of the configuration item as string.
     * 
     * @throws IllegalArgumentException if the path is not valid or the configuration does not contain this item.
     * @throws RuntimeException if something went wrong
     */
    public String getValue(
        final ConfigPath configItem, 
        final String defaultValue
    ) throws RuntimeException {
        // A tag value needs a three-element path: configuration, section, tag.
        final String[] elements = getPathElements(configItem, 3);

        try {
            return newAccessor(sid, clusterKey).getValue(elements[0], elements[1], elements[2]);
        } catch (ComoException e) {
            // Only an INVALID_ARGUMENT cause counts as "item not found". Every other failure is
            // rethrown wrapped, even when a default is given.
            if (e.hasCauseOfType(ErrorType.INVALID_ARGUMENT)) {
                // A null default marks the item as mandatory, so a missing item becomes an
                // IllegalArgumentException that carries the original exception as its cause.
                if (defaultValue != null) {
                    Logger.APPLICATION.info("Getting tag value for non existing path: " + configItem + ". Assuming default value " + defaultValue + ".");
                    return defaultValue;
                } else {
                    // initCause returns Throwable, so the cast is needed to throw the exception as
                    // an IllegalArgumentException.
                    throw (IllegalArgumentException) new IllegalArgumentException("Mandatory tag value path not found: " + configItem).initCause(e);
                }
            } else {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Get an int value of the configuration tag.
     * 
     * @param   configuration   the configuration name.
     * @param   section         the section name.
     * @param   tag             the name of the tag of which the value should be read.
     * @return  the Integer value of the tag.
     */
    public int getIntValue(
        final String configuration, 
        final String section, 
        final String tag
    ) {
        // This variant has no default. A non-numeric value throws NumberFormatException from
        // parseInt.
        return Integer.parseInt(getValue(configuration, section, tag));
    }

    /**
     * Gets the int value of a configuration item.
     * 
     * @param   configItem      path to the configuration item.
     * @param   defaultValue    the value to use if the configuration item is not found.
     * @return  the int value of the configuration item.
     * 
     * @throws IllegalArgumentException if the path is not valid or the configuration does not contain this item.
     */
    public int getIntValue(
        final ConfigPath configItem, 
        final Integer defaultValue
    ) {
        // defaultValue must not be null, because toString is called on it. It is used twice: as
        // the fallback for a missing item and as the fallback for an unparsable value. For
        // example, a stored "abc" with default 5 yields 5.
        final String value = getValue(configItem, defaultValue.toString()); 
        return parseIntValue(value, defaultValue.toString());
    }

    public void setIntValue(
        final String configuration, 
        final String section, 
        final String tag, 
        final int value
    ) {
        // The value is stored as its decimal string, so 42 becomes "42".
        setValue(configuration, section, new CNFTag(tag, String.valueOf(value)));
    }

    /**
     * Gets a boolean value that must be defined in the configuration.
     * 
     * @param   configuration   the configuration name.
     * @param   section         the section name.
     * @param   tag             the name of the tag of which the value should be read.
     * @return  the boolean value.
     * 
     * @see com.drasalor.common.tools.config.ConfigTool#readBool(String, boolean)
     */
    public boolean getBooleanValue(
        final String configuration, 
        final String section, 
        final String tag
    ) {
        // Passes true as the default argument of readBool.
        return ConfigTool.readBool(getValue(configuration, section, tag), true);
    }

    /**
     * Gets a boolean value defined in a configuration.
     * 
     * @param   tag the tag of to configuration as {@link IAccessor.Tag} with set default value.
     * @return  the boolean value.
     * 
     * @throws IllegalArgumentException if the tag is not defined in the configuration and no default value is defined.
     */
    public boolean getBooleanValue(
        final IAccessor.Tag<Boolean> tag
    ) {
        // tag.defaultValue is unboxed here, so it must not be null.
        return ConfigTool.readBool(getValue(tag.configuration, tag.section, tag.tag), tag.defaultValue.booleanValue());
    }
    
    /**
     * Gets a boolean value or the defined default value.
     * 
     * @param   configuration   the configuration name.
     * @param   section         the section name.
     * @param   tag             the name of the tag of which the value should be read.
     * @param   defaultValue    the default value to use, when the tag is not defined.
     * @return  the boolean value.
     * 
     * @see com.drasalor.common.tools.config.ConfigTool#readBool(String, boolean)
     */
    public boolean getBooleanValue(
        final String configuration, 
        final String section, 
        final String tag, 
        final boolean defaultValue
    ) {
        return ConfigTool.readBool(getValue(configuration, section, tag), defaultValue);
    }

    /**
     * Gets a boolean value from the configuration of a specific cluster, using false as default value.
     * 
     * @param clusterKey     the key of the cluster
     * @param configuration  the name of the configuration
     * @param section        the section name
     * @param tag            the name of the tag of which the value should be read
     * @return the boolean value
     * 
     * @throws ServiceException in case of problems with accessing configuration data
     */
    public boolean getBooleanValue(
        final CltKeyObj clusterKey, 
        final String configuration, 
        final String section, 
        final String tag
    ) throws ServiceException {
        // Uses the cluster key given as a parameter, not the one held by this manager, with false
        // as the default.
        return getBooleanValue2(sid, clusterKey, configuration, section, tag, false);
    }

    /**
     * Gets a boolean for a given sid. If it cannot be parsed to a boolean value, the given default is returned.
     * 
     * @param sid           the service instance id
     * @param cltkey        the cluster key
     * @param configuration the name of the configuration
     * @param section       the section name
     * @param tag           the name of the tag of which the value should be read
     * @param defaultValue  the default value that is returned if the tag is not found
     * @return the boolean value or the default value
     * 
     * @throws ServiceException in case of problems while getting the configuration data
     */
    public boolean getBooleanValue2(
        final String sid,
        final CltKeyObj cltkey, 
        final String configuration, 
        final String section, 
        final String tag, 
        final boolean defaultValue
    ) throws ServiceException {
        // The sid and the cluster key come from the parameters, not from the fields.
        try {
            return newAccessor(sid, cltkey).getBooleanValue(configuration, section, tag, defaultValue);
        } catch (ComoException e) {
            // Unlike the other getters, failures here surface as a checked ServiceException of
            // type CONFIGURATION_ERROR.
            throw new ServiceException("Could not access central configuration.", ErrorType.CONFIGURATION_ERROR, e);
        }
    }

    /**
     * Gets a int value or the defined default value when the value is not defined in the configuration.
     * 
     * @param   configuration the name of the configuration
     * @param   section       the section within a configuration group
     * @param   tag           name of the tag the value is stored in
     * @param   defaultValue  default value if the value is not defined in the configuration.
     * @return  the value of the tag. If it is not defined the default value.
     */
    public int getIntValue(
        final String configuration, 
        final String section, 
        final String tag, 
        final int defaultValue
    ) {
        try {
            // The accessor applies the default here, unlike the ConfigPath variant, which parses
            // the value itself.
            return newAccessor(sid, clusterKey).getIntValue(configuration, section, tag, defaultValue);
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Gets a boolean value of a configuration item the ConfigItem points to.
     * 
     * @param   configItem      the path to the configuration item.
     * @param   defaultValue    the default value that must be defined. 
     *                          This value is also used in case that the tag does not exist in the configuration.
     * @return  the boolean value of the configuration item.
     */
    public boolean getBooleanValue(
        final ConfigPath configItem, 
        final Boolean defaultValue
    ) {
        // defaultValue must not be null. An empty stored value yields the default. Otherwise only
        // "y" in any case counts as true, so "true" or "1" yield false.
        final String value = getValue(configItem, defaultValue ? "y" : "n");

        if (value.isEmpty()) {
            return defaultValue;
        }

        return value.equalsIgnoreCase("y"); 
    }
    
    /**
     * Sets a boolean value for a configuration tag.
     * 
     * @param   configuration   the configuration name.
     * @param   section         the section name.
     * @param   tag             the name of the tag to set value to.
     * @param   value           the boolean value to be set.
     */
    public void setBooleanValue(
        final String configuration, 
        final String section, 
        final String tag, 
        final boolean value
    ) {
        // Writes the "y"/"n" form that the ConfigPath variant of getBooleanValue reads back.
        setValue(configuration, section, new CNFTag(tag, value?"y":"n"));
    }

    /**
     * Sets a String value for a configuration tag.
     * 
     * @param   configuration   the configuration name.
     * @param   section         the section name.
     * @param   tag             the name of the tag to set value to.
     * @param   value           the new value of the tag.
     */
    public void setStringValue(
        final String configuration, 
        final String section, 
        final String tag, 
        final String value
    ) {
        setValue(configuration, section, new CNFTag(tag, value));
    }

    /**
     * Gets the name of the customer the Lago is installed for.
     * 
     * @return  the name of the customer.
     */
    public String getCustomer() {
        return  getValue("LAGO", "Admin", "Customer");
    }

    // Package internal API //

    String[] getConfig(String config) throws ComoException {
        return newAccessor(sid, clusterKey).getConfig(config);
    }

    /**
     * Gets the names of all the sections of a configuration.
     * 
     * @param   configuration   the configuration name.
     * @return  the names of the sections that belong to the provided configuration.
     * 
     * @throws RuntimeException wrapping a ComoException, if something went wrong.
     */
    /* package */ String[] getSectionNames(
        String configuration
    ) {
        try {
            return newAccessor(sid, clusterKey).getSectionNames(configuration);
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
    }

    /* package */ void removeConfiguration(
        String configuration
    ) {
        try {
            newAccessor(sid, clusterKey).deleteConfiguration(configuration);
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
    }

    /* package */ void setValue(
        String configuration, 
        String section, 
        CNFTag tag
    ) {
        // Same argument checks as getValue. They run before an accessor is created.
        SafeGuard.notEmptyString(configuration, "Configuration name missing"); 
        SafeGuard.notEmptyString(section, "Section name missing");
        SafeGuard.notNull(tag, "Tag missing");

        try {
            IAccessor accessor = newAccessor(sid, clusterKey);
            accessor.setValue(configuration, section, tag.getName(), tag.getValue());
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Gets names and values of all the tags that belong to a section.
     * 
     * @param   configuration   the configuration name.
     * @param   section         the section name.
     * @return  an array of {@link CNFTag}s.
     * 
     * @throws RuntimeException wrapping a ComoException, if something went wrong.
     */
    /* package */ CNFTag[] getTags(
        String configuration, 
        String section
    ) {
        try {
            String[] tagsAsString = newAccessor(sid, clusterKey).getTags(configuration, section);

            // A trailing name without a value is dropped by the integer division. For example, 6
            // strings give 3 tags and 5 strings give 2 tags.
            CNFTag[] tags = new CNFTag[tagsAsString.length / 2];
            for (int i = 0, j = 0; i < tags.length; i++, j+=2) {
                tags[i] = new CNFTag(tagsAsString[j], tagsAsString[j + 1]);
            }
            return tags;
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Gets names and values of all the tags that belong to a section.
     * 
     * @param   configuration   the configuration name.
     * @param   section         the name of the section to get all tags/values from.
     * @return  array of alternating tag names and values.
     * 
     * @throws RuntimeException if something went wrong
     */
    /* package */ String[] getTagsAsStrings(
        String configuration, 
        String section
    ) {
        try {
            String[] tagsAsString = newAccessor(sid, clusterKey).getTags(configuration, section);
            // Returns the raw alternating name/value array without pairing the entries.
            return tagsAsString;
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
    }

    // Private helper //
    
    /**
     * Validates if a ConfigPath has equals the expected path depth and if so returns an array with the individual path elements.
     * 
     * @param   path    the config path to check
     * @param   depth   the expected depth of the path, e.g.: for tag values it should be 3, because a config path points to 
     *                  the configuration item such as "configuration_name" : "section_name" : "tag_name"
     * @return  an array containing the individual path elements
     * 
     * @throws IllegalArgumentException if the number of path elements does not equal the provided depth.
     */
    private static String[] getPathElements(
        final ConfigPath path, final int depth
    ) throws IllegalArgumentException {
        SafeGuard.notNull(path, "Configuration path missing");
        final String elements[] = path.getElements();
        // The element count must match the depth exactly. For example, "LAGO":"Admin":"Customer"
        // is valid only for depth 3.
        if (elements.length != depth) {
            throw new IllegalArgumentException("Illegal central configuration path: " + path);
        }

        return elements;
    }

    private static int parseIntValue(final String value, final String defaultValue) {
        int intValue;
        try {
            intValue = Integer.parseInt(value);
        } catch (RuntimeException e1) {
            if (e1 instanceof NumberFormatException) {
                intValue = Integer.parseInt(defaultValue);
            } else {
                throw e1;
            }
        }

        return intValue;
    }

    private static IAccessor newAccessor(final String sid, final CltKeyObj clusterKey) throws ComoException {
        final CMCursorFactory ds = DataSourceAccessHandler.getSession(sid);
        final IMasterDataAccessorFactory mf = LFCMasterDataAccessorFactory.getInstance();
        final IMasterDataAccessor md = mf.createAccessor(ds);
        // A cluster accessor is used only for a non-null key with a nonzero cltkeyi. Otherwise the
        // global accessor is used.
        final IAccessor accessor = (clusterKey != null && clusterKey.getCltkeyi() != 0) ? md.getClusterCentralConfigAccessor(clusterKey, true) : md.getGlobalCentralConfigAccessor();

        return accessor; 
    }

    @Override
    public String sid() {
        return sid;
    }
}
