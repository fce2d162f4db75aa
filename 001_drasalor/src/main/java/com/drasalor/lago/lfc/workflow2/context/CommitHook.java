/*
 * Callback that ContextProvider.commit invokes with itself, after any transaction it began is
 * committed.
 */
package com.drasalor.lago.lfc.workflow2.context;

import com.drasalor.common.tools.exceptions.ComoException;

public interface CommitHook {
	void commit(ContextProvider ctx) throws ComoException;
}
