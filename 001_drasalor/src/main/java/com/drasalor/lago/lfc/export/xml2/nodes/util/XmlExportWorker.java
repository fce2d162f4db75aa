package com.drasalor.lago.lfc.export.xml2.nodes.util;

import com.drasalor.common.media.ItemSet;
import com.drasalor.common.media.MediaAnalyzer;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.LFSException;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.lfs3.LFSTools;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.blob.IxBlobFactory;
import com.drasalor.lago.lfc.blob.IxCoreTextAccessor;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;
import com.drasalor.lago.lfc.export.delta.DeletedObjects;
import com.drasalor.lago.lfc.export.tools.media.ImageInfo;
import com.drasalor.lago.lfc.export.tools.media.ImageVersionFile;
import com.drasalor.lago.lfc.export.xml2.Schema;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.lfc.export.xml2.common.ChunkLoader;
import com.drasalor.lago.lfc.export.xml2.common.data.VarInfo;
import com.drasalor.lago.lfc.export.xml2.logging.IXmlExportLogger;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.scripting.CompiledScript;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.Lock;

/**
 * Base class for export element generators to aquire common services 
 * and utilities:
 * - check for modification date
 * - acquire calculated custom fields
 * - etc.
 *
 */

public abstract class XmlExportWorker {

	private final XmlExportCommon common;

	
	/**
	 * Constructor.
	 * 
	 * @param common	Gives access to common services.
	 */
	protected XmlExportWorker(XmlExportCommon common){
		super();
		this.common = common;
	}


	/**
	 * Gives access to common services.
	 * 
	 * @return The common services.
	 */
	public final XmlExportCommon getCommon(){
		return common;
	}
	
	
	////////////////////////////////////////////////////////////////////////
	// MODIFIED INFO
	////////////////////////////////////////////////////////////////////////
	
	/**
	 * Checks whether an data object database record is modified since the last export
	 * and adds the modification information to the node.
	 * 
	 * @param xfb						The node to add the information to.
	 * @param timeOfLastModification	The modification date to be examined.
	 * @return Whether the modification date is not before the point in time of the last export.
	 * @throws ComoException
	 */
	public boolean addModifiedInfo(XmlFormatBridge xfb, Date timeOfLastModification) throws ComoException{
		
		return addModifiedInfo(xfb, isModified(timeOfLastModification));
	}
	
	/**
	 * Checks whether an data object database record is modified since the last export or not.
	 * 
	 * Suppose <b>now</b> is the next export point in time and <b>then</b> is the 
	 * previous export point in time. Note <b>now</b> and <b>then</b> are the 
	 * same for full export - for delta export <b>then</b> is earlier in time then <b>now</b>.
	 * 
	 * Then applies:
	 * <lu>
	 * <li> obj was created in full export: obj.timelmod >= then
	 * <li> obj was modified in full export: obj.timelmod >= then
	 * <li> obj was created in delta export: now >= obj.timelmod >= then
	 * <li> obj was modified in delta export: now >= obj.timelmod >= then
	 * </lu>
	 * 
	 * @param timeOfLastModification	The modification date to be examined.
	 * @return Whether the modification date is not before the point in time of the last export.
	 * @throws ComoException
	 */
	public boolean isModified(Date timeOfLastModification) throws ComoException{

		// A default date for the last export means a full export, so every record counts as
		// modified whatever its own date is.
		Date timeOfLastExport = getCommon().getFilter().getTimeOfLastExport();
		
		if(CMDate.isDefaultDate(timeOfLastExport)){
			
			/**
			 * Full export: always take all.
			 */
			return true;
		}
		
		// A missing modification date counts as modified, so records without a timestamp are never
		// dropped from a delta. A date equal to the last export time also counts, because only
		// strictly earlier dates are excluded.
		if( (timeOfLastModification == null) || (!timeOfLastModification.before(timeOfLastExport))){
			
			/**
			 * It is not before.
			 */
			return true;
		}
		
		return false;
	}

	/**
	 * Checks whether an data object database record is modified since the last export or not.
	 * Errors are logged and rethrown as runtime exception.
	 * 
	 * @param timeOfLastModification	The modification date to be examined.
	 * @return Whether the modification date is not before the point in time of the last export.
	 */
	public Boolean tryIsModified(Date timeOfLastModification){
		try{
			return isModified(timeOfLastModification);
		}catch(ComoException ex){
			// The checked ComoException is logged and then rethrown unchecked, with the original
			// as its cause.
			getCommon().getLogger().error("Error checking modified date: " + ex.getLocalizedMessage());
			throw new RuntimeException(ex);
		}
	}


	/**
	 * Adds modification information to a node. 
	 * 
	 * @param modified			Whether the object is modified.
	 * @return					The modified state (true or false).
	 */
	public boolean addModifiedInfo(XmlFormatBridge xfb, boolean modified){

		// The attribute is written for both true and false. The flag is returned unchanged so
		// callers can use it directly in a condition.
		xfb.addBool(Schema.Attribute.Modified, modified);
		return modified;
	}


	
	////////////////////////////////////////////////////////////////////////
	// DELETED INFO
	////////////////////////////////////////////////////////////////////////

	public boolean addDeletedInfo(XmlFormatBridge xfb, DataSet dataSet) throws ComoException{

		return addDeletedInfo(xfb, dataSet, false);
	}

	public boolean addDeletedInfo(XmlFormatBridge xfb, DataSet dataSet, boolean checkForExistance) throws ComoException{

		// Only a record already marked deleted is reloaded. With checkForExistance it stays
		// deleted only if loading by its key returns null.
		boolean deleted = common.isDeleted(dataSet);

		if(deleted && checkForExistance){

			/**
			 * Additionally load from database.
			 */
			DataSet fromDB = common.getLoader().load(dataSet.createKeyObj());
			deleted = (fromDB == null);
		}

		// The attribute is written only when deleted objects are configured, but the computed flag
		// is returned either way.
		if(common.getConfig().isDeletedObjects()){
			xfb.addBool(Schema.Attribute.Deleted, deleted);
		}

		return deleted;
	}

	
	////////////////////////////////////////////////////////////////////////
	// SCRIPTING
	////////////////////////////////////////////////////////////////////////
	
	/**
	 * Creates a new instance of XmlCustomFields, initializing it with
	 * the results based on the given data object.
	 * 
	 * @param data						The data object.
	 * @param variantKey				The variant key.
	 * @return							The new instance.
	 */
	public XmlCustomFields newCustomFields(DataSet data, int fromIndex, int toIndex, ILagoField[] fields, KavKeyObj variantKey) throws ComoException{
		
		KvtKeyObj kvtKey = null;
		
		// If no variant type is found for the key, a null type key is passed on.
		KvtData kvtData = getCommon().get(VarInfo.class).getVariantType(variantKey);
		
		if(kvtData != null){
			
			kvtKey = kvtData.createKeyObj();
		}
		
		return newCustomFields(data, fromIndex, toIndex, fields, kvtKey);
	}
	
	/**
	 * Creates a new instance of XmlCustomFields, initializing it with
	 * the results based on the given data object.
	 * 
	 * @param data						The data object.
	 * @param variantTypeKey			The variant type key.
	 * @return							The new instance.
	 */
	public XmlCustomFields newCustomFields(DataSet data, int fromIndex, int toIndex, ILagoField[] fields, KvtKeyObj variantTypeKey) throws ComoException{

		XmlCustomFields customFields = newCustomFields();

		customFields.addCustomFields(data, fromIndex, toIndex, fields, variantTypeKey);
		
		return customFields;
	}

	/**
	 * Creates a new instance of XmlCustomFields.
	 * 
	 * @return							The new instance.
	 */
	public XmlCustomFields newCustomFields(){
		
		return new XmlCustomFields(getCommon(), getCommon().getExportUserFields());
	}


	
	
	////////////////////////////////////////////////////////////////////////
	// GENERIC PROPERTY
	////////////////////////////////////////////////////////////////////////

	/**
	 * Creates a new instance of XmlGenericProperties.
	 * 
	 * @return							The new instance.
	 */
	public XmlGenericProperties newGenericProperties(){
		return new XmlGenericProperties(getCommon());
	}



	////////////////////////////////////////////////////////////////////////
	// IMAGE INFO
	////////////////////////////////////////////////////////////////////////
	
	
	/**
	 * Acquires useful information about a picture file.
	 * 
	 * @param tempMediaFile 			The picture file.
	 * @return							The picture information object.
	 */
	public ImageInfo getImageInfo(File tempMediaFile) throws ComoException{
		
		ImageInfo result = new ImageInfo();
		
		boolean skipInvalidMediaData;
		// The same configured flag is used for both media and metadata handling. It defaults to
		// false when the entry is absent.
		boolean skipInvalidMetaData = getCommon().getCentralConfig().getBooleanValue(
				"LAGO", "Assets", "SkipInvalidMetaData", false);
		
		try{
			skipInvalidMediaData = skipInvalidMetaData;
			
			MediaAnalyzer ma = 	new MediaAnalyzer(skipInvalidMediaData);
			
			ItemSet miSet; 
			
			Lock lock = getCommon().getFileMgr().getLock();
			
			// This is the file manager lock that copyFile also takes, so analysis and file copying
			// never overlap. The finally block releases the lock even when analysis throws.
			lock.lock();
			try {
				miSet = ma.analyze(tempMediaFile);
			}finally {
				lock.unlock();
			}
			
			{
				result.width  = miSet.getInt("MediaAnalyzerXPixel");
				result.height = miSet.getInt("MediaAnalyzerYPixel");
				result.bpp = miSet.getInt("MediaAnalyzerColorDepth");
				result.hdpi = miSet.getInt("MediaAnalyzerResDPI");
				// Only one resolution value is read, so vertical DPI always mirrors horizontal
				// DPI.
				result.vdpi = result.hdpi;
				result.type = MediaAnalyzer.getFileExtension(miSet.getString("MediaAnalyzerFormat"));
			}
		}catch(Throwable t){
			handleMediaAnalyzerException(tempMediaFile,t, getCommon().getLogger());
		}

		return result;
	}
	
	protected static void handleMediaAnalyzerException(File tempMediaFile,
	                                                   Throwable t, IXmlExportLogger xmlExportLogger) {

		String message = "Analyzing asset failed: " + tempMediaFile;

		String what = t.getLocalizedMessage();
		// A missing or empty message falls back to the exception's simple class name.
		if(what == null || what.isEmpty()){
			what = t.getClass().getSimpleName();
		}

		message += " '" + what + "'";


		boolean logStackTrace = true;
		// The first frame whose method name starts with "analyze" and is longer than it, such as
		// "analyzeJpeg" at line 120, adds "(analyzeJpeg:120)" to the message and replaces the full
		// stack trace. A frame named just "analyze" does not match.
		for(StackTraceElement e : t.getStackTrace()){
			String method = e.getMethodName();

			if(method.length() > "analyze".length() && method.startsWith("analyze")){
				message += " (" + method + ":" + e.getLineNumber() + ")";
				logStackTrace = false;
				break;
			}
		}

		if(logStackTrace){
			xmlExportLogger.error(message, t);
		}else{
			xmlExportLogger.error(message);
		}
	}




	public XmlNodeMemory newXmlNodeMemory(Schema.Element element){
		return new XmlNodeMemory(getCommon(), element);
	}

	
	
	////////////////////////////////////////////////////////////////////////
	// SCRIPTING
	////////////////////////////////////////////////////////////////////////
	
	/**
	 * Resolves a field containing a script.
	 * 
	 * @param defaultValue		The value to be used in case of no script.
	 * @param aField			The field.
	 * @return					The calculated field value.
	 */
	public String getScriptedFieldValue(String defaultValue, ILagoField aField) throws ComoException{
		
		String value = defaultValue;
		
		if(aField != null){
			
			CompiledScript compiledScript = aField.getCompiledScript();
			
			// A script runs only when one is compiled and not marked as no-script. A null field or
			// a plain field yields defaultValue.
			if((compiledScript != null) && (compiledScript.isNoScript() == false)){
				
				value = getCommon().getPlaceholders().evaluateScript(compiledScript, aField);
			}
		}
		
		return value;
	}
	
	
	////////////////////////////////////////////////////////////////////////
	// BLOB
	////////////////////////////////////////////////////////////////////////

	private IxBlobFactory newBlobFactory() throws ComoException{
		return BlobFactory.getInstance();
	}
	

	/**
	 * Creates a new instance of core text accessor.
	 *
	 * @return	A new instance of core text accessor.
	 */
	public IxCoreTextAccessor newCoreTextAccessor() throws ComoException {
		return newBlobFactory().createCoreTextAccessor();
	}
	
	public IxLayObj newLayObj() throws ComoException {
		return newBlobFactory().createLayoutObject();
	}

	/**
	 * Creates a new story.
	 * 
	 * @return The story.
	 */
	public IxStory newStory() throws ComoException {
		return newBlobFactory().createStory();
	}
	
	
	/**
	 * Sorts the Generic Properties by the sort numbers of their property types;
	 * entries without a sort number are placed last.
	 * 
	 * @param masterKey
	 * @param pflDataList
	 * @return sorted generic propperties 
	 */
	public List<PflData> sort(final int masterKey, List<PflData> pflDataList) {
		
		// Lists of zero or one entry are returned as the same instance. Longer lists are copied,
		// so the caller's list is never reordered.
		if(pflDataList.size() < 2){
			
			return pflDataList;
		}
		
		pflDataList = new ArrayList<>(pflDataList);
		
		// Collections.sort is stable, so entries with equal sort numbers keep their incoming
		// order.
		Collections.sort(pflDataList, new Comparator<PflData>() {

			@Override
			public int compare(PflData o1, PflData o2) {
				
				int n1 = getSortNumber(o1);
				int n2 = getSortNumber(o2);
				
				// A negative number means "no sort number". Such entries go after all numbered
				// ones and tie with each other.
				if(n1 < 0){
					
					if(n2 < 0){
						
						return 0;
					}else{
						
						return 1;
					}
				}else{
					
					if(n2 < 0){
						
						return -1;
					}else{
						
						return (n1 - n2);
					}
				}
			}


			private int getSortNumber(PflData pflData) {

				int sortNumber = -1;
				
				PtyKeyObj ptyKey = new PtyKeyObj(pflData.getPflptykeyi());
				GenericPropertyType type = getType(ptyKey);
				
				if(type != null){
					
					// The type's own number is the default. It is replaced by the master-specific
					// number when the owner maps to a master. An unknown type stays at -1 and
					// sorts last.
					sortNumber = type.getPropertyTypeData().getPtynums();

					GenericPropertyOwnerEnum owner = GenericPropertyOwnerEnum.getEnum(pflData.getPfltyps());
					GenericPropertyMasterEnum master = GenericPropertyMasterEnum.getEnum(owner);

					if(master != null){
						sortNumber = type.getSortNumber(master, masterKey);
					}
				}
				return sortNumber;
			}


			private GenericPropertyType getType(PtyKeyObj ptyKey) {

				try {
					return getCommon().getFilter().getGenericPropertyTypes().getPropertyType(ptyKey);
				} catch (ComoException e) {
					// A failed lookup is logged and treated as an unknown type, so sorting carries
					// on.
					XmlExportWorker.this.getCommon().getLogger().error("Loading generic property failed.", e);
				}
				
				return null;
			}
		});
		
		return pflDataList;
	}


	public <K extends DataSetKey, T extends DataSet> ChunkLoader<K, T> newChunkLoader(List<K> keys, Class<T> clazz) throws ComoException{
		return newChunkLoader(keys, clazz, -1);
	}
	/**
	 * Creates a chunk loader for the given keys. If deleted objects are
	 * configured, the deleted objects of the given class are passed along.
	 * 
	 * @param keys
	 * @param clazz
	 * @param baseKeyIndex
	 * @return
	 * @throws ComoException
	 */
	public <K extends DataSetKey, T extends DataSet> ChunkLoader<K, T> newChunkLoader(List<K> keys, Class<T> clazz, int baseKeyIndex) throws ComoException{
		
		Collection<T> delObjList = null;
		
		// Deleted objects are handed to the loader only when configured; otherwise null is passed.
		if(common.getConfig().isDeletedObjects()){
			DeletedObjects delObjs = common.getKeys().getDeletedObjects();
			delObjList = delObjs.get(clazz);
		}

		return new ChunkLoader<K, T>(keys, clazz, baseKeyIndex, getCommon().getLoader(), delObjList);
	}
	
	/**
	 * Updates image format, relative image path and external id of the version file.
	 * 
	 * @param versionFile
	 */
	public void updateExternalID(ImageVersionFile versionFile, String lfsType, int lfsKey, String newType, File resultFile){
		
		versionFile.setImageFormat(newType);
		// This must come before setName below, which reads the relative path set here.
		versionFile.setRelativeImagePath(resultFile.getName());
		
		LFSTools.FileLinkParams linkParams = new LFSTools.FileLinkParams();
		linkParams.setAllowTryLater(false);
		linkParams.setLocal(false);
		linkParams.setProlog(false);
		linkParams.setSnapshotNumber(0);
		linkParams.setName(versionFile.getRelativeImagePath());
	
		
		LFSClient lfsClient = getCommon().getFileMgr().getClient();
		String externalID = LFSTools.getFileLinkParameter(lfsClient.getLfsUser(), lfsClient.getLfsPassword(), lfsType, lfsKey, linkParams);
		
		versionFile.setExternalID(externalID);
	}
	
	/**
	 * Acquires a file from the LFS.  
	 * 
	 * @param lfsType		The lfs type to get
	 * @param lfsKey		The lfs key to get
	 * @param lfsVersion	The lfs version to get.
	 * @return 				The file or <code>null</code> in case of an error.
	 */
	public File getFileFromLfs(String lfsType, int lfsKey, int lfsVersion){
		
		// Failures are logged, never thrown, and the method returns null.
		File file = null;

		try{
			
			file = getCommon().getFileMgr().getFile(lfsType, lfsKey, lfsVersion);
			
		}catch(Throwable t){

			String details = null;

			// An LFSException with a message is logged as text only. Any other Throwable, or an
			// LFSException without a message, is logged with its stack trace.
			if(t instanceof LFSException){

				details = t.getMessage();

				if((details == null) || details.isEmpty()){
					details = t.getLocalizedMessage();
				}
			}
			// For example, type "X", key 42 and version 3 give "X.42.3".
			String key = lfsType + "." + lfsKey + "." + lfsVersion;

			String message = "Acquiring file '" + key + "' from LFS failed: ";

			if((details != null) && (details.length() > 0)){
				
				getCommon().getLogger().error(message + details);
				
			}else{

				details = t.getMessage();

				if((details == null) || details.isEmpty()){
					details = t.getClass().getSimpleName();
				}

				getCommon().getLogger().error(message + details, t);
			}
		}
		
		return file;
	}
	

	public void copyFile(File src, File dest) throws IOException {

		// This is the same lock as getImageInfo, so copies are serialized with media analysis.
		Lock lock = getCommon().getFileMgr().getLock();

		lock.lock();
		try{
			FileTools.copy(src, dest, false);
		}finally{
			lock.unlock();
		}
	}	
	
	/**
	 * Logs a message signaling that a data object definition is missing.
	 * 
	 * @param what			The object type.
	 * @param id			The object ID.
	 * @param variantKey	The variant key.
	 * @throws ComoException
	 */
	public void logMissingData(String what, int id, int variantKey) throws ComoException{

		String message = what + " data missing, ID=" + id;

		// Variant keys of zero or below add nothing. Otherwise the variant type name is shown if
		// found, else the raw ID.
		if(variantKey > 0){

			message += ", catalog variant ";

			KvtData type = getCommon().get(VarInfo.class).getVariantType(new KavKeyObj(variantKey));

			if(type != null){
				message += "'" + type.getKvtbezc() + "'.";
			}else{
				message += "ID=" + variantKey;
			}
		}

		getCommon().getLogger().error(message);
	}
	

	public String getContextString(DokData document, ProData element, KomData component, ArtData article){

		// Segments are joined with "; ". The variant key comes from the first of document,
		// element, component and article that supplies one.
		StringBuilder buf = new StringBuilder();
		

		KavKeyObj variantKey = null;

		if(document != null){

			buf.append("Working page ");
			buf.append(document.getDoksnei());
			buf.append(" - ");
			buf.append(document.getDoksnli());

			variantKey = new KavKeyObj(document.getDokkavkeyi());
		}

		if(element != null){

			if(buf.length() > 0){
				buf.append("; ");
			}

			buf.append("Element '");
			buf.append(element.getProbezc());
			buf.append("', ID=");
			buf.append(element.getProkeyi());

			if(variantKey == null){
				variantKey = new KavKeyObj(element.getProkavkeyi());
			}
		}

		if(component != null){

			if(buf.length() > 0){
				buf.append("; ");
			}

			buf.append("Component '");
			buf.append(component.getKombezc());
			buf.append("', ID=");
			buf.append(component.getKomkeyi());

			if(variantKey == null){
				
				// A component with variant key 0 leaves the variant to be taken from the article.
				if(component.getKomkavkeyi() != 0){
					
					variantKey = new KavKeyObj(component.getKomkavkeyi());
				}
			}
		}

		if(article != null){

			// An article with key 0 is left out entirely, including its variant key.
			if(article.getArtkeyi() != 0){

				if(buf.length() > 0){
					buf.append("; ");
				}

				buf.append("Article '");
				buf.append(article.getArtbezc());
				buf.append("', ID=");
				buf.append(article.getArtkeyi());
				buf.append(", Number=");
				buf.append(article.getArtanrc());

				if(variantKey == null){
					variantKey = new KavKeyObj(article.getArtkavkeyi());
				}
			}
		}

		if(variantKey != null){

			KvtData variantType = null;
			try {
				variantType = getCommon().get(VarInfo.class).getVariantType(variantKey);
			} catch (ComoException e) {
				// A failed variant lookup is only traced, and the variant segment is omitted.
				Logger.APPLICATION.trace(e.getLocalizedMessage());
			}
			
			if(variantType != null){

				if(buf.length() > 0){
					buf.append("; ");
				}

				buf.append("Variant '");
				buf.append(variantType.getKvtbezc());
				buf.append("'");
			}
		}

		return buf.toString();
	}
	

	/**
	 * Creates a new list filtered by a specified variant key only
	 * (including all where variant key is zero).
	 * 
	 * @param <T>			The generic data object type.
	 * @param list			The inout list.
	 * @param varIndex		The index of the variant key field inside the data object.
	 * @param var		The variant key to keep.
	 * @return				The new list filtered accordingly.
	 */
	public <T extends AbstractDataSet> List<T> filterByVariant(List<T> list, int varIndex, int var){
		
		List<T> filtered = new ArrayList<T>();
		
		for(T t : list){
			
			int v = t.getLongField(varIndex);
			
			// Entries whose variant is 0 always stay. With var 5, entries with 5 or 0 are kept and
			// those with 3 are dropped. The input list is not modified.
			if((v != var) && (v != 0)){
				
				continue;
			}
			
			filtered.add(t);
		}
		
		return filtered;
	}
	
	
	/**
	 * Aborts the export process. Emits an error message to the logger 
	 * if specified.
	 * 
	 * @param message		The message to log at, set <code>null</code> to skip logging.
	 */
	public void abortExport(String message){

		// Media jobs are cancelled before anything else. The fatal message is recorded even when
		// null or empty, and the monitor is cancelled last.
		getCommon().getMediaJobWorker().cancel();
		
		if((message != null) && (message.length() > 0)){
			
			getCommon().getLogger().error(message);
		}
		
		getCommon().getResult().setFatalErrorMessage(message);
		
		getCommon().getMonitor().cancel();
	}
}
