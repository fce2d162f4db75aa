/*
 * Declares how toolbar parts are built. Option groups come back as IControlInnerContent, sliders
 * cover a min to max range with a step, and toggle, simple and drop-down buttons are wired to an
 * observer. Buttons are returned as plain Object, so the is-checks are how callers tell the kinds
 * apart.
 */
package com.drasalor.paladino.core.modules.common.views.toolbar;

import com.drasalor.lago.views.common.IControls;
import com.drasalor.paladino.core.modules.common.views.controls.BaseControlTO;
import com.drasalor.paladino.core.modules.common.views.controls.ButtonData;

import java.util.List;

public interface IToolbarControlsGroupCreator {

	public IControlInnerContent getSelectionGroup(final String id, boolean autoSelectFirst, List<ButtonData> buttons, boolean isEnableControl);

	public IControlInnerContent getNonSelectableGroup(final String id, List<ButtonData> buttons);

	public IControlInnerContent getSlider(String id, double min, double max, double step);


	public Object getToggledButton(BaseControlTO control, final IControlObserver<? extends IControls> observer);
	public Object getSimpleButton(BaseControlTO control, final IControlObserver<? extends IControls> observer);
	public Object getDropDownButton(BaseControlTO control, final IControlObserver<? extends IControls> observer);

	public boolean isToggleButton(Object button);
	public boolean isSimpleButton(Object button);
	public boolean isDropDownButton(Object button);
	public boolean isDownloadButton(Object button);

	public void fireToggleClick (Object button);
}
