package com.drasalor.lago.lfc.interaction.corrdocview.corrdoc;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionStubTO;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Interface to be implemented to provide correction data for corrdoc view.
 */
public interface ICorrectionMarkTableDataProvider {

	/**
	 * 
	 * @return the (filtered one) corresponding corrections
	 */
	List<CorrectionStubTO> getFilteredCorrectionStubs();
	
	/**
	 * 
	 * @return all currently selected corrections.
	 * map is from correction stub temp id to corrections
	 */
	Map<Integer, KorData> getCorrectionMarks();
	
	/**
	 * 
	 * @return all edited corrections.
	 * Collects all corrections which may have been edited.
	 * map is from correction stub temp id to corrections
	 */
	public Map<Integer, KorData> getEditedCorrectionMarks();

	/**
	 * Maps a status key, as a short, to the name shown for it.
	 */
	String getStatusNameFromFilter(short projectStatusKey);


	/**
	 * May throw ComoException, so callers must handle the checked failure.
	 */
	boolean hasCorrections(ProKeyObj proKey) throws ComoException;

	/**
	 * allows to check for open corrections, independent of correction-variant
	 * @param documentKeys document version keys of a structured data container
	 * @return set of document keys with open corrections
	 */
	Set<Integer> hasOpenCorrectionInAnyVariant(Collection<Integer> documentKeys) throws ComoException;

	/**
	 * keepKeys selects whether the copy keeps the keys of the given correction. May throw
	 * ComoException.
	 */
	public KorData copyCorrectionMark(KorData correctionMark, boolean keepKeys) throws ComoException;
}
