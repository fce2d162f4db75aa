/*
 * Shared constants for table generation. It holds negative sentinel codes and match weights; their
 * full sum TFL_COMPLETE_MATCH is 4+3+2=9. It also holds the placeholder tags that TableFormatUtil
 * replaces and two enums carrying fixed int codes.
 */
package com.drasalor.lago.lfc.tablegen;

public class TableDefs
{
    public static final int    KRIT_KEIN            = 0;
    
    /**
     * The TBMKEY, TBFKEY and TBSEL codes all share -1, so a value alone can't tell them apart; the
     * TBFLD codes below are -1, -2 and -3, and the TBHJOIN codes are -1 and -2.
     */
    public static final int    TBMKEY_DIRECT        = -1;
    public static final int    TBFKEY_DIRECT        = -1;
    public static final int    TBSEL_STRING         = -1;
    
    public static final int    TBFLD_ENDLINE        = -1;
    public static final int    TBFLD_JOIN           = -2;
    public static final int    TBFLD_STARTLINE      = -3;
    
    public static final int    TBHJOIN_PREVIOUS     = -1;
    public static final int    TBHJOIN_NEXT         = -2;
    
    // comparation levels
    
    /**
     * Erste Stufe || nur tfi_Fldtype 
     */
    public static final int    TFL_TYPE_MATCH       = 4;     
    
    /**
     * Zweite Stufe || nur tfi_Fldtype + tfi_Fldrole
     */
    public static final int    TFL_ROLE_MATCH       = 3;
    
    /**
     * Dritte Stufe || tfi_Fldtype + tfi_Fldrole + tfi_Fldmaster
     */
    public static final int    TFL_MASTER_MATCH     = 2;
    
    /**
     * Voller match || alle (tfi_Fldtype, tfi_Fldrole, tfi_Fldmaster) Werte sind gleich
     */
    public static final int    TFL_COMPLETE_MATCH   = TFL_TYPE_MATCH + TFL_ROLE_MATCH + TFL_MASTER_MATCH; 

    /**
     * Two-character placeholders; TableFormatUtil swaps each for a number with String.replace, so
     * every occurrence in a template is replaced.
     */
    public static final String ROWTAG_PLH           = "%R";
    public static final String COLTAG_PLH           = "%C";
    public static final String HORJOINTAG_PLH       = "%H";
    public static final String VERJOINTAG_PLH       = "%V";
    public static final String BODYROWTAG_PLH       = "%B";
    public static final String HEADROWTAG_PLH       = "%T";
    public static final String FOOTROWTAG_PLH       = "%F";
    public static final String CELLID_PLH           = "%I";
    
    public static enum  TabLineQualifier { 
        LQ_STANDARD(0), LQ_SECONDARY(1), LQ_FIRST(2), LQ_LAST(3);

        public final int value;
        /**
         * Cache of values(), filled on the first getEnum call so later lookups reuse one array.
         */
        private static TabLineQualifier[] enums = null;

        TabLineQualifier(int n) {
            value = n;
        }
        
        /**
         * Maps a stored int code back to a constant by linear search over the cache; a code with
         * no constant, such as 4, returns null, so callers must check.
         */
        public static TabLineQualifier getEnum(int n) {
            if (null == enums) {
               enums = TabLineQualifier.values();
            }
            for (int ii = 0; ii < enums.length; ii++) {
               if (enums[ii].value == n) {
                  return enums[ii];
               }
            }
            return null;
        }
    }

    public static enum  TableHeadMode { 
        TABHEAD_NONE(0), TABHEAD_TEXT(1), TABHEAD_FIELDNAME(2), TABHEAD_ALTNAME(3);

        public final int value;
        private static TableHeadMode[] enums = null;

        TableHeadMode(int n) {
            value = n;
        }
        
        /**
         * Same lookup as TabLineQualifier.getEnum: 3 gives TABHEAD_ALTNAME, unknown codes give
         * null.
         */
        public static TableHeadMode getEnum(int n) {
            if (null == enums) {
               enums = TableHeadMode.values();
            }
            for (int ii = 0; ii < enums.length; ii++) {
               if (enums[ii].value == n) {
                  return enums[ii];
               }
            }
            return null;
        }
    }
}
