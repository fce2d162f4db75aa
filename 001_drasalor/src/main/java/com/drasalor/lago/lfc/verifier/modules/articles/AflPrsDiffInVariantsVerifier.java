/*
 * Finds articles of the current catalog whose property values or prices differ between two of its
 * variants, and reports them as ARTICLE results. Two self-join queries run one after the other on
 * the shared sqlAcc. Each fetched row adds a property-type name or a price number to a per-article
 * list, and also records the article/variant key. All recorded keys are then loaded as ArtData in
 * one call. Each article in the two lists is matched to a loaded record by a linear scan, and one
 * message is built per article and per kind of difference.
 */
package com.drasalor.lago.lfc.verifier.modules.articles;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.centralconfig.CentralConfigLoader;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.verifier.Verification;
import com.drasalor.lago.lfc.verifier.VerificationCategoryEnum;
import com.drasalor.lago.lfc.verifier.VerificationContext;
import com.drasalor.lago.lfc.verifier.VerificationResult;
import com.drasalor.lago.managers.CentralConfigAccessor;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.resources.enums.VerificationResId;

import java.util.ArrayList;
import java.util.List;

/**
 * Die Verifikation für die Überprüfung von abweichenden Eigenschafts- und
 * Preiswerten zwischen den Varianten eines Artikels.
 * 
 * <p> Dazu wird untersucht ob es Artikel gibt, deren Eigenschaften (optional
 * eingeschränkt auf die konfigurierten Eigenschaftstypen) oder Preise mit
 * gleicher Preisnummer sich zwischen den Varianten des Katalogs unterscheiden.
 * </p>
 */
public class AflPrsDiffInVariantsVerifier extends Verification
{
	/**
	 * Built on the same sqlAcc as the queries and used once, to load the ArtData records for the
	 * collected keys.
	 */
	private final DataSetLoader loader;
	
	/**
	 * Konstruktor der an seine Elternklasse {@link Verification} übergeben.
	 * 
	 * @param sqlAcc Zugriff auf die Datenbank.
	 * @param context Der aktuelle Verifikationskontext.
	 */
	public AflPrsDiffInVariantsVerifier(SQLAccess sqlAcc, VerificationContext context)
	{
		super(sqlAcc, context);
		loader = new DataSetLoader(sqlAcc);
	}

	/**
	 * Führt die Verifikation aus.
	 * 
	 * @return Array von Verifikationsresultaten.
	 * 
	 * @throws ComoException Wenn bei der Ausführung der Verifikation ein
	 *         Fehler aufgetreten ist.
	 */
	@Override
	public VerificationResult[] run() throws ComoException
	{
		List<VerificationResult> messages = new ArrayList<VerificationResult>();

		// The configured property types are read as a comma-separated list and turned into an IN
		// clause on ftybezc, which narrows the property query to those type names.
		CentralConfigLoader ccMgr = new CentralConfigLoader(sqlAcc);

		String propTypes = ccMgr.getValue("LAGO", "DocumentCheck", "PropertyTypes");
		String[] propTypesArr = CentralConfigAccessor.getCommaSeparatedValues(propTypes);
		InClauseCreator inClause = new InClauseCreator("ftybezc");
		for (String p : propTypesArr)
			inClause.addkey(p);

		// Holds each distinct article/variant pair seen in either query; contains is checked
		// before every add, so the loader gets each pair once.
		List<ArtKeyObj> artKeys = new ArrayList<ArtKeyObj>();

		// Maps an article key to its differing property-type names; the price map below does the
		// same with price numbers.
		ListMap<Integer, String> mapArtInfo = new ListMap<Integer, String>();
		ListMap<Integer, Integer> mapPrsInfo = new ListMap<Integer, Integer>();

		// Eigenschaften
		String command1 = "SELECT a1.aflartkeyi, a1.aflkavkeyi, ftybezc " +
				"FROM afl a1 " +
				"JOIN afl a2 ON a1.aflartkeyi = a2.aflartkeyi " +
				"JOIN fty ON ftykeyi = a1.aflftykeyi " +
				"AND (a1.aflfldc <> a2.aflfldc OR ( ( a1.aflfldc IS NULL AND a2.aflfldc IS NOT NULL ) OR ( a2.aflfldc IS NULL AND a1.aflfldc IS NOT NULL ) ) ) AND a1.aflftykeyi = a2.aflftykeyi " +
				"AND a1.aflkavkeyi <> a2.aflkavkeyi AND a1.aflkavkeyi IN (SELECT kav.kavkeyi FROM kav WHERE kav.kavkatkeyi = :1) AND a2.aflkavkeyi IN (SELECT kav.kavkeyi FROM kav WHERE kav.kavkatkeyi = :1) "+
				(propTypesArr.length > 0 ? " AND a1.aflftykeyi IN (SELECT ftykeyi FROM fty WHERE $PROPTYPES$) " : "");

		// The placeholder only exists when at least one property type is configured, so with an
		// empty list the query covers all property types.
		command1 = StringTools.searchAndReplace(command1, "$PROPTYPES$", inClause.getClause());

		// The query pairs afl rows of one article and one property type from two different
		// variants of the catalog. A value counts as different when it is unequal, or when it is
		// null on exactly one side, because <> alone yields no match against null.
		sqlAcc.compile(command1);

		// The single bind supplies the catalog key used by every :1 in the statement.
		sqlAcc.bind(0, context.katkey().getKatkeyi());
		sqlAcc.execute();

		// Only a1 columns are returned, so every variant taking part in a difference yields rows.
		// Example: article 7 with variants 1 and 2 and differing colour values gives (7,1,colour)
		// and (7,2,colour), which store colour once for 7 and keep both keys.
		while (sqlAcc.fetch())
		{
			int artkeyi = sqlAcc.getLongValue(0);
			int artkavkeyi = sqlAcc.getLongValue(1);
			ArtKeyObj artKey = new ArtKeyObj(artkeyi, artkavkeyi);

			String propertyName = sqlAcc.getStringValue(2);

			// The self-join repeats a type once per differing variant pair, so the contains check
			// keeps each name once per article.
			if (!mapArtInfo.contains(artKey.getArtkeyi(), propertyName))
			{
				mapArtInfo.add(artKey.getArtkeyi(), propertyName);
			}
			if (!artKeys.contains(artKey))
				artKeys.add(artKey);
		}

		// Preise
		String command2 = "SELECT p1.prsartkeyi, p1.prskavkeyi, p1.prsnums FROM prs p1, prs p2 WHERE p1.prsartkeyi = p2.prsartkeyi " +
				"AND p1.prskavkeyi IN (SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1) AND p2.prskavkeyi IN (SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1) " +
				"AND p1.prsnums = p2.prsnums" +
				" AND p1.prskavkeyi != p2.prskavkeyi AND ( " +
				"( p1.prsprsc <> p2.prsprsc OR ( p1.prsprsc IS NULL AND p2.prsprsc IS NOT NULL ) OR ( p2.prsprsc IS NULL AND p1.prsprsc IS NOT NULL ) ) OR " +
				"( p1.prsvf1c <> p2.prsvf1c OR ( p1.prsvf1c IS NULL AND p2.prsvf1c IS NOT NULL ) OR ( p2.prsvf1c IS NULL AND p1.prsvf1c IS NOT NULL ) ) OR " +
				"( p1.prsvf2c <> p2.prsvf2c OR ( p1.prsvf2c IS NULL AND p2.prsvf2c IS NOT NULL ) OR ( p2.prsvf2c IS NULL AND p1.prsvf2c IS NOT NULL ) ) OR " +
				"( p1.prsvf3c <> p2.prsvf3c OR ( p1.prsvf3c IS NULL AND p2.prsvf3c IS NOT NULL ) OR ( p2.prsvf3c IS NULL AND p1.prsvf3c IS NOT NULL ) ) OR " +
				"( p1.prsvf4c <> p2.prsvf4c OR ( p1.prsvf4c IS NULL AND p2.prsvf4c IS NOT NULL ) OR ( p2.prsvf4c IS NULL AND p1.prsvf4c IS NOT NULL ) ) OR " +
				"( p1.prsvf5c <> p2.prsvf5c OR ( p1.prsvf5c IS NULL AND p2.prsvf5c IS NOT NULL ) OR ( p2.prsvf5c IS NULL AND p1.prsvf5c IS NOT NULL ) ) OR " +
				"( p1.prsvf6c <> p2.prsvf6c OR ( p1.prsvf6c IS NULL AND p2.prsvf6c IS NOT NULL ) OR ( p2.prsvf6c IS NULL AND p1.prsvf6c IS NOT NULL ) ) OR " +
				"( p1.prsvf7c <> p2.prsvf7c OR ( p1.prsvf7c IS NULL AND p2.prsvf7c IS NOT NULL ) OR ( p2.prsvf7c IS NULL AND p1.prsvf7c IS NOT NULL ) ) OR " +
				"( p1.prsvf8c <> p2.prsvf8c OR ( p1.prsvf8c IS NULL AND p2.prsvf8c IS NOT NULL ) OR ( p2.prsvf8c IS NULL AND p1.prsvf8c IS NOT NULL ) ) OR " +
				"( p1.prsvf9c <> p2.prsvf9c OR ( p1.prsvf9c IS NULL AND p2.prsvf9c IS NOT NULL ) OR ( p2.prsvf9c IS NULL AND p1.prsvf9c IS NOT NULL ) ) OR " +
				"( p1.prsvf10c <> p2.prsvf10c OR ( p1.prsvf10c IS NULL AND p2.prsvf10c IS NOT NULL ) OR ( p2.prsvf10c IS NULL AND p1.prsvf10c IS NOT NULL ) ) OR " +
				"( p1.prsvf11c <> p2.prsvf11c OR ( p1.prsvf11c IS NULL AND p2.prsvf11c IS NOT NULL ) OR ( p2.prsvf11c IS NULL AND p1.prsvf11c IS NOT NULL ) ) OR " +
				"( p1.prsvf12c <> p2.prsvf12c OR ( p1.prsvf12c IS NULL AND p2.prsvf12c IS NOT NULL ) OR ( p2.prsvf12c IS NULL AND p1.prsvf12c IS NOT NULL ) ) OR " +
				"( p1.prsvf13c <> p2.prsvf13c OR ( p1.prsvf13c IS NULL AND p2.prsvf13c IS NOT NULL ) OR ( p2.prsvf13c IS NULL AND p1.prsvf13c IS NOT NULL ) ) OR " +
				"( p1.prsvf14c <> p2.prsvf14c OR ( p1.prsvf14c IS NULL AND p2.prsvf14c IS NOT NULL ) OR ( p2.prsvf14c IS NULL AND p1.prsvf14c IS NOT NULL ) ) OR " +
				"( p1.prsvf15c <> p2.prsvf15c OR ( p1.prsvf15c IS NULL AND p2.prsvf15c IS NOT NULL ) OR ( p2.prsvf15c IS NULL AND p1.prsvf15c IS NOT NULL ) ) OR " +
				"( p1.prsvf16c <> p2.prsvf16c OR ( p1.prsvf16c IS NULL AND p2.prsvf16c IS NOT NULL ) OR ( p2.prsvf16c IS NULL AND p1.prsvf16c IS NOT NULL ) ) OR " +
				"( p1.prsvf17c <> p2.prsvf17c OR ( p1.prsvf17c IS NULL AND p2.prsvf17c IS NOT NULL ) OR ( p2.prsvf17c IS NULL AND p1.prsvf17c IS NOT NULL ) ) OR " +
				"( p1.prsvf18c <> p2.prsvf18c OR ( p1.prsvf18c IS NULL AND p2.prsvf18c IS NOT NULL ) OR ( p2.prsvf18c IS NULL AND p1.prsvf18c IS NOT NULL ) ) OR " +
				"( p1.prsvf19c <> p2.prsvf19c OR ( p1.prsvf19c IS NULL AND p2.prsvf19c IS NOT NULL ) OR ( p2.prsvf19c IS NULL AND p1.prsvf19c IS NOT NULL ) ) OR " +
				"( p1.prsvf20c <> p2.prsvf20c OR ( p1.prsvf20c IS NULL AND p2.prsvf20c IS NOT NULL ) OR ( p2.prsvf20c IS NULL AND p1.prsvf20c IS NOT NULL ) ) )";

		// Compiling the price query replaces the property statement on the shared sqlAcc, so the
		// property fetch loop has to finish first. Rows match when two variants have a price with
		// the same prsnums and differ in prsprsc or in any of prsvf1c to prsvf20c, with the same
		// null rule as above.
		sqlAcc.compile(command2);

		sqlAcc.bind(0, context.katkey().getKatkeyi());
		sqlAcc.execute();

		while (sqlAcc.fetch())
		{
			int artkeyi = sqlAcc.getLongValue(0);
			int artkavkeyi = sqlAcc.getLongValue(1);
			ArtKeyObj artKey = new ArtKeyObj(artkeyi, artkavkeyi);

			int priceNumber = sqlAcc.getLongValue(2);

			// Three variants with one differing price number would otherwise add that number
			// several times.
			if (!mapPrsInfo.contains(artKey.getArtkeyi(), priceNumber))
			{
				mapPrsInfo.add(artKey.getArtkeyi(), priceNumber);
			}
			if (!artKeys.contains(artKey))
				artKeys.add(artKey);
		}

		// artKeys holds every variant of an article, so artDatas can contain several records with
		// the same artkeyi; the scans below take the first one.
		ArtData[] artDatas = loader.loadAll(artKeys.toArray(new ArtKeyObj[0]), ArtData.class);

		{
			for (Integer artkeyi : mapArtInfo.keySet())
			{
				ArtData a = null;
				for (ArtData art : artDatas)
				{
					// artkeyi is an Integer and is unboxed for ==, so values are compared, not
					// references.
					if (art.getArtkeyi() == artkeyi)
					{
						a = art;
						break;
					}
				}

				// An article with no matching loaded record produces no message.
				if (a != null)
				{
					List<String> fields = mapArtInfo.get(a.getArtkeyi());

					// The property names are appended to the localized result text, separated by a
					// space.
					String fieldStr = StringTools.listToString(fields);
					// The result names no variant and the page numbers 0 and 0, since the finding
					// concerns the article across its variants.
					VerificationResult msg = new VerificationResult(
							VerificationCategoryEnum.ARTICLE,
							a.createKeyObj(),
							a.getArtbezc(),
							new KavKeyObj[0],
							0,
							0,
							ResourceMgr.getInstance(context.locale()).getText(
									VerificationResId.AflDiffInVariantsResult) +
									" " +
									fieldStr);
					messages.add(msg);
				}
			}

			// The price map is handled separately, so an article differing in both properties and
			// prices gets two messages.
			for (Integer artkeyi : mapPrsInfo.keySet())
			{
				ArtData a = null;
				for (ArtData art : artDatas)
				{
					if (art.getArtkeyi() == artkeyi)
					{
						a = art;
						break;
					}
				}

				if (a != null)
				{
					List<Integer> fields = mapPrsInfo.get(a.getArtkeyi());

					String fieldStr = StringTools.listToString(fields);
					// The price numbers are prefixed by the localized price-number label. Example:
					// numbers 1 and 3 give the label, a space and the listToString output for [1,
					// 3].
					fieldStr = ResourceMgr.getInstance(context.locale()).getText(TypesResId.PriceNumber) + " " + fieldStr;

					VerificationResult msg = new VerificationResult(
							VerificationCategoryEnum.ARTICLE,
							a.createKeyObj(),
							a.getArtbezc(),
							new KavKeyObj[0],
							0,
							0,
							ResourceMgr.getInstance(context.locale()).getText(
									VerificationResId.PrsDiffInVariantsResult) +
									" " +
									fieldStr);
					messages.add(msg);
				}
			}
		}

		// All property messages come before all price messages.
		return messages.toArray(new VerificationResult[0]);
	}
}
