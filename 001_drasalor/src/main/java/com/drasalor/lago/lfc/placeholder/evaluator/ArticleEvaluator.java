/*
 * Resolves placeholders that refer to the article held in the evaluation context. evaluate
 * switches on the placeholder field: most cases format a fixed column of the article data. Number,
 * name, info and user fields first look up the field definition of the article's type and, when
 * scripting is on, run its script instead. A script runs only if it exists, is not marked as no
 * script, and its field is not the one currently being scripted, which keeps a field's script from
 * re-entering itself. A missing article, a user field without a definition and any field not
 * handled in the switch all end in the error handler's evaluation-failed replacement.
 */
package com.drasalor.lago.lfc.placeholder.evaluator;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.Checksum;
import com.drasalor.common.tools.types.CMPrice;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.placeholder.IPlaceholder;
import com.drasalor.lago.lfc.placeholder.PlaceholderFieldEnum;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.scripting.CompiledScript;
import com.drasalor.lago.lfc.tools.format.FieldFormatter;
import com.drasalor.lago.lfc.tools.format.FieldType;
import com.drasalor.lago.lfc.tools.format.IFormatter;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.enums.ArticleDeletionStatusEnum;
import com.drasalor.lago.resources.enums.ArticlesResId;

import java.util.Arrays;

class ArticleEvaluator extends AbstractEvaluator {

    @Override
    public String evaluate(final IPlaceholder placeholder, final IPlaceholderDataProvider dataProvider, final Context context, final IFormatter formatter) throws ComoException {

        ArtData art = context.getArt();

        // missingData is only a notification here; control then falls through to the failure
        // replacement at the end.
        if (art == null) {
            getErrorHandler().missingData("Article not found.", placeholder, context);
        } else {

            switch (placeholder.getField()) {
                case ART_KEY:
                    // With checksum keys on, the integer key is replaced by its checksum formatted
                    // as a string; otherwise column 0 is formatted as stored.
                    if (isChecksumKey()) {
                        int key = art.getArtkeyi();
                        return formatter.formatString(Checksum.calc(key), FieldType.STRING);
                    }
                    return FieldFormatter.format(formatter, art, 0);
                case ART_TYPE:
                    // The article type data set is loaded by the article's type key and its column
                    // 3 is formatted.
                    return FieldFormatter.format(formatter, dataProvider.load(new AtyKeyObj(art.getArtatykeyi())), 3);

                case ART_ART_NUM:
                    // Script path for column 9; without a field definition or a usable script, the
                    // stored value below is used.
                    if (isInterpretScripts()) {
                         ILagoField field = getFieldDefinition(9, dataProvider, context, placeholder);
                        if (field != null) {
                            CompiledScript script = field.getCompiledScript();
                            if (script != null && !script.isNoScript() && !field.toString().equals(context.getScriptField())) {
                                return interpretScript(field, dataProvider, context, formatter);
                            }
                        }
                    }
                    return FieldFormatter.format(formatter, art, 9);
                    
                case ART_ORDER_NUM:
                    // Prefix and suffix are only applied when scripting is on; the assignment's
                    // pair wins over the variant's, and a pair counts if either side is non-empty.
                    String prefix, suffix;
                    if (!isInterpretScripts()) {
                        prefix = "";
                        suffix = "";
                    } else {
                        AezData aez = context.getAez();
                        // Example: an assignment with empty prefix and suffix "X" is taken as is,
                        // so the variant's pair is never consulted.
                        if (aez != null && isValidPair(aez.getAezbprc(), aez.getAezbpoc())) {
                            prefix = aez.getAezbprc();
                            suffix = aez.getAezbpoc();
                        } else {
                            KavData kav = context.getKav();
                            if (kav != null && isValidPair(kav.getKavbprc(), kav.getKavbpoc())) {
                                prefix = kav.getKavbprc();
                                suffix = kav.getKavbpoc();
                            } else {
                                prefix = "";
                                suffix = "";
                            }
                        }
                    }                    
                    // A null prefix from a pair that is valid only by its suffix is treated as
                    // empty.
                    StringBuilder buf = new StringBuilder(prefix == null ? "" : prefix);
                    // Ensures the stored column 10 value is appended only when no script produced
                    // the number.
                    boolean scriptNotInterpreted = true;
                    if (isInterpretScripts()) {
                        ILagoField field = getFieldDefinition(10, dataProvider, context, placeholder);
                        if (field != null && !field.toString().equals(context.getScriptField())) {
                            CompiledScript script = field.getCompiledScript();
                            if (script != null && !script.isNoScript()) {
                                buf.append(interpretScript(field, dataProvider, context, formatter));
                                scriptNotInterpreted = false;
                            }
                        }
                    }
                    if (scriptNotInterpreted) {
                        buf.append(FieldFormatter.format(formatter, art, 10));
                    }
                    return buf.append(suffix).toString();

                // No value is resolved for this field; it always yields the failure replacement.
                case ART_ATR:
                    return getErrorHandler().getEvaluationFailedReplacement(placeholder, getReplacement());
                case ART_POS_NO:
                    // The position number needs an assignment in context; without one the failure
                    // replacement is returned.
                    AezData aez = context.getAez();
                    if (aez != null) {
                        return calculateArticlePosNumber(aez.getAeznums(), dataProvider);
                    } else {
                        return getErrorHandler().getEvaluationFailedReplacement(placeholder, getReplacement());
                    }
                case ART_NAME:
                    if (isInterpretScripts()) {
                        ILagoField field = getFieldDefinition(7, dataProvider, context, placeholder);
                        if (field != null) {
                            CompiledScript script = field.getCompiledScript();
                            if (script != null && !script.isNoScript() && !field.toString().equals(context.getScriptField())) {
                                return interpretScript(field, dataProvider, context, formatter);
                            }
                        }
                    }
                    return FieldFormatter.format(formatter, art, 7);

                case ART_INFO:
                    if (isInterpretScripts()) {
                        ILagoField field = getFieldDefinition(8, dataProvider, context, placeholder);
                        if (field != null) {
                            CompiledScript script = field.getCompiledScript();
                            if (script != null && !script.isNoScript() && !field.toString().equals(context.getScriptField())) {
                                return interpretScript(field, dataProvider, context, formatter);
                            }
                        }
                    }
                    return FieldFormatter.format(formatter, art, 8);
                case ART_DEL:
                    // Yields localized text for the context locale: one text when the deletion
                    // status equals MarkedForDeletion, the active text otherwise.
                    ResourceMgr resourceMgr = ResourceMgr.getInstance(context.getLocale());
                    return ArticleDeletionStatusEnum.MarkedForDeletion.value == art.getArtdels() ? resourceMgr.getText(ArticlesResId.MarkedForDeletion) : resourceMgr.getText(ArticlesResId.Active);                    

                case USER_FIELD1:
                case USER_FIELD2:
                case USER_FIELD3:
                case USER_FIELD4:
                case USER_FIELD5:
                case USER_FIELD6:
                case USER_FIELD7:
                case USER_FIELD8:
                case USER_FIELD9:
                case USER_FIELD10:
                    // Maps USER_FIELD1..USER_FIELD10 to columns 13..22, which needs those
                    // constants declared consecutively in the enum; for example USER_FIELD3 gives
                    // 13 + 2 = 15.
                    int nIdx = 13 + placeholder.getField().ordinal() - PlaceholderFieldEnum.USER_FIELD1.ordinal();
                    ILagoField field = getFieldDefinition(nIdx, dataProvider, context, placeholder);
                    if (field != null) {
                        if (isInterpretScripts()) {
                            CompiledScript script = field.getCompiledScript();
                            if (script != null && !script.isNoScript() && !field.toString().equals(context.getScriptField())) {
                                return interpretScript(field, dataProvider, context, formatter);
                            }
                        }
                        // Unlike the fixed fields above, user fields go through format, which also
                        // converts multi-item menu values.
                        return format(dataProvider, formatter, art, nIdx, field);
                    }
                    // Without a field definition the switch is left and the failure replacement at
                    // the end is returned.
                    break;
                // These fields never resolve for an article and always yield the failure
                // replacement.
                case PRS_USER_FIELD1_MISSING:
                case PRS_USER_FIELD2_MISSING:
                case PRS_USER_FIELD3_MISSING:
                case PRS_USER_FIELD4_MISSING:
                case PRS_USER_FIELD5_MISSING:
                case PRS_USER_FIELD6_MISSING:
                case PRS_USER_FIELD7_MISSING:
                case PRS_USER_FIELD8_MISSING:
                case PRS_USER_FIELD9_MISSING:
                case PRS_USER_FIELD10_MISSING:
                    return getErrorHandler().getEvaluationFailedReplacement(placeholder, getReplacement());
                case MIN_PRICE:
                case MAX_PRICE:
                    // Prices are requested for a one-element key list holding only this article.
                    PrsData[] prices = dataProvider.getPrices(Arrays.asList(new ArtKeyObj[]{art.createKeyObj()}));
                    if (null != prices && 0 != prices.length) {
                        // Single scan for both extremes using strict comparisons, so the first of
                        // equal prices is kept; prices 5, 3, 7 give min 3 and max 7.
                        PrsData min = prices[0];
                        PrsData max = prices[0];
                        CMPrice pmin = new CMPrice(min.getPrsprsc());
                        CMPrice pmax = new CMPrice(max.getPrsprsc());
                        CMPrice.CMPriceComparator c = new CMPrice.CMPriceComparator();
                        for (int i = 1; i < prices.length; i++) {
                            CMPrice current = new CMPrice(prices[i].getPrsprsc());
                            if (0 < c.compare(pmin, current)) {
                                min = prices[i];
                                pmin = current;
                            }
                            if (0 > c.compare(pmax, current)) {
                                max = prices[i];
                                pmax = current;
                            }
                        }

                        if (placeholder.getField() == PlaceholderFieldEnum.MIN_PRICE) {
                            // The chosen price's stored string is formatted as money.
                            return formatter.formatString(min.getPrsprsc(), FieldType.MONEY);
                        } else {
                            return formatter.formatString(max.getPrsprsc(), FieldType.MONEY);
                        }
                    } else {
                        // With no prices the handler is notified and an empty string is returned,
                        // not the replacement.
                        getErrorHandler().emptyEvaluation(placeholder, context);
                        return "";
                    }

            }
        }
        // Reached for a missing article, a user field without a definition, and any field not
        // handled by the switch.
        return getErrorHandler().getEvaluationFailedReplacement(placeholder, getReplacement());
    }

    /**
     * True when at least one of prefix or suffix has text.
     */
    private static boolean isValidPair(String prefix, String suffix) {
        return (prefix != null && !prefix.isEmpty()) || (suffix != null && !suffix.isEmpty());
    }

    /**
     * Looks up the article type from the context's kty and the article's type key, so both context
     * objects must be present; the definition at index is checked for configurability and may be
     * null.
     */
    private ILagoField getFieldDefinition(final int index, final IPlaceholderDataProvider dataProvider, Context context, final IPlaceholder placeholder) throws ComoException {
        ArticleType articletype = dataProvider.getArticleType(context.getKty().createKeyObj(), new AtyKeyObj(context.getArt().getArtatykeyi()));
        if (articletype != null) {
            ILagoField lagoField = articletype.getField(index);
            checkConfigurableField(lagoField, context, placeholder);
            return lagoField;
        } else {
            // On a missing article type the handler is told the article key and name, and null is
            // returned.
            getErrorHandler().missingData(String.format("Article type could not be found for ART.%d (%s).", context.getArt().getArtkeyi(), context.getArt().getArtbezc()), placeholder, context);
        }
        return null;
    }    

    /**
     * Turns the assignment's position into its display form using the ArticleOrderStartsWith
     * setting; an empty setting shows the number unchanged.
     */
    private static String calculateArticlePosNumber(final short aeznums, final IPlaceholderDataProvider dataProvider) throws ComoException {
        IAccessor centralCfg = dataProvider.getCentralConfig();
        final String startChar = centralCfg.getValue("LAGO", "Placeholder", "ArticleOrderStartsWith");
        String posNumStr;
        if (startChar.isEmpty()) {
            posNumStr = Short.toString(aeznums);
        } else {
            // turn the position into an offset from the configured start value; 0 stays 0
            short tmpAezNum = aeznums == 0 ? aeznums : (short) (aeznums - 1);
            // A digit-led setting must parse wholly as a short and is added to the offset: start
            // "1" with position 3 gives 2 + 1 = "3", start "0" gives "2".
            if (Character.isDigit(startChar.charAt(0))) {
                posNumStr = Integer.toString(tmpAezNum + Short.parseShort(startChar));
            } else {
                // Otherwise the offset shifts the first character: start "A" with position 3 gives
                // 'A' + 2 = "C", and positions 0 and 1 both give "A".
                posNumStr = Character.toString((char) (tmpAezNum + startChar.charAt(0)));
            }
        }
        return posNumStr;
    }

}
