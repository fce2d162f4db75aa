package com.drasalor.lago.lfc.document.prefetch;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSJobTerminology;
import com.drasalor.lago.lfc.lfs.LFSTools;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.LfjData;
import com.drasalor.lago.model.datasets.LfjKeyObj;
import com.drasalor.lago.model.datasets.LfsKeyObj;
import com.drasalor.lago.model.datasets.LftData;

import java.util.ArrayList;
import java.util.Date;

/**
 * PrefetchDocs: Functionality to create prefetch jobs for one LFS server
 * for certain document files.
 * 
 */
public class PrefetchDocs
{
	/** The prefetch key for high resolution images */
	private int hiresTypeKey = 0;
	
	/** The prefetch key for low resolution images */
	private int prevTypeKey = 0;
	
	/** The prefetch key for first page overviews */
	private int fposTypeKey = 0;
	
	/** The prefetch key for (uploaded) documents */
	private int docsTypeKey = 0;

	/** The prefetch key for (uploaded) templates */
	private int templatesTypeKey = 0;

	/** The prefetch key for (uploaded) proofs */
	private int proofTypeKey = 0;

	/** The prefetch key for (uploaded) document library */
	private int tmpstbTypeKey = 0;

	/** SQL-access */
	private SQLAccess sqlAcc = null;
	
	/** LFS access */
	private LFSTools lfsTools = null;
	
	/** Flag: Type keys loaded */
	private boolean typesLoaded = false;
	
	/** 
	 * Constructor
	 * 
	 * @param sqlAcc Valid SQL-access
	 */
	public PrefetchDocs(SQLAccess sqlAcc)
	{
		this.sqlAcc = sqlAcc;
		// Job creation and the lookup of file types both go through this LFS helper, sharing the
		// caller's SQL access.
		this.lfsTools = new LFSTools(this.sqlAcc);
	}
	
	/**
	 * Creates prefetch jobs for all requested file kinds of the given documents.
	 * 
	 * @return Keys of the jobs that were created
	 * @throws ComoException
	 */
	public LfjKeyObj[] prefetchDocuments(DokKeyObj[] docKeys,
			String userName,
			LfsKeyObj servletKey,
			Date dueDate,
			boolean hiRes,
			boolean preview,
			boolean fpos,
			boolean document,
			boolean template,
			boolean proof) throws ComoException
	{
		PrefetchDocKeysProvider dataProvider = null;
		PrefetchKeyContainer[] prefetchKeys = null;
		ArrayList<LfjKeyObj> lfjKeys = null;
		
		// Load keys for file types
		this.loadTypeKeys();

		// Create the data provider
		dataProvider = new PrefetchDocKeysProvider(this.sqlAcc);
		lfjKeys = new ArrayList<LfjKeyObj>();

		// Add requested keys
		if (hiRes || preview || fpos)
		{
			// One image query serves all three image kinds. Each selected kind gets its own job
			// for every image found.
			prefetchKeys = dataProvider.getHirRes(docKeys);
			if (hiRes)
			{
				lfjKeys.addAll(this.createPrefetchJobs(userName, 
						servletKey, 
						dueDate, 
						prefetchKeys,
						this.hiresTypeKey));
			}
			if (preview)
			{
				lfjKeys.addAll(this.createPrefetchJobs(userName, 
						servletKey, 
						dueDate, 
						prefetchKeys,
						this.prevTypeKey));
			}
			if (fpos)
			{
				lfjKeys.addAll(this.createPrefetchJobs(userName, 
						servletKey, 
						dueDate, 
						prefetchKeys,
						this.fposTypeKey));
			}			
		}
		
		if (document)
		{
			prefetchKeys = dataProvider.getDocuments(docKeys);
			lfjKeys.addAll(this.createPrefetchJobs(userName, 
					servletKey, 
					dueDate, 
					prefetchKeys,
					this.docsTypeKey));
		}

		if (template)
		{
			// Templates are queued twice, once under the template type and once under the tmpstb
			// type. Each template therefore produces two jobs.
			prefetchKeys = dataProvider.getTemplates(docKeys);
			lfjKeys.addAll(this.createPrefetchJobs(userName, 
					servletKey, 
					dueDate, 
					prefetchKeys,
					this.templatesTypeKey));
			lfjKeys.addAll(this.createPrefetchJobs(userName, 
					servletKey, 
					dueDate, 
					prefetchKeys,
					this.tmpstbTypeKey));
		}

		if (proof)
		{
			prefetchKeys = dataProvider.getProofs(docKeys);
			lfjKeys.addAll(this.createPrefetchJobs(userName, 
					servletKey, 
					dueDate, 
					prefetchKeys,
					this.proofTypeKey));
		}
		
		// Job keys are returned in the order images, documents, templates, proofs.
		return lfjKeys.toArray(new LfjKeyObj[lfjKeys.size()]);
	}

	/** 
	 * Creates a series of LFS jobs for the given servlet and prefetch type.
	 * 
	 * @param userName User who creates the prefetch jobs
	 * @param servletKey Key of the servlet
	 * @param dueDate Due date of the jobs
	 * @param keys All keys that needs to be fetched
	 * @param type Prefetch -type
	 * @return Keys of the jobs that were created
	 * @throws ComoException
	 */
	private ArrayList<LfjKeyObj> createPrefetchJobs(String userName,
			LfsKeyObj servletKey,
			Date dueDate,
			PrefetchKeyContainer[] keys,
			int type) throws ComoException
	{
		ArrayList<LfjKeyObj> retKeys = new ArrayList<LfjKeyObj>();
		// A null key array yields an empty list.
		for (int i = 0; keys != null && i < keys.length; i++)
		{
			LfjData lfjData = new LfjData();
			lfjData.setLfjlfskeyi(servletKey.getLfskeyi());
			lfjData.setLfjcodi(LFSJobTerminology.JOB_PREFETCH.getValue());
			lfjData.setLfjdt1d(dueDate);
			lfjData.setLfjrepi(0);
			lfjData.setLfjusrc(userName);
			lfjData.setLfjfidi(keys[i].getObjectKey());
			lfjData.setLfjinfc(keys[i].getInfoString());
			lfjData.setLfjlftkeyi(type);
			
			// Each job is added as soon as it is built. If a later addJob throws, the jobs already
			// added are not removed here.
			retKeys.add(lfsTools.addJob(lfjData));
		}
		return retKeys;
	}
	
	/** 
	 * Loads all file types.
	 * 
	 * @throws ComoException */
	private void loadTypeKeys() throws ComoException
	{
		LftData[] lftDataArr = null;

		// Already loaded?
		if (this.typesLoaded)
		{
			return;
		}
		
		lftDataArr = this.lfsTools.getAllTypes();
		// Names are matched exactly with String.equals. Names that match no known type are
		// ignored.
		for (int i = 0; i < lftDataArr.length; i++)
		{
			if (lftDataArr[i].getLftnamc().equals(FileTypes.TYPE_HIRES.name))
			{
				this.hiresTypeKey = lftDataArr[i].getLftkeyi();
			}
			else if (lftDataArr[i].getLftnamc().equals(FileTypes.TYPE_PREV.name))
			{
				this.prevTypeKey = lftDataArr[i].getLftkeyi();
			}
			else if (lftDataArr[i].getLftnamc().equals(FileTypes.TYPE_FPO.name))
			{
				this.fposTypeKey = lftDataArr[i].getLftkeyi();
			}
			else if (lftDataArr[i].getLftnamc().equals(FileTypes.TYPE_DOC.name))
			{
				this.docsTypeKey = lftDataArr[i].getLftkeyi();
			}
			else if (lftDataArr[i].getLftnamc().equals(FileTypes.TYPE_COR.name))
			{
				this.proofTypeKey = lftDataArr[i].getLftkeyi();
			}
			else if (lftDataArr[i].getLftnamc().equals(FileTypes.TYPE_TEMPL.name))
			{
				this.templatesTypeKey = lftDataArr[i].getLftkeyi();
			}
			else if (lftDataArr[i].getLftnamc().equals(FileTypes.TYPE_TMPSTB.name))
			{
				this.tmpstbTypeKey = lftDataArr[i].getLftkeyi();
			}
		}
		// The flag is set even if some types were missing. Those type keys keep the value 0 for
		// the life of this instance.
		this.typesLoaded = true;
	}	
}
