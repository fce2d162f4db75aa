/*
 * Holds the known user configuration names as constants and builds further names at run time for
 * per-object context settings. getEnum first matches a name against the fixed set. It then accepts
 * any name whose text before the first underscore is one of two context prefixes, and returns a
 * new instance for it. createConfigName builds such names as prefix, underscore and key. Instances
 * built at run time are not the shared constants, so a reference comparison with a constant fails
 * for them.
 */
package com.drasalor.lago.model.enums;

import com.drasalor.common.rules.ContextID;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.Set;

/**
 * This enum describes the different configurations a user can have.
 * 
 * 
 */
public class UserConfigNameEnum
{

    /**
     * NONE is left out of the lookup set, so getEnum("") never returns it: "" splits into one
     * empty part, matches no context prefix, and throws.
     */
    public final static UserConfigNameEnum NONE = new UserConfigNameEnum("");
    public final static UserConfigNameEnum STANDARD = new UserConfigNameEnum("Standard");
    public final static UserConfigNameEnum PROPERTIES_DATA_CONFIGURATION = new UserConfigNameEnum("PropertiesDataConfiguration");
    public final static UserConfigNameEnum WEB_PROOF = new UserConfigNameEnum("WEB_PROOF");
    public final static UserConfigNameEnum WEB_SHARED = new UserConfigNameEnum("WEB_SHARED");

    public final static UserConfigNameEnum LAUNCHER_USER_SETTINGS = new UserConfigNameEnum("LauncherUserSettings");
    public final static UserConfigNameEnum PIM = new UserConfigNameEnum("PIM");
    public final static UserConfigNameEnum COMPONENT_PICKUP_USER_SETTINGS = new UserConfigNameEnum("ComponentPickupUserSettings");
    public final static UserConfigNameEnum USER_SETTINGS = new UserConfigNameEnum("UserSettings");
    public final static UserConfigNameEnum WEB_HISTORY = new UserConfigNameEnum("WebHistory");
    public final static UserConfigNameEnum WEB_MONITOR = new UserConfigNameEnum("WebMonitor");
    public final static UserConfigNameEnum WHITEBOARD = new UserConfigNameEnum("WHITEBOARD");
    public final static UserConfigNameEnum WEB_TEXT = new UserConfigNameEnum("WebText");
    public final static UserConfigNameEnum LAST_ASSET_ORDER_VALUES = new UserConfigNameEnum("lastAssetOrderValues");
    public final static UserConfigNameEnum INTERACTION_CONFIG = new UserConfigNameEnum("InteractionConfig");
    public final static UserConfigNameEnum CMP_CREATION = new UserConfigNameEnum("CmpCreation");
    public final static UserConfigNameEnum JUNIT_XCG_CONFIG = new UserConfigNameEnum("JUnitXcg_Config");
    public final static UserConfigNameEnum ASSEMLY_BRIDGE_SETTINGS = new UserConfigNameEnum("AssemblyBridgeSettings");
    public final static UserConfigNameEnum HISTORY = new UserConfigNameEnum("History");
    public final static UserConfigNameEnum HISTORY_VIEW_CONFIGURATION = new UserConfigNameEnum("HISTORY_VIEW_CONFIGURATION");

    public final String value;

    private static final Set<UserConfigNameEnum> values = Set.of(
        STANDARD,
        PROPERTIES_DATA_CONFIGURATION,
        WEB_PROOF,
        WEB_SHARED,
        LAUNCHER_USER_SETTINGS,
        PIM,
        COMPONENT_PICKUP_USER_SETTINGS,
        USER_SETTINGS,
        WEB_HISTORY,
        WEB_MONITOR,
        WHITEBOARD,
        WEB_TEXT,
        LAST_ASSET_ORDER_VALUES,
        INTERACTION_CONFIG,
        CMP_CREATION,
        JUNIT_XCG_CONFIG,
        ASSEMLY_BRIDGE_SETTINGS,
        HISTORY,
        HISTORY_VIEW_CONFIGURATION);
    /**
     * The two context prefixes are kept out of values, so getEnum never returns these shared
     * instances. A name equal to a prefix, or a prefix followed by an underscore, comes back as a
     * new instance.
     */
    public final static UserConfigNameEnum ELEMENT_CONTEXT_SETTINGS = new UserConfigNameEnum("com.elements.automatation");
    public final static UserConfigNameEnum SHOP_ASSIGNMENTS_RULE_CONTEXT_SETTINGS = new UserConfigNameEnum("ShopAssignmentsRuleContentId");

    static private final String SEPARATOR = "_";

    /**
     * Static fields initialise in the order they appear, so this set must stay below the two
     * constants it lists; placed above them, Set.of would receive null and throw.
     */
    private static final Set<UserConfigNameEnum> contextValues = Set.of(
        ELEMENT_CONTEXT_SETTINGS,
        SHOP_ASSIGNMENTS_RULE_CONTEXT_SETTINGS);

    private UserConfigNameEnum(final String value)
    {
        this.value = value;
    }

    public static UserConfigNameEnum getEnum(final String value)
    {
        // The fixed names are checked before splitting, so names containing an underscore, such as
        // "JUnitXcg_Config", match here whole. A null value passes this loop and then throws
        // NullPointerException at the split.
        for (final UserConfigNameEnum configName : values)
        {
            if (configName.value.equals(value))
            {
                return configName;
            }
        }

        // For example, "com.elements.automatation_123" splits into "com.elements.automatation" and
        // "123", and the first part matches ELEMENT_CONTEXT_SETTINGS. A value made only of
        // underscores splits into an empty array and reaches the exception.
        String[] parts = value.split(SEPARATOR);
        if (parts != null)
        {
            if (parts.length > 0)
            {
                for (final UserConfigNameEnum configName : contextValues)
                {
                    if (configName.value.equals(parts[0]))
                    {
                        // The whole input, key included, becomes the new value, so names from
                        // createConfigName survive a round trip through getEnum.
                        return new UserConfigNameEnum(value);
                    }
                }
            }
        }
        // Unlike the short-code lookups, an unknown name here throws instead of returning null.
        throw new IllegalArgumentException("Invalid confuguration name value: " + value);
    }

    /**
     * Create special user config name depends on context type and context key.
     * Result config name have 'context type value' + '_' + 'context key value'.
     * For example, for Element Context Type, and element with id=123 we should get en config name 'com.elements.automatation_123'.
     * 
     * @param contextID
     * @param ktyKeyObj
     * @return result configuration name.
     */
    public static UserConfigNameEnum createConfigName(ContextID contextID, KtyKeyObj ktyKeyObj)
    {
        // With a null ktyKeyObj the result is the bare id, which getEnum later accepts only if the
        // id equals one of the two context prefixes.
        String retval = contextID.getId();

        if (ktyKeyObj != null)
        {
            // For example, an id "X" and a key 123 give "X_123".
            retval += SEPARATOR + ktyKeyObj.getKtykeyi();
        }

        return new UserConfigNameEnum(retval);
    }

}
