/*
 * Holds one report parameter: its report key, name, position number and three integer codes for
 * type, kind and use, each behind a getter and setter. getRealKey joins every field except the
 * name into one string, so two parameters that differ only in name get the same key.
 */
package com.drasalor.webservices.common.transfers.objects;

import com.drasalor.webservices.common.transfers.ITransferObject;

public class ReportParameterTO implements ITransferObject {

	/**
	 * Numbers default to 0 and the name to the empty string, so a fresh instance yields the key
	 * "0_0_0_0_0".
	 */
	private int reportKey = 0;
	private String name = "";
	private int number = 0;
	private int parameterType = 0;
	private int parameterKind = 0;
	private int parameterUse = 0;

	public final String getName() {
		return this.name;
	}

	public final void setName(final String name) {
		this.name = name;
	}

	public final int getParameterType() {
		return this.parameterType;
	}

	public final void setParameterType(final int parameterType) {
		this.parameterType = parameterType;
	}

	public final int getParameterKind() {
		return this.parameterKind;
	}

	public final void setParameterKind(final int parameterKind) {
		this.parameterKind = parameterKind;
	}

	public final int getParameterUse() {
		return parameterUse;
	}

	public final void setParameterUse(final int parameterUse) {
		this.parameterUse = parameterUse;
	}

	public final int getReportKey() {
		return reportKey;
	}

	public final void setReportKey(final int reportKey) {
		this.reportKey = reportKey;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(final int number) {
		this.number = number;
	}

	@Override
	public String getRealKey() {
		// The fields are joined with underscores in a fixed order, e.g. reportKey 7, number 2,
		// type 1, kind 0 and use 3 give "7_2_1_0_3".
		return getReportKey() + "_" + getNumber() + "_" + getParameterType() + "_" + getParameterKind() + "_" + getParameterUse();
	}

	@Override
	public String toString() {
		return "ReportParameterTO [reportKey=" + reportKey + ", name=" + name + ", number=" + number + ", parameterType=" + parameterType + ", parameterKind=" + parameterKind + ", parameterUse=" + parameterUse + "]";
	}
}
