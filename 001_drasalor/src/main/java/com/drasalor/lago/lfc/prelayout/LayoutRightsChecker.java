/*
 * Decides whether the prelayout GUI may let the current user change raster fields, access
 * departments or apply element layouts. Each raster field check first looks up the document in the
 * layout model and refuses when it is absent or read-only in the document lock state, then asks a
 * rights checker. Custom raster fields need the page layout assignment right plus department
 * access, while other fields are checked by their raster field key. Department key zero is granted
 * without a rights lookup.
 */
package com.drasalor.lago.lfc.prelayout;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.layout.LayoutRightsDataProvider;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDepartment;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutDocumentLockState;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.datasets.RfpKeyObj;

/**
 * Checks whether the current user has the right to access
 * certain gui elements in the prelayout gui.
 */
public class LayoutRightsChecker {
	
	private final AbstractPrelayoutSettings settings;
	private final RightsChecker rightsChecker;
	private final LayoutModel model;
	private final PrelayoutDocumentLockState documentLockState;
		
	public LayoutRightsChecker(PrelayoutModel plModel) {		
		SafeGuard.notNull(plModel, "The prelayout model must not be null!");
		this.settings = plModel.getSettings();
		this.model = plModel.getLayoutModel();
		// Builds a separate RightsChecker whose data provider wraps the layout model together with
		// the data provider behind the prelayout data provider's rights checker, so rights are
		// judged against the layout model.
		this.rightsChecker = new RightsChecker(new LayoutRightsDataProvider(model, plModel.getDataProvider().getRightsChecker().getDataProvider()));
		this.documentLockState = plModel.getDocumentLockState();
	}
	
	public boolean mayChangeRasterfield(DokKeyObj documentKey, MRasterField rasterField) {
		SafeGuard.notNull(documentKey, "The document key must not be null!");
		SafeGuard.notNull(rasterField, "The rasterfield must not be null!");
		boolean isGranted = false;
		LayoutDocument document = model.getDocument(documentKey);
		// An unknown document or a read-only one leaves isGranted false, so no rights call is
		// made.
		if(document != null && !documentLockState.isReadOnly(document)) {
			if(null != rasterField) {
				if(rasterField.isCustom()) {
					// A removed custom field needs only the page layout right and skips the
					// department check.
					isGranted = rightsChecker.createDocumentRightsChecker().mayAssignPageLayout(documentKey, false) && (rasterField.isRemovedField() || mayAccessDepartment(rasterField));
				}else {
					// return same value for all page rasterfields of the same type 
					isGranted = mayChangeRasterfield(documentKey, rasterField.getRasterFieldKey());
				}
			}
		}
		return isGranted;
	}
	
	public boolean mayChangeRasterfield(RfaKeyObj rasterFieldKey) {
		MRasterField rasterField = model.getRasterfieldAdjustment(rasterFieldKey);
		return mayChangeRasterfield(model.getDocument(rasterFieldKey), rasterField);
	}
		
	public boolean mayAccessDepartment(MRasterField rasterField) {
		SafeGuard.notNull(rasterField, "The rasterfield must not be null!");
		// Rights are ORed over the main and all additional departments: if the main department is
		// denied but one additional department is allowed, the result is true.
		boolean isGranted = mayAccessDepartment(rasterField.getDepartment());
		for (MDepartment department : rasterField.getAdditionalDepartments()) {			
			isGranted |= mayAccessDepartment(department);
		}
		return isGranted;
	}
	
	public boolean mayAccessDepartment(MDepartment department) {
		SafeGuard.notNull(department, "The department must not be null!");
		return mayAccessDepartment(new DepKeyObj(department.getID()));
	}

	public boolean mayChangeRasterfield(DokKeyObj documentKey, RfpKeyObj rfpKey) {
		boolean isGranted = false;
		LayoutDocument document = model.getDocument(documentKey);
		if(document != null && !documentLockState.isReadOnly(document)) {
			isGranted = rightsChecker.createElementRightsChecker().mayChangeRasterfield(documentKey, rfpKey, false);
		}
		return isGranted;
	}
	
	public boolean mayChangeRasterfield(DokKeyObj documentKey, DpgKeyObj dpgKey, short pageOffset, short rasterFieldNumber) {
		boolean isGranted = false;
		LayoutDocument document = model.getDocument(documentKey);
		if(document != null && !documentLockState.isReadOnly(document)) {
			MRasterField rasterFieldAdjustment = document.getRasterFieldAdjustment(pageOffset, rasterFieldNumber);
			if(null != rasterFieldAdjustment) {
				// A removed field is granted without a rights call; otherwise the key is built
				// from the adjustment's unique ID and the document's variant key, and the
				// layout-all-variants setting is passed on.
				isGranted = rasterFieldAdjustment.isRemovedField() || rightsChecker.createElementRightsChecker().mayChangeRasterfield(documentKey, new RfaKeyObj(rasterFieldAdjustment.getUniqueID(), documentKey.getDokkavkeyi()), settings.isLayoutAllVariants());
			}
		}
		return isGranted;
	}
	
	public boolean mayAccessDepartment(DepKeyObj depKey) {
		SafeGuard.notNull(depKey, "The department key must not be null!");
		// Key value 0 short-circuits to true before the rights checker is consulted.
		return 0 == depKey.getDepkeyi() || rightsChecker.mayAccessDepartment(depKey);
	}

	/**
	 * Unlike the raster field checks, this does not consult the document lock state.
	 */
	public boolean mayApplyElementLayout(DokKeyObj documentKey) {
		return rightsChecker.createDocumentRightsChecker().mayApplyEleLayout(documentKey, false);
	}
}
