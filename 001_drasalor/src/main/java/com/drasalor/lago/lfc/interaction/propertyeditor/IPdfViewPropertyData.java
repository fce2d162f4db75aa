/*
 * Property data for a PDF view, holding a file URL, a float zoom factor, a JSON selection string,
 * a string map of extra properties and a set of GraphicBoardListener registrations.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor;

import com.drasalor.lago.views.common.dndcanvas.GraphicBoardListener;

import java.util.Map;
import java.util.Set;

public interface IPdfViewPropertyData extends IPropertyData<Object> {

	/**
	 * the property change events
	 */
	public enum Properties {
		/**
		 * Only three of the fields have a constant here, and the properties map and listener set
		 * have none.
		 */
		fileURL, zoomFactor, jsonSelectionStr;
	}

	public float getZoomFactor();

	public void setZoomFactor(float zoomFactor);

	public String getFileURL();

	public void setFileURL(String fileURL);

	public String getJsonSelectionStr();

	public void setJsonSelectionStr(String jsonSelectionStr);
	
	public Map<String, String> getProperties();
	
	public void setProperties(Map<String, String> prop);

	public void addGraphicBoardListener(GraphicBoardListener gbl);

	public void removeGraphicBoardListener(GraphicBoardListener gbl);

	public Set<GraphicBoardListener> getGraphicBoardListeners();
}
