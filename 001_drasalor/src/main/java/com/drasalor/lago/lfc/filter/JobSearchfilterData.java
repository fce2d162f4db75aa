/*
 * Holds one job found by a job search filter: its integer key, the helper column values read with
 * it, an optional start and due date set after construction, a variant group label and a free
 * array of additional values. The package-private constructor fills all helper fields, while
 * serializeArray and deserializeArray turn arrays of jobs into a flat DataSet array and back.
 * Deserialization restores only the key and the additional values and sets the helper fields to
 * -89 or null. Equality uses the key together with aufwobkeyi, and hashing uses the key alone.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.DateData;
import com.drasalor.lago.model.datasets.DatetimeData;
import com.drasalor.lago.model.datasets.DoubleData;
import com.drasalor.lago.model.datasets.FloatData;
import com.drasalor.lago.model.datasets.LongData;
import com.drasalor.lago.model.datasets.ShortData;
import com.drasalor.lago.model.datasets.StringData;

import java.util.Date;

public class JobSearchfilterData {

	/**
	 * Names of the helper fields of a job.
	 */
	private static final String[] defaultFields = { //
			"aufwobkeyi", "aufendstas", "aufbisd", "aufvivi", "aufstakeys", "aufaufd", //
	};

	/**
	 * Both dates stay null until setStartDate or setDueDate is called; the getters then substitute
	 * CMDate's default date, and isStartDate or isDueDate tells whether a real value was set.
	 */
	private Date startDate;
	private Date dueDate;

	/**
	 * Wraps the same integer as aufkeyi and is built once in each constructor.
	 */
	public final AufKeyObj key;

	/**
	 * Additional values of the job, serialized together with its key.
	 */
	public Object[] additionalValues;

	/**
	 * Key of the job.
	 */
	private final int aufkeyi;

	/**
	 * The name of variant group.
	 */
	private String variantGroupInfo;

	/**
	 * Filled by the search constructor; after deserialization the numeric ones hold -89 and the
	 * dates hold null.
	 */
	public final int aufwobkeyi;
	final short aufendstas;
	final int aufvivi;
	final short aufstakeys;
	final Date aufbisd;
	final Date aufaufd;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// For key 17 and additional values {3, "abc"} this gives "aufkeyi=17, 3, abc"; Date values
		// use CMDate's locale-independent format, and null values print as "null".
		final StringBuilder buf = new StringBuilder("aufkeyi=");
		buf.append(aufkeyi);
		if (null != additionalValues) {
			for (int i = 0; i < additionalValues.length; i++) {
				buf.append(", ");
				if (additionalValues[i] instanceof Date) {
					buf.append(CMDate.dateToLocaleIndependentString((Date) additionalValues[i]));
				} else {
					buf.append(String.valueOf(additionalValues[i]));
				}
			}
		}
		return buf.toString();
	}

	static String[] getHelperFields() {
		return defaultFields;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// Only aufkeyi is used; objects that are equal share aufkeyi, so they always hash alike
		// even though equals also compares aufwobkeyi.
		return aufkeyi;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof JobSearchfilterData)) {
			return false;
		}
		JobSearchfilterData ref = (JobSearchfilterData) o;
		// Same key but different aufwobkeyi means unequal, e.g. a deserialized job (aufwobkeyi
		// -89) and a searched job with the same key.
		return aufkeyi == ref.aufkeyi && aufwobkeyi == ref.aufwobkeyi;
	}

	// BEGIN constructor ----------------------------------------------------------------

	/**
	 * Constructor for a found job with all helper fields
	 */
	JobSearchfilterData(int aufkeyi, int aufwobkeyi, short aufendstas, Date aufbisd, int aufvivi, short aufstakeys,
			Date aufaufd, Object[] additionalValues) {
		this.key = new AufKeyObj(aufkeyi);
		this.additionalValues = additionalValues;
		this.startDate = null;
		this.dueDate = null;

		this.aufkeyi = aufkeyi;
		this.aufwobkeyi = aufwobkeyi;
		this.aufendstas = aufendstas;
		// The due date is stored with its time part removed, while aufaufd keeps the value exactly
		// as passed.
		this.aufbisd = CMDate.removeTime(aufbisd);
		this.aufvivi = aufvivi;
		this.aufstakeys = aufstakeys;
		this.aufaufd = aufaufd;
	}

	/**
	 * Constructor for a deserialized job, the helper fields are set to -89 or null
	 */
	private JobSearchfilterData(int aufkeyi, Object[] additionalValues) {
		this.key = new AufKeyObj(aufkeyi);
		this.additionalValues = additionalValues;
		this.startDate = null;
		this.dueDate = null;

		this.aufkeyi = aufkeyi;
		this.aufwobkeyi = -89;
		this.aufendstas = -89;
		this.aufbisd = null;
		this.aufvivi = -89;
		this.aufstakeys = -89;
		this.aufaufd = null;
	}

	// END constructor ------------------------------------------------------------------

	// BEGIN getter ---------------------------------------------------------------------

	final boolean isStartDate() {
		return this.startDate != null;
	}

	final boolean isDueDate() {
		return this.dueDate != null;
	}

	/**
	 * @return <code>CMDate.getDefaultDate</code> if no start date is set
	 */
	final Date getStartDate() {
		return this.startDate != null ? this.startDate : CMDate.getDefaultDate();
	}

	/**
	 * @return <code>CMDate.getDefaultDate</code> if no due date is set
	 */
	final Date getDueDate() {
		return this.dueDate != null ? this.dueDate : CMDate.getDefaultDate();
	}

	final void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	final void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	// END getter -----------------------------------------------------------------------

	// BEGIN getter for special criteria -----------------------------------------------------

	public short getAufendstas() {
		return aufendstas;
	}

	public int getAufviv() {
		return aufvivi;
	}

	public Date getAufbisd() {
		return aufbisd;
	}

	public Date getAufaufd() {
		return aufaufd;
	}

	public short getAufstakeys() {
		return aufstakeys;
	}

	public int getAufwokbkeyi() {
		return aufwobkeyi;
	}

	// END getter for special criteria --------------------------------------------------------

	public void setVariantGroupInfo(String variantGroupInfo) {
		this.variantGroupInfo = variantGroupInfo;
	}

	public String getVariantGroupInfo() {
		return this.variantGroupInfo;
	}

	// BEGIN serialization ----------------------------------------------------

	public static final JobSearchfilterData[] deserializeArray(DataSet[] raw) {
		// Layout read here: raw[0] is the job count, raw[1] the entries per job (key plus
		// additional values), then one block per job starting at 2 + i * size; null input or two
		// entries or fewer yield null.
		if (null != raw && 2 < raw.length) {
			// get information array
			int count = ((LongData) raw[0]).getValue();
			int size = ((LongData) raw[1]).getValue();

			// iterate through all information array elements
			JobSearchfilterData[] jobs = new JobSearchfilterData[count];
			for (int i = 0; i < count; i++) {
				int jobHeadIndex = 2 + i * size;
				int aufkeyi = ((LongData) raw[jobHeadIndex + 0]).getValue();
				// Each job gets size - 1 additional values; with size 3, job 1 has its key at
				// raw[5] and its values at raw[6] and raw[7].
				Object[] additionalValues = new Object[size - 1];
				jobs[i] = new JobSearchfilterData(aufkeyi, additionalValues);
				for (int j = 0; j < additionalValues.length; j++) {
					DataSet data = raw[1 + jobHeadIndex + j];
					// ShortData and LongData become Short or Integer, FloatData and DoubleData
					// become Float or Double, StringData becomes String, and both date kinds store
					// the Date they return; any other entry, or a null one, leaves the slot null.
					if (data instanceof ShortData) {
						additionalValues[j] = Short.valueOf(((ShortData) data).getValue());
					} else if (data instanceof LongData) {
						additionalValues[j] = Integer.valueOf(((LongData) data).getValue());
					} else if (data instanceof FloatData) {
						additionalValues[j] = Float.valueOf(((FloatData) data).getValue());
					} else if (data instanceof DoubleData) {
						additionalValues[j] = Double.valueOf(((DoubleData) data).getValue());
					} else if (data instanceof StringData) {
						additionalValues[j] = String.valueOf(((StringData) data).getValue());
					} else if (data instanceof DateData) {
						additionalValues[j] = ((DateData) data).getValue();
					} else if (data instanceof DatetimeData) {
						additionalValues[j] = ((DatetimeData) data).getValue();
					}
				}
			}

			// return deserialized array
			return jobs;
		}
		return null;
	}

	public static final DataSet[] serializeArray(JobSearchfilterData[] jobs) {
		// The entry count per job comes from the first job, so every job must carry a non-null
		// additionalValues array of the same length; null or empty input returns null.
		if (null != jobs && 0 != jobs.length) {
			// get information array elements
			int size = 1 + jobs[0].additionalValues.length;

			// iterate through all information array elements
			DataSet[] result = new DataSet[2 + jobs.length * size];
			// Header entries are the job count and then the entries per job, the same layout
			// deserializeArray reads.
			result[0] = new LongData();
			((LongData) result[0]).setValue(jobs.length);
			result[1] = new LongData();
			((LongData) result[1]).setValue(size);
			for (int i = 0; i < jobs.length; i++) {
				JobSearchfilterData job = jobs[i];
				int jobHeadIndex = 2 + i * size;
				result[jobHeadIndex + 0] = new LongData();
				((LongData) result[jobHeadIndex + 0]).setValue(job.aufkeyi);
				for (int j = 0; j < job.additionalValues.length; j++) {
					DataSet set = null;
					// Short and Integer are both written as LongData, Float and Double as
					// DoubleData, and Date as DateData; any other value, including null, leaves a
					// null entry in the result.
					if (job.additionalValues[j] instanceof Short) {
						set = new LongData();
						((LongData) set).setValue(((Short) job.additionalValues[j]).intValue());
					} else if (job.additionalValues[j] instanceof Integer) {
						set = new LongData();
						((LongData) set).setValue(((Integer) job.additionalValues[j]).intValue());
					} else if (job.additionalValues[j] instanceof Float) {
						set = new DoubleData();
						((DoubleData) set).setValue(((Float) job.additionalValues[j]).doubleValue());
					} else if (job.additionalValues[j] instanceof Double) {
						set = new DoubleData();
						((DoubleData) set).setValue(((Double) job.additionalValues[j]).doubleValue());
					} else if (job.additionalValues[j] instanceof String) {
						set = new StringData();
						((StringData) set).setValue((String) job.additionalValues[j]);
					} else if (job.additionalValues[j] instanceof Date) {
						set = new DateData();
						((DateData) set).setValue((Date) job.additionalValues[j]);
					}
					result[jobHeadIndex + j + 1] = set;
				}
			}

			// return serialized array
			return result;
		}
		return null;
	}

	// END serialization ------------------------------------------------------

}
