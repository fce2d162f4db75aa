package com.drasalor.lago.lfc.document.proof.utils;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcData;

/**
 * Contract of data retrievers for {@link ProofDocUtils}.
 *
 */
public interface IProofDocUtilsData
{
    /**
     * Gets the data object for the given key object.
     * <b>Note:</b> use only the keys with <b>one</b> key object. Otherwise the result may be unpredictable.
     *
     * @param keyObj                     The key of object to be loaded, It cannot be null.
     *
     * @return                           The loaded PDS data object. Or {@code null} if the search returned no result.
     *
     * @throws ComoException    If on find error on server or if the key
     *                                   is not recognized by the context.
     */
    public <T extends DataSet> T getDataSet( DataSetKey keyObj) throws ComoException;
    
    /**
     * Search for layout variants which are linked to the given document.
     *  
     * @param dokKey               The document.
     * 
     * @return                     Array of documentation variants. It cannot be null. If no layout variant was
     *                             found, then return an empty array.
     * 
     * @throws ComoException Unspecified error occurred.
     * 
     * @see DvaData
     */
    public DvaData[] getLayoutVariants( DokKeyObj dokKey) throws ComoException;
 
    /**
     * Gets all corrections documents for the given layout variant and document type variant.
     * 
     * @param dvaKey                The layout variant. It cannot be null.
     * @param kavKey                The document type variant. It cannot be null.
     * 
     * @return                      Array of corrections documents found. The array cannot be null, but
     *                              can be empty, if no corrections exist for the given parameters.
     *  
     * @throws ComoException Some server/business logic error occurred.
     * 
     * @see KdcData
     */
    public KdcData[] getCorrDocuments( DvaKeyObj dvaKey, KavKeyObj kavKey) throws ComoException;
}
