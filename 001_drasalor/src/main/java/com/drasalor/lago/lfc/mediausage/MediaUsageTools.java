package com.drasalor.lago.lfc.mediausage;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.managers.MediaElement;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.datasets.MediausageData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.KatspesEnum;
import com.drasalor.lago.model.enums.MediaUsageTypeEnum;
import com.drasalor.lago.model.enums.WorkflowObjType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Medienverwendungssachen.
 */
public class MediaUsageTools
{
    /** Fuehrt eine IN-Abfrage blockweise mit hoechstens 200 Schluesseln je Abfrage aus. */
    private class Chunker
    {
        /**
         * A Chunker is good for one pass only: ofs never goes back to zero, so every query creates
         * a new instance.
         */
        private String cmd = null;
        private int[] keys = null;
        private int ofs = 0;
        private int[] curKeys = null;
        private int num = 200;

        public Chunker(String cmd, int[] keys)
        {
            this.cmd = cmd;
            this.keys = keys;
        }
 
        /**
         * Returns true once the shared cursor sits on a row of the current chunk. It moves on to
         * the next chunk when one is exhausted, and returns false only after the last chunk.
         * Callers read columns from sqlAcc right after a true result, so no other statement may
         * run on sqlAcc until fetch returns false.
         */
        public boolean fetch(SQLAccess sqlAcc) throws ComoException
        {
            boolean result = false;
            while (!result)
            {
                if (curKeys == null)
                {
                    // With an empty key array this returns false on the first call, so no query is
                    // sent at all.
                    if (ofs >= keys.length)
                        return false;
                
                    // Chunks hold at most num keys. For example, 450 keys give chunks of 200, 200
                    // and 50.
                    if (ofs + num <= keys.length)
                        curKeys = new int[num];
                    else
                        curKeys = new int[keys.length - ofs];
                
                    int i = 0;
                    while (i < curKeys.length)
                    {
                        // The post-increment reads keys[ofs + i] first and then advances i. After
                        // the loop, i equals the chunk length, which moves ofs past the copied
                        // keys.
                        curKeys[i] = keys[ofs + i++];
                    }
                    ofs += i;
                
                    StringBuilder command = new StringBuilder(cmd);
                    for (i=0; i<curKeys.length; i++)
                    {
                        if (i>0)
                            command.append(", ");
                        command.append(curKeys[i]);
                    }
                    // The command passed in must end with "IN (". Only the comma-separated keys
                    // and the closing parenthesis are added here.
                    command.append(")");
                
                    // Closes whatever select is still open on the shared connection before the
                    // next chunk's statement replaces it.
                    sqlAcc.endSelect();
                    sqlAcc.compile(command.toString());
                    sqlAcc.execute();
                }
                
                // A chunk that yields no rows resets curKeys and the loop goes on to the next
                // chunk, so an empty chunk does not end the whole iteration.
                result = sqlAcc.fetch();
                if (!result)
                    curKeys = null;
            }

            return result;
        } 
    }

    /** Datenbankverbindung. */
    private SQLAccess sqlAcc = null;

    /** Konstruktor.
     *  
     * @param sqlAcc Datenbankverbindung
     */
    public MediaUsageTools(SQLAccess sqlAcc)
    {
        // Every method runs its statements on this one connection, so its calls must not be
        // interleaved.
        this.sqlAcc = sqlAcc;
    }

    /**Gibt die Verweise auf ein Medium in Komponenten zurück.
     * 
     * @param keys Feld mit eindeutigen Medienschlüsseln
     * @return Feld mit gefundenen Verweisobjekten.
     * @throws ComoException Fehler bei Zugriff auf die Datenbank.
     */
    public MediausageData[] getUsageComp(BldKeyObj[] keys) throws ComoException
    {
        // Rows with bvwtyps 0 are joined to components on both key and variant. DISTINCT removes
        // repeated media and component pairs.
        StringBuilder cmd = new StringBuilder("SELECT DISTINCT bvwbldkeyi,"
            + " bldbezc, komkeyi, kombezc, komtyps, komplas, komsnrs, komkavkeyi FROM bvw, bld, kom"
            + " WHERE"
            + " bvwtyps = 0"
            + " AND bvwobjkeyi = komkeyi AND bvwkavkeyi = komkavkeyi AND bldkeyi = bvwbldkeyi"
            + " AND bvwbldkeyi IN (");
        
        // Only the numeric medium keys go into the IN list.
        int[] intKeys = new int[keys.length];
        for (int i=0; i<intKeys.length; i++)
            intKeys[i] = keys[i].getBldkeyi();
        
        Chunker chunker = new Chunker(cmd.toString(), intKeys);
        
        List<MediausageData> list = new ArrayList<MediausageData>();

        while (chunker.fetch(sqlAcc))
        {
            MediausageData data = new MediausageData();
            data.setMediaKey(sqlAcc.getLongValue(0));
            data.setMediaName(sqlAcc.getStringValue(1));
            data.setCompKey(sqlAcc.getLongValue(2));
            data.setCompName(sqlAcc.getStringValue(3));
            data.setCompType(sqlAcc.getShortValue(4));
            data.setCompPlcm(sqlAcc.getShortValue(5));
            data.setCompElePageOfs(sqlAcc.getShortValue(6));
            data.setCatVarKey(sqlAcc.getLongValue(7));
            list.add(data);
        }
        return list.toArray(new MediausageData[list.size()]);
    }        

    /**Gibt detaillierte Verweise auf ein Medium in Komponenten zurück.
     * Bei globalen Komponenten wird "Global" als Variantentypname zurückgegeben.
     * 
     * @param keys Feld mit eindeutigen Medienschlüsseln
     * @return Feld mit gefundenen Verweisobjekten.
     * @throws ComoException Fehler bei Zugriff auf die Datenbank.
     */
    public MediausageData[] getUsageCompDetail(BldKeyObj[] keys) throws ComoException
    {
        // The first UNION branch covers variant components (komkavkeyi > 0) and takes the variant
        // type name from kvt. The second covers global components (komkavkeyi = 0), which have no
        // kvt row, so it returns the literal 'Global' instead. The IN filter is applied to the
        // combined result tmp1, and UNION drops identical rows.
        StringBuilder cmd = new StringBuilder("SELECT bvwbldkeyi, bldbezc, katkeyi, katspes, katbezc,"
            + "kavkeyi, kvtbezc, prokeyi, probezc, prosnei, prosnli, propnrs, promaskeyi,"
            + " komkeyi, kombezc, komtyps, komplas, komsnrs, prodels, procnrs, protyps"
            + " FROM"
            + "(\n   SELECT bvwbldkeyi, bldbezc, katkeyi, katspes, katbezc,kavkeyi, kvtbezc, prokeyi, "
            + "probezc, prosnei, prosnli, propnrs, promaskeyi, komkeyi, kombezc, komtyps, komplas, "
            + "komsnrs, prodels, procnrs, protyps"
            + "\n   FROM bvw, bld, kom, pro, kat, kav, kvt WHERE bvwtyps = 0"
            + " AND bvwobjkeyi = komkeyi"
            + "\n   AND bvwkavkeyi = komkavkeyi AND bldkeyi = bvwbldkeyi AND prokeyi = komprokeyi"
            + "\n   AND katkeyi = prokatkeyi "
            + " AND katkeyi = kavkatkeyi "
            + " AND kavkeyi = komkavkeyi"
            + "\n   AND komkavkeyi > 0"
            
            + " AND kavkeyi = prokavkeyi AND kvtkeyi = kavkvtkeyi"
            + "\n   UNION"
            + "\n   SELECT bvwbldkeyi, bldbezc, katkeyi, katspes, katbezc,komkavkeyi, 'Global', prokeyi,"
            + " probezc, prosnei, prosnli, propnrs, promaskeyi, komkeyi, kombezc, komtyps, komplas,"
            + " komsnrs, prodels, procnrs, protyps"
            + "\n   FROM bvw, bld, kom, pro, kat, kav WHERE bvwtyps = 0"
            + " AND bvwobjkeyi = komkeyi"
            + "\n   AND bvwkavkeyi = komkavkeyi AND bldkeyi = bvwbldkeyi AND prokeyi = komprokeyi"
            + "\n   AND katkeyi = prokatkeyi AND katkeyi = kavkatkeyi AND komkavkeyi = 0"
            
            + "\n   AND kavkeyi = prokavkeyi) tmp1 WHERE bvwbldkeyi IN ("
            + "\n");
        
        int[] intKeys = new int[keys.length];
        for (int i=0; i<intKeys.length; i++)
            intKeys[i] = keys[i].getBldkeyi();
        
        Chunker chunker = new Chunker(cmd.toString(), intKeys);
        List<MediausageData> list = new ArrayList<MediausageData>();

        while (chunker.fetch(sqlAcc))
        {
            MediausageData data = new MediausageData();
            int proDocKey = 0;
            
            data.setMediaKey(sqlAcc.getLongValue(0));
            data.setMediaName(sqlAcc.getStringValue(1));
            data.setCatKey(sqlAcc.getLongValue(2));
            data.setCatSpes(sqlAcc.getShortValue(3));
            data.setCatName(sqlAcc.getStringValue(4));
            data.setCatVarKey(sqlAcc.getLongValue(5));
            data.setCatVarTypeName(sqlAcc.getStringValue(6));
            data.setEleKey(sqlAcc.getLongValue(7));
            data.setEleName(sqlAcc.getStringValue(8));
            data.setWorkPageFrom(sqlAcc.getLongValue(9));
            data.setWorkPageTo(sqlAcc.getLongValue(10));
            data.setPosNr(sqlAcc.getShortValue(11));
            // promaskeyi is only used for the page-kind check below and is not stored in the
            // result.
            proDocKey = sqlAcc.getLongValue(12);
            data.setCompKey(sqlAcc.getLongValue(13));
            data.setCompName(sqlAcc.getStringValue(14));
            data.setCompType(sqlAcc.getShortValue(15));
            data.setCompPlcm(sqlAcc.getShortValue(16));
            data.setCompElePageOfs(sqlAcc.getShortValue(17));
            data.setEleStatus(sqlAcc.getShortValue(18));
            data.setCNr(sqlAcc.getShortValue(19));
            short proTyp = sqlAcc.getShortValue(20);

            // Closed or archived catalogs are shown in square brackets, and done catalogs in round
            // brackets. The two checks exclude each other because each compares against a
            // different value.
            if (data.getCatSpes() == KatspesEnum.CAT_LOCK_CLOSED.value
                    || data.getCatSpes() == KatspesEnum.CAT_LOCK_ARCHIVED.value)
            {
                data.setCatName("[" + data.getCatName() + "]");
            }
           
            if (data.getCatSpes() == KatspesEnum.CAT_LOCK_DONE.value)
            {
                data.setCatName("(" + data.getCatName() + ")");
            }
            
            // For page-kind elements with a nonzero promaskeyi, the element name is blanked.
            if (proDocKey != 0 && proTyp == ElementKindEnum.KIND_PAGE.value)
                data.setEleName("");
            
            list.add(data);
        }
        
        String cmdPag = "SELECT pagpags, pagprec, pagposc, doksnei FROM pag, dok, kat "
            + "WHERE dokkavkeyi = :1 AND pagdokkeyi = dokkeyi AND dokkatkeyi = katkeyi AND "
            + "pagpavkeyi = katpavkeyi AND doksnei <= :3 AND doksnli >= :2";
        // Compiled once, after the chunk loop has finished, because both use the same sqlAcc. Each
        // listed row then only rebinds and re-executes.
        sqlAcc.compile(cmdPag);
        
        for (int j = 0; j < list.size(); j++)
        {
            MediausageData data = list.get(j);
            // Rows with element key 0 have no page range to look up and keep an empty pagina.
            if (data.getEleKey() != 0)
            {
                // Index 0 binds :1 (variant), index 1 binds :2 (first work page) and index 2 binds
                // :3 (last work page). The query keeps documents of that variant whose page range
                // overlaps the element's range.
                sqlAcc.bind(0, data.getCatVarKey());
                sqlAcc.bind(1, data.getWorkPageFrom());
                sqlAcc.bind(2, data.getWorkPageTo());
                sqlAcc.execute();
                
                // Pagina nur setzen, wenn genau ein Dokument gefunden wurde
                if (sqlAcc.fetch())
                {
                    short pagpags = sqlAcc.getShortValue(0);
                    String pagprec = sqlAcc.getStringValue(1);
                    String pagposc = sqlAcc.getStringValue(2);
                    int doksnei = sqlAcc.getLongValue(3);
                    
                    // A second row means the range touches more than one document. The pagina then
                    // stays unset, because the offset would be ambiguous.
                    if (!sqlAcc.fetch())
                    {
                        short nCompOfs = 0;
                        if (data.getCompPlcm() == ComponentPlacementStatusEnum.Placed.value)
                            nCompOfs = data.getCompElePageOfs();
                    
                        long nPag;
                    
                        // A page start of 0 means the document has no page numbering, so no pagina
                        // is produced.
                        if (pagpags == 0)
                            nPag =  0;
                        else
                            nPag = data.getWorkPageFrom() - doksnei + nCompOfs + pagpags;
                        // A computed value of 0 also leaves the pagina unset.
                        if (nPag != 0)
                            data.setPagina(pagprec + nPag + pagposc);
                    }
                }
            }
        }
        
        return list.toArray(new MediausageData[list.size()]);        
    } 

    /**Gibt die Verweise auf ein Medium in Seiten zurück.
     * 
     * @param keys Feld mit eindeutigen Medienschlüsseln
     * @return Feld mit gefundenen Verweisobjekten.
     * @throws ComoException Fehler bei Zugriff auf die Datenbank.
     */
    public MediausageData[] getUsageCompPag(BldKeyObj[] keys) throws ComoException
    {
        // komplas = 1 restricts the result to placed components.
        StringBuilder cmd = new StringBuilder("SELECT bvwbldkeyi, katbezc, prosnei,"
            + " propnrs, doksnei, komplas, komsnrs, pagpags, pagprec, pagposc, prodels FROM"
            + " bvw, kom, pro, kat, dva, dok, pav, pag WHERE"
            + " bvwtyps = 0"
            + " AND bvwobjkeyi = komkeyi AND komprokeyi = prokeyi AND katkeyi = prokatkeyi"
            + " AND dokkatkeyi = katkeyi AND dokkavkeyi = prokavkeyi"
            + " AND doksnei <= prosnei AND doksnli >= prosnei"
            + " AND komplas = 1 AND dvadokkeyi = dokkeyi AND pavkatkeyi = katkeyi AND"
            + " pagpavkeyi = pavkeyi AND pagdokkeyi = dokkeyi AND bvwbldkeyi IN (");
        
        int[] intKeys = new int[keys.length];
        for (int i=0; i<intKeys.length; i++)
            intKeys[i] = keys[i].getBldkeyi();
        
        Chunker chunker = new Chunker(cmd.toString(), intKeys);
        List<MediausageData> list = new ArrayList<MediausageData>();

        while (chunker.fetch(sqlAcc))
        {
            MediausageData data = new MediausageData();
            data.setMediaKey(sqlAcc.getLongValue(0));
            data.setCatName(sqlAcc.getStringValue(1));
            int proStart =  sqlAcc.getLongValue(2);
            data.setPosNr(sqlAcc.getShortValue(3));
            int docStart =  sqlAcc.getLongValue(4);
            data.setCompPlcm(sqlAcc.getShortValue(5));
            data.setCompElePageOfs(sqlAcc.getShortValue(6));
            short pagStart = sqlAcc.getShortValue(7);
            String pagPrefix = sqlAcc.getStringValue(8);
            String pagPostfix = sqlAcc.getStringValue(9);
            data.setEleStatus(sqlAcc.getShortValue(10));

            // The component's page offset is added only when it is placed. For unplaced components
            // it counts as 0.
            short compOfs = 0;
            if (data.getCompPlcm() == ComponentPlacementStatusEnum.Placed.value)
                compOfs = data.getCompElePageOfs();
            
            int pag = 0;
            // For example, element start 20, document start 17, offset 1 and page start 5 give 20
            // - 17 + 1 + 5 = 9. A page start of 0, or a result of 0, leaves the pagina unset.
            if (pagStart == 0)
                pag = 0;
            else
                pag = proStart - docStart + compOfs + pagStart;
            if (pag != 0)
                data.setPagina(pagPrefix + pag + pagPostfix);
            list.add(data);
        }
        
        return list.toArray(new MediausageData[list.size()]);
        
    }

    /**Gibt die Verweise auf ein Medium in Logos zurück.
     * 
     * @param keys Feld mit eindeutigen Medienschlüsseln
     * @return Feld mit gefundenen Verweisobjekten.
     * @throws ComoException Fehler bei Zugriff auf die Datenbank.
     */
    public MediausageData[] getUsageLogo(BldKeyObj[] keys) throws ComoException
    {
        // Rows with bvwtyps 2 are joined to logo variants. Their variant column is matched against
        // lvakvtkeyi.
        StringBuilder cmd = new StringBuilder("SELECT DISTINCT bvwbldkeyi,"
            + " bldbezc, lgokeyi, lgobezc, lvakeyi, lvabezc FROM bvw, bld, lgo, lva"
            + " WHERE"
            + " bvwtyps = 2"
            + " AND bvwobjkeyi = lvakeyi AND bldkeyi = bvwbldkeyi"
            + " AND lgokeyi = lvalgokeyi AND bvwkavkeyi = lvakvtkeyi AND bvwbldkeyi IN (");
        
        int[] intKeys = new int[keys.length];
        for (int i=0; i<intKeys.length; i++)
            intKeys[i] = keys[i].getBldkeyi();
        
        Chunker chunker = new Chunker(cmd.toString(), intKeys);
        List<MediausageData> list = new ArrayList<MediausageData>();
        while (chunker.fetch(sqlAcc))
        {
            MediausageData data = new MediausageData();
            data.setMediaKey(sqlAcc.getLongValue(0));
            data.setMediaName(sqlAcc.getStringValue(1));
            data.setLogoKey(sqlAcc.getLongValue(2));
            data.setLogoName(sqlAcc.getStringValue(3));
            data.setLogoVarKey(sqlAcc.getLongValue(4));
            data.setLogoVarName(sqlAcc.getStringValue(5));
            list.add(data);
        }
        return list.toArray(new MediausageData[list.size()]);
    }        

    /**Gibt die Verweise auf ein Medium in Komponentenvorlagen ("KyP") zurück.
     * 
     * @param keys Feld mit eindeutigen Medienschlüsseln
     * @return Feld mit gefundenen Verweisobjekten.
     * @throws ComoException Fehler bei Zugriff auf die Datenbank.
     */
    public MediausageData[] getUsageCompTmpl(BldKeyObj[] keys) throws ComoException
    {
        // Rows with bvwtyps 1 are joined to component templates and their document template via
        // kypvgbkeyi.
        StringBuilder cmd = new StringBuilder("SELECT DISTINCT bvwbldkeyi,"
            + " bldbezc, kypkeyi, kypbezc, vgbkeyi, vgbbezc FROM bvw, bld, kyp, vgb"
            + " WHERE"
            + " bvwtyps = 1"
            + " AND bvwobjkeyi = kypkeyi AND bldkeyi = bvwbldkeyi AND vgbkeyi = kypvgbkeyi"
            + " AND bvwbldkeyi IN (");
        
        int[] intKeys = new int[keys.length];
        for (int i=0; i<intKeys.length; i++)
            intKeys[i] = keys[i].getBldkeyi();
        
        Chunker chunker = new Chunker(cmd.toString(), intKeys);
        List<MediausageData> list = new ArrayList<MediausageData>();
        while (chunker.fetch(sqlAcc))
        {
            MediausageData data = new MediausageData();
            data.setMediaKey(sqlAcc.getLongValue(0));
            data.setMediaName(sqlAcc.getStringValue(1));
            data.setCompTmplKey(sqlAcc.getLongValue(2));
            data.setCompTmplName(sqlAcc.getStringValue(3));
            data.setDocTmplKey(sqlAcc.getLongValue(4));
            data.setDocTmplName(sqlAcc.getStringValue(5));
            list.add(data);
        }
        return list.toArray(new MediausageData[list.size()]);
    }        

    /**Gibt die Verweise auf ein Medium in Musterseiten zurück.
     * 
     * @param keys Feld mit eindeutigen Medienschlüsseln
     * @return Feld mit gefundenen Verweisobjekten.
     * @throws ComoException Fehler bei Zugriff auf die Datenbank.
     */
    public MediausageData[] getUsageMasterPage(BldKeyObj[] keys) throws ComoException
    {
        // Null or empty input returns an empty array before any SQL is built.
        if (keys == null || keys.length == 0)
            return new MediausageData[0];
        
        StringBuilder cmd = new StringBuilder("SELECT DISTINCT bvwbldkeyi,"
            + " bldbezc, vgbkeyi, vgbbezc FROM bvw, bld, vgb"
            + " WHERE"
            + " bvwtyps = " + MediaUsageTypeEnum.BVW_VGB.value            
            + " AND bvwobjkeyi = vgbkeyi AND bldkeyi = bvwbldkeyi"
            + " AND bvwbldkeyi IN (");
        
        int[] intKeys = new int[keys.length];
        for (int i=0; i<intKeys.length; i++)
            intKeys[i] = keys[i].getBldkeyi();
        
        Chunker chunker = new Chunker(cmd.toString(), intKeys);
        List<MediausageData> list = new ArrayList<MediausageData>();
        while (chunker.fetch(sqlAcc))
        {
            MediausageData data = new MediausageData();
            data.setMediaKey(sqlAcc.getLongValue(0));
            data.setMediaName(sqlAcc.getStringValue(1));
            data.setDocTmplKey(sqlAcc.getLongValue(2));
            data.setDocTmplName(sqlAcc.getStringValue(3));
            list.add(data);
        }
        return list.toArray(new MediausageData[list.size()]);
    }

    /**Zählt die Verweise auf ein Medium
     * 
     * @param key Eindeutiger Medienschlüssel
     * @return Anzahl gefundenen Verweise.
     * @throws ComoException Fehler bei Zugriff auf die Datenbank.
     */    
    public int getUsageCount(BldKeyObj key) throws ComoException
    {        
        // A count query always yields exactly one row, so the single fetch is sufficient. The
        // result is 0 when there are no usages.
        sqlAcc.compile("SELECT count(bvwbldkeyi) FROM bvw WHERE bvwbldkeyi = " + key.getBldkeyi());
        sqlAcc.execute();
        sqlAcc.fetch();
        int count = sqlAcc.getLongValue(0);
        sqlAcc.endSelect();
        return count;
    }


    /**Gibt alle Medien für ein Objekt zurück.
     * 
     * @param objKey ObjektKey
     * @param variantKey Variantenschlüssel
     * @param e Enum was für ein Objekt übergeben wurde
     * @return Feld mit gefundenen Medien.
     * @throws ComoException Fehler bei Zugriff auf die Datenbank.
     */    
    public BldKeyObj[] getMediaUsage(int objKey, int variantKey, MediaUsageTypeEnum e) throws ComoException
    {
        List<BldKeyObj> result = new ArrayList<BldKeyObj>();
        String cmd = "SELECT bvwbldkeyi FROM bvw WHERE bvwobjkeyi = " + objKey + " AND bvwkavkeyi = " + variantKey
                + " AND bvwtyps = " + e.value;
        sqlAcc.compile(cmd);
        sqlAcc.execute();
        while (sqlAcc.fetch())
        {
            BldKeyObj keyObj = new BldKeyObj(sqlAcc.getLongValue(0));
            result.add(keyObj);
        }
        return result.toArray(new BldKeyObj[result.size()]);
    }

    /**Gibt alle Bilder für eine Objektliste zurück.
     * 
     * @param components Feld mit ObjektKey
     * @return Feld mit gefundenen Medien.
     * @throws ComoException Fehler bei Zugriff auf die Datenbank.
     */    
    public BldKeyObj[] getMediaUsage(KomKeyObj[] components) throws ComoException
    {
        // Null input returns an empty array. Each component adds its (key, variant) pair to the IN
        // clause.
        if (components == null)
            return new BldKeyObj[0];

        List<BldKeyObj> result = new ArrayList<BldKeyObj>();
        InClauseCreator inClauseCreator = new InClauseCreator("(bvwobjkeyi, bvwkavkeyi)");
        
        for (KomKeyObj component: components)
            inClauseCreator.addkey(component.getKomkeyi(), component.getKomkavkeyi());
        
        String cmd = "SELECT bvwbldkeyi FROM bvw WHERE bvwtyps = " + MediaUsageTypeEnum.BVW_KOM.value
                + " AND " + inClauseCreator.getClause();

        
        sqlAcc.compile(cmd);
        sqlAcc.execute();
        while (sqlAcc.fetch())
        {
            BldKeyObj keyObj = new BldKeyObj(sqlAcc.getLongValue(0));
            result.add(keyObj);
        }
        return result.toArray(new BldKeyObj[result.size()]);
    }
        
    /**Fügt eine Medienverwendung hinzu. Bereits vorhandene Verwendungen werden übergangen.
     * 
     * @param objKey Objektschlüssel
     * @param variantKey Variantenschlüssel
     * @param e Enum was für ein Objekt übergeben wurde
     * @param mediaKeys Array mit Medienschlüssel
     * @throws ComoException Fehler bei Zugriff auf die Datenbank.
     */
    public void addMediaUsage(int objKey, int variantKey, MediaUsageTypeEnum e, BldKeyObj[] mediaKeys) throws ComoException
    {        
        String cmd = "INSERT INTO bvw (bvwbldkeyi, bvwobjkeyi, bvwtyps, bvwkavkeyi) VALUES (:1, :2, :3, :4)";
        // Compiled once and rebound for each medium. The bind order follows the INSERT column
        // list: medium, object, type, variant.
        sqlAcc.compile(cmd);
        for (int i = 0; i < mediaKeys.length; i++)
        {
            sqlAcc.bind(0, mediaKeys[i].getBldkeyi());
            sqlAcc.bind(1, objKey);
            sqlAcc.bind(2, e.value);
            sqlAcc.bind(3, variantKey);
            try
            {
                sqlAcc.execute();
            }
            catch (ComoException error)
            {
                // An existing identical usage only fails the uniqueness check and is skipped, and
                // the remaining keys are still inserted. Any other error stops the loop, and rows
                // already inserted stay.
                if (!error.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION))
                    throw error; 
            }
        }
    }

    /**Löscht eine Medienverwendung für ein Objekt. 
     * 
     * @param objKey Objektschlüssel
     * @param variantKey Variantenschlüssel
     * @param e Enum was für ein Objekt übergeben wurde
     * @throws ComoException Fehler bei Zugriff auf die Datenbank.
     */    
    public void removeMediaUsage(int objKey, int variantKey, MediaUsageTypeEnum e) throws ComoException
    {
        // Removes all media linked to this object, variant and type in one statement.
        String cmd = "DELETE FROM  bvw WHERE bvwobjkeyi = " + objKey + " AND bvwkavkeyi = " + variantKey
                + " AND bvwtyps = " + e.value;
        sqlAcc.compile(cmd);
        sqlAcc.execute();
    }
    
    /**Löscht eine Medienverwendung einer Komponente (bzw. der Komponentenvariante). 
     * 
     * @param cmpKey Schlüssel einer Komponentenvariante
     * @throws ComoException Fehler bei Zugriff auf die Datenbank.
     */    
    public void removeMediaUsage(KomKeyObj cmpKey) throws ComoException
    {
        this.removeMediaUsage(cmpKey.getKomkeyi(), cmpKey.getKomkavkeyi(), MediaUsageTypeEnum.BVW_KOM);
    }
    
    /**Löscht eine Medienverwendung für ein Media. 
     * 
     * @param key Mediaschlüssel
     * @throws ComoException Fehler bei Zugriff auf die Datenbank.
     */
    public void removeMediaUsage(BldKeyObj key) throws ComoException
    {
        // Removes every usage of this medium, whatever the object type or variant.
        String cmd = "DELETE FROM  bvw WHERE bvwbldkeyi = " + key.getBldkeyi();
        sqlAcc.compile(cmd);
        sqlAcc.execute();
    }

    
    /**Kopiert eine Medienverwendung für ein Objekt zu einem <b>existierenden</b> Element.
     * Beim Ziel bereits vorhandene Verwendungen werden nicht erneut angelegt.
     * 
     * @param sourceObjKey Objektschlüssel der Medienverwendung
     * @param sourceObjVariantKey Variantenschlüssel der Medienverwendung
     * @param sourceObjType Enum was für ein Objekt übergeben wurde
     * @param targetObjKey Objektschlüssel des neuen Elements
     * @param targetObjVariantKey Variantenschlüssel des neuen Elements
     * @param targetObjType Enum was für ein Objekt übergeben wurde
     * @throws ComoException Fehler bei Zugriff auf die Datenbank.
     */    
    private void copyMediaUsageImpl(int sourceObjKey, int sourceObjVariantKey, MediaUsageTypeEnum sourceObjType, 
        int targetObjKey, int targetObjVariantKey, MediaUsageTypeEnum targetObjType) throws ComoException
    {
        // Copies every medium of the source usage to the target in one statement. NOT EXISTS skips
        // media the target already has, so repeating the call adds nothing. :1 to :3 are used both
        // as inserted values and in the check, with one binding each.
        sqlAcc.compile("INSERT INTO bvw (bvwobjkeyi,bvwtyps,bvwkavkeyi,bvwbldkeyi)"
            + " SELECT :1, :2, :3, b1.bvwbldkeyi FROM bvw b1 WHERE b1.bvwobjkeyi = :4 AND"
            + " b1.bvwtyps = :5 AND b1.bvwkavkeyi = :6 AND NOT EXISTS (SELECT 1 FROM bvw b2 WHERE"
            + " b2.bvwbldkeyi = b1.bvwbldkeyi AND b2.bvwobjkeyi = :1 AND b2.bvwtyps = :2 AND"
            + " b2.bvwkavkeyi = :3)");
         
        sqlAcc.bind(0, targetObjKey);
        sqlAcc.bind(1, targetObjType.value);
        sqlAcc.bind(2, targetObjVariantKey);
        sqlAcc.bind(3, sourceObjKey);
        sqlAcc.bind(4, sourceObjType.value);
        sqlAcc.bind(5, sourceObjVariantKey);
        sqlAcc.execute();
    }

    /**Kopiert eine Medienverwendung einer Komponente (bzw. der Komponentenvariante) zu einem <b>existierenden</b> Element.
     * 
     * @param sourceCmpKey Schlüssel der Komponente, von der die Medienverwendung kopiert werden soll
     * @param targetCmpKey Schlüssel der Komponente, welche die kopierte Medienverwendung erhalten soll
     * @throws ComoException Fehler bei Zugriff auf die Datenbank.
     */    
    public void copyMediaUsage(KomKeyObj sourceCmpKey, KomKeyObj targetCmpKey) throws ComoException
    {        
        copyMediaUsageImpl(sourceCmpKey.getKomkeyi(), sourceCmpKey.getKomkavkeyi(), MediaUsageTypeEnum.BVW_KOM,
            targetCmpKey.getKomkeyi(), targetCmpKey.getKomkavkeyi(), MediaUsageTypeEnum.BVW_KOM);
    }

    /**Kopiert eine Medienverwendung einer Komponentenvorlage zu einer Komponente.
     * 
     * @param sourceCmpTemplateKey Schlüssel der Komponentenvorlage, von der die Komponente die Medienverwendung kopiert bekommen soll
     * @param targetCmpKey Schlüssel der Komponente, welche die kopierte Medienverwendung erhalten soll
     * @throws ComoException Fehler bei Zugriff auf die Datenbank.
     */    
    public void copyMediaUsage(KypKeyObj sourceCmpTemplateKey, KomKeyObj targetCmpKey) throws ComoException
    {        
        copyMediaUsageImpl(sourceCmpTemplateKey.getKypkeyi(), sourceCmpTemplateKey.getKypkvtkeyi(), MediaUsageTypeEnum.BVW_KYP,
            targetCmpKey.getKomkeyi(), targetCmpKey.getKomkavkeyi(), MediaUsageTypeEnum.BVW_KOM);
    }

    /**Kopiert eine Medienverwendung einer Logo-Variante zu einer Komponente.
     * 
     * @param sourceLogoVariantKey Schlüssel der Logo-Variante, von der die Komponente die Medienverwendung kopiert bekommen soll
     * @param targetCmpKey Schlüssel der Komponente, welche die kopierte Medienverwendung erhalten soll
     * @throws ComoException Fehler bei Zugriff auf die Datenbank.
     */    
    public void copyMediaUsage(LvaKeyObj sourceLogoVariantKey, KomKeyObj targetCmpKey) throws ComoException
    {        
        copyMediaUsageImpl(sourceLogoVariantKey.getLvakeyi(), sourceLogoVariantKey.getLvakvtkeyi(), MediaUsageTypeEnum.BVW_LVA,
            targetCmpKey.getKomkeyi(), targetCmpKey.getKomkavkeyi(), MediaUsageTypeEnum.BVW_KOM);
    }

    /**Ermittelt die Cluster-Keys, die ein bestimmtes Media verwenden.
     * 
     * @param bldKey Eindeutiger Medienschlüssel
     * @return Feld mit gefundenen Cluster-Keys.
     * @throws ComoException Fehler bei Zugriff auf die Datenbank.
     */
    public CltKeyObj[] getUsageClusters(BldKeyObj bldKey) throws ComoException
    {
        // One row per usage whose variant resolves through kav and kat. A cluster used several
        // times appears several times, and usages whose variant key has no kav row add nothing.
        String cmd = "SELECT katcltkeyi FROM bvw, kav, kat" 
            + " WHERE bvwkavkeyi = kavkeyi AND kavkatkeyi = katkeyi AND" 
            + " bvwbldkeyi = " + bldKey.getBldkeyi();
        
        sqlAcc.compile(cmd);
        sqlAcc.execute();

        ArrayList<CltKeyObj> list  = new ArrayList<CltKeyObj>();
        while (sqlAcc.fetch())
            list.add(new CltKeyObj(sqlAcc.getLongValue(0)));
        sqlAcc.endSelect();
        
        return list.toArray(new CltKeyObj[list.size()]);
        
    } 


    
    /**Prueft ob das Bild in mind. einem Dokument verwendet wird. das sich aktuell in einem gesperrtem Zustand befindet.
     * 
     * @param key Eindeutiger Medienschlüssel
     * @return true: falls das Bild in mind. einem Dokument verwendet wird. das sich aktuell in einem gesperrtem Zustand befindet. False sonst;
     * @throws ComoException Fehler bei Zugriff auf die Datenbank.
     */
    public boolean isUsedInProtectedDoc(BldKeyObj key) throws ComoException
    {
        // Single status bit tested in starc3i. The MOD test below only works for a one-bit value.
        int status = 0x0008;
        
        // Sucht Komponenten mit dem Medium, deren Element in einem Dokument derselben Variante
        // liegt, dessen Workflow-Status das Statusbit in starc3i gesetzt hat.
        String cmd = new String( "SELECT 1 FROM bld WHERE bldkeyi = :1" );
        // The ORDERED hint makes the optimizer join the tables in FROM-list order, starting from
        // bvw for the given medium.
        cmd = cmd + " AND EXISTS ( SELECT /*+ ORDERED */ 1";

        cmd = cmd + " FROM bvw, kom, pro, kat, dok, wob, sta";
        cmd = cmd + " WHERE bvwbldkeyi = bld.bldkeyi AND bvwtyps = 0";
        cmd = cmd + " AND komkeyi = bvwobjkeyi";
        cmd = cmd + " AND komkavkeyi = bvwkavkeyi";
        cmd = cmd + " AND prokeyi = komprokeyi";
        cmd = cmd + " AND prokavkeyi IS NOT NULL";
        cmd = cmd + " AND katkeyi = prokatkeyi";
        cmd = cmd + " AND dokkatkeyi = prokatkeyi";
        // A document qualifies when its page range overlaps the element's range, inside the same
        // catalog and variant.
        cmd = cmd + " AND doksnei <= prosnli AND doksnli >= prosnei";
        cmd = cmd + " AND dokkavkeyi = prokavkeyi ";

        cmd = cmd + " AND wobobjkeyi = dokkeyi AND wobvarkeyi = dokkavkeyi";
        cmd = cmd + " AND wobtyps = " + String.valueOf( WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation );
        cmd = cmd + " AND wobstakeys = stakeys";
        // Statusbit gesetzt
        cmd = cmd + " AND MOD( starc3i, 2 * :2 ) >= :2 )";
        
        sqlAcc.compile( cmd );

        sqlAcc.bind(0, key.getBldkeyi());
        // :2 appears twice in the MOD expression and gets this one binding. MOD(starc3i, 16) >= 8
        // is true exactly when bit 0x0008 is set: starc3i 13 gives 13 >= 8 (set), starc3i 5 gives
        // 5 < 8 (not set).
        sqlAcc.bind(1, status);
        sqlAcc.execute();
        
        int value = 0;
        if( sqlAcc.fetch() ) value = sqlAcc.getLongValue(0);
        sqlAcc.endSelect();
       
        return( value != 0 );
    }

    
    
    /**Prueft ob das Bild in mind. einem Kontext verwendet wird. das sich aktuell in einem gesperrtem Zustand befindet.
     * 
     * @param key Eindeutiger Medienschlüssel
     * @return true: falls das Bild in mind. einem Kontext verwendet wird. das sich aktuell in einem gesperrtem Zustand befindet. False sonst;
     * @throws ComoException Fehler bei Zugriff auf die Datenbank.
     */
    public boolean isUsedInProtectedContext(BldKeyObj key) throws ComoException
    {
        int status = 0x0008;
        
        // Zuerst: Komponenten mit dem Medium, deren Element in einem Dokument liegt,
        // dessen Workflow-Status das Statusbit in starc3i gesetzt hat.
        String cmd = new String( "SELECT 1 FROM bld WHERE bldkeyi = :1 AND EXISTS (" );

        cmd = cmd + " SELECT 1";
        
        cmd = cmd + " FROM bvw, kom, pro, dok, wob, sta";

        cmd = cmd + " WHERE bld.bldkeyi = bvwbldkeyi AND bvwtyps = 0";
        cmd = cmd + " AND bvwobjkeyi = komkeyi";
        cmd = cmd + " AND bvwkavkeyi = komkavkeyi";
        
        // A component counts either when kompfls is 0, it is placed and its komdokkeyi is this
        // document, or when komifls and kompfls are both 1. In both cases the page ranges must
        // overlap.
        cmd = cmd + " AND ( (kompfls = 0 AND doksnei <= prosnli AND doksnli >= prosnei AND komplas = 1 AND komdokkeyi = dokkeyi) OR (komifls = 1 AND kompfls = 1 AND doksnei <= prosnli AND doksnli >= prosnei) )";
        
        cmd = cmd + " AND komprokeyi = prokeyi";

        // Global components (komkavkeyi 0) are matched against every variant of their element.
        cmd = cmd + " AND (komkavkeyi = prokavkeyi OR komkavkeyi = 0)";
        cmd = cmd + " AND prokavkeyi IS NOT NULL";
        
        cmd = cmd + " AND prokavkeyi = dokkavkeyi";
        
        // Workflow rows with wobvarkeyi 0 are accepted as well as those for the document's own
        // variant.
        cmd = cmd + " AND wobobjkeyi = dokkeyi AND (wobvarkeyi = dokkavkeyi OR wobvarkeyi = 0)";
        
        cmd = cmd + " AND wobtyps = " + String.valueOf( WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation );
        cmd = cmd + " AND wobstakeys = stakeys";
        
        cmd = cmd + " AND wobabpkeyi = staabpkeyi";   
       
        cmd = cmd + " AND MOD( starc3i, 2 * :2 ) >= :2)";
        sqlAcc.compile( cmd );
        
        sqlAcc.bind(0, key.getBldkeyi());
        sqlAcc.bind(1, status);
        sqlAcc.execute();
        
        int value = 0;
        if( sqlAcc.fetch() ) value = sqlAcc.getLongValue(0);
        sqlAcc.endSelect();

        // The second query runs only when the document-based check found nothing. Its result
        // replaces value.
        if( value == 0 )
        {
            // Danach: Elemente, die in keinem Dokument ihrer Variante liegen,
            // werden am Workflow-Status des Elements selbst geprüft.
            cmd = new String( "SELECT 1 FROM bld WHERE bldkeyi = :1 AND EXISTS (" );
        
            cmd = cmd + " SELECT 1";
                
            cmd = cmd + " FROM bvw, kom, pro, dok, wob, sta";

            cmd = cmd + " WHERE bld.bldkeyi = bvwbldkeyi AND bvwtyps = 0";
            cmd = cmd + " AND bvwobjkeyi = komkeyi";
            cmd = cmd + " AND bvwkavkeyi = komkavkeyi";

            cmd = cmd + " AND komprokeyi = prokeyi";
            cmd = cmd + " AND (komkavkeyi = prokavkeyi OR komkavkeyi = 0)";
            cmd = cmd + " AND prokavkeyi IS NOT NULL";

            // Only elements whose variant has no overlapping document are considered, so elements
            // already covered by the first query are not checked twice.
            cmd = cmd + " AND NOT EXISTS (SELECT 1 FROM dok WHERE pro.prokavkeyi = dokkavkeyi AND doksnei <= prosnli AND doksnli >= prosnei)";

            // For these elements the workflow row of the element itself is used, not that of a
            // document.
            cmd = cmd + " AND wobobjkeyi = prokeyi AND (wobvarkeyi = prokavkeyi OR wobvarkeyi = 0)";
            
            cmd = cmd + " AND wobtyps = " + String.valueOf( WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation );
            cmd = cmd + " AND wobstakeys = stakeys";
            
            cmd = cmd + " AND wobabpkeyi = staabpkeyi";               
           
            cmd = cmd + " AND MOD( starc3i, 2 * :2 ) >= :2)";
            sqlAcc.compile( cmd );
             
            sqlAcc.bind(0, key.getBldkeyi());
            sqlAcc.bind(1, status);
            sqlAcc.execute();
            
            if( sqlAcc.fetch() ) value = sqlAcc.getLongValue(0);
            sqlAcc.endSelect();
        }
        
        return( value != 0 );
    }

    
    
    /** Returns all pictures used in a given collection of elements
     * 
     * @param elements elements to be searched for
     * @return all bld that are used in given collection one or more times
     * @throws ComoException Fehler bei Zugriff auf die Datenbank.
     */
    public BldKeyObj[] getMediaUsage( ProKeyObj[] elements ) throws ComoException
    { 
        BldKeyObj[] result = new BldKeyObj[0];
        
        // Null or empty input returns an empty array without querying.
        if( elements != null && elements.length > 0 )
        {
            // Results from several IN clauses are merged in a set, so the order of the returned
            // array is not defined.
            Set<BldKeyObj> list = new HashSet<BldKeyObj>();
            
            for( String inClause : SqlTools.getInClauses( elements, new SqlTools.DataSetKeyDescriptor( ProKeyObj.class ) ) )
            {
                Query<BldKeyObj> query
                    = new Query<BldKeyObj>( "SELECT DISTINCT bvwbldkeyi FROM bvw, kom, pro"
                                             + " WHERE prokeyi = komprokeyi"
                                                 + " AND ( komkavkeyi = prokavkeyi OR komkavkeyi = 0 )"
                                                 + " AND komkeyi = bvwobjkeyi AND komkavkeyi = bvwkavkeyi"
                                                 + " AND bvwtyps = :1 AND ( prokeyi, prokavkeyi ) IN " + inClause,
                                            BldKeyObj.class, sqlAcc );
                query.bind( 0, MediaUsageTypeEnum.BVW_KOM.value );
                
                list.addAll( query.list() );
            }
            
            result = list.toArray( result );
        }
        
        return result;
    }
    
    /**Zählt alle Verweise aus einer Liste von Bildern.
     * 
     * @param elements Liste  MediaElement 
     * @return Verweise mit den BLDKey als Keys.
     * @throws ComoException  Basisausnahme.
     */
    public HashMap<Integer, Integer> getUsageCount(MediaElement[] elements) throws ComoException
    {
    	HashMap<Integer, Integer> result = new HashMap<Integer, Integer>();
    	if (elements != null && elements.length > 0)
    	{
    		ArrayList<BldData> bldDatas = new ArrayList<BldData>();
    		
    		// Elements without BldData are left out of the lookup.
    		for (MediaElement element : elements)
    			if (element.getBlddata() != null) 
    				bldDatas.add(element.getBlddata());
    		
    		for (String inClause : com.drasalor.common.tools.sql.SqlTools.getInClauses(bldDatas.toArray(new BldData[0]), new SqlTools.DataSetKeyDescriptor(BldKeyObj.class)))
    		{
    			// GROUP BY returns only media that have at least one usage. Media without usages
    			// get no map entry, so callers must treat a missing key as 0.
    			sqlAcc.compile("SELECT bvwbldkeyi, count(bvwbldkeyi) FROM bvw WHERE bvwbldkeyi IN " + inClause + " GROUP BY bvwbldkeyi");
    			sqlAcc.execute();
    			
    			while (sqlAcc.fetch()) result.put(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1));
    		}
    	}

    	return result;
    }    		
}
