/*
 * Wraps a document-template copy service in blocking Java calls, using the inherited serviceUrl,
 * sid and webTargetSupplier. checkConflicts posts the parameter's raw bytes to the checkConflicts
 * endpoint and reads the answer from the same response. copy takes two steps: a POST to copyFrom
 * returns a process id, the inherited waitForProcess is called with that id, and only then does a
 * GET to getResult fetch the result bytes. Every request sends the sid header.
 */
package com.drasalor.lago.webservices.clients.doctemplate;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.document.template.CheckConflictsResult;
import com.drasalor.lago.lfc.document.template.CopyFromParam;
import com.drasalor.lago.lfc.document.template.CopyFromResult;
import com.drasalor.lago.webservices.async.AsyncRestResourceClient;
import com.drasalor.lago.webservices.base.RestResourceClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CopyFromDocTemplateRestResourceClient extends AsyncRestResourceClient {

   public CopyFromDocTemplateRestResourceClient(String serviceUrl, String sid) {
      super(serviceUrl, "copyFromDocumentTemplate", sid);
   }

   public CheckConflictsResult checkConflicts(CopyFromParam param) throws ComoException {
      CheckConflictsResult result = new CheckConflictsResult();
      try {
         // The request body is the parameter's byte content, streamed unchanged. A null content
         // array makes the ByteArrayInputStream constructor throw NullPointerException, which the
         // generic catch below logs and rethrows.
         try (InputStream is = new ByteArrayInputStream(param.getContent())) {
            RestResourceClient client = new RestResourceClient(this.serviceUrl + "/checkConflicts", this.webTargetSupplier);
            // The response callback reads the whole reply into result, so result holds content
            // only after post has handled the response.
            client.headers().
                  add("sid", this.sid).
                  build().
                  post(InputStream.class, () -> is, InputStream.class, os -> result.setContent(os.readAllBytes()));
            return result;
         }
      }
      catch (IOException e) {
         throw new ComoException("Not able to serialize rest service data.", ErrorType.IO_EXCEPTION, e);
      }
      catch (Exception e) {
         Logger.APPLICATION.error("Not able to call method of REST service", e);
         throw e;
      }
   }

   public CopyFromResult copy(CopyFromParam param) throws ComoException {
      try {
         try (InputStream is = new ByteArrayInputStream(param.getContent())) {
            RestResourceClient client = new RestResourceClient(this.serviceUrl + "/copyFrom", this.webTargetSupplier);
            // The server answers with a process id, not the result. A null reply body would fail
            // when it is unboxed to int.
            int processId = client.headers().
                  add("sid", this.sid).
                  build().
                  post(InputStream.class, () -> is, Integer.class);
            // getResult must run after waitForProcess with the same id, so the result is read only
            // once that call has returned.
            waitForProcess(processId);
            return getResult(processId);
         }
      }
      catch (IOException e) {
         throw new ComoException("Not able to serialize rest service data.", ErrorType.IO_EXCEPTION, e);
      }
      catch (Exception e) {
         Logger.APPLICATION.error("Not able to call method of REST service", e);
         throw e;
      }
   }

   /**
    * Runs outside the try blocks, so its failures reach copy's catch clauses and are logged there.
    * The reply bytes are copied into the result object through setContent.
    */
   private CopyFromResult getResult(int processId) throws ComoException {
      CopyFromResult log = new CopyFromResult();
      RestResourceClient client = new RestResourceClient(this.serviceUrl + "/getResult", this.webTargetSupplier);
      client.headers().
            add("sid", this.sid).
            build().
            query().
            add("processId", processId).
            build().
            get(is -> log.setContent(is.readAllBytes()));
      return log;
   }
}
