/*
 * Deletes one document, or chosen variants of it, from the database along with dependent rows in
 * many tables, then deletes the document's stored files. There are two ordered statement lists:
 * one binds only the document key as :1 and removes the whole document; the other is keyed by
 * (dokkeyi, dokkavkeyi) pairs through a $IN$ placeholder and removes only those variants. Each
 * list gets one kom UPDATE appended at call time. erase picks the list, loads variant rows and
 * file keys, can erase page elements through PhysicalElementEraser, runs the batch, and finally
 * has DocFileEraser delete the files it collected. Within each list, a statement runs before the
 * deletion of any rows its subquery joins through.
 */
package com.drasalor.lago.lfc.document;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.DbBinding;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlBatch;
import com.drasalor.common.tools.sql.SqlBatchProcessor;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.document.layoutvariants.DocumentVariantLoader;
import com.drasalor.lago.lfc.element.PhysicalElementEraser;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvfKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.LfsloginData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ChannelAssignmentTypeEnum;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.KorTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Holds no state besides the SQLAccess. The static statement arrays are shared by all instances
 * and are never modified, because the get...Defs helpers copy them before appending.
 */
public class DocumentEraserDB {

	/**
	 * The same access object runs every query here and is passed to DocFileEraser,
	 * PhysicalElementEraser and DocumentVariantLoader, so all of this work goes through one
	 * connection wrapper.
	 */
	private SQLAccess sqlAcc;

	/**
	 * Removes krk rows whose (kor key, sds key) pair belongs to a kor row of the DOCUMENT kor type
	 * attached to one of the document's dva rows. The batch places it before DELETE_DOCUMENT_KOR,
	 * because that statement removes the kor rows this subquery relies on.
	 */
	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_KRK_DOK = String.format(
"DELETE FROM krk WHERE ( krkkorkeyi, krksdskeyi ) IN" + "\n" +
"( SELECT korkeyi, korsdskeyi FROM dva, kor WHERE dvadokkeyi = :1" + "\n" + 
"AND korobjkeyi = dvakeyi AND kortyps = %d )",
KorTypeEnum.DOCUMENT.value);
	
	/**
	 * Clears aqu jobs 1, 10, 11 and 12 whose aqulf1i holds a dva key of the document. It is listed
	 * first, while dva still holds the rows the subquery reads.
	 */
	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_AUTOMAT_AQU_1_10_11_12 =
	"DELETE FROM aqu WHERE aqujobs IN ( 1, 10, 11, 12 ) AND aqulf1i IN ( SELECT dvakeyi FROM dva WHERE dvadokkeyi = :1 )";
	
	/**
	 * Job 20 entries point at dvf keys, which are reached through dva, so this must run before
	 * both dvf and dva are deleted. The comment text is an optimizer hint asking for the dvf_i2
	 * index.
	 */
	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_AUTOMAT_AQU_20 =
	"DELETE FROM aqu WHERE aqujobs = 20 AND aqulf1i IN ( SELECT /*+ INDEX(dvf dvf_i2) */ dvfkeyi"
	+ " FROM dvf WHERE dvfdvakeyi IN ( SELECT dvakeyi FROM dva WHERE dvadokkeyi = :1 ) )";

	/**
	 * The page-element statements find the document's pro rows by promaskeyi = :1 and the
	 * KIND_PAGE type. The kom-level ones also join kom on komprokeyi. Here, srf rows match on the
	 * pair (kom key, pro variant key).
	 */
	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_PAGE_ELEMENT_SRF = String.format(
	"DELETE FROM srf"
	+ " WHERE ( srfkomkeyi, srfkavkeyi ) IN ( SELECT komkeyi, prokavkeyi FROM pro, kom"
	+ " WHERE promaskeyi = :1 AND protyps = %d AND komprokeyi = prokeyi )",
	ElementKindEnum.KIND_PAGE.value);

	/**
	 * Removes bvw rows of type 0 for those kom rows, matched on the kom's own variant key.
	 */
	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_PAGE_ELEMENT_BVW_KOM = String.format(
	"DELETE FROM bvw"
	+ " WHERE ( bvwobjkeyi, bvwtyps, bvwkavkeyi ) IN ( SELECT komkeyi, 0, komkavkeyi"
	+ " FROM pro, kom WHERE promaskeyi = :1 AND protyps = %d AND komprokeyi = prokeyi )",
	ElementKindEnum.KIND_PAGE.value);
	
	/**
	 * Same kom selection as the bvw statement, for blo rows of type 2.
	 */
	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_PAGE_ELEMENT_BLO_KOM = String.format(
	"DELETE FROM blo"
	+ " WHERE ( bloobjkeyi, blotyps, blokavkeyi ) IN ( SELECT komkeyi, 2, komkavkeyi"
	+ " FROM pro, kom WHERE promaskeyi = :1 AND protyps = %d AND komprokeyi = prokeyi )",
	ElementKindEnum.KIND_PAGE.value);

	/**
	 * Same kom selection, for thn rows of type 5.
	 */
	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_PAGE_ELEMENT_THN_KOM = String.format(
	"DELETE FROM thn"
	+ " WHERE ( thnobjkeyi, thntyps, thnkavkeyi ) IN ( SELECT komkeyi, 5, komkavkeyi"
	+ " FROM pro, kom WHERE promaskeyi = :1 AND protyps = %d AND komprokeyi = prokeyi )",
	ElementKindEnum.KIND_PAGE.value);
	
	/**
	 * Matches gko rows on (kom key, pro variant key), in the same way as the srf statement.
	 */
	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_PAGE_ELEMENT_GKO =  String.format(
	"DELETE FROM gko"
	+ " WHERE ( gkokomkeyi, gkokavkeyi ) IN ( SELECT komkeyi, prokavkeyi FROM pro, kom"
	+ " WHERE promaskeyi = :1 AND protyps = %d AND komprokeyi = prokeyi )",
	ElementKindEnum.KIND_PAGE.value);
	
	/**
	 * Covers tcz rows where the kom is the container (tczcobkeyi), typed with the DBOBJTYPE_KOM
	 * value. The next statement covers rows where the kom is the target, so links in both
	 * directions are removed.
	 */
	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_PAGE_ELEMENT_TCZ_KOM_CONTAINER = String.format(
	"DELETE FROM tcz"
	+ " WHERE ( tczcobkeyi, tcztyps, tczvarkeyi ) IN ( SELECT komkeyi, %d, prokavkeyi"
	+ " FROM pro, kom WHERE promaskeyi = :1 AND protyps = %d AND komprokeyi = prokeyi )",
	LagoDbObjType.DBOBJTYPE_KOM.value, ElementKindEnum.KIND_PAGE.value);
	
	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_PAGE_ELEMENT_TCZ_KOM_TARGET = String.format(
	"DELETE FROM tcz"
	+ " WHERE ( tcztobkeyi, tcztyps, tczvarkeyi ) IN"
	+ " ( SELECT komkeyi, %d, prokavkeyi FROM pro, kom"
	+ " WHERE promaskeyi = :1 AND protyps = %d AND komprokeyi = prokeyi )",
	LagoDbObjType.DBOBJTYPE_KOM.value, ElementKindEnum.KIND_PAGE.value);
	
	/**
	 * Removes the kom rows themselves. Every kom-based statement above must run first, because
	 * each one reaches its kom rows through this pro join.
	 */
	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_PAGE_ELEMENT_KOM = String.format(
	"DELETE FROM kom WHERE komprokeyi IN ( SELECT prokeyi FROM pro"
	+ " WHERE promaskeyi = :1 AND protyps = %d )",
	ElementKindEnum.KIND_PAGE.value);

	/**
	 * From here on the statements key on pro directly. This one removes coz rows of type 0 that
	 * carry the pro's variant key.
	 */
	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_PAGE_ELEMENT_COZ = String.format(
	"DELETE FROM coz"
	+ " WHERE ( cozobjkeyi, coztyps, cozkavkeyi ) IN ( SELECT prokeyi, 0, prokavkeyi"
	+ " FROM pro WHERE promaskeyi = :1 AND protyps = %d )",
	ElementKindEnum.KIND_PAGE.value);

	/**
	 * Matches icf rows on the pair (pro key, pro variant key).
	 */
	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_PAGE_ELEMENT_ICF = String.format(
	"DELETE FROM icf WHERE ( icfprokeyi, icfkavkeyi ) IN ( SELECT prokeyi, prokavkeyi"
	+ " FROM pro WHERE promaskeyi = :1 AND protyps = %d )",
	ElementKindEnum.KIND_PAGE.value);

	/**
	 * Removes blo rows of type 5 keyed by the pro itself, unlike the type 2 rows keyed by kom.
	 */
	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_PAGE_ELEMENT_BLO_PRO = String.format(
	"DELETE FROM blo WHERE ( bloobjkeyi, blotyps, blokavkeyi ) IN ( SELECT prokeyi, 5, prokavkeyi"
	+ " FROM pro WHERE promaskeyi = :1 AND protyps = %d )",
	ElementKindEnum.KIND_PAGE.value);

	/**
	 * Removes thn rows of type 170 keyed by the pro, unlike the type 5 rows keyed by kom.
	 */
	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_PAGE_ELEMENT_THN_PRO = String.format(
	"DELETE FROM thn WHERE ( thnobjkeyi, thntyps, thnkavkeyi ) IN ( SELECT prokeyi, 170, prokavkeyi"
	+ " FROM pro WHERE promaskeyi = :1 AND protyps = %d )",
	ElementKindEnum.KIND_PAGE.value);

	/**
	 * Deletes the page-element pro rows last among the pro-based statements, because each earlier
	 * one selects through pro.
	 */
	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_PAGE_ELEMENT_PRO = String.format("DELETE FROM pro"
	+ " WHERE promaskeyi = :1 AND protyps = %d",
	ElementKindEnum.KIND_PAGE.value);

	/**
	 * Removes blo rows of type 4 for kor rows of type 160 attached to the document's dva rows. It
	 * must run before DELETE_DOCUMENT_KOR.
	 */
	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_DOCUMENT_BLO_KOR =
	"DELETE FROM blo"
	+ " WHERE ( bloobjkeyi, blotyps, blokavkeyi ) IN ( SELECT korkeyi, 4, korvarkeyi"
	+ " FROM dva, kor"
	+ " WHERE dvadokkeyi = :1 AND korobjkeyi = dvakeyi AND kortyps = 160 )";

	/**
	 * Only kor rows of type 160 are removed. kor rows of other types on the same dva keys stay.
	 */
	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_DOCUMENT_KOR =
	"DELETE FROM kor"
	+ " WHERE korobjkeyi IN ( SELECT dvakeyi FROM dva WHERE dvadokkeyi = :1 )"
	+ " AND kortyps = 160";
	
	/**
	 * snp rows are reached through kdc.kdcsnpkeyi, so this runs before DELETE_DOCUMENT_KDC removes
	 * the link rows.
	 */
	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_DOCUMENT_SNP =
			"DELETE FROM snp WHERE snpkeyi IN"
			+" ( SELECT kdcsnpkeyi FROM dva, kdc WHERE dvadokkeyi = :1 AND kdcobjkeyi = dvakeyi AND kdctyps = 160 )";
	
	/**
	 * Removes kdc rows of type 160 on the document's dva keys, after snp has used them.
	 */
	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_DOCUMENT_KDC =
			"DELETE FROM kdc WHERE kdcobjkeyi IN"
			+" ( SELECT dvakeyi FROM dva WHERE dvadokkeyi = :1 )"
			+" AND kdctyps = 160";
	
	/**
	 * Removes sds rows of type 160 on the document's dva keys.
	 */
	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_DOCUMENT_SDS =
			"DELETE FROM sds WHERE sdsobjkeyi IN"
			+" ( SELECT dvakeyi FROM dva WHERE dvadokkeyi = :1 )"
			+" AND sdstyps = 160";	
	
	/**
	 * Removes dpc rows by their dva key. It must run before DELETE_DOCUMENT_DVA.
	 */
	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_DOCUMENT_DPC =
	"DELETE FROM dpc"
	+ " WHERE dpcdvakeyi IN ( SELECT dvakeyi FROM dva WHERE dvadokkeyi = :1 )";

	/**
	 * Removes bvw rows of type 4 keyed by the document's dvf keys with bvwkavkeyi 0. It needs the
	 * dvf rows still present, so it precedes DELETE_DOCUMENT_DVF.
	 */
	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_DOCUMENT_BVW_DVF =
	"DELETE FROM bvw"
	+ " WHERE ( bvwobjkeyi, bvwtyps, bvwkavkeyi ) IN ( SELECT dvfkeyi, 4, 0"
	+ " FROM dva, dvf WHERE dvadokkeyi = :1 AND dvfdvakeyi = dvakeyi )";

	/**
	 * Removes the document's dvf rows, after aqu job 20 and bvw(dvf) have read them.
	 */
	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_DOCUMENT_DVF =
	"DELETE FROM dvf"
	+ " WHERE dvfdvakeyi IN ( SELECT dvakeyi FROM dva WHERE dvadokkeyi = :1 )";
	
	/**
	 * Removes dvs rows by their dva key.
	 */
	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_DOCUMENT_DVS =
	"DELETE FROM dvs"
	+ " WHERE dvsdvakeyi IN ( SELECT dvakeyi FROM dva WHERE dvadokkeyi = :1 )";
		
	/**
	 * Compares only object key and type 8, so thn rows on these dva keys are removed whatever
	 * their thnkavkeyi.
	 */
	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_DOCUMENT_THN_DVF =
	"DELETE FROM thn"
	+ " WHERE ( thnobjkeyi, thntyps ) IN ( SELECT dvakeyi, 8 FROM dva WHERE dvadokkeyi = :1 )";

	/**
	 * Removes rpd rows by their dva key; this is the last statement that reaches its rows through
	 * dva.
	 */
	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_DOCUMENT_RPD =
	"DELETE FROM rpd"
	+ " WHERE rpddvakeyi IN ( SELECT dvakeyi FROM dva WHERE dvadokkeyi = :1 )";

	/**
	 * Removes dva rows, after every statement that finds child rows through dva.
	 */
	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_DOCUMENT_DVA =
	"DELETE FROM dva WHERE dvadokkeyi = :1";

	/**
	 * This workflow group finds aat, and afn next, via auf and wob rows of type 150 whose
	 * wobobjkeyi is the document key, so both precede the auf and wob deletions.
	 */
	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_DOCUMENT_AAT =
	"DELETE FROM aat"
	+ " WHERE aataufkeyi IN ( SELECT aufkeyi FROM wob, auf"
	+ " WHERE wobobjkeyi = :1 AND wobtyps = 150 AND aufwobkeyi = wobkeyi )";

	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_DOCUMENT_AFN =
	"DELETE FROM afn"
	+ " WHERE afnaufkeyi IN ( SELECT aufkeyi FROM wob, auf"
	+ " WHERE wobobjkeyi = :1 AND wobtyps = 150 AND aufwobkeyi = wobkeyi )";
	
	/**
	 * auf is removed after aat and afn, which join through it.
	 */
	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_DOCUMENT_AUF =
	"DELETE FROM auf WHERE aufwobkeyi IN ( SELECT wobkeyi FROM wob"
	+ " WHERE wobobjkeyi = :1 AND wobtyps = 150 )";

	/**
	 * wfs also hangs off wob, so it runs before DELETE_DOCUMENT_WOB.
	 */
	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_DOCUMENT_WFS =
	"DELETE FROM wfs WHERE wfswobkeyi IN ( SELECT wobkeyi FROM wob"
	+ " WHERE wobobjkeyi = :1 AND wobtyps = 150 )";

	/**
	 * The wob rows go last in the workflow group.
	 */
	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_DOCUMENT_WOB =
	"DELETE FROM wob WHERE wobobjkeyi = :1 AND wobtyps = 150";

	/**
	 * Removes obz rows of type 150 for the document key.
	 */
	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_DOCUMENT_OBZ =
	"DELETE FROM obz WHERE obzobjkeyi = :1 AND obztyps = 150";
	
	/**
	 * The statements from here to dok remove rows that carry the document key directly.
	 */
	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_DOCUMENT_DVE =
	"DELETE FROM dve WHERE dvedokkeyi = :1";

	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_DOCUMENT_PAG =
	"DELETE FROM pag WHERE pagdokkeyi = :1";

	/**
	 * Removes cxo rows of the pav entries in the document's category, but only where cxosnri lies
	 * inside doksnei..doksnli, both ends included. Example: with doksnei 100 and doksnli 199,
	 * cxosnri 150 and 199 are removed and 200 is kept. Both :1 occurrences take the document key.
	 */
	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_DOCUMENT_CXO =
	"DELETE FROM cxo" + "\n" + 
	"  WHERE cxopavkeyi IN (SELECT pavkeyi FROM dok, pav WHERE dokkeyi = :1 AND pavkatkeyi = dokkatkeyi )" + "\n" + 
	"  AND EXISTS ( SELECT 1 FROM dok WHERE dokkeyi = :1 AND doksnei <= cxo.cxosnri AND doksnli >= cxo.cxosnri )";

	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_DOCUMENT_RFA =
	"DELETE FROM rfa WHERE rfadokkeyi = :1";
	
	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_DOCUMENT_DPG =
	"DELETE FROM dpg WHERE dpgdokkeyi = :1";
	
	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_DOCUMENT_DKL =
	"DELETE FROM dkl WHERE dkldokkeyi = :1";
	
	/**
	 * The DOCUMENT channel-assignment value is concatenated into the text when the class loads,
	 * not inserted by String.format.
	 */
	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_DOCUMENT_CHZ =
	"DELETE FROM chz WHERE chzobjkeyi = :1 AND chztyps = " + ChannelAssignmentTypeEnum.DOCUMENT.value;
	
	/**
	 * dok goes last in the list, because the cxo statement before it still reads dok.
	 */
	@JUnitSQL(params = ":1i=1")
	private static final String DELETE_DOCUMENT_DOK =
	"DELETE FROM dok WHERE dokkeyi = :1";
	
	/**
	 * Ordered command list for whole-document deletion; each command is paired with a label. The
	 * order follows the dependencies noted at each statement. getRemoveDocumentDefs copies this
	 * array and appends one kom UPDATE after the final dok delete.
	 */
	private static final SqlBatch.Cmd[] removeDocumentDefs = new SqlBatch.Cmd[] {
		new SqlBatch.Cmd(
				DELETE_AUTOMAT_AQU_1_10_11_12,
				"aqu(1,10,11,12)"),
		new SqlBatch.Cmd(
				DELETE_AUTOMAT_AQU_20,
				"aqu(20)"),
		new SqlBatch.Cmd(
				DELETE_PAGE_ELEMENT_SRF,
				"srf"),
		new SqlBatch.Cmd(
				DELETE_PAGE_ELEMENT_BVW_KOM,
				"bvw(kom)"),
		new SqlBatch.Cmd(
				DELETE_PAGE_ELEMENT_BLO_KOM,
				"blo(kom)"),
		new SqlBatch.Cmd(
				DELETE_PAGE_ELEMENT_THN_KOM,
				"thn(kom)"),
		new SqlBatch.Cmd(
				DELETE_PAGE_ELEMENT_GKO,
				"gko"),
		new SqlBatch.Cmd(
				DELETE_PAGE_ELEMENT_TCZ_KOM_CONTAINER,
				"tcz(kom/container)"),
		new SqlBatch.Cmd(
				DELETE_PAGE_ELEMENT_TCZ_KOM_TARGET,
				"tcz(kom/target)"),
		new SqlBatch.Cmd(
				DELETE_PAGE_ELEMENT_KOM,
				"kom"),
		new SqlBatch.Cmd(
				DELETE_PAGE_ELEMENT_COZ,
				"coz"),
		new SqlBatch.Cmd(
				DELETE_PAGE_ELEMENT_ICF,
				"icf"),
		new SqlBatch.Cmd(
				DELETE_PAGE_ELEMENT_BLO_PRO,
				"blo(pro)"),
		new SqlBatch.Cmd(
				DELETE_PAGE_ELEMENT_THN_PRO,
				"thn(ro)"),
		new SqlBatch.Cmd(
				DELETE_PAGE_ELEMENT_PRO,
				"pro"),
		new SqlBatch.Cmd(
				DELETE_DOCUMENT_BLO_KOR,
				"blo(kor)"),
		new SqlBatch.Cmd(
				DELETE_KRK_DOK,
				"blo(kor)"),
		new SqlBatch.Cmd(
				DELETE_DOCUMENT_KOR,
				"kor"),
		new SqlBatch.Cmd(
				DELETE_DOCUMENT_SNP,
				"snp"),
		new SqlBatch.Cmd(
				DELETE_DOCUMENT_KDC,
				"kdc"),
		new SqlBatch.Cmd(
				DELETE_DOCUMENT_SDS,
				"sds"),
		new SqlBatch.Cmd(
				DELETE_DOCUMENT_DPC,
				"dpc"),
		new SqlBatch.Cmd(
				DELETE_DOCUMENT_BVW_DVF,
				"bvw(dvf)"),
		new SqlBatch.Cmd(
				DELETE_DOCUMENT_DVF,
				"dvf"),
		new SqlBatch.Cmd(
				DELETE_DOCUMENT_DVS,
				"dvs"),
		new SqlBatch.Cmd(
				DELETE_DOCUMENT_THN_DVF,
				"thn(dvf)"),		
		new SqlBatch.Cmd(
				DELETE_DOCUMENT_RPD,
				"rpd"),
		new SqlBatch.Cmd(
				DELETE_DOCUMENT_DVA,
				"dva"),
		new SqlBatch.Cmd(
				DELETE_DOCUMENT_AAT,
				"aat"),
		new SqlBatch.Cmd(
				DELETE_DOCUMENT_AFN,
				"afn"),
		new SqlBatch.Cmd(
				DELETE_DOCUMENT_AUF,
				"auf"),
		new SqlBatch.Cmd(
				DELETE_DOCUMENT_WFS,
				"wfs"),
		new SqlBatch.Cmd(
				DELETE_DOCUMENT_WOB,
				"wob"),
		new SqlBatch.Cmd(
				DELETE_DOCUMENT_OBZ,
				"obz"),
		new SqlBatch.Cmd(
				DELETE_DOCUMENT_DVE,
				"dve"),
		new SqlBatch.Cmd(
				DELETE_DOCUMENT_PAG,
				"pag"),
		new SqlBatch.Cmd(
				DELETE_DOCUMENT_CXO,
				"cxo"),
		new SqlBatch.Cmd(
				DELETE_DOCUMENT_RFA,
				"rfa"),
		new SqlBatch.Cmd(
				DELETE_DOCUMENT_DPG,
				"dpg"),
		new SqlBatch.Cmd(
				DELETE_DOCUMENT_DKL,
				"dkl"),
		new SqlBatch.Cmd(
				DELETE_DOCUMENT_CHZ,
				"chz"),
		new SqlBatch.Cmd(
				DELETE_DOCUMENT_DOK,
				"dok")
	};
	
	/**
	 * Detaches components from the document by setting komdokkeyi to 0, leaving komplas unchanged.
	 */
	@JUnitSQL(params = ":1i=1")
	private static final String RESET_OF_COMPONENTS_KOM_RESET = "UPDATE kom"
			+ " SET komdokkeyi = 0 WHERE komdokkeyi = :1" ;
	
	/**
	 * Chosen by getRemoveDocumentDefs when noUnplace is true.
	 */
	private static final SqlBatch.Cmd resetCmps = new SqlBatch.Cmd(RESET_OF_COMPONENTS_KOM_RESET, "kom(reset)");

	/**
	 * Clears komdokkeyi and changes komplas from 1 to 2, but only for rows with komplas 1. Rows
	 * with any other komplas keep their komdokkeyi.
	 */
	@JUnitSQL(params = ":1i=1")
	private static final String PLACEMENT_OF_COMPONENTS_KOM_UPDATE = "UPDATE kom"
			+ " SET komdokkeyi = 0, komplas = 2 WHERE komdokkeyi = :1 AND komplas = 1";
	
	/**
	 * Chosen by getRemoveDocumentDefs when noUnplace is false.
	 */
	private static final SqlBatch.Cmd unplaceCmps = new SqlBatch.Cmd(PLACEMENT_OF_COMPONENTS_KOM_UPDATE,
			"kom(unplace)");
	
	/**
	 * String.format puts the literal text $IN$ where %s stands, so the constant keeps the
	 * placeholder for the batch processor. The annotation's test value shows the expected shape: a
	 * list of (dokkeyi, dokkavkeyi) pairs. Here the pairs select dva keys whose aqu rows have a
	 * matching aqulf2i variant.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_AQU_1_10_11_12
 = String.format(
	"DELETE FROM aqu WHERE aqujobs IN ( 1, 10, 11, 12 ) AND ( aqulf1i, aqulf2i ) IN"
	+ " ( SELECT dvakeyi, dokkavkeyi FROM dok, dva WHERE ( dokkeyi,"
	+ " dokkavkeyi ) IN %s AND dvadokkeyi = dokkeyi )",
	"$IN$");

	/**
	 * Job 20 rows are found through dvf rows whose own dvfkavkeyi matches the requested variant.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_AQU_20
 = String.format(
	"DELETE FROM aqu WHERE aqujobs = 20 AND" + "\n" +"aqulf1i IN ( SELECT dvfkeyi FROM dvf WHERE ( dvfdvakeyi, dvfkavkeyi )"
	+ " IN ( SELECT dvakeyi, dokkavkeyi FROM dok, dva WHERE ( dokkeyi, dokkavkeyi ) IN"
	+ " %s AND dvadokkeyi = dokkeyi ) )",
	"$IN$");

	/**
	 * Page elements are now restricted to the given variants by the pair (promaskeyi, prokavkeyi),
	 * instead of promaskeyi alone.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_SRF
 = String.format(
	"DELETE FROM srf"
	+ " WHERE ( srfkomkeyi, srfkavkeyi ) IN ( SELECT komkeyi, prokavkeyi FROM pro, kom"
	+ " WHERE ( promaskeyi, prokavkeyi ) IN %s AND protyps = %d AND komprokeyi = prokeyi )",
	"$IN$", ElementKindEnum.KIND_PAGE.value);

	/**
	 * Matches gko rows on (kom key, pro variant key) for the requested variants' page elements.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_GKO
 =  String.format(
	"DELETE FROM gko"
	+ " WHERE ( gkokomkeyi, gkokavkeyi ) IN ( SELECT komkeyi, prokavkeyi FROM pro, kom"
	+ " WHERE ( promaskeyi, prokavkeyi ) IN %s AND protyps = %d AND komprokeyi = prokeyi )",
	"$IN$", ElementKindEnum.KIND_PAGE.value);

	/**
	 * The LOCAL statements handle variant-specific kom rows, those whose komkavkeyi equals the
	 * pro's variant key.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_BVW_KOM_LOCAL
 = String.format(
	"DELETE FROM bvw"
	+ " WHERE ( bvwobjkeyi, bvwtyps, bvwkavkeyi )"
	+ "\n" + "IN ( SELECT komkeyi, 0, komkavkeyi"
	+ " FROM pro, kom WHERE ( promaskeyi, prokavkeyi ) IN %s AND protyps = %d"
	+ " AND komprokeyi = prokeyi AND komkavkeyi = prokavkeyi )",
	"$IN$", ElementKindEnum.KIND_PAGE.value);
	
	/**
	 * LOCAL counterpart for blo rows of type 2.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_BLO_KOM_LOCAL
 = String.format(
	"DELETE FROM blo"
	+ " WHERE ( bloobjkeyi, blotyps, blokavkeyi )"
	+ "\n" + "IN ( SELECT komkeyi, 2, komkavkeyi"
	+ " FROM pro, kom WHERE ( promaskeyi, prokavkeyi ) IN %s AND protyps = %d"
	+ " AND komprokeyi = prokeyi AND komkavkeyi = prokavkeyi )",
	"$IN$", ElementKindEnum.KIND_PAGE.value);

	/**
	 * LOCAL counterpart for thn rows of type 5.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_THN_KOM_LOCAL
 = String.format(
	"DELETE FROM thn"
	+ " WHERE ( thnobjkeyi, thntyps, thnkavkeyi )"
	+ "\n" + "IN ( SELECT komkeyi, 5, komkavkeyi"
	+ " FROM pro, kom WHERE ( promaskeyi, prokavkeyi ) IN %s AND protyps = %d"
	+ " AND komprokeyi = prokeyi AND komkavkeyi = prokavkeyi )",
	"$IN$", ElementKindEnum.KIND_PAGE.value);

	/**
	 * Covers tcz rows where the variant-specific kom is the container, typed with DBOBJTYPE_KOM.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_TCZ_KOM_CONTAINER_LOCAL
 = String.format(
	"DELETE FROM tcz WHERE ( tczcobkeyi, tcztyps, tczvarkeyi ) IN ( SELECT komkeyi,"
	+ "\n" + "%d, komkavkeyi FROM pro, kom WHERE ( promaskeyi, prokavkeyi ) IN %s AND protyps = %d"
	+ " AND komprokeyi = prokeyi AND komkavkeyi = prokavkeyi )",
	LagoDbObjType.DBOBJTYPE_KOM.value, "$IN$",
	ElementKindEnum.KIND_PAGE.value);

	/**
	 * Here protyps is written with %s. For the integer KIND_PAGE value, String.format renders the
	 * same digits as %d.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_TCZ_KOM_TARGET_LOCAL
 = String.format(
	"DELETE FROM tcz WHERE ( tcztobkeyi, tcztyps, tczvarkeyi ) IN ( SELECT komkeyi,"
	+ " %d, komkavkeyi FROM pro, kom WHERE ( promaskeyi, prokavkeyi ) IN %s"
	+ "\n" + "AND protyps = %s AND komprokeyi = prokeyi AND komkavkeyi = prokavkeyi )",
	LagoDbObjType.DBOBJTYPE_KOM.value, "$IN$",
	ElementKindEnum.KIND_PAGE.value);

	/**
	 * Removes the variant-specific kom rows, after all LOCAL statements that join through them.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_KOM_LOCAL
 = String.format(
	"DELETE FROM kom" + " WHERE ( komprokeyi, komkavkeyi )"
	+ " IN ( SELECT prokeyi, prokavkeyi FROM pro"
	+ " WHERE ( promaskeyi, prokavkeyi ) IN %s AND protyps = %d )",
	"$IN$", ElementKindEnum.KIND_PAGE.value);

	/**
	 * The GLOBAL statements handle a page element's kom rows with variant key 0, and only when no
	 * pro row with the same prokeyi has a different prokavkeyi. Example: if prokeyi 5 has pro rows
	 * for variants 1 and 2, deleting variant 1 keeps its variant-0 kom rows. If prokeyi 5 has only
	 * a variant 1 row, they are deleted. The check sees pro before
	 * DOCUMENT_VARIANT_DELETION_DELETE_PRO runs, including rows of other variants in the same $IN$
	 * list.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_BVW_KOM_GLOBAL
 = String.format(
	"DELETE FROM bvw"
	+ " WHERE ( bvwobjkeyi, bvwtyps, bvwkavkeyi ) IN"
	+ " ( SELECT komkeyi, 0, komkavkeyi"
	+ " FROM kom"
	+ " WHERE ( komprokeyi, komkavkeyi ) IN" + "\n"
	+ "( SELECT prokeyi, 0 FROM pro p1 WHERE ( p1.promaskeyi, p1.prokavkeyi ) IN %s AND protyps = %d"
	+ " AND NOT EXISTS ( SELECT 1 FROM pro p2 WHERE p2.prokeyi = p1.prokeyi"  
	+ "\n" + " AND p2.prokavkeyi <> p1.prokavkeyi ) ) )",
	"$IN$", ElementKindEnum.KIND_PAGE.value);

	/**
	 * GLOBAL counterpart for blo rows of type 2, with the same single-variant check.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_BLO_KOM_GLOBAL
 = String.format(
	"DELETE FROM blo"
	+ " WHERE ( bloobjkeyi, blotyps, blokavkeyi ) IN"
	+ " ( SELECT komkeyi, 2, komkavkeyi"
	+ " FROM kom"
	+ " WHERE ( komprokeyi, komkavkeyi ) IN" + "\n"
	+ "( SELECT prokeyi, 0 FROM pro p1 WHERE ( p1.promaskeyi, p1.prokavkeyi ) IN %s AND protyps = %d"
	+ " AND NOT EXISTS ( SELECT 1 FROM pro p2 WHERE p2.prokeyi = p1.prokeyi" 
	+ "\n" + "AND p2.prokavkeyi <> p1.prokavkeyi ) ) )",
	"$IN$", ElementKindEnum.KIND_PAGE.value);

	/**
	 * GLOBAL counterpart for thn rows of type 5, with the same single-variant check.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_THN_KOM_GLOBAL
 = String.format(
	"DELETE FROM thn"
	+ " WHERE ( thnobjkeyi, thntyps, thnkavkeyi ) IN"
	+ " ( SELECT komkeyi, 5, komkavkeyi"
	+ " FROM kom"
	+ " WHERE ( komprokeyi, komkavkeyi ) IN" + "\n"
	+ "( SELECT prokeyi, 0 FROM pro p1 WHERE ( p1.promaskeyi, p1.prokavkeyi ) IN %s AND protyps = %d"
	+ " AND NOT EXISTS ( SELECT 1 FROM pro p2 WHERE p2.prokeyi = p1.prokeyi" 
	+ "\n" + "AND p2.prokavkeyi <> p1.prokavkeyi ) ) )",
	"$IN$", ElementKindEnum.KIND_PAGE.value);
	
	/**
	 * Removes the variant-0 kom rows selected by the GLOBAL rule, after the bvw, blo and thn rows
	 * that reference them.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_KOM_GLOBAL
 = String.format(
	"DELETE FROM kom" + " WHERE ( komprokeyi, komkavkeyi ) IN" 
	+ " ( SELECT prokeyi, 0 FROM pro p1 WHERE ( p1.promaskeyi, p1.prokavkeyi ) IN %s AND protyps = %d" 
	+ "\n" + "AND NOT EXISTS ( SELECT 1 FROM pro p2 WHERE p2.prokeyi = p1.prokeyi "
	+ "AND p2.prokavkeyi <> p1.prokavkeyi ) )", 
	"$IN$", ElementKindEnum.KIND_PAGE.value);

	/**
	 * Removes coz rows of type 0 for the requested variants' pro rows.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_COZ
 = String.format(
	"DELETE FROM coz"
	+ " WHERE ( cozobjkeyi, coztyps, cozkavkeyi ) IN"
	+ " ( SELECT prokeyi, 0, prokavkeyi"
	+ " FROM pro WHERE ( promaskeyi, prokavkeyi ) IN %s AND protyps = %d )",
	"$IN$", ElementKindEnum.KIND_PAGE.value);

	/**
	 * Removes blo rows of type 5 keyed by the requested variants' pro rows.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_BLO_PRO
 = String.format(
	"DELETE FROM blo"
	+ " WHERE ( bloobjkeyi, blotyps, blokavkeyi ) IN"
	+ " ( SELECT prokeyi, 5, prokavkeyi"
	+ " FROM pro WHERE ( promaskeyi, prokavkeyi ) IN %s AND protyps = %d )",
	"$IN$", ElementKindEnum.KIND_PAGE.value);

	/**
	 * Matches icf rows on the pair (pro key, pro variant key).
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_ICF
 = String.format(
	"DELETE FROM icf WHERE ( icfprokeyi, icfkavkeyi ) IN"
	+ " ( SELECT prokeyi, prokavkeyi FROM"
	+ " pro WHERE ( promaskeyi, prokavkeyi ) IN %s AND protyps = %d )",
	"$IN$", ElementKindEnum.KIND_PAGE.value);

	/**
	 * Deletes the requested variants' page-element pro rows, after every statement that selects
	 * through pro, including the GLOBAL NOT EXISTS checks.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_PRO
 = String.format(
	"DELETE FROM pro WHERE ( promaskeyi, prokavkeyi ) IN %s AND protyps = %d",
	"$IN$", ElementKindEnum.KIND_PAGE.value);

	/**
	 * Restricts kor to the requested variant by the triple (dva key, 160, dokkavkeyi), then
	 * removes blo rows of type 4 on those kor keys.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_BLO_KOR
 = String.format(
	"DELETE FROM blo"
	+ " WHERE ( bloobjkeyi, blotyps, blokavkeyi ) IN ( SELECT korkeyi, 4, korvarkeyi FROM kor" + "\n" +
	  "  WHERE ( korobjkeyi, kortyps, korvarkeyi ) IN ( SELECT dvakeyi, 160, dokkavkeyi FROM dok, dva"
	+ " WHERE ( dokkeyi, dokkavkeyi ) IN %s AND dvadokkeyi = dokkeyi ) )",
	"$IN$");

	/**
	 * Removes the kor rows that the preceding blo statement used.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_KOR
 = String.format(
	"DELETE FROM kor WHERE ( korobjkeyi, kortyps, korvarkeyi ) IN ( SELECT dvakeyi, 160, dokkavkeyi"
	+ " FROM dok, dva WHERE ( dokkeyi, dokkavkeyi ) IN %s AND dvadokkeyi = dokkeyi )",
	"$IN$");

	/**
	 * Joins kdc on kdcvarkeyi = dokkavkeyi so that only snp rows of the requested variants are
	 * removed. It must run before the kdc delete.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_SNP
 = String.format(
	"DELETE FROM snp WHERE snpkeyi IN ( SELECT kdcsnpkeyi FROM dok, dva, kdc WHERE ( dokkeyi, dokkavkeyi ) IN %s"
	+ " AND dvadokkeyi = dokkeyi AND kdcobjkeyi = dvakeyi AND kdctyps = 160" 
	+ "\n" + "AND kdcvarkeyi = dokkavkeyi )",
			"$IN$");

	/**
	 * Removes kdc rows of type 160 for the requested variants.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_KDC
 = String.format(
	"DELETE FROM kdc WHERE ( kdcobjkeyi, kdctyps, kdcvarkeyi ) IN ( SELECT dvakeyi, 160, dokkavkeyi"
	+ " FROM dok, dva WHERE ( dokkeyi, dokkavkeyi ) IN %s AND dvadokkeyi = dokkeyi )",
			"$IN$");

	/**
	 * Removes sds rows of type 160 for the requested variants.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_SDS
 = String.format(
	"DELETE FROM sds WHERE ( sdsobjkeyi, sdstyps, sdsvarkeyi ) IN ( SELECT dvakeyi, 160, dokkavkeyi"
	+ " FROM dok, dva WHERE ( dokkeyi, dokkavkeyi ) IN %s AND dvadokkeyi = dokkeyi )",
			"$IN$");

	/**
	 * Removes dpc rows by (dva key, variant key).
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_DPC
 = String.format(
	"DELETE FROM dpc WHERE ( dpcdvakeyi, dpckavkeyi ) IN ( SELECT dvakeyi, dokkavkeyi"
	+ " FROM dok, dva WHERE ( dokkeyi, dokkavkeyi ) IN %s AND dvadokkeyi = dokkeyi )",
	"$IN$");

	/**
	 * Unlike its neighbours, this compares (dvadokkeyi, dvfkavkeyi) with the $IN$ pairs directly.
	 * It removes every type 4 bvw row on the matching dvf keys, whatever its bvwkavkeyi.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_BVW_DVF
 = String.format(
	"DELETE FROM bvw WHERE ( bvwobjkeyi, bvwtyps ) IN (SELECT bvwobjkeyi, bvwtyps FROM bvw, dva, dvf" 
	+ " WHERE bvwobjkeyi = dvfkeyi AND bvwtyps = 4 AND dvakeyi = dvfdvakeyi AND" + "\n" 
	+ "    ( dvadokkeyi, dvfkavkeyi ) IN %s )",
	"$IN$");

	/**
	 * Removes dvf rows of the requested variants, after aqu job 20 and bvw(dvf) have read them.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_DVF
 = String.format(
	"DELETE FROM dvf WHERE ( dvfdvakeyi, dvfkavkeyi ) IN ( SELECT dvakeyi, dokkavkeyi"
	+ " FROM dok, dva WHERE ( dokkeyi, dokkavkeyi ) IN %s AND dvadokkeyi = dokkeyi )",
	"$IN$");
	
	/**
	 * Removes dvs rows by (dva key, variant key).
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_DVS
 = String.format(
	"DELETE FROM dvs WHERE ( dvsdvakeyi, dvskavkeyi ) IN ( SELECT dvakeyi, dokkavkeyi"
	+ " FROM dok, dva WHERE ( dokkeyi, dokkavkeyi ) IN %s AND dvadokkeyi = dokkeyi )",
	"$IN$");

	/**
	 * Removes thn rows of type 8 on the document's dva keys, limited to the requested variant
	 * keys.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_THN_DVF
 = String.format(
	"DELETE FROM thn WHERE ( thnobjkeyi, thntyps, thnkavkeyi ) IN ( SELECT dvakeyi, 8, dokkavkeyi"
	+ " FROM dok, dva WHERE ( dokkeyi, dokkavkeyi ) IN %s AND dvadokkeyi = dokkeyi )",
	"$IN$");

	/**
	 * dva rows are not deleted in this list, because other variants of the document still use
	 * them.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_RPD
 = String.format(
	"DELETE FROM rpd WHERE ( rpddvakeyi, rpdkavkeyi ) IN ( SELECT dvakeyi, dokkavkeyi"
	+ " FROM dok, dva WHERE ( dokkeyi, dokkavkeyi ) IN %s AND dvadokkeyi = dokkeyi )",
	"$IN$");

	/**
	 * The workflow rows are found through wob rows of type 150 matched by (wobobjkeyi,
	 * wobvarkeyi).
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_AAT
 = String.format(
	"DELETE FROM aat WHERE aataufkeyi IN ( SELECT aufkeyi FROM wob, auf"
	+ " WHERE ( wobobjkeyi, wobvarkeyi ) IN %s AND wobtyps = 150 AND aufwobkeyi = wobkeyi )",
	"$IN$");

	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_AFN
 = String.format(
	"DELETE FROM afn WHERE afnaufkeyi IN ( SELECT aufkeyi FROM wob, auf"
	+ " WHERE ( wobobjkeyi, wobvarkeyi ) IN %s AND wobtyps = 150 AND aufwobkeyi = wobkeyi )",
	"$IN$");

	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_AUF
 = String.format(
	"DELETE FROM auf WHERE aufwobkeyi IN ( SELECT wobkeyi FROM wob"
	+ " WHERE ( wobobjkeyi, wobvarkeyi ) IN %s AND wobtyps = 150 )",
	"$IN$");

	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_WFS
 = String.format(
	"DELETE FROM wfs WHERE wfswobkeyi IN ( SELECT wobkeyi FROM wob"
	+ " WHERE ( wobobjkeyi, wobvarkeyi ) IN %s AND wobtyps = 150 )",
	"$IN$");

	/**
	 * Removes the requested variants' wob rows, after aat, afn, auf and wfs, which join through
	 * them.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_WOB
 = String.format(
	"DELETE FROM wob WHERE ( wobobjkeyi, wobvarkeyi ) IN %s AND wobtyps = 150",
	"$IN$");

	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_OBZ
 = String.format(
	"DELETE FROM obz WHERE ( obzobjkeyi, obzvarkeyi ) IN %s AND obztyps = 150",
	"$IN$");

	/**
	 * dve rows are removed both where the deleted variant appears as dvekavkeyi and, in the next
	 * statement, where it appears as dvekvekeyi.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_DVE_KAV
 = String.format(
	"DELETE FROM dve WHERE ( dvedokkeyi, dvekavkeyi ) IN %s",
	"$IN$");

	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_DVE_KVE
 = String.format(
	"DELETE FROM dve WHERE ( dvedokkeyi, dvekvekeyi ) IN %s",
	"$IN$");

	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_PAG
 = String.format(
	"DELETE FROM pag WHERE ( pagdokkeyi, pagkavkeyi ) IN %s",
	"$IN$");

	/**
	 * $IN$ appears twice, once for the kvt lookup through kav and once for the dok range check.
	 * Rows are removed only when cxosnri lies inside the variant's doksnei..doksnli range.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_CXO_KAV
 = String.format(
	"DELETE FROM cxo WHERE ( cxopavkeyi, cxokvtkeyi ) IN ( SELECT pavkeyi, kavkvtkeyi"
	+ " FROM dok, pav, kav WHERE ( dokkeyi, dokkavkeyi ) IN %s AND pavkatkeyi = dokkatkeyi"
	+ " AND kavkeyi = dokkavkeyi )" + "\n" 
	+ "AND EXISTS ( SELECT 1 FROM dok"
	+ " WHERE ( dokkeyi, dokkavkeyi ) IN %s AND doksnei <= cxo.cxosnri AND doksnli >= cxo.cxosnri )",
	"$IN$", "$IN$");
	
	/**
	 * Same range rule as the kav statement, but the kvt keys come from kkz rows of the variant.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_CXO_KKZ
 = String.format(
	"DELETE FROM cxo WHERE ( cxopavkeyi, cxokvtkeyi ) IN ( SELECT pavkeyi, kkzkvtkeyi"
	+ " FROM dok, pav, kkz WHERE ( dokkeyi, dokkavkeyi ) IN %s"
	+ "\n"
	+ " AND pavkatkeyi = dokkatkeyi AND kkzkavkeyi = dokkavkeyi )" 
	+ " AND EXISTS ( SELECT 1 FROM dok"
	+ " WHERE ( dokkeyi, dokkavkeyi ) IN %s AND doksnei <= cxo.cxosnri"
	+ " AND doksnli >= cxo.cxosnri )",
	"$IN$", "$IN$");

	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_RFA
 = String.format(
	"DELETE FROM rfa WHERE ( rfadokkeyi, rfakavkeyi ) IN %s",
	"$IN$");
	
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_DPG
 = String.format(
	"DELETE FROM dpg WHERE ( dpgdokkeyi, dpgkavkeyi ) IN %s",
	"$IN$");

	/**
	 * Removes chz rows of the DOCUMENT channel-assignment type for each (document, variant) pair.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_CHZ
 = String.format(
	"DELETE FROM chz WHERE ( chzobjkeyi, chzvarkeyi ) IN %s AND chztyps = %d",
	"$IN$", ChannelAssignmentTypeEnum.DOCUMENT.value);

	/**
	 * Removes the requested dok rows. It comes last, because the cxo statements above still read
	 * dok.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String DOCUMENT_VARIANT_DELETION_DELETE_DOK
 = String.format(
	"DELETE FROM dok WHERE ( dokkeyi, dokkavkeyi ) IN %s",
	"$IN$");

	/**
	 * The variant form of the kom reset. It clears komdokkeyi only where komkavkeyi is one of the
	 * requested variants.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String RESET_COMPONENTS_KAV = String.format(
		"UPDATE kom SET komdokkeyi = 0" + " WHERE ( komdokkeyi, komkavkeyi ) IN %s", "$IN$");
	
	private static final SqlBatch.Cmd resetCmpsKav = new SqlBatch.Cmd(RESET_COMPONENTS_KAV, "kom(reset)");

	/**
	 * The variant form of unplacing, again limited to rows with komplas 1.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String UNPLACE_COMPONENTS_KAV = String.format(
		"UPDATE kom SET komdokkeyi = 0, komplas = 2" + " WHERE ( komdokkeyi, komkavkeyi ) IN %s AND komplas = 1", "$IN$");
	
	private static final SqlBatch.Cmd unplaceCmpsKav = new SqlBatch.Cmd(UNPLACE_COMPONENTS_KAV, "kom(unplace)");
	
	/**
	 * Ordered command list for variant deletion. getRemoveDocVarDefs appends the matching kom
	 * UPDATE after the final dok delete.
	 */
	private static final SqlBatch.Cmd[] removeDocVarDefs = new SqlBatch.Cmd[] {
		new SqlBatch.Cmd(
				DOCUMENT_VARIANT_DELETION_DELETE_AQU_1_10_11_12,
				"aqu(1,10,11,12)"),
		new SqlBatch.Cmd(
				DOCUMENT_VARIANT_DELETION_DELETE_AQU_20,
				"aqu(20)"),
		new SqlBatch.Cmd(
				DOCUMENT_VARIANT_DELETION_DELETE_SRF,
				"srf"),
		new SqlBatch.Cmd(
				DOCUMENT_VARIANT_DELETION_DELETE_GKO,
				"gko"),
		new SqlBatch.Cmd(
				DOCUMENT_VARIANT_DELETION_DELETE_BVW_KOM_LOCAL,
				"bvw(kom/local)"),
		new SqlBatch.Cmd(
				DOCUMENT_VARIANT_DELETION_DELETE_BLO_KOM_LOCAL,
				"blo(kom/local)"),
		new SqlBatch.Cmd(
				DOCUMENT_VARIANT_DELETION_DELETE_THN_KOM_LOCAL,
				"thn(kom/local)"),
		new SqlBatch.Cmd(DOCUMENT_VARIANT_DELETION_DELETE_TCZ_KOM_CONTAINER_LOCAL,
				"tcz(kom/container/local)"),
		new SqlBatch.Cmd(DOCUMENT_VARIANT_DELETION_DELETE_TCZ_KOM_TARGET_LOCAL,
					"tcz(kom/target/local)"),
		new SqlBatch.Cmd(DOCUMENT_VARIANT_DELETION_DELETE_KOM_LOCAL,
					"kom/local"),
		new SqlBatch.Cmd(
				DOCUMENT_VARIANT_DELETION_DELETE_BVW_KOM_GLOBAL,
				"bvw(kom/global)"),
		new SqlBatch.Cmd(
				DOCUMENT_VARIANT_DELETION_DELETE_BLO_KOM_GLOBAL,
				"blo(kom/global)"),
		new SqlBatch.Cmd(
				DOCUMENT_VARIANT_DELETION_DELETE_THN_KOM_GLOBAL,
				"thn(kom/global)"),
		new SqlBatch.Cmd(
				DOCUMENT_VARIANT_DELETION_DELETE_KOM_GLOBAL,
				"kom/global"),
			new SqlBatch.Cmd(
				DOCUMENT_VARIANT_DELETION_DELETE_COZ,
				"coz"),
			new SqlBatch.Cmd(
				DOCUMENT_VARIANT_DELETION_DELETE_BLO_PRO,
				"blo(pro)"),
			new SqlBatch.Cmd(
				DOCUMENT_VARIANT_DELETION_DELETE_ICF,
				"icf"),
			new SqlBatch.Cmd(
				DOCUMENT_VARIANT_DELETION_DELETE_PRO,
				"pro"),
			new SqlBatch.Cmd(
				DOCUMENT_VARIANT_DELETION_DELETE_BLO_KOR,
				"blo(kor)"),
			new SqlBatch.Cmd(
					DOCUMENT_VARIANT_DELETION_DELETE_KOR,
					"kor"),
			new SqlBatch.Cmd(
					DOCUMENT_VARIANT_DELETION_DELETE_SNP,
					"snp"),
			new SqlBatch.Cmd(
					DOCUMENT_VARIANT_DELETION_DELETE_KDC,
					"kdc"),
			new SqlBatch.Cmd(
					DOCUMENT_VARIANT_DELETION_DELETE_SDS,
					"sds"),
			new SqlBatch.Cmd(
				DOCUMENT_VARIANT_DELETION_DELETE_DPC,
				"dpc"),
			new SqlBatch.Cmd(
				DOCUMENT_VARIANT_DELETION_DELETE_BVW_DVF,
				"bvw(dvf)"),
			new SqlBatch.Cmd(
				DOCUMENT_VARIANT_DELETION_DELETE_DVF,
				"dvf"),
			new SqlBatch.Cmd(
					DOCUMENT_VARIANT_DELETION_DELETE_DVS,
					"dvs"),
			new SqlBatch.Cmd(
				DOCUMENT_VARIANT_DELETION_DELETE_THN_DVF,
				"thn(dvf)"),
			new SqlBatch.Cmd(
				DOCUMENT_VARIANT_DELETION_DELETE_RPD,
				"rpd"),
			new SqlBatch.Cmd(
				DOCUMENT_VARIANT_DELETION_DELETE_AAT,
				"aat"),
			new SqlBatch.Cmd(
				DOCUMENT_VARIANT_DELETION_DELETE_AFN,
				"afn"),
			new SqlBatch.Cmd(
				DOCUMENT_VARIANT_DELETION_DELETE_AUF,
				"auf"),
			new SqlBatch.Cmd(
				DOCUMENT_VARIANT_DELETION_DELETE_WFS,
				"wfs"),
			new SqlBatch.Cmd(
				DOCUMENT_VARIANT_DELETION_DELETE_WOB,
				"wob"),
			new SqlBatch.Cmd(
				DOCUMENT_VARIANT_DELETION_DELETE_OBZ,
				"obz"),
			new SqlBatch.Cmd(
				DOCUMENT_VARIANT_DELETION_DELETE_DVE_KAV,
				"dve/kav"),
			new SqlBatch.Cmd(
				DOCUMENT_VARIANT_DELETION_DELETE_DVE_KVE,
				"dve/kve"),
			new SqlBatch.Cmd(
				DOCUMENT_VARIANT_DELETION_DELETE_PAG,
				"pag"),
			new SqlBatch.Cmd(
				DOCUMENT_VARIANT_DELETION_DELETE_CXO_KAV,
				"cxo(kav)"),
			new SqlBatch.Cmd(
				DOCUMENT_VARIANT_DELETION_DELETE_CXO_KKZ,
				"cxo(kkz)"),
			new SqlBatch.Cmd(
				DOCUMENT_VARIANT_DELETION_DELETE_RFA,
				"rfa"),
			new SqlBatch.Cmd(
				DOCUMENT_VARIANT_DELETION_DELETE_DPG,
				"dpg"),
			new SqlBatch.Cmd(
				DOCUMENT_VARIANT_DELETION_DELETE_CHZ,
				"chz"),
			new SqlBatch.Cmd(
				DOCUMENT_VARIANT_DELETION_DELETE_DOK,
				"dok")
	};

	/**
	 * Arrays.copyOf returns a new array one slot longer, with the extra slot null. The kom UPDATE
	 * fills that slot, so it runs after every delete and the shared static array is left
	 * unchanged. When noUnplace is true, the reset command is used; otherwise the unplace command
	 * is used.
	 */
	private static SqlBatch.Cmd[] getRemoveDocumentDefs(boolean noUnplace) {
		SqlBatch.Cmd[] defs = Arrays.copyOf(removeDocumentDefs, (removeDocumentDefs.length + 1));
		if (noUnplace) {
			defs[defs.length - 1] = resetCmps;
		} else {
			defs[defs.length - 1] = unplaceCmps;
		}
		return defs;
	}

	/**
	 * Same construction as getRemoveDocumentDefs, using the variant list and the $IN$-keyed kom
	 * updates.
	 */
	private static SqlBatch.Cmd[] getRemoveDocVarDefs(boolean noUnplace) {
		SqlBatch.Cmd[] defs = Arrays.copyOf(removeDocVarDefs, (removeDocVarDefs.length + 1));
		if (noUnplace) {
			defs[defs.length - 1] = resetCmpsKav;
		} else {
			defs[defs.length - 1] = unplaceCmpsKav;
		}
		return defs;
	}

	/**
	 * Stores the access object; no query runs until erase is called.
	 */
	public DocumentEraserDB(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}


	/**
	 * Removes the document completely.
	 */
	public DocumentDeleteChangeLog eraseAllVariants(int documentKey, boolean noUnplace, boolean removeElements, LfsloginData lfsLogin) throws ComoException {
		// Passing null as the variant list makes erase take the whole-document path.
		return erase(documentKey, null, noUnplace, removeElements, lfsLogin);		
	}

	/**
	 * Removes the given document variants of this document.
	 */
	public DocumentDeleteChangeLog eraseVariants(int documentKey, List<KavKeyObj> variantKeys, boolean noUnplace, boolean removeElements, LfsloginData lfsLogin) throws ComoException {
		// If variantKeys covers every variant row the document has, erase switches to the
		// whole-document path. Keys naming no variant of the document are ignored.
		return erase(documentKey, variantKeys, noUnplace, removeElements, lfsLogin);
	}

	/**
	 * Loads the keys of the page elements belonging to the given document variants.
	 */
	private List<ProKeyObj> getProKeys(List<DokKeyObj> documentKeys) throws ComoException {
		// One ProKeyObj is filled per fetched row. A new instance is created after each add, so
		// the list holds distinct objects rather than one reused object.
		ProKeyObj proKeyObj = new ProKeyObj();
		List<ProKeyObj> elementKeys = new ArrayList<>();
		// Turns the (dokkeyi, dokkavkeyi) pairs into IN-clause strings. One query runs per string,
		// and the results accumulate in elementKeys.
		String[] inClauses = SqlTools.getInClauses(
				documentKeys,
				new SqlTools.DataSetKeyDescriptor(DokKeyObj.class));

		// The select list and table come from ProKeyObj, and the conditions added below refer to
		// pro columns.
		String baseCmd = DataHandler.parseSQL(proKeyObj,
				"SELECT %A FROM dok, %T WHERE ( dokkeyi, dokkavkeyi ) IN ");
		try {
		/*
		 * An element belongs to a document variant if its prokavkeyi is the
		 * variant itself or one of the variant's versions (dve with dvelvls = 0).
		 */

		for (int idx = 0; idx < inClauses.length; idx++) {
			// Keeps pro rows in the document's category whose prosnei..prosnli range lies inside
			// the document's doksnei..doksnli. Example: a document range of 100..199 includes an
			// element at 120..130 but not one at 90..130.
			String cmd = baseCmd + inClauses[idx]
					+ " AND prokatkeyi = dokkatkeyi AND prosnei >= doksnei"
					+ " AND prosnli <= doksnli"
					+ " AND ( prokavkeyi = dokkavkeyi"
					+ " OR prokavkeyi IN ( SELECT dvekvekeyi FROM dve"
					+ " WHERE dvedokkeyi = dok.dokkeyi AND dvekavkeyi = dok.dokkavkeyi AND dvelvls = 0 ) )";
		
		sqlAcc.compile(cmd);
		sqlAcc.execute();

			while (DataHandler.fetchRow(proKeyObj, sqlAcc, null)) {
				elementKeys.add(proKeyObj);
				proKeyObj = new ProKeyObj();
			}
		}
		} finally {
			// endSelect runs once, after the last query, and also when a compile, execute or fetch
			// throws.
			sqlAcc.endSelect();
		}
		return elementKeys;
	}

	/**
	 * Returns all doc keys from the document corresponding to the document key. 
	 */
	private List<DokKeyObj> getAllDocumentKeys(int documentKey) throws ComoException {
		// Returns one DokKeyObj per dok row with this key, each carrying its own dokkavkeyi. The
		// list is empty when the document has no rows.
		Query<DokKeyObj> query = new Query<>("SELECT %A FROM dok WHERE dokkeyi = :1",
				DokKeyObj.class, sqlAcc);
		query.bind(0, documentKey);
		return query.list();
	}

	/**
	 * Erases a document or the given variants of it from the file storage and the database.
	 * If variantKeys is null, or all variants of the document are given, the whole document is erased.
	 */
	DocumentDeleteChangeLog erase(int documentKey, List<KavKeyObj> variantKeys, boolean noUnplace, boolean removeElements, LfsloginData lfsLogin)
			throws ComoException {
		/*
		 * We unpack the non-null collection of variant keys into a set
		 */
		noUnplace = true; // components are always reset, never unplaced
		// Only the kav keys are used, and duplicates in variantKeys collapse into one entry. When
		// variantKeys is null the empty set is never consulted, because the filter below is
		// skipped.
		Set<Integer> variantKeySet = variantKeys != null
				? variantKeys.stream().map(KavKeyObj::getKavkeyi).collect(Collectors.toSet())
				: Collections.emptySet();
		// load data:
		List<DokKeyObj> documentKeys = getAllDocumentKeys(documentKey);
		// filter keys:
		if (variantKeys != null
				&& !documentKeys.removeIf(docKey -> {
					// Drops the rows of variants that were not requested. Example: the document
					// has rows for kav 1, 2 and 3, and variantKeys is [1, 3]. Row 2 is removed, so
					// removeIf returns true and the variant path handles (doc, 1) and (doc, 3). A
					// requested kav 5 with no row matches nothing.
					return !variantKeySet.contains(docKey.getDokkavkeyi());
				})) {
			// Nothing was removed, so every existing row was requested, or the document has none;
			// whole-document deletion follows. An empty but non-null variantKeys instead removes
			// every row and leaves the variant path with no keys.
			variantKeys = null;
		}
		// load the file keys of the document variants:
		List<DvfKeyObj> dvfKeys = List.of(
				DocumentVariantLoader.loadDocumentVariantFileKeys(sqlAcc,
						documentKeys.toArray(DokKeyObj[]::new)));
		// Stays empty unless removeElements is set. It is returned in the change log either way.
		List<ProKeyObj> elementKeys = new ArrayList<>(); 		
		// Built up front with the file-storage login. The load calls below collect the files it
		// will delete, and deletion happens at the end.
		DocFileEraser docFileEraser = new DocFileEraser(sqlAcc, lfsLogin.getLfsURL(),
				lfsLogin.getLfsUser(), lfsLogin.getLfsPassword());
		
		// Page elements are found and erased before the batch runs, because getProKeys joins dok
		// and the batch deletes those dok rows.
		if (removeElements) {
			PhysicalElementEraser elementEraser = new PhysicalElementEraser(sqlAcc);
			elementKeys = getProKeys(documentKeys);
			elementEraser.erase(elementKeys, false);
		}
		if (variantKeys != null) {
			// Called before the batch, while the variants' rows still exist for the eraser to
			// read.
			docFileEraser.loadDocuments(documentKeys);
			SqlBatch batch = new SqlBatch(getRemoveDocVarDefs(noUnplace));
			SqlBatchProcessor processor = new SqlBatchProcessor(batch, false,
					"Delete document variants ");
			
			// With batch support, each (dokkeyi, dokkavkeyi) pair is bound as two long values, one
			// list per document row. Otherwise the pairs are rendered into IN-clause strings, as
			// in getProKeys.
			if(sqlAcc.isBatchSupport()) {			
				List<List<DbBinding>> bindingsList = new ArrayList<List<DbBinding>>();
				for (DokKeyObj bindKey : documentKeys) {
					DbBinding key1 = new DbBinding();
					key1.setLong(bindKey.getDokkeyi());
					DbBinding key2 = new DbBinding();
					key2.setLong(bindKey.getDokkavkeyi());				
					bindingsList.add(Arrays.asList(key1,key2));
				}
				processor.executeBatch(sqlAcc, bindingsList, 2);
			} 
			else {
				processor.executeIn(sqlAcc,
						SqlTools.getInClauses(documentKeys,
								new SqlTools.DataSetKeyDescriptor(DokKeyObj.class)));
			} 
		}
		else {
			// Skips the database deletion and file loading when the document has no dok rows. Only
			// the first key goes to loadDocumentAll, because every row carries the same dokkeyi.
			if (!documentKeys.isEmpty()) {
				docFileEraser.loadDocumentAll(documentKeys.get(0));
				SqlBatch batch = new SqlBatch(getRemoveDocumentDefs(noUnplace));
				SqlBatchProcessor processor = new SqlBatchProcessor(batch, false, "Delete document ");
				// Runs the whole-document list, binding documentKey to :1 in every statement.
				processor.execute(sqlAcc, documentKey);	
			}
		}
		// delete all files collected by the file eraser:
		int count = docFileEraser.erase();				
		// documentKeys holds only the rows that were targeted after filtering, and dvfKeys were
		// read before any row was deleted. count is the value returned by the file eraser.
		return new DocumentDeleteChangeLog(documentKeys, dvfKeys, elementKeys, count);
	}
	
}
