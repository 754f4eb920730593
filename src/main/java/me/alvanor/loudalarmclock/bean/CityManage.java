/*
 * Holds a city of the city list as a LitePal row. A user-added city fills cityName and
 * weatherCode. There is no setter for locationCity, so only LitePal fills it in.
 */
package me.alvanor.loudalarmclock.bean;

import org.litepal.crud.DataSupport;

/**
 * A city in the city list, stored by LitePal. A city the user added has a name and a weather
 * code; the located city has locationCity set instead of a name.
 */
public class CityManage extends DataSupport {
    /**
     * Display name of a city the user added.
     */
    private String cityName;
    /**
     * Name of the located city, null for a city the user added.
     */
    private String locationCity;
    /**
     * Code used to look up this city's weather.
     */
    private String weatherCode;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getLocationCity() {
        return locationCity;
    }

    public String getWeatherCode() {
        return weatherCode;
    }

    public void setWeatherCode(String weatherCode) {
        this.weatherCode = weatherCode;
    }
}
