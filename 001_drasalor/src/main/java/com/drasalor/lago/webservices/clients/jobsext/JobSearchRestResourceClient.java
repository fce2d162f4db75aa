/*
 * Client for the "/jobsearch" REST endpoints. Two preload calls each return a JobPreloadData: one
 * takes a filter plus context objects, the other takes user criteria. getJobsPaged fetches
 * JobListRowData rows for a request id and page number. Every call serializes its input into a
 * binary body and POSTs it with the session id as the "sid" header and scalar options as query
 * parameters. The binary response is decoded inside a callback into a list that the method then
 * reads.
 */
package com.drasalor.lago.webservices.clients.jobsext;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.common.tools.serialize.DataSetListBinary;
import com.drasalor.lago.model.datasets.JobListRowData;
import com.drasalor.lago.model.datasets.JobPreloadData;
import com.drasalor.lago.model.datasets.JobUserCriteriumData;
import com.drasalor.lago.model.datasets.LongData;
import com.drasalor.lago.model.enums.JobsFilterEnum;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.webservices.base.RestResourceClient;

import jakarta.ws.rs.client.WebTarget;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JobSearchRestResourceClient {

	protected String serviceUrl;
	protected String sid;
	protected RestResourceClient.Function<String, WebTarget> webTargetSupplier;

	public JobSearchRestResourceClient(String serviceUrl, String sid) {
		this.serviceUrl = serviceUrl + "/jobsearch";
		this.sid = sid;
	}

	public void setWebTargetSupplier(RestResourceClient.Function<String, WebTarget> webTargetSupplier) {
		this.webTargetSupplier = webTargetSupplier;
	}

	public JobPreloadData preloadJobs(JobsFilterEnum selectionFilterItem, List<TypedKey> contextObjects,
			short sortJobFieldId, boolean completedJobsToo, boolean descending) throws ComoException {

		// Results are gathered in a list because the response callback is a lambda and cannot
		// assign a local variable; the list gives it a place to store the decoded entries.
		List<JobPreloadData> result = new ArrayList<>();

		List<DataSetKey> list = new ArrayList<>();

		// A null contextObjects list is sent as an empty key array instead of being rejected.
		if (contextObjects != null) {
			for (TypedKey key : contextObjects) {
				list.add(key.createKeyObj());
			}
		}

		DataSetArrayBinary inputData = new DataSetArrayBinary(list, null, null);

		try (InputStream is = new ByteArrayInputStream(inputData.getContent());) {

			RestResourceClient client = new RestResourceClient(serviceUrl + "/preloadJobs", webTargetSupplier);
			client.headers().add("sid", sid)
			.build()
			.query()
			.add("selectionFilterItem", selectionFilterItem.value)
			.add("sortJobFieldId", sortJobFieldId)
			.add("completedJobsToo", completedJobsToo)
			.add("descending", descending)
			.build()
			.post(() -> is, os -> {
				DataSetListBinary<JobPreloadData> changes = new DataSetListBinary(JobPreloadData.class);
				changes.setContent(os.readAllBytes());
				List<JobPreloadData> saveList = changes.getList();
				if (!saveList.isEmpty()) {
					result.addAll(saveList);
				}
			});
		} catch (IOException e) {
			// An IOException is rewrapped as a ComoException with IO_EXCEPTION; any other
			// exception is logged and rethrown unchanged.
			throw new ComoException("Not able to serialize rest service data.", ErrorType.IO_EXCEPTION, e);
		} catch (Exception e) {
			Logger.APPLICATION.error("Not able to call method of REST service", e);
			throw e;
		}

		// Only the first decoded entry is returned, so a second entry from the server is dropped.
		// An empty response yields a fresh JobPreloadData instead of null.
		return result.isEmpty() ? new JobPreloadData() : result.get(0);
	}

	public JobPreloadData preloadJobsForUserCriterium(JobUserCriteriumData searchCriteria, short sortJobFieldId,
			boolean completedJobsToo, boolean descending) throws ComoException {

		List<JobPreloadData> result = new ArrayList<>();

		// The single criteria object is wrapped in a one-element list so the list serializer can
		// be used. List.of throws a NullPointerException for a null searchCriteria before any
		// request is made.
		DataSetListBinary<JobUserCriteriumData> inputData = new DataSetListBinary<>(JobUserCriteriumData.class,
				List.of(searchCriteria));

		try (InputStream is = new ByteArrayInputStream(inputData.getContent());) {

			RestResourceClient client = new RestResourceClient(
					serviceUrl + "/preloadJobsForUserCriterium", webTargetSupplier);
			client.headers().add("sid", sid)
			.build()
			.query()
			.add("sortJobFieldId", sortJobFieldId)
			.add("completedJobsToo", completedJobsToo)
			.add("descending", descending)
			.build()
			.post(() -> is, os -> {
				DataSetListBinary<JobPreloadData> changes = new DataSetListBinary(JobPreloadData.class);
				changes.setContent(os.readAllBytes());
				List<JobPreloadData> saveList = changes.getList();
				if (!saveList.isEmpty()) {
					result.addAll(saveList);
				}
			});
		} catch (IOException e) {
			throw new ComoException("Not able to serialize rest service data.", ErrorType.IO_EXCEPTION, e);
		} catch (Exception e) {
			Logger.APPLICATION.error("Not able to call method of REST service", e);
			throw e;
		}

		// Same fallback as preloadJobs: the first entry, or a new empty JobPreloadData.
		return result.isEmpty() ? new JobPreloadData() : result.get(0);
	}

	public JobListRowData[] getJobsPaged(int requestUID, int pageNumber, int[] fillFieldsIdxs) throws ComoException {

		List<JobListRowData> result = new ArrayList<>();
		// Each field index is boxed into a LongData in order, so {3, 7} becomes two entries
		// holding 3 and 7 in the request body.
		List<LongData> list = Arrays.stream(fillFieldsIdxs)
				.mapToObj((idx) -> new LongData(idx))
				.toList();

		DataSetListBinary<LongData> inputData = new DataSetListBinary<LongData>(LongData.class);
		inputData.setList(list);

		try (InputStream is = new ByteArrayInputStream(inputData.getContent());) {

			RestResourceClient client = new RestResourceClient(serviceUrl + "/getJobsPaged", webTargetSupplier);
			client.headers().add("sid", sid)
			.build()
			.query()
			.add("requestUID", requestUID)
			.add("pageNumber", pageNumber)
			.build()
			.post(() -> is, os -> {
				DataSetListBinary<JobListRowData> changes = new DataSetListBinary(JobListRowData.class);
				changes.setContent(os.readAllBytes());
				// Unlike the preload calls, every decoded row is kept, and an empty response
				// yields an empty array rather than null.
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
}
