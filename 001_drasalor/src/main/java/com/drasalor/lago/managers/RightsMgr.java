/*
 * Supplies a RightsChecker per user name, cached in ManagerCache as the only item of a
 * ListCacheBag whose ID is this class plus the name, and derives the specific checkers from it.
 * The user name comes lazily from the session of this manager's sid. clear evicts the current
 * user's entry; one of eight catalog, variant or type create/delete messages evicts every entry
 * whose ID starts with this class, through CacheCleaner. The scope-variant lookups each open an
 * SQLAccess and delegate to ScopeProvider.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ICacheable;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.cache.ListCacheBag;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.rights.ArticleRightsChecker;
import com.drasalor.lago.lfc.rights.ComponentRightsChecker;
import com.drasalor.lago.lfc.rights.DocumentRightsChecker;
import com.drasalor.lago.lfc.rights.ElementRightsChecker;
import com.drasalor.lago.lfc.rights.IRightsCheckerDataProvider;
import com.drasalor.lago.lfc.rights.ImageRightsChecker;
import com.drasalor.lago.lfc.rights.PriceRightsChecker;
import com.drasalor.lago.lfc.rights.PropertyRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.rights.misc.ScopeProvider;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.CatalogCreatedMsg;
import com.drasalor.lago.messages.CatalogDeletedMsg;
import com.drasalor.lago.messages.CatalogTypeCreatedMsg;
import com.drasalor.lago.messages.CatalogTypeDeletedMsg;
import com.drasalor.lago.messages.CatalogVariantCreatedMsg;
import com.drasalor.lago.messages.CatalogVariantDeletedMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.messages.VariantTypeCreatedMsg;
import com.drasalor.lago.messages.VariantTypeDeletedMsg;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.session.LagoUserSession;

public class RightsMgr implements IMgr {

    /**
     * Static, so the listener is added once for all instances, however many managers are built.
     */
    private static boolean registeredListener = false;
    private final String sid;
    /**
     * Null means not read yet; setUsername overrides the session value, and setting it back to
     * null makes the next getUsername read the session again.
     */
    private String username;

    public RightsMgr(final String sid) {
        this.sid = sid;
        init();
    }

    /**
     * Builds the same ID that getRightsChecker uses, so the next getRightsChecker builds a fresh
     * checker for this user.
     */
    public void clear() {
        Cache cache = ManagerCache.getInstance();
        BnuKeyObj bnukey = new BnuKeyObj(getUsername());
        ID id = createRightsCheckerID(bnukey);
        cache.evict(id);
    }
    
    // Evicts every cache entry whose ID belongs to RightsMgr.
    private static class CacheCleaner implements Cache.IEvict {

        CacheCleaner() {
        }
        
        @Override
        public boolean mayEvict(ICacheable item) {
            Object key = item.getId();
            if (key instanceof ID) {
                // Tests the first ID component, which createRightsCheckerID sets to
                // RightsMgr.class, so every rights-checker bag matches, whatever the user.
                if (RightsMgr.class.equals(((ID)key).get(0))) {
                    return true;
                }
            }
            return false;
        }
    }
    
    /**
     * Called from each constructor; the static flag limits registration to the first call.
     */
    private static void init() {
        if (!registeredListener) {
            registeredListener = true;
            ManagerCache.getInstance().addListener(new Listener());
        }
    }

    public String getUsername() {
        if (username == null) {
            // Set to "" before the session lookup, so a session without a user leaves the name as
            // "" and the session is not asked again on later calls.
            username = "";
            LagoUserSession session = DataSourceAccessHandler.getSession(sid());
            LagoUser lagoUser = session.getLagoUser();
            if (lagoUser != null) {
                username = lagoUser.getName();
            }
        }
        return username;
    }
    
    /**
     * Read from the session on each call and not stored; returns "" when the session has no user.
     */
    public String getUserPassword() {
        LagoUserSession session = DataSourceAccessHandler.getSession(sid());
        LagoUser lagoUser = session.getLagoUser();
        if (lagoUser == null) {
            return "";
        }
        return lagoUser.getCredentials().getPlainPassword();
    }
    
    public void setUsername(final String username) {
        this.username = username;
    }

    @Override
    public String sid() {
        return this.sid;
    }
    
    /**
     * The ID holds no sid, so sessions with the same user name share one cached checker.
     */
    private static final ID createRightsCheckerID(final BnuKeyObj bnukey) {
        return new ID(RightsMgr.class, bnukey.getBnunamc());
    }

    public RightsChecker getRightsChecker() {
        RightsChecker rightsChecker = null;
        final Cache cache = ManagerCache.getInstance();
        final ID id = createRightsCheckerID(new BnuKeyObj(getUsername()));
        // The bag always holds exactly one checker at index 0, as the else branch builds it.
        final ListCacheBag<?> cacheBag = (ListCacheBag<?>)cache.get(id);
        if (cacheBag != null) {
            rightsChecker = (RightsChecker)cacheBag.get(0);
        } else {
            // The data provider is bound to this manager's sid, and the checker is then cached
            // under the user-name ID for later callers with that name.
            final IRightsCheckerDataProvider dataProvider = new RightsMgrDataProvider(this.sid());
            rightsChecker = new RightsChecker(dataProvider);
            ListCacheBag<RightsChecker> _cacheBag = new ListCacheBag<RightsChecker>(id);
            _cacheBag.add(rightsChecker);
            cache.put(_cacheBag);
        }
        return rightsChecker;
    } // getRightsChecker()
    
    /**
     * Each create method calls getRightsChecker again, so after an eviction a new base checker is
     * built before the specific checker is made from it.
     */
    public ImageRightsChecker createImageRightsChecker() {
        return this.getRightsChecker().createImageRightsChecker();
    }
    
    public ElementRightsChecker createElementRightsChecker() {
        return this.getRightsChecker().createElementRightsChecker();
    }
    
    public ArticleRightsChecker createArticleRightsChecker() {
        return this.getRightsChecker().createArticleRightsChecker();
    }
    
    public DocumentRightsChecker createDocumentRightsChecker() {
        return this.getRightsChecker().createDocumentRightsChecker();
    }

    public PriceRightsChecker createPriceRightsChecker() {
        return this.getRightsChecker().createPriceRightsChecker();
    }
    
    public PropertyRightsChecker createPropertyRightsChecker() {
        return this.getRightsChecker().createPropertyRightsChecker();
    }
    
    public ComponentRightsChecker createComponentRightsChecker() {
        return this.getRightsChecker().createComponentRightsChecker();
    }
    
    static void receive(final IMsg sidMessage) {
        if (!(sidMessage instanceof SidMsg)) {
            return;
        }
        IMsg message = sidMessage;
        message = ((SidMsg)message).getMessage();
        // Catalogs, variants and types can change what a user may reach, so all cached checkers
        // are dropped rather than only the current user's.
        if (message instanceof CatalogCreatedMsg || message instanceof CatalogDeletedMsg ||
            message instanceof CatalogVariantCreatedMsg || message instanceof CatalogVariantDeletedMsg ||
            message instanceof CatalogTypeCreatedMsg || message instanceof CatalogTypeDeletedMsg ||
            message instanceof VariantTypeCreatedMsg || message instanceof VariantTypeDeletedMsg) {
            final CacheCleaner cleaner = new CacheCleaner();
            ManagerCache.getInstance().evict(cleaner);
        }
    }

    private static class Listener implements IMsgListener {
        Listener() {
        }
        @Override
        public void receive(final IMsg message) {
            RightsMgr.receive(message);
        }
    }

    /**
     * scope.value is passed as the raw scope, and the SQLAccess is closed when the method returns
     * or throws.
     */
    public KavKeyObj[] getArticleScopeVariants(ArtKeyObj artKey, FieldScopeEnum scope) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            return new ScopeProvider(sqlAcc).getArticleScopeVariants(artKey, scope.value);
        }
    }
    
    public KavKeyObj[] getPriceScopeVariants(final PrsKeyObj prsKey, final FieldScopeEnum scope) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            return new ScopeProvider(sqlAcc).getPriceScopeVariants(prsKey, scope.value);
        }
    }
    
    public KavKeyObj[] getPropertyScopeVariants(final AflKeyObj aflKey, final FieldScopeEnum scope) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            return new ScopeProvider(sqlAcc).getPropertyScopeVariants(aflKey, scope.value);
        }
    }
    
    /**
     * The report is produced by the cached checker and given a DAOMgr bound to this manager's sid.
     */
    public String getAccessRightsReport() throws ComoException {
        DAOMgr dao = new DAOMgr(sid());
        return this.getRightsChecker().getAccessRightsReport(dao);
    }
} // RightsMgr
