package com.drasalor.lago.lfc.element;

import java.util.Date;

/**
 * Element data shown with a correction mark: the element and variant, their texts and user fields, placement and validity.
 */
public class CorrectionMarkerElementInfo {

	private int elementKey;
	private int elementVariantKey;
	private String elementName;
	private String variantName;
	private String elementVariantGroup;
	private String elementInfoText;
	private String userfield1;
	private String userfield2;
	private String userfield3;
	private String userfield4;
	private String userfield5;
	private String userfield6;
	private String userfield7;
	private String userfield8;
	private String userfield9;
	private String userfield10;
	private String elementTypeName;
	private String flashArticleName;
	private Date elementLastChange;
	private short firstWorkingPage;
	private short lastWorkingPage;
	private short rasterfieldNumber;
	private short positionNumber;
	private short sortNumber;
	private Date validFrom;
	private Date validTo;

	public int getElementKey() {
		return this.elementKey;
	}

	public void setElementKey(int elementKey) {
		this.elementKey = elementKey;
	}

	public int getElementVariantKey() {
		return this.elementVariantKey;
	}

	public void setElementVariantKey(int elementVariantKey) {
		this.elementVariantKey = elementVariantKey;
	}

	public String getElementName() {
		return this.elementName;
	}

	public void setElementName(String elementName) {
		this.elementName = elementName;
	}

	public String getVariantName() {
		return this.variantName;
	}

	public void setVariantName(String variantName) {
		this.variantName = variantName;
	}

	public String getElementVariantGroup() {
		return this.elementVariantGroup;
	}

	public void setElementVariantGroup(String elementVariantGroup) {
		this.elementVariantGroup = elementVariantGroup;
	}

	public String getElementInfoText() {
		return this.elementInfoText;
	}

	public void setElementInfoText(String elementInfoText) {
		this.elementInfoText = elementInfoText;
	}

	public String getUserfield1() {
		return this.userfield1;
	}

	public void setUserfield1(String userfield1) {
		this.userfield1 = userfield1;
	}

	public String getUserfield2() {
		return this.userfield2;
	}

	public void setUserfield2(String userfield2) {
		this.userfield2 = userfield2;
	}

	public String getUserfield3() {
		return this.userfield3;
	}

	public void setUserfield3(String userfield3) {
		this.userfield3 = userfield3;
	}

	public String getUserfield4() {
		return this.userfield4;
	}

	public void setUserfield4(String userfield4) {
		this.userfield4 = userfield4;
	}

	public String getUserfield5() {
		return this.userfield5;
	}

	public void setUserfield5(String userfield5) {
		this.userfield5 = userfield5;
	}

	public String getUserfield6() {
		return this.userfield6;
	}

	public void setUserfield6(String userfield6) {
		this.userfield6 = userfield6;
	}

	public String getUserfield7() {
		return this.userfield7;
	}

	public void setUserfield7(String userfield7) {
		this.userfield7 = userfield7;
	}

	public String getUserfield8() {
		return this.userfield8;
	}

	public void setUserfield8(String userfield8) {
		this.userfield8 = userfield8;
	}

	public String getUserfield9() {
		return this.userfield9;
	}

	public void setUserfield9(String userfield9) {
		this.userfield9 = userfield9;
	}

	public String getUserfield10() {
		return this.userfield10;
	}

	public void setUserfield10(String userfield10) {
		this.userfield10 = userfield10;
	}

	public String getElementTypeName() {
		return this.elementTypeName;
	}

	public void setElementTypeName(String elementTypeName) {
		this.elementTypeName = elementTypeName;
	}

	public String getFlashArticleName() {
		return this.flashArticleName;
	}

	public void setFlashArticleName(String flashArticleName) {
		this.flashArticleName = flashArticleName;
	}

	public Date getElementLastChange() {
		return this.elementLastChange;
	}

	public void setElementLastChange(Date elementLastChange) {
		this.elementLastChange = elementLastChange;
	}

	public short getFirstWorkingPage() {
		return this.firstWorkingPage;
	}

	public void setFirstWorkingPage(short firstWorkingPage) {
		this.firstWorkingPage = firstWorkingPage;
	}

	public short getLastWorkingPage() {
		return this.lastWorkingPage;
	}

	public void setLastWorkingPage(short lastWorkingPage) {
		this.lastWorkingPage = lastWorkingPage;
	}

	public short getRasterfieldNumber() {
		return this.rasterfieldNumber;
	}

	public void setRasterfieldNumber(short rasterfieldNumber) {
		this.rasterfieldNumber = rasterfieldNumber;
	}

	public short getPositionNumber() {
		return this.positionNumber;
	}

	public void setPositionNumber(short positionNumber) {
		this.positionNumber = positionNumber;
	}

	public short getSortNumber() {
		return this.sortNumber;
	}

	public void setSortNumber(short sortNumber) {
		this.sortNumber = sortNumber;
	}

	public Date getValidFrom() {
		return this.validFrom;
	}

	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}

	public Date getValidTo() {
		return this.validTo;
	}

	public void setValidTo(Date validTo) {
		this.validTo = validTo;
	}
}
