package com.renmevex.sipc.util;

import android.text.InputFilter;
import android.widget.EditText;

/**
 * 输入框限制：输入类型（0 为不限定类型）与最大长度
 */
public class InputLimitUtils {

    public static void setInputType(EditText editText, int inputType, int maxLength) {
        if (inputType != 0) {
            editText.setInputType(inputType);
        }
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
}
