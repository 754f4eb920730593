// Stand-in for the weather server (api.weatherapi.com, a remote service) that
// app.media.WeatherClient asks: a small HTTP server on 127.0.0.1 answering
// /v1/forecast.json?key=..&q=<lat>,<lon>&days=<n> with the parts of weatherapi.com's forecast
// that bean.WeatherApi reads, computed from the nearest place in places.csv (read from the class
// path next to this class).
// The current temperature is the place's; day i of the forecast spans the place's daily range
// around it, shifted by -1, 0 or +1 degrees C as i runs through 0, 1, 2, 0, 1, 2...
package weather;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeatherServer {

    private static class Place {
        double lat;
        double lon;
        double tempC;
        double rangeC;
        int code;
        String text;
    }

    private final List<Place> places = loadPlaces();

    private HttpServer server;

    /** Starts on the port (0: a free one); returns the base address, e.g. "http://127.0.0.1:40123". */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/forecast.json", this::handleForecast);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handleForecast(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getQuery().split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue[1]);
        }
        // The key parameter is never checked, unlike weatherapi.com, which refuses requests
        // without a valid key; q is read only as lat,lon here, while weatherapi.com also accepts
        // place names.
        String[] latLon = query.get("q").split(",");
        double lat = Double.parseDouble(latLon[0]);
        double lon = Double.parseDouble(latLon[1]);
        byte[] bytes = forecast(lat, lon, Integer.parseInt(query.get("days"))).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject forecast(double lat, double lon, int days) {
        Place place = nearest(lat, lon);

        JsonObject current = new JsonObject();
        current.addProperty("temp_c", place.tempC);
        current.addProperty("temp_f", fahrenheit(place.tempC));
        current.add("condition", condition(place));

        JsonArray forecastDays = new JsonArray();
        // Day 0 is today in UTC; weatherapi.com dates its days in the location's local time, so
        // near midnight the two can differ by a day.
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        for (int i = 0; i < days; i++) {
            double shift = i % 3 - 1;
            double max = place.tempC + place.rangeC / 2 + shift;
            double min = place.tempC - place.rangeC / 2 + shift;
            JsonObject day = new JsonObject();
            day.addProperty("maxtemp_c", max);
            day.addProperty("maxtemp_f", fahrenheit(max));
            day.addProperty("mintemp_c", min);
            day.addProperty("mintemp_f", fahrenheit(min));
            // Every day gets the same condition as the current weather; weatherapi.com gives each
            // forecast day its own.
            day.add("condition", condition(place));
            JsonObject forecastDay = new JsonObject();
            forecastDay.addProperty("date", today.plusDays(i).toString());
            forecastDay.add("day", day);
            forecastDays.add(forecastDay);
        }
        JsonObject forecast = new JsonObject();
        forecast.add("forecastday", forecastDays);

        JsonObject answer = new JsonObject();
        answer.add("current", current);
        answer.add("forecast", forecast);
        return answer;
    }

    private static JsonObject condition(Place place) {
        JsonObject condition = new JsonObject();
        condition.addProperty("text", place.text);
        condition.addProperty("code", place.code);
        return condition;
    }

    private static double fahrenheit(double celsius) {
        return Math.round((celsius * 9 / 5 + 32) * 10) / 10.0;
    }

    /** The place with the smallest great-circle distance to the point. */
    private Place nearest(double lat, double lon) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place place : places) {
            double dLat = Math.toRadians(place.lat - lat);
            double dLon = Math.toRadians(place.lon - lon);
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                    + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(place.lat))
                    * Math.sin(dLon / 2) * Math.sin(dLon / 2);
            if (a < bestDistance) {
                bestDistance = a;
                best = place;
            }
        }
        return best;
    }

    private static List<Place> loadPlaces() {
        List<Place> places = new ArrayList<>();
        try (InputStream in = WeatherServer.class.getResourceAsStream("places.csv");
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] cells = line.split(",");
                Place place = new Place();
                place.lat = Double.parseDouble(cells[1]);
                place.lon = Double.parseDouble(cells[2]);
                place.tempC = Double.parseDouble(cells[3]);
                place.rangeC = Double.parseDouble(cells[4]);
                place.code = Integer.parseInt(cells[5]);
                place.text = cells[6];
                places.add(place);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return places;
    }
}
