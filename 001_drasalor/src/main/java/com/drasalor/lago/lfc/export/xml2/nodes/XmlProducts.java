/*
 * Exports catalog elements as Product nodes of the XML transfer. For each group of element
 * variants, one ProductVariant node is built in memory per variant. The group is then written out
 * with its header, memo text, picture assignments, variants and references. The sorted element
 * keys are walked through a chunk loader, and components, properties, images, blobs and
 * article-component assignments are preloaded in windows of up to 100 distinct element IDs, which
 * the per-variant code then reads. Each variant is built inside its own placeholder scope so that
 * scripted field values see that variant, and writeProduct streams the finished group to one or
 * more writers. A ComoException for one product is logged and that product is skipped, while
 * optional preview thumbnails are written next to the transfer file and renamed by their detected
 * format.
 */
package com.drasalor.lago.lfc.export.xml2.nodes;

import com.drasalor.common.media.ItemSet;
import com.drasalor.common.media.MediaAnalyzer;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.database.SQLAccessExecuteListener;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.SystemTools;
import com.drasalor.common.tools.types.CMMediaBlob;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.element.ElementDescription;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.export.xml2.Schema;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.lfc.export.xml2.common.ChunkLoader;
import com.drasalor.lago.lfc.export.xml2.common.WorkflowObjects;
import com.drasalor.lago.lfc.export.xml2.common.XmlDAOMgr;
import com.drasalor.lago.lfc.export.xml2.common.assets.TinyMediaJobInfo;
import com.drasalor.lago.lfc.export.xml2.common.data.ArticleAssignments;
import com.drasalor.lago.lfc.export.xml2.common.data.DeletedLookUp;
import com.drasalor.lago.lfc.export.xml2.common.data.GroupElements;
import com.drasalor.lago.lfc.export.xml2.common.data.PictAssignments;
import com.drasalor.lago.lfc.export.xml2.common.data.Shops;
import com.drasalor.lago.lfc.export.xml2.common.data.VarInfo;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlCustomFields;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlExportUtils;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlExportWorker;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlExportWriter;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlGenericProperties;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlNodeDirect;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlNodeMemory;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlNodeMemoryVariants;
import com.drasalor.lago.lfc.placeholder.context.Scope;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BloKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KazData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.ThnKeyObj;
import com.drasalor.lago.model.datasets.extenders.KomDataExt;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.PosNumberTypeEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Writer for the Products node; all of its output is produced by doWriteContents using the shared
 * export context passed to the constructor.
 */
public class XmlProducts extends XmlNodeDirect {

// constructors
  public XmlProducts( XmlExportCommon common ) {
    super( common, Schema.Element.Products );
  }

// protected members
  @Override
  protected void doWriteContents() throws java.io.IOException, ComoException {
    // Wraps the real export in a timing record: the listener gets a start and an end entry under
    // the same start time, and the end entry is marked failed when a ComoException escapes, which
    // is then rethrown unchanged.
    SQLAccessExecuteListener executeListener = getCommon().getExecuteListener();
    long start = System.currentTimeMillis();
    executeListener.start(start, "XmlProducts");
    boolean success = true;
    try {
      doWriteContentsImpl();
    } catch (ComoException e) {
      success = false;
      throw e;
    } finally {
      long end = System.currentTimeMillis();
      executeListener.end(start, end - start, "XmlProducts", success);
    }
  }
  
  protected void doWriteContentsImpl() throws java.io.IOException, ComoException {
    SQLAccessExecuteListener executeListener = getCommon().getExecuteListener();
    final XmlDAOMgr logger = getCommon().getLoader();
    // The keys are sorted by their fields 0 and 1, and this sorted list is what the loader, the
    // preload windows and the progress counts use after the shared key store is cleared on the
    // next line.
    List<ProKeyObj> elementKeys = DataSetComparator.sortCopyOf(getCommon().getKeys().getElementKeys(true),new int[]{0,1});
    getCommon().getKeys().clearElementKeys();
    getCommon().getLogger().log("Exporting " + elementKeys.size() + " element variants ...");
    // The monitor, the result count and the log all use the number of element-variant keys, not
    // the number of distinct elements.
    getCommon().getMonitor().setItemCount(elementKeys.size());
    getCommon().getResult().setExportCountProducts(elementKeys.size());
    final ArticleAssignments articleAssignments = getCommon().get(ArticleAssignments.class);
    final GroupElements groupElements = getCommon().get(GroupElements.class);
    // Stays null unless picture assignments are configured; writeProduct checks both the flag and
    // null before using it.
    PictAssignments pictAssignments = null;
    if (getCommon().getConfig().isPictAssignments())
      pictAssignments = getCommon().get(PictAssignments.class);

    XmlReferences xmlReferences = new XmlReferences(getCommon());

    WorkflowObjects workflowObjects = getCommon().get(WorkflowObjects.class);
    // When this central flag is off, the status attribute comes from the element's maintenance
    // status instead of the workflow status.
    boolean doWorkflow = getCommon().getCentralConfig().getBooleanValue("LAGO", "Workflow", "ElementWorkflowEnabled", false);

    Shops shops = null;
    // Shop filtering applies only when shops are exported and the export is shop driven; a null
    // value disables the shop check in the variant loop.
    if (getCommon().getConfig().isShops() && getCommon().getConfig().isShopDriven())
      shops = getCommon().get(Shops.class);
    ChunkLoader<ProKeyObj,ProData> loader = newChunkLoader(elementKeys,ProData.class,0);  
    // The per-window caches below live across loop iterations and are refilled every STEP_SIZE
    // products; blobs, bldMap and the preloaded component and property maps are reset at each
    // refill.
    Map<BloKeyObj, BloData> blobs = new HashMap<>();
    Map<BloKeyObj, BloData> elementBlobs = new HashMap<>();
    Map<XmlComponents.LogoComponentKey,List<TinyMediaJobInfo>> logoMedia = new HashMap<>();
    int productCount = 0;
    // tracking the total number of nodes written
    int numNodes = 0;
    // Counts skipped variants, not elements, so one element with three unapproved variants adds 3.
    int notApproved = 0;
    ProData element;
    List<ProData> elementVariants;  

    ListMap<ProKeyObj, KomData> preloadedKom = new ListMap<>();
    ListMap<ProKeyObj, PflData> preloadedPfl = new ListMap<>();
    Map<BldKeyObj, BldData> bldMap = new HashMap<>();
    Map<Integer,Set<KazData>> allKazMap = new HashMap<>();
    long start = System.currentTimeMillis();
    long totalTime = 0;
    // Each pass handles one list of variants from the loader, and its time is recorded separately;
    // a ComoException inside a pass ends only that pass.
    while (loader.hasNext()) {
      long whileStart = System.currentTimeMillis();
      executeListener.start(whileStart, "XmlProducts.doWriteContentsImpl.while");
      boolean whileSuccess = true;
      try {
        // performance logging
        productCount++;
        // Logs at the 1st, 100th and every 1000th pass, e.g. pass 2000; the seconds shown are
        // those since the previous log point, because start is moved to end afterwards.
        if (getCommon().isPerfLogging() && (productCount == 1 || productCount == 100 || productCount % 1000 == 0))
        {
          long end = System.currentTimeMillis();
          totalTime += end - start;
          String message = "Product " + productCount + " of " + elementKeys.size() + " is exported in "
              + (end - start) / 1000 + "s (total time: " + " " + totalTime / 1000 + "s)";
          
          getCommon().getLogger().log(message);
          message = SystemTools.appendMemInfo(null).toString();
          getCommon().getLogger().log(message);
          
          // also print the size of the partially generated file
          if (getCommon().getResult().getTransferFile() != null && getCommon().getResult().getTransferFile().exists()) {
            message = "XML transfer file size: " + getCommon().getResult().getTransferFile().length() + "bytes";
            getCommon().getLogger().log(message);
          }
          
          start = end;
        }
        // Cancellation is checked once per pass, so the current product finishes before the loop
        // stops; the finally block still records this pass.
        if (getCommon().getMonitor().isCanceled())
          break;

        // got a list of element variants belonging to the same element?
        elementVariants = loader.nextVariantList();
        // An empty list does not stop the loop, but it still counts toward productCount, which
        // drives the perf logging and the preload windows.
        if (elementVariants.isEmpty())
          continue;
        if (doWorkflow)
        {
          // The keys of the loader's current chunk are handed to the workflow objects before any
          // approval or status lookup below; nothing is set when the loader reports no chunk keys.
          List<ProKeyObj> keysOfChunk  = loader.getKeysOfChunk();
          if (keysOfChunk != null)
            workflowObjects.setChunk(keysOfChunk, LagoDbObjType.DBOBJTYPE_PRO);
        }
        // -- analyze element(s)
        // - use first element to determine the element type
        /*  from XML Scheme
         * - If the element is not one of the fixed element kinds (e.g. “page”),
         *   then the required data (e.g. the fields and field contents) depends on the definitions of the
         *    corresponding element type of the element. 
         */
        element = elementVariants.get(0);

        // try to get fields definitions
        ElementType elementType = getCommon().getFilter().getProductHierarchy().getElementType(new EtyKeyObj(element.getProetykeyi()));
        // Only non-page elements need a type, so a missing type is logged as an error but the
        // element is still exported without custom fields, scripted names or generic properties.
        if (elementType == null && element.getProtyps() != ElementKindEnum.KIND_PAGE.value)
        	// fields of elements are required (contrary to pages)
          getCommon().getLogger().error(
              "Element type ID=" + element.getProetykeyi() + " is missing, custom fields export omitted.");
        
        final int STEP_SIZE = 100;
        // A new preload window starts at passes 1, 101, 201 and so on, and covers up to STEP_SIZE
        // distinct element IDs starting at the current element.
        if ((productCount-1) % STEP_SIZE == 0) {
          preloadedKom.clear(); preloadedPfl.clear(); bldMap.clear(); blobs.clear();
          ProKeyObj currProKey = element.createKeyObj();
          List<ProKeyObj> proKeysWin = getElePreloadChunk(elementKeys, STEP_SIZE, currProKey);
          List<KomData> preloaded = getCommon().getFilter().getComponents(proKeysWin,true);
          for (ProKeyObj p : proKeysWin) {
            // Keeps the components of this element that are shared by all variants (variant key 0)
            // or that belong to this exact variant; for key 42 with variant 3, components 42/0 and
            // 42/3 match but 42/5 does not.
            List<KomData> matching = preloaded.stream().filter(k->k.getKomprokeyi()==p.getProkeyi() && (k.getKomkavkeyi()==0 || k.getKomkavkeyi()==p.getProkavkeyi())).collect(Collectors.toList());
            preloadedKom.addAll(p, matching);
          }
          preloadedPfl = getCommon().getFilter().getElementProperties(proKeysWin);
          Set<BldKeyObj> shopList = new HashSet<>();
          // Picture components are scanned for image keys so that all image rows of the window
          // load in one batch; keys of 0 or less are ignored.
          for (KomData kom : preloadedKom.values())
            if (kom.getKomtyps() == ComponentTypeEnum.TYPE_PICT.value) {
              int bldKey = KomDataExt.getImageKey(kom);
              if (bldKey > 0 && !bldMap.containsKey(new BldKeyObj(bldKey))) 
                shopList.add(new BldKeyObj(bldKey));
            }
          if (!shopList.isEmpty()){
            List<BldData> bldDatas = logger.loadAll(shopList, BldData.class);
            for (BldData b : bldDatas)
              bldMap.put(b.createKeyObj(), b);
          }
          // Example: with only text components enabled the types are TEXT, FTBOX and LAO; with
          // neither logo nor text enabled no component blobs are loaded at all.
          List<ComponentTypeEnum> compTypes = new ArrayList<>();
          if (getCommon().getConfig().isLogoCmp())
            compTypes.add(ComponentTypeEnum.TYPE_LOGO);
          if (getCommon().getConfig().isTextCmp()) {
            compTypes.add(ComponentTypeEnum.TYPE_TEXT);
            compTypes.add(ComponentTypeEnum.TYPE_FTBOX);
          }
          if (compTypes.size()>0) {
            compTypes.add(ComponentTypeEnum.TYPE_LAO);
            List<BloData> preloadedBlobs = getCommon().getFilter().getBlobs(proKeysWin, compTypes.toArray(new ComponentTypeEnum[0]));
            for (BloData bloRow : preloadedBlobs)
              blobs.put(bloRow.createKeyObj(), bloRow);
          }
          // Element-level blobs such as the memo read in writeProduct go into a separate map,
          // which this block adds to but does not clear.
          List<BloData> preloadedBlobs = getCommon().getFilter().getProductBlobs(proKeysWin);
          for (BloData bloRow : preloadedBlobs)
            elementBlobs.put(bloRow.createKeyObj(), bloRow);
          allKazMap = getCommon().getFilter().getArticleComponentAssignments(proKeysWin);
        }
        // Deleted components and deleted article assignments of the element are merged with the
        // live ones so that the delta export can still emit them.
        List<KomData> deleted = getCommon().get(DeletedLookUp.class).getComponents(element.getProkeyi());
        List<AezData> allArticles = Lists.concat(articleAssignments.getAssignedArticlesData(element.getProkeyi()), getCommon().get(DeletedLookUp.class).getArticleAssignments(element.getProkeyi()));
        boolean allDeleted = true;
        boolean approved = true;
        // -- create/update node
        XmlNodeMemoryVariants variants = new XmlNodeMemoryVariants(getCommon().getConfig().isMergeVariants());
        for (ProData element1 : elementVariants) {
          ProKeyObj elementKey = element1.createKeyObj();
          // A variant is skipped when approval is required and missing, or when shop filtering is
          // active with at least one shop node and the variant is not valid for the shops.
          if ( (getCommon().getConfig().isApprovedElementsOnly() && ! workflowObjects.isApproved(elementKey)) || 
               (shops != null && !shops.getNodes().isEmpty() && !shops.isValid(elementKey)) ){
            notApproved++;
            continue;
          }
          approved = true;
          List<KomData> existing = preloadedKom.get(elementKey);
          // If the variant fell outside the preloaded window, its components are loaded on their
          // own, and the cache miss is logged.
          if (!preloadedKom.containsKey(elementKey)) {
            getCommon().getLogger().log("Cache miss for element " + elementKey + " for retrieving components. Loading components again.");
            existing = getCommon().getFilter().getComponents(Arrays.asList(elementKey),false);
          }
          // Live and deleted components are sorted together by their fields 12 and 0 before being
          // narrowed to this variant further down.
          List<KomData> allComponents = DataSetComparator.sortCopyOf(Lists.concat(existing, deleted), new int[]{12, 0});
          
          // Everything that evaluates placeholders for this variant runs inside this scope, and
          // the finally block leaves the scope even when building the node throws.
          Scope proScope = getCommon().getPlaceholders().getContext().enterScope();
          XmlNodeMemory xmlElement;
          try {
          getCommon().getPlaceholders().getContext().setPro(element1);
          // The catalog variant is put into the placeholder context only when it is known;
          // otherwise any previous value is left in place.
          KavData variant = getCommon().get(VarInfo.class).getCatalogVariants().get(new KavKeyObj(element1.getProkavkeyi()));
          if (variant != null)
            getCommon().getPlaceholders().getContext().setKav(variant);
          xmlElement = newXmlNodeMemory(Schema.Element.ProductVariant);
          xmlElement.addId(Schema.Attribute.VariantId, Schema.Id.KAV, element1.getProkavkeyi());
          String name = element1.getProbezc();
          String info = element1.getProinfc();
          // Name and info can be rewritten by scripted field definitions of the element type;
          // without a type the raw stored values are written.
          if (elementType != null) {
	          name = getScriptedFieldValue(name, elementType.getField(11));
	          info = getScriptedFieldValue(info, elementType.getField(13));
          }
          xmlElement.addString(Schema.Attribute.Name, name);
          xmlElement.addString(Schema.Attribute.Info, info);
          xmlElement.addDateTime(Schema.Attribute.LastChange, element1.getProdlad());
          String positionNumber;
          // Alphabetic numbering maps the stored number to a letter counted from 'A', e.g. 3
          // becomes "C" and 26 becomes "Z"; other numbering types write the number as digits.
          if ((element1.getProptys() == PosNumberTypeEnum.Alpha.value)||(element1.getProptys() == PosNumberTypeEnum.Alpha_New.value))
        	  positionNumber = Character.toString((char) ((element1.getPropnrs() - 1) + 'A')); // 1 -> A, 2 -> B, ...
          else
        	  positionNumber = Integer.toString(element1.getPropnrs());
          if (elementType != null)
        	  positionNumber = getScriptedFieldValue(positionNumber, elementType.getField(18));  
          
          xmlElement.addLong(Schema.Attribute.FlashArticle, element1.getProartkeyi());
          xmlElement.addLong(Schema.Attribute.FlashPriceNumber, element1.getProprsnums());
          xmlElement.addString(Schema.Attribute.PositionNumber, positionNumber);
          xmlElement.addDateTime(Schema.Attribute.ValidFrom, element1.getProvfrd());
          xmlElement.addDateTime(Schema.Attribute.ValidTo, element1.getProvtod());

          if ( doWorkflow ) {
            StaData staData = workflowObjects.getStatus(elementKey);          
            if ( staData != null )
              xmlElement.addString(Schema.Attribute.Status, staData.getStabezc());
          }
          else
          {
            // An unknown maintenance status is logged with the element context and the status
            // attribute is simply left out.
            Schema.Entity maintenanceStatus = Schema.Entity.getMaintenanceStatus(element1.getProrfgs());
            if (maintenanceStatus != null)
              xmlElement.addEntity(Schema.Attribute.Status, maintenanceStatus);
            else {
              String error = "Unknown maintenance status '" + element1.getProrfgs() + "', ";
              error += getContextString(null, element1, null, null);
              getCommon().getLogger().error(error);
            }
          }
          xmlElement.addBool(Schema.Attribute.MarkedForDeletion, (element1.getProdels() == ElementDeletionStatusEnum.MarkedForDeletion.value));
          xmlElement.addBool(Schema.Attribute.Inactive, (element1.getProdels() == ElementDeletionStatusEnum.Inactive.value));
          xmlElement.addBool(Schema.Attribute.GroupMember, groupElements.isGroupMember(elementKey));
          // The preview file name is composed from name, element key and variant key; the
          // attribute gets this name even when writing the preview fails, and it does not include
          // an extension added later by the media analyzer.
          if (getCommon().getConfig().isExportElementPreviews()) {
            String fileName = element1.getProbezc()+"_"+element1.getProkeyi()+"_"+element1.getProkavkeyi();
            exportElementPreview(element1.createKeyObj(), fileName);
            xmlElement.addString(Schema.Attribute.ElementPreview, fileName);
          }

          // add indicator if the element is deleted/added within the delta export
          if ( addDeletedInfo(xmlElement, element1) == false )
            allDeleted = false;

          // track the time of change of the element
          Date timeOfLastModification = element1.getProdlad();
          // The components are narrowed to this variant by filterByVariant on field 1 with the
          // variant key.
          List<KomData> components = filterByVariant(allComponents,1,element1.getProkavkeyi());

          addModifiedInfo(xmlElement, timeOfLastModification);
          
          if (elementType != null) {
			  // add fields (if any)
			  XmlCustomFields customFields = newCustomFields(element1, 27, 37, elementType.getFields(), new KavKeyObj(element1.getProkavkeyi()));
			  if (customFields.numChildren() > 0) {
			    xmlElement.addChild(customFields);
          }
			  
			ProKeyObj proKey = element1.createKeyObj();
			// Generic properties combine the preloaded live rows of this variant key with deleted
			// rows of the element, are deduplicated, sorted for the element type, and then only
			// rows of this variant are added.
			List<PflData> allGenerics = Lists.concat(preloadedPfl.get(proKey), getCommon().get(DeletedLookUp.class).getProperties(element.getProkeyi(), GenericPropertyOwnerEnum.Element));
			if (allGenerics != null) {
				allGenerics = XmlExportUtils.filterDuplicates(allGenerics, getCommon().getLogger());
				if (elementType != null) 
					allGenerics = sort(elementType.getElementTypeData().getEtykeyi(), allGenerics);
			    XmlGenericProperties xElementProperties = newGenericProperties();
				for (PflData pFlData : allGenerics) { 
					if (pFlData.getPflvarkeyi()==element1.getProkavkeyi())
					  xElementProperties.addGenericField(elementType.getElementTypeData().getEtykeyi(), pFlData);
				}
				if (xElementProperties.numChildren() > 0)
					xmlElement.addChild(xElementProperties);
		      }
		  }
          // add article assignment
          List<AezData> assignments = filterByVariant(allArticles,1,element1.getProkavkeyi());
          if (!assignments.isEmpty()) {
            assignments = XmlExportUtils.filterDuplicates(assignments, getCommon().getLogger());
            XmlArticleAssignments xmlArticleAssignments  = new XmlArticleAssignments(getCommon());
            xmlArticleAssignments.add(assignments);
            if (xmlArticleAssignments.numChildren() > 0)
              xmlElement.addChild(xmlArticleAssignments);
          }

          if (!components.isEmpty()) {
            // add components
            List<AezKeyObj> aezKeyList = filterByVariant(Lists.concat(getCommon().get(ArticleAssignments.class).getAssignedArticles(element1.getProkeyi()), DataSetHelper.getPrimaryKeyList(getCommon().get(DeletedLookUp.class).getArticleAssignments(element1.getProkeyi()))), 1, element1.getProkavkeyi());
            XmlComponents xmlComponents  = new XmlComponents(getCommon());
            xmlComponents.add(element1, components, bldMap, blobs, logoMedia, allKazMap, aezKeyList);
            // When the variant itself carries Deleted="true", every non-null component child is
            // also flagged as deleted.
            if (Schema.Entity.TRUE.toString().equals(xmlElement.getAttribute(Schema.Attribute.Deleted))) {
              getCommon().getLogger().log("Mark all components of "+xmlElement.getElement()+" as deleted, as the ProductVariant is marked as deleted (LAGO-43843).");
              for (int i=0; i < xmlComponents.numChildren(); i++) {
              	if (xmlComponents.getChild(i) != null) 
                  xmlComponents.getChild(i).addBool(Schema.Attribute.Deleted,true);
              }
            }
            // Pending media jobs are flushed before the components node is attached to the
            // variant.
            xmlComponents.flushPendingMediaJobs();
            xmlElement.addChild(xmlComponents);
          }

          // The field configuration is resolved against the first remaining article assignment, or
          // against no article when the variant has none.
          ArtKeyObj articleKey = null;
          if (assignments.size() > 0)
            articleKey = new ArtKeyObj(assignments.get(0).getAezartkeyi(),assignments.get(0).getAezkavkeyi());
          // add fields configuration description
          XmlFieldConfig xmlFieldConfig = new XmlFieldConfig(getCommon());
          xmlFieldConfig.add(element1, articleKey);
          if (xmlFieldConfig.numChildren() > 0)
            xmlElement.addChild(xmlFieldConfig);

          // group elements POS assignments (if any)
          List<PpzData> groupAssignments = groupElements.getGroupPpz(elementKey);
          if (!groupAssignments.isEmpty()) {
            XmlGroupProductAssignments xmlGroupProductAssignments = new XmlGroupProductAssignments(getCommon());
            xmlGroupProductAssignments.add(groupAssignments);
            xmlElement.addChild(xmlGroupProductAssignments);
          }

          } finally {
            getCommon().getPlaceholders().getContext().leaveScope(proScope);
          }
          // Each finished variant is stored under its variant key; a variant skipped above adds
          // nothing here.
          variants.addElement(element1.getProkavkeyi(),xmlElement);
        }
        // Only a group that the variant container judges qualified for the delta export is
        // written, and the writers are picked from its variants.
        if (approved &&  variants.isQualifiedForDeltaExport()){
          // -- write closing sub-node (may be written separately later to several files)
          long start2 = System.currentTimeMillis();
          List<XmlExportWriter> xmlWriters = getXmlWriters(variants);
          numNodes += writeProduct(xmlWriters, element.createKeyObj(), element, elementType, pictAssignments, xmlReferences, variants, allDeleted,elementBlobs);
          // performance logging
          if (getCommon().isPerfLogging() && (productCount == 1 || productCount % 100 == 0)) {
            long end2 = System.currentTimeMillis();
            String message = "Product is written in XML file in " + (end2 - start2) + "ms";
            getCommon().getLogger().log(message);
          }
        }
      } catch (ComoException e) {
        // the failing product is skipped, the export goes on with the next one
        whileSuccess = false;
        getCommon().getLogger().error("Error while exporting product " + productCount + ", product skipped.", e);
        continue;
      } finally {
        long whileEnd = System.currentTimeMillis();
        executeListener.end(whileEnd, whileEnd - whileStart, "XmlProducts.doWriteContentsImpl.while", whileSuccess);
      }
    } // while

    // performance logging
    if (getCommon().isPerfLogging())
      getCommon().getLogger().log("Export of products finished.");
    
    // With merging enabled, numNodes is the count of written variant nodes after merging, as
    // returned by writeProduct.
    if (getCommon().getConfig().isMergeVariants() == true)
      getCommon().getLogger().log("Elements merged to " + numNodes + " entries.");
    if (notApproved > 0)
      getCommon().getLogger().log(notApproved + " elements had no export approval.");
  }


  /**
   * Returns a view of elementKeys from the current key up to, but not including, the key that
   * would add the (STEP_SIZE+1)th distinct element ID, or up to the end of the list. Example with
   * STEP_SIZE 2 and IDs 5,5,7,9: the set grows to {5,7,9} at index 3, so the window is indexes 0
   * to 2.
   */
  private static List<ProKeyObj> getElePreloadChunk(List<ProKeyObj> elementKeys, int STEP_SIZE, ProKeyObj currProKey) {
    int winStart = elementKeys.indexOf(currProKey);
    int cntBaseKey = 0;
    Set<Integer> baseKeys = new HashSet<>();
    for (int i=winStart; i<elementKeys.size(); i++) {
      baseKeys.add(elementKeys.get(i).getProkeyi());
      if (baseKeys.size() > STEP_SIZE) {
        cntBaseKey = i;
        break;
      }
      if (i == elementKeys.size()-1) {
        cntBaseKey = i+1;
        break;
      }
    }
    int winEnd = Math.min(elementKeys.size(), cntBaseKey);
    List<ProKeyObj> proKeysWin = elementKeys.subList(winStart, winEnd);
    return proKeysWin;
  }

	/**
	 * Loads the thumbnail of the given element variant and writes it as a file next to the
	 * transfer file; a missing thumbnail writes nothing, and any ComoException or IOException is
	 * logged rather than thrown.
	 */
	private void exportElementPreview(ProKeyObj element, String fileName) {
		try {
			ThnData thnData = (ThnData) getCommon().getLoader().load(new ThnKeyObj(element.getProkeyi(), ThumbtypEnum.THN_PRO.value, element.getProkavkeyi()));
			if (thnData != null) {
				byte[] thumb = CMMediaBlob.getBlobData(thnData.getThnthnb());
				File exportFolder = new File(getCommon().getConfig().getTransferPath()).getParentFile();
				File previewFile = new File(exportFolder, fileName);
				// The composed name comes from element data, so the resolved path must lie inside
				// the export folder; a name like "../x" resolves outside and is rejected with an
				// error.
				if (!isInsideFolder(exportFolder, previewFile)) {
					getCommon().getLogger().error("Element preview file name '" + fileName + "' does not denote a file in the export folder, preview for prokeyi="+element.getProkeyi()+", prokavkeyi="+element.getProkavkeyi()+" not exported");
					return;
				}
				if (!previewFile.exists()) {
					previewFile.createNewFile();
				}
				// The stream is closed before the media analyzer reads and renames the file.
				try (FileOutputStream fos = new FileOutputStream(previewFile)) {
					fos.write(thumb);
				}
				callMediaAnalyzer(previewFile);
			}
		} catch (ComoException | IOException e) {
			getCommon().getLogger().error("Error while exporting element preview for prokeyi="+element.getProkeyi()+", prokavkeyi="+element.getProkavkeyi(), e);
		}
	}

	/**
	 * Compares canonical paths, so ".." and symbolic links are resolved first; Path.startsWith
	 * compares whole name elements, so "/exp/ab" is not inside "/exp/a", and the folder itself
	 * does not count as inside it. A null folder falls back to the current working directory.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		File base = (folder != null ? folder : new File("")).getCanonicalFile();
		File target = file.getCanonicalFile();
		return !target.equals(base) && target.toPath().startsWith(base.toPath());
	}

	/**
	 * Detects the media format of the written preview and appends the matching extension to the
	 * file name, e.g. "name_1_0" becomes "name_1_0.jpg"; when no format or extension is found the
	 * name is left as is.
	 */
	private void callMediaAnalyzer(File previewFile) throws ComoException {
		MediaAnalyzer ma = new MediaAnalyzer(true);
		ItemSet result;
		try {
			result = ma.analyze(previewFile);
			if (result != null) {
				String fileExtension = MediaAnalyzer.getFileExtension(result.getString("MediaAnalyzerFormat"));
				if (fileExtension != null) {
					previewFile.renameTo(new File(previewFile.getAbsolutePath() + "." + fileExtension));
				}
			}
		} catch (Exception e) {
			XmlExportWorker.handleMediaAnalyzerException(previewFile, e, getCommon().getLogger());
			throw new ComoException(ErrorType.UNDEFINED,e);
		}
	}

  /**
   * write product to xml stream
   * @return total number of nodes written by this method (one or more elements are grouped into one, if they have the identical content)
   */
  private int writeProduct(List<XmlExportWriter> xmlWriters, ProKeyObj elementKey, ProData element,
      ElementType ety, PictAssignments pictAssignments, XmlReferences xmlReferences, XmlNodeMemoryVariants variants, boolean allDeleted, Map<BloKeyObj, BloData> elementBlobs)
      throws java.io.IOException, ComoException {
    // Writes the Product element to each writer in turn: the header, memo and picture assignments
    // are repeated per writer, then the variants and references are written, then every Product
    // element is closed. The result is the node count returned by writeVariants.
    int numNodes = 0;

    long writeStart = System.currentTimeMillis();
    SQLAccessExecuteListener executeListener = getCommon().getExecuteListener();
    executeListener.start(writeStart, "XmlProducts.writeProduct");
    boolean writeSuccess = true;
    try {
      for (XmlExportWriter xmlWriter : xmlWriters) {
	      // <Product>
	      xmlWriter.openElement(Schema.Element.Product);
	      xmlWriter.addId(Schema.Attribute.Id,Schema.Id.PRO, element.getProkeyi());
	      // A missing element type writes no real type name; the value passed is null.
	      String type = null;
	      if ( ety != null )
	        type = ety.getElementTypeData().getEtybezc();
	      xmlWriter.addString(Schema.Attribute.ProductType, type);
	      // Kind of element
	      Schema.Entity kind;
	      // Group, page and standard map directly; any other kind is exported as standard and
	      // logged as an error, without stopping the export.
	      switch(ElementKindEnum.getEnum(element.getProtyps()))
	      {
	        case KIND_GROUP:
	          // it is a group
	          kind = Schema.Entity.GROUP;
	          break;
	        case KIND_PAGE:
	          // it is a page
	          kind = Schema.Entity.PAGE;
	          break;
	        case KIND_STANDARD:
	          // it is a standard element
	          kind = Schema.Entity.STANDARD;
	          break;
	        default:
	          kind = Schema.Entity.STANDARD;
	          // all others are also valid elements --> only error in logfile
	          getCommon().getLogger().error("Element ID=" + element.getProkeyi() + " is of unknown kind and is exported as '" + kind + "'.");
	          break;
	      }
	      xmlWriter.addEntity(Schema.Attribute.ProductKind, kind);
	      // First page number assigned
	      xmlWriter.addLong(Schema.Attribute.FirstPage, element.getProsnei());
	      // Last page number assigned
	      xmlWriter.addLong(Schema.Attribute.LastPage, element.getProsnli());
	      xmlWriter.addBool(Schema.Attribute.Deleted, allDeleted);
	      
	      // get memo blob
	      BloKeyObj memoKey = new BloKeyObj(elementKey.getProkeyi(),BlobTypeEnum.BLOB_PROMEM.value,elementKey.getProkavkeyi());
	      BloData memoBlob = elementBlobs.get(memoKey);
	      if (memoBlob != null)
	      {
	        String memo = ElementDescription.read(memoBlob);
	        if (memo != null && memo.length() > 0)
	        {
	          xmlWriter.openElement(Schema.Element.Text);
	          xmlWriter.addCData(memo);
	          xmlWriter.closeElement(Schema.Element.Text);
	        }
	      }
	      // pdb_picts --> Picture assignments
	      if (getCommon().getConfig().isPictAssignments() && pictAssignments != null)
	      {
	        // may be more(!) than one picture asignment!
	        Collection<BldKeyObj> pictList = pictAssignments.getPictAssignments(elementKey);
	        if (pictList != null && !pictList.isEmpty())
	        {
	          // Picture IDs are sorted by field 0 so the written order does not depend on the
	          // collection order returned by the lookup.
	          pictList = DataSetComparator.sortCopyOf(pictList,new int[]{0});
	          xmlWriter.openElement(Schema.Element.PictAssignments);
	          // write all PictAssignment nodes
	          for (Iterator<BldKeyObj> it = pictList.iterator(); it.hasNext();)
	          {
	            // <PictureId Id="1" />
	            BldKeyObj pict = it.next();
	            xmlWriter.openElement(Schema.Element.PictureId);
	            xmlWriter.addId(Schema.Attribute.Id,Schema.Id.PIC, pict.getBldkeyi());
	            xmlWriter.closeElement(Schema.Element.PictureId);
	          }

	          xmlWriter.closeElement(Schema.Element.PictAssignments);
	        }
	      }
      }
      // Variants and references are written only after every writer has its Product element open,
      // and before any of them is closed.
      numNodes = writeVariants(variants);
      xmlReferences.writeReferences(elementKey, xmlWriters);
      for (XmlExportWriter xmlWriter : xmlWriters)
    	  xmlWriter.closeElement(Schema.Element.Product);
    } catch (ComoException | IOException e) {
      writeSuccess = false;
      throw e;
    } finally {
      long writeEnd = System.currentTimeMillis();
      executeListener.end(writeEnd, writeEnd - writeStart, "XmlProducts.writeProduct", writeSuccess);
    }
    return numNodes;
  }
}
