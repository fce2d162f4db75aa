/*
 * Deletes a whole catalog, or one variant of a catalog, from the database by running fixed,
 * ordered lists of DELETE statements through SqlBatchProcessor, each statement bound to one key as
 * :1. A full erase concatenates the archive list, which clears rows hanging off the catalog's
 * variants, elements, articles and documents, with the remove list, which deletes the variants and
 * the catalog row itself; archiving runs the archive list alone after updating the text index.
 * Variant removal refuses the last variant of a catalog, compresses affected documents, runs its
 * own list and then writes katdlad on the parent catalog. Image delete flags, customer-specific
 * rows and document files are handled around the batches: images are collected before the deletes
 * and flagged after them, and files are loaded before and erased after.
 */
package com.drasalor.lago.lfc.catalog;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.ILog;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.sql.SqlBatch;
import com.drasalor.common.tools.sql.SqlBatchProcessor;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.event.DBEvent;
import com.drasalor.lago.event.DBEventCategory;
import com.drasalor.lago.event.DBEventData;
import com.drasalor.lago.event.DBEventNotifier;
import com.drasalor.lago.event.DBEventOperation;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.CustomerName;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.compression.DocumentCompressor;
import com.drasalor.lago.lfc.document.DocFileEraser;
import com.drasalor.lago.lfc.indexing.modificators.ITextIndexModificator;
import com.drasalor.lago.lfc.indexing.modificators.ProjectArchiveTextIndexModificator;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.LfsloginData;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.model.enums.CatchwordAssignmentTypeEnum;
import com.drasalor.lago.model.enums.ChannelAssignmentTypeEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.GenericTagAssignmentTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.KorTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.LinkMasterTypeEnum;
import com.drasalor.lago.model.enums.LinkTypeEnum;
import com.drasalor.lago.model.enums.MediaUsageTypeEnum;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;
import com.drasalor.lago.model.enums.ShomtysEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;
import com.drasalor.lago.model.enums.WorkflowObjType;

import java.util.Date;
import java.util.List;

/**
 * Erases and archives a catalog.
 *
 */
public final class CatalogEraser
{
   /**
    * Shared application log; delKatImages writes the number of images it flagged for deletion
    * here.
    */
   private static ILog logger = Logger.APPLICATION;

   /**
    * The only database handle of the class. Every method compiles, binds and executes its
    * statements on it in sequence, and the batch processors, DocumentCompressor, DocFileEraser and
    * the text index modificator are all handed this same handle.
    */
   private SQLAccess sqlAcc;
   
   /**
    * Removes krk rows tied to kor rows of type KorTypeEnum.DOCUMENT whose object is a dva row of a
    * document in catalog :1 and whose korvarkeyi equals the document's variant. It sits in
    * archiveCatalogDefs right before the kor delete, because its subquery finds targets through
    * kor and dva and would match nothing once those rows are gone.
    */
   @JUnitSQL(params=":1i=1")
   private static final String DELETE_KRK_KAT = 
           String.format("DELETE FROM krk WHERE ( krkkorkeyi, krksdskeyi ) IN ( SELECT korkeyi, korsdskeyi FROM dok, dva, kor"
           + "\nWHERE dokkatkeyi = :1 AND dvadokkeyi = dokkeyi AND korobjkeyi = dvakeyi"
           + "\nAND kortyps = %d AND korvarkeyi = dokkavkeyi )", KorTypeEnum.DOCUMENT.value); 
   
   /**
    * Variant form of the krk delete: :1 is a variant key, and the kor rows are matched on the
    * triple (dva key, document type, dokkavkeyi) for documents of that variant. It runs directly
    * before the kor(kav) delete in removeCatVarDefs, which removes the very kor rows this subquery
    * reads.
    */
   @JUnitSQL(params=":1i=1")
   private static final String DELETE_KRK_KOR_KAV =
           String.format("DELETE FROM krk WHERE ( krkkorkeyi, krksdskeyi ) IN ("
                   + "\nSELECT korkeyi, korsdskeyi FROM kor WHERE ( korobjkeyi, kortyps, korvarkeyi ) IN ("
                   + " SELECT dvakeyi, %d, dokkavkeyi FROM dok, dva WHERE dokkavkeyi = :1 AND dvadokkeyi = dokkeyi ) )", KorTypeEnum.DOCUMENT.value);
   
   /**
    * Removes krk rows of document-type kor rows for documents held only by variant :1, without any
    * korvarkeyi condition. The NOT EXISTS keeps shared documents: if document 7 has dok rows for
    * variants 3 and 4, removing variant 3 leaves its krk rows, while a document that exists only
    * in variant 3 loses them.
    */
   @JUnitSQL(params=":1i=1")
   private static final String DELETE_KRK_KOR_KAV_DVA =
           String.format("DELETE FROM krk WHERE ( krkkorkeyi, krksdskeyi ) IN ( SELECT "
           + "\nkorkeyi, korsdskeyi FROM dva, kor WHERE dvadokkeyi IN "
           + "\n( SELECT dokkeyi FROM dok d1 WHERE dokkavkeyi = :1 AND NOT EXISTS ( SELECT 1 FROM dok d2 "
           + "\nWHERE d2.dokkeyi = d1.dokkeyi AND d2.dokkavkeyi <> d1.dokkavkeyi ) )"
           + "\nAND korobjkeyi = dvakeyi AND kortyps = %d )", KorTypeEnum.DOCUMENT.value);
   
   /**
    * kkz rows of every variant of catalog :1; first step of removeCatalogDefs, which in a full
    * erase runs only after the entire archive list.
    */
   @JUnitSQL(params=":1i=1")
   private static final String DELETE_KKZ = 
           "DELETE FROM kkz WHERE kkzkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1 )";
   
   /**
    * Property rows whose owner type is CatalogVariantTypeAssignment, matched with the variant key
    * as object key. Like the next statement it resolves variants through kav, so both must run
    * before the kav delete further down.
    */
   @JUnitSQL(params=":1i=1")
   private static final String DELETE_KKZ_PFL =
           String.format("DELETE FROM pfl WHERE ( pflobjkeyi, pfltyps ) IN ( SELECT kavkeyi, %d "
                   + "FROM kav WHERE kavkatkeyi = :1 )", GenericPropertyOwnerEnum.CatalogVariantTypeAssignment.value);
   
   /**
    * Property rows owned by CatalogVariant whose object is one of the catalog's variants.
    */
   @JUnitSQL(params=":1i=1")
   private static final String DELETE_KAV_PFL = 
           String.format("DELETE FROM pfl WHERE ( pflobjkeyi, pfltyps ) IN ( SELECT kavkeyi, %d "
                   + "FROM kav WHERE kavkatkeyi = :1 )", GenericPropertyOwnerEnum.CatalogVariant.value);
   
   /**
    * Deletes the catalog's variants. Every statement in either list that locates rows through kav
    * WHERE kavkatkeyi = :1 has to run before this point, which is why eraseDB places this list
    * after archiveCatalogDefs.
    */
   @JUnitSQL(params=":1i=1")
   private static final String DELETE_KAT_KAV =
           "DELETE FROM kav WHERE kavkatkeyi = :1";
   
   @JUnitSQL(params=":1i=1")
   private static final String DELETE_KAT_OBZ =
           "DELETE FROM obz WHERE obzobjkeyi = :1 AND obztyps = "
           + ObjectUserAssignmentEnum.VariantType.value 
           + " AND obzvarkeyi = 0";
   
   /**
    * Catalog-owned properties, matched directly on the catalog key, so no subquery depends on rows
    * deleted before it.
    */
   @JUnitSQL(params=":1i=1")
   private static final String DELETE_KAT_PFL =
           String.format("DELETE FROM pfl WHERE pflobjkeyi = :1 AND pfltyps = %d", GenericPropertyOwnerEnum.Catalog.value);
   
   /**
    * Last statement of removeCatalogDefs and therefore of a full erase: the kat row goes only
    * after all rows above that were found through it or its variants.
    */
   @JUnitSQL(params=":1i=1")
   private static final String DELETE_KAT = 
           "DELETE FROM kat WHERE katkeyi = :1";
   
   /**
    * Ordered commands that remove the catalog's own structure: variant type assignments and their
    * properties, variant properties, variants, the catalog-level obz row, catalog properties and
    * finally the kat row. The second argument of each Cmd is a short tag naming the table. eraseDB
    * appends this list after archiveCatalogDefs; archiveDB never runs it, so an archived catalog
    * keeps its kat and kav rows.
    */
   private static final SqlBatch.Cmd removeCatalogDefs[] = 
   {
      new SqlBatch.Cmd(DELETE_KKZ,"kkz"),
      new SqlBatch.Cmd(DELETE_KKZ_PFL, "pfl(kkz)"),
      new SqlBatch.Cmd(DELETE_KAV_PFL, "pfl(kav)"),
      new SqlBatch.Cmd(DELETE_KAT_KAV,"kav"),
      new SqlBatch.Cmd(DELETE_KAT_OBZ,"obz/kat"),
      new SqlBatch.Cmd(DELETE_KAT_PFL, "pfl(kat)"), 
      new SqlBatch.Cmd(DELETE_KAT, "kat")
   };
   
   /**
    * aqu rows of job types 2, 6 and 8 are matched on aqulf1i against the catalog key, whereas the
    * next statement matches job types 1, 3, 4, 9, 10, 11 and 12 on aqulf2i against the catalog's
    * variant keys.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_AUTOMAT_DELETE_AQU_2_6_8 =
           "DELETE FROM aqu WHERE aqujobs IN ( 2, 6, 8 ) AND aqulf1i = :1";
   
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_AUTOMAT_DELETE_AQU_1_3_4_9_10_11_12 =
           "DELETE FROM aqu WHERE aqujobs IN ( 1, 3, 4, 9, 10, 11, 12 )"
           + " AND aqulf2i IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1 )";
   
   /**
    * aqu rows of job type 20 point through aqulf1i at dvf rows of the catalog's variants. It runs
    * at the very start of the list because the dvf rows are deleted later in the documents section
    * and the subquery would then find nothing.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_AUTOMAT_DELETE_AQU_20 =
           "DELETE FROM aqu WHERE aqujobs=20"
           + " AND aqulf1i IN ( SELECT dvfkeyi FROM dvf WHERE dvfkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1 ) )";
   
   /**
    * Element properties are matched on the triple (element key, Element owner type, element's
    * variant), so only property rows bound to the element's own variant go. The pro rows it reads
    * are deleted near the end of the element section.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_PFL =
           "DELETE FROM pfl WHERE ( pflobjkeyi, pfltyps, pflvarkeyi ) "
           + "IN ( SELECT prokeyi, " + GenericPropertyOwnerEnum.Element.value
           + ", prokavkeyi FROM pro WHERE prokatkeyi = :1 )";
   
   /**
    * spz rows hang off srf rows of the catalog's variants, so this must run before the srf delete
    * that follows; in the reverse order the spz rows could no longer be found.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_SPZ =
           "DELETE FROM spz WHERE spzsrfkeyi IN ( SELECT srfkeyi FROM kav, srf "
           + "WHERE kavkatkeyi = :1 AND srfkavkeyi = kavkeyi )";
   
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_SRF =
           "DELETE FROM srf WHERE srfkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1 )";
   
   /**
    * kaz rows, and akz rows in the next statement, are located through kom rows of the catalog's
    * elements, joining pro to kom on komprokeyi; they precede the kom delete for that reason.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_KAZ =
           "DELETE FROM kaz WHERE kazkomkeyi IN ( SELECT komkeyi FROM pro, kom "
           + "WHERE prokatkeyi = :1 AND komprokeyi = prokeyi )";
   
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_AKZ =
           "DELETE FROM akz WHERE akzkomkeyi IN ( SELECT komkeyi FROM pro, kom "
           + "WHERE prokatkeyi = :1 AND komprokeyi = prokeyi )";
   
   /**
    * Usage rows of components use bvwtyps 0 and match on the component's variant. eraseDBImpl
    * collects candidate image keys with GET_IMAGES before this batch runs, since this statement
    * removes component usage rows of the catalog.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_BVW_KOM =
           "DELETE FROM bvw WHERE ( bvwobjkeyi, bvwtyps, bvwkavkeyi ) IN ( SELECT "
           + "komkeyi, 0, komkavkeyi FROM pro, kom WHERE prokatkeyi = :1 AND komprokeyi = prokeyi )";
   
   /**
    * Blob rows of type 2 for the catalog's components, matched on (component, type, component
    * variant); same pro/kom join, so it must precede the kom delete.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_BLO_KOM =
           "DELETE FROM blo WHERE ( bloobjkeyi, blotyps, blokavkeyi ) IN ( SELECT "
           + "komkeyi, 2, komkavkeyi FROM pro, kom WHERE prokatkeyi = :1 AND komprokeyi = prokeyi )";
   
   /**
    * Thumbnail rows of type 5 for the catalog's components, matched like the blob statement above
    * and ordered before the kom delete for the same reason.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_THN_KOM =
           "DELETE FROM thn WHERE ( thnobjkeyi, thntyps, thnkavkeyi ) IN ( SELECT "
           + "komkeyi, 5, komkavkeyi FROM pro, kom WHERE prokatkeyi = :1 AND komprokeyi = prokeyi )";

   /**
    * gko rows of all variants of the catalog; matched through kav only, so its position inside the
    * element section is not tied to kom or pro.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_GKO =
           "DELETE FROM gko WHERE gkokavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1 )";

   /**
    * tcz rows of type 180 whose object is a component of the catalog's elements; the last of the
    * statements that still need kom rows to find their targets.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_TCZ_KOM =
           "DELETE FROM tcz WHERE ( tczcobkeyi, tcztyps ) IN ( SELECT komkeyi, 180 "
           + "FROM pro, kom WHERE prokatkeyi = :1 AND komprokeyi = prokeyi )";
   
   /**
    * Deletes the components of all elements of catalog :1; every earlier statement that joins pro
    * to kom has already run.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_KOM =
           "DELETE FROM kom WHERE komprokeyi IN ( SELECT prokeyi FROM pro WHERE prokatkeyi = :1 )";

   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_PPZ =
           "DELETE FROM ppz WHERE ppzkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1 )";
   
   /**
    * Product links are removed twice: here where the catalog itself is the link master
    * (LinkMasterTypeEnum.CATALOG), and in the next statement where one of its variants is the
    * master (PROJECT_VARIANT).
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_LNK_PRO_KAT =
           "DELETE FROM lnk WHERE lnkmaskeyi = :1 AND lnkmtys = " + LinkMasterTypeEnum.CATALOG.value 
           + " AND lnktyps = " + LinkTypeEnum.PRODUCTS.value;
   
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_LNK_PRO_KAV =
           "DELETE FROM lnk WHERE lnkmaskeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1 ) AND lnkmtys = " 
           + LinkMasterTypeEnum.PROJECT_VARIANT.value + " AND lnktyps = " + LinkTypeEnum.PRODUCTS.value;

   /**
    * boz rows of type 1 whose object is one of the catalog's elements; needs pro, so it precedes
    * the pro delete.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_BOZ_PRO =
           "DELETE FROM boz WHERE ( bozobjkeyi, boztyps ) IN ( SELECT "
           + "prokeyi, 1 FROM pro WHERE prokatkeyi = :1 )";
   
   /**
    * coz rows of type 0 for the catalog's elements, again resolved through pro before that table
    * is cleared.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_COZ =
           "DELETE FROM coz WHERE ( cozobjkeyi, coztyps ) "
           + "IN ( SELECT prokeyi, 0 FROM pro WHERE prokatkeyi = :1 )";
   
   /**
    * Matches only on variant and blob type, not on an element key, so every BLOB_PROMEM blob in
    * the catalog's variants is deleted, whatever object it belongs to.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_BLO_PRO =
           "DELETE FROM blo WHERE blokavkeyi IN ( SELECT kavkeyi FROM kav "
           + "WHERE kavkatkeyi = :1 ) AND blotyps = " + BlobTypeEnum.BLOB_PROMEM.value;
   
   /**
    * Thumbnails of type THN_PRO in any of the catalog's variants, matched on variant and type
    * only, like the blob statement above.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_THN_PRO =
           "DELETE FROM thn WHERE thnkavkeyi IN ( SELECT kavkeyi FROM kav "
           + "WHERE kavkatkeyi = :1 ) AND thntyps = " + ThumbtypEnum.THN_PRO.value;

   /**
    * icf rows of the catalog's elements, found through pro before the pro delete.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_ICF =
           "DELETE FROM icf WHERE icfprokeyi IN ( SELECT prokeyi FROM pro WHERE prokatkeyi = :1 )";

   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_PSZ =
           "DELETE FROM psz WHERE pszkavkeyi IN ( SELECT  kavkeyi FROM kav WHERE kavkatkeyi = :1 )";
   
   /**
    * Element workflow cleanup runs child-first: aat and afn rows via auf, then auf, then wfs, then
    * the wob rows themselves, since each of the first four finds its rows through wob. The wob
    * match here has no wobvarkeyi condition, unlike the document version further down.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_AAT_PRO =
           "DELETE FROM aat WHERE aataufkeyi IN ( SELECT aufkeyi FROM pro, wob, auf "
           + "WHERE prokatkeyi = :1 AND wobobjkeyi = prokeyi AND wobtyps = "
           + WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation + " AND aufwobkeyi = wobkeyi )";
   
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_AFN_PRO =
           "DELETE FROM afn WHERE afnaufkeyi IN ( SELECT aufkeyi FROM pro, wob, auf "
           + "WHERE prokatkeyi = :1 AND wobobjkeyi = prokeyi AND wobtyps = "
           + WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation + " AND aufwobkeyi = wobkeyi )";
   
   /**
    * auf rows of element wob entries; must follow aat and afn, whose subqueries join auf, and
    * precede the wob delete.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_AUF_PRO =
           "DELETE FROM auf WHERE aufwobkeyi IN ( SELECT wobkeyi FROM pro, wob "
           + "WHERE prokatkeyi = :1 AND wobobjkeyi = prokeyi AND wobtyps = "
           + WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation + " )";
   
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_WFS_PRO =
           "DELETE FROM wfs WHERE wfswobkeyi IN ( SELECT wobkeyi FROM pro, wob "
           + "WHERE prokatkeyi = :1 AND wobobjkeyi = prokeyi AND wobtyps = "
           + WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation + " )";
   
   /**
    * wob rows of the catalog's elements go only after aat, afn, auf and wfs have been cleared
    * through them.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_WOB_PRO =
           "DELETE FROM wob WHERE ( wobobjkeyi, wobtyps ) IN"
           + " (SELECT prokeyi, " + WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation 
           + " FROM pro WHERE prokatkeyi = :1 )";
   
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_OBZ_PRO =
           "DELETE FROM obz WHERE ( obzobjkeyi, obztyps, obzvarkeyi ) IN"
           + " (SELECT prokeyi, " + WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation
           + ", prokavkeyi"
           + " FROM pro WHERE prokatkeyi = :1 )";
   
   /**
    * pez rows of the catalog's variants, matched through kav only.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_PEZ =
           "DELETE FROM pez WHERE pezkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1 )";
   
   /**
    * Deletes the catalog's elements through its variants (prokavkeyi) rather than prokatkeyi as
    * most statements above do; all pro-based subqueries of the section have already run.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_PRO =
           "DELETE FROM pro WHERE prokavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1 )";
   
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_AEZ =
           "DELETE FROM aez WHERE aezkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1 )";

   /**
    * The article section starts with article links mastered first by the catalog and then, in the
    * next statement, by its variants, mirroring the product link pair above.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_ARTICLES_DELETE_LNK_ART_KAT =
           "DELETE FROM lnk WHERE lnkmaskeyi = :1 AND lnkmtys = "
           + LinkMasterTypeEnum.CATALOG.value + " AND lnktyps = "
           + LinkTypeEnum.ARTICLES.value;      
   
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_ARTICLES_DELETE_LNK_ART_KAV =
           "DELETE FROM lnk WHERE lnkmaskeyi IN "
           + " ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1 ) AND lnkmtys = "
           + LinkMasterTypeEnum.PROJECT_VARIANT.value 
           + " AND lnktyps = " + LinkTypeEnum.ARTICLES.value;
   
   /**
    * Deletes article links mastered by a variant type (PROJECT_VARTYPE), matched on lnksobkeyi
    * here and on lnkdobkeyi in the next statement. An article is skipped when it also exists in
    * another variant with the same variant type: article 5 in variants 3 and 8, both with
    * kavkvtkeyi 2, keeps its link for master 2.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_ARTICLES_DELETE_LNK_ART_KVT_SOB =
           String.format("DELETE FROM lnk WHERE lnkmtys = %d AND lnktyps = %d"
           + "\n    AND ( lnkmaskeyi, lnksobkeyi ) IN ( SELECT kavkvtkeyi, artkeyi"
           + "\n    FROM kav k1, art a1 WHERE kavkatkeyi = :1 AND artkavkeyi = kavkeyi AND NOT EXISTS"
           + "\n    ( SELECT 1 FROM art a2, kav k2 WHERE a2.artkeyi = a1.artkeyi AND a2.artkavkeyi <> a1.artkavkeyi AND k2.kavkeyi = a2.artkavkeyi"
           + "\n    AND k2.kavkvtkeyi = k1.kavkvtkeyi ) )", LinkMasterTypeEnum.PROJECT_VARTYPE.value, LinkTypeEnum.ARTICLES.value);
   
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_ARTICLES_DELETE_LNK_ART_KVT_DOB =
           String.format("DELETE FROM lnk WHERE lnkmtys = %d AND lnktyps = %d AND ( lnkmaskeyi, lnkdobkeyi ) IN ( SELECT kavkvtkeyi, artkeyi"
           + "\n   FROM kav k1, art a1 WHERE kavkatkeyi = :1 AND artkavkeyi = kavkeyi AND NOT EXISTS"
           + "\n   ( SELECT 1 FROM art a2, kav k2 WHERE a2.artkeyi = a1.artkeyi"
           + "\n   AND a2.artkavkeyi <> a1.artkavkeyi AND k2.kavkeyi = a2.artkavkeyi"
           + "\n   AND k2.kavkvtkeyi = k1.kavkvtkeyi ) )", LinkMasterTypeEnum.PROJECT_VARTYPE.value, LinkTypeEnum.ARTICLES.value);  

   /**
    * Links mastered by the article's type (artktykeyi, PROJECT_TYPE) are kept when the same
    * article also occurs in a variant of another catalog; occurrences inside this catalog do not
    * keep them. lnksobkeyi is matched here, lnkdobkeyi in the next statement.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_ARTICLES_DELETE_LNK_ART_KTY_SOB =
           String.format("DELETE FROM lnk WHERE lnkmtys = %d AND lnktyps = %d AND ( lnkmaskeyi, lnksobkeyi ) IN ( SELECT artktykeyi, artkeyi"
           + "\n    FROM kav k1, art a1 WHERE kavkatkeyi = :1 AND artkavkeyi = kavkeyi AND NOT EXISTS"
           + "\n    ( SELECT 1 FROM art a2, kav k2 WHERE a2.artkeyi = a1.artkeyi"
           + "\n    AND k2.kavkeyi = a2.artkavkeyi"
           + "\n    AND k2.kavkatkeyi <> k1.kavkatkeyi ) )", LinkMasterTypeEnum.PROJECT_TYPE.value, LinkTypeEnum.ARTICLES.value);
   
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_ARTICLES_DELETE_LNK_ART_KTY_DOB =
           String.format("DELETE FROM lnk WHERE lnkmtys = %d AND lnktyps =%d AND ( lnkmaskeyi, lnkdobkeyi ) IN ( SELECT artktykeyi, artkeyi"
           + "\n     FROM kav k1, art a1 WHERE kavkatkeyi = :1 AND artkavkeyi = kavkeyi AND NOT EXISTS"
           + "\n     ( SELECT 1 FROM art a2, kav k2 WHERE a2.artkeyi = a1.artkeyi AND k2.kavkeyi = a2.artkavkeyi"
           + "\n     AND k2.kavkatkeyi <> k1.kavkatkeyi ) )", LinkMasterTypeEnum.PROJECT_TYPE.value, LinkTypeEnum.ARTICLES.value);
   
   /**
    * boz rows of type 2 for articles of the catalog, again kept when the article also exists in a
    * variant belonging to a different catalog.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_ARTICLES_DELETE_LNK_BOZ_ART =
           "DELETE FROM boz WHERE ( bozobjkeyi, boztyps ) IN ( SELECT artkeyi, 2 FROM kav v1, art a1"
           + "\n     WHERE kavkatkeyi = :1 AND artkavkeyi = kavkeyi AND NOT EXISTS ( SELECT 1 FROM art a2, kav v2"
           + "\n     WHERE a2.artkeyi = a1.artkeyi AND v2.kavkeyi = a2.artkavkeyi"
           + "\n     AND v2.kavkatkeyi <> v1.kavkatkeyi ) )";
   
   /**
    * Price-owned property rows keyed by article and the article's variant; they read art, so they
    * precede the art delete.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_ARTICLES_DELETE_LNK_PFL_PRS =
           "DELETE FROM pfl WHERE ( pflobjkeyi, pfltyps, pflvarkeyi ) IN ( SELECT "
           + "artkeyi, " + GenericPropertyOwnerEnum.Price.value 
           + ", artkavkeyi FROM kav, art WHERE kavkatkeyi = :1 AND artkavkeyi = kavkeyi )";
   
   /**
    * Deletes the articles of all variants of the catalog; the link, boz and property statements
    * above needed these rows and have run.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_ARTICLES_DELETE_ART =
           "DELETE FROM art WHERE artkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1 )";

   /**
    * goz rows are matched only on type TYPE_ART and variant, not on the article key, so they can
    * safely follow the art delete.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_ARTICLES_DELETE_GOZ_ART =
           "DELETE FROM goz WHERE goztyps = " + GenericTagAssignmentTypeEnum.TYPE_ART.value
           + " and gozvarkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1 )";
   
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_ARTICLES_DELETE_AFL =
           "DELETE FROM afl WHERE aflkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1 )";
   
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_ARTICLES_DELETE_PRS =
           "DELETE FROM prs WHERE prskavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1 )";

   /**
    * The document section begins with blobs of type 4 attached to document-type kor rows whose
    * korvarkeyi equals the document's variant; it precedes the krk and kor deletes because it
    * joins through kor.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_BLO_KOR =
           "DELETE FROM blo WHERE ( bloobjkeyi, blotyps, blokavkeyi ) IN (SELECT korkeyi, 4, korvarkeyi "
           + "FROM dok, dva, kor "
           + "WHERE dokkatkeyi = :1 AND dvadokkeyi = dokkeyi AND korobjkeyi = dvakeyi "
           + "AND kortyps = " + KorTypeEnum.DOCUMENT.value
           + " AND korvarkeyi = dokkavkeyi )";  

   /**
    * kor rows of type 160 whose object is a dva row of the catalog's documents; unlike the blob
    * and krk statements before it, this match has no korvarkeyi condition.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_KOR =
           "DELETE FROM kor WHERE ( korobjkeyi, kortyps ) IN ( SELECT "
           + "dvakeyi, 160 FROM dok, dva WHERE dokkatkeyi = :1 AND dvadokkeyi = dokkeyi )";

   /**
    * snp rows are reached through kdc.kdcsnpkeyi, so this must run before the kdc delete that
    * follows; afterwards the snp keys could no longer be found.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_SNP =
           "DELETE FROM snp WHERE snpkeyi IN (SELECT kdcsnpkeyi FROM dok, dva, kdc "
           + "WHERE dokkatkeyi = :1 AND dvadokkeyi = dokkeyi AND kdcobjkeyi = dvakeyi AND kdctyps = "
           + KorTypeEnum.DOCUMENT.value + " )";

   /**
    * kdc rows of document type for the catalog's dva rows, deleted once the snp rows they point to
    * are gone.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_KDC =
           "DELETE FROM kdc WHERE ( kdcobjkeyi, kdctyps ) IN "
           + "(SELECT dvakeyi, " + KorTypeEnum.DOCUMENT.value
           + " FROM dok, dva WHERE dokkatkeyi = :1 AND dvadokkeyi = dokkeyi )";

   /**
    * sds rows of the catalog's dva rows, matched on (dva key, document type); needs dva, so it
    * precedes the dva delete.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_SDS =
           "DELETE FROM sds WHERE ( sdsobjkeyi, sdstyps ) IN ( SELECT dvakeyi, " 
           + KorTypeEnum.DOCUMENT.value + " FROM dok, dva "
           + "WHERE dokkatkeyi = :1 AND dvadokkeyi = dokkeyi )";

   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_DPC =
           "DELETE FROM dpc WHERE dpckavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1 )";
   
   /**
    * Usage rows of type 4 for dvf rows, with bvwkavkeyi 0; placed before the dvf delete because
    * its subquery reads dvf.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_BVW_DVF =
           "DELETE FROM bvw WHERE ( bvwobjkeyi, bvwtyps, bvwkavkeyi ) IN ( SELECT "
           + "dvfkeyi, 4, 0 FROM kav, dvf WHERE kavkatkeyi = :1 AND dvfkavkeyi = kavkeyi )";
   
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_DVF =
           "DELETE FROM dvf WHERE dvfkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1 )";

   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_DVS =
           "DELETE FROM dvs WHERE dvskavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1 )";

   
   /**
    * Binds :1 twice, once for the documents' catalog and once for the variants. The join pairs
    * every dva row of the catalog's documents with every variant of the catalog, so THN_DVF
    * thumbnails are deleted for each such dva/variant combination.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_THN_DVF =
           "DELETE FROM thn WHERE ( thnobjkeyi, thntyps, thnkavkeyi ) IN ( SELECT "
           + "dvakeyi, " + ThumbtypEnum.THN_DVF.value + ", kavkeyi FROM dok, dva, kav "
           + "WHERE dokkatkeyi = :1 AND dvadokkeyi = dokkeyi AND kavkatkeyi = :1 )";
                   
   /**
    * rpd rows of the catalog's dva rows; must run before the dva delete.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_RPD =
           "DELETE FROM rpd WHERE rpddvakeyi IN ( SELECT dvakeyi FROM dok, dva "
           + "WHERE dokkatkeyi = :1 AND dvadokkeyi = dokkeyi )";

   /**
    * dva rows go only after every statement above that joins through dva: blo, krk, kor, snp, kdc,
    * sds, thn and rpd.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_DVA =
           "DELETE FROM dva WHERE dvadokkeyi IN ( SELECT dokkeyi FROM dok WHERE dokkatkeyi = :1 )";
   
   /**
    * Document workflow cleanup follows the same child-first order as for elements, but the wob
    * rows must also match the document's variant through wobvarkeyi = dokkavkeyi.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_AAT_DOK =
           "DELETE FROM aat WHERE aataufkeyi IN ( SELECT aufkeyi FROM dok, wob, auf "
           + "WHERE dokkatkeyi = :1 AND wobobjkeyi = dokkeyi AND wobtyps = "
           + WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation + " AND wobvarkeyi = dokkavkeyi"
           + " AND aufwobkeyi = wobkeyi )";
   
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_AFN_DOK =
           "DELETE FROM afn WHERE afnaufkeyi IN ( SELECT aufkeyi FROM dok, wob, auf "
           + "WHERE dokkatkeyi = :1 AND wobobjkeyi = dokkeyi AND wobtyps = "
           + WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation + " AND wobvarkeyi = dokkavkeyi"
           + " AND aufwobkeyi = wobkeyi )";

   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_AUF_DOK =
           "DELETE FROM auf WHERE aufwobkeyi IN ( SELECT wobkeyi FROM dok, wob "
           + "WHERE dokkatkeyi = :1 AND wobobjkeyi = dokkeyi AND wobtyps = "
           + WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation + " AND wobvarkeyi = dokkavkeyi )";

   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_WFS_DOK =
           "DELETE FROM wfs WHERE wfswobkeyi IN ( SELECT wobkeyi FROM dok, wob "
           + "WHERE dokkatkeyi = :1 AND wobobjkeyi = dokkeyi AND wobtyps = "
           + WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation + " AND wobvarkeyi = dokkavkeyi )";
   
   /**
    * wob rows of the catalog's documents, matched on (document, DBOBJTYPE_DOK, document variant);
    * aat, afn, auf and wfs above found their rows through these entries.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_WOB_DOK = 
           "DELETE FROM wob WHERE ( wobobjkeyi, wobtyps, wobvarkeyi ) IN"
           + " (SELECT dokkeyi, " + WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation
           + ", dokkavkeyi FROM dok WHERE dokkatkeyi = :1 )";
   
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_OBZ_DOK = 
           "DELETE FROM obz WHERE ( obzobjkeyi, obztyps, obzvarkeyi ) IN"
           + " (SELECT dokkeyi, " + WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation
           + ", dokkavkeyi FROM dok WHERE dokkatkeyi = :1 )";

   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_DPE =
           "DELETE FROM dpe WHERE dpekavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1 )";

   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_DVE =
           "DELETE FROM dve WHERE dvekavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1 )";

   /**
    * pag rows, and cxo rows in the next statement, are found through pav rows of the catalog; pav
    * itself is deleted in the misc section further down, so both must stay ahead of it.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_PAG =
           "DELETE FROM pag WHERE pagpavkeyi IN ( SELECT pavkeyi FROM pav WHERE pavkatkeyi = :1 )";

   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_CXO =
           "DELETE FROM cxo WHERE cxopavkeyi IN ( SELECT pavkeyi FROM pav WHERE pavkatkeyi = :1 )";

   /**
    * dpg rows of every document of the catalog, matched on the document key alone.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_DPG =
           "DELETE FROM dpg WHERE dpgdokkeyi IN ( SELECT dokkeyi FROM dok WHERE dokkatkeyi = :1 )";  
 
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_CHZ =
      "DELETE FROM chz WHERE chzobjkeyi IN ( SELECT dokkeyi FROM dok "
      + "WHERE dokkatkeyi = :1 ) AND chztyps = " + ChannelAssignmentTypeEnum.DOCUMENT.value; 
 
   /**
    * rfa rows of the catalog's documents; they read dok, so they precede the dok delete.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_RFA = 
      "DELETE FROM rfa WHERE rfadokkeyi IN ( SELECT DISTINCT dokkeyi FROM dok WHERE dokkatkeyi = :1)";
   
   /**
    * Deletes the catalog's documents after every document-keyed statement above has run; nothing
    * in removeCatalogDefs reads dok.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_DOK =
           "DELETE FROM dok WHERE dokkatkeyi = :1";
   
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_MISC_DELETE_STR =
           "DELETE FROM str WHERE strkatkeyi = :1";
   
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_MISC_DELETE_KVZ =
           "DELETE FROM kvz WHERE kvzkatkeyi = :1";
   
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_MISC_DELETE_PAV =
           "DELETE FROM pav WHERE pavkatkeyi = :1";

   /**
    * kco rows are removed where the catalog appears in kcokatkeyi, and in the next statement where
    * it appears in kcosubkeyi, so rows naming the catalog in either column go.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_MISC_DELETE_KCO_KAT =
           "DELETE FROM kco WHERE kcokatkeyi = :1";

   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_MISC_DELETE_KCO_SUB =
           "DELETE FROM kco WHERE kcosubkeyi = :1";

   /**
    * sho rows whose master is the catalog with type MASTER_CATALOG.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_MISC_DELETE_SHO =
           "DELETE FROM sho WHERE shomaskeyi = :1 AND shomtys = "
           + ShomtysEnum.MASTER_CATALOG.value;

   /**
    * ohz rows are found through hir rows whose variant key belongs to the catalog and whose
    * hirmtys is 1; it precedes the hir delete so those hir rows still exist.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_MISC_DELETE_OHZ =
           "DELETE FROM ohz WHERE ( ohzhirkeyi, ohzvarkeyi ) IN ( SELECT hirkeyi, hirvarkeyi"
           + " FROM hir WHERE ( hirvarkeyi, hirmtys ) IN ( SELECT "
           + " kavkeyi, 1 FROM kav WHERE kavkatkeyi = :1 ) )";

   /**
    * hir rows mastered by the catalog with HirMasterTypeEnum.MASTER_CATALOG; runs after ohz, whose
    * subquery read hir.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_MISC_DELETE_HIR =
           "DELETE FROM hir WHERE hirmaskeyi = :1 AND hirmtys = " + HirMasterTypeEnum.MASTER_CATALOG.value;
   
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_MISC_DELETE_KPL =
           "DELETE FROM kpl WHERE kplkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1 )";

   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_MISC_DELETE_PLT =
           "DELETE FROM plt WHERE pltkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1 )";
   
   /**
    * Catalog-level rows are removed at the end of the list, after every statement that resolves
    * keys from kav, pav or hir.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_MISC_DELETE_OBZ_KAT =
           "DELETE FROM obz WHERE obzobjkeyi = :1 AND obztyps = "
           + ObjectUserAssignmentEnum.Catalog.value 
           + " AND obzvarkeyi = 0";
   
   @JUnitSQL(params=":1i=1")
   private static final String ARCHIVE_CATALOG_DEFS_MISC_DELETE_PFL_KAT =
           "DELETE FROM pfl WHERE pflobjkeyi = :1 AND pfltyps = " + GenericPropertyOwnerEnum.Catalog.value;

   /**
    * Ordered batch for archiving: clears aqu jobs, then element, article and document data of all
    * variants of catalog :1, then miscellaneous catalog rows, but never deletes kav or kat. Each
    * statement that finds rows through a parent table (kom, pro, kor, kdc, dva, dvf, wob, pav,
    * hir) runs before that parent is deleted, so reordering entries can silently leave rows
    * behind. archiveDB runs it alone; eraseDB runs it followed by removeCatalogDefs.
    */
   private static final SqlBatch.Cmd archiveCatalogDefs[] = 
      {
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_AUTOMAT_DELETE_AQU_2_6_8, "aqu(2,6,8)"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_AUTOMAT_DELETE_AQU_1_3_4_9_10_11_12, "aqu(1,3,4,9,10,11,12)"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_AUTOMAT_DELETE_AQU_20, "aqu(20)"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_PFL, "pfl"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_SPZ, "spz"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_SRF, "srf"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_KAZ, "kaz"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_AKZ, "akz"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_BVW_KOM, "bvw(kom)"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_BLO_KOM, "blo(kom)"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_THN_KOM, "thn(kom)"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_GKO, "gko"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_TCZ_KOM, "tcz(kom)"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_KOM, "kom"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_PPZ, "ppz"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_LNK_PRO_KAT, "lnk(pro/kat)"), 
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_LNK_PRO_KAV, "lnk(pro/kav)"), 
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_BOZ_PRO, "boz(pro)"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_COZ, "coz"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_BLO_PRO, "blo(pro)"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_THN_PRO, "thn(pro)"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_ICF, "icf"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_PSZ, "psz"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_AAT_PRO, "aat(pro)"), 
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_AFN_PRO, "afn(pro)"), 
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_AUF_PRO, "auf(pro)"), 
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_WFS_PRO, "wfs(pro)"), 
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_WOB_PRO, "wob(pro)"), 
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_OBZ_PRO, "obz(pro)"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_PEZ, "pez"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_PRO, "pro"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_ELEMENT_DELETE_AEZ, "aez"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_ARTICLES_DELETE_LNK_ART_KAT, "lnk(art/kat)"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_ARTICLES_DELETE_LNK_ART_KAV, "lnk(art/kav)"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_ARTICLES_DELETE_LNK_ART_KVT_SOB, "lnk(art/kvt/sob)"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_ARTICLES_DELETE_LNK_ART_KVT_DOB, "lnk(art/kvt/dob)"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_ARTICLES_DELETE_LNK_ART_KTY_SOB, "lnk(art/kty/sob)"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_ARTICLES_DELETE_LNK_ART_KTY_DOB, "lnk(art/kty/dob)"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_ARTICLES_DELETE_LNK_BOZ_ART, "boz(art)"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_ARTICLES_DELETE_LNK_PFL_PRS, "pfl(prs)"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_ARTICLES_DELETE_ART, "art"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_ARTICLES_DELETE_GOZ_ART, "goz(art)"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_ARTICLES_DELETE_AFL, "afl"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_ARTICLES_DELETE_PRS, "prs"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_BLO_KOR, "blo(kor)"),
         new SqlBatch.Cmd(DELETE_KRK_KAT, "krk"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_KOR, "kor"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_SNP, "snp"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_KDC, "kdc"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_SDS, "sds"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_DPC, "dpc"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_BVW_DVF, "bvw(dvf)"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_DVF, "dvf"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_DVS, "dvs"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_THN_DVF, "thn(dvf)"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_RPD, "rpd"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_DVA, "dva"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_AAT_DOK, "aat(dok)"), 
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_AFN_DOK, "afn(dok)"), 
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_AUF_DOK, "auf(dok)"), 
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_WFS_DOK, "wfs(dok)"), 
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_WOB_DOK, "wob(dok)"), 
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_OBZ_DOK, "obz(dok)"), 
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_DPE, "dpe"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_DVE, "dve"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_PAG, "pag"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_CXO, "cxo"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_DPG, "dpg"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_CHZ, "chz"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_RFA, "rfa"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_DOCUMENTS_DELETE_DOK, "dok"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_MISC_DELETE_STR, "str"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_MISC_DELETE_KVZ, "kvz"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_MISC_DELETE_PAV, "pav"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_MISC_DELETE_KCO_KAT, "kco(kat)"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_MISC_DELETE_KCO_SUB, "kco(sub)"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_MISC_DELETE_SHO, "sho"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_MISC_DELETE_OHZ, "ohz"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_MISC_DELETE_HIR, "hir"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_MISC_DELETE_KPL, "kpl"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_MISC_DELETE_PLT, "plt"),
         new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_MISC_DELETE_OBZ_KAT, "obz(kat)"),
        new SqlBatch.Cmd(ARCHIVE_CATALOG_DEFS_MISC_DELETE_PFL_KAT, "pfl(kat)")
      };  
   
   /**
    * For a single variant, job types 1, 2, 3, 4, 6, 8, 9, 10, 11 and 12 are all matched on aqulf2i
    * against the variant key, including 2, 6 and 8, which the catalog version matches on aqulf1i
    * against the catalog key.
    */
   @JUnitSQL(params=":1i=1")
   private static final String AUTOMAT_REMOVE_CAT_VAR_DEFS_DELETE_AQU_1_2_3_4_6_8_9_10_11_12 =
           "DELETE FROM aqu WHERE aqujobs IN ( 1, 2, 3, 4, 6, 8, 9, 10, 11, 12 ) AND aqulf2i = :1";
   
   /**
    * aqu rows of job type AUTOJOB_PAGE_NG that reference this variant's dvf rows; the dvf rows
    * themselves are deleted later in the document part, so this must come first.
    */
   @JUnitSQL(params=":1i=1")
   private static final String AUTOMAT_REMOVE_CAT_VAR_DEFS_DELETE_AQU_20 =
           "DELETE "
           + " FROM aqu WHERE aqujobs = " + AutoJobTypeEnum.AUTOJOB_PAGE_NG.value + " AND aqulf1i IN "
           + " ( SELECT dvfkeyi FROM dvf WHERE dvfkavkeyi = :1 )";
   
   /**
    * Binds :1 both inside the subquery and in the outer filter on pflvarkeyi, so only properties
    * bound to this variant's element rows are deleted.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_PFL =
           "DELETE FROM pfl WHERE ( pflobjkeyi, pfltyps, pflvarkeyi ) IN"
           + "(SELECT prokeyi, " +  GenericPropertyOwnerEnum.Element.value 
           +", prokavkeyi FROM pro WHERE prokavkeyi = :1) AND pflvarKeyi = :1";

   /**
    * spz rows of this variant's srf rows; precedes the srf delete that follows, which would
    * otherwise remove the link used to find them.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_SPZ =
           "DELETE FROM spz WHERE spzsrfkeyi IN ( SELECT srfkeyi FROM srf WHERE "
           + "srfkavkeyi = :1 )";

   @JUnitSQL(params=":1i=1")
   private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_SRF =
           "DELETE FROM srf WHERE srfkavkeyi = :1";   


    /**
     * Component usage rows are first removed by variant (BVW_KOM type); later statements deal with
     * variant-0 components of elements that exist only in this variant.
     */
    @JUnitSQL(params=":1i=1")
    private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_BVW_KAV =
       "DELETE FROM bvw WHERE bvwkavkeyi = :1 AND bvwtyps = " + MediaUsageTypeEnum.BVW_KOM.value; 

    @JUnitSQL(params=":1i=1")
    private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_KAZ_KAV =
            "DELETE FROM kaz WHERE kazkavkeyi = :1";

    @JUnitSQL(params=":1i=1")
    private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_AKZ_KAV =
            "DELETE FROM akz WHERE akzkavkeyi = :1";

    /**
     * kaz rows of components whose kom rows exist only under this variant; a component also
     * present in another variant keeps them. The kaz(kav) statement before it already removed rows
     * carrying this variant directly.
     */
    @JUnitSQL(params=":1i=1")
    private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_KAZ_KOM =
            "DELETE FROM kaz WHERE kazkomkeyi IN ( SELECT komkeyi FROM kom k1"
            + "\n    WHERE komkavkeyi = :1 AND NOT EXISTS ( SELECT 1"
            + "\n    FROM kom k2 WHERE k2.komkeyi = k1.komkeyi AND k2.komkavkeyi <> k1.komkavkeyi ) )";

    /**
     * Blobs of type BLOB_KOMKOM and, in the next statement, thumbnails of type THN_KOM bound to
     * this variant are matched on variant and type only.
     */
    @JUnitSQL(params=":1i=1")
    private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_BLO_KOM_KAV =
       "DELETE FROM blo WHERE blokavkeyi = :1 AND blotyps = "
       + BlobTypeEnum.BLOB_KOMKOM.value;

    @JUnitSQL(params=":1i=1")
    private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_THN_KOM_KAV =
       "DELETE FROM thn WHERE thnkavkeyi = :1 AND thntyps = " + ThumbtypEnum.THN_KOM.value;
    
    @JUnitSQL(params=":1i=1")
    private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_GKO =
       "DELETE FROM gko WHERE gkokavkeyi = :1";
    
    /**
     * tcz rows of component type DBOBJTYPE_KOM carrying this variant in tczvarkeyi.
     */
    @JUnitSQL(params=":1i=1")
    private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_TCZ_KAV =
       "DELETE FROM tcz WHERE tczvarkeyi = :1 AND tcztyps = "
       + LagoDbObjType.DBOBJTYPE_KOM.value;

    /**
     * Deletes components stored under this variant; the kaz(kom) statement above needed these
     * rows. Components with komkavkeyi 0 are handled by the following group.
     */
    @JUnitSQL(params=":1i=1")
    private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_KOM_KAV =
            "DELETE FROM kom WHERE komkavkeyi = :1";
    
    /**
     * Targets components with komkavkeyi 0 and a non-null komtyps that belong to elements present
     * only in variant :1. Example: element 12 exists in variants 3 and 4; removing variant 3 keeps
     * the usage rows of its variant-0 components, because the NOT EXISTS finds the pro row for
     * variant 4.
     */
    @JUnitSQL(params=":1i=1")
    private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_BVW_KOM =
            "DELETE FROM bvw WHERE ( bvwobjkeyi, bvwtyps, bvwkavkeyi ) IN ( SELECT"
            + "\n    komkeyi, 0, komkavkeyi FROM pro p1, kom WHERE prokavkeyi = :1 AND komprokeyi = prokeyi"
            + "\n    AND komkavkeyi = 0 AND komtyps IS NOT NULL AND NOT EXISTS"
            + "\n    ( SELECT 1 FROM pro p2 WHERE p2.prokeyi = p1.prokeyi AND p2.prokavkeyi <> p1.prokavkeyi ) )";

    /**
     * kaz rows of variant-0 components of elements exclusive to this variant; unlike the bvw, blo
     * and thn statements it has no komtyps condition.
     */
    @JUnitSQL(params=":1i=1")
    private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_KAZ_PRO =
            "DELETE FROM kaz WHERE kazkomkeyi IN ( SELECT"
            + "\n    komkeyi FROM pro p1, kom WHERE prokavkeyi = :1 AND komprokeyi = prokeyi"
            + "\n    AND komkavkeyi = 0 AND NOT EXISTS ( SELECT 1 FROM pro p2 WHERE p2.prokeyi = p1.prokeyi"
            + "\n    AND p2.prokavkeyi <> p1.prokavkeyi ) )";
      
    @JUnitSQL(params=":1i=1")
    private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_BLO_KOM =
            "DELETE FROM blo WHERE ( bloobjkeyi, blotyps, blokavkeyi ) IN ( "
            + " SELECT komkeyi, "
            + BlobTypeEnum.BLOB_KOMKOM.value + ", komkavkeyi FROM pro p1, kom WHERE prokavkeyi = :1 AND komprokeyi = prokeyi"
            + " AND komkavkeyi = 0 AND komtyps IS NOT NULL AND NOT EXISTS ( SELECT 1 FROM pro p2 WHERE p2.prokeyi = p1.prokeyi"
            + " AND p2.prokavkeyi <> p1.prokavkeyi ) )";

    @JUnitSQL(params=":1i=1")
    private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_THN_KOM =
            "DELETE FROM thn WHERE ( thnobjkeyi, thntyps, thnkavkeyi ) IN"
            + " ( SELECT komkeyi, " 
            + ThumbtypEnum.THN_KOM.value + ", komkavkeyi FROM pro p1, kom WHERE prokavkeyi = :1 AND komprokeyi = prokeyi"
            + " AND komkavkeyi = 0 AND komtyps IS NOT NULL AND NOT EXISTS ( SELECT 1 FROM pro p2 WHERE p2.prokeyi = p1.prokeyi"
            + " AND p2.prokavkeyi <> p1.prokavkeyi ) )";

    /**
     * Deletes the variant-0 components of elements exclusive to this variant; comes after the bvw,
     * kaz, blo and thn statements that locate their rows through these kom rows.
     */
    @JUnitSQL(params=":1i=1")
    private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_KOM_PRO =
            "DELETE FROM kom WHERE komprokeyi IN "
            + "( SELECT prokeyi FROM pro p1 WHERE prokavkeyi = :1"
            + "\n    AND NOT EXISTS ( SELECT 1 FROM pro p2"
            + "\n    WHERE p2.prokeyi = p1.prokeyi AND p2.prokavkeyi <> p1.prokavkeyi ) ) AND komkavkeyi = 0";   
    
    @JUnitSQL(params=":1i=1")
    private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_PPZ =
            "DELETE FROM ppz WHERE ppzkavkeyi = :1";
    
    /**
     * All lnk rows carrying this variant in lnkkavkeyi; the next statements add links mastered by
     * the variant itself and catalog-level product links.
     */
    @JUnitSQL(params=":1i=1")
    private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_LNK =
            "DELETE FROM lnk WHERE lnkkavkeyi = :1";
    
    @JUnitSQL(params=":1i=1")
    private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_LNK_PRO_KAV =
            "DELETE FROM lnk WHERE lnkmaskeyi = :1 AND lnkmtys = " 
            + LinkMasterTypeEnum.PROJECT_VARIANT.value + " AND lnktyps = " + LinkTypeEnum.PRODUCTS.value;
    
    /**
     * Catalog-mastered product links (master = prokatkeyi) are removed only for elements that
     * occur in no other variant, matched on lnksobkeyi here and on lnkdobkeyi in the next
     * statement.
     */
    @JUnitSQL(params=":1i=1")
    private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_LNK_PRO_KAT_SOB =
            String.format("DELETE FROM lnk WHERE lnkmtys = %d AND lnktyps = %d"
            + " AND ( lnkmaskeyi, lnksobkeyi ) IN ( SELECT prokatkeyi, prokeyi FROM pro p1 WHERE prokavkeyi = :1"
            + "\n    AND NOT EXISTS ( SELECT 1 FROM pro p2"
            + "\n    WHERE p2.prokeyi = p1.prokeyi AND p2.prokavkeyi <> p1.prokavkeyi ) )", LinkMasterTypeEnum.CATALOG.value, LinkTypeEnum.PRODUCTS.value);
    
    @JUnitSQL(params=":1i=1")
    private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_LNK_PRO_KAT_DOB =
            String.format("DELETE FROM lnk WHERE lnkmtys = %d AND lnktyps = %d AND ( lnkmaskeyi, lnkdobkeyi ) IN ( SELECT prokatkeyi, prokeyi FROM pro p1 WHERE prokavkeyi = :1"
            + "\n  AND NOT EXISTS ( SELECT 1 FROM pro p2"
            + "\n  WHERE p2.prokeyi = p1.prokeyi AND p2.prokavkeyi <> p1.prokavkeyi ) )", LinkMasterTypeEnum.CATALOG.value, LinkTypeEnum.PRODUCTS.value);
    
    /**
     * boz rows of type BOZ_ELEMENT for elements that exist only in this variant; shared elements
     * keep them.
     */
    @JUnitSQL(params=":1i=1")
    private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_LNK_BOZ_PRO =
            String.format("DELETE FROM boz WHERE ( bozobjkeyi, boztyps ) IN"
            + "\n    ( SELECT prokeyi, %d FROM pro p1 WHERE prokavkeyi = :1 AND NOT EXISTS ( SELECT 1 FROM pro p2"
            + "\n     WHERE p2.prokeyi = p1.prokeyi AND p2.prokavkeyi <> p1.prokavkeyi ) )", BoztypEnum.BOZ_ELEMENT.value);

    /**
     * coz rows of ELEMENT type bound to this variant, matched on cozkavkeyi directly.
     */
    @JUnitSQL(params=":1i=1")
    private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_COZ =
            "DELETE FROM coz WHERE cozkavkeyi = :1 AND coztyps = " + CatchwordAssignmentTypeEnum.ELEMENT.value;

    @JUnitSQL(params=":1i=1")
    private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_BLO_PRO =
            "DELETE FROM blo WHERE blokavkeyi = :1 AND blotyps = "
            + BlobTypeEnum.BLOB_PROMEM.value;
  
    /**
     * icf rows bound to this variant are removed here; the next statement removes rows with
     * icfkavkeyi 0 only for elements exclusive to the variant.
     */
    @JUnitSQL(params=":1i=1")
    private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_ICF_KAV =
            "DELETE FROM icf WHERE icfkavkeyi = :1";
    
    @JUnitSQL(params=":1i=1")
    private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_ICF_PRO =
            "DELETE FROM icf WHERE icfprokeyi IN "
            + "( SELECT prokeyi FROM pro p1 WHERE prokavkeyi = :1"
            + "\n    AND NOT EXISTS ( SELECT 1 FROM pro p2"
            + "\n    WHERE p2.prokeyi = p1.prokeyi AND p2.prokavkeyi <> p1.prokavkeyi ) ) AND icfkavkeyi = 0";
    
    @JUnitSQL(params=":1i=1")
    private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_ICF_PSZ =
            "DELETE FROM psz WHERE pszkavkeyi = :1";
    
    /**
     * Each element workflow table is cleared in a LOCAL form, for wob rows bound to this variant
     * (wobvarkeyi = prokavkeyi), and a GLOBAL form, for wob rows with wobvarkeyi 0 whose element
     * exists only in this variant. Both forms join through wob, so all of them precede the wob
     * deletes.
     */
    @JUnitSQL(params=":1i=1")
    private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_AAT_PRO_LOCAL =
            String.format("DELETE FROM aat WHERE aataufkeyi IN ( SELECT aufkeyi FROM pro, wob, auf"
            + "\n    WHERE prokavkeyi = :1 AND wobobjkeyi = prokeyi AND wobtyps = %d"
            + "\n    AND wobvarkeyi = prokavkeyi AND aufwobkeyi = wobkeyi )", WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation);
    
    @JUnitSQL(params=":1i=1")
    private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_AAT_PRO_GLOBAL =
            String.format("DELETE FROM aat WHERE aataufkeyi IN ( SELECT aufkeyi FROM pro p1, wob, auf"
            + "\n    WHERE prokavkeyi = :1 AND wobobjkeyi = prokeyi AND wobtyps = %d"
            + "\n    AND wobvarkeyi = 0 AND aufwobkeyi = wobkeyi AND NOT EXISTS ( SELECT 1 FROM pro p2"
            + "\n    WHERE p2.prokeyi = p1.prokeyi AND p2.prokavkeyi <> p1.prokavkeyi ) )", WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation);
    
    @JUnitSQL(params=":1i=1")
    private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_AFN_PRO_LOCAL =
            String.format("DELETE FROM afn WHERE afnaufkeyi IN ( SELECT aufkeyi FROM pro, wob, auf"
            + "\n        WHERE prokavkeyi = :1 AND wobobjkeyi = prokeyi AND wobtyps = %d"
            + "\n        AND wobvarkeyi = prokavkeyi AND aufwobkeyi = wobkeyi )", WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation);
            
    @JUnitSQL(params=":1i=1")
    private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_AFN_PRO_GLOBAL =
            String.format("DELETE FROM afn WHERE afnaufkeyi IN ( SELECT aufkeyi FROM pro p1, wob, auf"
            + "\n    WHERE prokavkeyi = :1 AND wobobjkeyi = prokeyi AND wobtyps = %d"
            + "\n    AND wobvarkeyi = 0 AND aufwobkeyi = wobkeyi AND NOT EXISTS ( SELECT 1 FROM pro p2"
            + "\n    WHERE p2.prokeyi = p1.prokeyi AND p2.prokavkeyi <> p1.prokavkeyi ) )", WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation);
    
    @JUnitSQL(params=":1i=1")
    private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_AUF_PRO_LOCAL =
            String.format("DELETE FROM auf WHERE aufwobkeyi IN ( SELECT wobkeyi"
            + "\n        FROM pro, wob WHERE prokavkeyi = :1 AND wobobjkeyi = prokeyi"
            + "\n        AND wobtyps = %d AND wobvarkeyi = prokavkeyi )", WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation);
    
    @JUnitSQL(params=":1i=1")
    private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_AUF_PRO_GLOBAL =
            String.format("DELETE FROM auf WHERE aufwobkeyi IN ( SELECT wobkeyi"
            + "\n    FROM pro p1, wob WHERE prokavkeyi = :1 AND wobobjkeyi = prokeyi"
            + "\n    AND wobtyps = %d AND wobvarkeyi = 0 AND NOT EXISTS ( SELECT 1 FROM pro p2"
            + "\n    WHERE p2.prokeyi = p1.prokeyi AND p2.prokavkeyi <> p1.prokavkeyi ) )", WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation);
    
    @JUnitSQL(params=":1i=1")
    private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_WFS_PRO_LOCAL =
            String.format("DELETE FROM wfs WHERE wfswobkeyi IN ( SELECT wobkeyi"
            + "\n    FROM pro, wob WHERE prokavkeyi = :1 AND wobobjkeyi = prokeyi"
            + "\n    AND wobtyps = %d AND wobvarkeyi = prokavkeyi )", WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation);
   
    @JUnitSQL(params=":1i=1")
    private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_WFS_PRO_GLOBAL =
            String.format("DELETE FROM wfs WHERE wfswobkeyi IN ( SELECT wobkeyi"
            + "\n    FROM pro p1, wob WHERE prokavkeyi = :1 AND wobobjkeyi = prokeyi"
            + "\n    AND wobtyps = %d AND wobvarkeyi = 0 AND NOT EXISTS ( SELECT 1 FROM pro p2"
            + "\n    WHERE p2.prokeyi = p1.prokeyi AND p2.prokavkeyi <> p1.prokavkeyi ) )", WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation);
    
    /**
     * The wob rows go last in the workflow group, local then global, once aat, afn, auf and wfs no
     * longer need them to find their rows.
     */
    @JUnitSQL(params=":1i=1")
    private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_WOB_PRO_LOCAL =
            "DELETE FROM wob WHERE ( wobobjkeyi, wobtyps, wobvarkeyi ) IN( SELECT prokeyi, " + 
            WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation + ", prokavkeyi FROM pro WHERE prokavkeyi = :1 )";
    
    /**
     * Global wob entries (variant 0) are deleted only for elements with no pro row in another
     * variant; an element shared with variant 4 keeps its global workflow when variant 3 is
     * removed.
     */
    @JUnitSQL(params=":1i=1")
    private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_WOB_PRO_GLOBAL =
            String.format("DELETE FROM wob WHERE ( wobobjkeyi, wobtyps, wobvarkeyi ) IN ( SELECT prokeyi, %d, 0"
            + "\n    FROM pro p1 WHERE prokavkeyi = :1 AND NOT EXISTS ( SELECT 1 FROM pro p2"
            + "\n    WHERE p2.prokeyi = p1.prokeyi AND p2.prokavkeyi <> p1.prokavkeyi ) )", WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation);
    
    @JUnitSQL(params=":1i=1")
    private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_OBZ_PRO =
            "DELETE FROM obz WHERE ( obzobjkeyi, obztyps, obzvarkeyi ) IN( "
            + "SELECT prokeyi, " + ObjectUserAssignmentEnum.Element.value 
            + ", prokavkeyi FROM pro WHERE prokavkeyi = :1 )";
    
    @JUnitSQL(params=":1i=1")
    private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_PEZ =
            "DELETE FROM pez WHERE pezkavkeyi = :1";
    
    /**
     * Deletes this variant's element rows; every element statement above that reads pro for this
     * variant has already run.
     */
    @JUnitSQL(params=":1i=1")
    private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_PRO =
            "DELETE FROM pro WHERE prokavkeyi = :1";
    
    /**
     * Matched on variant key and type only, so its position after the pro delete does not affect
     * what it removes; the thumbnail statement below works the same way.
     */
    @JUnitSQL(params=":1i=1")
    private static final String ARCHIVE_CAT_VAR_DEFS_ELEMENT_DELETE_BLO_PRO =
            "DELETE FROM blo WHERE blokavkeyi = :1 AND blotyps = " + BlobTypeEnum.BLOB_PROMEM.value;

    @JUnitSQL(params=":1i=1")
    private static final String ARCHIVE_CAT_VAR_DEFS_ELEMENT_DELETE_THN_PRO =
            "DELETE FROM thn WHERE thnkavkeyi = :1 AND thntyps = " + ThumbtypEnum.THN_PRO.value;
    
    @JUnitSQL(params=":1i=1")
    private static final String ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_AEZ =
            "DELETE FROM aez WHERE aezkavkeyi = :1";

   /**
    * Article links mastered by this variant itself (PROJECT_VARIANT), removed outright without any
    * check for other variants.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARTICLE_REMOVE_CAT_VAR_DEFS_DELETE_LNK_ART_KAV =
           "DELETE FROM lnk WHERE lnkmaskeyi = :1 AND lnkmtys = "
           + LinkMasterTypeEnum.PROJECT_VARIANT.value + " AND lnktyps = "
           + LinkTypeEnum.ARTICLES.value;
   
   /**
    * Catalog-mastered article links are removed only when the article occurs in no other variant
    * of the same catalog; an occurrence in another catalog does not keep them. lnksobkeyi is
    * matched here, lnkdobkeyi in the next statement.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARTICLE_REMOVE_CAT_VAR_DEFS_DELETE_LNK_ART_KAT_SOB = 
           String.format("DELETE FROM lnk WHERE lnkmtys = %d AND lnktyps = %d"
           + "\n    AND ( lnkmaskeyi, lnksobkeyi ) IN"
           + "\n    ( SELECT kavkatkeyi, artkeyi FROM art a1, kav k1 WHERE artkavkeyi = :1 AND kavkeyi = artkavkeyi AND NOT EXISTS"
           + "\n    ( SELECT 1 FROM art a2, kav k2 WHERE a2.artkeyi = a1.artkeyi"
           + "\n    AND a2.artkavkeyi <> a1.artkavkeyi AND k2.kavkeyi = a2.artkavkeyi AND k2.kavkatkeyi = k1.kavkatkeyi ) )", LinkMasterTypeEnum.CATALOG.value, LinkTypeEnum.ARTICLES.value);
         
   @JUnitSQL(params=":1i=1")
   private static final String ARTICLE_REMOVE_CAT_VAR_DEFS_DELETE_LNK_ART_KAT_DOB =
           String.format("DELETE FROM lnk WHERE lnkmtys = %d AND lnktyps = %d"
           + "\n    AND ( lnkmaskeyi, lnkdobkeyi ) IN"
           + "\n    ( SELECT kavkatkeyi, artkeyi FROM art a1, kav k1 WHERE artkavkeyi = :1 AND kavkeyi = artkavkeyi AND NOT EXISTS"
           + "\n    ( SELECT 1 FROM art a2, kav k2 WHERE a2.artkeyi = a1.artkeyi"
           + "\n    AND a2.artkavkeyi <> a1.artkavkeyi AND k2.kavkeyi = a2.artkavkeyi AND k2.kavkatkeyi = k1.kavkatkeyi ) )", LinkMasterTypeEnum.CATALOG.value, LinkTypeEnum.ARTICLES.value);
   
   /**
    * Variant-type-mastered article links are removed only when no other variant with the same
    * kavkvtkeyi holds the article.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARTICLE_REMOVE_CAT_VAR_DEFS_DELETE_LNK_ART_KVT_SOB =
           String.format("DELETE FROM lnk WHERE lnkmtys = %d AND lnktyps = %d"
           + "\n    AND ( lnkmaskeyi, lnksobkeyi ) IN"
           + "\n    ( SELECT kavkvtkeyi, artkeyi FROM art a1, kav k1 WHERE artkavkeyi = :1 AND kavkeyi = artkavkeyi AND NOT EXISTS"
           + "\n    ( SELECT 1 FROM art a2, kav k2 WHERE a2.artkeyi = a1.artkeyi"
           + "\n    AND a2.artkavkeyi <> a1.artkavkeyi AND k2.kavkeyi = a2.artkavkeyi AND k2.kavkvtkeyi = k1.kavkvtkeyi ) )", LinkMasterTypeEnum.PROJECT_VARTYPE.value, LinkTypeEnum.ARTICLES.value);
         
   @JUnitSQL(params=":1i=1")
   private static final String ARTICLE_REMOVE_CAT_VAR_DEFS_DELETE_LNK_ART_KVT_DOB =
           String.format("DELETE FROM lnk WHERE lnkmtys = %d AND lnktyps = %d"
           + "\n    AND ( lnkmaskeyi, lnkdobkeyi ) IN"
           + "\n    ( SELECT kavkvtkeyi, artkeyi FROM art a1, kav k1 WHERE artkavkeyi = :1 AND kavkeyi = artkavkeyi AND NOT EXISTS"
           + "\n    ( SELECT 1 FROM art a2, kav k2 WHERE a2.artkeyi = a1.artkeyi"
           + "\n    AND a2.artkavkeyi <> a1.artkavkeyi AND k2.kavkeyi = a2.artkavkeyi AND k2.kavkvtkeyi = k1.kavkvtkeyi ) )", LinkMasterTypeEnum.PROJECT_VARTYPE.value, LinkTypeEnum.ARTICLES.value);
   
   /**
    * Type-mastered article links (artktykeyi) are kept if the article exists in any other variant
    * at all, whatever its catalog or variant type.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARTICLE_REMOVE_CAT_VAR_DEFS_DELETE_LNK_ART_KTY_SOB =
           String.format("DELETE FROM lnk WHERE lnkmtys = %d AND lnktyps = %d"
           + "\n    AND ( lnkmaskeyi, lnksobkeyi ) IN"
           + "\n    ( SELECT artktykeyi, artkeyi FROM art a1, kav k1 WHERE artkavkeyi = :1 AND kavkeyi = artkavkeyi AND NOT EXISTS"
           + "\n    ( SELECT 1 FROM art a2, kav k2 WHERE a2.artkeyi = a1.artkeyi"
           + "\n    AND a2.artkavkeyi <> a1.artkavkeyi AND k2.kavkeyi = a2.artkavkeyi ) )", LinkMasterTypeEnum.PROJECT_TYPE.value, LinkTypeEnum.ARTICLES.value);
   
   @JUnitSQL(params=":1i=1")
   private static final String ARTICLE_REMOVE_CAT_VAR_DEFS_DELETE_LNK_ART_KTY_DOB =
           String.format("DELETE FROM lnk WHERE lnkmtys = %d AND lnktyps = %d"
           + "\n    AND ( lnkmaskeyi, lnkdobkeyi ) IN"
           + "\n    ( SELECT artktykeyi, artkeyi FROM art a1, kav k1 WHERE artkavkeyi = :1 AND kavkeyi = artkavkeyi AND NOT EXISTS"
           + "\n    ( SELECT 1 FROM art a2, kav k2 WHERE a2.artkeyi = a1.artkeyi"
           + "\n    AND a2.artkavkeyi <> a1.artkavkeyi AND k2.kavkeyi = a2.artkavkeyi ) )", LinkMasterTypeEnum.PROJECT_TYPE.value, LinkTypeEnum.ARTICLES.value);

   /**
    * boz rows of type BOZ_ARTICLE for articles held only by this variant.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARTICLE_REMOVE_CAT_VAR_DEFS_DELETE_BOZ_ART =
           String.format("DELETE FROM boz WHERE ( bozobjkeyi, boztyps ) IN ( SELECT artkeyi, %d FROM art a1"
           + "\n    WHERE artkavkeyi = :1 AND NOT EXISTS ( SELECT 1 FROM art a2"
           + "\n    WHERE a2.artkeyi = a1.artkeyi AND a2.artkavkeyi <> a1.artkavkeyi ) )",BoztypEnum.BOZ_ARTICLE.value);
   
   /**
    * Price properties keyed by article and variant; they read art, so they precede the art delete.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARTICLE_REMOVE_CAT_VAR_DEFS_DELETE_PFL_PRS =
           "DELETE FROM pfl WHERE ( pflobjkeyi, pfltyps, pflvarkeyi ) IN ( SELECT "
           + "artkeyi, " + GenericPropertyOwnerEnum.Price.value 
           + ", artkavkeyi FROM art WHERE artkavkeyi = :1 )";
   
   @JUnitSQL(params=":1i=1")
   private static final String ARTICLE_REMOVE_CAT_VAR_DEFS_DELETE_ART =
           "DELETE FROM art WHERE artkavkeyi = :1";
   
   /**
    * goz rows matched on type and variant only, so they can follow the art delete.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ARTICLE_REMOVE_CAT_VAR_DEFS_DELETE_GOZ_ART =
           "DELETE FROM goz WHERE goztyps = " + GenericTagAssignmentTypeEnum.TYPE_ART.value
           + " and gozvarkeyi = :1";
   
   @JUnitSQL(params=":1i=1")
   private static final String ARTICLE_REMOVE_CAT_VAR_DEFS_DELETE_AFL =
           "DELETE FROM afl WHERE aflkavkeyi = :1";

   @JUnitSQL(params=":1i=1")
   private static final String ARTICLE_REMOVE_CAT_VAR_DEFS_DELETE_PRS =
           "DELETE FROM prs WHERE prskavkeyi = :1";
   
   /**
    * The document part begins with blobs of type BLOB_KORBIN carrying this variant, then krk and
    * kor rows of this variant's documents, each ordered before the table it joins through.
    */
   @JUnitSQL(params=":1i=1")
   private static final String DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_BLO_KOR_KAV =
           "DELETE FROM blo WHERE blokavkeyi = :1 AND blotyps = "
           + BlobTypeEnum.BLOB_KORBIN.value;
   
   @JUnitSQL(params=":1i=1")
   private static final String DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_KOR_KAV =
           "DELETE FROM kor WHERE ( korobjkeyi, kortyps, korvarkeyi ) IN"
           + " ( SELECT dvakeyi, " 
           + KorTypeEnum.DOCUMENT.value + ", dokkavkeyi FROM dok, dva WHERE dokkavkeyi = :1 AND dvadokkeyi = dokkeyi )";
   
   /**
    * Second pass over kor for documents exclusive to this variant, without a korvarkeyi condition,
    * so kor data of such documents goes under any variant. Blobs and krk rows are deleted first
    * because they are found through these kor rows.
    */
   @JUnitSQL(params=":1i=1")
   private static final String DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_BLO_KOR_DVA =
           String.format("DELETE FROM blo WHERE ( bloobjkeyi, blotyps, blokavkeyi ) IN ( SELECT korkeyi, %d, korvarkeyi FROM dva, kor WHERE dvadokkeyi IN"
           + "\n       ( SELECT dokkeyi FROM dok d1 WHERE dokkavkeyi = :1 AND NOT EXISTS ( SELECT 1 FROM dok d2"
           + "\n       WHERE d2.dokkeyi = d1.dokkeyi AND d2.dokkavkeyi <> d1.dokkavkeyi ) ) AND korobjkeyi = dvakeyi AND kortyps = %d )", BlobTypeEnum.BLOB_KORBIN.value, KorTypeEnum.DOCUMENT.value);
   
   @JUnitSQL(params=":1i=1")
   private static final String DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_KOR_DVA =
           String.format("DELETE FROM kor WHERE ( korobjkeyi, kortyps ) IN ( SELECT dvakeyi, %d FROM dva"
           + "\n    WHERE dvadokkeyi IN ( SELECT dokkeyi FROM dok d1 WHERE dokkavkeyi = :1 AND NOT EXISTS ( SELECT 1 FROM dok d2"
           + "\n    WHERE d2.dokkeyi = d1.dokkeyi AND d2.dokkavkeyi <> d1.dokkavkeyi ) ) )", KorTypeEnum.DOCUMENT.value);
   
   /**
    * snp rows found via this variant's kdc rows; precedes the kdc delete that follows.
    */
   @JUnitSQL(params=":1i=1")
   private static final String DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_SNP =
           String.format("DELETE FROM snp WHERE snpkeyi IN "
           + "( SELECT kdcsnpkeyi FROM dok, dva, kdc WHERE dokkavkeyi = :1 AND dvadokkeyi = dokkeyi"
           + "\n    AND kdcobjkeyi = dvakeyi AND kdctyps = %d AND kdcvarkeyi = dokkavkeyi )", KorTypeEnum.DOCUMENT.value);
   
   @JUnitSQL(params=":1i=1")
   private static final String DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_KDC =
           "DELETE FROM kdc WHERE ( kdcobjkeyi, kdctyps, kdcvarkeyi ) IN "
           + "( SELECT dvakeyi, " + KorTypeEnum.DOCUMENT.value
           + ", dokkavkeyi FROM dok, dva WHERE dokkavkeyi = :1 AND dvadokkeyi = dokkeyi )";
   
   /**
    * sds rows matched on (dva key, document type, document variant), so entries of shared
    * documents under other variants remain.
    */
   @JUnitSQL(params=":1i=1")
   private static final String DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_SDS =
           "DELETE FROM sds WHERE ( sdsobjkeyi, sdstyps, sdsvarkeyi) IN ( "
           + "SELECT dvakeyi, " + KorTypeEnum.DOCUMENT.value + ", dokkavkeyi FROM dok, dva "
           + "WHERE dokkavkeyi = :1 AND dvadokkeyi = dokkeyi )";
   
   @JUnitSQL(params=":1i=1")
   private static final String DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_DPC =
           "DELETE FROM dpc WHERE dpckavkeyi = :1";
   
   /**
    * dva rows of documents held only by this variant; in the example of document 7 in variants 3
    * and 4, removing variant 3 keeps its dva rows. Statements above that join dva have already
    * run.
    */
   @JUnitSQL(params=":1i=1")
   private static final String DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_DVA =
           "DELETE FROM dva WHERE dvadokkeyi IN ( SELECT dokkeyi FROM dok d1 WHERE dokkavkeyi = :1"
           + "\n    AND NOT EXISTS ( SELECT 1 FROM dok d2"
           + "\n    WHERE d2.dokkeyi = d1.dokkeyi AND d2.dokkavkeyi <> d1.dokkavkeyi ) )";
   
   /**
    * Usage rows of type BVW_DVF with bvwkavkeyi 0 for this variant's dvf rows; must precede the
    * dvf delete that follows.
    */
   @JUnitSQL(params=":1i=1")
   private static final String DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_BVW_DVF =
           "DELETE FROM bvw WHERE ( bvwobjkeyi, bvwtyps, bvwkavkeyi ) IN "
           + "( SELECT dvfkeyi, " + MediaUsageTypeEnum.BVW_DVF.value + ", 0"
           + " FROM dvf WHERE dvfkavkeyi = :1 )";
   
   @JUnitSQL(params=":1i=1")
   private static final String DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_DVF =
           "DELETE FROM dvf WHERE dvfkavkeyi = :1";
   
   @JUnitSQL(params=":1i=1")
   private static final String DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_DVS =
           "DELETE FROM dvs WHERE dvskavkeyi = :1";

   /**
    * Thumbnails of type THN_DVF carrying this variant, matched on variant and type only.
    */
   @JUnitSQL(params=":1i=1")
   private static final String DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_THN_DVF =
           "DELETE FROM thn WHERE thnkavkeyi = :1 AND thntyps = "
           + ThumbtypEnum.THN_DVF.value;
   
   @JUnitSQL(params=":1i=1")
   private static final String DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_RPD =
           "DELETE FROM rpd WHERE rpdkavkeyi = :1";
   
   /**
    * Document workflow rows are cleared only for wob rows bound to this variant; unlike the
    * element part there is no global pass for variant 0.
    */
   @JUnitSQL(params=":1i=1")
   private static final String DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_AAT_DOK =
           String.format("DELETE FROM aat WHERE aataufkeyi IN ( SELECT aufkeyi FROM dok, wob, auf"
           + "\n    WHERE dokkavkeyi = :1 AND wobobjkeyi = dokkeyi AND wobtyps = %d"
           + "\n    AND wobvarkeyi = dokkavkeyi AND aufwobkeyi = wobkeyi )", WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation);
   
   @JUnitSQL(params=":1i=1")
   private static final String DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_AFN_DOK =
           String.format("DELETE FROM afn WHERE afnaufkeyi IN ( SELECT aufkeyi FROM dok, wob, auf"
           + "\n    WHERE dokkavkeyi = :1 AND wobobjkeyi = dokkeyi AND wobtyps = %d"
           + "\n    AND wobvarkeyi = dokkavkeyi AND aufwobkeyi = wobkeyi )", WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation);
   
   @JUnitSQL(params=":1i=1")
   private static final String DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_AUF_DOK =
           String.format("DELETE FROM auf WHERE aufwobkeyi IN ( SELECT wobkeyi"
           + "\n        FROM dok, wob WHERE dokkavkeyi = :1 AND wobobjkeyi = dokkeyi"
           + "\n        AND wobtyps = %d AND wobvarkeyi = dokkavkeyi )", WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation);
   
   @JUnitSQL(params=":1i=1")
   private static final String DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_WFS_DOK =
           String.format("DELETE FROM wfs WHERE wfswobkeyi IN ( SELECT wobkeyi"
           + "\n    FROM dok, wob WHERE dokkavkeyi = :1 AND wobobjkeyi = dokkeyi"
           + "\n    AND wobtyps = %d AND wobvarkeyi = dokkavkeyi )", WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation);
   
   @JUnitSQL(params=":1i=1")
   private static final String DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_WOB_DOK = 
           "DELETE FROM wob WHERE ( wobobjkeyi, wobtyps, wobvarkeyi ) IN"
           + " (SELECT dokkeyi, " + WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation
           + ", dokkavkeyi FROM dok WHERE dokkavkeyi = :1 )";
           
   /**
    * pag rows are removed both where they carry this variant and, in the next statement, where
    * they belong to documents exclusive to it.
    */
   @JUnitSQL(params=":1i=1")
   private static final String DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_PAG_KAV =
           "DELETE FROM pag WHERE pagkavkeyi = :1";
   
   @JUnitSQL(params=":1i=1")
   private static final String DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_PAG_DOK =
           "DELETE FROM pag WHERE pagdokkeyi IN ( SELECT dokkeyi FROM dok d1 WHERE dokkavkeyi = :1"
           + "\n    AND NOT EXISTS ( SELECT 1 FROM dok d2"
           + "\n    WHERE d2.dokkeyi = d1.dokkeyi AND d2.dokkavkeyi <> d1.dokkavkeyi ) )";
   
   /**
    * cxo rows are matched on the catalog's pav rows paired with each variant type assigned to this
    * variant in kkz; it must precede the kkz delete in the basics part. The next statement does
    * the same for the variant's own kavkvtkeyi.
    */
   @JUnitSQL(params=":1i=1")
   private static final String DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_CXO_KKZ =
           "DELETE FROM cxo WHERE ( cxopavkeyi, cxokvtkeyi ) IN ( SELECT pavkeyi, kkzkvtkeyi"
           + "\n    FROM kav, pav, kkz WHERE kavkeyi = :1 AND pavkatkeyi = kavkatkeyi AND kkzkavkeyi = kavkeyi )";
   
   @JUnitSQL(params=":1i=1")
   private static final String DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_CXO_KAV =
           "DELETE FROM cxo WHERE ( cxopavkeyi, cxokvtkeyi ) IN ( SELECT pavkeyi, kavkvtkeyi"
           + "\n    FROM kav, pav WHERE kavkeyi = :1 AND pavkatkeyi = kavkatkeyi )";
           
   /**
    * Deletes every obz row whose variant key is :1, whatever its type.
    */
   @JUnitSQL(params=":1i=1")
   private static final String DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_OBZ =
           "DELETE FROM obz WHERE obzvarkeyi = :1";
   
   @JUnitSQL(params=":1i=1")
   private static final String DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_DPE =
           "DELETE FROM dpe WHERE dpekavkeyi = :1";
   
   @JUnitSQL(params=":1i=1")
   private static final String DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_DPE_KVE =
           "DELETE FROM dpe WHERE dpekvekeyi = :1";
   
   @JUnitSQL(params=":1i=1")
   private static final String DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_DVE  =
           "DELETE FROM dve WHERE dvekavkeyi = :1";
   
   @JUnitSQL(params=":1i=1")
   private static final String DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_DVE_KVE =
           "DELETE FROM dve WHERE dvekvekeyi = :1";
   
   /**
    * dpg rows, and chz rows in the next statement, are matched on the pair (document, variant), so
    * entries of the same document under other variants stay.
    */
   @JUnitSQL(params=":1i=1")
   private static final String DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_DPG =
           "DELETE FROM dpg WHERE ( dpgdokkeyi, dpgkavkeyi ) IN ( SELECT dokkeyi, dokkavkeyi FROM dok WHERE dokkavkeyi = :1 )";
   
   @JUnitSQL(params=":1i=1")
   private static final String DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_CHZ =
           "DELETE FROM chz WHERE ( chzobjkeyi, chzvarkeyi ) IN ( SELECT dokkeyi, dokkavkeyi FROM dok WHERE dokkavkeyi = :1 ) AND chztyps = "
           + ChannelAssignmentTypeEnum.DOCUMENT.value;
           
   @JUnitSQL(params=":1i=1")
   private static final String DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_RFA =
           "DELETE FROM rfa WHERE rfakavkeyi = :1";
   
   /**
    * Deletes this variant's dok rows; a shared document keeps its dok rows for the other variants.
    */
   @JUnitSQL(params=":1i=1")
   private static final String DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_DOK =
           "DELETE FROM dok WHERE dokkavkeyi = :1";

   @JUnitSQL(params=":1i=1")
   private static final String BASICS_REMOVE_CAT_VAR_DEFS_DELETE_KPL =
           "DELETE FROM kpl WHERE kplkavkeyi = :1";

   @JUnitSQL(params=":1i=1")
   private static final String BASICS_REMOVE_CAT_VAR_DEFS_DELETE_PLT =
           "DELETE FROM plt WHERE pltkavkeyi = :1";           
   
   /**
    * kkz rows of the variant; the cxo(kkz) statement above read them and has run.
    */
   @JUnitSQL(params=":1i=1")
   private static final String BASICS_REMOVE_CAT_VAR_DEFS_DELETE_KKZ =
           "DELETE FROM kkz WHERE kkzkavkeyi = :1";
   
   /**
    * Binds the variant key as pflobjkeyi for owner type CatalogVariantTypeAssignment, the same
    * convention the catalog-wide DELETE_KKZ_PFL uses.
    */
   @JUnitSQL(params=":1i=1")
   private static final String BASICS_REMOVE_CAT_VAR_DEFS_DELETE_PFL_KKZ =
           "DELETE FROM pfl WHERE pflobjkeyi = :1 AND pfltyps = "
           + GenericPropertyOwnerEnum.CatalogVariantTypeAssignment.value;
   
   @JUnitSQL(params=":1i=1")
   private static final String BASICS_REMOVE_CAT_VAR_DEFS_DELETE_PFL_KAV =
           "DELETE FROM pfl WHERE pflobjkeyi = :1 AND pfltyps = "
           + GenericPropertyOwnerEnum.CatalogVariant.value;
   
   /**
    * sho rows are matched on (catalog, MASTER_CATALOG, variant), with the catalog key looked up
    * from kav, so this must run before kav is deleted.
    */
   @JUnitSQL(params=":1i=1")
   private static final String BASICS_REMOVE_CAT_VAR_DEFS_DELETE_SHO =
           "DELETE FROM sho WHERE ( shomaskeyi, shomtys, shovarkeyi ) IN ( SELECT kavkatkeyi, "
           + ShomtysEnum.MASTER_CATALOG.value + ", kavkeyi FROM kav WHERE kavkeyi = :1 )";
   
   /**
    * ohz rows reached through hir rows of this variant; precedes the hir delete that follows.
    */
   @JUnitSQL(params=":1i=1")
   private static final String BASICS_REMOVE_CAT_VAR_DEFS_DELETE_OHZ =
           "DELETE FROM ohz WHERE ( ohzhirkeyi, ohzvarkeyi ) IN ( SELECT hirkeyi, hirvarkeyi FROM hir "
           + "WHERE hirvarkeyi = :1 AND hirmtys = " 
           + HirMasterTypeEnum.MASTER_CATALOG.value + ")";
   
   @JUnitSQL(params=":1i=1")
   private static final String BASICS_REMOVE_CAT_VAR_DEFS_DELETE_HIR =
           "DELETE FROM hir WHERE hirvarkeyi = :1 AND hirmtys = "
           + HirMasterTypeEnum.MASTER_CATALOG.value;
      
   /**
    * Last step: the variant row itself. Statements above read this row (cxo, sho), so it has to
    * stay at the end.
    */
   @JUnitSQL(params=":1i=1")
   private static final String BASICS_REMOVE_CAT_VAR_DEFS_DELETE_KAV =
           "DELETE FROM kav WHERE kavkeyi = :1";

   /**
    * Ordered batch for removing one variant :1, grouped into aqu jobs, elements, articles,
    * documents and basic variant data, ending with the kav row. Rows bound to the variant are
    * deleted outright; rows of shared objects (variant-0 components, global workflows,
    * catalog-level links, documents) are deleted only when NOT EXISTS checks show the object
    * appears in no other variant. Only eraseDB(KavKeyObj) runs it, after its last-variant check.
    */
   private static final SqlBatch.Cmd removeCatVarDefs[] = 
   {
           new SqlBatch.Cmd(AUTOMAT_REMOVE_CAT_VAR_DEFS_DELETE_AQU_1_2_3_4_6_8_9_10_11_12, "aqu(1,2,3,4,6,8,9,10,11,12)"),
           new SqlBatch.Cmd(AUTOMAT_REMOVE_CAT_VAR_DEFS_DELETE_AQU_20, "aqu(20)"), 
           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_PFL, "pfl"),
           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_SPZ, "spz"),
           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_SRF, "srf"),

           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_BVW_KAV, "bvw(kav)"),
           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_KAZ_KAV, "kaz(kav)"),
           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_AKZ_KAV, "akz(kav)"), 
           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_KAZ_KOM, "kaz(kom)"),
           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_BLO_KOM_KAV, "blo(kom/kav)"),
           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_THN_KOM_KAV, "thn(kom/kav)"),
           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_GKO, "gko"),
           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_TCZ_KAV, "tcz(kav)"),
           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_KOM_KAV, "kom(kav)"),
           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_BVW_KOM, "bvw(kom)"),
           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_KAZ_PRO, "kaz(pro)"),
           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_BLO_KOM, "blo(kom)"),
           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_THN_KOM, "thn(kom)"),
           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_KOM_PRO, "kom(pro)"),

           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_PPZ, "ppz"),
           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_LNK ,"lnk"),
           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_LNK_PRO_KAV ,"lnk(pro/kav)"), 
           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_LNK_PRO_KAT_SOB, "lnk(pro/kat/sob)"),
           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_LNK_PRO_KAT_DOB, "lnk(pro/kat/dob)"), 
           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_LNK_BOZ_PRO, "boz(pro)"),
           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_COZ, "coz"),
           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_BLO_PRO, "blo(pro)"),
           
           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_ICF_KAV, "icf/kav"),
           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_ICF_PRO, "icf/pro"),
           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_ICF_PSZ, "psz"),

           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_AAT_PRO_LOCAL, "aat(pro/local)"), 
           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_AAT_PRO_GLOBAL, "aat(pro/global)"),
           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_AFN_PRO_LOCAL, "afn(pro/local)"),
           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_AFN_PRO_GLOBAL, "afn(pro/global)"),
           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_AUF_PRO_LOCAL, "auf(pro/local)"),
           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_AUF_PRO_GLOBAL, "auf(pro/global)"),
           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_WFS_PRO_LOCAL, "wfs(pro/local)"),
           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_WFS_PRO_GLOBAL, "wfs(pro/global)"),
           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_WOB_PRO_LOCAL, "wob(pro/local)"), 
           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_WOB_PRO_GLOBAL, "wob(pro/global)"), 
           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_OBZ_PRO, "obz(pro)"),
           
           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_PEZ, "pez"),
           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_PRO, "pro"),
           
           new SqlBatch.Cmd(ARCHIVE_CAT_VAR_DEFS_ELEMENT_DELETE_BLO_PRO, "pro/blo"),
           new SqlBatch.Cmd(ARCHIVE_CAT_VAR_DEFS_ELEMENT_DELETE_THN_PRO, "pro/thn"),

           new SqlBatch.Cmd(ELEMENT_REMOVE_CAT_VAR_DEFS_DELETE_AEZ, "aez"),

           new SqlBatch.Cmd(ARTICLE_REMOVE_CAT_VAR_DEFS_DELETE_LNK_ART_KAV, "lnk(art/kav)"), 
           new SqlBatch.Cmd(ARTICLE_REMOVE_CAT_VAR_DEFS_DELETE_LNK_ART_KAT_SOB, "lnk(art/kat/sob)"), 
           new SqlBatch.Cmd(ARTICLE_REMOVE_CAT_VAR_DEFS_DELETE_LNK_ART_KAT_DOB, "lnk(art/kat/dob)"), 
           new SqlBatch.Cmd(ARTICLE_REMOVE_CAT_VAR_DEFS_DELETE_LNK_ART_KVT_SOB, "lnk(art/kvt/sob)"), 
           new SqlBatch.Cmd(ARTICLE_REMOVE_CAT_VAR_DEFS_DELETE_LNK_ART_KVT_DOB, "lnk(art/kvt/dob)"), 
           new SqlBatch.Cmd(ARTICLE_REMOVE_CAT_VAR_DEFS_DELETE_LNK_ART_KTY_SOB, "lnk(art/kty/sob)"), 
           new SqlBatch.Cmd(ARTICLE_REMOVE_CAT_VAR_DEFS_DELETE_LNK_ART_KTY_DOB, "lnk(art/kty/dob)"),
           new SqlBatch.Cmd(ARTICLE_REMOVE_CAT_VAR_DEFS_DELETE_BOZ_ART, "boz(art)"),
           new SqlBatch.Cmd(ARTICLE_REMOVE_CAT_VAR_DEFS_DELETE_PFL_PRS, "pfl(prs)"),
           new SqlBatch.Cmd(ARTICLE_REMOVE_CAT_VAR_DEFS_DELETE_ART, "art"), 
           new SqlBatch.Cmd(ARTICLE_REMOVE_CAT_VAR_DEFS_DELETE_GOZ_ART, "goz(art)"),
           new SqlBatch.Cmd(ARTICLE_REMOVE_CAT_VAR_DEFS_DELETE_AFL, "afl"),
           new SqlBatch.Cmd(ARTICLE_REMOVE_CAT_VAR_DEFS_DELETE_PRS, "prs"),

           new SqlBatch.Cmd(DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_BLO_KOR_KAV, "blo(kor/kav)"),
           new SqlBatch.Cmd(DELETE_KRK_KOR_KAV, "krk(kor/kav)"),
           new SqlBatch.Cmd(DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_KOR_KAV, "kor(kav)"),
           new SqlBatch.Cmd(DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_BLO_KOR_DVA, "blo(kor/dva)"),
           new SqlBatch.Cmd(DELETE_KRK_KOR_KAV_DVA, "krk/dva"),
           new SqlBatch.Cmd(DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_KOR_DVA, "kor(dva)"),
           new SqlBatch.Cmd(DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_SNP, "snp"),
           new SqlBatch.Cmd(DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_KDC, "kdc"),
           new SqlBatch.Cmd(DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_SDS, "sds"),
           new SqlBatch.Cmd(DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_DPC, "dpc"),
           new SqlBatch.Cmd(DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_DVA, "dva"),
           new SqlBatch.Cmd(DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_BVW_DVF, "bvw(dvf)"),
           new SqlBatch.Cmd(DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_DVF, "dvf"),
           new SqlBatch.Cmd(DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_DVS, "dvs"),
           new SqlBatch.Cmd(DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_THN_DVF, "thn(dvf)"),
           new SqlBatch.Cmd(DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_RPD, "rpd"),
           new SqlBatch.Cmd(DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_AAT_DOK, "aat(dok)"), 
           new SqlBatch.Cmd(DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_AFN_DOK, "afn(dok)"), 
           new SqlBatch.Cmd(DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_AUF_DOK, "auf(dok)"), 
           new SqlBatch.Cmd(DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_WFS_DOK, "wfs(dok)"), 
           new SqlBatch.Cmd(DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_WOB_DOK, "wob(dok)"), 
           new SqlBatch.Cmd(DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_PAG_KAV, "pag(kav)"),
           new SqlBatch.Cmd(DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_PAG_DOK, "pag(dok)"),
           new SqlBatch.Cmd(DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_CXO_KKZ, "cxo(kkz)"),
           new SqlBatch.Cmd(DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_CXO_KAV, "cxo(kav)"),
           new SqlBatch.Cmd(DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_OBZ, "obz"),
           new SqlBatch.Cmd(DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_DPE, "dpe"),
           new SqlBatch.Cmd(DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_DPE_KVE, "dpe(kve)"),
           new SqlBatch.Cmd(DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_DVE, "dve"),
           new SqlBatch.Cmd(DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_DVE_KVE, "dve(kve)"),
           new SqlBatch.Cmd(DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_DPG, "dpg"), 
           new SqlBatch.Cmd(DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_CHZ, "chz"),
           new SqlBatch.Cmd(DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_RFA, "rfa"),
           new SqlBatch.Cmd(DOCUMENTS_REMOVE_CAT_VAR_DEFS_DELETE_DOK, "dok"),
           new SqlBatch.Cmd(BASICS_REMOVE_CAT_VAR_DEFS_DELETE_KPL, "kpl"),
           new SqlBatch.Cmd(BASICS_REMOVE_CAT_VAR_DEFS_DELETE_PLT, "plt"),           
           new SqlBatch.Cmd(BASICS_REMOVE_CAT_VAR_DEFS_DELETE_KKZ, "kkz"),
           new SqlBatch.Cmd(BASICS_REMOVE_CAT_VAR_DEFS_DELETE_PFL_KKZ, "pfl(kkz)"), 
           new SqlBatch.Cmd(BASICS_REMOVE_CAT_VAR_DEFS_DELETE_PFL_KAV, "pfl(kav)"),
           new SqlBatch.Cmd(BASICS_REMOVE_CAT_VAR_DEFS_DELETE_SHO, "sho"),
           new SqlBatch.Cmd(BASICS_REMOVE_CAT_VAR_DEFS_DELETE_OHZ, "ohz"),
           new SqlBatch.Cmd(BASICS_REMOVE_CAT_VAR_DEFS_DELETE_HIR, "hir"),
           new SqlBatch.Cmd(BASICS_REMOVE_CAT_VAR_DEFS_DELETE_KAV, "kav")
   };

   /**
    * Finds image keys used by components of catalog :1 (usage type BVW_KOM) that have no usage row
    * of another type and no BVW_KOM usage by a component of an element in another catalog.
    * Example: an image used by a component here and also by a usage row of another type is
    * excluded by the first NOT EXISTS; an image used only by components here is returned.
    */
   @JUnitSQL(params=":1i=1")
   private static final String GET_IMAGES =
     String.format("SELECT DISTINCT bvwbldkeyi FROM bvw b1"
     + "\nWHERE ( bvwobjkeyi, bvwtyps, bvwkavkeyi ) IN ( SELECT komkeyi, %1$d, komkavkeyi FROM pro, kom WHERE prokatkeyi = :1 AND komprokeyi = prokeyi )"
     + "\nAND NOT EXISTS ( SELECT 1 FROM bvw b2 WHERE b2.bvwbldkeyi = b1.bvwbldkeyi AND bvwtyps <> %1$d )"
     + "\nAND NOT EXISTS ( SELECT 1 FROM bvw b3, kom, pro WHERE b3.bvwbldkeyi = b1.bvwbldkeyi AND b3.bvwtyps = %1$d AND komkeyi = b3.bvwobjkeyi AND komkavkeyi = b3.bvwkavkeyi"
     + "\n    AND prokeyi = komprokeyi AND prokavkeyi IS NOT NULL AND prokatkeyi <> :1 )",
     MediaUsageTypeEnum.BVW_KOM.value); 
   
   /**
    * vdz and dfz rows of one variant; eraseCustomer(KavKeyObj) runs them only when the configured
    * customer name matches the one customer constant it tests.
    */
   @JUnitSQL(params=":1i=1")
   private static final String KAUFLAND_ERASE_CUSTOMER_KAV_DELETE_VDZ = 
           "DELETE FROM vdz WHERE vdzkavkeyi = :1";
   
   @JUnitSQL(params=":1i=1")
      private static final String KAUFLAND_ERASE_CUSTOMER_KAV_DELETE_DFZ = 
              "DELETE FROM dfz WHERE dfzkavkeyi = :1";
   
   /**
    * Catalog-wide counterparts used by eraseCustomer(KatKeyObj); they read kav, so eraseDBImpl
    * runs them before the main batch deletes the variants.
    */
   @JUnitSQL(params=":1i=1")
   private static final String KAUFLAND_ERASE_CUSTOMER_KAT_DELETE_VDZ =
           "DELETE FROM vdz WHERE vdzkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1 )";
   
   @JUnitSQL(params=":1i=1")
   private static final String KAUFLAND_ERASE_CUSTOMER_KAT_DELETE_DFZ =
           "DELETE FROM dfz WHERE dfzkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1 )";
   
   /**
    * kdr rows matched directly on the catalog key; part of the same customer-specific batch.
    */
   @JUnitSQL(params=":1i=1")
   private static final String KAUFLAND_ERASE_CUSTOMER_KAT_DELETE_KDR =
           "DELETE FROM kdr WHERE kdrkatkeyi = :1";
   
   /**
    * Only stores the handle; nothing is queried until one of the public erase or archive methods
    * is called.
    */
   public CatalogEraser(SQLAccess sqlAcc)
   {
      this.sqlAcc = sqlAcc;
   }
   
   /**
    * Runs GET_IMAGES for the catalog and gathers each returned image key with addUni. Returns null
    * rather than an empty array when nothing matches, which eraseDBImpl reads as no images to
    * flag. Must run before the deletion batch, because the batch removes the bvw, kom and pro rows
    * the query reads.
    */
   private IntArray getKatImages(KatKeyObj katKeyObj) throws ComoException
   {
      IntArray bldKeyArr = new IntArray();
      sqlAcc.compile(GET_IMAGES);
      sqlAcc.bind(0, katKeyObj.getKatkeyi());
      sqlAcc.execute();
      while (sqlAcc.fetch())
      {
         int bldKey = sqlAcc.getLongValue(0);
         bldKeyArr.addUni(bldKey);
      }
      if (bldKeyArr.isEmpty())
      {
         bldKeyArr = null;
      }
      return bldKeyArr;
   }
   
   /**
    * Sets blddels = 1 on the collected images, but only for images that, after the batch, still
    * have no bvw usage, no boz reference and no TYPE_LAO component pointing at them through
    * komlf1i. SqlTools.getInClauses returns IN fragments for the keys; each fragment is run as its
    * own UPDATE and the affected counts are summed, so fragments touching 3 and 2 rows give 5,
    * which is logged and returned.
    */
   private int delKatImages(IntArray bldKeyArr) throws ComoException
   {
      int count = 0;
      String[] bldKeyIn = SqlTools.getInClauses(bldKeyArr);
      for (int idx = 0; idx < bldKeyIn.length; idx++ )
      {
         sqlAcc.compile(
         String.format("UPDATE bld SET blddels = 1 WHERE bldkeyi IN" + bldKeyIn[idx]
         + " AND NOT EXISTS ( SELECT 1 from bvw WHERE bvwbldkeyi = bld.bldkeyi ) AND NOT EXISTS ( SELECT 1 FROM boz WHERE bozbldkeyi = bld.bldkeyi )"
         + " AND NOT EXISTS ( SELECT 1 FROM kom WHERE komtyps = %d AND komlf1i = bld.bldkeyi )",
         ComponentTypeEnum.TYPE_LAO.value));
         sqlAcc.execute();
         count += sqlAcc.getCount();
      }
      StringBuilder logStr = new StringBuilder("Set delete flag for ");
      logStr.append(count);
      logStr.append(" images of catalog");
      logger.log(logStr.toString());
      return count;
   }

   /**
    * Looks up the configured customer name. When none is set, or when it differs from the single
    * customer constant tested, batch stays null and nothing runs; otherwise the vdz and dfz rows
    * of the variant are deleted with the variant key bound as :1.
    */
   private void eraseCustomer(KavKeyObj kavKeyObj) throws ComoException
   {
      String customer = CustomerName.get(sqlAcc);
      if (customer != null )
      {
         SqlBatch batch = null;
         if (customer.equals(CentralConfigDefs.DC_VAL_CUSTOMER_KAUFLAND))
         {
            batch = new SqlBatch(
                    new SqlBatch.Cmd[]{
                       new SqlBatch.Cmd(KAUFLAND_ERASE_CUSTOMER_KAV_DELETE_VDZ, "vdz"), 
                       new SqlBatch.Cmd(KAUFLAND_ERASE_CUSTOMER_KAV_DELETE_DFZ, "dfz")
                    });         
         }
         if (batch != null)
         {
            SqlBatchProcessor processor = new SqlBatchProcessor( batch, false, "Delete catalog variant (" + customer + ")");
            processor.execute(sqlAcc, kavKeyObj.getKavkeyi());
         }               
      }
   }
   
   /**
    * Catalog-level variant of the customer cleanup: same name check, but the batch also deletes
    * kdr rows and binds the catalog key as :1.
    */
   private void eraseCustomer(KatKeyObj katKeyObj) throws ComoException
   {
      String customer = CustomerName.get(sqlAcc);
      if (customer != null )
      {
         SqlBatch batch = null;
         if (customer.equals(CentralConfigDefs.DC_VAL_CUSTOMER_KAUFLAND))
         {
            batch = new SqlBatch(
                    new SqlBatch.Cmd[]{
                       new SqlBatch.Cmd(KAUFLAND_ERASE_CUSTOMER_KAT_DELETE_VDZ, "vdz"), 
                       new SqlBatch.Cmd(KAUFLAND_ERASE_CUSTOMER_KAT_DELETE_DFZ, "dfz"), 
                       new SqlBatch.Cmd(KAUFLAND_ERASE_CUSTOMER_KAT_DELETE_KDR, "kdr")
                    });         
         }
         if (batch != null)
         {
            SqlBatchProcessor processor = new SqlBatchProcessor( batch, false, "Delete catalog (" + customer + ")");
            processor.execute(sqlAcc, katKeyObj.getKatkeyi());
         }               
      }
   }
   
   
   /**
    * Resolves the owning catalog of a variant; eraseDB(KavKeyObj) does nothing at all when this
    * returns no row.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ERASE_DB_SELECT_KAV =
           "SELECT kavkatkeyi FROM kav WHERE kavkeyi = :1";
   
   
   /**
    * Number of variants of that catalog; a result of exactly 1 blocks deletion of the last
    * variant.
    */
   @JUnitSQL(params=":1i=1")
   private static final String ERASE_DB_COUNT_KAV =
           "SELECT count(1) FROM kav WHERE kavkatkeyi = :1";
   
   /**
    * Writes a timestamp into katdlad of the parent catalog once a variant has been removed; :1 is
    * the date, :2 the catalog key.
    */
   @JUnitSQL(params = {":1d=DEFAULT", ":2i=1"})
   private static final String ERASE_DB_UPDATE_KAV = 
           "UPDATE kat SET katdlad = :1 WHERE katkeyi = :2";
   
   /**
    * Compresses the documents of the variant before they are deleted. The document rows fetched
    * with the variant key are grouped by document key, and a document is compressed only if one of
    * its rows belongs to this variant, passing all its rows and this variant as the one to
    * extract. Example: rows (7,3), (7,4), (9,4) and variant 3 compress document 7 with both of its
    * rows and skip document 9.
    */
   private void handleCompress(KavKeyObj kavKeyObj, String lfsURL, String user, String passwd) throws ComoException
   {
      List<DokKeyObj> dokList = DataSetTools.getRows(sqlAcc, DokKeyObj.class, 
              new AbstractDataSet[]{kavKeyObj,  new KatData(), new DokData()});
      // With no document rows no login data or compressor is built at all.
      if( !dokList.isEmpty())
      {
         LfsloginData lfsLogin = new LfsloginData();
         lfsLogin.setLfsURL(lfsURL);
         lfsLogin.setLfsUser(user);
         lfsLogin.setLfsPassword(passwd);
               DocumentCompressor compressor = new DocumentCompressor(sqlAcc, lfsLogin, user);
         IntArray extractVariants = new IntArray();
         extractVariants.add(kavKeyObj.getKavkeyi());
         ListMap<Integer, DokKeyObj> documents = new ListMap<Integer, DokKeyObj>();
         dokList.forEach(doc -> 
         {
            documents.add(doc.getDokkeyi(), doc);
         });
         for(Integer documentKey : documents.keySet())
          {
             List<DokKeyObj> doKeys = documents.get(documentKey);
             DokKeyObj dokKey = new DokKeyObj(documentKey.intValue(), kavKeyObj.getKavkeyi());
             // List.contains compares through DokKeyObj.equals against the key built from this
             // document and the variant being removed.
             if(doKeys.contains(dokKey))
             {
                compressor.compress(doKeys.toArray(DokKeyObj[]::new), false, extractVariants);
             }
          }     
      }
   }
   
   
   /**
    * Full erase without document file deletion: delDocFiles is false and the three lfs arguments
    * are passed as null.
    */
   public void eraseDB(KatKeyObj katKeyObj, boolean delImages) throws ComoException 
   {
      eraseDB(katKeyObj, delImages, false, null, null, null);
   }
   
   /**
    * Builds one command array with archiveCatalogDefs first and removeCatalogDefs after it. That
    * order is required: most archive statements find their rows through kav WHERE kavkatkeyi = :1,
    * and removeCatalogDefs deletes kav and kat, so running it first would make those statements
    * match nothing. The 83 archive commands occupy indexes 0 to 82 and the 7 remove commands 83 to
    * 89.
    */
   public void eraseDB(KatKeyObj katKeyObj, boolean delImages, boolean delDocFiles, String lfsUrl, String lfsUser, String lfsPasswd) throws ComoException 
   {
      int removeArrLength = removeCatalogDefs.length;
      int archiveArrLength = CatalogEraser.archiveCatalogDefs.length;
      SqlBatch.Cmd[] batchArray = new SqlBatch.Cmd[removeArrLength + archiveArrLength];
      System.arraycopy(CatalogEraser.archiveCatalogDefs, 0, batchArray, 0, archiveArrLength);
      System.arraycopy(CatalogEraser.removeCatalogDefs, 0, batchArray, archiveArrLength, removeArrLength);
      eraseDBImpl(katKeyObj, batchArray, delImages, delDocFiles, lfsUrl, lfsUser, lfsPasswd);
   }
   
   /**
    * Updates the text index through ProjectArchiveTextIndexModificator before any row is deleted,
    * then runs archiveCatalogDefs alone, so the kat and kav rows remain. Document files are always
    * deleted here (delDocFiles true), so the three lfs arguments are checked by
    * SafeGuard.notEmptyString before anything is removed.
    */
   public void archiveDB(KatKeyObj katKeyObj, boolean delImages, String lfsUrl, String lfsUser, String lfsPasswd) throws ComoException 
   {
      ITextIndexModificator modificator = new ProjectArchiveTextIndexModificator(sqlAcc, katKeyObj);
      modificator.modificate();
      eraseDBImpl(katKeyObj, CatalogEraser.archiveCatalogDefs, delImages, true, lfsUrl, lfsUser, lfsPasswd);
   }
   
   /**
    * Shared core of eraseDB and archiveDB. The order is fixed: document file references are loaded
    * and image candidates collected while the catalog's rows still exist, customer rows are
    * deleted while kav is still present, then the batch runs, then surviving unused images are
    * flagged and finally the files are erased and logged.
    */
   private void eraseDBImpl(KatKeyObj katKeyObj, SqlBatch.Cmd[] batchArray, boolean delImages, boolean delDocFiles, String lfsUrl, String lfsUser, String lfsPasswd) throws ComoException
   {
         DocFileEraser docFileEraser = null;
         // The credential checks and loadCatalog run before any delete, so a missing lfs argument
         // stops the whole operation with the database unchanged.
         if (delDocFiles)
         {
            SafeGuard.notEmptyString(lfsUrl);
            SafeGuard.notEmptyString(lfsUser);
            SafeGuard.notEmptyString(lfsPasswd);
            docFileEraser = new DocFileEraser( sqlAcc, lfsUrl, lfsUser, lfsPasswd);
            docFileEraser.loadCatalog(katKeyObj);
         }
      IntArray bldKeyArr = null;
      SqlBatch batch = new SqlBatch( batchArray);
      SqlBatchProcessor processor = new SqlBatchProcessor( batch, false, "Delete catalog ");
      // Images must be collected before processor.execute, since the batch deletes the bvw, kom
      // and pro rows GET_IMAGES reads.
      if (delImages)
      {
         bldKeyArr = getKatImages(katKeyObj);
      }
      // The catalog-level customer statements resolve variants through kav, which the combined
      // erase batch deletes.
      eraseCustomer(katKeyObj);
      processor.execute(sqlAcc, katKeyObj.getKatkeyi());
      // Flagging happens after the batch so the NOT EXISTS checks in delKatImages see only the
      // usage rows that are left.
      if (bldKeyArr != null)
      {
         delKatImages(bldKeyArr);
      }
      // Reached only when processor.execute and delKatImages returned normally, so an exception
      // from the batch leaves the document files in place.
      if (docFileEraser != null)
      {
         docFileEraser.erase();
         docFileEraser.writeLog();
      }
   }
   
   /**
    * Removes one variant: resolves its catalog, refuses to delete the catalog's last variant,
    * compresses its documents, runs the customer statements and removeCatVarDefs, writes katdlad
    * on the catalog and fires a CATALOG_VARIANT DELETED event. When the variant row does not exist
    * the method returns without error and fires no event.
    */
   public void eraseDB(KavKeyObj kavKeyObj, String lfsURL, String user, String passwd) throws ComoException
   {
      int catalogKey =0;
      sqlAcc.compile(ERASE_DB_SELECT_KAV);
      sqlAcc.bind(0, kavKeyObj.getKavkeyi());
      sqlAcc.execute();
      if(sqlAcc.fetch())
      {
         catalogKey = sqlAcc.getLongValue(0);
         sqlAcc.endSelect();
         // If the count query yields no row, count stays 0 and deletion continues.
         int count=0;
         sqlAcc.compile(ERASE_DB_COUNT_KAV);
         sqlAcc.bind(0,catalogKey);
         sqlAcc.execute();
         if(sqlAcc.fetch())
         {
            count = sqlAcc.getLongValue(0);
            sqlAcc.endSelect();
         }
         // With two variants left the count is 2 and deletion proceeds; with 1 the exception is
         // thrown before any row is changed.
         if(count==1)
         {
            throw new ComoException("Last variant of catalog can not be deleted",ErrorType.CATALOGVARIANT_DEL_SINGLE);
         }
         // Compression happens before the batch below deletes this variant's dok rows, which
         // handleCompress reads.
         handleCompress(kavKeyObj, lfsURL, user, passwd);
         eraseCustomer(kavKeyObj);
         SqlBatch batch = new SqlBatch( removeCatVarDefs);
         SqlBatchProcessor processor = new SqlBatchProcessor( batch, false, "Delete catalog variant ");
         processor.execute(sqlAcc, kavKeyObj.getKavkeyi());
         Date timestamp = sqlAcc.getCurrentDate();
         sqlAcc.compile(ERASE_DB_UPDATE_KAV);
         sqlAcc.bind(0,timestamp);
         sqlAcc.bind(1,catalogKey);
         sqlAcc.execute();
         // The event carries the catalog key, not the variant key, and is fired only after the
         // batch and the katdlad update have run.
         DBEvent event = new DBEvent(sqlAcc, DBEventCategory.CATALOG_VARIANT, 
                 DBEventOperation.DELETED);
         DBEventData.setCatalogVariantData(event, new KatKeyObj(catalogKey));
         DBEventNotifier.getInstance(sqlAcc).fireEvent(event);
      }

   }
   
   
   /**
    * Loads the catalog's document files before eraseDB removes its rows, deletes the database side
    * without document files (delDocFiles false) and then sets StampId.TYPES; only then are the
    * files erased and the log written. Returns the error count from DocFileEraser.erase; an
    * exception from the database part leaves the files untouched.
    */
   public int erase(KatKeyObj katKeyObj, String lfsURL, String user, String passwd, boolean delImages) throws ComoException
   {
      DocFileEraser docFileEraser = new DocFileEraser(sqlAcc, lfsURL, user, passwd);
      docFileEraser.loadCatalog(katKeyObj);
      eraseDB(katKeyObj, delImages);
      new StampTools(sqlAcc).setStamp(StampId.TYPES);
      int errCount = docFileEraser.erase();
      docFileEraser.writeLog();
      return errCount;
   }
   
   /**
    * Same sequence for one variant: the variant's files are loaded first, and if eraseDB throws,
    * for example for the last variant of a catalog, no file is erased. No stamp is set here,
    * unlike the catalog version.
    */
   public int erase(KavKeyObj kavKeyObj, String lfsURL, String user, String passwd) throws ComoException
   {
      DocFileEraser docFileEraser = new DocFileEraser(sqlAcc, lfsURL, user, passwd);
      docFileEraser.loadCatalogVariant(kavKeyObj);
      eraseDB(kavKeyObj,lfsURL, user, passwd);
      int errCount = docFileEraser.erase();
      docFileEraser.writeLog();
      return errCount;
   }
}
