/*
 * Synchronous compression client: it asks the server to compress a document, or to compress and
 * print an order, with a PUT whose reply is ignored, and asks whether a document needs
 * compression. Each call builds a new RestResourceClient under serviceUrl with the sid header and
 * a documentKey query parameter.
 */
package com.drasalor.lago.webservices.clients.compression;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.webservices.base.RestResourceClient;

import jakarta.ws.rs.client.WebTarget;

public class CompressionRestResourceClient {

	private String serviceUrl;
	private String sid;
	
	/**
	 * Stays null until setWebTargetSupplier is called and is handed to every RestResourceClient,
	 * so set it before the first request.
	 */
	private RestResourceClient.Function<String, WebTarget> webTargetSupplier;
	
	public CompressionRestResourceClient(String serviceUrl, String sid) {
		// Every endpoint resolves under this suffix, for example the base URL plus
		// /compression/compressDocument.
		this.serviceUrl = serviceUrl + "/compression";
		this.sid = sid;
	}
       
	public void compressDocument(int documentKey) throws ComoException {
        try {
            final RestResourceClient client = new RestResourceClient(this.serviceUrl + "/compressDocument", this.webTargetSupplier);
            // Unlike the async client, no process id comes back and nothing is awaited; the method
            // ends once the PUT completes.
            client.headers().add("sid", this.sid).build().query().add("documentKey", documentKey).build().put();
        } catch (Exception ex) {
            Logger.APPLICATION.error("Not able to call method of REST service", ex);
            throw(ex);
        }
    }
	
	public void compressAndPrintOrder(int documentKey) throws ComoException {
        try {
            final RestResourceClient client = new RestResourceClient(this.serviceUrl + "/compressAndPrintOrder", this.webTargetSupplier);
            client.headers().add("sid", this.sid).build().query().add("documentKey", documentKey).build().put();
        } catch (Exception ex) {
            Logger.APPLICATION.error("Not able to call method of REST service", ex);
            throw(ex);
        }
    }
	
	public boolean isCompressionRequired(int documentKey) throws ComoException {
        try {
            final RestResourceClient client = new RestResourceClient(this.serviceUrl + "/isCompressionRequired", this.webTargetSupplier);
            String compressionRequired = client.headers().add("sid", this.sid).build().query().add("documentKey", documentKey).build().get(String.class);
            // Only the exact body 1 gives true; a null body, the text true, or 1 with spaces
            // around it all give false.
            return "1".equals(compressionRequired);
        } catch (Exception ex) {
            Logger.APPLICATION.error("Not able to call method of REST service", ex);
            throw(ex);
        }
    }

	public void setWebTargetSupplier(RestResourceClient.Function<String, WebTarget> webTargetSupplier) {
		this.webTargetSupplier = webTargetSupplier;
	}

}
