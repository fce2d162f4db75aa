/*
 * Starts server-side copy jobs for catalogs, documents, elements and articles through REST
 * endpoints under the "copy" resource, and turns each job's outcome into a typed change log. Every
 * copy method follows the same order: it sends a PUT with the session id header and the settings
 * as query parameters, gets back an integer process id, blocks in waitForProcess until that
 * process ends, then fetches the binary result through getResult. Key arrays, int arrays and
 * settings objects are turned into query strings by UtilsCompress. The static helpers sort the
 * result's save, new and delete lists into the change log for that copy kind.
 */
package com.drasalor.lago.webservices.clients.copy;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.lago.lfc.article.copy.ArticleChangeLog;
import com.drasalor.lago.lfc.article.copy.ArticleCopySettings;
import com.drasalor.lago.lfc.catalog.CatalogCopySettings;
import com.drasalor.lago.lfc.document.copy.DocumentCopySettings;
import com.drasalor.lago.lfc.document.copy.DocumentsCopiedChangeLog;
import com.drasalor.lago.lfc.element.copy.ElementChangeLog;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.webservices.async.AsyncRestResourceClient;
import com.drasalor.lago.webservices.base.RestResourceClient;
import com.drasalor.webservices.common.transfers.converters.ArticleCopySettingsConverter;
import com.drasalor.webservices.common.transfers.converters.ElementCopySettingsConverter;
import com.drasalor.webservices.common.transfers.objects.ArticleCopySettingsTO;
import com.drasalor.webservices.common.transfers.objects.ElementCopySettingsTO;
import com.drasalor.webservices.common.transfers.tools.UtilsCompress;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Client based on the REST based webservice layer
 */
public class CopyRestResourceClient extends AsyncRestResourceClient {

	/**
	 * The "copy" resource name goes to the superclass, which supplies the serviceUrl, sid and
	 * webTargetSupplier used by every call below. Each endpoint is reached by appending a path
	 * such as "/catalog" to serviceUrl.
	 */
	public CopyRestResourceClient( String serviceUrl, String sid ) {
		super( serviceUrl, "copy", sid );
	}

	/**
	 * This is the only copy call that sends a request body: the source catalog is serialized as a
	 * data set. All other settings go in the query string. A null default variant or working plan
	 * is sent as 0. The returned KatData is read from the new list of the result.
	 */
	public KatData copyCatalog( CatalogCopySettings settings )	throws ComoException {
		// The source catalog is placed in the new list, so the server reads it from there once
		// getContent turns the list into bytes.
		var inputData = new DataSetArrayBinary();
		inputData.getNewList().add( settings.sourceCatalog );
		// The stream stays open until the try block ends. The PUT supplier below hands out this
		// same stream, and try-with-resources closes it after the result has been read.
		try ( InputStream is = new ByteArrayInputStream( inputData.getContent() ) ) {
			var client = new RestResourceClient( serviceUrl + "/catalog", webTargetSupplier );
			// The PUT response body is read as an Integer process id. The later waitForProcess and
			// getResult calls take this id.
			int processId = client.headers()
					.add( "sid", new String[] { sid } )
					.build()
					.query()
					.add( "catTypeVariantsIntArrayTO", new String[] { UtilsCompress.encodeDataSetKey1Array(settings.variants) } )
					.add( "stdCatTypeVariant", new int[] { settings.defaultVariant != null ? settings.defaultVariant.getKvtkeyi() : 0 } )
					.add( "assignedCatsIntArrayTO", new String[] { UtilsCompress.encodeDataSetKey1Array(settings.assignedCatalogs) }  )
					.add( "assignedWorkgroupsIntArrayTO", new String[] { UtilsCompress.encodeDataSetKey1Array(settings.assignedWorkgroups) } )
					.add( "addLayoutVariantsStringArrayTO", new String[] { UtilsCompress.encodeStringArray(settings.additionalLayoutVariants) }  )
					.add( "workingPlan", new int[] { settings.workingPlan != null ? settings.workingPlan.getAbpkeyi() : 0 } )
					.add( "resetDocumentStatus", new boolean[] { settings.resetDocumentStatus }  )
					.add( "copyComponents", new boolean[] { settings.copyComponents }  )
					.add( "copyMasterPageComponents", new boolean[] { settings.copyMasterPageComponents } )
					.add( "copyDocumentFiles", new boolean[] { settings.copyDocumentFiles }  )
					.add( "copyArticles", new boolean[] { settings.copyArticles }  )
					.add( "copyOnlyDocStuff", new boolean[] { settings.copyOnlyDocStuff }  )
					.add( "elementFieldsToClearIntArrayTO", new String[] { UtilsCompress.encodeIntArray(settings.elementFieldsToClear) }  )
					.add( "documentFieldsToClearIntArrayTO", new String[] { UtilsCompress.encodeIntArray(settings.documentFieldsToClear) } )
					.add( "pageFieldsToClearIntArrayTO", new String[] { UtilsCompress.encodeIntArray(settings.pageFieldsToClear) } )
					.build().put( InputStream.class, () -> is, Integer.class);
			// With a progress monitor set, the wait reports to it. Otherwise the plain overload is
			// used. Either way, the call blocks until the process ends.
			if( getProgressMonitor() != null ) {
				waitForProcess( processId, getProgressMonitor() );				
			} else { 
				waitForProcess( processId );
			}
			// The result is fetched only after the wait returns, so the server-side process has
			// finished before its output is read.
			var result = getResult( processId );
			KatData changeLog = result.getNewItem( KatData.class );
			return changeLog;
		} catch ( IOException e ) {
			throw new ComoException( "Not able to serialize rest service data.",  ErrorType.IO_EXCEPTION, e );
		} catch ( Exception e ) {
			Logger.APPLICATION.error( "Not able to call method of REST service", e );
			throw e;
		}
	}

	/**
	 * The source documents are encoded as two-part keys and the target variants as one-part keys.
	 * PUT is sent with no body and no entity type, so all input travels in the query string.
	 */
	public DocumentsCopiedChangeLog copyDocument( DokKeyObj[] sourceDokKeys, KavKeyObj[] targetKavKeys, DocumentCopySettings settings ) throws ComoException {
		try {
			var client = new RestResourceClient( serviceUrl + "/document", webTargetSupplier );
			// Several parameter names differ from the settings fields: startingPage is sent as
			// insertAt, fillPageGaps as closeGaps, and deactivateExistingElements as
			// markOldElesAsDel. A null working plan or document template becomes 0, and the copy
			// mode is sent as its numeric value.
			int processId = client.headers()
					.add( "sid", new String[] { sid } )
					.build()
					.query()
					.add( "docKeyPairIntArrayTO", new String[] { UtilsCompress.encodeDataSetKey2Array( sourceDokKeys ) } ) // intArrayTO (array)
					.add( "kavKeyIntArrayTO", new String[] { UtilsCompress.encodeDataSetKey1Array( targetKavKeys ) } ) // intArrayTO
					.add( "insertAt", new int[] { settings.startingPage } ) // int
					.add( "copyFiles", new boolean[] { settings.copyDocumentFiles } ) // boolean
					.add( "copyElementsAndArticles", new boolean[] { settings.copyElementsAndArticles } ) // boolean
					.add( "setDefTempl", new boolean[] { settings.setTemplateToCatDefault } ) // boolean
					.add( "closeGaps", new boolean[] { settings.fillPageGaps } ) // boolean
					.add( "markOldElesAsDel", new boolean[] { settings.deactivateExistingElements } ) // boolean
					.add( "docFieldsToClearIntArrayTO", new String[] { UtilsCompress.encodeIntArray(settings.documentFieldsToClear) } )
					.add( "pageFieldsToClearIntArrayTO", new String[] { UtilsCompress.encodeIntArray(settings.pageFieldsToClear) } )
					.add( "elementFieldsToClearIntArrayTO", new String[] { UtilsCompress.encodeIntArray(settings.elementFieldsToClear) } )
					.add( "workingPlan", new int[] { settings.workingPlan != null ? settings.workingPlan.getAbpkeyi() : 0 } ) // int
					.add( "resetStatus", new boolean[] { settings.resetDocumentStatus } ) // boolean
					.add( "copyMode", new int[] { settings.getCopyMode().value } ) // int
					.add( "documentTemplate", new int[] { settings.documentTemplate != null ? settings.documentTemplate.getVgbkeyi() : 0 } ) // int
					.add( "documentOwner", new String[] { settings.documentOwner } ) // String
					.add( "copyUserAssignments", new boolean[] { settings.copyUserAssignments } ) // boolean
					.add( "copyPrices", new boolean[] { settings.copyPrices } ) // boolean
					.build().put( null, null, Integer.class );
			if( getProgressMonitor() != null ) {
				waitForProcess( processId, getProgressMonitor() );				
			} else { 
				waitForProcess( processId );
			}
			var result = getResult( processId );
			// Only document keys and new article keys are taken from the result. The conversion is
			// done by getDocumentsCopiedChangeLog.
			DocumentsCopiedChangeLog changeLog = getDocumentsCopiedChangeLog(result);
			return changeLog;
		} catch (Exception e) {
			Logger.APPLICATION.error( "Not able to call method of REST service", e );
			throw e;
		}
	}
	
	/**
	 * addGroups and magicGroupStructure come from the caller rather than from the settings.
	 * settings.copyGroups is sent under the name completeGroups. The flow matches copyDocument: a
	 * query-only PUT, then a wait, then the result.
	 */
	public ElementChangeLog copyElement( ProKeyObj[] sourceElements, KavKeyObj[] targetVariants, ElementCopySettings settings, boolean addGroups, boolean magicGroupStructure ) throws ComoException {
		try {
			var client = new RestResourceClient( serviceUrl + "/element", webTargetSupplier );
			int processId = client.headers()
					.add( "sid", new String[] { sid } )
					.build()
					.query()
					.add( "sourceElementsPairIntArrayTO", new String[] { UtilsCompress.encodeDataSetKey2Array(sourceElements) } ) // intArrayTO (array)
					.add( "targetVariantsIntArrayTO", new String[] { UtilsCompress.encodeDataSetKey1Array(targetVariants) } ) // intArrayTO
					.add( "allocateNewElementKeys", new boolean[] { settings.allocateNewElementKeys } ) // boolean
					.add( "copyComponents", new boolean[] {  settings.copyComponents } ) // boolean
					.add( "copyArticleAssignments", new boolean[] { settings.copyArticleAssignments } ) // boolean
					.add( "copyMissingArticles", new boolean[] { settings.copyMissingArticles } ) // boolean
					.add( "completeGroups", new boolean[] { settings.copyGroups } ) // boolean
					.add( "addGroups", new boolean[] { addGroups } ) // boolean
					.add( "magicGroupStructure", new boolean[] { magicGroupStructure } ) // boolean
					.add( "unplaceComponents", new boolean[] { settings.unplaceComponents } ) // boolean
					.add( "copyPrices", new boolean[] { settings.copyPrices } ) // boolean
					.add( "resetWorkpage", new boolean[] { settings.resetWorkpage } ) // boolean
					.add( "elementClearFields", new String[]{ UtilsCompress.encodeIntArray(settings.elementClearFields) } )
					.add( "copyMode", new int[] { settings.getCopyMode().value } ) // int
					.build().put( null, null, Integer.class );
			// The progress monitor is chosen the same way as in the other copy calls.
			if( getProgressMonitor() != null ) {
				waitForProcess( processId, getProgressMonitor() );				
			} else { 
				waitForProcess( processId );
			}
			var result = getResult( processId );
			// The change log is built from the save and new lists only. Any delete entries in the
			// result are not read here.
			ElementChangeLog changeLog = getElementChangeLog(result);
			return changeLog;
		} catch (Exception e) {
			Logger.APPLICATION.error( "Not able to call method of REST service", e );
			throw e;
		}
	}
	
	/**
	 * Unlike the other calls, whole settings objects are sent here. Each one is marshalled to a
	 * transfer object, then compressed and encoded into a single query parameter.
	 */
	public ArticleChangeLog copyArticle( ArtKeyObj[] sourceArticles, KavKeyObj[] targetVariants, ArticleCopySettings settings, ElementCopySettings elementCopySettings ) throws ComoException {
		try {
			ArticleCopySettingsConverter artConverter = new ArticleCopySettingsConverter();
			ArticleCopySettingsTO settingsTO = artConverter.marshal(settings);
			
			// When no element settings are given, the transfer object stays null and is passed to
			// compressAndEncode as null.
			ElementCopySettingsTO elementCopySettingsTO = null;
			if(elementCopySettings != null) {
				ElementCopySettingsConverter eleConverter = new ElementCopySettingsConverter();
				elementCopySettingsTO = eleConverter.marshal(elementCopySettings);
			}

			var client = new RestResourceClient( serviceUrl + "/article", webTargetSupplier );
			int processId = client.headers()
					.add( "sid", new String[] { sid } )
					.build()
					.query()
					.add( "sourceArticlesPairIntArrayTO", new String[] { UtilsCompress.encodeDataSetKey2Array(sourceArticles) } ) // intArrayTO (array)
					.add( "targetVariantsIntArrayTO", new String[] { UtilsCompress.encodeDataSetKey1Array(targetVariants) } ) // intArrayTO (array)
					.add( "articleCopySettingsTO", new String[] { UtilsCompress.compressAndEncode(settingsTO) } )
					.add( "elementCopySettingsTO", new String[] { UtilsCompress.compressAndEncode(elementCopySettingsTO) } )
					.build().put( null, null, Integer.class );
			// Waiting and result retrieval follow the same order as in the other copy methods.
			if( getProgressMonitor() != null ) {
				waitForProcess( processId, getProgressMonitor() );				
			} else { 
				waitForProcess( processId );
			}
			var result = getResult( processId );
			ArticleChangeLog changeLog = getArticleChangeLog(result);
			return changeLog;
		} catch (Exception e) {
			Logger.APPLICATION.error( "Not able to call method of REST service", e );
			throw e;
		}
	}

	/**
	 * The save list yields activated article keys and changed AezKeyObj keys. The new list yields
	 * new element, article and AezKeyObj keys. The delete list yields invalid article keys.
	 * Entries of any other type are skipped.
	 */
	private static ArticleChangeLog getArticleChangeLog( DataSetArrayBinary changeLog ) {
		ArticleChangeLog artChangeLog = new ArticleChangeLog();
		for( AbstractDataSet dataSet : changeLog.getSaveList() ) {
			if( dataSet instanceof ArtKeyObj artKey ) {
				artChangeLog.addActivatedArtKey( artKey );				
			} else if( dataSet instanceof AezKeyObj aezKey ) {
				artChangeLog.addChangedAezKey( aezKey );
			}
		}
		for( AbstractDataSet dataSet : changeLog.getNewList() ) {
			if( dataSet instanceof ProKeyObj proKey ) {
				// The result holds one key per entry, so the same object is passed as both the
				// source and the new key. Example: a ProKeyObj in the new list is recorded as
				// mapping to itself.
				artChangeLog.addNewProKey(proKey, proKey); // TODO newProKey
			} else if( dataSet instanceof ArtKeyObj artKey ) {
				artChangeLog.addNewArtKey(artKey, artKey); // TODO newArtKey
			} else if( dataSet instanceof AezKeyObj aezKey ) {
				artChangeLog.addCreatedAezKey( aezKey );
			}
		}
		// Only article keys are read from the delete list. For example, an ArtKeyObj found in both
		// the save and delete lists is recorded as activated and also as invalid.
		for( AbstractDataSet dataSet : changeLog.getDelList() ) {
			if( dataSet instanceof ArtKeyObj artKey ) {
				artChangeLog.addInvalidArticleKey( artKey );				
			}
		}
		return artChangeLog;
	}
	
	/**
	 * Activated element keys come from the save list. New element, component and article keys come
	 * from the new list, each recorded with the same key in both positions.
	 */
	private static ElementChangeLog getElementChangeLog( DataSetArrayBinary changeLog ) {
		ElementChangeLog eleChangeLog = new ElementChangeLog();
		for( AbstractDataSet dataSet : changeLog.getSaveList() ) {
			if( dataSet instanceof ProKeyObj proKey ) {
				eleChangeLog.addActivatedProKey( proKey );				
			} 
		}
		for( AbstractDataSet dataSet : changeLog.getNewList() ) {
			if( dataSet instanceof ProKeyObj prokey ) {
				eleChangeLog.addNewProKey(prokey, prokey); 
			} else if( dataSet instanceof KomKeyObj komKey ) {
				eleChangeLog.addNewComponentKey(komKey, komKey);
			} else if( dataSet instanceof ArtKeyObj artKey ) {
				eleChangeLog.addNewArtKey(artKey, artKey); 
			}
		}
		return eleChangeLog;
	}
	
	/**
	 * The typed getNewList overload takes only the entries of the given class from the new list.
	 * The save and delete lists are ignored.
	 */
	private static DocumentsCopiedChangeLog getDocumentsCopiedChangeLog( DataSetArrayBinary changeLog ) {
		DocumentsCopiedChangeLog docChangeLog = new DocumentsCopiedChangeLog();
		docChangeLog.setDocumentKeys(changeLog.getNewList(DokKeyObj.class).toArray(DokKeyObj[]::new));
		docChangeLog.setNewArticles(changeLog.getNewList(ArtKeyObj.class).toArray(ArtKeyObj[]::new));
		return docChangeLog;
	}

	/**
	 * Performs a GET on "/getResult" for the given process id. It returns a DataSetArrayBinary
	 * whose content is the raw response bytes, so its save, new and delete lists come from that
	 * content.
	 */
	private DataSetArrayBinary getResult(int processId) throws ComoException {
		try {
			DataSetArrayBinary log = new DataSetArrayBinary();

			var client = new RestResourceClient( serviceUrl + "/getResult", webTargetSupplier );
			// The response handler writes into log, which is declared outside the lambda. The
			// whole stream is read with readAllBytes before setContent parses it.
			client.headers()
				.add( "sid", new String[] { sid } )
				.build()
				.query()
				.add( "processId", new int[] { processId }  )
				.build()
				.get( is -> log.setContent( is.readAllBytes() ) );
			return log;
		} catch ( Exception e ) {
			Logger.APPLICATION.error( "Not able to call method of REST service", e );
			throw e;
		} 
	}

}
