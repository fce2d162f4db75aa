package com.drasalor.lago.automat;

import com.drasalor.common.tools.concurrent.NamingThreadFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.layoutserver.ILayoutServerClient;
import com.drasalor.lago.lfc.layoutserver.LayoutServerClient;
import com.drasalor.lago.lfc.layoutserver.LayoutServerResponse;
import com.drasalor.lago.model.datasets.DokKeyObj;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * {@link LayoutServerCaller} wraps every call to {@link LayoutServerClient}
 * with a {@link Future} that is waited on with a timeout. <br>
 * This is done because sometimes calls to layout server seem to hang forever if
 * there is a severe problem with layout server (it's not started, layout server
 * is busy etc.). Such prevents the automat to poll for jobs and execute them.
 */
class LayoutServerCaller implements ILayoutServerClient
{

	private final LayoutServerClient client;
	private final long timeout;
		
	public LayoutServerCaller(LayoutServerClient client, long timeout)
	{
		this.client = client;
		this.timeout = timeout;
	}


	/**
	 * @param e
	 * @return true if the given exception implies a repeat of the request to
	 *         layout server
	 * @throws ComoException
	 * 		   the given one if waiting before the repeat got interrupted
	 */
	private static boolean isRepeat(ComoException e)
		throws ComoException {
		// "Error #10109" repeats at once and "Error #10120" repeats after waiting 60 s; any other
		// message is not repeated. The timeout exception from execute matches neither, so it is
		// never repeated.
		String message = Automat.getErrorMessage(e);
		boolean repeat = false;
		if ( message.contains("Error #10109") )
		{
			repeat = true;
		}
		else if ( message.contains("Error #10120")) {
			try {
				// in this case we do not try repeat as soon as possible, but
				// wait a minute for the situation to resolve by itself
				Thread.sleep( 1000*60);
				repeat = true;
			}
			catch( InterruptedException ie) {
				// An interrupt during the wait rethrows the original exception instead of
				// repeating.
				throw e;
			}
		}
		return repeat;
	}

	
	@Override
	public LayoutServerResponse exportDocumentFile(final DokKeyObj documentKey)
			throws ComoException {
		try
		{
			return doExportDocumentFile( documentKey);
		}
		catch( ComoException e)
		{
			// Only one repeat. A second failure propagates to the caller.
			if ( isRepeat( e))
			{
				return doExportDocumentFile(documentKey);
			}
			else
			{
				throw e;
			}
		}
	}


	private LayoutServerResponse doExportDocumentFile(final DokKeyObj documentKey)
			throws ComoException
	{
		return execute(new Callable<LayoutServerResponse>() {
			
			@Override
			public LayoutServerResponse call() throws ComoException {
				return LayoutServerCaller.this.client.exportDocumentFile(documentKey);
			}
		}, "exportDocumentFile");
	}

	@Override
	public LayoutServerResponse openDocument(final DokKeyObj documentKey)
			throws ComoException
	{
		try
		{
			return doOpenDocument( documentKey);
		}
		catch(ComoException e)
		{
			if ( isRepeat( e))
			{
				return doOpenDocument(documentKey);
			}
			else
			{
				throw e;
			}
		}
	}


	private LayoutServerResponse doOpenDocument(final DokKeyObj documentKey)
			throws ComoException
	{
		return execute(new Callable<LayoutServerResponse>() {

			@Override
			public LayoutServerResponse call() throws ComoException {
				return LayoutServerCaller.this.client.openDocument(documentKey);
			}
		}, "openDocument");
	}

	private LayoutServerResponse execute(
			Callable<LayoutServerResponse> task, String name) throws ComoException {
		// A new single-thread executor per call, shut down in finally. Shutdown does not interrupt
		// the task, so after a timeout the worker thread keeps running until the client call
		// returns.
		ExecutorService executor = Executors.newSingleThreadExecutor(new NamingThreadFactory("LayoutServerClient#" + name, false));
		Future<LayoutServerResponse> future = executor.submit(task);
		try {
			return future.get(this.timeout, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			throw new ComoException("Waiting for layout server response got interrupted.", ErrorType.INTERRUPTED_EXCEPTION);
		} catch (ExecutionException e) {
			// A ComoException from the client is rethrown unchanged, so isRepeat can inspect its
			// message. Any other cause is rethrown as unchecked.
			if (e.getCause() instanceof ComoException) {
				throw (ComoException) e.getCause();
			} else {
				throw (RuntimeException) e.getCause();
			}
		} catch (TimeoutException e) {
			// Timeout and interruption both report ErrorType.INTERRUPTED_EXCEPTION.
			throw new ComoException("No response from layout server, timeout.", ErrorType.INTERRUPTED_EXCEPTION);
		}
		finally {
			executor.shutdown();
		}
	}

}
