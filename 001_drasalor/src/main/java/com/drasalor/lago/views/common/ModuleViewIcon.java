/*
 * Names the icons module views use, from tree and filter icons to status, mode and toggle states;
 * getEnum turns an icon name back into its constant.
 */
package com.drasalor.lago.views.common;

public enum ModuleViewIcon
{
    MAIN_ICON,
    TREE_DATABASE,
    TREE_AUTOMAT_JOBS,
    TREE_USERS,
    TREE_LFS,
    TREE_MEMORY,
    TREE_TRANSFER,
    TREE_LOGGING,
    TREE_ASSET_PROCESSOR,
    TREE_PERMISSIONS_WORKFLOW,
    TREE_PRODUCT_PROJECT,
    TREE_REPORTING_ANALYSIS,
    TREE_EXPORT,
    TREE_SYSTEM_CONFIGURATION,
    TREE_IMPORT_EXPORT,
    FILTER_CLUSTER,
    FILTER_SEARCH,
    ASSET_SERVER,
    HOTFOLDER_CONFIG,
    TASK,
    SERVLET,
    TREE_TASK_CHAIN,
    INFO,
    WARNING,
    QUESTION,
    ERROR,
    ALL_PROJECTS,
    LAST_OPENED,
    SEARCH,
    CAMPAIGNS,
    TASKS,
    EYE_16,
    PENCIL_16,
    PENCIL_WITH_STRIKE_16,
    MULTIPLE_VARIANTS_16,
    FOLDER_16,
    EMPTY_VARIANTS_16,
    EYE_ON,
    EYE_OFF,
    EYE_PARTLY_ON,
    EDIT_ON,
    EDIT_OFF,
    EDIT_PARTLY_ON,
    VARIANT_DISBAND_OFF,
    VARIANT_DISBAND_ON,
    PLANING_MODE,
    VARIANT_MODE,
    STORE_MODE,
    DOCUMENTS,
    CORRECTION_CHECKED,
    CERTIFIED_DOCUMENT,
    TREE_ASSETS,
    TREE_DOWNLOAD,
    TREE_ORDER_LIST,
    TREE_IMPORT_JOBS,
    TREE_DOWNLOAD_ORDERS,
    TREE_KEYWORDS,
    TREE_ARTICLE,
    TREE_ELEMENT,
    TREE_VARIANTS,
    TREE_SHOPS,
    DELETE;

    /**
     * Filled on the first getEnum call, so later lookups reuse one array instead of values()
     * returning a new copy each time.
     */
    private static ModuleViewIcon[] enums;

    public static ModuleViewIcon getEnum(String value)
    {
        if (enums == null)
            enums = values();

        for (int i = 0; i < enums.length; i++)
        {
            // Exact, case-sensitive match on the constant name; an unknown or null value matches
            // nothing and returns null instead of throwing as valueOf would.
            if (enums[i].name().equals(value))
                return enums[i];
        }
        return null;
    }
}
