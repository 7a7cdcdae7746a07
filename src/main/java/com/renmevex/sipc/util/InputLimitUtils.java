/*
 * Builds input filters that drop characters not matching an allowed single-character pattern, and
 * sets an EditText's input type and maximum length.
 */
package com.renmevex.sipc.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * 输入框限制：输入类型（0 为不限定类型）与最大长度
 */
public class InputLimitUtils {

    /** 账号只能输入字母、数字和下划线 */
    public static final InputFilter inputAccountType = charFilter("[A-Za-z0-9_]");
    /** 密码只能输入可见的 ASCII 字符（不含空格） */
    public static final InputFilter inputPasswordType = charFilter("[\\x21-\\x7E]");

    /** 去掉输入中不符合 regex（单个字符）的字符 */
    private static InputFilter charFilter(final String regex) {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    if (String.valueOf(source.charAt(i)).matches(regex)) {
                        kept.append(source.charAt(i));
                    }
                }
                // Returning null tells the framework to accept the typed text unchanged; otherwise
                // the reduced text replaces it, so pasting "a-b" into an account field gives "ab".
                return kept.length() == end - start ? null : kept;
            }
        };
    }

    public static void setInputType(EditText editText, int inputType, int maxLength) {
        // An inputType of 0 leaves the field's current type as it is.
        if (inputType != 0) {
            editText.setInputType(inputType);
        }
        // Replaces every filter already on the field with this length limit alone.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
}
