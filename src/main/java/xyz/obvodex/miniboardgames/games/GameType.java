/*
 * Links each game kind, inventory or map, to the class its games build on, returned by
 * getClassAPI.
 */
package xyz.obvodex.miniboardgames.games;

import xyz.obvodex.miniboardgames.games.map.MapGame;

public enum GameType {

    INVENTORY(InventoryGame.class),
    MAP(MapGame.class);

    private Class<?> clazz;

    GameType(Class<?> c) {
        this.clazz = c;
    }

    public Class<?> getClassAPI() {
        return clazz;
    }
}
