/*
 * Lists, creates and updates project catalog entries (kat rows), and returns a project's workflow
 * object, all through one SQLAccess shared by every method. Listing builds one SQL text whose $k$
 * and $v$ markers are replaced according to the type filter and the done-project flag, then runs
 * it once per project type key. Creation runs in a fixed order: check the project type and its
 * default variant type, find the default workplan by name, insert the catalog with one variant,
 * optionally create documents and their user assignment, insert the catalog's workflow object, and
 * finally start the documents in the workplan's first status.
 */
package com.drasalor.lago.lfc.projectorder;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.catalog.CatalogInserter;
import com.drasalor.lago.lfc.catalog.CatalogUpdater;
import com.drasalor.lago.lfc.document.DocumentCreator;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessorFactory;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.lfc.userassignments.UserAssignmentsCreator;
import com.drasalor.lago.lfc.workflow2.IWorkflow;
import com.drasalor.lago.lfc.workflow2.Workflow;
import com.drasalor.lago.lfc.workflow2.util.WorkflowObjectLoader;
import com.drasalor.lago.lfc.workplan.model.WfStatus;
import com.drasalor.lago.lfc.workplan.model.WfWorkplan;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.KatspesEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.DataSetChangeLog;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProjectOrderDAO
{
   private final SQLAccess sqlAcc;
   private final LFSClient lfsClient;

   public ProjectOrderDAO( SQLAccess sqlAcc, LFSClient lfsClient ) {
      this.sqlAcc = sqlAcc;
      this.lfsClient = lfsClient;
   }

   /**
    * Get ProjectOrders for all project types.
    * @param showDoneProjects indicates whether projects that are no longer in work should be returned.
    * @return The list of ProjectOrder for all project types.
    * @throws ComoException
    */
   public List<ProjectOrder> getAllProjectOrders( boolean showDoneProjects ) throws ComoException {
      return doGetProjectOrders( null, showDoneProjects );
   }

   /**
    * Get ProjectOrders for the specified project types.
    * @param projectTypeKeys A list of identifiers of project types for which ProjectOrder should be returned.
    * @param showDoneProjects indicates whether projects that are no longer in work should be returned.
    * @return The list of ProjectOrder for the specified project types.
    * @throws ComoException
    */
   public List<ProjectOrder> getProjectOrders( List<KtyKeyObj> projectTypeKeys, boolean showDoneProjects ) throws ComoException {
      return doGetProjectOrders( projectTypeKeys, showDoneProjects );
   }

   /**
    * A null projectTypeKeys means all types. Each row becomes a ProjectOrder whose page count is
    * the number of distinct documents sharing the catalog's variant key.
    */
   private List<ProjectOrder> doGetProjectOrders( List<KtyKeyObj> projectTypeKeys, boolean showDoneProjects ) throws ComoException {
      // The LEFT JOIN in the subquery keeps catalogs without documents, and COUNT ignores the
      // resulting NULL dokkeyi, so such catalogs get numdok 0. numdok comes after the catalog
      // columns, which is why it is read at offset numKatFields().
      String sql =
         "SELECT %A, numdok FROM kat LEFT JOIN sai ON kat.katsaikeyi = saikeyi, " +
         "( SELECT katkeyi, COUNT( DISTINCT dokkeyi ) numdok FROM kat LEFT JOIN dok ON dokkavkeyi = katkavkeyi $k$ GROUP BY katkeyi ) k2 " +
         "WHERE kat.katkeyi = k2.katkeyi $v$ ORDER BY kat.katbezc";

      // If no specific project type is specified, use the null object.
      if( projectTypeKeys != null ) {
         sql = StringTools.searchAndReplace( sql, "$k$", "WHERE katktykeyi = :1" );
      }
      else {
         // A single empty key makes the loop below run exactly once, over SQL that has no type
         // filter.
         projectTypeKeys = Arrays.asList( new KtyKeyObj() );
         sql = StringTools.searchAndReplace( sql, "$k$", "" );
      }

      if( showDoneProjects ) {
         sql = StringTools.searchAndReplace( sql, "$v$", "" );
      }
      else {
         // With done projects hidden, only catalogs in the in-work or planning state are returned.
         sql = StringTools.searchAndReplace( sql, "$v$", "AND kat.katspes IN ( :2, :3 )" );
      }

      Query<KatData> query = new Query<KatData>( sql, KatData.class, sqlAcc );

      int extraOffset = KatData.numKatFields();
      List<ProjectOrder> result = new ArrayList<ProjectOrder>();

      // The same Query is rebound and re-executed for each type key, and rows are appended in key
      // order. Each type's rows are sorted by katbezc, but the combined list is not sorted as a
      // whole, and a key given twice yields its projects twice.
      for( KtyKeyObj projectTypeKey : projectTypeKeys ) {
         if( projectTypeKey.getKtykeyi() != 0 ) {
            query.bind( 0, projectTypeKey.getKtykeyi() );
         }
         if( !showDoneProjects ) {
            // Bind indexes are zero-based, so index 1 and 2 fill :2 and :3, just as index 0 fills
            // :1.
            query.bind( 1, KatspesEnum.CAT_LOCK_INWORK.value );
            query.bind( 2, KatspesEnum.CAT_LOCK_PLANNING.value );
         }

         KatData katData = query.execute();
         while( katData != null ) {
            ProjectOrder pod = new ProjectOrder();
            pod.setProjectData( katData );
            // The count is read from sqlAcc's current row, the row the Query has just produced.
            pod.setPageCount( sqlAcc.getLongValue( extraOffset + 0 ) );
            result.add( pod );
            katData = query.next();
         }
      }

      return result;
   }

   public void createProjectOrder( ProjectOrder pod, String user ) throws ComoException {
      // Initialize and insert project
      KatData katData = pod.getProjectData();
      // Every new project starts in the planning state, one of the two states the listing keeps
      // when done projects are hidden. The pod's own KatData is changed here.
      katData.setKatspes( KatspesEnum.CAT_LOCK_PLANNING.value );

      KtyData ktyData = new KtyData();
      ktyData.setKtykeyi( katData.getKatktykeyi() );
      if( !DataHandler.selRow( ktyData, sqlAcc ) ) {
         throw new ComoException( ErrorType.CATALOGTYPE_NOT_FOUND );
      }

      // A zero variant type key means the type has no default project variant type, and the
      // variant insert below needs one.
      if( ktyData.getKtykvtkeyi() == 0 ) {
         throw new ComoException( "Default project variant type not set: " + ktyData.getKtybezc(), ErrorType.CONFIGURATION_ERROR );
      }

      // Get default project workflow
      int nDefAbpKey = 0;
      sqlAcc.compile( "SELECT abpkeyi FROM abp WHERE abpbezc = :1" );
      // The workplan is found by naming convention. For a type named "Print", the lookup is "Print
      // Campaign Control Workflow".
      String defAbpName = ktyData.getKtybezc() + " Campaign Control Workflow";
      sqlAcc.bind( 0, defAbpName );
      sqlAcc.execute();
      if( sqlAcc.fetch() ) {
         nDefAbpKey = sqlAcc.getLongValue( 0 );
         // endSelect runs only when a row was fetched, and only the first matching row is used.
         // With no match, the key stays 0 and the exception below follows.
         sqlAcc.endSelect();
      }

      if( nDefAbpKey == 0 ) {
         throw new ComoException( "Default workplan not found: " + defAbpName, ErrorType.CONFIGURATION_ERROR );
      }

      KavData kavData = new KavData();
      kavData.setKavkvtkeyi( ktyData.getKtykvtkeyi() );
      kavData.setKavbezc( "Default" );

      CatalogInserter katCreator = new CatalogInserter( sqlAcc );
      // Inserts the catalog together with a single variant named "Default". The change log returns
      // the created keys, and index 0 takes the first catalog key and the first variant key.
      DataSetChangeLog katChangeLog = katCreator.insert( katData, new KavData[] { kavData }, new KvtKeyObj( ktyData.getKtykvtkeyi() ), "Default" );

      KatKeyObj catalogKey = katChangeLog.getCreated( KatKeyObj.class ).get( 0 );
      KavKeyObj variantKey = katChangeLog.getCreated( KavKeyObj.class ).get( 0 );

      // Initialize and insert documents
      DokData[] dokList = null;
      // Documents, their user assignment and the workflow start happen only for a positive page
      // count. Otherwise dokList stays null.
      if( pod.getPageCount() > 0 ) {
         DocumentCreator dokCreator = new DocumentCreator( sqlAcc );

         DokData dokData = new DokData();
         dokData.setDokvgbkeyi( ktyData.getKtyvgbkeyi() );
         dokData.setDokkatkeyi( catalogKey.getKatkeyi() );
         dokData.setDokownc( user );

         // The page range runs from the first working page to first + count − 1. For example,
         // first 5 and count 10 give pages 5 to 14, split into documents of pagesPerDocument
         // pages, all in the new variant.
         dokList = dokCreator.createDocuments( dokData, pod.getFirstWorkingPage(), pod.getFirstWorkingPage() + pod.getPageCount() - 1, pod.getPagesPerDocument(),
               new KavKeyObj[] { variantKey } );

         // Add user responsibility for each document.
         UserAssignmentsCreator obzCreator = new UserAssignmentsCreator( sqlAcc );

         // Makes the creating user responsible for every document just created.
         obzCreator.createUserAssignments( TypedKey.createKeys( DataSetHelper.getPrimaryKeyArr( dokList ) ), null, new BnuKeyObj[] { new BnuKeyObj( user ) } );
      }

      // Initialize WOB data for the catalog entry
      WobData wobData = new WobData();
      wobData.setWobobjkeyi( catalogKey.getKatkeyi() );
      wobData.setWobtyps( LagoDbObjType.DBOBJTYPE_KAT.value );

      // The catalog's workflow object row is inserted whether or not documents exist.
      DataHandler.insRow( wobData, sqlAcc, true );

      // Move documents of new project to first workplan status
      if( dokList != null ) {
         IMasterDataAccessorFactory f = LFCMasterDataAccessorFactory.getInstance();
         IMasterDataAccessor m = f.createAccessor( sqlAcc );

         WfWorkplan workplan = m.getWorkplanModel().getWorkplan( new AbpKeyObj( nDefAbpKey ) );
         List<WfStatus> statuses = workplan.getStatuses();
         // If the workplan has no statuses, the documents are created but no workflow is started
         // for them.
         if( statuses.size() > 0 ) {
            IWorkflow workflow = new Workflow( sqlAcc, lfsClient, user );
            workflow.initWorkflow( DataSetHelper.getPrimaryKeyArr( dokList, DokKeyObj.class ), LagoDbObjType.DBOBJTYPE_DOK, statuses.get( 0 ).getKey(), null, null );
         }
      }
   }

   /**
    * A KatData built from the pod's data is filled from the database by selRow. The updater
    * therefore receives the stored row and the edited row and can compare the two.
    */
   public void updateProjectOrder( ProjectOrder pod ) throws ComoException {
      CatalogUpdater katUpdater = new CatalogUpdater( sqlAcc );

      KatData currentKatData = new KatData( pod.getProjectData() );
      DataHandler.selRow( currentKatData, sqlAcc );

      katUpdater.setCatalog( currentKatData, pod.getProjectData() );
      katUpdater.update();
   }

   /**
    * Works as get-or-create. The lookup uses variant 0 for the catalog, and when no workflow
    * object exists, one is inserted with the same fields that createProjectOrder sets.
    */
   public WobData getProjectWorkflow( KatKeyObj projectKey ) throws ComoException {
      TypedKey tKey = new TypedKey( projectKey.getKatkeyi(), 0, LagoDbObjType.DBOBJTYPE_KAT );
      WobData wobData = WorkflowObjectLoader.getWorkflowObject( tKey, sqlAcc );
      if( wobData == null ) {
         // Initialize WOB data for the catalog entry
         wobData = new WobData();
         wobData.setWobobjkeyi( projectKey.getKatkeyi() );
         wobData.setWobtyps( LagoDbObjType.DBOBJTYPE_KAT.value );

         DataHandler.insRow( wobData, sqlAcc, true );
      }

      return wobData;
   }
}
