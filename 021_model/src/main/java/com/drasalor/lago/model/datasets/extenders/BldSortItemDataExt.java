/*
 * Enum of sort fields for the Bld dataset, where each constant carries a short value that getEnum
 * looks up and a column name from getFieldname. The four constants valued 407 to 412 map to
 * dot-qualified names such as "bldabp.abpbezc", BldBty maps to "bty.btybezc", and the rest use
 * their lower-cased constant name. isStringField decides from an explicit list first, then from
 * whether that column name ends in "c".
 */
package com.drasalor.lago.model.datasets.extenders;

public enum BldSortItemDataExt implements ISortItemDataExt{
    // Virtual columns
    BldWobabp    ( (short)407),
    BldWobstakey ( (short)412),
    BldWobstabez ( (short)411),
    BldWobzpl    ( (short)408),
    // real data columns
    BldKeyi      ( (short)200),
    BldBty       ( (short)  1),
    BldImjkeyi   ( (short)  2),
    BldBldkeyi   ( (short)  4),
    BldBezc      ( (short)  5),
    BldInfc      ( (short)  6),
    BidVnrs      ( (short)  7),
    BldTyps      ( (short)  8),
    BldFlas      ( (short)  9),
    BldErfd      ( (short)0x0a),
    BldErbc      ( (short)0x0b),
    BldDlad      ( (short)0x0c),
    BldNlbc      ( (short)0x0d),
    BldBenc      ( (short)0x0e),
    BidFtyc      ( (short)0x0f),
    BldPoxi      ( (short)0x10),
    BldPoyi      ( (short)0x11),
    BldSbri      ( (short)0x12),
    BldShoi      ( (short)0x13),
    BidBrei      ( (short)0x14),
    BidHoei      ( (short)0x15),
    BidDeps      ( (short)0x16),
    BidAufi      ( (short)0x17),
    BidFnmc      ( (short)0x18),
    BldVf1c      ( (short)0x19),
    BldVf2c      ( (short)0x1a),
    BldVf3c      ( (short)0x1b),
    BldVf4c      ( (short)0x1c),
    BldVf5c      ( (short)0x1d),
    BldVf6c      ( (short)0x1e),
    BldVf7c      ( (short)0x1f),
    BldVf8c      ( (short)0x20),
    BldVf9c      ( (short)0x21),
    BldVf10c     ( (short)0x22),
    BldDels      ( (short)0x23),
    BldTmps      ( (short)0x24),
    BidCors      ( (short)0x25),
    BidFszi      ( (short)0x26),
    BldMinf      ( (short)0x27),
    BldMaxf      ( (short)0x28),
    BidPvni      ( (short)0x29),
    BidChki      ( (short)0x2a),
    BidPvwd      ( (short)0x2b),
    BldUsed      ( (short)0x2c),
    BldNvls      ( (short)0x2d),
    BldUvni      ( (short)0x2e),
    BldUsrd      ( (short)0x2f),
    BldSpes      ( (short)0x30),
    BidPths      ( (short)0x31),
    BidCres      ( (short)0x32),
    BldHids      ( (short)0x33),

    BldVfrd      ( (short)0x34),
    BldLdhs      ( (short)0x35),
    BidFpod      ( (short)0x36),
    BidFvni      ( (short)0x37),
    BidPhwf      ( (short)0x38),
    BidPhhf      ( (short)0x39),

    BldBwfs      ( (short)0x3a),
    BidMfud      ( (short)0x3b),
    BidAtys      ( (short)0x3c);
    
    /**
     * getEnum compares against this field and returns the first match in declaration order, so
     * each constant needs a value no other constant uses.
     */
    public final short value;
    BldSortItemDataExt(short aValue){
        this.value = aValue;
    }
    
    public String getFieldname(){
        switch(this){
            case BldWobabp: return  "bldabp.abpbezc";
            case BldWobstakey : return  "wobsta.wobstakeys";
            case BldWobstabez : return  "bldsta.stabezc";
            case BldWobzpl : return  "bldzpl.zplbezc";
            case BldBty : return "bty.btybezc";
            // The default branch lower-cases the constant's name, so BldKeyi yields "bldkeyi" and
            // BidFtyc yields "bidftyc". Renaming a constant therefore changes the column it sorts
            // on.
            default: return name().toLowerCase();
        }
    }
    
    /**
     * Checks if the field to sort has a corresponding string value.
     * 
     * @return true if string value.
     */
    public boolean isStringField(){
        switch(this){
        case BldWobabp :
        case BldWobstakey :
        case BldWobstabez :
        case BldWobzpl :
        case BldBty :
        case BldBezc :
        case BldInfc :
        case BldErbc :
        case BldNlbc :
        case BidFnmc :
        case BldVf1c :
        case BldVf2c :
        case BldVf3c :
        case BldVf4c :
        case BldVf5c :
        case BldVf6c :
        case BldVf7c :
        case BldVf8c :
        case BldVf9c :
        case BldVf10c : return true;
        case BldKeyi :
        case BldErfd :
        case BldDlad :
        case BldUsed :
        case BldVfrd : return false;
        // Constants not listed fall back to the column name. BidFtyc gives "bidftyc", which ends
        // in "c" and counts as a string, while BldMinf gives "bldminf" and does not.
        default:{ 
            String aFn = getFieldname();
            if (null ==aFn || 0 == aFn.length()) return false;
            return aFn.endsWith("c");}
        }
    }

    private static BldSortItemDataExt[] enums = null;

    /**
     * The int is narrowed with a cast, so a value outside the short range wraps before the lookup;
     * for example, 65536 becomes 0.
     */
    public static BldSortItemDataExt getEnum(int i){
        return getEnum((short)i);
    }
    public static BldSortItemDataExt getEnum(short i){
        // The constants array is fetched on first use and kept in the static field, and later
        // calls reuse it.
        if (null == enums) {
            enums = BldSortItemDataExt.class.getEnumConstants();
        }
        // The search is linear over all constants. getEnum(3) returns null because no constant
        // carries 3, and the same holds for any value not declared above.
        for ( int k = 0; k < enums.length; k++) {
            if ( enums[k].value == i)
                    return enums[k];
        }
        return null;
    }
}
