package com.drasalor.lago.lfc.indexing.text;

import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.IswKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LanKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Word and stopword cache shared by all sections of one indexing run. Words are held in both
 * directions: word to key and key to word.
 */
public class TextIndexerMasterData {

	private Map<LanKeyObj, List<String>> stopWords = new HashMap<LanKeyObj, List<String>>();
	
	private Map<KavKeyObj, LanData> kavLanMappings = new HashMap<KavKeyObj, LanData>();
	
	private Map<LocalizedWord, IswKeyObj> wordlist = new HashMap<LocalizedWord, IswKeyObj>();
	
	private Map<IswKeyObj, LocalizedWord> wordlistReverse = new HashMap<IswKeyObj, LocalizedWord>();
	
	private IMasterDataAccessor masterDataAccessor;
	
	/**
	 * Entries go through addWord, so the forward and reverse maps are filled together. Existing
	 * entries stay unless the same key is added again.
	 */
	public void setWords(Map<LocalizedWord, IswKeyObj> wordlist) {
		for (LocalizedWord wordObject : wordlist.keySet()) {
			addWord(wordlist.get(wordObject), wordObject);
		}
	}
	
	public synchronized IswKeyObj getWordKey(LocalizedWord wordObject) {
		return wordlist.get(wordObject);
	}

	/**
	 * Add a word to the wordlist
	 * 
	 * @param key the key for the new word
	 * @param wordObject the word to add
	 */
	public synchronized void addWord(IswKeyObj key, LocalizedWord wordObject) {
		// Both maps are written under the same lock, so a concurrent getWordKey sees either the
		// old state or the new one for the forward map.
		wordlist.put(wordObject, key);
		wordlistReverse.put(key, wordObject);
	}
	
	/**
	 * Returns stopwords for the given language
	 * 
	 * @param lanKey The language to get all stop words for
	 * @return List<String> with all stop words for the given language
	 */
	public List<String> getStopWords(LanKeyObj lanKey) {
		// An unknown language gives a new empty list, never null. Adding to that list does not
		// change the stored map.
		return stopWords.containsKey(lanKey) ? stopWords.get(lanKey) : new ArrayList<String>();
	}
	
	public Map<LanKeyObj, List<String>> getStopWords() {
		return this.stopWords;
	}
	
	public LanData getLan(KavKeyObj kavKeyObj) {
		// Null for any variant whose type had no usable language when the master data was built.
		return kavLanMappings.containsKey(kavKeyObj) ? kavLanMappings.get(kavKeyObj) : null;
	}
	
	public Map<KavKeyObj, LanData> getKavLanMappings() {
		return kavLanMappings;
	}

	public void setMasterDataAccessor(IMasterDataAccessor masterDataAccessor) {
		this.masterDataAccessor = masterDataAccessor;
	}

	public IMasterDataAccessor getMasterDataAccessor() {
		return masterDataAccessor;
	}

	/**
	 * Null when the key was never added through addWord or setWords.
	 */
	public synchronized String getWord(IswKeyObj iswKey) {
		LocalizedWord wordObject = wordlistReverse.get(iswKey);
		if (null != wordObject) return wordObject.getWord();
		return null;
	}
}
