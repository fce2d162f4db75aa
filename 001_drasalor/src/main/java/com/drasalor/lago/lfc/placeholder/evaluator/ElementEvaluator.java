/*
 * Turns element placeholders into display strings, using the ProData records the Context currently
 * holds. evaluate wraps those records in MultiProDataWrapper, whose getters return a field only
 * when every record agrees on it, and throw a SCRIPTING_EVAL_ERROR otherwise. It then switches on
 * the placeholder field. Depending on the field, it formats a value from the first record, loads a
 * related dataset through the data provider, or picks localized resource text. Missing data goes
 * to the error handler, which supplies the failure replacement. Static helpers build folio
 * numbers, position numbers of single and group elements, and reference page lists whose
 * separators come from the document template's Pvg/Tvd data.
 */
package com.drasalor.lago.lfc.placeholder.evaluator;

import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.ArrayTools;
import com.drasalor.common.tools.misc.Checksum;
import com.drasalor.common.tools.types.CMPrice;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchFieldEnum;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchTypeEnum;
import com.drasalor.lago.lfc.elementtype.ElementType;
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
import com.drasalor.lago.managers.VariantGroupsTextHelper;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PvgData;
import com.drasalor.lago.model.datasets.PvgKeyObj;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RszData;
import com.drasalor.lago.model.datasets.RszKeyObj;
import com.drasalor.lago.model.datasets.StrData;
import com.drasalor.lago.model.datasets.StrKeyObj;
import com.drasalor.lago.model.datasets.TvdData;
import com.drasalor.lago.model.datasets.TvdKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.PosNumberTypeEnum;
import com.drasalor.lago.resources.enums.ElementsResId;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Evaluator for element placeholders; the whole result comes from evaluate, and the private
 * helpers below it only build parts of that string.
 */
class ElementEvaluator extends AbstractEvaluator {

    /**
     * Read-only view over several ProData records that must act as one element. Each checked
     * getter compares one field across all records, so one placeholder can stand for a group of
     * records as long as the requested field matches.
     */
    private class MultiProDataWrapper {

        /**
         * Never empty: evaluate only builds the wrapper for a non-empty list, and the constructor
         * also passes it to SafeGuard.notEmptyCollection. The first entry serves as the reference
         * record.
         */
        List<ProData> elements;

        MultiProDataWrapper(List<ProData> elements) {
            SafeGuard.notEmptyCollection(elements);
            this.elements = elements;
        }

        /**
         * Source record for every FieldFormatter call in evaluate. Fields formatted from it are
         * only compared across records if a checked getter for that field is also called.
         */
        public ProData getRefDataSet() {
            return elements.get(0);
        }

        /**
         * Walks the list and compares each value with the previous one, throwing at the first
         * mismatch. Values 5,5,7 throw on the third record; values 5,5 return 5. The first record
         * is never compared, so a single record always returns its own value.
         */
        private int checkIntField(int fieldIdx) throws ComoException {
            int val = 0;
            for (int i = 0; i < elements.size(); i++) {
                if (i != 0 && val != elements.get(i).getLongField(fieldIdx)) {
                    throwException(ProData.getProFieldName(fieldIdx));
                }
                val = elements.get(i).getLongField(fieldIdx);
            }
            return val;
        }

        /**
         * Same walk as checkIntField, for short fields; the first differing record triggers
         * throwException.
         */
        private short checkShortField(int fieldIdx) throws ComoException {
            short val = 0;
            for (int i = 0; i < elements.size(); i++) {
                if (i != 0 && val != elements.get(i).getShortField(fieldIdx)) {
                    throwException(ProData.getProFieldName(fieldIdx));
                }
                val = elements.get(i).getShortField(fieldIdx);
            }
            return val;
        }

        /**
         * String version of the walk, compared with equals. The empty initial value is replaced by
         * the first record's value before any comparison happens.
         */
        private String checkStringField(int fieldIdx) throws ComoException {
            String val = "";
            for (int i = 0; i < elements.size(); i++) {
                if (i != 0 && !val.equals(elements.get(i).getStringField(fieldIdx))) {
                    throwException(ProData.getProFieldName(fieldIdx));
                }
                val = elements.get(i).getStringField(fieldIdx);
            }
            return val;
        }

        /**
         * Always throws, so the check loops never return after a mismatch. The message names the
         * differing field through ProData.getProFieldName.
         */
        private void throwException(String fieldName) throws ComoException {
            ComoException e = new ComoException("Relevant elements fields (" + fieldName + ") are not identical for scripting.", ErrorType.SCRIPTING_EVAL_ERROR);
            throw e;
        }

        /**
         * Each getter below pairs a fixed ProData field index (named in its trailing comment) with
         * a check. Calling it both reads the field and confirms that every record agrees on it.
         */
        public int getProkeyi() throws ComoException {
            return checkIntField(0); // keyi
        }

        public String getProinfc() throws ComoException {
            return checkStringField(13); // info
        }

        public int getProspli() throws ComoException {
            return checkIntField(56); // spli
        }

        public short getProtyps() throws ComoException {
            return checkShortField(40); // typs
        }

        /**
         * Wraps the checked element type key into an EtyKeyObj for data provider lookups.
         */
        public EtyKeyObj getProetykeyi() throws ComoException {
            return new EtyKeyObj(checkIntField(3)); // etykeyi
        }

        public int getProrafkeyi() throws ComoException {
            return checkIntField(5); // rafkeyi
        }

        public int getProartkeyi() throws ComoException {
            return checkIntField(6); // artkeyi
        }

        public int getProkavkeyi() throws ComoException {
            return checkIntField(1); // kavkeyi
        }

        public int getProrszkeyi() throws ComoException {
            return checkIntField(9); // rszkeyi
        }

        public short getProptys() throws ComoException {
            return checkShortField(19); // ptys
        }

        public short getProdels() throws ComoException {
            return checkShortField(47); // dels
        }

        public int getProsnli() throws ComoException {
            return checkIntField(16); // snli
        }

        public int getProsnei() throws ComoException {
            return checkIntField(15); // snei
        }

        public int getProstrkeyi() throws ComoException {
            return checkIntField(10); // strkeyi
        }

        /**
         * Position number check on field 18. The short value is widened to int for the caller.
         */
        public int getProPnrs() throws ComoException {
            return checkShortField(18); // pnrs
        }
    }

    @Override
    public String evaluate(IPlaceholder placeholder, IPlaceholderDataProvider dataProvider, Context context, IFormatter formatter) throws ComoException {
        // The placeholder field picks the case below. Every case except the price cases leaves its
        // text in result.
        PlaceholderFieldEnum field = placeholder.getField();
        List<ProData> elements = context.getPros();
        MultiProDataWrapper ele = null;

        // A null or empty record list leaves ele null, which leads to the missing-data branch
        // instead of a wrapper.
        if (elements != null && !elements.isEmpty())
            ele = new MultiProDataWrapper(elements);

        String result;

        if (ele == null) {
            getErrorHandler().missingData("Element wasn\'t found.", placeholder, context);
            result = getErrorHandler().getEvaluationFailedReplacement(placeholder, getReplacement());
        } else
            switch (field) {
            // The key is read through the checked getter before the branch, so mismatching records
            // throw in both modes. Checksum mode formats Checksum.calc of the key; the other mode
            // formats field 0 of the reference record.
            case ELE_KEY:
                int key = ele.getProkeyi();
                if (isChecksumKey()) {
                    result = formatter.formatString(Checksum.calc(key), FieldType.STRING);
                } else {
                    result = FieldFormatter.format(formatter, ele.getRefDataSet(), 0);
                }
                break;
            // Same pattern as ELE_KEY, using the split key field 56.
            case ELE_SPLIT_KEY:
                key = ele.getProspli();
                if (isChecksumKey()) {
                    result = formatter.formatString(Checksum.calc(key), FieldType.STRING);
                } else {
                    result = FieldFormatter.format(formatter, ele.getRefDataSet(), 56);
                }
                break;
            case ELE_TYPE:
                // Page-kind elements skip the type lookup and yield the plain replacement. Other
                // kinds load EtyData and format its field 2.
                if (ElementKindEnum.KIND_PAGE.value == ele.getProtyps()) {
                    result = getReplacement();
                } else {
                    EtyData eleType = (EtyData) dataProvider.load(new EtyKeyObj(ele.getProetykeyi()));
                    if (eleType != null) {
                        result = FieldFormatter.format(formatter, eleType, 2);
                    } else {
                        getErrorHandler().missingData("Element type wasn\'t found", placeholder, context);
                        result = getErrorHandler().getEvaluationFailedReplacement(placeholder, getReplacement());
                    }
                }
                break;
            case ELE_LAYOUT:
                key = ele.getProrafkeyi();
                // A zero layout key means no layout, which gives an empty string without a lookup.
                // A nonzero key with no stored RafData is reported as missing.
                if (key == 0) {
                    result = "";
                } else {
                    RafData layout = (RafData) dataProvider.load(new RafKeyObj(key));
                    if (layout != null) {
                        result = FieldFormatter.format(formatter, layout, 3);
                    } else {
                        getErrorHandler().missingData("Element layout wasn\'t found", placeholder, context);
                        result = getErrorHandler().getEvaluationFailedReplacement(placeholder, getReplacement());
                    }
                }
                break;
            case ELE_ART_KEY:
                // The article is identified by two checked fields, the article key and the kav
                // key, and both must match across records.
                key = ele.getProartkeyi();
                if (key == 0) {
                    result = "";
                } else {
                    ArtData article = (ArtData) dataProvider.load(new ArtKeyObj(key, ele.getProkavkeyi()));
                    if (article != null) {
                        result = FieldFormatter.format(formatter, article, 9);
                    } else {
                        getErrorHandler().missingData("Flash article wasn\'t found", placeholder, context);
                        result = getErrorHandler().getEvaluationFailedReplacement(placeholder, getReplacement());
                    }
                }
                break;
            case ELE_PRS_NUM:
                // Formatted from the reference record only; field 7 is not compared across
                // records.
                result = FieldFormatter.format(formatter, ele.getRefDataSet(), 7);
                break;
            case ELE_SIZE:
                key = ele.getProrszkeyi();
                if (key == 0) {
                    result = "";
                } else {
                    RszData rasterSize = (RszData) dataProvider.load(new RszKeyObj(key));
                    if (rasterSize != null) {
                        result = FieldFormatter.format(formatter, rasterSize, 2);
                    } else {
                        getErrorHandler().missingData("Element raster size wasn\'t found", placeholder, context);
                        result = getErrorHandler().getEvaluationFailedReplacement(placeholder, getReplacement());
                    }
                }
                break;
            case ELE_POS_TYPE:
                // Maps the checked position type to localized text. Alpha, Alpha_New, None and
                // Numeric_New get their own texts; any other value falls to the numeric text.
                switch (PosNumberTypeEnum.getEnum(ele.getProptys())) {
                case Alpha:
                    result = ResourceMgr.getInstance(context.getLocale()).getText(ElementsResId.PosNumberTypeAlpha);
                    break;
                case Alpha_New:
                    result = ResourceMgr.getInstance(context.getLocale()).getText(ElementsResId.PosNumberTypeAlphaNew);
                    break;
                case None:
                    result = ResourceMgr.getInstance(context.getLocale()).getText(ElementsResId.PosNumberTypeNone);
                    break;
                case Numeric_New:
                    result = ResourceMgr.getInstance(context.getLocale()).getText(ElementsResId.PosNumberTypeNumericNew);
                    break;
                default:
                    result = ResourceMgr.getInstance(context.getLocale()).getText(ElementsResId.PosNumberTypeNumeric);
                }
                break;
            case ELE_KIND:
                // Group and page kinds have their own texts; every other kind is shown as
                // standard.
                switch (ElementKindEnum.getEnum(ele.getProtyps())) {
                case KIND_GROUP:
                    result = ResourceMgr.getInstance(context.getLocale()).getText(ElementsResId.KindGroup);
                    break;
                case KIND_PAGE:
                    result = ResourceMgr.getInstance(context.getLocale()).getText(ElementsResId.KindPage);
                    break;
                default:
                    result = ResourceMgr.getInstance(context.getLocale()).getText(ElementsResId.KindStandard);
                }
                break;
            case ELE_DEL:
                // Inactive and marked-for-deletion have their own texts; any other status reads as
                // active.
                switch (ElementDeletionStatusEnum.getEnum(ele.getProdels())) {
                case Inactive:
                    result = ResourceMgr.getInstance(context.getLocale()).getText(ElementsResId.DeletionStatusInactive);
                    break;
                case MarkedForDeletion:
                    result = ResourceMgr.getInstance(context.getLocale()).getText(ElementsResId.DeletionStatusDeleted);
                    break;
                default:
                    result = ResourceMgr.getInstance(context.getLocale()).getText(ElementsResId.DeletionStatusActive);
                }
                break;
            case ELE_NUM:
            // Both placeholder fields render field 20 of the reference record unchecked.
            case ELE_POSITION_NUMBER:
                result = FieldFormatter.format(formatter, ele.getRefDataSet(), 20);
                break;
            case ELE_WORK_PAGE_FROM:
                result = FieldFormatter.format(formatter, ele.getRefDataSet(), 15);
                break;
            case ELE_WORK_PAGE_TO:
                result = FieldFormatter.format(formatter, ele.getRefDataSet(), 16);
                break;
            case ELE_WORK_PAGE_RANGE:
                result = FieldFormatter.format(formatter, ele.getRefDataSet(), 15);
                // The upper page is appended only when the checked first and last work pages
                // differ. With 12 and 14 the result is the formatted 12, then " - ", then the
                // formatted 14. With 12 and 12 it is just the formatted 12.
                if (ele.getProsnei() != ele.getProsnli()) {
                    result += " - " + FieldFormatter.format(formatter, ele.getRefDataSet(), 16);
                }
                break;
            case ELE_FOLIO_FROM:
                PagData folio = context.getPag();
                DokData doc = context.getDok();

                // Both the Pag and the Dok are required. A pagpags of zero gives an empty result,
                // a Dok without a Pag is reported as missing data, and no Dok at all gives an
                // empty string.
                if (folio != null && doc != null) {
                    if (folio.getPagpags() != 0) {
                        // ensures the page numbers are identical for all elements
                        ele.getProsnei();
                        ele.getProsnli();
                        // Computes the folio number from the reference record's first page; the
                        // checks just before it confirm all records share that page.
                        result = getFolioFrom(formatter, folio, ele.getRefDataSet(), doc);
                    } else {
                        result = "";
                    }
                } else if (doc != null && folio == null) {
                    getErrorHandler().missingData("Folio page wasn\'t found", placeholder, context);
                    result = getErrorHandler().getEvaluationFailedReplacement(placeholder, getReplacement());
                } else
                    result = "";
                break;
            case ELE_FOLIO_TO:
                folio = context.getPag();
                doc = context.getDok();

                if (folio != null && doc != null) {
                    if (folio.getPagpags() != 0) {
                        ele.getProsnei();
                        ele.getProsnli();
                        // Same as the folio-from case, but uses the last page through getFolioTo.
                        result = getFolioTo(formatter, folio, ele.getRefDataSet(), doc);
                    } else {
                        result = "";
                    }
                } else if (doc != null && folio == null) {
                    getErrorHandler().missingData("Folio page wasn\'t found", placeholder, context);
                    result = getErrorHandler().getEvaluationFailedReplacement(placeholder, getReplacement());
                } else
                    result = "";
                break;
            case ELE_FOLIO_RANGE:
                folio = context.getPag();
                doc = context.getDok();

                if (folio != null && doc != null) {
                    if (folio.getPagpags() != 0) {
                        // The lower folio number is always emitted. The upper one is added only
                        // when the checked first and last pages differ, and the getters in that
                        // comparison throw on disagreement before anything is appended.
                        result = getFolioFrom(formatter, folio, ele.getRefDataSet(), doc);

                        if (ele.getProsnei() != ele.getProsnli()) {
                            ele.getProsnei();
                            ele.getProsnli();
                            result += " - " + getFolioTo(formatter, folio, ele.getRefDataSet(), doc);
                        }
                    } else {
                        result = "";
                    }
                } else if (doc != null && folio == null) {
                    getErrorHandler().missingData("Folio page wasn\'t found", placeholder, context);
                    result = getErrorHandler().getEvaluationFailedReplacement(placeholder, getReplacement());
                } else
                    result = "";
                break;
            case ELE_NAME:
                CompiledScript script = null;
                ILagoField fieldDesc = null;
                if (isInterpretScripts()) {
                    // Field 11 holds the element name. The field description, and with it the
                    // script, is only fetched when script interpretation is enabled.
                    fieldDesc = getFieldDescription(context, dataProvider, placeholder, 11);
                    if(null != fieldDesc) {
                        script = fieldDesc.getCompiledScript();
                    }
                }
                // The script runs only when it exists, is not marked as no-script, and belongs to
                // a different field than the one the context is already scripting. This stops a
                // field's script from re-entering itself. script can only be non-null when
                // fieldDesc was found, so the toString call has an object to work on.
                if (null != script && !script.isNoScript() && !fieldDesc.toString().equals(context.getScriptField())) {
                    result = interpretScript(fieldDesc, dataProvider, context, formatter);
                } else {
                    result = FieldFormatter.format(formatter, ele.getRefDataSet(), 11);
                }
                break;
            case ELE_POS_NO:
                // ensures the position numbers are identical for all elements
                ele.getProPnrs();
                // Group elements take their position text from their sub-elements; other kinds
                // format their own position number.
                if (ele.getProtyps() == ElementKindEnum.KIND_GROUP.value) {
                    result = getGroupElementPosNo(ele.getRefDataSet(), context, dataProvider, formatter);
                } else {
                    result = getElementPosNo(ele.getRefDataSet(), formatter);
                }
                break;
            case ELE_SHOP:
                key = ele.getProstrkeyi();
                // A zero shop key gives an empty string; a nonzero key with no StrData is reported
                // as missing.
                if (key == 0)
                    result = "";
                else {
                    StrData shop = (StrData) dataProvider.load(new StrKeyObj(key));
                    if (shop != null) {
                        result = FieldFormatter.format(formatter, shop, 2);
                    } else {
                        getErrorHandler().missingData("Element shop wasn\'t found", placeholder, context);
                        result = getErrorHandler().getEvaluationFailedReplacement(placeholder, getReplacement());
                    }
                }
                break;
            case ELE_RASTER_FIELD_NUM:
                // Field 37 is formatted from the reference record without comparison.
                result = FieldFormatter.format(formatter, ele.getRefDataSet(), 37);
                break;
            case ELE_REFERENCE_SINGLE:
                // Separators come from the document template (see getEleRefListSeparator), and the
                // lookup is keyed by the context's Pav and the reference record.
                RefListSeparators sep = getEleRefListSeparator(field, context, dataProvider);

                PavKeyObj folioKey = context.getPav().createKeyObj();
                ProKeyObj proKey = ele.getRefDataSet().createKeyObj();

                // get folio pages
                List<Integer> folioPages = dataProvider.getElementReferencedComponentPages(proKey, folioKey, true, true, true, true);

                // get working pages
                List<Integer> workingPages = dataProvider.getElementReferencedComponentPages(proKey, folioKey, false, true, true, true);

                // Folio pages are written bare and working pages in parentheses, with the list
                // separator between the two groups. Folio [3,5], working [7] and separator ","
                // give "3,5,(7)".
                StringBuilder tmpResult = new StringBuilder();

                if (!folioPages.isEmpty()) {
                    tmpResult.append(getEleRefPages(folioPages, sep.list, true));
                }
                if (!workingPages.isEmpty()) {
                    if (!folioPages.isEmpty())
                        tmpResult.append(sep.list);
                    tmpResult.append(getEleRefPages(workingPages, sep.list, false));
                }

                result = tmpResult.toString();
                break;
            case ELE_REFERENCE_RANGE:
                sep = getEleRefListSeparator(field, context, dataProvider);

                folioKey = context.getPav().createKeyObj();
                proKey = ele.getRefDataSet().createKeyObj();

                // get folio pages
                folioPages = dataProvider.getElementReferencedComponentPages(proKey, folioKey, true, true, true, true);

                // get working pages
                workingPages = dataProvider.getElementReferencedComponentPages(proKey, folioKey, false, true, true, true);

                tmpResult = new StringBuilder();

                // With exactly two pages in total and a non-empty two-element separator, both
                // pages are joined by that separator, working pages in parentheses. Folio [3],
                // working [8] and separator " and " give "3 and (8)". Otherwise each group is
                // compressed into ranges.
                if ((folioPages.size() + workingPages.size()) == 2 && !sep.for2Only.isEmpty()) {
                    Iterator<Integer> iter = folioPages.iterator();
                    while (iter.hasNext()) {
                        if (tmpResult.length() > 0) {
                            tmpResult.append(sep.for2Only);
                        }
                        tmpResult.append((iter.next()).toString());
                    }
                    iter = workingPages.iterator();
                    while (iter.hasNext()) {
                        if (tmpResult.length() > 0) {
                            tmpResult.append(sep.for2Only);
                        }
                        tmpResult.append('(').append((iter.next()).toString()).append(')');
                    }
                } else {
                    if (!folioPages.isEmpty()) {
                        tmpResult.append(getEleRefPageRanges(folioPages, sep, true));
                    }
                    if (!workingPages.isEmpty()) {
                        if (!folioPages.isEmpty())
                            tmpResult.append(sep.list);
                        tmpResult.append(getEleRefPageRanges(workingPages, sep, false));
                    }
                }
                result = tmpResult.toString();
                break;
            case MIN_PRICE:
            case MAX_PRICE:
                // Prices come only from the articles assigned to the reference record; the other
                // records are not consulted.
                AezData[] aezs = dataProvider.getAssignedArticles(new ProKeyObj[] { ele.getRefDataSet().createKeyObj() }, true);
                CMPrice.CMPriceComparator c = new CMPrice.CMPriceComparator();
                PrsData min = null, max = null;

                CMPrice pmin = null, pmax = null;

                List<ArtKeyObj> artKeys = Arrays.stream(aezs).map(a -> new ArtKeyObj(a.getAezartkeyi(), a.getAezkavkeyi())).toList();

                PrsData[] prices = dataProvider.getPrices(artKeys);

                if (prices != null && prices.length != 0) {
                    min = prices[0];
                    max = prices[0];

                    pmin = new CMPrice(min.getPrsprsc());
                    pmax = new CMPrice(max.getPrsprsc());

                    // Linear scan for the extremes using CMPriceComparator. Strict comparisons
                    // keep the earliest entry when prices tie.
                    for (int p = 0; p < prices.length; p++) {
                        CMPrice current = new CMPrice(prices[p].getPrsprsc());

                        if (0 < c.compare(pmin, current)) {
                            min = prices[p];
                            pmin = current;
                        }
                        if (0 > c.compare(pmax, current)) {
                            max = prices[p];
                            pmax = current;
                        }
                    }

                }

                // This case returns directly instead of setting result. When no prices exist, the
                // error handler records an empty evaluation and the text is empty.
                if (null != min && null != max) {
                    if (placeholder.getField() == PlaceholderFieldEnum.MIN_PRICE) {
                        return formatter.formatString(min.getPrsprsc(), FieldType.MONEY);
                    } else {
                        return formatter.formatString(max.getPrsprsc(), FieldType.MONEY);
                    }
                } else {
                    getErrorHandler().emptyEvaluation(placeholder, context);
                    return "";
                }

            case ELE_ADVCIRCLE:
                // Variant groups are resolved from the checked element key.
                result = getEleVarGroups(ele.getProkeyi(), dataProvider, context, getEmptyReplacement());
                break;
            case ELE_INFO:
                // The info text is returned unformatted, after the check that all records share
                // it.
                result = ele.getProinfc();
                break;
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
                // user fields are stored consecutively starting at field 27
                int fieldIdx = 27 + field.ordinal() - PlaceholderFieldEnum.USER_FIELD1.ordinal();
                // Unlike ELE_NAME, the description is fetched even when scripts are off, because
                // the non-script branch also formats through it.
                fieldDesc = getFieldDescription(context, dataProvider, placeholder, fieldIdx);
                if(null != fieldDesc) {
                    if (isInterpretScripts()) {
                        script = fieldDesc.getCompiledScript();
                    } else {
                        script = null;
                    }
                    if (null != script && !script.isNoScript() && !fieldDesc.toString().equals(context.getScriptField())) {
                        result = interpretScript(fieldDesc, dataProvider, context, formatter);
                    } else {
                        // Confirms the records agree on this user field before the reference
                        // record's value is formatted through the inherited format with the field
                        // description.
                        ele.checkStringField(fieldIdx);
                        result = format(dataProvider, formatter, ele.getRefDataSet(), fieldIdx, fieldDesc);
                    }
                } else {
                    // Without a field description, the raw field is formatted directly.
                    ele.checkStringField(fieldIdx);
                    result = FieldFormatter.format(formatter, ele.getRefDataSet(), fieldIdx);
                }
                break;
            default:
                // Placeholder fields not handled above always produce the evaluation-failed
                // replacement.
                result = getErrorHandler().getEvaluationFailedReplacement(placeholder, getReplacement());
            }

        return result;
    }

    /**
     * Resolves the field definition from the context's Kty and the element type key of the
     * context's single ProData. This is context.getPro(), not the list that evaluate checks.
     */
    private ILagoField getFieldDescription(Context context, IPlaceholderDataProvider dataProvider, IPlaceholder placeholder, int fieldIdx) throws ComoException {
        ILagoField desc;
        KtyData kty = context.getKty();
        ProData ele = context.getPro();
        ElementType elementType;
        if (null != kty) {
            elementType = dataProvider.getElementType(new KtyKeyObj(kty.getKtykeyi()), new EtyKeyObj(ele.getProetykeyi()));
        } else {
            elementType = null;
        }
        if (null != elementType) {
            desc = elementType.getField(fieldIdx);
        } else {
            String errMsg;
            // Tells apart a missing catalog type from an element type the provider did not return.
            // Either way the error handler is told and null comes back.
            if (null == kty) {
                errMsg = "Catalog type wasn\'t found";
            } else {
                errMsg = "Element type wasn\'t found";
            }
            getErrorHandler().missingData(errMsg, placeholder, context);
            desc = null;
        }
        if (desc != null) {
            // A found description passes through checkConfigurableField with the placeholder
            // before being returned.
            checkConfigurableField(desc, context, placeholder);
        }
        return desc;
    }

    /**
     * The folio number is the element's first page minus the document's first page plus pagpags,
     * placed between getPagprec and getPagposc. For example, snei 10, doksnei 5 and pagpags 3 give
     * 8.
     */
    private static String getFolioFrom(IFormatter formatter, PagData folio, ProData ele, DokData doc) {
        return formatter.formatString(folio.getPagprec() + Integer.toString(ele.getProsnei() - doc.getDoksnei() + folio.getPagpags()) + folio.getPagposc(), FieldType.STRING);
    }

    /**
     * Same arithmetic as getFolioFrom, but starts from the element's last page snli.
     */
    private static String getFolioTo(IFormatter formatter, PagData folio, ProData ele, DokData doc) {
        return formatter.formatString(folio.getPagprec() + Integer.toString(ele.getProsnli() - doc.getDoksnei() + folio.getPagpags()) + folio.getPagposc(), FieldType.STRING);
    }

    private static String getElementPosNo(ProData proData, IFormatter formatter) {
        String result;
        if (proData.getProptys() == PosNumberTypeEnum.Alpha.value || proData.getProptys() == PosNumberTypeEnum.Alpha_New.value) {
            // Alpha types map the position number onto uppercase letters counted from 'A' (0x41),
            // so 1 gives "A" and 3 gives "C".
            char letter = (char) (proData.getPropnrs() - 1 + 0x41);
            result = Character.toString(letter);
        } else {
            // default: numeric position number
            result = FieldFormatter.format(formatter, proData, 18);
        }
        return result;
    }

    /**
     * Returns null when the context has no TvdData. Otherwise the sub-elements are loaded and
     * sorted by position number field 18 before they are joined.
     */
    private static String getGroupElementPosNo(ProData proData, Context context, IPlaceholderDataProvider data, IFormatter formatter) throws ComoException {
        String result = null;

        TvdData tvdData = context.getTvd();
        if (tvdData != null) {
            ProKeyObj[] proKeys = data.getSubElements(proData.createKeyObj());
            List<ProData> proDataList = data.load(Arrays.asList(proKeys));
            Collections.sort(proDataList, DataSetComparator.createComparator(new ProData(), 18));

            String delim = tvdData.getTvdgrzc();
            // Exactly two sub-elements with a non-empty two-element separator give e.g. "1/2" for
            // separator "/". Every other count uses the list separator, which defaults to ", ".
            if (!delim.isEmpty() && proDataList.size() == 2) {
                result = getElementPosNo(proDataList.get(0), formatter) + delim + getElementPosNo(proDataList.get(1), formatter);
            } else {
                delim = tvdData.getTvdgrac();
                if (delim.isEmpty()) {
                    delim = ", ";
                }
                // When tvdgrvs is zero and a range separator exists, ArrayTools compacts the
                // position numbers into ranges. lookUp supplies each number's rendered text (a
                // letter for alpha types), and a duplicate number keeps the text of its last
                // sub-element.
                if (tvdData.getTvdgrvs() == 0 && !tvdData.getTvdgrrc().isEmpty()) {
                    IntArray array = new IntArray(proDataList.size());
                    Map<Integer, String> lookUp = new HashMap<>();
                    for (ProData aProData : proDataList) {
                        array.add(aProData.getPropnrs());
                        lookUp.put((int) aProData.getPropnrs(), getElementPosNo(aProData, formatter));
                    }

                    result = ArrayTools.toCompactDisplayString(array.getArray(), delim, tvdData.getTvdgrrc(), lookUp);
                } else {
                    StringBuilder buf = new StringBuilder();
                    for (int i = 0, n = proDataList.size(); i < n; i++) {
                        if (i > 0) {
                            buf.append(delim);
                        }
                        buf.append(getElementPosNo(proDataList.get(i), formatter));
                    }
                    result = buf.toString();
                }
            }
        }
        return result;
    }

    /**
     * Pages of zero or below are skipped, and the separator goes only between written pages.
     * Working pages get parentheses: [2,0,4] gives "(2),(4)" with ",".
     */
    private static String getEleRefPages(List<Integer> pages, String sep, boolean isFolio) {
        StringBuilder buf = new StringBuilder();

        Iterator<Integer> iter = pages.iterator();
        while (iter.hasNext()) {
            Integer page = iter.next();
            if (page > 0) {
                if (buf.length() > 0) {
                    buf.append(sep);
                }
                if (!isFolio) {
                    buf.append('(');
                }
                buf.append(page.toString());
                if (!isFolio) {
                    buf.append(')');
                }
            }
        }

        return buf.toString();
    }

    /**
     * Expects pages in ascending order and merges runs that step by exactly one. Tracing [3,4,5,8]
     * as folio pages: 3 and 4 start a run with page1=3, page2=4 and length 2; 5 extends it to
     * page2=5 and length 3; the jump to 8 closes the run as "3-5"; the last page 8 stands alone,
     * so the result is "3-5,8".
     */
    private static String getEleRefPageRanges(List<Integer> pages, RefListSeparators sep, boolean isFolio) {

        StringBuilder buf = new StringBuilder();

        int page1 = 0;
        int page2 = 0;
        int rangeLength = 1;

        for (int i = 0, count = pages.size(); i < count; i++) {
            int page = pages.get(i);
            if (i < count - 1 && pages.get(i + 1) - page == 1) {
                if (page1 == 0) {
                    page1 = page;
                }
                page2 = pages.get(i + 1);
                rangeLength++;
            } else {
                if (buf.length() > 0) {
                    buf.append(sep.list);
                }
                if (page1 == 0 || page2 == 0) {
                    if (!isFolio) {
                        buf.append('(');
                    }
                    buf.append(page);
                    if (!isFolio) {
                        buf.append(')');
                    }
                } else {
                    if (!isFolio) {
                        buf.append('(');
                    }
                    buf.append(page1);
                    if (!isFolio) {
                        buf.append(')');
                    }
                    // A run of only two pages, such as [3,4], is written with the list separator
                    // as "3,4". Longer runs use the range separator.
                    buf.append(rangeLength == 2 ? sep.list : sep.range);
                    if (!isFolio) {
                        buf.append('(');
                    }
                    buf.append(page2);
                    if (!isFolio) {
                        buf.append(')');
                    }

                    // reset the range
                    page1 = page2 = 0;
                    rangeLength = 1;
                }
            }
        }

        return buf.toString();
    }

    private static RefListSeparators getEleRefListSeparator(PlaceholderFieldEnum placeholderField, Context context, IPlaceholderDataProvider data) throws ComoException {
        // Defaults are "," for lists, no two-element separator and "-" for ranges. They are
        // returned unchanged when the context has no document template.
        RefListSeparators sep = new RefListSeparators(",", "", "-");
        VgbData docTemplate = context.getVgb();

        // no document template? --> return default separators
        if (docTemplate == null) {
            return sep;
        }

        PlchFieldEnum plchField = (placeholderField == PlaceholderFieldEnum.ELE_REFERENCE_SINGLE) ? PlchFieldEnum.FLDK_PROREFSIN : PlchFieldEnum.FLDK_PROREFRAN;

        StringBuilder fld = new StringBuilder();
        // The Pvg field code is two chars: the placeholder type value followed by the single or
        // range reference field value. Both come from PlchTypeEnum and PlchFieldEnum.
        fld.append((char) PlchTypeEnum.FLDT_PEC.getValue()).append((char) plchField.getValue());

        // When a document template exists, both keys need the context's Kvt, so it must not be
        // null.
        PvgKeyObj pvgKey = new PvgKeyObj(docTemplate.getVgbkeyi(), context.getKvt().getKvtkeyi(), fld.toString());
        TvdKeyObj tvdKey = new TvdKeyObj(docTemplate.getVgbkeyi(), context.getKvt().getKvtkeyi());

        PvgData pvgData = (PvgData) data.load(pvgKey);
        TvdData tvdData = (TvdData) data.load(tvdKey);

        // A non-empty Pvg separator takes precedence for the list. The Tvd list separator is used
        // only when Pvg supplies none, and the default is kept otherwise.
        if (pvgData != null && !pvgData.getPvgsepc().isEmpty()) {
            sep.list = pvgData.getPvgsepc();
        }

        if (tvdData != null) {
            // 1) List Separator, only if no corresponding pvg entry exists
            if ((pvgData == null || pvgData.getPvgsepc().isEmpty()) && !tvdData.getTvdgrac().isEmpty()) {
                sep.list = tvdData.getTvdgrac();
            }
            // 2) List Element Separator for 2 elements
            if (!tvdData.getTvdgrzc().isEmpty()) {
                sep.for2Only = tvdData.getTvdgrzc();
            }
            // 3) Range Separator
            if (!tvdData.getTvdgrrc().isEmpty()) {
                sep.range = tvdData.getTvdgrrc();
            }
        }

        return sep;
    }

    /**
     * Mutable holder that getEleRefListSeparator overwrites field by field. An empty for2Only
     * turns off the two-page form in evaluate.
     */
    private static final class RefListSeparators {
        private String list;
        private String for2Only;
        private String range;

        private RefListSeparators(String list, String for2Only, String range) {
            this.list = list;
            this.for2Only = for2Only;
            this.range = range;
        }
    }

    private static String getEleVarGroups(int prokeyi, IPlaceholderDataProvider dataProvider, Context context, String emptyReplacement) throws ComoException {
        VariantGroupsTextHelper helper = dataProvider.getVariantGroupsTextHelper();
        // Without a variant group helper from the data provider, the caller's empty replacement is
        // returned.
        return helper != null ? helper.getText(dataProvider.getElementVariants(prokeyi), context.getContextType()) : emptyReplacement;
    }
}
