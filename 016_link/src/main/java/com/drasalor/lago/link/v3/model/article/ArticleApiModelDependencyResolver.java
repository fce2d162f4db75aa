/*
 * Loads and writes article property records (AflData) through a database cursor taken from the
 * inherited cursor factory. Both methods open their own cursor in try-with-resources, so it is
 * closed on success and on failure. Any Throwable is rethrown as an unchecked RuntimeException
 * with the original as its cause. Reads go through PropertyLoader. Writes hand the edited and
 * original lists to PropertyArrayUpdater, then call update.
 */
package com.drasalor.lago.link.v3.model.article;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.lago.lfc.property.PropertyArrayUpdater;
import com.drasalor.lago.lfc.property.PropertyLoader;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.model.ModelDependencyResolver;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtKeyObj;

import java.util.List;

/**
 * Class loads and updates article properties.
 *
 */
public class ArticleApiModelDependencyResolver extends ModelDependencyResolver {

    public ArticleApiModelDependencyResolver(final MasterDataCache masterDataCache,
            final CMDataSourceAwareCursorFactory cursorFactory) {
        super(masterDataCache, cursorFactory);
    }

    /**
     * Wraps the single key in a one-element list. List.of throws NullPointerException for a null
     * key, and because that happens inside the try, the catch wraps it.
     */
    public List<AflData> getArticleAttributes(final ArtKeyObj key) {
        try (SQLAccess sqlAccess = getCursorFactory().getCursor()) {
            final PropertyLoader loader = new PropertyLoader(sqlAccess);
            return loader.getProperties(List.of(key));
        }
        catch (Throwable e) {
            throw new RuntimeException("Can't load article properties", e);
        }
    }

    public void updateArticleAttributes(final List<AflData> originalAflList,
            final List<AflData> editedAflList) {
        try (SQLAccess sqlAccess = getCursorFactory().getCursor()) {
            final PropertyArrayUpdater updater = new PropertyArrayUpdater(sqlAccess, false);
            // The argument order matters: the edited array is passed first and the original
            // second. toArray with a zero-length array returns correctly typed arrays sized to
            // each list.
            updater.setProperties(editedAflList.toArray(new AflData[0]),
                    originalAflList.toArray(new AflData[0]));
            // Must run after setProperties and before the try block closes the cursor.
            updater.update();
        }
        catch (Throwable e) {
            throw new RuntimeException("Can't updated article properties", e);
        }
    }
}
