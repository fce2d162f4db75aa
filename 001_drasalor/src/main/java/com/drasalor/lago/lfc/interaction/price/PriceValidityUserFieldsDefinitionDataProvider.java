/*
 * Resolves user-field definitions for price validity records by reusing the price field
 * definitions of one article type, loaded once at construction for the given catalog type and
 * article type keys. A price field's column name is mapped to the validity column by replacing its
 * "prs" prefix with "prv" and is then compared with the validity column for the property's field
 * index. A single validity translator, built from the same article type and locale, serves every
 * property.
 */
package com.drasalor.lago.lfc.interaction.price;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.fields.IFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.PriceValidityFieldTranslator;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PrvData;

import java.util.Locale;

public class PriceValidityUserFieldsDefinitionDataProvider implements IUserFieldsDefinitionProvider {

    private final IMasterDataAccessor masterDataCache;
    private ArticleType articleType;
    private PriceValidityFieldTranslator priceFieldTranslator;

    public PriceValidityUserFieldsDefinitionDataProvider(IMasterDataAccessor masterDataCache, Locale locale, KtyKeyObj ktyKeyObj, AtyKeyObj atyKeyObj) {
        this.masterDataCache = masterDataCache;
        try {
            this.articleType = this.masterDataCache.getArticleTypes(ktyKeyObj).getArticleType(atyKeyObj);
            this.priceFieldTranslator = new PriceValidityFieldTranslator(this.articleType, locale);
        } catch (ComoException e) {
            // Lookup failures become ComoRuntimeException carrying the original message, so
            // construction fails unchecked.
            throw new ComoRuntimeException(e.getMessage(), e);
        }
    }

    @Override
    public IFieldTranslator getFieldTranslator(final IDataSetFieldId propertyId) {
        // The same translator is returned whatever property is asked for.
        return this.priceFieldTranslator;
    }

    @Override
    public ILagoField getUserfieldDefinition(final IDataSetFieldId propertyId) {
        ILagoField[] priceFields = this.articleType.getDefinedPriceFields();
        for (ILagoField field : priceFields) {
            if (field != null) {
                String priceFieldName = field.getDBFieldName();
                // Only price fields whose column starts with "prs" can match; for example,
                // "prsprsc" becomes "prvprsc" before the comparison.
                if (priceFieldName.startsWith("prs")) {
                    priceFieldName = "prv" + priceFieldName.substring(3);
                    // The first match wins; null is returned when no defined price field maps to
                    // the property's validity column.
                    if (priceFieldName.equals(PrvData.getPrvFieldName(propertyId.getFieldIndex()))) {
                        return field;
                    }
                }
            }
        }
        return null;
    }

    public IMasterDataAccessor getMasterDataAccessor() {
        return this.masterDataCache;
    }

}
