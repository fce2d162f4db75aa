package com.drasalor.lago.views.whiteboard.prelayout;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.department.IDepartmentAccessor;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.impl.LayoutAssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.modes.assignment.AssignmentModelDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AbstractModeDispatcher;
import com.drasalor.lago.lfc.interaction.document.CompressionStatisticsModel;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModelBuilder;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.interaction.layout.RasterFieldTableDescriptor;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.layout.supplier.AssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.layout.model.LayoutArticle;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.prelayout.commands.CommandQueue;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.views.common.dialogs.CopyElementDialog;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutService;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutView;
import com.drasalor.lago.views.whiteboard.prelayout.views.WhiteboardPrelayoutViewBridge;
import com.drasalor.lago.views.whiteboard.prelayout.views.WhiteboardPrelayoutViewContent;
import com.drasalor.lago.views.whiteboard.prelayout.views.WhiteboardPrelayoutViewNavigation;
import com.drasalor.lago.views.whiteboard.prelayout.views.WhiteboardPrelayoutViewSidebar;
import com.drasalor.lago.views.whiteboard.prelayout.views.WhiteboardPrelayoutViewToolbar;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class WhiteboardPrelayoutInteractionModel extends CustomModuleView
      implements IWhiteboardPrelayoutInteractionModel {

   protected WhiteboardPrelayoutViewBridge   prelayoutBridge;
   protected WhiteboardPrelayoutViewContent  prelayoutContent;
   protected WhiteboardPrelayoutViewNavigation prelayoutNavigation;
   protected WhiteboardPrelayoutViewSidebar  prelayoutSidebar;
   protected WhiteboardPrelayoutViewToolbar  prelayoutToolbar;

   /**
    * Cache of compression statistics models per base document key.
    */
   private final Map<Integer, CompressionStatisticsModel> statisticsCache = new HashMap<>();

   /**
    * The current selection.
    */
   private SelectionContext          selectionContext = createEmptySelectionContext();

   /**
    * The collection of assembly interaction models, one for every layout mode.
    */
   public Map<LayoutMode, LayoutAssemblyInteractionModel> assemblyModelsMap = new EnumMap<>(LayoutMode.class);

   /**
    * The currently active assembly interaction model.
    */
   public AssemblyInteractionModel   activeAssemblyModel;

   /**
    * The currently active layout mode.
    */
   private LayoutMode                layoutMode;

   /**
    * The assembly data supplier for the prelayout interaction model.
    */
   private IAssemblyDataSupplier     assemblyDataSupplier;

   private CopyElementDialog         copyElementDialog;

   /**
    * The project type used to look up the departments.
    */
   private KtyKeyObj projectType;

   /**
    * The prelayout model.
    */
   public PrelayoutModel                  prelayoutModel;

   /**
    * The layout model.
    */
   protected LayoutModel              layoutModel;

   /**
    * The articles selected in the current rasterfield.
    */
   public List<ArtKeyObj>             selectedArticlesOfRasterfield;

   /**
    * The command queue.
    */
   public CommandQueue               commandQueue;

   /**
    * The PDL prelayout service providing all business logic capabilities.
    */
   protected WhiteboardPrelayoutService prelayoutService;

   /**
    * @return all views of the prelayout.
    */
   protected List<WhiteboardPrelayoutView> getAllViews() {
      // List.of rejects null elements, so all five views must be set before this is called.
      // Entries come in this fixed order.
      return List.of(prelayoutNavigation, prelayoutToolbar, prelayoutSidebar, prelayoutContent, prelayoutBridge);
   }

   public Map<KatKeyObj, DataSetKey> getArgumentsToOpenInPIMApplication(String selectedOption) {

      Map<KatKeyObj, DataSetKey> resultMap = new HashMap<>();

      // An unknown option gives an empty map. For documents and articles only the first key of the
      // selection is used, and nothing is added when the selection is empty.
      if (LayoutInteractionModelBuilder.ACTION_OPEN_DOCUMENT_IN_PIM.equals(selectedOption)) {

         Collection<DokKeyObj> focusedDocumentKeys = selectionContext.getFocusedDocumentKeys();

         if (!focusedDocumentKeys.isEmpty()) {

            DokKeyObj dokKey = focusedDocumentKeys.iterator().next();
            resultMap.put(getKatKey(), dokKey);
         }
      } else if (LayoutInteractionModelBuilder.ACTION_OPEN_ELEMENT_IN_PIM.equals(selectedOption)) {

         // Unlike the other two options, the element key is put even when no element is focused.
         ProKeyObj focusedElementKey = selectionContext.getElement();
         resultMap.put(getKatKey(), focusedElementKey);

      } else if (LayoutInteractionModelBuilder.ACTION_OPEN_ARTICLE_IN_PIM.equals(selectedOption)) {

         List<ArtKeyObj> articleKeys = selectionContext.getArticles();
         if (!articleKeys.isEmpty()) {
            resultMap.put(getKatKey(), articleKeys.iterator().next());
         }
      }
      return resultMap;
   }

   public ArtData getArticle(ArtKeyObj artKey) {
      LayoutArticle article = layoutModel.getArticle(artKey);
      // Null when the layout model holds no article for the key; otherwise the article's edited
      // data is returned.
      return (null == article) ? null : article.createEditedArtData();
   }

   @Override
   public void setSelectedArticlesOfRasterfield(List<ArtKeyObj> selectedArticles) {

      // A copy is stored so later changes to the caller's list do not affect the selection; null
      // is stored as an empty list.
      selectedArticlesOfRasterfield = (selectedArticles != null) ? new ArrayList<>(
         selectedArticles) : new ArrayList<>();
   }

   public List<ArtKeyObj> getArticleContextForAssetOrder() {
      List<ArtKeyObj> retval = new ArrayList<>();

      Set<PrelayoutObject<?>> selectedPrelayoutObjects = selectionContext
            .getPrelayoutObjects();
      LayoutMode currentMode = prelayoutSidebar.getSelectedLayoutMode();

      // Outside assignment mode the result is always empty. Within it, the articles of a single
      // selected raster field come first, then the articles chosen in the raster field, each base
      // article key added at most once.
      if (LayoutMode.ASSIGNMENT.equals(currentMode)) {
         // Only a single selected object is considered; several selected objects contribute
         // nothing from the raster field.
         if (selectedPrelayoutObjects.size() == 1) {
            for (PrelayoutObject<?> prelayoutObject : selectedPrelayoutObjects) {
               if (prelayoutObject instanceof PrelayoutRasterField rasterfield) {

                  List<ProKeyObj> assignedElementKeys = rasterfield.getAssignedElements();
                  List<ArtData> articles = assemblyDataSupplier.getArticlesOfElements(
                     assignedElementKeys);

                  for (ArtData article : articles) {
                     if (!containsArtBaseKey(retval, article.getArtkeyi())) {
                        retval.add(article.createKeyObj());
                     }
                  }
               }
            }
         }
         if ((null != selectedArticlesOfRasterfield) && (!selectedArticlesOfRasterfield.isEmpty())) {
            for (ArtKeyObj artKey : selectedArticlesOfRasterfield) {
               if (!containsArtBaseKey(retval, artKey.getArtkeyi())) {
                  retval.add(artKey);
               }
            }
         }
      }

      return retval;
   }

   /**
    * get the articles of all variants of the element
    * */
   public List<ArtKeyObj> getArticlesOfElement(int proBaseKey) {
      List<ArtKeyObj> articles = new ArrayList<>();
      // Collects articles over every variant of the element, so an article assigned in several
      // variants appears once per variant.
      List<ProKeyObj> elementVariants = layoutModel.getElementVariants(proBaseKey);
      for (ProKeyObj proKey : elementVariants) {
         articles.addAll(layoutModel.getArticlesOfElement(proKey));
      }
      return articles;
   }

   private Set<AezKeyObj> getArticlesToRemoveDueDepartmentMismatch(DepKeyObj depKeyObj, Collection<ProKeyObj> affectedElements) {
      return mayUnassignArticleReference(affectedElements, depKeyObj);
   }

   /**
    * The affected elements are those at the given page and raster field of the document, limited
    * to the variants editable in that document context.
    */
   private Set<AezKeyObj> getArticlesToRemoveDueDepartmentMismatch(DepKeyObj depKeyObj, int dokBaseKey, int pageNumber,
         int rasterfieldNumber) {
      List<KavKeyObj> editableVariantsOfContext = assemblyDataSupplier.getEditableVariantsOfContext(
         dokBaseKey, LagoDbObjType.DBOBJTYPE_DOK);

      Set<ProKeyObj> affectedElementKeys = getAffectedElementKeys(dokBaseKey, pageNumber, rasterfieldNumber,
         editableVariantsOfContext);
      return getArticlesToRemoveDueDepartmentMismatch(depKeyObj, affectedElementKeys);
   }

   /**
    * Wraps the given articles into layout articles holding their department assignments.
    *
    * @param artDatas the articles to wrap
    * @return the layout articles with their department assignments
    * @throws ComoException if the department assignments cannot be read
    */
   private List<LayoutArticle> getArticlesWithOdz(List<ArtData> artDatas)
         throws ComoException {
      List<LayoutArticle> articlesOfElements = new ArrayList<>();

      // One batch query for all articles; the loop below then keeps for each article only the
      // assignments matching both its base key and its variant key.
      List<OdzData> allDepAssignments = prelayoutService.getLIMDP()
            .getDepartmentAssignmentsOfArticles(
               artDatas.stream().map(a -> a.createKeyObj()).collect(Collectors.toList()));

      for (ArtData artData : artDatas) {
         LayoutArticle la = new LayoutArticle(artData, null);

         List<OdzData> depAssignments = allDepAssignments.stream().filter(d ->
               d.getOdzobjkeyi() == artData.getArtkeyi() && d.getOdzvarkeyi() == artData.getArtkavkeyi())
               .collect(Collectors.toList());
         depAssignments.forEach(d -> la.addDepartment(d));

         articlesOfElements.add(la);
      }
      return articlesOfElements;
   }

   public List<KavKeyObj> getArticleVariants(ArtKeyObj artKey) {

      // Only the base article key is used, so the variant in the given key has no effect.
      return layoutModel.getArticleVariants(artKey.getArtkeyi());
   }

   @Override
   public List<ArtKeyObj> getArticleVariants(int artkeyi) {
      List<ArtKeyObj> articles = new ArrayList<>();

      List<KavKeyObj> variants = layoutModel.getArticleVariants(artkeyi);
      for (KavKeyObj variant : variants) {
         // Each variant is paired with the given base key to form one article key per variant.
         articles.add(new ArtKeyObj(artkeyi, variant.getKavkeyi()));
      }
      return articles;
   }

   /**
    * Returns all variant keys the given article has within the database.
    *
    * @param artKey The articles key to retreive the variant keys for from database.
    * @return the list of retreived keys.
    */
   public List<KavKeyObj> getArticleVariantsFromDB(ArtKeyObj artKey) {
      // Queries the database for this single base article and keeps only the variant keys of the
      // rows returned.
      return prelayoutService.getLIMDP()
            .getArticleVariants(Stream.of(artKey.getArtkeyi()).collect(Collectors.toSet()))
            .stream()
            .map(data -> new KavKeyObj(data.getArtkavkeyi()))
            .collect(Collectors.toList());

   }

   @Override
   public IAssemblyDataSupplier getAssemblyDataSupplier() {
      return assemblyDataSupplier;
   }

   @Override
   public LayoutAssemblyInteractionModel getLayoutAssemblyInteractionModel(LayoutMode layoutMode) {
      return assemblyModelsMap.get(layoutMode);
   }

   public Collection<LayoutAssemblyInteractionModel> getAssemblyInteractionModels() {
      return assemblyModelsMap.values();
   }

   /**
    * @param rasterfieldId the id of the rasterfield
    * @return the list of articles assigned to the desired/selected rasterfield
    * on the selected/current page and document
    */
   public List<ArtData> getAssignedArticles(String rasterfieldId, DokKeyObj currentDocumentKey) {
      List<ArtData> artDatas = new ArrayList<>();

      // Requires the supplier to be an AssemblyDataSupplier, otherwise the cast throws
      // ClassCastException.
      AssemblyDataSupplier assemblyDataSupplier =
            (AssemblyDataSupplier) getAssemblyDataSupplier();
      ProKeyObj elementOfRasterField = assemblyDataSupplier.getElementOfRasterField(
            rasterfieldId, currentDocumentKey);

      List<ArtKeyObj> articlesOfElement = layoutModel.getArticlesOfElement(elementOfRasterField);

      for (LayoutArticle article : layoutModel.getArticles(articlesOfElement)) {
         artDatas.add(article.createEditedArtData());
      }
      return artDatas;
   }

   /**
    * Fetch the associated variant keys of the base article key of the given
    * element. These keys are specifiying in which variant(s) the current product
    * and base article is activated for the element.
    *
    * @param currentProduct The product to get the associations for.
    * @param baseArtKey The base article key
    * @return The retreived assigned variant keys.
    */
   public List<KavKeyObj> getAssignedArticleVariantsFromDB(ProKeyObj currentProduct, int baseArtKey) {

      // Only assignment rows for the given base article are kept. The list returned by toList is
      // unmodifiable.
      return prelayoutService.getLIMDP()
            .getElementArticleAssignmentVariants(
               new HashSet<>(Arrays.asList(currentProduct.getProkeyi())))
            .stream()
            .filter(data -> data.getAezartkeyi() == baseArtKey)
            .map(data -> new KavKeyObj(data.getAezkavkeyi()))
            .toList();
   }

   /**
    * @return the AssignmentModelDispatcher for the AssignmentMode of the LayoutAssemblyInteractionModel.
    */
   private AssignmentModelDispatcher getAssignmentModeDispatcher() {
      // Expects a model registered for the assignment mode. Returns null when that model has no
      // current dispatcher or it is not an assignment dispatcher.
      LayoutAssemblyInteractionModel assignmentAssemblyModel =
            assemblyModelsMap.get(LayoutMode.ASSIGNMENT);
      Optional<AbstractModeDispatcher> optAssignmentModeDispatcher =
            assignmentAssemblyModel.getCurrentModeDispatcher();
      if (optAssignmentModeDispatcher.isPresent() &&
            optAssignmentModeDispatcher.get() instanceof AssignmentModelDispatcher amd) {
         return amd;
      } else {
         return null;
      }
   }

   /**
    * Returns the bridge controller model of the current view mode.
    */
   public LayoutAssemblyInteractionModel getBridgeModel() {
      return getLayoutAssemblyInteractionModel(layoutMode);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public List<IPropertiesGroupAction> getBridgePropertiesGroupActions(String groupId) {
      LayoutAssemblyInteractionModel bridgeModel = getLayoutAssemblyInteractionModel(layoutMode);
      return bridgeModel.getBridgePropertiesGroupActions(groupId);
   }

   @Override
   public CommandQueue getCommandQueue() {
      return commandQueue;
   }

   public CompressionStatisticsModel getCompressionStatisticsModel() {
      Collection<DokKeyObj> focusedDocumentKeys = selectionContext.getFocusedDocumentKeys();

      List<Integer> baseDokKeys = focusedDocumentKeys.stream()
            .map(DokKeyObj::getDokkeyi)
            .distinct()
            .toList();

      // No focused document gives a model of zeros, and documents spanning several base keys give
      // -1 for every count. A single base key is only read from the cache, so this returns null
      // until getCompressionStatisticsModelFor has filled the entry for that key.
      if (baseDokKeys.isEmpty()) {
         //return empty
         return new CompressionStatisticsModel(0, 0, 0, prelayoutService.getLIMDP());
      } else if (baseDokKeys.size() == 1) {
         //return statistics model of this single page
         Integer baseDokKey = baseDokKeys.iterator().next();
         return statisticsCache.get(baseDokKey);
      }

      return new CompressionStatisticsModel(-1, -1, -1, prelayoutService.getLIMDP());
   }

   /**
    * Returns the compression statistics model of the given base document key,
    * computing and caching it on first request.
    *
    * @return the requested compression statistics model object.
    */
   public CompressionStatisticsModel getCompressionStatisticsModelFor(Integer baseDokKey) {
      // A null key gets the same -1 model as a multi-document selection and is not cached.
      if (null == baseDokKey) {
         return new CompressionStatisticsModel(-1, -1, -1, prelayoutService.getLIMDP());
      }

      // Each failed lookup is logged and counted as 0, and the result is cached all the same, so a
      // failure stays in the cache for this base document key.
      if (!statisticsCache.containsKey(baseDokKey)) {
         ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
         //get the head variants
         List<DokKeyObj> headVariantList = Collections.emptyList();
         try {
            headVariantList = dataProvider.getHeadVariants(baseDokKey);
         } catch (ComoException ce) {
            Logger.APPLICATION.error(ce);
         }
         int countHeadVariants = headVariantList.size();

         //get the Equivalent variants of the head variants
         Set<KavKeyObj> equivalentVariants = new HashSet<>();
         for (DokKeyObj dokKey : headVariantList) {
            try {
               List<KavKeyObj> equiVariants = dataProvider.getEquivalentDocumentVariants(dokKey);
               equivalentVariants.addAll(equiVariants);
            } catch (ComoException ce) {
               Logger.APPLICATION.error(ce);
            }
         }

         // This count is taken before the retainAll below narrows the set, so the model reports
         // every equivalent variant found, not only those that are head variants. Example: head
         // variants 1, 2 and 3 with equivalents {2, 3, 5, 7} give a count of 4, while only {2, 3}
         // go on to the content variant lookup.
         int countEquiVariants = equivalentVariants.size();

         //keep only the equivalent variants that are head variants themselves
         Set<KavKeyObj> headKavs = headVariantList.stream().map(dokKey -> new KavKeyObj(dokKey.getDokkavkeyi()))
               .collect(Collectors.toSet());
         equivalentVariants.retainAll(headKavs);

         //get the content variants in Usage of the Equivalent variants of the head variants
         List<KavKeyObj> contentVariants = Collections.emptyList();
         try {
            contentVariants = dataProvider.getContentVariants(baseDokKey, equivalentVariants);
         } catch (ComoException ce) {
            Logger.APPLICATION.error(ce);
         }
         int countContentVariants = contentVariants.size();

         CompressionStatisticsModel newCompressionStatisticsModel = new CompressionStatisticsModel(countHeadVariants,
               countContentVariants, countEquiVariants, prelayoutService.getLIMDP());
         statisticsCache.put(baseDokKey, newCompressionStatisticsModel);
      }
      return statisticsCache.get(baseDokKey);

   }

   /**
    * Mapper method combining the given base document key with each of the given variant keys.
    *
    * @param baseDocKey The document's base key.
    * @param kavKeys The kav keys to combine the documents base key with to form document-variant keys.
    * @return the collection of retrieved variant document keys.
    */
   protected Collection<DokKeyObj> getContextDocumentKeys(int baseDocKey, List<KavKeyObj> kavKeys) {
      // Base keys of zero or below and null or empty variant lists give an empty result.
      // Collecting into a set drops duplicate variants. Example: base key 42 with variants [1, 2,
      // 2] gives {(42, 1), (42, 2)}.
      if (!(baseDocKey > 0) || null == kavKeys || kavKeys.isEmpty()) {
         return Collections.emptyList();
      }
      return kavKeys
            .stream()
            .map(kavKey -> new DokKeyObj(baseDocKey, kavKey.getKavkeyi()))
            .collect(Collectors.toSet());
   }

   /**
    * @param proKey The given element key to search for assigned documentvariants.
    * @param kavKeys the actually relevant variants.
    * @return the list of assigned variants.
    */
   protected List<DokKeyObj> getContextDocumentKeys(ProKeyObj proKey, List<KavKeyObj> kavKeys) {
      if ((null == proKey) || (null == kavKeys)) {
         return Collections.emptyList();
      }
      try {
         // An empty variant list falls back to the element's own variant, so the lookup never runs
         // without a variant. Checked exceptions are rethrown unchecked, so callers need no throws
         // clause.
         return prelayoutService.getLIMDP().getDocumentsOfElements(proKey.getProkeyi(), kavKeys.isEmpty() ? Arrays.asList(new KavKeyObj(proKey.getProkavkeyi())) : kavKeys);
      } catch (ComoException e) {
         throw new ComoRuntimeException(e);
      }
   }

   /**
    * @return the dialog configuration name of the copy element dialog for "copy" command to fetch
    * the product/article used setting
    */
   private String getCopyDialogConfigurationName() {
      // Returns null when the configuration cannot be read; the error is only logged.
      try {
         return getLayoutDataProvider().getCentralConfigAccessor().getValue(
            "LAGO", "Prelayout", "CopyElementWithSetting");
      } catch (ComoException ex) {
         Logger.APPLICATION.error(ex.getLocalizedMessage(), ex);
      }
      return null;
   }

   /**
    * @return the copy dialog to configure the element and product/article usage to
    * be used on paste action
    */
   public CopyElementDialog getCopyElementDialog() {
      initCopyElementDialog();
      return copyElementDialog;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public CopyMode getCopyMode() {
      // Without an assignment dispatcher the copy mode falls back to STRAIGHT_PREFERRED.
      AssignmentModelDispatcher assignmentModeDispatcher = getAssignmentModeDispatcher();
      if (assignmentModeDispatcher != null) {
         return assignmentModeDispatcher.getCurrentCopyMode();
      } else {
         return CopyMode.STRAIGHT_PREFERRED;
      }
   }

   /**
    * @return the currently active assembly model.
    */
   public AssemblyInteractionModel getCurrentAssemblyModel() {
      return activeAssemblyModel;
   }

   /**
    * Returns the mode dispatcher of the current assembly interaction model of the current view mode.
    */
   private AbstractModeDispatcher getCurrentModeDispatcher() {
      // Null when no models are registered, none exists for the current layout mode, or that model
      // has no current dispatcher.
      if (null != assemblyModelsMap && !assemblyModelsMap.isEmpty()) {
         LayoutAssemblyInteractionModel assemblyModel = assemblyModelsMap.get(layoutMode);
         if (null == assemblyModel) {
            return null;
         }
         Optional<AbstractModeDispatcher> optCurrentModeDispatcher =
               assemblyModel.getCurrentModeDispatcher();
         return optCurrentModeDispatcher.orElse(null);
      }
      return null;
   }

   @Override
   public RasterFieldTableDescriptor getCurrentTableMatrix() {
      return prelayoutModel.getCurrentTableMatrix();
   }

   @Override
   public String getCustomerForHeadAndContentVariantPlaceholderStyle() {
      try {
         String configString = getLayoutDataProvider().getCentralConfigAccessor()
               .getValue("LAGO", "Placeholder", "HeadAndContentVariantStyle");
         // The two configured codes are mapped to style names; any other value is returned as it
         // stands. A configuration read failure is logged and yields an empty string.
         if (configString.equals("M1")) {
            return "CustomerAlpha";
         } else if (configString.equals("P1")) {
            return "CustomerBeta";
         }

         return configString;

      } catch (ComoException ce) {
         Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
         return "";
      }
   }

   /**
    * @return the project's main variant if set, otherwise the variant with the smallest variant id
    * of the given collection, or null if it is empty
    * @param variantKeys the variant keys to choose from
    */
   public KavKeyObj getDefaultVariant(Collection<KavKeyObj> variantKeys) {
      KatData projectData = getProjectData();
      // The project's main variant wins whenever it is above zero, even if it is not among the
      // given keys. Otherwise the smallest variant id is taken: {5, 2, 9} gives 2, and an empty
      // collection gives null.
      if (null != projectData && projectData.getKatkavkeyi() > 0) {
         return new KavKeyObj(projectData.getKatkavkeyi());
      } else {
         return variantKeys.stream().min(Comparator.comparing(KavKeyObj::getKavkeyi)).orElse(null);
      }
   }

   @Override
   public Collection<String> getDefinedTableComponents() {
      // A set, so components sharing a name are reported once.
      Collection<String> tableComponents = new HashSet<>();

      for (LayoutComponent component : layoutModel.getDefinedTableComponents()) {
         tableComponents.add(component.getName());
      }
      return tableComponents;
   }

   @Override
   public DepData getDepartment(DepKeyObj depKey) throws ComoException {
      SafeGuard.notNull(depKey, "The department key must not be null!");
      DepData depData = null;
      // A key equal to a default-constructed DepKeyObj is not looked up and yields null, as does a
      // missing master data or department accessor.
      if (!(depKey.equals(new DepKeyObj()))) {

         IMasterDataAccessor masterDataAccessor = prelayoutService.getLIMDP().getMasterData();
         if (null != masterDataAccessor) {
            IDepartmentAccessor departmentAccessor = masterDataAccessor.getDepartmentAccessor(
               projectType);
            if (null != departmentAccessor) {
               depData = departmentAccessor.getDepartment(depKey, null);
            }
         }
      }

      return depData;
   }

   /**
    * @return the departments for the project type, or an empty array if departments are not
    * visible or no accessor is available
    */
   public DepData[] getDepartmentsForCatalogType() throws ComoException {
      DepData[] retValues = new DepData[0];
      // With departments not visible, or no accessor available, an empty array is returned rather
      // than null.
      if (LagoFeature.DEPARTMENTS.isVisible()) {
         IMasterDataAccessor masterDataAccessor = prelayoutService.getLIMDP().getMasterData();
         if (null != masterDataAccessor) {
            IDepartmentAccessor departmentAccessor = masterDataAccessor.getDepartmentAccessor(
               projectType);
            if (null != departmentAccessor) {
               retValues = departmentAccessor.getDepartments(null);
            }
         }
      }
      return retValues;
   }

}
