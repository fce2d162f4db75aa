/*
 * Converts a price record into a transfer object, copying keys, price number, change date, import
 * code and optional article and variant names. With an article type, the price value and all
 * twenty user fields go through getValue, which may run the field's compiled script and format the
 * result by field type. Without one, the price is converted directly with the locale and the raw
 * user-field strings are copied. getValue is public and works on any data set and field
 * definition.
 */
package com.drasalor.lago.lfc.interaction.price;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMPrice;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.scripting.CompiledScript;
import com.drasalor.lago.lfc.scripting.ScriptEvaluateHelperLFC;
import com.drasalor.lago.lfc.tools.format.FieldFormatter;
import com.drasalor.lago.lfc.tools.format.FieldType;
import com.drasalor.lago.lfc.tools.format.IFormatter;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.webservices.common.transfers.objects.PriceTO;

import java.util.Arrays;
import java.util.Locale;

/**
 *
 *         Helper class to convert prices into transfer objects
 */
public class PriceTOHelper {
    /**
     * Returns the transfer object of the price.
     * @param p the price
     * @param articleType article type (can be null)
     * @param locale the locale
     * @param formatter property formatter
     * @param evaluateScripts if true, all scripts are evaluated
     * @param placeholderDataProvider placeholder data provider
     * @param artData article data (can be null)
     * @param kavData catalog variant data
     */
    public static PriceTO convertToTransferObject(PrsData p, ArticleType articleType, Locale locale, IFormatter formatter, boolean evaluateScripts,
        IPlaceholderDataProvider placeholderDataProvider, ArtData artData, KavData kavData) {
        PriceTO priceTO = new PriceTO();
        priceTO.setArticleKey(p.getPrsartkeyi());
        priceTO.setKavKey(p.getPrskavkeyi());
        priceTO.setPrsNums(p.getPrsnums());
        priceTO.setLastChange(p.getPrsdlad().getTime());
        if (kavData != null) {
            priceTO.setVariantName(kavData.getKavbezc());
        }

        if (artData != null) {
            priceTO.setArticleNumber(artData.getArtanrc());
            priceTO.setArticleName(artData.getArtbezc());
        }

        String text = "";
        // The change-date text stays empty for the default date; otherwise it is formatted by
        // CMDate.
        if (!CMDate.isDefaultDate(p.getPrsdlad()) && p.getPrsdlad() != null) {
            text = CMDate.getInstance().dateToString(p.getPrsdlad());
        }
        priceTO.setLastChangeStr(text);
        String priceStr = "";
        try {
            // A conversion failure is logged and priceStr stays empty; this value is used only
            // when there is no article type.
            priceStr = CMPrice.convertToRealPrice(p.getPrsprsc(), locale);
        } catch (NumberFormatException n) {
            Logger.APPLICATION.error(n);
        }

        // set impcode
        priceTO.setPrsImpc(p.getPrsimpc());

        // price value
        // is there a custom format for price value?
        if (articleType != null) {
            // With an article type, the PriceValue field definition (index 4) drives formatting,
            // and its result replaces the directly converted price.
            int idx = LFCPricePropertyId.PriceValue.getFieldIndex();
            ILagoField lagofield = articleType.getPriceField(idx);
            priceStr = getValue(p, idx, lagofield, formatter, locale, evaluateScripts, placeholderDataProvider);
            // we don't have any value, set empty string
            if (priceStr == null || priceStr.isEmpty()) {
                // An empty result is shown as the localized empty-string text rather than left
                // blank.
                priceStr = ResourceMgr.getInstance(locale).getText(CommonResourcesResId.MenuItemEmptyString_text);
            }
            priceTO.setPriceVal(priceStr);
        } else {
            priceTO.setPriceVal(priceStr);
        }

        // userfields
        if (articleType != null) {
            // Price field indexes 5 to 24 map to transfer slots 0 to 19; for example, index 7
            // fills slot 2, the third user field. A null from getValue is stored as-is.
            for (int userFieldIdx = 5; userFieldIdx <= 24; userFieldIdx++) {
                ILagoField lagofield = articleType.getPriceField(userFieldIdx);
                priceStr = getValue(p, userFieldIdx, lagofield, formatter, locale, evaluateScripts, placeholderDataProvider);
                priceTO.setUserField(userFieldIdx - 5, priceStr);
            }
        } else {
            // default values
            priceTO.setUserField1(p.getPrsvf1c());
            // Without an article type the twenty raw strings are copied unformatted.
            priceTO.setUserField2(p.getPrsvf2c());
            priceTO.setUserField3(p.getPrsvf3c());
            priceTO.setUserField4(p.getPrsvf4c());
            priceTO.setUserField5(p.getPrsvf5c());
            priceTO.setUserField6(p.getPrsvf6c());
            priceTO.setUserField7(p.getPrsvf7c());
            priceTO.setUserField8(p.getPrsvf8c());
            priceTO.setUserField9(p.getPrsvf9c());
            priceTO.setUserField10(p.getPrsvf10c());
            priceTO.setUserField11(p.getPrsvf11c());
            priceTO.setUserField12(p.getPrsvf12c());
            priceTO.setUserField13(p.getPrsvf13c());
            priceTO.setUserField14(p.getPrsvf14c());
            priceTO.setUserField15(p.getPrsvf15c());
            priceTO.setUserField16(p.getPrsvf16c());
            priceTO.setUserField17(p.getPrsvf17c());
            priceTO.setUserField18(p.getPrsvf18c());
            priceTO.setUserField19(p.getPrsvf19c());
            priceTO.setUserField20(p.getPrsvf20c());
        }
        return priceTO;
    }

    /**
     * Starts from the raw string at the field index. A script is used only if evaluation is
     * requested and the field has compiled code, and its result is returned formatted. Otherwise
     * an empty money or price-column field yields the localized empty text, a non-empty value is
     * formatted from the data set, and anything else yields null.
     */
    public static final String getValue(DataSet dataSet, int field, ILagoField lagofield, IFormatter formatter, Locale locale, boolean evaluateScripts,
        IPlaceholderDataProvider placeholderDataProvider) {
        String value = dataSet.getString(field);
        if (lagofield != null) {
            if (evaluateScripts) {
                CompiledScript script = lagofield.getCompiledScript();
                // A script without a code array counts as no script, so the raw value path below
                // is used.
                if (script != null && script.getCodeArray() != null) {
                    value = ScriptEvaluateHelperLFC.getScriptResultUnsafe(script, Arrays.asList(dataSet), placeholderDataProvider, locale);
                    FieldType fieldType = FieldType.valueOf(lagofield.getType());
                    // The price column is always formatted as money, whatever type its definition
                    // declares.
                    if (lagofield.getDBFieldName().equals("prsprsc")) {
                        fieldType = FieldType.MONEY;
                    }
                    return formatter.formatString(value, fieldType);
                }
            }

            // we don't have any value, set empty string
            if ((lagofield.getType() == FieldTypesEnum.FIELDTYPE_MONEY || lagofield.getDBFieldName().equals("prsprsc"))
                && (value == null || value.isEmpty())) {
                return ResourceMgr.getInstance(locale).getText(CommonResourcesResId.MenuItemEmptyString_text);
            }
        }

        if (value != null && !value.isEmpty()) {
            // Formats from the data set's own field rather than from value; the two agree here
            // because script results have already returned.
            String formatted = FieldFormatter.format(formatter, dataSet, field, lagofield);
            return formatted;
        }

        return null;
    }

}
