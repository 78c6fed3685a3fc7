// Stand-in for the remote config server that SplashActivity calls
// (http://api.example/api.php?tenantId=…&appId=…&username=…&password=…) and for the external ad API
// its config names (externalThirdAPI, http://api.example/ads.php?…), answered from stubs/server/config.json.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * Plain HTTP server. The data file is read on every request, so a test may edit it between runs.
 * <ul>
 * <li>GET /api.php?tenantId&amp;appId&amp;username&amp;password: the app whose four values all match answers its
 * "config" object; anything else answers 401 with an error object.</li>
 * <li>GET /ads.php?tenantId&amp;appId: that app's "adUnits" object; unknown app answers 404.</li>
 * <li>GET /files/NAME: a file of the data folder's files/ (e.g. the update dialog's image).</li>
 * </ul>
 */
public class ConfigServer extends NanoHTTPD {
    static final String MIME_JSON = "application/json; charset=utf-8";

    private final File dataDir;

    public ConfigServer(int port, File dataDir) {
        super("127.0.0.1", port);
        this.dataDir = dataDir;
    }

    /** The data file: system property standin.config.file, else config.json of the data folder. */
    File dataFile() {
        String name = System.getProperty("standin.config.file");
        return name != null ? new File(name) : new File(dataDir, "config.json");
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        try {
            if (uri.equals("/api.php")) {
                return serveConfig(session.getParameters());
            }
            if (uri.equals("/ads.php")) {
                return serveAdUnits(session.getParameters());
            }
            if (uri.startsWith("/files/")) {
                return serveFile(uri.substring("/files/".length()));
            }
            return error(Response.Status.NOT_FOUND, "no such resource: " + uri);
        } catch (IOException | RuntimeException e) {
            return error(Response.Status.INTERNAL_ERROR, "data file unreadable: " + e.getMessage());
        }
    }

    private Response serveConfig(Map<String, List<String>> query) throws IOException {
        JsonObject app = findApp(query, true);
        if (app == null) {
            return error(Response.Status.UNAUTHORIZED, "invalid tenant, app, username or password");
        }
        JsonElement config = app.get("config");
        if (config == null || !config.isJsonObject()) {
            return error(Response.Status.NOT_FOUND, "no config stored for this app");
        }
        return newFixedLengthResponse(Response.Status.OK, MIME_JSON, config.toString());
    }

    private Response serveAdUnits(Map<String, List<String>> query) throws IOException {
        JsonObject app = findApp(query, false);
        if (app == null) {
            return error(Response.Status.NOT_FOUND, "unknown tenant or app");
        }
        JsonElement units = app.get("adUnits");
        if (units == null || !units.isJsonObject()) {
            return error(Response.Status.NOT_FOUND, "no ad units stored for this app");
        }
        return newFixedLengthResponse(Response.Status.OK, MIME_JSON, units.toString());
    }

    private Response serveFile(String name) throws IOException {
        File folder = new File(dataDir, "files");
        File file = new File(folder, name);
        if (name.isEmpty() || !file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)
                || !file.isFile()) {
            return error(Response.Status.NOT_FOUND, "no such file: " + name);
        }
        return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(name),
                new FileInputStream(file), file.length());
    }

    // The app entry whose tenantId and appId (and, with credentials, username and password) equal
    // the query's values, or null.
    private JsonObject findApp(Map<String, List<String>> query, boolean credentials) throws IOException {
        JsonObject root;
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile()), StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(reader).getAsJsonObject();
        }
        JsonArray apps = root.getAsJsonArray("apps");
        if (apps == null) {
            return null;
        }
        String[] keys = credentials
                ? new String[] {"tenantId", "appId", "username", "password"}
                : new String[] {"tenantId", "appId"};
        for (JsonElement element : apps) {
            JsonObject app = element.getAsJsonObject();
            boolean match = true;
            for (String key : keys) {
                String given = first(query, key);
                JsonElement stored = app.get(key);
                if (given == null || stored == null || !stored.getAsString().equals(given)) {
                    match = false;
                    break;
                }
            }
            if (match) {
                return app;
            }
        }
        return null;
    }

    private static String first(Map<String, List<String>> query, String key) {
        List<String> values = query.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    static Response error(Response.IStatus status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status.getRequestStatus());
        body.addProperty("error", message);
        return newFixedLengthResponse(status, MIME_JSON, body.toString());
    }
}
