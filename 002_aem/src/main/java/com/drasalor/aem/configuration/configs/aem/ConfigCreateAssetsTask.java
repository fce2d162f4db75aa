/*
 * Holds the settings of an asset creation task as a mutable bean filled through setters, and
 * validates them in checkMandatoryProperties. A map of feature flags decides which settings are
 * required. The isXxxEnabled methods read that map, and the check calls them to add conditional
 * requirements for cluster mapping, hierarchy assignment, base search path, color code filter and
 * invalid asset filter. The flags therefore need to be set before the check runs: while they are
 * null, every flag reads as off and no conditional requirement applies. The hierarchy assignment
 * mode is the one setter that converts its input, mapping text to an enum and falling back to a
 * default on failure.
 */
package com.drasalor.aem.configuration.configs.aem;

import com.drasalor.aem.configuration.ConfigurationTools;
import com.drasalor.common.tools.logging.Logger;

import java.util.List;
import java.util.Map;

public class ConfigCreateAssetsTask {
  /**
   * Plain boolean that defaults to false; checkMandatoryProperties never reads it.
   */
  private boolean disabled;

  /**
   * Boxed so that an unset interval stays null, which the check reports as missing instead of
   * treating it as zero.
   */
  private Integer pullInterval;
  private String projectTypeId;
  private String workflowId;
  private String statusId;
  private Map<String, String> assetTypes;
  /**
   * Neither this map nor rootSearchPath is checked by checkMandatoryProperties, so both may still
   * be null after validation.
   */
  private Map<String, String> attributes;
  private String assetTypePropertyName;
  private String baseSearchPath;
  private String assetMetadataBasePath;
  private List<String> assetFormatsToImport;
  private String colorCodeFilterAttribute;
  private List<String> colorCodeFilterAllowedValues;
  private String assetHierarchyRootNode;
  private String assetHierarchyPathAttribute;
  /**
   * Stored as an enum and assigned only by the string setter below, so it stays null until that
   * setter is called.
   */
  private AssetHierarchyAssignmentMode assetHierarchyAssignmentMode;
  private String articleAssignmentMetadataField;
  private String articleAssignmentArticleProperty;
  private String rootSearchPath;
  private Map<String, ClusterMappingConfiguration> clusterMapping;
  /**
   * Maps a flag name to on or off; a name missing from the map counts as false in every
   * isXxxEnabled method.
   */
  private Map<String, Boolean> featureFlags;
  private String invalidAssetFilterAttribute;

  /**
   * Marker text passed to the checks for maps and lists, which have no single string value: the
   * check gets this marker when the field is set and null when it is not.
   */
  private static final String EXISTS = "exists";
  private static final String FEATURE_FLAG_DOESNT_EXIST_MESSAGE = "Feature flags are not set";
  private boolean trackDetails = false;

  /**
   * Passes each required setting to ConfigurationTools as a string, or null when it is unset, with
   * objectName handed unchanged to every call. Unconditional requirements come first, then
   * flag-dependent ones. If featureFlags is null, each of the five flag reads below logs the
   * missing-flags error and returns false, so only the unconditional checks apply.
   */
  public void checkMandatoryProperties(String objectName) {
    // For this and the other map and list fields only nullness matters, so an empty map or list
    // still sends EXISTS.
    ConfigurationTools.checkTaskMandatoryProperty(objectName, ConfigAEMProperties.FEATURE_FLAGS.getPropertyName(), this.featureFlags != null ? EXISTS : null);
    // The number is sent as text, e.g. 300 becomes "300"; zero also counts as set because only
    // null maps to null.
    ConfigurationTools.checkTaskMandatoryProperty(objectName, ConfigAEMProperties.PULL_INTERVAL.getPropertyName(), this.pullInterval != null ? String.valueOf(this.pullInterval) : null);
    ConfigurationTools.checkConfigurationMandatoryProperty(objectName, ConfigAEMProperties.ASSET_TYPES.getPropertyName(), this.assetTypes != null ? EXISTS : null);
    // String settings are passed as they are, so an empty string reaches the helper unchanged.
    ConfigurationTools.checkConfigurationMandatoryProperty(objectName, ConfigAEMProperties.PROJECT_TYPE_ID.getPropertyName(), this.projectTypeId);
    ConfigurationTools.checkConfigurationMandatoryProperty(objectName, ConfigAEMProperties.WORKFLOW_ID.getPropertyName(), this.workflowId);
    ConfigurationTools.checkConfigurationMandatoryProperty(objectName, ConfigAEMProperties.STATUS_ID.getPropertyName(), this.statusId);
    ConfigurationTools.checkConfigurationMandatoryProperty(objectName, ConfigAEMProperties.ASSET_TYPE_PROPERTY_NAME.getPropertyName(), this.assetTypePropertyName);
    ConfigurationTools.checkConfigurationMandatoryProperty(objectName, ConfigAEMProperties.ASSET_METADATA_BASE_PATH.getPropertyName(), this.assetMetadataBasePath);
    ConfigurationTools.checkTaskMandatoryProperty(objectName, ConfigAEMProperties.ASSET_FORMATS_TO_IMPORT.getPropertyName(), this.assetFormatsToImport != null ? EXISTS : null);
    ConfigurationTools.checkConfigurationMandatoryProperty(objectName, ConfigAEMProperties.ARTICLE_ASSIGNMENT_METADATA_FIELD.getPropertyName(), this.articleAssignmentMetadataField);
    ConfigurationTools.checkConfigurationMandatoryProperty(objectName, ConfigAEMProperties.ARTICLE_ASSIGNMENT_METADATA_PROPERTY.getPropertyName(), this.articleAssignmentArticleProperty);

    // Cluster mapping is required only when the cluster handling flag is true.
    if (this.isClusterHandlingEnabled()) {
      ConfigurationTools.checkTaskMandatoryProperty(objectName, ConfigAEMProperties.CLUSTER_MAPPING.getPropertyName(), this.clusterMapping != null ? EXISTS : null);
    }

    if (this.isAssetHierarchyAssignmentEnabled()) {
      ConfigurationTools.checkConfigurationMandatoryProperty(objectName, ConfigAEMProperties.ASSET_PATH_HIERARCHY_ROOT_NODE.getPropertyName(), this.assetHierarchyRootNode);
      ConfigurationTools.checkConfigurationMandatoryProperty(objectName, ConfigAEMProperties.ASSET_HIERARCHY_PATH_ATTRIBUTE.getPropertyName(), this.assetHierarchyPathAttribute);
      // The enum is turned back into its configuration value. The mode is null here only if the
      // setter was never called, because that setter always assigns a mode.
      ConfigurationTools.checkConfigurationMandatoryProperty(objectName, ConfigAEMProperties.ASSET_HIERARCHY_ASSIGNMENT_MODE.getPropertyName(), this.assetHierarchyAssignmentMode != null ? this.assetHierarchyAssignmentMode.getValue() : null);
    }

    // Required only for deactivation without cluster handling: flags {deactivation true, cluster
    // false} require it, while {deactivation true, cluster true} or deactivation false skip it.
    // With deactivation false, the && stops before the cluster flag is read.
    if (this.isAssetDeactivationEnabled() && !this.isClusterHandlingEnabled()) {
      ConfigurationTools.checkConfigurationMandatoryProperty(objectName, ConfigAEMProperties.BASE_SEARCH_PATH.getPropertyName(), this.baseSearchPath);
    }

    // The allowed values list and the attribute it filters on are required together.
    if (this.isColorCodeFilterEnabled()) {
      ConfigurationTools.checkTaskMandatoryProperty(objectName, ConfigAEMProperties.COLOR_CODE_FILTER_ALLOWED_VALUES.getPropertyName(), this.colorCodeFilterAllowedValues != null ? EXISTS : null);
      ConfigurationTools.checkConfigurationMandatoryProperty(objectName, ConfigAEMProperties.COLOR_CODE_FILTER_ATTRIBUTE.getPropertyName(), this.colorCodeFilterAttribute);
    }

    if (this.isInvalidAssetFilterEnabled()) {
      ConfigurationTools.checkConfigurationMandatoryProperty(objectName, ConfigAEMProperties.INVALID_ASSET_FILTER_ATTRIBUTE.getPropertyName(), this.invalidAssetFilterAttribute);
    }
  }

  public Integer getPullInterval() {
    return pullInterval;
  }

  public void setPullInterval(Integer pullInterval) {
    this.pullInterval = pullInterval;
  }

  /**
   * Collection getters such as this one return the stored object itself, so a caller's changes to
   * it show up in this task.
   */
  public Map<String, String> getAttributes() {
    return attributes;
  }

  public void setAttributes(Map<String, String> attributes) {
    this.attributes = attributes;
  }

  public Map<String, String> getAssetTypes() {
    return assetTypes;
  }

  /**
   * Stores the caller's map without copying, so later changes the caller makes to it are seen
   * here.
   */
  public void setAssetTypes(Map<String, String> assetTypes) {
    this.assetTypes = assetTypes;
  }

  public String getProjectTypeId() {
    return projectTypeId;
  }

  public void setProjectTypeId(String projectTypeId) {
    this.projectTypeId = projectTypeId;
  }

  public String getWorkflowId() {
    return workflowId;
  }

  public void setWorkflowId(String workflowId) {
    this.workflowId = workflowId;
  }

  public String getStatusId() {
    return statusId;
  }

  public void setStatusId(String statusId) {
    this.statusId = statusId;
  }

  public boolean isDisabled() {
    return disabled;
  }

  public void setDisabled(boolean disabled) {
    this.disabled = disabled;
  }

  public String getAssetTypePropertyName() {
    return assetTypePropertyName;
  }

  public void setAssetTypePropertyName(String assetTypePropertyName) {
    this.assetTypePropertyName = assetTypePropertyName;
  }

  public String getBaseSearchPath() {
    return baseSearchPath;
  }

  public void setBaseSearchPath(String baseSearchPath) {
    this.baseSearchPath = baseSearchPath;
  }

  public String getAssetMetadataBasePath() {
    return assetMetadataBasePath;
  }

  public void setAssetMetadataBasePath(String assetMetadataBasePath) {
    this.assetMetadataBasePath = assetMetadataBasePath;
  }

  public List<String> getAssetFormatsToImport() {
    return assetFormatsToImport;
  }

  public void setAssetFormatsToImport(List<String> assetFormatsToImport) {
    this.assetFormatsToImport = assetFormatsToImport;
  }

  public String getColorCodeFilterAttribute() {
    return colorCodeFilterAttribute;
  }

  public void setColorCodeFilterAttribute(String colorCodeFilterAttribute) {
    this.colorCodeFilterAttribute = colorCodeFilterAttribute;
  }

  public List<String> getColorCodeFilterAllowedValues() {
    return colorCodeFilterAllowedValues;
  }

  public void setColorCodeFilterAllowedValues(List<String> colorCodeFilterAllowedValues) {
    this.colorCodeFilterAllowedValues = colorCodeFilterAllowedValues;
  }

  public String getAssetHierarchyRootNode() {
    return assetHierarchyRootNode;
  }

  public void setAssetHierarchyRootNode(String assetHierarchyRootNode) {
    this.assetHierarchyRootNode = assetHierarchyRootNode;
  }

  public String getAssetHierarchyPathAttribute() {
    return assetHierarchyPathAttribute;
  }

  public void setAssetHierarchyPathAttribute(String assetHierarchyPathAttribute) {
    this.assetHierarchyPathAttribute = assetHierarchyPathAttribute;
  }

  public AssetHierarchyAssignmentMode getAssetHierarchyAssignmentMode() {
    return assetHierarchyAssignmentMode;
  }

  /**
   * Takes the mode's configuration value or the enum constant name as text. valueOf needs the
   * exact, case-sensitive name. Null or an
   * unknown name throws; the error is logged and the mode falls back to COMMODITY_GROUP. After
   * this setter runs, the mode is therefore never null.
   */
  public void setAssetHierarchyAssignmentMode(String assetHierarchyAssignmentMode) {
    // Matches first on each mode's configuration value, then on the constant name.
    try {
      // The comparison is an exact, case-sensitive equals against getValue(). The first match wins
      // and returns, skipping valueOf.
      for (AssetHierarchyAssignmentMode mode : AssetHierarchyAssignmentMode.values()) {
        if (mode.getValue().equals(assetHierarchyAssignmentMode)) {
          this.assetHierarchyAssignmentMode = mode;
          return;
        }
      }
      // Reached only when the text equals no configuration value. Text that still equals a
      // constant name is accepted here.
      this.assetHierarchyAssignmentMode = AssetHierarchyAssignmentMode.valueOf(assetHierarchyAssignmentMode);
    } catch (Exception ex) {
      // Logs the exception message first and then the fallback notice, so a bad value produces two
      // error lines.
      Logger.APPLICATION.error(ex.getMessage());

      Logger.APPLICATION.error("Error configuring Asset Hierarchy Assignment Mode defaulting to Commodity Group");
      this.assetHierarchyAssignmentMode = AssetHierarchyAssignmentMode.COMMODITY_GROUP;
    }
  }

  public String getArticleAssignmentMetadataField() {
    return articleAssignmentMetadataField;
  }

  public void setArticleAssignmentMetadataField(String articleAssignmentMetadataField) {
    this.articleAssignmentMetadataField = articleAssignmentMetadataField;
  }

  public String getArticleAssignmentArticleProperty() {
    return articleAssignmentArticleProperty;
  }

  public void setArticleAssignmentArticleProperty(String articleAssignmentArticleProperty) {
    this.articleAssignmentArticleProperty = articleAssignmentArticleProperty;
  }

  public String getRootSearchPath() {
    return rootSearchPath;
  }

  public void setRootSearchPath(String rootSearchPath) {
    this.rootSearchPath = rootSearchPath;
  }

  /**
   * A missing key gives false. A null map does not throw: it logs the missing-flags error on every
   * call and returns false. The other four flag readers below follow the same pattern with their
   * own key.
   */
  public boolean isClusterHandlingEnabled() {
    if (this.featureFlags != null) {
      return featureFlags.getOrDefault(ConfigAEMProperties.CLUSTER_HANDLING_ENABLED.getPropertyName(), false);
    } else {
      Logger.APPLICATION.error(FEATURE_FLAG_DOESNT_EXIST_MESSAGE);
      return false;
    }
  }

  /**
   * Same pattern; gates the hierarchy root node, path attribute and mode checks.
   */
  public boolean isAssetHierarchyAssignmentEnabled() {
    if (this.featureFlags != null) {
      return featureFlags.getOrDefault(ConfigAEMProperties.ASSET_HIERARCHY_ASSIGNMENT_ENABLED.getPropertyName(), false);
    } else {
      Logger.APPLICATION.error(FEATURE_FLAG_DOESNT_EXIST_MESSAGE);
      return false;
    }
  }

  /**
   * Same pattern; it matters to the check only when cluster handling is off, where it makes the
   * base search path required.
   */
  public boolean isAssetDeactivationEnabled() {
    if (this.featureFlags != null) {
      return featureFlags.getOrDefault(ConfigAEMProperties.ASSET_DEACTIVATION_ENABLED.getPropertyName(), false);
    } else {
      Logger.APPLICATION.error(FEATURE_FLAG_DOESNT_EXIST_MESSAGE);
      return false;
    }
  }

  /**
   * Same pattern; gates the color code attribute and allowed values checks.
   */
  public boolean isColorCodeFilterEnabled() {
    if (this.featureFlags != null) {
      return featureFlags.getOrDefault(ConfigAEMProperties.COLOR_CODE_FILTER_ENABLED.getPropertyName(), false);
    } else {
      Logger.APPLICATION.error(FEATURE_FLAG_DOESNT_EXIST_MESSAGE);
      return false;
    }
  }

  /**
   * Same pattern; gates the invalid asset filter attribute check.
   */
  public boolean isInvalidAssetFilterEnabled() {
    if (this.featureFlags != null) {
      return featureFlags.getOrDefault(ConfigAEMProperties.INVALID_ASSET_FILTER_ENABLED.getPropertyName(), false);
    } else {
      Logger.APPLICATION.error(FEATURE_FLAG_DOESNT_EXIST_MESSAGE);
      return false;
    }
  }

  public Map<String, ClusterMappingConfiguration> getClusterMapping() {
    return clusterMapping;
  }

  public void setClusterMapping(Map<String, ClusterMappingConfiguration> clusterMapping) {
    this.clusterMapping = clusterMapping;
  }

  public String getInvalidAssetFilterAttribute() {
    return invalidAssetFilterAttribute;
  }

  public void setInvalidAssetFilterAttribute(String invalidAssetFilterAttribute) {
    this.invalidAssetFilterAttribute = invalidAssetFilterAttribute;
  }

  public Map<String, Boolean> getFeatureFlags() {
    return featureFlags;
  }

  /**
   * Set this before calling checkMandatoryProperties or any isXxxEnabled method. While it is null,
   * those methods log an error and report every flag as off.
   */
  public void setFeatureFlags(Map<String, Boolean> featureFlags) {
    this.featureFlags = featureFlags;
  }

  public boolean isTrackDetails() {
    return trackDetails;
  }

  public void setTrackDetails(boolean trackDetails) {
    this.trackDetails = trackDetails;
  }
}
