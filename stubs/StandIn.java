// Stand-in for the outside servers (OpenWeatherMap, the promotion and theme catalog hosts),
// for runs and tests on this machine only.
// Usage, from the work tree: java stubs/StandIn.java <port>

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;

public class StandIn {
    static final Path DATA = Path.of("stubs", "data");

    // cond: OpenWeatherMap condition id, t: temperature in Celsius.
    record City(String id, String name, String country, double lat, double lon, int cond,
            double t) {}

    static List<City> cities;

    public static void main(String[] args) throws IOException {
        Locale.setDefault(Locale.ROOT); // "%.2f" gives 12.00, never 12,00
        cities = Files.readAllLines(DATA.resolve("cities.csv")).stream().skip(1)
                .map(l -> l.split(",")).map(f -> new City(f[0], f[1], f[2], Double.parseDouble(f[3]),
                        Double.parseDouble(f[4]), Integer.parseInt(f[5]), Double.parseDouble(f[6])))
                .toList();
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StandIn::handle);
        server.start();
        System.out.println("stand-in listening on " + port);
        System.out.flush();
    }

    // Dispatch on the path only: proxied requests carry an absolute URI.
    static void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String path = uri.getPath(), body;
        int status = 200;
        try {
            Map<String, String> q = new HashMap<>();
            for (String kv : Objects.toString(uri.getRawQuery(), "").split("&")) {
                String[] p = kv.split("=", 2);
                q.put(p[0], URLDecoder.decode(p.length > 1 ? p[1] : "", UTF_8));
            }
            // No appid key is checked here, whereas OpenWeatherMap answers 401 when the key is
            // missing or invalid.
            String units = q.getOrDefault("units", "");
            int cnt = Integer.parseInt(q.getOrDefault("cnt", "3"));
            body = switch (path) {
                case "/data/2.5/find" -> find(q, cnt, units);
                case "/data/2.5/weather" -> weather(city(q.get("id")), units);
                case "/data/2.5/forecast/daily" -> forecast(city(q.get("id")), cnt, units);
                default -> Files.readString(DATA.resolve(Path.of(path).getFileName()));
            };
        } catch (RuntimeException | IOException e) { // unknown city or file, or a bad query
            status = 404;
            String what = path.startsWith("/data/") ? "city not found" : "not found";
            body = "{\"cod\":\"404\",\"message\":\"" + what + "\"}";
        }
        byte[] bytes = body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    static City city(String id) {
        return cities.stream().filter(c -> c.id.equals(id)).findFirst().orElseThrow();
    }

    // q=NAME: names containing NAME; lat&lon: the cnt nearest cities.
    static String find(Map<String, String> q, int cnt, String units) {
        var found = cities.stream();
        if (q.containsKey("lat")) {
            double lat = Double.parseDouble(q.get("lat")), lon = Double.parseDouble(q.get("lon"));
            double cos = Math.cos(Math.toRadians(lat));
            found = found.sorted(Comparator.comparingDouble(c -> Math.hypot((c.lon - lon) * cos,
                    c.lat - lat))).limit(cnt);
        } else {
            String name = q.getOrDefault("q", "").trim().toLowerCase();
            found = found.filter(c -> !name.isEmpty() && c.name.toLowerCase().contains(name));
        }
        List<String> list = found.map(c -> weather(c, units)).toList();
        return "{\"cod\":\"200\",\"count\":%d,\"list\":[%s]}"
                .formatted(list.size(), String.join(",", list));
    }

    static String weather(City c, String units) {
        // Pressure, humidity and wind are fixed values, and wind speed is not converted for
        // imperial units, whereas OpenWeatherMap reports measured values and gives wind in miles
        // per hour for imperial.
        return """
                {"id":%s,"name":"%s","coord":{"lon":%.2f,"lat":%.2f},"sys":{"country":"%s"},\
                "weather":[%s],"main":{"temp":%s,"temp_min":%s,"temp_max":%s,"pressure":1013,\
                "humidity":70},"wind":{"speed":3.5,"deg":200},"clouds":{"all":%d}}""".formatted(
                c.id, c.name, c.lon, c.lat, c.country, condition(c.cond), temp(c.t, units),
                temp(c.t - 2, units), temp(c.t + 2, units), clouds(c.cond));
    }

    // Day i: the city's temperature + i, min/max 3 below/above.
    static String forecast(City c, int cnt, String units) {
        StringJoiner list = new StringJoiner(",");
        for (int i = 0; i < cnt; i++) {
            String t = temp(c.t + i, units);
            list.add("""
                    {"dt":%d,"temp":{"day":%s,"min":%s,"max":%s,"night":%s,"eve":%s,"morn":%s},\
                    "pressure":1013,"humidity":70,"weather":[%s],"speed":3.5,"deg":200,\
                    "clouds":%d}""".formatted(System.currentTimeMillis() / 1000 + i * 86400, t,
                    temp(c.t + i - 3, units), temp(c.t + i + 3, units), t, t, t, condition(c.cond),
                    clouds(c.cond)));
        }
        return """
                {"cod":"200","city":{"name":"%s","coord":{"lon":%.2f,"lat":%.2f},"country":"%s",\
                "population":0},"cnt":%d,"list":[%s]}""".formatted(c.name, c.lon, c.lat, c.country,
                cnt, list);
    }

    // units=metric: Celsius, imperial: Fahrenheit, else Kelvin (as OpenWeatherMap does).
    static String temp(double c, String units) {
        return "%.2f".formatted(units.equals("metric") ? c
                : units.equals("imperial") ? c * 1.8 + 32 : c + 273.15);
    }

    static String condition(int id) {
        String[] m = (switch (id / 100) {
            case 2 -> "Thunderstorm 11d";
            case 3 -> "Drizzle 09d";
            case 5 -> "Rain 10d";
            case 6 -> "Snow 13d";
            case 7 -> "Mist 50d";
            // Icons always end in d and the description is only the lowercased main group, whereas
            // OpenWeatherMap uses n icons at night and finer descriptions such as light rain.
            default -> id == 800 ? "Clear 01d" : "Clouds 0" + Math.min(id - 799, 4) + "d";
        }).split(" ");
        return "{\"id\":%d,\"main\":\"%s\",\"description\":\"%s\",\"icon\":\"%s\"}"
                .formatted(id, m[0], m[0].toLowerCase(), m[1]);
    }

    static int clouds(int id) {
        return id >= 800 ? (id - 800) * 25 : 75;
    }
}
