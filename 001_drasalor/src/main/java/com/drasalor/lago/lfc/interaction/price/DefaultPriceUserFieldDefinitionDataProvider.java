/*
 * Describes the price user fields to the property editor. Each id in LFCPricePropertyId.USERFIELDS
 * gets a globally scoped character field with a localized, numbered name, and any other id gets no
 * definition. No field translator is provided.
 */
package com.drasalor.lago.lfc.interaction.price;

import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.fields.AbstractLagoField;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.resources.fields.IFieldTranslator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.resources.enums.TypesResId;

import java.util.Locale;
import java.util.Set;

public class DefaultPriceUserFieldDefinitionDataProvider implements IUserFieldsDefinitionProvider {
    private final ResourceMgr resourceMgr;

    public DefaultPriceUserFieldDefinitionDataProvider(final Locale locale) {
        resourceMgr = ResourceMgr.getInstance(locale);
    }

    @Override
    public IFieldTranslator getFieldTranslator(final IDataSetFieldId artpertyId) {
        return null;
    }

    /** {@inheritDoc} **/
    @Override
    public ILagoField getUserfieldDefinition(final IDataSetFieldId propertyId) {
        if (Set.of(LFCPricePropertyId.USERFIELDS).contains(propertyId)) {
            // Turns the field index into the number shown in the label: an index of 5 gives 1, and
            // 6 gives 2.
            final int fieldIndex = propertyId.getFieldIndex() - 5 + 1;
            final String name = resourceMgr.getText(TypesResId.Field) + " " + fieldIndex;
            // Every user field gets the same character type and the length that
            // PrsData.getPrsFieldLength returns for 5.
            return new AbstractLagoField(name, FieldTypesEnum.FIELDTYPE_CHAR, 0, 0, 0, (short) PrsData.getPrsFieldLength(5), "", "", "", FieldScopeEnum.SCOPE_GLOBAL);
        } else {
            return null;
        }
    }
}
