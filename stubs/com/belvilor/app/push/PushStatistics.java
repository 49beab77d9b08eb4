// Stand-in for the phone live pusher (com.belvilor.app.push.PushStatistics): figures of a push.
package com.belvilor.app.push;

public class PushStatistics {
    private final long duration;

    public PushStatistics(long duration) {
        this.duration = duration;
    }

    /** @return how long the push has run, in milliseconds */
    public long getDuration() {
        return duration;
    }
}
