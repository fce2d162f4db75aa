package com.drasalor.lago.lfc.document.prefetch;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.layoutvariants.DocumentVariantLoader;
import com.drasalor.lago.lfc.document.proof.CorrDocumentLoader;
import com.drasalor.lago.lfc.document.template.DocumentTemplateLoader;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcData;
import com.drasalor.lago.model.datasets.VgbData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * PrefetchDocKeysProvider: Determines all keys that needs to be prefetched for a given list
 * of keys.
 * 
 */
public class PrefetchDocKeysProvider
{
	/** Prefetch-statement for components */
	private static final String SQL_COMP_PICS = "SELECT DISTINCT bldkeyi, bldbezc " +
				"FROM bld, bvw, dok, pro, kom " +
				"WHERE dokkeyi = :1 " +
				"AND dokkavkeyi = :2 " +
				"AND prosnei <= doksnli " +
				"AND prosnli >= doksnei " +
				"AND dokkavkeyi = prokavkeyi " +
				"AND komprokeyi = prokeyi " +
				"AND (komkavkeyi = prokavkeyi OR komkavkeyi = 0 OR komkavkeyi IS NULL) " +
				"AND bvwobjkeyi = komkeyi " +
				"AND bvwkavkeyi = komkavkeyi " +
				"AND bvwtyps = 0 " +
				"AND bldkeyi = bvwbldkeyi";

	/** Prefetch-statement for articles */
	private static final String SQL_ARTPRO_PICS = "SELECT DISTINCT bldkeyi, bldbezc " +
				"FROM bld, boz, dok, pro, aez, art " +
				"WHERE dokkeyi = :1 " +
				"AND dokkavkeyi = :2 " +
				"AND prosnei <= doksnli " +
				"AND prosnli >= doksnei " +
				"AND dokkavkeyi = prokavkeyi " +
				"AND ((bozobjkeyi = prokeyi AND boztyps = 0) OR " +
				"(artkeyi = aezartkeyi AND " +
				"artkavkeyi = aezkavkeyi AND " +
				"aezprokeyi = prokeyi AND " +
				"bozobjkeyi = artkeyi AND " +
				"boztyps = 1)) " +
				"AND bldkeyi = bozbldkeyi";


	/** Selects the names of all KVT's */
	private static final String SQL_GETKVT_NAMES = "SELECT DISTINCT kavkeyi, kvtbezc " +
		                                          "FROM kvt, kav " +
		                                          "WHERE kavkeyi IN %KEYS% " +
		                                          "AND kvtkeyi = kavkvtkeyi";

	/** The names of the kvt's of the given documents */
	private Map<Integer, String> kvtNames = null;

	/** The catalogs of the given documents */
	private Map<Integer, KatData> catalogs = null;

	/** The document themselves */
	private Map<DokKeyObj, DokData> documents = null;

	/** Flag, whether the data was preloaded, already */
	private boolean preloaded = false;

	/** Data set loader */
	private DataSetLoader dataSetLoader = null;

	/** SQL-access */
	private SQLAccess acc = null;

	/** 
	 * Constructor
	 * 
	 * @param acc Valid SQL-access
	 */
	public PrefetchDocKeysProvider(SQLAccess acc)
	{
		// The same SQL access is used by the loader and by the direct queries below, so each
		// statement is finished before the next one is compiled.
		this.acc = acc;
		this.dataSetLoader = new DataSetLoader(acc);

		// These three maps are filled once by masterPreload and are only read afterwards.
		this.documents = new HashMap<DokKeyObj, DokData>();
		this.catalogs = new HashMap<Integer, KatData>();
		this.kvtNames = new HashMap<Integer, String>();
	}

	/**
	 * Returns all images for the given document keys.
	 * 
	 * @param keys (The Keys of the documents)
	 * @return Returns the keys of all images that needs to be fetched
	 */
	private PrefetchKeyContainer[] getImagesImpl(DokKeyObj[] keys) throws ComoException
	{
		// Component images are collected first and article images second. DISTINCT applies only
		// within one query for one document. An image reached by both queries, or by several
		// documents, is therefore added more than once.
		ArrayList<PrefetchKeyContainer> retKeys = null;
		int pictKey = 0; 
		String infoString = null;

		SafeGuard.notNull(keys, "The documents keys must not be null");
		
		retKeys = new ArrayList<PrefetchKeyContainer>();
		// The statement is compiled once and re-bound for each document. Bind index 0 feeds :1 and
		// index 1 feeds :2.
		this.acc.compile(PrefetchDocKeysProvider.SQL_COMP_PICS);
		for (int i = 0; i < keys.length; i++)
		{
			DokKeyObj dokKey = keys[i];
			this.acc.bind(0, dokKey.getDokkeyi());
			this.acc.bind(1, dokKey.getDokkavkeyi());
			this.acc.execute();
			while (this.acc.fetch())
			{
				pictKey = this.acc.getLongValue(0); 
				infoString = this.acc.getStringValue(1);
				retKeys.add(new PrefetchKeyContainer(infoString, pictKey));
			}
			// The result set must be closed before the next execute or compile on the same access.
			this.acc.endSelect();
		}

		// This replaces the component statement. The loop below must not run before this compile.
		this.acc.compile(PrefetchDocKeysProvider.SQL_ARTPRO_PICS);
		for (int i = 0; i < keys.length; i++)
		{
			DokKeyObj dokKey = keys[i];
			this.acc.bind(0, dokKey.getDokkeyi());
			this.acc.bind(1, dokKey.getDokkavkeyi());
			this.acc.execute();
			while (this.acc.fetch())
			{
				pictKey = this.acc.getLongValue(0); 
				infoString = this.acc.getStringValue(1);
				retKeys.add(new PrefetchKeyContainer(infoString, pictKey));
			}
			this.acc.endSelect();
		}
		
		return retKeys.toArray(new PrefetchKeyContainer[retKeys.size()]);
	}

	/**
	 * Determines all keys that needs to be fetched for the given document keys.
	 * 
	 * @param keys (The Keys of the documents)
	 * @return Returns the keys of all high resolution images
	 * @throws ComoException
	 */
	public PrefetchKeyContainer[] getHirRes(DokKeyObj[] keys) throws ComoException
	{
		SafeGuard.notNull(keys, "The documents keys must not be null");

		// getHirRes, getPreviews and getFPos all return the same image list. The caller tells them
		// apart only by the file type key it attaches.
		return this.getImagesImpl(keys);
	}

	/**
	 * Determines all keys that needs to be fetched for the given document keys.
	 * 
	 * @param keys The Keys of the documents
	 * @return Returns the keys of all previews
	 * @throws ComoException
	 */
	public PrefetchKeyContainer[] getPreviews(DokKeyObj[] keys) throws ComoException
	{
		SafeGuard.notNull(keys, "The documents keys must not be null");

		return this.getImagesImpl(keys);
	}

	/**
	 * Determines all keys that needs to be fetched for the given document keys.
	 * 
	 * @param keys The Keys of the documents
	 * @return Returns the keys of all first page overviews
	 * @throws ComoException
	 */
	public PrefetchKeyContainer[] getFPos(DokKeyObj[] keys) throws ComoException
	{
		SafeGuard.notNull(keys, "The documents keys must not be null");

		return this.getImagesImpl(keys);
	}

	/**
	 * Keys of all uploaded installation variants for the given documents.
	 * 
	 * @param keys The Keys of the documents
	 * @return Returns the keys of all documents
	 * @throws ComoException
	 */
	public PrefetchKeyContainer[] getDocuments(DokKeyObj[] keys) throws ComoException
	{
		SafeGuard.notNull(keys, "The documents keys must not be null");

		ArrayList<PrefetchKeyContainer> retKeys = null;
		DvaData[] dvaDatas = null;
		DvfData[] dvfDatas = null;
		String infoStr = null;

		// Preload all required data
		this.masterPreload(keys);

		retKeys = new ArrayList<PrefetchKeyContainer>();
		for (int i = 0; i < keys.length; i++)
		{
			DokData dokData = null;
			KatData katData = null;
			String kvtName = null;
			DokKeyObj dokKey = keys[i];

			dokData = this.documents.get(dokKey);
			// Documents absent from the map are skipped. This covers unknown keys and the case
			// where the whole preload was discarded.
			if (dokData != null) 
			{
				katData = this.catalogs.get(dokData.getDokkatkeyi());
				kvtName = this.kvtNames.get(dokData.getDokkavkeyi());
				
				// Fetch all installation variants and their files for the document's kav
				dvaDatas = DocumentVariantLoader.loadDocumentVariants(this.acc, dokKey);
				for (int j = 0; dvaDatas != null && j < dvaDatas.length; j++)
				{
					dvfDatas = DocumentVariantLoader.loadDocumentVariantFiles(this.acc, dvaDatas[j].createKeyObj());
					for (int k = 0; dvfDatas != null && k < dvfDatas.length; k++)
					{
						// Only variant files belonging to the document's own kav are kept.
						if (dvfDatas[k].getDvfkavkeyi() == dokKey.getDokkavkeyi())
						{
							// The info string reads catalog name, page range and kvt name. For
							// doksnei 1 and doksnli 64 it gives "<katbezc>, 1-64, <kvtbezc>".
							infoStr = 	katData.getKatbezc() + ", " +
										dokData.getDoksnei() + "-" + dokData.getDoksnli()  + ", " +
										kvtName;
							retKeys.add(new PrefetchKeyContainer(infoStr, dvfDatas[k].getDvfkeyi()));
						}
					}
				}
			}
		}
		
		return retKeys.toArray(new PrefetchKeyContainer[retKeys.size()]);
	}

	/**
	 * Keys of all uploaded templates for the given documents.
	 * 
	 * @param keys The Keys of the documents
	 * @return Returns the keys of all templates
	 * @throws ComoException
	 */
	public PrefetchKeyContainer[] getTemplates(DokKeyObj[] keys) throws ComoException
	{
		SafeGuard.notNull(keys, "The documents keys must not be null");
		
		ArrayList<PrefetchKeyContainer> retKeys = null;
		DocumentTemplateLoader vgbLoader = null;
		VgbData vgbData = null;
		
		retKeys = new ArrayList<PrefetchKeyContainer>();
		
		vgbLoader = new DocumentTemplateLoader(this.acc);

		for (int i = 0; i < keys.length; i++)
		{
			// Each document yields at most one template. Documents without one add nothing.
			vgbData = vgbLoader.loadForDocument(keys[i]); 
			if (vgbData != null)
			{
				// Found a template
				retKeys.add(new PrefetchKeyContainer(vgbData.getVgbbezc(), vgbData.getVgbkeyi()));
			}				
		}
		
		return retKeys.toArray(new PrefetchKeyContainer[retKeys.size()]);
	}

	/**
	 * Keys of all certified proofs of the installation variants for the given documents.
	 * 
	 * @param keys The Keys of the documents
	 * @return Returns the keys of all proofs
	 * @throws ComoException
	 */
	public PrefetchKeyContainer[] getProofs(DokKeyObj[] keys) throws ComoException
	{
		SafeGuard.notNull(keys, "The documents keys must not be null");

		ArrayList<PrefetchKeyContainer> retKeys = null;
		DvaData[] dvaDatas = null;
		KdcData[] kdcDatas = null;
		CorrDocumentLoader corrDocLoader = null;
		String infoStr = null;
		
		// Preload all required data 
		this.masterPreload(keys);

		retKeys = new ArrayList<PrefetchKeyContainer>();
		corrDocLoader = new CorrDocumentLoader(this.acc);
		for (int i = 0; i < keys.length; i++)
		{
			DokData dokData = null;
			KatData katData = null;
			String kvtName = null;
			DokKeyObj dokKey = keys[i];

			dokData = this.documents.get(dokKey);
			if (dokData != null)
			{
				katData = this.catalogs.get(dokData.getDokkatkeyi());
				kvtName = this.kvtNames.get(dokData.getDokkavkeyi());
					
				dvaDatas = DocumentVariantLoader.loadDocumentVariants(this.acc, dokKey);
				for (int j = 0; dvaDatas != null && j < dvaDatas.length; j++)
				{
					// Only certified proofs for the document's own kav are returned.
					kdcDatas = corrDocLoader.getCertifiedCorrDocuments(dvaDatas[j].createKeyObj(), new KavKeyObj(dokKey.getDokkavkeyi()));
					for (int k = 0; kdcDatas != null && k < kdcDatas.length; k++)
					{
						// Same layout as in getDocuments, except the range comes from the proof's
						// kdcabsi and kdcabei.
						infoStr = 	katData.getKatbezc() + ", " +
									kdcDatas[k].getKdcabsi() + "-" + kdcDatas[k].getKdcabei() + ", " +
									kvtName;
						retKeys.add(new PrefetchKeyContainer(infoStr, kdcDatas[k].getKdckeyi()));
					}
				}
			}
		}
		
		return retKeys.toArray(new PrefetchKeyContainer[retKeys.size()]);
	}

	/** 
	 * Preloads all required data to determine all required prefetch keys:
	 * - All documents
	 * - All catalogs reference by the documents
	 * - All kvt names referenced by the documents
	 * 
	 * @param dokKeys Keys of the given documents
	 */
	private void masterPreload(DokKeyObj[] dokKeys) throws ComoException
	{
		if (!this.preloaded)
		{
			DokData[] dokDatas = null;

			// Catalogs and kvt names are derived from the loaded documents, so the documents have
			// to be loaded first.
			dokDatas = this.preloadDocuments(dokKeys);
			this.preloadCatalogs(dokDatas);
			this.preloadKvtNames(dokDatas);
			// This is set even when no document was loaded, so the preload is never retried on
			// this instance.
			this.preloaded = true;
		}
	}

	/**
	 * Preloads all given documents
	 * @param dokKeys The document keys
	 * @return The loaded document data sets
	 * @throws ComoException 
	 */
	private DokData[] preloadDocuments(DokKeyObj[] dokKeys) throws ComoException 
	{
		// The result is mapped to the keys by index. This requires exactly one result per key, in
		// the same order as the keys. If the count differs, nothing is stored and an empty array
		// is returned. The catalog and kvt preloads then load nothing.
		DokData[] dokDatas = this.dataSetLoader.loadSorted(dokKeys, DokData.class);

		if (dokDatas != null && dokDatas.length == dokKeys.length)
		{
			for (int i = 0; i < dokKeys.length; i++)
			{
				this.documents.put(dokKeys[i], dokDatas[i]);
			}
		}
		else
		{
			dokDatas = new DokData[0];
		}

		return dokDatas;
	}
	
	/**
	 * Preloads all catalogs referenced by the given documents
	 * 
	 * @param dokDatas The documents
	 * @throws ComoException
	 */
	private void preloadCatalogs(DokData[] dokDatas) throws ComoException 
	{
		KatData[] katDatas = null;
		KatKeyObj[] katKeys = null;
		ArrayList<Integer> keysToLoad = null;
		int katKey = 0;
		
		keysToLoad = new ArrayList<Integer>();
		
		// Preload catalogs_ Fetch references
		for (int i = 0; dokDatas != null && i < dokDatas.length; i++)
		{
			katKey = dokDatas[i].getDokkatkeyi();
			// Several documents can share a catalog, so each catalog key is requested only once.
			if (!keysToLoad.contains(katKey))
			{
				keysToLoad.add(katKey);
			}
		}
		
		// Preload catalogs
		katKeys = new KatKeyObj[keysToLoad.size()];
		for (int i = 0; i < keysToLoad.size(); i++)
		{
			katKeys[i] = new KatKeyObj(keysToLoad.get(i).intValue());
		}
		katDatas = this.dataSetLoader.loadSorted(katKeys, KatData.class);

		// Put catalogs into map
		for (int i = 0; katDatas != null && i < katDatas.length; i++)
		{
			// Catalogs are keyed by katkeyi, so the order returned by loadSorted does not matter
			// here.
			this.catalogs.put(katDatas[i].getKatkeyi(), katDatas[i]);
		}
	}
	
	/**
	 * Preloads all kvt's referenced by the given documents
	 * @param dokDatas
	 * @throws ComoException 
	 */
	private void preloadKvtNames(DokData[] dokDatas) throws ComoException 
	{
		String[] keys = null;
		String execSqlCmd = null;
		int[] kavKeys = null;
		
		kavKeys = new int[dokDatas.length];
		for (int i = 0; i < dokDatas.length; i++)
		{
			kavKeys[i] = dokDatas[i].getDokkavkeyi();
		}
		// The kav keys may repeat. getInClauses returns one or more IN lists, and each one is run
		// as its own query.
		keys = SqlTools.getInClauses(kavKeys);

		for (int i = 0; i < keys.length; i++)
		{
			// The IN list is inserted textually. That works because it holds only int keys.
			execSqlCmd = PrefetchDocKeysProvider.SQL_GETKVT_NAMES.replace("%KEYS%", keys[i]);
			this.acc.compile(execSqlCmd);
			this.acc.execute();
			while (this.acc.fetch())
			{
				// Keyed by kavkeyi, so it is looked up with the document's dokkavkeyi.
				this.kvtNames.put(this.acc.getLongValue(0), this.acc.getStringValue(1));
			}
			this.acc.endSelect();
		}
	}
}
