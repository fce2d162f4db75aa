/*
 * One report flag bit, 0x01, exposed as an int for masking against a flags field.
 */
package com.drasalor.lago.model.enums;

public enum ReportFlagsEnum {
	REPORT_DEFINITION_FILE_UPLOADED(0x01),
	;
	public final int value;
	
	ReportFlagsEnum(int value) {
		this.value = value;
	}
}
