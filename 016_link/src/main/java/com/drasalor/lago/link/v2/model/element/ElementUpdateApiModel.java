/*
 * Carries the element values a caller may change: article id, price number, name, info, ten user
 * fields and a list of assigned article ids. Every field is a boxed or reference type marked not
 * required, so any value the request omits stays null. Unlike ElementApiModel it holds no element
 * or project keys, version, type, validity or timestamps, so those cannot be expressed through
 * this model.
 */
package com.drasalor.lago.link.v2.model.element;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "This model is used to pass info for object modification.")
public class ElementUpdateApiModel extends BaseApiModel {

    /**
     * An Integer here, while elementAssignedArticleIds below holds article ids as strings.
     */
    @Schema(description = "flash article id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Integer elementArticleId;
    
    /**
     * An Integer, like the read model's field, which the converter fills from an int cast of the
     * stored price number.
     */
    @Schema(description = "flash price number", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Integer elementPriceNumber;
    
    /**
     * Name and info use the same names as the read model's fields, which the converter fills from
     * ProData only in DETAILS mode.
     */
    @Schema(description = "element name", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String elementName;
    
    @Schema(description = "element info", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String elementInfo;

    /**
     * The ten user fields mirror elementUserField1 to elementUserField10 of ElementApiModel one
     * for one, as plain strings with no length or format check in this class.
     */
    @Schema(description = "element user field 1", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String elementUserField1;

    @Schema(description = "element user field 2", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String elementUserField2;

    @Schema(description = "element user field 3", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String elementUserField3;

    @Schema(description = "element user field 4", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String elementUserField4;

    @Schema(description = "element user field 5", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String elementUserField5;

    @Schema(description = "element user field 6", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String elementUserField6;

    @Schema(description = "element user field 7", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String elementUserField7;

    @Schema(description = "element user field 8", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String elementUserField8;

    @Schema(description = "element user field 9", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String elementUserField9;

    @Schema(description = "element user field 10", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String elementUserField10;
	
	/**
	 * A list of strings, not Integers like elementArticleId; a null list and an empty list stay
	 * distinct values here, since this class does not convert one into the other.
	 */
	@Schema(description = "assinged article ids", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
	private List<String> elementAssignedArticleIds;
	
    /**
     * The accessors store and return values unchanged, without validation or defaults, so an
     * omitted field reads back as null.
     */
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
	
	/**
	 * The getter and setter pass the list reference itself, so the caller and this model share one
	 * list, and edits through either are seen by both.
	 */
	public List<String> getElementAssignedArticleIds() {
		return elementAssignedArticleIds;
	}

	public void setElementAssignedArticleIds(List<String> elementAssignedArticleIds) {
		this.elementAssignedArticleIds = elementAssignedArticleIds;
	}
    
}
