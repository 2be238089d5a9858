/*
 * A search bar panel that inflates its layout, binds its child views through ButterKnife and sends
 * user actions to three optional listeners. Text edits go to TextChangedListener, the close button
 * to CloseListener and the back image to BackListener. Each forwarding method checks its listener
 * for null, so actions before a setter is called are dropped. focus and reset pair the edit field
 * with showing or hiding the soft keyboard.
 */
package ru.prilania.quorum.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.prilania.quorum.R;
import ru.prilania.quorum.util.Utils;

public class VtbSearchPanelView extends FrameLayout {

    public interface CloseListener {
        void onClose();
    }

    public interface TextChangedListener {
        void onChanged(String text);
    }

    public interface BackListener {
        void onBack();
    }

    @BindView(R.id.view_search_panel_search_edit)
    EditText editText;
    @BindView(R.id.view_search_panel_close_btn)
    ImageView closeButton;
    @BindView(R.id.view_search_panel_back_image)
    ImageView backImage;
    @BindView(R.id.view_search_panel_list_divider)
    View divider;
    @BindView(R.id.view_search_panel_search_list_view)
    ListView searchListView;

    /**
     * Stored before init runs, because init reads it to get the inflater.
     */
    private Context context;
    private TextChangedListener textChangedListener;
    private CloseListener closeListener;
    private BackListener backListener;

    /**
     * Fires on every change, including programmatic setText. Because the listener is added after
     * init clears the field, that first clear is not reported, while reset's clear reports an
     * empty string.
     */
    private final TextWatcher editTextListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (textChangedListener != null) {
                textChangedListener.onChanged(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private final OnClickListener closeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (closeListener != null) {
                closeListener.onClose();
            }
        }
    };

    private final OnClickListener backClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (backListener != null) {
                backListener.onBack();
            }
        }
    };

    public VtbSearchPanelView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public VtbSearchPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public VtbSearchPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ButterKnife.bind(this, inflater.inflate(R.layout.view_search_panel, this, true));

        editText.setText("");
        editText.addTextChangedListener(editTextListener);
        closeButton.setOnClickListener(closeClickListener);
        backImage.setOnClickListener(backClickListener);
    }

    /**
     * Focus is requested before the keyboard is shown, so the keyboard opens for this field.
     */
    public void focus() {
        editText.requestFocus();
        Utils.showKeyboard(editText);
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setTextChangedListener(TextChangedListener textChangedListener) {
        this.textChangedListener = textChangedListener;
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    public void reset() {
        // The keyboard is hidden before the text is cleared. The clear then reaches the text
        // listener as an empty string.
        Utils.hideKeyboard(editText);
        editText.setText("");
    }
}
