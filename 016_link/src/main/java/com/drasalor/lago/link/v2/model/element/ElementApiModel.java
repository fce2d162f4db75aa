/*
 * Holds one element as returned to API callers: ElementApiModelConverter copies the keys, page
 * numbers, version and formatted timestamps from a ProData record into it on every call. It adds
 * the names, project and type names, ten user fields and the menu user field map only when the
 * result mode is DETAILS. Every field is a reference type, so in other result modes those detail
 * fields remain null in the response. ElementListApiModel carries lists of these models.
 */
package com.drasalor.lago.link.v2.model.element;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;

@Schema(description = "This model is used when info is retrieved from API calls. Not used for create and update.")
public class ElementApiModel extends BaseApiModel {

    /**
     * Taken from the ProData key; together with elementProjectVariantId it forms the same pair
     * that ElementIdApiModel carries for a bare key.
     */
    @Schema(description = "element id", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer elementId;
    
    @Schema(description = "element project variant id", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer elementProjectVariantId;
    
    /**
     * Filled from the ProData project key; in DETAILS mode the converter also uses this key to
     * load the project record that supplies elementProjectName.
     */
    @Schema(description = "element project id", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer elementProjectId;

    @Schema(description = "flash article id", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer elementArticleId;

    /**
     * The converter narrows the stored value with an (int) cast before boxing it, so after
     * conversion this is never null, unlike the detail-only fields.
     */
    @Schema(description = "flash price number", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer elementPriceNumber;
    
    /**
     * In DETAILS mode this key is combined with the project's catalog type to look up
     * elementTypeName in master data.
     */
    @Schema(description = "element type id", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer elementTypeId;
    
    /**
     * Null unless the result mode is DETAILS; read from the project record that the dependency
     * resolver's getDataOrDefault returns for elementProjectId.
     */
    @Schema(description = "element project name", requiredMode = Schema.RequiredMode.REQUIRED)
    private String elementProjectName;
    
    /**
     * Null unless DETAILS; resolved through the master data element types of the project's catalog
     * type, then the entry for elementTypeId.
     */
    @Schema(description = "element type name", requiredMode = Schema.RequiredMode.REQUIRED)
    private String elementTypeName;
    
    /**
     * Name and info are copied straight from ProData, but only in DETAILS mode; otherwise both
     * stay null.
     */
    @Schema(description = "element name", requiredMode = Schema.RequiredMode.REQUIRED)
    private String elementName;
    
    @Schema(description = "element info", requiredMode = Schema.RequiredMode.REQUIRED)
    private String elementInfo;

    /**
     * First and last working page numbers are copied unchanged from ProData in every result mode.
     */
    @Schema(description = "first working page number", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer elementFirstWorkingPageNumber;
    
    @Schema(description = "last working page number", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer elementLastWorkingPageNumber;

    /**
     * In DETAILS mode each of the ten user fields is filled through one UserFieldsGetter call.
     * That call receives this field's setter, a number and the field's name as a string, so the
     * value that arrives here is whatever the helper passes to the setter.
     */
    @Schema(description = "element user field 1", requiredMode = Schema.RequiredMode.REQUIRED)
    private String elementUserField1;

    @Schema(description = "element user field 2", requiredMode = Schema.RequiredMode.REQUIRED)
    private String elementUserField2;

    @Schema(description = "element user field 3", requiredMode = Schema.RequiredMode.REQUIRED)
    private String elementUserField3;

    @Schema(description = "element user field 4", requiredMode = Schema.RequiredMode.REQUIRED)
    private String elementUserField4;

    @Schema(description = "element user field 5", requiredMode = Schema.RequiredMode.REQUIRED)
    private String elementUserField5;

    @Schema(description = "element user field 6", requiredMode = Schema.RequiredMode.REQUIRED)
    private String elementUserField6;

    @Schema(description = "element user field 7", requiredMode = Schema.RequiredMode.REQUIRED)
    private String elementUserField7;

    @Schema(description = "element user field 8", requiredMode = Schema.RequiredMode.REQUIRED)
    private String elementUserField8;

    @Schema(description = "element user field 9", requiredMode = Schema.RequiredMode.REQUIRED)
    private String elementUserField9;

    @Schema(description = "element user field 10", requiredMode = Schema.RequiredMode.REQUIRED)
    private String elementUserField10;

    /**
     * A Short, matching the ProData version getter; it is copied as is in every result mode.
     */
    @Schema(description = "element version number (starts at 0)", requiredMode = Schema.RequiredMode.REQUIRED)
    private Short elementVersion;
    
    /**
     * The last modification time and both validity bounds are strings, not typed date values.
     * CommonTools.stringFromLocalDateTime produces them from ProData date-times, using the
     * database time zone from MasterDataCache.
     */
    @Schema(description = "element date/time of last modification of row", requiredMode = Schema.RequiredMode.REQUIRED)
    private String elementLastModificationTimeStamp;

    @Schema(description = "only use until date", requiredMode = Schema.RequiredMode.REQUIRED)
    private String elementValidUntil;

    @Schema(description = "only use from date", requiredMode = Schema.RequiredMode.REQUIRED)
    private String elementValidFrom;
    
    /**
     * In DETAILS mode this is set to the same map instance handed to UserFieldsGetter, so entries
     * the helper adds after the setter call still show up here; in other modes it stays null.
     */
    @Schema(description = "db values for the menu user fields", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Map<String, String> menuUserFieldsDBValues;

    /**
     * The accessors store and return values unchanged, with no validation or copying, so a reader
     * sees exactly what toApiModel stored.
     */
    public Integer getElementId() {
        return elementId;
    }

    public void setElementId(Integer elementId) {
        this.elementId = elementId;
    }

    public Integer getElementProjectVariantId() {
        return elementProjectVariantId;
    }

    public void setElementProjectVariantId(Integer elementProjectVariantId) {
        this.elementProjectVariantId = elementProjectVariantId;
    }

    public Integer getElementProjectId() {
        return elementProjectId;
    }

    public void setElementProjectId(Integer elementProjectId) {
        this.elementProjectId = elementProjectId;
    }

    public Integer getElementArticleId() {
        return elementArticleId;
    }

    public void setElementArticleId(Integer elementArticleId) {
        this.elementArticleId = elementArticleId;
    }

    public Integer getElementPriceNumber() {
        return elementPriceNumber;
    }

    public void setElementPriceNumber(Integer elementPriceNumber) {
        this.elementPriceNumber = elementPriceNumber;
    }

    public Integer getElementTypeId() {
        return elementTypeId;
    }

    public void setElementTypeId(Integer elementTypeId) {
        this.elementTypeId = elementTypeId;
    }
    
    public String getElementProjectName() {
        return elementProjectName;
    }

    public void setElementProjectName(String elementProjectName) {
        this.elementProjectName = elementProjectName;
    }
    
    public String getElementTypeName() {
        return elementTypeName;
    }

    public void setElementTypeName(String elementTypeName) {
        this.elementTypeName = elementTypeName;
    }

    public String getElementName() {
        return elementName;
    }

    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    public String getElementInfo() {
        return elementInfo;
    }

    public void setElementInfo(String elementInfo) {
        this.elementInfo = elementInfo;
    }

    public Integer getElementFirstWorkingPageNumber() {
        return elementFirstWorkingPageNumber;
    }

    public void setElementFirstWorkingPageNumber(Integer elementFirstWorkingPageNumber) {
        this.elementFirstWorkingPageNumber = elementFirstWorkingPageNumber;
    }

    public Integer getElementLastWorkingPageNumber() {
        return elementLastWorkingPageNumber;
    }

    public void setElementLastWorkingPageNumber(Integer elementLastWorkingPageNumber) {
        this.elementLastWorkingPageNumber = elementLastWorkingPageNumber;
    }

    public String getElementUserField1() {
        return elementUserField1;
    }

    public void setElementUserField1(String elementUserField1) {
        this.elementUserField1 = elementUserField1;
    }

    public String getElementUserField2() {
        return elementUserField2;
    }

    public void setElementUserField2(String elementUserField2) {
        this.elementUserField2 = elementUserField2;
    }

    public String getElementUserField3() {
        return elementUserField3;
    }

    public void setElementUserField3(String elementUserField3) {
        this.elementUserField3 = elementUserField3;
    }

    public String getElementUserField4() {
        return elementUserField4;
    }

    public void setElementUserField4(String elementUserField4) {
        this.elementUserField4 = elementUserField4;
    }

    public String getElementUserField5() {
        return elementUserField5;
    }

    public void setElementUserField5(String elementUserField5) {
        this.elementUserField5 = elementUserField5;
    }

    public String getElementUserField6() {
        return elementUserField6;
    }

    public void setElementUserField6(String elementUserField6) {
        this.elementUserField6 = elementUserField6;
    }

    public String getElementUserField7() {
        return elementUserField7;
    }

    public void setElementUserField7(String elementUserField7) {
        this.elementUserField7 = elementUserField7;
    }

    public String getElementUserField8() {
        return elementUserField8;
    }

    public void setElementUserField8(String elementUserField8) {
        this.elementUserField8 = elementUserField8;
    }

    public String getElementUserField9() {
        return elementUserField9;
    }

    public void setElementUserField9(String elementUserField9) {
        this.elementUserField9 = elementUserField9;
    }

    public String getElementUserField10() {
        return elementUserField10;
    }

    public void setElementUserField10(String elementUserField10) {
        this.elementUserField10 = elementUserField10;
    }

    public Short getElementVersion() {
        return elementVersion;
    }

    public void setElementVersion(Short elementVersion) {
        this.elementVersion = elementVersion;
    }
    
    public String getElementLastModificationTimeStamp() {
        return elementLastModificationTimeStamp;
    }

    public void setElementLastModificationTimeStamp(String elementLastModificationTimeStamp) {
        this.elementLastModificationTimeStamp = elementLastModificationTimeStamp;
    }

    public String getElementValidUntil() {
        return elementValidUntil;
    }

    public void setElementValidUntil(String elementValidUntil) {
        this.elementValidUntil = elementValidUntil;
    }

    public String getElementValidFrom() {
        return elementValidFrom;
    }

    public void setElementValidFrom(String elementValidFrom) {
        this.elementValidFrom = elementValidFrom;
    }

    /**
     * The getter returns and the setter stores the map reference itself, so later changes to that
     * map are visible through the model, and changes made through the model reach anyone holding
     * the map.
     */
    public Map<String, String> getMenuUserFieldsDBValues() {
		return menuUserFieldsDBValues;
	}

	public void setMenuUserFieldsDBValues(Map<String, String> menuUserFieldsDBValues) {
		this.menuUserFieldsDBValues = menuUserFieldsDBValues;
	}
}
