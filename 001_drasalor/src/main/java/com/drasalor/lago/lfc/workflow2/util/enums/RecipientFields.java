package com.drasalor.lago.lfc.workflow2.util.enums;

import static com.drasalor.lago.lfc.search.EnumFields.*;

import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.EnumTables;

/**
 * All supported fields as possible recipient field definitions.
 * @see EnumFields
 */
public enum RecipientFields {
	
	// "ART" table
	
	artvf1(ART_ARTVF1),
	artvf2(ART_ARTVF2),
	artvf3(ART_ARTVF3),
	artvf4(ART_ARTVF4),
	artvf5(ART_ARTVF5),
	artvf6(ART_ARTVF6),
	artvf7(ART_ARTVF7),
	artvf8(ART_ARTVF8),
	artvf9(ART_ARTVF9),
	artvf10(ART_ARTVF10),
	
	// "RFA" table
	
	rfadep(RFA_DEPKEYI),
	
	// "DOK" table
	
	dokowner(DOK_DOKOWN),
	dokvf1(DOK_DOKVF1),
	dokvf2(DOK_DOKVF2),
	dokvf3(DOK_DOKVF3),
	dokvf4(DOK_DOKVF4),
	dokvf5(DOK_DOKVF5),
	dokvf6(DOK_DOKVF6),
	dokvf7(DOK_DOKVF7),
	dokvf8(DOK_DOKVF8),
	dokvf9(DOK_DOKVF9),
	dokvf10(DOK_DOKVF10),
	
	// "PRO" table
	
	provf1(PRO_PROVF1),
	provf2(PRO_PROVF2),
	provf3(PRO_PROVF3),
	provf4(PRO_PROVF4),
	provf5(PRO_PROVF5),
	provf6(PRO_PROVF6),
	provf7(PRO_PROVF7),
	provf8(PRO_PROVF8),
	provf9(PRO_PROVF9),
	provf10(PRO_PROVF10),
	
	// "KAT" table
	
	katpf1(KAT_KATPF1),
	katpf2(KAT_KATPF2),
	katpf3(KAT_KATPF3),
	katpf4(KAT_KATPF4),
	katpf5(KAT_KATPF5),
	katpf6(KAT_KATPF6),
	katpf7(KAT_KATPF7),
	katpf8(KAT_KATPF8),
	katpf9(KAT_KATPF9),
	katpf10(KAT_KATPF10),
	
	// "KVT" table
	
	kvtvf1c(KVT_KVTVF1),
	kvtvf2c(KVT_KVTVF2),
	kvtvf3c(KVT_KVTVF3),
	kvtvf4c(KVT_KVTVF4),
	kvtvf5c(KVT_KVTVF5),
	kvtvf6c(KVT_KVTVF6),
	kvtvf7c(KVT_KVTVF7),
	kvtvf8c(KVT_KVTVF8),
	kvtvf9c(KVT_KVTVF9),
	kvtvf10c(KVT_KVTVF10),
	
	// "KAV" table
	
	kavvf1(KAV_KAVVF1),
	kavvf2(KAV_KAVVF2),
	kavvf3(KAV_KAVVF3),
	kavvf4(KAV_KAVVF4),
	kavvf5(KAV_KAVVF5),
	kavvf6(KAV_KAVVF6),
	kavvf7(KAV_KAVVF7),
	kavvf8(KAV_KAVVF8),
	kavvf9(KAV_KAVVF9),
	kavvf10(KAV_KAVVF10),
	
	// "DPG" table
	
	dpgvf1(DPG_DPGVF1),
	dpgvf2(DPG_DPGVF2),
	dpgvf3(DPG_DPGVF3),
	dpgvf4(DPG_DPGVF4),
	dpgvf5(DPG_DPGVF5);
	
	
	/**
	 * Lazily cached copy of values(), so the lookups below do not clone the array on every call.
	 */
	private static RecipientFields[] enums = null;
	
	public final EnumFields field;
	

	/**
	 * An array containing all supported recipient fields of LAGOnative.
	 * 
	 * @return	Non-null, possibly empty array containing
	 * 			all valid enum values.
	 */
	public static RecipientFields[] getSupportedRecipientFields() {
		// values() returns a fresh array each call, so callers may modify it without affecting the
		// enum.
		return values();
	}
	
	
	/**
	 * Returns an enum value for the given database field name.
	 * 
	 * @return	The according enum or <code>null</code> 
	 * 			if no match can be found.
	 */
	public static RecipientFields getEnum(String dbFieldName) {
		// Null and blank names are rejected up front. Any other unknown name returns null.
		if (dbFieldName == null || dbFieldName.trim().isEmpty())
			throw new IllegalArgumentException("The dbFieldName must not be null or empty.");
		
		if (null == enums)
			enums = values();
	
		for (int i=0; i<enums.length; i++) {
			// Matching ignores case, e.g. "DOKVF1" and "dokvf1" find the same constant. The first
			// match in declaration order wins.
			if (enums[i].dbFieldName().equalsIgnoreCase(dbFieldName)) {
				return enums[i];
			}
		}
		
		return null;
	}
	
	/**
	 * Returns an enum value for the given table respectively field index.
	 * 
	 * @return	The according enum or <code>null</code> 
	 * 			if no match can be found.
	 */
	public static RecipientFields getEnum(EnumTables table, int fieldIndex) {
	    
	    // No argument check here: an unmatched table or index simply returns null.
	    if (null == enums)
            enums = values();
    
	    for (int i=0; i<enums.length; i++) {
            // Tables are compared by identity, which is safe for enum constants.
            if (enums[i].field.table == table
                    && enums[i].field.fieldIndex == fieldIndex) {
                return enums[i];
            }
        }
	    
	    return null;
	}
	
	/**
	 * Returns null only when the constant was built without a field.
	 */
	public String dbFieldName() {
		if (null != field)
			return field.fieldName();
		else
			return null;
	}
	
	RecipientFields(final EnumFields field) {
		this.field = field;
	}
}
