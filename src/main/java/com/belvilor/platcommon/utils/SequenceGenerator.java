package com.belvilor.platcommon.utils;

/**
 * Running number of the app process, appended to the session ids so that two ids made in the
 * same millisecond still differ.
 */
public final class SequenceGenerator {

    private static final SequenceGenerator INSTANCE = new SequenceGenerator();

    private int sequence;

    public static SequenceGenerator getInstance() {
        return INSTANCE;
    }

    /** Moves to the next number; after Integer.MAX_VALUE it starts again at 0. */
    public synchronized void increase() {
        sequence = sequence == Integer.MAX_VALUE ? 0 : sequence + 1;
    }

    public synchronized int getSequence() {
        return sequence;
    }
}
