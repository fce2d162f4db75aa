/*
 * Builds one image order in the background and delivers it as zip archives stored in LFS. The
 * constructor resolves asset-file records, media types and configuration and creates a per-order
 * working directory. run then creates an order ticket in the database and fetches every image in
 * every format: directly from LFS, or through generated media jobs for media-job formats. It
 * renames the files into one subfolder per format, groups them into fragments and splits those
 * into size-limited packages. Each package gets an archive with an order log, an upload, a status
 * update and notification mails. processingLog links each image and format to its file or error,
 * and the working directory is deleted at the end.
 */
package com.drasalor.lago.lfc.imageorder2;

import com.drasalor.common.media.MimeDetector;
import com.drasalor.common.tools.concurrent.NamingThreadFactory;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.email.EmailAddress;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.LFSException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.filemanager.FileMgr;
import com.drasalor.common.tools.filemanager.RawDataFileMgr;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.ILFSTransferProgressListener;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.Checksum;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.misc.OS;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.misc.ZipArchiveWriter;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.assetfile.AssetFileTools;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.generictag.GenericTagAssignmentFinder;
import com.drasalor.lago.lfc.image.ImageFilenameFormat;
import com.drasalor.lago.lfc.imageorder2.config.ImageOrderConfig;
import com.drasalor.lago.lfc.imageorder2.order.ImageInfo;
import com.drasalor.lago.lfc.imageorder2.order.ImgOrderFormat;
import com.drasalor.lago.lfc.imageorder2.order.PackagingMode;
import com.drasalor.lago.lfc.imageorder2.resources.ImageOrderResources;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentLoader;
import com.drasalor.lago.lfc.mediajob.MediaJobDataHandler;
import com.drasalor.lago.lfc.mediajob.MediaJobGenerator;
import com.drasalor.lago.lfc.mediajob.MediaJobInfo;
import com.drasalor.lago.lfc.mediajob.MediaJobTools;
import com.drasalor.lago.lfc.mediajob.MediaJobWatcher;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.lfc.tools.EmailClient;
import com.drasalor.lago.managers.MediaMgr;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.MjbData;
import com.drasalor.lago.model.datasets.MjbKeyObj;
import com.drasalor.lago.model.datasets.WioData;
import com.drasalor.lago.model.datasets.WioKeyObj;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.model.enums.MediaFormatsEnum;
import com.drasalor.lago.model.enums.MediaJobStatusEnum;
import com.drasalor.lago.model.enums.WIOStatusEnum;
import com.drasalor.lago.model.enums.WIOTypeEnum;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.utils.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * One instance carries one order: the constructor gathers inputs and does the first database
 * reads, run does the rest on this thread once started, and isIncomplete reports whether any image
 * could not be delivered.
 */
class CreatorThread extends Thread {
	
	// PRIVATE CONSTANTS

	private static final int ADD_FILE_RETRY_COUNT = 5;
	
	/**
	 * Base directory under which a working folder dedicated to the current order is created.
	 */
	private final String tempDir;
	
	// PRIVATE TOKENS USED FOR IMAGE ORDER LOG

	private static final String lineBreak = "\n";

	/**
	 * Starts with a line break, so appending it ends the current log line before the dashes are
	 * drawn.
	 */
	private static final String LINE = lineBreak + "-------------------------------------------------------------------------------";

	/**
	 * Placeholders written into the log header before the counts are known;
	 * OrderLog.getLogContents swaps in the final numbers only after every entry has been appended.
	 */
	private static final String TOKEN_ERROR_COUNT = "%ERROR_COUNT%";

	private static final String TOKEN_CONTAINED_IMAGES_COUNT = "%CONTAINED_IMAGES_COUNT%";

	/**
	 * Formats the completion time written into the footer of each order log.
	 */
	private static final DateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

	/**
	 * In seconds; the constructor converts the configured or default value to milliseconds before
	 * any loader uses it.
	 */
	private static final int DEFAULT_LFS_READ_TIMEOUT = 60;
	
	
	// PRIVATE MEMBERS

	private final IMasterAccessor masterAccessor;
	private final ImageOrderConfig config;

	/**
	 * Ordered images in the order of the ImageInfo array; prepareOrder relies on this order so
	 * that index j means the same image in the images array and in every results array.
	 */
	private final List<BldData> images;
	/**
	 * Asset-file record per image, loaded once in the constructor; it supplies the LFS key and
	 * version to fetch and the stored file name whose extension drives the output naming.
	 */
	private final Map<BldKeyObj, BidData> bld2Bid;
	
	/**
	 * Null or empty means no notification mail is sent for any package.
	 */
	private final List<EmailAddress> recipientAddresses;

	/**
	 * Holds one descriptor per image and format. prepareOrder adds them, copyLFSRetrieval fills in
	 * a file or an error, and processOrder, createArchive and the fragment size calculations read
	 * them.
	 */
	private final ListMap<BldKeyObj, ProcessedImageDescriptor> processingLog;

	/**
	 * A random UUID is appended so that two orders with the same name never share a working
	 * directory.
	 */
	private final String orderDirPath;

	private final String orderName;

	private final String countryCode;
	
	/**
	 * Keyed by media type key; used for the optional file name suffix and for finding the KMO
	 * field when building names.
	 */
	private final Map<BtyKeyObj, MediaType> mediaTypesMap;
	
	/**
	 * Counts how often each directory, name and extension combination has been handed out, so
	 * later files get a numbered name instead of overwriting earlier ones.
	 */
	private final Map<String, Integer> exportedFileNamesMap;

	private final ImgOrderFormat[] imageOrderFormats;
	
	/**
	 * Holds milliseconds after construction; used as the per-file limit in prepareOrder, as the
	 * polling slice in retrieveFileFromLFS and by each loader's progress check.
	 */
	private int lfsReadTimeout;
	
	/**
	 * Set by copyLFSRetrieval whenever an image cannot be delivered. Preparation covers all images
	 * before any package is processed, so one such failure marks every package of the order
	 * incomplete.
	 */
	private boolean incomplete;
	
	/**
	 * When true, getFileSuffix appends the media type's short name to each generated file name.
	 */
	private boolean addAssetTypeShortCut = false;

	private final CMCursorFactory cursorFactory;
	
	/**
	 * Throws IllegalArgumentException for null formats. Otherwise it creates the working directory
	 * right away, loads the asset-file records for all ordered images with one cursor, and reads
	 * timeout and suffix settings from the central configuration.
	 */
	public CreatorThread(CMCursorFactory cmCursorFactory, IMasterAccessor masterAccessor, ImageOrderConfig config, List<EmailAddress> recipientAddresses,
	        ImageInfo[] imageInfos, ImgOrderFormat[] formats, String orderName, String countryCode, String tempDir) throws ComoException
	{
		// Temporary thread name; setName at the end of the constructor replaces it.
		super("WIO Thread for " + (orderName != null ? orderName : "no name"));
		this.tempDir = tempDir;

		if(formats == null)
			throw new IllegalArgumentException("The parameter formats may not be NULL");
		
		this.masterAccessor = masterAccessor;
		
		cursorFactory = cmCursorFactory;

		this.config = config;
		this.recipientAddresses = recipientAddresses;
		// Null country code and order name become empty strings, so later code can call length and
		// equals on them without null checks.
		this.countryCode = countryCode != null ? countryCode : "";
		this.orderName = orderName != null ? orderName : "";

		// For example, tempDir "/tmp" and order name "spring" give "/tmp/WebImageOrders/spring_"
		// followed by a random UUID, on a system whose separator is "/".
		this.orderDirPath = this.tempDir + File.separator + "WebImageOrders" + File.separator + FileTools.replaceIllegalCharacters(this.orderName) + "_" + UUID.randomUUID().toString();
		try{
			FileTools.createDir(orderDirPath);
		} catch (Exception e) {
			// Any failure to create the directory aborts construction as an unchecked exception.
			throw new RuntimeException("Can't order images", e);
		}
		this.imageOrderFormats = formats;
		// The images list must exist before the keys, because the key array below is derived from
		// it index by index.
		this.images = getOrderedImages(imageInfos);
		final BldKeyObj[] bldKeys = new BldKeyObj[images.size()];
		Arrays.setAll(bldKeys, i -> images.get(i).createKeyObj());
		// The cursor is closed when the block ends, also when the lookup throws.
		try(SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			AssetFileTools afTools = new AssetFileTools(sqlAccess);
			bld2Bid = afTools.getAssetFileDatas(bldKeys);
		}

		this.processingLog = new ListMap<BldKeyObj, ProcessedImageDescriptor>();
		this.mediaTypesMap = new HashMap<BtyKeyObj, MediaType>();
		// Every media type is loaded once here, so file naming later never goes back to the master
		// data accessor.
		MediaType[] mediaTypes = this.masterAccessor.getMasterDataAccessor().getMediaTypes().getAll();
		for(MediaType mediaType : mediaTypes)
		{
			mediaTypesMap.put(mediaType.getMediaTypeDataKey(), mediaType);
		}

		this.exportedFileNamesMap = new HashMap<String, Integer>();
		
		IAccessor configAccessor = this.masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor();
		
		try
		{
			// Any failure reading the setting is logged and the 60-second default is used, so a
			// broken configuration does not stop the order.
			lfsReadTimeout = configAccessor.getIntValue("LAGO", "Assets", "OrderLfsTimeout", DEFAULT_LFS_READ_TIMEOUT);
		}
		catch (Exception e)
		{
			Logger.APPLICATION.error(e);
			lfsReadTimeout = DEFAULT_LFS_READ_TIMEOUT;
		}
		
		// seconds to milliseconds
		lfsReadTimeout *= 1000;
		
		// Unlike the timeout lookup, this read is not guarded, so a failure here propagates out of
		// the constructor.
		addAssetTypeShortCut = configAccessor.getBooleanValue("LAGO", "Assets", "AddAssetTypeShortcut", false);
		
		// Fixed name for every instance; it is also passed to each ImageFileLoader as its log
		// prefix.
		setName("ImageOrder-CreatorThread");
	} // Constructor

	
	
	
	/**
	 * Steps run in a fixed order: create the ticket, name it, prepare all files, then archive,
	 * upload and finish each package. A failure inside one package marks only that package as an
	 * error and the loop continues. A failure before or between packages is kept and reported from
	 * the finally block. The working directory is removed in every case.
	 */
	@Override
	public void run()
	{
		CurrentOrder currentOrder = null;
		WioData orderTicket = null;
		// Starts empty so the finally block never sees null, even if ticket creation fails.
		List<List<IPackageFragment>> packages = new ArrayList<>();
		Exception orderPrepException = null;
		String groupId = "";

		Logger.APPLICATION.info("Web image order " + this.orderName + " started, order directory=" + this.orderDirPath);

		try
		{
			this.incomplete = false;
			
			// 1. Create the WIO Job and update the name

			orderTicket = this.createOrderTicket(null);

			// With an explicit order name, that name becomes the group id; otherwise the name
			// comes from the ticket key and user. For example, order name "spring" and country
			// code "DE" give the group id "spring_DE".
			groupId = orderName.equals("") ? CurrentOrder.createOrderName(String.valueOf(orderTicket.getWiokeyi()), orderTicket.getWiobnunamc()) : orderName;
			if(this.countryCode != null && this.countryCode.length() > 0)
				groupId += "_" + this.countryCode;

			// The ticket is replaced by the row returned from the update, so later steps see the
			// stored name.
			orderTicket = this.updateJobName(orderTicket, groupId);
			
			// Created before preparation so that a failure in prepareOrder can still be reported
			// against this ticket from the finally block.
			currentOrder = new CurrentOrder(orderTicket, groupId);

			// 2. Prepare the order			
			packages = this.prepareOrder(this.orderDirPath);
			
			// With more than one package, the first ticket becomes the group master: each package
			// gets a child ticket and its own archive, and the master receives no archive in this
			// loop.
			if(packages.size() > 1)
				this.convertToMasterOrder(orderTicket);
			
			WioData masterTicket = orderTicket;
			WIOStatusEnum status = null;
			for(int i = 0; i < packages.size(); i++)
			{
				// Each child ticket points to the master and is named with a 1-based package
				// number; for example, group id "spring_DE" with 3 packages gives "spring_DE_1"
				// for i = 0.
				if(packages.size() > 1)
				{
					currentOrder = null;
					orderTicket = masterTicket;
					orderTicket = this.createOrderTicket(masterTicket);
					orderTicket = this.updateJobName(orderTicket, this.createJobName(groupId, packages.size(), i+1));
					
					currentOrder = new CurrentOrder(orderTicket, groupId);
				}
				
				// 3. Process the order		
				OrderLog log = new OrderLog(orderTicket.createKeyObj());
				try
				{
					log = this.processOrder(orderTicket, packages.get(i));
					// Derived from the shared incomplete flag, which was settled during
					// preparation for all images.
					status = this.incomplete ? WIOStatusEnum.WIOStateIncomplete : WIOStatusEnum.WIOStateCompleted;
				}
				catch (Throwable e)
				{
					Logger.APPLICATION.error("Error while processing WebImage order (id: " + currentOrder.getId() + ")", e);
					status = WIOStatusEnum.WIOStateError;
					currentOrder.setError(e);
					log.append(e.toString());
				}

				// 4. finish the order
				currentOrder.setStatus(status);
				currentOrder.setLog(log.getLogContents());
				// Writes the status and size and sends the mails. A RuntimeException here leaves
				// the loop and reaches the finally block, which reports the same order again with
				// error status.
				this.finishOrder(currentOrder);
			} // for package
		}
		catch (Exception e)
		{
			// Kept instead of rethrown, so run never lets an exception escape the thread; the
			// finally block turns it into a status and a mail.
			orderPrepException = e;
		}
		finally
		{
			Logger.APPLICATION.info("Finishing order, deleting order working dir: " + this.orderDirPath);
			// Deleted in every outcome; all fetched files, renamed copies, archives and the order
			// log live under this directory.
			boolean deleted = FileTools.deleteDir(new File(orderDirPath));

			if(!deleted)
				Logger.APPLICATION.error("Couldn't delete order working dir: " + this.orderDirPath);

			// Covers a failure after the ticket was created but before a CurrentOrder existed, for
			// example in updateJobName, so the failure can still be reported against the ticket.
			if((currentOrder == null) && (orderTicket != null))
			{
				currentOrder = new CurrentOrder(orderTicket, groupId);
			}
			
			// Only reached after an exception; on normal completion every package was already
			// finished inside the loop.
			if((currentOrder != null) && (orderPrepException != null))
			{
				WIOStatusEnum status = WIOStatusEnum.WIOStateError;
				// An interrupted preparation counts as a cancellation and attaches no error to the
				// order. Any other exception, including an interruption wrapped by prepareOrder,
				// is reported as an error.
				if(orderPrepException instanceof InterruptedException)
				{
					Logger.APPLICATION.error("WebImage order canceled (id: " + currentOrder.getId() + ")", orderPrepException);
					status = WIOStatusEnum.WIOStateCanceled;
				}
				else
				{
					Logger.APPLICATION.error("Error while processing WebImage order (id: " + currentOrder.getId() + ")", orderPrepException);
					status = WIOStatusEnum.WIOStateError;
					currentOrder.setError(orderPrepException);
				}
				currentOrder.setStatus(status);
				this.finishOrder(currentOrder);
			}
		}
	} // run




	/**
	 * Changes the ticket's type in the database to the group type. run ignores the returned row,
	 * and a database failure becomes an unchecked exception.
	 */
	private WioData convertToMasterOrder(WioData wioData)
    {
		SQLAccess access = null;
		try
		{
			access = cursorFactory.getCursor();
			return DBAccessor.updateJobType(access, wioData.createKeyObj(), WIOTypeEnum.WIOType_WebImage_Order_Group);
		}
		catch(ComoException e)
		{
			throw new RuntimeException("Can't update a WebImage order type", e);			
		}
		finally
		{
			if(access != null)
				access.close();
		}
    }




	/**
	 * The status is written before the size is read back, and the mail is sent only after the
	 * cursor is closed. A database failure throws before any mail goes out, so recipients are
	 * never told of a status that was not stored.
	 */
	private void finishOrder(CurrentOrder currentOrder)
	{
		SQLAccess access = null;
		try
		{
			access = cursorFactory.getCursor();
			
			WioKeyObj key = new WioKeyObj(currentOrder.getId());
			
			DBAccessor.updateJobStatus(access, key, currentOrder.getStatus());

			currentOrder.setSize(DBAccessor.getSize(access, key));
		}
		catch(ComoException e)
		{
			throw new RuntimeException("Can't update a WebImage order status", e);
		}
		finally
		{
			if(access != null)
				access.close();
		}
		
		this.sendEMail(currentOrder);
	}




	/**
	 * Builds the ticket row from the user name and the order type. The parent key is 0 for a
	 * top-level ticket, or the master's key for a package ticket. The row returned by createJob is
	 * used from here on, since it carries the key later used for names, logs and the LFS upload.
	 */
	private WioData createOrderTicket(WioData masterOrder)
	{
		WioData wioData = null;
		SQLAccess access = null;

		wioData = new WioData();
		
		wioData.setWiobnunamc(this.masterAccessor.getUserName());
		wioData.setWiotyps(WIOTypeEnum.WIOType_WebImage_Order.value);
		
		if(masterOrder != null)
			wioData.setWiowiokeyi(masterOrder.getWiokeyi());
		else
			wioData.setWiowiokeyi(0);
		try
		{
			access = cursorFactory.getCursor();
			wioData = DBAccessor.createJob(access, wioData, (int)config.getOrderExpirationTime());
		}
		catch(ComoException e)
		{
			throw new RuntimeException("Can't create a WIO job", e);
		}
		finally
		{
			if(access != null)
				access.close();
		}
		
		return wioData;
	}




	/**
	 * Returns the updated row from the database instead of the passed-in object, so callers must
	 * use the result.
	 */
	private WioData updateJobName(WioData wioData, String jobName)
	{
		SQLAccess access = null;
		try
		{
			access = cursorFactory.getCursor();
			wioData = DBAccessor.updateJobName(access, wioData.createKeyObj(), jobName);
		}
		catch(ComoException e)
		{
			throw new RuntimeException("Can't update a WIO job", e);			
		}
		finally
		{
			if(access != null)
				access.close();
		}
		return wioData;
	}




	/**
	 * Makes two passes over the formats. The first fetches non-media-job formats straight from
	 * LFS; the second generates media jobs for media-job formats, waits for them and fetches their
	 * output. In both passes every image gets a descriptor for the format, and copyLFSRetrieval
	 * moves the files into a subfolder named after the format. Package splitting happens only at
	 * the end, because fragment sizes are read from the renamed files.
	 */
	private List<List<IPackageFragment>> prepareOrder(String orderDirPath)
	        throws FileTools.DirectoryCreationException, InterruptedException, IOException, ComoException
	{
		Logger.APPLICATION.info("Start getting files, working directory is " + this.orderDirPath);
		Logger.APPLICATION.info("Image order has " + this.images.size() + " assets");

		// An array copy so that the index j ties together the image, its results slot and the
		// deleted-image check in both passes.
		BldData[] images = this.images.toArray(new BldData[this.images.size()]);

		// images from LFS
		try
		{
			for(ImgOrderFormat format : this.imageOrderFormats)
			{
				// Media-job formats are handled in the second loop.
				if(format.getType() == MediaFormatsEnum.TYPE_MEDJOB)
					continue;
				
				Logger.APPLICATION.info("Creating directory for format " +  format.getName());
				String formatTempDirPath = orderDirPath + File.separator + format.getName();
				FileTools.createDir(formatTempDirPath);

				Object[] results = new Object[images.length];

				Logger.APPLICATION.info("Retrieving all images for format " + format.getName());
				// get all files from LFS
				ExecutorService executor = Executors.newFixedThreadPool(3);
				List<ImageFileLoader> callableList = new ArrayList<ImageFileLoader>();
				for(int j = 0; j < images.length; j++) {
					// Deleted images (blddels 1) get no loader, so positions in callableList and
					// resultList run behind image positions; the counter i below maps them back.
					if (images[j].getBlddels() != 1) {
						BidData bidData = this.bld2Bid.get(images[j].createKeyObj());
						ImageFileLoader callable = new ImageFileLoader(
							getName(),
							this.masterAccessor, this.orderDirPath,
							format.getLfsFileType(), bidData.getBidkeyi(), bidData.getBidvnrs(), lfsReadTimeout);
						callableList.add(callable);
					}
				}
				
				Logger.APPLICATION.info("Start retrieving " + callableList.size() + " files for format '" + format.getName() + "'");
				Logger.APPLICATION.info("usable disk space in " + this.orderDirPath +  " before fetching assets for format " + format.getName() + " from LFS: " + new File(this.orderDirPath).getUsableSpace() + " bytes");
				
				// each file gets its own timeout
				List<Future<Object>> resultList = new ArrayList<>(callableList.size());
				// invokeAll with a single task blocks until that task ends or its timeout passes,
				// and on timeout the task is cancelled. Downloads therefore run one after another,
				// each with its own limit, instead of sharing one limit across the whole format.
				for (ImageFileLoader callable : callableList) {
					List<Future<Object>> reti = executor.invokeAll(List.of(callable), lfsReadTimeout,TimeUnit.MILLISECONDS);
					resultList.addAll(reti);
				}
				
				// All tasks have already completed or been cancelled here, so shutdown only
				// releases the pool's threads.
				executor.shutdown();
				Logger.APPLICATION.info("usable disk space in " + this.orderDirPath +  " after fetching assets for format " + format.getName() + " from LFS: " + new File(this.orderDirPath).getUsableSpace() + " bytes");
				
				// Adds up the sizes of all files under the working directory for the log line
				// below; the result is not used otherwise.
				long bytesInCache = Files.walk(new File(this.orderDirPath).toPath())
	                    .map (path -> path.toFile ())
	                    .filter (File::isFile)
	                    .mapToLong (File::length)
	                    .sum ();
				Logger.APPLICATION.info("Used space in " + this.orderDirPath +  " is now " + bytesInCache + " bytes");
				// Counts only non-deleted images, matching the order in which loaders were added.
				int i = 0;
				for (int j = 0; j < images.length; j++) {
					if (images[j].getBlddels() == 1) {
						// Deleted images get an exception result, so copyLFSRetrieval records an
						// error for them instead of a file.
						results[j] = new Exception("The asset is marked as deleted!");
					}
					else {
						// The future is already done, so get does not block. A timed-out task was
						// cancelled and throws CancellationException. LFS and ComoException
						// failures arrive as normal results, because the loader returns them
						// instead of throwing.
						Future<Object> future = resultList.get(i);
						try {
							Object result = future.get();
							
							if(result instanceof File)
								Logger.APPLICATION.info("Got from LFS " + ((File)result).getName() + ", size " + ((File)result).length());
							
							results[j] = result;
						} catch (ExecutionException e) {
							Exception exception = new Exception("ExecutionException occurred when retrieving image file "
								+ callableList.get(i).getFileDescription(), e);
							results[j] = exception;
						} catch (InterruptedException e) {
							Exception exception = new Exception("InterruptedException occurred when retrieving image file "
								+ callableList.get(i).getFileDescription(), e);						
							results[j] = exception;
						} catch (CancellationException e) {
							Exception exception = new Exception("CancellationException occurred when retrieving image file "
								+ callableList.get(i).getFileDescription(), e);						
							results[j] = exception;
						}
						i++;
					}
					// for processed images
					ProcessedImageDescriptor imageDescriptor = new ProcessedImageDescriptor(images[j]);
					imageDescriptor.format = format;
					this.processingLog.add(images[j].createKeyObj(), imageDescriptor);
				}

				// Moves the fetched files into the format folder and records a file or an error on
				// each descriptor.
				copyLFSRetrieval(results, images, format, formatTempDirPath);
			} // for formats
		}
		catch(Exception e)
		{
			// Any failure in the first pass, including an interrupted invokeAll, is wrapped here,
			// so run reports it as an error rather than a cancellation.
			throw new RuntimeException("Can't order images", e);
		}

		// Only images with blddels 0 get media jobs; every other image ends up with the
		// deleted-asset message below.
		List<BldData> imagesToOrder = new ArrayList<>();
		
		for(BldData bldData: images)
		{
			if(bldData.getBlddels()==0)
				imagesToOrder.add(bldData);
		}
		
		for(ImgOrderFormat format: this.imageOrderFormats)
		{
			// Second pass: media-job formats only.
			if(format.getType() == MediaFormatsEnum.TYPE_MEDJOB)
			{
				Logger.APPLICATION.info("usable disk space in " + this.orderDirPath +  " before fetching assets for media jobs from LFS: " + new File(this.orderDirPath).getUsableSpace() + " bytes");
				
				// generate all media jobs
				String formatTempDirPath = orderDirPath + File.separator + format.getName();
				FileTools.createDir(formatTempDirPath);

				Map<BldData, MediaJobInfo> result = new HashMap<BldData, MediaJobInfo>();
				HashMap<MjbKeyObj, MjbData> unfinishedJobs = new HashMap<MjbKeyObj, MjbData>();
				SQLAccess sqlAccess = null;
				try
				{
					sqlAccess = this.cursorFactory.getCursor();
					MediaJobDataHandler handler = new MediaJobDataHandler(sqlAccess);
					MediaJobGenerator generator = new MediaJobGenerator(handler);
					List<MediaJobInfo> mediaJobInfos = new ArrayList<>();
					
					// Jobs are generated per image with the format's processing instructions; all
					// generated jobs are collected so they can be waited for together.
					for(BldData imageToOrder: imagesToOrder)
					{
						BidData bidData = this.bld2Bid.get(imageToOrder.createKeyObj());
						mediaJobInfos.addAll(generator.generateMediaJobs(imageToOrder, bidData, format.getProcessingInstructions()));
					}
					
					MediaJobWatcher watcher = new MediaJobWatcher(handler);
					// The infos returned here are treated as unfinished: their job rows are loaded
					// below, and their images get a status message instead of a file.
					List<MediaJobInfo> unfinishedInfos = watcher.waitFor(mediaJobInfos);
					MjbKeyObj[] mjbKeyArr = new MjbKeyObj[unfinishedInfos.size()];
					int u;
					for(u = 0; u < unfinishedInfos.size(); u++)
					{
						mjbKeyArr[u] = unfinishedInfos.get(u).getMediaJobKey();
					}

					MediaJobTools mediaJobTools = new MediaJobTools(sqlAccess);
					MjbData[] unfinishedJobsArr = mediaJobTools.get(mjbKeyArr);
					for(u = 0; u < unfinishedJobsArr.length; u++)
					{
						unfinishedJobs.put(unfinishedJobsArr[u].createKeyObj(), unfinishedJobsArr[u]);
					}
					for(MediaJobInfo mediaJobInfo : mediaJobInfos)
					{
						// Keyed by the job's media. If several jobs come back for one image, the
						// last one put wins. The lookup with images[j] below relies on getMedia
						// returning an object equal to that BldData.
						result.put(mediaJobInfo.getMedia(), mediaJobInfo);
					}
				}
				catch (ComoException e)
				{
					throw new RuntimeException("Can't order images", e);
				}
				finally
				{
					if(sqlAccess != null)
						sqlAccess.close();
				}

				// retrieve and rename the results
				Object[] results = new Object[images.length];
				for(int j = 0; j < images.length; j++)
				{
					BldData bldData = images[j];
					MediaJobInfo info = result.get(bldData);
					// Any image without a job, whether excluded above or given none by the
					// generator, is reported with the deleted-asset message.
					if(info != null)
					{
						MjbData mjbData = unfinishedJobs.get(info.getMediaJobKey());
						if(mjbData == null)
						{
							// A finished job's output is fetched synchronously by its own LFS
							// type, key and version, with the stall detection of
							// retrieveFileFromLFS instead of a hard timeout.
							results[j] = this.retrieveFileFromLFS(info.getLfsFileType(), info.getLfsKey(), info.getLfsVersion());
						}
						else
						{
							// Maps the job's stored status to an English resource text; any status
							// value not listed becomes "unknown".
							String statusStr = null;
							if(mjbData.getMjbstas() == MediaJobStatusEnum.MJB_NEW.value)
								statusStr = Utils.getResourceString(ImageOrderResources.class, Locale.ENGLISH, "status_new");
							else if(mjbData.getMjbstas() == MediaJobStatusEnum.MJB_INWORK.value)
								statusStr = Utils.getResourceString(ImageOrderResources.class, Locale.ENGLISH, "status_inwork");
							else if(mjbData.getMjbstas() == MediaJobStatusEnum.MJB_FAILED.value)
								statusStr = Utils.getResourceString(ImageOrderResources.class, Locale.ENGLISH, "status_error");
							else if(mjbData.getMjbstas() == MediaJobStatusEnum.MJB_DONE.value)
								statusStr = Utils.getResourceString(ImageOrderResources.class, Locale.ENGLISH, "status_completed");
							else
								statusStr = "unknown";

							// The status text is placed in angle brackets after the resource
							// message and becomes the image's error entry in the order log.
							results[j] = new Exception(
								Utils.getResourceString(ImageOrderResources.class, Locale.ENGLISH, "msg_is_in_status") + " <" + statusStr + ">.");
						}
					}
					else
					{
						results[j] = new Exception("The asset is marked as deleted!");
					}
					// for processed images
					ProcessedImageDescriptor imageDescriptor = new ProcessedImageDescriptor(bldData);
					imageDescriptor.format = format;
					this.processingLog.add(bldData.createKeyObj(), imageDescriptor);
				}
				copyLFSRetrieval(results, images, format, formatTempDirPath);
				Logger.APPLICATION.info("usable disk space in " + this.orderDirPath +  " after fetching assets for media jobs from LFS: " + new File(this.orderDirPath).getUsableSpace() + " bytes");
				
				long bytesInCache = Files.walk(new File(this.orderDirPath).toPath())
	                    .map (path -> path.toFile ())
	                    .filter (File::isFile)
	                    .mapToLong (File::length)
	                    .sum ();
				Logger.APPLICATION.info("Used space in " + this.orderDirPath +  " is now " + bytesInCache + " bytes");
			}
		}
		Logger.APPLICATION.info("Finished getting files, working directory was " + this.orderDirPath);
		
		// Uses the field list, which holds the same images in the same order as the local array.
		return this.createDownloadPackages(this.images);
	}




	/**
	 * Builds the log header with placeholders for the totals, adds one entry per image and format,
	 * then writes the archive and uploads it under the ticket key. The archive file is deleted in
	 * the finally block whether or not the upload succeeded, so the LFS copy is the only one that
	 * remains.
	 */
	private OrderLog processOrder(WioData orderTicket, List<IPackageFragment> imagesPackage) throws Exception
	{
		// The archive is named after the ticket's info text plus ".zip", with illegal characters
		// replaced.
		String archiveName = com.drasalor.common.tools.misc.FileTools.replaceIllegalCharacters(orderTicket.getWioinfc() + ".zip");
		String archiveFullName = this.orderDirPath + File.separator + archiveName;
		OrderLog logBuffer = new OrderLog(orderTicket.createKeyObj());

		logBuffer.append(LINE);
		logBuffer.append(lineBreak);
		logBuffer.append("Image order #");
		logBuffer.append(String.valueOf(orderTicket.getWiokeyi()));
		logBuffer.append(" for user ");
		logBuffer.append(orderTicket.getWiobnunamc());
		logBuffer.append(LINE);
		logBuffer.append(lineBreak);
		logBuffer.append(lineBreak);
		logBuffer.append("Order archive    : ");
		logBuffer.append(archiveName);
		logBuffer.append(lineBreak);
		logBuffer.append("Image count      : ");
		// Counts images per package, while the total placeholder counts successful entries over
		// all formats. For example, 10 images in 2 formats, all delivered, log an image count of
		// 10 and a total of 20.
		logBuffer.append(String.valueOf(this.getImagesCountInPackage(imagesPackage)));
		logBuffer.append(lineBreak);
		logBuffer.append("Formats          : ");
		ImgOrderFormat[] formats = this.imageOrderFormats;
		for(int i = 0; i < formats.length; i++)
		{
			ImgOrderFormat format = formats[i];
			if(i > 0)
			{
				logBuffer.append(", ");
			}
			logBuffer.append(format.getName());
		}
		logBuffer.append(lineBreak);
		logBuffer.append("Total image count: ");
		logBuffer.append(TOKEN_CONTAINED_IMAGES_COUNT);
		logBuffer.append(lineBreak);
		logBuffer.append("Errors occurred  : ");
		logBuffer.append(TOKEN_ERROR_COUNT);
		logBuffer.append(lineBreak);
		logBuffer.append(LINE);
		logBuffer.append(lineBreak);
		logBuffer.append(lineBreak);
		logBuffer.append("Image files ordered");
		logBuffer.append(LINE);

		List<BldKeyObj> allImagesInPackage = new ArrayList<>();
		for(IPackageFragment packageFragment : imagesPackage)
		{
			allImagesInPackage.addAll(packageFragment.getImages());			
		}
		
		for(ImgOrderFormat format : formats)
		{
			logBuffer.append(lineBreak);
			logBuffer.append(lineBreak);
			logBuffer.append("Format '");
			logBuffer.append(format.getName());
			logBuffer.append("'");
			logBuffer.append(LINE);
			for(BldKeyObj imageKey: allImagesInPackage)
			{
				// Every image of the package must have a descriptor for every format; prepareOrder
				// creates them for all ordered images.
				ProcessedImageDescriptor processedImageDescriptor = this.getDescriptor(imageKey, format);
				SafeGuard.isTrue(processedImageDescriptor != null, "The image seems to be not have been processed!");
				logBuffer.append(lineBreak);
				logBuffer.append("Lago image ");
				logBuffer.append(processedImageDescriptor.bldData.getBldbezc());
				logBuffer.append(": ");
				// A descriptor must hold exactly one of a file or an error message; having both or
				// neither fails the SafeGuard and, through run, the whole package.
				if(processedImageDescriptor.destFile != null && processedImageDescriptor.errorMessage == null)
				{
					logBuffer.append("Added as ");
					logBuffer.append(processedImageDescriptor.getDestFileName());
					logBuffer.incrementContainedImagesCount();
				}
				else if(processedImageDescriptor.destFile == null && processedImageDescriptor.errorMessage != null)
				{
					logBuffer.append(processedImageDescriptor.errorMessage);
					logBuffer.incrementErrorCount();
				}
				else
				{
					SafeGuard.fail("Inconsistent state!");
				}
			}
		}
		Logger.APPLICATION.info("WebImager order log: " + logBuffer.getLogContents());

		try
		{
			// createArchive appends the completion footer to this same buffer before writing
			// order.log, so the returned log includes the footer.
			this.createArchive(archiveFullName, imagesPackage, logBuffer);
			addToLFS(orderTicket.getWiokeyi(), archiveFullName);
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			// Runs after the upload attempt, also when it failed.
			FileTools.deleteFile(new File(archiveFullName));
		}

		return logBuffer;
	}




	/**
	 * An image assigned to two articles sits in two fragments and is counted twice.
	 */
	private int getImagesCountInPackage(List<IPackageFragment> imagesPackage)
    {
	    int retval = 0;
	    for(IPackageFragment packageFragment : imagesPackage)
	    {
	    	retval += packageFragment.getImages().size();
	    }
	    return retval;
    }




	/**
	 * Each file's path inside the archive is the fragment name, when there is one, then the format
	 * folder name, then the file name. For example, fragment "A100_55" and file ".../Web/img.jpg"
	 * give "A100_55/Web/img.jpg", while an unassigned image gives "Web/img.jpg".
	 */
	private void createArchive(String zipArchivePath, List<IPackageFragment> imagesPackage, OrderLog logBuffer) throws IOException
	{
		ZipArchiveWriter zipWriter = new ZipArchiveWriter(new File(zipArchivePath), true, false, false);
		
		try
		{
			zipWriter.createArchive();

			for(IPackageFragment packageFragment : imagesPackage)
			{
				// Returns the files of every format for the fragment's images and skips failed
				// ones, so the format folder name below keeps formats apart.
				List<File> processedFiles = getProcessedFiles(packageFragment.getImages());

				for(File file : processedFiles)
				{
					String logicalDir = "";
					if(packageFragment.getName() != null)
						logicalDir = packageFragment.getName() + File.separator;
					
					logicalDir += new File(file.getParent()).getName() + File.separator + file.getName();
					zipWriter.addFile(file, new File(logicalDir));
				}
			}
			
			// The footer is added after all files are in the archive, so its timestamp marks when
			// archiving finished.
			logBuffer.append(lineBreak);
			logBuffer.append(LINE);
			logBuffer.append(lineBreak);
			logBuffer.append("Image order completed on ");
			logBuffer.append(timestamp());
			logBuffer.append(".");
			logBuffer.append(LINE);			
			String orderLogFilePath = this.orderDirPath + File.separator + "order.log";

			// The same order.log path is used for every package and is overwritten each time,
			// before it is added to that package's archive.
			logBuffer.writeToFile(orderLogFilePath);			
			zipWriter.addFile(new File(orderLogFilePath));
		}
		finally
		{
			// Closed even when adding a file fails, so the partly written archive is not left open
			// when the finally block in processOrder deletes it.
			zipWriter.close();
		}
	}




	/**
	 * Tries up to ADD_FILE_RETRY_COUNT PUTs of the archive as type TYPE_WORDER under the ticket
	 * key, where a return code of 0 means success. After each failed attempt it waits 60, 120,
	 * 240, 480 and then 960 seconds, and finally throws the last error seen.
	 */
	private void addToLFS(int wioKey, String filePath) throws Exception
	{
		LFSClient client = this.masterAccessor.getLFSClient();
		Exception defaultException = new Exception("An unknown exception occurred on PUT of the zip file into LFS, wio=" + wioKey + " file=" + filePath);
		Exception exception = defaultException;
		long waitTime = 60L * 1000L;
		for(int i = 0; i < ADD_FILE_RETRY_COUNT; i++)
		{
			Logger.APPLICATION.trace("Try to PUT the zip file into LFS, wio=" + wioKey + " file=" + filePath + " tryCount=" + (i + 1));
			int errorCode = client.putFile(new File(filePath), FileTypes.TYPE_WORDER.name, wioKey, "");
			if(errorCode == 0)
			{
				return;
			}
			else
			{
				// Prefers the client's own last exception, which carries the cause, over the
				// generic one.
				exception = client.getLastInternalException() != null ? client.getLastInternalException() : defaultException;
				Logger.APPLICATION.error("Can't PUT the wio" + wioKey + " into LFS, errorCode=" + errorCode, exception);
			}
			
			// try again (and again)
			try
			{
				Thread.sleep(waitTime);
				waitTime *= 2L;
			}
			catch(Exception e)
			{
				// An interrupted sleep just moves on to the next attempt, and the wait time is not
				// doubled for that round.
				;// next try comes soon
			}
		}
		// Reached only after every attempt failed; on success the loop returns early.
		throw exception;
	}

	

	
	/**
	 * Runs one loader on its own thread and polls it in slices of lfsReadTimeout instead of a hard
	 * limit. As long as transferred bytes grow between slices it keeps waiting. Once progress
	 * stops short of the total, it returns an exception. It returns a File or an Exception and
	 * never throws a checked exception. For example, with 60000 ms, 5 of 20 MB after one minute
	 * means it waits, and still 5 MB after the next minute means it gives up.
	 */
	private Object retrieveFileFromLFS(String lfsFileType, int key, int version)
	{
		ImageFileLoader callable = new ImageFileLoader(getName(), 
				this.masterAccessor,
				this.orderDirPath,
				lfsFileType,
				key,
				version, 
				lfsReadTimeout);

		// execute callables
		FutureTask<Object> future = new FutureTask<Object>(callable);
		
		// Shutting down right after execute lets the queued task run to the end while no further
		// tasks are accepted.
		ExecutorService executor = Executors.newSingleThreadExecutor(new NamingThreadFactory("ImageOrderCreator,retrieveFileFromLFS", false));
		try
		{
			executor.execute(future);
		}
		finally
		{
			executor.shutdown();
		}
		
		long bytesTransferred = 0L;
		while(true)
		{
			try
			{
				return future.get(lfsReadTimeout, TimeUnit.MILLISECONDS);
			}
			catch (TimeoutException e) {
				// If no progress was ever reported (0 of 0 bytes), this check and the next both
				// fail, so the loop keeps waiting.
				if(callable.getBytesTransferred() > bytesTransferred)
				{
					Logger.APPLICATION.trace("Got a timeout when waiting for file " + callable.getFileDescription() + ", but file transfer is alive ( " + callable.getBytesTransferred() + " / " + callable.getBytesTotal() + " Bytes transferred, so we wait...)");
					bytesTransferred = callable.getBytesTransferred();
					continue;
				}
				else if(callable.getBytesTransferred() < callable.getBytesTotal())
				{
					Exception exception = new Exception("File transfer for " + callable.getFileDescription() + " is not alive, we don't wait anymore (" + callable.getBytesTransferred() + " / " + callable.getBytesTotal() + " Bytes transferred)");
					Logger.APPLICATION.error(exception);					
					return exception;
				}
				
				// otherwise (transferred bytes == total bytes) keep waiting for the result
			}
			catch (ExecutionException e) {
				// Only exceptions thrown by call land here; LFS and ComoException failures come
				// back from the future as normal results.
				Exception exception = new Exception(
					"ExecutionException occurred when retrieving image file " + callable.getFileDescription()
					, e);
				return exception;
			} catch (InterruptedException e) {
				Exception exception = new Exception(
					"InterruptedException occurred when retrieving image file " + callable.getFileDescription()
					, e);
				return exception;
			}
		}
	}

	
	
	
	/**
	 * lfsRetrieval must be index-aligned with images and hold a File or a Throwable per slot. Each
	 * file is moved into the format folder under a unique generated name and recorded on its
	 * descriptor. Any missing file, failed move or fetch error sets the descriptor's error message
	 * and marks the order incomplete.
	 */
	private void copyLFSRetrieval(Object[] lfsRetrieval, BldData[] images, ImgOrderFormat format, String formatTempDirPath)
	{
		Logger.APPLICATION.info("usable disk space in " + formatTempDirPath +  " before copying retrieved assets for format " + format.getName() + " from LFS: " + new File(formatTempDirPath).getUsableSpace() + " bytes");
		for(int j = 0; j < lfsRetrieval.length; j++)
		{
			Object result = lfsRetrieval[j];
			BldData image = images[j];
			ProcessedImageDescriptor imageDescriptor = this.getDescriptor(image.createKeyObj(), format);
			SafeGuard.isTrue(imageDescriptor != null, "A processed image was not added to the log!");
			// Every non-File result is treated as a Throwable; the callers store only File or
			// Exception values.
			if(result instanceof File)
			{
				File srcFile = (File)result;
				if(!srcFile.exists())
				{
					String errorMessage = "Impossible to rename LFS file " + srcFile.getName() + " because " + srcFile.getPath() + " doesn't exist";
					Logger.APPLICATION.error(errorMessage);
					imageDescriptor.destFile = null;
					imageDescriptor.errorMessage = errorMessage;
					this.incomplete = true;
				}
				else
				{
					String destFileName = this.createImageFilename(image, srcFile, format, formatTempDirPath);
					String destPath = formatTempDirPath + File.separator + destFileName;
					Logger.APPLICATION.info("Rename the LFS file " + srcFile.getName() + " to " + destFileName);
					Logger.APPLICATION.info("Source path " + srcFile.getAbsolutePath() + ". Destination path " +  destPath );
					
					boolean tryRename = true;
					// At most three move attempts with a one-second pause after each failure, the
					// third one included, before the failure is recorded.
					int tries = 3;
					
					try
					{
						while(tryRename){
							try {
								// Files.move without options fails if the target exists;
								// getUniqueFileName keeps generated names distinct within this
								// order, so that case does not arise from this code.
								Files.move(srcFile.toPath(), new File(destPath).toPath());
								
								imageDescriptor.destFile = new File(destPath);
								tryRename = false;
							}
							catch(IOException e)
							{
								Logger.APPLICATION.info("Exists: " + srcFile.exists());
								Logger.APPLICATION.info("Can write: " + srcFile.canWrite());
								Logger.APPLICATION.info("Can read: " + srcFile.canRead());
								Logger.APPLICATION.info("Couldn't rename file " + srcFile.getAbsolutePath() + " for unknown reason! Retry");
								tries--;
								
								Thread.sleep(1000);
								if(tries <= 0) {
									throw new Exception("Couldn't rename file " + srcFile.getAbsolutePath() + " for unknown reason!");
								}								
							}
						}
					}
					catch(Exception e)
					{
						String errorMessage = "Error renaming LFS file " + srcFile.getName() + " to " + destFileName + " " + e.getMessage();
						Logger.APPLICATION.error(errorMessage, e);
						imageDescriptor.destFile = null;
						imageDescriptor.errorMessage = errorMessage;
						this.incomplete = true;
					}
				}
			}
			else // result is a Throwable
			{
				// Deleted images, timeouts and media jobs that are not finished all arrive here;
				// their descriptor keeps a null file.
				Throwable error = (Throwable)result;
				String errorMessage = "A file couldn't be get from the LFS: " + (!StringTools.isEmpty(error.getMessage()) ? error.getMessage() : error.toString());
				imageDescriptor.errorMessage = errorMessage;
				this.incomplete = true;
			}
		}
		Logger.APPLICATION.info("usable disk space in " + formatTempDirPath +  " after copying retrieved assets for format " + format.getName() + " from LFS: " + new File(formatTempDirPath).getUsableSpace() + " bytes");
	}




	/**
	 * Chooses the extension first, then the base name. A missing, empty or ".tmp" LFS extension
	 * falls back to ".bin" for MacBinary content, otherwise to the stored file's extension. The
	 * stored extension also wins when the LFS copy is a PDF of an ".ai", a ZIP of an Office Open
	 * XML file, or ".fla" for ".doc", ".ppt" or ".xls". For example, an LFS "x.zip" stored as
	 * "plan.xlsx" gives ".xlsx". Otherwise the LFS extension is kept.
	 */
	private String createImageFilename(BldData image, File fileRetrievedFromLFS, ImgOrderFormat orderFormat, String formatTempDirPath)
	{
		ImageFilenameFormat format = this.config.getImageFilenameFormat();
		String fileExt = null;
		// check the file extension of the file retrieved from the LFS
		String lfsFileExt = FileTools.getFileExtension(fileRetrievedFromLFS);
		String bidFnmcFileExt = FileTools.getFileExtension(new File(this.bld2Bid.get(image.createKeyObj()).getBidfnmc()));
		
		if(lfsFileExt == null || lfsFileExt.isEmpty() || lfsFileExt.equalsIgnoreCase(".tmp"))
		{
			String mimeType = MimeDetector.detect(fileRetrievedFromLFS);
			
			if (mimeType.equals("application/macbinary")) {
				
				fileExt = ".bin";
			}
			else {
				fileExt = bidFnmcFileExt;
			}
		}
		else
		{		
			if(lfsFileExt.equalsIgnoreCase(".pdf") && bidFnmcFileExt.equalsIgnoreCase(".ai"))
			{
				fileExt = bidFnmcFileExt;
			}
			else if(lfsFileExt.equalsIgnoreCase(".zip") && (bidFnmcFileExt.equalsIgnoreCase(".docx") || bidFnmcFileExt.equalsIgnoreCase(".pptx") || bidFnmcFileExt.equalsIgnoreCase(".xlsx")))
			{
				fileExt = bidFnmcFileExt;
			}
			else if(lfsFileExt.equalsIgnoreCase(".fla") && (bidFnmcFileExt.equalsIgnoreCase(".doc") || bidFnmcFileExt.equalsIgnoreCase(".ppt") || bidFnmcFileExt.equalsIgnoreCase(".xls")))
			{
				fileExt = bidFnmcFileExt;
			}
		}
		if(fileExt == null)
			fileExt = lfsFileExt;

		String fileName = null;
		// Name formats as configured: the image name, "I-" plus the key checksum, or both joined
		// by "_", each with the optional media type suffix. For example, image name "Shoe01" with
		// suffix "_PH" gives "Shoe01_PH".
		if(ImageFilenameFormat.BLDNAME == format)
		{
			fileName = image.getBldbezc() + getFileSuffix(image);
		}
		else if(ImageFilenameFormat.KEYCHECKSUM == format)
		{
			fileName = "I-" + Checksum.calc(image.getBldkeyi()) + getFileSuffix(image);
		}
		else if(ImageFilenameFormat.KEYCHECKSUM_BLDNAME == format)
		{
			fileName = "I-" + Checksum.calc(image.getBldkeyi()) + "_" + image.getBldbezc() + getFileSuffix(image);
		}
		else if(ImageFilenameFormat.KAUFLAND_KMO == format)
		{
			// Reads the country-specific article number from the media type's KMO field; when the
			// media type, field or matching country entry is missing, the name falls back to "DE"
			// plus the image name, for example "DEShoe01".
			BtyKeyObj mediaTypeKey = new BtyKeyObj(image.getBldbtykeyi());
			MediaType mediaType = this.mediaTypesMap.get(mediaTypeKey);
			if(mediaType != null)
			{
				int fieldIndex = this.getBldUserFieldIndex(mediaType, "KMO");
				String articleNumber = getSAPArticleNumberForCountry(this.countryCode, image, fieldIndex);
				if(articleNumber != null)
					fileName = articleNumber + getFileSuffix(image);
			}
			else
			{
				Logger.APPLICATION.error("Media type " + mediaTypeKey + " not found! Couldn't create the file name in KAUFLAND_KMO format, the filename will be bldbezc!");
			}

			if(fileName == null)
				fileName = "DE" + image.getBldbezc() + getFileSuffix(image);
		}
		
		// Used when no configured format matched: the stored file name cut at the first occurrence
		// of its extension. For example, "photo.jpg" with ".jpg" gives "photo".
		if(fileName == null)
		{
			// no cases found, take the name of the file in Lago
			String bldFilename = this.bld2Bid.get(image.createKeyObj()).getBidfnmc();
			if(bidFnmcFileExt.length() > 0)
			{
				bldFilename = bldFilename.substring(0, bldFilename.indexOf(bidFnmcFileExt));	
			}
			fileName = bldFilename + getFileSuffix(image);	
		}
		
		// add the prefix specific to the order format
		String prefixForFormat = orderFormat.getProcessingInstructions().outputFilePrefix;
		
		// A format prefix is joined with "_"; for example, prefix "thumb" and "Shoe01" give
		// "thumb_Shoe01", and an empty prefix leaves the name unchanged.
		fileName = (prefixForFormat.length() > 0 ? prefixForFormat + "_" : "") + fileName;
		
		// modify the filename
		fileName = MediaMgr.makeFilename(fileName);
		// Uniqueness is checked per format folder and after makeFilename, so it applies to the
		// final name that is written.
		fileName = getUniqueFileName(formatTempDirPath, fileName, fileExt);
		
		return fileName;
	}

	
	
	
	/**
	 * The key joins folder, name and extension, and counts last for the whole order. For "Shoe01"
	 * and ".jpg" in one folder, the first call gives "Shoe01.jpg", the second "Shoe01_1.jpg" and
	 * the third "Shoe01_2.jpg".
	 */
	private String getUniqueFileName(String dirName, String fileName, String ext)
	{
		String key = dirName + fileName + ext;
		Integer usesCount = this.exportedFileNamesMap.get(key);
		if(usesCount == null)
			usesCount = 0;

		String newFileName = usesCount == 0 ? fileName + ext : fileName + "_" + usesCount + ext;
		this.exportedFileNamesMap.put(key, usesCount+1);
		return newFileName;
	}

	
	
	
	/**
	 * This expects a field in the given lago image named "KMO" with the values containing the country specific SAP article number as following:
	 * DE1234,DK4567,SE7890.
	 * The method returns 4567 for country code DK 
	 * @param countryCode
	 * @param image
	 * @param fieldIndex
	 * @return
	 */
	private String getSAPArticleNumberForCountry(String countryCode, BldData image, int fieldIndex)
    {
		// Needs a known field index and a non-empty country code, otherwise returns null. The
		// first comma-separated entry that begins with the code wins. Entries are not trimmed, so
		// a space after a comma keeps that entry from matching.
		if(fieldIndex != -1 && countryCode != null && countryCode.length() > 0)
		{
			String field = image.getStringField(fieldIndex);
			String[] sapArticleNumbers = field.split(",");
			for(String articleNumber : sapArticleNumbers)
			{
				if(articleNumber.startsWith(countryCode))
				{
					return articleNumber.substring(countryCode.length());
				}
			}
		}
	    return null;
    }

	
	
	
	/**
	 * Returns the BldData field index for the first field of the media type that has name fieldName, or -1 if there is none.
	 * @param type
	 * @param fieldName
	 * @return
	 */
	private int getBldUserFieldIndex(MediaType type, String fieldName)
	{
		// Field names are compared exactly and case-sensitively, and the first defined field with
		// that name decides the index.
		if(type != null)
		{
			ILagoField[] definedFields = type.getDefinedFields();
			for(ILagoField lagoField: definedFields)
			{
				if(lagoField.getName().equals(fieldName))
				{
					return BldData.findBldField(lagoField.getDBFieldName());
				}
			}
		}
		return -1;
	}

	
	
	
	private static String timestamp()
	{
		// Formats the current time as day, month, year, hours, minutes and seconds for the log
		// footer.
		return dateFormatter.format(new Date());
	}

	
	
	
	/**
	 * Builds one notifier per call and sends one mail per recipient. A failure to build the
	 * notifier, or to send any single mail, is logged and never thrown, so finishing an order does
	 * not depend on mail delivery.
	 */
	private void sendEMail(CurrentOrder currentOrder)
	{
		if(this.recipientAddresses == null || this.recipientAddresses.isEmpty())
		{
			return;
		}

		EmailNotifier notifier = null;
		try
		{
			notifier = new EmailNotifier(new EmailClient(), this.createEmailAddress(config.getOrderEmailFrom()), masterAccessor.getLocale(), config.getDownloadLinkLifetimeInHours(), masterAccessor.getUserName());
		}
		catch(Exception error)
		{
			Logger.APPLICATION.error("Error creating email notifier: " + error.toString(), error);
			return;
		}

		for(EmailAddress emailAddress : this.recipientAddresses)
		{
			try
			{
				notifier.sendMail(emailAddress, currentOrder);
			}
			catch(Exception error)
			{
				Logger.APPLICATION.error("Error sending notification mail to " + emailAddress + ": " + error.toString(), error);
			}
		}
	} // sendEMail
	
	
	
	
	/**
	 * Reads "address,name" from the configuration: the first token is the sender address and the
	 * second the display name. A null or empty value uses both defaults, and a single token keeps
	 * the default name.
	 */
	private EmailAddress createEmailAddress(String orderMailFrom)
	{
		final String addressDefault = "webimage@mailer.example";
		final String nameDefault = "Lago WebImage";
		
		StringTokenizer tokens = new StringTokenizer(orderMailFrom != null ? orderMailFrom : "", ",");
		String address = tokens.hasMoreTokens() ? tokens.nextToken() : addressDefault;
		String name = tokens.hasMoreTokens() ? tokens.nextToken() : nameDefault;

		return new EmailAddress(address, name);
	}

	
	
	
	/**
	 * In article mode, each existing article with ordered images becomes a named fragment, and
	 * each image with no article becomes its own fragment. Any other mode makes one fragment per
	 * image in order. The fragments are then split into packages no larger than the configured
	 * maximum.
	 */
	private List<List<IPackageFragment>> createDownloadPackages(List<BldData> orderedImages) throws ComoException
	{
		SQLAccess sqlAccess = null;
		try
		{
			sqlAccess = this.cursorFactory.getCursor();
			List<IPackageFragment> packageFragments = new ArrayList<>();
			PackagingMode packagingMode = this.config.getPackagingMode();
			
			switch(packagingMode)
			{
				case GROUP_IMAGES_BY_ARTICLE:
				{
					Map<BldKeyObj, BldData> keyMap = DataSetHelper.getKeyMap(orderedImages.toArray(new BldData[orderedImages.size()]));
					Set<BldKeyObj> imageKeySet = keyMap.keySet();

					// Covers direct and tag-based article assignments, limited to the user's
					// accessible clusters.
					ListMap<Integer, BldKeyObj> articleImageAssignments = this.getArticleImageAssignments(imageKeySet.toArray(new BldKeyObj[imageKeySet.size()]));
					HashSet<Integer> keySet = new HashSet<>();
					keySet.addAll(articleImageAssignments.keySet());
					Map<Integer, ArtData> articlesMap = DBAccessor.loadArticles(keySet.toArray(new Integer[keySet.size()]), sqlAccess);

					// remove all articles that don't exist anymore from the assignment map
					for(Integer articleKey: keySet)
					{
						ArtData artData = articlesMap.get(articleKey);
						if(artData == null)
						{
							articleImageAssignments.remove(articleKey);
						}
					}

					// create the package fragments
					for(Integer articleKey : keySet)
					{
						if(articlesMap.get(articleKey) == null)
							continue;

						List<BldKeyObj> imagesList = articleImageAssignments.get(articleKey);
						ArticleImagesPackageFragment fragment = new ArticleImagesPackageFragment(articlesMap.get(articleKey), imagesList);
						packageFragments.add(fragment);
					}
					
					// collect the images that are not assigned to any article
					List<BldKeyObj> notAssignedImages = new ArrayList<BldKeyObj>();
					// Images for which the assignment map yields no article get a fragment of
					// their own.
					for(BldKeyObj bldKeyObj: imageKeySet)
					{
						if(articleImageAssignments.getKey(bldKeyObj) == null)
							notAssignedImages.add(bldKeyObj);
					}
					
					// and finally we add the image packages for the images that are not assigned to articles
					for(BldKeyObj bldKeyObj : notAssignedImages)
					{
						packageFragments.add(new UnassignedImagePackageFragment(bldKeyObj));
					}
					break;
				}
				default:
					// One unnamed fragment per image, in the order the images were given.
					for(BldData bldData: orderedImages)
					{
						packageFragments.add(new UnassignedImagePackageFragment(bldData.createKeyObj()));
					}
					break;
			}
			
			if(sqlAccess != null)
				sqlAccess.close();
	
			// Fragment sizes are read from the renamed files, which is why packaging happens after
			// all formats were fetched.
			List<List<IPackageFragment>> downloadPackages = this.arrangePackageFragments(packageFragments, config.getMaxSizeOfArchiveInByte()); 
	
			return downloadPackages;
		}
		finally
		{
			if(sqlAccess != null)
				sqlAccess.close();			
		}
	}

	
	
	
	/**
	 * @param imageKeys
	 * @return a map, where the key is the article and the value is the list of images assigned to that article, ignoring 
	 * filtered-out articles (because of cluster filters)
	 */
	private ListMap<Integer, BldKeyObj> getArticleImageAssignments(BldKeyObj[] imageKeys)
	{
		// Combines direct article assignments with tag-based ones into a single article-to-images
		// map. A non-null cluster filter restricts the articles to accessible clusters, while null
		// applies no restriction. The contains checks keep an image from being listed twice under
		// one article. A database failure is logged and rethrown as an unchecked exception without
		// its cause.
		ListMap<Integer, BldKeyObj> retval = new ListMap<Integer, BldKeyObj>();
		
		SQLAccess access = null;
		try
		{
			access = cursorFactory.getCursor();

			MediaAssignmentLoader assignmentLoader = new MediaAssignmentLoader(access);
			BozData[] bozDatas = assignmentLoader.getAssignmentsForMedias(imageKeys, BoztypEnum.BOZ_ARTICLE);

			GenericTagAssignmentFinder assignmentFinder = new GenericTagAssignmentFinder(access);
			ListMap<ArtKeyObj, BldKeyObj> gozAssignments = assignmentFinder.getArticleAssignments(imageKeys);

			Set<ArtKeyObj> keySet = gozAssignments.keySet();
			
			Set<Integer> articleBaseKeys = new HashSet<Integer>();
			
			final CltKeyObj[] clusterFilter = this.masterAccessor.getRightsChecker().getAccessibleClusters();
			
			// collect all articles that are assigned to an image
			for(BozData bozData: bozDatas)
			{
				articleBaseKeys.add(bozData.getBozobjkeyi());
			}
			
			for(ArtKeyObj artKeyObj: keySet)
			{
				articleBaseKeys.add(artKeyObj.getArtkeyi());
			}
			
			if(clusterFilter != null)
			{
				// Replaces the set of article keys with the subset that lies in the accessible
				// clusters; both loops below skip every other article.
				articleBaseKeys = DBAccessor.getArticlesInClusters(access, articleBaseKeys, clusterFilter);
			}

			// now fill the map with the images assignments
			for(BozData bozData: bozDatas)
			{
				int artkeyi = bozData.getBozobjkeyi();
				if(!articleBaseKeys.contains(artkeyi))
					continue;

				List<BldKeyObj> list = retval.get(artkeyi);
				if(list == null || !list.contains(new BldKeyObj(bozData.getBozbldkeyi())))
				{
					retval.add(artkeyi, new BldKeyObj(bozData.getBozbldkeyi()));
				}
			}
			
			for(ArtKeyObj artKeyObj: keySet)
			{
				if(!articleBaseKeys.contains(artKeyObj.getArtkeyi()))
					continue;

				List<BldKeyObj> gozAssList = gozAssignments.get(artKeyObj);
				for(BldKeyObj bldKeyObj: gozAssList)
				{
					List<BldKeyObj> list = retval.get(artKeyObj.getArtkeyi());
					
					if(list == null || !list.contains(bldKeyObj))
					{
						retval.add(artKeyObj.getArtkeyi(), bldKeyObj);
					}
				}
			}
		}
		catch (ComoException e) 
		{
			Logger.APPLICATION.error(e);
			throw new RuntimeException("Can't process image order!");
		}
		finally
		{
			if(access != null)
				access.close();
		}
		return retval;
	}
	
	
	
	
	// inner classes

	private class ProcessedImageDescriptor
	{
		BldData bldData;
		ImgOrderFormat format;
		File destFile;
		String errorMessage;

		
		
		
		ProcessedImageDescriptor(BldData bldData)
		{
			this.bldData = bldData;
		}

		
		
		
		String getDestFileName()
		{
			return destFile != null ? destFile.getName() : null; 
		}
	}
	
	
	
	
	/**
	 * Returns the first descriptor of the image whose format is equal to the given one, or null if
	 * the image has none for that format.
	 */
	private ProcessedImageDescriptor getDescriptor(BldKeyObj bldKeyObj, ImgOrderFormat format)
	{
		ProcessedImageDescriptor retval = null;
		List<ProcessedImageDescriptor> list = this.processingLog.get(bldKeyObj);
		if(list != null)
		{
			for(ProcessedImageDescriptor processedImageDescriptor: list)
			{
				if(processedImageDescriptor.format.equals(format))
				{
					retval = processedImageDescriptor;
					break;
				}
			}
		}
		return retval;
	}

	
	
	
	private List<BldData> getOrderedImages(ImageInfo[] imageInfos)
	{
		// A null array yields an empty list, so an order without images produces no fragments.
		List<BldData> retval = new ArrayList<BldData>();
		if(imageInfos != null)
		{
			for(int i = 0; i < imageInfos.length; i++)
			{
				retval.add(imageInfos[i].getImage());
			}
		}
		return retval;
	}

	
	
	
	private List<File> getProcessedFiles(List<BldKeyObj> imageList)
	{
		// Collects the delivered files of every format for the given images; failed entries have
		// no file and are skipped.
		List<File> retval = new ArrayList<>();
		for(BldKeyObj imageKey: imageList)
		{
			List<ProcessedImageDescriptor> processedImages = this.processingLog.get(imageKey);
			if(processedImages != null)
			{
				for(ProcessedImageDescriptor processedImageDescriptor : processedImages)
				{
					if(processedImageDescriptor.destFile != null)
						retval.add(processedImageDescriptor.destFile);
				}
			}
		}
		return retval;
	}
	

	
	
	/**
	 * Collects the order log text together with error and delivered-image counts; the order key
	 * passed in is not stored.
	 */
	private class OrderLog
	{
		StringBuilder logBuffer = new StringBuilder();
		int processingErrorCount = 0;
		int containedImagesCount;

		public OrderLog(WioKeyObj orderKey)
        {
        }

		void append(String logEntry)
		{
			logBuffer.append(logEntry);
		}

		void incrementErrorCount()
		{
			this.processingErrorCount++;
		}

		void incrementContainedImagesCount()
		{
			this.containedImagesCount++;
		}

		String getLogContents()
		{
			String log = logBuffer.toString();
			// For example, 3 errors turn the placeholder into "3", and zero errors into "none".
			log = StringTools.searchAndReplace(log, TOKEN_ERROR_COUNT, processingErrorCount > 0 ? String.valueOf(processingErrorCount) : "none");
			log = StringTools.searchAndReplace(log, TOKEN_CONTAINED_IMAGES_COUNT, String.valueOf(this.containedImagesCount));

			return log;
		}

		/**
		 * The buffered writer is flushed explicitly because try-with-resources closes only the
		 * FileWriter, which would otherwise drop the text still held in the buffer.
		 */
		void writeToFile(String orderLogFilePath) throws IOException
		{
			try 
			{
				try(FileWriter fw = new FileWriter(orderLogFilePath))
				{
					Writer fileWriter = new BufferedWriter(fw);				
					fileWriter.write(getLogContents());
					fileWriter.flush();
				}
			}
			catch(IOException e)
			{
				Logger.APPLICATION.error("Order logfile could not be written", e);
				throw e;
			}
		}
	}

	
	
	
	/**
	 * A unit that is never split across packages. A non-null name becomes a folder in the archive,
	 * and the size is the sum of the unit's delivered files in all formats.
	 */
	interface IPackageFragment
	{
		String getName();

		List<BldKeyObj> getImages();


		long getOverallFileSize();
	}




	private String createJobName(String groupId, int numberOfPackages, int packageNumber)
    {
		// For example, "spring_DE" with 3 packages and package number 2 gives "spring_DE_2", and a
		// single package keeps "spring_DE".
		String retval = groupId + (numberOfPackages > 1 ? "_" + packageNumber : "");
		return retval;
    }

	
	
	
	private String getFileSuffix(BldData image)
	{
		// Disabled by default; only the AddAssetTypeShortcut setting turns it on.
		if(!this.addAssetTypeShortCut)
			return "";
		
		BtyKeyObj mediaTypeKey = new BtyKeyObj(image.getBldbtykeyi());
		MediaType mediaType = this.mediaTypesMap.get(mediaTypeKey);
		if(mediaType == null)
		{
			Logger.APPLICATION.error("Media type " + mediaTypeKey + " not found! Couldn't add a suffix to the filename (btyinac)!");
			return "";
		}

		// A null or empty short name adds nothing; otherwise it is appended after "_", for example
		// "_PH".
		String suffix = mediaType.getMediaTypeData().getBtyinac();
		return (suffix != null && !suffix.isEmpty()) ? "_" + suffix : "";
	}
	
	
	
	
	/**
	 * The images of one article; getName gives the archive folder, built from the article number
	 * and key, for example "A100_55".
	 */
	private class ArticleImagesPackageFragment implements IPackageFragment
	{
		private final ArtData artData;
		private final List<BldKeyObj> images;
		
		protected ArticleImagesPackageFragment(ArtData artData, List<BldKeyObj> images)
		{
			this.artData = artData;
			this.images = images;
		}
		
		@Override
		public List<BldKeyObj> getImages()
		{
			return this.images;
		}

		@Override
		public long getOverallFileSize()
		{
			// Reads the current sizes of the renamed files, so the result is only meaningful after
			// copyLFSRetrieval has run for every format.
			long length = 0;
			final List<File> processedFiles = CreatorThread.this.getProcessedFiles(this.images);
			for(File file : processedFiles)
			{
				length += file.length();
			}
			return length;
		}

		@Override
		public String getName()
		{
			return artData.getArtanrc() + "_" + artData.getArtkeyi();
		}
	}
	
	
	
	
	/**
	 * A single image outside any article; its null name puts its files directly under the format
	 * folders in the archive.
	 */
	private class UnassignedImagePackageFragment implements IPackageFragment
	{
		private final BldKeyObj image;

		protected UnassignedImagePackageFragment(BldKeyObj image)
		{
			this.image = image;
		}
		
		@Override
		public long getOverallFileSize()
		{
			long length = 0;
			final List<File> processedFiles = CreatorThread.this.getProcessedFiles(Arrays.asList(this.image));
			for(File file : processedFiles)
			{
				length += file.length();
			}
			return length;
		}

		@Override
		public String getName()
		{
			return null;
		}

		@Override
		public List<BldKeyObj> getImages()
		{
			return Arrays.asList(this.image);
		}
	}
	
	
	
	
	/**
	 * Fills packages greedily in fragment order and never splits a fragment. A fragment that would
	 * push the current package past the limit starts a new package. A limit of 0 or less puts
	 * everything in one package, and an empty list gives no packages, so run's loop does nothing.
	 * For example, limit 100 and sizes 60, 50, 30, 120 give [60], [50, 30] and [120].
	 */
	private List<List<IPackageFragment>> arrangePackageFragments(List<IPackageFragment> fragmentList, long maxPackageSize)
	{
		List<List<IPackageFragment>> retval = new ArrayList<>();
		int packageNumaber = 0;
		long bytesInPackege = 0;
		
		for(IPackageFragment fragment: fragmentList)
		{
			long length = fragment.getOverallFileSize();
			if(maxPackageSize > 0 && bytesInPackege + length > maxPackageSize)
			{
				packageNumaber++;
				bytesInPackege = length;

				List<IPackageFragment> newPackage = new ArrayList<>(); 
				newPackage.add(fragment);					
				retval.add(newPackage);
			}
			else
			{
				bytesInPackege += length;

				List<IPackageFragment> existingPackage = null;									
				if(retval.size() > packageNumaber)
					existingPackage = retval.get(packageNumaber);

				if(existingPackage == null)
				{
					existingPackage = new ArrayList<IPackageFragment>();
					retval.add(existingPackage);
				}
				existingPackage.add(fragment);
			}
		}

		return retval;
	}

	
	
	
	/**
	 * Fetches one LFS file through a platform-specific file manager. LFS and ComoException
	 * failures are returned as values instead of thrown, so callers always get a File or an
	 * exception object. As a progress listener it records transferred and total bytes, which
	 * retrieveFileFromLFS reads to tell a slow transfer from a stalled one.
	 */
	private static class ImageFileLoader implements Callable<Object>, ILFSTransferProgressListener {

		private final IFileLoader fileMgr;

		private final String lfsFileType;
		private final int objKey;
		private final int version;
		private volatile long bytesTransferred;
		private volatile long bytesTotal;
		private final String loggId;
		private Date startOfRetrieval;
		private final int lfsReadTimeoutMs;

		public ImageFileLoader(String loggId, IMasterAccessor masterAccessor, 
				String orderDirPath, 
				String lfsFileType, 
				int objKey, 
				int version,
				int lfsReadTimeoutMs) {
			
			try {
				// Each loader builds its own file manager on the order directory; a failure here
				// escapes the constructor unchecked.
				this.fileMgr = FileLoaderFactory.create(masterAccessor, new File(orderDirPath));
			}
			catch (Exception e) {
				Logger.APPLICATION.error("Can't create a FileMgr!", e);
				throw new RuntimeException(e);
			}
			this.loggId = loggId;
			this.lfsFileType = lfsFileType;
			this.objKey = objKey;
			this.version = version;
			this.bytesTransferred = 0;
			this.bytesTotal = 0;
			this.lfsReadTimeoutMs = lfsReadTimeoutMs;
		}

		
		
		
		public Object call() throws Exception {
			
			final String fileId = "type=" + lfsFileType + ", key=" + objKey + ", version=" + version;
			
			Logger.FILE.info(loggId + " Start loading file from LFS: " + fileId + " ...");
			
			File file = null;
			try {
				startOfRetrieval = new Date();
				file = fileMgr.getFile(lfsFileType, objKey, version, this);
			}
			catch(LFSException le) {
				Logger.FILE.info(loggId + " could not retrieve file from LFS (" + fileId + ") due to exception", le);
				// This LFS error code is reported as a ComoException of type TIMEOUT; any other
				// LFS error is returned as it is.
				if(le.getLfsError() == 15) {
					return new ComoException("Failed to retrieve file from LFS due to timeout: " + fileId, ErrorType.TIMEOUT);
				}
				return le;
			}
			catch(ComoException ce) {
				Logger.FILE.info(loggId + " could not retrieve file from LFS (" + fileId + ") due to exception", ce);
				return ce;
			}
			Logger.FILE.info(loggId + " File retrieved from LFS: " + file);
			return file;
		}

		
		
		
		@Override
		public boolean setProgress(long bytesTransferred, long bytesTotal, boolean serverServer) {
			synchronized(this) {
				this.bytesTransferred = bytesTransferred;
				this.bytesTotal = bytesTotal;
			}
			
			// Returns true once more than lfsReadTimeoutMs have passed since call started;
			// startOfRetrieval is set in call before getFile is invoked.
			return startOfRetrieval.getTime() + lfsReadTimeoutMs < new Date().getTime();
		}

		
		
		
		@Override
		public void done() {
			synchronized(this) {
				bytesTransferred = bytesTotal;
			}
		}
		
		
		
		
		/**
		 * Used in error and log messages; unlike the id logged in call, it leaves out the version.
		 */
		private String getFileDescription() {
			return "[type=" + lfsFileType + ", key=" + objKey + "]";
		}
		
		
		
		
		synchronized long getBytesTransferred() {
			return bytesTransferred;
		}
		
		
		
		
		synchronized long getBytesTotal() {
			return bytesTotal;
		}
	}

	
	
	
	/**
	 * Lets both file manager kinds be used through the same call, whichever one FileLoaderFactory
	 * chose.
	 */
	private static interface IFileLoader {
		public File getFile(String lfsFileType, int objKey, int version, ILFSTransferProgressListener listener) throws LFSException, ComoException;
	}

	
	
	
	/**
	 * Wraps FileMgr and turns off its cache policy checks when constructed.
	 */
	private static class WinFileLoader implements IFileLoader {
		private final FileMgr fileMgr;

		public WinFileLoader(FileMgr fileMgr) {
			this.fileMgr = fileMgr;
			this.fileMgr.getCache().setDoCheckPolices(false);
		}

		
		
		
		@Override
        public File getFile(String type, int key, int vers,
                ILFSTransferProgressListener listener) throws LFSException,
                ComoException {
			return fileMgr.getFile(type, key, vers, listener);
		}
	}
	
	
	
	
	/**
	 * Wraps RawDataFileMgr and turns off its cache policy checks when constructed.
	 */
	private static class MacFileLoader implements IFileLoader {
		private final RawDataFileMgr fileMgr;

		public MacFileLoader(RawDataFileMgr fileMgr) {
			this.fileMgr = fileMgr;
			this.fileMgr.getCache().setDoCheckPolices(false);
		}

		
		
		
		@Override
        public File getFile(String type, int key, int vers,
                ILFSTransferProgressListener listener) throws LFSException,
                ComoException {
			return fileMgr.getFile(type, key, vers, listener);
		}
	}
	
	
	
	
	/**
	 * Picks RawDataFileMgr only when the platform resolves to MAC_OS_X and FileMgr otherwise; both
	 * use the LFS address and credentials from the master accessor and the default link URL.
	 * Enabling OrderRemoveResourceForks forces the FileMgr branch whatever the host system is.
	 */
	private static class FileLoaderFactory {
		
		static IFileLoader create(IMasterAccessor masterAccessor, File workingDirectory) throws MalformedURLException, FileTools.DirectoryCreationException {
			
			URL lfsServerUrl = getLFSClientUrl(masterAccessor);

			// try to figure out which type of file manager to use
			OS platform = getPlatform(masterAccessor);
			
			switch (platform) {
			case MAC_OS_X:
				RawDataFileMgr rdfm = new RawDataFileMgr(
						workingDirectory,
						lfsServerUrl, masterAccessor.getUserName(),
						masterAccessor.getUserPassword());
				rdfm.setLinkUrl(WebServiceClientFactory.getDefault().getLinkBaseUrl());
				return new MacFileLoader(rdfm);

			default:
				FileMgr fm = new FileMgr(
						workingDirectory,
						lfsServerUrl, masterAccessor.getUserName(),
						masterAccessor.getUserPassword(), null, null, null);
				fm.setLinkUrl(WebServiceClientFactory.getDefault().getLinkBaseUrl());
				return new WinFileLoader(fm);
			}
		}

		private static OS getPlatform(IMasterAccessor masterAccessor) {
			// A configuration failure is rethrown unchecked, so the UNKNOWN start value is
			// replaced or never returned.
			OS platform = OS.UNKNOWN;
			try {
				IAccessor centralConfigAccessor = masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor();
				boolean removeResourceForks = centralConfigAccessor.getBooleanValue(
					"LAGO", "Orders", "OrderRemoveResourceForks", false);
				
				if (removeResourceForks) {
					platform = OS.WINDOWS;
				} else {
					platform = OS.fromSystemProperty();
				}
			} catch (ComoException e) {
				throw new RuntimeException(e);
			}
			return platform;
		}

		private static URL getLFSClientUrl(IMasterAccessor masterAccessor) throws MalformedURLException {
			String lfsUrl = masterAccessor.getLFSUrl();
			if (!lfsUrl.startsWith("http")) {
				lfsUrl = "http://" + lfsUrl;
			}
			return new URL(lfsUrl);
		}
	}





	/**
	 * Reflects the flag as set during preparation; it is reset only when run starts.
	 */
	public boolean isIncomplete()
    {
	    return incomplete;
    }
	
	
}
