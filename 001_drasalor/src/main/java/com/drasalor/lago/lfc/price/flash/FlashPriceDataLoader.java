/*
 * Loads price data for a group of processes, a single element, several elements at once, or one
 * article, and wraps the rows as FlashPriceData lists. Each query joins the ppz, aez, art and prs
 * tables through the shared SQLAccess. A fetch loop compares each row's keys with those of the
 * previous row, so a new ProData, AezData, ArtData or PrsData is created only when the process,
 * article or price number changes. If no price row comes back, a fallback query without the prs
 * table loads the articles and adds one empty PrsData per article. The constructor decides once
 * whether a configured extra column is appended to the selects, and whether its value goes into
 * ArtData or PrsData. All methods compile, bind and fetch on one SQLAccess, so each fetch loop
 * finishes before the next statement is compiled.
 */
package com.drasalor.lago.lfc.price.flash;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringPool;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.price.hidden.PezDispenser;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.enums.ArticleDeletionStatusEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Returns each dataset list to FlashPriceData unchanged in order of creation, so list order
 * follows the row order of the database result.
 */
public class FlashPriceDataLoader {

    /**
     * Single statement handle used by every query in this class; compiling a new statement
     * replaces the one being fetched.
     */
    private final SQLAccess sqlAcc;
    /**
     * Either empty or ", <field>", appended directly after the last regular select column; its
     * value is then read from the next column index.
     */
    private final String extra;
    /**
     * Column index inside ArtData for the extra value, or -1; it is only set when the field was
     * not found in PrsData.
     */
    private final int artIndex;
    /**
     * Column index inside PrsData for the extra value, or a negative number when the field is not
     * a price column.
     */
    private final int prsIndex;

    /**
     * Both operator and field must be configured; otherwise extra stays empty and both indexes
     * stay -1. For example, a field found in neither PrsData nor ArtData also clears extra, so no
     * select gains an unknown column.
     */
    public FlashPriceDataLoader(SQLAccess sqlAcc, FlashPriceSettings settings) {
        this.sqlAcc = sqlAcc;
        String aExtra = "";
        int aArtIndex = -1;
        int aPrsIndex = -1;
        if (settings.getConditionalFlashArticleOperator() != null && settings.getConditionalFlashArticleField() != null) {
            final String field = settings.getConditionalFlashArticleField();
            aExtra = ", " + field;
            // PrsData is checked first, so a field name present in both datasets is stored only in
            // the price record.
            aPrsIndex = new PrsData().indexOf(field);
            if (aPrsIndex < 0) {
                aArtIndex = new ArtData().indexOf(field);
                if (aArtIndex < 0) {
                    aExtra = "";
                }
            }
        }
        this.extra = aExtra;
        this.artIndex = aArtIndex;
        this.prsIndex = aPrsIndex;
    }

    /**
     * Reads all sub processes linked to the group through ppz, their active articles and the
     * articles' prices. The returned data always ends with a ProData for the group key itself,
     * even when nothing was found.
     */
    public List<FlashPriceData> getGroupElementPriceData(final ProKeyObj groupKey) throws ComoException {


        // The extra column, when present, is column 6, after prsprsc; the group's kav key is bound
        // for ppz and reused for every record built below.
        this.sqlAcc.compile("SELECT ppzsubkeyi, ppzeidi, aeznums, artkeyi, prsnums, prsprsc" + extra + " FROM ppz, aez, art, prs WHERE aezprokeyi = ppzsubkeyi AND aezkavkeyi = ppzkavkeyi AND aezartkeyi = artkeyi AND aezkavkeyi = artkavkeyi AND artkeyi = prsartkeyi AND artkavkeyi = prskavkeyi AND ppzprokeyi = :1 AND ppzkavkeyi = :2 AND artdels = :3 AND" + PezDispenser.getPezOrNotPez("aezprokeyi", "aezkavkeyi", "aezartkeyi"));
        sqlAcc.bind(0, groupKey.getProkeyi());
        sqlAcc.bind(1, groupKey.getProkavkeyi());
        sqlAcc.bind(2, ArticleDeletionStatusEnum.Active.value);
        sqlAcc.execute();

        final List<ProData> proDataList = new LinkedList<>();
        final List<PpzData> ppzDataList = new LinkedList<>();
        final List<AezData> aezDataList = new LinkedList<>();
        final List<ArtData> artDataList = new LinkedList<>();
        final List<PrsData> prsDataList = new LinkedList<>();
        StringPool pool = new StringPool();

        // The previous keys start at 0, so the first row counts as new unless its process key is
        // 0. Only neighbouring rows are compared: rows (P1,A1,1), (P1,A1,2), (P1,A2,1) give one
        // ProData and PpzData, two AezData and ArtData, and three PrsData.
        int nLastProKey = 0;
        int nLastArtKey = 0;
        short nLastPrsNum = 0;

        while (this.sqlAcc.fetch()) {
            final int nProKey = sqlAcc.getLongValue(0);
            final int nPpzNum = sqlAcc.getLongValue(1);
            final short nAezNum = sqlAcc.getShortValue(2);
            final int nArtKey = sqlAcc.getLongValue(3);
            final short nPrsNum = sqlAcc.getShortValue(4);
            final String aPrsPrs = pool.checkOut(sqlAcc.getStringValue(5));
            String aExtra = null;
            // The same extra value is read once per row; the constructor's indexes decide whether
            // ArtData or PrsData receives it.
            if (extra.length() > 0) {
                aExtra = pool.checkOut(sqlAcc.getStringValue(6));
            }


            // A new process yields its ProData and the PpzData that links the group key to this
            // sub process, carrying ppzeidi.
            if (nProKey != nLastProKey) {
                //Es wird ein Key von einem neuen Prozess gelesen
                final ProData proData = new ProData();
                proData.setProkeyi(nProKey);
                proData.setProkavkeyi(groupKey.getProkavkeyi());
                proDataList.add(proData);

                final PpzData ppzData = new PpzData();
                ppzData.setPpzprokeyi(groupKey.getProkeyi());
                ppzData.setPpzsubkeyi(nProKey);
                ppzData.setPpzkavkeyi(groupKey.getProkavkeyi());


                ppzData.setPpzeidi(nPpzNum);
                ppzDataList.add(ppzData);
            }

            // A process change also forces a new article record, so the same article under two
            // processes appears twice.
            if (nProKey != nLastProKey || nLastArtKey != nArtKey) {
                //neuer Prozess oder neuer Artikel
                final AezData aezData = new AezData();
                aezData.setAezprokeyi(nProKey);
                aezData.setAezkavkeyi(groupKey.getProkavkeyi());
                aezData.setAeznums(nAezNum);
                aezData.setAezartkeyi(nArtKey);
                aezDataList.add(aezData);

                final ArtData artData = new ArtData();
                artData.setArtkeyi(nArtKey);
                artData.setArtkavkeyi(groupKey.getProkavkeyi());
                if (this.artIndex > -1) {
                    artData.setString(artIndex, aExtra);
                }
                artDataList.add(artData);
            }


            // Any change of process, article or price number starts a new PrsData; repeated
            // identical rows are skipped.
            if (nProKey != nLastProKey || nLastArtKey != nArtKey || nLastPrsNum != nPrsNum) {
                //neuer Prozess oder neuer Artikel oder neuer Preis
                final PrsData prsData = new PrsData();
                prsData.setPrsartkeyi(nArtKey);
                prsData.setPrskavkeyi(groupKey.getProkavkeyi());
                prsData.setPrsnums(nPrsNum);
                prsData.setPrsprsc(aPrsPrs);
                if (this.prsIndex > -1) {
                    prsData.setString(prsIndex, aExtra);
                }
                prsDataList.add(prsData);
            }

            // Updated after every row so that the next row is compared with this one.
            nLastProKey = nProKey;
            nLastArtKey = nArtKey;
            nLastPrsNum = nPrsNum;
        }

        // The master process is added after the loop, so with price rows it follows all sub
        // processes.
        final ProData masterProData = new ProData();
        masterProData.setProkeyi(groupKey.getProkeyi());
        masterProData.setProkavkeyi(groupKey.getProkavkeyi());
        proDataList.add(masterProData);

        //keine Preise gefunden: Artikel und Prozesse trotzdem laden
        if (prsDataList.isEmpty()) {
            addGroupElementPriceDataNoPrice(groupKey, pool, proDataList, ppzDataList, aezDataList, artDataList, prsDataList);
        }


        return FlashPriceData.newGroupElementPriceList(proDataList, ppzDataList, aezDataList, artDataList, prsDataList);

    }

    /**
     * Repeats the group join without prs and without the PezDispenser condition, giving each
     * distinct process and article pair one PrsData that has only its article and kav keys set.
     */
    private void addGroupElementPriceDataNoPrice(ProKeyObj groupKey, StringPool pool, List<ProData> proDataList, List<PpzData> ppzDataList, List<AezData> aezDataList, List<ArtData> artDataList, List<PrsData> prsDataList) throws ComoException {
        //Artikel und Prozesse ohne Preise laden, je Artikel ein leerer Preis
        this.sqlAcc.compile("SELECT ppzsubkeyi, ppzeidi, aeznums, artkeyi" + (this.artIndex > -1 ? extra : "") + " FROM ppz, aez, art WHERE aezprokeyi = ppzsubkeyi AND aezkavkeyi = ppzkavkeyi AND aezartkeyi = artkeyi AND aezkavkeyi = artkavkeyi AND ppzprokeyi = :1 AND ppzkavkeyi = :2 AND artdels = :3");
        sqlAcc.bind(0, groupKey.getProkeyi());
        sqlAcc.bind(1, groupKey.getProkavkeyi());
        sqlAcc.bind(2, ArticleDeletionStatusEnum.Active.value);
        sqlAcc.execute();

        int nLastProKey = 0;
        int nLastArtKey = 0;
        while (this.sqlAcc.fetch()) {
            final int nProKey = sqlAcc.getLongValue(0);
            final int nPpzNum = sqlAcc.getLongValue(1);
            final short nAezNum = sqlAcc.getShortValue(2);
            final int nArtKey = sqlAcc.getLongValue(3);
            String aExtra = null;
            if (this.artIndex > -1) {
                aExtra = pool.checkOut(sqlAcc.getStringValue(4));
            }


            if (nProKey != nLastProKey) {
                //Es wird ein Key von einem neuen Prozess gelesen
                final ProData proData = new ProData();
                proData.setProkeyi(nProKey);
                proData.setProkavkeyi(groupKey.getProkavkeyi());
                proDataList.add(proData);

                final PpzData ppzData = new PpzData();
                ppzData.setPpzprokeyi(groupKey.getProkeyi());
                ppzData.setPpzsubkeyi(nProKey);
                ppzData.setPpzkavkeyi(groupKey.getProkavkeyi());
                ppzData.setPpzeidi(nPpzNum);
                ppzDataList.add(ppzData);
            }

            // Rows that repeat the previous process and article add nothing more; a process change
            // always passes this check.
            if (nProKey == nLastProKey && nLastArtKey == nArtKey) {
                continue;
                //nur beim ersten Artikel ins aez-Array
            }

            //neuer Prozess oder neuer Artikel
            final AezData aezData = new AezData();
            aezData.setAezprokeyi(nProKey);
            aezData.setAezkavkeyi(groupKey.getProkavkeyi());
            aezData.setAeznums(nAezNum);
            aezData.setAezartkeyi(nArtKey);
            aezDataList.add(aezData);

            final ArtData artData = new ArtData();
            artData.setArtkeyi(nArtKey);
            artData.setArtkavkeyi(groupKey.getProkavkeyi());

            if (this.artIndex > -1) {
                artData.setString(artIndex, aExtra);
            }

            artDataList.add(artData);

            // Placeholder price with no number or price value, so every article still has a price
            // entry.
            final PrsData prsData = new PrsData();
            prsData.setPrsartkeyi(nArtKey);
            prsData.setPrskavkeyi(groupKey.getProkavkeyi());
            prsDataList.add(prsData);

        }
    }

    /**
     * Loads prices for many elements with one query and returns their FlashPriceData grouped by
     * element key. Only keys that appear in the result rows get an entry.
     */
    public ListMap<ProKeyObj, FlashPriceData> getElementPriceDataBulk(final List<ProKeyObj> proKeyObjs) throws ComoException {
        final ListMap<ProKeyObj, FlashPriceData> result = new ListMap<>();

        // The IN clause matches pairs of process key and kav key, so each element is selected by
        // both parts of its key.
        final InClauseCreator inClauseCreator = new InClauseCreator("(aezprokeyi, aezkavkeyi)");
        for (ProKeyObj p : proKeyObjs) {
            inClauseCreator.addkey(p.getProkeyi(), p.getProkavkeyi());
        }

        // Ordering by process and kav key keeps each element's rows together; article and price
        // changes are still only detected against the previous row.
        String cmd = "SELECT aezprokeyi, aezkavkeyi, aeznums, artkeyi, prsnums, prsprsc " + extra + " FROM aez, art, prs WHERE aezartkeyi = artkeyi AND aezkavkeyi = artkavkeyi AND artkeyi = prsartkeyi AND artkavkeyi = prskavkeyi AND %PROKEYS% AND artdels = :1 AND " + PezDispenser.getPezOrNotPez("aezprokeyi", "aezkavkeyi", "aezartkeyi") + " ORDER BY aezprokeyi, aezkavkeyi";
        // The placeholder is replaced as text, so the only bind variable left is the deletion
        // status at index 0.
        cmd = StringTools.searchAndReplace(cmd, "%PROKEYS%", inClauseCreator.getClause());
        this.sqlAcc.compile(cmd);
        this.sqlAcc.bind(0, ArticleDeletionStatusEnum.Active.value);
        this.sqlAcc.execute();

        final List<AezData> aezDataList = new LinkedList<>();
        final List<ArtData> artDataList = new LinkedList<>();
        final List<PrsData> prsDataList = new LinkedList<>();
        StringPool pool = new StringPool();

        int nLastProKey = 0;
        int nLastKavKey = 0;
        int nLastArtKey = 0;
        short nLastPrsNum = 0;

        ProKeyObj elementKey = null;
        // Collects AezData, ArtData and PrsData per element in fetch order; they are sorted back
        // into typed lists below by their runtime class.
        final ListMap<ProKeyObj, AbstractDataSet> fetchHelper = new ListMap<>();
        while (this.sqlAcc.fetch()) {
            elementKey = new ProKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1));

            final short nAezNum = sqlAcc.getShortValue(2);
            final int nArtKey = sqlAcc.getLongValue(3);
            final short nPrsNum = sqlAcc.getShortValue(4);
            final String aPrsPrs = pool.checkOut(sqlAcc.getStringValue(5));
            String aExtra = null;
            if (extra.length() > 0) {
                aExtra = pool.checkOut(sqlAcc.getStringValue(6));
            }

            // The kav key is compared as well, because the same process key with another kav key
            // is a different element.
            if (elementKey.getProkeyi() != nLastProKey || elementKey.getProkavkeyi() != nLastKavKey || nLastArtKey != nArtKey) {
                //neuer Prozess oder neuer Artikel
                final AezData aezData = new AezData();
                aezData.setAezprokeyi(elementKey.getProkeyi());
                aezData.setAezkavkeyi(elementKey.getProkavkeyi());
                aezData.setAeznums(nAezNum);
                aezData.setAezartkeyi(nArtKey);
                fetchHelper.add(elementKey, aezData);

                final ArtData artData = new ArtData();
                artData.setArtkeyi(nArtKey);
                artData.setArtkavkeyi(elementKey.getProkavkeyi());


                if (this.artIndex > -1) {
                    artData.setString(artIndex, aExtra);
                }

                fetchHelper.add(elementKey, artData);
            }


            if (elementKey.getProkeyi() != nLastProKey || elementKey.getProkavkeyi() != nLastKavKey || nLastArtKey != nArtKey || nLastPrsNum != nPrsNum) {
                //neuer Prozess oder neuer Artikel oder neuer Preis
                final PrsData prsData = new PrsData();
                prsData.setPrsartkeyi(nArtKey);
                prsData.setPrskavkeyi(elementKey.getProkavkeyi());
                prsData.setPrsnums(nPrsNum);
                prsData.setPrsprsc(aPrsPrs);
                if (this.prsIndex > -1) {
                    prsData.setString(prsIndex, aExtra);
                }
                fetchHelper.add(elementKey, prsData);
            }

            // Stored as plain ints and short, because elementKey is a new object for every row.
            nLastProKey = elementKey.getProkeyi();
            nLastKavKey = elementKey.getProkavkeyi();
            nLastArtKey = nArtKey;
            nLastPrsNum = nPrsNum;
        }

        // The three lists are cleared for each key so that each element's FlashPriceData is built
        // only from that element's records.
        for (ProKeyObj proKey : fetchHelper.keySet()) {
            aezDataList.clear();
            artDataList.clear();
            prsDataList.clear();

            final List<AbstractDataSet> allParams = fetchHelper.get(proKey);

            if (allParams != null) {
                for (AbstractDataSet o : allParams) {
                    if (o instanceof AezData) {
                        aezDataList.add((AezData) o);
                    } else if (o instanceof ArtData) {
                        artDataList.add((ArtData) o);
                    } else if (o instanceof PrsData) {
                        prsDataList.add((PrsData) o);
                    }
                }
                // A key's first row always adds a PrsData, so this fallback runs only when a key
                // has no price records at all.
                if (prsDataList.isEmpty()) {
                    //keine Preise gefunden: Artikel trotzdem laden
                    addElementPriceDataNoPrice(proKey, pool, aezDataList, artDataList, prsDataList);
                }
                final ProData proData = new ProData();
                proData.setProkeyi(proKey.getProkeyi());
                proData.setProkavkeyi(proKey.getProkavkeyi());

                // Each element gets its own ProData built from the map key rather than from a
                // fetched row.
                List<FlashPriceData> flashPriceData = FlashPriceData.newElementPriceList(Arrays.asList(proData), aezDataList, artDataList, prsDataList);
                result.addAll(proKey, flashPriceData);

            }
        }


        return result;
    }

    /**
     * Single element version of the bulk load: one query for one process and kav key, where only
     * article and price number changes matter. Rows (A1,1), (A1,2), (A2,1) give two AezData and
     * ArtData and three PrsData.
     */
    public List<FlashPriceData> getElementPriceData(final ProKeyObj elementKey) throws ComoException {
        this.sqlAcc.compile("SELECT aeznums, artkeyi, prsnums, prsprsc" + extra + " FROM aez, art, prs WHERE aezartkeyi = artkeyi AND aezkavkeyi = artkavkeyi AND artkeyi = prsartkeyi AND artkavkeyi = prskavkeyi AND aezprokeyi = :1 AND aezkavkeyi = :2 AND artdels = :3 AND" + PezDispenser.getPezOrNotPez("aezprokeyi", "aezkavkeyi", "aezartkeyi"));
        sqlAcc.bind(0, elementKey.getProkeyi());
        sqlAcc.bind(1, elementKey.getProkavkeyi());
        sqlAcc.bind(2, ArticleDeletionStatusEnum.Active.value);
        sqlAcc.execute();

        final List<AezData> aezDataList = new LinkedList<>();
        final List<ArtData> artDataList = new LinkedList<>();
        final List<PrsData> prsDataList = new LinkedList<>();
        StringPool pool = new StringPool();

        // Starting at 0 makes the first row a new article unless its article key is 0.
        int nLastArtKey = 0;
        short nLastPrsNum = 0;

        while (this.sqlAcc.fetch()) {
            final short nAezNum = sqlAcc.getShortValue(0);
            final int nArtKey = sqlAcc.getLongValue(1);
            final short nPrsNum = sqlAcc.getShortValue(2);
            final String aPrsPrs = pool.checkOut(sqlAcc.getStringValue(3));
            String aExtra = null;
            if (extra.length() > 0) {
                aExtra = pool.checkOut(sqlAcc.getStringValue(4));
            }

            // A new article adds both its aez link and its ArtData; rows that only change the
            // price number add PrsData alone.
            if (nLastArtKey != nArtKey) {
                //neuer Artikel
                final AezData aezData = new AezData();
                aezData.setAezprokeyi(elementKey.getProkeyi());
                aezData.setAezkavkeyi(elementKey.getProkavkeyi());
                aezData.setAeznums(nAezNum);
                aezData.setAezartkeyi(nArtKey);
                aezDataList.add(aezData);

                final ArtData artData = new ArtData();
                artData.setArtkeyi(nArtKey);
                artData.setArtkavkeyi(elementKey.getProkavkeyi());


                if (this.artIndex > -1) {
                    artData.setString(artIndex, aExtra);
                }

                artDataList.add(artData);
            }


            if (nLastArtKey != nArtKey || nLastPrsNum != nPrsNum) {
                //neuer Artikel oder neuer Preis
                final PrsData prsData = new PrsData();
                prsData.setPrsartkeyi(nArtKey);
                prsData.setPrskavkeyi(elementKey.getProkavkeyi());
                prsData.setPrsnums(nPrsNum);
                prsData.setPrsprsc(aPrsPrs);
                if (this.prsIndex > -1) {
                    prsData.setString(prsIndex, aExtra);
                }
                prsDataList.add(prsData);
            }

            nLastArtKey = nArtKey;
            nLastPrsNum = nPrsNum;
        }

        // Empty prices also mean no rows were fetched, so the fallback fills still empty aez and
        // art lists.
        if (prsDataList.isEmpty()) {
            //keine Preise gefunden: Artikel trotzdem laden
            addElementPriceDataNoPrice(elementKey, pool, aezDataList, artDataList, prsDataList);
        }
        // The element's ProData is built from the requested key, so it is present even when no
        // rows were found.
        final ProData proData = new ProData();
        proData.setProkeyi(elementKey.getProkeyi());
        proData.setProkavkeyi(elementKey.getProkavkeyi());
        return FlashPriceData.newElementPriceList(Arrays.asList(proData), aezDataList, artDataList, prsDataList);
    }

    /**
     * Loads the element's active articles without prices and without the PezDispenser condition,
     * adding one empty PrsData per distinct article to the caller's lists.
     */
    private void addElementPriceDataNoPrice(ProKeyObj elementKey, StringPool pool, List<AezData> aezDataList, List<ArtData> artDataList, List<PrsData> prsDataList) throws ComoException {
        this.sqlAcc.compile("SELECT aeznums, artkeyi" + (this.artIndex > -1 ? extra : "") + " FROM aez, art WHERE aezartkeyi = artkeyi AND aezkavkeyi = artkavkeyi AND aezprokeyi = :1 AND aezkavkeyi = :2 AND artdels = :3");
        sqlAcc.bind(0, elementKey.getProkeyi());
        sqlAcc.bind(1, elementKey.getProkavkeyi());
        sqlAcc.bind(2, ArticleDeletionStatusEnum.Active.value);
        sqlAcc.execute();

        int nLastArtKey = 0;
        while (this.sqlAcc.fetch()) {
            final short nAezNum = sqlAcc.getShortValue(0);
            final int nArtKey = sqlAcc.getLongValue(1);
            String aExtra = null;
            if (this.artIndex > -1) {
                aExtra = pool.checkOut(sqlAcc.getStringValue(2));
            }

            // Only neighbouring rows are compared, so a repeated article key right after itself
            // yields no second set of records.
            if (nLastArtKey != nArtKey) {
                //neuer Artikel
                final AezData aezData = new AezData();
                aezData.setAezprokeyi(elementKey.getProkeyi());
                aezData.setAezkavkeyi(elementKey.getProkavkeyi());
                aezData.setAeznums(nAezNum);
                aezData.setAezartkeyi(nArtKey);
                aezDataList.add(aezData);

                final ArtData artData = new ArtData();
                artData.setArtkeyi(nArtKey);
                artData.setArtkavkeyi(elementKey.getProkavkeyi());
                if (this.artIndex > -1) {
                    artData.setString(artIndex, aExtra);
                }
                artDataList.add(artData);

                final PrsData prsData = new PrsData();
                prsData.setPrsartkeyi(nArtKey);
                prsData.setPrskavkeyi(elementKey.getProkavkeyi());
                prsDataList.add(prsData);
            }

            nLastArtKey = nArtKey;
        }
    }

    /**
     * Reads all price rows of one article straight from prs, with no article deletion status or
     * PezDispenser condition.
     */
    public List<FlashPriceData> getArticlePriceData(final ArtKeyObj articleKey) throws ComoException {

        // The extra column is selected only when it is a price field, since ArtData is never built
        // here.
        this.sqlAcc.compile("SELECT prsartkeyi, prsnums, prsprsc" + (this.prsIndex > -1 ? extra : "") + " FROM prs WHERE prsartkeyi = :1 AND prskavkeyi = :2");

        sqlAcc.bind(0, articleKey.getArtkeyi());
        sqlAcc.bind(1, articleKey.getArtkavkeyi());
        sqlAcc.execute();

        final List<PrsData> prsDataList = new ArrayList<>();

        StringPool pool = new StringPool();
        while (sqlAcc.fetch()) {
            final PrsData prsData = new PrsData();
            prsData.setPrsartkeyi(sqlAcc.getLongValue(0));
            prsData.setPrskavkeyi(articleKey.getArtkavkeyi());
            prsData.setPrsnums(sqlAcc.getShortValue(1));
            prsData.setPrsprsc(pool.checkOut(sqlAcc.getStringValue(2)));

            if (this.prsIndex > -1) {
                prsData.setString(prsIndex, pool.checkOut(sqlAcc.getStringValue(3)));
            }
            prsDataList.add(prsData);
        }

        // With no price rows, one PrsData holding only the article and kav keys is returned so the
        // list is never empty.
        if (prsDataList.isEmpty()) {
            final PrsData prsData = new PrsData();
            prsData.setPrsartkeyi(articleKey.getArtkeyi());
            prsData.setPrskavkeyi(articleKey.getArtkavkeyi());
            prsDataList.add(prsData);
        }

        return FlashPriceData.newArticlePriceList(prsDataList);

    }

}
