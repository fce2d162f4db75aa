package com.drasalor.lago.managers;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.media.FormatDetector;
import com.drasalor.common.media.ItemSet;
import com.drasalor.common.media.MediaAnalyzer;
import com.drasalor.common.media.image.core.ImageWrapper;
import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.filemanager.FileMgr;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.misc.Checksum;
import com.drasalor.common.tools.misc.StringConversion;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.assetfile.AssetFileTools;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.media.MediaTools;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentCreator;
import com.drasalor.lago.lfc.mediaassignment.MediaWorkgroupAssignmentTools;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.StringData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.BidSbtEnum;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.model.enums.MediaClassEnum;
import com.drasalor.lago.resources.enums.MediaMgrResId;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Imports media files as assets, including the duplicate check, file storage, metadata and
 * assignments. Per-session settings such as the duplicate flags, the forbidden characters and the
 * customer are held in fields that importMediumImpl reads.
 */
public class MediaMgr implements IMgr
{

    private final String sid;

    private final DAOMgr daoMgr;
    private final MediaTypeMgr mediaTypeMgr;
    private final MediaMetadataMgr mediaMetaMgr;
    private final FileMgr fileMgr;
    private final KeywordMgr keywordMgr;
    private final ComponentMgr componentMgr;

    private static final String customerPeterHahn = CentralConfigDefs.DC_VAL_CUSTOMER_PETER_HAHN;

    private final ResourceMgr resMgr;

    private String keyPrefix = "";
    private boolean checkForDoubles;
    private boolean createComponentsFromDoubles;
    private boolean transferAssignmentsFromDoubles;
    private boolean rejectEpsWithoutTiffPreview;
    private boolean scanFileNameForIds;
    private boolean uniqueFileNames;
    private boolean forceExternalImageConverterUsage;
    private boolean rejectOnMissingAssignmentTarget;
    private String customer = "";
    private int namesForOPI = 0;
    private String forbiddenCharsInFileNames = "";

    /**
     * Holds what scanForIds finds in a file name. Entry i of eleFields and catFields filters field
     * i+1 of its table, and a null entry means that field is unused.
     */
    public class IdScanResult
    {
        public int eleKeys[] = null;
        public String[] eleFields = new String[10];
        public int mediaKey;
        public boolean var;
        public String artNo = null;
        public ArtKeyObj artKeys[] = null;
        public String[] catFields = new String[10];
        public HashMap<String, String[]> properties = null;
        public String componentTemplate = null;
        public String componentCategory = null;
        public boolean printComponent = false;
        public boolean internetComponent = false;
    }

    /**
     * Imports iData.file and returns the key of the new asset. When the checksum matches stored
     * assets, nothing is created: assignments and components go to the existing assets and a
     * ComoException follows. A failure after the asset rows exist deletes the new asset in the
     * finally block.
     */
    BldKeyObj importMediumImpl(
    		ImportData iData,
        boolean isImportAsVariant
        )
        	throws ComoException
    {

        String dbgMethod = "MediaMgr.importMediumImpl";
        String dbgArea = "APPLICATION";
        int dbgLevel = 2;

        BldKeyObj newKey = null;
        boolean exceptionThrown = false;

        try
        {

            Debug.println(dbgMethod + ", start", dbgArea, dbgLevel);

            Date dateDefault = CMDate.getDefaultDate();
            MediaType mediaType = mediaTypeMgr.getMediaType(iData.typeKey, true);
            BtyData btyData = mediaType.getMediaTypeData();

            ItemSet set;

            // An empty enforcedFilename counts as absent here. Further down, however, any non-null
            // value, even an empty one, is stored as FORCED_FILENAME.
            String dbFileName = StringConversion.compose(iData.file.getName());
            if (iData.enforcedFilename != null && iData.enforcedFilename.length() > 0)
                dbFileName = iData.enforcedFilename;
            dbFileName = getFilenameWithShortcut(dbFileName, iData.typeKey);

            // The file-name check applies only when namesForOPI is 0. The asset-name check after
            // the rows are inserted covers the values 1 and 4.
            if (namesForOPI == 0 && StringTools.containsAnyOf(dbFileName, forbiddenCharsInFileNames))
                throw new ComoException(CMResourceFormat.bind(resMgr.getText(MediaMgrResId.FileNameContainsForbiddenCharacter), new Object[]{dbFileName}),
                    ErrorType.MEDIA_FILENAME_CONTAINS_FORBIDDEN_CHARACTER);

            // With uniqueFileNames set, a name clash rejects a normal import. A variant import
            // proceeds under the name returned by makeUnique.
            if (uniqueFileNames && !isUnique(dbFileName))
            {

                if (!isImportAsVariant)
                {
                    Debug.println(dbgMethod + ", import failed (file name not unique)", dbgArea, dbgLevel);
                    throw new ComoException(CMResourceFormat.bind(resMgr.getText(MediaMgrResId.FileNameIsNotUnique), new Object[]{dbFileName}),
                        ErrorType.MEDIA_FILENAME_NOT_UNIQUE);
                }

                dbFileName = makeUnique(dbFileName);

            }

            MediaAnalyzer ma = newMediaAnalyzer();
            set = ma.analyze(iData.file);
            int mediaCreatorId = MediaCreatorMapping.creatorToId(set.getString("MediaAnalyzerSoftware"));

            // --- Test format ---

            testFormat(set);

            // --- Are media properties okay? ---

            if (!iData.ignoreMediaQualityChecks)
                checkMediaProperties(iData.typeKey, set);

            // --- Start putting data into local set ---

            set.putInt("BLDBTYKEYI", iData.typeKey.getBtykeyi());
            // From here on, values enter set after testFormat and checkMediaProperties have run,
            // so those checks judge the detected values. The enforced overrides below change what
            // is stored and the EPS check that follows.
            set.putInt("FILESIZE", (int)iData.file.length());

            selectPDFSize(set);

            if (iData.enforcedName != null)
                set.putString("FORCED_NAME", iData.enforcedName);

            set.putString("BIDFNMC", dbFileName);

            // Use manually given parameters. Those values override autodetected
            // parameters

            if (iData.enforcedFormat != null)
                set.putString("MediaAnalyzerFormat", iData.enforcedFormat);
            if (iData.enforcedPixelWidth != null)
                set.putInt("MediaAnalyzerXPixel", iData.enforcedPixelWidth);
            if (iData.enforcedPixelHeight != null)
                set.putInt("MediaAnalyzerYPixel", iData.enforcedPixelHeight);

            if (iData.enforcedPhysWidth != null)
                set.putDouble("MediaAnalyzerXSize", iData.enforcedPhysWidth);
            if (iData.enforcedPhysHeight != null)
                set.putDouble("MediaAnalyzerYSize", iData.enforcedPhysHeight);

            if (iData.enforcedColorDepth != null)
                set.putInt("MediaAnalyzerColorDepth", iData.enforcedColorDepth);
            if (iData.enforcedDPI != null)
                set.putInt("MediaAnalyzerResDPI", iData.enforcedDPI);
            if (iData.enforcedFileSize != null)
                set.putInt("FILESIZE", iData.enforcedFileSize.intValue());

            set.putString("BLDINFC", iData.info != null ? iData.info : "");
            set.putInt("BLDFLAS", (iData.layoutFlag ? 1 : 0));
            set.putString("BLDERBC", iData.user);

            if (iData.enforcedFilename != null)
                set.putString("FORCED_FILENAME", iData.enforcedFilename);

            set.putString("BLDVF1C", iData.field1 != null ? iData.field1 : "");
            set.putString("BLDVF2C", iData.field2 != null ? iData.field2 : "");
            set.putString("BLDVF3C", iData.field3 != null ? iData.field3 : "");
            set.putString("BLDVF4C", iData.field4 != null ? iData.field4 : "");
            set.putString("BLDVF5C", iData.field5 != null ? iData.field5 : "");
            set.putString("BLDVF6C", iData.field6 != null ? iData.field6 : "");
            set.putString("BLDVF7C", iData.field7 != null ? iData.field7 : "");
            set.putString("BLDVF8C", iData.field8 != null ? iData.field8 : "");
            set.putString("BLDVF9C", iData.field9 != null ? iData.field9 : "");
            set.putString("BLDVF10C", iData.field10 != null ? iData.field10 : "");
            set.putInt("BLDTMPS", (iData.tempFlag ? 1 : 0));
            set.putInt("BIDCORS", (iData.colorCorFlag ? 1 : 0));
            set.putInt("BLDBWFS", (iData.blackAndWhiteFlag ? 1 : 0));
            set.putInt("BLDHIDS", (iData.hiddenFlag ? 1 : 0));

            // A missing validity bound falls back to the default date. The value travels through
            // set as an encoded string and is decoded again when bldData is filled.
            if (iData.validFrom != null)
                set.putString("BLDVFRD", encodeDate(iData.validFrom));
            else
                set.putString("BLDVFRD", encodeDate(dateDefault));

            if (iData.validUntil != null)
               set.putString("BLDUSED", encodeDate(iData.validUntil));
            else
               set.putString("BLDUSED", encodeDate(dateDefault));

            if (iData.importName != null)
                set.putString("BLDINAC", iData.importName);

            set.putInt("BLDNVLS", (iData.notValid ? 1 : 0));
            set.putInt("BLDSPES", (iData.locked ? 1 : 0));

            set.putInt("ONLY_FPO", (iData.onlyFPO ? 1 : 0));

            // --- Reject EPS without TIF-preview ---

            if (rejectEpsWithoutTiffPreview &&
                FormatDetector.Format.EPS.id.equals(set.getString("MediaAnalyzerFormat")) &&
                !"MediaAnalyzerPreviewTIF".equals(set.getString("MediaAnalyzerPreview")))
            {

                Debug.println(dbgMethod + ", import failed (EPS without Tif preview rejected)", dbgArea, dbgLevel);
                throw new ComoException(CMResourceFormat.bind(resMgr.getText(MediaMgrResId.EpsWithoutTifPreview), new Object[]{iData.file.getAbsolutePath()}),
                    ErrorType.MEDIA_EPS_WITHOUT_TIF_PREVIEW);

            }

            // ----- Calc CRC32 -----

            try
            {
                // FileNotFoundException is caught before IOException because it is a subclass.
                // Swapping the two catches would not compile.
                int crc = calcCRC32(iData.file);
                set.putInt("BIDCHKI", crc);
            }
            catch (FileNotFoundException fnfe)
            {
                Debug.println(dbgMethod + ", import failed (file not found)", dbgArea, dbgLevel);
                throw new ComoException(CMResourceFormat.bind(resMgr.getText(MediaMgrResId.FileNotFoundOnImport), new Object[]{iData.file.getAbsolutePath()}),
                    ErrorType.FILE_NOT_FOUND_EXCEPTION, fnfe);
            }
            catch (IOException ioe)
            {
                Debug.println(dbgMethod + ", import failed (I/O error when reading asset file)", dbgArea, dbgLevel);
                throw new ComoException(CMResourceFormat.bind(resMgr.getText(MediaMgrResId.IoErrorOnImport), new Object[]{iData.file.getAbsolutePath()}),
                    ErrorType.IO_EXCEPTION, ioe);
            }

            // ***** Test for duplicates *****

            BldKeyObj[] identicalCRCs = new BldKeyObj[0];
            // With checkForDoubles off, identicalCRCs stays empty and every file is imported as a
            // new asset regardless of its checksum.
            if (checkForDoubles)
            {
	            try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
	            {
	                MediaTools tools = new MediaTools(sqlAcc);
	                identicalCRCs = tools.testCRC(set.getInt("BIDCHKI"));
	            }
            }

            // The transfer and component flags matter only when duplicates exist. On a fresh
            // import, both arrays are replaced by the new asset's key further down.
            BldKeyObj[] assetsForAssignment = new BldKeyObj[0];
            if (transferAssignmentsFromDoubles)
                assetsForAssignment = identicalCRCs;

            BldKeyObj[] assetsForComponentCreation = new BldKeyObj[0];
            if (createComponentsFromDoubles)
                assetsForComponentCreation = identicalCRCs;

            // A new asset is created only when no stored asset shares the checksum. The
            // preliminary rows come first because their keys are needed for keywords, workgroups,
            // stored files and a generated asset name.
            if (identicalCRCs.length == 0)
            {
                // --- Insert preliminary asset & BID datasets in DB ---

                Debug.println(dbgMethod + ", insert preliminary data set", dbgArea, dbgLevel);

                BldData bldData = new BldData();
                BidData bidData = new BidData();

                bldData.setBldbezc("-");
                bldData.setBldbtykeyi(set.getInt("BLDBTYKEYI"));
                bidData.setBidvnrs((short)0);
                bidData.setBidcres((short)mediaCreatorId);

                newKey = insertMedia(bldData);
                set.putInt("BLDKEYI", newKey.getBldkeyi());
                bldData = bldData.clone();

                try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid))
	            {
	                AssetFileTools afTools = new AssetFileTools(sqlAcc);
	                afTools.create(bidData);
	            }
                bidData = bidData.clone();

                // extend bldData & set by new keys
                bldData.setBldbidkeyi(bidData.getBidkeyi());
                set.putInt("BIDKEYI", bidData.getBidkeyi());

                if (set.getType("FORCED_NAME") == 3)
                {
                    String name = set.getString("FORCED_NAME");
                    // A forced name of "#" is replaced by keyPrefix, the asset key and its
                    // checksum. For example, prefix "A" and key 1234 give "A1234" followed by the
                    // checksum of 1234.
                    if (name.equals("#"))
                        name = keyPrefix + bldData.getBldkeyi() + Checksum.calcChecksum(bldData.getBldkeyi());
                    set.putString("BLDBEZC", name);
                }
                else
                {
                    // Without a forced name, the asset name is the file name minus its last
                    // extension, cut to the field length. "a.b.tif" gives "a.b", while ".tif"
                    // stays ".tif" because a dot at position 0 is kept.
                    String name = StringConversion.compose(iData.file.getName());
                    int dotPos = name.lastIndexOf('.');
                    if (dotPos > 0)
                        name = name.substring(0, dotPos);
                    int maxLen = BldData.getBldFieldLength(4);
                    if (name.length() > maxLen)
                        name = name.substring(0, maxLen);
                    set.putString("BLDBEZC", name);
                }

                // This check runs after the rows exist. Throwing here sets exceptionThrown, and
                // the finally block deletes the new asset.
                if ((namesForOPI == 1 || namesForOPI == 4) &&
                    StringTools.containsAnyOf(set.getString("BLDBEZC"), forbiddenCharsInFileNames))
                {
                    throw new ComoException(CMResourceFormat.bind(resMgr.getText(MediaMgrResId.AssetNameContainsForbiddenCharacter), new Object[]{set.getString("BLDBEZC")}),
                        ErrorType.MEDIA_NAME_CONTAINS_FORBIDDEN_CHARACTER);
                }

		if (iData.keywords != null && iData.keywords.length > 0)
		{
			Debug.println(dbgMethod + ", assign keywords to asset", dbgArea, dbgLevel);
			keywordMgr.setForMedia(newKey, iData.keywords);
		}

		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid))
		{
			MediaWorkgroupAssignmentTools tools = new MediaWorkgroupAssignmentTools(sqlAcc);
			if (iData.workgroupsForVisibility != null && iData.workgroupsForVisibility.length > 0)
			{
				Debug.println(dbgMethod + ", assign workgroups to asset for visibility", dbgArea, dbgLevel);
				tools.setMediaWorkgroupAssignmentsForVisibility(iData.workgroupsForVisibility, newKey);
			}
			if (iData.workgroupsForEditability != null && iData.workgroupsForEditability.length > 0)
			{
				Debug.println(dbgMethod + ", assign workgroups to asset for editability", dbgArea, dbgLevel);
				tools.setMediaWorkgroupAssignmentsForEditibility(iData.workgroupsForEditability, newKey);
			}
		}

            if (iData.clusters != null && iData.clusters.length > 0)
            {
                Debug.println(dbgMethod + ", assign clusters to asset", dbgArea, dbgLevel);
                try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid))
                {
                    MediaWorkgroupAssignmentTools tools = new MediaWorkgroupAssignmentTools(sqlAcc);
                    tools.setMediaClusterAssignments(iData.clusters, newKey);
                }
            }

            // The converter flag is an instance field, so a per-import override has to be put
            // back. That happens once FPO and preview creation are done.
            boolean saveForceExternalImageConverterUsage = forceExternalImageConverterUsage;

            if (iData.ignoreForceExternalImageConverter)
                forceExternalImageConverterUsage = false;

                ImageWrapper wrapper = null;

                set.putInt("BIDFVNI", 0);
		File fpoInternalFile = createFPOInternal(iData.file, set, false);

                set.putInt("BIDPVNI", 0);
                wrapper = createPreviewInternal(iData.file, set, false);

                boolean hasClipping = wrapper.hasClipping();

                // Reload the row as stored after FPO and preview creation and carry its two fields
                // over. Otherwise the full update of bidData below would write back the values
                // held since the insert.
                BidData bid2 = getBidData(bidData.createKeyObj());

                bidData.setBidpvwd(bid2.getBidpvwd());
                bidData.setBidfpod(bid2.getBidfpod());

                forceExternalImageConverterUsage = saveForceExternalImageConverterUsage;

                // Send hires asset to LagoFS (or use the FPO as hires if only FPO is wanted)
                if ((set.getType("ONLY_FPO") != 0) && (set.getInt("ONLY_FPO") != 0))
                {
                    Debug.println(dbgMethod + ", copy FPO in LagoFS to hires", dbgArea, dbgLevel);
                    fileMgr.copyFile(FileTypes.TYPE_FPO.name, set.getInt("BIDKEYI"), FileTypes.TYPE_HIRES.name, set.getInt("BIDKEYI"));
                    Debug.println(dbgMethod + ", end copying FPO in LagoFS to hires", dbgArea, dbgLevel);

                    File fpoFile = fileMgr.getFile(FileTypes.TYPE_FPO.name, set.getInt("BIDKEYI"), set.getInt("BIDFVNI"));

                    // Re-analyse the stored FPO so that pixel size, resolution, colour depth,
                    // format and file size describe the file now stored as hires. This replaces
                    // both the source's values and any enforced ones.
                    ItemSet set2 = ma.analyze(fpoFile);

                    set.putInt("MediaAnalyzerXPixel", set2.getInt("MediaAnalyzerXPixel"));
                    set.putInt("MediaAnalyzerYPixel", set2.getInt("MediaAnalyzerYPixel"));
                    set.putInt("MediaAnalyzerResDPI", set2.getInt("MediaAnalyzerResDPI"));
                    set.putInt("MediaAnalyzerColorDepth", set2.getInt("MediaAnalyzerColorDepth"));
                    set.putString("MediaAnalyzerFormat", set2.getString("MediaAnalyzerFormat"));
                    set.putInt("FILESIZE", (int)fpoFile.length());
                }
                else
                {
                    Debug.println(dbgMethod + ", start sending hires to LFS", dbgArea, dbgLevel);
                    fileMgr.putFile(iData.file, FileTypes.TYPE_HIRES.name,
                            set.getInt("BIDKEYI"), 0, false, false);
                        Debug.println(dbgMethod + ", end sending hires to LFS", dbgArea, dbgLevel);
                }

                boolean passwordProtectedPDF = set.getInt("MediaAnalyzerPdfEncrypted") == 1;
                String format = set.getString("MediaAnalyzerFormat");

                // The source file feeds the thumbnail unless isToBeProcessed rejects it or it is a
                // password-protected PDF. In those cases the FPO created above is used.
                if (isToBeProcessed(set) && (!FormatDetector.Format.PDF.id.equals(format) || !passwordProtectedPDF))
                {
                    createThumbnailExternalConverter(new BidKeyObj(set.getInt("BIDKEYI")), iData.file, wrapper, false);
                }
                else
                {
                    createThumbnailExternalConverter(new BidKeyObj(set.getInt("BIDKEYI")), fpoInternalFile, wrapper, false);
                }

                Debug.println(dbgMethod + ", update preliminary data set with final data", dbgArea, dbgLevel);

                // --- Transfer final data to asset & BID dataset ---

                bldData.setBldbezc(set.getString("BLDBEZC"));
                bldData.setBldinfc(set.getString("BLDINFC"));
                bldData.setBldflas((short)set.getInt("BLDFLAS"));
                bldData.setBlderbc(set.getString("BLDERBC"));
                bldData.setBldnlbc(bldData.getBlderbc());
                bldData.setBldbenc("");
                bldData.setBldinac(set.getString("BLDINAC"));

                String formatName = set.getString("MediaAnalyzerFormat");
                String uiName = MediaAnalyzer.getUIName(formatName);

                bidData.setBidftyc(uiName == null ? formatName : uiName);
                if (set.getType("MediaAnalyzerClass") == 3)
                {
                    String clazz = set.getString("MediaAnalyzerClass");
                    if (FormatDetector.MediaClass.IMAGE.value.equals(clazz))
                        bidData.setBidatys(MediaClassEnum.IMAGE.value);
                    else if (FormatDetector.MediaClass.VIDEO.value.equals(clazz))
                        bidData.setBidatys(MediaClassEnum.VIDEO.value);
                    else if (FormatDetector.MediaClass.SOUND.value.equals(clazz))
                        bidData.setBidatys(MediaClassEnum.SOUND.value);
                }

                bidData.setBiddeps((short)set.getInt("MediaAnalyzerColorDepth"));

                double imgWidthPhys = set.getDouble("MediaAnalyzerXSize");
                double imgHeightPhys = set.getDouble("MediaAnalyzerYSize");
                int imgWidthPix = set.getInt("MediaAnalyzerXPixel");
                int imgHeightPix = set.getInt("MediaAnalyzerYPixel");
                int imgRes = set.getInt("MediaAnalyzerResDPI");


                // Derive pixels only when the resolution and a pixel dimension are missing but a
                // physical size exists. It assumes 72 dpi and reads the size as millimetres: 210 x
                // 297 gives round(595.28) = 595 by round(841.89) = 842 pixels.
                if ((imgRes == 0) && ((imgWidthPix == 0) || (imgHeightPix == 0))
                    && (imgWidthPhys != 0) && (imgHeightPhys != 0))
                {
                    imgRes = 72;
                    imgWidthPix = (int)Math.round(imgWidthPhys * imgRes / 25.4);
                    imgHeightPix = (int)Math.round(imgHeightPhys * imgRes / 25.4);
                }

                bidData.setBidbrei(imgWidthPix);
                bidData.setBidhoei(imgHeightPix);
                bidData.setBidaufi(imgRes);
                bidData.setBidphwf(imgWidthPhys);
                bidData.setBidphhf(imgHeightPhys);
                bidData.setBidfnmc(set.getString("BIDFNMC"));
                bidData.setBidcors((short)set.getInt("BIDCORS"));
                bidData.setBidfszi(set.getInt("FILESIZE"));
                bidData.setBidchki(set.getInt("BIDCHKI"));

                // The value 1 records that a clipping path was found, and -1 that none was.
                bidData.setBidpths(hasClipping ? (short)1 : (short)-1);

                // For the configured customer constant, files whose name ends in .ai in any letter
                // case store zero pixel size, colour depth and resolution.
                if (bidData.getBidfnmc().toLowerCase().endsWith(".ai") && (CentralConfigDefs.DC_VAL_CUSTOMER_PRINTUS.equals(customer)))
                {
                    bidData.setBidbrei(0);
                    bidData.setBidhoei(0);
                    bidData.setBiddeps((short)0);
                    bidData.setBidaufi(0);
                }

                bidData.setBidsbts(BidSbtEnum.getEnum((short)set.getInt("SELECTED_PDF_BOX")));

                bldData.setBldvf1c(set.getString("BLDVF1C"));
                bldData.setBldvf2c(set.getString("BLDVF2C"));
                bldData.setBldvf3c(set.getString("BLDVF3C"));
                bldData.setBldvf4c(set.getString("BLDVF4C"));
                bldData.setBldvf5c(set.getString("BLDVF5C"));
                bldData.setBldvf6c(set.getString("BLDVF6C"));
                bldData.setBldvf7c(set.getString("BLDVF7C"));
                bldData.setBldvf8c(set.getString("BLDVF8C"));
                bldData.setBldvf9c(set.getString("BLDVF9C"));
                bldData.setBldvf10c(set.getString("BLDVF10C"));
                bldData.setBlddels((short)0);
                bldData.setBldtmps((short)set.getInt("BLDTMPS"));
                bldData.setBldbwfs((short)set.getInt("BLDBWFS"));
                bldData.setBldhids((short)set.getInt("BLDHIDS"));
                bldData.setBldvfrd(decodeDate(set.getString("BLDVFRD")));
                bldData.setBldused(decodeDate(set.getString("BLDUSED")));
                bldData.setBldnvls((short)set.getInt("BLDNVLS"));
                bldData.setBldspes((short)set.getInt("BLDSPES"));

                // Hires loading is switched on by the media type flag, by creator ids 4 or 5, by
                // the PDF format, or by a colour depth of 8 or less.
                boolean loadHiRes = (btyData.getBtyldhs() == 1) ||
                    (mediaCreatorId == 4) ||
                    (mediaCreatorId == 5) ||
                    FormatDetector.Format.PDF.id.equals(set.getString("MediaAnalyzerFormat")) ||
                    (set.getInt("MediaAnalyzerColorDepth") <= 8);

                bldData.setBldldhs(loadHiRes ? (short)1 : (short)0);

                if (customer.equals(customerPeterHahn))
                    transferPeterHahnData(bldData, set);

                try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid))
                {
                    AssetFileTools afTools = new AssetFileTools(sqlAcc);
                    afTools.update(bidData);
                }
                updateMedia(bldData);

                mediaMetaMgr.setForMedia(newKey, set);

                // --- Re-name source file if onlyFPO ---

                if (set.getInt("ONLY_FPO") == 1)
                {
                    // With ONLY_FPO the source file is renamed after import. For key 1234,
                    // "shoe.tif" becomes "shoe_i-1234" plus the checksum plus ".tif"; a name
                    // without a dot gets no extension.
                    String name = iData.file.getName();
                    String ext = "";

                    int dotPos = name.lastIndexOf('.');
                    if (dotPos != -1)
                    {
                        ext = name.substring(dotPos + 1);
                        name = name.substring(0, dotPos);
                    }

                    name += "_i-" + bldData.getBldkeyi() + Checksum.calcChecksum(bldData.getBldkeyi());
                    if (dotPos != -1)
                        name += ("." + ext);

                    Debug.println(dbgMethod + ", rename hires " + iData.file.getName() + " to " + name, dbgArea, dbgLevel);

                    iData.file.renameTo(new File(iData.file.getParentFile(), name));
                }

                // From here on, assignments and component creation target only the new asset,
                // whatever the transfer and component flags say.
                assetsForAssignment = new BldKeyObj[1];
                assetsForAssignment[0] = bldData.createKeyObj();

                assetsForComponentCreation = new BldKeyObj[1];
                assetsForComponentCreation[0] = bldData.createKeyObj();

            } // if no identical CRCs

            IdScanResult scanResult = null;

            if (scanFileNameForIds)
            {
                // The scan reads enforcedFilename when it is non-empty, otherwise the source name.
                // The shortcut and uniqueness changes to dbFileName are never scanned.
                if ((iData.enforcedFilename != null) && (iData.enforcedFilename.length() > 0))
                    scanResult = scanForIds(iData.enforcedFilename);
                else
                    scanResult = scanForIds(iData.file.getName());


                // Components are created only when template, category, element keys and article
                // keys are all present. In that case the element, article-number and property
                // assignments below are skipped.
                if ((assetsForComponentCreation.length > 0) &&
                    !StringTools.isEmpty(scanResult.componentTemplate) &&
                    !StringTools.isEmpty(scanResult.componentCategory) &&
                    (scanResult.eleKeys != null) && (scanResult.eleKeys.length > 0) &&
                    (scanResult.artKeys != null) && (scanResult.artKeys.length > 0))
                {

                    // Only the first article's kav key is attached. One component is created per
                    // asset and element key, so 1 asset and 3 element keys give 3 components.
                    KavKeyObj kavKey = new KavKeyObj(scanResult.artKeys[0].getArtkavkeyi());

                    for (BldKeyObj bldKeyObj : assetsForComponentCreation)
                        for (int eleKey : scanResult.eleKeys)
                            componentMgr.addPicComponent(eleKey, bldKeyObj.getBldkeyi(), scanResult.componentTemplate,
                                scanResult.componentCategory, new KavKeyObj[] { kavKey }, scanResult.printComponent, scanResult.internetComponent, false);

                    if ((scanResult.artKeys != null) && (scanResult.artKeys.length > 0))
                        assignAssetsByArticleKey(assetsForComponentCreation, scanResult.artKeys);
                }
                else // no component creation
                {
                    if ((scanResult.eleKeys != null) && (scanResult.eleKeys.length > 0))
                    {
                        Debug.println(dbgMethod + ", assign to elements", dbgArea, dbgLevel);
                        assignAssetsByElementKey(assetsForAssignment, scanResult.eleKeys);
                    }

                    if ((scanResult.artNo != null) && !scanResult.artNo.isEmpty())
                    {
                        Debug.println(dbgMethod + ", assign to articles by article number", dbgArea, dbgLevel);
                        assignAssetsByArticleNo(assetsForAssignment, scanResult.artNo);
                    }

                    if ((scanResult.artKeys != null) && (scanResult.artKeys.length > 0))
                    {
                        Debug.println(dbgMethod + ", assign to articles by article key", dbgArea, dbgLevel);
                        assignAssetsByArticleKey(assetsForAssignment, scanResult.artKeys);
                    }

                    if ((scanResult.properties != null) && !scanResult.properties.isEmpty())
                        for (int assetIdx = 0; assetIdx < assetsForAssignment.length; assetIdx++)
                            assignToGenericTags(assetsForAssignment[assetIdx].getBldkeyi(), scanResult.properties);
                }
            }

            String xmpArtNo = set.getString("MediaAnalyzerComoArticleNumber");
            String xmpEleId = set.getString("MediaAnalyzerComoElementID");
            String xmpProp = set.getString("MediaAnalyzerComoProperties");

            createAssignmentsFromXmpData(assetsForAssignment, xmpArtNo, xmpEleId, xmpProp);

            for (BldKeyObj bldKeyObj: assetsForAssignment)
                assignToGenericTagsForAssetName(bldKeyObj, set.getString("BLDBEZC"));

            // Count the used field slots; both counts stay 0 without a scan result.
            int usedEleFields = 0;
            for (int i = 0; i < 10; i++)
                if ((scanResult != null) && (scanResult.eleFields[i] != null))
                    usedEleFields++;

            int usedCatFields = 0;
            for (int i = 0; i < 10; i++)
                if ((scanResult != null) && (scanResult.catFields[i] != null))
                    usedCatFields++;

            if (usedEleFields > 0)
            {
                Debug.println(dbgMethod + ", assign to elements by element field", dbgArea, dbgLevel);

                ArrayList<SearchItemData> searchItems = new ArrayList<>();

                if (usedCatFields > 0)
                    searchItems.add(SearchItemDataExt.create((short)8));

                // Element conditions are wrapped in items 8 and 9 only when category fields are
                // also used, so the two groups stay separate.
                int f = 0; // has to count 0..n
                for (int i = 0; i < 10; i++)
                {
                    if (scanResult.eleFields[i] != null)
                    {
                        StringData strData = new StringData();
                        strData.setValue(scanResult.eleFields[i]);

                        SearchItemData data = new SearchItemData();
                        data.setTable("pro");
                        // Index i maps to column provf(i+1)c, so eleFields[0] filters provf1c.
                        data.setField("provf" + (i + 1) + "c");
                        data.setOperator((short)1);
                        data.setOperand(strData);
                        searchItems.add(data);

                        // Operator 51 is placed between consecutive conditions, never after the
                        // last one. With fields 2 and 5 set, the list is provf2c, 51, provf5c.
                        if (f < (usedEleFields - 1))
                        {
                            data = new SearchItemData();
                            data.setOperator((short)51);
                            searchItems.add(data);
                        }

                        f++;
                    }
                }

                // The category group follows the element group as 9, 50, 8, the conditions on
                // katpf(i+1)c, and then 9.
                if (usedCatFields > 0)
                {
                    searchItems.add(SearchItemDataExt.create((short)9));
                    searchItems.add(SearchItemDataExt.create((short)50));
                    searchItems.add(SearchItemDataExt.create((short)8));

                    f = 0; // has to count 0..n
                    for (int i = 0; i < 10; i++)
                    {
                        if (scanResult.catFields[i] != null)
                        {
                            StringData strData = new StringData();
                            strData.setValue(scanResult.catFields[i]);

                            SearchItemData data = new SearchItemData();
                            data.setTable("kat");
                            data.setField("katpf" + (i + 1) + "c");
                            data.setOperator((short)1);
                            data.setOperand(strData);
                            searchItems.add(data);

                            if (f < (usedCatFields - 1))
                            {
                                data = new SearchItemData();
                                data.setOperator((short)51);
                                searchItems.add(data);
                            }

                            f++;
                        }
                    }
                    searchItems.add(SearchItemDataExt.create((short)9));
                }

                FilterElementsMgr filterEleSvc = new FilterElementsMgr(getSid());

                SortItemData[] sortDataArr = new SortItemData[1];
                sortDataArr[0] = new SortItemData();

                ProKeyObj[] filterDataArr = filterEleSvc.getEleKeys(
                    null,
                    null,
                    false,
                    searchItems.toArray(new SearchItemData[searchItems.size()]),
                    false,
                    sortDataArr,
                    false,
                    false);

                // One element-type assignment row is written per asset and matched element, each
                // in its own statement, with element assignment creation enforced.
                for (int assetIdx = 0; assetIdx < assetsForAssignment.length; assetIdx++)
                {
                    for (int i = 0; i < filterDataArr.length; i++)
                    {
                        BozData data = new BozData();
                        data.setBozbldkeyi(assetsForAssignment[assetIdx].getBldkeyi());
                        data.setBozobjkeyi(filterDataArr[i].getProkeyi());
                        data.setBoztyps(BoztypEnum.BOZ_ELEMENT.value);

                        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid))
                        {
                            MediaAssignmentCreator creator = new MediaAssignmentCreator(sqlAcc);
                            creator.enforceElementAssignmentsCreation();
                            creator.insert(data);
                        }
                    }
                }
            }

            // create BOZ for GOZ assignments
            if (identicalCRCs.length == 0)
            {
                createBozForGoz(newKey);

                // Marks whether the file name or the XMP data asked for any assignment. The flag
                // feeds the rejection below and is handed back to the caller through iData.
                iData.intendedAssignmentDetected = (
                    (scanResult != null) && (
                    ((scanResult.artNo != null) && !scanResult.artNo.isEmpty()) ||
                    (scanResult.artKeys != null) ||
                    ((scanResult.eleKeys != null) && (scanResult.eleKeys.length > 0)) ||
                    ((scanResult.properties != null) && !scanResult.properties.isEmpty())
                )) || (usedEleFields > 0) || !xmpArtNo.isEmpty() || !xmpEleId.isEmpty() || !xmpProp.isEmpty();

                // Throwing here also removes the new asset through the finally block, because
                // newKey is already set.
                if (rejectOnMissingAssignmentTarget && !iData.dontRejectOnMissingAssignmentTarget &&
                    iData.intendedAssignmentDetected && !isMediaObjectAssigned(newKey))
                {
                    throw new ComoException(resMgr.getText(MediaMgrResId.MissingAssignmentTarget), ErrorType.ASSIGNMENT_TARGET_NOT_FOUND);
                }
            }

            // Reached only when duplicates were found, so newKey is still null and the finally
            // block deletes nothing. The assignments, components and name tags above have already
            // been written to the existing duplicate assets before this rejection.
            if (identicalCRCs.length != 0)
            {
                Debug.println(dbgMethod + ", end of asset import, import failed (CRC not unique)", dbgArea, dbgLevel);

                //
                //  Get info about the assets that are causing this CRC failure
                //

                DataSet[] dataArr = daoMgr.loadAll(identicalCRCs);

                StringBuilder nameList = new StringBuilder(": ");

                for (int i = 0; i < dataArr.length; i++)
                {
                    if (i > 0)
                        nameList.append(", ");

                    nameList.append(((BldData)dataArr[i]).getBldbezc());
                }

                throw new ComoException(
                        CMResourceFormat.bind(resMgr.getText(MediaMgrResId.CrcNotUnique), new Object[]{Integer.valueOf(set.getInt("BIDCHKI"))})
                        + nameList.toString(),
                        ErrorType.MEDIA_CRC_NOT_UNIQUE);

            }

            Debug.println(dbgMethod + ", end of asset import, new asset key: " + newKey.getBldkeyi(), dbgArea, dbgLevel);

            // set dates of the new asset: current server timestamp unless dates were enforced

            if (newKey != null)
            {
                // Enforced import and modification dates override the current database time. The
                // BID modification date always gets the current time.
                Date dateNow = DateMgr.getCurrentDbDate(sid);
                BldData[] dataArr = getMedia(new BldKeyObj[]{newKey});
                if (dataArr.length > 0)
                {
                    dataArr[0].setBlderfd((iData.enforcedImportDate == null) ? dateNow : iData.enforcedImportDate);
                    dataArr[0].setBlddlad((iData.enforcedModificationDate == null) ? dateNow : iData.enforcedModificationDate);
                    updateMedia(dataArr[0]);

                    BidData bidData = getBidData(new BidKeyObj(dataArr[0].getBldbidkeyi()));
                    bidData.setBidmfud(dateNow);
                    updateBidData(bidData);
                }
            }

            return newKey;

        }
        catch (ComoException ce)
        {
            // Setting the flag is what triggers deletion of the new asset. Cleanup runs only when
            // one of these two catches set it and a key was created.
            Debug.println(dbgMethod + ", end of asset import, import failed due to exception", dbgArea, dbgLevel);
            Debug.print(ce, dbgArea, dbgLevel);
            exceptionThrown = true;
            throw ce;
        }
        catch (OutOfMemoryError outOfMem)
        {
            // Wrapping the error as a ComoException and setting the flag lets the finally block
            // remove the partially created asset.
            exceptionThrown = true;
            throw new ComoException(resMgr.getText(MediaMgrResId.OutOfMemory), ErrorType.OPERATION_UNEXPECTED_ERROR, outOfMem);
        }
        finally
        {
            // If errors occurred, delete newly created data from database!
            if (exceptionThrown && (newKey != null))
                deleteMediumPhysically(newKey);
        }

    }

}
