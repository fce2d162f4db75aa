/*
 * Collects picture rows (bld joined to bid) linked to a set of element variant keys. They come
 * from three sources: direct boz assignments, virtual assignments reached through article and
 * generic tag assignments, and component pictures from kom or bvw. The constructor fixes every
 * option and precomputes the format exclusion clause, the distinct element keys and the IN-list
 * chunks that all queries substitute. filter merges the enabled sources and drops later entries
 * whose bldkeyi was already seen. All queries run one after another on the single shared
 * SQLAccess.
 */
package com.drasalor.lago.lfc.element;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentLoader;
import com.drasalor.lago.lfc.assetfile.AssetFileTools;
import com.drasalor.lago.lfc.generictag.GenericTagAssignmentLoader;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BozKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PictureFilter
{

    private SQLAccess m_sqlAcc;

    /**
     * Variant keys (prokeyi with prokavkeyi) that every query is restricted to; they are also
     * chunked into inClauses_prokav.
     */
    private final ProKeyObj[] m_prokeys;

    /**
     * Enables the direct and virtual assignment sources.
     */
    private final boolean img_assigment;

    /**
     * Enables the component picture source; with img_assigment also false, filter returns null.
     */
    private final boolean img_cmp;

    /**
     * Chooses fetch_ImgCmp_only (kom type 3 rows) instead of fetchAll_ImgCmp (bvw rows).
     */
    private final boolean cmp_only;

    /**
     * Adds komplas = 1 to both component queries.
     */
    private final boolean placed_img;

    /**
     * When true, EPS files are excluded; jepg and tiff work the same way for their formats.
     */
    private final boolean eps;

    private final boolean tiff;

    private final boolean jepg;

    /**
     * SQL condition on bidftyc built once from the three format flags; it is " 1 = 1 " when none
     * is set.
     */
    private final String withoutClausel;

    /**
     * Distinct prokeyi values of m_prokeys, for queries that match on the element alone.
     */
    private final Integer[] elements;

    /**
     * IN-list texts of (prokeyi, prokavkeyi) pairs, one per array entry; each entry replaces
     * $PROKAV$ in one query.
     */
    private final String[] inClauses_prokav;

    private final String[] inClauses_pro;

    public PictureFilter(final SQLAccess sqlAcc_, final ProKeyObj[] prokeys_, final boolean img_assigment_,
            final boolean img_cmp_, final boolean cmp_only_, final boolean placed_img_, final boolean eps_,
            final boolean tiff_, final boolean jepg_)
    {
        // Order matters: the format flags must be set before getWithoutFormatClausel runs, and
        // elements before inClauses_pro is built from it.
        m_sqlAcc = sqlAcc_;

        m_prokeys = prokeys_;

        img_assigment = img_assigment_;
        img_cmp = img_cmp_;
        cmp_only = cmp_only_;
        placed_img = placed_img_;

        eps = eps_;
        tiff = tiff_;
        jepg = jepg_;

        withoutClausel = getWithoutFormatClausel();

        elements = getProKeys();

        inClauses_prokav = SqlTools.getInClauses(m_prokeys, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class));
        inClauses_pro = SqlTools.getInClauses(elements);
    }

    public List<PictureData> filter() throws ComoException
    {
        return fetchImageKey();
    }

    /**
     * Results are merged in a fixed order that sets precedence. Direct assignments are all kept.
     * Virtual assignments and component pictures are added only when their bldkeyi is not yet in
     * keys_tmp. Component keys are not recorded, and List.contains scans all keys kept so far.
     */
    private List<PictureData> fetchImageKey() throws ComoException
    {
        List<PictureData> datas_img_assigment = null;
        List<PictureData> datas_virt_img_assigment = null;
        List<PictureData> datas_img_cmp = null;

        // Returns null, not an empty list, when both source flags are off.
        if (!img_assigment && !img_cmp)
            return null;

        if (img_assigment)
        {
            datas_img_assigment = fetchImgAssignmentsKey();
            datas_virt_img_assigment = fetchVirtualAssetAssignments();
        }

        if (img_cmp)
        {
            datas_img_cmp = fetchImgCmp();
        }

        ArrayList<PictureData> pictures = new ArrayList<PictureData>();
        ArrayList<Integer> keys_tmp = new ArrayList<Integer>();


        if (datas_img_assigment != null && datas_img_assigment.size() > 0)
        {
            int size = datas_img_assigment.size();
            for (int i = 0; i < size; i++)
            {
                pictures.add(datas_img_assigment.get(i));
                keys_tmp.add(datas_img_assigment.get(i).getBldData().getBldkeyi());
            }
        }


        if (datas_virt_img_assigment != null && datas_virt_img_assigment.size() > 0)
        {
            int size = datas_virt_img_assigment.size();
            for (int i = 0; i < size; i++)
            {
                if (!keys_tmp.contains(datas_virt_img_assigment.get(i).getBldData().getBldkeyi()))
                {
                    pictures.add(datas_virt_img_assigment.get(i));
                    keys_tmp.add(datas_virt_img_assigment.get(i).getBldData().getBldkeyi());
                }
            }
        }


        if (datas_img_cmp != null && datas_img_cmp.size() > 0)
        {
            int size = datas_img_cmp.size();
            for (int i = 0; i < size; i++)
            {
                if (!keys_tmp.contains(datas_img_cmp.get(i).getBldData().getBldkeyi()))
                {
                    pictures.add(datas_img_cmp.get(i));
                }
            }
        }

        return pictures;
    }

    /**
     * The annotation gives a sample value for each of the three placeholders in the statement
     * below.
     */
    @JUnitSQL(params = { "$withoutClausel$=1=1", "$PROKEYI$=(1870517, 1870518, 1870519)",
            "$PROKAV$=((1870517,829666),(1870517,829668),(1870517,829613),(1870517,829673))" })
    private static String SQL_CMD_SEL_BLD = "SELECT bldkeyi, bldbezc, bidkeyi, bidvnrs, bidfnmc "
            + "FROM bld, bid "
            + "WHERE bldbidkeyi = bidkeyi "
            + "AND $withoutClausel$  "
            + "AND bldkeyi IN ( "
            + "SELECT bozbldkeyi FROM boz "
            + "WHERE( boztyps = 1 "
            + "AND bozobjkeyi IN $PROKEYI$ ) "

            + "UNION ALL "
            + "SELECT bozbldkeyi FROM boz, aez "
            + "WHERE (boztyps = 2 "
            + "AND bozobjkeyi = aezartkeyi "
            + "AND (aezprokeyi,aezkavkeyi) IN ( "
            + " SELECT prokeyi, prokavkeyi FROM pro WHERE (prokeyi,prokavkeyi) IN $PROKAV$ ) "
            + ") "
            + ")"
            + "";

    /**
     * Runs one query for each pair of a prokav chunk and a pro chunk, since both placeholders must
     * be filled; 2 pair chunks and 3 key chunks give 6 queries. Rows are appended as read, without
     * removing repeats.
     */
    private List<PictureData> fetchImgAssignmentsKey() throws ComoException
    {
        List<PictureData> pictures = new ArrayList<PictureData>();

        // The format clause is the same for every chunk, so it is substituted once outside the
        // loops.
        String sqlCmd = StringTools.searchAndReplace(SQL_CMD_SEL_BLD, "$withoutClausel$", withoutClausel);

        for (int i = 0; i < inClauses_prokav.length; i++)
        {
            String cmd = StringTools.searchAndReplace(sqlCmd, "$PROKAV$", inClauses_prokav[i]);

            for (int j = 0; j < inClauses_pro.length; j++)
            {

                String proCmd = StringTools.searchAndReplace(cmd, "$PROKEYI$", inClauses_pro[j]);

                m_sqlAcc.compile(proCmd);
                m_sqlAcc.execute();

                while (m_sqlAcc.fetch())
                {
                    BldData bldData = new BldData();
                    bldData.setBldkeyi(m_sqlAcc.getLongValue(0));
                    bldData.setBldbezc(m_sqlAcc.getStringValue(1));

                    BidData bidData = new BidData();
                    bidData.setBidkeyi(m_sqlAcc.getLongValue(2));
                    bidData.setBidvnrs(m_sqlAcc.getShortValue(3));
                    bidData.setBidfnmc(m_sqlAcc.getStringValue(4));

                    PictureData pictureData = new PictureData(bldData, bidData);

                    pictures.add(pictureData);
                }
            }
        }

        return pictures;
    }

    /**
     * Loads the aez rows for the variants and turns each into an article key of aezartkeyi and
     * aezkavkeyi. It asks for the virtual image boz rows of those articles, then loads each
     * distinct bld row with its bid row. withoutClausel is not applied on this path.
     */
    private List<PictureData> fetchVirtualAssetAssignments() throws ComoException
    {
        ArticleAssignmentLoader aaLoader = new ArticleAssignmentLoader(m_sqlAcc);

        List<AezData> aezDataArr = aaLoader.getAssignments(m_prokeys);

        ArtKeyObj[] artKeyArr = new ArtKeyObj[aezDataArr.size()];

        for (int i = 0; i < aezDataArr.size(); ++i)
            artKeyArr[i] = new ArtKeyObj(aezDataArr.get(i).getAezartkeyi(), aezDataArr.get(i).getAezkavkeyi());

        GenericTagAssignmentLoader gtaLoader = new GenericTagAssignmentLoader(m_sqlAcc);
        BozKeyObj[] bozKeyArr = gtaLoader.getVirtualImageAssignments(artKeyArr);

        ArrayList<BldKeyObj> list = new ArrayList<BldKeyObj>();
        for (int i = 0; i < bozKeyArr.length; i++)
        {
            int bldKey = bozKeyArr[i].getBozbldkeyi();
            boolean contained = false;

            // The linear scan stops at the first match, so each bld key is loaded once even when
            // several boz rows point to it.
            for (int k = 0; !contained && k < list.size(); k++)
                contained = list.get(k).getBldkeyi() == bldKey;

            if (!contained)
            {
                BldKeyObj bldKeyObj = new BldKeyObj(bldKey);
                list.add(bldKeyObj);
            }
        }

        List<PictureData> pictureDataList = new ArrayList<PictureData>();

        List<BldData> bldDataList = DataSetTools.getRows(m_sqlAcc, list);

        AssetFileTools tools = new AssetFileTools(m_sqlAcc);
        Map<BidKeyObj, BidData> bidMap = tools.getAssetIdentifiers(bldDataList);

        for (BldData bldData : bldDataList)
        {
            // Map.get gives null when the asset lookup returned no bid row for this bldbidkeyi, so
            // such a PictureData has a null bid part.
            PictureData pictureData = new PictureData(bldData, bidMap.get(new BidKeyObj(bldData.getBldbidkeyi())));

            pictureDataList.add(pictureData);
        }

        return pictureDataList;
    }

    private List<PictureData> fetchImgCmp() throws ComoException
    {
        List<PictureData> pictures = null;

        // Both halves require !cmp_only, so the branch depends on cmp_only alone; placed_img acts
        // only inside the chosen query.
        if ((!cmp_only && !placed_img)
                || (!cmp_only && placed_img))
        {
            pictures = fetchAll_ImgCmp();
        }
        else
        {
            pictures = fetch_ImgCmp_only();
        }

        return pictures;
    }

    /**
     * Picks bvw rows of type 0 whose object and variant keys match kom rows of the selected
     * variants. A kom row with komkavkeyi 0 matches every variant of its element, any other only
     * its own variant. DISTINCT removes repeats within one chunk query only.
     */
    private List<PictureData> fetchAll_ImgCmp() throws ComoException
    {
        List<PictureData> pictures = new ArrayList<PictureData>();

        // A blank keeps the SQL valid when no placement restriction applies, because the text is
        // spliced between two ANDs.
        String placed = " ";

        if (placed_img)
        {
            placed = " komplas = 1 AND ";
        }

        String sqlCmd = "SELECT DISTINCT bldkeyi, bldbezc, bidkeyi, bidvnrs, bidfnmc " +
                "FROM bvw, bld, bid " +
                "WHERE bldbidkeyi = bidkeyi " +
                "AND bvwbldkeyi=bldkeyi "
                + " AND "
                + withoutClausel
                + " AND bvwtyps = 0 "
                + " AND (bvwobjkeyi,bvwkavkeyi) IN " +
                "(SELECT komkeyi,komkavkeyi FROM kom,pro WHERE komprokeyi=prokeyi " +
                "AND (komkavkeyi=0 OR komkavkeyi=prokavkeyi) " +
                "AND "
                + placed
                + "(prokeyi,prokavkeyi) IN $PROKAV$)";

        for (int i = 0; i < inClauses_prokav.length; i++)
        {
            String cmd = StringTools.searchAndReplace(sqlCmd, "$PROKAV$", inClauses_prokav[i]);

            m_sqlAcc.compile(cmd);
            m_sqlAcc.execute();

            while (m_sqlAcc.fetch())
            {
                BldData bldData = new BldData();
                bldData.setBldkeyi(m_sqlAcc.getLongValue(0));
                bldData.setBldbezc(m_sqlAcc.getStringValue(1));

                BidData bidData = new BidData();
                bidData.setBidkeyi(m_sqlAcc.getLongValue(2));
                bidData.setBidvnrs(m_sqlAcc.getShortValue(3));
                bidData.setBidfnmc(m_sqlAcc.getStringValue(4));

                PictureData pictureData = new PictureData(bldData, bidData);

                pictures.add(pictureData);
            }
        }

        return pictures;
    }

    /**
     * Uses kom rows of type 3, whose komlf1i holds the bld key. The first pass matches
     * variant-specific rows by (komprokeyi, komkavkeyi) pairs. The second matches element-wide
     * rows, with komkavkeyi 0, by element key. Both passes append to one list, so a picture found
     * by both appears twice.
     */
    private List<PictureData> fetch_ImgCmp_only() throws ComoException
    {
        List<PictureData> pictures = new ArrayList<PictureData>();

        String placed = " ";

        if (placed_img)
        {
            placed = " komplas = 1 AND ";
        }

        String sqlCmd = "SELECT bldkeyi, bldbezc, bidkeyi, bidvnrs, bidfnmc FROM bld, bid " +
                "WHERE bldbidkeyi = bidkeyi AND "
                + withoutClausel + " "
                + "AND bldkeyi IN  " +
                "( SELECT DISTINCT komlf1i FROM kom WHERE komtyps = 3 AND " +
                placed +
                " (komprokeyi, komkavkeyi) IN $PROKAV$ )";

        for (int i = 0; i < inClauses_prokav.length; i++)
        {
            String cmd = StringTools.searchAndReplace(sqlCmd, "$PROKAV$", inClauses_prokav[i]);

            m_sqlAcc.compile(cmd);
            m_sqlAcc.execute();

            while (m_sqlAcc.fetch())
            {
                BldData bldData = new BldData();
                bldData.setBldkeyi(m_sqlAcc.getLongValue(0));
                bldData.setBldbezc(m_sqlAcc.getStringValue(1));

                BidData bidData = new BidData();
                bidData.setBidkeyi(m_sqlAcc.getLongValue(2));
                bidData.setBidvnrs(m_sqlAcc.getShortValue(3));
                bidData.setBidfnmc(m_sqlAcc.getStringValue(4));

                PictureData pictureData = new PictureData(bldData, bidData);

                pictures.add(pictureData);
            }
        }

        // Needed because element-wide kom rows carry variant key 0, which never matches a pair in
        // $PROKAV$.
        String sqlCmd2 = "SELECT bldkeyi, bldbezc, bidkeyi, bidvnrs, bidfnmc FROM bld, bid " +
                "WHERE bldbidkeyi = bidkeyi AND "
                + withoutClausel + " "
                + "AND bldkeyi IN " +
                " ( SELECT DISTINCT komlf1i FROM kom WHERE komtyps = 3 AND " +
                placed +
                " komprokeyi IN $PROKEYI$ "
                + " AND komkavkeyi = 0 )";

        for (int i = 0; i < inClauses_pro.length; i++)
        {
            String cmd2 = StringTools.searchAndReplace(sqlCmd2, "$PROKEYI$", inClauses_pro[i]);

            m_sqlAcc.compile(cmd2);
            m_sqlAcc.execute();

            while (m_sqlAcc.fetch())
            {
                BldData bldData = new BldData();
                bldData.setBldkeyi(m_sqlAcc.getLongValue(0));
                bldData.setBldbezc(m_sqlAcc.getStringValue(1));

                BidData bidData = new BidData();
                bidData.setBidkeyi(m_sqlAcc.getLongValue(2));
                bidData.setBidvnrs(m_sqlAcc.getShortValue(3));
                bidData.setBidfnmc(m_sqlAcc.getStringValue(4));

                PictureData pictureData = new PictureData(bldData, bidData);

                pictures.add(pictureData);
            }
        }

        return pictures;
    }

    /**
     * Example: with jepg and tiff set and eps not, the result is UPPER(bidftyc) NOT IN ( 'JPEG' ,
     * 'JPG' , 'TIFF', 'TIF' ), spaces aside. UPPER makes the match ignore case.
     */
    private String getWithoutFormatClausel()
    {

        if (!jepg && !eps && !tiff)
        {
            return " 1 = 1 ";
        }

        StringBuilder withoutFormat = new StringBuilder();

        withoutFormat.append(" UPPER(bidftyc) NOT IN ( ");



        List<String> format = new ArrayList<String>();

        if (jepg)
        {
            format.add(" 'JPEG' , 'JPG' ");
        }

        if (eps)
        {
            format.add(" 'EPS' ");
        }

        if (tiff)
        {
            format.add(" 'TIFF', 'TIF' ");
        }

        Object[] strFormats = format.toArray(new Object[format.size()]);

        int size = strFormats.length;
        for (int i = 0; i < size; i++)
        {
            // A separator goes before every entry except the first, so no comma trails the list.
            if (i > 0)
            {
                withoutFormat.append(" , ");
            }

            withoutFormat.append((String) strFormats[i]);

        }
        withoutFormat.append(" )  ");

        String without = withoutFormat.toString();

        if (without == null || without.isEmpty())
        {
            without = " 1 = 1 ";
        }

        return without;
    }

    /**
     * Keeps the first occurrence of each prokeyi in input order; the pairs (5,1), (5,2) and (7,1)
     * give [5, 7]. An empty input gives an empty array.
     */
    private Integer[] getProKeys()
    {

        ArrayList<Integer> keys = new ArrayList<Integer>();

        int size = m_prokeys.length;
        for (int i = 0; i < size; i++)
        {
            int key = m_prokeys[i].getProkeyi();
            Integer obj = key;
            if (!keys.contains(obj))
            {
                keys.add(obj);
            }
        }

        return keys.toArray(new Integer[keys.size()]);
    }

}
