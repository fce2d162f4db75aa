/*
 * Writes the Index part of the export: it gathers the catchword nodes to export (filtered plus
 * deleted ones), their channel assignments limited to export channels, and catchword assignments
 * from live and deleted data, keeping the latest change date per assignment key. Article-level
 * assignments become element-level keys, either by expanding an article to its assigned elements
 * or, for deleted article assignments, by locating one element and switching to it only when that
 * element assignment is not in the database. The merged assignments and catchwords go through
 * HirBuilder into an XmlIndexFolder, written as one IndexVariant element per variant that yields
 * content. Each phase reports its duration and success to the shared execute listener.
 */
package com.drasalor.lago.lfc.export.xml2.nodes;

import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.database.SQLAccessExecuteListener;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.export.delta.DeletedObjects;
import com.drasalor.lago.lfc.export.xml2.Schema;
import com.drasalor.lago.lfc.export.xml2.XmlExport;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.lfc.export.xml2.common.data.ArticleAssignments;
import com.drasalor.lago.lfc.export.xml2.common.data.VarInfo;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlCatchwordHelper;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlNodeDirect;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlNodeMemory;
import com.drasalor.lago.lfc.hierarchy.model.HirBuilder;
import com.drasalor.lago.lfc.hierarchy.model.HirItem;
import com.drasalor.lago.lfc.hierarchy.model.HirNode;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.model.datasets.ChzData;
import com.drasalor.lago.model.datasets.CozData;
import com.drasalor.lago.model.datasets.CozKeyObj;
import com.drasalor.lago.model.datasets.CwoData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.enums.CatchwordAssignmentTypeEnum;
import com.drasalor.lago.model.enums.ChannelAssignmentTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * This class represents the following XML nodes in the exported XML:
 *  Index
 *  IndexVariant
 */
public class XmlIndex extends XmlNodeDirect {

    /**
     * Created only when the index option is configured; every use checks for null, so handling of
     * deleted element assignments derived from article assignments is skipped without it.
     */
    private XmlCatchwordHelper catchwordHelper;

    public XmlIndex(XmlExportCommon common) {
        super(common, Schema.Element.Index);
        if (getCommon().getConfig().isIndex()) {
            catchwordHelper = new XmlCatchwordHelper(getCommon());
        }
    }

    @Override
    protected void doWriteContents() throws IOException, ComoException {
        SQLAccessExecuteListener executeListener = getCommon().getExecuteListener();
        long start = System.currentTimeMillis();
        executeListener.start(start, "XmlIndex");

        boolean success = true;
        try {
            doWriteContentsImpl();
        } catch (ComoException e) {
            success = false;
            throw e;
        } finally {
            long end = System.currentTimeMillis();
            executeListener.end(start, end - start, "XmlIndex", success);
        }
    }

    /**
     * Runs the phases in order: catchword nodes, channel lookup, live and deleted assignments
     * merged by key with the latest date, article-to-element conversion, then writing the folder.
     */
    private void doWriteContentsImpl() throws IOException, ComoException {
        if (getCommon().isPerfLogging()) {
            getCommon().getLogger().log("Starting export of index catchwords.");
        }
        // Deleted catchwords are appended so they still become hierarchy nodes and still take part
        // in the channel key set and the variant lookups below.
        List<CwoData> catchwords = Lists.concat(getCommon().getFilter().getCatchwordNodes(), getCommon().getKeys().getDeletedObjects().get(CwoData.class));

        // Maps a catchword key (the channel assignment's object key) to its channel assignments;
        // it stays empty when channels are not configured.
        ListMap<Integer, ChzData> channelLookUp = new ListMap<>();


        // An empty set means no channel restriction when the loaded channel assignments are
        // filtered below.
        Set<Integer> channelsOfExport = new HashSet<>();
        Map<Integer, ChzData> exportChannels = null;
        if (getCommon().getConfig().isChannels()) {

            // Without the catchword-channels option the keys of the export channel map are used;
            // with it, the channel keys selected in the configuration are used.
            if (!getCommon().getConfig().isCwoChannels()) {
                // common channels -> filter for export channels
                exportChannels = getCommon().getExportChannels();
                channelsOfExport = exportChannels.keySet();
            } else {
                // catchwords of channels option -> filter for selected channels
                List<ChaKeyObj> channelCatchwordsOfExport = getCommon().getConfig().getCatchwordsChannels();
                channelsOfExport = channelCatchwordsOfExport.stream().mapToInt(c -> c.getChakeyi()).boxed().collect(Collectors.toSet());
            }
            // The default-channels placeholder key is swapped for the project's real channel keys;
            // the set is copied first because a key set from the export channel map is a view, and
            // removing from it would also drop the entry from that map, which is read again for
            // deleted channel assignments.
            if (channelsOfExport.contains(XmlExport.DefaultChannelsOfProject.getChakeyi())) {
                // replace default channels with real channels
                channelsOfExport = new HashSet<>(channelsOfExport);
                channelsOfExport.addAll(getCommon().getChannelsOfProject().stream().map(c -> c.getChakeyi()).collect(Collectors.toSet()));
                channelsOfExport.remove(XmlExport.DefaultChannelsOfProject.getChakeyi());
            }

            // Collected as a set so a catchword listed in several variants is queried and later
            // looked up only once.
            Set<TypedKey> cwoKeys = new HashSet<>();

            for(CwoData cwoData : catchwords) {
                TypedKey cwoKey = TypedKey.createKey(cwoData.createKeyObj());
                // Forcing the variant key to 0 makes keys of different variants of one catchword
                // equal, matching the probe key used for deleted channel assignments.
                cwoKey.setVarKey(0); // variants are ignored for channel catchword assignments
                cwoKeys.add(cwoKey);
            }
            // Loads channel assignments for all collected catchword keys in one call.
            List<ChzData> channelCatchwordAssignments = getCommon().getFilter().getChannelAssignments(new ArrayList<>(cwoKeys));

            for(ChzData chzData : channelCatchwordAssignments) {
                // Example: with export channels {4, 9}, an assignment to channel 9 is kept and one
                // to channel 5 is dropped; with an empty set both are kept.
                if (channelsOfExport.isEmpty() || channelsOfExport.contains(chzData.getChzchakeyi())) {
                    channelLookUp.add(chzData.getChzobjkeyi(), chzData);
                }
            }

            // deleted channels
            TypedKey lookUpCwoKey = new TypedKey(0, 0, LagoDbObjType.DBOBJTYPE_CWO);
            // With the catchword-channels option the export channel map was not loaded above, so
            // it is fetched here; deleted channel assignments are filtered by export channels, not
            // by the selected channel set. The probe key before this line is reused, with only its
            // object key changed per deleted assignment.
            if (exportChannels == null) {
                exportChannels = getCommon().getExportChannels();
            }
            // The lambda below needs an effectively final reference, and exportChannels is
            // reassigned above.
            final Map<Integer, ChzData> exportChannelsFinal = exportChannels;
            // A deleted channel assignment is added only when its channel is exported and its
            // object key belongs to one of the exported catchwords.
            getCommon().getKeys().getDeletedObjects().doGet(ChzData.class).forEach((key, data) -> {
                ChzData chzData = (ChzData) data;
                if (exportChannelsFinal.containsKey(chzData.getChzchakeyi())) {
                    lookUpCwoKey.setObjectKey(chzData.getChzobjkeyi());
                    if (cwoKeys.contains(lookUpCwoKey)) {
                        channelLookUp.add(chzData.getChzobjkeyi(), chzData);
                    }
                }
            });

            if (getCommon().isPerfLogging()) {
                getCommon().getLogger().log("\tFinished loading catchword channel information (" + channelLookUp.size() + " channel assignments).");
            }

        }

        // The monitor total is the catchword count; progress is reported once per written index
        // node in addFolder.
        getCommon().getMonitor().setItemCount(catchwords.size());

        // Live assignments: assignment key to the latest relevant change date.
        Map<CozKeyObj, Date> dbItems = new HashMap<>();

        // Receives element assignments that match a deleted channel assignment; only entries added
        // by the live pass below are copied into delItems.
        List<CozData> handleAsDeleted = new ArrayList<>();
        Collection<CozData> catchwordItems = getCommon().getFilter().getCatchwordItems().values();
        if(getCommon().isPerfLogging()) {
            getCommon().getLogger().log("\tFinished loading index catchword assignments (" + catchwordItems.size() + " coz items).");
        }
        addItems(dbItems, catchwordItems, handleAsDeleted);
        if(getCommon().isPerfLogging()) {
            getCommon().getLogger().log("\tFinished preparing to add existing catchword assignments.");
        }

        // A key listed more than once keeps the date of the last occurrence, since plain put is
        // used here instead of putItem.
        Map<CozKeyObj, Date> delItems = new HashMap<>();
        for(CozData del : handleAsDeleted) {
            delItems.put(del.createKeyObj(), del.getCozdlad());
        }

        // Deleted element assignments derived from article assignments, available only when the
        // index helper exists.
        List<CozData> deletedAezCoz = Collections.emptyList();
        if (catchwordHelper != null) {
            deletedAezCoz = catchwordHelper.getDeletedAezCoz();
        }

        //getDatasets between two dates
        DeletedObjects delObjs = getCommon().getKeys().getDeletedObjects();
        // Deleted assignments and helper-derived ones go through the same expansion and date
        // merging as live ones, into delItems.
        List<CozData> delCatchwordItems = new ArrayList<>(delObjs.get(CozData.class)); // copy of list since 'add()' is called on it
        for (CozData d : deletedAezCoz) {
            delCatchwordItems.add(d);
        }

        addItems(delItems, delCatchwordItems, handleAsDeleted);
        if(getCommon().isPerfLogging()) {
            getCommon().getLogger().log("\tFinished preparing to add deleted catchword assignments.");
        }

        // Union of live and deleted items; for a key present in both, putItem keeps the later of
        // the two dates.
        Map<CozKeyObj, Date> allItems = new HashMap<>(dbItems);

        for(Map.Entry<CozKeyObj, Date> entry : delItems.entrySet()) {
            putItem(allItems, entry.getKey(), entry.getValue());
        }

        // Keyed by the key of the assignment returned from handleArticleCoz, which can differ from
        // the map entry's key after an article is converted to an element.
        Map<CozKeyObj, CozData> assignments = new HashMap<>();

        ListMap<DataSetKey, DataSet> delCozMap = delObjs.doGet(CozData.class);
        // Two entries that end up with the same key are merged into one record, and the date of
        // whichever entry is processed later replaces the earlier one.
        for (Map.Entry<CozKeyObj, Date> entry : allItems.entrySet()) {
        	CozData cozData = handleArticleCoz(catchwords, entry, allItems);
        	if (cozData != null) {
           	 	CozData existing = assignments.get(cozData.createKeyObj());
           	 	if (existing != null) {
            		existing.setCozdlad(cozData.getCozdlad());
            	} else {
            		assignments.put(cozData.createKeyObj(), cozData);
            	}
        		// An assignment present only among deleted items is registered in the deleted
        		// CozData map under its possibly converted key, so it is treated as a deletion
        		// downstream.
        		if (delItems.containsKey(entry.getKey()) && !dbItems.containsKey(entry.getKey())) {
        			delCozMap.add(cozData.createKeyObj(), cozData);
        		}
        	}
        }

        // Hands over the deduplicated assignments; channel lookup and deleted derived assignments
        // go along for the folder.
        addFolder(catchwords, new ArrayList<>(assignments.values()), channelLookUp, deletedAezCoz);

        if (getCommon().isPerfLogging()) {
            getCommon().getLogger().log("Export of index catchwords finished.");
        }
    }

    /**
     * Based on the given Key and Date object, article catchwords are transitioned to be implicitly created on the element level.
     * Therefore,
     *     - the lastChange date will be adjusted and
     *     - the catchword will be associated with the element rather than the article it belongs to
     * @param catchwords The catchwords relevant for export
     * @param entry map entry to process. May be swapped with other CozKeyObj
     * @param allItems all catchword assignments known so far
     * @return Coz dataset based on article/element
     * @throws ComoException
     */
	private CozData handleArticleCoz(List<CwoData> catchwords, Map.Entry<CozKeyObj, Date> entry,
			Map<CozKeyObj, Date> allItems) throws ComoException {
		// Starts from a record rebuilt from the key fields and the merged date; if nothing
		// changes, this record is returned as is.
		CozData cozData = new CozData();
		cozData.setCozcwokeyi(entry.getKey().getCozcwokeyi());
		cozData.setCozobjkeyi(entry.getKey().getCozobjkeyi());
		cozData.setCoztyps(entry.getKey().getCoztyps());
		cozData.setCozkavkeyi(entry.getKey().getCozkavkeyi());
		cozData.setCozdlad(entry.getValue());
		
		// Article-typed keys reach here only from the deletion-date branch of addItems, because
		// all other article assignments were already expanded to element keys there.
		if (entry.getKey().getCoztyps() == CatchwordAssignmentTypeEnum.ARTICLE.value) {
			// adjust catchword assignment to element
			AezData aezData = catchwordHelper != null ? catchwordHelper.getDeletedCozAez(cozData) : null;
			if (aezData == null) {
				aezData = findAEZ(catchwords, entry, cozData);
			}
			if (aezData != null) {
				// The copy keeps catchword key and date but points to the element's object and
				// variant and is typed as an element assignment.
				CozData eleCoz = cozData.clone();
				eleCoz.setCozobjkeyi(aezData.getAezprokeyi());
				eleCoz.setCoztyps(CatchwordAssignmentTypeEnum.ELEMENT.value);
				eleCoz.setCozkavkeyi(aezData.getAezkavkeyi());

				// When this element assignment already exists in the database, the article-level
				// record is returned unchanged.
				CozData dbEleCozData = getCommon().getLoader().load(eleCoz.createKeyObj());

				if (dbEleCozData == null) {
					// not in db, so add it for export
					if (allItems.containsKey(eleCoz.createKeyObj())) { // existing iteration item
						allItems.put(eleCoz.createKeyObj(), entry.getValue());
					}
					cozData = eleCoz;
				}
			}

		}
		return cozData;
	}

    /**
     * Looks up the element entry of the article whose key is the assignment's object key,
     * restricted to the catalog variant of the assignment's catchword; returns null when the
     * catchword has no variant or no element entry matches.
     */
    private AezData findAEZ(List<CwoData> catchwords, Map.Entry<CozKeyObj, Date> entry, CozData cozData) throws ComoException {
        // adjust catchword assignment to element
        AezData condAez = new AezData();

        condAez.setAezartkeyi(entry.getKey().getCozobjkeyi());

        // Takes the variant key of any exported catchword with the assignment's catchword key; 0
        // when none is found, which leads to a null result.
        int kvtKey = catchwords.stream().filter(cwo -> cwo.getCwokeyi() == cozData.getCozcwokeyi()).map(CwoData::getCwokvtkeyi).findAny().orElse(0);

        AezData aezData = null;
        if (kvtKey > 0) {
            KavData kavData = getCommon().get(VarInfo.class).getCatalogVariant(new KvtKeyObj(kvtKey));

            // The condition object now holds the article key and catalog variant key and is passed
            // to the conditional load.
            condAez.setAezkavkeyi(kavData.getKavkeyi());

            List<AezData> aezDatas = getCommon().getLoader().loadConditional(condAez, new int[] {2, 1});
            if (aezDatas != null && !aezDatas.isEmpty()) {
                // Sorting by the element number ascending makes the lowest-numbered entry the
                // chosen element, e.g. numbers 30, 10, 20 select the entry with 10.
                aezDatas.sort((o1, o2) -> o1.getAeznums() - o2.getAeznums()); // sort Assemblyitems with NUMS ascending
                aezData = aezDatas.get(0);
            }
        }
        return aezData;
    }

    /**
     * Groups all items by index id (i.e. the algorithm behind the "Index" attribute value).
     * @param assignments Collection with all cow/cwo items to put relation to Index.
     * @return Object with all indexes to consider
     * @see XmlIndexFolder
     */
    private XmlFolder createXmlFolder(List<CwoData> catchwords, List<CozData> assignments, ListMap<Integer, ChzData> channelLookUp, List<CozData> deletedAezCoz) throws ComoException {
        SQLAccessExecuteListener executeListener = getCommon().getExecuteListener();
        long start = System.currentTimeMillis();
        executeListener.start(start, "XmlIndex.createXmlFolder");

        boolean success = true;
        try {
            // Catchwords are hierarchy nodes and assignments are hierarchy items; both get their
            // variant mapped to a catalog variant key so they group under the same variant.
            VarInfo varInfo = getCommon().get(VarInfo.class);

            List<HirNode> hirNodeList = HirBuilder.create()
                    .mapNodes((in) -> {
                        // A node's variant id is translated to its catalog variant key; when no
                        // catalog variant is found the raw id is kept.
                        int varKey = in.getVariantId();
                        KavData kavData = varInfo.getCatalogVariant(new KvtKeyObj(varKey));
                        if(kavData != null) {
                            varKey = kavData.getKavkeyi();
                        }
                        return varKey;
                    })
                    .nodes(catchwords)
                    .mapItems(
                            (item) -> {
                                int varKey = item.getVariantId();
                                // An item with variant 0 takes the catalog variant of its
                                // catchword, e.g. the variant of the catchword whose key equals
                                // the item's node id; a non-zero variant is kept unchanged.
                                if (varKey == 0) {
                                    varKey = catchwords.stream()
                                            .filter(cwo -> cwo.getCwokeyi() == item.getNodeId())
                                            .map(cwo -> varInfo.getCatalogVariant(new KvtKeyObj(cwo.getCwokvtkeyi())))
                                            .map(KavData::getKavkeyi)
                                            .findAny()
                                            .orElse(0);
                                }
                                return varKey;
                            })
                    .items(assignments)
                    .build();
            // The folder receives the hierarchy plus the channel lookup and the deleted derived
            // assignments.
            return new XmlIndexFolder(getCommon(), hirNodeList, channelLookUp, deletedAezCoz);
        } catch(ComoException e) {
            success = false;
            throw e;
        } finally {
            long end = System.currentTimeMillis();
            executeListener.end(start, end - start, "XmlIndex.createXmlFolder", success);
        }
    }

    /**
     * Timed wrapper around the folder's node creation for one index id and variant; a null result
     * is skipped by addFolder.
     */
    private XmlNodeMemory createVariantNode(XmlFolder xmlFolder, int indexId, KavData variant) throws ComoException {
        SQLAccessExecuteListener executeListener = getCommon().getExecuteListener();
        long start = System.currentTimeMillis();
        executeListener.start(start, "XmlIndex.createVariantNode");

        boolean success = true;
        try {
            return xmlFolder.createVariantNode(indexId, variant.getKavkeyi());
        } catch(ComoException e) {
            success = false;
            throw e;
        } finally {
            long end = System.currentTimeMillis();
            executeListener.end(start, end - start, "XmlIndex.createVariantNode", success);
        }
    }


    /**
     * Writes an IndexVariant element per sorted variant, containing that variant's nodes for all
     * index ids; nothing is written when the folder has no index ids.
     */
    private void addFolder(List<CwoData> catchwords, List<CozData> assignments, ListMap<Integer, ChzData> channelLookUp, List<CozData> deletedAezCoz) throws ComoException, IOException {
        SQLAccessExecuteListener executeListener = getCommon().getExecuteListener();
        long start = System.currentTimeMillis();
        executeListener.start(start, "XmlIndex.addFolder");

        boolean success = true;
        try {
            XmlFolder xmlFolder = createXmlFolder(catchwords, assignments, channelLookUp, deletedAezCoz);

            int[] ids = xmlFolder.getIds();
            if (ids.length > 0) {
                for (KavData variant : getCommon().get(VarInfo.class).getSortedVariants()) {
                    // The element is opened lazily at the first non-null node, so variants without
                    // content produce no empty element; example: ids {3, 7} where only 7 yields a
                    // node gives one IndexVariant holding one node.
                    boolean indexVariantWritten = false;
                    for (int indexId : ids) {
                        XmlNodeMemory xFolder = createVariantNode(xmlFolder, indexId, variant);
                        if (xFolder != null) {
                            if (!indexVariantWritten) {
                                getCommon().getWriter().openElement(Schema.Element.IndexVariant);
                                getCommon().getWriter().addId(Schema.Attribute.VariantId, Schema.Id.KAV, variant.getKavkeyi());
                                indexVariantWritten = true;
                            }
                            xFolder.write(getCommon().getWriter());
                            getCommon().getMonitor().worked(1);
                        }
                    }
                    // Closed only when opened, keeping the writer's open and close calls balanced.
                    if (indexVariantWritten) {
                        getCommon().getWriter().closeElement(Schema.Element.IndexVariant);
                    }
                }
            }
        } catch(ComoException e) {
            success = false;
            throw e;
        } catch(IOException ie) {
            success = false;
            throw ie;
        } finally {
            long end = System.currentTimeMillis();
            executeListener.end(start, end - start, "XmlIndex.addFolder", success);
        }
    }

    /**
     * Adds each assignment to the item map by key with the latest relevant date; article
     * assignments are expanded into element keys, element assignments are kept, and other types
     * are ignored.
     */
    private void addItems(Map<CozKeyObj, Date> items, Collection<CozData> catchwordItems, List<CozData> handleAsDeleted) throws ComoException {
        SQLAccessExecuteListener executeListener = getCommon().getExecuteListener();
        long start = System.currentTimeMillis();
        executeListener.start(start, "XmlIndex.addItems");

        boolean success = true;
        try {
            ArticleAssignments aezCache = getCommon().get(ArticleAssignments.class);

            for (CozData cozData : catchwordItems) {
                switch (CatchwordAssignmentTypeEnum.valueOf(cozData.getCoztyps())) {
                    case ARTICLE:
                        // One element key per element assigned to the article, using the element's
                        // object key and variant key.
                        for (AezData cozAez : aezCache.getAssignedElementsData(cozData.getCozobjkeyi())) {
                            AezKeyObj aezKey = cozAez.createKeyObj();
                            Date changeDate = cozData.getCozdlad();

                            // If the date of the assignment between element and object is newer than the assignment between article and project,
                            // the date of the element-object assignment is regarded.
                            if (cozAez.getAezdlad().after(changeDate)) {
                                changeDate = cozAez.getAezdlad();
                            }
                            putItem(items, cozData.getCozcwokeyi(), aezKey.getAezprokeyi(), aezKey.getAezkavkeyi(), changeDate);
                        }

                        // An article assignment with a history deletion date after the last export
                        // time is also kept under its article key with that deletion date;
                        // handleArticleCoz later maps it to an element.
                        Date deletionDate = getCommon().getKeys().getDeletedObjects().getHistoryDate(cozData.createKeyObj());
                        if (deletionDate != null && deletionDate.after(getCommon().getFilter().getTimeOfLastExport())) {
                            putItem(items, cozData.createKeyObj(), deletionDate);
                        } else if (catchwordHelper != null) {
                            //handling of eleCat deletion from previous export
                            AezData deletedAez = catchwordHelper.getDeletedCozAez(cozData);
                            if (deletedAez != null) {
                                deletionDate = getCommon().getKeys().getDeletedObjects().getHistoryDate(deletedAez.createKeyObj());
                                putItem(items, cozData.getCozcwokeyi(), deletedAez.getAezprokeyi(), deletedAez.getAezkavkeyi(),
                                deletionDate != null?deletionDate:cozData.getCozdlad());
                            }
                        }
                        break;

                    case ELEMENT:
                        // The default date when channels are not configured or no matching channel
                        // assignment exists.
                        Date channelAssChangeDate = getChzChangeDate(cozData);

                        // Checks the deleted channel assignments before the element assignment is
                        // recorded.
                        handleDelChzAsDelCoz(handleAsDeleted, cozData);
                        // The later of the channel assignment date and the assignment's own date
                        // is stored.
                        putItem(items, cozData.getCozcwokeyi(), cozData.getCozobjkeyi(), cozData.getCozkavkeyi(),
                                channelAssChangeDate.after(cozData.getCozdlad()) ? channelAssChangeDate : cozData.getCozdlad());
                        break;
                    default:
                        break;
                }

            }
        } catch(ComoException e) {
            success = false;
            throw e;
        } finally {
            long end = System.currentTimeMillis();
            executeListener.end(start, end - start, "XmlIndex.addItems", success);
        }
    }

    /**
     * Scans all deleted channel assignments; an element assignment matches a catchword-typed one
     * with the same catchword key and either the same variant or variant 0, which matches any
     * variant.
     */
    private void handleDelChzAsDelCoz(List<CozData> handleAsDeleted, CozData cozData) throws ComoException {
        ListMap<DataSetKey, DataSet> del = getCommon().getKeys().getDeletedObjects().doGet(ChzData.class);

        if(del.size() > 0) {
             del.forEach((key, data) -> {
                ChzData c = (ChzData) data;
                if(c.getChztyps() == ChannelAssignmentTypeEnum.CATCHWORD.value &&
                        cozData.getCozcwokeyi() == c.getChzobjkeyi() &&

                        (cozData.getCozkavkeyi() == c.getChzvarkeyi() || c.getChzvarkeyi() == 0)) {

                    // Added once per matching deleted channel assignment, so one assignment can
                    // appear several times; the delItems map collapses these to one key.
                    handleAsDeleted.add(cozData);
                }
            });

        }
    }


    /**
     * Returns the latest change date among catchword channel assignments on export channels that
     * match the assignment's catchword and variant, with variant 0 matching any variant.
     */
    private Date getChzChangeDate(CozData cozData) throws ComoException {
        // Start value for the maximum, so the result is never null and only later channel dates
        // replace it.
        Date channelAssChangeDate = CMDate.getDefaultDate();

        //if configured get "real" date ChzData (channel assignment)
        if (getCommon().getConfig().isChannels()) {
            Collection<ChzData> channelAssignments = getCommon().getKeys().getChannelAssignments();

            for (ChzData c : channelAssignments) {
                // only export channels
                if (null == getCommon().getExportChannels().get(c.getChzchakeyi())) {
                    continue;
                }

                if (c.getChztyps() == ChannelAssignmentTypeEnum.CATCHWORD.value &&
                        cozData.getCozcwokeyi() == c.getChzobjkeyi() &&
                        (cozData.getCozkavkeyi() == c.getChzvarkeyi() || c.getChzvarkeyi() == 0)) {

                    if (c.getChzdlad().after(channelAssChangeDate)) {
                        channelAssChangeDate = c.getChzdlad();
                    }
                }
            }
        }
        return channelAssChangeDate;
    }


    /**
     * Builds an element-typed key from catchword, element object and variant keys, then merges
     * like the overload below.
     */
    private static void putItem(Map<CozKeyObj, Date> items, int cwoKey, int proKey, int kavKey, Date lastChange) {
        CozKeyObj cozKey = new CozKeyObj(cwoKey, proKey, CatchwordAssignmentTypeEnum.ELEMENT.value, kavKey);
        putItem(items, cozKey, lastChange);
    }
    /**
     * Keeps the later date per key: the new date is stored first and the previous one restored if
     * it was later. Example: stored t5 and new t3 gives t5; stored t3 and new t5 gives t5; equal
     * dates keep the new value.
     */
    private static void putItem(Map<CozKeyObj, Date> items, CozKeyObj cozKey, Date lastChange) {
        Date lastChange2 = items.put(cozKey, lastChange);
        if (lastChange2 != null && lastChange2.after(lastChange)) {
            items.put(cozKey, lastChange2);
        }
    }

}
