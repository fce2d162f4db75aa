package com.drasalor.webservices.common.lfc.media;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.NumberFormatter;
import com.drasalor.common.tools.units.UnitConverter;
import com.drasalor.lago.frameworks.structureddata.StructuredDataDataSetColumnValueProvider;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.media.MediaFieldsHelper;
import com.drasalor.lago.lfc.mediaassignment.MediaWorkgroupAssignmentTools;
import com.drasalor.lago.lfc.mediausage.MediaUsageTools;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.extloaders.ImageTypeLoader;
import com.drasalor.webservices.common.lfc.media.resources.MediaResources;
import com.drasalor.webservices.common.transfers.objects.media.MediaFieldsTO;
import com.drasalor.webservices.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This class provides the fields of a list of media datasets
 * and is a helper class in filling the media meta info dialog
 */
public class MediaFieldsPacker {

    private final IMasterAccessor masterAccessor;
    private final CMCursorFactory cursorFactory;
    private final IPlaceholderDataProvider placeholderDataProvider;
    private final IDataSetLoader loader;
    /**
     * Null when the user may see all clusters, otherwise the accessible clusters from the rights
     * checker. Both null and an empty array mean no restriction in mayEdit.
     */
    private final CltKeyObj[] currentUserClusters;

    /**
     * Helper object holding intermediary data and associations to BLD dataset.
     */
    public static final class MediaFieldsData {
        /**
         * getMediaFields dereferences imageData and bidData, so both must be non-null;
         * imageTypeData and imageClusters may be null.
         */
        public final BldData imageData;
        public final BidData bidData;
        public final BtyData imageTypeData;
        public final List<CltKeyObj> imageClusters;
        public final WobData wobData;
        public final int statusColor;

        public MediaFieldsData(BldData imageData,
                               BidData bidData,
                               BtyData imageTypeData,
                               List<CltKeyObj> imageClusters,
                               WobData wobData,
                               int statusColor) {
            this.imageData = imageData;
            this.bidData = bidData;
            this.imageTypeData = imageTypeData;
            this.imageClusters = imageClusters;
            this.wobData = wobData;
            this.statusColor = statusColor;
        }
    }

    /**
     * The placeholder provider and the loader are built on the same cursor factory.
     */
    public MediaFieldsPacker(final CMCursorFactory cursorFactory,
                             final IMasterAccessor masterAccessor) {
        this(cursorFactory,
                new PlaceholderDataProviderCursorFactory(cursorFactory),
                masterAccessor,
                new DataSetLoader(cursorFactory));
    }
    
    public MediaFieldsPacker(final CMCursorFactory cursorFactory,
                             final IPlaceholderDataProvider placeholderDataProvider,
                             final IMasterAccessor masterAccessor,
                             final IDataSetLoader loader) {
        this.masterAccessor = masterAccessor;
        this.cursorFactory = cursorFactory;
        this.placeholderDataProvider = placeholderDataProvider;
        this.loader = loader;
        // The cluster restriction is read once, when the packer is built, and is used for every
        // later mayEdit call.
        final RightsChecker rightsChecker = this.masterAccessor.getRightsChecker();
        if (rightsChecker.maySeeAllClusters()) {
            this.currentUserClusters = null;
        } else {
            this.currentUserClusters = rightsChecker.getAccessibleClusters();
        }
    }
   
    /**
     * Extracts and fills the media fields related to the medias in the given bldArray.
     * @param extentUnit - the extent unit to be used for calculation of dimension value.
     * @param bldArray - the loaded media rows.
     * @param bidMap - the related asset file rows mapped to bldKeys.
     * @return the list of fields containing data related to the filled fields.
     * @throws ComoException if a problem occurs!
     */
    public List<MediaFieldsTO> fillMediaFields(final UnitConverter.ExtentUnit extentUnit,
                                               final BldData[] bldArray,
                                               final Map<BidKeyObj, BidData> bidMap) throws ComoException {
        // This cursor serves the batch loaders below; each media's fields are then computed under
        // a further cursor opened per media by getMediaFields.
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            final ArrayList<BldKeyObj> imageKeys = new ArrayList<>();
            final ArrayList<MediaFieldsData> mediaFieldsDataList = new ArrayList<>();
            // get all ImageClusters at once
            final MediaWorkgroupAssignmentTools assignTools = new MediaWorkgroupAssignmentTools(sqlAccess);
            //get all ImageTypes at once
            final ImageTypeLoader typesLoader = new ImageTypeLoader(sqlAccess);
            //get all images with status at once
            final MediaWorkflowHelper workflowHelper = new MediaWorkflowHelper(sqlAccess, loader);
            // packer computing the fields
            final MediaFieldsPacker fieldsPacker = new MediaFieldsPacker(cursorFactory, masterAccessor);
            // load the types of the medias.
            final Map<BtyKeyObj, BtyData> typesMap = typesLoader.load(bldArray,
                    1,
                    new int[] { 2 });
            for (int i = 0; i < bldArray.length; i++) {
                imageKeys.add(bldArray[i].createKeyObj());
            }
            final Map<BldKeyObj, List<CltKeyObj>> imageClusterMap = assignTools.getMediaClusterAssignments(imageKeys);
            // Must run before the loop below, because the workflow object and status colour of
            // each key are read from what this load fetched.
            workflowHelper.load(bldArray);
            // One entry per row, in bldArray order, so the returned list lines up with bldArray. A
            // lookup that finds nothing gives null: a missing type yields an empty type name, and
            // missing clusters count as no cluster in mayEdit.
            for (int i = 0; i < bldArray.length; i++) {
                mediaFieldsDataList.add(new MediaFieldsData(bldArray[i],
                        bidMap.get(new BidKeyObj(bldArray[i].getBldbidkeyi())),
                        typesMap.get(new BtyKeyObj(bldArray[i].getBldbtykeyi())),
                        imageClusterMap.get(bldArray[i].createKeyObj()),
                        workflowHelper.getWorkflowObject(bldArray[i].getBldkeyi()),
                        workflowHelper.getStatusColor(bldArray[i].getBldkeyi())));
            }
            return fieldsPacker.getMediaFields(extentUnit, mediaFieldsDataList);
        }        
    }
    
    /**
     * Collects and computes the fields of the passed media data.
     * @param extentUnit - the extent unit to be used for calculation of dimension value.
     * @param mediaFieldsData - the data holding loaded and intermediary information based on the fields to be filled.
     * @return the list of fields containing data related to the filled fields.
     * @throws ComoException.
     */
    public List<MediaFieldsTO> getMediaFields(final UnitConverter.ExtentUnit extentUnit,
                                              final List<MediaFieldsData> mediaFieldsData) throws ComoException {
        // One entry per input element, in input order; an empty input gives an empty list.
        List<MediaFieldsTO> retList = null;
        retList = new ArrayList<MediaFieldsTO>();
        for (int i = 0; i < mediaFieldsData.size(); i++) {
            retList.add(getMediaFields(extentUnit, mediaFieldsData.get(i)));
        }
        return retList;
    }

    /**
     * Collects and computes the fields of the passed media data.
     * @param extentUnit - the extent unit to be used for calculation of dimension value.
     * @param mFieldsData - the loaded media and intermediary data to fill the fields.
     * @return the media fields associated to the media represented by the passed data.
     * @throws ComoException.
     */
    private MediaFieldsTO getMediaFields(final UnitConverter.ExtentUnit extentUnit,
                                         final MediaFieldsData mFieldsData) throws ComoException {
        // Each media opens its own cursor, which also backs the placeholder provider and the usage
        // count.
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            final StructuredDataDataSetColumnValueProvider userFieldProvider =
                    new StructuredDataDataSetColumnValueProvider(masterAccessor.getMasterDataAccessor(),
                            new PlaceholderDataProviderCursorFactory(sqlAccess),
                            masterAccessor.getLocale());
            final MediaFieldsTO retMFields = new MediaFieldsTO();
            retMFields.key = mFieldsData.imageData.getBldkeyi();
            retMFields.imageTypeKey = mFieldsData.imageData.getBldbtykeyi();
            retMFields.name = mFieldsData.imageData.getBldbezc();
            retMFields.info = mFieldsData.imageData.getBldinfc();
            retMFields.colorDepth = getIntegerValue(mFieldsData.bidData.getBiddeps(), "unit_colordepth");
            retMFields.resolution = getIntegerValue(mFieldsData.bidData.getBidaufi(), "unit_resolution");
            retMFields.dimension = getDimensionValue(extentUnit,
                    mFieldsData.bidData,
                    masterAccessor.getLocale());
            retMFields.fileSize = getFileSizeValue(mFieldsData.bidData.getBidfszi());
            retMFields.typeName = getTypeValue(mFieldsData.imageTypeData);
            retMFields.file = mFieldsData.bidData.getBidfnmc();
            retMFields.format = mFieldsData.bidData.getBidftyc();
            retMFields.creator = mFieldsData.imageData.getBlderbc();
            retMFields.createdDate = Utils.convertToFlexDate(mFieldsData.imageData.getBlderfd());
            retMFields.expiresDate = Utils.convertToFlexDate(mFieldsData.imageData.getBldused());
            // Flag mapping: for bldnvls and bldhids a zero means true (mayBeUsed, nothidden); for
            // the other flags any non-zero value means true.
            retMFields.mayBeUsed = (mFieldsData.imageData.getBldnvls() == 0);
            retMFields.locked = (mFieldsData.imageData.getBldspes() != 0);
            retMFields.layout = (mFieldsData.imageData.getBldflas() != 0);
            retMFields.placeholder = (mFieldsData.imageData.getBldtmps() != 0);
            retMFields.colorCorrected = (mFieldsData.bidData.getBidcors() != 0);
            retMFields.deleted = (mFieldsData.imageData.getBlddels() != 0);
            retMFields.nothidden = (mFieldsData.imageData.getBldhids() == 0);
            // The ten user fields are read with the consecutive numbers 17 to 26, userField1
            // taking 17.
            retMFields.userField1 = userFieldProvider.getValue(mFieldsData.imageData, 17);
            retMFields.userField2 = userFieldProvider.getValue(mFieldsData.imageData, 18);
            retMFields.userField3 = userFieldProvider.getValue(mFieldsData.imageData, 19);
            retMFields.userField4 = userFieldProvider.getValue(mFieldsData.imageData, 20);
            retMFields.userField5 = userFieldProvider.getValue(mFieldsData.imageData, 21);
            retMFields.userField6 = userFieldProvider.getValue(mFieldsData.imageData, 22);
            retMFields.userField7 = userFieldProvider.getValue(mFieldsData.imageData, 23);
            retMFields.userField8 = userFieldProvider.getValue(mFieldsData.imageData, 24);
            retMFields.userField9 = userFieldProvider.getValue(mFieldsData.imageData, 25);
            retMFields.userField10 = userFieldProvider.getValue(mFieldsData.imageData, 26);
            // packer to get validity
            final MediaPacker packer = new MediaPacker(cursorFactory,
                    placeholderDataProvider,
                    masterAccessor,
                    loader);
            // Validity comes from a new MediaPacker per media, built from this packer's provider
            // and loader.
            retMFields.valid = packer.isValid(mFieldsData.imageData);
            retMFields.mayCurrentUserEdit = mayEdit(mFieldsData);
            final MediaUsageTools mut = new MediaUsageTools(sqlAccess);
            final int usageCount = mut.getUsageCount(mFieldsData.imageData.createKeyObj());
            final IAccessor acc = masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor();
            final boolean delUsed = acc.getBooleanValue("LAGO", "Assets", "DeleteUsedImage", true);
            // Logical delete is blocked only when the media is used at least once and
            // DeleteUsedImage is false. The config default is true, so nothing is blocked while it
            // is unset.
            retMFields.usageBlocksLogicalDelete = (usageCount > 0) && (!delUsed);
            return retMFields;
        }
    }
    
    /**
     * Check whether the current user may edit.
     * @return may_edit_image
     */
    private boolean mayEdit(final MediaFieldsData mediaFieldsData) {
        boolean may = false;
        // Cluster checks apply only when the cluster admin setting is on and the user is
        // restricted to a non-empty cluster list. In every other case editing is allowed.
        if ((this.masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor()
                .getBooleanValue(CentralConfigDefs.DC_TAG_ADMIN_USE_CLUSTER))
                && (currentUserClusters != null)
                && (currentUserClusters.length != 0)) {
            // A restricted user may not edit a media without clusters, and a null cluster list
            // counts as none.
            if ((mediaFieldsData.imageClusters == null) || (mediaFieldsData.imageClusters.isEmpty())) {
                // no cluster assigned to the image
                may = false;
            } else {
                // intermediary loop flag
                boolean foundCluster = false;
                // Every cluster of the media must be among the user's clusters, and the first one
                // that is not ends the loop with false. Example: user clusters {A, B} with media
                // {A} gives true, while media {A, C} gives false.
                for (int i = 0; i < mediaFieldsData.imageClusters.size(); i++) {
                    foundCluster = false;
                    for (int j = 0; !foundCluster && j < this.currentUserClusters.length; j++) {
                        if (mediaFieldsData.imageClusters.get(i).equals(this.currentUserClusters[j])) {
                            foundCluster = true;
                            may = true;
                        }
                    }
                    // if the current cluster is not within the current user's cluster, stop.
                    if (!foundCluster) {
                        may = false;
                        break;
                    }
                }
            }
        } else {
            may = true;
        }
        return may;
    }

    /**
     * Creates the integer string from the passed value and the message id.
     * @param value - the integer value to be presented as string.
     * @param messageId - the id of message to be called.
     * @return the string containing the passed integer value and the mssage part referenced by the message id.
     */
    private String getIntegerValue(final int value, final String messageId) {
        final String resource = Utils.getResourceString(MediaResources.class, this.masterAccessor.getLocale(), messageId);
        // Only the first "n" of the localized text is replaced, so the placeholder must be the
        // first n in it. Example: a text such as "n bit" with 24 gives "24 bit".
        return resource.replaceFirst("n", String.valueOf(value));
    }

    /**
     * Gets the type value (name of type).
     * @param typeData - the type data that should be printed as type value.
     * @return the name of type as string.
     */
    private String getTypeValue(final BtyData typeData) {
        // A missing type row yields an empty name instead of null.
        return (typeData != null) ? typeData.getBtybezc() : "";
    }

    /**
     * Creates the dimension string (the width and height of units)
     * as well as the dimension values depending on the passed unit.
     * @param extentUnit - the unit based on which the values should be calculated.
     * @param bidData - the data containing information for calculation.
     * @param locale - the locale that is set for the user.
     * @return the string containing the width and height combined with the extent value.
     */
    public static String getDimensionValue(final UnitConverter.ExtentUnit extentUnit,
                                           final BidData bidData,
                                           final Locale locale) {
        final int width = bidData.getBidbrei();
        final int height = bidData.getBidhoei();
        String text = Utils.getResourceString(MediaResources.class, locale, "unit_dimension");
        // Width replaces the first "n", then height replaces the first "m" of the result; digits
        // contain neither letter, so the inserted width is never hit. Example: for a text such as
        // "n x m", 800 and 600 give "800 x 600", followed by " (" plus the extent string from
        // bidphwf and bidphhf in extentUnit and ")".
        text = text.replaceFirst("n", String.valueOf(width));
        text = text.replaceFirst("m", String.valueOf(height));
        final MediaFieldsHelper helper = new MediaFieldsHelper(locale);
        final String mmStr = helper.createExtentString(extentUnit,
                bidData.getBidphwf(),
                bidData.getBidphhf());
        text+= " (" + mmStr + ")";
        return text;
    }

    /**
     * Creates the file size string from the given size and the unit based on locale (KB, MB, GB).
     * @param size - the size in bytes.
     * @return the fie size with units as string.
     */
    private String getFileSizeValue(final long size) {
        return NumberFormatter.formatBytesSize(size, this.masterAccessor.getLocale());
    }
}
