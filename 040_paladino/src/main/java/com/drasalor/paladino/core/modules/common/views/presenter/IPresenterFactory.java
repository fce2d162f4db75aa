/*
 * Supplies content presenters by id and says whether each created presenter may stay cached.
 */
package com.drasalor.paladino.core.modules.common.views.presenter;

import com.drasalor.paladino.core.modules.common.views.IContentPresenter;

public interface IPresenterFactory<T> {

	IContentPresenter getPresenter(T presenterId);

	boolean isPresenterCachable(T presenterId);

}
