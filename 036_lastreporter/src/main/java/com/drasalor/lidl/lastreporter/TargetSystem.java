/*
 * Holds the REST endpoint and credentials of one named target system, read from properties whose
 * keys are the name, a dot and a suffix; for name X they are X.ApiUrl, X.ApiUser and
 * X.ApiPassword. The constructor does all the work: it adds a trailing slash to the URL when
 * missing so API paths can be appended directly, and decrypts user and password with the given
 * PwCrypt. A decryption failure becomes a ComoException carrying the original cause; the getters
 * return the prepared values.
 */
package com.drasalor.lidl.lastreporter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.types.CMProperties;

public class TargetSystem {

    public static final String PROPKEY_APIURL = "ApiUrl";
    public static final String PROPKEY_API_USER = "ApiUser";
    public static final String PROPKEY_API_PASSWORD = "ApiPassword";

    private static final String DOT = ".";
    private static final String SLASH = "/";

    private String name;
    private String apiUrl;
    private String apiUser;
    private String apiPassword;

    public TargetSystem(String name, CMProperties properties, PwCrypt pwCrypt) throws ComoException {

        this.name = name;

        apiUrl = properties.getProperty(this.name + DOT + PROPKEY_APIURL);
        if (!apiUrl.endsWith(SLASH)) {
            apiUrl += SLASH;
        }

        apiUser = properties.getProperty(this.name + DOT + PROPKEY_API_USER);
        try {
            apiUser = pwCrypt.decrypt(apiUser);
        } catch (Exception e) {
            throw new ComoException(
                    "could not decrypt user name '" + apiUser + "'", ErrorType.INVALID_ARGUMENT, e);
        }

        apiPassword = properties.getProperty(this.name + DOT + PROPKEY_API_PASSWORD);
        try {
            apiPassword = pwCrypt.decrypt(apiPassword);
        } catch (Exception e) {
            throw new ComoException(
                    "could not decrypt password", ErrorType.INVALID_ARGUMENT, e);
        }
    }

    public String getName() {
        return name;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getApiUser() {
        return apiUser;
    }

    public String getApiPassword() {
        return apiPassword;
    }

}
