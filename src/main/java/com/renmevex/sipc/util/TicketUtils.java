/*
 * Stores, loads and parses authorization tickets, each kept in its own file named after the
 * ticket's UUID plus ".sipc" and encrypted with RC4.HloveyRC4 under a caller-supplied key. Saving
 * serialises to JSON then encrypts; reading applies the same RC4 call to the stored text and then
 * parses, so both directions need the same key. Parsing reads a "typeName" field and picks
 * InitializationTicket or NormalTicket for the "ticket" field by matching the class simple name.
 */
package com.renmevex.sipc.util;

import android.text.TextUtils;

import com.renmevex.sipc.data.authroization.AuthorizationTicket;
import com.renmevex.sipc.data.authroization.AuthroizationSimpleInfo;
import com.renmevex.sipc.data.authroization.InitializationTicket;
import com.renmevex.sipc.data.authroization.NormalTicket;
import com.renmevex.sipc.data.authroization.Ticket;
import com.renmevex.sipc.util.encryption.RC4;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketUtils {
	private final static String TAG = TicketUtils.class.getSimpleName();

	/**
	 * Every file in the directory is read and decrypted; files that read as null or fail to parse
	 * are skipped. A missing path or a plain file gives an empty list.
	 */
	public static List<AuthorizationTicket> readTicketsFromDirection(String direction, String key) {
		List<AuthorizationTicket> list = new ArrayList<AuthorizationTicket>();
		File directionFile = new File(SDCardUtils.getAbsolutePath(direction));
		if (directionFile.exists() && directionFile.isDirectory()) {
			File[] files = directionFile.listFiles();
			for (File f : files) {
				Object object = SDCardUtils.readObjectFromFile(direction, f.getName());
				AuthorizationTicket ticket = object == null ? null : TicketUtils.parseAuthorization(RC4.HloveyRC4(object.toString(), key));
				if (ticket != null) {
					list.add(ticket);
				}
			}
		}
		return list;
	}

	/**
	 * Synchronized on the class, so calls to this method run one at a time; each ticket is written
	 * to the file named by its UUID.
	 */
	public synchronized static void saveTicketsToDirection(String direction, String key,
			List<AuthorizationTicket> authorizationTickets) {
		for (AuthorizationTicket authorizationTicket : authorizationTickets) {
			String ticket = RC4.HloveyRC4(JSONUtils.dto2String(authorizationTicket), key);
			SDCardUtils.saveObjectToFile(direction, authorizationTicket.getTicket().getUuid().toString()
					+ ".sipc", ticket);
		}
	}

	/**
	 * Loads the stored entry for the ticket's UUID, swaps in the new ticket while keeping the
	 * stored typeName, deletes the old file and writes the re-encrypted entry under the same name.
	 * Nothing is written when no entry exists or it cannot be parsed.
	 */
	public static void updateLocalTicket(String direction, String key, Ticket ticket) {
		Object object = SDCardUtils.readObjectFromFile(direction, ticket.getUuid().toString()
				+ ".sipc");
		AuthorizationTicket at = object == null ? null : TicketUtils.parseAuthorization(RC4.HloveyRC4(object.toString(), key));
		if (at != null) {
			at.setTicket(ticket);
			TicketUtils.deleteTicketFromDirection(direction, at);
			String authorizationTicket = RC4.HloveyRC4(JSONUtils.dto2String(at), key);
			SDCardUtils.saveObjectToFile(direction, at.getTicket().getUuid().toString() + ".sipc",
					authorizationTicket);
		}
	}

	public static boolean deleteTicketFromDirection(String direction, AuthorizationTicket t) {
		return SDCardUtils.deleteObjectFromFile(direction,
				t.getTicket().getUuid().toString() + ".sipc");
	}

	/**
	 * Maps each array element through JSONUtils to an AuthroizationSimpleInfo; a JSONException
	 * ends the loop and returns whatever was parsed before it.
	 */
	public static List<AuthroizationSimpleInfo> parseAuthorizationInfos(Object object) {
		List<AuthroizationSimpleInfo> authroizationInfos = new ArrayList<AuthroizationSimpleInfo>();
		try {
			JSONArray infoJSONArray = new JSONArray(object.toString());
			for (int i = 0; i < infoJSONArray.length(); i++) {
				AuthroizationSimpleInfo info = JSONUtils.string2Obejct(infoJSONArray.get(i).toString(),
						AuthroizationSimpleInfo.class);
				authroizationInfos.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return authroizationInfos;
	}

	/**
	 * Reads the object as a JSON string value first, then decrypts it and parses the plain text as
	 * a JSON array.
	 */
	public static List<AuthorizationTicket> parseAuthorizations(Object object, String key) {
		String targetTickets = JSONUtils.string2Obejct(object.toString(), String.class);
		targetTickets = RC4.HloveyRC4(targetTickets, key);
		return parseAuthorizations(targetTickets);
	}

	/**
	 * Null input gives an empty list; entries whose parse gives null are skipped, and a
	 * JSONException returns the entries parsed before it.
	 */
	public static List<AuthorizationTicket> parseAuthorizations(String strTickets) {
		List<AuthorizationTicket> list = new LinkedList<AuthorizationTicket>();
		try {
			if (strTickets != null) {
				JSONArray jsons = new JSONArray(strTickets);
				for (int i = 0; i < jsons.length(); i++) {
					AuthorizationTicket sticket = parseAuthorization(jsons.getJSONObject(i));
					if (sticket != null) {
						list.add(sticket);
					}
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtils.d(TAG, e.toString());
		}
		return list;
	}

	/**
	 * Returns null when typeName is absent or empty; an unrecognised typeName yields a wrapper
	 * with no ticket set.
	 */
	public static AuthorizationTicket parseAuthorization(JSONObject object) {
		AuthorizationTicket sticket = null;
		try {
			String typeName = object.getString("typeName");
			if (!TextUtils.isEmpty(typeName)) {
				sticket = new AuthorizationTicket();
				sticket.setTypeName(typeName);
				if (typeName.equals(InitializationTicket.class.getSimpleName())) {
					Ticket ticket = JSONUtils.string2Obejct(object.getString("ticket"), InitializationTicket.class);
					sticket.setTicket(ticket);
				} else if (typeName.equals(NormalTicket.class.getSimpleName())) {
					Ticket ticket = JSONUtils.string2Obejct(object.getString("ticket"), NormalTicket.class);
					sticket.setTicket(ticket);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtils.d(TAG, e.toString());
		}
		return sticket;
	}

	/**
	 * Behaves like the JSONObject overload after first parsing the text; text that is not a JSON
	 * object also gives null.
	 */
	public static AuthorizationTicket parseAuthorization(String strTicket) {
		AuthorizationTicket sticket = null;
		try {
			JSONObject object = new JSONObject(strTicket);
			String typeName = object.getString("typeName");
			if (!TextUtils.isEmpty(typeName)) {
				sticket = new AuthorizationTicket();
				sticket.setTypeName(typeName);
				if (typeName.equals(InitializationTicket.class.getSimpleName())) {
					Ticket ticket = JSONUtils.string2Obejct(object.getString("ticket"), InitializationTicket.class);
					sticket.setTicket(ticket);
				} else if (typeName.equals(NormalTicket.class.getSimpleName())) {
					Ticket ticket = JSONUtils.string2Obejct(object.getString("ticket"), NormalTicket.class);
					sticket.setTicket(ticket);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtils.d(TAG, e.toString());
		}
		return sticket;
	}
}
