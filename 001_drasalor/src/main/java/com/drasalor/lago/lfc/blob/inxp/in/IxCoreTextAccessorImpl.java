package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.blob.IxCoreTextAccessor;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.IxMarkData;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.blob.IxTabObj;
import com.drasalor.lago.lfc.blob.story.mark.IInternetMark;
import com.drasalor.lago.lfc.blob.story.mark.IPlaceholderMark;
import com.drasalor.lago.lfc.blob.story.mark.MarkFactory;
import com.drasalor.lago.lfc.blob.story.mark.MarkTypeEnum;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchTypeEnum;
import com.drasalor.lago.lfc.blob.table.CellContentType;

import java.util.List;

/**
 * Finds the core text of an InDesign layout object by its INETMARK and moves it between objects or
 * into a FLDT_RAWTEXT placeholder.
 */
public class IxCoreTextAccessorImpl implements IxCoreTextAccessor {

	/**
	 * Prueft, ob im Story ein Kerntext enthalten ist
	 * 
	 * @param story
	 *            ein inDesign Story
	 * @return true, wenn im Story ein Kerntext steckt
	 * @throws ComoException
	 */
	boolean hasCoreText(InStory story) throws ComoException {
		// Any INETMARK from position 0 onward makes this a core-text story.
		IxMarkData mark = story.findMark(0, MarkTypeEnum.INETMARK);
		return (mark != null);
	}

	/**
	 * Sucht im IxLayObj, in welchem Story der Kerntext steckt (-1, wenn keiner
	 * gefunden)
	 * 
	 * @param layObj
	 *            ein inDesign Layoutobjekt
	 * @return Nummer des inDesign Story mit Kerntext
	 * @throws ComoException
	 */
	int findCoreTextStory(IxLayObjImpl layObj) throws ComoException {
		List<InStory> storyArr = layObj.getStoryArr();
		int count = storyArr.size();
		// Returns the first matching story; marks in later stories are ignored.
		for (int index = 0; index < count; index++) {
			InStory story = storyArr.get(index);
			if (hasCoreText(story))
				return index;
		}
		return -1;
	}

	/**
	 * Entnimmt aus einem bestimmten Story den Kerntext
	 * 
	 * @param story
	 *            ein inDesign Story
	 * @param coreText
	 *            der zu fuellende Kerntext
	 * @param delFormat
	 *            ==true, loesche das Attribute, false===beibehalten
	 * @return true, wenn erfolgreich
	 * @throws ComoException
	 */
	boolean extract(InStory story, IxStoryImpl coreText, boolean delFormat) throws ComoException {
		boolean success = false;
		IxMarkData mark = story.findMark(0, MarkTypeEnum.INETMARK);
		if (mark != null) {
			// coreText gets the whole story and is trimmed in place; the InStory in the layout
			// object is not edited here.
			coreText.setStory(story);
			int start = mark.getStartPosition();
			int len = mark.getLength();
			// The tail is cut before the head, so start and len still refer to untrimmed
			// positions. Example: story length 20, mark at 5 with length 8: delete 7 chars from
			// 13, then 5 chars from 0, leaving the 8 marked chars. No tail is cut when the mark
			// reaches the end.
			if (start + len < coreText.getLength()) {
				coreText.delete(start + len, story.getLength() - start - len, true);
			}
			if (start > 0) {
				coreText.delete(0, start, true);
			}
			// The extracted text carries no INETMARK afterwards.
			coreText.deleteMark(0, coreText.getLength(), MarkTypeEnum.INETMARK);
			if (delFormat)
				coreText.clearAttributes(false);
			success = true;
		}
		return success;
	}

	/**
	 * Entnimmt aus einem IxLayObj den Kerntext
	 * 
	 * @param layObj
	 *            ein inDesign Layoutobjekt
	 * @param coreText
	 *            der zu fuellende Kerntext
	 * @param delFormat
	 *            ==true, loesche das Attribute, false===beibehalten
	 * @return true, wenn erfolgreich
	 * @throws ComoException
	 */
	public boolean extract(IxLayObjImpl layObj, IxStoryImpl coreText, boolean delFormat) throws ComoException {
		boolean success = false;
		int index = findCoreTextStory(layObj);
		if (index != -1) {
			List<InStory> storyArr = layObj.getStoryArr();
			InStory story = storyArr.get(index);
			success = extract(story, coreText, delFormat);
		}
		return success;
	}

	/**
	 * Pruefe und entnimm Wert aus einen Story
	 * 
	 */
	@Override
	public boolean extract(IxLayObj layoutObject, IxStory storyObject, boolean delFormat) throws ComoException {
		// Only the implementation types are supported; anything else fails the guard before the
		// casts.
		SafeGuard.isTrue(layoutObject instanceof IxLayObjImpl, "layoutObject must IxLayObj");
		SafeGuard.isTrue(storyObject instanceof IxStoryImpl, "storyObject must IxStoryImpl");
		IxLayObjImpl layObj = (IxLayObjImpl) layoutObject;
		IxStoryImpl coreText = (IxStoryImpl) storyObject;
		return extract(layObj, coreText, delFormat);
	}

	/**
	 * Ersetzt einen Story durch den Kerntext
	 * 
	 * @param coreText
	 *            der Kerntext
	 * @param story
	 *            ein inDesign Story
	 * @return true, wenn erfolgreich
	 * @throws ComoException
	 */
	boolean replace(IxStoryImpl coreText, InStory story) throws ComoException {
		boolean success = false;
		IxMarkData mark = story.findMark(0, MarkTypeEnum.INETMARK);
		if (mark != null) {
			int start = mark.getStartPosition();
			int len = mark.getLength();
			InStory coreTextStory = coreText.getStory();
			InStoryThread coreTextStoryThread = coreTextStory.getMainThread();
			// Works on a copy of the core text's thread so the caller's coreText keeps its own
			// INETMARK.
			InStoryThread tempStoryThread = new InStoryThread(coreTextStoryThread);
			if (tempStoryThread.getLength() > 0) {
				tempStoryThread.deleteMark(0, tempStoryThread.getLength(), MarkTypeEnum.INETMARK);
			}
			// Marks in the copy that conflict with the target thread at the insertion point are
			// removed before inserting.
			tempStoryThread.removeConflictingMarks(story.getMainThread(), start);
			// Reached only when the marked range covers the whole story; the target's main thread
			// is then swapped for the prepared copy as a whole.
			if (start < 0 && (start + len) >= story.getLength()) {
				// Der Placeholder ist ganz am Anfang und schliesst das ganze Story ein
				story.setMainThread(tempStoryThread);
			} else {
				// The edits go to a copy of the target thread that is set on the story only at the
				// end, so an exception in any step leaves the story's thread unchanged.
				InStoryThread newStoryThread = new InStoryThread(story.getMainThread());
				// Loesche erst mal die Inetmark Marke:
				newStoryThread.deleteMark(start, len, MarkTypeEnum.INETMARK);
				// Die Inetmark Marke wird nur durch die Laenge der Kerntextes ersetzt:
				newStoryThread.insertAt(start, tempStoryThread);
				// Der ubrige Text wird nur geloescht:
				newStoryThread.delete(start + tempStoryThread.getLength(), len);
				// Re-marks the inserted range with the same mark object so later calls find this
				// story again. With an empty core text no mark is set, and findCoreTextStory no
				// longer finds this story.
				if (tempStoryThread.getLength() > 0) {
					mark.setStartPosition(start);
					mark.setLength(tempStoryThread.getLength());
					newStoryThread.setMark(mark);
				}
				story.setMainThread(newStoryThread);
			}
			success = true;
		}
		return success;
	}

	/**
	 * Ersetzte in einem IxLayObj den Platzhalter durch den Kerntext
	 * 
	 * @param coreText
	 *            der Kerntext
	 * @param layoutObj
	 *            ein inDesign Layoutobjekt
	 * @return true, wenn erfolgreich
	 * @throws ComoException
	 */
	@Override
	public boolean replace(IxStory coreText, IxLayObj layoutObj) throws ComoException {
		SafeGuard.isTrue(coreText instanceof IxStoryImpl, "coreText must IxStory");
		SafeGuard.isTrue(layoutObj instanceof IxLayObjImpl, "layoutObj must IxLayObj");
		IxLayObjImpl layObj = (IxLayObjImpl) layoutObj;
		boolean success = false;
		int index = findCoreTextStory(layObj);
		if (index != -1) {
			List<InStory> storyArr = layObj.getStoryArr();
			InStory story = storyArr.get(index);
			success = replace((IxStoryImpl) coreText, story);
		}
		return success;
	}

	/**
	 * Ersetzten den Platzhalter in einem IxLayObj durch den Kerntext
	 */
	@Override
	public boolean replacePlaceholder(IxStory coreText, IxLayObj layoutObj) throws ComoException {
		SafeGuard.isTrue(coreText instanceof IxStoryImpl, "coreText must IxStory");
		SafeGuard.isTrue(layoutObj instanceof IxLayObjImpl, "layoutObj must IxLayObj");
		// The INETMARK goes onto a copy, so the caller's coreText is not changed.
		IxStoryImpl text = new IxStoryImpl((IxStoryImpl) coreText);
		IxLayObjImpl layObj = (IxLayObjImpl) layoutObj;
		boolean success = false;
		int coreLength = text.getLength();
		int textCount = layObj.getTextCount();

		// An empty core text is inserted without an internet mark.
		if (coreLength != 0) {
			// Den ganzen Kerntext mit einer Internetmarke versehen
			IInternetMark mark = MarkFactory.createInternetMark(0, coreLength);
			text.setMark(mark);
		}
		// Jeder Textrahmen ist durchzuschauen:
		for (int i = 0; !success && i < textCount; i++) {
			IxStory layObjStory = layObj.getText(i);
			boolean isTextCopied = false;
			int start = 0;
			int length = 0;
			IxMarkData layObjMark = layObjStory.find(start, MarkTypeEnum.PLHMARK);
			while (layObjMark != null && !success) {
				start = layObjMark.getStartPosition();
				length = layObjMark.getLength();
				IPlaceholderMark placeholderMark = (IPlaceholderMark) layObjMark;
				PlchTypeEnum placeholderType = placeholderMark.getPlaceholderType();
				if (PlchTypeEnum.FLDT_RAWTEXT.equals(placeholderType)) {
					success = true;
					isTextCopied = true;
					// Loesche erst mal die PLHMARK-MARKE:
					layObjStory.deleteMark(start, length, MarkTypeEnum.PLHMARK);
					// PLHM wird nur durch die Laenge der Kerntextes ersetzt
					layObjStory.insertAt(start, text, false);
					// Der ubrige Text wird nur geloescht:
					layObjStory.delete(start + coreLength, length, false);
					// Angepasste Laenge der von PLHMARK ueberdeckter Text
					length = coreLength;
				}
				// Moves past the current mark so find cannot return it again; without this a
				// non-rawtext placeholder would loop forever.
				start += length;
				layObjMark = layObjStory.find(start, MarkTypeEnum.PLHMARK);
			}
			// Wenn es nicht geklappt hat, muessen evtl. in Tabellen das Platzhalter
			// gesucht werden
			if (!success) {
				// Tables of a frame are searched only when its own text held no rawtext
				// placeholder.
				int tableCount = layObjStory.getTableCount();
				if (tableCount > 0) {
					// Suche in den Tabellen:
					for (int tabIndex = 0; !success && tabIndex < tableCount; tabIndex++) {
						IxTabObj tabObj = layObjStory.getTable(tabIndex);
						for (int row = 0; !success && row < tabObj.getRowCount(); row++)
							for (int col = 0; !success && col < tabObj.getColCount(); col++) {
								CellContentType contentType = tabObj.getContentType(col, row);
								// Bearbeite nur Textzellen
								if (CellContentType.TEXT.equals(contentType)) {
									IxStory tabObjStory = tabObj.getText(col, row);
									start = 0;
									layObjMark = tabObjStory.find(start, MarkTypeEnum.PLHMARK);
									while (layObjMark != null && !success) {
										start = layObjMark.getStartPosition();
										length = layObjMark.getLength();
										IPlaceholderMark placeholderMark = (IPlaceholderMark) layObjMark;
										PlchTypeEnum placeholderType = placeholderMark.getPlaceholderType();
										if (PlchTypeEnum.FLDT_RAWTEXT.equals(placeholderType)) {
											success = true;
											isTextCopied = true;
											// Loesche erst mal die PLHMARK-MARKE:
											tabObjStory.deleteMark(start, length, MarkTypeEnum.PLHMARK);
											// PLHM wird nur durch die Laenge der Kerntextes ersetzt
											tabObjStory.insertAt(start, text, false);
											// Der ubrige Text wird nur geloescht:
											tabObjStory.delete(start + coreLength, length, false);
											// Angepasste Laenge der von PLHMARK ueberdeckter Text
											length = coreLength;
										}
										start += length;
										layObjMark = tabObjStory.find(start, MarkTypeEnum.PLHMARK);
									}
									// Changes are written back from the inside out: cell to table,
									// table to frame story, frame story to layout object.
									if (isTextCopied) {
										tabObj.setText(col, row, tabObjStory);
									}
								}
							}
						if (isTextCopied) {
							layObjStory.setTable(tabIndex, tabObj);
						}
					}
				}
			}
			if (isTextCopied) {
				layObj.setText(i, layObjStory);
			}
		}
		return success;
	}

	/**
	 * Kopiere den ganzen Story in einem IxLayObj
	 * 
	 * @param sourceObject
	 *            Quelle
	 * @param targetObject
	 *            Ziel
	 * @param delFormat
	 *            ==true, loesche das Attribute, false===beibehalten
	 * @return true, wenn erfolgreich
	 * @throws ComoException
	 */
	@Override
	public boolean copy(IxLayObj sourceObject, IxLayObj targetObject, boolean delFormat) throws ComoException {
		SafeGuard.isTrue(sourceObject instanceof IxLayObjImpl, "sourceObject must IxLayObj");
		SafeGuard.isTrue(targetObject instanceof IxLayObjImpl, "targetObject must IxLayObj");
		IxLayObjImpl sourceLayObj = (IxLayObjImpl) sourceObject;
		IxLayObjImpl targetLayObj = (IxLayObjImpl) targetObject;
		boolean success = false;
		IxStoryImpl coreText = new IxStoryImpl();
		// The target must already hold a core-text story; otherwise nothing is extracted and false
		// is returned.
		int index = findCoreTextStory(targetLayObj);
		if (index != -1) {
			success = extract(sourceLayObj, coreText, delFormat);
		}
		if (success) {
			success = replace(coreText, targetLayObj);
		}
		return success;
	}

}
