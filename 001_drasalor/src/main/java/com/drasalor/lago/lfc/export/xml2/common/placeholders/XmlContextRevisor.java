/*
 * Logs every non-null object passed to reviseData so the latest change date among the logged
 * ArtData, PrsData, AflData, PflData, AezData and KazData objects can be read afterwards. Callers
 * clear the log before an evaluation, let the evaluation revise data, then call
 * getArticleChangeDate.
 */
package com.drasalor.lago.lfc.export.xml2.common.placeholders;

import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.placeholder.context.DefaultContextRevisor;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.KazData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PrsData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class XmlContextRevisor extends DefaultContextRevisor
{
	/**
	 * Keeps objects in call order, duplicates included, until clearLog is called.
	 */
	private final List<Object> log = new ArrayList<Object>();

	public void clearLog()
	{
		log.clear();
	}

	/**
	 * @return latest {@link ArtData#getArtdlad()}, {@link PrsData#getPrsdlad()}, {@link AflData#getAfldlad()},
	 *         {@link PflData#getPfldlad()}, {@link AezData#getAezdlad()} or {@link KazData#getKazdlad()}
	 *         of revised objects, or {@link CMDate#getDefaultDate()} if no such object was revised.
	 */
	public Date getArticleChangeDate()
	{
		Date changeDate = CMDate.getDefaultDate();

		for (Object object : log) {
			// Starting from the current maximum means objects of other types leave date as the
			// same reference, which the check below skips.
			Date date = changeDate;

			if (object instanceof ArtData) {
				date = ((ArtData) object).getArtdlad();
			}
			else if (object instanceof PrsData) {
				date = ((PrsData) object).getPrsdlad();
			}
			else if (object instanceof AflData) {
				date = ((AflData) object).getAfldlad();
			}
			else if (object instanceof PflData) {
				date = ((PflData) object).getPfldlad();
			}
			else if (object instanceof AezData) {
				date = ((AezData) object).getAezdlad();
			}
			else if (object instanceof KazData) {
				date = ((KazData) object).getKazdlad();
			}

			// Reference comparison: with the default date D, an ArtData dated T1 after D gives T1;
			// a later PflData dated T0 before T1 keeps T1.
			if (date != changeDate) {
				// First or later object
				if (date.after(changeDate)) {
					// Later object
					changeDate = date;
				}
			}
		}

		return changeDate;
	}

	@Override
	public Object reviseData(Object object)
	{
		if (object != null) {
			// Nulls are not logged, so the loop never sees them.
			log.add(object);
		}

		// Objects are returned unchanged; this revisor only records them.
		return object;
	}
}
