/*
 * Runs the login screen. It prefills the account fields from the saved current user, shows a clear
 * icon while a field has text, lets the user change the server address, and asks for missing
 * runtime permissions each time the screen starts. Pressing login checks the input, shows a
 * progress dialog and calls UserService.login with this activity as the callback. onSuccess or
 * onError then closes the dialog and handles the reply under tag 8001. On a good reply the
 * returned user is stored through LitePal, made the current user, and the main screen replaces
 * this one.
 */
package com.renmevex.sipc.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmevex.sipc.R;
import com.renmevex.sipc.api.UserService;
import com.renmevex.sipc.base.BaseActivity;
import com.renmevex.sipc.common.ApiAsyncTask;
import com.renmevex.sipc.common.AppConfig;
import com.renmevex.sipc.data.bean.login.UserInfo;
import com.renmevex.sipc.data.bean.login.UserInfoBean;
import com.renmevex.sipc.ui.dialog.lib.SweetAlertDialog;
import com.renmevex.sipc.util.DialogUtils;
import com.renmevex.sipc.util.GsonUtils;
import com.renmevex.sipc.util.InputLimitUtils;
import com.renmevex.sipc.util.LogUtils;
import com.renmevex.sipc.util.NetUtil;
import com.renmevex.sipc.util.PhoneUtil;
import com.renmevex.sipc.util.ToastUtil;
import com.renmevex.sipc.util.UserUtils;
import com.renmevex.sipc.util.UuidUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class LoginActivity extends BaseActivity implements View.OnClickListener, ApiAsyncTask.ResultCallback {
    private static final String TAG = "LoginActivity";
    private EditText et_username;
    private EditText et_password;
    private ImageView cha1;
    private ImageView cha2;
    private Button btnLogin;
    private ImageView iv_set_server;
    private TextView tvSettingSerUrl;
    private Button setting_url;
    private CheckBox cbDisplayPassword;

    /**
     * These permissions are asked for together, but getReadWritePermission keeps only the entries
     * not yet granted, so a granted one is not asked for again.
     */
    private String[] NEED_PERMISSION_STRING = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA,
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When other activities already sit below this one in its task, the screen closes before
        // inflating a layout, which leaves every view field null.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        // Order matters: initView finds the views that initData fills and initListener wires, and
        // the text watchers are attached only after initData has set the saved text.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only on creation, so the explanation dialog comes back each
        // time the screen returns while any permission is still missing.
        initPermission();
    }

    @Override
    protected void onDestroy() {
        // The views are null when onCreate finished early because the screen was not the task root.
        if (et_username != null) {
            et_username.removeTextChangedListener(usernameTextWatcher);
            et_password.removeTextChangedListener(passwordTextWatcher);
        }
        super.onDestroy();
    }

    private void initData() {
        // The list is used only for a log line; it does not change the form.
        List<UserInfoBean> userInfoBeans = DataSupport.findAll(UserInfoBean.class);
        if(userInfoBeans != null){
            LogUtils.d("LoginActivity: jdoe","initData: UserinfoBean.size() = " + userInfoBeans.size());
        }

        // Prefills from whichever user UserUtils marks as current, which onSuccess sets after a
        // login has been stored.
        UserInfoBean userInfoBean = UserUtils.getCurrentUserInfo();
        if(userInfoBean != null){
            et_username.setText(userInfoBean.getAccount());
            et_password.setText(userInfoBean.getPassword());
        }
    }

    private void initListener() {
        cha1.setOnClickListener(this);
        cha2.setOnClickListener(this);
        cbDisplayPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d("LoginActivityjdoe", "onCheckedChanged: ");
                if (isChecked) {
                    //如果选中，显示密码
                    et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // Changing the input type can move the caret, so it is put back after the last
                    // character; the hiding branch does the same.
                    et_password.setSelection(et_password.getText().toString().length());
                } else {
                    //否则隐藏密码
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_password.setSelection(et_password.getText().toString().length());
                }
            }
        });
        et_password.addTextChangedListener(passwordTextWatcher);
        et_username.addTextChangedListener(usernameTextWatcher);
    }

    private void initPermission() {
        // Runtime permission requests exist only from API 23 onward, which is what "above
        // LOLLIPOP_MR1" (API 22) selects; older devices grant these permissions at install.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
            getReadWritePermission();
    }

    private void initView() {
        iv_set_server = findViewById(R.id.iv_set_server);
        et_username = findViewById(R.id.et_username);
        cha1 = findViewById(R.id.cha1);
        et_password = findViewById(R.id.et_password);
        cbDisplayPassword = findViewById(R.id.cbDisplayPassword);
        cha2 = findViewById(R.id.cha2);
        btnLogin = findViewById(R.id.btnLogin);
        tvSettingSerUrl = findViewById(R.id.tv_settingSerUrl);
        setting_url = findViewById(R.id.setting_url);

        iv_set_server.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        setting_url.setOnClickListener(this);

        // Each field accepts only the characters its InputLimitUtils filter allows, and at most 32
        // characters.
        et_username.setFilters(new InputFilter[]{InputLimitUtils.inputAccountType, new InputFilter.LengthFilter(32)});
        et_password.setFilters(new InputFilter[]{InputLimitUtils.inputPasswordType, new InputFilter.LengthFilter(32)});
        initCha();
        // Shows the stored server address; the setting_url button later saves whatever this view
        // holds.
        tvSettingSerUrl.setText(AppConfig.getServerUrl(this));
    }

    private void initCha() {
        chaIsShow(cha1, et_username.getText());
        chaIsShow(cha2, et_username.getText());
    }

    /**
     * 判断输入的时候出现清除的按钮
     */
    private TextWatcher passwordTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            chaIsShow(cha2, editable);
        }
    };
    private TextWatcher usernameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            chaIsShow(cha1, editable);
        }
    };


    /**
     * Shows the icon when the text has any non-space character and sets it to GONE otherwise, so
     * it takes no room; for example "  " hides it while " a" shows it.
     */
    private void chaIsShow(ImageView cha, Editable editable) {
        if (!TextUtils.isEmpty(editable.toString().trim())) {
            cha.setVisibility(View.VISIBLE);
        } else {
            cha.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id; only these five ids are registered with this listener, in
        // initView and initListener.
        switch (v.getId()) {
            case R.id.btnLogin:
                Log.d("LoginActivityjdoe", "onClick: serveraddress = " + AppConfig.getServerUrl(this));
                submit();
                break;
            case R.id.cha1:
                et_username.setText("");
                break;
            case R.id.cha2:
                et_password.setText("");
                break;
            case R.id.iv_set_server:
                Intent intent = new Intent(this, SetServerActivity.class);
                // Request code 1 ties the reply to onActivityResult, which reads the chosen
                // address from the "ip" extra.
                startActivityForResult(intent, 1);
                break;
            case R.id.setting_url:
                // Saves the shown address after trimming; an empty value is refused with a toast
                // and nothing is stored.
                String s = tvSettingSerUrl.getText().toString().trim();
                if (TextUtils.isEmpty(s)) {
                    ToastUtil.showShort(this, "IP地址不能为空");
                    break;
                }
                AppConfig.setServerUrl(this, s);
                ToastUtil.showShort(this, "修改成功");
        }
    }

    /**
     * 登录
     */
    private void submit() {
        // validate
        String username = et_username.getText().toString().trim();
        // Both fields are trimmed before the check, so input of only spaces counts as empty, and
        // the trimmed values are the ones sent.
        if (TextUtils.isEmpty(username)) {
            ToastUtil.showShort(this, "用户名不能为空");
            return;
        }
        String password = et_password.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showShort(this, "密码不能为空");
            return;
        }
        boolean isNetworkAvailable = NetUtil.isNetworkAvailable(this);
        if (isNetworkAvailable) {
            // The progress dialog stays open until onSuccess or onError dismisses it.
            DialogUtils.showProgressbarDialog(this, "登录中...");
            PackageManager packageManager = this.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                // Flag 0 asks for the basic package record; only its versionName is used, and it
                // is passed to the login request.
                packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                CrashReport.postCatchedException(e);
                e.printStackTrace();
            }
            // The device id is the phone's IMEI, run through UuidUtils.fromString and sent in its
            // UUID text form; the reply comes back to this activity's onSuccess or onError.
            new UserService(this).login(username, password, UuidUtils.fromString(PhoneUtil.getPhoneIMEI(this)).toString(), packageInfo.versionName, this);

        } else {
            ToastUtil.showShort(this, "无网络连接，请检查网络");
        }
    }

    @Override
    public void onSuccess(int tag, Object obj) {
        LogUtils.d("jdoe", obj != null ? obj.toString() : null);
        // Dismissed first, so the progress dialog from submit closes whatever the reply holds.
        DialogUtils.dismissDialog();
        switch (tag) {
            case 8001:
                if (obj == null) {
                    ToastUtil.showShort(this, "服务器错误");
                } else {
                    // The reply text is parsed as UserInfo; if parsing gives null, no message is
                    // shown at all.
                    UserInfo loginResultBean = GsonUtils.string2Object(obj.toString(), UserInfo.class);
                    if (loginResultBean != null) {
                        // Any code other than 0 and 1 shows the server's message followed by a
                        // failure note.
                        switch (loginResultBean.getCode()) {
                            case 0://版本过低

                                DialogUtils.showErrorDialog(this, "错误", "当前App版本过低！请到华为软件商店更新App,否则您将无法使用本软件", new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                                        DialogUtils.dismissDialog();
                                    }
                                });

                                break;
                            case 1://成功登陆
                                ToastUtil.showShort(this, "登录成功");
                                if (loginResultBean.getUserInfoBean() != null) {
                                    // When the server leaves out the account, the trimmed name the
                                    // user typed is stored instead, so initData can prefill it
                                    // next time.
                                    if(loginResultBean.getUserInfoBean().getAccount() == null){
                                        loginResultBean.getUserInfoBean().setAccount(et_username.getText().toString().trim());
                                    }
                                    // The password is not kept on the device: the saved user fills only the account next time.
                                    loginResultBean.getUserInfoBean().setPassword(null);
                                    LogUtils.d("LoginActivity: jdoe", "onSuccess: loginResultBean.getUserInfoBean().toString = " + loginResultBean.getUserInfoBean().toString());
                                    // LitePal updates the rows whose userId matches, or inserts a
                                    // new row when none does, so a repeat login by the same user
                                    // does not add a duplicate.
                                    boolean saveOrUpdate = loginResultBean.getUserInfoBean().saveOrUpdate("userId = ?", loginResultBean.getUserInfoBean().getUserId() + "");
                                    if (saveOrUpdate) {
                                        // Only a stored user becomes current. If the save fails,
                                        // the main screen still opens, but the next launch
                                        // prefills from whichever user was current before.
                                        UserUtils.setCurrentUserId(loginResultBean.getUserInfoBean().getUserId());
                                    } else {
                                        ToastUtil.showShort(this, "用户信息保存失败");
                                    }
                                    LogUtils.d("LoginActivity: jdoe", "onSuccess: 用户信息保存" + (saveOrUpdate ? "成功" : "失败"));
                                    startActivity(new Intent(this, MainActivityNew.class));
                                    // Finishing removes the login screen, so pressing back on the
                                    // main screen does not return here.
                                    finish();
                                } else {
                                    ToastUtil.showShort(this, "登录成功，服务器返回数据错误");
                                }
                                break;
                            default:
                                ToastUtil.showShort(this, loginResultBean.getMessage() + ",登录失败");
                                break;
                        }
                    }

                }
                break;

        }

    }

    @Override
    public void onError(int tag, int errorType) {
        LogUtils.d("LoginActivity: jdoe", "onError: statusCode = " + errorType);

        DialogUtils.dismissDialog();
        // Tag 8001 is the login request; any other tag gets a generic message.
        switch (tag) {
            case 8001:
                ToastUtil.showShort(this, "登录失败");
                break;
            default:
                ToastUtil.showShort(this, "数据为空");
                break;
        }

    }

    /**
     * 申请尚未授予的权限
     */

    private void getReadWritePermission() {
        // Collects only the permissions still denied; when all are granted, no dialog is shown.
        ArrayList<String> needPermission = new ArrayList<>();
        for (int i = 0; i < NEED_PERMISSION_STRING.length; i++) {
            if (ContextCompat.checkSelfPermission(this, NEED_PERMISSION_STRING[i]) != PackageManager.PERMISSION_GRANTED) {
                needPermission.add(NEED_PERMISSION_STRING[i]);
            }
        }
        if (needPermission.size() == 0) {
            return;
        }
        final String[] permissionStrings = new String[needPermission.size()];
        for (int i = 0; i < needPermission.size(); i++) {
            permissionStrings[i] = needPermission.get(i);
        }
        // The explanation dialog comes first; the system request with code 1 is sent only when the
        // user confirms it.
        DialogUtils.showNormalDialog(this, "提示", "本app需要一定权限才能正常使用，请同意以下授权申请", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                DialogUtils.dismissDialog();
                ActivityCompat.requestPermissions(LoginActivity.this, permissionStrings, 1);
            }
        });
    }

    /**
     * Records that the refusal dialog has already been shown. It is never reset, so within one
     * instance of this screen the user is asked again at most once.
     */
    private boolean isFirstTime = false;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // The first denied entry of the first refused request shows the dialog and
                    // asks again for the same full list. Any later denial, in this result or a
                    // later one, returns without asking.
                    if (isFirstTime) {
                        return;
                    } else {
                        isFirstTime = true;
                    }
                    DialogUtils.showNormalDialog(this, "提示", "请勿拒绝App的授权申请，否则你将无法正常使用本App的部分功能", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            DialogUtils.dismissDialog();
                            ActivityCompat.requestPermissions(LoginActivity.this, permissions, 1);
                        }
                    });

                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a reply from SetServerActivity with RESULT_OK is handled; a cancelled pick leaves
        // the address unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String ip = data.getStringExtra("ip");
            tvSettingSerUrl.setText(ip);
            // Reading the text back from the view trims it and turns a missing "ip" extra into
            // empty text, which is then refused.
            String s = tvSettingSerUrl.getText().toString().trim();
            if (TextUtils.isEmpty(s)) {
                ToastUtil.showShort(this, "IP地址不能为空");
                return;
            }
            AppConfig.setServerUrl(this, s);
            ToastUtil.showShort(this, "服务器地址修改成功");
        }
    }
}
