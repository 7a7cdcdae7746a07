/*
 * Wraps a label TextView and an EditText from the custom_edittext layout into one row, filling
 * both from XML attributes in the constructor. Each value is kept in a field, and its setter
 * writes the field and the inner view together. In click mode the EditText cannot take focus or
 * show a cursor, so a tap goes to the listener passed to setListener, which is attached straight
 * to the inner EditText.
 */
package com.renmevex.sipc.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renmevex.sipc.R;

/**
 * 自定义只能点击的edittext
 */
public class CustomEditText extends FrameLayout {
    private static final String TAG = "CustomEditText";
    // 上下文
    private Context mContext;

    private TextView tvItemName;
    private EditText etItem;

    // 左边显示的文字
    private String leftText;
    // 右边edittext显示的提示文字
    private String rightHintText;
    // 右边edittext显示的文字
    private String rightText;

    // 设置是否可用(默认true-可用)
    private Boolean isEnable;
    // 设置是否为点击模式(默认false-不是)
    private Boolean isClickMode;

    private View.OnClickListener listener;

    public CustomEditText(@NonNull Context context) {
        this(context, null);
    }

    public CustomEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors funnel into this one with null attributes and a zero
     * default style, and then every attribute falls back to its default: enabled true, click mode
     * false, strings null.
     */
    public CustomEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // 关联xml
        LayoutInflater.from(mContext).inflate(R.layout.custom_edittext, this);
        tvItemName = (TextView) findViewById(R.id.tv_itemName);
        etItem = (EditText) findViewById(R.id.et_item);
        //从attrs获取xml中的属性
        TypedArray typedArray = mContext.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomEditText, defStyleAttr, 0);
        leftText = typedArray.getString(R.styleable.CustomEditText_leftText);
        rightHintText = typedArray.getString(R.styleable.CustomEditText_rightHintText);
        rightText = typedArray.getString(R.styleable.CustomEditText_etText);
        isEnable = typedArray.getBoolean(R.styleable.CustomEditText_enable, true);
        isClickMode = typedArray.getBoolean(R.styleable.CustomEditText_isClickMode, false);
        tvItemName.setText(leftText);
        etItem.setHint(rightHintText);
        etItem.setText(rightText);
        etItem.setEnabled(isEnable);
        // Click mode goes through its setter, so the constructor and later calls configure the
        // EditText in the same way.
        setClickMode(isClickMode);
        typedArray.recycle();
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
        // The listener is set on the inner EditText, not on this layout, so taps on the label area
        // do not reach it.
        etItem.setOnClickListener(listener);
    }

    public String getLeftText() {
        return leftText;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
        tvItemName.setText(leftText);
    }

    public String getRightHintText() {
        return rightHintText;
    }

    public void setRightHintText(String rightHintText) {
        this.rightHintText = rightHintText;
        etItem.setHint(rightHintText);
    }

    public String getRightText() {
        // Returns the value last stored by the constructor or setRightText, with null mapped to an
        // empty string; characters typed into the field are read through getEtItem instead.
        return rightText == null ? "" : rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
        etItem.setText(rightText);
    }

    public Boolean getEnable() {
        return isEnable;
    }

    public void setEnable(Boolean enable) {
        this.isEnable = enable;
        etItem.setEnabled(this.isEnable);
    }

    public Boolean getClickMode() {
        return isClickMode;
    }

    /**
     * Both branches set the same background. Click mode clears focusability, long-press and
     * cursor; the other branch restores them, and setFocusableInTouchMode(true) also makes the
     * view focusable again.
     */
    public void setClickMode(Boolean clickMode) {
        this.isClickMode = clickMode;
        if (this.isClickMode) {
            etItem.setBackgroundResource(R.drawable.et_bg);
            etItem.setFocusable(false);
            etItem.setLongClickable(false);
            etItem.setCursorVisible(false);
        } else {
            etItem.setBackgroundResource(R.drawable.et_bg);
            etItem.setFocusableInTouchMode(true);
            etItem.setLongClickable(true);
            etItem.setCursorVisible(true);
        }
    }

    public EditText getEtItem() {
        return etItem;
    }
}
