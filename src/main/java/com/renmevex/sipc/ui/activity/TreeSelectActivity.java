/*
 * Shows a tag or department tree and returns the single node the user picks to the activity that
 * started it. initData reads the SHOW_MODE extra: DEPARTMENT_MODE also needs a COMPANY_ID extra,
 * and ERROR_MODE, the default, shows an error and finishes. loadTags tries a locally stored tag
 * library first, otherwise asks UserService, whose reply reaches onSuccess. initTreeView then
 * builds the nodes with the recursive getNode. The title bar's right button calls confirmSelected,
 * which returns the node's id and name with RESULT_OK.
 */
package com.renmevex.sipc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.renmevex.sipc.R;
import com.renmevex.sipc.api.UserService;
import com.renmevex.sipc.base.BaseActivity;
import com.renmevex.sipc.common.ApiAsyncTask;
import com.renmevex.sipc.data.entity.Tag;
import com.renmevex.sipc.data.entity.TagLibrary;
import com.renmevex.sipc.ui.custom.TitleBar;
import com.renmevex.sipc.ui.dialog.lib.SweetAlertDialog;
import com.renmevex.sipc.ui.treeview.holder.IconTreeItemHolder;
import com.renmevex.sipc.ui.treeview.holder.TreeItemHolder;
import com.renmevex.sipc.ui.treeview.model.TreeNode;
import com.renmevex.sipc.ui.treeview.view.AndroidTreeView;
import com.renmevex.sipc.util.DialogUtils;
import com.renmevex.sipc.util.JSONUtils;
import com.renmevex.sipc.util.LogUtils;
import com.renmevex.sipc.util.TagUtil;

import java.util.List;

/**
 * 树形选择组件
 */
public class TreeSelectActivity extends BaseActivity implements ApiAsyncTask.ResultCallback {
    private TitleBar titleBar;
    FrameLayout flContent;

    public static final int TAG_MODE = 2;
    public static final int DEPARTMENT_MODE = 1;

    private static final String TAG = "TreeSelectActivity";
    private Context mContext;
    /**
     * Invisible root created by initTreeView; top-level tags become its children.
     */
    private TreeNode root;
    public static final String SHOW_MODE = "SHOW_MODE";
    public static final int ERROR_MODE = 0;

    /**
     * 回传的tag_names tag_ids
     */
    public static final String TAG_NAMES = "tag_names";
    public static final String TAG_IDS = "tag_ids";

    public static final String COMPANY_ID = "COMPANY_ID";
    private AndroidTreeView treeView;
    /**
     * Only read in DEPARTMENT_MODE, where -1 marks a missing COMPANY_ID extra.
     */
    public int companyId;
    private String seletedIds;

    public int currentMode = ERROR_MODE; // 0错误 1部门 2标签

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tree_select);
        initView();
        // mContext must be set before initData, because getNode and initTreeView build their views
        // with it. They run synchronously when the local library is found.
        mContext = this;
        initData();
        initEvent();
    }

    private void initEvent() {
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onCloseClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {
                confirmSelected();
            }
        });
    }

    private void initData() {
        // A missing extra gives ERROR_MODE. A value other than 0, 1 or 2 passes through to
        // loadTags, which then neither reads a file nor sends a request, so the tree stays empty
        // and confirmSelected just finishes.
        currentMode = getIntent().getIntExtra(SHOW_MODE, ERROR_MODE);
        switch (currentMode) {
            case ERROR_MODE:
                DialogUtils.showErrorDialog(this, "进入模式错误，请重试", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        DialogUtils.dismissDialog();
                        finish();
                    }
                });
                // The return skips loadTags; the activity finishes only once the dialog's button
                // is tapped.
                return;
            case DEPARTMENT_MODE:
                // getIntExtra returns the given default when the key is absent, so -1 stands for
                // no COMPANY_ID extra.
                companyId = getIntent().getIntExtra(COMPANY_ID, -1);
                if (companyId == -1) {
                    DialogUtils.showErrorDialog(this, "选择的单位出现错误，请重试", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            finish();
                        }
                    });
                    return;
                }
                break;
            default:
                break;
        }
        loadTags();
    }

    /**
     * 优先读取本地标签库，没有再请求服务器
     */
    private void loadTags() {
        TagLibrary library;
        switch (currentMode) {
            case DEPARTMENT_MODE:
                // The file name matches the mode constant: "1" for DEPARTMENT_MODE, "2" for
                // TAG_MODE.
                library = TagUtil.readTagLibraryFromFile("SIPCV1/tags/", "1");
                break;
            case TAG_MODE:
                library = TagUtil.readTagLibraryFromFile("SIPCV1/tags/", "2");
                break;
            default:
                library = null;
                break;
        }
        // A null library, whether not stored or for an unknown mode, falls back to the server; the
        // reply reaches onSuccess or onError.
        if (library == null) {
            UserService userService = new UserService(this);
            switch (currentMode) {
                case DEPARTMENT_MODE:
                    userService.getDepartment(companyId, this);
                    break;
                case TAG_MODE:
                    userService.getTag(this);
                    break;
                default:
                    break;
            }
        } else {
            initTreeView(library.getTags());
        }
    }

    @Override
    public void onSuccess(int requestCode, Object response) {
        DialogUtils.dismissDialog();

        LogUtils.d(TAG+": lpq", "onSuccess: obj.toString() = " + response.toString());

        // A reply that is exactly an empty JSON array shows an error and builds no tree, so
        // treeView stays null and confirmSelected simply finishes.
        if (response.toString().equals("[]")) {
            DialogUtils.showErrorDialog(this, "服务器数据为空，请确认服务器地址是否正确");
            return;
        }

        // Both request codes carry the same Tag list shape and feed initTreeView the same way.
        // Other codes are ignored after the dialog is dismissed.
        switch (requestCode) {
            case 8005:
                List<Tag> departments = JSONUtils.string2Objects(response.toString(), Tag.class);
                initTreeView(departments);
                break;
            case 8006:
                List<Tag> tags = JSONUtils.string2Objects(response.toString(), Tag.class);
                initTreeView(tags);
                break;
        }
    }

    @Override
    public void onError(int requestCode, int statusCode) {
        LogUtils.d(TAG+": lpq", "onError: statusCode = " + statusCode);
        // No tree is built after a failure, so the right button then finishes without a result.
        DialogUtils.showErrorDialog(this, "获取数据失败，请重试");
    }

    private boolean isSelected(Integer id) {
        // seletedIds is a comma-separated id list. Null is treated as empty and empty pieces are
        // skipped, e.g. "3,,7" matches ids 3 and 7. Each remaining piece must parse as an int, and
        // id is unboxed for the comparison.
        String ss = seletedIds == null ? "" : seletedIds;
        String[] split = ss.split(",");
        for (String s : split) {
            if (!TextUtils.isEmpty(s) && Integer.parseInt(s) == id) {
                return true;
            }
        }

        return false;
    }

    /**
     * 递归调用
     */
    private TreeNode getNode(Tag node) {
        // Every level uses the same tag_level1 icon, labelled with the Tag's getName.
        IconTreeItemHolder.IconTreeItem iconTreeItem = new IconTreeItemHolder.IconTreeItem(R.mipmap.tag_level1, node.getName());
        TreeNode
                result = new TreeNode(iconTreeItem).setViewHolder(new TreeItemHolder(mContext));
        // The Tag is kept on the node so confirmSelected can read its id and names back.
        result.setData(node);
        result.setSelectable(true);
        if (isSelected(node.getId())) {
            result.setSelected(true);
        }
        // A null children list marks a leaf; otherwise the recursion depth equals the depth of the
        // tag tree.
        if (node.getChildren() != null) {
            for (Tag child : node.getChildren()) {
                result.addChild(getNode(child));
            }
        }
        return result;
    }

    /**
     * 加载树形控件的数据
     */
    private void initTreeView(List<Tag> data) {
        root = TreeNode.root();
        if (data != null) {
            for (Tag node : data) {
                // Null entries are logged and skipped instead of being passed to getNode.
                if (node == null) {
                    LogUtils.d(TAG+": lpq", "initTreeView: tag = " + node);
                    continue;
                }
                LogUtils.d(TAG+": lpq", "initTreeView: tag.toString() = " + node.toString());
                root.addChild(getNode(node));
            }

            treeView = new AndroidTreeView(mContext, root);
            // Selection mode lets nodes be checked, so that getSelected in confirmSelected returns
            // them.
            treeView.setSelectionModeEnabled(true);
            treeView.setDefaultAnimation(true);
            treeView.expandLevel(1);
            flContent.addView(treeView.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        } else {
            // A null list yields an error dialog and no tree view.
            DialogUtils.showErrorDialog(this, "获取数据错误");
        }
    }

    /**
     * 确认选择的节点
     */
    public void confirmSelected() {
        // treeView is null when no tree was built (load failed, empty reply or still loading). The
        // screen then closes without setResult, and the caller receives no data.
        if (treeView == null) {
            finish();
            return;
        }

        List<TreeNode> selected = treeView.getSelected();
        int size = selected.size();
        // Zero checked nodes, or more than one, are rejected with a warning, and the screen stays
        // open for another try.
        if (size == 0) {
            switch (currentMode) {
                case DEPARTMENT_MODE:
                    DialogUtils.showWarningDialog(mContext, "未选择部门");
                    break;
                case TAG_MODE:
                    DialogUtils.showWarningDialog(mContext, "未选择区域");
                    break;
            }
            return;
        }

        if (size > 1) {
            switch (currentMode) {
                case DEPARTMENT_MODE:
                    DialogUtils.showWarningDialog(mContext, "只能选择一个部门");
                    break;
                case TAG_MODE:
                    DialogUtils.showWarningDialog(mContext, "只能选择一个区域");
                    break;
            }
            return;
        }

        // The loop joins with commas, but the checks above let exactly one node through, so e.g. a
        // node with id 12 yields "12" with no comma.
        StringBuffer bufIds = new StringBuffer();
        StringBuffer bufNames = new StringBuffer();
        for (int i = 0; i < size; i++) {
            TreeNode selectedNode = selected.get(i);
            switch (currentMode) {
                case DEPARTMENT_MODE: {
                    Tag tag = selectedNode.getData();
                    LogUtils.d("TreeSelectActivitylpq", "==" + tag.getId() + "  " + tag.getName());
                    bufIds.append(tag.getId());
                    bufNames.append(tag.getName());
                    break;
                }
                case TAG_MODE: {
                    // Tag mode returns getTrueName, while the tree label and department mode use
                    // getName.
                    Tag tag = selectedNode.getData();
                    LogUtils.d("TreeSelectActivitylpq", "==" + tag.getId() + "  " + tag.getTrueName());
                    bufIds.append(tag.getId());
                    bufNames.append(tag.getTrueName());
                    break;
                }
            }
            if (i != size - 1) {
                bufIds.append(",");
                bufNames.append(",");
            }
        }

        Intent intent = new Intent();
        LogUtils.d(TAG+": lpq", "confirmSelected: bufIds.toString() = " + bufIds.toString());
        LogUtils.d(TAG+": lpq", "confirmSelected: bufNames.toString() = " + bufNames.toString());
        intent.putExtra(TAG_IDS, bufIds.toString());
        intent.putExtra(TAG_NAMES, bufNames.toString());
        // The caller receives RESULT_OK with both extras, each holding the single selected node's
        // value.
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        flContent = (FrameLayout) findViewById(R.id.fl_content);
    }
}
