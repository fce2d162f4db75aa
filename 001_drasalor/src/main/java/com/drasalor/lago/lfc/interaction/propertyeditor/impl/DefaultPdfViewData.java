/*
 * Holds the state of a PDF view control as observable properties: the file URL, the zoom factor
 * and a view-specific JSON selection string. It also carries a free-form string map and a set of
 * graphic-board listeners. The constructor sets defaults through the public setters, so each
 * default fires a change event. Setters for the URL and the map fire with false, while setters for
 * zoom and selection fire with true.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPdfViewPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.FloatProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.StringProperty;
import com.drasalor.lago.views.common.dndcanvas.GraphicBoardListener;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

class DefaultPdfViewData extends DefaultPropertyData<Object> implements IPdfViewPropertyData {


	/**
	 * Replaced wholesale by setProperties instead of being merged.
	 */
	private Map<String, String> properties;
	private final StringProperty fileURL;
	private final FloatProperty zoomFactor;

	// View specific JSON Selection String
	private final StringProperty jsonSelectionStr;

	/**
	 * A LinkedHashSet ignores a duplicate listener and keeps the order of registration.
	 */
	private final Set<GraphicBoardListener> graphicBoardListeners = new LinkedHashSet<>();
	
	/**
	 * Defaults are an empty URL, zoom 1.0, an empty selection, drag disabled and the PDF_VIEW
	 * control type.
	 */
	DefaultPdfViewData(final IPropertyId id) {
		super(id);

		properties = new HashMap<>();

    fileURL = new StringProperty(IPdfViewPropertyData.Properties.fileURL.name(), this);
		setFileURL("");

    zoomFactor = new FloatProperty(IPdfViewPropertyData.Properties.zoomFactor.name(), this);
		setZoomFactor(1.0f);

		jsonSelectionStr = new StringProperty(IPdfViewPropertyData.Properties.jsonSelectionStr.name(), this);
		setJsonSelectionStr("");

   	setDragAllowed(false);
		setDragText("");
		setControlType(ControlType.PDF_VIEW);
	}
	

	/**
	 *
	 * @return the URL of the file to show
	 */
	@Override
	public String getFileURL() {
		return fileURL.getValue();
	}
  
	/**
	 * Sets the file URL
	 * 
	 * @param url
	 *            the URL of the file to show
	 */
	@Override
	public void setFileURL(final String url) {
		this.fileURL.setValue(url);
		this.firePropertyChanged(false);
	}
	
	@Override
	public float getZoomFactor() {
		return zoomFactor.getValue();
	}


	@Override
	public void setZoomFactor(float zoomFactor) {
		this.zoomFactor.setValue(zoomFactor);
		this.firePropertyChanged(true);
	}
	

	@Override
	public String getJsonSelectionStr() {
		return this.jsonSelectionStr.getValue();	
	}
	
	@Override
	public void setJsonSelectionStr(String jsonSelectionStr) {
		this.jsonSelectionStr.setValue(jsonSelectionStr);
		this.firePropertyChanged(true);
	}

	@Override
	public void addGraphicBoardListener(GraphicBoardListener listener) {
		this.graphicBoardListeners.add(listener);
	}

	@Override
	public void removeGraphicBoardListener(GraphicBoardListener listener) {
		this.graphicBoardListeners.remove(listener);
	}
	
	@Override
	public Set<GraphicBoardListener> getGraphicBoardListeners() {
		// Returns the live set, so changes made by a caller affect this object's listeners
		// directly.
		return this.graphicBoardListeners;
	}

	@Override
	public Map<String, String> getProperties() {
		return properties;
	}

	@Override
	public void setProperties(final Map<String, String> properties) {
		// Keeps the given map reference as is, so later changes to that map show up here without a
		// new event.
		this.properties = properties;
		this.firePropertyChanged(false);
	}
}
