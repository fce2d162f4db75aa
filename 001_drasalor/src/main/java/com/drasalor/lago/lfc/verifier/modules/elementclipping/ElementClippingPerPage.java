/*
 * Checks one absolute page of a document variant for components of different elements whose bounds
 * overlap, and appends one verification result for each overlapping element pair. Components are
 * compared pairwise, each pair once. Bounds become comparable because each component is moved
 * right by its relative page times the VGB page width. Element names for messages come from the
 * shared data provider, with a localized key string when the PRO record is missing. The parent
 * fills komlist before checkClipping is called.
 */
package com.drasalor.lago.lfc.verifier.modules.elementclipping;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.verifier.VerificationCategoryEnum;
import com.drasalor.lago.lfc.verifier.VerificationResult;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class ElementClippingPerPage
{
    final ElementClippingDataProvider dp;
    final DokKeyObj dokkey;
    final int page;
    /**
     * Position of this page in the parent's page array, that is, the page minus the document's
     * first page.
     */
    final int dokoffset;
    final VgbKeyObj vgbkey;
    
    /**
     * Filled by the parent's initPages; a component spanning several pages appears in the list of
     * each of them.
     */
    final List<KomData> komlist = new ArrayList<KomData>();
    
    ElementClippingPerPage(
            ElementClippingDataProvider dp
            , DokKeyObj dokkey, int page, int dokoffset
            , VgbKeyObj vgbkey) {
        this.dp = dp;
        this.dokkey = dokkey;
        this.page = page; 
        this.dokoffset = dokoffset;
        this.vgbkey = vgbkey;
    }

    
    void checkClipping(List<VerificationResult> rMsgs)
    throws ComoException {
        
        Set<Pair<Integer, Integer>> conflictingElements =
            new HashSet<Pair<Integer, Integer>>();
        
        int komcount = this.komlist.size();
        for (int i=0; i<komcount; i++) {
            KomData komA = this.komlist.get(i);
            
            // j starts at i+1, so each unordered pair of components is visited once; n components
            // give n*(n-1)/2 comparisons.
            for (int j=i+1; j<komcount; j++) {
                KomData komB = this.komlist.get(j);
                
                if (   null != komA // existence check
                    && null != komB // existence check
                    && komA.getKomprokeyi() != komB.getKomprokeyi()) { // same element check
                    Pair<Integer, Integer> pair;
                    // Putting the smaller key first makes both orders build the same pair, e.g.
                    // keys 12 and 9 give (9, 12) either way.
                    if (komA.getKomprokeyi() <= komB.getKomprokeyi())
                        pair = new Pair<Integer, Integer>(Integer.valueOf(komA.getKomprokeyi()), Integer.valueOf(komB.getKomprokeyi()));
                    else
                        pair = new Pair<Integer, Integer>(Integer.valueOf(komB.getKomprokeyi()), Integer.valueOf(komA.getKomprokeyi()));
                    
                    if (!conflictingElements.contains(pair)) {
                        /* Each pair of elements is reported
                         * only once per page.
                         */
                        if (this.intersects(komA, komB))
                        {
                            conflictingElements.add(pair);
                            this.intersects(komA, komB);
                            
                            // The result is tied to the document's variant as its single variant
                            // key.
                            KavKeyObj [] kavkeys = { new KavKeyObj(this.dokkey.getDokkavkeyi()) };
                            
                            // Both element keys combine the component's element key with the
                            // document's variant key.
                            ProKeyObj prokeyA = new ProKeyObj(komA.getKomprokeyi(), this.dokkey.getDokkavkeyi());
                            ProKeyObj prokeyB = new ProKeyObj(komB.getKomprokeyi(), this.dokkey.getDokkavkeyi());
                            
                            // The result is filed under element A, with this page in both page
                            // positions and a message naming both elements.
                            rMsgs.add(
                                new VerificationResult(VerificationCategoryEnum.ELEMENT
                                        , prokeyA, this.createProShortDescription(prokeyA)
                                        , kavkeys, this.page, this.page
                                        , this.createConflictMessage(prokeyA, prokeyB)
                                ));
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Uses java.awt.Rectangle.intersects, which is true only when the rectangles share an area:
     * rectangles that merely touch at an edge, or that have zero width or height, do not count as
     * a conflict.
     */
    boolean intersects(KomData komA, KomData komB)
    throws ComoException {
        Rectangle boundA = this.getDocAbsBounds(komA);
        Rectangle boundB = this.getDocAbsBounds(komB);
        return boundA.intersects(boundB);
    }
    
    private Rectangle getDocAbsBounds(KomData kom)
        throws ComoException
    {
        Rectangle bounds = new Rectangle(kom.getKompoxi(), kom.getKompoyi(), kom.getKomwidi(), kom.getKomheii());
        
        // Components with komsnrs 0 or below stay unshifted; e.g. komsnrs 2, page width 1000 and x
        // 300 give x 2300.
        if (0 < kom.getKomsnrs()) {
            VgbData vgb = this.dp.getVgb(this.vgbkey);
            SafeGuard.notNull(vgb);
            bounds.x += (kom.getKomsnrs()*vgb.getVgbpwii());
        }
        return bounds;
    }
    
    /**
     * Uses the element's probezc when its PRO record is found, else the localized key string built
     * from the element and variant keys.
     */
    private String createProShortDescription(ProKeyObj prokey)
    throws ComoException
    {
        ProData pro = this.dp.getPro(prokey);
        
        if (null == pro) {
            return ElementClippingRes.ElementKeyString.getLocalizedString(this.dp.locale
                    , prokey.getProkeyi()
                    , prokey.getProkavkeyi());
        } else
            return pro.getProbezc();
    }
    
    private String createConflictMessage(ProKeyObj prokeyA, ProKeyObj prokeyB)
    throws ComoException {
        // Both descriptions are resolved again through the provider's cache.
        return ElementClippingRes.ElementClippingConflictOnPage.getLocalizedString(
                this.dp.locale
                , this.createProShortDescription(prokeyA)
                , this.createProShortDescription(prokeyB));
    }
    
    
    @Override 
    public String toString()
    {
        // Under the absolute page number, writes one line per component with its name, key,
        // element, variant, relative page and kyp key.
        StringBuilder buf = new StringBuilder();
        buf.append("Absolute page no:");
        buf.append(this.page);
        
        for (int i=0; i<this.komlist.size(); i++) {
            KomData kom = this.komlist.get(i);
            
            buf.append("\nComponent ");
            buf.append(kom.getKombezc());
            buf.append(' ');
            buf.append('[');
            buf.append(kom.getKomkeyi());
            buf.append("]: pro=");
            buf.append(kom.getKomprokeyi());
            buf.append(", komkav=");
            buf.append(kom.getKomkavkeyi());
            buf.append(", snrs=");
            buf.append(kom.getKomsnrs());
            buf.append(", kyp=");
            buf.append(kom.getKomkypkeyi());
        }
        
        return buf.toString();
    }
}
