/*
 * Asks the user to confirm compressing the selected documents and, on YES, compresses them through
 * DocumentsDataProvider. The refreshMasterData callback runs afterwards, whether compression
 * succeeded or failed. Lock errors are shown in a message dialog; other failures propagate.
 */
package com.drasalor.lago.views.pim.document;

import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.interaction.document.DocumentsDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.resources.enums.TasksResId;
import com.drasalor.lago.views.common.WebAppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class CompressDocumentsDialog {

    /**
     * Fixed size of the confirmation group holding the question label.
     */
    private static final int DOC_COMPRESSION_DLG_WIDTH = 500;

    private static final int DOC_COMPRESSION_DLG_HEIGHT = 140;

    private DocumentsDataProvider documentsDataProvider;

    private ModelConfigurationAccessor configurationAccessor;

    private ResourceMgr resourceMgr;

    private WebAppContext context;

    private Runnable refreshMasterData;

    public CompressDocumentsDialog(WebAppContext context, DocumentsDataProvider documentsDataProvider, ModelConfigurationAccessor configurationAccessor, Runnable refreshMasterData) {
        this.context = context;
        this.resourceMgr = ResourceMgr.getInstance(context.locale());
        this.documentsDataProvider = documentsDataProvider;
        this.configurationAccessor = configurationAccessor;
        // A null callback becomes a no-op, so doCompressDocs can run it unconditionally in its
        // finally block.
        this.refreshMasterData = refreshMasterData != null ? refreshMasterData : () -> {
        };
    }

    /**
     * Returns the getDokkeyi values of all selected documents, with duplicates merged, whether or
     * not the user confirms. An empty list shows no dialog and returns an empty set.
     */
    public Set<Integer> showAndRun(List<DokKeyObj> selectedDocumentKeys) {

        // The dialog callback captures this private copy, so later changes the caller makes to its
        // own list do not change what gets compressed.
        ArrayList<DokKeyObj> documents = new ArrayList<>(selectedDocumentKeys);

        if (!documents.isEmpty()) {

            PropertiesGroup group = new PropertiesGroup("CompressDocuments");
            group.setLayoutGroup(true);
            group.setHorizontalVertical(true);
            group.setUseSpacingBetweenItems(true);

            group.addPropertyData(IF.getPropertyDataFactory().createLabelData(
                    DefaultPropertyId.valueOf(TasksResId.CompressSelectedDocumentsQuestion.name()),
                    resourceMgr.getText(TasksResId.CompressSelectedDocumentsQuestion))
            );
            group.setWidth(DOC_COMPRESSION_DLG_WIDTH);
            group.setHeight(DOC_COMPRESSION_DLG_HEIGHT);

            context.simpleDialog().showCustomDialog(resourceMgr.getText(ActionsResId.CompressDocumentsAction_text),
                    group,
                    Arrays.asList(IPEDialog.ButtonId.YES, IPEDialog.ButtonId.NO), type -> {
                        // NO or closing the dialog leaves the documents untouched and skips the
                        // refresh too.
                        if (IPEDialog.ButtonId.YES.equals(type)) {
                            doCompressDocs(documents);
                        }
                    },
                    configurationAccessor);
        }

        return documents.stream().map(k -> k.getDokkeyi()).collect(Collectors.toSet());
    }

    /**
     * Performs compression of specified documents
     */
    private void doCompressDocs(List<DokKeyObj> documents) {
        try {
            documentsDataProvider.compressDocuments(documents, true);
        } catch (ComoRuntimeException e) {
            // Both lock error types map to the same locked-variants message and are not rethrown.
            // Any other ComoRuntimeException is wrapped in a new one and rethrown.
            if (e.getErrorType() == ErrorType.DOC_LOCKED || e.getErrorType() == ErrorType.LOCKED_DOCUMENT_VARIANTS) {
                context.simpleDialog().showMessage(resourceMgr.getText(CommonResourcesResId.ApplicationName),
                        resourceMgr.getText(ErrorTypeResId.LOCKED_DOCUMENT_VARIANTS));
            } else {
                throw new ComoRuntimeException(e);
            }
        } finally {
            // Runs after success, after a handled lock error, and before a rethrown error leaves
            // the method.
            refreshMasterData.run();
        }
    }
}
