/*
 * Rates password strength and reports it three ways: as a score from 0 to 5, as a Persian label
 * and as a colour int. Number, Text and Color each recompute the same five checks on their own, so
 * a change to the rules has to be made in all three to keep score, label and colour in agreement.
 * The other helpers act directly on an EditText: they cap length, mask input, and flag a password
 * that contains the username.
 */
package ir.lorleno.molavi.payamak.Class;

import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

public class CheckPassword {
    /**
     * Replaces any filters already on the Editable with this single length cap, so earlier filters
     * are dropped.
     */
    public void maxLengthofYourEditText(Editable pass, int maxLengthofYourEditText) {
        pass.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLengthofYourEditText)});
    }

    public void formatPass(EditText pass) {
        pass.setTransformationMethod(new PasswordTransformationMethod());
    }

    /**
     * Sets the error only when the username field is non-empty and the password contains its text.
     * It never clears an existing error, so an earlier error stays on the field until something
     * else resets it.
     */
    public void Error(EditText pass, EditText username, String text) {
        String password = pass.getText().toString();
        if (!username.getText().toString().equals("")) {
            if (password.matches(".*" + username.getText().toString() + ".*")) {
                pass.setError(text);
            }
        }
    }

    /**
     * Scores one point each for an ASCII digit, one of !@#$%^&*, an uppercase A–Z, a lowercase
     * a–z, and a length of at least 5, giving a result from 0 to 5. For example, "abc12" scores 3
     * (digit, lowercase, length), "Ab1!x" scores 5, and an empty string scores 0.
     */
    public int Number(String password) {
        int Number = 0;

        boolean contain_number = false;
        // \d matches only 0–9 here, so Persian digits such as ۱۲ earn no point.
        contain_number = password.matches(".*\\d.*");

        boolean contain_special_chr = false;
        contain_special_chr = password.matches(".*[!@#$%^&*].*"); //<=== You Can Add More Special Character In Square Bracket

        if (!password.matches(".*NOT.*")) {

        }

        if (!password.matches(".*AND.*")) {

        }

        boolean contain_A_toZ = false;
        contain_A_toZ = password.matches(".*[A-Z].*");

        boolean contain_a_toz = false;
        contain_a_toz = password.matches(".*[a-z].*");

        if (contain_number) {
            Number = Number + 1;
        }
        if (contain_special_chr) {
            Number = Number + 1;
        }
        if (contain_A_toZ) {
            Number = Number + 1;
        }
        if (contain_a_toz) {
            Number = Number + 1;
        }
        if (password.length() >= 5) {
            Number = Number + 1;
        }
        return Number;
    }

    /**
     * Computes the same five-point score as Number, then maps scores 1 to 5 to labels running from
     * weakest to strongest. A non-empty password that scores 0, such as "ب", matches no branch and
     * returns "".
     */
    public String Text(String password) {
        int Number = 0;
        String Text="";

        boolean contain_number = false;
        contain_number = password.matches(".*\\d.*");

        boolean contain_special_chr = false;
        contain_special_chr = password.matches(".*[!@#$%^&*].*"); //<=== You Can Add More Special Character In Square Bracket

        if (!password.matches(".*NOT.*")) {

        }

        if (!password.matches(".*AND.*")) {

        }

        boolean contain_A_toZ = false;
        contain_A_toZ = password.matches(".*[A-Z].*");

        boolean contain_a_toz = false;
        contain_a_toz = password.matches(".*[a-z].*");

        if (contain_number) {
            Number = Number + 1;
        }
        if (contain_special_chr) {
            Number = Number + 1;
        }
        if (contain_A_toZ) {
            Number = Number + 1;
        }
        if (contain_a_toz) {
            Number = Number + 1;
        }
        if (password.length() >= 5) {
            Number = Number + 1;
        }

        // Checked before the score, so an empty password gets the prompt even though its score is
        // also 0.
        if (password.length() == 0) {
            Text="کلمه عبور را وارد نمایید";
        } else if (Number == 1) {
                Text="خیلی ضعیف";
        }else if (Number == 2) {
               Text="ضعیف";
        }else if (Number == 3) {
               Text="متوسط";
        }else if (Number == 4) {
                Text="خوب";
        }else if (Number == 5) {
                Text="عالی";
        }
        return Text;
    }
    /**
     * Maps the same score to a colour through Color.parseColor, with a separate colour for an
     * empty password. A non-empty password scoring 0 leaves Color1 at 0, which as an ARGB int is
     * fully transparent.
     */
    public int Color(String password) {
        int Number = 0;
        int Color1=0;

        boolean contain_number = false;
        contain_number = password.matches(".*\\d.*");

        boolean contain_special_chr = false;
        contain_special_chr = password.matches(".*[!@#$%^&*].*"); //<=== You Can Add More Special Character In Square Bracket

        if (!password.matches(".*NOT.*")) {

        }

        if (!password.matches(".*AND.*")) {

        }

        boolean contain_A_toZ = false;
        contain_A_toZ = password.matches(".*[A-Z].*");

        boolean contain_a_toz = false;
        contain_a_toz = password.matches(".*[a-z].*");

        if (contain_number) {
            Number = Number + 1;
        }
        if (contain_special_chr) {
            Number = Number + 1;
        }
        if (contain_A_toZ) {
            Number = Number + 1;
        }
        if (contain_a_toz) {
            Number = Number + 1;
        }
        if (password.length() >= 5) {
            Number = Number + 1;
        }

        if (password.length() == 0) {
            Color1=Color.parseColor("#636363");
        } else if (Number == 1) {
            Color1=Color.parseColor("#FFD1395C");
        }else if (Number == 2) {
            Color1=Color.parseColor("#FFF6794C");
        }else if (Number == 3) {
            Color1=Color.parseColor("#FFF6B24C");
        }else if (Number == 4) {
            Color1=Color.parseColor("#FF58F097");
        }else if (Number == 5) {
            Color1=Color.parseColor("#FF6BCA38");
        }
        return Color1;
    }
}
