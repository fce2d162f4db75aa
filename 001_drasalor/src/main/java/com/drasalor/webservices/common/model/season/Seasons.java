package com.drasalor.webservices.common.model.season;

/**
 * REST model; (de)serialized through its getters and setters.
 */
public class Seasons {

	private Season[] seasons;

	public Season[] getSeasons() {
		return seasons;
	}

	public void setSeasons(Season[] seasons) {
		this.seasons = seasons;
	}
}
