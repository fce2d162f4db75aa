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

/**
 * 
 * Media manager service class answering questions
 * about media assets.
 * 
 */
public class MediaMgr implements IMgr 
{
	/**
	 * Registry of every instance created by getInstanceFor, one per distinct sid and file manager
	 * pair. The shown code only appends to it, so each new pair adds an entry here for the
	 * lifetime of the class.
	 */
	static final ArrayList<MediaMgr> instances = new ArrayList<MediaMgr>();

	private final String sid;

	// Static member to register the
	// technical media attribute listener only once
	private static boolean registeredListener = false;

	// The member variables
	private final MediaTypeMgr mediaTypeMgr;
	private final MediaMetadataMgr mediaMetaMgr;
	
	private final FileMgr fileMgr;

	private final ThumbnailMgr thumbSvc;
	private final KeywordMgr keywordMgr;
	private final ComponentMgr componentMgr;
	private final DAOMgr daoMgr;
	private final HirAssignmentMgr hirAsgnMgr;
	private final WorkflowObjectMgr workflowMgr;
	private final ImageRightsChecker rightsChecker;


	// Special, image-relevant configuration values
	private static final int THUMB_SIZE = 256;
	private static final double PHYS_SIZE_EPSILON = 0.1;
	private static final int CMYK_THRESHOLD = 24;


	// Default maximum processing time for asset imports
	@SuppressWarnings("unused")
	private static final int ASSET_IMPORT_MAX_PROCESSING_TIME_DEFAULT = 3600;


	// Internal derived configuration
	private static final String customerPeterHahn = CentralConfigDefs.DC_VAL_CUSTOMER_PETER_HAHN;

	// Configuration/state values
	private String keyPrefix = "";
	
	private boolean checkForDoubles = false;
	private boolean proposeExportNames = false;
	private boolean rejectEpsWithoutTiffPreview = false;
	private boolean scanFileNameForIds = false; 
	private boolean uniqueFileNames = false;
	private boolean updateFileName = false;
	private boolean assetCopyUsesKeyAsFileName = false;
	private boolean mayChangeInProtectedContext = true;
	
	private boolean externalImageConverterPresent = false;
	private boolean useExternalImageConverterForPDF = false;
	private boolean forceExternalImageConverterUsage = false;
	private boolean rejectOnMissingAssignmentTarget = false;
	private boolean transferAssignmentsFromDoubles =false;
	private boolean createComponentsFromDoubles = false;
	private boolean customFileNameScanning = false;
	private boolean addAssetTypeShortCut = false;
	private boolean scaleOnImageResize = false;

	
	private String customer = "";
	
	private int previewMinPixel = 200;
	private int previewMaxPixel = 600;
	@SuppressWarnings("unused")
	private int previewQuality = 75;

	private String fileNamePatternSeparator = "";
	private String fileNamePattern = "";
	private String fileNameMask = "";

	/**
	 * Hashtable rejects null keys and values, so callers putting tokens here must pass non-null
	 * strings.
	 */
	private final Hashtable<String, String> propertyTokens
	= new Hashtable<String, String>();

	@SuppressWarnings("unused")
	private String propertyTokenSeparator = "";
	@SuppressWarnings("unused")
	private String propertyValueSeparator = "";
	private String propertyFreePartSeparator  = "";
	private boolean propertyFreePartTrailing = false;
	private String articleNumberSeparator = ",";
	private String propertyEvaluationResult = "boz";
	private String disabledWildcards = "";
	private int namesForOPI  = 0;
	@SuppressWarnings("unused")
	private String forbiddenCharsInFileNames = "";
	/**
	 * Read once when the instance is constructed, so a later change in the feature's visibility
	 * does not affect an existing instance.
	 */
	private final boolean variantCounting = LagoFeature.ASSETVARIANT_COUNTING.isVisible();
	
	private String createGenericTagsForAssetName = "";
	@SuppressWarnings("unused")
	private boolean hotfolderClusterUpdateSplitOnWrite = false;
	private boolean deleteAssignmentsViaXMPInput = false;
	private String componentCreationTemplate = "";
	private String componentCreationSeparator = "";
	private String componentCreationFreePartSeparator = "";

	private List<String> filesToBeProcessed 
	= new ArrayList<String>();

	private final ResourceMgr resMgr;
	
	/**
	 * Static, so a value assigned here is shared by every registered instance whatever its sid. It
	 * starts as an empty array, not null.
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
		public File file = null;
		public BtyKeyObj typeKey = null;
		public String enforcedName = null;
		public String info = null;
		public boolean layoutFlag = false;
		public String user = null;

		// Members for possible enforcement of system attributes
		public String enforcedFilename = null;
		public Date enforcedImportDate = null;
		public Date enforcedModificationDate = null;
		public String enforcedFormat = null; 
		public Integer enforcedPixelWidth = null;
		public Integer enforcedPixelHeight = null;
		public Double enforcedPhysWidth = null;
		public Double enforcedPhysHeight = null;
		public Integer enforcedColorDepth = null;
		public Integer enforcedDPI = null;
		public Long enforcedFileSize = null;
		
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
		public boolean colorCorFlag = false;
		public boolean blackAndWhiteFlag = false;
		
		public Date validFrom = null;
		public Date validUntil = null;
		
		// Validity control members
		public boolean notValid = false;
		public boolean locked = false;
		public boolean onlyFPO = false;
		
		public SlwKeyObj[] keywords = null;
		public AgrKeyObj[] workgroupsForVisibility = null;
		public AgrKeyObj[] workgroupsForEditability = null;
		public CltKeyObj[] clusters = null;
		
		public boolean hiddenFlag = false;
		
		public boolean dontRejectOnMissingAssignmentTarget = false;
		public boolean intendedAssignmentDetected = false;
		public boolean ignoreMediaQualityChecks = false;
		public boolean ignoreForceExternalImageConverter = false;
		
		/**
		 * The index is zero-based: 0 sets field1 and 9 sets field10. Any other index throws
		 * IllegalArgumentException and leaves all fields unchanged.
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
		public String user = null;
		
		// Optional members to enforce/control the update
		public boolean resetPlaceholder = false;
		public boolean ignoreMissingFiles = false;
		public boolean onlyFPO = false;
		
		// The following members may be filled to force an update:
		public File file = null;
		public String info = null;
		public StaKeyObj staKey = null;
		/**
		 * These flags are Boolean objects rather than primitives, so null stays distinguishable
		 * from an explicit false when the update is applied.
		 */
		public Boolean layoutFlag = null;
		public Boolean tempFlag = null;
		public Boolean colorCorFlag = null;
		public Boolean blackAndWhiteFlag = null;
		public Boolean notValidFlag = null;
		public Boolean lockedFlag = null;
		public Boolean hiddenFlag = null;
		public Boolean deletedFlag = null;
		public Date enforcedImportDate = null;
		public Date enforcedModificationDate = null;
		public String enforcedFilename = null;
		public String importName = null;
		public Date validFrom = null;
		public Date validUntil = null;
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
		 * Same zero-based mapping as ImportData.setUserField: 0 sets field1, 9 sets field10,
		 * anything else throws.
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
		 * Stays null until keys are set, while the two ten-entry string arrays below are allocated
		 * up front and start out holding nulls.
		 */
		public int[] eleKeys = null;
		public String[] eleFields = new String[10];

		/**
		 * Zero is the initial value, before any media key is found.
		 */
		public int mediaKey = 0;
		public boolean var = false;
		public String artNo = null;
		public ArtKeyObj[] artKeys = null;
		
		public String[] catFields = new String[10];
		public HashMap<String, String[]> properties = null;

		public String componentTemplate = null;
		public String componentCategory = null;
		public boolean printComponent = false;
		public boolean internetComponent = false;
	}

	
	// Internal helper class that summarizes the intended additional
	// assignments to the copy actually to be created in Lago.
	public class AssignmentTargets {
		public String[] artNos = null;
		public ProKeyObj[] proKeys = null;
		public ArtKeyObj[] artKeys = null;
		public HashMap<String, String[]> properties = null;
	}

	
	// Translation tags
	private static final String TAG_BLDKEYI = "BLDKEYI";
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
	 * Positional parameters: :1 is matched against katinac, :2 against kvtbezc and :3 against
	 * artanrc. The annotation gives a sample binding of three strings in that order. Each row
	 * yields the prokeyi, artkeyi and artkavkeyi linked through aez.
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
		return new ImportData();
	}


	/**
	 * Copies the codec values into a fresh ImportData. The codec must not be null. The returned
	 * object refers to the codec's keyword, workgroup and cluster arrays rather than copies of
	 * them.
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
			// The name comes from c.file, not from the file parameter, so the two may differ.
			String name = StringConversion.compose(c.file); 
			int dotPos = name.lastIndexOf('.');
			// Only the last extension is cut, and only when the dot is not the first character.
			// "photo.final.tif" gives "photo.final", while ".profile" is kept whole.
			if(dotPos > 0) { name = name.substring(0, dotPos); }
			int maxLen = BldData.getBldFieldLength(4);
			// The derived name is cut to the length of the media data field at index 4. With a
			// limit of 10, "summer_campaign" becomes "summer_cam".
			if(name.length() > maxLen) { name = name.substring(0, maxLen); }
			iData.enforcedName = name;
		}
		
		iData.enforcedImportDate = c.enforcedCreationDate;
		iData.enforcedModificationDate = c.enforcedModificationDate;
		// The codec's file name is stored as the enforced file name even when an enforced name was
		// supplied.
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

	
	/**
	 * Fills everything from the codec except the file, which stays null. The target media key
	 * comes from the codec's target key, and the reset-placeholder flag comes from its accessor
	 * rather than a field.
	 */
	public UpdateData createUpdateData(MediaImportDataCodec c)
	{
		UpdateData uData = new UpdateData();
		
		uData.enforcedFilename = c.file;
		uData.enforcedImportDate = c.enforcedCreationDate;
		uData.enforcedModificationDate = c.enforcedModificationDate;
		uData.user = c.user;
		uData.mediaKey = c.targetKey;
		uData.info = c.info;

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

	
	/**
	 * Same as createUpdateData(c), plus the file to update from.
	 */
	public UpdateData createUpdateData(File file, MediaImportDataCodec c)
	{
		UpdateData uData = createUpdateData(c);
		uData.file = file;
		return uData;
	}


	/**
	 * Sets only the mandatory members and the file. All optional flags keep their defaults, and
	 * the forcing members stay null.
	 */
	public UpdateData createUpdateData(BldKeyObj target, File file, String user)
	{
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
		MediaMgr result = null;
		// The loop condition stops at the first match, so if duplicates ever existed the earliest
		// registered instance wins.
		for(int i = 0; result == null && i < instances.size(); i++) {
			// The stored sid is dereferenced, so every registered instance needs a non-null sid. A
			// null sid argument matches nothing and leads to a new instance. The file manager is
			// compared with equals, not identity.
			if(instances.get(i).sid.equals(sid)
			&& instances.get(i).fileMgr.equals(fileMgr)) {
				result = instances.get(i);
			}
		}
		// Creating and registering happen together here, so a later call with the same pair gets
		// this same instance back.
		if(result == null) {
			result = new MediaMgr(sid, fileMgr);
			instances.add(result);
		}
		
		return result;
	}

	
}
