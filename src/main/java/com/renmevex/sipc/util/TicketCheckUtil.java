/*
 * Edits and searches NormalTicket objects by the lock UUIDs they hold, builds one-lock temporary
 * tickets, and replaces lock entries while stamping a new creation time. Lock UUIDs are stored as
 * strings and compared either with String.valueOf of a UUID or after UUID.fromString, so the
 * latter needs standard UUID text. Several methods change the passed ticket or list in place and
 * also return it.
 */
package com.renmevex.sipc.util;

import com.renmevex.sipc.data.authroization.Lock;
import com.renmevex.sipc.data.authroization.NormalTicket;
import com.renmevex.sipc.data.authroization.Ticket;
import com.renmevex.sipc.data.entity.TicketStatus;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class TicketCheckUtil {
	private static final String TAG = TicketCheckUtil.class.getSimpleName();
	private static final int TEMP_TICKET_INTERVAL = 2;

	/**
	 * 授权返回后，更新临时票据中对应锁的操作密钥
	 * 
	 * @param ticket
	 * @param lockID
	 * @param operateKey
	 * @return
	 */
	public static NormalTicket updateTempTicket(NormalTicket ticket, UUID lockID, UUID operateKey) {
		// Only the first lock whose UUID text equals lockID gets the new key; the ticket is
		// changed in place.
		for (Lock lock : ticket.getLocks()) {
			if (lock.getUuid().compareTo(String.valueOf(lockID)) == 0) {
				lock.setOperateKey(operateKey.toString());
				break;
			}
		}
		return ticket;
	}

	/**
	 * 从临时票据中移除指定的锁
	 * 
	 * @param ticket
	 * @param lock
	 * @return
	 */
	public static NormalTicket updateOtherTempTicket(NormalTicket ticket, Lock lock, UUID operateKey) {
		// Removes every lock whose UUID equals the given lock's, through the iterator so the list
		// can shrink during the walk.
		Iterator<Lock> iterator = ticket.getLocks().iterator();
		Lock l;
		while (iterator.hasNext()) {
			l = iterator.next();
			if (l.getUuid().compareTo(lock.getUuid()) == 0) {
				iterator.remove();
			}
		}
		return ticket;
	}

	/**
	 * Drops all existing entries for the lock, then appends a copy carrying the lock's own operate
	 * key, so the lock ends up once, at the end of the list.
	 */
	public static NormalTicket updateTempTicket(NormalTicket ticket, Lock lock, UUID operateKey, Date time) {
		Iterator<Lock> it = ticket.getLocks().iterator();
		while (it.hasNext()) {
			if (it.next().getUuid().compareTo(lock.getUuid()) == 0) {
				it.remove();
			}
		}
		Lock l = new Lock();
		l.setUuid(lock.getUuid());
		l.setLockName(lock.getLockName());
		l.setOperateKey(lock.getOperateKey());
		ticket.getLocks().add(l);
		ticket.setCreatedTime(time);
		return ticket;
	}

	/**
	 * The new ticket gets a fresh list holding one copy of the lock, and the given time as its
	 * creation time.
	 */
	public static NormalTicket buildTempTicket(UUID uuid, Lock lock, UUID operateKey, Date time) {
		NormalTicket ticket = new NormalTicket();
		ticket.setUuid(String.valueOf(uuid));
		Lock l = new Lock();
		l.setUuid(lock.getUuid());
		l.setLockName(lock.getLockName());
		l.setOperateKey(lock.getOperateKey());
		ticket.setLocks(new LinkedList<Lock>());
		ticket.getLocks().add(l);
		ticket.setCreatedTime(time);
		return ticket;
	}

	/**
	 * Returns the first ticket, in list order, that holds the lock.
	 */
	public static NormalTicket findNormalTicketByLockId(UUID lockId, List<NormalTicket> tickets) {
		for (NormalTicket ticket : tickets) {
			for (Lock lock : ticket.getLocks()) {
				if (lock.getUuid().compareTo(String.valueOf(lockId)) == 0) {
					return ticket;
				}
			}
		}
		return null;
	}

	/**
	 * 按照创建时间排序进行查找
	 * 
	 * @param lockId
	 * @param tickets
	 * @return
	 */
	public static NormalTicket findNormalTicketByLockIdOrderTime(UUID lockId, List<NormalTicket> tickets) {
		// Sorts the caller's list in place, newest createdTime first, so the match returned is the
		// most recent ticket holding the lock; a null createdTime makes the sort throw.
		Collections.sort(tickets, new Comparator<NormalTicket>() {
			@Override
			public int compare(NormalTicket t1, NormalTicket t2) {
				return compareCreatedTimeDesc(t1, t2);
			}

			public int compareCreatedTimeDesc(NormalTicket ticket1, NormalTicket ticket2) {
				return ticket2.getCreatedTime().compareTo(ticket1.getCreatedTime());
			}
		});
		for (NormalTicket ticket : tickets) {
			for (Lock lock : ticket.getLocks()) {
				if (UUID.fromString(lock.getUuid()).compareTo(lockId) == 0) {
					return ticket;
				}
			}
		}
		return null;
	}

	public static String getOperateKey(UUID lockId, NormalTicket ticket) {
		// Reverses the ticket's lock list in place before searching, so the last-added entry for
		// the lock wins, which fits updateTempTicket appending the newest copy at the end; each
		// call flips the stored order again.
		Collections.reverse(ticket.getLocks());
		for (Lock lock : ticket.getLocks()) {
			if (UUID.fromString(lock.getUuid()).compareTo(lockId) == 0) {
				return lock.getOperateKey();
			}
		}
		return null;
	}

	public static Lock getLockInfo(UUID lockId, NormalTicket ticket) {
		for (Lock lock : ticket.getLocks()) {
			if (UUID.fromString(lock.getUuid()).compareTo(lockId) == 0) {
				return lock;
			}
		}
		return null;
	}

	/**
	 * Returns usable unless DateUtils.leftTime, given the invalid time and the current clock,
	 * returns exactly the fixed text compared here.
	 */
	public static TicketStatus checkTicketStatus(Date date, Ticket ticket) {
		if ("\u5df2\u8fc7\u671f"
				.compareTo(DateUtils.leftTime(ticket.getInvalidTime().getTime(), System.currentTimeMillis())) == 0) {
			return TicketStatus.VAILD_UNUSABLE;
		}
		return TicketStatus.USABLE;
	}
}
