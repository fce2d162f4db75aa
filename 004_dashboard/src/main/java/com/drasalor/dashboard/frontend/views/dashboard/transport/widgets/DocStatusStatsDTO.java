package com.drasalor.dashboard.frontend.views.dashboard.transport.widgets;

/**
 * Number of documents in one status, with the RGB color the chart uses for it.
 */
public class DocStatusStatsDTO {

	private String id;
	private String name;
	private int count;
	private int color;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
