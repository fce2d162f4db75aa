package com.drasalor.lago.lfc.compression;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;

/**
 * Component for compressing the variants.
 */
public interface ICompressor
{
    /**
     * Compresses the all document page variants of the catalog.
     * 
     * @param catalogKey the catalog key
     * @param deleteEquivalentLeader Optional flag to delete the equivalence leader document variants
     * 
     * @throws ComoException
     */
    void compress(KatKeyObj catalogKey, int startPage, int endPage, boolean deleteEquivalentLeader) throws ComoException;

    /**
     * Same as {@link #compress(KatKeyObj, int, int, boolean)} but starts with the given document keys.
     * 
     * @param dokKeyArray the array of document keys
     * @param deleteEquivalentLeader Optional flag to delete the equivalence leader document variants
     * 
     * @throws ComoException
     */
    void compress(DokKeyObj[] dokKeyArray, boolean deleteEquivalentLeader) throws ComoException;

    /**
     * Compresses the document variants based on manually defined equivalence info.
     * 
     * @param dokKeyArray the array of document keys
     * @param deleteEquivalentLeader Optional flag to delete the equivalence leader document variants
     * @param equList Optional the manually defined equivalence info as nested array
     * @throws ComoException
     */
    void compress(DokKeyObj[] dokKeyArray, boolean deleteEquivalentLeader, IntArray equList) throws ComoException;

    /**
     * Checks whether compression is required or not for the given document.
     * 
     * @param docKey document key
     * @return true if compression is required or false if not
     * @throws ComoException any techically error
     */
	boolean isCompressionRequired(DokKeyObj docKey) throws ComoException;
	
	/**
     * Inverse operation to the compression.
     * 
     * @param dokKeyArray the array of document keys to handle
     * @param equList optional definition which variant shall be removed first
     * @param removeEquivalentLeader Flag to delete the equivalence leader document variant
     * @throws ComoException
     */
    void extractVariants(DokKeyObj[] dokKeyArray, IntArray equList, boolean removeEquivalentLeader) throws ComoException;
}
