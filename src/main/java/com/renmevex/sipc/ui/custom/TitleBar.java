/*
 * Builds a title bar from the title_bar layout: a back button, a close button, a title, and a
 * right-side slot that shows either text or an icon. The constructor inflates the layout, hides
 * the close and right-side views, reads the XML attributes into fields and applies them in
 * bindEvent. Clicks on these views land in onClick, which calls the button's own listener if set,
 * otherwise the shared OnTitleClickListener; for back it may then finish the host activity.
 * Setters write the field and update the view at once.
 */
package com.renmevex.sipc.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmevex.sipc.R;

/**
 * 自定义标题栏
 */
public class TitleBar extends FrameLayout implements View.OnClickListener {

    private static final String TAG = "TitleBar";

    // 是否显示back 默认为true
    private boolean backIconEnable = true;
    /**
     * -1 means no right icon; it is also the default read from XML.
     */
    private int rightIcon = -1;
    // 内容（标题和右侧的文字）
    private String titleText; // 标题
    private String rightText; // 右侧的文字
    //成员属性
    private Context mContext; // 上下文
    private LinearLayout llAll; // 整个的背景
    private ImageButton ibBack;
    private ImageButton ibClose;
    private TextView tvDivider; // 分割线
    private TextView tvTitleName; // 标题名称
    private TextView tvRight; // 右侧的文字
    private ImageButton ibRight; // 右侧的图标

    private TitleBar.OnTitleClickListener mOnTitleClickListener;
    private TitleBar.OnBackClickListener mOnBackClickListener;
    private TitleBar.OnCloseClickListener mOnCloseClickListener;
    private TitleBar.OnRightClickListener mOnRightClickListener;


    public TitleBar(@NonNull Context context) {
        this(context, null);
    }

    public TitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mContext = context;

        // 关联titlebar的xml文件(另外关联进来的是帧布局,)
        LayoutInflater.from(mContext).inflate(R.layout.title_bar, this);
        // 初始化view
        llAll = (LinearLayout) findViewById(R.id.ll_all);
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibClose = (ImageButton) findViewById(R.id.ib_close);
        tvDivider = (TextView) findViewById(R.id.tv_divider);
        tvTitleName = (TextView) findViewById(R.id.tv_titleName);
        tvRight = (TextView) findViewById(R.id.tv_right);
        ibRight = (ImageButton) findViewById(R.id.ib_right);
        // The optional views start hidden, so bindEvent and the later setters only need to make
        // the chosen one visible.
        ibClose.setVisibility(GONE);
        tvRight.setVisibility(GONE);
        ibRight.setVisibility(GONE);

        // 获取属性
        //从attrs获取xml中的属性xmlns:app="http://schemas.android.com/apk/res-auto"指定的属性空间名字
        TypedArray typedArray = mContext.getTheme().obtainStyledAttributes(attrs, R.styleable.TitleBar, defStyleAttr, 0);
        backIconEnable = typedArray.getBoolean(R.styleable.TitleBar_backIconEnable, true);
        titleText = typedArray.getString(R.styleable.TitleBar_titleText);
        rightText = typedArray.getString(R.styleable.TitleBar_rightText);
        // bindEvent reads these fields, so they must be filled before it runs.
        rightIcon = typedArray.getResourceId(R.styleable.TitleBar_rightIcon, -1);
        initData();
        bindEvent();
        typedArray.recycle();
    }

    // 控件的初始了一些数据在该方法中完成
    private void initData() {
        // 只有在版本大于等于5.0上在titlebar的布局上添加阴影
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setElevation takes pixels, so this is 8 pixels, not 8 dp.
            llAll.setElevation(8);
        }

    }

    // 为标题栏上的控件添加事件
    private void bindEvent() {
        // 左右两侧的点击事件
        ibBack.setOnClickListener(this);
        ibClose.setOnClickListener(this);

        // This only enables or disables the back button; the icon tint changes only through
        // setBackIconEnable.
        if (!backIconEnable) {
            ibBack.setEnabled(false);
        }else {
            ibBack.setEnabled(true);
        }
        // 标题名字设置
        if (!TextUtils.isEmpty(titleText)) {
            tvTitleName.setText(titleText);
        } else {
            // An empty or missing title falls back to the fixed text "No Title".
            tvTitleName.setText("No Title");
        }
        // ---------------------------------------右侧的图标或者文字
        if (!TextUtils.isEmpty(rightText)) {
            tvRight.setVisibility(VISIBLE);
            tvRight.setText(rightText);
            tvRight.setOnClickListener(this);
        } else if (rightIcon != -1) {
            ibRight.setVisibility(VISIBLE);
            ibRight.setImageResource(rightIcon);
            // 给图标添加点击事件
            ibRight.setOnClickListener(this);
        }
    }

    // 标题上若干控件的点击事件回调
    @Override
    public void onClick(View view) {
        // Each case tries the button's own listener first, then OnTitleClickListener, so setting a
        // button's own listener keeps that button's clicks from the shared one.
        switch (view.getId()) {
            // With no listener, back finishes the context only when its class name lies in the
            // app's activity package, which guards the cast to Activity; any other context, such
            // as a wrapper, leaves the click unhandled.
            case R.id.ib_back: // 返回按钮
                if (mOnBackClickListener != null) {
                    mOnBackClickListener.onClick(view);
                } else if (mOnTitleClickListener != null) {
                    mOnTitleClickListener.onBackClick(view);
                } else if (mContext.getClass().getName().startsWith("com.renmevex.sipc.ui.activity")) {
                    ((Activity) mContext).finish();
                }
                break;
            case R.id.ib_close: // 关闭按钮
                if (mOnCloseClickListener != null) {
                    mOnCloseClickListener.onClick(view);
                } else if (mOnTitleClickListener != null) {
                    mOnTitleClickListener.onCloseClick(view);
                }
                break;
            case R.id.ib_right: // 右侧的按钮
            // The right icon and the right text share one handler, so listeners can tell them
            // apart only through view.getId().
            case R.id.tv_right: // 右侧的文字（类似按钮）
                if (mOnRightClickListener != null) {
                    mOnRightClickListener.onClick(view);
                } else if (mOnTitleClickListener != null) {
                    mOnTitleClickListener.onRightClick(view);
                }
                break;
        }
    }
    // 标题上若干控件点击事件的回调方法的接口
    public interface OnTitleClickListener {
        // 返回键的点击回调
        void onBackClick(View view);
        // 关闭键的点击回调
        void onCloseClick(View view);
        // 右侧图标或文字的点击回调
        void onRightClick(View view);
    }

    // 返回按钮的点击事件
    public interface OnBackClickListener {
        void onClick(View view);
    }

    // 关闭按钮的点击事件
    public interface OnCloseClickListener {
        void onClick(View view);
    }

    // 右侧图标或文字的点击事件
    public interface OnRightClickListener {
        void onClick(View view);
    }

    // 注册点击事件
    public void setOnTitleClickListener(OnTitleClickListener onTitleClickListener) {
        // The shared listener is consulted only for buttons whose own listener is null; with both
        // null for back, the activity-finish fallback applies again.
        this.mOnTitleClickListener = onTitleClickListener;
    }

    public OnTitleClickListener getOnTitleClickListener() {
        return mOnTitleClickListener;
    }

    public OnBackClickListener getOnBackClickListener() {
        return mOnBackClickListener;
    }

    public void setOnBackClickListener(OnBackClickListener onBackClickListener) {
        this.mOnBackClickListener = onBackClickListener;
    }

    public OnCloseClickListener getOnCloseClickListener() {
        return mOnCloseClickListener;
    }

    public void setOnCloseClickListener(OnCloseClickListener onCloseClickListener) {
        this.mOnCloseClickListener = onCloseClickListener;
    }

    public OnRightClickListener getOnRightClickListener() {
        return mOnRightClickListener;
    }

    public void setOnRightClickListener(OnRightClickListener onRightClickListener) {
        this.mOnRightClickListener = onRightClickListener;
    }

    public boolean isBackIconEnable() {
        return backIconEnable;
    }

    public void setBackIconEnable(boolean backIconEnable) {
        this.backIconEnable = backIconEnable;
        // Unlike bindEvent, this also tints the back icon on API 21 and above, using the
        // iconsDisable or icons colour.
        if (!backIconEnable) {
            ibBack.setEnabled(false);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                ibBack.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.iconsDisable)));
            }
        } else {
            ibBack.setEnabled(true);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                ibBack.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.icons)));
            }
        }
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
        if (!TextUtils.isEmpty(titleText)) {
            tvTitleName.setText(titleText);
        } else {
            tvTitleName.setText("No Title");
        }
    }

    public void setTitleText(@StringRes int resId) {
        // -1 counts as no title and leaves the current text; an id that cannot be resolved throws
        // from setText and is shown as "Set Title Error". This overload does not update titleText,
        // so getTitleText keeps returning the last string set.
        if (resId != -1) {
            try {
                tvTitleName.setText(resId);
            } catch (Exception e) {

                tvTitleName.setText("Set Title Error");
            }
        }

    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
        // Both branches only make views visible and never hide one; empty text with no icon leaves
        // the right side as it was.
        if (!TextUtils.isEmpty(rightText)) {
            tvRight.setVisibility(VISIBLE);
            tvRight.setText(rightText);
            tvRight.setOnClickListener(this);
        } else if (rightIcon != -1) {
            ibRight.setVisibility(VISIBLE);
            ibRight.setImageResource(rightIcon);
            // 给图标添加点击事件
            ibRight.setOnClickListener(this);
        }
    }

    public int getRightIcon() {
        return rightIcon;
    }

    public void setRightIcon(int rightIcon) {
        this.rightIcon = rightIcon;
        // The stored text still wins: while rightText is non-empty, a new icon is saved in the
        // field but only the text branch runs, so setRightIcon(id) after setRightText("Save")
        // keeps showing "Save".
        if (!TextUtils.isEmpty(rightText)) {
            tvRight.setVisibility(VISIBLE);
            tvRight.setText(rightText);
            tvRight.setOnClickListener(this);
        } else if (rightIcon != -1) {
            ibRight.setVisibility(VISIBLE);
            ibRight.setImageResource(rightIcon);
            // 给图标添加点击事件
            ibRight.setOnClickListener(this);
        }
    }
}
