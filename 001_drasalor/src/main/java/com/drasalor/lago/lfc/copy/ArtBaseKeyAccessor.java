/*
 * Reduces article keys to their base form for BaseKeyMap.
 */
package com.drasalor.lago.lfc.copy;

import com.drasalor.lago.model.datasets.ArtKeyObj;

/**
 * Implementation of <code>BaseKeyMap.IBaseKeyAccessor</code> for
 * <code>ArtKey</code>s.
 * 
 */
public final class ArtBaseKeyAccessor implements BaseKeyMap.IBaseKeyAccessor {
    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.BaseKeyMap.IBaseKeyAccessor#clearVariantPart(java.lang.Object)
     */
    public Object clearVariantPart(Object key) {
        // Keys that are not an ArtKeyObj throw ClassCastException; the copy keeps the article key
        // and sets the second part to 0.
        ArtKeyObj obj = (ArtKeyObj) key;
        return new ArtKeyObj(obj.getArtkeyi(), 0);
    }
}
