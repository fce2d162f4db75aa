package com.drasalor.webservices.common.lfc.layoutserver;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.lago.lfc.compression.dve.EquivalenceListProvider;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.lfs.LFSUtil;
import com.drasalor.lago.lfc.renderserverbridge.PreviewTypeEnum;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.config.LWSCommonConfig;

import java.io.ByteArrayInputStream;

/**
 * Helper class for the layoutserver.
 * It provides methods to retrieve preview URLs from LFS and to add additionally
 * generated previews (e.g. thumbnails)
 */
public class LayoutServerHelper {

	/**
	 * This SQLAccess is shared with the loader and is used for the head variant lookup and the dvf
	 * query in getPreviewKey.
	 */
	private SQLAccess sqlAcc;
	private DataSetLoader loader;
	
	/**
	 * The helper keeps the given SQLAccess and never opens or closes it itself.
	 */
	public LayoutServerHelper(SQLAccess sqlAccess) {
		this.sqlAcc = sqlAccess;
		loader = new DataSetLoader(sqlAccess);
	}
	
	/**
	 * Add an image to LFS for a document variant
	 * @param documentKey - key of the document
	 * @param documentVariantKey - key of the document variant
	 * @param imgData - image bytes
	 * @param lagoFileType - LFS File type of Image
	 * @throws ComoException
	 */
	public void addToLFS(int documentKey, int documentVariantKey, byte[] imgData, String lagoFileType) throws ComoException {

			int errorCode = 0;
			int previewKey = -1;
			Logger.APPLICATION.trace("adds preview to LFS (documentKey:" + documentKey + ", documentVariantKey:" + documentVariantKey + ")");
			try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
				// TODO clean up code
				LWSCommonConfig commonConfig = LWSServletInstance.getInstance().getCommonConfig();
				PwCrypt pwCrypt = LWSServletInstance.getInstance().getAppContext().getPwCrypt();
	
				// A new LFS client is set up for each call, using the generic user from the common
				// config.
				LFSClient client = new LFSClient();
				client.setServlet(commonConfig.getLfsUrl(), pwCrypt.decrypt(commonConfig.getLagoGenericUser()), pwCrypt.decrypt(commonConfig.getLagoGenericPassword()));
	
				// The image is stored under the DVF key of the preview. That is the same key
				// getPreviewURL builds its URL from, so a later lookup finds this image.
				previewKey = getPreviewKey(new DokKeyObj(documentKey, documentVariantKey));
				errorCode = client.putFile(new ByteArrayInputStream(imgData), imgData.length, lagoFileType, previewKey,  "");
				// Any nonzero LFS error code ends the call with a RuntimeException, not a
				// ComoException.
				if(errorCode != 0) {
					Logger.APPLICATION.error("Can't store a document preview in LFS (LFS error " + errorCode + ")");
					throw new RuntimeException("Can't store a document preview in LFS (LFS error " + errorCode + ")");
				}
				
			} 
	}

	/** 
	 * Return an existing DVF Preview from LFS (i.e. of a document variant)
	 * @param documentKey - key of the document
	 * @param documentVariantKey - key of the document variant
	 * @param previewType - which type of preview to retrieve
	 * @return URL of LFS String
	 * @throws ComoException Preview does not exist for the document provided
	 */
	public String getCurrentPreview(int documentKey, int documentVariantKey, PreviewTypeEnum previewType) throws ComoException {
		String url = getPreviewURL(new DokKeyObj(documentKey, documentVariantKey), previewType);
		Logger.APPLICATION.trace("LFS preview URL: " + url);
		return url;
	}
	
	/**
	 * Returns a URL that points to a DVF preview of a document in LFS.
	 * @param dokKey represents a document or document Variant
	 * @param previewType PDF selects the high resolution preview, otherwise the low resolution one
	 * @return URL String 
	 * @throws ComoException preview does not exist in LFS for the associated DVF
	 */
	public String getPreviewURL(DokKeyObj dokKey, PreviewTypeEnum previewType) throws ComoException{
		int previewKey = -1;
		previewKey = getPreviewKey(dokKey);
		// Low resolution is the default. Every preview type other than PDF, JPEG included, gives
		// the low resolution file type.
		String fileType = FileTypes.TYPE_DPRLOW.name;
		if (previewType.equals(PreviewTypeEnum.PDF))
			fileType = FileTypes.TYPE_DPRHIG.name;
		else if (previewType.equals(PreviewTypeEnum.JPEG))
			fileType = FileTypes.TYPE_DPRLOW.name;
		// The file name is the type name, "_" and the key. For key 42 that is the type name
		// followed by "_42".
		String url = LFSUtil.constructURL(null, previewKey, fileType, fileType + "_" + previewKey);
		return url;
	}
	/**
	 * Looks up the DVF key of the preview for a document, falling back to the head variant
	 * @param dokKey the document or document variant
	 * @return key of the DVF preview
	 * @throws ComoException if the document or the preview does not exist
	 */
	public int getPreviewKey(DokKeyObj dokKey) throws ComoException{
		
		// A null result means there is no row for this exact variant. The document's head variant
		// is tried once before a not-found error is thrown.
		DokData dokData = (DokData) loader.load(dokKey);

		if (dokData == null) {
			// may be not the head variant
			EquivalenceListProvider prov = new EquivalenceListProvider(sqlAcc);
			KavKeyObj headVariant = prov.getHeadVariant(dokKey.getDokkeyi(), new KavKeyObj(dokKey.getDokkavkeyi()), 0);
			if (headVariant == null) throw new ComoException("Document can not be found in the database", ErrorType.LAYOUTSERVER_DOCUMENT_NOT_IN_DATABASE);

			// try again with the head variant
			dokData = (DokData) loader.load(new DokKeyObj(dokKey.getDokkeyi(),headVariant.getKavkeyi()));
			if (dokData == null) throw new ComoException("Document can not be found in the database", ErrorType.LAYOUTSERVER_DOCUMENT_NOT_IN_DATABASE); 
		}
		int dvaKey = dokData.getDokdvakeyi();
		// Only the first matching dvf row is used. When there is no row, the key stays -1 and is
		// reported as a missing preview.
		String command = "SELECT dvfkeyi FROM dvf WHERE dvfdvakeyi = :1  AND dvfkavkeyi = :2";
		sqlAcc.compile(command);
		sqlAcc.bind(0,  dvaKey);
		sqlAcc.bind(1,  dokData.getDokkavkeyi());
		sqlAcc.execute();
		int dvfKey = -1;
		if (sqlAcc.fetch()) {
			dvfKey = sqlAcc.getLongValue(0);
		}
		// The select is ended before the -1 check, so the cursor is finished even when the preview
		// is missing.
		sqlAcc.endSelect();
		if (dvfKey == -1) throw new ComoException ("The preview does not exist.", ErrorType.LAYOUTSERVER_PREVIEW_NOT_EXIST);
		return dvfKey;
	}
	
}
