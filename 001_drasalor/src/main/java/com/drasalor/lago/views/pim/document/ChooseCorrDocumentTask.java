/*
 * Opens one or more documents, each in one layout variant, after checking that the user may open
 * them. run stops the whole batch if any document fails the rights check. It then loads each
 * document's layout variants and treats documents with exactly one variant as already decided. For
 * each document with several variants it shows a chain of dialogs, one document per dialog. The
 * shared openLayoutVariants map collects every decision and, after the last dialog, goes to
 * openLayoutVariants, which asks for confirmation if hasPendingEProofJob reports a job before
 * handing the map to openFunc.
 */
package com.drasalor.lago.views.pim.document;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.lfc.interaction.document.CorrDocsSelectionPropertyId;
import com.drasalor.lago.lfc.interaction.document.DocumentsDataProvider;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.DialogFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.resources.enums.PluginResId;
import com.drasalor.lago.resources.enums.SelectProofDocResId;
import com.drasalor.lago.resources.enums.TasksResId;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionDocTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public class ChooseCorrDocumentTask
{
    private DocumentsDataProvider dataProvider;
    private final AbstractSimpleDialog simpleDialog;
    /**
     * Receives the final map from document key to layout variant key; it is called at most once
     * per run, and not at all when rights fail or the confirmation is declined.
     */
    private Consumer<Map<DokKeyObj, DvaKeyObj>> openFunc;

    /**
     * Sizes for the variant chooser: popup label width, popup width and height, and the width of
     * the surrounding group.
     */
    private static final int CONTROL_LABEL_WIDTH = 370;
    private static final int CONTROL_WIDTH = 320;
    private static final int CONTROL_HEGHT = 32;
    private static final int MAIN_GROUP_WIDTH = 700;

    private ChooseCorrDocumentTask(DocumentsDataProvider dataProvider, AbstractSimpleDialog simpleDialog, Consumer<Map<DokKeyObj, DvaKeyObj>> openFunc)
    {
        this.dataProvider = dataProvider;
        this.simpleDialog = simpleDialog;
        this.openFunc = openFunc;
    }

    public static ChooseCorrDocumentTask create(DocumentsDataProvider dataProvider, AbstractSimpleDialog simpleDialog, Consumer<Map<DokKeyObj, DvaKeyObj>> openFunc)
    {
        return new ChooseCorrDocumentTask(dataProvider, simpleDialog, openFunc);
    }

    /**
     * Wraps whatever getLayoutDataByDocuments returns in an unmodifiable List.of. A key listed
     * twice in documentKeys ends up as a single map entry.
     */
    private Map<DokKeyObj, List<DvaData>> getLayoutVariants(List<DokKeyObj> documentKeys)
    {
        Map<DokKeyObj, List<DvaData>> result = new HashMap<>();
        for (DokKeyObj dokKey : documentKeys)
        {
            result.put(dokKey, List.of(dataProvider.getLayoutDataByDocuments(dokKey)));
        }
        return result;
    }

    /**
     * Stops at the first entry whose first correction document has a pending job; only element 0
     * of each list is checked. A document with no correction documents counts as clear, and an
     * empty map gives false.
     */
    private boolean hasPendingJobs(Map<DokKeyObj, DvaKeyObj> openLayoutVariants)
    {
        for (Map.Entry<DokKeyObj, DvaKeyObj> entry : openLayoutVariants.entrySet())
        {
            List<CorrectionDocTO> tos = dataProvider
                    .getCorrectionDocumentsByLayoutData(entry.getValue(),
                            new KavKeyObj(entry.getKey().getDokkavkeyi()), entry.getKey().getDokkeyi());
            if (!tos.isEmpty() && dataProvider.hasPendingEProofJob(tos.get(0)))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * If a job is pending, the whole batch waits on a yes/no confirmation, and any answer but YES
     * drops every document, not only the one with the pending job.
     */
    private void openLayoutVariants(Map<DokKeyObj, DvaKeyObj> openLayoutVariants)
    {
        if (hasPendingJobs(openLayoutVariants))
        {
            simpleDialog.showConfirmDialog(dataProvider.getLocalized(PluginResId.Lago),
                    dataProvider.getLocalized(TasksResId.ProofDocumentHasPendingEProofJob),
                    type ->
                    {
                        if (IPEDialog.ButtonId.YES.equals(type))
                        {
                            openFunc.accept(openLayoutVariants);
                        }
                    },
                    AbstractSimpleDialog.YES_NO);
        }
        else
        {
            openFunc.accept(openLayoutVariants);
        }
    }

    public void run(List<DokKeyObj> documentKeys)
    {
        // Rights are checked for all keys before any data is loaded, so one refusal shows only the
        // message. An empty list passes through and reaches openFunc with an empty map.
        if (documentKeys.stream().anyMatch(dokKey -> !dataProvider.mayOpenDocument(dokKey, true)))
        {
            createInsufficientRightsPopup();
            return;
        }

        Map<DokKeyObj, List<DvaData>> layoutVariants = getLayoutVariants(documentKeys);

        // Copied into an ArrayList because the dialog chain removes each entry after its dialog
        // closes, and the result of toList is unmodifiable.
        ArrayList<Map.Entry<DokKeyObj, List<DvaData>>> multipleLayoutVariants = new ArrayList<>(
                layoutVariants
                        .entrySet()
                        .stream()
                        .filter(entry -> entry.getValue().size() > 1)
                        .toList()
        );

        // A document with zero variants lands in neither collection and is silently left out; the
        // chooser later adds each picked variant to this map.
        Map<DokKeyObj, DvaKeyObj> openLayoutVariants = layoutVariants
                .entrySet()
                .stream()
                .filter(entry -> entry.getValue().size() == 1)
                .collect(
                        Collectors.toMap(
                                Map.Entry::getKey,
                                entry -> entry.getValue().get(0).createKeyObj()
                        )
                );

        if (!multipleLayoutVariants.isEmpty())
        {
            createPopupToChooseLayoutVariant(multipleLayoutVariants, openLayoutVariants);
        }
        else
        {
            openLayoutVariants(openLayoutVariants);
        }
    }

    /**
     * Builds one option per variant. The variant whose getDvakeyi equals the document's
     * getDokdvakeyi gets a leading > and is preselected, otherwise the first variant is. For
     * example, variants A, B and C with the document on B give A, >B, C with B selected.
     */
    private void setDialogOptions(
            IPopupPropertyData<DvaData> layout,
            ILabelPropertyData descrLabel,
            Map.Entry<DokKeyObj, List<DvaData>> multipleLayoutVariant)
    {
        try
        {
            DokKeyObj docKey = multipleLayoutVariant.getKey();
            DokData[] dokData = dataProvider.loadDokDatas(new DokKeyObj[]{docKey});

            List<DvaData> dvaData = multipleLayoutVariant.getValue();
            List<PropertyOption<DvaData>> values = dvaData
                    .stream()
                    .map(dva -> new PropertyOption<>(
                            dokData[0].getDokdvakeyi() == dva.getDvakeyi()
                                    ? ">" + dva.getDvabezc()
                                    : dva.getDvabezc(),
                            dva
                    ))
                    .toList();

            layout.setPropertyOptions(values);
            layout.setValue(
                    dvaData
                            .stream()
                            .filter(dva -> dva.getDvakeyi() == dokData[0].getDokdvakeyi())
                            .findFirst()
                            .orElse(dvaData.get(0))
            );

            // Differing values such as 3 and 7 are both bound into PagePattern; equal values such
            // as 4 and 4 give the Page text followed by " 4".
            String pages = dokData[0].getDoksnei() != dokData[0].getDoksnli()
                    ? CMResourceFormat.bind(
                    dataProvider.getLocalized(SelectProofDocResId.PagePattern),
                    new Object[]{dokData[0].getDoksnei(), dokData[0].getDoksnli()}
            )
                    : dataProvider.getLocalized(SelectProofDocResId.Page) + " " + dokData[0].getDoksnli();
            String message = dataProvider.getLocalized(SelectProofDocResId.HeadingInfo) + " " + pages;
            descrLabel.setValue(message);
        }
        catch (ComoException e)
        {
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * Shows a dialog only for the head of multipleLayoutVariants; the callback consumes that head
     * and calls this method again, so documents are asked about one at a time in list order while
     * both arguments are mutated along the chain.
     */
    private void createPopupToChooseLayoutVariant(List<Map.Entry<DokKeyObj, List<DvaData>>> multipleLayoutVariants,
            Map<DokKeyObj, DvaKeyObj> openLayoutVariants)
    {
        if (!multipleLayoutVariants.isEmpty())
        {
            IPropertyDataFactory factory = IF.getPropertyDataFactory();
            PropertiesGroup group = new PropertiesGroup(DialogFactory.DialogIds.SIMPLE_PROPERTY_DIALOG.name());
            group.setLayoutGroup(true);
            group.setHorizontalVertical(true);
            group.setWidth(MAIN_GROUP_WIDTH);
            group.setUseSpacingBetweenItems(true);

            IPopupPropertyData<DvaData> layout = factory.createPopupPropertyData(CorrDocsSelectionPropertyId.LayoutData, DvaData.class);
            layout.setDefaultName(dataProvider.getLocalized(SelectProofDocResId.Variant));
            layout.setLabelWidth(CONTROL_LABEL_WIDTH);
            layout.setWidth(CONTROL_WIDTH);
            layout.setHeight(CONTROL_HEGHT);

            ILabelPropertyData descrLabel = IF.getPropertyDataFactory().createLabelData(CorrDocsSelectionPropertyId.HeadData, "");
            setDialogOptions(layout, descrLabel, multipleLayoutVariants.get(0));

            group.addChild(descrLabel);
            group.addChild(layout);

            // YES records the variant selected at that moment; any other answer skips the
            // document. When the list is used up, whatever was collected is opened. If nothing was
            // collected, for example every dialog was declined and no document had a single
            // variant, nothing happens.
            simpleDialog.showCustomDialog(dataProvider.getLocalized(PluginResId.Lago), group, AbstractSimpleDialog.YES_NO, type -> {
                if (!multipleLayoutVariants.isEmpty())
                {
                    if (IPEDialog.ButtonId.YES.equals(type))
                    {
                        DokKeyObj docKey = multipleLayoutVariants.get(0).getKey();
                        openLayoutVariants.put(docKey, layout.getValue().createKeyObj());
                    }
                    multipleLayoutVariants.remove(0);
                }
                if (multipleLayoutVariants.isEmpty() && !openLayoutVariants.isEmpty())
                    openLayoutVariants(openLayoutVariants);
                else if (!multipleLayoutVariants.isEmpty())
                    createPopupToChooseLayoutVariant(multipleLayoutVariants,openLayoutVariants);
            });
        }
    }

    /**
     * Shown instead of opening anything when any document fails mayOpenDocument.
     */
    private void createInsufficientRightsPopup()
    {
        simpleDialog.showMsg(dataProvider.getLocalized(TasksResId.EditDocumentInLayoutApp_errSomeNotOpened));
    }
}
