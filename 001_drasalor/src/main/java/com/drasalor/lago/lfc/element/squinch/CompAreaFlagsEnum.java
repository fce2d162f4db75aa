package com.drasalor.lago.lfc.element.squinch;

/**
 * Flag values are distinct bits (1 and 2).
 */
public enum CompAreaFlagsEnum {

    //  *********************************************************************
    //  * Element flags
    //  *********************************************************************

    /**
     * Area is shared among elements with SRFKOMKEYI the same as KOMKEYI.
     */
    SRF_SHARED( 1 ),

    /**
     * True if the polygon represents the page element itself. We just take the
     * page size as the shape in such case. In this case, SRFSNEI, SRFSNLI,
     * SRFSNCS are zero, SRFKOMKEYI is zero, and SRFBLOB is empty.
     */
    SRF_OWNERISPAGEELE( 2 );

    @SuppressWarnings( "UnusedDeclaration" )
    public final int value;

    private CompAreaFlagsEnum( int value ) {
        this.value = value;
    }

    /**
     * Matches single flag values only. Any other value returns null, including a combination such
     * as 3.
     */
    public static CompAreaFlagsEnum getEnum( int value ) {
        CompAreaFlagsEnum result = null;

        if( SRF_SHARED.value == value ) {
            result = SRF_SHARED;
        } else if( SRF_OWNERISPAGEELE.value == value ) {
            result = SRF_OWNERISPAGEELE;
        }

        return result;
    }

}
