package com.drasalor.lago.lfc.interaction.assembly;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.hierarchy.HirLoader;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzLoader;
import com.drasalor.lago.lfc.interaction.assembly.lists.SimpleListEntry;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyContainer;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyElement;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.pagelayout.PageLayoutLoader;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirFlags;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.PageLayoutTypeEnum;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.PageLayoutDlgResId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Supplies variant lists, column lists and layout trees for the assembly interaction model. Column
 * lists come from the central configuration node "LAGO" and fall back to built-in defaults. Page
 * layouts, element layouts, hierarchy folders and assignments are cached per template for the
 * lifetime of the instance.
 */
public class AssemblyInteractionModelDataProvider implements IAssemblyInteractionModelDataProvider
{
    /**
     * Container for {@link RasData}, used as cache of page layouts.
     */
    private Map<VgbKeyObj, List<RasData>> pageLayouts = new HashMap<>();
    /**
     * Container for {@link HirData}, used as cache of hierarchy folders.
     */
    private Map<FolderType, List<HirData>> hierarchyFolders = new HashMap<>();
    /**
     * Container for {@link OhzData}, used as cache of hierarchy assignments.
     */
    private Map<FolderType, List<OhzData>> hierarchyAssignments = new HashMap<>();
    /**
     * Container for {@link RafData}, used as cache of element layouts.
     */
    private Map<VgbKeyObj, List<RafData>> elementLayouts = new HashMap<>();
    private final KtyKeyObj ktyKey;
    private IMasterDataAccessor masterDataAccessor;
    private CMCursorFactory cursorFactory;
    private final IUncheckedDataSetLoader loader;
    private final IPlaceholderDataProvider placeholderDataProvider;
    private RightsChecker rightsChecker;

    private final Locale locale;

    @Override
    public List<SimpleListEntry<KavKeyObj>> getVariants(KatKeyObj p_KatKey)
    {
        Logger.APPLICATION.trace(this.getClass().getSimpleName() + ".getVariants: " + p_KatKey);
        // A null key returns an empty list without calling any loader.
        if (null != p_KatKey)
        {
            try
            {
                List<KavData> kavDatas = this.placeholderDataProvider.getVariants(p_KatKey.getKatkeyi());
                // Variants are filtered through the rights checker before their texts are loaded,
                // so only accessible variants are listed.
                kavDatas = this.rightsChecker.getAccessibleKavs(kavDatas);

                if (!kavDatas.isEmpty())
                {
                    KvtKeyObj[] kvtKeys = kavDatas.stream().map(k -> new KvtKeyObj(k.getKavkvtkeyi())).toArray(KvtKeyObj[]::new);
                    KvtData[] kvtDatas = this.loader.loadSorted(kvtKeys, KvtData.class);
                    // The loop below pairs kvtDatas[i] with kavDatas.get(i) by position, so this
                    // relies on loadSorted returning the texts in the order of kvtKeys. The list
                    // is built only when every variant got a text; on any mismatch the method
                    // falls through and returns an empty list.
                    if (kvtKeys.length == kvtDatas.length)
                    {
                        List<SimpleListEntry<KavKeyObj>> retList = new ArrayList<>();
                        for (int i = 0; i < kvtDatas.length; ++i)
                        {
                            retList.add(new SimpleListEntry<>(kvtDatas[i].getKvtbezc(), kavDatas.get(i).createKeyObj()));
                        }
                        return retList;
                    }
                }
            }
            catch (ComoException e)
            {
                Logger.APPLICATION.error(e);
                // Checked failures are logged and rethrown unchecked.
                throw new ComoRuntimeException(e);
            }
        }
        return Collections.emptyList();
    }

    private int getIntFieldContent(String fieldName, DataSet dataset)
    {
        // -1 is returned when dataset is null.
        int retValue = -1;
        if (null != dataset)
        {
            retValue = dataset.getLongField(dataset.findField(fieldName));
        }
        return retValue;
    }

    private List<String> getCleanColumns(String section, String tag, List<String> defaultEntries)
    {
        // A new mutable list is always returned, even when the defaults come from an immutable
        // list, so callers may append to it.
        List<String> columnsList = new ArrayList<>();
        String entry = this.getCentralConfigEntry("LAGO", section, tag);
        if (null != entry && !entry.isEmpty())
        {
            for (String column : StringTools.stringToArray(entry, ","))
            {
                // Configured names are trimmed and lower-cased. Defaults are added unchanged.
                columnsList.add(column.trim().toLowerCase());
            }
        }
        // Defaults apply when the entry is missing, empty, or yields no column.
        if (columnsList.isEmpty())
        {
            columnsList.addAll(defaultEntries);
        }
        return columnsList;
    }

    @Override
    public List<String> getElementColumns()
    {
        return this.getCleanColumns("MerchPlanning", "PlanningViewElementColumns",
                Arrays.asList("probezc", "prosnei", "prosnli"));
    }

    /**
     * Computes the list of columns displayed in the split list of a selected elements
     *
     * @return List of ProData and AdcData field names.
     */
    private static List<String> getElementSplitColumns()
    {
        List<String> columnsList = new ArrayList<>();
        columnsList.add(ProData.getProFieldName(11));
        columnsList.add(ProData.getProFieldName(37));
        columnsList.add(ProData.getProFieldName(1));
        columnsList.add(AdcData.getAdcFieldName(4));
        return columnsList;
    }

    /**
     * Computes the list of ProData columns to be displayed in the elements/splits tree.
     *
     * @return List of ProData field names.
     */
    private static List<String> getElementsAndSplitsColumns()
    {
        List<String> columnsList = new ArrayList<>();
        columnsList.add(ProData.getProFieldName(11));
        columnsList.add(ProData.getProFieldName(1));
        columnsList.add(ProData.getProFieldName(56));
        return columnsList;
    }

    @Override
    public List<String> getPriceColumns()
    {
        return this.getCleanColumns("AssemblyBridge", "VisiblePriceColumns", Arrays.asList("prsnums", "prsprsc"));
    }

    @Override
    public List<String> getArticleColumns()
    {
        List<String> defaultColumnList = List.of("$(ArtNum)", "$(ArtName)", "$(ArtVarGroup)");
        List<String> configuredArticleColumnList =
                this.getCleanColumns("Search", "ArticleSearchResultColumns", defaultColumnList);
        // The AezData field 9 column is always present and is appended at the end when the
        // configuration omits it. This needs the mutable copy from getCleanColumns, because
        // defaultColumnList itself is immutable.
        if (!configuredArticleColumnList.contains(AezData.FIELDINFO[9].getField()))
        {
            configuredArticleColumnList.add(AezData.FIELDINFO[9].getField());
        }
        return configuredArticleColumnList;
    }

    /**
     * Computes the list of columns of BldData to be displayed.
     *
     * @return {@link BldData} table field names.
     */
    private List<String> getImageColumns()
    {
        return this.getCleanColumns("AssemblyBridge", "VisibleImageColumns",
                Arrays.asList(BldData.FIELDINFO[4].getField(), BldData.FIELDINFO[5].getField()));
    }

    /**
     * Computes the list of columns to be searched in elements.
     *
     * @return List of ProData field names should be used in the quick search string.
     */
    private List<String> getElementSearchFields()
    {
        return this.getCleanColumns("AssemblyBridge", "SearchableElementColumns",
                Arrays.asList(ProData.FIELDINFO[11].getField()));
    }

    /**
     * Computes the list of columns to be searched in articles.
     *
     * @return List of ArtData field names should be used in the quick search string.
     */
    private List<String> getArticleSearchFields()
    {
        return this.getCleanColumns("AssemblyBridge", "SearchableArticleColumns",
                Arrays.asList(ArtData.FIELDINFO[7].getField(), ArtData.FIELDINFO[9].getField(), ArtData.FIELDINFO[8].getField()));
    }

    /**
     * Computes the list of columns to be searched in images.
     *
     * @return List of BldData field names should be used in the quick search string.
     */
    private List<String> getImageSearchFields()
    {
        return this.getCleanColumns("AssemblyBridge", "SearchableImageColumns",
                Arrays.asList(BldData.FIELDINFO[4].getField(), BldData.FIELDINFO[5].getField()));
    }

    @Override
    public CopyMode getAssignmentCopyMode()
    {
        String enforcedCopyModeStr = this.getCentralConfigEntry("LAGO", "Prelayout", "EnforcedCopyMode");
        return CopyMode.fromCentralConfigEntry(enforcedCopyModeStr);
    }

    private String getCentralConfigEntry(String node, String section, String tag)
    {
        try
        {
            return this.masterDataAccessor.getGlobalCentralConfigAccessor().getValue(node, section, tag);
        }
        catch (ComoException e)
        {
            // Configuration read failures become ComoRuntimeException and are not logged here.
            throw new ComoRuntimeException(e);
        }
    }

    @Override
    public KatKeyObj getPIMProjectKey()
    {
        Logger.APPLICATION.trace(this.getClass().getSimpleName() + ".getPIMKey");
        try
        {
            KtyData ktyData = (KtyData) this.loader.load(this.ktyKey);
            // The rights check runs only for a nonzero catalog key. An empty KatKeyObj is returned
            // when the type has no catalog key or access is denied.
            if (0 != ktyData.getKtykatkeyi() && this.rightsChecker.mayAccessCatalogType(ktyData.createKeyObj()))
            {
                return new KatKeyObj(ktyData.getKtykatkeyi());
            }
            return new KatKeyObj();
        }
        catch (Exception e)
        {
            throw new ComoRuntimeException(e);
        }
    }

    @Override
    public Locale getLocale()
    {
        Locale aLocale = this.locale;

        if (aLocale == null)
        {
            // Falls back to the JVM default locale when none was set.
            aLocale = Locale.getDefault();
        }

        return aLocale;
    }


    private List<RasData> loadPageLayouts(VgbKeyObj p_VgbKey)
    {
        // computeIfAbsent keeps one list per template for the lifetime of this instance. This
        // includes an empty list when the loader returns null, so later calls reuse it without
        // opening a new cursor. If loading throws, nothing is stored and the next call tries
        // again. Either way the cursor is closed by try-with-resources.
        return this.pageLayouts.computeIfAbsent(p_VgbKey, key ->
        {
            try (SQLAccess sqlAcc = this.cursorFactory.getCursor())
            {
                RasData[] rasDatas = PageLayoutLoader.loadPageLayouts(sqlAcc, p_VgbKey);
                return rasDatas != null ? List.of(rasDatas) : Collections.emptyList();
            }
            catch (ComoException e)
            {
                Logger.APPLICATION.error(e);
                throw new ComoRuntimeException(e);
            }
        });
    }

    /**
     * Cache key for folders and assignments. The record's generated equals and hashCode keep lists
     * of the same template apart for different destination types.
     */
    private record FolderType(VgbKeyObj vgbKey, HirDestinationTypeEnum destinationType)
    {
    }


    private List<HirData> loadHierarchyFolders(VgbKeyObj p_VgbKey, HirDestinationTypeEnum p_DestinationType)
    {
        return this.hierarchyFolders.computeIfAbsent(new FolderType(p_VgbKey, p_DestinationType), key ->
        {
            try (SQLAccess sqlAcc = this.cursorFactory.getCursor())
            {
                HirLoader hirLoader = new HirLoader(sqlAcc);
                return hirLoader.getAllForDest(HirData.class, null, HirMasterTypeEnum.MASTER_VGB, key.vgbKey.getVgbkeyi(),
                        key.destinationType, null, null);
            }
            catch (ComoException e)
            {
                Logger.APPLICATION.error(e);
                throw new ComoRuntimeException(e);
            }
        });
    }

    private List<OhzData> loadHierarchyAssignments(VgbKeyObj p_VgbKey, HirDestinationTypeEnum p_DestinationType)
    {
        return this.hierarchyAssignments.computeIfAbsent(new FolderType(p_VgbKey, p_DestinationType), key ->
        {
            try (SQLAccess sqlAcc = this.cursorFactory.getCursor())
            {
                OhzLoader ohzLoader = new OhzLoader(sqlAcc);
                return ohzLoader.getAll(OhzData.class, key.vgbKey.getVgbkeyi(), HirMasterTypeEnum.MASTER_VGB, key.destinationType);
            }
            catch (ComoException e)
            {
                Logger.APPLICATION.error(e);
                throw new ComoRuntimeException(e);
            }
        });
    }

    private String getPageLayoutNamePrefix(RasData p_RasData)
    {
        String s;
        // Types other than left, right and both get no prefix. Each prefix carries its own
        // trailing space, so it joins directly with the layout name.
        switch (PageLayoutTypeEnum.valueOf(p_RasData.getRastyps()))
        {
            case RASTPAGE_TYPE_LEFT:
                s = this.getResourceText(PageLayoutDlgResId.PrefixLeft, "<L>") + " ";
                break;
            case RASTPAGE_TYPE_RIGHT:
                s = this.getResourceText(PageLayoutDlgResId.PrefixRight, "<R>") + " ";
                break;
            case RASTPAGE_TYPE_BOTH:
                s = this.getResourceText(PageLayoutDlgResId.PrefixDouble, "<D>") + " ";
                break;
            default:
                s = "";
                break;
        }
        return s;
    }

    @Override
    public TableHierarchyContainer getPageLayouts(VgbData p_Template)
    {
        Logger.APPLICATION.trace(this.getClass().getSimpleName() + ".getPageLayouts: " + p_Template);
        TableHierarchyContainer pageLayoutContainer = new TableHierarchyContainer();

        pageLayoutContainer.addColumn("Name", this.getResourceText(CommonResourcesResId.TextForName, "Name"));

        // A template key of 0 yields only the name column and the "no page layout" entry.
        if (0 != p_Template.getVgbkeyi())
        {
            // PageLayouts
            final List<RasData> rasDatas = p_Template.getVgbspes() == 1 ? Collections.emptyList() : this.loadPageLayouts(
                    p_Template.createKeyObj());
            for (RasData rasData : rasDatas)
            {
                TableHierarchyElement element = new TableHierarchyElement(AssemblyInteractionModelTools.encodeRasterPageKey(
                        rasData.createKeyObj()));
                String prefix = this.getPageLayoutNamePrefix(rasData);
                element.addContent(prefix + rasData.getRasbezc(), "start_layout_24.png");
                pageLayoutContainer.addElement(element);
            }

            // PageLayout Hierarchy, all folders
            final List<HirData> hirFolders = p_Template.getVgbspes() == 1 ? Collections.emptyList() : this.loadHierarchyFolders(
                    p_Template.createKeyObj(), HirDestinationTypeEnum.DEST_PAGELAYOUT);
            for (HirData hirData : hirFolders)
            {
                TableHierarchyElement element = new TableHierarchyElement(AssemblyInteractionModelTools.encodeHierarchyKey(
                        new HirKeyObj(hirData.getHirkeyi(), 0)));
                element.addContent(hirData.getHirbezc());
                element.setMayHaveChildren(true);
                pageLayoutContainer.addElement(element);
            }

            // Parents are linked in a second pass, after every folder is in the container, so a
            // folder listed before its parent still finds it. A parent that is not among this
            // template's folders is logged, and the folder stays at the top level.
            for (HirData hirData : hirFolders)
            {
                if (0 < hirData.getHirhirkeyi())
                {
                    String key = AssemblyInteractionModelTools.encodeHierarchyKey(new HirKeyObj(hirData.getHirkeyi(), 0));
                    TableHierarchyElement element = pageLayoutContainer.get(key);
                    String parentKey = AssemblyInteractionModelTools.encodeHierarchyKey(new HirKeyObj(hirData.getHirhirkeyi(), 0));
                    TableHierarchyElement parentElement = pageLayoutContainer.get(parentKey);
                    if (null != element && null != parentElement)
                    {
                        element.setParentKey(parentKey);
                    }
                    else
                    {
                        Logger.APPLICATION.error(" parent element " + hirData.getHirhirkeyi() + " does not found!");
                    }
                }
            }

            // Now set parents for elements.
            final List<OhzData> hirAssignments = p_Template.getVgbspes() == 1 ? Collections.emptyList()
                    : this.loadHierarchyAssignments(p_Template.createKeyObj(), HirDestinationTypeEnum.DEST_PAGELAYOUT);

            for (OhzData ohzData : hirAssignments)
            {
                TableHierarchyElement element =
                        pageLayoutContainer.get(AssemblyInteractionModelTools.encodeRasterPageKey(new RasKeyObj(ohzData.getOhzobjkeyi())));
                if (null != element)
                {
                    // Only the first assignment of a page layout sets its parent. Later
                    // assignments to other folders are logged and ignored.
                    if (element.getParentKey().isEmpty())
                    {
                        String parentKey = AssemblyInteractionModelTools.encodeHierarchyKey(new HirKeyObj(ohzData.getOhzhirkeyi(), 0));
                        TableHierarchyElement parentElement = pageLayoutContainer.get(parentKey);
                        if (null != parentElement)
                        {
                            element.setParentKey(parentKey);
                        }
                        else
                        {
                            Logger.APPLICATION.error("parent hierarchy " + ohzData.getOhzhirkeyi() + " does not exists.");
                        }
                    }
                    else
                    {
                        Logger.APPLICATION.error(" element " + ohzData.getOhzobjkeyi() + " already have a parent object key of " +
                                                         element.getParentKey() + " and cannot become a new one " +
                                                         ohzData.getOhzhirkeyi());
                    }
                }
                else
                {
                    Logger.APPLICATION.error(" element " + ohzData.getOhzobjkeyi() + " does not exists in RAS list!");
                }
            }
        } // if ( 0 != p_Template.getVgbkeyi() )

        // Sorting by name happens before the "no page layout" entry is inserted.
        pageLayoutContainer.sortByColumn(0);

        TableHierarchyElement unassignElement =
                new TableHierarchyElement(AssemblyInteractionModelTools.encodeRasterPageKey(new RasKeyObj(0)));
        unassignElement.addContent(this.getResourceText(PageLayoutDlgResId.LayoutNone, "<No page layout>"), "start_layout_24.png");
        // The "no page layout" entry is inserted at index 0 after sorting, so it always stays
        // first and is never reordered among the named layouts. Its key encodes raster page 0.
        pageLayoutContainer.addElement(0, unassignElement);

        return pageLayoutContainer;
    }

    private List<RafData> loadRasterFields(VgbKeyObj p_kBaseElementObjectKey)
    {
        return this.elementLayouts.computeIfAbsent(p_kBaseElementObjectKey, key ->
        {
            try (SQLAccess sqlAcc = this.cursorFactory.getCursor())
            {
                ElementLayoutLoader elementLayoutLoader = new ElementLayoutLoader(sqlAcc);
                return elementLayoutLoader.getElementLayouts(RafData.class, p_kBaseElementObjectKey);
            }
            catch (ComoException e)
            {
                Logger.APPLICATION.error(e);
                throw new ComoRuntimeException(e);
            }
        });
    }

    @Override
    public TableHierarchyContainer getElementLayouts(VgbData p_Template)
    {
        Logger.APPLICATION.trace(this.getClass().getSimpleName() + ".getElementLayouts: " + p_Template);
        TableHierarchyContainer result = new TableHierarchyContainer();

        result.addColumn("Name", this.getResourceText(CommonResourcesResId.TextForName, "Name"));

        // A null template or key 0 gives a container with only the name column. Unlike
        // getPageLayouts, no "none" entry is added here.
        if (null != p_Template && 0 != p_Template.getVgbkeyi())
        {
            // Raster Fields
            final List<RafData> rafDatas = this.loadRasterFields(p_Template.createKeyObj());
            for (RafData rafData : rafDatas)
            {
                TableHierarchyElement element = new TableHierarchyElement(AssemblyInteractionModelTools.encodeRasterElementKey(
                        rafData.createKeyObj()));
                element.addContent(rafData.getRafbezc(), "ele_layout.png");
                result.addElement(element);
            }

            // Raster Field Folders
            final List<HirData> hirFolders = p_Template.getVgbspes() == 1 ? Collections.emptyList()
                    : this.loadHierarchyFolders(p_Template.createKeyObj(), HirDestinationTypeEnum.DEST_PROLAYOUTFOLDER);
            Set<HirKeyObj> notRootKeys = new HashSet<>();
            for (HirData hirData : hirFolders)
            {
                // Root folders are never added to the container. A folder whose parent is a root
                // folder therefore finds no parent in the second pass below; it is logged and
                // shown at the top level.
                if (!FlagTools.isFlag(hirData.getHirflgi(), HirFlags.HIR_ROOT_FLAG.value))
                {
                    TableHierarchyElement element = new TableHierarchyElement(AssemblyInteractionModelTools.encodeHierarchyKey(
                            new HirKeyObj(hirData.getHirkeyi(), 0)));
                    element.addContent(hirData.getHirbezc());
                    element.setMayHaveChildren(true);
                    result.addElement(element);
                    notRootKeys.add(hirData.createKeyObj());
                }
            }

            for (HirData hirData : hirFolders)
            {
                if (0 < hirData.getHirhirkeyi())
                {
                    String key = AssemblyInteractionModelTools.encodeHierarchyKey(new HirKeyObj(hirData.getHirkeyi(), 0));
                    TableHierarchyElement element = result.get(key);
                    String parentKey = AssemblyInteractionModelTools.encodeHierarchyKey(new HirKeyObj(hirData.getHirhirkeyi(), 0));
                    TableHierarchyElement parentElement = result.get(parentKey);
                    if (null != element && null != parentElement)
                    {
                        element.setParentKey(parentKey);
                    }
                    else
                    {
                        Logger.APPLICATION.error(" parent element " + hirData.getHirhirkeyi() + " does not exists!");
                    }
                }
            }

            final List<OhzData> hirAssignments = p_Template.getVgbspes() == 1 ? Collections.emptyList()
                    : this.loadHierarchyAssignments(p_Template.createKeyObj(), HirDestinationTypeEnum.DEST_PROLAYOUTFOLDER);
            for (OhzData ohzData : hirAssignments)
            {
                // only use assignments to non-root folders
                if (notRootKeys.contains(new HirKeyObj(ohzData.getOhzhirkeyi(), ohzData.getOhzvarkeyi())))
                {
                    TableHierarchyElement element =
                            result.get(AssemblyInteractionModelTools.encodeRasterElementKey(new RafKeyObj(ohzData.getOhzobjkeyi())));
                    if (null != element)
                    {
                        // And only when we found any, which means we know those layouts
                        if (element.getParentKey().isEmpty())
                        {
                            String parentKey = AssemblyInteractionModelTools.encodeHierarchyKey(new HirKeyObj(ohzData.getOhzhirkeyi(), 0));
                            TableHierarchyElement parentElement = result.get(parentKey);
                            if (null != parentElement)
                            {
                                element.setParentKey(parentKey);
                            }
                            else if (0 < ohzData.getOhzhirkeyi())
                            {
                                Logger.APPLICATION.error(" parent element " + ohzData.getOhzhirkeyi() + " does not exists!");
                            }
                        }
                        else
                        {
                            Logger.APPLICATION.error(" element " + ohzData.getOhzobjkeyi() + " already have a parent key of " +
                                                             element.getParentKey() + " and cannot become a new one of " +
                                                             ohzData.getOhzhirkeyi());
                        }
                    }
                    else
                    {
                        Logger.APPLICATION.error(" element " + ohzData.getOhzobjkeyi() + " of " + ohzData.createKeyObj() +
                                                         " does not exists in RAF list!");
                    }
                }
            }
        }

        result.sortByColumn(0);

        return result;
    }

}
