/*
 * Turns field values into the camera's XML requests and pulls single element values out of its
 * replies, using string building and regular expressions rather than an XML parser. The builders
 * go through request, which escapes values, and the readers go through value, which unescapes
 * them, so a value containing &, < or > survives a round trip. The build*Config, parseResultCode
 * and parseErrorMessage methods simply forward to other methods here.
 */
package com.belvilor.platcommon.zeroconfig.utils;

import com.belvilor.platcommon.zeroconfig.discovery.DeviceInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds the configuration requests sent to a camera and reads its replies.
 * Discovery reply: {@code <ProbeResponse><IP/><SerialNumber/><Port/><UUID/></ProbeResponse>}.
 * Request: {@code <Request><Command>SetNetwork|SetWifi</Command>...</Request>}.
 * Reply: {@code <Response><Code>0</Code><Message>..</Message></Response>}.
 */
public final class DeviceParser {

    private DeviceParser() {
    }

    /** Never null: missing fields stay null. */
    public static DeviceInfo parse(String message) {
        // Each tag is looked up on its own, so fields may come in any order and a missing one
        // leaves that field null.
        DeviceInfo info = new DeviceInfo();
        info.setIp(value(message, "IP"));
        info.setSerialNumber(value(message, "SerialNumber"));
        info.setPort(value(message, "Port"));
        info.setUuid(value(message, "UUID"));
        return info;
    }

    public static String buildDhcpRequest() {
        return request("SetNetwork", "Mode", "DHCP");
    }

    public static String buildStaticIpRequest(String ip, String mask, String gateway, String dns) {
        return request("SetNetwork", "Mode", "Static", "IP", ip, "Mask", mask,
                "Gateway", gateway, "DNS", dns);
    }

    public static String buildDhcpConfig() {
        return buildDhcpRequest();
    }

    public static String buildStaticIpConfig(String ip, String mask, String gateway, String dns) {
        return buildStaticIpRequest(ip, mask, gateway, dns);
    }

    public static String buildWifiConfig(String ssid, String password) {
        return request("SetWifi", "SSID", ssid, "Password", password);
    }

    public static String parseCode(String reply) {
        return value(reply, "Code");
    }

    public static String parseMessage(String reply) {
        return value(reply, "Message");
    }

    public static String parseResultCode(String reply) {
        return parseCode(reply);
    }

    public static String parseErrorMessage(String reply) {
        return parseMessage(reply);
    }

    private static String request(String command, String... pairs) {
        StringBuilder sb = new StringBuilder("<Request><Command>").append(command).append("</Command>");
        // pairs alternates element name and value, and the i + 1 bound drops a trailing name that
        // has no value. For example, ("SetWifi", "SSID", "home", "Password", "a&b") gives
        // <Request><Command>SetWifi</Command><SSID>home</SSID><Password>a&amp;b</Password></Request>.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            sb.append('<').append(pairs[i]).append('>').append(escape(pairs[i + 1]))
                    .append("</").append(pairs[i]).append('>');
        }
        return sb.append("</Request>").toString();
    }

    private static String value(String xml, String tag) {
        if (xml == null) {
            return null;
        }
        // The match is non-greedy and DOTALL, so only the first element of that name is read, even
        // across line breaks, and its text is trimmed.
        Matcher m = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? unescape(m.group(1).trim()) : null;
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String unescape(String s) {
        // &amp; is replaced last so that "&amp;lt;" becomes "&lt;" and not "<".
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }
}
