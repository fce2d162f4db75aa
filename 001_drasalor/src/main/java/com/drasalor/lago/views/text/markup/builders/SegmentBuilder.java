/*
 * Splits a text model's plain text into adjacent segments, each tagged with the set of marks that
 * cover it. buildMarkedSegments sorts a working copy of the marks. It then repeatedly pulls a
 * cluster of chained overlapping marks off the head of that list and fills any gap before the
 * cluster with an unmarked segment. Each cluster is cut into runs of positions that share the same
 * mark set. Mark end positions are treated as inclusive throughout.
 */
package com.drasalor.lago.views.text.markup.builders;

import com.drasalor.lago.views.text.markup.Interval;
import com.drasalor.lago.views.text.markup.Mark;
import com.drasalor.lago.views.text.markup.MarkedSegment;
import com.drasalor.lago.views.text.markup.TextModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SegmentBuilder {
	/**
	 * Shared empty mark set for the gap and tail segments that no mark covers.
	 */
	private static final Set<Mark> NO_MARKS = Collections.emptySet();

	private SegmentBuilder() {
	}

	/**
	 * Builds the marked segments of the text. That means a list of adjacent segments that cover the whole text of the
	 * text model completely.
	 */
	public static List<MarkedSegment> buildMarkedSegments(final TextModel textModel) {
		final String plainText = textModel.getPlainText();
		final List<MarkedSegment> result = new ArrayList<MarkedSegment>();
		// Working copy, so the removals in pullNextWorkCluster act on this list only; the cluster
		// start below is read from each cluster's first mark, so this sort order decides where a
		// gap segment ends.
		final List<Mark> remainingMarks = new ArrayList<Mark>(textModel.getMarks());
		Collections.sort(remainingMarks, Interval.COMPARE);

		int currentPlainTextPos = 0;
		List<Mark> workCluster = pullNextWorkCluster(remainingMarks);
		while (!workCluster.isEmpty()) {
			final int clusterStartPos = workCluster.get(0).getStartPos();
			final int clusterEndPos = determineClusterEndPos(workCluster);
			// Example: for text of length 10 with one mark over 2..4, this adds the gap segment
			// (0, length 2), then the cluster segment (2, length 3); currentPlainTextPos becomes 5
			// and the tail segment (5, length 5) is added after the loop.
			if (clusterStartPos > currentPlainTextPos) {
				result.add(new MarkedSegment(currentPlainTextPos, clusterStartPos - currentPlainTextPos, NO_MARKS));
				currentPlainTextPos = clusterStartPos;
			}

			final List<MarkedSegment> segmentsOfCluster = buildSegmentsFromCluster(workCluster);
			result.addAll(segmentsOfCluster);
			// Ends are inclusive, so the first uncovered position is one past the cluster end.
			currentPlainTextPos = clusterEndPos + 1;
			workCluster = pullNextWorkCluster(remainingMarks);
		}
		// Empty text, or marks reaching the last character, add no tail segment.
		if (currentPlainTextPos < plainText.length()) {
			result.add(new MarkedSegment(currentPlainTextPos, plainText.length() - currentPlainTextPos, NO_MARKS));
		}

		return result;
	}

	/**
	 * Largest inclusive end in the cluster; the start value 0 means an empty cluster yields 0.
	 */
	private static int determineClusterEndPos(final List<Mark> cluster) {
		int endPos = 0;
		for (final Mark mark : cluster) {
			endPos = Math.max(endPos, mark.getEndPos());
		}
		return endPos;
	}

	/**
	 * Builds segments for the given cluster.
	 */
	private static List<MarkedSegment> buildSegmentsFromCluster(final List<Mark> cluster) {
		if (cluster.isEmpty())
			return Collections.emptyList();
		final Set<MarkedSegment> segments = new HashSet<MarkedSegment>();

		final int clusterEndPos = determineClusterEndPos(cluster);
		final int clusterStartPos = cluster.get(0).getStartPos();

		int segStartPos = clusterStartPos;
		Set<Mark> segMarks = determineMarksAtPosition(segStartPos, cluster);
		// Walks every position and closes a run when its mark set changes. Example: A over 2..5
		// and B over 4..7 give (2, length 2, {A}), (4, length 2, {A,B}) and (6, length 2, {B}).
		for (int pos = segStartPos; pos <= clusterEndPos; pos++) {
			final Set<Mark> marksAtPos = determineMarksAtPosition(pos, cluster);
			if (!segMarks.equals(marksAtPos)) {
				final MarkedSegment newSeg = new MarkedSegment(segStartPos, pos - segStartPos, segMarks);
				segments.add(newSeg);
				segStartPos = pos;
				segMarks = marksAtPos;
			}
		}
		// The final run is never closed inside the loop; +1 because the cluster end is inclusive.
		final MarkedSegment lastSeg = new MarkedSegment(segStartPos, clusterEndPos - segStartPos + 1, segMarks);
		segments.add(lastSeg);

		// The HashSet loses order, so the segments are sorted again before returning.
		final List<MarkedSegment> result = new ArrayList<MarkedSegment>(segments);
		Collections.sort(result, Interval.COMPARE);
		return result;
	}

	/**
	 * Determines the marks at the given text position.
	 *
	 * @return a set containing the marks at the given position.
	 */
	private static Set<Mark> determineMarksAtPosition(final int pos, final List<Mark> cluster) {
		final Set<Mark> result = new HashSet<Mark>();
		for (final Mark mark : cluster) {
			if ((pos >= mark.getStartPos()) && (pos <= mark.getEndPos())) {
				result.add(mark);
			}
		}
		return result;
	}

	/**
	 * Reads marks from the head of the list and returns them. The read marks are removed from the argument list.
	 */
	private static List<Mark> pullNextWorkCluster(final List<Mark> marks) {
		if (marks.isEmpty())
			return Collections.emptyList();
		final List<Mark> result = new ArrayList<Mark>();

		final Mark firstMarkInCluster = marks.remove(0);
		result.add(firstMarkInCluster);
		int clusterEndPos = firstMarkInCluster.getEndPos();
		// One pass in list order: a mark joins when it starts at or before the end reached so far,
		// and joining extends that end. Marks that merely touch (end 5, next start 6) land in
		// separate clusters.
		for (final Mark mark : marks) {
			if (mark.getStartPos() <= clusterEndPos) {
				result.add(mark);
				clusterEndPos = Math.max(clusterEndPos, mark.getEndPos());
			}
		}
		// Takes the clustered marks out of the caller's list, so the next call starts at the first
		// mark left.
		marks.removeAll(result);
		return result;
	}
}
