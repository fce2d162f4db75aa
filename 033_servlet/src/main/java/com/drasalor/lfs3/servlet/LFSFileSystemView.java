package com.drasalor.lfs3.servlet;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Offers a "command line" interface to LFS function provided in the LFSServer.
 * 
 * Initialized with the LFSServer, this class can operate on the file system 
 * directly. This way there is an FS view on the LFS like a command shell to
 * work quickly with LFS files e.g. for debugging or administrative purpose.
 * 
 */
public class LFSFileSystemView {

  /**
   * Root and current directory stay null until a "vol" command selects a volume; "list" and "cd"
   * report "no current directory" until then.
   */
  private LFSServer _server = null;

  private File _currentRoot = null;
  private File _currentDir = null;

  public static final String CMD_VOL = "vol";
  public static final String CMD_CD = "cd";
  public static final String CMD_LIST = "list";
  public static final String CMD_WHERE = "where";

  /**
   * Set up the FileSystemView with the LFSServer.
   * 
   * @param server reference to LFSServer instance
   */
  public LFSFileSystemView(LFSServer server) {
    _server = server;
  }

  /**
   * Performs "vol" command.
   * 
   * Without an argument (parameter) this function returns a list of all
   * known volumes. This is useful to select "start" directory for the LFS.
   * 
   * With an argument the function tries create and save a "current" 
   * directory for future LFS commands.
   * 
   * @param param database key of the volume to set as current root
   * @return list of volumes with id, pattern types and paths as output "rows"
   */
  private Vector<String> doVol(String param) {
    Vector<String> answer = new Vector<String>();

    // A null or empty parameter lists the volumes; anything else is taken as a volume key to
    // select.
    if (param != null && param.length() != 0) {
      // If there is a command parameter = Volume KEY, select vol
      // so let's not list name but set path as current root!
      long dbKey = 0;

      // Get vols 
      Hashtable<String, Vector<LFSVolData>> vols = _server.getVols();
      Enumeration<String> keys = vols.keys();
      String key;

      // Find by Database key
      try {
        // A non-numeric parameter becomes key 0, so it can only select a volume whose key is 0.
        dbKey = Integer.parseInt(param);
      }
      catch (NumberFormatException e) {
        dbKey = 0;
      }
      while (keys.hasMoreElements()) {
        // For each "type"
        key = keys.nextElement();
        Vector<LFSVolData> paths = vols.get(key);
        for (int i = 0; i < paths.size(); i++) {
          // For each "path"
          LFSVolData vol = paths.get(i);

          // Selecting a volume resets both root and current directory to its path. If several
          // volumes share the key, the last one enumerated wins.
          if (vol.getKey() == dbKey) {
            _currentRoot = new File(vol.getPath());
            _currentDir = new File(vol.getPath());
          }
        }
      }

      // When no key matches, a root selected earlier stays in place and is reported.
      if (_currentRoot != null) {
        answer.add("root: " + _currentRoot.getAbsolutePath());
      }
      else {		// Didn't find path by dbkey
        answer.add("no current directory");
      }

      if (_currentDir != null) {
        answer.add("dir: " + _currentDir.getAbsolutePath());
      }
      else {
        answer.add("no current directory");
      }

    }
    else {
      // If no parameter, list currently available paths
      Hashtable<String, Vector<LFSVolData>> vols = _server.getVols();
      Enumeration<String> keys = vols.keys();
      String key;
      while (keys.hasMoreElements()) {
        // For each "type"
        key = keys.nextElement();
        Vector<LFSVolData> paths = vols.get(key);
        StringBuffer type = new StringBuffer();
        type.append(key);
        // Pad the type to six characters so that the path column lines up.
        while (type.length() < 6) {	// Buffer to align output
          type.append(" ");
        }
        for (int i = 0; i < paths.size(); i++) {
          // For each "path"
          LFSVolData vol = paths.get(i);

          if (vol.getLocked()) {
            answer.add(vol.getKey() + " " + type + "  " + vol.getPath() + " (locked)");
          }
          else {
            answer.add(vol.getKey() + "  " + type + "  " + vol.getPath());
          }
        }
      }
    }

    return answer;
  }

  /**
   * command "list"
   *
   * list entries of current directory.
   */
  public Vector<String> doList() {
    Vector<String> answer = new Vector<String>();

    if (_currentDir == null) {
      answer.add("no current directory");
    }
    else {
      // Add header: current path
      answer.add(_currentDir.getAbsolutePath());
      // listFiles returns null if the directory is gone or unreadable; the output then holds only
      // the header line.
      File[] files = _currentDir.listFiles();
      for (int i = 0; files != null && i < files.length; i++) {
        long size = files[i].length();
        String name = files[i].getName();
        String rw = (files[i].canRead() ? "r" : "-") + "/" + (files[i].canWrite() ? "w" : "-");
        Date date = new Date(files[i].lastModified());
        StringBuffer buf = new StringBuffer();
        if (files[i].isDirectory()) {
          buf.append("DIR");
        }
        else {
          buf.append("" + size);
        }
        // Pad the size or "DIR" column to 12 characters.
        while (buf.length() < 12) {
          buf.append(" ");
        }
        SimpleDateFormat format = new SimpleDateFormat("dd.MMM.yyyy hh:mm:ss");
        buf.append(format.format(date));
        buf.append("  " + rw + "  ");
        buf.append(name);

        answer.add(buf.toString());
      }
    }

    return answer;
  }

  /**
   * command "cd"
   *
   * change to given sub-dir of current directory. special directory "..",
   * to go up one directory can be given.
   */
  public Vector<String> doCD(String param) {
    Vector<String> answer = new Vector<String>();

    if (_currentDir == null) {
      answer.add("no current directory");
    }
    else {
      if ("..".equals(param)) {
        // Go one up?
        if (_currentDir.equals(_currentRoot)) {
          answer.add("you're on root level, no way up!");
        }
        else {
          File temp = _currentDir.getParentFile();
          // A parent outside the root is refused without a message; the current path is still
          // printed.
          if (temp != null && isBelowRoot(temp)) {
            _currentDir = temp;
          }
        }
      }
      else {
        // Enter sub-dir?
        File temp = new File(_currentDir, param);
        // The target must exist, be a directory and resolve inside the root, so "cd" cannot leave
        // the selected volume, e.g. with "../..".
        if (temp.exists() && temp.isDirectory() && isBelowRoot(temp)) {
          _currentDir = temp;
        }
        else {
          answer.add(param + " ?");
        }
      }

      // Add header: current path
      answer.add(_currentDir.getAbsolutePath());
    }

    return answer;
  }

  /**
   * Checks whether the given directory lies within the current root.
   */
  private boolean isBelowRoot(File dir) {
    try {
      // Canonical paths resolve ".." and symbolic links before the prefix test.
      String root = _currentRoot.getCanonicalPath();
      String path = dir.getCanonicalPath();
      // The trailing separator keeps a root of /data/vol1 from accepting /data/vol10.
      String prefix = root.endsWith(File.separator) ? root : root + File.separator;
      return path.equals(root) || path.startsWith(prefix);
    }
    catch (IOException e) {
      // A path that cannot be resolved counts as outside the root.
      return false;
    }
  }

  /**
   * command "where"
   *
   * show hidir/lodir for given file-id
   */
  public Vector<String> doWhere(String param) {
    Vector<String> answer = new Vector<String>();

    int id = 0;
    try {
      id = Integer.parseInt(param);
    }
    catch (NumberFormatException e) {
      id = 0;
    }
    // Non-numeric input and id 0 are both rejected; negative ids are passed to the mapper.
    if (id != 0) {
      answer.add(id + " --> " + LFSKeyMapper.mapToHiDir(id) + "/" + LFSKeyMapper.mapToLoDir(id));
    }
    else {
      answer.add("'" + param + "' is not a valid file id");
    }

    return answer;
  }

  /**
   * Checks if string represents a command of this shell interface.
   * 
   * @param cmd command as string
   * @return false if not a command else true.
   */
  public boolean isCommand(String cmd) {
    if (CMD_VOL.equals(cmd)) {
      return true;
    }
    // "l" and "w" are short aliases for "list" and "where".
    if (CMD_LIST.equals(cmd) || "l".equals(cmd)) {
      return true;
    }
    if (CMD_CD.equals(cmd)) {
      return true;
    }
    if (CMD_WHERE.equals(cmd) || "w".equals(cmd)) {
      return true;
    }

    return false;
  }

  /**
   * Executes the given command.
   * 
   * @param command command as string
   * @param param parameter of the command
   * @return output "rows" of the command
   */
  public Vector<String> doCommand(String command, String param) {
    if (CMD_VOL.equals(command)) {
      // doVol is private and reachable only through this method.
      return doVol(param);
    }
    if (CMD_LIST.equals(command)) {
      return doList();
    }
    if ("l".equals(command)) {
      return doList();
    }
    if (CMD_CD.equals(command)) {
      return doCD(param);
    }
    if (CMD_WHERE.equals(command)) {
      return doWhere(param);
    }
    if ("w".equals(command)) {
      return doWhere(param);
    }

    // Command not found!
    Vector<String> answer = new Vector<String>();
    // An unknown command is echoed back followed by " ?".
    answer.add(command + " ?");

    return answer;
  }

} // end LFSFileSystemView
