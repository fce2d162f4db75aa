/*
 * Displays whiteboard prelayout documents as grouped Vaadin components and connects the view to a
 * list of document controllers through a PrelayoutDocumentPropertyBinder. The constructor builds
 * the binder, and bindComponent and unbindComponent hand binding and unbinding to it.
 * resetLayoutDocuments converts each named group of documents into components and passes them with
 * the column count to the inherited resetDocumentDisplays. lockDocuments reads the controllers
 * from the binder, locks all of their documents in one request and shows a dialog listing the
 * denied locks.
 */
package com.drasalor.paladino.ui.modules.whiteboard.prelayout.content;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutDocumentLockState.LockDeniedReasonEnum;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutDocument;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutDocumentController;
import com.drasalor.paladino.core.modules.shared.dialogs.SimpleDialog;
import com.drasalor.paladino.ui.common.views.DocumentDisplayContentViewImpl;
import com.drasalor.paladino.ui.ifconnector.components.binders.PrelayoutDocumentPropertyBinder;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class WhiteboardPrelayoutContentViewImpl extends DocumentDisplayContentViewImpl implements IWhiteboardPrelayoutContentView {

  private static final long serialVersionUID = 5409813421884939453L;

  /**
   * Created in the constructor; binding, unbinding and lockDocuments all go through it, and
   * lockDocuments reads the controller list from its data.
   */
  private PrelayoutDocumentPropertyBinder binder;

  public WhiteboardPrelayoutContentViewImpl(ITypedPropertyData<List<WhiteboardPrelayoutDocumentController>> controller) {
    // Delegates with no interaction model, so the binder receives null for it.
    this(controller, null);
  }

  public WhiteboardPrelayoutContentViewImpl(ITypedPropertyData<List<WhiteboardPrelayoutDocumentController>> controller,
      IWhiteboardPrelayoutInteractionModel prelayoutInteractionModel) {
    // Rejects a null controller before the binder is built from it.
    SafeGuard.notNull(controller);
    this.binder = new PrelayoutDocumentPropertyBinder(this, controller, prelayoutInteractionModel);
  }

  @Override
  protected void bindComponent() {
    if (binder != null) {
      binder.bind();
    }
  }

  /**
   * Locks the documents of all prelayout document controllers. For every document
   * whose lock was denied because of insufficient permissions or because it is
   * already locked by another user, an error message is built. Displays a dialog
   * with the error messages.
   * 
   * @throws ComoException - when locking the documents fails.
   */
  private void lockDocuments() throws ComoException {
    ITypedPropertyData<List<WhiteboardPrelayoutDocumentController>> data = this.binder.getData();
    // A null controller list is treated as empty, so nothing is locked and no dialog is shown.
    List<WhiteboardPrelayoutDocumentController> allPrelayoutDocumentControllers = data.getValue() != null ? data.getValue() : new ArrayList<>();
    if (!allPrelayoutDocumentControllers.isEmpty()) {
      // Keyed by document key so each key is requested once; if two controllers share a key, the
      // later one wins and supplies the page range and variant name for the message.
      Map<DokKeyObj, WhiteboardPrelayoutDocumentController> prelayoutDocumentControllerMap = new HashMap<>();
      for (WhiteboardPrelayoutDocumentController eachPrelayoutDocumentController : allPrelayoutDocumentControllers) {
        prelayoutDocumentControllerMap.put(eachPrelayoutDocumentController.getDocumentKey(), eachPrelayoutDocumentController);
      }
      // The whole batch of keys is locked through the first controller, and the result maps each
      // document key to the reason its lock was denied.
      Map<DokKeyObj, LockDeniedReasonEnum> results = allPrelayoutDocumentControllers.get(0).lockDocuments(new ArrayList<>(prelayoutDocumentControllerMap.keySet()));
      StringBuilder message = new StringBuilder();
      AbstractSimpleDialog simpleDialog = AbstractSimpleDialog.getInstance();
      ResourceMgr resourceMgr = simpleDialog.getResourceMgr();
      for (Entry<DokKeyObj, LockDeniedReasonEnum> entry : results.entrySet()) {
        DokKeyObj eachDocumentKey = entry.getKey();
        LockDeniedReasonEnum lockReason = entry.getValue();
        // The message template is filled with the working page from, working page to, variant name
        // and localized reason text; messages are appended with no separator.
        if (lockReason.equals(LockDeniedReasonEnum.INSUFFICIENT_PERMISSIONS)) {
          message.append(CMMessageFormat.format(resourceMgr.getText(PreLayoutViewResId.LockDenialErrorForVariants),
              prelayoutDocumentControllerMap.get(eachDocumentKey).getWorkingPageFrom(),
              prelayoutDocumentControllerMap.get(eachDocumentKey).getWorkingPageTo(), prelayoutDocumentControllerMap.get(eachDocumentKey).getVariantName(),
              resourceMgr.getText(PreLayoutViewResId.LockDenialErrorType_insufficientPermissions)));
        }
        // Same template as above with the already-locked reason text; any other denial reason adds
        // no message.
        if (lockReason.equals(LockDeniedReasonEnum.LOCKED_BY_ANOTHER_USER)) {
          message.append(CMMessageFormat.format(resourceMgr.getText(PreLayoutViewResId.LockDenialErrorForVariants),
              prelayoutDocumentControllerMap.get(eachDocumentKey).getWorkingPageFrom(),
              prelayoutDocumentControllerMap.get(eachDocumentKey).getWorkingPageTo(), prelayoutDocumentControllerMap.get(eachDocumentKey).getVariantName(),
              resourceMgr.getText(PreLayoutViewResId.LockDenialErrorType_alreadyLocked)));
        }
      }
      // The dialog appears only when at least one document was denied for one of the two handled
      // reasons.
      if (!message.isEmpty()) {
        SimpleDialog.showMessage(message.toString());
      }
    }
  }

  @Override
  protected String getDocumentPanelId() {
    return "prelayoutDocsPreviewPanel";
  }

  @Override
  public void resetLayoutDocuments(int cols, Map<String, List<IWhiteboardPrelayoutDocument>> prelayoutDocs) {
    // LinkedHashMap keeps the groups in the iteration order of prelayoutDocs, so the display order
    // follows the input map.
    LinkedHashMap<String, List<Component>> docViews = new LinkedHashMap<>();
    for (Entry<String, List<IWhiteboardPrelayoutDocument>> entry : prelayoutDocs.entrySet()) {
      ArrayList<Component> docViewsGroup = new ArrayList<>();
      for (IWhiteboardPrelayoutDocument wbPreDoc : entry.getValue()) {
        // Documents that are not Components are skipped; a group whose documents are all skipped
        // is still added as an empty list.
        if (wbPreDoc instanceof Component) {
          Component component = (Component) wbPreDoc;
          if (wbPreDoc instanceof HasStyle) {
            HasStyle hsCmp = (HasStyle) wbPreDoc;
            // Only components that support styling get the grid content CSS class.
            hsCmp.addClassName("contentOfViewGrid");
          }
          docViewsGroup.add(component);
        }
      }
      // Each group is stored under its original key.
      docViews.put(entry.getKey(), docViewsGroup);
    }

    resetDocumentDisplays(cols, docViews);
  }

  @Override
  protected void unbindComponent() {
    if (binder != null) {
      binder.unbind();
    }
  }
}
