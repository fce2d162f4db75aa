/*
 * Computes a character diff of two texts, with null counted as empty. The common prefix and suffix
 * are split off first, and only the middle goes through Myers' greedy search. A backtrack over the
 * saved search states then yields one-character pieces, which merge and add fold into runs with
 * deletions before insertions.
 */
package com.drasalor.common.tools.diff;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import com.drasalor.common.tools.diff.DiffMatchPatch.Diff;
import com.drasalor.common.tools.diff.DiffMatchPatch.Operation;

/**
 * Character differences between two texts (shortest edit script, Myers' algorithm), as pieces of
 * equal, deleted and inserted text in text order; deletions come before insertions.
 */
public class DiffUtils {

	private DiffUtils() {
	}

	public static List<Diff> getDiffs(String text1, String text2) {
		String a = text1 == null ? "" : text1;
		String b = text2 == null ? "" : text2;
		// Length of the common prefix, for example 2 for "abcx" and "abdx".
		int prefix = 0;
		while (prefix < a.length() && prefix < b.length() && a.charAt(prefix) == b.charAt(prefix)) {
			prefix++;
		}
		// The bound length minus prefix keeps the suffix from overlapping the prefix: for "aa" and
		// "aaa" the prefix is 2, the suffix stays 0, and the middle gets "" and "a".
		int suffix = 0;
		while (suffix < a.length() - prefix && suffix < b.length() - prefix
			&& a.charAt(a.length() - 1 - suffix) == b.charAt(b.length() - 1 - suffix)) {
			suffix++;
		}
		List<Diff> result = new ArrayList<>();
		add(result, Operation.EQUAL, a.substring(0, prefix));
		middle(a.substring(prefix, a.length() - suffix), b.substring(prefix, b.length() - suffix), result);
		add(result, Operation.EQUAL, a.substring(a.length() - suffix));
		return result;
	}

	/** Myers: find the furthest reaching paths, then walk back. */
	private static void middle(String a, String b, List<Diff> result) {
		int n = a.length();
		int m = b.length();
		int max = n + m;
		List<int[]> trace = new ArrayList<>();
		// Diagonal k runs from -max to max, so it is stored at index max+k; each entry holds the
		// furthest x reached on that diagonal.
		int[] v = new int[2 * max + 2];
		outer: for (int d = 0; d <= max; d++) {
			// The snapshot is taken before round d, so trace.get(d) holds the state after d-1
			// edits, which the backtrack needs to find each previous point.
			trace.add(v.clone());
			for (int k = -d; k <= d; k += 2) {
				// Either step down from diagonal k+1 (an insertion, x unchanged) or right from
				// diagonal k-1 (a deletion, x+1), taking whichever reached further; the edge
				// diagonals have only one choice.
				int x = k == -d || (k != d && v[max + k - 1] < v[max + k + 1]) ? v[max + k + 1] : v[max + k - 1] + 1;
				int y = x - k;
				while (x < n && y < m && a.charAt(x) == b.charAt(y)) {
					x++;
					y++;
				}
				v[max + k] = x;
				// Reaching (n, m) ends the search; for two empty middles this already happens at d
				// = 0.
				if (x >= n && y >= m) {
					break outer;
				}
			}
		}
		LinkedList<Diff> pieces = new LinkedList<>();
		int x = n;
		int y = m;
		// Walks back from (n, m); each round d undoes one edit, using the same choice rule on the
		// saved state to find the diagonal it came from.
		for (int d = trace.size() - 1; d > 0; d--) {
			int[] pv = trace.get(d);
			int k = x - y;
			int prevK = k == -d || (k != d && pv[max + k - 1] < pv[max + k + 1]) ? k + 1 : k - 1;
			int prevX = pv[max + prevK];
			int prevY = prevX - prevK;
			while (x > prevX && y > prevY) {
				pieces.addFirst(new Diff(Operation.EQUAL, String.valueOf(a.charAt(--x))));
				y--;
			}
			// After the shared diagonal run, a step in x alone means a deleted character of a,
			// otherwise an inserted character of b.
			if (x > prevX) {
				pieces.addFirst(new Diff(Operation.DELETE, String.valueOf(a.charAt(--x))));
			} else {
				pieces.addFirst(new Diff(Operation.INSERT, String.valueOf(b.charAt(--y))));
			}
		}
		// The equal run that started the path at d = 0 is left over and added here.
		while (x > 0 && y > 0) {
			pieces.addFirst(new Diff(Operation.EQUAL, String.valueOf(a.charAt(--x))));
			y--;
		}
		merge(pieces, result);
	}

	/** Joins runs of single characters; between two equal pieces deletions precede insertions. */
	private static void merge(List<Diff> pieces, List<Diff> result) {
		StringBuilder del = new StringBuilder();
		StringBuilder ins = new StringBuilder();
		StringBuilder eq = new StringBuilder();
		for (Diff p : pieces) {
			if (p.getOperation() == Operation.EQUAL) {
				// An equal piece closes the pending edit group, which is flushed as one deletion
				// followed by one insertion.
				if (del.length() > 0 || ins.length() > 0) {
					add(result, Operation.DELETE, del.toString());
					add(result, Operation.INSERT, ins.toString());
					del.setLength(0);
					ins.setLength(0);
				}
				eq.append(p.getText());
			} else {
				add(result, Operation.EQUAL, eq.toString());
				eq.setLength(0);
				(p.getOperation() == Operation.DELETE ? del : ins).append(p.getText());
			}
		}
		add(result, Operation.EQUAL, eq.toString());
		add(result, Operation.DELETE, del.toString());
		add(result, Operation.INSERT, ins.toString());
	}

	private static void add(List<Diff> result, Operation op, String text) {
		// Empty texts are dropped, and a piece with the same operation as the last one is appended
		// to it, so the prefix joins an equal run at the start of the middle.
		if (text.isEmpty()) {
			return;
		}
		Diff last = result.isEmpty() ? null : result.get(result.size() - 1);
		if (last != null && last.getOperation() == op) {
			result.set(result.size() - 1, new Diff(op, last.getText() + text));
		} else {
			result.add(new Diff(op, text));
		}
	}
}
