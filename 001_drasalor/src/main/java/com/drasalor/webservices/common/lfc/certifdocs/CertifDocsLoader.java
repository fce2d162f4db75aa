package com.drasalor.webservices.common.lfc.certifdocs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.model.datasets.SdsData;
import com.drasalor.lago.model.datasets.SdsKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.common.LoaderTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.SingleKey;
import com.drasalor.webservices.common.transfers.objects.corrections.CertifiedDocTO;

import java.util.ArrayList;
import java.util.List;

public class CertifDocsLoader {

	private final SQLAccess sqlAccess;
	private final IDataSetLoader loader;
	private final IMasterAccessor masterAccessor;

    /** Directory for all certified documents in the database */
    static final String dir_all_certifdocs = "All_certifdocs";
    /**
     * Both the paged file name and the relative page number are derived from this size. Changing
     * it changes which file and offset a page number maps to.
     */
    public static final int certifdocsProPage = 50;

	/**
	 * Constructor
	 * @param sqlAccess
	 * @param loader
	 * @param masterAccessor
	 */
	public CertifDocsLoader(SQLAccess sqlAccess, IDataSetLoader loader, IMasterAccessor masterAccessor)
	{
		this.sqlAccess = sqlAccess;
		this.loader = loader;
		this.masterAccessor = masterAccessor;
	}

	/**
	 * collect SdsKeyObj[] from Entry[], the keys are needed to load the certifdocs from DB
	 * @param entries
	 * @return
	 */
	private SdsKeyObj[] collectSdsKeys(Entry[] entries){
		SdsKeyObj[] srdKeys = null;

		srdKeys = new SdsKeyObj[entries.length];
		// get document keys
		for(int i=0; i<entries.length; i++){
			Entry entry = entries[i];
			// Every entry is expected to carry a SingleKey; any other key type fails this cast.
			SingleKey key = (SingleKey)entry.getKey();
			// Keys keep the entry order, so the sort order written at preload carries over to the
			// load.
			srdKeys[i] = new SdsKeyObj(key.getKey());
		}
		return srdKeys;
	}



    /**
     * Get one page of cerifdocs. Read the cerifDoc keys and load data to a certifDoc object
     *
     * @param pageNumber
     * @param requestUID
     * @param fillFields all the fields that shall be filled into the CertifiedDocTO
     * @return
     */
	public List<CertifiedDocTO> getCertifiedDocsPaged(int requestUID, int pageNumber, int[] fillFields) throws ComoException{
		String fileName = null;
		Entry[] entries= null;

		SdsKeyObj[] sdsKeys= null;
		List<CertifiedDocTO> certifDocs = null;
		// calculated relative to requested page
		int relativePageNumber = 0;

		// Position of the requested page inside the file that holds it.
		relativePageNumber = LoaderTools.getRelativePageNumber(pageNumber, certifdocsProPage);
		fileName = LoaderTools.getPagedFileName(masterAccessor.getUserTempDirectory(), dir_all_certifdocs, certifdocsProPage, requestUID, pageNumber);
		entries = LoaderTools.loadEntries(fileName, relativePageNumber, new CertifDocsEntryCreator(), certifdocsProPage);

		sdsKeys = collectSdsKeys(entries);

		certifDocs = getCertifiedDocs(sdsKeys, fillFields);

		return certifDocs;
	}


	/**
	 * Load the certified documents for the given keys.
	 * @param sdsKeys
	 * @param fillFields
	 */
	public List<CertifiedDocTO> getCertifiedDocs(SdsKeyObj[] sdsKeys, int[] fillFields) throws ComoException{
		SdsData[] sdsDatas= null;
		List<CertifiedDocTO> certifDocs = null;

		CertifDocsPacker packer=null;

		packer = new CertifDocsPacker(sqlAccess, loader, masterAccessor.getLocale());

		/* Read SdsData */
		sdsDatas = loader.loadSorted(sdsKeys, SdsData.class);
		if(sdsDatas!=null) {
			certifDocs = packer.fillCertifDocsContext(sdsDatas, fillFields);
		}

		// Never returns null. The result is an empty list when the loader returns no data.
		if(certifDocs == null) {
			certifDocs = new ArrayList<CertifiedDocTO>();
		}

		return certifDocs;
	}


	/**
	 * Get the Version number of a CertifidedDocument from the DataBase
	 *
	 * @param sdsKey
	 * @return
	 * @throws ComoException
	 */
	public int getCertifiedDocumentVersion(SdsKeyObj sdsKey) throws ComoException {
		// The result stays -1 when no dataset exists for the key.
		int version = -1;
		SdsData sdsData = null;
		sdsData = (SdsData)loader.load(sdsKey);

		if (sdsData != null){
			version = sdsData.getSdsnums();
		}
		return version;
	}

}
