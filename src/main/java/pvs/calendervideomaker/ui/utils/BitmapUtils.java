package pvs.calendervideomaker.ui.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class BitmapUtils {

    /**
     * Returns a copy of the bitmap with rounded corners (used for the filter thumbnails)
     * @param bitmap the source bitmap
     * @param radius the corner radius in pixels
     */
    public static Bitmap roundCorners(Bitmap bitmap, int radius) {
        // The output is always ARGB_8888 and the same size as the source, so the corners outside
        // the rounded rectangle stay transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The rectangle matches the bitmap exactly, so the shader maps pixels 1:1 and clamping
        // never shows.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return output;
    }
}
