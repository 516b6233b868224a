/*
 * Wraps a single RecommendTrip text value with its getter and setter.
 */
package com.sollavex.app.entity;

public class RecommendTripInfo {

	private String RecommendTrip;

	public String getRecommendTrip() {
		return RecommendTrip;
	}

	public void setRecommendTrip(String recommendTrip) {
		RecommendTrip = recommendTrip;
	}
}
