package com.drasalor.lago.managers;

/**
 * thread to perform a media update
 * <p>
 */
public class MediaUpdateThread extends Thread
{
		private MediaMgr 				mediaMgr		= null;
		private MediaMgr.UpdateData 		uData			= null;
		private Throwable				t				= null;
		/**
		 * done and t are not volatile, so another thread should read them only after join().
		 */
		private boolean				done;
		
		/**
		 * constructor
		 * <p>
		 * @param mediaMgr media manager that performs the update
		 * @param uData 		media depended update data
		 */
		public MediaUpdateThread(MediaMgr mediaMgr, MediaMgr.UpdateData uData)
		{
			this.mediaMgr		= mediaMgr;
			this.uData			= uData;
			this.done			= false;
			this.setName("MediaUpdateThread");
		}
		
		/**
		 * perform the update within this thread
		 * @see Thread#run()
		 */
		@Override
		public void run()
		{
			// Throwable is caught, so no failure escapes the thread; t holds the cause.
			try
			{
				done = false;
				mediaMgr.updateMediumImpl(uData);	
				// done is set only when the update completes. A failed update leaves it false even
				// though the thread has ended.
				done = true;
			} catch (Throwable t) {
				this.t = t;
			}
		}
		
		/**
		 * get a throwable, if the the update failed within this thread
		 * <p>
		 * @return	throwable or {@code null}
		 */
		public Throwable getThrowable()
		{
			return(t);
		}
		
		/**
		 * tells, if the thread is finally done
		 * <p>
		 * @return	{@code true} if update thread has finished, {@code false} if not
		 */
		public boolean isDone()
		{
			return(done);
		}
}
