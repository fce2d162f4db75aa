/*
 * Exports the translation-marked components of one source document, of the text, FTBOX and LAO
 * types, as Component elements nested in Element elements (pro rows). export first selects marked
 * components and groups them by element. It then loads their blobs and element rows in batched IN
 * queries, writes each element, and passes each component's blob to a TradosWriter. The
 * TradosWriter exists only during an export call, so exportBlob and exportComponent work only when
 * called from inside export. Queries run sequentially on the shared SQLAccess.
 */
package com.drasalor.lago.lfc.export.translation2;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.xml.XmlWriter;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.export.trados.DefaultTradosDataProvider;
import com.drasalor.lago.lfc.export.trados.TradosWriter;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.ComponentTranslationStatusEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DocumentExporter {
	/**
	 * Data of one pro row: key, name from probezc, and page range from prosnei and prosnli.
	 */
	private static class ElementInfo {
		public ProKeyObj key;
		public String name;
		public int pageFrom;
		public int pageTo;
	}
	/**
	 * Filled in stages: key and komData in getMarkedComponents, then blob and variant in export
	 * just before exportComponent.
	 */
	private static class ComponentInfo {
		public KomKeyObj key;
		public KavKeyObj variant;
		public byte[] blob;
		public KomData komData;
	}

	/**
	 * Used when a component has no blob row. exportBlob skips zero-length blobs, so such a
	 * component is written as an empty Component element.
	 */
	private static final byte[] EMPTY_BLOB = new byte[0];
	private final SQLAccess sqlAcc;
	private final KtyKeyObj catalogTypeKey;
	/**
	 * Non-null only while export runs.
	 */
	private TradosWriter tradosWriter;

	public DocumentExporter(final SQLAccess sqlAcc, final KtyKeyObj catalogTypeKey) {
		this.sqlAcc = sqlAcc;
		this.catalogTypeKey = catalogTypeKey;
	}

	public Set<KomKeyObj> export(final XmlWriter xmlWriter,
			final DokKeyObj sourceDocumentKey,
			final KavKeyObj targetVariantKey) throws ComoException, IOException {

		// Built per call because it writes into the xmlWriter passed to this call.
		tradosWriter = 
				new TradosWriter(
						new DefaultTradosDataProvider(
								sqlAcc,
								LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc)),
						new PlaceholderDataProviderCursorFactory(sqlAcc),
						xmlWriter);

		// Grouped by element key; each list keeps the order of the sorted KomData array.
		final ListMap<ProKeyObj,ComponentInfo> elementComponents = 
				getMarkedComponents(sourceDocumentKey, targetVariantKey);

		// The set removes duplicate keys before they are split into IN clauses.
		final Set<KomKeyObj> componentKeys = new HashSet<KomKeyObj>();
		for(final ProKeyObj key : elementComponents.keySet()) {
			for(final ComponentInfo info : elementComponents.get(key)) {
				componentKeys.add(info.key);
			}
		}

		// Blob map keys are built from bloobjkeyi and blokavkeyi. A lookup therefore finds a blob
		// only when both the object key and the variant match.
		final Map<KomKeyObj,byte[]> blobs = getBlobs(componentKeys);
		// Ordering by prosnei and pronums applies within each IN batch; results of separate
		// batches are appended in batch order.
		final List<ElementInfo> elementInfos = getElementInfos(elementComponents.keySet());

		Set<KomKeyObj> exported = new HashSet<KomKeyObj>();
		// Every component is handed to the TradosWriter with the source document's variant.
		final KavKeyObj sourceVariant = new KavKeyObj(sourceDocumentKey.getDokkavkeyi());
		for(ElementInfo elementInfo : elementInfos) {
			openElement(xmlWriter, elementInfo);
			List<ComponentInfo> componentInfos = elementComponents.get(elementInfo.key);
			for(ComponentInfo componentInfo : componentInfos) {
				componentInfo.blob = blobs.get(componentInfo.key);

				// A missing blob is logged rather than thrown, so the export continues.
				if(componentInfo.blob == null) {
					Logger.APPLICATION.error("Component " + componentInfo.key + " has no BLOB.");
					componentInfo.blob = EMPTY_BLOB;
				}

				componentInfo.variant = sourceVariant;
				exportComponent(xmlWriter, componentInfo);
				exported.add(componentInfo.key);
			}
			closeElement(xmlWriter);
		}
		tradosWriter = null;
		return exported;
	}

	private static void closeElement(final XmlWriter xmlWriter) throws IOException {
		xmlWriter.endElement();
	}

	private static void openElement(final XmlWriter xmlWriter, final ElementInfo info) throws IOException {
		xmlWriter.startElement(Constants.XML_ELEMENT);
		xmlWriter.addAttribute(Constants.XML_ATTR_ID, String.valueOf(info.key.getProkeyi()));
		xmlWriter.addAttribute(Constants.XML_ATTR_NAME, info.name);
		xmlWriter.addAttribute(Constants.XML_ATTR_FIRST_PAGE, String.valueOf(info.pageFrom));
		xmlWriter.addAttribute(Constants.XML_ATTR_LAST_PAGE, String.valueOf(info.pageTo));
	}

	private void exportComponent(final XmlWriter xmlWriter, final ComponentInfo info) throws IOException, ComoException {
		xmlWriter.startElement(Constants.XML_COMPONENT);
		xmlWriter.addAttribute(Constants.XML_ATTR_ID, String.valueOf(info.key.getKomkeyi()));
		xmlWriter.addAttribute(Constants.XML_ATTR_NAME, info.komData.getKombezc());
		// Global is "TRUE" when the component key's komkavkeyi is 0; otherwise it is "FALSE".
		xmlWriter.addAttribute(Constants.XML_ATTR_GLOBAL, Boolean.toString(info.key.getKomkavkeyi() == 0).toUpperCase());
		exportBlob(info);
		xmlWriter.endElement();
	}

	private void exportBlob(final ComponentInfo info) throws ComoException, IOException {
		// Zero-length blobs, including EMPTY_BLOB, add no content inside the Component element.
		if(info.blob.length == 0) {
			return;
		}
		// The raw blob is loaded into a layout object, which the TradosWriter writes together with
		// the component data, variant and catalog type.
		final IxLayObj layObj = BlobFactory.getInstance().createLayoutObject();
		layObj.setContent(info.blob);
		tradosWriter.write(layObj, info.komData, info.variant, catalogTypeKey);
	}

	private ListMap<ProKeyObj,ComponentInfo> getMarkedComponents(
			final DokKeyObj sourceDocumentKey, 
			final KavKeyObj targetVariantKey) throws ComoException {

		// The source row must belong to an element of the document's variant whose page range
		// overlaps the document's pages. The row with the same komkeyi in the target variant
		// supplies the flags. Example: for document pages 10 to 20, an element on pages 18 to 25
		// qualifies, but one on pages 21 to 30 does not.
		sqlAcc.compile(
				// Get all components that are not global and that have a flag on them
				"SELECT dstCmp.komflgi, srcCmp.komkeyi FROM kom srcCmp, pro, dok, kom dstCmp WHERE"
						// join dstCmp with srcCmp
						+ " srcCmp.komkeyi = dstCmp.komkeyi AND dstCmp.komkavkeyi = :1"
						// only components of documents of the source document variant
						+ " AND srcCmp.komprokeyi = prokeyi AND srcCmp.komkavkeyi = prokavkeyi AND prokavkeyi = dokkavkeyi AND prosnli >= doksnei AND prosnei <= doksnli AND dokkeyi = :2 AND dokkavkeyi = :3"
						// only components of certain types
						+ " AND dstCmp.komtyps IN ( :4, :5, :6 )"
						// only components with flags
						+ " AND dstCmp.komflgi <> 0"
						);

		// Bind indexes are zero-based: index 0 fills :1, index 5 fills :6.
		sqlAcc.bind(0, targetVariantKey.getKavkeyi());
		sqlAcc.bind(1, sourceDocumentKey.getDokkeyi());
		sqlAcc.bind(2, sourceDocumentKey.getDokkavkeyi());
		sqlAcc.bind(3, ComponentTypeEnum.TYPE_TEXT.value);
		sqlAcc.bind(4, ComponentTypeEnum.TYPE_FTBOX.value);
		sqlAcc.bind(5, ComponentTypeEnum.TYPE_LAO.value);
		
		sqlAcc.execute();
		final List<KomKeyObj> keys = new ArrayList<KomKeyObj>();
		while(sqlAcc.fetch()) {

			int status = sqlAcc.getLongValue(0);
			// Only bits inside translationMask are compared. A komflgi with other bits set still
			// counts as Marked if its masked part equals Marked's value.
			status &= ComponentTranslationStatusEnum.translationMask;
			
			if(status == ComponentTranslationStatusEnum.Marked.value) {
				// The key uses the source document's variant, so the KomData loaded below is the
				// source version.
				keys.add(new KomKeyObj(sqlAcc.getLongValue(1), sourceDocumentKey.getDokkavkeyi()));
			}
		}
		final ListMap<ProKeyObj,ComponentInfo> result = new ListMap<ProKeyObj, ComponentInfo>();
		final DataSetLoader daoMgr = new DataSetLoader(sqlAcc);
		final KomData[] komDatas = daoMgr.loadAll(keys.toArray(new KomKeyObj[keys.size()]), KomData.class);
		// Components within each element keep the order produced by this comparator.
		Arrays.sort(komDatas, DataSetComparator.createComparator(new KomData(), 12));
		for (final KomData komData : komDatas) {
			final ComponentInfo info = new ComponentInfo();
			info.komData = komData;
			info.key = komData.createKeyObj();
			// The element key takes the source variant; getElementInfos queries pro rows with
			// these keys.
			final ProKeyObj proKey = new ProKeyObj(komData.getKomprokeyi(), sourceDocumentKey.getDokkavkeyi());
			result.add(proKey, info);
		}
		return result;
	}

	private List<ElementInfo> getElementInfos(final Set<ProKeyObj> elementKeys) throws ComoException {
		// SqlTools splits the keys into several IN clause strings, and each one runs as a separate
		// query.
		final String[] inClauses = SqlTools.getInClauses(elementKeys, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class));
		final List<ElementInfo> result = new ArrayList<ElementInfo>();
		for(final String inClause : inClauses) {
			sqlAcc.compile("SELECT prokeyi, prokavkeyi, probezc, prosnei, prosnli FROM pro WHERE ( prokeyi, prokavkeyi ) IN " + inClause + " ORDER BY prosnei, pronums");
			sqlAcc.execute();
			while(sqlAcc.fetch()) {
				final ElementInfo info = new ElementInfo();
				info.key = new ProKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1));
				info.name =sqlAcc.getStringValue(2);
				info.pageFrom = sqlAcc.getLongValue(3);
				info.pageTo = sqlAcc.getLongValue(4);
				result.add(info);
			}
		}
		return result;
	}

	private Map<KomKeyObj,byte[]> getBlobs(final Set<KomKeyObj> componentKeys) throws ComoException {
		final String[] inClauses = SqlTools.getInClauses(componentKeys, new SqlTools.DataSetKeyDescriptor(KomKeyObj.class));
		final HashMap<KomKeyObj, byte[]> result = new HashMap<KomKeyObj, byte[]>();
		for(final String inClause : inClauses) {
			// The blob type is bound after each compile, and only BLOB_KOMKOM rows are read.
			sqlAcc.compile("SELECT bloobjkeyi, blokavkeyi, bloblob FROM blo WHERE ( bloobjkeyi, blokavkeyi ) IN " + inClause + " AND blotyps = :1");
			sqlAcc.bind(0, BlobTypeEnum.BLOB_KOMKOM.value);
			sqlAcc.execute();
			while(sqlAcc.fetch()) {
				final KomKeyObj key = new KomKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1));
				final byte[] blob = sqlAcc.getBlobValue(2);
				// If two rows map to the same key, put keeps the later one.
				result.put(key, blob);
			}
		}
		return result;
	}
}
