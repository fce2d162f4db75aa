/*
 * JAX-RS resource under /jobsext that exposes job operations over binary request bodies. Every
 * endpoint first resolves the session from the "sid" header and checks it, then opens the request
 * stream, calls setupLagoContext and unmarshals a binary dataset. Most endpoints hand that data to
 * a runner executed through RESTServiceWrapper.executeStateful with the same sid; getJobs and
 * getPreloadedDataLocationInfos instead build a loader themselves and query it directly. Results
 * go back as the serialized content of a DataSetListBinary or DataSetArrayBinary, or as a JSON
 * string for checkLockedDocuments. Any Throwable raised after the session check becomes a 500
 * response built with locale.
 */
package com.drasalor.webservices.services.rest.jobsext;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.common.tools.serialize.DataSetListBinary;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.JobListRowData;
import com.drasalor.lago.model.datasets.LongData;
import com.drasalor.lago.webservices.base.PreloadedDataLocationInfo;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DefaultEntryKey;
import com.drasalor.webservices.common.lfc.job.JobTableRowFieldsEnum;
import com.drasalor.webservices.common.lfc.job.JobsLoader;
import com.drasalor.webservices.common.lfc.job.JobsPreLoader;
import com.drasalor.webservices.common.transfers.objects.JobTO;
import com.drasalor.webservices.services.rest.BaseResource;
import com.drasalor.webservices.services.rest.RESTLegacySessionUtil;
import com.drasalor.webservices.services.rest.RESTServiceWrapper;
import com.drasalor.webservices.services.rest.RESTUtils;
import com.drasalor.webservices.services.rest.SessionException;

import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Each method path below is relative to /jobsext; every endpoint except checkLockedDocuments
 * consumes and produces application/octet-stream.
 */
@Path("/jobsext")
public class JobsExtResource extends BaseResource {
	
	/**
	 * The container-injected request is handed to BaseResource; each endpoint also receives its
	 * own request parameter and reads its body from that one.
	 */
	public JobsExtResource(@Context HttpServletRequest requestSetByFilter) {
		super(requestSetByFilter);
	}

	
	/**
	 * Unmarshals the body as a DataSetArrayBinary, passes it unchanged to StartWorkflowRunner, and
	 * returns the runner's DataSetArrayBinary content as the response body.
	 */
	@POST
	@Path("startWorkflow")
	@Consumes({ MediaType.APPLICATION_OCTET_STREAM })
	@Produces({ MediaType.APPLICATION_OCTET_STREAM })
	public Response startWorkflow(
			@Context HttpServletRequest request,
			@HeaderParam("sid") String sid) {
		
		// The session is checked before the body is touched, so a failed check returns 403 with
		// NO_PERMISSION and the input stream is never opened.
		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
		try {
			RESTUtils.checkSession(session);
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
			return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
		}
		
		// setupLagoContext runs inside the try block, so a failure there is logged and reported as
		// 500 like any other error; the stream is closed on every path out of the block.
		try (ServletInputStream is = request.getInputStream()) {
			setupLagoContext(session);
			
			DataSetArrayBinary inputData = DataSetArrayBinary.unmarshal(is);
			
			StartWorkflowRunner runner = new StartWorkflowRunner(inputData);

			// The result type of executeStateful follows the runner passed in; here it is a
			// DataSetArrayBinary that is sent back as-is.
			DataSetArrayBinary result = RESTServiceWrapper.executeStateful(sid, runner);
			
			return Response.ok(result.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}
	
	/**
	 * Unmarshals the body as a DataSetArrayBinary for CreateJobRunner and returns the AufKeyObj
	 * list the runner yields, wrapped in a compressed DataSetListBinary.
	 */
	@POST
	@Path("createJob")
	@Consumes({MediaType.APPLICATION_OCTET_STREAM})
	@Produces({MediaType.APPLICATION_OCTET_STREAM})
	public Response createJob(
			@Context HttpServletRequest request,
			@HeaderParam("sid") String sid) {
		
		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
		try {
			RESTUtils.checkSession(session);
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
			return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
		}
		
		try (ServletInputStream is = request.getInputStream()) {
			setupLagoContext(session);
			
			DataSetArrayBinary inputData = DataSetArrayBinary.unmarshal(is);
			
			CreateJobRunner runner = new CreateJobRunner(inputData);

			List<AufKeyObj> aufKeyList = RESTServiceWrapper.executeStateful(sid, runner);
			
			DataSetListBinary<AufKeyObj> result = new DataSetListBinary<>(AufKeyObj.class);
			// Compression is switched on here, as in updateJob, maySetToDone and setJobsToDone;
			// getJobs and getPreloadedDataLocationInfos never call setCompression on their
			// results.
			result.setCompression(true);
			result.setList(aufKeyList);
			
			return Response.ok(result.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}
	
	
	/**
	 * PUT counterpart of createJob: same input, same compressed AufKeyObj list output, but the
	 * work is done by UpdateJobRunner.
	 */
	@PUT
	@Path("updateJob")
	@Consumes({MediaType.APPLICATION_OCTET_STREAM})
	@Produces({MediaType.APPLICATION_OCTET_STREAM})
	public Response updateJob(
			@Context HttpServletRequest request,
			@HeaderParam("sid") String sid) {
		
		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
		try {
			RESTUtils.checkSession(session);
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
			return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
		}
		
		try (ServletInputStream is = request.getInputStream()) {
			setupLagoContext(session);
			
			DataSetArrayBinary inputData = DataSetArrayBinary.unmarshal(is);
			
			UpdateJobRunner runner = new UpdateJobRunner(inputData);

			List<AufKeyObj> aufKeyList = RESTServiceWrapper.executeStateful(sid, runner);
			
			DataSetListBinary<AufKeyObj> result = new DataSetListBinary<>(AufKeyObj.class);
			result.setCompression(true);
			result.setList(aufKeyList);
			
			return Response.ok(result.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}


	/**
	 * Loads full job rows for a list of job keys without going through a runner or
	 * executeStateful; the loader is built per request from the session's master accessor.
	 */
	@POST
	@Path("getJobs")
	@Consumes({ MediaType.APPLICATION_OCTET_STREAM })
	@Produces({ MediaType.APPLICATION_OCTET_STREAM })
	public Response getJobs(
			@Context HttpServletRequest request,
			@HeaderParam("sid") String sid) {

		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
		try {
			RESTUtils.checkSession(session);
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
			return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
		}

		// The SQLAccessGetter singleton is fetched outside the try block and serves as the cursor
		// factory for the placeholder data provider.
		SQLAccessGetter cursorFactory = SQLAccessGetter.getInstance();

		try (ServletInputStream is = request.getInputStream()) {
			setupLagoContext(session);

			IMasterAccessor masterAccessor = LWSServletInstance.getInstance().getMasterAccessor(session);

			IMasterDataAccessor masterDataAccessor = masterAccessor.getMasterDataAccessor();

			// A new Cache is created for each call, so whatever the provider caches lives only for
			// this request.
			IPlaceholderDataProvider placeholderDataProvider = new PlaceholderDataProviderCursorFactory(masterDataAccessor, cursorFactory, new Cache());

			JobsLoader loader = new JobsLoader(masterAccessor.getUserTempDirectory(), placeholderDataProvider);

			DataSetListBinary<AufKeyObj> inputData = DataSetListBinary.unmarshal(AufKeyObj.class, is);
			
			// Every JobTableRowFieldsEnum value is requested, so each returned JobTO is loaded
			// with all row fields.
			JobTableRowFieldsEnum[] fillFields = JobTableRowFieldsEnum.values();
			// The unmarshalled key list is turned into an AufKeyObj array because getJobs takes an
			// array.
			JobTO[] jobs = loader.getJobs(inputData.getList().toArray(AufKeyObj[]::new), fillFields);

			DataSetListBinary<JobListRowData> result = new DataSetListBinary<>(JobListRowData.class);
			// convertToJobListRowDatas turns the JobTO array into JobListRowData rows; a null
			// array gives an empty list.
			result.setList(convertToJobListRowDatas(jobs));

			return Response.ok(result.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}


	/**
	 * Returns the page number and offset of preloaded data for each submitted job key; a missing
	 * requestUID query parameter binds to 0 because the parameter is a primitive int.
	 */
	@POST
	@Path("getPreloadedDataLocationInfos")
	@Consumes({ MediaType.APPLICATION_OCTET_STREAM })
	@Produces({ MediaType.APPLICATION_OCTET_STREAM })
	public Response getPreloadedDataLocationInfos(
			@Context HttpServletRequest request,
			@QueryParam("requestUID") int requestUID,
			@HeaderParam("sid") String sid) {

		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
		try {
			RESTUtils.checkSession(session);
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
			return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
		}

		// The SQLAccess cursor is opened before the input stream, and try-with-resources closes
		// them in reverse order, the stream first and then the cursor.
		try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor(); ServletInputStream is = request.getInputStream()) {
			setupLagoContext(session);

			IMasterAccessor masterAccessor = LWSServletInstance.getInstance().getMasterAccessor(session);

			// The preloader takes the open cursor plus the session's master data accessor, rights
			// checker, user name, locale and temp directory.
			JobsPreLoader preloader = new JobsPreLoader(sqlAcc, masterAccessor.getMasterDataAccessor(), masterAccessor.getRightsChecker(), masterAccessor.getUserName(), masterAccessor.getLocale(), masterAccessor.getUserTempDirectory());

			DataSetListBinary<AufKeyObj> inputData = DataSetListBinary.unmarshal(AufKeyObj.class, is);

			List<DefaultEntryKey> aufKeys = new ArrayList<>();

			// Each job key becomes a DefaultEntryKey holding a one-element int array with its
			// aufkeyi, so aufKeys stays index-aligned with the input list.
			for (AufKeyObj jobKey : inputData.getList()) {
				aufKeys.add(new DefaultEntryKey(new int[] { jobKey.getAufkeyi() }));
			}

			Map<DefaultEntryKey, PreloadedDataLocationInfo> preloadedEntryLocationInfos = preloader.getPreloadedEntryLocationInfos(requestUID, aufKeys);

			// Sized to the input list, which has exactly as many entries as aufKeys, so index i in
			// both refers to the same job.
			PreloadedDataLocationInfo[] locationInfos = new PreloadedDataLocationInfo[inputData.getList().size()];

			for (int i = 0; i < aufKeys.size(); i++) {
				// Looked up per position, so two equal keys in the input both receive the same
				// location info; a key missing from the map leaves null at its position.
				PreloadedDataLocationInfo locationInfo = preloadedEntryLocationInfos.get(aufKeys.get(i));

				locationInfos[i] = locationInfo;
			}

			// page number and offset of each job, written as consecutive pairs
			int[] retval = new int[locationInfos.length * 2];

			// j advances two slots per job, so job i's page number lands at 2i and its offset at
			// 2i+1; with three jobs retval has 6 entries and job 1 fills indices 2 and 3.
			int j = 0;

			for (int i = 0; i < locationInfos.length; i++) {
				retval[j] = locationInfos[i].getPageNumber();
				retval[j+1] = locationInfos[i].getOffset();
				j += 2;
			}

			DataSetListBinary<LongData> result = new DataSetListBinary<>(LongData.class);
			// Each int is wrapped in a LongData in array order, so the client reads the list as
			// consecutive (page, offset) pairs.
			result.setList(Arrays.stream(retval).mapToObj(LongData::new).toList());

			return Response.ok(result.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}

	
	/**
	 * Encodes a boolean as a short flag, 1 for true and 0 for false, as the JobListRowData flag
	 * setters expect.
	 */
	private static short getBooleanAsShort(boolean value) {
		if (value) {
			return 1;
		} else {
			return 0;
		}
	}

	
	/**
	 * Copies each JobTO into a new JobListRowData field by field, keeping array order. A null
	 * array gives an empty list, and the returned list is a fixed-size view over the array.
	 */
	private static List<JobListRowData> convertToJobListRowDatas(JobTO[] jobsTOs) {
		JobListRowData[] retDatas = null;
		JobListRowData tempData = null;
		JobTO jobTO = null;

		if (jobsTOs != null) {
			retDatas = new JobListRowData[jobsTOs.length];

			for (int i = 0; i < jobsTOs.length; i++) {
				tempData = new JobListRowData();
				jobTO = jobsTOs[i];

				tempData.setJobKey(jobTO.getJobKey());
				tempData.setJobTitle(jobTO.getJobTitle());
				tempData.setJobState(jobTO.getJobState());
				tempData.setJobStateStr(jobTO.getJobStateStr());
				// The three boolean properties of JobTO go through getBooleanAsShort because their
				// JobListRowData counterparts take short flags.
				tempData.setHasCorrections(getBooleanAsShort(jobTO.isHasCorrection()));
				tempData.setHasWorkflowObject(getBooleanAsShort(jobTO.isHasWorkflowObject()));
				tempData.setHasAttachments(getBooleanAsShort(jobTO.isHasAttachments()));
				tempData.setSubmitter(jobTO.getSubmitter());
				tempData.setFinisher(jobTO.getFinisher());
				tempData.setCreationDate(jobTO.getCreationDate());
				tempData.setStartDate(jobTO.getStartDate());
				tempData.setDueDate(jobTO.getDueDate());
				tempData.setFinishedDate(jobTO.getFinishedDate());
				tempData.setDuration(jobTO.getDuration());
				tempData.setInfo(jobTO.getInfo());
				tempData.setComment(jobTO.getComment());
				tempData.setRecipients(jobTO.getRecipients());
				tempData.setAttachments(jobTO.getAttachments());
				tempData.setObjectName(jobTO.getObjectName());
				tempData.setObjectType(jobTO.getObjectType());
				tempData.setObjectKey(jobTO.getObjectKey());
				tempData.setObjectVariantKey(jobTO.getObjectVariantKey());
				tempData.setWorkingPlan(jobTO.getWorkingPlan());
				tempData.setObjectStatus(jobTO.getObjectStatus());
				tempData.setFollowStatus(jobTO.getFollowStatus());
				tempData.setCatalogName(jobTO.getCatalogName());
				tempData.setVariantName(jobTO.getVariantName());
				tempData.setWorkingPages(jobTO.getWorkingPages());
				tempData.setFolios(jobTO.getFolios());
				tempData.setObjField1(jobTO.getObjField1());
				tempData.setObjField2(jobTO.getObjField2());
				tempData.setObjField3(jobTO.getObjField3());
				tempData.setObjField4(jobTO.getObjField4());
				tempData.setObjField5(jobTO.getObjField5());
				tempData.setObjField6(jobTO.getObjField6());
				tempData.setObjField7(jobTO.getObjField7());
				tempData.setObjField8(jobTO.getObjField8());
				tempData.setObjField9(jobTO.getObjField9());
				tempData.setObjField10(jobTO.getObjField10());
				tempData.setPageField1(jobTO.getPageField1());
				tempData.setPageField2(jobTO.getPageField2());
				tempData.setPageField3(jobTO.getPageField3());
				tempData.setPageField4(jobTO.getPageField4());
				tempData.setPageField5(jobTO.getPageField5());
				tempData.setPosNumber(jobTO.getPosNumber());
				tempData.setPosNumberStr(jobTO.getPosNumberStr());
				// Getter and setter names differ on these two lines: getElementType fills
				// AElementType, and getObjectCatalogType fills ObjectCatalogTypeKey.
				tempData.setAElementType(jobTO.getElementType());
				tempData.setElementTypeKey(jobTO.getElementTypeKey());
				tempData.setObjectCatalogTypeKey(jobTO.getObjectCatalogType());
				tempData.setAdvertisingCircleInfo(jobTO.getAdvertisingCircleInfo());

				retDatas[i] = tempData;
			}
		}

		// Reached only when jobsTOs was null, so callers always get a list back and never null.
		if (retDatas == null) {
			retDatas = new JobListRowData[0];
		}

		// Arrays.asList wraps the array without copying, so the list cannot grow or shrink, and
		// writes to it go straight into retDatas.
		return Arrays.asList(retDatas);
	}


	/**
	 * Unlike the other endpoints it produces JSON: the runner returns a String that is sent back
	 * as the response entity.
	 */
	@POST
	@Path("checkLockedDocuments")
	@Consumes({ MediaType.APPLICATION_OCTET_STREAM })
	@Produces({ MediaType.APPLICATION_JSON })
	public Response checkLockedDocuments(
			@Context HttpServletRequest request,
			@HeaderParam("sid") String sid) {

		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
		try {
			RESTUtils.checkSession(session);
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
			return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
		}

		try (ServletInputStream is = request.getInputStream()) {
			setupLagoContext(session);

			List<AufKeyObj> aufKeyList = DataSetListBinary.unmarshal(AufKeyObj.class, is).getList();

			CheckLockedDocumentsRunner runner = new CheckLockedDocumentsRunner(aufKeyList);
			
			String result = RESTServiceWrapper.executeStateful(sid, runner);
			
			// No media type is given here, so the declared @Produces type of application/json
			// applies to the string.
			return Response.ok(result).build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}
	
	/**
	 * Sends the submitted job keys to MaySetToDoneRunner and returns the AufKeyObj list it yields
	 * as a compressed DataSetListBinary.
	 */
	@POST
	@Path("maySetToDone")
	@Consumes({ MediaType.APPLICATION_OCTET_STREAM })
	@Produces({ MediaType.APPLICATION_OCTET_STREAM })
	public Response maySetToDone(
			@Context HttpServletRequest request,
			@HeaderParam("sid") String sid) {

		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
		try {
			RESTUtils.checkSession(session);
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
			return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
		}

		try (ServletInputStream is = request.getInputStream()) {
			setupLagoContext(session);

			List<AufKeyObj> checkAufKeyList = DataSetListBinary.unmarshal(AufKeyObj.class, is).getList();

			MaySetToDoneRunner runner = new MaySetToDoneRunner(checkAufKeyList);
			
			List<AufKeyObj> allowedAufKeyList = RESTServiceWrapper.executeStateful(sid, runner);

			DataSetListBinary<AufKeyObj> result = new DataSetListBinary<>(AufKeyObj.class);
			result.setCompression(true);
			result.setList(allowedAufKeyList);

			return Response.ok(result.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}
	
	/**
	 * Passes the job keys to SetJobsToDoneRunner and returns the JobListRowData list it yields,
	 * compressed, instead of converting JobTO objects the way getJobs does.
	 */
	@PUT
	@Path("setJobsToDone")
	@Consumes({ MediaType.APPLICATION_OCTET_STREAM })
	@Produces({ MediaType.APPLICATION_OCTET_STREAM })
	public Response setJobsToDone(
			@Context HttpServletRequest request,
			@HeaderParam("sid") String sid) {

		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
		try {
			RESTUtils.checkSession(session);
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
			return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
		}

		try (ServletInputStream is = request.getInputStream()) {
			setupLagoContext(session);
			
			List<AufKeyObj> aufKeyList = DataSetListBinary.unmarshal(AufKeyObj.class, is).getList();
			
			SetJobsToDoneRunner runner = new SetJobsToDoneRunner(aufKeyList);
			
			List<JobListRowData> jobDataList = RESTServiceWrapper.executeStateful(sid, runner);

			DataSetListBinary<JobListRowData> result = new DataSetListBinary<>(JobListRowData.class);
			result.setCompression(true);
			result.setList(jobDataList);

			return Response.ok(result.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}

	/**
	 * Passes the job keys to DeleteJobsRunner and returns the runner's DataSetArrayBinary content
	 * unchanged, as startWorkflow does.
	 */
	@PUT
	@Path("deleteJobs")
	@Consumes({ MediaType.APPLICATION_OCTET_STREAM })
	@Produces({ MediaType.APPLICATION_OCTET_STREAM })
	public Response deleteJobs(
			@Context HttpServletRequest request,
			@HeaderParam("sid") String sid) {

		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
		try {
			RESTUtils.checkSession(session);
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
			return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
		}

		try (ServletInputStream is = request.getInputStream()) {
			setupLagoContext(session);
			
			List<AufKeyObj> aufKeyList = DataSetListBinary.unmarshal(AufKeyObj.class, is).getList();
			
			DeleteJobsRunner runner = new DeleteJobsRunner(aufKeyList);
			
			DataSetArrayBinary result = RESTServiceWrapper.executeStateful(sid, runner);

			return Response.ok(result.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}
}
