/*
 * Named ArrayList of WeatherData pairs with a fixed serialization version id.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.util;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class WeatherDataList extends ArrayList<WeatherData>{
	private static final long serialVersionUID = 1L;
}
