/*
 * Reactivates logically deleted assets selected in the light table and finds which assets in a set
 * are logically deleted. reactivateLogicallyDeletedAsset checks the delete right for every
 * selected key and reactivates the assets through MediaTools using one cursor. It then shows a
 * confirmation and reloads the view model's data. getLogicallyDeletedAssets is static and needs
 * only a cursor factory.
 */
package com.drasalor.lago.views.mam.lighttable;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.propertyeditor.ISimpleMessageData;
import com.drasalor.lago.lfc.media.MediaTools;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.resources.enums.MediaResId;

import java.util.Collections;
import java.util.List;

public class UndeleteLogicallyDeletedAsset
{
    private final LightTableViewModel  lightTableViewModel;


    public UndeleteLogicallyDeletedAsset(LightTableViewModel lightTableViewModel)
    {
        this.lightTableViewModel = lightTableViewModel;
    }

    
    /**
     * Acts on the whole selection or not at all. If the rights check returns fewer keys than were
     * selected, a no-permission warning is shown and nothing is reactivated.
     */
    public void reactivateLogicallyDeletedAsset(List<BldKeyObj> selectedAssetKeys)
    {
        try(SQLAccess bldCursor = lightTableViewModel.getCursorFactory().getCursor())
        {
            // has the user the right to reactivate the assets
            
            BldKeyObj[]  accessibleImageKeys = lightTableViewModel.getRightsChecker().createImageRightsChecker()
                                                                    .mayDeleteImages(selectedAssetKeys.toArray(new BldKeyObj[selectedAssetKeys.size()]));
            
            if( accessibleImageKeys.length != selectedAssetKeys.size() )
            {
                lightTableViewModel.showNoPermissionWarning();
                return;
            }
            
            
            boolean isUndeleteSucceed = false;
            
            // An empty selection skips MediaTools and leaves isUndeleteSucceed false, so no
            // message is shown and no reload happens.
            if( !selectedAssetKeys.isEmpty() )
            {
                isUndeleteSucceed = MediaTools.reactivateImages(bldCursor, selectedAssetKeys);
            }
            
            if( isUndeleteSucceed )
            {
                
                // show message after reactivation
                
                lightTableViewModel.getSimpleDialog().showMessage( ISimpleMessageData.MessageStyle.INFO.name(),
                        lightTableViewModel.getResourceMgr().getText(MediaResId.MediaController_UndeleteCompleteMsg));

                
                // The data loader is reset before the master data is refreshed, and both run only
                // after a successful reactivation.
                lightTableViewModel.resetDataLoader();
                lightTableViewModel.refreshMasterData();
            }
        }
        catch(ComoException e)
        {
            // A database failure is rethrown as an unchecked RuntimeException with the cause
            // attached; try-with-resources has closed the cursor by then.
            throw new RuntimeException("Error during deleting image logically", e);
        }
    }


    
    /**
     * Loads the asset rows for the keys and keeps those whose blddels flag is 1. On a
     * ComoException the error is logged and an empty list is returned, which callers cannot tell
     * apart from the case where no asset is logically deleted.
     */
    public static List<BldData> getLogicallyDeletedAssets(CMCursorFactory cursorFactory, List<BldKeyObj> bldKeys)
    {
        try (SQLAccess bldCursor = cursorFactory.getCursor())
        {
            final MediaTools mediaTools = new MediaTools(bldCursor);
            
            BldData[]  assetDatas = mediaTools.getMedia(bldKeys.toArray(BldKeyObj[]::new));

            // List.of rejects null elements, so a null entry from getMedia throws
            // NullPointerException here; the list returned by toList is unmodifiable.
            final List<BldData> assetDatasList = List.of(assetDatas).stream().filter(bldData -> bldData.getBlddels() == 1).toList();

            return assetDatasList;
        }
        catch( ComoException e )
        {
            Logger.APPLICATION.error(e.getMessage(), e);

            return Collections.<BldData>emptyList();
        }
    }
}
