package nl.nl112.android.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's own web API server, which is not available here: a small HTTP server on
 * this machine that serves the paths the app calls, from the data in stubs/webapi/data. It stores
 * the device registrations it receives, looks cap codes and vehicle numbers up, finds P2000
 * messages around a point, and answers the P2000 and news caches with the messages that match a
 * registration's locations and cap codes. Tests start it on a free port and point
 * AppConfiguration.webApiBaseUrl at start()'s URL.
 */
public class WebApiStandIn {
    public static final Path DEFAULT_DATA = Paths.get("stubs", "webapi", "data", "webapi-data.json");

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();

    public WebApiStandIn() throws IOException {
        this(DEFAULT_DATA);
    }

    public WebApiStandIn(Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** A device registration as the app posts it (ApiDeviceRegistration). */
    public static class Registration {
        public String rid;
        public String dd;
        public Boolean l;
        public List<RegisteredLocation> ls = new ArrayList<>();
        public long[] ccs = new long[0];
    }

    /** One alert location of a registration (ApiDeviceLocationRegistration): degrees, km and m. */
    public static class RegisteredLocation {
        public Double lt;
        public Double ln;
        public Integer mp;
        public Boolean r2;
        public Boolean ra;
        public Boolean rb;
        public Boolean rn;
        public Boolean ro;
        public Boolean rp;
        public Integer st;
        public Integer st_m;
    }

    /**
     * Starts serving on 127.0.0.1; port 0 takes a free port. Returns the base URL, ending in "/".
     */
    public String start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The registrations received so far, oldest first. */
    public List<Registration> getRegistrations() {
        return new ArrayList<>(registrations);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (method.equals("POST") && path.equals("/api/DeviceRegistration/UpdateAndroidRegistration")) {
                Registration registration = readBody(exchange, Registration.class);
                // A registration without a device token cannot be used for pushes: rejected.
                boolean accepted = registration != null && registration.rid != null && !registration.rid.isEmpty();
                if (accepted) {
                    registrations.add(registration);
                }
                send(exchange, 200, String.valueOf(accepted));
            } else if (method.equals("GET") && path.equals("/api/CapCodeInfo/GetInfo")) {
                sendJson(exchange, findCapCodes(queryValues(exchange, "capCodes")));
            } else if (method.equals("GET") && path.equals("/api/voertuignummer")) {
                List<String> numbers = new ArrayList<>();
                for (String joined : queryValues(exchange, "vnr")) {
                    numbers.addAll(Arrays.asList(joined.split(",")));
                }
                sendJson(exchange, findVoertuignummers(numbers));
            } else if (method.equals("GET") && path.equals("/api/P2000Search/Search")) {
                double latitude = Double.parseDouble(queryValues(exchange, "lat").get(0));
                double longitude = Double.parseDouble(queryValues(exchange, "lon").get(0));
                int straalKm = Integer.parseInt(queryValues(exchange, "straal").get(0));
                sendJson(exchange, searchP2000(latitude, longitude, straalKm));
            } else if (method.equals("POST") && path.equals("/api/PushMessageCache/GetP2000Messages")) {
                sendJson(exchange, cachedP2000(readBody(exchange, Registration.class)));
            } else if (method.equals("POST") && path.equals("/api/PushMessageCache/GetNewsMessages")) {
                sendJson(exchange, cachedNews(readBody(exchange, Registration.class)));
            } else {
                send(exchange, 404, "Not found");
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "Bad request: " + e.getMessage());
        }
    }

    private JsonArray findCapCodes(List<String> capCodes) {
        JsonArray result = new JsonArray();
        for (String capCode : capCodes) {
            // Codes are numbers, so leading zeros in the asked code don't count.
            String code = capCode.trim().replaceFirst("^0+(?=\\d)", "");
            for (JsonElement info : data.getAsJsonArray("capCodes")) {
                if (String.valueOf(info.getAsJsonObject().get("code").getAsLong()).equals(code)) {
                    result.add(info);
                }
            }
        }
        return result;
    }

    private JsonArray findVoertuignummers(List<String> numbers) {
        JsonArray result = new JsonArray();
        for (String number : numbers) {
            for (JsonElement info : data.getAsJsonArray("voertuignummers")) {
                JsonObject vehicle = info.getAsJsonObject();
                if (number.trim().equals(vehicle.get("normalizedRoepnummer").getAsString())
                        || number.trim().equals(vehicle.get("roepnummer").getAsString())) {
                    result.add(vehicle);
                }
            }
        }
        return result;
    }

    /**
     * P2000 messages with coordinates within straalKm of the point, in the search shape
     * (P2000MsgSearch): coordinates in millionths of a degree, time in epoch seconds.
     */
    private JsonArray searchP2000(double latitude, double longitude, int straalKm) {
        JsonArray result = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("p2000Messages")) {
            JsonObject message = element.getAsJsonObject();
            if (hasCoordinates(message) && distanceInMetres(latitude, longitude,
                    message.get("lat").getAsDouble(), message.get("lon").getAsDouble()) <= straalKm * 1000.0) {
                result.add(toSearchShape(message));
            }
        }
        return result;
    }

    private JsonObject toSearchShape(JsonObject message) {
        JsonObject search = new JsonObject();
        search.add("c", message.get("cc"));
        search.add("d", message.get("dnst"));
        search.add("i", message.get("id"));
        search.addProperty("t", OffsetDateTime.parse(message.get("ts").getAsString()).toEpochSecond());
        search.addProperty("la", Math.round(message.get("lat").getAsDouble() * 1000000));
        search.addProperty("ln", Math.round(message.get("lon").getAsDouble() * 1000000));
        search.add("z", message.get("zip"));
        search.add("st", message.get("strt"));
        search.add("h", message.get("hnr"));
        search.add("m", message.get("msg"));
        search.add("sm", message.get("smsg"));
        search.add("p", message.get("prio"));
        search.add("pl", message.get("priol"));
        search.add("r", message.get("reg"));
        search.add("g", message.get("acc"));
        return search;
    }

    /**
     * P2000 messages (push shape) for one of the registration's cap codes, or within the radius of
     * one of its locations for that service and at least its minimum priority.
     */
    private JsonArray cachedP2000(Registration registration) {
        JsonArray result = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("p2000Messages")) {
            JsonObject message = element.getAsJsonObject();
            if (hasRegisteredCapCode(registration, message) || isNearRegisteredLocation(registration, message, true)) {
                result.add(message);
            }
        }
        return result;
    }

    /** News messages (push shape) within the radius of a location that receives news. */
    private JsonArray cachedNews(Registration registration) {
        JsonArray result = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("newsMessages")) {
            JsonObject message = element.getAsJsonObject();
            if (isNearRegisteredLocation(registration, message, false)) {
                result.add(message);
            }
        }
        return result;
    }

    private boolean hasRegisteredCapCode(Registration registration, JsonObject message) {
        for (JsonElement capCode : message.getAsJsonArray("cc")) {
            for (long registered : registration.ccs) {
                if (capCode.getAsLong() == registered) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isNearRegisteredLocation(Registration registration, JsonObject message, boolean isP2000) {
        if (!hasCoordinates(message)) {
            return false;
        }
        for (RegisteredLocation location : registration.ls) {
            // st_m is the radius in metres; older clients send only st, in whole kilometres.
            double radius = location.st_m != null ? location.st_m : (location.st != null ? location.st * 1000.0 : 0);
            boolean near = location.lt != null && location.ln != null && distanceInMetres(location.lt, location.ln,
                    message.get("lat").getAsDouble(), message.get("lon").getAsDouble()) <= radius;
            if (near && (isP2000 ? receivesP2000(location, message) : Boolean.TRUE.equals(location.rn))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The location must take the message's service, and its level: 0 is the highest priority and
     * a location with minimum priority mp takes levels 0 up to mp.
     */
    private boolean receivesP2000(RegisteredLocation location, JsonObject message) {
        String dienst = message.has("dnst") && !message.get("dnst").isJsonNull() ? message.get("dnst").getAsString() : "";
        Boolean service;
        switch (dienst) {
            case "A": case "AMB": service = location.ra; break;
            case "B": case "BRA": service = location.rb; break;
            case "P": case "POL": service = location.rp; break;
            default: service = location.ro;
        }
        boolean prioOk = !message.has("priol") || message.get("priol").isJsonNull() || location.mp == null
                || message.get("priol").getAsInt() <= location.mp;
        return Boolean.TRUE.equals(service) && prioOk;
    }

    private static boolean hasCoordinates(JsonObject message) {
        return message.has("lat") && !message.get("lat").isJsonNull() && message.has("lon") && !message.get("lon").isJsonNull()
                && !(message.get("lat").getAsDouble() == 0.0 && message.get("lon").getAsDouble() == 0.0);
    }

    /** Great-circle (haversine) distance on a sphere of the earth's mean radius. */
    static double distanceInMetres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static List<String> queryValues(HttpExchange exchange, String name) {
        List<String> values = new ArrayList<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) {
            return values;
        }
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0 && URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8).equals(name)) {
                values.add(URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        if (values.isEmpty()) {
            throw new IllegalArgumentException("missing query parameter " + name);
        }
        return values;
    }

    private <T> T readBody(HttpExchange exchange, Class<T> type) throws IOException {
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            return gson.fromJson(reader, type);
        }
    }

    private void sendJson(HttpExchange exchange, JsonElement body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, gson.toJson(body));
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
