/*
 * Removes a raster field adjustment from a document and from each affected variant of it, and
 * records enough state to undo the change. execute builds the description, then runs
 * executeForVariant once per affected variant, each time rebuilding the document and adjustment
 * keys with that variant's key. Per variant the adjustment is copied, and the copy is then either
 * dropped silently, marked as removed, reset from its raster field placement, or removed outright.
 * The copy, any pre-reset copy and any element raster field numbers that were changed go into the
 * backup map. undo replays that map, and both paths evict the token and script caches for the
 * adjustment afterwards.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutAccessor;
import com.drasalor.lago.lfc.layout.model.ILayoutModelDataProvider;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutModelEvent;
import com.drasalor.lago.lfc.layout.pagelayout.PageLayoutAccessor;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.RasterFieldAdjustmentsHandler;
import com.drasalor.lago.lfc.layout.pagelayout.model.MElement;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.prelayout.LayoutRightsChecker;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.enums.RfaFlags;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.RightsResId;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/** Command to remove adjustments for a {@link PrelayoutRasterField}
 *
 */
public class RemoveRasterFieldAdjustmentCommand extends AbstractLayoutCommand {
  /**
   * Adjustment passed to the first constructor; it is null with the second constructor, in which
   * case execute looks the adjustment up by rfaKey and mayPerform skips its rights check.
   */
  private final MRasterField rasterField;
  /**
   * When true the adjustment stays in the document, marked as removed, instead of being deleted;
   * undo also reads this flag to decide how to restore.
   */
  private final boolean setDeleteFlagOnly;
  /**
   * Used only when setDeleteFlagOnly is false, to choose between resetting the adjustment from its
   * raster field placement and removing it.
   */
  private final boolean restoreRfaFromRfp;
  /**
   * Built in execute from the raster field number and the page offset; it is null until execute
   * runs.
   */
  private String description;
  /**
   * Maps each per-variant document key to the state that undo needs; filled by executeForVariant
   * and read by undo.
   */
  private final Map<DokKeyObj, BackupRasterfield> backup;
  private final RfaKeyObj rfaKey;
  private final DokKeyObj dokKey;
  /**
   * Page index relative to the document's working start page; it is used in the description and to
   * find the page whose variant key is used for cache eviction.
   */
  private short pageOffset;

  /** Constructor to remove adjustment of selected raster field
   *
   */
  public RemoveRasterFieldAdjustmentCommand(PrelayoutRasterField prRasterField, boolean setDeleteFlagOnly, List<KavKeyObj> affectedVariants,
          boolean restoreRfaFromRfp) {
    // The keys and the page offset come from the selected field; the offset is the page sequence
    // number of the field's parent page key.
    super(affectedVariants);
    this.rasterField = prRasterField.getRasterField();
    this.rfaKey = prRasterField.getKey();
    this.setDeleteFlagOnly = setDeleteFlagOnly;
    this.restoreRfaFromRfp = restoreRfaFromRfp;
    this.dokKey = prRasterField.getDocumentKey();
    this.pageOffset = prRasterField.getParent().getKey().getDpgsnrs();
    backup = new HashMap<>();
  }

  /** Constructor to remove adjustment of selected raster field, for cases where only the doc key and rfa key necessary
   *
   * @param dokKey doc key to remove adjustment for
   * @param rfaKey rfa key to remove adjustment for
   * @param pageOffset where in the page frame the raster field adjustment is located
   * @param isDeleteFlagOnly if adjustment flag should be set only
   * @param variants list of variants affected
   * @param restoreRfaFromRfp if the adjustment should be restored from the rfp
   */
  public RemoveRasterFieldAdjustmentCommand(DokKeyObj dokKey, RfaKeyObj rfaKey, short pageOffset, boolean isDeleteFlagOnly,
          List<KavKeyObj> variants, boolean restoreRfaFromRfp) {
    super(variants);
    this.rfaKey = rfaKey;
    this.dokKey = dokKey;
    this.rasterField = null;
    this.setDeleteFlagOnly = isDeleteFlagOnly;
    this.restoreRfaFromRfp = restoreRfaFromRfp;
    this.pageOffset = pageOffset;
    backup = new HashMap<>();
  }

  @Override
  public ExecutionResult execute(PrelayoutModel prelayoutModel) throws ComoException {
    ResourceMgr res = prelayoutModel.getResourceMgr();
    LayoutModel layoutModel = prelayoutModel.getLayoutModel();

    // Checked against the key as given, before the per-variant loop, so a missing base document is
    // reported as an error while missing variant documents are skipped silently.
    if (layoutModel.getDocument(this.dokKey) == null) {
      String msg = res.getText(PreLayoutViewResId.ErrorDocumentMissing);
      return ExecutionResult.getError(msg);
    }
    // rfaNumber is null when no adjustment is found; it is only used in the description text.
    MRasterField rfa = rasterField != null ? rasterField : layoutModel.getDocument(this.dokKey).getRasterFieldAdjustment(this.rfaKey);
    Short rfaNumber = rfa != null ? rfa.getRasterFieldNumber() : null;
    String msgPattern = res.getText(PreLayoutViewResId.CommandRemoveRasterFieldAdjustmentDescription);
    description = CMResourceFormat.bind(msgPattern, new Object[]{rfaNumber, pageOffset});

    // Shared by all variant runs so that documents already handled through equivalences in
    // resetAdjustment are not processed a second time.
    Set<DokKeyObj> affectedDocumentKeys = new HashSet<>();
    for (KavKeyObj variantKey : this.getAffectedVariants()) {
      // Example: a base key with dokkeyi 7 and variants 1 and 2 gives the document keys (7,1) and
      // (7,2).
      DokKeyObj docKey = new DokKeyObj(this.dokKey.getDokkeyi(), variantKey.getKavkeyi());
      executeForVariant(prelayoutModel, docKey, affectedDocumentKeys);
    }

    return ExecutionResult.getNone();
  }

  private void executeForVariant(PrelayoutModel prelayoutModel, DokKeyObj docKey, Set<DokKeyObj> affectedDocumentKeys) throws ComoException {
    if (affectedDocumentKeys.contains(docKey))
      return;

    LayoutModel model = prelayoutModel.getLayoutModel();
    LayoutDocument document = model.getDocument(docKey);
    if (document == null)
      return;

    // The adjustment key is rebuilt with this variant's key so each variant document finds its own
    // adjustment; variants without one are skipped and get no backup entry.
    RfaKeyObj rfaKey = new RfaKeyObj(this.rfaKey.getRfakeyi(), docKey.getDokkavkeyi());
    MRasterField raf = document.getRasterFieldAdjustment(rfaKey);
    if (raf == null)
      return;

    // All changes are made on a copy. In the flag and reset paths this same copy object is what
    // the document holds afterwards, and it is also what undo puts back.
    MRasterField clone = MRasterField.createCopy(raf);
    MRasterField modifiedRaf = null;
    // Stays empty unless the reset path changes element raster field numbers.
    Map<ProKeyObj, Short> oldNoPerVariant = Map.of();

    // Silent deletion takes precedence over both setDeleteFlagOnly and restoreRfaFromRfp.
    if (this.shouldSilentlyDeleteAdjustment(model.getDataProvider(), clone)) {
      document.removeRasterFieldAdjustment(clone);
    } else if (this.setDeleteFlagOnly) {
      // Only set raster field as deleted (follow-up actions may still use data of deleted raster fields)
      clone.setRemovedField(true);
      // Always make it custom in order to never silently delete it
      clone.setCustom(true);
      document.setRasterFieldAdjustment(clone);
    } else {
      if (this.restoreRfaFromRfp) {
        // Keep the unmodified adjustment for undo
        modifiedRaf = MRasterField.createCopy(clone);
        oldNoPerVariant = this.resetAdjustment(prelayoutModel, document, clone, affectedDocumentKeys);
      } else {
        document.removeRasterFieldAdjustment(clone);
      }
    }
    // Passes false as originalField, so undo of a flag-only removal clears the removed flag on
    // this copy and sets it back rather than deleting it.
    backup.put(docKey, new BackupRasterfield(clone, modifiedRaf, false, oldNoPerVariant));

    // Runs for each variant that reached this point, whichever branch was taken.
    evictRasterFieldCaches(prelayoutModel, document, clone);
  }

  /**
   * Checks whether an adjustment should be deleted from the model without leaving a marker for deletion.<br>
   * This only applies for custom adjustments whose unique id is a generated temporary base key, and only
   * if the page layout is missing or has no raster field with the adjustment's raster field number.
   *
   * @param lmdp data provider used to look up the page layout
   * @param adjustment adjustment for removal candidate
   * @return <code>true</code> if the raster field should disappear without leaving a deletion marker
   */
  private boolean shouldSilentlyDeleteAdjustment(ILayoutModelDataProvider lmdp, MRasterField adjustment) throws ComoException {
    // Example: a temporary custom adjustment for raster field number 4, on a layout whose
    // placements are numbered 1 to 3, is deleted silently; if the layout has a number 4, the
    // normal removal paths apply.
    if (adjustment.isCustom() && RasterFieldAdjustmentsHandler.isGeneratedAdjustmentTempBaseKey(adjustment.getUniqueID())) {
      PageLayoutAccessor layout = lmdp.getPageLayout(new RasKeyObj(adjustment.getPageLayoutKey()));
      return layout == null || Arrays.stream(layout.getRasterFields()).noneMatch(rfp -> rfp.getRfprfns() == adjustment.getRasterFieldNumber());
    }
    return false;
  }

  /**
   * Resets the copy from the placement found by its raster field key, then marks this document and
   * all its equivalences as handled so their own variant runs are skipped. Without a placement the
   * adjustment is removed from the document instead. In both cases the copy is then flagged as
   * added and written into the document. The returned map holds the element numbers changed by
   * restoreRasterField and is empty when none were changed.
   */
  private Map<ProKeyObj, Short> resetAdjustment(PrelayoutModel prelayoutModel, LayoutDocument document, MRasterField rasterField,
          Set<DokKeyObj> affectedDocumentKeys) throws ComoException {
    LayoutModel model = prelayoutModel.getLayoutModel();
    RfpData rfp = model.getRasterFieldPlacement(rasterField.getRasterFieldKey());
    Map<ProKeyObj, Short> oldNoPerVariant = Map.of();
    if (rfp != null) {
      oldNoPerVariant = this.restoreRasterField(prelayoutModel, document, rasterField, rfp);
      affectedDocumentKeys.add(document.getKey());
      document.getEquivalences().stream().map(LayoutDocument::getKey).forEach(affectedDocumentKeys::add);
    } else {
      document.removeRasterFieldAdjustment(rasterField);
    }
    rasterField.setAddedField(true);
    document.setRasterFieldAdjustment(rasterField);
    return oldNoPerVariant;
  }

  /**
   * Example: with a working start page of 4 and a page offset of 2, page 6 is read; the cache key
   * pairs the adjustment's unique ID with that page's variant key.
   */
  private void evictRasterFieldCaches(PrelayoutModel plModel, LayoutDocument document, MRasterField rasterField) {
    int id = rasterField.getUniqueID();
    DpgData page = document.getPageData(document.getWorkingPageFrom() + this.pageOffset);
    RfaKeyObj key = new RfaKeyObj(id, page.getDpgkavkeyi());
    this.evictTokenAndScriptCacheForRasterfield(plModel, key);
  }

  /**
   * The referenced dataset and element layout are loaded only when the placement's key fields are
   * non-zero; otherwise null is passed to reset.
   */
  private Map<ProKeyObj, Short> restoreRasterField(PrelayoutModel prelayoutModel, LayoutDocument document, MRasterField rasterField, RfpData rfp)
          throws ComoException {
    LayoutModel model = prelayoutModel.getLayoutModel();
    DepData depData = null;
    ElementLayoutAccessor raf = null;
    if (rfp.getRfpdepkeyi() != 0)
      depData = prelayoutModel.getDataProvider().load(new DepKeyObj(rfp.getRfpdepkeyi()));
    if (rfp.getRfprafkeyi() != 0)
      raf = model.getDataProvider().getElementLayout(new RafKeyObj(rfp.getRfprafkeyi()));
    // Store the old raster field number for all select elements, so that the changes made here can be undone
    boolean rfaAndRfpAreEqual = rasterField.getRasterFieldNumber() == rfp.getRfprfns(); 
    Map<ProKeyObj, Short> oldNoPerVariant = rfaAndRfpAreEqual ? Map.of() : this.getAssignedElementNumbers(model, document, rasterField);
    rasterField.reset(rfp, depData, raf);
    
    for (ProKeyObj elementKey : oldNoPerVariant.keySet()) {
      this.setElementRasterFieldNumber(model, elementKey, rasterField.getRasterFieldNumber());
    }
    return oldNoPerVariant;
  }

  /**
   * Gathers numbers from the document first and then from its equivalences; because putIfAbsent is
   * used, the first value seen for an element key is the one kept.
   */
  private Map<ProKeyObj, Short> getAssignedElementNumbers(LayoutModel model, LayoutDocument document, MRasterField clone) {
    Map<ProKeyObj, Short> oldNoPerVariant = new HashMap<>();
    this.collectAssignedElementNumbers(model, document, clone, oldNoPerVariant);
    for (LayoutDocument doc : document.getEquivalences()) {
      this.collectAssignedElementNumbers(model, doc, clone, oldNoPerVariant);
    }
    return oldNoPerVariant;
  }

  private void collectAssignedElementNumbers(LayoutModel model, LayoutDocument document, MRasterField clone, Map<ProKeyObj, Short> oldNoPerVariant) {
    // A null element list means nothing is assigned; elements that no longer resolve in the model
    // are left out.
    List<MElement> elements = model.getRasterFieldAssignments(document).getElements(clone.getPageOffset(), clone);
    if (elements == null)
      return;

    elements.stream().map(MElement::getElementKey).map(model::getElement).filter(Objects::nonNull)
            .forEach(e -> oldNoPerVariant.putIfAbsent(e.getKey(), e.getProrfns()));
  }

  /**
   * Keys that no longer resolve to an element are ignored.
   */
  private void setElementRasterFieldNumber(LayoutModel model, ProKeyObj elementKey, short rasterFieldNo) {
    LayoutElement element = model.getElement(elementKey);
    if (element != null) {
      element.setProrfns(rasterFieldNo);
    }
  }

  @Override
  public String getDescription(PrelayoutModel plModel) {
    return description;
  }

  @Override
  public void undo(PrelayoutModel plModel) throws ComoException {
    // Iteration order follows the HashMap and is not defined; each entry restores one variant
    // document on its own.
    for (Map.Entry<DokKeyObj, BackupRasterfield> backupEntry : backup.entrySet()) {
      this.restoreBackup(plModel, backupEntry.getKey(), backupEntry.getValue());
    }
  }

  private void restoreBackup(PrelayoutModel prelayoutModel, DokKeyObj docKey, BackupRasterfield backupRaf) {
    LayoutModel model = prelayoutModel.getLayoutModel();
    LayoutDocument document = model.getDocument(docKey);
    MRasterField clone = backupRaf.adjustment;
    // Variant documents that are no longer in the model are skipped.
    if (clone == null || document == null) {
      return;
    }

    if (this.setDeleteFlagOnly && backupRaf.originalField) {
      document.removeRasterFieldAdjustment(clone);
    } else {
      // Restore old delete-field flag value of original raster field adjustment
      if (this.setDeleteFlagOnly)
        clone.setFlags(FlagTools.removeFlag(clone.getFlags(), RfaFlags.REMOVED_FIELD.value));
      // For a reset adjustment the pre-reset copy is put back; otherwise the copy that was removed
      // or flagged in execute is set again, which also re-adds adjustments that were deleted.
      document.setRasterFieldAdjustment(backupRaf.originalAdjustment != null ? backupRaf.originalAdjustment : clone);
    }

    // Restores element numbers changed by a reset; the map is empty for the other paths.
    backupRaf.originalElementNumbers.forEach((key, no) -> setElementRasterFieldNumber(model, key, no));

    evictRasterFieldCaches(prelayoutModel, document, clone);
  }

  @Override
  public void modelStateUpdated(LayoutModelEvent lme) {
  }

  @Override
  public CommandPermissionResult mayPerform(PrelayoutModel plModel) {
    boolean mayPerform = true;
    // The check runs only for the first constructor's field, and only when that field is not
    // already marked removed; otherwise permission is granted without a rights check. If the
    // adjustment is no longer in the document, the result is denied with the rights message.
    if (rasterField != null && !rasterField.isRemovedField()) {
      LayoutModel model = plModel.getLayoutModel();
      LayoutDocument document = model.getDocument(dokKey);
      if (document == null) {
        return CommandPermissionResult.denied(plModel.getResourceMgr().getText(PreLayoutViewResId.ErrorDocumentMissing));
      }
      MRasterField rfAdjustment = document.getRasterFieldAdjustment(rfaKey);
      if (rfAdjustment != null) {
        LayoutRightsChecker lrc = new LayoutRightsChecker(plModel);
        mayPerform = lrc.mayChangeRasterfield(this.dokKey, rfAdjustment);
      } else {
        mayPerform = false;
      }
    }
    ResourceMgr res = plModel.getResourceMgr();
    return mayPerform ? CommandPermissionResult.granted() : CommandPermissionResult.denied(res.getText(RightsResId.NoRightsDlg_NoPermFuncMsg));
  }

  @Override
  public Collection<Integer> getDocumentContexts() {
    // Only the base document key, without a variant, is reported.
    return Arrays.asList(this.dokKey.getDokkeyi());
  }

  /**
   * Undo record for one variant document: adjustment is the copy as execute left it, and
   * originalAdjustment is a copy taken before the reset, null in the other paths.
   */
  private static final class BackupRasterfield {
    private final MRasterField adjustment;
    private final MRasterField originalAdjustment;
    private final boolean originalField;
    /** (Optional) original raster field numbers as selected elements had before the raster field adjustment was removed */
    private final Map<ProKeyObj, Short> originalElementNumbers;

    private BackupRasterfield(MRasterField adjustment, MRasterField originalAdjustment, boolean originalField, Map<ProKeyObj, Short> oldNoPerVariant) {
      this.adjustment = adjustment;
      this.originalAdjustment = originalAdjustment;
      this.originalField = originalField;
      // Map.copyOf makes an unmodifiable copy and rejects null keys or values.
      this.originalElementNumbers = Map.copyOf(oldNoPerVariant);
    }
  }
}
