package com.qualerix.simplesip.ua;

/** The registration account of the device, made from a SipParam. */
public class UserAgentProfile {
    public String username;
    public String passwd;
    public String server;
    public int port;
    public String protocol;
    /** The SIP domain: the server as given. */
    public String realm;
    public String realm_orig;
    /** The GB28181 channel id of the camera. */
    public String channelId;
    /** user@realm, without "sip:". */
    public String from_url;
    /** sip:user@local-ip:local-port, set when the engine knows its address. */
    public String contact_url;
    public int expires = Settings.DEFAULT_EXPIRES;

    public UserAgentProfile(SipParam param) {
        username = param.getUsername();
        passwd = param.getPassword() != null ? param.getPassword() : "";
        server = param.getServer();
        try {
            port = Integer.parseInt(param.getPort().trim());
        } catch (RuntimeException e) {
            port = Integer.parseInt(Settings.DEFAULT_PORT);
        }
        protocol = param.getProtocol() != null ? param.getProtocol() : "UDP";
        realm = realm_orig = server;
        channelId = param.getChannelId();
        String user = param.getFromUser() != null && !param.getFromUser().isEmpty() ? param.getFromUser() : username;
        from_url = user + "@" + realm;
    }
}
