/*
 * Pastes or drops a correction mark into the correction document by copying an existing mark held
 * in the data model. With a target id the clipboard entry is used, without one the dropped items
 * are; only the first transfer object is looked at, and it is resolved to a mark through its
 * temporary id or its structured-data key. A stub may first move the mark by the stored offsets,
 * then the mark is copied unless it is a highlight or strikeout or has a positive korsdskeyi.
 * After a clipboard paste that found a mark, the clipboard entry is removed, so one copy can be
 * pasted once.
 */
package com.drasalor.lago.lfc.interaction.corrdocview.correction;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.corrdocview.corrdoc.CorrDocDataModel;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.enums.CorrTypeEnum;
import com.drasalor.lago.resources.enums.CorrectionsResId;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.views.common.dnd.DragNDropItem;
import com.drasalor.lago.views.common.dnd.DragNDropManager;
import com.drasalor.lago.views.common.dnd.IIFShortcutListener;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionStubTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CorrectionPasteListener extends IIFShortcutListener.PasteListener
{
  private final CorrDocDataModel corrDocDataModel;
  private final AbstractSimpleDialog simpleDialog;
  private final ResourceMgr resourceMgr;
  /**
   * Offsets may be null; the mark is repositioned only when both are set.
   */
  private final Integer xOffset;
  private final Integer yOffset;
  
  public CorrectionPasteListener(CorrDocDataModel corrDocDataModel, AbstractSimpleDialog simpleDialog, ResourceMgr resourceMgr, Integer xOffset, Integer yOffset)
  {
    this.corrDocDataModel = corrDocDataModel;
    this.simpleDialog = simpleDialog;
    this.resourceMgr = resourceMgr;
    this.xOffset = xOffset;
    this.yOffset = yOffset;
  }
  
  @SuppressWarnings("unchecked")
  @Override
  public void handleShortcut(String targetId, UUID itemsUnderActionId)
  {
    boolean fromClipboard = false;
    boolean fromDrop = false;
    UUID clipboard = DragNDropManager.getInstance().getClipboard();
    DragNDropItem clipboardData = DragNDropManager.getInstance().getDragNDropData(clipboard);
    DragNDropItem droppedData = DragNDropManager.getInstance().getDragNDropData(itemsUnderActionId);
    List<ITransferObject> pasteData = null;
    // Clipboard data is used only with a target id and dropped data only without one; in any other
    // case pasteData stays null and the method returns without action.
    if (targetId != null && clipboardData != null && clipboardData.getValue() instanceof List)
    {
      pasteData = (List<ITransferObject>) clipboardData.getValue();
      fromClipboard = true;
    }
    else if (targetId == null && droppedData != null && droppedData.getValue() instanceof List)
    {
      pasteData = (List<ITransferObject>) droppedData.getValue();
      fromDrop = true;
    }
    try
    {
      Map<Integer, KorData> corrMarks = corrDocDataModel.getCorrectionMarks();
      KorData origCorData = null;

      if (pasteData == null || pasteData.isEmpty())
      {
        return;
      }
      // Any further transfer objects in the list are ignored.
      if (pasteData.get(0) instanceof CorrectionStubTO)
      {
        CorrectionStubTO correctionStubTO = (CorrectionStubTO) pasteData.get(0);
        origCorData = corrMarks.get(correctionStubTO.getTempCorrId());

        // This changes the position of the mark held by the model itself before it is copied.
        // Example: posX 500 with xOffset 120 gives an x of 380.
        if (origCorData != null && xOffset != null && yOffset != null)
        {
          origCorData.setKorpoxi(((CorrectionStubTO) pasteData.get(0)).getPosX() - xOffset);
          origCorData.setKorpoyi(((CorrectionStubTO) pasteData.get(0)).getPosY() - yOffset);
        }
      }
      else if (pasteData.get(0) instanceof StructuredDataTO)
      {
        // A key that is not a whole number throws NumberFormatException, which ends up logged and
        // rethrown below.
        origCorData = corrMarks.get(Integer.parseInt(((StructuredDataTO) pasteData.get(0)).getKey()));
      }

      if (origCorData != null)
      {
        CorrTypeEnum type = CorrTypeEnum.getEnum(origCorData.getKorsyms());
        // Highlight and strikeout marks are never copied, yet the clipboard is still cleared for
        // them further down.
        if (!(CorrTypeEnum.HIGHLIGHT.equals(type)) && !(CorrTypeEnum.STRIKEOUT.equals(type)))
        {
          // A mark with a positive korsdskeyi is refused with a message instead of being copied.
          if (origCorData.getKorsdskeyi() > 0)
          {
            simpleDialog.showMessage(resourceMgr.getText(DialogResId.Lago), resourceMgr.getText(CorrectionsResId.CopyingCorrectionMarkForbidden),
                  null);
          }
          else
          {
            // The second argument is true for clipboard pastes and false for drops.
            corrDocDataModel.copyCorrectionMark(origCorData, !fromDrop);
          }
        }

        // remove clipboard when inserting
        if (fromClipboard)
        {
          DragNDropManager.getInstance().removeDragNDropData(clipboard);
          DragNDropManager.getInstance().setClipboard(null);
        }
      }
    }
    catch (Exception e)
    {
      // Every failure is logged and then rethrown unchecked, so the caller still sees it.
      Logger.APPLICATION.error("Unable to copy correction mark.", e);
      throw new RuntimeException(e);
    }
  }

}
