package com.drasalor.webservices.common.transfers.objects.monitoring;

/**
 * This class collects some memory information of the current monitoring session
 */
public class MemoryInfoTO
{
	/**
	 * All three sizes start at 0 and the setters take any value without checks.
	 */
	private long heapSize = 0;
	private long heapMaxSize = 0;
	private long heapFreeSize = 0;

	/**
	 * @return the heapSize
	 */
	public final long getHeapSize()
	{
		// The accessors are final, so subclasses cannot override them.
		return this.heapSize;
	}

	/**
	 * @param heapSize
	 *            the heapSize to set
	 */
	public final void setHeapSize(long heapSize)
	{
		this.heapSize = heapSize;
	}

	/**
	 * @return the heapMaxSize
	 */
	public final long getHeapMaxSize()
	{
		return this.heapMaxSize;
	}

	/**
	 * @param heapMaxSize
	 *            the heapMaxSize to set
	 */
	public final void setHeapMaxSize(long heapMaxSize)
	{
		this.heapMaxSize = heapMaxSize;
	}

	/**
	 * @return the heapFreeSize
	 */
	public final long getHeapFreeSize()
	{
		return this.heapFreeSize;
	}

	/**
	 * @param heapFreeSize
	 *            the heapFreeSize to set
	 */
	public final void setHeapFreeSize(long heapFreeSize)
	{
		this.heapFreeSize = heapFreeSize;
	}

}
