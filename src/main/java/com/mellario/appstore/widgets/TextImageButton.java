/*
 * Compound clickable view pairing a text and an icon, inflated into itself and set up from XML
 * attributes. The text view hides itself when the text is empty, and the icon hides itself when
 * the drawable is null or cannot be found.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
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
  
  public TextImageButton(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    // The styled attributes array must be recycled after use.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextImageButton);
    inflate(context, R.layout.text_image_button, this);
    setClickable(true);
    setGravity(Gravity.CENTER);
    this.textView = ((TextView)findViewById(R.id.text_image_text));
    this.imageView = ((ImageView)findViewById(R.id.text_image_icon));
    // Both resource ids are 0 when the attribute is absent. Text 0 becomes null and hides the
    // text. Image 0 makes getDrawable throw NotFoundException, which hides the icon.
    int textResId = a.getResourceId(R.styleable.TextImageButton_text, 0);
    int imageResId = a.getResourceId(R.styleable.TextImageButton_image, 0);
    CharSequence text;
    if (textResId == 0) {
      text = null;
    } else {
      text = getResources().getString(textResId);
    }
    setText(text);
    setImageResource(imageResId);
    // Default size is 18sp converted to pixels, applied as raw pixels.
    this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.TextImageButton_textSize, PixValue.sp.toPixels(18.0F)));
    // The default color -1 is opaque white.
    setTextColor(a.getColor(R.styleable.TextImageButton_textColor, -1));
    a.recycle();
  }
  
  public void setImageDrawable(Drawable drawable)
  {
    if (drawable == null) {
      this.imageView.setVisibility(View.GONE);
    } else {
      this.imageView.setVisibility(View.VISIBLE);
    }
    this.imageView.setImageDrawable(drawable);
  }
  
  public void setImageResource(int resId)
  {
    try
    {
      // A missing or zero resource id is caught and hides the icon.
      setImageDrawable(getResources().getDrawable(resId));
      return;
    }
    catch (Resources.NotFoundException e)
    {
      setImageDrawable(null);
    }
  }
  
  public void setText(CharSequence text)
  {
    if (TextUtils.isEmpty(text)) {
      this.textView.setVisibility(View.GONE);
    } else {
      this.textView.setVisibility(View.VISIBLE);
    }
    this.textView.setText(text);
  }
  
  public void setText(int resId)
  {
    setText(getResources().getString(resId));
  }
  
  public void setTextColor(int color)
  {
    this.textView.setTextColor(color);
  }
  
  public void setTextColorList(int resId)
  {
    // An id of 0 or less is ignored, and a missing resource is silently skipped.
    if (resId > 0) {
      try
      {
        this.textView.setTextColor(getResources().getColorStateList(resId));
      }
      catch (Resources.NotFoundException e) {}
    }
  }
  
  public void setTextSize(float size)
  {
    // Converts sp to pixels and sets it on the text paint directly, unlike the constructor, which
    // calls setTextSize with pixel units.
    this.textView.getPaint().setTextSize(PixValue.sp.toPixels(size));
  }
}
