package com.mellario.appstore.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.common.util.PixValue;

public class TextImageButton
  extends LinearLayout
{
  private TextView textView;
  private ImageView imageView;
  
  public TextImageButton(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    // Styled attributes are read by index (4 text, 5 image, 6 color, 7 size); the array must be
    // recycled after use.
    TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, R.styleable.TextImageButton);
    inflate(paramContext, 2130903153, this);
    setClickable(true);
    setGravity(17);
    this.textView = ((TextView)findViewById(2131493318));
    this.imageView = ((ImageView)findViewById(2131493317));
    int i = localTypedArray.getResourceId(4, 0);
    int j = localTypedArray.getResourceId(5, 0);
    Object localObject;
    // A missing text resource leaves the label hidden rather than empty.
    if (i == 0) {
      localObject = null;
    } else {
      localObject = getResources().getString(i);
    }
    setText((CharSequence)localObject);
    setImageResource(j);
    // Default size is 18sp converted to pixels, applied as raw pixels (unit 0).
    this.textView.setTextSize(0, localTypedArray.getDimension(7, PixValue.sp.toPixels(18.0F)));
    // Text color defaults to -1, opaque white.
    setTextColor(localTypedArray.getColor(6, -1));
    localTypedArray.recycle();
  }
  
  /**
   * A null drawable hides the image so it takes no space.
   */
  public void setImageDrawable(Drawable paramDrawable)
  {
    if (paramDrawable == null) {
      this.imageView.setVisibility(8);
    } else {
      this.imageView.setVisibility(0);
    }
    this.imageView.setImageDrawable(paramDrawable);
  }
  
  public void setImageResource(int paramInt)
  {
    try
    {
      setImageDrawable(getResources().getDrawable(paramInt));
      return;
    }
    catch (Resources.NotFoundException localNotFoundException)
    {
      setImageDrawable(null);
    }
  }
  
  public void setText(CharSequence paramCharSequence)
  {
    if (TextUtils.isEmpty(paramCharSequence)) {
      this.textView.setVisibility(8);
    } else {
      this.textView.setVisibility(0);
    }
    this.textView.setText(paramCharSequence);
  }
  
  public void setText(int paramInt)
  {
    setText(getResources().getString(paramInt));
  }
  
  public void setTextColor(int paramInt)
  {
    this.textView.setTextColor(paramInt);
  }
  
  public void setTextColorList(int paramInt)
  {
    // Ignores ids of zero or below, and does nothing if the resource is missing.
    if (paramInt > 0) {
      try
      {
        this.textView.setTextColor(getResources().getColorStateList(paramInt));
      }
      catch (Resources.NotFoundException localNotFoundException) {}
    }
  }
  
  /**
   * Sets the size on the Paint directly, so the TextView is not re-laid out; the argument is in
   * sp.
   */
  public void setTextSize(float paramFloat)
  {
    this.textView.getPaint().setTextSize(PixValue.sp.toPixels(paramFloat));
  }
}
