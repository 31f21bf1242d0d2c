/*
 * Stand-in for the game and score server, which cannot be reached from here: a small HTTP server
 * on this machine. It serves the groups and puzzles of its data file (data.tsv beside it) and
 * keeps, in memory, the scores that it is sent.
 *
 * Run: java -cp target/test-classes sudokuserver.SudokuServer [port] [data file]
 */
package sudokuserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SudokuServer {
    private static final String PATH = "/sudokuV2/webservices/";
    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"?([^\",}]*)");

    private final List<String[]> mGroups = new ArrayList<>();
    private final List<String[]> mSudokus = new ArrayList<>();
    private final Map<String, String[]> mCountries = new LinkedHashMap<>();
    /** userid -> {name, NOAQ, TotalPoints, UserRate, CountryID} */
    private final Map<String, String[]> mScores = new LinkedHashMap<>();
    private final HttpServer mServer;

    public SudokuServer(int port, String dataFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            String[] row = line.split("\t");
            if (row[0].equals("group")) mGroups.add(row);
            else if (row[0].equals("sudoku")) mSudokus.add(row);
            else if (row[0].equals("country")) mCountries.put(row[1], row);
        }
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext(PATH + "getMoreSudoku.php", exchange -> answer(exchange, getMoreSudoku(params(exchange))));
        mServer.createContext(PATH + "saveScore.php", exchange -> answer(exchange, saveScore(params(exchange))));
        mServer.createContext(PATH + "getStoryBoard.php", exchange -> answer(exchange, storyBoard(params(exchange))));
        mServer.createContext(PATH + "getStoryBoardWithCountryList.php",
                exchange -> answer(exchange, "{\"Score\":" + quote(countryBoard()) + "}"));
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Groups and puzzles whose UpdateDate is after the posted date. */
    private String getMoreSudoku(Map<String, String> params) {
        String date = params.getOrDefault("date", "");
        List<String> groups = new ArrayList<>();
        for (String[] g : mGroups) {
            if (g[3].compareTo(date) > 0) groups.add(object("GID", g[1], "GName", g[2], "UpdateDate", g[3]));
        }
        List<String> sudokus = new ArrayList<>();
        for (String[] s : mSudokus) {
            if (s[4].compareTo(date) > 0) {
                sudokus.add(object("ID", s[1], "GID", s[2], "SudokuSequence", s[3], "UpdateDate", s[4]));
            }
        }
        return "{\"GTables\":" + groups + ",\"Sudokus\":" + sudokus + "}";
    }

    /** Keeps the first measurement of the posted sync array for the user. */
    private synchronized String saveScore(Map<String, String> params) {
        Map<String, String> fields = new HashMap<>();
        Matcher matcher = FIELD.matcher(params.getOrDefault("sync", ""));
        while (matcher.find()) fields.putIfAbsent(matcher.group(1), matcher.group(2).trim());
        String user = params.get("userid");
        if (user == null || !fields.containsKey("TotalPoints")) return "Failed";
        mScores.put(user, new String[]{params.getOrDefault("name", ""), fields.getOrDefault("NOAQ", "0"),
                fields.get("TotalPoints"), fields.getOrDefault("UserRate", "0"), params.getOrDefault("cid", "")});
        return "Success";
    }

    /** The kept scores, best first, of the users in uid when it is given. */
    private synchronized String storyBoard(Map<String, String> params) {
        List<String> users = Arrays.asList(params.getOrDefault("uid", "").split(","));
        List<Map.Entry<String, String[]>> rows = new ArrayList<>();
        for (Map.Entry<String, String[]> e : mScores.entrySet()) {
            if (users.contains("") || users.contains(e.getKey())) rows.add(e);
        }
        rows.sort((a, b) -> Integer.parseInt(b.getValue()[2]) - Integer.parseInt(a.getValue()[2]));
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, String[]> e : rows) {
            String[] s = e.getValue();
            String[] country = mCountries.getOrDefault(s[4], new String[]{"", "", "", ""});
            out.add(object("UserID", e.getKey(), "Name", s[0], "NOAQ", s[1], "TotalPoints", s[2],
                    "UserRate", s[3], "CountryID", s[4], "CountryName", country[2]));
        }
        return out.toString();
    }

    /** The kept scores summed by country, best first, with the mean of their players' rates. */
    private synchronized String countryBoard() {
        Map<String, double[]> totals = new HashMap<>();
        for (String[] s : mScores.values()) {
            if (!mCountries.containsKey(s[4])) continue;
            double[] t = totals.computeIfAbsent(s[4], k -> new double[4]);
            t[0] += Integer.parseInt(s[1]);
            t[1] += Integer.parseInt(s[2]);
            t[2] += Double.parseDouble(s[3]);
            t[3]++;
        }
        List<String> ids = new ArrayList<>(totals.keySet());
        ids.sort((a, b) -> Double.compare(totals.get(b)[1], totals.get(a)[1]));
        List<String> out = new ArrayList<>();
        for (String id : ids) {
            String[] c = mCountries.get(id);
            double[] t = totals.get(id);
            out.add(object("UserID", id, "NameEn", c[2], "NameAr", c[3], "NOAQ", String.valueOf((int) t[0]),
                    "TotalPoints", String.valueOf((int) t[1]),
                    "UserRate", String.format(Locale.ROOT, "%.1f", t[2] / t[3])));
        }
        return out.toString();
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        for (String text : new String[]{query, body}) {
            if (text == null || text.isEmpty()) continue;
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return params;
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private static String object(String... keysAndValues) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (i > 0) json.append(',');
            json.append(quote(keysAndValues[i])).append(':').append(quote(keysAndValues[i + 1]));
        }
        return json.append('}').toString();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String data = args.length > 1 ? args[1] : "stubs/server/sudokuserver/data.tsv";
        System.out.println("Sudoku server on http://127.0.0.1:" + new SudokuServer(port, data).getPort());
    }
}
