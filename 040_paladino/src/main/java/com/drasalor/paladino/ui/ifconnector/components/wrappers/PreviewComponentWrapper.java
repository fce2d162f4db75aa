/*
 * Wraps a VPreview, built from the preview data's center-image flag and file type, together with a
 * preview binder for that data; getPreview returns the binder's component cast back to VPreview.
 */
package com.drasalor.paladino.ui.ifconnector.components.wrappers;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPreviewPropertyData;
import com.drasalor.paladino.ui.ifconnector.components.VPreview;
import com.drasalor.paladino.ui.ifconnector.components.binders.PreviewPropertyBinder;

public class PreviewComponentWrapper extends IFComponentWrapper
{

	
	
	private static final long serialVersionUID = 1L;

	public PreviewComponentWrapper(IPreviewPropertyData data)
	{
		super(new PreviewPropertyBinder(new VPreview (data.isCenterImage(), data.getFileType()), data));
	}


	public VPreview getPreview()
	{
		return (VPreview)getBinder().getComponent();
	}
}
