/*
 * Holds one scanned network's name, capabilities and level, all as strings, and orders beans by
 * level.
 */
package com.belvilor.platcommon.zeroconfig.utils;

/**
 * One network of the Wi-Fi list. Sorted strongest signal first.
 */
public class WifiBean implements Comparable<WifiBean> {

    private String wifiName;
    private String capabilities;
    private String level;

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    @Override
    public int compareTo(WifiBean other) {
        // The arguments are swapped so a higher level sorts first: levels "3" and "1" put the "3"
        // bean ahead. Levels must be decimal integer strings.
        return Integer.compare(Integer.parseInt(other.level), Integer.parseInt(level));
    }
}
