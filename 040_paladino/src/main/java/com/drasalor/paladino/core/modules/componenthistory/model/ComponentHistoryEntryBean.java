/*
 * Holds one history entry's display values in a CMBean under string keys: the rendered component
 * text, the modifying user, the modification date, the version number and the current-version
 * flag. The constructor binds each key to a value type. Each getter reads the value stored under
 * its key and casts it, and each setter stores under the same key.
 */
package com.drasalor.paladino.core.modules.componenthistory.model;

import com.drasalor.lago.views.beans.CMBean;
import com.drasalor.lago.views.text.markup.RenderableTextModel;

import java.util.Date;

public class ComponentHistoryEntryBean extends CMBean {

	private static final String VERSION = "version";

	private static final String MODIFY_DATE = "modifyDate";

	private static final String MODIFY_USER = "modifyUser";

	private static final String COMPONENT_TEXT = "componentText";

	private static final String IS_CURRENT_VERSION = "isCurrentVersion";

	/**
	 * Binds each of the five keys to the type that its accessor casts to, which keeps the key
	 * names and the casts paired.
	 */
	public ComponentHistoryEntryBean() {
		bind(COMPONENT_TEXT, RenderableTextModel.class);
		bind(MODIFY_USER, String.class);
		bind(MODIFY_DATE, Date.class);
		bind(VERSION, Integer.class);
		bind(IS_CURRENT_VERSION, Boolean.class);
	}

	public RenderableTextModel getComponentText() {
		return (RenderableTextModel) getValue(ComponentHistoryEntryBean.COMPONENT_TEXT);
	}

	public void setComponentText(RenderableTextModel contentText) {
		setValue(ComponentHistoryEntryBean.COMPONENT_TEXT, contentText);
	}

	public String getModifyUser() {
		return (String) getValue(ComponentHistoryEntryBean.MODIFY_USER);
	}

	public void setModifyUser(String modifyUser) {
		setValue(ComponentHistoryEntryBean.MODIFY_USER, modifyUser);
	}

	public Date getModifyDate() {
		return (Date) getValue(ComponentHistoryEntryBean.MODIFY_DATE);
	}

	public void setModifyDate(Date modifyDate) {
		setValue(ComponentHistoryEntryBean.MODIFY_DATE, modifyDate);
	}

	/**
	 * The stored Integer is unboxed to int, so a null stored value throws NullPointerException;
	 * set the version before reading it.
	 */
	public int getVersion() {
		return (Integer) getValue(ComponentHistoryEntryBean.VERSION);
	}

	public void setVersion(int version) {
		setValue(ComponentHistoryEntryBean.VERSION, version);
	}

	/**
	 * This getter unboxes the same way as getVersion, so a null stored Boolean throws
	 * NullPointerException instead of reading as false.
	 */
	public boolean isCurrentVersion() {
		return (Boolean) getValue(ComponentHistoryEntryBean.IS_CURRENT_VERSION);
	}

	public void setIsCurrentVersion(boolean isCurrentVersion) {
		setValue(ComponentHistoryEntryBean.IS_CURRENT_VERSION, isCurrentVersion);
	}

}
