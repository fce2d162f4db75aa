/*
 * Flattens hierarchical import data into rows of strings, then splits those rows into import
 * sources. Each level (catalog, variant, element, document, article, price) copies its parent row
 * and overwrites the columns configured for its category, so a leaf row carries the values of its
 * whole ancestry. The flow runs getImportSource, then getImportRecords, which builds one master
 * row per variant through getMasterRecords and nests children with getRecord and
 * addArticleRecords, then getImportSourceList. The shared XmlImportRecord is re-pointed at each
 * level's raw data before that level's fields are read, so every setRecord must come before the
 * matching get calls.
 */
package com.drasalor.lago.lfc.xmlimport;

import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.imptools.ListImportSource;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.impconfig.ImportCategoryDef;
import com.drasalor.lago.lfc.impconfig.ImportFieldDef;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.enums.UnkCategoryEnum;

import jakarta.xml.bind.ValidationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Relies on the inherited getConfig for category and field definitions, and on logError for
 * reporting.
 */
public class XmlImportSourceBuilder extends XmlImportPart {
    
    /**
     * Any exception is logged and an empty list is returned, so callers cannot tell a failed build
     * from an import with no rows.
     */
    public List<XmlImportSource> getImportSource(XmlImportRecord impRecord, XmlImportData importData) {
        List<XmlImportSource> sourceList = Collections.emptyList();
        try {
            List<List<String>> records = getImportRecords(impRecord, importData);
            sourceList = getImportSourceList(records);
        } catch (Exception e) {
            this.logError(e.getMessage(), e);
        }
        return sourceList;
    }
    
    /**
     * The first configured level drives the nesting. With an element definition, rows go element,
     * then documents overlapping its pages, then assigned articles, then prices. Otherwise an
     * article definition gives article, document, price, and a document definition alone gives one
     * row per document. With none of these, or with no master rows, the result is empty.
     */
    private List<List<String>> getImportRecords(XmlImportRecord impRecord, XmlImportData importData)
    throws ValidationException {
        List<List<String>> records = new ArrayList<>();
        
        ImportCategoryDef artCategoryDef = this.getConfig().getArticleDef();
        // The lookups index child keys by variant key, so each master row, which belongs to one
        // variant, finds its own children.
        ListMap<KavKeyObj,ArtKeyObj> artLookUp = new ListMap<>();
        if (artCategoryDef != null) {
            for (ArtKeyObj articleKey : importData.getArticleKeys()) {
                artLookUp.add(new KavKeyObj(articleKey.getArtkavkeyi()), articleKey);
            }
        }
        ImportCategoryDef proCategoryDef = this.getConfig().getElementDef();
        ImportFieldDef proRfnFieldDef = null;
        ImportFieldDef proArtFieldDef = null;
        ImportFieldDef proPrsFieldDef = null;
        ListMap<KavKeyObj,ProKeyObj> proLookUp = new ListMap<>();
        if (proCategoryDef != null) {
            for (ProKeyObj elementKey : importData.getElementKeys()) {
                proLookUp.add(new KavKeyObj(elementKey.getProkavkeyi()), elementKey);
            }
            int n = proCategoryDef.getFieldCount();
            for (int i = 0; i < n; i++) {
                ImportFieldDef fieldDef = proCategoryDef.getField(i);
                // Fields at row indexes 37, 6 and 7 are remembered so their columns can be
                // overwritten with computed values: the raster field number and the two
                // flash-price "true" markers set in addArticleRecords.
                switch (fieldDef.getRowIndex()) {
                    case 37:
                        proRfnFieldDef = fieldDef;
                        break;
                    case 6:
                        proArtFieldDef = fieldDef;
                        break;
                    case 7:
                        proPrsFieldDef = fieldDef;
                }
            }
        }
        ImportCategoryDef dokCategoryDef = this.getConfig().getDocumentDef();
        ListMap<KavKeyObj,DokKeyObj> dokLookUp = new ListMap<>();
        if (dokCategoryDef != null) {
            for (DokKeyObj documentKey : importData.getDocumentKeys()) {
                dokLookUp.add(new KavKeyObj(documentKey.getDokkavkeyi()), documentKey);
            }
        }
        ImportCategoryDef aezCategoryDef = this.getConfig().getArticleAssignmentDef();
        ImportFieldDef aezNumFieldDef = null;
        if (aezCategoryDef != null) {
            int n = aezCategoryDef.getFieldCount();
            for (int i = 0; i < n; i++) {
                ImportFieldDef fieldDef = aezCategoryDef.getField(i);
                // The field at row index 4 later receives the assignment's aeznums value instead
                // of data read from the article.
                switch (fieldDef.getRowIndex()) {
                    case 4:
                        aezNumFieldDef = fieldDef;
                        break;
                }
            }
        }
        for (MasterRecord master : this.getMasterRecords(impRecord, importData)) {
            if (proCategoryDef != null) {
                for (ProKeyObj elementKey : proLookUp.get(master.variantKey)) {
                    // Each element row starts from the master row, so it carries the catalog and
                    // variant columns.
                    List<String> proRecord = this.getRecord(impRecord, proCategoryDef, importData.getElement(elementKey), master.record);
                    if (proRfnFieldDef != null) {
                        // The raster field number overwrites whatever getRecord read into that
                        // column for the element.
                        int rasterFieldNumber = importData.getRasterFieldNumber(elementKey.getProkeyi());
                        proRecord.set(proRfnFieldDef.getFieldIndex(),Integer.toString(rasterFieldNumber));
                    }
                    PrsKeyObj flashPrice = importData.getFlashPrice(elementKey);
                    List<DokKeyObj> documentKeys = new ArrayList<>();
                    if (dokCategoryDef != null) {
                        PageRange proPageRange = importData.getPageRange(elementKey);
                        for (DokKeyObj documentKey : dokLookUp.get(master.variantKey)) {
                            PageRange dokPageRange = importData.getPageRange(documentKey);
                            // Both page ranges are treated as inclusive, and a document is kept
                            // when they overlap. For example, element pages 3-5 and document pages
                            // 5-8 give 5>=5 and 3<=8, so the document is kept. Document pages 6-8
                            // give 5>=6, which fails, so it is skipped.
                            if (proPageRange.getLastPage()   >= dokPageRange.getFirstPage()
                            &&  proPageRange.getFirstPage()  <= dokPageRange.getLastPage()) {
                                documentKeys.add(documentKey);
                            }
                        }
                    }
                    // A single null placeholder makes the loop run once, so an element with no
                    // overlapping document still produces rows built on the element row alone.
                    if (documentKeys.isEmpty()) {
                        documentKeys.add(null);
                    }
                    for (DokKeyObj documentKey : documentKeys) {
                        // Without a document, dokRecord is the element row itself. Later writes
                        // happen on copies made by getRecord, so the element row stays intact for
                        // the next document.
                        List<String> dokRecord = proRecord;
                        if (documentKey != null) {
                            dokRecord = this.getRecord(impRecord, dokCategoryDef, importData.getDocument(documentKey), proRecord);
                        }
                        if (artCategoryDef != null) {
                            for (AezData aezData : importData.getArticleAssignments(elementKey)) {
                                // The article key comes from the assignment's own article and
                                // variant keys, not from the master's variant lookup.
                                ArtKeyObj articleKey = new ArtKeyObj(aezData.getAezartkeyi(), aezData.getAezkavkeyi());
                                List<String> artRecord = this.getRecord(impRecord, artCategoryDef, importData.getArticle(articleKey), dokRecord);
                                if (aezCategoryDef != null) {
                                    if (aezNumFieldDef != null) {
                                        artRecord.set(aezNumFieldDef.getFieldIndex(), Short.toString(aezData.getAeznums()));
                                    }
                                    // The assignment's deletion state is written as a config
                                    // string into the assignment category's delete column, but
                                    // only when hasValidDelField accepts that column.
                                    if (this.hasValidDelField(aezCategoryDef)) {
                                        boolean deleted = importData.isDeleted(aezData);
                                        artRecord.set(aezCategoryDef.getDelField(), ConfigTool.getString(deleted));
                                    }
                                }
                                // The element's flash price and its flag fields are passed on, so
                                // the article or price row matching the flash price gets marked.
                                this.addArticleRecords(impRecord, importData, proArtFieldDef, proPrsFieldDef, records, articleKey, flashPrice, artRecord);
                            }
                        }
                        else {
                            // Without an article definition, each element and document pair
                            // becomes a final row.
                            records.add(dokRecord);
                        }
                    }
                }
            }
            else if (artCategoryDef != null) {
                for (ArtKeyObj articleKey : artLookUp.get(master.variantKey)) {
                    List<String> artRecord = this.getRecord(impRecord, artCategoryDef, importData.getArticle(articleKey), master.record);
                    // Unlike the element branch, documents are not filtered by page range here.
                    // Every document of the variant is combined with every article of that
                    // variant.
                    List<DokKeyObj> documentKeys = Collections.emptyList();
                    if (dokCategoryDef != null) {
                        documentKeys = dokLookUp.get(master.variantKey);
                    }
                    if (documentKeys.isEmpty()) {
                        // Arrays.asList gives a fixed-size list holding one null. It is only
                        // iterated, so the article row is emitted once without a document.
                        documentKeys = Arrays.asList((DokKeyObj) null);
                    }
                    for (DokKeyObj documentKey : documentKeys) {
                        List<String> dokRecord = artRecord;
                        if (documentKey != null) {
                            dokRecord = this.getRecord(impRecord, dokCategoryDef, importData.getDocument(documentKey), artRecord);
                        }
                        // The null flag fields and null flash price mean no flash markers are set
                        // in this branch.
                        this.addArticleRecords(impRecord, importData, null, null, records, articleKey, null, dokRecord);
                    }
                }
            }
            else if (dokCategoryDef != null) {
                List<DokKeyObj> documentKeys = dokLookUp.get(master.variantKey);
                for (DokKeyObj documentKey : documentKeys) {
                    // In document-only mode each document row is built directly on the master row
                    // and added as is.
                    List<String> dokRecord = this.getRecord(impRecord, dokCategoryDef, importData.getDocument(documentKey), master.record);
                    records.add(dokRecord);
                }
            }
            
        }
        return records;
    }
    
    /**
     * The record parameter first holds the level's raw data, which is loaded into impRecord. It is
     * then reused for the result, a new copy of master, so the parent row and its siblings are
     * never changed. The delete column is copied only when impRecord returns a non-null value,
     * otherwise the parent's value survives.
     */
    private List<String> getRecord(XmlImportRecord impRecord, ImportCategoryDef categoryDef, List<String> record, List<String> master) {
        impRecord.setRecord(categoryDef, record);
        record = new ArrayList<>(master);
        int n = categoryDef.getFieldCount();
        for (int i = 0; i < n; i++) {
            ImportFieldDef fieldDef = categoryDef.getField(i);
            String value = impRecord.get(fieldDef);
            record.set(fieldDef.getFieldIndex(), value);
        }
        if (categoryDef.getDelField() > -1) {
            String value = impRecord.get(categoryDef.getDelField());
            if (value != null) {
                record.set(categoryDef.getDelField(), value);
            }
        }
        return record;
    }
    
    
    /**
     * The article row is changed in place when it is flagged, then emitted either alone or once
     * per price.
     */
    private void addArticleRecords(XmlImportRecord impRecord, XmlImportData importData, ImportFieldDef proArtFielDef, ImportFieldDef proPrsFielDef, List<List<String>> records, ArtKeyObj articleKey, PrsKeyObj flashPrice, List<String> artRecord) {
    
        // The article flag is set only when a flash price exists, it belongs to this article, and
        // an article flag field is configured.
        if (flashPrice != null && flashPrice.getPrsartkeyi() == articleKey.getArtkeyi() && proArtFielDef != null) {
            artRecord.set(proArtFielDef.getFieldIndex(), ConfigTool.getString(true));
        }
        ImportCategoryDef prsCategoryDef = this.getConfig().getPriceDef();
        if (prsCategoryDef != null) {
            List<PrsKeyObj> prices = importData.getPrices(articleKey);
            // An article with no prices still yields its own row, so it is not dropped from the
            // import.
            if (prices.isEmpty()) {
                records.add(artRecord);
            }
            else {
                for (PrsKeyObj priceKey : prices) {
                    // Each price row copies the article row, including any flash flag set above.
                    List<String> prsRecord = this.getRecord(impRecord, prsCategoryDef, importData.getPrice(priceKey), artRecord);
                    // Only the price whose article key and number match the flash price is marked.
                    if (flashPrice != null && flashPrice.getPrsartkeyi() == articleKey.getArtkeyi() && flashPrice.getPrsnums() == priceKey.getPrsnums() && proPrsFielDef != null) {
                        // The price flag goes only on the price whose number equals the flash
                        // price's number.
                        prsRecord.set(proPrsFielDef.getFieldIndex(), ConfigTool.getString(true));
                    }
                    records.add(prsRecord);
                }
            }
        }
        else {
            // With no price definition, the article row is final.
            records.add(artRecord);
        }
    
    }
    
    
    /**
     * Builds one master row per variant, carrying catalog, variant and variant-type columns. If
     * neither a variant nor a variant-type definition exists, the list is empty, and so is the
     * record build.
     */
    private List<MasterRecord> getMasterRecords(XmlImportRecord impRecord, XmlImportData importData) 
    throws ValidationException {
    
        List<MasterRecord> records = new ArrayList<>();
        // The MasterRecord constructor copies the given list into a new ArrayList, so the empty
        // list can grow here.
        MasterRecord base = new MasterRecord(Collections.emptyList());
        // The row gets getMaxField()+1 empty strings so any field index up to the maximum can be
        // set. For example, maxField 9 gives 10 slots, indexes 0 to 9.
        int n = this.getConfig().getMaxField() + 1;
        for (int i = 0; i < n; i++) {
            base.record.add("");
        }
        ImportCategoryDef katCategoryDef = this.getConfig().getCatalogDef();
        if (katCategoryDef != null) {
            base.catalogKey = importData.getCatalogKey();
            impRecord.setRecord(katCategoryDef, importData.getCatalog(base.catalogKey));
            n = katCategoryDef.getFieldCount();
            for (int i = 0; i < n; i++) {
                ImportFieldDef fieldDef = katCategoryDef.getField(i);
                String value = impRecord.get(fieldDef);
                base.record.set(fieldDef.getFieldIndex(), value);
            }
        }
        else {
            // Without a catalog definition, the catalog key comes from the configured default, and
            // the catalog columns stay empty strings.
            base.catalogKey = new KatKeyObj(this.getConfig().getDefKatKey());
        }
        ImportCategoryDef kavCategoryDef = this.getConfig().getVariantDef();
        ImportCategoryDef kvtCategoryDef = this.getConfig().getVariantTypeDef();
        if (kavCategoryDef != null || kvtCategoryDef != null) {
            for (KavKeyObj variantKey : importData.getVariantKeys()) {
                // Each variant starts from its own copy of the base row, so one variant's values
                // never leak into another's.
                MasterRecord master = new MasterRecord(base.record);
                master.catalogKey = base.catalogKey;
                master.variantKey = variantKey;
                if (kavCategoryDef != null) {
                    impRecord.setRecord(kavCategoryDef, importData.getVariant(variantKey));
                    n = kavCategoryDef.getFieldCount();
                    for (int i = 0; i < n; i++) {
                        ImportFieldDef fieldDef = kavCategoryDef.getField(i);
                        String value = impRecord.get(fieldDef);
                        master.record.set(fieldDef.getFieldIndex(), value);
                    }
                }
                // Variant-type fields are applied after variant fields, so if both map to the same
                // column, the variant-type value wins.
                if (kvtCategoryDef != null) {
                    impRecord.setRecord(kvtCategoryDef, importData.getVariantType(variantKey));
                    n = kvtCategoryDef.getFieldCount();
                    for (int i = 0; i < n; i++) {
                        ImportFieldDef fieldDef = kvtCategoryDef.getField(i);
                        String value = impRecord.get(fieldDef);
                        master.record.set(fieldDef.getFieldIndex(), value);
                    }
                }
                records.add(master);
            }
        }

        return records;
    }
    
    /**
     * A row counts for a category only when every key field of that category is non-empty. If some
     * key fields are filled but not all, the row is logged and skipped for that category. If all
     * are empty, it is skipped silently. A category with no key fields matches every row. Rows
     * that match no category are left out of every source.
     */
    private List<XmlImportSource> getImportSourceList(List<List<String>> records) throws ComoException {
        
        Set<UnkCategoryEnum> impCategories = new HashSet<>();
        ListMap<Integer,UnkCategoryEnum> lookUp = new ListMap<>();
        for (UnkCategoryEnum category : this.getConfig().getImportCategories()) {
            ImportCategoryDef categoryDef = this.getConfig().getCategoryDef(category);
            if (categoryDef != null) {
                impCategories.add(category);
                IntArray keyFields = categoryDef.getKeyFields();
                int n = records.size();
                for (int lineNo = 0; lineNo < n; lineNo++) {
                    List<String> record = records.get(lineNo);
                    boolean addCategory = true;
                    boolean hasSomeContent = false;
                    for (int keyIndex : keyFields) {
                        if (record.get(keyIndex).isEmpty()) {
                            addCategory = false;
                        }
                        else {
                            hasSomeContent = true;
                        }
                    }
                    if (addCategory) {
                        // Categories are added per row in the order getImportCategories returns
                        // them, so rows matching the same set get equal lists.
                        lookUp.add(lineNo, category);
                    }
                    else if (hasSomeContent){
                        this.logError("Key fields partially filled, category %s cannot be imported: %s", category, record);
                    }
                        
                }
            }
        }
        // Rows are grouped by their exact list of matching categories, which relies on List
        // equality for the map key.
        ListMap<List<UnkCategoryEnum>,List<String>> groups = new ListMap<>();
        for (Integer lineNo : lookUp.keySet()) {
            groups.add(lookUp.get(lineNo), records.get(lineNo));
        }
        List<XmlImportSource> sourceList = new ArrayList<>();
        for (List<UnkCategoryEnum> keyCategories : groups.keySet()) {
            XmlImportConfig config = this.getConfig();
            List<List<String>> keyRecords = groups.get(keyCategories);
            // A group missing some configured categories gets a base config with those categories
            // removed. Removing the article category also removes price and article assignment
            // when they may be handled. It also removes element when elements may be inserted or
            // updated and the element definition has a valid field named by
            // ProData.getProFieldName(6).
            if (!keyCategories.containsAll(impCategories)) {
                // The list is copied before removals so the key stored in groups is not altered.
                keyCategories = new ArrayList<>(keyCategories);
                TransferBaseConfig baseConfig = config.createBaseConfig();
                for (UnkCategoryEnum category : impCategories) {
                    if (!keyCategories.contains(category)) {
                        baseConfig.delCategory(category);
                        if (category == UnkCategoryEnum.UNKKTG_ARTICLE) {
                            if (config.getPriceDef() != null && config.getPriceDef().mayHandle()) {
                                baseConfig.delCategory(UnkCategoryEnum.UNKKTG_PRICE);
                                keyCategories.remove(UnkCategoryEnum.UNKKTG_PRICE);
                            }
                            if (config.getArticleAssignmentDef() != null && config.getArticleAssignmentDef().mayHandle()) {
                                baseConfig.delCategory(UnkCategoryEnum.UNKKTG_ARTASSIGN);
                                keyCategories.remove(UnkCategoryEnum.UNKKTG_ARTASSIGN);
                            }
                            if (config.getElementDef() != null) {
                                if (config.getElementDef().mayInsert() || config.getElementDef().mayUpdate()) {
                                    if (config.getElementDef().findValidField(ProData.getProFieldName(6)) != null) {
                                        baseConfig.delCategory(UnkCategoryEnum.UNKKTG_ELEMENT);
                                        keyCategories.remove(UnkCategoryEnum.UNKKTG_ELEMENT);
                                    }
                                }
                            }
                        }
                    }
                }
                // Only reduced groups get a new config, and it keeps the original runtime data and
                // catalog type. Complete groups share the original config.
                config = new XmlImportConfig(baseConfig, config.getRuntimeData(), config.getCatalogType());
            }
            // When one group holds every row, the original list is reused. Otherwise the group's
            // rows are copied into a new ArrayList.
            if (keyRecords.size() == records.size()) {
                keyRecords = records;
            }
            else {
                keyRecords = new ArrayList<>(keyRecords);
            }
            // Each source is named by the string form of its category list.
            ListImportSource source = new ListImportSource(keyRecords, keyCategories.toString());
            sourceList.add(new XmlImportSource(config, source));
            
        }
        return sourceList;
        
    }

    /**
     * One per variant: the row holds the inherited catalog and variant columns, and variantKey
     * selects the children in the lookups.
     */
    private static class MasterRecord {
        final List<String> record;
        KatKeyObj catalogKey;
        KavKeyObj variantKey;
        
        MasterRecord(List<String> record) {
            this.record = new ArrayList<>(record);
        }
    }

}
