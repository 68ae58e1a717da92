/*
 * Sends prefixed, colour-translated chat messages; the header comes from the 'mbg.header' config
 * node when the class loads.
 */
package xyz.obvodex.miniboardgames.utils;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;

public class Messenger {

    private static String header;

    static {
        header = "&c[&2Mini&4Board&3Games&c]";
        header = ConfigurationManager.getConfigNode("mbg.header", String.class);
    }

    public static void sendMessage(CommandSender sender, String msg) {
        if (sender == null) return;
        // Empty messages are dropped. Otherwise '&' codes in both header and text are translated,
        // with '&a' starting the body.
        if(!msg.equals("")) sender.sendMessage(ChatColor.translateAlternateColorCodes('&', header + " &a" + msg));
    }

    public static boolean checkNumber(CommandSender s, String str) {
        if(!Helper.isNumeric(str)) {
            // On failure the 'mbg.mustnumber' text is sent with {string} replaced by the input.
            sendMessage(s, Helper.format(ConfigurationManager.getConfigNode("mbg.mustnumber", String.class), "{string}:" + str));
            return false;
        } return true;
    }

    public static String getHeader() {
        return header;
    }
}
