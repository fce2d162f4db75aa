/*
 * Synchronous client for correction-document endpoints under serviceUrl/CorrectionDocuments. Each
 * public method builds a fresh RestResourceClient for one sub-path, adds the sid header and passes
 * its keys as query or path parameters. The certificate calls use GET and return a String, while
 * the print calls POST a JSON body and return a SimpleKeyValueModel. Failures are logged and
 * rethrown unchanged.
 */
package com.drasalor.lago.webservices.clients.document;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.webservices.base.RestResourceClient;
import com.drasalor.lago.webservices.base.RestUrls;
import com.drasalor.webservices.common.transfers.enums.CorrDocsPrintMode;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionDocumentPrintTO;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionListPrintTO;
import com.drasalor.webservices.common.transfers.objects.rest.SimpleKeyListModel;
import com.drasalor.webservices.common.transfers.objects.rest.SimpleKeyValueModel;

import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.WebTarget;

public class CorrectionDocumentRestResourceClient {
   /**
    * Stays null until setWebTargetSupplier is called. Each request passes whatever value the field
    * holds at that moment to its RestResourceClient.
    */
   protected RestResourceClient.Function<String, WebTarget> webTargetSupplier;
   protected String serviceUrl;
   protected String sid;

   public CorrectionDocumentRestResourceClient(String serviceUrl, String sid) {
      // The resource segment is appended once here, so each method only adds its own sub-path.
      this.serviceUrl = RestUrls.buildUrl(serviceUrl, "CorrectionDocuments");
      this.sid = sid;
   }

   // Public

   public String openCertificate(int kdcKey, int sdsKey) throws ComoException {
      try {
         RestResourceClient client = new RestResourceClient(RestUrls.buildUrl(this.serviceUrl, "certificate"), this.webTargetSupplier);
         return client.headers().
                  add("sid", this.sid).
                  build().
                  query().
                  add("kdcKey", kdcKey).
                  add("sdsKey", sdsKey).
                  build().
                  get(String.class);
      }
      catch (Exception e) {
         Logger.APPLICATION.error("Not able to call method of REST service", e);
         throw e;
      }
   }

   public String openCertificate(int kdcKey, int sdsKey, FileTypes fileType) throws ComoException {
      try {
         // Uses the separate certificateFT endpoint and adds a third query parameter, taken from
         // the name field of the FileTypes value. A null fileType throws NullPointerException,
         // which is logged and rethrown.
         RestResourceClient client = new RestResourceClient(RestUrls.buildUrl(this.serviceUrl, "certificateFT"), this.webTargetSupplier);
         return client.headers().
                  add("sid", this.sid).
                  build().
                  query().
                  add("kdcKey", kdcKey).
                  add("sdsKey", sdsKey).
                  add("fileType", fileType.name).
                  build().
                  get(String.class);
      }
      catch (Exception e) {
         Logger.APPLICATION.error("Not able to call method of REST service", e);
         throw e;
      }
   }

   public SimpleKeyValueModel printDocument(int kdcKey, int sdsKey, CorrectionDocumentPrintTO to) throws ComoException {
      try {
         RestResourceClient client = new RestResourceClient(RestUrls.buildUrl(this.serviceUrl, "print", "document"), this.webTargetSupplier);
         return client.headers().
                  add("sid", this.sid).
                  build().
                  path().
                  add("kdcKey", kdcKey).
                  add("sdsKey", sdsKey).
                  build().
                  post(Entity.json(to), SimpleKeyValueModel.class);
      }
      catch (Exception e) {
         Logger.APPLICATION.error("Not able to call method of REST service", e);
         throw e;
      }
   }

   public SimpleKeyValueModel printCorrections(int kdcKey, int sdsKey, CorrectionListPrintTO to) throws ComoException {
      try {
         // Same shape as printDocument, but it posts a CorrectionListPrintTO to the corrections2
         // sub-path.
         RestResourceClient client = new RestResourceClient(RestUrls.buildUrl(this.serviceUrl, "print", "corrections2"), this.webTargetSupplier);
         return client.headers().
                  add("sid", this.sid).
                  build().
                  path().
                  add("kdcKey", kdcKey).
                  add("sdsKey", sdsKey).
                  build().
                  post(Entity.json(to), SimpleKeyValueModel.class);
      }
      catch (Exception e) {
         Logger.APPLICATION.error("Not able to call method of REST service", e);
         throw e;
      }
   }

   public SimpleKeyValueModel printCorrectionDocuments(CorrDocsPrintMode printModeName, SimpleKeyListModel dokKeysModel) throws ComoException {
      try {
         RestResourceClient client = new RestResourceClient(RestUrls.buildUrl(this.serviceUrl, "print", "documents"), this.webTargetSupplier);
         return client.headers().
                  add("sid", this.sid).
                  build().
                  path().
                  add("printModeName", printModeName.name()).
                  build().
                  post(Entity.json(dokKeysModel), SimpleKeyValueModel.class);
      }
      catch (Exception e) {
         Logger.APPLICATION.error("Not able to call method of REST service", e);
         throw e;
      }
   }

   //
   // Properties
   //

   public void setWebTargetSupplier(RestResourceClient.Function<String, WebTarget> webTargetSupplier) {
      this.webTargetSupplier = webTargetSupplier;
   }

}
