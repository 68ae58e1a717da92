package me.robin.leaderheads.objects;

/**
 * Stand-in for LeaderHeads' board types.
 */
public enum BoardType {
    DEFAULT
}
