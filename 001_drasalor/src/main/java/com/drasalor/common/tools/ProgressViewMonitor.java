package com.drasalor.common.tools;

import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.views.popup.IPopupProgressWindowView;

import java.util.ArrayList;
import java.util.List;

/**
 * Progress monitor that reports its progress to a popup progress view.
 */
public class ProgressViewMonitor implements ICMProgressMonitor {

	/**
	 * Only cancel() and isCanceled() are synchronized; the counters, task name and view are read
	 * and written without locking.
	 */
	private boolean		 canceled;
	private String		 curTask;
	private int 		 itemCnt;
	private int 		 doneCnt;
	
	/**
	 * Errors are only collected here. getExceptions hands out this same list, so callers see later
	 * additions.
	 */
	List<Exception> exceptions = new ArrayList<Exception>();

	private IPopupProgressWindowView progressView;

	/* (non-Javadoc)
	 * @see ICMProgressMonitor#beginTask(java.lang.String)
	 */
	public void beginTask(String task) {
		curTask = task;
		updateProgressBar();
	}
	
	/* (non-Javadoc)
	 * @see ICMProgressMonitor#endTask()
	 */
	public void endTask() {
		updateProgressBar();
	}
	
	/* (non-Javadoc)
	 * @see ICMProgressMonitor#setItemCount(int)
	 */
	public void setItemCount(int itemCount) {
		// Stores the total without redrawing; the bar only changes on the next beginTask, worked
		// or endTask.
		itemCnt = itemCount;
	}
	
	/* (non-Javadoc)
	 * @see ICMProgressMonitor#worked(int)
	 */
	public void worked(int amount) {
		doneCnt += amount;
		updateProgressBar();
	}

	/**
	 * Draws nothing without a view or a positive item count, and stops once doneCnt passes
	 * itemCnt. With task "Load", 3 done of 10, the label reads "Load 3/10".
	 */
	private void updateProgressBar() {
		if (progressView != null) {
			if (itemCnt > 0) {
				if (doneCnt <= itemCnt) {
					String progress = " " + doneCnt + "/" + itemCnt;
					progressView.updateStep(itemCnt, doneCnt, curTask + progress);
					progressView.updateUI();
				}
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see ICMProgressMonitor#cancel()
	 */
	public synchronized void cancel() {
		canceled = true;
	}
	
	/* (non-Javadoc)
	 * @see ICMProgressMonitor#isCanceled()
	 */
	public synchronized boolean isCanceled() {
		return canceled;
	}

	/* (non-Javadoc)
	 * @see ICMProgressMonitor#errorOccurred(java.lang.Exception)
	 */
	public void errorOccurred(Exception exception) {
		exceptions.add(exception);
	}

	/**
	 * set the view for displaying progress.
	 * @param progressView
	 */
	public void setProgressView(IPopupProgressWindowView progressView) {
		this.progressView = progressView;
	}

	public List<Exception> getExceptions() {
		return exceptions;
	}

}
