package com.drasalor.lago.lfc.webreports;

import com.drasalor.common.tools.misc.RequestParamCodec;

import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

public class ReportParametersConverter {

	// Separator between parameter entries (every key-value pair)
	// e.g. REPORT_KEY=2;!;PARAM1=10;!;PARAM2=ABC
	private static final String PARAM_SEPARATOR = ";!;";
	private static final String PARAM_ASSIGNMENT = "=";
	private static final String PARAM_REPORT_KEY = "REPORT_KEY";
	
	/**
	 * Converts the ReportParameters object into a string. This string can then be used as URL parameter
	 *  
	 * Format: REPORT_KEY=xx;!;param1=value;!;param2=value;!;...
	 *  
	 * @param parameters
	 * @return
	 */
	
	public static String convertToString(ReportParameters parameters)
	{
		String retStr = null;
		StringBuilder buf = null;
		Map.Entry<String, String> entry = null;
		
		buf = new StringBuilder();
		
		// Add report key first!
		buf.append(PARAM_REPORT_KEY);
		buf.append(PARAM_ASSIGNMENT);
		// The key is always written first, even when it is 0.
		buf.append(parameters.getReportKey());
		
		Iterator<Map.Entry<String, String>> i = parameters.getParamsIterator();
		while (i.hasNext())
		{
			entry = i.next();
			buf.append(PARAM_SEPARATOR);			
			buf.append(entry.getKey());
			buf.append(PARAM_ASSIGNMENT);
			// A null value is written as the text null and reads back as that text.
			buf.append(entry.getValue());
		}
		
		retStr = buf.toString();
		
		// Encode string, so that there are no special characters left
		retStr = RequestParamCodec.encode(retStr);
		
		return retStr;
	}
	
	
	/**
	 * Convert the parameter string back into the ReportParameters object.
	 *  
	 * @param parameters
	 * @return
	 */
	
	public static ReportParameters convertFromString(String parameters)
	{
		ReportParameters retParams = null;
		String tempStr = null;
		String value = null;
		String paramName = null;
		String paramValue = null;
		int idx = -1;
		
		retParams = new ReportParameters();

		// Decode string
		tempStr = RequestParamCodec.decode(parameters);
		
		// Split on the complete three-character separator sequence. Empty tokens contain no '='
		// and are therefore skipped.
		for (String token : tempStr.split(Pattern.quote(PARAM_SEPARATOR)))
		{
			value = token;
			// Get the assignment index to be able to split the string into param. name and value
			idx = value.indexOf(PARAM_ASSIGNMENT);
			// Tokens without '=' are dropped. The split happens at the first '=', so a value may
			// itself contain '='.
			if (idx >= 0)
			{
				paramName = value.substring(0, idx);
				paramValue = value.substring(idx + 1);

				if (PARAM_REPORT_KEY.equals(paramName))
				{
					// A non-numeric report key throws NumberFormatException. Naming the key more
					// than once keeps the last one.
					retParams.setReportKey(Integer.valueOf(paramValue));
				}
				else
				{
					retParams.addParam(paramName, paramValue);
				}
			}
		}
		return retParams;
	}
}
