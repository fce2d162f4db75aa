/*
 * Shared names of headers and request parameters, media type strings, and a helper that builds a
 * Content-Disposition value for file downloads.
 */
package com.drasalor.lago.webservices.base;

public final class CommonServiceParams {

	/**
	 * Used by AsyncRestResourceClient as the header name that carries the session id.
	 */
	public static final String sid = "sid";
	public static final String userUuid = "userUuid";
	public static final String sessionToken = "sessionToken";
	public static final String userName = "userName";
	public static final String attachmentId = "attachmentId";
	public static final String contentDispositionId = "Content-Disposition";
	public static final String contentTypeId = "Content-Type";
	public static final String projectKeyId = "projectKey";
	public static final String variantKeyId = "variantKey";
	public static final String NUL = "NUL";

	public static final String contentTypePng = "image/png";
	public static final String contentTypeJpeg = "image/jpeg";
	public static final String contentTypePdf = "application/pdf";
	public static final String contentTypeExcel = "application/vnd.ms-excel";

	public static String getContentDispositionValue(String fileName) {
		// For "report.pdf" this yields: attachment; filename="report.pdf", with the name inserted
		// as given.
		return "attachment; filename=\"" + fileName + "\"";
	}

}
