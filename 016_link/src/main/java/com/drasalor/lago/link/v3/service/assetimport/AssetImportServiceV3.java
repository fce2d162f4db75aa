/*
 * Manages asset import jobs stored as TsjData rows. createAsset and the two update paths encode
 * the request through AssetImportServiceHelper, store it in a MEDIA_IMPORT job, and return the
 * job's public id and database key. setAssetBinary and setAssetBinaryFromURL then upload the file
 * to LFS under that database key and mark the job READY. createArchive does both steps for an
 * archive job. The status methods map job rows back to API models. Each public method opens its
 * own cursor in try-with-resources and wraps ComoException in LinkException.
 */
package com.drasalor.lago.link.v3.service.assetimport;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSError;
import com.drasalor.lago.lfc.media.MediaImportDataCodec;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.exceptions.ResourceNotFoundException;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.link.configuration.configs.LinkConfigSystem;
import com.drasalor.lago.link.v1.api.service.lfs.ILFSService;
import com.drasalor.lago.link.v3.definitions.assetimport.AssetImportJobStatusEnum;
import com.drasalor.lago.link.v3.model.asset.AssetApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.assetimport.AssetImportJobCreateApiModel;
import com.drasalor.lago.link.v3.model.assetimport.AssetImportJobIdApiModel;
import com.drasalor.lago.link.v3.model.assetimport.AssetImportJobStatusApiModel;
import com.drasalor.lago.link.v3.model.assetimport.AssetImportJobUpdateApiModel;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

@Service
public class AssetImportServiceV3 implements IAssetImportServiceV3 {

	@Autowired
	public CMDataSourceAwareCursorFactory cursors;

	@Autowired
	public MasterDataCache masterDataCache;
	
	@Autowired
	public LinkConfigSystem linkConfiguration;
	
	@Autowired
	public ILFSService lfsService;

	public AssetImportServiceV3() {
	}

	@Override
	public AssetImportJobIdApiModel createAsset(final AssetImportJobCreateApiModel model) {
		// The cursor is closed on every exit from the try block, including when a LinkException is
		// thrown.
		try (SQLAccess sqlAccess = cursors.getCursor()) {
			MediaImportDataCodec encodedModel = AssetImportServiceHelper.convertToData(sqlAccess, masterDataCache,
					new AssetApiModelDependencyResolver(masterDataCache, cursors), model);
			
			if(StringUtils.isEmpty(model.getAssetId()))
				encodedModel.importName = UUID.randomUUID().toString();
			else 
				encodedModel.importName = model.getAssetId();
			
			var tsjData = new TsjData();
			// The job starts as NOT_READY because it has no binary yet; setAssetBinary changes it
			// to READY, but only if tsjtf2c is set, so a create call without a file name cannot
			// receive a binary that way.
			tsjData.setTsjstas(TransferServerJobStatusEnum.NOT_READY.value);
			tsjData.setTsjcred(new Date());
			// The whole encoded request is stored as UTF-8 bytes; getBytes(String) declares
			// UnsupportedEncodingException, which is why the catch below handles it.
			tsjData.setTsjmemb(encodedModel.getString().getBytes("UTF-8"));
			tsjData.setTsjtyps(TransferServerJobTypeEnum.MEDIA_IMPORT.value);
			// The job is recorded under the current Spring Security user, so this needs an
			// authentication in the security context.
			tsjData.setTsjnlbc(SecurityContextHolder.getContext().getAuthentication().getName());
			// tsjinac is the public job id; setAssetBinary, setAssetBinaryFromURL and
			// getAssetImportJobStatus all look the job up by it.
			tsjData.setTsjinac(UUID.randomUUID().toString());
			
			if(model.getAssetFileName() != null)
				tsjData.setTsjtf2c(model.getAssetFileName());
			
			// A parent job is linked only when its key is positive; null or 0 leaves the field
			// unset.
			if(model.getParentAssetImportJobKey() != null && model.getParentAssetImportJobKey() > 0)
				tsjData.setTsjlf2i(model.getParentAssetImportJobKey());
			
			// tsjkeyi is read right after this insert, and setAssetBinary uses it as the LFS file
			// key.
			DataHandler.insRow(tsjData, sqlAccess, true);
			
			var retModel = new AssetImportJobIdApiModel();
			retModel.setAssetImportJobId(tsjData.getTsjinac());
			retModel.setAssetImportJobDbKey(tsjData.getTsjkeyi());
			return retModel;
		} catch (UnsupportedEncodingException | ComoException e) {
			throw new LinkException("Error creating asset", e);
		}
	}

	@Override
	public AssetImportJobIdApiModel updateAsssetById(String assetId, AssetImportJobUpdateApiModel model) {
		try (SQLAccess sqlAccess = cursors.getCursor()) {
			var bldData = getAssetData(assetId, sqlAccess);

			// Only the first row whose bldinac equals assetId is used; see getAssetData.
			if (bldData == null)
				throw new ResourceNotFoundException(LogTools.message("The asset with id %ID% not found", assetId));

			return updateAsssetImpl(sqlAccess, bldData, model);
		} catch (UnsupportedEncodingException | ComoException e) {
			throw new LinkException("Error updating asset", e);
		}
	}
	
	@Override
	public AssetImportJobIdApiModel updateAssset(String assetFileName, AssetImportJobUpdateApiModel model) {
		try (SQLAccess sqlAccess = cursors.getCursor()) {
			// If the setting is absent, the default is false, so this lookup by file name is
			// refused unless the setting is explicitly enabled.
			var uniqueFileNames = masterDataCache.masterDataAccessor()
													.getGlobalCentralConfigAccessor()
														.getBooleanValue("LAGO", "Assets", "UniqueFileNames", false);
			
			if(!uniqueFileNames)
				throw new IllegalArgumentException("This function only works with activated 'asset file name uniqueness' setting.");
			
			var conditionBidData = new BidData();
			conditionBidData.setBidfnmc(assetFileName);
			
			// The condition pairs a BidData row filtered by file name with its BldData row; the
			// result is null when no file name matches.
			var bldData = DataSetTools.getRow(sqlAccess, BldData.class, new AbstractDataSet[] { conditionBidData, new BldData() });
			
			if (bldData == null)
				throw new IllegalArgumentException(String.format("The asset with filename '%s' not found.", assetFileName));

			return updateAsssetImpl(sqlAccess, bldData, model);
		} catch (UnsupportedEncodingException | ComoException e) {
			throw new LinkException("Error updating asset", e);
		}
	}
	
	private AssetImportJobIdApiModel updateAsssetImpl(SQLAccess sqlAccess, BldData bldData, AssetImportJobUpdateApiModel model) 
			throws ComoException, UnsupportedEncodingException {
	
		MediaImportDataCodec encodedModel = AssetImportServiceHelper.convertToData(sqlAccess, masterDataCache,
				new AssetApiModelDependencyResolver(masterDataCache, cursors), bldData, model);
		var tsjData = new TsjData();
		// Without a file name the update carries no binary (setAssetBinary refuses one), so it is ready at once.
		tsjData.setTsjstas(model.getAssetFileName() != null ? TransferServerJobStatusEnum.NOT_READY.value : TransferServerJobStatusEnum.READY.value);
		tsjData.setTsjcred(new Date());
		tsjData.setTsjmemb(encodedModel.getString().getBytes("UTF-8"));
		tsjData.setTsjtyps(TransferServerJobTypeEnum.MEDIA_IMPORT.value);
		tsjData.setTsjnlbc(SecurityContextHolder.getContext().getAuthentication().getName());
		// Links the new job to the existing asset's key; convertToStatusModel follows this link to
		// report the asset id.
		tsjData.setTsjlf1i(bldData.getBldkeyi());
		tsjData.setTsjinac(UUID.randomUUID().toString());
		
		if(model.getAssetFileName() != null)
			tsjData.setTsjtf2c(model.getAssetFileName());
		
		if(model.getParentAssetImportJobKey() != null && model.getParentAssetImportJobKey() > 0)
			tsjData.setTsjlf2i(model.getParentAssetImportJobKey());
		
		DataHandler.insRow(tsjData, sqlAccess, true);
		var retModel = new AssetImportJobIdApiModel();
		retModel.setAssetImportJobId(tsjData.getTsjinac());
		retModel.setAssetImportJobDbKey(tsjData.getTsjkeyi());
		return retModel;
	}
	
	@Override
	public void setAssetBinary(String jobId, MediaFormatAnalyserInputStream stream, int size) {
		try (SQLAccess sqlAccess = cursors.getCursor()) {
			var tsjData = getImportJobData(jobId, sqlAccess);
			
			if (tsjData == null)
				throw new IllegalArgumentException(String.format("The asset import job with id '%s' not found", jobId));	
			
			// Only MEDIA_IMPORT jobs need a file name; archive jobs from createArchive have none
			// and still pass this check.
			if(tsjData.getTsjtyps() == TransferServerJobTypeEnum.MEDIA_IMPORT.value && StringUtils.isEmpty(tsjData.getTsjtf2c()))
				throw new IllegalArgumentException(String.format("The asset import job with id '%s' has no asset file name set", jobId));
			
			var errCode = lfsService.newLfsClient().putFile(stream, size, 
					FileTypes.TYPE_ASSIMP.name, tsjData.getTsjkeyi(), null);
			
			// A non-zero code means failure; updRow is not reached, so the job stays NOT_READY.
			if (errCode != 0)
				throw new RuntimeException("LFS error: " + LFSError.getErrorText(errCode));
			
			tsjData.setTsjstas(TransferServerJobStatusEnum.READY.value);
			tsjData.setTsjtf1c(stream.getMediaFormatName());
			
			DataHandler.updRow(tsjData, sqlAccess);
		} catch (ComoException  e) {
			throw new LinkException("Error setting asset import binary", e);
		}
	}

	@Override
	public AssetImportJobIdApiModel createArchive(MediaFormatAnalyserInputStream stream, int size) {
		try (SQLAccess sqlAccess = cursors.getCursor()) {
			var currentDate = new Date();
			var tsjData = new TsjData();
			tsjData.setTsjstas(TransferServerJobStatusEnum.NOT_READY.value);
			tsjData.setTsjcred(currentDate);
			// Only archive jobs get tsjstpd here, set to the creation time.
			tsjData.setTsjstpd(currentDate);
			tsjData.setTsjtyps(TransferServerJobTypeEnum.MEDIA_ARCHIVE_IMPORT_JOB.value);
			tsjData.setTsjnlbc(SecurityContextHolder.getContext().getAuthentication().getName());
			tsjData.setTsjinac(UUID.randomUUID().toString());

			// The row must exist before the upload because setAssetBinary looks the job up again
			// by tsjinac and stores the file under its key.
			DataHandler.insRow(tsjData, sqlAccess, true);

			var retModel = new AssetImportJobIdApiModel();
			retModel.setAssetImportJobId(tsjData.getTsjinac());
			retModel.setAssetImportJobDbKey(tsjData.getTsjkeyi());
			
			// setAssetBinary opens its own cursor and wraps its own ComoException, so upload
			// failures reach the caller as LinkException or RuntimeException.
			setAssetBinary(retModel.getAssetImportJobId(), stream, size);
			return retModel;
		} catch (ComoException e) {
			throw new LinkException("Error creating archive", e);
		}
	}

	@Override
	public AssetImportJobStatusApiModel getAssetImportJobStatus(String jobId) {
		try (SQLAccess sqlAccess = cursors.getCursor()) {

			var tsjData = getImportJobData(jobId, sqlAccess);

			if (tsjData == null)
				throw new IllegalArgumentException(String.format("The asset import job with id '%s' not found", jobId));

			return convertToStatusModel(sqlAccess, tsjData);
		} catch (ComoException e) {
			throw new LinkException("Error getting asset import job status", e);
		}
	}

	private BldData getAssetData(final String id, final SQLAccess sqlAccess) throws ComoException {
		var conditionBldData = new BldData();
		conditionBldData.setBldinac(id);
		List<BldData> foundBlds = DataSetTools.getRows(sqlAccess, BldData.class,
				new AbstractDataSet[] { conditionBldData });
		// The lookup returns the first match or null; nothing here checks that bldinac is unique.
		if (!foundBlds.isEmpty())
			return foundBlds.get(0);
		else
			return null;
	}

	private TsjData getImportJobData(final String id, final SQLAccess sqlAccess) throws ComoException {
		var conditionTsjData = new TsjData();
		conditionTsjData.setTsjinac(id);
		List<TsjData> foundTsjs = DataSetTools.getRows(sqlAccess, TsjData.class,
				new AbstractDataSet[] { conditionTsjData });
		if (!foundTsjs.isEmpty())
			return foundTsjs.get(0);
		else
			return null;
	}
	
	private List<TsjData> getImportJobDatasByFileName(final String fileName, final SQLAccess sqlAccess) throws ComoException {
		var conditionTsjData = new TsjData();
		conditionTsjData.setTsjtf2c(fileName);
		
		var selector = new DataSetSelector(new TsjData[] { conditionTsjData });
		// ordering by TsjData field indexes
		selector.addDataSetsOrdering(new TsjData(), new int[] { 11 });
		selector.addDataSetsOrdering(new TsjData(), new int[] { 0 });
		
		// Returns an empty list when no job has this file name, so
		// getAssetImportJobsStatusByFileName then returns an empty list too.
		return DataSetTools.getRows(sqlAccess, TsjData.class, selector, new int[0]);
	}
	
	@Override
	public List<AssetImportJobStatusApiModel> getAssetImportJobsStatusByFileName(String fileName) {
		try (SQLAccess sqlAccess = cursors.getCursor()) {
			var retList = new ArrayList<AssetImportJobStatusApiModel>();
			var tsjDatas = getImportJobDatasByFileName(fileName, sqlAccess);
			for(var tsjData : tsjDatas) {
				retList.add(convertToStatusModel(sqlAccess, tsjData));
			}
			return retList;
		} catch (ComoException e) {
			throw new LinkException("Error getting asset import jobs status", e);
		}
	}
	
	private AssetImportJobStatusApiModel convertToStatusModel(SQLAccess sqlAccess, final TsjData tsjData) throws ComoException  {
		final var retModel = new AssetImportJobStatusApiModel();
		retModel.setAssetImportJobId(tsjData.getTsjinac());
		retModel.setAssetImportJobDbKey(tsjData.getTsjkeyi());
		// The stored code is mapped in two steps: first to TransferServerJobStatusEnum, then to
		// the API status enum, whose value is returned.
		retModel.setAssetImportJobStatus(
				AssetImportJobStatusEnum.getEnum(TransferServerJobStatusEnum.getEnum(tsjData.getTsjstas())).value);
		retModel.setAssetImportJobErrorText(tsjData.getTsjerrc());
		retModel.setAssetImportJobCreationTimeStamp(
				CommonTools.stringFromLocalDateTime(tsjData.getTsjcred(), masterDataCache.databaseTimeZone()));
		// updateAsssetImpl sets tsjlf1i to the asset key; without a positive link, the asset id
		// stays unset and the key is 0.
		if (tsjData.getTsjlf1i() > 0) {
			var bldData = (BldData)DataSetTools.getRow(sqlAccess, new BldKeyObj(tsjData.getTsjlf1i()));
			if(bldData != null) {
				retModel.setAssetId(bldData.getBldinac());
				retModel.setAssetDbKey(bldData.getBldkeyi());
			} else {
				// The job points to an asset row that can no longer be loaded, so a marker id and
				// key 0 are returned.
				retModel.setAssetId("NOT FOUND");
				retModel.setAssetDbKey(0);
			}
		} else {
			retModel.setAssetDbKey(0);
		}
		
		return retModel;		
	}
	
	@Override
	public void setAssetBinaryFromURL(String jobId, String url) {
		try (SQLAccess sqlAccess = cursors.getCursor()) {
			var tsjData = getImportJobData(jobId, sqlAccess);
			
			if (tsjData == null)
				throw new IllegalArgumentException(String.format("The asset import job with id '%s' not found", jobId));
			
			// Any failure during download, upload or row update deletes the job row before
			// rethrowing, so a failed URL import leaves no job behind and the caller must create a
			// new one.
			try {
				var helper = new BinaryHelper();
				helper.setBinaryFromUrl(tsjData, url, lfsService.newLfsClient());
				DataHandler.updRow(tsjData, sqlAccess);
			} catch (Throwable e) {
				DataHandler.delRow(tsjData, sqlAccess);
				throw e;
			}
		} catch (ComoException  e) {
			throw new LinkException("Error setting asset import binary from URL", e);
		}		
	}
}
