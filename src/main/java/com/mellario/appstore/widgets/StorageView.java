/*
 * StorageView draws an animated pie chart of device storage, plus a legend with three colour
 * swatches, a title, a row of tiled icons and size labels. initStorage runs at construction and
 * each time the view becomes visible. It reads the data partition and any external volumes found
 * by getSdcards, then turns the byte counts into two wedge boundary angles and four formatted size
 * strings. onDraw paints the wedges up to the current sweepAngle and adds 6 degrees per frame. It
 * keeps calling invalidate until the sweep passes 360, so a full reveal takes 60 frames.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mellario.appstore.R;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Config;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.util.ESDUtils;
import com.mellario.appstore.common.util.PixValue;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;

/**
 * StatFs.getBlockSize, getBlockCount and getAvailableBlocks are deprecated in the Android API, and
 * every size calculation here uses them.
 */
@SuppressWarnings("deprecation")
public class StorageView extends ImageView implements Screen.OnVisibilityChangeListener {

    private static final DecimalFormat decimalWithFraction = new DecimalFormat("###,###,###.##");
    private static final DecimalFormat decimalInteger = new DecimalFormat("###,###,###");

    private int barSize = PixValue.dip.toPixels(14f);
    private int barGap = PixValue.dip.toPixels(10f);
    private int pieSize = PixValue.dip.toPixels(90f);
    private int backgroundSize = PixValue.dip.toPixels(94f);

    private Paint fillPaint;
    private Paint strokePaint;
    private RectF pieBounds;
    private RectF backgroundBounds;
    private Bitmap iconBitmap;
    private String totalText;
    private String romUsedText;
    private String romFreeText;
    private String sdFreeText;
    private Matrix transform;

    private float startAngle;
    private float sweepAngle;
    private float romUsedAngle;
    private float sdUsedEndAngle;

    /**
     * These colours are only defaults; the static block below replaces some of them once, at class
     * load, based on the theme.
     */
    private static int backgroundColor = 0xFFFFFFFF;
    private static int romUsedColor = 0xFFC0E5E0;
    private static int sdUsedColor = 0xFF20A0F4;
    private static int romFreeColor = 0xFFED60A1;
    private static int tickColor = 0xFF5B5B5B;

    static {
        // Theme 2 replaces all five colours, and theme 3 keeps the white background. Any other
        // theme value keeps the defaults, and later changes to themeStyle have no effect.
        switch (Constants.themeStyle) {
            case 2:
                backgroundColor = -6711139;
                romUsedColor = -13664279;
                sdUsedColor = -13546130;
                romFreeColor = -12495248;
                tickColor = ItemViewUtils.getColor(R.color.storage_icon_vlk);
                break;
            case 3:
                romUsedColor = -16015419;
                sdUsedColor = -10715231;
                romFreeColor = -11968902;
                tickColor = ItemViewUtils.getColor(R.color.storage_icon_anzhi);
                break;
        }
    }

    public StorageView(Context context) {
        super(context);
        initStorage();
    }

    public StorageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StorageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The icon is decoded only in this constructor; the single-argument constructor leaves it
        // null, so onDraw skips the icon row.
        iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.storage_icon);
        initStorage();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Once recycled, the bitmap is set to null so a later onDraw skips the icon row rather
        // than drawing a recycled bitmap.
        if (iconBitmap != null) {
            iconBitmap.recycle();
            iconBitmap = null;
        }
    }

    /**
     * Byte counts for one volume, each computed as block size times block count.
     */
    private static class RomInfo {
        long total;
        long available;
    }

    /*
     * 得到所有SdcardRomInfo
     */
    private RomInfo[] getSdcards() {
        // When primary external storage is mounted at a directory named "0" or a path containing
        // "emulated", null is returned, so only the data partition is counted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            if ("0".equals(sdcardDir.getName()) || sdcardDir.toString().contains("emulated")) {
                return null;
            }
        }
        try {
            StorageManager storage = (StorageManager) StoreInfo.getContext().getSystemService(
                    Context.STORAGE_SERVICE);
            // getVolumePaths is looked up by reflection. Any exception in the try block, including
            // a StatFs failure on one listed path, discards all results and uses the
            // single-directory fallback.
            Method getVolumePaths = storage.getClass().getMethod("getVolumePaths");
            String[] volumes = (String[]) getVolumePaths.invoke(storage);
            RomInfo[] result = new RomInfo[volumes.length];
            int index = 0;
            for (String volume : volumes) {
                RomInfo info = new RomInfo();
                File path = new File(volume);
                StatFs stat = new StatFs(path.getAbsolutePath());
                long blockSize = stat.getBlockSize();
                long totalBlocks = stat.getBlockCount();
                long availableBlocks = stat.getAvailableBlocks();
                info.total = blockSize * totalBlocks;
                info.available = blockSize * availableBlocks;
                result[index++] = info;
            }
            return result;
        } catch (Exception e) {
            // Fall back to the primary external storage directory
            File dir = ESDUtils.getExternalStorageDirectory();
            // Null from here means no external space is added in initStorage.
            if (dir != null) {
                RomInfo[] result = new RomInfo[1];
                RomInfo info = new RomInfo();
                StatFs stat = new StatFs(dir.getAbsolutePath());
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                long totalBlocks = stat.getBlockCount();
                info.total = blockSize * totalBlocks;
                info.available = blockSize * availableBlocks;
                result[0] = info;
                return result;
            } else {
                return null;
            }
        }
    }

    private void initStorage() {
        final StatFs statfs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        final long blockSize = statfs.getBlockSize();
        final long availableBlocks = statfs.getAvailableBlocks();
        final long totalBlockCount = statfs.getBlockCount();
        // Multiplying long values keeps byte totals above 2 GB from overflowing int.
        long romTotal = totalBlockCount * blockSize;
        long romFree = availableBlocks * blockSize;
        long sdcardFree = 0;
        RomInfo[] sdcards = getSdcards();
        if (sdcards != null && sdcards.length > 0) {
            // Every external volume's capacity is added to romTotal, so the pie's whole circle is
            // internal plus external space.
            for (RomInfo sdcardInfo : sdcards) {
                romTotal += sdcardInfo.total;
                sdcardFree += sdcardInfo.available;
            }
        }
        // Angles are cumulative from startAngle. Example: 16G data with 6G free and 32G external
        // with 20G free gives romTotal 48G, used 22G, romUsedAngle 165 and sdUsedEndAngle 165 + 45
        // = 210. The last 150 degrees are external free space.
        romUsedAngle = ((float) (romTotal - sdcardFree - romFree) / romTotal) * 360;
        sdUsedEndAngle = romUsedAngle + ((float) (romFree) / romTotal) * 360;
        // Byte counts are divided by 1024*1024 because formatSize expects megabytes.
        this.totalText = "共" + formatSize(romTotal / (1024f * 1024f));
        romFreeText = formatSize(romFree / (1024f * 1024f));
        sdFreeText = formatSize(sdcardFree / (1024f * 1024f));
        romUsedText = formatSize((romTotal - romFree - sdcardFree) / (1024f * 1024f));
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        // The stroke paint copies the fill paint's antialias setting; its white 2dip outline
        // separates adjacent wedges.
        strokePaint = new Paint(fillPaint);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xFFFFFFFF);
        strokePaint.setStrokeWidth(PixValue.dip.toPixels(2.0f));
        int cx = PixValue.dip.toPixels(20.0f);
        int cy = PixValue.dip.toPixels(16.0f);
        // The pie sits at (20,16)dip with size 90. The background disc at (18,14)dip with size 94
        // extends 2dip past it on every side.
        pieBounds = new RectF(cx, cy, cx + pieSize, cy + pieSize);
        cx = PixValue.dip.toPixels(18.0f);
        cy = PixValue.dip.toPixels(14.0f);
        backgroundBounds = new RectF(cx, cy, cx + backgroundSize, cy + backgroundSize);
        transform = new Matrix();
        transform.reset();
        transform.setTranslate(pieBounds.left, pieBounds.top);
    }

    private static String formatSize(float size) {
        // Below 1024 MB, the size is shown as whole megabytes, so 800.4 gives "800M". Otherwise it
        // is shown in gigabytes with up to two decimals, so 1536 gives "1.5G".
        return size < 1024f ? decimalInteger.format(size) + "M" : decimalWithFraction.format(size / 1024f) + "G";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        RectF bounds;
        float tempRomUsedAngle;
        float tempSdUsedEndAngle;
        fillPaint.setColor(backgroundColor);
        canvas.drawArc(backgroundBounds, 0.0f, 360.0f, true, fillPaint);
        bounds = pieBounds;

        // startAngle is never assigned, so every wedge starts at 0 degrees. The branch picks the
        // colour of the outermost segment the sweep has reached, draws it at full sweep, then
        // overlays the inner segments clipped to their end angles. Example with angles 165 and
        // 210: at sweep 180 the middle colour is drawn to 180, then the used colour covers 0 to
        // 165.
        if (sweepAngle < romUsedAngle) {
            fillPaint.setColor(romUsedColor);
            canvas.drawArc(bounds, startAngle, sweepAngle, true, fillPaint);
            canvas.drawArc(bounds, startAngle, sweepAngle, true, strokePaint);
        } else if (sweepAngle < sdUsedEndAngle) {
            fillPaint.setColor(sdUsedColor);
            canvas.drawArc(bounds, startAngle, sweepAngle, true, fillPaint);
            canvas.drawArc(bounds, startAngle, sweepAngle, true, strokePaint);

            tempRomUsedAngle = romUsedAngle;
            fillPaint.setColor(romUsedColor);
            canvas.drawArc(bounds, startAngle, (sweepAngle > tempRomUsedAngle ? tempRomUsedAngle : sweepAngle), true,
                    fillPaint);
            canvas.drawArc(bounds, startAngle, (sweepAngle > tempRomUsedAngle ? tempRomUsedAngle : sweepAngle), true,
                    strokePaint);

        } else {
            fillPaint.setColor(romFreeColor);
            canvas.drawArc(bounds, startAngle, sweepAngle, true, fillPaint);
            canvas.drawArc(bounds, startAngle, sweepAngle, true, strokePaint);

            tempSdUsedEndAngle = sdUsedEndAngle;
            fillPaint.setColor(sdUsedColor);
            canvas.drawArc(bounds, startAngle, (sweepAngle > tempSdUsedEndAngle ? tempSdUsedEndAngle : sweepAngle),
                    true, fillPaint);
            canvas.drawArc(bounds, startAngle, (sweepAngle > tempSdUsedEndAngle ? tempSdUsedEndAngle : sweepAngle),
                    true, strokePaint);

            tempRomUsedAngle = romUsedAngle;
            fillPaint.setColor(romUsedColor);
            canvas.drawArc(bounds, startAngle, sweepAngle > tempRomUsedAngle ? tempRomUsedAngle : sweepAngle, true,
                    fillPaint);
            canvas.drawArc(bounds, startAngle, (sweepAngle > tempRomUsedAngle ? tempRomUsedAngle : sweepAngle), true,
                    strokePaint);
        }

        float textLeft = pieBounds.right;
        // Legend swatches start just left of half the configured width, but never closer to the
        // left edge than one bar size. Example at density 1 with width 720: barLeft is max(14,
        // 350), so 350, and label text starts at 374.
        int barLeft = Math.max(barSize, (Config.getWidth() >> 1) - barGap);
        int barRight = barLeft + barSize;
        int textLeft2 = barRight + barGap;
        // Title baseline is one bar size below the pie top. Swatches begin two gaps lower and are
        // stacked with one gap between them.
        int titleBarTextY = barSize + (int) pieBounds.top;
        int barTop = titleBarTextY;
        int barLine = barGap << 1;
        barTop += barLine;
        fillPaint.setTextAlign(Paint.Align.LEFT);
        fillPaint.setColor(0xFF232323);
        Rect rect = new Rect(barLeft, barTop, barLeft + barSize, barTop + barSize);
        fillPaint.setColor(romUsedColor);
        canvas.drawRect(rect, fillPaint);
        barTop = rect.bottom + barGap;
        fillPaint.setColor(sdUsedColor);
        Rect romFreeRect = new Rect(barLeft, barTop, barLeft + barSize, barTop + barSize);
        canvas.drawRect(romFreeRect, fillPaint);
        barTop = romFreeRect.bottom + barGap;
        fillPaint.setColor(romFreeColor);
        Rect sdFreeRect = new Rect(barLeft, barTop, barLeft + barSize, barTop + barSize);
        canvas.drawRect(sdFreeRect, fillPaint);
        textLeft = barLeft;

        fillPaint.setColor(romUsedColor);

        fillPaint.setTextAlign(Paint.Align.LEFT);
        int barPix = PixValue.dip.toPixels(2);
        // Right-aligned size values and the icon row both end at 20dip from the canvas's right
        // edge.
        int barRightLimit = canvas.getWidth() - PixValue.dip.toPixels(20f);
        // tickColor stays on fillPaint for every text drawn below, so the title and all labels use
        // it.
        fillPaint.setColor(tickColor);
        if (iconBitmap != null) {
            int start = barLeft;
            int gap = iconBitmap.getWidth();
            // The icon is tiled horizontally at its own width from barLeft, one gap below the
            // title baseline. Its left edge may sit at barRightLimit, so the last tile can extend
            // past it.
            while (start <= barRightLimit) {
                canvas.drawBitmap(iconBitmap, start, titleBarTextY + barGap, null);
                start += gap;
            }
        }
        fillPaint.setTextSize(PixValue.sp.toPixels(16f));
        barTop = titleBarTextY;
        canvas.drawText("存储空间", textLeft, barTop, fillPaint);
        fillPaint.setTextSize(PixValue.sp.toPixels(12f));
        // 已使用空间文字 利用rect 的 bottom绘制
        canvas.drawText("已使用空间", textLeft2, rect.bottom - barPix, fillPaint);
        canvas.drawText("手机剩余", textLeft2, romFreeRect.bottom - barPix, fillPaint);
        canvas.drawText("SD卡剩余", textLeft2, sdFreeRect.bottom - barPix, fillPaint);

        fillPaint.setTextSize(PixValue.sp.toPixels(12f));
        fillPaint.setTextAlign(Paint.Align.RIGHT);
        barTop = titleBarTextY - PixValue.dip.toPixels(0f);
        canvas.drawText(totalText, barRightLimit, barTop, fillPaint);
        // 已使用空间内容
        canvas.drawText(romUsedText, barRightLimit, rect.bottom - barPix, fillPaint);
        canvas.drawText(romFreeText, barRightLimit, romFreeRect.bottom - barPix, fillPaint);
        canvas.drawText(sdFreeText, barRightLimit, sdFreeRect.bottom - barPix, fillPaint);

        // The sweep is incremented after drawing, so the frame with sweep 360 is the last one
        // drawn; at 366 the method returns without scheduling another frame.
        sweepAngle += 6;
        if (sweepAngle > 360.0f) {
            return;
        }
        invalidate();
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        // Becoming visible resets the sweep and re-reads storage so the chart replays with current
        // numbers; hiding the view changes nothing.
        if (visible) {
            sweepAngle = 0;
            initStorage();
            requestLayout();
            invalidate();
        }
    }
}
