/*
 * Fills a separate POS project with copies of selected elements, plus the documents, POS rows and
 * auto jobs built for them. generateContent opens one SQLAccess for the whole run and passes it
 * through four steps in order. filterOutExisting keeps only element and POSData pairs that still
 * lack a document. createPosProject finds or creates the flagged project and maps source variants
 * to target variants, copyElements copies the pending elements into them, and generateDocs builds
 * the output per pair. Results are gathered in a ChangeLog keyed by source element.
 */
package com.drasalor.lago.lfc.pos;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.automatjobs.AutoJobsCreator;
import com.drasalor.lago.lfc.catalog.CatalogInserter;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.copy.BidirectionalMap2;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.document.DocumentTools;
import com.drasalor.lago.lfc.document.pagegeneration2.dataprovider.PageGenerationDataProvider;
import com.drasalor.lago.lfc.document.pagegeneration2.generator.Generator;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.SortDataProvider;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.element.copy.ElementChangeLog;
import com.drasalor.lago.lfc.element.copy.ElementCopier;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.tools.ArticleInfoAccessor;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.lfc.tools.DocTemplateInfoAccessor;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AquKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.PosData;
import com.drasalor.lago.model.datasets.PosKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.views.pim.element.IGeneratePOSContentDataProvider.POSData;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class POSContentGenerator {

	private static final String POS_SUFFIX = "_POS";

	private final CMCursorFactory cursorFactory;
	private final KtyKeyObj ktyKey;
	private final KatKeyObj katKey;
	private final Locale locale;

	/**
	 * Filled lazily by getRasData and never cleared, so a RAS row read once is reused for the life
	 * of this generator, across generateContent calls.
	 */
	private final Map<RasKeyObj, RasData> rasCache = new HashMap<>();

	public POSContentGenerator(CMCursorFactory cursorFactory, KtyKeyObj ktyKey, KatKeyObj katKey, Locale locale) {
		this.cursorFactory = cursorFactory;
		this.ktyKey = ktyKey;
		this.katKey = katKey;
		this.locale = locale;
	}

	/**
	 * Records, per source element key, the document, auto job and POS keys created for it; as an
	 * inner class each instance is tied to an enclosing generator.
	 */
	public class ChangeLog {

		private final ListMap<ProKeyObj, DokKeyObj> documentMap = new ListMap<>();
		private final ListMap<ProKeyObj, AquKeyObj> autoJobMap = new ListMap<>();
		private final ListMap<ProKeyObj, PosKeyObj> posMap = new ListMap<>();

		public void addAll(ChangeLog other) {
			documentMap.addAll(other.documentMap);
			autoJobMap.addAll(other.autoJobMap);
			posMap.addAll(other.posMap);
		}

		public void addDocument(ProKeyObj proKey, DokKeyObj dokKey) {
			documentMap.put(proKey, dokKey);
		}

		public void addAutoJob(ProKeyObj proKey, AquKeyObj aquKey) {
			autoJobMap.put(proKey, aquKey);
		}

		public void addPos(ProKeyObj proKey, PosKeyObj posKey) {
			posMap.put(proKey, posKey);
		}

		public ListMap<ProKeyObj, DokKeyObj> getDocumentMap() {
			return documentMap;
		}

		public ListMap<ProKeyObj, AquKeyObj> getAutoJobMap() {
			return autoJobMap;
		}

		public ListMap<ProKeyObj, PosKeyObj> getPosMap() {
			return posMap;
		}

	}

	/**
	 * Any failure, including one inside a helper, is logged and rethrown as ComoRuntimeException,
	 * and the SQLAccess is closed by try-with-resources either way. When nothing is pending, an
	 * empty log is returned before any project is created or element copied.
	 */
	public ChangeLog generateContent(AbpKeyObj abpKey, JseKeyObj jseKey, List<ProKeyObj> proKeys,
			Set<KavKeyObj> kavKeys, List<POSData> posDataList, boolean copyComponents) {
		ChangeLog result = new ChangeLog();
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {

			// Filter to only consider articles that are from the selected project
			List<ProKeyObj> sourceProKeys = proKeys.stream()
					.filter(proKey -> kavKeys.contains(new KavKeyObj(proKey.getProkavkeyi()))).toList();
			ListMap<ProKeyObj, POSData> posElements = filterOutExisting(posDataList, sqlAccess, sourceProKeys);
			if (posElements.isEmpty()) {
				// Nothing to do, all POS documents and children exist
				return result;
			}

			// Create POS project, if necessary
			Map<KavKeyObj, KavKeyObj> variantMap = createPosProject(sqlAccess);

			// Copy elements into the POS project
			Map<ProKeyObj, ProKeyObj> elementMap = copyElements(copyComponents, sqlAccess,
					posElements, variantMap);

			// Generate documents and children
			result.addAll(generateDocs(sqlAccess, abpKey, jseKey, posElements,
					elementMap));

		} catch (Exception e) {
			Logger.APPLICATION.error("Error generating POS content", e);
			throw new ComoRuntimeException("Error generating POS content", e);
		}
		return result;
	}

	/**
	 * Copies every element that still has pending POSData into the target variants mapped from the
	 * elements' own variants, deduplicated by distinct. The copier's new-key map is inverted into
	 * the returned map, which generateDocs looks up by source element key.
	 */
	private Map<ProKeyObj, ProKeyObj> copyElements(boolean copyComponents, SQLAccess sqlAccess,
			ListMap<ProKeyObj, POSData> posElements,
			Map<KavKeyObj, KavKeyObj> variantMap) throws ComoException {
		Map<ProKeyObj, ProKeyObj> result = new HashMap<>();
		IMasterDataAccessor masterDataAccessor = LagoContext.getMasterAccessor().getMasterDataAccessor();
		CatalogInfoAccessor variantInfo = new CatalogInfoAccessor(sqlAccess);
		ArticleInfoAccessor articleInfo = new ArticleInfoAccessor(sqlAccess, variantInfo);
		DocTemplateInfoAccessor docTemplateInfo = new DocTemplateInfoAccessor(sqlAccess);
		ProKeyObj[] posProKeys = posElements.keySet().toArray(new ProKeyObj[0]);
		// Map source KavKeys (element variants) to target KavKeys
		KavKeyObj[] targetKavKeys = Arrays.stream(posProKeys).map(ProKeyObj::getProkavkeyi).map(KavKeyObj::new)
				.map(variantMap::get).distinct().toArray(KavKeyObj[]::new);
		ElementCopier elementCopier = new ElementCopier(sqlAccess, masterDataAccessor, variantInfo, articleInfo,
				docTemplateInfo);
		ElementCopySettings elementCopySettings = new ElementCopySettings(CopyMode.STRAIGHT);
		elementCopySettings.copyComponents = copyComponents;
		ElementChangeLog elementChangeLog = elementCopier.copy(posProKeys, targetKavKeys, elementCopySettings);
		BidirectionalMap2<ProKeyObj, ProKeyObj> elementKeyMap = elementChangeLog.getNewProKeys();
		// Invert the map
		for (Map.Entry<ProKeyObj, ProKeyObj> entry : elementKeyMap.entrySet()) {
			result.put(entry.getValue(), entry.getKey());
		}
		return result;
	}

	/**
	 * computeIfAbsent stores nothing when the loader throws, so a failed read is retried on the
	 * next call; the checked ComoException is wrapped because the mapping function cannot throw
	 * it.
	 */
	private RasData getRasData(SQLAccess sqlAccess, RasKeyObj rasKey) {
		return rasCache.computeIfAbsent(rasKey, k -> {
			try {
				return DataSetTools.getRow(sqlAccess, rasKey);
			} catch (ComoException e) {
				throw new ComoRuntimeException("Error retrieving RAS data for key: " + rasKey, e);
			}
		});
	}

	/**
	 * Runs once per element and per pending POSData of that element: generates documents for the
	 * copied element, inserts one POS row, and creates one auto job for each newly generated
	 * document, all recorded under the source element key.
	 */
	private ChangeLog generateDocs(SQLAccess sqlAccess, AbpKeyObj abpKey, JseKeyObj jseKey,
			ListMap<ProKeyObj, POSData> posElements, Map<ProKeyObj, ProKeyObj> elementMap) throws ComoException {
		ChangeLog result = new ChangeLog();
		IMasterDataAccessor masterDataAccessor = LagoContext.getMasterAccessor().getMasterDataAccessor();
		PageGenerationDataProvider pageGenerationDataProvider = new PageGenerationDataProvider(sqlAccess);
		SortDataProvider sortDataProvider = new SortDataProvider(sqlAccess);
		LFSClient lfsClient = LagoContext.getMasterAccessor().getLFSClient();
		Generator generator = new Generator(masterDataAccessor, sqlAccess, lfsClient,
				pageGenerationDataProvider, sortDataProvider, locale);
		POSCreator posCreator = new POSCreator(sqlAccess);
		String userName = LagoContext.getMasterAccessor().getUserName();
		for (Map.Entry<ProKeyObj, ListMap<ProKeyObj, POSData>.ListMapEntry> posEntry : posElements.entrySet()) {
			for (POSData viewData : posEntry.getValue().getView()) {
				ProKeyObj copyProKey = elementMap.get(posEntry.getKey());
				RasData rasData = getRasData(sqlAccess, viewData.rasKey());
				int pagesProDoc = rasData.getRasszls();
				// First page is placed behind the last page of the project
				int firstPage = DocumentTools.getLastPageNumber(sqlAccess, katKey) + 1;
				// Worked example: last page 9 gives 10, which is even, so the start becomes 11;
				// last page 10 gives 11, which is odd, so the start becomes 14.
				firstPage = (firstPage & 1) == 0 ? firstPage + 1 : firstPage + 3;
				// The generator receives only the one copied element, together with this POSData's
				// RAS, template and MPG keys and the page count and start page computed above.
				SynchronizeChangeLog synchronizeChangeLog = generator.generateDocs(userName, "PIM",
						Collections.emptyList(), new ProKeyObj[] { copyProKey }, viewData.rasKey(),
						viewData.vgbKey(), abpKey, viewData.mpgKey(), pagesProDoc, firstPage, true, true, true, false, false);
				// The POS row is stored for the copied element, yet the log records its key under
				// the source element key.
				PosData posData = posCreator.create(copyProKey, viewData.vgbKey(), viewData.mpgKey(), viewData.rasKey(),
						userName);
				result.addPos(posEntry.getKey(), posData.createKeyObj());
				AutoJobsCreator autoJobsCreato = new AutoJobsCreator(sqlAccess);
				// Each new document is read back to get its variant and dva keys, which together
				// with jseKey and the new POS key define its auto job.
				for (DokKeyObj dokKey : synchronizeChangeLog.getNewDocKeys()) {
					result.addDocument(posEntry.getKey(), dokKey);
					DokData dokData = DataSetTools.getRow(sqlAccess, dokKey);
					KavKeyObj kavKey = new KavKeyObj(dokData.getDokkavkeyi());
					DvaKeyObj dvaKey = new DvaKeyObj(dokData.getDokdvakeyi());
					AquKeyObj aquKey = autoJobsCreato.newGeneratePosContent(dvaKey, kavKey, jseKey,
							posData.createKeyObj(), userName);
					result.addAutoJob(posEntry.getKey(), aquKey);
				}
			}
		}
		return result;
	}

	/**
	 * Reuses the first project returned by POSLoader.getProjects or, when there is none, clones
	 * the current project and all its variants and inserts the clones. Either way the result maps
	 * each source variant key to a target variant key.
	 */
	private Map<KavKeyObj, KavKeyObj> createPosProject(SQLAccess sqlAccess) throws ComoException {
		POSLoader posLoader = new POSLoader(sqlAccess);
		List<KatKeyObj> posKatKeys = posLoader.getProjects(ktyKey);
		if (posKatKeys.isEmpty()) {
			// Create new project
			KatData katData = DataSetTools.getRow(sqlAccess, katKey);
			// A zero key means no default is set, so an empty PavData or KavData is used in its
			// place and its fields feed the insert.
			PavData defPavData = katData.getKatpavkeyi() != 0
					? DataSetTools.getRow(sqlAccess, new PavKeyObj(katData.getKatpavkeyi()))
					: new PavData();
			KavData defKavData = katData.getKatkavkeyi() != 0
					? DataSetTools.getRow(sqlAccess, new KavKeyObj(katData.getKatkavkeyi()))
					: new KavData();

			KavData[] sourceKavDatas = CatalogVariantLoader.getAllKavs(sqlAccess, katKey);
			KavData[] targetKavDatas = Arrays.stream(sourceKavDatas).map(KavData::new).toArray(KavData[]::new);

			// The cloned project row keeps every source field except the key, which is zeroed, the
			// name, which gets the _POS suffix, katinac, which is emptied, and the flag.
			katData.setKatkeyi(0);
			katData.setKatbezc(katData.getKatbezc() + POS_SUFFIX);
			katData.setKatinac("");
			// Mark as POS project
			katData.setKatflgi(katData.getKatflgi() | 0x40);

			for (KavData kavData : targetKavDatas) {
				// The source key must be saved in kavkavkeyi before kavkeyi is zeroed; the reverse
				// order would store 0.
				kavData.setKavkavkeyi(kavData.getKavkeyi());
				kavData.setKavkeyi(0);
			}

			KvtKeyObj defKvtKey = new KvtKeyObj(defKavData.getKavkvtkeyi());
			CatalogInserter creator = new CatalogInserter(sqlAccess);
			creator.insert(katData, targetKavDatas, defKvtKey, defPavData.getPavbezc());
			return createKavMapping(sourceKavDatas, targetKavDatas);
		} else {
			KavData[] sourceKavDatas = CatalogVariantLoader.getAllKavs(sqlAccess, katKey);
			KavData[] targetKavDatas = CatalogVariantLoader.getAllKavs(sqlAccess, posKatKeys.get(0));
			return createKavMapping(sourceKavDatas, targetKavDatas);
		}
	}

	/**
	 * Pairs variants by kvt key, so a source variant 5 with kvt key 3 maps to the target variant
	 * whose kvt key is 3. Each target kvt key must be unique, since Collectors.toMap throws
	 * IllegalStateException otherwise, and every source kvt key needs a target.
	 */
	private Map<KavKeyObj, KavKeyObj> createKavMapping(KavData[] sourceKavDatas, KavData[] targetKavDatas) {
		Map<KavKeyObj, KavKeyObj> result = new HashMap<>();
		Map<Integer, KavData> targetKavs = Arrays.stream(targetKavDatas)
				.collect(Collectors.toMap(KavData::getKavkvtkeyi, Function.identity()));
		for (KavData sourceKav : sourceKavDatas) {
			result.put(sourceKav.createKeyObj(), targetKavs.get(sourceKav.getKavkvtkeyi()).createKeyObj());
		}
		return result;
	}

	/**
	 * For each POSData, asks POSLoader which source elements already have a matching document and
	 * adds the POSData to each element that has none. Example: elements A and B with POSData P and
	 * Q, where only A has a P document, give A to [Q] and B to [P, Q].
	 */
	private ListMap<ProKeyObj, POSData> filterOutExisting(List<POSData> posDataList, SQLAccess sqlAccess,
			List<ProKeyObj> sourceProKeys) throws ComoException {
		ListMap<ProKeyObj, POSData> result = new ListMap<>();
		POSLoader posLoader = new POSLoader(sqlAccess);
		for (POSData posEntry : posDataList) {
			Map<ProKeyObj, DokKeyObj> elementDocuments = posLoader.getDocuments(sourceProKeys, posEntry.vgbKey(),
					posEntry.mpgKey(), posEntry.rasKey());
			for (ProKeyObj elementKey : sourceProKeys) {
				if (!elementDocuments.containsKey(elementKey)) {
					result.add(elementKey, posEntry);
				}
			}
		}
		return result;
	}

}
