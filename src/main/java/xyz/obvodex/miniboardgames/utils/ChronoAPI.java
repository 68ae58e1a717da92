package xyz.obvodex.miniboardgames.utils;

import com.google.common.primitives.Ints;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;

/**
 * Stopwatch in milliseconds; -1 in stop means still running.
 */
public class ChronoAPI {
	private long start;

	/**
	 * -1 marks running; stopping again overwrites the stop time, and start() resets it.
	 */
	private long stop = -1;

	private List<Long> laps = new ArrayList<Long>();

	public void start() {
		start = System.currentTimeMillis();
		stop = -1;
	}

	public void stop() {
		stop = System.currentTimeMillis();
	}

	/**
	 * Records the elapsed time, then restarts the stopwatch, running again even after stop().
	 */
	public void lap() {
		laps.add(getSpendedTime());
		start();
	}

	public List<Long> getLaps() {
		return laps;
	}

	/**
	 * Get the time spent since the start
	 *
	 * @return ms from the start to the stop, or to now if not stopped
	 */
	public long getSpendedTime() {
		// A stopwatch never started measures from epoch 0.
		if (stop == -1) {
			// if is counting
			return System.currentTimeMillis() - start;

		} else
			// if is stopped
			return stop - start;
	}

	/**
	 * Return the spent time in a format like 01:36:39 (hours, minutes, seconds)
	 */
	public String getReadableTime() {
		// Same formatting as parseTime; hours are not capped, so 100 hours prints "100".
		return parseTime(getSpendedTime());
	}

	/**
	 * Clock stack count is elapsed seconds capped at 64; checkedCast throws if the seconds exceed
	 * int range.
	 */
	public ItemStack getItem() {
		return MaterialFallback.CLOCK.createItem(0,
				Math.min(64, Ints.checkedCast(getSpendedTime() / 1000)),
				Helper.doubleFormat(
						ConfigurationManager.getConfigNode("mbg.timeplayed", String.class),
						"{time}::" + getReadableTime()));
	}

	/**
	 * Formats any millisecond duration as HH:MM:SS, e.g. 5799000 -> "01:36:39".
	 */
	public static String parseTime(long time) {
		CronoManager manager = new CronoManager(time);

		long hours = manager.seconds / 3600;
		long minutes = manager.seconds % 3600 / 60;
		long seconds = manager.seconds % 60;

		// Pads single digits only, e.g. 5 -> "05".
		String hour = String.valueOf(hours).length() == 1
				? "0" + String.valueOf(hours) : String.valueOf(hours);

		String minute = String.valueOf(minutes).length() == 1
				? "0" + String.valueOf(minutes) : String.valueOf(minutes);

		String second = String.valueOf(seconds).length() == 1
				? "0" + String.valueOf(seconds) : String.valueOf(seconds);

		return hour + ":" + minute + ":" + second;

	}
}
