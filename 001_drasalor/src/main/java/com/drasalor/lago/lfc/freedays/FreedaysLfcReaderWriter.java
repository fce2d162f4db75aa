package com.drasalor.lago.lfc.freedays;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.FrdData;
import com.drasalor.lago.model.datasets.FrdKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class FreedaysLfcReaderWriter {

	private final SQLAccess sqlAccess;
	
	public FreedaysLfcReaderWriter(SQLAccess sqlAccess) {
		this.sqlAccess = sqlAccess;
	}

	/**
	 * This must equal the user name that FreeDaysLoader.getAllCommon queries.
	 */
	private static final String COMMONFREEDAYS_DUMMYUSER = "_";

	public static boolean isValidUserkey(BnuKeyObj bnukey) {
		// A null key, a null or empty name, or the dummy user all count as no real user.
		boolean nonuserbnukey = (null == bnukey) || (null == bnukey.getBnunamc()) || (0 == bnukey.getBnunamc().length()) || COMMONFREEDAYS_DUMMYUSER.equals(bnukey.getBnunamc());
		return !nonuserbnukey;
	}

	/**
	 * Liefert die freedays zu einem Users. Optional wird noch nach den allgemeinen Freedays des Dummy-Users gesucht.
	 * @param bnukey
	 * @param includeCommonFreedays
	 * @return die gefundenen freedays, leer wenn keine
	 * @throws ComoException
	 */
	public FrdData[] getFreedays(BnuKeyObj bnukey, boolean includeCommonFreedays) throws ComoException {

		List<FrdData> freedays = new ArrayList<FrdData>();
		FreeDaysLoader loader = new FreeDaysLoader(sqlAccess);
		// sortiert nach Feld 4 des Datensatzes
		Comparator<FrdData> dscmp = DataSetComparator.createComparator(new FrdData(), 4);

		boolean nonuserbnukey = ! isValidUserkey(bnukey);
		// Without a real user only the common days are loaded, whatever the flag says.
		if (includeCommonFreedays || nonuserbnukey) {
			FrdData[] frddata = loader.getAllCommon();
			if ((null != frddata) && (0 < frddata.length)) {
				// Each group is sorted on its own. Common days come first, then the user's, so the
				// whole result is not sorted.
				Arrays.sort(frddata, 0, frddata.length, dscmp); 
				freedays.addAll(Arrays.asList(frddata));
			}
		}
		if (!nonuserbnukey) {
			FrdData[] frddata = loader.getAllForUser(bnukey);
			if ((null != frddata) && (0 < frddata.length)) {
				Arrays.sort(frddata, 0, frddata.length, dscmp); 
				freedays.addAll(Arrays.asList(frddata));
			}
		}
		
		// The result is never null; no rows gives an empty array, unlike FreeDaysLoader.
		FrdData[] frddata = freedays.toArray(new FrdData[freedays.size()]);
		return frddata;
	}
	
	/**
	 * Speichert die freedays.
	 * @param freedays
	 * @throws ComoException
	 */
	public void saveFreedays(FrdData[] freedays) throws ComoException {
		// The array must not be null, and each element is either inserted or updated.
		for (int i=0; i<freedays.length; i++) {
			// Key 0 marks a new row, which is inserted; any other key updates the existing row.
			if (0 == freedays[i].getFrdkeyi()) {
				DataHandler.insRow(freedays[i], sqlAccess, true);
			} else {
				DataHandler.updRow(freedays[i], sqlAccess);
			}
		}
	}

	/**
	 * Löscht die freedays.
	 * @param frdkeyis
	 * @throws ComoException
	 */	
	public void removeFreedays(FrdKeyObj[] frdkeyis) throws ComoException {
		for (int i=0; i<frdkeyis.length; i++) {
			DataHandler.delRow(frdkeyis[i], sqlAccess);
		}
	}

	/**
	 * Löscht alle freedays eines Benutzer. 
	 * @param bnukey der benutzer, dessen freedays gelöscht werden sollen. 
	 * @throws ComoException
	 */
	public void removeAllFreedaysOfUser(BnuKeyObj bnukey) throws ComoException {
		FreeDaysLoader loader = new FreeDaysLoader(sqlAccess);
		// Rows are deleted one by one from the loaded data, and null from the loader means nothing
		// is deleted.
		FrdData[] frddata = loader.getAllForUser(bnukey);
		if (null != frddata) {
			for (int i=0; i<frddata.length; i++) {
				DataHandler.delRow(frddata[i], sqlAccess);
			}
		}
	}
}
