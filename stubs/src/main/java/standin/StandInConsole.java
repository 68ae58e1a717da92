package standin;

import org.bukkit.ChatColor;
import org.bukkit.command.ConsoleCommandSender;

/**
 * Stand-in server: the console as a command sender; what it receives is printed as
 * "[console] ...". It has every permission.
 */
class StandInConsole implements ConsoleCommandSender {

    private final StandInServer server;

    StandInConsole(StandInServer server) {
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        for (String line : ChatColor.stripColor(message).split("\n", -1))
            server.print("[console] " + line);
    }

    @Override
    public void sendMessage(String[] messages) {
        for (String m : messages)
            sendMessage(m);
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    @Override
    public boolean isOp() {
        return true;
    }
}
