/*
 * Lists job sort keys as enum constants, each carrying a short code, and maps the keys that have
 * one to a sort field name. Codes 0x0 to 0xF are the first group, and the later groups use decimal
 * codes in the hundreds, declared out of numeric order. getEnum turns a stored code back into a
 * constant. getSortFieldName on that constant then gives its field, or an empty string.
 */
package com.drasalor.lago.model.datasets.extenders;

public enum JobSortItemDataExt {	
	NONE					((short) 0x0),
	KEY						((short) 0x1),
	NAME					((short) 0x2),
	STATE					((short) 0x3),
    NAME_SUBMITTER			((short) 0x4),
    NAME_DONE				((short) 0x5),
    DATE_CREATED			((short) 0x6),
    DATE_DONE				((short) 0x7),
    INFO					((short) 0x8),
    COMMENT					((short) 0x9),
    RECEIVERS				((short) 0xa),
    ATTACHMENTS				((short) 0xb),
    DATE_TO					((short) 0xc),
    DATE_START				((short) 0xd),
    DURATION				((short) 0xe),
    VARIANT_GROUP_INFO		((short) 0xf),
	
	/**
	 * These codes are not in value order (202, then 115, then 101), so a constant's ordinal() and
	 * its code differ. Lookups by code must go through value.
	 */
	OBJ_TYPE              	((short) 202),       
	OBJ_WORKINGPLAN       	((short) 115),      
	OBJ_FOLLOWSTATE       	((short) 101),      
	OBJ_STATUS            	((short) 104),      
	OBJ_CATALOG           	((short) 102),      
	OBJ_VARIANT           	((short) 150),      
	OBJ_NAME              	((short) 201),      
	OBJ_WORKINGPAGES      	((short) 103),      
	
	DOC_PAGINA            	((short) 301),      
 	
	DPG_FIELD1          	((short) 117),
	DPG_FIELD2              ((short) 118),
	DPG_FIELD3              ((short) 119),
	DPG_FIELD4              ((short) 120),
	DPG_FIELD5              ((short) 121),

	ELE_POSNUMBER         	((short) 401),
	ELE_TYPE              	((short) 402),
	
	CORR_TYPE_COMMON      	((short) 501),       	
	CORR_TYPE_GRAPHIC     	((short) 502),         	
	CORR_TYPE_TEXT        	((short) 503),         	
	CORR_TYPE_HIGHLIGHT   	((short) 504),           	
	CORR_TYPE_STRIKEOUT   	((short) 505),	
	CORR_TYPE_RECT        	((short) 506),	
	CORR_TYPE_ELLIPSE     	((short) 507),	
	CORR_TYPE_ARROW       	((short) 508),

	
	OBJ_USERFIELD1        	((short) 105),
	OBJ_USERFIELD2        	((short) 106),
	OBJ_USERFIELD3        	((short) 107),
	OBJ_USERFIELD4        	((short) 108),
	OBJ_USERFIELD5        	((short) 109),
	OBJ_USERFIELD6        	((short) 110),
	OBJ_USERFIELD7        	((short) 111),
	OBJ_USERFIELD8        	((short) 112),
	OBJ_USERFIELD9        	((short) 113),
	OBJ_USERFIELD10        	((short) 114)
	;
	
	/**
	 * The code that getEnum matches against.
	 */
	final public short value;
	
	private JobSortItemDataExt(short value){
		this.value = value;
 	}
	
	/**
	 * Filled with values() on the first lookup, so later lookups reuse one array instead of
	 * getting a fresh copy each time.
	 */
	private static JobSortItemDataExt[] enums = null;
	
	/**
	 * The cast keeps only the low 16 bits. For example, 65537 becomes 1 and returns KEY, and 32768
	 * becomes -32768, which matches nothing and returns null.
	 */
	public static JobSortItemDataExt getEnum(int value){
		return getEnum((short) value);
	}
	
	/**
	 * Scans every constant in declaration order and returns the first one whose code is equal. It
	 * returns null when none matches, so callers must handle null.
	 */
	public static JobSortItemDataExt getEnum(short value){
		if (null == enums){
			enums = JobSortItemDataExt.values();
		}
		JobSortItemDataExt ret = null;
		for (int i = 0; i < enums.length; i++){
			if (enums[i].value == value){
				ret = enums[i];
				break;
			}
		}
		return ret;
	}

      
	public String getSortFieldName(){
		// Exactly ten constants map to a field. The rest, including NONE, RECEIVERS, ATTACHMENTS
		// and every code from 101 upward, reach default and return the empty string.
		String ret = "";
		switch(this){
		case KEY:
			ret = "aufkeyi";
			break;
		case NAME:
			ret = "aufbezc";
			break;
		case STATE:
			ret = "aufstas";
			break;
		case NAME_SUBMITTER:
			ret = "aufbnunamc";
			break;
		case NAME_DONE:
			ret = "auferlbnuc";
			break;
		case DATE_CREATED:
			ret = "aufaufd";
			break;
		case DATE_DONE:
			ret = "auferld";
			break;
		case INFO:
			ret = "aufinfm";
			break;
		case COMMENT:
			ret = "aufkomm";
			break;
		case DURATION:
			ret = "aufduri";
			break;
		default:
			// All other values have no sort field => return empty string
			break;
		}
		return ret;
	}
}
