/*
 * Maps each AEM configuration setting to the property name it uses as text, which getPropertyName
 * returns. The constant names do not always match the text. For example,
 * ASSET_PATH_HIERARCHY_ROOT_NODE uses "assetHierarchyRootNode" and
 * ARTICLE_ASSIGNMENT_METADATA_PROPERTY uses "articleAssignmentArticleProperty", so lookups must go
 * by the returned string.
 */
package com.drasalor.aem.configuration.configs.aem;

public enum ConfigAEMProperties {
	PULL_INTERVAL("pullInterval"),
	ASSET_TYPES("assetTypes"),
	PROJECT_TYPE_ID("projectTypeId"),
	WORKFLOW_ID("workflowId"),
	STATUS_ID("statusId"),
	ASSET_TYPE_PROPERTY_NAME("assetTypePropertyName"),
	COLOR_CODE_FILTER_ATTRIBUTE("colorCodeFilterAttribute"),
	ASSET_METADATA_BASE_PATH("assetMetadataBasePath"),
	ASSET_FORMATS_TO_IMPORT("assetFormatsToImport"),
	COLOR_CODE_FILTER_ALLOWED_VALUES("colorCodeFilterAllowedValues"),
	ASSET_PATH_HIERARCHY_ROOT_NODE("assetHierarchyRootNode"),
	ASSET_HIERARCHY_PATH_ATTRIBUTE("assetHierarchyPathAttribute"),
	ASSET_HIERARCHY_ASSIGNMENT_MODE("assetHierarchyAssignmentMode"),
	ARTICLE_ASSIGNMENT_METADATA_FIELD("articleAssignmentMetadataField"),
	ARTICLE_ASSIGNMENT_METADATA_PROPERTY("articleAssignmentArticleProperty"),
	ROOT_SEARCH_PATH("rootSearchPath"),
	BASE_SEARCH_PATH("baseSearchPath"),
	CLUSTER_HANDLING_ENABLED("clusterHandlingEnabled"),
	CLUSTER_MAPPING("clusterMapping"),
	ASSET_HIERARCHY_ASSIGNMENT_ENABLED("assetHierarchyAssignmentEnabled"),
	ASSET_DEACTIVATION_ENABLED("assetDeactivationEnabled"),
	COLOR_CODE_FILTER_ENABLED("colorCodeFilterEnabled"),
	INVALID_ASSET_FILTER_ENABLED("invalidAssetFilterEnabled"),
	FEATURE_FLAGS("featureFlags"),
	INVALID_ASSET_FILTER_ATTRIBUTE("invalidAssetFilterAttribute");

    /**
     * Set only in the constructor, so each constant's name is fixed for its lifetime.
     */
    private String propertyName;

    private ConfigAEMProperties(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getPropertyName() {
        return this.propertyName;
    }
}
