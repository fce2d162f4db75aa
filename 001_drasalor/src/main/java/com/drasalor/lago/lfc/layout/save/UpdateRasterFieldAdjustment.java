/*
 * Bundles an RfaData record, a raster number and two department key lists, one for additions and
 * one for removals, in final fields. Only the RfaData has a public getter. The two lists are
 * copies, so later changes to the caller's lists do not reach this object.
 */
package com.drasalor.lago.lfc.layout.save;

import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.RfaData;

import java.util.ArrayList;
import java.util.List;

public class UpdateRasterFieldAdjustment {

	protected final RfaData rfaData;
	protected final int rasterNumber;
	protected final List<DepKeyObj> additionalDepartments;
	protected final List<DepKeyObj> removedAdditionalDepartments;
	
	public UpdateRasterFieldAdjustment(final RfaData rfaData, final int rasterNumber, 
			final List<DepKeyObj> additionalDepartments, final List<DepKeyObj> removedAdditionalDepartments) {
		this.rfaData = rfaData;
		this.rasterNumber = rasterNumber;
		// Both lists are always created, so a null argument gives an empty list rather than a null
		// field.
		this.additionalDepartments = new ArrayList<DepKeyObj>();
		this.removedAdditionalDepartments = new ArrayList<DepKeyObj>();
		if (additionalDepartments != null)
			this.additionalDepartments.addAll(additionalDepartments);
		if (removedAdditionalDepartments != null)
			this.removedAdditionalDepartments.addAll(removedAdditionalDepartments);
	}
	
	public RfaData getRfaData() {
		return rfaData;
	}
}
