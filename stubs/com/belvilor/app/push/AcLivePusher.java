// Stand-in for the phone live pusher (com.belvilor.app.push.AcLivePusher): the states a pusher
// reports to its listener. Nothing in the app creates a pusher, so only these types are here.
package com.belvilor.app.push;

public class AcLivePusher {
    public enum Connection { START, CONNECTED, CLOSE }

    public enum Status { PREPARE, RUNNING }

    public enum Error { CONNECT_FAILED, PUSH_FAILED }

    public interface PushListener {
        void onConnectionChanged(Connection state);

        void onStatusChanged(Status status);

        void onStatistics(PushStatistics statistics);

        void onError(Error error);
    }
}
