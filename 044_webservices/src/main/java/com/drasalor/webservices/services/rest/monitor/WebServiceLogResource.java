/*
 * Lets administrators read the service's log files over REST. All three GET handlers run the same
 * gate: the "sid" header must resolve to an open session whose RightsChecker allows administrating
 * user data, otherwise the answer is 403. The log folder is always the parent directory of the
 * current common log file. Handlers stream either the current log, a newline-separated list of
 * ".log" names in that folder, or one named log file from it, all as plain text.
 */
package com.drasalor.webservices.services.rest.monitor;

import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.services.rest.StreamingOutputImpl;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.Response.ResponseBuilder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.stream.Collectors;

@Path("/log")
public class WebServiceLogResource {

	/**
	 * Suffix a file name must end with to be listed by getLogFiles or served by getLogFile.
	 */
	private static final String logFileExtension = ".log";

	@GET
	public Response getCurrectLogFile(@HeaderParam("sid") String sid) throws FileNotFoundException {
		// only users allowed to administrate user data may see the log
		LWSSession session = LWSServletInstance.getInstance().getSessions().getSession(sid);
		// A missing or closed session is rejected with the same 403 as a missing right, so callers
		// cannot tell the two apart.
		if (session != null && !session.isClosed()) {
			RightsChecker rightsChecker = LWSServletInstance.getInstance().getRightsCheckers().getRightsChecker(session);
			if (rightsChecker != null && rightsChecker.mayAdministrateUserData()) {
				// Last-Modified is the time of the request, not the file's modification time.
				Date lastModified = new Date();
				File logFile = LWSServletInstance.getInstance().getCommonLog().getLogfile();
				// The open stream is handed to StreamingOutputImpl for the response body; a
				// missing log file throws FileNotFoundException out of the method.
				FileInputStream is = new FileInputStream(logFile);
				ResponseBuilder responseBuilder = Response.ok(new StreamingOutputImpl(is)).lastModified(lastModified).type(MediaType.TEXT_PLAIN);
				return responseBuilder.build();
			} else {
				return Response.status(Response.Status.FORBIDDEN).build();
			}
		} else {
			return Response.status(Response.Status.FORBIDDEN).build();
		}
	}

	@GET
	@Path("/list")
	public Response getLogFiles(@HeaderParam("sid") String sid) {
		// only users allowed to administrate user data may see the log
		LWSSession session = LWSServletInstance.getInstance().getSessions().getSession(sid);
		if (session != null && !session.isClosed()) {
			RightsChecker rightsChecker = LWSServletInstance.getInstance().getRightsCheckers().getRightsChecker(session);
			if (rightsChecker != null && rightsChecker.mayAdministrateUserData()) {
				Date lastModified = new Date();
				// Lists the directory that holds the current log file, not a separately configured
				// folder.
				File folder = new File(LWSServletInstance.getInstance().getCommonLog().getLogfile().getParent());
				// Names are sorted lexicographically, kept only if they end in ".log", and joined
				// by "\n": "b.log", "a.txt", "a.log" become "a.log\nb.log". getBytes uses the
				// platform default charset.
				InputStream is = new ByteArrayInputStream(
						Arrays.stream(folder.listFiles()).map(File::getName)
						.sorted((n1, n2) -> n1.compareTo(n2))
						.filter(name -> name.endsWith(logFileExtension))
						.collect(Collectors.joining("\n")).getBytes());
				ResponseBuilder responseBuilder = Response.ok(new StreamingOutputImpl(is)).lastModified(lastModified).type(MediaType.TEXT_PLAIN);
				return responseBuilder.build();
			} else {
				return Response.status(Response.Status.FORBIDDEN).build();
			}
		} else {
			return Response.status(Response.Status.FORBIDDEN).build();
		}
	}

	@GET
	@Path("/file/{fileName}")
	public Response getLogFile(@HeaderParam("sid") String sid, @PathParam("fileName") String fileName) throws FileNotFoundException {
		// only users allowed to administrate user data may see the log
		LWSSession session = LWSServletInstance.getInstance().getSessions().getSession(sid);
		if (session != null && !session.isClosed()) {
			RightsChecker rightsChecker = LWSServletInstance.getInstance().getRightsCheckers().getRightsChecker(session);
			if (rightsChecker != null && rightsChecker.mayAdministrateUserData()) {
				Date lastModified = new Date();
				// The requested name is resolved relative to the log folder.
				File logFile = new File(LWSServletInstance.getInstance().getCommonLog().getLogfile().getParent(), fileName);
				// security check: only plain log files inside the log folder
				if (logFile.isFile() && logFile.getName().equals(fileName) && logFile.getName().endsWith(logFileExtension)) {
					FileInputStream is = new FileInputStream(logFile);
					ResponseBuilder responseBuilder = Response.ok(new StreamingOutputImpl(is)).lastModified(lastModified).type(MediaType.TEXT_PLAIN);
					return responseBuilder.build();
				} else {
					// A missing file, a directory, or a rejected name all answer 403 rather than
					// 404.
					return Response.status(Response.Status.FORBIDDEN).build();
				}
			} else {
				return Response.status(Response.Status.FORBIDDEN).build();
			}
		} else {
			return Response.status(Response.Status.FORBIDDEN).build();
		}
	}
}
