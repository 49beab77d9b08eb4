/*
 * Plain data model for a provisioning setup. ConfigHolder wraps one ProvisionConfig, which groups
 * a device list, an integer mode, a key/value pair and a text item. Each nested class is a
 * getter/setter holder with no validation, so its fields stay null, and mode stays 0, until the
 * setters run.
 */
package com.belvilor.platcommon.zeroconfig.model;

import java.util.List;

public class ConfigHolder {
    private ProvisionConfig config;

    public ProvisionConfig getConfig() {
        return config;
    }

    public void setConfig(ProvisionConfig config) {
        this.config = config;
    }

    public static class ProvisionConfig {
        /**
         * Null until setDevices runs, so callers reading getDevices().getItems() must check both
         * levels for null.
         */
        private DeviceList2 devices;
        private int mode;
        private ItemPair pair;
        private TextItem description;

        public void setMode(int mode) {
            this.mode = mode;
        }

        public ItemPair getPair() {
            return pair;
        }

        public int getMode() {
            return mode;
        }

        public DeviceList2 getDevices() {
            return devices;
        }

        public TextItem getDescription() {
            return description;
        }

        public void setDescription(TextItem description) {
            this.description = description;
        }

        public void setPair(ItemPair pair) {
            this.pair = pair;
        }

        public void setDevices(DeviceList2 devices) {
            this.devices = devices;
        }

        public static class TextItem {
            private String text;

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }

        public static class ItemPair {
            private String key;
            private String value;

            public void setKey(String key) {
                this.key = key;
            }

            public String getKey() {
                return key;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }

        public static class DeviceList2 {
            private List<NetworkItem> items;

            /**
             * Returns the stored list itself, not a copy, so changes made through it are seen by
             * every holder of this DeviceList2.
             */
            public List<NetworkItem> getItems() {
                return items;
            }

            public void setItems(List<NetworkItem> items) {
                this.items = items;
            }
        }
    }
}
