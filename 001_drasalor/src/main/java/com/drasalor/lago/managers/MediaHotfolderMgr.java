package com.drasalor.lago.managers;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.natives.mac.MacFile;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.task.AccessSerializer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Observable;
import java.util.Vector;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Organisiert und verwaltet zu einem Mediensystem eine Reihe von Hotfoldern.
 * Die Verarbeitung startet indem ein MediaHotfolderWorker-Thread gestartet wird,
 * der die Arbeit in diesem Thread organisiert. Waehrend der Verarbeitung kann
 * sie vorzeitig beendet werden.
 */
public class MediaHotfolderMgr extends Observable
{
	/** Die Medienverwaltung, die bearbeitet wird. */
	private MediaMgr mediaMgr = null;

	/** Der Benutzer, für den die Daten importiert werden sollen */
	private String user = null;
		
	/** Thread, der Importe durchführt */
	private MediaHotfolderWorker worker = null;

	/** Verzeichnis, in dem die Protokolldateien abgespeichert werden */
	private File protFolder = null;
	
	/** liste der Hotfolder-Objekte. */
	private Vector hotfolders = new Vector();
	
	/** Aktueller Verarbeitungsstatus */
	private String state = "";
	
	/** Serialisierer zur Synchronisation des Medienzugriffs. */
	private AccessSerializer as = null;
	
	/**
	 * AccessExecutor-Name, mit dem die Medienleseberechtigung angefordert wird.
	 */	
	private String exName = null;
	
	/**
	 * Wartezeit (Sekunden) des leerlaufenden Threads.
	 */
	private int pauseSeconds = 60;
	
	/**
	 * Dient dazu das Einfügen neuer Elemente an das Listenende zu veranlassen.
	 */
	public final static int APPEND = -1;
	
	/**
	 * Konstruktor.
	 * 
	 * @param mediaMgr Medienverwaltungs-Objekt, dessen Medien verarbeitet werden.
	 * @param user Benutzer, für den Medien integriert werden sollen.
	 * @param protFolder Verzeichnis in dem Protokolldateien abgespeichert werden.
	 */		
	public MediaHotfolderMgr(MediaMgr mediaMgr, String user, File protFolder)
	{
		// Nothing is validated here. A null protFolder makes log resolve the file name as if no
		// parent directory were given.
		this.mediaMgr = mediaMgr;
		this.user = user;
		this.protFolder = protFolder;
	}

	/**
	 * Gibt den Text zum übergebenen Schlüssel zurück.
	 * 
	 * @param resName Schlüssel, dessen Text gesucht wird.
	 */
	private String getRes(String resName)
	{
		// Keys are looked up with a class prefix, e.g. "cantCopyToBad1" becomes
		// "MediaHotfolderMgr.cantCopyToBad1".
		return MediaHotfolderRes.getString("MediaHotfolderMgr."+resName);
	}	
		
	/**
	 * Legt fest, wie lange der Thread unterbrochen wird, wenn er nichts zu verarbeiten bekommt.
	 * 
	 * @param seconds Wartezeit (Sekunden) des leerlaufenden Threads.
	 */
	public void setPauseInterval(int seconds)
	{
		// Zero and negative values are rejected, so the pause is always at least one second.
		if (seconds<1)
		{
			throw new IllegalArgumentException("pause inteval must be greater than 0 seconds");
		}
		
		pauseSeconds=seconds;
	}
	/**
	 * Ermittelt, wie lange der Thread unterbrochen wird, wenn er nichts zu verarbeiten bekommt.
	 * 
	 * @return Wartezeit (Sekunden) des leerlaufenden Threads.
	 */
	public int getPauseInterval()
	{
		return pauseSeconds;
	}

	/**
	 * Dient dem Einfügen eines neuen Hotfolder-Objekts.
	 * 
	 * @param hf Neuer Hotfolder.  
	 * @param pos Position an die der Hotfolder eingefügt wird.
	 */
	public void insertHotfolder(MediaHotfolder hf, int pos)
	{
		// Any position outside 0..size-1 appends, including APPEND (-1) and exactly size, so no
		// position is ever rejected.
		if (pos >=0 && pos < hotfolders.size())
		{
			hotfolders.add(pos,hf);
		}
		else
		{
			hotfolders.addElement(hf);
		}		
	}
	
	/**
	 * Gibt das an der Stelle stehende Hotfolder-Objekt zurück.
	 * 
	 * @param pos Position des gesuchten Hotfolder-Objekts.  
	 */
	public MediaHotfolder getHotfolder(int pos)
	{
		// An out-of-range position returns null instead of throwing.
		if (pos>=0 && pos < hotfolders.size())
		{
			return (MediaHotfolder)(hotfolders.elementAt(pos));
		}
		
		return null;
	}

	/**
	 * Entfernt das an der Stelle stehende Hotfolder-Objekt. 
	 * @param pos Position des zu löschenden Hotfolder-Objekts.  
	 */
	public void removeHotfolder(int pos)
	{
		// An out-of-range position is ignored without any error.
		if (pos>=0 && pos < hotfolders.size())
		{
			hotfolders.removeElementAt(pos);
		}
	}

	/**
	 * Ermittelt die Anzahl der Hotfolder im Manager-Objekt. 
	 */
	public int getHotfolderCount()
	{
		return hotfolders.size();
	}
	
	/**
	 * Gibt das bei diesem Hotfolder-Manager angemeldete Medienverwaltungsobjekt zurück.
	 * 
	 * @return Medienverwaltungsobjekt.
	 */		
	public MediaMgr getMediaMgr()
	{
		return mediaMgr;
	}
	
	/**
	 * Gibt den Namen des Benutzers zurück, für den Daten importiert werden.
	 */		
	public String getUser()
	{
		return user;
	}
	
	/**
	 * Gibt das Ordnerobjekt des Verzeichnisses zurück, in dem die Protokolldateien stehen.
	 */		
	public File getProtFolder()
	{
		return protFolder;
	}

	/**
	 * Setzt den Serialisierer, der verwendet werden soll um AccessManager und Executor-Threads
	 * zu synchronisieren. Verwendung, wenn Medien gelesen werden müssen.
	 *
	 * @param as AccessSerializer-Objekt.
	 * @param name AccessExecutor-Name, der verwendet werden soll, wenn bei einem AccessManager-Objekt
	 * medienlesende Berechtigungen angefordert werden.
	 */
	public void setAccessSerializer(AccessSerializer as,String name)
	{
		this.as = as;
		this.exName = name;
	}

	/**
	 * Gibt das aktuelle Serialisierungsobjekt zurück.
	 */		
	public AccessSerializer getAccessSerializer()
	{
		return as;
	}

	/**
	 * Gibt den verwendeten Ausführungsthreadnamen zurück.
	 */		
	public String getExecutorName()
	{
		return exName;
	}
		
	/**
	 * Startet Daten-integrations-Verarbeitung.
	 * 
	 * @throws ComoException Falls die Verarbeitung nicht gestartet werden kann.
	 */
	public void start() throws ComoException
	{
		// Only one worker exists at a time. Calling start while one is set does nothing, including
		// after stop was requested but before done has cleared the field.
		if (worker==null)
		{
			
			worker = new MediaHotfolderWorker(this);
		
			worker.start();
		}
	}
		
	/**
	 * Teilt dem Worker mit, dass er die Mediendatenverarbeitung abbrechen soll.
	 */
	public void stop()
	{
		if (worker!=null)
		{
			// This is only a request. The worker stays set, and isWorking keeps returning true,
			// until done clears it.
			worker.stopWorking();
		}
	}
	
	/**
	 * Teilt diesem Manager-Objekt mit, dass die Worker-Instanz beendet wurde.
	 */
	void done()
	{
		// The field is cleared before notifying, so observers already see isWorking as false and
		// start can create a new worker.
		worker = null;
		// Observable.notifyObservers does nothing unless setChanged was called first.
		setChanged();
		notifyObservers();
	}
	
	/**
	 * Stellt fest, ob die Mediendatenverarbeitung gestartet wurde.
	 * 
	 * @return true, wenn Import-Thread noch läuft.
	 */
	public boolean isWorking()
	{
		return worker!=null;
	}
	
	/**
	 * Setzt den Status des Import-Workers und benachrichtigt die Beobachter.
	 * 
	 * @param newState Der neue Status des Thread-Import-Workers.
	 */
	public void changeState(String newState)
	{
		state = newState;
		
		// Observers receive no argument and must read the new value through getState.
		setChanged();
		notifyObservers();
	}
	
	/**
	 * Ermittelt den aktuell vorherrschenden Status des Import-Workers.
	 * 
	 * @return Der aktuelle Status des Workers.
	 */
	public String getState()
	{
		return state;
	}
	
	/**
	 * Schreibt den übergebenen Text in die Datei mit der aktuellen Tagesbezeichnung. 
	 * @param msg Text, der zu loggen ist.
	 */
	public void log(String msg)
	{
		Calendar cal = Calendar.getInstance();
		
		int year = 	cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1.
		int month = cal.get(Calendar.MONTH)+1;
		int day = 	cal.get(Calendar.DAY_OF_MONTH);

		int hour = 	cal.get(Calendar.HOUR_OF_DAY);
		int min = 	cal.get(Calendar.MINUTE);
		int sec = 	cal.get(Calendar.SECOND);
		
		// There is one file per day, named "p" plus year-month-day, with month and day zero-padded
		// to two digits. The time prefix is padded to "HH:MM:SS " with a trailing space.
		String name = "p"+year+"-"+(month<10?"0":"")+month+"-"+(day<10?"0":"")+day+".txt";
		String time = (hour<10?"0":"")+hour+":"+(min<10?"0":"")+min+":"+(sec<10?"0":"")+sec+" ";
		File logFile = new File(	protFolder, name);
		
		// The file is opened in append mode, so entries accumulate in the day's file.
		try (FileWriter fw = new FileWriter(logFile,true))
		{
			// An empty message gets no time prefix and produces a blank line. A null msg throws
			// NullPointerException here.
			if (msg.length()>0)
			{
				fw.write(time);
			}
			fw.write(msg);
			
			fw.write(System.getProperty("line.separator"));
			fw.close();
		} catch (IOException ioe)
		{
			String message = ExceptionUtils.getStackTrace(ioe);
			Debug.println("can't write to hotfolder protocol","APPLICATION",1);
			Debug.println("reason: "+message,"APPLICATION",1);
		}	
	}
	
	/**
	 * Schreibt den übergebenen Text in die Datei mit der aktuellen Tagesbezeichnung. 
	 * @param th Error, dessen Text zu loggen ist.
	 */
	public void log(Throwable th)
	{
	    // The whole stack trace is written as one entry with a single time prefix.
	    String msg = ExceptionUtils.getStackTrace(th);
	    log(msg);
	}

	/**
	 * Verschiebt eine Datei in das übergebene Verzeichnis.
	 * 
	 * @param toBeMoved Zu verschiebende Datei.
	 * @param badFolder Verzeichnis, in das die Datei verschoben wird.
	 */
	public void moveToBad(File toBeMoved,File badFolder)
	{
		// The target keeps the file's own name inside badFolder.
		File badFolderObj = new File(badFolder, toBeMoved.getName());
	
		// renameTo can fail, for example when source and target lie on different file systems. The
		// copy-and-delete path below handles that case.
		if (toBeMoved.renameTo(badFolderObj))
		{
		    // success!
		}
		else
		{
		    // need to copy and delete...
			if (System.getProperty("os.name").startsWith("Mac"))
			{
				// On systems whose os.name starts with "Mac" the copy goes through MacFile; all
				// others use FileTools.
				try 
				{
					MacFile macFile = new MacFile(toBeMoved);
					macFile.copyTo(badFolderObj);
				} 
				catch (ComoException ce)
				{
					log(getRes("cantCopyToBad1")+" "+toBeMoved.getAbsolutePath()+" "+getRes("cantCopyToBad2"));		
					log(ce);
					return;
				}
			}
			else
			{
				try {
					FileTools.copy(toBeMoved, badFolderObj,false);
				} catch (IOException ioe)
				{
					log(getRes("cantCopyToBad1")+" "+toBeMoved.getAbsolutePath()+" "+getRes("cantCopyToBad2"));		
					log(ioe);
					return;
				}
			}
			
			if (!toBeMoved.delete())
			{
				log(getRes("cantDelFromHotfolder1")+" "+toBeMoved.getAbsolutePath()+" "+getRes("cantDelFromHotfolder2"));
			}
		}
	}
}
