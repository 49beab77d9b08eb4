package com.qualerix.simplesip.sip.header;

/** A SIP header "Name: value"; parameters are the ";name=value" parts after the main value. */
public class Header {
    protected final String name;
    protected String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value == null ? "" : value.trim();
    }

    public Header(Header header) {
        this(header.name, header.value);
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /** Start of the parameters: the first ';' after a closing '>' (if any), or -1. */
    private int paramsStart() {
        return value.indexOf(';', Math.max(value.indexOf('>'), 0));
    }

    /** The value without its parameters. */
    protected String getMainValue() {
        int i = paramsStart();
        return (i < 0 ? value : value.substring(0, i)).trim();
    }

    private String[] params() {
        int i = paramsStart();
        return i < 0 ? new String[0] : value.substring(i + 1).split(";");
    }

    private static String key(String param) {
        int eq = param.indexOf('=');
        return (eq < 0 ? param : param.substring(0, eq)).trim();
    }

    /** The parameter's value ("" for a flag such as ";rport"), or null when absent. */
    public String getParameter(String param) {
        for (String p : params()) {
            if (!key(p).equalsIgnoreCase(param)) continue;
            int eq = p.indexOf('=');
            return eq < 0 ? "" : unquote(p.substring(eq + 1));
        }
        return null;
    }

    /** Sets or replaces a parameter; a null value writes it as a flag. */
    public void setParameter(String param, String paramValue) {
        StringBuilder sb = new StringBuilder(getMainValue());
        for (String p : params()) {
            if (!p.trim().isEmpty() && !key(p).equalsIgnoreCase(param)) sb.append(';').append(p.trim());
        }
        sb.append(';').append(param);
        if (paramValue != null) sb.append('=').append(paramValue);
        value = sb.toString();
    }

    static String unquote(String s) {
        s = s.trim();
        return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    @Override
    public String toString() {
        return name + ": " + value;
    }
}
