/*
 * Declares an empty class with no fields or methods.
 */
package xyz.obvodex.miniboardgames.test;

public class ChessTest {
}
