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
import com.drasalor.common.tools.exceptions.LFSException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.filemanager.FileMgr;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.Checksum;
import com.drasalor.common.tools.misc.StringConversion;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.assetfile.AssetFileTools;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.imageorder.ImageOrderMailer;
import com.drasalor.lago.lfc.media.MediaTools;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentEraser;
import com.drasalor.lago.lfc.mediaassignment.MediaWorkgroupAssignmentTools;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.mediausage.MediaUsageTools;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.evaluator.DefaultErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.ImageRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.lfc.workflow2.IWorkflow;
import com.drasalor.lago.lfc.workflow2.util.enums.DecStatusAction;
import com.drasalor.lago.lfc.workflow2.util.enums.IncStatusAction;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.IorData;
import com.drasalor.lago.model.datasets.IorKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.MediausageData;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.BidSbtEnum;
import com.drasalor.lago.model.enums.BozCreatorEnum;
import com.drasalor.lago.model.enums.MediaClassEnum;
import com.drasalor.lago.resources.enums.ImageOrderResId;
import com.drasalor.lago.resources.enums.MediaMgrResId;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MediaMgr implements IMgr {

	// --------------------------------------------------------------------------
	// Members
	// --------------------------------------------------------------------------
	private final String sid;
	private final MediaTypeMgr mediaTypeMgr;
	private final MediaMetadataMgr mediaMetaMgr;
	private final FileMgr fileMgr;
	private final KeywordMgr keywordMgr;
	private final ComponentMgr componentMgr;
	private final DAOMgr daoMgr;
	private final ImageRightsChecker rightsChecker;
	
	// local configuration values
	private static final String customerPeterHahn = CentralConfigDefs.DC_VAL_CUSTOMER_PETER_HAHN;
	private boolean checkForDoubles = false;
	private boolean rejectEpsWithoutTiffPreview = false;
	private boolean uniqueFileNames = false;
	private boolean updateFileName = false;
	private boolean mayChangeInProtectedContext = true;
	private boolean scaleOnImageResize = false;
	private String customer = "";
	private int namesForOPI = 0;
	private String forbiddenCharsInFileNames = "";
	private boolean deleteAssignmentsViaXMPInput = false;
	// --------------------------------------------------------------------------

	private final ResourceMgr resMgr;
	private boolean isClusterFeatureOn = false;
	
	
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
		final String dbgMethod = "MediaMgr.updateMedium";
		final String dbgArea = "APPLICATION";
		final int dbgLevel = 2;
		Debug.println(dbgMethod + ", start", dbgArea, dbgLevel);

		SafeGuard.notNull(uData, "UpdateData must not be null");
		SafeGuard.notEmptyKey(uData.mediaKey, "mediaKey must not be empty");
		SafeGuard.notEmptyString(uData.user, "updating user must not be empty");

		// load media (to be updated)
		BldData[] bldDataArr = getMedia(new BldKeyObj[]{uData.mediaKey});
		if(bldDataArr.length < 1) {
			throw new ComoException("no asset found for key: " + uData.mediaKey.getBldkeyi(), ErrorType.NO_LONGER_IN_DB);
		}
		// work on clone
		BldData bldData = bldDataArr[0].clone();
		BidData bidData = null;
		
		try( SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid) ) {
			AssetFileTools afTools = new AssetFileTools(sqlAcc);
			
			if(uData.file != null) {
				// check if current user may see all clusters 
				RightsChecker checker = new RightsMgr(sid).getRightsChecker();
				if(isClusterFeatureOn && !checker.maySeeAllClusters()) {
					// check if asset can only be seen by clusters to which the user has access
					MediaWorkgroupAssignmentTools tools = new MediaWorkgroupAssignmentTools(sqlAcc);
					CltKeyObj[] mediaClusters = tools.getMediaClusterAssignments(uData.mediaKey);
					CltKeyObj[] userClusters = checker.getAccessibleClusters();
					// prepare result
					boolean allFound = mediaClusters.length > 0;
					for(int m=0; allFound && m < mediaClusters.length; m++) {
						boolean thisFound = false;
						for(int u=0; !thisFound && u < userClusters.length; u++) {
							thisFound = mediaClusters[m].equals(userClusters[u]);
						}
						allFound = thisFound; 
					}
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

				MediaType mediaType = mediaTypeMgr.getMediaType(new BtyKeyObj(bldData.getBldbtykeyi()), true);
				BtyData btyData = mediaType.getMediaTypeData();
				// process only if update allowed in protected context
				if( !mayChangeInProtectedContext ) {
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
				ItemSet set = ma.analyze(uData.file);
				int mediaCreatorId = MediaCreatorMapping.creatorToId(set.getString("MediaAnalyzerSoftware"));
				testFormat(set);
				// check media properties against the media type
				checkMediaProperties(btyData.createKeyObj(), set );
				// set determined keys in itemset
				set.putInt("BLDKEYI", uData.mediaKey.getBldkeyi());
				set.putInt("BIDKEYI", bidData.getBidkeyi());
				set.putString("BLDNLBC", uData.user);
				set.putInt("RESET_PLACEHOLDER", uData.resetPlaceholder ? 0 : 1);

				selectPDFSize(set);
				
				// compose filename
				set.putString("BIDFNMC", StringConversion.compose(desiredFileName));
				// check if filename has forbidden character (only if no OPI names are used)
				if( updateFileName && namesForOPI == 0 && StringTools.containsAnyOf(set.getString("BIDFNMC"), forbiddenCharsInFileNames)) {
					throw new ComoException(
							CMResourceFormat.bind(
									resMgr.getText(MediaMgrResId.FileNameContainsForbiddenCharacter), 
									new Object[] {set.getString("BIDFNMC")}
							), ErrorType.MEDIA_FILENAME_CONTAINS_FORBIDDEN_CHARACTER
					);
				}
				set.putInt("FILESIZE", (int)uData.file.length());
				
				// reject EPS files without TIF preview if configured
				if(rejectEpsWithoutTiffPreview && FormatDetector.Format.EPS.id.equals(set.getString("MediaAnalyzerFormat"))) {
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
						MediaTools tools = new MediaTools(sqlAcc);
						identicalCRCs = tools.testCRC(set.getInt("BIDCHKI"));
					}
					if(identicalCRCs.length > 0) {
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
					bidData.setBidkeyi(0);
					if(uniqueFileNames) {
						bidData.setBidfnmc(makeUnique(bidData.getBidfnmc()));
					}
					bidData.setBidvnrs((short)-1);
					bidData.setBidfvni(-1);
					bidData.setBidpvni(-1);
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
				boolean hasClipping = wrapper.hasClipping();
				
				// update modified bid data with data produced by preview creation 
				{
					BidData bid2 = getBidData(bidData.createKeyObj());
					bidData.setBidpvwd(bid2.getBidpvwd());
					bidData.setBidpvni(bid2.getBidpvni());
					bidData.setBidfpod(bid2.getBidfpod());
					bidData.setBidfvni(bid2.getBidfvni());
				}
				
				// copy provided HiRes image and FPO into LagoFS
				if( uData.onlyFPO == false ) {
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
						if(le.getLfsError() == 4 && uData.ignoreMissingFiles) {
							Debug.println(dbgMethod + ", WARNING: file is missing from LFS; send it as a new file", dbgArea, dbgLevel);
							fileMgr.putFile(
									uData.file, 
									FileTypes.TYPE_HIRES.name, 
									set.getInt("BLDKEYI"), 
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
					Debug.println(dbgMethod + ", copy FPO in LagoFS to hires", dbgArea, dbgLevel);
					fileMgr.delFile(FileTypes.TYPE_HIRES.name, set.getInt("BLDKEYI"), false, true);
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
				
				boolean passwordProtectedPDF = set.getInt("MediaAnalyzerPdfEncrypted") == 1;
				String format = set.getString("MediaAnalyzerFormat");
				if(isToBeProcessed(set) && !(FormatDetector.Format.PDF.id.equals(format) && passwordProtectedPDF)) {
					createThumbnailExternalConverter(bidData.createKeyObj(), uData.file, wrapper, true);
				} else {
					createThumbnailExternalConverter(new BidKeyObj(set.getInt("BIDKEYI")), fpoInternalFile, wrapper, true);
				}

				// update BLD table
				Debug.println(dbgMethod + ", update BLD table", dbgArea, dbgLevel);
				
				bldData.setBldnlbc(set.getString("BLDNLBC"));
				
				bidData.setBidvnrs((short)(bidData.getBidvnrs() +1));
				bidData.setBidchki(set.getInt("BIDCHKI"));
				bidData.setBidftyc(MediaAnalyzer.getUIName(set.getString("MediaAnalyzerFormat")));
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
				if(imgRes == 0 && (imgWidthPix == 0 || imgHeightPix == 0) && imgWidthPhys != 0.0 && imgHeightPhys != 0.0) {
					// physical sizes are in mm; assume 72 dpi
					imgRes = 72;
					imgWidthPix = (int)Math.round(imgWidthPhys * imgRes / 25.4);
					imgHeightPix = (int)Math.round(imgHeightPhys * imgRes / 25.4);
				}
				
				// remember previous physical size to detect a resize
				double prevWidthPhys = bidData.getBidphwf();
				double prevHeightPhys = bidData.getBidphhf();
				bidData.setBidbrei(imgWidthPix);
				bidData.setBidhoei(imgHeightPix);
				bidData.setBidaufi(imgRes);
				bidData.setBidphwf(imgWidthPhys);
				bidData.setBidphhf(imgHeightPhys);
				bidData.setBidfszi(set.getInt("FILESIZE"));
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

				bldData.setBldldhs(
						loadHiRes ? 
						(short) 1 : 
						(short) 0
				);
				
				// transfer customer specific data
				if(customer.equals(customerPeterHahn)) {
					transferPeterHahnData(bldData, set);
				}
				
				// reset image dimensions of ai-files for this customer
				if(
						uData.file.getName().toLowerCase().endsWith(".ai") && 
						CentralConfigDefs.DC_VAL_CUSTOMER_PRINTUS.equals(customer)
				) {
					bidData.setBidbrei(0);
					bidData.setBidhoei(0);
					bidData.setBiddeps((short)0);
					bidData.setBidaufi(0);
				}
				
				// map kind/sub type of box
				bidData.setBidsbts(BidSbtEnum.getEnum((short)set.getInt("SELECTED_PDF_BOX")));
								
				// update metadata
				mediaMetaMgr.deleteByMedia(uData.mediaKey);
				mediaMetaMgr.setForMedia(uData.mediaKey, set);				
					
				// determine image set orders for current image if exist
				ImageOrderMgr iorMgr = new ImageOrderMgr(sid());
				IorKeyObj[] iorKeys = iorMgr.getImageSetOrders(new BldKeyObj[]{uData.mediaKey}, true);
				// set all relevant ior jobs to "OK"
				iorMgr.setToDone(uData.mediaKey);
				// delete previous media jobs
				deleteMediaJobs(uData.mediaKey);
				
				// send notification mail for image sets 
				for(int i=0; i < iorKeys.length; i++) {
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
							Debug.print(ce, dbgArea, dbgLevel);
						}
					}
				}
				
				// if the physical format changes, the components using the asset are marked for update
				if(
						scaleOnImageResize && 
						( 
								Math.abs(prevWidthPhys - bidData.getBidphwf()) > 0.1 || 
								Math.abs(prevHeightPhys - bidData.getBidphhf()) > 0.1
						)
				) {
					// get composites
					BldKeyObj[] keys = new BldKeyObj[]{uData.mediaKey};
					MediaUsageTools tools = new MediaUsageTools(sqlAcc);
					MediausageData[] usageDataArr = tools.getUsageComp(keys);
					// get components
					for(int compIdx=0; compIdx < usageDataArr.length; compIdx++) {
						KomKeyObj komKey = new KomKeyObj(usageDataArr[compIdx].getCompKey(), usageDataArr[compIdx].getCatVarKey());
						ManagerCache.getInstance().evict(komKey);
						KomData komData = (KomData)daoMgr.load(komKey);
						if(komData != null) {
							KomData clone = komData.clone();
							// and set komirfs (=1)
							clone.setKomirfs((short)1);
							componentMgr.updateComponents(new KomData[]{komData}, new KomData[]{clone});
						}
					}
				}
				
				// remove automatic assignments by name if configured
				if(deleteAssignmentsViaXMPInput) {
					try {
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
				createAssignmentsFromXmpData(mediaKeys, xmpArtNo, xmpEleId, xmpProp );
			} // uData.file != null
			
			// update corresponding DB entry
			
			bldData.setBldnlbc(uData.user);
			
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
				bldData.setBlddlad(uData.enforcedModificationDate);
			} else {
				bldData.setBlddlad(DateMgr.getCurrentDbDate(sid));
			}
			
			updateMedia(bldData);
			
			if(bidData != null) {
				bidData.setBidmfud(DateMgr.getCurrentDbDate(sid));
				afTools.update(bidData);
			}
		
			// handle color correction separately
			if( uData.colorCorFlag != null ) {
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
				IWorkflow wfMgr = new StatelessWorkflowSyncMgr(uData.user, sid);
				// get related workflow objects
				WorkflowObjectMgr wobMgr = new WorkflowObjectMgr(sid);
				WobData[] wobDataArr = wobMgr.getImageWorkflow(new BldKeyObj[]{uData.mediaKey});
				// reset status to given value
				WobKeyObj[] wobKeyArr = Arrays.stream(wobDataArr).map(WobData::createKeyObj ).toArray(WobKeyObj[]::new);
				wfMgr.setStatus(wobKeyArr, uData.staKey, IncStatusAction.SetSkippedJobsDone, DecStatusAction.RemoveSkippedJobs);
			}
			
			// set keywords
			if( uData.keywords != null ) {
				Debug.println(dbgMethod + ", assign keywords to asset", dbgArea, dbgLevel);
				keywordMgr.setForMedia(uData.mediaKey, uData.keywords);
			}
			
			// assign media to clusters
			if(uData.clusters != null) {
				Debug.println(dbgMethod + ", assign clusters to asset", dbgArea, dbgLevel);
				MediaWorkgroupAssignmentTools tools = new MediaWorkgroupAssignmentTools(sqlAcc);
				tools.setMediaClusterAssignments(uData.clusters, uData.mediaKey);
			}
			
			// assign media to workgroups for display and for edit
			{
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
}
