/*
 * Writes one XML Document element per document of a catalog variant, carrying its id and its first
 * and last page. A single DocumentExporter fills each Document with elements and components.
 * getDocumentInfos reads the document rows, sorted by start and end page. The component keys
 * written for each document are collected and returned grouped under that document's key. All
 * statements run one after another on the shared SQLAccess.
 */
package com.drasalor.lago.lfc.export.translation2;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.xml.XmlWriter;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CatalogExporter {
	
	/**
	 * Document key plus page range; pageFrom and pageTo come from the doksnei and doksnli columns.
	 */
	private static class DocumentInfo {
		public DokKeyObj key;
		public int pageFrom;
		public int pageTo;
	}

	private final SQLAccess sqlAcc;

	public CatalogExporter(final SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	/**
	 * @return The exported components grouped by document
	 */
	public ListMap<DokKeyObj,KomKeyObj> export(final XmlWriter xmlWriter,
											   final KavKeyObj catalogVariantKey,
											   final KavKeyObj targetVariantKey,
											   final KtyKeyObj catalogTypeKey) throws ComoException, IOException {

		// The full document list is read before the loop, so the rows are already held when
		// DocumentExporter later compiles its own statements on the same sqlAcc.
		final List<CatalogExporter.DocumentInfo> documentInfos = getDocumentInfos(catalogVariantKey);
		// One exporter serves every document; it creates a fresh TradosWriter on each export call.
		final DocumentExporter exporter = new DocumentExporter(sqlAcc, catalogTypeKey);
		final ListMap<DokKeyObj,KomKeyObj> exported = new ListMap<DokKeyObj, KomKeyObj>();
		for(final DocumentInfo info : documentInfos) {
			xmlWriter.startElement(Constants.XML_DOCUMENT);
			xmlWriter.addAttribute(Constants.XML_ATTR_ID, String.valueOf(info.key.getDokkeyi()));
			xmlWriter.addAttribute(Constants.XML_ATTR_FIRST_PAGE, String.valueOf(info.pageFrom));
			xmlWriter.addAttribute(Constants.XML_ATTR_LAST_PAGE, String.valueOf(info.pageTo));
			// The Document element is still open here, so everything the exporter writes nests
			// inside it until endElement closes it below.
			final Set<KomKeyObj> components = exporter.export(xmlWriter, info.key, targetVariantKey);
			for(final KomKeyObj componentKey : components) {
				// A document whose export returns no components adds nothing to the map, though
				// its empty Document element is still written.
				exported.add(info.key, componentKey);
			}
			xmlWriter.endElement();
		}
		return exported;
	}

	private List<DocumentInfo> getDocumentInfos(final KavKeyObj variantKey) throws ComoException {
		// UNION drops duplicate rows. The second branch reports dvekvekeyi as the variant column,
		// so replacing documents get a key under the requested variant. Both placeholders are :1
		// and are filled by the single bind at index 0.
		sqlAcc.compile(
				// Documents of variant
				"SELECT dokkeyi, dokkavkeyi, doksnei, doksnli FROM dok WHERE"
				+ " dokkavkeyi = :1"
				// Documents that replace documents of the source variant
				+ " UNION SELECT dokkeyi, dvekvekeyi, doksnei, doksnli FROM dok JOIN dve ON dokkeyi = dvedokkeyi WHERE dvelvls = 0 AND dvekvekeyi = :1"
				+ " ORDER BY doksnei, doksnli"
				);
		sqlAcc.bind(0, variantKey.getKavkeyi());
		sqlAcc.execute();
		final List<DocumentInfo> result = new ArrayList<CatalogExporter.DocumentInfo>();
		while(sqlAcc.fetch()) {
			final DocumentInfo info = new DocumentInfo();
			info.key = new DokKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1));
			info.pageFrom = sqlAcc.getLongValue(2);
			info.pageTo = sqlAcc.getLongValue(3);
			result.add(info);
		}
		return result;
	}

}
