/*
 * Approximates a Gaussian blur of a Bitmap with repeated box blurs. blurBitmap copies the pixels
 * into an int array. It then calls boxBlurPass twice per round, for seven rounds; each call blurs
 * along rows and writes its output transposed, so the second call blurs the other axis and
 * restores the original orientation. linearBlurPass then handles the fractional part of the radius
 * in the same two-call pattern. The two arrays swap roles on every call, and every ARGB channel,
 * alpha included, is blurred independently.
 */
package com.tormeren.startup;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

// 高斯模糊
public class BlurUtils {

    // 模糊半径
    private static float radiusX = 10.0f;
    /**
     * Set from radiusX during class initialisation, so a later change to radiusX does not carry
     * over to radiusY.
     */
    private static float radiusY = radiusX;

    /**
     * Each round blurs both axes once, and stacking box filters moves the result closer to a
     * Gaussian. Every extra round widens the blur and costs two more full-image passes.
     */
    private static int passes = 7;

    /**
     * Limits n to the range n2..n3. For example, clamp(-3, 0, 99) gives 0 and clamp(120, 0, 99)
     * gives 99.
     */
    public static int clamp(int n, int n2, int n3) {
        if (n < n2) {
            n = n2;
        } else if (n > n3) {
            n = n3;
        }
        return n;
    }

    public static Drawable blurBitmap(Bitmap bm) {
        int w = bm.getWidth();
        int h = bm.getHeight();

        // Both arrays hold w*h entries, so either one fits the image in normal or transposed
        // orientation.
        int[] pix = new int[w * h];
        int[] pix2 = new int[w * h];

        // The output is always ARGB_8888, whatever the input's config, which matches the packed
        // ARGB ints that getPixels returns.
        Bitmap bmOut = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bm.getPixels(pix, 0, w, 0, 0, w, h);

        for (int i = 0; i < passes; i++) {
            // 模糊并转置，两次后回到原方向
            boxBlurPass(pix, pix2, w, h, radiusX);
            // Width and height are passed swapped because pix2 now holds the image transposed,
            // with w rows of h pixels.
            boxBlurPass(pix2, pix, h, w, radiusY);
        }
        // 处理半径的小数部分
        linearBlurPass(pix, pix2, w, h, radiusX);
        // With the fixed radius of 10.0 the fractional part is 0, so these two calls only
        // transpose twice and leave the pixel values unchanged.
        linearBlurPass(pix2, pix, h, w, radiusY);
        bmOut.setPixels(pix, 0, w, 0, 0, w, h);
        return new BitmapDrawable(bmOut);
    }

    /**
     * 按行做盒式模糊，结果转置写入 pix2
     *
     * @param pix
     * @param pix2
     * @param w
     * @param h
     * @param radius
     */
    public static void boxBlurPass(int[] pix, int[] pix2, int w, int h, float radius) {
        int i, x, y, x1, x2;

        int offset1, offset2;
        int color, nextColor, lastColor;
        int acc, rAcc, gAcc, bAcc;
        int wm1 = w - 1;
        // Only the integer part of the radius is used, and the window spans div = 2r+1 pixels. For
        // example, radius 10.0 gives r = 10 and div = 21.
        int r = (int) radius;
        int div = r * 2 + 1;

        // 预先计算除法结果表
        int dv[] = new int[256 * div];

        // The table holds i / div for every possible channel sum from 0 to 255*div, so each
        // average is a single lookup. With div 21, dv[5355] is 255.
        for (i = 0; i < 256 * div; i++) {
            dv[i] = (i / div);
        }

        offset1 = 0;
        for (y = 0; y < h; y++) {
            acc = 0;
            rAcc = 0;
            gAcc = 0;
            bAcc = 0;

            // 累加行首窗口内的颜色，越界处取边缘像素
            for (i = -r; i <= r; i++) {
                // At the start of a row, positions left of the edge repeat pixel 0. For r = 2, the
                // window adds pix[0] three times plus pix[1] and pix[2]; positions beyond the
                // right end repeat the last pixel.
                color = pix[offset1 + clamp(i, 0, wm1)];
                acc += (color >> 24) & 0xFF;
                rAcc += (color >> 16) & 0xFF;
                gAcc += (color >> 8) & 0xFF;
                bAcc += color & 0xFF;
            }

            offset2 = y;
            for (x = 0; x < w; x++) {
                // Position x is written before the window slides, so it receives the average over
                // x-r..x+r. Since offset2 starts at y and steps by h, input row y becomes output
                // column y.
                pix2[offset2] = dv[acc] << 24 | dv[rAcc] << 16 | dv[gAcc] << 8 | dv[bAcc];

                // The slide adds pixel x+r+1 and drops x-r, both clamped to the row, so the edge
                // pixels keep being counted repeatedly, as at the row start.
                x2 = x + r + 1;
                if (x2 > wm1) {
                    x2 = wm1;
                }

                x1 = x - r;
                if (x1 < 0) {
                    x1 = 0;
                }

                // 窗口右移：加入新像素，移除旧像素
                nextColor = pix[offset1 + x2];
                lastColor = pix[offset1 + x1];

                acc += ((nextColor >> 24) & 0xFF) - ((lastColor >> 24) & 0xFF);
                // Red and green are subtracted while still in place and only then shifted down,
                // since >> binds after the subtraction. The possibly negative difference shifts
                // exactly, for example (0x100000 - 0x200000) >> 16 is -16.
                rAcc += (nextColor & 0xFF0000) - (lastColor & 0xFF0000) >> 16;
                gAcc += (nextColor & 0xFF00) - (lastColor & 0xFF00) >> 8;
                bAcc += (nextColor & 0xFF) - (lastColor & 0xFF);

                offset2 += h;
            }
            offset1 += w;
        }
    }

    // 按小数半径对相邻像素加权平均，结果转置写入 pix2
    public static void linearBlurPass(int[] pix, int[] pix2, int w, int h, float radius) {
        int x, y;
        int offset1, offset2, index;
        int prev, color, next;
        int rAcc, gAcc, bAcc;
        int acc;

        // C is the fractional part of the radius. Each output is (C*prev + color + C*next) * d
        // with d = 1/(1+2C), so the three weights sum to 1. Example: radius 10.5 gives C = 0.5 and
        // d = 0.5, and channels 100, 200, 100 give (100 + 200) * 0.5 = 150.
        float C = (radius - (int) radius), d;
        d = 1.0f / (1.0f + 2.0f * C);

        offset1 = 0;
        for (y = 0; y < h; y++) {
            offset2 = y;

            // The first and last pixel of each row lack a neighbour and are copied through
            // unchanged, though still transposed.
            pix2[offset2] = pix[offset1];
            offset2 += h;

            for (x = 1; x < w - 1; x++) {
                index = offset1 + x;
                prev = pix[index - 1];
                color = pix[index];
                next = pix[index + 1];

                // The weighted neighbour sum is truncated to int before the centre value is added,
                // and the total is truncated again after scaling by d.
                acc = (int) (((int) ((((prev >> 24) & 0xFF) + ((next >> 24) & 0xFF)) * C) + ((color >> 24) & 0xFF)) * d);
                rAcc = (int) (((int) ((((prev >> 16) & 0xFF) + ((next >> 16) & 0xFF)) * C) + ((color >> 16) & 0xFF)) * d);
                gAcc = (int) (((int) ((((prev >> 8) & 0xFF) + ((next >> 8) & 0xFF)) * C) + ((color >> 8) & 0xFF)) * d);
                bAcc = (int) (((int) (((next & 0xFF) + (prev & 0xFF)) * C) + (color & 0xFF)) * d);

                // Channels are repacked in ARGB order, and each stays within 0..255 because the
                // weights sum to 1 and truncation only rounds down.
                pix2[offset2] = bAcc | ((acc << 24) | (rAcc << 16) | (gAcc << 8));

                offset2 += h;
            }

            pix2[offset2] = pix[offset1 + w - 1];
            offset1 += w;
        }

    }


}
