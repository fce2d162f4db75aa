/*
 * Handles drops onto the documents view. When items dragged within the PIM module carry documents,
 * it checks that the user may create documents in every catalog variant of the parent view and
 * then opens a copy dialog. handleDrop resolves both drop IDs through the DragNDropManager
 * singleton and narrows the source list to DocumentTO attachments. These become document keys for
 * CopyDocumentsDialog. The parent view supplies the variants and the warning. The master accessor
 * supplies the rights checker and is passed on to the dialog.
 */
package com.drasalor.lago.views.pim.document;

import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.rights.DocumentRightsChecker;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.views.common.dnd.DragNDropItem;
import com.drasalor.lago.views.common.dnd.DragNDropManager;
import com.drasalor.lago.views.common.dnd.IIFDropListener;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.DocumentTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class DocumentDropListener implements IIFDropListener {

    private final DocumentsViewModel parentView;

    private IMasterAccessor masterAccessor;

    public DocumentDropListener(DocumentsViewModel parentView, IMasterAccessor masterAccessor) {
        this.parentView = parentView;
        this.masterAccessor = masterAccessor;
    }

    @Override
    public void handleDrop(UUID target, UUID source) {
        DragNDropItem targetData = DragNDropManager.getInstance().getDragNDropData(target);
        DragNDropItem sourceData = DragNDropManager.getInstance().getDragNDropData(source);
        List<ITransferObject> sourceItems = this.getDnDSourceItems(sourceData);

        // getDnDSourceItems returns an empty list for a null sourceData, so the empty check
        // short-circuits before sourceData.getModuleName() is called; both ends must report the
        // module name "PIM".
        if (sourceItems.isEmpty() || !"PIM".equals(sourceData.getModuleName()) || !"PIM".equals(targetData.getModuleName())) {
            return;
        }

        List<DocumentTO> docTos = this.extractDocumentTOs(sourceItems);

        // Drops that carry no document attachment end silently, and the rights check runs only
        // when there is something to copy.
        if (!docTos.isEmpty()) {
            if (!mayCreateDocuments(parentView.getCatalogVariants())) {
                parentView.showNoPermissionWarning();
                return;
            }
            this.showCopyDocuments(docTos);
        }
    }

    private List<ITransferObject> getDnDSourceItems(DragNDropItem sourceData) {
        if (sourceData != null && sourceData.getValueType() == PropertyValueTypeEnum.LIST
                && sourceData.getValue() instanceof List) {
            return (List<ITransferObject>) sourceData.getValue();
        }
        return Collections.emptyList();
    }

    /**
     * Returns true only for a non-empty list in which every variant passes mayCreateDocument, so a
     * view without variants gets the warning. The loop stops at the first refusal: with three
     * variants where the second is refused, the third is never checked.
     */
    private boolean mayCreateDocuments(List<KavKeyObj> kavKeys) {
        DocumentRightsChecker docRightChecker = masterAccessor.getRightsChecker().createDocumentRightsChecker();

        boolean may = !kavKeys.isEmpty();

        for (KavKeyObj kavKey: kavKeys) {
            may &= docRightChecker.mayCreateDocument(kavKey);
            if (!may) {
                break;
            }
        }

        return may;
    }

    private void showCopyDocuments(List<DocumentTO> docTos) {
        try {
            List<DokKeyObj> docKeysToCopy = extractDocKeys(docTos);
            CopyDocumentsDialog dialog = new CopyDocumentsDialog(docKeysToCopy, parentView, masterAccessor);
            dialog.showCopyDocumentsDialog();
        } catch (Exception e) {
            String context = AbstractStandardModuleView.getSimpleName(this) + " showCopyDocuments()";
            // Any failure while building keys or showing the dialog goes to
            // DefaultPEModel.logAndThrowRTException with a context naming this class and method.
            DefaultPEModel.logAndThrowRTException(context + " - Cannot show copy documents dialog!", e);
        }
    }

    /**
     * The first pass keeps only StructuredDataTO items. The second keeps those whose attachment is
     * a DocumentTO, dropping other or null attachments. Source order is kept.
     */
    private List<DocumentTO> extractDocumentTOs(List<ITransferObject> sourceItems) {
        if (sourceItems == null) {
            return Collections.emptyList();
        }

        List<StructuredDataTO> stos = sourceItems.stream()
                .filter(StructuredDataTO.class::isInstance)
                .map(StructuredDataTO.class::cast)
                .toList();

        return stos.stream()
                .map(sto -> {
                    Object attachment = sto.getAttachment();
                    return attachment instanceof DocumentTO dto ? dto : null;
                })
                .filter(Objects::nonNull)
                .toList();
    }

    /**
     * Each key pairs the document's own key with its catalog variant key, one per DocumentTO, in
     * input order.
     */
    private List<DokKeyObj> extractDocKeys(List<DocumentTO> docTos) {
        return docTos.stream()
                .map(docTo -> new DokKeyObj(docTo.getKey(), docTo.getKavKey()))
                .toList();
    }
}
