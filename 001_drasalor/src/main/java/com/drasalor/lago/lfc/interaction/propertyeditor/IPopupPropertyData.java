/*
 * Popup property data that combines options and a prompt with flags for user-entered values,
 * user-entered options and submitting on focus loss. It also provides a size and associated group
 * actions.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor;

import java.util.List;

public interface IPopupPropertyData<T> extends IPropertyData<T>, IOptionHolder<T>, IPrompted {

	boolean isUserEnteredValue();

	boolean isSubmitChangeEventOnFocusLost();

	void setSubmitChangeEventOnFocusLost(boolean submitChangeOnFocusLost);

	int size();

	void setAllowsUserEnteredOptions(boolean allowsUserEnteredOptions);

	boolean isAllowsUserEnteredOptions();

	public List<IPropertiesGroupAction> getAssociatedActions();

}
