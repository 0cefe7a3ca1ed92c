/* Stand-in for the PassGuard secure keyboard library, which no registry serves: a small working password EditText with only the members this project calls. */
package cn.passguard;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password field using the system keyboard. The ciphertext is AES/ECB/PKCS5Padding of the UTF-8
 * text, keyed with the 16-byte MD5 digest of the UTF-8 cipher key, written as lowercase hex.
 * The same text and key always give the same ciphertext, so two entries can be compared by it.
 */
public class PassGuardEdit extends EditText {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private String mCipherKey;
    private boolean mNumberPad;
    private int mMaxLength;

    public PassGuardEdit(Context context) {
        super(context);
    }

    public PassGuardEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Accepted and ignored: there is no licence to check. */
    public static void setLicense(String license) {
    }

    public void setCipherKey(String cipherKey) {
        mCipherKey = cipherKey;
    }

    /** Accepted and ignored: the text is not checked against it. */
    public void setMatchRegex(String regex) {
    }

    /** Accepted and ignored: the system keyboard draws its own key presses. */
    public void setButtonPressAnim(boolean anim) {
    }

    /** Takes effect at initPassGuardKeyBoard. */
    public void useNumberPad(boolean numberPad) {
        mNumberPad = numberPad;
    }

    /** Takes effect at initPassGuardKeyBoard; 0 or less means no limit. */
    public void setMaxLength(int maxLength) {
        mMaxLength = maxLength;
    }

    /** Applies the number pad and maximum length settings made before it. */
    public void initPassGuardKeyBoard() {
        setInputType(mNumberPad
                ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setFilters(mMaxLength > 0
                ? new InputFilter[] { new InputFilter.LengthFilter(mMaxLength) }
                : new InputFilter[0]);
    }

    /** Focuses the field and asks the system to show the keyboard for it. */
    public void StartPassGuardKeyBoard() {
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void clear() {
        setText("");
    }

    /** The entered text encrypted with the cipher key, as getAESCiphertext. */
    public String getOutput1() {
        return getAESCiphertext();
    }

    /** The entered text itself. */
    public String getOutput2() {
        return getText().toString();
    }

    /** The entered text encrypted with the cipher key, or null when no cipher key is set. */
    public String getAESCiphertext() {
        if (mCipherKey == null || mCipherKey.length() == 0) {
            return null;
        }
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(mCipherKey.getBytes(UTF8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            byte[] out = cipher.doFinal(getText().toString().getBytes(UTF8));
            StringBuilder hex = new StringBuilder(out.length * 2);
            for (byte b : out) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException("AES is not available", e);
        }
    }
}
