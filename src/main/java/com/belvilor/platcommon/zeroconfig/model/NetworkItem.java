package com.belvilor.platcommon.zeroconfig.model;

/**
 * One entry of ConfigHolder's device list; it carries no fields of its own.
 */
public class NetworkItem {
}
