/*
 * Writes a translation-transfer XML stream for either one document or a whole catalog variant
 * pair, then marks the exported components as in translation. Both export methods start with
 * writeProlog, which reads the catalog and variant names, writes the header elements and leaves
 * Documents open. A document or catalog exporter then writes the body and returns the component
 * keys it wrote, and writeEpilog closes the outer elements. Only after the XML is complete does
 * updateTranslationStatus rewrite the component flags, using the same SQLAccess that every step
 * and both exporters share.
 */
package com.drasalor.lago.lfc.export.translation2;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.xml.XmlWriter;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.ComponentTranslationStatusEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TranslationExport {
	
	/**
	 * Shared by every query in this class and by the exporters; each step compiles, binds and
	 * fully fetches its statement before the next compile.
	 */
	private final SQLAccess sqlAcc;
	
	public TranslationExport(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}
	
	public void exportDocument(XmlWriter xmlWriter, 
							   int documentKey, 
							   KavKeyObj sourceVariantKey, 
							   KavKeyObj targetVariantKey) 
		throws ComoException, IOException
	{
		DokKeyObj source = new DokKeyObj(documentKey, sourceVariantKey.getKavkeyi());
		// Must run first: it opens TranslationTransfer, Catalog and Documents and supplies the
		// catalog type key the exporter needs.
		KtyKeyObj catalogTypeKey = writeProlog(xmlWriter, sourceVariantKey, targetVariantKey);
		// The Document element stays open so the exporter's output lands inside it;
		// writeDocumentEpilog closes it.
		writeDocumentProlog(xmlWriter, source);

		DocumentExporter exporter = new DocumentExporter(sqlAcc, catalogTypeKey);
		Set<KomKeyObj> exportResult = exporter.export(xmlWriter, source, targetVariantKey);
		writeDocumentEpilog(xmlWriter);
		writeEpilog(xmlWriter);
		// Flags are changed only after the whole XML was written, so an exception while writing
		// leaves them untouched.
		updateTranslationStatus(exportResult, sourceVariantKey, targetVariantKey);
	}
	
	private void writeDocumentProlog(XmlWriter xmlWriter, DokKeyObj source) 
		throws ComoException, IOException
	{
		sqlAcc.compile("SELECT doksnei, doksnli FROM dok WHERE dokkeyi = :1 AND dokkavkeyi = :2");
		sqlAcc.bind(0, source.getDokkeyi());
		sqlAcc.bind(1, source.getDokkavkeyi());
		sqlAcc.execute();
		// With no matching row both page attributes are written as 0; with several rows the last
		// fetched row wins.
		int doksnei = 0, doksnli = 0;
		while (sqlAcc.fetch()) {
			doksnei = sqlAcc.getLongValue(0);
			doksnli = sqlAcc.getLongValue(1);
		}
		xmlWriter.startElement("Document");
		xmlWriter.addAttribute("Id", String.valueOf(source.getDokkeyi()));
		xmlWriter.addAttribute("FirstPage", String.valueOf(doksnei));
		xmlWriter.addAttribute("LastPage", String.valueOf(doksnli));
	}
	
	private static void writeDocumentEpilog(XmlWriter xmlWriter) 
		throws IOException
	{
		xmlWriter.endElement(); // Document
	}
	
	public void exportCatalog(XmlWriter xmlWriter, 
							  KavKeyObj sourceVariantKey, 
							  KavKeyObj targetVariantKey) 
		throws ComoException, IOException
	{
		KtyKeyObj catalogTypeKey = writeProlog(xmlWriter, sourceVariantKey, targetVariantKey);
		CatalogExporter exporter = new CatalogExporter(sqlAcc);
		ListMap<DokKeyObj, KomKeyObj> exportResult = exporter.export(xmlWriter, sourceVariantKey, targetVariantKey, catalogTypeKey);
		writeEpilog(xmlWriter);
		
		// Flattens the per-document lists into one set, so a component listed under several
		// documents is updated once; null lists are skipped.
		Set<KomKeyObj> componentKeys = new HashSet<KomKeyObj>();
		for (DokKeyObj key : exportResult.keySet()) {
			List<KomKeyObj> components = exportResult.get(key);
			if (components != null) {
				componentKeys.addAll(components);
			}
		}
		updateTranslationStatus(componentKeys, sourceVariantKey, targetVariantKey);
	}
	
	private KtyKeyObj writeProlog(XmlWriter xmlWriter, KavKeyObj sourceVariantKey, KavKeyObj targetVariantKey) 
		throws IOException, ComoException
	{
		// Both variants in one catalog yield one row, variants in two catalogs yield two rows.
		sqlAcc.compile("SELECT katkeyi, katbezc, katktykeyi FROM kat WHERE katkeyi IN ( SELECT kavkatkeyi FROM kav WHERE kavkeyi IN ( :1, :2 ) )");
		sqlAcc.bind(0, sourceVariantKey.getKavkeyi());
		sqlAcc.bind(1, targetVariantKey.getKavkeyi());
		sqlAcc.execute();
		int katkeyi = 0; String katbezc = null; KtyKeyObj catalogTypeKey = new KtyKeyObj();
		while (sqlAcc.fetch()) {
			// A second row means a second catalog, which is rejected. With no row at all, Id is
			// written as 0 and Name as the text "null".
			if (katkeyi != 0 || katbezc != null) {
				throw new IllegalArgumentException("Source and target variant must not belong to different catalogs.");
			}
			katkeyi = sqlAcc.getLongValue(0);
			katbezc = sqlAcc.getStringValue(1);
			catalogTypeKey.setKtykeyi(sqlAcc.getLongValue(2));
		}
		
		// Fetches both variant names in one query and assigns them by key; if source and target
		// are the same key, both names come from that one row.
		sqlAcc.compile("SELECT kavkeyi, kvtbezc FROM kvt JOIN kav ON kvtkeyi = kavkvtkeyi WHERE kavkeyi IN ( :1, :2 )");
		sqlAcc.bind(0, sourceVariantKey.getKavkeyi());
		sqlAcc.bind(1, targetVariantKey.getKavkeyi());
		sqlAcc.execute();
		String sourceName = null;
		String targetName = null;
		while (sqlAcc.fetch()) {
			int key = sqlAcc.getLongValue(0);
			String name = sqlAcc.getStringValue(1);
			if (key == sourceVariantKey.getKavkeyi()) {
				sourceName = name;
			}
			if (key == targetVariantKey.getKavkeyi()) {
				targetName = name;
			}
		}
		
		xmlWriter.addDtdHeading("TranslationTransfer", "translationtransfer.dtd");
		xmlWriter.startElement("TranslationTransfer");
		xmlWriter.addAttribute("xmlns:aic", "http://ns.adobe.com/AdobeInCopy/2.0/"); 
		xmlWriter.startElement("Catalog");
		xmlWriter.addAttribute("Id", String.valueOf(katkeyi));
		xmlWriter.addAttribute("Name", String.valueOf(katbezc));
		xmlWriter.startElement("Source");
		xmlWriter.addAttribute("VariantId", String.valueOf(sourceVariantKey.getKavkeyi()));
		xmlWriter.addAttribute("Name", String.valueOf(sourceName));
		xmlWriter.endElement(); // Source
		xmlWriter.startElement("Target");
		xmlWriter.addAttribute("VariantId", String.valueOf(targetVariantKey.getKavkeyi()));
		xmlWriter.addAttribute("Name", String.valueOf(targetName));
		xmlWriter.endElement(); // Target
		// Documents, Catalog and TranslationTransfer remain open, so every call must be paired
		// with writeEpilog.
		xmlWriter.startElement("Documents");
		
		return catalogTypeKey;
	}
	
	private static void writeEpilog(XmlWriter xmlWriter) 
		throws IOException
	{
		xmlWriter.endElement(); // Documents
		xmlWriter.endElement(); // Catalog
		xmlWriter.endElement(); // TranslationTransfer
	}
	
	private void updateTranslationStatus(Set<KomKeyObj> componentKeys, KavKeyObj sourceVariant, KavKeyObj targetVariant) 
		throws ComoException 
	{
		List<ComponentInfo> toBeUpdated = new ArrayList<ComponentInfo>();
		
		// Returns one row per variant of the given component id, limited to the three bound
		// component types and to rows with nonzero flags and variant.
		sqlAcc.compile(
				"SELECT komflgi, komkavkeyi, komkeyi"
			+	" FROM kom"
			+	" WHERE komkeyi = :1"
			+	" AND komtyps IN ( :2, :3, :4 )"
			+	" AND komflgi <> 0"
			+	" AND komkavkeyi <> 0");
		// The type parameters are bound once outside the loop and reused for each execution; only
		// the component id changes per iteration.
		sqlAcc.bind(1, ComponentTypeEnum.TYPE_TEXT.value);
		sqlAcc.bind(2, ComponentTypeEnum.TYPE_FTBOX.value);
		sqlAcc.bind(3, ComponentTypeEnum.TYPE_LAO.value);

		for (KomKeyObj componentKey : componentKeys) {
			sqlAcc.bind(0, componentKey.getKomkeyi());
			sqlAcc.execute();
			ComponentInfo sourceCmp = null;
			boolean updateSource = true;
			
			while (sqlAcc.fetch()) {
				int komflgi = sqlAcc.getLongValue(0);
				// Only the translation-status bits of the flag word are compared; other bits are
				// ignored here.
				int status = komflgi & ComponentTranslationStatusEnum.translationMask;
				int variant = sqlAcc.getLongValue(1);
				// a component still marked in some other variant keeps the source status unchanged
				if (variant == sourceVariant.getKavkeyi() || variant == targetVariant.getKavkeyi() || status != ComponentTranslationStatusEnum.Marked.value) {
					ComponentInfo info = new ComponentInfo();
					info.key = new KomKeyObj(sqlAcc.getLongValue(2), variant);
					info.komflgi = komflgi;
					// A target row is queued at once, while the source row is held until every
					// variant's row has been seen.
					if (variant == targetVariant.getKavkeyi()) {
						toBeUpdated.add(info);
					} else if (variant == sourceVariant.getKavkeyi()) {
						sourceCmp = info;
					}
				} else {
					updateSource = false;
				}
			}
			
			// Example: rows for source, target and a third variant whose status is Marked set
			// updateSource to false, so only the target row is updated.
			if (updateSource && sourceCmp != null) {
				toBeUpdated.add(sourceCmp);
			}
		}
		if (toBeUpdated.size() > 0) {
			sqlAcc.compile(
					"UPDATE kom SET komflgi = :3 WHERE komkeyi = :1 AND komkavkeyi = :2");
			for (ComponentInfo info : toBeUpdated) {
				sqlAcc.bind(0, info.key.getKomkeyi());
				sqlAcc.bind(1, info.key.getKomkavkeyi());
				// Clears all translation-status bits and then sets InTranslation, keeping every
				// other flag bit as read.
				info.komflgi = FlagTools.removeFlag(info.komflgi, ComponentTranslationStatusEnum.translationMask);
				info.komflgi = FlagTools.setFlag(info.komflgi, ComponentTranslationStatusEnum.InTranslation.value);
				sqlAcc.bind(2, info.komflgi);
				sqlAcc.execute();
			}
		}
	}
}
