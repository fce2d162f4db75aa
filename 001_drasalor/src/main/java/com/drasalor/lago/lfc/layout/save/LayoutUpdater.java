/*
 * Saves one batch of layout edits and returns a SynchronizeChangeLog of the keys it touched.
 * update opens a transaction only when none is open, runs updateImpl, and then commits or rolls
 * back. updateImpl calls one step per kind of change in a fixed order: documents, elements,
 * element deletions, new components, component changes and asset reassignment, component
 * deletions, group assignments, correction marks, article assignments, and raster field adjustment
 * deletions and updates. Every step writes through the one shared SQLAccess, and most of them add
 * their keys to the shared log.
 */
package com.drasalor.lago.lfc.layout.save;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentCreator;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentEraser;
import com.drasalor.lago.lfc.component.Component;
import com.drasalor.lago.lfc.component.ComponentArrayUpdater;
import com.drasalor.lago.lfc.component.ComponentEraser;
import com.drasalor.lago.lfc.component.create.tools.ComponentCreatorTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.proof.CorrDocumentCreator;
import com.drasalor.lago.lfc.document.proof.CorrDocumentEraser;
import com.drasalor.lago.lfc.document.proof.CorrDocumentUpdater;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.document.template.ComponentTemplateVariantBuddy;
import com.drasalor.lago.lfc.element.Element;
import com.drasalor.lago.lfc.element.ElementArrayUpdater;
import com.drasalor.lago.lfc.element.LogicalElementEraser;
import com.drasalor.lago.lfc.element.PhysicalElementEraser;
import com.drasalor.lago.lfc.element.group.EleGroupCreator;
import com.drasalor.lago.lfc.element.group.EleGroupLoader;
import com.drasalor.lago.lfc.element.group.EleGroupRemover;
import com.drasalor.lago.lfc.layout.departments.DepartmentAnnotationHandler;
import com.drasalor.lago.lfc.layout.departments.DepartmentAssignmentHandler;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.RasterFieldAdjustmentsHandler;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.RfaKey2;
import com.drasalor.lago.lfc.layout.tools.LayoutModelBuilder;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mediausage.MediaUsageTools;
import com.drasalor.lago.lfc.textassignment.TextAssignmentDataHandler;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.DdaData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.EllData;
import com.drasalor.lago.model.datasets.GkoData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.KorKeyObj;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.OdzKeyObj;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.PpzKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.datasets.TczData;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.extenders.KomDataExt;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.MediaUsageTypeEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The only field that changes after construction is componentCreatorTools, which is created lazily
 * or injected through its setter.
 */
public final class LayoutUpdater {

    /**
     * Every helper built below gets this same instance, so their reads and writes share one
     * connection and the transaction that update controls.
     */
    private final SQLAccess sqlAccess;

    /**
     * Written as the creator name of new components when not null, and as the author of element
     * log rows.
     */
    private final String username;
    private final String appname;
    /**
     * Passed only to LayoutModelBuilder.getEllmsgc when the message of an element log row is
     * built.
     */
    private final boolean pageLayout;

    /**
     * Looks up a component's template variant so that its media usage can be copied onto a new
     * component.
     */
    private final ComponentTemplateVariantBuddy templateBuddy;

    /**
     * Writes the text assignments of new components of type TYPE_FTBOX.
     */
    private final TextAssignmentDataHandler textAssignments;

    /**
     * Supplies the central configuration read in the constructor and handed to the logical element
     * eraser.
     */
    private IMasterDataAccessor masterData;

    /**
     * Stays null until createAndSaveElementAssetAssignment first needs it, unless
     * setComponentCreatorTools supplied one earlier.
     */
    private ComponentCreatorTools componentCreatorTools;
    /**
     * Read once per instance, so a configuration change made later is not seen by this updater.
     */
    private final boolean mayCreateElementAssetAssignments;

    /**
     * masterData must be assigned before the flag is loaded, because
     * loadMayCreateElementAssetAssignments reads the configuration through it.
     */
    public LayoutUpdater(
            SQLAccess acc,
            String username,
            String appname,
            boolean pageLayout,
            IMasterDataAccessor masterDataAccessor) {
        this.sqlAccess = acc;
        this.username = username;
        this.appname = appname;
        this.pageLayout = pageLayout;

        this.templateBuddy = new ComponentTemplateVariantBuddy(this.sqlAccess);
        this.textAssignments = new TextAssignmentDataHandler(this.sqlAccess);
        this.masterData = masterDataAccessor;
        this.mayCreateElementAssetAssignments = loadMayCreateElementAssetAssignments();
    }

    /**
     * Uses true as the default value and also returns true when the read throws, so a
     * configuration failure leaves automatic element-asset assignments on.
     */
    private boolean loadMayCreateElementAssetAssignments() {
        try {
            return masterData.getGlobalCentralConfigAccessor()
                    .getBooleanValue("LAGO", "Components", "AutoElementAssetAssignmentCreation", true);
        } catch (ComoException e) {
            Logger.APPLICATION.error(e.getMessage(), e);
            return true;
        }
    }

    /**
     * When no transaction is open yet, this method owns it: it commits on success and rolls back
     * on any exception. When the caller already holds a transaction, nothing is committed or
     * rolled back here. A failure that is not a ComoException, such as a runtime exception, is
     * wrapped with ErrorType.COPY_UNEXPECTED_ERROR; a ComoException is rethrown as it is.
     */
    public SynchronizeChangeLog update(LayoutData data) throws ComoException {
        boolean openedTransaction = false;

        try {
            if (!sqlAccess.isInTransaction()) {
                sqlAccess.beginWork();
                openedTransaction = true;
            }

            return this.updateImpl(data);

        } catch (Exception error) {
            if (openedTransaction) {
                try {
                    // The flag is cleared before the rollback so the finally block cannot commit
                    // after a failure, even when the rollback itself throws.
                    openedTransaction = false;
                    sqlAccess.rollBack();
                } catch (Exception ignored) {
                    // Throw the original error.
                }
            }

            if (error instanceof ComoException) {
                throw (ComoException) error;
            }

            throw new ComoException("An unexpected error occurred while updating the layout.", ErrorType.COPY_UNEXPECTED_ERROR, error);

        } finally {
            // The flag is still set only on success, so only a transaction opened here that was
            // not rolled back is committed.
            if (openedTransaction) {
                sqlAccess.commit();
            }
        }
    }

    /**
     * A ComoException from any step stops the remaining steps and propagates to update. The order
     * matters for the steps that share data: the asset reassignment reads the same
     * changedComponents list right after the component updates.
     */
    private SynchronizeChangeLog updateImpl(LayoutData data) throws ComoException {
        SynchronizeChangeLog changes = new SynchronizeChangeLog();
        // Taken once from the database, so document, component and element log timestamps in this
        // save share one value.
        Date now = this.sqlAccess.getCurrentDate();

        // Save changed document data (raster field adjustments, department assignments, pages).
        List<ChangedDocument> changedDocuments = data.getChangedDocuments();
        // Runs first and accepts a null or empty list.
        this.updateChangedDocuments(changedDocuments, changes, now);

        // Save changed elements.
        List<ChangedElement> changedElements = data.getChangedElements();
        // Needs a non-null list. The log rows for the elements are inserted before the elements
        // themselves are updated.
        this.updateChangedElements(changedElements, changes, now);

        // Delete elements (physically or logically).
        List<DeletedElement> deletedElements = data.getDeletedElements();
        // Elements flagged for physical deletion are removed, and the others are erased logically.
        this.deleteElements(deletedElements, changes);

        // Create new components.
        List<NewComponent> newComponents = data.getNewComponents();
        // Each new component must arrive with a non-zero key.
        this.createNewComponents(newComponents, changes, now);

        // Save component changes.
        List<ChangedComponent> changedComponents = data.getChangedComponents();
        // Component updates run before the asset reassignment below, so that step works on edits
        // that are already saved.
        this.updateChangedComponents(changedComponents, changes);

        // Compares the original and edited asset keys of the same changed components to decide
        // which pictures get new element-asset assignments.
        this.replaceAssetToElementAssignments(changedComponents);

        // Delete components.
        List<DeletedComponent> deletedComponents = data.getDeletedComponents();
        // Needs a non-null list.
        this.deleteComponents(deletedComponents, changes);

        // Save changed element assignments.
        List<ChangedElementAssignment> changedElementAssignments = data.getChangedElementAssignments();
        // Replaces the child rows of each group element and logs only the rows that disappear.
        this.updateChangedElementAssignments(changedElementAssignments, changes);

        // Save changed single markers.
        List<ChangedCorrectionMark> changedCorrectionMarks = data.getChangedCorrectionMarks();
        // Correction mark updates, inserts and deletes each take their own list and run in this
        // order.
        this.updateChangedCorrectionMarks(changedCorrectionMarks, changes);

        // Create new single markers.
        List<NewCorrectionMark> newCorrectionMarks = data.getNewCorrectionMarks();
        this.createNewCorrectionsMarks(newCorrectionMarks, changes);

        // Delete single markers.
        List<DeletedCorrectionMark> deletedCorrectionMarks = data.getDeletedCorrectionMarks();
        this.deleteCorrectionsMarks(deletedCorrectionMarks, changes);

        //Create new element - article assignments
        List<NewElementArticleAssignment> newElementArticleAssignment = data.getNewElementArticleAssignments();
        // A null result from the creator is left out of the log.
        this.createNewElementArticleAssignments(newElementArticleAssignment, changes);

        //Remove element - article assignments
        List<DeletedElementArticleAssignment> deletedElementArticleAssignments = data.getDeletedElementArticleAssignments();
        this.deleteElementArticleAssignments(deletedElementArticleAssignments, changes);

        //delete RFAData objects
        List<DeleteRasterFieldAdjustment> deletedRasterFieldAdjustments = data.getRasterFieldAdjustmentsToDelete();
        // Accepts null, unlike most of the other steps.
        this.deleteRasterFieldAdjustments(deletedRasterFieldAdjustments, changes);

        // These adjustments are written directly as given, unlike the copies written in
        // updateChangedDocuments.
        List<UpdateRasterFieldAdjustment> updatedElementArticleAssignments = data.getRasterFieldAdjustmentsToUpdate();
        this.updateRasterFieldAdjustments(updatedElementArticleAssignments, changes);

        // Holds every key the steps added.
        return changes;
    }

    /**
     * A null list means no work. The rows are removed in one handler call, and then each row's key
     * is logged as deleted and its document and variant as an updated document.
     */
    protected void deleteRasterFieldAdjustments(List<DeleteRasterFieldAdjustment> rasterFieldAdjustmentsToDelete, SynchronizeChangeLog changes) throws ComoException {
        if (rasterFieldAdjustmentsToDelete != null) {
            RasterFieldAdjustmentsHandler rfaHandler = new RasterFieldAdjustmentsHandler(this.sqlAccess);
            List<RfaData> rfaKeysToDelete = new ArrayList<>();
            for (DeleteRasterFieldAdjustment drfa : rasterFieldAdjustmentsToDelete) {
                RfaData rfaData = drfa.getRfaDataToDelete();
                rfaKeysToDelete.add(rfaData);
            }
            try {
                // A ComoException here is logged and rethrown, so the save stops and none of these
                // keys or documents is reported.
                rfaHandler.removeRasterFieldAjustmentData(rfaKeysToDelete);
                // Keys are logged only after the removal returns, so a failed removal leaves the
                // log without them.
                Set<DataSetKey> deletedKeys = changes.getDelKeys();
                Set<RfaKeyObj> deletedRfaKeys = rfaKeysToDelete.stream()
                        .map(RfaData::createKeyObj)
                        .collect(Collectors.toSet());
                deletedKeys.addAll(deletedRfaKeys);

                // The document key is built from the adjustment's document and variant fields.
                rfaKeysToDelete.stream()
                        .map(rfaData -> new DokKeyObj(rfaData.getRfadokkeyi(), rfaData.getRfakavkeyi()))
                        .forEach(changes.getUpdDocKeys()::add);

            } catch (ComoException ce) {
                Logger.APPLICATION.error(ce);
                throw ce;
            }
        }

    }

    /**
     * Needs a non-null list. Each variant is erased on its own and its key is logged as deleted
     * right after, in input order.
     */
    private void deleteElementArticleAssignments(List<DeletedElementArticleAssignment> deletedElementArticleAssignments, SynchronizeChangeLog changes) throws ComoException {
        ArticleAssignmentEraser articleAssignmentEraser = new ArticleAssignmentEraser(this.sqlAccess);

        for(DeletedElementArticleAssignment assignment: deletedElementArticleAssignments) {
            AezKeyObj aezKey = assignment.getKey();
            articleAssignmentEraser.eraseVariant(aezKey);

            changes.getDelKeys().add(aezKey);
        }
    }

    /**
     * Each article is added with the flag true. Only assignments that the creator returns reach
     * the log as new keys.
     */
    private void createNewElementArticleAssignments(List<NewElementArticleAssignment> newElementArticleAssignments, SynchronizeChangeLog changes) throws ComoException {
        ArticleAssignmentCreator creator = new ArticleAssignmentCreator(this.sqlAccess);

        for(NewElementArticleAssignment assignment: newElementArticleAssignments) {
            AezData newData = creator.add(assignment.getArticle(), true);
            if(null != newData) {
                changes.getNewAezKeys().add(newData.createKeyObj());
            }
        }
    }

    /**
     * Needs a non-null list. The flag on each entry picks physical removal, through a one-element
     * list, or logical erasure of the variant. Both paths log the key as deleted, so the log does
     * not tell them apart.
     */
    private void deleteElements(List<DeletedElement> deletedElements, SynchronizeChangeLog changes) throws ComoException {
        PhysicalElementEraser physicalEraser = new PhysicalElementEraser(this.sqlAccess);
        // Both erasers are built even when the list is empty; the logical one gets the central
        // configuration accessor.
        LogicalElementEraser logicalEraser = new LogicalElementEraser(this.sqlAccess, masterData.getGlobalCentralConfigAccessor());

        for (DeletedElement deletedElement : deletedElements) {
            ProKeyObj proKey = deletedElement.getKey();

            if (deletedElement.isDeletePhysically()) {
                physicalEraser.erase(Arrays.asList(proKey), false);
            } else {
                logicalEraser.eraseVariant(proKey);
            }

            changes.getDelKeys().add(proKey);
        }
    }

    /**
     * Skips a null or empty list. For each document it removes and rewrites raster field
     * adjustments, sets department annotations, rewrites the additional department rows and saves
     * the page rows. Then it reloads the document row, stamps it with now and raises its version.
     */
    private void updateChangedDocuments(List<ChangedDocument> changedDocuments, SynchronizeChangeLog changesLog, Date now) throws ComoException {
        if ((changedDocuments != null) && (!changedDocuments.isEmpty())) {
            // The key holds the document key, 0, and the source adjustment's snrs and rfns. The
            // value is the rfakeyi the saved copy holds after updateAdjustment. The map lives
            // across all documents of one call.
            Map<RfaKey2, Integer> keyLookUp = new HashMap<>();
            DepartmentAssignmentHandler depAssignmentHandler = new DepartmentAssignmentHandler(sqlAccess);
            DepartmentAnnotationHandler depAnnotationHandler = new DepartmentAnnotationHandler(sqlAccess);
            RasterFieldAdjustmentsHandler rfaHandler = new RasterFieldAdjustmentsHandler(sqlAccess);

            for (ChangedDocument changedDocument : changedDocuments) {
                // Department rows to add and remove are gathered over all adjustments of this
                // document and written once after the loop.
                List<OdzData> insOdzDataArr = new ArrayList<>();
                List<OdzKeyObj> delOdzDataArr = new ArrayList<>();

                // These lists, depAnnotations and pageDatas are used directly, so none of them may
                // be null.
                List<UpdateRasterFieldAdjustment> rasterFieldAdjustmentsToUpdate = changedDocument.getRasterFieldAdjustments();
                List<RfaKeyObj> deletedRasterFieldAdjustments = changedDocument.getDeletedRasterFieldAdjustments();
                // Listed deletions are applied before any update of this document.
                if (!deletedRasterFieldAdjustments.isEmpty()) {
                    rfaHandler.removeAdjustments(deletedRasterFieldAdjustments);
                }
                if (!rasterFieldAdjustmentsToUpdate.isEmpty()) {
                    for (UpdateRasterFieldAdjustment rasterfield : changedDocument.getRasterFieldAdjustments()) {
                        // Called with the document key and the source snrs and rfns before the new
                        // adjustment for that field is written.
                        rfaHandler.removeAdjustmentsWithoutAnyDetails(changedDocument.documentKey,
                                rasterfield.rfaData.getRfasnrs(),
                                rasterfield.rfaData.getRfarfns());

                        RfaKey2 key2 = new RfaKey2(rasterfield.rfaData.getRfadokkeyi(), 0,
                                rasterfield.rfaData.getRfasnrs(),
                                rasterfield.rfaData.getRfarfns());

                        // A generated temporary key is replaced by the key already saved for the
                        // same source field in this call, or by 0 when none is known. Example: two
                        // updates for document 7, snrs 1, rfns 3 both carry temporary keys. The
                        // first finds nothing and gets 0; its copy is saved, and the copy's key,
                        // say 42, is stored. The second then gets 42. This write changes the
                        // caller's rfaData, not the copy.
                        if (RasterFieldAdjustmentsHandler.isGeneratedAdjustmentTempBaseKey(rasterfield.rfaData.getRfakeyi()))
                            rasterfield.rfaData.setRfakeyi(keyLookUp.getOrDefault(key2, 0));

                        RfaData rfaDataCopy = new RfaData(rasterfield.rfaData); // Create a copy of the original raster field adjustment data, so the previous data stays as is.
                        // The copy moves to rasterNumber, while the lookup key keeps the source
                        // rfns, so later entries for the same source field still match.
                        rfaDataCopy.setRfarfns((short) rasterfield.rasterNumber);
                        rfaDataCopy.setRfarfpkeyi(rasterfield.rfaData.getRfarfpkeyi());
                        rfaHandler.updateAdjustment(rfaDataCopy);
                        // Stored after the save, so a later entry with a temporary key for the
                        // same source field reuses this key.
                        keyLookUp.put(key2, rfaDataCopy.getRfakeyi());

                        // Department rows use the copy's key and variant, so they point at the
                        // adjustment just saved.
                        for (DepKeyObj depKey : rasterfield.additionalDepartments) {
                            insOdzDataArr.add(newOdzData(rfaDataCopy, depKey));
                        }
                        for (DepKeyObj depKey : rasterfield.removedAdditionalDepartments) {
                            delOdzDataArr.add(newOdzData(rfaDataCopy, depKey).createKeyObj());
                        }
                    }
                }


                // The document is logged as updated even when it has no adjustment changes.
                changesLog.getUpdDocKeys().add(changedDocument.documentKey);

                // The annotations are passed as one array for the whole document.
                depAnnotationHandler.setAnnotations(changedDocument.documentKey,
                        changedDocument.depAnnotations.toArray(new DdaData[changedDocument.depAnnotations.size()]));
                // The collected removals run before the insertions.
                depAssignmentHandler.removeAdditionalDepartments(delOdzDataArr);
                depAssignmentHandler.setAdditionalDepartments(insOdzDataArr);

                List<DpgData> pageDatas = changedDocument.getPageDatas();
                // Each page row is saved and its key is logged as an updated page.
                for (DpgData dpgData : pageDatas) {
                    DataHandler.saveRow(dpgData, sqlAccess);
                    Set<DpgKeyObj> updatedPageKeys = changesLog.getUpdDpgKeys();
                    updatedPageKeys.add(dpgData.createKeyObj());
                }
                // Reloaded after the writes above, so the stamp and version are applied to the
                // current row.
                DokData dokData = (DokData) (new DataSetLoader(sqlAccess)).load(changedDocument.documentKey);

                dokData.setDokdlad(now);
                // The version rises by one, for example from 5 to 6; at 32767 the short cast wraps
                // to -32768.
                dokData.setDokvnrs((short) (dokData.getDokvnrs() + 1));

                DataHandler.saveRow(dokData, sqlAccess);
            }
        }
    }

    /**
     * Builds an additional-department row for a raster field adjustment. The object and variant
     * keys come from the adjustment, the department from depKey, and the type is DBOBJTYPE_RFA.
     * The same row shape serves for inserts and, through createKeyObj, for removal keys.
     */
    private OdzData newOdzData(RfaData rfaData, DepKeyObj depKey) {
        OdzData odzData = new OdzData();
        odzData.setOdzobjkeyi(rfaData.getRfakeyi());
        odzData.setOdzvarkeyi(rfaData.getRfakavkeyi());
        odzData.setOdzdepkeyi(depKey.getDepkeyi());
        odzData.setOdztyps(LagoDbObjType.DBOBJTYPE_RFA.value);
        return odzData;
    }

    /**
     * Needs a non-null list. Each component variant is erased and its key is logged as deleted,
     * one at a time in input order.
     */
    private void deleteComponents(List<DeletedComponent> deletedComponents, SynchronizeChangeLog changes) throws ComoException {
        ComponentEraser eraser = new ComponentEraser(sqlAccess);
        for (DeletedComponent deletedComponent : deletedComponents) {
            KomKeyObj komKey = deletedComponent.getKey();
            eraser.eraseVariant(komKey);
            changes.getDelKeys().add(komKey);
        }
    }

    /**
     * Pairs each original element with its edited version and updates them all in one
     * ElementArrayUpdater call, logging the original key as updated. An element with log entries
     * also gets one EllData row, whose message is built from now, the user, the application and
     * pageLayout.
     */
    private void updateChangedElements(List<ChangedElement> elements, SynchronizeChangeLog changes, Date now) throws ComoException {

        // An empty list returns before any updater is built; a null list is not accepted.
        if (elements.isEmpty()) {
            return;
        }

        List<Element> originalElements = new ArrayList<>();
        List<Element> editedElements = new ArrayList<>();

        List<EllData> ellList = new ArrayList<>();

        for (ChangedElement element : elements) {
            Element originalElement = new Element();
            Element editedElement = new Element();

            originalElement.setElement(element.originalElement);
            originalElement.setDescription(element.originalDescription);

            editedElement.setElement(element.editedElement);
            editedElement.setDescription(element.editedDescription);

            originalElements.add(originalElement);
            editedElements.add(editedElement);

            // Logged by the original element's key, and the log row below is keyed by the edited
            // element's keys.
            changes.getUpdProKeys().add(element.originalElement.createKeyObj());

            if ((element.getLogEntries() != null) && (!element.getLogEntries().isEmpty())) {
                EllData ellData = new EllData();
                ellData.setEllmsgc(LayoutModelBuilder.getEllmsgc(now, this.username, this.appname, this.pageLayout, element.getLogEntries()));
                ellData.setElldlad(now);
                ellData.setEllprokeyi(element.getEditedElement().getProkeyi());
                ellData.setEllkavkeyi(element.getEditedElement().getProkavkeyi());
                ellData.setEllbnunamc(this.username);
                ellList.add(ellData);
            }
        }


        // The log rows fall in the same transaction as the element update and are undone with it
        // if that transaction is rolled back.
        for (EllData ellData : ellList) {
            DataHandler.insRow(ellData, sqlAccess, true);
        }


        ElementArrayUpdater updater = new ElementArrayUpdater(sqlAccess, true, true, false, true);
        // The arrays are index-aligned: position i of the original array belongs with position i
        // of the edited array.
        updater.setElements(originalElements.toArray(Element[]::new), editedElements.toArray(Element[]::new));

        // The exception is logged to the database logger and rethrown unchanged, so update still
        // sees the original error.
        ComoException error = null;
        try {
            updater.update();
        } catch (ComoException exception) {
            Logger.DATABASE.log(exception);
            error = exception;
        }

        if (error != null) {
            throw error;
        }
    }

    /**
     * Saves each new component and then its attached rows, in this order: link blob, z-order rows,
     * thumbnail, media usage and text assignments.
     */
    private void createNewComponents(List<NewComponent> components, SynchronizeChangeLog changes, Date now) throws ComoException {
        for (int i = 0; i < components.size(); i++) {
            NewComponent curCmp = components.get(i);

            // Working on a copy leaves the caller's KomData unchanged when the user, version and
            // date are set.
            KomData cmpData = new KomData(curCmp.getKomData());
            // The key must already be assigned by the caller; zero fails here before anything of
            // this component is written.
            SafeGuard.isTrue(cmpData.getKomkeyi() != 0, "Component key must not be zero.");

            // A null user name keeps the creator name the incoming data already had.
            if (this.username != null) {
                cmpData.setKomnlbc(this.username);
            }
            // New components always start at version 1.
            cmpData.setKomvnrs((short) 1);
            cmpData.setKomdlad(now);

            // Insert or update.
            if (DataHandler.insRow(cmpData, sqlAccess, false, true) == 0) {
                // Reached when insRow returns 0, so a component that already exists is overwritten
                // with the new data.
                DataHandler.updRow(cmpData, sqlAccess);
            }

            KomKeyObj cmpKey = cmpData.createKeyObj();
            // Logged as new even when the row already existed and was updated instead.
            changes.getNewCmpKeys().add(cmpKey);

            // Link object data.
            writeBlo(curCmp, cmpData);

            // zOrder data.
            writeGko(curCmp);

            // Thumbnail data.
            writeThn(curCmp, cmpData);

            // Save the media usage.
            writeBvw(cmpData, cmpKey);

            // save microtexts (Mikrotext)
            this.writeTcz(curCmp, cmpData, cmpKey);
        }
    }

    /**
     * Only TYPE_FTBOX components get text assignments. For them getTczData must not be null, and
     * its rows are set as one array for the component key.
     */
    private void writeTcz(NewComponent curCmp, KomData cmpData, KomKeyObj cmpKey) throws ComoException {
        if (cmpData.getKomtyps() == ComponentTypeEnum.TYPE_FTBOX.value) {
            List<TczData> tczRows = curCmp.getTczData();

            this.textAssignments.setTextAssignments(cmpKey, tczRows.toArray(new TczData[tczRows.size()]));
        }
    }

    /**
     * A TYPE_LOGO component copies the media usage of the LvaData row found for its lvakeyi. A
     * TYPE_PICT component with a positive komlf1i gets a BVW_KOM usage for that asset and possibly
     * an element-asset assignment. Apart from the type, a non-zero template key adds a copy of the
     * template variant's usage.
     */
    private void writeBvw(KomData cmpData, KomKeyObj cmpKey) throws ComoException {
        MediaUsageTools mediaUsage = new MediaUsageTools(this.sqlAccess);

        if (cmpData.getKomtyps() == ComponentTypeEnum.TYPE_LOGO.value) {
            KomDataExt.LogoKomData logoComponentData = KomDataExt.getLogoComponentData(cmpData);
            // The query matches the logo key together with either the kvt key of the component's
            // variant or 0, so both a variant-specific row and a general row qualify; only the
            // first fetched row is used.
            this.sqlAccess.compile(DataHandler.parseSQL(
                    new LvaData(),
                    "SELECT %A FROM %T WHERE lvakeyi = :1 AND (lvakvtkeyi = ( SELECT kavkvtkeyi FROM kav WHERE kavkeyi = :2 ) OR lvakvtkeyi = 0)",
                    null, null, false));
            // Bind indexes are zero-based: index 0 fills :1 and index 1 fills :2.
            this.sqlAccess.bind(0, logoComponentData.lvakeyi);
            this.sqlAccess.bind(1, cmpData.getKomkavkeyi());

            LvaData lvaData = null;
            this.sqlAccess.execute();
            if (this.sqlAccess.fetch()) {
                lvaData = new LvaData();
                DataHandler.getRow(lvaData, this.sqlAccess, 0);
            }
            // Runs whether or not a row was fetched, before the same sqlAccess is used again.
            this.sqlAccess.endSelect();

            if (null != lvaData) {
                mediaUsage.copyMediaUsage(lvaData.createKeyObj(), cmpKey);
            }
        } else if (cmpData.getKomtyps() == ComponentTypeEnum.TYPE_PICT.value) {
            // A komlf1i of 0 or less means no asset, so neither a usage nor an assignment is
            // written.
            if (cmpData.getKomlf1i() > 0) {
                mediaUsage.addMediaUsage(cmpData.getKomkeyi(), cmpData.getKomkavkeyi(), MediaUsageTypeEnum.BVW_KOM, new BldKeyObj[]{new BldKeyObj(cmpData.getKomlf1i())});
                createAndSaveElementAssetAssignment(cmpData);
            }
        }

        // Template override.
        if (cmpData.getKomkypkeyi() != 0) {
            // A failed lookup gives null and is only logged, so the component is saved without
            // template usage.
            KypKeyObj templateKey = this.findTemplateVariant(cmpData);
            if (templateKey != null) {
                mediaUsage.copyMediaUsage(templateKey, cmpKey);
            }
        }
    }

    /**
     * A thumbnail with object key 0 is copied and bound to the new component's key and variant
     * with type THN_KOM. A thumbnail that already names an object is written as given.
     */
    private void writeThn(NewComponent curCmp, KomData cmpData) throws ComoException {
        ThnData thnData = curCmp.getThnData();

        if (thnData != null) {
            if (thnData.getThnobjkeyi() == 0) {
                thnData = new ThnData(thnData);
                thnData.setThntyps(ThumbtypEnum.THN_KOM.value);
                thnData.setThnobjkeyi(cmpData.getKomkeyi());
                thnData.setThnkavkeyi(cmpData.getKomkavkeyi());
            }

            // Insert or update.
            if (DataHandler.insRow(thnData, sqlAccess, false, true) == 0) {
                DataHandler.updRow(thnData, sqlAccess);
            }
        }
    }

    /**
     * Each z-order row is written as given; getGkoData must not be null.
     */
    private void writeGko(NewComponent curCmp) throws ComoException {
        List<GkoData> gkoArr = curCmp.getGkoData();

        for (GkoData gko : gkoArr) {
            // Insert or update.
            if (DataHandler.insRow(gko, sqlAccess, false, true) == 0) {
                DataHandler.updRow(gko, sqlAccess);
            }
        }
    }

    /**
     * Follows the same pattern as writeThn: a link blob with object key 0 is copied and bound to
     * this component with type BLOB_KOMKOM.
     */
    private void writeBlo(NewComponent curCmp, KomData cmpData) throws ComoException {
        BloData blobData = curCmp.getBloData();

        if (blobData != null) {
            if (blobData.getBloobjkeyi() == 0) {
                blobData = new BloData(blobData);
                blobData.setBlotyps(BlobTypeEnum.BLOB_KOMKOM.value);
                blobData.setBloobjkeyi(cmpData.getKomkeyi());
                blobData.setBlokavkeyi(cmpData.getKomkavkeyi());
            }

            // Insert or update.
            if (DataHandler.insRow(blobData, sqlAccess, false, true) == 0) {
                DataHandler.updRow(blobData, sqlAccess);
            }
        }
    }

    /**
     * Links asset komlf1i to element komprokeyi, but only when the configuration flag is on and
     * the component is a picture. The tools object is created on the first call and reused after
     * that.
     */
    private void createAndSaveElementAssetAssignment(KomData component) {
        if (this.mayCreateElementAssetAssignments && (component.getKomtyps() == ComponentTypeEnum.TYPE_PICT.value)) {
            if (this.componentCreatorTools == null) {
                this.componentCreatorTools = new ComponentCreatorTools(this.sqlAccess);
            }
            this.componentCreatorTools.insertBoz(component.getKomlf1i(), component.getKomprokeyi());
        }
    }

    /**
     * Catches Throwable, so even an Error from the lookup is logged and turned into a null result.
     */
    private KypKeyObj findTemplateVariant(KomData component) {
        KypKeyObj templateKey = null;

        try {
            templateKey = this.templateBuddy.findTemplateVariant(component.getKomkypkeyi(), new KavKeyObj(component.getKomkavkeyi()));
        } catch (Throwable error) {
            Logger.APPLICATION.log(error);
        }

        return templateKey;
    }

    /**
     * Wraps each original and edited KomData in Component objects. The edited one gets z-order
     * rows, a checked blob, thumbnail bytes and text rows, and all pairs are updated in one
     * ComponentArrayUpdater call. An empty list returns at once; a null list is not accepted.
     */
    private void updateChangedComponents(List<ChangedComponent> changedComponents, SynchronizeChangeLog changes) throws ComoException {
        if (changedComponents.isEmpty()) {
            return;
        }

        ArrayList<Object> originalComponents = new ArrayList<>();
        ArrayList<Object> editedComponents = new ArrayList<>();

        for (int i = 0; i < changedComponents.size(); i++) {
            ChangedComponent changedCoomponent = changedComponents.get(i);

            Component originalComponent = new Component();
            Component editedComponent = new Component();

            originalComponent.setComponentData(changedCoomponent.originalComponent);
            editedComponent.setComponentData(changedCoomponent.editedComponent);

            // zOrder is actually saved here
            if ((changedCoomponent.zOrder != null) && (!changedCoomponent.zOrder.isEmpty())) {
                // Every z-order row of the change is attached to the edited component, so the
                // component updater writes them.
                for (int j = 0; j < changedCoomponent.zOrder.size(); j++) {
                    editedComponent.addGkoData(changedCoomponent.zOrder.get(j));
                }
            }

            // Set the internal blob data.
            BloData editedBlob = changedCoomponent.blob;
            // The blob is attached only when its object key, variant key and type all match the
            // edited component. For example, a blob with object key 10 on component 12 is dropped.
            // If SafeGuard.fail returns instead of throwing, the flag still keeps such a blob off
            // the component.
            if (editedBlob != null) {
                boolean writeBlob = true;
                if (editedBlob.getBloobjkeyi() != changedCoomponent.editedComponent.getKomkeyi()) {
                    writeBlob = false;
                    SafeGuard.fail("The blob object key does not match the components one.");
                }

                if (editedBlob.getBlokavkeyi() != changedCoomponent.editedComponent.getKomkavkeyi()) {
                    writeBlob = false;
                    SafeGuard.fail("The blob variant key does not match the components one.");
                }

                if (editedBlob.getBlotyps() != BlobTypeEnum.BLOB_KOMKOM.value) {
                    writeBlob = false;
                    SafeGuard.fail("The blob type must be 'component'");
                }

                if (writeBlob) {
                    editedComponent.setBlobData(editedBlob);
                }
            }

            // Thumbnail.
            if (changedCoomponent.thumbnail != null) {
                // Only the thumbnail bytes are handed over, not the rest of the ThnData row.
                editedComponent.setThumbnail(changedCoomponent.thumbnail.getThnthnb());
            }

            // Text data.
            if (changedCoomponent.copyTexts != null) {
                // Text rows are attached only when copyTexts is not null.
                changedCoomponent.copyTexts.forEach(editedComponent::addTczData);
            }

            originalComponents.add(originalComponent);
            editedComponents.add(editedComponent);

            // Logged by the original component's key.
            changes.getUpdCmpKeys().add(changedCoomponent.originalComponent.createKeyObj());
        }

        ComponentArrayUpdater updater = new ComponentArrayUpdater(this.sqlAccess, true, false);
        // The arrays are index-aligned, as in updateChangedElements.
        updater.setComponents(
                originalComponents.toArray(new Component[originalComponents.size()]),
                editedComponents.toArray(new Component[editedComponents.size()]));

        // Logged and rethrown unchanged, so the caller sees the original error.
        ComoException error = null;
        try {
            updater.update();
        } catch (ComoException exception) {
            Logger.DATABASE.log(exception);
            error = exception;
        }

        if (error != null) {
            throw error;
        }
    }

    /**
     * Runs only when the flag is on. It looks for picture components whose asset changed to one
     * that was not taken from an assigned asset, and whose old asset was assigned to the element.
     * Example: old komlf1i 100, new 200, element 5. If a BOZ_ELEMENT row for asset 100 and object
     * 5 exists, the component gets a BVW_KOM usage for 200 and a new assignment of 200 to 5.
     */
    private void replaceAssetToElementAssignments(List<ChangedComponent> components) throws ComoException {
        if (this.mayCreateElementAssetAssignments) {
            Set<KomData> componentToCreateElementAssetAssignment = new HashSet<>();

            for (ChangedComponent component : components) {
                KomData oldComponentData = component.getOriginalComponent();
                int oldAssetKey = component.getOriginalComponent().getKomlf1i();
                int newAssetKey = component.getEditedComponent().getKomlf1i();
                int elementKey = component.getEditedComponent().getKomprokeyi();

                // The type test uses the original data. createAndSaveElementAssetAssignment tests
                // the edited data, so the usage is added when the old component is a picture, but
                // the assignment only when the edited one is a picture too.
                if ((oldComponentData.getKomtyps() == ComponentTypeEnum.TYPE_PICT.value) && (!component.isAssetReplacedByAssignedOne())
                        && (oldAssetKey != newAssetKey)) {
                    BozData oldAssignment =
                            new BozData.Builder()
                                    .setBozbldkeyi(oldAssetKey)
                                    .setBoztyps(BoztypEnum.BOZ_ELEMENT.value)
                                    .setBozobjkeyi(elementKey)
                                    .build();

                    // selRow serves as an existence test for the old asset's assignment to the
                    // element.
                    if (DataHandler.selRow(oldAssignment, this.sqlAccess)) {
                        KomData editedComponent = component.getEditedComponent();
                        componentToCreateElementAssetAssignment.add(editedComponent);
                    }
                }
            }

            if (!componentToCreateElementAssetAssignment.isEmpty()) {
                MediaUsageTools mediaUsage = new MediaUsageTools(this.sqlAccess);

                // A failure for one component is logged and skipped, so the other components are
                // still processed and the save goes on.
                componentToCreateElementAssetAssignment.forEach(componentData -> {
                    try {
                        mediaUsage.addMediaUsage(componentData.getKomkeyi(), componentData.getKomkavkeyi(), MediaUsageTypeEnum.BVW_KOM, new BldKeyObj[]{new BldKeyObj(componentData.getKomlf1i())});
                        createAndSaveElementAssetAssignment(componentData);
                    } catch (ComoException e) {
                        Logger.APPLICATION.error(e.getMessage(), e);
                    }
                });
            }
        }
    }

    /**
     * Needs a non-null list. For each group element, all child rows are deleted and the new set is
     * inserted, and only the keys that disappear are logged as deleted.
     */
    private void updateChangedElementAssignments(List<ChangedElementAssignment> changedElementAssignments, SynchronizeChangeLog changes) throws ComoException {
        EleGroupRemover remover = new EleGroupRemover(this.sqlAccess);
        EleGroupCreator creator = new EleGroupCreator(this.sqlAccess);
        EleGroupLoader loader = new EleGroupLoader(this.sqlAccess);

        for (ChangedElementAssignment assignment : changedElementAssignments) {
            // Delete old assignments.
            PpzData[] old = loader.getChildren(new ProKeyObj[]{assignment.groupElement});
            // The old children are read above, before this delete, so the keys to report are known
            // before the rows go away.
            remover.deleteAll(assignment.groupElement);

            // Add the new assignments.
            creator.addPpzs(assignment.assignments.toArray(new PpzData[assignment.assignments.size()]), true);

            // Collects the keys of the old child rows.
            Set<PpzKeyObj> deleted = new HashSet<>();
            for (PpzData ppz : old) {
                deleted.add(ppz.createKeyObj());
            }
            // Keys present both before and after stay out of the log. Example: old A, B, C and new
            // B, D log A and C as deleted; D is not logged as new.
            deleted.removeAll(assignment.assignments.stream().map(PpzData::createKeyObj).toList());
            changes.getDelPpzKeys().addAll(deleted);
        }
    }

    /**
     * Pairs original and edited marks by index and updates them in one call. Keys come from the
     * edited marks and reach the log only after the update returns. An empty list still calls the
     * updater, with empty arrays.
     */
    private void updateChangedCorrectionMarks(List<ChangedCorrectionMark> changedCorrectionMarks, SynchronizeChangeLog changes) throws ComoException {
        KorData[] originalCorrections = new KorData[changedCorrectionMarks.size()];
        KorData[] corrections = new KorData[changedCorrectionMarks.size()];
        List<KorKeyObj> updated = new ArrayList<KorKeyObj>();

        for (int i = 0; i < changedCorrectionMarks.size(); i++) {
            originalCorrections[i] = changedCorrectionMarks.get(i).originalKor;
            corrections[i] = changedCorrectionMarks.get(i).kor;

            updated.add(corrections[i].createKeyObj());
        }

        CorrDocumentUpdater updater = new CorrDocumentUpdater(this.sqlAccess);
        updater.updateCorrections(originalCorrections, corrections, false);

        changes.getUpdKorKeys().addAll(updated);
    }

    /**
     * Keys are logged before createCorrections runs, and an exception from it still ends the save.
     * An empty list calls it with an empty array.
     */
    private void createNewCorrectionsMarks(List<NewCorrectionMark> newCorrectionsMarks, SynchronizeChangeLog changes) throws ComoException {
        CorrDocumentCreator corrDocumentCreator = new CorrDocumentCreator(sqlAccess);


        KorData[] korDatas = new KorData[newCorrectionsMarks.size()];
        for (int i = 0; i < korDatas.length; i++) {
            korDatas[i] = newCorrectionsMarks.get(i).kor;

            changes.getNewKorKeys().add(korDatas[i].createKeyObj());
        }
        corrDocumentCreator.createCorrections(korDatas);
    }

    /**
     * Every key is logged as deleted; the eraser is called only when there is at least one key.
     */
    private void deleteCorrectionsMarks(List<DeletedCorrectionMark> delCorrectionsMarks, SynchronizeChangeLog changes) throws ComoException {
        KorKeyObj[] korKeys = new KorKeyObj[delCorrectionsMarks.size()];
        for (int i = 0; i < korKeys.length; i++) {
            korKeys[i] = delCorrectionsMarks.get(i).kor.createKeyObj();

            changes.getDelKorKeys().add(korKeys[i]);
        }
        if (korKeys.length > 0) {
            CorrDocumentEraser.deleteCorrections(sqlAccess, korKeys);
        }
    }

    public ComponentCreatorTools getComponentCreatorTools() {
        return componentCreatorTools;
    }

    /**
     * A tools instance set here is the one createAndSaveElementAssetAssignment uses, so the
     * updater does not create its own.
     */
    public void setComponentCreatorTools(ComponentCreatorTools componentCreatorTools) {
        this.componentCreatorTools = componentCreatorTools;
    }

    /**
     * Needs a non-null list. Each adjustment's data is written as given, and its document and
     * variant are logged as an updated document.
     */
    private void updateRasterFieldAdjustments(List<UpdateRasterFieldAdjustment> updatedRasterFieldAdjustments, SynchronizeChangeLog changes) throws ComoException {
        RasterFieldAdjustmentsHandler handler = new RasterFieldAdjustmentsHandler(sqlAccess);
        for (UpdateRasterFieldAdjustment eachUpdateRasterFieldAdjustment : updatedRasterFieldAdjustments) {
            RfaData rfaData = eachUpdateRasterFieldAdjustment.getRfaData();

            handler.updateAdjustment(rfaData);
            changes.getUpdDocKeys().add(new DokKeyObj(rfaData.getRfadokkeyi(), rfaData.getRfakavkeyi()));
        }
    }
}
