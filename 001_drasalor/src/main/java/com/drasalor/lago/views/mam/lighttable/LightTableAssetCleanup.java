/*
 * Runnable that physically deletes logically deleted assets in batches of ten through the asset
 * import data provider, reporting progress to an optional progress window. The pending list is
 * replaced after each batch until it is empty. The latch is counted down in a finally block, so a
 * waiting thread is released whether the cleanup succeeds or fails.
 */
package com.drasalor.lago.views.mam.lighttable;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.interaction.asset.IAssetImportModelDataProvider;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.views.popup.IPopupProgressWindowView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

public class LightTableAssetCleanup implements Runnable{
    
    private static final int INCREMENT_OF_10 = 10;
    private final IAssetImportModelDataProvider dataProvider;
    /**
     * Reassigned after each batch to a new filtered list; the list passed to the constructor is
     * not modified.
     */
    private List<BldKeyObj> logicallyDeletedAssetsToDeletePhysically;
    private final LagoUser user;
    /**
     * May stay null; progress updates are then skipped.
     */
    private IPopupProgressWindowView progressBar;
    private final CountDownLatch latch;
    
    
    public IPopupProgressWindowView getProgressBar() {
        return progressBar;
    }
    
    public void setProgressBar(IPopupProgressWindowView progressBar) {
        this.progressBar = progressBar;
    }
    
    public LightTableAssetCleanup(IAssetImportModelDataProvider dataProvider, List<BldKeyObj> assetsToDelete, LagoUser user, CountDownLatch latch) {
        this.dataProvider = dataProvider;
        this.logicallyDeletedAssetsToDeletePhysically = assetsToDelete;
        this.user = user;
        this.latch = latch;
    }    
    
    
    @Override
    public synchronized void run() {
        try {
            // Total is taken once before deleting, so progress messages show a fixed denominator.
            int totalSteps = logicallyDeletedAssetsToDeletePhysically.size();
            int i=0;
            while (!logicallyDeletedAssetsToDeletePhysically.isEmpty()) {
                List<BldKeyObj> assetsToDelete = getBunchOfAssets();
                this.dataProvider.deletePhysicalAssets( assetsToDelete, user);
                // Entries equal to any deleted asset are dropped, so the loop ends once every
                // asset has been handed to deletePhysicalAssets.
                logicallyDeletedAssetsToDeletePhysically = logicallyDeletedAssetsToDeletePhysically.stream()
                                                                                                  .filter( bld -> !assetsToDelete.contains(bld))
                                                                                                  .collect( Collectors.toList());
                i+=assetsToDelete.size();
                updateProgressBar(i,totalSteps);                      
            }
        }
        catch (ComoException ex) {
            // The failure is logged before rethrowing, and the finally block still counts the
            // latch down.
            Logger.APPLICATION.error(ex.getMessage(), ex );
            throw new RuntimeException("Cleanup of logically deleted assets failed.",ex);
        } finally {
            latch.countDown();
        }
    }
    
    private synchronized List<BldKeyObj> getBunchOfAssets() {
        if (logicallyDeletedAssetsToDeletePhysically != null && !logicallyDeletedAssetsToDeletePhysically.isEmpty()) {
            int size = logicallyDeletedAssetsToDeletePhysically.size();
            // Batch size is at most ten; for example 25 pending assets give batches of 10, 10 and
            // 5.
            int toIndex = Math.min(size, INCREMENT_OF_10);
            // The sub-list is copied, so the batch stays valid after the pending list is replaced.
            return new ArrayList<>(logicallyDeletedAssetsToDeletePhysically.subList(0, toIndex)); 
        }
        else {
            return Collections.emptyList();
        }
    }
    
    private synchronized void updateProgressBar(int currentSteps, int totalSteps) {
        if (progressBar != null &&
            currentSteps % INCREMENT_OF_10 == 0) {
            String message = String.format("%d of %d assets deleted", currentSteps, totalSteps);
            progressBar.updateStep(currentSteps, totalSteps, message );
        }
    }
}
