/*
 * Stores Bitmaps under String keys and defines how each entry moves to and from disk. The key
 * itself is the file name, writes try PNG and then JPEG, and reads decode an RGB_565 bitmap in two
 * passes. recycleAll frees the pixel memory of every bitmap held in cacheMap and then clears the
 * cache, so any bitmap taken from the cache earlier can no longer be drawn after that call.
 */
package com.mellario.appstore.acache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.Set;

public final class ImageCache extends BaseCache<String, Bitmap> {

    public ImageCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected final Bitmap readFile(File file) {
        return decodeBitmap(file);
    }

    @Override
    protected final void writeFile(File file, Bitmap bitmap) {
        // A null file or bitmap writes nothing, and any exception during the write is swallowed
        // while the finally block still closes the stream.
        if (bitmap == null || file == null) {
            return;
        }
        BufferedOutputStream bos = null;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            // compress returns false when PNG encoding fails, and JPEG at quality 100 is then
            // written into the same stream.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            }
            bos.flush();
        } catch (Exception e) {
            // ignore, the stream is closed below
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    // do nothing...
                }
            }
        }
    }

    @Override
    protected final String buildFileName(String obj) {
        // The key is used unchanged as the file name, so every key must be a valid file name.
        return obj;
    }

    @Override
    public final void clear() {
        super.clear();
    }

    public final void recycleAll() {
        // Each bitmap that is non-null and not yet recycled gets recycled, and an exception on one
        // entry does not stop the loop over the rest.
        Set<Map.Entry<String, CacheEntity<Bitmap>>> set = cacheMap.entrySet();
        if (set != null) {
            for (Map.Entry<String, CacheEntity<Bitmap>> entry : set) {
                try {
                    if (entry.getValue() != null && entry.getValue().getData() != null
                            && !entry.getValue().getData().isRecycled()) {
                        entry.getValue().getData().recycle();
                        Log.w("[Cache]", "cache recycle bitmap!");
                    }
                } catch (Exception e) {
                    // ignore...
                }
            }
        }
        // Clearing after recycling removes the recycled bitmaps, so the cache cannot hand them out
        // again.
        super.clear();
    }

    /**
     * Decodes in two passes: the first fills only the dimensions into options, and the second
     * decodes the pixels with the computed sample size. It returns null on any exception or
     * OutOfMemoryError, and on out-of-memory it requests a garbage collection instead of
     * rethrowing.
     */
    private static Bitmap decodeBitmap(File file) {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {

            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            // The target is the full pixel count, so the ratio is 1 and the sample size comes out
            // as 1. For example, 200x100 gives a target of 20000, and ceil(sqrt(20000/20000)) = 1.
            options.inSampleSize = computeSampleSize(options, options.outHeight * options.outWidth);
            options.inJustDecodeBounds = false;
            // RGB_565 stores two bytes per pixel and drops alpha, which halves memory compared
            // with ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            fis = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(fis, null, options);
        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (Exception e) {
            Log.e("[Cache]", "decodeStream图片出现错误:" + e.getMessage());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    // do nothing...
                }
            }
        }
        return bitmap;
    }

    /**
     * Derives a sample size from the square root of actual pixels over target pixels, which gives
     * the shrink factor per side. Candidates up to 8 round up to a power of two, so 3 becomes 4
     * and 5 becomes 8. Larger candidates round up to a multiple of 8, so 9 becomes 16. A target of
     * -1 yields 1.
     */
    private static int computeSampleSize(BitmapFactory.Options options, int target) {
        double w = options.outWidth;
        double h = options.outHeight;
        
        int candidate = (target == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / target));
        if (128 >= candidate && target == -1) {
            candidate = 1;
        }
        
        int roundedSize;
        if (candidate <= 8) {
            // round up to the next power of two
            roundedSize = 1;
            while (roundedSize < candidate) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (candidate + 7) / 8 * 8;
        }
        
        return roundedSize;
        
    }
}
