/*
 * Client for the document service, built on the inherited serviceUrl, sid and webTargetSupplier.
 * generateDocuments flattens key objects into a JSON request, receives a process id, calls the
 * inherited waitForProcess and then fetches a SynchronizeChangeLog from getResult. The lock and
 * unlock calls exchange int arrays of variant-file keys as JSON. The two delete calls send key
 * lists serialized by DataSetListBinary as a raw stream and decode the reply the same way into
 * DvfKeyObj values. Every request carries the sid header, and failures are logged and rethrown,
 * except for IOExceptions, which are wrapped first.
 */
package com.drasalor.lago.webservices.clients.document;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.DataSetListBinary;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.DvfKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.rest.DocumentVariantFilesData;
import com.drasalor.lago.model.rest.GenerateDocumentsData;
import com.drasalor.lago.webservices.async.AsyncRestResourceClient;
import com.drasalor.lago.webservices.base.RestResourceClient;

import jakarta.ws.rs.client.Entity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public class DocumentRestResourceClient extends AsyncRestResourceClient {

	   public DocumentRestResourceClient(String serviceUrl, String sid) {
	      super(serviceUrl, "document", sid);
	   }
	   
	   public SynchronizeChangeLog generateDocuments(String userName, ProKeyObj[] proKeys, String[] dbFieldNames, RasKeyObj pageLayout, VgbKeyObj docTemplateKey, AbpKeyObj workplanKey, 
	         int pagesProDoc, int firstPage, boolean applyPageLayout, boolean forceElementlayoutApplication, boolean forceAssignRasterfieldElementlayouts, boolean regenerateDocuments) throws ComoException {
	      try {
	         GenerateDocumentsData inputData = new GenerateDocumentsData();
	         // proKeys and proKavKeys are parallel arrays indexed like the input. For example,
	         // inputs (prokey 5, prokav 1) and (prokey 7, prokav 2) give proKeys [5, 7] and
	         // proKavKeys [1, 2]. A null proKeys array, or a null element, throws
	         // NullPointerException inside the try.
	         inputData.setProKeys(new int[proKeys.length]);
	         inputData.setProKavKeys(new int[proKeys.length]);
	         for(int i = 0; i < proKeys.length; ++i) {
	        	 inputData.getProKeys()[i] = proKeys[i].getProkeyi();
	        	 inputData.getProKavKeys()[i] = proKeys[i].getProkavkeyi();
	         } 
	         inputData.setUserName(userName);
	         inputData.setDbFieldNames(dbFieldNames);
	         // pageLayout, docTemplateKey and workplanKey are dereferenced without checks, so each
	         // must be non-null; only their int keys are sent.
	         inputData.setPageLayoutKey(pageLayout.getRaskeyi());
	         inputData.setDocTemplateKey(docTemplateKey.getVgbkeyi());
	         inputData.setWorkplanKey(workplanKey.getAbpkeyi());
	         inputData.setPagesProDoc(pagesProDoc);
	         inputData.setFirstPage(firstPage);
	         inputData.setApplyPageLayout(applyPageLayout);
	         inputData.setForceElementlayoutApplication(forceElementlayoutApplication);
	         inputData.setForceAssignRasterfieldElementlayouts(forceAssignRasterfieldElementlayouts);
	         inputData.setRegenerateDocuments(regenerateDocuments);

	         RestResourceClient client = new RestResourceClient(this.serviceUrl + "/generateDocuments", this.webTargetSupplier);
	         // The POST returns only a process id. The change log is fetched separately once
	         // waitForProcess has been called for that id.
	         int processId = client.headers().
	               add("sid", this.sid).
	               build().
	               post(Entity.json(inputData), Integer.class);
	         waitForProcess(processId);
	         return getResult(processId);
	      }
	      catch (Exception e) {
	    	  Logger.APPLICATION.error("Not able to call method of REST service", e);
	         throw e;
	      }
	   }
	   
	   /**
	    * Not wrapped in its own try, so failures surface in generateDocuments' catch, which logs
	    * them. The whole reply body becomes the change log's content through setContent.
	    */
	   private SynchronizeChangeLog getResult(int processId) throws ComoException {
		      SynchronizeChangeLog log = new SynchronizeChangeLog();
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

	   public DvfKeyObj[] lockDocumentVariantFiles(DvfKeyObj[] dvfKeys) throws ComoException {
	      try {
	    	 DocumentVariantFilesData inputData = new DocumentVariantFilesData();
	    	 // Only the int key of each DvfKeyObj is sent; a null array or element throws
	    	 // NullPointerException inside the try.
	    	 inputData.setDvfKeys(Stream.of(dvfKeys).mapToInt(d -> d.getDvfkeyi()).toArray());

	         RestResourceClient client = new RestResourceClient(this.serviceUrl + "/lockDocuments", this.webTargetSupplier);
	         DocumentVariantFilesData retData = client.headers().
	               add("sid", this.sid).
	               build().
	               post(Entity.json(inputData), DocumentVariantFilesData.class);
	         // The returned array is rebuilt from the keys in the server's reply, not from the
	         // input, so it can differ in length or content. A reply with a null key array throws
	         // NullPointerException here.
	         return IntStream.of(retData.getDvfKeys()).mapToObj(i -> new DvfKeyObj(i)).toList().toArray(new DvfKeyObj[0]);
	      }
	      catch (Exception e) {
	    	  Logger.APPLICATION.error("Not able to call method of REST service", e);
	         throw e;
	      }
	   }

	   public DvfKeyObj[] unlockDocumentVariantFiles(DvfKeyObj[] dvfKeys) throws ComoException {
		      try {
		    	 DocumentVariantFilesData inputData = new DocumentVariantFilesData();
		    	 inputData.setDvfKeys(Stream.of(dvfKeys).mapToInt(d -> d.getDvfkeyi()).toArray());

		         RestResourceClient client = new RestResourceClient(this.serviceUrl + "/unlockDocuments", this.webTargetSupplier);
		         DocumentVariantFilesData retData = client.headers().
		               add("sid", this.sid).
		               build().
		               post(Entity.json(inputData), DocumentVariantFilesData.class);
		         // Mirrors lockDocumentVariantFiles, so the result again lists only the keys the
		         // server returned.
		         return IntStream.of(retData.getDvfKeys()).mapToObj(i -> new DvfKeyObj(i)).toList().toArray(new DvfKeyObj[0]);
		      }
		      catch (Exception e) {
		    	  Logger.APPLICATION.error("Not able to call method of REST service", e);
		         throw e;
		      }
	   }

	   public DvfKeyObj[] deleteDocuments(DokKeyObj[] dokKeys) throws ComoException {
		      // Declared before the try so the response lambda can append to it. The variable is
		      // effectively final, but the list itself is filled inside the callback.
		      List<DvfKeyObj> result = new ArrayList<>();
		      DataSetListBinary<DokKeyObj> dokBinary = new DataSetListBinary<>(DokKeyObj.class);  
		      // List.of rejects a null array or null elements with NullPointerException. That
		      // happens before the try, so such a failure is not logged.
		      dokBinary.setList(List.of(dokKeys));

		      try {
			         try (ByteArrayInputStream is = new ByteArrayInputStream(dokBinary.getContent())) {
			            RestResourceClient client = new RestResourceClient(this.serviceUrl + "/deletedocument", this.webTargetSupplier);
			            client.headers().
			                  add("sid", this.sid).
			                  build().
			                  post((RestResourceClient.Supplier<InputStream>) () -> is, os -> {
			         		      // The reply uses the same binary list format, decoded as
			         		      // DvfKeyObj and added to result. With no callback run, the
			         		      // method returns an empty array.
			         		      DataSetListBinary<DvfKeyObj> dvfBinary = new DataSetListBinary<>(DvfKeyObj.class);  
			         		      dvfBinary.setContent(os.readAllBytes());
			         		      result.addAll(dvfBinary.getList());
			                  });
			            return result.toArray(new DvfKeyObj[0]);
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
	    * Same flow as deleteDocuments, but it serializes DvaKeyObj keys and posts them to the
	    * deletedocumentvariant sub-path. It also returns the DvfKeyObj keys decoded from the
	    * reply.
	    */
	   public DvfKeyObj[] deleteDocumentVariants(DvaKeyObj[] dvaKeys) throws ComoException {
		      List<DvfKeyObj> result = new ArrayList<>();
		      DataSetListBinary<DvaKeyObj> dokBinary = new DataSetListBinary<>(DvaKeyObj.class);  
		      dokBinary.setList(List.of(dvaKeys));

		      try {
			         try (ByteArrayInputStream is = new ByteArrayInputStream(dokBinary.getContent())) {
			            RestResourceClient client = new RestResourceClient(this.serviceUrl + "/deletedocumentvariant", this.webTargetSupplier);
			            client.headers().
			                  add("sid", this.sid).
			                  build().
			                  post((RestResourceClient.Supplier<InputStream>) () -> is, os -> {
			         		      DataSetListBinary<DvfKeyObj> dvfBinary = new DataSetListBinary<>(DvfKeyObj.class);  
			         		      dvfBinary.setContent(os.readAllBytes());
			         		      result.addAll(dvfBinary.getList());
			                  });
			            return result.toArray(new DvfKeyObj[0]);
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
	   
}
