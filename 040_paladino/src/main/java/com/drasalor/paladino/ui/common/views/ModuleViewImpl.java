package com.drasalor.paladino.ui.common.views;

import com.drasalor.common.CMVersion;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.BrowserInfo;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.misc.OS;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.registrationprocess.ProcessFieldsDescription;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationTools;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.catalogtype.model.ProjectTypeModel;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.processregistration.LFCProcessRegistrationDataAccessor;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.common.WebModuleId;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.exceptions.PaladinoException;
import com.drasalor.paladino.core.context.PaladinoContext;
import com.drasalor.paladino.core.model.PaladinoSessionModel;
import com.drasalor.paladino.core.model.PaladinoSessions;
import com.drasalor.paladino.core.modules.common.views.moduleview.IExtendedModuleView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleBridgeView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleContentView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleToolbarView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleViewObserver;
import com.drasalor.paladino.ui.Application;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.PaladinoUI;
import com.drasalor.paladino.ui.PaladinoUIContext;
import com.drasalor.paladino.ui.common.JavaScriptConnector;
import com.drasalor.paladino.ui.common.security.PaladinoAuthentication;
import com.drasalor.paladino.ui.common.security.PaladinoAuthenticationProvider;
import com.drasalor.paladino.ui.common.views.pagenotfound.PageNotFoundView;
import com.drasalor.paladino.ui.ifconnector.StandardViewManager;
import com.drasalor.paladino.ui.ifconnector.VComponentFactory;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoDiv;
import com.drasalor.paladino.ui.ifconnector.components.split.VSplitLayout;
import com.drasalor.paladino.ui.ifconnector.components.vbutton.VButton;
import com.drasalor.paladino.ui.ifconnector.components.wrappers.ButtonComponentWrapper;
import com.drasalor.paladino.ui.modules.shared.MainAppLayoutView;
import com.drasalor.paladino.ui.modules.shared.UiUtils;
import com.drasalor.webservices.common.transfers.objects.layout.VariantChooserRowTO;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Html;
import com.vaadin.flow.component.HtmlContainer;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.splitlayout.SplitLayout;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.BeforeEnterObserver;
import com.vaadin.flow.router.BeforeLeaveEvent;
import com.vaadin.flow.router.QueryParameters;
import com.vaadin.flow.router.internal.BeforeLeaveHandler;
import com.vaadin.flow.server.VaadinRequest;
import com.vaadin.flow.server.VaadinSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import tools.jackson.databind.node.ArrayNode;

/**
 * ModuleViewImpl is a navigator target that visually wraps several UI subpanels. The subpanels are delivered via {@link ModuleTreeView ModuleTreeViews} and
 * {@link ModuleContentView ModuleContentViews}.
 *
 */
public class ModuleViewImpl extends ViewSkeleton
                          implements ModuleView<ModuleViewObserver>
                                   , IExtendedModuleView
                                   , BeforeEnterObserver
                                   , BeforeLeaveHandler {

    /**
     * Generated serial version
     */
    private static final long serialVersionUID = 1L;

    protected static final String STYLE_MAIN_CONTENT_LAYOUT = "mainContentLayout";
    protected static final String STYLE_COMPRESSION_STATISTICS = "compressionStatistics";
    protected static final String STYLE_COMPRESSION_STATISTICS_WRAPPER = "compressionStatisticsWrapper";
    protected static final String STYLE_NAV_TREE_BUTTON_AREA = "fixedArea";

    /** Ids for the show/hide buttons */
    private static final String SHOW_HIDE_NAVIGATION_BTN_ID = "showHideTreeButton";
    private static final String SHOW_HIDE_BRIDGE_BTN_ID     = "showHideBridgeButton";

    /**
     * Initial splitter positions in percent of each split's primary side: the tree takes 20 of the
     * width, and the content takes 70 of what remains beside the bridge.
     */
    private static final double INITIAL_TREE_SPLIT   = 20.0;
    private static final double INITIAL_BRIDGE_SPLIT = 70.0;
    /**
     * Minimum width of the tree area, passed to setPrimaryMinWidth of the tree splitter.
     */
    private static final int    NAVIGATION_MIN_WIDTH = 280;

    /** Main layout areas */
    private HorizontalLayout mainContentLayout;
    private HtmlContainer treePanel;
    private HtmlContainer toolbarPanel;
    private HtmlContainer sidebarPanel;
    private HtmlContainer contentPanel;
    private HtmlContainer bridgePanel;

    /** Image cache stage (1px invisible Div in DOM for image caching) */
    private PaladinoDiv imageCacheStage;

    /** Module view cache */
    private transient ModuleViewCache moduleViewCache;

    /** Contains the name of the module ({@link #getModuleName()}) */
    protected Div moduleNameBar;

    /** Contains the name of the open project */
    private Div projectName;

    /** Contains the project type name */
    protected Div projectTypeBar;

    /** The wrapper of the decompression statistics - visibility depends on the module */
    private Div compressionStatisticsWrapper;

    /** The text label of the decompression statistics - visibility depends on the module */
    private Div compressionStatistics;

    /** The tree and the content/bridge spliters */
    protected VSplitLayout treeSplitPanel;      // left and right areas
    protected VSplitLayout bridgeSplitPanel;    // center and bridge areas

    /** The wrapper of the project type name bar */
    private Div                 projectTypeLayoutWrapper;

    /** The Div component for showing the module navigation tree mode button */
    private Div                 navTreeButtonArea;

    /** The observer of this module view */
    private transient ModuleViewObserver observer;

    /** The last saved spliter position of the tree */
    private float lastTreeSplitPosition = -1F;

    /** The last saved spliter position in percents of the bridge */
    private float lastBridgeSplitPosition = -1F;

    /** All toolbar ui elements are stored into this wrapper */
    private HorizontalLayout toolbarWrapper;

    /** The panel on the left side of the content panel where several buttons are displayed */
    private Div leftToolbarPanel;

    /** The panel on the right side of the content panel where several buttons are displayed */
    private Div rightToolbarPanel;

    /** The button to show/hide the content tree */
    private VButton showHideTreeButton;

    /** The button to show/hide the bridge */
    private VButton showHideBridgeButton;

    /** Indicates whether the view of the tree was collapsed manually by user previously*/
    private boolean treeViewCollapsed = false;

    /** Indicates whether the bridge was hidden manually by user previously*/
    private boolean bridgeViewCollapsed = false;

    /** Flag, indicating whether the view should be shown or hidden on init */
    private boolean showTreeByInit = true;

    /** Flag, indicating whether the view should be shown or hidden on init */
    private boolean showBridgeByInit = true;

    /** For paladino in lago embedded mode is not tree presented. */
    protected boolean embedded = false;
    
    protected final boolean treeSupport;
    private final boolean toolBarSupport;
    private final boolean sideBarSupport;
    private final boolean bridgeBarSupport;

    /** No parameters, don't have tree */
    private List<String> parameters = new ArrayList<>();
    
    protected ModuleTreeGridViewImpl moduleTreeView;

    private transient StandardViewManager standardViewManager;
    
    /**
     * Creates a view skeleton with all areas/support of modules.
     */
    public ModuleViewImpl() {
        this(true, true, true, true, true);
    }

    /**
     * Used by subclasses. For example LAGO module view containing a bridge area could be realized.
     *
     * @param treeSupport set false for not use tree view
     * @param toolBarSupport set false, the if the toolbar isn't needed.
     * @param sideBarSupport set false, the if the sidebar isn't needed.
     * @param bridgeBarSupport set false, the if the bridgebar isn't needed.
     */
    public ModuleViewImpl(boolean treeSupport, boolean toolBarSupport, boolean sideBarSupport, boolean bridgeBarSupport, boolean buildViewAndSet) {
        this.treeSupport = treeSupport;
        this.toolBarSupport = toolBarSupport;
        this.sideBarSupport = sideBarSupport;
        this.bridgeBarSupport = bridgeBarSupport;

        // Registers this view with the UI during construction. Building the components is left to
        // buildViewAndSet.
        paladinoUI.setModuleView(this);
    }

    protected static void initSession(PaladinoUI paladinoUI, CMLoginToken cmToken, boolean embedded) {

        try {
            if (cmToken == null) {
                // Without a login token nothing is set up, and the user is sent to the not found
                // page.
                paladinoUI.getUI().navigate(PageNotFoundView.class);
            } else {
                // The servlet session timeout is in seconds, so 3600 means one hour of inactivity.
                VaadinSession.getCurrent().getSession().setMaxInactiveInterval(3600);

                LagoSession.getCurrent().setLocale(paladinoUI.getLocale());
                // The user name is upper-cased before login; the password is passed unchanged.
                PaladinoAuthentication pa = PaladinoAuthenticationProvider.login(cmToken.getPlainUsername()
                                                                                        .toUpperCase(),
                                                                                 cmToken.getPlainPassword());
                paladinoUI.setPaladinoAuthentication(pa, embedded);

                // Runs after setPaladinoAuthentication and uses the sid of the new authentication.
                // Its own failures are only logged, so login continues.
                propagateSessionToPSC(paladinoUI, pa);

                String userAgent = VaadinRequest.getCurrent()
                                        .getHeader("User-Agent");
                paladinoUI.getSessionModel()
                          .getLagoUser()
                          .setClientPlatform(OS.fromUserAgent(userAgent));

                // Resets every module's session storage entry to an empty string.
                // writeModuleContext later fills in the entry of the entered module.
                WebModuleId.getAllModuleId()
                           .forEach(moduleId -> paladinoUI.setSessionStorage(moduleId, ""));
                PaladinoUIContext.set(paladinoUI);
            }
        } catch (Exception e) {
            // Every failure, including a failed login, is logged and rethrown as
            // PaladinoException.
            String msgErr = "Error by login!";
            Logger.APPLICATION.error(msgErr, e);
            throw new PaladinoException(msgErr, e);
        }
    }

    public static void propagateSessionToPSC(PaladinoUI paladinoUI, PaladinoAuthentication pa) {
        String moduleName = paladinoUI.getCurrentModuleName();
        List<String> openModuleNames = paladinoUI.getOpenModuleNames();
        // Falls back to the first open module. The name is used only in log messages.
        if (StringUtils.isBlank(moduleName) && !openModuleNames.isEmpty()) {
            moduleName = openModuleNames.get(0);
        }
        String context = "ModuleViewImpl:"+moduleName+" - Paladino session model:";
        String sidKey = pa.getSid();
        MainAppLayoutView mainView = paladinoUI.getMainView();
        String errorMsg = context + sidKey + " cannot propagate to paladino sessions container!";
        // Without a main view or a session model, the session is not added to PaladinoSessions and
        // only an error is logged.
        if (mainView != null && paladinoUI.getSessionModel() != null) {
            try {
                PaladinoSessionModel psm = paladinoUI.getSessionModel();
                mainView.setSidKey(sidKey);
                PaladinoSessions.getInstance().addSession(psm);
                // Runs after the session is added, because the resulting process id is stored
                // under the session's sid.
                registerLagoWebProcess(psm);
                Logger.APPLICATION.log(context + psm.getSid() + " has been propagated to paladino sessions container!");
            } catch (Exception e) {
                Logger.APPLICATION.error(errorMsg, e);
            }
        } else {
            Logger.APPLICATION.error(errorMsg);
        }
    }

    /**
     * Registers the login of the session's user as a web process and stores the resulting process id for the session.
     *
     * @param psm the session model of the logged in user
     * @throws ComoException if the process registration fails
     */
    private static void registerLagoWebProcess(PaladinoSessionModel psm) throws ComoException {
        ProcessFieldsDescription desc = new ProcessFieldsDescription();
        desc.setMessageDescription("Login");
        // Only this user field is upper-cased; the user name passed to registerProcess keeps its
        // case.
        desc.setStringUserField2(psm.getUserName().toUpperCase());
        ProcessRegistrationTools tools = new ProcessRegistrationTools(new LFCProcessRegistrationDataAccessor(PaladinoContext.getInstance().getCursorFactory()));
        String clientIPAddress = VaadinSession.getCurrent().getBrowser().getAddress();
        int lagoWebProcessId = tools.registerProcess(ApplicationId.WEB_COMMON, CMVersion.getAppVersion().toString(), psm.getUserName(), ApplicationId.WEB_COMMON.getName(), "LAGO 6.13", clientIPAddress, desc);
        PaladinoSessions.getInstance().setLagoWebProcessId(psm.getSid(), lagoWebProcessId);
    }

    /**
     * Builds the view and set this.
     */
    protected void buildViewAndSet() {
        // Created before buildView but handed to setTreeView only after it, because setTreeView
        // needs treePanel, which buildView creates.
        this.moduleTreeView = new ModuleTreeGridViewImpl(this);
        this.moduleTreeView.addClassName(getModulId());
        this.standardViewManager = new StandardViewManager(super.paladinoUI, this);
        writeModuleContext();

        buildView();
        setTreeView(this.moduleTreeView);
        // Only a true flag triggers showBridge here. The bridge starts shown anyway, so that call
        // returns early.
        if (showBridgeByInit) {
            showBridgeByInit(this.showBridgeByInit);
        }
    }

    public ModuleTreeGridViewImpl getModuleTreeView() {
        return moduleTreeView;
    }

    public StandardViewManager getStandardViewManager() {
        return standardViewManager;
    }

    //---------------------------------- CLASSES AND METHODS FOR BUILDING --------------------------------

    /**
     * Builds the skeletal view. The tree, content, and bridge subpanels remain empty at this stage.
     */
    protected void buildView() {
        setId(getModulId());
        setSizeFull();

        /*
         * Creates the split components, the left panel with info's and the tree, the middle with the toolbar and the contents, this panel will have
         * the side bar added, and the right panel for the bridge view.
         */
        if(treeSupport) {
            treeSplitPanel = new VSplitLayout();         // left panel (tree), right panel (contents)
            treeSplitPanel.setPrimaryMinWidth(NAVIGATION_MIN_WIDTH);
            treeSplitPanel.setOrientation(SplitLayout.Orientation.HORIZONTAL);
            treeSplitPanel.setSizeFull();
            treeSplitPanel.addClassName("moduleSplitter");
            treeSplitPanel.addSplitterDragEndListener(event -> {
                treeSplitPositionChange(event);
            });
        }

        if(bridgeBarSupport) {
            bridgeSplitPanel = new VSplitLayout();       // center (contents), bridge panel
            bridgeSplitPanel.setOrientation(SplitLayout.Orientation.HORIZONTAL);
            bridgeSplitPanel.setSizeFull();
            bridgeSplitPanel.addClassName("moduleSplitter");
            bridgeSplitPanel.addSplitterDragEndListener(event -> {
                bridgeSplitPositionChange(event);
            });
        }

        if(treeSupport) {
            treeSplitPanel.removeAll();
            treeSplitPanel.addToPrimary(buildTreePanel());

            treeSplitPanel.setSplitterPosition(INITIAL_TREE_SPLIT);

            if(bridgeBarSupport) {
                // bridgeSplitPanel was created above so it can be nested here. The next block
                // fills it with the content and the bridge.
                treeSplitPanel.addToSecondary(bridgeSplitPanel);
            } else {
                treeSplitPanel.addToSecondary(buildContentPanel());
            }
        }
        if(bridgeBarSupport) {
            bridgePanel = new Div();         // right panel (bridge area)
            bridgePanel.setSizeFull();

            bridgeSplitPanel.removeAll();
            bridgeSplitPanel.addToPrimary(buildContentPanel());

            bridgeSplitPanel.setSplitterPosition(INITIAL_BRIDGE_SPLIT);
            bridgeSplitPanel.addToSecondary(bridgePanel);
        }

        // besides the built components, the module skeleton itself consists of this one container. now whether the tree and contents, or just the
        // contents will be added depends on whether there's a tree or not
        if (treeSupport) {
            // The tree splitter already holds the bridge splitter or the content, so it is the
            // single child of this view.
            add(treeSplitPanel);
        } else {
            // Without a tree, the bridge splitter is the root. With neither tree nor bridge,
            // nothing is added here.
            if (bridgeBarSupport) {
                add(bridgeSplitPanel);
            }
        }
    }

    private void treeSplitPositionChange(SplitLayout.SplitterDragEndEvent event) {
        // Thread locals are set for the duration of the listener and released when the block
        // closes. The observer gets the new position before the resize fires.
        try (AutoCloseable closeableContext = this.paladinoUI.configueThreadLocals()) {
            if (this.observer != null) {
                this.observer.treeSplitPositionChanged(getTreeSplitPosition());
            }
            this.paladinoUI.fireResize();
        }
        catch (Exception e) {
            PaladinoErrorHandler.handleUncaughtException(e);
        }
    }

    private void bridgeSplitPositionChange(SplitLayout.SplitterDragEndEvent event) {
        // Same order as for the tree: thread locals, then the observer, then the resize.
        try (AutoCloseable closeableContext = this.paladinoUI.configueThreadLocals()) {
            if (this.observer != null) {
                this.observer.bridgeSplitPositionChanged(getBridgeSplitPosition());
            }
            this.paladinoUI.fireResize();
        }
        catch (Exception e) {
            PaladinoErrorHandler.handleUncaughtException(e);
        }
    }

    /**
     * Builds the content panel
     *
     * @return the content panel
     */
    private Component buildContentPanel() {
        VerticalLayout contentWrapper = new VerticalLayout();
        contentWrapper.setId("ModuleViewImplContentWrapperVerticalLayoutId");
        contentWrapper.addClassName("moduleMainContent");
        contentWrapper.setSpacing(false);
        contentWrapper.setMargin(false);
        contentWrapper.setSizeFull();

        toolbarWrapper = new HorizontalLayout();
        // A random suffix keeps the id unique when several module views exist.
        toolbarWrapper.setId("toolBarWrapper-" + UUID.randomUUID().toString());
        toolbarWrapper.setSpacing(false);
        toolbarWrapper.setWidth(100, Unit.PERCENTAGE);
        toolbarWrapper.setHeight(56, Unit.PIXELS);
        toolbarWrapper.addClassName("toolBarWrapper");

        if(treeSupport) {
            leftToolbarPanel = new Div();
            leftToolbarPanel.setWidth(38, Unit.PIXELS);
            leftToolbarPanel.setHeight(38, Unit.PIXELS);
            leftToolbarPanel.addClassName("leftToolbarPanel");
            // Hidden until setTreeView receives a tree view that is a Component.
            leftToolbarPanel.setVisible(false);

            showHideTreeButton = new VButton(SHOW_HIDE_NAVIGATION_BTN_ID, true, false);
            showHideTreeButton.getButton().addClickListener(event -> {
                showHideTreeBtnListener(event);
            });
            leftToolbarPanel.add(showHideTreeButton);
        }

        if(treeSupport) {
            toolbarWrapper.add(leftToolbarPanel);
        }

        if(toolBarSupport) {
            toolbarPanel = new Div();
            toolbarPanel.setWidth(100, Unit.PERCENTAGE);
            toolbarPanel.setHeight(38, Unit.PIXELS);
            toolbarPanel.addClassName("toolbarPanel");

            toolbarWrapper.add(toolbarPanel);
        }

        if(sideBarSupport) {
            sidebarPanel = new Div(); // side bar
            sidebarPanel.setWidth(38, Unit.PIXELS);
            sidebarPanel.setHeight(100, Unit.PERCENTAGE);
            sidebarPanel.addClassName("sidebarPanel");
        }

        rightToolbarPanel = new Div();
        rightToolbarPanel.setWidth(38, Unit.PIXELS);
        rightToolbarPanel.setHeight(38, Unit.PIXELS);
        rightToolbarPanel.addClassName("rightToolbarPanel");
        rightToolbarPanel.setWidth(null);
        // Hidden until setBridgeView receives a non-null bridge view. The setWidth(null) above
        // clears the 38 pixel width, so only the height stays fixed.
        rightToolbarPanel.setVisible(false);

        showHideBridgeButton = new VButton(SHOW_HIDE_BRIDGE_BTN_ID, true, false);
        showHideBridgeButton.getButton().addClickListener(event -> {
            showHideBridgeBtnListener(event);
        });
        rightToolbarPanel.add(showHideBridgeButton);

        toolbarWrapper.add(rightToolbarPanel);

        contentWrapper.add(toolbarWrapper);

        contentPanel = new Div();
        contentPanel.addClassName("contentPanel");
        contentPanel.addClassName("contentPanelInner");
        contentPanel.setSizeFull();

        mainContentLayout = new HorizontalLayout();
        mainContentLayout.setClassName(STYLE_MAIN_CONTENT_LAYOUT);

        mainContentLayout.setMargin(false);
        mainContentLayout.setSpacing(false);
        // setSidebarView rebuilds this layout and puts the sidebar in front of the content panel.
        mainContentLayout.add(contentPanel);
        mainContentLayout.setSizeFull();

        contentWrapper.add(mainContentLayout);

        // Image Cache Stage - invisible, not indexed and not interactive
        imageCacheStage = new PaladinoDiv();
        imageCacheStage.setId("imageCacheStage");
        imageCacheStage.setWidth(1, Unit.PIXELS);
        imageCacheStage.setHeight(1, Unit.PIXELS);
        // Never displayed. setContentView hands this stage to the ModuleViewCache.
        imageCacheStage.getStyle().set("display", "none");
        contentWrapper.add(imageCacheStage);

        return contentWrapper;
    }

    /**
     * Listens on the showHideTreeButton
     */
    private synchronized void showHideTreeBtnListener(ClickEvent<Button> event) {
        try (AutoCloseable closeableContext = this.paladinoUI.configueThreadLocals()) {
            if (isTreeShown()) {
                showHideTreeButton.setTooltip(getLocalizedText(ActionsResId.ShowTree_action), false);
                hideTree();
                // Set after hideTree, because hideTree returns early when isTreeShown is false,
                // and isTreeShown already reads false once this flag is true.
                treeViewCollapsed = true;
            } else {
                showHideTreeButton.setTooltip(getLocalizedText(ActionsResId.HideTree_action), false);
                showTree();
                // Cleared after showTree. While the flag is still true, isTreeShown reads false,
                // so showTree does not return early.
                treeViewCollapsed = false;
            }
        }
        catch (Exception e) {
            PaladinoErrorHandler.handleUncaughtException(e);
        }
    }

    /**
     * Listens on the showHideBridgeButton
     */
    private synchronized void showHideBridgeBtnListener(ClickEvent<Button> event) {
        try (AutoCloseable closeableContext = this.paladinoUI.configueThreadLocals()) {
            if (isBridgeShown()) {
                showHideBridgeButton.setTooltip(getLocalizedText(ActionsResId.ShowBridge_action), false);
                hideBridge();
                // hideBridge sets this flag itself; it is repeated here for symmetry with the tree
                // toggle.
                bridgeViewCollapsed = true;
            } else {
                showHideBridgeButton.setTooltip(getLocalizedText(ActionsResId.HideBridge_action), false);
                showBridge();
                bridgeViewCollapsed = false;
            }
        }
        catch (Exception e) {
            PaladinoErrorHandler.handleUncaughtException(e);
        }
    }

    /**
     * Creates a div with the name of this module to be displayed in the LFC navigation.
     *
     * @return The created div.
     */
    protected Div buildModuleNameBar() {
        Div moduleNameBarDiv = new Div();
        moduleNameBarDiv.setId("moduleName");
        moduleNameBarDiv.addClassName("moduleName");
        moduleNameBarDiv.setText(getModuleName().toUpperCase());
        return moduleNameBarDiv;
    }

    /**
     * Creates a text div that will display the current project name.
     *
     * @return The div component.
     */
    private Div buildProjectNameBar() {
        Div projectNameBar = new Div();
        projectNameBar.setId("projectName");
        projectNameBar.addClassName("truncateText");
        projectNameBar.addClassName("projectName");
        return projectNameBar;
    }

    /**
     * Builds a component with different bars for displaying texts.
     *
     * @return The layout contatining all the bars.
     */
    private Component buildTreePanel() {
        VerticalLayout leftPanel = new VerticalLayout();
        leftPanel.setId("ModuleViewImplLeftPanelVerticalLayoutId");
        leftPanel.setSizeFull();
        leftPanel.addClassName("moduleLeftColumn");
        leftPanel.setSpacing(false);
        leftPanel.setMargin(false);

        Div moduleDescriptorLayoutWrapper = new Div();
        moduleDescriptorLayoutWrapper.addClassName("moduleDescriptor");
        moduleDescriptorLayoutWrapper.setSizeUndefined();
        moduleDescriptorLayoutWrapper.setWidth(100, Unit.PERCENTAGE);

        // Module name bar
        moduleNameBar = buildModuleNameBar();
        moduleDescriptorLayoutWrapper.add(moduleNameBar);

        // Project name bar
        projectName = buildProjectNameBar();
        moduleDescriptorLayoutWrapper.add(projectName);
        // projectName must exist before this call, and it starts hidden. treePanel is still null
        // here, so the tree view is not touched.
        setProjectName(null);

        leftPanel.add(moduleDescriptorLayoutWrapper);

        navTreeButtonArea = new Div();
        navTreeButtonArea.setWidth(100, Unit.PERCENTAGE);
        navTreeButtonArea.setHeight(50, Unit.PIXELS);

        navTreeButtonArea.addClassName(STYLE_NAV_TREE_BUTTON_AREA);
        // Shown by showTreeModeButton or showWhiteboardPrelayoutViewNavTreeButtonArea.
        navTreeButtonArea.setVisible(false); // only for whiteboard prelayout
        leftPanel.add(navTreeButtonArea);

        // Navigation tree panel
        if (treeSupport) {
            treePanel = new Div();
            treePanel.setWidth(100, Unit.PERCENTAGE);
            treePanel.addClassName("moduleTreePanel");
            leftPanel.add(treePanel);
        }

        // Decompression statistics wrapper
        compressionStatisticsWrapper = new Div();
        compressionStatisticsWrapper.setWidth(100, Unit.PERCENTAGE);
        compressionStatisticsWrapper.addClassName(STYLE_COMPRESSION_STATISTICS_WRAPPER);
        compressionStatisticsWrapper.setVisible(false);

        compressionStatistics = new Div();
        compressionStatistics.setWidth(100, Unit.PERCENTAGE);
        compressionStatistics.setHeight(100, Unit.PIXELS);
        compressionStatistics.addClassName(STYLE_COMPRESSION_STATISTICS);
        compressionStatistics.getStyle()
                             .set("padding", "10px 0px 0px 10px");
        compressionStatistics.getStyle()
                             .set("background", "white");

        compressionStatisticsWrapper.add(compressionStatistics);

        // Project type bar wrapper
        projectTypeLayoutWrapper = new Div();
        projectTypeLayoutWrapper.setWidth(100, Unit.PERCENTAGE);
        projectTypeLayoutWrapper.addClassName("projectTypeDescriptor");

        // Build project type bar
        projectTypeBar = buildProjectTypeMenuBar(paladinoUI.getProjectType());
        projectTypeBar.setSizeFull();
        projectTypeLayoutWrapper.add(projectTypeBar);

        // Replaces the bar just built. The wrapper stays hidden unless a name exists and the data
        // provider asks for it.
        setProjectTypeId(paladinoUI.getProjectType());

        leftPanel.add(compressionStatisticsWrapper);
        leftPanel.add(projectTypeLayoutWrapper);

        return leftPanel;
    }

    /**
     * Creates a HTML div displaying the name of the catalog type with the given key. If the catalog type cannot be read, an empty div is returned.
     *
     * @return The HTML div containing the project type name.
     */
    private Div buildProjectTypeMenuBar(int ktyKey) {
        Div div;
        try {
            CatalogType projectType = paladinoUI.getMasterAccessor().getMasterDataAccessor().getCatalogType(new KtyKeyObj(ktyKey));
            // A missing catalog type gives a bar with empty text.
            div = buildProjectTypeBar((projectType != null ? projectType.getCatalogTypeData().getKtybezc() : ""));
        }
        catch (ComoException e) {
            Logger.APPLICATION.error("Not able to build available project type menues", e);
            // On a read failure, the returned div has no id, class or text.
            div = new Div();
        }
        return div;
    }

    /**
     * Creates a div HTML component that will display the given name.
     *
     * @param projectTypeName
     * @return The div component.
     */
    private Div buildProjectTypeBar(String projectTypeName) {
        Div projectTypeNameBar = new Div();
        projectTypeNameBar.setId("projectTypeName");
        projectTypeNameBar.addClassName("projectTypeName");
        projectTypeNameBar.setText(projectTypeName);
        return projectTypeNameBar;
    }

    /**
     * Assigns a new tree view to this view and displays it in the respective layout area.
     *
     * @param treeView  The tree view to be displayed.
     */
    @Override
    public void setTreeView(final ModuleTreeView<?> treeView) {
        if (treeSupport) {
            // treePanel exists whenever treeSupport is true, because buildView then always builds
            // the tree panel.
            treePanel.removeAll();
            // A null view, or one that is not a Component, hides the tree and its toggle button.
            if (treeView instanceof Component treeViewC) {
                treePanel.add(treeViewC);

                if (leftToolbarPanel != null) {
                    leftToolbarPanel.setVisible(true);
                }

                // Shown only if the user has not collapsed the tree and showTreeByInit allows it.
                if (!treeViewCollapsed && showTreeByInit) {
                    showTree();
                }

                treePanel.setHeightFull();
            } else {
                if(leftToolbarPanel != null) {
                    leftToolbarPanel.setVisible(false);
                }
                hideTree();
            }
        }
    }


    /**
     * Assigns a new toolbar view to the view and displays it in the respective layout area.
     *
     * @param toolbarView The new toolbar view.
     */
    @Override
    public void setToolbarView(final ModuleToolbarView toolbarView) {
        if (toolBarSupport && toolbarWrapper != null) {
            // A null view is rejected only when the toolbar is supported; otherwise the call is
            // ignored.
            SafeGuard.notNull(toolbarView, "The toolbar view must not be null!");
            toolbarPanel.removeAll();
            toolbarPanel.add((Component) toolbarView);
            toolbarPanel.addClassName("withContent");
        }
    }

    @Override
    public void setSidebarView(ModuleToolbarView sidebarView) {
        if(sideBarSupport) {
            SafeGuard.notNull(sidebarView, "The side bar view must not be null!");
            // The layout is rebuilt so a visible sidebar sits before the content. An invisible
            // sidebar view leaves only the content.
            mainContentLayout.removeAll();
            sidebarPanel.removeAll();
            if(sidebarView instanceof Component cmp && cmp.isVisible()) {
                sidebarPanel.add((Component) sidebarView);
                mainContentLayout.add(sidebarPanel);
                mainContentLayout.add(contentPanel);
            } else {
                mainContentLayout.add(contentPanel);
            }
        }
    }

    /**
     * Assigns a new content view to the view and displays it in the respective layout area.
     *
     * @param contentView The new content view.
     */
    @Override
    public void setContentView(final ModuleContentView<?> contentView) {
        SafeGuard.notNull(contentView, "The content view must not be null!");
        contentPanel.removeAll();
        contentPanel.add((Component) contentView);
        
        // Initialize module view cache if not yet done
        if (this.moduleViewCache == null && this.imageCacheStage != null) {
            this.moduleViewCache = new ModuleViewCache(this.imageCacheStage);
        }
    }
    
    /**
     * Returns the module view cache instance.
     * 
     * @return The module view cache.
     */
    public ModuleViewCache getModuleViewCache() {
        return this.moduleViewCache;
    }

    /**
     * Assigns a new bridge view to the view and displays it in the respective layout area.
     *
     * @param bridgeView The new bridge view.
     */
    @Override
    public void setBridgeView(final ModuleBridgeView bridgeView) {
        if (bridgePanel != null) {
            bridgePanel.removeAll();
            // A null view only empties the area; the toggle button keeps its visibility.
            if (bridgeView != null) {
                bridgePanel.add((Component) bridgeView);
                rightToolbarPanel.setVisible(true);
            }
        }
    }

    /**
     * Shows the tree area and moves the lot such that the tree area occupies a certain percentage of the screen.
     */
    @Override
    public void showTree() {
        if (treeSupport) {
            if (isTreeShown()) {
                return;
            }
    
            showHideTreeButton.removeClassName("collapsed");
            treeSplitPanel.setSplitterPosition(lastTreeSplitPosition);
            treeSplitPanel.setLocked(false);
    
            if (this.observer != null) {
                this.observer.treeVisibilityChanged(true);
            }
        }
    }

    /**
     * Hides the tree area such that the content area occupies the whole display space.
     */
    @Override
    public void hideTree() {
        if (treeSupport) {
            if (!isTreeShown()) {
                return;
            }
    
            showHideTreeButton.addClassName("collapsed");
            // The position must be read before the splitter is moved and locked, because
            // getTreeSplitPosition returns 0 once the tree no longer counts as shown.
            lastTreeSplitPosition = getTreeSplitPosition();
            // Hidden means the tree gets 0 percent and the splitter is locked; isTreeShown treats
            // the lock as hidden.
            treeSplitPanel.setSplitterPosition(0);
            treeSplitPanel.setLocked(true);
    
            if (this.observer != null) {
                this.observer.treeVisibilityChanged(false);
            }
        }
    }

    /**
     * Returns false if the tree area is hidden. True otherwise.
     *
     * @return Is the tree area shown?
     */
    @Override
    public boolean isTreeShown() {
        // The tree counts as shown only while it is supported, the split panel exists, the user
        // has not collapsed it and the splitter is unlocked.
        return !treeViewCollapsed && (treeSplitPanel != null) && treeSupport && !treeSplitPanel.isLocked();
    }

    /**
     * Returns the fractional solution of the position of the splitter in the percent range (0, 100). If the tree is not shown, then 0 will be
     * returned.
     *
     * @return The current vertical position of the splitter.
     */
    @Override
    public float getTreeSplitPosition() {
        // Returns 0 while hidden, so hideTree must save the position before it locks the splitter.
        return isTreeShown() ? treeSplitPanel.getSplitterPosition().floatValue() : 0;
    }

    /** Sets the position */
    @Override
    public void setTreeSplitPosition(float newPosition) {
        newPosition = fixSplitPosition(newPosition, 0);

        if (isTreeShown()) {
            treeSplitPanel.setSplitterPosition(newPosition);
        } else {
            // While the tree is hidden, the position is only remembered and applied by the next
            // showTree.
            lastTreeSplitPosition = newPosition;
        }
    }

    /**
     * Shows the hidden bridge area.
     */
    @Override
    public void showBridge() {
        if (isBridgeShown() || (bridgeSplitPanel == null)) {
            return;
        }
        showHideBridgeButton.removeClassName("collapsed");
        bridgeSplitPanel.setSplitterPosition(lastBridgeSplitPosition);
        bridgeSplitPanel.setLocked(false);

        if (this.observer != null) {
            this.observer.bridgeVisibilityChanged(true);
        }
        bridgeViewCollapsed = false;
    }

    /**
     * Hides the bridge area.
     */
    @Override
    public void hideBridge() {
        if (!isBridgeShown() || (bridgeSplitPanel == null)) {
            return;
        }
        showHideBridgeButton.addClassName("collapsed");
        // Read before moving and locking, because getBridgeSplitPosition returns 0 once the bridge
        // no longer counts as shown.
        lastBridgeSplitPosition = getBridgeSplitPosition();
        // Hidden means the content takes 100 percent and the splitter is locked; isBridgeShown
        // treats the lock as hidden.
        bridgeSplitPanel.setSplitterPosition(100);
        bridgeSplitPanel.setLocked(true);

        if (this.observer != null) {
            this.observer.bridgeVisibilityChanged(false);
        }
        bridgeViewCollapsed = true;
    }

    /**
     * Returns true when the bridge area is shown.
     *
     * @return Is the bridge area shown?
     */
    public boolean isBridgeShown() {
        // The bridge counts as shown only while the split panel exists, the user has not hidden it
        // and the splitter is unlocked.
        return !bridgeViewCollapsed && (bridgeSplitPanel != null) && !bridgeSplitPanel.isLocked();
    }

    /**
     * Returns the fractional solution of the position of the splitter in the percent range (0, 100). If the bridge is not shown, then 0 will be
     * returned.
     *
     * @return The current vertical position of the splitter.
     */
    @Override
    public float getBridgeSplitPosition() {
        return isBridgeShown() ? bridgeSplitPanel.getSplitterPosition().floatValue() : 0;
    }

    /** Sets the bridge position */
    @Override
    public void setBridgeSplitPosition(float newPosition) {
        // Bridge positions are mirrored against 100, so a request for 30 is applied or stored as
        // 70.
        newPosition = fixSplitPosition(newPosition, 100);

        if (isBridgeShown() && (bridgeSplitPanel != null)) {
            bridgeSplitPanel.setSplitterPosition(newPosition);
        } else {
            // While the bridge is hidden, the position is only remembered and applied by the next
            // showBridge.
            lastBridgeSplitPosition = newPosition;
        }
    }

    /**
     * Registers a module view observer.
     *
     * The observer can then react to changes in the view state.
     *
     * @param observer The observer to be notified about view changes.
     */
    @Override
    public void setObserver(final ModuleViewObserver observer) {
        this.observer = observer;
    }

    public ModuleViewObserver getObserver(){
        return this.observer;
    }

    /**
     * Corrects an extreme position of a split panel.
     *
     * @param newPosition Desired split position [0,100]
     * @param offset value the position is subtracted from; 0 keeps the position as it is.
     * @return A corrected position (may be equal to the input)
     */
    private float fixSplitPosition(float newPosition, float offset) {
        // Clamps into [2, 98] first, so 0 or any negative value becomes 2 and 99 becomes 98.
        if (newPosition <= 0) {
            newPosition = 2;
        } else if (newPosition >= 98) {
            newPosition = 98;
        }

        // With an offset of 0 the clamped value is used as it is. With an offset of 100 it is
        // mirrored: 30 becomes 70, and 0 becomes 2 and then 98.
        return (newPosition == -1) || (offset == 0) ? newPosition : (offset - newPosition);
    }

    /**
     * Sets the name of this view's project.
     *
     * <p>
     * The call should be delegated to the <a href="#projectName">projectName component</a> and change the value of the edit field.
     * </p>
     *
     * @param projectName The name of the project to be displayed.
     */
    @Override
    public void setProjectName(String projectName) {
        boolean noProjectName = StringUtils.isBlank(projectName);

        if (noProjectName) {
            this.projectName.addClassName("hidden");
            this.projectName.setText("");
        } else {
            this.projectName.setText(projectName);
            this.projectName.removeClassName("hidden");
        }

        if ((treePanel != null) && (treePanel.getChildren() != null) &&
             treePanel.getChildren().findFirst().orElse(null) instanceof ModuleTreeView) {
            // Only when the tree panel holds a ModuleTreeView; the tree is told whether a project
            // is open.
            moduleTreeView.setInProject(!noProjectName);
        }
        
        // Clear the corresponding image cache if available
        if (moduleViewCache != null) {
            String currentModuleName = getModuleName();
            // The image cache is cleared only for the modules named Proof and Whiteboard.
            if ("Proof".equals(currentModuleName)) {
                moduleViewCache.clearImageCache(LAGOViewsEnum.Proof);
            } else if ("Whiteboard".equals(currentModuleName)) {
                moduleViewCache.clearImageCache(LAGOViewsEnum.Whiteboard);
            }
        }
    }

    /**
     * Sets the name of this view's project type.
     *
     * @param projectTypeName The name of the project type to be displayed.
     */
    private void setProjectTypeName(String projectTypeName) {
        projectTypeLayoutWrapper.removeAll();
        // The name is shown only when it is not blank and the data provider's display flag is set.
        // Otherwise an empty, hidden bar takes its place.
        if (!StringUtils.isBlank(projectTypeName) && paladinoUI.getModuleViewDataProvider().isDisplayProjectTypeName()) {
            this.projectTypeBar = buildProjectTypeBar(projectTypeName);
            this.projectTypeLayoutWrapper.removeClassName("hidden");
        } else {
            this.projectTypeLayoutWrapper.addClassName("hidden");
            this.projectTypeBar = buildProjectTypeBar("");
        }
        projectTypeLayoutWrapper.add(projectTypeBar);
    }

    /**
     * Sets the id of this view's project type.
     *
     * @param projectTypeId The id of the project type to be displayed.
     */
    @Override
    public void setProjectTypeId(int projectTypeId) {
        ProjectTypeModel projectType = paladinoUI.getModuleViewDataProvider().getProjectType(projectTypeId);
        setProjectTypeName(projectType.getName());
    }

    /**
     * Returns the parameters
     *
     * @return the parameter list
     */
    @Override
    public List<String> getParameters() {
        // Returns the field itself, not a copy.
        return parameters;
    }

    /**
     * Shows an empty view.
     *
     * <p>
     * This method is required to display an empty screen for commands that do not expose any data and thus have no specific user interface structure. The
     * content and toolbar are cleared and the bridge view is removed.
     */
    @Override
    public void showEmptyView() {
        contentPanel.removeAll();
        if(toolBarSupport) {
            toolbarPanel.removeAll();
        }
        // The bridge is emptied via setBridgeView. The toolbar is cleared only when one exists.
        setBridgeView(null);
    }

    /**
     * show or not the bridge at the start of module!
     *
     * @param show boolean
     */
    @Override
    public void showBridgeByInit(boolean show) {
        this.showBridgeByInit = show;
        // Applies at once, unlike showTreeByInit, which only records the flag for setTreeView.
        if (this.showBridgeByInit) {
            showBridge();
        } else {
            hideBridge();
        }
    }

    /**
     * show or not the tree at the start of module!
     *
     * @param show boolean
     */
    @Override
    public void showTreeByInit(boolean show) {
        this.showTreeByInit = show;
    }

    /**
     * Allow toggle bridge visibility or not
     *
     * @param allow boolean
     */
    @Override
    public void allowToggleBridge(boolean allow) {
        // The button is created by buildContentPanel, so this needs the content panel to have been
        // built.
        showHideBridgeButton.setVisible(allow);
    }

    /**
     * Allow toggle tree visibility or not
     *
     * @param allow boolean
     */
    @Override
    public void allowToggleTree(boolean allow) {
        if(treeSupport) {
            showHideTreeButton.setVisible(allow);
        }
    }

    /**
     * Sets the pCompressionRate of the ProofView Statistics.
     *
     * @param value the statistics text, literal "\n" sequences become line breaks
     */
    @Override
    public void setCompressionStatistics(final String value) {

        compressionStatistics.removeAll();

        // Null or empty text clears the label and hides the wrapper.
        if ((value != null) && !value.isEmpty()) {
            if (!compressionStatisticsWrapper.isVisible()) {
                compressionStatisticsWrapper.setVisible(true);
            }

            // Html accepts exactly one root element, hence the wrapping span. Only the
            // two-character sequence backslash-n is replaced, not real line feeds: Rate 5\nSize 2
            // becomes <span>Rate 5<br>Size 2</span>.
            final String html = "<span>" + value.replace("\\n", "<br>") + "</span>";

            Html label = new Html(html);
            compressionStatistics.add(label);

        } else {
            if (compressionStatisticsWrapper.isVisible()) {
                compressionStatisticsWrapper.setVisible(false);
            }
        }
    }

    /**
     * gets the locale of the user
     *
     * @return locale Locale
     */
    @Override
    public Locale getLocale() {
        return this.paladinoUI.getLocale();
    }

    @Override
    public PaladinoSessionModel getSessionModel() {
        return super.paladinoUI.getSessionModel();
    }

    /**
     * Open an external link
     *
     * @param url URL to be called in the clients browser
     */
    @Override
    public void openUrl(String url) {
        UiUtils.openLink(url, false, this.paladinoUI);
    }

    @Override
    public void openUrlWithSid(String url) {
        JavaScriptConnector.callExternalUrlWithSid(url);
    }

    @Override
    public void openUrlWithAuthToken(String url) {
        JavaScriptConnector.callExternalUrlWithAuthToken(url);
    }


    /**
     * Show or hide the divs for the proof prelayout
     *
     * @param showWhiteboardPrelayoutNavTreeCompressionStatisticsArea
     */
    @Override
    public void showWhiteboardPrelayoutNavTreeCompressionStatisticsArea(final boolean showWhiteboardPrelayoutNavTreeCompressionStatisticsArea) {
        compressionStatisticsWrapper.setVisible(showWhiteboardPrelayoutNavTreeCompressionStatisticsArea);
        compressionStatistics.setVisible(showWhiteboardPrelayoutNavTreeCompressionStatisticsArea);
    }

    // --- write module name in web storage for allow paladino session storage in web storage ---- /
    protected void writeModuleContext() {
        try {
            // Stores the last part of the sid under the module name. A failure is logged without
            // the exception and does not stop building or navigation.
            String last = PaladinoUI.extractSidLastPart(paladinoUI.getSid());
            paladinoUI.setSessionStorage(getModuleName(), last);

        } catch (Exception e) {
            Logger.APPLICATION.error(AbstractStandardModuleView.getSimpleName(this) + " - Cannot write module context!");
        }
    }

    /**
     * The before enter event is fired before this view will be entered. Writes the module context.
     *
     * @param event The context information of this navigation, will not be null.
     */
    public void beforeEnter(BeforeEnterEvent event) {
        writeModuleContext();
    }

    public void beforeLeave(BeforeLeaveEvent event) {
        Logger.APPLICATION.trace(AbstractStandardModuleView.getSimpleName(this) + " - beforeLeave called");
    }

    /**
     * Navigates internal to another manager
     */
    @Override
    public void navigateInternal(final String targetView, final String urlParams) throws ComoException {
        try {
            this.paladinoUI.getMainView().navigate(targetView, urlParams);
            // The parent window learns the new target, with no data, only after navigation
            // succeeded. Any failure becomes a ComoException.
            sendMessageToParent(targetView, null);
        } catch (Exception e) {
            throw new ComoException(ErrorType.NATIVE_METHOD_ERROR, e);
        }
    }

    public void reloadSelecton(){
        this.moduleTreeView.reloadSelecton();
    }

    /**
     * Navigation parameters are not evaluated by this view.
     */
    public void navigate(QueryParameters queryParams) {
    }

    public String getModulId() {
        // Read from the runtime class, so a subclass annotation counts. Returns an empty string
        // when the annotation is missing.
        ModuleId moduleId = this.getClass().getAnnotation(ModuleId.class);
        return (moduleId != null ? moduleId.value() : "");
    }

    @Override
    public void addBrowserWindowCloseListener() {
        this.paladinoUI.addBrowserWindowCloseListener();
    }

    @Override
    public void removeBrowserWindowCloseListener() {
        this.paladinoUI.removeBrowserWindowCloseListener();
    }

    /**
     * The name used to identify the module (used in the postMessage event to inform the parent)!
     *
     * @return id of the view
     */
    public String getModuleName() {
        // Read from the runtime class; an empty string when the annotation is missing.
        ModuleName moduleName = this.getClass().getAnnotation(ModuleName.class);
        return moduleName != null ? moduleName.value() : "";
    }

    protected AbstractNavigationHelper.NavigationHelperId getModuleNavigationHelperId() {
        ModuleNavigationHelperId navigationHelperId = this.getClass().getAnnotation(ModuleNavigationHelperId.class);
        // Null when the runtime class carries no such annotation.
        return navigationHelperId != null ? navigationHelperId.value() : null;
    }

    /**
     * Send message to the parent (server) window with module name as appId.
     *
     * @param webData call back data
     */
    protected void sendMessageToParent(ArrayNode webData) {
        String appId = getModuleName();
        sendMessageToParent(appId, webData);
    }

    /**
     * Sends a specific message id to the parent with additional data.
     *
     * @param appId - module id
     */
    protected void sendMessageToParent(String appId, ArrayNode webData) {
        // The try/catch inside the script keeps a page without sendMessageToParent from failing;
        // the error only reaches the browser console.
        PaladinoUI.callJS(this.paladinoUI.getUI(), "try { sendMessageToParent($0,$1); } catch (e) { console.log(e); }", appId, webData);
        PaladinoUI.push(this.paladinoUI.getUI());
    }

    @Override
    public void copyToClipboard(String text, String message) {
        // Safari goes through a separate dialog that shows localized copy text.
        if (BrowserInfo.Browser.SAFARI.equals(LagoSession.getCurrent().getBrowserInfo().getBrowser())) {
            this.paladinoUI.copyToClipboardWithExtraDialog(text, getLocalizedText(ActionsResId.CopyToClipboardText), message);
        } else {
            this.paladinoUI.copyToClipboard(text, message);
        }
    }

    @Override
    public void showWhiteboardPrelayoutViewNavTreeButtonArea(boolean visible) {
        navTreeButtonArea.setVisible(visible);
    }

    @Override
    public void showCompressionStatistics(boolean moveToTree) {
        // Intentionally empty
    }

    @Override
    public void showTreeModeButton(PropertiesGroupActionSet showTreeModeActionSet) {
        if (showTreeModeActionSet != null) {
            if (!navTreeButtonArea.isVisible()) {
                navTreeButtonArea.setVisible(true);
            }
            // Buttons are built only while the area is empty, so repeated calls add no duplicates.
            // A null action set empties the area, so the next call rebuilds them.
            if (navTreeButtonArea.getComponentCount() == 0) {
                final List<IPropertiesGroupAction> actions = showTreeModeActionSet.getActions();
                List<ButtonComponentWrapper> buttonWrappers = actions.stream()
                                                                      .map(action -> VComponentFactory.createButton(action, true))
                                                                      .toList();
                for (ButtonComponentWrapper wrapper : buttonWrappers) {
                    wrapper.setWidth(null);
                    // Themes each button as an icon-only button.
                    wrapper.getButton().getButton().addThemeVariants(ButtonVariant.LUMO_ICON);
                    navTreeButtonArea.add(wrapper);
                }
            }
        } else {
            navTreeButtonArea.removeAll();
            if (navTreeButtonArea.isVisible()) {
                navTreeButtonArea.setVisible(false);
            }
        }
    }

    @Override
    public void refreshTreeData(ITablePropertyData<VariantChooserRowTO> tablePropertyData) {
        this.moduleTreeView.setTreeData(tablePropertyData);
    }
    
    public PwCrypt getPwCrypt() {
        return Application.getApplicationContext().getPwCrypt();
    }
    
    public String getModuleDebugInfo() {
        PwCrypt crypt = this.getPwCrypt();
        
        // Any missing piece yields an empty JSON object "{}" instead of partial data.
        if (crypt == null ||
            this.paladinoUI == null ||
            this.paladinoUI.getSessionModel() == null ||
            this.paladinoUI.getPaladinoAuthentication() == null ||
            this.paladinoUI.getUI() == null ||
            this.paladinoUI.getUI().getSession() == null ||
            this.paladinoUI.getUI().getSession().getSession() == null) {
                return new JSONObject().toString();
        }
        String SID_TAG = "sid";
        String USERNAME_TAG = "username";
        String LOCALE_TAG = "locale";

        try {
            JSONObject json = new JSONObject();
            JSONObject paladinoSessionModel = new JSONObject();
            JSONObject paladinoAuthentication = new JSONObject();
            // This local shadows the field, which is why the field is read through this.paladinoUI
            // below.
            JSONObject paladinoUI = new JSONObject();
            JSONObject vaadinSession = new JSONObject();

            json.put("moduleName", this.getModuleName());

            paladinoSessionModel.put(SID_TAG, this.paladinoUI.getSessionModel().getSid());
            paladinoSessionModel.put(USERNAME_TAG, this.paladinoUI.getSessionModel().getUserName());
            paladinoSessionModel.put(LOCALE_TAG, this.paladinoUI.getSessionModel().getLocale());
            json.put("paladinoSessionModel", paladinoSessionModel);

            paladinoAuthentication.put(SID_TAG, this.paladinoUI.getPaladinoAuthentication().getSid());
            paladinoAuthentication.put(USERNAME_TAG, this.paladinoUI.getPaladinoAuthentication().getUserName());
            json.put("paladinoAuthentication", paladinoAuthentication);

            paladinoUI.put(SID_TAG, this.paladinoUI.getSid());
            paladinoUI.put("uuid", this.paladinoUI.getUI().getUIId());
            paladinoUI.put(USERNAME_TAG, this.paladinoUI.getUsername());
            paladinoUI.put(LOCALE_TAG, this.paladinoUI.getLocale());
            json.put("paladinoUI", paladinoUI);

            vaadinSession.put(SID_TAG, this.paladinoUI.getUI().getSession().getSession().getId());
            vaadinSession.put(LOCALE_TAG, this.paladinoUI.getUI().getSession().getLocale());
            json.put("vaadinSession", vaadinSession);

            return json.toString();

        } catch (Exception e) {
            // Any failure while collecting also yields "{}".
            Logger.APPLICATION.error("Cannot write module debug info!", e);
            return new JSONObject().toString();
        }
    }
}
