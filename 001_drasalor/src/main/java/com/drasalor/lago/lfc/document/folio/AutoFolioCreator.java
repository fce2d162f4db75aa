/*
 * Builds kav-specific folios for one katalog by comparing what the document data asks for with the
 * folios that already exist. autoCreate loads the non-global folios with their variant sets and
 * all variants of the katalog. It then turns the documents, their channel assignments and their
 * level-0 equivalent variants into working pages: one page per channel and equal document set,
 * covering the union of its variants. getWorkingPagesUpdate sorts the pages into new and updated
 * ones and collects the folios to delete, and those three lists drive the create, update and
 * delete steps in that order. The shared folioVariants list grows as folios are created, so later
 * name generation sees the names already used.
 */
package com.drasalor.lago.lfc.document.folio;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.IndexedHashMap;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.channel.ChannelLoader;
import com.drasalor.lago.lfc.dao.CachingUncheckedDataSetLoader;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.document.DocumentLoader;
import com.drasalor.lago.lfc.document.equivalency.DocEquivalencyLoader;
import com.drasalor.lago.lfc.filter.CatalogVariantFilter;
import com.drasalor.lago.lfc.filter.DocumentFilter;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.ChaData;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.model.datasets.ChzData;
import com.drasalor.lago.model.datasets.ChzKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.FolioData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KpzData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.ChannelAssignmentTypeEnum;
import com.drasalor.lago.model.enums.DveLevelEnum;
import com.drasalor.lago.model.enums.FolioFlags;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enums.FolioResId;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Class to automatically create kav-specific folios for a katalog. More
 * concretely, for every combination of channel and respective document
 * variants without a matching folio, a new folio is created. Optionally
 * overwrites existing folios with identical content, i.e. identical sets of
 * document variants from assignments. Offers the option to also automatically
 * delete existing folios that no longer match any assignment. The overwrite
 * option can be restricted to folios from a certain channel.
 *
 */
public class AutoFolioCreator {

	/**
	 * Each database step opens its own cursor from this factory in try-with-resources, so no
	 * connection is held between steps.
	 */
	private final CMCursorFactory cursorFactory;

	/**
	 * Decides which clusters limit the variant lookup of existing folios.
	 */
	private final RightsChecker rightsChecker;

	/**
	 * Supplies the localized texts used to build folio names.
	 */
	private final CMResourceMgr resourceMgr;

	public AutoFolioCreator(final CMCursorFactory cursorFactory, final RightsChecker rightsChecker, final Locale locale) {
		this.cursorFactory = cursorFactory;
		this.rightsChecker = rightsChecker;
		this.resourceMgr = CMResourceMgr.getInstance(locale);
		// The cache lives as long as this creator, so channel, variant and variant type rows
		// loaded for names are fetched once per instance.
		this.loader = new CachingUncheckedDataSetLoader(cursorFactory, new Cache());
	}

	/**
	 * An existing folio together with the variant keys currently assigned to it, as read from the
	 * database or as written by createFolio.
	 */
	private record FolioVariants(PavData pavData, Set<KavKeyObj> kavKeys) {
	}

	/**
	 * Returns the non-global folios with their variants from given kat.
	 *
	 * @param katKey
	 * @return FolioVariants
	 */
	private List<FolioVariants> getFolioVariants(final KatKeyObj katKey) {
		// Checked exceptions from here and from the nested variant lookups become
		// ComoRuntimeException.
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			// A null cluster array is passed on when the user may see all clusters; otherwise only
			// the accessible clusters restrict the lookup.
			CltKeyObj[] cltKeys = this.rightsChecker.maySeeAllClusters() ? null : this.rightsChecker.getAccessibleClusters();

			PavData[] pavDataArr = new FolioReader(sqlAcc).getFolioVersions(katKey);
			// Global folios are dropped here, so they are never updated or deleted. Each remaining
			// folio costs one extra query for its variants.
			return Arrays.stream(pavDataArr)
						 .filter(p -> FlagTools.isFlag(p.getPavflgi(), FolioFlags.PAVFLAG_NONGLOBAL.value))
						 .map(pavData -> new FolioVariants(pavData, getVariantsForFolio(katKey, pavData, cltKeys)))
						 .toList();
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Returns kavKeys of folio with given query.
	 *
	 * @param katKey
	 * @param pavData
	 * @param cltKeys
	 * @return kavKeys from folio
	 */
	private Set<KavKeyObj> getVariantsForFolio(final KatKeyObj katKey, final PavData pavData, final CltKeyObj[] cltKeys) {
		// One search item matches the KpzData field at FIELDINFO index 1 against this folio's key,
		// so only the variants linked to the folio are returned.
		SearchItemData[] searchItems = {
				SearchItemDataExt.create(KpzData.TABLEINFO.getTable(), KpzData.FIELDINFO[1].getField(),
										 (short) 1, pavData.getPavkeyi(), 0)
		};
		SortItemData[] sortItems = { new SortItemData() };
		sortItems[0].setField((short) 3);

		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			CatalogVariantFilter filter = new CatalogVariantFilter(sqlAcc);
			KavKeyObj[] kavKeys = filter.getCatVarKeys(new KatKeyObj[] { katKey }, cltKeys, searchItems, sortItems);
			// Set.of rejects duplicate and null elements, so this requires the filter to return
			// distinct, non-null keys.
			return Set.of(kavKeys);
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * A channel key paired with the variant a working page was first built for. Equality and hash
	 * cover both components.
	 */
	private record ChannelVariantKey(int chakeyi, int kavKey) {
		@Override
		public int hashCode() {
			return Objects.hash(chakeyi, kavKey);
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) return true;
			if (obj == null) return false;
			if (getClass() != obj.getClass()) return false;
			ChannelVariantKey other = (ChannelVariantKey) obj;
			return chakeyi == other.chakeyi && kavKey == other.kavKey;
		}
	}

	/**
	 * One prospective folio: a channel, the documents to paginate and the variants the folio
	 * should cover. Instances are compared with existing folios through sameKavs and anyKavs.
	 */
	private class WorkingPages {

		/**
		 * Channel and first variant of the page. After merging it is kept from the first page of
		 * the group, so only its channel is reliable for the whole page.
		 */
		private ChannelVariantKey channelVariantKey;

		private Set<Integer> dokKeys;

		private Set<KavKeyObj> kavKeys;

		/**
		 * Starts a page for one variant with an empty, mutable document set. The variant set is
		 * immutable, so merging builds new pages instead of adding to it.
		 */
		public WorkingPages(final ChannelVariantKey channelVariantKey, final int kavKey) {
			this.channelVariantKey = channelVariantKey;
			this.dokKeys = new HashSet<>();
			this.kavKeys = Set.of(new KavKeyObj(kavKey));
		}

		/**
		 * Takes both sets as given without copying, so a merged page shares its document set with
		 * the page it came from.
		 */
		public WorkingPages(final ChannelVariantKey channelVariantKey, final Set<Integer> dokKeys,
				final Set<KavKeyObj> kavKeys) {
			this.channelVariantKey = channelVariantKey;
			this.dokKeys = dokKeys;
			this.kavKeys = kavKeys;
		}

		public ChannelVariantKey getChannelVariantKey() {
			return this.channelVariantKey;
		}

		public Set<Integer> getDokKeys() {
			return this.dokKeys;
		}

		public void addDokKey(final int dokKey) {
			this.dokKeys.add(dokKey);
		}

		public Set<KavKeyObj> getKavKeys() {
			return this.kavKeys;
		}

		/**
		 * Checks if folio has the same channel and contains all kavKeys from
		 * workingPages.
		 *
		 * @param folio
		 * @return true if all kavKeys of workingPages are contained in folio
		 */
		public boolean sameKavs(final FolioVariants folio) {
			Set<KavKeyObj> variants = folio.kavKeys();
			// Both the channel and the variant subset must match. Example: page channel 5 {1, 2}
			// matches folio channel 5 {1, 2, 3}, but not folio channel 5 {1} or folio channel 6
			// {1, 2}.
			return folio.pavData.getPavchakeyi() == this.channelVariantKey.chakeyi() &&
				   this.kavKeys.stream().allMatch(variants::contains);
		}

		/**
		 * Checks if folio has the same channel and contains any kavKeys from
		 * workingPages.
		 *
		 * @param folio
		 * @return true if any kavKeys of workingPages are contained in folio
		 */
		public boolean anyKavs(final FolioVariants folio) {
			Set<KavKeyObj> variants = folio.kavKeys();
			// Any single shared variant on the same channel is enough. Example: page channel 5 {1,
			// 2} overlaps folio channel 5 {2, 9}.
			return folio.pavData.getPavchakeyi() == this.channelVariantKey.chakeyi() && variants.stream()
																								.anyMatch(this.kavKeys::contains);
		}

		@Override
		public String toString() {
			return "WorkingPages [chaKey=" + this.channelVariantKey + ", dokKeys=" + this.dokKeys + ", kavKeys=" + this.kavKeys + "]";
		}

	}

	/**
	 * Returns all docKeys from katKey for all document variants
	 *
	 * @param katkey
	 * @return DocumentKeys
	 */
	private List<DokKeyObj> getDocKeys(final KatKeyObj katkey) {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			// get all doc keys
			DocumentFilter filter = new DocumentFilter(sqlAcc);
			// Only the katalog is given to the filter. Each result becomes a key of a document in
			// one variant, so a document with two variants yields two keys.
			return Arrays.stream(filter.getDokkeys(katkey, null, null, null, null))
						 .map(srcData -> new DokKeyObj(srcData.getKey(), srcData.getKavkey()))
						 .toList();
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Gets all channel assignments for all given docKeys
	 *
	 * @param dokKeys
	 * @return List<ChzData>
	 */
	private List<ChzData> getChannelAssignments(final List<DokKeyObj> dokKeys) {
		// Avoids opening a cursor when the katalog has no documents.
		if (dokKeys.isEmpty()) {
			return Collections.emptyList();
		}

		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {

			ChannelLoader channelLoader = new ChannelLoader(sqlAcc);
			// The loader works on typed keys, so each document-variant key is wrapped as a
			// document key first.
			List<TypedKey> objKeyList = dokKeys.stream().map(TypedKey::createDocumentKey).toList();
			return channelLoader.getChannelAssignments(objKeyList);
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	private List<WorkingPages> mergeWorkingPages(final List<WorkingPages> workingPages) {
		// Pages are grouped by channel key and equal document key set. Each
		// group becomes one page whose variants are the union of the group's variants. It keeps
		// the first page's channel-variant key and shares that page's dokKeys set. Example:
		// channel 5 with docs {10, 11} under variants 1 and 2 gives one page for variants {1, 2}.
		Map<List<Object>, List<WorkingPages>> hashCodes = workingPages.stream().collect(Collectors
				.groupingBy(w -> List.<Object>of(w.getChannelVariantKey().chakeyi(), w.getDokKeys())));

		// One output page per group. The group map is a HashMap, so the order produced by
		// mapToArray does not carry over to the result.
		List<WorkingPages> result = new ArrayList<>();
		for (Map.Entry<List<Object>, List<WorkingPages>> entrySet : hashCodes.entrySet()) {
			Set<KavKeyObj> kavKeys = new HashSet<>();
			for (WorkingPages w : entrySet.getValue()) {
				kavKeys.addAll(w.getKavKeys());
			}
			result.add(new WorkingPages(entrySet.getValue().get(0).getChannelVariantKey(),
										entrySet.getValue().get(0).getDokKeys(), kavKeys));
		}

		return result;
	}

	/**
	 * Returns the working pages sorted by the order of their variants
	 *
	 * @param variants
	 * @param map
	 * @return List<WorkingPages>
	 */
	private List<WorkingPages> mapToArray(final List<KavKeyObj> variants, final Map<ChzKeyObj, WorkingPages> map) {

		// Maps each variant to its position in the katalog's variant list. Example: variants [7,
		// 3, 9] give 7→0, 3→1, 9→2, so the page for variant 3 sorts after the page for variant 7.
		Map<KavKeyObj, Integer> varianMap = new HashMap<>();
		for (int i = 0; i < variants.size(); i++) {
			varianMap.put(variants.get(i), i);
		}

		//@formatter:off
		return map.entrySet()
                  .stream()
                  .sorted((e1,e2)-> (varianMap.get(new KavKeyObj(e1.getKey().getChzvarkeyi()))) - (varianMap.get(new KavKeyObj(e2.getKey().getChzvarkeyi()))))
                  .map(Map.Entry::getValue)
                  .toList();
	    //@formatter:on
	}

	/**
	 * Returns a map containing all Channels from documents.
	 *
	 * @param doks
	 * @param channelAssignments
	 * @return ListMap<DokKeyObj, ChaKeyObj>
	 */
	private ListMap<DokKeyObj, ChaKeyObj> getDocumentChannnels(final List<DokKeyObj> doks,
			final List<ChzData> channelAssignments) {
		// Collects every channel assigned to each document-variant. A document assigned to
		// channels 5 and 6 maps to two channel keys.
		ListMap<DokKeyObj, ChaKeyObj> result = new ListMap<>();
		for (ChzData chz : channelAssignments) {
			DokKeyObj dokkey = new DokKeyObj(chz.getChzobjkeyi(), chz.getChzvarkeyi());
			ChaKeyObj chakey = new ChaKeyObj(chz.getChzchakeyi());
			result.add(dokkey, chakey);
		}
		// Unassigned documents still get one entry, so they end up on a page for channel 0.
		for (DokKeyObj dok : doks) {
			if (!result.containsKey(dok)) {
				result.add(dok, new ChaKeyObj(0)); // channel is not relevant if document/variant has no assignment
			}
		}
		return result;
	}

	/**
	 * Collects the documents of every channel variant into working pages
	 *
	 * @param filteredKavKeys
	 * @param doks
	 * @param channelAssignments
	 * @return Map<ChzKeyObj, WorkingPages> working pages per channel variant
	 */
	private Map<ChzKeyObj, WorkingPages> getWorkingPages(final Set<KavKeyObj> filteredKavKeys, final List<DokKeyObj> doks,
			final List<ChzData> channelAssignments) {
		// Builds pages keyed by variant and channel. Each document adds its key to the page of its
		// own variant and to the pages of its equivalent variants, in each of its channels.
		ListMap<DokKeyObj, ChaKeyObj> documentChannnels = getDocumentChannnels(doks, channelAssignments);

		Map<ChzKeyObj, WorkingPages> result = new HashMap<>();
		for (DokKeyObj dok : doks) {
			KavKeyObj kavkey = new KavKeyObj(dok.getDokkavkeyi());
			// Documents of variants outside the filter are skipped completely, including their
			// equivalents.
			if (filteredKavKeys.contains(kavkey)) {
				// dok itself is always channel assigned
				for (ChaKeyObj chakey : documentChannnels.get(dok)) {
					// The key holds the document assignment type, the variant and the channel, so
					// all documents of one variant in one channel land on the same page.
					ChzKeyObj chzKey = new ChzKeyObj(0, ChannelAssignmentTypeEnum.DOCUMENT.value, dok.getDokkavkeyi(),
													 chakey.getChakeyi());
					ChannelVariantKey channelVariantKey = new ChannelVariantKey(chakey.getChakeyi(), dok.getDokkavkeyi());
					WorkingPages dokListForKav = result.computeIfAbsent(
							chzKey, k -> new WorkingPages(channelVariantKey, k.getChzvarkeyi())
					);
					dokListForKav.dokKeys.add(dok.getDokkeyi());
					result.put(chzKey, dokListForKav);
				}
				// all dve docs
				List<DokKeyObj> dveDoks = getEquivalentDocumentVariants(dok, DveLevelEnum.LEVEL_0.value);
				// Costs one equivalency query per document. Example: doc 10 in variant 1, channel
				// 5, equivalent to variant 2, joins both page (5, 1) and page (5, 2).
				appendWorkingPages(filteredKavKeys, documentChannnels, dok, dveDoks, result);
			}
		}
		return result;
	}

	/**
	 * Returns the equivalent variants of the given document.
	 *
	 * @param dokKeyObj
	 * @param equivalencyLevel
	 * @return List<DokKeyObj> dves
	 */
	private List<DokKeyObj> getEquivalentDocumentVariants(final DokKeyObj dokKeyObj, final short equivalencyLevel) {
		// Wraps the single document in an array because the loader takes many documents at once.
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			DocEquivalencyLoader docEquivalencyLoader = new DocEquivalencyLoader(sqlAcc);
			return docEquivalencyLoader.getEquivalentVariants(new DokKeyObj[] { dokKeyObj }, equivalencyLevel);
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Adds the document to the working pages of its equivalent variants in each
	 * of its channels.
	 *
	 * @param filteredKavKeys
	 * @param documentChannnels
	 * @param dok
	 * @param dveDoks
	 * @param result
	 */
	private void appendWorkingPages(final Set<KavKeyObj> filteredKavKeys, final ListMap<DokKeyObj, ChaKeyObj> documentChannnels,
			final DokKeyObj dok, final List<DokKeyObj> dveDoks, final Map<ChzKeyObj, WorkingPages> result) {
		// Uses the channels of the original document, not those of the equivalent variant.
		for (ChaKeyObj chakey : documentChannnels.get(dok)) {
			for (DokKeyObj dve : dveDoks) {
				KavKeyObj kavkey = new KavKeyObj(dve.getDokkavkeyi());
				// Equivalent variants outside the filter get no page.
				if (filteredKavKeys.contains(kavkey)) {
					ChzKeyObj chzKey = new ChzKeyObj(0, ChannelAssignmentTypeEnum.DOCUMENT.value, dve.getDokkavkeyi(),
													 chakey.getChakeyi());
					ChannelVariantKey channelVariantKey = new ChannelVariantKey(chakey.getChakeyi(), dve.getDokkavkeyi());
					WorkingPages dokListForKav = result.computeIfAbsent(
							chzKey, k -> new WorkingPages(channelVariantKey, k.getChzvarkeyi())
					);
					// The original document's key is added, so the equivalent variant's page lists
					// the same document number as the original.
					dokListForKav.addDokKey(dok.getDokkeyi());
					result.put(chzKey, dokListForKav);
				}
			}
		}
	}

	/**
	 * Pipeline: documents, their channel assignments, per-channel-variant pages, ordering by
	 * variant position, then merging of pages with equal channel and document set. An empty
	 * variant list gives no pages.
	 */
	private List<WorkingPages> collectWorkpages(final KatKeyObj katKey, final List<KavKeyObj> variants) {
		// The set is only for membership tests; the list keeps the order used by mapToArray.
		Set<KavKeyObj> varFilter = variants.stream().collect(Collectors.toSet());
		List<DokKeyObj> doks = getDocKeys(katKey);
		List<ChzData> channelAssignments = getChannelAssignments(doks);
		Map<ChzKeyObj, WorkingPages> map = getWorkingPages(varFilter, doks, channelAssignments);
		List<WorkingPages> col = mapToArray(variants, map);
		return mergeWorkingPages(col);
	}

	/**
	 * Result of comparing pages with existing folios: pages that need a new folio, pages matched
	 * by an existing folio, and folios to remove.
	 */
	record WorkingPagesUpdate(List<WorkingPages> newWorkpages, List<WorkingPages> updatedWorkingPages,
			List<FolioVariants> deleteFolioVariants) {

		@Override
		public String toString() {
			return "WorkingPagesUpdate [newWorkpages=" + this.newWorkpages + ", updatedWorkingPages=" + this.updatedWorkingPages
					+ ", deleteFolioVariants=" + this.deleteFolioVariants + "]";
		}
	}

	/**
	 * Sorts the working pages into new and updated ones and collects the folios
	 * to delete.
	 *
	 * @param folioVariants
	 * @param workingPages
	 * @return the working pages to create and update and the folios to delete
	 */
	private WorkingPagesUpdate getWorkingPagesUpdate(final List<FolioVariants> folioVariants,
			final List<WorkingPages> workingPages) {
		// Pages on one channel have disjoint variant sets, because each channel-variant key ends
		// up in exactly one merged page.
		List<WorkingPages> newWorkingPages = new ArrayList<>();
		List<WorkingPages> updateWorkingPages = new ArrayList<>();
		List<FolioVariants> deleteFolioVariants = new ArrayList<>();
		for (WorkingPages w : workingPages) {
			// No folio on the page's channel shares a variant, so the page gets a new folio.
			if (folioVariants.stream().noneMatch(w::anyKavs)) {
				newWorkingPages.add(w);
			} else {
				// Folios on the page's channel that contain all of its variants. A page that only
				// partly overlaps folios goes into neither list.
				List<FolioVariants> matchFolioVariants = folioVariants.stream().filter(w::sameKavs).toList();
				if (!matchFolioVariants.isEmpty()) {
					updateWorkingPages.add(w);
				}
				// Only the first matching folio is kept. Example: page channel 5 {1, 2} matches
				// folios A {1, 2, 3} and B {1, 2}, so the page is updated and B is marked for
				// deletion.
				if (matchFolioVariants.size() > 1) {
					deleteFolioVariants.addAll(matchFolioVariants.subList(1, matchFolioVariants.size()));
				}
			}
		}
		// A folio that shares no variant with any page on its channel is marked for deletion, such
		// as a channel 7 folio when no channel 7 page exists.
		for (FolioVariants folioVariant : folioVariants) {
			if (workingPages.stream().noneMatch(w -> w.anyKavs(folioVariant))) {
				deleteFolioVariants.add(folioVariant);
			}
		}
		return new WorkingPagesUpdate(newWorkingPages, updateWorkingPages, deleteFolioVariants);
	}

	/**
	 * Caching loader created in the constructor and used only for building folio names.
	 */
	private final IDataSetLoader loader;

	private final List<KavKeyObj> getAllKavKeys(final KatKeyObj katKey) {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			// List.of rejects null elements, so the loader must not return null keys.
			return List.of(CatalogVariantLoader.getAllKavKeys(sqlAcc, katKey));
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Returns null when no fitting name can be built. The caller then falls back to a numbered
	 * auxiliary name.
	 */
	private String calculateFolioName(final String[] existingNames, final ChaKeyObj chaKey, final KavKeyObj[] variants) {
		// The maximum length of the folio name field bounds both the generated name and its
		// uniqueness suffix.
		int maxLength = PavData.getPavFieldLength(2);
		String template = generateFolioName(chaKey, variants, maxLength);

		if (template == null) {
			return null;
		}
		// The suffix may push a name that fit over the limit, which is caught on the next line.
		String name = getUniqueName(existingNames, template);

		return (maxLength < name.length()) ? null : name;
	}

	/**
	 * Returns the name unchanged if unused; otherwise appends a space and the lowest free counter.
	 * Example: existing {"X", "X 1"} and name "X" give "X 2".
	 */
	private String getUniqueName(final String[] existingNames, final String name) {
		Set<String> names = Arrays.stream(existingNames)
								  .distinct()
								  .collect( //
										   HashSet::new, //
										   HashSet::add, //
										   AbstractCollection::addAll
						  );

		// The counter starts at 1, so the first renamed duplicate gets suffix " 1".
		int dupeNo = 1;
		String newName = name;
		while (names.contains(newName)) {
			newName = name + " " + dupeNo++;
		}
		return newName;
	}

	/**
	 * Name layout: localized prefix, channel name when the channel is not 0, then the names of the
	 * involved variant types, sorted and joined by the localized separator, stopping at the first
	 * one that no longer fits.
	 */
	private String generateFolioName(final ChaKeyObj chaKey, final KavKeyObj[] variants, final int maxLength) {
		StringBuilder buf = new StringBuilder();

		try {
			String listSeperator = this.resourceMgr.getText(FolioResId.ListSeperator);
			String abbreviationPostfix = this.resourceMgr.getText(FolioResId.AbbreviationPostfix);

			// prefix
			buf.append(this.resourceMgr.getText(FolioResId.AutoCreateFolio_FolioNamePrefix));

			// channel name
			if (chaKey.getChakeyi() != 0) {
				// Channel 0 stands for unassigned documents and has no channel name to load.
				ChaData chaData = (ChaData) this.loader.load(chaKey);
				buf.append(chaData.getChabezc());
			}

			// create list of all involved kvt
			List<KvtData> variantTypes = new ArrayList<>();
			// Each variant is resolved to its variant type. Checked exceptions inside the lambda
			// are wrapped because forEach cannot throw them.
			Arrays.stream(variants).forEach(v -> {
				try {
					KavData kavdata = (KavData) this.loader.load(v);
					variantTypes.add((KvtData) this.loader.load(new KvtKeyObj(kavdata.getKavkvtkeyi())));
				} catch (ComoException e) {
					throw new ComoRuntimeException(e);
				}
			});

			// A fixed English comparator keeps the order of variant type names independent of the
			// user's locale.
			CMComparator comparator = new CMComparator(Locale.ENGLISH);
			// distinct relies on KvtData equality, so variants of the same type list that type
			// once.
			List<KvtData> variantTypesSorted = variantTypes.stream()
														   .distinct()
														   .sorted((o1, o2) -> comparator.compare(
																   o1.getKvtbezc(),
																   o2.getKvtbezc()
														   ))
														   .toList();

			for (int i = 0; i < variantTypesSorted.size(); i++) {
				KvtData kvtData = variantTypesSorted.get(i);

				// Later types that do not fit end the loop, leaving the types already appended.
				if (isExceedingMaxLength(buf, kvtData, i, listSeperator, maxLength)) {
					// Only the first type is truncated; if it cannot be placed at all, the whole
					// name is dropped.
					if (i == 0) {
						return tryAppendTruncated(buf, kvtData, maxLength, abbreviationPostfix);
					}
					break;
				}

				// The separator goes before every type except the first, and before the first too
				// when a channel name precedes it.
				if (i != 0 || chaKey.getChakeyi() != 0) {
					buf.append(listSeperator);
				}

				// Append the variant type name
				buf.append(kvtData.getKvtbezc());
			}
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}

		return buf.toString();
	}

	private boolean isExceedingMaxLength(final StringBuilder buf, final KvtData kvtData, final int index, final String separator,
			final int maxLength) {
		// For the first type the increase counts as zero, so only the current buffer is compared.
		// For later types the separator and name are added. Example: buffer 15, separator 2, name
		// 6 and limit 20 gives 23 > 20, so it does not fit.
		int lengthIncrease = index == 0 ? 0 : separator.length() + kvtData.getKvtbezc().length();
		return maxLength < buf.length() + lengthIncrease;
	}

	private String tryAppendTruncated(final StringBuilder buf, final KvtData kvtData, final int maxLength,
			final String abbreviationPostfix) {
		// Room left for the type name after reserving the abbreviation postfix. Example: limit 40,
		// buffer 30 and postfix 1 leave 9 characters of the name.
		int availableLength = maxLength - buf.length() - abbreviationPostfix.length();
		if (availableLength > 0) {
			String truncated = kvtData.getKvtbezc().substring(0, Math.min(availableLength, kvtData.getKvtbezc().length()));
			buf.append(truncated).append(abbreviationPostfix);
			return buf.toString();
		}
		// No room for even one character, so no name can be built.
		return null;
	}

	/**
	 * Counts without a separator: the prefix alone if unused, else the prefix followed by 1, 2 and
	 * so on.
	 */
	private String calculateFolioUnnamedNo(final String[] existingNames, final String folioNameAuxiliaryPrefix) {
		String name = folioNameAuxiliaryPrefix;
		// The existing folio names may contain duplicates or null.
		Set<String> existingNameSet = new HashSet<>(Arrays.asList(existingNames));
		int dupeNo = 0;

		while (existingNameSet.contains(name)) {
			dupeNo++;
			name = folioNameAuxiliaryPrefix + dupeNo;
		}
		return name;
	}

	private String generateFolioName(final List<FolioVariants> folioVariants, final WorkingPages workingPages) {
		// Includes folios created earlier in this run, because createFolio appends them to the
		// same list.
		String[] existingNames = folioVariants.stream()
											  .map(FolioVariants::pavData)
											  .map(PavData::getPavbezc)
											  .toArray(String[]::new);

		String folioNameAuxiliaryPrefix = this.resourceMgr.getText(FolioResId.AutoCreateFolio_FolioNameAuxiliaryPrefix);

		// Variants are sorted by key, so the set's iteration order does not affect the generated
		// name.
		KavKeyObj[] wVariants = workingPages.getKavKeys()
											.stream()
											.sorted((o1, o2) -> o1.getKavkeyi() - o2.getKavkeyi())
											.toArray(KavKeyObj[]::new);

		String newFolioName = this.calculateFolioName(
				existingNames,
				new ChaKeyObj(workingPages.getChannelVariantKey().chakeyi),
				wVariants
		);
		// Covers the null returned when the name cannot fit the field.
		if (StringTools.isEmpty(newFolioName)) {
			newFolioName = this.calculateFolioUnnamedNo(existingNames, folioNameAuxiliaryPrefix);
		}
		return newFolioName;
	}

	/**
	 * Stores a new non-global folio for the page's channel and variants, then registers it in
	 * folioVariants so later names and updates see it.
	 */
	private PavData createFolio(final KatKeyObj katKey, final List<FolioVariants> folioVariants,
			final WorkingPages workingPages) {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {

			FolioWriter writer = new FolioWriter(sqlAcc);

			// Only the non-global flag is set, so the folio is read back as kav-specific by
			// getFolioVariants.
			int defaultFlags = FolioFlags.PAVFLAG_NONGLOBAL.value;

			PavData pavData = new PavData();
			pavData.setPavbezc(generateFolioName(folioVariants, workingPages));
			pavData.setPavflgi(defaultFlags);
			pavData.setPavkatkeyi(katKey.getKatkeyi());
			pavData.setPavchakeyi(workingPages.getChannelVariantKey().chakeyi());

			// The returned folio version replaces the local one, so the key created by the writer
			// is available to callers.
			pavData = writer.addFolioVersions(pavData, workingPages.getKavKeys());
			// Appends to the caller's list, which therefore must be mutable.
			folioVariants.add(new FolioVariants(pavData, workingPages.getKavKeys()));
			return pavData;
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * For each new page: create the folio, assign its documents, read the assignments back and
	 * write the pagination in the order returned by that read.
	 */
	private List<PavData> createFolios(final KatKeyObj katKey, final List<FolioVariants> folioVariants,
			final List<WorkingPages> workingPages) {
		List<PavData> result = new ArrayList<>();
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			FolioWriter writer = new FolioWriter(sqlAcc);
			DocumentLoader documentLoader = new DocumentLoader(sqlAcc);
			for (WorkingPages w : workingPages) {
				PavData pavData = createFolio(katKey, folioVariants, w);
				PavKeyObj pavKey = pavData.createKeyObj();
				// Assignments must exist before the folio data map is read on the next lines.
				writer.createFolioAssignmentKeys(w.getDokKeys(), pavData.createKeyObj());
				FolioReader folioReader = new FolioReader(sqlAcc);
				IndexedHashMap<Integer, FolioData> pagination = folioReader.getFolioDataMap(pavKey);
				// Document keys are ordered by ascending getDoksnei value of their folio data
				// entry.
				int[] sortedDokKeys = pagination.entrySet()
												.stream()
												.sorted((o1, o2) -> o1.getValue().getDoksnei() - o2.getValue().getDoksnei())
												.map(Map.Entry::getKey)
												.mapToInt(i -> i)
												.toArray();
				// Pagination starts at 2 when getFirstDocumentPage returns 0 for the page's
				// documents, otherwise at 1.
				int firstPage = documentLoader.getFirstDocumentPage(w.getDokKeys()) == 0 ? 2 : 1;
				writer.setPagination(sortedDokKeys, pavKey, firstPage, "", "");
				result.add(pavData);
			}

			return result;
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Overwrites existing folios with their matching pages. A channel key of 0 means folios of
	 * every channel are processed; otherwise only that channel's folios are.
	 */
	private List<PavData> updateFolios(final List<FolioVariants> folioVariants, final List<WorkingPages> workingPages,
			final ChaKeyObj chaKey) {
		List<PavData> result = new ArrayList<>();
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			FolioWriter writer = new FolioWriter(sqlAcc);
			// The filtered list is a snapshot, so folios appended by createFolio inside the loop
			// are not visited.
			for (FolioVariants folioVariant : folioVariants.stream()
														   .filter(f -> chaKey.getChakeyi() == 0
																   || f.pavData.getPavchakeyi() == chaKey.getChakeyi())
														   .toList()) {

				boolean first = true;
				// Only pages sharing at least one variant with this folio on its channel are
				// applied.
				for (WorkingPages w : workingPages.stream().filter(w -> w.anyKavs(folioVariant)).toList()) {
					// The first page reuses the folio: it is renamed and its variants and document
					// assignments are replaced.
					if (first) {
						first = false;
						folioVariant.pavData().setPavbezc(generateFolioName(folioVariants, w));
						writer.updateFolioVersion(folioVariant.pavData(), w.getKavKeys());
						writer.updateFolioAssignmentKeys(w.getDokKeys(), folioVariant.pavData().createKeyObj());
					} else {
						KatKeyObj katKey = new KatKeyObj(folioVariant.pavData().getPavkatkeyi());
						// Each further overlapping page gets its own new folio on the same
						// katalog.
						PavData pavData = createFolio(katKey, folioVariants, w);
						// The new folio takes over the pagination of the folio it was split from.
						writer.copyPagination(folioVariant.pavData().createKeyObj(), pavData.createKeyObj());
						// The returned list holds only the folios created in this branch.
						result.add(pavData);
					}
				}
			}
			return result;
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	private List<PavData> deleteFolios(final List<FolioVariants> folioVariants) {
		List<PavData> result = new ArrayList<>();
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			FolioWriter writer = new FolioWriter(sqlAcc);
			// All folios are erased in one writer call.
			writer.erase(folioVariants.stream().map(FolioVariants::pavData).map(PavData::createKeyObj).toArray(PavKeyObj[]::new));
			result.addAll(folioVariants.stream().map(FolioVariants::pavData).toList());
			return result;
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Keys of the folios each step touched, as returned to the caller.
	 */
	public record AutoCreateLog(List<PavKeyObj> createdFolios, List<PavKeyObj> updatedFolios, List<PavKeyObj> deletedFolios) {
	}

	/**
	 * Creates, updates and deletes the kav-specific folios of the given katalog.
	 *
	 * @param katKey
	 * @param overwriteAssigned
	 * @param deleteNotAssigned
	 * @param chaKey
	 * @return the keys of the created, updated and deleted folios
	 */
	public AutoCreateLog autoCreate(final KatKeyObj katKey, final boolean overwriteAssigned, final boolean deleteNotAssigned,
			final ChaKeyObj chaKey) {
		List<PavKeyObj> createdFolios = new ArrayList<>();
		List<PavKeyObj> updatedFolios = new ArrayList<>();
		List<PavKeyObj> deletedFolios = new ArrayList<>();

		// Copied into a mutable list because createFolio appends the folios it creates.
		List<FolioVariants> folioVariants = new ArrayList<>(getFolioVariants(katKey));

		List<KavKeyObj> variants = getAllKavKeys(katKey);

		// Depends on the full variant list, not only on variants already used by folios.
		List<WorkingPages> workingPages = collectWorkpages(katKey, variants);

		// The comparison runs once, before any writes, so the create, update and delete steps all
		// work from the same classification.
		WorkingPagesUpdate workingPagesUpdate = getWorkingPagesUpdate(folioVariants, workingPages);

		// Create
		if (!workingPagesUpdate.newWorkpages().isEmpty()) {
			// Creation always runs when there are new pages; the flags only gate updating and
			// deleting.
			List<PavData> pavList = createFolios(katKey, folioVariants, workingPagesUpdate.newWorkpages());
			createdFolios.addAll(pavList.stream().map(PavData::createKeyObj).toList());
		}

		// Update
		if (overwriteAssigned && !workingPagesUpdate.updatedWorkingPages().isEmpty()) {
			// The channel key restricts only this step.
			List<PavData> pavList = updateFolios(folioVariants, workingPagesUpdate.updatedWorkingPages(), chaKey);
			updatedFolios.addAll(pavList.stream().map(PavData::createKeyObj).toList());
		}

		// Delete
		if (deleteNotAssigned && !workingPagesUpdate.deleteFolioVariants().isEmpty()) {
			// Deletes folios that no page overlaps and duplicate matches beyond the first.
			List<PavData> pavList = deleteFolios(workingPagesUpdate.deleteFolioVariants());
			deletedFolios.addAll(pavList.stream().map(PavData::createKeyObj).toList());
		}

		// Lists stay empty for steps that were skipped or had nothing to do.
		return new AutoCreateLog(createdFolios, updatedFolios, deletedFolios);
	}
}
