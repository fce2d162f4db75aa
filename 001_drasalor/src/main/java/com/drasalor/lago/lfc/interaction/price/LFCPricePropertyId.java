/*
 * Defines a fixed set of price property identifiers, each pairing a string property id with a
 * field index of the price data set. Every constructor call registers its instance in a static
 * list, so values() returns all instances in declaration order, in the manner of an enum. Lookups
 * map an enum field's index, or a user-field id string, back to an instance or index.
 */
package com.drasalor.lago.lfc.interaction.price;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.model.datasets.PrsData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class LFCPricePropertyId implements IDataSetFieldId {

    /**
     * Declared before the constants on purpose: static initializers run in textual order, and each
     * constructor adds to this list, so moving it below them would make the constructors fail with
     * NullPointerException.
     */
    private static final List<LFCPricePropertyId> values = new ArrayList<>();

    public static final LFCPricePropertyId CatalogVariant = new LFCPricePropertyId("CatalogVariant", 1);
    public static final LFCPricePropertyId PriceNumber = new LFCPricePropertyId("PriceNumber", 2);
    public static final LFCPricePropertyId PriceValue = new LFCPricePropertyId("PriceValue", 4);
    /**
     * Twenty user fields with field indexes 5 through 24, the same range isUserField tests and
     * PriceTOHelper iterates.
     */
    public static final LFCPricePropertyId USERFIELDS[] = { new LFCPricePropertyId("PriceUserField01", 5),
        new LFCPricePropertyId("PriceUserField02", 6), new LFCPricePropertyId("PriceUserField03", 7), new LFCPricePropertyId("PriceUserField04", 8),
        new LFCPricePropertyId("PriceUserField05", 9), new LFCPricePropertyId("PriceUserField06", 10), new LFCPricePropertyId("PriceUserField07", 11),
        new LFCPricePropertyId("PriceUserField08", 12), new LFCPricePropertyId("PriceUserField09", 13), new LFCPricePropertyId("PriceUserField10", 14),
        new LFCPricePropertyId("PriceUserField11", 15), new LFCPricePropertyId("PriceUserField12", 16), new LFCPricePropertyId("PriceUserField13", 17),
        new LFCPricePropertyId("PriceUserField14", 18), new LFCPricePropertyId("PriceUserField15", 19), new LFCPricePropertyId("PriceUserField16", 20),
        new LFCPricePropertyId("PriceUserField17", 21), new LFCPricePropertyId("PriceUserField18", 22), new LFCPricePropertyId("PriceUserField19", 23),
        new LFCPricePropertyId("PriceUserField20", 24) };

    final int prsFieldIdx;
    String id;

    private LFCPricePropertyId(String id, int prsFieldIdx) {
        this.prsFieldIdx = prsFieldIdx;
        this.id = id;
        values.add(this);
    }

    /**
     * Returns the shared registration list itself, not a copy.
     */
    public static List<LFCPricePropertyId> values() {
        return values;
    }

    @Override
    public String getPropertyId() {
        return this.id;
    }

    @Override
    public int getFieldIndex() {
        return this.prsFieldIdx;
    }

    @Override
    public DataSet getReferncedDataSet() {
        // Returns a fresh empty price record on every call.
        return new PrsData();
    }

    public boolean isUserField() {
        // Inclusive range 5 to 24 covers exactly the USERFIELDS entries; CatalogVariant (1),
        // PriceNumber (2) and PriceValue (4) fall outside it.
        if ((5 <= this.prsFieldIdx) && (this.prsFieldIdx <= 24)) {
            return true;
        }
        return false;
    }

    @Nullable
    public static LFCPricePropertyId getEnum(EnumFields enumField) {
        // Linear scan by field index; the first match wins and null means no match. For example,
        // field index 4 gives PriceValue.
        LFCPricePropertyId result = null;
        for (LFCPricePropertyId values : LFCPricePropertyId.values()) {
            if (values.getFieldIndex() == enumField.fieldIndex) {
                result = values;
                break;
            }
        }
        return result;
    }

    public static int getIndexById(String priceUserFieldId) {
        // Searches only USERFIELDS; for example "PriceUserField03" gives 7, while "PriceValue" or
        // an unknown id gives -1.
        List<LFCPricePropertyId> asList = Arrays.asList(USERFIELDS);
        Optional<LFCPricePropertyId> propOptional = asList.stream().filter(propId -> propId.getPropertyId().equals(priceUserFieldId)).findFirst();
        if (propOptional.isPresent()) {
            return propOptional.get().getFieldIndex();
        }
        return -1;
    }

}
