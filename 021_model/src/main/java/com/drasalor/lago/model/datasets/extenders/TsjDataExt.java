package com.drasalor.lago.model.datasets.extenders;

import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.TsjData;

import java.util.Calendar;
import java.util.Date;

/**
 * Static accessors for the numbered slots of a TsjData. Several constants share a slot, so writing
 * one overwrites the other. Slot 30 holds both the LFS file key and the scope data type. Slot 31
 * holds both the translation base key and the base key. Slot 32 holds the translation source
 * variant, the import/export catalog and the export variant. Slot 33 holds the translation target
 * variant, the export page from and the variant key. Only one of these values can be kept per job.
 */
public class TsjDataExt {	
	
	/**
	 * translation job: base project/shop language variant,
	 */
	public static final int INT_FLD_TRANS_BASE_KEY = 31;
	
	/**
	 * translation job: source language variant,
	 */
	public static final int INT_FLD_TRANS_SRC_KAV_KEY = 32;

	/**
	 * translation job: target language variant,
	 */
	public static final int INT_FLD_TRANS_DST_KAV_KEY = 33;

	/**
	 * Catalog  
	 */
	public static final int INT_FLD_IMEX_CATALOG = 32;
	/**
	 * LFS Key  
	 */
	public static final int INT_FLD_LFS_FILE_KEY = 30;
	
	/**
	 * the original file, to be converted
	 */
	public static final int STR_FLD_ORIGINAL_FILE = 26;
	
	
	/**
	 * the export file, to be created
	 */
	public static final int STR_EXPORT_FILE_NAME = 27;
		
	/**
	 * the log file written by the converter
	 */
	public static final int STR_FLD_JOB_LOG_FILE = 28;


	/**
	 * Seitenzahl "VON"
	 */
	public static final int INT_FLD_EXP_PAGE_FROM = 33;

	/**
	 * Seitenzahl "BIS"
	 */
	public static final int INT_FLD_EXP_PAGE_TO = 34;
	
	/**
	 * Katalog    
	 */
	public static final int INT_FLD_EXP_KAV = 32;

	/**
	 * diff date/time
	 */
	public static final int INT_FLD_DIFF_DATE = 13;
	
	/**
	 * working directory  
	 */
	public static final int STR_FLD_WORKING_DIRECTORY = 25;
	/**
	 * data type  
	 */
	public static final int DATA_TYPE_ELEMENT = 1;
	public static final int DATA_TYPE_SHOP = 2;
	public static final int DATA_TYPE_DOCUMENT = 3;
	public static final int DATA_TYPE_ARTICLE = 4;
	
	public static final int INT_FLD_SCOPE_DATA_TYPE = 30;

	public static final int INT_FLD_BASE_KEY = 31;

	public static final int INT_FLD_KAV_KEY = 33;

	public static final int STR_FLD_PROPERTIES = 29;
	
	/**
	 * Gibt die zu konvertierende Originaldatei zurück.
	 * @return Originaldatei, oder "" wenn kein Auftrag übergeben wurde
	 */
	public static String getOriginalFile(TsjData job) {
		if (job == null) {
			return "";
		}

		return job.getStringField(STR_FLD_ORIGINAL_FILE);
	}
	
	public static void setOriginalFile(TsjData job, String file) {
		if (job == null) {
			return;
		}
		
		// A null file is stored as "".
		job.setStringField(STR_FLD_ORIGINAL_FILE, (file != null ? file : ""));
	}
		
	public static String getJobLogFile(TsjData job) {
		if (job == null) {
			return "";
		}

		return job.getStringField(STR_FLD_JOB_LOG_FILE);
	}
	
	public static void setJobLogFile(TsjData job, String file) {
		if (job == null) {
			return;
		}
		
		job.setStringField(STR_FLD_JOB_LOG_FILE, (file != null ? file : ""));
	}

	public static int getTranslationBaseKey(TsjData job) {
		if (job == null) {
			return 0;
		}
		
		return job.getLongField(INT_FLD_TRANS_BASE_KEY);
	}
	
	public static void setTranslationBaseKey(TsjData job, int key) {
		if (job == null) {
			return;
		}
		
		job.setLongField(INT_FLD_TRANS_BASE_KEY, key);
	}

	public static int getTranslationTargetVariant(TsjData job) {
		if (job == null) {
			return 0;
		}
		
		return job.getLongField(INT_FLD_TRANS_DST_KAV_KEY);
	}
	
	public static void setTranslationTargetVariant(TsjData job, int variant) {
		if (job == null) {
			return;
		}
		
		job.setLongField(INT_FLD_TRANS_DST_KAV_KEY, variant);
	}

	public static int getTranslationSourceVariant(TsjData job) {
		if (job == null) {
			return 0;
		}
		
		return job.getLongField(INT_FLD_TRANS_SRC_KAV_KEY);
	}
	
	public static void setTranslationSourceVariant(TsjData job, int variant) {
		if (job == null) {
			return;
		}
		
		job.setLongField(INT_FLD_TRANS_SRC_KAV_KEY, variant);
	}

	public static void setImExCatalogKey(TsjData notification, KatKeyObj key) {
		if(notification == null) {
			return;
		}

		// A null key is stored as 0.
		notification.setLongField(INT_FLD_IMEX_CATALOG, (key != null ? key.getKatkeyi() : 0));
	}
	
	public static KatKeyObj getImExCatalogKey(TsjData notification) {
		if(notification == null) {
			// Unlike the other getters, a null job still yields a KatKeyObj, with key 0.
			return new KatKeyObj(0);
		}

		return new KatKeyObj(notification.getLongField(INT_FLD_IMEX_CATALOG));
	}
	
	/**
	 * Gibt die Nummer der ersten zu exportierenden Seite zurück
	 * @return Nummer der ersten zu exportierenden Seite
	 */
	public static int getExportPageFrom(TsjData job) {
		if(job == null) {
			return 0;
		}

		// Slot 33 is also written as translation target variant and as variant key.
		return job.getLongField(INT_FLD_EXP_PAGE_FROM);
	}
	
	/**
	 * Setzt die Nummer der ersten zu exportierenden Seite
	 */
	public static void setExportPageFrom(TsjData job, int pageFrom) {
		if(job == null) {
			return;
		}

		job.setLongField(INT_FLD_EXP_PAGE_FROM, pageFrom);
	}

	/**
	 * Gibt die Nummer der letzten zu exportierenden Seite zurück
	 * @return Nummer der letzten zu exportierenden Seite
	 */
	public static int getExportPageTo(TsjData job) {
		if(job == null) {
			return 0;
		}

		return job.getLongField(INT_FLD_EXP_PAGE_TO);
	}
	
	/**
	 * Setzt die Nummer der letzten zu exportierenden Seite
	 */
	public static void setExportPageTo(TsjData job, int pageTo) {
		if(job == null) {
			return;
		}

		job.setLongField(INT_FLD_EXP_PAGE_TO, pageTo);
	}
	
	/**
	 * the LFS Key
	 */
	public static int getLfsFileKey(TsjData job) {
		int lfsFileKey = 0;

		if( job != null ) {
			lfsFileKey = job.getLongField(INT_FLD_LFS_FILE_KEY);
		}

		return lfsFileKey;
	}
	
	/**
	 * the LFS Key
	 */	
	public static void setLfsFileKey(TsjData job, int lfsFileKey) {
		if( job != null ) {
			job.setLongField(INT_FLD_LFS_FILE_KEY, lfsFileKey);
		}
	}
	
	/**
	 * the Scope datatype
	 * it uses the same field as INT_FLD_LFS_FILE_KEY
	 */
	public static int getScopeDatatype(TsjData job) {
		// Reads slot 30, the same value as getLfsFileKey.
		int scopeDatatype = 0;

		if (job != null) {
			scopeDatatype = job.getLongField(INT_FLD_SCOPE_DATA_TYPE);
		}

		return scopeDatatype;
	}
	
	public static void setScopeDatatype(TsjData job, int scopeType) {
		if( job != null ) {
			job.setLongField(INT_FLD_SCOPE_DATA_TYPE, scopeType);
		}
	}

	public static int getBaseKey(TsjData job) {
		int basekey = 0;
		if (job != null) {
			basekey = job.getLongField(INT_FLD_BASE_KEY);
		}
		
		return basekey;
	}
	

	public static int getVariantKey(TsjData job) {
		int variantkey = 0;
		if (job != null) {
			variantkey = job.getLongField(INT_FLD_KAV_KEY);
		}
		
		return variantkey;
	}

	public static int getElementVariantKey(TsjData job) {
		int variantkey = 0;
		if (job != null) {
			// Reads slot 32, shared with the import/export catalog and the translation source
			// variant.
			variantkey = job.getLongField(INT_FLD_EXP_KAV);
		}
		
		return variantkey;
	}

	/**
	 * returns the properties stored in the job, or a new container if no job is given.
	 */
	public static CMProperties getProperties(final TsjData job) {
		if(job == null) {
			return new CMProperties();
		}

		// The properties live as one string in slot 29. setProperties joins toPropertyArray with
		// stringArrayToString, and this splits it back with stringToArray.
		return CMProperties.of(StringTools.stringToArray(job.getStringField(STR_FLD_PROPERTIES)));
	}
	
	/**
	 * set the properties
	 */
	public static void setProperties(TsjData job, final CMProperties properties) {
		if(job == null) {
			return;
		}

		// Null properties are stored as "", so the field is never left holding an old value.
		job.setStringField(STR_FLD_PROPERTIES, (properties != null ? StringTools.stringArrayToString(properties.toPropertyArray()) : ""));
	}
	
	/**
	 * Gibt den Filenamen für den Export zurück
	 * @return Filename für den Eport
	 */
	public static String getExportFileName(TsjData tsjData) {
		if(tsjData == null) {
			return "";
		}

		return tsjData.getStringField(STR_EXPORT_FILE_NAME);
	}
	
	/**
	 * Setzt den Filenamen für den Export
	 */
	public static void setExportFileName(TsjData tsjData, String exportFileName) {
		if(tsjData == null) {
			return;
		}
		
		tsjData.setStringField(STR_EXPORT_FILE_NAME, (exportFileName != null ? exportFileName : ""));
	}

	/**
	 * Gibt das Arbeitsverzeichnis zurück
	 * @return Arbeitsverzeichnis
	 */
	public static String getWorkingDirectory(TsjData tsjData) {
		String workingDirectory = "";
		if (tsjData != null) {
			workingDirectory = tsjData.getStringField(STR_FLD_WORKING_DIRECTORY); 
		}

		return workingDirectory;
	}
	
	public static void setWorkingDirectory(TsjData tsjData, String workingDirectory){
		if (tsjData != null) {
			tsjData.setStringField(STR_FLD_WORKING_DIRECTORY, (workingDirectory != null ? workingDirectory : ""));
		}
	}

	/**
	 * Konstruktor ist privat, damit die Klasse nicht instanziierbar ist.
	 * Alle Methoden sind statisch!
	 */
	private TsjDataExt() {
	}

	/**
	 * The date is written through setTsjsted, not into slot 13. A null job or a value of 0 or
	 * below leaves the stored date unchanged.
	 */
	public static void setUserDefiniedDiffDate(TsjData tsjData, long userDiffDate) {
		// das Datum wird im Feld STED gespeichert
		if(tsjData != null && userDiffDate > 0) {
			// konvertieren in die Zeitzone des Benutzers
			Calendar cal = Calendar.getInstance(LagoSession.getCurrent().getTimeZone());
			cal.setTimeInMillis(userDiffDate);
			
			final Date diffDate = cal.getTime();
			
			tsjData.setTsjsted(diffDate);
		}
	}
}
