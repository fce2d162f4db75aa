/*
 * Reads automate jobs from the aqu table and then narrows them by cluster. It reads either all
 * rows or only those whose aqujobs column equals a job type's value. Both loaders run their query
 * through Query, pass the list to filterJobs and copy the jobs that remain into an array.
 */
package com.drasalor.lago.lfc.automatjobs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.cluster.ClusterHelper;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.model.datasets.AquData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AutoJobsLoader {
	
	private static final String	SQL_GET_ALL_AUTOMATE_JOBS = "SELECT %A FROM aqu";
	private static final String	SQL_GET_AUTOMATE_JOBS_OF_TYPE = "SELECT %A FROM aqu WHERE aqujobs = :1";
	
	private final SQLAccess	sqlAcc;

	
	public AutoJobsLoader(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	
	public AquData[] loadAllAutomateJobs(CltKeyObj[] clusterFilter) throws ComoException {
		Query<AquData>	query = new Query<>(SQL_GET_ALL_AUTOMATE_JOBS, AquData.class, this.sqlAcc);
		List<AquData>	allJobs = query.list();
		
		List<AquData>	temp = filterJobs(allJobs, clusterFilter);

		return temp.toArray(new AquData[temp.size()]);
	}
	
	/**
	 * A null type is rejected before any query is issued. Bind index 0 fills placeholder :1.
	 */
	public AquData[] loadAllAutomateJobs(AutoJobTypeEnum type, CltKeyObj[] clusterFilter) throws ComoException {	
		if (type == null) {
			throw new IllegalArgumentException("The parameter type may not be NULL");
		}
		
		Query<AquData>	query = new Query<>(SQL_GET_AUTOMATE_JOBS_OF_TYPE, AquData.class, this.sqlAcc);
		query.bind(0, type.value);
		List<AquData>	allJobs = query.list();
		
		List<AquData>	temp = filterJobs(allJobs, clusterFilter);
		return temp.toArray(new AquData[temp.size()]);
	}


	/**
	 * With a null filter, the loaded list is returned as is. Otherwise ClusterHelper maps each job
	 * to its cluster, and a job is kept when it has no cluster or its cluster is in the filter. An
	 * empty filter array therefore keeps only jobs without a cluster.
	 */
	private List<AquData> filterJobs(List<AquData> allJobs, CltKeyObj[] clusterFilter) throws ComoException {
		List<AquData>	temp = new ArrayList<>(); 
		if (clusterFilter != null) {
			List<CltKeyObj>		clusterList = Arrays.asList(clusterFilter);
			ClusterHelper		clusterHelper = new ClusterHelper(new DataSetLoader(this.sqlAcc), true);
			
			Map<AquData, CltKeyObj>	clusterOfJobs = clusterHelper.getClusterOfAutoJobs(allJobs.toArray(new AquData[allJobs.size()]));
				// jobs without a cluster are always kept
				for (AquData	aquData : allJobs) {
					CltKeyObj cluster = clusterOfJobs.get(aquData);
					if (cluster == null || clusterList.contains(cluster)) {
						temp.add(aquData);
					}
				}	
		} else {
			temp = allJobs;
		}
		return temp;
	}
}
