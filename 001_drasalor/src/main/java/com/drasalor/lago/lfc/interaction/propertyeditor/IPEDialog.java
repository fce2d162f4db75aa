/*
 * A dialog with a title, a list of buttons whose texts can be overridden, and listeners that are
 * given the ButtonId the dialog was closed with.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor;

import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.List;

public interface IPEDialog {
	String getTitle();

	void setCustomButtonText(ButtonId id, String text);

	String getButtonText(ButtonId id);

	List<ButtonId> getButtons();

	void addDialogListener(IPEDialogListener listener);

	void removeDialogListener(IPEDialogListener listener);

	void closeDialog(ButtonId button);

	void setDefaultButtonSelected(ButtonId button);
	
	public interface IPEDialogListener {
		void dialogClosed(ButtonId buttonId);
	}

	/**
	 * Each button pairs a numeric id, which getEnum uses for lookup, with a default label text id.
	 */
	public enum ButtonId {
		YES(22, DialogsResId.Common_Yes_Label),
		OK(8, DialogsResId.Common_Ok_Label),
		NO(2, DialogsResId.Common_No_Label),
		CANCEL(16, DialogsResId.Common_Cancel_Label);

		public final int id;

		private final BlockTextId defaultText;

		private ButtonId(int id, BlockTextId defaultText) {
			this.id = id;
			this.defaultText = defaultText;
		}

		public BlockTextId getDefaultText() {
			return defaultText;
		}

		/**
		 * Does a linear search over the four constants by numeric id. For example, 8 returns OK
		 * and 22 returns YES, while an unmatched id such as 3 falls through to null, so callers
		 * must handle null.
		 */
		public static ButtonId getEnum(int b) {
			for (ButtonId t : values()) {
				if (t.id == b) {
					return t;
				}
			}
			return null;
		}

	}
}
