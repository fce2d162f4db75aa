/*
 * Calls the asynchronous compression endpoints. The superclass receives the name compressionasync
 * and supplies the serviceUrl, sid and webTargetSupplier fields used here. Each method sends the
 * sid as a header and the document key as a query parameter with GET, reads the reply as an
 * Integer process id and hands it to the inherited waitForProcess, so it returns only after that
 * call does.
 */
package com.drasalor.lago.webservices.clients.compression;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.webservices.async.AsyncRestResourceClient;
import com.drasalor.lago.webservices.base.RestResourceClient;

public class CompressionAsyncRestResourceClient extends AsyncRestResourceClient {

	public CompressionAsyncRestResourceClient(String serviceUrl, String sid) {
		super(serviceUrl, "compressionasync", sid);
	}
       
	public void compressDocument(int documentKey) throws ComoException {
        try {
            final RestResourceClient client = new RestResourceClient(this.serviceUrl + "/compressDocument", this.webTargetSupplier);
            final Integer processId = client.headers().add("sid", this.sid).build().query().add("documentKey", documentKey).build().get(Integer.class);
            waitForProcess(processId);
        } catch (Exception ex) {
            Logger.APPLICATION.error("Not able to call method of REST service", ex);
            // Precise rethrow lets this catch-all compile, so only ComoException and unchecked
            // exceptions leave the method, after logging.
            throw(ex);
        }
    }
	
	public void compressAndPrintOrder(int documentKey) throws ComoException {
        try {
            final RestResourceClient client = new RestResourceClient(this.serviceUrl + "/compressAndPrintOrder", this.webTargetSupplier);
            final Integer processId = client.headers().add("sid", this.sid).build().query().add("documentKey", documentKey).build().get(Integer.class);
            waitForProcess(processId);
        } catch (Exception ex) {
            Logger.APPLICATION.error("Not able to call method of REST service", ex);
            throw(ex);
        }
    }
}
