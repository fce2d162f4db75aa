package com.drasalor.lago.lfc.generictag;

import com.drasalor.common.tools.config.IConfigSection;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.LBArray;
import com.drasalor.lago.model.datasets.CnfData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

/**
 * Class to load the GenericTag article settings
 * 
 * Mainly the GtaArtList for FTYList, preselection article
 * 
 */
public class GtaArtSettingsLoader {

	/**
	 * SQLAccess
	 */
	private SQLAccess sqlAcc;

	
	/**
	 * Constructor
	 * 
	 * @param sqlAcc
	 *        SQLAccess used to fetch data
	 */
	public GtaArtSettingsLoader(SQLAccess sqlAcc) {
		// Fails fast so a missing SQLAccess shows up here rather than at the first query.
		if (sqlAcc == null) throw new IllegalArgumentException("sqlAcc must not be null");
		this.sqlAcc = sqlAcc;
	}

	
	/**
	 * Helper to create LBArray by a list of comma separated ftybez values.
	 * @param ktyKey key of article type.
	 * @param ftyNames comma separated ftybez values
	 * @return ftyKey/ftyName list.
	 * @throws ComoException
	 */
	private LBArray parseFtyNames(int ktyKey, String ftyNames) throws ComoException {
		LBArray ftyArr = new LBArray();
		StringBuilder buffer = new StringBuilder();
		// Names are not trimmed, so spaces around commas become part of the name; trailing empty
		// entries are dropped by split.
		String[] ftyBezArr = ftyNames.split(",");
		// Runs to length inclusive so the last batch is flushed at idx == length before the break
		// below.
		for (int idx = 0; idx <= ftyBezArr.length; idx++) {
			if (buffer.length() > 0) {
				// run the query when all names are collected or every 200 names
				if (idx >= ftyBezArr.length || (idx % 200) == 0) {
					buffer.insert(0, "SELECT ftykeyi, ftybezc FROM fty WHERE ftyktykeyi = :1 AND ftybezc IN ( ");
					buffer.append(" )"); 
					try {
						sqlAcc.compile(buffer.toString());
						// Only the article type is bound; the names are inlined as quoted
						// literals.
						sqlAcc.bind(0, ktyKey);
						sqlAcc.execute();
						while (sqlAcc.fetch()) {
							int ftyKey = sqlAcc.getLongValue(0);
							String ftyBez = sqlAcc.getStringValue(1);
							// Only names that exist for this article type come back; unknown names
							// are dropped without notice.
							ftyArr.add(ftyKey, ftyBez); 
						}
					}
					finally {
						sqlAcc.endSelect();
					}
					buffer.setLength(0);
				}
			}
			if (idx >= ftyBezArr.length) break;
			if (buffer.length() > 0) buffer.append(", ");
			buffer.append("'");
			// Doubles single quotes so a name containing one stays a single SQL literal.
			buffer.append(ftyBezArr[idx].replace("'", "''"));
			buffer.append("'");
		}
		return ftyArr;
	}

	/**
	 * Set FTY list for key of article type by a list of comma separated ftybez values
	 * @param ktyKey the key of article type
	 * @param gtaArtSettings the GTA article settings
	 * @param ftyNames comma separated ftybez values on return the gtaArtSettings filled with read ftyKeyi / ftybez values.
	 * @throws ComoException
	 */
	private void setFtyList(int ktyKey, GenericTagArticleSettings gtaArtSettings, String ftyNames) throws ComoException {
		LBArray ftyArr = parseFtyNames(ktyKey, ftyNames);
		for (int idx = 0; idx < ftyArr.size(); idx++) {
			gtaArtSettings.addFty(ftyArr.getKey(idx), ftyArr.getName(idx));
		}
	}
	
	/**
	 * Load the GenericTag settings from the cnf table
	 * 
	 * @param ktyKey
	 *        the article type of the article
	 * @return GenericTagArticleSettings
	 * @throws ComoException
	 */
	public GenericTagArticleSettings loadSettings(KtyKeyObj ktyKey) throws ComoException {
		
		if (ktyKey == null) throw new IllegalArgumentException("ktyKey must not be null");
		
		//create new settings
		GenericTagArticleSettings gtaArtSettings = new GenericTagArticleSettings();
		CnfData cnfData = new CnfData();
		cnfData.setCnfnamc("LAGO");
		cnfData.setCnfsecc("ArticleTagging");
		cnfData.setCnftagc("Attributes");
		// The same cnfData is reused for the Delimiter lookup, with only the tag changed.
		if (DataHandler.selRow(cnfData, sqlAcc)) {
			String tagVal = cnfData.getCnfvalc();
			if (tagVal != null && tagVal.length() > 0) {
				setFtyList(ktyKey.getKtykeyi(), gtaArtSettings, tagVal);
			}
		}
		cnfData.setCnftagc("Delimiter");
		if (DataHandler.selRow(cnfData, sqlAcc)) {
			String tagVal = cnfData.getCnfvalc();
			if (tagVal != null && tagVal.length() > 0) {
				// Only the first character is used, so "; " becomes ";".
				gtaArtSettings.setDelimiter(tagVal.substring(0, 1));
			}
		}
		return gtaArtSettings;
	}
	

	/**
	 * Load the GenericTag settings for the given config section
	 * 
	 * @param ktyKey
	 *        the article type of the article
	 * @param config configuration
	 * @return GenericTagArticleSettings
	 * @throws ComoException
	 */
	public GenericTagArticleSettings loadSettings(KtyKeyObj ktyKey, IConfigSection config) throws ComoException {
	
		if (ktyKey == null) throw new IllegalArgumentException("ktyKey must not be null");
		if (config == null) throw new IllegalArgumentException("config must not be null");
		
		//create new settings
		GenericTagArticleSettings gtaArtSettings = new GenericTagArticleSettings();
		// Without an ArticleTagging section the settings are returned empty.
		IConfigSection gtaArtConfigSection = config.getSection("ArticleTagging");
		if (gtaArtConfigSection  != null) {
			String tagVal = gtaArtConfigSection.getValue("Attributes");
			if (tagVal != null && tagVal.length() > 0) {
				setFtyList(ktyKey.getKtykeyi(), gtaArtSettings, tagVal);
			}
			tagVal = gtaArtConfigSection.getValue("Delimiter");
			if (tagVal != null && tagVal.length() > 0) {
				gtaArtSettings.setDelimiter(tagVal.substring(0, 1));
			}
		}
		return gtaArtSettings;
	}
}
