/*
 * Enumerates catalog variant properties, pairing each property id string with a field index into
 * KavData, where -1 marks a property with no dataset field. Both getEnum lookups scan the
 * constants in declaration order and return the first match or null. USERFIELDS is filled once
 * during class initialization with the constants whose index lies in the user-field range.
 */
package com.drasalor.lago.lfc.interaction.catalogvariant;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.model.datasets.KavData;

import java.util.ArrayList;
import java.util.List;

public enum CatalogVariantPropertyId implements IDataSetFieldId {

    Variant("Variant", 2),
    OrderNoPrefix("OrderNoPrefix",19),
    OrderNoSuffix("OrderNoSuffix",20),
    /**
     * An index of -1 keeps a constant out of isUserField and USERFIELDS. getEnum(EnumFields) can
     * still match it if an EnumFields carries fieldIndex -1.
     */
    CopyShops("CopyShops", -1),
    TranslationState("TranslationState", -1),
    UserField1("UserFieldKav1", 9),
    UserField2("UserFieldKav2", 10),
    UserField3("UserFieldKav3", 11),
    UserField4("UserFieldKav4", 12),
    UserField5("UserFieldKav5", 13),
    UserField6("UserFieldKav6", 14),
    UserField7("UserFieldKav7", 15),
    UserField8("UserFieldKav8", 16),
    UserField9("UserFieldKav9", 17),
    UserField10("UserFieldKav10", 18),

    CopyDoc("CopyDoc", -1),
	CopyDocXpress_New("CopyDocXpress_New", -1),
    CatalogVariantTypes("CatalogVariantTypes", -1),
    AdcDefaultVariantType("AdcDefaultVariantType", -1),
    AdcAllVariantTypes("AdcAllVariantTypes", -1),
    OneCatalogVariantType("OneCatalogVariantType", -1),
    OneCatalogVariantTypeList("OneCatalogVariantTypeList", -1),
    STORE_ASSIGNMENTS("STORE_ASSIGNMENTS",-1),
    STORE_ASSIGNMENTS_LABEL("STORE_ASSIGNMENTS_LABEL",-1),
    ;
    
    final String id;
    final int kavFieldIdx;
    
    CatalogVariantPropertyId(String id, int kavFieldIdx) {
        this.kavFieldIdx = kavFieldIdx;
        this.id = id;
    }
    
    @Override
    public String getPropertyId() {
        return id;
    }
    
    /**
     * Matching uses equals on the stored id, so an unknown id returns null, and so does a null
     * argument, because equals(null) is false.
     */
    public static CatalogVariantPropertyId getEnum(String id) {
        for (CatalogVariantPropertyId value : values()) {
            if (value.id.equals(id)) {
                return value;
            }
        }
        return null;
    }
    
    @Override
    public int getFieldIndex() {
        return this.kavFieldIdx;
    }

    @Override
    public DataSet getReferncedDataSet() {
        return new KavData();
    }

    /**
     * The inclusive range 9..18 covers exactly the ten UserField constants. For example,
     * OrderNoPrefix with 19 and Variant with 2 fall outside it.
     */
    public boolean isUserField() {
        if(9<=this.kavFieldIdx && this.kavFieldIdx<=18) {
            return true;
        }
        return false;
    }
    
    public static final List<CatalogVariantPropertyId> USERFIELDS = new ArrayList<>();
    static {
        for (CatalogVariantPropertyId value : values()) {
            if(value.isUserField()) {
                USERFIELDS.add(value);
            }
        }
    }

	/**
	 * Returns the first constant in declaration order whose index equals enumField.fieldIndex. For
	 * fieldIndex -1 that is CopyShops, the first constant declared with -1. A null enumField
	 * throws NullPointerException on the field access.
	 */
	public static CatalogVariantPropertyId getEnum(EnumFields enumField) {
		CatalogVariantPropertyId result = null;
		for(CatalogVariantPropertyId values : values()) {
			if(values.getFieldIndex()==enumField.fieldIndex) {
				result=values;
				break;
			}
		}
		return result;
	}
}
