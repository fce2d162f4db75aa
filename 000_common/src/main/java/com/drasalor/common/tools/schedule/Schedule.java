package com.drasalor.common.tools.schedule;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Points of the week with attached objects. A spec like "1-5 23:00" schedules Monday to Friday
 * at 23:00: entries are separated by ";", each is "days times"; days are numbers (0 or 7 Sunday,
 * 1 Monday ... 6 Saturday), lists "1,3" and ranges "1-5"; times are "H:MM" lists, and "H:MM-H:MM"
 * ranges repeated by the interval (in minutes, 60 if none is given).
 */
public class Schedule<A> {
	private static final int DEFAULT_INTERVAL = 60;

	private final Map<PointOfTime, Set<A>> points = new TreeMap<>();

	public Schedule() {
	}

	public Schedule(String spec) {
		add(spec);
	}

	public void add(String spec) {
		add(spec, DEFAULT_INTERVAL);
	}

	/** Adds the points of the spec; IllegalArgumentException for an invalid spec. */
	public void add(String spec, int intervalMinutes) {
		if (spec == null || spec.isBlank()) {
			return;
		}
		for (String entry : spec.split(";")) {
			if (entry.isBlank()) {
				continue;
			}
			String[] parts = entry.trim().split("\\s+");
			if (parts.length != 2) {
				throw new IllegalArgumentException("Invalid schedule entry: " + entry);
			}
			Set<DayOfWeek> days = parseDays(parts[0]);
			for (String time : parts[1].split(",")) {
				int dash = time.indexOf('-');
				int from = parseTime(dash < 0 ? time : time.substring(0, dash));
				int to = dash < 0 ? from : parseTime(time.substring(dash + 1));
				int step = Math.max(1, intervalMinutes);
				for (DayOfWeek day : days) {
					for (int m = from; m <= to; m += step) {
						add(PointOfTime.valueOf(day, MinuteOfDay.valueOf(m)), null);
					}
				}
			}
		}
	}

	static Set<DayOfWeek> parseDays(String text) {
		Set<DayOfWeek> days = new HashSet<>();
		for (String item : text.split(",")) {
			int dash = item.indexOf('-');
			int from = Integer.parseInt(dash < 0 ? item.trim() : item.substring(0, dash).trim());
			int to = dash < 0 ? from : Integer.parseInt(item.substring(dash + 1).trim());
			if (from > to) {
				throw new IllegalArgumentException("Invalid range end: " + item);
			}
			for (int d = from; d <= to; d++) {
				days.add(DayOfWeek.of(d));
			}
		}
		return days;
	}

	static int parseTime(String text) {
		String[] hm = text.trim().split(":");
		int h = Integer.parseInt(hm[0]);
		int m = hm.length > 1 ? Integer.parseInt(hm[1]) : 0;
		if (hm.length > 2 || h < 0 || h > 23 || m < 0 || m > 59) {
			throw new IllegalArgumentException("Invalid time: " + text);
		}
		return h * 60 + m;
	}

	/** Schedules the point; the attachment (if not null) is returned by getAttachments. */
	public void add(PointOfTime point, A attachment) {
		Set<A> set = points.computeIfAbsent(point, p -> new HashSet<>());
		if (attachment != null) {
			set.add(attachment);
		}
	}

	public boolean isScheduled(PointOfTime point) {
		return points.containsKey(point);
	}

	/** The attachments of the point; empty if it is not scheduled. */
	public Set<A> getAttachments(PointOfTime point) {
		Set<A> set = points.get(point);
		return set == null ? Collections.emptySet() : Collections.unmodifiableSet(set);
	}

	public boolean isEmpty() {
		return points.isEmpty();
	}

	public void clear() {
		points.clear();
	}

	@Override
	public String toString() {
		return points.keySet().toString();
	}
}
