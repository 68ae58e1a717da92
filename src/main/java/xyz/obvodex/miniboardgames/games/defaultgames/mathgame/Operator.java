/*
 * Defines the two operations the math game draws from, each with its display symbol.
 */
package xyz.obvodex.miniboardgames.games.defaultgames.mathgame;

enum Operator {
	PLUS("+"),
	TAKE("-");

	String operator;

	Operator(String operator) {
		this.operator = operator;
	}
}
