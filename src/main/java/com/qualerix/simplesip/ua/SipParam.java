/*
 * Plain holder of the account and options handed to Receiver.initSip; UserAgentProfile reads the
 * server, port, protocol, username, password, fromUser and channelId from it and applies its own
 * defaults.
 */
package com.qualerix.simplesip.ua;

/** The account and options the app gives to Receiver.initSip. */
public class SipParam {
    private String server;
    /**
     * Kept as text: UserAgentProfile trims and parses it, and a null or non-numeric value falls
     * back to 5060.
     */
    private String port;
    /**
     * Null makes UserAgentProfile use UDP.
     */
    private String protocol;
    private String username;
    /**
     * A null password becomes an empty one in UserAgentProfile.
     */
    private String password;
    /**
     * When null or empty, the user part of the profile's From address is the username instead.
     */
    private String fromUser;
    /**
     * Becomes profile.channelId: the o= owner of the video answer SDP and the fallback TargetID of
     * the broadcast INVITE.
     */
    private String channelId;
    private boolean callback;
    private String posUrl;
    private boolean open;
    private boolean threeG;
    private boolean wlan;
    private boolean edge;

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCallback(boolean callback) {
        this.callback = callback;
    }

    public void setPosUrl(String posUrl) {
        this.posUrl = posUrl;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void set3G(boolean threeG) {
        this.threeG = threeG;
    }

    public void setWlan(boolean wlan) {
        this.wlan = wlan;
    }

    public void setEdge(boolean edge) {
        this.edge = edge;
    }
}
