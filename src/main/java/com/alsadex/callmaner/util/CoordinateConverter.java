package com.alsadex.callmaner.util;

/** The server gives a point as x = latitude and y = longitude in millionths of a degree. */
public class CoordinateConverter {
	private static final CoordinateConverter instance = new CoordinateConverter();

	public static CoordinateConverter getInstance() {
		return instance;
	}

	/** {latitude, longitude} in degrees */
	public double[] toLatLng(String x, String y) {
		return new double[] {Double.parseDouble(x) / 1e6, Double.parseDouble(y) / 1e6};
	}
}
