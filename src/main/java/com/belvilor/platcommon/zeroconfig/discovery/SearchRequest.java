package com.belvilor.platcommon.zeroconfig.discovery;

public class SearchRequest {
    private String searchTarget;
    private int mx = 10;
    public SearchRequest(String searchTarget) {
        this.searchTarget = searchTarget;
    }

    public int getMx() {
        return mx;
    }

    public String getSearchTarget() {
        return searchTarget;
    }
    @Override
    public String toString() {
        // Lines end with CRLF. The target goes in the ST header, and a blank line ends the
        // request. With the default mx, the tail reads "MX:10\r\nST:" followed by the target
        // and "\r\n\r\n".
        String header = "M-SEARCH * HTTP/1.1\r\nHost:239.255.255.250:1900\r\nMan:\"ssdp:discover\"\r\n";
        String mx = "MX:" + this.mx;
        return header + mx + "\r\nST:" + searchTarget + "\r\n\r\n";
    }

    public void setMx(int mx) {
        this.mx = mx;
    }

    public void setSearchTarget(String searchTarget) {
        this.searchTarget = searchTarget;
    }
}
