/*
 * Turns the field indices of price datasets (PrsData) into display names for price validity use.
 * Its constructors mirror PriceFieldTranslator: an article-type-bound form with DefaultFields over
 * the price fields, and a catalog-type-key-only form with object key 0, a null field source and no
 * alternative names. The public static getDefaultBlockTextId holds its own table, which differs
 * from the price table in that index 1 has no default. The instance override returns that table.
 * isStaticField marks index 2, the price number, instead of index 4.
 */
package com.drasalor.lago.lfc.resources.fields;

import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.fields.DefaultFields;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;
import com.drasalor.lago.resources.enums.PriceListResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.Locale;

public class PriceValidityFieldTranslator extends AbstractFieldTranslator {

    public PriceValidityFieldTranslator(ArticleType articletype, Locale locale) {
        // Defaults readAlternativeNames to false.
        this(articletype, locale, false);
    }

    public PriceValidityFieldTranslator(ArticleType articletype, Locale locale, boolean readAlternativeNames) {
        // The same arguments as the matching PriceFieldTranslator constructor: the article type
        // key, its catalog type key and its price fields wrapped in DefaultFields.
        super(new PrsData(),
                articletype.getArticleTypeData().getAtykeyi(), LsoObjectTypesEnum.ArticleType,
                new DefaultFields(articletype.getPriceFields()),
                articletype.getArticleTypeData().getAtyktykeyi(), locale, readAlternativeNames);
    }

    public PriceValidityFieldTranslator(KtyKeyObj ktykey, Locale locale) {
        // Object key 0 and a null field source; only the catalog type key comes from ktykey, and
        // alternative names are off.
        super(new PrsData(), 0, LsoObjectTypesEnum.ArticleType, null, ktykey.getKtykeyi(), locale, false);
    }

    @Override
    protected BlockTextId doGetDefaultBlockTextId(int pos) {
        // Returns the static table so that instance and static callers get identical defaults.
        return getDefaultBlockTextId(pos);
    }

    @Override
    protected boolean isStaticField(int pos) {
        // Only index 2 is static here; every other index returns false.
        switch (pos) {
            case 2:
                return true;
            default:
                return false; // not found
        }
    }

    /**
     * Returns ID for resource
     *
     * @param pos index of field as getFieldName(...)
     * @return ID for resource
     */
    public static BlockTextId getDefaultBlockTextId(int pos) {
        BlockTextId blockid = null;
        // Index 1 is deliberately absent here, so pos 1 returns null, as do 0, 3, 25 and anything
        // above 27. User field n is at index n + 4; for example, pos 9 gives ColumnUserField5.
        switch (pos) {
            case 2:
                blockid = PriceListResId.ColumnPriceNumber;
                break;
            case 4:
                blockid = PriceListResId.ColumnPrice;
                break;
            case 5:
                blockid = PriceListResId.ColumnUserField1;
                break;
            case 6:
                blockid = PriceListResId.ColumnUserField2;
                break;
            case 7:
                blockid = PriceListResId.ColumnUserField3;
                break;
            case 8:
                blockid = PriceListResId.ColumnUserField4;
                break;
            case 9:
                blockid = PriceListResId.ColumnUserField5;
                break;
            case 10:
                blockid = PriceListResId.ColumnUserField6;
                break;
            case 11:
                blockid = PriceListResId.ColumnUserField7;
                break;
            case 12:
                blockid = PriceListResId.ColumnUserField8;
                break;
            case 13:
                blockid = PriceListResId.ColumnUserField9;
                break;
            case 14:
                blockid = PriceListResId.ColumnUserField10;
                break;
            case 15:
                blockid = PriceListResId.ColumnUserField11;
                break;
            case 16:
                blockid = PriceListResId.ColumnUserField12;
                break;
            case 17:
                blockid = PriceListResId.ColumnUserField13;
                break;
            case 18:
                blockid = PriceListResId.ColumnUserField14;
                break;
            case 19:
                blockid = PriceListResId.ColumnUserField15;
                break;
            case 20:
                blockid = PriceListResId.ColumnUserField16;
                break;
            case 21:
                blockid = PriceListResId.ColumnUserField17;
                break;
            case 22:
                blockid = PriceListResId.ColumnUserField18;
                break;
            case 23:
                blockid = PriceListResId.ColumnUserField19;
                break;
            case 24:
                blockid = PriceListResId.ColumnUserField20;
                break;
            case 26:
                blockid = PriceListResId.ColumnModificationDate;
                break;
            case 27:
                blockid = PriceListResId.ColumnExternalKey;
                break;
            default:
        }
        return blockid;
    }
}
