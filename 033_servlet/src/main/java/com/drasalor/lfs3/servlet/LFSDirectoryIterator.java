package com.drasalor.lfs3.servlet;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Iterates through all potentially existing directories in an LFS directory structure.
 * 
 * Operates on instance of LFSServer. The LFSServer is expected to hold the
 * volumes (LFSVolData) per type.
 * 
 * The directory structure is assumed to look like this:
 *   &lt;volume&gt; "/" &lt;type&gt; "/" &lt;hi&gt; "/" &lt;lo&gt;.
 *   
 * Used for example by the housekeeper to visit a limited number of directories
 * per run.
 * 
 */
public class LFSDirectoryIterator implements Iterator<File> {

  /** reference to LFSServer instance */
  private LFSServer server;

  /** List of currently active volumes (i.e disk drive paths) */
  private Hashtable<String, Vector<LFSVolData>> vols;

  /** Enumeration to current type */
  private Enumeration<String> typeNameEnumeration;

  /** Current type */
  private String curType;

  /** Enumeration to current volume */
  private Enumeration<LFSVolData> volEnumeration;

  /** Current volume */
  private File curVol;

  /** Current hidir */
  private int hiDir;

  /** Current lodir */
  private int loDir;

  /** Temporary storage for next result */
  private File nextResult = null;

  /** Constant for empty string. */
  private static String Empty = "";

  /**
   * Creates an instance of LFSDirectroryIterator.
   * 
   * @param server  LFSServer instance
   */
  public LFSDirectoryIterator(LFSServer server) {
    this.server = server;
    this.vols = this.server.getVols();
    reset();
  }

  /**
   * Resets iterator to initial state.
   */
  public void reset() {
    // Reset enumeration over vols
    typeNameEnumeration = vols.keys();

    // Types whose volume list is empty are logged and skipped; the loop stops at the first type
    // that has a volume or when no types are left.
    do { // while there are types and they have no volumes
      curType = typeNameEnumeration.nextElement();
      volEnumeration = vols.get(curType).elements();
      if (!volEnumeration.hasMoreElements()) {
        server.getLogger().log(2, "WARNING! type '" + curType + "' has no volumes; skipped");
      }
    } 
    while (!volEnumeration.hasMoreElements() && typeNameEnumeration.hasMoreElements());
    curVol = new File(volEnumeration.nextElement().getPath());

    // Current directory is
    // <volume>"/"<type>"/"<hi>"/"<lo>
    hiDir = 0;
    // Starts at -1 so that the first internalNext call increments it to 0, making the first result
    // hi 000, lo 000.
    loDir = -1;
    // The iterator always holds the next result in advance, so hasNext only has to check it for
    // null.
    nextResult = internalNext();
  }

  /**
   * Returns true if there is another directory, else false.
   * 
   * @return true if there is a next objects, else false
   */
  public boolean hasNext() {
    return nextResult != null;
  }

  /**
   * Returns next file as object and advances iteratio by one step.
   * 
   * @return next file
   */
  public File next() {
    if (nextResult == null) {
      throw new NoSuchElementException();
    }
    File result = nextResult;
    // Fetch the following element before returning, so hasNext already reflects what comes after
    // this one.
    nextResult = internalNext();
    return result;
  }

  /**
   * Calculates next-next value.
   */
  private File internalNext() {
    // The actual directory to be returned will be
    // calc(curVol, curType, hiDir, loDir).

    // Calc next-next value for hiDir and loDir
    if (loDir < 31) {
      // lo runs 0..31 inside each hi, and hi runs 0..31 inside each volume, so every volume yields
      // 32 * 32 = 1024 directories.
      loDir++;
    }
    else {
      loDir = 0;
      if (hiDir < 31) {
        hiDir++;
      }
      else {
        hiDir = 0;
        // When hi wraps, move to the next volume of the same type; the next type is taken only
        // after its volumes run out.
        if (!volEnumeration.hasMoreElements()) {
          if (!typeNameEnumeration.hasMoreElements()) {
            // Done!
            return null;
          }
          else {
            // Same skipping of types without volumes as in reset.
            do {
              // Get next type
              curType = typeNameEnumeration.nextElement();
              volEnumeration = vols.get(curType).elements();
              if (!volEnumeration.hasMoreElements()) {
                server.getLogger().log(2, "WARNING! type '" + curType + "' has no volumes; skipped");
              }
            } 
            while (!volEnumeration.hasMoreElements() && typeNameEnumeration.hasMoreElements());

            // If the last remaining type had no volumes either, the iteration ends here.
            if (volEnumeration.hasMoreElements()) {
              curVol = new File(volEnumeration.nextElement().getPath());
            }
            else {
              // Done!
              return null;
            }
          }
        }
        else {
          curVol = new File(volEnumeration.nextElement().getPath());
        }
      }
    }

    // Set up return object
    String type = curType;
    // Pad the type with '_' to six characters, e.g. "img" becomes "img___". Longer types are not
    // cut.
    while (type.length() < 6) {
      type += "_";
    }

    // Zero-pad hi and lo to three digits, e.g. hi 7, lo 31 gives <volume>/img___/007/031.
    String hi = Empty + hiDir;
    while (hi.length() < 3) {
      hi = "0" + hi;
    }
    String lo = Empty + loDir;
    while (lo.length() < 3) {
      lo = "0" + lo;
    }
    File result = new File(curVol, type);
    result = new File(result, hi);
    result = new File(result, lo);
    return result;
  }

  /**
   * Not supported by this implementation.
   */
  public void remove() {
    throw new UnsupportedOperationException("LFSDirectoryIterator does not support the remove() method.");
  }

} // end of LFSDirectoryIterator class
