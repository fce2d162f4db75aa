/*
 * Exposes a POST endpoint that moves one department under a new parent department. After the
 * session check it loads both department arrays from the master data accessor and looks up the
 * moved department and the requested parent by key. It then rejects, in this order, missing
 * entries, a parent with a different depktykeyi, a parent inside the moved department's own
 * subtree, and users who may not administrate departments of that depktykeyi. Only after all
 * checks pass does it set the new parent key, save through AdminDepartmentWeb and answer 201.
 */
package com.drasalor.webservices.services.rest.department;

import com.drasalor.common.tools.collections.Iterables;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.department.IDepartmentAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.workflowadmin.AdminDepartmentWeb;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.services.rest.RESTLegacySessionUtil;
import com.drasalor.webservices.services.rest.RESTUtils;
import com.drasalor.webservices.services.rest.SessionException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.Response.Status;
import jakarta.ws.rs.core.UriInfo;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@Path("/department")
public class Department {

	/**
	 * Request locale, used only to localize the error responses built by this resource.
	 */
	private Locale locale;

	public Department(@Context HttpServletRequest request) {
		this.locale = request.getLocale();
	}

	/**
	 * id is the department to move and newparent its new parent key. A newparent of 0 needs no
	 * matching department and is stored as the parent key unchanged; an invalid session ends with
	 * 403 NO_PERMISSION.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@POST
	@Path("remap")
	@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
	public Response updateParent(@Context UriInfo uriInfo, @FormParam("sid") String sid, @FormParam("id") final int id, @FormParam("newparent") final int newParent) {
		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
		try {
			RESTUtils.checkSession(session);
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
			return RESTUtils.createErrorResponse(Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), this.locale);
		}
		final IMasterAccessor masterAccessor = LWSServletInstance.getInstance().getMasterAccessor(session);
		try {
			IMasterDataAccessor masterDataAccessor = masterAccessor.getMasterDataAccessor();
			DepData[][] departments = masterDataAccessor.getDepartments();
			// Joins the first two rows of the returned array into one search list, so both rows
			// are searched; fewer than two rows throws and ends as a 500 response.
			List<List<DepData>> allDepartments = Arrays.asList(Arrays.asList(departments[0]), Arrays.asList(departments[1]));
			List<DepData> allDeps = Lists.flatten(allDepartments);
			// A key with no match gives null here, which the check below turns into a 404.
			DepData dep = Iterables.find(allDeps, new Predicate<DepData>() {
				public boolean apply(DepData element) {
					return element.getDepkeyi() == id;
				}
			});
			
			final DepData parent = Iterables.find(allDeps, new Predicate<DepData>() {
				public boolean apply(DepData element) {
					return element.getDepkeyi() == newParent;
				}
			});
			// Example: id 12 found and newparent 0 passes; newparent 7 with no department 7
			// returns 404 DB_ENTRY_NOT_FOUND.
			if (dep == null || (newParent != 0 && parent == null)) {
				return RESTUtils.createErrorResponse(Status.NOT_FOUND, new ComoException(ErrorType.DB_ENTRY_NOT_FOUND), this.locale);
			}
			// The accessor is chosen by the moved department's depktykeyi, so the subtree below is
			// looked up within that key.
			IDepartmentAccessor accessor = masterDataAccessor.getDepartmentAccessor(new KtyKeyObj(dep.getDepktykeyi()));
			Iterable<DepKeyObj> tree = accessor.getAllSubDepartments(new DepKeyObj(id), null);
			// Blocks a move that would create a cycle, e.g. moving department 5 under its own sub
			// department 9, and any move into a parent of another depktykeyi; both give 403
			// INCONSISTENT_DATA. The subtree test relies on DepKeyObj equality.
			if ((parent != null && parent.getDepktykeyi() != dep.getDepktykeyi()) || Iterables.contains(tree, new DepKeyObj(newParent))) {
				return RESTUtils.createErrorResponse(Status.FORBIDDEN, new ComoException(ErrorType.INCONSISTENT_DATA), this.locale);
			}
			// The rights check runs after the consistency checks, so an inconsistent request is
			// reported as INCONSISTENT_DATA even to a user without administration rights.
			if (!masterAccessor.getRightsChecker().mayAdministrateDepartments(new KtyKeyObj(dep.getDepktykeyi()))) {
				return RESTUtils.createErrorResponse(Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), this.locale);
			}
			AdminDepartmentWeb adminDepartmentWeb = new AdminDepartmentWeb(SQLAccessGetter.getInstance(), this.locale, masterAccessor.getRightsChecker(), session.getLagoUser().getName(), masterDataAccessor);
			// Changes the DepData instance that came from getDepartments before saving it.
			dep.setDepdepkeyi(newParent);
			adminDepartmentWeb.save(dep);
			// 201 Created with the request URI as its location.
			return Response.created(uriInfo.getRequestUri()).build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR, t, this.locale);
		}
	}
}
