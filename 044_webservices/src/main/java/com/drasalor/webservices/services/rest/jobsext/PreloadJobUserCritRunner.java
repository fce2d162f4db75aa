/*
 * Preloads the jobs that match a user-defined job criterium and returns the count, the page size
 * and the request ID for later paging. execute opens a database cursor, gets the session's master
 * accessor, creates a request UID and converts the stored JobUserCriteriumData with
 * JobsServiceUtils.convertToJobUserCriterium. It then calls the criterium-based
 * JobsPreLoader.preloadJobs overload. It follows the same steps as PreloadJobRunner, except that a
 * converted criterium takes the place of the filter and the context keys.
 */
package com.drasalor.webservices.services.rest.jobsext;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.JobPreloadData;
import com.drasalor.lago.model.datasets.JobUserCriteriumData;
import com.drasalor.lago.webservices.clients.structureddata.RequestUIDGenerator;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.base.StatefulMethodRunner;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.job.JobTableRowFieldsEnum;
import com.drasalor.webservices.common.lfc.job.JobsPreLoader;
import com.drasalor.webservices.common.model.job.JobUserCriterium;

/**
 * Runner to preload the jobs matching a user job criterium
 *
 */
class PreloadJobUserCritRunner extends StatefulMethodRunner<JobPreloadData> {

	/**
    * Constructor
    *
    * @param  criteriumData The user job criterium
    */
	 public PreloadJobUserCritRunner(
		        final JobUserCriteriumData criteriumData,
		        final JobTableRowFieldsEnum sortJobFieldId,
		        final boolean completedJobsToo,
		        final boolean descending) {
		    // The criterium dataset is kept as given and converted only in execute, so changes
		    // made to it before execute runs are picked up.
		    super();
		    this.criteriumData = criteriumData;
		    this.sortJobFieldId = sortJobFieldId;
		    this.completedJobsToo = completedJobsToo;
		    this.descending = descending;
	 }


	/**
    * Execute this runner in the specified session.
    *
    * @param session LWSSession
    */
	 @Override
	public JobPreloadData execute(final LWSSession session) throws ComoException {

		 // The cursor is closed when the block ends, on normal return as well as when the
		 // conversion or the preload throws.
		 try (final SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor()){

			// prepare the masterAccessor
		         final IMasterAccessor masterAccessor =
		             LWSServletInstance.getInstance().getMasterAccessor(session);

		         // These finals are assigned once further down; the criterium must be converted
		         // before the preloader is called.
		         final JobsPreLoader preloader;
		         final JobPreloadData preloadData;
		         final JobUserCriterium criterium;

		         // create a requestUID
		         final int requestUID = RequestUIDGenerator.generateRequestUID();
		         // The initial 0 is always overwritten by the preloadJobs result; if the preload
		         // throws, nothing is returned.
		         int totalJobs = 0;//Preload jobs;


		         // execute function
		         criterium = JobsServiceUtils.convertToJobUserCriterium(this.criteriumData);

		         // Built the same way as in PreloadJobRunner, from the session's master accessor.
		         preloader = new JobsPreLoader(sqlAccess, masterAccessor.getMasterDataAccessor(),
		             masterAccessor.getRightsChecker(), masterAccessor.getUserName(),
		             masterAccessor.getLocale(), masterAccessor.getUserTempDirectory());
		         
		         // Uses the overload that takes a JobUserCriterium in place of a filter and
		         // context keys, with the same sort and flag arguments.
		         totalJobs = preloader.preloadJobs(requestUID, criterium, this.sortJobFieldId,
		                     this.completedJobsToo,this.descending);
		         // construct the return value
		         preloadData = new JobPreloadData();
		         preloadData.setTotalJobs(totalJobs);
		         // The page size is fixed at 50, the same constant as in PreloadJobRunner; the two
		         // must be changed together to stay consistent.
		         preloadData.setJobsProPage(50);
		         preloadData.setRequestID(requestUID);

		         return preloadData;
		 }
	 }

	 /** the user job criterium */
	 private final JobUserCriteriumData criteriumData;
	 /** the sort type */
	 private final JobTableRowFieldsEnum sortJobFieldId;
	 /** the completedJobsToo flag */
	 private final boolean completedJobsToo;
	 /** the descending flag */
	 private final boolean descending;

}
