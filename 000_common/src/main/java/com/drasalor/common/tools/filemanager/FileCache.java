package com.drasalor.common.tools.filemanager;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Local copies of LagoFS files under root/&lt;type&gt;/&lt;key&gt;_v&lt;version&gt; (no dot: callers give the copies a format
 * extension in place of the last one). A cache policy per file
 * type keeps the number of files between a low and a high water mark: above the high mark the
 * least recently used files are deleted down to the low mark.
 */
public class FileCache {

	private final File root;
	private final Map<String, int[]> policies = new HashMap<>();
	private boolean doCheckPolicies = true;

	public FileCache(File root) {
		this.root = root;
	}

	/** Where the file is (or would be) kept in the cache; the type's folder is made, as callers write there directly. */
	public File getFile(String type, int key, int version) {
		File folder = new File(root, type);
		folder.mkdirs();
		return new File(folder, key + "_v" + version);
	}

	public void setCachePolicy(String type, int lowWatermark, int highWatermark) {
		policies.put(type, new int[] { lowWatermark, highWatermark });
	}

	/** False: {@link #checkCachePolicies()} is not applied after files are added. */
	public void setDoCheckPolices(boolean doCheckPolicies) {
		this.doCheckPolicies = doCheckPolicies;
	}

	public boolean isDoCheckPolicies() {
		return doCheckPolicies;
	}

	/** Deletes the oldest files of each type with a policy whose count exceeds its high water mark. */
	public void checkCachePolicies() {
		for (Map.Entry<String, int[]> policy : policies.entrySet()) {
			File[] files = new File(root, policy.getKey()).listFiles(File::isFile);
			if (files == null || files.length <= policy.getValue()[1]) {
				continue;
			}
			Arrays.sort(files, Comparator.comparingLong(File::lastModified));
			for (int i = 0; i < files.length - policy.getValue()[0]; i++) {
				files[i].delete();
			}
		}
	}
}
