/*
 * Holds the process-wide Paladino state: one database data source with its cursor factory and
 * master data accessor, the service URLs, LFS settings, temp directory and generic login
 * credentials. init must run before getInstance, which otherwise throws. Calling init again first
 * destroys the previous instance through destroy, which disconnects its data source. Static
 * helpers turn any throwable into user text for a locale, and getLagoGenericSessionId keeps one
 * cached server session that is checked and renewed on demand.
 */
package com.drasalor.paladino.core.context;

import com.drasalor.common.tools.datasource.CMDataSource;
import com.drasalor.common.tools.datasource.CMDataSourceConfiguration;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.datasource.util.CMDataSourceFactory;
import com.drasalor.common.tools.datasource.util.DataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.lfs3.LfsClientConfiguration;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.document.layoutvariants.IDocumentVariantFilter;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.lfs.LFSTools;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enum2resource.ErrorTypeEnum2Resource;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.PaladinoResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.exceptions.PaladinoException;
import com.drasalor.lago.webservices.clients.UserWebServiceClientFactory;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;
import com.drasalor.paladino.core.model.PaladinoSessions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class PaladinoContext {


    /**
     * Set only by init and cleared only by destroy; the static methods that touch it are
     * synchronized on the class.
     */
    private static PaladinoContext instance;

    private CMDataSource dataSource;
    private CMDataSourceAwareCursorFactory cursorFactory;
    private String serviceUrl;
    private String restServiceUrl;
    private IMasterDataAccessor accessor;
    private LfsClientConfiguration lfsClientConfiguration;
    private String uid;
    private IDocumentVariantFilter filter;
    private String tempFilesDir;
    /**
     * Threads started by init are added here; the list is created with each instance, so a re-init
     * starts with a new empty list.
     */
    private final List<Thread> cleanUpProcesses = new ArrayList<Thread>();
    private String configServerGenericUserName;
    private String configServerGenericUserPassword;
    private String lagoGenericSessionId;
    private String lagoGenericUserName;
    private String lagoGenericUserPassword;
    private String lsfURL;
    private PwCrypt pwCrypt;

    private PaladinoContext() {
    }

    /**
     * Throws a PaladinoException instead of returning null, so callers never receive a missing
     * context.
     */
    public synchronized static PaladinoContext getInstance() {
        if (null == instance) {
            throw new PaladinoException(PaladinoResId.Error_ContextNotInitilized);
        }
        return instance;
    }

    /**
     * Only the data source configuration and REST URL are checked up front; both login tokens and
     * the LFS configuration are also dereferenced below, so they must not be null either.
     */
    public synchronized static void init(final CMDataSourceConfiguration dataSourceConfiguration, LfsClientConfiguration lfsClientConfiguration, String restServiceUrl, String tempFilesDir,
                                         CMLoginToken configServerLoginToken,
                                         CMLoginToken lagoGenericLoginToken,
                                         PwCrypt pwCrypt) throws ComoException {
        SafeGuard.notNull(dataSourceConfiguration, "The database connection must not be null!");
        SafeGuard.notNull(restServiceUrl, "The REST service url must not be null!");

        // Re-initialising disconnects the previous data source through destroy before the new one
        // is created.
        if (null != instance) {
            destroy();
        }

        instance = new PaladinoContext();

        instance.uid = UUID.randomUUID().toString();
        instance.dataSource = CMDataSourceFactory.getDefault().newDataSource(dataSourceConfiguration);
        instance.serviceUrl = restServiceUrl;
        instance.restServiceUrl = restServiceUrl.replace("/services", "/rest");
        instance.cursorFactory = new DataSourceAwareCursorFactory(instance.dataSource);
        // The accessor needs the cursor factory, which needs the data source, so these assignments
        // must stay in this order.
        instance.accessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(instance.cursorFactory);
        instance.lfsClientConfiguration = lfsClientConfiguration;
        instance.tempFilesDir = tempFilesDir;
        instance.configServerGenericUserName = configServerLoginToken.getPlainUsername();
        instance.configServerGenericUserPassword = configServerLoginToken.getPlainPassword();
        instance.lagoGenericUserName = lagoGenericLoginToken.getPlainUsername();
        instance.lagoGenericUserPassword = lagoGenericLoginToken.getPlainPassword();
        instance.pwCrypt = pwCrypt;
        // The current LSF url.
        IAccessor accessor = instance.accessor.getGlobalCentralConfigAccessor();
        // The central config accessor comes from the master data accessor built above; the LSF URL
        // is resolved once here by LFS name and reused by every getLFSClient call.
        instance.lsfURL = LFSTools.getLfsUrl(accessor, lfsClientConfiguration.getLfsName());
        // LagoFeature and the date fallback format are both set up from this same accessor, so
        // they must follow its creation.
        LagoFeature.init(instance.cursorFactory, accessor);
        CMDate.setFallbackFormat(accessor.getValue("LAGO", "Admin", "DateFallbackFormat", ""));

        // The cleanup thread receives the instance, so it is started last, after every field above
        // is set.
        Thread thr = new CleanupProcess(instance);
        instance.cleanUpProcesses.add(thr);
        thr.start();
    }

    /**
     * Throws when there is no instance, so two destroy calls in a row fail; init only calls it
     * when an instance exists.
     */
    public synchronized static void destroy() {
        Logger.SERVER.log("### Shutting Down Paladino Context");
        if (null == instance) {
            throw new PaladinoException(PaladinoResId.Error_ContextAlreadyDestroyed);
        }
        // The data source is disconnected before the reference is dropped; getInstance then throws
        // until init runs again.
        instance.dataSource.disconnect();
        instance = null;
        Logger.SERVER.log("### Paladino Context shut down.");

    }

    /**
     * Reads the current static instance rather than this object, so a reference kept across a
     * re-init returns the new factory, and after destroy it throws a NullPointerException.
     */
    public CMDataSourceAwareCursorFactory getCursorFactory() {
        return instance.cursorFactory;
    }

    public String getUid() {
        return this.uid;
    }

    public IMasterDataAccessor getMasterDataAccessor() {
        return instance.accessor;
    }

    public String getServiceUrl() {
        return this.serviceUrl;
    }

    public String getTempFilesDir() {
        return this.tempFilesDir;
    }

    public String getRestServiceUrl() {
        return restServiceUrl;
    }

    public static String getLocalizedText(BlockTextId id, Locale locale) {
        return ResourceMgr.getInstance(locale).getText(id);
    }


    /**
     * Never returns null: a null throwable gives the unexpected-error text, a PaladinoException
     * with a message id gives that localized text, one without a message id falls back to its
     * cause, and anything else goes to getComoExceptionMessage.
     */
    public static String extractErrorFromThrowable(Throwable t, Locale locale) {

        String message = "";
        if (t == null) {
            message = getLocalizedText(DialogsResId.NotficationUnexpectedError, locale);
        } else if (t instanceof PaladinoException paladinoException) {
            BlockTextId messageId = paladinoException.getMessageId();
            // With neither message id nor cause, the result stays the empty string set above.
            if (null == messageId) {
                Throwable cause = t.getCause();
                if (null != cause) {
                    message = getComoExceptionMessage(locale, message, cause);
                }
            } else {
                message = getLocalizedText(messageId, locale);
            }
        } else {
            message = getComoExceptionMessage(locale, message, t);
        }
        return message;
    }

    /**
     * The message argument is only passed on to ErrorTypeEnum2Resource for a ComoException and is
     * ignored for other throwables.
     */
    private static String getComoExceptionMessage(Locale locale, String message, Throwable cause) {
        if (cause instanceof ComoException comoException) {
            message = ErrorTypeEnum2Resource.getText(locale, comoException.getErrorType(), message);
        } else {
            message = handleCommonException(cause);
        }
        return message;
    }

    /**
     * Yields the message, a blank line, then the full stack trace; with a null message only the
     * trace is returned.
     */
    private static String handleCommonException(Throwable t) {
        StringBuilder sb = new StringBuilder();
        if (t.getMessage() != null) {
            sb.append(t.getMessage()).append("\n\n");
        }
        sb.append(ExceptionUtils.getStackTrace(t));
        return sb.toString();
    }

    public LFSClient getLFSClient() {
        return getLFSClient(lfsClientConfiguration.getUsername(), lfsClientConfiguration.getPassword());
    }

    /**
     * Builds a new client on each call against the LSF URL resolved during init, read from the
     * current static instance.
     */
    public LFSClient getLFSClient(String userName, String password) {
        return LFSTools.createClientWithLfsURL(instance.lsfURL, userName, password);
    }

    public IDocumentVariantFilter getDocumentVariantFilter() {
        return this.filter;
    }

    public List<Thread> getCleanUpProcesses() {
        return this.cleanUpProcesses;
    }

    public PaladinoSessions getSessions() {
        return PaladinoSessions.getInstance();
    }

    public String getConfigServerGenericUserName() {
        return configServerGenericUserName;
    }

    public void setConfigServerGenericUserName(String genericUserName) {
        this.configServerGenericUserName = genericUserName;
    }

    public String getConfigServerGenericUserPassword() {
        return configServerGenericUserPassword;
    }

    public void setConfigServerGenericUserPassword(String genericUserPassword) {
        this.configServerGenericUserPassword = genericUserPassword;
    }

    /**
     * If a session id is cached, the server is asked whether it is inactive; only when the first
     * returned id equals the cached one is the cache cleared. A fresh login is then made with the
     * upper-cased generic user name and the mangled credentials. A ComoException is logged and
     * swallowed, so the caller gets whatever is cached at that point, possibly null.
     */
    public String getLagoGenericSessionId() {
        try {
            CMLoginToken loginToken = new CMLoginToken(getInstance().getLagoGenericUserName().toUpperCase(), getInstance().getLagoGenericUserPassword());
            UserWebServiceClientFactory clientFactory = WebServiceClientFactory.newInstance(loginToken);

            if (lagoGenericSessionId != null) {
                String[] upSessionIDs = new String[]{lagoGenericSessionId};
                String[] downSessionIDs = clientFactory.newConnectionRestResourceClient().getInactiveSessions(upSessionIDs);
                if (downSessionIDs != null && downSessionIDs.length != 0 &&
                        upSessionIDs[0].equals(downSessionIDs[0])) {
                    lagoGenericSessionId = null;
                }
            }
            if (lagoGenericSessionId == null) {
                lagoGenericSessionId = clientFactory.newConnectionRestResourceClient().loginToServer(loginToken.getMangledUsername(pwCrypt), loginToken.getMangledPassword(pwCrypt));
            }

        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
        }
        return lagoGenericSessionId;
    }

    public String getLagoGenericUserName() {
        return lagoGenericUserName;
    }

    public void setLagoGenericUserName(String lagoGenericUserName) {
        this.lagoGenericUserName = lagoGenericUserName;
    }

    public String getLagoGenericUserPassword() {
        return lagoGenericUserPassword;
    }

    public void setLagoGenericUserPassword(String lagoGenericUserPassword) {
        this.lagoGenericUserPassword = lagoGenericUserPassword;
    }

    /**
     * Shares the cached session id with the other overload but skips the inactivity check: it logs
     * in with the given token only when nothing is cached and otherwise returns the cached id
     * whatever token is passed.
     */
    public String getLagoGenericSessionId(CMLoginToken loginToken) {
        try {

            UserWebServiceClientFactory clientFactory = WebServiceClientFactory.newInstance(loginToken);

            if (lagoGenericSessionId == null) {
                lagoGenericSessionId = clientFactory.newConnectionRestResourceClient().loginToServer(loginToken.getMangledUsername(pwCrypt), loginToken.getMangledPassword(pwCrypt));
            }

        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
        }
        return lagoGenericSessionId;
    }

    public String getScheme() {
        //https, http
        return getServiceUrl().split(":")[0];
    }

    public String getAuthority() {
        return getServiceUrl().split("/")[2];
    }

    public String getSchemeWithAuthority() {
        return getScheme() + "://" + getAuthority();
    }

    public PwCrypt getPwCrypt() {
        return pwCrypt;
    }
}
