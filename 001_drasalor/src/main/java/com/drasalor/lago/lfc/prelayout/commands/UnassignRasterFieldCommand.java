/*
 * Unassigns an element from its raster fields in every variant of that element. For each variant
 * key, it takes the prelayout raster fields in the same variant whose adjustment names the
 * element. If there are none, it falls back to the element's own raster field. It clears the
 * element key on those fields and stores each as the document's own adjustment. It then zeroes the
 * element's raster field number and may reset its working page range. undo restores only the
 * number and page range saved by execute.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.layout.cooperative.AffectedVariantsCollector;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutModelEvent;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.RightsResId;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Removes an element's raster field assignment in all of its variants. It also sets the element's
 * raster field number to 0 and, if requested, its working page range to 0..0.
 */
public class UnassignRasterFieldCommand extends AbstractLayoutCommand {

    /**
     * These three values are filled in by execute and read by undo.
     */
    private short sourceRasterFieldNumber;
    private int sourceWorkingPageFrom;
    private int sourceWorkingPageTo;

    private final int sourceElementKey;
    private final boolean resetWorkingPageRange;
    private String description;
    /**
     * Once set, undo does nothing.
     */
    private boolean avoidUndo = false;
    
    public UnassignRasterFieldCommand(int sourceElementKey, final boolean resetWorkingPageRange, List<KavKeyObj> affectedVariants) {
        super(affectedVariants);
        this.sourceElementKey = sourceElementKey;
        this.resetWorkingPageRange = resetWorkingPageRange;
    }

    public void setAvoidUndo(){
    	avoidUndo = true;
    }

    
    @Override
    public String getDescription(PrelayoutModel plModel) {
        return description;
    }

    @Override
    public ExecutionResult execute(final PrelayoutModel plModel) throws ComoException {
        LayoutModel model = plModel.getLayoutModel();
		//grab versioned keys of this element (= versions of this element)
		List<ProKeyObj> elementKeys = model.getElementVariants(sourceElementKey);
		// With no variants, description stays null and nothing changes.
		if(elementKeys.isEmpty())
			return ExecutionResult.getNone();

		// The first variant acts as the source for the saved number and page range. If it is null,
		// nothing is cleared at all.
		LayoutElement element = model.getElement(elementKeys.get(0));
		if ( element != null) {
			description = plModel.getResourceMgr().getText(PreLayoutViewResId.ActionUnassignTooltip);

			//loop through all elements (potentially belonging to multiple documents)
			for(ProKeyObj proKeyObj : elementKeys) {
				//set raster field assignment to nothing in various documents
				clearRasterFieldAssignments(plModel, model, proKeyObj);
			}
			
			//now set raster field number of the element to zero
            sourceRasterFieldNumber = element.getProrfns();
            model.setElementRasterFieldNumber(sourceElementKey, (short) 0);
            
            // Saved even when the range is not reset; undo uses it only when it was reset.
            sourceWorkingPageFrom = element.getWorkingPageFrom();
            sourceWorkingPageTo = element.getWorkingPageTo();
            if (resetWorkingPageRange) {
                model.setElementWorkingPageRange(sourceElementKey, 0, 0);
            }
        }
        return ExecutionResult.getNone();
    }

	private void clearRasterFieldAssignments(PrelayoutModel plModel, LayoutModel model, ProKeyObj proKeyObj) {
		
		List<PrelayoutRasterField> rasterFields = getRasterFieldsAssignedByAdjustment(plModel, proKeyObj); 
		
		for (PrelayoutRasterField rasterField : rasterFields) {

			// Evicted before the field changes, so no cached data for the old assignment remains.
			evictTokenAndScriptCacheForRasterfield(plModel, rasterField.getKey());

			// Element key 0 marks the field as unassigned; the wrapper's page offset is copied
			// onto the field before it is stored.
			rasterField.getRasterField().setElementKey(0);
			rasterField.getRasterField().setPageOffset(rasterField.getPageOffset());

			LayoutDocument document = model.getDocument(rasterField.getDocumentKey());
			// A field whose document is missing is left out of the model.
			if (document != null) {
				document.setOwnRasterFieldAdjustment(rasterField.getRasterField());
			}
		}
	}

	/**
	 * Collects fields in the same variant whose adjustment points at this element. Only when there
	 * are none does it use the element's own raster field, which may also be absent, giving an
	 * empty list.
	 */
	private List<PrelayoutRasterField> getRasterFieldsAssignedByAdjustment(PrelayoutModel plModel, ProKeyObj proKeyObj) {
		List<PrelayoutRasterField> rasterFields = new ArrayList<PrelayoutRasterField>(); 
		for (PrelayoutRasterField rasterField : plModel.getPLObjects(PrelayoutRasterField.class)) {
			// the non-adjustment case is handled below
			if (rasterField.getDocumentKey().getDokkavkeyi() == proKeyObj.getProkavkeyi()
				&& rasterField.getRasterField().getElementKey() == proKeyObj.getProkeyi()) {
					rasterFields.add(rasterField);
			}
		}
		
		if(rasterFields.isEmpty()) {
			PrelayoutRasterField rasterField = plModel.getElementRasterField(proKeyObj);
			if(rasterField != null)
				rasterFields.add(rasterField);
		}
		return rasterFields;
	}

    @Override
    public void undo(PrelayoutModel plModel) throws ComoException {
        if(!avoidUndo){
            LayoutModel model = plModel.getLayoutModel();
            model.setElementRasterFieldNumber(sourceElementKey, sourceRasterFieldNumber);
            // Skipped when the saved start page was 0 or below, which leaves the range at 0..0.
            if (resetWorkingPageRange && sourceWorkingPageFrom > 0) {
                model.setElementWorkingPageRange(sourceElementKey, sourceWorkingPageFrom, sourceWorkingPageTo);
            }
        }
    }

    @Override
    public void modelStateUpdated(LayoutModelEvent lme) {
    }

	@Override
	public CommandPermissionResult mayPerform(PrelayoutModel plModel) {
	    ResourceMgr resourceMgr = plModel.getResourceMgr();
		RightsChecker rightsChecker = plModel.getDataProvider().getRightsChecker();
	    // The edit check covers every variant of the element at once; any denial stops the
	    // command.
	    if (!rightsChecker.createElementRightsChecker().mayEditField(
					plModel.getLayoutModel().getElementVariants(sourceElementKey).
					toArray(new ProKeyObj[0]), 37)) {
	        return CommandPermissionResult.denied(plModel.getResourceMgr().getText(RightsResId.NoRightsDlg_NoPermFuncMsg));
        }
		Set<KavKeyObj> elementVariants = new AffectedVariantsCollector(plModel.getLayoutModel()).getElementVariants(sourceElementKey);
		// Only the element's variants that are physical variants of its document are checked
		// further.
		elementVariants.retainAll( plModel.getLayoutModel().getPhysicalVariantsOfDocument( plModel.getLayoutModel().findDocumentForElement(sourceElementKey) ));
		
		return checkAffectedVariants(elementVariants, plModel, resourceMgr);
	}
	
}
