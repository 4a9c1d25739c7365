/*
 * Holds one forecast for a geography and date: high and low temperatures, UV, precipitation, wind
 * and descriptions. Unlike the current-conditions entity, rain, snow and ice amounts are floats
 * and the icon URI field is named iconUri.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

public class WeatherForecastEntity {
    public GeographyEntity geography;
    public String date;
    public int high_temp;
    public int low_temp;
    public int effective_high_temp;
    public int effective_low_temp;
    public String max_uv;
    public float total_precipitation;
    public int thunderstorm_probability;
    public String units;
    public float rain_amount;
    public float snow_amount;
    public float ice_amount;
    public String icon_code;
    public String iconUri;
    public String details_uri;
    public String description_long;
    public String description;
    public String night_or_day;
    public String wind_direction;
    public int wind_speed;
    public int wind_gust;
}
