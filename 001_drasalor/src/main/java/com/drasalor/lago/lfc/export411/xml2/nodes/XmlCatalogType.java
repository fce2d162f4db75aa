/*
 * Writes the catalog-type element: master data inside a monitor task, then one catalog element per
 * configured catalog key. The master data covers variant types, then, when enabled, property types
 * and their category folders, then channels. doWriteContents loads the configured catalog type,
 * stores it in the placeholder context and hands over to exportCatalogType. A missing catalog type
 * is logged and aborts the export. Cancellation skips the property section and stops catalog
 * writing between catalogs. Channels are still written after a cancellation, when enabled.
 */
package com.drasalor.lago.lfc.export411.xml2.nodes;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.channel.Channel;
import com.drasalor.lago.lfc.channel.ChannelAccessor;
import com.drasalor.lago.lfc.export411.xml2.Schema;
import com.drasalor.lago.lfc.export411.xml2.XmlExportTask;
import com.drasalor.lago.lfc.export411.xml2.cache.PropertyTypes;
import com.drasalor.lago.lfc.export411.xml2.util.XmlCustomFields;
import com.drasalor.lago.lfc.hierarchy.model.HirBuilder;
import com.drasalor.lago.lfc.property.generic.GenericProperty;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.model.datasets.ChzData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.model.structs.TypedKey;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XmlCatalogType extends XmlNodeDirect {
    public XmlCatalogType(XmlLago35Transfer lago35transfer) {
        super(lago35transfer, Schema.Element.CatalogType);
    }

    @Override
    protected void doWriteContents() throws IOException, ComoException {
        KtyKeyObj catalogTypeKey = getConfig().getCatalogType();
        KtyData catalogType = getLoader().load(catalogTypeKey);
        // The catalog type is placed in the placeholder context before anything is written, so
        // every nested catalog element can resolve catalog-type placeholders.
        if (catalogType != null) {
            getPlaceholders().getContext().set(catalogType);
            getLogger().log("Exporting master data of catalog type '" + catalogType.getKtybezc() + "'.");
            exportCatalogType(catalogType);
        } else {
            logMissingData("Catalog type", catalogTypeKey.getKtykeyi(), 0);
            abortExport(null);
        }
    }

    private void exportCatalogType(KtyData catalogType) throws IOException, ComoException {
        getMonitor().beginTask(XmlExportTask.MASTER_DATA.message);
        getWriter().addId(Schema.Attribute.Id, Schema.Id.KTY, catalogType.getKtykeyi());
        getWriter().addString(Schema.Attribute.Name, catalogType.getKtybezc());
        getWriter().openElement(Schema.Element.VariantTypes);

        // Collecting into a HashSet merges variant types reached through several sources, as far
        // as KvtData's equals and hashCode treat them as the same.
        Set<KvtData> kvtDataArr = new HashSet<KvtData>();
        kvtDataArr.addAll(getVariantTypes().values());
        // This uses the same condition and mapper as the variant grouping in XmlCatalog, so
        // variant types reached only through assignments also get a VariantType element.
        if (!getConfig().isMaterializeVariantTypeAssignments()) {
            for (Map.Entry<KavKeyObj, KavData> entry : getCatalogVariants().entrySet()) {
                List<KvtKeyObj> kvtKeyArr = getVarKeyMapper().getVariantTypeAssignments(entry.getKey());
                // loadAll is skipped for variants without assignments, which avoids an empty load
                // call per variant.
                if (kvtKeyArr.size() > 0) {
                    kvtDataArr.addAll(getLoader().loadAll(kvtKeyArr, KvtData.class));
                }
            }
        }
        List<KvtData> types = sort(kvtDataArr, new int[]{0});

        for (KvtData variantType : types) {
            getWriter().openElement(Schema.Element.VariantType);
            getWriter().addId(Schema.Attribute.Id, Schema.Id.KVT, variantType.getKvtkeyi());
            getWriter().addString(Schema.Attribute.Name, variantType.getKvtbezc());
            getWriter().addString(Schema.Attribute.CurrencySettings, variantType.getKvtcurc());
            getWriter().addLong(Schema.Attribute.CharacterCode, variantType.getKvtctrs());
            getWriter().addString(Schema.Attribute.ImportName, variantType.getKvtinac());
            getWriter().closeElement(Schema.Element.VariantType);
        }
        getWriter().closeElement(Schema.Element.VariantTypes);

        // A cancellation before this point skips property types and their categories but not
        // channels or the monitor's endTask.
        if (!getMonitor().isCanceled() && getConfig().isProperties()) {
            PropertyTypes propertyTypes = PropertyTypes.get(this);
            Set<Integer> exportPropertyTypes = getConfig().getExportPropertyTypes(UnkCategoryEnum.UNKKTG_ARTICLE);

            List<FtyData> properties = new ArrayList<FtyData>();
            for (PropertyType type : propertyTypes.getPropertyTypes()) {
                FtyData ftyData = type.getPropertyTypeData();
                // An empty filter set exports every property type; a set such as {5, 8} exports
                // only the types with keys 5 and 8.
                if (exportPropertyTypes.isEmpty() || exportPropertyTypes.contains(ftyData.getFtykeyi())) {
                    properties.add(ftyData);
                }
            }
            // The PropertyTypes element is written only when at least one type passed the filter.
            if (properties.size() > 0) {
                getWriter().openElement(Schema.Element.PropertyTypes);
                properties = sort(properties, new int[]{0});
                for (FtyData property : properties) {
                    getWriter().openElement(Schema.Element.PropertyType);
                    getWriter().addId(Schema.Attribute.Id, Schema.Id.FTY, property.getFtykeyi());
                    getWriter().addString(Schema.Attribute.Name, property.getFtybezc());

                    // The stored scope value is mapped onto the schema entity; an unmatched value
                    // is logged and addEntity then receives null.
                    FieldScopeEnum scope = FieldScopeEnum.getEnum(property.getFtyscos());
                    Schema.Entity scopeEnt = null;
                    switch (scope) {
                        case SCOPE_CATALOG:
                            scopeEnt = Schema.Entity.Catalog;
                            break;
                        case SCOPE_CLUSTER:
                            scopeEnt = Schema.Entity.Cluster;
                            break;
                        case SCOPE_CLUSTERSEASON:
                            scopeEnt = Schema.Entity.ClusterSeason;
                            break;
                        case SCOPE_GLOBAL:
                            scopeEnt = Schema.Entity.Global;
                            break;
                        case SCOPE_SEASON:
                            scopeEnt = Schema.Entity.Season;
                            break;
                        case SCOPE_VARIANT:
                            scopeEnt = Schema.Entity.Variant;
                            break;
                        case SCOPE_VARTYPE:
                            scopeEnt = Schema.Entity.VariantType;
                            break;
                        case SCOPE_VARTYPESEASON:
                            scopeEnt = Schema.Entity.VariantTypeSeason;
                            break;
                        default:
                            getLogger().error("Unknown scope for property type '" + property.getFtybezc() + "': " + scope);
                            break;
                    }
                    getWriter().addEntity(Schema.Attribute.Scope, scopeEnt);

                    getWriter().closeElement(Schema.Element.PropertyType);
                }
                getWriter().closeElement(Schema.Element.PropertyTypes);
            }

            List<HirData> nodes = getFilter().getHierarchyNodes(getConfig().getCatalogType().getKtykeyi(),
                    HirMasterTypeEnum.MASTER_CATTYPE,
                    HirDestinationTypeEnum.DEST_PROPTYPECATEGFOLDER);
            List<OhzData> items = getFilter().getHierarchyItems(getConfig().getCatalogType().getKtykeyi(),
                    HirMasterTypeEnum.MASTER_CATTYPE,
                    HirDestinationTypeEnum.DEST_PROPTYPECATEGFOLDER);

            // Category folders are built from the hierarchy nodes and items of this catalog type;
            // without nodes the PropertyTypeCategories element is omitted, even if items exist.
            if (nodes.size() > 0) {
                XmlFolder xmlFolder = new XmlFolder(this, HirBuilder.buildHierarchy(nodes, items),
                        Schema.Id.HIR, Schema.Id.FTY,
                        false, true, null);
                getWriter().openElement(Schema.Element.PropertyTypeCategories);

                // Each ID from the folder is written as its own subtree by moving the folder's
                // current node before calling write.
                for (int propertyId : xmlFolder.getIds()) {
                    xmlFolder.setCurrentNode(propertyId, 0);
                    xmlFolder.write();
                }
                getWriter().closeElement(Schema.Element.PropertyTypeCategories);
            }
        }

        if (getConfig().isChannels()) {
            Set<Integer> channelFilter = new HashSet<Integer>();
            for (ChzData chzData : getFilter().getChannelAssignments(Arrays.asList(TypedKey.createKey(getConfig().getConfigKey())))) {
                channelFilter.add(chzData.getChzchakeyi());
            }
            if(channelFilter.isEmpty()) {
                for (ChzData chzData : getFilter().getChannelAssignments(Arrays.asList(TypedKey.createKey(getConfig().getCatalog())))) {
                    channelFilter.add(chzData.getChzchakeyi());
                }
            }
            ChannelAccessor channels = getFilter().getChannels();
            getWriter().openElement(Schema.Element.Channels);
            for (Channel channel : channels.getChannels(null)) {
                // Only channels accepted by isExportChannel are written; the others are skipped
                // without any output.
                if (!isExportChannel(channel.getId())) {
                    continue;
                }
                getWriter().openElement(Schema.Element.Channel);
                getWriter().addId(Schema.Attribute.Id, Schema.Id.CHA, channel.getId());
                getWriter().addString(Schema.Attribute.Name, channel.getName());
                // Channel properties become generic custom fields, and the block is written only
                // when at least one field was added.
                if (channel.getProperties() != null) {
                    XmlCustomFields fields = newCustomFields();
                    for (GenericProperty property : channel.getProperties()) {
                        fields.addGenericField(property.getValue());
                    }
                    if (fields.numChildren() > 0) {
                        fields.write(getWriter());
                    }
                }
                getWriter().closeElement(Schema.Element.Channel);
            }
            getWriter().closeElement(Schema.Element.Channels);
        }
        // The master-data task ends here, before the catalogs are written, so catalog output falls
        // outside this monitor task.
        getMonitor().endTask();

        // Catalogs are written in the order of the configured keys; cancellation is checked before
        // each one, so a catalog already started is finished.
        for (KatKeyObj catalogKey : getConfig().getCatalogKeys()) {
            if (getMonitor().isCanceled()) {
                break;
            }
            new XmlCatalog(this, catalogKey).write();
        }
    }

}
