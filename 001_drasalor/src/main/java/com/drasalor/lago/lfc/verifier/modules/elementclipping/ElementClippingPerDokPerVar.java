/*
 * Maps the components of one document variant onto the absolute pages wpfrom..wpto and then runs
 * the clipping check page by page. The caller fills komlist, then calls initPages to build the
 * page checkers and hand each component to the pages it spans, then calls checkClipping, which
 * delegates to each created page. A component's span is its relative page komsnrs plus the number
 * of VGB page widths its horizontal position reaches, shifted by its element's start page when the
 * document has several pages.
 */
package com.drasalor.lago.lfc.verifier.modules.elementclipping;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.Ranges;
import com.drasalor.lago.lfc.verifier.VerificationResult;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ElementClippingPerDokPerVar
{
    final ElementClippingDataProvider dp;
    final DokKeyObj dokkey;
    final int wpfrom;
    final int wpto;
    final VgbKeyObj vgbkey;
    final ElementClippingPerPage[] pages;
    
    ElementClippingPerDokPerVar(ElementClippingDataProvider dp, DokKeyObj dokkey, int wpfrom, int wpto, VgbKeyObj vgbkey) {
        this.dp = dp;
        this.dokkey = dokkey;
        this.wpfrom = wpfrom;
        this.wpto = wpto;
        this.vgbkey = vgbkey;
        // One slot per absolute page, indexed by page minus wpfrom; e.g. pages 5 to 8 give four
        // slots, and slots for pages outside the requested ranges stay null.
        this.pages = new ElementClippingPerPage[this.wpto - this.wpfrom + 1];
    }
    
    /**
     * Must hold this document's components before initPages runs; each is checked against dokkey
     * there.
     */
    final List<KomData> komlist = new ArrayList<KomData>();
    
    /**
     * Creates the pages and assigns each component
     * to the pages it covers.
     */
    void initPages(Ranges pageRanges)
    throws ComoException {
        for (int absPage=wpfrom; absPage <= wpto; absPage++) {
            
            // A one-page range test, so only pages that fall inside some given range get a
            // checker.
            if (   null == pageRanges  // create all pages
                || pageRanges.isTouching(absPage, absPage)) { // create only pages within the given ranges
            
                int pageoffset = absPage - wpfrom;
                this.pages[pageoffset] =
                    new ElementClippingPerPage(this.dp, this.dokkey, absPage, pageoffset, this.vgbkey);
            }
        }
        
        /* Determine the start page of each element,
         * then add koms to appropriate ElementClippingPerPage
         */
        Map<Integer, Integer> prokeyStartPagesLookup = null;
        
        if (this.wpfrom < this.wpto) { //  prosnei is only relevant if a dokument has more than one page
            /* Collect the element keys of all components
             * to look up their start pages.
             */
            
            Set<Integer> prokeySet=new HashSet<Integer>();
            // The set drops repeated element keys, so each element's start page is queried once.
            for (int i=0; i<this.komlist.size(); i++) {
                prokeySet.add(Integer.valueOf((this.komlist.get(i)).getKomprokeyi()));
            }
            
            Integer[] prokeyis = prokeySet.toArray(new Integer[prokeySet.size()]);
            
            prokeyStartPagesLookup = dp.loadElementStartPages(prokeyis);
        }
        
        for (int i=0; i<this.komlist.size(); i++) {
            KomData kom = this.komlist.get(i);
    
            SafeGuard.isTrue(this.dokkey.getDokkeyi() == kom.getKomdokkeyi()
                , "error sorting koms for dok");
    
            int firstsnrs = calcFirstSnrsOfKom(kom);
            int lastsnrs = calcLastSnrsOfKom(kom);
            
            if (null != prokeyStartPagesLookup) {
                /* Component pages are relative to the
                 * element's start page
                 */
                int prosnei = prokeyStartPagesLookup.get(kom.getKomprokeyi()).intValue();
                SafeGuard.isTrue(this.wpfrom <= prosnei && prosnei <= this.wpto
                        , "Unexpected prosnei for " + kom);
                
                // Shifts by the start page's offset from wpfrom; e.g. with wpfrom 5 and prosnei 7,
                // a span of 0..1 becomes slots 2..3.
                if (this.wpfrom < prosnei) {
                    firstsnrs += prosnei-this.wpfrom;
                    lastsnrs += prosnei-this.wpfrom;
                }
            }
        
            // Slots outside the array or never created are skipped, so a component reaching past
            // the document's end is added only to the pages that exist here.
            for (int j=firstsnrs; j <= lastsnrs; j++) {
                if (0 <= j && this.pages.length > j) {
                    if (null != this.pages[j]) {
                        this.pages[j].komlist.add(kom);
                    }
                }
            }
        }
    }
    
    /*
     * page of the component's left edge
     */
    private int calcFirstSnrsOfKom(KomData kom)
    throws ComoException {
        VgbData vgb = this.dp.getVgb(this.vgbkey); 
        SafeGuard.notNull(vgb);
        SafeGuard.notNull(kom);
        
        // Below one page width the component starts on its relative page; otherwise integer
        // division gives the extra pages, e.g. width 1000, x 2500 and komsnrs 0 give page 2.
        if (kom.getKompoxi() < vgb.getVgbpwii()) {
            return kom.getKomsnrs();
        } else {
            int extraoffset = kom.getKompoxi() / vgb.getVgbpwii();
            return kom.getKomsnrs()+extraoffset;
        }
    }
    
    /*
     * page of the component's right edge
     */
    private int calcLastSnrsOfKom(KomData kom)
    throws ComoException
    {
        VgbData vgb = this.dp.getVgb(this.vgbkey); 
        SafeGuard.notNull(vgb);
        SafeGuard.notNull(kom);
        
        // Uses the right edge, x plus width; e.g. x 2500 and width 600 give 3100 and page 3, and a
        // right edge exactly at 2000 counts as page 2.
        int x2 = kom.getKompoxi()+kom.getKomwidi();
        if (x2 < vgb.getVgbpwii()) {
            return kom.getKomsnrs();
        } else {
            int extraoffset = x2 / vgb.getVgbpwii();
            return kom.getKomsnrs()+extraoffset;
        }
    }
    
    /**
     * Results from all created pages are appended to rMsgs in page order.
     */
    void checkClipping(List<VerificationResult> rMsgs)
    throws ComoException
    {
        for (int i=0; i<this.pages.length; i++) {
            if (null != this.pages[i])
                pages[i].checkClipping(rMsgs);
        }
    }
 
    @Override 
    public String toString()
    {
        // Writes a header with the document and variant keys, then one block for each created
        // page.
        StringBuilder buf = new StringBuilder();
        buf.append("Document dokkeyi:");
        buf.append(this.dokkey.getDokkeyi());
        buf.append(", Variant dokkavkeyi:");
        buf.append(this.dokkey.getDokkavkeyi());
        
        for (int i=0; i<this.pages.length; i++) {
            if (null != this.pages[i]) {
                buf.append('\n');
                buf.append(this.pages[i].toString());
            }
        }
        
        return buf.toString();
    }
}
