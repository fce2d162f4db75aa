/*
 * Mutable holder that ties one catalog document to its printed variant, content variant, assigned
 * folios, the variants at equivalence levels 0, 1 and 2, and its pagination record. DocInfoBuilder
 * fills every field through the setters and then reads the folios back to pick the pagination key.
 * Instances are ordered by the start page of their pagination, which is what the per-variant lists
 * are sorted by before the page-sequence check walks them.
 */
package com.drasalor.kaufland.workinstructions;

import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PavData;

final class DocInfo implements Comparable<DocInfo> {
    private DokData document;
    private KavData variant;
    /**
     * Variant the content was taken from; this may differ from the variant the document is printed
     * for.
     */
    private KavData contentVariant;
    /**
     * Folios assigned to the printed variant; only the first one is used to build the pagination
     * key.
     */
    private PavData[] folios;
    /**
     * Variants at equivalence levels 0 to 2; the builder falls back to the printed variant for any
     * level without an equivalence.
     */
    private KavData kavLevel0;
    private KavData kavLevel1;
    private KavData kavLevel2;
    /**
     * Pagination record whose start page drives both ordering and the page-sequence check.
     */
    private PagData pagina;
    
    public void setDocument(DokData document) {
        this.document = document;
    }
    public void setVariant(KavData variant) {
        this.variant = variant;
    }
    public PavData[] getFolios() {
        return folios;
    }
    public void setFolios(PavData[] folios) {
        this.folios = folios;
    }
    public void setKavLevel0(KavData varData) {
        this.kavLevel0 = varData;
    }
    public void setKavLevel1(KavData varData) {
        this.kavLevel1 = varData;
    }
    public void setKavLevel2(KavData varData) {
        this.kavLevel2 = varData;
    }
    public void setPagina(PagData pagData) {
        this.pagina = pagData;
    }
    public DokData getDocument() {
        return document;
    }
    public KavData getVariant () {
        return variant;
    }
    public KavData getKavLevel0() {
        return kavLevel0;
    }
    public KavData getKavLevel1() {
        return kavLevel1;
    }
    public KavData getKavLevel2() {
        return kavLevel2;
    }
    public PagData getPagina() {
        return pagina;
    }
    
    /**
     * Builds a bracketed one-line summary from the document key, its two sequence fields, the key
     * of each variant and level, and the start page; every one of these fields must already be
     * set.
     */
    public String toString() {
        String str = "[";
        str += getDocument().getDokkeyi() + " ";
        str += getDocument().getDoksnei() + "-" + getDocument().getDoksnli();
        str += ", Variant=" + getVariant().getKavkeyi();
        str += ", ContentVariant=" + getContentVariant().getKavkeyi();
        str += ", KavLvl0=" + getKavLevel0().getKavkeyi();
        str += ", KavLvl1=" + getKavLevel1().getKavkeyi();
        str += ", KavLvl2=" + getKavLevel2().getKavkeyi();
        str += ", Pagina=" + getPagina().getPagpags();
        str += "]";
        return str;
    }
    
    /**
     * Orders by start page, and a missing pagination counts as page 0, so such entries sort first.
     * Example: start pages 5 and 3 give 5 - 3 = 2, which places this entry after rhs.
     */
    @Override
    public int compareTo(DocInfo rhs) {
        final int lhsPag = pagina != null ? (int) pagina.getPagpags() : 0;
        final int rhsPag = rhs.pagina != null ? (int) rhs.pagina.getPagpags() : 0;
        return lhsPag - rhsPag; 
    }
    public KavData getContentVariant() {
        return contentVariant;
    }
    public void setContentVariant(KavData contentVariant) {
        this.contentVariant = contentVariant;
    }            
}
