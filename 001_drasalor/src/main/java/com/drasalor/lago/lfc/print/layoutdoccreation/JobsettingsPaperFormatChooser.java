package com.drasalor.lago.lfc.print.layoutdoccreation;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.model.datasets.DruKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;

/**
 * This class provides a facility to determine for a template and a layout document the 
 * printer settings, so that a fitting paper format is selected that allows to print the page 
 * without rescaling. 
 * <p>
 * The job setting has (among other settings) a paper format. 
 * A template has a page format too where the dimensions are in <i>points</i> (1/72 inch).
 */
public class JobsettingsPaperFormatChooser {

	/** SQL-access object */
	private SQLAccess sqlAcc;

	/**
	 * Constructor.
	 * @param sqlAcc	SQL-access object
	 */
	public JobsettingsPaperFormatChooser(SQLAccess sqlAcc) {
		// Rejects a null SQL-access object at construction, so the loader below is never built
		// without one.
		SafeGuard.notNull(sqlAcc, "SQL-access object must not be null");
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Selects a job setting that fits best to print the given layout document on the given 
	 * printing plant.
	 * @param jobSettings  the JSE-rows
	 * @param document  the document
	 * @param druKeyObj the printing plant on which the document is to be printed
	 * @return  a job setting; may be null if no appropriate job setting is found. 
	 * @throws ComoException
	 */
	public JseKeyObj selectFittingJobSetting(JseData[] jobSettings, DvaData document, DruKeyObj druKeyObj) throws ComoException {

		/* 
		 * determine the template related to the document
		 */
		VgbKeyObj vgbKey = new VgbKeyObj(document.getDvavgbkeyi());
		// The document holds only the template key, so the template row is loaded separately using
		// this class's SQL-access object.
		DataSetLoader loader = new DataSetLoader(sqlAcc);
		VgbData theTemplate = (VgbData)loader.load(vgbKey);

		/* 
		 * get the width and height of the template's page
		 */
		int width = theTemplate.getVgbpwii();
		// Page width and height are fixed-point values in points (1/72 inch); Fixed turns them
		// into floating-point numbers.
		int height = theTemplate.getVgbphei();

		// convert the fixed-point dimensions to float
		new Fixed();
		Fixed.fixValue2Float(width);
		Fixed.fixValue2Float(height);

		return null;
	}
}
