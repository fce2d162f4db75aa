/*
 * Declares what the whiteboard module needs from a view factory beyond BaseViewFactory: a content
 * view, either the default one or one chosen by EContentViewType, plus the view creator, a
 * content-view creator keyed by EContentViewType, and the popup creator.
 */
package com.drasalor.paladino.core.modules.whiteboard;

import com.drasalor.lago.views.popup.IPopupWindowCreator;
import com.drasalor.paladino.core.modules.common.views.BaseViewFactory;
import com.drasalor.paladino.core.modules.common.views.IContentViewsCreator;
import com.drasalor.paladino.core.modules.common.views.IViewCreator;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleContentView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleContentViewObserver;
import com.drasalor.paladino.core.modules.shared.view.EContentViewType;

public interface IWhiteboardViewFactory extends BaseViewFactory {
    <T extends ModuleContentViewObserver> ModuleContentView<T> getContentView();

    <T extends ModuleContentViewObserver> ModuleContentView<T> getContentView(EContentViewType contentViewType);

    IViewCreator getViewCreator();

    IContentViewsCreator<EContentViewType> getContentViewCreator();

    /**
     * Source of popup windows, of the same type the presenters pass into SimpleDialog and into the
     * navigation data provider.
     */
    IPopupWindowCreator getPopupCreator();
}
