package standin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.OfflinePlayer;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;

/**
 * Stand-in server: the economy the "Vault" stand-in provides. Balances by player UUID (0 until
 * set), kept in memory; each change is printed as "[Vault] ...". No banks.
 */
public class InMemoryEconomy implements Economy {

    private final StandInServer server;
    private final Map<UUID, Double> balances = new ConcurrentHashMap<>();

    InMemoryEconomy(StandInServer server) {
        this.server = server;
    }

    public void setBalance(UUID player, double amount) {
        balances.put(player, amount);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getName() {
        return "InMemoryEconomy";
    }

    @Override
    public String format(double amount) {
        return String.format(java.util.Locale.ROOT, "%.2f$", amount);
    }

    @Override
    public String currencyNamePlural() {
        return "dollars";
    }

    @Override
    public double getBalance(OfflinePlayer player) {
        return balances.getOrDefault(player.getUniqueId(), 0.0);
    }

    @Override
    public boolean has(OfflinePlayer player, double amount) {
        return getBalance(player) >= amount;
    }

    @Override
    public synchronized EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        double balance = getBalance(player);
        if (amount < 0)
            return new EconomyResponse(0, balance, ResponseType.FAILURE, "Cannot withdraw negative funds");
        if (balance < amount)
            return new EconomyResponse(0, balance, ResponseType.FAILURE, "Insufficient funds");
        balances.put(player.getUniqueId(), balance - amount);
        server.print("[Vault] withdraw " + amount + " from " + player.getName() + ": " + (balance - amount));
        return new EconomyResponse(amount, balance - amount, ResponseType.SUCCESS, null);
    }

    @Override
    public synchronized EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
        double balance = getBalance(player);
        if (amount < 0)
            return new EconomyResponse(0, balance, ResponseType.FAILURE, "Cannot deposit negative funds");
        balances.put(player.getUniqueId(), balance + amount);
        server.print("[Vault] deposit " + amount + " to " + player.getName() + ": " + (balance + amount));
        return new EconomyResponse(amount, balance + amount, ResponseType.SUCCESS, null);
    }
}
