/*
 * Assigns a page layout to a set of document pages and hands the real assignment to an
 * IPageLayoutAssigner. For each document involved, execute snapshots the raster field adjustments
 * of the affected pages, sets the layout locally, and records a DocumentBackup; only then does it
 * call the assigner. undo gives the assigner's log, the earlier pages passed to the constructor
 * and the snapshots back to the assigner, and then restores each document backup. Store events
 * from the model are passed on to the backups. The affected variants and document contexts are
 * both taken from the page keys.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.interaction.layout.PageLayoutAssignLog;
import com.drasalor.lago.lfc.interaction.layout.exceptions.IncompatibleDataException;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutModelEvent;
import com.drasalor.lago.lfc.layout.model.LayoutModelEventType;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.prelayout.commands.backup.ComponentBackup;
import com.drasalor.lago.lfc.prelayout.commands.backup.DocumentBackup;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class AssignPageLayoutCommand extends AbstractLayoutCommand {
    private final List<DpgKeyObj> pageKeys;
    private final RasKeyObj pageLayoutKey;
    private final IPageLayoutAssigner pageLayoutAssigner;
    /**
     * Stays null until the assigner returns. If the assigner throws, it stays null and undo does
     * nothing.
     */
    private PageLayoutAssignLog pageLayoutChangeResult = null;
    private List<DpgData> previousDocumentPages;
    /**
     * Filled by execute with copies of the adjustments as they stood before the layout change.
     * undo hands these to the assigner.
     */
    private final List<RfaData> previousRasterFieldAdjustments;
    /**
     * Holds one backup for each distinct document handled in execute.
     */
    private final List<DocumentBackup> backup = new ArrayList<>();

    public AssignPageLayoutCommand (
            List<DpgKeyObj> pageKeys,
            RasKeyObj pageLayoutKey,
            IPageLayoutAssigner pageLayoutAssigner,
            List<KavKeyObj> affectedVariants,
            List<DpgData> previousDocumentPages) {
        super (affectedVariants);
        this.pageKeys = pageKeys;
        this.pageLayoutKey = pageLayoutKey;
        this.pageLayoutAssigner = pageLayoutAssigner;
        this.previousDocumentPages = previousDocumentPages;
        this.previousRasterFieldAdjustments = new ArrayList<>();
    }

    @Override
    public String getDescription (PrelayoutModel prelayoutModel) {
        final ResourceMgr resourceMgr = prelayoutModel.getResourceMgr ();
        final String text = resourceMgr.getText (PreLayoutViewResId.CommandAssignPageLayoutDescription);
        return text;
    }

    @Override
    public ExecutionResult execute(PrelayoutModel prelayoutModel)
            throws ComoException {
        // The same map is passed to every DocumentBackup created during this run.
        final Map<KomKeyObj, ComponentBackup> components = new HashMap<> ();
        final LayoutModel layoutModel = prelayoutModel.getLayoutModel();

        // The set makes each document appear once, even when several of its pages are selected.
        Set<DokKeyObj> dokKeys = pageKeys.stream()//NOSONAR
                .map(key -> new DokKeyObj(key.getDpgdokkeyi(), key.getDpgkavkeyi()))
                .collect(Collectors.toSet());
        // Only the keys of this grouping are used. Pages with offsets 1, 1 and 3 give offsets {1,
        // 3}, and each offset is then applied to every document in dokKeys.
        Map<Short, List<DpgKeyObj>> affectedDpgKeys = pageKeys.stream()//NOSONAR
                .collect(Collectors.groupingBy(dpgKey -> dpgKey.getDpgsnrs()));

        try {
            for (DokKeyObj dokKey : dokKeys) {
                LayoutDocument layoutDocument = layoutModel.getDocument(dokKey);

                for (Short pageOffset : affectedDpgKeys.keySet()) {
                    // Turns the relative page offset into the document's absolute page number,
                    // which setPageLayout expects.
                    var pageNumber = layoutDocument.relToAbsPage(pageOffset);

                    // A document with a virtual master key gets neither a snapshot nor a local
                    // layout change. It still gets a DocumentBackup.
                    if (layoutDocument.getVirtualMasterKey() == null) {
                        for (MRasterField field : layoutDocument.getRasterFieldAdjustments(pageOffset)) {
                            RfaData rasterField = field.createRfaData(dokKey);
                            // The clone is the object kept, so the stored snapshot is separate
                            // from the object that createRfaData returned.
                            RfaData rasterFieldCopy = rasterField.clone();
                            
                            previousRasterFieldAdjustments.add(rasterFieldCopy);
                        }
                        layoutDocument.setPageLayout(pageNumber, pageLayoutKey);
                    }
                }
                // The backup is taken after the local setPageLayout calls but before the assigner
                // runs.
                var dokBackup = new DocumentBackup(
                    dokKey,
                    layoutModel,
                    components);
    
                backup.add(dokBackup);
            }
            this.pageLayoutChangeResult = pageLayoutAssigner.assignPageLayout(pageKeys, pageLayoutKey);
        } catch (IncompatibleDataException e) {
            // A failed assignment leaves pageLayoutChangeResult null. The snapshots and backups
            // already collected are kept.
            throw new ComoException(ErrorType.UNDEFINED, e);
        }
        return ExecutionResult.getNone();
    }

    @Override
    public void undo(PrelayoutModel plModel)
            throws ComoException {
        if (this.pageLayoutChangeResult == null) {
            // It is possible, that the page layout change did fail, therefore the value is null
            // in case of failure. In this case undo should do nothing.
            return;
        }
        try {
            // The assigner's undo runs first. The document backups are restored only after it has
            // succeeded.
            pageLayoutAssigner.undoAssignedPageLayout(this.pageLayoutChangeResult, this.previousDocumentPages, this.previousRasterFieldAdjustments);
        } catch (IncompatibleDataException e) {
            throw new ComoException(ErrorType.UNDEFINED, e);
        }

        // One set is shared by all backups during this undo, then cleared from each backup
        // afterwards.
        final Set<KomKeyObj> restoredComponents = new HashSet<> ();
        for (final DocumentBackup docBackup : this.backup) {
            docBackup.setRestoredComponents(restoredComponents);
            docBackup.restore(plModel.getLayoutModel());
            docBackup.setRestoredComponents(null);
        }
    }

    @Override
    public CommandPermissionResult mayPerform (PrelayoutModel prelayoutModel) {
        // No rights check is made here. Permission is always granted.
        return CommandPermissionResult.granted();
    }

    @Override
    public void modelStateUpdated (LayoutModelEvent lme) {
        // Only a successful save to the database is passed on to the backups.
        if (lme.type != LayoutModelEventType.MODEL_STORED_IN_DB) {
            // we are only interested in layout model which has been successfully saved
            return;
        }

        for (final DocumentBackup docBackup : this.backup) {
            docBackup.modelStoredInDb(lme.model);
        }
    }
    
    /**
     * This implementation overwrites the {@link AbstractLayoutCommand} implementation and includes only those variants,
     * which are present in the {@link DpgKeyObj}s. 
     * 
     * @see AbstractLayoutCommand#getAffectedVariants()
     */
    @Override
    public List<KavKeyObj> getAffectedVariants() {
        // For example, if the base class holds variants 1, 2 and 3 and the page keys only name
        // variant 2, the result is [2].
        final List<Integer> dpgKavKeys = pageKeys.stream()//NOSONAR
            .map(dpgKeyObj -> dpgKeyObj.getDpgkavkeyi())
            .collect(Collectors.toList());
        
        return super.getAffectedVariants().stream()//NOSONAR
            .filter(variant -> dpgKavKeys.contains(variant.getKavkeyi()))
            .collect(Collectors.toList());
    }

    @Override
    public Collection<Integer> getDocumentContexts () {
        // Each document key appears once, in the order of the page keys.
        return pageKeys.stream()
                .map(DpgKeyObj::getDpgdokkeyi)
                .distinct()
                .collect(Collectors.toList());
    }

    public PageLayoutAssignLog getPageLayoutChangeResult() {
      return this.pageLayoutChangeResult;
    }

    /**
     * Carries out the actual assignment. assignPageLayout returns a log, and
     * undoAssignedPageLayout takes that log to reverse it.
     */
    public interface IPageLayoutAssigner {
        PageLayoutAssignLog assignPageLayout(
            List<DpgKeyObj> pageKeys,
            RasKeyObj pageLayoutKey
        ) throws IncompatibleDataException, ComoException;

        void undoAssignedPageLayout(
            PageLayoutAssignLog result,
            List<DpgData> previousDocumentPages, 
            List<RfaData> previousRasterFieldAdjustments
        ) throws IncompatibleDataException, ComoException;
    }
}
