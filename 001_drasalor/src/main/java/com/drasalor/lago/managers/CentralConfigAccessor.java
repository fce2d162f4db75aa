/*
 * Implements IAccessor by forwarding each configuration read, write and delete to one
 * CentralConfigMgr. The accessor either builds that manager from a sid, with an optional cluster
 * key, or takes an existing one. A few methods read fixed configuration, section and tag names.
 * getCopyFieldSettings builds its settings from the manager's root config on every call. Two
 * getCommaSeparatedValues variants split a configured or given string at commas into trimmed
 * parts. The static one needs no instance.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.centralconfig.copyfieldsettings.CopyFieldData;
import com.drasalor.lago.lfc.centralconfig.copyfieldsettings.CopyFieldDataLoader;
import com.drasalor.lago.lfc.centralconfig.copyfieldsettings.CopyFieldSettings;
import com.drasalor.lago.model.datasets.CltKeyObj;

/**
 * Accessor that delegates to the given {@link CentralConfigMgr}.
 */
public class CentralConfigAccessor implements IAccessor {


	/***********************************************************************************************
	 * Variables
	 **********************************************************************************************/
	private CentralConfigMgr centralConfigMgr;

	
	/***********************************************************************************************
	 * Constructors
	 **********************************************************************************************/
	public CentralConfigAccessor(String sid){
		centralConfigMgr = new CentralConfigMgr(sid);
	}
	
	public CentralConfigAccessor(String sid, CltKeyObj clusterKey){
		centralConfigMgr = new CentralConfigMgr(sid, clusterKey);
	}

	/**
	 * The given manager is used as is, so any state it holds is shared with other users of the
	 * same instance.
	 */
	public CentralConfigAccessor(CentralConfigMgr centralConfigMgr){
		this.centralConfigMgr = centralConfigMgr;
	}
	
	/***********************************************************************************************
	 * Methods
	 **********************************************************************************************/


	@Override
	public boolean getBooleanValue(String configuration, String section, String tag, boolean defaultValue) throws ComoException {
		return centralConfigMgr.getBooleanValue(configuration, section, tag, defaultValue);
	}

	@Override
	public boolean getBooleanValue(Tag<Boolean> tag) {
		// Reads the configuration, section, tag and default directly from the Tag's fields.
		return centralConfigMgr.getBooleanValue(tag.configuration, tag.section,
				tag.tag, tag.defaultValue);
	}

	@Override
	public int getIntValue(String configuration, String section, String tag, int defaultValue) throws ComoException {
		return centralConfigMgr.getIntValue(configuration, section, tag, defaultValue);
	}

	@Override
	public String getValue(String configuration, String section, String tag) throws ComoException {
		return  centralConfigMgr.getValue(configuration, section, tag);
	}

	@Override
	public void setBooleanValue(String configuration, String section, String tag, boolean value) throws ComoException {
		centralConfigMgr.setBooleanValue(configuration, section, tag, value);
	}

	@Override
	public void setBooleanValue(Tag tag, boolean value) throws ComoException {
		// Only the three name fields of the Tag are used. Its defaultValue plays no part in a
		// write.
		centralConfigMgr.setBooleanValue(tag.configuration, tag.section, tag.tag, value);
	}

	@Override
	public void setIntValue(String configuration, String section, String tag, int value) throws ComoException {
		centralConfigMgr.setIntValue(configuration,section,tag,value);
	}

	@Override
	public void setValue(String configuration, String section, String tag, String value) throws ComoException {
		// Maps to setStringValue. Likewise getTags, getConfigurationNames, deleteConfiguration,
		// deleteSection and deleteTag forward to differently named manager methods.
		centralConfigMgr.setStringValue(configuration,section,tag,value);
	}

	@Override
	public String[] getTags(String configuration, String section) throws ComoException {
		return centralConfigMgr.getTagsAsStrings(configuration,section);
	}

	@Override
	public String getCustomer() throws ComoException {
		return centralConfigMgr.getCustomer();
	}
	
	/**
	 * @return copy field specific settings
	 * @throws ComoException
	 */
	@Override
	public CopyFieldSettings getCopyFieldSettings() throws ComoException {
		// Nothing is kept in the accessor. Each call loads CopyFieldData again from a new root
		// config.
		CopyFieldData copyFieldData = CopyFieldDataLoader.loadData( centralConfigMgr.createRootConfig());
		return new CopyFieldSettings(copyFieldData);
	}

	/***********************************************************************************************
	 * Specialized methods
	 **********************************************************************************************/

	@Override
	public boolean getUpdateDoneCatalogsSetting() throws ComoException {
		// Fixed names with false passed as the default value.
		return getBooleanValue("LAGO", "Scoping", "UpdateDoneCatalogs", false);
	}

	@Override
	public boolean isClustersOn() throws ComoException {
		// Goes through the Tag overload, so configuration, section, tag and default all come from
		// the constant.
		return getBooleanValue(CentralConfigDefs.DC_TAG_ADMIN_USE_CLUSTER);
	}

	@Override
	public boolean isGlobalElementWorkflow() throws ComoException {
		// Both flags must be true. When ElementWorkflowEnabled reads false, the && short-circuits
		// and GlobalElementWorkflow is not read.
		return getBooleanValue("LAGO", "Workflow", "ElementWorkflowEnabled", false) && 
				getBooleanValue("LAGO", "Workflow", "GlobalElementWorkflow", false);
	}

	@Override
	public void deleteConfiguration(String configuration) throws ComoException {
		centralConfigMgr.removeConfiguration(configuration);
	}

	@Override
	public void deleteSection(String configuration, String section) throws ComoException {
		centralConfigMgr.removeSection(configuration, section);
	}

	@Override
	public void deleteTag(String configuration, String section, String tag) throws ComoException{
		centralConfigMgr.removeTag(configuration, section, tag);
	}

	@Override
	public String[] getConfig(String configuration) throws ComoException{
		return centralConfigMgr.getConfig(configuration);
	}

	@Override
	public String[] getConfigurationNames() throws ComoException{
		return centralConfigMgr.getConfigurationsNames();
	}

	@Override
	public String[] getSectionNames(String configuration) throws ComoException{
		return centralConfigMgr.getSectionNames(configuration);
	}
	
	@Override
	public void clear() {
	}

	public String[] getCommaSeparatedValues(String configuration, String section, String tag) throws ComoException {
		String value = getValue(configuration, section, tag);
		
		// A null, empty or whitespace-only value gives an empty array rather than null.
		if(value == null || value.trim().isEmpty()){
			return new String[0];
		}
		
		// For example, " a, b ,c" splits into three parts trimmed to "a", "b" and "c".
		// String.split drops trailing empty parts, so "a,b," gives two elements and "," alone
		// gives none, while "a,,b" keeps an empty middle element.
		if(value.contains(",")){
			String[] values = value.split(",");
			for(int i=0; i<values.length; i++){
				values[i] = values[i].trim();
			}
			return values;
		} else {
			return new String[]{value.trim()};
		}
		
	}
	
	/**
	 * Uses the same rules as the instance method, but for a string the caller already has, without
	 * a configuration lookup.
	 */
	public static String[] getCommaSeparatedValues(String value ){
	    if(value == null || value.trim().isEmpty()){
            return new String[0];
        }
        
        if(value.contains(",")){
            String[] values = value.split(",");
            for(int i=0; i<values.length; i++){
                values[i] = values[i].trim();
            }
            return values;
        } else {
            return new String[]{value.trim()};
        }
	}

}
