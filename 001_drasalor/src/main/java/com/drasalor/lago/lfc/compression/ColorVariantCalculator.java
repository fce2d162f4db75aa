/*
 * Groups the kav keys (head and sub variants) of a document into colour-equivalence classes and
 * stores them as level-2 dve rows. getColorVariants starts from one group holding all sub
 * variants. For each colour-configured dpc placeholder, it resolves group contexts to single ones,
 * runs a per-field query returning each variant's value, and splits the groups wherever values
 * differ. It stops early once the groups match the secondary equivalence. createColorDve
 * optionally narrows the result with an extra equivalence source and writes it, and
 * createColorDves repeats that for every head variant after clearing the document's level-2 rows.
 */
package com.drasalor.lago.lfc.compression;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMKeyGroups;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchFieldEnum;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchTypeEnum;
import com.drasalor.lago.lfc.document.equivalency.DokEquivalenceUtil;
import com.drasalor.lago.lfc.price.FlashPriceUtil;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpcData;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ColorVariantCalculator {

    /**
     * Subquery shared by all placeholder commands: the kve keys stored at level 0 for document :1
     * and kav :2, minus those with a level-1 row mapping them to a different kav key. Callers
     * append it after a kav-key column and bind :1 and :2 from dokKeyObj, so their own parameters
     * start at :3.
     */
    private static final String dveIn = " IN ( SELECT /*+ INDEX(d1 pk_dve) */ dvekvekeyi" + 
        " FROM dve d1" +
        " WHERE dvedokkeyi = :1" +
        " AND dvekavkeyi = :2" +
        " AND dvelvls = 0" +
        " AND NOT EXISTS" +
        " ( SELECT /*+ INDEX(d2 pk_dve) */ 1" +
        " FROM dve d2" +
        " WHERE d2.dvedokkeyi = d1.dvedokkeyi" +
        " AND d2.dvekvekeyi = d1.dvekvekeyi" +
        " AND d2.dvekavkeyi <> d2.dvekvekeyi" +
        " AND d2.dvelvls = 1" +
        " ) )";

    /**
     * Every query and statement of this class is compiled and executed on this one connection, and
     * each select is closed with endSelect before the next one starts.
     */
    private SQLAccess sqlAcc;
    /**
     * When true, createColorDve deletes the existing level-2 rows of its head variant and opens
     * its own transaction if none is active; createColorDves clears it while it processes all head
     * variants and sets it back afterwards.
     */
    private boolean doDelete;
    /**
     * Optional extra equivalence applied by createColorDve; null skips that step.
     */
    private IEquivalenceSource additionalEquiSource;

    public ColorVariantCalculator(SQLAccess sqlAcc) {
        if (sqlAcc == null)
            throw new IllegalArgumentException("sqlAcc must not be null");
        this.sqlAcc = sqlAcc;
        this.doDelete = true;
        this.additionalEquiSource = null;
    }

    /**
     * Read on every createColorDve call; passing null turns the extra narrowing off again.
     */
    public void setAdditionalEquiSource(IEquivalenceSource additionalEquiSource) {
        this.additionalEquiSource = additionalEquiSource;
    }

    /**
     * Reads the dpc rows whose dpcdvakeyi and dpckavkeyi match the dok row for the given document
     * key and kav key and whose dpccfgs is 1; the returned array may be empty.
     */
    private DpcData[] loadColorDpc(DokKeyObj dokKeyObj) throws ComoException {
        DpcData dpcData = new DpcData();
        List<DpcData> dpcList = new ArrayList<>();
        try {
            String sqlCmd = DataHandler.parseSQL(dpcData, "SELECT %A FROM dok, %T WHERE dokkeyi = :1 AND dokkavkeyi = :2 AND dpcdvakeyi = dokdvakeyi AND dpckavkeyi = dokkavkeyi AND dpccfgs = 1", null, null, false);
            this.sqlAcc.compile(sqlCmd);
            DataHandler.bindAll(dokKeyObj, this.sqlAcc, false, -1);
            this.sqlAcc.execute();
            while (this.sqlAcc.fetch()) {
                // The first row reuses the instance created for parseSQL; after that a fresh
                // object is made per row, because each one stays in the list.
                if (dpcData == null)
                    dpcData = new DpcData();
                DataHandler.getRow(dpcData, this.sqlAcc, 0);
                dpcList.add(dpcData);
                dpcData = null;
            }
        } finally {
            // Runs even when compile or fetch throws, so the select is closed before the shared
            // sqlAcc is used again.
            this.sqlAcc.endSelect();
        }
        return dpcList.toArray(new DpcData[dpcList.size()]);
    }

    /**
     * Returns the article key FlashPriceUtil.getFlashArticle finds for the product key, or 0 when
     * none is found, which resolveContext treats as not resolved.
     */
    private int getArtFromContext(ProKeyObj proKeyObj) throws ComoException {
        ArtKeyObj artKeyObj = FlashPriceUtil.getFlashArticle(this.sqlAcc, proKeyObj);
        if (artKeyObj != null)
            return artKeyObj.getArtkeyi();
        return 0;
    }

	/**
	 * Picks the grpIdx-th price group of an article: one row per distinct prsprsc with its lowest
	 * prsnums, ordered by cm_tonumber of prsprsc. For example, groups with prsprsc 10, 2 and 5
	 * come out as 2, 5, 10, so grpIdx 1 yields the smallest prsnums of group 5.
	 */
	private PrsKeyObj getPriceFromGroup(ArtKeyObj artKeyObj, int grpIdx) throws ComoException {
		IntArray prsNumArr = new IntArray();

		try {
			this.sqlAcc.compile("SELECT /*+ INDEX(prs pk_prs) */ min( prsnums ), prsprsc"
				+ " FROM prs"
				+ " WHERE prsartkeyi = :1" 
				+ " AND prskavkeyi = :2"
				+ " GROUP BY prsprsc"
				+ " ORDER BY cm_tonumber( prsprsc )");
			DataHandler.bindKey(artKeyObj, this.sqlAcc);
			this.sqlAcc.execute();
			while (this.sqlAcc.fetch()) {
				short prsNum = this.sqlAcc.getShortValue(0);
				prsNumArr.add(prsNum);
			}
		} finally {
			this.sqlAcc.endSelect();
		}

		// The index is checked only after the cursor is closed; a negative or too large index
		// yields null rather than an exception.
		if (grpIdx >= 0 && grpIdx < prsNumArr.size()) {
			short prsNum = (short)prsNumArr.get(grpIdx);
			return new PrsKeyObj(artKeyObj.getArtkeyi(), artKeyObj.getArtkavkeyi(), prsNum);
		}
		
		return null;
	}

	/**
	 * Returns the sub product key at position grpIdx among the ppz rows of the product, ordered by
	 * ppzeidi, or 0 when the index is out of range or the product has no rows.
	 */
	private int getProFromGroup(ProKeyObj proKeyObj, int grpIdx) throws ComoException {
		int proKey = 0;
		IntArray subArr = new IntArray();

		try {
			this.sqlAcc.compile("SELECT ppzsubkeyi"
				+ " FROM ppz"
				+ " WHERE ppzprokeyi = :1" 
				+ " AND ppzkavkeyi = :2"
				+ " ORDER BY ppzeidi");
			DataHandler.bindKey(proKeyObj, this.sqlAcc);
			this.sqlAcc.execute();
			while (this.sqlAcc.fetch())
				subArr.add(this.sqlAcc.getLongValue(0));

			if (grpIdx >= 0 && grpIdx < subArr.size())
				proKey = subArr.get(grpIdx);
		} finally {
			this.sqlAcc.endSelect();
		}

		return proKey;
	}

    /*
	 * transforms group contexts in analog single contexts
	*/
	private void resolveContext(DpcData dpcData) throws ComoException {
        // The first character of dpcpltc selects the type; each group or context type is looked up
        // and, only when the lookup succeeds, replaced by its single type with new keys in dpcke1i
        // and dpcke2i.
        byte typeCode = 0;
        String tStr = dpcData.getDpcpltc();
        ProKeyObj proKeyObj = new ProKeyObj();
        int key1 = dpcData.getDpcke1i();
        int key2 = dpcData.getDpcke2i();
        proKeyObj.setProkavkeyi(dpcData.getDpckavkeyi());

        // An empty type string leaves typeCode at 0.
        if (tStr.length() > 0)
            typeCode = (byte)tStr.charAt(0);
        // newTypeCode differs from typeCode only when a branch resolved its context; the changed
        // local keys are written back only in that case.
        byte newTypeCode = typeCode;

        if (typeCode == PlchTypeEnum.FLDT_ARTC.getValue()) {
            proKeyObj.setProkeyi(key1);
            key1 = this.getArtFromContext(proKeyObj);
            if (key1 != 0)
                newTypeCode = PlchTypeEnum.FLDT_ART.getValue();
        } else if (typeCode == PlchTypeEnum.FLDT_AFLC.getValue()) {
            // AFLC keeps the product in key2; key1 moves to key2, so the resolved AFL context is
            // (flash article, former key1).
            proKeyObj.setProkeyi(key2);
            key2 = key1;
            key1 = this.getArtFromContext(proKeyObj);
            if (key1 != 0)
                newTypeCode = PlchTypeEnum.FLDT_AFL.getValue();
        } else if (typeCode == PlchTypeEnum.FLDT_PEG.getValue()) {
            // key1: group index, key2: product header
            proKeyObj.setProkeyi(key2);
            // key1 becomes the sub product at that group index, or 0 when the index is out of
            // range, which leaves the type unchanged.
            key1 = this.getProFromGroup(proKeyObj, key1);
            if (key1 != 0)
                newTypeCode = PlchTypeEnum.FLDT_PEC.getValue();
        } else if (typeCode == PlchTypeEnum.FLDT_PRSC.getValue()) {
            proKeyObj.setProkeyi(key1);
            // key1 is a product here; its flash price supplies the article key and price number of
            // the resulting PRS context.
            PrsKeyObj prsKey = FlashPriceUtil.getFlashPrice(this.sqlAcc, proKeyObj);
            if (prsKey != null) {
                newTypeCode = PlchTypeEnum.FLDT_PRS.getValue();
                key1 = prsKey.getPrsartkeyi();
                key2 = prsKey.getPrsnums();
            }
        } else if (typeCode == PlchTypeEnum.FLDT_PRSG.getValue()) {
			// Two steps: group index key1 of product header key2 gives a sub product, whose flash
			// price then gives the PRS keys; a failure in either step leaves the dpc unchanged.
			proKeyObj.setProkeyi(key2);
			key1 = this.getProFromGroup(proKeyObj, key1);
			if (key1 != 0) {
				proKeyObj.setProkeyi(key1);
				PrsKeyObj prsKey = FlashPriceUtil.getFlashPrice(this.sqlAcc, proKeyObj);
				if (prsKey != null) {
					newTypeCode = PlchTypeEnum.FLDT_PRS.getValue();
					key1 = prsKey.getPrsartkeyi();
					key2 = prsKey.getPrsnums();
				}
            }
        } else if (typeCode == PlchTypeEnum.FLDT_PGR.getValue()) {
			// key1: article, key2: group index
			ArtKeyObj artKeyObj = new ArtKeyObj(key1, dpcData.getDpckavkeyi());
			// Price group key2 of article key1; for example key2 0 takes the group with the
			// numerically lowest prsprsc.
			PrsKeyObj prsKey = this.getPriceFromGroup(artKeyObj, key2);
			if (prsKey != null) {
				newTypeCode = PlchTypeEnum.FLDT_PRS.getValue();
				key1 = prsKey.getPrsartkeyi();
				key2 = prsKey.getPrsnums();
			}
        }

        if (newTypeCode != typeCode) {
            // Replaces every occurrence of the old type character in dpcpltc, not only the first
            // one.
            tStr = tStr.replace((char)typeCode, (char)newTypeCode);
            dpcData.setDpcpltc(tStr);
            dpcData.setDpcke1i(key1);
            dpcData.setDpcke2i(key2);
        }
    }

    /**
     * Maps a product field to its pro column and builds a query listing that value and the kav key
     * for product :3 over the kav keys of dveIn. Returns null for fields without a column, and the
     * caller then skips the placeholder.
     */
    private String getProCommand(PlchFieldEnum plhField) {
        String fields = null;
        String sqlCmd = null;

        if (plhField == PlchFieldEnum.FLDK_PROPNR)
            fields = "propnrs";
        else if (plhField == PlchFieldEnum.FLDK_PROBEZ)
            fields = "probezc";
        else if (plhField == PlchFieldEnum.FLDK_PROSIZE)
            fields = "prorszkeyi";
        else if (plhField == PlchFieldEnum.FLDK_USER0)
            fields = "provf1c";
        else if (plhField == PlchFieldEnum.FLDK_USER1)
            fields = "provf2c";
        else if (plhField == PlchFieldEnum.FLDK_USER2)
            fields = "provf3c";
        else if (plhField == PlchFieldEnum.FLDK_USER3)
            fields = "provf4c";
        else if (plhField == PlchFieldEnum.FLDK_USER4)
            fields = "provf5c";
        else if (plhField == PlchFieldEnum.FLDK_USER5)
            fields = "provf6c";
        else if (plhField == PlchFieldEnum.FLDK_USER6)
            fields = "provf7c";
        else if (plhField == PlchFieldEnum.FLDK_USER7)
            fields = "provf8c";
        else if (plhField == PlchFieldEnum.FLDK_USER8)
            fields = "provf9c";
        else if (plhField == PlchFieldEnum.FLDK_USER9)
            fields = "provf10c";

        if (fields != null) {
            fields = fields + ", prokavkeyi";
            // Ordering by the value first puts equal values next to each other, which fetchGroups
            // relies on to form its groups.
            sqlCmd = "SELECT " + fields +
                " FROM pro WHERE prokeyi = :3 AND prokavkeyi" +
                dveIn + " ORDER BY " + fields;
        }

        return sqlCmd;
    }

    /**
     * Same shape as getProCommand for article columns, keyed by article :3.
     */
    private String getArtCommand(PlchFieldEnum plhField) {
        String fields = null;
        String sqlCmd = null;

        if (plhField == PlchFieldEnum.FLDK_ARTANR)
            fields = "artanrc";
        else if (plhField == PlchFieldEnum.FLDK_ARTBNR)
            fields = "artbnrc";
        else if (plhField == PlchFieldEnum.FLDK_ARTBEZ)
            fields = "artbezc";
        else if (plhField == PlchFieldEnum.FLDK_USER0)
            fields = "artvf1c";
        else if (plhField == PlchFieldEnum.FLDK_USER1)
            fields = "artvf2c";
        else if (plhField == PlchFieldEnum.FLDK_USER2)
            fields = "artvf3c";
        else if (plhField == PlchFieldEnum.FLDK_USER3)
            fields = "artvf4c";
        else if (plhField == PlchFieldEnum.FLDK_USER4)
            fields = "artvf5c";
        else if (plhField == PlchFieldEnum.FLDK_USER5)
            fields = "artvf6c";
        else if (plhField == PlchFieldEnum.FLDK_USER6)
            fields = "artvf7c";
        else if (plhField == PlchFieldEnum.FLDK_USER7)
            fields = "artvf8c";
        else if (plhField == PlchFieldEnum.FLDK_USER8)
            fields = "artvf9c";
        else if (plhField == PlchFieldEnum.FLDK_USER9)
            fields = "artvf10c";

        if (fields != null) {
            fields = fields + ", artkavkeyi";
            sqlCmd = "SELECT " + fields + " FROM art WHERE artkeyi = :3 AND artkavkeyi" +
                dveIn + " ORDER BY " + fields;
        }

        return sqlCmd;
    }

    /**
     * Each user field maps to the same column for its plain, VK and NK variants; the query is
     * keyed by article :3 and price number :4.
     */
    private String getPrsCommand(PlchFieldEnum plhField) {
        String fields = null;
        String sqlCmd = null;

        if (plhField == PlchFieldEnum.FLDK_PRSPRS || plhField == PlchFieldEnum.FLDK_PRSPRSNK
            || plhField == PlchFieldEnum.FLDK_PRSPRSVK) {
            fields = "prsprsc";
        } else if (plhField == PlchFieldEnum.FLDK_USER0 || plhField == PlchFieldEnum.FLDK_UF0VK
            || plhField == PlchFieldEnum.FLDK_UF0NK) {
            fields = "prsvf1c";
        } else if (plhField == PlchFieldEnum.FLDK_USER1 || plhField == PlchFieldEnum.FLDK_UF1VK
            || plhField == PlchFieldEnum.FLDK_UF1NK) {
            fields = "prsvf2c";
        } else if (plhField == PlchFieldEnum.FLDK_USER2 || plhField == PlchFieldEnum.FLDK_UF2VK
            || plhField == PlchFieldEnum.FLDK_UF2NK) {
            fields = "prsvf3c";
        } else if (plhField == PlchFieldEnum.FLDK_USER3 || plhField == PlchFieldEnum.FLDK_UF3VK
            || plhField == PlchFieldEnum.FLDK_UF3NK) {
            fields = "prsvf4c";
        } else if (plhField == PlchFieldEnum.FLDK_USER4 || plhField == PlchFieldEnum.FLDK_UF4VK
            || plhField == PlchFieldEnum.FLDK_UF4NK) {
            fields = "prsvf5c";
        } else if (plhField == PlchFieldEnum.FLDK_USER5 || plhField == PlchFieldEnum.FLDK_UF5VK
            || plhField == PlchFieldEnum.FLDK_UF5NK) {
            fields = "prsvf6c";
        } else if (plhField == PlchFieldEnum.FLDK_USER6 || plhField == PlchFieldEnum.FLDK_UF6VK
            || plhField == PlchFieldEnum.FLDK_UF6NK) {
            fields = "prsvf7c";
        } else if (plhField == PlchFieldEnum.FLDK_USER7 || plhField == PlchFieldEnum.FLDK_UF7VK
            || plhField == PlchFieldEnum.FLDK_UF7NK) {
            fields = "prsvf8c";
        } else if (plhField == PlchFieldEnum.FLDK_USER8 || plhField == PlchFieldEnum.FLDK_UF8VK
            || plhField == PlchFieldEnum.FLDK_UF8NK) {
            fields = "prsvf9c";
        } else if (plhField == PlchFieldEnum.FLDK_USER9 || plhField == PlchFieldEnum.FLDK_UF9VK
            || plhField == PlchFieldEnum.FLDK_UF9NK) {
            fields = "prsvf10c";
        }

        if (fields != null) {
            fields = fields + ", prskavkeyi";
            sqlCmd = "SELECT " + fields +
                " FROM prs WHERE prsartkeyi = :3 AND prsnums = :4 AND prskavkeyi" +
                dveIn + " ORDER BY " + fields;
        }

        return sqlCmd;
    }

    /**
     * Article-feature columns keyed by article :3 and aflftykeyi :4; only FLDK_AFLBEZ and user
     * fields 0 to 4 have a column.
     */
    private String getAflCommand(PlchFieldEnum plhField) {
        String fields = null;
        String sqlCmd = null;

        if (plhField == PlchFieldEnum.FLDK_AFLBEZ)
            fields = "aflaflc";
        else if (plhField == PlchFieldEnum.FLDK_USER0)
            fields = "aflvf1c";
        else if (plhField == PlchFieldEnum.FLDK_USER1)
            fields = "aflvf2c";
        else if (plhField == PlchFieldEnum.FLDK_USER2)
            fields = "aflvf3c";
        else if (plhField == PlchFieldEnum.FLDK_USER3)
            fields = "aflvf4c";
        else if (plhField == PlchFieldEnum.FLDK_USER4)
            fields = "aflvf5c";

        if (fields != null) {
            fields = fields + ", aflkavkeyi";
            sqlCmd = "SELECT " + fields + " FROM afl WHERE aflartkeyi = :3 AND aflftykeyi = :4 AND aflkavkeyi" +
                dveIn + " ORDER BY " + fields;
        }

        return sqlCmd;
    }

    /**
     * Kav-level fields need no extra binds: FLDK_DRUCK reads vdzkdrkeyi from vdz, the user fields
     * read kav columns, all restricted to the kav keys of dveIn.
     */
    private String getKavCommand(PlchFieldEnum plhField) {
        String fields = null;
        String sqlCmd = null;

        if (plhField == PlchFieldEnum.FLDK_DRUCK) {
            fields = "vdzkdrkeyi, vdzkavkeyi";
            sqlCmd = "SELECT " + fields +
                " FROM vdz WHERE vdzkavkeyi" +
                dveIn + " ORDER BY " + fields;
        } else {
            if (plhField == PlchFieldEnum.FLDK_USER0)
                fields = "kavvf1c";
            else if (plhField == PlchFieldEnum.FLDK_USER1)
                fields = "kavvf2c";
            else if (plhField == PlchFieldEnum.FLDK_USER2)
                fields = "kavvf3c";
            else if (plhField == PlchFieldEnum.FLDK_USER3)
                fields = "kavvf4c";
            else if (plhField == PlchFieldEnum.FLDK_USER4)
                fields = "kavvf5c";
            else if (plhField == PlchFieldEnum.FLDK_USER5)
                fields = "kavvf6c";
            else if (plhField == PlchFieldEnum.FLDK_USER6)
                fields = "kavvf7c";
            else if (plhField == PlchFieldEnum.FLDK_USER7)
                fields = "kavvf8c";
            else if (plhField == PlchFieldEnum.FLDK_USER8)
                fields = "kavvf9c";
            else if (plhField == PlchFieldEnum.FLDK_USER9)
                fields = "kavvf10c";

            if (fields != null) {
                fields = fields + ", kavkeyi";
                sqlCmd = "SELECT " + fields + " FROM kav WHERE kavkeyi" +
                    dveIn + " ORDER BY " + fields;
            }
        }

        return sqlCmd;
    }

    /**
     * Reads kvt fields through the kvt row referenced by kavkvtkeyi; like getKavCommand it uses
     * only :1 and :2.
     */
    private String getKvtCommand(PlchFieldEnum plhField) {
        String fields = null;
        String sqlCmd = null;

        if (plhField == PlchFieldEnum.FLDK_KVTBEZC)
            fields = "kvtbezc";
        else if (plhField == PlchFieldEnum.FLDK_USER0)
            fields = "kvtvf1c";
        else if (plhField == PlchFieldEnum.FLDK_USER1)
            fields = "kvtvf2c";
        else if (plhField == PlchFieldEnum.FLDK_USER2)
            fields = "kvtvf3c";
        else if (plhField == PlchFieldEnum.FLDK_USER3)
            fields = "kvtvf4c";
        else if (plhField == PlchFieldEnum.FLDK_USER4)
            fields = "kvtvf5c";
        else if (plhField == PlchFieldEnum.FLDK_USER5)
            fields = "kvtvf6c";
        else if (plhField == PlchFieldEnum.FLDK_USER6)
            fields = "kvtvf7c";
        else if (plhField == PlchFieldEnum.FLDK_USER7)
            fields = "kvtvf8c";
        else if (plhField == PlchFieldEnum.FLDK_USER8)
            fields = "kvtvf9c";
        else if (plhField == PlchFieldEnum.FLDK_USER9)
            fields = "kvtvf10c";

        if (fields != null) {
            fields = fields + ", kavkeyi";
            sqlCmd = "SELECT " + fields + " FROM kav, kvt WHERE kvtkeyi = kavkvtkeyi AND kavkeyi" +
                dveIn + " ORDER BY " + fields;
        }

        return sqlCmd;
    }

    /*
     * Adds equivalent versions of fetched data to CMKeyGroups
     * Keys with compare true are in one equi-class
    */
    private CMKeyGroups fetchGroups(CMKeyGroups secGroups) throws ComoException {
        // Consumes the already executed select, where column 0 is the value and column 1 the kav
        // key, with rows in value order. Consecutive rows with the same value form one group, and
        // a key in a group of secGroups brings that whole group along. For example rows (red,10),
        // (red,11), (blue,12) with secGroups {12,13} give {10,11} and {12,13}.
        String refVal = null;
        IntArray keys = new IntArray();
        int[] group;
        CMKeyGroups keyGroups = new CMKeyGroups();
        try {
            while (this.sqlAcc.fetch()) {
                String val = this.sqlAcc.getStringValue(0);
                int key = this.sqlAcc.getLongValue(1);
                if (refVal == null)
                    refVal = val;
                else if (!refVal.equals(val)) {
                    refVal = val;
                    // A new value closes the group collected so far; the buffer is then cleared to
                    // collect the next one.
                    keyGroups.createGroup(keys);
					keys.clear();
				}
                
                group = secGroups.getGroup(key);
                if (group != null)
                    keys.addAll(group);
                else
                    keys.addUni(key);
            }
        } finally {
            this.sqlAcc.endSelect();
        }
        // The last group has no following value change, so it is created after the loop; a select
        // without rows gives no groups.
        if (keys.size() > 0)
            keyGroups.createGroup(keys);
        return keyGroups;
    }

    // returns the groups of color equivalent kav keys for dokKeyObj
    public CMKeyGroups getColorVariants(DokKeyObj dokKeyObj) throws ComoException {
        // The partition is refined once per usable placeholder: intersecting keeps two keys
        // together only if every placeholder so far gave them equal values. For example, sub
        // variants {1,2,3} whose article description is red, red and blue become {1,2} and {3}.
        byte fieldCode;
        String sqlCmd;
        byte typeCode = 0;
        IntArray bindArr = new IntArray();
        CMKeyGroups keyGroups = new CMKeyGroups();

        // there are color variants if more than one version (sub variant or head) accessable
        IntArray keys = DokEquivalenceUtil.loadSubVariants(this.sqlAcc, dokKeyObj, 0);
        if (keys != null)
            keyGroups.createGroup(keys);
        // With no keys the result is empty, and with one key it is that single group, since
        // nothing can be split.
        if (keys == null || keys.size() <= 1)
            return keyGroups;

        // secGroups contains all equivalent headers and sub variants
        // no need for color variants calculation if all of them are already equivalent
        CMKeyGroups secGroups = DokEquivalenceUtil.loadSecEquivalence(this.sqlAcc, dokKeyObj);
        // If the single group already equals the secondary equivalence, no placeholder can change
        // the outcome.
        if (keyGroups.equals(secGroups))
            return keyGroups;

        // All dpc rows are read into an array first, because resolveContext and the placeholder
        // queries below reuse the same sqlAcc.
        DpcData[] dpcArr = this.loadColorDpc(dokKeyObj);
        for (int idx = 0; idx < dpcArr.length; idx++) {
            DpcData dpcData = dpcArr[idx];
            this.resolveContext(dpcData);

            // Reset per dpc, so a placeholder without a type or field string is skipped.
            fieldCode = 0;
            String tStr = dpcData.getDpcpltc();
            if (tStr.length() > 0) {
                // check for token
                typeCode = (byte)tStr.charAt(0);
                tStr = dpcData.getDpcplfc();
                // if an field code exists, the variant might be changed through this field
                if (tStr.length() > 0)
                    fieldCode = (byte)tStr.charAt(0);
            }

            if (fieldCode != 0) {
                PlchTypeEnum plhType;
                PlchFieldEnum plhField;
                // Unknown type or field codes make valueOf throw; such a placeholder is skipped
                // instead of failing the calculation.
                try {
                    plhType = PlchTypeEnum.valueOf(typeCode);
                    plhField = PlchFieldEnum.valueOf(plhType, fieldCode);
                } catch (Exception e) {
                    plhType = null;
                    plhField = null;
                }

                if (plhField != null) {
                    sqlCmd = null;
                    bindArr.clear();

                    int key1 = dpcData.getDpcke1i();
                    int key2 = dpcData.getDpcke2i();
                    // The extra keys collected here are bound after the document key, so the first
                    // becomes :3 and the second :4, matching the command builders.
                    if (plhType == PlchTypeEnum.FLDT_ART) {
                        sqlCmd = this.getArtCommand(plhField);
                        bindArr.add(key1);
                    } else if (plhType == PlchTypeEnum.FLDT_PRS) {
                        sqlCmd = this.getPrsCommand(plhField);
                        bindArr.add(key1);
                        bindArr.add(key2);
                    } else if (plhType == PlchTypeEnum.FLDT_AFL) {
                        sqlCmd = this.getAflCommand(plhField);
                        bindArr.add(key1);
                        bindArr.add(key2);
                    } else if (plhType == PlchTypeEnum.FLDT_PEC) {
                        sqlCmd = this.getProCommand(plhField);
                        bindArr.add(key1);
                    } else if (plhType == PlchTypeEnum.FLDT_KVTC) {
                        sqlCmd = this.getKvtCommand(plhField);
                    } else if (plhType == PlchTypeEnum.FLDT_KAVC) {
                        sqlCmd = this.getKavCommand(plhField);
                    }

                    // Types other than the six handled above, or fields without a column, leave
                    // sqlCmd null, and the placeholder then has no effect.
                    if (sqlCmd != null) {
                        this.sqlAcc.compile(sqlCmd);
                        DataHandler.bindKey(dokKeyObj, this.sqlAcc);
                        // Bind indexes are zero-based, as in createColorDves, so index 2 is :3 and
                        // index 3 is :4; :1 and :2 come from dokKeyObj.
                        for (int bIdx = 0; bIdx < bindArr.size(); bIdx++)
                            this.sqlAcc.bind(bIdx + 2, bindArr.get(bIdx));
                        this.sqlAcc.execute();
                        // adds equivalent versions of fetched data to CMKeyGroups
                        CMKeyGroups plhGroups = this.fetchGroups(secGroups);
                        // results with interSection groups with earlyer sql commands
                        keyGroups = CMKeyGroups.interSection(keyGroups, plhGroups);
                        // all headers and sub variants are already equivalent
                        if (keyGroups.equals(secGroups))
                            return keyGroups;
                    }
                }
            }
        }
        return keyGroups;
    }

    /**
     * Writes the colour groups of one head variant as level-2 dve rows, one row per member, with
     * the group's representative as dvekavkeyi.
     */
    public void createColorDve(DokKeyObj dokKeyObj) throws ComoException {
        boolean trans = false;
        boolean useKav = true;

        CMKeyGroups keyGroups = this.getColorVariants(dokKeyObj);
        DveData dveData = new DveData();

        // additionalEquiSource might affect colorKeyGroups
        if (this.additionalEquiSource != null && !keyGroups.isSingular()) {
            // The extra source is consulted only when the computed groups differ from the
            // secondary equivalence; the intersection can only split groups further.
            CMKeyGroups secGroups = DokEquivalenceUtil.loadSecEquivalence(this.sqlAcc, dokKeyObj);
            if (!keyGroups.equals(secGroups)){
                // keys that are equivalent in keyGroups need to be in addGroups
                // the intersection removes elements not contained in keyGroups
                CMKeyGroups addGroups = this.additionalEquiSource.getEquivalence(dokKeyObj);
                keyGroups = CMKeyGroups.interSection(keyGroups, addGroups);
            }
        }
        int[][] groupsArr = keyGroups.getGroups();

        dveData.setDvedokkeyi(dokKeyObj.getDokkeyi());
        // Level 2 holds the colour-equivalence rows; this class deletes only level-2 rows and only
        // reads levels 0 and 1.
        dveData.setDvelvls((short)2);

        // A transaction is opened only when this call deletes and the caller has none; with
        // doDelete false, as in createColorDves, the inserts run in whatever transaction is
        // active.
        boolean transactionNeeded = this.doDelete;
        try {
            if (transactionNeeded && !this.sqlAcc.isInTransaction()) {
                this.sqlAcc.beginWork();
                trans = true;
            }

            if (this.doDelete) {
                // Deletes only level-2 rows whose kav key is a kve key stored at level 0 for this
                // document and head variant, leaving other head variants' rows intact.
                this.sqlAcc.compile("DELETE /*+ INDEX(d1 pk_dve) */ FROM dve d1" +
                    " WHERE ( dvedokkeyi, dvekavkeyi ) IN" +
                    " ( SELECT /*+ INDEX(d2 pk_dve) */ d2.dvedokkeyi, d2.dvekvekeyi FROM dve d2" +
                    " WHERE d2.dvedokkeyi = :1 AND d2.dvekavkeyi = :2 AND d2.dvelvls = 0 )" +
                    " AND dvelvls = 2");
                DataHandler.bindKey(dokKeyObj, this.sqlAcc);
                this.sqlAcc.execute();
            }

            // For groups [5,7] and [9] with document kav key 7, the rows are (kav 7, kve 5), (7,
            // 7) and (9, 9).
            Set<DveData> bulkInsert = new HashSet<>();
            for (int idx1 = 0; idx1 < groupsArr.length; idx1++) {
                int[] group = groupsArr[idx1];
                if (group != null && group.length > 0) {
                    // prefers the document's own kav key as representative of its group
                    dveData.setDvekavkeyi(group[0]);
                    // useKav stops the scan once the document's kav key has been found, so every
                    // later group uses its first key.
                    if (useKav) {
                        for (int idx2 = 0; idx2 < group.length; idx2++) {
                            if (group[idx2] == dokKeyObj.getDokkavkeyi()) {
                                dveData.setDvekavkeyi(group[idx2]);
                                useKav = false;
                                break;
                            }
                        }
                    }
                    for (int idx2 = 0; idx2 < group.length; idx2++) {
                        dveData.setDvekvekeyi(group[idx2]);
                        // dveData is reused for every row, so a clone is added; adding dveData
                        // itself would put the same changing object into the set. The set keeps
                        // one of any rows equal under DveData's equality.
                        bulkInsert.add(dveData.clone());
                    }
                }
            }

            if (!bulkInsert.isEmpty()) {
                try {
                    // Batch insert first; on failure the error type decides between a row-by-row
                    // retry, ignoring a uniqueness violation, or rethrowing.
                    DataHandler.insRows(new ArrayList<>(bulkInsert), this.sqlAcc);
                } catch (ComoException e) {
                    Logger.APPLICATION.error("Unable to insert batch of dve entries.", e);
                    if (e.getErrorType() == ErrorType.DATABASE_ADD_BATCH_FAILED) {
                        Logger.APPLICATION.error("Operation will be repeated with fail safe insert option.", e);
                        // Each row is inserted alone and a failing row is only logged, so existing
                        // rows do not stop the others.
                        for (DveData dve : bulkInsert)
                            try {
                                // there might be duplicates - ignore them
                                DataHandler.insRow(dve, this.sqlAcc, false);
                            } catch (ComoException e1) {
                                // log for debugging purpose
                                Logger.APPLICATION.log("Dve entry " + dve + " already exists in database.");
                            }
                    } else if (e.getErrorType() != ErrorType.DATABASE_UNIQUENESS_VIOLATION) {
                        // propagate exception, much probably something more serious
                        throw e;
                    }
                }
            }

            // trans is cleared after commit, so the finally block rolls back only when an
            // exception left the transaction open.
            if (trans) {
                this.sqlAcc.commit();
                trans = false;
            }
        } finally {
            if (trans)
                this.sqlAcc.rollBack();
        }
    }

    // creates the color equivalent dve entries for all head variants of the document
    public void createColorDves(int dokKey) throws ComoException {
        // Clears the document's level-2 rows once and checks the remaining rows. It then builds
        // colour rows per head variant with doDelete off, so createColorDve neither deletes again
        // nor opens its own transaction. A null head-variant list does nothing.
        IntArray kavArr = DokEquivalenceUtil.loadHeadVariants(this.sqlAcc, dokKey, 0);
        DokKeyObj dokKeyObj = new DokKeyObj();

        if (kavArr == null)
            return;

        dokKeyObj.setDokkeyi(dokKey);
        // delete old entries first
        try {
            this.sqlAcc.compile("DELETE /*+ INDEX(dve pk_dve) */ FROM dve WHERE dvedokkeyi = :1 AND dvelvls = 2");
	        this.sqlAcc.bind(0, dokKey);
	        this.sqlAcc.execute();

            // dve consistence check
            this.sqlAcc.compile("SELECT /*+ INDEX(dve pk_dve) */ dvekvekeyi, dvelvls, count( dvekavkeyi )" +
                " FROM dve WHERE dvedokkeyi = :1" +
                " GROUP BY dvekvekeyi, dvelvls" +
                " HAVING count( dvekavkeyi ) > 1");
	        this.sqlAcc.bind(0, dokKey);
            this.sqlAcc.execute();
            // Any kve key mapped to more than one kav key at the same level aborts with
            // PRECONDITION_FAILED naming that level; level-2 rows were deleted just before, so
            // only the other levels are checked.
            if (this.sqlAcc.fetch())
                throw new ComoException("Invalid compresssion of level " + this.sqlAcc.getLongValue(1) + " found", ErrorType.PRECONDITION_FAILED);
        } finally {
            this.sqlAcc.endSelect();
        }

        try {
            // Reset in finally, so a failure on one head variant does not leave later
            // createColorDve calls without their delete.
            this.doDelete = false;
            for (int idx = 0; idx < kavArr.size(); idx++) {
                dokKeyObj.setDokkavkeyi(kavArr.get(idx));
                // add color variants for the document with dokKeyObj
                this.createColorDve(dokKeyObj);
            }
        } finally {
            this.doDelete = true;
        }
    }

    /**
     * Returns true when the catalog has at least one document without any level-2 dve row; runs on
     * the caller's SQLAccess and closes its select in every case.
     */
    public static boolean needCalculation(SQLAccess sqlAcc, KatKeyObj katKeyObj) throws ComoException {
        boolean ret = false;
        try {
			sqlAcc.compile("SELECT /*+ INDEX(dok dok_i2) */ count( dokkeyi )" +
                " FROM dok WHERE dokkatkeyi = :1" +
                " AND NOT EXISTS ( SELECT /*+ INDEX(dve pk_dve) */ 1" +
                " FROM dve WHERE dvedokkeyi = dokkeyi AND dvelvls = 2 )");
            sqlAcc.bind(0, katKeyObj.getKatkeyi());
            sqlAcc.execute();
            if (sqlAcc.fetch() && sqlAcc.getLongValue(0) != 0)
                ret = true;
        } finally {
            sqlAcc.endSelect();
        }
        return ret;
    }
}
