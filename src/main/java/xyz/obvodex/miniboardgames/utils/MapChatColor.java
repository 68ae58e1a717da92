/*
 * Pairs each chat colour with a numeric map value and rewrites '&' codes into '§' sequences that
 * carry those values. replaceColorCode scans the text once and looks up colour letters through
 * getColorFromReplacer.
 */
package xyz.obvodex.miniboardgames.utils;

import org.bukkit.ChatColor;

public enum MapChatColor {
    BLACK(ChatColor.BLACK, 0),
    DARK_BLUE(ChatColor.DARK_BLUE, 50),
    DARK_GREEN(ChatColor.DARK_GREEN, 110),
    DARK_AQUA(ChatColor.DARK_AQUA, 127),
    DARK_RED(ChatColor.DARK_RED, 19),
    DARK_PURPLE(ChatColor.DARK_PURPLE, 66),
    GOLD(ChatColor.GOLD, 75),
    GRAY(ChatColor.GRAY, 90),
    DARK_GRAY(ChatColor.DARK_GRAY, 86),
    BLUE(ChatColor.BLUE, 102),
    GREEN(ChatColor.GREEN, 78),
    AQUA(ChatColor.AQUA, 126),
    RED(ChatColor.RED, 18),
    LIGHT_PURPLE(ChatColor.LIGHT_PURPLE, 82),
    YELLOW(ChatColor.YELLOW, 122),
    WHITE(ChatColor.WHITE, 58);

    private ChatColor parent;
    private int mapValue;
    private MapChatColor(ChatColor color, int mapValue) {
        this.parent = color;
        this.mapValue = mapValue;
    }

    public ChatColor getParent() {
        return parent;
    }
    public int getMapValue() {
        return mapValue;
    }

    /**
     * Linear search over the constants by the parent's code char. Returns null for codes that have
     * no constant here, such as 'k'.
     */
    public static MapChatColor getColorFromReplacer(char replacer) {
        for (MapChatColor color : MapChatColor.values())
            if (color.getParent().getChar() == replacer) return color;
        return null;
    }

    public static String replaceColorCode(String text) {
        char[] b=text.toCharArray();
        String result = "";

        for (int i= 0; i<b.length;i++) {
            // An '&' is converted only when a listed code char follows it; a trailing '&', or one
            // before any other char, is copied unchanged.
            if (b[i] == '&' && i + 1 < b.length && "0123456789AaBbCcDdEeFfKkLlMmNnOoRr".indexOf(b[i+1])>-1) {
                char lower = Character.toLowerCase(b[i+1]);
                result+='§';
                // Format codes keep their lowercased letter, so '&R' gives '§r'; colour codes
                // become the map value plus ';', so '&a' gives '§78;'. 'k' passes the check but
                // has no constant, which leaves a bare '§'.
                if (lower == 'r' || lower == 'l' || lower == 'm' || lower == 'n' || lower == 'o')
                    result += lower;
                else {
                    MapChatColor mapColor = MapChatColor.getColorFromReplacer(Character.toLowerCase(b[i+1]));
                    if (mapColor != null)
                        result += mapColor.getMapValue() + ";";
                }
                // The code letter is handled, so it is skipped.
                i++;
            }
            else {
                result+=b[i];
            }

        }
        return result;
    }
}
