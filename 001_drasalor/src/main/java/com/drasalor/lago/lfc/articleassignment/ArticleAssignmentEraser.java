package com.drasalor.lago.lfc.articleassignment;

import com.drasalor.common.tools.database.DbBinding;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlBatch;
import com.drasalor.common.tools.sql.SqlBatchProcessor;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.element.configuration.ElementConfigurationEraser;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Deletes article assignments and then repairs what depends on them: flash article references in
 * pro, kaz rows, optional element configurations and element change times. No transaction is
 * opened here.
 */
public class ArticleAssignmentEraser {
	SQLAccess sqlAcc;
	
	/**
	 * Bindings must be added in the order article, element, variant to match :1 to :3.
	 */
	private static final SqlBatch.Cmd[] removeVariantDefs = {
		new SqlBatch.Cmd("DELETE FROM aez "
				+ "WHERE aezartkeyi = :1 "
				+ "AND aezprokeyi = :2 "
				+ "AND aezkavkeyi = :3",
			"AEZ (AEZ)"
		)
	};

	/**
	 * Selects elements the same way as the SELECT in eraseVariantByDocument: same catalog and
	 * overlapping range. Both conditions must stay in step, or the returned keys no longer match
	 * the deleted rows.
	 */
	private static final SqlBatch.Cmd[] removeVariantByDocDefs = {
		new SqlBatch.Cmd("DELETE FROM aez "
			+ "WHERE aezartkeyi = :1 "
			+ "AND aezkavkeyi = :2 "
			+ "AND aezprokeyi IN ( "
			+ 	"SELECT prokeyi FROM dok, pro "
			+ 	"WHERE dokkeyi = :3 "
			+ 	"AND prokatkeyi = dokkatkeyi "
			+ 	"AND prosnli >= doksnei "
			+ 	"AND prosnei <= doksnli "
			+ ")",
			"AEZ (AEZ)"
		)
	};
	
	private static final SqlBatch.Cmd[] removeAllVariantsDefs = {
		new SqlBatch.Cmd("DELETE FROM aez "
			+ "WHERE aezartkeyi = :1 "
			+ "AND aezprokeyi = :2",
			"AEZ (AEZ)"
		)
	};

	/**
	 * %PROKEYI% is replaced by the element key as text. $IN$ is not replaced here; the IN clauses
	 * are passed to executeIn. The second statement resets the flash article of element variants
	 * that pointed to a deleted pair.
	 */
	private static final String
		DELETE_ARTICLE_ASSIGMENTS_ELEMENT = "DELETE FROM aez " +
		 	"WHERE aezprokeyi = %PROKEYI% " +
		 	"AND (aezartkeyi, aezkavkeyi) IN $IN$",
		DELETE_ARTICLE_ASSIGMENTS_UPDATE_FLASH_ART = "UPDATE pro SET " +
			"proartkeyi = 0, proprsnums = 0 " +
			"WHERE prokeyi = %PROKEYI% AND (proartkeyi, prokavkeyi) IN $IN$";

	private static final AezKeyObj[] EMPTY_AEZ_ARR = new AezKeyObj[0];
	
	public ArticleAssignmentEraser(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}
	
	public void eraseVariant(AezKeyObj aezKey)
		throws ComoException
	{
		if (aezKey == null)
			return;
		
		SqlBatch batch = new SqlBatch(removeVariantDefs);
		SqlBatchProcessor processor = new SqlBatchProcessor(batch, false);
		List<DbBinding> bindings = new ArrayList<DbBinding>();
		
		{
			DbBinding binding = new DbBinding();
			
			binding.setLong(aezKey.getAezartkeyi());
			bindings.add(binding);
			binding = new DbBinding();
			binding.setLong(aezKey.getAezprokeyi());
			bindings.add(binding);
			binding = new DbBinding();
			binding.setLong(aezKey.getAezkavkeyi());
			bindings.add(binding);
		}

		// Flash references are reset before the delete. cleanUpKAZ runs after it, because it keeps
		// kaz rows only while a matching aez row still exists.
		patchFlashArticles(
			aezKey.getAezprokeyi(), aezKey.getAezartkeyi(),
			aezKey.getAezkavkeyi()
		);
		processor.execute(sqlAcc, bindings);
		cleanUpKAZ(aezKey.getAezartkeyi());
		List<ProKeyObj> proKeys = new ArrayList<>();
		proKeys.add(new ProKeyObj(aezKey.getAezprokeyi(), aezKey.getAezkavkeyi()));
		//clean up all optional configurations of the Elements that contain the modified AEZ
		ElementConfigurationEraser.cleanupAfterAEZDeletion(sqlAcc, proKeys);
		//updating change timestamp
		ArticleAssignmentUpdater.updateChangeTimeStamp(sqlAcc, sqlAcc.getCurrentDate(), proKeys);
	}
	
	public void eraseAssignmentsOfArticleVariants(final int prokeyi, final int[] artkeyis, final List<KavKeyObj> variants) throws ComoException {
		List<ArtKeyObj> articleVariants = new ArrayList<ArtKeyObj>();

		// Every article is paired with every variant: 3 articles and 2 variants give 6 pairs.
		for (int artkeyi : artkeyis) {
			for (KavKeyObj kavKeyObj : variants) {
				articleVariants.add(new ArtKeyObj(artkeyi, kavKeyObj.getKavkeyi()));	
			}
		}
			
		// prokeyi is an int, so only its decimal digits and sign go into the statement text.
		final String cmd1 = StringTools.searchAndReplace(
			DELETE_ARTICLE_ASSIGMENTS_ELEMENT, "%PROKEYI%", prokeyi + ""
		);
		final String cmd2 = StringTools.searchAndReplace(
			DELETE_ARTICLE_ASSIGMENTS_UPDATE_FLASH_ART, "%PROKEYI%", prokeyi + ""
		);
		final SqlBatch.Cmd[] commands = { 
			new SqlBatch.Cmd(cmd1, "AEZ (AEZ)"),
			new SqlBatch.Cmd(cmd2, "Remove the flash article and price references from elements for deleted flash article assignments")
		};
		final SqlBatch batch = new SqlBatch(commands); 
		final SqlBatchProcessor processor = new SqlBatchProcessor(batch, false);
		
		processor.executeIn(sqlAcc, 
			SqlTools.getInClauses(articleVariants, new SqlTools.DataSetKeyDescriptor(ArtKeyObj.class)));
		
		/*
		 * One article key can occur with several variant keys, so the KAZ clean-up
		 * is done once per distinct article key.
		 */
		Set<Integer> distinctArticleKeys = new HashSet<>();
		
		for (final ArtKeyObj article : articleVariants)
			distinctArticleKeys.add(article.getArtkeyi());
		
		for (final Integer artkeyi : distinctArticleKeys)
			cleanUpKAZ(artkeyi);
		
		List<ProKeyObj> proKeys = new ArrayList<>();
		//adding Element-Variant-Keys of the specified Element in all the given Variants to the list
		for (KavKeyObj kav : variants) {
			ProKeyObj currProKey = new ProKeyObj(prokeyi, kav.getKavkeyi());
			if (!proKeys.contains(currProKey))
				proKeys.add(currProKey);
		}
		//clean up all optional configurations of the Elements that contain the modified AEZ
		ElementConfigurationEraser.cleanupAfterAEZDeletion(sqlAcc, proKeys);
		//updating change timestamp
		ArticleAssignmentUpdater.updateChangeTimeStamp(sqlAcc, sqlAcc.getCurrentDate(), proKeys);
	}
	
	/**
	 * Removes the article assignments of an article to an element in all variants.
	 * 
	 * @param artKey the article key
	 * @param proKey the element key
	 * @return list of deleted assignments, might be empty
	 * @throws ComoException in case of an error
	 */
	public AezKeyObj[] eraseAllVariants(int artKey, int proKey)
		throws ComoException
	{		
		List<AezKeyObj> keys = new ArrayList<>(10);
		
		// Keys are read before the delete, since the rows are gone afterwards. They form the
		// return value and the source of the element keys below.
		sqlAcc.compile(
			"SELECT aezprokeyi, aezkavkeyi, aezartkeyi FROM aez "
				+ "WHERE aezartkeyi = :1 "
				+ "AND aezprokeyi = :2"
		);
		sqlAcc.bind(0, artKey);
		sqlAcc.bind(1, proKey);
		sqlAcc.execute();
		
		while(sqlAcc.fetch())
			keys.add(new AezKeyObj(
				sqlAcc.getLongValue(0),
				sqlAcc.getLongValue(1),
				sqlAcc.getLongValue(2)
			));
		
		AezKeyObj[] result = new AezKeyObj[keys.size()];
		
		keys.toArray(result);
		
		SqlBatch batch = new SqlBatch(removeAllVariantsDefs);
		SqlBatchProcessor processor = new SqlBatchProcessor(batch, false);
		List<DbBinding> bindings = new ArrayList<>();
		
		{
			DbBinding binding = new DbBinding();
			
			binding.setLong(artKey);
			bindings.add(binding);
			binding = new DbBinding();
			binding.setLong(proKey);
			bindings.add(binding);
		}
		processor.execute(sqlAcc, bindings);
	
		// Variant 0 makes patchFlashArticles cover every variant the element exists in. The call
		// is skipped when no row was deleted.
		if (result.length > 0)
			patchFlashArticles(proKey, artKey, 0);
		
		cleanUpKAZ(artKey);
		List<ProKeyObj> proKeys = new ArrayList<>();
		//collecting the distinct Element-Variant-Keys of the deleted assignments
		for (AezKeyObj aez : keys) {
			ProKeyObj currProKey = new ProKeyObj(aez.getAezprokeyi(), aez.getAezkavkeyi());
			if (!proKeys.contains(currProKey))
				proKeys.add(currProKey);
		}
		//clean up all optional configurations of the Elements that contain the modified AEZ
		ElementConfigurationEraser.cleanupAfterAEZDeletion(sqlAcc, proKeys);
		//updating change timestamp
		ArticleAssignmentUpdater.updateChangeTimeStamp(sqlAcc, sqlAcc.getCurrentDate(), proKeys);
		return result;
	}

	/**
	 * Deletes variant article assignments based on a relation between variants.
	 * 
	 * Attention: it is not checked if the document variant matches with the product catalog of the document!
	 * 
	 * @param artKey the main article variant
	 * @param docKey the document variant
	 * @return list of deleted assignments
	 * @throws ComoException in case of an error
	 */
	public AezKeyObj[] eraseVariantByDocument(final ArtKeyObj artKey, final DokKeyObj docKey) throws ComoException {
		final AezKeyObj[] result;
		
		// A null artKey, or an article variant that differs from the document variant, returns the
		// shared empty array with nothing changed. A null docKey with a non-null artKey throws
		// NullPointerException.
		if (artKey == null || artKey.getArtkavkeyi() != docKey.getDokkavkeyi())
			return EMPTY_AEZ_ARR;
		
		List<Integer> intProKeys = new ArrayList<>();

		sqlAcc.compile(
				"SELECT prokeyi FROM dok, pro "
				+ "WHERE dokkeyi = :1 "
				+ "AND dokkavkeyi = :2 "
				+ "AND prokatkeyi = dokkatkeyi "
				+ "AND prosnli >= doksnei "
				+ "AND prosnei <= doksnli"
		);
		sqlAcc.bind(0, docKey.getDokkeyi());
		sqlAcc.bind(1, artKey.getArtkavkeyi());
		sqlAcc.execute();
		
		while (sqlAcc.fetch())
			intProKeys.add(Integer.valueOf(sqlAcc.getLongValue(0)));
		
		sqlAcc.endSelect();
			
		if (intProKeys.isEmpty())
			result = EMPTY_AEZ_ARR;
		else {
			SqlBatch batch = new SqlBatch(removeVariantByDocDefs);
			SqlBatchProcessor processor = new SqlBatchProcessor(batch, false);
			List<DbBinding> bindings = new ArrayList<>();
		
			{
				DbBinding binding = new DbBinding();
				
				binding.setLong(artKey.getArtkeyi());
				bindings.add(binding);
				binding=new DbBinding();
				binding.setLong(artKey.getArtkavkeyi());
				bindings.add(binding);
				binding = new DbBinding();
				binding.setLong(docKey.getDokkeyi());
				bindings.add(binding);
			}
			processor.execute(sqlAcc, bindings);

			final int count = intProKeys.size();
			final int intArtKey = artKey.getArtkeyi();
			final int intKavKey = artKey.getArtkavkeyi();
			
			result = new AezKeyObj[count];
			
			// The result holds one key per element found by the SELECT, whether or not that
			// element had an assignment for the article.
			for (int i = 0; i < count; i++) {
				final int intProKey = intProKeys.get(i);
				result[i] = new AezKeyObj(intProKey, intKavKey, intArtKey);
				patchFlashArticles(intProKey, intArtKey, intKavKey);
			}
		}
		
		// This runs even when no element was found.
		cleanUpKAZ(artKey.getArtkeyi());
		List<ProKeyObj> proKeys = new ArrayList<>();
		//collecting the distinct Element-Variant-Keys of the deleted assignments
		for (AezKeyObj aez : result) {
			ProKeyObj currProKey = new ProKeyObj(aez.getAezprokeyi(), aez.getAezkavkeyi());
			if (!proKeys.contains(currProKey))
				proKeys.add(currProKey);
		}
		//clean up all optional configurations of the Elements that contain the modified AEZ
		ElementConfigurationEraser.cleanupAfterAEZDeletion(sqlAcc, proKeys);
		//updating change timestamp
		ArticleAssignmentUpdater.updateChangeTimeStamp(sqlAcc, sqlAcc.getCurrentDate(), proKeys);
		//returning the result
		return result;
	}	
	
	/**
	 * Deletes the article's kaz rows unless a kom of some element still has an assignment for the
	 * article, where the kom variant equals the element variant or is 0.
	 */
	private void cleanUpKAZ(final int articleKey) throws ComoException {
		sqlAcc.compile(
			"DELETE FROM kaz WHERE " +
				"kazartkeyi = :1 AND NOT EXISTS (" +
					" SELECT 1 FROM pro, kom, aez WHERE" +
						" aezprokeyi = prokeyi AND aezkavkeyi = prokavkeyi AND" +
						" komprokeyi = prokeyi AND" +
						" ( komkavkeyi = prokavkeyi OR komkavkeyi = 0 ) AND" +
						" kazkomkeyi = komkeyi AND kazartkeyi = aezartkeyi" +
				" )"
		);
		sqlAcc.bind(0, articleKey);
		sqlAcc.execute();
	}

	/**
	 * Removes the flash article data from elements if they have been referencing
	 * the deleted assignments.
	 * 
	 * @param proKey element key to be processed, narrows down the updates
	 * @param artKey article to search for
	 * @param kavKey the article variant to search for, if <code>0</code> all
	 *  variants will be processed
	 * @throws ComoException in case of an error
	 */
	private void patchFlashArticles(int proKey, int artKey, int kavKey) throws ComoException {
		// The update is limited to the given element. With a nonzero kavKey it is further limited
		// to that variant; with kavKey 0 every variant of the element is covered.
		String command = "UPDATE pro SET proartkeyi = 0, proprsnums = 0 "
			+ "WHERE proartkeyi = :1";
		
		if (kavKey == 0)
			command += " AND prokeyi = :2";
		else
			command += " AND prokavkeyi = :2 AND prokeyi = :3";
		
		sqlAcc.compile(command);
		sqlAcc.bind(0, artKey);
		
		if (kavKey == 0)
			sqlAcc.bind(1, proKey);
		else {
			sqlAcc.bind(1, kavKey);
			sqlAcc.bind(2, proKey);
		}
		
		sqlAcc.execute();
	}
}
