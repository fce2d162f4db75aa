package com.drasalor.lago.lfc.automatjobs;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.lago.model.datasets.AquData;
import com.drasalor.lago.model.datasets.StringData;

import java.util.ArrayList;
import java.util.List;

/**
 * The class {@link AutoJobInfo} represents the common information required for
 * creating an automation job.
 * 
 */
public class AutoJobInfo {
	/**
	 * key to an existing automation job setting
	 */
	private final String jobSettingsName;

	/**
	 * additional data which cannot be retrieved from the selected automation job
	 * setting or the given framework data
	 */
	private final String infoString;
	/**
	 * Never null after construction, because the constructor rejects null.
	 */
	private final AquData aquData;

	/**
	 * Constructor
	 * 
	 * @param aquData
	 *            a prototype for an automation job
	 * @param infoString
	 *            additional information which cannot be retrieved from the
	 *            selected automation job setting or the given framework data
	 * @param jobSettingsName
	 *            name of the automation job setting
	 */
	protected AutoJobInfo(final AquData aquData, final String infoString, final String jobSettingsName) {
		// Rejecting null here is why serialize can add aquData to the dataset list without a
		// check.
		if (aquData == null) {
			throw new IllegalArgumentException("The parameter aquData may not be NULL");
		}

		this.aquData = aquData;
		this.infoString = infoString;
		this.jobSettingsName = jobSettingsName;
	}

	/**
	 * @return a prototype for an automation job
	 */
	public final AquData getAquData() {
		return this.aquData;
	}

	/**
	 * Only aquData takes part in equality. Two infos with equal aquData but a different infoString
	 * or jobSettingsName are equal and hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.aquData == null) ? 0 : this.aquData.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Comparing exact classes means a subclass instance never equals an AutoJobInfo.
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		AutoJobInfo other = (AutoJobInfo) obj;
		if (this.aquData == null) {
			if (other.aquData != null) {
				return false;
			}
		} else if (!this.aquData.equals(other.aquData)) {
			return false;
		}
		return true;
	}

	/**
	 * @return additional information which cannot be retrieved from the selected
	 *         automation job setting or the given framework data
	 */
	public final String getInfoString() {
		return this.infoString;
	}

	/**
	 * Encodes and serializes the given {@link AutoJobInfo}.
	 * 
	 * @param jobInfoList
	 *            the {@link List<AutoJobInfo>} to encode
	 * @return the encoded dataset in an {@link AbstractDataSet} array
	 */
	public static AbstractDataSet[] serialize(final List<AutoJobInfo> jobInfoList) {
		// Each job becomes three consecutive datasets: info string, job settings name, aquData.
		// For example, 2 jobs give 6 entries. deserialize relies on this order. An empty list
		// gives an empty array; a null list throws NullPointerException in the loop.
		AbstractDataSet[] retval = null;

		final List<AbstractDataSet> temp = new ArrayList<>();

		for (AutoJobInfo jobInfo : jobInfoList) {
			final StringData infoString = new StringData();
			// A null string is written as "", and deserialize turns "" back into null. So a stored
			// "" and a stored null both come back as null.
			infoString.setValue(AutoJobInfo.getSerializationString(jobInfo.getInfoString()));

			final StringData jseString = new StringData();
			jseString.setValue(AutoJobInfo.getSerializationString(jobInfo.getJobSettingsName()));

			temp.add(infoString);
			temp.add(jseString);
			temp.add(jobInfo.aquData);
		}

		retval = temp.toArray(new AbstractDataSet[temp.size()]);
		return retval;
	}

	/**
	 * Decodes and deserializes a {@link List<AutoJobInfo>} from the given
	 * {@link AbstractDataSet} array
	 * 
	 * @param dataSets
	 *            the {@link AbstractDataSet} array to decode
	 * @return the decoded {@link List<AutoJobInfo>}
	 * @throws IllegalArgumentException
	 *             if the provided {@link AbstractDataSet} array does not qualify
	 *             for deserialization, i.e. if for each call of
	 *             {@link AutoJobInfo#serialize} three {@link AbstractDataSet} are
	 *             present
	 */
	public static List<AutoJobInfo> deserialize(final AbstractDataSet[] dataSets) {
		final List<AutoJobInfo> retval = new ArrayList<>();

		if (dataSets != null) {
			// The length must be a multiple of 3, so 7 datasets are rejected. A null array gives
			// an empty list.
			if (dataSets.length % 3 != 0) {
				throw new IllegalArgumentException("The provided datasets cannot be deserialized to AutomateJobInfo");
			}

			for (int i = 0; i < dataSets.length; i += 3) {
				// These casts assume the order written by serialize. Any other order throws
				// ClassCastException.
				final StringData infoStringData = (StringData) dataSets[i];
				final StringData jseStringData = (StringData) dataSets[i + 1];
				final AquData aquData = (AquData) dataSets[i + 2];

				retval.add(new AutoJobInfo(aquData, AutoJobInfo.getDeserializationString(infoStringData.getValue()),
						AutoJobInfo.getDeserializationString(jseStringData.getValue())));
			}
		}

		return retval;
	}

	/**
	 * @return the name of the automation job setting
	 */
	public final String getJobSettingsName() {
		return this.jobSettingsName;
	}

	private static String getSerializationString(final String string) {
		return string == null ? "" : string;
	}

	private static String getDeserializationString(final String string) {
		return "".equals(string) ? null : string;
	}
}
