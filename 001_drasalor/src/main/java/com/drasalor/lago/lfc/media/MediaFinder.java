package com.drasalor.lago.lfc.media;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.HashSet;
import java.util.Set;

/** This class allows to find media objects attached to a given document. All respectful components of the document are deeply
 * searched and the attached media objects are detected as well.
 *
 * Note: All implications for deep search of attachments must be configured via media finder configuration of mediaSearch
 * parameters. See MediaSearchConfiguration for further details.
 */
public class MediaFinder {

	private final MediaFinderImpl impl;
	private final MediaFinderDetailsImpl details;
	private final MediaSearchConfiguration mediaSearchConfiguration;

	/**
	 * Without a configuration, jobs are never deep searched.
	 */
	public MediaFinder(SQLAccess sqlAcc) {
		this(sqlAcc, null);
	}

	public MediaFinder(SQLAccess sqlAcc, MediaSearchConfiguration mediaSearchConfiguration) {
		this.mediaSearchConfiguration = mediaSearchConfiguration;

		impl = new MediaFinderImpl(sqlAcc);
		details = new MediaFinderDetailsImpl(sqlAcc);
	}

	/** Finds media objects that are attached to the provided jobs.
	 *
	 * @param jobKeys jobs
	 * @return keys of found media objects
	 * @throws ComoException database error
	 */
	public BldKeyObj[] findMediaOfJobs(AufKeyObj[] jobKeys) throws ComoException {
		// A set collects the keys, so media reached through several paths appears once and the
		// order is not defined.
		Set<BldKeyObj> mediaKeys = new HashSet<BldKeyObj>();

		// find media which are directly attached to the job:
		impl.findMediaOfJobs(jobKeys, mediaKeys);

		// Deep search runs only with a configuration that enables it. Otherwise only media
		// attached directly to the jobs is returned.
		if (this.mediaSearchConfiguration != null &&
				this.mediaSearchConfiguration.isDeepSearchForJobsMediaAttachments()) {
			// find media which are attached to the document through its elements, components and articles:
			DokKeyObj[] documentKeys = this.details.getDocumentsOfJobs(jobKeys);
			
			// Elements reached through the documents and elements of the jobs may overlap. Such
			// elements are queried twice, but the set keeps each media key once.
			ProKeyObj[] docElementKeys = this.details.getElementsOfDocuments(documentKeys);
			
			impl.findMediaOfElements(docElementKeys, mediaKeys);
			impl.findMediaOfComponents(this.details.getComponentsOfElements(docElementKeys), mediaKeys);
			impl.findMediaOfArticles(this.details.getArticlesOfElements(docElementKeys), mediaKeys);

			// find media which are attached to the elements of the jobs, their components and articles:
			ProKeyObj[] elementKeys = this.details.getElementsOfJobs(jobKeys);
			
			impl.findMediaOfElements(elementKeys, mediaKeys);
			impl.findMediaOfComponents(this.details.getComponentsOfElements(elementKeys), mediaKeys);
			impl.findMediaOfArticles(this.details.getArticlesOfElements(elementKeys), mediaKeys);
		}

		return mediaKeys.toArray(new BldKeyObj[mediaKeys.size()]);
	}

	/** Finds media objects that are attached to the provided documents or one of their components / articles.
	 *
	 * @param documentKeys documents
	 * @return list with keys of found media objects
	 * @throws ComoException database error
	 */
	public BldKeyObj[] findMediaOfDocuments(DokKeyObj[] documentKeys) throws ComoException {
		// Documents have no direct attachment query. Their media comes entirely from their
		// elements and those elements' components and articles.
		return this.findMediaOfElements(this.details.getElementsOfDocuments(documentKeys));
	}

	/** Finds media objects that are attached to the provided elements or one of their components / articles.
	 *
	 * @param elementKeys elements
	 * @return list with keys of found media objects
	 * @throws ComoException database error
	 */
	public BldKeyObj[] findMediaOfElements(ProKeyObj[] elementKeys) throws ComoException {
		Set<BldKeyObj> mediaKeys = new HashSet<BldKeyObj>();

		// Unlike jobs, elements always include their components and articles, and the
		// configuration is not consulted.
		this.impl.findMediaOfElements(elementKeys, mediaKeys);
		this.impl.findMediaOfComponents(this.details.getComponentsOfElements(elementKeys), mediaKeys);
		this.impl.findMediaOfArticles(this.details.getArticlesOfElements(elementKeys), mediaKeys);

		return mediaKeys.toArray(new BldKeyObj[mediaKeys.size()]);
	}

	/** Finds media objects that are attached to the provided articles.
	 *
	 * @param articleKeys articles
	 * @return list with keys of found media objects
	 * @throws ComoException database error
	 */
	public BldKeyObj[] findMediaOfArticles(ArtKeyObj[] articleKeys) throws ComoException {
		// Only media attached directly to the articles is returned.
		Set<BldKeyObj> mediaKeys = new HashSet<BldKeyObj>();

		this.impl.findMediaOfArticles(articleKeys, mediaKeys);

		return mediaKeys.toArray(new BldKeyObj[mediaKeys.size()]);
	}

	/** Finds media objects that are attached to the provided components.
	 *
	 * @param componentKeys components
	 * @return list with keys of found media objects.
	 * @throws ComoException database error
	 */
	public BldKeyObj[] findMediaOfComponents(KomKeyObj[] componentKeys) throws ComoException {
		// Components yield both picture references and media usage entries.
		Set<BldKeyObj> mediaKeys = new HashSet<BldKeyObj>();

		this.impl.findMediaOfComponents(componentKeys, mediaKeys);

		return mediaKeys.toArray(new BldKeyObj[mediaKeys.size()]);
	}

}
