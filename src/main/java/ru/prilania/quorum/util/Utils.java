/*
 * Stateless helpers used across the app: keyboard show and hide, Russian-locale date strings,
 * space-grouped number and fraction text, a transparent blocking dialog, null-tolerant
 * comparisons, list cloning, and ACTION_VIEW intents for links and PDFs. The number helpers share
 * two static DecimalFormat instances whose separators are fixed once in the static block.
 * writeResponseBodyToDisk saves a stream under the app's external files directory and returns the
 * File or null. That result can go straight to openPdf, which shows a toast instead of failing for
 * null or missing files.
 */
package ru.prilania.quorum.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import ru.prilania.quorum.GenericFileProvider;
import ru.prilania.quorum.model.vote.Fraction;
import ru.prilania.quorum.model.vote.Material;

public class Utils
    {
    /**
     * Starts from the device locale's symbols; the static block overrides the decimal and grouping
     * separators so those two don't vary with the locale.
     */
    private static DecimalFormatSymbols formatSymbols = DecimalFormatSymbols.getInstance();
    /**
     * Integer-only pattern grouped by three: once the space separator is applied, 1234567 prints
     * as "1 234 567", and fractional input is rounded away.
     */
    private static DecimalFormat numberFormat = new DecimalFormat("###,###");
    /**
     * At most two fraction digits with trailing zeros dropped: 3.14159 gives "3.14", 2.50 gives
     * "2.5" and 2.0 gives "2".
     */
    private static DecimalFormat dot2Format = new DecimalFormat("#.##");

    static
        {
        // The separators must be set before the symbols are handed to the formatters, which take
        // them at that moment.
        formatSymbols.setDecimalSeparator('.');
        formatSymbols.setGroupingSeparator(' ');
        numberFormat.setDecimalFormatSymbols(formatSymbols);
        dot2Format.setDecimalFormatSymbols(formatSymbols);
        }


    /**
     * Hides the keyboard for whichever view has focus; with no focused view nothing happens, and a
     * NullPointerException raised here is swallowed.
     */
    public static void closeKeyboardIfExists(Activity activity)
        {
        try
            {
            InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (activity.getCurrentFocus() != null)
                {
                keyboard.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                }
            }
        catch (NullPointerException ignored)
            {
            }
        }

    /**
     * A null view is ignored; otherwise the view's own window token tells the input manager which
     * window to hide the keyboard for.
     */
    public static void hideKeyboard(View view)
        {
        if (view != null)
            {
            InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

    public static void showKeyboard(EditText editText)
        {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }

    public static String getDateFormatted(DateTime date)
        {
        return DateTimeFormat.forPattern("dd.MM.yyyy").withLocale(new Locale("ru")).print(date);
        }

    /**
     * Date as dd.MM.yyyy followed by a literal comma (quoted in the pattern), a space and 24-hour
     * hours:minutes.
     */
    public static String dateTimeToMeetingFormat(DateTime date)
        {
        return DateTimeFormat.forPattern("dd.MM.yyyy',' HH:mm").withLocale(new Locale("ru")).print(date);
        }

    /**
     * Unlike the two date helpers, a null date yields null here instead of reaching the formatter.
     */
    public static String dateTimeToTimeFormat(DateTime date)
        {
        return date == null ? null : DateTimeFormat.forPattern("HH:mm").withLocale(new Locale("ru")).print(date);
        }


    /**
     * Whole number with space grouping; a double is rounded, e.g. 1234.6 prints as "1 235".
     */
    public static String toNumberFormat(Double number)
        {
        return numberFormat.format(number);
        }

    public static String to2DecFormat(Double number)
        {
        return dot2Format.format(number);
        }

    public static String toNumberFormat(Long number)
        {
        return numberFormat.format(number);
        }

    /**
     * Mixed number text: the whole part alone when there is no fractional part, otherwise value
     * 12, numerator 1 and denominator 3 give "12 и 1/3".
     */
    public static String toFractionFormat(Fraction fraction)
        {
        if (!fraction.haveFraction())
            {
            return numberFormat.format(fraction.getValue());
            }
        else
            {
            return numberFormat.format(fraction.getValue()) + " и " + numberFormat.format(fraction.getN()) + "/" + numberFormat.format(fraction.getD());
            }
        }

    /**
     * Only the fractional tail, capitalised, e.g. "И 1/3"; a fraction without a fractional part
     * gives an empty string.
     */
    public static String toOnlyFractionFormat(Fraction fraction)
        {
        if (!fraction.haveFraction())
            {
            return "";
            }
        else
            {
            return "И " + numberFormat.format(fraction.getN()) + "/" + numberFormat.format(fraction.getD());
            }
        }

    /**
     * Returns an unshown dialog with no content: once shown it is invisible (transparent, no dim
     * behind) and, being non-cancelable, goes away only when the caller dismisses it.
     */
    public static Dialog createScreenBlocker(Context context)
        {
        return new Dialog(context)
            {
            @Override
            protected void onCreate(Bundle savedInstanceState)
                {
                super.onCreate(savedInstanceState);
                this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                // The no-title feature has to be requested before content is added, and this
                // dialog never adds any.
                this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                setCancelable(false);
                }
            };
        }

    /**
     * When no app handles ACTION_VIEW for the link, a short toast asks the user to install a
     * browser instead of the exception escaping.
     */
    public static void openWebLinkInBrowser(Context context, String link)
        {
        try
            {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(link));
            context.startActivity(i);
            }
        catch (android.content.ActivityNotFoundException e)
            {
            e.printStackTrace();
            Toast.makeText(context, "Невозможно открыть ссылку\n Пожалуйста установите браузер", Toast.LENGTH_SHORT).show();
            }
        }

    public static boolean equals(Object first, Object second)
        {
        return first == null ? second == null : first.equals(second);
        }

    /**
     * Case-insensitive compare through default-locale toLowerCase; two nulls are equal, one null
     * is not.
     */
    public static boolean equalsStringsLowerCase(String first, String second)
        {
        return first == null ? second == null : second != null && first.toLowerCase().equals(second.toLowerCase());
        }


    /**
     * Builds a new list of the same size holding each element's clone() result in order; how deep
     * each copy goes depends on that element's clone().
     */
    public static List<? extends IClonable> cloneList(List<? extends IClonable> clonableList)
        {
        ArrayList<IClonable> clonedList = new ArrayList<IClonable>(clonableList.size());
        for (IClonable clonable : clonableList)
            {
            clonedList.add(clonable.clone());
            }
        return clonedList;
        }

    public static File writeResponseBodyToDisk(Context context, InputStream inputStream, Material material)
        {

        return writeResponseBodyToDisk(context, inputStream, material.getFileName());
        }

    /**
     * Copies the whole stream into nameValue under the external files directory, deleting any
     * existing file at that path first. Returns null when the name resolves outside that directory
     * or when a read, write or close fails. On the copy path the input stream is closed in
     * finally.
     */
    public static File writeResponseBodyToDisk(Context context, InputStream inputStream, String nameValue)
        {
        try
            {
            File baseDir = new File(String.valueOf(context.getExternalFilesDir(null)));
            File outputFile = new File(baseDir + File.separator + nameValue);
            // Rejects names such as "../x" before anything is deleted or written.
            if (!isInsideDirectory(baseDir, outputFile))
                {
                return null;
                }
            if (outputFile.exists())
                {
                outputFile.delete();
                }

            OutputStream outputStream = null;

            try
                {
                // Copies in 4096-byte chunks until read returns -1; each round writes only the
                // bytes actually read.
                byte[] buffer = new byte[4096];

                outputStream = new FileOutputStream(outputFile);

                while (true)
                    {
                    int read = inputStream.read(buffer);

                    if (read == -1)
                        {
                        break;
                        }

                    outputStream.write(buffer, 0, read);
                    }

                outputStream.flush();

                // If a close in the finally block throws, that exception replaces this return and
                // the outer catch turns it into null.
                return outputFile;
                }
            catch (IOException e)
                {
                return null;
                }
            finally
                {
                if (inputStream != null)
                    {
                    inputStream.close();
                    }

                if (outputStream != null)
                    {
                    outputStream.close();
                    }
                }
            }
        catch (IOException e)
            {
            return null;
            }
        }

    /**
     * Canonical paths resolve ".." and symbolic links, so a name is judged by where it really
     * points. The trailing separator keeps a sibling like "/data/files2/a" from matching
     * "/data/files". A name that resolves to the directory itself, such as ".", is rejected.
     */
    private static boolean isInsideDirectory(File dir, File file)
        throws IOException
        {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.startsWith(prefix);
        }


    /**
     * A null or missing file shows a "file not found" toast; with no app able to open PDFs, an
     * "unsupported format" toast is shown.
     */
    public static void openPdf(Context context, File pdfFile)
        {
        if (pdfFile == null || !pdfFile.exists())
            {
            Toast.makeText(context, "Файл не найден.", Toast.LENGTH_SHORT).show();
            return;
            }

        Uri path;
        // Has to match the authority the file provider is registered under, or no content URI can
        // be built for the file.
        String providerAuthority = context.getPackageName() + ".pdf.provider";
        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
        // From API 23 the file is exposed as a content URI through the provider; older versions
        // get a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
            path = GenericFileProvider.getUriForFile(context.getApplicationContext(), providerAuthority, pdfFile);
            pdfIntent.setDataAndType(path, "application/pdf");
            }
        else
            {
            path = Uri.fromFile(pdfFile);
            pdfIntent.setDataAndType(path, "application/pdf");
            }
        // setFlags replaces every flag, so it must come before addFlags or the read grant would be
        // lost. NO_HISTORY keeps the viewer out of the back stack, and the grant lets it read the
        // content URI.
        pdfIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try
            {
            context.startActivity(pdfIntent);
            }
        catch (ActivityNotFoundException e)
            {
            Toast.makeText(context, "Формат файла не поддерживается.", Toast.LENGTH_SHORT).show();
            }
        }

    }
