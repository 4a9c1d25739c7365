/*
 * Holds current conditions and day figures for one geography: temperatures, UV, precipitation by
 * kind, wind, humidity, pressure, icons and text descriptions, plus a units string and a timezone
 * offset. Temperatures and amounts are whole numbers, while humidity, cloud cover and pressure
 * stay strings.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

public class WeatherCurrentEntity {
    public GeographyEntity geography;
    public String date;
    public int current_temp;
    public int current_effective_temp;
    public int effective_high_temp;
    public int effective_low_temp;
    public int uv_index;
    public String max_uv;
    public float total_precipitation;
    public int rain_amount;
    public int ice_amount;
    public int snow_amount;
    public int thunderstorm_probability;
    public int high_temp;
    public int low_temp;
    public String icon_uri;
    public String details_uri;
    public int current_windchill;
    public String cloud_cover;
    public String current_humidity;
    public int wind_speed;
    public String units;
    public int wind_gust;
    public String night_or_day;
    public String wind_direction;
    public String pressure;
    public String icon_code;
    public String description_long;
    public String description;
    public int timezone_offset;
}
