/*
 * Builds one MLDocument per document range and hands it the user-field info and
 * compare-by-identity flag it needs for comparisons. Both values depend only on the catalogue key,
 * so they are fetched once and reused while consecutive calls pass the same katKey.
 */
package com.drasalor.lago.lfc.compression2.kaufland;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.compression.ICompressorDataProvider;
import com.drasalor.lago.lfc.compression.UserFieldInfo;
import com.drasalor.lago.lfc.compression2.model.CompressorDocument;
import com.drasalor.lago.lfc.compression2.model.CompressorDocumentBuilder;
import com.drasalor.lago.model.datasets.KatKeyObj;

public class MLDocumentBuilder implements CompressorDocumentBuilder
{
    private final ICompressorDataProvider data;
    /**
     * Key the cached userFieldInfo and compareByIdentity were loaded for; it starts at 0, so a
     * first call with katKey 0 does not load them.
     */
    private int lastKatKey;
    
    private UserFieldInfo userFieldInfo;
    private boolean compareByIdentity;

    public MLDocumentBuilder(ICompressorDataProvider data)
    {
        this.data = data;
    }

    @Override
    public CompressorDocument newDocument(int dokKey, int katKey, int startPage, int endPage) throws ComoException 
    {
        // Reload only when the catalogue key changes, so consecutive documents of one catalogue
        // share the same UserFieldInfo instance.
        if (lastKatKey != katKey)
        {
            userFieldInfo = data.getUserFieldInfo(new KatKeyObj(katKey));
            lastKatKey = katKey;
            compareByIdentity = data.isCompareByIdentity();
        }
        // Unlike the cached values, this flag is read again from the provider for every document.
        boolean ignoreRasterCategory1 = data.getIgnoreRasterCategory1();
        MLDocument document = new MLDocument(data, dokKey, katKey, startPage,endPage, ignoreRasterCategory1);
        document.setUserFieldInfo(userFieldInfo);
        document.setCompareByIdentity(compareByIdentity);
        return document;
    }

}
