/*
 * Imports media files as assets, replaces the file behind an existing asset, marks assets deleted
 * or erases them, and answers questions about asset types, usage, rights and file names. Instances
 * are shared per pair of sid and file manager through getInstanceFor. The constructor reads the
 * LAGO central configuration once into instance fields, but the PDF box order lives in a static
 * array that each later constructor may replace for all instances. importMedium and updateMedium
 * start MediaImportThread or MediaUpdateThread and poll it against a configured time limit, while
 * importMediumImpl and updateMediumImpl hold the actual steps: analyse the file into an ItemSet,
 * validate it, write FPO, preview and thumbnail renditions, store the hires file through the file
 * manager, then copy the collected values into the BldData and BidData rows. Assignments to
 * elements, articles and generic tags then follow from scanning the file name and from the XMP
 * values the analyser puts into the ItemSet.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.filemanager.FileMgr;
import com.drasalor.common.tools.misc.StringConversion;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.media.MediaImportDataCodec;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.ImageRightsChecker;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SlwKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import com.drasalor.common.debug.Debug;
import com.drasalor.common.media.FileDataIO;
import com.drasalor.common.media.FormatDetector;
import com.drasalor.common.media.ItemSet;
import com.drasalor.common.media.MediaAnalyzer;
import com.drasalor.common.media.ProcessingInstructions;
import com.drasalor.common.media.image.core.ImageWrapper;
import com.drasalor.common.media.image.core.ImageWrapperFactory;
import com.drasalor.common.media.image.core.WrapperUtils;
import com.drasalor.common.media.image.core.externalimageconverter.ExternalImageConverterFactory;
import com.drasalor.common.media.image.core.externalimageconverter.IExternalImageConverter;
import com.drasalor.common.media.image.core.externalimageconverter.magickimageconverter.MagickImageConverter;
import com.drasalor.common.natives.mac.ProcessList;
import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.config.IConfigSection;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.LFSException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.common.tools.misc.Checksum;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMMediaBlob;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.assetfile.AssetFileTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.generictag.ArtBozFromGozCreator;
import com.drasalor.lago.lfc.generictag.GenericTagAssignmentCreator;
import com.drasalor.lago.lfc.generictag.GenericTagAssignmentLoader;
import com.drasalor.lago.lfc.generictag.GenericTagAssignmentRemover;
import com.drasalor.lago.lfc.generictag.GenericTagLoader;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.image.ImageEraser;
import com.drasalor.lago.lfc.image.VariantCounter;
import com.drasalor.lago.lfc.imageorder.ImageOrderMailer;
import com.drasalor.lago.lfc.media.AssetCopier;
import com.drasalor.lago.lfc.media.GenericMediaFinder;
import com.drasalor.lago.lfc.media.MediaFileNameUniqueness;
import com.drasalor.lago.lfc.media.MediaSearch;
import com.drasalor.lago.lfc.media.MediaSearchConfiguration;
import com.drasalor.lago.lfc.media.MediaTools;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentCreator;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentEraser;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentLoader;
import com.drasalor.lago.lfc.mediaassignment.MediaWorkgroupAssignmentTools;
import com.drasalor.lago.lfc.mediafilenamescanning.ComponentCreationFileNameScanner;
import com.drasalor.lago.lfc.mediafilenamescanning.IMediaFileNameScanner;
import com.drasalor.lago.lfc.mediafilenamescanning.MediaFileNameScannerFactory;
import com.drasalor.lago.lfc.mediafilenamescanning.ShortcutMediaFileNameScanner;
import com.drasalor.lago.lfc.mediajob.MediaJobTools;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.mediausage.MediaUsageTools;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.evaluator.DefaultErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator;
import com.drasalor.lago.lfc.resources.fields.MediaTypeFieldTranslator;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.status.WorkplanStatusHandler;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.lfc.workflow2.IWorkflow;
import com.drasalor.lago.lfc.workflow2.util.WorkflowObjectMapper;
import com.drasalor.lago.lfc.workflow2.util.enums.DecStatusAction;
import com.drasalor.lago.lfc.workflow2.util.enums.IncStatusAction;
import com.drasalor.lago.managers.util.ClusterHelperBuilder;
import com.drasalor.lago.messages.ImageDeletedMsg;
import com.drasalor.lago.messages.ImageUpdatedMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.GozData;
import com.drasalor.lago.model.datasets.GtaData;
import com.drasalor.lago.model.datasets.GtaKeyObj;
import com.drasalor.lago.model.datasets.IorData;
import com.drasalor.lago.model.datasets.IorKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.MediausageData;
import com.drasalor.lago.model.datasets.MjbKeyObj;
import com.drasalor.lago.model.datasets.OczData;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.StringData;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.ThnKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.AbpTypeEnum;
import com.drasalor.lago.model.enums.BidSbtEnum;
import com.drasalor.lago.model.enums.BozCreatorEnum;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.model.enums.GenericTagAssignmentTypeEnum;
import com.drasalor.lago.model.enums.MediaClassEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;
import com.drasalor.lago.resources.enums.ImageOrderResId;
import com.drasalor.lago.resources.enums.MediaMgrResId;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.zip.CRC32;

/**
 * 
 * Media manager service class answering questions
 * about media assets.
 * 
 */
public class MediaMgr implements IMgr 
{
	/**
	 * Cache of managers created by getInstanceFor, searched in insertion order. getInstanceFor
	 * adds to it and nothing in this class removes entries, so each cached instance and its
	 * sub-managers stay reachable as long as the class is loaded.
	 */
	static final ArrayList<MediaMgr> instances = new ArrayList<MediaMgr>();

	/**
	 * The sid handed to every sub-manager, configuration reader and data-source call of this
	 * instance; together with fileMgr it identifies a cached instance in getInstanceFor.
	 */
	private final String sid;

	// Static member to register the
	// technical media attribute listener only once
	private static boolean registeredListener = false;

	// The member variables
	private final MediaTypeMgr mediaTypeMgr;
	/**
	 * Stores the technical metadata taken from the analyser ItemSet: an import calls setForMedia
	 * once, while an update with a file first deletes the asset's metadata and then sets it from
	 * the new ItemSet.
	 */
	private final MediaMetadataMgr mediaMetaMgr;
	
	/**
	 * Holds the hires, FPO and preview files, addressed by BID key and version number; its equals
	 * decides, together with the sid, which cached instance getInstanceFor returns.
	 */
	private final FileMgr fileMgr;

	/**
	 * Writes thumbnail rows: insertThumbnail for a first import, setThumbnail when an update
	 * replaces the thumbnail of an existing BID row.
	 */
	private final ThumbnailMgr thumbSvc;
	private final KeywordMgr keywordMgr;
	private final ComponentMgr componentMgr;
	private final DAOMgr daoMgr;
	private final HirAssignmentMgr hirAsgnMgr;
	private final WorkflowObjectMgr workflowMgr;
	/**
	 * Built once in the constructor from a RightsMgr for the same sid; updateMediumImpl asks it
	 * whether the user may see the asset, and mayEdit asks it about edit rights and protected
	 * asset types.
	 */
	private final ImageRightsChecker rightsChecker;


	// Special, image-relevant configuration values
	private static final int THUMB_SIZE = 256;
	/**
	 * Tolerance for detecting a resize at the end of updateMediumImpl: a physical width going from
	 * 210.0 to 210.05 is ignored, while 210.0 to 210.2 differs by more than 0.1 and marks the
	 * components that use the asset for refresh when scaleOnImageResize is on.
	 */
	private static final double PHYS_SIZE_EPSILON = 0.1;
	/**
	 * saveFlatFPOWrapper reduces a wrapper whose color depth is above this value, for example 32,
	 * to 24 bit before the flat FPO is written.
	 */
	private static final int CMYK_THRESHOLD = 24;


	// Default maximum processing time for asset imports
	private static final int ASSET_IMPORT_MAX_PROCESSING_TIME_DEFAULT = 3600;


	// Internal derived configuration
	private static final String customerPeterHahn = CentralConfigDefs.DC_VAL_CUSTOMER_PETER_HAHN;

	// Configuration/state values
	private String keyPrefix = "";
	
	/**
	 * When true, the CRC32 of an imported or replacement file is looked up among existing assets.
	 * An update with a match is rejected; an import with a match creates no new asset, optionally
	 * passes assignments and components to the matching assets, and then fails with
	 * MEDIA_CRC_NOT_UNIQUE.
	 */
	private boolean checkForDoubles = false;
	private boolean proposeExportNames = false;
	/**
	 * When true, EPS files whose analyser preview item is not the TIF preview are rejected on
	 * import and on update.
	 */
	private boolean rejectEpsWithoutTiffPreview = false;
	/**
	 * Master switch of scanForIds: when false it returns an empty IdScanResult, and
	 * importMediumImpl does not scan the file name at all.
	 */
	private boolean scanFileNameForIds = false; 
	/**
	 * When true, an import whose file name already exists fails unless it is a variant import,
	 * which gets a name from makeUnique instead; it also makes split-off BID rows get a unique
	 * name and, together with updateFileName, checks names on update.
	 */
	private boolean uniqueFileNames = false;
	/**
	 * When true, an update writes the new file name into the BID row and checks it for forbidden
	 * characters and, together with uniqueFileNames, for uniqueness against other assets.
	 */
	private boolean updateFileName = false;
	/**
	 * Only handed out through getAssetCopyUsesKeyAsFileName; the callers of that getter decide how
	 * a copy is named.
	 */
	private boolean assetCopyUsesKeyAsFileName = false;
	/**
	 * Defaults to allowing changes; when false, deleteMedium and file updates in updateMediumImpl
	 * ask MediaUsageTools whether the asset is used in a protected context and refuse with
	 * MEDIA_USED_IN_PROTECTED_CONTEXT if it is.
	 */
	private boolean mayChangeInProtectedContext = true;
	
	/**
	 * Handed to a static setter of ImageWrapperFactory in the constructor, so each construction
	 * overwrites the value an earlier instance set there.
	 */
	private boolean externalImageConverterPresent = false;
	/**
	 * When true, PDF files take the external converter path in isToBeProcessed,
	 * createPreviewWrapper and FPO creation; the value is also handed to a static
	 * ImageWrapperFactory setter.
	 */
	private boolean useExternalImageConverterForPDF = false;
	/**
	 * Not final: importMediumImpl clears it while the FPO and preview of an import with
	 * ignoreForceExternalImageConverter are created and restores the saved value afterwards, so
	 * isToBeProcessed and the wrapper loading read the cleared value during that window.
	 */
	private boolean forceExternalImageConverterUsage = false;
	/**
	 * When true, an import that detected an intended assignment target but ended without any
	 * assignment fails with ASSIGNMENT_TARGET_NOT_FOUND, which erases the new asset, unless
	 * ImportData.dontRejectOnMissingAssignmentTarget is set.
	 */
	private boolean rejectOnMissingAssignmentTarget = false;
	/**
	 * When true and CRC duplicates exist, the existing duplicates receive the file-name and XMP
	 * assignments that the new asset would have received.
	 */
	private boolean transferAssignmentsFromDoubles =false;
	/**
	 * When true and CRC duplicates exist, the existing duplicates become the assets for which
	 * components are created from the scanned file name.
	 */
	private boolean createComponentsFromDoubles = false;
	/**
	 * Highest-priority mode in scanForIds after the master switch: the configured
	 * IMediaFileNameScanner alone decides all targets.
	 */
	private boolean customFileNameScanning = false;
	/**
	 * When true, getFilenameWithShortcut inserts the media type's shortcut text before the file
	 * extension.
	 */
	private boolean addAssetTypeShortCut = false;
	/**
	 * Enables the resize detection at the end of updateMediumImpl that marks components using the
	 * asset for refresh.
	 */
	private boolean scaleOnImageResize = false;

	
	/**
	 * Value of LAGO/Admin/Customer, empty when absent; compared with customer constants to switch
	 * on customer-specific field transfer and the zeroing of AI file dimensions.
	 */
	private String customer = "";
	
	/**
	 * When the longer edge of a loaded image is below this value, preview creation calls
	 * wrapper.upscale with it; a 120 x 90 image therefore triggers the upscale to 200.
	 */
	private int previewMinPixel = 200;
	/**
	 * When the longer edge of a loaded image exceeds this value, preview creation calls
	 * wrapper.scale with it; a 4000 x 3000 image triggers that call, while 500 x 400 is left as it
	 * is.
	 */
	private int previewMaxPixel = 600;
	/**
	 * A value of 100 makes preview creation save with output format 6 and without JPEG quality or
	 * clipping transfer; any other value is set as JPEG quality and the preview is saved with
	 * format 4, followed by the clipping transfer when the hires file has IRBs.
	 */
	@SuppressWarnings("unused")
	private int previewQuality = 75;

	/**
	 * Accepted only when it is exactly one character after trimming, so " _ " becomes "_" while
	 * "--" is ignored; empty makes scanForIdsByPattern treat the whole base name as one token.
	 */
	private String fileNamePatternSeparator = "";
	/**
	 * Sequence of field codes split by fileNamePatternSeparator, for example "a_e1_c2";
	 * scanForIdsByPattern maps token i of the file name to code i.
	 */
	private String fileNamePattern = "";
	/**
	 * Comma list of one-based inclusive character ranges such as "a:1-6,e:8-12"; scanForIdsByMask
	 * cuts the article number and a checked element key out of the base name with it.
	 */
	private String fileNameMask = "";

	/**
	 * Maps the short token found in a file name to the property name it stands for. It is loaded
	 * from LAGO/PropertyTokens only when all three property separators are single characters; an
	 * empty map turns property scanning off in scanForIds.
	 */
	private final Hashtable<String, String> propertyTokens
	= new Hashtable<String, String>();

	@SuppressWarnings("unused")
	private String propertyTokenSeparator = "";
	@SuppressWarnings("unused")
	private String propertyValueSeparator = "";
	/**
	 * Separates the free part of the file name from the token part; scanForProperties cuts at its
	 * last or first occurrence depending on propertyFreePartTrailing.
	 */
	private String propertyFreePartSeparator  = "";
	/**
	 * true: the free part follows the last free-part separator and everything from there is
	 * dropped; false: the free part precedes the first separator and everything up to it is
	 * dropped.
	 */
	private boolean propertyFreePartTrailing = false;
	/**
	 * Splits the article numbers taken from XMP data in findAssignmentTargets; defaults to a
	 * comma.
	 */
	private String articleNumberSeparator = ",";
	/**
	 * "boz" turns scanned or XMP properties into article keys through getArtKeysFromProperties and
	 * drops the properties; the constructor accepts only "gta" as an alternative, which keeps them
	 * for generic tag assignment.
	 */
	private String propertyEvaluationResult = "boz";
	/**
	 * Read from LAGO/SQL/DisabledWildcards, empty when absent, and handed out through
	 * getDisabledWildcards.
	 */
	private String disabledWildcards = "";
	/**
	 * Selects the name checks: 0 checks file names for forbidden characters on import and on
	 * update, 1 and 4 check the asset name once it is set on import, other values skip both. A
	 * value that does not parse keeps 0.
	 */
	private int namesForOPI  = 0;
	@SuppressWarnings("unused")
	private String forbiddenCharsInFileNames = "";
	/**
	 * Feature flag read once per instance; when false, updateVariantCounter returns -1 without
	 * opening a statement.
	 */
	private final boolean variantCounting = LagoFeature.ASSETVARIANT_COUNTING.isVisible();
	
	/**
	 * Comma list of generic tag names; after an import each listed tag gets the asset name as its
	 * value, replacing that asset's earlier assignment to the tag. Null or empty turns this off.
	 */
	private String createGenericTagsForAssetName = "";
	@SuppressWarnings("unused")
	private boolean hotfolderClusterUpdateSplitOnWrite = false;
	/**
	 * When true, an update with a file removes the asset's assignments created automatically by
	 * name before the XMP assignments are created again, so stale targets from the previous file
	 * disappear.
	 */
	private boolean deleteAssignmentsViaXMPInput = false;
	/**
	 * Template name for components from scanned names; scanForIds uses component-creation scanning
	 * only when both this and componentCreationSeparator are non-empty.
	 */
	private String componentCreationTemplate = "";
	/**
	 * Separator handed to ComponentCreationFileNameScanner.scan together with
	 * componentCreationFreePartSeparator.
	 */
	private String componentCreationSeparator = "";
	private String componentCreationFreePartSeparator = "";

	/**
	 * Format names, compared without the text "Format", that isToBeProcessed accepts for external
	 * conversion; an empty list accepts every format. The constructor may replace it with a
	 * fixed-size list built from a comma list.
	 */
	private List<String> filesToBeProcessed 
	= new ArrayList<String>();

	/**
	 * Resource texts for the default locale, used to build user-facing error messages.
	 */
	private final ResourceMgr resMgr;
	
	/**
	 * Priority order of PDF boxes for selectPDFSize. It is static, so each constructor that finds
	 * a PDFCrop value replaces it for every instance; while it is empty no box is tried and the
	 * analyser's size stays.
	 */
	private static String[] pdfBoxes
	= new String[]{};
	

	// Status data by status key
	private final Map<StaKeyObj, StaData> statusMap
	= new HashMap<StaKeyObj, StaData>();

	// Members related to Lago cluster functionality:
	@SuppressWarnings("unused")
	private boolean isClusterFeatureOn = false;

	// Helper class holding the data for importing a file
	public class ImportData
	{
		/**
		 * Required by importMediumImpl: the file is analysed, checksummed and stored as hires, and
		 * typeKey selects the media type whose properties and FPO settings apply.
		 */
		public File file = null;
		public BtyKeyObj typeKey = null;
		/**
		 * Asset name. The value "#" is replaced after insertion by keyPrefix, the new key and its
		 * check character; null falls back to the file's own name without extension, cut to the
		 * length of BLD field 4.
		 */
		public String enforcedName = null;
		public String info = null;
		public boolean layoutFlag = false;
		public String user = null;

		// Members for possible enforcement of system attributes
		public String enforcedFilename = null;
		/**
		 * Null lets the import date become the database time at the end of importMediumImpl; the
		 * same applies to enforcedModificationDate.
		 */
		public Date enforcedImportDate = null;
		public Date enforcedModificationDate = null;
		/**
		 * The enforced format, pixel, size, depth, DPI and file size values overwrite the analyser
		 * values after testFormat and checkMediaProperties ran, so those checks still judge the
		 * analysed file.
		 */
		public String enforcedFormat = null; 
		public Integer enforcedPixelWidth = null;
		public Integer enforcedPixelHeight = null;
		public Double enforcedPhysWidth = null;
		public Double enforcedPhysHeight = null;
		public Integer enforcedColorDepth = null;
		public Integer enforcedDPI = null;
		/**
		 * Written into the ItemSet as an int, replacing the measured file length.
		 */
		public Long enforcedFileSize = null;
		
		/**
		 * Stored as BLDINAC on the asset row when non-null.
		 */
		public String importName = null;
		
		// Members for possible user-defined values:
		public String field1 = null;
		public String field2 = null;
		public String field3 = null;
		public String field4 = null;
		public String field5 = null;
		public String field6 = null;
		public String field7 = null;
		public String field8 = null;
		public String field9 = null;
		public String field10 = null;

		// Quality attributes
		public boolean tempFlag = false;
		/**
		 * Stored on the BID row as BIDCORS rather than on the asset row.
		 */
		public boolean colorCorFlag = false;
		public boolean blackAndWhiteFlag = false;
		
		/**
		 * Null stores the default date as validity start; validUntil behaves the same for the
		 * validity end.
		 */
		public Date validFrom = null;
		public Date validUntil = null;
		
		// Validity control members
		public boolean notValid = false;
		/**
		 * Stored as BLDSPES, 1 for true and 0 for false.
		 */
		public boolean locked = false;
		/**
		 * Makes the new FPO the stored hires file, takes the FPO's pixel size, DPI, depth, format
		 * and file size into the BID row, and renames the source file with the new key.
		 */
		public boolean onlyFPO = false;
		
		/**
		 * Assigned through KeywordMgr only when the array is non-empty.
		 */
		public SlwKeyObj[] keywords = null;
		public AgrKeyObj[] workgroupsForVisibility = null;
		public AgrKeyObj[] workgroupsForEditability = null;
		/**
		 * Cluster assignments, set only when the array is non-empty.
		 */
		public CltKeyObj[] clusters = null;
		
		/**
		 * Stored as BLDHIDS, 1 for true.
		 */
		public boolean hiddenFlag = false;
		
		/**
		 * Lets a caller exempt this import from rejectOnMissingAssignmentTarget.
		 */
		public boolean dontRejectOnMissingAssignmentTarget = false;
		/**
		 * Output value: importMediumImpl sets it when file-name scanning, element field search or
		 * XMP data named an assignment target for a newly created asset.
		 */
		public boolean intendedAssignmentDetected = false;
		/**
		 * Skips checkMediaProperties, so resolution, color depth and format need not match the
		 * media type.
		 */
		public boolean ignoreMediaQualityChecks = false;
		/**
		 * Clears forceExternalImageConverterUsage while the FPO and preview of this import are
		 * created.
		 */
		public boolean ignoreForceExternalImageConverter = false;
		
		/**
		 * Maps a zero-based index to field1 to field10, so idx 3 sets field4; indices outside 0 to
		 * 9 throw IllegalArgumentException.
		 */
		public void setUserField(int idx, String value)
		{
			switch(idx) {
			case 0:
				field1 = value;
				break;
			case 1:
				field2 = value;
				break;
			case 2:
				field3 = value;
				break;
			case 3:
				field4 = value;
				break;
			case 4:
				field5 = value;
				break;
			case 5:
				field6 = value;
				break;
			case 6:
				field7 = value;
				break;
			case 7:
				field8 = value;
				break;
			case 8:
				field9 = value;
				break;
			case 9:
				field10 = value;
				break;
			default:
				throw new IllegalArgumentException("User field index out of range [0 ... 9]");
			}
		}
	}

	
	// Helper class representing an update process of a file
	public class UpdateData
	{
		// Mandatory members
		public BldKeyObj mediaKey = null;
		/**
		 * Recorded as last changer; updateMediumImpl rejects a null or empty value through
		 * SafeGuard.
		 */
		public String user = null;
		
		// Optional members to enforce/control the update
		public boolean resetPlaceholder = false;
		/**
		 * When true, an LFS error 4 while replacing the preview, FPO or hires file is retried as a
		 * first upload of the same version instead of failing.
		 */
		public boolean ignoreMissingFiles = false;
		/**
		 * Replaces the stored hires file by a copy of the new FPO and takes the FPO's image values
		 * into the BID row.
		 */
		public boolean onlyFPO = false;
		
		// The following members may be filled to force an update:
		public File file = null;
		/**
		 * For the text, date and Boolean fields below, null keeps the stored value; the exceptions
		 * are enforcedModificationDate, where null sets the current database time, and
		 * enforcedFilename, where null uses the file's own name.
		 */
		public String info = null;
		/**
		 * Non-null resets the status of every workflow object of the asset to this status key.
		 */
		public StaKeyObj staKey = null;
		/**
		 * Boolean rather than boolean so that null can mean unchanged; bool2Short turns TRUE into
		 * 1 and FALSE into 0.
		 */
		public Boolean layoutFlag = null;
		public Boolean tempFlag = null;
		public Boolean colorCorFlag = null;
		public Boolean blackAndWhiteFlag = null;
		public Boolean notValidFlag = null;
		public Boolean lockedFlag = null;
		public Boolean hiddenFlag = null;
		/**
		 * TRUE marks the asset logically deleted like deleteMedium, FALSE clears the mark; no
		 * protected-context check is made for it here.
		 */
		public Boolean deletedFlag = null;
		public Date enforcedImportDate = null;
		public Date enforcedModificationDate = null;
		public String enforcedFilename = null;
		public String importName = null;
		public Date validFrom = null;
		public Date validUntil = null;
		/**
		 * Non-null, even an empty array, is handed to KeywordMgr.setForMedia.
		 */
		public SlwKeyObj[] keywords = null;
		public AgrKeyObj[] workgroupsForVisibility = null;
		public AgrKeyObj[] workgroupsForEditability = null;
		public CltKeyObj[] clusters = null;
		
		// User fields:
		public String field1 = null;
		public String field2 = null;
		public String field3 = null;
		public String field4 = null;
		public String field5 = null;
		public String field6 = null;
		public String field7 = null;
		public String field8 = null;
		public String field9 = null;
		public String field10 = null;
		
		/**
		 * Same mapping as ImportData.setUserField: idx 9 sets field10, other out-of-range values
		 * throw IllegalArgumentException.
		 */
		public void setUserField(int idx, String value)
		{
			switch(idx) {
			case 0:
				field1 = value;
				break;
			case 1:
				field2 = value;
				break;
			case 2:
				field3 = value;
				break;
			case 3:
				field4 = value;
				break;
			case 4:
				field5 = value;
				break;
			case 5:
				field6 = value;
				break;
			case 6:
				field7 = value;
				break;
			case 7:
				field8 = value;
				break;
			case 8:
				field9 = value;
				break;
			case 9:
				field10 = value;
				break;
			default:
				throw new IllegalArgumentException("User field index out of range [0 ... 9]");
			}
		}
	}

	
	// Internal helper class that summarizes the scanning results on file names
	public class IdScanResult
	{
		/**
		 * Element keys found in the name; null or empty means no element target.
		 */
		public int[] eleKeys = null;
		/**
		 * Values for element fields 1 to 10; index i is searched as field provf(i+1)c, null
		 * entries are skipped.
		 */
		public String[] eleFields = new String[10];

		/**
		 * Asset key a scanner found in the name; 0 when none was found.
		 */
		public int mediaKey = 0;
		/**
		 * Scanner's request that the file be imported as a variant.
		 */
		public boolean var = false;
		/**
		 * Article number used with assignByArtNo.
		 */
		public String artNo = null;
		/**
		 * Article keys; component creation takes the variant key of the first entry.
		 */
		public ArtKeyObj[] artKeys = null;
		
		/**
		 * Category field values; index i is searched as field katpf(i+1)c.
		 */
		public String[] catFields = new String[10];
		/**
		 * Property name to values; scanForProperties sets it to null once it has been turned into
		 * article keys.
		 */
		public HashMap<String, String[]> properties = null;

		/**
		 * A non-empty template together with category, element keys and article keys makes
		 * importMediumImpl create components instead of plain assignments.
		 */
		public String componentTemplate = null;
		public String componentCategory = null;
		/**
		 * Both channel flags come from the channel text of the scanned name.
		 */
		public boolean printComponent = false;
		public boolean internetComponent = false;
	}

	
	// Internal helper class that summarizes the intended additional
	// assignments to the copy actually to be created in Lago.
	public class AssignmentTargets {
		/**
		 * Article numbers from XMP split by articleNumberSeparator; null when the XMP value is
		 * empty.
		 */
		public String[] artNos = null;
		/**
		 * Element keys whose check character matched; null when the XMP value is empty.
		 */
		public ProKeyObj[] proKeys = null;
		/**
		 * Article keys found from the properties in "boz" mode; stays null if that lookup fails.
		 */
		public ArtKeyObj[] artKeys = null;
		/**
		 * Properties for generic tags; null in "boz" mode.
		 */
		public HashMap<String, String[]> properties = null;
	}

	
	// Translation tags
	private static final String TAG_BLDKEYI = "BLDKEYI";
	/**
	 * Each of these constants holds the ItemSet key of the same spelling that the import and
	 * update methods write as literal text.
	 */
	private static final String TAG_BLDBEZC = "BLDBEZC";

	private static final String TAG_BIDCHKI = "BIDCHKI";
	private static final String TAG_BIDPVNI = "BIDPVNI";
	private static final String TAG_BLDBTYKEYI = "BLDBTYKEYI";
	private static final String TAG_BLDINFC = "BLDINFC";
	private static final String TAG_BLDFLAS = "BLDFLAS";
	private static final String TAG_BLDERBC = "BLDERBC";
	private static final String TAG_BLDNLBC = "BLDNLBC";

	private static final String TAG_BLDVF1C = "BLDVF1C";
	private static final String TAG_BLDVF2C = "BLDVF2C";
	private static final String TAG_BLDVF3C = "BLDVF3C";
	private static final String TAG_BLDVF4C = "BLDVF4C";
	private static final String TAG_BLDVF5C = "BLDVF5C";
	private static final String TAG_BLDVF6C = "BLDVF6C";
	private static final String TAG_BLDVF7C = "BLDVF7C";
	private static final String TAG_BLDVF8C = "BLDVF8C";
	private static final String TAG_BLDVF9C = "BLDVF9C";
	private static final String TAG_BLDVF10C = "BLDVF10C";

	private static final String TAG_BLDTMPS = "BLDTMPS";
	private static final String TAG_BIDCORS = "BIDCORS";
	private static final String TAG_BLDHIDS = "BLDHIDS";
	
	private static final String TAG_BLDUSED = "BLDUSED";
	private static final String TAG_BLDVFRD = "BLDVFRD";

	private static final String TAG_BLDNVLS = "BLDNVLS";
	private static final String TAG_BLDSPES = "BLDSPES";
	
	private static final String TAG_BIDFNMC = "BIDFNMC";
	private static final String TAG_BIDFVNI = "BIDFVNI";
	private static final String TAG_BIDFPOD = "BIDFPOD";

	private static final String TAG_BLDLDHS = "BLDLDHS";
	private static final String TAG_BLDBWFS = "BLDBWFS";

	private static final String TAG_BIDATYS = "BIDATYS";
	private static final String TAG_BIDKEYI = "BIDKEYI";

	private static final String TAG_BLDINAC = "BLDINAC";

	private static final String TAG_FORCED_NAME = "FORCED_NAME"; 
	private static final String TAG_FORCED_FILENAME = "FORCED_FILENAME"; 
	private static final String TAG_ONLYFPO = "ONLY_FPO";

	private static final String TAG_FILESIZE = "FILESIZE";
	private static final String TAG_RESET_PLACEHOLDER = "RESET_PLACEHOLDER";
	
	private static final String TAG_SELECTED_PDF_BOX = "SELECTED_PDF_BOX";

	// default resolution in dpi
	private static final int DEFAULT_RESOLUTION = 72;


	/**
	 * The three parameters are, in order, the project, variant and article values of a scanned
	 * name; scanForComponentCreation compiles the same query text inline and binds them at
	 * positions 0 to 2.
	 */
	@JUnitSQL(
			params = {":1s=Summer69", ":2s=US", ":3s=Art1234"}
	)
		private static final String ELEMENTS_FOR_COMPONENT_CREATION = 
	"SELECT prokeyi, artkeyi, artkavkeyi"
	+ " FROM pro, kvt, kat, kav, art, aez"
	+ " WHERE katinac = :1" 
	+ " AND kvtbezc = :2"
	+ " AND artanrc = :3"
	+ " AND artkavkeyi = kavkeyi"
	+ " AND kavkvtkeyi = kvtkeyi"
	+ " AND kavkatkeyi = katkeyi"
	+ " AND artkeyi = aezartkeyi"
	+ " AND prokeyi = aezprokeyi"
	+ " AND kavkeyi = aezkavkeyi";

	
	
	// Helper methods
	public ImportData createImportData()
	{
		// ImportData is a non-static inner class, so it can only be created with an enclosing
		// MediaMgr; these factory methods supply that instance.
		return new ImportData();
	}


	/**
	 * Copies a decoded import description into ImportData; codec values not copied here keep the
	 * ImportData defaults, so for example onlyFPO stays false.
	 */
	public ImportData createImportData(File file, MediaImportDataCodec c)
	{
		ImportData iData 		= createImportData();
		iData.file 				= file;
		iData.typeKey 			= c.typeKey;
		iData.user 				= c.user;
		iData.layoutFlag 		= c.layoutFlag;	
		iData.tempFlag 			= c.tempFlag;
		iData.colorCorFlag 		= c.colorCorFlag;
		iData.blackAndWhiteFlag = c.blackAndWhiteFlag;
		iData.notValid 			= c.notValid;
		iData.locked 			= c.locked;	
		iData.hiddenFlag		= c.hiddenFlag;	
		iData.importName 		= c.importName;
		iData.enforcedName 		= c.enforcedName;

		// Without an enforced name the file name without extension is used
		if(iData.enforcedName == null
		|| iData.enforcedName.isEmpty())
		{
			// c.file is the file name text of the codec, not the File argument. "red.shoe.tif"
			// gives "red.shoe", ".profile" stays whole because its dot is at position 0, and the
			// result is cut to the length of BLD field 4.
			String name = StringConversion.compose(c.file); 
			int dotPos = name.lastIndexOf('.');
			if(dotPos > 0) { name = name.substring(0, dotPos); }
			int maxLen = BldData.getBldFieldLength(4);
			if(name.length() > maxLen) { name = name.substring(0, maxLen); }
			iData.enforcedName = name;
		}
		
		// The codec's creation date becomes the enforced import date.
		iData.enforcedImportDate = c.enforcedCreationDate;
		iData.enforcedModificationDate = c.enforcedModificationDate;
		// The codec's file name text becomes the stored file name and also the name scanned for
		// ids, instead of the real file's name.
		iData.enforcedFilename = c.file;

		iData.validFrom 		= c.validFrom;	
		iData.validUntil 		= c.validUntil;	
		iData.info 				= c.info;	
		iData.keywords 			= c.keywords;
		iData.workgroupsForVisibility = c.workgroupsForVisibility;
		iData.workgroupsForEditability = c.workgroupsForEditability;
		iData.clusters 			= c.clusters;

		iData.field1 = c.field1;	
		iData.field2 = c.field2;	
		iData.field3 = c.field3;	
		iData.field4 = c.field4;	
		iData.field5 = c.field5;	
		iData.field6 = c.field6;	
		iData.field7 = c.field7;	
		iData.field8 = c.field8;	
		iData.field9 = c.field9;
		iData.field10 = c.field10;

		return iData;
	}


	public UpdateData createUpdateData()
	{
		return new UpdateData();
	}

	
	public UpdateData createUpdateData(MediaImportDataCodec c)
	{
		// Builds update data from the codec with file left null, so updateMediumImpl changes only
		// metadata unless a file is set later.
		UpdateData uData = new UpdateData();
		
		uData.enforcedFilename = c.file;
		uData.enforcedImportDate = c.enforcedCreationDate;
		uData.enforcedModificationDate = c.enforcedModificationDate;
		uData.user = c.user;
		uData.mediaKey = c.targetKey;
		uData.info = c.info;

		// A non-null status key from the codec makes updateMediumImpl reset the workflow status.
		uData.staKey = c.statusKey;

		uData.layoutFlag = c.layoutFlag;	
		uData.tempFlag = c.tempFlag;
		uData.colorCorFlag = c.colorCorFlag;
		uData.blackAndWhiteFlag = c.blackAndWhiteFlag;
		uData.notValidFlag = c.notValid;
		uData.lockedFlag = c.locked;	
		uData.hiddenFlag	= c.hiddenFlag;	
		uData.importName = c.importName;
		uData.validFrom = c.validFrom;	
		uData.validUntil = c.validUntil;	

		uData.keywords = c.keywords;
		uData.workgroupsForEditability = c.workgroupsForEditability;
		uData.workgroupsForVisibility = c.workgroupsForVisibility;
		uData.clusters = c.clusters;
		// Reset placeholder comes from the codec flag; with a file it sets BLDTMPS to 0 in
		// updateMediumImpl.
		uData.resetPlaceholder = c.getResetPlaceholderFlag();

		uData.field1 = c.field1;	
		uData.field2 = c.field2;	
		uData.field3 = c.field3;	
		uData.field4 = c.field4;	
		uData.field5 = c.field5;	
		uData.field6 = c.field6;	
		uData.field7 = c.field7;	
		uData.field8 = c.field8;	
		uData.field9 = c.field9;
		uData.field10 = c.field10;

		return uData;
	}

	
	public UpdateData createUpdateData(File file, MediaImportDataCodec c)
	{
		// Same as the codec variant plus the replacement file, which switches on the file branch
		// of updateMediumImpl.
		UpdateData uData = createUpdateData(c);
		uData.file = file;
		return uData;
	}


	public UpdateData createUpdateData(BldKeyObj target, File file, String user)
	{
		// Minimal update of target, file and user; all other fields stay null, so the stored
		// values are kept.
		UpdateData uData = createUpdateData();
		uData.mediaKey = target;
		uData.file = file;
		uData.user = user;

		return uData;
	}

	
	/**
	 * Returns the instance already existing for the given sid/file manager
	 * <br> or creates a new one.
	 * 
	 * @return Service instance
	 */
	public static MediaMgr getInstanceFor(String sid, FileMgr fileMgr) 
	{
		// Linear search in insertion order: the first instance whose sid and file manager equal
		// the arguments is reused.
		MediaMgr result = null;
		for(int i = 0; result == null && i < instances.size(); i++) {
			if(instances.get(i).sid.equals(sid)
			&& instances.get(i).fileMgr.equals(fileMgr)) {
				result = instances.get(i);
			}
		}
		// No match: the constructor runs, reading the configuration and registering the cache
		// listener on the first construction, and the new instance is cached.
		if(result == null) {
			result = new MediaMgr(sid, fileMgr);
			instances.add(result);
		}
		
		return result;
	}

	

  /**
   * Adapter that forwards cache messages to the static receive; init registers one instance of it.
   */
  private static class Listener implements IMsgListener {

    Listener() {
    }

    @Override
    public void receive(final IMsg message) {
      MediaMgr.receive(message);
    }
  }

	/**
	 * Ctor
   *
	 * @param sid The SID.
	 * @param fileMgr The FileMgr instance to use.
	 */
	public MediaMgr(final String sid, final FileMgr fileMgr) {
    Date now = new Date();
    Debug.println("--> MediaMgr.ctor(), "+now.toString());
		this.sid = sid;
    this.fileMgr = fileMgr;
    // Each sub-manager is created with the same sid, so all of them work on the same data source.
    this.mediaTypeMgr = new MediaTypeMgr(this.sid);
    this.mediaMetaMgr = new MediaMetadataMgr(this.sid);
    this.thumbSvc = new ThumbnailMgr(this.sid);
    this.keywordMgr = new KeywordMgr(this.sid);
    this.componentMgr = new ComponentMgr(this.sid);
    this.daoMgr = new DAOMgr(this.sid);
    this.hirAsgnMgr = new HirAssignmentMgr(this.sid);
    this.workflowMgr = new WorkflowObjectMgr(this.sid);
    // The rights checker is fixed for the life of the instance; rights changes after construction
    // are seen only through the RightsMgr that updateMediumImpl creates anew.
    this.rightsChecker = new RightsMgr(sid).getRightsChecker().createImageRightsChecker();
    this.resMgr = ResourceMgr.getInstance(Locale.getDefault());
    // Read through its own CentralConfigMgr before the section walks below.
    hotfolderClusterUpdateSplitOnWrite = initHotfolderClusterUpdateSplitOnWrite();
    String temp = null;

    // Each block below walks root, LAGO and a named section afresh; a missing level leaves the
    // field defaults as they were.
    CentralConfigMgr configMgr = new CentralConfigMgr(this.sid);
    IConfigSection section = configMgr.createRootConfig();
    if (section != null) {
      section = section.getSection("LAGO");
    }
    if (section != null) {
      section = section.getSection("Assets");
    }
    if (section != null) {
      temp = section.getValue("KeyPrefix");
      this.keyPrefix = temp == null ? "" : temp;
      temp = section.getValue("CheckForDoubles");
      // isYes accepts only "y" in either case, so "yes" or "1" leave the flag false.
      this.checkForDoubles = isYes(temp);
      temp = section.getValue("ProposeExportNames");
      this.proposeExportNames = isYes(temp);
      temp = section.getValue("RejectEpsWithoutTiffPreview");
      this.rejectEpsWithoutTiffPreview = isYes(temp);
      temp = section.getValue("ScanFileNameForIds");
      this.scanFileNameForIds = isYes(temp);
      temp = section.getValue("UniqueFileNames");
      this.uniqueFileNames = isYes(temp);
      temp = section.getValue("UpdateFileName");
      this.updateFileName = isYes(temp);
    }

    section = configMgr.createRootConfig();
    if (section != null) {
      section = section.getSection("LAGO");
    }
    if (section != null) {
      section = section.getSection("Admin");
    }
    if (section != null) {
      temp = section.getValue("Customer");
      this.customer = temp == null ? "" : temp;
    }

    section = configMgr.createRootConfig();
    if (section != null) {
      section = section.getSection("LAGO");
    }
    if (section != null) {
      section = section.getSection("Assets");
    }
    if (section != null) {
      temp = section.getValue("MayChangeInProtectedDocs");
      // A missing or empty value permits changes, "y" permits them, and any other text such as "n"
      // forbids them.
      this.mayChangeInProtectedContext = (null == temp) || temp.isEmpty() || isYes(temp);
      temp = section.getValue("PreviewMinPixel");
      // Integer.parseInt throws NumberFormatException for null, empty or non-numeric text, so a
      // missing key keeps the default.
      try {
        this.previewMinPixel = Integer.parseInt(temp);
      } catch (NumberFormatException e) {
        // use default
      }
      temp = section.getValue("PreviewMaxPixel");
      try {
        this.previewMaxPixel = Integer.parseInt(temp);
      } catch (NumberFormatException e) {
        // use default
      }
      temp = section.getValue("PreviewQuality");
      try {
        this.previewQuality = Integer.parseInt(temp);
      } catch (NumberFormatException e) {
        // use default
      }
      temp = section.getValue("NamesForOPI");
      try {
        this.namesForOPI = Integer.parseInt(temp);
      } catch (NumberFormatException e) {
        // use default
      }
    }


    section = configMgr.createRootConfig();
    if (section != null) {
      section = section.getSection("LAGO");
    }
    if (section != null) {
      section = section.getSection("Components");
    }
    if (section != null) {
      temp = section.getValue("ScaleOnImageResize");
      this.scaleOnImageResize = isYes(temp);
    }

    section = configMgr.createRootConfig();
    if (section != null) {
      section = section.getSection("LAGO");
    }
    if (section != null) {
      section = section.getSection("Assets");
    }
    if (section != null) {
      // The whole Assets section is handed to the factory, which holds it statically for image
      // handling.
      ImageWrapperFactory.setImageCentralConfigSection(section);
    // A missing value leaves the flag at false.
    temp = section.getValue("ExternalImageConverterPresent");
    if (temp != null) {
      this.externalImageConverterPresent = isYes(temp);
    }
      ImageWrapperFactory.setExternalImageConverterPresent(this.externalImageConverterPresent);

    temp = section.getValue("UseExternalImageConverterForPDF");
    if (temp != null) {
      this.useExternalImageConverterForPDF = isYes(temp);
    }
      ImageWrapperFactory.setUseExternalImageConverterForPDF(this.useExternalImageConverterForPDF);

    temp = section.getValue("ForceExternalImageConverterUsage");
    if (temp != null) {
      this.forceExternalImageConverterUsage = isYes(temp);
    }

      temp = section.getValue("AssetCopyUsesKeyAsFileName");
      this.assetCopyUsesKeyAsFileName = isYes(temp);

      // Trimmed and accepted only at length one.
      temp = section.getValue("FileNamePatternSeparator");
      if (temp != null) {
        temp = temp.trim();
        if (temp.length() == 1) {
          this.fileNamePatternSeparator = temp;
        }
      }

      temp = section.getValue("FileNamePattern");
      if (temp != null) {
        this.fileNamePattern = temp;
      }

      temp = section.getValue("FileNameMask");
      if (temp != null) {
        this.fileNameMask = temp;
      }

      temp = section.getValue("PropertyTokenSeparator");
      if (temp != null) {
        this.propertyTokenSeparator = temp;
      }

      temp = section.getValue("PropertyValueSeparator");
      if (temp != null) {
        this.propertyValueSeparator = temp;
      }

      temp = section.getValue("PropertyFreePartSeparator");
      if (temp != null) {
        this.propertyFreePartSeparator = temp;
      }

      temp = section.getValue("PropertyFreePartTrailing");
      if (temp != null) {
        this.propertyFreePartTrailing = isYes(temp);
      }

      temp = section.getValue("ArticleNumberSeparator");
      if (temp != null) {
        this.articleNumberSeparator = temp;
      }

      temp = section.getValue("RejectOnMissingAssignmentTarget");
      this.rejectOnMissingAssignmentTarget = isYes(temp);

      temp = section.getValue("TransferAssignmentsFromDuplicates");
      this.transferAssignmentsFromDoubles = isYes(temp);

      temp = section.getValue("CreateComponentsFromDuplicates");
      this.createComponentsFromDoubles = isYes(temp);

      // Only "gta" replaces the default "boz"; any other value, including null, keeps it.
      temp = section.getValue("PropertyEvaluationResult");
      if ("gta".equals(temp)) {
        this.propertyEvaluationResult = temp;
      }

      temp = section.getValue("CustomFileNameScanning");
      this.customFileNameScanning = isYes(temp);

      temp = section.getValue("AddAssetTypeShortcut");
      this.addAssetTypeShortCut = isYes(temp);

      temp = section.getValue("ForbiddenCharsInFileName");
      // Becomes null when the key is absent; the import and update checks hand it to
      // StringTools.containsAnyOf as it is.
      this.forbiddenCharsInFileNames = temp;

		temp = section.getValue("CreateGenericTagsForAssetName");
      // Becomes null when the key is absent; assignToGenericTagsForAssetName tests for null and
      // empty.
      this.createGenericTagsForAssetName = temp;

      temp = section.getValue("DeleteAssignmentsViaXMPInput");
      this.deleteAssignmentsViaXMPInput = isYes(temp);

		temp = section.getValue("ComponentCreationTemplate");
      if (temp != null) {
        this.componentCreationTemplate = temp;
    }

		temp = section.getValue("ComponentCreationSeparator");
      if (temp != null) {
        this.componentCreationSeparator = temp;
      }

      temp = section.getValue("ComponentCreationFreePartSeparator");
      if (temp != null) {
        this.componentCreationFreePartSeparator = temp;
      }

      temp = section.getValue("ImageFormatsToBeProcessed");
      if (temp != null) {
        // A comma list such as "TIF,PNG" replaces the default empty list.
        this.filesToBeProcessed = Arrays.asList(CentralConfigAccessor.getCommaSeparatedValues(temp));
      }

    }
      
    // load property tokens if all seps are set
    if (this.propertyTokenSeparator.length() == 1
            && this.propertyValueSeparator.length() == 1 && this.propertyFreePartSeparator.length() == 1) {
      // Reached only when all three separators have exactly one character, which lets
      // scanForProperties cut the free part with an offset of one.
      section = configMgr.createRootConfig();
      if (section != null) {
        section = section.getSection("LAGO");
      }
      if (section != null) {
        section = section.getSection("PropertyTokens");
      }
      if (section != null) {
        // Every tag name of the section becomes a token; tags without a value are skipped.
        String[] tagNames = section.getTagNames();
        for (int i = 0; i < tagNames.length; i++) {
          String value = section.getValue(tagNames[i]);
          if (value != null) {
            this.propertyTokens.put(tagNames[i], value);
          }
        }
      }
    }
    
    // read PDF preview crop box setting
    section = configMgr.createRootConfig();
    if(section != null) {
      section = section.getSection("LAGO");
    }
    if (section != null) {
      section = section.getSection("PDFImportPreferences");
    }
    if(section != null) {
      temp = section.getValue("PDFCrop");
      if(temp != null) {
        synchronized (pdfBoxes) {
          // Replaces the static box order for every instance; the entries are trimmed later in
          // selectPDFSize.
          pdfBoxes = StringTools.stringToArray(temp, (","));
        }
      }
    }
    
    // load disabled wildcards
    section = configMgr.createRootConfig();
    if(section != null) {
      section = section.getSection("LAGO");
    }
    if(section != null) {
      section = section.getSection("SQL");
    }
    if(section != null) {
      temp = section.getValue("DisabledWildcards");
      // A missing value becomes empty text rather than null.
      this.disabledWildcards = temp == null ? "" : temp;
    }

		// Decides whether getMediaElements loads cluster assignments and whether updateMediumImpl
		// checks that the user can see all of the asset's clusters.
		isClusterFeatureOn = ClusterHelperBuilder.getDefault().buildUser(this.sid).isClusterFeatureOn();
    
    Logger.APPLICATION.info("MediaMgr configuration:");
    Logger.APPLICATION.info("-----------------------");
    Logger.APPLICATION.info("KeyPrefix: '"+this.keyPrefix+"'");
    Logger.APPLICATION.info("CheckForDoubles: '"+this.checkForDoubles+"'");
    Logger.APPLICATION.info("ProposeExportNames: '"+this.proposeExportNames+"'");
    Logger.APPLICATION.info("RejectEpsWithoutTiffPreview: '"+this.rejectEpsWithoutTiffPreview+"'");
    Logger.APPLICATION.info("ScanFileNameForIds: '"+this.scanFileNameForIds+"'");
    Logger.APPLICATION.info("File name pattern separator: '"+this.fileNamePatternSeparator+"'");
    Logger.APPLICATION.info("File name pattern: '"+this.fileNamePattern+"'");
    Logger.APPLICATION.info("File name mask: '"+this.fileNameMask+"'");
    Logger.APPLICATION.info("Property token separator: '"+this.propertyTokenSeparator+"'");
    Logger.APPLICATION.info("Property value separator: '"+this.propertyValueSeparator+"'");
    Logger.APPLICATION.info("Property free part separator: '"+this.propertyFreePartSeparator+"'");
    Logger.APPLICATION.info("Property free part trailing: '"+this.propertyFreePartTrailing+"'");
    Logger.APPLICATION.info("Property tokens read: "+this.propertyTokens.size());
    Logger.APPLICATION.info("CustomFileNameScanning: '"+this.customFileNameScanning+"'");
    Logger.APPLICATION.info("AddAssetTypeShortCut: '"+this.addAssetTypeShortCut+"'");
    Logger.APPLICATION.info("ScaleOnImageResize: '"+this.scaleOnImageResize+"'");
    Logger.APPLICATION.info("Article number separator: '"+this.articleNumberSeparator+"'");
    Logger.APPLICATION.info("PropertyEvaluationResult: '"+this.propertyEvaluationResult+"'");
    Logger.APPLICATION.info("UniqueFileNames: '"+this.uniqueFileNames+"'");
    Logger.APPLICATION.info("UpdateFileName: '"+this.updateFileName+"'");
    Logger.APPLICATION.info("AssetCopyUsesKeyAsFileName: '"+this.assetCopyUsesKeyAsFileName+"'");
    Logger.APPLICATION.info("MayChangeInProtecedContext: '"+this.mayChangeInProtectedContext+"'");
    Logger.APPLICATION.info("DeleteAssignmentsViaXMPInput: '"+this.deleteAssignmentsViaXMPInput+"'");
    Logger.APPLICATION.info("ExternalImageConverterPresent: '"+this.externalImageConverterPresent+"'");
    Logger.APPLICATION.info("RejectOnMissingAssignmentTarget: '"+this.rejectOnMissingAssignmentTarget+"'");
    Logger.APPLICATION.info("TransferAssignmentsFromDoubles: '"+this.transferAssignmentsFromDoubles+"'");
    Logger.APPLICATION.info("CreateComponentsFromDoubles: '"+this.createComponentsFromDoubles+"'");
	Logger.APPLICATION.info("UseExternalImageConverterForPDF: '"+this.useExternalImageConverterForPDF+"'");
    Logger.APPLICATION.info("ForceExternalImageConverterUsage: '"+this.forceExternalImageConverterUsage+"'");
    Logger.APPLICATION.info("Preview min. pixel size: "+this.previewMinPixel);
    Logger.APPLICATION.info("Preview max. pixel size: "+this.previewMaxPixel);
    Logger.APPLICATION.info("Preview quality: "+this.previewQuality);
    Logger.APPLICATION.info("PDF box: "+StringTools.stringArrayToString(pdfBoxes));
    Logger.APPLICATION.info("disabled SQL wildcards: "+this.disabledWildcards);
    Logger.APPLICATION.info("namesForOPI: "+this.namesForOPI);
    Logger.APPLICATION.info("forbidden characters in names / filenames: "+this.forbiddenCharsInFileNames);
    Logger.APPLICATION.info("Asset variant counting: '"+this.variantCounting+"'");
    Logger.APPLICATION.info("Create generic tags for asset name: '"+this.createGenericTagsForAssetName+"'");
    Logger.APPLICATION.info("cluster feature: "+(this.isClusterFeatureOn?"ON":"OFF"));
    Logger.APPLICATION.info("component creation template name: '"+this.componentCreationTemplate+"'");
    Logger.APPLICATION.info("component creation separator: '"+this.componentCreationSeparator+"'");
    Logger.APPLICATION.info("component creation free part separator: '"+this.componentCreationFreePartSeparator+"'");
    
    // Registers the cache listener on the first construction only.
    init();
		now = new Date();
    Logger.APPLICATION.info("<-- MediaMgr.ctor(), "+now.toString());
	}

  private static boolean isYes(final String str) {
    // null is false; only "y" or "Y" is true.
    return (null != str) && "y".equalsIgnoreCase(str);
  }

  private static void init() {
    // The static flag is set before registering, so later constructions skip registration.
    if (!registeredListener) {
      registeredListener = true;
      ManagerCache.getInstance().addListener(new Listener());

    }
  }

  /* ===============  Public Methods  ================================= */
  public String getCustomer() {
    return this.customer;
  }

  public MediaTypeMgr getMediaTypeMgr() {
    return this.mediaTypeMgr;
  }

  public ComponentMgr getComponentMgr() {
    return this.componentMgr;
  }

  public KeywordMgr getKeywordMgr() {
    return this.keywordMgr;
  }

  public FileMgr getFileMgr() {
    return this.fileMgr;
  }

  public String getSid() {
    return this.sid;
  }

  public ImageRightsChecker getRightsChecker() {
    return this.rightsChecker;
  }

  public ResourceMgr getResourceMgr() {
    return this.resMgr;
  }

  public boolean getUniqueFilenames() {
      return uniqueFileNames;
  }

  public boolean getRejectOnMissingAssignmentTarget() {
    return this.rejectOnMissingAssignmentTarget;
  }

  public boolean getUpdateFilename() {
    return this.updateFileName;
  }

  public boolean getAssetCopyUsesKeyAsFileName() {
    return this.assetCopyUsesKeyAsFileName;
  }

  public String getDisabledWildcards() {
    return this.disabledWildcards;
  }

  public String getForbiddenCharacters() {
    return this.forbiddenCharsInFileNames;
  }

  public int getNamesForOPI() {
    return this.namesForOPI;
  }

  public boolean isHotfolderClusterUpdateSplitOnWrite() {
    return this.hotfolderClusterUpdateSplitOnWrite;
  }

  /**
   * Retrieves the asset status for the given key, or null if none is set.
   * The asset statuses are loaded lazily on first access.
   * @param staKey the tuple: statusId + staObjId
   * @return the status or null if none
   */
  public StaData getStatus(final StaKeyObj staKey) throws ComoException {
    // Statuses are loaded on the first call while the map is empty; if the database has no asset
    // statuses the map stays empty and the load is repeated on the next call.
    if (statusMap.isEmpty()) {
      try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
        WorkplanStatusHandler wpsHandler = new WorkplanStatusHandler(sqlAcc);
        List<StaData> staList = wpsHandler.getStatusesForWorkplanType(AbpTypeEnum.ASSET);
        // Keys come from each StaData itself, so a later lookup needs an equal StaKeyObj.
        staList.forEach(staData -> statusMap.put(staData.createKeyObj(), staData));
      }
    }

    // Returns null for a status key that is not an asset status.
    return statusMap.get(staKey);
  }

	public ThnKeyObj getThumbnailKey(BldData bldData) throws ComoException
	{
		// The thumbnail is keyed by the BID key with variant 0, so assets sharing one asset file
		// also share one thumbnail key.
		return new ThnKeyObj(bldData.getBldbidkeyi(), ThumbtypEnum.THN_BLD.value, 0);
	}

	public MediaElement[] getMediaElements(BldKeyObj[] keys) throws ComoException
	{
		// Builds MediaElement objects from asset rows, thumbnails, asset files, workflow statuses
		// and optional cluster assignments, and returns them in the order of the given keys;
		// fetchkeys is a copy of the input array for the loaders.
		BldKeyObj[] fetchkeys = keys.clone();
		BldData[] blddata = getMedia(fetchkeys);

		// Thumbnail keys are built parallel to the loaded rows, so thKeys[i] belongs to
		// blddata[i].
		ThnKeyObj[] thKeys = new ThnKeyObj[blddata.length];
		for (int i = 0; i < thKeys.length; i++)
		{
			thKeys[i] = getThumbnailKey(blddata[i]);
		}

		ThnData[] thnData = thumbSvc.getMediaThumbnails(thKeys);

		// Thumbnails are indexed by their own key so that the lookup below does not depend on the
		// order the thumbnail manager returns.
		HashMap<ThnKeyObj, ThnData> thnMap = new HashMap<ThnKeyObj, ThnData>();
		for (int i = 0; i < thnData.length; i++)
		{
			thnMap.put(thnData[i].createKeyObj(), thnData[i]);
		}
		// Result parallel to keys; a key without a loaded row stays null.
		MediaElement[] result = new MediaElement[keys.length];
		HashMap<BldKeyObj, MediaElement> bldMap = new HashMap<BldKeyObj, MediaElement>();

		// Empty by default so that, with the cluster feature off, every element gets an empty
		// cluster list.
		OczData clusterAssignments[] = new OczData[0];

		if (isClusterFeatureOn)
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid);)
		{
			MediaWorkgroupAssignmentTools tools = new MediaWorkgroupAssignmentTools(sqlAcc);
			clusterAssignments = tools.getClusterAssignmentsForAssets(fetchkeys);
		}
		// Workflow objects of all loaded assets, looked up per asset through WorkflowObjectMapper.
		WobData[] wobDatas = workflowMgr.getImageWorkflow(DataSetHelper.getPrimaryKeyArr(blddata, 
																						 new BldKeyObj[blddata.length])
																						);
		WorkflowObjectMapper workflowObjectMapper = new WorkflowObjectMapper(wobDatas);
		
		Map<BldKeyObj, BidData> bld2Bid = null;
		// Asset file rows by asset key, read in one call for all requested keys.
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) 
		{
			AssetFileTools afTools = new AssetFileTools(sqlAcc);
			bld2Bid = afTools.getAssetFileDatas(keys);
		}
		
		for (int i = 0; i < blddata.length; i++)
		{
			if (blddata[i] != null)
			{	
				BtyKeyObj bty = new BtyKeyObj();
				bty.setBtykeyi(blddata[i].getBldbtykeyi());
				MediaType mediatype = mediaTypeMgr.getMediaType(bty, false);

				StaData staData = new StaData();
				// An asset without a workflow object keeps an empty StaData; one with a workflow
				// object gets the status from getStatus, which may be null.
				WobData wobData = workflowObjectMapper.getWorkflowObject(blddata[i].createKeyObj());
				if(wobData != null)
				{
					staData = getStatus(new StaKeyObj(wobData.getWobstakeys()));
				}

				// A row whose asset type cannot be found aborts the whole call with
				// NO_LONGER_IN_DB instead of skipping that asset.
				if (mediatype == null)
				{
					throw new ComoException(resMgr.getText(MediaMgrResId.AssetTypeNotFound) +
											" (btykeyi: " + bty.getBtykeyi() +
											")", ErrorType.NO_LONGER_IN_DB);
				}
				else
				{
					MediaElement element = new MediaElement(	blddata[i],
																bld2Bid.get(blddata[i].createKeyObj()),
																thnMap.get(thKeys[i]),
																mediatype.getMediaTypeData(),
																staData,
																null, 
																null);
					MediaTypeFieldTranslator translator = 
							new MediaTypeFieldTranslator(mediatype,	Locale.getDefault());
					element.setLocalizedMediaTypeString(translator.getMediaTypeName());
					ArrayList<CltKeyObj> cluKeys = new ArrayList<CltKeyObj>();
					// Scans all loaded cluster assignments for each asset; the cost grows with
					// assets times assignments.
					for (int ca = 0; ca < clusterAssignments.length; ca++)
					{
						if (clusterAssignments[ca].getOczobjkeyi() == blddata[i].getBldkeyi())
						{
							cluKeys.add(new CltKeyObj(clusterAssignments[ca].getOczcltkeyi()));
						}
					}
					element.setClusters(cluKeys.toArray(new CltKeyObj[cluKeys.size()]));
					bldMap.put(blddata[i].createKeyObj(), element);
				}
			}
		}
		
		// Keys listed twice receive the same MediaElement object.
		for (int i = 0; i < keys.length; i++)
			result[i] = bldMap.get(keys[i]);
		
		return result;
	}

	/** Test if the type of the file format is supported. An exception is thrown if the format is 
	 *  not supported.<br>*/
	public static void testFormat(ItemSet analyzerSet) throws ComoException
	{
		// Rejects files whose format item has type 0, and files detected as the special JPG
		// variant, with MEDIA_UNSUPPORTED_FORMAT.
		ResourceMgr resMgr = ResourceMgr.getInstance(Locale.getDefault());
		
		if (analyzerSet.getType("MediaAnalyzerFormat")==0)
		{
			throw new ComoException(resMgr.getText(MediaMgrResId.FormatNotSupported),
													ErrorType.MEDIA_UNSUPPORTED_FORMAT);
		}
		
		if (FormatDetector.Format.ADOBE_JPG.id.equals(analyzerSet.getString("MediaAnalyzerFormat")))
		{
			throw new ComoException(
					new StringBuilder(resMgr.getText(MediaMgrResId.FormatNotSupported)).append(" (")
					.append(resMgr.getText(MediaMgrResId.AdobeJpgDetected))
					.append(")").toString(),
				ErrorType.MEDIA_UNSUPPORTED_FORMAT);
		}
	}

	/**
	 *  Select the PDF size depending on the value of pdfBox in LAGO - PDFImportPreferences
	 *  We allow \"BoundingBox\", \"ArtBox\", \"BleedBox\", \"CropBox\", \"MediaBox\", and \"TrimBox\"
	 *  in the order they appear: First non-zero size wins; if all not present or zero size, the size is left as it is.
	 *  @param set the ItemSet of the analyzed document
	 *  @throws ComoException if no size is found for a PDF or AI document that is not marked as encrypted
	 */
	synchronized public static void selectPDFSize(ItemSet set) throws ComoException
	{
		// Tries the configured boxes in order until one gives both a non-zero width and height;
		// with pdfBoxes CropBox, MediaBox, a present CropBox of width 0 and height 500 does not
		// end the loop, so a present MediaBox of 595 x 842 wins and SELECTED_PDF_BOX ends as
		// MediaBox.
		double width = 0, height = 0;

		for(int b = 0; (width == 0 || height == 0) && b < pdfBoxes.length; b++)
		{
			// Unknown names are logged and skipped; the loop goes on with the next entry.
			String box = pdfBoxes[b].trim();
			// the order of pdfBoxes decides which present box is taken
			switch(box)
			{
				case "BoundingBox":
					if (set.getInt("PDFBoundingBoxPresent") == 1)
					{
						width = set.getDouble("PDFBoundingBoxWidth");
						height = set.getDouble("PDFBoundingBoxHeight");
						set.putInt("SELECTED_PDF_BOX", BidSbtEnum.BoundingBox.value);
					}
				break;
				case "ArtBox":
					if (set.getInt("PDFArtBoxPresent") == 1)
					{
						width = set.getDouble("PDFArtBoxWidth");
						height = set.getDouble("PDFArtBoxHeight");
						set.putInt("SELECTED_PDF_BOX", BidSbtEnum.ArtBox.value);
					}
				break;
				case "BleedBox":
					if (set.getInt("PDFBleedBoxPresent") == 1)
					{
						width = set.getDouble("PDFBleedBoxWidth");
						height = set.getDouble("PDFBleedBoxHeight");
						set.putInt("SELECTED_PDF_BOX", BidSbtEnum.BleedBox.value);
					}
				break;
				case "CropBox":
					if (set.getInt("PDFCropBoxPresent") == 1)
					{
						width = set.getDouble("PDFCropBoxWidth");
						height = set.getDouble("PDFCropBoxHeight");
						set.putInt("SELECTED_PDF_BOX", BidSbtEnum.CropBox.value);
					}
				break;
				case "MediaBox":
					if (set.getInt("PDFMediaBoxPresent") == 1)
					{
						width = set.getDouble("PDFMediaBoxWidth");
						height = set.getDouble("PDFMediaBoxHeight");
						set.putInt("SELECTED_PDF_BOX", BidSbtEnum.MediaBox.value);
					}
				break;
				case "TrimBox":
					if (set.getInt("PDFTrimBoxPresent") == 1)
					{
						width = set.getDouble("PDFTrimBoxWidth");
						height = set.getDouble("PDFTrimBoxHeight");
						set.putInt("SELECTED_PDF_BOX", BidSbtEnum.TrimBox.value);
					}
				break;
				default:
					Logger.APPLICATION.error("'" + box + "' is not a valid PDF box (see Central Config LAGO - PDFImportPreferences - PDFCrop)");
			}
		}
		
		// Math.abs accepts negative box extents; a partial result still writes its non-zero edge.
		if (width != 0) set.putDouble("MediaAnalyzerXSize", Math.abs(width));
		if (height != 0) set.putDouble("MediaAnalyzerYSize", Math.abs(height));
		// Without both edges the selected box is reset to None, even if a present box with one
		// zero edge wrote its value before.
		if (width == 0 || height == 0)
			set.putInt("SELECTED_PDF_BOX", BidSbtEnum.None.value);
		
		// No size found for a PDF or AI document that is not marked as encrypted: report the acceptable and the found boxes.
		String format = set.getString("MediaAnalyzerFormat");
		// Only PDF and AI files are rejected for a missing size; other formats keep their analyser
		// size.
		if ((width == 0 || height == 0) && (FormatDetector.Format.PDF.id.equals(format) || FormatDetector.Format.AI.id.equals(format)))
		{
			if (set.getType("MediaAnalyzerPdfEncrypted") == 0)
			{
				// Builds the message tail; with no configured boxes and a MediaBox in the file it
				// reads ", acceptable boxes: -, found boxes: MediaBox".
				StringBuilder comment = new StringBuilder(", acceptable boxes:");
				for(String box : pdfBoxes)
				    comment.append(' ').append(box);
				if (comment.toString().endsWith(":")) comment.append(" -");
				comment.append(", found boxes:");
				if (set.getInt("PDFBoundingBoxPresent") == 1) comment.append(' ').append("BoundingBox");
				if (set.getInt("PDFArtBoxPresent") == 1) comment.append(' ').append("ArtBox");
				if (set.getInt("PDFBleedBoxPresent") == 1) comment.append(' ').append("BleedBox");
				if (set.getInt("PDFCropBoxPresent") == 1) comment.append(' ').append("CropBox");
				if (set.getInt("PDFMediaBoxPresent") == 1) comment.append(' ').append("MediaBox");
				if (set.getInt("PDFTrimBoxPresent") == 1) comment.append(' ').append("TrimBox");
				if (comment.toString().endsWith(":")) comment.append(" -");
				throw new ComoException(ResourceMgr.getInstance(Locale.getDefault()).getText(MediaMgrResId.CantDetectPhysicalAssetSize) + comment,
											ErrorType.MEDIA_CANT_DETERMINE_PHYSICAL_SIZE);
			}
	}
	}

	/**
	 * Compare media properties with the media property values defined in the 
	 * given media type
	 * @param	typeKey			the key of media type 
	 * @param	properties		the media properties
	 * @throws	ComoException	at read errors or mismatch of properties
	 */
	public void checkMediaProperties(BtyKeyObj typeKey, ItemSet properties) throws ComoException
	{
		// Checks in this order: minimum resolution, accepted color depths, accepted formats; the
		// first mismatch throws MEDIA_PROPERTY_MISMATCH with a text naming the found and the
		// accepted values.
		MediaType mediaType	= mediaTypeMgr.getMediaType(typeKey, true);
		BtyData data		= mediaType.getMediaTypeData();
		// the minimum resolution
		int minResolution	= data.getBtymrss();

		// accepted color depths (comma seperated list)
		String acceptedColorDepthsStr	= data.getBtyacdc();
		String acceptedFormatsStr		= data.getBtyafmc();	// accepted formats (comma seperated list)
		// Depth entries that are not numbers become -1, which can never match, so "8,24,x" yields
		// 8, 24 and -1.
		String[] accDepthsStr			= StringTools.stringToArray(acceptedColorDepthsStr, ",");
		int[] accDepths					= new int[accDepthsStr.length];
		int i							= 0;

		for (i=0; i < accDepths.length; i++)
		{
			try
			{
				accDepths[i] = Integer.parseInt(accDepthsStr[i]);
			}
			catch (NumberFormatException nfe)
			{
				accDepths[i] = -1;	// invalid
			}
		}

		// --- check resolution
		int mediaRes = properties.getInt("MediaAnalyzerResDPI");
		// Example: a 150 dpi file against a type minimum of 300 is rejected with both numbers in
		// the message.
		if (mediaRes < minResolution)
		{
			throw new ComoException(
					CMResourceFormat.bind(resMgr.getText(MediaMgrResId.Media_Property_Mismatch_Resolution),
					new Object[]{mediaRes, minResolution}),
					ErrorType.MEDIA_PROPERTY_MISMATCH);
		}
		// --- check for the color depth
		int mediaColorDepth = properties.getInt("MediaAnalyzerColorDepth");
		// A list that yields no entries accepts every depth; otherwise the depth must equal one
		// valid entry, and a 32-bit file against "8,24,x" fails with "8 | 24 | x" in the message.
		boolean found       = (accDepths.length == 0);
		i		            = 0;
		for (; !found && i < accDepths.length; i++)
		{
			found = ((mediaColorDepth == accDepths[i]) && (accDepths[i] != -1));
		}

		if (!found)
		{
			throw new ComoException(
				CMResourceFormat.bind(resMgr.getText(MediaMgrResId.Media_Property_Mismatch_Color_Depth),
				new Object[]{mediaColorDepth, acceptedColorDepthsStr.replace(",", " | ")}),
				ErrorType.MEDIA_PROPERTY_MISMATCH);
		}

		// --- check for the format
		String[] accFormats    = StringTools.stringToArray(acceptedFormatsStr, ",");
		String mediaFormat     = properties.getString("MediaAnalyzerFormat");
		found                  = (accFormats.length == 0);
		i                      = 0;
		// The display list grows only up to the matching entry, but on failure every entry has
		// been visited, so the message names all accepted formats.
		StringBuilder accFormatsUI = new StringBuilder();
		for (; !found && i < accFormats.length; i++)
		{
			if (accFormatsUI.length() > 0)
				accFormatsUI.append(",");
			accFormatsUI.append(FormatDetector.Format.getFormatByDbId(accFormats[i]).uiName);
			// Formats are compared by their database id, mapped from the analyser format id.
			found			= accFormats[i].equals(FormatDetector.Format.getFormatById(mediaFormat).dbId);
		}

		if (!found)
		{
			throw new ComoException(
				CMResourceFormat.bind(resMgr.getText(MediaMgrResId.Media_Property_Mismatch_Format),
				new Object[]{FormatDetector.Format.getFormatById(mediaFormat).uiName, accFormatsUI.toString()}),
				ErrorType.MEDIA_PROPERTY_MISMATCH);
		}
	}

	String getFilenameWithShortcut(String fileName, BtyKeyObj mediaTypeKey) throws ComoException
	{
		// format fileName + assetTypeShortcut + ext
		if (!addAssetTypeShortCut)
		{
			// Unchanged when shortcuts are off.
			return fileName;
		}
		// Example with shortcut "_F": "shoe.tif" becomes "shoe_F.tif", "shoe_F.tif" stays as it
		// is, "shoe" becomes "shoe_F", and ".tif" becomes "_F.tif".
		MediaType type = mediaTypeMgr.getMediaType(mediaTypeKey, false);
		String shortcut = type.getMediaTypeData().getBtyinac();
		// An empty shortcut leaves the name unchanged.
		if (shortcut.isEmpty())
		{
			return fileName;
		}
		
		int dotPos = fileName.lastIndexOf('.');
		String ext = "";
		if (dotPos != -1)
		{
			ext = fileName.substring(dotPos);
			fileName = fileName.substring(0, dotPos);
		}

		// Prevents adding the shortcut twice when the base name already ends with it.
		if (!fileName.endsWith(shortcut))
		{
			fileName += shortcut;
		}
		
		fileName += ext;

		return fileName;
	}

	public boolean isMediaObjectAssigned(BldKeyObj mediaKey) throws ComoException
	{
		// An asset counts as assigned when it has a BOZ row or when one of the generic tags loaded
		// for it has an assignment of a type other than TYPE_BLD.
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid);)
		{
			MediaAssignmentLoader mediaAssignmentLoader = new MediaAssignmentLoader(sqlAcc);
			BldKeyObj[] keys = new BldKeyObj[] {mediaKey};
			BozData[] bozData = mediaAssignmentLoader.getAssignmentsForMedias(keys);
			boolean gtaMatchFound = false;
			GenericTagLoader genTagLoader = new GenericTagLoader(sqlAcc);
			// gtaData may be null, in which case only the BOZ rows decide.
			GtaData[] gtaData = genTagLoader.getFor(keys);
			if (gtaData != null)
			{
				GtaKeyObj[] gtaKey = new GtaKeyObj[gtaData.length];
				for (int i = 0; i< gtaData.length; i++)
				{
					gtaKey[i] = gtaData[i].createKeyObj();
				}
				GenericTagAssignmentLoader gozLoader = new GenericTagAssignmentLoader(sqlAcc);
				GozData[] gozData = gozLoader.getFor(gtaKey);
				if (gozData != null)
				for (int i = 0; !gtaMatchFound && i< gozData.length; i++)
				{
					// a tag assignment of another type than the media type counts as an assignment
					gtaMatchFound = gozData[i].getGoztyps() != GenericTagAssignmentTypeEnum.TYPE_BLD.value();
				}
			}
			// && binds tighter than ||, so a tag match alone is enough even when no BOZ rows
			// exist.
			return (gtaMatchFound || bozData != null && bozData.length > 0);
		}
	}

	public void transferPeterHahnData(BldData bldData,ItemSet set) throws ComoException
	{
		// The asset type comes from the ItemSet, so BLDBTYKEYI must be set before this is called.
		int btykeyi = set.getInt("BLDBTYKEYI");
		MediaType mediaType = 
			mediaTypeMgr.getMediaType(new BtyKeyObj(btykeyi), true);
		
	   // Customer-specific: each of the three analyser values is written into the user field whose
	   // defined name equals Style, Shot Type or View and whose database column is a bldvf field.
	   String[] names 	= new String[]{"Style","Shot Type","View"};
	   String[] values 	= new String[]{	set.getString("MediaAnalyzerComoStyle"),
			   							set.getString("MediaAnalyzerComoShotType"),
			   							set.getString("MediaAnalyzerComoView")};
		
	   // Candidate field indices of BldData; the first index whose field name equals the defined
	   // column receives the value.
	   int[] fieldIndices = new int[] {17,18,19,20,21,22,23,24,25,26};
		
	   for (int i = 0; i < names.length; i++)
	   {
		   ILagoField[] definedFields = mediaType.getDefinedFields();
		   for (int f = 0; f < definedFields.length; f++)
		   {
			   String dbFieldName = definedFields[f].getDBFieldName();
			   if (dbFieldName.startsWith("bldvf") && definedFields[f].getName().equals(names[i]))
			   {
				   int idx = 0;
				   while (idx < fieldIndices.length)
				   {
					   if (dbFieldName.equals(BldData.getBldFieldName(fieldIndices[idx])))
					   {
						   bldData.setStringField(fieldIndices[idx], values[i]);
						   break;
					   }
					   idx++;
				   }
			   }
		   }
	   }
	}

  /**
   * @param bldKey
   * @param assetName
   * @throws ComoException
   */
  public void assignToGenericTagsForAssetName(BldKeyObj bldKey, String assetName) throws ComoException {
    // Only when tag names are configured. Names are trimmed, so "Name, Code" yields the tags Name
    // and Code.
    if (createGenericTagsForAssetName != null && !createGenericTagsForAssetName.isEmpty()) {
      try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
        String[] tagNames = StringTools.stringToArray(createGenericTagsForAssetName, ",");
        for (int i = 0; i < tagNames.length; i++) {
          tagNames[i] = tagNames[i].trim();
        }
        List<String> tagNameList = Arrays.asList(tagNames);
        GenericTagLoader genTagLoader = new GenericTagLoader(sqlAcc);
        GtaData[] gtaDataArr = genTagLoader.getFor(new BldKeyObj[] {bldKey});
        GenericTagAssignmentRemover remover = new GenericTagAssignmentRemover(sqlAcc);
        // Removes the asset's current assignments to the listed tags first, so the new asset name
        // replaces an older value instead of adding a second one.
        for (int i = 0; i < gtaDataArr.length; i++) {
          if (tagNameList.contains(gtaDataArr[i].getGtatagc())) {
            remover.remove(gtaDataArr[i].createKeyObj() , bldKey);
          }
        }
        // Every listed tag gets the single value assetName.
        HashMap<String, String[]> properties = new HashMap<>();
        for (int i = 0; i < tagNames.length; i++) {
          properties.put(tagNames[i], new String[] {assetName});
        }
        assignToGenericTags(bldKey.getBldkeyi(), properties);
      
      }
    }

  }

  /**
   * @param aBozAssetObject
   * @throws ComoException
   */
  public void createBozForGoz(BldKeyObj aBozAssetObject) throws ComoException {
    // Delegates to ArtBozFromGozCreator for the given asset with its own cursor.
    try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
      ArtBozFromGozCreator creator = new ArtBozFromGozCreator(sqlAcc);
      creator.createBozForGoz(aBozAssetObject);
    }
  }

  /**
   * Every asset receives assignments to all given element keys; enforceElementAssignmentsCreation
   * is requested before inserting.
   */
  private void assignAssetsByElementKey(BldKeyObj[] bozAssetObjs, int[] persKeys) throws ComoException {
    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
      MediaAssignmentCreator creator = new MediaAssignmentCreator(sqlAcc);
      creator.enforceElementAssignmentsCreation();
      for (int i = 0; i < bozAssetObjs.length; i++) {
        // A fresh IntArray per asset, filled with the same element keys.
        IntArray intArr = new IntArray();
        intArr.addAll(persKeys);
        creator.assignByEleKeys(bozAssetObjs[i].getBldkeyi(), intArr);
      }
    }
  }

  /**
   * Every asset is assigned to all given article keys.
   */
  private void assignAssetsByArticleKey(BldKeyObj[] bozAssetObjs, ArtKeyObj[] artKeyObjs) throws ComoException {
    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
      MediaAssignmentCreator creator = new MediaAssignmentCreator(sqlAcc);
      for (int i = 0; i < bozAssetObjs.length; i++) {
        creator.assignByArtKeys(bozAssetObjs[i].getBldkeyi(), artKeyObjs);
      }
    }
  }

  /**
   * Every asset is assigned to the articles matching the given article number.
   */
  private void assignAssetsByArticleNo(BldKeyObj[] bozAssetObjs, String artno) throws ComoException {
    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
      MediaAssignmentCreator creator = new MediaAssignmentCreator(sqlAcc);
      for (int i = 0; i < bozAssetObjs.length; i++) {
        creator.assignByArtNo(bozAssetObjs[i].getBldkeyi(), artno);
      }
    }
  }

  /**
   * Imports a resource (any file) into the BLD table. This is managed by a thread that can only run for a maximum time.
   * 
   * @param bImportData - the data to import
   * @return the key of the imported asset
   * @throws ComoException
   */
  public BldKeyObj importMedium(ImportData bImportData) throws ComoException {
    // Same as the two-argument form with variantMode false.
    return importMedium(bImportData, false);
  }

  /**
   * Imports an asset, optionally as a variant of an existing asset.
   * 
   * @param bImportData
   * @param variantMode
   * @return the key of the imported asset
   * @throws ComoException
   */
  public BldKeyObj importMedium(ImportData bImportData, boolean variantMode) throws ComoException {
    // Maximum time in seconds to let this thread run. Will be interrupted
    // after.
    int importThreadTimeout = ASSET_IMPORT_MAX_PROCESSING_TIME_DEFAULT;
    // The time limit in seconds comes from LAGO/Assets/AssetImportMaxProcessingTime; getIntValue
    // failing with NumberFormatException keeps 3600.
    CentralConfigMgr configMgr = new CentralConfigMgr(sid);

    try {
      importThreadTimeout =
          configMgr.getIntValue("LAGO", "Assets", "AssetImportMaxProcessingTime");
    } catch (NumberFormatException e) {
      // keep the default timeout
    }

    // How long should this thread sleep between timeout checks.
    int thisThreadSleepTime = 1;
    // The import itself runs on MediaImportThread, which receives this manager and the import
    // data.
    MediaImportThread importThread = new MediaImportThread(this, bImportData, variantMode);
    importThread.start();
    // Polls once per second until the worker ends or the limit in milliseconds has passed since
    // this start time.
    Date d = new Date();
    // wait for the thread to terminate
    while (((new Date().getTime()) < d.getTime() + importThreadTimeout * 1000)
        && (importThread.isAlive())) {
      try {
        Thread.sleep(thisThreadSleepTime * 1000);
      } catch (InterruptedException ie) {
        Logger.APPLICATION.info("interrupted while waiting for termination of import thread", ie);
      }
    }

    // Results are read after the wait: a thrown error wins over a key, a key means success, and
    // neither means the worker is treated as timed out.
    Throwable t = importThread.getThrowable();
    BldKeyObj newKey = importThread.getNewKey();

    // If the thread has actively thrown an exception - re-throw it
    if (t != null) {
      // A ComoException from the worker is rethrown unchanged; other throwables are wrapped as
      // UNDEFINED with the original as cause.
      if (t instanceof ComoException) {
        ComoException ce = (ComoException) t;
        throw ce;
      }
      throw new ComoException(t.getMessage(), ErrorType.UNDEFINED, t);
    }
    // Thread was terminated within the desired frame, everything's fine
    if (newKey != null) {
      return newKey;
    }
    // Otherwise: thread is still running and wasn't terminated correctly...
    Logger.APPLICATION.error("Timeout exceeded. Interruptiong the thread.");
    // The worker is interrupted before the TIMEOUT error is thrown.
    importThread.interrupt();
    // Message and exception for producing a nice error message.
    throw new ComoException(
        "importing asset takes longer than allowed (" + importThreadTimeout + " seconds)",
        ErrorType.TIMEOUT);
  }

  private static short bool2Short(Boolean aBoolean) {
    // Null and FALSE both give 0.
    return Boolean.TRUE.equals(aBoolean) ? (short) 1 : (short) 0;
  }

    BldKeyObj importMediumImpl(
    		ImportData iData,
        boolean isImportAsVariant
        )
        	throws ComoException
    {

        String dbgMethod = "MediaMgr.importMediumImpl";
        String dbgArea = "APPLICATION";
        int dbgLevel = 2;

        // Becomes non-null once the preliminary asset row is inserted; the finally block uses it
        // to erase a partly imported asset.
        BldKeyObj newKey = null;
        // Set by the ComoException and OutOfMemoryError handlers, which makes the finally block
        // call deleteMediumPhysically for the new key.
        boolean exceptionThrown = false;

        try
        {

            Debug.println(dbgMethod + ", start", dbgArea, dbgLevel);

            // Default date stored as validity start or end when the import data gives none.
            Date dateDefault = CMDate.getDefaultDate();
            // Loaded first so that an unknown type fails before any file work.
            MediaType mediaType = mediaTypeMgr.getMediaType(iData.typeKey, true);
            BtyData btyData = mediaType.getMediaTypeData();

            ItemSet set;

            // enforcedFilename wins over the real file name, and then the type shortcut may be
            // added before the extension.
            String dbFileName = StringConversion.compose(iData.file.getName());
            if (iData.enforcedFilename != null && iData.enforcedFilename.length() > 0)
                dbFileName = iData.enforcedFilename;
            dbFileName = getFilenameWithShortcut(dbFileName, iData.typeKey);

            // With namesForOPI 0, a file name containing a configured forbidden character is
            // rejected.
            if (namesForOPI == 0 && StringTools.containsAnyOf(dbFileName, forbiddenCharsInFileNames))
                throw new ComoException(CMResourceFormat.bind(resMgr.getText(MediaMgrResId.FileNameContainsForbiddenCharacter), new Object[]{dbFileName}),
                    ErrorType.MEDIA_FILENAME_CONTAINS_FORBIDDEN_CHARACTER);

            // A non-unique name fails a normal import, while a variant import continues with the
            // name makeUnique returns.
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

            // The analyser setting for invalid metadata is read from configuration each time.
            MediaAnalyzer ma = newMediaAnalyzer();
            set = ma.analyze(iData.file);
            // Creator id derived from the software name; ids 4 and 5 later force hires loading.
            int mediaCreatorId = MediaCreatorMapping.creatorToId(set.getString("MediaAnalyzerSoftware"));

            // --- Test format ---

            testFormat(set);

            // --- Are media properties okay? ---

            if (!iData.ignoreMediaQualityChecks)
                checkMediaProperties(iData.typeKey, set);

            // --- Start putting data into local set ---

            set.putInt("BLDBTYKEYI", iData.typeKey.getBtykeyi());
            // File length narrowed to int; enforcedFileSize may replace it below.
            set.putInt("FILESIZE", (int)iData.file.length());

            // May replace the physical size with the size of the selected PDF box and may reject a
            // PDF or AI file without any usable box.
            selectPDFSize(set);

            if (iData.enforcedName != null)
                set.putString("FORCED_NAME", iData.enforcedName);

            // The stored file name, after shortcut and uniqueness handling.
            set.putString("BIDFNMC", dbFileName);

            // Use manually given parameters. Those values override autodetected
            // parameters

            if (iData.enforcedFormat != null)
                set.putString("MediaAnalyzerFormat", iData.enforcedFormat);
            // These overrides, and enforcedFormat above, come after testFormat and
            // checkMediaProperties, so they are not validated against the media type.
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

            // A null info text is stored as empty text.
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

            // Dates travel through the ItemSet as millisecond strings from encodeDate and are
            // turned back by decodeDate when the row is filled.
            if (iData.validFrom != null)
                set.putString("BLDVFRD", encodeDate(iData.validFrom));
            else
                set.putString("BLDVFRD", encodeDate(dateDefault));

            if (iData.validUntil != null)
               set.putString("BLDUSED", encodeDate(iData.validUntil));
            else
               set.putString("BLDUSED", encodeDate(dateDefault));

            // BLDINAC is set only with an import name; the ItemSet returns its own value for an
            // absent key when the row is filled later.
            if (iData.importName != null)
                set.putString("BLDINAC", iData.importName);

            set.putInt("BLDNVLS", (iData.notValid ? 1 : 0));
            set.putInt("BLDSPES", (iData.locked ? 1 : 0));

            // Written as an int so the later test reads 1 for an FPO-only import.
            set.putInt("ONLY_FPO", (iData.onlyFPO ? 1 : 0));

            // --- Reject EPS without TIF-preview ---

            if (rejectEpsWithoutTiffPreview &&
                FormatDetector.Format.EPS.id.equals(set.getString("MediaAnalyzerFormat")) &&
                !"MediaAnalyzerPreviewTIF".equals(set.getString("MediaAnalyzerPreview")))
            {

                // Only EPS files whose preview item is not the TIF preview are rejected; other
                // formats pass regardless of preview.
                Debug.println(dbgMethod + ", import failed (EPS without Tif preview rejected)", dbgArea, dbgLevel);
                throw new ComoException(CMResourceFormat.bind(resMgr.getText(MediaMgrResId.EpsWithoutTifPreview), new Object[]{iData.file.getAbsolutePath()}),
                    ErrorType.MEDIA_EPS_WITHOUT_TIF_PREVIEW);

            }

            // ----- Calc CRC32 -----

            try
            {
                // CRC32 over the whole file, stored as a signed int.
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
            // With duplicate checking off, identicalCRCs stays empty, so a new asset is always
            // created.
            if (checkForDoubles)
            {
	            try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
	            {
	                MediaTools tools = new MediaTools(sqlAcc);
	                identicalCRCs = tools.testCRC(set.getInt("BIDCHKI"));
	            }
            }

            // With duplicates, assignments go to the existing duplicates only when
            // transferAssignmentsFromDoubles is on; otherwise the list stays empty and no
            // assignments are made.
            BldKeyObj[] assetsForAssignment = new BldKeyObj[0];
            if (transferAssignmentsFromDoubles)
                assetsForAssignment = identicalCRCs;

            // Same choice for component creation, controlled by createComponentsFromDoubles.
            BldKeyObj[] assetsForComponentCreation = new BldKeyObj[0];
            if (createComponentsFromDoubles)
                assetsForComponentCreation = identicalCRCs;

            // New asset path: insert placeholder rows, create renditions, store the hires file,
            // then fill the rows with final values. With duplicates, this whole block is skipped
            // and the method later fails with MEDIA_CRC_NOT_UNIQUE.
            if (identicalCRCs.length == 0)
            {
                // --- Insert preliminary asset & BID datasets in DB ---

                Debug.println(dbgMethod + ", insert preliminary data set", dbgArea, dbgLevel);

                BldData bldData = new BldData();
                BidData bidData = new BidData();

                // Placeholder name "-" and version 0 until the final values are known.
                bldData.setBldbezc("-");
                bldData.setBldbtykeyi(set.getInt("BLDBTYKEYI"));
                bidData.setBidvnrs((short)0);
                bidData.setBidcres((short)mediaCreatorId);

                // The asset row is inserted before the name is decided because the "#" name and
                // the later renaming need the new key.
                newKey = insertMedia(bldData);
                set.putInt("BLDKEYI", newKey.getBldkeyi());
                // Further changes are made on a clone of the inserted row.
                bldData = bldData.clone();

                try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid))
	            {
	                AssetFileTools afTools = new AssetFileTools(sqlAcc);
	                // The BID key is read back from bidData after create, so create is relied on
	                // to set it there.
	                afTools.create(bidData);
	            }
                bidData = bidData.clone();

                // extend bldData & set by new keys
                bldData.setBldbidkeyi(bidData.getBidkeyi());
                set.putInt("BIDKEYI", bidData.getBidkeyi());

                // Example for "#": with keyPrefix "IMG" and key 4711 the name is "IMG4711"
                // followed by the check character of 4711.
                if (set.getType("FORCED_NAME") == 3)
                {
                    String name = set.getString("FORCED_NAME");
                    if (name.equals("#"))
                        name = keyPrefix + bldData.getBldkeyi() + Checksum.calcChecksum(bldData.getBldkeyi());
                    set.putString("BLDBEZC", name);
                }
                else
                {
                    // Fallback name from the real file's name, not from enforcedFilename:
                    // extension removed when the dot is after the first character, then cut to the
                    // length of BLD field 4.
                    String name = StringConversion.compose(iData.file.getName());
                    int dotPos = name.lastIndexOf('.');
                    if (dotPos > 0)
                        name = name.substring(0, dotPos);
                    int maxLen = BldData.getBldFieldLength(4);
                    if (name.length() > maxLen)
                        name = name.substring(0, maxLen);
                    set.putString("BLDBEZC", name);
                }

                // With namesForOPI 1 or 4, an asset name containing a forbidden character fails,
                // which erases the preliminary rows.
                if ((namesForOPI == 1 || namesForOPI == 4) &&
                    StringTools.containsAnyOf(set.getString("BLDBEZC"), forbiddenCharsInFileNames))
                {
                    throw new ComoException(CMResourceFormat.bind(resMgr.getText(MediaMgrResId.AssetNameContainsForbiddenCharacter), new Object[]{set.getString("BLDBEZC")}),
                        ErrorType.MEDIA_NAME_CONTAINS_FORBIDDEN_CHARACTER);
                }

		// Keywords need the new key, so they are set after insertion and only when given.
		if (iData.keywords != null && iData.keywords.length > 0)
		{
			Debug.println(dbgMethod + ", assign keywords to asset", dbgArea, dbgLevel);
			keywordMgr.setForMedia(newKey, iData.keywords);
		}

		// Visibility and editability workgroups are set through one statement, each only when the
		// array is non-empty.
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

            // Cluster assignments, only when given.
            if (iData.clusters != null && iData.clusters.length > 0)
            {
                Debug.println(dbgMethod + ", assign clusters to asset", dbgArea, dbgLevel);
                try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid))
                {
                    MediaWorkgroupAssignmentTools tools = new MediaWorkgroupAssignmentTools(sqlAcc);
                    tools.setMediaClusterAssignments(iData.clusters, newKey);
                }
            }

            // Saved so that the instance-wide flag returns to its configured value after this
            // import's renditions are created.
            boolean saveForceExternalImageConverterUsage = forceExternalImageConverterUsage;

            if (iData.ignoreForceExternalImageConverter)
                forceExternalImageConverterUsage = false;

                ImageWrapper wrapper = null;

                // First import: FPO and preview start at version 0, which the LFS uploads send as
                // new files rather than replacements.
                set.putInt("BIDFVNI", 0);
		// Writes the FPO to LFS and updates the BID row's FPO version and date; the returned file
		// can serve as thumbnail source.
		File fpoInternalFile = createFPOInternal(iData.file, set, false);

                set.putInt("BIDPVNI", 0);
                // Writes the preview to LFS and updates the BID row's preview version and date;
                // the returned wrapper is used for the clipping flag and the thumbnail.
                wrapper = createPreviewInternal(iData.file, set, false);

                // Recorded as BIDPTHS 1 with clipping and -1 without.
                boolean hasClipping = wrapper.hasClipping();

                // The BID row was changed by the FPO and preview creators through their own
                // updates, so their dates are copied into bidData before it overwrites the row at
                // the final update.
                BidData bid2 = getBidData(bidData.createKeyObj());

                bidData.setBidpvwd(bid2.getBidpvwd());
                bidData.setBidfpod(bid2.getBidfpod());

                // Restored before the hires upload and the thumbnail choice below.
                forceExternalImageConverterUsage = saveForceExternalImageConverterUsage;

                // Send hires asset to LagoFS (or use the FPO as hires if only FPO is wanted)
                if ((set.getType("ONLY_FPO") != 0) && (set.getInt("ONLY_FPO") != 0))
                {
                    // FPO-only: the stored hires is a copy of the FPO, so the FPO is analysed and
                    // its values replace those of the source file.
                    Debug.println(dbgMethod + ", copy FPO in LagoFS to hires", dbgArea, dbgLevel);
                    fileMgr.copyFile(FileTypes.TYPE_FPO.name, set.getInt("BIDKEYI"), FileTypes.TYPE_HIRES.name, set.getInt("BIDKEYI"));
                    Debug.println(dbgMethod + ", end copying FPO in LagoFS to hires", dbgArea, dbgLevel);

                    File fpoFile = fileMgr.getFile(FileTypes.TYPE_FPO.name, set.getInt("BIDKEYI"), set.getInt("BIDFVNI"));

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
                    // Hires version 0 sent as a new file.
                    fileMgr.putFile(iData.file, FileTypes.TYPE_HIRES.name,
                            set.getInt("BIDKEYI"), 0, false, false);
                        Debug.println(dbgMethod + ", end sending hires to LFS", dbgArea, dbgLevel);
                }

                // The thumbnail comes from the original file when isToBeProcessed accepts it,
                // unless it is an encrypted PDF; otherwise the FPO file serves as source.
                boolean passwordProtectedPDF = set.getInt("MediaAnalyzerPdfEncrypted") == 1;
                String format = set.getString("MediaAnalyzerFormat");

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
                // A new asset names its creator as last changer as well.
                bldData.setBldnlbc(bldData.getBlderbc());
                bldData.setBldbenc("");
                bldData.setBldinac(set.getString("BLDINAC"));

                String formatName = set.getString("MediaAnalyzerFormat");
                String uiName = MediaAnalyzer.getUIName(formatName);

                // Uses the display name of the format when known, otherwise the raw format id.
                bidData.setBidftyc(uiName == null ? formatName : uiName);
                // The media class is mapped only for image, video and sound; other classes leave
                // BIDATYS unchanged.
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


                // Fallback for vector files without pixels or DPI: 72 dpi is assumed and pixels
                // derived from the size, so 210 x 297 gives round(210 * 72 / 25.4) = 595 and
                // round(297 * 72 / 25.4) = 842.
                if ((imgRes == 0) && ((imgWidthPix == 0) || (imgHeightPix == 0))
                    && (imgWidthPhys != 0) && (imgHeightPhys != 0))
                {
                    imgRes = DEFAULT_RESOLUTION;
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

                // Clipping recorded as 1 or -1, never 0, for a new file.
                bidData.setBidpths(hasClipping ? (short)1 : (short)-1);

                // For the customer constant compared here, AI files get zero pixel sizes, depth
                // and resolution.
                if (bidData.getBidfnmc().toLowerCase().endsWith(".ai") && (CentralConfigDefs.DC_VAL_CUSTOMER_PRINTUS.equals(customer)))
                {
                    bidData.setBidbrei(0);
                    bidData.setBidhoei(0);
                    bidData.setBiddeps((short)0);
                    bidData.setBidaufi(0);
                }

                // The selected PDF box from selectPDFSize, or None when no box gave a full size.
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

                // Hires loading is switched on by the media type flag, creator ids 4 or 5, PDF
                // format or a color depth of 8 bit or less.
                boolean loadHiRes = (btyData.getBtyldhs() == 1) ||
                    (mediaCreatorId == 4) ||
                    (mediaCreatorId == 5) ||
                    FormatDetector.Format.PDF.id.equals(set.getString("MediaAnalyzerFormat")) ||
                    (set.getInt("MediaAnalyzerColorDepth") <= 8);

                bldData.setBldldhs(loadHiRes ? (short)1 : (short)0);

                // Customer-specific copy of three analyser values into user fields.
                if (customer.equals(customerPeterHahn))
                    transferPeterHahnData(bldData, set);

                // The BID row is updated before the asset row and the metadata.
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
                    // FPO-only: the source file is renamed, so "shoe.tif" with key 4711 becomes
                    // "shoe_i-4711" followed by the check character and ".tif"; a name without dot
                    // gets no extension.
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

                // For a new asset, assignments and components go to that asset only.
                assetsForAssignment = new BldKeyObj[1];
                assetsForAssignment[0] = bldData.createKeyObj();

                assetsForComponentCreation = new BldKeyObj[1];
                assetsForComponentCreation[0] = bldData.createKeyObj();

            } // if no identical CRCs

            IdScanResult scanResult = null;

            // Scanning uses enforcedFilename when given, otherwise the real file name.
            if (scanFileNameForIds)
            {
                if ((iData.enforcedFilename != null) && (iData.enforcedFilename.length() > 0))
                    scanResult = scanForIds(iData.enforcedFilename);
                else
                    scanResult = scanForIds(iData.file.getName());


                // Components are created when there are target assets and the scan gave template,
                // category, element keys and article keys; otherwise the scan results become plain
                // assignments.
                if ((assetsForComponentCreation.length > 0) &&
                    !StringTools.isEmpty(scanResult.componentTemplate) &&
                    !StringTools.isEmpty(scanResult.componentCategory) &&
                    (scanResult.eleKeys != null) && (scanResult.eleKeys.length > 0) &&
                    (scanResult.artKeys != null) && (scanResult.artKeys.length > 0))
                {

                    // The variant key of the first article serves for every component.
                    KavKeyObj kavKey = new KavKeyObj(scanResult.artKeys[0].getArtkavkeyi());

                    // One picture component per pair of target asset and element key.
                    for (BldKeyObj bldKeyObj : assetsForComponentCreation)
                        for (int eleKey : scanResult.eleKeys)
                            componentMgr.addPicComponent(eleKey, bldKeyObj.getBldkeyi(), scanResult.componentTemplate,
                                scanResult.componentCategory, new KavKeyObj[] { kavKey }, scanResult.printComponent, scanResult.internetComponent, false);

                    if ((scanResult.artKeys != null) && (scanResult.artKeys.length > 0))
                        assignAssetsByArticleKey(assetsForComponentCreation, scanResult.artKeys);
                }
                else // no component creation
                {
                    // Plain assignments: elements by key, articles by number, articles by key,
                    // then generic tags from properties.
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

            // XMP values from the analyser, used below and for intendedAssignmentDetected.
            String xmpArtNo = set.getString("MediaAnalyzerComoArticleNumber");
            String xmpEleId = set.getString("MediaAnalyzerComoElementID");
            String xmpProp = set.getString("MediaAnalyzerComoProperties");

            // Applied to the new asset or, with duplicates and transfer enabled, to the
            // duplicates.
            createAssignmentsFromXmpData(assetsForAssignment, xmpArtNo, xmpEleId, xmpProp);

            // Asset-name tags go to the same assets as the other assignments.
            for (BldKeyObj bldKeyObj: assetsForAssignment)
                assignToGenericTagsForAssetName(bldKeyObj, set.getString("BLDBEZC"));

            // Counts the element and category fields found by pattern scanning; both stay 0
            // without a scan result.
            int usedEleFields = 0;
            for (int i = 0; i < 10; i++)
                if ((scanResult != null) && (scanResult.eleFields[i] != null))
                    usedEleFields++;

            int usedCatFields = 0;
            for (int i = 0; i < 10; i++)
                if ((scanResult != null) && (scanResult.catFields[i] != null))
                    usedCatFields++;

            // Element field search: each used element field becomes a search item on pro, and
            // consecutive items are joined by an item with operator 51. With fields 1 and 3 used,
            // the list reads provf1c, 51, provf3c.
            if (usedEleFields > 0)
            {
                Debug.println(dbgMethod + ", assign to elements by element field", dbgArea, dbgLevel);

                ArrayList<SearchItemData> searchItems = new ArrayList<>();

                // With category fields present, the element items are enclosed by the code 8 and
                // code 9 items, followed by a code 50 item and the enclosed category items.
                if (usedCatFields > 0)
                    searchItems.add(SearchItemDataExt.create((short)8));

                // f counts only used fields, so no joining item follows the last one.
                int f = 0; // has to count 0..n
                for (int i = 0; i < 10; i++)
                {
                    if (scanResult.eleFields[i] != null)
                    {
                        StringData strData = new StringData();
                        strData.setValue(scanResult.eleFields[i]);

                        SearchItemData data = new SearchItemData();
                        data.setTable("pro");
                        data.setField("provf" + (i + 1) + "c");
                        data.setOperator((short)1);
                        data.setOperand(strData);
                        searchItems.add(data);

                        if (f < (usedEleFields - 1))
                        {
                            data = new SearchItemData();
                            data.setOperator((short)51);
                            searchItems.add(data);
                        }

                        f++;
                    }
                }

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

                // The matching element keys are found through FilterElementsMgr with one default
                // sort item.
                ProKeyObj[] filterDataArr = filterEleSvc.getEleKeys(
                    null,
                    null,
                    false,
                    searchItems.toArray(new SearchItemData[searchItems.size()]),
                    false,
                    sortDataArr,
                    false,
                    false);

                // Each pair of asset and found element gets a BOZ element row, each insert through
                // its own statement.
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
                // For a new asset only: BOZ rows for its generic tag assignments, then the check
                // for intended but missing assignments.
                createBozForGoz(newKey);

                // An intended assignment is any scanned article number, article keys, element keys
                // or properties, any used element field, or any non-empty XMP value.
                iData.intendedAssignmentDetected = (
                    (scanResult != null) && (
                    ((scanResult.artNo != null) && !scanResult.artNo.isEmpty()) ||
                    (scanResult.artKeys != null) ||
                    ((scanResult.eleKeys != null) && (scanResult.eleKeys.length > 0)) ||
                    ((scanResult.properties != null) && !scanResult.properties.isEmpty())
                )) || (usedEleFields > 0) || !xmpArtNo.isEmpty() || !xmpEleId.isEmpty() || !xmpProp.isEmpty();

                // Failing here goes through the ComoException handler, so the finally block erases
                // the newly created asset.
                if (rejectOnMissingAssignmentTarget && !iData.dontRejectOnMissingAssignmentTarget &&
                    iData.intendedAssignmentDetected && !isMediaObjectAssigned(newKey))
                {
                    throw new ComoException(resMgr.getText(MediaMgrResId.MissingAssignmentTarget), ErrorType.ASSIGNMENT_TARGET_NOT_FOUND);
                }
            }

            // Duplicates: the message lists the names of the assets with the same CRC, for example
            // ": Shoe front, Shoe copy"; newKey is null, so nothing is erased.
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
                // Dates use the database time unless enforced; the BID modification date is always
                // set to the database time.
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

            // newKey of the asset created by this import.
            return newKey;

        }
        catch (ComoException ce)
        {
            // Logs and rethrows; the finally block erases the preliminary asset when it exists.
            Debug.println(dbgMethod + ", end of asset import, import failed due to exception", dbgArea, dbgLevel);
            Debug.print(ce, dbgArea, dbgLevel);
            exceptionThrown = true;
            throw ce;
        }
        catch (OutOfMemoryError outOfMem)
        {
            // Out-of-memory during analysis or conversion is turned into
            // OPERATION_UNEXPECTED_ERROR and also triggers the cleanup.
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

    private boolean isToBeProcessed( ItemSet set ) {

        // Decides whether the external converter should process the file content.
        final String clazz = set.getString( "MediaAnalyzerClass" );
        final String fmt = set.getString( "MediaAnalyzerFormat" );
        // All occurrences of "Format" are removed, so an id such as FormatPNG is compared as PNG
        // against the configured list.
        final String fmtWihtoutPrefix =  fmt.replace( "Format", "" ); 
        final boolean isImage = FormatDetector.MediaClass.IMAGE.value.equals( clazz );
        final String dbgArea = "APPLICATION";
        final int dbgLevel = 2;

        Debug.println( "Checking whether the file must be processed (configured: " + 
            this.filesToBeProcessed + ") : " + fmt + " Without Prefix: " + fmtWihtoutPrefix, dbgArea, dbgLevel );
            
        // Images qualify only while forceExternalImageConverterUsage is set and the format is
        // listed or the list is empty.
        final boolean isImageAndHasToBeProcessed = isImage && forceExternalImageConverterUsage 
            && ( this.filesToBeProcessed.contains( fmtWihtoutPrefix ) || this.filesToBeProcessed.isEmpty() );

        // PDFs qualify only with useExternalImageConverterForPDF and under the same list rule.
        final boolean isPdfAndHasToBeProccessed = FormatDetector.Format.PDF.id.equals( fmt ) && useExternalImageConverterForPDF
            && ( this.filesToBeProcessed.contains( fmtWihtoutPrefix ) || this.filesToBeProcessed.isEmpty() );

        Debug.println( "isToBeProcessed: " + isImageAndHasToBeProcessed 
            + "=> isImage:" + isImage
            + " forceExternalImageConverterUsage: " + forceExternalImageConverterUsage
            + " filesToBeProcessed.contains( fmtWihtoutPrefix ) : " + this.filesToBeProcessed.contains( fmtWihtoutPrefix ) 
            + " filesToBeProcessed.isEmpty: " + this.filesToBeProcessed.isEmpty() + " || " 
            +  isPdfAndHasToBeProccessed + " => FormatDetector.Format.PDF.id.equals( fmt ): " + FormatDetector.Format.PDF.id.equals( fmt )
            + " useExternalImageConverterForPDF: " + useExternalImageConverterForPDF
            + " filesToBeProcessed.contains( fmtWihtoutPrefix ) : " + this.filesToBeProcessed.contains( fmtWihtoutPrefix ) 
            + " filesToBeProcessed.isEmpty: " + this.filesToBeProcessed.isEmpty(), 
        dbgArea, dbgLevel );

        return isImageAndHasToBeProcessed || isPdfAndHasToBeProccessed  ;

    }

    void fillImportData( SQLAccess sqlAcc, ImportData fillImportData, ImportData currentImportData, BldData orgBldData,
            boolean isImportAsVariant ) throws ComoException {
        // Prepares import data for a variant or copy of orgBldData, preferring values of
        // currentImportData and falling back to the original asset.
        final AssetFileTools afTools = new AssetFileTools( sqlAcc );
        final BidData orgBidData = afTools.get( new BidKeyObj( orgBldData.getBldbidkeyi() ) );
        fillImportData.file = currentImportData.file;
        fillImportData.user = currentImportData.user;
        // The media type always comes from the original asset.
        fillImportData.typeKey = new BtyKeyObj( orgBldData.getBldbtykeyi() );
        if ( currentImportData.enforcedImportDate != null ) {
            fillImportData.enforcedImportDate = currentImportData.enforcedImportDate;
        }
        if ( currentImportData.enforcedModificationDate != null ) {
            fillImportData.enforcedModificationDate = currentImportData.enforcedModificationDate;
        }
        // Without an explicit name the variant takes the original asset's name.
        if ( currentImportData.enforcedName != null ) {
            fillImportData.enforcedName = currentImportData.enforcedName;
        } else {
            fillImportData.enforcedName = orgBldData.getBldbezc();
        }
        if ( currentImportData.enforcedFilename != null ) {
            fillImportData.enforcedFilename = currentImportData.enforcedFilename;
        }
        // Variants take the flags of the current import data, other imports take the flags of the
        // original rows through fillFlags.
        if ( isImportAsVariant ) {
            fillImportData.layoutFlag = currentImportData.layoutFlag;
            fillImportData.tempFlag = currentImportData.tempFlag;
            fillImportData.hiddenFlag = currentImportData.hiddenFlag;
            fillImportData.notValid = currentImportData.notValid;
            fillImportData.locked = currentImportData.locked;
            fillImportData.colorCorFlag = currentImportData.colorCorFlag;
            fillImportData.blackAndWhiteFlag = currentImportData.blackAndWhiteFlag;
        } else {
            fillFlags( fillImportData, orgBldData, orgBidData );
        }
        if ( currentImportData.info != null ) {
            fillImportData.info = currentImportData.info;
        } else {
            fillImportData.info = orgBldData.getBldinfc();
        }
        // Each user field falls back to the original's value when the current one is null.
        fillImportData.field1 = ( currentImportData.field1 != null ) ? currentImportData.field1 : orgBldData.getBldvf1c();
        fillImportData.field2 = ( currentImportData.field2 != null ) ? currentImportData.field2 : orgBldData.getBldvf2c();
        fillImportData.field3 = ( currentImportData.field3 != null ) ? currentImportData.field3 : orgBldData.getBldvf3c();
        fillImportData.field4 = ( currentImportData.field4 != null ) ? currentImportData.field4 : orgBldData.getBldvf4c();
        fillImportData.field5 = ( currentImportData.field5 != null ) ? currentImportData.field5 : orgBldData.getBldvf5c();
        fillImportData.field6 = ( currentImportData.field6 != null ) ? currentImportData.field6 : orgBldData.getBldvf6c();
        fillImportData.field7 = ( currentImportData.field7 != null ) ? currentImportData.field7 : orgBldData.getBldvf7c();
        fillImportData.field8 = ( currentImportData.field8 != null ) ? currentImportData.field8 : orgBldData.getBldvf8c();
        fillImportData.field9 = ( currentImportData.field9 != null ) ? currentImportData.field9 : orgBldData.getBldvf9c();
        fillImportData.field10 = ( currentImportData.field10 != null ) ? currentImportData.field10 : orgBldData
                .getBldvf10c();
        // Validity dates fall back to the original's dates.
        fillImportData.validFrom = ( currentImportData.validFrom != null ) ? currentImportData.validFrom : orgBldData
                .getBldvfrd();
        fillImportData.validUntil = ( currentImportData.validUntil != null ) ? currentImportData.validUntil : orgBldData
                .getBldused();
        // Clusters come only from the current data; keywords and workgroups are not set here and
        // are copied later by the private updateMedia.
        fillImportData.clusters = currentImportData.clusters;
    }

    public static void fillFlags( ImportData fillImportData, BldData orgBldData, BidData orgBidData ) {
        // Null rows are skipped; a flag is true only when the stored value is 1.
        if ( orgBldData != null ) {
            fillImportData.layoutFlag = ( orgBldData.getBldflas() == 1 );
            fillImportData.tempFlag = ( orgBldData.getBldtmps() == 1 );
            fillImportData.hiddenFlag = ( orgBldData.getBldhids() == 1 );
            fillImportData.notValid = ( orgBldData.getBldnvls() == 1 );
            fillImportData.locked = ( orgBldData.getBldspes() == 1 );
            fillImportData.blackAndWhiteFlag = ( orgBldData.getBldbwfs() == 1 );
        }
        // The color correction flag lives on the BID row.
        if ( orgBidData != null ) {
            fillImportData.colorCorFlag = ( orgBidData.getBidcors() == 1 );
        }
    }

    private BldKeyObj importMediumAsVariantImpl( ImportData iData, BldKeyObj orgKey, boolean asClusterVariant )
            throws ComoException {
        // Creates a new asset from iData as a variant of orgKey: normal variants get a parent key
        // and a variant count, cluster variants get a cluster-original key and reduce the
        // original's clusters.
        BldKeyObj newKey = null;
        BldKeyObj[] orgKeys = new BldKeyObj[] { orgKey };
        BldData[] dataArr = getMedia( orgKeys );
        // Anything but exactly one loaded original fails with NO_LONGER_IN_DB.
        if ( dataArr.length != 1 ) {
            throw new ComoException( resMgr.getText( MediaMgrResId.OriginalAssetMissing ),
                    ErrorType.NO_LONGER_IN_DB );
        }
        BldData orgData = dataArr[0];
        try ( SQLAccess sqlAcc = DataSourceAccessHandler.createStatement( sid )) {
            ImportData iData2 = createImportData();
            // Fills import data from the original, keeping the current flags.
            fillImportData( sqlAcc, iData2, iData, orgData, true );
            // Runs a full threaded import with variant mode, so a non-unique file name is made
            // unique instead of failing.
            newKey = importMedium( iData2, true );
            BldKeyObj[] newKeys = new BldKeyObj[] { newKey };
            dataArr = getMedia( newKeys );
            BldData newData = dataArr[0].clone();
            // Cluster variants point to the original through BLDCOAKEYI, other variants through
            // BLDBLDKEYI.
            if ( asClusterVariant ) {
                newData.setBldcoakeyi( orgKey.getBldkeyi() );
            } else {
                newData.setBldbldkeyi( orgKey.getBldkeyi() );
            }
            // Saves the link and copies assignments, generic tags, keywords and workgroups from
            // the original.
            updateMedia( sqlAcc, newData, newKey, orgKey );
            // Cluster variant: the original's cluster assignments are reduced by the clusters
            // given for the variant, when there are any.
            if ( asClusterVariant ) {
                MediaWorkgroupAssignmentTools mwaTools = new MediaWorkgroupAssignmentTools( sqlAcc );
                if ( iData2.clusters != null ) {
                    mwaTools.reduceMediaClusterAssignments( orgKey, Arrays.asList( iData2.clusters ) );
                }
            } else {
                // Normal variant: the variant counter is updated when the feature is on.
                updateVariantCounter( newKey );
            }
        }
        return newKey;
    }

    /**
     * Variant import with a parent link and variant counting.
     */
    public BldKeyObj importMediumAsVariant( ImportData iData, BldKeyObj orgKey ) throws ComoException {
        final String dbgMethod = "MediaMgr.importMediumAsVariant";
        final String dbgArea = "APPLICATION";
        final int dbgLevel = 2;
        Debug.println( dbgMethod + ", start", dbgArea, dbgLevel );
        BldKeyObj result = importMediumAsVariantImpl( iData, orgKey, false );
        Debug.println( dbgMethod + ", end", dbgArea, dbgLevel );
        return result;
    }

    /**
     * Variant import linked as cluster variant.
     */
    public BldKeyObj importMediumAsClusterVariant( ImportData iData, BldKeyObj orgKey ) throws ComoException {
        final String dbgMethod = "MediaMgr.importMediumAsClusterVariant";
        final String dbgArea = "APPLICATION";
        final int dbgLevel = 2;
        Debug.println( dbgMethod + ", start", dbgArea, dbgLevel );
        BldKeyObj result = importMediumAsVariantImpl( iData, orgKey, true );
        Debug.println( dbgMethod + ", end", dbgArea, dbgLevel );
        return result;
    }

    public void updateMedium( UpdateData uData ) throws ComoException {
        // Same time limit and one-second polling as importMedium.
        int updateThreadTimeout = ASSET_IMPORT_MAX_PROCESSING_TIME_DEFAULT;
        CentralConfigMgr configMgr = new CentralConfigMgr( sid );
        try {
            updateThreadTimeout = configMgr.getIntValue( "LAGO", "Assets", "AssetImportMaxProcessingTime" );
        } catch ( NumberFormatException ex ) {
            // keep the default timeout
        }
        int thisThreadSleepTime = 1;
        MediaUpdateThread updateThread = new MediaUpdateThread( this, uData );
        updateThread.start();
        Date now = new Date();
        // Waits until the worker ends or the limit passes.
        while ( ( new Date().getTime() < ( now.getTime() + updateThreadTimeout * 1000 ) ) && updateThread.isAlive() ) {
            try {
                Thread.sleep( thisThreadSleepTime * 1000 );
            } catch ( InterruptedException ie ) {
                Logger.APPLICATION.info( "interrupted while waiting for termination of update thread", ie );
            }
        }
        // A thrown error is rethrown, or wrapped as UNDEFINED; success is judged by isDone rather
        // than by a returned key.
        Throwable t = updateThread.getThrowable();
        if ( t != null ) {
            if ( t instanceof ComoException ) {
                ComoException ce = (ComoException) t;
                throw ce;
            } else {
                throw new ComoException( t.getMessage(), ErrorType.UNDEFINED, t );
            }
        } else if ( !updateThread.isDone() ) {
            // Still running after the limit leads to a TIMEOUT error.
            throw new ComoException( "updating asset takes longer than allowed (" + updateThreadTimeout + " seconds)",
                    ErrorType.TIMEOUT );
        }
    }

//  --------------------------------------------------------------------------------------------------------------------
	/**
	 * Updates an asset with the given data of the UpdateData object.
	 * Modifies a BldData.
	 * If a file is attached, a BidData is also modified and notification mails are sent
	 * for existing image orders.
	 * 
	 * @see MediaMgr#UpdateData
	 */
	void updateMediumImpl(final UpdateData uData) throws ComoException {
		// Updates an asset row and, when a file is given, replaces its renditions and file data;
		// the SafeGuard checks below run before any data is loaded.
		final String dbgMethod = "MediaMgr.updateMedium";
		final String dbgArea = "APPLICATION";
		final int dbgLevel = 2;
		Debug.println(dbgMethod + ", start", dbgArea, dbgLevel);

		// Null data, an empty media key or an empty user throw from SafeGuard.
		SafeGuard.notNull(uData, "UpdateData must not be null");
		SafeGuard.notEmptyKey(uData.mediaKey, "mediaKey must not be empty");
		SafeGuard.notEmptyString(uData.user, "updating user must not be empty");

		// load media (to be updated)
		BldData[] bldDataArr = getMedia(new BldKeyObj[]{uData.mediaKey});
		// An unknown key fails with NO_LONGER_IN_DB.
		if(bldDataArr.length < 1) {
			throw new ComoException("no asset found for key: " + uData.mediaKey.getBldkeyi(), ErrorType.NO_LONGER_IN_DB);
		}
		// work on clone
		BldData bldData = bldDataArr[0].clone();
		// Stays null without a file, which skips the BID update further down.
		BidData bidData = null;
		
		// One statement serves the checks and tools of this method; helper methods open their own.
		try( SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid) ) {
			AssetFileTools afTools = new AssetFileTools(sqlAcc);
			
			// The file branch does rights checks, analysis, renditions, file storage and BID
			// changes; without a file only the asset fields below change.
			if(uData.file != null) {
				// check if current user may see all clusters 
				RightsChecker checker = new RightsMgr(sid).getRightsChecker();
				// With the cluster feature on and a user who may not see all clusters, every
				// cluster of the asset must be one of the user's clusters; an asset with no
				// clusters also fails this test.
				if(isClusterFeatureOn && !checker.maySeeAllClusters()) {
					// check if asset can only be seen by clusters to which the user has access
					MediaWorkgroupAssignmentTools tools = new MediaWorkgroupAssignmentTools(sqlAcc);
					CltKeyObj[] mediaClusters = tools.getMediaClusterAssignments(uData.mediaKey);
					CltKeyObj[] userClusters = checker.getAccessibleClusters();
					// prepare result
					boolean allFound = mediaClusters.length > 0;
					// Example: asset clusters A and B, user clusters A and C: B is not found, so
					// the update is refused as read-only for the user.
					for(int m=0; allFound && m < mediaClusters.length; m++) {
						boolean thisFound = false;
						for(int u=0; !thisFound && u < userClusters.length; u++) {
							thisFound = mediaClusters[m].equals(userClusters[u]);
						}
						allFound = thisFound; 
					}
					// The message shows the asset key followed by its check character.
					if(!allFound) {
						// for the current user, the file is read-only because he has no assignments to one of
						// the asset's clusters
						throw new ComoException(
								CMResourceFormat.bind(
										resMgr.getText(MediaMgrResId.ReadOnlyForCurrentUser), 
										new Object[] {uData.mediaKey.getBldkeyi() + Checksum.calcChecksum(uData.mediaKey.getBldkeyi())}
								), ErrorType.MEDIA_IS_READ_ONLY_FOR_CURRENT_USER );
					}
				}
				// check whether current user may see the image
				if(!rightsChecker.maySee(uData.mediaKey)) {
					// The user must also be allowed to see the asset.
					throw new ComoException( 
							CMResourceFormat.bind(
									resMgr.getText(MediaMgrResId.NotAccessibleForCurrentUser), 
									new Object[] {uData.mediaKey.getBldkeyi() + Checksum.calcChecksum(uData.mediaKey.getBldkeyi())}
							), ErrorType.MEDIA_NOT_ACCESSIBLE_FOR_CURRENT_USER );
				}

				// get key of modified image
				BldKeyObj[] mediaKeys = new BldKeyObj[]{uData.mediaKey};
				// get assetfile data of current image
				bidData = afTools.get(new BidKeyObj(bldData.getBldbidkeyi()));
				// check whether asset file is used by more than one media
				List<BldKeyObj> bidUsers = afTools.getAssetsForFile(bidData.createKeyObj());

				// Media type of the stored asset; the new file must fit it.
				MediaType mediaType = mediaTypeMgr.getMediaType(new BtyKeyObj(bldData.getBldbtykeyi()), true);
				BtyData btyData = mediaType.getMediaTypeData();
				// process only if update allowed in protected context
				if( !mayChangeInProtectedContext ) {
					// Refuses a file change while the asset is used in a protected context and
					// such changes are configured as forbidden.
					MediaUsageTools tools = new MediaUsageTools(sqlAcc);
					boolean isUsedInProtectedContext = tools.isUsedInProtectedContext(uData.mediaKey); 
					if( isUsedInProtectedContext ) {
						Debug.println(dbgMethod + ", update failed (asset used in protected context)", dbgArea, dbgLevel);
						throw new ComoException( 
								CMResourceFormat.bind(
										resMgr.getText(MediaMgrResId.UsedInProtectedContext), 
										new Object[] {uData.mediaKey.getBldkeyi() + Checksum.calcChecksum(uData.mediaKey.getBldkeyi())}
								), ErrorType.MEDIA_USED_IN_PROTECTED_CONTEXT );
					}
				}
				
				// check if file names should be considered during import
				String desiredFileName = uData.enforcedFilename != null ? uData.enforcedFilename : uData.file.getName() ;
				// Name check: more than one asset with the name, or one asset other than this one,
				// means the name is taken; the asset's own name is accepted.
				if( updateFileName && uniqueFileNames ) {
					BldKeyObj[] identicalFilenames = findFilename(desiredFileName);
					if(
							identicalFilenames.length > 1 ||
							identicalFilenames.length == 1 && !identicalFilenames[0].equals(uData.mediaKey)
					) {
						Debug.println(dbgMethod + ", update failed (file name not unique)", dbgArea, dbgLevel);
						throw new ComoException(
								CMResourceFormat.bind(
										resMgr.getText(MediaMgrResId.FileNameIsNotUnique), 
										new Object[] {desiredFileName}
								), ErrorType.MEDIA_FILENAME_NOT_UNIQUE
						);
					}
				}
				// analyze the file into an item set
				MediaAnalyzer ma = newMediaAnalyzer();
				// Analysis and checks as on import, but the media quality checks always run here.
				ItemSet set = ma.analyze(uData.file);
				int mediaCreatorId = MediaCreatorMapping.creatorToId(set.getString("MediaAnalyzerSoftware"));
				testFormat(set);
				// check media properties against the media type
				checkMediaProperties(btyData.createKeyObj(), set );
				// set determined keys in itemset
				set.putInt("BLDKEYI", uData.mediaKey.getBldkeyi());
				// BID key of the current file row; it changes below if the row is split.
				set.putInt("BIDKEYI", bidData.getBidkeyi());
				set.putString("BLDNLBC", uData.user);
				// The ItemSet gets 0 when a reset was requested and 1 otherwise.
				set.putInt("RESET_PLACEHOLDER", uData.resetPlaceholder ? 0 : 1);

				// Same PDF box selection and rejection rule as on import.
				selectPDFSize(set);
				
				// compose filename
				set.putString("BIDFNMC", StringConversion.compose(desiredFileName));
				// check if filename has forbidden character (only if no OPI names are used)
				if( updateFileName && namesForOPI == 0 && StringTools.containsAnyOf(set.getString("BIDFNMC"), forbiddenCharsInFileNames)) {
					// With updateFileName and namesForOPI 0, a stored file name containing a
					// forbidden character is rejected.
					throw new ComoException(
							CMResourceFormat.bind(
									resMgr.getText(MediaMgrResId.FileNameContainsForbiddenCharacter), 
									new Object[] {set.getString("BIDFNMC")}
							), ErrorType.MEDIA_FILENAME_CONTAINS_FORBIDDEN_CHARACTER
					);
				}
				// File length narrowed to int.
				set.putInt("FILESIZE", (int)uData.file.length());
				
				// reject EPS files without TIF preview if configured
				if(rejectEpsWithoutTiffPreview && FormatDetector.Format.EPS.id.equals(set.getString("MediaAnalyzerFormat"))) {
					// Same EPS preview rule as on import.
					if( !"MediaAnalyzerPreviewTIF".equals(set.getString("MediaAnalyzerPreview")) ) {
						Debug.println(dbgMethod + ", update failed (EPS without Tif preview rejected)", dbgArea, dbgLevel);						
						throw new ComoException(
								CMResourceFormat.bind(
										resMgr.getText(MediaMgrResId.EpsWithoutTifPreview), 
										new Object[] {uData.file.getAbsolutePath()}
										), ErrorType.MEDIA_EPS_WITHOUT_TIF_PREVIEW);
					}
				}
				
				try {
					// CRC32 of the new file; a missing or unreadable file ends the update with a
					// localized message.
					int crc = calcCRC32(uData.file);
					set.putInt("BIDCHKI", crc);
					
				} catch(FileNotFoundException fnfe) {
					Debug.println(dbgMethod + ", update failed (file not found)", dbgArea, dbgLevel);						
					throw new ComoException(
							CMResourceFormat.bind(
									resMgr.getText(MediaMgrResId.FileNotFoundOnImport), 
									new Object[] {uData.file.getAbsolutePath()}
							), ErrorType.FILE_NOT_FOUND_EXCEPTION, fnfe);
				} catch(IOException ioe) {
					Debug.println(dbgMethod + ", update failed (I/O error when reading asset file)", dbgArea, dbgLevel);						
					throw new ComoException(
							CMResourceFormat.bind(
									resMgr.getText(MediaMgrResId.IoErrorOnImport), 
									new Object[] {uData.file.getAbsolutePath()}
							), ErrorType.IO_EXCEPTION, ioe);
				}
				
				// test CRC for uniqueness
				if(checkForDoubles ) {

					// look for assets with an identical CRC
					BldKeyObj[] identicalCRCs = new BldKeyObj[0];
					{
						// Any asset with the same CRC, as found by MediaTools.testCRC, makes the
						// update fail.
						MediaTools tools = new MediaTools(sqlAcc);
						identicalCRCs = tools.testCRC(set.getInt("BIDCHKI"));
					}
					if(identicalCRCs.length > 0) {
						// The message lists the names of the assets with that CRC.
						DataSet[] dataArr = daoMgr.loadAll(identicalCRCs);
						String nameList = ": ";
						for(int i=0; i < dataArr.length; i++) {
							if(i > 0) {
								nameList += ", ";
							}
							nameList += ((BldData)dataArr[i]).getBldbezc();
						}
						Debug.println(dbgMethod + ", update failed (CRC not unique)" + nameList, dbgArea, dbgLevel);						
						throw new ComoException(
								CMResourceFormat.bind(
										resMgr.getText(MediaMgrResId.CrcNotUnique), 
										new Object[] {Integer.valueOf(set.getInt("BIDCHKI"))}
								) + nameList, ErrorType.MEDIA_CRC_NOT_UNIQUE);
					}
				}
				
				// set info on current asset type
				set.putInt("BLDBTYKEYI", bldData.getBldbtykeyi());

				// check if we must reduce impact on other assignments and workflows
				if( bidUsers.size() > 1) {
					// if so, create a new assetfile entry (by cloning the old one but resetting the sync data)
					bidData = bidData.clone();
					// The BID row is shared, so a clone with key 0 is created for this asset. Its
					// versions are set to -1 so that the increments below give version 0, and
					// versions 0 are sent to LFS as new files.
					bidData.setBidkeyi(0);
					// The split-off row gets a unique file name when unique names are configured.
					if(uniqueFileNames) {
						bidData.setBidfnmc(makeUnique(bidData.getBidfnmc()));
					}
					bidData.setBidvnrs((short)-1);
					bidData.setBidfvni(-1);
					bidData.setBidpvni(-1);
					// The asset is linked to the new row and the ItemSet uses its key from here
					// on.
					BidKeyObj bidKey = afTools.create(bidData);
					// and link it to the current asset
					bldData.setBldbidkeyi(bidKey.getBidkeyi());
					// and let the item set know about the new bid key
					set.putInt("BIDKEYI", bidKey.getBidkeyi());
				}

				// and set an incremented FPO version number
				set.putInt("BIDFVNI", bidData.getBidfvni() + 1);
				// create a FPO (and add the FPO data to the item set)
				File fpoInternalFile = createFPOInternal(uData.file, set, uData.ignoreMissingFiles);
				
				// and set an incremented preview version number
				set.putInt("BIDPVNI", bidData.getBidpvni() + 1);
				// create a preview (and add the preview data to the item set)
				ImageWrapper wrapper = createPreviewInternal(uData.file, set, uData.ignoreMissingFiles);
				// Clipping of the new file, stored below as 1 or -1.
				boolean hasClipping = wrapper.hasClipping();
				
				// update modified bid data with data produced by preview creation 
				{
					// Takes over the preview and FPO versions and dates that the creators wrote to
					// the row, so the final BID update keeps them.
					BidData bid2 = getBidData(bidData.createKeyObj());
					bidData.setBidpvwd(bid2.getBidpvwd());
					bidData.setBidpvni(bid2.getBidpvni());
					bidData.setBidfpod(bid2.getBidfpod());
					bidData.setBidfvni(bid2.getBidfvni());
				}
				
				// copy provided HiRes image and FPO into LagoFS
				if( uData.onlyFPO == false ) {
					// The new hires version is the stored version plus one, sent as a replacement;
					// for example version 2 becomes 3.
					Debug.println(dbgMethod + ", start sending hires to LFS", dbgArea, dbgLevel);
					try {
						fileMgr.putFile(
								uData.file, 
								FileTypes.TYPE_HIRES.name, 
								set.getInt("BIDKEYI"), 
								bidData.getBidvnrs() + 1, 
								true, 
								false 
						);
					} catch(LFSException le) {
						// LFS error 4 together with ignoreMissingFiles retries the upload as a new
						// file; other errors propagate.
						if(le.getLfsError() == 4 && uData.ignoreMissingFiles) {
							Debug.println(dbgMethod + ", WARNING: file is missing from LFS; send it as a new file", dbgArea, dbgLevel);
							fileMgr.putFile(
									uData.file, 
									FileTypes.TYPE_HIRES.name, 
									set.getInt("BIDKEYI"), 
									bidData.getBidvnrs() + 1, 
									false, 
									false 
							);
						} else {
							throw le;
						}
					}
					Debug.println(dbgMethod + ", end sending hires to LFS", dbgArea, dbgLevel);
				} else {
					// FPO-only: the old hires is deleted and replaced by a copy of the new FPO,
					// and the FPO's values replace the analysed ones.
					Debug.println(dbgMethod + ", copy FPO in LagoFS to hires", dbgArea, dbgLevel);
					fileMgr.delFile(FileTypes.TYPE_HIRES.name, set.getInt("BIDKEYI"), false, true);
					fileMgr.copyFile(FileTypes.TYPE_FPO.name, set.getInt("BIDKEYI"), FileTypes.TYPE_HIRES.name, set.getInt("BIDKEYI"));
					Debug.println(dbgMethod + ", end copying FPO in LagoFS to hires", dbgArea, dbgLevel);
					
					// obtain file data of new FPO from LagoFS
					File fpoFile = fileMgr.getFile(FileTypes.TYPE_FPO.name, set.getInt("BIDKEYI"), set.getInt("BIDFVNI"));
					// retrieve image data of new FPO
					ItemSet set2 = ma.analyze(fpoFile);
					// put the values of the new FPO into the item set
					set.putInt("MediaAnalyzerXPixel", 		set2.getInt("MediaAnalyzerXPixel"));
					set.putInt("MediaAnalyzerYPixel", 		set2.getInt("MediaAnalyzerYPixel"));
					set.putInt("MediaAnalyzerResDPI",		set2.getInt("MediaAnalyzerResDPI"));
					set.putInt("MediaAnalyzerColorDepth",	set2.getInt("MediaAnalyzerColorDepth"));
					set.putString("MediaAnalyzerFormat", 	set2.getString("MediaAnalyzerFormat"));
					set.putInt("FILESIZE",		(int)fpoFile.length());
				}
				
				// create thumbnail
				createThumbnail(bidData.createKeyObj(), wrapper, true);
				
				// createThumbnail above already applied and removed clipping and scaled the
				// wrapper, and this second thumbnail, also written with update true, replaces the
				// first.
				boolean passwordProtectedPDF = set.getInt("MediaAnalyzerPdfEncrypted") == 1;
				String format = set.getString("MediaAnalyzerFormat");
				// Same source choice as on import: the new file unless it is an encrypted PDF or
				// not accepted by isToBeProcessed, otherwise the FPO file.
				if(isToBeProcessed(set) && !(FormatDetector.Format.PDF.id.equals(format) && passwordProtectedPDF)) {
					createThumbnailExternalConverter(bidData.createKeyObj(), uData.file, wrapper, true);
				} else {
					createThumbnailExternalConverter(new BidKeyObj(set.getInt("BIDKEYI")), fpoInternalFile, wrapper, true);
				}

				// update BLD table
				Debug.println(dbgMethod + ", update BLD table", dbgArea, dbgLevel);
				
				bldData.setBldnlbc(set.getString("BLDNLBC"));
				
				// The stored version follows the hires upload made with this number.
				bidData.setBidvnrs((short)(bidData.getBidvnrs() +1));
				bidData.setBidchki(set.getInt("BIDCHKI"));
				// Unlike on import, the raw format id is not used as fallback here.
				bidData.setBidftyc(MediaAnalyzer.getUIName(set.getString("MediaAnalyzerFormat")));
				// Media class is mapped only for image, video and sound.
				if(set.getType("MediaAnalyzerClass") == 3) {
					String clazz = set.getString("MediaAnalyzerClass");
					if(FormatDetector.MediaClass.IMAGE.value.equals(clazz)) {
						bidData.setBidatys(MediaClassEnum.IMAGE.value);
					} else if(FormatDetector.MediaClass.VIDEO.value.equals(clazz)) {
						bidData.setBidatys(MediaClassEnum.VIDEO.value);
					} else if(FormatDetector.MediaClass.SOUND.value.equals(clazz)) {
						bidData.setBidatys(MediaClassEnum.SOUND.value);
					}
				}
				bidData.setBiddeps((short)set.getInt("MediaAnalyzerColorDepth"));

				// re-calculate image resolution
				double imgWidthPhys = set.getDouble("MediaAnalyzerXSize");
				double imgHeightPhys = set.getDouble("MediaAnalyzerYSize");
				int imgWidthPix = set.getInt("MediaAnalyzerXPixel");
				int imgHeightPix = set.getInt("MediaAnalyzerYPixel");
				int imgRes = set.getInt("MediaAnalyzerResDPI");
				// Same 72 dpi fallback as on import; physical sizes are in mm.
				if(imgRes == 0 && (imgWidthPix == 0 || imgHeightPix == 0) && imgWidthPhys != 0.0 && imgHeightPhys != 0.0) {
					// physical sizes are in mm; assume 72 dpi
					imgRes = DEFAULT_RESOLUTION;
					imgWidthPix = (int)Math.round(imgWidthPhys * imgRes / 25.4);
					imgHeightPix = (int)Math.round(imgHeightPhys * imgRes / 25.4);
				}
				
				// remember previous physical size to detect a resize
				double prevWidthPhys = bidData.getBidphwf();
				// The old physical size is kept for the resize check before it is overwritten.
				double prevHeightPhys = bidData.getBidphhf();
				bidData.setBidbrei(imgWidthPix);
				bidData.setBidhoei(imgHeightPix);
				bidData.setBidaufi(imgRes);
				bidData.setBidphwf(imgWidthPhys);
				bidData.setBidphhf(imgHeightPhys);
				bidData.setBidfszi(set.getInt("FILESIZE"));
				// The stored file name changes only when configured.
				if(updateFileName) {
					bidData.setBidfnmc(set.getString("BIDFNMC"));
				}
				bidData.setBidpths(
						hasClipping 
						? (short) 1 
						: (short) -1 
				);
				
				// if requested, reset placeholder state
				if( uData.resetPlaceholder ) {
					// Clears the placeholder flag; a non-null uData.tempFlag below still overrides
					// it.
					bldData.setBldtmps((short) 0);
				}

				// determine value for media creator
				bidData.setBidcres((short)mediaCreatorId);

				// hires loading depends on media type, creator, format and color depth
				boolean loadHiRes =
						btyData.getBtyldhs() == 1
						|| mediaCreatorId == 4
						|| mediaCreatorId == 5
						|| FormatDetector.Format.PDF.id.equals(set.getString("MediaAnalyzerFormat"))
						|| set.getInt("MediaAnalyzerColorDepth") <= 8;

				// Same hires loading rule as on import.
				bldData.setBldldhs(
						loadHiRes ? 
						(short) 1 : 
						(short) 0
				);
				
				// transfer customer specific data
				if(customer.equals(customerPeterHahn)) {
					// Customer-specific field copy.
					transferPeterHahnData(bldData, set);
				}
				
				// reset image dimensions of ai-files for this customer
				if(
						uData.file.getName().toLowerCase().endsWith(".ai") && 
						CentralConfigDefs.DC_VAL_CUSTOMER_PRINTUS.equals(customer)
				) {
					// Same AI dimension reset as on import, keyed on the name of the supplied
					// file.
					bidData.setBidbrei(0);
					bidData.setBidhoei(0);
					bidData.setBiddeps((short)0);
					bidData.setBidaufi(0);
				}
				
				// map kind/sub type of box
				bidData.setBidsbts(BidSbtEnum.getEnum((short)set.getInt("SELECTED_PDF_BOX")));
								
				// update metadata
				mediaMetaMgr.deleteByMedia(uData.mediaKey);
				// Old technical metadata was removed above, so the new metadata replaces it.
				mediaMetaMgr.setForMedia(uData.mediaKey, set);				
					
				// determine image set orders for current image if exist
				ImageOrderMgr iorMgr = new ImageOrderMgr(sid());
				// Open image set orders are read before they are set to done, so the notification
				// mails below still find them.
				IorKeyObj[] iorKeys = iorMgr.getImageSetOrders(new BldKeyObj[]{uData.mediaKey}, true);
				// set all relevant ior jobs to "OK"
				iorMgr.setToDone(uData.mediaKey);
				// delete previous media jobs
				deleteMediaJobs(uData.mediaKey);
				
				// send notification mail for image sets 
				for(int i=0; i < iorKeys.length; i++) {
					// Orders with a notification key get a mail; the mailer gets the updating
					// user, the default subject and the default locale.
					IorData iorData = iorMgr.getOrder(iorKeys[i]);
					if( iorData != null && iorData.getIornotkeyi() != 0 ) {
						ImageOrderMailDataProvider provider = 
								new ImageOrderMailDataProvider(sid, fileMgr, new BnuKeyObj(uData.user), iorKeys[i], resMgr.getText(ImageOrderResId.DefaultMailSubject));
						IPlaceholderDataProvider tokenDataProvider = new PlaceholderDataProvider(sid);
						ImageOrderMailer mailer = new ImageOrderMailer(
								provider, tokenDataProvider, new DefaultFormatter(), 
								PlaceholderEvaluator.newEvaluator(new DefaultErrorHandler(), "", false),
								Locale.getDefault());
						try {
							mailer.sendNotificationMail(true, false);
						} catch( ComoException ce ) {
							// A failed mail is logged and does not stop the update.
							Debug.print(ce, dbgArea, dbgLevel);
						}
					}
				}
				
				// if the physical format changes, the components using the asset are marked for update
				if(
						scaleOnImageResize && 
						( 
								Math.abs(prevWidthPhys - bidData.getBidphwf()) > PHYS_SIZE_EPSILON || 
								Math.abs(prevHeightPhys - bidData.getBidphhf()) > PHYS_SIZE_EPSILON
						)
				) {
					// get composites
					BldKeyObj[] keys = new BldKeyObj[]{uData.mediaKey};
					// Resize check: each component that uses the asset is marked with KOMIRFS 1
					// for refresh.
					MediaUsageTools tools = new MediaUsageTools(sqlAcc);
					MediausageData[] usageDataArr = tools.getUsageComp(keys);
					// get components
					for(int compIdx=0; compIdx < usageDataArr.length; compIdx++) {
						KomKeyObj komKey = new KomKeyObj(usageDataArr[compIdx].getCompKey(), usageDataArr[compIdx].getCatVarKey());
						// The cache entry is evicted first so that the component is loaded from
						// the database.
						ManagerCache.getInstance().evict(komKey);
						KomData komData = (KomData)daoMgr.load(komKey);
						if(komData != null) {
							KomData clone = komData.clone();
							// and set komirfs (=1)
							clone.setKomirfs((short)1);
							// The update gets the loaded row as old and the marked clone as new
							// state.
							componentMgr.updateComponents(new KomData[]{komData}, new KomData[]{clone});
						}
					}
				}
				
				// remove automatic assignments by name if configured
				if(deleteAssignmentsViaXMPInput) {
					try {
						// Automatic by-name assignments are removed so that XMP assignments from
						// the previous file do not remain; failures are only logged.
						MediaAssignmentEraser maEraser = new MediaAssignmentEraser(sqlAcc);
						maEraser.removeByAsset(uData.mediaKey.getBldkeyi(), BozCreatorEnum.BOZCTY_AUTO_BY_NAME );
					} catch(ComoException ce) {
						Logger.APPLICATION.error(ce);
					}
				}
				// now we can process assignments expressed in XMP data in the item set
				String xmpArtNo = set.getString("MediaAnalyzerComoArticleNumber");
				String xmpEleId = set.getString("MediaAnalyzerComoElementID");
				String xmpProp  = set.getString("MediaAnalyzerComoProperties");
				// XMP assignments from the new file for this asset.
				createAssignmentsFromXmpData(mediaKeys, xmpArtNo, xmpEleId, xmpProp );
			} // uData.file != null
			
			// update corresponding DB entry
			
			bldData.setBldnlbc(uData.user);
			
			// Null fields keep the stored values; the last changer is set to the updating user in
			// every case.
			if( uData.info != null ) {
				bldData.setBldinfc(uData.info);
			}
			if( uData.layoutFlag != null ) {
				bldData.setBldflas(bool2Short(uData.layoutFlag));
			}

			if( uData.tempFlag != null ) {
				bldData.setBldtmps(bool2Short(uData.tempFlag)); 
			}
			
			if( uData.blackAndWhiteFlag != null ) {
				bldData.setBldbwfs(bool2Short(uData.blackAndWhiteFlag)); 
			}

			if( uData.notValidFlag != null ) {
				bldData.setBldnvls(bool2Short(uData.notValidFlag));
			}  

			if( uData.lockedFlag != null ) {
				bldData.setBldspes(bool2Short(uData.lockedFlag)); 
			}
			if( uData.hiddenFlag != null ) {
				bldData.setBldhids(bool2Short(uData.hiddenFlag)); 
			}
			if( uData.deletedFlag != null ) {
				// TRUE sets BLDDELS to 1 like deleteMedium, without the protected-context check.
				bldData.setBlddels(bool2Short(uData.deletedFlag)); 
			}
			
			if( uData.importName != null ) {
				bldData.setBldinac(uData.importName);
			}
			
			if( uData.validFrom != null ) {
				bldData.setBldvfrd(uData.validFrom);
			}
			if( uData.validUntil != null ) {
				bldData.setBldused(uData.validUntil);
			}
			
			if( uData.field1 != null ) {
				bldData.setBldvf1c(uData.field1);
			}
			if( uData.field2 != null ) {
				bldData.setBldvf2c(uData.field2);
			}
			if( uData.field3 != null ) {
				bldData.setBldvf3c(uData.field3);
			}

			if( uData.field4 != null ) {
				bldData.setBldvf4c(uData.field4);
			}
			if( uData.field5 != null ) {
				bldData.setBldvf5c(uData.field5);
			}
			if( uData.field6 != null ) {
				bldData.setBldvf6c(uData.field6);
			}

			if( uData.field7 != null ) {
				bldData.setBldvf7c(uData.field7);
			}
			if( uData.field8 != null ) {
				bldData.setBldvf8c(uData.field8);
			}
			if( uData.field9 != null ) {
				bldData.setBldvf9c(uData.field9);
			}
			if( uData.field10 != null ) {
				bldData.setBldvf10c(uData.field10);
			}
			
			if( uData.enforcedImportDate != null ) {
				bldData.setBlderfd(uData.enforcedImportDate);
			}
			
			if( uData.enforcedModificationDate != null ) {
				// Without an enforced date the modification date becomes the database time.
				bldData.setBlddlad(uData.enforcedModificationDate);
			} else {
				bldData.setBlddlad(DateMgr.getCurrentDbDate(sid));
			}
			
			// The asset row is written even when no file was given.
			updateMedia(bldData);
			
			// The BID row is written only after a file update and gets the database time as
			// modification date.
			if(bidData != null) {
				bidData.setBidmfud(DateMgr.getCurrentDbDate(sid));
				afTools.update(bidData);
			}
		
			// handle color correction separately
			if( uData.colorCorFlag != null ) {
				// Color correction is read again from the BID row the asset now points to, which
				// may be the split-off row.
				bidData = afTools.get(new BidKeyObj(bldData.getBldbidkeyi()));
				if(bidData == null) {
					throw new ComoException(
							"no asset file data (bid) found for asset key: " + uData.mediaKey.getBldkeyi(), 
							ErrorType.NO_LONGER_IN_DB
					);
				}
				bidData = bidData.clone();
				bidData.setBidcors(bool2Short(uData.colorCorFlag)); 
				afTools.update(bidData);
			}
			
			// set status
			if( uData.staKey != null ) {
				// Status reset: skipped jobs are set done when the status rises and removed when
				// it falls.
				IWorkflow wfMgr = new StatelessWorkflowSyncMgr(uData.user, sid);
				// get related workflow objects
				WorkflowObjectMgr wobMgr = new WorkflowObjectMgr(sid);
				// All workflow objects of the asset get the same status.
				WobData[] wobDataArr = wobMgr.getImageWorkflow(new BldKeyObj[]{uData.mediaKey});
				// reset status to given value
				WobKeyObj[] wobKeyArr = Arrays.stream(wobDataArr).map(WobData::createKeyObj ).toArray(WobKeyObj[]::new);
				wfMgr.setStatus(wobKeyArr, uData.staKey, IncStatusAction.SetSkippedJobsDone, DecStatusAction.RemoveSkippedJobs);
			}
			
			// set keywords
			if( uData.keywords != null ) {
				// Keywords are replaced with the given array.
				Debug.println(dbgMethod + ", assign keywords to asset", dbgArea, dbgLevel);
				keywordMgr.setForMedia(uData.mediaKey, uData.keywords);
			}
			
			// assign media to clusters
			if(uData.clusters != null) {
				// Cluster assignments are replaced with the given array.
				Debug.println(dbgMethod + ", assign clusters to asset", dbgArea, dbgLevel);
				MediaWorkgroupAssignmentTools tools = new MediaWorkgroupAssignmentTools(sqlAcc);
				tools.setMediaClusterAssignments(uData.clusters, uData.mediaKey);
			}
			
			// assign media to workgroups for display and for edit
			{
				// Visibility and editability workgroups are replaced when given.
				MediaWorkgroupAssignmentTools tools = new MediaWorkgroupAssignmentTools(sqlAcc);
				if(uData.workgroupsForVisibility != null ) {
					Debug.println(dbgMethod + ", assign workgroups to asset for visibility", dbgArea, dbgLevel);
					tools.setMediaWorkgroupAssignmentsForVisibility(uData.workgroupsForVisibility, uData.mediaKey);
				}
				if(uData.workgroupsForEditability != null ) {
					Debug.println(dbgMethod + ", assign workgroups to asset for editability", dbgArea, dbgLevel);
					tools.setMediaWorkgroupAssignmentsForEditibility(uData.workgroupsForEditability, uData.mediaKey);
				}
			}
			Debug.println(dbgMethod + ", end of asset update", dbgArea, dbgLevel);
		}
	}

    /**
     * Sets a BLDDEL flag to indicate that a medium is deleted.
     * Unless changes in protected contexts are allowed, the medium is first checked for usage in protected contexts.
     * It is also possible to remove the deleted flag. Use undeleteMedium in this case.
     *
     * @param key       the key of the medium
     * @param user      the name of the user that makes this change
     * @throws ComoException error from database etc.
     */
    public void deleteMedium(BldKeyObj key, String user) throws ComoException {
        // Logical deletion: sets BLDDELS to 1, records the user and the database time; the
        // physical data stays.
        String dbgMethod = "MediaMgr.deleteMedium";
        String dbgArea = "APPLICATION";
        int dbgLevel = 2;

        Debug.println(dbgMethod + ", start", dbgArea, dbgLevel);

        // Refuses deletion of an asset used in a protected context when such changes are
        // forbidden.
        if (!mayChangeInProtectedContext) {
            try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
                MediaUsageTools tools = new MediaUsageTools(sqlAcc);
                boolean isUsedInProtectedContext = tools.isUsedInProtectedContext(key);
                if (isUsedInProtectedContext) {
                    Debug.println(dbgMethod + ", deletion failed (asset used in protected context)", dbgArea, dbgLevel);
                    throw new ComoException(CMResourceFormat.bind(resMgr.getText(MediaMgrResId.UsedInProtectedContext), new Object[]{key.getBldkeyi()+Checksum.calcChecksum(key.getBldkeyi())}),ErrorType.MEDIA_USED_IN_PROTECTED_CONTEXT);
                }
            }
        }

        BldKeyObj[] keys = {key};
        BldData[] bldDataArr = getMedia(keys);
        // An unknown key ends quietly without change.
        if (bldDataArr.length == 1) {
            BldData data = bldDataArr[0].clone();
            data.setBlddels((short) 1);
            data.setBldnlbc(user);
            data.setBlddlad(DateMgr.getCurrentDbDate(sid));
            updateMedia(data);
        }
        Debug.println(dbgMethod + ", end of asset deletion", dbgArea, dbgLevel);
    }

    /**
     * Removes the BLDDEL flag for a medium that is marked as deleted.
     *
     * @param key       the key of the medium
     * @param user      the name of the user that makes this change
     * @throws ComoException error from database etc.
     */
    public void undeleteMedium(BldKeyObj key, String user) throws ComoException {
        // Clears the deleted flag without any protected-context check; an unknown key ends
        // quietly.
        String dbgMethod = "MediaMgr.undeleteMedium";
        String dbgArea = "APPLICATION";
        int dbgLevel = 2;

        Debug.println(dbgMethod + ", start", dbgArea, dbgLevel);
        
        BldKeyObj[] keys = {key};
        BldData[] bldDataArr = getMedia(keys);
        if (bldDataArr.length == 1) {
            BldData data = bldDataArr[0].clone();
            data.setBlddels((short) 0);
            data.setBldnlbc(user);
            data.setBlddlad(DateMgr.getCurrentDbDate(sid));
            updateMedia(data);
        }
        Debug.println(dbgMethod + ", end of asset undeletion", dbgArea, dbgLevel);
    }

    /**
     * Deletes a medium physically. Do not use unless you really know what you are doing!
     *
     * @param key   the unique datakey of the medium
     * @throws ComoException error from database etc.
     */
    public void deleteMediumPhysically(BldKeyObj key) throws ComoException {
        // Erases the asset and its data through ImageEraser, naming the session's Lago user.
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            ImageEraser eraser = new ImageEraser(sqlAcc, this.fileMgr);
            eraser.deleteMediumPhysically(key, DataSourceAccessHandler.getSession(sid).getLagoUser().getName());
        } catch (Throwable t) {
            // Any failure is logged and rethrown as the same object.
            Logger.APPLICATION.log(t);
            throw t;
        }
    }

    /**
     * Removes all media jobs of the medium, but keeps the medium itself.
     *
     * @param key the data key of the medium
     * @throws ComoException error from database etc.
     */
    public void deleteMediaJobs(BldKeyObj key) throws ComoException {
        // Removes the media jobs of the asset one by one through MediaJobMgr.
        MediaJobMgr mjMgr = new MediaJobMgr(this, fileMgr);
        MjbKeyObj[] jobKeys = new MjbKeyObj[0];

        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
            MediaJobTools tools = new MediaJobTools(sqlAcc);
            jobKeys = tools.getMediaJobs(new BldKeyObj[]{key});

            for (MjbKeyObj mjbKey : jobKeys) {
                mjMgr.removeMediaJob(mjbKey);
            }
        }
    }

    /**
     * Create a preview wrapper from a HiRes file.
     * @param file the high-resolution file
     * @param red clipping red
     * @param green clipping green
     * @param blue clipping blue
     * @return the wrapper holding the preview image, or the format symbol if the file is not an image
     * @throws ComoException if the file cannot be loaded or no format symbol is available
     */

    public ImageWrapper createPreviewWrapper(File file, int red, int green, int blue) throws ComoException {
        String dbgMethod = "MediaMgr.createPngPreview";
        String dbgArea = "APPLICATION";
        int dbgLevel = 2;

        // Builds a preview wrapper in memory without storing it: clipping is applied with the
        // given color, and the wrapper is not saved to LFS.
        MediaAnalyzer analyzer = newMediaAnalyzer();
        ItemSet set = analyzer.analyze(file);

        String clazz = set.getString("MediaAnalyzerClass");
        String fmt = set.getString("MediaAnalyzerFormat");

        ImageWrapper wrapper = ImageWrapperFactory.create(newMediaAnalyzer());

        // Images, and PDFs when the external converter handles PDFs, are loaded with their
        // content; other formats get the format symbol.
        if ( FormatDetector.MediaClass.IMAGE.value.equals(clazz) || (FormatDetector.Format.PDF.id.equals(fmt) && useExternalImageConverterForPDF)) {
            Debug.println(dbgMethod + ", load hires file", dbgArea, dbgLevel);
            wrapper.load(file);
            wrapper.loadIRBs(file);
            // The clipping path is applied with the given red, green and blue values before
            // scaling.
            wrapper.applyClipping(red, green, blue);

            Debug.println(dbgMethod + ", scale down hires file", dbgArea, dbgLevel);
            int fullWidth  = wrapper.getPixelWidth();
            int fullHeight = wrapper.getPixelHeight();

            int maxEdge = Math.max(fullWidth, fullHeight);
            // Scaling only outside the range previewMinPixel to previewMaxPixel.
            if (maxEdge > previewMaxPixel) {
                wrapper.scale(previewMaxPixel);
            } else if (maxEdge < previewMinPixel) {
                wrapper.upscale(previewMinPixel);
            }
            // Resolution is set to 72 dpi regardless of the source.
            wrapper.setDPI(DEFAULT_RESOLUTION, DEFAULT_RESOLUTION);
        }
        else {
            Debug.println(dbgMethod + ", not an image - use format symbol", dbgArea, dbgLevel);

            // A format without a symbol fails with CantLoadFormatSymbol.
            Image im =MediaAnalyzer.getFormatSymbol(FormatDetector.Format.getFormatById(fmt));
            if (im == null) {
                throw new ComoException(CMResourceFormat.bind(resMgr.getText(MediaMgrResId.CantLoadFormatSymbol), new Object[]{set.getString("MediaAnalyzerFormat")}),ErrorType.UNDEFINED);
            }
            // A fresh wrapper is used for the symbol; the first one is discarded.
            wrapper = ImageWrapperFactory.create(newMediaAnalyzer());
            wrapper.load(im);
            wrapper.scale(160);
            wrapper.setDPI(DEFAULT_RESOLUTION, DEFAULT_RESOLUTION);
        }
        return wrapper;
    }

    private ImageWrapper createPreviewForM4v(File file) throws ComoException {
        // Looks for an embedded PNG in an M4V file and loads it, or falls back to the M4V format
        // symbol.
        ImageWrapper wrapper = ImageWrapperFactory.create(newMediaAnalyzer());
        
        FileDataIO io = new FileDataIO(file, false);
        // PNG signature of the embedded preview
        io.seekToTag(new int[] {0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A});
        // Offset where the first tag was found.
        int start = io.getOffset();
        
        // PNG IEND chunk
        io.seekToTag(new int[] {0x49, 0x45, 0x4E, 0x44, 0xAE, 0x42, 0x60, 0x82});
        int end = io.getOffset();
        
        if (start < end) {
            // The read length adds the 8 bytes of the end tag to the span between the two offsets,
            // so start 100 and end 5000 read 4908 bytes.
            byte[] pngPreview = new byte[end+8-start];
            io.seek(start);
            io.read(pngPreview);
            wrapper.load(pngPreview);
        }
        else {
            // When the end tag is not found after the start, the M4V symbol at 160 pixels is used
            // instead.
            Image im = MediaAnalyzer.getFormatSymbol(FormatDetector.Format.M4V);
            wrapper.load(im);
            wrapper.scale(160);
            wrapper.setDPI(DEFAULT_RESOLUTION, DEFAULT_RESOLUTION);
        }        
        io.release();
        return wrapper;
    }

    private ImageWrapper createPreviewInternal(File file, ItemSet set, boolean ignoreMissingFile) throws ComoException {
        // Creates the preview, stores it in LFS under the preview version from the ItemSet,
        // updates the BID row and returns the wrapper for clipping and thumbnail use.
        String dbgMethod = "MediaMgr.createPreview";
        String dbgArea = "APPLICATION";
        int dbgLevel = 2;

        Debug.println(dbgMethod + ", start", dbgArea, dbgLevel);

        // BIDKEYI and BIDPVNI must be in the ItemSet; they choose the LFS location and version.
        int bidKey = set.getInt("BIDKEYI");
        int vers = set.getInt("BIDPVNI");
        boolean passwordProtectedPDF = (set.getInt("MediaAnalyzerPdfEncrypted")==1);

        // Created from a fresh analyser; replaced below for format symbols.
        ImageWrapper wrapper = ImageWrapperFactory.create(newMediaAnalyzer());

        String clazz = set.getString("MediaAnalyzerClass");
        String fmt = set.getString("MediaAnalyzerFormat");

        boolean isImage = false;
        
        // True when the hires file carries IRBs, which are then copied into a JPG preview.
        boolean hasIRBs = false;

        // Base file for the preview; the file actually written gets an extension matching the output format.
        File prevFile = fileMgr.getCache().getFile(FileTypes.TYPE_PREV.name, bidKey, vers);
        
        // && binds tighter than ||: the content path is taken for an image when the force flag is
        // off, or for any file isToBeProcessed accepts unless it is an encrypted PDF; isImage is
        // assigned as a side effect of the first test.
        if ((isImage = FormatDetector.MediaClass.IMAGE.value.equals(clazz)) && forceExternalImageConverterUsage==false || isToBeProcessed(set) && passwordProtectedPDF==false) {
            Debug.println(dbgMethod + ", load hires file", dbgArea, dbgLevel);
            // The force flag tells the wrapper to load through the external converter.
            wrapper.load(file, forceExternalImageConverterUsage);

            Debug.println(dbgMethod + ", scale down hires file", dbgArea, dbgLevel);
            int fullWidth  = wrapper.getPixelWidth();
            int fullHeight = wrapper.getPixelHeight();

            int maxEdge = Math.max(fullWidth, fullHeight);
            if (maxEdge > previewMaxPixel) {
                wrapper.scale(previewMaxPixel);
            } else if (maxEdge < previewMinPixel) {
                wrapper.upscale(previewMinPixel);
            }
            wrapper.setDPI(DEFAULT_RESOLUTION, DEFAULT_RESOLUTION);

            // The MagickImageConverter path lets the converter write the file with transparency
            // filled; other converters save through the wrapper.
            if (ExternalImageConverterFactory.createExternalImageConverter(getCentralConfigImageSection()) instanceof MagickImageConverter) {
                WrapperUtils.loadIRBs(wrapper, file);
                hasIRBs = wrapper.loadIRBs(file);
                wrapper.setColorDepth24Bit();
                // Quality 100 writes format 6 without JPEG quality; other values write format 4
                // with JPEG quality.
                if (previewQuality == 100) {
                    File prevTempFile = fillTransparentAreasWithExternalImageConverter(file, wrapper, 4);
                    Debug.println(dbgMethod + ", copying " + prevTempFile.getAbsolutePath() + " to " + WrapperUtils.getPathWithExtension(6,prevFile.getAbsolutePath()), dbgArea, dbgLevel);
                    Debug.println(dbgMethod + ", save to " + WrapperUtils.getPathWithExtension(6,prevFile.getAbsolutePath()), dbgArea, dbgLevel);
                    try {
                        // Files.copy without replace options fails when the target exists, and
                        // that IOException becomes IO_EXCEPTION; the temporary file is deleted
                        // only after a successful copy.
                        Path definitivePrevFilePath = Files.copy(prevTempFile.toPath(), Path.of(WrapperUtils.getPathWithExtension(6,prevFile.getAbsolutePath())));
                        prevTempFile.delete();
                        prevFile = definitivePrevFilePath.toFile();
                    } catch (IOException e) {
                        throw new ComoException(ErrorType.IO_EXCEPTION, e);
                    }
                }
                else {
                    File prevTempFile = fillTransparentAreasWithExternalImageConverter(file, wrapper, 1);
                    wrapper.setJpegQuality(previewQuality);
                    Debug.println(dbgMethod + ", copying " + prevTempFile.getAbsolutePath() + " to " + WrapperUtils.getPathWithExtension(4,prevFile.getAbsolutePath()), dbgArea, dbgLevel);
                    Debug.println(dbgMethod + ", save to " + WrapperUtils.getPathWithExtension(4,prevFile.getAbsolutePath()), dbgArea, dbgLevel);
                    try {
                        Path definitivePrevFilePath = Files.copy(prevTempFile.toPath(), Path.of(WrapperUtils.getPathWithExtension(4,prevFile.getAbsolutePath())));
                        prevTempFile.delete();
                        prevFile = definitivePrevFilePath.toFile();
                    } catch (IOException e) {
                        throw new ComoException(ErrorType.IO_EXCEPTION, e);
                    }

                    // IRB transfer: the preview is renamed to ".tmp", then rewritten from that
                    // copy with the hires IRBs, and the copy is deleted.
                    if (hasIRBs) {
                        Debug.println(dbgMethod + ", transfer clipping from hires to preview", dbgArea, dbgLevel);
                        File tempFile = new File(prevFile.getAbsolutePath()+".tmp");
                        // A failed rename aborts with IO_EXCEPTION before any rewriting.
                        boolean isRenamed = prevFile.renameTo(tempFile);
                        if (!isRenamed) throw new ComoException("Error renaming file "+prevFile.getAbsolutePath(), ErrorType.IO_EXCEPTION);
                        FileDataIO in = new FileDataIO(tempFile, false);
                        FileDataIO out = new FileDataIO(prevFile, true);
                        wrapper.saveIRBsToJPG(in, out);
                        in.release();
                        out.flush();
                        out.release();
                        
                        try {
                            Files.delete(tempFile.toPath());
                        } catch (IOException e) {
                            throw new ComoException(ErrorType.IO_EXCEPTION, e);
                        }
                    }
                }
            }
            else {
                // Non-Magick path: the wrapper saves the file itself, and save returns the file
                // actually written.
                WrapperUtils.loadIRBs(wrapper, file);
                hasIRBs = wrapper.loadIRBs(file);
                
                wrapper.setColorDepth24Bit();
                if (previewQuality == 100) {
                    prevFile = wrapper.save(prevFile, 6, true);
                }
                else {
                    wrapper.setJpegQuality(previewQuality);
                    prevFile = wrapper.save(prevFile, 4, true);
    
                    if (hasIRBs) {
                        Debug.println(dbgMethod + ", transfer clipping from hires to preview", dbgArea, dbgLevel);
                        File tempFile = new File(prevFile.getAbsolutePath()+".tmp");
                        boolean isRenamed = prevFile.renameTo(tempFile);
                        if (!isRenamed) throw new ComoException("Error renaming file "+prevFile.getAbsolutePath(), ErrorType.IO_EXCEPTION);
                        FileDataIO in = new FileDataIO(tempFile, false);
                        FileDataIO out = new FileDataIO(prevFile, true);
                        wrapper.saveIRBsToJPG(in, out);
                        in.release();
                        out.flush();
                        out.release();
                        
                        try {
                            Files.delete(tempFile.toPath());
                        } catch (IOException e) {
                            throw new ComoException(ErrorType.IO_EXCEPTION, e);
                        }
                    }
                }
            }
        } else {
            Debug.println(dbgMethod + ", not an image - use format symbol", dbgArea, dbgLevel);
            // M4V gets its embedded PNG; other non-image files get their format symbol or the
            // encrypted-PDF symbol.
            if (FormatDetector.Format.M4V.id.equals(fmt)) {
                wrapper = createPreviewForM4v(file);
            }
            else {
                // if PDF is password protected - show corresponding symbol
                Image im = passwordProtectedPDF ? MediaAnalyzer.getPdfEncryptedFormatSymbol() : MediaAnalyzer.getFormatSymbol(FormatDetector.Format.getFormatById(fmt));
                if (im == null) {
                    throw new ComoException(CMResourceFormat.bind(resMgr.getText(MediaMgrResId.CantLoadFormatSymbol), new Object[]{set.getString("MediaAnalyzerFormat")}),ErrorType.UNDEFINED);
                }
                wrapper = ImageWrapperFactory.create(newMediaAnalyzer());
                wrapper.load(im);
                wrapper.scale(160);  
                wrapper.setDPI(DEFAULT_RESOLUTION, DEFAULT_RESOLUTION);
            }
            
            Debug.println(dbgMethod + ", save to " + prevFile.getAbsolutePath(), dbgArea, dbgLevel);
            
            // IRBs of the original file are transferred into a JPG symbol preview too.
            hasIRBs = wrapper.loadIRBs(file);
            wrapper.setColorDepth24Bit();
            if (previewQuality == 100) {
                prevFile = wrapper.save(prevFile, 6, true);
            }
            else {
                wrapper.setJpegQuality(previewQuality);
                prevFile = wrapper.save(prevFile, 4, true);

                if (hasIRBs) {
                    Debug.println(dbgMethod + ", transfer clipping from hires to preview", dbgArea, dbgLevel);
                    File tempFile = new File(prevFile.getAbsolutePath()+".tmp");
                    boolean isRenamed = prevFile.renameTo(tempFile);
                    if (!isRenamed) throw new ComoException("Error renaming file "+prevFile.getAbsolutePath(), ErrorType.IO_EXCEPTION);
                    FileDataIO in = new FileDataIO(tempFile, false);
                    FileDataIO out = new FileDataIO(prevFile, true);
                    wrapper.saveIRBsToJPG(in, out);
                    in.release();
                    out.flush();
                    out.release();
                    
                    try {
                        Files.delete(tempFile.toPath());
                    } catch (IOException e) {
                        throw new ComoException(ErrorType.IO_EXCEPTION, e);
                    }
                }
            }
        }

        Debug.println(dbgMethod + ", send preview to LFS "+prevFile.getAbsolutePath(), dbgArea, dbgLevel);
        
        try {
            // Version 0 is sent as a new file and higher versions as replacements; LFS error 4
            // with ignoreMissingFile retries as a new file.
            fileMgr.putFile(prevFile, FileTypes.TYPE_PREV.name, bidKey, vers,(vers > 0), false);
        }
        catch (LFSException le) {
            // LFS error 4: the file to be replaced does not exist
            if (le.getLfsError() == 4 && ignoreMissingFile) {
                Debug.println(dbgMethod + ", WARNING: file is missing from LFS; send it as a new file", dbgArea, dbgLevel);
                fileMgr.putFile(prevFile, FileTypes.TYPE_PREV.name, bidKey, vers,false, false);
            }
            else {
                throw le;
            }
        }

        // The BID row records the preview version and the database time.
        BidData bidData = getBidData(new BidKeyObj(bidKey));
        bidData.setBidpvni(vers);
        bidData.setBidpvwd(DateMgr.getCurrentDbDate(sid));
        updateBidData(bidData);

        Debug.println(dbgMethod + ", end", dbgArea, dbgLevel);
        return wrapper;
    }

    /**
     * Creates the preview from a HiRes file and stores it as the given preview version.
     * If the medium is not an image, a format symbol is used as preview.
     *
     * @param mediaKey	the media key
     * @param bidKey	the key of the selected version
     * @param typeKey	the key of the type
     * @param hiresVersion	the version number of the high resolution file (hires) to generate the preview from
     * @param previewVersion	the version number of the new preview
     * @param ignoreMissingFile	if the preview file to replace is missing from LFS, send it as a new file instead of failing
     * @return the created preview
     * @throws ComoException error from database etc.
     */
    public ImageWrapper createPreview(BldKeyObj mediaKey, BidKeyObj bidKey, BtyKeyObj typeKey, int hiresVersion, int previewVersion, boolean ignoreMissingFile) throws ComoException {
        // Rebuilds a preview from the stored hires version: analyses it, sets keys and preview
        // version in a new ItemSet, selects the PDF box and runs the same preview creation as
        // import.
        File file = fileMgr.getFile(FileTypes.TYPE_HIRES.name, bidKey.getBidkeyi(), hiresVersion);
        MediaAnalyzer analyzer = newMediaAnalyzer();
        ItemSet set = analyzer.analyze(file);

        set.putInt("BLDKEYI", mediaKey.getBldkeyi());
        set.putInt("BIDKEYI", bidKey.getBidkeyi());
        set.putInt("BLDBTYKEYI", typeKey.getBtykeyi());
        set.putInt("BIDPVNI", previewVersion);
        
        selectPDFSize(set);
        
        return createPreviewInternal(file, set, ignoreMissingFile);
    }

    // need BID key, version and media-type Id:
    // "BIDKEYI", "BIDFVNI", "BLDBTYKEYI"
    //
    // and information from the media analyzer: "MediaAnalyzerClass",
    // "MediaAnalyzerFormat", "MediaAnalyzerResDPI"

    /**
     * create a FPO, preview file if this is possible
     * 
     * @param file -
     *        the original file
     * @param itemSet -
     *        the Itemset arising from the media analyzer
     * @param ignoreMissingFile -
     *        ignore if there is no FPO file for versioning
     * @return the FPO file
     */
    private File createFPOInternal(File file, ItemSet itemSet,
            boolean ignoreMissingFile) throws ComoException
    {
        // Chooses one of three FPO strategies, uploads the result to LFS under BIDFVNI and records
        // version and date in the BID row.
        String dbgMethod = "MediaMgr.createFPOInternal";
        Logger.APPLICATION.info(dbgMethod + ", start");
        CentralConfigMgr configMgr = new CentralConfigMgr(sid);

        // Smart-object rejection flags for PSD and TIF are passed to
        // MagickImageConverter.testForPitfalls, which runs before any FPO work.
        boolean rejectSmartObjectsInPSD = configMgr.getBooleanValue("LAGO",
                "Assets", "IMRejectSmartObjectPSD");
        boolean rejectSmartObjectsInTIF = configMgr.getBooleanValue("LAGO",
                "Assets", "IMRejectSmartObjectTIF");
        // test with MagickImageConverter
        MagickImageConverter.testForPitfalls(file, rejectSmartObjectsInPSD,
                rejectSmartObjectsInTIF);

        int bidKey = itemSet.getInt("BIDKEYI");
        int vers = itemSet.getInt("BIDFVNI");
        int mediaTypeKey = itemSet.getInt("BLDBTYKEYI");

        String clazz = itemSet.getString("MediaAnalyzerClass");
        String fmt = itemSet.getString("MediaAnalyzerFormat");
        boolean passwordProtectedPDF = (itemSet
                .getInt("MediaAnalyzerPdfEncrypted") == 1);

        MediaType mediaType = mediaTypeMgr.getMediaType(new BtyKeyObj(
                mediaTypeKey), true);
        BtyData btyData = mediaType.getMediaTypeData();
        // Quality 100 selects the PNG path for images without a format symbol.
        int quality = btyData.getBtyquas();

        File fpoFile = null;
        // FPO resolution from the media type.
        int fpoRes = btyData.getBtyfprs();

        boolean isImage = FormatDetector.MediaClass.IMAGE.value.equals(clazz);

        // Smart FPO needs the type flag set, no encryption, acceptance by isToBeProcessed, and
        // either a non-WEBP image or a PDF with external PDF conversion.
        if (btyData.getBtyffhs() == 1
                && !passwordProtectedPDF
                && isToBeProcessed(itemSet)
                && ((isImage && !FormatDetector.Format.WEBP.id.equals(fmt))
                    || (FormatDetector.Format.PDF.id.equals(fmt) && useExternalImageConverterForPDF)))
        {
            // is an image and "smart" FPO is allowed, so now we try to create a
            // smart FPO

            fpoFile = createSmartFPO(file, itemSet, fpoRes);
        }
        else if (quality == 100 && isImage && !passwordProtectedPDF
                && !MediaAnalyzer.hasSymbolForFormat(FormatDetector.Format.getFormatById(fmt))
                && isToBeProcessed(itemSet))
        {
            // Flat PNG FPO at quality 100.
            fpoFile = createFlatPngFPO(file, itemSet, fpoRes);
        }
        else
        {
            // Other cases: flat FPO, converted or built from a format symbol.
            fpoFile = createFlatFPO(file, itemSet, fpoRes, quality);
        }

        // put file to LFS:
        Logger.APPLICATION.info(dbgMethod + ", send FPO to LFS");
        try
        {
            Logger.APPLICATION.log(fpoFile.getName());
            // Same version and retry rules as the preview upload.
            fileMgr.putFile(fpoFile, FileTypes.TYPE_FPO.name, bidKey, vers, (vers > 0),
                    false);
        }
        catch (LFSException le)
        {
            // the LFS file is missing - just send again and
            // don't check for old one
            if (le.getLfsError() == 4
                    && ignoreMissingFile)
            {
                Logger.APPLICATION
                        .info(dbgMethod
                                + ", WARNING: file is missing from LFS; send it as a new file");
                fileMgr.putFile(fpoFile, FileTypes.TYPE_FPO.name, bidKey, vers, false,
                        false);
            }
            else
            {
                throw le;
            }
        }

        // update Data Set:
        BidData bidData = getBidData(new BidKeyObj(bidKey));
        // The BID row records the FPO version and the database time.
        bidData.setBidfvni(vers);
        bidData.setBidfpod(DateMgr.getCurrentDbDate(sid));
        updateBidData(bidData);

        Logger.APPLICATION.info(dbgMethod + ", end");
        return fpoFile;
    }

    private File createSmartFPO(File file, ItemSet itemSet, int fpoRes)
            throws ComoException
    {
        // Smart FPO through the external converter, scaled to fpoRes without capping at the
        // original resolution.
        int bidKey = itemSet.getInt("BIDKEYI");
        int vers = itemSet.getInt("BIDFVNI");
        File fpoFile = fileMgr.getCache().getFile(FileTypes.TYPE_FPO.name, bidKey, vers);

        int fullRes = getOriginalResolution(itemSet);
        Dimension hiRes = new Dimension(fullRes, fullRes);
        // Example: 3000 pixels at 300 dpi with fpoRes 150 gives 1500 pixels; fpoRes 600 would give
        // 6000.
        Dimension fpoPixelDimension = getPixelCountOfFpoEdges(fpoRes, hiRes,
                itemSet);

        ProcessingInstructions pi = new ProcessingInstructions();
        pi.setResolution(fpoRes);
        pi.addScale(fpoPixelDimension.width, fpoPixelDimension.height);
        fpoFile = createFpoByExternalImageConverter(file, fpoFile, pi, false);
        return fpoFile;
    }

    private File createFlatPngFPO(File file, ItemSet itemSet, int fpoRes)
            throws ComoException
    {
        // Flat PNG FPO through the external converter.
        int bidKey = itemSet.getInt("BIDKEYI");
        int vers = itemSet.getInt("BIDFVNI");
        int fullRes = getOriginalResolution(itemSet);
        // Capped at the original resolution, so a 1000-pixel image at 72 dpi with fpoRes 150 uses
        // 72 and stays 1000 pixels.
        fpoRes = Math.min(fpoRes, fullRes);

        Dimension hiRes = new Dimension(fullRes, fullRes);
        Dimension fpoPixelDimension = getPixelCountOfFpoEdges(fpoRes, hiRes,
                itemSet);
        File fpoFile = fileMgr.getCache().getFile(FileTypes.TYPE_FPO.name, bidKey, vers);

        ProcessingInstructions pi = new ProcessingInstructions();
        pi.setFormat(4);
        pi.setResolution(fpoRes);
        pi.addScale(fpoPixelDimension.width, fpoPixelDimension.height);
        fpoFile = createFpoByExternalImageConverter(file, fpoFile, pi, true);
        return fpoFile;
    }

    private File createFlatFPO(File file, ItemSet itemSet, int fpoRes,
            int quality) throws ComoException
    {
        // Flat FPO: converter output for processable files, otherwise a saved format symbol.
        int bidKey = itemSet.getInt("BIDKEYI");
        int vers = itemSet.getInt("BIDFVNI");

        String fmt = itemSet.getString("MediaAnalyzerFormat");
        boolean passwordProtectedPDF = (itemSet
                .getInt("MediaAnalyzerPdfEncrypted") == 1);

        ImageWrapper wrapper = null;
        File fpoFile = fileMgr.getCache().getFile(FileTypes.TYPE_FPO.name, bidKey, vers);

        if (isToBeProcessed(itemSet) && !passwordProtectedPDF)
        {
            // use image converter
            IExternalImageConverter externalImageConverter = ExternalImageConverterFactory
                    .createExternalImageConverter(getCentralConfigImageSection());

            // MagickImageConverter path: the converter writes a filled file, which is copied to
            // the cache location of this FPO version.
            if (externalImageConverter instanceof MagickImageConverter)
            {

                File fileCreated = createFPOWrapperWithContentUsingExternalConverter(
                        file, itemSet, fpoRes);
                try
                {
                    // Copy without replace options fails if that cache file already exists,
                    // reported as IO_EXCEPTION.
                    Files.copy(fileCreated.toPath(), fpoFile.toPath());
                    fileCreated.delete();
                }
                catch (IOException ex)
                {
                    throw new ComoException(ex.getMessage(),
                            ErrorType.IO_EXCEPTION, ex);
                }
            }
            else
            {
                // other external image converters

                int fullRes = getOriginalResolution(itemSet);
                // Other converters: same capped scaling as the flat PNG path.
                fpoRes = Math.min(fpoRes, fullRes);

                Dimension hiRes = new Dimension(fullRes, fullRes);
                Dimension fpoPixelDimension = getPixelCountOfFpoEdges(fpoRes,
                        hiRes, itemSet);
                ProcessingInstructions pi = new ProcessingInstructions();
                pi.setFormat(4);
                pi.setResolution(fpoRes);
                pi.addScale(fpoPixelDimension.width, fpoPixelDimension.height);
                fpoFile = createFpoByExternalImageConverter(file, fpoFile, pi,
                        true);
            }
        }
        else
        {
            // create flat FPO
            wrapper = createFPOWrapperWithSymbol(file, fmt,
                    passwordProtectedPDF);
            // Symbol path: the wrapper is saved at the type's quality.
            fpoFile = saveFlatFPOWrapper(wrapper, quality, file, fpoFile);
        }
        return fpoFile;
    }

    private File createFPOWrapperWithContentUsingExternalConverter(File file,
            ItemSet itemSet, int fpoRes) throws ComoException
    {

        // Loads the hires file, scales it to fpoRes and lets the external converter write it with
        // transparency filled, in the source format.
        String dbgMethod = "MediaMgr.createFPOWrapperWithContentUsingExternalConverter";
        Logger.APPLICATION.info(dbgMethod + ", load hires file");
        ImageWrapper wrapper = ImageWrapperFactory.create(newMediaAnalyzer());
        wrapper.load(file, forceExternalImageConverterUsage);

        // scale down to fpoRes dpi, considering the source resolution for x and y

        Logger.APPLICATION.info(dbgMethod + ", scale down hires file");

        int fullWidth = wrapper.getPixelWidth();
        int fullHeight = wrapper.getPixelHeight();

        // Resolution source order: analyser DPI when positive, otherwise the wrapper's DPI,
        // otherwise 72 per axis.
        Dimension fullRes = wrapper.getDPI();

        if (itemSet.getInt("MediaAnalyzerResDPI") > 0)
        {
            fullRes.width = fullRes.height = itemSet
                    .getInt("MediaAnalyzerResDPI");
        }
        if (fullRes.width <= 0)
        {
            fullRes.width = 72;
        }
        if (fullRes.height <= 0)
        {
            fullRes.height = 72;
        }

        // fpoRes is capped at the smaller of the two source resolutions.
        if (fpoRes > fullRes.width)
        {
            fpoRes = fullRes.width;
        }
        if (fpoRes > fullRes.height)
        {
            fpoRes = fullRes.height;
        }

        // Example: 4000 x 3000 pixels at 300 dpi and fpoRes 72 give 960 x 720; the scale call is
        // skipped when nothing changes.
        int fpoWidth = Math.round((float) fullWidth / fullRes.width * fpoRes);
        int fpoHeight = Math.round((float) fullHeight / fullRes.height * fpoRes);
        if (fpoWidth != fullWidth || fpoHeight != fullHeight)
        {
            wrapper.scale(fpoWidth, fpoHeight);
        }
        wrapper.setDPI(fpoRes, fpoRes);

        // Output format 6 keeps the source file's format.
        return fillTransparentAreasWithExternalImageConverter(file, wrapper,
                6);
    }

    private File fillTransparentAreasWithExternalImageConverter(File file,
            ImageWrapper wrapper, int outputFormat) throws ComoException
    {
        String dbgMethod = "MediaMgr.fillTransparentAreasWithExternalImageConverter";

        // get color for the fill operation
        Color color = getConfiguredTransparencyColor(wrapper.hasClipping());
        // Writes a converted copy of the file with clipping applied, transparency filled or
        // removed, scaled to the wrapper's size at its DPI, into a new temporary file; callers in
        // this class delete that file after use.
        IExternalImageConverter converter = ExternalImageConverterFactory
                .createExternalImageConverter(getCentralConfigImageSection());

        // Without a configured color the method fails with CENTRAL_CONFIG_SETTING_MISSING.
        if (color != null)
        {
            ProcessingInstructions processingInstructions = new ProcessingInstructions();
            File newFile = file;

            // with MagickImageConverter, AI and PDF files are first converted
            // to PNG with the configured density for preview generation
            if ((FormatDetector.detectFormat(file).equals(FormatDetector.Format.AI) || FormatDetector
                    .detectFormat(file).equals(FormatDetector.Format.PDF))
                    && converter instanceof MagickImageConverter)
            {
                Logger.APPLICATION.info(dbgMethod
                        + ", adding density improvement ");
                // AI and PDF input is first converted to PNG at the configured density; that
                // intermediate file is deleted after processing.
                newFile = converter.convertAi2Png(file,
                        getConfiguredDensityForPreviewGeneration());
            }

            processingInstructions.addClipping();
            if (converter.hasTransparency(newFile))
            {
                // Transparent input: special PSD alpha channels are switched off, other
                // transparency is filled with the configured color; opaque input has its
                // background removed by MagickImageConverter.
                if (converter.isSpecialPsdAlphaChannel(newFile))
                {
                    processingInstructions.addAlphaOff();
                }
                else
                {
                    processingInstructions.addFill(color.getRed(),
                            color.getGreen(), color.getBlue());
                }
            }
            else if (converter instanceof MagickImageConverter)
            {
                // remove the background with MagickImageConverter
                processingInstructions.addRemoveBackground();
            }

            // scale preview
            processingInstructions.addScale(wrapper.getSize().width,
                    wrapper.getSize().height);

            // set resolution
            processingInstructions.setResolution(wrapper.getDPI().height);

            Logger.APPLICATION.info(dbgMethod + ", FormatDetector "
                    + FormatDetector.detectFormat(newFile).fileExt);

            // create the target-fileformat
            try
            {
                // Output name "FILL_" plus a temporary suffix and the extension for outputFormat.
                String outputFileExtension = getExtension(file, outputFormat);
                File outputFile = File.createTempFile("FILL_", "."
                        + outputFileExtension);
                processingInstructions
                        .setFormat(ProcessingInstructions
                                .getProcessingInstructionsFormatFromExtension(outputFileExtension));
                converter.processWithInstructions(newFile, outputFile,
                        processingInstructions.getProcessingInstructions());

                // Deletes only the intermediate PNG, never the input file.
                if (!newFile.getAbsolutePath().equals(file.getAbsolutePath()))
                {
                    Files.delete(newFile.toPath());
                }
                return outputFile;

            }
            catch (IOException ioe)
            {
                throw new ComoException(
                        resMgr.getText(MediaMgrResId.CantCreateFpo),
                        ErrorType.IO_EXCEPTION, ioe);
            }
        }
        else
        {
            // error, could not create fpo
            throw new ComoException(
                    resMgr.getText(MediaMgrResId.CantCreateFpo),
                    ErrorType.CENTRAL_CONFIG_SETTING_MISSING);
        }

    }

    private String getExtension(File file, int format) throws ComoException
    {
        // Format 6 keeps the extension of the input file's detected format; 1 to 5 map to JPG,
        // TIF, GIF, PNG and EPS, any other code fails with INVALID_ARGUMENT.
        if (format == 6)
        {
            return FormatDetector.detectFormat(file).fileExt;
        }
        else
        {
            switch (format)
            {
                case 1:
                    return FormatDetector.Format.JPG.fileExt;
                case 2:
                    return FormatDetector.Format.TIF.fileExt;
                case 3:
                    return FormatDetector.Format.GIF.fileExt;
                case 4:
                    return FormatDetector.Format.PNG.fileExt;
                case 5:
                    return FormatDetector.Format.EPS.fileExt;
                default:
                    throw new ComoException("unknown format",
                            ErrorType.INVALID_ARGUMENT);
            }
        }

    }

    private Color getConfiguredTransparencyColor(boolean clipping)
    {
        // Color for transparency from LAGO/Assets, using the key for outside the clipping when the
        // wrapper has clipping; a missing section gives null.
        CentralConfigMgr configMgr = new CentralConfigMgr(sid);

        IConfigSection section = configMgr.createRootConfig();
        if (section != null)
        {
            section = section.getSection("LAGO");
            if (section != null)
            {
                section = section.getSection("Assets");
                if (section != null)
                {
                    String colorValue = section
                            .getValue(clipping ? "IMColorForTransparencyOutsideClipping"
                                    : "IMColorForTransparency");
                    // The text is parsed by calculateFloatColorFromHexString.
                    return calculateFloatColorFromHexString(colorValue);
                }
                else
                {
                    return null;
                }
            }
            else
            {
                return null;
            }
        }
        else
        {
            return null;
        }
    }

    @Nullable
    public Color calculateFloatColorFromHexString(String hexString)
    {
        String errorText = "The value \"" + hexString
                + "\" must be a hex value for RGB "
                + "(e.g. \"CBCBCB\" for a medium grey or \"FFFFFF\" for white) but is not.";
        // Expects six hex digits after trimming: "CBCBCB" gives 203 / 255, about 0.796, for each
        // channel.
        hexString = hexString.trim();
        if (hexString.length() == 6)
        {
            float factorToFloat = 255.0F;
            try
            {
                float red = Integer.parseInt(hexString.substring(0, 2), 16)
                        / factorToFloat;
                float green = Integer.parseInt(hexString.substring(2, 4), 16)
                        / factorToFloat;
                float blue = Integer.parseInt(hexString.substring(4, 6), 16)
                        / factorToFloat;
                return new Color(red, green, blue);
            }
            catch (NumberFormatException e)
            {
                // Invalid hex digits are logged and give null.
                Logger.APPLICATION.error(errorText, e);
                return null;
            }
        }
        else
        {
            // Any length other than six is logged and gives null.
            Logger.APPLICATION.error(errorText);
            return null;
        }
    }

    private ImageWrapper createFPOWrapperWithSymbol(File file, String fmt,
            boolean passwordProtectedPDF) throws ComoException
    {
        String dbgMethod = "MediaMgr.createFPOWrapperWithSymbol";
        Logger.APPLICATION.info(dbgMethod
                + ", not an image - use format symbol");

        // create FPO as simple image with a small preview of the document type

        ImageWrapper wrapper = null;
        // M4V uses its embedded PNG preview; other formats use the encrypted-PDF symbol or their
        // format symbol, scaled to 160 at 72 dpi.
        if (FormatDetector.Format.M4V.id.equals(fmt))
        {
            wrapper = createPreviewForM4v(file);
        }
        else
        {
            Image im = (passwordProtectedPDF) ? MediaAnalyzer
                    .getPdfEncryptedFormatSymbol() : MediaAnalyzer
                    .getFormatSymbol(FormatDetector.Format.getFormatById(fmt));
            // A format without a symbol fails with CantLoadFormatSymbol.
            if (im == null)
            {
                throw new ComoException(CMResourceFormat.bind(
                        resMgr.getText(MediaMgrResId.CantLoadFormatSymbol),
                        new Object[] { fmt }), ErrorType.UNDEFINED);
            }
            else
            {
                wrapper = ImageWrapperFactory
                        .create(newMediaAnalyzer());
                wrapper.load(im);
                wrapper.scale(160);
                wrapper.setDPI(DEFAULT_RESOLUTION, DEFAULT_RESOLUTION);
            }

        }
        return wrapper;
    }

    private File saveFlatFPOWrapper(ImageWrapper wrapper, int quality,
            File file, File fpoFile) throws ComoException
    {
        String dbgMethod = "MediaMgr.saveFPOWrapper";
        Logger.APPLICATION.info(dbgMethod + ", save to "
                + fpoFile.getAbsolutePath());

        // save to fpoFile
        // 24 bit is enough
        if (wrapper.getColorDepth() > CMYK_THRESHOLD)
        {
            // Depth above 24 bit is reduced to 24 bit.
            wrapper.setColorDepth24Bit();
        }
        if (quality == 100)
        {
            // Quality 100 saves format 6 without JPEG quality.
            fpoFile = wrapper.save(fpoFile, 6, true);
        }
        else
        {
            // save the FPO in JPG format with given quality
            wrapper.setJpegQuality(quality);
            // Other qualities save format 4 with that JPEG quality and then copy the hires IRBs
            // into it.
            fpoFile = wrapper.save(fpoFile, 4,
                    true);

            // add IRBs with clipping from hires to preview file
            if (wrapper.loadIRBs(file))
            {
                Logger.APPLICATION.info(dbgMethod
                        + ", transfer clipping from hires to preview");
                File tempFile = new File(fpoFile.getAbsolutePath() + ".tmp");
                // Unlike in preview creation, a failed rename or delete is only logged.
                if (fpoFile.renameTo(tempFile))
                {
                    FileDataIO in = new FileDataIO(tempFile, false);
                    FileDataIO out = new FileDataIO(fpoFile, true);
                    wrapper.saveIRBsToJPG(in, out);
                    in.release();
                    out.flush();
                    out.release();
                    // delete the original FPO:
                    try
                    {
                        Files.delete(tempFile.toPath());
                    }
                    catch (IOException ioe)
                    {
                        Logger.APPLICATION
                                .error(
                        "can't delete file after tranfering Image Resource Blocks to FPO file",
                        ioe);
                    }
                }
                else
                {
                    Logger.APPLICATION
                            .error("can't transfer Image Resource Blocks to FPO file");
                }
            }
        }
        return fpoFile;
    }

    private int getOriginalResolution(ItemSet itemSet)
    {
        // Analyser DPI, or 72 when it is 0 or negative.
        int fullRes = itemSet.getInt("MediaAnalyzerResDPI");
        if (fullRes <= 0)
        {
            fullRes = 72; // use this as default
        }
        return fullRes;
    }

    private Dimension getPixelCountOfFpoEdges(int fpoRes, Dimension hiRes,
            ItemSet itemSet) throws ComoException
    {
        // Scales the pixel size by fpoRes over the hires resolution: 2000 x 1000 pixels at 300 dpi
        // and fpoRes 72 give 480 x 240.
        int fpoWidth = (int) Math.round((double) itemSet.getInt("MediaAnalyzerXPixel")
                * fpoRes / hiRes.width);
        int fpoHeight = (int) Math.round((double) itemSet.getInt("MediaAnalyzerYPixel")
                * fpoRes / hiRes.height);
        // Without pixels, the physical size in mm is used: 100 x 50 at 72 dpi gives 283 x 142.
        if (fpoWidth == 0 || fpoHeight == 0)
        {
            // last chance: calculate with MM:
            fpoWidth = (int) Math.round(itemSet
                    .getDouble("MediaAnalyzerXSize")
                    / 25.4 * fpoRes);
            fpoHeight = (int) Math.round(itemSet
                    .getDouble("MediaAnalyzerYSize")
                    / 25.4 * fpoRes);
        }
        // Still zero means no FPO can be sized, which fails with PRECONDITION_FAILED.
        if (fpoWidth == 0 || fpoHeight == 0)
        {
            throw new ComoException(
                    resMgr.getText(MediaMgrResId.CantCreateFpo),
                    ErrorType.PRECONDITION_FAILED);
        }
        else
        {
            return new Dimension(fpoWidth, fpoHeight);
        }
    }

	private File createFpoByExternalImageConverter( File in, File out, ProcessingInstructions pi, boolean isFlatFPO) throws ComoException
	{
		// Runs the external converter, adding the configured density for AI and PDF input, then
		// finds the file it actually wrote.
		IExternalImageConverter converter = ExternalImageConverterFactory.createExternalImageConverter(getCentralConfigImageSection());
		String dbgMethod = "MediaMgr.createFpoByExternalImageConverter";
		Logger.APPLICATION.info(dbgMethod +", FormatDetector "+ FormatDetector.detectFormat(in).fileExt);
        if (FormatDetector.detectFormat(in).equals(FormatDetector.Format.AI) 
        		|| FormatDetector.detectFormat(in).equals(FormatDetector.Format.PDF) ) {
        	Logger.APPLICATION.info(dbgMethod +", adding density improvement ");
  		  pi.addDensity( getConfiguredDensityForPreviewGeneration() );
        }
        
		// Smart FPOs go through createSmartFPO, flat ones through processWithInstructions.
		if (!isFlatFPO) {
			converter.createSmartFPO(in,out,pi.getProcessingInstructions());
		} else {
			converter.processWithInstructions(in, out, pi.getProcessingInstructions());			
		}
		// The converter may write a name that starts with the requested one, such as one with an
		// added extension.
		out = getTheCreatedFile(out);
		return out;
	}

	private File getTheCreatedFile(File out) {
		// Returns the first directory entry that starts with the requested name, or the requested
		// file when none does; File.list gives no guaranteed order.
		File parent = out.getParentFile();
		String[] files = parent.list();
		for (int i=0;i<files.length;i++) {
			if (files[i].startsWith(out.getName()))
				return new File(parent, files[i]);
		}
		return out;
	}

	public void createFPO(BldKeyObj oBldKey, BidKeyObj oBidKey, BtyKeyObj oBldBtyKey, int iHiresFVN, int iFVN, boolean ignoreMissingHiresFile) throws ComoException
	{
		// Rebuilds an FPO from a stored hires version into FPO version iFVN; the flag allows a
		// first upload when the FPO to replace is missing in LFS.
		File hiresFile = fileMgr.getFile(FileTypes.TYPE_HIRES.name, oBidKey.getBidkeyi(), iHiresFVN);
		MediaAnalyzer mediaAnalyzer = newMediaAnalyzer();
		ItemSet is = mediaAnalyzer.analyze(hiresFile);
		is.putInt("BLDKEYI", oBldKey.getBldkeyi());
		is.putInt("BIDKEYI", oBidKey.getBidkeyi());
		is.putInt("BLDBTYKEYI", oBldBtyKey.getBtykeyi());
		is.putInt("BIDFVNI", iFVN);
		// The PDF box is selected so the FPO gets the right physical size.
		selectPDFSize(is);		
		this.createFPOInternal(hiresFile, is, ignoreMissingHiresFile);
	}

	public void createThumbnail( BidKeyObj oBidKey, ImageWrapper wrapper, boolean update) throws ComoException
	{
		String dbgMethod = "MediaMgr.createThumbnail";
		String area = "APPLICATION";
		int level = 2;
        Debug.println(dbgMethod +", start creating thumbnail", area, level);
		// Builds and stores a 256-pixel thumbnail row for the BID key; the wrapper is changed in
		// place by clipping, depth conversion and scaling.
		ThnData thnObj = new ThnData();
		wrapper.applyClipping();
		wrapper.removeClipping();
		wrapper.setColorDepth24Bit();
		wrapper.scale(THUMB_SIZE);
		// PNG first; JPG replaces it when the wrapper reports depth 24 and the JPG is strictly
		// smaller.
		try(ByteArrayOutputStream baosPng = new ByteArrayOutputStream()) {
			wrapper.saveAsCMBitmap(baosPng, 6);
			thnObj.setThnthnb(baosPng.toByteArray());
			if(wrapper.getColorDepth() == 24){
				try(ByteArrayOutputStream baosJpg = new ByteArrayOutputStream()) {
					wrapper.saveAsCMBitmap(baosJpg, 4);
					if(baosJpg.size() < baosPng.size()) {
						thnObj.setThnthnb(baosJpg.toByteArray());
					}
				}
			}
		} catch (IOException ex) {
			throw new ComoException(ex.getMessage(), ErrorType.IO_EXCEPTION);
		}
		// Thumbnail rows use variant 0, the BID key and type THN_BLD, matching getThumbnailKey.
		thnObj.setThnkavkeyi(0);
		thnObj.setThnobjkeyi(oBidKey.getBidkeyi());
		thnObj.setThntyps(ThumbtypEnum.THN_BLD.value);
		if (update) {
			thumbSvc.setThumbnail(thnObj);
		} else {
			thumbSvc.insertThumbnail(thnObj);
		}
		// Evicted so that readers load the new thumbnail.
		ManagerCache.getInstance().evict(thnObj.createKeyObj());
		Debug.println(dbgMethod +", end creating thumbnail", area, level);
	}

	public void createThumbnailExternalConverter( BidKeyObj oBidKey, File wrapperFile, ImageWrapper wrapper, boolean update) throws ComoException
	{
		// Thumbnail through the external converter from wrapperFile, sized by the wrapper after
		// scaling to 256.
		String dbgMethod = "MediaMgr.createThumbnail (External converter)";
		String area = "APPLICATION";
		int level = 2;
        Debug.println(dbgMethod +", start creating thumbnail", area, level);
		ThnData thnObj = new ThnData();
		wrapper.setColorDepth24Bit();
		wrapper.scale(THUMB_SIZE);
		WrapperUtils.loadIRBs(wrapper, wrapperFile);
		// PNG and JPG are both produced; PNG wins only when strictly smaller, so a tie keeps JPG.
		File imageFilePng = fillTransparentAreasWithExternalImageConverter(wrapperFile, wrapper, 4);
		File imageFileJpg = fillTransparentAreasWithExternalImageConverter(wrapperFile, wrapper, 1);
		try {
			if(imageFilePng.length() < imageFileJpg.length()){
				Debug.println(dbgMethod +", using png for thumbnail " + imageFilePng.getAbsolutePath(), area, level);
				thnObj.setThnthnb(CMMediaBlob.wrapBlobData( Files.readAllBytes(imageFilePng.toPath())));
			}else{
				Debug.println(dbgMethod +", using jpg for thumbnail " + imageFileJpg.getAbsolutePath(), area, level);
				thnObj.setThnthnb(CMMediaBlob.wrapBlobData( Files.readAllBytes(imageFileJpg.toPath())));
			}
			// Both temporary files are deleted after the bytes are read.
			imageFilePng.delete();
			imageFileJpg.delete();
		} catch (IOException ex) {
			throw new ComoException(ex.getMessage(), ErrorType.IO_EXCEPTION);
		} 
		thnObj.setThnkavkeyi(0);
		thnObj.setThnobjkeyi(oBidKey.getBidkeyi());
		thnObj.setThntyps(ThumbtypEnum.THN_BLD.value);
		if (update) {
			thumbSvc.setThumbnail(thnObj);
		} else {
			thumbSvc.insertThumbnail(thnObj);
		}
		// Evicted so that readers load the new thumbnail.
		ManagerCache.getInstance().evict(thnObj.createKeyObj());
		Debug.println(dbgMethod +", end creating thumbnail", area, level);
	}

	public static String makeFilename(String s) {
		// A leading '.' becomes '_' and every character other than ASCII letters, digits, '_',
		// '#', '.', '-' becomes '_', so ".my file!.tif" gives "_my_file_.tif"; an empty string
		// throws from charAt(0).
		StringBuilder buf = new StringBuilder(s);
		// file name must not start with '.' !
		if (buf.charAt(0) == '.')
			buf.setCharAt(0, '_');
			
		for (int i=0; i<s.length(); i++) {
			char c = buf.charAt(i);
			// keep only letters, digits and '_', '#', '.', '-'
			if (	!('A' <= c && c <= 'Z') &&
					!('a' <= c && c <= 'z') &&
					!('0' <= c && c <= '9') &&
					!(c == '_') &&
					!(c == '#') &&
					!(c == '.') &&
					!(c == '-') ) {
				buf.setCharAt(i, '_');
			}
		}
		return buf.toString();
	}

	public IdScanResult scanForIds(String filename) throws ComoException
	{
		// Priority order: switch off, custom scanner, component creation, mask, property tokens,
		// pattern, shortcuts as default.
		if (!this.scanFileNameForIds) return new IdScanResult();
		if (this.customFileNameScanning) return scanForObjectsWithCustomScanner(filename);
		if (!this.componentCreationSeparator.isEmpty() && !this.componentCreationTemplate.isEmpty()) return this.scanForComponentCreation(filename);
		if (!this.fileNameMask.isEmpty()) return scanForIdsByMask(filename);
		if (!this.propertyTokens.isEmpty()) return scanForProperties(filename);
		if (!this.fileNamePattern.isEmpty()) return scanForIdsByPattern(filename);
		return scanForIdsByShortcuts(filename);
	}

	private IdScanResult scanForIdsByShortcuts(String filename) throws ComoException
	{
		// Scans with ShortcutMediaFileNameScanner: the last asset key and last element key found
		// win, while all article keys are kept.
		IdScanResult result = new IdScanResult();
		ShortcutMediaFileNameScanner scanner = new ShortcutMediaFileNameScanner();
		DataSetKey[] obj = scanner.getMatchingObjects(filename);
		
		List<ArtKeyObj> artKeyList=new ArrayList<>();
		for( DataSetKey k : obj) {
			if( k instanceof BldKeyObj) {
				BldKeyObj b=(BldKeyObj)k;
				result.mediaKey=b.getBldkeyi();
			}else if(k instanceof ProKeyObj) {
				ProKeyObj p=(ProKeyObj)k;
				result.eleKeys=new int[] {p.getProkeyi()};
			}else if(k instanceof ArtKeyObj) {
				ArtKeyObj a=(ArtKeyObj)k;
				artKeyList.add(a);
			}
		}
		// artKeys stays null when no article was found.
		if(!artKeyList.isEmpty()) {
			result.artKeys=artKeyList.toArray(ArtKeyObj[]::new);
		}

		result.var = scanner.isImportAsVariant();
		result.artNo = scanner.getArticleNumber();
		
		return result;
	}

	private IdScanResult scanForIdsByPattern(String filename) throws ComoException
	{
		// Splits the base name and maps tokens by position to the codes of fileNamePattern.
		IdScanResult result = new IdScanResult();
		
		// remove suffix
		String s = filename;
		// The text after the last dot is dropped before splitting.
		int pos = s.lastIndexOf('.');
		if (pos != -1) {
			s = s.substring(0, pos);
		}
		
		if (this.fileNamePattern.isEmpty()) return result;

		String[] p=new String[0];
		String[] t=new String[0];
		// Without separator the whole base name is one token, mapped to the longest code that
		// fileNamePattern starts with, so "e10" is tested before "e1".
		if (fileNamePatternSeparator.isEmpty()) {
			t = new String[] { s };
			if(fileNamePattern.startsWith("a"))p=new String[] {"a"};
			else if(fileNamePattern.startsWith("e10"))p=new String[] {"e10"};
			else if(fileNamePattern.startsWith("e1"))p=new String[] {"e1"};
			else if(fileNamePattern.startsWith("e2"))p=new String[] {"e2"};
			else if(fileNamePattern.startsWith("e3"))p=new String[] {"e3"};
			else if(fileNamePattern.startsWith("e4"))p=new String[] {"e4"};
			else if(fileNamePattern.startsWith("e5"))p=new String[] {"e5"};
			else if(fileNamePattern.startsWith("e6"))p=new String[] {"e6"};
			else if(fileNamePattern.startsWith("e7"))p=new String[] {"e7"};
			else if(fileNamePattern.startsWith("e8"))p=new String[] {"e8"};
			else if(fileNamePattern.startsWith("e9"))p=new String[] {"e9"};
			else if(fileNamePattern.startsWith("e"))p=new String[] {"e"};
			else if(fileNamePattern.startsWith("c10"))p=new String[] {"c10"};
			else if(fileNamePattern.startsWith("c9"))p=new String[] {"c9"};
			else if(fileNamePattern.startsWith("c8"))p=new String[] {"c8"};
			else if(fileNamePattern.startsWith("c7"))p=new String[] {"c7"};
			else if(fileNamePattern.startsWith("c6"))p=new String[] {"c6"};
			else if(fileNamePattern.startsWith("c5"))p=new String[] {"c5"};
			else if(fileNamePattern.startsWith("c4"))p=new String[] {"c4"};
			else if(fileNamePattern.startsWith("c3"))p=new String[] {"c3"};
			else if(fileNamePattern.startsWith("c2"))p=new String[] {"c2"};
			else if(fileNamePattern.startsWith("c1"))p=new String[] {"c1"};
		} else {
			// StringTokenizer skips empty tokens, so "4711__XL" with "_" yields two tokens and XL
			// moves into the second pattern position.
			StringTokenizer st = new StringTokenizer(fileNamePattern, this.fileNamePatternSeparator);
			p = new String[st.countTokens()];
			for (int i=0; i<p.length; i++) {
				p[i] = st.nextToken();
			}

			st = new StringTokenizer(s, this.fileNamePatternSeparator);
			t = new String[st.countTokens()];
			for (int i=0; i<t.length; i++) {
				t[i] = st.nextToken();
			}
		}
		
		// Example: pattern "a_e1_c2" and name "4711_red_XL.tif" give article number 4711, element
		// field 1 "red" and category field 2 "XL"; positions without token are ignored.
		for (int i=0; i<p.length; i++) {
			if( t.length > i) {
				// "e10" and "c10" are tested before "e1" and "c1", so two-digit codes are not
				// taken by their one-digit prefixes.
				if(p[i].startsWith("a")) {
						result.artNo=t[i];
				} else if(p[i].startsWith("e10")) {
					result.eleFields[9]=t[i];
				} else if(p[i].startsWith("e1")) {
					result.eleFields[0]=t[i];
				} else if(p[i].startsWith("e2")) {
					result.eleFields[1]=t[i];
				} else if(p[i].startsWith("e3")) {
					result.eleFields[2]=t[i];
				} else if(p[i].startsWith("e4")) {
					result.eleFields[3]=t[i];
				} else if(p[i].startsWith("e5")) {
					result.eleFields[4]=t[i];
				} else if(p[i].startsWith("e6")) {
					result.eleFields[5]=t[i];
				} else if(p[i].startsWith("e7")) {
					result.eleFields[6]=t[i];
				} else if(p[i].startsWith("e8")) {
					result.eleFields[7]=t[i];
				} else if(p[i].startsWith("e9")) {
					result.eleFields[8]=t[i];
				} else if(p[i].startsWith("c10")) {
					result.catFields[9]=t[i];
				} else if(p[i].startsWith("c1")) {
					result.catFields[0]=t[i];
				} else if(p[i].startsWith("c2")) {
					result.catFields[1]=t[i];
				} else if(p[i].startsWith("c3")) {
					result.catFields[2]=t[i];
				} else if(p[i].startsWith("c4")) {
					result.catFields[3]=t[i];
				} else if(p[i].startsWith("c5")) {
					result.catFields[4]=t[i];
				} else if(p[i].startsWith("c6")) {
					result.catFields[5]=t[i];
				} else if(p[i].startsWith("c7")) {
					result.catFields[6]=t[i];
				} else if(p[i].startsWith("c8")) {
					result.catFields[7]=t[i];
				} else if(p[i].startsWith("c9")) {
					result.catFields[8]=t[i];
				} else if(p[i].startsWith("e")) {
					// Plain "e": the token is an element key followed by its check character, so
					// "1234" means key 123 with check character "4".
					int iEleKey = 0;
					int len=t[i].length();
					try {
						iEleKey=Integer.parseInt( t[i].substring(0, len-1) );
					} catch (NumberFormatException nfe) {
						throw new ComoException(CMResourceFormat.bind(
								resMgr.getText(MediaMgrResId.InvalidElementKey), new Object[]{t[i]}),
								ErrorType.NUMBER_FORMAT_EXCEPTION, nfe);
					}
					// The last character must equal the check character of the key, otherwise
					// INVALID_CHECKSUM_EXCEPTION.
					if (!t[i].substring(len-1, len).equals(Checksum.calcChecksum(iEleKey))) {
						throw new ComoException(CMResourceFormat.bind(
									resMgr.getText(MediaMgrResId.InvalidChecksumInElementKey), new Object[]{t[i]}),
								ErrorType.INVALID_CHECKSUM_EXCEPTION);
					}
					result.eleKeys=new int[] {iEleKey};
					
				}
			}
		}
		
		return result;
	}

  private IdScanResult scanForIdsByMask(String fileName) throws ComoException {
    // Cuts article number and element key from fixed one-based inclusive character ranges of the
    // base name.
    IdScanResult result = new IdScanResult();
    if (fileNameMask.isEmpty())
      return result;
    
    int artIdxFrom = -1, artIdxTo = -1;
    int eleIdxFrom = -1, eleIdxTo = -1;
    // Parts not shaped as code:from-to are skipped; non-numeric bounds fail with
    // InvalidFileNameMask.
    String[] ranges = StringTools.stringToArray(fileNameMask, ",");
    for (int i = 0; i < ranges.length; i++) {
      String[] parts = StringTools.stringToArray(ranges[i], ":");
      if (parts.length != 2)
        continue;
      String fromTo[] = StringTools.stringToArray(parts[1], "-");
      if (fromTo.length != 2)
        continue;
      try {
        if ("a".equalsIgnoreCase(parts[0].trim())) {
          artIdxFrom = Integer.parseInt(fromTo[0]) - 1;
          artIdxTo = Integer.parseInt(fromTo[1]) - 1;
        } else if ("e".equalsIgnoreCase(parts[0].trim())) {
          eleIdxFrom = Integer.parseInt(fromTo[0]) - 1;
          eleIdxTo = Integer.parseInt(fromTo[1]) - 1;
        }
      } catch (NumberFormatException nfe) {
        throw new ComoException(CMResourceFormat.bind(
            resMgr.getText(MediaMgrResId.InvalidFileNameMask), new Object[] { fileNameMask }),
            ErrorType.NUMBER_FORMAT_EXCEPTION, nfe);
      }
    }
    
    String fileNameWithoutExt = fileName;
    int dotPos = fileName.lastIndexOf('.');
    if (dotPos != -1)
      fileNameWithoutExt = fileName.substring(0, dotPos);
    
    // Example: mask "a:1-6,e:8-12" and "ABC123_45678.tif" give article number "ABC123"; a range
    // reaching past the end of the name is ignored.
    if (artIdxFrom >= 0 && artIdxTo < fileNameWithoutExt.length()) {
      result.artNo = fileNameWithoutExt.substring(artIdxFrom, artIdxTo + 1);
    }

    if (eleIdxFrom >= 0 && eleIdxTo < fileNameWithoutExt.length()) {
      String eleKeyStr = fileNameWithoutExt.substring(eleIdxFrom, eleIdxTo + 1);
      int eleKey;
      try {
        // "45678" means element key 4567 with check character "8".
        eleKey = Integer.parseInt(eleKeyStr.substring(0, eleKeyStr.length()-1));
      } catch (NumberFormatException nfe) {
        throw new ComoException(CMResourceFormat.bind(
            resMgr.getText(MediaMgrResId.InvalidElementKey), new Object[] { eleKeyStr }),
            ErrorType.NUMBER_FORMAT_EXCEPTION, nfe);
      }
      
      if (!eleKeyStr.substring(eleKeyStr.length()-1).equals(Checksum.calcChecksum(eleKey)))
        throw new ComoException(CMResourceFormat.bind(
            resMgr.getText(MediaMgrResId.InvalidChecksumInElementKey), new Object[] { eleKeyStr }),
            ErrorType.INVALID_CHECKSUM_EXCEPTION);
      
      result.eleKeys = new int[] { eleKey };
    }
    return result;
  }

  /**
   * Evaluates properties from the filename: pairs of property token and value list, separated by
   * propertyTokenSeparator, the values within a list separated by propertyValueSeparator.
   */
  private IdScanResult scanForProperties(String fileName) throws ComoException {
    
    // Reads token and value pairs from the file name, turns them into property names through
    // propertyTokens, and may turn the properties into article keys.
    IdScanResult result = new IdScanResult();
    result.properties = new HashMap<String, String[]>();
    
    String fileNameWithoutExt = fileName;
    int dotPos = fileName.lastIndexOf('.');
    if (dotPos != -1)
      fileNameWithoutExt = fileName.substring(0, dotPos);
    
    // Only reached with single-character separators, so the offset of one below skips exactly the
    // separator.
    if (propertyFreePartTrailing) {
      int freePartSepPos = fileNameWithoutExt.lastIndexOf(this.propertyFreePartSeparator);
      if (freePartSepPos != -1)
        fileNameWithoutExt = fileNameWithoutExt.substring(0, freePartSepPos);
    } else {
      // i.e. initial free part
      int freePartSepPos = fileNameWithoutExt.indexOf(this.propertyFreePartSeparator);
      // Leading free part: "shoot-C_red+blue_S_XL" with "-" becomes "C_red+blue_S_XL".
      if (freePartSepPos != -1)
        fileNameWithoutExt = fileNameWithoutExt.substring(freePartSepPos+1);
    }
    
    String[] tokenAndValues = StringTools.stringToArray(
        fileNameWithoutExt, this.propertyTokenSeparator);
    // Pairs by position; an odd final token is dropped, so "C_red_S" yields only C with red.
    for (int i=0; i < tokenAndValues.length / 2; ++i) {
      String propertyToken = tokenAndValues[i*2];
      String valueList = tokenAndValues[i*2+1];
      if (valueList == null || valueList.isEmpty())
        continue;
      String[] values = StringTools.stringToArray(valueList, this.propertyValueSeparator);
      // Tokens unknown to propertyTokens are skipped; with C mapped to Colour and S to Size the
      // example yields Colour: red, blue and Size: XL.
      String propertyName = this.propertyTokens.get(propertyToken);
      if (propertyName != null && !propertyName.isEmpty() && values.length > 0)
        result.properties.put(propertyName, values);
    }
    
    // In "boz" mode the properties become article keys and are dropped.
    if ( "boz".equals(propertyEvaluationResult) ) {
      result.artKeys = getArtKeysFromProperties(result.properties);
      result.properties = null; 
    }
    // remove properties and key list from Id scanner, if no separation character was found
          if ( fileNameWithoutExt.indexOf( this.propertyTokenSeparator ) == -1) {
           // A name without token separator yields neither article keys nor properties.
           result.artKeys = null;
          result.properties = null; 
          }
    return result;
  }

  private IdScanResult scanForComponentCreation(String fileName) throws ComoException { 
    // Finds element, article and variant keys for the project, variant and article parsed from the
    // name, and fills template, category and channels.
    IdScanResult result = new IdScanResult();
    
    // fill properties
    Properties props = ComponentCreationFileNameScanner.scan(fileName, 
        componentCreationFreePartSeparator, componentCreationSeparator);
    // When the scanner finds no values, the result stays empty and no component is created.
    if (props != null) {
      /// get elementkeys, articlekeys
      Set<Integer> proKeys = new HashSet<>();
      Set<ArtKeyObj>        artKeys = new HashSet<>();
      try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
        sqlAcc.compile("SELECT prokeyi, artkeyi, artkavkeyi FROM pro, kvt, kat, kav, art, aez "
            + "WHERE katinac = :1 AND kvtbezc = :2 AND artanrc = :3 "
            + "AND artkavkeyi = kavkeyi "
            + "AND kavkvtkeyi = kvtkeyi "
            + "AND kavkatkeyi = katkeyi "
            + "AND artkeyi = aezartkeyi "
            + "AND prokeyi = aezprokeyi "
            + "AND kavkeyi = aezkavkeyi");
        // Bind positions 0 to 2 match :1 to :3 of the query.
        sqlAcc.bind(0, props.getProperty("project"));
        sqlAcc.bind(1, props.getProperty("variant"));
        sqlAcc.bind(2, props.getProperty("article"));
        sqlAcc.execute();
        
        // Sets drop duplicate rows from the join.
        while (sqlAcc.fetch()) {
          // Maybe doublettes, discard them
          proKeys.add(sqlAcc.getLongValue(0));
          artKeys.add(new ArtKeyObj(sqlAcc.getLongValue(1), sqlAcc.getLongValue(2)));
        }
      }
      
      result.eleKeys = proKeys.stream().mapToInt(Integer::intValue).toArray();
      result.artKeys = artKeys.stream().toArray(ArtKeyObj[]::new);
      result.componentTemplate = componentCreationTemplate;
      result.componentCategory = props.getProperty("category");
      // The channel text decides both flags: "PI" marks print and internet, "p" only print.
      result.printComponent = props.getProperty("channel").toLowerCase().contains("p");
      result.internetComponent = props.getProperty("channel").toLowerCase().contains("i");
    }
     return result;
  }

  /**
   * Match properties with article properties 
   */
  private ArtKeyObj[] getArtKeysFromProperties( HashMap<String, String[]> properties ) throws ComoException { 
    
    // Returns the articles whose property values match the given properties, as a list without
    // duplicates in order of first finding.
    FilterArticlesMgr faMgr = new FilterArticlesMgr(sid);
    PropertyTypeMgr propTypeMgr = new PropertyTypeMgr(sid);
    
    ArrayList<ArtKeyObj>  artKeyList = new ArrayList<ArtKeyObj>();
    Set<String> keySet = properties.keySet();
    Iterator<String> keyIter = keySet.iterator();
    
    while (keyIter.hasNext()) {
      String propertyName = keyIter.next();
      String[] values     = properties.get(propertyName);
      // Several property types may share the name; each is searched.
      FtyKeyObj[] propTypeKeys = propTypeMgr.getPropertyTypeKeysByName(propertyName);
      for ( int prop =0; prop < propTypeKeys.length; prop++ ) {
        for ( int val = 0; val < values.length; val++ ) {
          // One search per property type and value: property type equal to the type key, combined
          // by the code 50 item with property value equal to the value.
          SearchItemData query[] = new SearchItemData[3];
          query[0] = SearchItemDataExt.create( "afl", AflData.getAflFieldName(2),
              (short) 1, propTypeKeys[prop], 0); 
          query[1] = SearchItemDataExt.create( (short) 50 );
          query[2] = SearchItemDataExt.create( "afl", AflData.getAflFieldName(3),
              (short) 1, values[val], 0); 
          ArtKeyObj[] artKeys = faMgr.getArtKeys(null, null, false, query, new SortItemData[0]);    
          
          // contains keeps each article once.
          for ( int newArt=0;newArt<artKeys.length; newArt++) {
            if (!artKeyList.contains(artKeys[newArt]))
              artKeyList.add(artKeys[newArt]);
          }
          
        }
      }
    }
    return artKeyList.toArray( new ArtKeyObj[artKeyList.size()]);
  }

  private IdScanResult scanForObjectsWithCustomScanner(String fileName) throws ComoException {
    // Uses the configured custom scanner for targets, component data, article number and variant
    // flag.
    IdScanResult result = new IdScanResult();
    
    DataSetKey[] dataKeys = new DataSetKey[0];

    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
      IMediaFileNameScanner scanner = MediaFileNameScannerFactory.createScanner(sqlAcc);
      dataKeys = scanner.getMatchingObjects(fileName);
      result.componentTemplate = scanner.getComponentTemplateName();
      result.componentCategory = scanner.getComponentCategoryName();
      result.internetComponent = scanner.isInternetComponent();
      result.printComponent = scanner.isPrintComponent();
      result.artNo = scanner.getArticleNumber();
      result.var = scanner.isImportAsVariant();
    }
    
    ArrayList<Integer> eleKeys = new ArrayList<Integer>();
    ArrayList<ArtKeyObj> artKeys = new ArrayList<ArtKeyObj>();
    
    for (int i=0; i < dataKeys.length; ++i) {
      final DataSetKey key = dataKeys[i];
      // Element keys are kept once each; article keys are kept as found, and the last asset key
      // wins.
      if (key instanceof ProKeyObj proKey && !eleKeys.contains(proKey.getProkeyi())) {
        eleKeys.add(proKey.getProkeyi());
      } else if (key instanceof ArtKeyObj artKey) {
        artKeys.add(artKey);
      } else if (key instanceof BldKeyObj bldKey) {
        result.mediaKey = bldKey.getBldkeyi();
      }
    }

    result.eleKeys = new int[eleKeys.size()];
    for (int i=0; i < eleKeys.size(); ++i)
      result.eleKeys[i] = eleKeys.get(i);
    result.artKeys = artKeys.toArray(new ArtKeyObj[artKeys.size()]);
    return result;
  }

  public void assignToGenericTags(int mediaKey, Map<String, String[]> properties) throws ComoException {
    try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
      GenericTagAssignmentCreator creator = new GenericTagAssignmentCreator(sqlAcc);
      // Generic tag assignments for the asset, one per property and value as
      // GenericTagAssignmentCreator makes them.
      creator.assignToGenericTags(new BldKeyObj(mediaKey), properties);
    }
  }

  /**
   * builds a structure holding all targets of an assignment from the xmp infos
   */
  public AssignmentTargets findAssignmentTargets(
      String artNoStr, String eleIdStr, String propStr) {
    // Turns the three XMP strings into article numbers, checked element keys and properties, or
    // article keys in "boz" mode; parse and lookup failures are logged and skipped.
    final String DBG_METHOD = "MediaMgr.findAssignmentTargets";
    final String DBG_AREA   = "APPLICATION";
    final int    DBG_LEVEL  = 2;
    
    AssignmentTargets targets = new AssignmentTargets();

    if (artNoStr != null && !artNoStr.isEmpty())
      targets.artNos = StringTools.stringToArray(
          artNoStr, articleNumberSeparator);
    
    if (eleIdStr !=null && !eleIdStr.isEmpty()) {
      String[] values = StringTools.stringToArray(eleIdStr, ",");
      ArrayList<ProKeyObj> eleKeyList = new ArrayList<ProKeyObj>();
      for (int i=0; i < values.length; ++i) {
        try {
          // The last decimal digit of an element id is its check character: "1234" gives key 123,
          // accepted only when calcChecksum(123) is "4".
          int eleId = Integer.parseInt(values[i].trim());
          int eleKey = eleId / 10;
          String checksum = Checksum.calcChecksum(eleKey);
          if (checksum.equals(""+eleId % 10))
            eleKeyList.add(new ProKeyObj(eleKey, 0));
          else
            Debug.println(DBG_METHOD + ", invalid checksum in element id '"
                + values[i] + "'", DBG_AREA, DBG_LEVEL);
        } catch (NumberFormatException nfe) {
          Debug.println(DBG_METHOD
              + ", exception while parsing element id", DBG_AREA, DBG_LEVEL);
          Debug.print(nfe);
        }
      }
      targets.proKeys = eleKeyList.toArray(new ProKeyObj[eleKeyList.size()]);
    }
        
    targets.properties = new HashMap<String, String[]>();
    if (propStr != null && !propStr.isEmpty()) {
      // One property per line as name:values, such as "Colour:red,blue"; lines that do not split
      // into exactly two parts at ':' are skipped.
      String[] lines = StringTools.stringToArray(propStr, "\n");
      for (int lineIdx = 0; lineIdx < lines.length; ++lineIdx) {
        String[] propAndVals = StringTools.stringToArray(lines[lineIdx], ":");
        if ( propAndVals.length == 2 ) {
          String propName = propAndVals[0];
          String[] propVals = StringTools.stringToArray(propAndVals[1], ",");
          if (propName != null && !propName.isEmpty() && propVals.length > 0)
            targets.properties.put(propName, propVals);
        }
      }
    }
    // Properties ---> boz to article
    if ( "boz".equals(propertyEvaluationResult) ) {
      try {
        // A lookup failure leaves artKeys null but still drops the properties.
        targets.artKeys = getArtKeysFromProperties(targets.properties);
      } catch (ComoException ce) {
        Debug.println(DBG_METHOD
            + ", exception while matching properties to articles", DBG_AREA, DBG_LEVEL);
        Debug.print(ce);
      }
      targets.properties = null; 
    }
    return targets;
  }

  /**
   * The XMP data is used to determine all objects that the given media
   * are assigned to: articles by number, elements, articles by key and
   * generic tags.
   * 
   * @param assetsForAssignment the keys of the media to assign
   * @param xmpArtNo            article numbers from the XMP data
   * @param xmpEleId            element ids from the XMP data
   * @param xmpProp             properties from the XMP data
   */
  private void createAssignmentsFromXmpData(
      BldKeyObj[] assetsForAssignment, 
      String xmpArtNo, String xmpEleId, String xmpProp) throws ComoException {
    
    // Creates assignments for every given asset: article numbers, then element rows, article keys
    // and generic tags.
    AssignmentTargets targets = findAssignmentTargets(
        xmpArtNo, xmpEleId, xmpProp); 

    // Article numbers are trimmed before assignment.
    if (targets.artNos != null) {
      try (SQLAccess sqlAcc =
          DataSourceAccessHandler.createStatement(sid)) {
        MediaAssignmentCreator creator =
            new MediaAssignmentCreator(sqlAcc);
        for (int assetIdx = 0; assetIdx < assetsForAssignment.length;
            ++assetIdx) {
          for (int i = 0; i < targets.artNos.length; ++i)
            creator.assignByArtNo(
                assetsForAssignment[assetIdx].getBldkeyi(),
                targets.artNos[i].trim());
        }
      }
    }
    if (targets.proKeys != null) {
      try (SQLAccess sqlAcc =
          DataSourceAccessHandler.createStatement(sid)) {
        for (int assetIdx = 0; assetIdx < assetsForAssignment.length;
            ++assetIdx) {
          for (int i = 0; i < targets.proKeys.length; ++i) {
            BozData data = new BozData();
            data.setBozbldkeyi(assetsForAssignment[assetIdx].getBldkeyi());
            data.setBozobjkeyi(targets.proKeys[i].getProkeyi());
            data.setBoztyps(BoztypEnum.BOZ_ELEMENT.value);
            // Element rows are marked as created automatically by name, which is what an update
            // with deleteAssignmentsViaXMPInput removes.
            data.setBozctys(BozCreatorEnum.BOZCTY_AUTO_BY_NAME.value);
            MediaAssignmentCreator creator =
                new MediaAssignmentCreator(sqlAcc) ;
            creator.insert(data);
          }
        }
      }
    }
    if ( targets.artKeys != null ) {
      try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
        MediaAssignmentCreator creator = new MediaAssignmentCreator(sqlAcc);
        for (int assetIdx = 0; assetIdx < assetsForAssignment.length; ++assetIdx) {
          creator.assignByArtKeys(assetsForAssignment[assetIdx].getBldkeyi(), targets.artKeys);
        }
      }
    }
    
    // Properties remain only in "gta" mode.
    if (targets.properties != null && targets.properties.size() > 0) {
      for (int assetIdx = 0; assetIdx < assetsForAssignment.length;
          ++assetIdx) {
        assignToGenericTags(assetsForAssignment[assetIdx].getBldkeyi(),
            targets.properties);
      }
    }
  }

  private String encodeDate(Date d) {
    // Millisecond value as text, read back by decodeDate.
    return Long.toString(d.getTime());
  }

  private Date decodeDate(String s) {
    // Long.parseLong throws NumberFormatException for text that is not a number.
    return new Date(Long.parseLong(s));
  }

  @Override
  public String sid() {
    return sid;
  }

	/**
	 * True when at least one of the given asset types has BTYPRTS greater than 0.
	 */
	public boolean isProtectedType(final int[] btyKeyi) throws ComoException {
		final DataSet[] data;
		try (final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			final BtyKeyObj[] keyObjs = Arrays.stream(btyKeyi).mapToObj(BtyKeyObj::new).toList().toArray(new BtyKeyObj[0]);
			final DataSetLoader loader = new DataSetLoader(sqlAcc);
			data = loader.loadAll(keyObjs);
		}
		// A null result from the loader throws through SafeGuard.
		SafeGuard.notNull(data, "Could not get any asset types");
		for (int i = 0; i < data.length; ++i) {
			if (((BtyData) data[i]).getBtyprts() > 0) {
				return true;
			}
		}
		return false;
	}

	public boolean[] isUsageAllowed(final BldKeyObj[] keys) throws ComoException {
		// An asset is unusable when marked not valid or when its validity end is not the default
		// date and lies before the database time; keys without a row stay allowed.
		final Date dateNow = DateMgr.getCurrentDbDate(sid);
		final boolean[] result = new boolean[keys.length];
		for (int i = 0; i < keys.length; ++i) {
			result[i] = true;
		}
		final BldData[] bldDataArr = getMedia(keys);
		for (int i = 0; i < result.length; ++i) {
			for (int j = 0; j < bldDataArr.length; ++j) {
				// Example: a validity end of yesterday makes the asset unusable; the default date
				// means no end.
				if (bldDataArr[j].createKeyObj().equals(keys[i]) && (bldDataArr[j].getBldnvls() > 0 || (!CMDate.isDefaultDate(bldDataArr[j].getBldused()) && dateNow.after(bldDataArr[j].getBldused())))) {
					result[i] = false;
					break;
				}
			}
		}
		return result;
	}

	public boolean[] isLogicallyDeleted(final BldKeyObj[] keys) throws ComoException {
		// Keys without a row count as not deleted.
		final boolean[] result = new boolean[keys.length];
		for (int i = 0; i < keys.length; ++i) {
			result[i] = false;
		}
		final BldData[] bldDataArr = getMedia(keys);
		for (int i = 0; i < result.length; ++i) {
			for (int j = 0; j < bldDataArr.length; ++j) {
				if (bldDataArr[j].createKeyObj().equals(keys[i]) && bldDataArr[j].getBlddels() > 0) {
					result[i] = true;
					break;
				}
			}
		}
		return result;
	}

	public BldData copyAsset(final BldKeyObj sourceKey, final BtyKeyObj intoType, final boolean asVariant, final boolean asClusterVariant) throws ComoException {
		// Copies an asset through AssetCopier into the given type, optionally as variant or
		// cluster variant.
		try (final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			final AssetCopier assetCopier = new AssetCopier(sqlAcc, this.fileMgr.getClient());
			final BldData copyBld = assetCopier.copy(sourceKey, asVariant, asClusterVariant, false, false, false, false, intoType);
			final BldData sourceBld = (BldData) new DataSetLoader(sqlAcc).load(sourceKey);
			// A changed type may have other FPO settings, so FPO version 0 is rebuilt from hires
			// version 0, allowing a first upload.
			if (sourceBld.getBldbtykeyi() != copyBld.getBldbtykeyi()) {
				this.createFPO(copyBld.createKeyObj(), new BidKeyObj(copyBld.getBldbidkeyi()), intoType, 0, 0, true);
			}
			return copyBld;
		}
	}

	public int updateVariantCounter(final BldKeyObj varAsset) throws ComoException {
		// Updates the variant counter for the asset, or returns -1 when variant counting is off.
		if (this.variantCounting) {
			SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor();
			try {
				final VariantCounter vc = new VariantCounter(sqlAcc);
				return vc.update(varAsset);
			} finally {
				// The statement is closed in every case.
				DataSourceAccessHandler.closeStatement(sqlAcc);
			}
		}
		return -1;
	}

	public String makeUnique(final String fileName) throws ComoException {
		// An empty or null name throws; with unique names off the name is returned unchanged.
		SafeGuard.notEmptyString(fileName, "Parameter may not be empty");
		String result = fileName;
		if (this.uniqueFileNames) {
			SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor();
			try {
				final MediaFileNameUniqueness uniqueness = new MediaFileNameUniqueness(sqlAcc);
				result = uniqueness.makeUnique(fileName);
			} finally {
				DataSourceAccessHandler.closeStatement(sqlAcc);
			}
		}
		return result;
	}

	public String makeUniqueForPraktikerImageOrder(final String fileName) throws ComoException {
		// An empty or null name throws; with unique names off the name is returned unchanged,
		// otherwise makeUniqueNoHash of the given name decides the result.
		SafeGuard.notEmptyString(fileName, "Parameter may not be empty");
		String result = fileName;
		if (this.uniqueFileNames) {
			result = FileTools.incrementFilenumberNoHash(result);
			SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor();
			try {
				final MediaFileNameUniqueness uniqueness = new MediaFileNameUniqueness(sqlAcc);
				result = uniqueness.makeUniqueNoHash(fileName);
			} finally {
				DataSourceAccessHandler.closeStatement(sqlAcc);
			}
		}
		return result;
	}

	public boolean isUnique(final String fileName) throws ComoException {
		// Checks uniqueness regardless of the uniqueFileNames setting.
		SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor();
		try {
			final MediaFileNameUniqueness uniqueness = new MediaFileNameUniqueness(sqlAcc);
			return uniqueness.isUnique(fileName);
		} finally {
			DataSourceAccessHandler.closeStatement(sqlAcc);
		}
	}

	static void receive(final IMsg sidMessage) {
		// Only messages wrapped in SidMsg are handled; others return at once.
		if (!(sidMessage instanceof SidMsg)) {
			return;
		}
		final IMsg message = ((SidMsg) sidMessage).getMessage();
		// Deleted or updated images have each carried key evicted from ManagerCache.
		if (message instanceof ImageDeletedMsg || message instanceof ImageUpdatedMsg) {
			final DataSetMsg<?> dataSetMsg = (DataSetMsg<?>) message;
			final Cache cache = ManagerCache.getInstance();
			for (int i = 0; i < dataSetMsg.size(); ++i) {
				cache.evict(dataSetMsg.get(i));
			}
		}
	}

	public boolean mayEdit(final MediaElement[] elements, final String username) throws ComoException {
		// Without the general edit right nothing may be edited.
		if (!this.rightsChecker.mayEditImageData()) {
			return false;
		}
		final int[] keys = new int[elements.length];
		final BldKeyObj[] bldkeys = new BldKeyObj[elements.length];
		for (int i = 0; i < keys.length; ++i) {
			keys[i] = elements[i].getBlddata().getBldbtykeyi();
			bldkeys[i] = elements[i].getBlddata().createKeyObj();
		}
		try {
			// A protected asset type needs the extra right for protected types.
			if (this.isProtectedType(keys) && !this.rightsChecker.mayUseProtectedImageType()) {
				return false;
			}
			for (int i = 0; i < elements.length; ++i) {
				// The edit check is made on the keys of all given assets.
				if (!this.rightsChecker.mayEdit(bldkeys)) {
					return false;
				}
			}
			return true;
		} catch (ComoException e) {
			Logger.APPLICATION.log(e);
			// Check failures are logged and reported as CantCheckAccessibility with the cause.
			throw new ComoException(resMgr.getText(MediaMgrResId.CantCheckAccessibility), ErrorType.UNDEFINED, e);
		}
	}

	public BldKeyObj[] findMedia(final DataSetKey[] objectKeys) throws ComoException {
		return this.findMedia(objectKeys, null);
	}

	public BldKeyObj[] findMedia(final DataSetKey[] objectKeys, final MediaSearchConfiguration searchConfiguration) throws ComoException {
		try (final SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
			// Delegates to GenericMediaFinder; a null configuration is passed on as is.
			final GenericMediaFinder finder = new GenericMediaFinder(sqlAcc, searchConfiguration);
			return finder.findMedia(objectKeys);
		}
	}

	public MediaAnalyzer newMediaAnalyzer() {
		// The analyser setting for invalid metadata comes from LAGO/Assets/SkipInvalidMetaData,
		// default false, and is read on each call.
		return newMediaAnalyzer(this.sid);
	}

	public static MediaAnalyzer newMediaAnalyzer(String sid) {
		CentralConfigMgr centralConfigMgr = new CentralConfigMgr(sid);
		boolean skipInvalidMetaData = centralConfigMgr.getBooleanValue("LAGO", "Assets", "SkipInvalidMetaData", false);
		return new MediaAnalyzer(skipInvalidMetaData);
	}

	public static int calcCRC32(final InputStream is) throws IOException {
		// Reads in 16 KiB blocks until read returns 0 or less.
		final int BUFSIZE = 16384;
		final byte[] buf = new byte[BUFSIZE];
		final CRC32 crcCalc = new CRC32();
		int bytesRead = -1;
		while ((bytesRead = is.read(buf, 0, BUFSIZE)) > 0) {
			crcCalc.update(buf, 0, bytesRead);
		}
		// The 32-bit CRC is cast to int, so 4294967295 becomes -1.
		return (int) crcCalc.getValue();
	}

	public static int calcCRC32(final File file) throws IOException {
		try (final FileInputStream fis = new FileInputStream(file)) {
			return calcCRC32(fis);
		}
	}

	public boolean isPhotoshopRunning() throws ComoException {
		// Only Mac OS is supported; other platforms get NOT_IMPLEMENTED.
		if (!System.getProperty("os.name").startsWith("Mac")) {
			throw new ComoException("MediaMgr.isPhotoshopRunning() is not implemented on this platform", ErrorType.NOT_IMPLEMENTED);
		}
		final String PS_SIGNATURE = "Adobe Photoshop";
		int hi = 0;
		int lo = 0;
		String result = null;
		boolean found = false;
		while (true) {
			// Walks the native process list; each entry starts with two comma-separated numbers
			// (character 44 is ',') that are passed back as cursor for the next call, and the walk
			// stops at an empty entry or the first one containing PS_SIGNATURE.
			result = ProcessList.getNextProcess(hi, lo);
			if (result == null || result.length() == 0) {
				break;
			}
			final int pos = result.indexOf(44, 0);
			hi = Integer.parseInt(result.substring(0, pos));
			final int pos2 = result.indexOf(44, pos + 1);
			lo = Integer.parseInt(result.substring(pos + 1, pos2));
			found = result.contains(PS_SIGNATURE);
			if (found) {
				break;
			}
		}
		return found;
	}

	public BldKeyObj[] findFilename(final String fileName) throws ComoException {
		// Keys of the assets that have the given file name.
		try (final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			final MediaTools tools = new MediaTools(sqlAcc);
			return tools.byFilename(fileName);
		}
	}

	public BldData[] getMedia(final BldKeyObj[] keys) throws ComoException {
		// Asset rows for the given keys; callers match them by key rather than by position.
		try (final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			final MediaTools tools = new MediaTools(sqlAcc);
			return tools.getMedia(keys);
		}
	}

	public BidData getBidData(final BidKeyObj key) throws ComoException {
		// Returns null when no BID row exists for the key.
		try (final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			BidData result = new BidData(key);
			if (DataHandler.selRow(result, sqlAcc)) {
				return result;
			}
		}
		return null;
	}

	public BldKeyObj insertMedia(final BldData data) throws ComoException {
		// Inserts the asset row and returns its new key.
		try (final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			final MediaTools tools = new MediaTools(sqlAcc);
			return tools.insertMedia(data);
		}
	}

	public void updateMedia(final BldData data) throws ComoException {
		// Writes the asset row with its own cursor.
		try (final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			final MediaTools tools = new MediaTools(sqlAcc);
			tools.updateMedia(data);
		}
	}

	private void updateMedia(final SQLAccess sqlAcc, final BldData data, final BldKeyObj newKey, final BldKeyObj orgKey) throws ComoException {
		// Saves a variant row and copies from orgKey to newKey the BOZ assignments, generic tags
		// not yet present, keywords and workgroups.
		final MediaTools mediaTools = new MediaTools(sqlAcc);
		mediaTools.updateMedia(data);
		final MediaAssignmentLoader mediaAssignmentLoader = new MediaAssignmentLoader(sqlAcc);
		final BozData[] bozArr = mediaAssignmentLoader.getAssignmentsForMedias(new BldKeyObj[] { orgKey });
		for (int boz = 0; boz < bozArr.length; ++boz) {
			// Each BOZ row is cloned with the new asset key and inserted with element assignment
			// creation enforced.
			final BozData bozData = bozArr[boz].clone();
			bozData.setBozbldkeyi(newKey.getBldkeyi());
			final MediaAssignmentCreator creator = new MediaAssignmentCreator(sqlAcc);
			creator.enforceElementAssignmentsCreation();
			creator.insert(bozData);
		}
		final GenericTagLoader genTagLoader = new GenericTagLoader(sqlAcc);
		final GenericTagAssignmentCreator creator2 = new GenericTagAssignmentCreator(sqlAcc);
		// Tags of the original not found among the new asset's tags get a TYPE_BLD assignment with
		// variant 0.
		final GtaData[] orgGtaArr = genTagLoader.getFor(new BldKeyObj[] { orgKey });
		final GtaData[] newGtaArr = genTagLoader.getFor(new BldKeyObj[] { newKey });
		for (int gta = 0; gta < orgGtaArr.length; ++gta) {
			boolean missing = true;
			int newIdx = 0;
			while (missing && newIdx < newGtaArr.length) {
				missing = !newGtaArr[newIdx].equals(orgGtaArr[gta]);
				++newIdx;
			}
			if (missing) {
				final GozData gozData = new GozData();
				gozData.setGozgtakeyi(orgGtaArr[gta].getGtakeyi());
				gozData.setGozobjkeyi(newKey.getBldkeyi());
				gozData.setGoztyps(GenericTagAssignmentTypeEnum.TYPE_BLD.value);
				gozData.setGozvarkeyi(0);
				creator2.add(gozData);
			}
		}
		// Only keywords in the language of the first keyword are copied: languages 2, 1, 2 keep
		// the two of language 2.
		final SlwKeyObj[] keywords = this.keywordMgr.getForMedia(orgKey);
		if (keywords.length > 0) {
			final int language = keywords[0].getSlwlankeyi();
			final ArrayList<SlwKeyObj> cleanedKeywords = new ArrayList<SlwKeyObj>();
			for (final SlwKeyObj slwKeyObj : keywords) {
				if (slwKeyObj.getSlwlankeyi() == language) {
					cleanedKeywords.add(slwKeyObj);
				}
			}
			this.keywordMgr.setForMedia(newKey, cleanedKeywords.toArray(new SlwKeyObj[0]));
		}
		final MediaWorkgroupAssignmentTools assignmentTools = new MediaWorkgroupAssignmentTools(sqlAcc);
		// Visibility and editability workgroups are copied from the original.
		assignmentTools.setMediaWorkgroupAssignmentsForVisibility(assignmentTools.getMediaWorkgroupAssignmentsForVisibility(orgKey), newKey);
		assignmentTools.setMediaWorkgroupAssignmentsForEditibility(assignmentTools.getMediaWorkgroupAssignmentsForEditibility(orgKey), newKey);
	}

	public void updateBidData(final BidData data) throws ComoException {
		// Writes the BID row with its own cursor.
		try (final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			final MediaTools tools = new MediaTools(sqlAcc);
			tools.updateBidData(data);
		}
	}

	public BidKeyObj splitOffFilesAndThumbnail(final BldKeyObj bldKey) throws ComoException {
		// Gives the asset its own asset file and thumbnail through AssetFileTools and returns the
		// new BID key.
		try (final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			final AssetFileTools afTools = new AssetFileTools(sqlAcc);
			return afTools.splitOffFilesAndThumbnail(bldKey, this.fileMgr.getClient());
		}
	}

	public BldKeyObj[] getMediaKeys(final SearchItemData[] searchItems) throws ComoException {
		// Asset keys matching the search items.
		try (final SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid)) {
			final MediaSearch search = new MediaSearch(sqlAcc);
			return search.getMediaKeys(searchItems);
		}
	}

	public BtyData[] getAllTypes() throws ComoException {
		// Type data of all media types, as returned by getMediaTypes(false).
		final MediaType[] allTypes = this.mediaTypeMgr.getMediaTypes(false);
		return Arrays.stream(allTypes).map(MediaType::getMediaTypeData).toList().toArray(new BtyData[0]);
	}

	public boolean initHotfolderClusterUpdateSplitOnWrite() {
		// Read once in the constructor.
		boolean returnvalue = false;
		CentralConfigMgr configMgr = new CentralConfigMgr(this.sid);
		returnvalue = configMgr.getBooleanValue("LAGO", "Assets", "HotfolderClusterUpdateSplitOnWrite");
		return returnvalue;
	}

	public int getConfiguredDensityForPreviewGeneration() {
		// Density for AI and PDF conversion, default 300, read on each call.
		CentralConfigMgr configMgr = new CentralConfigMgr(this.sid);
		int returnvalue = configMgr.getIntValue("LAGO", "Assets", "DensityForPreviewGeneration", 300);
		return returnvalue;
	}

	private IConfigSection getCentralConfigImageSection() throws ComoException {
		// Returns LAGO/Assets, which may be null; a missing root or LAGO section fails with
		// CONFIGURATION_ERROR.
		CentralConfigMgr configMgr = new CentralConfigMgr(this.sid);
		IConfigSection section = configMgr.createRootConfig();
		if (section != null) {
			section = section.getSection("LAGO");
		}
		if (section != null) {
			return section.getSection("Assets");
		}
		throw new ComoException("Can't read central config", ErrorType.CONFIGURATION_ERROR);
	}
}
