package com.drasalor.lago.lfc.document.proof.utils;

import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.CorrTypeEnum;
import com.drasalor.lago.model.enums.KorTypeEnum;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;
import java.util.Set;

/**
 * Contains common logic for correction view.
 */
public final class CorrectionUtils {
    /** Default color for the user's own unprocessed document corrections. */
    public static final int COLOR_DVA_OWN_CORR = 0xEF007F;

    /** Color for the user's own processed document corrections. */
    public static final int COLOR_DVA_OWN_PROCESSED_CORR = 0xFFB9DE;
    
    /** Color for unprocessed document corrections of other users. */
    public static final int COLOR_DVA_ANOTHERS_CORR = 0x009FC0;
    
    /** Color for processed document corrections of other users. */
    public static final int COLOR_DVA_ANOTHERS_PROCESSED_CORR = 0xCCF7FF;

    /** Default color for the user's own unprocessed corrections in pre-press data. */
    public static final int COLOR_PRO_OWN_CORR = 0x009640;

    /** Color for the user's own processed corrections in pre-press data. */
    public static final int COLOR_PRO_OWN_PROCESSED_CORR = 0xC1DFC4;

    /** Color for unprocessed corrections in pre-press data of other users. */
    public static final int COLOR_PRO_ANOTHERS_CORR = 0xF39200;
    
    /** Color for processed corrections in pre-press data of other users. */
    public static final int COLOR_PRO_ANOTHERS_PROCESSED_CORR = 0xFFE9C0;

    
    //
    // Construction.
    //

    /**
     * Hidden constructor.
     */
    private CorrectionUtils() {
        // Hidden.
    }

    //
    // Services.
    //

    /**
     * Gives the correction color according to
     * techedit properties and correction author.
     *
     * @param username   The user's name.
     * @param kor        The correction.
     * @return           Color value.
     */
    public static int getCorrectionColor( String username, KorData kor){
        // Ownership is an exact, case-sensitive match of the correction author against the given
        // user name.
        boolean isOwn = kor.getKorbnac().equals( username);
        // Only the flag value 1 counts as processed. Any other value is treated as unprocessed.
        boolean isProcessed = (kor.getKorflfs() == 1);
        KorTypeEnum type = KorTypeEnum.getEnum( kor.getKortyps());
        CorrTypeEnum kind = CorrTypeEnum.getEnum( kor.getKorsyms());
        return getCorrectionColor( type, kind, isOwn, isProcessed);
    }

    /**
     * Gives the correction color according to
     * techedit properties and correction author.
     *
     * @param type       Correction type.
     * @param kind       Kind of correction.
     * @param isOwn      If author of correction is a user himself
     * @param isProcessed If correction was processed before
     * @return           Color value.
     */
    public static int getCorrectionColor( KorTypeEnum type, CorrTypeEnum kind, boolean isOwn, boolean isProcessed){
        // Every correction starts from the own, unprocessed document color.
        int color = COLOR_DVA_OWN_CORR;

        // Only these correction kinds get a color that depends on the author and on the processed
        // state.
        Set<CorrTypeEnum> checkRemoved = Set.of( CorrTypeEnum.COMMON, CorrTypeEnum.GRAPHIC, CorrTypeEnum.TEXT, CorrTypeEnum.BUYER, CorrTypeEnum.RECT, CorrTypeEnum.ELLIPSE,
        	CorrTypeEnum.ARROW, CorrTypeEnum.FREE_DRAW, CorrTypeEnum.STRIKEOUT, CorrTypeEnum.HIGHLIGHT, CorrTypeEnum.DOCUMENT_COMMENT
        );
        CorrTypeEnum corrTypeId = kind;

        // According to correction type set default color for PRE-PRESS corrections:
        if( KorTypeEnum.ELEMENT.equals( type)){
            // Element corrections belong to pre-press data, so their default is the pre-press own
            // color.
            color = COLOR_PRO_OWN_CORR;
        }

        // Kinds outside the set keep the default of their type, whoever wrote them and whatever
        // their state.
        if( !checkRemoved.contains( corrTypeId))
            return color;

        // Correction color is set according to correction's author:
        if(  KorTypeEnum.ELEMENT.equals( type)){
            color = getCorrColorElement( isOwn, isProcessed);
        }
        else{
            color = getCorrColorDocument( isOwn, isProcessed);
        }

        return color;
    }

    /**
     * Picks one of the four pre-press colors from the author and processed flags.
     */
    private static int getCorrColorElement( boolean isOwn, boolean isProcessed) {
        if( isOwn) {
            return !isProcessed ? COLOR_PRO_OWN_CORR : COLOR_PRO_OWN_PROCESSED_CORR;
        } 
        else {
            return !isProcessed ? COLOR_PRO_ANOTHERS_CORR : COLOR_PRO_ANOTHERS_PROCESSED_CORR;
        }
    }

    /**
     * Picks one of the four document colors from the author and processed flags.
     */
    private static int getCorrColorDocument( boolean isOwn, boolean isProcessed) {
        if( isOwn) {
            return !isProcessed ? COLOR_DVA_OWN_CORR : COLOR_DVA_OWN_PROCESSED_CORR;
        } 
        else {
            return !isProcessed ? COLOR_DVA_ANOTHERS_CORR : COLOR_DVA_ANOTHERS_PROCESSED_CORR;
        }
    }

/*------------------------------------------------------------------------------------------------------------------------------------------------------------*/
    /* Relatively images and groups components position */

    /**
     * Computes a point in the spread coordinate system.
     * The point is the top-left corner of the placed components of the given element, kept inside the spread.
     */
    public static Point getComponentBoundingBox( ProData pro, List<KomData> comps, int leftBorder, int topBorder, int wSpread, int hSpread, int firstPage, int lastPage, int w, int h){
        // The spread width is split evenly over pages firstPage to lastPage. For example, with
        // wSpread 1200 and pages 3 to 4, each page is 600 wide. lastPage must be at least
        // firstPage.
        int wPage = wSpread / (lastPage-firstPage+1);

        Double x = null, y = null;
        for (KomData comp : comps){
            int ctype = comp.getKomtyps();
            // only placed components; text components only if they start a line group
            if( !(comp.getKomplas() == 1 && (ctype != ComponentTypeEnum.TYPE_TEXT.value || (comp.getKomlf1i() != 0 && comp.getKomlf2i() == 0))))
                continue;

            // The component's page is counted from the element's start page. It is then forced
            // into the shown page range.
            int page = comp.getKomsnrs() + pro.getProsnei();
            double posx = leftBorder + Fixed.fixValue2Float(comp.getKompoxi());
            double posy = topBorder + Fixed.fixValue2Float(comp.getKompoyi());
            if (page < firstPage)
                page = firstPage;
            else if (page > lastPage)
                page = lastPage;
            // X is shifted by whole page widths. For example, page 5 with firstPage 3 and wPage
            // 600 adds 1200.
            if( page > firstPage)
                posx += wPage*(page-firstPage);

            // The result is the smallest x and the smallest y over all accepted components.
            if (x == null || x > posx)
                x = posx;
            if (y == null || y > posy)
                y = posy;
        }
        // With no accepted component, the element's own position is used.
        if( x == null)
            x = leftBorder + Fixed.fixValue2Float( pro.getPropoxi());
        if (  x < 0)
            x =  0.0 ;
        // Keeps a box of size w by h inside the spread. If w exceeds wSpread, x ends up negative.
        if (  x + w > wSpread )
            x =  (double) wSpread - w;
        if (  y == null )
            y = topBorder + Fixed.fixValue2Float( pro.getPropoyi());
        if (  y < 0)
            y =  0.0 ;
        if (  y + h > hSpread )
            y =  (double) hSpread - h;

        // intValue truncates toward zero.
        return new Point( x.intValue(), y.intValue());
    }

    /**
     * Computes a rectangle in the spread coordinate system.
     * The rectangle defines coordinates and sizes of element frame.
     */
    public static Rectangle getComponentBoundingBox( ProData pro, List<KomData> comps, int leftBorder, int topBorder, int wSpread, int hSpread, int firstPage, int lastPage) {
        int wPage = wSpread / (lastPage-firstPage+1);
        Double minx = null, miny = null, maxx = null, maxy = null;
        // Both sizes are still 0 during the clamping below, so those checks only cap values at the
        // spread size. Real sizes are set at the end.
        int w = 0;
        int h = 0;

        for (KomData comp : comps) {
            int ctype = comp.getKomtyps();
            // only placed components; text components only if they start a line group
            if (!(comp.getKomplas() == 1 && (ctype != ComponentTypeEnum.TYPE_TEXT.value || (comp.getKomlf1i() != 0 && comp.getKomlf2i() == 0))))
                continue;

            int page = comp.getKomsnrs() + pro.getProsnei();
            double posx = leftBorder + Fixed.fixValue2Float(comp.getKompoxi());
            double posy = topBorder + Fixed.fixValue2Float(comp.getKompoyi());
            double fh = Fixed.fixValue2Float(comp.getKomheii());
            double fw = Fixed.fixValue2Float(comp.getKomwidi());
            if (page < firstPage)
                page = firstPage;
            else if (page > lastPage)
                page = lastPage;
            if( page > firstPage)
                posx += wPage*(page-firstPage);


            if (minx == null || minx > posx)
                minx = posx;
            if (miny == null || miny > posy)
                miny = posy;

            // The far edges are the largest position plus size over all components.
            if (maxx == null || maxx < posx + fw)
                maxx = posx + fw;
            if (maxy == null || maxy < posy + fh)
                maxy = posy + fh;
        }

        if( minx == null)
            minx = leftBorder + Fixed.fixValue2Float( pro.getPropoxi());
        if (  minx < 0)
            minx =  0.0 ;
        if (  minx + w > wSpread )
            minx =  (double) wSpread - w;
        if (  miny == null )
            miny = topBorder + Fixed.fixValue2Float( pro.getPropoyi());
        if (  miny < 0)
            miny =  0.0 ;
        if (  miny + h > hSpread )
            miny =  (double) hSpread - h;

        // With no accepted component, max equals min, which gives a zero-sized rectangle.
        if (maxx == null)
            maxx = leftBorder + Fixed.fixValue2Float( pro.getPropoxi());
        if (  maxx < 0)
            maxx =  0.0 ;
        if (  maxx + w > wSpread )
            maxx =  (double) wSpread - w;
        if (  maxy == null )
            maxy = topBorder + Fixed.fixValue2Float( pro.getPropoyi());
        if (  maxy < 0)
            maxy =  0.0 ;
        if (  maxy + h > hSpread )
            maxy =  (double) hSpread - h;

        // The differences are truncated to whole units.
        w = (int) (maxx - minx);
        h = (int) (maxy - miny);

        return new Rectangle( minx.intValue(), miny.intValue(), w, h);
    }

    /**
     * Clips the rectangle to the spread. If nothing sticks out, the same instance is returned.
     */
    public static Rectangle adjustComponentBoundingBox( Rectangle rect, int wSpread, int hSpread) {
        Rectangle result = rect;
        if( rect.x < 0)
            result = new Rectangle( 0, result.y, result.x + rect.width, result.height);
        if( rect.y < 0)
            result = new Rectangle( result.x, 0, result.width, result.y + rect.height);
        if( rect.x + rect.width > wSpread)
            result = new Rectangle( result.x, result.y, wSpread - result.x, result.height);
        if( result.y + result.height > hSpread)
            result = new Rectangle( result.x, result.y, result.width, hSpread - result.y);

        return result;
    }

    /**
     * Clamps position into the range from leftBorder to rightBorder. If leftBorder is greater than
     * rightBorder, low values still get leftBorder.
     */
    public static int getPositionInBounds( int leftBorder, int rightBorder, int position) {
        if( position < leftBorder)
            position = leftBorder;
        else if( position > rightBorder)
            position = rightBorder;

        return position;
    }
}
