/*
 * Checks a loaded LWSCommonConfig in a fixed order: file version, the mandatory external URL,
 * decryptable credentials and, when a context is given, a deprecated driver key in the selected
 * DbConfig group. Each check builds a fresh ValidationReport, and the chain stops at the first
 * failure, so validate returns the report of the last check that ran. A fatal error recorded by
 * the loader is turned into a failure only if every check passed. The class also exposes the raw
 * file content held by LWSCommonConfigLoader.
 */
package com.drasalor.webservices.common.application.config;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.webservices.common.application.LWSServletInstance;

import org.apache.commons.lang3.StringUtils;

public class LWSCommonConfigValidator {
	/**
	 * The version must equal this text exactly; the loader trims spaces, but "07" still fails.
	 */
	public static final String CURRENT_CONFIG_FILE_VERSION= "7";
	
	/**
	 * The fields are package-private and set directly by the static checks; a new report starts as
	 * failed with no message.
	 */
	public static class ValidationReport{
		boolean isOK= false;
		String errorMessage= null;
		
		public boolean isOK() {
			return isOK;
		}
		
		public String getErrorMessage() {
			return errorMessage;
		}
		
	};
	
	public static ValidationReport validate(LWSCommonConfig config,CMApplicationContext context)
	{
		Debug.println("\nChecking Lago Web Services properties (validation request):");
		
		ValidationReport report= checkConfigFileVersion(config);
		
		if(report.isOK())
			report=checkMandatoryProperties(config);
		if(report.isOK())
			report=checkCryptedStrings(config);
		// With a null context the deprecated-key check is skipped.
		if(report.isOK() && (context != null))
			report=checkDeprecatedStrings(context);
		
		// An earlier check's message takes precedence over the loader's recorded fatal error.
		if(report.isOK() && StringUtils.isNotBlank(config.getFatalErrorInConfiguration()))
		{
			report.isOK= false;
			report.errorMessage= config.getFatalErrorInConfiguration();
		}
		
		Debug.print("\nChecking Lago Web Services properties... finished. ");
		
		if(report.isOK())
			Debug.println("Status: OK.");
		else
			Debug.println("Status: ERROR.");
		
		return report;
	}
	
	private static ValidationReport checkMandatoryProperties(LWSCommonConfig config)
	{
		ValidationReport report= null;

		Debug.print("- mandatory fields... ");
		// LFS_EXTERNAL_URL is the only mandatory property checked.
		report= checkMandatoryProperty(LWSCommonConfigEntryEnum.LFS_EXTERNAL_URL, config.getLfsExternalUrl());
		
		if(report.isOK())
			Debug.println("Chec mandatoryk: OK");
		else 
			Debug.println("Check mandatory: FAILED");
		
		return report;
	}

	private static ValidationReport checkMandatoryProperty(
			LWSCommonConfigEntryEnum propertyKey,String property)
	{
		ValidationReport report= new ValidationReport();
		
		// Because the loader trims values, a value of only spaces arrives empty and counts as not
		// set.
		if((property != null) && !property.isEmpty())
		{
			report.isOK= true;
		}
		else
		{
			report.isOK= false;
			report.errorMessage= "Property " +propertyKey.string +" is not set. Please check 'LagoWebServices.properties' file.";
		}
		
		return report;
	}
	
	/**
	 * The reverse of checkMandatoryProperty: any non-empty value is a failure.
	 */
	private static ValidationReport checkDeprecatedProperty(
			LWSCommonConfigEntryEnum propertyKey,String property)
	{
		ValidationReport report= new ValidationReport();
		
		if((property != null) && !property.isEmpty())
		{
			report.isOK= false;
			report.errorMessage= "Property " +propertyKey.string +" is deprecated and should not be used any more. Please check 'LagoApplications.properties' file.";
		}
		else
		{
			report.isOK= true;
		}
		
		return report;
	}
	
	private static ValidationReport checkCryptedStrings(LWSCommonConfig config)
	{
		ValidationReport report= null;
		Debug.print("- crypted strings... ");
		
		// The first credential that is absent or fails to decrypt stops the chain, and its report
		// is returned.
		report= tryDecrypt(LWSCommonConfigEntryEnum.DB_GENERIC_USER, config.getDbGenericUser());
		if(report.isOK())
			report= tryDecrypt(LWSCommonConfigEntryEnum.DB_GENERIC_PASSWORD, config.getDbGenericPassword());
		if(report.isOK())
			report= tryDecrypt(LWSCommonConfigEntryEnum.LAGO_GENERIC_USER, config.getLagoGenericUser());
		if(report.isOK())
			report= tryDecrypt(LWSCommonConfigEntryEnum.LAGO_GENERIC_PASSWORD, config.getLagoGenericPassword());
				
		if(report.isOK())
			Debug.println("Check crypted: OK");
		else 
			Debug.println("Check crypted: FAILED");
		
		return report;
	}
	
	private static ValidationReport checkDeprecatedStrings(CMApplicationContext context)
	{
		ValidationReport report= null;
		Debug.print("- invalid strings... ");

		// The DbConfigName parameter selects which group under "DbConfig" is read from the global
		// properties.
		String name= context.getParam("DbConfigName", false, false);
		CMProperties p = context.getGlobalProperties().getGroup("DbConfig", name);
	
		report= checkDeprecatedProperty(
				LWSCommonConfigEntryEnum.DRIVER_CLASS_DEPRECATED,
				p.getProperty(LWSCommonConfigEntryEnum.DRIVER_CLASS_DEPRECATED.string));
		
		if(report.isOK())
			Debug.println("Check depricated: OK");
		else 
			Debug.println("Check depricated: FAILED");
		
		return report;
	}
	
	/**
	 * The decrypted value is discarded; only whether decrypt throws matters. Any exception on the
	 * way, including while getting the PwCrypt, is reported as a decryption failure, and an empty
	 * or missing value also fails.
	 */
	private static ValidationReport tryDecrypt(LWSCommonConfigEntryEnum propertyKey,String property)
	{
		ValidationReport report= new ValidationReport();
		
		if((property != null) && !property.isEmpty())
		{
			try
			{
				PwCrypt pwCrypt= LWSServletInstance.getInstance().getAppContext().getPwCrypt();

				pwCrypt.decrypt(property);
				report.isOK= true;
			}
			catch(Exception e)
			{
				report.isOK= false;
				report.errorMessage= "Not possible to decrypt property " +propertyKey.string +". Please check 'LagoWebServices.properties' file.";
			}
		}
		else
		{
			report.isOK= false;
			report.errorMessage= "The property " +propertyKey.string +" doesn't exist."
					+"Please check 'LagoWebServices.properties' file.";
		}
		
		return report;
	}
	
	private static ValidationReport checkConfigFileVersion(LWSCommonConfig config)
	{
		ValidationReport report= null;
		String foundConfigFileVersion= null;
		
		Debug.print("- config file version... ");
		report= new ValidationReport();
		
		foundConfigFileVersion= config.getConfigFileVersion();
		// Calling equals on the constant means a null version gives "found null" instead of a
		// NullPointerException.
		if(!CURRENT_CONFIG_FILE_VERSION.equals(foundConfigFileVersion))
		{
			report.isOK= false;
			report.errorMessage= "The config file version is wrong (expected "
					+CURRENT_CONFIG_FILE_VERSION +", found " +foundConfigFileVersion +")";
		}
		else
		{
			report.isOK= true;
		}
			
		if(report.isOK())
			Debug.println("Check config: OK");
		else 
			Debug.println("Check config: FAILED");
		
		return report;
	}
	
	/**
	 * Returns the static content field of LWSCommonConfigLoader as it stands when called.
	 */
	public static String getConfigFileAsString()
	{
		return LWSCommonConfigLoader.configFileContentAsString;
	}
}
