/*
 * Callback through which a view passes a selected component key for comparison.
 */
package com.drasalor.paladino.core.modules.componenthistory;

import com.drasalor.webservices.common.model.component.ComponentKeyModel;

public interface ComponentHistoryViewObserver {

	void setComponentForComparison(ComponentKeyModel selectedTreeNode);

}
