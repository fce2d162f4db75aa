/*
 * Diffs several text pairs, including empty ones, and rebuilds both texts from the result. The
 * last check pins the exact diff sequence for one small change.
 */
package com.drasalor.common.tools.diff;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.drasalor.common.tools.diff.DiffMatchPatch.Diff;
import com.drasalor.common.tools.diff.DiffMatchPatch.Operation;

class DiffUtilsTest {

	@Test
	void diffsRebuildBothTexts() {
		String[][] pairs = { { "the quick fox", "the quack fox jumps" }, { "", "abc" }, { "abc", "" }, { "kitten", "sitting" } };
		for (String[] p : pairs) {
			List<Diff> diffs = DiffUtils.getDiffs(p[0], p[1]);
			StringBuilder left = new StringBuilder();
			StringBuilder right = new StringBuilder();
			for (Diff d : diffs) {
				// The left text is every part but insertions, the right text every part but
				// deletions; both must equal the inputs.
				if (d.getOperation() != Operation.INSERT) {
					left.append(d.getText());
				}
				if (d.getOperation() != Operation.DELETE) {
					right.append(d.getText());
				}
			}
			assertEquals(p[0], left.toString());
			assertEquals(p[1], right.toString());
		}
		List<Diff> diffs = DiffUtils.getDiffs("the quick fox", "the quack fox");
		// The common prefix "the qu" and suffix "ck fox" stay equal, and only i is replaced by a.
		assertEquals(List.of("EQUAL(\"the qu\")", "DELETE(\"i\")", "INSERT(\"a\")", "EQUAL(\"ck fox\")"), diffs.stream().map(Diff::toString).toList());
	}
}
