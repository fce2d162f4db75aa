/*
 * Carries the five numbers and five texts that a process reports with its registry entry.
 * ProcessRegistrationTools.fill copies them onto a ProcessRegistrationData when the process
 * registers or updates.
 */
package com.drasalor.common.tools.registrationprocess;

/**
 * The user fields of a registry entry a process reports (epr lf1i..lf5i, vf1c = message, vf2c..vf5c); null
 * strings are left as they are.
 */
public class ProcessFieldsDescription {

	/**
	 * Numbers are copied without a check, so an unset field (0) replaces the stored value on every
	 * update.
	 */
	private int numberUserField1;
	private int numberUserField2;
	private int numberUserField3;
	private int numberUserField4;
	private int numberUserField5;
	/**
	 * Copied into eprvf1c.
	 */
	private String messageDescription;
	/**
	 * Copied into eprvf2c. The JDBC accessor counts sessions by comparing eprvf2c with the
	 * upper-cased user name, so a value meant for that check must be upper case to match.
	 */
	private String stringUserField2;
	/**
	 * Fields 3 to 5 go into eprvf3c to eprvf5c, each only when it is not null.
	 */
	private String stringUserField3;
	private String stringUserField4;
	private String stringUserField5;

	public int getNumberUserField1() {
		return numberUserField1;
	}

	public void setNumberUserField1(int numberUserField1) {
		this.numberUserField1 = numberUserField1;
	}

	public int getNumberUserField2() {
		return numberUserField2;
	}

	public void setNumberUserField2(int numberUserField2) {
		this.numberUserField2 = numberUserField2;
	}

	public int getNumberUserField3() {
		return numberUserField3;
	}

	public void setNumberUserField3(int numberUserField3) {
		this.numberUserField3 = numberUserField3;
	}

	public int getNumberUserField4() {
		return numberUserField4;
	}

	public void setNumberUserField4(int numberUserField4) {
		this.numberUserField4 = numberUserField4;
	}

	public int getNumberUserField5() {
		return numberUserField5;
	}

	public void setNumberUserField5(int numberUserField5) {
		this.numberUserField5 = numberUserField5;
	}

	public String getMessageDescription() {
		return messageDescription;
	}

	public void setMessageDescription(String messageDescription) {
		this.messageDescription = messageDescription;
	}

	public String getStringUserField2() {
		return stringUserField2;
	}

	public void setStringUserField2(String stringUserField2) {
		this.stringUserField2 = stringUserField2;
	}

	public String getStringUserField3() {
		return stringUserField3;
	}

	public void setStringUserField3(String stringUserField3) {
		this.stringUserField3 = stringUserField3;
	}

	public String getStringUserField4() {
		return stringUserField4;
	}

	public void setStringUserField4(String stringUserField4) {
		this.stringUserField4 = stringUserField4;
	}

	public String getStringUserField5() {
		return stringUserField5;
	}

	public void setStringUserField5(String stringUserField5) {
		this.stringUserField5 = stringUserField5;
	}

}
