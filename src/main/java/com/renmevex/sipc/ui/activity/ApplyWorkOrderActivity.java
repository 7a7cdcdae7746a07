/*
 * Screen that only inflates the activity_apply_work_order layout; it attaches no listeners and
 * loads no data.
 */
package com.renmevex.sipc.ui.activity;

import android.os.Bundle;

import com.renmevex.sipc.R;
import com.renmevex.sipc.base.BaseActivity;

public class ApplyWorkOrderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_work_order);
    }
}
