/*
 * Static helpers that mirror, rotate, rescale and unpack Java2D images. flip and rotate both build
 * an AffineTransform and apply it into a new image with nearest-neighbour sampling. resize redraws
 * a smoothed, scaled copy into a fresh ARGB buffer. rotate also returns an offset vector through
 * ImageWithVector, so callers get the rotated picture and the shifted reference point together.
 * getImagePixels reads the raw byte raster into a row-major grid of packed ARGB ints.
 */
package xyz.obvodex.miniboardgames.utils;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class ImageUtils {

    public static BufferedImage flip(BufferedImage source) {
        // The translate is concatenated after the scale, so a point at x ends at width - x: on a
        // 10-pixel-wide image x 0 lands at 10 and x 9 at 1, which mirrors the image horizontally.
        AffineTransform at = AffineTransform.getScaleInstance(-1, 1);
        at.translate(-source.getWidth(), 0);
        AffineTransformOp op = new AffineTransformOp(at, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
        return op.filter(source, null);
    }

    public static ImageWithVector rotate(BufferedImage img, double angle, int vX, int vY) {

        double cx = (int) (img.getWidth() / 2d);
        double cy = (int) (img.getHeight() / 2d);

        // rdif, together with the |cos| and |sin| pair (swapped for images taller than wide),
        // gives the extra shift applied before rotating about the truncated centre; e.g. a 100x60
        // image at angle 0 gives cx 50, cy 30, rdif 40 and a shift of (40, 0).
        double rdif = Math.abs(img.getWidth() - img.getHeight());
        double sx = Math.abs(Math.cos(angle));
        double sy = Math.abs(Math.sin(angle));
        if (img.getWidth() < img.getHeight()) {
            double sm = sx;
            sx = sy;
            sy = sm;
        }

        // The vector is the input point taken relative to the centre, minus the same shift: with
        // the numbers above, (70, 30) becomes (70 - 50 - 40, 30 - 30 - 0) = (-20, 0).
        int vx = vX - (int)(cx) - (int) (sx * rdif);
        int vy = vY - (int)(cy) - (int) (sy * rdif);

        AffineTransform at = new AffineTransform();
        at.translate(sx * rdif, sy * rdif);
        at.rotate(angle, cx, cy);
        AffineTransformOp rotateOp = new AffineTransformOp(at, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);

        return new ImageWithVector(rotateOp.filter(img, null), Vector2.createVector(vx, vy));
    }

    public static BufferedImage resize(BufferedImage image, int width, int height) {
        Image tmp = image.getScaledInstance(width, height, Image.SCALE_SMOOTH);
        // The output is TYPE_INT_ARGB whatever the source image type is.
        BufferedImage resized = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = resized.createGraphics();
        g2d.drawImage(tmp, 0, 0, null);
        g2d.dispose();

        return resized;
    }

    public static int[][] getImagePixels(BufferedImage image) {
        // The raster must be byte-backed; any other DataBuffer makes this cast throw
        // ClassCastException. Bytes are read in raster order, and col wraps to the next row when
        // it reaches width.
        final byte[] pixels = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        final int width = image.getWidth();
        final int height = image.getHeight();
        final boolean hasAlphaChannel = image.getAlphaRaster() != null;

        int[][] result = new int[height][width];
        if (hasAlphaChannel) {
            final int pixelLength = 4;
            for (int pixel = 0, row = 0, col = 0; pixel < pixels.length; pixel += pixelLength) {
                int argb = 0;
                // With alpha, each 4-byte group is alpha, blue, green, red, so the bytes FF 10 20
                // 30 pack to 0xFF302010.
                argb += (((int) pixels[pixel] & 0xff) << 24); // alpha
                argb += ((int) pixels[pixel + 1] & 0xff); // blue
                argb += (((int) pixels[pixel + 2] & 0xff) << 8); // green
                argb += (((int) pixels[pixel + 3] & 0xff) << 16); // red
                result[row][col] = argb;
                col++;
                if (col == width) {
                    col = 0;
                    row++;
                }
            }
        } else {
            final int pixelLength = 3;
            for (int pixel = 0, row = 0, col = 0; pixel < pixels.length; pixel += pixelLength) {
                int argb = 0;
                argb += -16777216; // 255 alpha
                argb += ((int) pixels[pixel] & 0xff); // blue
                argb += (((int) pixels[pixel + 1] & 0xff) << 8); // green
                argb += (((int) pixels[pixel + 2] & 0xff) << 16); // red
                result[row][col] = argb;
                col++;
                if (col == width) {
                    col = 0;
                    row++;
                }
            }
        }

        return result;
    }

    /**
     * Result of rotate, holding the rotated image and the offset vector; both fields are public
     * and can be reassigned.
     */
    public static class ImageWithVector {
        public BufferedImage image;
        public Vector2 vector2;
        public ImageWithVector(BufferedImage image, Vector2 vector2) {
            this.image = image;
            this.vector2 = vector2;
        }
    }
}
