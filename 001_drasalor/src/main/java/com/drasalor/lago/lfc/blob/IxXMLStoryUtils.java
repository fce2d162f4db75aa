package com.drasalor.lago.lfc.blob;

import com.drasalor.common.tools.exceptions.ComoException;

/**
 * Schnittstelle fuer Export und Import von Storys und Layoutobjekten
 * im XML-Format.
 */
public interface IxXMLStoryUtils {
    /**
     * Erzeugt eine String-Repraesentation des uebergebenen Objekts
     * im XML-Format.
     *
     * @param aStory Zu verwendendes Objekt.
     * @param aUseCTRLTags Kennzeichen, ob CTRL-Tags verwendet werden sollen.
     * @param aCyrillic Kennzeichen, ob der kyrillische Zeichensatz verwendet werden soll.
     * @return String-Repraesentation des uebergebenen Objekts im XML-Format.
     */
    public String exportStory(IxStory aStory, boolean aUseCTRLTags, boolean aCyrillic) throws ComoException;

    /**
     * Importiert eine XML-Repraesentation in ein Objekt.
     *
     * @param aStory Zu verwendendes Objekt.
     * @param aXml XML-Text zum Import.
     * @param aUseCTRLTags Kennzeichen, ob CTRL-Tags verwendet werden sollen.
     * @param aCyrillic Kennzeichen, ob der kyrillische Zeichensatz verwendet werden soll.
     */
    public void importStory(IxStory aStory, String aXml, boolean aUseCTRLTags, boolean aCyrillic) throws ComoException;

    /**
     * Erzeugt eine String-Repraesentation des uebergebenen Objekts
     * im XML-Format.
     *
     * @param aLayObj Zu verwendendes Objekt.
     * @param aUseCTRLTags Kennzeichen, ob CTRL-Tags verwendet werden sollen.
     * @param aCyrillic Kennzeichen, ob der kyrillische Zeichensatz verwendet werden soll.
     * @return String-Repraesentation des uebergebenen Objekts im XML-Format.
     */
    public String exportLayoutObject(IxLayObj aLayObj, boolean aUseCTRLTags, boolean aCyrillic) throws ComoException;

    /**
     * Importiert eine XML-Repraesentation in ein Objekt.
     *
     * @param aLayObj Zu verwendendes Objekt.
     * @param aXml XML-Text zum Import.
     * @param aUseCTRLTags Kennzeichen, ob CTRL-Tags verwendet werden sollen.
     * @param aCyrillic Kennzeichen, ob der kyrillische Zeichensatz verwendet werden soll.
     */
    public void importLayoutObject(IxLayObj aLayObj, String aXml, boolean aUseCTRLTags, boolean aCyrillic) throws ComoException;
}
