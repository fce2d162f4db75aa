package com.drasalor.lago.lfc.indexing;

import com.drasalor.lago.model.datasets.IjoData;
import com.drasalor.lago.model.enums.IndexingJobTypeEnum;

import java.util.Date;

/**
 * Simple class that encapsulates indexing statistics.
 */
public class IndexingStatistics {

	/**
	 * All statistics live in this one record; getStatistics hands out the same instance, so
	 * callers see and can change this state.
	 */
	private final IjoData statistics = new IjoData();

    /**
     * 
     * @param currentDate the start date of the indexing job (IJOSTAD)
     * @param jobType the type of the indexing job
     */
	public IndexingStatistics(Date currentDate, IndexingJobTypeEnum jobType) {
		// jobType is dereferenced here, so it must not be null.
		statistics.setIjostad(currentDate);
		statistics.setIjotyps(jobType.value);
		// Every new job starts as status 100 with "Running..." until setTerminationStatus
		// overwrites both.
		setTerminationStatus( (short) 100, "Running...");
	}

	/**
	 * sets IJOENDD
	 */
	public void setEndDate(Date currentDate) {
		statistics.setIjoendd(currentDate);
	}

	public Date getEndDate() {
		return statistics.getIjoendd();
	}

	/**
	 * Increase new word count by one
	 */
	public void incNewWordCount() {
		incNewWordCount(1);
	}

	/**
	 * Increase new word count by step
	 * sets IJOWCOI
	 */
	public void incNewWordCount(int step) {
		// Adds step without bounds; a negative step lowers the count.
		statistics.setIjowcoi(statistics.getIjowcoi() + step);
	}

	/**
	 * Gets number of new words that have been added during indexing.
	 * 
	 * @return the new word count
	 */
	public int getNewWordCount() {
		return statistics.getIjowcoi();
	}

	/**
	 * Increase object count, set
	 * IJOOCOI
	 */
	public void incProcessedObjectCount() {
		incProcessedObjectCount(1);
	}

	/**
	 * Increase object count by step, set
	 * IJOOCOI
	 */
	public void incProcessedObjectCount(int step) {
		statistics.setIjoocoi(statistics.getIjoocoi() + step);
	}

	/**
	 * Gets number of objects that had been processed.
	 * 
	 * @return the processed object count
	 */
	public int getProcessedObjectCount() {
		return statistics.getIjoocoi();
	}

	/**
	 * sets
	 * IJOSTAS - status code
	 * IJOINFC - infoText
	 */
    public void setTerminationStatus(short statusCode, String message) {
		// Both values are overwritten together, so status code and message always come from the
		// same call.
		statistics.setIjostas(statusCode);
		statistics.setIjoinfc(message);
	}

    /**
     * Gets the {@link IjoData} object that holds 
     * the indexing statistics.
     * 
     * @return the underlying statistics object maintained by this class
     */
	public IjoData getStatistics() {
		return statistics;
	}

}
