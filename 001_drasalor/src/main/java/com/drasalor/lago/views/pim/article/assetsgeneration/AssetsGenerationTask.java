package com.drasalor.lago.views.pim.article.assetsgeneration;

import com.drasalor.lago.lfc.assetsgenai.AssetsGenAiHelper;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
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
import java.util.function.Supplier;

/**
 * Manages the execution of the "generate assets" background task.
 */
class AssetsGenerationTask
{
    /**
     * One generation request: the article key, the prompt text and the source images as raw bytes.
     */
    public static record PromptDetails(int artKey, String prompt, List<byte[]> assets)
    {}
    
    public static record GeneratedDetails(int artKey, byte[] resultAsset)
    {}

    private final ExecutorService executor;
    private final ScheduledExecutorService scheduler;
    private final Supplier<List<PromptDetails>> promptSupplier;
    private final Consumer<List<GeneratedDetails>> onSuccess;
    private final Consumer<Throwable> onError;
    private final Consumer<Long> onProgress;
    private final IMasterAccessor masterAccessor;

    private CompletableFuture<Void> future;
    private ScheduledFuture<?> progressFuture;
    private Instant startTime;
    private boolean cancelled;
    private boolean hasErrors;

    public AssetsGenerationTask(IMasterAccessor masterAccessor, Supplier<List<PromptDetails>> promptSupplier, Consumer<List<GeneratedDetails>> onSuccess, Consumer<Throwable> onError,
            Consumer<Long> onProgress)
    {
        // With a single worker thread, prompts run one after another. The scheduler serves only
        // the progress tick.
        // Idle threads end on their own and are started again when start() submits new work.
        ThreadPoolExecutor worker = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        worker.allowCoreThreadTimeOut(true);
        this.executor = worker;
        ScheduledThreadPoolExecutor ticker = new ScheduledThreadPoolExecutor(1);
        ticker.setKeepAliveTime(1, TimeUnit.SECONDS);
        ticker.allowCoreThreadTimeOut(true);
        this.scheduler = ticker;
        this.masterAccessor = masterAccessor;
        this.promptSupplier = promptSupplier;
        this.onSuccess = onSuccess;
        this.onError = onError;
        this.onProgress = onProgress;
    }

    /** Starts the generation process in the background. */
    public synchronized void start()
    {
        if( isInWork() )
        {
            throw new IllegalStateException("Task already running");
        }

        cancelled = false;
        startTime = Instant.now();

        // The first tick comes after one second, then one every second. Each reports whole seconds
        // since start and stops on completion or cancel.
        progressFuture = scheduler.scheduleAtFixedRate(() -> {
            long seconds = getElapsedSeconds();
            onProgress.accept(seconds);
        }, 1, 1, TimeUnit.SECONDS);

        future = CompletableFuture.runAsync(() -> {
            final List<PromptDetails> allPrompts = promptSupplier.get();
            final List<GeneratedDetails> results = processAllPrompts(allPrompts);
            // After a cancel, onSuccess is skipped even if some images were already generated.
            if( !cancelled )
            {
                onSuccess.accept(results);
            }
        }, executor).whenComplete((v, error) -> {
            if( progressFuture != null )
            {
                progressFuture.cancel(false);
            }
            if( error != null )
            {
                onError.accept(error);
                hasErrors = true;
            }
        });
    }

    private List<GeneratedDetails> processAllPrompts(List<PromptDetails> allPrompts)
    {
        List<GeneratedDetails> results = new ArrayList<>();
        // The loop checks the cancel flag before each prompt. Null entries are skipped.
        for( int i = 0; i < allPrompts.size() && !cancelled; i++ )
        {
            PromptDetails promptDetails = allPrompts.get(i);
            if( promptDetails != null )
            {
                try
                {
                    results.add(callGeminiAndGetImage(promptDetails));
                }
                catch( CancellationException ce )
                {
                    // Cancellation returns the images generated so far without reporting an error.
                    return results;
                }
                catch( Exception e )
                {
                    // The first failure is reported and ends the loop. Later prompts are not
                    // processed, and the partial results still reach onSuccess unless the task was
                    // cancelled.
                    onError.accept(e);
                    hasErrors = true;
                    return results;
                }
            }
        }
        return results;
    }

    /** Cancels the generation process. */
    public synchronized void cancel()
    {
        // The flag is set first because CompletableFuture.cancel does not interrupt a running
        // thread. The loop and the pre-call check rely on this flag instead.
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
        return future != null && !future.isDone();
    }

    private synchronized long getElapsedSeconds()
    {
        if( startTime == null )
        {
            return 0L;
        }
        // Truncated to whole seconds; for example, 2.9 s elapsed gives 2.
        return Duration.between(startTime, Instant.now()).toSeconds();
    }

    /**
     * Executes the call to the Gemini service using the provided prompt.
     *
     * @param promptDetails Details of the prompt.
     * @return The article key together with the generated image bytes.
     * @throws CancellationException If the task is cancelled during the call.
     * @throws CompletionException   If any other error occurs during the call.
     */
    private GeneratedDetails callGeminiAndGetImage(PromptDetails promptDetails)
    {
        try
        {
            // A cancellation check is performed before starting the blocking call.
            // Note: If 'AssetsGenAiHelper.generateImage' does not support
            // interruptions, the cooperative nature of this cancellation will be limited.
            if( Thread.interrupted() || cancelled )
            {
                // This is turned into a CancellationException below, which processAllPrompts
                // treats as a quiet stop.
                throw new InterruptedException("Task interrupted");
            }
            AssetsGenAiHelper client = new AssetsGenAiHelper(masterAccessor);
            // A new helper is created per prompt, and the requested output type is always JPEG.
            return new GeneratedDetails(promptDetails.artKey(), client.generateImage(promptDetails.prompt(), promptDetails.assets(), "image/jpeg"));
        }
        catch( InterruptedException e )
        {
            Thread.currentThread().interrupt(); // Restore the interruption status
            throw new CancellationException("Gemini call cancelled");
        }
        catch( Exception e )
        {
            // Wrap other exceptions in a RuntimeException for CompletableFuture
            throw new CompletionException(e);
        }
    }

    /**
     * Set when any prompt or the task itself failed. start resets cancelled but not this flag.
     */
    public boolean hasErrors()
    {
        return hasErrors;
    }
}
