package com.drasalor.lago.lfc.component.copy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.blob.IxCmpArtMapper;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.tools.TextTools;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Recodes article references in a copied component's layout blob from the source process's
 * articles to the target process's. Mappings are cached per process pair until clear() is called.
 */
public final class ComponentArticleRecoder
{
	/**
	 * Helper class to encapsulate two integers to be used as key in a hash table.
	 */
	private static class IntegerPairKey
	{
		private int sourceKey;
		private int targetKey;

		public IntegerPairKey(int sourceKey, int targetKey)
		{
			this.sourceKey = sourceKey;
			this.targetKey = targetKey;
		}

		@Override
		public boolean equals(Object o)
		{
			if (this == o)
				return true;

			if (!(o instanceof IntegerPairKey))
				return false;

			IntegerPairKey cmp = (IntegerPairKey) o;
			return cmp.sourceKey == sourceKey && cmp.targetKey == targetKey;
		}

		@Override
		public int hashCode()
		{
			// Only sourceKey is hashed. This is consistent with equals, but all pairs with the
			// same source process share one bucket.
			return sourceKey;
		}
	}

	/**
	 * Helper class to manage one article mapping.
	 */
	private static class ArticleMapping
	{
		/**
		 * Shared empty array, so a mapping without articles has length 0 rather than null; recode
		 * relies on the length check.
		 */
		private static final ArtKeyObj[] emptyArr = new ArtKeyObj[0];

		public ArtKeyObj[] sourceArtKeys;
		public ArtKeyObj[] targetArtKeys;

		public ArticleMapping()
		{
			sourceArtKeys = emptyArr;
			targetArtKeys = emptyArr;
		}
	}

	/** Empty mapping to be used for recoding to the same process type. */
	private static final ArticleMapping emptyMap = new ArticleMapping();

	/** The article field to be used for matching. */
	private String articleField = null;

	/** Database connection to be used. */
	private SQLAccess acc;

	/** Article key mappings between the different processes. */
	private Map<IntegerPairKey, ArticleMapping> artKeyMappings;

	/** Object managing the loading of article mappings. */
	private ComponentArticleMappingLoader loader;

	/** Object managing layout specific aspects of recoding, e. g. articles stored in a layout blob. */
	private TextTools textTools;

	/**
	 * Constructor.
	 * Creates the object for the given database connection.
	 * 
	 * @param acc The database connection to be used.
	 * @param masterDataAcc Master data accessor (not used).
	 */
	public ComponentArticleRecoder(SQLAccess acc, IMasterDataAccessor masterDataAcc)
	{
		this.acc = acc;
		this.artKeyMappings = new HashMap<IntegerPairKey, ArticleMapping>();
		this.loader = new ComponentArticleMappingLoader(this.acc);
		this.textTools = new TextTools();
	}

	public ComponentArticleRecoder(SQLAccess acc)
	{
		this.acc = acc;
		this.artKeyMappings = new HashMap<IntegerPairKey, ArticleMapping>();
		this.loader = new ComponentArticleMappingLoader(this.acc);
		this.textTools = new TextTools();
	}

	/**
	 * Clears the cached article mappings.
	 */
	public void clear()
	{
		this.artKeyMappings.clear();
	}

	/**
	 * Retrieves the article mapping between 2 processes.
	 *  
	 * @param sourceProKey The source process.
	 * @param targetProKey The target process.
	 * @return The mapping or an empty mapping if the processes are equal or no articles could be mapped.
	 * @throws ComoException If the mapping cannot be loaded.
	 */
	private ArticleMapping getMapping(int sourceProKey, int targetProKey) throws ComoException
	{
		int sourceKey = sourceProKey, targetKey = targetProKey;
		// Copies within one process need no recoding, and this pair is never cached.
		if (sourceKey == targetKey)
			return emptyMap;

		IntegerPairKey key = new IntegerPairKey(sourceKey, targetKey);
		ArticleMapping mapping = this.artKeyMappings.get(key);
		if (mapping == null) {
			// articleField must already be set; recode reads it from the central configuration
			// before calling this. The cache key does not include the field.
			Map<ArtKeyObj, ArtKeyObj> map = this.loader.loadMapping(sourceKey, targetKey, this.articleField);
			// An empty result is cached as well, so the loader is not queried again for this pair
			// until clear().
			if (map == null || map.isEmpty())
				mapping = emptyMap;
			else {
				mapping = new ArticleMapping();
				List<ArtKeyObj> keys = new ArrayList<ArtKeyObj>();
				keys.addAll(map.keySet());
				int size = keys.size();
				mapping.sourceArtKeys = new ArtKeyObj[size];
				mapping.targetArtKeys = new ArtKeyObj[size];

				// Parallel arrays where index i of the source maps to index i of the target. For
				// example, {A->X, B->Y} gives sourceArtKeys [A, B] and targetArtKeys [X, Y], in
				// keySet order.
				for (int i = 0; i < size; ++i) {
					mapping.sourceArtKeys[i] = keys.get(i);
					mapping.targetArtKeys[i] = map.get(keys.get(i));
				}
			}

			this.artKeyMappings.put(key, mapping);
		}

		return mapping;
	}

	/**
	 * Recodes the components by adjusting the article number symbols in the layout blob.
	 * 
	 * @param sourceProKey The source process key.
	 * @param sourceCmpKey The source component key.
	 * @param targetProKey The target process key.
	 * @param targetCmpKey The target component key.
	 * @return True, if recoding has been done, false, if articles do not need to be recoded due to matching processes or nonmatching articles.
	 * @throws ComoException If recoding cannot be done.
	 */
	public boolean recode(ProKeyObj sourceProKey, KomKeyObj sourceCmpKey, ProKeyObj targetProKey, KomKeyObj targetCmpKey) throws ComoException
	{
		return recode(sourceProKey.getProkeyi(), sourceCmpKey, targetProKey.getProkeyi(), targetCmpKey);
	}

	/**
	 * Recodes the components by adjusting the article number symbols in the layout blob.
	 * 
	 * @param sourceProKey The source process key.
	 * @param sourceCmpKey The source component key.
	 * @param targetProKey The target process key.
	 * @param targetCmpKey The target component key.
	 * @return True, if recoding has been done, false, if articles do not need to be recoded due to matching processes or nonmatching articles.
	 * @throws ComoException If recoding cannot be done.
	 */
	public boolean recode(int sourceProKey, KomKeyObj sourceCmpKey, int targetProKey, KomKeyObj targetCmpKey) throws ComoException
	{
		// Read once per instance; clear() resets only the mappings, not the field.
		if (this.articleField == null) {
			// Determine which article field has to be compared; read from the central configuration
			IAccessor centralConfigAcc = LFCMasterDataAccessorFactory.getInstance().createAccessor(acc).getGlobalCentralConfigAccessor();
			this.articleField = centralConfigAcc.getValue("LAGO", "ArticleMap", "MatchField");
		}

		// Only komkeyi is compared. Recoding a component onto itself is skipped without reading
		// its blob.
		if (sourceCmpKey.getKomkeyi() == targetCmpKey.getKomkeyi())
			return false;

		ArticleMapping artMap = getMapping(sourceProKey, targetProKey);
		// Without mapped articles, no blob is read or written.
		if (artMap.sourceArtKeys.length == 0)
			return false;

		BloData targetBlob = new BloData();
		targetBlob.setBloobjkeyi(targetCmpKey.getKomkeyi());
		targetBlob.setBlokavkeyi(targetCmpKey.getKomkavkeyi());
		targetBlob.setBlotyps(BlobTypeEnum.BLOB_KOMKOM.value);
		boolean gotBlob = DataHandler.selRow(targetBlob, this.acc);
		// A missing or zero-length component blob leaves nothing to recode and yields false.
		if (gotBlob && targetBlob.getBloblob().length != 0) {
			IxLayObj layObj = textTools.createLayoutObject();
			layObj.setContent(targetBlob.getBloblob());

			IxCmpArtMapper recoder = this.textTools.getCmpArtMapper();
			recoder.setMapping(artMap.sourceArtKeys, artMap.targetArtKeys);
			int updCount = recoder.map(layObj);
			// The blob is written back only when the mapper reports changed symbols, so unchanged
			// layouts cause no update.
			if (updCount > 0) {
				targetBlob.setBloblob(layObj.getContent());
				DataHandler.updRow(targetBlob, this.acc);
			}

			return updCount > 0;
		}

		return false;
	}
}
