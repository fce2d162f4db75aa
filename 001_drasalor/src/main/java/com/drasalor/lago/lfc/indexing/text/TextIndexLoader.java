package com.drasalor.lago.lfc.indexing.text;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.IbwData;
import com.drasalor.lago.model.datasets.IswData;
import com.drasalor.lago.model.datasets.IswKeyObj;
import com.drasalor.lago.model.datasets.LanKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads word and stopword rows through the caller's cursor. On the normal path each method calls
 * endSelect before returning, so the same cursor can run the next statement.
 */
public class TextIndexLoader {

	/**
	 * Returns the index of given word in a specific language
	 * 
	 * @param wordObject the word to search for
	 * @param sqlAcc DataBase Connection
	 * @return IswKeyObj or <code>null</code> if not available
	 */
	public synchronized IswKeyObj getWordIndex(LocalizedWord wordObject, SQLAccess sqlAcc) throws ComoException {
		String sql = "SELECT %A FROM %T WHERE iswlankeyi = :1 AND iswworc = :2";
		IswKeyObj iswKey = new IswKeyObj();
		sql = DataHandler.parseSQL(iswKey, sql, null, null, false);
		
		sqlAcc.compile(sql);
		// Bind positions are zero-based: position 0 fills :1 (language key) and position 1 fills
		// :2 (word).
		sqlAcc.bind(0, wordObject.getLankey());
		sqlAcc.bind(1, wordObject.getWord());
		sqlAcc.execute();
		
		// Only the first matching row is read. If there is no row, the method returns null instead
		// of an empty key object.
		if (false == DataHandler.fetchRow(iswKey, sqlAcc, null)) {
			iswKey = null;
		}
		
		// Reached on both the found and not-found paths, so the select is ended either way.
		sqlAcc.endSelect();
		return iswKey;
	}
	
	/**
	 * Loads all stopwords from IBW available on the database
	 * @param sqlAcc DataBase Connection
	 * @return Key of the Map specifies the language of the List of words
	 */
	public Map<LanKeyObj, List<String>> loadStopwords(SQLAccess sqlAcc) throws ComoException {
		Map<LanKeyObj, List<String>> stopWords = new HashMap<LanKeyObj, List<String>>();
		
		String sql = "SELECT %A FROM %T";
		IbwData ibwData = new IbwData();
		sql = DataHandler.parseSQL(ibwData, sql, null, null, false);
		sqlAcc.compile(sql);
		sqlAcc.execute();
		
		while (DataHandler.fetchRow(ibwData, sqlAcc, null)) {
			LanKeyObj lanKey = new LanKeyObj(ibwData.getIbwlankeyi());
			// Rows of one language are collected into one list in fetch order. A word that appears
			// twice is kept twice.
			if (!stopWords.containsKey(lanKey)) stopWords.put(lanKey, new ArrayList<String>());
			stopWords.get(lanKey).add(ibwData.getIbwworc());			
			// Each row is fetched into a new instance.
			ibwData = new IbwData();
		}
		sqlAcc.endSelect();
		
		return stopWords;
	}
	
	/**
	 * Loads all available words from the IndexingEngine for all languages available on the database
	 * @param sqlAcc DataBase Connection
	 * @return Key of the Map specifies the LocalizedWord Object and the value the IswKeyObj
	 */
	public Map<LocalizedWord, IswKeyObj> loadWords(SQLAccess sqlAcc) throws ComoException {
		Map<LocalizedWord, IswKeyObj> words = new HashMap<LocalizedWord, IswKeyObj>();
		
		String sql = "SELECT %A FROM %T";
		IswData iswData = new IswData();
		sql = DataHandler.parseSQL(iswData, sql, null, null, false);
		sqlAcc.compile(sql);
		sqlAcc.execute();
		
		while (DataHandler.fetchRow(iswData, sqlAcc, null)) {
			// If two rows give equal LocalizedWord keys, the later row's key replaces the earlier
			// one.
			words.put(new LocalizedWord(iswData.getIswlankeyi(), iswData.getIswworc()), iswData.createKeyObj());
			iswData = new IswData();
		}
		sqlAcc.endSelect();
		
		return words;
	}
}
