/*
 * Holds one resolved list setting: its display entry, its declared type and its parsed value.
 */
package com.gartebex.freeelegantwatchface;

class SettingsObject {
    String  entry;
    Class<?> type;
    Object  value;
}
