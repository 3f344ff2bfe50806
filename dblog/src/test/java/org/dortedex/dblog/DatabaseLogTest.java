/*
 * Holds DatabaseLog's shared checks and the two helpers the other tests use: logged writes one
 * message, and await blocks until the observed table reaches a wanted state. Each test gets a log
 * with maxRows 2 and expects exactly one row on its first write to a tag, so it relies on starting
 * from an empty table.
 */
package org.dortedex.dblog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Observable;
import rx.functions.Func1;

/**
 * The jobs of DatabaseLog. dblog-clear-all runs these against its own DatabaseLog, which stands
 * first on its class path, by extending this class.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseLogTest {
    /**
     * Puts and deletes run on StorIO's io scheduler, so wait for the observed state instead. StorIO
     * reads first and only then watches the table, so a write landing in between goes unseen until
     * the next subscription: subscribe again each second.
     */
    static <T> T await(Observable<T> observable, Func1<T, Boolean> expected) {
        // filter drops emissions that fail the check, and timeout errors after one second without
        // a match. retry then resubscribes up to four more times, so a state that never appears
        // fails after about 5 seconds with a TimeoutException.
        return observable.filter(expected).timeout(1, TimeUnit.SECONDS).retry(4).toBlocking().first();
    }

    /** Logs one message and waits until its tag holds expectedRows rows, this one among them. */
    static List<LogMessage> logged(DatabaseLog log, String tag, String message, int expectedRows) {
        log.message(tag, message);
        // Checking the message as well tells this write apart from older ones when the count does
        // not change, as when the trigger drops a row.
        return await(log.getLog(tag), rows -> rows.size() == expectedRows
                && rows.stream().anyMatch(row -> row.message.equals(message)));
    }

    final DatabaseLog log = new DatabaseLog(RuntimeEnvironment.getApplication(), 2);

    @Test
    public void messageIsReadBackWithItsFields() {
        long before = System.currentTimeMillis();
        LogMessage row = logged(log, "net", "connected", 1).get(0);

        assertEquals("net", row.tag);
        assertEquals("connected", row.message);
        // The timestamp must fall between clock readings taken before the write and after reading
        // it back.
        assertTrue(row.timestamp >= before && row.timestamp <= System.currentTimeMillis());
    }

    @Test
    public void getTagsGivesEachTagOnce() {
        logged(log, "net", "connected", 1);
        logged(log, "net", "closed", 2);
        logged(log, "ui", "shown", 1);

        List<String> tags = await(log.getTags(), list -> list.size() == 2);
        assertTrue(tags.contains("net") && tags.contains("ui"));
    }

    @Test
    public void clearRemovesThatTagOnly() {
        logged(log, "net", "connected", 1);
        logged(log, "ui", "shown", 1);

        log.clear("net");

        await(log.getLog("net"), List::isEmpty);
        assertEquals(1, log.getLog("ui").toBlocking().first().size());
    }
}
