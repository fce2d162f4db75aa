package com.drasalor.lago.model.datasets.extenders;

import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.TscData;

/**
 * Export settings kept in long slots 16 to 18 of a TscData. Getters return null or 0 for a null
 * task, and setters then do nothing.
 */
public class TscDataExt {	
	/**
	 * Zielmedium für Export  
	 */
	public static final int INT_FLD_EXP_MEDIA_KEY = 16;
	
	/**
	 * Seitenzahl "VON"
	 */
	public static final int INT_FLD_EXP_PAGE_FROM = 17;
	/**
	 * Seitenzahl "BIS"
	 */
	public static final int INT_FLD_EXP_PAGE_TO = 18;
	
	/**
	 * Gibt das Zielmedium für den Export zurück
	 * @return Key des Zielmediums, oder null wenn kein Task übergeben wurde
	 */
	public static KatKeyObj getExportMediaKey(TscData task) {
		if(task == null) {
			return null;
		}

		// Once a task is given this always returns a KatKeyObj, even when the stored key is 0.
		return new KatKeyObj(task.getLongField(INT_FLD_EXP_MEDIA_KEY));
	}
	
	/**
	 * Setzt das Zielmedium für den Export
	 * @param mediaKey  Key des Zielmediums
	 */
	public static void setExportMediaKey(TscData task, KatKeyObj mediaKey){
		if(task == null) {
			return;
		}

		// mediaKey must not be null when a task is given. Only its getKatkeyi value is stored.
		task.setLongField(INT_FLD_EXP_MEDIA_KEY, mediaKey.getKatkeyi());
	}

	/**
	 * Gibt die Nummer der ersten zu exportierenden Seite zurück
	 * @return Nummer der ersten zu exportierenden Seite
	 */
	public static int getExportPageFrom(TscData task) {
		if(task == null) {
			return 0;
		}

		return task.getLongField(INT_FLD_EXP_PAGE_FROM);
	}
	
	/**
	 * Setzt die Nummer der ersten zu exportierenden Seite
	 */
	public static void setExportPageFrom(TscData task, int pageFrom) {
		if(task == null) {
			return;
		}

		task.setLongField(INT_FLD_EXP_PAGE_FROM, pageFrom);
	}

	/**
	 * Gibt die Nummer der letzten zu exportierenden Seite zurück
	 * @return Nummer der letzten zu exportierenden Seite
	 */
	public static int getExportPageTo(TscData task) {
		if(task == null) {
			return 0;
		}

		return task.getLongField(INT_FLD_EXP_PAGE_TO);
	}
	
	/**
	 * Setzt die Nummer der letzten zu exportierenden Seite
	 */
	public static void setExportPageTo(TscData task, int pageTo) {
		if(task == null) {
			return;
		}

		task.setLongField(INT_FLD_EXP_PAGE_TO, pageTo);
	}
}
