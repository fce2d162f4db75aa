/*
 * Turns the field indices of price datasets (PrsData) into display names. The ArticleType
 * constructors bind the translation to that article type, with its key and catalog type key, and
 * wrap its price fields in DefaultFields. The KtyKeyObj constructor takes only a catalog type key,
 * with object key 0 and no field source, and never reads alternative names. The public static
 * getDefaultBlockTextId holds the default PriceListResId table, and the instance override returns
 * exactly that table. This lets code without an instance resolve the same defaults. isStaticField
 * reports index 4 alone.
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

public class PriceFieldTranslator extends AbstractFieldTranslator {

    /**
     * Translator for the fields of the price datasets
     *
     * @param articletype ArticleType
     * @param locale      Locale
     */
    public PriceFieldTranslator(ArticleType articletype, Locale locale) {
        // Defaults readAlternativeNames to false.
        this(articletype, locale, false);
    }

    public PriceFieldTranslator(ArticleType articletype, Locale locale, boolean readAlternativeNames) {
        // The field source is a DefaultFields built from the article type's price fields, not the
        // article type itself, while the object type stays ArticleType.
        super(new PrsData(),
                articletype.getArticleTypeData().getAtykeyi(),
                LsoObjectTypesEnum.ArticleType, new DefaultFields(articletype.getPriceFields()),
                articletype.getArticleTypeData().getAtyktykeyi(), locale, readAlternativeNames);
    }

    /**
     * constructor for ANY pricedata field translation w/o any alternative translation
     *
     * @param ktykey catalog type key
     * @param locale Locale
     */
    public PriceFieldTranslator(KtyKeyObj ktykey, Locale locale) {
        // Passes 0 as object key and null as field source. Only the catalog type key is taken from
        // the argument, and alternative names are fixed to off.
        super(new PrsData(),
                0,
                LsoObjectTypesEnum.ArticleType,
                null,
                ktykey.getKtykeyi(),
                locale,
                false);
    }

    @Override
    protected BlockTextId doGetDefaultBlockTextId(int pos) {
        // Delegates to the static table so that the instance and static lookups cannot drift
        // apart.
        return getDefaultBlockTextId(pos);
    }

    @Override
    protected boolean isStaticField(int pos) {
        // Index 4 is the only field reported as static; every other index, including negative
        // ones, returns false.
        switch (pos) {
            case 4:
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
        // Indices 3 and 25, index 0 and anything above 27 have no entry and return null. User
        // field n sits at index n + 4; for example, pos 5 gives ColumnUserField1 and pos 24 gives
        // ColumnUserField20.
        switch (pos) {
            case 1:
                blockid = PriceListResId.ColumnCatalogVariant;
                break;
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
