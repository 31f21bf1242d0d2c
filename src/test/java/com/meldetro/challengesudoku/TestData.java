package com.meldetro.challengesudoku;

import com.android.volley.Request;
import com.meldetro.challengesudoku.Request.GetMoreRequest;
import com.meldetro.challengesudoku.Utils.Common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meldetro.challengesudoku.Utils.MySingleton;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import sudokuserver.SudokuServer;

/**
 * Puzzles stored the way the app stores the game server's answer.
 */
public class TestData {
    /** A solved grid; PUZZLE is it with cells 0 (value 5) and 80 (value 9) emptied. */
    public static final String SOLUTION =
            "534678912672195348198342567859761423426853791713924856961537284287419635345286179";
    public static final String PUZZLE = "0" + SOLUTION.substring(1, 80) + "0";

    public static Common app() {
        return (Common) RuntimeEnvironment.getApplication();
    }

    /** Starts the server stand-in on a free port and points the app at it. */
    public static SudokuServer startServer() throws Exception {
        // A new application per test: drop the queue that the last test's application made.
        java.lang.reflect.Field queue = MySingleton.class.getDeclaredField("mInstance");
        queue.setAccessible(true);
        queue.set(null, null);
        SudokuServer server = new SudokuServer(0, "stubs/server/sudokuserver/data.tsv");
        app().getSharedPreferences().edit()
                .putString(MySingleton.SERVER_PREFERENCE, "http://127.0.0.1:" + server.getPort()).commit();
        return server;
    }

    /** Runs the main looper, background work and the network on until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    public static String store(String answer) {
        return new GetMoreRequest(Request.Method.POST, null, app(), 0, "http://localhost/", null, null)
                .storeUpdateToDataBase(answer);
    }

    /** Stores group 1 with puzzles 1 and 2 and group 2 with puzzle 3, all PUZZLE. */
    public static void storeTwoGroups() {
        store("{\"GTables\":[" + group(1) + "," + group(2) + "],\"Sudokus\":["
                + sudoku(1, 1, PUZZLE) + "," + sudoku(2, 1, PUZZLE) + "," + sudoku(3, 2, PUZZLE) + "]}");
    }

    public static String group(int gid) {
        return "{\"GID\":\"" + gid + "\",\"GName\":\"group " + gid + "\",\"UpdateDate\":\"2017010" + gid + "\"}";
    }

    public static String sudoku(int id, int gid, String sequence) {
        return "{\"ID\":\"" + id + "\",\"GID\":\"" + gid + "\",\"SudokuSequence\":\"" + sequence
                + "\",\"UpdateDate\":\"20170101\"}";
    }
}
