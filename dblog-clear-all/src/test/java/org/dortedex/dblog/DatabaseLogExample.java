/*
 * Drives one DatabaseLog with maxRows 3 through logging, clearing one tag and then clearing all.
 * After each call it waits for the observed state and prints every tag's rows.
 */
package org.dortedex.dblog;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Uses DatabaseLog as an app would, with Robolectric as the Android host; not a test, so the
 * default test run leaves it out. Run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseLogExample {
    /**
     * Formats row dates from hour down to millisecond, and Locale.US fixes the digits used.
     */
    private final SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);
    private DatabaseLog log;

    @Test
    public void run() {
        log = new DatabaseLog(RuntimeEnvironment.getApplication(), 3);

        // Each write runs on StorIO's io scheduler: wait until it shows before the next one.
        for (String message : new String[] {"connecting", "connected", "request sent", "response 200"}) {
            log.message("network", message);
            // Waiting for the message itself rather than a row count still works once the trigger
            // caps network at 3 rows: after the fourth write the count stays 3, but "connecting"
            // is gone.
            DatabaseLogTest.await(log.getLog("network"),
                    rows -> rows.stream().anyMatch(row -> row.message.equals(message)));
        }
        log.message("ui", "main screen shown");
        DatabaseLogTest.await(log.getTags(), tags -> tags.size() == 2);
        print("After logging 4 network and 1 ui message, maxRows 3:");

        log.clear("network");
        DatabaseLogTest.await(log.getTags(), tags -> tags.size() == 1);
        print("After clear(\"network\"):");

        log.clear();
        DatabaseLogTest.await(log.getTags(), List::isEmpty);
        print("After clear():");
    }

    private void print(String title) {
        // Takes one snapshot of the tags and their rows; every caller awaits the expected state
        // first, so first() sees that state.
        List<String> tags = log.getTags().toBlocking().first();
        System.out.println(title);
        System.out.println("  tags: " + tags);
        for (String tag : tags) {
            for (LogMessage row : log.getLog(tag).toBlocking().first()) {
                System.out.println("  " + time.format(row.getDate()) + " [" + row.tag + "] " + row.message);
            }
        }
    }
}
