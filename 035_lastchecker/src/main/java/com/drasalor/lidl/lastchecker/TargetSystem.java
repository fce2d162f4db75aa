/*
 * Builds the API connection settings for one named target system from properties whose keys are
 * the system name, a dot and a fixed suffix. The user name and password are stored encrypted and
 * decrypted once here. A delimited list of key=value pairs becomes the asset type mapping.
 */
package com.drasalor.lidl.lastchecker;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.common.tools.types.ListMap;

import java.util.Arrays;

public class TargetSystem {

	public static final String PROPKEY_APIURL = "ApiUrl";
	public static final String PROPKEY_API_USER = "ApiUser";
	public static final String PROPKEY_API_PASSWORD = "ApiPassword";
	public static final String PROPKEY_ASSET_TYPE_MAPPING = "AssetTypeMapping";
	
	private static final String DOT = ".";
	private static final String SLASH = "/";
	private static final String KEY_VAL_SEP = "=";

	private String name;
	private String apiUrl;
	private String apiUser;
	private String apiPassword;
	private ListMap<String, String> assetTypeMapping = new ListMap<>();

	public TargetSystem(String name, CMProperties properties, String delimiter, PwCrypt pwCrypt) throws ComoException {
		this.name = name;
		// For a system named "prod" this reads the key "prod.ApiUrl".
		apiUrl = properties.getProperty(this.name + DOT + PROPKEY_APIURL);
		// A trailing slash is added so relative paths can be appended directly; "x/api" becomes
		// "x/api/", and "x/api/" is left unchanged.
		if (!apiUrl.endsWith(SLASH)) {
			apiUrl += SLASH;
		}
		apiUser = properties.getProperty(this.name + DOT + PROPKEY_API_USER);
		try {
			apiUser = pwCrypt.decrypt(apiUser);
		} catch (Exception e) {
			// A decryption failure is rethrown as INVALID_ARGUMENT. This message includes the
			// stored user text, while the password message below omits it.
			throw new ComoException("could not decrypt user name '" + apiUser + "'", ErrorType.INVALID_ARGUMENT, e);
		}
		apiPassword = properties.getProperty(this.name + DOT + PROPKEY_API_PASSWORD);
		try {
			apiPassword = pwCrypt.decrypt(apiPassword);
		} catch (Exception e) {
			throw new ComoException("could not decrypt password", ErrorType.INVALID_ARGUMENT, e);
		}
		Arrays.stream(StringTools.stringToArray(properties.getProperty(this.name + DOT + PROPKEY_ASSET_TYPE_MAPPING), delimiter)).forEach(keyVal -> {
			String[] keyValArr = StringTools.stringToArray(keyVal, KEY_VAL_SEP);
			// An entry is skipped unless splitting on "=" gives exactly two parts. If the list
			// splits into "A=x", " B = y" and "C", the mapping gets A→x and B→y, and "C" is
			// dropped.
			if (keyValArr.length == 2) {
				assetTypeMapping.put(keyValArr[0].trim(), keyValArr[1].trim());
			}
		});
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the apiUrl
	 */
	public String getApiUrl() {
		return apiUrl;
	}

	/**
	 * @return the apiUser
	 */
	public String getApiUser() {
		return apiUser;
	}

	/**
	 * @return the apiPassword
	 */
	public String getApiPassword() {
		return apiPassword;
	}

	/**
	 * @return the assetTypeMapping
	 */
	public ListMap<String, String> getAssetTypeMapping() {
		// The field itself is returned, so changes made by callers alter this system's mapping.
		return assetTypeMapping;
	}
}
