/*
 * Carries the fields a client can send to change an asset import job: the binary file name,
 * metadata, validity dates, flags, user fields, attributes, assignments and hierarchy paths. Every
 * field is optional in the schema and is held as an object type. A field the client leaves out
 * therefore stays null instead of becoming zero or false. The class only stores values. Its
 * getters and setters read and write each field directly, with no validation, parsing or copying,
 * so dates stay as the strings received and collections are shared with whoever set them.
 */
package com.drasalor.lago.link.v3.model.assetimport;

import com.drasalor.lago.link.common.model.BaseApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleIdApiModel;
import com.drasalor.lago.link.v3.model.element.ElementIdApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Map;

@Schema
public class AssetImportJobUpdateApiModel extends BaseApiModel {

  // file name of asset (only when updating the media binary)
  @Schema(description = "asset file name (required only to update the asset binary)", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  private String assetFileName;

  // optional parent asset import job key
  @Schema(description = "parent asset import job key", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  private Integer parentAssetImportJobKey;

  // asset workflow
  @Schema(description = "asset workflow id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  private String assetWorkflowId;

  // asset status
  @Schema(description = "asset status id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  private String assetStatusId;

  /**
   * Display name of the asset, kept apart from assetFileName, which names the binary.
   */
  @Schema(description = "asset name", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  private String assetName;

  /**
   * Free-text information about the asset, held as a single plain string.
   */
  @Schema(description = "asset info", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  private String assetInfo;

  /**
   * Flags in this class are Short, not boolean. Any short value is stored as given, and null means
   * the flag was not sent.
   */
  @Schema(description = "flag for only layout", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  private Short assetLayout;

  /**
   * Placeholder flag, following the same Short convention as assetLayout.
   */
  @Schema(description = "flag for placeholder", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  private Short assetPlaceholder;

  /**
   * Colour-correction flag, following the same Short convention as assetLayout.
   */
  @Schema(description = "flag for colour corrected", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  private Short assetColorCorrected;

  // asset date/time of last modification of row
  @Schema(description = "asset date/time of last modification of row", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  private String assetLastModificationTimeStamp;

  // asset date/time of creation
  @Schema(description = "asset date/time of creation", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  private String assetCreationTimeStamp;

  // asset valid until
  @Schema(description = "only use until date", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  private String assetValidUntil;

  // asset valid from
  @Schema(description = "start date of validity", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  private String assetValidFrom;

  // asset not valid
  @Schema(description = "flag for not valid ('do not use')", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  private Short assetNotValid;

  // asset locked (this allows to lock a media object against changes)
  @Schema(description = "lock flag against changes (the media object and its metadata must not be changed)", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  private Short assetLocked;

  // asset hidden
  @Schema(description = "flag for hidden asset ('visible for all')", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  private Short assetHidden;

  // asset black & white (currently unused)
  @Schema(description = "black & white flag (currently unused)", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  private Short assetBlackAndWhite;

  // user defined fields (optional and dynamic)
  @Schema(description = "asset user fields (name/value)", requiredMode = Schema.RequiredMode.NOT_REQUIRED, example = "{\"userFieldName1\":\"\",\"userFieldName2\":\"\"}")
  private Map<String, String> assetUserFields;

  // attributes (name/value)
  @Schema(description = "asset attributes (name/value)", requiredMode = Schema.RequiredMode.NOT_REQUIRED, example = "{\"propertyName1\":\"\",\"propertyName2\":\"\"}")
  private Map<String, String> assetAttributes;

  // assigned articles
  @Schema(description = "assigned article ids. You need to specify the article in only one variant and assignments will occur in all article variants.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  private List<ArticleIdApiModel> assetAssignedArticleIds;

  // assigned elements
  @Schema(description = "assigned element ids. You need to specify the element in only one variant and assignments will occur in all element variants.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  private List<ElementIdApiModel> assetAssignedElementIds;

  // special: asset generic tags article assignments
  @Schema(description = "asset generic tags article assignments (name/list of values)", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  private Map<String, List<String>> assetArticleAssignments;

  // Paths in the asset Tree
  @Schema(description = "list of hierarchy paths (each path is itself a list of node names)", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  private List<List<String>> assetHierarchyPaths;

  // properties

  public String getAssetFileName() {
    // Per the schema, a value is needed only when the asset binary itself is to be replaced, so
    // null here is a normal case for metadata-only updates.
    return assetFileName;
  }

  /**
   * Stores the name as given; nothing here checks that it matches an uploaded file.
   */
  public void setAssetFileName(String assetFileName) {
    this.assetFileName = assetFileName;
  }

  public String getAssetWorkflowId() {
    return assetWorkflowId;
  }

  public void setAssetWorkflowId(String assetWorkflowId) {
    this.assetWorkflowId = assetWorkflowId;
  }

  /**
   * Returns the status id string unchanged; no lookup or check against known statuses happens in
   * this class.
   */
  public String getAssetStatusId() {
    return assetStatusId;
  }

  public void setAssetStatusId(String assetStatusId) {
    this.assetStatusId = assetStatusId;
  }

  public String getAssetName() {
    return assetName;
  }

  public void setAssetName(String assetName) {
    this.assetName = assetName;
  }

  public String getAssetInfo() {
    return assetInfo;
  }

  public void setAssetInfo(String assetInfo) {
    this.assetInfo = assetInfo;
  }

  /**
   * Returns null when the client did not send the flag, so callers must not unbox it without a
   * null check.
   */
  public Short getAssetLayout() {
    return assetLayout;
  }

  public void setAssetLayout(Short assetLayout) {
    this.assetLayout = assetLayout;
  }

  public Short getAssetPlaceholder() {
    return assetPlaceholder;
  }

  public void setAssetPlaceholder(Short assetPlaceholder) {
    this.assetPlaceholder = assetPlaceholder;
  }

  public Short getAssetColorCorrected() {
    return assetColorCorrected;
  }

  public void setAssetColorCorrected(Short assetColorCorrected) {
    this.assetColorCorrected = assetColorCorrected;
  }

  /**
   * Returns the raw string; no date format is parsed, and nothing here checks it against
   * assetValidFrom.
   */
  public String getAssetValidUntil() {
    return assetValidUntil;
  }

  public void setAssetValidUntil(String assetValidUntil) {
    this.assetValidUntil = assetValidUntil;
  }

  /**
   * Start of validity as an unparsed string, paired with assetValidUntil to form the validity
   * window.
   */
  public String getAssetValidFrom() {
    return assetValidFrom;
  }

  public void setAssetValidFrom(String assetValidFrom) {
    this.assetValidFrom = assetValidFrom;
  }

  public Short getAssetNotValid() {
    return assetNotValid;
  }

  public void setAssetNotValid(Short assetNotValid) {
    this.assetNotValid = assetNotValid;
  }

  /**
   * Lock flag as a Short; null means the lock state was not part of this update.
   */
  public Short getAssetLocked() {
    return assetLocked;
  }

  public void setAssetLocked(Short assetLocked) {
    this.assetLocked = assetLocked;
  }

  public Short getAssetHidden() {
    return assetHidden;
  }

  public void setAssetHidden(Short assetHidden) {
    this.assetHidden = assetHidden;
  }

  public Short getAssetBlackAndWhite() {
    return assetBlackAndWhite;
  }

  public void setAssetBlackAndWhite(Short assetBlackAndWhite) {
    this.assetBlackAndWhite = assetBlackAndWhite;
  }

  /**
   * Returns the caller's map itself, so edits made through it change this model. Example content
   * is {"userFieldName1":"x"}.
   */
  public Map<String, String> getAssetUserFields() {
    return assetUserFields;
  }

  public void setAssetUserFields(Map<String, String> assetUserFields) {
    this.assetUserFields = assetUserFields;
  }

  /**
   * The timestamp stays a plain string, so ordering or comparison needs parsing by the caller.
   */
  public String getAssetLastModificationTimeStamp() {
    return assetLastModificationTimeStamp;
  }

  public void setAssetLastModificationTimeStamp(String assetLastModificationTimeStamp) {
    this.assetLastModificationTimeStamp = assetLastModificationTimeStamp;
  }

  /**
   * Per the schema, naming an article in one variant is enough, since assignment covers all its
   * variants. The list is returned by reference.
   */
  public List<ArticleIdApiModel> getAssetAssignedArticleIds() {
    return assetAssignedArticleIds;
  }

  public void setAssetAssignedArticleIds(List<ArticleIdApiModel> assetAssignedArticleIds) {
    this.assetAssignedArticleIds = assetAssignedArticleIds;
  }

  /**
   * Same rule as the article ids, applied to elements: one variant per element is enough.
   */
  public List<ElementIdApiModel> getAssetAssignedElementIds() {
    return assetAssignedElementIds;
  }

  public void setAssetAssignedElementIds(List<ElementIdApiModel> assetAssignedElementIds) {
    this.assetAssignedElementIds = assetAssignedElementIds;
  }

  /**
   * Creation time stays an unparsed string, like the last-modification timestamp.
   */
  public String getAssetCreationTimeStamp() {
    return assetCreationTimeStamp;
  }

  public void setAssetCreationTimeStamp(String assetCreationTimeStamp) {
    this.assetCreationTimeStamp = assetCreationTimeStamp;
  }

  public Map<String, String> getAssetAttributes() {
    return assetAttributes;
  }

  public void setAssetAttributes(Map<String, String> assetAttributes) {
    this.assetAttributes = assetAttributes;
  }

  /**
   * Maps a tag name to its values, for example "season" -> ["spring","summer"]. Both the map and
   * its lists are shared, not copied.
   */
  public Map<String, List<String>> getAssetArticleAssignments() {
    return assetArticleAssignments;
  }

  public void setAssetArticleAssignments(Map<String, List<String>> assetArticleAssignments) {
    this.assetArticleAssignments = assetArticleAssignments;
  }

  /**
   * Integer rather than int, so null means the job has no parent job.
   */
  public Integer getParentAssetImportJobKey() {
    return parentAssetImportJobKey;
  }

  public void setParentAssetImportJobKey(Integer parentAssetImportJobKey) {
    this.parentAssetImportJobKey = parentAssetImportJobKey;
  }

  /**
   * Each inner list is one path from the top of the tree. For example,
   * [["Root","Images"],["Root","Archive"]] holds two paths of two nodes each.
   */
  public List<List<String>> getAssetHierarchyPaths() {
    return assetHierarchyPaths;
  }

  /**
   * Keeps the passed outer list itself. Later changes by the caller to it or to its inner lists
   * show up here.
   */
  public void setAssetHierarchyPaths(List<List<String>> assetHierarchyPaths) {
    this.assetHierarchyPaths = assetHierarchyPaths;
  }
}
