package com.drasalor.lago.lfc.generictag;

/**
 * Collects statistical information about changes on the generic tag assignments.<br><br>
 * 
 */
public class GtaWriteStatistics {

	/**
	 * The counters are plain ints with no synchronization.
	 */
	private int gtaInsCount; // number of inserted gta rows
	private int gtaDelCount; // number of deleted gta rows
	private int gozInsCount; // number of inserted goz rows
	private int gozDelCount; // number of deleted goz rows
	private int bozInsCount; // number of inserted boz rows
	private int bozDelCount; // number of deleted boz rows

	/**
	 * Creates statistics with all counts set to 0.
	 */
	public GtaWriteStatistics() {
		this.clear();
	}

	/**
	 * Initialize statistical information with 0.
	 */
	public void clear() {
		gtaInsCount = 0;
		gtaDelCount = 0;
		gozInsCount = 0;
		gozDelCount = 0;
		bozInsCount = 0;
		bozDelCount = 0;
	}

	/**
	 * Gets count of inserted gta rows
	 * @return count of inserted gta rows
	 */
	public int getGtaInsCount() {
		return gtaInsCount;
	}

	/**
	 * Gets count of deleted gta rows
	 * @return count of deleted gta rows
	 */
	public int getGtaDelCount() {
		return gtaDelCount;
	}

	/**
	 * Gets count of inserted goz rows
	 * @return count of inserted goz rows
	 */
	public int getGozInsCount() {
		return gozInsCount;
	}

	/**
	 * Gets count of deleted goz rows
	 * @return count of deleted goz rows
	 */
	public int getGozDelCount() {
		return gozDelCount;
	}

	/**
	 * Gets count of inserted boz rows
	 * @return count of inserted boz rows
	 */
	public int getBozInsCount() {
		return bozInsCount;
	}

	/**
	 * Gets count of deleted boz rows
	 * @return count of deleted boz rows
	 */
	public int getBozDelCount() {
		return bozDelCount;
	}

	/**
	 * Increments count of inserted gta rows 
	 */
	public void insertGta() {
		gtaInsCount++;
	}

	/**
	 * Increments count of deleted gta rows
	 */
	public void deleteGta() {
		gtaDelCount++;
	}

	/**
	 * Adds to counter of inserted goz rows
	 * @param count		value to be added 
	 */
	public void addInsertGoz(int count) {
		// The count is added as given, such as the row count of an INSERT ... SELECT, which can be
		// 0.
		gozInsCount += count;
	}

	/**
	 * Adds to counter of deleted goz rows
	 * @param count		value to be added 
	 */
	public void addDeleteGoz(int count) {
		// The count is added as given, such as the row count of a DELETE, which can be 0.
		gozDelCount += count;
	}

	/**
	 * Adds to counter of inserted boz rows
	 * @param count		value to be added 
	 */
	public void addInsertBoz(int count) {
		bozInsCount += count;
	}

	/**
	 * Adds to counter of deleted boz rows
	 * @param count		value to be added 
	 */
	public void addDeleteBoz(int count) {
		bozDelCount += count;
	}

	/**
	 * Adds the changes given in the parameter to this, for further calculation
	 * @param gtaWriteStatistics	amount of changes to be added (at the end of an intermediate calculation) 
	 */
	public void add(GtaWriteStatistics gtaWriteStatistics) {
		// A null argument leaves all counts unchanged. Passing this instance doubles every count,
		// for example gozInsCount 3 becomes 6.
		if (gtaWriteStatistics != null) {
			this.gtaInsCount += gtaWriteStatistics.gtaInsCount;
			this.gtaDelCount += gtaWriteStatistics.gtaDelCount;
			this.gozInsCount += gtaWriteStatistics.gozInsCount;
			this.gozDelCount += gtaWriteStatistics.gozDelCount;
			this.bozInsCount += gtaWriteStatistics.bozInsCount;
			this.bozDelCount += gtaWriteStatistics.bozDelCount;
		}
	}
}
