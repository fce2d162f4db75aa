package com.drasalor.lago.lfc.projectorder;

import com.drasalor.lago.model.datasets.KatData;

/**
 *         A class representing a project order data
 */
public class ProjectOrder {

	private KatData	projectData;	// Order data
	private int		jobCount;		// Number of jobs for the order
	private int		pageCount;		// Number of pages (including annotations pages)
	private int		firstWorkingPage;
	private int		pagesPerDocument;

	/**
	 * Constructor.
	 */
	public ProjectOrder() {
		// Both default to 1 here. The copy constructor takes them from the source instead.
		firstWorkingPage = 1;
		pagesPerDocument = 1;
	}

	/**
	 * Copy constructor. pod is dereferenced, so it must not be null.
	 */
	public ProjectOrder(ProjectOrder pod) {
		assign(pod);
	}

	public void assign(ProjectOrder pod) {
		// Values are assigned into this order's own KatData, created on demand, instead of taking
		// the source's instance. If the source has no data, the data already held here is kept.
		if (pod.projectData != null) {
			getProjectData().assign(pod.projectData);
		}
		jobCount = pod.jobCount;
		pageCount = pod.pageCount;
		firstWorkingPage = pod.firstWorkingPage;
		pagesPerDocument = pod.pagesPerDocument;
	}

	/**
	 * @return Returns the projectData.
	 */
	public KatData getProjectData() {
		// Created lazily, so this getter never returns null, even after setProjectData(null).
		if (projectData == null) {
			projectData = new KatData();
		}
		return projectData;
	}

	/**
	 * @param projectData
	 *            The projectData to set.
	 */
	public void setProjectData(KatData projectData) {
		this.projectData = projectData;
	}

	/**
	 * @return Returns the jobCount.
	 */
	public int getJobCount() {
		return jobCount;
	}

	/**
	 * @param jobCount
	 *            The jobCount to set.
	 */
	public void setJobCount(int jobCount) {
		this.jobCount = jobCount;
	}

	/**
	 * @return Returns the pageCount.
	 */
	public int getPageCount() {
		return pageCount;
	}

	/**
	 * @param pageCount
	 *            The pageCount to set.
	 */
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	/**
	 * @return Returns the firstWorkingPage.
	 */
	public int getFirstWorkingPage() {
		return firstWorkingPage;
	}

	/**
	 * @param firstWorkingPage
	 *            The firstWorkingPage to set.
	 */
	public void setFirstWorkingPage(int firstWorkingPage) {
		this.firstWorkingPage = firstWorkingPage;
	}

	/**
	 * @return Returns the pagesPerDocument.
	 */
	public int getPagesPerDocument() {
		return pagesPerDocument;
	}

	/**
	 * @param pagesPerDocument
	 *            The pagesPerDocument to set.
	 */
	public void setPagesPerDocument(int pagesPerDocument) {
		this.pagesPerDocument = pagesPerDocument;
	}

}
