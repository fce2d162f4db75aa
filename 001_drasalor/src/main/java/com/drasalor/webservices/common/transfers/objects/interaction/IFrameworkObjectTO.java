/*
 * Requires a getter and setter for framework object properties held as one serialized string.
 */
package com.drasalor.webservices.common.transfers.objects.interaction;

public interface IFrameworkObjectTO {

	String getSerializedFrameworObjectProperties();

	void setSerializedFrameworObjectProperties(String serializedFrameworkObjectProperties);

}
