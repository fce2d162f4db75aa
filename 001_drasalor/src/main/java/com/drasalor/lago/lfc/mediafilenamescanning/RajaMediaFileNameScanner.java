/*
 * Reads a project, an article number and a two-character shortcut from a media file name, maps the
 * shortcut to a component template and category, and finds matching articles and elements in the
 * database. The shortcut maps are loaded once from config and shared by all instances. Template
 * and category are per-instance state set by getMatchingObjects, so their getters only give the
 * values for the last scanned name. Names that do not fit are passed to the shortcut scanner,
 * which also supplies the article number and the variant flag.
 */
package com.drasalor.lago.lfc.mediafilenamescanning;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class RajaMediaFileNameScanner implements IMediaFileNameScanner {
	private static final String DOT = ".";
	private SQLAccess sqlAcc;
	
	// determined from file name of media file
	private String template = null;
	/**
	 * Static, and filled on first use by whichever instance calls first, using that instance's SQL
	 * access; it is never reloaded.
	 */
	private static HashMap<String, String> shortcut2Template = null;
	private String category = null;   
	private static HashMap<String, String> shortcut2Category = null;
	
	@JUnitSQL(params = ":1s=abc")
	private final static String CMD_READ_MAP =
			"SELECT cnftagc, cnfvalc " +
			"FROM cnf " +
			"WHERE cnfnamc = 'LAGO' " +
			"AND cnfsecc = :1";
	
	@JUnitSQL(params= {":1s=4711", ":2s=abc"})
	private final static String CMD_SEARCH_ARTICLES_AND_ELEMENTS =
			"SELECT artkeyi, artkavkeyi, aezprokeyi " +
			"FROM art, kav, kat, aez " +
			"WHERE artanrc = :1 " +
			"AND artkavkeyi = kavkeyi " +
			"AND kavkatkeyi = katkeyi " +
			"AND katpf1c = :2 " +
			"AND aezartkeyi = artkeyi " +
			"AND aezkavkeyi = kavkeyi";

	private static final int LEN_PROJECT_SPECIFIER = 3;
	private static final int LEN_SHORTCUT = 2;
	
	ShortcutMediaFileNameScanner shortcutScanner = new ShortcutMediaFileNameScanner();
	
	/**
	 * Constructor
	 *  
	 */
	RajaMediaFileNameScanner(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	/**
	 * read component templates to use from config table
	 */
	private void initTemplates() throws ComoException {
		shortcut2Template = new HashMap<>();
		sqlAcc.compile(CMD_READ_MAP);
		// Index 0 binds the :1 placeholder, selecting the config section that holds the
		// shortcut-to-template pairs.
		sqlAcc.bind(0, "RajaComponentTemplateMap");
		sqlAcc.execute();
		while (sqlAcc.fetch()) {
			String shortcut = sqlAcc.getStringValue(0);
			String templateName = sqlAcc.getStringValue(1);
			// Keys and values are trimmed, so spaces around config entries do not affect matching.
			shortcut2Template.put(shortcut.trim(), templateName.trim());
		}
		sqlAcc.endSelect();
	}
	
	
	/**
	 * read component categories to use from config table
	 */
	private void initCategories() throws ComoException {
		shortcut2Category = new HashMap<>();
		sqlAcc.compile(CMD_READ_MAP);
		sqlAcc.bind(0, "RajaComponentCategoryMap");
		sqlAcc.execute();
		while (sqlAcc.fetch()) {
			String shortcut = sqlAcc.getStringValue(0);
			String categoryName = sqlAcc.getStringValue(1);
			shortcut2Category.put(shortcut.trim(), categoryName.trim());
		}
		sqlAcc.endSelect();
	}

	/**
	 * determine the articles, elements, component template and category to use from media file name
	 */
	@Override
	public DataSetKey[] getMatchingObjects(String filename) throws ComoException{
		// initialize templates to use for each shortcut from config
		if (shortcut2Template == null) {
			initTemplates();
		}
		
		if (shortcut2Category == null) {
			initCategories();
		}
		
		// Reset so that a name which fails to parse does not keep the previous file's values.
		template = null;
		category = null;
		
		String fileNameWithoutExt = filename;
		int pos = filename.lastIndexOf(DOT);
		if (pos != -1) {
			fileNameWithoutExt = filename.substring(0, pos);
		}
		String project = null;
		String artNo = null;
		// at least one character remains for the article number
		if (fileNameWithoutExt.length() >= (LEN_PROJECT_SPECIFIER + LEN_SHORTCUT + 1)) {
			project = fileNameWithoutExt.substring(0, LEN_PROJECT_SPECIFIER);
			artNo = fileNameWithoutExt.substring(LEN_PROJECT_SPECIFIER, fileNameWithoutExt.length() - LEN_SHORTCUT);
			String shortcut = fileNameWithoutExt.substring(fileNameWithoutExt.length() - LEN_SHORTCUT);
			template = shortcut2Template.get(shortcut);  // template may be null
			category = shortcut2Category.get(shortcut);
		}
		// if the required information could not be read, delegate to shortcutScanner
		if ((project == null) || (artNo == null) || (template == null) || (category == null)) {
			// Template or category may still hold a lookup result here, so after delegation one
			// getter can return a value while the other returns null.
			return shortcutScanner.getMatchingObjects(filename);
		}
		
		// go ahead searching for article(s) and element(s)
		
		ArrayList<DataSetKey> result = new ArrayList<>();
		
		
		HashSet<ProKeyObj> proKeys = new HashSet<>();
		sqlAcc.compile(CMD_SEARCH_ARTICLES_AND_ELEMENTS);
		// artNo fills :1, compared with artanrc, and project fills :2, compared with katpf1c.
		sqlAcc.bind(0, artNo);
		sqlAcc.bind(1, project);
		sqlAcc.execute();
		while (sqlAcc.fetch()) {
			int artkeyi = sqlAcc.getLongValue(0);
			int artkavkeyi = sqlAcc.getLongValue(1);
			int prokeyi = sqlAcc.getLongValue(2);
			result.add(new ArtKeyObj(artkeyi, artkavkeyi));
			// Adds one article key per row, while the set keeps each element key once when several
			// rows share it.
			proKeys.add(new ProKeyObj(prokeyi, artkavkeyi));
		}
		sqlAcc.endSelect();
		// Element keys follow all article keys in the result, in HashSet order.
		proKeys.stream().forEach(proKeyObj -> result.add(proKeyObj));
		
		return result.toArray(new DataSetKey[result.size()]);
	}
	
	@Override
	public boolean isInternetComponent() throws ComoException {
		return true;
	}
	
	// TODO change from name (String) to key (int)?

	@Override
	public String getComponentCategoryName() throws ComoException {
		return category;
	}
	
	// TODO change from name (String) to key (int)?
	
	@Override
	public String getComponentTemplateName() throws ComoException {
		return template;
	}

	@Override
	public String getArticleNumber() throws ComoException {
		// Always forwarded to the shortcut scanner, even when the last name was parsed here.
		return shortcutScanner.getArticleNumber();
	}

	@Override
	public boolean isImportAsVariant() throws ComoException {
		return shortcutScanner.isImportAsVariant();
	}
}
