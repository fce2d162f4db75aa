package com.drasalor.lago.lfc.handler;

import com.drasalor.common.config.lago4.Lago4ConfigEntry;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.IPwCrypt;
import com.drasalor.common.tools.misc.LagoVersion;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.session.LagoUserSession;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;
import com.drasalor.lago.webservices.clients.connection.ConnectionRestResourceClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Organizes application session(s) incl. system session (we don't know how many session use different Lago4 data sources) and
 * connects to lago4 data source
 */
public final class SessionHandler {

	/**
	 * Session id reported while no application session is connected
	 */
	public static final String SID_APP_DISCONNECTED = "";

	/**
	 * Initial delay and period of the delayed-disconnect timer: 10 * 60 * 1000 = 600000 ms.
	 */
	private static final int DELAYED_SESSION_TIMEOUT = 10 * 60 * 1000; // 10 minutes

	/**
	 * Periodically closes sessions whose disconnect was postponed because their data source still
	 * had open connections.
	 */
	private static final class DelayedSessionTimerTask extends TimerTask {

		private final List<String> delayedSessions;

		private DelayedSessionTimerTask(final List<String> delayedSessions) {
			this.delayedSessions = delayedSessions;
		}

		@Override
		public void run() {
			// Locks the list shared with disconnectSession, so a session added while a pass runs
			// is never lost.
			synchronized (this.delayedSessions) {
				final DataSourceAccessHandler ds = new DataSourceAccessHandler();

				try {
					final int count = this.delayedSessions.size();

					// Walks backwards so that remove(i) only shifts entries that were already
					// visited.
					for (int i = count - 1; i >= 0; i--) {
						final String sid = this.delayedSessions.get(i);
						final LagoUserSession session = ds.getUserSession(sid);

						if (session.getDataSource().getConnectionCount() == 0) {
							ds.disconnect(sid);
							this.delayedSessions.remove(i);
						}
					}
				} catch (final ComoException e) {
					// One failing session ends the whole pass. The unvisited ids stay in the list
					// and are retried on the next run.
					Logger.APPLICATION.error("Cannot disconnect delayed sessions.", e);
				}
			}
		}

	}

	/**
	 * The connections to datasources by session.
	 * Key is session id, value is data source name
	 */
	private final Map<String, String> connectedConfigs = new HashMap<>();
	/**
	 * Jeder Client baut seine eigene Connection auf, aber auf den AppServer wird nur eine Verbindung benötigt
	 */
	private LagoServicesConnection appServicesConnection = null;
	private final Timer delayedSessionTimer;
	private final List<String> delayedSessions = new ArrayList<>();

	/**
	 * Starts the timer that periodically disconnects delayed sessions.
	 */
	public SessionHandler() {
		// A daemon timer, so it does not keep the JVM alive.
		this.delayedSessionTimer = new Timer(true);
		// First run after 10 minutes, then every 10 minutes.
		this.delayedSessionTimer.scheduleAtFixedRate(new DelayedSessionTimerTask(this.delayedSessions), DELAYED_SESSION_TIMEOUT, DELAYED_SESSION_TIMEOUT);
	}

	public void disconnectAll() {
		this.closeAllSessions();
	}

	public boolean isApplicationConnected() {
		return this.appServicesConnection != null;
	}

	/**
	 * @return Session id for the application connection, by default SID_APP_DISCONNECTED (not connected)
	 */
	public String getApplicationSessionId() {
		return this.isApplicationConnected() ? this.appServicesConnection.sid : SID_APP_DISCONNECTED;
	}

	/**
	 * @return PwCrypt for the application session. Only valid while the application is connected
	 */
	public PwCrypt getPwCrypt() {
		return this.appServicesConnection.pwCrypt;
	}

	/**
	 * Create a session for application or use an existing one
	 *
	 * @param lagoConfigEntry Configuration entry for Lago4DB etc.
	 * @param appVersion      Lago version for the application
	 * @throws ComoException
	 */
	public void connectApplication(final Lago4ConfigEntry lagoConfigEntry, final LagoVersion appVersion) throws ComoException {
		SafeGuard.notNull(lagoConfigEntry, "Configuration missing");
		SafeGuard.notNull(appVersion, "Application version missing");
		SafeGuard.notNull(appVersion.application, "The application name must not be empty");

		if (this.isApplicationConnected()) {
			// Case: already connected. Make sure it is the same
			final String configNameSaved = this.findConfigName(this.appServicesConnection.sid);
			// Only the configuration name is compared. A different appVersion with the same
			// configuration reuses the existing session.
			if (lagoConfigEntry.getName().equals(configNameSaved)) {
				// Already connected. Abort.
				return;
			}

			Logger.APPLICATION.log("Application already connected: " + configNameSaved + " (Session id " + this.appServicesConnection.sid + "). Disconnecting application...");
			// The old application session is released before the new one is opened. Because the
			// sid is the application sid, this goes through disconnectApplication.
			this.disconnect(this.appServicesConnection.sid);
			this.appServicesConnection = null;
		}

		// A. Connect
		final String sid = this.connect(lagoConfigEntry, appVersion);
		// The application connection is assigned only after connecting, fetching the key and
		// initialising features have all succeeded. If one of them throws, the application stays
		// disconnected, but the new sid stays in connectedConfigs.
		final String publicKey = this.getPublicKey();

		// Initialize the features from the central configuration
		final LagoUserSession appSession = new DataSourceAccessHandler().getUserSession(sid);
		final IMasterDataAccessor mda = LFCMasterDataAccessorFactory.getInstance().createAccessor(appSession);
		LagoFeature.init(sid, mda.getGlobalCentralConfigAccessor());

		// B. Remember session data
		this.appServicesConnection = new LagoServicesConnection(sid, publicKey, lagoConfigEntry);
	}

	private String getPublicKey() throws ComoException {
		final ConnectionRestResourceClient client = WebServiceClientFactory.getDefault().newConnectionRestResourceClient();
		final String publicKey = client.getPublicKey();
		return publicKey;
	}

	/**
	 * Create a session
	 *
	 * @param lagoConfigEntry Configuration entry for Lago4DB etc.
	 * @param appVersion      Lago version of the application
	 * @return Session id
	 * @throws ComoException
	 */
	public String connect(final Lago4ConfigEntry lagoConfigEntry, final LagoVersion appVersion) throws ComoException {
		SafeGuard.notNull(lagoConfigEntry, "Configuration missing");
		SafeGuard.notNull(appVersion, "Application version missing");
		SafeGuard.notNull(appVersion.application, "The application name must not be empty");

		Logger.APPLICATION.trace("\n" + "Connecting to LAGO services:\n" + "dsName=" + lagoConfigEntry + "\n" + "appVersion=" + appVersion);

		// Connect
		final String sid = new DataSourceAccessHandler().connect(lagoConfigEntry, appVersion);
		Logger.APPLICATION.trace("Connected to LAGO services. Session id is " + sid + '.');

		// Rejects a session id that is already mapped, so an existing entry is never overwritten.
		// The data source connection is already open at this point.
		SafeGuard.isNull(this.connectedConfigs.get(sid), "Ambiguous session id detected!");
		this.connectedConfigs.put(sid, lagoConfigEntry.getName());

		return sid;
	}

	/**
	 * Beendet die Verbindung
	 *
	 * @param sid
	 * @throws ComoException
	 */
	public void disconnect(final String sid) throws ComoException {
		// The application session is routed to disconnectApplication so its master data caches are
		// cleared and the application connection is reset.
		if (sid.equals(this.getApplicationSessionId())) {
			this.disconnectApplication();
		} else {
			final String dataSourceName = this.connectedConfigs.remove(sid);

			if (dataSourceName == null) {
				// An unknown session id is only traced, not raised, so a second disconnect of the
				// same sid is harmless.
				Logger.APPLICATION.trace("Datasource not connected. Unknown session id : " + sid);
			} else {
				this.disconnectSession(sid, dataSourceName, new DataSourceAccessHandler());
			}
		}
	}

	/**
	 * Clears the cached master data and closes the application session
	 *
	 * @throws ComoException
	 */
	public void disconnectApplication() throws ComoException {
		if (!this.isApplicationConnected()) {
			return;
		}

		final String sid = this.appServicesConnection.sid;

		final LagoUserSession appSession = new DataSourceAccessHandler().getUserSession(sid);
		final IMasterDataAccessor md = LFCMasterDataAccessorFactory.getInstance().createAccessor(appSession);
		// Caches are cleared while the session is still open, because the accessor is built from
		// that session.
		for (final StampId stampId : StampId.values()) {
			md.clear(stampId);
		}

		// Reset before the actual disconnect, so the application counts as disconnected even if
		// the disconnect below throws.
		this.appServicesConnection = null;

		final String dataSourceName = this.connectedConfigs.remove(sid);
		this.disconnectSession(sid, dataSourceName, new DataSourceAccessHandler());
	}

	@Override
	public void finalize() {
		this.delayedSessionTimer.cancel();
	}

	private void disconnectSession(final String sid, final String dataSourceName, final DataSourceAccessHandler ds) throws ComoException {
		final LagoUserSession session = ds.getUserSession(sid);

		// The disconnect is postponed while the data source still has connections. The timer task
		// retries later.
		if (session.getDataSource().getConnectionCount() == 0) {
			Logger.APPLICATION.trace("Disconnecting session id : " + sid + "(" + dataSourceName + ")...");
			ds.disconnect(sid);
		} else {
			Logger.APPLICATION.trace("Disconnection of session id : " + sid + "(" + dataSourceName + ") will be delayed.");
			synchronized (this.delayedSessions) {
				// Prevents the same sid from being queued twice.
				if (!this.delayedSessions.contains(sid)) {
					this.delayedSessions.add(sid);
				}
			}
		}
	}

	/**
	 * @param sid Session id to search for
	 * @return The related configuration name
	 */
	private String findConfigName(final String sid) {
		return this.connectedConfigs.get(sid);
	}

	/**
	 * Diverse Sessions, also die der Application, wieder schließen
	 */
	private void closeAllSessions() {
		Logger.APPLICATION.trace("Closing all sessions...");
		if (this.connectedConfigs.isEmpty()) {
			Logger.APPLICATION.trace("No active sessions found.");
			return;
		}
		final DataSourceAccessHandler dsMgr = new DataSourceAccessHandler();
		for (final String sid : this.connectedConfigs.keySet()) {

			try {
				// The data source name is only used in trace output, so an empty name is passed.
				// Unlike disconnectApplication, master data caches are not cleared here.
				this.disconnectSession(sid, "", dsMgr);
			} catch (final ComoException e) {
				if (isSessionExpired(e)) {
					Logger.APPLICATION.error("Session expired, disconnect not needed. Sid: " + sid, e);
				} else {
					Logger.APPLICATION.error("Could not disconnect session. Sid: " + sid, e);
				}
			}

		}
		// Runs even if some disconnects failed, so the handler always ends with no known sessions.
		this.connectedConfigs.clear();
		this.appServicesConnection = null;
	}

	public static boolean isSessionExpired(final ComoException e) {
		return e.hasCauseOfType(ErrorType.WEBSERVICE_SESSION_EXPIRED);
	}

	private static class LagoServicesConnection {
		final String sid;
		final PwCrypt pwCrypt;

		/**
		 * Configuration entry for the Lago4 data source
		 */
		final Lago4ConfigEntry lagoConfigEntry;

		LagoServicesConnection(final String sid, final String publicKey, final Lago4ConfigEntry lagoConfigEntry) {
			// A real sid must differ from SID_APP_DISCONNECTED, otherwise getApplicationSessionId
			// could not tell connected from disconnected.
			SafeGuard.isTrue(!sid.equals(SID_APP_DISCONNECTED), "sid == SID_APP_DISCONNECTED");

			this.sid = sid;
			this.pwCrypt = new PwCrypt();
			this.lagoConfigEntry = lagoConfigEntry;

			try {
				// A failure to set the public key is only logged. The connection is kept with an
				// unconfigured PwCrypt.
				this.pwCrypt.setParameter(IPwCrypt.Param.PUBLICKEY, publicKey);
			} catch (final ComoException e) {
				Logger.APPLICATION.error(e);
			}

		}

		@Override
		public String toString() {
			return "sid=" + this.sid + ", config=" + this.lagoConfigEntry;
		}

	}

}
