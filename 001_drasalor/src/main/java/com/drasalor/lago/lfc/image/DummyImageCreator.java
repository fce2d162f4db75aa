/*
 * Creates a new image asset whose content is the shared placeholder image from MediaDummyImage.
 * The constructor reads the central config once. create then checks the asset type and the file
 * name, inserts the asset file row and then the asset row, and uploads the encoded image to LFS
 * under the asset file key. It also stores a thumbnail row and a preview file, and finally starts
 * a workflow for the new asset. All database work goes through the one SQLAccess passed to the
 * constructor.
 */
package com.drasalor.lago.lfc.image;

import com.drasalor.common.media.image.core.ImageWrapper;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.misc.StringConversion;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.assetfile.AssetFileTools;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.media.MediaTools;
import com.drasalor.lago.lfc.workflow2.Workflow;
import com.drasalor.lago.managers.MediaDummyImage;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.ThumbtypEnum;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;

public class DummyImageCreator
{
	/**
	 * Used by every query and insert in this class, and handed on to MediaTools, AssetFileTools
	 * and Workflow.
	 */
	private SQLAccess sqlAcc;
	private MediaTools mediaTools;

	/**
	 * Read once in the constructor, with default 0; file names are checked for forbidden
	 * characters only when this is 0.
	 */
	private int ccNamesForOPI;
	/**
	 * A file name containing any of these characters is rejected; this value is read without a
	 * default.
	 */
	private String ccforbiddenCharsInFileNames;
	/**
	 * When true (default false), create rejects a file name already used by an existing asset.
	 */
	private boolean ccUniqueFileNames;

	/**
	 * Fallback resolution used when the placeholder reports a horizontal DPI of 0, which would
	 * otherwise divide by zero in the physical size.
	 */
	private static final int DEFAULT_DPI = 72;

	public DummyImageCreator(final SQLAccess sqlAcc) throws ComoException
	{
		this.sqlAcc = sqlAcc;
		mediaTools = new MediaTools(this.sqlAcc);

		// Config values are fetched only here, so a change made after construction is not seen by
		// this instance.
		IAccessor ccAcc = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc).getGlobalCentralConfigAccessor();
		ccNamesForOPI = ccAcc.getIntValue("LAGO", "Assets", "NamesForOPI", 0);
		ccforbiddenCharsInFileNames = ccAcc.getValue("LAGO", "Assets", "ForbiddenCharsInFileName");
		ccUniqueFileNames = ccAcc.getBooleanValue("LAGO", "Assets", "UniqueFileNames", false);
	}

	/**
	 * Create a new dummy image. This image has the size of the standard placeholder image {@link MediaDummyImage}
	 * 
	 * @param creatingUser
	 *            the user creating the asset
	 * @param lfsUrl
	 *            lfs servlet url
	 * @param lfsUser
	 *            lfs user
	 * @param lfsPassword
	 *            lfs password
	 * @param fileName
	 *            name of the file
	 * @param assetType
	 *            the asset type used to create the dummy image
	 * @param status
	 *            status of the asset
	 * @return the asset key
	 * @throws ComoException
	 *             if the file name is not allowed or the asset type does not exist
	 */
	public BldKeyObj create(final String creatingUser, final String lfsUrl, final String lfsUser, final String lfsPassword,
			final String fileName, final BtyKeyObj assetType, final StaKeyObj status) throws ComoException
	{
		BtyData btyData = new BtyData();
		// The key is numeric and is concatenated into the SQL; the %A and %T placeholders are
		// expanded by DataHandler.parseSQL using the BtyData dataset.
		String sql = "SELECT %A FROM %T WHERE btykeyi = " + assetType.getBtykeyi();
		sqlAcc.compile(DataHandler.parseSQL(new BtyData(), sql, null, null, false));
		sqlAcc.execute();
		// No row means the asset type does not exist, and create throws INCONSISTENT_DATA before
		// anything is written.
		if (sqlAcc.fetch())
		{
			DataHandler.getRow(btyData, sqlAcc, 0);
			sqlAcc.endSelect();

			// Both name checks run before any insert or upload, so a rejected name leaves no rows
			// or files behind.
			if (ccNamesForOPI == 0 && StringTools.containsAnyOf(fileName, ccforbiddenCharsInFileNames)) { throw new ComoException(
					"Asset file name (" + fileName + ") contains forbidden character",
					ErrorType.MEDIA_FILENAME_CONTAINS_FORBIDDEN_CHARACTER); }

			if (ccUniqueFileNames)
			{
				// A single asset found with this file name is enough to fail the uniqueness check.
				BldKeyObj[] existing = mediaTools.byFilename(fileName);
				if (existing != null && existing.length > 0) { throw new ComoException("Asset file name (" + fileName
						+ ") is not unique", ErrorType.MEDIA_FILENAME_NOT_UNIQUE); }

			}

			String name = StringConversion.compose(fileName);
			// The extension is cut at the last dot of the composed name, so "a.b.tif" becomes
			// "a.b"; a dot at position 0 is kept, so ".tif" stays as it is.
			int dotPos = name.lastIndexOf('.');
			if (dotPos > 0) name = name.substring(0, dotPos);

			// field length of the asset name column
			int maxLen = BldData.getBldFieldLength(4);
			if (name.length() > maxLen) name = name.substring(0, maxLen);

			// The placeholder's pixel size, colour depth and resolution are copied into the asset
			// file row.
			ImageWrapper wrapper = MediaDummyImage.getImageWrapper();
			int xPix = wrapper.getPixelWidth();
			int yPix = wrapper.getPixelHeight();
			short colDepth = (short) wrapper.getColorDepth();
			// Only the horizontal DPI is read, and it is used for both axes.
			int res = wrapper.getDPI().width;
			if (res == 0)
			{
				res = DEFAULT_DPI;
			}
			// Pixels divided by DPI give inches, and multiplying by 25.4 gives millimetres; the
			// cast keeps the division in floating point. For example, 600 px at 72 DPI gives 600 /
			// 72 * 25.4 ≈ 211.7.
			double physWidth = (double) xPix / res * 25.4;
			double physHeight = (double) yPix / res * 25.4;

			try (ByteArrayOutputStream baos = new ByteArrayOutputStream();)
			{
				// The bytes encoded here with format code 8 become both stored files, and their
				// length becomes the recorded file size.
				wrapper.save(baos, 8);
				byte[] bytes = baos.toByteArray();

				// One database timestamp is reused for every date field of both rows, so the dates
				// match exactly.
				Date now = sqlAcc.getDb().getCurrentDate(sqlAcc);

				BidData bidData = new BidData();
				bidData.setBidvnrs((short) 0);
				bidData.setBidftyc("TIF");
				bidData.setBidbrei(xPix);
				bidData.setBidhoei(yPix);
				bidData.setBiddeps(colDepth);
				bidData.setBidaufi(res);
				bidData.setBidfnmc(fileName);
				bidData.setBidfszi(bytes.length);
				bidData.setBidpvwd(now);
				bidData.setBidpths((short) -1);
				bidData.setBidfpod(now);
				bidData.setBidphwf(physWidth);
				bidData.setBidphhf(physHeight);
				bidData.setBidmfud(now);
				bidData.setBidatys((short) 1);
				// The asset file row is inserted first because the asset row below needs its key.
				BidKeyObj bidKey = new AssetFileTools(sqlAcc).create(bidData);

				BldData bldData = new BldData();
				bldData.setBldbidkeyi(bidKey.getBidkeyi());
				bldData.setBldbtykeyi(assetType.getBtykeyi());
				bldData.setBlderfd(now);
				bldData.setBlddlad(now);
				bldData.setBlderbc(creatingUser);
				bldData.setBldnlbc(creatingUser);
				bldData.setBldbezc(name);
				bldData.setBldtmps((short) 1);
				DataHandler.insRow(bldData, sqlAcc, true);

				LFSClient lfsClient = new LFSClient();
				lfsClient.setServlet(lfsUrl, lfsUser, lfsPassword);
				// Files are stored under the asset file key, not the asset key.
				putFiles(bytes, bldData, lfsClient);

				// The thumbnail goes into a database row, while the preview goes to LFS.
				saveThumbnail(wrapper, bldData);
				savePreview(wrapper, bldData, lfsClient);

				Workflow workflow = new Workflow(sqlAcc, lfsClient, creatingUser);
				// The new asset enters the workflow with the caller's status.
				workflow.initWorkflow(new DataSetKey[] { bldData.createKeyObj() }, LagoDbObjType.DBOBJTYPE_BLD, status, null,
						null);
				return bldData.createKeyObj();
			}
			catch (IOException e)
			{
				// Encoding failures are rethrown unchecked, so the declared ComoException covers
				// only the name and asset type problems.
				throw new ComoRuntimeException("Error creating dummy image", e);
			}
		}
		else
		{
			throw new ComoException("Asset type not found", ErrorType.INCONSISTENT_DATA);
		}
	}

	/**
	 * Uploads the same bytes twice, as HIRES and as FPO; each upload gets its own stream starting
	 * at position 0. Any failure is wrapped in an unchecked ComoRuntimeException.
	 */
	private void putFiles(final byte[] bytes, final BldData bldData, final LFSClient lfsClient)
	{
		try (ByteArrayInputStream bis1 = new ByteArrayInputStream(bytes);
				ByteArrayInputStream bis2 = new ByteArrayInputStream(bytes);)
		{
			lfsClient.putFile(bis1, bytes.length, FileTypes.TYPE_HIRES.name, bldData.getBldbidkeyi(), "");
			lfsClient.putFile(bis2, bytes.length, FileTypes.TYPE_FPO.name, bldData.getBldbidkeyi(), "");
		}
		catch (Exception e)
		{
			throw new ComoRuntimeException("Error uploading file to LFS", e);
		}
	}

	/**
	 * Encodes the placeholder with codes 6 and 4, keeps the shorter result (the code 6 output when
	 * both are equal), and uploads it as the PREV file.
	 */
	private void savePreview(final ImageWrapper wrapper, final BldData bldData, final LFSClient lfsClient)
			throws ComoException
	{
		try (ByteArrayOutputStream baosPng2 = new ByteArrayOutputStream();
				ByteArrayOutputStream baosJpg2 = new ByteArrayOutputStream();)
		{
			wrapper.save(baosPng2, 6);
			wrapper.save(baosJpg2, 4);

			byte[] preview = baosJpg2.size() < baosPng2.size() ? baosJpg2.toByteArray() : baosPng2.toByteArray();
			try (ByteArrayInputStream bis2 = new ByteArrayInputStream(preview);)
			{
				lfsClient.putFile(bis2, preview.length, FileTypes.TYPE_PREV.name, bldData.getBldbidkeyi(), "");
			}
		}
		catch (IOException e)
		{
			throw new ComoRuntimeException("Error creating thumbnail", e);
		}
	}

	/**
	 * Builds a thumbnail with saveAsCMBitmap using codes 6 and 4, keeping the shorter result. It
	 * is inserted as a THN_BLD row keyed by the asset file key with 0 in the first key field;
	 * ImageEraser removes thumbnails by that same key.
	 */
	private void saveThumbnail(final ImageWrapper wrapper, final BldData bldData) throws ComoException
	{
		try (ByteArrayOutputStream baosPng1 = new ByteArrayOutputStream();
				ByteArrayOutputStream baosJpg1 = new ByteArrayOutputStream();)
		{
			wrapper.saveAsCMBitmap(baosPng1, 6);
			wrapper.saveAsCMBitmap(baosJpg1, 4);
			byte[] thumbnail = baosJpg1.size() < baosPng1.size() ? baosJpg1.toByteArray() : baosPng1.toByteArray();

			ThnData thnData = new ThnData();
			thnData.setThnkavkeyi(0);
			thnData.setThnobjkeyi(bldData.getBldbidkeyi());
			thnData.setThntyps(ThumbtypEnum.THN_BLD.value);
			thnData.setThnthnb(thumbnail);
			DataHandler.insRow(thnData, sqlAcc, true);
		}
		catch (IOException e)
		{
			throw new ComoRuntimeException("Error creating thumbnail", e);
		}
	}
}
