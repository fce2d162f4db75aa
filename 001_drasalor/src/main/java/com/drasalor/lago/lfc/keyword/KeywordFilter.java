package com.drasalor.lago.lfc.keyword;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.datasets.SbzKeyObj;
import com.drasalor.lago.model.datasets.SlwData;
import com.drasalor.lago.model.datasets.SlwKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Business Logic Klasse die zum filtern der Schlagworte für unterschiedlichste Filterkriterien
 * zuständig ist .
 */
public class KeywordFilter
{
	/**
	 * Die Instanz des SQLAccess
	 */
	private final SQLAccess sqlAcc;
	
	/**
	 * Konstruktor
	 * 
	 * @param sqlAcc db-abstraction
	 */
	public KeywordFilter(SQLAccess sqlAcc)
	{
		super();
		
		String msg = "Parameter may not be null";
		SafeGuard.notNull(sqlAcc, msg);
		
		this.sqlAcc = sqlAcc;
	}
	
	/**
	 * Filtert alle Schlagworte die einem bestimmen Bild zugeordnet sind. Die Schlagworte werden
	 * als Array von SbzKeyObj Objekten zurückgegeben.
	 *
	 * @param media das Objekt, für das die keywords gesucht werden sollen
	 * @return Array aller passenden Schlagworte
	 * @throws ComoException   Fehler beim Datenbankzugriff oder DB Objekte sind nicht verfügbar
	 */
	public SbzKeyObj[] getForMedia(BldKeyObj media) throws ComoException
	{
		// Each row pairs the media key with one assigned keyword key. No language filter is
		// applied, so keywords of every language are returned.
		String sql = "SELECT sbzbldkeyi, sbzslwkeyi FROM sbz WHERE sbzbldkeyi = " + media.getBldkeyi();
		sqlAcc.compile(sql);
		sqlAcc.execute();
		
		ArrayList<SbzKeyObj> list = new ArrayList<SbzKeyObj>();
		while (sqlAcc.fetch())
		{
			list.add(new SbzKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1)));
		}
		// If nothing matches, the result is an empty array, never null.
		return list.toArray(new SbzKeyObj[list.size()]);
	}
	
	/**
	 * Filtert alle Schlagworte die einem bestimmen Bild und bestimmten Sprache zugeordnet sind.
	 * Die Schlagworte werden als Array von SlwKeyObj Objekten zurückgegeben.
	 *
	 * @param media das Objekt, für das die keywords gesucht werden sollen
	 * @param language Sprache der Schlagworte.
	 * @return Array aller passenden Schlagworte
	 * @throws ComoException   Fehler beim Datenbankzugriff oder DB Objekte sind nicht verfügbar
	 */
	public SlwKeyObj[] getForMedia(BldKeyObj media, LanKeyObj language) throws ComoException
	{
		String msg = "Parameter may not be null";
		SafeGuard.notNull(sqlAcc, msg);
		
		// Placeholder :n is filled by bind index n-1. The :2 placeholder and its bind are added
		// only when a language is given; with language null, keywords of all languages are
		// returned.
		String sql = "SELECT slwkeyi,slwlankeyi FROM sbz,slw " + "WHERE sbzbldkeyi=:1 AND slwkeyi=sbzslwkeyi";
		
		if (language != null) sql += " AND slwlankeyi=:2";
		
		sqlAcc.compile(sql);
		sqlAcc.bind(0, media.getBldkeyi());
		if (language != null) sqlAcc.bind(1, language.getLankeyi());
		sqlAcc.execute();
		
		ArrayList<SlwKeyObj> list = new ArrayList<SlwKeyObj>();
		while (sqlAcc.fetch())
		{
			list.add(new SlwKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1)));
		}
		return list.toArray(new SlwKeyObj[list.size()]);
	}
	
	/**
	 * Filtert alle Schlagworte, die einem bestimmten Katalogisierungstyp zugeordnet sind. Die
	 * Schlagworte werden als Array von SlwKeyObj Objekten zurückgegeben.
	 *
	 * @param type die Instanz des Katalogisierungstyps
	 * @param language Sprache der Schlagworte.
	 * @return Array aller passenden Schlagworte
	 * @throws ComoException   Fehler beim Datenbankzugriff oder DB Objekte sind nicht verfügbar
	 */
	public SlwKeyObj[] getForCatType(KtyKeyObj type, LanKeyObj language) throws ComoException
	{
		String msg = "Parameter may not be null";
		SafeGuard.notNull(type, msg);
		
		String sql = "SELECT slwkeyi,slwlankeyi FROM slw WHERE ( slwktykeyi=:1"; // gilt für
		// Schlagworte für
		// bestimmten
		// Kategy-Typ
		if (type.getKtykeyi() == 0)
			sql += " OR slwktykeyi is NULL"; // gilt für Schlagworte ohne Kategy-Typ
		// The parentheses keep the OR for untyped rows apart from the language condition appended
		// below. Without them, untyped rows of every language would match.
		sql += " )";
		
		if (language != null) sql += " AND slwlankeyi=:2";
		
		sqlAcc.compile(sql);
		sqlAcc.bind(0, type.getKtykeyi());
		if (language != null) sqlAcc.bind(1, language.getLankeyi());
		sqlAcc.execute();
		
		ArrayList<SlwKeyObj> list = new ArrayList<SlwKeyObj>();
		while (sqlAcc.fetch())
		{
			list.add(new SlwKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1)));
		}
		return list.toArray(new SlwKeyObj[list.size()]);
	}
	
	/**
	 * Filtert alle Schlagworte der gegebenen Sprache für einen bestimmten Medientyp. Hat der
	 * Medientyp den Schlüssel 0, werden alle Schlagworte ohne Medientyp geliefert. Die
	 * Schlagworte werden als Array von SlwKeyObj Objekten zurückgegeben.<br/>
     * Wenn es für den Medientypen keine spezifischen Schlagworte gibt, werden die Schlagworte
     * zurückgegeben, die nicht an einen Medientypen gebunden sind. 
	 *
	 * @param type die Instanz des Medientyps.
	 * @param language Sprache der Schlagworte.
	 * @return Array aller passenden Schlagworte
	 * @throws ComoException   Fehler beim Datenbankzugriff oder DB Objekte sind nicht verfügbar
	 */
	public SlwKeyObj[] getForMediaType(BtyKeyObj type, LanKeyObj language) throws ComoException
	{
		String msg = "Parameter may not be null";
		SafeGuard.notNull(type, msg);
		SafeGuard.notNull(language, msg);
		
		// :2 is written before :1 here. Binding follows the placeholder number, not the order in
		// the text, so bind(0) still fills :1 (media type) and bind(1) fills :2 (language).
		String sql = "SELECT slwkeyi,slwlankeyi FROM slw WHERE slwlankeyi=:2 AND ";
		// NULL and 0 both mean "no media type". A key of 0 therefore selects only keywords without
		// a media type.
		sql += (type.getBtykeyi() == 0 ? "(slwbtykeyi is NULL OR slwbtykeyi=0)" : "slwbtykeyi=:1");
		sqlAcc.compile(sql);
		sqlAcc.bind(0, type.getBtykeyi());
		sqlAcc.bind(1, language.getLankeyi());
		sqlAcc.execute();
		
		ArrayList<SlwKeyObj> list = new ArrayList<SlwKeyObj>();
		while (sqlAcc.fetch())
		{
			list.add(new SlwKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1)));
		}

        //Die Schlagworte ohne Medientyp an die Liste anhaengen
        if (list.isEmpty())
        {
    		// Compiling on the same sqlAcc replaces the first statement, whose rows have all been
    		// fetched. Placeholder numbering restarts at :1.
    		sql = "SELECT slwkeyi,slwlankeyi FROM slw WHERE slwlankeyi=:1 AND (slwbtykeyi is NULL OR slwbtykeyi=0)";
    		sqlAcc.compile(sql);
    		sqlAcc.bind(0, language.getLankeyi());
    		sqlAcc.execute();  

    		while (sqlAcc.fetch())
    		{
    			list.add(new SlwKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1)));
    		}    		
		}
        
		return list.toArray(new SlwKeyObj[list.size()]);
	}

	/**
	 * Filtert alle Schlagworte der gegebenen Sprache für einen bestimmten Medientyp und einen
     * bestimmten Katalogisierungstyp. Hat der Medientyp den Schlüssel 0, werden nur
	 * Schlagworte ohne Medientyp geliefert. Hat der Katalogisierungstyp den Schlüssel 0,
     * werden nur Schlagworte ohne Katalogisierungstyp geliefert. Ist keine Sprache angegeben
     * (<code>language=null</code>), wird nicht nach Sprache gefiltert.<br/>
	 * Die Schlagworte werden als Array von SlwKeyObj Objekten zurückgegeben.
	 *
	 * @param btytype die Instanz des Medientyps.
	 * @param ktykey die Instanz des Katalogisierungstyps.
	 * @param language Sprache der Schlagworte. Kann <code>null</code> sein.
	 * @return Array aller passenden Schlagworte
	 * @throws ComoException   Fehler beim Datenbankzugriff oder DB Objekte sind nicht verfügbar
	 */
	public SlwKeyObj[] getForMediaAndCatType(BtyKeyObj btytype, KtyKeyObj ktykey, LanKeyObj language) throws ComoException
	{
		String msg = "Parameter may not be null";
		SafeGuard.notNull(sqlAcc, msg);
		
		String sql = "SELECT slwkeyi, slwlankeyi FROM slw WHERE ";
        // Each of the four key combinations builds its own statement, and the placeholders are
        // numbered from :1 within each. For example, bty 0, kty 5 and language 2 bind :1=5 and
        // :2=2.
        if ((btytype.getBtykeyi() != 0) && (ktykey.getKtykeyi() != 0))
        {
            sql += "slwbtykeyi=:1 AND slwktykeyi=:2";     
            if (language != null) sql += " AND slwlankeyi=:3";		
            sqlAcc.compile(sql);		    
            sqlAcc.bind(0, btytype.getBtykeyi());
            sqlAcc.bind(1, ktykey.getKtykeyi());
            if (language != null) sqlAcc.bind(2, language.getLankeyi());
        }
        else
        if ((btytype.getBtykeyi() != 0) && (ktykey.getKtykeyi() == 0))
        {
            sql += "slwbtykeyi=:1 AND (slwktykeyi is NULL OR slwktykeyi=0)";        
            if (language != null) sql += " AND slwlankeyi=:2";      
            sqlAcc.compile(sql);            
            sqlAcc.bind(0, btytype.getBtykeyi());
            if (language != null) sqlAcc.bind(1, language.getLankeyi());
        }
        else
        if ((btytype.getBtykeyi() == 0) && (ktykey.getKtykeyi() != 0))
        {
            sql += "(slwbtykeyi is NULL OR slwbtykeyi=0) AND slwktykeyi=:1";     
            if (language != null) sql += " AND slwlankeyi=:2";      
            sqlAcc.compile(sql);            
            sqlAcc.bind(0, ktykey.getKtykeyi());
            if (language != null) sqlAcc.bind(1, language.getLankeyi());
        }
        else
        if ((btytype.getBtykeyi() == 0) && (ktykey.getKtykeyi() == 0))
        {
            sql += "(slwbtykeyi is NULL OR slwbtykeyi=0) AND (slwktykeyi is NULL OR slwktykeyi=0)";        
            if (language != null) sql += " AND slwlankeyi=:1";              
            sqlAcc.compile(sql);            
            if (language != null) sqlAcc.bind(0, language.getLankeyi());
        }
		sqlAcc.execute();
		
		ArrayList<SlwKeyObj> list = new ArrayList<SlwKeyObj>();
		while (sqlAcc.fetch())
		{
			list.add(new SlwKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1)));
		}
		return list.toArray(new SlwKeyObj[list.size()]);
	}
	
	/**
	 * Filtert alle Schlagworte auf Basis der angegebenen Filterkriterien. Wird ein Null-Objekt
     * übergeben, wird dieses Kriterium ignoriert.
	 * Die gefundenen Schlagworte
	 * werden als Array von SlwData Objekten zurückgegeben.<br/>
	 *
	 * @param ktykey die Instanz des Katalogisierungstyps.
	 * @param btykey die Instanz des Medientyps.
	 * @param lankey Sprache der Schlagworte.
     * @return Array aller passenden Schlagworte
	 * @throws ComoException   Fehler beim Datenbankzugriff oder DB Objekte sind nicht verfügbar
	 */
	public SlwData[] filterMediaKeywords(KtyKeyObj ktykey, BtyKeyObj btykey, LanKeyObj lankey) throws ComoException
	{
        // Passing false means a catalogisation key above 0 matches only keywords of exactly that
        // type.
        return filterMediaKeywords(ktykey, btykey, lankey, false);
	}
    
    /**
     * returns all filtered mediakeywords, sorted by slwworc.
     * 
     * @param ktykey if <code>ktykey==null</code> no filtering by catalogisation type is done. If its key is 0,
     *               only keywords without catalogisation type are returned.
     * @param btykey if <code>btykey==null</code> no filtering by media type is done. If its key is 0,
     *               only keywords without media type are returned.
     * @param lankey if <code>lankey==null</code> no filtering by language is done. A key of 0 or less
     *               is not supported.
     * @param addWithoutKty if <code>true</code> then media keywords which are not associated with any
     *               catalogisation type will be returned in addition.
     * @return found keywords; see above note.
     * @throws ComoException
     */
    public SlwData[] filterMediaKeywords(KtyKeyObj ktykey, BtyKeyObj btykey, LanKeyObj lankey, boolean addWithoutKty) throws ComoException
    {
        String andToken = " AND ";
        
        // "1=1" lets every optional criterion below start with " AND " whether or not an earlier
        // one was added.
        StringBuilder sqlBuilder = new StringBuilder("SELECT %A FROM slw WHERE 1=1");
        
        if (ktykey != null) {
            sqlBuilder.append(" AND ");
            // A key of 0 or less always selects keywords without a catalogisation type. In that
            // case addWithoutKty has no effect.
            if (0 < ktykey.getKtykeyi() && !addWithoutKty) {
                sqlBuilder.append("slwktykeyi=" + ktykey.getKtykeyi());
                
            } else if (0 < ktykey.getKtykeyi() && addWithoutKty) {
                // With addWithoutKty, keywords of this type are returned together with untyped
                // (NULL) ones. Rows stored with 0 are not included here.
                sqlBuilder.append("(slwktykeyi is NULL OR slwktykeyi=" + ktykey.getKtykeyi() + ")");
                
            } else {
                sqlBuilder.append("(slwktykeyi is NULL OR slwktykeyi=0)");
            }
        }
        
        if (btykey != null) {
            sqlBuilder.append(" AND ");
            if (0 < btykey.getBtykeyi()) {
                sqlBuilder.append("slwbtykeyi=" + btykey.getBtykeyi());
                
            } else {
                sqlBuilder.append("(slwbtykeyi is NULL OR slwbtykeyi=0)");
            }
        }
        
        if (lankey != null) {
            sqlBuilder.append(" AND ");
            if (0 < lankey.getLankeyi()) {
                sqlBuilder.append("slwlankeyi = " + lankey.getLankeyi());
            } else {
                // A language key of 0 or less is rejected through SafeGuard.fail rather than being
                // silently ignored.
                SafeGuard.fail("default lan detecting not implemented");
            }
        }
        
        // The result is sorted by the keyword text.
        sqlBuilder.append(" ORDER BY slwworc");
        
        Query<SlwData> query = new Query<SlwData>(sqlBuilder.toString(), SlwData.class, sqlAcc);
        List<SlwData> list = query.list();
        
        return list.toArray(new SlwData[list.size()]);
    }

    /**
     * Returns all keywords of the given language which belong to the given bty or to no bty.
     * 
     * @param type bty
     * @param language language of the keywords
     * @return filtered keywords
     * @throws ComoException errors while filtering
     */
    public List<SlwKeyObj> getAllKeywords(BtyKeyObj type, LanKeyObj language) throws ComoException
    {
        SafeGuard.notNull(type, "type may not be null");
        SafeGuard.notNull(language, "language may not be null");
        
        // This returns the generic keywords of the language plus those of the given media type. A
        // type key of 0 yields only the generic ones.
        String sql = "SELECT %A FROM slw WHERE slwlankeyi=:1 AND (slwbtykeyi is NULL OR "
                + "slwbtykeyi=0 OR slwbtykeyi=:2)";

        Query<SlwKeyObj> query = new Query<SlwKeyObj>(sql, SlwKeyObj.class, sqlAcc);
        query.bind(0, language.getLankeyi());
        query.bind(1, type.getBtykeyi());
        List<SlwKeyObj> slwKeys = query.list();
        
        return slwKeys;
    }
}
