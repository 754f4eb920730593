/*
 * Maps weatherapi.com JSON onto nested classes through Gson. Gson matches each field name to its
 * key, so names like temp_c must not be renamed. A key that is missing in the answer leaves its
 * field null, or 0 for numbers.
 */
package me.alvanor.loudalarmclock.bean;

import java.util.List;

/**
 * The part of the weatherapi.com forecast.json answer that the weather screens show. Gson fills
 * the public fields; their names are the JSON keys.
 */
public class WeatherApi {
    public CurrentBean current;
    public ForecastBean forecast;

    public static class ConditionBean {
        /**
         * weatherapi.com condition code, e.g. 1000 for sunny.
         */
        public int code;
        public String text;
    }

    public static class CurrentBean {
        /**
         * Current temperature in Celsius; temp_f is the same reading in Fahrenheit.
         */
        public double temp_c;
        public double temp_f;
        public ConditionBean condition;
    }

    public static class ForecastBean {
        /**
         * One entry per day, today first.
         */
        public List<ForecastdayBean> forecastday;

        public static class ForecastdayBean {
            /**
             * "yyyy-MM-dd".
             */
            public String date;
            public DayBean day;

            public static class DayBean {
                /**
                 * The day's high and low in both Celsius and Fahrenheit.
                 */
                public double maxtemp_c;
                public double maxtemp_f;
                public double mintemp_c;
                public double mintemp_f;
                public ConditionBean condition;
            }
        }
    }
}
