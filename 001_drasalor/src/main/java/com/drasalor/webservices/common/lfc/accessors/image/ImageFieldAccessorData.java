/*
 * Carries an image's name, state, time plan, work plan and ten user fields as plain text bean
 * properties with no logic. Every field is a String starting as an empty string, so a getter
 * returns "" until its setter runs; each setter stores its argument unchanged, null included, with
 * nothing validated or trimmed.
 */
package com.drasalor.webservices.common.lfc.accessors.image;

/**
 * The field values of one object as filled by its field accessor and read by the packers.
 */
public class ImageFieldAccessorData {

	private String name = "";
	private String state = "";
	private String timeplan = "";
	/**
	 * Declared in name order, so userField10 comes between userField1 and userField2; only the
	 * number in the name identifies the field.
	 */
	private String userField1 = "";
	private String userField10 = "";
	private String userField2 = "";
	private String userField3 = "";
	private String userField4 = "";
	private String userField5 = "";
	private String userField6 = "";
	private String userField7 = "";
	private String userField8 = "";
	private String userField9 = "";
	private String workplan = "";

	/**
	 * Returns the stored String reference directly; String is immutable, so a caller cannot change
	 * this object's value through it.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Accepts null as is, after which getName returns null instead of the empty-string default;
	 * the other setters behave the same.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTimeplan() {
		return timeplan;
	}

	public void setTimeplan(String timeplan) {
		this.timeplan = timeplan;
	}

	public String getUserField1() {
		return userField1;
	}

	public void setUserField1(String userField1) {
		this.userField1 = userField1;
	}

	public String getUserField10() {
		return userField10;
	}

	public void setUserField10(String userField10) {
		this.userField10 = userField10;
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

	public String getWorkplan() {
		return workplan;
	}

	public void setWorkplan(String workplan) {
		this.workplan = workplan;
	}
}
