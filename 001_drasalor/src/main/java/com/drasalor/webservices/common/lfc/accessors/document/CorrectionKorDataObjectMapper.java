package com.drasalor.webservices.common.lfc.accessors.document;

import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.webservices.common.transfers.objects.corrections.KorDataTO;

/**
 * This class maps a KorData instance to a instance of the class KorDataTO.
 * 
 *
 */
public class CorrectionKorDataObjectMapper {

	/**
	 * Only static methods are used, so the private constructor prevents instances.
	 */
	private CorrectionKorDataObjectMapper() {

	}
	/**
	 * Maps a KorData instance to a instance of the class KorDataTO.
	 * @param korr the kor instance to map
	 * @return returns the filled instance of the KorDataTO class
	 */
	public static KorDataTO mapKorDataToCorrSubTo(final KorData korr) {
		// Copies each listed field one to one, with no conversion or defaulting. A null korr
		// throws NullPointerException at the first getter. A field added to KorData stays unmapped
		// until a matching set/get pair is added below, so both classes must be kept in step.
		KorDataTO corrTo;

		corrTo = new KorDataTO();

		corrTo.setKorkeyi(korr.getKorkeyi());
		corrTo.setKorsdskeyi(korr.getKorsdskeyi());
		corrTo.setKorobjkeyi(korr.getKorobjkeyi());
		corrTo.setKortyps(korr.getKortyps());
		corrTo.setKorvarkeyi(korr.getKorvarkeyi());
		corrTo.setKorstakeys(korr.getKorstakeys());
		corrTo.setKorbezc(korr.getKorbezc());
		corrTo.setKorsnrs(korr.getKorsnrs());
		corrTo.setKorpoxi(korr.getKorpoxi());
		corrTo.setKorpoyi(korr.getKorpoyi());
		corrTo.setKorinfc(korr.getKorinfc());
		corrTo.setKorbnac(korr.getKorbnac());
		corrTo.setKordfsd(korr.getKordfsd());
		corrTo.setKorflfs(korr.getKorflfs());
		corrTo.setKorbnec(korr.getKorbnec());
		corrTo.setKordted(korr.getKordted());
		corrTo.setKorsyms(korr.getKorsyms());
		corrTo.setKorvnrs(korr.getKorvnrs());
		corrTo.setKortxtc(korr.getKortxtc());
		corrTo.setKorwidi(korr.getKorwidi());
		corrTo.setKorheii(korr.getKorheii());
		corrTo.setKorshas(korr.getKorshas());
		corrTo.setKordatd(korr.getKordatd());
		corrTo.setKorvf1c(korr.getKorvf1c());
		corrTo.setKorvf2c(korr.getKorvf2c());
		corrTo.setKorvf3c(korr.getKorvf3c());
		corrTo.setKorvf4c(korr.getKorvf4c());
		corrTo.setKorvf5c(korr.getKorvf5c());
		corrTo.setKororipoxi(korr.getKororipoxi());
		corrTo.setKororipoyi(korr.getKororipoyi());

		return corrTo;
	}

}
