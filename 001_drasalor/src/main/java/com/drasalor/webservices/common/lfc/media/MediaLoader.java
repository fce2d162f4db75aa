/*
 * Turns the media keys stored in a user's preloaded temp-directory entry files into media transfer
 * objects, and loads field details and preview or hi-res URLs for given media keys. The unpaged
 * path reads every paged file of a request, keeps at most the configured light-table maximum of
 * keys, optionally reverses them and hands them to MediaPacker. The paged path either reads one
 * page from its file or, for descending order, reads all entries, reverses them and slices out the
 * page. getMediaFields loads sorted media rows and their asset file rows and passes them to
 * MediaFieldsPacker.
 */
package com.drasalor.webservices.common.lfc.media;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.units.UnitConverter;
import com.drasalor.lago.lfc.assetfile.AssetFileTools;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.lfs.LFSUtil;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.common.LoaderTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.SingleKey;
import com.drasalor.webservices.common.transfers.objects.media.MediaFieldsTO;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MediaLoader {

    private final CMCursorFactory cursorFactory;
    private final IMasterAccessor masterAccessor;

    /**
     * Directory names under the user temp directory where a request's preloaded entry files are
     * looked up; each public loader picks one of them.
     */
    static final String dir_all_medias_search = "All_medias_search";
    static final String dir_all_medias_hieararchy = "All_medias_hierarchy";
    static final String dir_all_medias_search_article_assignments = "All_medias_search_article_assignments";
    /**
     * Page size, used both when reading entry files and when slicing a descending page out of the
     * reversed list.
     */
    public static final int mediasProPage = 50;

    public MediaLoader(final CMCursorFactory cursorFactory,
                       final IMasterAccessor masterAccessor) {
        this.cursorFactory = cursorFactory;
        this.masterAccessor = masterAccessor;
    }
    
    /**
     * Expects each entry's key to be a SingleKey, otherwise the cast throws ClassCastException;
     * keys keep the order of the entries, and an empty input gives an empty array.
     */
    private BldKeyObj[] collectMediaKeys(Entry[] medias) {
        final BldKeyObj[] mediaKeys = new BldKeyObj[medias.length];
        for (int i = 0; i < medias.length; i++) {
            final Entry entry = medias[i];
            final SingleKey key = (SingleKey) entry.getKey();
            mediaKeys[i] = new BldKeyObj(key.getKey());
        }
        return mediaKeys;
    }

    public MediaTO[] getMediasForSearch(final int requestUID, final boolean descending) throws ComoException {
        return getMedias(requestUID, descending, dir_all_medias_search);
    }

    public MediaTO[] getMediasForSearchArticleAssignments(final int requestUID, final boolean descending)
            throws ComoException {
        return getMedias(requestUID, descending, dir_all_medias_search_article_assignments);
    }

    public MediaTO[] getMediasForHiearchy(final int requestUID) throws ComoException {
        return getMedias(requestUID, false, dir_all_medias_hieararchy);
    }

    public MediaTO[] getMediasForSearchPaged(final int requestUID,
                                             final int pageNumber,
                                             final boolean descending) throws ComoException {
        return getMediasPaged(requestUID, descending, dir_all_medias_search, pageNumber);
    }             

    public MediaTO[] getMediasForSearchArticleAssignmentsPaged(final int requestUID,
                                                               final int pageNumber,
                                                               final boolean descending) throws ComoException {
        return getMediasPaged(requestUID, descending, dir_all_medias_search_article_assignments, pageNumber);
    }

    public MediaTO[] getMediasForHiearchyPaged(final int requestUID, final int pageNumber) throws ComoException {
        return getMediasPaged(requestUID, false, dir_all_medias_hieararchy, pageNumber);
    }            
    
    public MediaTO[] getMediasForHierarchyPaged(final int requestUID,
                                                final int pageNumber,
                                                final boolean descending) throws ComoException {
        return getMediasPaged(requestUID, descending, dir_all_medias_hieararchy, pageNumber);

    }
    
    private MediaTO[] getMedias(final int requestUID,
                                final boolean descending,
                                final String preloadedDirName) throws ComoException {
        final IAccessor centralConfigAccessor = this.masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor();
        // Falls back to 1000 when the central config holds no value.
        final int maxLightTableEntries = centralConfigAccessor.getIntValue("LAGO",
                "Assets",
                "MaxLightTableEntries",
                1000);
        final ArrayList<Object> list = new ArrayList<>();
        final String[] fileNames = LoaderTools.getAllPagedFileNames(masterAccessor.getUserTempDirectory(),
                preloadedDirName,
                requestUID);
        final MediaEntryCreator creator = new MediaEntryCreator();
        // Labelled so the inner break can leave both loops at once when the limit is reached.
        files:
        for (int i = 0; i < fileNames.length; i++) {
            final Entry[] entries = LoaderTools.loadEntries(fileNames[i], -1, creator, mediasProPage);
            final BldKeyObj[] mediaKeys = collectMediaKeys(entries);
            for (int j = 0; j < mediaKeys.length; j++) {
                list.add(mediaKeys[j]);
                // Checked after every add, so with 1200 stored keys and a limit of 1000 only the
                // first 1000 in file order are kept; a limit of zero or below never matches, so
                // then all keys are collected.
                if (list.size() == maxLightTableEntries) {
                    break files;
                }
            }
        }
        // Reversal happens after truncation, so descending order gives the same first
        // maxLightTableEntries keys in reverse, not the last ones.
        if (descending) {
            Collections.reverse(list);
        }
        final MediaPacker packer = new MediaPacker(cursorFactory, masterAccessor);
        final MediaTO[] medias = packer.getMedias(list.toArray(new BldKeyObj[list.size()]));
        return medias;
    }

    private MediaTO[] getMediasPaged(final int requestUID,
                                     final boolean descending,
                                     final String preloadedDirName,
                                     final int pageNumber) throws ComoException {

        Entry[] entries;
        // Descending pages need every entry, because the reversed order starts at the end of the
        // last file. With 120 entries, page 0 covers reversed positions 0 to 49 and page 2 covers
        // 100 to 119.
        if (descending) {
            final ArrayList<Object> list = new ArrayList<>();
            final MediaEntryCreator creator = new MediaEntryCreator();
            final String[] fileNames = LoaderTools.getAllPagedFileNames(masterAccessor.getUserTempDirectory(),
                    preloadedDirName,
                    requestUID);
            for (int i = 0; i < fileNames.length; i++) {
                final Entry[] pageEntries = LoaderTools.loadEntries(fileNames[i], -1, creator, mediasProPage);
                for (int j = 0; j < pageEntries.length; j++) {
                    list.add(pageEntries[j]);
                }
            }
            Collections.reverse(list);
            final int beginIndex = pageNumber * mediasProPage;
            // endIndex is clamped to the list size, so the last page can be short. A beginIndex
            // past the end, e.g. page 3 of 120 entries (150 > 120), makes subList throw
            // IllegalArgumentException.
            final int endIndex = Math.min(beginIndex + mediasProPage, list.size());
            entries = list.subList(beginIndex,
                    endIndex).toArray(new Entry[(endIndex - beginIndex)]);
        } else {
            // Ascending pages read only the single file that LoaderTools names for this page,
            // using a page index relative to that file.
            final int relativePageNumber = LoaderTools.getRelativePageNumber(pageNumber, mediasProPage);
            final String fileName = LoaderTools.getPagedFileName(masterAccessor.getUserTempDirectory(),
                    preloadedDirName,
                    mediasProPage,
                    requestUID,
                    pageNumber);
            entries = LoaderTools.loadEntries(fileName,
                    relativePageNumber,
                    new MediaEntryCreator(),
                    mediasProPage);
        }
        final BldKeyObj[] mediaKeys = collectMediaKeys(entries);
        final MediaPacker packer = new MediaPacker(cursorFactory, masterAccessor);
        final MediaTO[] medias = packer.getMedias(mediaKeys);
        return medias;
    }

    /**
     * @return the fields of the medias with the given keys.
     */
    public List<MediaFieldsTO> getMediaFields(UnitConverter.ExtentUnit extentUnit,
                                              BldKeyObj[] mediaKeys) throws ComoException {
        // This cursor serves only the row loader and the asset tools; MediaFieldsPacker opens its
        // own cursors from the factory.
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            List<MediaFieldsTO> mediaFields = null;

            final DataSetLoader loader = new DataSetLoader(sqlAccess);

            // packer computing the fields
            final MediaFieldsPacker packer = new MediaFieldsPacker(cursorFactory, masterAccessor);

            // load the media rows sorted
            BldData[] bldDatas = loader.loadSorted(mediaKeys, BldData.class);
            // get all asset file rows at once
            final AssetFileTools tools = new AssetFileTools(sqlAccess);
            Map<BidKeyObj, BidData> bidMap = tools.getAssetIdentifiers(Arrays.asList(bldDatas));

            // The result stays null when loadSorted gives no array.
            if (bldDatas != null) {
                mediaFields = packer.fillMediaFields(extentUnit, bldDatas, bidMap);
            }

            return mediaFields;
        }
    }

    /**
     * Builds the preview URL from the media's asset file key with the preview file type and no
     * file name.
     */
    public String getMediaPreviewURL(BldKeyObj mediaKey) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            final AssetFileTools tools = new AssetFileTools(sqlAccess);
            final BidKeyObj bidKey = tools.getAssetFile(mediaKey);
            return LFSUtil.constructURL(masterAccessor.getClientPlatform(),
                    bidKey.getBidkeyi(),
                    FileTypes.TYPE_PREV.name,
                    null);
        }
    }
    
    /**
     * Reads the asset row for the media key; unlike the preview URL, the hi-res URL also carries
     * the stored file name. A missing row raises an unchecked RuntimeException rather than
     * ComoException.
     */
    public String getMediaHiResURL(final BldKeyObj mediaKey) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            final BidData bidData = DataSetTools.getRow(sqlAccess,
                    BidData.class,
                    new AbstractDataSet[] { mediaKey, new BidData() });
            if (bidData == null) {
                throw new RuntimeException("Not possible to find the asset (key:" + mediaKey.getBldkeyi() + ")");
            }
            return LFSUtil.constructURL(masterAccessor.getClientPlatform(),
                    bidData.getBidkeyi(),
                    FileTypes.TYPE_HIRES.name,
                    bidData.getBidfnmc());
        }
    }
}
