/*
 * Runs every inherited DatabaseLogTest job against this module's DatabaseLog and adds a check that
 * clear() with no tag empties the tag list.
 */
package org.dortedex.dblog;

import java.util.List;

import org.junit.Test;

/** Runs dblog's job tests against this part's DatabaseLog, and adds clear() of every tag. */
public class DatabaseLogClearAllTest extends DatabaseLogTest {
    @Test
    public void clearWithoutTagRemovesEveryTag() {
        logged(log, "net", "connected", 1);
        logged(log, "ui", "shown", 1);

        log.clear();

        await(log.getTags(), List::isEmpty);
    }
}
