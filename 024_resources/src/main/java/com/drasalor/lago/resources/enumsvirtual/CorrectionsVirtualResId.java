/*
 * Enumerates correction type texts as virtual block text ids: each constant carries a text id
 * within bundle 73 and a slot count of 20, read back through the VirtualBlockTextId getters. The
 * ids are fixed by the constructor calls and never change at run time.
 */
package com.drasalor.lago.resources.enumsvirtual;

import com.drasalor.lago.resources.util.VirtualBlockTextId;

public enum CorrectionsVirtualResId implements VirtualBlockTextId {

    /*** Arrow tool corrections. */
    CorrTypeArrow ( 1 , 20 ),
    CorrTypeCommon ( 101 , 20 ),
    CorrTypeGraphic ( 201 , 20 ),
    CorrTypeText ( 301 , 20 ),
	CorrTypeBuyer ( 401 , 20 ),
	CorrTypeRect ( 501 , 20 ),
	CorrTypeEllipse ( 601 , 20 ),
	CorrTypeDocumentComment ( 701 , 20 ),
	CorrTypeFreeDraw ( 801 , 20 ),
	CorrTypeTextHighlight ( 901 , 20 ),
	CorrTypeTextStrikethrough ( 1001 , 20 ),
	CorrTypeArrowDescription ( 1101 , 20 ),
	CorrTypeCommonDescription ( 1201 , 20 ),
	CorrTypeGraphicDescription ( 1301 , 20 ),
	CorrTypeTextDescription ( 1401 , 20 ),
	CorrTypeBuyerDescription ( 1501 , 20 ),
	CorrTypeRectDescription ( 1601 , 20 ),
	CorrTypeEllipseDescription ( 1701 , 20 ),
	CorrTypeDocumentCommentDescription ( 1801 , 20 ),
	CorrTypeFreeDrawDescription ( 1901 , 20 ),
	CorrTypeTextHighlightDescription ( 2001 , 20 ),
	CorrTypeTextStrikethroughDescription ( 2101 , 20 ),

/*% END Enum %*/
    ;

    private CorrectionsVirtualResId( final int textid, final int slotsCount )
    {
        this.textId = textid;
        this.slotsCount = slotsCount;
    }

    @Override
    public int getBundleId() {
        // Every constant returns the same bundle id, since it is a static constant rather than
        // per-instance state.
        return BUNDLE_ID;
    }

    /**
     * Returns the unique text id within the bundle (without slot).
     */
    @Override
    public int getId() {
        return textId;
    }

    /**
     * Returns the number of possible slots for this text.
     */
    @Override
    public int getSlotsCount() {
        return slotsCount;
    }

    /*% Begin Properties %*/
    public static final int BUNDLE_ID = 73;

    private final int textId;
    private final int slotsCount;
    /*% End Properties %*/

}
