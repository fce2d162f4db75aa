/*
 * Finds placed components of elements whose image has a newer alternative image, and reports one
 * result for each affected component. run() fills the page-range and variant placeholders of the
 * SQL template SQL_GET_PROKOMS_ and binds the catalogue key. It then turns each fetched row into
 * an ELEMENT result, whose message names the component through createConflictMessage. The check
 * reports nothing unless the context has a page range, and the no-argument constructor leaves both
 * context fields null.
 */
package com.drasalor.lago.lfc.verifier.modules.elements;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.verifier.IVerification2;
import com.drasalor.lago.lfc.verifier.Verification;
import com.drasalor.lago.lfc.verifier.VerificationCategoryEnum;
import com.drasalor.lago.lfc.verifier.VerificationContext;
import com.drasalor.lago.lfc.verifier.VerificationResult;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.model.enums.GenericTagAssignmentTypeEnum;
import com.drasalor.lago.model.enums.MediaUsageTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Bild aktuell?
 *
 */
public class ElementNewerImage extends Verification implements IVerification2 {

	/**
	 * Holds the same object as the inherited context when the two-argument constructor is used.
	 * run() reads the page range and variant keys through this field, while the catalogue key and
	 * the locale come from the inherited field.
	 */
	private final VerificationContext verificationContext;
	
	/**
	 * Leaves the inherited context and verificationContext null, so locale() falls back to
	 * Locale.US; run() needs the two-argument constructor.
	 */
	public ElementNewerImage() {
		super(null,null);
		this.verificationContext = null;
	}
	
	public ElementNewerImage(SQLAccess sqlAcc, VerificationContext context) {
		super(sqlAcc, context);
		this.verificationContext = context;
	}
	
	/**
	 * Locale of the context, or {@link Locale#US} if there is no context.
	 *
	 */
	@Override
	public Locale locale() {
		if (null != context) {
			return context.locale();
		}
		return Locale.US;
	}

	/**
	 * None of the three callForEach flags is set; run() itself selects every matching element of
	 * the catalogue within the page range and the chosen variants, in one query.
	 */
	@Override
	public boolean callForEachObject() {
		return false;
	}

	@Override
	public boolean callForEachVariant() {
		return false;
	}

	@Override
	public boolean callForEachPageRange() {
		return false;
	}

	/**
	 * Prints the SQL template with its %WPRANGE% and %KAVCLAUSE% placeholders still unreplaced.
	 */
	public static void main(String[] args) {
		System.out.println(SQL_GET_PROKOMS_);
	}
	
	/**
	 * Selects each element (pro) of the catalogue bound to :1, with each placed component (komplas
	 * = 1) of the element's variant, variant 0 or NULL, and the image reached through the
	 * component's BVW_KOM usage. A row is kept when EXISTS finds another image that has the same
	 * rak row, or no rak on either side, a later CM_GETREFDATE of bidmfud and blderfd, and no use
	 * by any placed component of the same element. The UNION branches draw candidates from
	 * BOZ_ELEMENT images, BOZ_ARTICLE images of the element's articles via aez, and images sharing
	 * a goz tag with those articles.
	 */
	private static final String SQL_GET_PROKOMS_ =
		// Das Elementbild
		"SELECT prokeyi, prokavkeyi, probezc, prosnei, prosnli, komkeyi, komkavkeyi, kombezc FROM pro\n"
		+ " JOIN kom komplaced ON komplaced.komprokeyi = prokeyi AND (komplaced.komkavkeyi = prokavkeyi OR komplaced.komkavkeyi = 0 OR komplaced.komkavkeyi IS NULL)\n"
		+ " JOIN bvw ON bvwobjkeyi = komplaced.komkeyi AND bvwkavkeyi = komplaced.komkavkeyi AND bvwtyps = " + MediaUsageTypeEnum.BVW_KOM.value + "\n"
		+ " JOIN bld bldplaced ON bldplaced.bldkeyi = bvwbldkeyi \n"
		+ " JOIN bid bidplaced ON bldplaced.bldbidkeyi = bidplaced.bidkeyi \n"
		+ " LEFT JOIN rak rakplaced ON rakplaced.rakbtykeyi = bldplaced.bldbtykeyi\n"
		+ "WHERE komplaced.komplas = 1 AND prokatkeyi = :1 AND\n"
		+ " %WPRANGE% AND %KAVCLAUSE% AND\n"
		+ " EXISTS\n"
		// ... ist neuer als Alternativbild
		// Alternativ mit Hilfe der im Element vorgeschriebenen/angegebenen Objekte!:
		+ "(/* Elementbilder */\n"
		+ " SELECT 1 FROM boz\n"
		+ "  JOIN bld bldbozpro ON bldbozpro.bldkeyi = bozbldkeyi\n"
		+ "  JOIN bid bidbozpro ON bldbozpro.bldbidkeyi = bidbozpro.bidkeyi\n"
		+ "  LEFT JOIN rak rakother ON rakother.rakbtykeyi = bldbozpro.bldbtykeyi\n"
		+ " WHERE bozobjkeyi = prokeyi AND boztyps = " + BoztypEnum.BOZ_ELEMENT.value + " AND\n"
		+ "  bldplaced.bldkeyi  <>  bldbozpro.bldkeyi AND\n" // Zur Sicherheit
		+ "  ((rakother.rakkeyi = rakplaced.rakkeyi) OR (rakother.rakkeyi IS NULL AND rakplaced.rakkeyi IS NULL)) AND\n" // nur gleiche Rasterart
		+ "  CM_GETREFDATE( bidplaced.bidmfud, bldplaced.blderfd ) < CM_GETREFDATE( bidbozpro.bidmfud, bldbozpro.blderfd ) AND\n"
		+ // Wir haben kein anderes von uns!
		" NOT EXISTS\n"
		+ " (\n"
		+ "  SELECT 1 FROM bvw bvwother\n"
		+ "   JOIN kom komother ON komother.komkeyi = bvwother.bvwobjkeyi AND\n"
		+ "        komother.komkavkeyi = bvwother.bvwkavkeyi AND bvwother.bvwtyps = " + MediaUsageTypeEnum.BVW_KOM.value + "\n"
		+ "  WHERE komother.komplas = 1 AND komother.komprokeyi = prokeyi AND bvwother.bvwbldkeyi = bldbozpro.bldkeyi\n"
		+ " )\n"
		+ " UNION /* Artikelbilder */\n"
		+ " SELECT 1 FROM aez\n"
		+ "  JOIN boz bozart ON bozart.bozobjkeyi = aezartkeyi AND bozart.boztyps = " + BoztypEnum.BOZ_ARTICLE.value + "\n"
		+ "  JOIN bld bldbozart ON bldbozart.bldkeyi = bozart.bozbldkeyi\n"
		+ "  JOIN bid bidbozart ON bldbozart.bldbidkeyi = bidbozart.bidkeyi\n"
		+ "  LEFT JOIN rak rakother ON rakother.rakbtykeyi = bldbozart.bldbtykeyi\n"
		+ " WHERE aezprokeyi = prokeyi AND aezkavkeyi = prokavkeyi AND\n"
		+ "  bldplaced.bldkeyi  <>  bldbozart.bldkeyi AND\n" // Zur Sicherheit
		+ "  ((rakother.rakkeyi = rakplaced.rakkeyi) OR (rakother.rakkeyi IS NULL AND rakplaced.rakkeyi IS NULL)) AND\n" // nur gleiche Rasterart
		+ "  CM_GETREFDATE( bidplaced.bidmfud, bldplaced.blderfd ) < CM_GETREFDATE( bidbozart.bidmfud, bldbozart.blderfd ) AND\n"
		+ // Wir haben kein anderes von uns!
		" NOT EXISTS\n"
		+ " (\n"
		+ "  SELECT 1 FROM bvw bvwother\n"
		+ "   JOIN kom komother ON komother.komkeyi = bvwother.bvwobjkeyi AND\n"
		+ "        komother.komkavkeyi = bvwother.bvwkavkeyi AND bvwother.bvwtyps = " + MediaUsageTypeEnum.BVW_KOM.value + "\n"
		+ "  WHERE komother.komplas = 1 AND komother.komprokeyi = prokeyi AND bvwother.bvwbldkeyi = bldbozart.bldkeyi\n"
		+ " )\n"
		// Nur in diesem Fall fällt Elementbild nochmal raus: Wir haben einen neuen goz
		+ " UNION /* Du sollst keinen juengeren GOZ neben mir haben. */ \n"
		+ " SELECT 1 FROM aez\n"
		+ "  JOIN goz gozart ON gozart.gozobjkeyi = aezartkeyi /* ignore gozart.gozvarkeyi! */ AND gozart.goztyps = " + GenericTagAssignmentTypeEnum.TYPE_ART.value() + "\n"
		+ "  JOIN goz gozbld ON gozbld.gozgtakeyi = gozart.gozgtakeyi AND gozbld.gozvarkeyi = 0 AND gozbld.goztyps = " + GenericTagAssignmentTypeEnum.TYPE_BLD.value() + "\n"
		+ "  JOIN bld bldgoz ON bldgoz.bldkeyi    = gozbld.gozobjkeyi\n"
		+ "  JOIN bid bidgoz ON bldgoz.bldbidkeyi    = bidgoz.bidkeyi\n"
		+ "  LEFT JOIN rak rakother ON rakother.rakbtykeyi = bldgoz.bldbtykeyi\n"
		+ " WHERE aezprokeyi = prokeyi AND aezkavkeyi = prokavkeyi AND\n"
		+ "  bldplaced.bldkeyi  <>  bldgoz.bldkeyi AND\n" // Zur Sicherheit
		+ "  ((rakother.rakkeyi = rakplaced.rakkeyi) OR (rakother.rakkeyi IS NULL AND rakplaced.rakkeyi IS NULL)) AND\n" // nur gleiche Rasterart
		+ "  CM_GETREFDATE( bidplaced.bidmfud, bldplaced.blderfd ) < CM_GETREFDATE( bidgoz.bidmfud, bldgoz.blderfd ) AND\n"
		+ // Wir haben kein anderes von uns!
		" NOT EXISTS\n"
		+ " (\n" + "  SELECT 1 FROM bvw bvwother\n"
		+ "   JOIN kom komother ON komother.komkeyi = bvwother.bvwobjkeyi AND\n"
		+ "        komother.komkavkeyi = bvwother.bvwkavkeyi AND bvwother.bvwtyps = " + MediaUsageTypeEnum.BVW_KOM.value + "\n"
		+ "  WHERE komother.komplas = 1 AND komother.komprokeyi = prokeyi AND bvwother.bvwbldkeyi = bldgoz.bldkeyi\n"
		+ " )\n" + ")";
	
	/**
	 * Apply code (selects) from {@link #SQL_GET_PROKOMS_}.
	 *
	 */
	@Override
	public VerificationResult[] run() throws ComoException {

		// Without a page range the check reports nothing, so %WPRANGE% below is always filled with
		// a real clause.
		if (!verificationContext.isPageRangeSet()) {
			return new VerificationResult[0];
		}
		
		String sql = SQL_GET_PROKOMS_;
		sql = StringTools.searchAndReplace(sql, "%WPRANGE%", verificationContext.createWorkpageRangesClause("prosnei", "prosnli"));
		// When all variants are selected, the always-true condition 5<7 replaces %KAVCLAUSE% and
		// prokavkeyi is not filtered; otherwise an IN clause over the context's variant keys is
		// built.
		if (isAllVariants()) {
			sql = StringTools.searchAndReplace(sql, "%KAVCLAUSE%", "5<7");
		} else {
			KavKeyObj[] kavs = verificationContext.kavkeys;
			InClauseCreator iccKav = new InClauseCreator("prokavkeyi");
			for (int i = 0; i < kavs.length; i++) {
				iccKav.addkey(kavs[i].getKavkeyi());
			}
			sql = StringTools.searchAndReplace(sql, "%KAVCLAUSE%", iccKav.getClause());
		}
		List<VerificationResult> rMsgs = new ArrayList<VerificationResult>();
		// This select runs on a separate cursor from the database, and the finally block ends the
		// select and closes the cursor even when compile, bind or a fetch throws.
		SQLAccess sqlAcc2 = sqlAcc.getDb().getCursor();
		try {
			sqlAcc2.compile(sql);
			// Index 0 binds the :1 placeholder, which limits the pro rows to the context's
			// catalogue (prokatkeyi).
			sqlAcc2.bind(0, this.context.katkey().getKatkeyi());
			sqlAcc2.execute();
			// Column indexes follow the order of the SELECT list. Each fetched row gives one
			// result, so an element with several affected component rows appears several times.
			while (sqlAcc2.fetch()) {
				int prokeyi = sqlAcc2.getLongValue(0);
				int prokavkeyi = sqlAcc2.getLongValue(1);
				String probezc = sqlAcc2.getStringValue(2);
				int prosnei = sqlAcc2.getLongValue(3);
				int prosnli = sqlAcc2.getLongValue(4);
				int komkeyi = sqlAcc2.getLongValue(5);
				int komkavkeyi = sqlAcc2.getLongValue(6);
				String kombezc = sqlAcc2.getStringValue(7);
				ProKeyObj prokey = new ProKeyObj(prokeyi, prokavkeyi);
				KomKeyObj komkey = new KomKeyObj(komkeyi, komkavkeyi);
				rMsgs.add(new VerificationResult(VerificationCategoryEnum.ELEMENT, prokey, probezc, new KavKeyObj[] { new KavKeyObj(prokavkeyi) }, prosnei, prosnli, createConflictMessage(prokey, probezc, komkey, kombezc)));
			}
		} finally {
			sqlAcc2.endSelect();
			sqlAcc2.close();
		}

		return rMsgs.toArray(new VerificationResult[rMsgs.size()]);
	}

	/**
	 * Only kombezc goes into the localized message, which is formatted in the locale of the
	 * inherited context.
	 */
	private String createConflictMessage(ProKeyObj prokey, String probezc, KomKeyObj komkey, String kombezc)
			throws ComoException {
		return ElementsVerifierRes.EleWithComponentUsingOldImage.getLocalizedString(context.locale(), kombezc);
	}
}
