package com.drasalor.lago.managers;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.media.image.core.ImageWrapperFactory;
import com.drasalor.common.tools.config.IConfigSection;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.filemanager.FileMgr;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.ImageRightsChecker;
import com.drasalor.lago.lfc.status.WorkplanStatusHandler;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.managers.util.ClusterHelperBuilder;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.enums.AbpTypeEnum;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Manager for one session ID. It reads its settings once, in the constructor, from the central
 * config sections LAGO/Assets, Admin, Components, PropertyTokens, PDFImportPreferences and SQL.
 * All subordinate managers are bound to the same SID.
 */
public class MediaMgr implements IMgr {

  private final String sid;

  /**
   * Shared by all instances, so only the first constructed MediaMgr registers a Listener with the
   * ManagerCache.
   */
  private static boolean registeredListener = false;
  
  // subordinated Managers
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
  private String keyPrefix = "";// default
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
  private boolean transferAssignmentsFromDoubles = false;
  private boolean createComponentsFromDoubles = false;
  private boolean customFileNameScanning = false;
  private boolean addAssetTypeShortCut = false;
  private boolean scaleOnImageResize = false;
  private String customer = "";// default
  private int previewMinPixel = 200;
  private int previewMaxPixel = 600;
  private int previewQuality = 75;
  private String fileNamePatternSeparator = "";
  private String fileNamePattern = "";
  private String fileNameMask = "";
  private final Hashtable<String, String> propertyTokens = new Hashtable<String, String>();
  private String propertyTokenSeparator = "";
  private String propertyValueSeparator = "";
  private String propertyFreePartSeparator = "";
  private boolean propertyFreePartTrailing = false;
  private String articleNumberSeparator = ",";
  private String propertyEvaluationResult = "boz";
  private String disabledWildcards = "";
  private int namesForOPI = 0;
  private String forbiddenCharsInFileNames = "";
  private final boolean variantCounting = LagoFeature.ASSETVARIANT_COUNTING.isVisible();
  private String createGenericTagsForAssetName = "";
  private boolean hotfolderClusterUpdateSplitOnWrite = false;
  private boolean deleteAssignmentsViaXMPInput = false;
  private String componentCreationTemplate = "";
  private String componentCreationSeparator = "";
  private String componentCreationFreePartSeparator = "";
  private List<String> filesToBeProcessed = new ArrayList<>();

  private final ResourceMgr resMgr;

  /**
   * Static, so it is shared by every instance. Each constructor that finds a PDFCrop value
   * replaces it for all of them.
   */
  private static String[] pdfBoxes = new String[0];
  /**
   * Filled lazily by getStatus. An empty map means "not loaded yet".
   */
  private final Map<StaKeyObj, StaData> statusMap = new HashMap<>();
  private boolean isClusterFeatureOn = false;

  private static class Listener implements IMsgListener {

    Listener() {
    }

    @Override
    public void receive(final IMsg message) {
      // One Listener serves all instances and forwards every message to the static receive of this
      // class.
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
    this.mediaTypeMgr = new MediaTypeMgr(this.sid);
    this.mediaMetaMgr = new MediaMetadataMgr(this.sid);
    this.thumbSvc = new ThumbnailMgr(this.sid);
    this.keywordMgr = new KeywordMgr(this.sid);
    this.componentMgr = new ComponentMgr(this.sid);
    this.daoMgr = new DAOMgr(this.sid);
    this.hirAsgnMgr = new HirAssignmentMgr(this.sid);
    this.workflowMgr = new WorkflowObjectMgr(this.sid);
    // The image rights checker comes from a short-lived RightsMgr for the same SID.
    this.rightsChecker = new RightsMgr(sid).getRightsChecker().createImageRightsChecker();
    this.resMgr = ResourceMgr.getInstance(Locale.getDefault());
    hotfolderClusterUpdateSplitOnWrite = initHotfolderClusterUpdateSplitOnWrite();
    String temp = null;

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

    // The previous block narrowed section to a subsection, so each block starts again from a fresh
    // root config.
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
      // Unlike the other flags, this defaults to true. It is true when the key is missing or
      // empty, and only a non-empty value other than "y"/"Y" turns it off; for example, "n" gives
      // false.
      this.mayChangeInProtectedContext = (null == temp) || temp.isEmpty() || isYes(temp);
      temp = section.getValue("PreviewMinPixel");
      // Integer.parseInt(null) also throws NumberFormatException, so a missing key keeps the field
      // default as well as a malformed one.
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
      // The ImageWrapperFactory setters are called on the class, not on this instance, so the
      // converter settings are not kept per SID.
      ImageWrapperFactory.setImageCentralConfigSection(section);
    temp = section.getValue("ExternalImageConverterPresent");
    // These converter flags only change when the key is present, but the factory is told the
    // current value either way.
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

      temp = section.getValue("FileNamePatternSeparator");
      if (temp != null) {
        temp = temp.trim();
        // Only a single character after trimming is accepted. For example, " _ " becomes "_",
        // while "--" is ignored and the separator stays "".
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

      temp = section.getValue("PropertyEvaluationResult");
      // Only the exact value "gta" overrides the default "boz". Any other value, including null,
      // keeps "boz".
      if ("gta".equals(temp)) {
        this.propertyEvaluationResult = temp;
      }

      temp = section.getValue("CustomFileNameScanning");
      this.customFileNameScanning = isYes(temp);

      temp = section.getValue("AddAssetTypeShortcut");
      this.addAssetTypeShortCut = isYes(temp);

      temp = section.getValue("ForbiddenCharsInFileName");
      // Assigned without a null check, unlike most string settings, so this and
      // createGenericTagsForAssetName become null when the key is missing. getForbiddenCharacters
      // can then return null.
      this.forbiddenCharsInFileNames = temp;

		temp = section.getValue("CreateGenericTagsForAssetName");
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
        // Arrays.asList returns a fixed-size list, so filesToBeProcessed cannot be added to after
        // this. Without the key it stays an empty ArrayList.
        this.filesToBeProcessed = Arrays.asList(CentralConfigAccessor.getCommaSeparatedValues(temp));
      }

    }
      
    // load property tokens if all seps are set
    if (this.propertyTokenSeparator.length() == 1
            && this.propertyValueSeparator.length() == 1 && this.propertyFreePartSeparator.length() == 1) {
      // Property tokens are read only when the token, value and free-part separators are all
      // exactly one character. Otherwise propertyTokens stays empty and the log reports 0 tokens
      // read.
      section = configMgr.createRootConfig();
      if (section != null) {
        section = section.getSection("LAGO");
      }
      if (section != null) {
        section = section.getSection("PropertyTokens");
      }
      if (section != null) {
        String[] tagNames = section.getTagNames();
        for (int i = 0; i < tagNames.length; i++) {
          String value = section.getValue(tagNames[i]);
          // Hashtable rejects null values, so tags without a value are skipped.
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
          // The comma-separated PDFCrop value becomes the box list for every instance.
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
      this.disabledWildcards = temp == null ? "" : temp;
    }

		// The cluster feature state is taken for the user of this SID and only logged here.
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
    
    // Runs after the configuration is read. Only the first instance actually registers the
    // listener.
    init();
		now = new Date();
    Logger.APPLICATION.info("<-- MediaMgr.ctor(), "+now.toString());
	}

  private static boolean isYes(final String str) {
    // Only "y" in either case counts as yes. "yes", "true" and "1" all give false.
    return (null != str) && "y".equalsIgnoreCase(str);
  }

  private static void init() {
    // The flag is set before the listener is added, so a later constructor never adds a second
    // one.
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
    // Loaded on first access with one statement for the SID. If no asset statuses exist, the map
    // stays empty and the query runs again on every call.
    if (statusMap.isEmpty()) {
      try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
        WorkplanStatusHandler wpsHandler = new WorkplanStatusHandler(sqlAcc);
        List<StaData> staList = wpsHandler.getStatusesForWorkplanType(AbpTypeEnum.ASSET);
        // The map key is the StaKeyObj built from each status. If two statuses produce equal keys,
        // the later one in the list wins.
        staList.forEach(staData -> statusMap.put(staData.createKeyObj(), staData));
      }
    }

    // Returns null when the key is unknown, as well as when no statuses are defined.
    return statusMap.get(staKey);
  }
}
