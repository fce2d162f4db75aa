/*
 * Builds sticker transfer objects for a correction document: one StickerDataTO for each non-page
 * element loaded for the document key. Each sticker holds an element text line, column headers,
 * and flattened article tables for a main and a summary table. getStickers loads the elements and,
 * when variant-group info is on, their variant keys, then calls parseElement for each element.
 * parseElement calls parseArticleTableHeader and parseArticleTableContent once per table kind.
 * Cells come from parseArticleField for per-article and flash values, and from aggregateField for
 * MIN, MAX, SUM and AVG. One set of data sets, the context, is threaded through the whole run and
 * grows as elements, articles and their records are loaded, so that field scripts can read them.
 */
package com.drasalor.lago.lfc.document.proof.stickering;

import static com.drasalor.common.tools.fields.FieldTypesEnum.FIELDTYPE_FLOAT;
import static com.drasalor.common.tools.fields.FieldTypesEnum.FIELDTYPE_INTEGER;
import static com.drasalor.common.tools.fields.FieldTypesEnum.FIELDTYPE_MONEY;
import static com.drasalor.common.tools.fields.FieldTypesEnum.FIELDTYPE_UNUSED;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleTextResolver;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.document.proof.utils.CorrectionUtils;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.fields.AbstractLagoField;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.corrdocview.sticker.IStickerModelDbAcc;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.resources.fields.ArticleFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.ElementFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.PriceFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.PropertyFieldTranslator;
import com.drasalor.lago.lfc.scripting.CompiledScript;
import com.drasalor.lago.lfc.scripting.ScriptEvaluateHelperLFC;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.lfc.tools.format.FieldType;
import com.drasalor.lago.lfc.tools.format.IFormatter;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.webservices.common.transfers.objects.corrections.StickerDataTO;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds only static methods; the private constructor below keeps it from being instantiated.
 */
public final class StickerCalculator {
    /**
     * Selects which column list a pass reads (getColumns for MAIN, getSummaryColumns for SUMMARY)
     * and which sticker table it fills (setTable or setSummaryTable).
     */
    static enum StickerTableKindEnum {
        MAIN((short)0), SUMMARY((short)1);
        
        /**
         * Short code per kind; the shown code compares kinds by identity and never reads this
         * value.
         */
        public final short value;
        
        private StickerTableKindEnum(final short p_value) {
            value = p_value;
        }
    }
    
    /**
     * Cell text used when a value resolves to an empty string, when an element has no articles,
     * when no flash article exists, or when an aggregate formats to nothing.
     */
    private static final String NO_TEXT_REPLACEMENT = "-";

    private StickerCalculator() {
    }

    /**
     * Returns the stickers in the order the elements come back from getElements, skipping page
     * elements. The margins, spread page range and spread size are only passed on to positioning
     * in parseElement.
     */
    public static List<StickerDataTO> getStickers(final StickerTypeCfg cfg
                                                  , final IStickerModelDbAcc dbAcc
                                                  , final AdvertisingCircleTextResolver resolver
                                                  , final Locale locale
                                                  , final List<Point> occupiedPositions
                                                  , final KdcKeyObj kdcKey
                                                  , final int horizontalMargin
                                                  , final int verticalMargin
                                                  , final int spreadFirstPage
                                                  , final int spreadLastPage
                                                  , final int spreadWidth
                                                  , final int spreadHeight
                                                  , final boolean variantGroupInfoEnabled
                                                  ) throws ComoException {
        // Created once per call and shared by every element and cell, so all values are formatted
        // with the same locale.
        final IFormatter formatter = new DefaultFormatter(locale);
        final List<StickerDataTO> stickers = new ArrayList<>();
        final List<ProData> elements = dbAcc.getElements(kdcKey);
        // Stays null unless variant-group info is enabled and there is at least one element;
        // parseElement reads it only under the same flag, so the null is never looked up.
        Map<Integer, List<KavKeyObj>> elementVariants = null;
        if (variantGroupInfoEnabled && !elements.isEmpty()) {
            // Element keys go into a set so that the variants of all elements are fetched in one
            // call, keyed by prokeyi.
            final Set<Integer> elementKeys = elements.stream().map(ele -> ele.getProkeyi()).collect(Collectors.toSet());
            elementVariants = dbAcc.getElementVariants(elementKeys);
        }
        // Cleared after the first element whatever its kind, so if the first element is a page, no
        // sticker is built with isFirstEle set.
        boolean firstElement = true;
        // Never cleared between elements, so scripts evaluated for a later element also see the
        // records collected for earlier ones.
        Set<DataSet> context = new HashSet<>();
        for (final ProData element : elements) {
            // Page elements still join the context even though they get no sticker.
            context.add(element);
            if (element.getProtyps() != ElementKindEnum.KIND_PAGE.value) {
                stickers.add(parseElement(cfg, firstElement, element, dbAcc, resolver, locale, formatter, occupiedPositions
                                          , horizontalMargin, verticalMargin, spreadFirstPage, spreadLastPage, spreadWidth, spreadHeight, variantGroupInfoEnabled, context, elementVariants));
            }
            firstElement = false;
        }

        return stickers;
    }

    /**
     * Builds one sticker. It first assembles the element text, because variant records loaded
     * there join the context before article scripts run. It then computes headers, the position,
     * and finally the main and summary table contents.
     */
    private static StickerDataTO parseElement(final StickerTypeCfg cfg
                                              , final boolean isFirstEle 
                                              , final ProData element
                                              , final IStickerModelDbAcc dbAcc
                                              , final AdvertisingCircleTextResolver resolver
                                              , final Locale locale
                                              , final IFormatter formatter
                                              , final List<Point> occupiedPositions
                                              , final int horizontalMargin
                                              , final int verticalMargin
                                              , final int spreadFirstPage
                                              , final int spreadLastPage
                                              , final int spreadWidth
                                              , final int spreadHeight
                                              , final boolean variantGroupInfoEnabled
                                              , Set<DataSet> contex
                                              , Map<Integer, List<KavKeyObj>> elementVariants) throws ComoException {
        // The configured element fields are rendered in list order into one line of text.
        List<StickerField> eleFields = cfg.getElementFields();
        // The element type drives both field names (NAME_OF) and the formatting of user fields 27
        // to 36.
        ElementType eleType = dbAcc.getElementType(new EtyKeyObj(element.getProetykeyi()));
        StringBuilder eleStr = new StringBuilder();
        IDataSetLoader loader = dbAcc.getDataSetLoader();
        ElementFieldTranslator eleTranslator = null;
        contex.add(element);
        // A space goes before every field after the first, even if that field adds nothing. For
        // example, three fields whose middle one is empty give "A  C".
        for (int i = 0, count = eleFields.size(); i < count; i++) {
            if (i > 0) {
                eleStr.append(' ');
            }
            final StickerField aField = eleFields.get(i);

            // The translator is created on the first NAME_OF field and reused for the rest of this
            // element.
            if (aField.fieldPrefix == FieldPrefixEnum.NAME_OF) {
                if (eleTranslator == null) {
                    eleTranslator = new ElementFieldTranslator(eleType, locale);
                }
                eleStr.append(eleTranslator.getFieldName(aField.fieldIdx));
            } else if (aField.fieldPrefix == FieldPrefixEnum.VALUE_OF) {
                // Index 1 resolves the variant text in two loads, KavData by the element's variant
                // key and then KvtData by its kvtkeyi. Both records are added to the context for
                // later scripts.
                if (aField.fieldIdx == 1) { //Variant
                    KavData kavData = (KavData)loader.load(new KavKeyObj(element.getProkavkeyi()));
                    KvtData kvtData = (KvtData)loader.load(new KvtKeyObj(kavData.getKavkvtkeyi()));
                    eleStr.append(kvtData.getKvtbezc());
                    contex.add(kavData);
                    contex.add(kvtData);
                } else if (aField.fieldIdx == 3) { //Type
                    eleStr.append(eleType.getElementTypeData().getEtybezc());
                } else if (aField.fieldIdx >= 27 && aField.fieldIdx <= 36 && eleType.getField(aField.fieldIdx) != null) {
                    final FieldTypesEnum fieldType = eleType.getField(aField.fieldIdx).getType();
                    eleStr.append(formatter.formatString(element.getString(aField.fieldIdx), FieldType.valueOf(fieldType)));
                } else {
                    eleStr.append(element.getString(aField.fieldIdx));
                }
            } else if (variantGroupInfoEnabled && aField.fieldPrefix == FieldPrefixEnum.VARIANTGROUP) {
                final List<KavKeyObj> kavKeys = elementVariants.get(element.getProkeyi());
                eleStr.append(resolver.getText(kavKeys.toArray(KavKeyObj[]::new)));
            }
        }
        // Headers for both table kinds are computed even when a column list is empty; that yields
        // a zero-length array.
        final String[] columnHeaders = parseArticleTableHeader(cfg, element, StickerTableKindEnum.MAIN, locale, dbAcc);
        final String[] summaryColumnHeaders = parseArticleTableHeader(cfg, element, StickerTableKindEnum.SUMMARY, locale, dbAcc);
        
        Point pos = null;
        // With kind ELEMENT every sticker is positioned. For other kinds only the first element
        // is, and every other sticker keeps posX and posY at 0.
        if (cfg.getKind() == StickerKindEnum.ELEMENT || isFirstEle) {
            //for other sticker kinds only the first element gets a position
            pos = StickeringUtils.getPosition(element, cfg.getKind() == StickerKindEnum.ELEMENT, occupiedPositions, dbAcc, horizontalMargin, verticalMargin
                                              , spreadFirstPage, spreadLastPage, spreadWidth, spreadHeight, cfg.getWidth(), cfg.getHeight());
        }
        final StickerDataTO sticker = new StickerDataTO();

        sticker.setTypeConfigName(cfg.getTypeName());
        // Coordinates go through CorrectionUtils.getPositionInBounds with 0 and the spread width
        // or height as bounds.
        sticker.setPosX(pos != null ? CorrectionUtils.getPositionInBounds(0, spreadWidth, pos.x) : 0);
        sticker.setPosY(pos != null ? CorrectionUtils.getPositionInBounds(0, spreadHeight, pos.y) : 0);
        sticker.setTitle(cfg.getTitle());
        sticker.setElementText(eleStr.toString());
        sticker.setColumnHeaders(columnHeaders);
        sticker.setSummaryColumnHeaders(summaryColumnHeaders);

        // The main table is filled before the summary table, and both share the context. Records
        // loaded for main cells are therefore visible to scripts in summary cells.
        parseArticleTableContent(cfg, element, StickerTableKindEnum.MAIN, formatter, dbAcc, sticker, contex, locale);
        parseArticleTableContent(cfg, element, StickerTableKindEnum.SUMMARY, formatter, dbAcc, sticker, contex, locale);
        return sticker;
    }

    /**
     * Returns one header string per configured column, in column order. The article type comes
     * from the element's first article; without articles, the static field names of the data
     * classes are used instead of translated ones.
     */
    private static String[] parseArticleTableHeader(final StickerTypeCfg cfg
                                                    , final ProData element
                                                    , final StickerTableKindEnum tableKind
                                                    , final Locale locale
                                                    , final IStickerModelDbAcc dbAcc) throws ComoException {
        
        // An empty column list gives an empty array.
        final List<StickerTableColumn> columns = tableKind == StickerTableKindEnum.MAIN ? cfg.getColumns() : cfg.getSummaryColumns();
        final String[] columnHeaders = new String[columns.size()];
        // The articles are fetched here and fetched again in parseArticleTableContent for the same
        // element.
        final List<ArtData> articles = dbAcc.getArticles(element.createKeyObj());
        final IDataSetLoader loader = dbAcc.getDataSetLoader();
        // The catalog is loaded only for its catalog type key, which AFL columns need to find
        // property types by name.
        KatData catalog = (KatData)loader.load(new KatKeyObj(element.getProkatkeyi()));
        KtyKeyObj catalogTypeKey = new KtyKeyObj(catalog.getKatktykeyi());
        ArticleType artType = null;
        if (!articles.isEmpty()) {
            artType = dbAcc.getArticleType(new AtyKeyObj(articles.get(0).getArtatykeyi()));
        }
        ArticleFieldTranslator artTranslator = null;
        PropertyFieldTranslator propTranslator = null;
        PriceFieldTranslator prTranslator = null;
        for (int i = 0, count = columns.size(); i < count; i++) {
            final StickerTableColumn column = columns.get(i);

            // A non-empty fixed header always wins over the variable header, so fixedHeader must
            // not be null.
            if (!column.fixedHeader.isEmpty()) {
                columnHeaders[i] = column.fixedHeader;
            } else {
                String name = "";
                // The ART and PRS translators are each created once per call, on the first column
                // that needs them.
                if (column.varHeader.dbTable == DbTableEnum.ART) {
                    if (artType == null) {
                        name = ArtData.getArtFieldName(column.varHeader.fieldIdx);
                    } else {
                        if (artTranslator == null) {
                            artTranslator = new ArticleFieldTranslator(artType, locale);
                        }
                        name = artTranslator.getFieldName(column.varHeader.fieldIdx);
                    }
                } else if (column.varHeader.dbTable == DbTableEnum.PRS) {
                    if (artType == null) {
                        name = PrsData.getPrsFieldName(column.varHeader.fieldIdx);
                    } else {
                        if (prTranslator == null) {
                            prTranslator = new PriceFieldTranslator(artType, locale);
                        }
                        name = prTranslator.getFieldName(column.varHeader.fieldIdx);
                    }
                } else if (column.varHeader.dbTable == DbTableEnum.AFL) {
                    // AFL index 2 shows the property type name itself, taken straight from the
                    // column's ftyBezc.
                    if (column.varHeader.fieldIdx == 2) {
                        name = column.varHeader.ftyBezc;
                    } else {
                        // The property type is looked up by catalog type and name. When none is
                        // found, the static AFL field name is used.
                        PropertyType propType = dbAcc.getPropertyType(catalogTypeKey, column.varHeader.ftyBezc);
                        if (propType == null) {
                            name = AflData.getAflFieldName(column.varHeader.fieldIdx);
                        } else {
                            if (propTranslator == null) {
                                propTranslator = new PropertyFieldTranslator(propType, locale);
                            }
                            name = propTranslator.getFieldName(column.varHeader.fieldIdx);
                        }
                    }
                }

                // A column whose table is none of ART, PRS or AFL gets an empty header.
                columnHeaders[i] = name;
            }
        }
        return columnHeaders;
    }

    /**
     * Fills the main or summary table of the sticker as one flat array. The array holds one row
     * per article, or a single row when any column aggregates.
     */
    private static void parseArticleTableContent(final StickerTypeCfg cfg
                                                 , final ProData element
                                                 , final StickerTableKindEnum tableKind
                                                 , final IFormatter formatter
                                                 , final IStickerModelDbAcc dbAcc
                                                 , final StickerDataTO sticker
                                                 , Set<DataSet> contex
                                                 , Locale locale) throws ComoException {
        
        final IDataSetLoader loader = dbAcc.getDataSetLoader();
        final List<StickerTableColumn> columns = tableKind == StickerTableKindEnum.MAIN ? cfg.getColumns() : cfg.getSummaryColumns();
        final ProKeyObj proKey = element.createKeyObj();
        // The article type of the first article is later used to type every article's cells.
        final List<ArtData> articles = dbAcc.getArticles(proKey);

        // With no columns the sticker's table for this kind is never set.
        if (columns.isEmpty()) {
            return;
        }

        // Without articles the table is a single row of placeholders, for example {"-", "-", "-"}
        // for three columns.
        if (articles.isEmpty()) {
            final String[] tableRow = new String[columns.size()];

            for (int colIdx = 0, count = columns.size(); colIdx < count; colIdx++) {
                tableRow[colIdx] = NO_TEXT_REPLACEMENT;
            }

            if (tableKind == StickerTableKindEnum.MAIN) {
                sticker.setTable(tableRow);
            } else {
                sticker.setSummaryTable(tableRow);
            }
            return;
        }

        final ArticleType articleType = dbAcc.getArticleType(new AtyKeyObj(articles.get(0).getArtatykeyi()));
        KatData catalog = (KatData)loader.load(new KatKeyObj(element.getProkatkeyi()));
        KtyKeyObj catalogTypeKey = new KtyKeyObj(catalog.getKatktykeyi());
        // flags whether we need to aggregate or not
        boolean isAggregated = false;
        // The loop stops at the first aggregating column. One AVG, SUM, MIN, MAX or FLASH column
        // is enough to collapse the whole table to one row.
        for (int colIdx = 0, count = columns.size(); colIdx < count && !isAggregated; colIdx++) {
            final StickerField field = columns.get(colIdx).field;
            isAggregated = field.fieldPrefix == FieldPrefixEnum.AVG || field.fieldPrefix == FieldPrefixEnum.SUM
                || field.fieldPrefix == FieldPrefixEnum.MIN  || field.fieldPrefix == FieldPrefixEnum.MAX || field.fieldPrefix == FieldPrefixEnum.FLASH;
        }

        // init table
        final List<List<String>> table = new ArrayList<>();
        // Rows are pre-filled with empty strings so that cells can be set per column in any order.
        // For example, three articles give three rows; add a SUM column and there is one row, so
        // VALUE_OF columns then show only the first article.
        for (int rowIdx = 0; rowIdx < (isAggregated ? 1 : articles.size()); rowIdx++) {
            final List<String> tableRow = new ArrayList<>();
            table.add(tableRow);
            for (int colIdx = 0, count = columns.size(); colIdx < count; colIdx++) {
                tableRow.add("");
            }
        }

        // For each column, the field type is worked out first; FIELDTYPE_UNUSED means the raw
        // stored text is shown. For AFL fields the property type key is also resolved.
        for (int colIdx = 0, count = columns.size(); colIdx < count; colIdx++) {
            final StickerField field = columns.get(colIdx).field;
            FtyKeyObj propTypeKey = null;
            FieldTypesEnum userFieldType = FIELDTYPE_UNUSED;
            if (field.dbTable == DbTableEnum.ART) {
                if (!articles.isEmpty() && field.fieldIdx >= 13 && field.fieldIdx <= 22 && articleType.getField(field.fieldIdx) != null) {
                    userFieldType = articleType.getField(field.fieldIdx).getType();
                }
            } else if (field.dbTable == DbTableEnum.PRS) {
                if (!articles.isEmpty() && articleType.getPriceField(field.fieldIdx) != null) {
                    // Price index 4 is always MONEY and indexes 5 to 24 take their declared type.
                    // Any other price index stays untyped.
                    if (field.fieldIdx == 4) {
                        userFieldType = FIELDTYPE_MONEY;
                    } else if (field.fieldIdx >= 5 && field.fieldIdx <= 24) {
                        userFieldType = articleType.getPriceField(field.fieldIdx).getType();
                    }
                }
            } else if (field.dbTable == DbTableEnum.AFL) {
                PropertyType propType = dbAcc.getPropertyType(catalogTypeKey, field.ftyBezc);
                if (propType != null && propType.getField(field.fieldIdx) != null && !articles.isEmpty()) {
                    // Only AFL indexes 3 and 7 to 11 get a type and a property key. Other AFL
                    // fields keep a null key, and parseArticleField reads AFL data only when the
                    // key is set.
                    if ((field.fieldIdx == 3) || (field.fieldIdx >= 7 && field.fieldIdx <= 11)) {
                        propTypeKey = propType.getPropertyTypeDataKey();
                        userFieldType = propType.getField(field.fieldIdx).getType();
                    }
                }
            }

            // Row i is filled from article i, for as many rows as the table has.
            if (field.fieldPrefix == FieldPrefixEnum.VALUE_OF) {
                for (int artIdx = 0; artIdx < table.size(); artIdx++) {
                    final String cellValue = parseArticleField(catalogTypeKey, articles.get(artIdx), field, propTypeKey, userFieldType, formatter, dbAcc, contex, locale);
                    table.get(artIdx).set(colIdx, cellValue);
                }
            } else if (field.fieldPrefix == FieldPrefixEnum.FLASH) {
                // The flash article is fetched per column, and its value goes into row 0.
                final ArtData flashArticle = dbAcc.getFlashArticle(proKey);
                String cellValue;
                if (flashArticle == null) {
                    cellValue = NO_TEXT_REPLACEMENT;
                } else {
                    cellValue = parseArticleField(catalogTypeKey, flashArticle, field, propTypeKey, userFieldType, formatter, dbAcc, contex, locale);
                }
                table.get(0).set(colIdx, cellValue);
            } else {
                final String cellValue = aggregateField(element, field, propTypeKey, userFieldType, formatter, dbAcc);
                table.get(0).set(colIdx, cellValue);
            }
        }

        // The table is flattened row by row, so cell (row r, column c) lands at r times the column
        // count plus c. For example, with three columns, index 4 is row 1, column 1.
        final List<String> plainTable = new ArrayList<>();
        for (Iterator<List<String>> iter = table.iterator(); iter.hasNext(); ) {
            plainTable.addAll(iter.next());
        }

        if (tableKind == StickerTableKindEnum.MAIN) {
            sticker.setTable(plainTable.toArray(new String[plainTable.size()]));
        } else {
            sticker.setSummaryTable(plainTable.toArray(new String[plainTable.size()]));
        }
    }

    /**
     * Returns the display text of one field of one article and adds the article, plus any record
     * loaded for it, to the context. An empty result becomes the placeholder.
     */
    private static String parseArticleField(KtyKeyObj catalogTypeKey
                                            , final ArtData article
                                            , final StickerField field
                                            , final FtyKeyObj propTypeKey
                                            , final FieldTypesEnum userFieldType
                                            , final IFormatter formatter
                                            , final IStickerModelDbAcc dbAcc
                                            , Set<DataSet> contex
                                            , Locale locale) throws ComoException {
        String value = "";
        final IDataSetLoader loader = dbAcc.getDataSetLoader();
        // The property type is resolved up front from the catalog type and the key; only the AFL
        // branch uses it.
        final PropertyType propType = dbAcc.getPropertyType(catalogTypeKey, propTypeKey);
        contex.add(article);

        if (field.dbTable == DbTableEnum.ART) {
            // Article user fields 13 to 22 are formatted when the column found a declared type,
            // and shown raw otherwise.
            if (field.fieldIdx >= 13 && field.fieldIdx <= 22) { //user fields
                if (userFieldType == FIELDTYPE_UNUSED) {
                    value = article.getString(field.fieldIdx);
                } else {
                    value = formatter.formatString(article.getString(field.fieldIdx), FieldType.valueOf(userFieldType));
                }
            } else {
                // Only the listed fixed indexes produce text. Any other index leaves the value
                // empty, which ends as "-".
                switch (field.fieldIdx) {
                case 0: // "Article Number" :
                    value = String.valueOf(article.getArtkeyi());
                    break;
                case 7: // "Article Description 1" :
                    value = article.getArtbezc();
                    break;
                case 8: // "Article Description 2" :
                    value = article.getArtinfc();
                    break;
                case 9: // "Article Code 1" :
                    value = article.getArtanrc();
                    break;
                case 10: // "Article Code 2" :
                    value = article.getArtbnrc();
                    break;
                // The article type record is loaded and added to the context for later scripts.
                case 4: { // "Type" :
                    final AtyData atyData = (AtyData) loader.load(new AtyKeyObj(article.getArtatykeyi()));
                    value = atyData.getAtybezc();
                    contex.add(atyData);
                    break;
                }
                case 1: { // "Variant" :
                    KavData kavData = (KavData)loader.load(new KavKeyObj(article.getArtkavkeyi()));
                    KvtData kvtData = (KvtData)loader.load(new KvtKeyObj(kavData.getKavkvtkeyi()));
                    value = kvtData.getKvtbezc();
                    contex.add(kavData);
                    contex.add(kvtData);
                    break;
                }
                }
            }
        } else if (field.dbTable == DbTableEnum.AFL && propTypeKey != null) {
            // The property value record is keyed by article, article variant and property type
            // key.
            final AflData aflData = (AflData) loader.load(new AflKeyObj(article.getArtkeyi(), article.getArtkavkeyi(), propTypeKey.getFtykeyi()));
            // The value record and the property type record join the context before any script
            // below reads it.
            contex.add(aflData);
            contex.add(propType.getPropertyTypeData());
            if (aflData != null) {
                if (field.fieldIdx == 5) { //infocentre
                    value = aflData.getAflinfc();
                } else if (field.fieldIdx == 3) { //scripted field
                    // A script is taken only when the property type's ftyppdc text is not blank.
                    final AbstractLagoField scriptedPT = new AbstractLagoField(propType.getPropertyTypeData(), 3);
                    final CompiledScript script = StringUtils.isNotBlank(propType.getPropertyTypeData().getFtyppdc()) ? scriptedPT.getCompiledScript() : null;
                    // Untyped fields show the stored value. A typed field with compiled code shows
                    // the script result, evaluated over a list copy of the context. Otherwise the
                    // stored value is formatted by its type.
                    if (userFieldType == FIELDTYPE_UNUSED) {
                        value = aflData.getString(field.fieldIdx);
                    } else if (script != null && script.getCodeArray() != null) {
                        value = ScriptEvaluateHelperLFC.getScriptResultUnsafe(script, new ArrayList(contex), dbAcc.getPlaceholderDataProvider(), locale);
                    } else {
                        value = formatter.formatString(aflData.getString(field.fieldIdx), FieldType.valueOf(userFieldType));
                    }
                } else if (field.fieldIdx >= 7 && field.fieldIdx <= 11) { //user fields
                    // The script comes from field 7 of the property type. The same precedence
                    // applies as for index 3: raw value, then script, then formatted value.
                    final ILagoField usrField = propType.getField(7);
                    final CompiledScript script = usrField != null ? usrField.getCompiledScript() : null;

                    if (userFieldType == FIELDTYPE_UNUSED) {
                        value = aflData.getString(field.fieldIdx);
                    } else if (script != null && script.getCodeArray() != null) {
                        value = ScriptEvaluateHelperLFC.getScriptResultUnsafe(script, new ArrayList(contex), dbAcc.getPlaceholderDataProvider(), locale);
                    } else {
                        value = formatter.formatString(aflData.getString(field.fieldIdx), FieldType.valueOf(userFieldType));
                    }
                }
            }
        } else if (field.dbTable == DbTableEnum.PRS) {
            // Price cells read the article's minimum price record; with none, the cell ends as
            // "-".
            final PrsData data = dbAcc.getMinPriceForArticle(article.createKeyObj());
            if (data != null) {
                // && binds tighter than ||, so this accepts index 4 or 5 to 24.
                if (field.fieldIdx == 4 || field.fieldIdx >= 5 && field.fieldIdx <= 24) {
                    if (userFieldType == FIELDTYPE_UNUSED) {
                        value = data.getString(field.fieldIdx);
                    } else {
                        value = formatter.formatString(data.getString(field.fieldIdx), FieldType.valueOf(userFieldType));
                    }
                }
            }
        }

        // Both an empty stored value and an unmatched index end here as the placeholder.
        if (value.isEmpty()) {
            value = NO_TEXT_REPLACEMENT;
        }
        return value;
    }

    /**
     * Reduces one field over all of an element's articles, using MIN, MAX, SUM or AVG. Numbers are
     * read from their stored strings, and the result is formatted by the field type.
     */
    private static String aggregateField(final ProData element
                                         , final StickerField field
                                         , final FtyKeyObj propTypeKey
                                         , final FieldTypesEnum userFieldType
                                         , final IFormatter formatter
                                         , final IStickerModelDbAcc dbAcc) throws ComoException {
        final IDataSetLoader loader = dbAcc.getDataSetLoader();
        String result = "";

        // Fields that are neither numerically typed nor in a user, price or scripted range return
        // an empty string, not the placeholder.
        if (userFieldType == FIELDTYPE_INTEGER
            || userFieldType == FIELDTYPE_FLOAT
            || userFieldType == FIELDTYPE_MONEY
            || (field.dbTable == DbTableEnum.ART && field.fieldIdx >= 13 && field.fieldIdx <= 22)
            || (field.dbTable == DbTableEnum.AFL && (field.fieldIdx == 3 || (field.fieldIdx >= 7 && field.fieldIdx <= 11)))
            || (field.dbTable == DbTableEnum.PRS && (field.fieldIdx == 4 || (field.fieldIdx >= 5 && field.fieldIdx <= 24)))
        ) {
            // The articles are loaded again here, once per aggregated column.
            final List<ArtData> articles = dbAcc.getArticles(element.createKeyObj());
            final List<String> values = new ArrayList<>();
            for (final ArtData article: articles) {
                String tmpValue = null;
                if (field.dbTable == DbTableEnum.ART) {
                    tmpValue = article.getString(field.fieldIdx);
                } else if (field.dbTable == DbTableEnum.PRS) {
                    final PrsData data = dbAcc.getMinPriceForArticle(article.createKeyObj());
                    if (data != null) {
                        tmpValue = data.getString(field.fieldIdx);
                    }
                } else if (field.dbTable == DbTableEnum.AFL && propTypeKey != null) {
                    final AflData aflData = (AflData) loader.load(new AflKeyObj(article.getArtkeyi(), article.getArtkavkeyi(), propTypeKey.getFtykeyi()));
                    if (aflData != null) {
                        tmpValue = aflData.getString(field.fieldIdx);
                    }
                }
                // Missing and empty values are skipped, so they do not count toward AVG's divisor.
                // For example, "4", "" and "6" average over two values to 5.0.
                if (tmpValue != null && !tmpValue.isEmpty()) {
                    values.add(tmpValue);
                }
            }

            // These start at 0, but MIN and MAX overwrite them at i == 0, so an all-negative list
            // still gives the right extreme.
            int intMin = 0;
            int intMax = 0;
            int intSum = 0;
            double floatMin = 0;
            double floatMax = 0;
            double floatSum = 0;
            for (int i = 0, count = values.size(); i < count; i++) {
                final String value = values.get(i);

                // MONEY is parsed as an int like INTEGER. A value that does not parse throws
                // NumberFormatException out of this method, and an int sum past Integer.MAX_VALUE
                // wraps around.
                if (userFieldType == FIELDTYPE_INTEGER || userFieldType == FIELDTYPE_MONEY) {
                    final int nInt = Integer.parseInt(value);
                    switch (field.fieldPrefix) {
                    case MIN :
                        // Example: values "4", "10" and "7" seed 4 at i == 0, and neither 10 nor 7
                        // is smaller, so MIN gives 4.
                        if (i == 0 || nInt < intMin) {
                            intMin = nInt;
                        }
                        break;
                    case MAX :
                        if (i == 0 || nInt > intMax) {
                            intMax = nInt;
                        }
                        break;
                    // SUM and AVG accumulate the same total; AVG divides it only when the result
                    // is built.
                    case SUM : // fall...
                    case AVG :
                        intSum += nInt;
                        break;
                    default : // nothing to do
                    }
                } else if (userFieldType == FIELDTYPE_FLOAT) {
                    final double nFloat = Double.parseDouble(value);
                    switch (field.fieldPrefix) {
                    case MIN :
                        if (i == 0 || nFloat < floatMin) {
                            floatMin = nFloat;
                        }
                        break;
                    case MAX :
                        if (i == 0 || nFloat > floatMax) {
                            floatMax = nFloat;
                        }
                        break;
                    case SUM : // fall...
                    case AVG :
                        floatSum += nFloat;
                        break;
                    default : // nothing to do
                    }
                }
            }

            String tmpResult = "";
            // With no collected values the empty string is formatted, and an empty formatted
            // result becomes "-".
            if (!values.isEmpty()) {
            if (userFieldType == FIELDTYPE_INTEGER || userFieldType == FIELDTYPE_MONEY) {
                switch (field.fieldPrefix) {
                case MIN :
                    tmpResult = String.valueOf(intMin);
                    break;
                case MAX :
                    tmpResult = String.valueOf(intMax);
                    break;
                case SUM :
                    tmpResult = String.valueOf(intSum);
                    break;
                case AVG :
                    if (userFieldType == FIELDTYPE_INTEGER) {
                        // INTEGER keeps the fraction, while MONEY divides as int and drops it.
                        // For example, a sum of 7 over 2 values gives "3.5" for INTEGER and "3"
                        // for MONEY.
                        tmpResult = String.valueOf((double) intSum / values.size());
                    } else if (userFieldType == FIELDTYPE_MONEY) {
                        tmpResult = String.valueOf((intSum / values.size()));
                    }
                    break;
                default : // do nothing
                }
            } else if (userFieldType == FIELDTYPE_FLOAT) {
                switch (field.fieldPrefix) {
                case MIN:
                    tmpResult = String.valueOf(floatMin);
                    break;
                case MAX:
                    tmpResult = String.valueOf(floatMax);
                    break;
                case SUM:
                    tmpResult = String.valueOf(floatSum);
                    break;
                case AVG:
                    // Example: 1.5, 2.5 and 5.0 sum to 9.0, and dividing by three values gives
                    // 3.0.
                    tmpResult = String.valueOf(floatSum / values.size());
                    break;
                default:
                    // do nothing
                }
            }
            }
            // The formatter receives the plain number string and applies the display rules of the
            // field type.
            result = formatter.formatString(tmpResult, FieldType.valueOf(userFieldType));
            if (result.isEmpty()) {
                result = NO_TEXT_REPLACEMENT;
            }
        }
        return result;
    }

}
