/*
 * Builds a map from each target document key (a base document plus a target variant) to the source
 * document key whose variant should be copied into it. The source documents are first grouped by
 * the catalog of their variant. For each catalog, and for each chunk of document keys, their dok
 * variants and their dve equivalence rows are then queried. For each distinct base document,
 * create merges both into a list of source variants, takes the first inherited candidate for each
 * target variant and may fall back to a default variant. All queries share one SQLAccess, each
 * compiled, bound, executed and fetched before the next.
 */
package com.drasalor.lago.lfc.document.copy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.KeyMapper;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.copy.AbstractVariantMapCreator;
import com.drasalor.lago.lfc.copy.BaseKeyMap;
import com.drasalor.lago.lfc.copy.DokBaseKeyAccessor;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DocumentVariantMapCreator extends AbstractVariantMapCreator
{
	private SQLAccess		acc;

	private final DokKeyObj[]	sourceDokKeys;
	
	private final KavKeyObj[]	targetVariantKeys;

	private CatalogInfoAccessor runtimeData;
	
	/**
	 * Per-document result of the fallback check in create: starts equal to
	 * doFallbackMappingEnabled and is cleared when the current document already has the default
	 * variant.
	 */
	private boolean fallbackMappingEnabled;
	
	/**
	 * Caller's switch; create adds the default variant as a candidate only while this is set.
	 */
	private boolean doFallbackMappingEnabled;
	
	private KavKeyObj defKavKey;
	
	public DocumentVariantMapCreator(SQLAccess acc, CatalogInfoAccessor runtimeData, DokKeyObj[] sourceDokKeys, KavKeyObj[] targetVariantKeys, boolean doFallbackMappingEnabled, KavKeyObj defKavKey)
	{
		super(runtimeData);
		this.acc = acc;
		this.runtimeData = runtimeData;
		this.sourceDokKeys = sourceDokKeys;
		this.targetVariantKeys = targetVariantKeys;
		this.doFallbackMappingEnabled = doFallbackMappingEnabled;
		this.defKavKey = defKavKey;
		
		this.fallbackMappingEnabled = this.doFallbackMappingEnabled;
	}
	
	/**
	 * Groups source document keys by the catalog of their variant; documents 10 (catalog 1), 11
	 * (catalog 2) and 12 (catalog 1) give {1: [10, 12], 2: [11]}. The set skips catalogs already
	 * collected, and the inner loop gathers the later documents of the same catalog by comparing
	 * catalog key numbers.
	 */
	private Map separateDocumentsByCatalog() throws ComoException
	{
		Map<KatKeyObj, IntArray> map = new HashMap<KatKeyObj, IntArray>();
		Set<KatKeyObj> handledCatKeys = new HashSet<KatKeyObj>();		
		for (int i = 0; i < this.sourceDokKeys.length; i++)
		{
			KatKeyObj refCatKey = this.runtimeData.getCatalog(new KavKeyObj(this.sourceDokKeys[i].getDokkavkeyi()));
			if (!handledCatKeys.contains(refCatKey))
			{
				handledCatKeys.add(refCatKey);
				
				IntArray dokKeys = map.get(refCatKey);
				if (dokKeys == null)
				{
					dokKeys = new IntArray();
					map.put(refCatKey, dokKeys);
				}
				dokKeys.add(this.sourceDokKeys[i].getDokkeyi());
				
				for (int j = i + 1; j < this.sourceDokKeys.length; j++)
				{
					KatKeyObj curCatKey = this.runtimeData.getCatalog(new KavKeyObj(this.sourceDokKeys[j].getDokkavkeyi()));
					if (refCatKey.getKatkeyi() == curCatKey.getKatkeyi())
						dokKeys.addUni(this.sourceDokKeys[j].getDokkeyi());
				}
			}
		}
		return map;
	}

	/**
	 * Returns, per base document key, the variant keys found in dok whose variant lies in that
	 * document's catalog; an empty source array returns an empty map without querying.
	 */
	private Map<Integer, List<KavKeyObj>> loadSourceDocumentVariants() throws ComoException
	{	
		Map<Integer, List<KavKeyObj>> sourceDocumentVariants = new HashMap<Integer, List<KavKeyObj>>();
		if (this.sourceDokKeys.length == 0)
			return sourceDocumentVariants;

		Map catDokMap = separateDocumentsByCatalog();
		String baseCmd = "SELECT dokkeyi, dokkavkeyi FROM dok WHERE dokkeyi IN %IN% AND dokkavkeyi IN ( SELECT /*+ INDEX(kav kav_i2) */ kavkeyi FROM kav WHERE kavkatkeyi = :1 ) ORDER BY dokkeyi, dokkavkeyi";
		Iterator iter = catDokMap.keySet().iterator();
		while (iter.hasNext())
		{
			KatKeyObj catKey = (KatKeyObj) iter.next();
			IntArray dokKeys = (IntArray) catDokMap.get(catKey);
			// SqlTools splits the document keys into several IN lists, each run as its own
			// statement with the catalog key bound to :1.
			String[] inClauses = SqlTools.getInClauses(dokKeys);
			for (int i = 0; i < inClauses.length; i++)
			{
				String cmd = StringTools.searchAndReplace(baseCmd, "%IN%", inClauses[i]);
				acc.compile(cmd);
				acc.bind(0, catKey.getKatkeyi());
				acc.execute();
				while (acc.fetch())
				{
					Integer dokKey = acc.getLongValue(0);
					KavKeyObj kavKey = new KavKeyObj(acc.getLongValue(1));
					
					List<KavKeyObj> kavKeys = sourceDocumentVariants.get(dokKey);
					if (kavKeys == null)
					{
						kavKeys = new ArrayList<KavKeyObj>();
						sourceDocumentVariants.put(dokKey, kavKeys);
					}
					kavKeys.add(kavKey);
				}
			}
		}
		return sourceDocumentVariants;
	}

	/**
	 * Loads the dve rows of the source documents, limited like the variant query to each catalog,
	 * into one KeyMapper per base document key.
	 */
	private Map<Integer, KeyMapper> loadSourceDocumentEquivalence() throws ComoException
	{
		Map<Integer, KeyMapper> sourceDocumentEquivalence = new HashMap<Integer, KeyMapper>();

		DveData dveData = new DveData();
		if (this.sourceDokKeys.length == 0)
			return sourceDocumentEquivalence;

		Map catDokMap = separateDocumentsByCatalog();
		String baseCmd = "SELECT /*+ INDEX(dve pk_dve) */ %A FROM %T "
				+ "WHERE dvedokkeyi IN $IN$ AND dvekavkeyi IN ( SELECT /*+ INDEX(kav kav_i2) */ kavkeyi FROM kav WHERE kavkatkeyi = :1 ) "
				+ "ORDER BY dvedokkeyi, dvekavkeyi";
		Iterator iter = catDokMap.keySet().iterator();
		// parseSQL is applied to the template once, outside the loop, so each chunk only replaces
		// the $IN$ marker.
		baseCmd = DataHandler.parseSQL(dveData, baseCmd, null, null, false, -1);
		while (iter.hasNext())
		{
			KatKeyObj catKey = (KatKeyObj) iter.next();
			IntArray dokKeys = (IntArray) catDokMap.get(catKey);
			String[] inClauses = SqlTools.getInClauses(dokKeys);
			for (int i = 0; i < inClauses.length; i++)
			{
				String cmd = StringTools.searchAndReplace(baseCmd, "$IN$", inClauses[i]);
				acc.compile(cmd);
				acc.bind(0, catKey.getKatkeyi());
				acc.execute();
				while (acc.fetch())
				{
					DataHandler.getRow(dveData, acc, 0);
					
					Integer dokKey = dveData.getDvedokkeyi();
					KeyMapper kavMap = sourceDocumentEquivalence.get(dokKey);
					if (kavMap == null)
					{
						kavMap = new KeyMapper();
						sourceDocumentEquivalence.put(dokKey, kavMap);
					}
					// create appends the from-keys of this mapper as extra source variants and
					// maps a chosen one back through it.
					kavMap.add(dveData.getDvekvekeyi(), dveData.getDvekavkeyi());
				}
			}
		}
		return sourceDocumentEquivalence;
	}

	/**
	 * Each base document is handled once even if several of its variants are in the source array;
	 * a target with no candidate and no fallback gets no entry.
	 */
	public BaseKeyMap create() throws ComoException
	{
		Map<Integer, List<KavKeyObj>> sourceDocumentVariants = loadSourceDocumentVariants();
		Map<Integer, KeyMapper> sourceDocumentEquivalence = loadSourceDocumentEquivalence();

		BaseKeyMap map = new BaseKeyMap(new DokBaseKeyAccessor());
		
		Set<Integer> handledBaseDokKeys = new HashSet<Integer>();
		for (int dIdx = 0; dIdx < this.sourceDokKeys.length; dIdx++)
		{
			Integer baseKey = this.sourceDokKeys[dIdx].getDokkeyi();
			if (!handledBaseDokKeys.contains(baseKey))
			{
				handledBaseDokKeys.add(baseKey);
				
				List<KavKeyObj> sourceVariants = sourceDocumentVariants.get(baseKey);
				// A base document without any variant row in its catalog stops the whole run.
				if (sourceVariants == null)
					throw new ComoException("The source document " + baseKey + " could not be found.", ErrorType.DOC_NOT_FOUND);

				KeyMapper kavMap = sourceDocumentEquivalence.get(baseKey);
				if (kavMap != null)
				{
					IntArray equiKavs = kavMap.getFromKeys();
					for (int vIdx = 0; vIdx < equiKavs.size(); vIdx++)
						sourceVariants.add(new KavKeyObj(equiKavs.get(vIdx)));
				}
				
				// Recomputed per document: with fallback requested it stays true only if the
				// default variant is absent; with default 5, sources [3, 5] set it false and
				// sources [3] leave it true.
				this.fallbackMappingEnabled = this.doFallbackMappingEnabled;
				if (this.doFallbackMappingEnabled)
				{
					for (int vIdx = 0; vIdx < sourceVariants.size(); vIdx++)
					{
						if (this.defKavKey.equals(sourceVariants.get(vIdx)))
						{
							this.fallbackMappingEnabled = false;
							break;
						}
					}
				}
				
				for (int vIdx = 0; vIdx < this.targetVariantKeys.length; vIdx++)
				{
					KavKeyObj curTargetKavKey = this.targetVariantKeys[vIdx];
					DokKeyObj targetDokKey = new DokKeyObj(baseKey, curTargetKavKey.getKavkeyi());
					List sourceVariantCandidates = getSourceVariantCandidates(sourceVariants, curTargetKavKey);
					
					// The default is added only when the document really has it; with sources [3,
					// 5] and no candidate for target 7, (doc, 7) maps to (doc, 5).
					if (sourceVariantCandidates.isEmpty()	
						&& this.doFallbackMappingEnabled	// use fall back mapping ?
						&& !this.fallbackMappingEnabled)
					{
						sourceVariantCandidates.add(this.defKavKey);
					}
					
					if (!sourceVariantCandidates.isEmpty())
					{
						// Only the first candidate is used, so the order from
						// getSourceVariantCandidates decides which source variant wins.
						int srcKavKey = ((KavKeyObj) sourceVariantCandidates.get(0)).getKavkeyi();
						
						if (kavMap != null)
						{
							// A chosen key found in the equivalence mapper is replaced by the
							// variant key recorded with it in dve.
							Integer mapKavKey = kavMap.map(srcKavKey);
							if (mapKavKey != null)
								srcKavKey = mapKavKey.intValue();
						}
						DokKeyObj sourceDokKey = new DokKeyObj(baseKey, srcKavKey);
						map.put(targetDokKey, sourceDokKey);
					}
				}
			}
		}
		return map;
	}

	/**
	 * Reflects the document most recently processed by create, or the constructor setting before
	 * create runs.
	 */
	@Override
	public boolean isFallbackMappingEnabled()
	{
		return this.fallbackMappingEnabled;
	}


}
