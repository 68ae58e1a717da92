package net.milkbowl.vault.economy;

/**
 * Stand-in for Vault's API: the outcome of an economy call (amount, balance after it, result and
 * an error message).
 */
public class EconomyResponse {

    /** How an economy call ended. */
    public enum ResponseType {
        SUCCESS, FAILURE

    }

    public final double amount;
    public final double balance;
    public final ResponseType type;
    public final String errorMessage;

    public EconomyResponse(double amount, double balance, ResponseType type, String errorMessage) {
        this.amount = amount;
        this.balance = balance;
        this.type = type;
        this.errorMessage = errorMessage;
    }

    public boolean transactionSuccess() {
        return type == ResponseType.SUCCESS;
    }
}
