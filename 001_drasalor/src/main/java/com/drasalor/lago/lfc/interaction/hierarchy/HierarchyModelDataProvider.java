/*
 * Database and web-service access behind HierarchyModel. Inserts and updates each open their own
 * cursor, hand the records to HirCreator or HirUpdater, and close the cursor through
 * try-with-resources. Export downloads a media hierarchy through a REST client created with the
 * current session id, either as a zip in the public temp directory whose URL goes to a consumer,
 * or with no target file. getMediaHierarchyLog counts the hierarchy nodes below a key and their
 * assignments.
 */
package com.drasalor.lago.lfc.interaction.hierarchy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.lago.lfc.hierarchy.HirCreator;
import com.drasalor.lago.lfc.hierarchy.HirLoader;
import com.drasalor.lago.lfc.hierarchy.HirUpdater;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzLoader;
import com.drasalor.lago.lfc.hierarchy.media.MediaHierarchyDownloaderAsyncRestResourceClient;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.OhzKeyObj;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

public class HierarchyModelDataProvider extends LFCUncheckedDataSetLoader
      implements IHierarchyModelDataProvider
{
   public HierarchyModelDataProvider( CMCursorFactory cursorFactory )
   {
      super( cursorFactory );
   }

   @Override
   public List<HirData> addHierarchies( List<HirData> hirsToCreate ) throws ComoException
   {
      // Starts as an empty array; the loop below skips null keys, so the returned list can be
      // shorter than the input.
      HirData[] createdNodes = new HirData[ 0 ];
      try ( SQLAccess sqlAcc = cursorFactory.getCursor() )
      {
         HirCreator hirCreator = new HirCreator( sqlAcc );
         List<HirKeyObj> createdKeys = new ArrayList<>();
         for ( HirData hir : hirsToCreate )
         {
            HirKeyObj created = hirCreator.addHir( hir, true );
            if ( created != null )
               createdKeys.add( created );
         }
         // The created records are reloaded by key, so callers get the stored rows, not the
         // objects they passed in.
         createdNodes = loadAll( createdKeys.toArray( new HirKeyObj[ 0 ] ), HirData.class );
      }
      return Arrays.asList( createdNodes );
   }

   @Override
   public void updateHierarchies( List<HirData> editedHierarchies ) throws ComoException
   {
      try ( SQLAccess sqlAcc = cursorFactory.getCursor() )
      {
         HirUpdater hirUpdater = new HirUpdater( sqlAcc );
         // All edited records go to HirUpdater in one call on a single cursor.
         hirUpdater.updateHirs( editedHierarchies.toArray( new HirData[ 0 ] ) );
      }
   }

   @Override
   public void exportMediaHierarchy( HirKeyObj hirKey,
                                     Consumer<String> downloader )
   {
      try
      {
         String sid = LagoSession.getCurrent().getSid();
         MediaHierarchyDownloaderAsyncRestResourceClient client = WebServiceClientFactory.getDefault().newMediaHierarchyDownloaderAsyncRestResourceClient( sid );
         // With a consumer, the zip is written to a file and the consumer gets its link. Without
         // one, the download call gets a null file.
         if ( downloader != null )
         {
            AbstractSimpleDialog simpleDialog = AbstractSimpleDialog.getInstance();
            String tempPubliDir = simpleDialog.getPublicTempDirectoryPath();

            File tempDirectory = new File( tempPubliDir );
            if ( !tempDirectory.exists() )
            {
               // Creates the public temp directory, including missing parents, when it does not
               // exist yet.
               Files.createDirectories( Paths.get( tempPubliDir ) );
            }
            HirData hirData = load( hirKey );
            // path separators in the hierarchy name must not leave the temp directory
            String fileName = String.valueOf( hirData.getHirbezc() ).replaceAll( "[\\\\/]", "_" ) + ".zip";
            File outputFile = new File( tempPubliDir + File.separator + fileName );
            if ( outputFile.exists() )
               Files.delete( outputFile.toPath() );
            // The file name is appended straight to the directory URL, with no separator added.
            String linkUrl = simpleDialog.getPublicTempDirectoryUrl() + fileName;
            client.downloadMediaHierarchy( hirKey.getHirkeyi(), outputFile );
            // The consumer is called only after downloadMediaHierarchy returns.
            downloader.accept( linkUrl );
         }
         else
         {
            client.downloadMediaHierarchy( hirKey.getHirkeyi(), null );
         }
      }
      catch ( Exception e )
      {
         // Every exception, checked or unchecked, including IO errors from the directory and file
         // steps, is rethrown wrapped in ComoRuntimeException.
         throw new ComoRuntimeException( "Error while exporting media hierarchy", e );
      }
   }

   @Override
   public MediaHierarchyLog getMediaHierarchyLog( HirKeyObj hirKey )
   {
      try
      {
         try ( SQLAccess sqlAcc = cursorFactory.getCursor() )
         {
            HirLoader hirLoader = new HirLoader( sqlAcc );
            // List.of throws on a null hirKey before any query runs.
            List<HirKeyObj> hirKeys = hirLoader.loadChildrenHierarchy( HirKeyObj.class, List.of( hirKey ) );
            OhzLoader ohzLoader = new OhzLoader( sqlAcc );
            OhzKeyObj[] ohzKeys = ohzLoader.getByKeysAndType( hirKeys.toArray( HirKeyObj[]::new ) );
            // The first argument is the number of OhzKeyObj found for those hierarchy keys; the
            // second is the number of hierarchy keys.
            return new MediaHierarchyLog( ohzKeys.length, hirKeys.size() );
         }
      }
      catch ( Exception e )
      {
         throw new ComoRuntimeException( "Error while exporting media hierarchy", e );
      }
   }
}
