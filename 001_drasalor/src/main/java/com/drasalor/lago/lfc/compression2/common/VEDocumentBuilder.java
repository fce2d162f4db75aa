/*
 * Factory that gives the compressor a VEDocument for each document number, catalogue key and page
 * range.
 */
package com.drasalor.lago.lfc.compression2.common;

import com.drasalor.lago.lfc.compression2.model.CompressorDocument;
import com.drasalor.lago.lfc.compression2.model.CompressorDocumentBuilder;

public class VEDocumentBuilder implements CompressorDocumentBuilder
{
    /**
     * Warnings about deprecated code are suppressed for this override.
     */
    @SuppressWarnings({ "java:S1874", "deprecation" })
    @Override
    public CompressorDocument newDocument(int nDocNum, int katKey, int nPageNo, int nPageEnd)
    {
        return new VEDocument(nDocNum, katKey, nPageNo, nPageEnd);
    }
}
