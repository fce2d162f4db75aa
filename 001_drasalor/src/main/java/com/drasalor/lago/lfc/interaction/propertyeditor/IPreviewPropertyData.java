/*
 * Property data for an object preview, holding a preview URL, a TypedKey, a string map of extra
 * properties, a double scale, a file type, and flags for centering, validity and deletion.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor;

import com.drasalor.lago.model.structs.TypedKey;

import java.util.Map;

public interface IPreviewPropertyData extends IPropertyData<Object> {

	/* sizes for the bridge preview */
	public static final int BRIDGE_PREVIEW_MAX_SIZE_DEFAULT = 200;
	/**
	 * Spacing constant of 20, declared next to the bridge preview default maximum size of 200.
	 */
	public static final int BORDER_SPACE = 20;

	public enum Properties {
		/**
		 * Each constant names one setting, but alternativeIconId has no getter or setter in this
		 * interface.
		 */
		alternativeIconId, objectKey, valid, centerImage, scale, previewURL, fileType, deletedIndicator;
	}

	public String getPreviewURL();

	public void setPreviewURL(String url);
	
	public Map<String, String> getProperties();
	
	public void setProperties(Map<String, String> prop);

	public TypedKey getObjectKey();

	public void setObjectKey(TypedKey objsectKey);

	public boolean isCenterImage();

	public void setCenterImage(boolean centerImage);

	public double getScale();

	public void setScale(double scale);
	
	public String getFileType();
	
	public void setFileType(final String fileType);
	
	public boolean isValid();

	public void setValid(boolean valid);

	public boolean isDeletedIndicator();

	public void setDeletedIndicator(boolean deleted);

}
