/*
 * Builds the catchword-index folder of the export on top of XmlFolder. It adds channel assignments
 * under each folder node and decides whether catchword (CWO) nodes and their COZ items count as
 * modified or deleted. The constructor regroups the channel lookup by channel, loading each
 * channel, and that map drives the visibility check against the configured catalog. The isModified
 * overrides widen the base checks with assignment dates, deleted channel assignments, deleted
 * article-element links and changed AEZ data, all read from the shared deleted-object store and
 * export filter. addDeletedInfo sets the Deleted attribute on CWO and COZ entries when their last
 * visible channel assignment or article link is gone.
 */
package com.drasalor.lago.lfc.export.xml2.nodes;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.catalog.CatalogUtils;
import com.drasalor.lago.lfc.export.xml2.Schema;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.lfc.export.xml2.common.data.ArticleAssignments;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlCatchwordHelper;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlFormatBridge;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlNodeMemory;
import com.drasalor.lago.lfc.hierarchy.model.HirItem;
import com.drasalor.lago.lfc.hierarchy.model.HirNode;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ChaData;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.model.datasets.ChzData;
import com.drasalor.lago.model.datasets.ChzKeyObj;
import com.drasalor.lago.model.datasets.CozData;
import com.drasalor.lago.model.datasets.CozKeyObj;
import com.drasalor.lago.model.datasets.CwoData;
import com.drasalor.lago.model.datasets.CwoKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.CatalogTargetMedia;
import com.drasalor.lago.model.enums.CatchwordAssignmentTypeEnum;
import com.drasalor.lago.model.enums.ChannelAssignmentTypeEnum;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Surrounding folder node of an index export.
 */
public class XmlIndexFolder extends XmlFolder
{
    /**
     * Channel assignments keyed by object key. isValid and addAdditionalContent index it by node
     * id; containsModifiedChannel and isModified(HirNode) index it by catchword key.
     */
    private final ListMap<Integer, ChzData> channelCwoLookUp;
    /**
     * Built once in the constructor: each loaded channel maps to the assignments that point at it.
     * Assignments whose channel cannot be loaded are left out, so they never make a catchword
     * visible in isCatchwordVisibleInKat.
     */
    private final ListMap<ChaData, ChzData> channelToCatchword;
    /**
     * Set only when the index setting is on; while null, the deleted AEZ-COZ check in
     * isModified(HirNode) is skipped.
     */
    private XmlCatchwordHelper catchwordHelper;
    /**
     * May be null; every loop over it checks for null first.
     */
    private List<CozData> deletedAezCoz;

    public XmlIndexFolder(XmlExportCommon common, List<HirNode> roots, ListMap<Integer, ChzData> channelLookUp, List<CozData> deletedAezCoz) throws ComoException
    {
        // The last argument hands the index diff-export setting from the config to the base
        // folder.
        super(common, roots, Schema.Id.CWO, Schema.Id.PRO, true, false, common.getConfig().isIndexDiffExport());
        if(getCommon().getConfig().isIndex())
            catchwordHelper = new XmlCatchwordHelper(getCommon());
        this.channelCwoLookUp = channelLookUp;
        this.deletedAezCoz = deletedAezCoz;
        channelToCatchword = new ListMap<ChaData, ChzData>();
        // Loads the channel once per assignment and groups the assignment under it.
        for(Integer objectKey : channelCwoLookUp.keySet())
        {
            List<ChzData> chzList = channelCwoLookUp.get(objectKey);
            for(ChzData chz : chzList)
            {
                ChaData chaData = (ChaData) getCommon().getLoader().load(new ChaKeyObj(chz.getChzchakeyi()));
                if(chaData != null)
                    channelToCatchword.add(chaData, chz);
            }
        }
    }

    @Override
    protected boolean isValid(HirNode node)
    {
        // With channels enabled, a node with no channel assignment is left out of the export; with
        // channels disabled every node is valid.
        boolean valid = true;
        // Channel assignment must exist
        if(getCommon().getConfig().isChannels() && channelCwoLookUp.get(node.getId()).isEmpty())
            valid = false;
        return valid;
    }

    @Override
    protected void addAdditionalContent(XmlNodeMemory xFolder, HirNode node) throws ComoException
    {
        if(getCommon().getConfig().isChannels())
        {
            // No ChannelAssignments element is started when the node has no assignments.
            List<ChzData> channels = channelCwoLookUp.get(node.getId());
            if(channels.size() > 0)
                addChannelAssignments(xFolder, channels);
        }
    }

    private void addChannelAssignments(XmlNodeMemory xFolder, List<ChzData> chzDataList) throws ComoException
    {
        XmlNodeMemory xChannelAssignments = newXmlNodeMemory(Schema.Element.ChannelAssignments);
        // Assignments are written in the order DataSetComparator gives for field index 3.
        for(ChzData chzData : DataSetComparator.sortCopyOf(chzDataList, new int[]{3}))
        {
            XmlNodeMemory xChannelAssignment = newXmlNodeMemory(Schema.Element.ChannelAssignment);
            ChaData chaData = (ChaData) getCommon().getLoader().load(new ChaKeyObj(chzData.getChzchakeyi()));
            // The channel id is written even when the channel cannot be loaded; only the name is
            // then missing, and an error is logged.
            xChannelAssignment.addId(Schema.Attribute.ChannelId, Schema.Id.CHA, chzData.getChzchakeyi());
            if (chaData!=null)
                xChannelAssignment.addString(Schema.Attribute.Name, chaData.getChabezc());
            else
                Logger.APPLICATION.error("Cannot load channel for assignment: " + chzData);
            // The governing assignment is the export's own assignment for the same channel key. It
            // supplies the deleted flag when the node's assignment has none.
            ChzData chzDataGov = getCommon().getExportChannels().get(chzData.getChzchakeyi());
            addModifiedInfo(xChannelAssignment, chzData.getChzdlad());
            // If the assignment itself is not marked deleted, fall back to the governing assignment
            if(!addDeletedInfo(xChannelAssignment, chzData) && chzDataGov != null)
                addDeletedInfo(xChannelAssignment, chzDataGov);
            // Nur hinzufuegen, wenn modified oder deleted, oder Full Export
            if(xChannelAssignment.isQualifiedForDeltaExport())
                xChannelAssignments.addChild(xChannelAssignment);
        }
        // An empty container is dropped, so a delta export with no changed assignments adds
        // nothing to the folder.
        if(xChannelAssignments.numChildren() > 0)
            xFolder.addChild(xChannelAssignments);
    }

    @Override
    protected boolean isModified(HirItem item) throws ComoException
    {
        // Extra sources are checked only for COZ items that the base does not already report as
        // modified.
        boolean modified = super.isModified(item);
        if(!modified && item.getData() instanceof CozData)
        {
            CozData cozData = (CozData)item.getData();
            // Short-circuits in order. Example: a COZ with catchword 7 and variant 2 counts as
            // modified if any channel assignment of catchword 7 changed, or if a deleted CATCHWORD
            // assignment for object 7 with variant 0 or 2 sits on an exported channel, or if an
            // article assignment of its element changed.
            modified = containsModifiedChannel(cozData.getCozcwokeyi()) ||
                    containsDeletedChannelAssignment(new CwoKeyObj(cozData.getCozcwokeyi(), cozData.getCozkavkeyi())) ||
                    existChangedAezCoz(cozData);
        }
        return modified;
    }
    
    private boolean containsModifiedChannel(int cwokeyi) throws ComoException
    {
        // Returns false whenever channels are disabled, whatever the assignment dates.
        if(getCommon().getConfig().isChannels())
        {
            List<ChzData> channels = channelCwoLookUp.get(cwokeyi);
            for(ChzData chzData : channels)
            {
                if(isModified(chzData.getChzdlad()))
                    return true;
            }
        }
        return false;
    }

    @Override
    protected boolean isModified(HirNode node) throws ComoException
    {
        // Only CWO nodes get the extra checks, in this order: channel assignments, deleted AEZ-COZ
        // links, COZ items. Every other node goes straight to the base.
        if(node.getData() instanceof CwoData)
        {
            CwoData cwoData = (CwoData) node.getData();
            //check if CHZ-Data is modified or deleted:
            List<ChzData> chzData = channelCwoLookUp.get(cwoData.getCwokeyi());
            if(chzData != null)
            {
                for(ChzData c : chzData)
                {
                    // An assignment matches when it is CATCHWORD-typed, targets this catchword,
                    // and has variant 0 (all variants) or the catchword's own variant. The else
                    // binds to the innermost if, so the deleted-assignment search runs only for a
                    // matching assignment whose own date is not modified.
                    if(c.getChztyps() == ChannelAssignmentTypeEnum.CATCHWORD.value && c.getChzobjkeyi() == cwoData.getCwokeyi())
                        if(c.getChzvarkeyi() == 0 || c.getChzvarkeyi() == cwoData.getCwokvtkeyi())
                            if(isModified(c.getChzdlad()))
                                return true;
                            // check if a deleted CHZ-Data belongs to catchword
                            else if(getCommon().getKeys().getDeletedObjects().doGet(ChzData.class).contains(data ->
                            {
                                try
                                {
                                    ChzData d = (ChzData) data;
                                    return getCommon().getExportChannels().get(d.getChzchakeyi()) != null &&
                                            d.getChztyps() == ChannelAssignmentTypeEnum.CATCHWORD.value && d.getChzobjkeyi() == cwoData.getCwokeyi() &&
                                            (d.getChzvarkeyi() == 0 || d.getChzvarkeyi() == cwoData.getCwokvtkeyi());
                                }
                                catch(ComoException e)
                                {
                                    // A lookup failure is logged and treated as a non-match, so it
                                    // never marks the node modified.
                                    Logger.APPLICATION.error(e);
                                    return false;
                                }
                            }))
                                return true;
                }
            }
            // check if deleted assignment between catchword and aez exists
            if(deletedAezCoz != null && catchwordHelper != null)
            {
                // A deleted AEZ-COZ link counts only when its AEZ is found, the catchword no
                // longer exists for that product and variant, and the deletion was recorded after
                // the last export.
                for(CozData delCoz : deletedAezCoz)
                {
                    if(delCoz.getCozcwokeyi() == cwoData.getCwokeyi() &&
                            (delCoz.getCozkavkeyi() == 0 || delCoz.getCozkavkeyi() == cwoData.getCwokvtkeyi()))
                    {
                        AezData deletedAez = catchwordHelper.getDeletedCozAez(delCoz);
                        if(deletedAez != null &&
                                !catchwordHelper.catchwordExisting(cwoData.getCwokeyi(), new ProKeyObj(deletedAez.getAezprokeyi(), deletedAez.getAezkavkeyi())))
                        {
                            Date deletionDate = getCommon().getKeys().getDeletedObjects().getHistoryDate(deletedAez.createKeyObj());
                            // A missing history date never counts as a change.
                            if(deletionDate != null && deletionDate.after(getCommon().getFilter().getTimeOfLastExport()))
                                return true;
                        }
                    }
                }
            }
            // check all COZ items for changes:
            for(HirItem cozItem : node.getItems())
            {
                if(cozItem.getData() instanceof CozData)
                {
                    CozData cozData = (CozData) cozItem.getData();
                    // A COZ item marks the whole node modified when one of its element's article
                    // assignments changed or its own date is modified.
                    if(existChangedAezCoz(cozData) || isModified(cozData.getCozdlad()))
                        return true;
                }
            }
        }
        // Reached when no extra check fired, or the node is not a CWO.
        return super.isModified(node);
    }

    /**
     * Uses the same matching rule as the search inside isModified(HirNode), but takes the variant
     * from the key. Only deleted assignments on channels present in the export channels count.
     */
    private boolean containsDeletedChannelAssignment(CwoKeyObj cowKey) throws ComoException
    {
        return getCommon().getKeys().getDeletedObjects().doGet(ChzData.class).contains(data ->
        {
            try
            {
                ChzData d = (ChzData) data;
                return getCommon().getExportChannels().get(d.getChzchakeyi()) != null &&
                        d.getChztyps() == ChannelAssignmentTypeEnum.CATCHWORD.value && d.getChzobjkeyi() == cowKey.getCwokeyi() &&
                        (d.getChzvarkeyi() == 0 || d.getChzvarkeyi() == cowKey.getCwokvtkeyi());
            }
            catch(ComoException e)
            {
                Logger.APPLICATION.error(e);
                return false;
            }
        });
    }

    @Override
    public boolean addDeletedInfo(XmlFormatBridge xfb, DataSet dataSet) throws ComoException
    {
        if(dataSet instanceof CwoData)
        {
            CwoData cwo = (CwoData)dataSet;
            // The base decides first; when it already marked the catchword deleted, the channel
            // check is skipped.
            boolean deleted = super.addDeletedInfo(xfb, cwo);
            if(!deleted)
            {
                deleted = deletedLastChz(cwo);
                // The base wrote nothing in this case, so the attribute is added here.
                if(deleted)
                    xfb.addBool(Schema.Attribute.Deleted, true);
            }
            return deleted;
        }
        else if(dataSet instanceof CozData)
        {
            CozData coz = (CozData) dataSet;
            // COZ data reaches the base only through the article-deletion branch of
            // handleCozDeletedInfo.
            return handleCozDeletedInfo(xfb, coz);
        }
        else
        {
            return super.addDeletedInfo(xfb, dataSet);
        }
    }

    private boolean handleCozDeletedInfo(XmlFormatBridge xfb, CozData coz) throws ComoException
    {
        // First case: deleted objects are exported, a deleted catchword assignment on an exported
        // channel exists, and no remaining assignment keeps the catchword visible in the
        // configured catalog.
        if(getCommon().getConfig().isDeletedObjects() &&
                containsDeletedChannelAssignment(new CwoKeyObj(coz.getCozcwokeyi(), coz.getCozkavkeyi())) &&
                !isCatchwordVisibleInKat(coz.getCozcwokeyi(), getCommon().getConfig().getCatalog()))
        {
            xfb.addBool(Schema.Attribute.Deleted, true);
            return true;
        }
        else if(articleCozDeleted(coz))
        {
            // Without the deleted-objects setting, the base decides whether the removed article
            // link is marked.
            if(getCommon().getConfig().isDeletedObjects())
            {
                xfb.addBool(Schema.Attribute.Deleted, true);
                return true;
            }
            return super.addDeletedInfo(xfb, coz);
        }
        // Nothing is written, and the COZ is not reported deleted.
        return false;
    }

    /**
     * True when any deleted CATCHWORD assignment for this catchword exists and the catchword is
     * not visible in the configured catalog. Unlike containsDeletedChannelAssignment, it ignores
     * the variant and the export channels.
     */
    private boolean deletedLastChz(CwoData cwoData) throws ComoException
    {
        return getCommon().getKeys().getDeletedObjects().doGet(ChzData.class).contains(data ->
        {
            try
            {
                ChzData del = (ChzData) data;
                return del.getChztyps() == ChannelAssignmentTypeEnum.CATCHWORD.value && del.getChzobjkeyi() == cwoData.getCwokeyi() &&
                        !isCatchwordVisibleInKat(cwoData.getCwokeyi(), getCommon().getConfig().getCatalog());
            }
            catch(ComoException e)
            {
                Logger.APPLICATION.error(e);
                return false;
            }
        });
        
    }

    /**
     * Rejects an assignment that is itself among the deleted assignments. A project-level
     * assignment of the catalog to the channel then suffices. Otherwise a channel named print or
     * internet (any case) must match the catalog's target media, and PRINT_INTERNET accepts both.
     * Example: an "Internet" channel for a PRINT catalog returns false.
     */
    private boolean mayExport(CatalogTargetMedia katTargetMedia, ChzData chz, ChaData channel, KatKeyObj currKat) throws ComoException
    {
	if(!getCommon().getKeys().getDeletedObjects().doGet(ChzData.class).contains(data ->
	{
	    ChzData chzData = (ChzData)data;
	    return chzData.equals(chz);
	}))
	{
	    // The project-level key is catalog key, PROJECT type, variant 0 and channel key.
	    ChzKeyObj chzKey = new ChzKeyObj(currKat.getKatkeyi(), ChannelAssignmentTypeEnum.PROJECT.value, 0, channel.getChakeyi());
	    ChzData projectChannel = (ChzData) getCommon().getLoader().load(chzKey);
	    if(projectChannel != null) return true;
	    if(channel.getChabezc().equalsIgnoreCase("print")
	            && (katTargetMedia == CatalogTargetMedia.PRINT || katTargetMedia == CatalogTargetMedia.PRINT_INTERNET)) return true;
	    if(channel.getChabezc().equalsIgnoreCase("internet")
	            && (katTargetMedia == CatalogTargetMedia.INTERNET || katTargetMedia == CatalogTargetMedia.PRINT_INTERNET)) return true;
	}
        return false;
    }
    
    private boolean isCatchwordVisibleInKat(Integer cwokey, KatKeyObj currKat) throws ComoException
    {
	KatData katData = (KatData) getCommon().getLoader().load(currKat);
	CatalogTargetMedia katTargetMedia = CatalogUtils.getCatalogTargetMedia(katData);
        // Scans all grouped assignments and returns on the first CATCHWORD assignment for this
        // catchword that mayExport accepts.
        for(ChaData channel : channelToCatchword.keySet())
        {
            for(ChzData chz : channelToCatchword.get(channel))
            {   
		// Checks the constructor's grouping rule that each assignment sits under its own channel.
		SafeGuard.equal(chz.getChzchakeyi(), channel.getChakeyi());
		if(chz.getChztyps() == ChannelAssignmentTypeEnum.CATCHWORD.value && chz.getChzobjkeyi() == cwokey)
		    if(mayExport(katTargetMedia, chz, channel, currKat)) return true;
            }
        }
        return false;       
    }
    
    private boolean articleCozDeleted(CozData cozData) throws ComoException
    {
        // A COZ still present in the filter's catchword items is never treated as deleted.
        if(isCozExisting(cozData.createKeyObj()))
            return false;
        if(getCommon().isDeleted(cozData))
            return true;
        // The first matching deleted link whose object key appears as a product among deleted AEZs
        // decides the result. It is deleted unless some deleted AEZ's product and variant still
        // carries the catchword. Entries without such a product are skipped.
        if(deletedAezCoz != null)
        {
            for(CozData aezCoz : deletedAezCoz)
            {
                if(aezCoz.getCozcwokeyi() == cozData.getCozcwokeyi() &&
                        (aezCoz.getCozkavkeyi() == 0 || aezCoz.getCozkavkeyi() == cozData.getCozkavkeyi()))
                    if(containsPro(cozData.getCozobjkeyi()))
                        return !getCommon().getKeys().getDeletedObjects().doGet(AezData.class).contains(data ->
                        {
                            try
                            {
                                AezData aez = (AezData) data;
                                return catchwordHelper.catchwordExisting(aezCoz.getCozcwokeyi(), new ProKeyObj(aez.getAezprokeyi(), aez.getAezkavkeyi()));
                            }
                            catch(ComoException e)
                            {
                                Logger.APPLICATION.error(e);
                                return false;
                            }
                        });
            }
        }
        return false;
    }

    private boolean containsPro(int prokeyi) throws ComoException
    {
        // True when any deleted AEZ has this product key.
        return getCommon().getKeys().getDeletedObjects().doGet(AezData.class).contains(data -> ((AezData) data).getAezprokeyi() == prokeyi);
    }
    
    private boolean existChangedAezCoz(CozData cozData) throws ComoException
    {
        // Only ELEMENT-type assignments are followed through to their article assignments; every
        // other type returns false.
        if(cozData.getCoztyps() == CatchwordAssignmentTypeEnum.ELEMENT.value)
        {
            
            List<AezData> aezs = getCommon().get(ArticleAssignments.class).getArticleAssignmentDatas(
                    new ProKeyObj(cozData.getCozobjkeyi(), cozData.getCozkavkeyi()));
            for(AezData aez : aezs)
            {
                // The change must be strictly after the last export; an AEZ dated exactly at that
                // time does not count.
                boolean aezChanged = aez.getAezdlad().after(getCommon().getFilter().getTimeOfLastExport());
                if(aezChanged)
                {
                    // Looks for an ARTICLE-typed COZ with variant 0 linking the same catchword to
                    // the changed AEZ's article.
                    CozKeyObj cozKey = new CozKeyObj(cozData.getCozcwokeyi(), aez.getAezartkeyi(),
                            CatchwordAssignmentTypeEnum.ARTICLE.value, 0);
                    if(isCozExisting(cozKey))
                        return true;
                }
            }
        }
        return false;
    }

    private boolean isCozExisting(CozKeyObj cozKey) throws ComoException
    {
        Map<CozKeyObj, CozData> allCozData = getCommon().getFilter().getCatchwordItems();
        // A key mapped to null counts as absent.
        return allCozData.get(cozKey) != null;
    }
}
