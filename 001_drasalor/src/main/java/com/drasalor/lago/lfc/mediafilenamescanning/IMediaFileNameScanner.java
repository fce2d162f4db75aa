package com.drasalor.lago.lfc.mediafilenamescanning;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;

/**
 * Interface for auto import mode to scan file names for appropriate LFC objects<br>
 * to assign imported media to.
 *
 */
public interface IMediaFileNameScanner {

	/**
	 * Scans a given file name and returns the mapped object(s).
	 *
	 * @param filename File name to scan.
	 * @return array of mapped objects
	 * @throws ComoException
	 */
	public DataSetKey[] getMatchingObjects(String filename) throws ComoException;
	 
	/**
	 * @return Article number to use.
	 */
	public default String getArticleNumber() throws ComoException {return null;}
	
	/**
	 * @return True for importing as Variant, false for importing as Article.
	 */
	public default boolean isImportAsVariant() throws ComoException {return false;}
	
	/**
	 * @return Name of the component category to use.
	 */
	public default String getComponentCategoryName() throws ComoException {return null;}
	
	/**
	 * @return Name of the component template to use.
	 */
	public default String getComponentTemplateName() throws ComoException {return null;}
	
	/**
	 * @return True if the component is of type "Print".
	 */
	public default boolean isPrintComponent() throws ComoException {return false;}
	
	/**
	 * @return True if the component is of type "Internet".
	 */
	public default boolean isInternetComponent() throws ComoException {return false;}
}
