/*
 * Binds an article key to one asset, given as BozData, BldData and BidData records, plus an
 * optional high-resolution file.
 */
package com.drasalor.lago.lfc.export.standard;

import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BozData;

import java.io.File;

public class ArticleAssetAssignment {

    public final ArtKeyObj      artKey;
    public final BozData        boz;
    public final BldData        image;
    public final BidData        bidData;
    /**
     * This is the only mutable field. It stays null when the four-argument constructor is used.
     */
    public       File           hiRes;

    public ArticleAssetAssignment(ArtKeyObj artKey, BozData boz, BldData image, BidData bidData) {
        this.artKey = artKey;
        this.boz = boz;
        this.image = image;
        this.bidData = bidData;
    }
    
    public ArticleAssetAssignment(ArtKeyObj artKey, BozData boz, BldData image, BidData bidData, File hiRes) {
        this(artKey, boz, image, bidData);
        this.hiRes = hiRes;
    }
}
