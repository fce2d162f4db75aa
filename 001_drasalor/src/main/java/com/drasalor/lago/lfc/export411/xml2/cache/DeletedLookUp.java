/*
 * Wraps the deleted objects reported by the filter and narrows them to what this export covers:
 * the worker's catalog variants and, when one is configured, the page range. The variant numbers
 * are collected once, when the instance is first built and stored on the worker. Each getter
 * builds a new lookup from the deleted objects on every call, so callers that want to reuse a
 * result must keep it. When products are configured, getDeletedArticles and getArticleAssignments
 * also read the Elements cache.
 */
package com.drasalor.lago.lfc.export411.xml2.cache;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.export411.xml2.delta.DeletedObjects;
import com.drasalor.lago.lfc.export411.xml2.util.XmlExportWorker;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDocument;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeletedLookUp implements ICacheObject {
	
	private final DeletedObjects delObj;
	private final PageRange pageRange;
	private final Set<Integer> variants;
	
	public static DeletedLookUp getInstance(XmlExportWorker worker) throws ComoException {
		DeletedLookUp lookUp = worker.<DeletedLookUp>getObject(DeletedLookUp.class);
		if (lookUp == null) {
			DeletedObjects delObj = worker.getFilter().getDeletedObjects();
			PageRange pageRange = worker.getConfig().getPageRange();
			Set<Integer> variants = new HashSet<>();
			// Only the numeric variant keys are kept, because the deleted records are compared by
			// their plain kav key values.
			for (Map.Entry<KavKeyObj, KavData> entry : worker.getCatalogVariants().entrySet()) {
				variants.add(entry.getKey().getKavkeyi());
			}
			lookUp = new DeletedLookUp(delObj, pageRange, variants);
			worker.putObject(lookUp);
		}
		return lookUp;
	}
	
	private DeletedLookUp(DeletedObjects delObj, PageRange pageRange, Set<Integer> variants) {
		this.delObj = delObj;
		this.pageRange = pageRange;
		this.variants = variants;
	}

	public ListMap<Integer, DokData> getDeletedDocuments() {
		ListMap<Integer, DokData> lookUp = new ListMap<>();
		for (DokData dokData : delObj.getDocuments()) {
			// A null page range applies no page limit. Otherwise pageRange.contains decides on the
			// document's two page values, and the document's variant must be one of the catalog
			// variants.
			if ((pageRange == null || pageRange.contains(dokData.getDoksnei(), dokData.getDoksnli()))
				&& variants.contains(dokData.getDokkavkeyi())) {
				lookUp.add(dokData.getDokkeyi(), dokData);
			}
		}
		return lookUp;
	}

	/**
	 * Gathers the keys of the raster fields present on every page of the layout document. It then
	 * returns the deleted adjustments that belong to the same document and variant and whose key
	 * is not among those fields. Adjustments for fields still on a page are left out.
	 */
	public List<RfaData> getDeletedRasterFields(DokData document, MDocument mDocument) {
		Set<RfaKeyObj> fields = new HashSet<>();
		int n = mDocument.getPageCount();
		for (int i=0; i<n; i++) {
			for (MRasterField mRasterField : mDocument.getRasterFields(i)) {
				RfaKeyObj rfaKey = new RfaKeyObj(mRasterField.getUniqueID(), document.getDokkavkeyi());
				fields.add(rfaKey);
			}
		}
		List<RfaData> lookUp = new ArrayList<>();
		for (RfaData rfaData : delObj.getRasterFieldAdjustments()) {
			if (rfaData.getRfadokkeyi() == document.getDokkeyi()
				&& rfaData.getRfakavkeyi() == document.getDokkavkeyi()	
				&& !fields.contains(rfaData.createKeyObj())) {
				lookUp.add(rfaData);
			}
		}
		return lookUp;
	}

	/**
	 * With products configured, a deleted article counts only if a deleted assignment links it to
	 * an exported product number. For example, if product 5 is exported, a deleted assignment
	 * (product 5, article 9) admits deleted article 9, while deleted article 10 with no such
	 * assignment is dropped. Without products, every deleted article of a covered variant is
	 * returned. The page range is not applied here.
	 */
	public ListMap<Integer, ArtData> getDeletedArticles(XmlExportWorker worker) throws ComoException {
		boolean products = worker.getConfig().isProducts();
		Set<Integer> aezLookUp = new HashSet<>();
		if (products) {
			Set<Integer> proKeys = new HashSet<>();
			for (ProKeyObj proKey : Elements.getElements(worker).getProducts()) {
				proKeys.add(proKey.getProkeyi());
			}
			for (AezData aezData : delObj.getArticleAssignments()) {
				if (proKeys.contains(aezData.getAezprokeyi())) {
					aezLookUp.add(aezData.getAezartkeyi());
				}
			}
		}
		ListMap<Integer, ArtData> lookUp = new ListMap<>();
		for (ArtData artData : delObj.getArticles()) {
			if (variants.contains(artData.getArtkavkeyi())
				&& (!products || aezLookUp.contains(artData.getArtkeyi()))) {
				lookUp.add(artData.getArtkeyi(), artData);
			}
		}
		return lookUp;
	}

	/**
	 * Same variant and page-range test as for documents, applied to deleted elements keyed by
	 * their element number.
	 */
	public ListMap<Integer, ProData> getDeletedProducts() {
		ListMap<Integer, ProData> lookUp = new ListMap<Integer, ProData>();
		for (ProData proData : delObj.getElements()) {
			if ((pageRange == null || pageRange.contains(proData.getProsnei(), proData.getProsnli()))
				&& variants.contains(proData.getProkavkeyi())) {
				lookUp.add(proData.getProkeyi(), proData);
			}
		}
		return lookUp;
	}

	/**
	 * Keys each deleted assignment of a covered variant by its element and variant. With products
	 * configured, the map is then narrowed through retainAll to the products held by Elements.
	 */
	public ListMap<ProKeyObj, AezData> getArticleAssignments(XmlExportWorker worker) throws ComoException {
		ListMap<ProKeyObj, AezData> lookUp = new ListMap<>();
		for (AezData aezData : delObj.getArticleAssignments()) {
			if (variants.contains(aezData.getAezkavkeyi())) {
				ProKeyObj proKey = new ProKeyObj(aezData.getAezprokeyi(), aezData.getAezkavkeyi());
				lookUp.put(proKey, aezData);
			}
		}
		if (worker.getConfig().isProducts()) {
			lookUp.retainAll(Elements.getElements(worker).getProducts());
		}
		return lookUp;
	}
	
}
