package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Applies one of the nine preview filters to a bitmap
 * (0 Original, 1 Grayscale, 2 Aamro, 3 Solarise, 4 Gradient, 5 Posterise, 6 Rescale, 7 Exposure, 8 Vignette)
 */
public class BitmapEffect {

    Context context;
    Bitmap bitmap;

    public BitmapEffect(Context context, Bitmap bitmap) {
        this.context = context;
        this.bitmap = bitmap;
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : (c > 255 ? 255 : c);
    }

    /**
     * Returns a new mutable bitmap with the filter applied
     * @param type the filter index
     * @param thumbnail the source is a small thumbnail (Rescale uses smaller blocks)
     */
    public Bitmap applyEffect(int type, boolean thumbnail) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] src = new int[w * h];
        int[] out = new int[w * h];
        bitmap.getPixels(src, 0, w, 0, 0, w, h);
        int block = thumbnail ? 4 : 10;
        float cx = w / 2f, cy = h / 2f;
        float maxDist = (float) Math.sqrt(cx * cx + cy * cy);

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = src[y * w + x];
                int a = Color.alpha(c), r = Color.red(c), g = Color.green(c), b = Color.blue(c);
                switch (type) {
                    case 1: // Grayscale
                        r = g = b = (r * 30 + g * 59 + b * 11) / 100;
                        break;
                    case 2: { // Aamro: warm sepia tint
                        int sr = (r * 393 + g * 769 + b * 189) / 1000;
                        int sg = (r * 349 + g * 686 + b * 168) / 1000;
                        int sb = (r * 272 + g * 534 + b * 131) / 1000;
                        r = sr; g = sg; b = sb;
                        break;
                    }
                    case 3: // Solarise: invert the bright tones
                        r = r > 127 ? 255 - r : r;
                        g = g > 127 ? 255 - g : g;
                        b = b > 127 ? 255 - b : b;
                        break;
                    case 4: { // Gradient: orange (top) to purple (bottom) blended at 40%
                        float t = h > 1 ? y / (float) (h - 1) : 0f;
                        r = (int) (r * 0.6f + (255 - 127 * t) * 0.4f);
                        g = (int) (g * 0.6f + (140 - 100 * t) * 0.4f);
                        b = (int) (b * 0.6f + (40 + 160 * t) * 0.4f);
                        break;
                    }
                    case 5: // Posterise: 4 levels per channel
                        r = r / 64 * 85;
                        g = g / 64 * 85;
                        b = b / 64 * 85;
                        break;
                    case 6: { // Rescale: down-then-up sampling (pixelate)
                        int s = src[(y / block * block) * w + (x / block * block)];
                        r = Color.red(s); g = Color.green(s); b = Color.blue(s); a = Color.alpha(s);
                        break;
                    }
                    case 7: // Exposure: +0.7 stop
                        r = r * 8 / 5;
                        g = g * 8 / 5;
                        b = b * 8 / 5;
                        break;
                    case 8: { // Vignette: darken towards the corners
                        float d = (float) Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy)) / maxDist;
                        float f = 1f - 0.8f * d * d;
                        r = (int) (r * f);
                        g = (int) (g * f);
                        b = (int) (b * f);
                        break;
                    }
                    default: // Original
                        break;
                }
                out[y * w + x] = Color.argb(a, clamp(r), clamp(g), clamp(b));
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }
}
