package com.drasalor.common.tools.schedule2;

import java.util.Calendar;
import java.util.Date;
import java.util.TreeSet;

/**
 * A weekly schedule like "0-6 /10": days (0 Sunday ... 6 Saturday, lists "1,3" and ranges "1-5")
 * and times, either "/N" (every N minutes from 0:00) or a list of "H:MM". An invalid spec gives
 * an invalid, empty schedule.
 */
public class Schedule {
	private static final int MINUTES_PER_DAY = 24 * 60;

	private final String spec;
	private final boolean[] days = new boolean[7];
	private final TreeSet<Integer> minutes = new TreeSet<>();
	private final boolean valid;

	public Schedule(String spec) {
		this.spec = spec;
		this.valid = parse(spec);
	}

	private boolean parse(String text) {
		try {
			String[] parts = text.trim().split("\\s+");
			if (parts.length != 2) {
				return false;
			}
			for (String item : parts[0].split(",")) {
				int dash = item.indexOf('-');
				int from = Integer.parseInt(dash < 0 ? item : item.substring(0, dash));
				int to = dash < 0 ? from : Integer.parseInt(item.substring(dash + 1));
				if (from < 0 || to > 6 || from > to) {
					return false;
				}
				for (int d = from; d <= to; d++) {
					days[d] = true;
				}
			}
			if (parts[1].startsWith("/")) {
				int step = Integer.parseInt(parts[1].substring(1));
				if (step <= 0) {
					return false;
				}
				for (int m = 0; m < MINUTES_PER_DAY; m += step) {
					minutes.add(m);
				}
			} else {
				for (String time : parts[1].split(",")) {
					String[] hm = time.split(":");
					int h = Integer.parseInt(hm[0]);
					int m = Integer.parseInt(hm[1]);
					if (hm.length != 2 || h < 0 || h > 23 || m < 0 || m > 59) {
						return false;
					}
					minutes.add(h * 60 + m);
				}
			}
			return true;
		} catch (RuntimeException e) {
			minutes.clear();
			return false;
		}
	}

	public boolean isValid() {
		return valid;
	}

	/** The first scheduled minute not before the date (a whole minute is its own), or null for an invalid schedule. */
	public Date nextScheduledDate(Date date) {
		if (!valid) {
			return null;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int minute = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)
				+ (cal.get(Calendar.SECOND) > 0 || cal.get(Calendar.MILLISECOND) > 0 ? 1 : 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		for (int day = 0; day <= 7; day++) {
			if (days[cal.get(Calendar.DAY_OF_WEEK) - 1]) {
				Integer next = day == 0 ? minutes.ceiling(minute) : minutes.first();
				if (next != null) {
					cal.add(Calendar.MINUTE, next);
					return cal.getTime();
				}
			}
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
		return null;
	}

	@Override
	public String toString() {
		return spec;
	}
}
