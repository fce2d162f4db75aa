/*
 * Describes one price as returned by the API, naming its article, project and project variant both
 * by textual ids and by Integer database keys. Every field is a plain reference with no default,
 * so any of them may be null until set. The REQUIRED marks only shape the OpenAPI description. The
 * three maps carry name/value pairs for user fields, menu user field database values and
 * attributes. Their getters return the stored map itself and the setters keep the caller's map, so
 * later changes on either side are shared.
 */
package com.drasalor.lago.link.v3.model.price;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;

@Schema(description = "This model is used when info is retrieved from API calls. Not used for create and update.")
public class PriceApiModel extends BaseApiModel {

  /**
   * Textual id of the price, separate from any numeric key; the model has no Integer key of its
   * own for the price.
   */
  @Schema(description = "price id", requiredMode = Schema.RequiredMode.REQUIRED)
  private String priceId;

  @Schema(description = "price article id", requiredMode = Schema.RequiredMode.REQUIRED)
  private String priceArticleId;

  @Schema(description = "price project id", requiredMode = Schema.RequiredMode.REQUIRED)
  private String priceProjectId;

  @Schema(description = "price project variant id", requiredMode = Schema.RequiredMode.REQUIRED)
  private String priceProjectVariantId;

  /**
   * Boxed Integer rather than int, so an unset key reads as null instead of 0; the same holds for
   * the other two keys and for priceNumber.
   */
  @Schema(description = "price article database key", requiredMode = Schema.RequiredMode.REQUIRED)
  private Integer priceArticleDbKey;

  @Schema(description = "price project database key", requiredMode = Schema.RequiredMode.REQUIRED)
  private Integer priceProjectDbKey;

  @Schema(
      description = "price project variant database key",
      requiredMode = Schema.RequiredMode.REQUIRED)
  private Integer priceProjectVariantDbKey;

  /**
   * Held as a String, so this model applies no numeric format, rounding or precision to the value.
   */
  @Schema(description = "price value", requiredMode = Schema.RequiredMode.REQUIRED)
  private String priceValue;

  @Schema(description = "price number", requiredMode = Schema.RequiredMode.REQUIRED)
  private Integer priceNumber;

  /**
   * Text form of the timestamp; the model itself does not parse it or check its format.
   */
  @Schema(
      description = "price date/time of last modification of row",
      requiredMode = Schema.RequiredMode.REQUIRED)
  private String priceLastModificationTimeStamp;

  /**
   * The example maps names to empty strings, so an empty value is a valid entry and differs from a
   * name that is absent from the map.
   */
  @Schema(
      description = "price user fields (name/value)",
      requiredMode = Schema.RequiredMode.NOT_REQUIRED,
      example = "{\"userFieldName1\":\"\",\"userFieldName2\":\"\"}")
  private Map<String, String> priceUserFields;

  /**
   * A separate map from priceUserFields, so the same name can appear in both with different
   * values.
   */
  @Schema(
      description = "db values for the menu user fields",
      requiredMode = Schema.RequiredMode.NOT_REQUIRED,
      example = "{\"userFieldName1\":\"\",\"userFieldName2\":\"\"}")
  private Map<String, String> menuUserFieldsDBValues;

  /**
   * Keyed by property names, as in the example, rather than by user field names.
   */
  @Schema(
      description = "price attributes (name/value)",
      requiredMode = Schema.RequiredMode.NOT_REQUIRED,
      example = "{\"propertyName1\":\"\",\"propertyName2\":\"\"}")
  private Map<String, String> priceAttributes;

  public String getPriceArticleId() {
    return priceArticleId;
  }

  public void setPriceArticleId(String priceArticleId) {
    this.priceArticleId = priceArticleId;
  }

  public String getPriceProjectId() {
    return priceProjectId;
  }

  public void setPriceProjectId(String priceProjectId) {
    this.priceProjectId = priceProjectId;
  }

  public String getPriceProjectVariantId() {
    return priceProjectVariantId;
  }

  public void setPriceProjectVariantId(String priceProjectVariantId) {
    this.priceProjectVariantId = priceProjectVariantId;
  }

  public String getPriceId() {
    return priceId;
  }

  public void setPriceId(String priceId) {
    this.priceId = priceId;
  }

  public Integer getPriceArticleDbKey() {
    return priceArticleDbKey;
  }

  public void setPriceArticleDbKey(Integer priceArticleDbKey) {
    this.priceArticleDbKey = priceArticleDbKey;
  }

  public Integer getPriceProjectDbKey() {
    return priceProjectDbKey;
  }

  public void setPriceProjectDbKey(Integer priceProjectDbKey) {
    this.priceProjectDbKey = priceProjectDbKey;
  }

  public Integer getPriceProjectVariantDbKey() {
    return priceProjectVariantDbKey;
  }

  public void setPriceProjectVariantDbKey(Integer priceProjectVariantDbKey) {
    this.priceProjectVariantDbKey = priceProjectVariantDbKey;
  }

  public String getPriceValue() {
    return priceValue;
  }

  public void setPriceValue(String priceValue) {
    this.priceValue = priceValue;
  }

  public Integer getPriceNumber() {
    return priceNumber;
  }

  public void setPriceNumber(Integer priceNumber) {
    this.priceNumber = priceNumber;
  }

  public String getPriceLastModificationTimeStamp() {
    return priceLastModificationTimeStamp;
  }

  public void setPriceLastModificationTimeStamp(String priceLastModificationTimeStamp) {
    this.priceLastModificationTimeStamp = priceLastModificationTimeStamp;
  }

  /**
   * Returns the map reference held in the field, or null if none was ever set.
   */
  public Map<String, String> getPriceUserFields() {
    return priceUserFields;
  }

  public void setPriceUserFields(Map<String, String> priceUserFields) {
    this.priceUserFields = priceUserFields;
  }

  public Map<String, String> getMenuUserFieldsDBValues() {
    return menuUserFieldsDBValues;
  }

  public void setMenuUserFieldsDBValues(Map<String, String> menuUserFieldsDBValues) {
    this.menuUserFieldsDBValues = menuUserFieldsDBValues;
  }

  public Map<String, String> getPriceAttributes() {
    return priceAttributes;
  }

  public void setPriceAttributes(Map<String, String> priceAttributes) {
    this.priceAttributes = priceAttributes;
  }
}
