/*
 * Runs one session's component operations: creating, updating, deleting, copying, localizing and
 * globalizing components, with related reads such as blobs, thumbnails, z-order, variants and
 * article assignments. Most write methods open an SQLAccess from the session id, hand the work to
 * a dedicated worker class, and close the statement. They then send SidMsg-wrapped change messages
 * through ManagerCache and evict or preload the affected cache entries. A static listener turns
 * component update and delete messages back into cache evictions through CacheCleaner, which
 * removes rows, blobs, thumbnails and z-order bags of every variant of the named base components.
 * Pickup goes through web service clients, trying the asynchronous client before the default one.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.media.image.core.ImageWrapper;
import com.drasalor.common.media.image.core.ImageWrapperFactory;
import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ICacheable;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.cache.ListCacheBag;
import com.drasalor.common.tools.config.IConfigSection;
import com.drasalor.common.tools.database.CMDb;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.component.ArticleComponentAssinmentLoader;
import com.drasalor.lago.lfc.component.CmpAssignmentArticleUpdater;
import com.drasalor.lago.lfc.component.Component;
import com.drasalor.lago.lfc.component.ComponentArrayUpdater;
import com.drasalor.lago.lfc.component.ComponentCleanupLoader;
import com.drasalor.lago.lfc.component.ComponentCreatorPicture;
import com.drasalor.lago.lfc.component.ComponentEraser;
import com.drasalor.lago.lfc.component.ComponentFilter;
import com.drasalor.lago.lfc.component.ComponentImageFilter;
import com.drasalor.lago.lfc.component.ComponentImageUpdater;
import com.drasalor.lago.lfc.component.ComponentToArticle;
import com.drasalor.lago.lfc.component.ComponentUpdater;
import com.drasalor.lago.lfc.component.ComponentZOrderLoader;
import com.drasalor.lago.lfc.component.copy.ComponentChangeLog;
import com.drasalor.lago.lfc.component.copy.ComponentCopier;
import com.drasalor.lago.lfc.component.copy.ComponentCopySettings;
import com.drasalor.lago.lfc.component.create.ComponentCreator2;
import com.drasalor.lago.lfc.component.create.IComponentFinderService;
import com.drasalor.lago.lfc.component.create.IComponentService;
import com.drasalor.lago.lfc.component.delete.ComponentDeletionValidator;
import com.drasalor.lago.lfc.component.localizeglobalize.GlobalizeCmp;
import com.drasalor.lago.lfc.component.localizeglobalize.LocalizeCmp;
import com.drasalor.lago.lfc.component.motherchild.ComponentContentUpdater;
import com.drasalor.lago.lfc.component.motherchild.OriginalCmpFinder;
import com.drasalor.lago.lfc.component.originalcomponent.OriginalCmpInfoFinder;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.element.ElementLoader;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.interaction.pickup.LFCPickupDataProvider;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.pickup.component.ComponentPickup;
import com.drasalor.lago.lfc.pickup.component.Settings;
import com.drasalor.lago.lfc.pickup.component.SettingsSerializer;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.lfc.tools.DocTemplateInfoAccessor;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.managers.util.MgrUpdate;
import com.drasalor.lago.messages.CmpAssignmentArticleUpdatedMsg;
import com.drasalor.lago.messages.ComponentCreatedMsg;
import com.drasalor.lago.messages.ComponentDeletedMsg;
import com.drasalor.lago.messages.ComponentUpdatedMsg;
import com.drasalor.lago.messages.ElementUpdatedMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.AkzData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BloKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.GkoData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KazData;
import com.drasalor.lago.model.datasets.KazKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.LongData;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.ThnKeyObj;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;
import com.drasalor.lago.session.LagoUserSession;
import com.drasalor.lago.webservices.clients.StatefulWebServiceClientFactory;
import com.drasalor.lago.webservices.clients.componentpickup.ComponentPickupAsyncRestResourceClient;
import com.drasalor.lago.webservices.clients.componentpickup.ComponentPickupRestResourceClient;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class ComponentMgr implements IMgr, IComponentService, IComponentFinderService {

    /**
     * Component search delegate used by the find methods; created in init, so every constructed
     * manager has one.
     */
    private FilterComponentsMgr filterComponentsMgr;

    /**
     * Second part of the cache id that marks a z-order bag, letting ZOrderBagId.is tell these bags
     * apart from other ids built with this class.
     */
    private static final int ZORDERBAG = 1;

    /**
     * Table name used both for key allocation and as the table of the search items built for the
     * find methods.
     */
    private static final String COMPONENT_TABLE_NAME = "kom";
    private static final String IMAGE_FIELD = "komlf1i";
    private static final String CATEGORY_FIELD = "komrakkeyi";

    /**
     * Walks the root config, then the LAGO section, then its Components section, and reads
     * ListStyleName there. If the root or either section is missing, the walk stops and null is
     * returned; a fresh CentralConfigMgr is built on every call.
     */
    public String getListStyleName() {
        CentralConfigMgr configMgr = new CentralConfigMgr(sid);
        IConfigSection section = configMgr.createRootConfig();
        if (section != null) {
            section = section.getSection("LAGO");
        }
        if (section != null) {
            section = section.getSection("Components");
        }
        if (section != null) {
            return section.getValue("ListStyleName");
        }
        return null;
    }

    /**
     * Builds and recognises the cache id of the z-order bag for one base component key. A single
     * bag covers all variants of that component.
     */
    private static final class ZOrderBagId {
        static ID create(int cmpKey) {
            return new ID(ComponentMgr.class, ZORDERBAG, cmpKey);
        }

        /**
         * Accepts only an ID of exactly three parts whose first part is this class and whose
         * second is the Integer ZORDERBAG. Any other key, including a non-ID object, yields false,
         * so getCmpKey is only reached for real bag ids.
         */
        static boolean is(Object key) {
            if (!(key instanceof ID)) {
                return false;
            }
            ID id = (ID) key;
            return id.size() == 3
                    && id.get(0) != null && id.get(0).equals(ComponentMgr.class)
                    && id.get(1) != null && id.get(1) instanceof Integer && ((Integer) id.get(1)) == ZORDERBAG;
        }

        /**
         * Third part of the id is the base component key that create stored; unboxing assumes is()
         * was checked first.
         */
        static int getCmpKey(ID id) {
            return (Integer) id.get(2);
        }
    }

    /**
     * Eviction filter that selects cached entries belonging to any of the collected base component
     * keys. It covers component rows, z-order bags, component blobs and component thumbnails, and
     * ignores every other key type.
     */
    private static class CacheCleaner implements Cache.IEvict {
        Set<KomKeyObj> cmpKeys;

        /**
         * Reused probe object: each check overwrites only its komkeyi and looks it up in cmpKeys,
         * so no new key is allocated per cached item.
         */
        KomKeyObj curCmp = new KomKeyObj();

        CacheCleaner() {
            cmpKeys = new HashSet<>();
        }

        /**
         * Stores the key with variant 0, so a key with komkeyi 42 from any variant is kept as (42,
         * 0). Duplicate base keys collapse in the set.
         */
        public void addCmpKey(KomKeyObj cmpKey) {
            cmpKeys.add(new KomKeyObj(cmpKey.getKomkeyi(), 0));
        }

        @Override
        public boolean mayEvict(ICacheable item) {
            // Each branch pulls a base component key out of a different key type and probes the
            // set. For example, a BloKeyObj of blob type BLOB_KOMKOM with object key 42 matches
            // when (42, 0) was added; blobs of other types never match.
            Object key = item.getId();
            if (key instanceof KomKeyObj) {
                KomKeyObj cmpKey = (KomKeyObj) key;
                curCmp.setKomkeyi(cmpKey.getKomkeyi());
                if (cmpKeys.contains(curCmp)) {
                    return true;
                }
            } else if (ZOrderBagId.is(key)) {
                int baseCmpKey = ZOrderBagId.getCmpKey((ID) key);
                curCmp.setKomkeyi(baseCmpKey);

                if (cmpKeys.contains(curCmp)) {
                    return true;
                }
            } else if (key instanceof BloKeyObj) {
                if (((BloKeyObj) key).getBlotyps() == BlobTypeEnum.BLOB_KOMKOM.value) {
                    curCmp.setKomkeyi(((BloKeyObj) key).getBloobjkeyi());

                    if (cmpKeys.contains(curCmp)) {
                        return true;
                    }
                }
            } else if (key instanceof ThnKeyObj) {
                ThnKeyObj thnKey = (ThnKeyObj) key;
                if (thnKey.getThntyps() == ThumbtypEnum.THN_KOM.value) {
                    curCmp.setKomkeyi(thnKey.getThnobjkeyi());
                    if (cmpKeys.contains(curCmp)) {
                        return true;
                    }
                }
            }
            return false;
        }

    }

    /**
     * Forwards each message to the static receive, so one listener serves every ComponentMgr
     * instance.
     */
    private static class Listener implements IMsgListener {
        public Listener() {
        }

        @Override
        public void receive(IMsg message) {
            ComponentMgr.receive(message);
        }
    }

    /**
     * Update job for component rows plus optional blobs. Originals and edits are matched by
     * position, so index i of each array must describe the same component.
     */
    private static class ComponentUpdate extends MgrUpdate<KomData, KomKeyObj> {
        private final BloData[] originalBlobs;
        private final BloData[] editedBlobs;
        /**
         * Kept here as well because update needs it to open a statement and read the session user.
         */
        private String sid;

        public ComponentUpdate(String sid, KomData[] originalData, KomData[] updatedData,
                BloData[] originalBlobs, BloData[] editedBlobs) {
            super(sid, originalData, updatedData);
            this.originalBlobs = originalBlobs;
            this.editedBlobs = editedBlobs;
            this.sid = sid;
        }

        @Override
        protected DataSetMsg<KomKeyObj> getMessage(KomData[] data) {
            return new ComponentUpdatedMsg(DataSetHelper.getPrimaryKeyArr(data, KomKeyObj.class));
        }

        @Override
        protected KomData[] update(KomData[] original, KomData[] updated) throws ComoException {

            // Rejects mismatched arrays before any database work, because the pairing below is
            // purely positional.
            if (updated.length != original.length) {
                throw new IllegalArgumentException(
                        "The edited components count must match the original components count");
            }

            // When blobs are given, both blob arrays must have the same length as the components:
            // 3 components need 3 original and 3 edited blobs.
            if (originalBlobs != null || editedBlobs != null) {
                if (originalBlobs.length != editedBlobs.length || editedBlobs.length != updated.length) {
                    throw new IllegalArgumentException(
                            "The edited blob count must match the original blob and component count");
                }
            }

            try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
                LagoUserSession session = DataSourceAccessHandler.getSession(sid);
                String userName = session.getLagoUser().getName();

                // Stamps the session user and the database's current date onto every edited row;
                // the caller's edited objects are changed in place.
                for (int i = 0; i < updated.length; i++) {
                    updated[i].setKomnlbc(userName);
                    updated[i].setKomdlad(sqlAcc.getCurrentDate());
                }

                // Wraps each original/edited pair into Component objects. Blob data is attached
                // only when originalBlobs is present, otherwise the components carry row data
                // alone.
                Component[] origComponents = new Component[original.length];
                Component[] editComponents = new Component[updated.length];
                for (int i = 0; i < original.length; i++) {
                    origComponents[i] = new Component();
                    origComponents[i].setComponentData(original[i]);
                    editComponents[i] = new Component();
                    editComponents[i].setComponentData(updated[i]);
                    if (originalBlobs != null) {
                        origComponents[i].setBlobData(originalBlobs[i]);
                        editComponents[i].setBlobData(editedBlobs[i]);
                    }
                }

                // The updater receives all pairs at once and writes them in a single update call
                // on the same statement.
                ComponentArrayUpdater cmpUpdater = new ComponentArrayUpdater(sqlAcc, false, false);
                cmpUpdater.setComponents(origComponents, editComponents);
                cmpUpdater.update();

                // Load updated Components with data from database
                KomData[] komDatas = null;
                KomData komData = null;
                komDatas = new KomData[updated.length];
                // Rereads each row by component key and variant key, so the result holds what the
                // database now stores, including values the updater set, rather than the caller's
                // edited copies.
                for (int i = 0; i < updated.length; i++) {
                    komData = new KomData();
                    komData.setKomkeyi(updated[i].getKomkeyi());
                    komData.setKomkavkeyi(updated[i].getKomkavkeyi());
                    DataHandler.selRow(komData, sqlAcc);
                    komDatas[i] = komData;
                }

                return komDatas;

            }

        }

    }

    /**
     * Static flag so the cache listener is added only once per class loader, however many managers
     * are created.
     */
    static private boolean registeredListener = false;

    private final String sid;
    /**
     * Per-session helpers built in init; daoMgr loads data sets by key for the lookups in this
     * class.
     */
    private DAOMgr daoMgr = null;
    private LagoVersionMgr versionMgr = null;
    private ThumbnailMgr thnClientService = null;

    public ComponentMgr(String sid) {
        this.sid = sid;
        init();
    }

    /**
     * Builds the session helpers and, on first use only, registers the shared listener that keeps
     * the cache in step with component changes.
     */
    private void init() {
        daoMgr = new DAOMgr(sid);
        versionMgr = new LagoVersionMgr(sid);
        thnClientService = new ThumbnailMgr(sid);
        this.filterComponentsMgr = new FilterComponentsMgr(sid);
        if (!registeredListener) {
            registeredListener = true;
            ManagerCache.getInstance().addListener(new Listener());
        }
    }

    // ---ManagerCommons---
    @Override
    public String sid() {
        return sid;
    }

    // ---Events---
    static void receive(IMsg sidMessage) {

        if (!(sidMessage instanceof SidMsg)) {
            return;
        }

        IMsg message = ((SidMsg) sidMessage).getMessage();

        // Update and delete messages both evict every cached entry tied to their component keys,
        // whatever the variant. The cast assumes these messages carry KomKeyObj entries.
        if (message instanceof ComponentUpdatedMsg
                || message instanceof ComponentDeletedMsg) {
            CacheCleaner cleaner = new CacheCleaner();
            DataSetMsg<?> dataSetMsg = (DataSetMsg<?>) message;
            for (int i = 0; i < dataSetMsg.size(); i++) {
                cleaner.addCmpKey((KomKeyObj) dataSetMsg.get(i));
            }
            ManagerCache.getInstance().evict(cleaner);
        }
    }


    @SuppressWarnings("Duplicates")
    public IxLayObj getBlobNG(KomKeyObj cmpKey) throws ComoException {
        return getBlobNG(cmpKey, true);
    }

    /**
     * Returns the layout object for one component variant, never null. When no blob row exists or
     * its content is empty, the object is returned without content.
     */
    @SuppressWarnings("Duplicates")
    public IxLayObj getBlobNG(KomKeyObj cmpKey, boolean useCache) throws ComoException {
        IxLayObj blob = null;

        // Load components blob data
        BloKeyObj bloKey = new BloKeyObj(cmpKey.getKomkeyi(), BlobTypeEnum.BLOB_KOMKOM.value,
                cmpKey.getKomkavkeyi());

        // With useCache false, any cached blob for this key is dropped before the load.
        if (!useCache) {
            ManagerCache.getInstance().evict(bloKey);
        }

        BlobFactory textFactory = BlobFactory.getInstance();
        BloData data = (BloData) daoMgr.load(bloKey);

        blob = textFactory.createLayoutObject();
        if (data != null) {
            // Only when BLOB data is available the Layoutobject have to be filled
            if (data.getBloblob().length > 0) {
                blob.setContent(data.getBloblob());
            }
        }

        return blob;
    }

    /**
     * Decodes the component's stored thumbnail and writes it to out in the requested format. When
     * no thumbnail row comes back, nothing is written and no error is raised.
     */
    public void getThumbnail(KomKeyObj cmpKey, java.io.OutputStream out, int format)
            throws ComoException {
        // Create Variable for image wrapper
        ImageWrapper imageWrapper = null;

        // load Thumbnail
        ThnKeyObj thnKey = new ThnKeyObj(cmpKey.getKomkeyi(),
                ThumbtypEnum.THN_KOM.value, cmpKey.getKomkavkeyi());
        ThnData[] thnData = null;

        thnData = thnClientService.getThumbnails(new ThnKeyObj[]{thnKey});

        // Only the first returned thumbnail is used, since a single key was requested.
        if (thnData != null && thnData.length > 0) {
            // Create image wrapper
            imageWrapper = ImageWrapperFactory.create(MediaMgr.newMediaAnalyzer(sid));

            // Load content into the image wrapper
            try (ByteArrayInputStream stream = new ByteArrayInputStream(thnData[0].getThnthnb())) {
                imageWrapper.loadFromCMBitmap(stream);
                imageWrapper.save(out, format);
            } catch (Exception e) {
                throw new ComoException("Error loading thumbnail for component with key " + cmpKey,
                        ErrorType.UNDEFINED, e);
            }
        }
    }

    /**
     * Creates picture components through ComponentCreatorPicture, letting it choose between a
     * global and local component via globalCmpPreferred. Returns null when the creator yields
     * null; the statement is closed before messages are sent.
     */
    public KomKeyObj[] addPicComponent(int masterElementKey, int pictureKey,
            String templateName, String categoryName,
            boolean globalCmpPreferred, boolean isPrint,
            boolean isInternet, boolean isBriefing) throws ComoException {

        KomKeyObj[] newKomKey = null;
        KomData[] components = null;

        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            ComponentCreatorPicture cmpCreatorPict = new ComponentCreatorPicture(
                    sqlAcc, masterElementKey, pictureKey,
                    templateName, categoryName, globalCmpPreferred,
                    isPrint, isInternet, isBriefing);

            components = cmpCreatorPict.addPicComponent();
        }

        if (components != null) {
            newKomKey = handleNewComponents(components);
        }

        return newKomKey;
    }

    // ComponentCreatorPicture inserts one component per given variant
    public KomKeyObj[] addPicComponent(int masterElementKey, int pictureKey,
            String templateName, String categoryName, KavKeyObj[] kavKeys,
            boolean isPrint, boolean isInternet, boolean isBriefing) throws ComoException {

        KomKeyObj[] newKomKey = null;
        KomData[] components = null;

        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            ComponentCreatorPicture cmpCreatorPict = new ComponentCreatorPicture(
                    sqlAcc, masterElementKey, pictureKey,
                    templateName, categoryName, kavKeys,
                    isPrint, isInternet, isBriefing);

            components = cmpCreatorPict.addPicComponent();
        }

        if (components != null) {
            newKomKey = handleNewComponents(components);
        }

        return newKomKey;
    }

    /**
     * Turns the created rows into keys, announces them with one ComponentCreatedMsg, and puts the
     * rows into the cache so the next load can be served from it.
     */
    private KomKeyObj[] handleNewComponents(final KomData[] components) {
        KomKeyObj[] newKomKey;
        newKomKey = Arrays.stream(components)
                .map(KomData::createKeyObj)
                .toArray(KomKeyObj[]::new);
        SidMsg message = new SidMsg(sid, new ComponentCreatedMsg(newKomKey));
        ManagerCache.getInstance().send(message);
        ManagerCache.getInstance().put(components);
        return newKomKey;
    }

    public KomKeyObj[] updateComponents(KomData[] originalComponents, KomData[] editedComponents)
            throws ComoException {
        return updateComponents(originalComponents, editedComponents, null, null);
    }

    /**
     * Runs the update job and returns the primary keys of the reread rows. Passing null for both
     * blob arrays updates component rows only.
     */
    public KomKeyObj[] updateComponents(KomData[] originalComponents, KomData[] editedComponents,
            BloData[] originalBlobs, BloData[] editedBlobs) throws ComoException {

        ComponentUpdate update = new ComponentUpdate(sid, originalComponents, editedComponents,
                originalBlobs, editedBlobs);
        KomData[] components = update.call();

        return DataSetHelper.getPrimaryKeyArr(components, KomKeyObj.class);
    }

    /**
     * Replaces the component's image through ComponentImageUpdater under the session user, then
     * rereads the edited row on the same statement.
     */
    public KomKeyObj replaceImage(KomData originalComponent, BldKeyObj imageKey)
            throws ComoException {
        KomKeyObj componentKey = null;
        KomData component = null;

        SafeGuard.notNull(originalComponent, "The original component must not be null");
        SafeGuard.notNull(imageKey, "The image key must not be null");

        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            LagoUserSession session = DataSourceAccessHandler.getSession(sid);
            String userName = session.getLagoUser().getName();

            ComponentImageUpdater cmpImageUpdater = new ComponentImageUpdater(sqlAcc,
                    originalComponent, imageKey, userName);
            cmpImageUpdater.replaceImage();

            component = cmpImageUpdater.getEditedComponent();
            DataHandler.selRow(component, sqlAcc);
        }

        // The blob and thumbnail of this variant are evicted because both derive from the image;
        // the update message then triggers the listener's wider eviction, and the fresh row is put
        // back last.
        if (component != null) {
            // Evict Blob
            BloKeyObj blobKey = new BloKeyObj(component.getKomkeyi(),
                    BlobTypeEnum.BLOB_KOMKOM.value, component.getKomkavkeyi());
            ManagerCache.getInstance().evict(blobKey);
            // Evict thumbnail
            ThnKeyObj thumbKey = new ThnKeyObj(component.getKomkeyi(),
                    ThumbtypEnum.THN_KOM.value, component.getKomkavkeyi());
            ManagerCache.getInstance().evict(thumbKey);

            // Create updated Msg
            componentKey = component.createKeyObj();
            SidMsg message = new SidMsg(sid, new ComponentUpdatedMsg(componentKey));
            ManagerCache.getInstance().send(message);

            // Preload component
            ManagerCache.getInstance().put(component);
        }

        return componentKey;

    }

    /**
     * Same flow as the two-argument replaceImage, but passes isRenameComponent through to the
     * updater.
     */
    public KomKeyObj replaceImage(KomData originalComponent, BldKeyObj imageKey, boolean isRenameComponent)
            throws ComoException {
        KomKeyObj componentKey = null;
        KomData component = null;

        SafeGuard.notNull(originalComponent, "The original component must not be null");
        SafeGuard.notNull(imageKey, "The image key must not be null");

        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            LagoUserSession session = DataSourceAccessHandler.getSession(sid);
            String userName = session.getLagoUser().getName();

            ComponentImageUpdater cmpImageUpdater = new ComponentImageUpdater(sqlAcc,
                    originalComponent, imageKey, isRenameComponent, userName);
            cmpImageUpdater.replaceImage();

            component = cmpImageUpdater.getEditedComponent();
            DataHandler.selRow(component, sqlAcc);
        }

        if (component != null) {
            // Evict Blob
            BloKeyObj blobKey = new BloKeyObj(component.getKomkeyi(),
                    BlobTypeEnum.BLOB_KOMKOM.value, component.getKomkavkeyi());
            ManagerCache.getInstance().evict(blobKey);
            // Evict thumbnail
            ThnKeyObj thumbKey = new ThnKeyObj(component.getKomkeyi(),
                    ThumbtypEnum.THN_KOM.value, component.getKomkavkeyi());
            ManagerCache.getInstance().evict(thumbKey);

            // Create updated Msg
            componentKey = component.createKeyObj();
            SidMsg message = new SidMsg(sid, new ComponentUpdatedMsg(componentKey));
            ManagerCache.getInstance().send(message);

            // Preload component
            ManagerCache.getInstance().put(component);
        }

        return componentKey;

    }

    /**
     * Writes the article assignments and announces only the keys the updater reports as added,
     * which may be fewer than requested.
     */
    public KazKeyObj[] assignArt2Kom(KazKeyObj[] kazkeys) throws ComoException {

        KazKeyObj[] added = null;

        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            CmpAssignmentArticleUpdater updater = new CmpAssignmentArticleUpdater(sqlAcc);
            added = updater.assignArt2Kom(kazkeys);
        }

        // send change messages
        SidMsg message = new SidMsg(sid, new CmpAssignmentArticleUpdatedMsg(added));
        ManagerCache.getInstance().send(message);

        return added;
    }

    /**
     * Removes the assignments and announces the requested keys, since the updater returns no
     * result here.
     */
    public void unassignArt2Kom(KazKeyObj[] kazkeys) throws ComoException {

        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            CmpAssignmentArticleUpdater updater = new CmpAssignmentArticleUpdater(sqlAcc);
            updater.unassignArt2Kom(kazkeys);
        }

        // send change messages
        SidMsg message = new SidMsg(sid, new CmpAssignmentArticleUpdatedMsg(kazkeys));
        ManagerCache.getInstance().send(message);
    }

    /**
     * Loads the row first so its element key and variant are still known after the erase. An
     * unknown key is a no-op: nothing is erased and no messages are sent.
     */
    public void deleteComponentVariant(KomKeyObj componentKey) throws ComoException {

        KomData komData = (KomData) daoMgr.load(componentKey);
        if (komData != null) {
            try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
                ComponentEraser eraser = new ComponentEraser(sqlAcc);
                eraser.eraseVariant(componentKey);
            }

            // Both the component and its owning element variant are announced as changed.
            ManagerCache.getInstance().send(new SidMsg(sid, new ComponentDeletedMsg(componentKey)));
            ManagerCache.getInstance().send(new SidMsg(sid, new ElementUpdatedMsg(
                    new ProKeyObj(komData.getKomprokeyi(), komData.getKomkavkeyi()))));
        }
    }

    /**
     * Deletes several components; an empty or null list returns before any statement is opened.
     * Which eraser call runs depends on the two flags.
     */
    public void deleteComponents(List<KomKeyObj> componentKeys, boolean isGlobal, boolean isLocal) throws ComoException {

        if (componentKeys == null || componentKeys.isEmpty()) {
            return;//nothing to delete
        }
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            ComponentEraser eraser = new ComponentEraser(sqlAcc);

            DAOMgr dao = new DAOMgr(sid);
            // A separate DAOMgr loads the rows for the given keys; the loaded data drives both the
            // branch choice and the element lookup.
            List<KomData> componentsData = dao.load(componentKeys);

            // Both flags select the combined deletion, isLocal alone the local deletion, and
            // isGlobal alone the global one; for example isLocal false and isGlobal true passes
            // the raw key list to deleteGlobalComponents.
            if (isLocal && isGlobal && (componentsData != null && !componentsData.isEmpty())) {
                eraser.deleteGlobalAndLocalComponents(componentsData);
            } else if (isLocal && (componentsData != null && !componentsData.isEmpty())) {
                eraser.deleteLocalComponents(componentsData);
            } else if (isGlobal && (componentsData != null && !componentsData.isEmpty())) {
                eraser.deleteGlobalComponents(componentKeys);
            }

            if (componentsData != null && !componentsData.isEmpty()) {
                ManagerCache.getInstance().send(new SidMsg(sid, new ComponentDeletedMsg(componentKeys)));
            }

            // The element lookup runs inside the same statement scope, after the erase, using data
            // loaded before it.
            List<ProKeyObj> elementKeys = loadElementKeysForComponents(sqlAcc, componentsData);

            if (elementKeys != null && !elementKeys.isEmpty()) {
                ManagerCache.getInstance().send(new SidMsg(sid, new ElementUpdatedMsg(elementKeys)));
            }
        }
    }

    /**
     * Collects the distinct element base keys of the given components and expands them to all
     * element variant keys. Rows with an element key of 0 or less are skipped, so components keyed
     * 5, 5 and 0 give the single base key 5.
     */
    private List<ProKeyObj> loadElementKeysForComponents(SQLAccess sqlAcc, List<KomData> componentsData) throws ComoException {
        if (componentsData == null || componentsData.isEmpty()) {
            return Collections.emptyList();
        }
        Set<Integer> elementBaseKeys = componentsData.stream()
                .filter(component -> component.getKomprokeyi() > 0)
                .mapToInt(KomData::getKomprokeyi)
                .boxed()
                .collect(Collectors.toUnmodifiableSet());
        ElementLoader loader = new ElementLoader(sqlAcc);
        return loader.getAllElementVariantKeys(elementBaseKeys);
    }

    /**
     * Erases every variant of the component's base key and returns the erased keys. The row is
     * loaded first so the element can still be announced afterwards.
     */
    public KomKeyObj[] deleteAllComponentVariants(KomKeyObj componentKey) throws ComoException {
        KomData komData = (KomData) daoMgr.load(componentKey);

        LongData value = new LongData();
        value.setValue(componentKey.getKomkeyi());

        KomKeyObj[] result = null;

        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            ComponentEraser eraser = new ComponentEraser(sqlAcc);

            result = eraser.eraseAllVariants(value.getValue());
        }

        // The deleted message is sent with the eraser's result even when no row was loaded for the
        // given key.
        SidMsg message = new SidMsg(sid, new ComponentDeletedMsg(result));
        ManagerCache.getInstance().send(message);

        if (komData != null) {
            ManagerCache.getInstance().send(new SidMsg(sid, new ElementUpdatedMsg(
                    new ProKeyObj(komData.getKomprokeyi(), komData.getKomkavkeyi()))));
        }

        return result;
    }


    /**
     * Lists the variant keys in which the base component exists, returning an empty array when the
     * filter yields null.
     */
    public KavKeyObj[] getComponentVariants(int componentKey) throws ComoException {

        SearchfilterData[] srcData = null;

        // Get all Variants
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            ComponentFilter filter = new ComponentFilter(sqlAcc);
            srcData = filter.getComponentVariants(new int[]{componentKey});
        }

        if (srcData == null) {
            return new KavKeyObj[0];
        }

        Cache cache = ManagerCache.getInstance();
        KavKeyObj[] variantKeys = new KavKeyObj[srcData.length];

        for (int i = 0; i < srcData.length; i++) {
            KavKeyObj variantKey = new KavKeyObj(srcData[i].getKavkey());
            variantKeys[i] = variantKey;

            // evict cached component too, if its version differs
            KomKeyObj curCmpKey = new KomKeyObj(srcData[i].getKey(), srcData[i].getKavkey());
            int nVersionNumber = srcData[i].getVersion();
            KomData dataSet = (KomData) cache.get(curCmpKey);
            if (dataSet != null && dataSet.getKomvnrs() != nVersionNumber) {
                cache.evict(curCmpKey);
            }
        }

        return variantKeys;
    }

    /**
     * Reports whether the component is assigned to the given article, using a ComponentToArticle
     * bound to that article.
     */
    public boolean isArtToComp(KomKeyObj komKey, ArtKeyObj artKey) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            ComponentToArticle cmpToArt = new ComponentToArticle(sqlAcc, artKey);
            return cmpToArt.isArtToComp(komKey);
        }
    }

    /**
     * Returns the subset of komKeys that the ComponentToArticle for this article reports as
     * assigned to it.
     */
    public KomKeyObj[] getComponentsToArt(KomKeyObj[] komKeys, ArtKeyObj artKey) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            ComponentToArticle cmpToArt = new ComponentToArticle(sqlAcc, artKey);
            return cmpToArt.getComponentsToArt(komKeys);
        }
    }

    /**
     * Renumbers the components, announces the input keys as updated, then caches the returned
     * rows. The put comes after the message so the listener's eviction does not remove the fresh
     * rows.
     */
    public KomData[] renumber(KomKeyObj[] componentKeys) throws ComoException {
        KomData[] result = null;

        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            ComponentUpdater updater = new ComponentUpdater(sqlAcc);
            result = updater.renumber(componentKeys);
        }

        SidMsg message = new SidMsg(sid, new ComponentUpdatedMsg(componentKeys));
        ManagerCache.getInstance().send(message);


        if (result != null) {
            Cache cache = ManagerCache.getInstance();
            for (KomData element : result) {
                cache.put(element);
            }
        }

        return result;
    }

    /**
     * Reads the articles assigned to the given component row on a short-lived statement.
     */
    public ArtData[] getAssignedArticles(KomData component) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            ComponentToArticle assignedArticles = new ComponentToArticle(sqlAcc);
            return assignedArticles.getAssignedArticles(component);
        }
    }

    /**
     * Preloads the new components of a change log in one loadAll call. With loadNewCmps false, or
     * with no new keys, nothing is loaded.
     */
    private void processChangeLog(ComponentChangeLog changeLog, boolean loadNewCmps) throws ComoException {
        if (changeLog != null) {
            List<KomKeyObj> cmpsToLoad = new ArrayList<>();
            if (loadNewCmps) {
                cmpsToLoad.addAll(changeLog.getNewCmpKeys().keyList());
            }

            //load must be made before messages are sent
            if (((cmpsToLoad).isEmpty())) {
                return;
            }
            KomKeyObj[] arr = cmpsToLoad.toArray(new KomKeyObj[cmpsToLoad.size()]);
            daoMgr.loadAll(arr);
        }
    }

    /**
     * Copies source components of one element variant into target element variants, then builds
     * the change log from the returned keys and preloads the newly created components.
     */
    public ComponentChangeLog copy(int sourceElement, KavKeyObj sourceKavKey,
            int[] sourceComponents, int targetElement, KavKeyObj[] targetVariants,
            boolean allocateNewComponentKeys,
            boolean unplace, boolean ensureUniqueness, CopyMode copyMode) throws ComoException {

        DataSetKey[] changeLogKeys = null;

        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            // The copy mode is converted through its numeric value into the enum that
            // ComponentCopySettings expects.
            ComponentCopySettings settings = new ComponentCopySettings(CopyMode.getEnum(copyMode.value));

            settings.allocateNewComponentKeys = allocateNewComponentKeys;
            settings.unplaceComponent = unplace;
            settings.ensureUniqueComponentNames = ensureUniqueness;
            // New position numbers are requested exactly when unique names are, so both follow
            // ensureUniqueness.
            settings.newPositionNo = ensureUniqueness;

            // The copier gets master data, catalog and document template accessors that all share
            // this statement.
            ComponentCopier copier = new ComponentCopier(sqlAcc,
                    LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc), new CatalogInfoAccessor(sqlAcc),
                    new DocTemplateInfoAccessor(sqlAcc));

            changeLogKeys = copier.copy(settings, sourceElement, sourceKavKey, sourceComponents, targetElement,
                    targetVariants).toDataSetArray();
        }

        // Build changelog
        ComponentChangeLog changeLog = new ComponentChangeLog(changeLogKeys);

        processChangeLog(changeLog, true);
        return changeLog;
    }

    /**
     * Reads every variant row of the component's base key with one query; the variant part of the
     * given key is not used.
     */
    public KomData[] getAllComponentsFromAllVariants(KomKeyObj component) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            sqlAcc.compile(DataHandler.parseSQL(new KomData(),
                    "SELECT %A FROM kom WHERE komkeyi = :1", null, null, false));
            // Binds index 0 to the :1 placeholder of the query text.
            sqlAcc.bind(0, component.getKomkeyi());
            sqlAcc.execute();

            List<KomData> result = new ArrayList<>();
            // Each fetched row is copied into a new KomData; endSelect closes the result set
            // before the statement closes.
            while (sqlAcc.fetch()) {
                KomData data = new KomData();
                DataHandler.getRow(data, sqlAcc, 0);
                result.add(data);
            }
            sqlAcc.endSelect();
            return result.toArray(new KomData[result.size()]);
        }
    }

    /**
     * Creates local copies of a global component. When any are created, they are announced and
     * cached, and the global key is then announced as deleted; otherwise null is returned and
     * nothing is sent.
     */
    public KomKeyObj[] localizeComponent(KomKeyObj globalCmpKey, boolean isPlaced) throws ComoException {

        KomKeyObj[] newKomKeys = null;
        KomData[] components = null;

        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            LocalizeCmp localizeCmp = new LocalizeCmp(sqlAcc, globalCmpKey, isPlaced);
            components = localizeCmp.localize();
        }

        if ((components != null) && components.length > 0) {
            newKomKeys = new KomKeyObj[components.length];
            for (int i = 0; i < components.length; i++) {
                newKomKeys[i] = components[i].createKeyObj();
            }
            SidMsg message = new SidMsg(sid, new ComponentCreatedMsg(newKomKeys));
            ManagerCache.getInstance().send(message);
            ManagerCache.getInstance().put(components);
            //Global component must be deleted too
            message = new SidMsg(sid, new ComponentDeletedMsg(globalCmpKey));
            ManagerCache.getInstance().send(message);

        }
        return newKomKeys;
    }

    /**
     * Turns the local variants into one global component. Returns the keys of the removed local
     * rows, or null when the globalizer reports none.
     */
    public KomKeyObj[] globalizeComponent(KomKeyObj localCmpKey, boolean isPlaced) throws ComoException {

        KomKeyObj[] delKomKeys = null;
        KomData[] components = null;

        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            GlobalizeCmp globalizeCmp = new GlobalizeCmp(sqlAcc, localCmpKey, isPlaced);
            globalizeCmp.globalize();
            components = globalizeCmp.getDelLocalCmps();
        }

        if (components != null) {
            delKomKeys = new KomKeyObj[components.length];
            for (int i = 0; i < components.length; i++) {
                delKomKeys[i] = components[i].createKeyObj();
            }
            SidMsg message = new SidMsg(sid, new ComponentDeletedMsg(delKomKeys));
            ManagerCache.getInstance().send(message);
            // The new global component is addressed by the same base key with variant key 0. It is
            // loaded before the created message goes out and put into the cache after it.
            KomKeyObj globalKey = new KomKeyObj(localCmpKey.getKomkeyi(), 0);
            message = new SidMsg(sid, new ComponentCreatedMsg(globalKey));
            KomData newGlobalCmp = (KomData) daoMgr.load(globalKey);

            ManagerCache.getInstance().send(message);
            ManagerCache.getInstance().put(newGlobalCmp);

        }
        return delKomKeys;
    }

    /**
     * Lists the images used by the given components on a short-lived statement.
     */
    public BldKeyObj[] getImagesOfCmp(KomKeyObj[] components) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            ComponentImageFilter filter = new ComponentImageFilter(sqlAcc);
            return filter.getImagesOfComponents(components);
        }
    }

    /**
     * Lists the component images used within the given elements.
     */
    public BldKeyObj[] getCmpImgOfEle(ProKeyObj[] elements) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            ComponentImageFilter filter = new ComponentImageFilter(sqlAcc);
            return filter.getImagesOfElements(elements);
        }
    }

    /**
     * Finds the components of one element that show any of the given images.
     */
    public KomKeyObj[] getImageComponents(ProKeyObj elementKey, BldKeyObj[] imageKeys) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            ComponentImageFilter filter = new ComponentImageFilter(sqlAcc);
            return filter.getComponentsForImages(elementKey, imageKeys);
        }
    }

    /**
     * Finds the z-order row of one component variant. On a cache miss, rows for all variants of
     * the base key are loaded at once and cached in one bag, so later variant lookups avoid the
     * database.
     */
    public GkoData getZOrder(KomKeyObj componentKey, int variantKey) throws ComoException {
        Cache cache = ManagerCache.getInstance();
        ID bagId = ZOrderBagId.create(componentKey.getKomkeyi());
        ListCacheBag<GkoData> bag = (ListCacheBag<GkoData>) cache.get(bagId);
        if (bag == null) {
            GkoData[] zOrder = null;
            try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
                ComponentZOrderLoader loader = new ComponentZOrderLoader(sqlAcc);
                //all variants are loaded, avoid multiple calls that each full selects the component
                zOrder = loader.getZOrder(new int[]{componentKey.getKomkeyi()});
            }

            // When the Component has no ZOrder in any variant, an empty bag
            // is still put into the cache.
            // This avoids unnecessary DB calls

            bag = new ListCacheBag<>(bagId);
            // The bag is cached before its items are filled; an empty bag is kept too, marking a
            // component that has no z-order.
            cache.put(bag);
            ArrayList<GkoData> items = new ArrayList<>();
            for (GkoData element : zOrder) {
                items.add(element);
            }

            bag.setItems(items);
        }

        // Linear scan for the requested variant. For rows of variants 1 and 5, asking for variant
        // 5 returns that row and asking for variant 3 returns null.
        List<GkoData> items = bag.getItems();
        for (int i = 0; i < items.size(); i++) {
            GkoData item = items.get(i);
            if (item.getGkokomkeyi() == componentKey.getKomkeyi() && item.getGkokavkeyi() == variantKey) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns all cached z-order rows of the base component, loading and caching the bag on a miss
     * exactly as the single-variant lookup does. The result is a new array each call.
     */
    public GkoData[] getZOrder(KomKeyObj componentKey) throws ComoException {
        Cache cache = ManagerCache.getInstance();
        ID bagId = ZOrderBagId.create(componentKey.getKomkeyi());
        ListCacheBag<GkoData> bag = (ListCacheBag<GkoData>) cache.get(bagId);
        if (bag == null) {
            GkoData[] zOrder = null;
            try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
                ComponentZOrderLoader loader = new ComponentZOrderLoader(sqlAcc);
                zOrder = loader.getZOrder(new int[]{componentKey.getKomkeyi()});
            }

            bag = new ListCacheBag<>(bagId);
            cache.put(bag);
            ArrayList<GkoData> items = new ArrayList<>();
            for (GkoData element : zOrder) {
                items.add(element);
            }

            bag.setItems(items);
        }

        List<GkoData> items = bag.getItems();
        return items.toArray(new GkoData[items.size()]);
    }

    /**
     * Draws the next key for the component table from the database key manager on a fresh
     * statement.
     */
    public int allocateComponentKey() throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            CMDb db = sqlAcc.getDb();
            return db.getKeyMgr().newKey(sqlAcc, COMPONENT_TABLE_NAME, null);
        }
    }

    /**
     * Finds unplaced component keys in a catalog, limited to the catalog variant types the user
     * may access. The catalog row supplies the catalog type whose rights are checked.
     */
    public int[] getUnplacedComponentKeys(KatKeyObj catalogKey, DokKeyObj[] documentKeys, RakKeyObj[] categories,
            short[] componentTypes, boolean local, boolean global) throws ComoException {
        KatData katData = (KatData) daoMgr.load(catalogKey);
        KtyKeyObj ktyKey = new KtyKeyObj(katData.getKatktykeyi());

        RightsMgr rightsMgr = new RightsMgr(sid());
        RightsChecker rightsChecker = rightsMgr.getRightsChecker();
        KvtKeyObj[] permittedKvtKeys = rightsChecker.getAccessibleKvts(ktyKey);

        // if the user has the rights to all kvts, the permitted kvts are set to null
        CatalogTypeMgr catalogTypeMgr = new CatalogTypeMgr(sid());
        KvtKeyObj[] allKvts = catalogTypeMgr.getTypeVariantKeysFor(ktyKey, null);
        // When the permitted types cover all types of the catalog type, for example permitted
        // {1,2,3} and all {1,2,3}, null is passed so the loader applies no rights limit; permitted
        // {1,2} is passed on unchanged.
        if (Arrays.asList(permittedKvtKeys).containsAll(Arrays.asList(allKvts))) {
            permittedKvtKeys = null;
        }
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            ComponentCleanupLoader cleanupLoader = new ComponentCleanupLoader(sqlAcc);
            return cleanupLoader.getUnplacedComponentKeys(catalogKey, permittedKvtKeys, documentKeys, categories,
                    componentTypes, local, global);
        }
    }

    /**
     * Loads component keys of a catalog filtered by category, type, local/global and placement
     * status, optionally limited to elementKeys. Rights are reduced to null in the same way as
     * getUnplacedComponentKeys.
     */
    public List<KomKeyObj> getComponentKeys(KatKeyObj catalogKey, RakKeyObj[] categories, short[] componentTypes,
            boolean local, boolean global, ComponentPlacementStatusEnum unplacedPlacedBothComponents,
            List<ProKeyObj> elementKeys) throws ComoException {
        KatData katData = (KatData) daoMgr.load(catalogKey);
        KtyKeyObj ktyKey = new KtyKeyObj(katData.getKatktykeyi());

        RightsMgr rightsMgr = new RightsMgr(sid());
        RightsChecker rightsChecker = rightsMgr.getRightsChecker();
        KvtKeyObj[] permittedKvtKeys = rightsChecker.getAccessibleKvts(ktyKey);

        // if the user has the rights to all kvts, the permitted kvts are set to null
        CatalogTypeMgr catalogTypeMgr = new CatalogTypeMgr(sid());
        KvtKeyObj[] allKvts = catalogTypeMgr.getTypeVariantKeysFor(ktyKey, null);
        if (Arrays.asList(permittedKvtKeys).containsAll(Arrays.asList(allKvts))) {
            permittedKvtKeys = null;
        }
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            ComponentCleanupLoader cleanupLoader = new ComponentCleanupLoader(sqlAcc);
            return cleanupLoader.loadComponentKeys(catalogKey, permittedKvtKeys, categories, componentTypes, local,
                    global, unplacedPlacedBothComponents, elementKeys);
        }
    }

    /**
     * Picks up components into the given target elements and variants of the target catalog.
     * Uses the asynchronous web service call and falls back to the default call if that fails.
     * @param settings the pickup settings
     * @param targetCatalog the target catalog
     * @param targetVariants the variants to which the components shall be picked up
     * @param targetElements the element keys to which the components shall be picked up
     * @param sourceCatalogs the source catalogs
     * @return The {@link SynchronizeChangeLog} containing the changes
     * @throws ComoException
     */
    public SynchronizeChangeLog pickupComponents(Settings settings, KatKeyObj targetCatalog,
            KavKeyObj[] targetVariants, int[] targetElements, KatKeyObj[] sourceCatalogs)
            throws ComoException {
        boolean doLocal = false;
        DocumentMgr docMgr = new DocumentMgr(sid);
        SynchronizeChangeLog changeLog;
        if(doLocal) {
            //uses Local Variant
            try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
                List<AbstractDataSet> serializedSettings = SettingsSerializer.serialize(settings);

                RightsMgr rightsMgr = new RightsMgr(sid);
                DataSetLoader loader = new DataSetLoader(sqlAcc);
                KatData katData = (KatData) loader.load(targetCatalog);
                LFCPickupDataProvider pickupDP = new LFCPickupDataProvider(
                        DataSourceAccessHandler.getCursorFactory(sid),
                        rightsMgr.getRightsChecker(),
                        Locale.getDefault(), new CentralConfigAccessor(sid),
                        new KtyKeyObj(katData.getKatktykeyi()), rightsMgr.getUsername() 
                );

                ComponentPickup pickup = new ComponentPickup(sqlAcc, settings,
                        pickupDP, pickupDP, null, null);

                DataSetKey[] result = pickup.pickupComponents(serializedSettings.
                        toArray(
                                new AbstractDataSet[serializedSettings.size()]
                        ), targetCatalog, targetVariants, targetElements, sourceCatalogs);

                changeLog = new SynchronizeChangeLog(result);
            }

            docMgr.processChangeLog(changeLog);
            return changeLog;
        }
        //else: uses LWS call 
        LagoUserSession session = DataSourceAccessHandler.getSession(sid());
        StatefulWebServiceClientFactory factory = session.getWebServiceClientFactory();

        ComponentPickupRestResourceClient client = factory.newComponentPickupRestResourceClient();
        // When the asynchronous call throws any exception, the error is logged and the synchronous
        // client runs the same pickup. Whichever change log results is processed here once. The
        // synchronous client is created before the attempt even when it is not used.
        SynchronizeChangeLog asyncChangeLog;
        try {
            asyncChangeLog = requestPickupAsync(settings, targetCatalog, targetVariants, targetElements, sourceCatalogs);

        } catch (Exception e) {
            Logger.APPLICATION.error("LWS not capable of async call, fallback to default", e);
            // Target element keys are boxed one by one into LongData, so elements 12 and 40 become
            // two LongData values in the same order.
            changeLog = client.pickupDefault(
                    targetVariants,
                    targetCatalog,
                    Arrays.stream(targetElements).mapToObj(value -> value).map(LongData::new).toArray(LongData[]::new),
                    sourceCatalogs,
                    settings
            );
            docMgr.processChangeLog(changeLog);
            return changeLog;
        }
        docMgr.processChangeLog(asyncChangeLog);
        return asyncChangeLog;
    }

    /**
     * Asynchronous pickup without the fallback: any failure of the asynchronous client reaches the
     * caller, and nothing is processed.
     */
    public SynchronizeChangeLog pickupComponentsAsync(Settings settings, KatKeyObj targetCatalog,
            KavKeyObj[] targetVariants, int[] targetElements, KatKeyObj[] sourceCatalogs) throws ComoException {
        SynchronizeChangeLog changeLog = requestPickupAsync(settings, targetCatalog, targetVariants,
                targetElements, sourceCatalogs);
        DocumentMgr docMgr = new DocumentMgr(sid);
        docMgr.processChangeLog(changeLog);
        return changeLog;
    }

    /**
     * Runs the pickup through the asynchronous client and returns its change log unprocessed.
     */
    private SynchronizeChangeLog requestPickupAsync(Settings settings, KatKeyObj targetCatalog,
            KavKeyObj[] targetVariants, int[] targetElements, KatKeyObj[] sourceCatalogs) throws ComoException {
        LagoUserSession session = DataSourceAccessHandler.getSession(sid());
        StatefulWebServiceClientFactory factory = session.getWebServiceClientFactory();
        ComponentPickupAsyncRestResourceClient client = factory.newComponentPickupAsyncRestResourceClient();

        // Element keys are converted to LongData in order, as in the fallback call.
        return client.pickupDefault(
                targetVariants,
                targetCatalog,
                Arrays.stream(targetElements).mapToObj(value -> value).map(LongData::new).toArray(LongData[]::new),
                sourceCatalogs,
                settings
        );
    }

    /**
     * Maps each given component to its original component via OriginalCmpFinder.
     */
    public KomKeyObj[] findOriginalComponents(KomKeyObj[] components)
            throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            OriginalCmpFinder finder = new OriginalCmpFinder(sqlAcc);
            return finder.findOriginalComponents(components);
        }
    }

    /**
     * Copies content from the source component into the target under the session user, optionally
     * only the core text. The result key is announced as updated and both its cached row and its
     * blob are evicted so the next reads come from the database.
     */
    public KomKeyObj updateComponentContent(KomData sourceCmp, KomData targetCmp,
            boolean updateCoreTextOnly) throws ComoException {

        KomKeyObj result = null;

        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            LagoUserSession session = DataSourceAccessHandler.getSession(sid);
            String userName = session.getLagoUser().getName();

            ComponentContentUpdater updater = new ComponentContentUpdater(sqlAcc);
            result = updater.updateContent(userName, sourceCmp, targetCmp,
                    updateCoreTextOnly);
        }

        SidMsg message = new SidMsg(sid, new ComponentUpdatedMsg(result));
        ManagerCache.getInstance().send(message);
        ManagerCache.getInstance().evict(result);

        BloKeyObj bloKey = new BloKeyObj(result.getKomkeyi(), BlobTypeEnum.BLOB_KOMKOM.value,
                result.getKomkavkeyi());
        ManagerCache.getInstance().evict(bloKey);

        return result;
    }
	
	/**
	 * Reads the origin information of the target component as data set keys.
	 */
	public DataSetKey[] getCmpOriginInfo(KomKeyObj targetCmp) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            OriginalCmpInfoFinder finder = new OriginalCmpInfoFinder(sqlAcc);
            return finder.getCmpOriginInfo(targetCmp);
		}
    }

    /**
     * Shared creation path for picture, text and logo components: the content key type comes from
     * the caller and the article key is only set for text content. The session user is read before
     * the statement opens and is stamped by ComponentCreator2.
     */
    public KomKeyObj[] addComponent(
            int masterElementKey,
            DataSetKey contentKey,
            ArtKeyObj contentArticleKey,
            KavKeyObj[] catalogVariantKeys,
            KomData component) throws ComoException {

        KomKeyObj[] createdComponents = null;
        KomData[] components = null;

        LagoUserSession session = DataSourceAccessHandler.getSession(sid);
        String userName = session.getLagoUser().getName();
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            // The creator reads global central config through the master data accessor built on
            // this same statement.
            IAccessor globalConfigAccessor = LFCMasterDataAccessorFactory.getInstance()
                    .createAccessor(sqlAcc).getGlobalCentralConfigAccessor();
         
            ComponentCreator2 creator = new ComponentCreator2(sqlAcc, userName,
                    masterElementKey, contentKey, catalogVariantKeys, component,
                    globalConfigAccessor);
            creator.setContentArticleKey(contentArticleKey);
            components = creator.insert();
        }

        // Created rows are announced with one message and put into the cache, as in
        // handleNewComponents; null from the creator yields null.
        if (components != null) {
            createdComponents = new KomKeyObj[components.length];
            for (int i = 0; i < components.length; i++) {
                createdComponents[i] = components[i].createKeyObj();
            }
            SidMsg message = new SidMsg(sid, new ComponentCreatedMsg(createdComponents));
            ManagerCache.getInstance().send(message);
            ManagerCache.getInstance().put(components);
        }

        return createdComponents;
    }

    @Override
    public KomKeyObj[] addPictComponent(int masterElementKey,
            BldKeyObj contentKey, KavKeyObj[] catalogVariantKeys,
            KomData component) throws ComoException {
        // A picture component carries no content article, so null is passed for it.
        return addComponent(masterElementKey, contentKey, null, catalogVariantKeys, component);
    }

    @Override
    public KomKeyObj[] addTextComponent(int masterElementKey,
            KypKeyObj textComponentTemplate, ArtKeyObj contentArticleKey,
            KavKeyObj[] catalogVariantKeys, KomData component)
            throws ComoException {
        return addComponent(masterElementKey, textComponentTemplate, contentArticleKey, catalogVariantKeys, component);
    }

    @Override
    public KomKeyObj[] findPictComponent(ProKeyObj proKeyObj, KavKeyObj[] variants, RakKeyObj rakKeyObj, BldKeyObj bldKeyObj) throws ComoException {
        KomKeyObj[] retval = null;
        retval = this.filterComponentsMgr.getComponentsKeys(proKeyObj.getProkeyi(), createVarKeys(variants), createPictSearchItems(rakKeyObj, bldKeyObj), new SortItemData[0]);
        return retval;
    }

    /**
     * Searches the element for components in one category, with no sort order; the variant keys
     * are flattened first.
     */
    public KomKeyObj[] findComponentOfCategory(ProKeyObj proKeyObj, KavKeyObj[] variants, RakKeyObj rakKeyObj) throws ComoException {
        KomKeyObj[] retval = null;
        retval = this.filterComponentsMgr.getComponentsKeys(proKeyObj.getProkeyi(), createVarKeys(variants), createCategorySearchItems(rakKeyObj), new SortItemData[0]);
        return retval;
    }

    /**
     * Builds a single search item on the category field of the component table with the category
     * key as its value.
     */
    private static SearchItemData[] createCategorySearchItems(RakKeyObj rakKeyObj) {
        SearchItemData[] retval = null;
        List<SearchItemData> temp = new ArrayList<>();
        temp.add(SearchItemDataExt.create(COMPONENT_TABLE_NAME, CATEGORY_FIELD, (short) 1, rakKeyObj.getRakkeyi(), 0));
        retval = temp.toArray(new SearchItemData[temp.size()]);
        return retval;
    }

    /**
     * Always starts with an item on the image field. With a category key of 0 the result has one
     * item; with a nonzero key, for example 7, a separator item created from 50 and a category
     * item for 7 follow, giving three.
     */
    private static SearchItemData[] createPictSearchItems(RakKeyObj rakKeyObj, BldKeyObj bldKeyObj) {
        SearchItemData[] retval = null;
        List<SearchItemData> temp = new ArrayList<>();
        temp.add(SearchItemDataExt.create(COMPONENT_TABLE_NAME, IMAGE_FIELD, (short) 1, bldKeyObj.getBldkeyi(), 0));
        //if rakKeyObj has a set rakkeyi, add filter for chosen category
        if (rakKeyObj.getRakkeyi() != 0) {
            temp.add(SearchItemDataExt.create((short) 50));
            temp.add(SearchItemDataExt.create(COMPONENT_TABLE_NAME, CATEGORY_FIELD, (short) 1, rakKeyObj.getRakkeyi(), 0));
        }
        retval = temp.toArray(new SearchItemData[temp.size()]);
        return retval;
    }

    /**
     * Flattens variant keys into their int keys in the same order, so variants 3 and 9 give {3,
     * 9}. A null or empty array yields null, not an empty array.
     */
    private static int[] createVarKeys(KavKeyObj[] variants) {
        int[] retval = null;
        if (variants != null && variants.length > 0) {
            retval = new int[variants.length];
            for (int i = 0; i < variants.length; i++) {
                KavKeyObj kavKeyObj = variants[i];
                retval[i] = kavKeyObj.getKavkeyi();
            }
        }
        return retval;
    }

    @Override
    public void deleteComponent(KomKeyObj component) throws ComoException {
        deleteComponentVariant(component);
    }

    @Override
    public KomKeyObj[] addLogoComponent(int masterElementKey, LvaKeyObj logoVariantKey, KavKeyObj[] catalogVariantKeys, KomData component) throws ComoException {
        return addComponent(masterElementKey, logoVariantKey, null, catalogVariantKeys, component);
    }

    /**
     * Reads the article assignment rows of the given components.
     */
    public KazData[] getAssignments(KomKeyObj[] componentKeys) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            ComponentToArticle cto = new ComponentToArticle(sqlAcc);
            return cto.getAssignments(componentKeys);
        }
    }

    public AkzData[] getArticleComponentAssignments(KomKeyObj[] componentKeys) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            ArticleComponentAssinmentLoader loader = new ArticleComponentAssinmentLoader(sqlAcc);
            // List.of rejects a null array element with a NullPointerException before the loader
            // runs.
            return loader.getArticleComponentAssignments(List.of(componentKeys)).toArray(AkzData[]::new);
        }
    }

    /**
     * Multiple coretexts are configurable in LAGO Central Config
     * (LAGO / Components / AllowMultipleCoretexts, default true).
     * 
     * @return true if multiple coretexts are allowed
     */
    public boolean isMultipleCoretextsAllowed() {
        CentralConfigMgr configMgr = new CentralConfigMgr(sid);
        return configMgr.getBooleanValue("LAGO", "Components", "AllowMultipleCoretexts", true);
    }

    /**
     * If the components are locked, this is the name of the user that did it.
     * 
     * @param komKeys
     *            Array of components keys to check.
     * @return Name of the locking user or null.
     * @throws ComoException
     */
    public String getLockingUser(KomKeyObj[] komKeys) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            ComponentDeletionValidator validator = new ComponentDeletionValidator(sqlAcc);
            return validator.getLockingUser(komKeys);
        }
    }

    @Override
    public KomKeyObj[] findComponentOfCategoryAndTemplate(ProKeyObj proKeyObj, KavKeyObj[] variants,
            KypKeyObj kypKey, RakKeyObj rakKeyObj) throws ComoException {
        List<KomKeyObj> retval = new ArrayList<>();
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
            String baseCmd = "SELECT komkeyi, komkavkeyi FROM kom WHERE komprokeyi = :1 AND komkypkeyi = :2 AND komrakkeyi = :3";
            List<String> statements = new ArrayList<>();
            // Without variants one statement runs. Otherwise SqlTools builds IN clauses from the
            // variant keys and one statement runs per clause, with the results appended into a
            // single list.
            if (variants == null) {
                statements.add(baseCmd);
            } else {
                String[] kavInClauses = SqlTools.getInClauses(variants,
                        new SqlTools.DataSetKeyDescriptor(KavKeyObj.class));

                baseCmd = baseCmd + " AND komkavkeyi IN ";
                for (String inClause : kavInClauses) {
                    statements.add(baseCmd + inClause);
                }
            }
            for (String statement : statements) {
                sqlAcc.compile(statement);
                // The same three values are bound for every statement, since only the IN clause
                // changes between them.
                sqlAcc.bind(0, proKeyObj.getProkeyi());
                sqlAcc.bind(1, kypKey.getKypkeyi());
                sqlAcc.bind(2, rakKeyObj.getRakkeyi());
                sqlAcc.execute();

                while (sqlAcc.fetch() == true) {
                    retval.add(new KomKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1)));
                }
            }
        }
        return retval.toArray(new KomKeyObj[retval.size()]);
    }

    /**
     * Delegates to a ComponentMgrImpl built for this call from the session's cursor factory and
     * the current user name.
     */
    public void unplaceComponents(Integer elementKey) throws ComoException {
        ComponentMgrImpl impl = new ComponentMgrImpl(
                DataSourceAccessHandler.getCursorFactory(sid), (new RightsMgr(sid)).getUsername());
        impl.unplaceComponents(elementKey);
    }

    /**
     * Same delegation, taking an element key object instead of a plain integer.
     */
    public void unplaceComponents(ProKeyObj elementKey) throws ComoException {
        ComponentMgrImpl impl = new ComponentMgrImpl(
                DataSourceAccessHandler.getCursorFactory(sid), (new RightsMgr(sid)).getUsername());
        impl.unplaceComponents(elementKey);

    }

    /**
     * Returns a map from variant key to locale string for the given base component, read through a
     * per-call ComponentMgrImpl.
     */
    public Map<Integer, String> getVariantLocale(int komKey) throws ComoException {
        ComponentMgrImpl impl = new ComponentMgrImpl(
                DataSourceAccessHandler.getCursorFactory(sid), (new RightsMgr(sid)).getUsername());
        return impl.getVariantLocale(komKey);
    }

    /**
     * Returns a map from variant key to variant name for the given base component, read through a
     * per-call ComponentMgrImpl.
     */
    public Map<Integer, String> getVariantNames(int komKey) throws ComoException {
        ComponentMgrImpl impl = new ComponentMgrImpl(
                DataSourceAccessHandler.getCursorFactory(sid), (new RightsMgr(sid)).getUsername());
        return impl.getVariantNames(komKey);
    }

}
