/*
 * Creates one custom raster field adjustment per affected layout variant of a page. All of them
 * share the same geometry, element layout key and temporary base key. The constructors fill
 * per-variant maps of field numbers and departments. When the settings sync raster field numbers
 * by size, execute first replaces every number with one shared value. It then checks that each
 * variant's document exists, backs up the raster fields and writes an adjustment into each
 * document. mayPerform checks the element layout right on each variant's document.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.RasterFieldAdjustmentsHandler;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDepartment;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.layout.placement.LayoutRect;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.prelayout.LayoutRightsChecker;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.RightsResId;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class CreateRasterFieldCommand extends RasterFieldCommand {
    
    /**
     * Raster field number per variant. execute unboxes an entry for every affected variant, so a
     * variant missing from this map throws a NullPointerException there.
     */
    private final Map<KavKeyObj, Short> fieldNumbers;
    private final LayoutRect targetSize;
    
    private final RafKeyObj elementLayoutKey;
    private final Map<KavKeyObj, DepData> departments;
    /**
     * Generated once per command instance and passed to every adjustment that execute creates, so
     * all of them carry the same base key.
     */
    private final int tempRfaBaseKey;
    /**
     * Set only by the constructor taking keepRasterFieldNumber. When true and syncing by size,
     * execute reuses fieldNumber instead of calculating a new number, and it skips
     * syncAdjustments.
     */
    protected boolean keepAssignedRasterFieldNumber;
    
    // Used instead of a newly calculated number when keepAssignedRasterFieldNumber is set.
    protected short fieldNumber;
    
    /**
     * Stores both maps as given, without copying, so a sync by size in execute writes into the
     * caller's field number map. fieldNumber stays 0 and the keep flag stays false.
     */
    public CreateRasterFieldCommand(DpgKeyObj pageKey, List<KavKeyObj> affectedVariants,
            LayoutRect targetSize, RafKeyObj elementLayoutKey, Map<KavKeyObj, Short> fieldNumbers,
            Map<KavKeyObj, DepData> departments) {
        super(pageKey, affectedVariants);
        this.fieldNumbers = fieldNumbers;
        this.targetSize = targetSize;
        this.elementLayoutKey = elementLayoutKey;
        this.departments = departments;
        tempRfaBaseKey = RasterFieldAdjustmentsHandler.generateAdjustmentTempBaseKey();
    }
    
    /**
     * Gives every affected variant the same field number and department. A variant listed twice
     * just overwrites its own entry.
     */
    public CreateRasterFieldCommand(DpgKeyObj pageKey, List<KavKeyObj> affectedVariants,
            LayoutRect targetSize, RafKeyObj elementLayoutKey, short fieldNumber, DepData department) {
        super(pageKey, affectedVariants);
        this.fieldNumbers = new HashMap<>();
        affectedVariants.forEach(v -> fieldNumbers.put(v, fieldNumber));
        this.targetSize = targetSize;
        this.elementLayoutKey = elementLayoutKey;
        this.departments = new HashMap<>();
        affectedVariants.forEach(v -> departments.put(v, department));
        tempRfaBaseKey = RasterFieldAdjustmentsHandler.generateAdjustmentTempBaseKey();
        this.fieldNumber = fieldNumber;
    }
    
    public CreateRasterFieldCommand(DpgKeyObj pageKey, List<KavKeyObj> affectedVariants,
            LayoutRect currentBounds, RafKeyObj elementLayoutKey, short rasterFieldNumber, DepData department, boolean keepRasterFieldNumber) {
        this(pageKey, affectedVariants, currentBounds, elementLayoutKey, rasterFieldNumber, department);
        this.keepAssignedRasterFieldNumber = keepRasterFieldNumber;
    }
    @Override
    public ExecutionResult execute(PrelayoutModel plModel) throws ComoException {

        AbstractPrelayoutSettings prelayoutSettings = plModel.getSettings();
        List<KavKeyObj> affectedVariants = getAffectedVariants();
        ResourceMgr resourceMgr = plModel.getResourceMgr();
        LayoutModel model = plModel.getLayoutModel();

        // When syncing raster field numbers by size, all variants get the same number.
        if (prelayoutSettings.isSyncRasterFieldNumberBySize()) {
            // Computed once, outside the per-variant loop, so all variants end up with the same
            // number. With the flag unset, the fieldNumber field plays no part here.
            final short fieldNumber = keepAssignedRasterFieldNumber ? this.fieldNumber : calculateNewFieldNumber(plModel);
            affectedVariants.forEach(v -> fieldNumbers.put(v, fieldNumber));
        }

        var affectedDokKeys = affectedVariants.stream()
                .map(v -> new DokKeyObj(this.pageKey.getDpgdokkeyi(), v.getKavkeyi()))
                .collect(Collectors.toList());
        
        // Every document is checked before the backup and before any change. A missing document
        // therefore returns an error with nothing modified.
        for (KavKeyObj v : affectedVariants) {
            DokKeyObj dokKey = new DokKeyObj(pageKey.getDpgdokkeyi(), v.getKavkeyi());
            LayoutDocument dok = model.getDocument(dokKey);
            if (dok == null) {
                String msg = resourceMgr.getText(PreLayoutViewResId.ErrorDocumentMissing);
                return ExecutionResult.getError(msg);
            }
        }

        
        // Takes the backup only after all documents were found and before the first adjustment is
        // written.
        backupRasterFields(plModel, new HashSet<>(affectedVariants));

        for (var dokKey : affectedDokKeys) {
            LayoutDocument dok = model.getDocument(dokKey);
            KavKeyObj avKey = new KavKeyObj(dokKey.getDokkavkeyi());

            short rasterFieldNumber = fieldNumbers.get(avKey);
            // Example: a working page start of 3 and a page number of 2 give an offset of 5, which
            // is shown in the description.
            int pageOffset = dok.getWorkingPageFrom() + pageKey.getDpgsnrs();
            // The description is bound only once, from the first document's field number and page
            // offset.
            if (description == null) {
                String msg = resourceMgr.getText(PreLayoutViewResId.CommandResizeRasterFieldDescription);
                description = CMResourceFormat.bind(msg, new Object[]{rasterFieldNumber, pageOffset});
            }
            
            short dpgSnrs = pageKey.getDpgsnrs();
            // Each adjustment is keyed by the shared temporary base key, the page number and this
            // variant's field number.
            MRasterField adjustment = MRasterField.createNew(tempRfaBaseKey, dpgSnrs, rasterFieldNumber, elementLayoutKey);
            
            adjustment.setX(targetSize.getX());
            adjustment.setY(targetSize.getY());
            adjustment.setWidth(targetSize.getWidth());
            adjustment.setHeight(targetSize.getHeight());
            adjustment.setCustom(true);
            
            // A variant with no department entry gets an adjustment without a department.
            DepData depData = departments.get(avKey);
            if (depData != null) {
                MDepartment mDepartment = MDepartment.newInstance(depData);
                adjustment.setDepartment(mDepartment);
            }
            
            dok.setRasterFieldAdjustment(adjustment);

            RfaKeyObj rfaKey = new RfaKeyObj(adjustment.getUniqueID(), avKey.getKavkeyi());
            // Drops cached token and script data for the new adjustment, keyed by its unique ID
            // and the variant.
            evictTokenAndScriptCacheForRasterfield(plModel, rfaKey);
        }
        
        // Other adjustments are synced only when a new number was calculated, not when the
        // assigned number was kept.
        if (prelayoutSettings.isSyncRasterFieldNumberBySize() && !keepAssignedRasterFieldNumber) {
            syncAdjustments(plModel, new HashSet<>(affectedVariants));
        }

        return ExecutionResult.getNone();
    }

    @Override
    public CommandPermissionResult mayPerform(PrelayoutModel plModel) {
        LayoutRightsChecker layoutRightsChecker = new LayoutRightsChecker(plModel);
        Iterator<KavKeyObj> iter = getAffectedVariants().iterator();
        boolean mayPerform = true;
        
        // Stops at the first document without the right. An empty variant list is granted.
        while (iter.hasNext() && mayPerform) {
            KavKeyObj variant = iter.next();
            DokKeyObj docKey = new DokKeyObj(this.pageKey.getDpgdokkeyi(), variant.getKavkeyi());
            mayPerform = layoutRightsChecker.mayApplyElementLayout(docKey);
        }
        
        return mayPerform ? CommandPermissionResult.granted()
                : CommandPermissionResult.denied(plModel.getResourceMgr().getText(RightsResId.NoRightsDlg_NoPermFuncMsg));
    }

    public int getTempRfaBaseKey() {
        return tempRfaBaseKey;
    }

}
