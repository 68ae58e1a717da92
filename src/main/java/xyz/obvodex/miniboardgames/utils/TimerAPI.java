/*
 * Countdown in which end is a duration added to the start() timestamp; the remaining time drives
 * both isFinished and the clock item.
 */
package xyz.obvodex.miniboardgames.utils;

import com.google.common.primitives.Ints;

import org.bukkit.inventory.ItemStack;

import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;

public class TimerAPI {

    private long start;
    private long end;

    public TimerAPI(long time) {
        this.end = time;
    }

    public void start() {
        this.start = System.currentTimeMillis(); }

    public long getRemaining() {
        // Before start(), start is 0, so the result is far negative and isFinished is true.
        return (start+end)-System.currentTimeMillis(); }

    public boolean isFinished() {
        return getRemaining() <= 0; }

    public void reset() {
        this.start = 0; this.end = 0; }

    public ItemStack getItemTimer() {
        // The remaining seconds become the item level; checkedCast throws if they exceed int
        // range.
        return MaterialFallback.CLOCK.createItem(0, Ints.checkedCast(getRemaining()/1000), ConfigurationManager.getConfigNode("mbg.timer", String.class).replace("{seconds}", String.valueOf(getRemaining()/1000))); }
}
