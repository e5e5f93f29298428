/*
 * Holds a province name and its list of cities, where each city is a nested serializable type with
 * a single name.
 */
package com.fenvolin.operate.model;

import java.io.Serializable;
import java.util.List;

/**
 * 一个省和它的城市.
 */
public class ProvinceBean implements Serializable {

	private String name;
	private List<City> city;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<City> getCity() {
		return city;
	}

	public void setCity(List<City> city) {
		this.city = city;
	}

	public static class City implements Serializable {

		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		// the picker shows an option's toString()
		@Override
		public String toString() {
			// Returns the name field unchanged, which is null until setName is called.
			return name;
		}
	}
}
