/*
 * Adds a checked flag to an image button and exposes it as the state_checked drawable state, so a
 * selector background or image changes with setChecked or toggle. The flag is kept only in this
 * field and is not saved with the view's state.
 */
package ru.prilania.quorum.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * Image button with a checked state, so a selector drawable can use android:state_checked.
 */
public class CheckableImageButton extends AppCompatImageButton implements Checkable {

    /**
     * The single extra state merged in while checked; its length is the room reserved in
     * onCreateDrawableState.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean checked;

    public CheckableImageButton(Context context) {
        super(context);
    }

    public CheckableImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChecked(boolean checked) {
        // Refreshing only on a real change avoids rebuilding the drawable state when the same
        // value is set again.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks the parent for an array with spare slots, then merges state_checked into them;
        // mergeDrawableStates writes into that spare room, so it must be reserved first.
        if (checked) {
            return mergeDrawableStates(super.onCreateDrawableState(extraSpace + CHECKED_STATE_SET.length), CHECKED_STATE_SET);
        }
        return super.onCreateDrawableState(extraSpace);
    }
}
