/*
 * Fixed key bytes from a string encoded as US-ASCII, one byte per character.
 */
package com.renmevex.sipc.common;

import java.nio.charset.StandardCharsets;

/**
 * 锁具超级管理员密钥（16 字节）
 */
public class KeyConstants {
    public static final byte[] keyBytes = "SEGS-SUPER-KEY-1".getBytes(StandardCharsets.US_ASCII);
}
