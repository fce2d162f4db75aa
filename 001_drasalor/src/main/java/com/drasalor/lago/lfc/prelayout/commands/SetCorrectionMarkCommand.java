/*
 * Adds a correction mark to a document's layout model and removes it again on undo. execute fills
 * the supplied KorData in place with the spread number, a position converted from page to spread
 * coordinates, a fixed square size, the document's object key, a variant key and a fresh key from
 * the data provider. It then hands the data to the model and keeps the mark the model returns.
 * undo removes that mark, and on a MODEL_STORED_IN_DB event the mark's edited data is written back
 * to the model.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.layout.model.LayoutCorrectionMark;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutModelEvent;
import com.drasalor.lago.lfc.layout.model.LayoutModelEventType;
import com.drasalor.lago.lfc.layout.model.LayoutTemplateDocument;
import com.drasalor.lago.lfc.layout.model.PageSize;
import com.drasalor.lago.lfc.layout.placement.LayoutPoint;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.enums.CorrTypeEnum;
import com.drasalor.lago.resources.enum2resource.CorrTypeEnum2Resource;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.RightsResId;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** Command to add a {@link KorData} like object to the given {@link LayoutModel}.
 *
 *
 */
public class SetCorrectionMarkCommand extends AbstractLayoutCommand {
  private boolean modelStoresInDb = false;
  /**
   * Mark returned by the model in execute; undo and modelStateUpdated use this instance.
   */
  private LayoutCorrectionMark addedCorrectionMark;
  private final KorData korData; // filled during execute
  private final DokKeyObj targetDocument;
  private final int spreadNumber;
  private final LayoutPoint locationOnPage;
  private final int pageIndexOnSpread;
  private final boolean global;

  /**
   * Width and height given to every mark created by this command.
   */
  private static int CORRECTION_SIZE = 14;

  public SetCorrectionMarkCommand(KorData korData, DokKeyObj targetDocument, boolean global, int spreadNumber, int pageIndexOnSpread,
          LayoutPoint locationOnPage, List<KavKeyObj> affectedVariants) {
    super(affectedVariants);
    this.korData = korData;
    this.targetDocument = targetDocument;
    this.global = global;
    this.spreadNumber = spreadNumber;
    this.pageIndexOnSpread = pageIndexOnSpread;
    this.locationOnPage = locationOnPage;
  }

  @Override
  public ExecutionResult execute(PrelayoutModel plModel) throws ComoException {

    LayoutModel model = plModel.getLayoutModel();
    LayoutDocument document = model.getDocument(this.targetDocument);
    if (document == null) {
      return ExecutionResult.getError(plModel.getResourceMgr().getText(PreLayoutViewResId.ErrorDocumentMissing));
    }

    LayoutTemplateDocument targetTemplate = model.getTemplateDocument(document.getTemplateDocumentKey());
    PageSize targetPageSize = targetTemplate.getPageSize();

    // the location is relative to its page, the stored x-position is relative to the whole spread
    int x = (int) ((targetPageSize.getWidth() * pageIndexOnSpread) + locationOnPage.getX());

    korData.setKorsnrs((short) spreadNumber);
    korData.setKorpoxi(x);
    korData.setKorpoyi((int) locationOnPage.getY());

    korData.setKorwidi(CORRECTION_SIZE);
    korData.setKorheii(CORRECTION_SIZE);

    korData.setKorobjkeyi(document.getDokdvakey());
    // A global mark is stored with variant key 0 instead of the target document's variant key.
    int varkeyi = this.global ? 0 : this.targetDocument.getDokkavkeyi(); // 0 means default
    korData.setKorvarkeyi(varkeyi);

    // A new key is requested each time execute runs.
    korData.setKorkeyi(model.getDataProvider().createCorrectionKey());

    this.addedCorrectionMark = model.addCorrectionMark(this.korData, true);

    return ExecutionResult.getNone();
  }

  @Override
  public String getDescription(PrelayoutModel plModel) {
    // Uses the correction type stored in korsyms, translated into the resource manager's locale.
    return CorrTypeEnum2Resource.getText(plModel.getResourceMgr().getLocale(), CorrTypeEnum.getEnum(this.korData.getKorsyms()));
  }

  @Override
  public CommandPermissionResult mayPerform(PrelayoutModel plModel) {
    RightsChecker rightsChecker = plModel.getDataProvider().getRightsChecker();
    // The last argument is true when korData's variant key is 0, which is the value execute stores
    // for global marks.
    boolean access = rightsChecker.createDocumentRightsChecker().mayCreateCorrection(this.targetDocument, true, this.korData.getKorvarkeyi() == 0);
    if (!access) {
      return CommandPermissionResult.denied(plModel.getResourceMgr().getText(RightsResId.NoRightsDlg_NoPermFuncMsg));
    }
    return CommandPermissionResult.granted();
  }

  @Override
  public void undo(PrelayoutModel plModel) throws ComoException {
    // Removes the mark instance kept from execute.
    plModel.getLayoutModel().removeCorrectionMark(this.addedCorrectionMark);
  }

  @Override
  public void modelStateUpdated(LayoutModelEvent lme) {
    // Reacts only to database stores: the mark's current edited state is rebuilt as KorData and
    // passed to updateCorrectionMark.
    if (lme.type == LayoutModelEventType.MODEL_STORED_IN_DB && !this.modelStoresInDb) {
      LayoutModel model = lme.model;
      KorData modified = this.addedCorrectionMark.createEditedKorData();
      model.updateCorrectionMark(modified, false);
      this.modelStoresInDb = false;
    }
  }

  @Override
  public Collection<Integer> getDocumentContexts() {
    // Reports the target document's dokkeyi as its only context.
    return Arrays.asList(this.targetDocument.getDokkeyi());
  }
}
