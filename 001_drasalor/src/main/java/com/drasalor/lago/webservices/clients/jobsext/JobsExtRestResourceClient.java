/*
 * Calls the jobs-extension REST endpoints under the base URL plus "/jobsext". Each service method
 * serializes its keys or data sets into a binary data-set payload, sends it with the session id in
 * the "sid" header, and decodes the binary response back into a typed array. All methods use the
 * URL and sid fixed at construction and the web-target supplier from setWebTargetSupplier, which
 * every call hands to a fresh RestResourceClient. Results are gathered by a response callback into
 * a local list and turned into an array after the call returns. IOExceptions are wrapped as
 * ComoException with IO_EXCEPTION, and any other failure is logged and rethrown.
 */
package com.drasalor.lago.webservices.clients.jobsext;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.common.tools.serialize.DataSetListBinary;
import com.drasalor.lago.model.datasets.AatData;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.JobListRowData;
import com.drasalor.lago.model.datasets.LongData;
import com.drasalor.lago.webservices.base.PreloadedDataLocationInfo;
import com.drasalor.lago.webservices.base.RestResourceClient;
import com.drasalor.lago.webservices.base.RestResourceClient.Function;

import jakarta.ws.rs.client.WebTarget;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * client for services on REST resource jobsext
 *
 */
public class JobsExtRestResourceClient {

	protected String serviceUrl;
	protected String sid;
	/**
	 * Every RestResourceClient built by the service methods gets this value, so each call uses
	 * whatever supplier is set when it runs.
	 */
	protected Function<String, WebTarget> webTargetSupplier;

	public JobsExtRestResourceClient(String serviceUrl, String sid) {
		// The resource segment is appended once here, so each method adds only its endpoint name;
		// for example, base "X" gives "X/jobsext/getJobs".
		this.serviceUrl = serviceUrl + "/jobsext";
		this.sid = sid;
	}

	public void setWebTargetSupplier(Function<String, WebTarget> webTargetSupplier) {
		this.webTargetSupplier = webTargetSupplier;
	}

	/**
	 * Sends the keys by PUT and returns the job rows decoded from the response. List.of throws on
	 * a null array or a null element, so the keys and their entries must be non-null.
	 */
	public JobListRowData[] setJobsToDone(AufKeyObj[] jobKeys) throws ComoException {
		List<JobListRowData> result = new ArrayList<>();

		DataSetListBinary<AufKeyObj> inputData = new DataSetListBinary<>(AufKeyObj.class);
		inputData.setList(List.of(jobKeys));

		// The try-with-resources closes the in-memory request stream after the call, and the
		// lambda hands that same stream to the client.
		try (InputStream is = new ByteArrayInputStream(inputData.getContent())) {
			RestResourceClient client = new RestResourceClient(serviceUrl + "/setJobsToDone", webTargetSupplier);
			// The callback gets the response stream, decodes it as job rows and appends them to
			// result, which is why the result is collected in an outer list rather than returned
			// from the lambda.
			client.headers().add("sid", sid).build().put(() -> is, os -> {
				DataSetListBinary<JobListRowData> changes = new DataSetListBinary<>(JobListRowData.class);
				changes.setContent(os.readAllBytes());
				result.addAll(changes.getList());
			});
		} catch (IOException e) {
			throw new ComoException("Not able to serialize rest service data.", ErrorType.IO_EXCEPTION, e);
		} catch (Exception e) {
			Logger.APPLICATION.error("Not able to call method of REST service", e);
			throw e;
		}
		return result.toArray(JobListRowData[]::new);
	}

	/**
	 * Follows the same flow as setJobsToDone but uses POST, and the response is decoded as job
	 * keys instead of job rows.
	 */
	public AufKeyObj[] maySetToDone(AufKeyObj[] jobKeys) throws ComoException {
		List<AufKeyObj> result = new ArrayList<>();

		DataSetListBinary<AufKeyObj> inputData = new DataSetListBinary<>(AufKeyObj.class);
		inputData.setList(List.of(jobKeys));

		try (InputStream is = new ByteArrayInputStream(inputData.getContent())) {
			RestResourceClient client = new RestResourceClient(serviceUrl + "/maySetToDone", webTargetSupplier);
			client.headers().add("sid", sid).build().post(() -> is, os -> {
				DataSetListBinary<AufKeyObj> changes = new DataSetListBinary<>(AufKeyObj.class);
				changes.setContent(os.readAllBytes());
				result.addAll(changes.getList());
			});
		} catch (IOException e) {
			throw new ComoException("Not able to serialize rest service data.", ErrorType.IO_EXCEPTION, e);
		} catch (Exception e) {
			Logger.APPLICATION.error("Not able to call method of REST service", e);
			throw e;
		}
		return result.toArray(AufKeyObj[]::new);
	}

	public String checkLockedDocuments(AufKeyObj[] jobKeys) throws ComoException {
		DataSetListBinary<AufKeyObj> inputData = new DataSetListBinary<>(AufKeyObj.class);
		inputData.setList(List.of(jobKeys));

		try (InputStream is = new ByteArrayInputStream(inputData.getContent())) {
			RestResourceClient client = new RestResourceClient(serviceUrl + "/checkLockedDocuments", webTargetSupplier);
			// Unlike the other methods, this one reads the response body directly as a String
			// instead of decoding a binary data set.
			return client.headers().add("sid", sid).build().post(InputStream.class, () -> is, String.class);
		} catch (IOException e) {
			throw new ComoException("Not able to serialize rest service data.", ErrorType.IO_EXCEPTION, e);
		} catch (Exception e) {
			Logger.APPLICATION.error("Not able to call method of REST service", e);
			throw e;
		}
	}

	/**
	 * Builds one mixed payload in a fixed order: the job record, then the recipients, then the
	 * attachments. A null array is left out, so with both null the service receives only the job
	 * data.
	 */
	public AufKeyObj[] updateJob(AufData jobData, AfnData[] recipients, AatData[] attachments) throws ComoException {
		List<AufKeyObj> result = new ArrayList<>();

		DataSetArrayBinary inputData = new DataSetArrayBinary();
		inputData.getSaveList().add(jobData);
		if (recipients != null) {
			inputData.getSaveList().addAll(List.of(recipients));
		}
		if (attachments != null) {
			inputData.getSaveList().addAll(List.of(attachments));
		}

		try (InputStream is = new ByteArrayInputStream(inputData.getContent())) {
			RestResourceClient client = new RestResourceClient(serviceUrl + "/updateJob", webTargetSupplier);
			// The response is decoded as a list of job keys.
			client.headers().add("sid", sid).build().put(() -> is, os -> {
				DataSetListBinary<AufKeyObj> changes = new DataSetListBinary<>(AufKeyObj.class);
				changes.setContent(os.readAllBytes());
				result.addAll(changes.getList());
			});
		} catch (IOException e) {
			throw new ComoException("Not able to serialize rest service data.", ErrorType.IO_EXCEPTION, e);
		} catch (Exception e) {
			Logger.APPLICATION.error("Not able to call method of REST service", e);
			throw e;
		}
		return result.toArray(AufKeyObj[]::new);
	}

	public JobListRowData[] getJobs(AufKeyObj[] jobKeys) throws ComoException {
		List<JobListRowData> result = new ArrayList<>();

		DataSetListBinary<AufKeyObj> inputData = new DataSetListBinary<>(AufKeyObj.class);
		inputData.setList(List.of(jobKeys));

		try (InputStream is = new ByteArrayInputStream(inputData.getContent())) {
			RestResourceClient client = new RestResourceClient(serviceUrl + "/getJobs", webTargetSupplier);
			client.headers().add("sid", sid).build().post(() -> is, os -> {
				DataSetListBinary<JobListRowData> changes = new DataSetListBinary<>(JobListRowData.class);
				changes.setContent(os.readAllBytes());
				result.addAll(changes.getList());
			});
		} catch (IOException e) {
			throw new ComoException("Not able to serialize rest service data.", ErrorType.IO_EXCEPTION, e);
		} catch (Exception e) {
			Logger.APPLICATION.error("Not able to call method of REST service", e);
			throw e;
		}
		return result.toArray(JobListRowData[]::new);
	}

	/**
	 * An empty key array returns an empty array at once, without calling the service.
	 */
	public PreloadedDataLocationInfo[] getPreloadedDataLocationInfos(int requestUID, AufKeyObj[] jobKeys)
			throws ComoException {
		List<PreloadedDataLocationInfo> result = new ArrayList<>();
		if (jobKeys.length == 0) {
			return result.toArray(PreloadedDataLocationInfo[]::new);
		}

		DataSetListBinary<AufKeyObj> inputData = new DataSetListBinary<>(AufKeyObj.class);
		inputData.setList(List.of(jobKeys));

		try (InputStream is = new ByteArrayInputStream(inputData.getContent())) {
			RestResourceClient client = new RestResourceClient(serviceUrl + "/getPreloadedDataLocationInfos",
					webTargetSupplier);
			// requestUID is sent as a query parameter alongside the sid header.
			client.headers().add("sid", sid).build().query().add("requestUID", requestUID).build().post(() -> is,
					os -> {
						DataSetListBinary<LongData> changes = new DataSetListBinary<>(LongData.class);
						changes.setContent(os.readAllBytes());
						List<LongData> returnParam = changes.getList();
						// The service answers with two LongData values per key, and the check
						// requires half the list size to match the key count; for example, 3 keys
						// need 6 values.
						SafeGuard.isTrue(returnParam.size() / 2 == jobKeys.length, "Incomplete data or wrong format!");
						// Consecutive values are paired into one info each: with 6 values, indexes
						// 0/1, 2/3 and 4/5 give three infos.
						for (int i = 0; i < returnParam.size(); i = i + 2) {
							result.add(new PreloadedDataLocationInfo(returnParam.get(i).getValue(),
									returnParam.get(i + 1).getValue()));
						}
					});
			return result.toArray(PreloadedDataLocationInfo[]::new);
		} catch (IOException e) {
			throw new ComoException("Not able to serialize rest service data.", ErrorType.IO_EXCEPTION, e);
		} catch (Exception e) {
			Logger.APPLICATION.error("Not able to call method of REST service", e);
			throw e;
		}
	}

}
