package org.dortedex.dblog;

import java.util.Date;

public class LogMessage {
    public long id;
    public String tag;
    public long timestamp;
    public String message;

    public LogMessage() {
    }

    public LogMessage(String tag, String message) {
        this.tag = tag;
        this.message = message;
        timestamp = System.currentTimeMillis();
    }

    /**
     * Shared by all instances, including those built with the no-argument constructor.
     */
    private static long counter = 0;

    // Current time plus a running counter, so ids created in the same millisecond differ
    {
        // Runs before either constructor body, so every instance consumes one counter value.
        id = System.currentTimeMillis() + counter++;
    }

    public Date getDate() {
        return new Date(timestamp);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof LogMessage && ((LogMessage) obj).id == id;
    }
}
