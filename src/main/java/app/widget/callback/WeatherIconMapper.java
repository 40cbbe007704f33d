/*
 * Picks a weather icon drawable from a numeric condition id by comparing it against fixed groups
 * of ids.
 */
package app.widget.callback;

import app.theme.light.bulb.inside.the.plant.sparklingnighttree.R;

public class WeatherIconMapper {

	/**
	 * Maps a weather condition id to a drawable; the description is not used.
	 *
	 * @return weatherImageResourceID
	 */
	public static int getWeatherIcon(String weatherDescription, int weatherID) {

		// Every branch below assigns a value, so this starting value is always replaced; for
		// example, 800 gives w01d1 and 999 gives weather_na1.
		int imageResourceID = R.drawable.w04d1;

		if (weatherID == 800) {

			imageResourceID = R.drawable.w01d1;

		} else if (weatherID == 801) {

			imageResourceID = R.drawable.w02d1;
			
		} else if (weatherID == 802) {

			imageResourceID = R.drawable.w03d1;
			
		} else if (weatherID == 803 || weatherID == 804) {

			// 803 and 804 share one icon.
			imageResourceID = R.drawable.w04d1;
			
	
		} else if (weatherID == 300 || weatherID == 301 || weatherID == 302
				|| weatherID == 310 || weatherID == 311 || weatherID == 312
				|| weatherID == 313 || weatherID == 314 || weatherID == 321) {

			// Each group lists exact ids, not ranges. 300 gives w09d1, but 303, which is not in
			// the list, falls through to the last branch.
			imageResourceID = R.drawable.w09d1;

		} else if (weatherID == 500 || weatherID == 501 || weatherID == 502
				|| weatherID == 503 || weatherID == 504 || weatherID == 511
				|| weatherID == 520 || weatherID == 521 || weatherID == 522
				|| weatherID == 531) {

			imageResourceID = R.drawable.w10d1;

		} else if (weatherID == 200 || weatherID == 201 || weatherID == 202
				|| weatherID == 210 || weatherID == 211 || weatherID == 212
				|| weatherID == 221 || weatherID == 230 || weatherID == 231
				|| weatherID == 232) {

			imageResourceID = R.drawable.w11d1;

		} else if (weatherID == 600 || weatherID == 601 || weatherID == 602
				|| weatherID == 611 || weatherID == 612 || weatherID == 615
				|| weatherID == 616 || weatherID == 620 || weatherID == 621
				|| weatherID == 622) {

			imageResourceID = R.drawable.w13d1;

		} else if (weatherID == 701 || weatherID == 711 || weatherID == 721
				|| weatherID == 731 || weatherID == 741 || weatherID == 751
				|| weatherID == 761 || weatherID == 771 || weatherID == 781) {

			imageResourceID = R.drawable.w50d1;

		} else {

			// Ids outside every group, including 0 and negative values, get weather_na1.
			imageResourceID = R.drawable.weather_na1;
		}

		return imageResourceID;
	}

}
