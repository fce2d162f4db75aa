/*
 * Holds the state of a preview control as observable properties: object key, alternative icon id,
 * preview URL, validity, centering, scale, file type and a deleted marker. It also carries a
 * free-form string map. The constructor registers some of these properties with the parent and
 * then sets the defaults. Only setPreviewURL and setProperties fire a change event; the other
 * setters just update their property.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPreviewPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.BooleanProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.DoubleProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.ObjectProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.StringProperty;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.HashMap;
import java.util.Map;

class DefaultPreviewData extends DefaultPropertyData<Object> implements IPreviewPropertyData {



	/**
	 * Replaced wholesale by setProperties instead of being merged.
	 */
	private Map<String, String> properties;
	private final ObjectProperty<TypedKey> objectKey;
	private final StringProperty alternativeIconId;
	/**
	 * Created in its field initializer, before the constructor body runs, and never passed to
	 * addProperty, unlike four of the other properties.
	 */
	private final StringProperty previewURL = new StringProperty(IPreviewPropertyData.Properties.previewURL.name(), this);
	private final BooleanProperty valid;
	private final BooleanProperty centerImage;
	private final DoubleProperty scale;
	private final StringProperty fileType;
	private final BooleanProperty deletedIndicator;


	DefaultPreviewData(final IPropertyId id) {
		super(id);
		
		properties = new HashMap<>();
		
		objectKey = new ObjectProperty<>(IPreviewPropertyData.Properties.objectKey.name(), this);
		alternativeIconId = new StringProperty(IPreviewPropertyData.Properties.alternativeIconId.name(), this);
		valid = new BooleanProperty(IPreviewPropertyData.Properties.valid.name(), this);
		deletedIndicator = new BooleanProperty(IPreviewPropertyData.Properties.deletedIndicator.name(), this);
		centerImage = new BooleanProperty(IPreviewPropertyData.Properties.centerImage.name(), this);
		scale = new DoubleProperty(IPreviewPropertyData.Properties.scale.name(), this);
		fileType = new StringProperty(IPreviewPropertyData.Properties.fileType.name(), this);
		
		
		// Registers only the alternative icon id, object key, valid and centerImage properties;
		// scale, fileType, deletedIndicator and previewURL are never passed to addProperty.
		addProperty(alternativeIconId, false);
		addProperty(objectKey, false);
		addProperty(valid, false);
		addProperty(centerImage, false);
		
		setDragAllowed(false);
		setDragText("");

		// Defaults are no object key, valid, not deleted, not centered, scale 100 and an empty
		// file type; previewURL is not given a value here.
		setObjectKey(null);
		setValid(true);
		setDeletedIndicator(false);
		setCenterImage(false);
		setScale(100);
		setFileType("");
		
	}

	/**
	 *
	 * @return the URL which can be used to fetch the preview
	 */	
	@Override
	public String getPreviewURL() {
		return previewURL.getValue();
	}

	@Override
	public Map<String, String> getProperties() {
		return properties;
	}

	/**
	 * Sets the previewURL
	 * 
	 * @param url
	 *            the URL to fetch the preview from
	 */
	@Override
	public void setPreviewURL(final String url) {
		this.previewURL.setValue(url);
		this.firePropertyChanged(false);
	}

	@Override
	public void setProperties(final Map<String, String> properties) {
		// Keeps the given map reference as is, so later changes to that map show up here without a
		// new event.
		this.properties = properties;
		this.firePropertyChanged(false);
	}

	@Override
	public TypedKey getObjectKey() {
		return objectKey.getValue();
	}

	@Override
	public void setObjectKey(final TypedKey key) {
		objectKey.setValue(key);
	}

	@Override
	public boolean isValid() {
		return valid.getValue();
	}

	@Override
	public void setValid(final boolean valid) {
		this.valid.setValue(valid);
	}

	@Override
	public boolean isCenterImage() {
		return centerImage.getValue();
	}

	@Override
	public void setCenterImage(final boolean centerImage) {
		this.centerImage.setValue(centerImage);
	}

	@Override
	public double getScale() {
		return scale.getValue();
	}

	@Override
	public void setScale(double scale) {
		this.scale.setValue(scale);
	}

	@Override
	public String getFileType() {
		return fileType.getValue();
	}

	@Override
	public void setFileType(String fileType) {
		this.fileType.setValue(fileType);
	}

	@Override
	public boolean isDeletedIndicator() {
		return deletedIndicator.getValue();
	}

	@Override
	public void setDeletedIndicator(boolean deletedIndicator) {
		this.deletedIndicator.setValue(deletedIndicator);
	}
	
	
}
