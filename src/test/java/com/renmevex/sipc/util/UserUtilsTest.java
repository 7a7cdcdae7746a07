/*
 * Tests three helpers. UserUtils stores the current user id and reads the saved UserInfoBean for
 * it, falling back to the last user saved when the id has no user. UuidUtils pads short hex ids
 * into UUIDs and adds dashes to 32-digit strings. GsonUtils and JSONUtils read backend replies
 * into beans, nested lists and int fields with a default.
 */
package com.renmevex.sipc.util;

import com.renmevex.sipc.data.alarm.AlarmListBean;
import com.renmevex.sipc.data.bean.login.UserInfoBean;
import com.renmevex.sipc.data.entity.Tag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class UserUtilsTest {

    @Test
    public void currentUserIsKeptAndReadBack() {
        // Before any id is set, the id reads 0 and no user is found.
        assertEquals(0, UserUtils.getCurrentUserId());
        assertNull(UserUtils.getCurrentUserInfo());
        save(7, "alice");
        save(8, "bob");

        UserUtils.setCurrentUserId(7);
        assertEquals(7, UserUtils.getCurrentUserId());
        // Id 7 finds the first user saved.
        assertEquals("alice", UserUtils.getCurrentUserInfo().getAccount());

        // An id with no saved user falls back to the last user saved.
        UserUtils.setCurrentUserId(9);
        assertEquals("bob", UserUtils.getCurrentUserInfo().getAccount());
    }

    private static void save(int id, String account) {
        UserInfoBean user = new UserInfoBean();
        user.setUserId(id);
        user.setAccount(account);
        // saveOrUpdate with the userId condition updates any existing row for that id instead of
        // adding a second one.
        user.saveOrUpdate("userId = ?", String.valueOf(id));
    }

    @Test
    public void shortIdsArePaddedIntoUuids() {
        // Short hex strings are padded with zeros to 32 digits and then split 8-4-4-4-12: 14
        // digits end the third group in "de00", and 17 digits spill "2" into the fourth group as
        // "2000".
        assertEquals(UUID.fromString("12345678-9abc-de00-0000-000000000000"), UuidUtils.fromString("123456789abcde"));
        assertEquals(UUID.fromString("12345678-9abc-def0-0000-000000000000"), UuidUtils.fromString("123456789abcdef"));
        assertEquals(UUID.fromString("12345678-9abc-def1-2000-000000000000"), UuidUtils.fromString("123456789abcdef12"));
        // A full 32-digit string just gets its dashes, while a 4-digit one makes toUUIDString
        // return null.
        assertEquals("12345678-9abc-def1-2345-6789abcdef12", UuidUtils.toUUIDString("123456789abcdef123456789abcdef12"));
        assertNull(UuidUtils.toUUIDString("1234"));
    }

    @Test
    public void backendRepliesOfEachShapeAreRead() {
        AlarmListBean alarms = GsonUtils.string2Object(
                "{\"alarms\":[{\"id\":3,\"level\":1,\"content\":\"门磁告警\",\"deviceName\":\"箱锁设备001\"}]}",
                AlarmListBean.class);
        // The reply key "alarms" fills the list that getAlarmInfos returns.
        assertEquals(3, alarms.getAlarmInfos().get(0).getId());
        List<Tag> tags = JSONUtils.string2Objects(
                "[{\"id\":1,\"name\":\"广东\",\"trueName\":\"广东\",\"children\":[{\"id\":2,\"name\":\"汕头\"}]}]",
                Tag.class);
        // Child tags are parsed into nested Tag objects under children.
        assertEquals("汕头", tags.get(0).getChildren().get(0).getName());
        assertEquals(4, GsonUtils.getInt("{\"activedNumber\":4}", "activedNumber", 0));
        // A missing key gives the default passed in, here 0.
        assertEquals(0, GsonUtils.getInt("{}", "approveNumber", 0));
    }
}
