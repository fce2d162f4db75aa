/*
 * Names each editable shop property by a string id and maps it to a ShoData field index, using -1
 * for properties without one. getEnum resolves an id by a linear scan and returns null when
 * nothing matches, including for a null id. isUserField treats every index from Description's (17)
 * to UserField10's (26) as a user field. Because Description and UserField1 share index 17, the
 * static block excludes Description explicitly when building USERFIELDS.
 */
package com.drasalor.lago.lfc.interaction.shop;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.model.datasets.ShoData;

import java.util.ArrayList;
import java.util.List;

public enum ShopPropertyId implements IDataSetFieldId {

    Name("Name", -1),
    Description("Description", 17),
    ValidFrom("ValidFrom", -1),
    ValidTo("ValidTo", -1),

    State("State", -1),
    CatalogVariant("CatalogVariant", -1),
    CatalogVariantType("CatalogVariantType", -1),

    SyncShopProperties("SyncShopProperties", -1),
    SyncShopAssignment("SyncShopAssignment", -1),
    ListOfLinkedShop("ListOfLinkedShop", -1),
    ManualSynchronizationOfProperties("ManualSynchronizationOfProperties", -1),
    XmlExportShop("XmlExportShop", -1),
    UserField1("UserField1", 17),
    UserField2("UserField2", 18),
    UserField3("UserField3", 19),
    UserField4("UserField4", 20),
    UserField5("UserField5", 21),
    UserField6("UserField6", 22),
    UserField7("UserField7", 23),
    UserField8("UserField8", 24),
    UserField9("UserField9", 25),
    UserField10("UserField10", 26);

    private final String id;
    private final int shoFieldIdx;
    /**
     * Filled in declaration order, UserField1 through UserField10, so it holds ten entries.
     */
    public static final List<ShopPropertyId> USERFIELDS;

    static {
        // Runs after all constants are constructed, since they are declared first, which is why
        // Description and values() can be used here.
        USERFIELDS = new ArrayList<>();
        for (ShopPropertyId value : ShopPropertyId.values()) {
            if (value != Description && value.isUserField()) {
                USERFIELDS.add(value);
            }
        }
    }

    ShopPropertyId(String id, int shoFieldIdx) {
        this.id = id;
        this.shoFieldIdx = shoFieldIdx;
    }

    @Override
    public String getPropertyId() {
        return this.id;
    }

    public static ShopPropertyId getEnum(String id) {
        for (ShopPropertyId shopPropertyId : ShopPropertyId.values()) {
            if (shopPropertyId.id.equals(id)) {
                return shopPropertyId;
            }
        }
        return null;
    }

    @Override
    public int getFieldIndex() {
        return this.shoFieldIdx;
    }

    @Override
    public DataSet getReferncedDataSet() {
        // Returns a new empty ShoData on each call.
        return new ShoData();
    }

    public boolean isUserField() {

        // This is an inclusive range check: UserField3 (19) lies in 17..26 and passes, while Name
        // (-1) fails.
        if (Description.shoFieldIdx <= shoFieldIdx && shoFieldIdx <= UserField10.shoFieldIdx) {
            return true;
        }
        return false;
    }

}
