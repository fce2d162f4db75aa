package com.drasalor.lago.lfc.workflow2.filter;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.enums.JobTypeEnum;

import java.util.ArrayList;
import java.util.List;

/** Gives information about templates
 *
 */
public class JobTemplateFilter {
	/**
	 * Shared by all methods; each compiles its own statement on it and reads every row before
	 * returning.
	 */
	private SQLAccess acc;
	
	public JobTemplateFilter(SQLAccess acc) {
        this.acc = acc;
    }

	/** Collects templates whose status is one of the specified workingplan statuses.
	 *  @param rStaKeyArr workingplan stati in which the templates are referenced
	 *  @return The templates
	 */
	public TemplateInfo[] getTemplates(StaKeyObj[] rStaKeyArr) throws ComoException 
    {
        // Only rows of type TEMPLATE are selected; columns 0 to 2 fill TemplateInfo key, status
        // and flags.
        StringBuilder cmd = new StringBuilder("SELECT aufkeyi,aufstakeys,aufflgi FROM auf WHERE auftyps=");
        cmd.append( JobTypeEnum.TEMPLATE.value );
        cmd.append( " AND aufstakeys IN (" );
        
        // Status keys are written into the IN list; keys 3 and 7 give "aufstakeys IN (3, 7)". A
        // null array throws NullPointerException.
        for ( int nCur = 0; nCur < rStaKeyArr.length; nCur++ )
        {
            // The separator goes before every key but the first.
            if ( nCur > 0 )
                cmd.append(", ");
            cmd.append( rStaKeyArr[nCur].getStakeys() );
        }
        cmd.append(")");
		List<TemplateInfo> templates = new ArrayList<TemplateInfo>();
        acc.compile(cmd.toString());
        acc.execute();
        while ( acc.fetch() ) {
        	templates.add(new TemplateInfo(new AufKeyObj(acc.getLongValue(0)), acc.getShortValue(1), acc.getLongValue(2)));
        }
        return templates.toArray(new TemplateInfo[templates.size()]);
    }
	
	/** Collects templates which are referenced in the specified workingplan.
	 * @param rAbpKey a workingplan
	 * @return the templates
	 */
	public TemplateInfo[] getTemplates( AbpKeyObj rAbpKey ) throws ComoException {
		List<TemplateInfo> templates = new ArrayList<TemplateInfo>();
		// The comment after SELECT is an optimizer hint naming index auf_i2; status keys come from
		// the sta rows of the given workingplan.
		String cmd = "SELECT /*+ INDEX( auf auf_i2 ) */ aufkeyi,aufstakeys,aufflgi FROM auf WHERE auftyps = :1 AND aufstakeys IN( SELECT stakeys FROM sta WHERE staabpkeyi = :2 )";
    	acc.compile(cmd);
        // Bind indexes start at 0 and fill :1, :2 in order.
        acc.bind(0, JobTypeEnum.TEMPLATE.value);
        acc.bind(1, rAbpKey.getAbpkeyi());
        acc.execute();
        while (acc.fetch()) {
        	templates.add(new TemplateInfo(new AufKeyObj(acc.getLongValue(0)), acc.getShortValue(1), acc.getLongValue(2)));
        }
    	return templates.toArray(new TemplateInfo[templates.size()]);
	}
    
    /** Finds all jobs of the specified document which are based on the specified template.
     *  @param rDocKey key of the document
     *  @param rTemplateKey key of the template
     *  @return an array of job keys
     */
    public AufKeyObj[] getTemplateBasedJobs(DokKeyObj rDocKey, AufKeyObj rTemplateKey) throws ComoException {
    	List<AufKeyObj> jobs = new ArrayList<AufKeyObj>();
        // A document is identified by the pair dokkeyi and dokkavkeyi; aufaufkeyi holds the
        // template a job is based on.
        acc.compile("SELECT aufkeyi FROM auf WHERE aufdokkeyi = :1 AND aufkavkeyi = :2 AND aufaufkeyi = :3");
        acc.bind(0, rDocKey.getDokkeyi());
        acc.bind(1, rDocKey.getDokkavkeyi());
        acc.bind(2, rTemplateKey.getAufkeyi());
    	acc.execute();
        while (acc.fetch()) { 
        	jobs.add(new AufKeyObj(acc.getLongValue(0)));
        }
        return jobs.toArray(new AufKeyObj[jobs.size()]);
    }

    /**
     * Groups every job of the document by the template key in aufaufkeyi.
     */
    public TemplateBasedJobs getAllTemplateBasedJobs(DokKeyObj rDocKey) throws ComoException { 
    	TemplateBasedJobs jobs = new TemplateBasedJobs();
        acc.compile("SELECT aufaufkeyi, aufkeyi FROM auf WHERE aufdokkeyi = :1 AND aufkavkeyi = :2");
        acc.bind(0, rDocKey.getDokkeyi());
        acc.bind(1, rDocKey.getDokkavkeyi());
    	acc.execute();
        while (acc.fetch()) { 
        	// Column 0 is the template key, column 1 the job key.
        	jobs.add(new AufKeyObj(acc.getLongValue(0)), new AufKeyObj(acc.getLongValue(1)));
        }
        return jobs;
    }
    	
}
