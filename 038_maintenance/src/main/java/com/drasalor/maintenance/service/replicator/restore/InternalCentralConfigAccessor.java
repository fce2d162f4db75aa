/*
 * Implements the IAccessor configuration interface on one database connection. Reads go to a
 * CentralConfigLoader, and writes and deletes go to a CentralConfigUpdater, both built on the same
 * SQLAccess. The typed getters fetch the raw string through getValue and convert it with
 * ConfigTool, falling back to the caller's default. The typed setters turn the value into a string
 * with ConfigTool and write it through setValue.
 */
package com.drasalor.maintenance.service.replicator.restore;

import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.CentralConfigLoader;
import com.drasalor.lago.lfc.centralconfig.CentralConfigUpdater;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.centralconfig.copyfieldsettings.CopyFieldSettings;

/**
 * Internal accessor for CentralConfig
 *
 * @see IAccessor
 */
class InternalCentralConfigAccessor implements IAccessor
{
	/**
	 * exception text
	 */
	private static final String NOT_IMPLEMENTED = "NotImplemented";

	/**
	 * the loader
	 */
	private final CentralConfigLoader loader;

	/**
	 * the updater
	 */
	private final CentralConfigUpdater updater;
	
	/**
	 * Creates a new InternalCentralConfigAccessor
	 */
	public InternalCentralConfigAccessor(SQLAccess sqlAccess)
	{
		// Both helpers get the same SQLAccess. The accessor holds no connection or cache of its
		// own, so every call goes straight to the database helpers.
		loader = new CentralConfigLoader (sqlAccess);
		updater = new CentralConfigUpdater(sqlAccess);
	}

	/**
	 * {@inheritdoc}
	 */
	@Override
	public String[] getConfig (String configuration) throws ComoException
	{
		return loader.getConfig (configuration);
	}

	/**
	 * {@inheritdoc}
	 */
	@Override
	public String[] getConfigurationNames() throws ComoException
	{
		return loader.getConfigurationNames();
	}
	
	/**
	 * {@inheritdoc}
	 */
	@Override
	public String[] getSectionNames(String configuration) throws ComoException
	{
		return loader.getSectionNames(configuration);
	}

	/**
	 * {@inheritdoc}
	 */
	@Override
	public boolean getBooleanValue (Tag<Boolean> tag)
	{
		try 
		{
			// A Tag carries configuration, section, tag name and default value. The raw string is
			// parsed by ConfigTool.readBool, and the tag's default is the fallback.
			return ConfigTool.readBool (getValue (tag.configuration,  tag.section,  tag.tag), tag.defaultValue);
		}
		catch (ComoException e) 
		{
			// This overload declares no checked exception, so a loader failure is rethrown as an
			// unchecked ComoRuntimeException that wraps the cause.
			throw new ComoRuntimeException (e);
		}
	}
	
	/**
	 * {@inheritdoc}
	 */
	@Override
	public boolean getBooleanValue (String configuration, String section, String tag, boolean defaultValue) throws ComoException
	{
		return ConfigTool.readBool (getValue (configuration, section, tag), defaultValue); 
	}

	/**
	 * {@inheritdoc}
	 */
	@Override
	public int getIntValue (String configuration, String section, String tag, int defaultValue) throws ComoException
	{
		// The stored string is parsed by ConfigTool.readInt, and the given default is the
		// fallback.
		return ConfigTool.readInt (getValue(configuration, section, tag), defaultValue);
	}

	/**
	 * {@inheritdoc}
	 */
	@Override
	public String getValue (String configuration, String section, String tag) throws ComoException
	{
		return loader.getValue (configuration, section, tag);
	}

	/**
	 * {@inheritdoc}
	 */
	@Override
	public void setBooleanValue (String configuration, String section, String tag, boolean value) throws ComoException
	{
		// The boolean is stored as the string ConfigTool.getString produces, which getBooleanValue
		// later parses back through ConfigTool.readBool.
		setValue (configuration, section, tag, ConfigTool.getString (value));
	}

	/**
	 * {@inheritdoc}
	 */
	@Override
	public void setBooleanValue (Tag tag, boolean value) throws ComoException
	{
		setValue (tag.configuration, tag.section, tag.tag, ConfigTool.getString (value));
	}

	/**
	 * {@inheritdoc}
	 */
	@Override
	public void setIntValue (String configuration, String section, String tag, int value) throws ComoException
	{
		setValue (configuration, section, tag, ConfigTool.getString (value));
	}

	/**
	 * {@inheritdoc}
	 */
	@Override
	public void setValue (String configuration, String section, String tag, String value) throws ComoException
	{
		updater.setValue (configuration, section, tag, value);
	}

	/**
	 * {@inheritdoc}
	 */
	@Override
	public String[] getTags (String configuration, String section) throws ComoException
	{
		return loader.getTags (configuration, section);
	}

	/**
	 * {@inheritdoc}
	 */
	@Override
	public void deleteConfiguration (String configuration) throws ComoException
	{
		updater.deleteConfiguration (configuration);
	}

	/**
	 * {@inheritdoc}
	 */
	@Override
	public void deleteSection (String configuration, String section) throws ComoException
	{
		updater.deleteSection (configuration, section);
	}

	/**
	 * {@inheritdoc}
	 */
	@Override
	public void deleteTag (String configuration, String section, String tag) throws ComoException
	{
		updater.deleteTag (configuration, section, tag);
	}

	@Override
	public String getCustomer() throws ComoException
	{
		// The customer is read from configuration "LAGO", section "Admin", tag "Customer". No
		// default is applied, so the result is whatever getValue returns.
		return getValue ("LAGO", "Admin", "Customer");
	}
	
	@Override
	public void clear()
	{
	}

	/**
	 * @see com.drasalor.lago.lfc.centralconfig.IAccessor#getCopyFieldSettings()
	 */
	@Override
	public CopyFieldSettings getCopyFieldSettings() throws ComoException
	{
		throw new ComoRuntimeException(NOT_IMPLEMENTED);
	}

	/**
	 * @see com.drasalor.lago.lfc.centralconfig.IAccessor#getUpdateDoneCatalogsSetting()
	 */
	@Override
	public boolean getUpdateDoneCatalogsSetting() throws ComoException
	{
		throw new ComoRuntimeException(NOT_IMPLEMENTED);
	}

	/**
	 * {@inheritdoc}
	 */
	@Override
	public boolean isClustersOn() throws ComoException
	{
		// This goes through the Tag overload, so a read failure arrives as ComoRuntimeException
		// rather than the declared ComoException.
		return getBooleanValue(CentralConfigDefs.DC_TAG_ADMIN_USE_CLUSTER);
	}

	/**
	 * {@inheritdoc}
	 */
	@Override
	public boolean isGlobalElementWorkflow() throws ComoException
	{
		throw new ComoRuntimeException(NOT_IMPLEMENTED);
	}

}
