/*
 * Creates rows in the tsj job table, and for FPO/preview recreation it reuses or promotes open
 * jobs instead of adding duplicates. The external-job factory methods take their defaults from
 * newTsjData, fill type-specific fields, insert the row through DataHandler and return its key
 * object. The single-asset path first queries open jobs for the asset. It then either hands one to
 * raisePriority or inserts a new READY job whose priority depends on whether the asset has bvw
 * rows. The per-type path promotes first and then inserts in two set-based passes, all on the one
 * SQLAccess given to the constructor in strict compile, bind, execute order.
 */
package com.drasalor.lago.lfc.transfer.server.job;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.DbVendor;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.assetimportlogging.AssetImportLogger;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.BvwData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.TscKeyObj;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.datasets.extenders.TsjDataExt;
import com.drasalor.lago.model.enums.AilActEnum;
import com.drasalor.lago.model.enums.AilMtyEnum;
import com.drasalor.lago.model.enums.FpoPreviewRecreationTypeEnum;
import com.drasalor.lago.model.enums.TransferServerJobFlags;
import com.drasalor.lago.model.enums.TransferServerJobPriorityEnum;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class TransferServerJobCreator {

	private final SQLAccess sqlAcc;

	/**
	 * Promotes FPO/preview recreation jobs by setting priority :1 on jobs of type :2 with priority
	 * :3 and status :4 whose tsjlf1i asset has at least one bvw row. raisePriority binds priority
	 * 1, the recreation job type, priority 2 and READY, and may append a job key filter as :5.
	 */
	@JUnitSQL(
			params = { ":1i=1", ":2i=30", ":3i=2", ":4i=2" }
	)
	private static final String PROMOTE_PRIO2_FPO_PREVIEW_RECREATION_JOBS =
			"UPDATE tsj "
			+ "SET tsjpris = :1 "
			+ "WHERE "
				+ "tsjtyps = :2 "
				+ "AND "
				+ "tsjpris = :3 "
				+ "AND "
				+ "EXISTS (SELECT 1 FROM bvw WHERE bvwbldkeyi = tsjlf1i) "
				+ "AND "
				+ "tsjstas = :4";

	public TransferServerJobCreator(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Fills the fields shared by the external jobs: server name, type code, creation and start
	 * dates taken from one database clock read, status NOT_READY and the EXTERNAL_TASK flag. The
	 * row is not inserted here.
	 */
	private TsjData newTsjData(String serverName, TransferServerJobTypeEnum type) throws ComoException {
		final TsjData tsjData = new TsjData();

		tsjData.setTsjjdnc(serverName);
		tsjData.setTsjtyps(type.value);

		tsjData.setTsjcred(sqlAcc.getCurrentDate());
		tsjData.setTsjstpd(tsjData.getTsjcred());

		tsjData.setTsjstas(TransferServerJobStatusEnum.NOT_READY.value);

		tsjData.setTsjflgi(TransferServerJobFlags.EXTERNAL_TASK.value);
		return tsjData;
	}

	/**
	 * Builds an external XML export job for one configuration, schedule and catalog. The page
	 * bounds are stored only when a range is given, so a null pageRange leaves them unset.
	 */
	public TsjKeyObj newXmlExportExtern(String serverName, UntKeyObj configKey, TscKeyObj scheduleKey,
			KatKeyObj catalogKey, PageRange pageRange, CMProperties properties) throws ComoException {
		final TsjData tsjData = newTsjData(serverName, TransferServerJobTypeEnum.EXPORT_XML_EXTERN);
		tsjData.setTsjuntkeyi(configKey.getUntkeyi());
		tsjData.setTsjtsckeyi(scheduleKey.getTsckeyi());
		TsjDataExt.setImExCatalogKey(tsjData, catalogKey);
		if (pageRange != null) {
			TsjDataExt.setExportPageFrom(tsjData, pageRange.getFirstPage());
			TsjDataExt.setExportPageTo(tsjData, pageRange.getLastPage());
		}
		TsjDataExt.setProperties(tsjData, properties);

		DataHandler.insRow(tsjData, sqlAcc, true);

		// The key object is built from the same TsjData after insRow has written it.
		return tsjData.createKeyObj();
	}

	public TsjKeyObj newSearsXinetAssetImport(String serverName, byte[] importData) throws ComoException {
		final TsjData tsjData = newTsjData(serverName, TransferServerJobTypeEnum.SEARS_XINET_ASSET_IMPORT);
		// The caller's import bytes go unchanged into the tsjmemb field.
		tsjData.setTsjmemb(importData);

		DataHandler.insRow(tsjData, sqlAcc, true);

		return tsjData.createKeyObj();
	}

	public TsjKeyObj newMediaImport(String serverName, String xmlData) throws ComoException {
		final TsjData tsjData = newTsjData(serverName, TransferServerJobTypeEnum.MEDIA_IMPORT);
		// The XML text is stored as its UTF-8 bytes in the same tsjmemb field the Xinet import
		// uses for raw bytes.
		tsjData.setTsjmemb(xmlData.getBytes(StandardCharsets.UTF_8));

		DataHandler.insRow(tsjData, sqlAcc, true);

		return tsjData.createKeyObj();
	}

	public TsjKeyObj newMediaArchiveImport(String serverName) throws ComoException {
		// Media archive import and last-job rows carry only the defaults from newTsjData.
		final TsjData tsjData = newTsjData(serverName, TransferServerJobTypeEnum.MEDIA_ARCHIVE_IMPORT_JOB);

		DataHandler.insRow(tsjData, sqlAcc, true);

		return tsjData.createKeyObj();
	}

	public TsjKeyObj newLast(String serverName) throws ComoException {
		final TsjData tsjData = newTsjData(serverName, TransferServerJobTypeEnum.LAST_JOB);

		DataHandler.insRow(tsjData, sqlAcc, true);

		return tsjData.createKeyObj();
	}

	/**
	 * Ensures the asset has an open recreation job. An open job matches when its tsjlf1i is the
	 * asset key and its tsjlf2i equals the requested type or FPO_AND_PREVIEW, so a combined job
	 * also satisfies a request for either part alone.
	 */
	public void createFpoPreviewRecreationJob(BldKeyObj assetKey, FpoPreviewRecreationTypeEnum recreationType)
			throws ComoException {

		final AssetImportLogger logger = new AssetImportLogger(sqlAcc.getDb(), "TransferServer");

		// if an open job (not ready, ready or in work) already exists, raise its priority
		// and do nothing else, otherwise create a new job
		String cmd = "SELECT %A FROM tsj "
				+ "WHERE tsjlf1i = :3 "
				+ "AND tsjtyps = :2 "
				+ "AND (tsjlf2i = :1 OR tsjlf2i = "
				+ FpoPreviewRecreationTypeEnum.FPO_AND_PREVIEW.value
				+ ")"
				+ "AND tsjstas IN ("
				+ TransferServerJobStatusEnum.NOT_READY.value
				+ ", "
				+ TransferServerJobStatusEnum.READY.value
				+ ", "
				+ TransferServerJobStatusEnum.IN_WORK.value
				+ ")";
		sqlAcc.compile(DataHandler.parseSQL(new TsjData(), cmd, null, null, false));
		// Bind positions are zero-based: position 0 feeds :1 (recreation type), 1 feeds :2 (job
		// type) and 2 feeds :3 (asset key).
		sqlAcc.bind(0, recreationType.value);
		sqlAcc.bind(1, TransferServerJobTypeEnum.FPO_PREVIEW_RECREATION_JOB.value);
		sqlAcc.bind(2, assetKey.getBldkeyi());
		sqlAcc.execute();
		List<TsjData> existingJobs = new ArrayList<>();
		while (sqlAcc.fetch()) {
			TsjData fetchMe = new TsjData();
			DataHandler.fetchRow(fetchMe, sqlAcc, null);
			existingJobs.add(fetchMe);
		}

		if (!existingJobs.isEmpty()) {

			// Orders the open jobs by tsjpris descending and takes the first, the one with the
			// largest tsjpris value. raisePriority changes it only if it is still priority 2 and
			// READY and the asset has a bvw row; otherwise nothing is updated and no new job is
			// created either.
			TsjData bestJob = existingJobs.stream()
					.sorted(Comparator.comparing(TsjData::getTsjpris)
							.reversed())
					.collect(Collectors.toList())
					.get(0);

			raisePriority(logger, bestJob.createKeyObj());
			return;
		}

		final BvwData conditionalBvwData = new BvwData();
		conditionalBvwData.setBvwbldkeyi(assetKey.getBldkeyi());
		final DataSetLoader loader = new DataSetLoader(sqlAcc);
		// The asset counts as in use when any bvw row references it, and that chooses priority 1
		// over priority 2 for the new job.
		List<BvwData> assetUsages = loader.loadConditional(conditionalBvwData, new int[] { 3 });
		final boolean inUse = !assetUsages.isEmpty();

		// Unlike the external jobs, this row starts READY and gets no server name, start date or
		// flag from newTsjData.
		final TsjData transferJob = new TsjData();
		transferJob.setTsjlf1i(assetKey.getBldkeyi());
		transferJob.setTsjlf2i(recreationType.value);
		transferJob.setTsjtyps(TransferServerJobTypeEnum.FPO_PREVIEW_RECREATION_JOB.value);
		transferJob.setTsjcred(sqlAcc.getCurrentDate());
		if (inUse) {
			transferJob.setTsjpris(TransferServerJobPriorityEnum.PRIORITY_1.value);
		} else {
			transferJob.setTsjpris(TransferServerJobPriorityEnum.PRIORITY_2.value);
		}
		transferJob.setTsjstas(TransferServerJobStatusEnum.READY.value);

		// insRow's count is compared against 1, and any other result is logged rather than thrown.
		if (DataHandler.insRow(transferJob, sqlAcc, true) == 1) {
			logger.log(null, AilActEnum.UPDATE, AilMtyEnum.INFO,
					"created 1 new FPO/preview recreation jobs" + " with priority" + transferJob.getTsjpris());
		} else {
			logger.log(null, AilActEnum.UPDATE, AilMtyEnum.INFO,
					"Error: unable to create new FPO/preview recreation job: " + assetKey + " " + recreationType);
		}

	}

	/**
	 * Handles a whole asset type. It first promotes every waiting priority 2 job of a used asset.
	 * It then inserts jobs for each bld asset of the type that has no matching open job: used
	 * assets at priority 1 and the rest at priority 2.
	 */
	public void createFpoPreviewRecreationJobs(BtyKeyObj assetType, FpoPreviewRecreationTypeEnum recreationType)
			throws ComoException {

		final AssetImportLogger logger = new AssetImportLogger(sqlAcc.getDb(), "TransferServer");

		// raise priority of existing jobs for assets in use
		raisePriority(logger, null);

		// create jobs for assets of the type that have no open job yet; %EXISTENCE% selects used or unused assets
		String cmd = "INSERT INTO tsj (tsjkeyi, tsjlf1i, tsjlf2i, tsjtyps, tsjcred, tsjpris, tsjstas) "
				+ "SELECT %NEXTVAL%, bldkeyi, :1, :2, :3, :4, :5 "
				+ "FROM bld "
				+ "WHERE bldbtykeyi = :6 "
				+ " AND %EXISTENCE% (SELECT 1 FROM bvw WHERE bvwbldkeyi = bldkeyi) "
				+ "AND NOT EXISTS (SELECT 1 FROM tsj WHERE tsjlf1i = bldkeyi "
				+ "AND tsjtyps = :2" + " " + " AND (tsjlf2i = :1 OR tsjlf2i = "
				+ FpoPreviewRecreationTypeEnum.FPO_AND_PREVIEW.value + ")AND tsjstas IN ("
				+ TransferServerJobStatusEnum.NOT_READY.value
				+ ", "
				+ TransferServerJobStatusEnum.READY.value
				+ ", "
				+ TransferServerJobStatusEnum.IN_WORK.value
				+ "))";

		DbVendor vendor = sqlAcc.getDb().getVendor();

		// %NEXTVAL% becomes the tsj_seq sequence call in Oracle or Postgres syntax.
		if (vendor.equals(DbVendor.ORACLE)) {
			cmd = cmd.replace("%NEXTVAL%", "tsj_seq.nextval");
		} else if (vendor.equals(DbVendor.POSTGRES)) {
			cmd = cmd.replace("%NEXTVAL%", "nextval('tsj_seq')");
		}

		// assets in use
		final Date d = sqlAcc.getCurrentDate();
		// The first pass uses EXISTS to keep only assets with a bvw row. The NOT EXISTS clause on
		// tsj skips assets that already have an open job of the same or combined recreation type.
		String cmd2 = cmd.replace("%EXISTENCE%", "EXISTS");
		sqlAcc.compile(cmd2);
		sqlAcc.bind(0, recreationType.value);
		sqlAcc.bind(1, TransferServerJobTypeEnum.FPO_PREVIEW_RECREATION_JOB.value);
		sqlAcc.bind(2, d);
		sqlAcc.bind(3, TransferServerJobPriorityEnum.PRIORITY_1.value);
		sqlAcc.bind(4, TransferServerJobStatusEnum.READY.value);
		sqlAcc.bind(5, assetType.getBtykeyi());
		sqlAcc.execute();

		// getCount gives the rows this pass inserted. For example, with five assets of the type,
		// two of them used and one of those already holding an open job, this logs 1.
		int affectedRowCount = sqlAcc.getCount();
		logger.log(null, AilActEnum.UPDATE, AilMtyEnum.INFO, "created " + String.valueOf(affectedRowCount)
				+ " new FPO/preview recreation jobs with priority 1");

		// assets not in use
		cmd2 = cmd.replace("%EXISTENCE%", "NOT EXISTS");
		// The second pass covers assets without bvw rows at priority 2, so no asset can match both
		// passes. In the example above, the three unused assets give a count of 3 if none has an
		// open job.
		sqlAcc.compile(cmd2);
		sqlAcc.bind(0, recreationType.value);
		sqlAcc.bind(1, TransferServerJobTypeEnum.FPO_PREVIEW_RECREATION_JOB.value);
		sqlAcc.bind(2, d);
		sqlAcc.bind(3, TransferServerJobPriorityEnum.PRIORITY_2.value);
		sqlAcc.bind(4, TransferServerJobStatusEnum.READY.value);
		sqlAcc.bind(5, assetType.getBtykeyi());
		sqlAcc.execute();

		affectedRowCount = sqlAcc.getCount();
		logger.log(null, AilActEnum.UPDATE, AilMtyEnum.INFO, "created " + String.valueOf(affectedRowCount)
				+ " new FPO/preview recreation jobs with priority 2");

	}

	/**
	 * With a null key the update promotes every matching job of all assets. With a key it appends
	 * a tsjkeyi filter bound at position 4 (:5), limiting the change to that job. The logged count
	 * is 0 when nothing qualifies.
	 */
	private void raisePriority(AssetImportLogger logger, TsjKeyObj transferJob) throws ComoException {
		String cmd = PROMOTE_PRIO2_FPO_PREVIEW_RECREATION_JOBS;
		if (transferJob != null) {
			cmd = cmd + " AND tsjkeyi = :5";
		}

		sqlAcc.compile(cmd);
		sqlAcc.bind(0, TransferServerJobPriorityEnum.PRIORITY_1.value);
		sqlAcc.bind(1, TransferServerJobTypeEnum.FPO_PREVIEW_RECREATION_JOB.value);
		sqlAcc.bind(2, TransferServerJobPriorityEnum.PRIORITY_2.value);
		sqlAcc.bind(3, TransferServerJobStatusEnum.READY.value);
		if (transferJob != null) {
			sqlAcc.bind(4, transferJob.getTsjkeyi());
		}

		sqlAcc.execute();

		int affectedRowCount = sqlAcc.getCount();
		logger.log(null, AilActEnum.UPDATE, AilMtyEnum.INFO, String.valueOf(affectedRowCount)
				+ " FPO/preview recreation jobs raised from priority 2 to priority 1");
	}

}
