/*
 * Copies article-element assignment rows of table aez between element keys, where a ProKeyObj
 * pairs prokeyi with a variant key prokavkeyi. All work goes through the single shared SQLAccess
 * as INSERT ... SELECT statements. The copy overloads add only the source's articles that the
 * target does not already have and that exist in the target variant, then stamp change timestamps
 * through ArticleAssignmentUpdater. The updateElementVariants overloads replace the target's
 * assignments by deleting and then copying, each target in its own transaction unless the caller
 * already holds one. getMissingArticleAssignments lists the source articles the target lacks.
 */
package com.drasalor.lago.lfc.articleassignment;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stellt rudimentäre Funktionen zum Kopieren von Artikelelementzuordnungen zur Verfügung.
 */
public final class ArticleAssignmentCopier
{
	/**
	 * :1/:2 are the target element and variant and :3/:4 the source; NOT EXISTS skips articles the
	 * target already has, EXISTS keeps only articles present in the target variant, aezunjkeyi
	 * becomes 0, aezimpc becomes empty and aezdlad becomes :5.
	 */
	@JUnitSQL(params =
	{ ":1i=12", ":2i=12", ":3i=22", ":4i=22", ":5d=DEFAULT", "%I=aezprokeyi,aezkavkeyi,aezartkeyi,aezunjkeyi,aeznums,aezbprc,aezbpoc,aezimpc,aezdlad,aeztmtc" })
	private final static String COPY_ELEMENT_AEZ_STMT =
			"INSERT INTO aez (%I)\n" +
					"SELECT :1,:2,aez1.aezartkeyi,0,aez1.aeznums,aez1.aezbprc,aez1.aezbpoc,'',:5,aeztmtc\n" +
					"FROM aez aez1 WHERE aez1.aezprokeyi = :3 AND aez1.aezkavkeyi = :4 AND NOT EXISTS (\n" +
					"SELECT 1 FROM aez aez2 WHERE aez2.aezprokeyi= :1 AND\n" +
					"aez2.aezkavkeyi= :2 AND aez1.aezartkeyi = aez2.aezartkeyi) AND\n" +
					"EXISTS ( SELECT 1 FROM art WHERE artkeyi = aez1.aezartkeyi AND artkavkeyi = :2 )";
	/**
	 * Same as the element copy but limited to the single article :5, with the date moved to :6.
	 */
	@JUnitSQL(params =
	{ ":1i=12", ":2i=12", ":3i=22", ":4i=22", ":5i=22", ":6d=DEFAULT", "%I=aezprokeyi,aezkavkeyi,aezartkeyi,aezunjkeyi,aeznums,aezbprc,aezbpoc,aezimpc,aezdlad,aeztmtc" })
	private final static String COPY_ARTICLE_AEZ_STMT =
			"INSERT INTO aez (%I)\n" +
					"SELECT :1,:2,aez1.aezartkeyi,0,aez1.aeznums,aez1.aezbprc,aez1.aezbpoc,'',:6,aeztmtc\n" +
					"FROM aez aez1 WHERE aez1.aezprokeyi = :3 AND aez1.aezkavkeyi = :4 AND aez1.aezartkeyi = :5 AND NOT EXISTS (\n" +
					"SELECT 1 FROM aez aez2 WHERE aez2.aezprokeyi= :1 AND\n" +
					"aez2.aezkavkeyi= :2 AND aez1.aezartkeyi = aez2.aezartkeyi) AND\n" +
					"EXISTS ( SELECT 1 FROM art WHERE artkeyi = aez1.aezartkeyi AND artkavkeyi = :2 )";
	/**
	 * Returns the target key pair for each source article the target lacks, and returns every
	 * source article when no pro row exists for the target key; it does not check whether the
	 * article exists in the target variant.
	 */
	@JUnitSQL(params =
	{ ":1i=12", ":2i=12", ":3i=22", ":4i=22" })
	private final static String SELECT_AEZ_STMT =
			"SELECT :1, :2, aez1.aezartkeyi FROM aez aez1 WHERE aez1.aezprokeyi = :3 AND aez1.aezkavkeyi = :4 AND (\n"
					+ "NOT EXISTS ( SELECT 1 FROM aez aez2 WHERE aez2.aezprokeyi= :1 AND aez2.aezkavkeyi= :2 AND aez1.aezartkeyi = aez2.aezartkeyi )\n"
					+ "OR NOT EXISTS ( SELECT 1 FROM pro WHERE prokeyi= :1 AND prokavkeyi= :2 ) )";
	private SQLAccess acc;

	public ArticleAssignmentCopier(SQLAccess acc)
	{
		this.acc = acc;
	}

	public List<AezKeyObj> getMissingArticleAssignments(ProKeyObj sourceProKey, ProKeyObj targetProKey) throws ComoException
	{
		Query<AezKeyObj> query = new Query<AezKeyObj>(SELECT_AEZ_STMT, AezKeyObj.class, acc);
		// Bind indexes 0 to 3 fill :1 to :4, so the target key comes first and the source key
		// second.
		query.bind(0, targetProKey.getProkeyi());
		query.bind(1, targetProKey.getProkavkeyi());
		query.bind(2, sourceProKey.getProkeyi());
		query.bind(3, sourceProKey.getProkavkeyi());
		return query.list();
	}
	
	/**
	 * Returns the inserted row count from getCount; the timestamps are updated even when the count
	 * is zero, using the same date written into aezdlad.
	 */
	private int copyNoCallback(ProKeyObj sourceProKey, ProKeyObj targetProKey) throws ComoException
	{
		Date currentDate = acc.getCurrentDate();
		String sqlCmd = DataHandler.parseSQL(new AezData(), COPY_ELEMENT_AEZ_STMT, null, null, false);
		acc.compile(sqlCmd);
		acc.bind(0, targetProKey.getProkeyi());
		acc.bind(1, targetProKey.getProkavkeyi());
		acc.bind(2, sourceProKey.getProkeyi());
		acc.bind(3, sourceProKey.getProkavkeyi());
		acc.bind(4, currentDate);
		acc.execute();
		int count = acc.getCount();
		// Aktions- und Synchronisationszeitstempel aktualisieren
		ArticleAssignmentUpdater.updateChangeTimeStamp(acc, currentDate, List.of(targetProKey));
		return count;
	}

	/**
	 * Same as the element copy, but restricted to articleKey, which binds to :5.
	 */
	private int copyNoCallback(int articleKey, ProKeyObj sourceProKey, ProKeyObj targetProKey) throws ComoException
	{
		Date currentDate = acc.getCurrentDate();
		String sqlCmd = DataHandler.parseSQL(new AezData(), COPY_ARTICLE_AEZ_STMT, null, null, false);
		acc.compile(sqlCmd);
		acc.bind(0, targetProKey.getProkeyi());
		acc.bind(1, targetProKey.getProkavkeyi());
		acc.bind(2, sourceProKey.getProkeyi());
		acc.bind(3, sourceProKey.getProkavkeyi());
		acc.bind(4, articleKey);
		acc.bind(5, currentDate);
		acc.execute();
		int count = acc.getCount();
		// Aktions- und Synchronisationszeitstempel aktualisieren
		ArticleAssignmentUpdater.updateChangeTimeStamp(acc, currentDate, List.of(targetProKey));
		return count;
	}
	
	/**
	 * Returns the number of assignment rows inserted for the target.
	 */
	public int copy(ProKeyObj sourceProKey, ProKeyObj targetProKey) throws ComoException
	{
		return copyNoCallback(sourceProKey, targetProKey);
	}

	public int copy(int articleKey, ProKeyObj sourceProKey, ProKeyObj targetProKey) throws ComoException
	{
		return copyNoCallback(articleKey, sourceProKey, targetProKey);
	}

	/**
	 * Maps each target element key to its source; an entry whose key equals its value is skipped,
	 * and an empty map is rejected by SafeGuard.
	 */
	public void updateElementVariants(Map<ProKeyObj, ProKeyObj> existingElements) throws ComoException
	{
		SafeGuard.isTrue(existingElements.size() > 0, "existingElements must not be empty");
		// Kommando für die Kopie der Zuordnungen eines Artikelelements zu einer Inclusions-Variante vorbereiten
		String fields = DataHandler.parseSQL(new AezData(), "%I", null, null, false);
		// Builds the select list from the same column list, replacing the target variant with :3
		// and the element with :4, aezunjkeyi with 0 and aezimpc with an empty string, while every
		// other column is copied from the source row.
		String selFields = StringTools.searchAndReplace(fields, "aezkavkeyi", ":3");
		selFields = StringTools.searchAndReplace(selFields, "aezprokeyi", ":4");
		selFields = StringTools.searchAndReplace(selFields, "aezunjkeyi", "0");
		selFields = StringTools.searchAndReplace(selFields, "aezimpc", "''");
		// Es dürfen nur Zuordnungen von Artikeln kopiert werden, die auch in der Variante existieren
		String copyCmd = "INSERT INTO aez ( " + fields + " ) SELECT " + selFields + " FROM aez WHERE aezprokeyi = :1 AND aezkavkeyi = :2 AND EXISTS (SELECT 1 FROM art WHERE artkeyi = aezartkeyi AND artkavkeyi = :3)";
		ProKeyObj[] targetProKeys = existingElements.keySet().toArray(new ProKeyObj[existingElements.size()]);
		for (int i = 0; i < targetProKeys.length; i++)
		{
			ProKeyObj curTargetProKey = targetProKeys[i];
			ProKeyObj curSourceProKey = existingElements.get(curTargetProKey);
			if (!curTargetProKey.equals(curSourceProKey))
			{
				// A transaction is opened only when none is active; otherwise commit and rollback
				// are left to the caller.
				boolean bOpenedTransaction = false;
				try
				{
					if (!acc.isInTransaction())
					{
						acc.beginWork();
						bOpenedTransaction = true;
					}
					// Zuerst alle Artikelzuordnungen der Variante löschen
					acc.compile("DELETE FROM aez WHERE aezprokeyi = :1 AND aezkavkeyi = :2");
					acc.bind(0, curTargetProKey.getProkeyi());
					acc.bind(1, curTargetProKey.getProkavkeyi());
					acc.execute();
					// Dann die Artikelelement-Zuordnungen kopieren
					acc.compile(copyCmd);
					acc.bind(0, curSourceProKey.getProkeyi());
					acc.bind(1, curSourceProKey.getProkavkeyi());
					acc.bind(2, curTargetProKey.getProkavkeyi());
					acc.bind(3, curTargetProKey.getProkeyi());
					acc.execute();
					if (bOpenedTransaction)
					{
						// The flag is cleared before commit so a failing commit does not also
						// trigger a rollback in the catch block.
						bOpenedTransaction = false;
						acc.commit();
					}
				}
				catch (Exception error)
				{
					if (bOpenedTransaction)
					{
						try
						{
							acc.rollBack();
						}
						catch (Exception e2)
						{
							// A failed rollback is only logged, so the original error is the one
							// that propagates.
							Logger.APPLICATION.error(e2);
						}
					}
					// A ComoException is rethrown unchanged, and any other exception is wrapped as
					// a copy error.
					if (error instanceof ComoException ce) throw ce;
					throw new ComoException("An unexpected error occurred while copying article-element-assignments",
							ErrorType.COPY_UNEXPECTED_ERROR, error);
				}
			}
		}
		// Aktions- und Synchronisationszeitstempel aktualisieren
		ArticleAssignmentUpdater.updateChangeTimeStamp(acc, acc.getCurrentDate(), List.of(targetProKeys));
	}

	/**
	 * For each target variant other than sourceVariant, replaces the assignments of the given
	 * elements with the ones they have in sourceVariant.
	 */
	public void updateElementVariants(int[] elementKeys, KavKeyObj sourceVariant, KavKeyObj[] targetVariants) throws ComoException
	{
		if (elementKeys.length == 0) return;
		// Kommando für die Kopie der Zuordnungen eines Artikelelements zu einer Inclusions-Variante vorbereiten
		String fields = DataHandler.parseSQL(new AezData(), "%I", null, null, false);
		// Only the variant is replaced, by :2; aezprokeyi is copied as is, so each row keeps its
		// element key.
		String selFields = StringTools.searchAndReplace(fields, "aezkavkeyi", ":2");
		selFields = StringTools.searchAndReplace(selFields, "aezunjkeyi", "0");
		selFields = StringTools.searchAndReplace(selFields, "aezimpc", "''");
		String deleteCmd = "DELETE FROM aez WHERE aezprokeyi IN $PROKEYS$ AND aezkavkeyi = :1";
		// The pro check keeps only elements that already exist in the target variant.
		String copyCmd = "INSERT INTO aez ( " + fields + " ) SELECT " + selFields +
				" FROM aez WHERE aezprokeyi IN $PROKEYS$ AND aezkavkeyi = :1" +
				" AND EXISTS (SELECT 1 FROM art WHERE artkeyi = aezartkeyi AND artkavkeyi = :2)" +
				" AND EXISTS (SELECT 1 FROM pro WHERE prokeyi = aezprokeyi AND prokavkeyi = :2)";
		// Element keys are split into IN lists, and each list gets its own delete and copy
		// statement.
		String[] elementInClauses = SqlTools.getInClauses(elementKeys);
		for (int i = 0; i < targetVariants.length; i++)
		{
			if (!targetVariants[i].equals(sourceVariant))
			{
				boolean bOpenedTransaction = false;
				try
				{
					if (!acc.isInTransaction())
					{
						acc.beginWork();
						bOpenedTransaction = true;
					}
					// Zuerst alle Artikelzuordnungen der Elemente der Zielvariante löschen
					for (int j = 0; j < elementInClauses.length; j++)
					{
						String cmd = StringTools.searchAndReplace(deleteCmd, "$PROKEYS$", elementInClauses[j]);
						acc.compile(cmd);
						acc.bind(0, targetVariants[i].getKavkeyi());
						acc.execute();
					}
					// Dann die Artikelelement-Zuordnungen kopieren
					for (int j = 0; j < elementInClauses.length; j++)
					{
						String cmd = StringTools.searchAndReplace(copyCmd, "$PROKEYS$", elementInClauses[j]);
						acc.compile(cmd);
						acc.bind(0, sourceVariant.getKavkeyi());
						acc.bind(1, targetVariants[i].getKavkeyi());
						acc.execute();
					}
					// Pairs each element with each target variant, not just targetVariants[i], so
					// every pass stamps all of them; the set removes duplicate pairs.
					Set<ProKeyObj> proKeys = new HashSet<ProKeyObj>();
					for (int elementKey : elementKeys)
					{
						for (KavKeyObj targetVariant : targetVariants)
						{
							proKeys.add(new ProKeyObj(elementKey, targetVariant.getKavkeyi()));
						}
					}
					// Aktions- und Synchronisationszeitstempel aktualisieren
					ArticleAssignmentUpdater.updateChangeTimeStamp(acc, acc.getCurrentDate(), proKeys.stream().toList());
					if (bOpenedTransaction)
					{
						bOpenedTransaction = false;
						acc.commit();
					}
				}
				catch (Exception error)
				{
					if (bOpenedTransaction)
					{
						try
						{
							acc.rollBack();
						}
						catch (Exception e2)
						{
							Logger.APPLICATION.error(e2);
						}
					}
					if (error instanceof ComoException ce) throw ce;
					throw new ComoException("An unexpected error occurred while copying article-element-assignments",
							ErrorType.COPY_UNEXPECTED_ERROR, error);
				}
			}
		}
	}
}
