/*
 * Builds and caches the nodes of a project's navigation tree and hands them to the tree-table
 * framework through the BasicDataLoader contract. preloadRowDatas creates the top-level nodes.
 * preloadChildren then dispatches on the parent's row key to a handler that reads data through
 * SQL-backed loaders and turns each record into a TreeNode. Every node created is registered by id
 * in loadedMap, which loadCompleteRowDatas reads and setInvalidRowDatas prunes. Article, element
 * and document search folders come from SearchFolderTreeBuilder: their ids are rewritten into
 * namespaced ids and the nodes are indexed by parent id in three ListMaps. A folder root must be
 * expanded first, since that creates the builder that deeper folder levels use.
 */
package com.drasalor.lago.views.pim;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.articletype.ArticleTypesLoader;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.catvartypesassignment.KkzLoader;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.folio.FolioReader;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantSelectionTreeBuilder;
import com.drasalor.lago.lfc.interaction.searchfolder.SearchFolderTreeBuilder;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.section.SectionReader;
import com.drasalor.lago.lfc.shops.ShopLoader;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.datasets.StrData;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.ShomtysEnum;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.ArticleTypeHirarchyResId;
import com.drasalor.lago.resources.enums.ArticlesResId;
import com.drasalor.lago.resources.enums.CatalogViewResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.ComponentPickupResId;
import com.drasalor.lago.resources.enums.ElementsResId;
import com.drasalor.lago.resources.enums.FolioResId;
import com.drasalor.lago.resources.enums.SearchPanelResId;
import com.drasalor.lago.resources.enums.ShopResId;
import com.drasalor.lago.resources.enums.VariantsResId;
import com.drasalor.lago.resources.enums.ViewsResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.common.ModuleViewIcon;
import com.drasalor.lago.views.tree.ENodes;
import com.drasalor.lago.views.tree.SearchfolderNode;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.lago.views.tree.TreeNodeRowAccessor;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.elementtype.ElementTypesLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.pagina.PaginaLoader;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.structureddata.BasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader.SortKey;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.model.pagina.Pagina;
import com.drasalor.webservices.common.model.pagina.Paginas;
import com.drasalor.webservices.common.transfers.objects.ArticleTypeTO;
import com.drasalor.webservices.common.transfers.objects.ElementTypeTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Strings;

/**
 * Each instance is bound to one project and one run context, and keeps every node it has produced
 * until setInvalidRowDatas removes it.
 */
public class ProjectNavigationTreeDataLoader extends BasicDataLoader<TreeNode> {
   /**
    * Serves both as the single column name published by getStructuredDataInfo and as the default
    * sort column in getInitialSorting.
    */
   public static final String DEFAULT_SORT_COLUMN = "Name";

   private final ExtendableSession extendableSession;

   protected final Locale locale;
   protected final IMasterAccessor masterAccessor;
   protected final CMCursorFactory cursorFactory;
   protected final RightsChecker rightsChecker;
   protected final String username;
   /**
    * Node id to node for every node produced so far, filled only through rememberNode; lookups,
    * invalidation and lazy search-folder loading all rely on it.
    */
   protected final Map<String, TreeNode> loadedMap;
   /**
    * Only compared with LAGOViewsEnum.PIM: in that context the article, element, variant, shop and
    * folio nodes are added, otherwise only the documents branch is built.
    */
   private final LAGOViewsEnum runContext;

   private String context = "";

   /**
    * Null until getInitialSorting creates the default or setInitialSorting stores one.
    */
   private IDataLoader.SortKey sortKey;

   private final KtyKeyObj ktyKey;
   /**
    * Key of the project whose record, variants, sections, folios and search folders are loaded.
    */
   private KatKeyObj katKey;
   /**
    * Project record loaded once in the constructor; its flag field decides whether a shops root
    * exists, and its variant key decides which shop entry is kept per shop.
    */
   private final KatData katData;
   /**
    * All variants of the project, loaded once; their keys filter shop lookups and their names
    * label shop nodes.
    */
   private final List<KavData> catalogVariants;

   /**
    * Each builder is created when its search root is expanded and kept so later expansions of
    * deeper folders can fetch their children lazily; it stays null until then.
    */
   private SearchFolderTreeBuilder artSearchFolderTreeBuilder;
   private SearchFolderTreeBuilder eleSearchFolderTreeBuilder;
   private SearchFolderTreeBuilder docSearchFolderTreeBuilder;

   /**
    * Parent node id to the search-folder nodes under it, one index per folder kind; each index is
    * cleared when its root is reloaded or when folders are invalidated.
    */
   private final ListMap<String, TreeNode> documentSearchFolders = new ListMap<String, TreeNode>();
   private final ListMap<String, TreeNode> articleSearchFolders = new ListMap<String, TreeNode>();
   private final ListMap<String, TreeNode> elementSearchFolders = new ListMap<String, TreeNode>();

   /**
    * Reads locale, user name and rights checker from the master accessor, then loads the project
    * record and its variants on a single cursor that the try-with-resources closes. A
    * ComoException aborts construction as a ComoRuntimeException, so an instance never exists
    * without katData and catalogVariants.
    */
   public ProjectNavigationTreeDataLoader(ExtendableSession extendableSession, IMasterAccessor masterAccessor, CMCursorFactory cursorFactory, KtyKeyObj ktyKey, KatKeyObj katKey,
         LAGOViewsEnum runContext) {
      this.extendableSession = extendableSession;
      this.locale = masterAccessor.getLocale();
      this.username = masterAccessor.getUserName();
      this.masterAccessor = masterAccessor;
      this.cursorFactory = cursorFactory;
      this.rightsChecker = masterAccessor.getRightsChecker();
      this.ktyKey = ktyKey;
      this.katKey = katKey;
      this.runContext = runContext;
      this.loadedMap = new HashMap<>();
      // katData and catalogVariants are final, so they are assigned inside the try; the catch
      // always throws, which lets definite assignment hold.
      try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
         DataSetLoader loader = new DataSetLoader(sqlAccess);
         this.katData = (KatData) loader.load(this.katKey);
         CatalogVariantLoader cvl = new CatalogVariantLoader(sqlAccess);
         // Arrays.asList returns a fixed-size view of the loaded array, so this list cannot grow
         // or shrink.
         this.catalogVariants = Arrays.asList(cvl.getAllVariants(this.katKey));
      } catch (ComoException e) {
         throw new ComoRuntimeException("Cannot load project!", e);
      }
   }

   @Override
   public StructuredDataInfo getStructuredDataInfo() {
      // Publishes a single string column labelled with the localised "name" text and keyed by
      // DEFAULT_SORT_COLUMN.
      StructuredDataInfo retval = new StructuredDataInfo(locale, Collections.emptyList(), true);
      retval.addColumn(DEFAULT_SORT_COLUMN, FieldTypeEnum.STRING, CommonStringsResId.CommonStrings_name);
      return retval;
   }

   @Override
   public IRowAccessor<TreeNode> getRowAccessor() {
      // A new accessor is created on each call, built with the loader's locale.
      return new TreeNodeRowAccessor<>(locale);
   }

   @Override
   public List<String> preloadRowDatas(SortKey sortKey) {
      ArrayList<String> rootNodes = new ArrayList<>();
      if (LAGOViewsEnum.PIM.equals(runContext)) {
         TreeNode articleNode = createTreeNode("", PIMNavigationNamespaces.NODE_ARTICLE.getValue(),
               ViewsResId.Article, true);
         articleNode.setIcon(ModuleViewIcon.TREE_ARTICLE);
         // The article and element roots carry the dummy-back view id, while the documents and
         // shops roots get views of their own.
         articleNode.setViewId(ProjectViewNamespaces.VIEW_ID_DUMMY_BACK.getValue());
         rememberNode(articleNode);
         rootNodes.add(articleNode.getId());

         TreeNode elementNode = createTreeNode("", PIMNavigationNamespaces.NODE_ELEMENT.getValue(),
               CatalogViewResId.ElementsNode_text, true);
         elementNode.setIcon(ModuleViewIcon.TREE_ELEMENT);
         elementNode.setViewId(ProjectViewNamespaces.VIEW_ID_DUMMY_BACK.getValue());
         rememberNode(elementNode);
         rootNodes.add(elementNode.getId());
      }

      TreeNode documentsNode = createTreeNode("", PIMNavigationNamespaces.NODE_DOCUMENTS.getValue(),
            ViewsResId.Documents, true);
      documentsNode.setIcon(ModuleViewIcon.DOCUMENTS);
      documentsNode.setViewId(ProjectViewNamespaces.VIEW_ID_DOCUMENTS.getValue());
      rememberNode(documentsNode);
      rootNodes.add(documentsNode.getId());


      // Variant and shop roots exist only in the PIM context.
      if (LAGOViewsEnum.PIM.equals(runContext)) {
         // varianten

         TreeNode variantsNode = createTreeNode("", PIMNavigationNamespaces.NODE_VARIANTS.getValue(),
               VariantsResId.ProjectVariants, true);
         // The variants root gets an icon but no view id.
         variantsNode.setIcon(ModuleViewIcon.TREE_VARIANTS);
         rememberNode(variantsNode);
         rootNodes.add(variantsNode.getId());

         // The shops root appears only when flag 2 of the project's katflgi field is set.
         if (FlagTools.isFlag(this.katData.getKatflgi(), 2)) {
            // shops
            TreeNode shopsNode = createTreeNode("", PIMNavigationNamespaces.NODE_SHOPS.getValue(), ShopResId.Shops,
                  true);
            shopsNode.setIcon(ModuleViewIcon.TREE_SHOPS);
            shopsNode.setViewId(ProjectViewNamespaces.VIEW_ID_SHOPS.getValue());
            rememberNode(shopsNode);
            rootNodes.add(shopsNode.getId());
         }
      }
      return rootNodes;
   }

   @Override
   public List<String> preloadChildren(String rowKey) {
      List<String> nodeIDs = new ArrayList<>();

      try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
         preloadChildrenPart01(sqlAccess, rowKey, nodeIDs);

         preloadChildrenPart02(sqlAccess, rowKey, nodeIDs);

      } catch (ComoException e) {
         // A failed query or cursor error surfaces as an unchecked ComoRuntimeException to the
         // caller.
         throw new ComoRuntimeException(e);
      }

      // Removes repeated ids while keeping first-occurrence order; the stream's toList result
      // cannot be modified.
      nodeIDs = nodeIDs.stream().distinct().toList();
      return nodeIDs;
   }

   /**
    * Handles the article, element and documents branches together with their search-folder roots.
    */
   private void preloadChildrenPart01(SQLAccess sqlAccess, String rowKey, List<String> nodeIDs) throws ComoException {
      if (PIMNavigationNamespaces.NODE_ARTICLE.getValue().equals(rowKey)) {
         handleArticleNodes(rowKey, nodeIDs);

      } else if (PIMNavigationNamespaces.NODE_ARTICLE_TYPES.getValue().equals(rowKey)) {
         handleArticleTypeNodes(nodeIDs, sqlAccess);

      } else if (PIMNavigationNamespaces.NODE_ARTICLE_SEARCH.getValue().equals(rowKey)) {
         // Expanding the article search root rebuilds the whole article folder index and builder
         // first; deeper article folder ids reuse what that step left behind.
         loadArticleSearchFolders();
         handleArticleSearchNode(rowKey, nodeIDs);

      } else if (PIMNavigationNamespaces.isArticleSearchFolderId(rowKey)) {

         // Deeper folders skip the rebuild and read the index, falling back to the builder's lazy
         // loading in getArtSearchNodes.
         handleArticleSearchNode(rowKey, nodeIDs);

      } else if (PIMNavigationNamespaces.NODE_ELEMENT.getValue().equals(rowKey)) {
         handleElementNodes(rowKey, nodeIDs);

      } else if (PIMNavigationNamespaces.NODE_ELEMENT_TYPES.getValue().equals(rowKey)) {
         handleElementTypeNodes(nodeIDs, sqlAccess);

      } else if (PIMNavigationNamespaces.NODE_ELEMENT_SEARCH_FOLDERS.getValue().equals(rowKey)) {
         // Element search folders are built with the product-folder destination type.
         loadProductSearchFolders();
         handleElementSearchNode(rowKey, nodeIDs);

      } else if (PIMNavigationNamespaces.isElementSearchFolderId(rowKey)) {
         handleElementSearchNode(rowKey, nodeIDs);
      }

      else if (PIMNavigationNamespaces.NODE_DOCUMENTS.getValue().equals(rowKey) && katKey != null) {
         handleDocumentsNode(nodeIDs, sqlAccess);

      } else if (PIMNavigationNamespaces.NODE_DOCUMENT_SEARCH_FOLDERS.getValue().equals(rowKey)) {
         loadDocumentSearchFolders();
         handleDocumentSearchNode(rowKey, nodeIDs);
      }
   }

   /**
    * Handles deeper document search folders, sections, folios, variants, article-type subtrees and
    * shops.
    */
   private void preloadChildrenPart02(SQLAccess sqlAccess, String rowKey, List<String> nodeIDs) throws ComoException {
      if (PIMNavigationNamespaces.isDocumentSearchFolderId(rowKey)) {
         handleDocumentSearchNode(rowKey, nodeIDs);

      } else if (PIMNavigationNamespaces.NODE_DOCUMENT_SECTIONS.getValue().equals(rowKey)) {
         handleDocumentSections(nodeIDs);

      } else if (PIMNavigationNamespaces.NODE_DOCUMENT_FOLIO_VERSIONS.getValue().equals(rowKey)) {
         handleFolioNodes(nodeIDs);

      } else if (PIMNavigationNamespaces.NODE_VARIANTS.getValue().equals(rowKey)) {
         handleVariantsNode(rowKey, nodeIDs);

      } else if (PIMNavigationNamespaces.isVariantNodeId(rowKey)) {
         // Variant node ids come straight from the variant tree builder, so this branch depends on
         // isVariantNodeId accepting those keys.
         handleVariantNode(rowKey, nodeIDs, sqlAccess);

         // ---> ARTICLE TYPES
      } else if (PIMNavigationNamespaces.isArticleTypeId(rowKey)) {
         handleArticleTypeNode(rowKey, nodeIDs, sqlAccess);

      } else if (PIMNavigationNamespaces.NODE_SHOPS.getValue().equals(rowKey)
            || PIMNavigationNamespaces.isShopId(rowKey)) {
         // The shops root and each shop id share one handler, which decides between root and child
         // lookup from the parsed key.
         handleShopsNode(rowKey, nodeIDs, sqlAccess);

      }
   }

   /**
    * Parses the article-type key out of the node id and loads only that type's direct children;
    * the resulting nodes are placed under this row key.
    */
   private void handleArticleTypeNode(String rowKey, List<String> nodeIDs, SQLAccess sqlAccess) throws ComoException {
      int atyKey = PIMNavigationNamespaces.convertToArticleTypeKey(rowKey);
      ArticleTypesLoader loader = new ArticleTypesLoader(sqlAccess, masterAccessor.getMasterDataAccessor(),
            this.rightsChecker, this.locale);
      List<ArticleTypeTO> articleTypes = loader.getArticleTypeChildren(new AtyKeyObj(atyKey), false);
      handleArticleTypesLoaderResult(rowKey, articleTypes, nodeIDs);
   }

   /**
    * Builds the whole variant selection tree for the project and keeps only entries without a
    * parent key as direct children of the variants root.
    */
   private void handleVariantsNode(String rowKey, List<String> nodeIDs) {
      VariantSelectionTreeBuilder loader = new VariantSelectionTreeBuilder(null, cursorFactory, masterAccessor);
      List<StructuredDataTO> variants = loader.buildVariantSelectionTreeData(katKey);
      variants = variants.stream().filter(sdItem -> StringUtils.isBlank(sdItem.getParentKey())).toList();
      handleVariantsLoaderResult(variants, rowKey, nodeIDs);
   }

   /**
    * Loads the element types of the loader's ktyKey and places them directly under the element
    * types node.
    */
   private void handleElementTypeNodes(List<String> nodeIDs, SQLAccess sqlAccess) throws ComoException {
      ElementTypesLoader loader = new ElementTypesLoader(sqlAccess, this.locale, this.rightsChecker,
            this.masterAccessor.getMasterDataAccessor());
      List<ElementTypeTO> articleTypes = loader.getElementTypes(this.ktyKey, false);
      handleElementTypesLoaderResult(PIMNavigationNamespaces.NODE_ELEMENT_TYPES.getValue(), articleTypes, nodeIDs);
   }

   /**
    * Loads the top-level article types of ktyKey; nodes under them are filled later by
    * handleArticleTypeNode.
    */
   private void handleArticleTypeNodes(List<String> nodeIDs, SQLAccess sqlAccess) throws ComoException {
      ArticleTypesLoader loader = new ArticleTypesLoader(sqlAccess, this.masterAccessor.getMasterDataAccessor(),
            this.rightsChecker, this.locale);
      List<ArticleTypeTO> articleTypes = loader.getArticleTypes(this.ktyKey, false);
      handleArticleTypesLoaderResult(PIMNavigationNamespaces.NODE_ARTICLE_TYPES.getValue(), articleTypes, nodeIDs);
   }

   /**
    * Opens a separate cursor for this read. Each folio version becomes one child whose id is built
    * from pavkeyi and whose label is pavbezc.
    */
   private void handleFolioNodes(List<String> nodeIDs) {
      try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
         FolioReader loader = new FolioReader(sqlAcc);
         PavData[] datas = loader.getFolioVersions(this.katKey);
         for (int i = 0; i < datas.length; i++) {
            TreeNode folioNode = new TreeNode(PIMNavigationNamespaces.getDocumentFoliosNodeId(datas[i].getPavkeyi()),
                  PIMNavigationNamespaces.NODE_DOCUMENT_FOLIO_VERSIONS.getValue(), datas[i].getPavbezc());
            folioNode.setViewId(ProjectViewNamespaces.VIEW_ID_DOC_FOLIOS.getValue());
            nodeIDs.add(folioNode.getId());
            rememberNode(folioNode);
         }
      } catch (ComoException e) {
         throw new ComoRuntimeException(e);
      }
   }

   /**
    * Rebuilds the full variant tree on every expansion and keeps entries whose parent key equals
    * the row key, compared case-sensitively. For keys starting with "kvtAll" that split on "_"
    * into exactly two parts, the second part is parsed into a KavKeyObj and its Kkz assignments
    * are appended as further children.
    */
   private void handleVariantNode(String rowKey, List<String> nodeIDs, SQLAccess sqlAccess) {
      VariantSelectionTreeBuilder loader = new VariantSelectionTreeBuilder(null, cursorFactory, masterAccessor);
      List<StructuredDataTO> variants = loader.buildVariantSelectionTreeData(this.katKey);
      variants = variants.stream().filter(sdItem -> Strings.CS.equals(sdItem.getParentKey(), rowKey)).toList();
      handleVariantsLoaderResult(variants, rowKey, nodeIDs);

      try {
         if (rowKey.startsWith("kvtAll")) {
            String[] parts = StringTools.stringToArray(rowKey, "_");
            // A key such as "kvtAll" with no separator, or one with more than one "_", splits into
            // a count other than two and gets no assignment nodes.
            if (parts.length == 2) {
               KavKeyObj kavKey = KavKeyObj.toKavKeyObj(parts[1]);
               KkzLoader kkzLoader = new KkzLoader(sqlAccess);
               List<KkzData> kkzDatas = Arrays.asList(kkzLoader.getAssignments(kavKey));
               handleKkzLoaderResult(rowKey, kkzDatas, nodeIDs);
            }
         }
      } catch (Exception e) {
         // Any failure in the assignment step, including the ComoRuntimeException from
         // handleKkzLoaderResult, is only logged; the variant children already added to nodeIDs
         // stay in place.
         Logger.APPLICATION.error("Unable to display kkz", e);
      }
   }

   /**
    * Opens its own cursor. It always adds a first child with section id 0 labelled with the "no
    * sections" text, and then one child per section record, with the id from strkeyi and the label
    * strbezc.
    */
   private void handleDocumentSections(List<String> nodeIDs) {
      try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
         // document kein section
         TreeNode noSectionNode = new TreeNode(PIMNavigationNamespaces.getDocumentSectionNodeId(0),
               PIMNavigationNamespaces.NODE_DOCUMENT_SECTIONS.getValue(),
               ResourceMgr.getInstance(locale).getText(CatalogViewResId.NoSectionsNode_text));
         noSectionNode.setViewId(ProjectViewNamespaces.VIEW_ID_DOC_SECTION.getValue());
         nodeIDs.add(noSectionNode.getId());
         rememberNode(noSectionNode);

         // sections
         SectionReader loader = new SectionReader(sqlAcc);
         StrData[] datas = loader.getAll(this.katKey);
         for (int i = 0; i < datas.length; i++) {
            TreeNode sectionNode = new TreeNode(PIMNavigationNamespaces.getDocumentSectionNodeId(datas[i].getStrkeyi()),
                  PIMNavigationNamespaces.NODE_DOCUMENT_SECTIONS.getValue(), datas[i].getStrbezc());
            sectionNode.setViewId(ProjectViewNamespaces.VIEW_ID_DOC_SECTION.getValue());
            nodeIDs.add(sectionNode.getId());
            rememberNode(sectionNode);
         }
      } catch (ComoException e) {
         throw new ComoRuntimeException(e);
      }

   }

   /**
    * Lists the shops below the shops root or below one shop, restricted to the project's variant
    * keys. Under a shop, an elements node comes first, followed by the child shops sorted by
    * shonumi.
    */
   private void handleShopsNode(String rowKey, List<String> nodeIDs, SQLAccess sqlAccess) throws ComoException {
      ShopLoader shopLoader = new ShopLoader(sqlAccess);
      ArrayList<ShoData> shops = new ArrayList<>();
      ShoKeyObj parentKey = PIMNavigationNamespaces.getShopKey(rowKey);
      ShoKeyObj[] shoKeys;
      // A null parsed key is handled as the root case, so root shops are looked up by project key
      // with the master-catalog type.
      if (parentKey == null) {
         // root
         shoKeys = shopLoader.getRootKeys("", ShomtysEnum.MASTER_CATALOG, this.katKey.getKatkeyi(),
               this.catalogVariants.stream().mapToInt(KavData::getKavkeyi).toArray());
      } else {
         // shops
         shoKeys = shopLoader.getChildrenKeys(parentKey.getShokeyi(),
               this.catalogVariants.stream().mapToInt(KavData::getKavkeyi).toArray());
      }
      // The elements collection is added only below a real shop, and its id is added before any
      // child shop ids.
      if (PIMNavigationNamespaces.isShopId(rowKey) && parentKey != null) {
         // collection for elements
         String elementsId = PIMNavigationNamespaces.getShopElementsNodeId(parentKey);
         nodeIDs.add(elementsId);

         TreeNode elementsNode = createTreeNode(rowKey, elementsId, ElementsResId.ElementsTitle, false);
         elementsNode.setViewId(ProjectViewNamespaces.VIEW_ID_SHOP_ELEMENTS.getValue());

         rememberNode(elementsNode);
      }
      // A null or empty key array skips the data load, leaving only the elements node (if any).
      if (shoKeys != null && shoKeys.length > 0) {
         // shop data
         ShoData[] newHiers = shopLoader.getShops(shoKeys);
         shops.addAll(Arrays.asList(newHiers));
         // Sorts ascending by shonumi; a comparison involving a null entry returns -1.
         shops.sort((o1, o2) -> (o1 == null || o2 == null) ? -1 : Integer.compare(o1.getShonumi(), o2.getShonumi()));

         handleShopsLoaderResult(rowKey, shops, nodeIDs);
      }
   }

   /**
    * Children of the documents node come in this order: pagination versions, search-folder root,
    * folio versions (PIM only), sections.
    */
   private void handleDocumentsNode(List<String> nodeIDs, SQLAccess sqlAccess) throws ComoException {
      // paginationVersions
      Paginas paginationVersions = new PaginaLoader(sqlAccess).getPaginas(this.katKey);
      // A null result from getPaginas adds no version nodes, but the other children are still
      // added.
      if (paginationVersions != null) {
         handlePaginaLoaderResult(PIMNavigationNamespaces.NODE_DOCUMENTS.getValue(),
               Arrays.asList(paginationVersions.getPaginas()), nodeIDs);
      }

      // search folders
      TreeNode rootSF = createTreeNode(PIMNavigationNamespaces.NODE_DOCUMENTS.getValue(),
            PIMNavigationNamespaces.NODE_DOCUMENT_SEARCH_FOLDERS.getValue(), SearchPanelResId.Search, true);
      nodeIDs.add(rootSF.getId());
      // The search root is marked as having children without loading any; they are built when it
      // is expanded.
      rootSF.setHasChildren(true);
      rootSF.setViewId(ProjectViewNamespaces.VIEW_ID_DOC_ALL_SEARCH_FOLDERS.getValue());

      rememberNode(rootSF);

      if (LAGOViewsEnum.PIM.equals(this.runContext)) {
         // folios
         TreeNode foliosNode = new TreeNode(PIMNavigationNamespaces.NODE_DOCUMENT_FOLIO_VERSIONS.getValue(),
               PIMNavigationNamespaces.NODE_DOCUMENTS.getValue(),
               ResourceMgr.getInstance(this.locale).getText(FolioResId.FolioVersionsHeadline));
         foliosNode.setMayHaveChildren(true);
         foliosNode.setHasChildren(true);
         foliosNode.setViewId(ProjectViewNamespaces.VIEW_ID_DOC_FOLIOS.getValue());
         nodeIDs.add(foliosNode.getId());
         rememberNode(foliosNode);
      }

      // sections
      TreeNode sectionsNode = new TreeNode(PIMNavigationNamespaces.NODE_DOCUMENT_SECTIONS.getValue(),
            PIMNavigationNamespaces.NODE_DOCUMENTS.getValue(),
            ResourceMgr.getInstance(this.locale).getText(CatalogViewResId.SectionsNode_text));
      sectionsNode.setMayHaveChildren(true);
      sectionsNode.setHasChildren(true);
      sectionsNode.setViewId(ProjectViewNamespaces.VIEW_ID_DOC_ALL_SECTIONS.getValue());
      nodeIDs.add(sectionsNode.getId());
      rememberNode(sectionsNode);
   }

   /**
    * Clears the document folder index and builds all document folders for the project with a new
    * builder rooted at the documents node. Numeric ids, or -1, are rewritten into document
    * search-folder ids and registered. A parent of SEARCH_SECTION becomes the document search
    * root, and a numeric parent is rewritten the same way as the id.
    */
   private void loadDocumentSearchFolders() {
      this.documentSearchFolders.clear();
      docSearchFolderTreeBuilder = new SearchFolderTreeBuilder(extendableSession, this.katKey.getKatkeyi(), this.locale,
            this.cursorFactory, this.masterAccessor, PIMNavigationNamespaces.NODE_DOCUMENTS.getValue());

      List<TreeNode> searchNodes = docSearchFolderTreeBuilder.build(HirMasterTypeEnum.MASTER_CATALOG,
            HirDestinationTypeEnum.DEST_DOCUMENTFOLDER, true);
      for (TreeNode node : searchNodes) {

         // Example: a node with id "7" and parent "3" becomes the document folder id for 7 with
         // the parent id for 3. A non-numeric id is left as it is and is not registered here.
         if (ProjectNavigationTreeDataLoader.isIdNumericOrMinusone(node.getId())) {
            node.setId(PIMNavigationNamespaces.getDocumentSearchFolderNodeId(Integer.parseInt(node.getId())));
            node.setViewId(ProjectViewNamespaces.VIEW_ID_DOC_SEARCH_FOLDER.getValue());

            if (ENodes.SEARCH_SECTION.name().equals(node.getParentId())) {
               node.setParentId(PIMNavigationNamespaces.NODE_DOCUMENT_SEARCH_FOLDERS.getValue());

            } else if (ProjectNavigationTreeDataLoader.isIdNumericOrMinusone(node.getParentId())) {
               node.setParentId(
                     PIMNavigationNamespaces.getDocumentSearchFolderNodeId(Integer.parseInt(node.getParentId())));

            }
            rememberNode(node);
         }
         // Every returned node is indexed under its parent id after any rewriting, whether it was
         // renamed or not.
         this.documentSearchFolders.add(node.getParentId(), node);

         // All folders are first marked as having children; the handler later corrects this for
         // the "others" folder (-1).
         node.setMayHaveChildren(true);
         node.setHasChildren(true);

      }

   }

   /**
    * Reports the element folders indexed under the row key, loading them lazily when none are
    * indexed. For the "others" folder (id -1) both child flags are set from whether any children
    * exist, so an empty one shows no expander. isEmpty is called on the ListMap result directly,
    * so a parent with no entries has to yield an empty list.
    */
   private void handleElementSearchNode(String rowKey, List<String> nodeIDs) {
      String othersId = PIMNavigationNamespaces.getElementSearchFolderNodeId(-1);
      List<TreeNode> searchNodes = this.getEleSearchNodes(rowKey);
      searchNodes.forEach(node -> nodeIDs.add(node.getId()));
      TreeNode currentNode = this.getTreeNode(rowKey);
      if (othersId.equals(rowKey) && currentNode != null) {
         List<TreeNode> children = this.elementSearchFolders.get(rowKey);
         currentNode.setMayHaveChildren(!children.isEmpty());
         currentNode.setHasChildren(!children.isEmpty());
      }
   }

   /**
    * Works like handleElementSearchNode, using the document folder index, the document builder and
    * the document id namespace.
    */
   private void handleDocumentSearchNode(String rowKey, List<String> nodeIDs) {
      String othersId = PIMNavigationNamespaces.getDocumentSearchFolderNodeId(-1);
      List<TreeNode> searchNodes = this.getDocSearchNodes(rowKey);
      searchNodes.forEach(node -> nodeIDs.add(node.getId()));
      TreeNode currentNode = this.getTreeNode(rowKey);
      if (othersId.equals(rowKey) && currentNode != null) {
         List<TreeNode> children = this.documentSearchFolders.get(rowKey);
         currentNode.setMayHaveChildren(!children.isEmpty());
         currentNode.setHasChildren(!children.isEmpty());
      }
   }

   /**
    * Adds three children under the element root: an all-elements leaf, the element types node and
    * the element search root.
    */
   private void handleElementNodes(String rowKey, List<String> nodeIDs) {
      TreeNode allElementsNode = createTreeNode(rowKey, PIMNavigationNamespaces.NODE_ALL_ELEMENTS.getValue(),
            ComponentPickupResId.LabelAllElements, false);
      allElementsNode.setViewId(ProjectViewNamespaces.VIEW_ID_ALL_ELEMENTS.getValue());
      nodeIDs.add(allElementsNode.getId());
      rememberNode(allElementsNode);

      TreeNode elementTypesNode = createTreeNode(rowKey, PIMNavigationNamespaces.NODE_ELEMENT_TYPES.getValue(),
            AdminViewResId.ElementTypes, true);
      nodeIDs.add(elementTypesNode.getId());
      rememberNode(elementTypesNode);

      TreeNode rootSF = createTreeNode(rowKey, PIMNavigationNamespaces.NODE_ELEMENT_SEARCH_FOLDERS.getValue(),
            SearchPanelResId.Search, true);
      nodeIDs.add(rootSF.getId());
      rootSF.setHasChildren(true);
      rootSF.setViewId(ProjectViewNamespaces.VIEW_ID_ELEMENT_SEARCH_FOLDERS.getValue());
      // The search root's parent is set to the element root id whatever row key was passed in.
      rootSF.setParentId(PIMNavigationNamespaces.NODE_ELEMENT.getValue());
      rememberNode(rootSF);
   }

   /**
    * Works like loadDocumentSearchFolders, for product folders with a builder rooted at the
    * element node. Here a parent of ROOT_FIND_ELEMENT_SECTION also maps to the search root. Any
    * exception is logged, so the index keeps whatever nodes were added before the failure.
    */
   private void loadProductSearchFolders() {
      this.elementSearchFolders.clear();
      eleSearchFolderTreeBuilder = new SearchFolderTreeBuilder(extendableSession, this.katKey.getKatkeyi(), this.locale,
            this.cursorFactory, this.masterAccessor, PIMNavigationNamespaces.NODE_ELEMENT.getValue());

      try {
         List<TreeNode> searchNodes = eleSearchFolderTreeBuilder.build(HirMasterTypeEnum.MASTER_CATALOG,
               HirDestinationTypeEnum.DEST_PRODUCTFOLDER, true);
         for (TreeNode node : searchNodes) {
            if (ProjectNavigationTreeDataLoader.isIdNumericOrMinusone(node.getId())) {
               node.setId(PIMNavigationNamespaces.getElementSearchFolderNodeId(Integer.parseInt(node.getId())));
               node.setViewId(ProjectViewNamespaces.VIEW_ID_ELEMENT_SEARCH_FOLDER.getValue());

               if (ENodes.SEARCH_SECTION.name().equals(node.getParentId())
                     || ENodes.ROOT_FIND_ELEMENT_SECTION.name().equals(node.getParentId())) {
                  node.setParentId(PIMNavigationNamespaces.NODE_ELEMENT_SEARCH_FOLDERS.getValue());

               } else if (ProjectNavigationTreeDataLoader.isIdNumericOrMinusone(node.getParentId())) {
                  node.setParentId(
                        PIMNavigationNamespaces.getElementSearchFolderNodeId(Integer.parseInt(node.getParentId())));
               }
               rememberNode(node);
            }

            // skip nodes that are already registered
            if (!this.elementSearchFolders.containsValue(node)) {
               this.elementSearchFolders.add(node.getParentId(), node);
            }

            node.setMayHaveChildren(true);
            node.setHasChildren(true);

         }
      } catch (Exception e) {
         Logger.APPLICATION.error("Error: Check if the Search folder is built correctly.", e);
      }
   }

   /**
    * Works like handleElementSearchNode, using the article folder index, builder and id namespace.
    */
   private void handleArticleSearchNode(String rowKey, List<String> nodeIDs) {
      String othersId = PIMNavigationNamespaces.getArticleSearchFolderNodeId(-1);
      List<TreeNode> searchNodes = this.getArtSearchNodes(rowKey);
      searchNodes.forEach(node -> nodeIDs.add(node.getId()));
      TreeNode currentNode = this.getTreeNode(rowKey);
      if (othersId.equals(rowKey) && currentNode != null) {
         List<TreeNode> children = this.articleSearchFolders.get(rowKey);
         currentNode.setMayHaveChildren(!children.isEmpty());
         currentNode.setHasChildren(!children.isEmpty());
      }
   }

   /**
    * Returns the indexed children of the row key. If none are indexed and the node is a
    * SearchfolderNode, it asks the builder for that folder's first-level children, indexes them
    * through processArtChildNode and reads the index again. When the article search root has never
    * been expanded the builder is null, so the result stays empty.
    */
   private List<TreeNode> getArtSearchNodes(String rowKey) {
      List<TreeNode> searchNodes = this.articleSearchFolders.get(rowKey);
      if (searchNodes.isEmpty()) {
         TreeNode parent = this.getTreeNode(rowKey);
         if (parent instanceof SearchfolderNode) {
            SearchfolderNode parentSF = (SearchfolderNode) parent;
            if (artSearchFolderTreeBuilder != null) {
               List<TreeNode> children = artSearchFolderTreeBuilder.getChildrenForFirstLevel(parentSF);
               children.forEach(this::processArtChildNode);
               searchNodes = this.articleSearchFolders.get(rowKey);
            }
         }
      }
      return searchNodes;
   }

   /**
    * Lazy lookup for element folders, matching getArtSearchNodes, with processEleChildNode doing
    * the indexing.
    */
   private List<TreeNode> getEleSearchNodes(String rowKey) {
      List<TreeNode> searchNodes = this.elementSearchFolders.get(rowKey);
      if (searchNodes.isEmpty()) {
         TreeNode parent = this.getTreeNode(rowKey);
         if (parent instanceof SearchfolderNode) {
            SearchfolderNode parentSF = (SearchfolderNode) parent;
            if (eleSearchFolderTreeBuilder != null) {
               List<TreeNode> children = eleSearchFolderTreeBuilder.getChildrenForFirstLevel(parentSF);
               children.forEach(this::processEleChildNode);
               searchNodes = this.elementSearchFolders.get(rowKey);
            }
         }
      }
      return searchNodes;
   }

   /**
    * Lazy lookup for document folders, matching getArtSearchNodes, with processDocChildNode doing
    * the indexing.
    */
   private List<TreeNode> getDocSearchNodes(String rowKey) {
      List<TreeNode> searchNodes = this.documentSearchFolders.get(rowKey);
      if (searchNodes.isEmpty()) {
         TreeNode parent = this.getTreeNode(rowKey);
         if (parent instanceof SearchfolderNode) {
            SearchfolderNode parentSF = (SearchfolderNode) parent;
            if (docSearchFolderTreeBuilder != null) {
               List<TreeNode> children = docSearchFolderTreeBuilder.getChildrenForFirstLevel(parentSF);
               children.forEach(this::processDocChildNode);
               searchNodes = this.documentSearchFolders.get(rowKey);
            }
         }
      }
      return searchNodes;
   }

   /**
    * The id is rebuilt from SearchFolderTreeBuilder.getNodeId(node, false). A parent of
    * SEARCH_SECTION becomes the article search root. Any other parent, except the "others" id, is
    * rebuilt from getNodeId(node, true). Unlike the bulk loader, every node is registered and
    * indexed here, including those whose id stays as it is.
    */
   private void processArtChildNode(TreeNode node) {
      String othersId = PIMNavigationNamespaces.getArticleSearchFolderNodeId(-1);
      if (ProjectNavigationTreeDataLoader.isIdNumericOrMinusone(node.getId())) {
         node.setId(PIMNavigationNamespaces
               .getArticleSearchFolderNodeId(SearchFolderTreeBuilder.getNodeId(node, false)));
         node.setViewId(ProjectViewNamespaces.VIEW_ID_ARTICLE_SEARCH_FOLDER.getValue());
         if (!othersId.equals(node.getParentId())) {
            node.setParentId(ENodes.SEARCH_SECTION.name().equals(node.getParentId())
                  ? PIMNavigationNamespaces.NODE_ARTICLE_SEARCH.getValue()
                  : PIMNavigationNamespaces
                        .getArticleSearchFolderNodeId(SearchFolderTreeBuilder.getNodeId(node, true)));
         }
      }
      this.rememberNode(node);
      this.articleSearchFolders.add(node.getParentId(), node);
   }

   /**
    * Same id and parent rewriting as processArtChildNode, in the element namespace and with the
    * element search root as the top parent.
    */
   private void processEleChildNode(TreeNode node) {
      String othersId = PIMNavigationNamespaces.getElementSearchFolderNodeId(-1);
      if (ProjectNavigationTreeDataLoader.isIdNumericOrMinusone(node.getId())) {
         node.setId(PIMNavigationNamespaces
               .getElementSearchFolderNodeId(SearchFolderTreeBuilder.getNodeId(node, false)));
         node.setViewId(ProjectViewNamespaces.VIEW_ID_ELEMENT_SEARCH_FOLDER.getValue());

         if (!othersId.equals(node.getParentId())) {
            node.setParentId(ENodes.SEARCH_SECTION.name().equals(node.getParentId())
                  ? PIMNavigationNamespaces.NODE_ELEMENT_SEARCH_FOLDERS.getValue()
                  : PIMNavigationNamespaces
                        .getElementSearchFolderNodeId(SearchFolderTreeBuilder.getNodeId(node, true)));
         }
      }
      this.rememberNode(node);
      this.elementSearchFolders.add(node.getParentId(), node);
   }

   /**
    * Same id and parent rewriting as processArtChildNode, in the document namespace and with the
    * document search root as the top parent.
    */
   private void processDocChildNode(TreeNode node) {
      String othersId = PIMNavigationNamespaces.getDocumentSearchFolderNodeId(-1);
      if (ProjectNavigationTreeDataLoader.isIdNumericOrMinusone(node.getId())) {
         node.setId(PIMNavigationNamespaces
               .getDocumentSearchFolderNodeId(SearchFolderTreeBuilder.getNodeId(node, false)));
         node.setViewId(ProjectViewNamespaces.VIEW_ID_DOC_SEARCH_FOLDER.getValue());
         if (!othersId.equals(node.getParentId())) {
            node.setParentId(ENodes.SEARCH_SECTION.name().equals(node.getParentId())
                  ? PIMNavigationNamespaces.NODE_DOCUMENT_SEARCH_FOLDERS.getValue()
                  : PIMNavigationNamespaces
                        .getDocumentSearchFolderNodeId(SearchFolderTreeBuilder.getNodeId(node, true)));
         }
      }
      this.rememberNode(node);
      this.documentSearchFolders.add(node.getParentId(), node);
   }

   /**
    * Adds three children under the article root: an all-articles leaf, the article types node and
    * the article search root.
    */
   private void handleArticleNodes(String rowKey, List<String> nodeIDs) {
      TreeNode allArticlesNode = createTreeNode(rowKey, PIMNavigationNamespaces.NODE_ALL_ARTICLES.getValue(),
            ArticlesResId.AllArticles, false);
      allArticlesNode.setViewId(ProjectViewNamespaces.VIEW_ID_ALL_ARTICLES.getValue());
      nodeIDs.add(allArticlesNode.getId());
      rememberNode(allArticlesNode);

      TreeNode articleTypesNode = createTreeNode(rowKey, PIMNavigationNamespaces.NODE_ARTICLE_TYPES.getValue(),
            ArticleTypeHirarchyResId.ArticleTypes, true);
      nodeIDs.add(articleTypesNode.getId());
      rememberNode(articleTypesNode);

      TreeNode rootSF = createTreeNode(rowKey, PIMNavigationNamespaces.NODE_ARTICLE_SEARCH.getValue(),
            SearchPanelResId.Search, true);
      nodeIDs.add(rootSF.getId());
      rootSF.setHasChildren(true);
      rootSF.setViewId(ProjectViewNamespaces.VIEW_ID_ARTICLE_SEARCH.getValue());
      rootSF.setParentId(PIMNavigationNamespaces.NODE_ARTICLE.getValue());
      rememberNode(rootSF);
   }

   /**
    * Works like loadDocumentSearchFolders for article folders. The builder is rooted at the
    * article search node, the destination is the article folder type, and nodes already in the
    * index are not added again.
    */
   private void loadArticleSearchFolders() {
      this.articleSearchFolders.clear();
      artSearchFolderTreeBuilder = new SearchFolderTreeBuilder(extendableSession, this.katKey.getKatkeyi(), this.locale,
            this.cursorFactory, this.masterAccessor, PIMNavigationNamespaces.NODE_ARTICLE_SEARCH.getValue());
      List<TreeNode> searchNodes = artSearchFolderTreeBuilder.build(HirMasterTypeEnum.MASTER_CATALOG,
            HirDestinationTypeEnum.DEST_ARTICLEFOLDER, true);
      for (TreeNode node : searchNodes) {
         if (ProjectNavigationTreeDataLoader.isIdNumericOrMinusone(node.getId())) {
            node.setId(PIMNavigationNamespaces.getArticleSearchFolderNodeId(Integer.parseInt(node.getId())));
            node.setViewId(ProjectViewNamespaces.VIEW_ID_ARTICLE_SEARCH_FOLDER.getValue());

            if (ENodes.SEARCH_SECTION.name().equals(node.getParentId())) {
               node.setParentId(PIMNavigationNamespaces.NODE_ARTICLE_SEARCH.getValue());

            } else if (ProjectNavigationTreeDataLoader.isIdNumericOrMinusone(node.getParentId())) {
               node.setParentId(
                     PIMNavigationNamespaces.getArticleSearchFolderNodeId(Integer.parseInt(node.getParentId())));
            }
            rememberNode(node);
         }

         // skip nodes that are already registered
         if (!this.articleSearchFolders.containsValue(node)) {
            this.articleSearchFolders.add(node.getParentId(), node);
         }
         node.setMayHaveChildren(true);
         node.setHasChildren(true);
      }
   }

   /**
    * Keeps one entry per shokeyi and adds one child node for each. Example with project variant 5:
    * entries for shop 10 arriving with variants 7, 3, 5 keep 7, then replace it with 3 (lower),
    * then with 5 (project variant). Entries arriving as 5 then 3 keep 5, because a stored
    * project-variant entry is never replaced.
    */
   private void handleShopsLoaderResult(String parentKey, List<ShoData> shops, List<String> returnedKeys) {
      // one entry per shop: the catalog's own variant wins, otherwise the lowest variant key
      LinkedHashMap<Integer, ShoData> shopsMap = new LinkedHashMap<>();
      // The LinkedHashMap keeps the first-insertion order of each shop key, and replacing an entry
      // does not move it, so the caller's shonumi order survives.
      shops.forEach(shop1 -> {
         if (shop1.getShovarkeyi() == this.katData.getKatkavkeyi() || !shopsMap.containsKey(shop1.getShokeyi()) ||
               shopsMap.containsKey(shop1.getShokeyi())
                     && shopsMap.get(shop1.getShokeyi()).getShovarkeyi() != this.katData.getKatkavkeyi()
                     && shopsMap.get(shop1.getShokeyi()).getShovarkeyi() > shop1.getShovarkeyi()) {
            shopsMap.put(shop1.getShokeyi(), shop1);
         }
      });
      for (ShoData shop : shopsMap.values()) {
         String shopId = PIMNavigationNamespaces.getShopNodeId(shop.createKeyObj());
         returnedKeys.add(shopId);

         TreeNode created = convert(shop, shopId, parentKey);
         // Each shop is marked as having children, since the shop handler always adds an elements
         // node beneath it.
         created.setHasChildren(true);
         rememberNode(created);
      }
   }

   /**
    * Each pagination version becomes a leaf child whose id is built from the version key.
    */
   private void handlePaginaLoaderResult(String parentKey, List<Pagina> paginationVersions,
         List<String> returnedKeys) {
      for (Pagina paginationVersion : paginationVersions) {
         String pvKey = PIMNavigationNamespaces.getDocumentPaginaVersionNodeId(paginationVersion.getKey());
         returnedKeys.add(pvKey);

         TreeNode created = convert(paginationVersion, pvKey, parentKey);

         rememberNode(created);
      }
   }

   /**
    * Each article type becomes a child whose id is built from the type key; convert decides
    * whether it can be expanded.
    */
   private void handleArticleTypesLoaderResult(String parentKey, List<ArticleTypeTO> articleTypes,
         List<String> returnedKeys) {
      for (ArticleTypeTO articleTypeTO : articleTypes) {
         String folderKey = PIMNavigationNamespaces.getArticleTypeNodeId(articleTypeTO.getKey());
         returnedKeys.add(folderKey);

         TreeNode created = convert(articleTypeTO, folderKey, parentKey);

         rememberNode(created);
      }
   }

   /**
    * Each element type becomes a leaf child whose id is built from the type key.
    */
   private void handleElementTypesLoaderResult(String parentKey, List<ElementTypeTO> elementTypes,
         List<String> returnedKeys) {
      for (ElementTypeTO elementTypeTO : elementTypes) {
         String folderKey = PIMNavigationNamespaces.getElementTypeNodeId(elementTypeTO.getKey());
         returnedKeys.add(folderKey);

         TreeNode created = convert(elementTypeTO, folderKey, parentKey);

         rememberNode(created);
      }
   }

   /**
    * The builder's real key is used as the node id as it stands, without a namespace prefix.
    */
   private void handleVariantsLoaderResult(List<StructuredDataTO> variants, String parentKey,
         List<String> returnedKeys) {
      for (StructuredDataTO structuredDataTO : variants) {
         String key = structuredDataTO.getRealKey();
         returnedKeys.add(key);

         TreeNode created = convert(structuredDataTO, key, parentKey);

         rememberNode(created);
      }
   }

   /**
    * Opens its own cursor and loads the Kvt record of each assignment to label its node, whose id
    * is built from the assignment key. The nodes are leaves with the Kkz view. Any ComoException
    * stops the loop, and the partly filled list is left as it is.
    */
   private void handleKkzLoaderResult(String parentKey, List<KkzData> kkzDatas, List<String> returnedKeys) {
      try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
         DataSetLoader loader = new DataSetLoader(sqlAccess);

         for (KkzData kkz : kkzDatas) {
            String key = PIMNavigationNamespaces.getKkzNodeId(kkz.createKeyObj());
            KvtData kvtData = (KvtData) loader.load(new KvtKeyObj(kkz.getKkzkvtkeyi()));
            TreeNode retval = new TreeNode(key, parentKey, kvtData.getKvtbezc());
            returnedKeys.add(key);

            retval.setMayHaveChildren(false);
            retval.setViewId(ProjectViewNamespaces.VIEW_ID_KKZ.getValue());
            retval.setHasChildren(false);
            rememberNode(retval);
         }
      } catch (ComoException e) {
         throw new ComoRuntimeException("Cannot display kkzs!", e);
      }
   }

   /**
    * Removes each invalidated key from loadedMap. For a search-folder id, its node and its parent
    * (also removed from the map) are collected by folder kind. For a shop id, the loaded siblings
    * sharing its parent are dropped. Each collected folder node then has its whole folder index
    * cleared and reloaded, which rebuilds its children through the lazy builder path. The ids
    * gathered in loadedKeys are not returned.
    */
   @Override
   public void setInvalidRowDatas(List<String> rowKeys) {
      HashSet<TreeNode> artSFNodes = new HashSet<>();
      HashSet<TreeNode> eleSFNodes = new HashSet<>();
      HashSet<TreeNode> docSFNodes = new HashSet<>();
      if (rowKeys != null) {
         for (String rowKey : rowKeys) {
            // A key that was never loaded yields null here, and removeParent and refreshShopNode
            // then do nothing.
            TreeNode node = this.loadedMap.remove(rowKey);
            if (PIMNavigationNamespaces.isArticleSearchFolderId(rowKey)) {
               this.removeParent(node, artSFNodes);

            } else if (PIMNavigationNamespaces.isElementSearchFolderId(rowKey)) {
               this.removeParent(node, eleSFNodes);
            } else if (PIMNavigationNamespaces.isDocumentSearchFolderId(rowKey)) {
               this.removeParent(node, docSFNodes);
            } else if (PIMNavigationNamespaces.isShopId(rowKey)) {
               this.refreshShopNode(node);
            }
         }
      }

      // One list collects the ids from every reload and is discarded when the method returns.
      ArrayList<String> loadedKeys = new ArrayList<>();
      if (!artSFNodes.isEmpty()) {
         artSFNodes.forEach(node -> {
            this.articleSearchFolders.clear();
            handleArticleSearchNode(node.getId(), loadedKeys);
         });
      }
      if (!eleSFNodes.isEmpty()) {
         eleSFNodes.forEach(node -> {
            this.elementSearchFolders.clear();
            handleElementSearchNode(node.getId(), loadedKeys);
         });
      }

      if (!docSFNodes.isEmpty()) {
         docSFNodes.forEach(node -> {
            this.documentSearchFolders.clear();
            this.handleDocumentSearchNode(node.getId(), loadedKeys);
         });
      }
   }

   /**
    * When the shop's parent is the shops root or another shop, every loaded node with that parent
    * is removed, so those shops are rebuilt on the next expansion.
    */
   private void refreshShopNode(TreeNode node) {
      if (node != null) {
         String parentKey = node.getParentId();
         if (PIMNavigationNamespaces.NODE_SHOPS.getValue().equals(parentKey)
               || PIMNavigationNamespaces.isShopId(parentKey)) {
            this.loadedMap.values().removeIf(nd -> parentKey.equals(nd.getParentId()));
         }
      }
   }

   /**
    * Collects the child and its parent, and removes the parent from loadedMap, only when the child
    * exists and has a non-blank parent id; root nodes are therefore never collected.
    */
   private void removeParent(TreeNode childNode, Set<TreeNode> affectedNodes) {
      if (childNode != null && StringUtils.isNoneBlank(childNode.getParentId())) {
         affectedNodes.add(childNode);
         TreeNode parentNode = this.loadedMap.remove(childNode.getParentId());
         if (parentNode != null) {
            affectedNodes.add(parentNode);
         }
      }
   }

   @Override
   public List<TreeNode> loadCompleteRowDatas(List<String> rowKeys) {
      ArrayList<TreeNode> retval = new ArrayList<>();
      for (String rowKey : rowKeys) {
         if (this.loadedMap.isEmpty()) {
            preloadRowDatas(getInitialSorting());
         }
         TreeNode node = this.loadedMap.get(rowKey);
         if (node != null) {
            retval.add(node);
         } else {
            List<TreeNode> rootItems = this.loadedMap.values().stream()
                  .filter(nd -> StringUtils.isBlank(nd.getParentId())).toList();
            // Root expansion is keyed by getRealKey, so children are found only when that key
            // matches the ids the dispatcher recognises.
            rootItems.forEach(nd -> preloadChildren(nd.getRealKey()));
            node = this.loadedMap.get(rowKey);
            if (node != null) {
               retval.add(node);
            }
         }

      }
      return retval;
   }

   @Override
   public SortKey getInitialSorting() {
      if (this.sortKey == null) {
         this.sortKey = new SortKey(DEFAULT_SORT_COLUMN, true);
      }

      return this.sortKey;
   }

   @Override
   public void setInitialSorting(SortKey sortKey) {
      this.sortKey = sortKey;
   }

   /**
    * Creates a node labelled with the localised resource text and registers it at once; callers
    * that call rememberNode again only overwrite the same map entry.
    */
   private TreeNode createTreeNode(String parentKey, String rowKey, BlockTextId textId, boolean mayHaveChildren) {
      TreeNode retval = new TreeNode(rowKey, parentKey, ResourceMgr.getInstance(this.locale).getText(textId));
      retval.setMayHaveChildren(mayHaveChildren);
      rememberNode(retval);
      return retval;
   }

   /**
    * Builds the label as an optional "*" (when shosgrkeyi is above 0), the shop name, then the
    * variant name and shop key in brackets. Example: name "Main", variant name "DE", key 12,
    * shosgrkeyi 3 gives "*Main [DE,12]". A variant key not found among the project's variants
    * leaves the name part empty.
    */
   private TreeNode convert(ShoData shop, String nodeId, String parentKey) {
      String shopNodeText = shop.getShosgrkeyi() > 0 ? "*" : "";
      shopNodeText += shop.getShobezc() + " [" + this.catalogVariants.stream()
            .filter(kav -> kav.getKavkeyi() == shop.getShovarkeyi()).map(KavData::getKavbezc).findFirst().orElse("")
            + "," + shop.getShokeyi() + "]";

      TreeNode retval = new TreeNode(nodeId, parentKey, shopNodeText);

      retval.setMayHaveChildren(true);
      retval.setViewId(ProjectViewNamespaces.VIEW_ID_SHOPS.getValue());
      rememberNode(retval);
      return retval;
   }

   /**
    * Pagination versions are leaves with the pagina-version view.
    */
   private TreeNode convert(Pagina paginationVersion, String nodeId, String parentKey) {
      TreeNode retval = new TreeNode(nodeId, parentKey, paginationVersion.getName());
      retval.setMayHaveChildren(false);
      retval.setViewId(ProjectViewNamespaces.VIEW_ID_DOC_PAGINA_VERSION.getValue());
      rememberNode(retval);
      return retval;
   }

   /**
    * The label always includes a non-blank import key, and the node can be expanded only when the
    * type reports more than zero children.
    */
   private TreeNode convert(ArticleTypeTO articleTypeTO, String nodeId, String parentKey) {
      String displayName = ProjectNavigationTreeDataLoader.createArticleTypeDisplayName(articleTypeTO.getName(),
            articleTypeTO.getImportKey(), true);
      TreeNode retval = new TreeNode(nodeId, parentKey, displayName);

      retval.setMayHaveChildren(articleTypeTO.getChildrenCount() > 0);
      retval.setViewId(ProjectViewNamespaces.VIEW_ID_ARTICLE_TYPE.getValue());
      rememberNode(retval);
      return retval;
   }

   /**
    * Example: name "Shirt" with import key "A1" gives "Shirt [A1]". A blank import key, or
    * showImportKey false, gives the name, or an empty string when the name is null. A null name
    * with an import key is concatenated as the text "null".
    */
   public static String createArticleTypeDisplayName(String name, String importKey, boolean showImportKey) {
      if (showImportKey && StringUtils.isNotBlank(importKey)) {
         return name + " [" + importKey + "]";
      }
      return name != null ? name : "";
   }

   /**
    * The label is the type name followed by its key in brackets, and the node is always a leaf.
    */
   private TreeNode convert(ElementTypeTO elementTypeTO, String nodeId, String parentKey) {
      String etyKey = " [" + elementTypeTO.getKey() + "]";
      TreeNode retval = new TreeNode(nodeId, parentKey, elementTypeTO.getName() + etyKey);

      retval.setMayHaveChildren(false);
      retval.setViewId(ProjectViewNamespaces.VIEW_ID_ELEMENT_TYPE.getValue());

      rememberNode(retval);
      return retval;
   }

   /**
    * The label is the first column of the structured data, and both child flags are copied from
    * it.
    */
   private TreeNode convert(StructuredDataTO structuredDataTO, String nodeId, String parentKey) {
      TreeNode retval = new TreeNode(nodeId, parentKey, structuredDataTO.getColumnData()[0]);

      retval.setMayHaveChildren(structuredDataTO.mayHaveChildren());
      retval.setViewId(ProjectViewNamespaces.VIEW_ID_VARIANTS.getValue());
      retval.setHasChildren(structuredDataTO.isHasChildren());

      rememberNode(retval);
      return retval;
   }

   /**
    * A node stored under an existing id replaces the earlier one.
    */
   void rememberNode(TreeNode retval) {
      this.loadedMap.put(retval.getId(), retval);
   }

   /**
    * Returns null for an id that has not been loaded or was invalidated.
    */
   public TreeNode getTreeNode(String nodeId) {
      return this.loadedMap.get(nodeId);
   }

   /**
    * True for one or more digits, such as "12", and for exactly "-1"; false for null, the empty
    * string, "-2" or "+3".
    */
   public static boolean isIdNumericOrMinusone(String id) {
      return (id != null && (id.matches("\\d+") || id.equals(Integer.toString(-1))));
   }
}
