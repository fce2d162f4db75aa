/*
 * Defines two groups of short sort codes: catalog-variant keys from 0x0 to 0x15 and page-planning
 * keys from 0x65 to 0x6F. The static getSortFieldName maps a code to the field name used for
 * sorting. Only catalog-variant keys return a field. Every page-planning key, the None key and any
 * unknown code give an empty string, so the result is never null. The constructor only forwards
 * the SortItemData to SortItemDataExt.
 */
package com.drasalor.lago.model.datasets.extenders;

import com.drasalor.lago.model.datasets.SortItemData;

/**
 * Sort options for the Page Planning view
 */
public class PagePlanningSortItemDataExt extends SortItemDataExt {

	//! Catalog variant sort Keys
    public static final short CatVarSortKeyNone				 = (short) 0x0;
    public static final short CatVarSortKeyCatVarKey		 = (short) 0x1;
    public static final short CatVarSortKeyCatalog			 = (short) 0x2;
    public static final short CatVarSortKeyType				 = (short) 0x3;
    public static final short CatVarSortKeyCopy				 = (short) 0x4;
    public static final short CatVarSortKeyTimeplan			 = (short) 0x5;
    public static final short CatVarSortKeyStatus			 = (short) 0x6;
    public static final short CatVarSortKeyImportKey		 = (short) 0x7;
    public static final short CatVarSortKeyVF1				 = (short) 0x8;
    public static final short CatVarSortKeyVF2				 = (short) 0x9;
    public static final short CatVarSortKeyVF3				 = (short) 0xA;
    public static final short CatVarSortKeyVF4				 = (short) 0xB;
    public static final short CatVarSortKeyVF5				 = (short) 0xC;
    public static final short CatVarSortKeyVF6				 = (short) 0xD;
    public static final short CatVarSortKeyVF7				 = (short) 0xE;
    public static final short CatVarSortKeyVF8				 = (short) 0xF;
    public static final short CatVarSortKeyVF9				 = (short) 0x10;
    public static final short CatVarSortKeyVF10				 = (short) 0x11;
    public static final short CatVarSortKeyOrderPrefix		 = (short) 0x12;
    public static final short CatVarSortKeyOrderPostfix		 = (short) 0x13;
    public static final short CatVarSortKeyStartDate		 = (short) 0x14;
    /**
     * DefFolio is the only catalog-variant key whose field name does not start with kav; it maps
     * to kpzpavkeyi.
     */
    public static final short CatVarSortKeyDefFolio			 = (short) 0x15;
    
    //! Page Planning sort Keys
    public static final short PagePlanningSortKeyPagesPR1	 = (short) 0x65;
    public static final short PagePlanningSortKeyPagesPR2	 = (short) 0x66;
    public static final short PagePlanningSortKeyPagesNA1	 = (short) 0x67;
    public static final short PagePlanningSortKeyPagesNA2	 = (short) 0x68;
    public static final short PagePlanningSortKeyPagesED	 = (short) 0x69;
    public static final short PagePlanningSortKeyPagesSum	 = (short) 0x6A;
    /**
     * Code 0x6B is skipped here. No constant uses it, so passing it reaches the default branch and
     * yields an empty string.
     */
    public static final short PagePlanningSortKeyEditorialConflict
    														 = (short) 0x6C;
	public static final short PagePlanningSortKeyPrinter	 = (short) 0x6D;  
	public static final short PagePlanningSortKeyPrinterConflict
															 = (short) 0x6E;
	public static final short PagePlanningSortKeyPrinterFormat
															 = (short) 0x6F;

    public PagePlanningSortItemDataExt(SortItemData dataSet) {
        super(dataSet);
    }

    /**
     * Return the sort field name for the given sort Key.
     * @see SortItemDataExt
     * @param orderBy The sort option
     * @return The sort field
     */
    public static String getSortFieldName(short orderBy) {
        
        // Starts empty so that any code without a case returns an empty string rather than null.
        String field = "";
                
        switch(orderBy) {

	        //! Page Planning specific sort fields
	        case PagePlanningSortKeyEditorialConflict:
	        	// This is handled explicitly but gives the same empty result as the default. The
	        	// remaining page-planning keys (the pages, printer, printer-conflict and
	        	// printer-format codes) get the empty string through the default branch.
	        	field = ""; // no sort
	        	break;
	        	
            //Catalog variant specific sort fields
            case CatVarSortKeyCatVarKey:
    			// Each catalog-variant key from CatVarKey to DefFolio has its own case, so only
    			// CatVarSortKeyNone in this group falls to the default.
    			field = "kavkeyi";
            	break;
            case CatVarSortKeyCatalog:
    			field = "kavkatkeyi";
            	break;
            case CatVarSortKeyType:
    			field = "kavkvtkeyi";
            	break;
            case CatVarSortKeyCopy:
    			field = "kavkavkeyi";
            	break;
            case CatVarSortKeyTimeplan:
    			field = "kavzplkeyi";
            	break;
            case CatVarSortKeyStatus:
    			field = "kavspes";
            	break;
            case CatVarSortKeyImportKey:
    			field = "kavimpc";
            	break;
            case CatVarSortKeyVF1:
    			field = "kavvf1c";
            	break;
            case CatVarSortKeyVF2:
    			field = "kavvf2c";
            	break;
            case CatVarSortKeyVF3:
    			field = "kavvf3c";
            	break;
            case CatVarSortKeyVF4:
    			field = "kavvf4c";
            	break;
            case CatVarSortKeyVF5:
    			field = "kavvf5c";
            	break;
            case CatVarSortKeyVF6:
    			field = "kavvf6c";
            	break;
            case CatVarSortKeyVF7:
    			field = "kavvf7c";
            	break;
            case CatVarSortKeyVF8:
    			field = "kavvf8c";
            	break;
            case CatVarSortKeyVF9:
    			field = "kavvf9c";
            	break;
            case CatVarSortKeyVF10:
    			field = "kavvf10c";
            	break;
            case CatVarSortKeyOrderPrefix:
    			field = "kavbprc";
            	break;
            case CatVarSortKeyOrderPostfix:
    			field = "kavbpoc";
            	break;
            case CatVarSortKeyStartDate:
    			field = "kavdstd";
            	break;
            case CatVarSortKeyDefFolio:
    			field = "kpzpavkeyi";
            	break;
            	
            default:
            	// other keys have no sort field
                break;
        }

        // Example: CatVarSortKeyDefFolio (0x15) returns kpzpavkeyi, CatVarSortKeyVF10 (0x11)
        // returns kavvf10c, and PagePlanningSortKeyPagesSum (0x6A) returns an empty string.
        return (field);
    }
    
}
