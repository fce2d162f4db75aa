/*
 * Reads the guide lines stored in the page data of each page of one spread and keeps those that
 * fit the spread's layout, so callers can get horizontal and vertical snap offsets per page. init
 * must run first: it clears both lists, parses the comma-separated pairs of every page's data
 * through getLine and add, then drops page-side lines in filter. Page numbers in the stored lines
 * are zero-based indexes within the spread, the same indexes getHorSnapLines and getVerSnapLines
 * take.
 */
package com.drasalor.lago.lfc.prelayout.model;

import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.Spread;
import com.drasalor.lago.model.datasets.DpgData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class DocLayoutSpreadSnapLines {
    /**
     * Flag bits of a guide line; filter checks the single and side bits only when the page bit is
     * set.
     */
    public final static int GUIDELINE_PAGE=1;
    public final static int GUIDELINE_RIGHT=2;
    public final static int GUIDELINE_LEFT=4;
    public final static int GUIDELINE_SINGLE=8;

    /**
     * Lines of the current spread, each tagged with its zero-based page index; refilled on every
     * init.
     */
    private List<SnapLine>horSnapLines;
    private List<SnapLine>verSnapLines;
    /**
     * Set by init; read and filter dereference it, so they need init to have run.
     */
    private PrelayoutSpread spread=null;

    public DocLayoutSpreadSnapLines(){
        this.horSnapLines=new ArrayList<>();
        this.verSnapLines=new ArrayList<>();

    }

    /**
     * DpgData.getDpghglc and DpgData.getDpgvglc are the snap lines
     */
    public void init(PrelayoutSpread laySpread) {
        horSnapLines.clear();
        verSnapLines.clear();
        this.spread = laySpread;
        read();
        filter();
    }

    private void filter(){
        final Spread layoutSpread = spread.getSpread();
        final int firstPage = layoutSpread.getFirstPage();
        filter(horSnapLines, firstPage);
        filter(verSnapLines, firstPage);
    }

    /**
     * Lines with the page bit are dropped when they do not fit: a single line needs a spread of
     * exactly one page, a left line an even absolute page and a right line an odd one, with single
     * checked before left and left before right. E.g. with first page 4, index 1 is page 5, which
     * is odd, so a left line there is removed and a right line kept. Lines without the page bit
     * always stay.
     */
    private void filter(List<SnapLine> snapLines, int firstPage) {
        Iterator<SnapLine> iter=snapLines.iterator();
        while(iter.hasNext()){
            SnapLine snapLine=iter.next();
            boolean remove=false;
            int snapLineFlags=snapLine.getSnapLineFlags();
            if(FlagTools.isFlag(snapLineFlags, 1)){
                if(FlagTools.isFlag(snapLine.getSnapLineFlags(), GUIDELINE_SINGLE)) {
                    if (spread.getSpread().size() != 1) {
                       remove=true;
                    }
                }else if(FlagTools.isFlag(snapLine.getSnapLineFlags(), GUIDELINE_LEFT)){
                    if(NumberTools.isOdd(firstPage+snapLine.getPageNumber())) {
                        remove=true;
                    }
                }else if(FlagTools.isFlag(snapLine.getSnapLineFlags(), GUIDELINE_RIGHT)){
                    if(!NumberTools.isOdd(firstPage+snapLine.getPageNumber())) {
                        remove=true;
                    }
                }
            }
            if(remove){
                iter.remove();
            }
        }
    }

    /**
     * Fetches page data by absolute page number but stores the lines under the index i; a page
     * without data contributes no lines.
     */
    private void read() {
        final LayoutDocument layoutDocument = spread.getDocument();
        final Spread layoutSpread = spread.getSpread();
        final int firstPage = layoutSpread.getFirstPage();
        final int pageCount = layoutSpread.size();
        for (int i = 0; i < pageCount; i++) {
            DpgData pageData = layoutDocument.getPageData(firstPage+i);
            if(pageData!=null) {
                add(pageData.getDpghglc(), i, true);
                add(pageData.getDpgvglc(), i, false);
            }
        }
    }


    /**
     * Picks the lines of the given index in insertion order and narrows each offset from double to
     * float; an index with no lines gives an empty array.
     */
    private static float[] getPageLines(int pageNumber, List<SnapLine> snapLines){
        List<Float>lines_tmp=new ArrayList<>();
        for(SnapLine snapLine: snapLines){
            Float fixed = (float) snapLine.getSnapLineFixed();
            if(snapLine.getPageNumber()==pageNumber){
                lines_tmp.add(fixed);
            }
        }
        if(lines_tmp.isEmpty()){
            return new float[0];
        }
        float[] lines=new float[lines_tmp.size()];
        for(int i=0; i< lines.length; ++i){
            lines[i]=lines_tmp.get(i).floatValue();
        }
        return lines;
    }

    /**
     * Appends one snap line per parsed pair to the horizontal or vertical list; a null or empty
     * column adds nothing.
     */
    private void add(String column, int pageNumber,boolean isHorSnapLine) {
        java.util.List<Line> lines=getLine(column);
        if (lines == null || lines.isEmpty()) {
            return;
        }
        for (int i = 0; i < lines.size(); i++) {
            Line line=lines.get(i);
            final SnapLine snapLine = new SnapLine(line, pageNumber, isHorSnapLine);
            if(isHorSnapLine) {
                horSnapLines.add(snapLine);
            }else{
                verSnapLines.add(snapLine);
            }
        }
    }
    
    /**
     * Returns null for a null or empty column so that add can return early.
     */
    private java.util.List<Line> getLine(String column) {
        if(column==null || column.isEmpty()){
            return null;
        }
        java.util.List<Line> lines=new ArrayList<>();
        String [] parsedString = StringTools.stringToArray(column,",");
        // the column holds pairs of fixed value and flags
        for(int i=0;i<parsedString.length;i++)
        {
            // The first value of a pair is converted with Fixed.fixValue2Float; a value that is
            // not an integer makes parseInt throw NumberFormatException.
            double snapLineFixed= Fixed.fixValue2Float(Integer.parseInt(parsedString[i]));
            // Stepping i here moves to the pair's flags; if the list ends first, the unpaired last
            // value is dropped, so "100,1,200" yields one line.
            i++;
            if(i==parsedString.length) {
                break;
            }
            int snapLineFlags = Integer.parseInt(parsedString[i]);
            Line line = new Line(snapLineFixed, snapLineFlags);
            lines.add(line);
        }
        return lines;
    }

    /**
     * One parsed pair of offset and flags, not yet tied to a page.
     */
    class Line {
        private final double snapLineFixed;
        private final int snapLineFlags;
        
        public Line(double snapLineFixed, int snapLineFlags) {
            this.snapLineFixed = snapLineFixed;
            this.snapLineFlags = snapLineFlags; // flags
        }

        public double getSnapLineFixed() {
            return snapLineFixed;
        }

         public int getSnapLineFlags() {
            return snapLineFlags;
        }

    }
    
    /**
     * A parsed line bound to its zero-based page index within the spread and to its direction.
     */
    class SnapLine {
        private final double snapLineFixed;
        private final int snapLineFlags;
        private final int pageNumber;
        private final boolean isHorSnapLine;
        
        public SnapLine(Line line, int pageNumber, boolean isHorSnapLine) {
            this.snapLineFixed = line.getSnapLineFixed();
            this.snapLineFlags = line.getSnapLineFlags(); // flags
            this.pageNumber = pageNumber;
            this.isHorSnapLine = isHorSnapLine;
        }

        public boolean isHorSnapLine() {
            return isHorSnapLine;
        }

        public int getPageNumber() {
            return pageNumber;
        }
        
        public double getSnapLineFixed() {
            return snapLineFixed;
        }

        public int getSnapLineFlags() {
            return snapLineFlags;
        }
    }

    /**
     * Returns the horizontal snap lines of the given page of the spread.
     *
     * @param i zero based index of page
     * @return an empty array or a list of horizontal offsets
     */
    public float[] getHorSnapLines(int i) {
        return getPageLines(i, horSnapLines);
    }

    /**
     * Returns the vertical snap lines of the given page of the spread.
     *
     * @param i zero based index of page
     * @return an empty array or a list of vertical offsets
     */
    public float[] getVerSnapLines(int i) {
        return getPageLines(i, verSnapLines);
    }
}
