package com.drasalor.lago.lfc.webreports;

import com.drasalor.common.tools.exceptions.SafeGuard;

public class ReportLinkTools {
	
	
	/**
	 * Creates the link that opens the report viewer page.
	 * 
	 * @param host
	 * @param port
	 * @param servletName
	 * @param parameters
	 * @return
	 */

	public static String createStartLink(String host, String port, String servletName, ReportParameters parameters)
	{
		StringBuilder retLink = null;
		
		retLink = new StringBuilder();
		// Check whether all parameters are not null
		checkMandatoryParameter("Host", host);
		checkMandatoryParameter("Port", port);
		checkMandatoryParameter("ServletName", servletName);
		checkMandatoryParameter("ReportParameters", parameters);

		// Create link 

		// Prepend https unless the host already starts with http
		if (host.toLowerCase().startsWith("http") == false)
		{
			retLink.append("https://");
			
		}
		retLink.append(host);
		retLink.append(":");
		retLink.append(port);
		retLink.append("/");
		retLink.append(servletName);
		retLink.append("/pages/view.jsp?show=");
		
		// convertToString already encodes its result, so it is appended unchanged.
		retLink.append(ReportParametersConverter.convertToString(parameters));
		
		return retLink.toString();
	}

	/**
	 * Creates the link to the report upload page.
	 * 
	 * @param host
	 * @param port
	 * @param servletName
	 * @return
	 */
	
	public static String createUploadLink(String host, String port, String servletName)
	{
		StringBuilder retLink = null;
		
		retLink = new StringBuilder();
		// Check whether all parameters are not null
		checkMandatoryParameter("Host", host);
		checkMandatoryParameter("Port", port);
		checkMandatoryParameter("ServletName", servletName);

		// Create link 

		if (host.toLowerCase().startsWith("http") == false)
		{
			retLink.append("https://");			
		}
		retLink.append(host);
		retLink.append(":");
		retLink.append(port);
		retLink.append("/");
		retLink.append(servletName);

		retLink.append("/pages/upload.jsp");
		
		return retLink.toString();
	}
	
	private static void checkMandatoryParameter(String paramName, Object paramValue)
	{
		// SafeGuard rejects only null. Empty strings pass and end up in the link as they are.
		SafeGuard.notNull(paramValue, "Couldn't create the report's start link. The parameter '" + paramName + "' was not specified.");
	}
}
