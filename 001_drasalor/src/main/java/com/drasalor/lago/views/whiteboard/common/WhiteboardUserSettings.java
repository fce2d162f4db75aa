/*
 * Stores and restores an int zoom value for each whiteboard view through a user settings accessor,
 * using one key per view. The document view allows values from 10 to 1000 and the prelayout view
 * from 10 to 400. Any value outside its range, whether read or written, becomes 100.
 */
package com.drasalor.lago.views.whiteboard.common;

import com.drasalor.lago.views.util.IUserSettingsAccessor;

public class WhiteboardUserSettings {
	
	IUserSettingsAccessor iUserSettingsAccessor;
	
	public static final String DOCUMENT_VIEW_ZOOM_SCALE_FACTOR = "DocumentsScaleFactor";
	public static final String PRELAYOUT_VIEW_ZOOM_SCALE_FACTOR = "PrelayoutScaleFactor";
	
	public WhiteboardUserSettings(IUserSettingsAccessor iUserSettingsAccessor) {
		this.iUserSettingsAccessor = iUserSettingsAccessor;
	}
	
	public int getZoomValue(WhiteboardViewEnum view) {
	
		// A stored value outside the view's range, for example 500 for the prelayout view, falls
		// through to the default of 100.
		switch (view) {
		case DOCUMENT:
			int zoomValue = getLastZoomValueForDocumentsView();
			if (zoomValue >= 10 && zoomValue <= 1000)
				return zoomValue;
			break;
		case PRELAYOUT:
			zoomValue = getLastZoomValueForPrelayoutView();
			if (zoomValue >= 10 && zoomValue <= 400)
				return zoomValue;
			break;
		default:
			break;
			
		}		
		return 100;
	}
	
	private int getLastZoomValueForDocumentsView() {
		return iUserSettingsAccessor.getValue(DOCUMENT_VIEW_ZOOM_SCALE_FACTOR, 100);
	}
	
	private int getLastZoomValueForPrelayoutView() {
		return iUserSettingsAccessor.getValue(PRELAYOUT_VIEW_ZOOM_SCALE_FACTOR, 100);
	}
	
	public void setZoomValue(WhiteboardViewEnum view, int v) {
		
		switch (view) {
		case DOCUMENT:
			// Out-of-range values are reset rather than clamped to the nearest bound: 5 is saved
			// as 100, not 10.
			if (v < 10 || v > 1000)
				v = 100;
			iUserSettingsAccessor.setValue(DOCUMENT_VIEW_ZOOM_SCALE_FACTOR, v);
			break;
			
		case PRELAYOUT:
			if (v < 10 || v > 400)
				v = 100;
			iUserSettingsAccessor.setValue(PRELAYOUT_VIEW_ZOOM_SCALE_FACTOR, v);
			break;
		default:
			break;
		}		
	}
}
