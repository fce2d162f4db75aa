package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

import java.util.Date;
import java.util.Objects;

/**
 * ProhData holds one row of the table "proh", with one Java field per column. Columns are reached
 * either through the named accessors or by position through the generic get/set methods. Each _IDX
 * constant must equal the position of its entry in FIELDINFO, because every metadata lookup
 * indexes FIELDINFO directly by that number; adding or reordering a column means keeping constant,
 * FIELDINFO entry, field, clear(), assign, equals and the typed switches in step. Setters record
 * the column position in modifiedFields, and the overloads taking a ConditionEnum also put the
 * condition into fieldConditions. The key is prohlogkeyi alone (see KEYLIST), and hashCode,
 * getCMHash and createKeyObj read only that column. The class is final, so assign and equals never
 * see a subclass.
 */
public final class ProhData extends DataSet implements Cloneable, CMHashable {
	/**
	 * Java serialization checks this value, rather than the list of fields, against the class
	 * description in a stream.
	 */
	private static final long serialVersionUID = 1L;

	/************************* Field Constants ******************************/

	/***** prohlogkeyi *****/
	public static final int PROH_PROHLOGKEYI_IDX = 0;

	/***** prohaccs *****/
	public static final int PROH_PROHACCS_IDX = 1;

	/***** prohatsd *****/
	public static final int PROH_PROHATSD_IDX = 2;

	/***** prohainc *****/
	public static final int PROH_PROHAINC_IDX = 3;

	/***** prohkeyi *****/
	public static final int PROH_PROHKEYI_IDX = 4;

	/***** prohkatkeyi *****/
	public static final int PROH_PROHKATKEYI_IDX = 5;

	/***** prohkavkeyi *****/
	public static final int PROH_PROHKAVKEYI_IDX = 6;

	/***** prohetykeyi *****/
	public static final int PROH_PROHETYKEYI_IDX = 7;

	/***** prohunjkeyi *****/
	public static final int PROH_PROHUNJKEYI_IDX = 8;

	/***** prohrafkeyi *****/
	public static final int PROH_PROHRAFKEYI_IDX = 9;

	/***** prohartkeyi *****/
	public static final int PROH_PROHARTKEYI_IDX = 10;

	/***** prohprsnums *****/
	public static final int PROH_PROHPRSNUMS_IDX = 11;

	/***** prohmaskeyi *****/
	public static final int PROH_PROHMASKEYI_IDX = 12;

	/***** prohrszkeyi *****/
	public static final int PROH_PROHRSZKEYI_IDX = 13;

	/***** prohstrkeyi *****/
	public static final int PROH_PROHSTRKEYI_IDX = 14;

	/***** prohbezc *****/
	public static final int PROH_PROHBEZC_IDX = 15;

	/***** prohkopi *****/
	public static final int PROH_PROHKOPI_IDX = 16;

	/***** prohinfc *****/
	public static final int PROH_PROHINFC_IDX = 17;

	/***** prohvnrs *****/
	public static final int PROH_PROHVNRS_IDX = 18;

	/***** prohsnei *****/
	public static final int PROH_PROHSNEI_IDX = 19;

	/***** prohsnli *****/
	public static final int PROH_PROHSNLI_IDX = 20;

	/***** prohsatf *****/
	public static final int PROH_PROHSATF_IDX = 21;

	/***** prohpnrs *****/
	public static final int PROH_PROHPNRS_IDX = 22;

	/***** prohptys *****/
	public static final int PROH_PROHPTYS_IDX = 23;

	/***** prohnums *****/
	public static final int PROH_PROHNUMS_IDX = 24;

	/***** prohwrfs *****/
	public static final int PROH_PROHWRFS_IDX = 25;

	/***** prohwidi *****/
	public static final int PROH_PROHWIDI_IDX = 26;

	/***** prohhrfs *****/
	public static final int PROH_PROHHRFS_IDX = 27;

	/***** prohheii *****/
	public static final int PROH_PROHHEII_IDX = 28;

	/***** prohpoxi *****/
	public static final int PROH_PROHPOXI_IDX = 29;

	/***** prohpoyi *****/
	public static final int PROH_PROHPOYI_IDX = 30;

	/***** prohvf1c *****/
	public static final int PROH_PROHVF1C_IDX = 31;

	/***** prohvf2c *****/
	public static final int PROH_PROHVF2C_IDX = 32;

	/***** prohvf3c *****/
	public static final int PROH_PROHVF3C_IDX = 33;

	/***** prohvf4c *****/
	public static final int PROH_PROHVF4C_IDX = 34;

	/***** prohvf5c *****/
	public static final int PROH_PROHVF5C_IDX = 35;

	/***** prohvf6c *****/
	public static final int PROH_PROHVF6C_IDX = 36;

	/***** prohvf7c *****/
	public static final int PROH_PROHVF7C_IDX = 37;

	/***** prohvf8c *****/
	public static final int PROH_PROHVF8C_IDX = 38;

	/***** prohvf9c *****/
	public static final int PROH_PROHVF9C_IDX = 39;

	/***** prohvf10c *****/
	public static final int PROH_PROHVF10C_IDX = 40;

	/***** prohrfns *****/
	public static final int PROH_PROHRFNS_IDX = 41;

	/***** prohakzs *****/
	public static final int PROH_PROHAKZS_IDX = 42;

	/***** prohcnrs *****/
	public static final int PROH_PROHCNRS_IDX = 43;

	/***** prohtyps *****/
	public static final int PROH_PROHTYPS_IDX = 44;

	/***** prohimpc *****/
	public static final int PROH_PROHIMPC_IDX = 45;

	/***** prohdlad *****/
	public static final int PROH_PROHDLAD_IDX = 46;

	/***** prohownc *****/
	public static final int PROH_PROHOWNC_IDX = 47;

	/***** prohpfgs *****/
	public static final int PROH_PROHPFGS_IDX = 48;

	/***** prohpoli *****/
	public static final int PROH_PROHPOLI_IDX = 49;

	/***** prohsnrs *****/
	public static final int PROH_PROHSNRS_IDX = 50;

	/***** prohdels *****/
	public static final int PROH_PROHDELS_IDX = 51;

	/***** prohflgi *****/
	public static final int PROH_PROHFLGI_IDX = 52;

	/***** prohvfrd *****/
	public static final int PROH_PROHVFRD_IDX = 53;

	/***** prohvtod *****/
	public static final int PROH_PROHVTOD_IDX = 54;

	/***** prohrfgs *****/
	public static final int PROH_PROHRFGS_IDX = 55;

	/***** proharaf *****/
	public static final int PROH_PROHARAF_IDX = 56;

	/***** proharrf *****/
	public static final int PROH_PROHARRF_IDX = 57;

	/***** prohvafs *****/
	public static final int PROH_PROHVAFS_IDX = 58;

	/***** prohrefs *****/
	public static final int PROH_PROHREFS_IDX = 59;

	/***** prohspli *****/
	public static final int PROH_PROHSPLI_IDX = 60;

	/***** prohapns *****/
	public static final int PROH_PROHAPNS_IDX = 61;

	/***** prohraaf *****/
	public static final int PROH_PROHRAAF_IDX = 62;

	/***** prohrarf *****/
	public static final int PROH_PROHRARF_IDX = 63;

	/***** prohinac *****/
	public static final int PROH_PROHINAC_IDX = 64;

	/***** prohpolc *****/
	public static final int PROH_PROHPOLC_IDX = 65;

	/***** prohlvfs *****/
	public static final int PROH_PROHLVFS_IDX = 66;

	/***** prohlspd *****/
	public static final int PROH_PROHLSPD_IDX = 67;

	// ---------------------------------------------------------------------
	// Field Information List
	// ---------------------------------------------------------------------

    /**
     * proh-Lago Field infos.
     */

	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(PROH_PROHLOGKEYI_IDX, 	1, 2, "prohlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value),
		new FieldInfo(PROH_PROHACCS_IDX, 	0, 1, "prohaccs", 0, 0),
		new FieldInfo(PROH_PROHATSD_IDX, 	0, 8, "prohatsd", 0, 0),
		new FieldInfo(PROH_PROHAINC_IDX, 	2, 14, "prohainc", 250, 0),
		new FieldInfo(PROH_PROHKEYI_IDX, 	8, 2, "prohkeyi", 0, 0),
		new FieldInfo(PROH_PROHKATKEYI_IDX, 	2, 2, "prohkatkeyi", 0, 0),
		new FieldInfo(PROH_PROHKAVKEYI_IDX, 	8, 2, "prohkavkeyi", 0, 0),
		new FieldInfo(PROH_PROHETYKEYI_IDX, 	2, 2, "prohetykeyi", 0, 0),
		new FieldInfo(PROH_PROHUNJKEYI_IDX, 	2, 2, "prohunjkeyi", 0, 0),
		new FieldInfo(PROH_PROHRAFKEYI_IDX, 	2, 2, "prohrafkeyi", 0, 0),
		new FieldInfo(PROH_PROHARTKEYI_IDX, 	2, 2, "prohartkeyi", 0, 0),
		new FieldInfo(PROH_PROHPRSNUMS_IDX, 	2, 1, "prohprsnums", 0, 0),
		new FieldInfo(PROH_PROHMASKEYI_IDX, 	2, 2, "prohmaskeyi", 0, 0),
		new FieldInfo(PROH_PROHRSZKEYI_IDX, 	2, 2, "prohrszkeyi", 0, 0),
		new FieldInfo(PROH_PROHSTRKEYI_IDX, 	2, 2, "prohstrkeyi", 0, 0),
		new FieldInfo(PROH_PROHBEZC_IDX, 	2, 14, "prohbezc", 200, 0),
		new FieldInfo(PROH_PROHKOPI_IDX, 	2, 2, "prohkopi", 0, 0),
		new FieldInfo(PROH_PROHINFC_IDX, 	2, 14, "prohinfc", 2000, 0),
		new FieldInfo(PROH_PROHVNRS_IDX, 	2, 1, "prohvnrs", 0, 0),
		new FieldInfo(PROH_PROHSNEI_IDX, 	2, 2, "prohsnei", 0, 0),
		new FieldInfo(PROH_PROHSNLI_IDX, 	2, 2, "prohsnli", 0, 0),
		new FieldInfo(PROH_PROHSATF_IDX, 	2, 4, "prohsatf", 0, 0),
		new FieldInfo(PROH_PROHPNRS_IDX, 	2, 1, "prohpnrs", 0, 0),
		new FieldInfo(PROH_PROHPTYS_IDX, 	2, 1, "prohptys", 0, 0),
		new FieldInfo(PROH_PROHNUMS_IDX, 	2, 1, "prohnums", 0, 0),
		new FieldInfo(PROH_PROHWRFS_IDX, 	2, 1, "prohwrfs", 0, 0),
		new FieldInfo(PROH_PROHWIDI_IDX, 	2, 2, "prohwidi", 0, 0),
		new FieldInfo(PROH_PROHHRFS_IDX, 	2, 1, "prohhrfs", 0, 0),
		new FieldInfo(PROH_PROHHEII_IDX, 	2, 2, "prohheii", 0, 0),
		new FieldInfo(PROH_PROHPOXI_IDX, 	2, 2, "prohpoxi", 0, 0),
		new FieldInfo(PROH_PROHPOYI_IDX, 	2, 2, "prohpoyi", 0, 0),
		new FieldInfo(PROH_PROHVF1C_IDX, 	2, 14, "prohvf1c", 2000, 0),
		new FieldInfo(PROH_PROHVF2C_IDX, 	2, 14, "prohvf2c", 2000, 0),
		new FieldInfo(PROH_PROHVF3C_IDX, 	2, 14, "prohvf3c", 2000, 0),
		new FieldInfo(PROH_PROHVF4C_IDX, 	2, 14, "prohvf4c", 2000, 0),
		new FieldInfo(PROH_PROHVF5C_IDX, 	2, 14, "prohvf5c", 2000, 0),
		new FieldInfo(PROH_PROHVF6C_IDX, 	2, 14, "prohvf6c", 2000, 0),
		new FieldInfo(PROH_PROHVF7C_IDX, 	2, 14, "prohvf7c", 2000, 0),
		new FieldInfo(PROH_PROHVF8C_IDX, 	2, 14, "prohvf8c", 2000, 0),
		new FieldInfo(PROH_PROHVF9C_IDX, 	2, 14, "prohvf9c", 2000, 0),
		new FieldInfo(PROH_PROHVF10C_IDX, 	2, 14, "prohvf10c", 2000, 0),
		new FieldInfo(PROH_PROHRFNS_IDX, 	2, 1, "prohrfns", 0, 0),
		new FieldInfo(PROH_PROHAKZS_IDX, 	2, 1, "prohakzs", 0, 0),
		new FieldInfo(PROH_PROHCNRS_IDX, 	2, 1, "prohcnrs", 0, 0),
		new FieldInfo(PROH_PROHTYPS_IDX, 	2, 1, "prohtyps", 0, 0),
		new FieldInfo(PROH_PROHIMPC_IDX, 	2, 14, "prohimpc", 100, 0),
		new FieldInfo(PROH_PROHDLAD_IDX, 	2, 8, "prohdlad", 0, 0),
		new FieldInfo(PROH_PROHOWNC_IDX, 	2, 14, "prohownc", 20, 0),
		new FieldInfo(PROH_PROHPFGS_IDX, 	2, 1, "prohpfgs", 0, 0),
		new FieldInfo(PROH_PROHPOLI_IDX, 	2, 2, "prohpoli", 0, 0),
		new FieldInfo(PROH_PROHSNRS_IDX, 	2, 1, "prohsnrs", 0, 0),
		new FieldInfo(PROH_PROHDELS_IDX, 	2, 1, "prohdels", 0, 0),
		new FieldInfo(PROH_PROHFLGI_IDX, 	2, 2, "prohflgi", 0, 0),
		new FieldInfo(PROH_PROHVFRD_IDX, 	2, 8, "prohvfrd", 0, 0),
		new FieldInfo(PROH_PROHVTOD_IDX, 	2, 8, "prohvtod", 0, 0),
		new FieldInfo(PROH_PROHRFGS_IDX, 	2, 1, "prohrfgs", 0, 0),
		new FieldInfo(PROH_PROHARAF_IDX, 	2, 4, "proharaf", 0, 0),
		new FieldInfo(PROH_PROHARRF_IDX, 	2, 4, "proharrf", 0, 0),
		new FieldInfo(PROH_PROHVAFS_IDX, 	2, 1, "prohvafs", 0, 0),
		new FieldInfo(PROH_PROHREFS_IDX, 	2, 1, "prohrefs", 0, 0),
		new FieldInfo(PROH_PROHSPLI_IDX, 	2, 2, "prohspli", 0, 0),
		new FieldInfo(PROH_PROHAPNS_IDX, 	2, 1, "prohapns", 0, 0),
		new FieldInfo(PROH_PROHRAAF_IDX, 	2, 4, "prohraaf", 0, 0),
		new FieldInfo(PROH_PROHRARF_IDX, 	2, 4, "prohrarf", 0, 0),
		new FieldInfo(PROH_PROHINAC_IDX, 	2, 14, "prohinac", 100, 0),
		new FieldInfo(PROH_PROHPOLC_IDX, 	2, 14, "prohpolc", 2000, LagoDbVersionEnum.LAGO_5_15_0.value),
		new FieldInfo(PROH_PROHLVFS_IDX, 	2, 1, "prohlvfs", 0, LagoDbVersionEnum.LAGO_6_1_0.value),
		new FieldInfo(PROH_PROHLSPD_IDX, 	2, 8, "prohlspd", 0, LagoDbVersionEnum.LAGO_6_6_0.value)
		
	};

	// ---------------------------------------------------------------------
	// Table Information
	// ---------------------------------------------------------------------

    /**
     * proh Table Information.
     */

	public static final TableInfo TABLEINFO = new TableInfo("proh", FIELDINFO, 0);
	/**
	 * Positions of the key columns in FIELDINFO. {0} is prohlogkeyi, so the key is a single int.
	 * The ProhKeyObj constructor marks exactly these positions as modified, and getKeyList hands
	 * out this array.
	 */
	private static final int[] KEYLIST = { 0 };

	// ---------------------------------------------------------------------
	// instance data
	// ---------------------------------------------------------------------	

	/**
	 * prohlogkeyi Data Member
	 */
	private int prohlogkeyi;

	/**
	 * prohaccs Data Member
	 */
	private short prohaccs;

	/**
	 * prohatsd Data Member
	 */
	private java.util.Date prohatsd;

	/**
	 * prohainc Data Member
	 */
	private java.lang.String prohainc;

	/**
	 * prohkeyi Data Member
	 */
	private int prohkeyi;

	/**
	 * prohkatkeyi Data Member
	 */
	private int prohkatkeyi;

	/**
	 * prohkavkeyi Data Member
	 */
	private int prohkavkeyi;

	/**
	 * prohetykeyi Data Member
	 */
	private int prohetykeyi;

	/**
	 * prohunjkeyi Data Member
	 */
	private int prohunjkeyi;

	/**
	 * prohrafkeyi Data Member
	 */
	private int prohrafkeyi;

	/**
	 * prohartkeyi Data Member
	 */
	private int prohartkeyi;

	/**
	 * prohprsnums Data Member
	 */
	private short prohprsnums;

	/**
	 * prohmaskeyi Data Member
	 */
	private int prohmaskeyi;

	/**
	 * prohrszkeyi Data Member
	 */
	private int prohrszkeyi;

	/**
	 * prohstrkeyi Data Member
	 */
	private int prohstrkeyi;

	/**
	 * prohbezc Data Member
	 */
	private java.lang.String prohbezc;

	/**
	 * prohkopi Data Member
	 */
	private int prohkopi;

	/**
	 * prohinfc Data Member
	 */
	private java.lang.String prohinfc;

	/**
	 * prohvnrs Data Member
	 */
	private short prohvnrs;

	/**
	 * prohsnei Data Member
	 */
	private int prohsnei;

	/**
	 * prohsnli Data Member
	 */
	private int prohsnli;

	/**
	 * prohsatf Data Member
	 */
	private double prohsatf;

	/**
	 * prohpnrs Data Member
	 */
	private short prohpnrs;

	/**
	 * prohptys Data Member
	 */
	private short prohptys;

	/**
	 * prohnums Data Member
	 */
	private short prohnums;

	/**
	 * prohwrfs Data Member
	 */
	private short prohwrfs;

	/**
	 * prohwidi Data Member
	 */
	private int prohwidi;

	/**
	 * prohhrfs Data Member
	 */
	private short prohhrfs;

	/**
	 * prohheii Data Member
	 */
	private int prohheii;

	/**
	 * prohpoxi Data Member
	 */
	private int prohpoxi;

	/**
	 * prohpoyi Data Member
	 */
	private int prohpoyi;

	/**
	 * prohvf1c Data Member
	 */
	private java.lang.String prohvf1c;

	/**
	 * prohvf2c Data Member
	 */
	private java.lang.String prohvf2c;

	/**
	 * prohvf3c Data Member
	 */
	private java.lang.String prohvf3c;

	/**
	 * prohvf4c Data Member
	 */
	private java.lang.String prohvf4c;

	/**
	 * prohvf5c Data Member
	 */
	private java.lang.String prohvf5c;

	/**
	 * prohvf6c Data Member
	 */
	private java.lang.String prohvf6c;

	/**
	 * prohvf7c Data Member
	 */
	private java.lang.String prohvf7c;

	/**
	 * prohvf8c Data Member
	 */
	private java.lang.String prohvf8c;

	/**
	 * prohvf9c Data Member
	 */
	private java.lang.String prohvf9c;

	/**
	 * prohvf10c Data Member
	 */
	private java.lang.String prohvf10c;

	/**
	 * prohrfns Data Member
	 */
	private short prohrfns;

	/**
	 * prohakzs Data Member
	 */
	private short prohakzs;

	/**
	 * prohcnrs Data Member
	 */
	private short prohcnrs;

	/**
	 * prohtyps Data Member
	 */
	private short prohtyps;

	/**
	 * prohimpc Data Member
	 */
	private java.lang.String prohimpc;

	/**
	 * prohdlad Data Member
	 */
	private java.util.Date prohdlad;

	/**
	 * prohownc Data Member
	 */
	private java.lang.String prohownc;

	/**
	 * prohpfgs Data Member
	 */
	private short prohpfgs;

	/**
	 * prohpoli Data Member
	 */
	private int prohpoli;

	/**
	 * prohsnrs Data Member
	 */
	private short prohsnrs;

	/**
	 * prohdels Data Member
	 */
	private short prohdels;

	/**
	 * prohflgi Data Member
	 */
	private int prohflgi;

	/**
	 * prohvfrd Data Member
	 */
	private java.util.Date prohvfrd;

	/**
	 * prohvtod Data Member
	 */
	private java.util.Date prohvtod;

	/**
	 * prohrfgs Data Member
	 */
	private short prohrfgs;

	/**
	 * proharaf Data Member
	 */
	private double proharaf;

	/**
	 * proharrf Data Member
	 */
	private double proharrf;

	/**
	 * prohvafs Data Member
	 */
	private short prohvafs;

	/**
	 * prohrefs Data Member
	 */
	private short prohrefs;

	/**
	 * prohspli Data Member
	 */
	private int prohspli;

	/**
	 * prohapns Data Member
	 */
	private short prohapns;

	/**
	 * prohraaf Data Member
	 */
	private double prohraaf;

	/**
	 * prohrarf Data Member
	 */
	private double prohrarf;

	/**
	 * prohinac Data Member
	 */
	private java.lang.String prohinac;

	/**
	 * prohpolc Data Member
	 */
	private java.lang.String prohpolc;

	/**
	 * prohlvfs Data Member
	 */
	private short prohlvfs;

	/**
	 * prohlspd Data Member
	 */
	private java.util.Date prohlspd;

	// ---------------------------------------------------------------------
	// Constructors
	// ---------------------------------------------------------------------

	/**
	 * ProhData()
	 *
	 */
	public ProhData() {
		// clear() sets every column to its default and empties modifiedFields, so a new record
		// starts with no column marked as modified.
		clear();
	}

	/**
	 * Instantiates a new proh data.
	 *
	 * @param key the key
	 */
	public ProhData(ProhKeyObj key) {
		// Defaults first, so every non-key column holds its clear() value. A null key ends in a
		// NullPointerException on the next line.
		clear();
		// Assigned directly rather than through setProhlogkeyi, so assertIsWriteable is not
		// consulted and the column has to be marked by hand below.
		prohlogkeyi = key.getProhlogkeyi();
		modifiedFields.clear();
		// Afterwards the modified set holds exactly the KEYLIST positions, here only
		// PROH_PROHLOGKEYI_IDX.
		for(int key_field: getKeyList()) {
			modifiedFields.add(key_field);
		}
	}

	/**
	 * Instantiates a new proh data.
	 *
	 * @param prohlogkeyi the prohlogkeyi
	 */
	public ProhData(int prohlogkeyi) {
		// Same outcome as the ProhKeyObj constructor: defaults everywhere, prohlogkeyi set, and
		// only its position marked as modified.
		clear();
		this.prohlogkeyi = prohlogkeyi;
		// Marked by hand because the field was written directly and not through the setter.
		modifiedFields.add(PROH_PROHLOGKEYI_IDX);
	}

	/**
	 * ProhData(ProhData)
	 *
	 * @param dataset ProhData 
	 */
	public ProhData(ProhData dataset) {
		// There is no clear() first because assign overwrites every column and replaces the
		// modified set, the conditions and notBindableFields, so no default survives. A null
		// dataset is rejected by SafeGuard.notNull inside assign. The Date columns end up as the
		// same Date objects as in dataset, not copies of them.
		assign(dataset);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
     @Override
     public ProhData clone() {
         // Built through the copy constructor rather than super.clone(). The copy's
         // modifiedFields, fieldConditions and notBindableFields get the same entries as this
         // record, and its Date columns refer to the same Date objects.
         return new ProhData(this);
     }  
	
	// ---------------------------------------------------------------------
	// Field Information List
	// Reflects the Dataset Field Static Information List
	// Methods
	// ---------------------------------------------------------------------

	/**
	 * Number of fields in the field info list
	 *
	 * @return the number of fields
	 */
	public static int numProhFields() {
		// FIELDINFO has 68 entries, one for each _IDX constant from 0 to 67.
		return FIELDINFO.length;
	}

	/**
	 * Returns the Field type of the nIdx:th entry in the FieldInfoList of
	 * Dataset.
	 * 
	 * @param nIdx the n idx
	 * @return int, constant Field Type
	 */
	public static int getProhFieldType(int nIdx) {
		// nIdx is a position in FIELDINFO. A value outside 0..67 throws
		// ArrayIndexOutOfBoundsException here, not the IllegalArgumentException that the typed
		// accessors throw.
		return FIELDINFO[nIdx].getType();
	}

	/**
	 * Returns the Field name of the nIdx:th entry in the FieldInfoList of
	 * Dataset.
	 * 
	 * @param nIdx the n idx
	 * @return String, field name
	 */
	public static String getProhFieldName(int nIdx) {
		// Same indexing rule as getProhFieldType: the name comes from the entry at position nIdx.
		return FIELDINFO[nIdx].getField();
	}

	/**
	 * Returns the Field Flags of the nIdx:th entry in the FieldInfoList of
	 * Dataset.
	 * 
	 * @param nIdx the n idx
	 * @return int
	 */
	public static int getProhFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	/**
	 * Returns the String length of the nIdx:th entry in the FieldInfoList of
	 * Dataset.
	 * 
	 * @param nIdx the n idx
	 * @return int
	 */
	public static int getProhFieldLength(int nIdx) {
		// This only reports what the FIELDINFO entry holds. None of the setters in this class
		// compare a string against it.
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Method that retrieves the field index based on the field name.
	 *
	 * @param fieldName the fieldName
	 * @return the index of the field
	 */
	public static int findProhField(String fieldName) {
		// indexOf is inherited and signals an unknown name with -1. That value is turned into an
		// exception here, so callers of findProhField never receive -1.
		int idx = indexOf(ProhData.class, fieldName);
		if (idx != -1) {
			return idx;
		} else {
			throw new IllegalArgumentException("Illegal field name: " + fieldName);
		}
	}

	/**
	 * Returns the number of fields for this dataset.
	 * 
	 * @return int, the number of fields
	 */
	public int numFields() {
		// Instance form of numProhFields. Both read the same static FIELDINFO, so every ProhData
		// reports 68.
		return FIELDINFO.length;
	}

	/**
	 * Returns the field type for the nIdx:th field.
	 * 
	 * @param nIdx the n idx
	 * @return int, the field type
	 */
	@Override
	public int getFieldType(int nIdx) {
		// Same bounds rule as the static getProhFieldType: an out-of-range nIdx throws
		// ArrayIndexOutOfBoundsException.
		return FIELDINFO[nIdx].getType();
	}

	/**
	 * Returns the field name for the nIdx:th field.
	 * 
	 * @param nIdx the n idx
	 * @return String, the field name
	 */
	public String getFieldName(int nIdx) {
		// Reads the same entry as getProhFieldName, so both always agree for a given position.
		return FIELDINFO[nIdx].getField();
	}

	/**
	 * Returns the flags for the nIdx:th field of this dataset.
	 * 
	 * @param nIdx the n idx
	 * @return int, the flags
	 */
	public int getFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	/**
	 * Returns the string field length for the nIdx:th field. Will be zero for
	 * non string fields.
	 * 
	 * @param nIdx the n idx
	 * @return the length of a string field
	 */
	public int getFieldLen(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Creates a new empty dataset of this type.
	 *
	 * @return the new dataset
	 */
	@Override
	public ProhData createDataSet() {
 		// Returns a fresh record with clear() defaults. Nothing from this instance is carried
 		// over, not even the key or the modified set.
 		return new ProhData();
	}

	/**
	 * Returns table name.
	 *
	 * @return the tab name
	 */
	public String getTabName() {
		return TABLEINFO.getTable();
	}

	/**
	 * Returns field info array.
	 *
	 * @return the FIELDINFO
	 */
	public FieldInfo[] getFieldInfoArr() {
		// Returns the shared static array itself, so every instance hands out the same entries.
		return FIELDINFO;
	}

	/**
	 * Returns table info.
	 *
	 * @return the TABLEINFO
	 */
	public TableInfo getTableInfo() {
		return TABLEINFO;
	}

	/**
	 * Returns the table reference infos.
	 *
	 * @return the table reference infos
	 */
	public TableRefInfo[] getTableRefInfo() {
		// The reference info lives in ProhDataRef and is the same object for every instance.
		return ProhDataRef.TABLEREFINFO;
	}

	// ---------------------------------------------------------------------
	// Basic Dataset Methods
	// ---------------------------------------------------------------------

	/**
	 * Assigns the data from rhs to this ProhData.
	 * 
	 * @param value the value
	 */
	public void assign(AbstractDataSet value) {
		
		// Checked before the type test so that a null argument gets its own message instead of the
		// "Expected ProhData" exception below.
		SafeGuard.notNull(value, "DataSet to assign missing");
		
		// Only a ProhData is accepted, and because the class is final this means exactly this
		// class. A dataset of any other table ends in the IllegalArgumentException at the bottom.
		if(value instanceof ProhData) {
			ProhData dataset = (ProhData)value;
			// These are plain reference and value copies. Strings cannot change, but afterwards
			// the Date columns point at the same Date objects as dataset, so mutating one of those
			// Dates changes both records.
			prohlogkeyi = dataset.prohlogkeyi;
			prohaccs = dataset.prohaccs;
			prohatsd = dataset.prohatsd;
			prohainc = dataset.prohainc;
			prohkeyi = dataset.prohkeyi;
			prohkatkeyi = dataset.prohkatkeyi;
			prohkavkeyi = dataset.prohkavkeyi;
			prohetykeyi = dataset.prohetykeyi;
			prohunjkeyi = dataset.prohunjkeyi;
			prohrafkeyi = dataset.prohrafkeyi;
			prohartkeyi = dataset.prohartkeyi;
			prohprsnums = dataset.prohprsnums;
			prohmaskeyi = dataset.prohmaskeyi;
			prohrszkeyi = dataset.prohrszkeyi;
			prohstrkeyi = dataset.prohstrkeyi;
			prohbezc = dataset.prohbezc;
			prohkopi = dataset.prohkopi;
			prohinfc = dataset.prohinfc;
			prohvnrs = dataset.prohvnrs;
			prohsnei = dataset.prohsnei;
			prohsnli = dataset.prohsnli;
			prohsatf = dataset.prohsatf;
			prohpnrs = dataset.prohpnrs;
			prohptys = dataset.prohptys;
			prohnums = dataset.prohnums;
			prohwrfs = dataset.prohwrfs;
			prohwidi = dataset.prohwidi;
			prohhrfs = dataset.prohhrfs;
			prohheii = dataset.prohheii;
			prohpoxi = dataset.prohpoxi;
			prohpoyi = dataset.prohpoyi;
			prohvf1c = dataset.prohvf1c;
			prohvf2c = dataset.prohvf2c;
			prohvf3c = dataset.prohvf3c;
			prohvf4c = dataset.prohvf4c;
			prohvf5c = dataset.prohvf5c;
			prohvf6c = dataset.prohvf6c;
			prohvf7c = dataset.prohvf7c;
			prohvf8c = dataset.prohvf8c;
			prohvf9c = dataset.prohvf9c;
			prohvf10c = dataset.prohvf10c;
			prohrfns = dataset.prohrfns;
			prohakzs = dataset.prohakzs;
			prohcnrs = dataset.prohcnrs;
			prohtyps = dataset.prohtyps;
			prohimpc = dataset.prohimpc;
			prohdlad = dataset.prohdlad;
			prohownc = dataset.prohownc;
			prohpfgs = dataset.prohpfgs;
			prohpoli = dataset.prohpoli;
			prohsnrs = dataset.prohsnrs;
			prohdels = dataset.prohdels;
			prohflgi = dataset.prohflgi;
			prohvfrd = dataset.prohvfrd;
			prohvtod = dataset.prohvtod;
			prohrfgs = dataset.prohrfgs;
			proharaf = dataset.proharaf;
			proharrf = dataset.proharrf;
			prohvafs = dataset.prohvafs;
			prohrefs = dataset.prohrefs;
			prohspli = dataset.prohspli;
			prohapns = dataset.prohapns;
			prohraaf = dataset.prohraaf;
			prohrarf = dataset.prohrarf;
			prohinac = dataset.prohinac;
			prohpolc = dataset.prohpolc;
			prohlvfs = dataset.prohlvfs;
			prohlspd = dataset.prohlspd;
			// The modified set is replaced, not merged: afterwards it lists what was modified on
			// dataset, whatever this record had before. A null set on the source leaves it empty.
			modifiedFields.clear();
			if(dataset.getModifiedFields() != null) {
				modifiedFields.addAll(dataset.getModifiedFields());
			}
			// Conditions are replaced the same way, so conditions set earlier on this record are
			// dropped. A null map on the source leaves none.
			fieldConditions.clear();
			if(dataset.getFieldConditions() != null) {
				fieldConditions.putAll(dataset.getFieldConditions());
			}
			// notBindableFields is replaced in the same way as the two collections above.
			notBindableFields.clear();
			if(dataset.getNotBindableFields() != null) {
				notBindableFields.addAll(dataset.getNotBindableFields());
			}
		} else {
			// Reached for datasets of other types, never for null, which was already rejected
			// above.
			throw new IllegalArgumentException("Expected ProhData");
		}
	}

	/**
	 * Clears this ProhData to a default value.
	 */
	public void clear() {
		// Emptied first. The columns below are assigned directly rather than through the setters,
		// so none of them is marked again and assertIsWriteable is not called. fieldConditions and
		// notBindableFields keep their entries.
		modifiedFields.clear();
		// Numeric columns default to 0 or 0.0 and string columns to "", never null. This matches
		// the setters, which refuse null.
		prohlogkeyi = 0;
		prohaccs = 0;
		// Each Date column gets its own new Date with the time of CMDate.getDefaultDate(). The
		// five date columns therefore never share an instance with each other or with the value
		// CMDate returns, and mutating one leaves the others unchanged.
		prohatsd = new Date(CMDate.getDefaultDate().getTime());
		prohainc = "";
		prohkeyi = 0;
		prohkatkeyi = 0;
		prohkavkeyi = 0;
		prohetykeyi = 0;
		prohunjkeyi = 0;
		prohrafkeyi = 0;
		prohartkeyi = 0;
		prohprsnums = 0;
		prohmaskeyi = 0;
		prohrszkeyi = 0;
		prohstrkeyi = 0;
		prohbezc = "";
		prohkopi = 0;
		prohinfc = "";
		prohvnrs = 0;
		prohsnei = 0;
		prohsnli = 0;
		prohsatf = 0.0;
		prohpnrs = 0;
		prohptys = 0;
		prohnums = 0;
		prohwrfs = 0;
		prohwidi = 0;
		prohhrfs = 0;
		prohheii = 0;
		prohpoxi = 0;
		prohpoyi = 0;
		prohvf1c = "";
		prohvf2c = "";
		prohvf3c = "";
		prohvf4c = "";
		prohvf5c = "";
		prohvf6c = "";
		prohvf7c = "";
		prohvf8c = "";
		prohvf9c = "";
		prohvf10c = "";
		prohrfns = 0;
		prohakzs = 0;
		prohcnrs = 0;
		prohtyps = 0;
		prohimpc = "";
		prohdlad = new Date(CMDate.getDefaultDate().getTime());
		prohownc = "";
		prohpfgs = 0;
		prohpoli = 0;
		prohsnrs = 0;
		prohdels = 0;
		prohflgi = 0;
		prohvfrd = new Date(CMDate.getDefaultDate().getTime());
		prohvtod = new Date(CMDate.getDefaultDate().getTime());
		prohrfgs = 0;
		proharaf = 0.0;
		proharrf = 0.0;
		prohvafs = 0;
		prohrefs = 0;
		prohspli = 0;
		prohapns = 0;
		prohraaf = 0.0;
		prohrarf = 0.0;
		prohinac = "";
		prohpolc = "";
		prohlvfs = 0;
		prohlspd = new Date(CMDate.getDefaultDate().getTime());
	}

	/**
	 * Checks equality between this ProhData and obj.
	 * 
	 * @param value the value
	 * @return boolean, true if equal
	 */
	@Override
	public boolean equals(Object value) {
		// Identity shortcut. It is also the only way a record holding NaN in a double column
		// equals itself, because NaN == NaN is false in the comparisons below.
		if (this == value) {
			return true;
		}

		// Every column is compared, key and non-key, but modifiedFields, fieldConditions and
		// notBindableFields are not. Two records with the same values but different change
		// tracking are therefore equal.
		if (value instanceof ProhData) {
			ProhData other = (ProhData) value;
			// Primitive columns use ==, which treats 0.0 and -0.0 as equal. Date and String
			// columns use Objects.equals, which compares Dates by their time and Strings by their
			// characters.
			return (prohlogkeyi == other.prohlogkeyi)
				&& (prohaccs == other.prohaccs)
				&& Objects.equals(prohatsd, other.prohatsd)
				&& Objects.equals(prohainc, other.prohainc)
				&& (prohkeyi == other.prohkeyi)
				&& (prohkatkeyi == other.prohkatkeyi)
				&& (prohkavkeyi == other.prohkavkeyi)
				&& (prohetykeyi == other.prohetykeyi)
				&& (prohunjkeyi == other.prohunjkeyi)
				&& (prohrafkeyi == other.prohrafkeyi)
				&& (prohartkeyi == other.prohartkeyi)
				&& (prohprsnums == other.prohprsnums)
				&& (prohmaskeyi == other.prohmaskeyi)
				&& (prohrszkeyi == other.prohrszkeyi)
				&& (prohstrkeyi == other.prohstrkeyi)
				&& Objects.equals(prohbezc, other.prohbezc)
				&& (prohkopi == other.prohkopi)
				&& Objects.equals(prohinfc, other.prohinfc)
				&& (prohvnrs == other.prohvnrs)
				&& (prohsnei == other.prohsnei)
				&& (prohsnli == other.prohsnli)
				&& (prohsatf == other.prohsatf)
				&& (prohpnrs == other.prohpnrs)
				&& (prohptys == other.prohptys)
				&& (prohnums == other.prohnums)
				&& (prohwrfs == other.prohwrfs)
				&& (prohwidi == other.prohwidi)
				&& (prohhrfs == other.prohhrfs)
				&& (prohheii == other.prohheii)
				&& (prohpoxi == other.prohpoxi)
				&& (prohpoyi == other.prohpoyi)
				&& Objects.equals(prohvf1c, other.prohvf1c)
				&& Objects.equals(prohvf2c, other.prohvf2c)
				&& Objects.equals(prohvf3c, other.prohvf3c)
				&& Objects.equals(prohvf4c, other.prohvf4c)
				&& Objects.equals(prohvf5c, other.prohvf5c)
				&& Objects.equals(prohvf6c, other.prohvf6c)
				&& Objects.equals(prohvf7c, other.prohvf7c)
				&& Objects.equals(prohvf8c, other.prohvf8c)
				&& Objects.equals(prohvf9c, other.prohvf9c)
				&& Objects.equals(prohvf10c, other.prohvf10c)
				&& (prohrfns == other.prohrfns)
				&& (prohakzs == other.prohakzs)
				&& (prohcnrs == other.prohcnrs)
				&& (prohtyps == other.prohtyps)
				&& Objects.equals(prohimpc, other.prohimpc)
				&& Objects.equals(prohdlad, other.prohdlad)
				&& Objects.equals(prohownc, other.prohownc)
				&& (prohpfgs == other.prohpfgs)
				&& (prohpoli == other.prohpoli)
				&& (prohsnrs == other.prohsnrs)
				&& (prohdels == other.prohdels)
				&& (prohflgi == other.prohflgi)
				&& Objects.equals(prohvfrd, other.prohvfrd)
				&& Objects.equals(prohvtod, other.prohvtod)
				&& (prohrfgs == other.prohrfgs)
				&& (proharaf == other.proharaf)
				&& (proharrf == other.proharrf)
				&& (prohvafs == other.prohvafs)
				&& (prohrefs == other.prohrefs)
				&& (prohspli == other.prohspli)
				&& (prohapns == other.prohapns)
				&& (prohraaf == other.prohraaf)
				&& (prohrarf == other.prohrarf)
				&& Objects.equals(prohinac, other.prohinac)
				&& Objects.equals(prohpolc, other.prohpolc)
				&& (prohlvfs == other.prohlvfs)
				&& Objects.equals(prohlspd, other.prohlspd);
		}

		// Null and any other type end here.
		return false;
	}
		
	/********** Hash Methods ************/
	
	private final int smear(int hashCode) {
		   // Spreads the high bits of the key into the low bits, so keys that differ only in high
		   // bits still land in different buckets of a table that picks buckets by the low bits.
		   // Worked example for 4096 (only bit 12 set): this line gives 4096 ^ (4096 >>> 12) =
		   // 4097.
		   hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		   // Continuing the example, 4097 ^ (4097 >>> 7) ^ (4097 >>> 4) = 4097 ^ 32 ^ 256 = 4385.
		   // Values 0 to 15 come out unchanged because every shift leaves 0. The >>> operator
		   // shifts in zeros, so negative keys go through the same steps.
		   return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	
	/**
	 * Hash code derived from the key field.
	 *
	 * @return the int
	 */
	@Override
	public int hashCode() {
		// Derived from prohlogkeyi only, which keeps it consistent with equals because equal
		// records always share the key. Records with the same key but different columns get the
		// same hash and are told apart by equals.
		return smear(prohlogkeyi);
	}

	/**
	 * getCMHash
	 *
	 * @return int
	 */
	public int getCMHash() {
		// Returns the key unsmeared, so it can differ from hashCode for the same record. Key 16
		// gives getCMHash 16 but hashCode 17, while keys 0 to 15 give the same value from both.
		return prohlogkeyi;
	}

	// ---------------------------------------------------------------------
	// Field Accessor Methods
	// ---------------------------------------------------------------------

	/**
	 * Callback routine for short data type.
	 *
	 * @param nIdx the n idx
	 * @return the short field
	 */
	@Override
	public short getShortField(int nIdx) {
		short res = 0;

		// Only columns declared short are served. Any other position throws, including the int
		// columns and positions outside 0..67, so the initial 0 is never returned.
		switch (nIdx) {
		case PROH_PROHACCS_IDX:
			res = prohaccs;
			break;
		case PROH_PROHPRSNUMS_IDX:
			res = prohprsnums;
			break;
		case PROH_PROHVNRS_IDX:
			res = prohvnrs;
			break;
		case PROH_PROHPNRS_IDX:
			res = prohpnrs;
			break;
		case PROH_PROHPTYS_IDX:
			res = prohptys;
			break;
		case PROH_PROHNUMS_IDX:
			res = prohnums;
			break;
		case PROH_PROHWRFS_IDX:
			res = prohwrfs;
			break;
		case PROH_PROHHRFS_IDX:
			res = prohhrfs;
			break;
		case PROH_PROHRFNS_IDX:
			res = prohrfns;
			break;
		case PROH_PROHAKZS_IDX:
			res = prohakzs;
			break;
		case PROH_PROHCNRS_IDX:
			res = prohcnrs;
			break;
		case PROH_PROHTYPS_IDX:
			res = prohtyps;
			break;
		case PROH_PROHPFGS_IDX:
			res = prohpfgs;
			break;
		case PROH_PROHSNRS_IDX:
			res = prohsnrs;
			break;
		case PROH_PROHDELS_IDX:
			res = prohdels;
			break;
		case PROH_PROHRFGS_IDX:
			res = prohrfgs;
			break;
		case PROH_PROHVAFS_IDX:
			res = prohvafs;
			break;
		case PROH_PROHREFS_IDX:
			res = prohrefs;
			break;
		case PROH_PROHAPNS_IDX:
			res = prohapns;
			break;
		case PROH_PROHLVFS_IDX:
			res = prohlvfs;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return res;
	}

	/**
	 * Callback routine for short data type.
	 *
	 * @param nIdx the n idx
	 * @param value the value
	 */
	@Override
	public void setShortField(int nIdx, short value) {
		// Writeability is checked before the position, so a read-only record reports the
		// writeability error even for a mismatched index.
		assertIsWriteable();
		
		switch (nIdx) {
		case PROH_PROHACCS_IDX:
			prohaccs = value;
			break;
		case PROH_PROHPRSNUMS_IDX:
			prohprsnums = value;
			break;
		case PROH_PROHVNRS_IDX:
			prohvnrs = value;
			break;
		case PROH_PROHPNRS_IDX:
			prohpnrs = value;
			break;
		case PROH_PROHPTYS_IDX:
			prohptys = value;
			break;
		case PROH_PROHNUMS_IDX:
			prohnums = value;
			break;
		case PROH_PROHWRFS_IDX:
			prohwrfs = value;
			break;
		case PROH_PROHHRFS_IDX:
			prohhrfs = value;
			break;
		case PROH_PROHRFNS_IDX:
			prohrfns = value;
			break;
		case PROH_PROHAKZS_IDX:
			prohakzs = value;
			break;
		case PROH_PROHCNRS_IDX:
			prohcnrs = value;
			break;
		case PROH_PROHTYPS_IDX:
			prohtyps = value;
			break;
		case PROH_PROHPFGS_IDX:
			prohpfgs = value;
			break;
		case PROH_PROHSNRS_IDX:
			prohsnrs = value;
			break;
		case PROH_PROHDELS_IDX:
			prohdels = value;
			break;
		case PROH_PROHRFGS_IDX:
			prohrfgs = value;
			break;
		case PROH_PROHVAFS_IDX:
			prohvafs = value;
			break;
		case PROH_PROHREFS_IDX:
			prohrefs = value;
			break;
		case PROH_PROHAPNS_IDX:
			prohapns = value;
			break;
		case PROH_PROHLVFS_IDX:
			prohlvfs = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Marked only after a matching case, so a mismatched position throws before anything is
		// recorded. Writing the same value again still marks the column.
		modifiedFields.add(nIdx);
	}

	/**
	 * Callback routine for long data type.
	 *
	 * @param nIdx the n idx
	 * @return the long field
	 */
	@Override
	public int getLongField(int nIdx) {
		int res = 0;

		// Here "long" means the Java int columns. prohlogkeyi is among them, so generic code can
		// read the key through this path.
		switch (nIdx) {
		case PROH_PROHLOGKEYI_IDX:
			res = prohlogkeyi;
			break;
		case PROH_PROHKEYI_IDX:
			res = prohkeyi;
			break;
		case PROH_PROHKATKEYI_IDX:
			res = prohkatkeyi;
			break;
		case PROH_PROHKAVKEYI_IDX:
			res = prohkavkeyi;
			break;
		case PROH_PROHETYKEYI_IDX:
			res = prohetykeyi;
			break;
		case PROH_PROHUNJKEYI_IDX:
			res = prohunjkeyi;
			break;
		case PROH_PROHRAFKEYI_IDX:
			res = prohrafkeyi;
			break;
		case PROH_PROHARTKEYI_IDX:
			res = prohartkeyi;
			break;
		case PROH_PROHMASKEYI_IDX:
			res = prohmaskeyi;
			break;
		case PROH_PROHRSZKEYI_IDX:
			res = prohrszkeyi;
			break;
		case PROH_PROHSTRKEYI_IDX:
			res = prohstrkeyi;
			break;
		case PROH_PROHKOPI_IDX:
			res = prohkopi;
			break;
		case PROH_PROHSNEI_IDX:
			res = prohsnei;
			break;
		case PROH_PROHSNLI_IDX:
			res = prohsnli;
			break;
		case PROH_PROHWIDI_IDX:
			res = prohwidi;
			break;
		case PROH_PROHHEII_IDX:
			res = prohheii;
			break;
		case PROH_PROHPOXI_IDX:
			res = prohpoxi;
			break;
		case PROH_PROHPOYI_IDX:
			res = prohpoyi;
			break;
		case PROH_PROHPOLI_IDX:
			res = prohpoli;
			break;
		case PROH_PROHFLGI_IDX:
			res = prohflgi;
			break;
		case PROH_PROHSPLI_IDX:
			res = prohspli;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return res;
	}

	/**
	 * Callback routine for long data type.
	 *
	 * @param nIdx the n idx
	 * @param value the value
	 */
	@Override
	public void setLongField(int nIdx, int value) {
		assertIsWriteable();
		
		switch (nIdx) {
		case PROH_PROHLOGKEYI_IDX:
			// The key can also be changed through this generic path. This changes hashCode just as
			// setProhlogkeyi does.
			prohlogkeyi = value;
			break;
		case PROH_PROHKEYI_IDX:
			prohkeyi = value;
			break;
		case PROH_PROHKATKEYI_IDX:
			prohkatkeyi = value;
			break;
		case PROH_PROHKAVKEYI_IDX:
			prohkavkeyi = value;
			break;
		case PROH_PROHETYKEYI_IDX:
			prohetykeyi = value;
			break;
		case PROH_PROHUNJKEYI_IDX:
			prohunjkeyi = value;
			break;
		case PROH_PROHRAFKEYI_IDX:
			prohrafkeyi = value;
			break;
		case PROH_PROHARTKEYI_IDX:
			prohartkeyi = value;
			break;
		case PROH_PROHMASKEYI_IDX:
			prohmaskeyi = value;
			break;
		case PROH_PROHRSZKEYI_IDX:
			prohrszkeyi = value;
			break;
		case PROH_PROHSTRKEYI_IDX:
			prohstrkeyi = value;
			break;
		case PROH_PROHKOPI_IDX:
			prohkopi = value;
			break;
		case PROH_PROHSNEI_IDX:
			prohsnei = value;
			break;
		case PROH_PROHSNLI_IDX:
			prohsnli = value;
			break;
		case PROH_PROHWIDI_IDX:
			prohwidi = value;
			break;
		case PROH_PROHHEII_IDX:
			prohheii = value;
			break;
		case PROH_PROHPOXI_IDX:
			prohpoxi = value;
			break;
		case PROH_PROHPOYI_IDX:
			prohpoyi = value;
			break;
		case PROH_PROHPOLI_IDX:
			prohpoli = value;
			break;
		case PROH_PROHFLGI_IDX:
			prohflgi = value;
			break;
		case PROH_PROHSPLI_IDX:
			prohspli = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Callback routine for double data type.
	 *
	 * @param nIdx the n idx
	 * @return the double field
	 */
	public double getDoubleField(int nIdx) {
		double res = 0.0f;

		// Serves the five double columns prohsatf, proharaf, proharrf, prohraaf and prohrarf.
		// Every other position throws.
		switch (nIdx) {
		case PROH_PROHSATF_IDX:
			res = prohsatf;
			break;
		case PROH_PROHARAF_IDX:
			res = proharaf;
			break;
		case PROH_PROHARRF_IDX:
			res = proharrf;
			break;
		case PROH_PROHRAAF_IDX:
			res = prohraaf;
			break;
		case PROH_PROHRARF_IDX:
			res = prohrarf;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return res;
	}

	/**
	 * Callback routine for double data type.
	 *
	 * @param nIdx the n idx
	 * @param value the value
	 */
	public void setDoubleField(int nIdx, double value) {
		assertIsWriteable();
		
		switch (nIdx) {
		case PROH_PROHSATF_IDX:
			prohsatf = value;
			break;
		case PROH_PROHARAF_IDX:
			proharaf = value;
			break;
		case PROH_PROHARRF_IDX:
			proharrf = value;
			break;
		case PROH_PROHRAAF_IDX:
			prohraaf = value;
			break;
		case PROH_PROHRARF_IDX:
			prohrarf = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Callback routine for string data type.
	 *
	 * @param nIdx the n idx
	 * @return the string field
	 */
	@Override
	public String getStringField(int nIdx) {
		String res = "";

		// Returns the stored reference. clear() sets "" and the setters refuse null, so a record
		// filled through this class does not hand out null here.
		switch (nIdx) {
		case PROH_PROHAINC_IDX:
			res = prohainc;
			break;
		case PROH_PROHBEZC_IDX:
			res = prohbezc;
			break;
		case PROH_PROHINFC_IDX:
			res = prohinfc;
			break;
		case PROH_PROHVF1C_IDX:
			res = prohvf1c;
			break;
		case PROH_PROHVF2C_IDX:
			res = prohvf2c;
			break;
		case PROH_PROHVF3C_IDX:
			res = prohvf3c;
			break;
		case PROH_PROHVF4C_IDX:
			res = prohvf4c;
			break;
		case PROH_PROHVF5C_IDX:
			res = prohvf5c;
			break;
		case PROH_PROHVF6C_IDX:
			res = prohvf6c;
			break;
		case PROH_PROHVF7C_IDX:
			res = prohvf7c;
			break;
		case PROH_PROHVF8C_IDX:
			res = prohvf8c;
			break;
		case PROH_PROHVF9C_IDX:
			res = prohvf9c;
			break;
		case PROH_PROHVF10C_IDX:
			res = prohvf10c;
			break;
		case PROH_PROHIMPC_IDX:
			res = prohimpc;
			break;
		case PROH_PROHOWNC_IDX:
			res = prohownc;
			break;
		case PROH_PROHINAC_IDX:
			res = prohinac;
			break;
		case PROH_PROHPOLC_IDX:
			res = prohpolc;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return res;
	}

	/**
	 * Callback routine for string data type.
	 *
	 * @param nIdx the n idx
	 * @param value the value
	 */
	@Override
	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		
		// The order differs from the named String setters: here writeability is checked before
		// null, there null is checked first. A read-only record given null therefore reports
		// different errors on the two paths.
		SafeGuard.notNull(value, "Set method called with null value");
		
		// The value is stored as given. Its length is not compared with the length in the
		// FIELDINFO entry.
		switch (nIdx) {
		case PROH_PROHAINC_IDX:
			prohainc = value;
			break;
		case PROH_PROHBEZC_IDX:
			prohbezc = value;
			break;
		case PROH_PROHINFC_IDX:
			prohinfc = value;
			break;
		case PROH_PROHVF1C_IDX:
			prohvf1c = value;
			break;
		case PROH_PROHVF2C_IDX:
			prohvf2c = value;
			break;
		case PROH_PROHVF3C_IDX:
			prohvf3c = value;
			break;
		case PROH_PROHVF4C_IDX:
			prohvf4c = value;
			break;
		case PROH_PROHVF5C_IDX:
			prohvf5c = value;
			break;
		case PROH_PROHVF6C_IDX:
			prohvf6c = value;
			break;
		case PROH_PROHVF7C_IDX:
			prohvf7c = value;
			break;
		case PROH_PROHVF8C_IDX:
			prohvf8c = value;
			break;
		case PROH_PROHVF9C_IDX:
			prohvf9c = value;
			break;
		case PROH_PROHVF10C_IDX:
			prohvf10c = value;
			break;
		case PROH_PROHIMPC_IDX:
			prohimpc = value;
			break;
		case PROH_PROHOWNC_IDX:
			prohownc = value;
			break;
		case PROH_PROHINAC_IDX:
			prohinac = value;
			break;
		case PROH_PROHPOLC_IDX:
			prohpolc = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Callback routine for Date data type.
	 *
	 * @param nIdx the n idx
	 * @return the date time field
	 */
	@Override
	public java.util.Date getDateTimeField(int nIdx) {
		java.util.Date res = null;

		// Returns the stored Date itself. A caller that mutates it changes this record without the
		// column being marked as modified.
		switch (nIdx) {
		case PROH_PROHATSD_IDX:
			res = prohatsd;
			break;
		case PROH_PROHDLAD_IDX:
			res = prohdlad;
			break;
		case PROH_PROHVFRD_IDX:
			res = prohvfrd;
			break;
		case PROH_PROHVTOD_IDX:
			res = prohvtod;
			break;
		case PROH_PROHLSPD_IDX:
			res = prohlspd;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return res;
	}

	/**
	 * Callback routine for Date data type.
	 *
	 * @param nIdx the n idx
	 * @param value the value
	 */
	@Override
	public void setDateTimeField(int nIdx, java.util.Date value) {
		assertIsWriteable();
		
		// Same order as setStringField: writeability is checked first, then null.
		SafeGuard.notNull(value, "Set method called with null value");
		
		switch (nIdx) {
		case PROH_PROHATSD_IDX:
			// Keeps the caller's Date object instead of a copy, so later changes the caller makes
			// to it show up in this record untracked.
			prohatsd = value;
			break;
		case PROH_PROHDLAD_IDX:
			prohdlad = value;
			break;
		case PROH_PROHVFRD_IDX:
			prohvfrd = value;
			break;
		case PROH_PROHVTOD_IDX:
			prohvtod = value;
			break;
		case PROH_PROHLSPD_IDX:
			prohlspd = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * getNumericField.
	 *
	 * @param nIdx the n idx
	 * @return int
	 */
	public int getNumericField(int nIdx) {
		int res = 0;

		// Widens the short and int columns to int while keeping the sign, so a short column
		// holding -1 reads as -1. Double, String and Date columns throw, as do unknown positions.
		switch (nIdx) {
		case PROH_PROHLOGKEYI_IDX:
			res = prohlogkeyi;
			break;
		case PROH_PROHACCS_IDX:
			res = prohaccs;
			break;
		case PROH_PROHKEYI_IDX:
			res = prohkeyi;
			break;
		case PROH_PROHKATKEYI_IDX:
			res = prohkatkeyi;
			break;
		case PROH_PROHKAVKEYI_IDX:
			res = prohkavkeyi;
			break;
		case PROH_PROHETYKEYI_IDX:
			res = prohetykeyi;
			break;
		case PROH_PROHUNJKEYI_IDX:
			res = prohunjkeyi;
			break;
		case PROH_PROHRAFKEYI_IDX:
			res = prohrafkeyi;
			break;
		case PROH_PROHARTKEYI_IDX:
			res = prohartkeyi;
			break;
		case PROH_PROHPRSNUMS_IDX:
			res = prohprsnums;
			break;
		case PROH_PROHMASKEYI_IDX:
			res = prohmaskeyi;
			break;
		case PROH_PROHRSZKEYI_IDX:
			res = prohrszkeyi;
			break;
		case PROH_PROHSTRKEYI_IDX:
			res = prohstrkeyi;
			break;
		case PROH_PROHKOPI_IDX:
			res = prohkopi;
			break;
		case PROH_PROHVNRS_IDX:
			res = prohvnrs;
			break;
		case PROH_PROHSNEI_IDX:
			res = prohsnei;
			break;
		case PROH_PROHSNLI_IDX:
			res = prohsnli;
			break;
		case PROH_PROHPNRS_IDX:
			res = prohpnrs;
			break;
		case PROH_PROHPTYS_IDX:
			res = prohptys;
			break;
		case PROH_PROHNUMS_IDX:
			res = prohnums;
			break;
		case PROH_PROHWRFS_IDX:
			res = prohwrfs;
			break;
		case PROH_PROHWIDI_IDX:
			res = prohwidi;
			break;
		case PROH_PROHHRFS_IDX:
			res = prohhrfs;
			break;
		case PROH_PROHHEII_IDX:
			res = prohheii;
			break;
		case PROH_PROHPOXI_IDX:
			res = prohpoxi;
			break;
		case PROH_PROHPOYI_IDX:
			res = prohpoyi;
			break;
		case PROH_PROHRFNS_IDX:
			res = prohrfns;
			break;
		case PROH_PROHAKZS_IDX:
			res = prohakzs;
			break;
		case PROH_PROHCNRS_IDX:
			res = prohcnrs;
			break;
		case PROH_PROHTYPS_IDX:
			res = prohtyps;
			break;
		case PROH_PROHPFGS_IDX:
			res = prohpfgs;
			break;
		case PROH_PROHPOLI_IDX:
			res = prohpoli;
			break;
		case PROH_PROHSNRS_IDX:
			res = prohsnrs;
			break;
		case PROH_PROHDELS_IDX:
			res = prohdels;
			break;
		case PROH_PROHFLGI_IDX:
			res = prohflgi;
			break;
		case PROH_PROHRFGS_IDX:
			res = prohrfgs;
			break;
		case PROH_PROHVAFS_IDX:
			res = prohvafs;
			break;
		case PROH_PROHREFS_IDX:
			res = prohrefs;
			break;
		case PROH_PROHSPLI_IDX:
			res = prohspli;
			break;
		case PROH_PROHAPNS_IDX:
			res = prohapns;
			break;
		case PROH_PROHLVFS_IDX:
			res = prohlvfs;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return res;
	}

	/**
	 * getFractionField.
	 *
	 * @param nIdx the n idx
	 * @return double
	 */
	public double getFractionField(int nIdx) {
		double res = 0.0f;

		// Same five columns as getDoubleField. Every other position throws.
		switch (nIdx) {
		case PROH_PROHSATF_IDX:
			res = prohsatf;
			break;
		case PROH_PROHARAF_IDX:
			res = proharaf;
			break;
		case PROH_PROHARRF_IDX:
			res = proharrf;
			break;
		case PROH_PROHRAAF_IDX:
			res = prohraaf;
			break;
		case PROH_PROHRARF_IDX:
			res = prohrarf;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return res;
	}

	// ---------------------------------------------------------------------
	// Key Accessor Methods
	// ---------------------------------------------------------------------

	/**
	 * Returns a key object.
	 *
	 * @return the key obj
	 */
	@Override
	public ProhKeyObj createKeyObj() {
		// Carries only prohlogkeyi, the single KEYLIST column. No other column and nothing from
		// the modified set goes into the key.
		return new ProhKeyObj(prohlogkeyi);
	}

	/**
	 * <code>getKeyList</code> returns an Array with Index Numbers pointing to
	 * the Field Static Information of the primary Keys.
	 * 
	 * @return the int[]
	 */
	public int[] getKeyList() {
		// Returns the shared static array rather than a copy, so every record and every caller see
		// the same instance.
		return KEYLIST;
	}

	// ---------------------------------------------------------------------
	// Field-Level accessor Methods
	// ---------------------------------------------------------------------

	/**
	 * Sets field prohlogkeyi to value.
	 * prohlogkeyi
	 * @param value the value
	 */
	public void setProhlogkeyi(int value) {
		// Writeability is asserted before the key changes. Because hashCode derives from
		// prohlogkeyi, changing it on a record held in a HashSet, or used as a HashMap key, leaves
		// that record filed under its old hash.
		assertIsWriteable();
		
		prohlogkeyi = value;
		modifiedFields.add(PROH_PROHLOGKEYI_IDX);
	}

	/**
	 * Gets field prohlogkeyi.
	 * prohlogkeyi
	 * @return int
	 */
	public int getProhlogkeyi() {
		return prohlogkeyi;
	}

	/**
	 * Sets field prohlogkeyi to value.
	 * prohlogkeyi
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhlogkeyi(int value, ConditionEnum condition) {
		// The plain setter runs first, so a read-only record throws before any condition is
		// stored. The condition then replaces any earlier one for this column.
		setProhlogkeyi(value);
		fieldConditions.put(PROH_PROHLOGKEYI_IDX, condition);
	}

	/**
	 * Sets field prohaccs to value.
	 * prohaccs
	 * @param value the value
	 */
	public void setProhaccs(short value) {
		// Primitive setters have no null check. Only assertIsWriteable guards the write, and the
		// column is marked even if the value is unchanged.
		assertIsWriteable();
		
		prohaccs = value;
		modifiedFields.add(PROH_PROHACCS_IDX);
	}

	/**
	 * Gets field prohaccs.
	 * prohaccs
	 * @return short
	 */
	public short getProhaccs() {
		return prohaccs;
	}

	/**
	 * Sets field prohaccs to value.
	 * prohaccs
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhaccs(short value, ConditionEnum condition) {
		setProhaccs(value);
		fieldConditions.put(PROH_PROHACCS_IDX, condition);
	}

	/**
	 * Sets field prohatsd to value.
	 * prohatsd
	 * @param value the value
	 */
	public void setProhatsd(java.util.Date value) {
		
		// Null is refused before writeability is checked, and the Date is kept as given rather
		// than copied.
		SafeGuard.notNull(value, "Set method called with null value");
		
		assertIsWriteable();
		
		prohatsd = value;
		modifiedFields.add(PROH_PROHATSD_IDX);
	}

	/**
	 * Gets field prohatsd.
	 * prohatsd
	 * @return java.util.Date
	 */
	public java.util.Date getProhatsd() {
		// Returns the stored Date itself. Changing it alters this record without marking
		// PROH_PROHATSD_IDX.
		return prohatsd;
	}

	/**
	 * Sets field prohatsd to value.
	 * prohatsd
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhatsd(java.util.Date value, ConditionEnum condition) {
		// A null value or a read-only record makes setProhatsd throw before the condition is put.
		setProhatsd(value);
		fieldConditions.put(PROH_PROHATSD_IDX, condition);
	}

	/**
	 * Sets field prohainc to value.
	 * prohainc
	 * @param value the value
	 */
	public void setProhainc(java.lang.String value) {
		
		// String setters check null first, then writeability. The length in FIELDINFO is not
		// enforced here, so an empty string is accepted and so is any longer value.
		SafeGuard.notNull(value, "Set method called with null value");
		
		assertIsWriteable();
		
		prohainc = value;
		modifiedFields.add(PROH_PROHAINC_IDX);
	}

	/**
	 * Gets field prohainc.
	 * prohainc
	 * @return java.lang.String
	 */
	public java.lang.String getProhainc() {
		return prohainc;
	}

	/**
	 * Sets field prohainc to value.
	 * prohainc
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhainc(java.lang.String value, ConditionEnum condition) {
		// setProhainc runs first, so a null value is refused before any condition is stored.
		setProhainc(value);
		fieldConditions.put(PROH_PROHAINC_IDX, condition);
	}

	/**
	 * Sets field prohkeyi to value.
	 * prohkeyi
	 * @param value the value
	 */
	public void setProhkeyi(int value) {
		assertIsWriteable();
		
		prohkeyi = value;
		modifiedFields.add(PROH_PROHKEYI_IDX);
	}

	/**
	 * Gets field prohkeyi.
	 * prohkeyi
	 * @return int
	 */
	public int getProhkeyi() {
		return prohkeyi;
	}

	/**
	 * Sets field prohkeyi to value.
	 * prohkeyi
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhkeyi(int value, ConditionEnum condition) {
		setProhkeyi(value);
		fieldConditions.put(PROH_PROHKEYI_IDX, condition);
	}

	/**
	 * Sets field prohkatkeyi to value.
	 * prohkatkeyi
	 * @param value the value
	 */
	public void setProhkatkeyi(int value) {
		assertIsWriteable();
		
		prohkatkeyi = value;
		modifiedFields.add(PROH_PROHKATKEYI_IDX);
	}

	/**
	 * Gets field prohkatkeyi.
	 * prohkatkeyi
	 * @return int
	 */
	public int getProhkatkeyi() {
		return prohkatkeyi;
	}

	/**
	 * Sets field prohkatkeyi to value.
	 * prohkatkeyi
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhkatkeyi(int value, ConditionEnum condition) {
		setProhkatkeyi(value);
		fieldConditions.put(PROH_PROHKATKEYI_IDX, condition);
	}

	/**
	 * Sets field prohkavkeyi to value.
	 * prohkavkeyi
	 * @param value the value
	 */
	public void setProhkavkeyi(int value) {
		assertIsWriteable();
		
		prohkavkeyi = value;
		modifiedFields.add(PROH_PROHKAVKEYI_IDX);
	}

	/**
	 * Gets field prohkavkeyi.
	 * prohkavkeyi
	 * @return int
	 */
	public int getProhkavkeyi() {
		return prohkavkeyi;
	}

	/**
	 * Sets field prohkavkeyi to value.
	 * prohkavkeyi
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhkavkeyi(int value, ConditionEnum condition) {
		setProhkavkeyi(value);
		fieldConditions.put(PROH_PROHKAVKEYI_IDX, condition);
	}

	/**
	 * Sets field prohetykeyi to value.
	 * prohetykeyi
	 * @param value the value
	 */
	public void setProhetykeyi(int value) {
		assertIsWriteable();
		
		prohetykeyi = value;
		modifiedFields.add(PROH_PROHETYKEYI_IDX);
	}

	/**
	 * Gets field prohetykeyi.
	 * prohetykeyi
	 * @return int
	 */
	public int getProhetykeyi() {
		return prohetykeyi;
	}

	/**
	 * Sets field prohetykeyi to value.
	 * prohetykeyi
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhetykeyi(int value, ConditionEnum condition) {
		setProhetykeyi(value);
		fieldConditions.put(PROH_PROHETYKEYI_IDX, condition);
	}

	/**
	 * Sets field prohunjkeyi to value.
	 * prohunjkeyi
	 * @param value the value
	 */
	public void setProhunjkeyi(int value) {
		assertIsWriteable();
		
		prohunjkeyi = value;
		modifiedFields.add(PROH_PROHUNJKEYI_IDX);
	}

	/**
	 * Gets field prohunjkeyi.
	 * prohunjkeyi
	 * @return int
	 */
	public int getProhunjkeyi() {
		return prohunjkeyi;
	}

	/**
	 * Sets field prohunjkeyi to value.
	 * prohunjkeyi
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhunjkeyi(int value, ConditionEnum condition) {
		setProhunjkeyi(value);
		fieldConditions.put(PROH_PROHUNJKEYI_IDX, condition);
	}

	/**
	 * Sets field prohrafkeyi to value.
	 * prohrafkeyi
	 * @param value the value
	 */
	public void setProhrafkeyi(int value) {
		assertIsWriteable();
		
		prohrafkeyi = value;
		modifiedFields.add(PROH_PROHRAFKEYI_IDX);
	}

	/**
	 * Gets field prohrafkeyi.
	 * prohrafkeyi
	 * @return int
	 */
	public int getProhrafkeyi() {
		return prohrafkeyi;
	}

	/**
	 * Sets field prohrafkeyi to value.
	 * prohrafkeyi
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhrafkeyi(int value, ConditionEnum condition) {
		setProhrafkeyi(value);
		fieldConditions.put(PROH_PROHRAFKEYI_IDX, condition);
	}

	/**
	 * Sets field prohartkeyi to value.
	 * prohartkeyi
	 * @param value the value
	 */
	public void setProhartkeyi(int value) {
		assertIsWriteable();
		
		prohartkeyi = value;
		modifiedFields.add(PROH_PROHARTKEYI_IDX);
	}

	/**
	 * Gets field prohartkeyi.
	 * prohartkeyi
	 * @return int
	 */
	public int getProhartkeyi() {
		return prohartkeyi;
	}

	/**
	 * Sets field prohartkeyi to value.
	 * prohartkeyi
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhartkeyi(int value, ConditionEnum condition) {
		setProhartkeyi(value);
		fieldConditions.put(PROH_PROHARTKEYI_IDX, condition);
	}

	/**
	 * Sets field prohprsnums to value.
	 * prohprsnums
	 * @param value the value
	 */
	public void setProhprsnums(short value) {
		assertIsWriteable();
		
		prohprsnums = value;
		modifiedFields.add(PROH_PROHPRSNUMS_IDX);
	}

	/**
	 * Gets field prohprsnums.
	 * prohprsnums
	 * @return short
	 */
	public short getProhprsnums() {
		return prohprsnums;
	}

	/**
	 * Sets field prohprsnums to value.
	 * prohprsnums
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhprsnums(short value, ConditionEnum condition) {
		setProhprsnums(value);
		fieldConditions.put(PROH_PROHPRSNUMS_IDX, condition);
	}

	/**
	 * Sets field prohmaskeyi to value.
	 * prohmaskeyi
	 * @param value the value
	 */
	public void setProhmaskeyi(int value) {
		assertIsWriteable();
		
		prohmaskeyi = value;
		modifiedFields.add(PROH_PROHMASKEYI_IDX);
	}

	/**
	 * Gets field prohmaskeyi.
	 * prohmaskeyi
	 * @return int
	 */
	public int getProhmaskeyi() {
		return prohmaskeyi;
	}

	/**
	 * Sets field prohmaskeyi to value.
	 * prohmaskeyi
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhmaskeyi(int value, ConditionEnum condition) {
		setProhmaskeyi(value);
		fieldConditions.put(PROH_PROHMASKEYI_IDX, condition);
	}

	/**
	 * Sets field prohrszkeyi to value.
	 * prohrszkeyi
	 * @param value the value
	 */
	public void setProhrszkeyi(int value) {
		assertIsWriteable();
		
		prohrszkeyi = value;
		modifiedFields.add(PROH_PROHRSZKEYI_IDX);
	}

	/**
	 * Gets field prohrszkeyi.
	 * prohrszkeyi
	 * @return int
	 */
	public int getProhrszkeyi() {
		return prohrszkeyi;
	}

	/**
	 * Sets field prohrszkeyi to value.
	 * prohrszkeyi
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhrszkeyi(int value, ConditionEnum condition) {
		setProhrszkeyi(value);
		fieldConditions.put(PROH_PROHRSZKEYI_IDX, condition);
	}

	/**
	 * Sets field prohstrkeyi to value.
	 * prohstrkeyi
	 * @param value the value
	 */
	public void setProhstrkeyi(int value) {
		assertIsWriteable();
		
		prohstrkeyi = value;
		modifiedFields.add(PROH_PROHSTRKEYI_IDX);
	}

	/**
	 * Gets field prohstrkeyi.
	 * prohstrkeyi
	 * @return int
	 */
	public int getProhstrkeyi() {
		return prohstrkeyi;
	}

	/**
	 * Sets field prohstrkeyi to value.
	 * prohstrkeyi
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhstrkeyi(int value, ConditionEnum condition) {
		setProhstrkeyi(value);
		fieldConditions.put(PROH_PROHSTRKEYI_IDX, condition);
	}

	/**
	 * Sets field prohbezc to value.
	 * prohbezc
	 * @param value the value
	 */
	public void setProhbezc(java.lang.String value) {
		
		SafeGuard.notNull(value, "Set method called with null value");
		
		assertIsWriteable();
		
		prohbezc = value;
		modifiedFields.add(PROH_PROHBEZC_IDX);
	}

	/**
	 * Gets field prohbezc.
	 * prohbezc
	 * @return java.lang.String
	 */
	public java.lang.String getProhbezc() {
		return prohbezc;
	}

	/**
	 * Sets field prohbezc to value.
	 * prohbezc
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhbezc(java.lang.String value, ConditionEnum condition) {
		setProhbezc(value);
		fieldConditions.put(PROH_PROHBEZC_IDX, condition);
	}

	/**
	 * Sets field prohkopi to value.
	 * prohkopi
	 * @param value the value
	 */
	public void setProhkopi(int value) {
		assertIsWriteable();
		
		prohkopi = value;
		modifiedFields.add(PROH_PROHKOPI_IDX);
	}

	/**
	 * Gets field prohkopi.
	 * prohkopi
	 * @return int
	 */
	public int getProhkopi() {
		return prohkopi;
	}

	/**
	 * Sets field prohkopi to value.
	 * prohkopi
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhkopi(int value, ConditionEnum condition) {
		setProhkopi(value);
		fieldConditions.put(PROH_PROHKOPI_IDX, condition);
	}

	/**
	 * Sets field prohinfc to value.
	 * prohinfc
	 * @param value the value
	 */
	public void setProhinfc(java.lang.String value) {
		
		SafeGuard.notNull(value, "Set method called with null value");
		
		assertIsWriteable();
		
		prohinfc = value;
		modifiedFields.add(PROH_PROHINFC_IDX);
	}

	/**
	 * Gets field prohinfc.
	 * prohinfc
	 * @return java.lang.String
	 */
	public java.lang.String getProhinfc() {
		return prohinfc;
	}

	/**
	 * Sets field prohinfc to value.
	 * prohinfc
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhinfc(java.lang.String value, ConditionEnum condition) {
		setProhinfc(value);
		fieldConditions.put(PROH_PROHINFC_IDX, condition);
	}

	/**
	 * Sets field prohvnrs to value.
	 * prohvnrs
	 * @param value the value
	 */
	public void setProhvnrs(short value) {
		assertIsWriteable();
		
		prohvnrs = value;
		modifiedFields.add(PROH_PROHVNRS_IDX);
	}

	/**
	 * Gets field prohvnrs.
	 * prohvnrs
	 * @return short
	 */
	public short getProhvnrs() {
		return prohvnrs;
	}

	/**
	 * Sets field prohvnrs to value.
	 * prohvnrs
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhvnrs(short value, ConditionEnum condition) {
		setProhvnrs(value);
		fieldConditions.put(PROH_PROHVNRS_IDX, condition);
	}

	/**
	 * Sets field prohsnei to value.
	 * prohsnei
	 * @param value the value
	 */
	public void setProhsnei(int value) {
		assertIsWriteable();
		
		prohsnei = value;
		modifiedFields.add(PROH_PROHSNEI_IDX);
	}

	/**
	 * Gets field prohsnei.
	 * prohsnei
	 * @return int
	 */
	public int getProhsnei() {
		return prohsnei;
	}

	/**
	 * Sets field prohsnei to value.
	 * prohsnei
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhsnei(int value, ConditionEnum condition) {
		setProhsnei(value);
		fieldConditions.put(PROH_PROHSNEI_IDX, condition);
	}

	/**
	 * Sets field prohsnli to value.
	 * prohsnli
	 * @param value the value
	 */
	public void setProhsnli(int value) {
		assertIsWriteable();
		
		prohsnli = value;
		modifiedFields.add(PROH_PROHSNLI_IDX);
	}

	/**
	 * Gets field prohsnli.
	 * prohsnli
	 * @return int
	 */
	public int getProhsnli() {
		return prohsnli;
	}

	/**
	 * Sets field prohsnli to value.
	 * prohsnli
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhsnli(int value, ConditionEnum condition) {
		setProhsnli(value);
		fieldConditions.put(PROH_PROHSNLI_IDX, condition);
	}

	/**
	 * Sets field prohsatf to value.
	 * prohsatf
	 * @param value the value
	 */
	public void setProhsatf(double value) {
		// Stored as given, including NaN. A record holding NaN here compares unequal to every
		// record, itself included, except through the identity check in equals.
		assertIsWriteable();
		
		prohsatf = value;
		modifiedFields.add(PROH_PROHSATF_IDX);
	}

	/**
	 * Gets field prohsatf.
	 * prohsatf
	 * @return double
	 */
	public double getProhsatf() {
		return prohsatf;
	}

	/**
	 * Sets field prohsatf to value.
	 * prohsatf
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhsatf(double value, ConditionEnum condition) {
		setProhsatf(value);
		fieldConditions.put(PROH_PROHSATF_IDX, condition);
	}

	/**
	 * Sets field prohpnrs to value.
	 * prohpnrs
	 * @param value the value
	 */
	public void setProhpnrs(short value) {
		assertIsWriteable();
		
		prohpnrs = value;
		modifiedFields.add(PROH_PROHPNRS_IDX);
	}

	/**
	 * Gets field prohpnrs.
	 * prohpnrs
	 * @return short
	 */
	public short getProhpnrs() {
		return prohpnrs;
	}

	/**
	 * Sets field prohpnrs to value.
	 * prohpnrs
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhpnrs(short value, ConditionEnum condition) {
		setProhpnrs(value);
		fieldConditions.put(PROH_PROHPNRS_IDX, condition);
	}

	/**
	 * Sets field prohptys to value.
	 * prohptys
	 * @param value the value
	 */
	public void setProhptys(short value) {
		assertIsWriteable();
		
		prohptys = value;
		modifiedFields.add(PROH_PROHPTYS_IDX);
	}

	/**
	 * Gets field prohptys.
	 * prohptys
	 * @return short
	 */
	public short getProhptys() {
		return prohptys;
	}

	/**
	 * Sets field prohptys to value.
	 * prohptys
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhptys(short value, ConditionEnum condition) {
		setProhptys(value);
		fieldConditions.put(PROH_PROHPTYS_IDX, condition);
	}

	/**
	 * Sets field prohnums to value.
	 * prohnums
	 * @param value the value
	 */
	public void setProhnums(short value) {
		assertIsWriteable();
		
		prohnums = value;
		modifiedFields.add(PROH_PROHNUMS_IDX);
	}

	/**
	 * Gets field prohnums.
	 * prohnums
	 * @return short
	 */
	public short getProhnums() {
		return prohnums;
	}

	/**
	 * Sets field prohnums to value.
	 * prohnums
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhnums(short value, ConditionEnum condition) {
		setProhnums(value);
		fieldConditions.put(PROH_PROHNUMS_IDX, condition);
	}

	/**
	 * Sets field prohwrfs to value.
	 * prohwrfs
	 * @param value the value
	 */
	public void setProhwrfs(short value) {
		assertIsWriteable();
		
		prohwrfs = value;
		modifiedFields.add(PROH_PROHWRFS_IDX);
	}

	/**
	 * Gets field prohwrfs.
	 * prohwrfs
	 * @return short
	 */
	public short getProhwrfs() {
		return prohwrfs;
	}

	/**
	 * Sets field prohwrfs to value.
	 * prohwrfs
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhwrfs(short value, ConditionEnum condition) {
		setProhwrfs(value);
		fieldConditions.put(PROH_PROHWRFS_IDX, condition);
	}

	/**
	 * Sets field prohwidi to value.
	 * prohwidi
	 * @param value the value
	 */
	public void setProhwidi(int value) {
		assertIsWriteable();
		
		prohwidi = value;
		modifiedFields.add(PROH_PROHWIDI_IDX);
	}

	/**
	 * Gets field prohwidi.
	 * prohwidi
	 * @return int
	 */
	public int getProhwidi() {
		return prohwidi;
	}

	/**
	 * Sets field prohwidi to value.
	 * prohwidi
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhwidi(int value, ConditionEnum condition) {
		setProhwidi(value);
		fieldConditions.put(PROH_PROHWIDI_IDX, condition);
	}

	/**
	 * Sets field prohhrfs to value.
	 * prohhrfs
	 * @param value the value
	 */
	public void setProhhrfs(short value) {
		assertIsWriteable();
		
		prohhrfs = value;
		modifiedFields.add(PROH_PROHHRFS_IDX);
	}

	/**
	 * Gets field prohhrfs.
	 * prohhrfs
	 * @return short
	 */
	public short getProhhrfs() {
		return prohhrfs;
	}

	/**
	 * Sets field prohhrfs to value.
	 * prohhrfs
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhhrfs(short value, ConditionEnum condition) {
		setProhhrfs(value);
		fieldConditions.put(PROH_PROHHRFS_IDX, condition);
	}

	/**
	 * Sets field prohheii to value.
	 * prohheii
	 * @param value the value
	 */
	public void setProhheii(int value) {
		assertIsWriteable();
		
		prohheii = value;
		modifiedFields.add(PROH_PROHHEII_IDX);
	}

	/**
	 * Gets field prohheii.
	 * prohheii
	 * @return int
	 */
	public int getProhheii() {
		return prohheii;
	}

	/**
	 * Sets field prohheii to value.
	 * prohheii
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhheii(int value, ConditionEnum condition) {
		setProhheii(value);
		fieldConditions.put(PROH_PROHHEII_IDX, condition);
	}

	/**
	 * Sets field prohpoxi to value.
	 * prohpoxi
	 * @param value the value
	 */
	public void setProhpoxi(int value) {
		assertIsWriteable();
		
		prohpoxi = value;
		modifiedFields.add(PROH_PROHPOXI_IDX);
	}

	/**
	 * Gets field prohpoxi.
	 * prohpoxi
	 * @return int
	 */
	public int getProhpoxi() {
		return prohpoxi;
	}

	/**
	 * Sets field prohpoxi to value.
	 * prohpoxi
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhpoxi(int value, ConditionEnum condition) {
		setProhpoxi(value);
		fieldConditions.put(PROH_PROHPOXI_IDX, condition);
	}

	/**
	 * Sets field prohpoyi to value.
	 * prohpoyi
	 * @param value the value
	 */
	public void setProhpoyi(int value) {
		assertIsWriteable();
		
		prohpoyi = value;
		modifiedFields.add(PROH_PROHPOYI_IDX);
	}

	/**
	 * Gets field prohpoyi.
	 * prohpoyi
	 * @return int
	 */
	public int getProhpoyi() {
		return prohpoyi;
	}

	/**
	 * Sets field prohpoyi to value.
	 * prohpoyi
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhpoyi(int value, ConditionEnum condition) {
		setProhpoyi(value);
		fieldConditions.put(PROH_PROHPOYI_IDX, condition);
	}

	/**
	 * Sets field prohvf1c to value.
	 * prohvf1c
	 * @param value the value
	 */
	public void setProhvf1c(java.lang.String value) {
		
		SafeGuard.notNull(value, "Set method called with null value");
		
		assertIsWriteable();
		
		prohvf1c = value;
		modifiedFields.add(PROH_PROHVF1C_IDX);
	}

	/**
	 * Gets field prohvf1c.
	 * prohvf1c
	 * @return java.lang.String
	 */
	public java.lang.String getProhvf1c() {
		return prohvf1c;
	}

	/**
	 * Sets field prohvf1c to value.
	 * prohvf1c
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhvf1c(java.lang.String value, ConditionEnum condition) {
		setProhvf1c(value);
		fieldConditions.put(PROH_PROHVF1C_IDX, condition);
	}

	/**
	 * Sets field prohvf2c to value.
	 * prohvf2c
	 * @param value the value
	 */
	public void setProhvf2c(java.lang.String value) {
		
		SafeGuard.notNull(value, "Set method called with null value");
		
		assertIsWriteable();
		
		prohvf2c = value;
		modifiedFields.add(PROH_PROHVF2C_IDX);
	}

	/**
	 * Gets field prohvf2c.
	 * prohvf2c
	 * @return java.lang.String
	 */
	public java.lang.String getProhvf2c() {
		return prohvf2c;
	}

	/**
	 * Sets field prohvf2c to value.
	 * prohvf2c
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhvf2c(java.lang.String value, ConditionEnum condition) {
		setProhvf2c(value);
		fieldConditions.put(PROH_PROHVF2C_IDX, condition);
	}

	/**
	 * Sets field prohvf3c to value.
	 * prohvf3c
	 * @param value the value
	 */
	public void setProhvf3c(java.lang.String value) {
		
		SafeGuard.notNull(value, "Set method called with null value");
		
		assertIsWriteable();
		
		prohvf3c = value;
		modifiedFields.add(PROH_PROHVF3C_IDX);
	}

	/**
	 * Gets field prohvf3c.
	 * prohvf3c
	 * @return java.lang.String
	 */
	public java.lang.String getProhvf3c() {
		return prohvf3c;
	}

	/**
	 * Sets field prohvf3c to value.
	 * prohvf3c
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhvf3c(java.lang.String value, ConditionEnum condition) {
		setProhvf3c(value);
		fieldConditions.put(PROH_PROHVF3C_IDX, condition);
	}

	/**
	 * Sets field prohvf4c to value.
	 * prohvf4c
	 * @param value the value
	 */
	public void setProhvf4c(java.lang.String value) {
		
		SafeGuard.notNull(value, "Set method called with null value");
		
		assertIsWriteable();
		
		prohvf4c = value;
		modifiedFields.add(PROH_PROHVF4C_IDX);
	}

	/**
	 * Gets field prohvf4c.
	 * prohvf4c
	 * @return java.lang.String
	 */
	public java.lang.String getProhvf4c() {
		return prohvf4c;
	}

	/**
	 * Sets field prohvf4c to value.
	 * prohvf4c
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhvf4c(java.lang.String value, ConditionEnum condition) {
		setProhvf4c(value);
		fieldConditions.put(PROH_PROHVF4C_IDX, condition);
	}

	/**
	 * Sets field prohvf5c to value.
	 * prohvf5c
	 * @param value the value
	 */
	public void setProhvf5c(java.lang.String value) {
		
		SafeGuard.notNull(value, "Set method called with null value");
		
		assertIsWriteable();
		
		prohvf5c = value;
		modifiedFields.add(PROH_PROHVF5C_IDX);
	}

	/**
	 * Gets field prohvf5c.
	 * prohvf5c
	 * @return java.lang.String
	 */
	public java.lang.String getProhvf5c() {
		return prohvf5c;
	}

	/**
	 * Sets field prohvf5c to value.
	 * prohvf5c
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhvf5c(java.lang.String value, ConditionEnum condition) {
		setProhvf5c(value);
		fieldConditions.put(PROH_PROHVF5C_IDX, condition);
	}

	/**
	 * Sets field prohvf6c to value.
	 * prohvf6c
	 * @param value the value
	 */
	public void setProhvf6c(java.lang.String value) {
		
		SafeGuard.notNull(value, "Set method called with null value");
		
		assertIsWriteable();
		
		prohvf6c = value;
		modifiedFields.add(PROH_PROHVF6C_IDX);
	}

	/**
	 * Gets field prohvf6c.
	 * prohvf6c
	 * @return java.lang.String
	 */
	public java.lang.String getProhvf6c() {
		return prohvf6c;
	}

	/**
	 * Sets field prohvf6c to value.
	 * prohvf6c
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhvf6c(java.lang.String value, ConditionEnum condition) {
		setProhvf6c(value);
		fieldConditions.put(PROH_PROHVF6C_IDX, condition);
	}

	/**
	 * Sets field prohvf7c to value.
	 * prohvf7c
	 * @param value the value
	 */
	public void setProhvf7c(java.lang.String value) {
		
		SafeGuard.notNull(value, "Set method called with null value");
		
		assertIsWriteable();
		
		prohvf7c = value;
		modifiedFields.add(PROH_PROHVF7C_IDX);
	}

	/**
	 * Gets field prohvf7c.
	 * prohvf7c
	 * @return java.lang.String
	 */
	public java.lang.String getProhvf7c() {
		return prohvf7c;
	}

	/**
	 * Sets field prohvf7c to value.
	 * prohvf7c
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhvf7c(java.lang.String value, ConditionEnum condition) {
		setProhvf7c(value);
		fieldConditions.put(PROH_PROHVF7C_IDX, condition);
	}

	/**
	 * Sets field prohvf8c to value.
	 * prohvf8c
	 * @param value the value
	 */
	public void setProhvf8c(java.lang.String value) {
		
		SafeGuard.notNull(value, "Set method called with null value");
		
		assertIsWriteable();
		
		prohvf8c = value;
		modifiedFields.add(PROH_PROHVF8C_IDX);
	}

	/**
	 * Gets field prohvf8c.
	 * prohvf8c
	 * @return java.lang.String
	 */
	public java.lang.String getProhvf8c() {
		return prohvf8c;
	}

	/**
	 * Sets field prohvf8c to value.
	 * prohvf8c
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhvf8c(java.lang.String value, ConditionEnum condition) {
		setProhvf8c(value);
		fieldConditions.put(PROH_PROHVF8C_IDX, condition);
	}

	/**
	 * Sets field prohvf9c to value.
	 * prohvf9c
	 * @param value the value
	 */
	public void setProhvf9c(java.lang.String value) {
		
		SafeGuard.notNull(value, "Set method called with null value");
		
		assertIsWriteable();
		
		prohvf9c = value;
		modifiedFields.add(PROH_PROHVF9C_IDX);
	}

	/**
	 * Gets field prohvf9c.
	 * prohvf9c
	 * @return java.lang.String
	 */
	public java.lang.String getProhvf9c() {
		return prohvf9c;
	}

	/**
	 * Sets field prohvf9c to value.
	 * prohvf9c
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhvf9c(java.lang.String value, ConditionEnum condition) {
		setProhvf9c(value);
		fieldConditions.put(PROH_PROHVF9C_IDX, condition);
	}

	/**
	 * Sets field prohvf10c to value.
	 * prohvf10c
	 * @param value the value
	 */
	public void setProhvf10c(java.lang.String value) {
		
		SafeGuard.notNull(value, "Set method called with null value");
		
		assertIsWriteable();
		
		prohvf10c = value;
		modifiedFields.add(PROH_PROHVF10C_IDX);
	}

	/**
	 * Gets field prohvf10c.
	 * prohvf10c
	 * @return java.lang.String
	 */
	public java.lang.String getProhvf10c() {
		return prohvf10c;
	}

	/**
	 * Sets field prohvf10c to value.
	 * prohvf10c
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhvf10c(java.lang.String value, ConditionEnum condition) {
		setProhvf10c(value);
		fieldConditions.put(PROH_PROHVF10C_IDX, condition);
	}

	/**
	 * Sets field prohrfns to value.
	 * prohrfns
	 * @param value the value
	 */
	public void setProhrfns(short value) {
		assertIsWriteable();
		
		prohrfns = value;
		modifiedFields.add(PROH_PROHRFNS_IDX);
	}

	/**
	 * Gets field prohrfns.
	 * prohrfns
	 * @return short
	 */
	public short getProhrfns() {
		return prohrfns;
	}

	/**
	 * Sets field prohrfns to value.
	 * prohrfns
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhrfns(short value, ConditionEnum condition) {
		setProhrfns(value);
		fieldConditions.put(PROH_PROHRFNS_IDX, condition);
	}

	/**
	 * Sets field prohakzs to value.
	 * prohakzs
	 * @param value the value
	 */
	public void setProhakzs(short value) {
		assertIsWriteable();
		
		prohakzs = value;
		modifiedFields.add(PROH_PROHAKZS_IDX);
	}

	/**
	 * Gets field prohakzs.
	 * prohakzs
	 * @return short
	 */
	public short getProhakzs() {
		return prohakzs;
	}

	/**
	 * Sets field prohakzs to value.
	 * prohakzs
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhakzs(short value, ConditionEnum condition) {
		setProhakzs(value);
		fieldConditions.put(PROH_PROHAKZS_IDX, condition);
	}

	/**
	 * Sets field prohcnrs to value.
	 * prohcnrs
	 * @param value the value
	 */
	public void setProhcnrs(short value) {
		assertIsWriteable();
		
		prohcnrs = value;
		modifiedFields.add(PROH_PROHCNRS_IDX);
	}

	/**
	 * Gets field prohcnrs.
	 * prohcnrs
	 * @return short
	 */
	public short getProhcnrs() {
		return prohcnrs;
	}

	/**
	 * Sets field prohcnrs to value.
	 * prohcnrs
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhcnrs(short value, ConditionEnum condition) {
		setProhcnrs(value);
		fieldConditions.put(PROH_PROHCNRS_IDX, condition);
	}

	/**
	 * Sets field prohtyps to value.
	 * prohtyps
	 * @param value the value
	 */
	public void setProhtyps(short value) {
		assertIsWriteable();
		
		prohtyps = value;
		modifiedFields.add(PROH_PROHTYPS_IDX);
	}

	/**
	 * Gets field prohtyps.
	 * prohtyps
	 * @return short
	 */
	public short getProhtyps() {
		return prohtyps;
	}

	/**
	 * Sets field prohtyps to value.
	 * prohtyps
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhtyps(short value, ConditionEnum condition) {
		setProhtyps(value);
		fieldConditions.put(PROH_PROHTYPS_IDX, condition);
	}

	/**
	 * Sets field prohimpc to value.
	 * prohimpc
	 * @param value the value
	 */
	public void setProhimpc(java.lang.String value) {
		
		SafeGuard.notNull(value, "Set method called with null value");
		
		assertIsWriteable();
		
		prohimpc = value;
		modifiedFields.add(PROH_PROHIMPC_IDX);
	}

	/**
	 * Gets field prohimpc.
	 * prohimpc
	 * @return java.lang.String
	 */
	public java.lang.String getProhimpc() {
		return prohimpc;
	}

	/**
	 * Sets field prohimpc to value.
	 * prohimpc
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhimpc(java.lang.String value, ConditionEnum condition) {
		setProhimpc(value);
		fieldConditions.put(PROH_PROHIMPC_IDX, condition);
	}

	/**
	 * Sets field prohdlad to value.
	 * prohdlad
	 * @param value the value
	 */
	public void setProhdlad(java.util.Date value) {
		
		SafeGuard.notNull(value, "Set method called with null value");
		
		assertIsWriteable();
		
		// Same rule as setProhatsd: the caller's Date is kept, not copied.
		prohdlad = value;
		modifiedFields.add(PROH_PROHDLAD_IDX);
	}

	/**
	 * Gets field prohdlad.
	 * prohdlad
	 * @return java.util.Date
	 */
	public java.util.Date getProhdlad() {
		// Returns the stored Date itself, so changes to it are not recorded in modifiedFields.
		return prohdlad;
	}

	/**
	 * Sets field prohdlad to value.
	 * prohdlad
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhdlad(java.util.Date value, ConditionEnum condition) {
		setProhdlad(value);
		fieldConditions.put(PROH_PROHDLAD_IDX, condition);
	}

	/**
	 * Sets field prohownc to value.
	 * prohownc
	 * @param value the value
	 */
	public void setProhownc(java.lang.String value) {
		
		SafeGuard.notNull(value, "Set method called with null value");
		
		assertIsWriteable();
		
		prohownc = value;
		modifiedFields.add(PROH_PROHOWNC_IDX);
	}

	/**
	 * Gets field prohownc.
	 * prohownc
	 * @return java.lang.String
	 */
	public java.lang.String getProhownc() {
		return prohownc;
	}

	/**
	 * Sets field prohownc to value.
	 * prohownc
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhownc(java.lang.String value, ConditionEnum condition) {
		setProhownc(value);
		fieldConditions.put(PROH_PROHOWNC_IDX, condition);
	}

	/**
	 * Sets field prohpfgs to value.
	 * prohpfgs
	 * @param value the value
	 */
	public void setProhpfgs(short value) {
		assertIsWriteable();
		
		prohpfgs = value;
		modifiedFields.add(PROH_PROHPFGS_IDX);
	}

	/**
	 * Gets field prohpfgs.
	 * prohpfgs
	 * @return short
	 */
	public short getProhpfgs() {
		return prohpfgs;
	}

	/**
	 * Sets field prohpfgs to value.
	 * prohpfgs
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhpfgs(short value, ConditionEnum condition) {
		setProhpfgs(value);
		fieldConditions.put(PROH_PROHPFGS_IDX, condition);
	}

	/**
	 * Sets field prohpoli to value.
	 * prohpoli
	 * @param value the value
	 */
	public void setProhpoli(int value) {
		assertIsWriteable();
		
		prohpoli = value;
		modifiedFields.add(PROH_PROHPOLI_IDX);
	}

	/**
	 * Gets field prohpoli.
	 * prohpoli
	 * @return int
	 */
	public int getProhpoli() {
		return prohpoli;
	}

	/**
	 * Sets field prohpoli to value.
	 * prohpoli
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhpoli(int value, ConditionEnum condition) {
		setProhpoli(value);
		fieldConditions.put(PROH_PROHPOLI_IDX, condition);
	}

	/**
	 * Sets field prohsnrs to value.
	 * prohsnrs
	 * @param value the value
	 */
	public void setProhsnrs(short value) {
		assertIsWriteable();
		
		prohsnrs = value;
		modifiedFields.add(PROH_PROHSNRS_IDX);
	}

	/**
	 * Gets field prohsnrs.
	 * prohsnrs
	 * @return short
	 */
	public short getProhsnrs() {
		return prohsnrs;
	}

	/**
	 * Sets field prohsnrs to value.
	 * prohsnrs
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhsnrs(short value, ConditionEnum condition) {
		setProhsnrs(value);
		fieldConditions.put(PROH_PROHSNRS_IDX, condition);
	}

	/**
	 * Sets field prohdels to value.
	 * prohdels
	 * @param value the value
	 */
	public void setProhdels(short value) {
		assertIsWriteable();
		
		prohdels = value;
		modifiedFields.add(PROH_PROHDELS_IDX);
	}

	/**
	 * Gets field prohdels.
	 * prohdels
	 * @return short
	 */
	public short getProhdels() {
		return prohdels;
	}

	/**
	 * Sets field prohdels to value.
	 * prohdels
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhdels(short value, ConditionEnum condition) {
		setProhdels(value);
		fieldConditions.put(PROH_PROHDELS_IDX, condition);
	}

	/**
	 * Sets field prohflgi to value.
	 * prohflgi
	 * @param value the value
	 */
	public void setProhflgi(int value) {
		assertIsWriteable();
		
		prohflgi = value;
		modifiedFields.add(PROH_PROHFLGI_IDX);
	}

	/**
	 * Gets field prohflgi.
	 * prohflgi
	 * @return int
	 */
	public int getProhflgi() {
		return prohflgi;
	}

	/**
	 * Sets field prohflgi to value.
	 * prohflgi
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhflgi(int value, ConditionEnum condition) {
		setProhflgi(value);
		fieldConditions.put(PROH_PROHFLGI_IDX, condition);
	}

	/**
	 * Sets field prohvfrd to value.
	 * prohvfrd
	 * @param value the value
	 */
	public void setProhvfrd(java.util.Date value) {
		
		SafeGuard.notNull(value, "Set method called with null value");
		
		assertIsWriteable();
		
		// The caller's Date is kept, not copied, as in the other Date setters.
		prohvfrd = value;
		modifiedFields.add(PROH_PROHVFRD_IDX);
	}

	/**
	 * Gets field prohvfrd.
	 * prohvfrd
	 * @return java.util.Date
	 */
	public java.util.Date getProhvfrd() {
		// Returns the stored Date itself, so changes to it are not recorded in modifiedFields.
		return prohvfrd;
	}

	/**
	 * Sets field prohvfrd to value.
	 * prohvfrd
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhvfrd(java.util.Date value, ConditionEnum condition) {
		setProhvfrd(value);
		fieldConditions.put(PROH_PROHVFRD_IDX, condition);
	}

	/**
	 * Sets field prohvtod to value.
	 * prohvtod
	 * @param value the value
	 */
	public void setProhvtod(java.util.Date value) {
		
		SafeGuard.notNull(value, "Set method called with null value");
		
		assertIsWriteable();
		
		// The caller's Date is kept, not copied, as in the other Date setters.
		prohvtod = value;
		modifiedFields.add(PROH_PROHVTOD_IDX);
	}

	/**
	 * Gets field prohvtod.
	 * prohvtod
	 * @return java.util.Date
	 */
	public java.util.Date getProhvtod() {
		// Returns the stored Date itself, so changes to it are not recorded in modifiedFields.
		return prohvtod;
	}

	/**
	 * Sets field prohvtod to value.
	 * prohvtod
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhvtod(java.util.Date value, ConditionEnum condition) {
		setProhvtod(value);
		fieldConditions.put(PROH_PROHVTOD_IDX, condition);
	}

	/**
	 * Sets field prohrfgs to value.
	 * prohrfgs
	 * @param value the value
	 */
	public void setProhrfgs(short value) {
		assertIsWriteable();
		
		prohrfgs = value;
		modifiedFields.add(PROH_PROHRFGS_IDX);
	}

	/**
	 * Gets field prohrfgs.
	 * prohrfgs
	 * @return short
	 */
	public short getProhrfgs() {
		return prohrfgs;
	}

	/**
	 * Sets field prohrfgs to value.
	 * prohrfgs
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhrfgs(short value, ConditionEnum condition) {
		setProhrfgs(value);
		fieldConditions.put(PROH_PROHRFGS_IDX, condition);
	}

	/**
	 * Sets field proharaf to value.
	 * proharaf
	 * @param value the value
	 */
	public void setProharaf(double value) {
		assertIsWriteable();
		
		proharaf = value;
		modifiedFields.add(PROH_PROHARAF_IDX);
	}

	/**
	 * Gets field proharaf.
	 * proharaf
	 * @return double
	 */
	public double getProharaf() {
		return proharaf;
	}

	/**
	 * Sets field proharaf to value.
	 * proharaf
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProharaf(double value, ConditionEnum condition) {
		setProharaf(value);
		fieldConditions.put(PROH_PROHARAF_IDX, condition);
	}

	/**
	 * Sets field proharrf to value.
	 * proharrf
	 * @param value the value
	 */
	public void setProharrf(double value) {
		assertIsWriteable();
		
		proharrf = value;
		modifiedFields.add(PROH_PROHARRF_IDX);
	}

	/**
	 * Gets field proharrf.
	 * proharrf
	 * @return double
	 */
	public double getProharrf() {
		return proharrf;
	}

	/**
	 * Sets field proharrf to value.
	 * proharrf
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProharrf(double value, ConditionEnum condition) {
		setProharrf(value);
		fieldConditions.put(PROH_PROHARRF_IDX, condition);
	}

	/**
	 * Sets field prohvafs to value.
	 * prohvafs
	 * @param value the value
	 */
	public void setProhvafs(short value) {
		assertIsWriteable();
		
		prohvafs = value;
		modifiedFields.add(PROH_PROHVAFS_IDX);
	}

	/**
	 * Gets field prohvafs.
	 * prohvafs
	 * @return short
	 */
	public short getProhvafs() {
		return prohvafs;
	}

	/**
	 * Sets field prohvafs to value.
	 * prohvafs
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhvafs(short value, ConditionEnum condition) {
		setProhvafs(value);
		fieldConditions.put(PROH_PROHVAFS_IDX, condition);
	}

	/**
	 * Sets field prohrefs to value.
	 * prohrefs
	 * @param value the value
	 */
	public void setProhrefs(short value) {
		assertIsWriteable();
		
		prohrefs = value;
		modifiedFields.add(PROH_PROHREFS_IDX);
	}

	/**
	 * Gets field prohrefs.
	 * prohrefs
	 * @return short
	 */
	public short getProhrefs() {
		return prohrefs;
	}

	/**
	 * Sets field prohrefs to value.
	 * prohrefs
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhrefs(short value, ConditionEnum condition) {
		setProhrefs(value);
		fieldConditions.put(PROH_PROHREFS_IDX, condition);
	}

	/**
	 * Sets field prohspli to value.
	 * prohspli
	 * @param value the value
	 */
	public void setProhspli(int value) {
		assertIsWriteable();
		
		prohspli = value;
		modifiedFields.add(PROH_PROHSPLI_IDX);
	}

	/**
	 * Gets field prohspli.
	 * prohspli
	 * @return int
	 */
	public int getProhspli() {
		return prohspli;
	}

	/**
	 * Sets field prohspli to value.
	 * prohspli
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhspli(int value, ConditionEnum condition) {
		setProhspli(value);
		fieldConditions.put(PROH_PROHSPLI_IDX, condition);
	}

	/**
	 * Sets field prohapns to value.
	 * prohapns
	 * @param value the value
	 */
	public void setProhapns(short value) {
		assertIsWriteable();
		
		prohapns = value;
		modifiedFields.add(PROH_PROHAPNS_IDX);
	}

	/**
	 * Gets field prohapns.
	 * prohapns
	 * @return short
	 */
	public short getProhapns() {
		return prohapns;
	}

	/**
	 * Sets field prohapns to value.
	 * prohapns
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhapns(short value, ConditionEnum condition) {
		setProhapns(value);
		fieldConditions.put(PROH_PROHAPNS_IDX, condition);
	}

	/**
	 * Sets field prohraaf to value.
	 * prohraaf
	 * @param value the value
	 */
	public void setProhraaf(double value) {
		assertIsWriteable();
		
		prohraaf = value;
		modifiedFields.add(PROH_PROHRAAF_IDX);
	}

	/**
	 * Gets field prohraaf.
	 * prohraaf
	 * @return double
	 */
	public double getProhraaf() {
		return prohraaf;
	}

	/**
	 * Sets field prohraaf to value.
	 * prohraaf
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhraaf(double value, ConditionEnum condition) {
		setProhraaf(value);
		fieldConditions.put(PROH_PROHRAAF_IDX, condition);
	}

	/**
	 * Sets field prohrarf to value.
	 * prohrarf
	 * @param value the value
	 */
	public void setProhrarf(double value) {
		assertIsWriteable();
		
		prohrarf = value;
		modifiedFields.add(PROH_PROHRARF_IDX);
	}

	/**
	 * Gets field prohrarf.
	 * prohrarf
	 * @return double
	 */
	public double getProhrarf() {
		return prohrarf;
	}

	/**
	 * Sets field prohrarf to value.
	 * prohrarf
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhrarf(double value, ConditionEnum condition) {
		setProhrarf(value);
		fieldConditions.put(PROH_PROHRARF_IDX, condition);
	}

	/**
	 * Sets field prohinac to value.
	 * prohinac
	 * @param value the value
	 */
	public void setProhinac(java.lang.String value) {
		
		SafeGuard.notNull(value, "Set method called with null value");
		
		assertIsWriteable();
		
		prohinac = value;
		modifiedFields.add(PROH_PROHINAC_IDX);
	}

	/**
	 * Gets field prohinac.
	 * prohinac
	 * @return java.lang.String
	 */
	public java.lang.String getProhinac() {
		return prohinac;
	}

	/**
	 * Sets field prohinac to value.
	 * prohinac
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhinac(java.lang.String value, ConditionEnum condition) {
		setProhinac(value);
		fieldConditions.put(PROH_PROHINAC_IDX, condition);
	}

	/**
	 * Sets field prohpolc to value.
	 * prohpolc
	 * @param value the value
	 */
	public void setProhpolc(java.lang.String value) {
		
		SafeGuard.notNull(value, "Set method called with null value");
		
		assertIsWriteable();
		
		prohpolc = value;
		modifiedFields.add(PROH_PROHPOLC_IDX);
	}

	/**
	 * Gets field prohpolc.
	 * prohpolc
	 * @return java.lang.String
	 */
	public java.lang.String getProhpolc() {
		return prohpolc;
	}

	/**
	 * Sets field prohpolc to value.
	 * prohpolc
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhpolc(java.lang.String value, ConditionEnum condition) {
		setProhpolc(value);
		fieldConditions.put(PROH_PROHPOLC_IDX, condition);
	}

	/**
	 * Sets field prohlvfs to value.
	 * prohlvfs
	 * @param value the value
	 */
	public void setProhlvfs(short value) {
		assertIsWriteable();
		
		prohlvfs = value;
		modifiedFields.add(PROH_PROHLVFS_IDX);
	}

	/**
	 * Gets field prohlvfs.
	 * prohlvfs
	 * @return short
	 */
	public short getProhlvfs() {
		return prohlvfs;
	}

	/**
	 * Sets field prohlvfs to value.
	 * prohlvfs
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhlvfs(short value, ConditionEnum condition) {
		setProhlvfs(value);
		fieldConditions.put(PROH_PROHLVFS_IDX, condition);
	}

	/**
	 * Sets field prohlspd to value.
	 * prohlspd
	 * @param value the value
	 */
	public void setProhlspd(java.util.Date value) {
		
		SafeGuard.notNull(value, "Set method called with null value");
		
		assertIsWriteable();
		
		// The caller's Date is kept, not copied, as in the other Date setters.
		prohlspd = value;
		modifiedFields.add(PROH_PROHLSPD_IDX);
	}

	/**
	 * Gets field prohlspd.
	 * prohlspd
	 * @return java.util.Date
	 */
	public java.util.Date getProhlspd() {
		// Returns the stored Date itself, so changes to it are not recorded in modifiedFields.
		return prohlspd;
	}

	/**
	 * Sets field prohlspd to value.
	 * prohlspd
	 * @param value the value
	 * @param condition the condition
	 */
	public void setProhlspd(java.util.Date value, ConditionEnum condition) {
		setProhlspd(value);
		fieldConditions.put(PROH_PROHLSPD_IDX, condition);
	}
	
	/**
	 * Builder.
	 */
	public static final class Builder {
		/** The data. */
		private final ProhData data;
		
		/**
		 * Builder.
		 */
		public Builder() {
			// Starts from clear() defaults with nothing marked as modified. A record built from
			// here lists only the columns set through this builder.
			data = new ProhData();
		}
		
		/**
		 * Builder.
		 *
		 * @param data the data
		 */
		public Builder(ProhData data) {
			// Works on a copy, so building never changes the record passed in. The copy shares
			// that record's Date objects and carries over its modified set, conditions and
			// notBindableFields. A null data throws NullPointerException here.
			this.data = data.clone();
		}
		
		/**
		 * Builds the data.
		 *
		 * @return the proh data
		 */
		public ProhData build() {
			// Each call returns a fresh copy, so later builder calls do not reach records already
			// built. Two builds in a row give equal but separate records that still share their
			// Date objects.
			return data.clone();
		}
		
		/**
		 * Sets the prohlogkeyi.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhlogkeyi(int value) {
			// Delegates to the record's setter, so the writeability check fires at this call, not
			// at build().
			data.setProhlogkeyi(value);
			return this;
		}

		/**
		 * Sets the prohlogkeyi.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhlogkeyi(int value, ConditionEnum condition) {
			// The condition is stored on the record being built and is copied along with it by
			// build().
			data.setProhlogkeyi(value, condition);
			return this;
		}

		/**
		 * Sets the prohaccs.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhaccs(short value) {
			data.setProhaccs(value);
			return this;
		}

		/**
		 * Sets the prohaccs.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhaccs(short value, ConditionEnum condition) {
			data.setProhaccs(value, condition);
			return this;
		}

		/**
		 * Sets the prohatsd.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhatsd(java.util.Date value) {
			// A null Date is rejected at this call by the record's setter, so a builder never
			// holds a null Date column.
			data.setProhatsd(value);
			return this;
		}

		/**
		 * Sets the prohatsd.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhatsd(java.util.Date value, ConditionEnum condition) {
			data.setProhatsd(value, condition);
			return this;
		}

		/**
		 * Sets the prohainc.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhainc(java.lang.String value) {
			// A null String is rejected at this call by the record's setter, not later at build().
			data.setProhainc(value);
			return this;
		}

		/**
		 * Sets the prohainc.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhainc(java.lang.String value, ConditionEnum condition) {
			data.setProhainc(value, condition);
			return this;
		}

		/**
		 * Sets the prohkeyi.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhkeyi(int value) {
			data.setProhkeyi(value);
			return this;
		}

		/**
		 * Sets the prohkeyi.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhkeyi(int value, ConditionEnum condition) {
			data.setProhkeyi(value, condition);
			return this;
		}

		/**
		 * Sets the prohkatkeyi.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhkatkeyi(int value) {
			data.setProhkatkeyi(value);
			return this;
		}

		/**
		 * Sets the prohkatkeyi.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhkatkeyi(int value, ConditionEnum condition) {
			data.setProhkatkeyi(value, condition);
			return this;
		}

		/**
		 * Sets the prohkavkeyi.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhkavkeyi(int value) {
			data.setProhkavkeyi(value);
			return this;
		}

		/**
		 * Sets the prohkavkeyi.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhkavkeyi(int value, ConditionEnum condition) {
			data.setProhkavkeyi(value, condition);
			return this;
		}

		/**
		 * Sets the prohetykeyi.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhetykeyi(int value) {
			data.setProhetykeyi(value);
			return this;
		}

		/**
		 * Sets the prohetykeyi.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhetykeyi(int value, ConditionEnum condition) {
			data.setProhetykeyi(value, condition);
			return this;
		}

		/**
		 * Sets the prohunjkeyi.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhunjkeyi(int value) {
			data.setProhunjkeyi(value);
			return this;
		}

		/**
		 * Sets the prohunjkeyi.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhunjkeyi(int value, ConditionEnum condition) {
			data.setProhunjkeyi(value, condition);
			return this;
		}

		/**
		 * Sets the prohrafkeyi.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhrafkeyi(int value) {
			data.setProhrafkeyi(value);
			return this;
		}

		/**
		 * Sets the prohrafkeyi.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhrafkeyi(int value, ConditionEnum condition) {
			data.setProhrafkeyi(value, condition);
			return this;
		}

		/**
		 * Sets the prohartkeyi.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhartkeyi(int value) {
			data.setProhartkeyi(value);
			return this;
		}

		/**
		 * Sets the prohartkeyi.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhartkeyi(int value, ConditionEnum condition) {
			data.setProhartkeyi(value, condition);
			return this;
		}

		/**
		 * Sets the prohprsnums.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhprsnums(short value) {
			data.setProhprsnums(value);
			return this;
		}

		/**
		 * Sets the prohprsnums.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhprsnums(short value, ConditionEnum condition) {
			data.setProhprsnums(value, condition);
			return this;
		}

		/**
		 * Sets the prohmaskeyi.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhmaskeyi(int value) {
			data.setProhmaskeyi(value);
			return this;
		}

		/**
		 * Sets the prohmaskeyi.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhmaskeyi(int value, ConditionEnum condition) {
			data.setProhmaskeyi(value, condition);
			return this;
		}

		/**
		 * Sets the prohrszkeyi.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhrszkeyi(int value) {
			data.setProhrszkeyi(value);
			return this;
		}

		/**
		 * Sets the prohrszkeyi.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhrszkeyi(int value, ConditionEnum condition) {
			data.setProhrszkeyi(value, condition);
			return this;
		}

		/**
		 * Sets the prohstrkeyi.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhstrkeyi(int value) {
			data.setProhstrkeyi(value);
			return this;
		}

		/**
		 * Sets the prohstrkeyi.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhstrkeyi(int value, ConditionEnum condition) {
			data.setProhstrkeyi(value, condition);
			return this;
		}

		/**
		 * Sets the prohbezc.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhbezc(java.lang.String value) {
			data.setProhbezc(value);
			return this;
		}

		/**
		 * Sets the prohbezc.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhbezc(java.lang.String value, ConditionEnum condition) {
			data.setProhbezc(value, condition);
			return this;
		}

		/**
		 * Sets the prohkopi.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhkopi(int value) {
			data.setProhkopi(value);
			return this;
		}

		/**
		 * Sets the prohkopi.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhkopi(int value, ConditionEnum condition) {
			data.setProhkopi(value, condition);
			return this;
		}

		/**
		 * Sets the prohinfc.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhinfc(java.lang.String value) {
			data.setProhinfc(value);
			return this;
		}

		/**
		 * Sets the prohinfc.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhinfc(java.lang.String value, ConditionEnum condition) {
			data.setProhinfc(value, condition);
			return this;
		}

		/**
		 * Sets the prohvnrs.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhvnrs(short value) {
			data.setProhvnrs(value);
			return this;
		}

		/**
		 * Sets the prohvnrs.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhvnrs(short value, ConditionEnum condition) {
			data.setProhvnrs(value, condition);
			return this;
		}

		/**
		 * Sets the prohsnei.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhsnei(int value) {
			data.setProhsnei(value);
			return this;
		}

		/**
		 * Sets the prohsnei.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhsnei(int value, ConditionEnum condition) {
			data.setProhsnei(value, condition);
			return this;
		}

		/**
		 * Sets the prohsnli.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhsnli(int value) {
			data.setProhsnli(value);
			return this;
		}

		/**
		 * Sets the prohsnli.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhsnli(int value, ConditionEnum condition) {
			data.setProhsnli(value, condition);
			return this;
		}

		/**
		 * Sets the prohsatf.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhsatf(double value) {
			data.setProhsatf(value);
			return this;
		}

		/**
		 * Sets the prohsatf.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhsatf(double value, ConditionEnum condition) {
			data.setProhsatf(value, condition);
			return this;
		}

		/**
		 * Sets the prohpnrs.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhpnrs(short value) {
			data.setProhpnrs(value);
			return this;
		}

		/**
		 * Sets the prohpnrs.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhpnrs(short value, ConditionEnum condition) {
			data.setProhpnrs(value, condition);
			return this;
		}

		/**
		 * Sets the prohptys.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhptys(short value) {
			data.setProhptys(value);
			return this;
		}

		/**
		 * Sets the prohptys.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhptys(short value, ConditionEnum condition) {
			data.setProhptys(value, condition);
			return this;
		}

		/**
		 * Sets the prohnums.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhnums(short value) {
			data.setProhnums(value);
			return this;
		}

		/**
		 * Sets the prohnums.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhnums(short value, ConditionEnum condition) {
			data.setProhnums(value, condition);
			return this;
		}

		/**
		 * Sets the prohwrfs.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhwrfs(short value) {
			data.setProhwrfs(value);
			return this;
		}

		/**
		 * Sets the prohwrfs.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhwrfs(short value, ConditionEnum condition) {
			data.setProhwrfs(value, condition);
			return this;
		}

		/**
		 * Sets the prohwidi.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhwidi(int value) {
			data.setProhwidi(value);
			return this;
		}

		/**
		 * Sets the prohwidi.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhwidi(int value, ConditionEnum condition) {
			data.setProhwidi(value, condition);
			return this;
		}

		/**
		 * Sets the prohhrfs.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhhrfs(short value) {
			data.setProhhrfs(value);
			return this;
		}

		/**
		 * Sets the prohhrfs.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhhrfs(short value, ConditionEnum condition) {
			data.setProhhrfs(value, condition);
			return this;
		}

		/**
		 * Sets the prohheii.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhheii(int value) {
			data.setProhheii(value);
			return this;
		}

		/**
		 * Sets the prohheii.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhheii(int value, ConditionEnum condition) {
			data.setProhheii(value, condition);
			return this;
		}

		/**
		 * Sets the prohpoxi.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhpoxi(int value) {
			data.setProhpoxi(value);
			return this;
		}

		/**
		 * Sets the prohpoxi.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhpoxi(int value, ConditionEnum condition) {
			data.setProhpoxi(value, condition);
			return this;
		}

		/**
		 * Sets the prohpoyi.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhpoyi(int value) {
			data.setProhpoyi(value);
			return this;
		}

		/**
		 * Sets the prohpoyi.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhpoyi(int value, ConditionEnum condition) {
			data.setProhpoyi(value, condition);
			return this;
		}

		/**
		 * Sets the prohvf1c.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhvf1c(java.lang.String value) {
			data.setProhvf1c(value);
			return this;
		}

		/**
		 * Sets the prohvf1c.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhvf1c(java.lang.String value, ConditionEnum condition) {
			data.setProhvf1c(value, condition);
			return this;
		}

		/**
		 * Sets the prohvf2c.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhvf2c(java.lang.String value) {
			data.setProhvf2c(value);
			return this;
		}

		/**
		 * Sets the prohvf2c.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhvf2c(java.lang.String value, ConditionEnum condition) {
			data.setProhvf2c(value, condition);
			return this;
		}

		/**
		 * Sets the prohvf3c.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhvf3c(java.lang.String value) {
			data.setProhvf3c(value);
			return this;
		}

		/**
		 * Sets the prohvf3c.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhvf3c(java.lang.String value, ConditionEnum condition) {
			data.setProhvf3c(value, condition);
			return this;
		}

		/**
		 * Sets the prohvf4c.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhvf4c(java.lang.String value) {
			data.setProhvf4c(value);
			return this;
		}

		/**
		 * Sets the prohvf4c.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhvf4c(java.lang.String value, ConditionEnum condition) {
			data.setProhvf4c(value, condition);
			return this;
		}

		/**
		 * Sets the prohvf5c.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhvf5c(java.lang.String value) {
			data.setProhvf5c(value);
			return this;
		}

		/**
		 * Sets the prohvf5c.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhvf5c(java.lang.String value, ConditionEnum condition) {
			data.setProhvf5c(value, condition);
			return this;
		}

		/**
		 * Sets the prohvf6c.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhvf6c(java.lang.String value) {
			data.setProhvf6c(value);
			return this;
		}

		/**
		 * Sets the prohvf6c.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhvf6c(java.lang.String value, ConditionEnum condition) {
			data.setProhvf6c(value, condition);
			return this;
		}

		/**
		 * Sets the prohvf7c.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhvf7c(java.lang.String value) {
			data.setProhvf7c(value);
			return this;
		}

		/**
		 * Sets the prohvf7c.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhvf7c(java.lang.String value, ConditionEnum condition) {
			data.setProhvf7c(value, condition);
			return this;
		}

		/**
		 * Sets the prohvf8c.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhvf8c(java.lang.String value) {
			data.setProhvf8c(value);
			return this;
		}

		/**
		 * Sets the prohvf8c.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhvf8c(java.lang.String value, ConditionEnum condition) {
			data.setProhvf8c(value, condition);
			return this;
		}

		/**
		 * Sets the prohvf9c.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhvf9c(java.lang.String value) {
			data.setProhvf9c(value);
			return this;
		}

		/**
		 * Sets the prohvf9c.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhvf9c(java.lang.String value, ConditionEnum condition) {
			data.setProhvf9c(value, condition);
			return this;
		}

		/**
		 * Sets the prohvf10c.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhvf10c(java.lang.String value) {
			data.setProhvf10c(value);
			return this;
		}

		/**
		 * Sets the prohvf10c.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhvf10c(java.lang.String value, ConditionEnum condition) {
			data.setProhvf10c(value, condition);
			return this;
		}

		/**
		 * Sets the prohrfns.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhrfns(short value) {
			data.setProhrfns(value);
			return this;
		}

		/**
		 * Sets the prohrfns.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhrfns(short value, ConditionEnum condition) {
			data.setProhrfns(value, condition);
			return this;
		}

		/**
		 * Sets the prohakzs.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhakzs(short value) {
			data.setProhakzs(value);
			return this;
		}

		/**
		 * Sets the prohakzs.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhakzs(short value, ConditionEnum condition) {
			data.setProhakzs(value, condition);
			return this;
		}

		/**
		 * Sets the prohcnrs.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhcnrs(short value) {
			data.setProhcnrs(value);
			return this;
		}

		/**
		 * Sets the prohcnrs.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhcnrs(short value, ConditionEnum condition) {
			data.setProhcnrs(value, condition);
			return this;
		}

		/**
		 * Sets the prohtyps.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhtyps(short value) {
			data.setProhtyps(value);
			return this;
		}

		/**
		 * Sets the prohtyps.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhtyps(short value, ConditionEnum condition) {
			data.setProhtyps(value, condition);
			return this;
		}

		/**
		 * Sets the prohimpc.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhimpc(java.lang.String value) {
			data.setProhimpc(value);
			return this;
		}

		/**
		 * Sets the prohimpc.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhimpc(java.lang.String value, ConditionEnum condition) {
			data.setProhimpc(value, condition);
			return this;
		}

		/**
		 * Sets the prohdlad.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhdlad(java.util.Date value) {
			data.setProhdlad(value);
			return this;
		}

		/**
		 * Sets the prohdlad.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhdlad(java.util.Date value, ConditionEnum condition) {
			data.setProhdlad(value, condition);
			return this;
		}

		/**
		 * Sets the prohownc.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhownc(java.lang.String value) {
			data.setProhownc(value);
			return this;
		}

		/**
		 * Sets the prohownc.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhownc(java.lang.String value, ConditionEnum condition) {
			data.setProhownc(value, condition);
			return this;
		}

		/**
		 * Sets the prohpfgs.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhpfgs(short value) {
			data.setProhpfgs(value);
			return this;
		}

		/**
		 * Sets the prohpfgs.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhpfgs(short value, ConditionEnum condition) {
			data.setProhpfgs(value, condition);
			return this;
		}

		/**
		 * Sets the prohpoli.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhpoli(int value) {
			data.setProhpoli(value);
			return this;
		}

		/**
		 * Sets the prohpoli.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhpoli(int value, ConditionEnum condition) {
			data.setProhpoli(value, condition);
			return this;
		}

		/**
		 * Sets the prohsnrs.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhsnrs(short value) {
			data.setProhsnrs(value);
			return this;
		}

		/**
		 * Sets the prohsnrs.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhsnrs(short value, ConditionEnum condition) {
			data.setProhsnrs(value, condition);
			return this;
		}

		/**
		 * Sets the prohdels.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhdels(short value) {
			data.setProhdels(value);
			return this;
		}

		/**
		 * Sets the prohdels.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhdels(short value, ConditionEnum condition) {
			data.setProhdels(value, condition);
			return this;
		}

		/**
		 * Sets the prohflgi.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhflgi(int value) {
			data.setProhflgi(value);
			return this;
		}

		/**
		 * Sets the prohflgi.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhflgi(int value, ConditionEnum condition) {
			data.setProhflgi(value, condition);
			return this;
		}

		/**
		 * Sets the prohvfrd.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhvfrd(java.util.Date value) {
			data.setProhvfrd(value);
			return this;
		}

		/**
		 * Sets the prohvfrd.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhvfrd(java.util.Date value, ConditionEnum condition) {
			data.setProhvfrd(value, condition);
			return this;
		}

		/**
		 * Sets the prohvtod.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhvtod(java.util.Date value) {
			data.setProhvtod(value);
			return this;
		}

		/**
		 * Sets the prohvtod.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhvtod(java.util.Date value, ConditionEnum condition) {
			data.setProhvtod(value, condition);
			return this;
		}

		/**
		 * Sets the prohrfgs.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhrfgs(short value) {
			data.setProhrfgs(value);
			return this;
		}

		/**
		 * Sets the prohrfgs.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhrfgs(short value, ConditionEnum condition) {
			data.setProhrfgs(value, condition);
			return this;
		}

		/**
		 * Sets the proharaf.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProharaf(double value) {
			data.setProharaf(value);
			return this;
		}

		/**
		 * Sets the proharaf.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProharaf(double value, ConditionEnum condition) {
			data.setProharaf(value, condition);
			return this;
		}

		/**
		 * Sets the proharrf.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProharrf(double value) {
			data.setProharrf(value);
			return this;
		}

		/**
		 * Sets the proharrf.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProharrf(double value, ConditionEnum condition) {
			data.setProharrf(value, condition);
			return this;
		}

		/**
		 * Sets the prohvafs.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhvafs(short value) {
			data.setProhvafs(value);
			return this;
		}

		/**
		 * Sets the prohvafs.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhvafs(short value, ConditionEnum condition) {
			data.setProhvafs(value, condition);
			return this;
		}

		/**
		 * Sets the prohrefs.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhrefs(short value) {
			data.setProhrefs(value);
			return this;
		}

		/**
		 * Sets the prohrefs.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhrefs(short value, ConditionEnum condition) {
			data.setProhrefs(value, condition);
			return this;
		}

		/**
		 * Sets the prohspli.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhspli(int value) {
			data.setProhspli(value);
			return this;
		}

		/**
		 * Sets the prohspli.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhspli(int value, ConditionEnum condition) {
			data.setProhspli(value, condition);
			return this;
		}

		/**
		 * Sets the prohapns.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhapns(short value) {
			data.setProhapns(value);
			return this;
		}

		/**
		 * Sets the prohapns.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhapns(short value, ConditionEnum condition) {
			data.setProhapns(value, condition);
			return this;
		}

		/**
		 * Sets the prohraaf.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhraaf(double value) {
			data.setProhraaf(value);
			return this;
		}

		/**
		 * Sets the prohraaf.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhraaf(double value, ConditionEnum condition) {
			data.setProhraaf(value, condition);
			return this;
		}

		/**
		 * Sets the prohrarf.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhrarf(double value) {
			data.setProhrarf(value);
			return this;
		}

		/**
		 * Sets the prohrarf.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhrarf(double value, ConditionEnum condition) {
			data.setProhrarf(value, condition);
			return this;
		}

		/**
		 * Sets the prohinac.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhinac(java.lang.String value) {
			data.setProhinac(value);
			return this;
		}

		/**
		 * Sets the prohinac.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhinac(java.lang.String value, ConditionEnum condition) {
			data.setProhinac(value, condition);
			return this;
		}

		/**
		 * Sets the prohpolc.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhpolc(java.lang.String value) {
			data.setProhpolc(value);
			return this;
		}

		/**
		 * Sets the prohpolc.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhpolc(java.lang.String value, ConditionEnum condition) {
			data.setProhpolc(value, condition);
			return this;
		}

		/**
		 * Sets the prohlvfs.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhlvfs(short value) {
			data.setProhlvfs(value);
			return this;
		}

		/**
		 * Sets the prohlvfs.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhlvfs(short value, ConditionEnum condition) {
			data.setProhlvfs(value, condition);
			return this;
		}

		/**
		 * Sets the prohlspd.
		 *
		 * @param value the value
		 * @return the builder
		 */
		public Builder setProhlspd(java.util.Date value) {
			data.setProhlspd(value);
			return this;
		}

		/**
		 * Sets the prohlspd.
		 *
		 * @param value the value
		 * @param condition the condition
		 * @return the builder
		 */
		public Builder setProhlspd(java.util.Date value, ConditionEnum condition) {
			data.setProhlspd(value, condition);
			return this;
		}		
	}
}
