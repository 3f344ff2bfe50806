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

/** 002_dblog's DatabaseLog; the trigger and the resolvers are tested in 001_dblog. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseLogTest {
    /** Puts and deletes run on StorIO's io scheduler, so wait for the observed state instead. */
    static <T> T await(Observable<T> observable, Func1<T, Boolean> expected) {
        return observable.filter(expected).timeout(5, TimeUnit.SECONDS).toBlocking().first();
    }

    private final DatabaseLog log = new DatabaseLog(RuntimeEnvironment.getApplication(), 10);

    private List<LogMessage> logged(String tag, String message, int expectedRows) {
        log.message(tag, message);
        return await(log.getLog(tag), rows -> rows.size() == expectedRows
                && rows.stream().anyMatch(row -> row.message.equals(message)));
    }

    @Test
    public void messageIsReadBackWithItsFields() {
        long before = System.currentTimeMillis();
        LogMessage row = logged("net", "connected", 1).get(0);

        assertEquals("net", row.tag);
        assertEquals("connected", row.message);
        assertTrue(row.timestamp >= before && row.timestamp <= System.currentTimeMillis());
    }

    @Test
    public void getTagsGivesEachTagOnce() {
        logged("net", "connected", 1);
        logged("net", "closed", 2);
        logged("ui", "shown", 1);

        List<String> tags = await(log.getTags(), list -> list.size() == 2);
        assertTrue(tags.contains("net") && tags.contains("ui"));
    }

    @Test
    public void clearRemovesThatTagOnly() {
        logged("net", "connected", 1);
        logged("ui", "shown", 1);

        log.clear("net");

        await(log.getLog("net"), List::isEmpty);
        assertEquals(1, log.getLog("ui").toBlocking().first().size());
    }

    @Test
    public void clearWithoutTagRemovesEveryTag() {
        logged("net", "connected", 1);
        logged("ui", "shown", 1);

        log.clear();

        await(log.getTags(), List::isEmpty);
    }
}
