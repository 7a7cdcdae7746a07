/*
 * Full-screen viewer that loads one image with Glide, either from a local file path or from a URL
 * passed in the intent. getPhotoDisplayIntent builds the intent with the path extra, and initData
 * prefers the path, using the URL only when the path is null or empty.
 */
package com.renmevex.sipc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renmevex.sipc.R;
import com.renmevex.sipc.base.BaseActivity;
import com.renmevex.sipc.ui.custom.MyImageView;
import com.renmevex.sipc.ui.custom.TitleBar;
import com.renmevex.sipc.util.ToastUtil;

public class PhotoDisplayActivity extends BaseActivity {
    private static final String TAG = "PhotoDisplayActivity";
    public static final String KEY_PATH = "PATH";
    public static final String KEY_URL = "URL";
    private TitleBar titleBar;
    private MyImageView ivPhoto;
    private ImageView ivGlidePhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_display);
        findViews();
        initData();
    }

    protected void findViews() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        ivGlidePhoto = (ImageView) findViewById(R.id.iv_glide_photo);
    }

    protected void initData() {
        String filePath = getIntent().getStringExtra(KEY_PATH);
        // A null or empty path falls through to KEY_URL, and only when that is also missing is an
        // error toast shown and nothing loaded.
        if (null == filePath || filePath.equals("")) {
            // 获取图片url
            String url = getIntent().getStringExtra(KEY_URL);
            if (null == url) {
                ToastUtil.showShort(PhotoDisplayActivity.this, "图片路径错误");
            } else {
                Glide.with(PhotoDisplayActivity.this)
                        .load(url)
                        .into(ivGlidePhoto);
            }
        } else {
            // path
            Glide.with(PhotoDisplayActivity.this).load(filePath).into(ivGlidePhoto);
        }

    }


    /**
     * Sets only KEY_PATH, so callers that have a URL must put KEY_URL in the intent themselves.
     */
    public static Intent getPhotoDisplayIntent(Context context, String path) {
        Intent intent = new Intent(context, PhotoDisplayActivity.class);
        intent.putExtra(KEY_PATH, path);
        return intent;
    }
}
