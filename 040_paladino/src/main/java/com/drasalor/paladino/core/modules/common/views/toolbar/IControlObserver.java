/*
 * Defines a callback for toolbar control clicks and the ClickData it receives: the control, its
 * EControlType, an optional data object and the option ids that changed. The ctrl and meta key
 * flags are set after construction and default to false.
 */
package com.drasalor.paladino.core.modules.common.views.toolbar;

import com.drasalor.lago.views.common.IControls;
import com.drasalor.paladino.core.modules.common.views.controls.EControlType;

import java.util.ArrayList;
import java.util.List;

public interface IControlObserver<T extends IControls> {

	public static class ClickData<T extends IControls> {

		private final T control;
		private final EControlType type;
		private final Object data;
		private final List<String> changedOptions;

		private boolean isCtrlKeyPressed;
		private boolean isMetaKeyPressed;

		public ClickData(T control, EControlType type, Object data) {
			this.control = control;
			this.type = type;
			this.data = data;
			this.changedOptions = new ArrayList<String>();
			// The list is seeded with one empty string, so a click without changed options still
			// yields a list of size one.
			this.changedOptions.add("");
		}

		public ClickData(T control, EControlType type, Object data, List<String> changedOptions) {
			this.control = control;
			this.type = type;
			this.data = data;
			// The given list is stored as is, not copied.
			this.changedOptions = changedOptions;
		}

		public ClickData(T control) {
			// A plain click has SIMPLE type and no data.
			this(control, EControlType.SIMPLE, null);
		}

		public T getControl() {
			return control;
		}

		public EControlType getType() {
			return type;
		}

		public Object getData() {
			return data;
		}

		public List<String> getChangedOptions() {
			return changedOptions;
		}

		public boolean isCtrlKey() {
			return isCtrlKeyPressed;
		}

		public boolean isMetaKey() {
			return isMetaKeyPressed;
		}

		public void setCtrlKeyPressed(boolean isCtrlKeyPressed) {
			this.isCtrlKeyPressed = isCtrlKeyPressed;
		}

		public void setMetaKeyPressed(boolean isMetaKeyPressed) {
			this.isMetaKeyPressed = isMetaKeyPressed;
		}
	}

	public void clickButton(ClickData<T> clickData);
}
