package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

/**
 * Stand-in for Vault's API: the economy a plug-in gets from the ServicesManager (the stand-in
 * server registers an in-memory one).
 */
public interface Economy {

    boolean isEnabled();

    String getName();

    String format(double amount);

    String currencyNamePlural();

    double getBalance(OfflinePlayer player);

    boolean has(OfflinePlayer player, double amount);

    EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);

    EconomyResponse depositPlayer(OfflinePlayer player, double amount);
}
