package com.drasalor.webservices.services.rest.element;

import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.types.ConditionEnum;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.document.DocumentLoader;
import com.drasalor.lago.lfc.element.ElementPageMover;
import com.drasalor.lago.lfc.element.PhysicalElementEraser;
import com.drasalor.lago.lfc.element.copy.ElementChangeLog;
import com.drasalor.lago.lfc.element.copy.ElementCopier;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.webservices.services.rest.BaseResource;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@Path("/elementpagemover")
public class ElementPageMoverResource extends BaseResource {

	public ElementPageMoverResource(@Context HttpServletRequest request) {
		super(request);
	}

	/**
	 * Moves elements to the given page range of the target project <br>
	 * - does nothing if no elements are given <br>
	 * - groups the elements by project <br>
	 * - elements already in the target project are simply moved <br>
	 * - elements from other projects are copied into the target project and the old elements are destroyed
	 * @param request
	 * @param projectKey target project
	 * @param firstPage
	 * @param lastPage
	 * @param sid current SESSID
	 * @return HTTP response
	 */
	@PUT
	@Path("moveelements")
	@Consumes("application/octet-stream")
	public Response moveElements(@Context HttpServletRequest request,
			@QueryParam("projectKey") int projectKey,
			@QueryParam("firstPage") int firstPage,
			@QueryParam("lastPage") int lastPage,
			@HeaderParam("sid") String sid) {
		return execute(request, sid, ProKeyObj.class, (sqlAccess, proKeys) -> {
			// An empty key list leaves the database untouched.
			if (!proKeys.isEmpty()) {
				// Elements are grouped by getProkatkeyi, the project each row belongs to. Keys
				// with no matching row drop out here and are neither moved nor copied.
				Map<Integer, List<ProData>> proMap = DataSetTools.getRows(sqlAccess, ProData.class,proKeys)
						.stream().collect(Collectors.groupingBy(ProData::getProkatkeyi));
				// We start loop for processing each project with grouped elements
				for (Map.Entry<Integer, List<ProData>> proEntry : proMap.entrySet()) {
					ProKeyObj[] proKeyArr = proEntry.getValue().stream().map(p -> p.createKeyObj()).toArray(ProKeyObj[]::new);
					// The Integer key is unboxed, so this compares values, not references.
					if (proEntry.getKey() == projectKey) {
						ElementPageMover mover = new ElementPageMover(sqlAccess);
						mover.moveElements(proKeyArr, firstPage, lastPage,false,false);
					} else {
						DocumentLoader loader = new DocumentLoader(sqlAccess);
						// These are the documents of the target project within the page range. The
						// first one, if any, becomes the copy target.
						DokKeyObj[] dokKeys = loader.getDocuments(new KatKeyObj(projectKey), firstPage, lastPage);
						// elements from other projects are copied into the target project
						ElementCopier copier = new ElementCopier(sqlAccess);
						ElementCopySettings settings = new ElementCopySettings(CopyMode.STRAIGHT);
						// Components are unplaced only when the target pages hold at least one
						// document.
						settings.unplaceComponents = dokKeys.length != 0;
						settings.pageFrom = firstPage;
						settings.pageTo = lastPage;
						// With no document in the range, 0 is used. The update below then sets
						// document key 0 on the document-linked KOM rows of the new elements.
						settings.targetDokKeyi = dokKeys.length != 0 ? dokKeys[0].getDokkeyi() : 0;
						// Every KAV row of the target project is passed as a copy target.
						List<KavKeyObj> targetKavKeys = DataSetTools.getRows(sqlAccess, KavKeyObj.class, new AbstractDataSet[] {
								new KavData.Builder().setKavkatkeyi(projectKey).build() });
						ElementChangeLog log = copier.copy(proKeyArr, targetKavKeys.toArray(KavKeyObj[]::new), settings);
						// The KOM links of the new elements that point to a document are assigned to the target document,
						// in batches of 1000 keys
						for (List<ProKeyObj> tempProKeys : DataSetTools.split(log.getNewProKeys().valueSet().stream().toList(), 1000))
						{
							// Only KOM rows whose document key is not 0 are changed, so rows
							// without a document link stay unlinked.
							DataSetUtils.update(
									new KomData.Builder().setKomdokkeyi(settings.targetDokKeyi).build())
									.bind(new KomData[] {
											new KomData.Builder().setKomdokkeyi(0, ConditionEnum.NotEqual).build() })
									.bind(tempProKeys).execute(sqlAccess);
						}

						// also destroy old elements
						PhysicalElementEraser erease = new PhysicalElementEraser(sqlAccess);
						erease.erase(List.of(proKeyArr), false);
					}
				}
			}
		});
	}

}
