package com.drasalor.paladino.core.modules.common.views;

/**
 * Declares no methods yet.
 */
public interface IQuickSearchViewObserver {

    // not yet defined
}
