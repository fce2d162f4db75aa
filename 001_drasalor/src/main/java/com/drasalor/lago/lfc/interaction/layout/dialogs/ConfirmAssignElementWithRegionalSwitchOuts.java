/*
 * Asks the user to confirm assigning elements that carry regional switch-outs to one raster field,
 * and on confirmation queues the resulting commands on the interaction model. The element
 * handler's assignment commands are queued first. Then, for each element in the switch-out model,
 * a place command and an apply-layout command are built and queued as one second batch. The raster
 * field supplies the anchor point, the document key and the element layout key. Cancelling changes
 * nothing.
 */
package com.drasalor.lago.lfc.interaction.layout.dialogs;

import com.drasalor.lago.lfc.interaction.layout.handlers.ElementHandler;
import com.drasalor.lago.lfc.interaction.layout.handlers.ElementSwitchOutModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ISimpleMessageData;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.placement.LayoutPoint;
import com.drasalor.lago.lfc.prelayout.commands.ApplyElementLayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.LayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.PlaceElementCommand;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ConfirmAssignElementWithRegionalSwitchOuts extends AbstractInteractionDialog {

    /**
     * Passed unchanged to the element handler on confirmation; this dialog never reads it itself.
     */
    private final Map<KavKeyObj, Integer> elementAssignments;

    /**
     * Its bounds give the placement point, its grandparent gives the document key, and its element
     * layout key decides whether an element needs its layout applied.
     */
    private final PrelayoutRasterField targetRasterfield;

    private final ElementHandler elementHandler;

    /**
     * Maps each element key to the variant keys it affects; each entry yields either no commands
     * or one place/apply pair.
     */
    private final ElementSwitchOutModel switchoutModel;

    public ConfirmAssignElementWithRegionalSwitchOuts(IWhiteboardPrelayoutInteractionModel interactionModel,
            String propOwner, IPropertyId prop, Locale externalLocale, Map<KavKeyObj, Integer> elementAssignments,
            PrelayoutRasterField targetRasterfield, ProKeyObj proKey, ElementHandler elementHandler,
            ElementSwitchOutModel switchoutModel) {
        super(interactionModel, propOwner, prop, externalLocale);
        this.elementAssignments = elementAssignments;
        this.targetRasterfield = targetRasterfield;
        this.elementHandler = elementHandler;
        this.switchoutModel = switchoutModel;
    }

    @Override
    protected void initializationHook() {
        // Only the OK button is relabelled with the common "yes" text, so the dialog reads as
        // yes/cancel; CANCEL keeps its base label.
        messageData.setCustomButtonText(IPEDialog.ButtonId.OK, resourceProvider.getResourceText(CommonStringsResId.CommonStrings_yes));
    }

    @Override
    protected void handleFeedback(IPEDialog.ButtonId buttonId) {
        switch (buttonId) {
            case OK:
            	// The assignment commands are added before the placement batch below, so they come
            	// first in the model's command sequence.
            	interactionModel.addCommands(elementHandler.assignElementWithRegionalSwitchOutsToRasterFieldImpl(elementAssignments, 
            			targetRasterfield));
                
                List<LayoutCommand> commands = new ArrayList<>();
                
    	        // The raster field must sit two levels below the object that carries the document
    	        // key, because the chain is walked without checks.
    	        DokKeyObj documentKey = targetRasterfield.getParent().getParent().getDocumentKey();
    	        
    	        // Anchors at the top-left corner of the raster field, e.g. bounds at x=120, y=40
    	        // give the point (120, 40); the same point is used for placement and for the page
    	        // offset.
    	        LayoutPoint layoutPoint = new LayoutPoint(targetRasterfield.getBounds().x,
    	                                                    targetRasterfield.getBounds().y);
    	        
    	        for (Integer elementKey : switchoutModel.getRegionalSwitchOuts().keySet()) {
    	        	List<KavKeyObj> affectedVariants = switchoutModel.getRegionalSwitchOuts().get(elementKey);

    	        	// Pairs the element key with the first affected variant's kavkeyi, e.g. key 7
    	        	// with variants [A, B] gives (7, A's kavkeyi); an empty variant list would
    	        	// make get(0) throw IndexOutOfBoundsException.
    	        	ProKeyObj referenceElementKey = new ProKeyObj(elementKey, affectedVariants.get(0).getKavkeyi());
    	        	LayoutElement element = interactionModel.getLayoutModel().getElement(referenceElementKey);
                    
    	        	// Elements missing from the layout model, or whose layout the model reports as
    	        	// not required for this raster field, get no commands at all.
    	        	if (element != null && interactionModel.isApplyElementLayoutRequired(targetRasterfield.getElementLayoutKey(),
                            element.getProrafkeyi())) {
                    
    	        		// The document's dokkeyi serves as both the placement document key and the
    	        		// page key.
    	        		commands.add(new PlaceElementCommand(referenceElementKey,           // referenceElementKey
                                                         documentKey.getDokkeyi(),      // elementPlacementDokKey
                                                         affectedVariants,              // affectedVariants
                                                         documentKey.getDokkeyi(),      // elementPageKey (actualPageKey)
                                                         interactionModel.getPageOffset(layoutPoint,
                                                        		 targetRasterfield.getParent().getParent()),	// elementOffset
                                                         layoutPoint));

                    
    	        		// Added right after the place command, so each element is placed before
    	        		// its layout is applied to the same key and variants.
    	        		commands.add(new ApplyElementLayoutCommand(referenceElementKey,        // proKey
                    			affectedVariants,          // affectedVariants
                                true,                      // selected
                                false));                   // scoped
    	        	}
    	        }
    	        
    	        // An empty batch is never handed to the model.
    	        if (!commands.isEmpty()) {
    	        	interactionModel.addCommands(commands);
    	        }
    	        
                break;
            // Cancel and any other button leave the model untouched.
            case CANCEL :
            	break;
            default :
            	break;
        }
    }

    @Override
    protected String getMessage() {
        // Fixed warning text about duplicate data from regional switch-outs; it does not vary with
        // the elements involved.
        return resourceProvider.getResourceText(PreLayoutViewResId.RegionalSwitchOutDuplicateDataWarning);
    }

    @Override
    protected ISimpleMessageData.MessageStyle getMessageStyle() {
        return ISimpleMessageData.MessageStyle.WARNING;
    }

    @Override
    protected List<IPEDialog.ButtonId> getButtons() {
        // Arrays.asList gives a fixed-size list; the order is OK, then CANCEL.
        return Arrays.asList(new IPEDialog.ButtonId[] { IPEDialog.ButtonId.OK, IPEDialog.ButtonId.CANCEL });
    }

}
