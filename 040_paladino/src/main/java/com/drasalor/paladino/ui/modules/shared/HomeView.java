/*
 * Declares the view bound to the application's root route (the empty path), rendered inside
 * MainAppLayoutView, with five theme stylesheets, an empty page title and the instance kept across
 * browser refresh. The class body adds no logic: behavior comes from ModuleViewImpl, and
 * RouterLayout lets other routes nest inside it.
 */
package com.drasalor.paladino.ui.modules.shared;

import com.drasalor.paladino.ui.common.views.ModuleId;
import com.drasalor.paladino.ui.common.views.ModuleName;
import com.drasalor.paladino.ui.common.views.ModuleViewImpl;
import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.PreserveOnRefresh;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.router.RouterLayout;

@CssImport.Container({ @CssImport("./themes/lago/fonts.css"),
                       @CssImport("./themes/lago/base.css"),
                       @CssImport("./themes/lago/toolbar.css"),
                       @CssImport("./themes/lago/dialog.css"),
                       @CssImport("./themes/lago/module_home.css")
                     })
@Route(value="", layout = MainAppLayoutView.class)
@PageTitle("")
@ModuleId("HomeView")
@ModuleName("LAGO")
@PreserveOnRefresh
public class HomeView extends ModuleViewImpl implements RouterLayout
{
	private static final long serialVersionUID = 1L;
}
