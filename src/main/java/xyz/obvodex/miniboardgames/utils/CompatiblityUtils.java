/*
 * Reads and writes the id of filled map items, choosing once by reflection between MapMeta's map
 * id methods and the item's durability. Both public methods call setupMapMeta first, which fills
 * the shared static flag and cached Method fields only on the first call. Items that are not
 * filled maps get -1 on read and stay untouched on write.
 */
package xyz.obvodex.miniboardgames.utils;

import java.lang.reflect.Method;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.MapMeta;

public class CompatiblityUtils {
	private static int useMapMeta = 2;

	private static Method getMapId, setMapId, hasMapId;

	// 2 = not checked yet, 1 = MapMeta has map id methods, 0 = use durability
	private static void setupMapMeta() {
		if (useMapMeta == 2) {
			useMapMeta = 0;
			for (Method m : MapMeta.class.getDeclaredMethods()) {
				if (m.getName().equals("hasMapId")) {
					hasMapId = m;
					useMapMeta = 1;
				}
				if (m.getName().equals("getMapId")) {
					getMapId = m;
				}
				if (m.getName().equals("setMapId")) {
					setMapId = m;
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	public static int getMapId(ItemStack item) {
		setupMapMeta();
		if (MaterialFallback.FILLED_MAP.compare(item)) {
			if (useMapMeta == 0)
				return item.getDurability();
			else {
				try {
					// A false hasMapId or a reflection failure returns -1, the same value as a
					// non-map item.
					return (Boolean) hasMapId.invoke(item.getItemMeta()) ? (Integer) getMapId.invoke(item.getItemMeta()) : -1;
				} catch (Exception e) {
					e.printStackTrace();
					return -1;
				}
			}
		} else
			return -1;
	}

	@SuppressWarnings("deprecation")
	public static void setMapId(ItemStack item, int id) {
		setupMapMeta();
		if (MaterialFallback.FILLED_MAP.compare(item)) {
			if (useMapMeta == 0)
				item.setDurability((short) id);
			else {
				try {
					ItemMeta meta = item.getItemMeta();
					setMapId.invoke(meta, id);
					item.setItemMeta(meta);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
