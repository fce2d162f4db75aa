/*
 * Lets listeners subscribe to and unsubscribe from entity change events of one DataSetKey type.
 */
package com.drasalor.lago.views.admin;

import com.drasalor.common.tools.dataset.DataSetKey;

public interface IEntityEditor<T extends DataSetKey> {

	void addEntityEditorListener(IEntityEditorListener<T> listener);

	void removeEntityEditorListener(IEntityEditorListener<T> listener);

}
