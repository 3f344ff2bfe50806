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
     * The last id given out, shared by all instances, including those built with the no-argument
     * constructor.
     */
    private static long lastId = 0;

    // Current time in millionths of a millisecond, raised past the last id, so ids created in the
    // same millisecond differ and ids after a restart stay above those stored before it
    {
        // Runs before either constructor body, so every instance takes one id.
        synchronized (LogMessage.class) {
            id = lastId = Math.max(System.currentTimeMillis() * 1000000, lastId + 1);
        }
    }

    public Date getDate() {
        return new Date(timestamp);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof LogMessage && ((LogMessage) obj).id == id;
    }
}
