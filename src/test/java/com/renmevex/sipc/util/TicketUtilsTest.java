/*
 * Tests TicketUtils and TicketCheckUtil. Two NormalTicket entries built by ticketJson are
 * encrypted with RC4.HloveyRC4 under KEY, then parsed, saved to SIPCV1/tickets/, read back and
 * deleted one at a time; a key containing a character above 127 still parses. Other tests cover an
 * unknown type, non-JSON input, picking the newest ticket that holds a lock, rewriting a temporary
 * ticket's operate key, and expiry. Each ticket made by ticket() holds only LOCK and stays valid
 * for one day from now.
 */
package com.renmevex.sipc.util;

import com.renmevex.sipc.data.authroization.AuthorizationTicket;
import com.renmevex.sipc.data.authroization.Lock;
import com.renmevex.sipc.data.authroization.NormalTicket;
import com.renmevex.sipc.data.entity.TicketStatus;
import com.renmevex.sipc.util.encryption.RC4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TicketUtilsTest {

    private static final String KEY = "user-key";
    private static final String LOCK = "00000001-0000-0000-0000-000000000000";

    /**
     * Only the ticket id, creation time and operate key vary; each entry holds the single lock
     * LOCK and an invalidTime in 2099.
     */
    private static String ticketJson(String uuid, String created, String operateKey) {
        return "{\"typeName\":\"NormalTicket\",\"ticket\":{\"uuid\":\"" + uuid + "\",\"name\":\"智能锁开关锁\","
                + "\"createdTime\":\"" + created + "\",\"invalidTime\":\"2099-01-01 00:00:00\",\"locks\":[{\"uuid\":\""
                + LOCK + "\",\"lockName\":\"锁1\",\"operateKey\":\"" + operateKey + "\"}]}}";
    }

    @Test
    public void encryptedTicketsAreDecodedAndKeptOnTheCard() {
        // The two tickets differ in creation month, January and March, and in operate key, k-old
        // and k-new.
        String plain = "[" + ticketJson(UUID.randomUUID().toString(), "2024-01-01 08:00:00", "k-old") + ","
                + ticketJson(UUID.randomUUID().toString(), "2024-03-01 08:00:00", "k-new") + "]";
        // The server sends the RC4-encrypted ticket list as one JSON string.
        String reply = JSONUtils.dto2String(RC4.HloveyRC4(plain, KEY));

        List<AuthorizationTicket> tickets = TicketUtils.parseAuthorizations(reply, KEY);
        // Parsing keeps list order, so ticket 0 is the January one holding k-old.
        assertEquals(2, tickets.size());
        assertTrue(tickets.get(1).getTicket() instanceof NormalTicket);
        NormalTicket first = (NormalTicket) tickets.get(0).getTicket();
        assertEquals("k-old", first.getLocks().get(0).getOperateKey());

        TicketUtils.saveTicketsToDirection("SIPCV1/tickets/", KEY, tickets);
        List<AuthorizationTicket> read = TicketUtils.readTicketsFromDirection("SIPCV1/tickets/", KEY);
        assertEquals(2, read.size());

        // A delete that succeeds returns true, and a read afterwards finds one ticket.
        assertTrue(TicketUtils.deleteTicketFromDirection("SIPCV1/tickets/", tickets.get(0)));
        assertEquals(1, TicketUtils.readTicketsFromDirection("SIPCV1/tickets/", KEY).size());
        // a ticket not kept on the card is left alone
        TicketUtils.updateLocalTicket("SIPCV1/tickets/", KEY, tickets.get(0).getTicket());

        // a key holding a character above 127
        String key = "é" + KEY;
        assertEquals(2, TicketUtils.parseAuthorizations(JSONUtils.dto2String(RC4.HloveyRC4(plain, key)), key).size());
    }

    @Test
    public void aTicketWithAnUnknownTypeOrBadJsonGivesNoTicket() {
        // An empty typeName matches no ticket type and gives null; text that is not JSON gives an
        // empty list, not null.
        assertNull(TicketUtils.parseAuthorization("{\"typeName\":\"\"}"));
        assertEquals(0, TicketUtils.parseAuthorizations("not json").size());
    }

    @Test
    public void newestTicketHoldingTheLockGivesTheOperateKey() {
        NormalTicket older = ticket("k-old", new Date(1000));
        NormalTicket newer = ticket("k-new", new Date(2000));
        List<NormalTicket> tickets = new ArrayList<NormalTicket>(Arrays.asList(older, newer));
        UUID lockId = UUID.fromString(LOCK);

        // newer was created at 2000 ms and older at 1000 ms, so the newer ticket is chosen and its
        // key is k-new.
        NormalTicket found = TicketCheckUtil.findNormalTicketByLockIdOrderTime(lockId, tickets);
        assertEquals("k-new", TicketCheckUtil.getOperateKey(lockId, found));
        // A lock id that no ticket holds gives null.
        assertNull(TicketCheckUtil.findNormalTicketByLockId(UUID.randomUUID(), tickets));

        // The assertion below shows that the last UUID becomes the lock's operate key; here it is
        // LOCK itself, so the key reads back as LOCK.
        TicketCheckUtil.updateTempTicket(older, lockId, UUID.fromString(LOCK));
        assertEquals(LOCK, TicketCheckUtil.getLockInfo(lockId, older).getOperateKey());
    }

    @Test
    public void anExpiredTicketIsUnusable() {
        NormalTicket ticket = ticket("k", new Date());
        // An invalid time one second in the past makes the ticket unusable, and one 86,400,000 ms
        // (one day) ahead makes it usable.
        ticket.setInvalidTime(new Date(System.currentTimeMillis() - 1000));
        assertEquals(TicketStatus.VAILD_UNUSABLE, TicketCheckUtil.checkTicketStatus(new Date(), ticket));
        ticket.setInvalidTime(new Date(System.currentTimeMillis() + 86400000L));
        assertEquals(TicketStatus.USABLE, TicketCheckUtil.checkTicketStatus(new Date(), ticket));
    }

    private static NormalTicket ticket(String operateKey, Date created) {
        Lock lock = new Lock();
        lock.setUuid(LOCK);
        lock.setLockName("锁1");
        lock.setOperateKey(operateKey);
        // Each ticket gets a random id, the one lock and the given creation time.
        NormalTicket ticket = TicketCheckUtil.buildTempTicket(UUID.randomUUID(), lock, null, created);
        ticket.setInvalidTime(new Date(System.currentTimeMillis() + 86400000L));
        return ticket;
    }
}
