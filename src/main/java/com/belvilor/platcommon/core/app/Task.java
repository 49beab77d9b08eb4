package com.belvilor.platcommon.core.app;

/**
 * Contract for a unit of work run through a single execute call.
 */
public interface Task {

    void execute();
}
