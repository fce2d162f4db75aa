/*
 * Loads one article type, for the given catalog type and article type keys, at construction and
 * answers user-field questions for price records against it. Definitions are found by matching
 * each defined price field's database column name with the column name PrsData gives for a
 * property's field index. One translator, built from the same article type and locale, serves
 * every property.
 */
package com.drasalor.lago.lfc.interaction.price;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.fields.IFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.PriceFieldTranslator;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PrsData;

import java.util.Locale;

public class PriceUserFieldsDefinitionDataProvider implements IUserFieldsDefinitionProvider {

    private final IMasterDataAccessor masterDataCache;
    private ArticleType articleType;
    private PriceFieldTranslator priceFieldTranslator;

    public PriceUserFieldsDefinitionDataProvider(IMasterDataAccessor masterDataCache, Locale locale, KtyKeyObj ktyKeyObj, AtyKeyObj atyKeyObj) {
        this.masterDataCache = masterDataCache;
        try {
            this.articleType = this.masterDataCache.getArticleTypes(ktyKeyObj).getArticleType(atyKeyObj);
            this.priceFieldTranslator = new PriceFieldTranslator(this.articleType, locale);
        } catch (ComoException e) {
            // Checked lookup failures are rethrown unchecked, so a failed article type lookup
            // stops construction.
            throw new RuntimeException(e);
        }
    }

    @Override
    public IFieldTranslator getFieldTranslator(final IDataSetFieldId prspertyId) {
        // The same translator is returned whatever property is asked for.
        return this.priceFieldTranslator;
    }

    @Override
    public ILagoField getUserfieldDefinition(final IDataSetFieldId prspertyId) {
        ILagoField[] priceFields = this.articleType.getDefinedPriceFields();
        for (ILagoField field : priceFields) {
            // Null slots in the defined fields are skipped; the first field whose column name
            // equals the property's price column wins, and null is returned if none matches.
            if ((field != null) && field.getDBFieldName().equals(PrsData.getPrsFieldName(prspertyId.getFieldIndex()))) {
                return field;
            }
        }
        return null;
    }

    public IMasterDataAccessor getMasterDataAccessor() {
        return this.masterDataCache;
    }

}
