package com.drasalor.lago.lfc.prelayout;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutComponent;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.model.datasets.KomData;

import java.util.Optional;

/**
 * Handles moving a PrelayoutComponent.
 */
public class MoveComponentHandler {

	/**
	 * Constructor
	 */
	private MoveComponentHandler() {
		//do nothing
	}
	
	/**
	 * Moves a component to the target position.
	 * 
	 * @param plModel
	 * 		PrelayoutModel
	 * @param prelayoutComponent
	 * 		Prelayout component.
	 * @param xOrigin
	 * 		Origin x-Position
	 * @param yOrigin
	 * 		Origin y-Position
	 * @param xTarget
	 * 		Target x-Position
	 * @param yTarget
	 * 		Target y-Position
	 * @param targetDokBaseKey
	 * 		Target dok base key.
	 */
	public static Optional<KomData> moveComponent(PrelayoutModel plModel, PrelayoutComponent prelayoutComponent, int xOrigin, int yOrigin, int xTarget, int yTarget, int targetDokBaseKey) {
		SafeGuard.notNull(plModel);
		
		SafeGuard.notNull(prelayoutComponent);
		LayoutComponent layoutComponent = prelayoutComponent.getComponent();
		if(layoutComponent != null){
			KomData komData = layoutComponent.createEditedKomData();
			int xComponent = komData.getKompoxi();
			int yComponent = komData.getKompoyi();
			KomData cloned = komData.clone();
			// The new position is the stored position plus the drag offset, e.g. x 100 dragged
			// from 40 to 70 gives 130.
			int xPos = xComponent + (xTarget - xOrigin);
			int yPos = yComponent + (yTarget - yOrigin);
			cloned.setKompoxi(xPos);
			cloned.setKompoyi(yPos);
			
			//always consider page layout component of base dok
			if(cloned.getKomdokkeyi() != 0 && cloned.getKomdokkeyi() != targetDokBaseKey) {
				cloned.setKomdokkeyi(targetDokBaseKey);
			}
			try {
				plModel.getLayoutModel().setComponentData(cloned);
			} catch (ComoException ce) {
				Logger.APPLICATION.error(ce);
			}
			// Returns the data from before the move, not the clone, even if storing the clone
			// failed.
			return Optional.of(komData);
		}
		else{
			// Empty when the prelayout component has no layout component.
			return Optional.empty();
		}
	}
}
