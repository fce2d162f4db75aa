/*
 * Builds text style helpers for elements. The bold and italic font face names from the central
 * configuration and the catalog's default template key are read once, when the instance is first
 * built and stored on the worker. For each element it resolves a template from the element's
 * variant and page range, fetches that template's styles, and wraps the character and paragraph
 * styles as blob text styles. Template keys and style arrays are kept in two maps that grow as
 * elements are processed. The IxStoryUtils itself is built anew on every call.
 */
package com.drasalor.lago.lfc.export411.xml2.cache;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.blob.IxStoryUtils;
import com.drasalor.lago.lfc.blob.IxStyle;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;
import com.drasalor.lago.lfc.export411.xml2.util.XmlExportWorker;
import com.drasalor.lago.lfc.tools.TextStyleFilter;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.StlData;
import com.drasalor.lago.model.datasets.VgbKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentStyles implements ICacheObject {

	private final Map<KavKeyObj, Map<PageRange, VgbKeyObj>> pageLookUp;
	private final Map<VgbKeyObj, StlData[]> styleLookUp;
	
	private final List<String> boldNames;
	private final List<String> italicNames;
	private final VgbKeyObj defaultTemplateKey;
		
	public static DocumentStyles get(XmlExportWorker worker) throws ComoException {
		DocumentStyles ds = worker.<DocumentStyles>getObject(DocumentStyles.class);
		if (ds == null) {
			// The setting is a semicolon-separated list whose entries are trimmed, so "Bold; Black
			// " yields "Bold" and "Black". A missing or empty value leaves the list empty.
			String boldCfg = worker.getCentralConfig().getValue("LAGO", "Components", "BoldFontFaceNames");
			List<String> boldNames = new ArrayList<>();
			if (boldCfg != null && boldCfg.length()>0) {
				for (String boldName : boldCfg.split(";")) {
					boldNames.add(boldName.trim());
				}
			}
			String italicCfg = worker.getCentralConfig().getValue("LAGO", "Components", "ItalicFontFaceNames");
			List<String> italicNames = new ArrayList<>();
			if (italicCfg != null && italicCfg.length()>0) {
				for (String italicName : italicCfg.split(";")) {
					italicNames.add(italicName.trim());
				}
			}
			KatKeyObj catalogKey = worker.getConfig().getCatalog();
			// The catalog's template key becomes the fallback whenever the filter finds no
			// template for an element's page range.
			KatData catalog = (KatData) worker.getLoader().load(catalogKey);
			ds = new DocumentStyles(boldNames, italicNames, new VgbKeyObj(catalog.getKatvgbkeyi()));
			worker.putObject(ds);
		}
		return ds;
	}
	
	private DocumentStyles(List<String> boldNames, List<String> italicNames, VgbKeyObj defaultTemplateKey) {
		this.pageLookUp = new HashMap<>();
		this.styleLookUp = new HashMap<>();
		this.boldNames = boldNames;
		this.italicNames = italicNames;
		this.defaultTemplateKey = defaultTemplateKey;
	}
	
	public IxStoryUtils getStoryUtils(XmlExportWorker worker, ProData element) throws ComoException {
		KavKeyObj variantKey = new KavKeyObj(element.getProkavkeyi());
		// First cache level: for each variant, a map from page range to template key, created
		// empty the first time a variant is seen.
		Map<PageRange, VgbKeyObj> tplLookUp = pageLookUp.get(variantKey);
		if (tplLookUp == null) {
			tplLookUp = new HashMap<>();
			pageLookUp.put(variantKey, tplLookUp);
		}

		PageRange pageRange = new PageRange(element.getProsnei(), element.getProsnli());
		VgbKeyObj templateKey = tplLookUp.get(pageRange);
		// A null result from the filter is replaced by the catalog default before it is stored, so
		// the stored value is never null.
		if (templateKey == null) {
			templateKey = worker.getFilter().getDocumentTemplate(variantKey, pageRange.getFirstPage(), pageRange.getLastPage());
			if (templateKey == null) {
				templateKey = this.defaultTemplateKey;
			}
			tplLookUp.put(pageRange, templateKey);
		}
		
		// Styles are cached per template key. They are fetched with the variant type of the first
		// element that needs that template and reused for later elements of any variant.
		StlData[] styles = styleLookUp.get(templateKey);
		if (styles == null) {
			styles = worker.getFilter().getDocumentStyles(templateKey, worker.getVariantType(variantKey).createKeyObj());
			styleLookUp.put(templateKey, styles);
		}
		
		// New IxStyle objects are created from the stored style blobs on each call.
		// TextStyleFilter splits them into character styles and paragraph styles.
		BlobFactory factory = worker.getBlobFactory();
		
		List<IxStyle> charStyles = new ArrayList<>();
		for (StlData stlData : TextStyleFilter.filterCharStyles(styles)) {
			IxStyle style = factory.createTextStyle();
			style.setContent(stlData.getStlstlb());
			charStyles.add(style);
		}

		List<IxStyle> paraStyles = new ArrayList<>();
		for (StlData stlData : TextStyleFilter.filterParagrapghStyles(styles)) {
			IxStyle style = factory.createTextStyle();
			style.setContent(stlData.getStlstlb());
			paraStyles.add(style);
		}
		
		return new IxStoryUtils(charStyles, paraStyles, boldNames, italicNames);
	}

}
