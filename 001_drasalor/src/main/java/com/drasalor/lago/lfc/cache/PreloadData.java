package com.drasalor.lago.lfc.cache;

import com.drasalor.lago.lfc.scripting.CompiledScript;
import com.drasalor.lago.lfc.scripting.ScriptLexer;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PrsData;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds what is to be loaded ahead: ftybezc names found in scripts, article and price data sets,
 * and kavKeys.
 */
public class PreloadData {
    private Set<String> preloadFtybezc = new HashSet<String>();
    private Set<ArtData> artDatas = new HashSet<ArtData>();
    private Set<PrsData> priceData = new HashSet<PrsData>();
    private Set<KavKeyObj> kavKeys = new HashSet<KavKeyObj>();

    public PreloadData(Set<String> preloadFtybezc, Set<ArtData> artDatas, Set<PrsData> priceData) {
	this.preloadFtybezc = preloadFtybezc;
	this.artDatas = artDatas;
	this.priceData = priceData;
    }

    public Set<String> getPreloadFtybezc() {
	// A null field yields a new empty set, so callers can iterate without a null check, but adding
	// to that set stores nothing here.
	return preloadFtybezc == null ? new HashSet<String>() : preloadFtybezc;
    }

    public void setPreloadFtybezc(Set<String> preloadFtybezc) {
	this.preloadFtybezc = preloadFtybezc;
    }

    public Set<ArtData> getArtDatas() {
	return artDatas == null ? new HashSet<ArtData>() : artDatas;
    }

    public void setArtDatas(Set<ArtData> artDatas) {
	this.artDatas = artDatas;
    }

    public Set<PrsData> getPriceData() {
	return priceData == null ? new HashSet<PrsData>() : priceData;
    }

    public void setPriceData(Set<PrsData> priceData) {
	this.priceData = priceData;
    }

    public Set<KavKeyObj> getKavKeys() {
	// Unlike the other getters this returns the field as is, so it is null after setKavKeys(null).
	return kavKeys;
    }

    public void setKavKeys(Set<KavKeyObj> kavKeys) {
	this.kavKeys = kavKeys;
    }

    /**
     * Collects the text after the prefix of every value token that starts with AFLAFL_ or
     * AFLUSER0_ to AFLUSER4_, e.g. "AFLUSER2_COLOR" yields "COLOR". Null scripts and scripts
     * without code are skipped, and duplicates collapse in the set.
     */
    public static Set<String> extractFtybezc(Collection<CompiledScript> scripts) {
	Set<String> ftybezcList = new HashSet<String>();

	// PREPARE PATTERN FOR SEARCHING IN VARIABLES
	Pattern prefixPattern = Pattern.compile("^(?:AFLAFL_|AFLUSER[0-4]_)(.*)$");

	// FOR EVERY SCRIPT
	for (CompiledScript script : scripts) {
	    // IF NULL OR WITHOUT SCRIPT CONTINUE
	    if (script == null || script.isNoScript())
		continue;

	    // GET TOKEN ARRAY FROM SCRIPT AND ITERATE THROUGH AND EXTRACT CHECK
	    Iterable<ScriptLexer.Token> tokens = script.getCodeArray();
	    for (ScriptLexer.Token token : tokens) {
		doExtract(token, ftybezcList, prefixPattern);
	    }
	}

	return ftybezcList;
    }

    /**
     * True at the first value token starting with ART, PRS or AFL; an empty set, or one with only
     * null or code-less scripts, gives false.
     */
    public static boolean isArticleReferenced(Set<CompiledScript> scripts) {
	// PREPARE  PATTERN FOR SEARCHING IN VARIABLES
	Pattern prefixPattern = Pattern.compile("^(?:ART|PRS|AFL)(.*)$");
	Set<String> matches = new HashSet<String>();

	// FOR EVERY SCRIPT
	for (CompiledScript script : scripts) {
	    // IF NULL OR WITHOUT SCRIPT CONTINUE
	    if (script == null || script.isNoScript())
		continue;

	    // GET TOKEN ARRAY FROM SCRIPT AND ITERATE THROUGH AND EXTRACT MATCHES IN TOKEN AND IF MATCHES FOUND RETURN TRUE
	    Iterable<ScriptLexer.Token> tokens = script.getCodeArray();
	    for (ScriptLexer.Token token : tokens) {
		doExtract(token, matches, prefixPattern);

		// IF MATCHES THERE, RETURN TRUE
		if (!matches.isEmpty()) {
		    return true;
		}
	    }
	}

	return false;
    }

    /**
     * Same scan as isArticleReferenced, but only the PRS prefix counts.
     */
    public static boolean isPriceReferenced(Set<CompiledScript> scripts) {
	// PREPARE  PATTERN FOR SEARCHING IN VARIABLES
	Pattern prefixPattern = Pattern.compile("^PRS(.*)$");
	Set<String> matches = new HashSet<String>();

	// FOR EVERY SCRIPT
	for (CompiledScript script : scripts) {
	    // IF NULL OR WITHOUT SCRIPT CONTINUE
	    if (script == null || script.isNoScript())
		continue;

	    // GET TOKEN ARRAY FROM SCRIPT AND ITERATE THROUGH AND EXTRACT MATCHES IN TOKEN AND IF MATCHES FOUND RETURN TRUE
	    Iterable<ScriptLexer.Token> tokens = script.getCodeArray();
	    for (ScriptLexer.Token token : tokens) {
		doExtract(token, matches, prefixPattern);

		// IF MATCHES THERE, RETURN TRUE
		if (!matches.isEmpty()) {
		    return true;
		}
	    }
	}

	return false;
    }

    /**
     * Only TokenAndValue tokens with non-null text are matched. A token that is just the prefix
     * adds an empty name and still counts as a match.
     */
    private static void doExtract(ScriptLexer.Token token, Set<String> ftybezcList, Pattern prefixPattern) {
	// IF TOKEN WITH VALUE, EXTRACT FTYBEZC
	if (token instanceof ScriptLexer.TokenAndValue) {
	    ScriptLexer.TokenAndValue tokenAndValue = (ScriptLexer.TokenAndValue) token;
	    String tokenText = tokenAndValue.getTokenText();
	    if (tokenText == null) {
		return;
	    }
	    Matcher matcher = prefixPattern.matcher(tokenText);

	    // IF TOKEN MATCHES COLLECT THE KEYS
	    if (matcher.find()) {
		ftybezcList.add(matcher.group(1));
	    }
	}
    }

    /**
     * Empties the sets in place, so a set obtained from a getter is emptied too; kavKeys is not
     * touched.
     */
    public void clear() {
	if (preloadFtybezc != null) {
	    preloadFtybezc.clear();
	}

	if (artDatas != null) {
	    artDatas.clear();
	}

	if (priceData != null) {
	    priceData.clear();
	}
    }

    /**
     * Null fields count as empty.
     */
    public boolean isEmpty() {
	return (preloadFtybezc == null || preloadFtybezc.isEmpty()) &&
		(artDatas == null || artDatas.isEmpty()) &&
		(priceData == null || priceData.isEmpty()) &&
		(kavKeys == null || kavKeys.isEmpty());
    }
}
