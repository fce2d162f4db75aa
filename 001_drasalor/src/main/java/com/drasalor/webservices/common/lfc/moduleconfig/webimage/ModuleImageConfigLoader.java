/*
 * Builds the ModuleImageConfigTO that the image web service hands out, filling it from central
 * config values, from the rights of the current user and from meta data search fields. getConfig
 * is the only public entry point and runs fixed steps in order: preview fields, rights, meta data
 * fields, then plain config values and shown search fields. The meta data step must run before
 * loadCentralConfigValues because its boolean result tells loadSearchFields whether to reserve
 * slot 0 of the search field arrays. Both accessors are set in the constructor and shared by every
 * step. Missing config sections are mostly caught and skipped, which leaves those fields of the
 * transfer object at their defaults.
 */
package com.drasalor.webservices.common.lfc.moduleconfig.webimage;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.image.ImageFilenameFormat;
import com.drasalor.lago.lfc.rights.ImageRightsChecker;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.model.enums.UploadServiceParametersEnum;
import com.drasalor.lago.model.enums.UploadTypesEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.module.ModuleImageConfigTO;
import com.drasalor.webservices.common.transfers.objects.special.PairIntArrayTO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Class to load LAGO specific configuration
 */
public class ModuleImageConfigLoader {

    private final IAccessor centralConfigAccessor;
    private final IMasterAccessor masterAccessor;

    private static final String get_catType_SQL = "SELECT ktyKeyi FROM kty WHERE ktybezc = :1";

    // construction
    public ModuleImageConfigLoader(IMasterAccessor masterAccessor, IAccessor centralConfigAccessor) {
        this.masterAccessor = masterAccessor;
        this.centralConfigAccessor = centralConfigAccessor;
    }

    /**
     * Returns the LAGO module config.
     */
    public ModuleImageConfigTO getConfig() throws ComoException {
        ModuleImageConfigTO imgConfig = null;
        boolean anyMetaData;

        imgConfig = new ModuleImageConfigTO();

        // A ComoException from any step is rewrapped below with a generic message and the original
        // as cause, including the missing message bus URL error raised by loadCentralConfigValues.
        try {
            // preview fields from config
            loadPreviewFields(imgConfig);

            // load rights
            loadRightsValues(imgConfig);

            // load additional meta data search fields (if existing)
            anyMetaData = loadSearchMetaDataFields(imgConfig);

            // read config values
            loadCentralConfigValues(imgConfig, anyMetaData);

            // A second ImageRightsChecker is created here; loadRightsValues builds its own and
            // does not hand it back.
            ImageRightsChecker imageRights = masterAccessor.getRightsChecker().createImageRightsChecker();

            imgConfig.mayDownloadHires = imageRights.mayDownloadOriginalImages();


            String exportFileNameFormat = centralConfigAccessor.getValue("LAGO", "Assets", "NamesForOPI");
            ImageFilenameFormat imageFilenameFormat = null;
            if (exportFileNameFormat != null) {
                try {
                    // The catch takes any Exception, so a non-numeric value such as "abc" leaves
                    // imageFilenameFormat null, the same as an unset entry.
                    imageFilenameFormat = ImageFilenameFormat.getEnum(Integer.parseInt(exportFileNameFormat));
                } catch (Exception e) {
                    //not a number
                }
            }

            String illegalCharactersForFileNames = centralConfigAccessor.getValue("LAGO", "Assets", "ForbiddenCharsInFileName");

            // Illegal characters are only passed on when the format is unset, unparsable or
            // BLDFILENAME, and only if that config entry exists. For example, NamesForOPI = "abc"
            // gives a null format, so the forbidden characters are set.
            if ((imageFilenameFormat == null || ImageFilenameFormat.BLDFILENAME == imageFilenameFormat) && illegalCharactersForFileNames != null) {
                imgConfig.setIllegalCharactersFileNames(illegalCharactersForFileNames);
            }

        } catch (ComoException ex) {
            throw new ComoException("Error during loading the webimage configuration", ErrorType.UNDEFINED, ex);
        }

        return imgConfig;
    }

    /**
     * Loads the preview fields from the central config and adds them to the
     * ModuleImageConfigTO.
     */
    private void loadPreviewFields(ModuleImageConfigTO imgConfig) throws ComoException {
        List<FieldDesc> fieldsDesc;
        ConfigXMLCoder configXMLCoder;
        String[] tags = null;

        fieldsDesc = new ArrayList<>();
        configXMLCoder = new ConfigXMLCoder();

        // information fields
        try
        {
            // getTags is read as alternating key and value entries, so the loop steps by two. If
            // the section is missing, the catch leaves fieldsDesc empty, and addFields still runs
            // on that empty list.
            tags = centralConfigAccessor.getTags( "LAGO",
                                                  "PreviewFields");

            for ( int i = 0; (tags != null) && (i < tags.length); i += 2 )
            {
                fieldsDesc.add( new FieldDesc( tags[i], tags[i + 1] ) );
            }
        }
        catch ( ComoException e )
        {
            // ignore; did not find section containing tags
        }

        configXMLCoder.addFields( fieldsDesc );
        imgConfig.previewFields = configXMLCoder.getResultString();
    }

    /**
     * Loads the values from the central config
     */
    private void loadCentralConfigValues( ModuleImageConfigTO imgConfig, boolean anyMetaData ) throws ComoException
    {
        // max entries of the light table
        imgConfig.maxLightTableEntries = centralConfigAccessor.getIntValue( "LAGO", "Assets", "MaxLightTableEntries", 1000 );

        // enable media hierarchy
        imgConfig.isMediaHierarchyEnabled = centralConfigAccessor.getBooleanValue( "LAGO", "Assets", "EnableHierarchy", false);

        // list of allowed country codes
        String[] countryCodes = null;
        // An unset or empty entry leaves countryCodes null rather than an empty array.
        String countryCodesString = centralConfigAccessor.getValue( "LAGO", "Assets", "OrderCountryCodes" );
        if ( ( countryCodesString != null ) && ( countryCodesString.length() > 0 ) )
        {
            countryCodes = StringTools.stringToArray( countryCodesString );
        }
        imgConfig.countryCodes = countryCodes;

        // max preview dimensions for mouseover
        String sizeString = centralConfigAccessor.getValue( "LAGO", "WebCommon", "AssetMouseOverMaxPreviewSizeXY");
        // A single number sets both axes, and two numbers set X and then Y. For example, "300"
        // gives 300 by 300, and "300,200" gives X=300 and Y=200. Any other count leaves the fields
        // untouched. The index expression picks element 1 only when there are two values.
        if (StringTools.isIntArray(sizeString)){
            int[] intArr = StringTools.stringToIntArray(sizeString);
            if (1 == intArr.length || 2 == intArr.length) {
                imgConfig.assetTooltipPreviewMaxX = intArr[0];
                imgConfig.assetTooltipPreviewMaxY = intArr[2 == intArr.length ? 1 : 0];
            }
        }

        // preview size to scale to for mouseover
        sizeString = centralConfigAccessor.getValue( "LAGO", "WebCommon", "AssetMouseOverPreviewSize");
        if (StringTools.isIntArray(sizeString)){
            int[] intArr = StringTools.stringToIntArray(sizeString);
            if (1 == intArr.length || 2 == intArr.length) {
                imgConfig.assetTooltipPreviewScaleToX = intArr[0];
                imgConfig.assetTooltipPreviewScaleToY = intArr[2 == intArr.length ? 1 : 0];
            }
        }
        // anyMetaData comes from loadSearchMetaDataFields in getConfig and decides whether slot 0
        // is reserved.
        loadSearchFields(imgConfig, anyMetaData);

        // True only when the configured customer equals the CentralConfigDefs customer constant,
        // compared ignoring case.
        imgConfig.mediaTypesCriteriaIn1Row = CentralConfigDefs.DC_VAL_CUSTOMER_LIDL.equalsIgnoreCase(centralConfigAccessor.getCustomer());
        
        String lagoMessageBusUrl = LagoContext.getLagoMessageBusUrl();
        // A null or blank URL aborts the whole load, because getConfig rethrows this as a wrapped
        // ComoException.
        if (lagoMessageBusUrl == null || lagoMessageBusUrl.isBlank()) {
            throw new ComoException("Lago message bus URL is not configured.", ErrorType.CONFIGURATION_ERROR);
        }

        // Appends a query string made of the service id pair and the upload type pair set to
        // ASSET_IMPORT, giving base?serviceName=serviceValue&typeName=assetImportType.
        lagoMessageBusUrl +=
            "?" + UploadServiceParametersEnum.SERVICE_ID.getParameterName()
             + "=" + UploadServiceParametersEnum.SERVICE_ID.getParameterValue()
             + "&" + UploadServiceParametersEnum.UPLOAD_TYPE.getParameterName()
             + "=" + UploadTypesEnum.ASSET_IMPORT.getType();

        imgConfig.assetImportUploadURL = lagoMessageBusUrl;
    }

    /**
     * rights relevant for the Webimage web-service
     */
    private void loadRightsValues(ModuleImageConfigTO imgConfig) throws ComoException {
        ImageRightsChecker imageChecker = masterAccessor.getRightsChecker().createImageRightsChecker();

        // isClusterUser is the inverse of maySeeAllClusters, so a user who can see every cluster
        // is not a cluster user.
        imgConfig.isClusterUser = !masterAccessor.getRightsChecker().maySeeAllClusters();

        imgConfig.maySeeAllImages = imageChecker.maySeeHiddenImages();
        imgConfig.mayEditData = imageChecker.mayEditImageData();        
        imgConfig.mayEditDataPriv = imageChecker.mayEditImageDataPriv();
        imgConfig.mayImportImages = imageChecker.mayImportImage();
        imgConfig.mayAdminImages = imageChecker.mayAdminImages();
        imgConfig.mayExportImages = imageChecker.mayExportImage();
        imgConfig.mayDeleteImages = imageChecker.mayDeleteImages();
        imgConfig.mayBulkImportImage = imageChecker.mayBulkImportImage();
        imgConfig.mayCopyImages = imageChecker.mayCopyImage();
        imgConfig.mayUseProtectedImageType = imageChecker.mayUseProtectedImageType();
        imgConfig.mayUpdateImages = imageChecker.mayUpdateImage();
        imgConfig.mayOrderImages = imageChecker.mayOrderImages();
        imgConfig.mayEditImageAssignments = imageChecker.mayEditImageAssignments();
        imgConfig.mayEditHierarchy = imageChecker.mayEditMediaHierarchy();
        imgConfig.mayEditHierarchyAssignments = imageChecker.mayEditMediaHierarchyAssignments();
        imgConfig.mayEditKeywordAssignments = imageChecker.mayEditKeywordAssignments();
        // This right comes from the general rights checker, not from the image checker like the
        // flags above it.
        imgConfig.mayAddOrEditAllSearchfolders = masterAccessor.getRightsChecker().mayAddOrEditAllSearchfolders();
    }

    /**
     * Loads the field definitions provided on the central config.
     */
    private void loadSearchFields( final ModuleImageConfigTO imgConfig, boolean anyMetaData ) throws ComoException
    {
        // Any ComoException from either getTags call is swallowed, which leaves searchFieldsShown
        // unset on the transfer object.
        try
        {
            String[] tags;

            // The set removes duplicates. pictCreatedFrom and pictCreatedTo both map to
            // BLD_CreatedOn, so they add a single entry. HashSet iteration order is unspecified,
            // so the slots after slot 0 come in no fixed order.
            Set<EnumFields> fields = new HashSet<>();

            tags = centralConfigAccessor.getTags( "LAGO", "DAMSearch");
            for ( int i = 0; i < tags.length; i += 2 )
            {
                // Only entries whose value is "y" (in any case) are taken. Keys starting with
                // "$(PictMetaData" are skipped because loadSearchMetaDataFields covers them. Keys
                // with no matching enum are ignored.
                if ("y".equalsIgnoreCase(tags[i+1]) && !tags[i].startsWith("$(PictMetaData")) {
                    WebImageCcfgSearchfieldEnum searchField = WebImageCcfgSearchfieldEnum.getEnum(tags[i].trim());
                    if (null != searchField) {
                        fields.add(searchField.fieldEnum);
                    }
                }
            }

            // Usage search fields follow the same rules and merge into the same set, so a field
            // enabled in both sections appears once.
            tags = centralConfigAccessor.getTags( "LAGO", "DAMUsageSearchFields");
            for ( int i = 0; i < tags.length; i += 2 )
            {
                if ("y".equalsIgnoreCase(tags[i+1]) && !tags[i].startsWith("$(PictMetaData")) {
                    WebImageCcfgSearchfieldEnum searchField = WebImageCcfgSearchfieldEnum.getEnum(tags[i].trim());
                    if (null != searchField) {
                        fields.add(searchField.fieldEnum);
                    }
                }
            }

            // status fields come together with their ABP key field
            if (fields.contains(EnumFields.STABEZC_FOR_BLD)) {
                fields.add(EnumFields.ABPKEY_FOR_BLD);
            }
            if (fields.contains(EnumFields.STABEZC_FOR_PRO)) {
                fields.add(EnumFields.ABPKEY_FOR_PRO);
            }

            // the first slot is reserved for the meta data field, if any
            int index = (anyMetaData ? 1 : 0);
            int[] tableEncodings = new int[fields.size() + index];
            int[] encodedV3Values = new int[fields.size() + index];

            if (anyMetaData) {
                tableEncodings[0] = EnumFields.BLD_METADATA.table.encoding;
                encodedV3Values[0] = EnumFields.BLD_METADATA.encodedV3;
            }

            for (EnumFields field : fields) {
                tableEncodings[index] = field.table.encoding;
                encodedV3Values[index] = field.encodedV3;
                index++;
            }

            // The two arrays are parallel, so index i of values and of values2 describe the same
            // field (table encoding and encodedV3).
            PairIntArrayTO pairIntArr = new PairIntArrayTO();
            pairIntArr.setValues(tableEncodings);
            pairIntArr.setValues2(encodedV3Values);
            imgConfig.setSearchFieldsShown(pairIntArr);
        }
        catch ( final ComoException e )
        {
            // ignore Exception
        }
    }

    /**
     * Reads the DAMSearch section again and lets MetaDataTools.parseMetaDataFields decide,
     * together with imgConfig, whether any meta data field exists. A missing section gives false.
     */
    private boolean loadSearchMetaDataFields(ModuleImageConfigTO imgConfig) throws ComoException {
        String[] tags = null;

        try {
            tags = centralConfigAccessor.getTags("LAGO", "DAMSearch");
            boolean anyMetaData = MetaDataTools.parseMetaDataFields(tags, imgConfig);
            return anyMetaData;
        } catch (ComoException e) {
            //Exception ignored
        }

        return false;
    }

}
