/*
 * Lets the user pick or enter a server base address and returns it to the calling activity as the
 * "ip" extra with RESULT_OK. On creation it reads the saved IpAddress rows through LitePal and
 * puts a fixed default address at index 0 of the string list ips. That list is shown in a
 * RecyclerView. Tapping a row returns that address. The confirm button builds an address from the
 * protocol, host, port and suffix inputs, saves it if it is new, and returns it. Long-press
 * deletes one saved address and the title bar's right action deletes all of them, keeping ips and
 * the database in step while index 0 stays fixed.
 */
package com.renmevex.sipc.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.renmevex.sipc.R;
import com.renmevex.sipc.base.BaseActivity;
import com.renmevex.sipc.data.ip.IpAddress;
import com.renmevex.sipc.ui.adapter.IpListAdapter;
import com.renmevex.sipc.ui.adapter.base.BaseRecyclerAdapter;
import com.renmevex.sipc.ui.custom.CustomEditText;
import com.renmevex.sipc.ui.custom.TitleBar;
import com.renmevex.sipc.ui.dialog.lib.SweetAlertDialog;
import com.renmevex.sipc.util.DialogUtils;
import com.renmevex.sipc.util.LogUtils;
import com.renmevex.sipc.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SetServerActivity extends BaseActivity implements View.OnClickListener
        , BaseRecyclerAdapter.OnItemClickListener, BaseRecyclerAdapter.OnItemLongClickListener {

    private static String TAG = SetServerActivity.class.getSimpleName();
    /**
     * 标题栏
     */
    private TitleBar tb_site_search;
    /**
     * 选择协议的
     */
    private RadioGroup rg_ip_protocol;
    /**
     * http的
     */
    private RadioButton rb_1;
    /**
     * https的
     */
    private RadioButton rb_2;
    /**
     * 输入IP地址的
     */
    private CustomEditText cet_ip_address;
    /**
     * 输入端口号的
     */
    private CustomEditText cet_ip_port;
    /**
     * 输入后缀的
     */
    private CustomEditText cet_ip_suffix;
    /**
     * 确定的
     */
    private Button btn_enter;
    /**
     * 取消
     */
    private Button btn_esc;
    /**
     * These hold the parts of the address built by the confirm button, and the joined result that
     * is saved and returned.
     */
    private String protocol;
    private String address;
    private String port;
    private String suffix;
    private String ip_address;
    /**
     * 备用地址的RecyclerView
     */
    private RecyclerView rv_ip_address;
    /**
     * 备用地址的适配器
     */
    private IpListAdapter mIpRvAdapter;
    /**
     * 从数据库取出的ip的list
     */
    private List<IpAddress> ipAddresses;
    /**
     * 字符串的ip地址list
     */
    private List<String> ips;

    /**
     * Set by addToDataBase when the built address matches an entry already in ips, which skips the
     * save.
     */
    private boolean isExist = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before initData attaches the adapter to rv_ip_address. The adapter
        // must exist before initEvent registers item listeners on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_server);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen returns to the front the http option is selected again, so the
        // confirm button builds an http address unless the user switches to https after that.
        rb_1.setChecked(true);
    }

    private void initView() {
        tb_site_search = (TitleBar) findViewById(R.id.tb_site_search);
        rg_ip_protocol = (RadioGroup) findViewById(R.id.rg_ip_protocol);
        rb_1 = (RadioButton) findViewById(R.id.rb_1);
        rb_2 = (RadioButton) findViewById(R.id.rb_2);
        cet_ip_address = (CustomEditText) findViewById(R.id.cet_ip_address);
        cet_ip_port = (CustomEditText) findViewById(R.id.cet_ip_port);
        cet_ip_suffix = (CustomEditText) findViewById(R.id.cet_ip_suffix);
        btn_enter = (Button) findViewById(R.id.btn_enter);
        btn_esc = (Button) findViewById(R.id.btn_esc);
        rv_ip_address = (RecyclerView) findViewById(R.id.rv_ip_address);
    }

    private void initData() {
        /**
         * 备用ip的相关数据
         */
        ipAddresses = DataSupport.findAll(IpAddress.class);
        ips = new ArrayList<>();
        /**
         * 添加默认服务器的地址
         */
        ips.add("https://backend.example/test");
        // The default is added before the loop so it sits at position 0, the row the long-press
        // handler refuses to delete.
        for (IpAddress ipAddress : ipAddresses)
            ips.add(ipAddress.getIpAddress());
        for (int i = 0; i < ips.size(); i++)
            LogUtils.d(TAG + "/lpq/", "ips.get(" + i + ") = " + ips.get(i));
        mIpRvAdapter = new IpListAdapter();
        mIpRvAdapter.setItems(ips);
        rv_ip_address.setLayoutManager(new LinearLayoutManager(this));
        rv_ip_address.setAdapter(mIpRvAdapter);
    }

    private void initEvent() {
        btn_enter.setOnClickListener(this);
        btn_esc.setOnClickListener(this);
        mIpRvAdapter.setOnItemClickListener(this);
        mIpRvAdapter.setOnItemLongClickListener(this);
        tb_site_search.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onBackClick(View v) {
                /**
                 * 退出这个界面
                 */
                finish();
            }

            @Override
            public void onRightClick(View v) {
                /**
                 * 擦除全部的备用地址
                 */
                /**
                 * 只保留默认的地址
                 */
                List<String> sub_ips = ips.subList(0,1);
                ips = sub_ips;
                for (int i = 0; i < sub_ips.size(); i++)
                    LogUtils.d(TAG + "/lpq/", "sub_ips.get(" + i + ") = " + sub_ips.get(i));
                mIpRvAdapter.setItems(ips);
                mIpRvAdapter.notifyDataSetChanged();
                /**
                 * 从数据库中直接删除全部
                 */
                DataSupport.deleteAll(IpAddress.class);
            }

            @Override
            public void onCloseClick(View v) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_enter:
                // The host is the only required field. When it is empty the method stops here, so
                // nothing is saved and no result is set.
                if (TextUtils.isEmpty(cet_ip_address.getEtItem().getText().toString().trim())) {
                    Toast.makeText(this, "ip地址不能为空", Toast.LENGTH_SHORT).show();
                    cet_ip_address.getEtItem().requestFocus();
                    return;
                }
                // Any checked id other than rb_1, including none, gives https.
                if (rg_ip_protocol.getCheckedRadioButtonId() == R.id.rb_1)
                    protocol = "http";
                else
                    protocol = "https";
                address = cet_ip_address.getEtItem().getText().toString().trim();
                port = cet_ip_port.getEtItem().getText().toString().trim();
                suffix = cet_ip_suffix.getEtItem().getText().toString().trim();
                if (TextUtils.isEmpty(port)) {//没填端口号
                    if (TextUtils.isEmpty(suffix)) //没填标识符后缀
                        ip_address = protocol + "://" + address;
                    else//填了标识符后缀
                        ip_address = protocol + "://" + address + "/" + suffix;
                } else {//填了端口号
                    if (TextUtils.isEmpty(suffix)) //没填标识符后缀
                        ip_address = protocol + "://" + address + ":" + port;
                    else //填了标识符后缀
                        ip_address = protocol + "://" + address + ":" + port + "/" + suffix;
                }
                // The address is saved before finishing so it appears in the list the next time
                // this screen opens.
                addToDataBase();
                //返回所选地址
                Intent intent = new Intent();
                intent.putExtra("ip", ip_address);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.btn_esc:
                // This only clears the three inputs; the screen stays open and no result is set.
                cet_ip_address.getEtItem().setText("");
                cet_ip_port.getEtItem().setText("");
                cet_ip_suffix.getEtItem().setText("");
                break;
        }
    }

    private void addToDataBase() {
        // The check compares against ips, which includes the default at index 0, so entering the
        // default address does not save it when at least one address is already stored. With no
        // stored rows, the address is saved without any check.
        if (ipAddresses.size() > 0) {
            for (int i = 0; i < ips.size(); i++) {
                if (ip_address.equals(ips.get(i))) {
                    isExist = true;
                    break;
                }
            }
        }
        if (ipAddresses.size() == 0 || !isExist) {
            IpAddress ipAddress = new IpAddress();
            ipAddress.setIpAddress(ip_address);
            ipAddress.save();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes ips directly, so 0 returns the default address.
        ip_address = ips.get(position);
        Intent intent = new Intent();
        intent.putExtra("ip", ip_address);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onItemLongClick(View view, final int position) {
        // Shows a yes/no confirmation; only the yes handler changes data.
        DialogUtils.showNormalDialog(mContext, "是否要删除该备选地址"
                , "", "是",
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Index 0 is the default address, which has no database row.
                        if (position == 0) {
                            /**
                             * 第一条是系统的备选地址，因此不可删除
                             */
                            ToastUtil.showShort(mContext, "第一条是系统备选地址，不可删除!");
                            DialogUtils.dismissDialog();
                            return;
                        }
                        /**
                         * 按备选地址本身在数据库中删除（position不是数据库中的id）
                         */
                        DataSupport.deleteAll(IpAddress.class, "ipAddress = ?", ips.get(position));
                        /**
                         * 已经删除该备选地址
                         */
                        ips.remove(position);
                        // ips.remove(position) drops only the pressed entry, while the database
                        // call removed every row whose text matches it.
                        mIpRvAdapter.setItems(ips);
                        mIpRvAdapter.notifyDataSetChanged();
                        DialogUtils.dismissDialog();
                    }
                }, "否", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        DialogUtils.dismissDialog();
                    }
                });
        // Tapping outside the dialog or pressing back cancels it. The cancel listener then
        // dismisses it through DialogUtils, just as the no button does.
        DialogUtils.getDialog().setCanceledOnTouchOutside(true);
        DialogUtils.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                DialogUtils.dismissDialog();
            }
        });
    }
}
