/*
 * Defines a set of sort keys as consecutive short codes from 0x0 to 0x37 and maps a key to the
 * name of the field to sort by. The constructor only hands the SortItemData to SortItemDataExt,
 * and the static getSortFieldName needs no instance. A caller passes one of the codes and gets
 * back one of three results: a field name, an empty string for the single key that is handled
 * without a field, or null for every other key that has no sort field and for any unknown code.
 * Callers must therefore tell null apart from an empty string.
 */
package com.drasalor.lago.model.datasets.extenders;

import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.SortItemData;

/**
 * The keys are plain shorts, not an enum, so any short value can be passed to getSortFieldName. A
 * new key needs both a constant here and a case in the switch; without the case it reaches the
 * default branch and yields null.
 */
public final class EleSortItemDataExt extends SortItemDataExt {
    /**
     * None has no case of its own, so it reaches the default branch of getSortFieldName and yields
     * null.
     */
    public static final short EleSortKeyNone                = 0x0;
    public static final short EleSortKeyEty                 = 0x1;
    public static final short EleSortKeyId                  = 0x2;
    public static final short EleSortKeyKav                 = 0x3;
    public static final short EleSortKeyName                = 0x4;
    public static final short EleSortKeyInfo                = 0x5;
    public static final short EleSortKeyArt                 = 0x6;
    public static final short EleSortKeyPrc                 = 0x7;
    public static final short EleSortKeyFirstPage           = 0x8;
    public static final short EleSortKeyLastPage            = 0x9;
    public static final short EleSortKeyRaf                 = 0xA;
    public static final short EleSortKeyOrderNo             = 0xB;
    public static final short EleSortKeyPositionNo          = 0xC;
    public static final short EleSortKeyPositionType        = 0xD;
    public static final short EleSortKeyVF1                 = 0xE;
    public static final short EleSortKeyVF2                 = 0xF;
    public static final short EleSortKeyVF3                 = 0x10;
    public static final short EleSortKeyVF4                 = 0x11;
    public static final short EleSortKeyVF5                 = 0x12;
    public static final short EleSortKeyVF6                 = 0x13;
    public static final short EleSortKeyVF7                 = 0x14;
    public static final short EleSortKeyVF8                 = 0x15;
    public static final short EleSortKeyVF9                 = 0x16;
    public static final short EleSortKeyVF10                = 0x17;
    public static final short EleSortKeyCNo                 = 0x18;
    public static final short EleSortKeyRasterSize          = 0x19;
    public static final short EleSortKeyDeleteFlag          = 0x1A;
    public static final short EleSortKeyKind                = 0x1B;
    public static final short EleSortKeySection             = 0x1C;
    public static final short EleSortKeyRasterNo            = 0x1D;
    public static final short EleSortKeyLastChange          = 0x1E;
    public static final short EleSortKeyValidFrom           = 0x1F;
    public static final short EleSortKeyValidTo             = 0x20;
    public static final short EleSortKeyMaintenanceStatus   = 0x21;
    /**
     * Catalog has no case in getSortFieldName, so it also yields null through the default branch.
     */
    public static final short EleSortKeyCatalog             = 0x22;
    public static final short EleSortKeyPlacement           = 0x23;
    public static final short EleSortKeyVersioningFlag      = 0x24;
    public static final short EleSortKeyFolioFirstPage      = 0x25;
    public static final short EleSortKeyFolioLastPage       = 0x26;
    public static final short EleSortKeyAbp                 = 0x27;
    public static final short EleSortKeySta                 = 0x28;
    public static final short EleSortKeyZpl                 = 0x29;
    public static final short EleSortKeyOwnc                = 0x2A;
    public static final short EleSortKeyGroupOrder          = 0x2B;
    public static final short EleSortKeyHasComponents       = 0x2C;
    public static final short EleSortKeyWorkPlan            = 0x2D;
    public static final short EleSortKeyWorkplanStatus      = 0x2E;
	/**
	 * Timeplan and LayoutSaved below leave out the Key part of the name but belong to the same
	 * sequence. The codes keep rising by one through 0x37 with no gaps, giving 56 keys in all.
	 */
	public static final short EleSortTimeplan				= 0x2F;

	public static final short EleSortLayoutSaved			= 0x30;
    public static final short EleSortKeySplitted			= 0x31;
	public static final short EleSortKeyEleSpace			= 0x32;
	public static final short EleSortKeyPageSpace			= 0x33;
	public static final short EleSortKeyAssignments			= 0x34;
	public static final short EleSortKeyKlingelProRefs		= 0x35;
	/**
	 * VariantGroup has no case in getSortFieldName and yields null through the default branch.
	 */
	public static final short EleSortKeyVariantGroup		= 0x36;
	public static final short EleSortKeyApplyPlacementRules	= 0x37;

    public EleSortItemDataExt(SortItemData dataSet){
        super(dataSet);
    }
    
    /**
     * Get fieldname to corresponding return fieldname value of the trv function
     * return empty string if given function does not need double key
     * returns null if given function not supports double keys at all
     * @param orderBy Edf_OrderBy wanted
     * @return Fieldname or empty string (see description)
     */
    public static String getSortFieldName(short orderBy){
        // Starts as null so that every key the switch leaves unset reports null. Keys with a field
        // overwrite it with a fixed name.
        String field = null;
        switch(orderBy){
            case EleSortKeyId:
                field = "prokeyi";
                break;
            case EleSortKeyName:
                field = "probezc";
                break;
            case EleSortKeyInfo:
                field = "proinfc";
                break;            
            case EleSortKeyPrc:
                field = "proprsnums";
                break;            
            case EleSortKeyFirstPage:
                field = "prosnei";
                break;            
            case EleSortKeyLastPage:
                field = "prosnli";
                break;            
            case EleSortKeyOrderNo:
                field = "pronums";
                break;            
            case EleSortKeyPositionNo:
                field = "propnrs";
                break;            
            case EleSortKeyPositionType:
                field = "proptys";
                break;            
            case EleSortKeyVF1:
                field = "provf1c";
                break;            
            case EleSortKeyVF2:
                field = "provf2c";
                break;            
            case EleSortKeyVF3:
                field = "provf3c";
                break;            
            case EleSortKeyVF4:
                field = "provf4c";
                break;            
            case EleSortKeyVF5:
                field = "provf5c";
                break;            
            case EleSortKeyVF6:
                field = "provf6c";
                break;            
            case EleSortKeyVF7:
                field = "provf7c";
                break;            
            case EleSortKeyVF8:
                field = "provf8c";
                break;            
            case EleSortKeyVF9:
                field = "provf9c";
                break;            
            case EleSortKeyVF10:
                field = "provf10c";
                break;            
            case EleSortKeyCNo:
                field = "procnrs";
                break;            
            case EleSortKeyDeleteFlag:
                field = "prodels";
                break;            
            case EleSortKeyKind:
                field = "protyps";
                break;            
            case EleSortKeyRasterNo:
                field = "prorfns";
                break;            
            case EleSortKeyLastChange:
                field = "prodlad";
                break;            
            case EleSortKeyValidFrom:
                field = "provfrd";
                break;            
            case EleSortKeyValidTo:
                field = "provtod";
                break;            
            case EleSortKeyMaintenanceStatus:
                field = "prorfgs";
                break;        
            case EleSortKeyPlacement:
                field = "propfgs";
                break;        
            case EleSortKeyVersioningFlag:
                field = "provafs";
                break;        
            case EleSortKeyOwnc:
                field = "proownc";
                break;        
            case EleSortKeyGroupOrder:
                field = "ppzeidi";
                break;        
            case EleSortKeyHasComponents:
                // This is the only case that yields an empty string instead of null. A caller that
                // checks only for null will treat this key as having a field.
                field = ""; // Not supported
                break;        
            case EleSortKeyKlingelProRefs: 
                field = "prorefs";
            	break;        
            case EleSortLayoutSaved:
				field = "proflgi";
				break;     
            case EleSortKeySplitted:
				field = "prospli";
				break;
            case EleSortKeyApplyPlacementRules:
				// Unlike the other cases, the name is read at call time from entry index 48 of
				// ProData's field info table. It therefore follows whatever that entry names, and
				// the lookup needs the table to hold at least 49 entries.
				field = ProData.TABLEINFO.getFieldInfo()[48].getField();
				break;
            case EleSortKeyEleSpace:
				field = "proaraf";
				break;
            case EleSortKeyPageSpace:
				field = "proarrf";
				break;
            // The default label sits ahead of the listed keys and falls through to their shared
            // break. Unknown codes, None, Catalog and VariantGroup therefore end exactly like the
            // listed keys, with field still null.
            default:  
                // These keys have no sort field
            case EleSortKeyZpl:
            case EleSortKeyAbp:
            case EleSortKeySta:
            case EleSortKeyRasterSize:
            case EleSortKeySection:
            case EleSortKeyFolioFirstPage:
            case EleSortKeyFolioLastPage:
            case EleSortKeyRaf:
            case EleSortKeyEty:
            case EleSortKeyArt:
            case EleSortKeyKav:
            case EleSortKeyWorkPlan:
            case EleSortKeyAssignments:
            case EleSortTimeplan:
            case EleSortKeyWorkplanStatus:
                break;
        }

        // Example: EleSortKeyVF3 (0x10) returns provf3c and EleSortKeyHasComponents (0x2C) returns
        // an empty string. EleSortKeyZpl (0x29) and an unknown code such as 0x40 both return null.
        return field;
    }
}
