/*
 * Hour of day (0-23), minute and second, as getCurrentTime fills them.
 */
package com.tmestudios.livewallpaper.widgets;

public class SimplyfiedTime {
    public int h;
    public int m;
    public int s;
}
