/*
 * Failure categories that HTMLRenderingException carries so callers can tell causes apart.
 */
package com.drasalor.webservices.common.html;

public enum HTMLRenderingErrorTypeEnum {

	CONNECTION_FAILED,
	DNS_RESOLVING_FAILED,
	CONNECTION_TIMEOUT,
	COMMON_ERROR,
	HTTP_ERROR

}
