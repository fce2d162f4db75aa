/*
 * Immutable value holder: the constructor sets all five final fields once and the getters only
 * read them, so a parameter never changes after creation.
 */
package com.drasalor.lago.lfc.webreports;

import com.drasalor.lago.model.enums.ReportParameterKindEnum;
import com.drasalor.lago.model.enums.ReportParameterTypeEnum;
import com.drasalor.lago.model.enums.ReportParameterUseEnum;

/**
 * One parameter of a web report: its name, its position in the parameter list, and its type,
 * kind and use.
 */
public class ReportParameter {

	private final String name;
	/**
	 * Position in the report's parameter list as given by the creator; neither its range nor its
	 * uniqueness is checked here.
	 */
	private final int number;
	private final ReportParameterTypeEnum parameterType;
	private final ReportParameterKindEnum parameterKind;
	private final ReportParameterUseEnum parameterUse;

	/**
	 * No argument is checked, so a null name or enum is stored and later returned as null by its
	 * getter.
	 */
	public ReportParameter(String name, int number, ReportParameterTypeEnum parameterType,
			ReportParameterKindEnum parameterKind, ReportParameterUseEnum parameterUse) {
		this.name = name;
		this.number = number;
		this.parameterType = parameterType;
		this.parameterKind = parameterKind;
		this.parameterUse = parameterUse;
	}

	public String getName() {
		return this.name;
	}

	public int getNumber() {
		return this.number;
	}

	public ReportParameterTypeEnum getParameterType() {
		return this.parameterType;
	}

	public ReportParameterKindEnum getParameterKind() {
		return this.parameterKind;
	}

	public ReportParameterUseEnum getParameterUse() {
		return this.parameterUse;
	}
}
