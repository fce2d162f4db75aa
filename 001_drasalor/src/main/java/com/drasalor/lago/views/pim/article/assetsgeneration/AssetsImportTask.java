/*
 * Runs a list of asset imports on a background thread, one after another, with AssetsImportClient
 * handling each upload. start() launches the loop and a one-second progress tick that reports how
 * many items have been handled. cancel() sets a flag the loop checks before each item and stops
 * the tick. A failing import is reported through onError and the loop moves on to the next one;
 * onSuccess runs once the loop returns.
 */
package com.drasalor.lago.views.pim.article.assetsgeneration;

import com.drasalor.lago.views.pim.article.assetsgeneration.model.AssetImportJobCreateApiModel;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Manages the execution of the "import assets" background task.
 */
class AssetsImportTask
{
    /**
     * One import: the job description to send and the binary to upload for it.
     */
    public static record ImportDetails(AssetImportJobCreateApiModel model, byte[] assetData)
    {}

    private final ExecutorService executor;
    private final ScheduledExecutorService scheduler;
    private final List<ImportDetails> importDetails;
    private final Runnable onSuccess;
    private final Consumer<Throwable> onError;
    private final Consumer<Integer> onProgress;
    private final IMasterAccessor masterAccessor;

    private CompletableFuture<Void> future;
    private ScheduledFuture<?> progressFuture;
    /**
     * Index of the item being imported. It equals the number of items already handled and is the
     * value the progress tick reports.
     */
    private int currentImportIndex;
    private boolean cancelled;

    public AssetsImportTask(
            IMasterAccessor masterAccessor,
            List<ImportDetails> importDetails,
            Runnable onSuccess,
            Consumer<Throwable> onError,
            Consumer<Integer> onProgress)
    {
        // With a single worker thread, imports run one after another.
        // Idle threads end on their own and are started again when start() submits new work.
        ThreadPoolExecutor worker = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        worker.allowCoreThreadTimeOut(true);
        this.executor = worker;
        ScheduledThreadPoolExecutor ticker = new ScheduledThreadPoolExecutor(1);
        ticker.setKeepAliveTime(1, TimeUnit.SECONDS);
        ticker.allowCoreThreadTimeOut(true);
        this.scheduler = ticker;
        this.masterAccessor = masterAccessor;
        this.importDetails = importDetails;
        this.onSuccess = onSuccess;
        this.onError = onError;
        this.onProgress = onProgress;
    }

    /**
     * Starts the import process in the background.
     */
    public synchronized void start()
    {
        // A task can be started again only after the previous run's future is done.
        if( isInWork() )
        {
            throw new IllegalStateException("Task already running");
        }

        // The flag is cleared so that a task cancelled earlier can run again.
        cancelled = false;

        // Start progress reporting
        progressFuture = scheduler.scheduleAtFixedRate(
                () -> onProgress.accept(currentImportIndex),
                1,
                1,
                TimeUnit.SECONDS);

        // Start main task
        future = CompletableFuture.runAsync(() -> {
            importAllAssets(importDetails);
            // Runs after the loop returns for any reason, including cancellation or earlier failed
            // items.
            onSuccess.run();
        }, executor).whenComplete((v, error) -> {
            // The tick stops when the run ends, whether it finished or failed. error is set only
            // when a throwable escapes the loop or one of its callbacks.
            if( progressFuture != null )
            {
                progressFuture.cancel(false);
            }
            if( error != null )
            {
                onError.accept(error);
            }
        });
    }

    private void importAllAssets(List<ImportDetails> allAssets)
    {

        // Reset so a restarted task begins with the first item and its progress starts at 0.
        currentImportIndex = 0;

        // Cancellation is checked before each item, so the flag does not stop an import that is
        // already under way.
        while( currentImportIndex < allAssets.size() && !cancelled )
        {
            try
            {
                importAsset(allAssets.get(currentImportIndex));
            }
            catch( CancellationException ce )
            {
                // CancellationException only comes from the check in importAsset, so the remaining
                // items are skipped.
                return;
            }
            catch( Exception e )
            {
                // Any other failure is reported for that item and the index still advances; for
                // example, with three items and the second one failing, onError fires once and the
                // third is still imported.
                onError.accept(e);
            }

            currentImportIndex++;
        }
    }

    /**
     * Cancels the import process.
     */
    public synchronized void cancel()
    {
        // Setting the flag is what stops the loop between items; the futures are also cancelled
        // while still pending.
        cancelled = true;
        if( future != null && !future.isDone() )
        {
            future.cancel(true);
        }
        if( progressFuture != null )
        {
            progressFuture.cancel(false);
        }
    }

    private synchronized boolean isInWork()
    {
        // True from start() until the run, including its whenComplete step, has completed or been
        // cancelled.
        return future != null && !future.isDone();
    }

    /**
     * Imports a single asset via the asset import client.
     *
     * @param importDetails Details of the asset to import.
     * @throws CancellationException If the task is cancelled before the call.
     * @throws CompletionException   If any other error occurs during the call.
     */
    private void importAsset(ImportDetails importDetails)
    {
        try
        {
            // Thread.interrupted() also clears the interrupt status, which the catch below sets
            // again.
            if( Thread.interrupted() || cancelled )
            {
                throw new InterruptedException("Task interrupted");
            }
            // A new client, and with it a fresh base URL lookup, is created for each asset.
            AssetsImportClient client = new AssetsImportClient(masterAccessor);
            client.importAsset(importDetails.model(), importDetails.assetData());
        }
        catch( InterruptedException e )
        {
            Thread.currentThread().interrupt();
            // Interruption or the cancel flag becomes a CancellationException, which
            // importAllAssets treats as a stop.
            throw new CancellationException("LagoLink call cancelled");
        }
        catch( Exception e )
        {
            // Other failures are wrapped in CompletionException, which importAllAssets reports
            // through onError.
            throw new CompletionException(e);
        }
    }
}
