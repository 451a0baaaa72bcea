/*
 * Rewrites an EditText's content after every edit, replacing ASCII digits, lowercase letters and a
 * few punctuation keys with fixed Persian characters. Text typed on a Latin layout therefore
 * appears in Persian as it is entered. The watcher must be built with the same EditText it is
 * registered on, because it writes back through that field, not through the Editable it receives.
 */
package ir.lorleno.molavi.payamak.Class;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class FullPersian implements TextWatcher {
     EditText editText;

    public FullPersian(EditText s){
    this.editText=s;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Unregister self before update
        editText.removeTextChangedListener(this);
        // Each replaceAll scans the whole string, and no output character matches a later pattern,
        // so nothing is mapped twice. For example, "salam" becomes "سشمشئ". Uppercase letters are
        // left unchanged.
        String newValue = s.toString().replaceAll("1","۱").replaceAll("2","۲").replaceAll("3","۳").replaceAll("4","۴").replaceAll("5","۵").replaceAll("6","۶").replaceAll("7","۷").replaceAll("8","۸").replaceAll("9","۹").replaceAll("0","۰").replaceAll("q","ض").replaceAll("w","ص").replaceAll("e","ث").replaceAll("r","ق").replaceAll("t","ف").replaceAll("y","غ").replaceAll("u","ع").replaceAll("i","ه").replaceAll("o","خ").replaceAll("p","ح").replaceAll("a","ش").replaceAll("s","س").replaceAll("d","ی").replaceAll("f","ب").replaceAll("g","ل").replaceAll("h","ا").replaceAll("j","ت").replaceAll("k","ن").replaceAll("l","م").replaceAll(";","ک").replaceAll("'","گ").replaceAll("z","ظ").replaceAll("x","ط").replaceAll("c","ز").replaceAll("v","ر").replaceAll("b","ذ").replaceAll("n","د").replaceAll("m","ئ").replaceAll(",","و").replaceAll("]","۹");

        // Update text
        editText.setText(newValue);
        // setText resets the cursor, so it is moved to the end; an edit made mid-text therefore
        // jumps the cursor to the end.
        editText.setSelection(editText.getText().length());

        // Re-register self after update
        editText.addTextChangedListener(this);
    }
}
