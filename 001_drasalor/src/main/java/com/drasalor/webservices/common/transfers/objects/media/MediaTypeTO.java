package com.drasalor.webservices.common.transfers.objects.media;

import com.drasalor.webservices.common.transfers.ITransferObject;

/**
 * Transfer object with public fields. The constructor sets every string to "" and every array to a
 * zero-length array, so nothing is null unless a caller assigns it.
 */
public class MediaTypeTO implements ITransferObject {


	// / The unique number of this mediatype.
	public int key;

	/**
	 * get the real key as string
	 */
	@Override
	public String getRealKey() {
		// Gives the decimal text of key, e.g. key 42 gives "42" and key -7 gives "-7".
		return Integer.toString(key);
	}

	// / The full name of this media type.
	public String name;

	/**
	 * The abbreviation of the media type
	 */
	public String abbreviation;

	// / Is this mediatype a pointer to another mediatype?
	public int copyMediaType;

	// / Should the files of this mediatype be archived?
	public boolean archive;

	// / Is it possible/allowed to protect files of this mediatype?
	public boolean pr0tected;

	// / If this mediatype is protected is its hi-res file to be used?
	public boolean useOriginal;

	/**
	 * whether all files - and metadata - of this media type are to be indexed.
	 */
	public boolean indexable;

	/**
	 * whether all archived files - and metadata - of this media type are to be
	 * indexed.
	 */
	public boolean indexableArchive;

	// / The resolution of previews in case there is only a fpo.
	public int fpoResolution;

	/**
	 * The format used for the fpo.
	 */
	public int fpoFormat;

	/**
	 * The quality level of the preview.
	 */
	public int qualityOfPreview;

	// / The color depths of all media stored under this mediatype, as string
	// numbers of bits
	public String acceptableDepth;

	// / The minimal allowed resolution for the files of this mediatype.
	public int minimalResolution;

	// / The file types of the files that can stored under this mediatype.
	public String acceptableFileFormats;

	// / The workgroups which have read and write rights for this mediatype.
	public int[] workgroups;

	// / The workgroups which have not any rights for this mediatype.
	public int[] hiddenWorkgroups;

	// / The workgroups which have only read rights for this mediatype.
	public int[] readOnlyWorkgroups;

	/**
	 * indexableArchive is not assigned here and keeps the Java default false.
	 */
	public MediaTypeTO() {
		this.key = 0;
		this.name = "";
		this.abbreviation = "";
		this.copyMediaType = 0;
		this.archive = false;
		this.pr0tected = false;
		this.useOriginal = false;
		this.indexable = false;
		this.fpoResolution = 0;
		this.fpoFormat = 0;
		this.qualityOfPreview = 0;
		this.acceptableDepth = "";
		this.minimalResolution = 0;
		this.acceptableFileFormats = "";
		this.workgroups = new int[0];
		this.hiddenWorkgroups = new int[0];
		this.readOnlyWorkgroups = new int[0];
	}

	/**
	 * Uses the same fields as equals, so equal objects hash alike. The three workgroup arrays take
	 * part in neither, so types that differ only in rights compare equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((abbreviation == null) ? 0 : abbreviation.hashCode());
		result = prime * result + ((acceptableDepth == null) ? 0 : acceptableDepth.hashCode());
		result = prime * result + ((acceptableFileFormats == null) ? 0 : acceptableFileFormats.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false.
		result = prime * result + (archive ? 1231 : 1237);
		result = prime * result + copyMediaType;
		result = prime * result + fpoFormat;
		result = prime * result + fpoResolution;
		result = prime * result + (indexable ? 1231 : 1237);
		result = prime * result + (indexableArchive ? 1231 : 1237);
		result = prime * result + key;
		result = prime * result + minimalResolution;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + (pr0tected ? 1231 : 1237);
		result = prime * result + qualityOfPreview;
		result = prime * result + (useOriginal ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses getClass rather than instanceof, so a subclass instance never equals a plain
		// MediaTypeTO and equals stays symmetric.
		if (getClass() != obj.getClass())
			return false;
		MediaTypeTO other = (MediaTypeTO) obj;
		// These null checks matter only when a caller has put null into a field. Two nulls count
		// as equal.
		if (abbreviation == null) {
			if (other.abbreviation != null)
				return false;
		} else if (!abbreviation.equals(other.abbreviation))
			return false;
		if (acceptableDepth == null) {
			if (other.acceptableDepth != null)
				return false;
		} else if (!acceptableDepth.equals(other.acceptableDepth))
			return false;
		if (acceptableFileFormats == null) {
			if (other.acceptableFileFormats != null)
				return false;
		} else if (!acceptableFileFormats.equals(other.acceptableFileFormats))
			return false;
		if (archive != other.archive)
			return false;
		if (copyMediaType != other.copyMediaType)
			return false;
		if (fpoFormat != other.fpoFormat)
			return false;
		if (fpoResolution != other.fpoResolution)
			return false;
		if (indexable != other.indexable)
			return false;
		if (indexableArchive != other.indexableArchive)
			return false;
		if (key != other.key)
			return false;
		if (minimalResolution != other.minimalResolution)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (pr0tected != other.pr0tected)
			return false;
		if (qualityOfPreview != other.qualityOfPreview)
			return false;
		if (useOriginal != other.useOriginal)
			return false;
		return true;
	}
	
	
}
