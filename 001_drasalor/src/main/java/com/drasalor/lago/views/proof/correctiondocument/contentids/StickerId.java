/*
 * Graphic-component id made of a config name and an index, with value equality so two ids built
 * from the same pair can stand in for each other as map keys or set members.
 */
package com.drasalor.lago.views.proof.correctiondocument.contentids;

import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;

public class StickerId implements IGraphicComponentId {

	private int index;
	private String configName;
	
	public StickerId(String configName, int index) {
		this.configName = configName;
		this.index = index;
	}
	
	public String getConfigName() {
		return configName;
	}
	
	public int getIndex() {
		return index;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + index;
		result = prime * result
				+ ((configName == null) ? 0 : configName.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		// A null configName equals only another null configName, and the index must match too.
		boolean result = false;
		if(this == obj) {
			result = true;
		} else if(obj != null && obj instanceof StickerId) {
			StickerId other = (StickerId) obj;
			result = 
					index == other.index &&
					((configName == null && other.configName == null) || (configName != null && configName.equals(other.configName)));			
		}
		return result;
	}
	
	@Override
	public String toString() {
		return "StickerId [index=" + index + ", configName=" + configName + "]";
	}

	@Override
	public String getDebugId() {
		return toString();
	}
}
