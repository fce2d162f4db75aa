/*
 * Writes the catalog-type part of an XML export. It loads the configured catalog type and writes
 * its id and name. It then writes the variant types, and, when enabled, the property types with
 * their translations and category folders, then the channels, and finally every configured catalog
 * through XmlCatalog. All shared state comes from XmlExportCommon: config, loader, filter, logger,
 * progress monitor and the main writer. Property types and translations are first built as
 * in-memory node trees and written once complete, while variant types and channels go straight to
 * a writer. The monitor is checked before the property section, before translations and before
 * each catalog, so a cancel skips the remaining parts.
 */
package com.drasalor.lago.lfc.export.xml2.nodes;

import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.channel.Channel;
import com.drasalor.lago.lfc.channel.ChannelAccessor;
import com.drasalor.lago.lfc.export.xml2.Schema;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.lfc.export.xml2.common.data.PropertyTypes;
import com.drasalor.lago.lfc.export.xml2.common.data.VarInfo;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlExportUtils;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlExportWriter;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlGenericProperties;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlNodeDirect;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlNodeMemory;
import com.drasalor.lago.lfc.hierarchy.model.HirBuilder;
import com.drasalor.lago.lfc.property.generic.GenericProperty;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAccessor;
import com.drasalor.lago.model.datasets.ChaData;
import com.drasalor.lago.model.datasets.ChzData;
import com.drasalor.lago.model.datasets.ChzKeyObj;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.FtzData;
import com.drasalor.lago.model.datasets.FtzKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LsoData;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.enums.ChannelAssignmentTypeEnum;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;
import com.drasalor.lago.model.enums.UnkCategoryEnum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Emits the CatalogType element content directly to the shared writer by overriding
 * doWriteContents; the other methods are private helpers called from exportCatalogType.
 */
public class XmlCatalogType extends XmlNodeDirect {

  /** default is false */
  private final static boolean EXPORT_CHA_ASSIGNED_TO_EXP_CONFIG = false;

  private final static String KavKeyObj  = null;


  /**
   * C'tor
   */
  public XmlCatalogType(final XmlExportCommon common) {
    super(common, Schema.Element.CatalogType);
  }


  @Override
  protected void doWriteContents() throws IOException, ComoException {
    // The catalog type key always comes from the export config; the same key is read again later
    // for the property-type category folders.
    final KtyKeyObj catalogTypeKey = this.getCommon().getConfig().getCatalogType();
    final KtyData catalogType = this.getCommon().getLoader().load(catalogTypeKey);
    if(catalogType != null) {
      // The loaded catalog type is placed in the placeholder context before anything is written,
      // so placeholder resolution during the rest of the export can see it.
      this.getCommon().getPlaceholders().getContext().set(catalogType);
      this.getCommon().getLogger().log("Exporting master data of catalog type '" + catalogType.getKtybezc() + "'.");
      this.exportCatalogType(catalogType);
    }else {
      // A missing catalog type is logged with its key and the export is aborted, so nothing below
      // runs without a loaded type.
      logMissingData("Catalog type", catalogTypeKey.getKtykeyi(), 0);
      abortExport(null);
    }
  }


  private void exportCatalogType(final KtyData catalogType) throws IOException, ComoException {
    // Starts as the common writer; it is temporarily replaced per variant type and restored
    // afterwards, so the elements opened here are closed on the same writer.
    XmlExportWriter xw = this.getCommon().getWriter();

    // write attributes
    xw.addId(Schema.Attribute.Id, Schema.Id.KTY, catalogType.getKtykeyi());
    xw.addString(Schema.Attribute.Name, catalogType.getKtybezc());

    // get variants for catalog
    xw.openElement(Schema.Element.VariantTypes);
    // Collected in a HashSet so that a variant type added both from VarInfo and from an assignment
    // collapses according to KvtData's equals.
    final Set<KvtData>             kvtDataArr       = new HashSet<KvtData>();
    kvtDataArr.addAll(this.getCommon().get(VarInfo.class).getVariantTypes().values());

    // When variant-type assignments are not materialized, the types assigned to each catalog
    // variant are added through the key mapper; loadAll is only called for a non-empty key list.
    if(!this.getCommon().getConfig().isMaterializeVariantTypeAssignments()) {
      final Set<KavKeyObj> kavKeys = this.getCommon().get(VarInfo.class).getCatalogVariants().keySet();
      for(final KavKeyObj kavKey : kavKeys) {
        // get assigned variant type keys
        final List<KvtKeyObj>      kvtKeyArr  = this.getCommon().get(VarInfo.class).getVarKeyMapper().getVariantTypeAssignments(kavKey);

        // if there are any, get the complete variant type
        if(kvtKeyArr.size() > 0) {
          kvtDataArr.addAll(this.getCommon().getLoader().loadAll(kvtKeyArr, KvtData.class));
        }
      }
    }

    // Sorts a copy on field index 0 so the output order does not depend on HashSet iteration
    // order.
    final List<KvtData> types = DataSetComparator.sortCopyOf(kvtDataArr, new int[]{0});

    // Each variant type is written only if some catalog variant points to it. For example, types
    // with keys 3 and 7 where only one variant has kavkvtkeyi 7 produce a single VariantType
    // element for key 7.
    final Map<KavKeyObj, KavData> variantsMap =  this.getCommon().get(VarInfo.class).getCatalogVariants();
    for(final KvtData variantType : types) {
      Optional<KavData> currentVariant = variantsMap.values().stream().filter(kavData -> kavData.getKavkvtkeyi() == variantType.getKvtkeyi()).findFirst();
      if(currentVariant.isPresent()) {
        xw = XmlExportWriter.getXmlWritersForVariants(this.getCommon(),currentVariant.get().createKeyObj());
        xw.openElement(Schema.Element.VariantType);
        xw.addId(Schema.Attribute.Id, Schema.Id.KVT, variantType.getKvtkeyi());
        xw.addString(Schema.Attribute.Name, variantType.getKvtbezc());
        xw.addString(Schema.Attribute.CurrencySettings, variantType.getKvtcurc());
        // variant type does not have sorting
        xw.addLong(Schema.Attribute.CharacterCode, variantType.getKvtctrs());
        xw.addString(Schema.Attribute.ImportName, variantType.getKvtinac());
        xw.closeElement(Schema.Element.VariantType);
        xw = this.getCommon().getWriter();
      }
    }
    xw.closeElement(Schema.Element.VariantTypes);

    // The property-type section runs only if the export has not been cancelled and properties are
    // enabled in the config.
    if(!this.getCommon().getMonitor().isCanceled() && this.getCommon().getConfig().isProperties()) {
      final PropertyTypes propertyTypes = this.getCommon().get(PropertyTypes.class);

      // filer property type data
      final Set<Integer> exportPropertyTypes = this.getCommon().getConfig().getExportPropertyTypes(UnkCategoryEnum.UNKKTG_ARTICLE);

      final List<FtyData> propertyTypeDatas = new ArrayList<FtyData>();
      for(final PropertyType type : propertyTypes.getPropertyTypes()) {
        final FtyData ftyData = type.getPropertyTypeData();

        // filter for selected types ...
        if(exportPropertyTypes.isEmpty() || exportPropertyTypes.contains(ftyData.getFtykeyi())) {
          propertyTypeDatas.add(ftyData);
        }
      }

      // Deleted FTY objects recorded in the export keys are added as well, after duplicates are
      // filtered out, so deletions are exported alongside active types.
      final Collection<FtyData> delPropertyTypeDatas = XmlExportUtils.filterDuplicates(new ArrayList<FtyData>(getCommon().getKeys().getDeletedObjects().get(FtyData.class)), getCommon().getLogger());

      final GenericPropertyTypeAccessor      generics        = this.getCommon().getFilter().getGenericPropertyTypes();
      final List<PtyData>       ptyDataList    = new ArrayList<PtyData>();
      for(final GenericPropertyType type : generics.getProperties()) {
        UnkCategoryEnum category = null;
        // Maps the generic property owner to a selection category. Owners not listed leave
        // category null, and such types are always kept by the check below.
        switch(GenericPropertyOwnerEnum.getEnum(type.getObjType())) {
          case Asset:
            category = UnkCategoryEnum.UNKKTG_ASSET;
            break;
          case Catalog:
            category = UnkCategoryEnum.UNKKTG_CATALOG;
            break;
          case CatalogVariant:
            category = UnkCategoryEnum.UNKKTG_CATVARIANT;
            break;
          case CatalogVariantType:
            category = UnkCategoryEnum.UNKKTG_CATVARIANTTYPE;
            break;
          case CatalogVariantTypeAssignment:
            category = UnkCategoryEnum.UNKKTG_CATVARIANTASSIGN;
            break;
          case Department:
            category = UnkCategoryEnum.UNKKTG_DEPARTMENT;
            break;
          case Element:
            category = UnkCategoryEnum.UNKKTG_ELEMENT;
            break;
          case Price:
            category = UnkCategoryEnum.UNKKTG_PRICE;
            break;
          default:
            // ignore
        }

        final PtyData ptyData = type.getPropertyTypeData();
        // filter for selected types ...
        final Set<Integer> lookUp;
        // The assignment to lookUp only happens when category is non-null because of
        // short-circuiting. A type is kept if it has no category, its category has no selection,
        // or its key is selected.
        if(category == null || (lookUp=this.getCommon().getConfig().getExportPropertyTypes(category)).isEmpty() || lookUp.contains(ptyData.getPtykeyi())) {
          ptyDataList.add(ptyData);
        }
      }

      // Deleted generic property types are deduplicated the same way as deleted FTY types.
      final Collection<PtyData> ptyDataDelList = XmlExportUtils.filterDuplicates(new ArrayList<PtyData>(getCommon().getKeys().getDeletedObjects().get(PtyData.class)), getCommon().getLogger());

      // The PropertyTypes element is only produced when at least one of the four lists (active or
      // deleted, FTY or PTY) is non-empty.
      if(propertyTypeDatas.size() > 0 || delPropertyTypeDatas.size() > 0 || ptyDataList.size() > 0 || ptyDataDelList.size() > 0) {
        List<LsoData> lsoDataList = Collections.emptyList();

        // Without translation export the list stays empty, and createPropertyTypeNode then adds no
        // Translations child.
        if(this.getCommon().getConfig().isPropertyTypeTranslations()) {
          lsoDataList = Lists.concat(
              this.getCommon().getFilter().getTranslations(LsoObjectTypesEnum.PropertyType),
              this.getCommon().getFilter().getTranslations(LsoObjectTypesEnum.GENERIC_PROPERTY));
        }

      // 1) catalog type export style
        final XmlNodeMemory xPropertyTypes = newXmlNodeMemory(Schema.Element.PropertyTypes);

        // Active and deleted FTY entries are merged and deduplicated again, because a type can
        // appear in both lists.
        final List<FtyData> merged = XmlExportUtils.filterDuplicates(Lists.concat(propertyTypeDatas, delPropertyTypeDatas), getCommon().getLogger());
        final List<FtyData> allProperties = DataSetComparator.sortCopyOf(merged, new int[]{0});
        final Set<Integer> added = new HashSet<Integer>();
        for(FtyData property : allProperties) {
          // Arguments 0, 6, 10 and 21 are the FTY field positions for key, name, scope and last
          // change, in the order of createPropertyTypeNode's parameters.
          final XmlNodeMemory xPropertyType = createPropertyTypeNode(property,Schema.Id.FTY,0,6,10,21,lsoDataList);
          try {
            int hashCode = xPropertyType.toString().hashCode();
            if(added.contains(hashCode)) {
              this.getCommon().getLogger().error("Duplicated property entry (fty) : " + property.getFtybezc() + " has already been added.");

              this.getCommon().getLogger().error("Occurences in properties: " + propertyTypeDatas.stream()
              .filter(fty -> fty.getFtykeyi() == property.getFtykeyi()).count());
              this.getCommon().getLogger().error("Occurences in delProperties: " + delPropertyTypeDatas.stream()
              .filter(fty -> fty.getFtykeyi() == property.getFtykeyi()).count());
            }else {
              added.add(hashCode);
            }
          }catch(Throwable t) {
            this.getCommon().getLogger().error("Error writing log: ", t);
          }
          xPropertyTypes.addChild(xPropertyType);
        }

        // Generic (PTY) entries are concatenated and sorted without filterDuplicates or the hash
        // check, and are placed after all FTY entries.
        final List<PtyData> allGenerics = DataSetComparator.sortCopyOf(Lists.concat(ptyDataList, ptyDataDelList), new int[]{0});
        for(PtyData property : allGenerics) {
          // PTY field positions differ from FTY: key 0, name 5, scope 10, last change 15.
          final XmlNodeMemory xPropertyType = createPropertyTypeNode(property,Schema.Id.PTY,0,5,10,15,lsoDataList);
          xPropertyTypes.addChild(xPropertyType);
        }
        // The whole in-memory tree is written only after all children are added.
        xPropertyTypes.write(xw);
      }

      if(!this.getCommon().getMonitor().isCanceled() && this.getCommon().getConfig().isPropertyTypeTranslations()) {

        // Two translation sources are used: FTZType entries keyed by FTZ key, which hold the XML
        // text, and PropertyType entries keyed by FTY key, which hold the plain text.
        final List<LsoData> lsoDataListXML = this.getCommon().getFilter().getTranslations(LsoObjectTypesEnum.FTZType);
        final List<LsoData> lsoDataListPlain = this.getCommon().getFilter().getTranslations(LsoObjectTypesEnum.PropertyType);

        // fill ftz list, sort by ftykeyi
        final XmlNodeMemory xPropertyTypeTranslations = newXmlNodeMemory(Schema.Element.PropertyTypeTranslations);
        // Null translations are dropped and object keys are deduplicated before loading the FTZ
        // records, so each FTZ is loaded once.
        final List<FtzData> ftzDataSorted = this.getCommon().getLoader().loadAll(lsoDataListXML.stream().filter(Objects::nonNull).map(l -> new FtzKeyObj(l.getLsoobjkeyi())).distinct().toList(),FtzData.class);
        final Collection<FtzData> delFtzs = this.getCommon().getKeys().getDeletedObjects().get(FtzData.class);
        // Deleted FTZ records are appended so they appear in the output with deletion info.
        ftzDataSorted.addAll(delFtzs);
        // Sorts ascending by the owning FTY key; this fixes the order of the per-FTY groups built
        // in handleTranslations.
        ftzDataSorted.sort((o1,o2) -> o1.getFtzftykeyi() - o2.getFtzftykeyi());

        // determine ftykeyi order once (sorted)
        List<FtyKeyObj> ftySorted = new ArrayList<>();
        // Builds the distinct FTY keys in first-seen order from the sorted FTZ list.
        for(final FtzData ftz : ftzDataSorted) {
          FtyKeyObj ftyKey = new FtyKeyObj(ftz.getFtzftykeyi());
          if(!ftySorted.contains(ftyKey)) {
            ftySorted.add(ftyKey);
          }
        }
        // The explicit ascending sort makes the FTY iteration order in handleTranslations
        // independent of how the list was filled.
        ftySorted.sort((o1, o2) -> o1.getFtykeyi() - o2.getFtykeyi());

        handleTranslations(propertyTypes, lsoDataListXML, lsoDataListPlain,xPropertyTypeTranslations,ftzDataSorted,delFtzs,ftySorted);

        xPropertyTypeTranslations.write(xw);
      }

      // 2) CatalogType Export style only
      final List<HirData> nodes = this.getCommon().getFilter().getHierarchyNodes(this.getCommon().getConfig().getCatalogType().getKtykeyi(), HirMasterTypeEnum.MASTER_CATTYPE, HirDestinationTypeEnum.DEST_PROPTYPECATEGFOLDER);
      final List<OhzData> items = this.getCommon().getFilter().getHierarchyItems(this.getCommon().getConfig().getCatalogType().getKtykeyi(), HirMasterTypeEnum.MASTER_CATTYPE, HirDestinationTypeEnum.DEST_PROPTYPECATEGFOLDER);
      // Categories are written only if folder nodes exist; items alone produce nothing.
      if(nodes.size() > 0) {
        final XmlFolder xmlFolder = new XmlFolder(this.getCommon(), HirBuilder.create().nodes(nodes).items(items).build(), Schema.Id.HIR, Schema.Id.FTY, false, false, true);

        xw.openElement(Schema.Element.PropertyTypeCategories);
        // Each id from the folder yields a node, and a null result is skipped; nodes are written
        // to the common writer, which xw also refers to at this point.
        for(final int propertyId : xmlFolder.getIds()) {
          final XmlNodeMemory xNode = xmlFolder.createVariantNode(propertyId, 0);
          if(xNode != null) {
            xNode.write(this.getCommon().getWriter());
          }
        }
        xw.closeElement(Schema.Element.PropertyTypeCategories);
      }
    }


    // channels
    if(this.getCommon().getConfig().isChannels()) {
      final ChannelAccessor channels = this.getCommon().getFilter().getChannels();
      xw.openElement(Schema.Element.Channels);

      if(EXPORT_CHA_ASSIGNED_TO_EXP_CONFIG) {
        this.exportAllChannelsAssignedToExport(xw, channels);
      }else {
        this.exportAllChannelsOfProjectType(xw, channels);
      }
      xw.closeElement(Schema.Element.Channels);
    }

    // iterate over all catalogs
    for(final KatKeyObj catalogKey : this.getCommon().getConfig().getCatalogKeys()) {
      if(this.getCommon().getMonitor().isCanceled()) {
        break;
      }
      new XmlCatalog(this.getCommon(), catalogKey).write();
    }
  }

  /**
   * Groups the FTZ records by FTY key, the XML translations by FTZ key and the plain translations
   * by FTY key, so each translation node can look up its data directly. It then walks the FTY keys
   * in sorted order and, for each FTZ of that FTY, calls createTranslationNodes. groupingBy keeps
   * the sorted list order inside each group.
   */
  private void handleTranslations(PropertyTypes propertyTypes,
      List<LsoData> lsoDataListXML,
      List<LsoData> lsoDataListPlain,
      XmlNodeMemory xPropertyTypeTranslations,
      List<FtzData> ftzDataSorted,
      Collection<FtzData> delFtzs,
      List<FtyKeyObj> ftySorted) throws ComoException {

    // Simple lookup maps
    // 1) FtzData by ftyKey
    Map<Integer, List<FtzData>> ftzByFtyKey = ftzDataSorted.stream()
      .collect(Collectors.groupingBy(FtzData::getFtzftykeyi));

    // 2) XML-LsoData by ftzKey
    Map<Integer, List<LsoData>> xmlByFtzKey = lsoDataListXML.stream()
      .collect(Collectors.groupingBy(LsoData::getLsoobjkeyi));

    // 3) Plain-LsoData by ftyKey
    Map<Integer, List<LsoData>> plainByFtyKey = lsoDataListPlain.stream()
      .collect(Collectors.groupingBy(LsoData::getLsoobjkeyi));

    // structure and fill result XML
    final Set<Integer> deletedFtzKeys = delFtzs.stream()
      .map(FtzData::getFtzkeyi)
      .collect(Collectors.toSet());

    // FTY keys that have no PropertyType in the loaded property types are skipped, so their FTZ
    // records produce no output.
    for (FtyKeyObj ftyKey : ftySorted) {
      final PropertyType propType = propertyTypes.getPropertyType(ftyKey);
      if (propType == null) {
        continue;
      }

      final List<FtzData> ftzDatas = ftzByFtyKey.getOrDefault(ftyKey.getFtykeyi(), Collections.emptyList());
      for (FtzData ftzData : ftzDatas) {
        createTranslationNodes(xPropertyTypeTranslations,
                               xmlByFtzKey,
                               plainByFtyKey,
                               deletedFtzKeys,
                               propType,
                               ftzData);
      }
    }
  }

  /**
   * Builds one PropertyTypeTranslation for a single FTZ when it has translations or is deleted.
   * Translations are merged per language: plain entries are inserted first and XML entries
   * overwrite them. For example, plain for languages 1 and 2 plus XML for language 2 gives plain
   * for 1 and XML for 2.
   */
  private void createTranslationNodes(XmlNodeMemory xPropertyTypeTranslations,
      Map<Integer, List<LsoData>> xmlByFtzKey,
      Map<Integer, List<LsoData>> plainByFtyKey,
      Set<Integer> deletedFtzKeys,
      PropertyType propType,
      FtzData ftzData) throws ComoException {

    final List<LsoData> xmlTranslations   = xmlByFtzKey.getOrDefault(ftzData.getFtzkeyi(), Collections.emptyList());
    final List<LsoData> plainTranslations = plainByFtyKey.getOrDefault(ftzData.getFtzftykeyi(), Collections.emptyList());

    // prefer xml when duplicate lsolankeyi exists
    Map<Integer, LsoData> preferredMap = new HashMap<>();
    for (LsoData lso : plainTranslations) {
      preferredMap.put(lso.getLsolankeyi(), lso);
    }

    for (LsoData lso : xmlTranslations) {
      preferredMap.put(lso.getLsolankeyi(), lso);
    }
    Collection<LsoData> preferredTranslations = preferredMap.values();

    // A deleted FTZ gets a node even with no translations, so the deletion is still exported.
    final boolean isDeleted = deletedFtzKeys.contains(ftzData.getFtzkeyi());
    if (!preferredTranslations.isEmpty() || isDeleted) {
      final XmlNodeMemory xPropertyTypeTranslation = createPropertyTypeTranslationNode(propType, ftzData);
      xPropertyTypeTranslations.addChild(xPropertyTypeTranslation);
      if (!preferredTranslations.isEmpty()) {
        // Translations are ordered ascending by language key before being added.
        List<LsoData> sortedTranslations = preferredTranslations.stream()
          .sorted(Comparator.comparingInt(LsoData::getLsolankeyi))
          .toList();
        // addTranslations keeps only FTZType entries for this FTZ, so languages covered only by
        // plain text add no Translation element.
        addTranslations(ftzData, sortedTranslations, xPropertyTypeTranslation);
      }
    }
  }

  /**
   * This method exports all channels, currently assigned to an export configuration
   * @param xw A writer instance
   * @param channels a channel accessor instance
   * @throws IOException
   * @throws ComoException
   */
  private void exportAllChannelsAssignedToExport(final XmlExportWriter xw,final ChannelAccessor channels) throws ComoException, IOException {
    // Only assignments whose type is one of the three transfer-configuration kinds are kept.
    List<ChzKeyObj> allChannelAssignments = this.getCommon().getConfig().getTransferBaseConfig().getChannelAssignments();
    allChannelAssignments = allChannelAssignments.stream()
        .filter(chz ->
          chz.getChztyps() == ChannelAssignmentTypeEnum.TRANSFER_CONFIGURATION.value ||
          chz.getChztyps() == ChannelAssignmentTypeEnum.TRANSFER_CONFIGURATION_FTY.value ||
          chz.getChztyps() == ChannelAssignmentTypeEnum.TRANSFER_CONFIGURATION_CWO.value )
        .collect(Collectors.toList());

    // Each loaded assignment writes one Channel element. Its id, modified and deleted info come
    // from the assignment record, while the name and properties come only when the accessor knows
    // the channel key.
    final List<ChzData> allChannelAssignmentsData = this.getCommon().getLoader().loadAll(allChannelAssignments, ChzData.class);
    for(final ChzData chzData : allChannelAssignmentsData) {
      // channel
      xw.openElement(Schema.Element.Channel);
      xw.addId(Schema.Attribute.Id, Schema.Id.CHA, chzData.getChzchakeyi());
      addModifiedInfo(xw, chzData.getChzdlad());
      addDeletedInfo(xw, chzData);

      final Channel channel = channels.get(chzData.getChzchakeyi());
      if(channel != null) {
        xw.addString(Schema.Attribute.Name, channel.getName());

        // generic properties
        if(channel.getProperties() != null) {
          final XmlGenericProperties fields = newGenericProperties();
          for(final GenericProperty property : channel.getProperties()) {
            fields.addGenericField(property.getValue());
          }
          // The GenericProperties element is written only when adding the fields produced at least
          // one child.
          if(fields.numChildren() > 0) {
            fields.write(xw);
          }
        }
      }
      xw.closeElement(Schema.Element.Channel);
    }
  }

  /**
   * This method exports all channels, assigned to the project type
   * @param xw A writer instance
   * @param channels a channel accessor instance
   * @throws IOException
   * @throws ComoException
   */
  private void exportAllChannelsOfProjectType(final XmlExportWriter xw,final ChannelAccessor channels) throws IOException, ComoException {
    // Exports every channel the accessor returns for a null argument, in the order returned.
    final List<Channel> allChannels = channels.getChannels(null);
    for(final Channel channel : allChannels) {
      final ChaData chaData = channel.getChaData();

      // channel
      xw.openElement(Schema.Element.Channel);
      xw.addId(Schema.Attribute.Id, Schema.Id.CHA, chaData.getChakeyi());
      // Only deletion info is taken from the channel record here; this path writes no modified
      // info.
      addDeletedInfo(xw, chaData);

      xw.addString(Schema.Attribute.Name, channel.getName());

      // generic properties
      if(channel.getProperties() != null) {
        final XmlGenericProperties fields = newGenericProperties();
        for(final GenericProperty property : channel.getProperties()) {
          fields.addGenericField(property.getValue());
        }
        if(fields.numChildren() > 0) {
          fields.write(xw);
        }
      }

      xw.closeElement(Schema.Element.Channel);
    }
  }



  /**
   * Builds the header node for one FTZ translation set. It carries the FTY id, the FTZ id and the
   * FTY name, plus the scope read with the same name and scope positions (6, 10) used for FTY
   * property-type nodes. Modified and deleted info come from the FTZ record.
   */
  private XmlNodeMemory createPropertyTypeTranslationNode(final PropertyType propType, final FtzData ftzData) throws ComoException {
    final XmlNodeMemory node = newXmlNodeMemory(Schema.Element.PropertyTypeTranslation);
    node.addId(Schema.Attribute.PropertyTypeId, Schema.Id.FTY, propType.getPropertyTypeData().getFtykeyi());
    node.addId(Schema.Attribute.PropertyTypeTranslationId, Schema.Id.FTZ, ftzData.getFtzkeyi());
    node.addString(Schema.Attribute.Name, propType.getPropertyTypeData().getFtybezc());
    final Schema.Entity scopeEnt = this.getPropertyTypeScope(propType.getPropertyTypeData(),6, 10);
    node.addEntity(Schema.Attribute.Scope, scopeEnt);
    addModifiedInfo(node, ftzData.getFtzdlad());
    addDeletedInfo(node, ftzData);

    return node;
  }

  /**
   * This method creates a property-type node for the given property
   */
  private XmlNodeMemory createPropertyTypeNode(final DataSet property, final Schema.Id id, final int keyIdx,final int nameIdx,final int scopeIdx,final int lastChangeIdx, final List<LsoData> lsoDataList) throws ComoException {

    final XmlNodeMemory xPropertyType = this.newXmlNodeMemory(Schema.Element.PropertyType);
    xPropertyType.addId(Schema.Attribute.Id, id, property.getLongField(keyIdx));
    xPropertyType.addString(Schema.Attribute.Name, property.getStringField(nameIdx));

    final FieldScopeEnum scope = FieldScopeEnum.getEnum(property.getShortField(scopeIdx));
    final Schema.Entity scopeEnt;
    switch(scope) {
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
        scopeEnt = null;
        this.getCommon().getLogger().error("Unknown scope for property type '" + property.getStringField(nameIdx) + "': " + scope);
    }
    xPropertyType.addEntity(Schema.Attribute.Scope, scopeEnt);
    addModifiedInfo(xPropertyType,property.getDateTimeField(lastChangeIdx));
    addDeletedInfo(xPropertyType,property);

    // add translations
    if(lsoDataList.size() > 0) {
      // The key is copied into a local so the anonymous predicate can capture it.
      final int nObjKey = property.getLongField(keyIdx);
      final List<LsoData> tList = Lists.filter(lsoDataList, new Predicate<LsoData>() {

        @Override
        public boolean apply(LsoData element)
        {
          // Matches the object key and the translation kind to the record class: FTY records take
          // PropertyType entries and PTY records take GENERIC_PROPERTY entries. This way an FTY
          // and a PTY with the same key number do not share translations.
          return element.getLsoobjkeyi() == nObjKey && ((property instanceof FtyData && element.getLsotyps() == LsoObjectTypesEnum.PropertyType.value) || (property instanceof PtyData && element.getLsotyps() == LsoObjectTypesEnum.GENERIC_PROPERTY.value));
        }});

      if(tList.size() > 0) {
        if(tList.size() > 1) {
          // Sorted on field index 0 only when there is more than one entry to order.
          DataSetComparator.sort(tList, new int[]{0});
        }
        final XmlNodeMemory xTranslations = this.newXmlNodeMemory(Schema.Element.Translations);

        for(LsoData t : tList) {
          final XmlNodeMemory xTranslation = this.newXmlNodeMemory(Schema.Element.Translation);
          xTranslation.addId(Schema.Attribute.LanguageId, Schema.Id.LAN, t.getLsolankeyi());
          //TODO why do we have xml and text? which one should be selected?
          xTranslation.addString(Schema.Attribute.Name, LsoObjectTypesEnum.GENERIC_PROPERTY.value != t.getLsotyps() && !t.getLsoxmlc().isEmpty() ? t.getLsoxmlc() : t.getLsotxtc());
          xTranslation.addString(Schema.Attribute.AltName, t.getLsoatxc());
          xTranslations.addChild(xTranslation);
        }
        xPropertyType.addChild(xTranslations);
      }
    }

    return xPropertyType;
  }

  /**
   * Adds a Translations child to xParentNode, holding only FTZType entries whose object key equals
   * this FTZ key, in the given order. It returns without adding anything when the input is null or
   * empty, or when nothing matches.
   */
  private void addTranslations(final FtzData ftzData, final List<LsoData> lsoDataList, XmlNodeMemory xParentNode) throws ComoException {

    if( lsoDataList == null || lsoDataList.isEmpty() ) {
      return;
    }

    List<LsoData> filteredList = lsoDataList.stream().filter(lso -> LsoObjectTypesEnum.FTZType.value == lso.getLsotyps() && lso.getLsoobjkeyi() == ftzData.getFtzkeyi()).toList();
    if( filteredList.isEmpty()) {
      return;
    }

    final XmlNodeMemory xTranslations = this.newXmlNodeMemory(Schema.Element.Translations);

    for(LsoData t : filteredList) {
      final XmlNodeMemory xTranslation = this.newXmlNodeMemory(Schema.Element.Translation);
      xTranslation.addId(Schema.Attribute.LanguageId, Schema.Id.LAN, t.getLsolankeyi());
      // Falls back to the plain text when the XML text is null or empty.
      String name = (t.getLsoxmlc() != null && !t.getLsoxmlc().isEmpty()) ? t.getLsoxmlc() : t.getLsotxtc();
      xTranslation.addString(Schema.Attribute.Name, name);
      xTranslation.addString(Schema.Attribute.AltName, t.getLsoatxc());
      Date ftzDate = ftzData.getFtzdlad();
      Date lsoDate = t.getLsodlad();
      // Uses the later of the FTZ and translation dates. If the FTZ date is after the translation
      // date, the FTZ date wins. A null translation date picks the FTZ date, and a null FTZ date
      // or equal dates pick the translation date, which may itself be null.
      Date changeDate = (ftzDate != null && (lsoDate == null || ftzDate.after(lsoDate))) ? ftzDate : lsoDate;
      addModifiedInfo(xTranslation, changeDate);
      xTranslations.addChild(xTranslation);
    }
    xParentNode.addChild(xTranslations);
  }

  /**
   * This method returns the scope of the given property-type
   * @param propertyType
   * @param nameIdx
   * @param scopeIdx
   */
  private Schema.Entity getPropertyTypeScope(final FtyData propertyType, final int nameIdx, final int scopeIdx)  {

    final FieldScopeEnum scope = FieldScopeEnum.getEnum(propertyType.getShortField(scopeIdx));
    final Schema.Entity scopeEnt;
    switch(scope) {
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
      scopeEnt = null;
      this.getCommon().getLogger().error("Unknown scope for property type '" + propertyType.getStringField(nameIdx) + "': " + scope);
    }
    return scopeEnt;
  }
}
