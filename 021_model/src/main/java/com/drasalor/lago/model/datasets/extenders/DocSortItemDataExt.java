/*
 * Models the document sort keys as enum constants that each carry a short code. Callers go from a
 * stored number to a constant with getEnum, and from a constant to its column name with
 * getFieldname or getSortFieldName. The array of constants that getEnum searches is built on its
 * first call and kept in a static field.
 */
package com.drasalor.lago.model.datasets.extenders;

public enum DocSortItemDataExt implements ISortItemDataExt {

	DocSortKeyNone((short)0),
	
	DocSortKeySnes((short)1),
	DocSortKeySnls((short)2),
	DocSortKeyVol((short)3),
	DocSortKeyKav((short)4),
	DocSortKeyVgb((short)5),
	DocSortKeyStr((short)6),
	DocSortKeySta((short)7),
	DocSortKeyInf((short)8),
	DocSortKeyAbp((short)9),
	DocSortKeyVF1((short)10),
	DocSortKeyVF2((short)11),
	DocSortKeyVF3((short)12),
	DocSortKeyVF4((short)13),
	DocSortKeyVF5((short)14),
	DocSortKeyVF6((short)15),
	DocSortKeyVF7((short)16),
	DocSortKeyVF8((short)17),
	DocSortKeyVF9((short)18),
	DocSortKeyVF10((short)19),
	DocSortKeyPagina((short)20),
	DocSortKeyDocKey((short)21),
	DocSortKeyPageVF1((short)22),
	DocSortKeyPageVF2((short)23),
	DocSortKeyPageVF3((short)24),
	DocSortKeyPageVF4((short)25),
	DocSortKeyPageVF5((short)26),
	DocSortKeyZpl((short)27),
	DocSortKeyOwnc((short)28),
	DocSortKeyCorDat((short)29),
	DocSortKeyKat((short)30), 
	DocSortKeyDlad((short)31) 
	;

	
    /**
     * Codes run from 0 to 31 in declaration order and are all distinct, so getEnum finds at most
     * one match.
     */
    public final short value;
    
    /**
     * Filled lazily from values(), so later lookups reuse one array instead of copying the
     * constants on every call.
     */
    private static DocSortItemDataExt[] enums = null;

    private DocSortItemDataExt(final short value) {
        this.value = value;
    }
    
    /**
     * The cast keeps only the low 16 bits, so 65537 becomes 1 and returns DocSortKeySnes.
     */
    public static DocSortItemDataExt getEnum(final int value) {
        return getEnum((short)value);
    }
    
    /**
     * Scans the cached constants in declaration order and returns the first whose code equals
     * value. A code with no constant, such as 32 or -1, gives null, so callers must check the
     * result.
     */
    public static DocSortItemDataExt getEnum(final short value) {
        if (null == enums) {
            enums = DocSortItemDataExt.values();
        }
        for (int i = 0; i < enums.length; i++) {
                if (enums[i].value == value) {
                        return enums[i];
                }
        }

        return null;
    }

    public String getFieldname() {
        return DocSortItemDataExt.getSortFieldName(this);
    }
	
	/**
	 * Switching on a null argument throws NullPointerException. DocSortKeyNone, DocSortKeyPagina,
	 * the DocSortKeyPageVF keys, DocSortKeyCorDat, DocSortKeyKat and DocSortKeyDlad have no case
	 * and return the empty string.
	 */
	public static String getSortFieldName(final DocSortItemDataExt field) {
		String fieldName = "";
		switch(field) {
			case DocSortKeySnes:
				fieldName = "doksnei";
				break;
			case DocSortKeySnls:
				fieldName = "doksnli";
				break;
			case DocSortKeyVol:
				fieldName = "dokvolkeyi";
				break;
			case DocSortKeyKav:
				fieldName = "dokkavkeyi";
				break;
			case DocSortKeyVgb:
				fieldName = "dokvgbkeyi";
				break;
			case DocSortKeyStr:
				fieldName = "dokstrkeyi";
				break;
			case DocSortKeySta:
				fieldName = "dokstakeys";
				break;
			case DocSortKeyInf:
				fieldName = "dokinfc";
				break;
			case DocSortKeyAbp:
				fieldName = "dokabpkeyi";
				break;
			case DocSortKeyVF1:
				fieldName = "dokvf1c";
				break;
			case DocSortKeyVF2:
				fieldName = "dokvf2c";
				break;
			case DocSortKeyVF3:
				fieldName = "dokvf3c";
				break;
			case DocSortKeyVF4:
				fieldName = "dokvf4c";
				break;
			case DocSortKeyVF5:
				fieldName = "dokvf5c";
				break;
			case DocSortKeyVF6:
				fieldName = "dokvf6c";
				break;
			case DocSortKeyVF7:
				fieldName = "dokvf7c";
				break;
			case DocSortKeyVF8:
				fieldName = "dokvf8c";
				break;
			case DocSortKeyVF9:
				fieldName = "dokvf9c";
				break;
			case DocSortKeyVF10:
				fieldName = "dokvf10c";
				break;
			case DocSortKeyDocKey:
				fieldName = "dokkeyi";
				break;
			case DocSortKeyZpl:
				fieldName = "dokzplkeyi";
				break;
			case DocSortKeyOwnc:
				fieldName = "dokownc";
				break;
			default:
				break;				
		}
		
		return fieldName;
	}
	
}
