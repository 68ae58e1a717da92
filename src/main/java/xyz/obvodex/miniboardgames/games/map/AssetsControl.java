/*
 * Keeps an ordered list of images whose list positions act as asset IDs, and cuts sprites out of a
 * larger atlas image.
 */
package xyz.obvodex.miniboardgames.games.map;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class AssetsControl {


    /**
     * Stored assets
     */

    private List<BufferedImage> assets = new ArrayList<>();

    public int addAsset(MapGame map,BufferedImage asset) {
        assets.add(asset);
        // The new image's index is its ID: the first call returns 0, the next returns 1.
        return assets.size() - 1;
    }

    public List<BufferedImage> getAssets() {
        return assets;
    }

    public static BufferedImage cutAtlas(BufferedImage image,int x,int y,int width,int height) {
        return image.getSubimage(x,y,width,height);
    }
}
