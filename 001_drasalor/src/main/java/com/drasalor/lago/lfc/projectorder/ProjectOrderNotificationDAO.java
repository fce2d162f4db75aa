/*
 * Finds the jobs still open for a given user on the documents of one project and turns each result
 * row into a ProjectOrderNotification. A single query links the project through the document
 * variant, the document's workflow object and the job, down to the job's user entries.
 */
package com.drasalor.lago.lfc.projectorder;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.enums.JobStatusEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.ArrayList;
import java.util.List;

public class ProjectOrderNotificationDAO
{
   private final SQLAccess sqlAcc;

   public ProjectOrderNotificationDAO( SQLAccess sqlAcc) {
      this.sqlAcc = sqlAcc;
   }

   public List<ProjectOrderNotification> getProjectOrderNotifications( KatKeyObj projectKey, String user ) throws ComoException {
      List<ProjectOrderNotification> result = new ArrayList<ProjectOrderNotification>();

      // Documents belong to the project through the shared variant key. Their workflow object must
      // match both the document key and the variant key, with type DOK. Jobs hang off that
      // workflow object, and afn limits the results to jobs naming the user.
      sqlAcc.compile(
            "SELECT aufkeyi, dokkeyi, dokkavkeyi, doksnei, doksnli, aufbezc FROM kat, dok, wob, auf, afn " +
            "WHERE katkeyi = :1 AND katkavkeyi = dokkavkeyi AND wobobjkeyi = dokkeyi AND wobvarkeyi = dokkavkeyi AND wobtyps = :2 AND " +
            "wobkeyi = aufwobkeyi AND afnaufkeyi = aufkeyi AND afnbnunamc = :3 AND aufstas <> :4" );
      sqlAcc.bind( 0, projectKey.getKatkeyi() );
      sqlAcc.bind( 1, LagoDbObjType.DBOBJTYPE_DOK.value );
      sqlAcc.bind( 2, user );
      // Jobs in the done state are excluded, so only jobs not yet done are returned. Without
      // matching rows, the result is an empty list.
      sqlAcc.bind( 3, JobStatusEnum.CMJobStateDone.value );

      sqlAcc.execute();

      while( sqlAcc.fetch() ) {
         AufKeyObj jobKey = new AufKeyObj( sqlAcc.getLongValue( 0 ) );
         // The document key combines dokkeyi and the document's variant key, which come from
         // columns 1 and 2.
         DokKeyObj documentKey = new DokKeyObj( sqlAcc.getLongValue( 1 ), sqlAcc.getLongValue( 2 ) );
         PageRange pageRange = new PageRange( sqlAcc.getLongValue( 3 ), sqlAcc.getLongValue( 4 ) );
         String message = sqlAcc.getStringValue( 5 );

         result.add( new ProjectOrderNotification( jobKey, projectKey, documentKey, pageRange, message, user ) );
      }

      return result;
   }
}
