/*
 * Collects the media keys attached to a mixed array of dataset keys. The keys are sorted by exact
 * class into articles, components, documents, elements and jobs. Each group goes to one shared
 * MediaFinder, and the results are merged into a set, so a media key reached from several objects
 * appears once. Keys of any other class add nothing.
 */
package com.drasalor.lago.lfc.media;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** <pre>
 * This class takes a set of DataSetKey and returns the collection of media those keys are associated with.
 * The fetch of the attached media is done using the media finder.
 *
 * Note that keys of classes other than articles, components, documents, elements and jobs will be
 * ignored.
 * </pre> */
public class GenericMediaFinder {
    /**
     * Built once with the given search configuration. For jobs, deep search through documents,
     * elements, components and articles runs only when this configuration is non-null and has that
     * flag set.
     */
    private final MediaFinder finder;

    public GenericMediaFinder(SQLAccess sqlAcc, MediaSearchConfiguration mediaSearchConfiguration) {
        this.finder = new MediaFinder(sqlAcc, mediaSearchConfiguration);
    }

    public BldKeyObj[] findMedia(DataSetKey[] objectKeys) throws ComoException {
        // Null or empty input returns an empty array without touching the database.
        if (objectKeys == null || objectKeys.length == 0) {
            return new BldKeyObj[0];
        }

        Set<BldKeyObj> mediaKeys = new HashSet<BldKeyObj>();

        // The five passes run in sequence against the same finder; a ComoException from any pass
        // stops the rest, and nothing is returned.
        addArticlesMedia(mediaKeys, objectKeys);
        addComponentsMedia(mediaKeys, objectKeys);
        addDocumentsMedia(mediaKeys, objectKeys);
        addElementsMedia(mediaKeys, objectKeys);
        addJobsMedia(mediaKeys, objectKeys);

        // The array follows HashSet iteration order, not the input order.
        return mediaKeys.toArray(new BldKeyObj[mediaKeys.size()]);
    }

    /**
     * Filters by exact runtime class, so instances of a subclass of clazz are skipped.
     * Array.newInstance gives the array the runtime type clazz[], which lets the unchecked cast to
     * T[] hold. With no match it returns an empty array, which is still passed to the finder.
     */
    @SuppressWarnings("unchecked")
    private static <T extends DataSetKey> T[] getKeys(DataSetKey[] objectKeys, Class<T> clazz) {
        List<T> keys = new ArrayList<T>();

        for (DataSetKey objectKey : objectKeys) {
            if (objectKey.getClass() == clazz)
                keys.add(clazz.cast(objectKey));
        }

        return keys.toArray((T[]) Array.newInstance(clazz, keys.size()));
    }

    private void addArticlesMedia(Set<BldKeyObj> mediaKeys, DataSetKey[] objectKeys) throws ComoException {
        mediaKeys.addAll(Arrays.asList(finder.findMediaOfArticles(getKeys(objectKeys, ArtKeyObj.class))));
    }

    private void addComponentsMedia(Set<BldKeyObj> mediaKeys, DataSetKey[] objectKeys) throws ComoException {
        mediaKeys.addAll(Arrays.asList(finder.findMediaOfComponents(getKeys(objectKeys, KomKeyObj.class))));
    }

    private void addDocumentsMedia(Set<BldKeyObj> mediaKeys, DataSetKey[] objectKeys) throws ComoException {
        mediaKeys.addAll(Arrays.asList(finder.findMediaOfDocuments(getKeys(objectKeys, DokKeyObj.class))));
    }

    private void addElementsMedia(Set<BldKeyObj> mediaKeys, DataSetKey[] objectKeys) throws ComoException {
        mediaKeys.addAll(Arrays.asList(finder.findMediaOfElements(getKeys(objectKeys, ProKeyObj.class))));
    }

    private void addJobsMedia(Set<BldKeyObj> mediaKeys, DataSetKey[] objectKeys) throws ComoException {
        mediaKeys.addAll(Arrays.asList(finder.findMediaOfJobs(getKeys(objectKeys, AufKeyObj.class))));
    }

}
