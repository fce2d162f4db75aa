/*
 * Collects the change notifications for a set of product keys by running a fixed sequence of table
 * detectors into one shared result. Both getForElements overloads first make sure each key has a
 * crp entry. They then run the pro, art, aez, price and property detectors, which share the loaded
 * ChangeNotificationConfig, and finally the KomBld detector, which takes no configuration. One
 * overload fills a ChangeNotificationLog; the other collects VerificationResult entries for a
 * locale.
 */
package com.drasalor.lago.lfc.changenotification;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.verifier.VerificationResult;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChangeNotificationLoader {

	private final SQLAccess sqlAcc;
	private final ChangeNotificationConfig config;
	
	/**
	 * Loads the configuration eagerly, so a configuration that cannot be read fails construction
	 * with a ComoException rather than failing at the first comparison.
	 */
	public ChangeNotificationLoader(final SQLAccess sqlAcc) throws ComoException {
		this.sqlAcc = sqlAcc;
		config = new ChangeNotificationConfig(sqlAcc);
		config.initByDB();
	}

	public ChangeNotificationLog getForElements(final ProKeyObj[] prokeys) throws ComoException {
		final ChangeNotificationLog rLog = new ChangeNotificationLog();
		
		final ChangeNotificationUpdater updater = new ChangeNotificationUpdater(sqlAcc); 
		// Runs before any detector and only inserts missing crp rows; rows that already exist keep
		// their stored values.
		updater.checkAndInitCrpEntries(prokeys);
		
		// Every detector appends to the same rLog, so entries end up grouped in this detector
		// order.
		AbstractChangesForTableDetector<?,?,?> detector;
		detector = new ProChangesDetectorForPro(sqlAcc, config, prokeys);
		detector.getPerTable(rLog);
		
		detector = new ArtChangesDetectorForPro(sqlAcc, config, prokeys);
		detector.getPerTable(rLog);
		
		detector = new AezChangesDetectorForPro(sqlAcc, config, prokeys);
		detector.getPerTable(rLog);
				
		detector = new PriceChangesDetectorForPro(sqlAcc, config, prokeys);
		detector.getPerTable(rLog);

		detector = new PropertyChangesDetectorForPro(sqlAcc, config, prokeys);
		detector.getPerTable(rLog);
		
		final KomBldChangesDetectorForPro detector2 = new KomBldChangesDetectorForPro(sqlAcc, prokeys);
		detector2.getPerTable(rLog);
		
		return rLog;
	}
	
	public VerificationResult[] getForElements(final ProKeyObj[] prokeys, final Locale locale) throws ComoException {
		final List<VerificationResult> rLog = new ArrayList<VerificationResult>();
		
		final ChangeNotificationUpdater updater = new ChangeNotificationUpdater(sqlAcc); 
		updater.checkAndInitCrpEntries(prokeys);
		
		AbstractChangesForTableDetector<?,?,?> detector;
		detector = new ProChangesDetectorForPro(sqlAcc, config, prokeys);
		detector.getPerTable(rLog, locale);
		
		detector = new ArtChangesDetectorForPro(sqlAcc, config, prokeys);
		detector.getPerTable(rLog, locale);
		
		detector = new AezChangesDetectorForPro(sqlAcc, config, prokeys);
		detector.getPerTable(rLog, locale);
				
		detector = new PriceChangesDetectorForPro(sqlAcc, config, prokeys);
		detector.getPerTable(rLog, locale);

		detector = new PropertyChangesDetectorForPro(sqlAcc, config, prokeys);
		detector.getPerTable(rLog, locale);
		
		final KomBldChangesDetectorForPro detector2 = new KomBldChangesDetectorForPro(sqlAcc, prokeys);
		detector2.getPerTable(rLog, locale);
		
		// Converts the collected list to an array in collection order; the array is empty if no
		// detector added anything.
		return rLog.toArray(new VerificationResult[rLog.size()]);
	}

}
