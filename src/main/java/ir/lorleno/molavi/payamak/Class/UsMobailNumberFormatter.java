/*
 * Reformats an EditText's content as a grouped mobile number on every edit, then moves the cursor
 * to the end. afterTextChanged strips every non-digit, cuts the result to 11 digits, inserts the
 * spaces and writes it back into the same Editable. That write-back fires afterTextChanged again,
 * so the selfChange flag makes the nested call return at once.
 */
package ir.lorleno.molavi.payamak.Class;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;

/**
 * Keeps only digits, at most 11, grouped 4-3-4 with spaces: "0912 345 6789" (13 characters).
 */
public class UsMobailNumberFormatter implements TextWatcher {

    /**
     * Held weakly, so the watcher does not keep the field alive. If the field has been collected,
     * the text is still reformatted but the cursor is not moved.
     */
    private final WeakReference<EditText> mobail;
    /**
     * True only during the replace. Without it, the nested callback would run the whole reformat
     * again inside the outer one.
     */
    private boolean selfChange = false;

    public UsMobailNumberFormatter(WeakReference<EditText> mobail) {
        this.mobail = mobail;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (selfChange) {
            return;
        }
        String digits = s.toString().replaceAll("[^0-9]", "");
        if (digits.length() > 11) {
            digits = digits.substring(0, 11);
        }
        StringBuilder formatted = new StringBuilder(digits);
        // The space at 7 goes in before the one at 4, so that position 7 still counts digits:
        // "09123456789" becomes "0912345 6789" and then "0912 345 6789".
        if (digits.length() > 7) {
            formatted.insert(7, ' ');
        }
        if (digits.length() > 4) {
            formatted.insert(4, ' ');
        }
        selfChange = true;
        s.replace(0, s.length(), formatted);
        selfChange = false;
        EditText editText = mobail.get();
        if (editText != null) {
            // Puts the cursor after the last character, at 13 for a full number, because the
            // replace can leave it inside the text.
            editText.setSelection(formatted.length());
        }
    }
}
