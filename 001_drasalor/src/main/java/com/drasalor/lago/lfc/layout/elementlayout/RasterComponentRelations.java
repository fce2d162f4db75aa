/*
 * Holds at most one relation record per relation type; in the constructor's list a later record of
 * a type replaces an earlier one. It also tracks the types whose record has rkrrefi 0, which
 * isLayoutEdgeReferenced reports. setRelation and removeRelation keep that set in step with the
 * map.
 */
package com.drasalor.lago.lfc.layout.elementlayout;

import com.drasalor.lago.model.datasets.RkrData;
import com.drasalor.lago.model.enums.RasterComponentRelationType;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RasterComponentRelations {
	private final Map<RasterComponentRelationType, RkrData> lookUp = new HashMap<>();
	private final Set<RasterComponentRelationType> boundsRef = new HashSet<>();
	
	public RasterComponentRelations(List<RkrData> rkrDataList) {
		super();
		if (rkrDataList != null) {
			for (final RkrData rkrData : rkrDataList) {
				this.setRelation(RasterComponentRelationType.getEnum(rkrData.getRkrtyps()), rkrData);
			}
		}
	}
	
	public Collection<RkrData> getRelations() {
		// Returns the map's live values view, so later setRelation or removeRelation calls show
		// through it.
		return this.lookUp.values();
	}
	
	public RkrData getRelation(RasterComponentRelationType type) {
		return this.lookUp.get(type);
	}
	
	public boolean isEmpty() {
		return this.lookUp.isEmpty();
	}
	public boolean isLayoutEdgeReferenced(RasterComponentRelationType type) {
		return boundsRef.contains(type);
	}
	public void setRelation(RasterComponentRelationType type, RkrData rkrData) {
		if (rkrData != null) {
			this.lookUp.put(type, rkrData);
			if (rkrData.getRkrrefi() == 0) {
				boundsRef.add(type);
			}
			else {
				boundsRef.remove(type);
			}
		}
		else {
			this.removeRelation(type);
		}
	}
	
	public void removeRelation(RasterComponentRelationType type) {
		this.lookUp.remove(type);
		boundsRef.remove(type);
	}
	
}
