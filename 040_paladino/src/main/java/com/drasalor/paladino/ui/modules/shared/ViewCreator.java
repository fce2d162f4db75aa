/*
 * Supplies the module views the core requests through IViewCreator and creates a new instance on
 * every call. The toolbar and tree views receive the LocaleSupport given at construction; the
 * empty content and toolbar views take no arguments. getBridge and getQuickSearchPanel return
 * null, so callers must cope with those views being absent.
 */
package com.drasalor.paladino.ui.modules.shared;

import com.drasalor.paladino.core.modules.common.views.IBridgeView;
import com.drasalor.paladino.core.modules.common.views.IViewCreator;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleContentView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleToolbarView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeViewObserver;
import com.drasalor.paladino.core.modules.common.views.search.IQuickSearchView;
import com.drasalor.paladino.core.modules.common.views.toolbar.IContentToolbarView;
import com.drasalor.paladino.ui.common.LocaleSupport;
import com.drasalor.paladino.ui.common.views.EmptyModuleContentView;
import com.drasalor.paladino.ui.common.views.EmptyModuleToolbarView;
import com.drasalor.paladino.ui.common.views.ModuleTreeGridViewImpl;
import com.drasalor.paladino.ui.modules.shared.toolbar.HorizontalToolbarViewImpl;
import com.drasalor.paladino.ui.modules.shared.toolbar.VerticalToolbarViewImpl;

public class ViewCreator implements IViewCreator {

    private final LocaleSupport localeSupport;
    private boolean useBigLabel = false;

    public ViewCreator(LocaleSupport localeSupport) {
        this.localeSupport = localeSupport;
    }

    public ViewCreator(LocaleSupport localeSupport, boolean useBigLabels) {
        this(localeSupport);
        this.useBigLabel = useBigLabels;
    }

    /**
     * Lets subclasses reach the same LocaleSupport for views they create themselves.
     */
    protected LocaleSupport getLocaleSupport() {
        return localeSupport;
    }

    @Override
    public IContentToolbarView getContentToolbar(boolean horizontal) {
        // true yields a HorizontalToolbarViewImpl and false a VerticalToolbarViewImpl; both share
        // the constructor's LocaleSupport.
        return horizontal ? new HorizontalToolbarViewImpl(
                this.localeSupport) : new VerticalToolbarViewImpl(this.localeSupport);
    }

    @Override
    public IBridgeView getBridge() {
        // No bridge view is created here, so callers receive null.
        return null;
    }

    @Override
    public ModuleContentView<?> getEmptyView() {
        return new EmptyModuleContentView();
    }

    @Override
    public ModuleToolbarView getEmptyToolbar() {
        return new EmptyModuleToolbarView();
    }

    @Override
    public ModuleTreeView<ModuleTreeViewObserver> getTree() {
        return new ModuleTreeGridViewImpl(this.localeSupport);
    }

    @Override
    public IQuickSearchView getQuickSearchPanel() {
        // No quick search panel is created here, so callers receive null.
        return null;
    }
}
