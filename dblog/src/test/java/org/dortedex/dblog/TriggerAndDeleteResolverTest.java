/*
 * Checks the per-tag row cap, the deletion of single rows through StorIO, and that LogMessage ids
 * keep rising when the class is loaded again, as in a new process.
 */
package org.dortedex.dblog;

import static org.dortedex.dblog.DatabaseLogTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * DBOpenHelper's trigger, the LogMessage ids it orders by, and the delete resolver, which both
 * DatabaseLog files rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TriggerAndDeleteResolverTest {
    private final DatabaseLog log = new DatabaseLog(RuntimeEnvironment.getApplication(), 2);

    @Test
    public void triggerKeepsNewestMaxRowsOfTheInsertedTagOnly() {
        logged(log, "ui", "shown", 1);
        logged(log, "net", "first", 1);
        logged(log, "net", "second", 2);
        // With maxRows 2, the third net insert leaves two net rows and removes "first", while the
        // lone ui row stays.
        List<LogMessage> net = logged(log, "net", "third", 2);

        assertTrue(net.stream().noneMatch(row -> row.message.equals("first")));
        assertEquals("shown", log.getLog("ui").toBlocking().first().get(0).message);
    }

    @Test
    public void deleteResolverDeletesOneMessageById() {
        logged(log, "net", "connected", 1);
        List<LogMessage> rows = logged(log, "net", "closed", 2);

        // Deletes through the registered delete resolver, then expects rows.get(1) to be the only
        // net row left.
        log.db.delete().object(rows.get(0)).prepare().executeAsBlocking();

        assertEquals(rows.get(1), log.getLog("net").toBlocking().first().get(0));
        assertEquals(1, log.getLog("net").toBlocking().first().size());
    }

    @Test
    public void idsAfterARestartExceedThoseBeforeIt() throws Exception {
        long before = 0;
        for (int row = 0; row < 10000; row++) {
            before = new LogMessage().id; // as reading 10000 rows does
        }
        Thread.sleep(5);

        // A new process loads LogMessage afresh, with its static state unset.
        byte[] code = LogMessage.class.getResourceAsStream("LogMessage.class").readAllBytes();
        // A loader with no parent defines LogMessage again from its class bytes, which gives a
        // distinct class with its own unset static state. Its id field is read by reflection
        // because the new class is not the compiled one.
        Class<?> restarted = new ClassLoader(null) {
            Class<?> load() {
                return defineClass(LogMessage.class.getName(), code, 0, code.length);
            }
        }.load();
        assertNotEquals(LogMessage.class, restarted);
        long after = restarted.getField("id").getLong(restarted.getConstructor().newInstance());
        assertTrue(after > before);
    }
}
