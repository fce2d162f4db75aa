package com.drasalor.lago.lfc.document.pdfmerger;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.lfs3.LFSEscape;
import com.drasalor.common.tools.lfs3.LFSTools;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.document.proof.CorrDocumentLoader;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcData;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.WioData;
import com.drasalor.lago.model.datasets.WioKeyObj;
import com.drasalor.lago.model.enums.WIOStatusEnum;
import com.drasalor.lago.model.enums.WIOTypeEnum;
import com.drasalor.lago.resources.enums.DocumentsResId;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.io.MemoryUsageSetting;
import org.apache.pdfbox.multipdf.PDFMergerUtility;

/**
 * This util class merge more than one PDF documents.
 * 
 * 
 */
public class DocumentsMerger {

	private final SQLAccess sqlAccess;
	private final IMasterAccessor masterAccessor;
	
	public DocumentsMerger(SQLAccess sqlAccess, IMasterAccessor masterAccessor) {
		this.sqlAccess			= sqlAccess;
		this.masterAccessor		= masterAccessor;
	}


	/**
	 * Merge the given proven documents into one single PDF file. The PDF files will be merged in the
	 * order of index in the given arrays.
	 * The proven documents are represented by the given document keys. 
	 * 
	 * @param docKeys The document keys representing the proof documents to merge
	 * @return The download URL of the merged document
	 * @throws ComoException
	 */
	public String mergeDocuments(DokKeyObj[] docKeys) throws ComoException {
		String retURL = null;
		WioKeyObj wioKey = null;
		
		wioKey = mergeDocumentsAndGetKey(docKeys);
		if(wioKey != null) {
			retURL = createDownloadURL(wioKey);
		}
		return retURL;
	}
	

	/**
	 * Merge the given proven documents into one single PDF file. The PDF files will be merged in the
	 * order of index in the given arrays.
	 * The proven documents are represented by the given document keys. 
	 * 
	 * @param docKeys The document keys representing the proof documents to merge
	 * @return The web order key of the finished merge file on the LFS
	 * @throws ComoException
	 */
	public WioKeyObj mergeDocumentsAndGetKey(DokKeyObj[] docKeys) throws ComoException {
		List<KdcKeyObj> kdcKeys			= null;
		WioKeyObj wioKey 				= null;
		File	tempDir					= null;
		List<File> pdfFiles				= null;
		
		kdcKeys = new ArrayList<KdcKeyObj>();
		Map<DokKeyObj, List<KdcKeyObj>> kdcKeysByDokKey = loadCorrDocuments(docKeys);
		for(DokKeyObj d : docKeys) {
			kdcKeys.addAll(kdcKeysByDokKey.get(d));
		}
		
		wioKey = createOrder();
		if(wioKey != null) {
			tempDir = createTempDirectory(wioKey);
			pdfFiles = loadFromLFS(kdcKeys, tempDir);
			mergeAndSave(tempDir, pdfFiles, wioKey);
			deleteTempDirectory(tempDir);
			updateOrderStatus(wioKey, WIOStatusEnum.WIOStateCompleted);
		}		
		return wioKey;
	}
	
	/**
	 * Simple use cases
	 * 
	 * @param targetFileName
	 * @param pdfFiles
	 * @throws ComoException
	 */
	public void mergePdfFiles(String targetFileName, List<File> pdfFiles) throws ComoException {
	      PDFMergerUtility mergePdf = new PDFMergerUtility();
	      try{
	    	  for(int i=0; i<pdfFiles.size(); i++){
	    		  mergePdf.addSource(pdfFiles.get(i));
	    	  }
	    	  
	    	  /*
	    	   * limit memory to 300 MB. For bigger PDF merges a suitable tmp direcotry must be 
	    	   * stored in the MemoryUsageSetting parameter of the method mergeDocuments().  
	    	   */
	          mergePdf.setDestinationFileName(targetFileName);
	          mergePdf.mergeDocuments(MemoryUsageSetting.setupMixed( 300*1024*1024 ).streamCache);
	          return;
	      }
	      catch(Exception e){
	    	  Logger.APPLICATION.error("Can't merge PDFs", e);
	    	  throw new ComoException("Can't merge PDFs", ErrorType.UNDEFINED, e);
	      }
	}
	
	/**
	 * Load the document keys for the proof documents. The keys are arranged by 
	 * the document key of the add document. If a proven document dosn't have a proof document, 
	 * a empty list will be available in the map.
	 * 
	 * @param docKeys The document key of the additional document
	 * @return Proof document keys arranged by add document keys
	 * @throws ComoException
	 */
	public Map<DokKeyObj, List<KdcKeyObj>> loadCorrDocuments(DokKeyObj[] docKeys) throws ComoException {
		Map<DokKeyObj, List<KdcKeyObj>> kdcKeysByDokKey = new HashMap<DokKeyObj, List<KdcKeyObj>>();
		Map<Integer, DvaKeyObj> stdDvasMap				= null;
		CorrDocumentLoader loader						= null;
		DvaKeyObj currDvaKey							= null;
		
		stdDvasMap = collectStandardDvaKeys(docKeys);
		loader = new CorrDocumentLoader(sqlAccess);
		for(DokKeyObj dokKey : docKeys) {
			currDvaKey = stdDvasMap.get(dokKey.getDokkeyi());
			List<KdcKeyObj> list = loadCorrDocumentsImpl(loader, currDvaKey, new KavKeyObj(dokKey.getDokkavkeyi()));
			kdcKeysByDokKey.put(dokKey, list);
		}
		return kdcKeysByDokKey;
	}
	
	private List<KdcKeyObj> loadCorrDocumentsImpl(CorrDocumentLoader loader, DvaKeyObj dvaKey, KavKeyObj kavKey) throws ComoException {
		List<KdcKeyObj>	retKeys = new ArrayList<KdcKeyObj>();
		KdcData []kdcDatas = loader.getCorrDocuments(dvaKey, kavKey);
		for(int i=0; kdcDatas != null && i<kdcDatas.length; i++) {
			retKeys.add(kdcDatas[i].createKeyObj());
		}
		return retKeys;
	}

	/**
	 * This method will arrange the document keys to the corresponding standard document keys.
	 * 
	 * @param docKeys
	 * @return A map containing the standard document keys as values and the add document keys as keys
	 * @throws ComoException
	 */
	private Map<Integer, DvaKeyObj> collectStandardDvaKeys(DokKeyObj[] docKeys) throws ComoException {
		Map<Integer, DvaKeyObj> retMap 	= new HashMap<Integer, DvaKeyObj>();
		String []keysToAsk				= null;
		IntArray keys 					= new IntArray();
		String execSqlCmd 				= null;
		
		for(int i=0; docKeys != null && i<docKeys.length; i++) {
			keys.addUni(docKeys[i].getDokkeyi());
		}
		keysToAsk = SqlTools.getInClauses(keys);
		
		for(int i=0; i<keysToAsk.length; i++) {			
			execSqlCmd = getStdDvas_SQL.replace("%KEYS%", keysToAsk[i]);
			sqlAccess.compile(execSqlCmd);
			sqlAccess.execute();
			while(sqlAccess.fetch()) {
				retMap.put(sqlAccess.getLongValue(0), new DvaKeyObj(sqlAccess.getLongValue(1)));
			}
			sqlAccess.endSelect();
		}
		sqlAccess.endSelect();
		return retMap;
	}
	
	private WioKeyObj createOrder() throws ComoException {
		Calendar cal		= null;
		WioData data		= null;
		
		cal = Calendar.getInstance();
		cal.setTime(sqlAccess.getCurrentDate());
		data = new WioData();
		data.setWiokeyi(0);
		data.setWiobnunamc(masterAccessor.getUserName());
		data.setWioinfc("Merge Proof PDF's");
		data.setWiotyps(WIOTypeEnum.WIOType_PDF_Merge.value);
		data.setWiostas(WIOStatusEnum.WIOStateCompleted.value);
		data.setWiodatd(cal.getTime());
		cal.add(Calendar.MINUTE, 5);
		data.setWioexpd(cal.getTime());
		DataHandler.insRow(data, sqlAccess, true);
		
		return data.createKeyObj();
	}
	
	private void updateOrderStatus(WioKeyObj key, WIOStatusEnum status) throws ComoException {
		WioData data = new WioData();
		data.setWiokeyi(key.getWiokeyi());
		DataHandler.selRow(data, sqlAccess);
		data.setWiostas(status.value);
		DataHandler.updRow(data, sqlAccess);
	}
	
	private File createTempDirectory(WioKeyObj wioKey) throws ComoException {
		File	dir					= null;
		StringBuilder tempDirPath	= null;
		
		tempDirPath = new StringBuilder();
		tempDirPath.append(masterAccessor.getTempFilesDirectoryPath());
		tempDirPath.append(File.separator);
		tempDirPath.append("MergedPDFs");
		tempDirPath.append(File.separator);
		tempDirPath.append("MergedPDF_");
		tempDirPath.append(wioKey.getWiokeyi());
		Logger.APPLICATION.trace("Create temporary directory for PDF merge (path:" + tempDirPath.toString() + ")");
		
		try {
			FileTools.createDir(tempDirPath.toString());
			dir = new File(tempDirPath.toString());
		} catch (FileTools.DirectoryCreationException e) {
			ComoException newEx = null;
			newEx = new ComoException("Can't create temporary directory for PDF merge (path:" + tempDirPath.toString() + ")", ErrorType.UNDEFINED, e);
			Logger.APPLICATION.error(newEx.getMessage(), e);
			throw newEx;
		}
		return dir;
	}
	
	private void deleteTempDirectory(File tempDir) {
		Logger.APPLICATION.trace("Delete temporary directory for PDF merge (path:" + tempDir.getPath() + ")");
		FileTools.deleteDir(tempDir);
	}
	
	public List<File> loadFromLFS(List<KdcKeyObj> keys, File tempDir) throws ComoException {
		LFSClient client= masterAccessor.getLFSClient();
		File tempFile = null;
		List<File> retFiles = new ArrayList<File>();
		int error	= 0;
		
		for(int i=0;i<keys.size();i++){
			tempFile 	= new File(tempDir + File.separator + String.valueOf(keys.get(i).getKdckeyi()) + ".pdf");
			if(0 != client.exist(keys.get(i).getKdckeyi(), FileTypes.TYPE_COR.name, false, new int[]{0})) {
				throw new ComoException(ResourceMgr.getInstance(masterAccessor.getLocale()).getText(DocumentsResId.ErrorMergeDocuments), ErrorType.CANNOT_MERGE_CORR_DOCUMENTS);
			}
			else {
				Logger.APPLICATION.trace("Load PDF file (key:" + keys.get(i).getKdckeyi() + ")");
			}
			error = client.transferToFile(
				keys.get(i).getKdckeyi(),
				FileTypes.TYPE_COR.name,
				new StringBuilder(),
				tempFile.getAbsolutePath(),
				false);
			if(error == 0){
				retFiles.add(tempFile);			
			}
			else{
				Logger.APPLICATION.error("Load PDF file (key:" + keys.get(i).getKdckeyi() + ")... LFS error (code: " + error + ")");
				throw new ComoException(ResourceMgr.getInstance(masterAccessor.getLocale()).getText(DocumentsResId.ErrorMergeDocuments), ErrorType.CANNOT_MERGE_CORR_DOCUMENTS);
			}
		}
		return retFiles;
	}	
	
	private void mergeAndSave(File tempDir, List<File> pdfFiles, WioKeyObj orderKey) throws ComoException {
		PDFMergerUtility mergePdf = new PDFMergerUtility();
		try{
			for(int i=0; i<pdfFiles.size();i++){
				mergePdf.addSource(pdfFiles.get(i));
			}
			StringBuilder destFileName = new StringBuilder();
			destFileName.append(tempDir.getAbsolutePath());
			destFileName.append(File.separator);
			destFileName.append(createResultFileName(orderKey));
			
			mergePdf.setDestinationFileName(destFileName.toString());
			mergePdf.mergeDocuments(MemoryUsageSetting.setupMixed( 300*1024*1024 ).streamCache);
			addToLFS(orderKey, destFileName.toString());			
		}
		catch(Exception e){
			Logger.APPLICATION.error("Can't merge PDFs", e);
			throw new ComoException("Can't merge PDFs", ErrorType.UNDEFINED, e);
		}
	}
	
	private String createResultFileName(WioKeyObj orderKey) {
		StringBuilder fileName = new StringBuilder();
		fileName.append("MergedPDF_");
		fileName.append(masterAccessor.getUserName());
		fileName.append("_");
		fileName.append(orderKey.getWiokeyi());
		fileName.append(".pdf");
		return fileName.toString();
	}
	
	private void addToLFS(WioKeyObj orderKey, String filePath) throws ComoException {
		LFSClient client	= masterAccessor.getLFSClient();
		int errorCode		= client.putFile(new File(filePath), FileTypes.TYPE_WORDER.name, orderKey.getWiokeyi(), "");
		if(errorCode != 0){
			Logger.APPLICATION.error("Can't store the web order in LFS (LFS error " + errorCode + ")");
			throw new ComoException("Can't store the web order in LFS (LFS error " + errorCode + ")", ErrorType.UNDEFINED);
		}		
	}
	
	private String createDownloadURL(WioKeyObj orderKey) {
		String retURL			= null;
		StringBuilder buf		= null;
		String tempStr			= null;
		
		buf = new StringBuilder();
		buf.append("cmd=Get&type=");
		buf.append(FileTypes.TYPE_WORDER.name);
		buf.append("&id=");
		buf.append(orderKey.getWiokeyi());
		buf.append("&usr=");
		buf.append(LFSEscape.escape(masterAccessor.getUserName()));
		buf.append("&pwd=");
		buf.append(LFSEscape.escape(masterAccessor.getUserPassword()));
		buf.append("&prolog=no");
		buf.append("&name=");
		buf.append(createResultFileName(orderKey));
		tempStr = LFSTools.cryptText(buf.toString());
		
		buf = new StringBuilder();
		buf.append(masterAccessor.getLFSUrl());
		buf.append("?p=");
		buf.append(tempStr);
		retURL = buf.toString();
		return retURL;
	}
	
	private static final String getStdDvas_SQL = "SELECT DISTINCT dokkeyi, dokdvakeyi FROM dok WHERE dokkeyi IN %KEYS%";
}
