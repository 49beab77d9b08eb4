package com.qualerix.simplesip.sdp;

import java.util.ArrayList;
import java.util.List;

/** A parsed SDP body: session-level lines and the media descriptors. */
public class SessionDescriptor {
    private final List<SdpField> fields = new ArrayList<>();
    private final List<MediaDescriptor> media = new ArrayList<>();
    private ConnectionField connection;

    public SessionDescriptor(String sdp) {
        if (sdp == null) return;
        MediaDescriptor current = null;
        for (String line : sdp.split("\r?\n")) {
            if (line.length() < 2 || line.charAt(1) != '=') continue;
            char type = line.charAt(0);
            String value = line.substring(2);
            SdpField field = type == 'm' ? new MediaField(value)
                    : type == 'c' ? new ConnectionField(value) : new SdpField(type, value);
            fields.add(field);
            if (field instanceof MediaField) {
                current = new MediaDescriptor((MediaField) field);
                media.add(current);
            } else if (current != null) {
                current.add(field);
            } else if (field instanceof ConnectionField) {
                connection = (ConnectionField) field;
            }
        }
    }

    /** The first line of this type anywhere in the body, or null. */
    public SdpField getField(char type) {
        for (SdpField f : fields) if (f.getType() == type) return f;
        return null;
    }

    public SdpField getOrigin() {
        return getField('o');
    }

    /** The session-level connection, else the first media-level one, else null. */
    public ConnectionField getConnection() {
        if (connection != null) return connection;
        for (MediaDescriptor md : media) if (md.getConnection() != null) return md.getConnection();
        return null;
    }

    public List<MediaDescriptor> getMediaDescriptors() {
        return media;
    }

    /** The first media descriptor of this media type ("video", "audio"), or null. */
    public MediaDescriptor getMediaDescriptor(String type) {
        for (MediaDescriptor md : media) if (md.getMedia().getMedia().equalsIgnoreCase(type)) return md;
        return null;
    }
}
