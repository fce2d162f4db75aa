/*
 * Holds the string prefixes and fixed names used to build and parse tree node ids in the shared
 * navigation view. Ids are built by IConfigurationModel.createId from a prefix and a key. The
 * parsing helpers expect exactly one separator character after the prefix and strip prefix length
 * plus one characters. The convertTo methods return the remainder as an int only when it is all
 * digits, and 0 otherwise. Root-node checks compare the key with ENodes constant names.
 */
package com.drasalor.lago.views.shared;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.lago.views.tree.ENodes;

import org.apache.commons.lang3.StringUtils;

public enum SharedNavigationNamespaces {
    NODE_SEARCH_FOLDER(
            "NODE_SEARCH_FOLDER"),
    SEARCH_FOLDER_PREFIX("SF"),
    NODE_JOBS(
            "NODE_JOBS"),
    NODE_JOBS_SEARCH_FOLDER_PREFIX(
            "Job_Search"),

    NODE_VARIANT_GROUP(
            "Variant_group"),

    VARIANT_GROUP_PREFIX("VGRP"),
    CAMPAIGN_PREFIX("CMPGN"),
    STORE_PREFIX(
            "STORE"),
    NODE_ARTICLE_SEARCH_SECTION("ARTICLE_SEARCH_SECTION"),
    PIM_FIND_ARTICLE_PREFIX("SART"),
    PIM_FIND_ELEMENT_PREFIX("ELEMENT_SF");

    private String             value         = "";
    /**
     * Accepts only unsigned digit runs, so a key part such as "-5" or "12a" converts to 0.
     */
    private static final String MATCH_PATTERN = "\\d+";

    private SharedNavigationNamespaces (String value) {
        // Each constant's value passes through this check when the enum is initialised.
        SafeGuard.notEmptyString(value);
        this.value = value;
    }

    public String getValue () {
        return value;
    }

    public static String getJobSearchFolderNodeId (int key) {
        return IConfigurationModel
                .createId(NODE_JOBS_SEARCH_FOLDER_PREFIX.getValue(),
                        Integer.toString(key));
    }

    public static String getSearchFolderNodeId (int key) {
        return IConfigurationModel.createId(SEARCH_FOLDER_PREFIX.getValue(),
                Integer.toString(key));
    }

    public static boolean isSearchFolderNodeId (String key) {
        // A plain prefix test: any key starting with "SF" matches, and a null key throws
        // NullPointerException.
        return key.startsWith(SEARCH_FOLDER_PREFIX.getValue());
    }

    public static boolean isFindArticleFolderNodeId (String key) {
        return key.startsWith(PIM_FIND_ARTICLE_PREFIX.getValue());
    }

    public static boolean isFindElementFolderNodeId (String key) {
        return key.startsWith(PIM_FIND_ELEMENT_PREFIX.getValue())
                || key.startsWith(PIM_FIND_ELEMENT_PREFIX.value);
    }

    public static String getCampaignNodeId (int key) {
        return IConfigurationModel.createId(CAMPAIGN_PREFIX.getValue(),
                Integer.toString(key));
    }

    public static String getPimFindArticleNodeId (int key) {
        return IConfigurationModel.createId(PIM_FIND_ARTICLE_PREFIX.getValue(),
                Integer.toString(key));
    }

    public static String getPimFindElementNodeId (int key) {
        return IConfigurationModel.createId(PIM_FIND_ELEMENT_PREFIX.getValue(),
                Integer.toString(key));
    }

    public static boolean isCampaigNodeId (String key) {
        return key.startsWith(CAMPAIGN_PREFIX.getValue());
    }

    public static String getJobSearchFolderKey (String key) {
        if (key == null || key.isEmpty()) {
            return "";
        }
        // Strips 11 characters ("Job_Search" plus one separator). For example, "Job_Search" +
        // separator + "42" gives "42". A non-empty key shorter than 11 characters throws
        // StringIndexOutOfBoundsException.
        return key.substring(
                NODE_JOBS_SEARCH_FOLDER_PREFIX.getValue().length() + 1);
    }

    public static String getSearchFolderKey (String key) {
        if (key == null || key.isEmpty()) {
            return "";
        }
        // Strips 3 characters ("SF" plus one separator). A non-empty key shorter than that throws.
        return key.substring(SEARCH_FOLDER_PREFIX.getValue().length() + 1);
    }

    public static String getCampaignKey (String key) {
        if (key == null || key.isEmpty()) {
            return "";
        }
        return key.substring(CAMPAIGN_PREFIX.getValue().length() + 1);
    }

    public static int convertToSearchFolderKey (String key) {
        // Worked case: "SF" + separator + "17" gives "17" and then 17. A key part of "abc" gives
        // 0, and a null or empty key also gives 0.
        String searchFolderKey = getSearchFolderKey(key);
        if (!StringUtils.isEmpty(searchFolderKey)
                && searchFolderKey.matches(MATCH_PATTERN)) {
            return Integer.parseInt(searchFolderKey);
        }
        return 0;
    }

    public static int convertToFindArticleFolderKey (String key) {
        // Parses with the article prefix ("SART", 5 characters stripped), not the search-folder
        // prefix.
        String searchFolderKey = getArticleSearchFolderKey(key);
        if (!StringUtils.isEmpty(searchFolderKey)
                && searchFolderKey.matches(MATCH_PATTERN)) {
            return Integer.parseInt(searchFolderKey);
        }
        return 0;
    }

    public static int convertToCampaignKey (String key) {
        String campaignFolderKey = getCampaignKey(key);
        if (!StringUtils.isEmpty(campaignFolderKey)
                && campaignFolderKey.matches(MATCH_PATTERN)) {
            return Integer.parseInt(campaignFolderKey);
        }
        return 0;
    }

    public static boolean isSearchFolderRootNode (String key) {
        // Safe on null, because the constant name is the receiver of equals.
        return ENodes.SEARCH_SECTION.name().equals(key);
    }

    public static boolean isArticleSearchFolderRootNode (String key) {
        return ENodes.ROOT_FIND_ARTICLE_SECTION.name().equals(key);
    }

    public static boolean isElementSearchFolderRootNode (String key) {
        return ENodes.ROOT_FIND_ELEMENT_SECTION.name().equals(key);
    }

    public static String getArticleSearchFolderKey (String key) {
        if (key == null || key.isEmpty()) {
            return "";
        }
        return key
                .substring(PIM_FIND_ARTICLE_PREFIX.getValue().length() + 1);
    }

    public static boolean isCampaignRootNode (String key) {
        return ENodes.ROOT_CAMPAIGNS.name().equals(key);
    }

    public static boolean isVariantGroupRootNode (String key) {
        return ENodes.ROOT_PROJECT_VARIANT_GROUPS.name().equals(key);
    }

    public static boolean isVariantGroupNode (String key) {
        return key.startsWith(NODE_VARIANT_GROUP.getValue());
    }

    public static String getVariantGroupKey (String key) {
        if (key == null || key.isEmpty()) {
            return "";
        }
        // Expects "Variant_group_hir" (17 characters) plus one more character before the key, so
        // 18 characters are removed. A non-empty key shorter than 18 characters throws
        // StringIndexOutOfBoundsException.
        String keyVal = NODE_VARIANT_GROUP.getValue() + "_hir";
        return key.substring(keyVal.length() + 1);
    }

    public static String getVariantGroupNodeId (int key) {
        return IConfigurationModel.createId(NODE_VARIANT_GROUP.getValue(),
                Integer.toString(key));
    }

    /**
     * The string key is passed to createId unchanged, with no numeric conversion.
     */
    public static String getVariantGroupNodeId (String key) {
        return IConfigurationModel.createId(NODE_VARIANT_GROUP.getValue(), key);
    }

    public static String getStoreNodeId (String key) {
        return IConfigurationModel.createId(STORE_PREFIX.getValue(), key);
    }

    public static int convertToVariantGroupKey (String key) {
        // Uses the 18-character stripping of getVariantGroupKey, then the same digits-only rule,
        // so a non-numeric remainder gives 0.
        String campaignFolderKey = getVariantGroupKey(key);
        if (!StringUtils.isEmpty(campaignFolderKey)
                && campaignFolderKey.matches(MATCH_PATTERN)) {
            return Integer.parseInt(campaignFolderKey);
        }
        return 0;
    }
}
