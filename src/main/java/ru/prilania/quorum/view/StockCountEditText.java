/*
 * Number field that keeps only digits and regroups them with spaces as the user types. It
 * registers itself as its own text watcher. Each change is stripped to digits and the listener
 * receives that digit string. The text is then replaced with the grouped form, so "1234567"
 * becomes "1 234 567". A flag stops that replacement from re-entering the watcher.
 */
package ru.prilania.quorum.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class StockCountEditText extends AppCompatEditText implements TextWatcher
    {
    public interface TextChangedListener
        {
        void onChanged(String count);
        }


    private Context context;
    private DecimalFormatSymbols symbols;
    private DecimalFormat formatter;
    private boolean isSelfFormatting = false;
    private TextChangedListener textChangedListener;

    public StockCountEditText(Context context)
        {
        super(context);
        // The formatter has to exist before configureView, which copies its symbols and swaps the
        // grouping separator for a space.
        formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        configureView(context);
        }

    public StockCountEditText(Context context, AttributeSet attrs)
        {
        super(context, attrs);
        formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        configureView(context);
        }

    private void configureView(Context context)
        {
        this.context = context;
        symbols = formatter.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(' ');
        formatter.setDecimalFormatSymbols(symbols);
        // Self-registration means afterTextChanged also runs for setText calls made from outside,
        // such as the initial count in DividendsItemView.
        this.addTextChangedListener(this);
        }

    public TextChangedListener getTextChangedListener()
        {
        return textChangedListener;
        }

    public void setTextChangedListener(TextChangedListener listener)
        {
        textChangedListener = listener;
        }

    @Override
    public void afterTextChanged(Editable s)
        {
        // s.replace below triggers this method again; the flag makes that nested call return at
        // once.
        if (isSelfFormatting)
            {
            return;
            }
        isSelfFormatting = true;

        StringBuilder builder = getStockCountStringBuilder();

        // The listener receives the digits before regrouping, so it never sees the separators.
        if (textChangedListener != null)
            {
            textChangedListener.onChanged(builder.toString());
            }
        // With no digits left, the text stays as it is, without regrouping.
        if (builder.toString().length() > 0)
            {
            // Formatting the parsed value drops leading zeros and regroups by three, e.g. "0012"
            // becomes "12" and "12345" becomes "12 345".
            double doubleValue = Double.valueOf(builder.toString());
            String formattedValue = formatter.format(doubleValue);
            s.replace(0, s.length(), formattedValue);
            }
        try
            {
            setupCursorPosition(s.length());
            }
        catch (IndexOutOfBoundsException e)
            {
            e.printStackTrace();
            }

        isSelfFormatting = false;
        }

    private StringBuilder getStockCountStringBuilder()
        {
        Editable charSequence = this.getText();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < charSequence.length(); i++)
            {
            char nextChar = charSequence.charAt(i);
            if (Character.isDigit(nextChar))
                {
                builder.append(nextChar);
                }
            }
        return builder;
        }

    /**
     * Moves the cursor to the end only when it sits at the start and there is text; any other
     * position is left unchanged.
     */
    private void setupCursorPosition(int length)
        throws IndexOutOfBoundsException
        {
        if (getSelectionStart() == 0 && length > 0)
            {
            setSelection(length);
            }
        }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }
    }
