/*
 * Holds a byte array under a name and hands it out as a fresh input stream or as a Vaadin
 * StreamResource whose factory opens a new stream over the same array on each request. A static
 * helper decodes a Base64 text blob into such a resource, naming it from the encoded file name
 * plus the current time in milliseconds. The deleted flag is only stored and returned.
 */
package com.drasalor.paladino.ui.common;

import com.drasalor.common.tools.misc.CMBase64;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.vaadin.flow.server.InputStreamFactory;
import com.vaadin.flow.server.StreamResource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class ByteStreamResource {
	
	private static final long serialVersionUID = 1L;
	private final byte[] bytes;
    private final String resourceName;
    
    private boolean deleted = false;
    
    public ByteStreamResource(byte[] bytes, String resourceName) {
    	this.bytes = bytes;
        this.resourceName = resourceName;
    }


	public InputStream getStream() {
		return new ByteArrayInputStream(bytes);
	}

	public StreamResource getResource() {
		return new StreamResource(resourceName, (InputStreamFactory & Serializable) () -> new ByteArrayInputStream(bytes));
	}
    
    public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}


	public static StreamResource getResourceFromStringBlob(String blob, String fileName) {
    	// URL-encoding and then replacing each percent sign with an underscore keeps escapes out
    	// of the name: "a b.png" becomes "a+b.png", and "ä.png" becomes "_C3_A4.png".
    	String resName = URLEncoder.encode(fileName, StandardCharsets.UTF_8).replace("%", "_");
    	if (blob != null && blob.length() > 0) {
    		byte[] image = CMBase64.decode(blob);
    		return new ByteStreamResource(image, IConfigurationModel.createId(new CharSequence[] {resName, Long.toString(System.currentTimeMillis())})).getResource(); 
    	} else {
    		// A null or empty blob yields null, not an empty resource, so callers must check the
    		// result.
    		return null;
    	}
    }
    
    public String getResourceName() {
		return resourceName;
	}
}
