/*
 * Supplies field definitions and a field translator for the shop properties of one catalog type.
 * The constructor loads that CatalogType from the master-data accessor and wraps any ComoException
 * in a RuntimeException, so a constructed instance always holds a catalog type and a translator.
 * Every property gets the same ShopFieldTranslator. Description gets a fixed definition built
 * here, and every other property is looked up among the catalog type's shop fields by the index
 * that ShopPropertyId carries.
 */
package com.drasalor.lago.lfc.interaction.shop;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.fields.IFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.ShopFieldTranslator;
import com.drasalor.lago.lfc.scripting.CompiledScript;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;

import java.util.Locale;

public class ShopUserFieldsDefinitionProvider implements IUserFieldsDefinitionProvider {

    private CatalogType catalogType;
    private ShopFieldTranslator shopFieldTranslator;

    public ShopUserFieldsDefinitionProvider(Locale locale, IMasterDataAccessor masterDataCache,
            KtyKeyObj ktyKeyObj) {
        try {
            this.catalogType = masterDataCache.getCatalogType(ktyKeyObj);
            // The translator is created once per provider and shared across all properties.
            this.shopFieldTranslator = new ShopFieldTranslator(this.catalogType, locale);
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public IFieldTranslator getFieldTranslator(IDataSetFieldId propertyId) {
        return this.shopFieldTranslator;
    }

    @Override
    public ILagoField getUserfieldDefinition(IDataSetFieldId propertyId) {

        // Description has index 17, the same as UserField1, so it is handled before the index
        // lookup, which would otherwise resolve it to UserField1's slot.
        if (propertyId.equals(ShopPropertyId.Description)) {
            ILagoField dataSetFields = new ILagoField() {
                @Override
                public short getLength() {
                    // Caps the description text at 2000 characters of the char field type declared
                    // below.
                    return 2000;
                }

                @Override
                public CompiledScript getCompiledScript() {
                    // The definition has no script, parse expression, pattern or DB field name;
                    // callers asking for these get null.
                    return null;
                }

                @Override
                public int getDefaultMenuItemKey() {
                    return 0;
                }

                @Override
                public int getKey() {
                    return 0;
                }

                @Override
                public String getParseExp() {
                    return null;
                }

                @Override
                public int getMenuKey() {
                    return 0;
                }

                @Override
                public String getPattern() {
                    return null;
                }

                @Override
                public FieldTypesEnum getType() {
                    return FieldTypesEnum.FIELDTYPE_CHAR;
                }

                @Override
                public String getName() {
                    return "";
                }

                @Override
                public int getFlags() {
                    // Starts from zero and sets only the EDITABLE flag, so no other LagoFieldFlags
                    // bit is ever set.
                    int flags = 0;
                    flags = FlagTools.setFlag(flags, LagoFieldFlags.EDITABLE.value);
                    return flags;
                }

                @Override
                public String getDBFieldName() {
                    return null;
                }

                @Override
                public FieldScopeEnum getScope() {
                    // Declares variant scope for the description.
                    return FieldScopeEnum.SCOPE_VARIANT;
                }

            };

            return dataSetFields;
        }
        // The lookup uses the enum's index, so UserField3 reads the shop field at 19.
        IFields shopFields = this.catalogType.getShopFields();
        return shopFields.getField(propertyId.getFieldIndex());
    }
}
