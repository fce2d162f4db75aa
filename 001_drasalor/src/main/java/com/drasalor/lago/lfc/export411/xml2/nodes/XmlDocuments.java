/*
 * Writes the Documents element of a catalog XML export from the filtered document variant records.
 * doWriteContents resolves the configured catalog type. exportDocuments then streams the records,
 * opens one Document element per run of equal document keys, and buffers each variant node in an
 * XmlNodeMemoryVariants until the key changes or the stream ends. After that it writes documents
 * that exist only as deleted records. addPages builds page and raster-field nodes and records each
 * raster-field node in a shared map, which validateDeleteAttribute later prunes. The
 * departmentProperties field is filled before any page is built and is read by getDepartmentNode.
 */
package com.drasalor.lago.lfc.export411.xml2.nodes;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.export411.xml2.Schema.Attribute;
import com.drasalor.lago.lfc.export411.xml2.Schema.Element;
import com.drasalor.lago.lfc.export411.xml2.Schema.Entity;
import com.drasalor.lago.lfc.export411.xml2.Schema.Id;
import com.drasalor.lago.lfc.export411.xml2.XmlExportTask;
import com.drasalor.lago.lfc.export411.xml2.cache.DeletedLookUp;
import com.drasalor.lago.lfc.export411.xml2.util.ChunkLoader;
import com.drasalor.lago.lfc.export411.xml2.util.XmlCustomFields;
import com.drasalor.lago.lfc.export411.xml2.util.XmlNodeMemory;
import com.drasalor.lago.lfc.export411.xml2.util.XmlNodeMemoryVariants;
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
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class XmlDocuments extends XmlNodeDirect {

	/**
	 * Department property records grouped by department key, each list sorted. It is assigned at
	 * the start of exportDocuments, and getDepartmentNode dereferences it, so pages must not be
	 * built before that point.
	 */
	private Map<DepKeyObj, List<PflData>> departmentProperties;

	public XmlDocuments(XmlCatalog parent) {
		super(parent, Element.Documents);
	}

	@Override
	protected void doWriteContents() throws IOException, ComoException {
		// The catalog type is looked up through the filter's hierarchy. A null result means the
		// master record is missing, and then nothing is exported.
		CatalogType catalogType = getFilter().getCatalogHierarchy().getCatalogType(getConfig().getCatalogType());
		if (catalogType != null) {
			getMonitor().beginTask(XmlExportTask.DOCUMENTS.message);
			exportDocuments(catalogType);
			getMonitor().endTask();
		} else {
			// Logs the configured catalog type key and aborts the export without opening the task
			// monitor.
			logMissingData("Catalog type master", getConfig().getCatalogType().getKtykeyi(), 0);
			abortExport(null);
		}
	}

	private void exportDocuments(CatalogType catalogType) throws IOException, ComoException {

		/*
		 * Initialization of helper maps for document exports:
		 */

		// Fetch and sort all document keys:
		List<DokKeyObj> documentKeys = sort(getFilter().getDocuments(), 0, 1);
		// The grouping loop below relies on records with the same document key arriving one after
		// another. Scattered records would produce more than one Document element for the same
		// key.
		getLogger().log("Exporting " + documentKeys.size() + " document variants ...");
		getMonitor().setItemCount(documentKeys.size());
		// The loader fetches DokData in chunks for these keys. next() can yield null for a key
		// without data, and getLastKey then names that key.
		ChunkLoader<DokKeyObj, DokData> loader = newChunkLoader(documentKeys, DokData.class);

		// Fetch all paginations and folio versions helper maps:
		Map<PavKeyObj, PavData> folios = new HashMap<PavKeyObj, PavData>();
		// Paginations are grouped by document key. The folio map is first seeded with each
		// referenced folio key mapped to null, so each folio version is requested only once.
		ListMap<Integer, PagKeyObj> paginations = new ListMap<Integer, PagKeyObj>();
		for (PagKeyObj paginationKey : getFilter().getPaginations()) {
			paginations.add(paginationKey.getPagdokkeyi(), paginationKey);
			folios.put(new PavKeyObj(paginationKey.getPagpavkeyi()), null);
		}
		// Loaded folios replace their null placeholders. A key with no loaded record stays null,
		// and the pagination loop later logs it and skips that pagination.
		for (PavData folio : getLoader().loadAll(folios.keySet(), PavData.class)) {
			folios.put(folio.createKeyObj(), folio);
		}
		// Default folio version of the catalog:
		PavKeyObj defaultFolioKey = new PavKeyObj();
		KatData catalog = getPlaceholders().getContext().getKat();
		if (catalog != null) {
			defaultFolioKey.setPavkeyi(catalog.getKatpavkeyi());
		}
		
		// Fetch and sort all department property assignments:
		departmentProperties = new HashMap<DepKeyObj, List<PflData>>();
		// Each property record is filed under the department key taken from its object key,
		// creating the list on first use.
		for (PflData pflData : getFilter().getDepartmentProperties()) {
			DepKeyObj depKey = new DepKeyObj(pflData.getPflobjkeyi());
			List<PflData> pflList = departmentProperties.get(depKey);
			if (pflList == null) {
				pflList = new ArrayList<PflData>();
				departmentProperties.put(depKey, pflList);
			}
			pflList.add(pflData);
		}
		for (List<PflData> pflList : departmentProperties.values()) {
			// Sorting happens once here, so getDepartmentNode can hand the lists out in order for
			// every raster field that names the department.
			sortIntrinsic(pflList, 4);
		}

		/*
		 * Initialization of auxiliary helper classes:
		 */
		DeletedLookUp masterLookUp = DeletedLookUp.getInstance(this);
		// Deleted document variants grouped by document key. An entry is removed when its live
		// document is written, so whatever remains after the main loop is written as deleted-only
		// documents.
		ListMap<Integer, DokData> delLookUp = masterLookUp.getDeletedDocuments();
		// The reported count adds the size of the deleted lookup to the number of live variant
		// keys.
		getResult().setExportCountDocuments(documentKeys.size() + delLookUp.size());
		// Raster-field nodes of the current document across all its variants, keyed by RfaKey2. It
		// is cleared per document only when deletions are handled at raster-field level.
		Map<RfaKey2, XmlNodeMemory> rfaLookUp = new HashMap<RfaKey2, XmlNodeMemory>();
		// Equivalence rows for the current document. They are only fetched when variants are
		// merged, so otherwise this stays null and no extra keys are registered.
		DveData[] dveDataArray = null;
		// Holds the variant nodes of the open document until writeVariants emits them.
		XmlNodeMemoryVariants variants = new XmlNodeMemoryVariants(getConfig().isMergeVariants());
		
		
		/*
		 * Export documents:
		 */

		// Iterate over documents:
		int baseKey = 0;
		// Sums the writeVariants results. It is only reported when merging is enabled.
		int numNodes = 0;
		while (loader.hasNext()) {

			// Get filled document data:
			DokData document = loader.next();
			// A missing record is logged and skipped without touching baseKey, so the open
			// document stays open.
			if (document == null) {
				getLogger().error("Document data missing for key: " + loader.getLastKey());
				continue;
			}
			
			// New context?
			if (baseKey != document.getDokkeyi()) {
				// baseKey 0 means no Document is open yet, so the first record opens one without
				// closing anything. A real document key of 0 would be treated the same way.
				if (baseKey != 0) {
					// Removing the entry claims this document's deleted variants, so the final
					// loop does not write them again as a separate Document.
					List<DokData> delDataArr = delLookUp.remove(baseKey);
					// Either deleted variants join the buffer as variant nodes, or deleted raster
					// fields that a live variant still has are detached before writing.
					if (getConfig().isDelAtVarLevel()) {
						addDeletedVariants(variants, catalogType, delDataArr);
					} else {
						validateDeleteAttribute(rfaLookUp);
						rfaLookUp.clear();
					}
					// Buffered variant nodes must be written before the Document element is
					// closed, because they are its children.
					numNodes += writeVariants(variants);
					getWriter().closeElement(Element.Document);
				}
				getWriter().openElement(Element.Document);
				baseKey = document.getDokkeyi();
				// Id and page range come from the first record of the group. Later records of the
				// same document only add variant nodes.
				getWriter().addId(Attribute.Id, Id.DOC, baseKey);
				getWriter().addLong(Attribute.FirstPage, document.getDoksnei());
				getWriter().addLong(Attribute.LastPage, document.getDoksnli());
				getWriter().addBool(Attribute.Deleted, false);

				// Write paginations:
				List<PagKeyObj> paginationKeys = paginations.get(baseKey);
				// A page number of 0 in a pagination falls back to the document's first page. For
				// example, pagpags 0 with doksnei 5 writes FirstPage 5.
				if (paginationKeys.size() > 0) {
					paginationKeys = sort(paginationKeys, new int[]{2});
					getWriter().openElement(Element.Paginations);
					for (PagData pagina : getLoader().loadSorted(paginationKeys, PagData.class)) {
						PavData folio = folios.get(new PavKeyObj(pagina.getPagpavkeyi()));
						if (folio != null) {
							getWriter().openElement(Element.Pagination);
							getWriter().addString(Attribute.FolioVersion, folio.getPavbezc());
							getWriter().addString(Attribute.Prefix, pagina.getPagprec());
							getWriter().addString(Attribute.Suffix, pagina.getPagposc());
							int firstPage = pagina.getPagpags();
							if (pagina.getPagpags() == 0) {
								firstPage = document.getDoksnei();
							}
							getWriter().addLong(Attribute.FirstPage, firstPage);
							getWriter().closeElement(Element.Pagination);
						} else {
							// A pagination whose folio version could not be loaded is left out of
							// the Paginations element.
							getLogger().error("Folio version missing for ID=" + pagina.getPagpavkeyi());
						}
					}
					getWriter().closeElement(Element.Paginations);
				}
				if (getConfig().isMergeVariants()) {
					// getLastKey is the key of the record just returned, so the equivalences are
					// fetched once per document, from its first variant record.
					dveDataArray = getPlaceholders().getPlaceholderDataProvider().getDocumentEquivalences(loader.getLastKey(), DveLevelEnum.LEVEL_0.value);
				}
			}
			
			// Cancel request?
			if (getMonitor().isCanceled()) {
				// The check runs after a new Document may already have been opened. Breaking leads
				// to the commit block, which still writes the buffered variants and closes the
				// element.
				break;
			}

			// Export current document variant node:
			Scope dokScope = getPlaceholders().getContext().enterScope();
			getPlaceholders().getContext().setDok(document);
			KavData variant = getCatalogVariants().get(new KavKeyObj(document.getDokkavkeyi()));
			if (variant != null) {
				getPlaceholders().getContext().setKav(variant);
			}
			XmlNodeMemory xmlDocument = newDocumentVariant(catalogType, document);
			// The record's last-change date drives the diff attributes of the variant node.
			addDiffInfo(xmlDocument, document.getDokdlad());
			if (getConfig().isPages()) {
				// Pages are optional. addPages can also set Modified on the variant node when a
				// raster field changed or was removed.
				addPages(xmlDocument, document, rfaLookUp);
			}
			getPlaceholders().getContext().leaveScope(dokScope);
			// The node is buffered under its own variant key.
			variants.addElement(document.getDokkavkeyi(), xmlDocument);
			if (dveDataArray != null) {
				for (DveData dveData : dveDataArray) {
					// The same node is also registered under every equivalent variant key,
					// skipping rows that map a variant to itself. For example, a row with kav 3
					// and kve 7 stores the node for variant 3 under 7 as well.
					if (dveData.getDvekavkeyi() == document.getDokkavkeyi() && dveData.getDvekavkeyi() != dveData.getDvekvekeyi()) {
						variants.addElement(dveData.getDvekvekeyi(), xmlDocument);
					}
				}
			}
		}
		
		// Commit unsaved document:
		if (baseKey != 0) {
			// The loop ends without another key change, so the last open document is flushed here
			// exactly as in the loop. This also happens after a cancel.
			List<DokData> delDataArr = delLookUp.remove(baseKey);
			if (getConfig().isDelAtVarLevel()) {
				addDeletedVariants(variants, catalogType, delDataArr);
			} else {
				validateDeleteAttribute(rfaLookUp);
				rfaLookUp.clear();
			}
			numNodes += writeVariants(variants);
			getWriter().closeElement(Element.Document);
		}
		

		/*
		 * Write deleted documents:
		 */
		for (Entry<Integer, ListMap<Integer, DokData>.ListMapEntry> entry : delLookUp.entrySet()) {
			// These documents have no live record. The first deleted record supplies the page
			// range, and every record becomes a deleted variant node.
			List<DokData> delDataArr = entry.getValue().getView();
			DokData refData = delDataArr.get(0);
			getWriter().openElement(Element.Document);
			getWriter().addId(Attribute.Id, Id.DOC, entry.getKey());
			getWriter().addLong(Attribute.FirstPage, refData.getDoksnei());
			getWriter().addLong(Attribute.LastPage, refData.getDoksnli());
			getWriter().addBool(Attribute.Deleted, true);

			// Write document variant nodes:
			addDeletedVariants(variants, catalogType, delDataArr);
			numNodes += writeVariants(variants);

			// Close document node:
			getWriter().closeElement(Element.Document);
		}

		/*
		 * Document count:
		 */
		if (getConfig().isMergeVariants()) {
			getLogger().log("Documents merged to " + numNodes + " entries.");
		}
	}

	/**
	 * Each deleted record gets its own placeholder scope while its node is built. Modified and
	 * Deleted are set to true after newDocumentVariant has written Deleted false.
	 */
	private void addDeletedVariants(XmlNodeMemoryVariants variants, CatalogType catalogType, List<DokData> delDataArr) throws ComoException {
		for (DokData delData : delDataArr) {
			Scope delScope = getPlaceholders().getContext().enterScope();
			getPlaceholders().getContext().setDok(delData);
			XmlNodeMemory xmlDeleted = newDocumentVariant(catalogType, delData);
			getPlaceholders().getContext().leaveScope(delScope);
			xmlDeleted.addBool(Attribute.Modified, true);
			xmlDeleted.addBool(Attribute.Deleted, true);
			variants.addElement(delData.getDokkavkeyi(), xmlDeleted);
		}
	}

	/**
	 * Template name and page size come from the placeholder context's Vgb record when one is set,
	 * with sizes converted from fixed-point values. The custom-fields child is attached only when
	 * it has at least one child.
	 */
	private XmlNodeMemory newDocumentVariant(CatalogType catalogType, DokData document) throws ComoException {
		XmlNodeMemory xmlDocument = newXmlNodeMemory(Element.DocumentVariant);
		xmlDocument.addId(Attribute.VariantId, Id.KAV, document.getDokkavkeyi());
		xmlDocument.addString(Attribute.Info, document.getDokinfc());
		VgbData vgbData = getPlaceholders().getContext().getVgb();
		if (vgbData != null) {
			xmlDocument.addString(Attribute.TemplateDocument, vgbData.getVgbbezc());
			xmlDocument.addDouble(Attribute.PageWidth, Fixed.fixValue2Float(vgbData.getVgbpwii()));
			xmlDocument.addDouble(Attribute.PageHeight, Fixed.fixValue2Float(vgbData.getVgbphei()));
		}
		xmlDocument.addBool(Attribute.Deleted, false);
		
		XmlCustomFields customFields = newCustomFields(document, 14, 24, catalogType.getDocumentFields()
				.getFields(), new KavKeyObj(document.getDokkavkeyi()));
		if (customFields.numChildren() > 0) {
			xmlDocument.addChild(customFields);
		}
		return xmlDocument;
	}

	private void addPages(XmlNodeMemory xmlDocument, DokData document, Map<RfaKey2, XmlNodeMemory> rfaLookUp) throws ComoException {

		/*
		 * Pages node:
		 */
		XmlNodeMemory xmlPages = newXmlNodeMemory(Element.Pages);

		/*
		 * Page layout data:
		 */
		DokKeyObj documentKey = document.createKeyObj();
		MDocument mDocument = getFilter().getPageLayoutModel(documentKey);
		DeletedLookUp masterLookUp = DeletedLookUp.getInstance(this);
		// Fetched once per document variant and filtered page by page below, by matching the page
		// number with the page record.
		List<RfaData> deletedRasterFields = masterLookUp.getDeletedRasterFields(document, mDocument);

		// Iterate over pages:
		Scope mScope = getPlaceholders().getContext().enterScope();
		mScope.setPageLayoutModel(mDocument);
		int n = mDocument.getPageCount();
		for (int i = 0; i < n; i++) {
			
			MPage mPage = mDocument.getPage(i);
			XmlNodeMemory xmlPage = newXmlNodeMemory(Element.Page);
			// Pages are numbered from the document's first page. For example, doksnei 10 and i 2
			// give PageNumber 12.
			xmlPage.addLong(Attribute.PageNumber, document.getDoksnei() + i);
			
			// Get page layout model data:
			Scope dpgScope = getPlaceholders().getContext().enterScope();
			DpgData dpgData = getFilter().getDocumentPage(new DpgKeyObj(document.getDokkeyi(), document.getDokkavkeyi(), (short) i));
			if (dpgData != null) {
				getPlaceholders().getContext().setDpg(dpgData);
				XmlCustomFields xmlCustomFields = newCustomFields(dpgData, 21, 26, getFilter().getPageFields()
						.getFields(), new KavKeyObj(document.getDokkavkeyi()));
				xmlPage.addChild(xmlCustomFields);
			}
			MPageLayout mPageLayout = mPage.getLayout();
			// Raster fields are only built for pages with a page record, a non-zero layout key and
			// a layout model. This is why dpgData can be dereferenced freely below.
			if (dpgData != null && dpgData.getDpgraskeyi() != 0 && mPageLayout != null) {
				xmlPage.addString(Attribute.PageLayout, mPageLayout.getPageLayoutName());
				// Layout types outside these four cases leave PageLayoutType unset.
				switch (mPageLayout.getPageLayoutType()) {
				case RASTPAGE_TYPE_ANY:
					xmlPage.addEntity(Attribute.PageLayoutType, Entity.ANY);
					break;
				case RASTPAGE_TYPE_BOTH:
					xmlPage.addEntity(Attribute.PageLayoutType, Entity.DOUBLE);
					break;
				case RASTPAGE_TYPE_LEFT:
					xmlPage.addEntity(Attribute.PageLayoutType, Entity.L);
					break;
				case RASTPAGE_TYPE_RIGHT:
					xmlPage.addEntity(Attribute.PageLayoutType, Entity.R);
					break;
				default:
					// do nothing
				}

				// Resolve indices of raster fields by (minimal) mapping of underlying
				// element data:
				List<MElement> mAllElements = new ArrayList<MElement>();
				// Every element of the document becomes an MElement with a page range derived from
				// the element's and the document's page bounds. The assignments object then
				// resolves which elements sit on a given page and raster field.
				for (ProData element : getFilter().getElementsOfDocument(documentKey)) {
					PageRange pageRange = MElement.getPageRange(element.getProsnei(), element.getProsnli(), document.getDoksnei(), document.getDoksnli());
					MElement mElement = new MElement(element.createKeyObj(), element.getProrfns(), pageRange);
					mAllElements.add(mElement);
				}
				ElementRasterFieldsAssignments assignments = new ElementRasterFieldsAssignments(mDocument, mAllElements);

				// Iterate over single fields:
				XmlNodeMemory xmlRasterFields = newXmlNodeMemory(Element.RasterFields);
				// One page layout can cover several pages. pageIndex walks them, and the page
				// number used for element lookup is the page record's start plus pageIndex.
				int m = mPageLayout.getNumberOfPages();
				for (int pageIndex = 0; pageIndex < m; pageIndex++) {
					for (MRasterField rasterField : mPageLayout.getRasterFieldList(pageIndex)) {
						// A removed field is exported only when an adjustment exists with a
						// last-change date after the last export. Otherwise it has already been
						// reported and is skipped.
						if (rasterField.isRemovedField()) {
							RfaKeyObj rfaKey = new RfaKeyObj(rasterField.getUniqueID(), document.getDokkavkeyi());
							RfaData rfaData = getFilter().getAdjustment(rfaKey);
							Date timeOfLastExport = getFilter().getTimeOfLastExport();
							if (rfaData == null || !rfaData.getRfadlad().after(timeOfLastExport)) {
								continue;
							}
						}
						RafData rafData = null;
						// An element layout key of 0 means the field has no element layout. A
						// nonzero key that fails to load is logged, and its name and size are
						// omitted.
						if (rasterField.getEleLayoutKey() != 0) {
							RafKeyObj rafKey = new RafKeyObj(rasterField.getEleLayoutKey());
							rafData = (RafData) getLoader().load(rafKey);
							if (rafData == null) {
								logMissingData("Element layout", rasterField.getEleLayoutKey(), 0);
							}
						}
						XmlNodeMemory xmlRasterField = newXmlNodeMemory(Element.RasterField);

						// Prepare RasterFieldPage placeholder context:
						Scope rfpScope = getPlaceholders().getContext().enterScope();
						xmlRasterField.addLong(Attribute.RasterFieldNumber, rasterField.getRasterFieldNumber());
						// Without an adjustment, the default date is used for the diff check.
						Date timeOfLastExport = CMDate.getDefaultDate();
						int pageOffset = rasterField.getPageOffset();
						if (rasterField.isCustom()) {
							RfaKeyObj rfaKey = new RfaKeyObj(rasterField.getUniqueID(), document.getDokkavkeyi());
							RfaData rfaData = getFilter().getAdjustment(rfaKey);
							if (rfaData != null) {
								timeOfLastExport = rfaData.getRfadlad();
								getPlaceholders().getContext().setRfa(rfaData);
							}
							// Custom fields report their offset relative to the page record's
							// start page. For example, offset 5 with dpgsnrs 3 writes 2, while the
							// RfpData below keeps the raw 5.
							pageOffset -= dpgData.getDpgsnrs();
						}
						if (getConfig().isElementLayout()) {
							xmlRasterField.addLong(Attribute.PageOffset, pageOffset);
							if (rafData != null) {
								xmlRasterField.addString(Attribute.ElementLayout, rafData.getRafbezc());
							}
						}
						if (rasterField.isRemovedField()) {
							xmlRasterField.addBool(Attribute.Modified, true);
							xmlRasterField.addBool(Attribute.Deleted, true);
							// Any removed or changed raster field marks the whole variant node as
							// modified.
							xmlDocument.addBool(Attribute.Modified, true);
						} else {
							if (addDiffInfo(xmlRasterField, timeOfLastExport)) {
								xmlDocument.addBool(Attribute.Modified, true);
							}
							xmlRasterField.addBool(Attribute.Deleted, false);
						}

						// An RfpData is assembled from the layout model, so raster-field
						// placeholders and custom fields read it like a stored record. Coordinates
						// are converted back to fixed-point values.
						RfpData rfpData = new RfpData();
						rfpData.setRfpraskeyi(rasterField.getPageLayoutKey());
						rfpData.setRfprfns(rasterField.getRasterFieldNumber());
						rfpData.setRfprafkeyi(rasterField.getEleLayoutKey());
						if (rasterField.getDepartment() != null) {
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
						getPlaceholders().getContext().setRfp(rfpData);
						
						int pageNumber = dpgData.getDpgsnrs() + pageIndex;
						List<MElement> mElements = assignments.getElements(pageNumber, rasterField);
						ProData proData = null;
						// Only the first assigned element goes into the placeholder context, while
						// every assigned element is listed under ProductAssignments.
						if (mElements.size() > 0) {
							ProKeyObj proKey = mElements.get(0).getElementKey();
							proData = getFilter().getElement(proKey);
						}
						getPlaceholders().getContext().setPro(proData);

						// Add placeholder data of raster field:
						XmlCustomFields xmlCustomFields = newCustomFields(rfpData, 9, 14, getFilter()
								.getRasterFields().getFields(), new KavKeyObj(document.getDokkavkeyi()));
						xmlRasterField.addChild(xmlCustomFields);

						// Add departments:
						if (rasterField.hasDepartment()) {
							// The primary department is listed first, followed by any additional
							// ones.
							XmlNodeMemory xmlDepartments = newXmlNodeMemory(Element.Departments);
							xmlDepartments.addChild(getDepartmentNode(rasterField.getDepartment()));
							if (rasterField.hasAdditionalDepartments()) {
								for (MDepartment mDepartment : rasterField.getAdditionalDepartments()) {
									xmlDepartments.addChild(getDepartmentNode(mDepartment));
								}
							}
							xmlRasterField.addChild(xmlDepartments);
						}

						// Add product assignments:
						XmlNodeMemory xmlAssignments = newXmlNodeMemory(Element.ProductAssignments);
						for (MElement mElement : mElements) {
							XmlNodeMemory xmlAssignment = newXmlNodeMemory(Element.ProductAssignment);
							xmlAssignment.addId(Attribute.ProductId, Id.PRO, mElement.getElementKey().getProkeyi());
							xmlAssignments.addChild(xmlAssignment);
						}
						xmlRasterField.addChild(xmlAssignments);

						// Add boundaries:
						if (getConfig().isElementLayout()) {
							XmlNodeMemory xmlBounds = newXmlNodeMemory(Element.Bounds);
							xmlBounds.addDouble(Attribute.X, rasterField.getX());
							xmlBounds.addDouble(Attribute.Y, rasterField.getY());
							// For fields that are not custom, the element layout's stored size is
							// used in place of the field's own width and height.
							if (!rasterField.isCustom() && rafData != null) {
								xmlBounds.addDouble(Attribute.Width, Fixed.fixValue2Float(rafData.getRafbrei()));
								xmlBounds.addDouble(Attribute.Height, Fixed.fixValue2Float(rafData.getRafhoei()));
							} else {
								xmlBounds.addDouble(Attribute.Width, rasterField.getWidth());
								xmlBounds.addDouble(Attribute.Height, rasterField.getHeight());
							}
							xmlRasterField.addChild(xmlBounds);
						}
						xmlRasterFields.addChild(xmlRasterField);
						// Registered so validateDeleteAttribute can compare this field with nodes
						// of other variants, and so the deleted-field loop does not add a
						// duplicate.
						RfaKey2 key2 = rasterField.createRfaKey2(documentKey);
						rfaLookUp.put(key2, xmlRasterField);
						getPlaceholders().getContext().leaveScope(rfpScope);
					}
				}

				/*
				 * Deleted raster fields:
				 */
				for (RfaData delRfaData : deletedRasterFields) {
					// A deleted raster field belongs only to the page whose page record starts at
					// the field's page number.
					if (delRfaData.getRfasnrs() != dpgData.getDpgsnrs()) {
						continue;
					}
					XmlNodeMemory xmlRasterField = newXmlNodeMemory(Element.RasterField);
					xmlRasterField.addLong(Attribute.RasterFieldNumber, delRfaData.getRfarfns());
					xmlRasterField.addBool(Attribute.Modified, true);
					xmlRasterField.addBool(Attribute.Deleted, true);
					Scope rfaScope = getPlaceholders().getContext().enterScope();
					rfaScope.setRfa(delRfaData);
					
					MElement mElement = null;
					// If the assignments give no element, the fallback scans all elements for one
					// with the same field number whose page range contains the page. For example,
					// field 4 on page 6 matches an element numbered 4 that spans pages 5 to 8.
					List<MElement> mElements = assignments.getElements(delRfaData.getRfasnrs(), delRfaData.getRfarfns());
					if (mElements.size() > 0) {
						mElement = mElements.get(0);
					} else {
						for (MElement candidate : mAllElements) {
							if (candidate.getRasterFieldNumber() == delRfaData.getRfarfns()) {
								if (candidate.getLastPage() >= delRfaData.getRfasnrs() && candidate.getFirstPage() <= delRfaData.getRfasnrs()) {
									mElement = candidate;
									break;
								}
							}
						}
					}
					ProData proData = null;
					if (mElement != null) {
						ProKeyObj proKey = mElement.getElementKey();
						proData = getFilter().getElement(proKey);
					}
					getPlaceholders().getContext().setPro(proData);

					ILagoField[] rfpFields = getFilter().getRasterFields().getFields();
					// The array is sized and indexed like RfaData, with the five raster-field
					// definitions used at positions 9 to 13 for live fields placed at 12 to 16.
					// This lines them up with the 12 to 17 range passed below.
					ILagoField[] rfaFields = new ILagoField[RfaData.numRfaFields()];
					rfaFields[12] = rfpFields[9];
					rfaFields[13] = rfpFields[10];
					rfaFields[14] = rfpFields[11];
					rfaFields[15] = rfpFields[12];
					rfaFields[16] = rfpFields[13];
					
					XmlCustomFields xmlCustomFields = newCustomFields(delRfaData, 12, 17, rfaFields, new KavKeyObj(document.getDokkavkeyi()));
					xmlRasterField.addChild(xmlCustomFields);
					getPlaceholders().getContext().leaveScope(rfaScope);
					RfaKey2 key2 = new RfaKey2(delRfaData.getRfadokkeyi(), delRfaData.getRfakavkeyi(), delRfaData.getRfasnrs(), delRfaData.getRfarfns());
					// A deleted entry is only added when no node with the same key was recorded,
					// so a field that is still present is not listed twice.
					if (!rfaLookUp.containsKey(key2)) {
						xmlRasterFields.addChild(xmlRasterField);
						rfaLookUp.put(key2, xmlRasterField);
					}
				}
				
				xmlPage.addChild(xmlRasterFields);
			}

			// Add page data to document:
			getPlaceholders().getContext().leaveScope(dpgScope);
			xmlPages.addChild(xmlPage);
		}
		getPlaceholders().getContext().leaveScope(mScope);
		xmlDocument.addChild(xmlPages);
	}

	/**
	 * Builds one Department node. A department that cannot be loaded is logged and written with an
	 * empty import name, and properties are attached only when some were grouped for it.
	 */
	private XmlNodeMemory getDepartmentNode(MDepartment mDepartment) throws ComoException {
		XmlNodeMemory xmlDepartment = newXmlNodeMemory(Element.Department);
		xmlDepartment.addString(Attribute.Name, mDepartment.getName());
		DepKeyObj departmentKey = new DepKeyObj(mDepartment.getID());
		DepData depData = (DepData) getLoader().load(departmentKey);
		String importName = "";
		if (depData != null) {
			importName = depData.getDepinac();
		} else {
			logMissingData("Department", departmentKey.getDepkeyi(), 0);
		}
		xmlDepartment.addString(Attribute.ImportName, importName);

		// Add department properties:
		List<PflData> properties = departmentProperties.get(departmentKey);
		if (properties != null) {
			XmlCustomFields xmlProperties = newCustomFields();
			xmlProperties.addGenericFields(properties);
			xmlDepartment.addChild(xmlProperties);
		}
		return xmlDepartment;
	}

	/**
	 * In the first pass, the variant-independent key of every node not marked deleted is
	 * collected. In the second pass, each deleted node with such a key is detached. For example, a
	 * field deleted in variant 2 but still present in variant 5 on the same page and number is
	 * dropped.
	 */
	private void validateDeleteAttribute(Map<RfaKey2, XmlNodeMemory> lookUp) {
		Set<Object> invalidKeys = new HashSet<Object>();
		for (Entry<RfaKey2, XmlNodeMemory> entry : lookUp.entrySet()) {
			if (!Entity.TRUE.toString().equals(entry.getValue().getAttribute(Attribute.Deleted))) {
				Object key = newRasterFieldKey(entry);
				invalidKeys.add(key);
			}
		}
		for (Entry<RfaKey2, XmlNodeMemory> entry : lookUp.entrySet()) {
			if (Entity.TRUE.toString().equals(entry.getValue().getAttribute(Attribute.Deleted))) {
				Object key = newRasterFieldKey(entry);
				if (invalidKeys.contains(key)) {
					entry.getValue().detach();
				}
			}
		}
	}

	/**
	 * The variant component is zeroed, so nodes of different variants of the same document, page
	 * and field number meet in the set. This depends on RfaKey2's equality.
	 */
	private Object newRasterFieldKey(Entry<RfaKey2, XmlNodeMemory> entry) {
		RfaKey2 key2 = entry.getKey();
		return new RfaKey2(key2.getRfadokkeyi(), 0, key2.getRfasnrs(), key2.getRfarfns());
	}
}
