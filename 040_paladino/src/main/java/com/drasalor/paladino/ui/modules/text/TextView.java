/*
 * Builds the Text module screen when the router enters it. It signs the UI in with the generic
 * user, session id and password held by PaladinoContext, then builds the module view. It then
 * wires a TextNavigationHelper and the presenter factory to the session model and module tree.
 * When the URL carries a well-formed user, component key and variant key, it opens the Text
 * content view for them; otherwise the view stays on its default content.
 */
package com.drasalor.paladino.ui.modules.text;

import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.paladino.core.context.PaladinoContext;
import com.drasalor.paladino.core.modules.text.TextNavigationHelper;
import com.drasalor.paladino.core.modules.text.TextPresenterFactory;
import com.drasalor.paladino.ui.common.security.PaladinoAuthentication;
import com.drasalor.paladino.ui.common.views.ModuleId;
import com.drasalor.paladino.ui.common.views.ModuleName;
import com.drasalor.paladino.ui.common.views.ModuleNavigationHelperId;
import com.drasalor.paladino.ui.common.views.ModuleViewImpl;
import com.drasalor.paladino.ui.modules.shared.MainAppLayoutView;
import com.drasalor.webservices.common.model.component.ComponentKeyModel;
import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.Location;
import com.vaadin.flow.router.QueryParameters;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.router.RouterLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

@CssImport.Container({
    @CssImport("./themes/lago/fonts.css"),
    @CssImport("./themes/lago/base.css"),
    @CssImport("./themes/lago/toolbar.css"),
    @CssImport("./themes/lago/dialog.css"),
    @CssImport(value = ("./themes/lago/module_text.css"))
})
@ModuleId("TextView")
@ModuleName(value = "Text")
@ModuleNavigationHelperId(value = AbstractNavigationHelper.NavigationHelperId.TEXT)
@Route(value = "Text", layout = MainAppLayoutView.class)
public class TextView extends ModuleViewImpl implements RouterLayout {

    private static final long serialVersionUID = 1L;

    // Transient, so it is not serialized with the view; beforeEnter creates a new helper on every
    // entry.
    private transient TextNavigationHelper navigationHelper;

    public TextView() {
        super(true, true, false, false, false);
    }

    @Override
    public void beforeEnter(final BeforeEnterEvent event) {
        // Locks on the view, so two entries into the same instance cannot interleave
        // authentication, view building and helper creation.
        synchronized (this) {

            Location location = event.getLocation();
            QueryParameters queryParameters = location.getQueryParameters();
            Map<String, List<String>> parametersMap = queryParameters.getParameters();

            // Only the user name is upper-cased; the password and session id are passed through
            // unchanged.
            String name = PaladinoContext.getInstance().getLagoGenericUserName().toUpperCase();
            String pass = PaladinoContext.getInstance().getLagoGenericUserPassword();
            String sid = PaladinoContext.getInstance().getLagoGenericSessionId();

            PaladinoAuthentication pa = new PaladinoAuthentication(name, pass, sid);

            // The authentication is set before the view is built and before the session model is
            // read for the helper and presenter factory below.
            paladinoUI.setPaladinoAuthentication(pa, true);

            buildViewAndSet();

            navigationHelper = new TextNavigationHelper(getModuleNavigationHelperId(), paladinoUI.getSessionModel(), this,
                    this.getModuleTreeView());
            TextPresenterFactory.getInstance(paladinoUI.getSessionModel(), getModuleTreeView(), this, getStandardViewManager(),
                    paladinoUI.getPopupWindowCreator(), navigationHelper);

            // The project type selector is hidden for this module on every entry, whether or not
            // deep-link parameters are present.
            projectTypeBar.setVisible(false);

            // Each of the three parameters must occur exactly once; compKey must contain a comma
            // and proKavKey may hold only digit characters. Repeated or missing parameters skip
            // the deep link entirely.
            if (parametersMap.get("user") != null && parametersMap.get("user").size() == 1
                    && parametersMap.get("compKey") != null && parametersMap.get("compKey").size() == 1
                    && parametersMap.get("compKey").get(0).contains(",") && parametersMap.get("proKavKey") != null
                    && parametersMap.get("proKavKey").size() == 1
                    && parametersMap.get("proKavKey").get(0).chars().allMatch(Character::isDigit)) {

                ArrayList<Object> params = new ArrayList<>();

                String user = parametersMap.get("user").get(0);
                // For example, "12,34" splits into "12" and "34". "12,34,5" gives three parts and
                // "12," gives one, because split drops trailing empty strings, so the length check
                // below rejects both.
                String[] compKeySplits = parametersMap.get("compKey").get(0).split(",");

                // isNoneBlank rejects a user that is empty or only whitespace.
                if (StringUtils.isNoneBlank(user) && compKeySplits.length == 2 && compKeySplits[0].chars().allMatch(Character::isDigit)
                        && compKeySplits[1].chars().allMatch(Character::isDigit)) {
                    params.add(user);
                    params.add(new ComponentKeyModel(Integer.parseInt(compKeySplits[0]), Integer.parseInt(compKeySplits[1])));
                    params.add(new KavKeyObj(Integer.parseInt(parametersMap.get("proKavKey").get(0))));

                    // The parameter list is in a fixed order: user name, then
                    // ComponentKeyModel(12, 34), then KavKeyObj for proKavKey.
                    this.navigationHelper.switchContentView(LAGOViewsEnum.Text.name(), params);
                }
            }
        }
    }

    // Returns null until beforeEnter has run at least once.
    public TextNavigationHelper getNavigationHelper() {
        return this.navigationHelper;
    }

}
