/*
 * Builds an AuthConfig from a named central-config configuration in three steps: base settings,
 * then the optional catalog-type assignments, then validation of mandatory and dependent fields.
 * Both sections arrive from IAccessor.getTags as flat name/value arrays. Errors in the base
 * section or in validation abort loading, while errors in the catalog-type section are ignored.
 * The SQLAccess passed in is used only by CatTypesFinder and is not closed here.
 */
package com.drasalor.lago.lfc.authenticate.ldap;

import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.IAccessor;

import java.util.HashMap;
import java.util.Map;

public class AuthConfigLoader {
    private final SQLAccess sqlAccess;
    private final IAccessor centralConfigAccessor;

    public AuthConfigLoader(SQLAccess sqlAccess, IAccessor centralConfigAccessor) {
        this.sqlAccess = sqlAccess;
        this.centralConfigAccessor = centralConfigAccessor;
    }

    /**
     * Any ComoException from base loading or validation is wrapped in one with
     * ErrorType.UNDEFINED, so callers see the original CONFIGURATION_ERROR only as the cause.
     * Validation must run after both sections are filled.
     */
    public AuthConfig loadConfig(String configurationName) throws ComoException {
        AuthConfig config = null;
        config = new AuthConfig();
        Logger.APPLICATION.trace("Load config for the AuthService (LDAP)...");
        try {
            loadBaseSettings(centralConfigAccessor, config, configurationName);
            loadCatTypeAssignments(centralConfigAccessor, config, configurationName);
            checkBaseMandatoryFields(config);
        } catch (ComoException e) {
            throw new ComoException("Error during loading the auth service configuration", ErrorType.UNDEFINED, e);
        }
        Logger.APPLICATION.trace("Load config for the AuthService (LDAP)... finished. Status OK.");
        return config;
    }

    /**
     * Logs and rethrows, so a failed base section aborts the whole load through loadConfig's
     * wrapper.
     */
    private void loadBaseSettings(IAccessor accessor, AuthConfig config, String configurationName) throws ComoException {
        String[] tags = null;

        Logger.APPLICATION.trace("Load base settings");
        try {
            tags = accessor.getTags(configurationName, "Base");
            fillBaseSettings(tags, config);
        } catch (ComoException e) {
            Logger.APPLICATION.error("Can't load base settings", e);
            throw e;
        }
    }

    /**
     * Walks the array in steps of two, reading tags[i] as a name and tags[i + 1] as its value; a
     * null array sets nothing. Unknown names are ignored, and a repeated name overwrites the
     * earlier one. Example: {"LdapGroupPrefix", "G_", "LdapTimeout", "30"} sets the prefix to G_
     * and the timeout to 30.
     */
    private void fillBaseSettings(String[] tags, AuthConfig config) {
        String tagName = null;
        String tagValue = null;
        for (int i = 0; tags != null && i < tags.length; i += 2) {
            tagName = tags[i];
            tagValue = tags[i + 1];

            if ("LdapGroupPrefix".equals(tagName)) {
                config.setLdapGroupPrefix(tagValue);
            } else if ("LdapURL".equals(tagName)) {
                config.setLdapURL(tagValue);
            } else if ("LdapGenericSearchUser".equals(tagName)) {
                config.setLdapGenericSearchUser(tagValue);
            } else if ("LdapGenericSearchPassword".equals(tagName)) {
                config.setLdapGenericSearchPassword(tagValue);
            } else if ("ReturnedGenericUser".equals(tagName)) {
                config.setReturnedGenericUser(tagValue);
            } else if ("ReturnedGenericPassword".equals(tagName)) {
                config.setReturnedGenericPassword(tagValue);
            } else if ("LdapUpdateUserAssignments".equals(tagName)) {
                // The second argument is the fallback passed to ConfigTool: false here, but true
                // for LdapConnectWithDN.
                config.setLdapUpdateUserAssignments(ConfigTool.readBool(tagValue, false));
            } else if ("LdapQueryIsMemberOfLago".equals(tagName)) {
                config.setLdapQueryIsMemberOfLago(tagValue);
            } else if ("LdapQueryGetUserGroups".equals(tagName)) {
                config.setLdapQueryGetUserGroups(tagValue);
            } else if ("LdapBaseDN".equals(tagName)) {
                config.setLdapBaseDN(tagValue);
            } else if ("LdapQueryGetUserDN".equals(tagName)) {
                config.setLdapQueryGetUserDN(tagValue);
            } else if ("LdapConnectWithDN".equals(tagName)) {
                config.setLdapConnectWithDN(ConfigTool.readBool(tagValue, true));
            } else if ("LdapTimeout".equals(tagName)) {
                // A timeout that falls back to 0 skips the backup-URL rules in
                // checkBaseMandatoryFields.
                config.setLdapTimeout(ConfigTool.readInt(tagValue, 0));
            } else if ("LdapBackupURL".equals(tagName)) {
                config.setLdapBackupURL(tagValue);
            } else if ("LdapFallbackDuration".equals(tagName)) {
                config.setLdapFallbackDuration(ConfigTool.readInt(tagValue, 0));

            }
        }
    }

    /**
     * Any ComoException, whether from reading the tags or from CatTypesFinder, is swallowed,
     * leaving the assignments as they were on the config.
     */
    private void loadCatTypeAssignments(IAccessor accessor, AuthConfig config, String configurationName) throws ComoException {
        String[] tags = null;

        Logger.APPLICATION.trace("Load catalog type assignments settings");
        try {
            tags = accessor.getTags(configurationName, "CatTypeAssignments");
            fillCatTypeAssignments(tags, config);
        } catch (ComoException e) {
            // errors while loading this optional section are ignored
        }
    }

    /**
     * Collects the name/value pairs into a map, where a repeated name keeps its last value. It
     * then hands the map and the config to CatTypesFinder, which works on the loader's SQLAccess.
     * A null array still passes an empty map to the finder.
     */
    private void fillCatTypeAssignments(String[] tags, AuthConfig config) throws ComoException {
        String tagName = null;
        String tagValue = null;
        Map<String, String> assignments = null;
        CatTypesFinder finder = null;

        assignments = new HashMap<String, String>();
        finder = new CatTypesFinder(sqlAccess);

        for (int i = 0; tags != null && i < tags.length; i += 2) {
            tagName = tags[i];
            tagValue = tags[i + 1];
            assignments.put(tagName, tagValue);
        }
        finder.find(assignments, config);
    }

    /**
     * Each check throws a logged CONFIGURATION_ERROR on the first failure, so only the first
     * missing property is reported.
     */
    private void checkBaseMandatoryFields(AuthConfig config) throws ComoException {
        Logger.APPLICATION.trace("Checking base mandatory fields... ");
        isExist("LdapGroupPrefix", config.getLdapGroupPrefix());
        isExist("LdapURL", config.getLdapURL());
        isExist("LdapBaseDN", config.getLdapBaseDN());
        isExist("LdapQueryIsMemberOfLago", config.getLdapQueryIsMemberOfLago());
        isExist("LdapQueryGetUserGroups", config.getLdapQueryGetUserGroups());
        isExist("LdapQueryGetUserDN", config.getLdapQueryGetUserDN());
        if (config.getReturnedGenericUser() != null && config.getReturnedGenericUser().length() > 0
                && (config.getReturnedGenericPassword() == null || config.getReturnedGenericPassword().isEmpty())) {
            ComoException ex = new ComoException("The generic user is specified, but the password is missing",
                    ErrorType.CONFIGURATION_ERROR);
            Logger.APPLICATION.error(ex);
            throw ex;
        }
        // with a timeout set, a backup URL and a minimum fallback duration are required
        if (config.getLdapTimeout() > 0) {
            isExist("LdapBackupURL", config.getLdapBackupURL());
            if (config.getLdapFallbackDuration() < 1) {
                ComoException ex = new ComoException("LDAP backup URL defined without fallback duration.",
                        ErrorType.CONFIGURATION_ERROR);
                Logger.APPLICATION.error(ex);
                throw ex;
            }

        }

        Logger.APPLICATION.log("Checking base mandatory fields... finished. Status OK.");
    }

    /**
     * Rejects only null and the empty string, so a value made of spaces passes. Being protected
     * and non-final, subclasses can reuse or override the rule.
     */
    protected void isExist(String name, String value) throws ComoException {
        if (value == null || value.isEmpty()) {
            ComoException error;
            error = new ComoException("Property " + name + " is not set. Please check the central config section.",
                    ErrorType.CONFIGURATION_ERROR);
            Logger.APPLICATION.error(error);
            throw error;
        }
    }

}
