/*
 * Converts between a report's parameter list and a compact string in which parameters are
 * separated by ";" and each one holds exactly four "|"-separated fields: name, type code, kind
 * code and use code. The parse method numbers the parameters in the order they appear, and convert
 * writes the same layout back.
 */
package com.drasalor.lago.lfc.webreports;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.model.enums.ReportParameterKindEnum;
import com.drasalor.lago.model.enums.ReportParameterTypeEnum;
import com.drasalor.lago.model.enums.ReportParameterUseEnum;

import java.util.ArrayList;
import java.util.List;

public class ReportParameterParser {

	public static final String PARAMETER_LIST_SEPARATOR = ";";
	private static final String PARAMETER_FIELDS_SEPARATOR = "|";
	private static final int NUMBER_PARAMETER_FIELDS = 4;
		
	public ReportParameterParser() {
	}

	public List<ReportParameter> parse(String encodedParameters) throws ComoException {
		List<ReportParameter> retval = new ArrayList<>();
		int number = 0;
		if (encodedParameters != null) {
			try {
				// A null input skips this block and gives an empty list. An empty string is split
				// into one empty token, which has one field and fails the count check.
				final String[] parameterArr = encodedParameters.split("\\;");
				for (String encodedParameter : parameterArr) {
					// Trailing empty fields are dropped by split, so "A|1|2|" yields three fields
					// and is rejected.
					final String[] parameterFieldsArr = encodedParameter.split("\\|");
					// Check the number of fields
					if (parameterFieldsArr == null || parameterFieldsArr.length != NUMBER_PARAMETER_FIELDS) {
						throw new ComoException("Couldn't parse report configuration parameter: wrong number of fields!", ErrorType.REPORT_PARAMETER_PARSING_ERROR);
					} else {
						final String name = parameterFieldsArr[0];
						if (name.isEmpty()) {
							throw new Exception("Parameter name can't be empty");
						}
						// A code that is not numeric throws NumberFormatException, and the catch
						// below wraps it. A number with no matching enum entry gives null, which
						// the check below rejects.
						final ReportParameterTypeEnum parameterType = ReportParameterTypeEnum.getEnum(Integer.parseInt(parameterFieldsArr[1]));
						final ReportParameterKindEnum parameterKind = ReportParameterKindEnum.getEnum(Integer.parseInt(parameterFieldsArr[2]));
						final ReportParameterUseEnum parameterUse = ReportParameterUseEnum.getEnum(Integer.parseInt(parameterFieldsArr[3]));
						if (parameterType == null || parameterKind == null || parameterUse == null) {
							throw new Exception("Parameter type, kind or use fields may not be null or of undefined type!");
						}
						// For "A|1|2|0;B|1|2|1", this creates A with number 0 and B with number 1,
						// provided that those codes map to enum entries.
						retval.add(new ReportParameter(name, number, parameterType, parameterKind, parameterUse));
							
						number++;
					}
				}
			} catch (Exception e) {
				// A failure in any parameter discards all the ones parsed before it, so the result
				// is all parameters or none.
				throw new ComoException("Couldn't parse report configuration parameter!", ErrorType.REPORT_PARAMETER_PARSING_ERROR, e);
			} 
		}
		return retval;
	}


	/**
	 * Encodes the parameter list into the format read by parse.
	 * 
	 * @param parameterList
	 * @return
	 */
	
	public String convert(List<ReportParameter> parameterList) {
		// The list must be non-null. An empty list gives an empty string, which parse will reject,
		// so callers should not feed that result back into parse.
		String retval = "";
		for (ReportParameter reportParameter : parameterList) {
			if (reportParameter != null) {
				if (retval.length() > 0) {
					retval += PARAMETER_LIST_SEPARATOR;
				}
				// Names must not contain ";" or "|", or parse will split them differently from how
				// they were written here. Each enum is written as its numeric value field, which
				// is the code that parse reads back.
				retval += reportParameter.getName() + PARAMETER_FIELDS_SEPARATOR +
						String.valueOf(reportParameter.getParameterType().value) + PARAMETER_FIELDS_SEPARATOR +
						String.valueOf(reportParameter.getParameterKind().value) + PARAMETER_FIELDS_SEPARATOR +
						String.valueOf(reportParameter.getParameterUse().value);
			} else {
				throw new IllegalArgumentException("Report parameter list may not contain NULL values");
			}
		}
		return retval;
	}
}
