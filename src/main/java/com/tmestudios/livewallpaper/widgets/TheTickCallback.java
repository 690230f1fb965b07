/*
 * Receives each tick's local time: hour of day, minute, second.
 */
package com.tmestudios.livewallpaper.widgets;

public interface TheTickCallback {
    void onTick(int h, int m, int s);
}
