package com.drasalor.lago.lfc.renderserverbridge;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KomKeyObj;

/**
 * Interface to access render server - whatever it is
 */
public interface IRenderServerBridge
{
	/**
	 * Get server config
	 * @return server config
	 */
	RenderServerConfig getConfig();
	
    /**
     * Open a document
     * @param documentKey document key
     * @param documentVariantKey document variant key
     * @param scaleFactor rendering scale factor
     * @return image data in byte array
     * @throws ComoException
     */
    byte[] openDocument(int documentKey, int documentVariantKey, float scaleFactor) throws ComoException;
	      
	/**
	 * Open a document for rendering
	 * @param documentKey document key
	 * @param documentVariantKey document variant key
	 * @param scaleFactor rendering scale factor
	 * @param previewType preview type (PDF or JPEG)
	 * @return buffered image data
	 * @throws ComoException
	 */
	byte[] openDocumentForRender(int documentKey, int documentVariantKey, float scaleFactor, PreviewTypeEnum previewType) throws ComoException;
	
	/**
	 * Render a document
	 * @param documentKey document key
	 * @param documentVariantKey document variant key
	 * @param scaleFactor rendering scale factor
	 * @param previewType preview type (PDF or JPEG)
	 * @return image data in byte array
	 * @throws ComoException
	 */
	byte[] renderDocument(int documentKey, int documentVariantKey, float scaleFactor, PreviewTypeEnum previewType) throws ComoException;
		
	/**
	 * Render a document with given component
	 * @param documentKey document key
	 * @param documentVariantKey document variant key
	 * @param componentKey layout component key
	 * @param componentVariantKey layout component variant key
	 * @param scaleFactor rendering scale factor
	 * @param previewType preview type (PDF or JPEG)
	 * @return byte[]
	 * @throws ComoException
	 */
	byte[] renderDocumentWithComponent(int documentKey, int documentVariantKey, int componentKey, int componentVariantKey, float scaleFactor, PreviewTypeEnum previewType) throws ComoException;
	
	/**
	 * Render a document with component list
	 * @param documentKey document key
	 * @param documentVariantKey document variant key
	 * @param component layout component keys
	 * @param scaleFactor rendering scale factor
	 * @param previewType preview type (PDF or JPEG)
	 * @return byte[]
	 * @throws ComoException
	 */
	byte[] renderDocumentWithComponentList(int documentKey, int documentVariantKey, KomKeyObj[] component, float scaleFactor, PreviewTypeEnum previewType) throws ComoException;
	
	/**
	 * Close a document
	 * @param documentKey document key
	 * @param documentVariantKey document variant key
	 * @throws ComoException
	 */
	void closeDocument(int documentKey, int documentVariantKey) throws ComoException;
	
	/**
	 * Export the current document file
	 * @param documentKey document key
	 * @param documentVariantKey document variant key
	 * @return exported document file data
	 * @throws ComoException
	 */
	byte[] exportDocumentFile(int documentKey, int documentVariantKey) throws ComoException;


}
