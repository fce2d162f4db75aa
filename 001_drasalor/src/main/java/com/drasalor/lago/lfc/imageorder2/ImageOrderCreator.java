/*
 * Loads the image records for an order from the database, converts the requested media formats and
 * hands both to a CreatorThread that builds the order in the background. orderImages returns as
 * soon as the thread has started, so the caller gets no result of the order itself. Loading and
 * format conversion run on the caller's thread, so their errors reach the caller before anything
 * starts. The PAYLOAD_PARAM constants name the download token fields that EmailNotifier fills.
 */
package com.drasalor.lago.lfc.imageorder2;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.email.EmailAddress;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.imageorder2.config.ImageOrderConfig;
import com.drasalor.lago.lfc.imageorder2.order.ImageInfo;
import com.drasalor.lago.lfc.imageorder2.order.ImgOrderFormat;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.enums.MediaFormatsEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.media.MediaFormatTO;

import java.util.Arrays;
import java.util.List;

/**
 * Creates online image orders.
 * <p>
 * The processing of an order is done by a <code>CreatorThread</code> that is launched
 * for the loaded images.
 * </p>
 */
public class ImageOrderCreator {
    
    /**
     * Field keys of the download token payload; EmailNotifier puts the download file name, the
     * creator name and the order id under them.
     */
    public static final String PAYLOAD_PARAM_FILE_NAME = "fileName";
    public static final String PAYLOAD_PARAM_CREATOR_USERNAME = "creatorUserName";
    public static final String PAYLOAD_PARAM_ASSET_COLLECTION_KEY = "assetCollectionKey";

    /**
     * Gives a new database cursor; it is used here for loading and also handed to the worker
     * thread.
     */
    private final CMCursorFactory sqlAccessGetter;
    private final IMasterAccessor masterAccessor;
    private final ImageOrderConfig config;
    private String tempDir;

    /**
     * Constructor.
     */
    public ImageOrderCreator(CMCursorFactory sqlAccessGetter,
                            IMasterAccessor masterAccessor, ImageOrderConfig config, String tempDir) {
        this.sqlAccessGetter = sqlAccessGetter;
        this.masterAccessor = masterAccessor;
        this.config = config;
        this.tempDir = tempDir;
    }

    /**
     * Starts a thread to create an online image order from the given images.
     */
    public void orderImages(BldKeyObj[] imageKeys, List<MediaFormatTO> formats,
                            List<EmailAddress> recipientAddresses,
                            String orderName, String countryCode) throws ComoException {
       
        BldData[] bldDatas = null;
        ImageInfo[] imageInfos = null;
        ImgOrderFormat[] imageOrderFormats = null;
        CreatorThread creator = null;
        
        // try to load images
        try (SQLAccess sqlAccess = sqlAccessGetter.getCursor()){
            DataSetLoader loader = new DataSetLoader(sqlAccess);
            bldDatas = loader.loadSorted(imageKeys, BldData.class);
        } catch (ComoException e) {
            throw new RuntimeException("Can't load image datas", e);
        }
        
        // No loadable images means no order: the method returns without starting a thread and
        // without notifying anyone.
        if ((bldDatas == null) || (bldDatas.length <= 0)) {
            return;
        } 
        
        // Prepare parameters
        imageOrderFormats = convertToImageOrderFormats(formats);
        // Creates one ImageInfo per loaded image, kept in the order that loadSorted returned.
        imageInfos = Arrays.stream(bldDatas)
                .map(ImageInfo::new)
                .toArray(ImageInfo[]::new);
        
        // start worker
        creator = new CreatorThread(sqlAccessGetter, masterAccessor, this.config,
            recipientAddresses, imageInfos, imageOrderFormats, orderName, countryCode, tempDir);
        creator.start();
        
    }

    /**
     * Builds one format per entry, at the same index as in the input list, which must not be null.
     * An entry with non-empty instructions becomes a custom format from its name and instructions.
     * Otherwise its name must match a MediaFormatsEnum constant, or the whole conversion fails
     * with ComoException.
     */
    private ImgOrderFormat[] convertToImageOrderFormats(List<MediaFormatTO> mediaFormats)
        throws ComoException {
        
        ImgOrderFormat retFormats[] = new ImgOrderFormat[mediaFormats.size()];
        MediaFormatTO mediaFormatTO = null;
        MediaFormatsEnum formatType = null;
        ImgOrderFormat imageOrderFormat = null;
        
        for (int i = 0 ; i < mediaFormats.size() ; i++) {
            mediaFormatTO = mediaFormats.get(i);
            if ((mediaFormatTO.getInstructions()!=null) 
                && (mediaFormatTO.getInstructions().length()>0)) {
                
                imageOrderFormat = new ImgOrderFormat(
                    mediaFormatTO.getName(), 
                    mediaFormatTO.getInstructions());
                
            } else {
                formatType = MediaFormatsEnum.getEnum(mediaFormatTO.getName());
                if (formatType == null) {
                    throw new ComoException("Can't detect the format type", ErrorType.UNDEFINED);
                }
                imageOrderFormat = new ImgOrderFormat(formatType);
            }                        
            retFormats[i] = imageOrderFormat;
        }
       
        return retFormats;
    }

}
