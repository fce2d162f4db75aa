/*
 * Supplies the data behind the wizard that creates components from component templates: it loads
 * templates, template hierarchies, document templates, categories, variant keys and cluster
 * information, and finally inserts the chosen components. Each database method opens its own
 * cursor from the cursor factory in a try-with-resources block, and most of them log a
 * ComoException and rethrow it as a RuntimeException. The wizard sets the element and project keys
 * through the setters. The project key then drives the catalog target media, while the project
 * type key fixed at construction drives the document template fallback and the element permission
 * check. createClusterHelper has to run before determineCluster, which reads the helper field it
 * fills.
 */
package com.drasalor.lago.views.pim.element.componenttemplate;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.catalogvarianttype.CatalogVariantTypeLoader;
import com.drasalor.lago.lfc.category.CategoryLoader;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.cluster.ClusterHelper;
import com.drasalor.lago.lfc.component.CatComponentTypeFlagHelper;
import com.drasalor.lago.lfc.component.create.ComponentCreator2;
import com.drasalor.lago.lfc.component.template.ComponentTargetMediaEnumText;
import com.drasalor.lago.lfc.component.template.ComponentTemplateGlobalLocal;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.DocumentLoader;
import com.drasalor.lago.lfc.document.template.DocumentTemplateLoader;
import com.drasalor.lago.lfc.filter.ElementFilter;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModelTools;
import com.drasalor.lago.lfc.interaction.assembly.PreviewStringEnum;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyContainer;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyElement;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.preview.PreviewUrlBuilder;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.ThiData;
import com.drasalor.lago.model.datasets.ThiKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.ComponentMediaFlagEnum;
import com.drasalor.lago.model.enums.ComponentTargetMediaEnum;
import com.drasalor.lago.model.enums.ComponentTemplateStdKeysEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.MaintenanceStatusEnum;
import com.drasalor.lago.resources.enum2resource.MaintenanceStatusEnumText;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CompTemplatesViewResId;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * provides data for the assistent which creates components from component templates
 * 
 */
public class ComponentFromTemplateDataProviderLFC extends LFCUncheckedDataSetLoader implements
      IComponentFromTemplateDataProviderLFC {

   /*
    * Constants
    */
   private static final String RAW_TEXT_COMPONENT_TEMPLATE_KYPKEY = String.valueOf(ComponentTemplateStdKeysEnum.RAWTEXT.value);

   //@formatter:off
   @JUnitSQL(params = {
      "%A=*",
      "%T=THI",
      ":1i=1080" })
   private static final String SELECT_TEMPLATE_HIERARCHIES = 
         "SELECT %A FROM %T WHERE thivgbkeyi = :1";
   
   
   /**
    * The %NAME% placeholder is replaced by an IN list built from IN_CLAUSE_COMPONENT_TYPES, so
    * only templates of the listed component types that belong to the given document template are
    * read.
    */
   @JUnitSQL(params = { 
         "%A=*",
         "%T=KYP",
         ":1i=1080", 
         "%NAME%=(0, 1, 2, 3, 4)" })
   private static final String SELECT_COMPONENT_TEMPLATE =
         "SELECT %A FROM %T WHERE kypvgbkeyi = :1 AND kyptyps IN %NAME%";
   
   
   /**
    * Reads the element rows for one element key; getProjectVariantKeys maps each row to the
    * variant key it carries, so an element stored in several variants yields several rows and
    * several keys.
    */
   @JUnitSQL(params = { 
         "%A=*", 
         "%T=PRO", 
         ":1i=133689"})
   private static final String SELECT_ELEMENT_KEYS =
         "SELECT %A FROM %T WHERE prokeyi = :1";
   //@formatter:on

   /*
    * Members
    */
   private final IMasterAccessor masterAccessor;
   /**
    * Resource texts in the master accessor's locale, fixed at construction; they supply the name
    * column header and the raw text label.
    */
   private final ResourceMgr resourceManager;
   /**
    * Element key set by the wizard through setProKey; in this class it is only read back through
    * getProKey.
    */
   private ProKeyObj proKey;
   /**
    * Project key set through setKatKey; getCatalogTargetMediaEnum reads it and computes nothing
    * while it is null.
    */
   private KatKeyObj katKey;
   /**
    * Project type fixed at construction; it is the last fallback in getDocumentTemplate(ProKeyObj,
    * KatKeyObj) and the type an element's project must have in isElementsAllowed.
    */
   private final KtyKeyObj projectTypeKey;
   /**
    * When non-empty, used in place of the rights checker's accessible clusters in
    * getDocumentTemplates and getProjectVariantTypes.
    */
   private CltKeyObj[] clusterKeysCache;
   /**
    * Shared manager cache; checkVersion evicts element rows from it whose cached version is older
    * than the searched one.
    */
   private final Cache cache;
   /**
    * Memoized target media of the project; it stays null while the project key is unset or the
    * project flag is zero, so the lookup is retried on the next call.
    */
   private ComponentTargetMediaEnum targetMediaEnum;
   /**
    * Created on the first text request and reused for later ones, always in the master accessor's
    * locale.
    */
   private ComponentTargetMediaEnumText targetMediaEnumText;
   /**
    * Created lazily like the target media texts, on the first maintenance status request.
    */
   private MaintenanceStatusEnumText maintenanceStatusEnumText;
   /**
    * Filled once by createClusterHelper and reused afterwards; determineCluster reads it directly
    * without creating it.
    */
   private ClusterHelper clusterHelper;

   /**
    * Sentinel returned by determineCluster when the given elements do not all share one cluster.
    */
   public static final CltKeyObj DIFFERENT_CLUSTERS = new CltKeyObj(-1);

   /**
    * Component type values substituted for %NAME% in SELECT_COMPONENT_TEMPLATE.
    */
   private static final int[] IN_CLAUSE_COMPONENT_TYPES = { 0, 1, 2, 3, 4 };

   /*
    * Methods
    */

   public ComponentFromTemplateDataProviderLFC(final CMCursorFactory cursorFactory, IMasterAccessor masterAccessor,
         final KtyKeyObj projectTypeKey) {
      // The superclass call must come first in Java, so the cursor factory reaches the superclass
      // before the null guards below run.
      super(cursorFactory);
      SafeGuard.notNull(cursorFactory, "cursorFactory has to be not null.");
      SafeGuard.notNull(masterAccessor, "MasterAccessor has to be not null.");
      SafeGuard.notNull(projectTypeKey, "projectTypeKey has to be not null.");
      this.masterAccessor = masterAccessor;
      // The resource manager is bound to the locale at construction; a later locale change of the
      // master accessor does not reach it.
      this.resourceManager = ResourceMgr.getInstance(masterAccessor.getLocale());
      this.projectTypeKey = projectTypeKey;
      // The shared cache instance is the one checkVersion evicts stale element rows from.
      this.cache = ManagerCache.getInstance();
   }

   @Override
   public CMCursorFactory getCursorFactory() {
      return cursorFactory;
   }

   @Override
   public IMasterAccessor getMasterAccessor() {
      return this.masterAccessor;
   }

   @Override
   public IMasterDataAccessor getMasterDataAccessor() {
      return this.masterAccessor.getMasterDataAccessor();
   }

   @Override
   public TableHierarchyContainer getComponentTemplates(final VgbData template) {
      final int expectedGreaterThanNumber = 0;
      SafeGuard.notNull(template, "Template has to be not null.");
      // Only a document template with a positive key is accepted; zero or a negative key fails the
      // guard before any query runs.
      SafeGuard.greaterThan(template.getVgbkeyi(), expectedGreaterThanNumber);

      final TableHierarchyContainer result = new TableHierarchyContainer();

      // The container gets a single column keyed Name, headed by the localized name text; every
      // element added below fills it with one content entry.
      final String localizedTextForName = this.resourceManager.getText(CommonResourcesResId.TextForName);
      result.addColumn("Name", localizedTextForName);

      try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
         KvtData variantType = null;

         // Substitutes the five component types for %NAME%; only the first statement the creator
         // returns is run.
         final List<String> statements = InClauseCreator.createStatementsForInClause(IN_CLAUSE_COMPONENT_TYPES,
               SELECT_COMPONENT_TEMPLATE, "%NAME%");
         final String selectComponentTemplates = statements.get(0);

         final List<KypData> kypDatas = new ArrayList<>();
         final Query<KypData> query = new Query<>(selectComponentTemplates, KypData.class, sqlAcc);
         // Both queries bind the same document template key, so templates and hierarchy nodes come
         // from one template.
         query.bind(0, template.getVgbkeyi());
         kypDatas.addAll(query.list());

         final List<ThiData> thiDatas = new ArrayList<>();
         final Query<ThiData> query2 = new Query<>(SELECT_TEMPLATE_HIERARCHIES, ThiData.class, sqlAcc);
         query2.bind(0, template.getVgbkeyi());
         thiDatas.addAll(query2.list());

         // Component templates are added first as leaf rows; their parent links are set only after
         // every hierarchy node is in the container, because the linking loops find parents by
         // looking up their encoded keys in the container.
         for (final KypData data : kypDatas) {
            String postFix = "";
            if (data.getKypkvtkeyi() != 0) {
               if (variantType != null) {
                  postFix = postFix + " (" + variantType.getKvtbezc() + ")";
               }
            }
            // The encoded key is how the linking loop below finds this element again in the
            // container.
            final String hierarchyKey = AssemblyInteractionModelTools.encodeComponentTemplateKey(data.createKeyObj());
            final TableHierarchyElement element = new TableHierarchyElement(hierarchyKey);

            final String componenType = String.valueOf(data.getKyptyps());
            final String kyplf1i = String.valueOf(data.getKyplf1i());
            final String projectVariantTypeKey = String.valueOf(data.getKypkvtkeyi());
            final List<String> addionalInformationElements = List.of(componenType, kyplf1i, projectVariantTypeKey);
            // Joins component type, lf1 value and variant type key with underscores; for type 2,
            // lf1 value 1 and variant type 0 the text is 2_1_0.
            final String additionalInformation = String.join("_", addionalInformationElements.toArray(String[]::new));

            element.setAdditionalInformation(additionalInformation);

            element.addContent(data.getKypbezc() + postFix, "");
            result.addElement(element);
         }

         // Hierarchy nodes are marked as possibly having children so they can be expanded, unlike
         // the template rows above.
         for (final ThiData data : thiDatas) {
            final String hierarchyKey = AssemblyInteractionModelTools.encodeTemplateHierarchyKey(data.createKeyObj());
            final TableHierarchyElement element = new TableHierarchyElement(hierarchyKey);
            element.addContent(data.getThibezc());
            element.setMayHaveChildren(true);
            result.addElement(element);
         }

         // Links hierarchy nodes to their parent node. A node with a positive parent key is linked
         // only when both it and its parent are in the container; otherwise the missing parent is
         // logged and the node stays at the top level.
         for (final ThiData data : thiDatas) {
            if (data.getThithikeyi() > 0) {
               final String hierarchyKey = AssemblyInteractionModelTools.encodeTemplateHierarchyKey(new ThiKeyObj(data
                     .getThikeyi()));
               final TableHierarchyElement element = result.get(hierarchyKey);
               final String parentKey = AssemblyInteractionModelTools.encodeTemplateHierarchyKey(new ThiKeyObj(data
                     .getThithikeyi()));
               final TableHierarchyElement parentElement = result.get(parentKey);
               if (null != element && null != parentElement) {
                  element.setParentKey(parentKey);
               } else {
                  Logger.APPLICATION.error("parent element " + data.getThithikeyi() + " does not exists!");
               }
            }
         }

         // Attaches each component template to the hierarchy node named by its kypthikeyi; the
         // lookup by its own encoded key finds the element created in the first loop.
         for (final KypData data : kypDatas) {
            final TableHierarchyElement element = result.get(AssemblyInteractionModelTools
                  .encodeComponentTemplateKey(data.createKeyObj()));
            if (element != null) {
               // An element that already has a parent key is not moved; the conflict is logged and
               // the first parent is kept.
               if (element.getParentKey().isEmpty()) {
                  final String parentKey = AssemblyInteractionModelTools.encodeTemplateHierarchyKey(new ThiKeyObj(data
                        .getKypthikeyi()));
                  final TableHierarchyElement parentElement = result.get(parentKey);
                  // When no node matches, a template whose kypthikeyi is zero stays at the top
                  // level without a log entry; only a positive key without a matching node is
                  // logged.
                  if (null != parentElement) {
                     element.setParentKey(parentKey);
                  } else if (0 < data.getKypthikeyi()) {
                     Logger.APPLICATION.error("parent element " + data.getKypthikeyi() + " does not exists!");
                  }
               } else {
                  Logger.APPLICATION.error("element " + data.getKypkeyi() + " already have a parent key of "
                        + element.getParentKey() + " and cannot become a new one of " + data.getKypthikeyi());
               }
            } else {
               Logger.APPLICATION.error("element " + data.getKypkeyi() + " does not exists in KYP list!");
            }
         }
      } catch (final ComoException e) {
         // Logged here and rethrown unchecked, as this method declares no checked exception.
         Logger.APPLICATION.error(e.getMessage(), e);
         throw new RuntimeException(e.getMessage(), e);
      }

      return result;
   }

   @Override
   public VgbData getDocumentTemplate(final DokKeyObj currentDocument) {
      // Starts as an empty template so the caller gets a non-null result when the loader finds no
      // template for the document.
      VgbData template = new VgbData();
      try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
         final DocumentTemplateLoader documentTemplateLoader = new DocumentTemplateLoader(sqlAcc);
         final VgbData loadForDocument = documentTemplateLoader.loadForDocument(currentDocument);
         if (null != loadForDocument) {
            template = loadForDocument;
         }
      } catch (final ComoException e) {
         Logger.APPLICATION.error(e.getMessage(), e);
         throw new RuntimeException(e.getMessage(), e);
      }
      return template;
   }

   @Override
   public VgbData getDocumentTemplate(ProKeyObj preselectedProKey, KatKeyObj projectKey) {

      // Resolved through a fallback chain; stays null only when no element is preselected or its
      // documents give no template, and the project row is missing.
      VgbData templateData = null;

      try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
         // First choice: the template of the first document of the preselected element, used only
         // when that document names a template with a positive key.
         if (preselectedProKey != null) {
            DocumentLoader docLoader = new DocumentLoader(sqlAccess);
            DokKeyObj[] docVars = docLoader.getDocuments(preselectedProKey.getProkeyi());

            if (docVars != null && docVars.length > 0) {
               DokData dokData = load(docVars[0]);
               if (dokData != null && dokData.getDokvgbkeyi() > 0) {
                  templateData = load(new VgbKeyObj(dokData.getDokvgbkeyi()));
               }
            }
         }

         // Second choice: the template stored on the project; third choice, when that row is
         // missing: the template of the project type.
         if (templateData == null) {
            KatData projectData = DataSetUtils.selectRow(KatData.class).bind(new KatKeyObj[] { projectKey })
                  .execute(sqlAccess);

            if (projectData != null) {

               VgbKeyObj componentTemplateKey = new VgbKeyObj(projectData.getKatvgbkeyi());
               templateData = DataSetUtils.selectRow(VgbData.class).bind(new VgbKeyObj[] { componentTemplateKey })
                     .execute(sqlAccess);
               if (templateData == null) {

                  // Uses the project type fixed at construction, not one derived from the project
                  // row.
                  KtyData projectTypeData = load(projectTypeKey);
                  templateData = load(new VgbKeyObj(projectTypeData.getKtyvgbkeyi()));
               }
            }
         }
      } catch (ComoException ce) {
         Logger.APPLICATION.error(ce.getMessage(), ce);
         throw new RuntimeException(ce);
      }

      return templateData;
   }

   @Override
   public VgbData getComponentTemplate(KtyKeyObj projectTypeKey) {

      // An empty VgbData is returned when the project type or its template is not found.
      VgbData componentTemplate = new VgbData();
      try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
         // The parameter hides the field of the same name, so this lookup uses the passed project
         // type.
         KtyData projectTypeData = DataSetUtils.selectRow(KtyData.class).bind(new KtyKeyObj[] { projectTypeKey })
               .execute(sqlAccess);
         if (projectTypeData != null) {
            VgbKeyObj componentTemplateKey = new VgbKeyObj(projectTypeData.getKtyvgbkeyi());
            VgbData existingComponentTemplate = DataSetUtils.selectRow(VgbData.class)
                  .bind(new VgbKeyObj[] { componentTemplateKey }).execute(sqlAccess);
            if (existingComponentTemplate != null) {
               componentTemplate = existingComponentTemplate;
            }
         }
      } catch (ComoException ce) {
         Logger.APPLICATION.error(ce.getMessage(), ce);
         throw new RuntimeException(ce);
      }
      return componentTemplate;
   }

   @Override
   public ProKeyObj getProKey() {
      return proKey;
   }

   @Override
   public void setProKey(ProKeyObj proKey) {
      this.proKey = proKey;
   }

   @Override
   public KatKeyObj getKatKey() {
      return katKey;
   }

   @Override
   public void setKatKey(KatKeyObj katKey) {
      this.katKey = katKey;
   }

   @Override
   public KtyKeyObj getProjectTypeKey() {
      return projectTypeKey;
   }

   @Override
   public List<VgbData> getAll(ProKeyObj proKeyObj) {

      try (SQLAccess sqlAccess = cursorFactory.getCursor()) {

         DataSetLoader dsl = new DataSetLoader(sqlAccess);

         // Pages prosnei to prosnli of the element set the page range whose document templates are
         // loaded within the element's catalog.
         ProData element = dsl.load(proKeyObj);
         int firstPage = element.getProsnei();
         int lastPage = element.getProsnli();
         KatKeyObj catalogKey = new KatKeyObj(element.getProkatkeyi());

         VgbData[] result = new DocumentTemplateLoader(sqlAccess).loadAllForPageRange(firstPage, lastPage,
               catalogKey);

         // When no template covers the page range, the catalog's default template is used, but
         // only if the catalog names one with a non-zero key.
         if (result == null || result.length == 0) {
            KatData kat = dsl.load(catalogKey);
            VgbData defaultVgb = null;
            if (kat != null && 0 != kat.getKatvgbkeyi()) {
               VgbKeyObj key = new VgbKeyObj(kat.getKatvgbkeyi());
               defaultVgb = dsl.load(key);
            }
            if (defaultVgb != null) {
               result = new VgbData[] { defaultVgb };
            }
         }
         // Arrays.asList returns a fixed-size list backed by the array; with no template at all an
         // empty immutable list is returned.
         return result != null && result.length > 0 ? Arrays.asList(result) : Collections.emptyList();

      } catch (ComoException ce) {
         Logger.APPLICATION.error(ce.getMessage(), ce);
         throw new RuntimeException(ce.getMessage(), ce);
      }
   }

   @Override
   public List<VgbData> getDocumentTemplates(KtyKeyObj projectTypeKey) {
      SafeGuard.notNull(projectTypeKey);
      VgbData[] documentTemplates = null;
      try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
         DocumentTemplateLoader loader = new DocumentTemplateLoader(sqlAccess);

         // Uses the cached cluster keys when there are any, otherwise asks the rights checker
         // which clusters of the project type are accessible.
         CltKeyObj[] clusterKeys = clusterKeysCache != null && clusterKeysCache.length > 0 ? clusterKeysCache
               : this.masterAccessor.getRightsChecker().getAccessibleClusters(projectTypeKey);
         // An empty cluster array is turned into null before it reaches the loader, so the loader
         // is not given an empty array here.
         if (clusterKeys != null && clusterKeys.length == 0) {
            clusterKeys = null;
         }
         documentTemplates = loader.loadAllForCatalogType(projectTypeKey, clusterKeys);
      } catch (ComoException ce) {
         Logger.APPLICATION.error(ce.getMessage(), ce);
         throw new RuntimeException(ce);
      }
      // Only templates whose vgbspes is zero are returned; of three templates with vgbspes 0, 1
      // and 0, two are kept.
      return documentTemplates != null && documentTemplates.length > 0 ? Arrays.stream(documentTemplates)
            .filter((item) -> item.getVgbspes() == 0).collect(Collectors.toList()) : Collections
            .<VgbData> emptyList();
   }

   @Override
   public List<KvtData> getProjectVariantTypes(KtyKeyObj projectTypeKey) {

      KvtData[] kvtData = null;
      try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
         // Same cluster selection as getDocumentTemplates, but an empty array from the rights
         // checker is passed on unchanged.
         CltKeyObj[] clusterKeys = clusterKeysCache != null && clusterKeysCache.length > 0 ? clusterKeysCache
               : this.masterAccessor.getRightsChecker().getAccessibleClusters(projectTypeKey);
         kvtData = CatalogVariantTypeLoader.getKvts(sqlAcc, projectTypeKey, clusterKeys);
         return kvtData != null && kvtData.length > 0 ? Arrays.asList(kvtData) : Collections.<KvtData> emptyList();

      } catch (ComoException ce) {
         Logger.APPLICATION.error(ce.getMessage(), ce);
         throw new RuntimeException(ce);
      }
   }

   @Override
   public String getPreviewUrl(KypKeyObj kypKeyObj) {
      // Preview of a component template: key and variant type key both come from the key object,
      // with height -1 and version 0.
      return getPreviewUrl(kypKeyObj.getKypkeyi(), kypKeyObj.getKypkvtkeyi(), PreviewStringEnum.PREVIEW_KYP, -1,
            (short) 0);
   }

   private String getPreviewUrl(int objKey, int varKey, PreviewStringEnum type, int height, short version) {
      // A builder is fetched for the master accessor's current locale on every call.
      final Locale locale = this.masterAccessor.getLocale();
      final PreviewUrlBuilder builder = PreviewUrlBuilder.getInstance(locale);
      return builder.getPreviewUrl(objKey, varKey, type, height, version);
   }

   @Override
   public List<StructuredDataTO> getRowsFromTableContainer(TableHierarchyContainer tableContainer) {
      // Container = List of rows

      final ArrayList<StructuredDataTO> rowList = new ArrayList<StructuredDataTO>();
      // A null container, a null element list or an empty one all yield an empty row list.
      if (tableContainer != null && tableContainer.getElements() != null && !tableContainer.getElements().isEmpty()) {
         for (TableHierarchyElement thElement : tableContainer.getElements()) {
            final StructuredDataTO rowTO = new StructuredDataTO();
            rowTO.setKey(thElement.getKey());
            // The parent key is copied only when the element has one, leaving top-level rows
            // without it.
            if (thElement.hasParentKey()) {
               rowTO.setParentKey(thElement.getParentKey());
            }
            rowTO.setMayHaveChildren(thElement.mayHaveChildren());
            // Appends the validity flag as an extra content entry on the element itself, so the
            // container is changed and converting the same container again appends the flag once
            // more.
            thElement.addContent(String.valueOf(thElement.isValid()));
            // Column data is the element's content list, including the validity entry just
            // appended.
            rowTO.setColumnData(thElement.getContents().toArray(new String[0]));
            rowTO.setColumnImages(thElement.getContentImages().toArray(new String[0]));
            rowTO.setLocked(thElement.isLocked());
            rowTO.setDeleted(thElement.isDeleted());
            rowTO.setValid(thElement.isValid());
            rowTO.setAdditionalInformation(thElement.getAdditionalInformation());
            rowList.add(rowTO);
         }
      }
      return rowList;
   }

   @Override
   public StructuredDataTO createRawText() {
      final StructuredDataTO rawText = new StructuredDataTO();
      // The key is the raw text template number as a string, the same value the raw text checks
      // compare kypkeyi against.
      rawText.setKey(RAW_TEXT_COMPONENT_TEMPLATE_KYPKEY);
      rawText.setMayHaveChildren(false);
      rawText.setHasChildren(false);

      final String localizedRawText = this.resourceManager
            .getText(CompTemplatesViewResId.CompTemplatesView_rawTextName);
      rawText.setColumnData(new String[] { localizedRawText });
      rawText.setColumnImages(new String[] { "," });
      rawText.setDeleted(false);
      // Unlike loaded templates, whose additional information is the type, lf1 and variant text,
      // the raw text row carries the KYP table name.
      rawText.setAdditionalInformation(KypData.TABLEINFO.getTable());
      rawText.setValid(true);
      return rawText;
   }

   @Override
   public KypKeyObj createRawTextKypKeyObj() {
      // Both parts of the key use the raw text value.
      return new KypKeyObj(ComponentTemplateStdKeysEnum.RAWTEXT.value, ComponentTemplateStdKeysEnum.RAWTEXT.value);
   }

   @Override
   public ComponentTemplateGlobalLocal.ComponentLocalizationType getLocalizationType(final KypKeyObj componentTemplateKey) throws ComoException {
      SafeGuard.notNull(componentTemplateKey, "compoentTemplateKey has to be not null.");
      final ComponentTemplateGlobalLocal globLocal =
            new ComponentTemplateGlobalLocal(this.cursorFactory, new KypKeyObj[] { componentTemplateKey });

      // An instanceof test is false for null, so when no localization type is determined the
      // result falls back to LOCAL_OR_GLOBAL.
      return globLocal.getComponentLocalizationType() instanceof ComponentTemplateGlobalLocal.ComponentLocalizationType ? globLocal
            .getComponentLocalizationType() : ComponentTemplateGlobalLocal.ComponentLocalizationType.LOCAL_OR_GLOBAL;
   }

   @Override
   public List<KavKeyObj> getProjectVariantKeys(final int elementKey) {
      // Only positive element keys pass the guard.
      SafeGuard.greaterThan(elementKey, 0L);

      try (SQLAccess sqlAccess = cursorFactory.getCursor()) {

         final List<ProKeyObj> elementKeys = new ArrayList<>();


         final Query<ProKeyObj> queryElements = new Query<>(SELECT_ELEMENT_KEYS, ProKeyObj.class, sqlAccess);
         queryElements.bind(0, elementKey);
         elementKeys.addAll(queryElements.list());
         // Each element row becomes one variant key, in the order the query returns the rows.
         return elementKeys.stream().map(key -> new KavKeyObj(key.getProkavkeyi())).collect(Collectors.toList());
      } catch (final ComoException e) {
         Logger.APPLICATION.error(e.getMessage(), e);
         throw new RuntimeException(e);
      }
   }

   public static boolean isComponentTemplateGlobal(final KavKeyObj[] variants) {
      // Global means exactly one variant and its key is 0; null, an empty array, two variants or a
      // single variant with another key all give false.
      return variants != null && variants.length == 1 && variants[0].getKavkeyi() == 0;
   }

   @Override
   public KypData createRawTextComponentTemplateData() {
      final KypData kypData = new KypData();
      // Only key, localized name and text type are set; every other field keeps the KypData
      // default.
      kypData.setKypkeyi(ComponentTemplateStdKeysEnum.RAWTEXT.value);
      final String localizedRawText = this.resourceManager
            .getText(CompTemplatesViewResId.CompTemplatesView_rawTextName);
      kypData.setKypbezc(localizedRawText);
      kypData.setKyptyps(ComponentTypeEnum.TYPE_TEXT.value);
      return kypData;
   }

   @Override
   public List<RakData> getAllCategories(final KtyKeyObj projectType, final ComponentTypeEnum componentType,
         final boolean includeSubcategories) {
      try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
         final RakData[] categories = CategoryLoader.loadAllCategories(sqlAcc, projectType, componentType,
               includeSubcategories);
         return categories != null && categories.length > 0 ? Arrays.asList(categories) : Collections
               .<RakData> emptyList();
      } catch (ComoException ce) {
         Logger.APPLICATION.error(ce.getMessage(), ce);
         throw new RuntimeException(ce);
      }
   }

   @Override
   public List<RakData> getCategoriesForComponentTemplate(final KypData kypData,
         final KtyKeyObj projectTypeKey) {
      SafeGuard.notNull(kypData, "kypData has to be not null.");
      SafeGuard.notNull(projectTypeKey, "projectTypeKey has to be not null.");
      List<RakData> categoriesData = new ArrayList<>();
      // The raw text template gets every text category, subcategories included.
      if (kypData.getKypkeyi() == ComponentTemplateStdKeysEnum.RAWTEXT.value) {
         // only add all categories for text components
         categoriesData = this.getAllCategories(projectTypeKey, ComponentTypeEnum.TYPE_TEXT, true);
      } else {
         // Otherwise the template's own category comes first, when it has a positive key and the
         // row can be loaded.
         if (kypData.getKyprakkeyi() > 0) {
            RakKeyObj rakKey = new RakKeyObj(kypData.getKyprakkeyi());
            RakData rakData = load(rakKey);
            if (rakData != null) {
               categoriesData.add(rakData);
            }
         }
         ComponentTypeEnum componentType = ComponentTypeEnum.getEnum(kypData.getKyptyps());
         // Then all categories of the template's component type follow, without subcategories.
         List<RakData> allCategoriesData = this.getAllCategories(projectTypeKey, componentType, false);
         categoriesData.addAll(allCategoriesData);
      }
      return categoriesData;
   }

   @Override
   public ComponentTemplateGlobalLocal.ComponentLocalizationType getComponentLocalizationType(
         final KypData componentTemplate) {
      try {
         final KypKeyObj kypKey = componentTemplate.createKeyObj();
         final DataSetKey[] componentTemplateKeys = new DataSetKey[] { kypKey };
         final ComponentTemplateGlobalLocal globLocal =
               new ComponentTemplateGlobalLocal(this.cursorFactory, componentTemplateKeys);
         // Unlike getLocalizationType, no fallback is applied; the value from
         // ComponentTemplateGlobalLocal is returned as it is.
         return globLocal.getComponentLocalizationType();
      } catch (ComoException ce) {
         Logger.APPLICATION.error(ce.getMessage(), ce);
         throw new RuntimeException(ce);
      }
   }

   @Override
   public KavKeyObj[] getElementVariants(int elementKey) {
      ProKeyObj element = new ProKeyObj();
      // The single search item filters on the name of field 0 of the element key object, compared
      // against elementKey.
      String fieldProKey = element.getFieldName(0);
      // No catalog, no variants, no rights clause, no parents and no sorting are requested, and
      // neither inactive nor deleted elements are hidden.
      ProKeyObj[] srcData = getEleKeys(null, null, false, new SearchItemData[] {
            SearchItemDataExt.create("", fieldProKey, (short) 1, elementKey, 0) },
            false, new SortItemData[0], false, false);
      if (srcData != null) {
         List<KavKeyObj> projectKeys = Arrays.stream(srcData)
               .map(item -> new KavKeyObj(item.getProkavkeyi()))
               .collect(Collectors.toList());
         // Each found element key contributes its variant key; no match at all gives an empty
         // array, as does a null search result.
         return projectKeys.isEmpty() ? new KavKeyObj[0] : projectKeys.toArray(KavKeyObj[]::new);
      }

      return new KavKeyObj[0];
   }

   @Override
   public ProKeyObj[] getEleKeys(KatKeyObj katkey, KavKeyObj[] kavkeys, boolean addRightsClause,
         SearchItemData[] searchItems, boolean addParents, SortItemData[] sortItems,
         boolean hideInactiveElements, boolean hideDeletedElements) {
      try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
         ElementFilter filter = new ElementFilter(sqlAcc);
         SearchfilterData[] srcData = filter.getEleKeys(katkey, kavkeys, searchItems, addParents, sortItems,
               hideInactiveElements, hideDeletedElements);
         // Converts the search rows into element keys and drops outdated cache entries on the way.
         return checkVersion(srcData);
      } catch (ComoException ce) {
         Logger.APPLICATION.error(ce.getMessage(), ce);
         throw new RuntimeException(ce.getMessage(), ce);
      }
   }

   /**
    * Returns null for a null search result; otherwise one element key per search row, built from
    * the row's key and variant key.
    */
   private ProKeyObj[] checkVersion(SearchfilterData[] srcData) {
      if (null == srcData) {
         return null;
      }
      ProKeyObj keys[] = new ProKeyObj[srcData.length];
      for (int i = 0; i < srcData.length; i++) {
         keys[i] = new ProKeyObj(srcData[i].getKey(), srcData[i].getKavkey());
         ProData cached = (ProData) cache.get(keys[i]);
         // A cached row is evicted only when its version is lower than the searched one; cached
         // version 3 against found version 4 is evicted, while an equal or higher cached version
         // is kept.
         if (null != cached && cached.getProvnrs() < srcData[i].getVersion()) {
            cache.evict(keys[i]);
         }
      }
      return keys;
   }

   @Override
   public ComponentTargetMediaEnum getCatalogTargetMediaEnum() {
      // Computed only once a project key is set, and only until a value has been found; afterwards
      // the memoized value is returned even if the project key changes.
      if (this.targetMediaEnum == null && this.katKey != null) {
         final KatData projectData = this.load(this.katKey);
         SafeGuard.notNull(projectData, "projectData has to be not null.");
         final int targetMediaFlag = projectData != null ? projectData.getKatflgi() : 0;
         // A flag of zero leaves the result null.
         if (targetMediaFlag > 0) {
            this.targetMediaEnum = CatComponentTypeFlagHelper.getComponentTargetMediaEnum(targetMediaFlag);
         }
      }
      return this.targetMediaEnum;
   }

   @Override
   public ComponentTargetMediaEnum getComponentTemplateTargetMediaEnum(final KypData componentTemplateData) {
      SafeGuard.notNull(componentTemplateData);
      if (componentTemplateData.getKypkeyi() == ComponentTemplateStdKeysEnum.RAWTEXT.value) {
         // no media defined for text components
         return null;
      }
      ComponentTargetMediaEnum componentTemplateTargetMedia = null;
      // Print on and internet on give PRINT_AND_INTERNET; print on alone gives PRINT; print off
      // with internet on gives INTERNET; any other combination returns null.
      if (componentTemplateData.getKyppfls() == ComponentMediaFlagEnum.PRINT_ON.value
            && componentTemplateData.getKypifls() == ComponentMediaFlagEnum.INTERNET_ON.value) {
         componentTemplateTargetMedia = ComponentTargetMediaEnum.PRINT_AND_INTERNET;
      } else if (componentTemplateData.getKyppfls() == ComponentMediaFlagEnum.PRINT_ON.value) {
         componentTemplateTargetMedia = ComponentTargetMediaEnum.PRINT;
      } else if (componentTemplateData.getKyppfls() == ComponentMediaFlagEnum.PRINT_OFF.value
            && componentTemplateData.getKypifls() == ComponentMediaFlagEnum.INTERNET_ON.value) {
         componentTemplateTargetMedia = ComponentTargetMediaEnum.INTERNET;
      }
      return componentTemplateTargetMedia;
   }

   @Override
   public String getTargetMediaEnumText(final ComponentTargetMediaEnum enumValue) {
      // An instanceof test is false for null, so this rejects a null value with a logged
      // IllegalArgumentException.
      if (!(enumValue instanceof ComponentTargetMediaEnum)) {
         final IllegalArgumentException e = new IllegalArgumentException(
               "enumValue has to be not null and instance of ComponentTargetMediaEnum");
         Logger.APPLICATION.error(e.getMessage(), e);
         throw e;
      }
      // The text helper is created on first use and then reused.
      if (this.targetMediaEnumText == null) {
         this.targetMediaEnumText = new ComponentTargetMediaEnumText(this.masterAccessor.getLocale());
      }
      return this.targetMediaEnumText.getText(enumValue);
   }

   @Override
   public String getMaintenanceStatusEnumText(final MaintenanceStatusEnum maintenanceStatus) {
      // As in getTargetMediaEnumText, null is rejected here through the failing instanceof test.
      if (!(maintenanceStatus instanceof MaintenanceStatusEnum)) {
         final IllegalArgumentException e = new IllegalArgumentException(
               "maintenanceStatus has to be not null or instance of MaintenanceStatusEnum.");
         Logger.APPLICATION.error(e.getMessage(), e);
         throw e;
      }
      if (this.maintenanceStatusEnumText == null) {
         this.maintenanceStatusEnumText = new MaintenanceStatusEnumText(this.masterAccessor.getLocale());
      }
      return this.maintenanceStatusEnumText.getMaintenanceStatus(maintenanceStatus);
   }

   @Override
   public boolean isElementsAllowed(ProData[] elements) throws ComoException {
      // Only the first element decides; null, an empty array or a negative first key give false.
      if (elements == null || elements.length == 0 || elements[0].getProkeyi() < 0) {
         return false;
      }
      KatKeyObj projectKeyToLoad = new KatKeyObj(elements[0].getProkatkeyi());
      KatData projectData = load(projectKeyToLoad);
      if (projectData != null) {
         // Allowed when the project of the first element has the project type this provider was
         // built for; a missing project row gives false.
         return projectData.getKatktykeyi() == projectTypeKey.getKtykeyi();
      } else {
         return false;
      }
   }

   @Override
   public boolean determineType(DataSetKey[] dataKeys) {
      if (dataKeys == null || dataKeys.length == 0) {
         final IllegalArgumentException e = new IllegalArgumentException(
               "dataKey has to be not null and length greather than 0.");
         Logger.APPLICATION.error(e.getMessage(), e);
         throw e;
      }
      int size = dataKeys.length;
      // A single key is never mixed, whatever its class.
      if (size == 1) {
         return false;
      }
      DataSetKey key = dataKeys[0];
      for (int i = 1; i < size; i++) {
         DataSetKey temporaryKey = dataKeys[i];
         // Compares exact runtime classes against the first key; two component template keys give
         // false, a component template key followed by a hierarchy key gives true.
         if (temporaryKey.getClass() != key.getClass()) {
            return true;
         }
      }
      return false;
   }

   @Override
   public ClusterHelper createClusterHelper() {
      // Once created, the same helper is returned; the feature flag is not read again.
      if (clusterHelper != null) {
         return clusterHelper;
      }
      try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
         IAccessor centralConfigAccessor = this.masterAccessor.getMasterDataAccessor()
               .getGlobalCentralConfigAccessor();
         // Whether clustering is used comes from the global central configuration flag, read once
         // when the helper is built.
         boolean isClusterFeatureOn = centralConfigAccessor
               .getBooleanValue(CentralConfigDefs.DC_TAG_ADMIN_USE_CLUSTER);
         DataSetLoader dataSetLoader = new DataSetLoader(sqlAccess);
         clusterHelper = new ClusterHelper(dataSetLoader, isClusterFeatureOn);

         return clusterHelper;

      } catch (ComoException e) {
         Logger.APPLICATION.error(e.getMessage(), e);
         throw new RuntimeException(e.getMessage(), e);
      }

   }

   @Override
   public CltKeyObj determineCluster(List<ProData> elements) throws ComoException {
      SafeGuard.notNull(elements, "elements have to be not null.");
      SafeGuard.notEmptyCollection(elements, "Elements have to be not empty.");
      // Starts with the sentinel; the first element replaces it with its own cluster.
      CltKeyObj clusterKeyToReturn = DIFFERENT_CLUSTERS;
      for (int i = 0; i < elements.size(); i++) {
         // Relies on the helper created by createClusterHelper; it is not created here.
         CltKeyObj cluster = clusterHelper.getClusterOfElement(elements.get(i).createKeyObj());
         if (i == 0) {
            clusterKeyToReturn = cluster;
         } else if (!ClusterHelper.isSameCluster(clusterKeyToReturn, cluster)) {
            return DIFFERENT_CLUSTERS;
         }
      }
      return clusterKeyToReturn;
   }

   @Override
   public boolean checkDistinctDocumentTemplate(ProData masterElement, KypData template) throws ComoException {
      SafeGuard.notNull(masterElement, "masterElement has to be not null.");
      SafeGuard.notNull(template, "template has to be not null.");
      // The raw text template has no document template, so it never differs from one.
      if (template.getKypkeyi() == ComponentTemplateStdKeysEnum.RAWTEXT.value) {
         return false;
      }

      final DvaData[] documentTemplates = this.getDocumentTemplates(masterElement);
      if (documentTemplates == null || documentTemplates.length == 0) {
         return false;
      }

      final int cmpTemplate = template.getKypvgbkeyi();
      // True as soon as any document template of the master element's documents differs from the
      // component template's vgb key; with document templates 5 and 7 and template key 5 the
      // result is true.
      return Arrays.stream(documentTemplates).filter(dvaData -> dvaData.getDvavgbkeyi() != cmpTemplate)
            .findFirst().isPresent();

   }

   private DvaData[] getDocumentTemplates(ProData masterElement) throws ComoException {
      SafeGuard.notNull(masterElement);

      DokKeyObj[] documentKeys = null;
      // The cursor is only needed to find the documents and is closed before the loadAll calls
      // below.
      try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
         DocumentLoader loader = new DocumentLoader(sqlAccess);
         documentKeys = loader.getDocuments(masterElement.getProkeyi());
         if (documentKeys == null || documentKeys.length == 0) {
            return new DvaData[0];
         }
      }

      // An empty or null load result gives an empty array rather than null.
      final DokData[] documents = this.loadAll(documentKeys, DokData.class);
      if (documents == null || documents.length == 0) {
         return new DvaData[0];
      }

      // Each document is mapped to its dva key, one per document, so two documents sharing a dva
      // row give the same key twice.
      final DvaKeyObj[] dvaKeys = Arrays.stream(documents)
            .map(dokData -> new DvaKeyObj(dokData.getDokdvakeyi())).collect(Collectors.toList())
            .toArray(DvaKeyObj[]::new);
      return this.loadAll(dvaKeys, DvaData.class);
   }

   @Override
   public List<KomKeyObj> addComponent(int masterElementKey, DataSetKey contentKey,
         ArtKeyObj contentArticleKey, KavKeyObj[] catalogVariantKeys, KomData component, String userName) {
      List<KomKeyObj> createdComponents = new ArrayList<>();
      KomData[] components = null;
      try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
         // The creator receives the master element, content key, variants, component data and the
         // global central configuration, and insert returns the created component rows.
         final ComponentCreator2 creator = new ComponentCreator2(sqlAcc, userName, masterElementKey, contentKey,
               catalogVariantKeys, component, this.masterAccessor.getMasterDataAccessor()
                     .getGlobalCentralConfigAccessor());
         creator.setContentArticleKey(contentArticleKey);
         components = creator.insert();
      } catch (ComoException e) {
         Logger.APPLICATION.error(e.getMessage(), e);
         throw new RuntimeException(e.getMessage(), e);
      }

      // No created components leave the result as an empty list rather than null.
      if (components != null && components.length > 0) {
         createdComponents = Arrays.stream(components).map(KomData::createKeyObj).collect(Collectors.toList());
      }

      return createdComponents;
   }

}
