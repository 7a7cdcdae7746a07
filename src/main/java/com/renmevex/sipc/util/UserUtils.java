/*
 * Keeps the logged-in user's id as the single CurrentUser row in the LitePal database and looks up
 * that user's stored UserInfoBean by it; until setCurrentUserId has run, the id reads as 0.
 */
package com.renmevex.sipc.util;

import com.renmevex.sipc.data.bean.login.CurrentUser;
import com.renmevex.sipc.data.bean.login.UserInfoBean;

import java.util.List;

import org.litepal.crud.DataSupport;

public class UserUtils {

    public static UserInfoBean getCurrentUserInfo() {
        List<UserInfoBean> userInfoBeans = DataSupport.where("userId = ?", getCurrentUserId() + "").find(UserInfoBean.class);
        if (userInfoBeans.size() > 0) {
            return userInfoBeans.get(0);
        }else {
            // When no row matches the id, the most recently saved UserInfoBean is returned
            // instead.
            return DataSupport.findLast(UserInfoBean.class);
        }
    }

    public static void setCurrentUserId(int id) {
        // Clearing the table first leaves exactly one row, so findLast in getCurrentUserId reads
        // back this id.
        DataSupport.deleteAll(CurrentUser.class);
        CurrentUser currentUser = new CurrentUser();
        currentUser.setCurrentUserId(id);
        currentUser.save();
    }

    public static int getCurrentUserId() {
        CurrentUser currentUser = DataSupport.findLast(CurrentUser.class);
        if(currentUser == null){
            return 0;
        }
        else {
            return currentUser.getCurrentUserId();
        }
    }

}
