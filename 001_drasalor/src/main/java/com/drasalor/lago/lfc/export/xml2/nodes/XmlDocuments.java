/*
 * Writes the Documents section of the XML export. For each document key, in sorted order, it loads
 * that document's variant records in chunks and builds one in-memory node per variant. Each node
 * holds the variant id, info text, template page size and custom fields, and optionally its pages
 * with raster fields, departments and product assignments. A Document element is then streamed
 * with its paginations and the collected variant nodes. Placeholder context scopes are entered and
 * left around each variant, page and raster field, so custom fields see the current records.
 * Raster-field nodes are tracked in a lookup that validateDeleteAttribute uses to drop deleted
 * entries that a live entry for the same field overrides.
 */
package com.drasalor.lago.lfc.export.xml2.nodes;

import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.export.xml2.Schema;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.lfc.export.xml2.common.ChunkLoader;
import com.drasalor.lago.lfc.export.xml2.common.data.DeletedLookUp;
import com.drasalor.lago.lfc.export.xml2.common.data.VarInfo;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlCustomFields;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlGenericProperties;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlNodeDirect;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlNodeMemory;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlNodeMemoryVariants;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.layout.pagelayout.ElementRasterFieldsAssignments;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.RfaKey2;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDepartment;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDocument;
import com.drasalor.lago.lfc.layout.pagelayout.model.MElement;
import com.drasalor.lago.lfc.layout.pagelayout.model.MPage;
import com.drasalor.lago.lfc.layout.pagelayout.model.MPageLayout;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.placeholder.context.Scope;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PagKeyObj;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.enums.DveLevelEnum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XmlDocuments extends XmlNodeDirect
{
    /**
     * When true, addPages emits an extra deleted RasterField node per deleted product element, and
     * newRasterFieldKey keys raster fields by their block ID custom field instead of by document,
     * page and field number.
     */
    private boolean sears;
    /**
     * Property records grouped by the department key taken from pflobjkeyi, each list sorted on
     * column 4. It is filled at the start of doWriteContents and read by getDepartmentNode, so it
     * is null until doWriteContents has started.
     */
    private Map<DepKeyObj, List<PflData>> departmentProperties;

    public XmlDocuments(XmlExportCommon common)
    {
        super(common, Schema.Element.Documents);
    }

    @Override
    protected void doWriteContents() throws IOException, ComoException
    {
        // A sorted copy on key columns 0 and 1 fixes the order in which documents are loaded and
        // written.
        List<DokKeyObj> documentKeys = DataSetComparator.sortCopyOf(getCommon().getKeys().getDocumentKeys(true), new int[]{0, 1});
        getCommon().getLogger().log("Exporting " + documentKeys.size() + " document variants ...");
        getCommon().getMonitor().setItemCount(documentKeys.size());
        ChunkLoader<DokKeyObj, DokData> loader = newChunkLoader(documentKeys, DokData.class, 0);

        // Every folio key referenced by a filtered pagination is first mapped to null. The load
        // below replaces the entries it finds, so keys that fail to load stay null and
        // writeDocument reports them as a missing folio version.
        Map<PavKeyObj, PavData> folios = new HashMap<PavKeyObj, PavData>();
        ListMap<Integer, PagKeyObj> paginations = new ListMap<Integer, PagKeyObj>();
        for( PagKeyObj paginationKey : getCommon().getFilter().getPaginations() )
        {
            // Paginations are grouped by their document key so writeDocument can fetch them by
            // dokkeyi.
            paginations.add(paginationKey.getPagdokkeyi(), paginationKey);
            folios.put(new PavKeyObj(paginationKey.getPagpavkeyi()), null);
        }
        for( PavData folio : getCommon().getLoader().loadAll(folios.keySet(), PavData.class) )
        {
            folios.put(folio.createKeyObj(), folio);
        }
        PavKeyObj defaultFolioKey = new PavKeyObj();
        KatData catalog = getCommon().getPlaceholders().getContext().getKat();
        if( catalog != null )
        {
            defaultFolioKey.setPavkeyi(catalog.getKatpavkeyi());
        }

        // store department properties in Map
        departmentProperties = new HashMap<DepKeyObj, List<PflData>>();
        // Groups the department properties by department; a list is created the first time a
        // department key is seen and appended to afterwards.
        for( PflData pflData : getCommon().getFilter().getDepartmentProperties() )
        {
            DepKeyObj depKey = new DepKeyObj(pflData.getPflobjkeyi());
            List<PflData> pflList = departmentProperties.get(depKey);
            if( pflList == null )
            {
                pflList = new ArrayList<PflData>();
                departmentProperties.put(depKey, pflList);
            }
            pflList.add(pflData);
        }
        for( List<PflData> pflList : departmentProperties.values() )
        {
            // Sorting on column 4 fixes the order in which getDepartmentNode emits each
            // department's generic properties.
            DataSetComparator.sort(pflList, new int[]{4});
        }

        // Read in addPages by variant key to collect deleted product elements whose page span
        // overlaps the document.
        ListMap<Integer, ProData> proDelLookUp = new ListMap<Integer, ProData>();

        KtyKeyObj ktyKey = getCommon().getConfig().getCatalogType();
        CatalogType catalogType = getCommon().getFilter().getCatalogHierarchy().getCatalogType(ktyKey);

        // The count is the number of document keys, set before loading, so it includes documents
        // that are later not written because they fail the delta-export check.
        getCommon().getResult().setExportCountDocuments(documentKeys.size());
        // Raster-field nodes keyed by document, variant, page and field number, shared by all
        // addPages calls. It is cleared after each document unless deletion is tracked per
        // variant, in which case it keeps growing across documents and also suppresses repeated
        // deleted-field entries across them.
        Map<RfaKey2, XmlNodeMemory> rfaLookUp = new HashMap<RfaKey2, XmlNodeMemory>();
        // One variants container serves every document; writeDocument writes its contents through
        // writeVariants.
        XmlNodeMemoryVariants variants = new XmlNodeMemoryVariants(getCommon().getConfig().isMergeVariants());
        int numNodes = 0;
        // On cancellation the loop stops between documents, and the remaining documents are
        // neither loaded nor written.
        while( loader.hasNext() && !getCommon().getMonitor().isCanceled() )
        {
            List<DokData> documentVariants = loader.nextVariantList();
            if( documentVariants.isEmpty() )
            {
                continue;
            }

            // Starts true and is cleared as soon as any variant is not marked deleted, so the
            // Document element is deleted only if every variant is. With variant A deleted and
            // variant B live, the result is false.
            boolean allDeleted = true;

            DveData[] dveEquivalences = null;
            // Equivalences are only fetched when variants are merged; otherwise dveEquivalences
            // stays null and the registration loop below is skipped.
            if( getCommon().getConfig().isMergeVariants() )
            {
                dveEquivalences = getCommon().getPlaceholders().getPlaceholderDataProvider().getDocumentEquivalences(loader.getLastKey(),
                        DveLevelEnum.LEVEL_0.value);
            }

            for( DokData document : documentVariants )
            {
                // Each variant gets its own scope, so the document, variant and page records set
                // for one variant are dropped at leaveScope and do not leak into the next.
                Scope dokScope = getCommon().getPlaceholders().getContext().enterScope();
                getCommon().getPlaceholders().getContext().setDok(document);
                // If the variant key is not among the catalog variants, no variant is set in this
                // scope.
                KavData variant = getCommon().get(VarInfo.class).getCatalogVariants().get(new KavKeyObj(document.getDokkavkeyi()));
                if( variant != null )
                {
                    getCommon().getPlaceholders().getContext().setKav(variant);
                }

                // Built after setDok and setKav so that custom fields evaluated with placeholders
                // resolve against this document and variant.
                XmlNodeMemory xDocumentVariant = newDocumentVariant(catalogType, document);
                addModifiedInfo(xDocumentVariant, document.getDokdlad());
                if( !addDeletedInfo(xDocumentVariant, document) )
                {
                    allDeleted = false;
                }

                if( getCommon().getConfig().isPages() )
                {
                    addPages(xDocumentVariant, document, rfaLookUp, proDelLookUp);
                }
                getCommon().getPlaceholders().getContext().leaveScope(dokScope);

                // The node is registered under its own variant key, then under each equivalent
                // variant key. For variant 5 with equivalence rows (5 to 7), (5 to 5) and (6 to
                // 8), it is added under 5 and 7. The self-equivalence 5 to 5 is skipped, so the
                // node is not added twice under one key, and 6 to 8 does not match.
                variants.addElement(document.getDokkavkeyi(), xDocumentVariant);
                if( dveEquivalences != null )
                {
                    for( DveData dveEquivalence : dveEquivalences )
                    {
                        if( dveEquivalence.getDvekavkeyi() == document.getDokkavkeyi() && dveEquivalence.getDvekavkeyi() != dveEquivalence.getDvekvekeyi() )
                        {
                            variants.addElement(dveEquivalence.getDvekvekeyi(), xDocumentVariant);
                        }
                    }
                }
            }

            // Without per-variant deletion, deleted raster fields are checked against all variants
            // of this document and the lookup is cleared before the next document.
            if( !getCommon().getConfig().isDelAtVarLevel() )
            {
                validateDeleteAttribute(rfaLookUp);
                rfaLookUp.clear();
            }

            // Only documents whose variant nodes qualify for a delta export are written; numNodes
            // sums the node counts that writeDocument returns.
            if( variants.isQualifiedForDeltaExport() )
            {
                numNodes += writeDocument(documentVariants, allDeleted, paginations, folios, variants);
            }
        }

        if( getCommon().isPerfLogging() )
        {
            getCommon().getLogger().log("Export of documents finished.");
        }
        if( getCommon().getConfig().isMergeVariants() )
        {
            getCommon().getLogger().log("Documents merged to " + numNodes + " entries.");
        }
    }

    /**
     * Builds the DocumentVariant node. When the context holds a template record, its name and the
     * page width and height, converted from fixed-point, are added. The custom-fields child is
     * attached only when it has at least one entry.
     */
    private XmlNodeMemory newDocumentVariant(CatalogType catalogType, DokData document) throws ComoException
    {
        XmlNodeMemory xmlDocument = newXmlNodeMemory(Schema.Element.DocumentVariant);
        xmlDocument.addId(Schema.Attribute.VariantId, Schema.Id.KAV, document.getDokkavkeyi());
        xmlDocument.addString(Schema.Attribute.Info, document.getDokinfc());

        VgbData vgbData = getCommon().getPlaceholders().getContext().getVgb();
        if( vgbData != null )
        {
            xmlDocument.addString(Schema.Attribute.TemplateDocument, vgbData.getVgbbezc());
            xmlDocument.addDouble(Schema.Attribute.PageWidth, Fixed.fixValue2Float(vgbData.getVgbpwii()));
            xmlDocument.addDouble(Schema.Attribute.PageHeight, Fixed.fixValue2Float(vgbData.getVgbphei()));
        }

        XmlCustomFields customFields = newCustomFields(document, 14, 24, catalogType.getDocumentFields()
                .getFields(), new KavKeyObj(document.getDokkavkeyi()));
        // Skipping an empty custom-fields node avoids an empty element for variants without custom
        // values.
        if( customFields.numChildren() > 0 )
        {
            xmlDocument.addChild(customFields);
        }

        return xmlDocument;
    }

    /**
     * Builds the Pages node: one Page per model page, numbered from the document's first page.
     * Raster fields are emitted only for pages that have a document-page record with a nonzero
     * raster layout key and a layout. Every raster-field node goes into rfaLookUp, and deleted
     * adjustments are added for keys not already present.
     */
    private void addPages(XmlNodeMemory xmlDocument, DokData document, Map<RfaKey2, XmlNodeMemory> rfaLookUp, ListMap<Integer, ProData> proDelLookUp)
            throws ComoException
    {
        XmlNodeMemory xmlPages = newXmlNodeMemory(Schema.Element.Pages);

        DokKeyObj documentKey = document.createKeyObj();
        MDocument mDocument = getCommon().getFilter().getPageLayoutModel(documentKey);

        DeletedLookUp masterLookUp = getCommon().get(DeletedLookUp.class);
        // Deleted raster fields are fetched once per document and filtered to the current page
        // inside the page loop.
        List<RfaData> deletedRasterFields = masterLookUp.getDeletedRasterFields(document, mDocument);

        // This scope holds the page layout model for the whole page loop and is left after the
        // loop ends.
        Scope mScope = getCommon().getPlaceholders().getContext().enterScope();
        mScope.setPageLayoutModel(mDocument);
        int pageCount = mDocument.getPageCount();
        for( int i = 0; i < pageCount; i++ )
        {
            MPage mPage = mDocument.getPage(i);
            XmlNodeMemory xmlPage = newXmlNodeMemory(Schema.Element.Page);
            // The page number is the document's first page plus the model page index. A document
            // starting at page 12 gives page 14 for index 2.
            xmlPage.addLong(Schema.Attribute.PageNumber, document.getDoksnei() + i);
            Scope dpgScope = getCommon().getPlaceholders().getContext().enterScope();
            DpgData dpgData = getCommon().getFilter().getDocumentPage(new DpgKeyObj(document.getDokkeyi(), document.getDokkavkeyi(), (short) i));
            if( dpgData != null )
            {
                getCommon().getPlaceholders().getContext().setDpg(dpgData);
                XmlCustomFields xmlCustomFields = newCustomFields(dpgData, 21, 26, getCommon().getFilter()
                        .getPageFields().getFields(), new KavKeyObj(document.getDokkavkeyi()));
                // Unlike document-level custom fields, the page custom-fields node is attached
                // even when it is empty.
                xmlPage.addChild(xmlCustomFields);
            }

            MPageLayout mPageLayout = mPage.getLayout();
            // This check guarantees that dpgData is non-null in the branch below, where its
            // dpgsnrs is read without further checks. Pages that fail it get only a page number
            // and, if a record exists, custom fields.
            if( dpgData != null && dpgData.getDpgraskeyi() != 0 && mPageLayout != null )
            {
                xmlPage.addString(Schema.Attribute.PageLayout, mPageLayout.getPageLayoutName());
                // Layout types other than the four listed add no PageLayoutType attribute.
                switch( mPageLayout.getPageLayoutType() )
                {
                    case RASTPAGE_TYPE_ANY:
                        xmlPage.addEntity(Schema.Attribute.PageLayoutType, Schema.Entity.ANY);
                        break;
                    case RASTPAGE_TYPE_BOTH:
                        xmlPage.addEntity(Schema.Attribute.PageLayoutType, Schema.Entity.DOUBLE);
                        break;
                    case RASTPAGE_TYPE_LEFT:
                        xmlPage.addEntity(Schema.Attribute.PageLayoutType, Schema.Entity.L);
                        break;
                    case RASTPAGE_TYPE_RIGHT:
                        xmlPage.addEntity(Schema.Attribute.PageLayoutType, Schema.Entity.R);
                        break;
                    default:
                        break;
                }

                XmlNodeMemory xmlRasterFields = newXmlNodeMemory(Schema.Element.RasterFields);
                List<MElement> mAllElements = new ArrayList<MElement>();
                // Every product element of the document becomes a model element whose page range
                // is derived from the element's and the document's first and last pages.
                for( ProData element : getCommon().getFilter().getElementsOfDocument(documentKey) )
                {
                    PageRange pageRange = MElement.getPageRange(element.getProsnei(), element.getProsnli(), document.getDoksnei(), document.getDoksnli());
                    MElement mElement = new MElement(element.createKeyObj(), element.getProrfns(), pageRange);
                    mAllElements.add(mElement);
                }

                // Resolves which elements sit on a given page and raster field; used for live
                // fields and for the fallback in the deleted-field loop.
                ElementRasterFieldsAssignments assignments = new ElementRasterFieldsAssignments(mDocument, mAllElements);

                List<MElement> mDelElements = new ArrayList<MElement>();
                // A deleted element is kept only if its page span overlaps the document's: its
                // last page is at or after the document's first page, and its first page is at or
                // before the document's last. For document pages 10 to 13, an element on pages 8
                // to 10 is kept and one on 14 to 15 is dropped.
                for( ProData proData : proDelLookUp.get(document.getDokkavkeyi()) )
                {
                    if( (proData.getProsnli() >= document.getDoksnei()) && (proData.getProsnei() <= document.getDoksnli()) )
                    {
                        PageRange pageRange = MElement.getPageRange(proData.getProsnei(), proData.getProsnli(), document.getDoksnei(), document.getDoksnli());
                        MElement mElement = new MElement(proData.createKeyObj(), proData.getProrfns(), pageRange);
                        mDelElements.add(mElement);
                    }
                }

                ElementRasterFieldsAssignments delAssignments = new ElementRasterFieldsAssignments(mDocument, mDelElements);

                int layoutPageCount = mPageLayout.getNumberOfPages();
                for( int pageIndex = 0; pageIndex < layoutPageCount; pageIndex++ )
                {
                    Iterator<MRasterField> iter = mPageLayout.getRasterFieldList(pageIndex).iterator();
                    while( iter.hasNext() )
                    {
                        MRasterField rasterField = iter.next();
                        // A removed field is reported only if its adjustment changed after the
                        // last export. Fields with no adjustment, or an older one, are skipped
                        // entirely, so each deletion is sent once.
                        if( rasterField.isRemovedField() )
                        {
                            RfaKeyObj rfaKey = new RfaKeyObj(rasterField.getUniqueID(), document.getDokkavkeyi());
                            RfaData rfaData = getCommon().getFilter().getAdjustment(rfaKey);
                            Date timeOfLastExport = getCommon().getFilter().getTimeOfLastExport();
                            if( rfaData == null || !rfaData.getRfadlad().after(timeOfLastExport) )
                            {
                                // client has already been informed about deletion
                                continue;
                            }
                        }

                        RafData rafData = null;
                        // A zero key means there is no element layout. A key that fails to load is
                        // logged, and the field is exported without a layout name or the layout's
                        // width and height.
                        if( rasterField.getEleLayoutKey() != 0 )
                        {
                            RafKeyObj rafKey = new RafKeyObj(rasterField.getEleLayoutKey());
                            rafData = getCommon().getLoader().load(rafKey);
                            if( rafData == null )
                            {
                                logMissingData("Element layout", rasterField.getEleLayoutKey(), 0);
                            }
                        }

                        XmlNodeMemory xmlRasterField = newXmlNodeMemory(Schema.Element.RasterField);
                        // Per-field scope, so the adjustment, raster-field and product records set
                        // below are dropped at the end of each iteration.
                        Scope rfpScope = getCommon().getPlaceholders().getContext().enterScope();
                        xmlRasterField.addLong(Schema.Attribute.RasterFieldNumber, rasterField.getRasterFieldNumber());

                        // Despite its name, this holds the modification time given to
                        // addModifiedInfo. It stays the default date unless a custom field has an
                        // adjustment, in which case the adjustment's change date is used.
                        Date timeOfLastExport = CMDate.getDefaultDate();
                        int pageOffset = rasterField.getPageOffset();
                        if( rasterField.isCustom() )
                        {
                            RfaKeyObj rfaKey = new RfaKeyObj(rasterField.getUniqueID(), document.getDokkavkeyi());
                            RfaData rfaData = getCommon().getFilter().getAdjustment(rfaKey);
                            if( rfaData != null )
                            {
                                timeOfLastExport = rfaData.getRfadlad();
                                getCommon().getPlaceholders().getContext().setRfa(rfaData);
                            }
                            // For custom fields, the reported offset is reduced by the document
                            // page's start number. An offset of 5 with dpgsnrs 4 is reported as 1.
                            pageOffset -= dpgData.getDpgsnrs();
                        }

                        if( getCommon().getConfig().isElementLayout() )
                        {
                            xmlRasterField.addLong(Schema.Attribute.PageOffset, pageOffset);
                            if( rafData != null )
                            {
                                xmlRasterField.addString(Schema.Attribute.ElementLayout, rafData.getRafbezc());
                            }
                        }

                        // Removed fields are always flagged modified and deleted and mark the
                        // whole variant modified. Other fields are modified only when
                        // addModifiedInfo reports a change, which also marks the variant modified.
                        if( rasterField.isRemovedField() )
                        {
                            xmlRasterField.addBool(Schema.Attribute.Modified, true);
                            xmlRasterField.addBool(Schema.Attribute.Deleted, true);
                            xmlDocument.addBool(Schema.Attribute.Modified, true);
                        }
                        else
                        {
                            if( addModifiedInfo(xmlRasterField, timeOfLastExport) )
                            {
                                xmlDocument.addBool(Schema.Attribute.Modified, true);
                            }
                            xmlRasterField.addBool(Schema.Attribute.Deleted, false);
                        }

                        // A raster-field record is assembled from the model field so placeholders
                        // and custom fields can read its values. Coordinates are converted to
                        // fixed-point, and rfpsnrs takes the raw page offset, not the adjusted one
                        // above.
                        RfpData rfpData = new RfpData();
                        rfpData.setRfpraskeyi(rasterField.getPageLayoutKey());
                        rfpData.setRfprfns(rasterField.getRasterFieldNumber());
                        rfpData.setRfprafkeyi(rasterField.getEleLayoutKey());
                        if( rasterField.getDepartment() != null )
                        {
                            rfpData.setRfpdepkeyi(rasterField.getDepartment().getID());
                        }
                        rfpData.setRfppoxi(Fixed.float2FixValue(rasterField.getX()));
                        rfpData.setRfppoyi(Fixed.float2FixValue(rasterField.getY()));
                        rfpData.setRfpsnrs((short) rasterField.getPageOffset());
                        rfpData.setRfpvf1c(rasterField.getUserfield1());
                        rfpData.setRfpvf2c(rasterField.getUserfield2());
                        rfpData.setRfpvf3c(rasterField.getUserfield3());
                        rfpData.setRfpvf4c(rasterField.getUserfield4());
                        rfpData.setRfpvf5c(rasterField.getUserfield5());
                        getCommon().getPlaceholders().getContext().setRfp(rfpData);

                        // The absolute page for element lookup is the document page's start number
                        // plus the layout page index. With dpgsnrs 6 and layout page 1, it is 7.
                        int pageNumber = dpgData.getDpgsnrs() + pageIndex;

                        List<MElement> mElements = assignments.getElements(pageNumber, rasterField);
                        ProData proData = null;
                        // Only the first assigned element becomes the context product. With none,
                        // the product is set to null, so the previous field's product does not
                        // carry over.
                        if( mElements.size() > 0 )
                        {
                            ProKeyObj proKey = mElements.get(0).getElementKey();
                            proData = getCommon().getFilter().getElement(proKey);
                        }
                        getCommon().getPlaceholders().getContext().setPro(proData);

                        XmlCustomFields xmlCustomFields = newCustomFields(rfpData, 9, 14, getCommon().getFilter()
                                .getRasterFields().getFields(), new KavKeyObj(document.getDokkavkeyi()));
                        xmlRasterField.addChild(xmlCustomFields);

                        // The primary department is emitted first, then any additional
                        // departments, all in one Departments node.
                        if( rasterField.hasDepartment() )
                        {
                            XmlNodeMemory xmlDepartments = newXmlNodeMemory(Schema.Element.Departments);
                            xmlDepartments.addChild(getDepartmentNode(rasterField.getDepartment()));
                            if( rasterField.hasAdditionalDepartments() )
                            {
                                for( MDepartment mDepartment : rasterField.getAdditionalDepartments() )
                                {
                                    xmlDepartments.addChild(getDepartmentNode(mDepartment));
                                }
                            }
                            xmlRasterField.addChild(xmlDepartments);
                        }

                        XmlNodeMemory xmlAssignments = newXmlNodeMemory(Schema.Element.ProductAssignments);
                        for( MElement mElement : mElements )
                        {
                            XmlNodeMemory xmlAssignment = newXmlNodeMemory(Schema.Element.ProductAssignment);
                            xmlAssignment.addId(Schema.Attribute.ProductId, Schema.Id.PRO, mElement.getElementKey().getProkeyi());
                            xmlAssignments.addChild(xmlAssignment);
                        }
                        xmlRasterField.addChild(xmlAssignments);

                        // Bounds come from the model field. For non-custom fields with a loaded
                        // element layout, Width and Height are added again from the layout's
                        // fixed-point size.
                        if( getCommon().getConfig().isElementLayout() )
                        {
                            XmlNodeMemory xmlBounds = newXmlNodeMemory(Schema.Element.Bounds);
                            xmlBounds.addDouble(Schema.Attribute.X, rasterField.getX());
                            xmlBounds.addDouble(Schema.Attribute.Y, rasterField.getY());
                            xmlBounds.addDouble(Schema.Attribute.Width, rasterField.getWidth());
                            xmlBounds.addDouble(Schema.Attribute.Height, rasterField.getHeight());
                            if( !rasterField.isCustom() && rafData != null )
                            {
                                xmlBounds.addDouble(Schema.Attribute.Width, Fixed.fixValue2Float(rafData.getRafbrei()));
                                xmlBounds.addDouble(Schema.Attribute.Height, Fixed.fixValue2Float(rafData.getRafhoei()));
                            }
                            xmlRasterField.addChild(xmlBounds);
                        }

                        xmlRasterFields.addChild(xmlRasterField);

                        // For each deleted element assigned to this page and field, a separate
                        // deleted RasterField node is emitted. It carries the element's product id
                        // both as the block ID custom field and as a product assignment. These
                        // nodes are not put into rfaLookUp.
                        if( sears )
                        {
                            for( MElement mDelElement : delAssignments.getElements(pageNumber, rasterField) )
                            {
                                XmlNodeMemory xmlDelRasterField = newXmlNodeMemory(Schema.Element.RasterField);
                                xmlDelRasterField.addLong(Schema.Attribute.RasterFieldNumber, rasterField.getRasterFieldNumber());
                                xmlDelRasterField.addBool(Schema.Attribute.Modified, true);
                                xmlDelRasterField.addBool(Schema.Attribute.Deleted, true);

                                XmlNodeMemory xmlBlockId = newXmlNodeMemory(Schema.Element.CustomField);
                                xmlBlockId.addString(Schema.Attribute.Name, "LAGO Block ID");
                                xmlBlockId.addLong(Schema.Attribute.Value, mDelElement.getElementKey().getProkeyi());
                                XmlNodeMemory xmlDelCustomFields = newXmlNodeMemory(Schema.Element.CustomFields);
                                xmlDelCustomFields.addChild(xmlBlockId);
                                xmlDelRasterField.addChild(xmlDelCustomFields);

                                XmlNodeMemory xmlDelAssignments = newXmlNodeMemory(Schema.Element.ProductAssignments);
                                XmlNodeMemory xmlDelAssignment = newXmlNodeMemory(Schema.Element.ProductAssignment);
                                xmlDelAssignment.addId(Schema.Attribute.ProductId, Schema.Id.PRO, mDelElement.getElementKey().getProkeyi());
                                xmlDelAssignments.addChild(xmlDelAssignment);
                                xmlDelRasterField.addChild(xmlDelAssignments);

                                xmlDocument.addBool(Schema.Attribute.Modified, true);
                                xmlRasterFields.addChild(xmlDelRasterField);
                            }
                        }

                        // Recording the node lets validateDeleteAttribute compare it with other
                        // variants, and stops a deleted adjustment with the same key from being
                        // emitted later.
                        RfaKey2 key2 = rasterField.createRfaKey2(documentKey);
                        rfaLookUp.put(key2, xmlRasterField);
                        getCommon().getPlaceholders().getContext().leaveScope(rfpScope);
                    }
                }
                for( RfaData delRfaData : deletedRasterFields )
                {
                    // A deleted adjustment is emitted only on the document page whose start number
                    // matches its own page number.
                    if( delRfaData.getRfasnrs() != dpgData.getDpgsnrs() )
                    {
                        // will be dealt with for the other relevant document page
                        continue;
                    }

                    XmlNodeMemory xmlRasterField = newXmlNodeMemory(Schema.Element.RasterField);
                    xmlRasterField.addLong(Schema.Attribute.RasterFieldNumber, delRfaData.getRfarfns());
                    xmlRasterField.addBool(Schema.Attribute.Modified, true);
                    xmlRasterField.addBool(Schema.Attribute.Deleted, true);

                    Scope rfaScope = getCommon().getPlaceholders().getContext().enterScope();
                    rfaScope.setRfa(delRfaData);

                    MElement mElement = null;
                    // First looks up elements assigned to the adjustment's page and field number;
                    // if there are none, the loop below searches all document elements.
                    List<MElement> mElements = assignments.getElements(delRfaData.getRfasnrs(), delRfaData.getRfarfns());
                    if( mElements.size() > 0 )
                    {
                        mElement = mElements.get(0);
                    }
                    else
                    {
                        // fall back to the first element on this raster field covering the page
                        for( MElement mElement2 : mAllElements )
                        {
                            // For field 3 on page 7, an element on field 3 spanning pages 5 to 8
                            // matches; the first match in document element order wins.
                            if( (mElement2.getRasterFieldNumber() == delRfaData.getRfarfns()) && (mElement2.getLastPage() >= delRfaData.getRfasnrs())
                                    && (mElement2.getFirstPage() <= delRfaData.getRfasnrs()) )
                            {
                                mElement = mElement2;
                                break;
                            }
                        }
                    }
                    ProData proData = null;
                    if( mElement != null )
                    {
                        ProKeyObj proKey = mElement.getElementKey();
                        proData = getCommon().getFilter().getElement(proKey);
                    }

                    getCommon().getPlaceholders().getContext().setPro(proData);

                    ILagoField[] rfpFields = getCommon().getFilter().getRasterFields().getFields();
                    // Only positions 12 to 16 are filled, mapped from raster-field definitions 9
                    // to 13. That matches the bounds 12 and 17 passed to newCustomFields below, so
                    // the other positions stay null.
                    ILagoField[] rfaFields = new ILagoField[RfaData.numRfaFields()];
                    // copy fields
                    rfaFields[12] = rfpFields[9];
                    rfaFields[13] = rfpFields[10];
                    rfaFields[14] = rfpFields[11];
                    rfaFields[15] = rfpFields[12];
                    rfaFields[16] = rfpFields[13];

                    XmlCustomFields xmlCustomFields = newCustomFields(delRfaData, 12, 17, rfaFields,
                            new KavKeyObj(document.getDokkavkeyi()));
                    xmlRasterField.addChild(xmlCustomFields);
                    getCommon().getPlaceholders().getContext().leaveScope(rfaScope);

                    // The key comes from the adjustment's own document, variant, page and field
                    // number, matching the keys built for live fields.
                    RfaKey2 key2 = new RfaKey2(delRfaData.getRfadokkeyi(), delRfaData.getRfakavkeyi(), delRfaData.getRfasnrs(), delRfaData.getRfarfns());

                    // An existing node under the same key takes precedence, so a live field from
                    // the layout is not shadowed by its deletion and one deletion is not emitted
                    // twice.
                    if( !rfaLookUp.containsKey(key2) )
                    {
                        xmlRasterFields.addChild(xmlRasterField);
                        rfaLookUp.put(key2, xmlRasterField);
                    }
                }
                xmlPage.addChild(xmlRasterFields);
            }
            // Scopes are left in reverse order of entry: per-page here, then the model scope after
            // the loop.
            getCommon().getPlaceholders().getContext().leaveScope(dpgScope);
            xmlPages.addChild(xmlPage);
        }
        getCommon().getPlaceholders().getContext().leaveScope(mScope);
        xmlDocument.addChild(xmlPages);
    }

    /**
     * Builds a Department node with its name and import name and, if any were grouped for this
     * department, its generic properties. A department that fails to load is logged and gets an
     * empty import name.
     */
    private XmlNodeMemory getDepartmentNode(MDepartment mDepartment) throws ComoException
    {
        XmlNodeMemory xmlDepartment = newXmlNodeMemory(Schema.Element.Department);
        xmlDepartment.addString(Schema.Attribute.Name, mDepartment.getName());

        DepKeyObj departmentKey = new DepKeyObj(mDepartment.getID());
        DepData depData = getCommon().getLoader().load(departmentKey);
        String importName = "";
        if( depData != null )
        {
            importName = depData.getDepinac();
        }
        else
        {
            logMissingData("Department", departmentKey.getDepkeyi(), 0);
        }
        xmlDepartment.addString(Schema.Attribute.ImportName, importName);

        List<PflData> properties = departmentProperties.get(departmentKey);
        if( properties != null )
        {
            XmlGenericProperties xmlProperties = newGenericProperties();
            xmlProperties.addGenericFields(properties);
            xmlDepartment.addChild(xmlProperties);
        }

        return xmlDepartment;
    }

    /**
     * Works in two passes. The first collects the variant-independent keys of all entries not
     * marked deleted. The second detaches each deleted entry whose key is in that set. If document
     * 100, page 4, field 2 is deleted in variant 1 but live in variant 2, the deleted node from
     * variant 1 is removed.
     */
    private void validateDeleteAttribute(Map<RfaKey2, XmlNodeMemory> lookUp)
    {
        Set<Object> invalidKeys = new HashSet<Object>();
        for( Map.Entry<RfaKey2, XmlNodeMemory> entry : lookUp.entrySet() )
        {
            // The Deleted attribute is compared as a string with the TRUE entity, so a missing
            // attribute counts as not deleted.
            if( !Schema.Entity.TRUE.toString().equals(entry.getValue().getAttribute(Schema.Attribute.Deleted)) )
            {
                Object key = newRasterFieldKey(entry);
                invalidKeys.add(key);
            }
        }

        for( Map.Entry<RfaKey2, XmlNodeMemory> entry : lookUp.entrySet() )
        {
            if( Schema.Entity.TRUE.toString().equals(entry.getValue().getAttribute(Schema.Attribute.Deleted)) )
            {
                Object key = newRasterFieldKey(entry);
                if( invalidKeys.contains(key) )
                {
                    entry.getValue().detach();
                }
            }
        }
    }

    /**
     * Builds the comparison key with the variant set to 0, so the same field in different variants
     * compares equal. In sears mode, the first custom field named as the block ID decides: a
     * non-empty value replaces the key with that string, and an empty value keeps the zero-variant
     * key.
     */
    private Object newRasterFieldKey(Map.Entry<RfaKey2, XmlNodeMemory> entry)
    {
        RfaKey2 key2 = entry.getKey();
        Object key = new RfaKey2(key2.getRfadokkeyi(), 0, key2.getRfasnrs(), key2.getRfarfns());
        if( sears )
        {
            int childCount = entry.getValue().numChildren();
            for( int i = 0; i < childCount; i++ )
            {
                XmlNodeMemory xNode = entry.getValue().getChild(i);
                if( xNode.getElement() == Schema.Element.CustomFields )
                {
                    int m = xNode.numChildren();
                    for( int j = 0; j < m; j++ )
                    {
                        XmlNodeMemory xCustomField = xNode.getChild(j);
                        if( "LAGO Block ID".equals(xCustomField.getAttribute(Schema.Attribute.Name)) )
                        {
                            String blockId = xCustomField.getAttribute(Schema.Attribute.Value);
                            if( !StringTools.isEmpty(blockId) )
                            {
                                key = blockId;
                            }
                            // Returns at the first block ID field found, even if its value is
                            // empty; later CustomFields children are not examined.
                            return key;
                        }
                    }
                }
            }
        }
        return key;
    }

    /**
     * Streams the Document element using the first variant's id and page span and the all-deleted
     * flag. Paginations are sorted on column 2, and each is written only when its folio loaded;
     * otherwise an error is logged. The variant nodes are written inside the element, and their
     * node count is returned.
     */
    private int writeDocument(List<DokData> documentVariants, boolean allDeleted, ListMap<Integer, PagKeyObj> paginations, Map<PavKeyObj, PavData> folios,
            XmlNodeMemoryVariants variants) throws IOException, ComoException
    {
        DokData baseDocument = documentVariants.get(0);
        getCommon().getWriter().openElement(Schema.Element.Document);
        getCommon().getWriter().addId(Schema.Attribute.Id, Schema.Id.DOC, baseDocument.getDokkeyi());
        getCommon().getWriter().addLong(Schema.Attribute.FirstPage, baseDocument.getDoksnei());
        getCommon().getWriter().addLong(Schema.Attribute.LastPage, baseDocument.getDoksnli());
        getCommon().getWriter().addBool(Schema.Attribute.Deleted, allDeleted);

        List<PagKeyObj> paginationKeys = paginations.get(baseDocument.getDokkeyi());
        if( paginationKeys.size() > 0 )
        {
            // The sorted copy on column 2 fixes the order of the Pagination elements.
            paginationKeys = DataSetComparator.sortCopyOf(paginationKeys, new int[]{2});

            getCommon().getWriter().openElement(Schema.Element.Paginations);
            for( PagData pagina : getCommon().getLoader().loadSorted(paginationKeys, PagData.class) )
            {
                PavData folio = folios.get(new PavKeyObj(pagina.getPagpavkeyi()));
                if( folio != null )
                {
                    getCommon().getWriter().openElement(Schema.Element.Pagination);
                    getCommon().getWriter().addString(Schema.Attribute.FolioVersion, folio.getPavbezc());
                    getCommon().getWriter().addString(Schema.Attribute.Prefix, pagina.getPagprec());
                    getCommon().getWriter().addString(Schema.Attribute.Suffix, pagina.getPagposc());
                    int firstPage = pagina.getPagpags();
                    if( pagina.getPagpags() == 0 )
                    {
                        // no explicit first page: use the document's first page
                        firstPage = baseDocument.getDoksnei();
                    }
                    getCommon().getWriter().addLong(Schema.Attribute.FirstPage, firstPage);
                    getCommon().getWriter().closeElement(Schema.Element.Pagination);
                }
                else
                {
                    getCommon().getLogger().error("Folio version missing for ID=" + pagina.getPagpavkeyi());
                }
            }
            getCommon().getWriter().closeElement(Schema.Element.Paginations);
        }
        // Variant nodes must be written before the Document element is closed, so they become its
        // children.
        int numNodes = writeVariants(variants);
        getCommon().getWriter().closeElement(Schema.Element.Document);
        return numNodes;
    }
}
