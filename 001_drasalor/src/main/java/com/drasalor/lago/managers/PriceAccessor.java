package com.drasalor.lago.managers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;

/** This class allows the access to the datasets, which are concatenated with a price.
 * There are many different ways (primary keys) to point to a price. If you do not know the price, but you want to access the article data, you can basically set the pricenumbers (PrsKeyObj).
 * If you already have a price, you can directly set the price data object.
 *
 */
public class PriceAccessor {

    private final DAOMgr daoMgr;

    /**
     * At most one of prsData and prsKey is set. The constructors set one and the setters clear the
     * other, so the getters can read whichever is non-null.
     */
    private PrsData prsData = null;
    private PrsKeyObj prsKey = null;

    public PriceAccessor(String sid, PrsKeyObj prsKey) {
        this.prsKey = prsKey;
        this.daoMgr = new DAOMgr(sid);
    }

    public PriceAccessor(String sid, PrsData prsData) {
        this.prsData = prsData;
        this.daoMgr = new DAOMgr(sid);
    }

    /**
     * A price object that was set is returned as is. Otherwise the price is loaded from prsKey on
     * every call and is not kept in this accessor.
     */
    public PrsData getPrsData() throws ComoException {
        if (this.prsData != null) {
            return this.prsData;
        }
        PrsData prsData = (PrsData)daoMgr.load(this.prsKey);
        return prsData;
    }

    public void setPrsData(PrsData prsData) {
        this.prsData = prsData;
        this.prsKey = null;
    }
    
    public void setPrsKey(PrsKeyObj prsKey) {
        this.prsData = null;
        this.prsKey = prsKey;
    }

    public ArtData getArtData() throws ComoException {
        ArtKeyObj artkey = null;
        ArtData art = null;
        // Article key is article plus variant, taken from whichever source is set. Returns null
        // when neither is set.
        if (null != this.prsKey) {
            artkey = new ArtKeyObj(this.prsKey.getPrsartkeyi(), this.prsKey.getPrskavkeyi());
        } else if (null != this.prsData) {
            artkey = new ArtKeyObj(this.prsData.getPrsartkeyi(), this.prsData.getPrskavkeyi());
        }
        if (null != artkey) {
            art = (ArtData)daoMgr.load(artkey);
        }
        return art;
    }

    public KavData getKavData() throws ComoException {
        int kavkeyi = 0;
        KavData kav = null;
        if (null != this.prsData) {
            kavkeyi = this.prsData.getPrskavkeyi();
        } else if (null != this.prsKey) {
            kavkeyi = this.prsKey.getPrskavkeyi();
        }
        // A variant key of 0 or less means "no variant". Nothing is loaded and null is returned.
        if (0 < kavkeyi) {
            final KavKeyObj key = new KavKeyObj(kavkeyi);
            kav = (KavData)this.daoMgr.load(key);
        }
        return kav;
    }

    /**
     * Loads the variant again on each call, then its catalog. Returns null when there is no
     * variant.
     */
    public KatData getKatData() throws ComoException {
        KatData kat = null;
        final KavData kav = this.getKavData();
        if (kav != null) {
            final KatKeyObj key = new KatKeyObj(kav.getKavkatkeyi());
            kat = (KatData)this.daoMgr.load(key);
        }
        return kat;
    }

    /**
     * Same path as getKatData, following the variant's kvt key instead of its catalog key.
     */
    public KvtData getKvtData() throws ComoException {
        KvtData kvt = null;
        final KavData kav = this.getKavData();
        if (kav != null) {
            final KvtKeyObj key = new KvtKeyObj(kav.getKavkvtkeyi());
            kvt = (KvtData)this.daoMgr.load(key);
        }
        return kvt;
    }

}
