/*
 * One editable dividends row: a year field, a stock-count field, an add/delete icon and an error
 * line. Each constructor stores year and count, then buildLayout inflates the row, binds its views
 * and fills the fields before attaching internal listeners. Those internal listeners forward every
 * click, text change and focus change to optional external listeners, passing this row first. The
 * external listeners are checked for null at event time, so they may be set after construction.
 * The year is read back from its field on demand, while the count field reports only through its
 * text listener.
 */
package ru.prilania.quorum.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.prilania.quorum.R;

public class DividendsItemView extends FrameLayout
    {

    public interface TextChangedListener
        {
        void onChanged(DividendsItemView view, String text);
        }

    public interface YearFocusChangeListener
        {
        void onChanged(DividendsItemView view, Boolean hasFocus);
        }

    public interface CountFocusChangeListener
        {
        void onChanged(DividendsItemView view, Boolean hasFocus);
        }

    public interface AddItemClickListener
        {
        void onClick(DividendsItemView item);
        }


    public interface YearTextChangedListener
        {
        void onChanged(DividendsItemView view, Editable text);
        }

    /**
     * Inflated row layout, the child this class adds to itself.
     */
    private View root;
    private String year = "";
    /**
     * Initial count; it fills the field only when above zero and is not updated as the user types.
     */
    private Double count = 0d;
    /**
     * Becomes true through addItem(), which also switches the icon, or through setIsAdded
     * directly.
     */
    private boolean isAdded = false;

    private TextChangedListener countTextChangedListener;
    private TextChangedListener yearTextChangedListener;
    private YearFocusChangeListener yearFocusChangeListener;
    private CountFocusChangeListener countFocusChangeListener;
    private AddItemClickListener addItemListener;

    @BindView(R.id.view_item_dividends_year)
    EditText editTextYear;

    @BindView(R.id.view_item_dividends_count_input)
    StockCountEditText editTextCount;

    @BindView(R.id.view_item_dividends_add_item)
    ImageView imageAddItem;

    @BindView(R.id.view_item_dividends_error)
    TextView textViewError;

    /**
     * Both constructors store year and count before buildLayout, which reads them to fill the
     * fields.
     */
    public DividendsItemView(Context context, AttributeSet attrs, String year, Double count)
        {
        super(context, attrs);
        this.year = year;
        this.count = count;
        buildLayout();
        }

    public DividendsItemView(Context context, String year, Double count)
        {
        super(context);
        this.year = year;
        this.count = count;
        buildLayout();
        }

    private void buildLayout()
        {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent, so the layout's root parameters are dropped; explicit
        // MATCH_PARENT width and WRAP_CONTENT height are supplied when adding it.
        root = inflater.inflate(R.layout.view_item_dividends, null);
        // Fills the @BindView fields from the inflated root; every field use below depends on this
        // running first.
        ButterKnife.bind(this, root);
        LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(root, params);

        // Passes this row along so a shared listener knows which row's icon was pressed; without a
        // listener the click does nothing.
        imageAddItem.setOnClickListener(new OnClickListener()
            {
            @Override
            public void onClick(View view)
                {
                if (addItemListener != null)
                    {
                    addItemListener.onClick(DividendsItemView.this);
                    }
                }
            });
        // Initial text is set before the watchers are attached below, so filling the fields fires
        // neither the year nor the count callbacks.
        editTextYear.setText(year);
        // A count of 1500.0 is written as "1500" and then regrouped by StockCountEditText to "1
        // 500"; zero leaves the field empty.
        if (count > 0)
            {
            editTextCount.setText(String.format("%.0f", count));
            }
        editTextCount.setTextChangedListener(editTextCountChangeListener);
        editTextYear.addTextChangedListener(editTextYearChangeListener);
        editTextCount.setOnFocusChangeListener(editTextCountFocusChangeListener);
        editTextYear.setOnFocusChangeListener(editTextYearFocusChangeListener);
        }


    public void setAddItemClickListener(AddItemClickListener addItemListener)
        {
        this.addItemListener = addItemListener;
        }

    public void setTextChangedListener(TextChangedListener listener)
        {
        countTextChangedListener = listener;
        }

    public void setYearTextChangedListener(TextChangedListener listener)
        {
        yearTextChangedListener = listener;
        }

    public DividendsItemView.YearFocusChangeListener getYearFocusChangeListener()
        {
        return yearFocusChangeListener;
        }

    public void setYearFocusChangeListener(DividendsItemView.YearFocusChangeListener listener)
        {
        yearFocusChangeListener = listener;
        }

    public DividendsItemView.CountFocusChangeListener getCountFocusChangeListener()
        {
        return countFocusChangeListener;
        }

    public void setCountFocusChangeListener(DividendsItemView.CountFocusChangeListener listener)
        {
        countFocusChangeListener = listener;
        }

    /**
     * Re-reads its field on every call, so the result reflects typing, unlike getCount.
     */
    public String getYear()
        {
        year = editTextYear.getText().toString();
        return year;
        }

    public void setYear(String year)
        {
        this.year = year;
        }

    /**
     * Returns the constructor or setCount value; typed digits reach callers only through the count
     * text listener.
     */
    public Double getCount()
        {
        return count;
        }

    public void setCount(Double count)
        {
        this.count = count;
        }

    public boolean isAdded()
        {
        return isAdded;
        }

    public void setIsAdded(boolean isAdded)
        {
        this.isAdded = isAdded;
        }


    /**
     * Listener fields are initialised before any constructor body runs, so they already exist when
     * buildLayout attaches them. The forwarded text contains digits only.
     */
    private StockCountEditText.TextChangedListener editTextCountChangeListener = new StockCountEditText.TextChangedListener()
        {
        @Override
        public void onChanged(String count)
            {
            if (countTextChangedListener != null)
                {
                countTextChangedListener.onChanged(DividendsItemView.this, count);
                }
            }
        };


    private TextWatcher editTextYearChangeListener = new TextWatcher()
        {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

        // Forwards the full year text after each edit.
        @Override
        public void afterTextChanged(Editable s)
            {
            if (yearTextChangedListener != null)
                {
                yearTextChangedListener.onChanged(DividendsItemView.this, s.toString());
                }
            }
        };
    /**
     * Focus changes on either field are forwarded with this row; both external listeners are
     * optional.
     */
    private OnFocusChangeListener editTextYearFocusChangeListener = new OnFocusChangeListener()
        {
        @Override
        public void onFocusChange(View v, boolean hasFocus)
            {
            if (yearFocusChangeListener != null)
                {
                yearFocusChangeListener.onChanged(DividendsItemView.this, hasFocus);
                }
            }
        };
    private OnFocusChangeListener editTextCountFocusChangeListener = new OnFocusChangeListener()
        {
        @Override
        public void onFocusChange(View v, boolean hasFocus)
            {
            if (countFocusChangeListener != null)
                {
                countFocusChangeListener.onChanged(DividendsItemView.this, hasFocus);
                }
            }
        };


    /**
     * INVISIBLE rather than GONE keeps the error line's space, so toggling it does not change the
     * row's height.
     */
    public void showError(String errorText, boolean visible)
        {
        textViewError.setVisibility(visible ? VISIBLE : INVISIBLE);
        textViewError.setText(errorText);
        }

    public void showError(boolean visible)
        {
        textViewError.setVisibility(visible ? VISIBLE : INVISIBLE);
        }

    /**
     * Marks the row as added and swaps the icon to the delete drawable; nothing in this class
     * swaps it back.
     */
    public void addItem()
        {
        imageAddItem.setImageResource(R.drawable.delete_item_ic);
        isAdded = true;
        }

    public void setErrorText(String errorText)
        {
        textViewError.setText(errorText);
        }

    }
