/*
 * Renders an image view that draws its own background and bitmap, then overlays a highlight picked
 * by its style, using one shared Paint that obtainPaint reconfigures for each shape. The stroke
 * style draws an outline only when strokeable is set. The solid style fills the view with
 * translucent black while it is selected, pressed or focused. When AppUtil reports offline mode
 * and the held bitmap is the very object getBitmap returns, an extra disc and two lines of text
 * are painted on top. A tag records whether that overlay was drawn.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mellario.appstore.R;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.common.util.PixValue;

public class CImageView extends ImageView
{

    /**
     * txt is used only to configure text in obtainPaint. As a view style it falls into onDraw's
     * default branch and draws no highlight.
     */
    public static enum Style
    {
        solid, stroke, txt
    }

    /**
     * Picks the larger placeholder resource and the taller disc and text layout in onDraw.
     */
    private boolean big;
    private BlurMaskFilter blurMask;

    private Rect drawingRect = new Rect();

    /**
     * Shared by every obtainPaint call. Solid and stroke only change some settings, so a stroke
     * width set earlier stays on the paint until a txt call resets it.
     */
    private Paint paint;
    private Style style;
    /**
     * The drawable onDraw paints, kept in step by setImageDrawable and setImageBitmap.
     */
    private BitmapDrawable bitmapDrawable;

    Drawable background;
    private boolean selected;
    private boolean strokeable;

    public CImageView(Context context)
    {
        this(context, null);
    }

    public CImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        style = Style.stroke;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setBackgroundDrawable(Drawable background)
    {
        // Keeps the reference so onDraw can paint it again beneath the overlays. The same drawable
        // passed twice is not handed to super a second time.
        if (this.background != background)
        {
            this.background = background;
            super.setBackgroundDrawable(background);
        }
    }

    public Style getStyle()
    {
        return style;
    }

    public boolean isBig()
    {
        return big;
    }

    @Override
    public boolean isSelected()
    {
        return selected;
    }

    public void setBig(boolean big)
    {
        this.big = big;
    }

    @Override
    public void setSelected(boolean isSelected)
    {
        // Does not call super, so View's selected and drawable state stay unchanged. Only onDraw
        // reads this flag, and invalidate makes it repaint.
        selected = isSelected;
        invalidate();
    }

    public void setStyle(Style style)
    {
        this.style = style;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (null != background)
        {
            background.draw(canvas);
        }
        // A recycled bitmap is skipped, because drawing it would throw.
        if (null != bitmapDrawable && !bitmapDrawable.getBitmap().isRecycled())
        {
            bitmapDrawable.draw(canvas);
        }
        getDrawingRect(drawingRect);
        switch (style)
        {
        case stroke:
            if (strokeable)
            {
                // Selected gives an opaque orange outline. Otherwise the outline is black at alpha
                // 125 of 255.
                canvas.drawRect(
                        drawingRect,
                        obtainPaint(Style.stroke, isSelected() ? Color.rgb(238, 138, 47) : Color.BLACK,
                                isSelected() ? 255 : 125));
            }
            break;
        case solid:
            if (isSelected() || isPressed() || isFocused())
            {
                canvas.drawRect(drawingRect, obtainPaint(Style.solid, Color.BLACK, 100));
            }
            break;
        default:
            break;
        }
        if (AppUtil.shouldUseOfflineMode() && bitmapDrawable.getBitmap() == getBitmap())
        {
            // obtainPaint sets alpha 100, but the setColor below replaces the whole ARGB value, so
            // the disc is drawn fully opaque.
            Paint paint = obtainPaint(Style.solid, 0, 100);
            paint.setColor(0xffeeeeee);
            float f1 = 0.125f * this.getWidth();
            // For a 100x100 view that is not big, the bounds are 12.5, 17.5, 87.5 and 67.5, giving
            // a 75 by 50 oval. When big, both axes run from 12.5 to 87.5, which gives a circle.
            float f2 = (big ? 0.125f : 0.175f) * this.getHeight();
            float f3 = 0.875f * this.getWidth();
            float f4 = (big ? 0.875f : 0.675f) * this.getHeight();
            canvas.drawArc(new RectF(f1, f2, f3, f4), 0, 360, true, paint);
            paint = obtainPaint(Style.txt, 0, 100);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // The resource must hold at least two newline-separated lines, or strings[1] throws.
            String[] strings = getResources().getString(R.string.a12m_s8).split("\n");
            // Centres each line horizontally. For a 100 px wide view and text 60 px wide, x is 20.
            float width = (this.getWidth() - paint.measureText(strings[0])) / 2;
            float height = (big ? 0.450f : 0.425f) * this.getHeight();
            canvas.drawText(strings[0], width, height, paint);
            float width2 = (this.getWidth() - paint.measureText(strings[1])) / 2;
            // Puts the second baseline one full line height, bottom minus top of the font metrics,
            // below the first.
            float height2 = (big ? 0.450f : 0.425f) * this.getHeight() + fontMetrics.bottom - fontMetrics.top;
            canvas.drawText(strings[1], width2, height2, paint);
            setTag(R.id.tag_url, 0);
        }
        else
        {
            setTag(R.id.tag_url, null);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable)
    {
        if (drawable instanceof BitmapDrawable)
        {
            // A drawable that is not a BitmapDrawable leaves the earlier bitmapDrawable in place,
            // so onDraw keeps painting that one.
            bitmapDrawable = (BitmapDrawable) drawable;
        }
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap)
    {
        if (null != bitmap)
        {
            // Only wraps the bitmap when it differs from the one already shown, which avoids
            // re-setting the same image.
            if (null == bitmapDrawable || bitmapDrawable.getBitmap() != bitmap)
            {
                bitmapDrawable = new BitmapDrawable(bitmap);
                setImageDrawable(bitmapDrawable);
            }
        }
        else if (null == bitmapDrawable)
        {
            bitmapDrawable = new BitmapDrawable(getBitmap());
            setImageDrawable(bitmapDrawable);
        }
    }

    private Bitmap getBitmap()
    {
        // Decodes the resource on each call, so every call returns a newly decoded bitmap.
        return big ? BitmapFactory.decodeResource(StoreInfo.getContext().getResources(), R.drawable.anonymous_dialog) : BitmapFactory
                .decodeResource(StoreInfo.getContext().getResources(), R.drawable.anonymous);
    }

    private Paint obtainPaint(Style style, int color, int alpha)
    {
        switch (style)
        {
        case solid:
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            break;
        case stroke:
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(PixValue.dip.toPixels(3.0f));
            break;
        case txt:
            // reset clears the style and stroke width left by earlier calls. The anti-alias flag
            // is then restored.
            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(PixValue.sp.toPixels(12.0f));
            break;

        }
        paint.setColor(color);
        // Applied after setColor, so it overrides the alpha carried in color.
        paint.setAlpha(alpha);
        return paint;
    }

    public boolean isStrokeable()
    {
        return strokeable;
    }

    public void setStrokeable(boolean strokeable)
    {
        this.strokeable = strokeable;
    }

    private BlurMaskFilter getMask()
    {
        if (null == blurMask)
        {
            blurMask = new BlurMaskFilter(Math.max(getWidth(), getHeight()), BlurMaskFilter.Blur.SOLID);
        }
        return blurMask;
    }

}
