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

@RunWith(RobolectricTestRunner.class)
public class DatabaseLogTest {
    /** Puts and deletes run on StorIO's io scheduler, so wait for the observed state instead. */
    static <T> T await(Observable<T> observable, Func1<T, Boolean> expected) {
        return observable.filter(expected).timeout(5, TimeUnit.SECONDS).toBlocking().first();
    }

    private final DatabaseLog log = new DatabaseLog(RuntimeEnvironment.getApplication(), 2);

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
    public void triggerKeepsNewestMaxRowsOfTheInsertedTagOnly() {
        logged("ui", "shown", 1);
        logged("net", "first", 1);
        logged("net", "second", 2);
        List<LogMessage> net = logged("net", "third", 2);

        assertTrue(net.stream().noneMatch(row -> row.message.equals("first")));
        assertEquals("shown", log.getLog("ui").toBlocking().first().get(0).message);
    }

    @Test
    public void deleteResolverDeletesOneMessageById() {
        logged("net", "connected", 1);
        List<LogMessage> rows = logged("net", "closed", 2);

        log.db.delete().object(rows.get(0)).prepare().executeAsBlocking();

        assertEquals(rows.get(1), log.getLog("net").toBlocking().first().get(0));
        assertEquals(1, log.getLog("net").toBlocking().first().size());
    }
}
