/*
 * Holds one immutable sheet row: page number, market list, PDF name and colour, ordered by page
 * number.
 */
package com.drasalor.kaufland.workinstructions;

public class PageInstructions implements Comparable<PageInstructions> {

    private final int page;
    private final String marketlist;
    private final FieldTool.DokColor color;
    private final String pdf;

    /**
     * Defaults to page 0, null texts and BLACK.
     */
    protected PageInstructions() {
        this.page = 0;
        this.marketlist = null;
        this.color = FieldTool.DokColor.BLACK;
        this.pdf = null;
    }

    public PageInstructions(int page, String marketlist, FieldTool.DokColor color, String pdf) {
        this.page = page;
        this.marketlist = marketlist;
        this.color = color;
        this.pdf = pdf;
    }

    /**
     * Placeholder for a page without a document: "-" texts and colour NONE, so neither colour
     * column is marked.
     */
    public PageInstructions(int page) {
        this(page, "-", FieldTool.DokColor.NONE, "-");
    }

    /**
     * The order must match the columns fillCMSheet writes: page, PDF, market list, black, colour.
     * getColumnSpec returns this same array.
     */
    private static final String[] SPEC = { SheetRes.Seite, SheetRes.Dokument, SheetRes.Kennzeichen, SheetRes.Schwarz, SheetRes.Farbe };

    public static final String[] getColumnSpec() {
        return SPEC;
    }

    public final int getPage() {
        return page;
    }

    public final String getMarketList() {
        return marketlist;
    }

    public final String getPDF() {
        return pdf;
    }

    public final FieldTool.DokColor getDokColor() {
        return color;
    }

    @Override
    public int compareTo(PageInstructions pi) {
        return page - pi.page;
    }
}
