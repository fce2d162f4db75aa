/*
 * Applies an element layout, a set of RkpData sub-fields, to the components of one or more element
 * variants. It writes their sizes, page positions, blobs and z-orders into the LayoutModel. apply0
 * generates logos, then runs applyElementLayout, then image assignments or placement rules, then
 * reorder. applyElementLayout collects, unplaces, optionally deletes or adds components, then runs
 * doComponentBounds and place per variant and finishes with FT boxes. The four-argument apply
 * first moves elements into their raster fields and sets elementLayoutBounds before each apply0.
 * Shared state lives in the inherited data object, kypOverride, the cached article assignments and
 * the ZOrderModel.
 */
package com.drasalor.lago.lfc.layout.elementlayout;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.common.tools.units.UnitConverter;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.story.ContextPlaceholderConverter;
import com.drasalor.lago.lfc.component.create.tools.ComponentCreatorTools;
import com.drasalor.lago.lfc.component.image.IImageInfo;
import com.drasalor.lago.lfc.component.image.ImageComponentBlob;
import com.drasalor.lago.lfc.component.image.ImageInfo;
import com.drasalor.lago.lfc.layout.elementlayout.area.FieldArea;
import com.drasalor.lago.lfc.layout.elementlayout.logo.LogoGenerator;
import com.drasalor.lago.lfc.layout.elementlayout.logo.LogoName;
import com.drasalor.lago.lfc.layout.ftbox.FTBoxesLayoutApplier;
import com.drasalor.lago.lfc.layout.model.BoundingBox;
import com.drasalor.lago.lfc.layout.model.HiddenInLagoLayoutConfig;
import com.drasalor.lago.lfc.layout.model.ILayoutModelDataProvider;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutElementArticleAssignment;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutTemplateDocument;
import com.drasalor.lago.lfc.layout.model.PageSize;
import com.drasalor.lago.lfc.layout.model.Spread;
import com.drasalor.lago.lfc.layout.model.ZOrderBuffer;
import com.drasalor.lago.lfc.layout.pagelayout.ElementLayoutContextKey;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDocument;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.layout.placement.ElementUnplacement;
import com.drasalor.lago.lfc.layout.placement.LayoutPoint;
import com.drasalor.lago.lfc.layout.placement.LayoutRect;
import com.drasalor.lago.lfc.layout.placementrules.KypOverride;
import com.drasalor.lago.lfc.layout.placementrules.PlacementRulesApplier;
import com.drasalor.lago.lfc.layout.tools.LayoutComponentDataCreator;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BloKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.RkpData;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.ComponentTemplateFlags;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.ElementPlacementStatusEnum;
import com.drasalor.lago.model.enums.Pict2BoxEnum;
import com.drasalor.lago.model.enums.ProFlags;
import com.drasalor.lago.model.enums.RkpFillTypeEnum;
import com.drasalor.lago.model.enums.RkpFlags;
import com.drasalor.lago.model.enums.RozMasterTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Relies on the inherited data object for the element keys, the RkpData layout, the collected
 * component lists (cmpKeys, newCmpKeys, unplacedComponents) and the user name, and on inherited
 * helpers such as findCmpByCategory, getSortedComponents, collectComponents and addToModel. One
 * instance keeps its z-order cache for its whole life, so bases cached in one apply call are
 * reused by the next.
 */
public class ElementLayoutApplier extends ElementLayoutComponentAdministrator {

  /**
   * Suffix appended to the category and component-template keys in the not-found exception
   * messages of this class.
   */
  private String wasNotFoundInDatabase = " was not found in database.";
  /**
   * Created once per applier, so base z-orders cached per component and per element survive
   * between place() calls and between apply calls on the same instance.
   */
  private final ZOrderModel zModel;
  /**
   * Null until applyElementLayout sets it for each element variant from the placement rules
   * applier; when no applier exists the previous value is left in place. When enabled for a
   * sub-field it replaces that sub-field's template key in doComponentBounds and place.
   */
  private KypOverride kypOverride;
  /**
   * Lazily filled by getArticleAssignments for the first element key and reset to null at the
   * start of each applyElementLayout run, so a new run reads the assignments again.
   */
  private List<LayoutElementArticleAssignment> articleAssignments;

  /**
   * The flag is read after the field initializer of ignoreElementLayoutFrames has run, because
   * Java runs instance initializers before the constructor body; if the central config cannot be
   * read the error is logged and the flag stays false.
   */
  public ElementLayoutApplier(LayoutModel model, ProKeyObj filter) {
    super(model, filter);
    this.zModel = new ZOrderModel(model);
    try {
      this.ignoreElementLayoutFrames = model.getPlaceholderDataProvider().getMasterDataAccessor().getGlobalCentralConfigAccessor()
          .getBooleanValue("LAGO", "Layout", "IgnoreElementLayoutFrames", false);
    } catch (ComoException e) {
      Logger.APPLICATION.error("Central config entry 'IgnoreElementLayoutFrames' can not be read.", e);
    }
  }

  /**
   * Runs two passes over the sub-fields for one element key. The first pass gives each sub-field
   * its first matching component, or key 0 when none matches, and lets addComponentImpl create or
   * update it. The second pass handles only sub-fields with the update flag and a fill type other
   * than None. It keeps matching further components of the same template and updates each one
   * until findCmpByCategory returns -1. aOccupiedCmps is shared by both passes and every lookup,
   * so keys claimed by addComponentImpl are known to later lookups.
   */
  private void addMissingComponents(ProKeyObj proKey, ElementLayoutSettings settings) throws ComoException {
    // newCmpKeys, which place() checks through isNewCmpKey, starts empty for this element key.
    data.newCmpKeys.clear();
    List<LayoutComponent> aCmps = getSortedComponents(0);
    Set<Integer> aOccupiedCmps = new HashSet<Integer>();
    final boolean skipForeignComponents = settings.isSkipForeignComponents();
    final RkpData[] pSubFields = this.data.layout.getRasterComponents();
    // Keys of every sub-field in the layout, handed to each findCmpByCategory call.
    final Set<Integer> rkpKeys = Arrays.stream(pSubFields).map(RkpData::getRkpkeyi).collect(Collectors.toSet());

    for (RkpData pSubField : pSubFields) {
      int nIdx = findCmpByCategory(proKey, aCmps, aOccupiedCmps, pSubField, pSubField.getRkpkypkeyi(),
          skipForeignComponents, rkpKeys);
      // 0 tells addComponentImpl that no existing component matched this sub-field.
      int nRefCmpKey =  (nIdx != -1 ? aCmps.get(nIdx).getKey().getKomkeyi() : 0);

      boolean createCmp = ElementLayoutAccessor.isCreateCmp(pSubField);
      boolean updateCmp = ElementLayoutAccessor.isUpdateCmp(pSubField);
      addComponentImpl(nRefCmpKey, pSubField, createCmp, updateCmp, aOccupiedCmps);
    }

    for (RkpData pSubField : pSubFields) {
      boolean isUpdateExistingKom = ElementLayoutAccessor.isUpdateCmp(pSubField);
      if (isUpdateExistingKom && !ElementLayoutAccessor.isFillNone(pSubField)) {
        int nKypKey = pSubField.getRkpkypkeyi();
        int nIdx;
        while (( nIdx = findCmpByCategory(proKey, aCmps, aOccupiedCmps, pSubField, nKypKey, skipForeignComponents,
            rkpKeys) ) > -1) {
          LayoutComponent pCmp = aCmps.get(nIdx);
          addComponentImpl(pCmp.getKey().getKomkeyi(), pSubField,
              ElementLayoutAccessor.isCreateCmp(pSubField), isUpdateExistingKom, aOccupiedCmps);
        }
      }
    }
  }

  /**
   * Resolves the sub-field's category and its template for variant 0, throwing CATEGORY_NOT_FOUND
   * or COMPONENT_TEMPLATE_NOT_FOUND when either is missing. It then works on every target key that
   * getTargetComponents returns. Each target is first added to rOccupiedCmps. It is then skipped,
   * updated through updateCmp when it already exists, or created once, per article or per distinct
   * article depending on the sub-field flags. Every handled target carries the sub-field key in
   * komrkpkeyi.
   */
  private void addComponentImpl(int refKomBaseKey, RkpData subField, boolean isCreateMissingKom,
      boolean isUpdateExistingKom, Set<Integer> rOccupiedCmps) throws ComoException {
    final RakKeyObj categoryKey = new RakKeyObj(subField.getRkprakkeyi());
    final RakData category = model.getDataProvider().getCategory(categoryKey);
    if (category == null) {
      throw new ComoException("Category " + subField.getRkprakkeyi() + wasNotFoundInDatabase,
          ErrorType.CATEGORY_NOT_FOUND);
    } 
    final KypData komTemplate =
        model.getComponentTemplate(subField.getRkpkypkeyi(), new KavKeyObj(0));
    if (komTemplate == null) {
      throw new ComoException("The component template " + subField.getRkpkypkeyi() + wasNotFoundInDatabase,
          ErrorType.COMPONENT_TEMPLATE_NOT_FOUND);
    }

    // One variant key per element key, in the order of data.elementKeys, passed to
    // getTargetComponents together with the reference key and the template.
    List<KavKeyObj> kavKeys = data.elementKeys.stream().map(proKey -> new KavKeyObj(proKey.getProkavkeyi()))
        .toList();
    KomKeyObj[] targetComponents = getTargetComponents(refKomBaseKey, komTemplate, kavKeys);
    final ProKeyObj elementKey = data.elementKeys.get(0);
    // Shared by every target of this call and passed to both per-article creators.
    Map<Integer, Pair<Integer,Short>> cmpKeys = new HashMap<Integer, Pair<Integer,Short>>();
    ContextPlaceholderConverter cpc = new ContextPlaceholderConverter(model.getDataProvider());

    final boolean articleFlag =
        FlagTools.isFlag(subField.getRkpflgi(), RkpFlags.RKP_FLG_CREATECOMPSPERART.value);
    final boolean articleDistinctFlag =
        FlagTools.isFlag(subField.getRkpflgi(), RkpFlags.RKP_FLG_CREATECOMPSPERDISTINCTART.value);
    final boolean createForImages =
        FlagTools.isFlag(subField.getRkpflgi(), RkpFlags.RKP_FLG_CREATEANDALIGNFORIMAGES.value);

    for (KomKeyObj componentKey : targetComponents) {
      rOccupiedCmps.add(componentKey.getKomkeyi());
      boolean isExisting = data.isCmpKey(componentKey);
      // Skips targets that exist but may not be updated, targets that are missing but may not be
      // created, and every target of a sub-field with the create-and-align-for-images flag, whose
      // components doComponentBounds builds from the assets.
      if ((isExisting && !isUpdateExistingKom)
          || (!isExisting && !isCreateMissingKom)
          || createForImages) {
        continue;
      }
      else if (!isExisting && category.getRaktyps() == ComponentTypeEnum.TYPE_LOGO.value) {
        return;
      }

      // Read again with the target's own variant key, since the variant-0 template checked above
      // may differ from the one for this variant.
      KypData currentComponentTemplate =
          model.getComponentTemplate(subField.getRkpkypkeyi(), new KavKeyObj(componentKey.getKomkavkeyi()));
      if (currentComponentTemplate == null) {
        throw new ComoException("The component template " + subField.getRkpkypkeyi() + wasNotFoundInDatabase,
            ErrorType.COMPONENT_TEMPLATE_NOT_FOUND);
      }

      LayoutComponentDataCreator.LayoutComponentData layKomData = LayoutComponentDataCreator.create(
          model, componentKey, currentComponentTemplate, elementKey, categoryKey, getMaxCmpNumber(), data.username
      );
      if (!ElementLayoutAccessor.isCreateAndAlignForImages(subField)) {
        // applyRKP0 hands back the same object when frames are ignored, the sub-field has no frame
        // blob, or the layouts do not match. Only a different object means the frame was applied;
        // then its content and the sub-field's width and height replace the template's.
        if (layKomData.componentBlob != null && layKomData.componentBlob.getBloblob().length > 0) {
          IxLayObj layObj = model.getDataProvider().getTextTools().createLayoutObject();
          layObj.setContent(layKomData.componentBlob.getBloblob());
          IxLayObj rkpLayObj = applyRKP0(layKomData.componentData, layObj, subField);
          if (!(layObj == rkpLayObj)) {
            layKomData.componentBlob.setBloblob(rkpLayObj.getContent());
            layKomData.componentData.setKomwidi(subField.getRkpbrei());
            layKomData.componentData.setKomheii(subField.getRkphoei());
          }          
        }
      }
      // Lets deleteForeignComponents later find components whose sub-field has been removed from
      // the layout.
      layKomData.componentData.setKomrkpkeyi(subField.getRkpkeyi());

      if (layKomData != null)  {
        // Existing components keep their key and are rewritten in place; new ones go through
        // createComponent or one of the per-article creators chosen by the two article flags, the
        // per-article flag winning when both are set.
        if (isExisting) {
          LayoutComponent existingComponent = model.getComponent(componentKey);
          updateCmp(elementKey, existingComponent, layKomData);
        } else {
          if (articleFlag) {
            createComponentsForEveryArticle(elementKey, componentKey, layKomData, cmpKeys, cpc);
          } else if (articleDistinctFlag) {
            createComponentsForDistinctArticle(elementKey, componentKey, subField, layKomData, cmpKeys, cpc);
          }
          else {
            createComponent(elementKey, layKomData);
          }
        }
      }

    }
  }

  /**
   * Copies the new blob into a layout object and lets ComponentCreatorTools.updateHyperlinks
   * adjust it for the element key. The content is written back only when that call reports a
   * change, then the component is added to the model.
   */
  private void createComponent(ProKeyObj elementKey, LayoutComponentDataCreator.LayoutComponentData layKomData)
      throws ComoException {
    IxLayObj layObj =
        model.getDataProvider().getTextTools().getTextFactory().createLayoutObject();
    layObj.setContent(layKomData.componentBlob.getBloblob());
    if (ComponentCreatorTools.updateHyperlinks(
        elementKey,
        null,
        layObj,
        model.getPlaceholderDataProvider())) {
      layKomData.componentBlob.setBloblob(layObj.getContent());
    }
    addToModel(layKomData);
  }

  /**
   * Creates components for the articles getArticles finds for this target's variant; an element
   * without article assignments yields an empty set.
   */
  private void createComponentsForEveryArticle(ProKeyObj elementKey, KomKeyObj componentKey,
      LayoutComponentDataCreator.LayoutComponentData layKomData, Map<Integer, Pair<Integer, Short>> cmpKeys,
      ContextPlaceholderConverter cpc) throws ComoException {
    Set<ArtKeyObj> articles = getArticles(componentKey);
    createComponentsForArticles(elementKey, componentKey, articles, layKomData, cmpKeys, cpc);
  }

  /**
   * Same as createComponentsForEveryArticle, but the article set comes from getDistinctArticles
   * for the element key and sub-field.
   */
  private void createComponentsForDistinctArticle(ProKeyObj elementKey, KomKeyObj componentKey,
      RkpData subField, LayoutComponentDataCreator.LayoutComponentData layKomData,
      Map<Integer, Pair<Integer, Short>> cmpKeys, ContextPlaceholderConverter cpc) throws ComoException {
    Set<ArtKeyObj> articles = getDistinctArticles(elementKey, subField);
    createComponentsForArticles(elementKey, componentKey, articles, layKomData, cmpKeys, cpc);
  }

  /**
   * Loads the assignments of the first element key once per applyElementLayout run; every variant
   * shares that list.
   */
  private List<LayoutElementArticleAssignment> getArticleAssignments() {
    if (articleAssignments == null) {
      int elementKey = data.elementKeys.get(0).getProkeyi();
      articleAssignments = model.getElementArticleAssignmentsOfElement(elementKey);
    }
    return articleAssignments;
  }

  /**
   * Collects article keys with variant 0 from the assignments that isHidden does not filter out
   * under the hidden-in-layout config. A global component (variant 0) takes assignments of any
   * variant; otherwise only those of the component's own variant count. Example: for a component
   * of variant 3 and assignments with variants 3 and 5, only the variant-3 article is added; for
   * variant 0 both are.
   */
  private Set<ArtKeyObj> getArticles(KomKeyObj componentKey) {
    final Set<ArtKeyObj> articleKeys = new HashSet<ArtKeyObj>();
    List<LayoutElementArticleAssignment> assignments = getArticleAssignments();
    if (assignments.isEmpty()) {
      return articleKeys;
    }
    HiddenInLagoLayoutConfig config = model.getDataProvider().getHiddenInLagoLayoutConfig();
    for (LayoutElementArticleAssignment assignment : assignments) {
      AezKeyObj aez = assignment.getKey();
      if (!isHidden(config, new ArtKeyObj(aez.getAezartkeyi(), aez.getAezkavkeyi()))) {
        if (componentKey.getKomkavkeyi() == 0 || aez.getAezkavkeyi() == componentKey.getKomkavkeyi()) {
          articleKeys.add(new ArtKeyObj(aez.getAezartkeyi(), 0));
        }
      } 
    }
    return articleKeys;
  }

  /**
   * Rewrites an existing component from freshly created template data: the template key, lf1 for
   * text or lf3 for picture and LAO components, the width and height, then the blob and thumbnail.
   * A missing new blob or thumbnail stores an empty array rather than keeping the old bytes.
   */
  private void updateCmp(ProKeyObj elementKey, LayoutComponent rCmp,
      LayoutComponentDataCreator.LayoutComponentData rNewCmpData) throws ComoException
  {
    KomData updatedComponentRow = rCmp.createEditedKomData();

    updatedComponentRow.setKomkypkeyi(rNewCmpData.componentData.getKomkypkeyi());

    if (updatedComponentRow.getKomtyps() == ComponentTypeEnum.TYPE_TEXT.value) {
      updatedComponentRow.setKomlf1i(rNewCmpData.componentData.getKomlf1i());
    }
    if (updatedComponentRow.getKomtyps() == ComponentTypeEnum.TYPE_PICT.value
        || updatedComponentRow.getKomtyps() == ComponentTypeEnum.TYPE_LAO.value) {
      updatedComponentRow.setKomlf3i(rNewCmpData.componentData.getKomlf3i());
    }

    updatedComponentRow.setKomwidi(rNewCmpData.componentData.getKomwidi());
    updatedComponentRow.setKomheii(rNewCmpData.componentData.getKomheii());
    model.setComponentData(updatedComponentRow);

    // Hyperlinks are adjusted the same way as in createComponent before the blob replaces the
    // stored one.
    if (rNewCmpData.componentBlob != null) {
      IxLayObj layObj = model.getDataProvider().getTextTools().getTextFactory().createLayoutObject();
      layObj.setContent(rNewCmpData.componentBlob.getBloblob());
      if (ComponentCreatorTools.updateHyperlinks(
          elementKey,
          null,
          layObj,
          model.getPlaceholderDataProvider())) {
        rNewCmpData.componentBlob.setBloblob(layObj.getContent());
      }
      model.setComponentBlob(rCmp, rNewCmpData.componentBlob.getBloblob());
    } else {
      model.setComponentBlob(rCmp, new byte[0]);
    }

    if (rNewCmpData.componentThumbnail != null) {
      model.setComponentThumbnail(rCmp, rNewCmpData.componentThumbnail.getThnthnb());
    } else {
      model.setComponentThumbnail(rCmp, new byte[0]);
    }
  }

  /**
   * True only for picture components whose template, read for the component's own variant, has at
   * least one of the four align-frame flags. The bitwise AND against the combined mask is non-zero
   * as soon as any of them is set; a missing template yields false.
   */
  private boolean mustAdaptImageFrame(LayoutComponent rCmp) throws ComoException {
    boolean bMustAdapt = false;
    if (rCmp.getKomtyps() == ComponentTypeEnum.TYPE_PICT.value) {
      KypData pKyp = model.getComponentTemplate(rCmp.getKomkypkeyi() ,
          new KavKeyObj(rCmp.getKey().getKomkavkeyi()));
      if (pKyp != null) {
        int flags = pKyp.getKypflgi();
        if ((flags & (ComponentTemplateFlags.KYP_ALIGNFRAMETOP.value | ComponentTemplateFlags.KYP_ALIGNFRAMELEFT.value |
            ComponentTemplateFlags.KYP_ALIGNFRAMEBOTTOM.value | ComponentTemplateFlags.KYP_ALIGNFRAMERIGHT.value)) != 0)
        {
          bMustAdapt = true;
        }
      }
    }

    return bMustAdapt;
  }

  /**
   * Width and height pair used as a scratch value for the sizes handed to FieldArea.add.
   */
  public record Size(double width, double height) {
  }

  /**
   * Computes layout rectangles for one variant. It returns one entry per sorted component of that
   * variant, each starting with an empty rectangle, plus one entry per component created from
   * assets. Sub-fields are handled in layout order. Fill type None takes at most one matching
   * component at its own bounds. Other fill types flow matching components into a FieldArea until
   * one does not fit, and with the create-and-align-for-images flag then create picture components
   * for unused assets. rasterComponentZOrder becomes the sub-field's order plus a running offset
   * shared by all sub-fields.
   */
  private List<ElementLayoutComponent> doComponentBounds(ProKeyObj proKey, ImageComponentUpdater assetCmpUpdater,
      ElementLayoutSettings settings) throws ComoException {
    boolean restrictiveBoundaries = settings.isRestrictiveElementLayoutBoundaries();
    ElementLayoutAccessor elementLayout = this.data.layout;
    Set<Integer> aPlacedCmps = new HashSet<>();
    List<ElementLayoutComponent> components = new ArrayList<>();
    List<LayoutComponent> aCmps = getSortedComponents(proKey.getProkavkeyi());
    for (LayoutComponent cmp : aCmps) {
      // Built in the same order as aCmps, so an index from findCmpByCategory addresses both lists;
      // entries added later for new components sit past that range.
      components.add(new ElementLayoutComponent(cmp.getKey(), LayoutRect.emptyRectangle, null, true, 0));
    }
    ContextPlaceholderConverter cpc = new ContextPlaceholderConverter(model.getDataProvider());
    boolean skipForeignComponents = settings.isSkipForeignComponents();
    final Set<Integer> rkpKeys = Arrays.stream(this.data.layout.getRasterComponents()).map(RkpData::getRkpkeyi).collect(Collectors.toSet());
    RkpData[] aRkpKeys = elementLayout.getRasterComponents();
    Set<Integer> assetKeys = new HashSet<>();
    // When reuse is allowed, assetKeys and the updater are cleared for every sub-field, so an
    // asset used by an earlier sub-field can be used again; otherwise assetKeys accumulates over
    // all sub-fields of this variant.
    boolean mayReuseAlreadyPlacedAssets = this.data.layout.mayReuseAlreadyPlacedAssets();
    int rasterComponentZOrderOffset = 0;
    for (RkpData pSubField : aRkpKeys) {
      int nKypKey = pSubField.getRkpkypkeyi();
      if (this.kypOverride != null && this.kypOverride.isEnabled(pSubField)) {
        nKypKey = this.kypOverride.getKypKey(pSubField);
      }

      if (mayReuseAlreadyPlacedAssets) {
        assetKeys.clear();
        assetCmpUpdater.clear();
      }

      int nIdx = findCmpByCategory(proKey, aCmps, aPlacedCmps, pSubField, nKypKey, skipForeignComponents, rkpKeys);
      if (nIdx > -1) {
        // A defined override that is disabled for this sub-field keeps the match but marks it
        // disabled. place() then still sizes and positions it, but sets neither placed status, nor
        // document key, nor image data.
        if (this.kypOverride != null && !this.kypOverride.isEnabled(pSubField)) {
          components.get(nIdx).enabled = false;
        }
      }
      if (ElementLayoutAccessor.isFillNone(pSubField)) {
        if (nIdx > -1) {
          LayoutComponent pCmp = aCmps.get(nIdx);
          // A differing template is swapped in only for non-logo components and only when the
          // override defines a rule for this sub-field.
          if ((ComponentTypeEnum.TYPE_LOGO.value != pCmp.getKomtyps()) && nKypKey != pCmp.getKomkypkeyi() && this.kypOverride != null
              && this.kypOverride.isRuleDefined(pSubField)) {
            swapKyp(pCmp, nKypKey, cpc);
          }
          aPlacedCmps.add(pCmp.getKey().getKomkeyi());
          LayoutRect aRect = getComponentBounds(pCmp, pSubField);
          components.get(nIdx).rkpData = pSubField;
          components.get(nIdx).layoutRect = aRect;
          // Example: order 10 with offset 3 gives 13, and the next component, in this or a later
          // sub-field, starts from offset 4.
          components.get(nIdx).rasterComponentZOrder = pSubField.getRkpordi() + (rasterComponentZOrderOffset++);
        }
        continue;
      }

      // Each non-None sub-field gets its own area, whose behaviour follows the fill type, the
      // flags and the restrictive-boundaries setting; the gaps are converted from Fixed values to
      // doubles.
      FieldArea aArea = FieldArea.newInstance(RkpFillTypeEnum.getEnum(pSubField.getRkpftys()), pSubField.getRkpflgi(),
          restrictiveBoundaries);
      aArea.setGap(Fixed.fixValue2Float(pSubField.getRkphgai()), Fixed.fixValue2Float(pSubField.getRkpvgai()));

      LayoutPoint laySize = elementLayout.getLayoutSize();
      Size size = null;
      // Bounds set by apply for a raster field take precedence over the layout's own size.
      if (this.elementLayoutBounds != null) {
        size = new Size(this.elementLayoutBounds.getWidth(), this.elementLayoutBounds.getHeight());
      } else {
        size = new Size(laySize.getX(), laySize.getY());
      }
      aArea.setLayoutBounds(0.0, 0.0, size.width, size.height);

      LayoutRect rkpBounds = getAdjustedBounds(
          ElementLayoutAccessor.getBounds(pSubField), true, true);
      // With the adjust-position flag the adjusted bounds are used unchanged; otherwise each axis
      // mixes adjusted and raw bounds. Without right-left the raw x is kept and the width grows by
      // the difference, so the adjusted right edge stays: adjusted x 30 and width 100 with raw x
      // 20 give x 20 and width 110. With right-left the adjusted x is kept and the raw right
      // margin is kept: layout width 500, raw right edge 450, size width 600 and adjusted x 320
      // give width 600 - 370 = 230. Bottom-up works the same vertically.
      boolean preserveRkpPosition = FlagTools.isFlag(pSubField.getRkpflgi(), RkpFlags.RKP_FLG_LAYOUT_ADJUST_POSITION.value);
      if (!preserveRkpPosition) {
        double rX = rkpBounds.getX();
        double rY = rkpBounds.getY();
        double rHeight = rkpBounds.getHeight();
        double rWidth = rkpBounds.getWidth();

        rkpBounds = ElementLayoutAccessor.getBounds(pSubField);
        if (FlagTools.isFlag(pSubField.getRkpflgi(), RkpFlags.RKP_FLG_RIGHTLEFT.value)) {
          double oDist = laySize.getX() - (rkpBounds.getX() + rkpBounds.getWidth());
          rWidth = size.width - (rX + oDist);
        } else {
          rWidth += rX - rkpBounds.getX();
          rX = rkpBounds.getX();
        }

        if (FlagTools.isFlag(pSubField.getRkpflgi(), RkpFlags.RKP_FLG_BOTTOMUP.value)) {
          double oDist = laySize.getY() - (rkpBounds.getY() + rkpBounds.getHeight());
          rHeight = size.height - (rY + oDist);
        } else {
          rHeight += rY - rkpBounds.getY();
          rY = rkpBounds.getY();
        }
        
        rkpBounds = new LayoutRect(rX, rY, rWidth, rHeight);
      }
      aArea.setFieldBounds(rkpBounds.getX(), rkpBounds.getY(), rkpBounds.getWidth(), rkpBounds.getHeight());

      List<ElementLayoutComponent> rkpComponents = new ArrayList<ElementLayoutComponent>();
      boolean bFits = true;
      // A component that does not fit keeps its empty rectangle, which place() skips, and is not
      // added to aPlacedCmps, so a later sub-field may still match it.
      while (bFits && nIdx != -1) {
        LayoutComponent pCmp = aCmps.get(nIdx);
        if (pCmp.getKomtyps() == ComponentTypeEnum.TYPE_PICT.value
            || pCmp.getKomtyps() == ComponentTypeEnum.TYPE_LAO.value) {
          // Records the image keys already shown by picture and LAO components, so the asset
          // creation below does not add them a second time.
          assetKeys.add(pCmp.getKomlf1i());
        }
        if ((ComponentTypeEnum.TYPE_LOGO.value != pCmp.getKomtyps()) && nKypKey != pCmp.getKomkypkeyi() && this.kypOverride != null
            && this.kypOverride.isRuleDefined(pSubField)) {
          swapKyp(pCmp, nKypKey, cpc);
        }
        // Frame-aligned pictures are measured from the image's pixel size converted at its own
        // dpi; without image info, and for every other component, getComponentBounds supplies the
        // size.
        if (this.mustAdaptImageFrame(pCmp)) {
          IImageInfo imageInfo = this.model.getDataProvider().getImageInfo(
              new BldKeyObj(pCmp.getKomlf1i()));
          if (imageInfo != null) {
            size = new Size(
                UnitConverter.convertExtent(UnitConverter.ExtentUnit.POINT, UnitConverter.ExtentUnit.PIXEL(imageInfo.getDpiWidth()), imageInfo.getPixelWidth()),
                UnitConverter.convertExtent(UnitConverter.ExtentUnit.POINT, UnitConverter.ExtentUnit.PIXEL(imageInfo.getDpiHeight()), imageInfo.getPixelHeight()));
          } else {
            LayoutRect aRect = getComponentBounds(pCmp, pSubField);
            size = new Size(aRect.getWidth(), aRect.getHeight());
          }
        }
        else {
          LayoutRect aRect = getComponentBounds(pCmp, pSubField);
          size = new Size(aRect.getWidth(), aRect.getHeight());
        }          
        // FieldArea.add returns null when the size no longer fits, which ends the loop.
        LayoutRect layoutRect = aArea.add(size.width, size.height);

        bFits = layoutRect != null;
        if (bFits) {
          aPlacedCmps.add(pCmp.getKey().getKomkeyi());
          rkpComponents.add(components.get(nIdx));
          components.get(nIdx).layoutRect = layoutRect;
          components.get(nIdx).rkpData = pSubField;
          // The component's current z-order for this variant is only a sort key here; after the
          // sort the field's components are renumbered consecutively in that relative order.
          Integer zOrder = pCmp.getZOrder(proKey.getProkavkeyi());
          if (zOrder != null) {
            components.get(nIdx).rasterComponentZOrder = zOrder;
          }
          nIdx = findCmpByCategory(proKey, aCmps, aPlacedCmps, pSubField, nKypKey, skipForeignComponents, rkpKeys);
        }
      }
      rkpComponents.sort((ElementLayoutComponent o1, ElementLayoutComponent o2) -> {
        return o1.rasterComponentZOrder - o2.rasterComponentZOrder;
      });
      for (ElementLayoutComponent component : rkpComponents) {
        component.rasterComponentZOrder = pSubField.getRkpordi() + (rasterComponentZOrderOffset++);
      }
      KypData template = this.model.getComponentTemplate(
          nKypKey, new KavKeyObj(proKey.getProkavkeyi()));
      // Asset components are created only when every matched component fit, the template exists,
      // mayPopulateImages allows the template type for this sub-field, and the
      // create-and-align-for-images flag is set.
      if (bFits) {
        bFits = (template != null
            && ElementLayoutAccessor.mayPopulateImages(template.getKyptyps(), pSubField)
            && FlagTools.isFlag(pSubField.getRkpflgi(), RkpFlags.RKP_FLG_CREATEANDALIGNFORIMAGES.value));
      }
      
      if (bFits) {
        RakKeyObj categoryKey = new RakKeyObj(pSubField.getRkprakkeyi());
        RakData category = this.model.getDataProvider().getCategory(categoryKey);
        ImageQueue assets = assetCmpUpdater.getAssetsOfCategory(this, data.elementKeys.get(0), category, pSubField);

        // New components stay global (variant 0) unless the template has a non-zero kvt key, in
        // which case they belong to this variant.
        int cmpKavKey = 0;
        if (template.getKypkvtkeyi() != 0) {
          cmpKavKey = proKey.getProkavkeyi();
        }


        Iterator<BldData> iter = assets.iterator();
        // A shown picture with image key 0 makes the first queued asset be passed over without
        // being removed from the queue.
        if (assetKeys.contains(0)) {
          if (iter.hasNext()) iter.next();
        }
        List<ElementLayoutComponent> newComponents = new ArrayList<>();
        // Each turn takes the next queued asset not already shown, removes it from the queue and
        // creates a component for it. The component is sized from its initialised image blob and
        // offered to the area. The first one that does not fit is removed from the component lists
        // and the model, ending the loop; an exhausted queue ends it too.
        while (bFits) {
          BldData asset = null;
          while (iter.hasNext()) {
            asset = iter.next();
            if (assetKeys.contains(asset.getBldkeyi())) {
              asset = null;
              continue;
            }
            else {
              iter.remove();
              break;
            }
          }
          if (asset == null) break;
          KomKeyObj componentKey = new KomKeyObj(this.model.getDataProvider().createComponentKey(), cmpKavKey);
          LayoutComponentDataCreator.LayoutComponentData layKomData = LayoutComponentDataCreator.create(
              this.model, componentKey, template, proKey, categoryKey, getMaxCmpNumber(), data.username);
          if (!ElementLayoutAccessor.isCreateAndAlignForImages(pSubField)) {
            if (layKomData.componentBlob != null && layKomData.componentBlob.getBloblob().length > 0) {
              IxLayObj layObj = model.getDataProvider().getTextTools().createLayoutObject();
              layObj.setContent(layKomData.componentBlob.getBloblob());
              IxLayObj rkpLayObj = applyRKP0(layKomData.componentData, layObj, pSubField);
              if (!(layObj == rkpLayObj)) {
                layKomData.componentBlob.setBloblob(rkpLayObj.getContent());
                layKomData.componentData.setKomwidi(pSubField.getRkpbrei());
                layKomData.componentData.setKomheii(pSubField.getRkphoei());
              }          
            }
          }
          layKomData.componentData.setKomrkpkeyi(pSubField.getRkpkeyi());

          if (template.getKyptyps() == ComponentTypeEnum.TYPE_PICT.value 
              || template.getKyptyps() == ComponentTypeEnum.TYPE_LAO.value) {
            layKomData.componentData.setKomlf1i(asset.getBldkeyi());
          }
          String kombezc = asset.getBldbezc();
          // Truncates the asset name to the length KomData reports for that column; a 60-character
          // name with a limit of 40 keeps its first 40 characters.
          int limit = KomData.getKomFieldLength(9);
          if (kombezc.length() > limit) {
            kombezc = kombezc.substring(0, limit);
          }
          layKomData.componentData.setKombezc(kombezc);
          addToModel(layKomData);
          LayoutComponent pCmp = this.model.getComponent(componentKey);

          // The asset's file data gives the image info that initImageBlob uses; the blob's
          // bounding box then sets the component size before getComponentBounds applies the
          // sub-field's adjustments.
          Map<BldKeyObj, BidData> map = model.getDataProvider().getAssetFileDatas(new BldKeyObj[] { asset.createKeyObj() });
          BidData bidData = map.get(asset.createKeyObj());
          ImageInfo imageInfo = ImageInfo.fromBidData(bidData);
          IxLayObj layObj = pCmp.getBlob();
          ImageComponentBlob.initImageBlob(pCmp.createEditedKomData(), 
              layObj, imageInfo, new BldKeyObj(asset.getBldkeyi()));
          model.setComponentBlob(pCmp, layObj.getContent());
          BoundingBox box = layObj.getBoundingBox();
          size = new Size(Math.abs(box.getRight() - box.getLeft()), 
              Math.abs(box.getBottom() - box.getTop()));
          pCmp.setSize(size.width, size.height);

          LayoutRect aRect = getComponentBounds(pCmp, pSubField);          
          size = new Size(aRect.getWidth(), aRect.getHeight());

          LayoutRect layoutRect = aArea.add(size.width, size.height);
          bFits = layoutRect != null;

          if (bFits) {
            aPlacedCmps.add(pCmp.getKey().getKomkeyi());
            // New components start with their creation index as z-order: 0 for the first asset, 1
            // for the second and so on.
            ElementLayoutComponent elementLayoutComponent = new ElementLayoutComponent(pCmp.getKey(), layoutRect, pSubField, true, newComponents.size());
            newComponents.add(elementLayoutComponent);
          }
          else {
            data.cmpKeys.remove(pCmp);
            data.newCmpKeys.remove(pCmp);

            model.removeComponent(pCmp.getKey());                      
            break;
          }        
        }
        Comparator<ElementLayoutComponent> elementLayoutComponentComparator = null;
        // With the first-asset-on-top flag the list is numbered in reverse creation order.
        // Example: assets created as 0, 1, 2 under sub-field order 10 and offset 0 get 12, 11, 10,
        // so the first asset gets the highest number; without the flag they get 10, 11, 12.
        if (FlagTools.isFlag(pSubField.getRkpflgi(), RkpFlags.RKP_FLG_FIRST_ASSET_ONTOP.value)) {
          elementLayoutComponentComparator = ((ElementLayoutComponent o1, ElementLayoutComponent o2) -> {
            return o2.rasterComponentZOrder - o1.rasterComponentZOrder;
          });
        } 
        else {
          elementLayoutComponentComparator = ((ElementLayoutComponent o1, ElementLayoutComponent o2) -> {
            return o1.rasterComponentZOrder - o2.rasterComponentZOrder;
          });          
        }
        newComponents.sort(elementLayoutComponentComparator);
        for (ElementLayoutComponent newComponent : newComponents) {
          newComponent.rasterComponentZOrder = pSubField.getRkpordi() + (rasterComponentZOrderOffset++);
        }
        // Sorting again by the new numbers leaves the appended entries in ascending z-order.
        newComponents.sort((ElementLayoutComponent o1, ElementLayoutComponent o2) -> {
          return o1.rasterComponentZOrder - o2.rasterComponentZOrder;
        });
        components.addAll(newComponents);
        
        // Skips the count check below, because the area also holds the new asset components that
        // rkpComponents does not.
        continue;
      }

      // Every existing component that fit was added to both the area and rkpComponents, so
      // differing counts raise an internal error.
      if (rkpComponents.size() != aArea.size()) {
        throw new ComoException("rkpComponents.size() != aArea.size()", ErrorType.APPLY_ELELAYOUT_INTERNAL_ERROR);
      }
    }
    return components;
  }
  

  /**
   * Frames are applied this way only to non-logo components in sub-fields of fill type None; all
   * others keep their blob.
   */
  private IxLayObj applyRKP(KomData component, IxLayObj componentBlob, RkpData pSubField) throws ComoException {
    IxLayObj result = componentBlob;
    
    if ((component.getKomtyps() != ComponentTypeEnum.TYPE_LOGO.value)
        && (pSubField.getRkpftys() == RkpFillTypeEnum.None.value)) {
      result = applyRKP0(component, componentBlob, pSubField);
    }
    
    return result;
  }
  
  /**
   * Unless frames are ignored, loads the sub-field's frame blob, copies the component content into
   * a new layout object built from it, and returns that object. A missing or empty frame blob
   * returns the input at once, skipping the lf3 step below. An XTLAY_DONTMATCH cause keeps the
   * input, while any other error is rethrown.
   */
  private IxLayObj applyRKP0(KomData component, IxLayObj componentBlob, RkpData pSubField) throws ComoException {
    IxLayObj result = componentBlob;
    KavKeyObj cmpKavKey = new KavKeyObj(component.getKomkavkeyi());
    if (!this.ignoreElementLayoutFrames) {
      BloKeyObj rkpBlobKey = new BloKeyObj(pSubField.getRkpkeyi(), BlobTypeEnum.BLOB_RKPRKP.value, 0);
      BloData rkpBlobData = model.getDataProvider().getBlob(rkpBlobKey);
      
      if (rkpBlobData == null || rkpBlobData.getBloblob() == null || rkpBlobData.getBloblob().length == 0) {
        return result;
      }
      IxLayObj pNewBlob = model.getDataProvider().getTextTools().createLayoutObject();
      pNewBlob.setContent(rkpBlobData.getBloblob());
      try {
        pNewBlob.copyContent(componentBlob, true);
        result = pNewBlob;
      }
      catch (ComoException error) {
        // non-matching layouts keep the original blob
        if (!error.hasCauseOfType(ErrorType.XTLAY_DONTMATCH)) {
          throw error;
        }
      }
    }

    // Reached when frames are ignored or a frame blob exists; a picture or LAO row without lf3
    // gets the template's lf1, read for the row's variant, if that template has a non-zero type;
    // the passed row itself is changed.
    if (component.getKomtyps() == ComponentTypeEnum.TYPE_PICT.value || component.getKomtyps() == ComponentTypeEnum.TYPE_LAO.value) {
      if (component.getKomlf3i() == 0 && pSubField.getRkpkypkeyi() != 0) {
        KypData pKyp = model.getComponentTemplate(pSubField.getRkpkypkeyi(), cmpKavKey);
        if (pKyp != null && pKyp.getKyptyps() != 0) {
          component.setKomlf3i(pKyp.getKyplf1i());
        }
      }

    }
    return result;
  }

  /**
   * Read in applyRKP0 and set from the central config in the constructor.
   */
  private boolean ignoreElementLayoutFrames = false;

  /**
   * Mutable per-component result of doComponentBounds. It holds the rectangle, the sub-field the
   * component landed in, whether place() may mark it placed, and the z-order offset passed to
   * ZOrderModel.
   */
  private static class ElementLayoutComponent {
    KomKeyObj komkey;
    LayoutRect layoutRect;
    RkpData rkpData;
    boolean enabled;
    int rasterComponentZOrder;

    public ElementLayoutComponent(KomKeyObj komkey, LayoutRect layoutRect,
        RkpData rkpData, boolean enabled, int rasterComponentZOrder) {
      this.komkey = komkey;
      this.layoutRect = layoutRect;
      this.rkpData = rkpData;
      this.enabled = enabled;
      this.rasterComponentZOrder = rasterComponentZOrder;
    }
  }

  /**
   * Hands out z-orders per component. The first component of an element takes its document's
   * top-level z-order from ZOrderBuffer as base; later components of that element, and the same
   * component again, reuse the cached base. Example: base 40 with offsets 10 and 11 gives 50 and
   * 51. Each result is also added to the buffer.
   */
  private static class ZOrderModel {
    private final ZOrderBuffer zBuffer;
    private final Map<Integer, Integer> komLookUp;
    private final Map<Integer, Integer> proLookUp;

    public ZOrderModel(LayoutModel model) {
      this.zBuffer = new ZOrderBuffer(model.getDataProvider());
      this.komLookUp = new HashMap<>();
      this.proLookUp = new HashMap<>();
    }

    public int getZOrder(KomData component, int offset) throws ComoException {
      int result;
      Integer z = this.komLookUp.get(component.getKomkeyi());
      if (z == null) {
        z = this.proLookUp.get(component.getKomprokeyi());
      }
      if (z == null) {
        z = this.zBuffer.getTopLevelZOrder(component.getKomdokkeyi());
        this.proLookUp.put(component.getKomprokeyi(), z);
      }
      this.komLookUp.put(component.getKomkeyi(), z);
      result = (z.intValue() + offset);
      this.zBuffer.add(component.getKomdokkeyi(), result);
      return result;
    }

  }

  /**
   * Writes one variant's layout into the model. It resolves the element, its page, document,
   * spread and template document, throwing when any is missing. For each collected component with
   * a non-empty rectangle it sets size, sub-field, frame and image data, page and page-relative
   * position, and z-order. The element is then resized: to the layout bounds if it has the
   * use-assigned-layout flag, else to the union of the handled rectangles.
   */
  private void place(int nKavKey, boolean bSkipGlobalCmps, List<ElementLayoutComponent> components) throws ComoException {
    if (components.isEmpty()) {
      return;
    }
    ProKeyObj aProKey = new ProKeyObj(data.elementKeys.get(0).getProkeyi(), nKavKey);
    LayoutElement pEle = model.getElement(aProKey);
    if (pEle == null) {
      throw new ComoException("Element not found in place()", ErrorType.ELEMENT_NOT_FOUND);
    }

    ElementLayoutAccessor pRasterField = this.data.layout;
    double aProPagePosX = Fixed.fixValue2Float(pEle.getPropoxi());
    double aProPagePosY = Fixed.fixValue2Float(pEle.getPropoyi());
    double aLayoutAnchorX = Fixed.fixValue2Float(pRasterField.getLayoutData().getRafhofi());
    double aLayoutAnchorY = Fixed.fixValue2Float(pRasterField.getLayoutData().getRafvofi());

    List<KavKeyObj> catalogVariants = new ArrayList<KavKeyObj>();
    for (int i=0;i<data.elementKeys.size();i++) {
      catalogVariants.add(new KavKeyObj(data.elementKeys.get(i).getProkavkeyi()));
    }
    // The element page is the working start plus the element's page offset, clamped to the working
    // range; a range of 5 to 8 with offset 6 gives 11, clamped to 8.
    int elementPage = pEle.getWorkingPageFrom() + pEle.getProsnrs();
    if (elementPage < pEle.getWorkingPageFrom()) {
      elementPage = pEle.getWorkingPageFrom();
    }
    else if (elementPage > pEle.getWorkingPageTo()) {
      elementPage = pEle.getWorkingPageTo();
    }
    DokKeyObj documentKey = model.findDocument(catalogVariants, elementPage);
    if (documentKey == null) { 
      throw new ComoException("Document for page " + elementPage + " not found", ErrorType.DOC_NOT_FOUND);
    }
    LayoutDocument document = model.getDocument(documentKey);
    Spread spread = document.getSpreads().getSpreadByAbsPage(elementPage);
    if (spread == null) {
      throw new ComoException("Spread not found for page " + elementPage, ErrorType.DOC_NOT_FOUND);
    }
    // nPageCount bounds the relative page of each component below.
    int nPageCount = spread.size();
    LayoutTemplateDocument templateDocument =
        model.getTemplateDocument(document.getTemplateDocumentKey());
    if (templateDocument == null) {
      throw new ComoException("Template document not found for page " + elementPage, ErrorType.TEMPLATEDOCUMENT_NOT_FOUND);
    }
    LayoutRect aBoundRect = LayoutRect.emptyRectangle;

    // A single page width from the template document is used for every page, so the page index
    // follows from dividing x by that width.
    PageSize aPageSize = LayoutDocument.getPageSize(templateDocument);
    for (int i = 0; i < data.cmpKeys.size(); i++) {

      LayoutComponent pCmp = null;

      KomKeyObj pCmpKey = data.cmpKeys.get(i).getKey();

      // Components of another variant are left to that variant's call; global ones (variant 0) are
      // handled in each call unless bSkipGlobalCmps is set.
      if ((pCmpKey.getKomkavkeyi() != 0 && pCmpKey.getKomkavkeyi() != nKavKey)
          ) {
        continue;
      }
      
      int nIdx = -1;
      // Linear search by base key; a component without an entry is not part of this variant's
      // layout and is skipped.
      for (int j = 0; j < components.size(); j++) {
        if (components.get(j).komkey.getKomkeyi() == pCmpKey.getKomkeyi()) {
          nIdx = j;
          break;
        }
      }
      
      if (nIdx == -1) {
        continue;
      }

      LayoutRect pCmpRect = components.get(nIdx).layoutRect;

      // An empty rectangle marks a component that doComponentBounds did not fit into any
      // sub-field.
      if (pCmpRect.isEmpty()) {
        continue;
      }
      
      RkpData pSubField = components.get(nIdx).rkpData;
      if (pSubField == null) {
        throw new ComoException("Programming error in applyImpl: Placement without raster field", ErrorType.APPLY_ELELAYOUT_INTERNAL_ERROR);
      }

      if (ElementLayoutAccessor.isSkipUnplacedComponents(pSubField) && this.data.unplacedComponents.contains(pCmpKey)) {
        continue;
      }
      else if ((pCmpKey.getKomkavkeyi() == 0 && bSkipGlobalCmps)) {
        continue;
      }

      // Rectangles of every handled component, disabled ones included, are united into aBoundRect,
      // which sizes the element at the end.
      if (aBoundRect.isEmpty()) {
        aBoundRect = pCmpRect;
      }
      else {
        aBoundRect = aBoundRect.getUnion(pCmpRect);
      }

      pCmp = this.model.getComponent(pCmpKey);
      boolean enabled = components.get(nIdx).enabled;

      KomData komData = pCmp.createEditedKomData();

      BloData bloData = pCmp.createEditedBloData();
      IxLayObj layObj = model.getDataProvider().getTextTools().createLayoutObject();

      if (bloData.getBloblob() != null) {
        layObj.setContent(bloData.getBloblob());
      }

      BldKeyObj imageKey = null;
      IImageInfo imageInfo = null;
      boolean isImageCmp = false;
      if (pCmp.getKomtyps() == ComponentTypeEnum.TYPE_PICT.value && pCmp.getKomkypkeyi() != 0) {
        isImageCmp = true;
      }

      // Image info is loaded only for enabled picture components that have a template.
      if (enabled && isImageCmp) {
        imageKey = new BldKeyObj(pCmp.getKomlf1i());
        imageInfo = model.getDataProvider().getImageInfo(imageKey);
      }

      // Disabled components still get size, position and blob, but keep their placement status and
      // document key.
      if (enabled) {
        komData.setKomplas(ComponentPlacementStatusEnum.Placed.value);
        komData.setKomdokkeyi(document.getKey().getDokkeyi());
      }

      komData.setKomwidi(Fixed.float2FixValue(pCmpRect.getWidth()));
      komData.setKomheii(Fixed.float2FixValue(pCmpRect.getHeight()));
      komData.setKomrkpkeyi(pSubField.getRkpkeyi());

      // Frames are applied only for sub-fields of fill type None, see applyRKP.
      layObj = this.applyRKP(komData, layObj, pSubField);
      Fixed width = new Fixed(Fixed.float2FixValue(pCmpRect.getWidth()));
      Fixed height = new Fixed(Fixed.float2FixValue(pCmpRect.getHeight()));

      double aAlignX = 0.0;
      double aAlignY = 0.0;
      // With adjust-to-template-size the template size replaces the rectangle size, and right or
      // bottom alignment shifts the position by the spare room: a field width of 200 and a
      // template width of 150 move x right by 50. Frame fitting is reset, and picture or LAO rows
      // take lf3 from the template.
      boolean adjustToTemplateSize = FlagTools.isFlag(pSubField.getRkpflgi(), RkpFlags.RKP_FLG_ADJUST_TO_TEMPLATE_SIZE.value);
      if (adjustToTemplateSize) {
        int nKypKey = pSubField.getRkpkypkeyi();
        if (this.kypOverride != null && this.kypOverride.isEnabled(pSubField)) {
          nKypKey = this.kypOverride.getKypKey(pSubField);
        }
        KypData komTemplate = this.model.getComponentTemplate(nKypKey, new KavKeyObj(komData.getKomkavkeyi()));
        if (komTemplate == null) {
          throw new ComoException("The component template " + nKypKey + wasNotFoundInDatabase,
              ErrorType.COMPONENT_TEMPLATE_NOT_FOUND);
        }

        width = new Fixed(komTemplate.getKypwidi());
        height = new Fixed(komTemplate.getKypheii());

        if (RkpFlags.RKP_FLG_ALIGNRIGHT.isEnabled(pSubField)) {
          double fieldWidth = Fixed.fixValue2Float(pSubField.getRkpbrei());
          aAlignX = fieldWidth - Fixed.fixValue2Float(width.getFixValue());
        }
        if (RkpFlags.RKP_FLG_ALIGNBOTTOM.isEnabled(pSubField)) {
          double fieldHeight = Fixed.fixValue2Float(pSubField.getRkphoei());
          aAlignY = fieldHeight - Fixed.fixValue2Float(height.getFixValue());
        }
        layObj.setDefaultFrameFittingOptions();
        if (komData.getKomtyps() == ComponentTypeEnum.TYPE_PICT.value
            || komData.getKomtyps() == ComponentTypeEnum.TYPE_LAO.value) {
          komData.setKomlf3i(komTemplate.getKyplf1i());
        }
      }

      layObj.setSize(width, height);
      // Image blobs are initialised for new components, when the sub-field copies text on create,
      // or when the size came from the template; refreshing below applies to new components and to
      // sub-fields with the update flag.
      if (enabled
          && isImageCmp
          && (data.isNewCmpKey(pCmpKey) || ElementLayoutAccessor.isCopyTextCreate(pSubField)
              || adjustToTemplateSize)
          ) {
        ImageComponentBlob.initImageBlob(layObj, imageKey, imageInfo, 
            Fixed.fixValue2Float(width.getFixValue()), Fixed.fixValue2Float(height.getFixValue()),
            Pict2BoxEnum.getEnum(pCmp.getKomlf3i()));
      }

      if (enabled && isImageCmp && (data.isNewCmpKey(pCmpKey) || ElementLayoutAccessor.isUpdateCmp(pSubField))) {
        ImageComponentBlob.refreshImageBlob(komData, layObj, imageInfo);
      }

      double aCmpPosX = pCmpRect.getX();
      double aCmpPosY = pCmpRect.getY();

      aCmpPosX += aAlignX;
      aCmpPosY += aAlignY;

      // Positions become relative to the layout's anchor offset before the element's page position
      // is added.
      aCmpPosX -= aLayoutAnchorX;
      aCmpPosY -= aLayoutAnchorY;

      // The page within the spread comes from x plus the element's page position, truncated
      // toward zero and clamped to the spread's pages. Example: page width 500, element x 100,
      // component x 700 give page 1, and x becomes 700 + 100 - 500 = 300.
      int nRelPage;
      if (aCmpPosX >= 0.0) {
        nRelPage = (int) ((aCmpPosX + aProPagePosX) / aPageSize.getWidth());
      } else {
        // For negative x the page comes from the negated element position alone, which for a
        // non-negative element x truncates to 0 or less and is then clamped to 0.
        nRelPage = (int) ((0.0 - aProPagePosX) / aPageSize.getWidth());
      }
      if (nRelPage < 0) {
        nRelPage = 0;
      }
      if (nRelPage >= nPageCount) {
        nRelPage = nPageCount - 1;
      }

      aCmpPosX += aProPagePosX;
      aCmpPosY += aProPagePosY;
      // x becomes relative to the left edge of the chosen page within the spread.
      aCmpPosX -= (nRelPage * aPageSize.getWidth());

      // The stored page offset is the element's offset plus the relative page; offset 2 and
      // relative page 1 give 3.
      int nCmpAbsPage = pEle.getWorkingPageFrom() + pEle.getProsnrs() + nRelPage;
      komData.setKomsnrs((short) (nCmpAbsPage - pEle.getWorkingPageFrom()));
      komData.setKompoxi(Fixed.float2FixValue(aCmpPosX));
      komData.setKompoyi(Fixed.float2FixValue(aCmpPosY));
      // Only variant-specific components take the sub-field's order value.
      if (pCmp.getKey().getKomkavkeyi() != 0)
      {
        komData.setKomordi(pSubField.getRkpordi());
      }

      this.model.setComponentData(komData);
      this.model.setComponentBlob(pCmp, layObj.getContent());

      int rasterComponentZOrder = components.get(nIdx).rasterComponentZOrder;

      // A global component gets the same z-order in every element variant of this run.
      int nZOrder = zModel.getZOrder(komData, rasterComponentZOrder);
      if (pCmp.getKey().getKomkavkeyi() != 0) {
        this.model.setComponentZOrder(pCmp, pCmp.getKey().getKomkavkeyi(), nZOrder);
      } else {
        for (ProKeyObj elementKey : data.elementKeys) {
          this.model.setComponentZOrder(pCmp, elementKey.getProkavkeyi(), nZOrder);
        }
      }
    }
    // The assigned layout bounds are applied once, and the flag is then removed from the element.
    if (FlagTools.isFlag(pEle.getProflgi(), ProFlags.PRO_FLG_USE_ASSIGNED_ELEMENT_LAYOUT.value)) {
      this.model.setElementSize(pEle, this.elementLayoutBounds.getWidth(), this.elementLayoutBounds.getHeight());
      
      pEle.setProflgi(FlagTools.removeFlag(pEle.getProflgi(), ProFlags.PRO_FLG_USE_ASSIGNED_ELEMENT_LAYOUT.value));

    }
    else if (!aBoundRect.isEmpty()) {
      this.model.setElementSize(pEle, aBoundRect.getWidth(), aBoundRect.getHeight());
    }
  }

  /**
   * Entry point without raster-field handling; doComponentBounds uses whatever elementLayoutBounds
   * currently holds.
   */
  public void apply(List<ProKeyObj> elementKeys, ElementLayoutSettings settings, String username) throws ComoException {
    apply0(elementKeys, settings, username);
  }

  /**
   * Static helper that runs LogoGenerator over each element's logo variant names and returns the
   * generator's result.
   */
  public static boolean generateLogos(LayoutModel model, ElementLayoutLogoComponentSupplier supplier,
      ListMap<ProKeyObj, LogoName> elementLogoVariantNames, CltKeyObj cltKey, boolean makeComponentNameUnique) throws ComoException {
    LogoGenerator generator = new LogoGenerator(supplier, model.getDataProvider());
    boolean result = generator.generateLogos(elementLogoVariantNames, cltKey, makeComponentNameUnique);

    return result;
  }
  
  /**
   * Reports whether the placement rules applier's data has asset-type rule assignments for these
   * keys; without an applier the answer is false.
   */
  boolean hasAssetPlacementRules(List<ProKeyObj> elementKeys) throws ComoException {
    PlacementRulesApplier applier = this.model.getPlacementRulesApplier();
    if (applier != null) {
      return applier.getData().hasPlacementRuleAssignments(elementKeys, RozMasterTypeEnum.ASSET);
    }
    else {
      return false;
    }
  }

  /**
   * Logos are generated only when missing components are to be added and the key list is not
   * empty. After the layout, image assignments run only when no asset placement rules exist.
   * Placement rules then run per element key with the same ImageComponentUpdater, and reorder
   * comes last.
   */
  private void apply0(List<ProKeyObj> elementKeys, ElementLayoutSettings settings, String userName) throws ComoException {
    if (settings.isAddMissingComponents() && !elementKeys.isEmpty()) {
      CltKeyObj cltKey = this.model.getDataProvider().getElementCluster(elementKeys.get(0));
      ElementLayoutLogoComponentSupplier supplier = getSupplier(elementKeys, settings,
          userName);
      ListMap<ProKeyObj, LogoName> elementLogoVariantNames =
          getElementLogoVariantNames(elementKeys, settings, userName);
      generateLogos(this.model, supplier, elementLogoVariantNames, cltKey, false);
    }

    ImageComponentUpdater assetCmpUpdater = new ImageComponentUpdater(this.model);
    applyElementLayout(elementKeys, userName, settings, assetCmpUpdater);

    PlacementRulesApplier applier = this.model.getPlacementRulesApplier();

    if (!hasAssetPlacementRules(elementKeys) && settings.isApplyImageAssignments()) {
      assetCmpUpdater.update(this, false, false);
    }

    if (applier != null) {
      PlacementRulesApplier.PlacementRulesSettings rulesSettings = new PlacementRulesApplier.PlacementRulesSettings(userName, settings);
      for (ProKeyObj proKey : elementKeys) {
        applier.applyPlacementRules(proKey, this, rulesSettings, false, true, false, false, assetCmpUpdater);
      }
    }
    reorder(elementKeys, userName);
  }

  /**
   * Numbers components 1, 2, 3 and on in getSortedComponents order, keyed by base key so every
   * variant copy of one component shares a number: keys 7, 7, 9 give 1, 1, 2. Nothing happens when
   * collectComponents returns false.
   */
  private void reorder(List<ProKeyObj> elementKeys, String username) throws ComoException {
    if (collectComponents(elementKeys, username, true)) {
      Map<Integer, Short> lookUp = new HashMap<Integer, Short>();
      List<LayoutComponent> components = getSortedComponents(0);
      for (LayoutComponent component : components) {
        Integer nKomKey = component.getKey().getKomkeyi();
        Short sortOrder = lookUp.get(nKomKey);
        if (sortOrder == null) {
          sortOrder = (short) (lookUp.size() + 1);
          lookUp.put(nKomKey, sortOrder);
        }
        component.setSortOrder(sortOrder);
      }
    }
  }
  
  /**
   * Deletes components tied to a sub-field that no longer exists in the layout; components with
   * sub-field key 0 are kept. The component lists are collected again afterwards, so later steps
   * do not see the deleted ones.
   */
  private void deleteForeignComponents(List<ProKeyObj> elementKeys, String username) throws ComoException {
    final Set<Integer> rkpKeys = Arrays.stream(this.data.layout.getRasterComponents()).map(RkpData::getRkpkeyi).collect(Collectors.toSet());
    Set<KomKeyObj> depricatedKomKeys = collectComponentKeys(
        comp -> comp.getKomrkpkeyi() != 0 && !rkpKeys.contains(comp.getKomrkpkeyi()));
    if (!depricatedKomKeys.isEmpty()) {
      this.model.deleteAndRemoveComponents(new ArrayList<>(depricatedKomKeys));
      collectComponents(elementKeys, username, true);
    }
  }
  
  /**
   * Returns when collectComponents returns false. Otherwise it unplaces the elements, resets the
   * article cache, and optionally deletes foreign components and adds missing ones. Then, for each
   * variant, it fetches the template override, computes bounds and places. aRkpKeys and aCmps are
   * indexed like data.cmpKeys and pass each component's sub-field to FTBoxesLayoutApplier.
   */
  private void applyElementLayout(List<ProKeyObj> elementKeys, String username, ElementLayoutSettings settings,
      ImageComponentUpdater assetCmpUpdater) throws ComoException {
    boolean addMissingComponents = settings.isAddMissingComponents();

    if (!collectComponents(elementKeys, username)) {
      return;
    }

    ElementUnplacement unplacement = new ElementUnplacement(model);
    unplacement.unplace(elementKeys, false, true);

    articleAssignments = null;

    if (settings.isDeleteForeignComponents()) {
      deleteForeignComponents(elementKeys, username);
    }
    if (addMissingComponents) {
      for (ProKeyObj proKey : elementKeys) {
        addMissingComponents(proKey, settings);
      }
    }
    List<RkpData> aRkpKeys = new ArrayList<RkpData>();
    List<LayoutComponent> aCmps = new ArrayList<LayoutComponent>();
    // Iterates data.elementKeys as filled by collectComponents, not the argument list.
    for (int i = 0; i < this.data.elementKeys.size(); i++) {
      ProKeyObj proKey = this.data.elementKeys.get(i);
      PlacementRulesApplier applier = this.model.getPlacementRulesApplier();
      if (applier != null) {
        this.kypOverride = applier.getKypOverride(proKey, this);
      }
      List<ElementLayoutComponent> components = doComponentBounds(proKey, assetCmpUpdater, settings);
      for (int j = 0; j < components.size(); j++) {
        int nPos = this.data.findCmpKey(components.get(j).komkey);
        if (nPos == -1) {
          throw new ComoException("Programming error in apply: Component not found", ErrorType.APPLY_ELELAYOUT_INTERNAL_ERROR);
        }
        // Both lists are padded with null up to the component's position; positions that no
        // variant reached stay null.
        while (nPos >= aRkpKeys.size()) {
          aRkpKeys.add(null);
        }
        aRkpKeys.set(nPos, components.get(j).rkpData);
        while (nPos >= aCmps.size()) {
          aCmps.add(null);
        }
        aCmps.set(nPos, data.cmpKeys.get(nPos));
      }
      boolean skipGlobalCmps = false;
      this.place(proKey.getProkavkeyi(), skipGlobalCmps, components);
    }

    FTBoxesLayoutApplier ftBoxLayoutApplier = new FTBoxesLayoutApplier(model);
    ftBoxLayoutApplier.apply(elementKeys, aCmps, aRkpKeys, username, addMissingComponents);
  }

  /**
   * With honorRasterFieldSize, elements in a raster field are grouped by element, page layout and
   * target bounds. Each group is moved into its bounds and laid out with them as
   * elementLayoutBounds. The remaining elements, or every element when the flag is off, are laid
   * out together with bounds from the first one's assigned layout.
   */
  public void apply(List<ProKeyObj> elementKeys, ElementLayoutSettings settings, String username, boolean honorRasterFieldSize) throws ComoException {
    final ILayoutModelDataProvider dataProvider = this.model.getDataProvider();
    ListMap<ElementLayoutContextKey, ProKeyObj> groups = new ListMap<ElementLayoutContextKey, ProKeyObj>();
    Map<ElementLayoutContextKey, Integer> pageIndexes = new HashMap<ElementLayoutContextKey, Integer>();
    List<ProKeyObj> noRasterFieldKeys = elementKeys;

    if (honorRasterFieldSize) {
      noRasterFieldKeys = new ArrayList<ProKeyObj>();

      for (ProKeyObj elementKey : elementKeys) {
        MRasterField rasterField = getRasterField(this.model, elementKey);
        if (rasterField == null) {
          noRasterFieldKeys.add(elementKey);
          continue;
        }

        final LayoutElement layoutElement = this.model.getElement(elementKey);

        double width = rasterField.getWidth();
        double height = rasterField.getHeight();

        // A non-custom raster field takes its size from its own element layout; a custom one
        // resizes the element only when the element's layout differs from the field's.
        if (!rasterField.isCustom()) {
          RafKeyObj targetLayout = new RafKeyObj(rasterField.getEleLayoutKey());
          ElementLayoutAccessor eleLayout = dataProvider.getElementLayout(targetLayout);
          LayoutPoint size = eleLayout.getLayoutSize();

          width = size.getX();
          height = size.getY();
        } else if (layoutElement.getProrafkeyi() != rasterField.getEleLayoutKey()) {
          layoutElement.setSize(rasterField.getWidth(), rasterField.getHeight());
        }

        RasKeyObj targetPageLayout = new RasKeyObj(rasterField.getPageLayoutKey());
        LayoutRect targetBounds = new LayoutRect(rasterField.getX(), rasterField.getY(), width, height);
        ElementLayoutContextKey key = new ElementLayoutContextKey(layoutElement, targetPageLayout, targetBounds);

        groups.add(key, elementKey);

        // The page offset of the last element added under a key is the one used when placing that
        // group.
        Integer pageOffset = rasterField.getPageOffset();
        pageIndexes.put(key, pageOffset);
      }
    }

    for (ElementLayoutContextKey key : groups.keySet()) {
      LayoutRect bounds = key.getBounds();
      // shortValue narrows the stored page offset for placeElement.
      short pageIndex = pageIndexes.get(key).shortValue();

      for (ProKeyObj elementKey : groups.get(key)) {
        LayoutElement element = this.model.getElement(elementKey);
        this.model.placeElement(element, ElementPlacementStatusEnum.Placed, pageIndex, bounds.getX(),
            bounds.getY(), bounds.getWidth(), bounds.getHeight());
      }

      // Set before apply0 so that doComponentBounds and place use the raster field bounds.
      setElementLayoutBounds(bounds);
      apply0(groups.get(key), settings, username);
    }

    if (!noRasterFieldKeys.isEmpty()) {
      LayoutRect layoutBounds = null;
      LayoutElement element = this.model.getElement(noRasterFieldKeys.get(0));
      // Without an assigned layout on the first element the bounds stay null, and
      // doComponentBounds falls back to the layout size; the first element's position and layout
      // size serve every element in this list.
      if (element.getProrafkeyi() != 0) {
        RafKeyObj layoutKey = new RafKeyObj(element.getProrafkeyi());
        ElementLayoutAccessor layout = dataProvider.getElementLayout(layoutKey);

        LayoutPoint layoutSize = layout.getSize();
        layoutBounds = new LayoutRect(
            element.getX(), element.getY(), layoutSize.getX(), layoutSize.getY());
      }
      setElementLayoutBounds(layoutBounds);
      apply0(noRasterFieldKeys, settings, username);
    }
  }

  /**
   * Finds the raster field an element sits in. Elements without a raster field number give null,
   * as do elements whose working pages span documents with different base keys. Otherwise the
   * preferred page range around the element's first page is searched, and the first raster field
   * with the element's number is returned.
   */
  public static MRasterField getRasterField(LayoutModel model, ProKeyObj elementKey) {
    MRasterField result = null;
    LayoutElement element =  model.getElement(elementKey);
    if (element != null && element.getProrfns() != 0) {
      List<LayoutDocument> documents = model.getDocuments(
          new KatKeyObj(element.getCatalogKey()), 
          element.getWorkingPageFrom(), element.getWorkingPageTo());
      int nDocBaseKey = 0;
      for (LayoutDocument document : documents) {
        if (nDocBaseKey == 0) {
          nDocBaseKey = document.getKey().getDokkeyi();
        }
        else if (nDocBaseKey != document.getKey().getDokkeyi()) {
          nDocBaseKey = 0;
          break;
        }
      }
      LayoutDocument document = null;
      if (nDocBaseKey != 0) {
        document = model.getDocument(new DokKeyObj(nDocBaseKey, elementKey.getProkavkeyi()));
      }
      if (document != null) {
        MDocument mDocument = model.getPageLayoutModel(document);
        // Page index of the element's first working page relative to the document's working start.
        int rasterPageIndex = element.getWorkingPageFrom() - document.getWorkingPageFrom();
        PageRange pr = mDocument.getPreferedPageRange(rasterPageIndex);
        for (int i=pr.getFirstPage(), n=pr.getLastPage();i<=n;i++) {
          for (MRasterField rasterField : mDocument.getRasterFields(i)) {
            if (rasterField.getRasterFieldNumber() == element.getProrfns()) {
              result = rasterField;
              break;
            }
          }
          if (result != null) {
            break;
          }
        }
      }
    }
    return result;
  }
}
