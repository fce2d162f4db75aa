/*
 * Builds, for each given job key, a display text and the list of attachment rows of that job,
 * limited to document, element and image attachments. getAttachments runs one three-part UNION
 * query per IN clause and files each row into two lookups keyed by job. It then joins each
 * requested job's texts into one comma-separated string, sorted by the locale's collation rules.
 * The loader keeps the SQLAccess it was given and compiles a new statement on it for every IN
 * clause.
 */
package com.drasalor.lago.lfc.workflow2.util;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.AatData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.enums.JobAttachmentEnum;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class JobAttachmentLoader {

	/** Select Statement to get all documents, elements and images. */
	private final static String QUERY =
		// Load document attachments 
		"SELECT %A, NULL, katbezc, kavbezc, doksnei, doksnli " +
			"FROM auf " +
			"JOIN aat ON aataufkeyi = aufkeyi AND aattyps = :1 " +
			"JOIN dok ON aatobjkeyi = dokkeyi AND aatvarkeyi = dokkavkeyi " +
			"JOIN kat ON dokkatkeyi = katkeyi " +
			"JOIN kav ON kavkeyi = dokkavkeyi " +
			"WHERE aufkeyi IN {0} " +
			
			"UNION " +
			// Load element attachments 
			"SELECT %A, probezc, katbezc, kavbezc, NULL, NULL " +
			"FROM auf " +
			"JOIN aat ON aataufkeyi = aufkeyi AND aattyps = :2 " +
			"JOIN pro ON aatobjkeyi = prokeyi AND ( aatvarkeyi = prokavkeyi OR aatvarkeyi = 0 ) " +
			"JOIN kat ON prokatkeyi = katkeyi " +
			"JOIN kav ON kavkeyi = prokavkeyi " +
			"WHERE aufkeyi IN {0} " +
			
			"UNION " +
			// Load image attachments 
			"SELECT %A, bldbezc, NULL, NULL, NULL, NULL " +
			"FROM auf " +
			"JOIN aat ON aataufkeyi = aufkeyi AND aattyps = :3 " +
			"JOIN bld ON aatobjkeyi = bldkeyi AND ( aatvarkeyi = 0 OR aatvarkeyi IS NULL ) " +
			"WHERE aufkeyi IN {0} " +
			
			"ORDER BY kavbezc";
	
	
	private final Locale locale;
	private final SQLAccess sqlAcc;
	private final CMComparator comparator;
	
	
	/**
	 * The comparator wraps a collator for the given locale, so the texts of a job are ordered by
	 * that locale's collation rules.
	 */
	public JobAttachmentLoader(SQLAccess sqlAcc, Locale locale) {
		this.locale = locale;
		this.sqlAcc = sqlAcc;
		this.comparator = new CMComparator(Collator.getInstance(this.locale));
	}

	
	/**
	 * Returns an empty map for null or no keys; otherwise the map has one entry per distinct job
	 * key, also for jobs without matching attachments.
	 */
	public Map<AufKeyObj, JobAttachment> getAttachments(AufKeyObj[] jobKeys) throws ComoException {
		if (jobKeys == null || jobKeys.length == 0) {
			return Collections.emptyMap();
		}
		
		// The job keys may come back as several IN clauses; the query is compiled, bound and run
		// once for each, and rows of all runs are gathered into the same two lookups.
		String[] inClauses = SqlTools.getInClauses(jobKeys, new SqlTools.DataSetKeyDescriptor(AufKeyObj.class));
		ListMap<AufKeyObj, String> textLookUp = new ListMap<AufKeyObj, String>();
		ListMap<AufKeyObj, AatData> attachmentLookUp = new ListMap<AufKeyObj, AatData>();
		
		for (String inClause : inClauses) {
			sqlAcc.compile(DataHandler.parseSQL(new AatData(), 
				CMMessageFormat.format(QUERY, new Object[] { inClause })));
			// Bind indexes count from zero, so index 0 fills :1 (documents), 1 fills :2 (elements)
			// and 2 fills :3 (images).
			sqlAcc.bind(0, JobAttachmentEnum.Document.value);
			sqlAcc.bind(1, JobAttachmentEnum.Element.value);
			sqlAcc.bind(2, JobAttachmentEnum.Image.value);
			sqlAcc.execute();
			
			while (sqlAcc.fetch()) {
				AatData aatData = new AatData();
				// The AatData columns fill the first numFields() positions of the row, so the five
				// extra columns are read at offsets 0 to 4 right after them.
				DataHandler.getRow(aatData, sqlAcc, 0);
				String objName = sqlAcc.getStringValue(aatData.numFields() + 0);
				String katName = sqlAcc.getStringValue(aatData.numFields() + 1);
				String kavName = sqlAcc.getStringValue(aatData.numFields() + 2);
				int firstPage = sqlAcc.getLongValue(aatData.numFields() + 3);
				int lastPage = sqlAcc.getLongValue(aatData.numFields() + 4);
				
				AufKeyObj key = new AufKeyObj(aatData.getAataufkeyi());
				switch (JobAttachmentEnum.getEnum(aatData.getAattyps())) {
					case Document :
						// zum Beispiel: Anmeldungen [9] 5-8
						String pageRange = Integer.toString(firstPage);
						if (firstPage != lastPage) {
							pageRange += "-" + lastPage;
						}
						textLookUp.add(key, katName + " [" + kavName + "] " + pageRange);
						
						break;
					case Element :
						// zum Beispiel: Anmeldungen [2] PROXXX
						textLookUp.add(key, katName + " [" + kavName + "] " + objName);
						break;
					case Image :
						textLookUp.add(key, objName);
						break;
					// The continue also skips the attachmentLookUp.add below, so rows of any other
					// type appear in neither lookup.
					default :
						// ignorieren, NUR Dokumente, Elemente und Bilder behandeln!!!
						continue;
				}
				
				attachmentLookUp.add(key, aatData);
			}
		}
		
		// Liste nach Objektkey zusammenbauen.
		Map<AufKeyObj, JobAttachment> result = new HashMap<AufKeyObj, JobAttachment>();
		for (AufKeyObj key : jobKeys) {
			// String holen.
			String text;
			List<String> textList = textLookUp.get(key);
			if (textList.size() > 0) {
				if (textList.size() > 1) {
					// Sorting happens on a copy, so the list held in textLookUp keeps its order.
					textList = new ArrayList<String>(textList);
					Collections.sort(textList, comparator);
				}
				
				StringBuilder buf = new StringBuilder();
				for (int i = 0, n = textList.size(); i < n; ++i) {
					if (i > 0) {
						buf.append(", ");
					}
					buf.append(textList.get(i));
				}
				text = buf.toString();
			}
			else {
				// A job with no attachment texts shows "-".
				text = "-";
			}
			
			// Liste holen.
			List<AatData> attachments = attachmentLookUp.get(key);
			
			// Result zusammenbauen.
			result.put(key, new JobAttachment(text, attachments));
		}
		
		return result;
	}
}
