/*
 * Stand-in for the app's content server, which can't be had here. It serves, on localhost:
 *   GET /config?id=<user id>              the config document in config.json, whatever the id;
 *   GET /questions/<questions>/<words>    {"q": [...], "a": [...], "w": [...]} from questions.json:
 *       the questions whose aqid is above the question count, their answers, and the words whose
 *       awid is above the word count.
 * questions.json holds one object a line under its "q", "a" and "w" lines, which is how it is read.
 * Start: java stubs/server/QuizServer.java [port, default 8765] [folder of the two files]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuizServer {
    private static final Pattern ID = Pattern.compile("\"(aqid|qid|awid)\": \"?(\\d+)");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path folder = Path.of(args.length > 1 ? args[1] : "stubs/server");
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/config", exchange -> reply(exchange, 200, Files.readString(folder.resolve("config.json"))));
        server.createContext("/questions", exchange -> {
            String[] path = exchange.getRequestURI().getPath().split("/");
            if (path.length != 4 || !path[2].matches("\\d+") || !path[3].matches("\\d+")) {
                reply(exchange, 404, "{}");
                return;
            }
            reply(exchange, 200, newRows(folder.resolve("questions.json"), Integer.parseInt(path[2]), Integer.parseInt(path[3])));
        });
        server.start();
        System.out.println("QuizServer on http://localhost:" + port);
    }

    /** The rows past the given counts, as the app's download expects them. */
    static String newRows(Path data, int questions, int words) throws IOException {
        List<String> q = new ArrayList<>(), a = new ArrayList<>(), w = new ArrayList<>();
        List<String> section = null;
        for (String line : Files.readAllLines(data)) {
            line = line.trim();
            if (line.startsWith("\"q\"")) section = q;
            else if (line.startsWith("\"a\"")) section = a;
            else if (line.startsWith("\"w\"")) section = w;
            Matcher id = ID.matcher(line);
            if (section != null && line.startsWith("{") && id.find()) {
                // Answers follow their question, so they go by the question id in qid.
                int limit = section == w ? words : questions;
                if (Integer.parseInt(id.group(2)) > limit) section.add(line.replaceAll(",$", ""));
            }
        }
        return "{\"q\": [" + String.join(",", q) + "], \"a\": [" + String.join(",", a) + "], \"w\": [" + String.join(",", w) + "]}";
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
