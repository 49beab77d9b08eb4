package com.qualerix.simplesip.sdp;

/** An "m=" line with the media-level connection that may follow it. */
public class MediaDescriptor {
    private final MediaField media;
    private ConnectionField connection;

    public MediaDescriptor(MediaField media) {
        this.media = media;
    }

    void add(SdpField field) {
        if (field instanceof ConnectionField) connection = (ConnectionField) field;
    }

    public MediaField getMedia() {
        return media;
    }

    /** The media-level connection, or null when the session one applies. */
    public ConnectionField getConnection() {
        return connection;
    }
}
