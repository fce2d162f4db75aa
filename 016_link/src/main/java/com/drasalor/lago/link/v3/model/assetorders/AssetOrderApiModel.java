/*
 * Read-only response shape for one asset order. AssetOrderApiModelConverter.toApiModel fills it
 * from an IorData record, and the getters expose the values for serialisation. Only orderId and
 * orderDbKey are set in every result mode; every other field is filled only in DETAILS mode and
 * otherwise stays null. Project, asset, photo studio and supplier appear only when the order
 * carries a positive key for them. The two maps hold user fields 25 to 34, and each setter stores
 * the given reference, so a model can be given an empty map and have it filled afterwards.
 */
package com.drasalor.lago.link.v3.model.assetorders;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;

@Schema(description = "This model is used when info is retrieved from API calls. Not used for create and update.")
public class AssetOrderApiModel extends BaseApiModel {

    @Schema(description = "order id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String orderId;

    /**
     * Boxed, so it can be null; the converter sets it only in DETAILS mode, by casting the
     * record's status value to int.
     */
    @Schema(description = "order status", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Integer orderStatus;

    /**
     * Text made by CommonTools.stringFromLocalDate from the record's order date, not a date type;
     * it is null outside DETAILS mode.
     */
    @Schema(description = "order date", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String orderDate;

    @Schema(description = "user name", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String userName;

    /**
     * Set only when the order's asset key is positive and the lookup finds a record, so assetDbKey
     * can be set while this stays null.
     */
    @Schema(description = "asset name", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String assetName;

    /**
     * Copied straight from the order record in DETAILS mode, with no lookup.
     */
    @Schema(description = "article name", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String articleName;

    @Schema(description = "element name", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String elementName;

    /**
     * Same rule as the asset name: it is resolved from the project key only when that key is
     * positive and a record is found.
     */
    @Schema(description = "project name", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String projectName;

    @Schema(description = "order database key", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Integer orderDbKey;

    @Schema(description = "asset database key", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Integer assetDbKey;

    /**
     * Article and element keys are copied from the order whenever DETAILS mode is used, even when
     * they are 0, unlike the asset and project keys, which are set only when positive.
     */
    @Schema(description = "article database key", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Integer articleDbKey;

    @Schema(description = "element database key", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Integer elementDbKey;

    @Schema(description = "project database key", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Integer projectDbKey;

    /**
     * Null unless the order has a positive photo studio key and its address record is found.
     */
    @Schema(description = "photo studio", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private AssetOrderPhotoStudioApiModel photoStudio;

    /**
     * Null unless the order has a positive supplier key and its address record is found; it is
     * built independently of the photo studio.
     */
    @Schema(description = "supplier", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private AssetOrderSupplierApiModel supplier;

    /**
     * Keyed by user field name. The converter passes this map and the DB-values map together to a
     * UserFieldsGetter, which it calls for field numbers 25 to 34.
     */
    @Schema(description = "user fields (name/value)", requiredMode = Schema.RequiredMode.NOT_REQUIRED, example = "{\"userFieldName1\":\"\",\"userFieldName2\":\"\"}")
    private Map<String, String> userFields;

    /**
     * Filled by the same UserFieldsGetter calls as userFields; both maps start empty in DETAILS
     * mode and stay null otherwise.
     */
    @Schema(description = "db values for the menu user fields", requiredMode = Schema.RequiredMode.NOT_REQUIRED, example = "{\"userFieldName1\":\"\",\"userFieldName2\":\"\"}")
    private Map<String, String> menuUserFieldsDBValues;

    /**
     * @return order id
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     *
     * @param orderId order id
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * @return order database key
     */
    public Integer getOrderDbKey() {
        return orderDbKey;
    }

    /**
     * @param orderDbKey order database key
     */
    public void setOrderDbKey(Integer orderDbKey) {
        this.orderDbKey = orderDbKey;
    }

    /**
     * @return order status
     */
    public Integer getOrderStatus() {
        return orderStatus;
    }

    /**
     * @param orderStatus order status
     */
    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * @return order date
     */
    public String getOrderDate() {
        return orderDate;
    }

    /**
     * @param orderDate order date
     */
    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    /**
     * @return user name
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @param userName user name
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * @return asset name
     */
    public String getAssetName() {
        return assetName;
    }

    /**
     * @param assetName asset name
     */
    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    /**
     * @return article name
     */
    public String getArticleName() {
        return articleName;
    }

    /**
     * @param articleName article name
     */
    public void setArticleName(String articleName) {
        this.articleName = articleName;
    }

    /**
     * @return element name
     */
    public String getElementName() {
        return elementName;
    }

    /**
     * @param elementName element name
     */
    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    /**
     * @return project name
     */
    public String getProjectName() {
        return projectName;
    }

    /**
     * @param projectName project name
     */
    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    /**
     * @return asset database key
     */
    public Integer getAssetDbKey() {
        return assetDbKey;
    }

    /**
     * @param assetDbKey asset database key
     */
    public void setAssetDbKey(Integer assetDbKey) {
        this.assetDbKey = assetDbKey;
    }

    /**
     * @return article database key
     */
    public Integer getArticleDbKey() {
        return articleDbKey;
    }

    /**
     * @param articleDbKey article database key
     */
    public void setArticleDbKey(Integer articleDbKey) {
        this.articleDbKey = articleDbKey;
    }

    /**
     * @return element database key
     */
    public Integer getElementDbKey() {
        return elementDbKey;
    }

    /**
     * @param elementDbKey element database key
     */
    public void setElementDbKey(Integer elementDbKey) {
        this.elementDbKey = elementDbKey;
    }

    /**
     * @return project database key
     */
    public Integer getProjectDbKey() {
        return projectDbKey;
    }

    /**
     * @param projectDbKey project database key
     */
    public void setProjectDbKey(Integer projectDbKey) {
        this.projectDbKey = projectDbKey;
    }

    /**
     * @return photo studio
     */
    public AssetOrderPhotoStudioApiModel getPhotoStudio() {
        return photoStudio;
    }

    /**
     * @param photoStudio photo studio
     */
    public void setPhotoStudio(AssetOrderPhotoStudioApiModel photoStudio) {
        this.photoStudio = photoStudio;
    }

    /**
     * @return supplier
     */
    public AssetOrderSupplierApiModel getSupplier() {
        return supplier;
    }

    /**
     * @param supplier supplier
     */
    public void setSupplier(AssetOrderSupplierApiModel supplier) {
        this.supplier = supplier;
    }

    /**
     * @return user fields
     */
    public Map<String, String> getUserFields() {
        // Returns the stored map itself, so changes made through it show up in this model.
        return userFields;
    }

    /**
     * @param userFields user fields
     */
    public void setUserFields(Map<String, String> userFields) {
        // Keeps the reference rather than a copy; the converter relies on this by setting the
        // empty map before the getter calls fill it.
        this.userFields = userFields;
    }

    /**
     * @return menu user fields db values
     */
    public Map<String, String> getMenuUserFieldsDBValues() {
        return menuUserFieldsDBValues;
    }

    /**
     * @param menuUserFieldsDBValues menu user fields db values
     */
    public void setMenuUserFieldsDBValues(Map<String, String> menuUserFieldsDBValues) {
        this.menuUserFieldsDBValues = menuUserFieldsDBValues;
    }

}
