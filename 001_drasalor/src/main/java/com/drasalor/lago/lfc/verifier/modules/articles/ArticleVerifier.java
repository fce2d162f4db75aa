package com.drasalor.lago.lfc.verifier.modules.articles;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.verifier.Verification;
import com.drasalor.lago.lfc.verifier.VerificationCategoryEnum;
import com.drasalor.lago.lfc.verifier.VerificationContext;
import com.drasalor.lago.lfc.verifier.VerificationResult;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.resources.enums.VerificationResId;

import java.util.ArrayList;
import java.util.List;

/**
 * Die Verifikation für die Überprüfung von Artikeln ohne zugewiesenen Bildern.
 * 
 * <p> Dazu wird untersucht ob es Artikel gibt, für die kein Bild zugewiesen
 * wurde.
 * </p>
 */
public class ArticleVerifier extends Verification
{

	private final VerificationContext verificationContext;

	/**
	 * Konstruktor der an seine Elternklasse {@link Verification} übergeben.
	 * 
	 * @param sqlAcc Zugriff auf die Datenbank.
	 * @param verificationContext Der aktuelle Verifikationskontext.
	 * 
	 * @throws ComoException Wenn bei der Ausführung der Verifikation ein
	 *         Fehler aufgetreten ist.
	 */
	public ArticleVerifier(SQLAccess sqlAcc, VerificationContext verificationContext) throws ComoException
	{
		super(sqlAcc, verificationContext);
		this.verificationContext = verificationContext;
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

		final String KAVCLAUSE = "%KAVCLAUSE%";

		// The type check sits in the join condition: a boz row of another type then leaves the
		// article unmatched and still reported. In WHERE it would drop every row with a NULL
		// boztyps, and no article would be reported. bozobjkeyi matches only artkeyi, so an image
		// on any variant counts for all variants.
		String sqlCmd = "SELECT %A FROM %T" +
				" LEFT JOIN boz ON bozobjkeyi = artkeyi AND boztyps = " + BoztypEnum.BOZ_ARTICLE.value +
				" WHERE bozobjkeyi IS NULL AND " + KAVCLAUSE + " ORDER BY artkeyi, artkavkeyi";

		// Covers either every variant of the catalog or only the variants in the context.
		if (context.isAllVariants())
			sqlCmd = sqlCmd.replace(KAVCLAUSE, "artkavkeyi IN (SELECT kavkeyi FROM kav WHERE kavkatkeyi = " + context.katkey().getKatkeyi() + ")");
		else
		{
			InClauseCreator gen = new InClauseCreator(true, "artkavkeyi");
			for (int i = 0; i < verificationContext.kavkeys.length; i++)
				gen.addkey(verificationContext.kavkeys[i].getKavkeyi());
			sqlCmd = sqlCmd.replace(KAVCLAUSE, gen.getClause());
		}

		Query query = new Query(sqlCmd, ArtData.class, sqlAcc);
		List<ArtData> artsNoImg = query.list();

		if (null != artsNoImg && 0 < artsNoImg.size())
		{
			for (int j = 0; j < artsNoImg.size(); j++)
			{

				VerificationResult msg = new VerificationResult(
						VerificationCategoryEnum.ARTICLE,
						artsNoImg.get(j).createKeyObj(),
						artsNoImg.get(j).getArtbezc(),
						new KavKeyObj[]
						{
							new KavKeyObj(artsNoImg.get(j).getArtkavkeyi())
						},
						0,
						0,
						ResourceMgr.getInstance(context.locale()).getText(VerificationResId.ArticleWithoutImageAssignments));
				messages.add(msg);
			}
		}

		return messages.toArray(new VerificationResult[messages.size()]);
	}

	/**
	 * Gibt an, ob die Verifikation für jedes Seitenintervall einzeln
	 * aufgerufen werden soll.
	 * 
	 * @return IMMER <code>false</code>.
	 */
	@Override
	public boolean callForEachPageRange()
	{
		// The query has no page range condition and checks the whole variant selection in one run.
		return false;
	}
}
