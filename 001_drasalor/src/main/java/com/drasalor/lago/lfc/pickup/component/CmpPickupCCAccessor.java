/*
 * Wraps another central-config accessor and forwards every call to it, changing only the section
 * argument. Any call that names the section "ComponentPickup" goes to an alternative section when
 * one is set, and every other section passes through unchanged. Methods with no section argument,
 * such as getConfig, getCustomer or clear, delegate as they are. The alternative name is fixed at
 * construction, either read from the wrapped accessor or passed in. Redirected reads, writes and
 * deletes all share it.
 */
package com.drasalor.lago.lfc.pickup.component;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.centralconfig.copyfieldsettings.CopyFieldSettings;

/**
 * This allows the Central Config accessor to return settings for a specific section setting call, and for all other deferred to the main Central Config.
 * Calls for the "ComponentPickup" section are redirected to an alternative section if one is set.
 */
public class CmpPickupCCAccessor implements IAccessor{

    private IAccessor accessor;
    private String alternativeCCSectionName;

    public CmpPickupCCAccessor(IAccessor accessor) throws ComoException {
        this.accessor = accessor;
        // Reads the alternative name from configuration "LAGO", section
        // "ComponentPickupConfigurations", tag "DefaultPickupSetting" of the wrapped accessor. A
        // null or empty result leaves redirection off, and a ComoException from the read aborts
        // construction.
        this.alternativeCCSectionName = this.accessor.getValue("LAGO", "ComponentPickupConfigurations", "DefaultPickupSetting");
    }


    /**
     * Takes the alternative section name directly; null or an empty string turns redirection off.
     */
    public CmpPickupCCAccessor(IAccessor accessor, String alternativeSettings){
        this.accessor = accessor;
        this.alternativeCCSectionName = alternativeSettings;
    }

    @Override
    public String[] getConfig(String configuration) throws ComoException {
        return this.accessor.getConfig(configuration);
    }

    @Override
    public String[] getConfigurationNames() throws ComoException {
        return this.accessor.getConfigurationNames();
    }

    /**
     * Only the configuration is passed here, so the list holds the wrapped accessor's real section
     * names, with nothing swapped for "ComponentPickup".
     */
    @Override
    public String[] getSectionNames(String configuration) throws ComoException {
        return this.accessor.getSectionNames(configuration);
    }

    @Override
    public boolean getBooleanValue(String configuration, String section, String tag, boolean defaultValue) throws ComoException {
        return this.accessor.getBooleanValue(configuration, this.redirectSection(section), tag, defaultValue);
    }

    /**
     * Unlike the four-argument form, this does not throw on a failed read. The ComoException is
     * logged with the tag's text and the tag's own default is returned, so a failed read looks the
     * same as a stored default.
     */
    @Override
	public boolean getBooleanValue(Tag<Boolean> tag) {
        try{
            return this.accessor.getBooleanValue(tag.configuration, this.redirectSection(tag.section), tag.tag, tag.defaultValue);
        }catch(ComoException comoException){
            Logger.APPLICATION.error("Not able to read " + tag.toString(), comoException);
            return tag.defaultValue;
        }
    }

    /**
     * Will adjust the section value based on settings.
     * @param section - the section passed in to be adjusted.
     * @return the adjusted value.
     */
    private String redirectSection(String section){
        String outValue = section;
        // The match is exact and case-sensitive and ignores the configuration name, and section
        // must be non-null because equals is called on it. Example: with alternative "PickupB",
        // ("LAGO", "ComponentPickup", tag) becomes ("LAGO", "PickupB", tag), while
        // "componentpickup" or "Other" stays as given.
        if(section.equals("ComponentPickup") && this.alternativeCCSectionName != null && ! this.alternativeCCSectionName.isEmpty()){
            outValue = this.alternativeCCSectionName;
        }
        return outValue;
    }

    @Override
    public int getIntValue(String configuration, String section, String tag, int defaultValue) throws ComoException {
        return this.accessor.getIntValue(configuration, this.redirectSection(section), tag, defaultValue);
    }

    @Override
    public String getValue(String configuration, String section, String tag) throws ComoException {
        return this.accessor.getValue(configuration, this.redirectSection(section), tag);
    }

    @Override
    public void setBooleanValue(String configuration, String section, String tag, boolean value) throws ComoException {
        // Writes follow the same redirection as reads, so a value set under "ComponentPickup"
        // lands in the alternative section and is read back from there.
        this.accessor.setBooleanValue(configuration, this.redirectSection(section), tag, value);
    }

    @Override
    public void setBooleanValue(Tag tag, boolean value) throws ComoException{
        this.accessor.setBooleanValue(tag.configuration, this.redirectSection(tag.section), tag.tag, value);
    }

    @Override
    public void setIntValue(String configuration, String section, String tag, int value) throws ComoException{
        this.accessor.setIntValue(configuration, this.redirectSection(section), tag, value);

    }
    @Override
    public void setValue(String configuration, String section, String tag, String value) throws ComoException {
        this.accessor.setValue(configuration, this.redirectSection(section), tag, value);

    }

    @Override
    public String[] getTags(String configuration, String section) throws ComoException {
        return this.accessor.getTags(configuration, this.redirectSection(section));
    }

    @Override
    public void deleteConfiguration(String configuration) throws ComoException {
        this.accessor.deleteConfiguration(configuration);
    }

    /**
     * Deleting "ComponentPickup" removes the alternative section when one is set, not the section
     * of that name.
     */
    @Override
    public void deleteSection(String configuration, String section) throws ComoException {
        this.accessor.deleteSection(configuration, this.redirectSection(section));
    }

    @Override
    public void deleteTag(String configuration, String section, String tag) throws ComoException {
        this.accessor.deleteTag(configuration, this.redirectSection(section), tag);
    }

    @Override
    public String getCustomer() throws ComoException {
        return this.accessor.getCustomer();
    }

    @Override
    public CopyFieldSettings getCopyFieldSettings() throws ComoException {
        return this.accessor.getCopyFieldSettings();
    }

    @Override
    public boolean getUpdateDoneCatalogsSetting() throws ComoException {
        return this.accessor.getUpdateDoneCatalogsSetting();
    }

    @Override
    public boolean isClustersOn() throws ComoException {
        return this.accessor.isClustersOn();
    }

    @Override
    public boolean isGlobalElementWorkflow() throws ComoException {
        return this.accessor.isGlobalElementWorkflow();
    }

    /**
     * Clears the wrapped accessor only; the alternative section name held here is not read again
     * afterwards.
     */
    @Override
    public void clear(){
        this.accessor.clear();
    }
}
