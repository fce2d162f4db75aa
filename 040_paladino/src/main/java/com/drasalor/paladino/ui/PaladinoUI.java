/*
 * Holds the per-tab state of a Vaadin Flow UI: the Vaadin UI, the client locale, the reported
 * window size, the authentication with its session model, and a cache of module views keyed by
 * route. postConstructInit captures the current UI and request locales, resolves the servlet
 * context, registers a resize listener that asks the browser for its size, and loads page scripts.
 * setPaladinoAuthentication builds the session model from an authentication and starts client-side
 * session validation, and getSessionModel finds or rebuilds that model on demand. Browser
 * interaction goes through callJS, which runs JavaScript on the current or stored UI, and push,
 * which sends changes at once. Static helpers cover locale choice, sid masking for logs, listener
 * deregistration and bean autowiring.
 */
package com.drasalor.paladino.ui;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.lfs3.LfsClientConfiguration;
import com.drasalor.common.tools.lfs3.LfsServerConfiguration;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.BrowserInfo;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.registrationprocess.ProcessFieldsDescription;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationTools;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.processregistration.LFCProcessRegistrationDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.services.RestUrlFactory;
import com.drasalor.lago.lfc.uiconfig.handler.Uic2Handler;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.lfc.user.UserLoader;
import com.drasalor.lago.lfc.userconfig.LauncherUserConfigDefs;
import com.drasalor.lago.lfc.userconfig.UserConfigUtils;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.views.common.dnd.DragNDropManagerFactory;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.lago.views.exceptions.PaladinoException;
import com.drasalor.lago.views.settings.IFConfigurationAccessor;
import com.drasalor.lago.views.util.PropertiesDataConfiguration;
import com.drasalor.paladino.core.context.PaladinoContext;
import com.drasalor.paladino.core.model.PaladinoSessionModel;
import com.drasalor.paladino.core.model.PaladinoSessions;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleViewDataProvider;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleViewDataProviderImpl;
import com.drasalor.paladino.core.modules.shared.dialogs.SimpleDialog;
import com.drasalor.paladino.ui.common.security.PaladinoAuthentication;
import com.drasalor.paladino.ui.common.views.ModuleViewCache;
import com.drasalor.paladino.ui.common.views.ModuleViewImpl;
import com.drasalor.paladino.ui.ifconnector.components.base.SizeReporter;
import com.drasalor.paladino.ui.modules.admin.AdminView;
import com.drasalor.paladino.ui.modules.dam.DAMView;
import com.drasalor.paladino.ui.modules.history.HistoryView;
import com.drasalor.paladino.ui.modules.monitor.MonitorView;
import com.drasalor.paladino.ui.modules.pim.PimView;
import com.drasalor.paladino.ui.modules.proof.ProofView;
import com.drasalor.paladino.ui.modules.shared.MainAppLayoutView;
import com.drasalor.paladino.ui.modules.shared.PopupCreator;
import com.drasalor.paladino.ui.modules.whiteboard.WhiteboardView;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.page.BrowserWindowResizeListener;
import com.vaadin.flow.component.page.PendingJavaScriptResult;
import com.vaadin.flow.function.SerializableConsumer;
import com.vaadin.flow.server.VaadinService;
import com.vaadin.flow.server.VaadinServlet;
import com.vaadin.flow.server.VaadinServletRequest;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.server.WebBrowser;
import com.vaadin.flow.shared.Registration;
import com.vaadin.flow.shared.communication.PushMode;
import com.vaadin.flow.spring.annotation.UIScope;

import jakarta.annotation.PostConstruct;
import jakarta.servlet.ServletContext;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * One instance exists per Vaadin UI because of the UI scope, so the instance fields are per-tab
 * state; only the static fields are shared by every instance.
 */
@Service
@UIScope
public class PaladinoUI {
  public final static String APPLICATION_NAME = "LAGO 6.13";
  public final static String HEXBLOCK_KEY = "hexBlock";

  /**
   * Filled lazily by getModuleView and by setModuleView(ModuleViewImpl); as an EnumMap it iterates
   * in enum declaration order, which is the order getOpenModuleNames returns.
   */
  private final Map<ModuleRoute, ModuleViewImpl> moduleViews = new EnumMap<>(ModuleRoute.class);
  private MainAppLayoutView mainView;
  private final static String PUBLIC_TEMP_DIRECTORY_NAME = "PublicTemp";
  public final static String PUI_IS_NULL_MESSAGE = "Paladino UI is null!";
  private UI ui;
  private Locale locale;
  private List<Locale> preferredLocales;
  private PaladinoSessionModel sessionModel;
  private PopupCreator popupWindowCreator;
  private AbstractSimpleDialog simpleDialog;
  public final static int VAADIN_MAX_INACTIVE_INTERVAL = 3600; //3600 seconds!
  //Heart beat timeout is set to 3 minutes!
  public final static int HEART_BEAT_TIMEOUT = 1000 * 60 * 3;

  /**
   * Both stay -1 until the browser answers the first size request after a resize event; an answer
   * that is not plain digits leaves the old value.
   */
  private int width = -1;
  private int height = -1;

  private ModuleViewDataProvider moduleViewDataProvider;
  private ServletContext uiServletContext;
  private PaladinoAuthentication paladinoAuthentication;
  /**
   * Tri-state caches where null means not computed yet, so a failed or impossible lookup is
   * retried on the next call.
   */
  private Boolean isIOS = null;
  private Boolean tooltipEnable = null;
  /**
   * Static, so shared by all UIs; debug gates the size log in doUnregister and
   * webDebugConsoleEnable is handed to the page script by importJS. Both start false.
   */
  private static boolean debug = false;
  private static boolean webDebugConsoleEnable = false;
  /**
   * Kept so that a repeated postConstructInit removes the earlier listener first; otherwise each
   * resize would trigger two sets of size requests.
   */
  private Registration resizeListenerReg;

  /**
   * Order matters: the UI is captured first because the resize listener and importJS act on it,
   * and the locale is resolved before SimpleDialog is built with it. importJS dereferences
   * getUI(), so this expects a current UI.
   */
  @PostConstruct
  public void postConstructInit() {
    ui = UI.getCurrent();
    // Reads the current Vaadin request, so this needs VaadinService.getCurrentRequest() to be
    // non-null.
    preferredLocales = getPreferredLocalesFormRequest();
    locale = PaladinoUI.getDesiredPageLocale(preferredLocales);
    Logger.APPLICATION.log(AbstractStandardModuleView.getSimpleName(this) + " - Client locale:" + locale);

    if (ui != null) {
      // Needs the UI's session, so it is skipped when no UI is current.
      DragNDropManagerFactory.create(ui.getSession());
    }

    // The first instance that sees a running servlet stores its context in the shared holder and
    // later instances reuse it; when neither exists, uiServletContext stays null.
    if (PaladinoUIServletContext.getServletContext() == null && VaadinServlet.getCurrent() != null) {
      PaladinoUIServletContext.setServletContext(VaadinServlet.getCurrent().getServletContext());
      uiServletContext = PaladinoUIServletContext.getServletContext();
    } else if (PaladinoUIServletContext.getServletContext() != null) {
      uiServletContext = PaladinoUIServletContext.getServletContext();
    }

    popupWindowCreator = new PopupCreator(this);
    simpleDialog = new SimpleDialog(popupWindowCreator, locale);
    if (resizeListenerReg != null) {
      resizeListenerReg.remove();
    }
    // Each resize sends two separate asynchronous size requests; only all-digit answers are
    // parsed, so "1280" sets width to 1280, while null, "" or "1280.5" leave it as it was. The
    // intersection casts make the lambdas Serializable so they can be stored with the Vaadin
    // session.
    resizeListenerReg = addBrowserWindowResizeListener((BrowserWindowResizeListener & Serializable) event -> {

      SizeReporter.getWindowWidth(this, (SerializableConsumer & Serializable) window_with_string -> {
        if (window_with_string != null && NumberUtils.isDigits(((String) window_with_string))) {
          width = Integer.parseInt(((String) window_with_string));
        }
      });

      SizeReporter.getWindowHeight(this, (SerializableConsumer & Serializable) window_height_string -> {
        if (window_height_string != null && NumberUtils.isDigits(((String) window_height_string))) {
          height = Integer.parseInt(((String) window_height_string));
        }
      });
    });
    importJS();
  }

  /**
   * Adds four scripts to the page, then sets the client debug flag; the flag is sent through
   * callJS, so it goes to UI.getCurrent() when that differs from the stored UI.
   */
  private void importJS() {
    getUI().getPage().addJavaScript("./js/paladino-common.js");
    getUI().getPage().addJavaScript("./js/drag-support.js");
    getUI().getPage().addJavaScript("./js/canvas-components.js");
    getUI().getPage().addJavaScript("./js/draw-image-support.js");
    String js = "Paladino.Common.debug = $0;";
    callJS(js, webDebugConsoleEnable);
  }

  /**
   * Copies the request locales in the browser's order of preference into an unmodifiable list;
   * getDesiredPageLocale depends on that order because the first match wins.
   */
  public static List<Locale> getPreferredLocalesFormRequest() {
    ArrayList<Locale> pageLocales = new ArrayList<>();
    Iterator<Locale> iter = VaadinService.getCurrentRequest().getLocales().asIterator();
    while (iter.hasNext()) {
      pageLocales.add(iter.next());
    }
    return Collections.<Locale>unmodifiableList(pageLocales);
  }

  /**
   * Only exact Locale equality counts, so "en-CA" or "de-AT" match nothing and the loop moves to
   * the next preference; unlike the list overload, Spanish is not recognised here.
   */
  public static Locale getDesiredPageLocale() {
    final List<Locale> pageLocales = getPreferredLocalesFormRequest();
    for (Locale pageLocale : pageLocales) {
      if (Locale.ENGLISH.equals(pageLocale) || Locale.US.equals(pageLocale) || Locale.UK.equals(pageLocale)) {
        return Locale.ENGLISH;
      } else if (Locale.GERMAN.equals(pageLocale) || Locale.GERMANY.equals(pageLocale)) {
        return Locale.GERMAN;
      } else if (Locale.FRANCE.equals(pageLocale) || Locale.FRENCH.equals(pageLocale)) {
        return Locale.FRENCH;
      }
    }
    //If there is no available locale, ENGLISH is used as default!
    return Locale.ENGLISH;
  }

  /**
   * Walks the preferences in order and returns the first supported one; for [es-MX, fr-FR], es-MX
   * is not equal to es-ES and is skipped, then fr-FR equals Locale.FRANCE and gives FRENCH. A bare
   * "es" does not match either, and no match gives ENGLISH.
   */
  public static Locale getDesiredPageLocale(List<Locale> pageLocales) {
    final Locale esLocale = Locale.forLanguageTag("es-ES");
    for (Locale pageLocale : pageLocales) {
      if (Locale.ENGLISH.equals(pageLocale) || Locale.US.equals(pageLocale) || Locale.UK.equals(pageLocale)) {
        return Locale.ENGLISH;
      } else if (Locale.GERMAN.equals(pageLocale) || Locale.GERMANY.equals(pageLocale)) {
        return Locale.GERMAN;
      } else if (Locale.FRANCE.equals(pageLocale) || Locale.FRENCH.equals(pageLocale)) {
        return Locale.FRENCH;
      } else if (esLocale.equals(pageLocale)) {
        return esLocale;
      }
    }
    //If there is no available locale, ENGLISH is used as default!
    return Locale.ENGLISH;
  }

  /**
   * Masks a sid for logging: "a1b2-c3d4-e5f6" gives "*e5f6", and a sid without dashes such as
   * "abcdefgh" keeps its last five characters, "*defgh"; null or anything shorter than five
   * characters gives "empty!".
   */
  public static String extractSidLastPart(String sid) {
    if (sid != null && sid.length() >= 5) {
      String[] parts = sid.split("-");
      String last = parts.length > 1 ? parts[parts.length - 1] : sid.substring(sid.length() - 5);
      return "*" + last;
    }
    return "empty!";
  }

  /**
   * Synchronized on the class, so removals from all UIs run one at a time; it removes the
   * registration and its map entry, does nothing for a null map, a null key or an unknown key, and
   * logs rather than throws on failure.
   */
  public static synchronized void doUnregister(Map<Component, Registration> regs, Component key) {
    Registration reg = null;
    try {
      if (key != null && regs != null) {
        reg = regs.get(key);
        if (reg != null) {
          reg.remove();
          regs.remove(key);
        }
        if (debug) {
          Logger.APPLICATION.log("Current registrations size:" + regs.size());
        }
      }
    } catch (Exception ex) {
      Logger.APPLICATION.error(AbstractStandardModuleView.getSimpleName(key) + " cannot unregister!", ex);
    }
  }

  public ServletContext getUiServletContext() {
    return uiServletContext;
  }

  /**
   * Prefers the shared holder and falls back to the current servlet; it returns null outside a
   * servlet request when nothing was stored earlier.
   */
  public static ServletContext getServletContext() {
    if (PaladinoUIServletContext.getServletContext() != null) {
      return PaladinoUIServletContext.getServletContext();
    } else if (VaadinServlet.getCurrent() != null) {
      return VaadinServlet.getCurrent().getServletContext();
    }
    return null;
  }

  /**
   * Injects Spring dependencies into an object that Spring did not create, using the web
   * application context found through the servlet context. A missing context or a failed injection
   * is only logged, never thrown.
   */
  public static void autowireBean(Object existingBean) {

    final ServletContext servletContext = getServletContext();
    final String errorMsg = "Cannot autowire bean! - " + AbstractStandardModuleView.getFullName(existingBean) + ". (ignore on login)";
    boolean logError = false;
    if (servletContext != null) {
      try {
        WebApplicationContextUtils
            .getRequiredWebApplicationContext(servletContext)
            .getAutowireCapableBeanFactory()
            .autowireBean(existingBean);
      } catch (Exception ex) {
        logError = true;
      }
    }
    if (servletContext == null || logError) {
      Logger.APPLICATION.error(errorMsg);
    }
    // This runs whatever the outcome of the autowiring, so a PaladinoUI passed in before its
    // session model exists makes this throw.
    if (existingBean instanceof PaladinoUI) {
      PaladinoUI pui = (PaladinoUI) existingBean;
      if (pui.sessionModel == null) {
        throw new NullPointerException("Paladino session may not be null!!!");
      }
    }
  }

  public UI getUI() {
    return ui;
  }

  public void setUI(UI ui) {
    this.ui = ui;
  }

  public AbstractSimpleDialog getSimpleDialog() {
    return simpleDialog;
  }

  public String getCsrfToken() {
    return ui.getCsrfToken();
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  /**
   * The value comes from WebBrowser.isMacOSX() and is cached once a session is found; without a UI
   * or session it returns false and retries on the next call.
   */
  public boolean isIOS() {
    if (isIOS == null && getUI() != null && getUI().getSession() != null) {
      isIOS = getUI().getSession().getBrowser().isMacOSX();
    }
    return isIOS != null && isIOS;
  }

  /**
   * The first true check wins, so the order of the checks decides the result when more than one
   * browser test is true; no UI, session or browser details give UNKNOWN.
   */
  public BrowserInfo getBrowserInfo() {
    VaadinSession session = getUI() != null ? getUI().getSession() : null;
    WebBrowser details = session != null ? session.getBrowser() : null;
    if (details == null) {
      return new BrowserInfo(BrowserInfo.Browser.UNKNOWN);
    }
    if (details.isEdge()) {
      return new BrowserInfo(BrowserInfo.Browser.EDGE);
    } else if (details.isChrome()) {
      return new BrowserInfo(BrowserInfo.Browser.CHROME);
    } else if (details.isFirefox()) {
      return new BrowserInfo(BrowserInfo.Browser.FIREFOX);
    } else if (details.isSafari()) {
      return new BrowserInfo(BrowserInfo.Browser.SAFARI);
    } else if (details.isOpera()) {
      return new BrowserInfo(BrowserInfo.Browser.OPERA);
    } else if (details.isIE()) {
      return new BrowserInfo(BrowserInfo.Browser.INTERNET_EXPLORER);
    }
    return new BrowserInfo(BrowserInfo.Browser.UNKNOWN);
  }

  /**
   * Builds the URL from the full request URL of the current request, path included; the cast
   * expects a servlet request.
   */
  public URL getHostUrl() throws PaladinoException {
    try {
      VaadinServletRequest req = (VaadinServletRequest) VaadinService.getCurrentRequest();
      return new URI(req.getRequestURL().toString()).toURL();
    } catch (URISyntaxException | MalformedURLException e) {
      throw new PaladinoException(AbstractStandardModuleView.getSimpleName(this) + " - Cannot read host url!", e);
    }
  }

  public Locale getLocale() {
    return locale;
  }

  public List<Locale> getPreferredLocales() {
    return preferredLocales;
  }

  /**
   * These go through getSessionModel, which may rebuild the model from the security context or
   * throw when none can be found.
   */
  public String getUsername() {
    PaladinoSessionModel session = getSessionModel();
    return session != null ? session.getLagoUser().getName() : "";
  }

  public String getPassword() {
    PaladinoSessionModel session = getSessionModel();
    return session != null ? session.getLagoUser().getPassword() : "";
  }

  public IMasterAccessor getMasterAccessor() {
    PaladinoSessionModel session = getSessionModel();
    return session != null ? session.getMasterAccessor() : null;
  }

  /**
   * Reads the field directly, without any rebuild, so it gives null when no session model is set.
   */
  public String getSid() {
    return sessionModel != null ? sessionModel.getSid() : null;
  }

  /**
   * Errors in the browser are only written to the browser console; the push sends the call at once
   * rather than with the next round trip.
   */
  public void performRestart() {
    callJS(getUI(), "try { restartLauncher(); } catch (e) { console.log(e); }");
    push(getUI());
  }

  public PaladinoAuthentication getPaladinoAuthentication() {
    return paladinoAuthentication;
  }

  /**
   * same is true only when the same non-null object is set again; the model is then rebuilt but
   * client validation is not started a second time. Steps run in order because
   * configureSessionModel and the temp directory code read the new sessionModel.
   */
  public void setPaladinoAuthentication(PaladinoAuthentication pa, boolean embedded) {
    boolean same = this.paladinoAuthentication != null && this.paladinoAuthentication == pa;
    this.paladinoAuthentication = pa;
    if (paladinoAuthentication != null) {
      CMLoginToken cmLoginToken = new CMLoginToken(pa.getUserName(), pa.getPassword());
      PwCrypt crypt = getPwCrypt();
      LagoUser lagoUser = loadLagoUser(pa);

      // The token is derived from user name and password with the application's PwCrypt.
      sessionModel = new PaladinoSessionModel(pa.getSid(), cmLoginToken.getToken(crypt), lagoUser, getLocale());
      configureSessionModel(pa);
      try {
        // createDirectories also makes missing parents and succeeds when the directory already
        // exists; a failure is only logged, and the path and URL are stored anyway.
        Files.createDirectories(Paths.get(getPublicTempDirectoryPath(sessionModel.getSid())));
      } catch (IOException ex) {
        Logger.APPLICATION.error("Cannot create public temp directory: " + getPublicTempDirectoryPath(sessionModel.getSid()), ex);
      }
      sessionModel.setPublicTempDirectoryPath(getPublicTempDirectoryPath(sessionModel.getSid()));
      sessionModel.setPublicTempDirectoryUrl(getPublicTempDirectoryUrl(sessionModel.getSid()));
      if (!same) {
        startSessionValidation();
      }
    } else {
      Logger.APPLICATION.error("********** LAGO SESSION is droped ******., Wau!!!!");
      // A null authentication drops the session model, so later getSessionModel calls try to find
      // or rebuild one.
      sessionModel = null;
    }
  }

  /**
   * Starts the browser's validation of this sid against the REST validation URL with the heartbeat
   * timeout of 180000 ms (3 minutes); it needs sessionModel to be set, and the push makes it start
   * without waiting.
   */
  private void startSessionValidation() {
    Logger.PERFORMANCE.log("Start session validation sid:" + extractSidLastPart(sessionModel.getSid()));
    final String js = "Session.startValidation($0, $1, $2);";
    callJS(js, RestUrlFactory.getPaladinoSessionValidationUrl(PaladinoContext.getInstance().getRestServiceUrl()), sessionModel.getSid(), HEART_BEAT_TIMEOUT);
    push(ui);
  }

  /**
   * Looks the user up by name through a cursor closed by try-with-resources; a database error is
   * logged, and when no user is resolved a LagoUser built from a login token and the name is
   * returned instead, so the result is not null.
   */
  private LagoUser loadLagoUser(PaladinoAuthentication pa) {
    CMLoginToken cmLoginToken = new CMLoginToken(pa.getUserName(), pa.getPassword());
    LagoUser lagoUser = null;
    try (SQLAccess sqlAcc = PaladinoContext.getInstance().getCursorFactory().getCursor();) {
      UserLoader userLoader = new UserLoader(sqlAcc);
      BnuData userData = userLoader.get(pa.getUserName());
      lagoUser = userLoader.getLagoUser(userData, pa.getPassword());
    } catch (ComoException ex) {
      Logger.APPLICATION.error("Cannot login with user password!", ex);
    }
    return lagoUser == null ? new LagoUser(cmLoginToken, pa.getUserName()) : lagoUser;
  }

  /**
   * Any failure while reading the configuration is logged and leaves the remaining fields unset;
   * the project type is set afterwards in every case. A missing UI configuration stores id 0.
   */
  private void configureSessionModel(PaladinoAuthentication pa) {
    //**********************************************************************************************************
    //Setting configuration accessor into session model!
    //**********************************************************************************************************
    try {
      sessionModel.setIFConfigurationAccessor(new IFConfigurationAccessor(pa.getUserName(), PaladinoContext.getInstance().getCursorFactory(),
                                                                          new PropertiesDataConfiguration(pa.getUserName(), PaladinoContext.getInstance().getCursorFactory())));
      //Get correct uic model and it's id into session model!

      UicConfigModel uicConfig = Uic2Handler.getUicConfigModelForUser(PaladinoContext.getInstance().getCursorFactory(), pa.getUserName());
      sessionModel.setUiConfig(uicConfig != null ? uicConfig.getId() : 0);
      sessionModel.setConfigModel(uicConfig);
    } catch (Exception ex) {
      Logger.APPLICATION.error("Cannot read ui configuration model for current user!", ex);
    }

    setProjectType(pa);
  }

  /**
   * Marks this session's web process as alive in the process registration table; it reads
   * sessionModel directly, so it needs a session, and database errors are rethrown unchecked.
   */
  public void stillAlive() {
    try {
      ProcessRegistrationTools tools = new ProcessRegistrationTools(new LFCProcessRegistrationDataAccessor(PaladinoContext.getInstance().getCursorFactory()));
      ProcessFieldsDescription desc = new ProcessFieldsDescription();
      desc.setMessageDescription("still alive");
      tools.updateProcessState(sessionModel.getLagoWebProcessId(), desc);
    } catch (ComoException ex) {
      throw new ComoRuntimeException(ex);
    }
  }

  /**
   * Both go through getSessionModel, so they may rebuild the session model or throw.
   */
  public void setProjectType(int projectType) {
    getSessionModel().setProjectType(projectType);
  }

  public int getProjectType() {
    return getSessionModel().getProjectType();
  }

  /**
   * Reads the user's "ktykeyi" configuration value: "12" gives project type 12, while a
   * non-numeric or null value throws NumberFormatException and selects the first project type the
   * user's rights allow instead.
   */
  private void setProjectType(PaladinoAuthentication pa) {
    try (SQLAccess sqlAcc = PaladinoContext.getInstance().getCursorFactory().getCursor();) {
      String value = UserConfigUtils.getFlatValue(sqlAcc,
                                                  pa.getUserName(),
                                                  LauncherUserConfigDefs.APPLICATION_NAME,
                                                  LauncherUserConfigDefs.CONFIG_NAME,
                                                  "ktykeyi");
      setProjectType(Integer.parseInt(value));
    } catch (NumberFormatException nfe) {
      final RightsChecker rightsChecker = sessionModel.getMasterAccessor().getRightsChecker();
      KtyKeyObj[] ktyKeys = rightsChecker.getAccessibleKtys();
      setProjectType(ktyKeys[0].getKtykeyi());
    } catch (ComoException ex) {
      Logger.APPLICATION.error("Cannot read project type!", ex);
    }
  }

  public PwCrypt getPwCrypt() {
    return Application.getApplicationContext().getPwCrypt();
  }

  public String getLagoUrl() {
    return Application.getApplicationContext().getLagoUrl();
  }

  public String getLagoMessageBusUrl() {
    return Application.getApplicationContext().getMessageBusUrl();
  }

  public String getDeeplApiKey() {
    return Application.getApplicationContext().getDeeplApiKey();
  }

  public String getAtexAiServiceUrl() {
    return Application.getApplicationContext().getAtexAiServiceUrl();
  }

  public String getAtexAiApiKey() {
    return Application.getApplicationContext().getAtexAiApiKey();
  }
  
  /**
   * Returns an AutoCloseable bound to this instance, for use in try-with-resources.
   */
  public AutoCloseable configueThreadLocals() {
    return new ClosablePaladinoUIContext(this);
  }

  public static LfsClientConfiguration getLfsClientByLfsNameConfiguration(String name) {
    return Application.getApplicationContext().getLfsClientConfigurationByLfsName(name);
  }

  public static LfsServerConfiguration getLfsServerByLfsNameConfiguration(String name) {
    return Application.getApplicationContext().getLfsServerConfigurationByLfsName(name);
  }

  /**
   * Gives a filesystem path ending in a separator; both branches need a current VaadinServlet.
   */
  private static String getPublicTempDirectoryPath(String sid) {
    final ServletContext servletContext = VaadinServlet.getCurrent().getServletContext();
    final String ctxPath = servletContext.getContextPath();
    final String path = servletContext.getRealPath("");
    // A root context (the embedded server of the Spring Boot start) has PublicTemp in its document root.
    if (ctxPath.isEmpty()) {
      return StringUtils.removeEnd(path, File.separator) + File.separator + PUBLIC_TEMP_DIRECTORY_NAME + File.separator + sid + File.separator;
    }
    // Cuts the real path right after the context folder name and appends PublicTemp/<sid>/. For
    // example, real path "/srv/webapps/lago/" and context "/lago" give lastIndexOf("lago")=13, and
    // 13+5-1=17 yields "/srv/webapps/lago".
    return path.substring(0, path.lastIndexOf(ctxPath.substring(1)) + ctxPath.length() - 1) + File.separator + PUBLIC_TEMP_DIRECTORY_NAME + File.separator + sid + File.separator;
  }

  private static String getPublicTempDirectoryUrl(String sid) {
    try {
      final VaadinServletRequest req = (VaadinServletRequest) VaadinService.getCurrentRequest();
      final URI location = new URI(req.getRequestURL().toString());

      String port = "";
      if (location.getPort() > 0) {
        port = ":" + location.getPort();
      }

      String loginPrefix = "login";
      String path = location.getPath();
      if (path.endsWith(loginPrefix)) {
        path = path.substring(0, path.indexOf(loginPrefix));
      }

      return location.getScheme() + "://" + location.getHost() + port + path + PUBLIC_TEMP_DIRECTORY_NAME + "/" + sid + "/";
    } catch (URISyntaxException ex) {
      throw new PaladinoException("Not able to distinguish current URL.", ex);
    }
  }

  /**
   * Tries three sources in order: the cached field, the shared sessions container by the main
   * view's sid, then the Spring security context; whatever is found stays cached in the field, and
   * when all three fail it throws.
   */
  public PaladinoSessionModel getSessionModel() {

    if (sessionModel == null) {
      sessionModel = getSessionModelFromPSC();
    }

    if (sessionModel == null && SecurityContextHolder.getContext().getAuthentication() instanceof PaladinoAuthentication) {
      // Rebuilds the whole session model from the security context (a form login), including the temp directory
      // and client session validation, and joins it to the sessions container with its web process as a token login does.
      // A further page of that login (same sid) takes the session it already joined, with its web process, and only
      // starts its own client session validation.
      PaladinoAuthentication pa = (PaladinoAuthentication) SecurityContextHolder.getContext().getAuthentication();
      PaladinoSessionModel joined = PaladinoSessions.getInstance().getSession(pa.getSid());
      if (joined == null) {
        setPaladinoAuthentication(pa, false);
        ModuleViewImpl.propagateSessionToPSC(this, pa);
      } else {
        paladinoAuthentication = pa;
        sessionModel = joined;
        startSessionValidation();
        // Stores the sid on the main view so getSessionModelFromPSC can find this session by it.
        if (mainView != null) {
          mainView.setSidKey(pa.getSid());
        }
      }
    }

    if (sessionModel == null) {
      throw new NullPointerException("Paladino session may not be null!!!");
    }
    return sessionModel;
  }

  /**
   * Needs a main view with a non-blank sid key; it returns null otherwise or when the container
   * holds no session for that sid.
   */
  private PaladinoSessionModel getSessionModelFromPSC() {
    String context = AbstractStandardModuleView.getSimpleName(this);
    if (mainView != null && StringUtils.isNotBlank(mainView.getSidKey())) {
      context += (" sid:" + extractSidLastPart(mainView.getSidKey()));
      PaladinoSessionModel psm = PaladinoSessions.getInstance().getSession(mainView.getSidKey());
      if (psm != null) {
        Logger.APPLICATION.log(context + " - Paladino session model:" + extractSidLastPart(psm.getSid()) + " loaded from paladino sessions container!");
        return psm;
      }
    }
    return null;
  }

  /**
   * Created lazily and kept for the lifetime of this UI instance.
   */
  public ModuleViewDataProvider getModuleViewDataProvider() {
    if (moduleViewDataProvider == null) {
      moduleViewDataProvider = new ModuleViewDataProviderImpl();
    }
    return moduleViewDataProvider;
  }

  /**
   * Returns null when there is no UI or page, so callers must check the registration before
   * removing it.
   */
  public Registration addBrowserWindowResizeListener(BrowserWindowResizeListener resizeListener) {
    if (ui != null && ui.getPage() != null) {
      return ui.getPage().addBrowserWindowResizeListener(resizeListener);
    }
    return null;
  }

  /**
   * Dispatches a synthetic window resize event in the browser, as a real resize of the window
   * would.
   */
  public void fireResize() {
    String js = "var resizeEvent = window.document.createEvent('UIEvents');\n"
        + "resizeEvent.initUIEvent('resize', true, false, window, 0);\n"
        + "window.dispatchEvent(resizeEvent);";
    callJS(js);
  }

  /**
   * Registers a browser close handler with the logout REST URL, this sid and "Logout?" as
   * arguments; any failure, including a missing session model, is logged, not thrown.
   */
  public void addBrowserWindowCloseListener() {
    try {
      String js = "Paladino.addPageCloseListener($0, $1, $2);";
      String restServiceUrl = RestUrlFactory.getPaladinoSessionLogout(PaladinoContext.getInstance().getRestServiceUrl());
      callJS(js, restServiceUrl, sessionModel.getSid(), "Logout?");
    } catch (Exception t) {
      Logger.APPLICATION.error("Cannot add browser window/tab close listener!", t);
    }
  }

  /**
   * Uses the sid as the key for the handler to remove; failures are logged.
   */
  public void removeBrowserWindowCloseListener() {
    try {
      String js = "Paladino.removeBeforeCloseListener($0);";
      callJS(js, sessionModel.getSid());
    } catch (Exception t) {
      Logger.APPLICATION.error("Cannot remove browser window/tab close listener!", t);
    }
  }

  /**
   * The text is copied by page script; failures on the server side are logged, not thrown.
   */
  public void copyToClipboard(String text, String message) {
    try {
      String js = "Paladino.Common.copyToClipboard($0,$1);";
      callJS(js, text, message);
    } catch (Exception t) {
      Logger.APPLICATION.error("Cannot copy text to clipboard", t);
    }
  }

  public void copyToClipboardWithExtraDialog(String text, String buttonText, String message) {
    try {
      String js = "Paladino.Common.copyToClipboardWithExtraDialog($0,$1,$2);";
      callJS(js, text, buttonText, message);
    } catch (Exception t) {
      Logger.APPLICATION.error("Cannot copy text to clipboard", t);
    }
  }

  /**
   * When called from another UI's thread, it first rebinds this instance to UI.getCurrent(), so
   * later calls such as push(getUI()) act on the same UI.
   */
  public PendingJavaScriptResult callJS(final String expression, final Serializable... parameters) {
    UI current = UI.getCurrent();
    if (current != null && current != ui && current.getPage() != null) {
      setUI(current);
    }
    return callJS(ui, expression, parameters);
  }

  /**
   * Prefers UI.getCurrent() over the given UI when they differ; it returns null when the UI or
   * page is missing or the call fails, so callers that chain on the result need a non-null return.
   */
  public static PendingJavaScriptResult callJS(UI ui, final String expression, final Serializable... parameters) {
    if (ui != null && ui.getPage() != null) {
      UI current = UI.getCurrent();
      try {
        if (current != null && current != ui && current.getPage() != null) {
          return current.getPage().executeJs(expression, parameters);
        } else {
          return ui.getPage().executeJs(expression, parameters);
        }
      } catch (Exception e) {
        PaladinoErrorHandler.handleUncaughtException("Cannot run JS!", e);
      }
    }
    return null;
  }

  /**
   * Switches the push mode to MANUAL just for this call and restores the old mode in finally; for
   * example AUTOMATIC becomes MANUAL, ui.push() runs, then AUTOMATIC is set again. It is
   * synchronized on the class and needs a non-null UI.
   */
  public synchronized static void push(final UI ui) {
    final PushMode pushMode = ui.getPushConfiguration().getPushMode();
    try {
      if (pushMode != PushMode.MANUAL) {
        ui.getPushConfiguration().setPushMode(PushMode.MANUAL);
      }
      if (ui.getPushConfiguration().getPushMode().isEnabled()) {
        ui.push();
      }
    } catch (Exception e) {
      PaladinoErrorHandler.handleUncaughtException(e);
    } finally {
      if (pushMode != PushMode.MANUAL) {
        ui.getPushConfiguration().setPushMode(pushMode);
      }
    }
  }

  public PopupCreator getPopupWindowCreator() {
    return popupWindowCreator;
  }

  /**
   * Creates the view for a route on first use and caches it; embedded only takes effect at
   * creation, later calls get the cached view whatever flag they pass. A route without a case,
   * such as TEXT, throws.
   */
  public ModuleViewImpl getModuleView(final ModuleRoute viewRoute, final boolean embedded) {
    ModuleViewImpl moduleView = moduleViews.get(viewRoute);
    if (moduleView == null) {
      switch (viewRoute) {
        case WHITEBOARD ->
          moduleView = new WhiteboardView(embedded);
        case DAM ->
          moduleView = new DAMView(embedded);
        case PIM ->
          moduleView = new PimView(embedded);
        case MONITOR ->
          moduleView = new MonitorView(embedded);
        case ADMIN ->
          moduleView = new AdminView(embedded);
        case PROOF ->
          moduleView = new ProofView(embedded);
        case HISTORY ->
          moduleView = new HistoryView(embedded);
        default ->
          throw new UnsupportedOperationException("Unsupported module view: " + viewRoute);
      }
      moduleViews.put(viewRoute, moduleView);
    }
    return moduleView;
  }

  /**
   * Names come in enum order of the cached routes, not in opening order.
   */
  public List<String> getOpenModuleNames() {
    return moduleViews.entrySet().stream().map(entry -> {
      return entry.getValue().getModuleName();
    }).toList();
  }

  /**
   * Delegates to the main view, so setMainView must have been called first.
   */
  public ModuleViewImpl setModuleView(final ModuleRoute viewRoute, final boolean embedded) {
    return mainView.setModuleView(viewRoute, embedded);
  }

  /**
   * The route is resolved from the module name; an unresolved route or TEXT is not cached, and an
   * existing entry for the route is replaced. Failures are logged and rethrown as
   * PaladinoException.
   */
  public void setModuleView(final ModuleViewImpl moduleView) {

    if (moduleView != null) {
      try {
        ModuleRoute route = ModuleRoute.getEnum(moduleView.getModuleName());
        if (route != null && !ModuleRoute.TEXT.equals(route)) {
          moduleViews.put(route, moduleView);
        }
      } catch (Exception e) {
        final String msgErr = "Cannot set module view into cache!";
        Logger.APPLICATION.error(msgErr, e);
        throw new PaladinoException(msgErr, e);
      }
    }

  }

  /**
   * Expects mainView to be set; it gives "" when the shown content is not a module view.
   */
  public String getCurrentModuleViewId() {
    if (mainView.getContent() instanceof ModuleViewImpl) {
      ModuleViewImpl mvi = (ModuleViewImpl) mainView.getContent();
      return mvi.getModulId();
    }
    return "";
  }

  public String getCurrentModuleName() {
    if (mainView != null && mainView.getContent() instanceof ModuleViewImpl) {
      ModuleViewImpl mvi = (ModuleViewImpl) mainView.getContent();
      return mvi.getModuleName();
    }
    return "";
  }

  public ModuleViewCache getCurrentModuleViewCache() {
    if (mainView != null && mainView.getContent() instanceof ModuleViewImpl) {
      ModuleViewImpl mvi = (ModuleViewImpl) mainView.getContent();
      return mvi.getModuleViewCache();
    }
    return null;
  }

  public MainAppLayoutView getMainView() {
    return mainView;
  }

  public void setMainView(MainAppLayoutView mainView) {
    this.mainView = mainView;
  }

  /**
   * Read once from the central configuration with a default of true; on a read error the cache
   * stays null, this call returns false, and the next call tries again.
   */
  public boolean getTooltipEnable() {
    if (tooltipEnable != null) {
      return tooltipEnable;
    }
    try {
      tooltipEnable = PaladinoContext.getInstance().getMasterDataAccessor().getGlobalCentralConfigAccessor().getBooleanValue("LAGO", "WebCommon", "ShowToolTips", true);
    } catch (ComoException ex) {
      Logger.APPLICATION.error("Cannot read CC entry 'ShowToolTips'!", ex);
    }

    return tooltipEnable != null && tooltipEnable;
  }

  /**
   * Both use the field directly without a rebuild: reads give null and writes are dropped when no
   * session model exists.
   */
  public Object getSessionVariable(RuntimeFields id) {
    return sessionModel != null ? sessionModel.getSessionVariable(id) : null;
  }

  public void setSessionVariable(RuntimeFields id, Object value) {
    if (sessionModel != null) {
      sessionModel.setSessionVariable(id, value);
    }
  }

  /**
   * Errors raised by sessionStorage are caught in the page and logged in the browser, not reported
   * to the server.
   */
  public void setSessionStorage(String key, Serializable value) {
    final String js = "try { sessionStorage.setItem($0,$1); } catch (e) { Paladino.log('Cannot set session storage! ' + e); }";
    callJS(js, key, value);
  }

  /**
   * Asynchronous: the value arrives later in resultHandler, converted to targetType, and this
   * chains on callJS, which can return null when there is no UI or page.
   */
  public <T> void getSessionStorage(String key, Class<T> targetType, SerializableConsumer<T> resultHandler, SerializableConsumer<String> errorHandler) {
    final String js = "try { return sessionStorage.getItem($0); } catch (e) { Paladino.log('Cannot get session storage! ' + e); }";
    callJS(js, key).then(targetType, resultHandler, errorHandler);
  }
}
