/*
 * Reads and writes image-order records and keeps ManagerCache in step with the database. Each
 * instance method opens a cursor for its sid in try-with-resources and delegates the SQL work to
 * ImageOrderTools. It then puts the returned records into the cache, or evicts a deleted key. The
 * static overloads work on a caller's open SQLAccess and leave the cache alone. Adding an element
 * or article order that has an image also inserts a matching media-assignment record. Default
 * image names for an article or element come from an ImageOrderNameCreator fed with placeholder
 * and configuration data.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.imageorder.IImageOrderNameCreatorDataProvider;
import com.drasalor.lago.lfc.imageorder.ImageOrderNameCreator;
import com.drasalor.lago.lfc.imageorder.ImageOrderTools;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentCreator;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.evaluator.DefaultErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.IorData;
import com.drasalor.lago.model.datasets.IorKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.BoztypEnum;

import java.util.Locale;

/**
 * Managing class for ImageOrder objects like picture orders.
 *
 */
public class ImageOrderMgr implements IMgr {

    private final String sid;
    /**
     * Obtained from ManagerCache.getInstance rather than created per manager.
     */
    private final Cache cache;

    /**
     * The two constants occupy separate bits, so both can be held in one int.
     */
    public static final int IMAGEORDER_PHOTOMAIL = 0x1;
    public static final int IMAGEORDER_SUPPLIERMAIL = 0x2;

    public ImageOrderMgr(String sid) {
        this.sid = sid;
        this.cache = ManagerCache.getInstance();
    }


    @Override
    public String sid() {
        return sid;
    }

    /**
     * Get a picture order entry.
     */
    public IorData getOrder(IorKeyObj key) throws ComoException {
        // The cursor closes when the block ends, also on exceptions; the loaded order is cached
        // before it is returned.
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
            ImageOrderTools tools = new ImageOrderTools(sqlAcc);
            IorData data = tools.getOrder(key);

            cache.put(data);
            return data;
        }
    }

    /**
     * Inserts an image order entry.
     */
    public IorKeyObj addOrder(IorData data) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
            // The static overload writes the generated key into data, so the record cached next
            // carries its new primary key.
            IorKeyObj key = addOrder(sqlAcc, data);

            cache.put(data);
            return key;
        }
    }

    /**
     * Inserts an image order entry using existing connection.
     */
    public static IorKeyObj addOrder(SQLAccess sqlAccess, IorData data) throws ComoException {
        ImageOrderTools tools = new ImageOrderTools(sqlAccess);
        IorKeyObj iorKey = tools.addOrder(data);
        // Writing the new key back into the caller's object lets both the caller and the cache use
        // it afterwards.
        data.setIorkeyi(iorKey.getIorkeyi());

        // insert media assignment (bildzuordnung) entry
        if (    (data.getIorbldkeyi() != 0 && data.getIorprokeyi() != 0 && data.getIorotys() == BoztypEnum.BOZ_ELEMENT.value)
             || (data.getIorbldkeyi() != 0 && data.getIorartkeyi() != 0 && data.getIorotys() == BoztypEnum.BOZ_ARTICLE.value) ) {

            BozData bozData = new BozData();
            bozData.setBozbldkeyi(data.getIorbldkeyi());
            bozData.setBozobjkeyi(data.getIorotys() == BoztypEnum.BOZ_ELEMENT.value ? data.getIorprokeyi() : data.getIorartkeyi());
            bozData.setBoztyps(data.getIorotys());

            MediaAssignmentCreator creator = new MediaAssignmentCreator(sqlAccess);
            creator.insert(bozData);
        }

        return iorKey;
    }

    /**
     * Erases an picture order entry.
     */
    public void delOrder(IorKeyObj key) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
            ImageOrderTools tools = new ImageOrderTools(sqlAcc);
            tools.delOrder(key);

            // The deleted key is evicted so later cache reads do not return the removed order.
            cache.evict(key);
        }
    }

    /**
     * Updates an picture order entry.
     */
    public void updOrder(IorData data) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
            updOrder(sqlAcc, data);

            cache.put(data);
        }
    }

    /**
     * Updates an picture order entry using existing connection.
     */
    public static void updOrder(SQLAccess sqlAccess, IorData data) throws ComoException {
        // The cache is not updated here; only the instance overload puts the record afterwards.
        ImageOrderTools tools = new ImageOrderTools(sqlAccess);
        tools.updOrder(data);
    }

    /**
     * Change an open image order to "done" state.
     */
    public void setToDone(BldKeyObj key) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
            ImageOrderTools tools = new ImageOrderTools(sqlAcc);
            tools.setToDone(key);

            // update cache
            getImageSetOrders(new BldKeyObj[]{key}, false);
        }
    }

    /**
     * Get all image order entries.
     */
    public IorKeyObj[] getAllOrders(boolean onlyOpen) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
            ImageOrderTools tools = new ImageOrderTools(sqlAcc);
            IorData[] data = tools.getAllOrders(onlyOpen);
            // A null result from the tools is passed through and nothing is cached. Otherwise
            // every record is cached and only the primary keys are returned. The other list
            // methods below follow the same pattern.
            if (null == data) {
                return null;
            }
            cache.put(data);
            return DataSetHelper.getPrimaryKeyArr(data, IorKeyObj.class);
        }
    }

    /**
     * Get all user image order enrties.
     */
    public IorKeyObj[] getUserOrders(String user, boolean onlyOpen) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
            ImageOrderTools tools = new ImageOrderTools(sqlAcc);
            IorData[] data = tools.getUserOrders(user, onlyOpen);
            if (null == data) {
                return null;
            }
            cache.put(data);
            return DataSetHelper.getPrimaryKeyArr(data, IorKeyObj.class);
        }
    }

    /**
     * Get all catalog image order enrties.
     */
    public IorKeyObj[] getCatalogOrders(KatKeyObj key, boolean onlyOpen) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
            ImageOrderTools tools = new ImageOrderTools(sqlAcc);
            IorData[] data = tools.getCatalogOrders(key, onlyOpen);
            if (null == data) {
                return null;
            }
            cache.put(data);
            return DataSetHelper.getPrimaryKeyArr(data, IorKeyObj.class);
        }
    }

    /**
     * Get all document image order enrties.
     */
    public IorKeyObj[] getDocumentOrders(DokKeyObj key, boolean onlyOpen) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
            ImageOrderTools tools = new ImageOrderTools(sqlAcc);
            IorData[] data = tools.getDocumentOrders(key, onlyOpen);
            if (null == data) {
                return null;
            }
            cache.put(data);
            return DataSetHelper.getPrimaryKeyArr(data, IorKeyObj.class);
        }
    }

    /**
     * Get all image order entries for an image set.
     */
    public IorKeyObj[] getImageSetOrders(BldKeyObj[] keys, boolean onlyOpen) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
            ImageOrderTools tools = new ImageOrderTools(sqlAcc);
            IorData[] data = tools.getImageSetOrders(keys, onlyOpen);
            if (null == data) {
                return null;
            }
            cache.put(data);
            return DataSetHelper.getPrimaryKeyArr(data, IorKeyObj.class);
        }
    }

    /**
     * The public overloads accept only article or element keys at compile time; both go through
     * getImageName.
     */
    public String getDefaultImageName(ArtKeyObj artKey, Locale locale) throws ComoException {
        return getImageName(artKey, locale);
    }

    public String getDefaultImageName(ProKeyObj proKey, Locale locale) throws ComoException {
        return getImageName(proKey, locale);
    }


    private String getImageName(DataSetKey key, Locale locale) throws ComoException {
        SafeGuard.notNull(key, "Missing context object key.");
        // Any other DataSetKey type is rejected with the same message as a null key.
        SafeGuard.isTrue((key instanceof ArtKeyObj || key instanceof ProKeyObj), "Missing context object key.");


        // get placeholder values of the image object which is put in context menu
        IPlaceholderDataProvider tokenData = new PlaceholderDataProvider(sid);

        // set location dependent tokens and make the decision for the result token
        IImageOrderNameCreatorDataProvider creatorData = new ImageOrderNameCreatorDataProvider(sid);

        // The creator is given the placeholder provider and a name-creator data provider. That
        // provider supplies configured article and element name settings and lookups of existing
        // image names. All of these are built anew on each call.
        ImageOrderNameCreator nameCreator = new ImageOrderNameCreator(tokenData,
                new DefaultFormatter(),
                PlaceholderEvaluator.newEvaluator(new DefaultErrorHandler(), "", false),
                creatorData,
                locale);

        String imageName;
        // Dispatches by key type to the creator's article or element naming method.
        if (key instanceof ArtKeyObj) {
            imageName = nameCreator.getDefaultArticleImageName((ArtKeyObj) key);
        }
        else if (key instanceof ProKeyObj) {
            imageName = nameCreator.getDefaultElementImageName((ProKeyObj) key);
        } else {
            imageName = "";
        }

        return  imageName;
    }

}
