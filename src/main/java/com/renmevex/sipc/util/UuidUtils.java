/*
 * Converts between dash-less hex strings and java.util.UUID values, and joins UUID lists into
 * comma-separated text.
 */
package com.renmevex.sipc.util;

import java.util.List;
import java.util.UUID;

public class UuidUtils {

    /**
     * 由于长度不统一所以这里对UUID进行拼接，但是结果不准确，可能根据输入字符串会产生不同的UUID
     */
    public static UUID fromString(String uuid) {
        // Input must have 14 to 17 characters: shorter input throws from substring, and longer
        // input gets only the first two groups, which UUID.fromString rejects. Missing digits are
        // filled with zeros, e.g. "0123456789abcdef1" (17 chars) becomes
        // 01234567-89ab-cdef-1000-000000000000.
        StringBuilder sb=new StringBuilder();
        sb.append(uuid.substring(0,8)+"-");
        sb.append(uuid.substring(8,12)+"-");
        //判断长度
        if(uuid.length()<=14) {
            sb.append(uuid.substring(12,14)+"00-");
            sb.append("0000-000000000000");
        } else
        if(uuid.length()==15) {
            sb.append(uuid.substring(12,15)+"0-");
            sb.append("0000-000000000000");
        } else
        if(uuid.length()==16) {
            sb.append(uuid.substring(12,16)+"-");
            sb.append("0000-000000000000");
        } else
        if(uuid.length()==17) {
            sb.append(uuid.substring(12,16)+"-");
            sb.append(uuid.substring(16,17)+"000-");
            sb.append("000000000000");
        }
        return UUID.fromString(sb.toString());
    }

    public static String toUUIDString(String uuid){
        // Only a 32-character string is split into 8-4-4-4-12 groups; null or any other length
        // gives null.
        if(uuid!=null&&uuid.length()==32){
            return new StringBuffer()
                    .append(uuid.substring(0,8)+"-")
                    .append(uuid.substring(8,12)+"-")
                    .append(uuid.substring(12,16)+"-")
                    .append(uuid.substring(16,20)+"-")
                    .append(uuid.substring(20))
                    .toString();
        }
        return null;
    }

    public static String uuidsToString(List<UUID> uuidList) {
        int size = uuidList.size();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < size; i++) {
            sb.append(uuidList.get(i).toString());
            // The comma goes between items only, so an empty list yields "" and a single UUID
            // yields its own string.
            if (i != size - 1) {
                sb.append(",");
            }
        }
        return sb.toString();

    }
}
