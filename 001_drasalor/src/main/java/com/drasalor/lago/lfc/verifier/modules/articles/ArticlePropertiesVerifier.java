package com.drasalor.lago.lfc.verifier.modules.articles;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.verifier.Verification;
import com.drasalor.lago.lfc.verifier.VerificationCategoryEnum;
import com.drasalor.lago.lfc.verifier.VerificationContext;
import com.drasalor.lago.lfc.verifier.VerificationResult;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.enums.ArticleDeletionStatusEnum;
import com.drasalor.lago.resources.enums.VerificationResId;

import java.util.ArrayList;
import java.util.List;

/**
 * Die Verifikation für die Überprüfung von Artikeln ohne zugewiesene
 * Eigenschaften.
 * 
 * <p> Dazu wird untersucht ob es aktive Artikel in den Seitenbereichen gibt,
 * für die in ihrer Variante keine Eigenschaft zugewiesen wurde.
 * </p>
 */
public class ArticlePropertiesVerifier extends Verification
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
	public ArticlePropertiesVerifier(SQLAccess sqlAcc, VerificationContext verificationContext) throws ComoException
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

		final String KAVCLAUSE_PRO = "%KAVCLAUSE_PRO%";
		final String KAVCLAUSE_AFL = "%KAVCLAUSE_AFL%";

		// Selects active articles, or those with no deletion status, placed on the work page
		// ranges whose (article, variant) pair has no afl row in the chosen variants.
		String sqlCmd = "SELECT %A, prosnei, prosnli FROM pro, aez, %T WHERE " + KAVCLAUSE_PRO + " AND "
				+ verificationContext.createWorkpageRangesClause("prosnei", "prosnli")
				+ " AND aezprokeyi = prokeyi AND aezkavkeyi = prokavkeyi AND artkeyi = aezartkeyi AND artkavkeyi = aezkavkeyi AND (artdels = " + ArticleDeletionStatusEnum.Active.value + " OR artdels IS NULL) AND (artkeyi, artkavkeyi) NOT IN( SELECT aflartkeyi, aflkavkeyi FROM afl WHERE "
				+ KAVCLAUSE_AFL + " ) ORDER BY artkeyi, artkavkeyi";

		if (context.isAllVariants())
		{
			// The catalog key is concatenated into the SQL text, not bound.
			sqlCmd = sqlCmd.replace(KAVCLAUSE_PRO, "prokavkeyi IN (SELECT kavkeyi FROM kav WHERE kavkatkeyi = " + context.katkey().getKatkeyi() + ")");
			sqlCmd = sqlCmd.replace(KAVCLAUSE_AFL, "aflkavkeyi IN (SELECT kavkeyi FROM kav WHERE kavkatkeyi = " + context.katkey().getKatkeyi() + ")");
		}
		else
		{
			InClauseCreator gen = new InClauseCreator(true, "prokavkeyi");
			for (int i = 0; i < verificationContext.kavkeys.length; i++)
				gen.addkey(verificationContext.kavkeys[i].getKavkeyi());
			sqlCmd = sqlCmd.replace(KAVCLAUSE_PRO, gen.getClause());

			gen = new InClauseCreator(true, "aflkavkeyi");
			for (int i = 0; i < verificationContext.kavkeys.length; i++)
				gen.addkey(verificationContext.kavkeys[i].getKavkeyi());
			sqlCmd = sqlCmd.replace(KAVCLAUSE_AFL, gen.getClause());
		}

		// This expands %A and %T for ArtData. The page columns follow the article columns, which
		// the offset below relies on.
		sqlCmd = DataHandler.parseSQL(new ArtData(), sqlCmd, null, null, false);

		sqlAcc.compile(sqlCmd);

		sqlAcc.execute();

		// The first numArtFields columns belong to the article, indexed from 0. Example: with 12
		// article fields, prosnei is at index 12 and prosnli at 13.
		int proOffset = ArtData.numArtFields();

		while (true)
		{
			// Uses a fresh record per row because each one is kept in a result.
			ArtData artNoProp = new ArtData();

			boolean found = DataHandler.fetchRow(artNoProp, sqlAcc, null);
			if (found == false)
				break;

			int prosnei = sqlAcc.getLongValue(proOffset);
			int prosnli = sqlAcc.getLongValue(proOffset + 1);

			// Each pro row gives its own result, so an article placed on several pages is reported
			// once per placement.
			VerificationResult msg = new VerificationResult(
					VerificationCategoryEnum.ARTICLE,
					artNoProp.createKeyObj(),
					artNoProp.getArtbezc(),
					new KavKeyObj[]
					{
						new KavKeyObj(artNoProp.getArtkavkeyi())
					},
					prosnei,
					prosnli,
					ResourceMgr.getInstance(context.locale()).getText(VerificationResId.ArticleWithoutProperties));
			messages.add(msg);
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
		// The query already includes all page ranges, so one call covers them.
		return false;
	}

}
