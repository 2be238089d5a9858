/*
 * Button whose font comes from a fontAsset XML attribute. The two-argument constructor reads that
 * attribute, recycles the attribute array and passes the name to setTypeface(String). That method
 * looks the name up in TypefaceCache, skipping the lookup in the layout editor and keeping the
 * current typeface when the cache returns null. It then turns on anti-aliasing and subpixel text
 * either way.
 */
package ru.prilania.quorum.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import ru.prilania.quorum.R;
import ru.prilania.quorum.util.TypefaceCache;

public class CustomButton extends AppCompatButton
    {
    public CustomButton(Context context)
        {
        super(context);
        }

    public CustomButton(Context context, AttributeSet attrs)
        {
        super(context, attrs);
        // The font name is copied out before recycle, after which the TypedArray must not be read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomButton, 0, 0);
        String font = ta.getString(R.styleable.CustomButton_fontAsset);
        ta.recycle();
        setTypeface(font);
        }

    public void setTypeface(String font)
        {
        if (!isInEditMode())
            {
            Typeface tf = TypefaceCache.getTypeface(getContext(), font);
            if (tf != null)
                {
                this.setTypeface(tf);
                }
            }
        this.getPaint().setAntiAlias(true);
        this.getPaint().setSubpixelText(true);
        }
    }
