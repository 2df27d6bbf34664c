package com.raltadex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.PrintStream;

/**
 * Test helper: records the lines that the Unity stand-in prints for each UnitySendMessage, and
 * runs the main looper while it waits for them, as Unity's answers come from other threads.
 */
public class UnityMessages extends PrintStream {
    private final StringBuffer lines = new StringBuffer();

    private UnityMessages(PrintStream out) {
        super(out, true);
    }

    public static UnityMessages capture() {
        UnityMessages messages = new UnityMessages(System.out);
        System.setOut(messages);
        return messages;
    }

    @Override
    public void println(String line) {
        if (line.startsWith("UnitySendMessage ")) {
            lines.append(line.substring("UnitySendMessage ".length())).append('\n');
        }
        super.println(line);
    }

    /** Runs the main looper for about that long. */
    public void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until "gameObject method message" has come, for 15 s at most. */
    public void await(String message) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!received().contains(message + "\n")) {
            if (System.currentTimeMillis() > end) {
                fail("no UnitySendMessage \"" + message + "\" in:\n" + received());
            }
            run(20);
        }
    }

    /** Every message so far, one "gameObject method message" line each. */
    public String received() {
        return lines.toString();
    }
}
