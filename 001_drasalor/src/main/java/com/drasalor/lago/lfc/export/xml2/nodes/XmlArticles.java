/*
 * Writes the Articles element of the XML export, one Article per base article with a child node
 * for each of its variants. The article keys are loaded, optionally reduced to approved workflow
 * objects and sorted. A chunk loader then hands out the variants of one base article at a time.
 * For each base article, prices, properties and price-owned generic properties are gathered from
 * live data plus DeletedLookUp, deduplicated and sorted, then split per variant into XmlNodeMemory
 * nodes inside an XmlNodeMemoryVariants. If qualified for delta export, these are streamed out by
 * writeArticle. Prices and price properties are preloaded for windows of 20 base articles, and the
 * shared placeholder context is scoped per variant.
 */
package com.drasalor.lago.lfc.export.xml2.nodes;

import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.Tristate;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.export.xml2.Schema;
import com.drasalor.lago.lfc.export.xml2.XmlExport;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.lfc.export.xml2.common.ChunkLoader;
import com.drasalor.lago.lfc.export.xml2.common.LruCacheAdvanced;
import com.drasalor.lago.lfc.export.xml2.common.WorkflowObjects;
import com.drasalor.lago.lfc.export.xml2.common.data.DeletedLookUp;
import com.drasalor.lago.lfc.export.xml2.common.data.PictAssignments;
import com.drasalor.lago.lfc.export.xml2.common.data.PropertyTypes;
import com.drasalor.lago.lfc.export.xml2.common.data.References;
import com.drasalor.lago.lfc.export.xml2.common.data.VarInfo;
import com.drasalor.lago.lfc.export.xml2.logging.IXmlExportLogger;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlCustomFields;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlExportUtils;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlExportWriter;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlNodeDirect;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlNodeMemory;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlNodeMemoryVariants;
import com.drasalor.lago.lfc.placeholder.context.Scope;
import com.drasalor.lago.lfc.propertytype.PropertyFixedField;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.ChaData;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.model.datasets.ChzData;
import com.drasalor.lago.model.datasets.FazAtyFtyKeyObj;
import com.drasalor.lago.model.datasets.FczData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.LnkData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.enums.ArticleDeletionStatusEnum;
import com.drasalor.lago.model.enums.ChannelAssignmentTypeEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.LinkTypeEnum;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.model.structs.TypedKey;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * Writes directly through the export writers; the variant nodes are built in memory first and
 * flushed per base article.
 */
public class XmlArticles extends XmlNodeDirect {

	/**
	 * Shares the export's common state, which holds config, loader, filter, logger and placeholder
	 * context, with every child node it creates.
	 */
	public XmlArticles(XmlExportCommon common) {
		super(common, Schema.Element.Articles);
	}

	/**
	 * Drives the whole export: setup of keys, user fields and property types, then one loop pass
	 * per base article. The pass ends early if the monitor reports cancellation.
	 */
	@Override
	protected void doWriteContents() throws IOException, ComoException {
		final IXmlExportLogger logger = getCommon().getLogger();
		// The keys are copied into a new list, so clearing the shared key store further down does
		// not empty this list.
		List<ArtKeyObj> articleKeys = new ArrayList<ArtKeyObj>(
				getCommon().getKeys().getArticleKeys(true));
		// if only approved workflow objects are exported, remove the articles that are not approved
		if (getCommon().getConfig().isApprovedElementsOnly()) {
			WorkflowObjects workflowObjects = getCommon().get(WorkflowObjects.class);
			Set<ArtKeyObj> articleKeysFiltered = workflowObjects.filterApproved(articleKeys);
			// For example, 120 keys of which 100 are approved gives 20 in the log message. The
			// filtered result is a Set, so its order is lost until the sort below.
			int notApproved = articleKeys.size() - articleKeysFiltered.size();
			if (notApproved > 0) {
				getCommon().getLogger()
						.log(notApproved + " articles had no export approval due to their assigned elements.");
				articleKeys = new ArrayList<ArtKeyObj>(articleKeysFiltered);
			}
		}
		// Sorting on the first two key fields fixes the order that articleBaseKeys and the preload
		// window rely on.
		articleKeys = DataSetComparator.sortCopyOf(articleKeys,
				new int[] { 0, 1 });
		getCommon().getKeys().clearArticleKeys();
		logger.log("Exporting " + articleKeys.size() + " article variants ...");
		getCommon().getMonitor().setItemCount(articleKeys.size());

		PictAssignments pictAssignments = getCommon().get(PictAssignments.class);
		PropertyTypes propertyTypes = getCommon().get(PropertyTypes.class);
		// Collects five configured user attribute fields, stored under keys 14 to 18. For example,
		// i = 0 reads AttrUsrFld1 and stores it under 14.
		TreeMap<Integer, PropertyFixedField> fixedfields = new TreeMap<Integer, PropertyFixedField>();
		for (int i = 0; i < 5; ++i) {
			int ccInt = i + 1;
			String name = getCommon().getCentralConfig().getValue("LAGO", "AttributeTypes", "AttrUsrFld" + ccInt);
			String triggerValue = getCommon().getCentralConfig()
					.getValue("LAGO", "AttributeTypes", "DefaultTriggerByAttrUsrFld" + ccInt).toLowerCase();
			Tristate trigger;
			// The config value is lower-cased first, so "Yes" gives true and "No" gives false;
			// anything else, such as an empty value, leaves the Tristate unset.
			if (triggerValue.startsWith("y")) {
				trigger = new Tristate(true);
			} else if (triggerValue.startsWith("n")) {
				trigger = new Tristate(false);
			} else {
				trigger = new Tristate();
			}
			String defaultValue = getCommon().getCentralConfig()
					.getValue("LAGO", "AttributeTypes", "DefaultValueByAttrUsrFld" + ccInt);
			fixedfields.put(14 + i,
					new PropertyFixedField(name, trigger, defaultValue));
		}
		XmlReferences xmlReferences = new XmlReferences(getCommon());

		// Defaults to false; it only matters inside sort(), where it enables the virtual sort
		// order.
		boolean bDisableAttrOrder = getCommon().getCentralConfig()
				.getBooleanValue("LAGO", "Attributes", "DisableAttrOrder", false);

		Set<Integer> exportArticlePropertyTypes = getCommon().getConfig()
				.getExportPropertyTypes(UnkCategoryEnum.UNKKTG_ARTICLE);
		// Iterates over a copy because child type keys are added to the same set; adding while
		// iterating the set itself would throw ConcurrentModificationException.
		for (Integer nFtyKey : new ArrayList<Integer>(exportArticlePropertyTypes)) {
			PropertyType type = propertyTypes.getPropertyType(new FtyKeyObj(nFtyKey));
			if (type != null) {
				for (PropertyType child : type.getAllChildren()) {
					exportArticlePropertyTypes.add(child.getPropertyTypeData().getFtykeyi());
				}
			}
		}

		getCommon().getResult().setExportCountArticles(articleKeys.size());
		// Iterates articleKeys in chunks; each nextVariantList call returns the variants of one
		// base article.
		ChunkLoader<ArtKeyObj, ArtData> loader = newChunkLoader(articleKeys, ArtData.class, 0);
		XmlNodeMemoryVariants variants = new XmlNodeMemoryVariants(getCommon().getConfig().isMergeVariants());
		int numNodes = 0;
		int articleCount = 0;
		// Evaluates to 20: the number of base articles per preload window.
		final int STEP_SIZE = Math.max(20, 10);
		// Start empty; they are replaced at the start of every preload window and reused until the
		// next one.
		Set<Integer> preloadBaseArtKeys = Collections.emptySet();
		ListMap<Integer, PrsData> preloadedPrices = new ListMap<Integer, PrsData>();
		ListMap<Integer, PflData> preloadedPriceProperties = new ListMap<Integer, PflData>();

		// Keeps the first occurrence of each base key in the sorted order, so the index of a base
		// article here marks where its preload window starts.
		List<Integer> articleBaseKeys = articleKeys.stream().map(a -> a.getArtkeyi()).distinct().toList();

		// All article records are loaded once just to collect their article types, so the
		// field-type channel assignments are fetched in one request for the whole run.
		List<ArtData> allArtDatas = getCommon().getLoader().loadAll(articleKeys, ArtData.class);
		Set<AtyKeyObj> articleTypeKeys = allArtDatas.stream().map(a -> new AtyKeyObj(a.getArtatykeyi()))
				.collect(Collectors.toSet());
		ListMap<AtyKeyObj, FczData> allFczDatasSets = getCommon().getFilter()
				.getFieldTypeChannelAssignments(articleTypeKeys);
		while (loader.hasNext()) {
			// export log
			articleCount++;
			// Logs the first article and every 100th one, only when performance logging is on.
			if (getCommon().isPerfLogging() && (articleCount == 1 || articleCount % 100 == 0)) {
				logger.log("Article " + articleCount + " of " + articleKeys.size());
			}

			// canceled?
			if (getCommon().getMonitor().isCanceled()) {
				break;
			}

			// next article variant data and prepare xml data for the whole article
			List<ArtData> articleVariants = loader.nextVariantList();
			// An empty list still counts toward articleCount, and articleCount drives the preload
			// cadence.
			if (articleVariants.isEmpty()) {
				continue;
			}
			// The first variant stands for the base article; its base key is the one used for
			// prices, properties and the Article id.
			ArtData baseArticle = articleVariants.get(0);
			ArticleType articleType = getCommon().getFilter().getArticleHierarchy()
					.getArticleType(new AtyKeyObj(baseArticle.getArtatykeyi()));
			// Without a type, the hierarchy loop below does nothing, no channel assignments are
			// collected from it, and newArticleVariant adds no custom fields.
			if (articleType == null) {
				logMissingData("Article type", baseArticle.getArtatykeyi(), 0);
				logger.log("Custom field export omitted.");
			}
			List<FczData> fczDatasSets = new ArrayList<>();

			// Walks from the article's own type up through every parent, gathering the field-type
			// channel records of each level.
			for (ArticleType curArticleType = articleType; curArticleType != null; curArticleType = curArticleType
					.getParent()) {
				fczDatasSets.addAll(allFczDatasSets.get(new AtyKeyObj(curArticleType.getArticleTypeDataKey().getAtykeyi())));
			}
			// Keyed by article type and property type, so a record with the same pair added later
			// replaces the earlier one.
			Map<FazAtyFtyKeyObj, FczData> fczList = new HashMap<FazAtyFtyKeyObj, FczData>();
			for (FczData f : fczDatasSets) {
				fczList.put(new FazAtyFtyKeyObj(f.getFczatykeyi(), f.getFczftykeyi()), f);
			}

			// preload
			if ((articleCount - 1) % STEP_SIZE == 0) {
				ArtKeyObj currArtKey = baseArticle.createKeyObj();
				int winStart = articleBaseKeys.indexOf(currArtKey.getArtkeyi());
				int winEnd = Math.min(articleBaseKeys.size(), winStart + STEP_SIZE);
				preloadBaseArtKeys = new HashSet<Integer>(articleBaseKeys.subList(winStart, winEnd));
				if (getCommon().getConfig().isPrices()) {
					preloadedPrices = getCommon().getFilter().getPrices(preloadBaseArtKeys);
					preloadedPriceProperties = getCommon().getFilter().getPriceProperties(preloadBaseArtKeys);
				}
			}

			ArtKeyObj baseArticleKey = baseArticle.createKeyObj();
			// collect prices
			List<PrsData> allPrices = Collections.emptyList();
			// Uses the preloaded prices when the base key is in the current window and otherwise
			// fetches them singly. Deleted prices are then appended, duplicates removed, and the
			// result sorted on field 2.
			if (getCommon().getConfig().isPrices()) {
				List<PrsData> pricesForArt;
				if (preloadedPrices.containsKey(baseArticle.createKeyObj().getArtkeyi())) {
					pricesForArt = preloadedPrices.get(baseArticle.getArtkeyi());
				} else {
					pricesForArt = getCommon().getFilter().getPrices(baseArticle.createKeyObj().getArtkeyi(),
							Optional.empty());
				}
				allPrices = DataSetComparator
						.sortCopyOf(
								XmlExportUtils.filterDuplicates(Lists.concat(pricesForArt, getCommon()
										.get(DeletedLookUp.class).getPrices(baseArticleKey.getArtkeyi())), logger),
								new int[] { 2 });
			}

			// collect properties
			Set<ChaKeyObj> exportChannels = new HashSet<>();
			// If channels are off, exportChannels stays an empty set. With property channels
			// enabled but none configured, it becomes null and is passed on as null to
			// getArticleProperties.
			if (getCommon().getConfig().isChannels()) {
				if (!getCommon().getConfig().isAflChannels()) {
					exportChannels = getCommon().getExportChannels().keySet().stream().map(ChaKeyObj::new).distinct()
							.collect(Collectors.toSet());
				} else {
					List<ChaKeyObj> channelPropertiesOfExport = getCommon().getConfig().getArticlePropertyChannels();
					if (channelPropertiesOfExport.isEmpty()) {
						exportChannels = null;
					} else {
						exportChannels = new HashSet<>(channelPropertiesOfExport);
					}
				}
				// The DefaultChannelsOfProject entry is a marker: it is replaced by the project's
				// actual channels, then removed.
				if (exportChannels != null && exportChannels.contains(XmlExport.DefaultChannelsOfProject)) {
					exportChannels.addAll(getCommon().getChannelsOfProject());
					exportChannels.remove(XmlExport.DefaultChannelsOfProject);
				}
			}

			// Fetched once per base article and handed to filterPropertiesByChannel for every
			// variant.
			List<AflData> deletedProps = getCommon().get(DeletedLookUp.class)
					.getProperties(baseArticleKey.getArtkeyi());

			List<AflData> existingProperties = getCommon().getFilter().getArticleProperties(baseArticleKey.getArtkeyi(),
					preloadBaseArtKeys, exportChannels, articleType, false);
			// Live and deleted properties are merged and deduplicated, then ordered by sort(),
			// which can overwrite their sort numbers.
			List<AflData> allProperties = sort(articleType,
					XmlExportUtils.filterDuplicates(Lists.concat(existingProperties, getCommon()
							.get(DeletedLookUp.class).getProperties(baseArticleKey.getArtkeyi())), logger),
					bDisableAttrOrder);

			// cache existing properties in the loader
			final LruCacheAdvanced<DataSetKey, DataSet> cache = getCommon().getLoader().getCache();
			// Only the live properties go into the loader cache; the deleted ones from
			// DeletedLookUp are not put there.
			if (cache != null) {
				existingProperties.forEach(afl -> cache.put(afl.createKeyObj(), afl));
			}

			// Unlike prices, price properties are read whether or not prices are enabled, from the
			// preload window when it holds this base key.
			List<PflData> priceProperties;
			if (preloadedPriceProperties.containsKey(baseArticleKey.getArtkeyi())) {
				priceProperties = preloadedPriceProperties.get(baseArticleKey.getArtkeyi());
			} else {
				priceProperties = getCommon().getFilter().getPriceProperties(baseArticleKey.getArtkeyi());
			}
			List<PflData> allGenerics = XmlExportUtils.filterDuplicates(
					Lists.concat(priceProperties,
							getCommon().get(DeletedLookUp.class).getProperties(baseArticleKey.getArtkeyi(),
									GenericPropertyOwnerEnum.Price)),
					logger);
			// The type-based ordering is skipped when the article type is unknown, leaving the
			// deduplicated order.
			if (articleType != null) {
				allGenerics = sort(articleType.getArticleTypeData().getAtykeyi(), allGenerics);
			}

			// prepare xml variant data for all article variants
			boolean allDeleted = true;
			for (ArtData article : articleVariants) {
				// register placeholder article
				Scope artScope = getCommon().getPlaceholders().getContext().enterScope();
				getCommon().getPlaceholders().getContext().setArt(article);

				// register placeholder variant
				KavData variant = getCommon().get(VarInfo.class).getCatalogVariants()
						.get(new KavKeyObj(article.getArtkavkeyi()));
				if (variant != null) {
					getCommon().getPlaceholders().getContext().setKav(variant);
				}

				// create the xml node of the variant
				XmlNodeMemory xmlArticle = newArticleVariant(article, articleType);

				List<PrsData> prices = Collections.emptyList();
				if (getCommon().getConfig().isPrices()) {
					// Splits the base article's lists per variant: prices and properties match on
					// field 1, generics on field 2, against the variant key.
					prices = filterByVariant(allPrices, 1, article.getArtkavkeyi());
				}
				List<AflData> properties = filterByVariant(allProperties, 1,
						article.getArtkavkeyi());
				List<PflData> generics = filterByVariant(allGenerics, 2,
						article.getArtkavkeyi());

				// add dates
				xmlArticle.addDateTime(Schema.Attribute.LastChange, article.getArtdlad());
				// If the variant's own change date does not mark it as modified, it is still
				// marked modified when a reference was deleted or any reference link changed since
				// the last export.
				if (!addModifiedInfo(xmlArticle, article.getArtdlad())) {
					boolean changedRef = getCommon().get(DeletedLookUp.class)
							.getReferences(article.getArtkeyi(), LinkTypeEnum.ARTICLES).size() > 0;
					if (!changedRef) {
						List<LnkData> links = getCommon().get(References.class).getReferences(article.createKeyObj());
						for (LnkData lnk : links) {
							if (isModified(lnk.getLnkdlad())) {
								changedRef = true;
								break;
							}
						}
					}
					if (changedRef) {
						addModifiedInfo(xmlArticle, true);
					}
				}

				// add deleted info
				if (!addDeletedInfo(xmlArticle, article)) {
					allDeleted = false; // at least one not deleted
				}

				// write prices
				if (!prices.isEmpty() && getCommon().getConfig().isPrices()) {
					XmlPrices xmlPrices = new XmlPrices(getCommon());
					xmlPrices.add(prices, generics, articleType);
					xmlArticle.addChild(xmlPrices);
					// unregister price placeholder
					getCommon().getPlaceholders().getContext().setPrs(null);
				}

				// write properties
				if (!properties.isEmpty()) {
					XmlProperties xmlProperties = new XmlProperties(getCommon());
					// Builds the property-to-channel map for this variant's properties;
					// filterPropertiesByChannel may then drop entries and returns null when
					// nothing is left.
					ListMap<AflKeyObj, ChaData> aflChannelAssignments = handlePropertyChannelAssignments(properties,
							articleType, fczList);
					// This call may remove entries from properties and from a copy of
					// exportArticlePropertyTypes made for this variant, so its reductions do not
					// carry over to later articles.
					Set<Integer> variantPropertyTypes = new HashSet<Integer>(exportArticlePropertyTypes);
					aflChannelAssignments = filterPropertiesByChannel(variantPropertyTypes, deletedProps, article,
							properties, aflChannelAssignments);

					xmlProperties.add(article, properties, articleType, propertyTypes, fixedfields,
							variantPropertyTypes, aflChannelAssignments);
					xmlArticle.addChild(xmlProperties);
				}

				// unregister article placeholder
				getCommon().getPlaceholders().getContext().leaveScope(artScope);

				// Stored under the variant key; the merge setting given to the container decides
				// how variants are combined when written.
				variants.addElement(article.getArtkavkeyi(), xmlArticle);
			}

			// Only qualified articles are written, and numNodes adds up the variant nodes reported
			// by writeArticle for the merge log message.
			if (variants.isQualifiedForDeltaExport()) {
				List<XmlExportWriter> xmlWriters = getXmlWriters(variants);
				numNodes += writeArticle(xmlWriters, baseArticle, baseArticleKey, allDeleted, articleType,
						pictAssignments, variants, xmlReferences);
			}
		}

		if (getCommon().isPerfLogging())
			logger.log("Export of articles finished.");
		if (getCommon().getConfig().isMergeVariants()) {
			logger.log("Articles merged to " + numNodes + " entries.");
		}
	}

	/**
	 * Only filters when a set of export channels is defined. Channel assignments of deleted
	 * properties are first merged into the given map. Then one of two modes applies. When property
	 * channels are on but none are selected explicitly, channel-bound properties and their types
	 * are dropped. Otherwise, only channel-bound ones are kept. For example, A (type 5, has a
	 * channel) and B (type 6, none): the first mode keeps B and removes 5 from the type set, the
	 * second keeps A and narrows the set to 5. An empty result map becomes null.
	 */
	private ListMap<AflKeyObj, ChaData> filterPropertiesByChannel(Set<Integer> exportArticlePropertyTypes,
			List<AflData> deletedProps, ArtData article, List<AflData> properties,
			ListMap<AflKeyObj, ChaData> aflChannelAssignments) throws ComoException {

		// if channel set has been defined, check if there's properties which aren't channelspecific and
		// remove them from exportArticlePropertyTypes
		if (!getCommon().getExportChannels().isEmpty()) { // exported channels is set?
			if (deletedProps != null && !deletedProps.isEmpty()) { // we have deleted props?
				// now also deleted props are used to fill aflChannelAssignments. Might be slow...
				handleChannelAssignmentsForDelProps(deletedProps, article, aflChannelAssignments);
			}

			// if not explicitely selected, consider assignments
			if (getCommon().getConfig().isAflChannels()
					&& getCommon().getConfig().getArticlePropertyChannels().isEmpty()) {
				Set<AflKeyObj> aflKeysWithChannel = aflChannelAssignments.keySet();
				List<AflData> removeUs = properties.stream().filter(p -> aflKeysWithChannel.contains(p.createKeyObj()))
						.toList();
				// Changes the caller's property list in place, so the removed properties are not
				// written for this variant.
				properties.removeAll(removeUs);

				Set<Integer> ftyWithChannels = aflKeysWithChannel.stream().map(AflKeyObj::getAflftykeyi).distinct()
						.collect(Collectors.toSet());
				exportArticlePropertyTypes.removeAll(ftyWithChannels);
			} else { // or properties are linked to a specific channel to be exported

				// channel has to equal the channel assignment of each property
				Set<AflKeyObj> aflKeysWithChannel = aflChannelAssignments.keySet();
				List<AflData> retainUs = properties.stream().filter(p -> aflKeysWithChannel.contains(p.createKeyObj()))
						.toList();
				properties.retainAll(retainUs);

				Set<Integer> retainFty = aflKeysWithChannel.stream().map(AflKeyObj::getAflftykeyi).distinct()
						.collect(Collectors.toSet());
				// Narrows the type set to the channel-bound types; types already missing from it
				// are not added back.
				exportArticlePropertyTypes.retainAll(retainFty);
			}
		}
		if (aflChannelAssignments != null && aflChannelAssignments.isEmpty())
			aflChannelAssignments = null;
		return aflChannelAssignments;
	}

	/**
	 * Deleted properties may belong to the type the article had at the last export, so that
	 * earlier type is read from history. Its field-type records along the hierarchy are loaded,
	 * matching on field 1. If no earlier type is found, the records are loaded per distinct
	 * property type of the deleted properties instead, matching on field 2. The resulting
	 * assignments are appended to the caller's map.
	 */
	private void handleChannelAssignmentsForDelProps(List<AflData> deletedProps, ArtData article,
			ListMap<AflKeyObj, ChaData> aflChannelAssignments) throws ComoException {
		ArticleType oldArticleType = null;
		AtyKeyObj oldAtyKey = getCommon().getFilter().loadPreviousArtTypeFromHistory(article.createKeyObj(),
				getCommon().getFilter().getTimeOfLastExport());
		if (oldAtyKey != null) {
			oldArticleType = getCommon().getFilter().getArticleHierarchy().getArticleType(oldAtyKey);
		}
		ArticleType curOldArticleType = oldArticleType;
		List<FczData> oldFczDatasSets = new ArrayList<>();
		if (oldArticleType == null) {
			List<FczData> fczDatasSetsTemp = new ArrayList<>();
			// distinct() ensures each property type is queried only once, even when several
			// deleted properties share it.
			int[] ftyKeys = deletedProps.stream().mapToInt(d -> d.getAflftykeyi()).distinct().toArray();
			for (int ftyKeyi : ftyKeys) {
				FczData fcz = new FczData();
				fcz.setFczftykeyi(ftyKeyi);
				fczDatasSetsTemp.addAll(getCommon().getLoader().loadConditional(fcz, new int[] { 2 }));
			}
			oldFczDatasSets.addAll(fczDatasSetsTemp);
		} else {
			while (curOldArticleType != null) {
				FczData fcz = new FczData();
				fcz.setFczatykeyi(curOldArticleType.getArticleTypeDataKey().getAtykeyi());
				List<FczData> fczDatasSetsTemp = getCommon().getLoader().loadConditional(fcz,
						new int[] { 1 });
				oldFczDatasSets.addAll(fczDatasSetsTemp);
				curOldArticleType = curOldArticleType.getParent();
			}
		}
		Map<FazAtyFtyKeyObj, FczData> oldFczList = new HashMap<FazAtyFtyKeyObj, FczData>();
		for (FczData f : oldFczDatasSets) {
			oldFczList.put(new FazAtyFtyKeyObj(f.getFczatykeyi(), f.getFczftykeyi()), f);
		}

		ListMap<AflKeyObj, ChaData> aflChannelAssignmentsDeleted = handlePropertyChannelAssignments(deletedProps,
				oldArticleType, oldFczList);
		aflChannelAssignments.addAll(aflChannelAssignmentsDeleted);
	}

	/**
	 * Maps each property key to its channels. With a known article type, the assignments are read
	 * per property along the type hierarchy. Without one, a single bulk read covers every record
	 * in fczList, and addChannelAssignNoAty picks the matches per property. The returned map is
	 * never null, but may be empty.
	 */
	private ListMap<AflKeyObj, ChaData> handlePropertyChannelAssignments(List<AflData> properties,
			ArticleType articleType, Map<FazAtyFtyKeyObj, FczData> fczList) throws ComoException {

		// read assignments for property types to channels
		List<ChzData> channelAssignments = articleType != null ? new ArrayList<>()
				: getCommon().getFilter().getChannelAssignments(TypedKey
						.createKeys(fczList.values().stream().map(DataSet::createKeyObj).toList()));

		ListMap<AflKeyObj, ChaData> propertiesToChannels = new ListMap<>();

		for (AflData afl : properties) {
			List<ChzData> curAssignments = new ArrayList<>();
			if (articleType != null) {
				curAssignments = loadChannelAssignForAtyHierarchy(articleType, afl);
			} else {
				// send list of fcz assignment data
				addChannelAssignNoAty(fczList, channelAssignments, afl, curAssignments);
			}
			// create entries for aflKey <-> Channel
			if (curAssignments != null) {
				for (ChzData chz : curAssignments) {
					ChaData channel = (ChaData) getCommon().getLoader().load(new ChaKeyObj(chz.getChzchakeyi()));
					// Skips a channel already in this property's list, so each channel appears at
					// most once per property.
					List<ChaData> existingForAfl = propertiesToChannels.get(afl.createKeyObj());
					if (existingForAfl != null && existingForAfl.contains(channel)) {
						continue; // skip a channel already assigned to this property
					}
					propertiesToChannels.add(afl.createKeyObj(), channel);
				}
			}
		}
		return propertiesToChannels;
	}

	/**
	 * For each type from the given one up through its parents, loads the records that match both
	 * that type and the property's type (fields 1 and 2). It then reads the channel assignments of
	 * all of them at once. For example, type C with parent P and property type 12 collects the
	 * records for (C, 12) and (P, 12).
	 */
	private List<ChzData> loadChannelAssignForAtyHierarchy(ArticleType articleType, AflData afl) throws ComoException {
		List<FczData> curFcz = new ArrayList<>();
		for (ArticleType curArticleType = articleType; curArticleType != null; curArticleType = curArticleType
				.getParent()) {
			FczData fczData = new FczData();
			fczData.setFczatykeyi(curArticleType.getArticleTypeDataKey().getAtykeyi());
			fczData.setFczftykeyi(afl.getAflftykeyi());
			List<FczData> existingFczForHier = getCommon().getLoader().loadConditional(fczData,
					new int[] { 1, 2 });
			curFcz.addAll(existingFczForHier);
		}
		return getCommon().getFilter().getChannelAssignments(TypedKey
				.createKeys(curFcz.stream().map(DataSet::createKeyObj).toList()));
	}

	/**
	 * Appends to curAssignments in place: for each record in fczList with the property's type, it
	 * adds the assignments whose object key is that record's key and whose kind is a property-type
	 * assignment.
	 */
	private void addChannelAssignNoAty(Map<FazAtyFtyKeyObj, FczData> fczList, List<ChzData> channelAssignments,
			AflData afl, List<ChzData> curAssignments) {
		List<FczData> fczDatasForFty = fczList.values().stream()
				.filter(fcz -> fcz.getFczftykeyi() == afl.getAflftykeyi()).collect(Collectors.toList());
		for (FczData fczData : fczDatasForFty) {
			List<ChzData> curFczAssignments = channelAssignments.stream()
					.filter(c -> c.getChzobjkeyi() == fczData.getFczkeyi())
					.filter(c -> c.getChztyps() == ChannelAssignmentTypeEnum.PROPERTY_TYPE_ASSIGNMENT.value)
					.collect(Collectors.toList());
			if (curFczAssignments != null) {
				curAssignments.addAll(curFczAssignments);
			}
		}
	}

	/**
	 * Builds the in-memory node of one variant. Name, info, article number and order number are
	 * passed through getScriptedFieldValue with article type fields 7 to 10 when the type is
	 * known.
	 */
	private XmlNodeMemory newArticleVariant(ArtData article, ArticleType articleType) throws ComoException {

		XmlNodeMemory xmlArticle = newXmlNodeMemory(Schema.Element.ArticleVariant);
		xmlArticle.addId(Schema.Attribute.VariantId, Schema.Id.KAV, article.getArtkavkeyi());

		String aName = article.getArtbezc();
		String aInfo = article.getArtinfc();
		String aArtNr = article.getArtanrc();
		String aOrderNr = article.getArtbnrc();

		if (articleType != null) {
			aName = getScriptedFieldValue(aName, articleType.getField(7));
			aInfo = getScriptedFieldValue(aInfo, articleType.getField(8));
			aArtNr = getScriptedFieldValue(aArtNr, articleType.getField(9));
			aOrderNr = getScriptedFieldValue(aOrderNr, articleType.getField(10));
		}

		xmlArticle.addString(Schema.Attribute.Name, aName);
		xmlArticle.addString(Schema.Attribute.Info, aInfo);
		xmlArticle.addString(Schema.Attribute.ArtNr, aArtNr);
		xmlArticle.addString(Schema.Attribute.OrderNr, aOrderNr);
		xmlArticle.addDateTime(Schema.Attribute.LastChange, article.getArtdlad());

		xmlArticle.addDateTime(Schema.Attribute.ValidFrom, article.getArtvfrd());
		xmlArticle.addDateTime(Schema.Attribute.ValidTo, article.getArtvtod());
		// True only when the deletion status equals MarkedForDeletion; any other status writes
		// false.
		xmlArticle.addBool(Schema.Attribute.MarkedForDeletion,
				article.getArtdels() == ArticleDeletionStatusEnum.MarkedForDeletion.value);

		if (articleType != null) {
			XmlCustomFields customFields = newCustomFields(article, 13,
					23, articleType.getFields(),
					new KavKeyObj(article.getArtkavkeyi()));
			// Attached only when it has at least one child, so variants without custom values get
			// no empty element.
			if (customFields.numChildren() > 0)
				xmlArticle.addChild(customFields);
		}

		return xmlArticle;
	}

	/**
	 * Writes nothing for a null or empty collection. Otherwise the pictures are sorted on key
	 * field 0, giving a stable order in the output.
	 */
	private void addPictureAssignments(XmlExportWriter xmlWriter, Collection<BldKeyObj> oListPictureAssignments)
			throws IOException, ComoException {

		if (oListPictureAssignments != null && oListPictureAssignments.size() > 0) {
			List<BldKeyObj> oListPictureAssignmentsSorted = DataSetComparator.sortCopyOf(oListPictureAssignments,
					new int[] { 0 });

			xmlWriter.openElement(Schema.Element.PictAssignments);
			for (BldKeyObj pict : oListPictureAssignmentsSorted) {
				xmlWriter.openElement(Schema.Element.PictureId);
				xmlWriter.addId(Schema.Attribute.Id, Schema.Id.PIC, pict.getBldkeyi());
				xmlWriter.closeElement(Schema.Element.PictureId);
			}
			xmlWriter.closeElement(Schema.Element.PictAssignments);
		}
	}

	/**
	 * Lists with 0 or 1 entries are returned as the same instance. The copy detaches only the list
	 * order: setAflnums below changes the shared AflData objects themselves. The virtual order is
	 * used only with a known type, DisableAttrOrder set, and at least one property type with a
	 * positive sort index. A virtual index of 0, for example, becomes sort number 1, before the
	 * list is sorted on field 4.
	 */
	private static List<AflData> sort(ArticleType articleType, List<AflData> aflDataList, boolean bDisableAttrOrder) {

		if (aflDataList.size() > 1) {

			// copy list to detach sort order
			aflDataList = new ArrayList<AflData>(aflDataList);

			boolean sortByFAZ = false;

			if (articleType != null && bDisableAttrOrder) {
				for (FtyKeyObj ftyKey : articleType.getPropertyTypeKeys()) {
					if (articleType.getPropertySortIndex(ftyKey) > 0) {
						sortByFAZ = true;
						break;
					}
				}
			}

			// sort by virtual sort order
			if (sortByFAZ && articleType != null) {
				for (AflData aflData : aflDataList) {
					FtyKeyObj ftyKey = new FtyKeyObj(aflData.getAflftykeyi());
					int index = articleType.getVirtualSortIndex(ftyKey);
					aflData.setAflnums((short) (index + 1));
				}
			}

			// sort by sort order
			DataSetComparator.sort(aflDataList, new int[] { 4 });
		}
		return aflDataList;
	}

	/**
	 * The order matters: each writer first gets the Article opening with id, type name, import
	 * name, Deleted flag and optional pictures. Then writeVariants runs once and the references go
	 * to all writers. Each Article is closed last, so variants and references end up inside it. A
	 * null article type writes null for both type attributes. Returns the count from
	 * writeVariants.
	 */
	private int writeArticle(List<XmlExportWriter> xmlWriters, ArtData baseArticle, ArtKeyObj baseArticleKey,
			boolean allDeleted, ArticleType articleType, PictAssignments pictAssignments, XmlNodeMemoryVariants variants,
			XmlReferences xmlReferences) throws IOException, ComoException {
		for (XmlExportWriter xmlWriter : xmlWriters) {
			xmlWriter.openElement(Schema.Element.Article);
			xmlWriter.addId(Schema.Attribute.Id, Schema.Id.ART, baseArticle.getArtkeyi());
			xmlWriter.addString(Schema.Attribute.ArticleType,
					articleType != null ? articleType.getArticleTypeData().getAtybezc() : null);
			xmlWriter.addString(Schema.Attribute.ImportName,
					articleType != null ? articleType.getArticleTypeData().getAtyinac() : null);
			xmlWriter.addBool(Schema.Attribute.Deleted, allDeleted);
			if (getCommon().getConfig().isPictAssignmentsForArticles()) {
				addPictureAssignments(xmlWriter, pictAssignments.getPictAssignments(baseArticleKey));
			}
		}
		int numNodes = writeVariants(variants);
		xmlReferences.writeReferences(baseArticleKey, xmlWriters);
		for (XmlExportWriter xmlWriter : xmlWriters) {
			xmlWriter.closeElement(Schema.Element.Article);
		}
		return numNodes;
	}

}
