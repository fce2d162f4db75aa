/*
 * Holds the advertising circle settings as one string per AdvertisingCircleEnum key. readConfig
 * clears the map and, for every key, reads the entry under "LAGO"/"VariantGroups". An empty entry
 * takes the built-in default, and a non-empty one goes through validateValue, which may also fall
 * back to the default. getValue and the typed getters only read the map, so readConfig must run
 * first; until then getValue returns null.
 */
package com.drasalor.lago.lfc.advertisingcircle;

import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.resources.enums.AdvertisingCircleResId;

import java.util.EnumMap;
import java.util.Locale;

public class AdvertisingCircleConfig
{
	private EnumMap<AdvertisingCircleEnum, String> config = 
		new EnumMap<AdvertisingCircleEnum, String>(AdvertisingCircleEnum.class);

	/**
	 * Every current enum constant has a case here; a constant added without a case would get the
	 * empty string.
	 */
	private String getDefaultValue(AdvertisingCircleEnum key)
	{
		String value = "";
		switch (key)
		{
			case VariantGroupInfoMaxMissing:
				value = "1";
				break;

			case VariantTypeFieldName:
			case VariantGroupInfoSorting:
				// The default field name is the field of the fifth entry in KvtData's field info.
				value = KvtData.FIELDINFO[4].getField();
				break;

			case VariantGroupInfoVarSeparator:
			case VariantGroupInfoGroupSeparator:
			case VariantGroupInfoVarMissingSeparator:
				value = ", ";
				break;

			case VariantGroupInfoVarSeparatorFile:
			case VariantGroupInfoGroupSeparatorFile:
			case VariantGroupInfoVarMissingSeparatorFile:
				value = "_";
				break;

			case VariantGroupInfoMissingSeparator:
			case VariantGroupInfoMissingSeparatorFile:
				// This default is locale dependent: it is the resource text for the JVM default
				// locale at the time readConfig runs.
				value = ResourceMgr.getInstance(Locale.getDefault()).
					getText(AdvertisingCircleResId.MissingSeparator);
				break;
				
			case VariantGroupInfoMissingMode:
				value = "MaxMissing";
				break;
				
			case VariantGroupInfoShortestNameSkipTopNode:
				value = "n";
				break;
		}
		return value;
	}
	
	
	/**
	 * Only the field-name keys and the missing mode are checked; every other key keeps the
	 * configured text unchanged.
	 */
	private String validateValue(AdvertisingCircleEnum key, String value)
	{
		String result = value;
		switch (key)
		{
			case VariantTypeFieldName:
			case VariantGroupInfoSorting:
				KvtData tempKvtData = new KvtData();
				// The lowercased text is both looked up and stored, so a valid "Name" is kept as
				// "name".
				result = value.toLowerCase();
				
				if (tempKvtData.indexOf(result) == -1) 
				{
					Logger.APPLICATION.error("Wrong central config entry '"+key.value+"' = '"+value+"' is provided.");
					result =  getDefaultValue(key);
				}
				break;
			
			case VariantGroupInfoMissingMode:
				try
				{
					// Called only for its exception; the returned constant is discarded and the
					// original text is kept unchanged.
					AdvertisingCircleTextResolver.DisplayMode.getEnum(value);
				}
				catch (Exception e) 
				{
					Logger.APPLICATION.error("Wrong central config entry '"+key.value+"' = '"+value+"' is provided.");
					result =  getDefaultValue(key);
				}
				
				break;
				
			default:
				result = value;
				break;
		}
		
		return result;
		
	}

	/**
	 * A ComoException from the accessor is rethrown unchecked; because the map was cleared first,
	 * keys after the failing one stay unset.
	 */
	public void readConfig(IAccessor accessor)
	{
		try
		{
			config.clear();
			for (AdvertisingCircleEnum key : AdvertisingCircleEnum.values())
			{
				String value = accessor.getValue("LAGO", "VariantGroups", key.value);
				if (value.isEmpty())
				{
					value = getDefaultValue(key);
				}
				else
				{
					value = validateValue(key, value);
				}
					
				config.put(key, value);
			}
		}
		catch (ComoException e)
		{
			throw new RuntimeException("Not able to read advertising circle configuration", e);
		}
	}
	
	public String getValue(AdvertisingCircleEnum defintion)
	{
		return config.get(defintion);
	}
	
	public int getVariantGroupInfoMaxMissing()
	{
		// This value is not validated, so a configured non-numeric entry makes parseInt throw
		// NumberFormatException.
		return Integer.parseInt(getValue(AdvertisingCircleEnum.VariantGroupInfoMaxMissing));
	}
	
	public boolean getVariantGroupInfoShortestNameSkipTopNode()
	{
		// false is passed as the fallback; the built-in default is "n".
		return ConfigTool.readBool(getValue(AdvertisingCircleEnum.VariantGroupInfoShortestNameSkipTopNode), false);
	}
	
	
}
