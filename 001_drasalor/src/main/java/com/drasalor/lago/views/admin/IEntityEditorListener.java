/*
 * Called back when an entity of key type T is added, updated or deleted.
 */
package com.drasalor.lago.views.admin;

import com.drasalor.common.tools.dataset.DataSetKey;

public interface IEntityEditorListener<T extends DataSetKey> {

	void entityAdded(T entitiy);

	void entityUpdated(T dataSet);

	void entityDeleted(T entitiy);

}
