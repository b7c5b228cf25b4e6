package tech.v6x.privofen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import photoserver.PhotoServer;

/** The host's part for the start and the tests: the stand-in server, and waiting on the main looper. */
final class Host {
    static final File FEEDBACK_LOG = new File("target/feedback.jsonl");

    private Host() {
    }

    /** Starts one server for the JVM, since the app builds its services once from privofen.baseUrl. */
    static synchronized void startServer() throws IOException {
        if (System.getProperty("privofen.baseUrl") == null) {
            FEEDBACK_LOG.getParentFile().mkdirs();
            System.setProperty("privofen.baseUrl", new PhotoServer(FEEDBACK_LOG).getBaseUrl());
        }
    }

    /** Runs the main looper until the condition holds, for at most 30 s. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
