/*
 * Declares the layout operations that run on a LayoutModel for one document: applying an element
 * layout to chosen element variants, a page layout across document variants, placement rules, and
 * every element layout of a document. Implementations change the given model in place and report
 * failure with ComoException. Only the page layout returns a result, the status of the page layout
 * applier.
 */
package com.drasalor.lago.lfc.layout;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.PageLayoutApplier;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

public interface ILayoutApplier {

  void applyElementLayout(
      LayoutModel model,
      DokKeyObj dokKey,
      List<ProKeyObj> targetVariants,
      String username,
      boolean addMissingComponents,
      boolean honorRasterFieldSize)
      throws ComoException;

  PageLayoutApplier.Status applyPageLayout(
      LayoutModel model,
      DokKeyObj dokKey,
      List<KavKeyObj> targetVariants,
      boolean forceApplyElementLayout,
      String username,
      boolean addMissingComponents,
      boolean forceAssignElementLayout,
      boolean forceApplyOnElementLayoutChange,
      boolean moveUnplacedOrPlacedComponentsAllowed,
      int[] pageIndexes)
      throws ComoException;

  void applyPlacementRules(
      LayoutModel model, DokKeyObj dokKey, String username, boolean applyRelations)
      throws ComoException;

  /**
   * Takes a plain document key rather than a DokKeyObj because it covers several target variants
   * of that document.
   */
  void applyAllElementLayouts(
      LayoutModel model,
      int documentKey,
      List<KavKeyObj> targetVariants,
      String username,
      boolean addMissingComponents,
      boolean honorRasterFieldSize)
      throws ComoException;
}
