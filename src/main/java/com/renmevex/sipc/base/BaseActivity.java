/*
 * Base activity that stores itself in mContext during onCreate, after the AppCompat setup has run.
 * mContext stays null before onCreate.
 */
package com.renmevex.sipc.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

/**
 * 所有界面的基类：AppCompat 界面，子类通过 mContext 使用当前界面作为 Context
 */
public class BaseActivity extends AppCompatActivity {

    protected Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }
}
