/*
 * Shows the score centred at the top using digit assets 6 to 15. The digit images are rendered
 * once into static arrays shared by all instances, and each digit is drawn 14 pixels after the
 * previous one.
 */
package xyz.obvodex.miniboardgames.games.map.defaultgames.flappybird;

import java.awt.Image;
import java.util.HashMap;

import xyz.obvodex.miniboardgames.games.map.GameObject;
import xyz.obvodex.miniboardgames.games.map.MapGame;

public class Number extends GameObject {

    public HashMap<Character,Integer> chars = new HashMap<>();

    public String number = "0";


    private static byte[][] img = null;

    private static int[][] size = null;


    @Override
    public void initialize(MapGame game) {

        int index = 6;

        for(char c : new char[]{'0','1','2','3','4','5','6','7','8','9'}) {
            chars.put(c,index);
            index++;
        }

        if(img == null) {

            img = new byte[10][];

            size = new int[10][2];

            for(int i=0; i<10; i++) {

                Image image = game.getAsset(6 + i);

                img[i] = game.renderImage(image);

                size[i] = new int[]{image.getWidth(null),image.getHeight(null)};

            }

        }

    }

    @Override
    public void draw(MapGame game) {

        // For "12" the width is 28, so with a size of 128, x = 64 - 14 = 50 and the digits sit at
        // 50 and 64.
        x = (game.getSize() / 2 ) - (getWidth() / 2);

        int count = 0;

        for(Character c : number.toCharArray()) {
            // The number string must hold only digits; any other character makes parseInt throw.
            int index = Integer.parseInt(Character.toString(c));

            game.drawImage(x + (count * 14),y,img[index],size[index][0],size[index][1]);

            count++;
        }

    }


    @Override
    public int getHeight() {
        return 20;
    }

    @Override
    public int getWidth() {
        return number.length() * 14;
    }

    @Override
    public int getLayer() {
        return 3;
    }
}
