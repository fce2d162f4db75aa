/*
 * Decides which columns of five master-data tables count as relevant changes, and reports which of
 * them differ between a current row and its history row. The configuration comes from tag/value
 * pairs under LAGO/ChangeNotification in the central config. A tag's prefix picks the table, the
 * tag itself is looked up as the column, and the value is the display text stored at that column's
 * index in the table's array. isRelevantChange loads the configuration on first use if initByDB
 * has not run, then compares only the columns that have a display text.
 */
package com.drasalor.lago.lfc.changenotification;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

class ChangeNotificationConfig {
	/**
	 * Central-config accessor, obtained once per instance from the shared factory and used only to
	 * read the tags.
	 */
	private final IAccessor undefiniert;
	/**
	 * Set only after a load completes without an exception, so a failed load is retried on the
	 * next isRelevantChange call.
	 */
	private boolean configLoaded = false;
	
	/**
	 * One slot per field of the table, indexed like the dataset's fields. A non-null slot holds
	 * the display text of a field to watch; null means the field is ignored.
	 */
	private final String[] proFieldsToTest = new String[ProData.numProFields()];
	private final String[] artFieldsToTest = new String[ArtData.numArtFields()];
	private final String[] aezFieldsToTest = new String[AezData.numAezFields()];
	private final String[] prsFieldsToTest = new String[PrsData.numPrsFields()];
	private final String[] aflFieldsToTest = new String[AflData.numAflFields()];
	
	public ChangeNotificationConfig(final SQLAccess sqlAcc) {
		this.undefiniert = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc).getGlobalCentralConfigAccessor();
	}

	public void initByDB() throws ComoException {
		initConfig();
		configLoaded = true;
	}
	
	private void initConfig() throws ComoException {
		// tags come as pairs of field name and display value
		final String[] tags = undefiniert.getTags("LAGO", "ChangeNotification");
		for (int i = 0; i < tags.length; i++) {
			// A null tag also skips its value: the extra increment plus the loop's own step moves
			// on to the next pair.
			if (null == tags[i]) {
				i++;
				continue;
			}
			// Matching is case-insensitive: the lowercased tag selects the table by prefix and is
			// also the name passed to findField. Tags with any other prefix are dropped.
			final String tag = tags[i].toLowerCase();
			i++;
			final String value  = tags[i];
			DataSet table;
			String[] fieldsToTest;
			if (tag.startsWith("pro")) {
				table = new ProData();
				fieldsToTest = proFieldsToTest;
			} else if (tag.startsWith("art")) {
				table = new ArtData();
				fieldsToTest = artFieldsToTest;
			} else if (tag.startsWith("aez")) {
				table = new AezData();
				fieldsToTest = aezFieldsToTest;
			} else if (tag.startsWith("prs")) {
				table = new PrsData();
				fieldsToTest = prsFieldsToTest;
			} else if (tag.startsWith("afl")) {
				table = new AflData();
				fieldsToTest = aflFieldsToTest;
			} else continue;
			final int fidx = table.findField(tag);
			fieldsToTest[fidx] = value;
		}

	}

	/**
	 * Returns the display texts of the watched fields whose values differ, in field order, and an
	 * empty list when nothing relevant changed. If loading fails, the list instead holds the
	 * single entry "Could not load check config".
	 */
	public List<String> isRelevantChange(final EnumTables table, final DataSet dataseth, final DataSet dataset) {
		final List<String> changedFields = new ArrayList<String>();
		if (! configLoaded) {
			try {
				initByDB();
			} catch (ComoException exc) {
				Logger.APPLICATION.error(exc);
				changedFields.add("Could not load check config");
				return changedFields;
			}
		}
		
		final String[] fieldsToTest;
		switch (table) {
		case pro:
			fieldsToTest = proFieldsToTest;
			break;
			
		case aez:
			fieldsToTest = aezFieldsToTest;
			break;
			
		case art:
			fieldsToTest = artFieldsToTest;
			break;
			
		
		case prs:
			fieldsToTest = prsFieldsToTest;
			break;


		case afl:
			fieldsToTest = aflFieldsToTest;
			break;
			
		default:
			SafeGuard.fail("ChangeNotes on table '" + table + "' not supported yet.");
			return changedFields;
		}
		// the history dataset has three leading extra fields, hence the offset of 3
		for (int i = 0; i < fieldsToTest.length; i++) {
			if (null != fieldsToTest[i]) {
				// The field type is read from the current dataset and applied to both rows; the
				// history value is always read at i + 3.
				final int type = dataset.getFieldType(i);
				long tmp = 0;
				// Only whether tmp is zero is used, never its size or sign. Fields of type 9 are
				// skipped even when watched.
				switch (type) {
				case 9:
					continue;
				case 1: // short
					tmp = ((long) dataset.getShortField(i)) - dataseth.getShortField(i + 3);
					break;
				case 2: // long
					tmp = ((long) dataset.getLongField(i)) - dataseth.getLongField(i + 3);
					break;
				case 16: // long long
					tmp = dataset.getLongLongField(i) - dataseth.getLongLongField(i + 3);
					break;
				case 3: // float
					{
						final double tmpFloat = dataset.getFloatField(i) - dataseth.getFloatField(i + 3);
						// Taking the sign instead of casting the difference keeps fractional
						// changes: 2.0 against 1.5 gives 0.5, which would cast to 0, while signum
						// gives 1.
						tmp = (long) Math.signum(tmpFloat);
					}
					break;
				case 4: // double
					{
						final double tmpFloat = dataset.getDoubleField(i) - dataseth.getDoubleField(i + 3);
						tmp = (long) Math.signum(tmpFloat);
					}
					break;
				case 12: // number
					{
						final BigDecimal tmpBigDec = dataset.getNumberField(i).subtract(dataseth.getNumberField(i + 3));
						tmp = tmpBigDec.signum(); 
					}
					break;
				default:
					final String v1 = dataset.getString(i);
					final String v2 = dataseth.getString(i + 3);
					// Strings: both null means unchanged and exactly one null counts as a change.
					// Otherwise compareTo is non-zero only for different text.
					if (null == v1) {
						if (null != v2) tmp = 1;
						break;
					} else if (null == v2) {
						tmp = -1;
						break;
					} else tmp = v1.compareTo(v2);
					break;
				}
				if (0 != tmp) changedFields.add(fieldsToTest[i]);
			}
		}
		return changedFields;
	}
	
}
