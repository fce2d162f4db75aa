/*
 * Carries one element found by the element search widget to the client. It has the same shape as
 * ArtSearchDTO, but it adds wpFrom and wpTo and has no article number, order number or department.
 * Keys are integers, the other values are preformatted strings, and extra property id/value pairs
 * come in a list. Getters return what the setters stored, with 0 or null when unset.
 */
package com.drasalor.dashboard.frontend.views.dashboard.transport.widgets;

import java.util.List;

/**
 * One element row of the element search widget; all values are display texts.
 */
public class EleSearchDTO {

	/**
	 * Integer key of the element; it is 0 when never set.
	 */
	private int key;
	/**
	 * Key of the element variant; it also defaults to 0, which the class cannot tell apart from a
	 * real key of 0.
	 */
	private int variantKey;
	private String name;
	private String variant;
	private String type;
	/**
	 * Kept as display text; wpFrom and wpTo are separate strings, and nothing here checks their
	 * order.
	 */
	private String wpFrom;
	private String wpTo;
	private String info;
	private String project;
	/**
	 * Validity dates are text too, so comparing them compares characters, not dates.
	 */
	private String validFrom;
	private String validTo;
	private String delStatus;
	private String lastChange;
	/**
	 * First of ten free user field slots; each is an independent String that stays null when
	 * unset.
	 */
	private String userField1;
	private String userField2;
	private String userField3;
	private String userField4;
	private String userField5;
	private String userField6;
	private String userField7;
	private String userField8;
	private String userField9;
	private String userField10;
	/**
	 * Extra property values as IdValueDTO pairs. The list reference is stored and returned as it
	 * is, so later changes to it show in this row. It is null until set.
	 */
	private List<IdValueDTO> properties;

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public int getVariantKey() {
		return variantKey;
	}

	public void setVariantKey(int variantKey) {
		this.variantKey = variantKey;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVariant() {
		return variant;
	}

	public void setVariant(String variant) {
		this.variant = variant;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getWpFrom() {
		return wpFrom;
	}

	public void setWpFrom(String wpFrom) {
		this.wpFrom = wpFrom;
	}

	public String getWpTo() {
		return wpTo;
	}

	public void setWpTo(String wpTo) {
		this.wpTo = wpTo;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(String validFrom) {
		this.validFrom = validFrom;
	}

	public String getValidTo() {
		return validTo;
	}

	public void setValidTo(String validTo) {
		this.validTo = validTo;
	}

	public String getDelStatus() {
		return delStatus;
	}

	public void setDelStatus(String delStatus) {
		this.delStatus = delStatus;
	}

	public String getLastChange() {
		return lastChange;
	}

	public void setLastChange(String lastChange) {
		this.lastChange = lastChange;
	}

	public String getUserField1() {
		return userField1;
	}

	public void setUserField1(String userField1) {
		this.userField1 = userField1;
	}

	public String getUserField2() {
		return userField2;
	}

	public void setUserField2(String userField2) {
		this.userField2 = userField2;
	}

	public String getUserField3() {
		return userField3;
	}

	public void setUserField3(String userField3) {
		this.userField3 = userField3;
	}

	public String getUserField4() {
		return userField4;
	}

	public void setUserField4(String userField4) {
		this.userField4 = userField4;
	}

	public String getUserField5() {
		return userField5;
	}

	public void setUserField5(String userField5) {
		this.userField5 = userField5;
	}

	public String getUserField6() {
		return userField6;
	}

	public void setUserField6(String userField6) {
		this.userField6 = userField6;
	}

	public String getUserField7() {
		return userField7;
	}

	public void setUserField7(String userField7) {
		this.userField7 = userField7;
	}

	public String getUserField8() {
		return userField8;
	}

	public void setUserField8(String userField8) {
		this.userField8 = userField8;
	}

	public String getUserField9() {
		return userField9;
	}

	public void setUserField9(String userField9) {
		this.userField9 = userField9;
	}

	public String getUserField10() {
		return userField10;
	}

	public void setUserField10(String userField10) {
		this.userField10 = userField10;
	}

	public List<IdValueDTO> getProperties() {
		return properties;
	}

	public void setProperties(List<IdValueDTO> properties) {
		this.properties = properties;
	}
}
