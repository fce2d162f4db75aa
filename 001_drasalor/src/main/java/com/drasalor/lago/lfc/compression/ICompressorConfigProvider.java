package com.drasalor.lago.lfc.compression;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;

import java.util.Set;

/**
 * Configuration read by the compressors. The value of getCompressionMethod decides which
 * compressor DocumentCompressor1 builds; any other value makes its constructor fail.
 */
public interface ICompressorConfigProvider
{
    /**
     * Returns the compression method.
     * Possible values are: CompressMultipleLevel or CompressElementsWithVarFlag.
     * 
     * @return the configured compression method
     * 
     * @throws ComoException
     */
    String getCompressionMethod() throws ComoException;

    /**
     * Returns the IDs / field index of fields that should not be taken into account for pro comparisons.
     * 
     * @return specify fields which should be ignored
     * 
     * @throws ComoException
     */
    Set<Integer> getIgnoreProFields() throws ComoException;
    
    /**
     * Returns true if category 1 raster elements shall not be part of compression.
     * 
     * @throws ComoException
     */
    boolean getIgnoreRasterCategory1() throws ComoException;
    
    /**
     * Do we compress variants without elements?
     * 
     * @throws ComoException
     */
    boolean getCompressEmptyVariants() throws ComoException;

    /**
     * Returns the keys of raster elements that should be ignored during compression.
     * 
     * @return specify raster elements which should be ignored
     * 
     * @throws ComoException
     */
    RakKeyObj[] getIgnoreRakKeys() throws ComoException;

    /**
     * Returns the keys of article types that should be ignored during compression.
     * 
     * @return specify article types which should be ignored
     * 
     * @throws ComoException
     */
	AtyKeyObj[] getIgnoreAtyKeys() throws ComoException;

	/**
	 * Returns whether or not to compress all elements of a variant element
	 * 
	 * @return
	 * @throws ComoException
	 */
	boolean getCompressAllElemenets() throws ComoException;

    /**
     * Returns information if page layout shall be ignored during compression.
     * 
     * @return true -> ignore page layout / false -> do not ignore page layout
     * 
     * @throws ComoException
     */
    boolean getIgnorePageLayout() throws ComoException;
    
    /**
     * Returns the user field info for the given catalog.
     */
    UserFieldInfo getUserFieldInfo(KatKeyObj catalogKey) throws ComoException;

    /**
     * Returns the name of the user defined field, which holds the variant order.
     * @throws ComoException 
     * 
     */
    String getVariantOrderFieldName() throws ComoException;
    
    

    /**
     * Returns the content-variant setting used for folio versions.
     */
    boolean getContentVariantForFolioVersion() throws ComoException;

	/**
	 * Returns if the user wants to disable the single level override.
	 * 
	 * @return
	 * @throws ComoException
	 */
	boolean isSingleLevelOverride() throws ComoException;
	
	/**
    * Returns true if document variants shall be compressed page by page.
    * 
    * @return
    * @throws ComoException
    */
	boolean isPageCompression() throws ComoException;

	/**
	 * Returns the compare-by-identity setting.
	 */
	boolean isCompareByIdentity() throws ComoException;
	
	/**
	 * Returns the skip-file-ops setting.
	 */
	boolean isSkipFileOps() throws ComoException;

	/**
	 * Returns whether a refresh layout job shall be submitted.
	 */
	boolean isSubmitRefreshLayoutJob() throws ComoException;

	/**
	 * Returns the ignore-pagina-versions setting.
	 */
	boolean isIgnorePaginaVersions() throws ComoException;
}
