/*
 * Receives progress notices from an initial article sort and lets the listener cancel it.
 */
package com.drasalor.emporium.articlesorting;

public interface ISortCallback {
	public void notifyBeginPreparingData();
	public void notifyBeginSorting(int numItems);
	public void notifySortProgress(int article, int numArticles);
	public boolean isCanceled();
	public void increaseProgress();
}
