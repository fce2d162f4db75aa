package com.drasalor.lago.lfc.masterdatacache3;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.StampId;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Komponente, um Aktualisierung von STAMP Daten zu erkennen.
 * Die STAMP Daten werden erst geladen, wenn ein bestimmtes Zeit-Intervall seit dem letzten Ladevorgang vergangen ist und 
 * gerade Änderungen abgeprüft werden.
 */
public class StampWatcher {
	/**
	 * Per stamp, holds the time of the last database check, the stamp read then, and the stamp
	 * each source last saw. Sources are compared by identity.
	 */
	private static class StampEntry {
		long lastCheck;
		Date currentStamp;
		final IdentityHashMap<Object, Date> lastStamps = new IdentityHashMap<>();
	}

	/** Intervall, nach dem die Stamp Daten neu geladen werden, in Millisekunden. */
	public static final long CHECK_INTERVAL_MILLIS = 60000;
	
	/**
	 * Filled for every StampId in the constructor, so a lookup never returns null for a valid id.
	 */
	private final Map<StampId, StampEntry> entries = new HashMap<>();

	/**
	 * Konstruktor, legt intern den nötigen Speicher für alle Stamps an.
	 */
	public StampWatcher() {
		for (StampId stampId: StampId.values()) {
			this.entries.put(stampId, new StampEntry());
		}
	}

	private StampEntry getStampEntry(SQLAccess sqlAccess, MasterDataCacheDbAccessor masterDataAcc, StampId stampId) throws ComoException {
		// Taken before the query, so the interval counts from the start of the load.
		long t0 = System.currentTimeMillis();
		StampEntry entry = entries.get(stampId);
		if (isInvalid(entry, t0)) {
			entry.currentStamp = masterDataAcc.getStamp(sqlAccess, stampId);
			// When no stamp exists in the database, one is set and its returned value becomes the
			// current stamp.
			if (entry.currentStamp == null) {
				entry.currentStamp = masterDataAcc.setStamp(sqlAccess, stampId);
			}
			entry.lastCheck = t0;
		}
		return entry;
	}

	/**
	 * Prüft, ob ein Neuladen der Stamp Daten nötig ist.
	 * @param stampId Id des zu prüfenden Stamps
	 * @return true, wenn der Stamp neu geladen werden sollte. false, wenn noch keine weitere Datenbank Abfrage nötig ist.
	 */
	private boolean isInvalid(StampId stampId) {
		StampEntry entry = entries.get(stampId);
		return isInvalid(entry, System.currentTimeMillis());
	}
	
	/**
	 * lastCheck starts at 0, so a new or cleared entry is always due. Example: checked at 100000,
	 * due again from 160000 on.
	 */
	private static boolean isInvalid(StampEntry entry, long t0) {
		long delta = t0 - entry.lastCheck;
		return delta >= CHECK_INTERVAL_MILLIS;
	}
	
	/**
	 * Prüft, ob eine Änderung an den Stamp Daten seit dem letzten Aufruf detektiert wurde. 
	 * @param masterDataAcc accessor
	 * @param source identifier, der Stamps aller übergebenen Ids werden gleichermaßen behandelt
	 * @param stampIds list of stamp ids, die separat abgeprüft werden
	 * @return true, wenn seit dem letzten Aufruf Änderungen detektiert wurden und die Daten deshalb neu geladen werden müssen. Zurückgegeben wird immer das ODER aller geänderten Stamps zum letzten Aufruf.
	 */
	public synchronized boolean isChanged(MasterDataCacheDbAccessor masterDataAcc, Object source, StampId... stampIds) throws ComoException {
		// One watcher serves all threads of the process; under its lock two threads cannot both set a missing stamp.
		boolean changed = false;
		if (stampIds != null) {
			// abgelaufene Stamps neu laden
			List<StampId> invalidStampIds = Arrays.stream(stampIds).filter(this::isInvalid).toList();
			if (!invalidStampIds.isEmpty()) {
				try (SQLAccess sqlAccess = masterDataAcc.getCursorFactory().getCursor()) {				
					for (StampId stampId: invalidStampIds) {
						getStampEntry(sqlAccess, masterDataAcc, stampId);
					}
				}
			}
			// There is no early exit, so every stamp's value is recorded for this source even
			// after a change is found.
			for (StampId stampId: stampIds) {
				StampEntry entry = entries.get(stampId);
				Date lastStamp = entry.lastStamps.get(source);
				// The first call for a source always reports a change. An equal or older stamp
				// does not.
				if (lastStamp == null || entry.currentStamp.after(lastStamp)) {
					changed = true; // neu gesetzt
				}
				entry.lastStamps.put(source, entry.currentStamp);
			}
		}
		return changed;
	}

	/**
	 * Löscht die gespeicherten Stamp Daten, so dass beim nächsten Laden in jedem Fall auf die Datenbank zugegriffen wird. 
	 * @param stampId Stamp, der gelöscht wird.
	 */
	public void clear(StampId stampId) {
		StampEntry entry = entries.get(stampId);
		// Forces a database read on the next isChanged. Sources keep the stamps they last saw.
		entry.lastCheck = 0;
	}
}
