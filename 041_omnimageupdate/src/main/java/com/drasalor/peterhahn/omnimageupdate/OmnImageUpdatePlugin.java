/*
 * Serves an HTTP endpoint that, for a given uid, downloads a fresh image into a hotfolder and
 * reports whether that refresh is still pending. The "update" command looks up the one image
 * record matching the uid, marks the uid pending in a shared set and hands a job to a background
 * thread. Every request then answers with the pending status and any stored error. The job
 * downloads the image, polls the database until the image version changes, then clears the pending
 * mark. start must run before serve, because it supplies the URL, folder, column name and database
 * context.
 */
package com.drasalor.peterhahn.omnimageupdate;

import com.drasalor.common.tools.concurrent.NamingThreadFactory;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.net.ProxyFinder;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin;
import com.drasalor.lago.messagebus.service.HttpServiceEvent;
import com.drasalor.lago.messagebus.service.IHttpServiceHandler;
import com.drasalor.lago.model.datasets.BldData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * This HTTP service handler and LagoMessageBus plugin enables interactive image update support for OmnImage
 * installations.
 */
public class OmnImageUpdatePlugin implements IHttpServiceHandler, ILagoMessageBusPlugin {

	/**
	 * A single worker thread, so downloads and version polls run one at a time in submission
	 * order; stop calls shutdown, which does not wait for them to finish.
	 */
	private final ExecutorService service =
		Executors.newSingleThreadExecutor(new NamingThreadFactory(getDisplayName(), false));

	/**
	 * Uids whose job is queued or running; where both monitors are held, this one is always locked
	 * before errors.
	 */
	private final Set<String> queue = new HashSet<String>();
	/**
	 * Last failure message per uid; it is removed when a non-pending status is reported, so each
	 * error is returned only once.
	 */
	private final Map<String, String> errors = new HashMap<String, String>();

	private LMBContext lmbContext;
	private String servletUrl;
	private String hotfolder;
	private String field;

	@Override
	public String getServiceId() {
		return "omnimageupdate";
	}


	@Override
	public String getDisplayName() {
		return "OmnImageUpdate";
	}


	@Override
	public String getPropertyPrefix() {
		return "omnimageupdate";
	}


	@Override
	public void start(LMBContext context, CMProperties properties) throws ComoException {
		servletUrl = properties.getProperty("ServletURL");
		hotfolder = properties.getProperty("Hotfolder");
		field = properties.getProperty("UidFieldName");
		SafeGuard.notEmptyString(servletUrl, "ServletURL missing.");
		SafeGuard.notEmptyString(hotfolder, "Hotfolder missing.");
		BldData.findBldField(field);
		this.lmbContext = context;
	}


	@Override
	public void stop() throws ComoException {
		Logger.SERVER.log("### Shutting down LagoMessageBusPlugin " + getDisplayName());
		service.shutdown();
		lmbContext = null;
		Logger.SERVER.log("### LagoMessageBusPlugin " + getDisplayName() + " shut down");
	}


	@Override
	public void serve(HttpServiceEvent event) throws ComoException, IOException {
		String cmd = event.getRequest().getParameter("cmd");
		String uid = event.getRequest().getParameter("uid");
		if ("update".equals(cmd)) {
			if (StringTools.isEmpty(uid)) {
				throw new IllegalArgumentException("UID not set.");
			}
			Future<?> future = null;
			synchronized (queue) {
				// add returns false when the uid is already pending, so a repeated update during a
				// running job starts no second job and the reply is status 1.
				if (queue.add(uid)) {
					try {
						future = update(uid);
					} catch (Exception e) {
						// a failed update leaves nothing pending, so the next call runs it again
						queue.remove(uid);
						throw e;
					}
				}
			}
			if (future != null) {
				try {
					// Waiting up to 30 seconds lets a quick update be reported as done in this
					// same reply; a timeout or job failure is ignored because the status lookup
					// below reflects the outcome either way.
					future.get(30, TimeUnit.SECONDS);
				} catch (Exception ignore) {
				}
			}
		}

		// Example replies: "uid=A7&status=1" while pending, and "uid=A7&status=0&error=ID not
		// unique: A7" after a failed lookup.
		String response = "uid=" + uid;
		boolean pending = false;
		synchronized (queue) {
			pending = queue.contains(uid);
		}
		response += "&status=";
		if (pending) {
			response += "1";
		} else {
			response += "0";
			String error;
			synchronized (errors) {
				// With remove, a later query for the same uid gets status 0 and no error.
				error = errors.remove(uid);
			}
			if (error != null) {
				response += "&error=" + error;
			}
		}

		byte[] bytes = response.getBytes("UTF-8");
		event.getResponse().setContentType("text/plain");
		event.getResponse().setContentLength(bytes.length);
		event.getResponse().setCharacterEncoding("UTF-8");
		OutputStream os = event.getResponse().getOutputStream();
		try {
			os.write(bytes);
		} finally {
			os.close();
		}
	}


	/**
	 * Returns null after uidError has cleared the pending mark and stored a message, which tells
	 * serve there is nothing to wait for. A key of 0 means no row was found.
	 */
	private Future<?> update(String uid) throws ComoException {
		int bldKey = 0;
		int version = 0;
		SQLAccess sqlAcc = lmbContext.getCursor();
		try {
			sqlAcc.compile("SELECT bldkeyi, bidvnrs FROM bld, bid WHERE "
			          + "bldbidkeyi = bidkeyi AND " + field + " = :1");
			sqlAcc.bind(0, uid);
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				// A second row means the uid matches several images; endSelect stops the cursor
				// before the early return.
				if (bldKey != 0) {
					sqlAcc.endSelect();
					uidError(uid, "ID not unique: " + uid);
					return null;
				}
				bldKey = sqlAcc.getLongValue(0);
				version = sqlAcc.getLongValue(1);
			}
		} finally {
			sqlAcc.close();
		}
		if (bldKey == 0) {
			uidError(uid, "Image data missing: " + uid);
			return null;
		}
		// The uid stays in the pending set until the job's finally block removes it.
		return service.submit(new ImageUpdater(bldKey, version, uid));
	}


	private void uidError(String uid, String message) {
		synchronized (queue) {
			synchronized (errors) {
				queue.remove(uid);
				errors.put(uid, message);
			}
		}
	}


	private class ImageUpdater implements Runnable {

		private final int bldKey;
		private final int version;
		private final String uid;


		ImageUpdater(int bldKey, int version, String uid) {
			this.bldKey = bldKey;
			this.version = version;
			this.uid = uid;
		}


		@Override
		public void run() {
			try {
				copyImage();
				// wait until the image version in the database has changed
				while (version == getCurrentVersion()) {
					// Polls every five seconds with no upper bound, so the uid stays pending until
					// the version differs or a query throws.
					Thread.sleep(5000);
				}
			}
			catch (Exception e) {
				String error = e.getMessage();
				if (StringTools.isEmpty(error)) {
					error = e.toString();
				}
				uidError(uid, error);
			}
			finally {
				// This runs after success and failure alike; a stored error stays in errors for
				// serve to report.
				synchronized (queue) {
					queue.remove(uid);
				}
			}
		}


		private void copyImage() throws IOException {
			// The file name comes from the image key, e.g. key 4711 gives "web_i-4711" in the
			// hotfolder.
			File target = new File(hotfolder, "web_i-" + bldKey);
			// The %UID% placeholder in the configured URL is replaced with the uid.
			URL url = new URL(
				StringTools.searchAndReplace(servletUrl, "%UID%", uid));
			InputStream is = ProxyFinder.connect(url).getInputStream();
			try {
				FileOutputStream os = new FileOutputStream(target);
				try {
					byte[] buf = new byte[8192];
					int len;
					// Copies in 8 KB chunks until read returns -1; FileOutputStream overwrites any
					// existing file of that name.
					while ((len = is.read(buf)) > -1) {
						os.write(buf, 0, len);
					}
				}
				finally {
					os.close();
				}
			}
			finally {
				is.close();
			}
		}


		/**
		 * Throws if the record has gone, which run turns into a stored error for the uid.
		 */
		private int getCurrentVersion() throws ComoException {
			int current = version;
			SQLAccess sqlAcc = lmbContext.getCursor();
			try {
				sqlAcc.compile("SELECT bidvnrs FROM bld, bid WHERE "
				          + "bldkeyi = :1 AND bldbidkeyi = bidkeyi");
				sqlAcc.bind(0, bldKey);
				sqlAcc.execute();
				if (!sqlAcc.fetch()) {
					throw new ComoException("Image data missing: " + uid, ErrorType.INVALID_ARGUMENT);
				}
				current = sqlAcc.getShortValue(0);
				sqlAcc.endSelect();
			} finally {
				sqlAcc.close();
			}
			return current;
		}
	}
}
