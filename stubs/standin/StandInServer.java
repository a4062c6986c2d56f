// Stand-in for the maker's weather and switch-config servers (remote services, not reachable): a JDK HTTP server on the manifest's local base URL, answering from stubs/data.
package standin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {
    private static final String[] COMPASS = {
            "N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};

    private static HttpServer server;
    private static ExecutorService executor;

    private StandInServer() {
    }

    /** Starts the server on the host and port of the manifest's WEATHER_BASE_URL (once) and returns the port. */
    public static synchronized int start(Context context) {
        if (server != null) {
            return server.getAddress().getPort();
        }
        Bundle metaData;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        String weatherUrl = metaData == null ? null : metaData.getString("WEATHER_BASE_URL");
        if (weatherUrl == null) {
            throw new IllegalStateException("meta-data WEATHER_BASE_URL is missing from the manifest");
        }
        URI base = URI.create(weatherUrl);
        String switchUrl = metaData.getString("SWITCH_CONFIG_URL");
        try {
            HttpServer created = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
            created.createContext("/GFWeatherService/QueryAreaCode", exchange -> handle(exchange, "POST", StandInServer::queryAreaCode));
            created.createContext("/GFWeatherService/CurrentConditions", exchange -> handle(exchange, "POST", StandInServer::currentConditions));
            if (switchUrl != null) {
                created.createContext(URI.create(switchUrl).getPath(), exchange -> handle(exchange, "GET", form -> switchConfig()));
            }
            executor = Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "stand-in-server");
                thread.setDaemon(true);
                return thread;
            });
            created.setExecutor(executor);
            created.start();
            server = created;
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on " + weatherUrl, e);
        }
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            executor.shutdown();
            executor = null;
        }
    }

    private interface Route {
        Answer answer(Map<String, String> form) throws IOException;
    }

    private static final class Answer {
        final int status;
        final String body;

        Answer(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    private static void handle(HttpExchange exchange, String method, Route route) throws IOException {
        try {
            Answer answer;
            if (!method.equals(exchange.getRequestMethod())) {
                answer = new Answer(405, "{\"message\":\"method not allowed\"}");
            } else {
                try {
                    answer = route.answer(parseForm(readAll(exchange.getRequestBody())));
                } catch (IOException | RuntimeException e) {
                    answer = new Answer(500, new Gson().toJson(Collections.singletonMap("message", String.valueOf(e))));
                }
            }
            byte[] bytes = answer.body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(answer.status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    /** Finds the area: district name, else city name (nearest of that city), else nearest by lon/lat. */
    private static Answer queryAreaCode(Map<String, String> form) throws IOException {
        JsonArray areas = readJson("weather_areas.json").getAsJsonArray();
        String district = form.getOrDefault("district", "").trim();
        String city = form.getOrDefault("city", "").trim();
        double[] lonLat = parseLonLat(form.getOrDefault("lonlat", ""));
        JsonObject found = null;
        if (!district.isEmpty()) {
            for (JsonElement element : areas) {
                if (district.equals(element.getAsJsonObject().get("name").getAsString())) {
                    found = element.getAsJsonObject();
                    break;
                }
            }
        }
        if (found == null && !city.isEmpty()) {
            JsonArray inCity = new JsonArray();
            for (JsonElement element : areas) {
                JsonObject area = element.getAsJsonObject();
                if (city.equals(area.get("name").getAsString()) || city.equals(area.get("city").getAsString())) {
                    inCity.add(area);
                }
            }
            if (inCity.size() > 0) {
                found = lonLat == null ? inCity.get(0).getAsJsonObject() : nearest(inCity, lonLat);
            }
        }
        if (found == null && lonLat != null) {
            found = nearest(areas, lonLat);
        }
        JsonArray data = new JsonArray();
        if (found != null) {
            JsonObject item = new JsonObject();
            item.addProperty("Key", found.get("key").getAsString());
            item.addProperty("LocalizedName", found.get("name").getAsString());
            data.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("data", data);
        return new Answer(200, new Gson().toJson(body));
    }

    /** The area's current conditions in the AccuWeather-like shape the app parses; an unknown key is a 404. */
    private static Answer currentConditions(Map<String, String> form) throws IOException {
        String key = form.getOrDefault("locationKey", "").trim();
        JsonObject area = null;
        for (JsonElement element : readJson("weather_areas.json").getAsJsonArray()) {
            if (key.equals(element.getAsJsonObject().get("key").getAsString())) {
                area = element.getAsJsonObject();
                break;
            }
        }
        if (area == null) {
            return new Answer(404, "{\"message\":\"unknown locationKey\"}");
        }
        double celsius = area.get("temperatureC").getAsDouble();
        double kmh = area.get("windSpeedKmh").getAsDouble();
        int degrees = area.get("windDegrees").getAsInt();

        JsonObject direction = new JsonObject();
        direction.addProperty("Degrees", degrees);
        direction.addProperty("English", COMPASS[(int) Math.round(((degrees % 360 + 360) % 360) / 22.5) % 16]);
        direction.addProperty("Localized", area.get("windDirection").getAsString());
        JsonObject speed = new JsonObject();
        speed.add("Metric", measure("km/h", 7, kmh));
        speed.add("Imperial", measure("mi/h", 9, round1(kmh / 1.609344)));
        JsonObject wind = new JsonObject();
        wind.add("Direction", direction);
        wind.add("Speed", speed);
        JsonObject temperature = new JsonObject();
        temperature.add("Metric", measure("C", 17, celsius));
        temperature.add("Imperial", measure("F", 18, round1(celsius * 9 / 5 + 32)));

        JsonObject item = new JsonObject();
        item.addProperty("WeatherIcon", area.get("weatherIcon").getAsInt());
        item.addProperty("WeatherText", area.get("weatherText").getAsString());
        item.addProperty("RelativeHumidity", area.get("relativeHumidity").getAsInt());
        item.add("Wind", wind);
        item.add("Temperature", temperature);
        JsonArray data = new JsonArray();
        data.add(item);
        JsonObject body = new JsonObject();
        body.add("data", data);
        return new Answer(200, new Gson().toJson(body));
    }

    private static Answer switchConfig() throws IOException {
        return new Answer(200, new Gson().toJson(readJson("switch_config.json")));
    }

    private static JsonObject measure(String unit, int unitType, double value) {
        JsonObject measure = new JsonObject();
        measure.addProperty("Unit", unit);
        measure.addProperty("UnitType", unitType);
        measure.addProperty("Value", value);
        return measure;
    }

    private static double round1(double value) {
        return Math.round(value * 10) / 10.0;
    }

    private static JsonObject nearest(JsonArray areas, double[] lonLat) {
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonElement element : areas) {
            JsonObject area = element.getAsJsonObject();
            double distance = distanceMeters(lonLat[1], lonLat[0], area.get("lat").getAsDouble(), area.get("lon").getAsDouble());
            if (distance < bestDistance) {
                bestDistance = distance;
                best = area;
            }
        }
        return best;
    }

    private static double distanceMeters(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dLat = p2 - p1;
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    /** "lon,lat" → {lon, lat}; null when absent or not two numbers. */
    private static double[] parseLonLat(String value) {
        String[] parts = value.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    private static JsonElement readJson(String name) throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream("/standin/" + name);
        if (in == null) {
            throw new IOException("standin/" + name + " is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }
}
